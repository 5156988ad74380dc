// Stand-in for Forge 47 (not the real Forge): own code, only what the mod calls.
package net.minecraftforge.network;

public class PlayMessages {
	public static class SpawnEntity {
	}
}
