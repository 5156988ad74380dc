// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client;

import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

// The client of the host's own player, in the same process; nothing is drawn.
public class Minecraft {
	private static Minecraft instance;
	public LocalPlayer f_91074_; // player
	public ClientLevel f_91073_; // level
	public Screen f_91080_; // screen
	public final Font f_91062_ = new Font(); // font

	public Minecraft() {
		instance = this;
	}

	public static Minecraft m_91087_() { // getInstance
		return instance;
	}

	// What the client does when the server tells it that its player joined or respawned.
	public void login(String name, UUID uuid) {
		if (f_91073_ == null)
			f_91073_ = new ClientLevel();
		f_91074_ = new LocalPlayer(f_91073_, name, uuid);
	}

	public void m_91152_(Screen screen) { // setScreen
		if (f_91080_ != null)
			f_91080_.m_7861_();
		f_91080_ = screen;
		if (screen != null)
			screen.m_6575_(this, 427, 240);
	}
}
