// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.entity;

// How fast the legs swing; only the drawing, which is not rebuilt, reads it.
public class WalkAnimationState {
	public void m_267566_(float target, float factor) { // update
	}
}
