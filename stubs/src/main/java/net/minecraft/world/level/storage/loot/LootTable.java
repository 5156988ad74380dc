// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.world.item.ItemStack;

public class LootTable {
	private final List<LootPool> pools = new ArrayList<>();

	// Forge's: a pool name may stand only once in a table.
	public void addPool(LootPool pool) {
		// Forge also throws once the table is frozen; not here.
		for (LootPool p : pools)
			if (p == pool || p.getName() != null && p.getName().equals(pool.getName()))
				throw new RuntimeException("Attempted to add a duplicate pool to loot table: " + pool.getName());
		pools.add(pool);
	}

	// Every pool rolls; what comes out is cut into stacks of the item's size.
	public List<ItemStack> getRandomItems(Random random) {
		List<ItemStack> items = new ArrayList<>();
		for (LootPool pool : pools)
			pool.roll(random, stack -> {
				for (int left = stack.m_41613_(); left > 0; left -= stack.m_41741_()) {
					ItemStack part = stack.m_41777_();
					part.m_41764_(Math.min(left, stack.m_41741_()));
					items.add(part);
				}
			});
		return items;
	}
}
