/*
 * Tests the traveler trait: an unrest counter kept in persistent data under
 * "vampire:traveler_unrest", and a bed-distance rule. Each test gets a fresh Host and a player
 * from Vampires.me, so no counter or last bed carries over between tests.
 */
package net.mcreator.vampire;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.Host;

class TravelerTest {
	private Host host;
	private ServerPlayer player;

	@BeforeEach
	void start() {
		host = Host.start();
		player = Vampires.me(host, "Player");
	}

	private int unrest() {
		return player.getPersistentData().m_128451_("vampire:traveler_unrest");
	}

	@Test
	void unrestGrowsStandingStillAndFallsWhenAirborneOrSettled() {
		host.input(player, "/setblock 0 63 0 minecraft:stone");
		// Without the traveler advancement the counter stays at 0 even while standing still.
		host.input(player, "tick 50");
		assertEquals(0, unrest());
		Vampires.grant(host, player, "traveler");
		host.input(player, "tick 300");
		// 300 ticks standing on stone give 300, one per tick.
		assertEquals(300, unrest());
		host.input(player, "/setblock 0 63 0 minecraft:air");
		host.input(player, "tick 10");
		// With the stone under the player removed, ten ticks take it from 300 to 280, two per tick
		// while airborne.
		assertEquals(280, unrest());
		host.input(player, "/setblock 0 63 0 minecraft:stone");
		host.input(player, "/setblock 8 56 -8 minecraft:lodestone");
		host.input(player, "tick 10");
		// A lodestone nearby lowers it from 280 to 270 in ten ticks, one per tick.
		assertEquals(270, unrest());
		host.input(player, "/setblock 8 56 -8 minecraft:air");
		host.input(player, "/give Player minecraft:ender_eye");
		player.m_150109_().f_35977_ = 1;
		// With f_35977_ at 1 the counter falls 270 to 260; at 2 it climbs back to 270. What that
		// value selects decides the direction.
		host.input(player, "tick 10");
		assertEquals(260, unrest());
		player.m_150109_().f_35977_ = 2;
		host.input(player, "tick 10");
		assertEquals(270, unrest());
	}

	// Beds are used at night: the traveler's first one is where it last rested, and no bed within 60 blocks of it is allowed.
	@Test
	void aTravelerCannotSleepWithin60BlocksOfTheLastBed() {
		host.input(player, "/time set night");
		for (int x : new int[] {3, 50, 63})
			host.input(player, "/setblock " + x + " 64 3 minecraft:red_bed");
		host.newMessages(player);
		// Before the trait, a night bed use behaves normally.
		host.input(player, "useblock 3 64 3");
		assertEquals(List.of("Respawn point set"), host.newMessages(player));
		Vampires.grant(host, player, "traveler");
		host.newMessages(player);
		host.input(player, "useblock 3 64 3");
		assertEquals(List.of(), host.newMessages(player));
		String tooClose = "Your body needs to move. You cannot sleep this close to where you last rested.";
		host.input(player, "useblock 50 64 3");
		// 50 - 3 = 47 blocks from the last bed, under the 60-block limit, so it is refused and the
		// respawn point stays at x 3.
		assertEquals(List.of(tooClose), host.newMessages(player));
		assertEquals(new BlockPos(3, 64, 3), player.m_8961_());
		host.input(player, "useblock 63 64 3");
		// 63 - 3 = 60 blocks is accepted, so exactly 60 counts as far enough; the new bed becomes
		// the reference.
		assertEquals(List.of("Respawn point set"), host.newMessages(player));
		assertEquals(new BlockPos(63, 64, 3), player.m_8961_());
		assertEquals(63, player.getPersistentData().m_128451_("lastSleepX"));
		host.input(player, "useblock 50 64 3");
		// Now 63 - 50 = 13 blocks from the new last bed, so 50 is refused again.
		assertEquals(List.of(tooClose), host.newMessages(player));
	}
}
