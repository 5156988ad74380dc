// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

// The client's end of its connection: what it sends reaches its player on the server.
public class ClientPacketListener {
	private final ServerGamePacketListenerImpl server;

	public ClientPacketListener(ServerGamePacketListenerImpl server) {
		this.server = server;
	}

	public ServerPlayer player() {
		return server.f_9743_;
	}

	public void m_246175_(String message) { // sendChat
		server.chat(message);
	}
}
