// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;

public class ServerGamePacketListenerImpl {
	public final Connection f_9742_; // connection
	public final ServerPlayer f_9743_; // player

	public ServerGamePacketListenerImpl(Connection connection, ServerPlayer player) {
		f_9742_ = connection;
		f_9743_ = player;
	}

	// A chat line from the player: Forge's ServerChatEvent, then everyone sees it unless a handler cancelled it.
	public void chat(String message) {
		if (!MinecraftForge.EVENT_BUS.post(new ServerChatEvent(f_9743_, message)))
			f_9743_.f_8924_.m_6846_().m_240416_(Component.m_237113_("<" + f_9743_.m_7755_().getString() + "> " + message), false);
	}
}
