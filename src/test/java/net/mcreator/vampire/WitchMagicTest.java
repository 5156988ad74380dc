/*
 * Runs a simulated server through Host to test the witch magic bar. The tests cover the cap rolled
 * when vampire:bloodline_knowledge is granted, regeneration per tick by witch level and under
 * focus, the two-spell limit, the weakness stages that focus adds, and silence draining another
 * witch's bar and restoring it later. Each test feeds chat lines and "tick N" inputs, then checks
 * vars(p) and the messages gathered since the previous newMessages call.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.fml.loading.Host;

class WitchMagicTest {
	/**
	 * JUnit 5 makes a new test instance for each test method by default, so every test gets a
	 * fresh Host.
	 */
	private Host host = Host.start();

	// A player who has just become a witch (the spell systems keep their state per player, so every test has its own).
	private ServerPlayer witch(String name) {
		ServerPlayer p = host.join(name, 4, true);
		host.input(p, "/advancement grant " + name + " only vampire:bloodline_knowledge");
		host.input(p, "tick 1");
		// Drains the "Your innate magic" announcement so later assertions see only new messages.
		host.newMessages(p);
		return p;
	}

	@Test
	void firstRollThenRegenerationUpToTheCap() {
		ServerPlayer p = host.join("Hazel", 4, true);
		host.input(p, "tick 5");
		// Without the lineage advancement, five ticks leave the cap at 0.
		assertEquals(0, vars(p).magic_bar_max, "no lineage, no roll");
		host.input(p, "/advancement grant Hazel only vampire:bloodline_knowledge");
		host.newMessages(p);
		host.input(p, "tick 1");
		double max = vars(p).magic_bar_max;
		// The rolled cap is a whole number from 20 to 2000, and the bar starts full.
		assertTrue(max >= 20 && max <= 2000 && max == Math.rint(max), "cap " + max);
		assertEquals(max, vars(p).magic_bar);
		assertEquals(max, vars(host.client.f_91074_).magic_bar_max, "the client is told");
		List<String> said = host.newMessages(p);
		assertEquals(1, said.size());
		// The announcement ends with " — " and the cap as an integer, for example " — 350".
		assertTrue(said.get(0).startsWith("Your innate magic: ") && said.get(0).endsWith(" — " + (int) max), said.get(0));
		vars(p).magic_bar = 0;
		host.input(p, "tick 10");
		// From 0, ten ticks at 0.1 give 1.0.
		assertEquals(1.0, vars(p).magic_bar, 1e-9, "level 1: 0.1 a tick");
		vars(p).witch_level = 5;
		host.input(p, "tick 10");
		// From 1.0, ten ticks at 0.7 add 7, giving 8.0.
		assertEquals(8.0, vars(p).magic_bar, 1e-9, "level 5: 0.7 a tick");
		// Three ticks at 0.7 would add 2.1, but the bar stops at the cap, and no second roll or
		// message follows.
		vars(p).magic_bar = max - 0.05;
		host.input(p, "tick 3");
		assertEquals(max, vars(p).magic_bar, "never above the cap");
		assertEquals(max, vars(p).magic_bar_max, "rolled once");
		assertTrue(host.newMessages(p).isEmpty());
		host.input(p, "/advancement revoke Hazel only vampire:bloodline_knowledge");
		host.input(p, "tick 1");
		// Revoking the advancement empties the bar within one tick.
		assertEquals(0, vars(p).magic_bar, "no lineage, no magic");
	}

	@Test
	void focusSpeedsRegenerationAllowsTripleCastsAndWeakensOverTime() {
		ServerPlayer p = witch("Tessa");
		vars(p).magic_bar = 0;
		// At level 1 without focus, three spells are refused before any cast.
		host.input(p, "glacies motus aeris");
		assertEquals(List.of("Too many spells at once — combine at most 2. (Reach witch level 3 or cast 'focus' to triple-cast.) ✧"), host.newMessages(p));
		host.input(p, "focus");
		assertEquals(List.of("🔮 Focus ON — magic regenerates rapidly. Melee damage will weaken over time. ✧", "Cast 'focus' again to turn it off."), host.newMessages(p));
		host.input(p, "tick 10");
		// From 0, ten ticks at 0.4 give 4.0.
		assertEquals(4.0, vars(p).magic_bar, 1e-9, "0.4 a tick while focused");
		host.input(p, "tick 89");
		assertFalse(p.m_21023_(MobEffects.f_19613_));
		// The 100th tick since focus began (10 + 89 + 1), that is 5 s at 20 ticks a second, brings
		// the first weakness.
		host.input(p, "tick 1");
		assertTrue(p.m_21023_(MobEffects.f_19613_), "weakness after 5 s");
		// Value 0 here matches the "Weakness I" message, and value 1 below matches "Weakness II".
		assertEquals(0, p.m_21124_(MobEffects.f_19613_).m_19564_());
		assertEquals(List.of("Your focus strains your body... (Weakness I) ✧"), host.newMessages(p));
		// 300 ticks in total, or 15 s, raise it to Weakness II.
		host.input(p, "tick 200");
		assertEquals(1, p.m_21124_(MobEffects.f_19613_).m_19564_(), "weakness II after 15 s");
		assertEquals(List.of("Prolonged focus saps your strength. (Weakness II) ✧"), host.newMessages(p));
		host.input(p, "glacies motus aeris");
		assertEquals("✦ Triple Combo: Glacies (Freeze) + Phasmatos Motus (Push) + Phasmatos Aeris (Shockwave) ✦", host.newMessages(p).get(0));
		host.input(p, "focus");
		// Releasing reports the 15 s and removes the weakness at once.
		assertEquals(List.of("✦ Focus released. (Was active 15s — melee penalty cleared.) ✧"), host.newMessages(p));
		assertFalse(p.m_21023_(MobEffects.f_19613_));
		vars(p).magic_bar = 0;
		host.input(p, "tick 10");
		assertEquals(1.0, vars(p).magic_bar, 1e-9, "back to level 1 regeneration");
	}

	@Test
	void silenceTakesMagicAwayUntilItExpires() {
		ServerPlayer caster = witch("Rosalind");
		ServerPlayer victim = host.join("Greta", 0, false);
		// The victim also needs the lineage, or it would have no bar to drain.
		host.input(caster, "/advancement grant Greta only vampire:bloodline_knowledge");
		host.input(caster, "tick 1");
		host.newMessages(caster);
		host.newMessages(victim);
		vars(caster).magic_bar = 100;
		vars(victim).magic_bar = 80;
		host.input(caster, "silence");
		// Silence costs 35, so 100 leaves 65.
		assertEquals(List.of("✦ Magic Used: 35.0 ✧ Remaining: 65 ✧", "🔇 Silence – 1 player silenced for 20 seconds! ✧"), host.newMessages(caster));
		assertEquals(0, vars(victim).magic_bar);
		assertEquals(List.of("🔇 You have been silenced! You cannot cast spells for 20 seconds. ✧", "Your magic has been drained away by a powerful silencing spell."), host.newMessages(victim));
		host.input(victim, "glacies");
		assertEquals(List.of("🔇 You have been silenced — you cannot cast spells! ✧"), host.newMessages(victim));
		// A second witch silences again before any tick passes. The restored value below is still
		// 80, so this cast does not overwrite the saved magic with the drained 0.
		ServerPlayer second = witch("Agnes");
		vars(second).magic_bar = 100;
		host.input(second, "silence");
		host.newMessages(victim);
		// Lifting comes on tick 400, that is 20 s, and the victim's bar stays at 0 until then.
		host.input(caster, "tick 399");
		assertEquals(0, vars(victim).magic_bar, "no regeneration while silenced");
		assertTrue(host.newMessages(victim).isEmpty());
		host.input(caster, "tick 1");
		assertEquals(List.of("🔊 The silence has lifted — your magic returns. ✧"), host.newMessages(victim));
		// 80 saved plus one tick of level-1 regeneration (0.1) gives 80.1.
		assertEquals(80.1, vars(victim).magic_bar, 1e-9, "the saved magic comes back, and regeneration resumes");
	}
}
