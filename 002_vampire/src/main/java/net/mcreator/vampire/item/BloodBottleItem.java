/*
 * Defines a drinkable item that stacks to 64. Right-click starts a 32-tick drink animation. When
 * the drink finishes, the server side puts an empty glass bottle into the player's inventory, or
 * drops it if the inventory is full, and one item is then removed from the stack. The tooltip adds
 * one translated line under the default ones.
 */
package net.mcreator.vampire.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

// Drinkable item. Drinking it consumes one bottle and gives back an empty glass bottle.
public class BloodBottleItem extends Item {

	public BloodBottleItem() {
		super(new Item.Properties()
				.m_41487_(64)
				.m_41497_(Rarity.COMMON)
		);
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.DRINK;
	}

	@Override
	public int m_8105_(ItemStack stack) {
		// 32 ticks (1.6 s)
		return 32;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		player.m_6672_(hand);
		// Consume marks the click as handled and leaves the held stack as it is; the bottle is
		// only used up when the drink finishes.
		return InteractionResultHolder.m_19096_(player.m_21120_(hand));
	}

	@Override
	public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
		// Only the server side hands out the glass bottle, so the client never adds one itself; a
		// non-player user gets no bottle but still loses one item.
		if (!level.m_5776_() && entity instanceof Player player) {
			ItemStack bottle = new ItemStack(Items.f_42590_);
			if (!player.m_150109_().m_36054_(bottle)) {
				player.m_36176_(bottle, false);
			}
		}
		// This runs on both sides and for any entity; the same stack is returned, now one smaller
		// and empty if it held a single bottle.
		stack.m_41774_(1);
		return stack;
	}

	@Override
	public void m_7373_(ItemStack stack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(stack, level, list, flag);
		list.add(Component.m_237115_("item.vampire.blood_bottle.description_0"));
	}
}
