// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

// The client's copy of the world: it holds only what the server's packets tell it.
public class ClientLevel extends Level {
	public ClientLevel() {
		super(true);
	}
}
