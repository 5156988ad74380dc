// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
	private final MinecraftServer server;
	private int weatherTime;

	public ServerLevel(MinecraftServer server) {
		super(false);
		this.server = server;
	}

	public MinecraftServer m_7654_() { // getServer
		return server;
	}

	public List<ServerPlayer> m_6907_() { // players
		List<ServerPlayer> players = new ArrayList<>();
		for (Entity e : entities)
			if (e instanceof ServerPlayer p && !p.m_213877_())
				players.add(p);
		return players;
	}

	public void m_8615_(long time) { // setDayTime
		dayTime = time;
	}

	// Rain (and thunder) for weatherTime ticks; the stand-in never starts rain by itself, so clearTime is not kept.
	public void m_8606_(int clearTime, int weatherTime, boolean rain, boolean thunder) { // setWeatherParameters
		this.weatherTime = weatherTime;
		raining = rain;
		thundering = thunder;
	}

	public Iterable<Entity> m_8583_() { // getAllEntities
		return List.copyOf(entities);
	}

	// One game tick: the clock moves on and every entity ticks.
	public void m_8793_() { // tick
		gameTime++;
		dayTime++;
		if (raining && --weatherTime <= 0)
			raining = thundering = false;
		for (Entity e : List.copyOf(entities))
			if (!e.m_213877_())
				e.m_8119_();
		entities.removeIf(Entity::m_213877_);
	}

	// Sent to the players within 32 blocks (counted, as the game returns); the host's own client makes them.
	public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { // sendParticles
		int sent = 0;
		for (Entity e : entities)
			if (e instanceof ServerPlayer p && Math.abs(e.m_20185_() - x) < 32 && Math.abs(e.m_20186_() - y) < 32 && Math.abs(e.m_20189_() - z) < 32) {
				sent++;
				if (p.f_8906_.f_9742_.hasLocalClient())
					Minecraft.m_91087_().particleEngine.receive(particle, x, y, z, count, dx, dy, dz, speed);
			}
		return sent;
	}
}
