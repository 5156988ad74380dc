/*
 * Defines a wand that is used by holding it for 60 ticks with the bow animation. On the server,
 * right-click sets a WandCharging boolean in the stack's NBT. Finishing the full hold removes that
 * flag and makes one further call on the player. The wand always glints and adds one translated
 * tooltip line.
 */
package net.mcreator.vampire.item;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

// Chargeable wand. Right-click to begin charging; hold for 3 seconds (60 ticks).
// The charging state is tracked in the item's NBT.
public class WandItem extends Item {

	private static final int CHARGE_DURATION_TICKS = 60; // 3 seconds
	private static final String NBT_CHARGING = "WandCharging";

	public WandItem() {
		super(new Item.Properties()
				.m_41487_(64)
				.m_41497_(Rarity.COMMON));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// Only the server writes the charging flag, while both sides start using the item.
		if (!level.f_46443_) {
			// Mark as charging
			CompoundTag tag = stack.m_41784_();
			tag.m_128379_(NBT_CHARGING, true);
		}
		player.m_6672_(hand);
		return InteractionResultHolder.m_19096_(stack);
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.BOW;
	}

	@Override
	public int m_8105_(ItemStack stack) {
		// Only a hold of the full 60 ticks reaches the finish handler below.
		return CHARGE_DURATION_TICKS;
	}

	// Called when charge completes — clears the charging state
	@Override
	public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
		if (!level.f_46443_ && entity instanceof Player player) {
			// This read does not create a tag, so a stack without one gives null, hence the check;
			// removing a key that is absent changes nothing.
			CompoundTag tag = stack.m_41783_();
			if (tag != null) tag.m_128473_(NBT_CHARGING);
			player.m_5810_();
		}
		// The stack's count is left as it is, so finishing a charge never uses up a wand.
		return stack;
	}

	public boolean m_41463_(ItemStack stack) {
		return false;
	}

	@OnlyIn(Dist.CLIENT)
	@Override
	public boolean m_5812_(ItemStack stack) {
		return true; // always glint
	}

	@Override
	public void m_7373_(ItemStack stack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(stack, level, list, flag);
		list.add(Component.m_237115_("item.vampire.wand.description_0"));
	}
}
