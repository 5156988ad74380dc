// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

// The client's copy of the host's player; what it is told shows in the client's chat.
public class LocalPlayer extends AbstractClientPlayer {
	public final ClientPacketListener f_108617_; // connection
	private final List<Component> received = new ArrayList<>();

	public LocalPlayer(ClientLevel level, String name, UUID uuid, ClientPacketListener connection) {
		super(level, name, uuid);
		f_108617_ = connection;
	}

	public List<Component> received() {
		return received;
	}

	@Override
	public void m_213846_(Component message) { // sendSystemMessage
		received.add(message);
	}

	@Override
	public void m_5661_(Component message, boolean actionBar) { // displayClientMessage
		received.add(message);
	}

	// Closes the menu here and on the server, and its screen.
	@Override
	public void m_6915_() { // closeContainer
		f_108617_.player().m_6915_();
		super.m_6915_();
		Minecraft.m_91087_().m_91152_(null);
	}

	@Override
	public boolean m_7500_() { // isCreative
		return false;
	}
}
