/*
 * Checks the blood a vampire burns over time and the client's blood bar. A vampire loses a little
 * blood on each tick, gains effects from high or low blood, and levels up from experience, which
 * raises the maximum blood. host.screen lists what the client draws, and shows the bar only once
 * the player is a vampire.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.grant;
import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.fml.loading.Host;

class BloodMetabolismTest {
	private final Host host = Host.start();

	@Test
	void aVampireBurnsBloodAndItsClientShowsTheBloodBar() {
		ServerPlayer p = Vampires.me(host, "Hugo");
		host.input(p, "tick 40");
		assertEquals(List.of("HUD"), host.screen(), "no bar for the living");
		grant(host, p, "vampire_base");
		host.input(p, "tick 40");
		// 40 ticks burn 0.1, so 100 falls to 99.9.
		assertEquals(99.9, vars(p).blood, 1e-9);
		assertTrue(p.m_21023_(MobEffects.f_19618_), "well fed above half");
		assertTrue(host.screen().contains("4 4 Vampire Level 0"));
		// The bar shows 99.9 rounded down as 99/100.
		assertTrue(host.screen().stream().anyMatch(l -> l.endsWith(" 99/100")));
	}

	@Test
	void experienceRaisesTheVampireLevelAndLowBloodWarns() {
		ServerPlayer p = host.join("Iris", 4, false);
		grant(host, p, "vampire_base");
		// The value 75 is enough to reach vampire level 2 after one tick.
		p.f_36078_ = 75;
		host.newMessages(p);
		host.input(p, "tick 1");
		assertEquals(2, vars(p).vampire_level);
		// Level 2 raises the maximum blood to 165.
		assertEquals(165, vars(p).max_blood);
		assertEquals(List.of("✦ Vampire level increased! Level 2. Max blood is now 165. ✧"), host.newMessages(p));
		p.f_36078_ = 0;
		vars(p).blood = 30;
		// 60 ticks at 30 blood are enough to bring the low-blood effect and warning.
		host.input(p, "tick 60");
		assertEquals(2, vars(p).vampire_level, "levels are never lost");
		assertTrue(p.m_21023_(MobEffects.f_19613_));
		assertTrue(host.newMessages(p).contains("🩸 Blood running low — find prey. ✧"));
		vars(p).blood = 0;
		host.input(p, "tick 40");
		assertTrue(p.m_21023_(MobEffects.f_19612_));
		assertTrue(host.newMessages(p).contains("🩸 You are bloodless. You must feed. ✧"));
		// Blood above the maximum is cut to 165 on the next tick, and the level-up message is not
		// sent again.
		vars(p).blood = 500;
		host.input(p, "tick 1");
		assertEquals(165, vars(p).blood, "blood is held to the level's maximum");
		assertFalse(host.newMessages(p).contains("✦ Vampire level increased! Level 2. Max blood is now 165. ✧"));
	}
}
