/*
 * Checks the two weather spells through the cast helper inherited from UtilitySpellTest. Pluvia
 * and Sol each change two flags on the player's level and answer to both of their names. Each
 * spell also starts its own cooldown, which the tests count down in ticks.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;

class WeatherSpellsTest extends UtilitySpellTest {
	@Test
	void pluviaCallsAThunderstormEveryThreeMinutes() {
		ServerPlayer p = witch("SkyBonnie");
		assertEquals("⛈ Pluvia – the sky darkens and a thunderstorm breaks. ✧", cast(p, "pluvia", 120).get(1));
		assertTrue(p.m_9236_().m_46471_());
		assertTrue(p.m_9236_().m_46470_());
		// The cooldown reply names Pluvia although "call rain" was typed, so both names reach one
		// spell and share its 180 s cooldown, which is 3600 ticks at 20 ticks per second.
		assertEquals(List.of("Pluvia (Call Rain) is still on cooldown. (180s remaining) ✧"), cast(p, "call rain", 0));
		// 3599 of the 3600 ticks pass and leave one tick, which the reply rounds up to 1s; the
		// single tick at 25 ends the cooldown, so the cast at 26 goes through.
		host.input(p, "tick 3599");
		assertEquals(List.of("Pluvia (Call Rain) is still on cooldown. (1s remaining) ✧"), cast(p, "pluvia", 0));
		host.input(p, "tick 1");
		cast(p, "pluvia", 120);
		host.input(p, "tick 6000");
		assertFalse(p.m_9236_().m_46471_(), "the storm passes");
	}

	@Test
	void solClearsTheSkyEveryTwoMinutes() {
		ServerPlayer p = witch("SkyLucy");
		cast(p, "pluvia", 120);
		assertEquals("☀ Sol – the clouds part and the sun returns. ✧", cast(p, "clear weather", 80).get(1));
		assertFalse(p.m_9236_().m_46471_());
		assertFalse(p.m_9236_().m_46470_());
		assertEquals(List.of("Sol (Clear Weather) is still on cooldown. (120s remaining) ✧"), cast(p, "sol", 0));
	}

	@Test
	void tooLittleMagicChangesNothingAndStartsNoCooldown() {
		ServerPlayer p = witch("SkySheila");
		// 119 is one below what the cast at 48 succeeds with; the refused cast returns only its
		// message and leaves the level's flags as they were.
		vars(p).magic_bar = 119;
		assertEquals(List.of("Not enough magic. ✧"), cast(p, "pluvia", 0));
		assertFalse(p.m_9236_().m_46471_());
		vars(p).magic_bar = 120;
		cast(p, "pluvia", 120);
		assertTrue(p.m_9236_().m_46471_());
	}
}
