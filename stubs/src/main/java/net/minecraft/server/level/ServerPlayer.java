// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
	public final MinecraftServer f_8924_; // server
	public ServerGamePacketListenerImpl f_8906_; // connection
	// Everything the player has been told, in order: chat lines and action-bar lines.
	private final List<Component> received = new ArrayList<>();
	private int containerCounter;

	public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid) {
		super(level, name, uuid);
		f_8924_ = server;
	}

	public ServerLevel m_284548_() { // serverLevel
		return (ServerLevel) m_9236_();
	}

	public PlayerAdvancements m_8960_() { // getAdvancements
		return f_8924_.m_6846_().m_11296_(this);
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

	@Override
	public boolean m_7500_() { // isCreative
		return false;
	}

	public CommandSourceStack m_20203_() { // createCommandSourceStack
		return new CommandSourceStack(this, m_20182_(), m_284548_(), f_8924_.m_6846_().permissionLevel(this), this, f_8924_);
	}

	public int m_9217_() { // nextContainerCounter
		containerCounter = containerCounter % 100 + 1;
		return containerCounter;
	}

	// After a death only Forge's persisted data comes along; otherwise (end portal) the whole player does.
	public void m_9015_(ServerPlayer old, boolean keepEverything) { // restoreFrom
		if (keepEverything) {
			CompoundTag saved = old.m_20240_(new CompoundTag());
			m_20258_(saved);
		} else if (old.getPersistentData().m_128441_("PlayerPersisted"))
			getPersistentData().m_128365_("PlayerPersisted", old.getPersistentData().m_128469_("PlayerPersisted").m_6426_());
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(this, old, !keepEverything));
	}
}
