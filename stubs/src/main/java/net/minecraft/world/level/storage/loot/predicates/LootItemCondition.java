// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.Random;

public interface LootItemCondition {
	boolean test(Random random);
}
