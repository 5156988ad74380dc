// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
	public DamageSource m_269425_() { // magic
		return new DamageSource("magic", null);
	}

	public DamageSource m_269075_(Player player) { // playerAttack
		return new DamageSource("player", player);
	}

	public DamageSource m_269387_() { // inFire
		return new DamageSource("inFire", null);
	}

	public DamageSource m_269264_() { // generic
		return new DamageSource("generic", null);
	}
}
