// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.level.storage.loot.predicates;

public class LootItemRandomChanceCondition {
	public static LootItemCondition m_81927_(float chance) { // randomChance
		return random -> random.nextFloat() < chance;
	}
}
