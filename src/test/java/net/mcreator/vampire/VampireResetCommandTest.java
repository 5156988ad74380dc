/*
 * Tests the /vamps2tvd command: resetting one's own vampire state, resetting another player only
 * with permission level 2, the help text, and rejection of unknown subcommands. It also checks
 * that player variables survive a relog and a death, on both the server and the client copy. Each
 * test gets a fresh Host and an op player.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.vampire.network.VampireModVariables;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.loading.Host;

class VampireResetCommandTest {
	private Host host;
	private ServerPlayer player;

	@BeforeEach
	void start() {
		host = Host.start();
		player = host.join("Player", 4, true);
		host.newMessages(player);
	}

	/**
	 * True when the advancement with this id is complete for the player.
	 */
	private boolean has(ServerPlayer p, String id) {
		return p.m_8960_().m_135996_(host.server.m_129889_().m_136041_(new ResourceLocation(id))).m_8193_();
	}

	/**
	 * Grants through the op "player", so it also works for targets at permission 0. Every value
	 * set here differs from what the reset restores (35/160 against 100/100, level 3 against 0,
	 * limbo), plus an effect and low health to clear.
	 */
	private void makeVampire(ServerPlayer p) {
		host.input(player, "/advancement grant " + p.m_7755_().getString() + " only vampire:vampire_base");
		host.input(player, "/advancement grant " + p.m_7755_().getString() + " only vampire:original_vampire");
		VampireModVariables.PlayerVariables v = vars(p);
		v.blood = 35;
		v.max_blood = 160;
		v.vampire_level = 3;
		v.in_limbo = true;
		p.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 600, 1));
		p.m_21153_(6);
	}

	@Test
	void resetClearsTheVampireStateAndTellsTheClient() {
		makeVampire(player);
		host.input(player, "/vamps2tvd reset");
		assertFalse(has(player, "vampire:vampire_base"));
		assertFalse(has(player, "vampire:original_vampire"));
		// Checks the server's copy and the client player's copy alike, so the reset must also
		// reach the client.
		for (VampireModVariables.PlayerVariables v : List.of(vars(player), vars(host.client.f_91074_))) {
			assertEquals(100, v.blood);
			assertEquals(100, v.max_blood);
			assertEquals(0, v.vampire_level);
			assertFalse(v.in_limbo);
		}
		assertFalse(player.m_21023_(MobEffects.f_19613_));
		// The reset restores health to its maximum from the 6 set by makeVampire.
		assertEquals(player.m_21233_(), player.m_21223_());
		assertTrue(host.newMessages(player).contains("[Vampire] Your vampire state has been fully reset."));
	}

	@Test
	void resettingAnotherPlayerNeedsPermissionLevelTwo() {
		ServerPlayer alice = host.join("Alice", 0, false);
		ServerPlayer bob = host.join("Bob", 0, false);
		ServerPlayer op = host.join("Op", 2, false);
		makeVampire(alice);
		host.input(bob, "/vamps2tvd reset Alice");
		assertTrue(has(alice, "vampire:vampire_base"));
		// At level 0 the player argument fails to parse, so Alice stays a vampire.
		assertTrue(host.newMessages(bob).contains("Incorrect argument for command"));
		host.input(op, "/vamps2tvd reset Alice");
		assertFalse(has(alice, "vampire:vampire_base"));
		assertEquals(100, vars(alice).blood);
		assertTrue(host.newMessages(op).contains("[Vampire] Reset vampire state for Alice"));
	}

	@Test
	void helpPrintsUsageAndUnknownSubcommandsFail() {
		host.input(player, "/vamps2tvd help");
		assertEquals(List.of("/vamps2tvd reset — Reset your vampire state\n/vamps2tvd reset <player> — Reset another player (requires op)"), host.newMessages(player));
		host.input(player, "/vamps2tvd cure");
		// Unknown subcommands fail at parse time, with the error marker after "cure".
		assertEquals(List.of("Incorrect argument for command", "vamps2tvd cure<--[HERE]"), host.newMessages(player));
	}

	@Test
	void variablesSurviveReloadAndDeath() {
		vars(player).blood = 42;
		vars(player).witch_level = 2;
		// A relog returns a new player object, so the field is reassigned before reading
		// variables.
		player = host.input(player, "relog");
		assertEquals(42, vars(player).blood);
		assertEquals(2, vars(player).witch_level);
		player = host.input(player, "die");
		assertTrue(player.m_6084_());
		assertEquals(42, vars(player).blood);
		// After death the client's copy still carries witch_level 2.
		assertEquals(2, vars(host.client.f_91074_).witch_level);
	}
}
