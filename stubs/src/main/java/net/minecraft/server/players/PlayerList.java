// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

// Players online, their saved data and advancements (kept in memory where the game keeps files), and op levels.
// A leaving player's file is also written to the world's playerdata folder, which the mod reads.
public class PlayerList {
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();
	private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();
	private final Map<UUID, CompoundTag> saved = new HashMap<>();
	private final Map<UUID, Integer> opLevels = new HashMap<>();

	public PlayerList(MinecraftServer server) {
		this.server = server;
	}

	public List<ServerPlayer> m_11314_() { // getPlayers
		return players;
	}

	public ServerPlayer m_11259_(UUID uuid) { // getPlayer
		for (ServerPlayer p : players)
			if (p.m_20148_().equals(uuid))
				return p;
		return null;
	}

	public ServerPlayer m_11255_(String name) { // getPlayerByName
		for (ServerPlayer p : players)
			if (p.m_7755_().getString().equalsIgnoreCase(name))
				return p;
		return null;
	}

	public PlayerAdvancements m_11296_(ServerPlayer player) { // getPlayerAdvancements
		return advancements.computeIfAbsent(player.m_20148_(), uuid -> new PlayerAdvancements());
	}

	public void op(UUID player, int level) {
		opLevels.put(player, level);
	}

	public int permissionLevel(ServerPlayer player) {
		return opLevels.getOrDefault(player.m_20148_(), 0);
	}

	// Loads the player's saved data (or puts a new player at spawn), links its client, and posts the login event.
	public void m_11261_(Connection connection, ServerPlayer player) { // placeNewPlayer
		CompoundTag data = saved.get(player.m_20148_());
		if (data != null)
			player.m_20258_(data);
		else
			player.m_6034_(0.5, 64, 0.5);
		join(connection, player);
		m_240416_(Component.m_237113_(player.m_7755_().getString() + " joined the game").m_130940_(ChatFormatting.YELLOW), false);
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
	}

	private void join(Connection connection, ServerPlayer player) {
		player.f_8906_ = new ServerGamePacketListenerImpl(connection, player);
		players.add(player);
		if (connection.hasLocalClient())
			Minecraft.m_91087_().login(player);
		server.m_129783_().m_7967_(player);
	}

	public void m_11286_(ServerPlayer player) { // remove
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
		CompoundTag data = player.m_20240_(new CompoundTag());
		saved.put(player.m_20148_(), data);
		try {
			Path dir = Files.createDirectories(server.m_129843_(LevelResource.f_78176_));
			NbtIo.m_128944_(data, dir.resolve(player.m_20149_() + ".dat").toFile());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		players.remove(player);
		player.m_146870_();
		m_240416_(Component.m_237113_(player.m_7755_().getString() + " left the game").m_130940_(ChatFormatting.YELLOW), false);
	}

	// A new player object takes the old one's place; Forge's Clone and respawn events let mods carry data over.
	public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) { // respawn
		players.remove(old);
		old.m_146870_();
		old.m_9236_().allEntities().remove(old); // removePlayerImmediately: mods may revive the old player's object in Clone
		ServerPlayer player = new ServerPlayer(server, server.m_129783_(), old.m_7755_().getString(), old.m_20148_());
		player.m_9015_(old, keepEverything);
		BlockPos spawn = player.m_8961_();
		if (spawn != null)
			player.m_6034_(spawn.m_123341_() + 0.5, spawn.m_123342_() + 0.5625, spawn.m_123343_() + 0.5);
		else
			player.m_6034_(0.5, 64, 0.5);
		join(old.f_8906_.f_9742_, player);
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, keepEverything));
		return player;
	}

	public void m_240416_(Component message, boolean actionBar) { // broadcastSystemMessage
		server.m_213846_(message);
		for (ServerPlayer p : players)
			p.m_213846_(message);
	}
}
