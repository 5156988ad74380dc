/*
 * Defines a single-stack food item with a nutrition value of 4 and a saturation modifier of 0.3,
 * two further builder flags, a 12-tick eating time, a permanent glint and one translated tooltip
 * line.
 */
package net.mcreator.vampire.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

// Edible blood item with an enchantment glint.
public class OriginalBloodItem extends Item {
	public OriginalBloodItem() {
		super(new Item.Properties()
				.m_41487_(1)
				.m_41497_(Rarity.COMMON)
				.m_41489_(new FoodProperties.Builder()
						.m_38760_(4)
						.m_38758_(0.3F)
						.m_38765_()
						.m_38767_()));
	}

	@Override
	public int m_8105_(ItemStack stack) {
		// 12 ticks is 0.6 seconds at 20 ticks per second, shorter than the default eating time;
		// what eating gives is set by the food properties above.
		return 12;
	}

	@OnlyIn(Dist.CLIENT)
	@Override
	public boolean m_5812_(ItemStack stack) {
		return true;
	}

	@Override
	public void m_7373_(ItemStack stack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(stack, level, list, flag);
		list.add(Component.m_237115_("item.vampire.original_blood.description_0"));
	}
}
