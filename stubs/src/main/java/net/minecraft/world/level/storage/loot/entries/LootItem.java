// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

// One item of a pool, with its weight and the functions applied to it. The stand-in's entry is its own builder.
public class LootItem {
	private final ItemLike item;
	private final List<LootItemFunction> functions = new ArrayList<>();
	private int weight = 1;

	private LootItem(ItemLike item) {
		this.item = item;
	}

	public static LootItem m_79579_(ItemLike item) { // lootTableItem
		return new LootItem(item);
	}

	public LootItem m_79707_(int weight) { // setWeight
		this.weight = weight;
		return this;
	}

	public LootItem m_79078_(LootItemFunction function) { // apply
		functions.add(function);
		return this;
	}

	public int weight() {
		return weight;
	}

	public ItemStack create(Random random) {
		ItemStack stack = new ItemStack(item);
		for (LootItemFunction f : functions)
			stack = f.apply(stack, random);
		return stack;
	}
}
