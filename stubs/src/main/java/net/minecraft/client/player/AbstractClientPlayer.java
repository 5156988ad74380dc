// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
	protected AbstractClientPlayer(ClientLevel level, String name, UUID uuid) {
		super(level, name, uuid);
	}

	// Offline players wear a default skin, wide or slim by their UUID.
	public String m_108564_() { // getModelName
		return (m_20148_().hashCode() & 1) == 1 ? "slim" : "default";
	}
}
