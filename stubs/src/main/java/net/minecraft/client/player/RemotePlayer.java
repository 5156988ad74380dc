// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;

// The client's copy of another player.
public class RemotePlayer extends AbstractClientPlayer {
	public RemotePlayer(ClientLevel level, String name, UUID uuid) {
		super(level, name, uuid);
	}

	@Override
	public boolean m_7500_() { // isCreative
		return false;
	}
}
