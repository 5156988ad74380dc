// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
	NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

	/**
	 * Minecraft returns up and down unchanged; here they pass to getClockWise.
	 */
	public Direction m_55954_(Direction d) { // rotate
		for (int i = 0; i < ordinal(); i++)
			d = d.getClockWise();
		return d;
	}
}
