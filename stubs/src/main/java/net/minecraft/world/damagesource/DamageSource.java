// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String msgId, Entity causingEntity) {
	public String m_19385_() { // getMsgId
		return msgId;
	}

	public Entity m_7639_() { // getEntity
		return causingEntity;
	}
}
