// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;

// The client's copy of the world: it holds only what the server's packets tell it.
public class ClientLevel extends Level {
	public ClientLevel() {
		super(true);
	}

	// The game's entity tracking: a copy of every entity of the server's level, under the server's id and where the
	// server has it; other players come as RemotePlayers, the client's own as its LocalPlayer.
	public void track(Level server, LocalPlayer self) {
		Map<Integer, Entity> copies = new HashMap<>();
		for (Entity e : entities)
			copies.put(e.m_19879_(), e);
		entities.clear();
		for (Entity e : server.allEntities()) {
			Entity copy = e.m_20148_().equals(self.m_20148_()) ? self : copies.get(e.m_19879_());
			if (copy == null)
				copy = e instanceof Player p ? new RemotePlayer(this, p.m_7755_().getString(), p.m_20148_()) : e.m_6095_().m_20615_(this);
			if (copy == null || e.m_213877_())
				continue;
			copy.setId(e.m_19879_());
			copy.m_7678_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), e.m_146909_());
			entities.add(copy);
		}
		// As chunk data brings them, the client has the server's blocks that hold a block entity, and loses those gone.
		for (BlockEntity be : List.copyOf(allBlockEntities()))
			if (server.m_7702_(be.m_58899_()) == null)
				m_7731_(be.m_58899_(), Blocks.f_50016_.m_49966_(), 16);
		for (BlockEntity be : server.allBlockEntities())
			m_7731_(be.m_58899_(), be.m_58900_(), 16);
	}
}
