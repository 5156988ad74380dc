// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

// When its conditions hold, a pool rolls its number of times, each roll one entry chosen by weight.
// The stand-in's pool is its own builder.
public class LootPool {
	private final List<LootItem> entries = new ArrayList<>();
	private final List<LootItemCondition> conditions = new ArrayList<>();
	private NumberProvider rolls = ConstantValue.m_165692_(1);
	private String name;

	public static LootPool m_79043_() { // lootPool
		return new LootPool();
	}

	public LootPool m_79076_(LootItem entry) { // add
		entries.add(entry);
		return this;
	}

	public LootPool m_79080_(LootItemCondition condition) { // when
		conditions.add(condition);
		return this;
	}

	public LootPool m_165133_(NumberProvider rolls) { // setRolls
		this.rolls = rolls;
		return this;
	}

	// Bonus rolls are multiplied by the player's luck, which the stand-in does not have: they add none.
	public LootPool m_165135_(NumberProvider bonusRolls) { // setBonusRolls
		return this;
	}

	public LootPool name(String name) {
		this.name = name;
		return this;
	}

	public LootPool m_79082_() { // build
		return this;
	}

	public String getName() {
		return name;
	}

	void roll(Random random, Consumer<ItemStack> out) {
		for (LootItemCondition condition : conditions)
			if (!condition.test(random))
				return;
		// Minecraft adds quality times luck to each weight; here weights stay as set.
		int total = entries.stream().mapToInt(LootItem::weight).sum();
		for (int n = rolls.getInt(random); n > 0 && total > 0; n--) {
			int pick = random.nextInt(total);
			for (LootItem entry : entries)
				if ((pick -= entry.weight()) < 0) {
					out.accept(entry.create(random));
					break;
				}
		}
	}
}
