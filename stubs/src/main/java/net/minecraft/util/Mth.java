// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.util;

public class Mth {
	public static float m_14089_(float radians) { // cos
		// Exact here; the game reads cosine from a sine table.
		return (float) Math.cos(radians);
	}

	public static float m_14189_(float delta, float start, float end) { // rotLerp
		float diff = (end - start) % 360.0F;
		if (diff >= 180.0F)
			diff -= 360.0F;
		if (diff < -180.0F)
			diff += 360.0F;
		return start + delta * diff;
	}
}
