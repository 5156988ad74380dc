// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.damagesource;

public class DamageSources {
	public DamageSource m_269425_() { // magic
		return new DamageSource("magic", null);
	}

	public DamageSource m_269264_() { // generic
		return new DamageSource("generic", null);
	}
}
