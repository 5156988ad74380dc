// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;

public class Fluid {
	public FluidState m_76145_() { // defaultFluidState
		return new FluidState(this, true);
	}

	/**
	 * Fixed at 5 for every fluid, water's value; Minecraft's lava and empty fluid differ.
	 */
	public int m_6718_(LevelReader level) { // getTickDelay
		return 5;
	}
}
