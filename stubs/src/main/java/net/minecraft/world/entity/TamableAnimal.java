// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

// Sitting is drawn and drives the AI, neither of which is rebuilt: nothing to keep.
public abstract class TamableAnimal extends PathfinderMob {
	protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
		super(type, level);
	}

	public void m_21837_(boolean sitting) { // setInSittingPose
	}

	public void m_21839_(boolean sitting) { // setOrderedToSit
	}
}
