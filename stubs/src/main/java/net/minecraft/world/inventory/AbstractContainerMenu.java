// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
	public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_(); // slots
	public final int f_38840_; // containerId
	private final MenuType<?> menuType;
	private ItemStack carried = ItemStack.f_41583_;

	protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
		this.menuType = menuType;
		this.f_38840_ = containerId;
	}

	public MenuType<?> m_6772_() { // getType
		return menuType;
	}

	protected Slot m_38897_(Slot slot) { // addSlot
		f_38839_.add(slot);
		return slot;
	}

	public Slot m_38853_(int index) { // getSlot
		return f_38839_.get(index);
	}

	public abstract boolean m_6875_(Player player); // stillValid

	public abstract ItemStack m_7648_(Player player, int index); // quickMoveStack

	// The game sends changed slots to the client here; slot syncing is not rebuilt.
	public void m_38946_() { // broadcastChanges
	}

	public ItemStack m_142621_() { // getCarried
		return carried;
	}

	public void m_142503_(ItemStack stack) { // setCarried
		carried = stack;
	}

	// A left click on a slot: picks its stack up, puts the carried one down, adds to a like stack, or swaps them.
	public void m_150399_(int slotId, Player player) { // clicked
		Slot slot = f_38839_.get(slotId);
		ItemStack inSlot = slot.m_7993_();
		if (carried.m_41619_()) {
			carried = inSlot;
			slot.m_5852_(ItemStack.f_41583_);
		} else if (inSlot.m_41619_()) {
			slot.m_5852_(carried);
			carried = ItemStack.f_41583_;
		} else if (ItemStack.m_150942_(inSlot, carried)) {
			int moved = Math.min(carried.m_41613_(), inSlot.m_41741_() - inSlot.m_41613_());
			inSlot.m_41769_(moved);
			carried.m_41774_(moved);
		} else {
			slot.m_5852_(carried);
			carried = inSlot;
		}
	}

	// A stack still carried goes back into the inventory, or is dropped if it does not fit.
	public void m_6877_(Player player) { // removed
		if (!carried.m_41619_() && !player.m_150109_().m_36054_(carried))
			player.m_36176_(carried, false);
		carried = ItemStack.f_41583_;
	}
}
