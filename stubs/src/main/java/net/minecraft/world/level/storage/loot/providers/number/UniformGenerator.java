// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.level.storage.loot.providers.number;

import java.util.Random;

// A whole number from min to max, both included, each equally likely.
public record UniformGenerator(float min, float max) implements NumberProvider {
	public static UniformGenerator m_165780_(float min, float max) { // between
		return new UniformGenerator(min, max);
	}

	@Override
	public int getInt(Random random) {
		int low = Math.round(min), high = Math.round(max);
		return high <= low ? low : low + random.nextInt(high - low + 1);
	}
}
