/*
 * Tests the /wolfdebug subcommands status, mobs, nearby and netstate. The setup is a player with
 * lycanthropy, a wolfVariant tag written straight into persistent data, a summoned vampire:eyes
 * mob and a second player, Bob. The test then checks that Bob gets "Unknown command", as if the
 * command did not exist for him.
 */
package net.mcreator.vampire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.Host;

class WolfDebugCommandTest {
	@Test
	void statusMobsNearbyAndNetstatePrintTheWolfStateForOperatorsOnly() {
		Host host = Host.start();
		ServerPlayer player = Vampires.me(host, "Player");
		Vampires.grant(host, player, "lycanthropy");
		player.getPersistentData().m_128359_("vampire:wolfVariant", "blackwolf");
		host.input(player, "/summon vampire:eyes 0 64 3");
		host.input(player, "join Bob");
		// Drains the summon and join output so each subcommand's lines are read alone.
		host.newMessages(player);
		host.input(player, "/wolfdebug status");
		List<String> status = host.newMessages(player);
		// "(none)" is among the expected status lines, next to the unlocked lycanthropy and locked
		// hybrid entries.
		assertTrue(status.containsAll(List.of("    In wolf form: NO", "    Variant: blackwolf", "    lycanthropy: ✔ unlocked", "    hybrid: ✘ locked", "    Height: 1.800", "    Eye H: 1.620", "    (none)")), status::toString);
		host.input(player, "/wolfdebug mobs");
		List<String> mobs = host.newMessages(player);
		// The eyes mob is listed by its translation key but does not target the player, so the
		// count is 0.
		assertTrue(mobs.containsAll(List.of("  ► entity.vampire.eyes [entity.vampire.eyes]", "    Targets you: no", "    0 mobs targeting you  —  mobs see you as: normal player")), mobs::toString);
		host.input(player, "/wolfdebug nearby");
		assertTrue(host.newMessages(player).containsAll(List.of("  ► Bob", "    Wolf form (server NBT): NO")));
		host.input(player, "/wolfdebug netstate");
		List<String> raw = host.newMessages(player);
		// Netstate prints exactly 11 lines, and a key that is not set shows as "(not present)".
		assertEquals(11, raw.size());
		assertTrue(raw.containsAll(List.of("    vampire:wolfVariant = blackwolf", "    vampire:wolfForm = (not present)")), raw::toString);
		// Bob is fetched from the server by name, and his earlier messages are drained before he
		// tries the command.
		ServerPlayer bob = host.server.m_6846_().m_11255_("Bob");
		host.newMessages(bob);
		host.input(bob, "/wolfdebug status");
		assertEquals("Unknown command", host.newMessages(bob).get(0));
	}
}
