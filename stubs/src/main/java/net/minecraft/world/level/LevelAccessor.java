// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public interface LevelAccessor extends LevelReader {
	boolean m_7731_(BlockPos pos, BlockState state, int flags); // setBlock

	// Fluids do not flow in the stand-in, so a scheduled fluid tick has nothing to do.
	default void m_186469_(BlockPos pos, Fluid fluid, int delay) { // scheduleTick
	}
}
