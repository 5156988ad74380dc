/*
 * Binds a single, rare ring to one player through two NBT strings on the stack: the owner's UUID
 * and display name. A right-click on an unbound ring records both on the server, renames the item
 * in gold after the owner and tells them. Later clicks by the owner succeed with no change, and
 * anyone else's click fails with a notice naming the owner. isOwner and the tooltip only read
 * these tags, and the ring always shows a glint.
 */
package net.mcreator.vampire.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

// Bindable ring. The first player to right-click it becomes its owner;
// other players are refused.
public class DaylightRingItem extends Item {
	public DaylightRingItem() {
		super(new Item.Properties()
				.m_41487_(1)
				.m_41497_(Rarity.RARE));
	}

	@OnlyIn(Dist.CLIENT)
	@Override
	public boolean m_5812_(ItemStack stack) {
		return true;
	}

	// ── Ownership ────────────────────────────────────────────────────────────

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// Fetching the tag this way creates an empty one on a fresh stack, so the key check below
		// always has a tag to read.
		CompoundTag tag = stack.m_41784_();

		if (!tag.m_128441_("OwnerUUID")) {
			// Only the server writes the owner tags and the new name; the client returns the same
			// success result without changing the stack.
			if (!level.m_5776_()) {
				// The UUID is stored in string form, and that string is what this method and
				// isOwner compare against the clicking player's.
				tag.m_128359_("OwnerUUID", player.m_20149_());
				tag.m_128359_("OwnerName", player.m_7755_().getString());
				// Rename the item to reflect its new owner
				String newName = player.m_7755_().getString() + "'s Daylight Ring";
				stack.m_41714_(Component.m_237113_(newName)
						.m_6270_(Style.f_131099_
								.m_131140_(ChatFormatting.GOLD)
								.m_131155_(false)));
				player.m_213846_(Component.m_237113_("The ring has bound itself to you.")
						.m_130940_(ChatFormatting.DARK_PURPLE));
			}
			return InteractionResultHolder.m_19090_(stack);
		}

		if (tag.m_128461_("OwnerUUID").equals(player.m_20149_())) {
			return InteractionResultHolder.m_19098_(stack);
		}

		// Different player right-clicking — deny ownership.
		if (level.m_5776_()) {
			// The notice uses the name recorded when the ring was bound, not a fresh lookup of the
			// owner.
			String ownerName = tag.m_128461_("OwnerName");
			player.m_213846_(Component.m_237113_("This ring belongs to " + ownerName + ".")
					.m_130940_(ChatFormatting.RED));
		}
		return InteractionResultHolder.m_19100_(stack);
	}

	// ── Helper ───────────────────────────────────────────────────────────────

	/** Returns true if the given player is the registered owner of this item. */
	public boolean isOwner(ItemStack stack, Player player) {
		// Unlike the use handler, this read does not create a tag, so a never-bound stack gives
		// null and the null check must come first.
		CompoundTag tag = stack.m_41783_();
		if (tag == null || !tag.m_128441_("OwnerUUID")) return true; // unowned → counts for anyone
		return tag.m_128461_("OwnerUUID").equals(player.m_20149_());
	}

	// ── Tooltip ───────────────────────────────────────────────────────────────

	@Override
	public void m_7373_(ItemStack stack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(stack, level, list, flag);
		CompoundTag tag = stack.m_41783_();
		// A bound ring shows only the owner line; an unbound one shows the translated description
		// plus the binding hint.
		if (tag != null && tag.m_128441_("OwnerName")) {
			String ownerName = tag.m_128461_("OwnerName");
			list.add(Component.m_237113_("Bound to: " + ownerName)
					.m_130940_(ChatFormatting.DARK_PURPLE));
		} else {
			list.add(Component.m_237115_("item.vampire.daylight_ring.description_0"));
			list.add(Component.m_237113_("Right-click to bind this ring to yourself.")
					.m_130940_(ChatFormatting.GRAY));
		}
	}
}
