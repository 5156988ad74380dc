// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSetSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;

public class ServerPlayer extends Player {
	public final MinecraftServer f_8924_; // server
	public ServerGamePacketListenerImpl f_8906_; // connection
	// Everything the player has been told, in order: chat lines and action-bar lines.
	private final List<Component> received = new ArrayList<>();
	private int containerCounter;
	private BlockPos respawnPosition;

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

	// The stand-in has one level, so the player stays in it.
	public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) { // teleportTo
		this.yRot = yRot;
		this.xRot = xRot;
		m_6021_(x, y, z);
	}

	@Override
	public boolean m_7500_() { // isCreative
		// Always false; the game reports the creative game mode.
		return false;
	}

	public CommandSourceStack m_20203_() { // createCommandSourceStack
		return new CommandSourceStack(this, m_20182_(), m_284548_(), f_8924_.m_6846_().permissionLevel(this), this, f_8924_);
	}

	public int m_9217_() { // nextContainerCounter
		containerCounter = containerCounter % 100 + 1;
		return containerCounter;
	}

	// The menu closes here, and the client is told to close its copy and the screen.
	@Override
	public void m_6915_() { // closeContainer
		super.m_6915_();
		if (f_8906_.f_9742_.hasLocalClient()) {
			Minecraft mc = Minecraft.m_91087_();
			mc.f_91074_.f_36096_ = mc.f_91074_.f_36095_;
			mc.m_91152_(null);
		}
	}

	public BlockPos m_8961_() { // getRespawnPosition
		return respawnPosition;
	}

	// Forge's event may keep the old spawn point; the game says so when a bed sets a new one.
	public void m_9158_(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) { // setRespawnPosition
		if (MinecraftForge.EVENT_BUS.post(new PlayerSetSpawnEvent(this, pos)))
			return;
		if (sendMessage && pos != null && !pos.equals(respawnPosition))
			m_213846_(Component.m_237113_("Respawn point set"));
		// Dimension, angle and forced are dropped; the game stores them with the position.
		respawnPosition = pos;
	}

	// Forge's event, the spawn point, then the time of day (range and monster checks are not rebuilt).
	// Null means asleep; the game returns Either<BedSleepingProblem, Unit>.
	public Player.BedSleepingProblem m_7720_(BlockPos pos) { // startSleepInBed
		PlayerSleepInBedEvent event = new PlayerSleepInBedEvent(this, Optional.of(pos));
		MinecraftForge.EVENT_BUS.post(event);
		if (event.getResultStatus() != null)
			return event.getResultStatus();
		m_9158_(m_9236_().m_46472_(), pos, 0, false, true);
		long time = m_9236_().m_46468_() % 24000L;
		return time < 12542 || time > 23459 ? Player.BedSleepingProblem.NOT_POSSIBLE_NOW : null;
	}

	// After a death only Forge's persisted data comes along; otherwise (end portal) the whole player does.
	public void m_9015_(ServerPlayer old, boolean keepEverything) { // restoreFrom
		if (keepEverything) {
			CompoundTag saved = old.m_20240_(new CompoundTag());
			m_20258_(saved);
		} else if (old.getPersistentData().m_128441_("PlayerPersisted"))
			getPersistentData().m_128365_("PlayerPersisted", old.getPersistentData().m_128469_("PlayerPersisted").m_6426_());
		if (!keepEverything && m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
			m_150109_().m_36006_(old.m_150109_());
			f_36078_ = old.f_36078_;
		}
		respawnPosition = old.respawnPosition;
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(this, old, !keepEverything));
	}
}
