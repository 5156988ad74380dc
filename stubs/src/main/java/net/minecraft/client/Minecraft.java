// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

// The client of the host's own player, in the same process; nothing is drawn.
public class Minecraft {
	private static Minecraft instance;
	public LocalPlayer f_91074_; // player
	public ClientLevel f_91073_; // level
	public Screen f_91080_; // screen
	public final Font f_91062_ = new Font(); // font
	public final Options f_91066_ = new Options(); // options
	public final MouseHandler f_91067_ = new MouseHandler(); // mouseHandler
	public final Gui f_91065_ = new ForgeGui(this); // gui
	private final Window window = new Window();

	public Minecraft() {
		instance = this;
		KeyMapping.m_90847_();
	}

	public static Minecraft m_91087_() { // getInstance
		return instance;
	}

	public Window m_91268_() { // getWindow
		return window;
	}

	public boolean m_91104_() { // isPaused
		return f_91080_ != null && f_91080_.m_7043_();
	}

	// What the client does when the server tells it that its player joined or respawned.
	public void login(ServerPlayer player) {
		if (f_91073_ == null)
			f_91073_ = new ClientLevel();
		f_91074_ = new LocalPlayer(f_91073_, player.m_7755_().getString(), player.m_20148_(), new ClientPacketListener(player.f_8906_));
	}

	public void m_91152_(Screen screen) { // setScreen
		if (f_91080_ != null)
			f_91080_.m_7861_();
		f_91080_ = screen;
		if (screen != null)
			screen.m_6575_(this, window.m_85445_(), window.m_85446_());
	}

	// One client tick, around the server's tick in single player.
	public void tick(Runnable serverTick) {
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
		serverTick.run();
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
	}
}
