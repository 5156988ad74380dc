/*
 * Checks the witch level-up ritual, spoken as chat while standing in the candle circle lit by
 * WitchPactTest. A successful call trades Nether Stars for one witch level, raises the magic
 * maximum, sends the new level to the client and puts the circle out. Refusals come in a fixed
 * order: circle, then lineage, then star count, then the level cap. A refusal keeps both the stars
 * and the lit circle.
 */
package net.mcreator.vampire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.vampire.network.VampireModVariables;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.Host;

class WitchLevelUpTest {
	private Host host;
	private ServerPlayer player;

	@BeforeEach
	void start() {
		host = Host.start();
		player = host.join("Player", 4, true);
		host.newMessages(player);
	}

	@Test
	void callingUponAStarInTheCircleTradesNetherStarsForAWitchLevel() {
		WitchPactTest.lightCircle(host, player);
		host.input(player, "/advancement grant Player only vampire:bloodline_knowledge");
		VampireModVariables.PlayerVariables vars = Vampires.vars(player);
		vars.witch_level = 2;
		vars.magic_bar_max = 1000;
		// Going from level 2 to 3 consumes 5 of the 6 stars and leaves the 1 checked at 547.
		host.input(player, "/give Player minecraft:nether_star 6");
		host.newMessages(player);
		// Case and trailing punctuation do not matter: this call and the lowercase one in the next
		// test both reach the ritual.
		host.input(player, "Now I call upon a star!");
		assertEquals(3, vars.witch_level);
		assertEquals(4000, vars.magic_bar_max);
		assertEquals(3, Vampires.vars(host.client.f_91074_).witch_level);
		assertEquals(1, player.m_150109_().m_18947_(Items.f_42686_));
		assertTrue(host.newMessages(player).contains("Witch level: 2 → 3"));
		assertFalse(WitchPactTest.lit(player, 2, 64, 0));
	}

	@Test
	void theStarsWantTheCircleALineageEnoughStarsAndALevelBelowTen() {
		host.input(player, "i call upon a star");
		assertEquals(List.of("The stars do not hear you. Build the 8-candle circle and stand within it. ✧"), host.newMessages(player));
		WitchPactTest.lightCircle(host, player);
		host.input(player, "i call upon a star");
		assertEquals(List.of("You have no lineage. The stars cannot elevate what holds no magic. ✧"), host.newMessages(player));
		// The siphoner advancement counts as a lineage, since the next refusal is about stars and
		// no longer about lineage.
		host.input(player, "/advancement grant Player only vampire:siphoner");
		host.input(player, "/give Player minecraft:nether_star 9");
		Vampires.vars(player).witch_level = 3;
		host.newMessages(player);
		host.input(player, "i call upon a star");
		assertEquals(List.of("The stars demand more. Level 3 → 4 requires 10 Nether Stars. You hold 9. ✧"), host.newMessages(player));
		// At level 10 the cap reply takes the place of the star-count reply, and neither refusal
		// takes a star.
		Vampires.vars(player).witch_level = 10;
		host.input(player, "i call upon a star");
		assertEquals(List.of("You have reached the pinnacle. No star can elevate you further. ✧"), host.newMessages(player));
		assertEquals(9, player.m_150109_().m_18947_(Items.f_42686_));
		assertTrue(WitchPactTest.lit(player, 2, 64, 0));
	}
}
