// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.util;

public class Mth {
	public static float m_14089_(float radians) { // cos
		return (float) Math.cos(radians);
	}
}
