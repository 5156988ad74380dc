// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

// The player's own inventory menu, open whenever no other menu is.
public class InventoryMenu extends AbstractContainerMenu {
	// The game's shapeless recipes (only the one tried here): the ingredients, and what they make.
	private static final Map<List<Item>, ItemStack> RECIPES = Map.of(List.of(Items.f_42500_), new ItemStack(Items.f_42499_, 3));
	private static final int RESULT = 37;
	private final Stacks craftSlots = new Stacks(4), resultSlots = new Stacks(1);

	// The main inventory, the hotbar below it and the offhand, then the crafting result and the 2x2 grid, where the
	// game's screen shows them.
	public InventoryMenu(Inventory inventory) {
		super(null, 0);
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 9; col++)
				m_38897_(new Slot(inventory, 9 + row * 9 + col, 8 + col * 18, 84 + row * 18));
		for (int col = 0; col < 9; col++)
			m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
		m_38897_(new Slot(inventory, 36, 77, 62));
		m_38897_(new Slot(resultSlots, 0, 154, 28));
		for (int i = 0; i < 4; i++)
			m_38897_(new Slot(craftSlots, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
	}

	// A click on the result with nothing carried takes what the grid makes: it goes on the cursor, Forge's
	// ItemCraftedEvent is posted, and one of each ingredient is used up. Any other click may change the grid, and so the result.
	@Override
	public void m_150399_(int slotId, Player player) { // clicked
		if (slotId != RESULT)
			super.m_150399_(slotId, player);
		else if (m_142621_().m_41619_() && !resultSlots.m_7983_()) {
			ItemStack crafted = resultSlots.m_8020_(0);
			m_142503_(crafted);
			MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, crafted));
			for (int i = 0; i < 4; i++)
				if (!craftSlots.m_8020_(i).m_41619_())
					craftSlots.m_8020_(i).m_41774_(1);
		}
		resultSlots.m_6836_(0, ItemStack.f_41583_);
		for (Map.Entry<List<Item>, ItemStack> recipe : RECIPES.entrySet()) {
			List<Item> left = new ArrayList<>(recipe.getKey());
			boolean fits = true;
			for (int i = 0; i < 4; i++)
				fits &= craftSlots.m_8020_(i).m_41619_() || left.remove(craftSlots.m_8020_(i).m_41720_());
			if (fits && left.isEmpty())
				resultSlots.m_6836_(0, recipe.getValue().m_41777_());
		}
	}

	@Override
	public boolean m_6875_(Player player) { // stillValid
		return true;
	}

	@Override
	public ItemStack m_7648_(Player player, int index) { // quickMoveStack
		return ItemStack.f_41583_;
	}

	// The stacks of the crafting grid or its result.
	private static class Stacks implements Container {
		private final NonNullList<ItemStack> items;

		Stacks(int size) {
			items = NonNullList.m_122780_(size, ItemStack.f_41583_);
		}

		@Override
		public int m_6643_() { // getContainerSize
			return items.size();
		}

		@Override
		public boolean m_7983_() { // isEmpty
			return items.stream().allMatch(ItemStack::m_41619_);
		}

		@Override
		public ItemStack m_8020_(int slot) { // getItem
			return items.get(slot);
		}

		@Override
		public void m_6836_(int slot, ItemStack stack) { // setItem
			items.set(slot, stack);
		}

		@Override
		public void m_6596_() { // setChanged
		}
	}
}
