// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.level.storage.loot.providers.number;

import java.util.Random;

public record ConstantValue(float value) implements NumberProvider {
	public static ConstantValue m_165692_(float value) { // exactly
		return new ConstantValue(value);
	}

	@Override
	public int getInt(Random random) {
		return Math.round(value);
	}
}
