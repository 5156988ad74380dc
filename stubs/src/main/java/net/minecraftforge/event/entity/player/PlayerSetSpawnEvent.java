// Stand-in for Forge 47 (not the real Forge): own code, only what the mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

// Posted before a player's spawn point changes; cancelling keeps the old one.
public class PlayerSetSpawnEvent extends PlayerEvent {
	private final BlockPos newSpawn;

	public PlayerSetSpawnEvent(Player player, BlockPos newSpawn) {
		super(player);
		this.newSpawn = newSpawn;
	}

	public BlockPos getNewSpawn() {
		return newSpawn;
	}
}
