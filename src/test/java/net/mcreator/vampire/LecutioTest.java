/*
 * Checks the Lecutio lightning beam through the shared utility-spell harness. A cast shocks only
 * the first creature along the witch's line of sight, within twenty blocks and not through blocks.
 * It reaches a creature beside a target standing in water, costs 30 magic and starts a cooldown.
 * Each test uses its own witch, and casts are read back as the lines the player receives.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.mcreator.vampire.init.VampireModMobEffects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

class LecutioTest extends UtilitySpellTest {
	/**
	 * True while the entity carries the mod's SHOCKED effect.
	 */
	private boolean shocked(LivingEntity e) {
		return e.m_21023_(VampireModMobEffects.SHOCKED.get());
	}

	@Test
	void lecutioShocksTheFirstCreatureInItsPathForTenSeconds() {
		ServerPlayer p = witch("BoltBonnie");
		LivingEntity first = summon(p, "vampire:eyes", 0, 64, 5);
		LivingEntity second = summon(p, "vampire:eyes", 0, 64, 8);
		// 500 − 30 = 470 left. The creature at z 5 takes the bolt, so the one at z 8 is untouched.
		assertEquals(List.of("✦ Magic Used: 30.0 ✧ Remaining: 470 ✧", "⚡ Lecutio – lightning lances into entity.vampire.eyes! (Shocked 10s) ✧"), cast(p, "lecutio", 30));
		// 200 ticks at 20 per second is the announced 10 s.
		assertEquals(200, first.m_21124_(VampireModMobEffects.SHOCKED.get()).m_19557_());
		assertFalse(shocked(second));
		// Another alias is refused while cooling down, so cast is given 0. The 10 + 150 ticks that
		// follow (8 s) outlast the cooldown, and with the first creature dead the second is now
		// first in the path.
		assertEquals(List.of("Lecutio (Lightning Beam) is still on cooldown. (8s remaining) ✧"), cast(p, "lightning bolt", 0));
		host.input(p, "tick 10");
		assertTrue(first.m_21223_() < 10, "the shock hurts");
		host.input(p, "tick 150");
		assertFalse(first.m_6084_(), "shocked to death");
		assertEquals("⚡ Lecutio – lightning lances into entity.vampire.eyes! (Shocked 10s) ✧", cast(p, "lightning", 30).get(1));
		assertTrue(shocked(second));
	}

	@Test
	void theBoltStopsAtTwentyBlocksAndAtWalls() {
		ServerPlayer p = witch("BoltLucy");
		LivingEntity tooFar = summon(p, "vampire:eyes", 0, 64, 21);
		assertEquals("⚡ Lecutio – the bolt crackles into empty air. ✧", cast(p, "lecutio", 30).get(1));
		assertFalse(shocked(tooFar));
		host.input(p, "tick 160");
		host.input(p, "/setblock 0 65 4 minecraft:stone");
		LivingEntity walledOff = summon(p, "vampire:eyes", 0, 64, 6);
		assertEquals("⚡ Lecutio – the bolt crackles into empty air. ✧", cast(p, "lecutio", 30).get(1));
		assertFalse(shocked(walledOff));
	}

	@Test
	void theShockChainsThroughWater() {
		ServerPlayer p = witch("BoltSheila");
		host.input(p, "/setblock 0 64 5 minecraft:water");
		summon(p, "vampire:eyes", 0, 64, 5);
		LivingEntity near = summon(p, "vampire:eyes", 3, 64, 5);
		cast(p, "lecutio", 30);
		host.input(p, "tick 1");
		assertTrue(shocked(near));
		assertEquals(6, near.m_21223_());
	}

	@Test
	void tooLittleMagicChangesNothingAndStartsNoCooldown() {
		ServerPlayer p = witch("BoltAbby");
		LivingEntity eyes = summon(p, "vampire:eyes", 0, 64, 5);
		vars(p).magic_bar = 29;
		assertEquals(List.of("Not enough magic. ✧"), cast(p, "lecutio", 0));
		assertFalse(shocked(eyes));
		vars(p).magic_bar = 30;
		cast(p, "lecutio", 30);
		assertTrue(shocked(eyes));
	}
}
