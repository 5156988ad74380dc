// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.server.network;

import net.minecraft.network.Connection;

public class ServerGamePacketListenerImpl {
	public final Connection f_9742_; // connection

	public ServerGamePacketListenerImpl(Connection connection) {
		f_9742_ = connection;
	}
}
