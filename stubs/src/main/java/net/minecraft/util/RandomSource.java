// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
	private final Random random;

	public RandomSource() {
		random = new Random();
	}

	public RandomSource(long seed) {
		random = new Random(seed);
	}

	public float m_188501_() { // nextFloat
		return random.nextFloat();
	}

	public int m_188503_(int bound) { // nextInt
		return random.nextInt(bound);
	}

	public double m_188500_() { // nextDouble
		return random.nextDouble();
	}

	public long nextLong() {
		return random.nextLong();
	}

	public double nextGaussian() {
		return random.nextGaussian();
	}
}
