// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

// 36 main slots (0-8 the hotbar) and the offhand.
public class Inventory implements Container {
	/**
	 * Unlike the game's inventory, there are no armour slots, so getContainerSize gives 37 here
	 * instead of 41, and slot 36 is the offhand.
	 */
	public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_); // items
	public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_); // offhand
	public int f_35977_; // selected
	public final Player f_35978_; // player

	public Inventory(Player player) {
		f_35978_ = player;
	}

	public ItemStack m_36056_() { // getSelected
		return f_35974_.get(f_35977_);
	}

	@Override
	public int m_6643_() { // getContainerSize
		return f_35974_.size() + f_35976_.size();
	}

	@Override
	public ItemStack m_8020_(int slot) { // getItem
		return slot < f_35974_.size() ? f_35974_.get(slot) : f_35976_.get(slot - f_35974_.size());
	}

	@Override
	public void m_6836_(int slot, ItemStack stack) { // setItem
		if (slot < f_35974_.size())
			f_35974_.set(slot, stack);
		else
			f_35976_.set(slot - f_35974_.size(), stack);
	}

	@Override
	public boolean m_7983_() { // isEmpty
		for (int i = 0; i < m_6643_(); i++)
			if (!m_8020_(i).m_41619_())
				return false;
		return true;
	}

	/**
	 * This is empty in this stub; the game counts each change here.
	 */
	@Override
	public void m_6596_() { // setChanged
	}

	public void m_36006_(Inventory other) { // replaceWith
		for (int i = 0; i < m_6643_(); i++)
			m_6836_(i, other.m_8020_(i));
		f_35977_ = other.f_35977_;
	}

	public int m_36062_() { // getFreeSlot
		for (int i = 0; i < f_35974_.size(); i++)
			if (f_35974_.get(i).m_41619_())
				return i;
		return -1;
	}

	// Tops up matching stacks, then fills free slots; says whether anything went in.
	public boolean m_36054_(ItemStack stack) { // add
		if (stack.m_41619_())
			return false;
		int before = stack.m_41613_();
		for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
			ItemStack slot = f_35974_.get(i);
			if (!slot.m_41619_() && ItemStack.m_150942_(slot, stack) && slot.m_41613_() < slot.m_41741_()) {
				int moved = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
				slot.m_41769_(moved);
				stack.m_41774_(moved);
			}
		}
		while (!stack.m_41619_() && m_36062_() >= 0) {
			ItemStack part = stack.m_41777_();
			part.m_41764_(Math.min(stack.m_41613_(), stack.m_41741_()));
			f_35974_.set(m_36062_(), part);
			stack.m_41774_(part.m_41613_());
		}
		return stack.m_41613_() < before;
	}

	public void m_36071_() { // dropAll
		for (int i = 0; i < m_6643_(); i++) {
			ItemStack stack = m_8020_(i);
			if (!stack.m_41619_()) {
				f_35978_.m_36176_(stack, true);
				m_6836_(i, ItemStack.f_41583_);
			}
		}
	}

	public ListTag m_36026_(ListTag list) { // save
		for (int i = 0; i < m_6643_(); i++)
			if (!m_8020_(i).m_41619_()) {
				CompoundTag entry = m_8020_(i).m_41739_(new CompoundTag());
				entry.m_128344_("Slot", (byte) (i < 36 ? i : 150));
				list.add(entry);
			}
		return list;
	}

	/**
	 * Unlike the game, this does not clear the slots first, so a slot missing from the list keeps
	 * its old stack.
	 */
	public void m_36035_(ListTag list) { // load
		for (Tag t : list) {
			CompoundTag entry = (CompoundTag) t;
			int slot = entry.m_128445_("Slot") & 255;
			m_6836_(slot == 150 ? 36 : slot, ItemStack.m_41712_(entry));
		}
	}
}
