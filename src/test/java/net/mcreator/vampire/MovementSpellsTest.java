/*
 * Checks the movement spells. Ventus and Movere push creatures along the witch's southward view,
 * and Fulmen Saltus launches the caster. Tempus Lentum slows creatures within reach and speeds the
 * caster for 10 s before a cooldown. Results are read from velocities and effect amplifiers after
 * each cast.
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
import net.minecraft.world.entity.LivingEntity;

class MovementSpellsTest extends UtilitySpellTest {
	@Test
	void ventusPushesWhatIsAheadInTheLookDirection() {
		ServerPlayer p = witch("MoveBonnie");
		LivingEntity ahead = summon(p, "vampire:eyes", 0, 64, 3);
		LivingEntity behind = summon(p, "vampire:eyes", 0, 64, -3);
		assertEquals("Ventus – a gust sweeps 1 creatures before you. ✧", cast(p, "wind", 15).get(1));
		// Only the creature in front moves: 1.5 along the view, and 0 for the one behind.
		assertEquals(1.5, ahead.m_20184_().f_82481_, 1e-6);
		assertEquals(0, behind.m_20184_().f_82481_, 1e-6);
	}

	@Test
	void movereShovesTheCreatureInSight() {
		ServerPlayer p = witch("MoveLucy");
		// Nothing stands in sight, so the spell is refused and cast is given 0.
		assertEquals(List.of("Movere needs a creature in your sight. ✧"), cast(p, "movere", 0));
		LivingEntity eyes = summon(p, "vampire:eyes", 0, 64, 4);
		assertEquals("Movere – you shove entity.vampire.eyes away. ✧", cast(p, "movere", 10).get(1));
		assertEquals(1.5, eyes.m_20184_().f_82481_, 1e-6);
		assertEquals(0.4, eyes.m_20184_().f_82480_, 1e-6);
	}

	@Test
	void fulmenSaltusLaunchesTheCasterWithSlowFalling() {
		ServerPlayer p = witch("MoveSheila");
		assertEquals("Fulmen Saltus – you vault into the sky! ✧", cast(p, "leap", 30).get(1));
		// The caster gets an upward speed of 2.0 and 200 ticks (10 s) of slow falling.
		assertEquals(2.0, p.m_20184_().f_82480_, 1e-9);
		assertEquals(200, p.m_21124_(MobEffects.f_19591_).m_19557_());
		assertEquals(List.of("Fulmen Saltus (Magical Leap) is still on cooldown. (12s remaining) ✧"), cast(p, "vault", 0));
	}

	@Test
	void tempusLentumSlowsEverythingNearForTenSecondsAndHastensTheCaster() {
		ServerPlayer p = witch("MoveAbby");
		LivingEntity near = summon(p, "vampire:eyes", 3, 64, 0);
		assertEquals("Tempus Lentum – time thickens around you for 10 seconds. ✧", cast(p, "slow time", 55).get(1));
		assertEquals(4, near.m_21124_(MobEffects.f_19597_).m_19564_());
		assertTrue(near.m_21023_(MobEffects.f_19599_));
		assertEquals(1, p.m_21124_(MobEffects.f_19596_).m_19564_());
		assertEquals(1, p.m_21124_(MobEffects.f_19598_).m_19564_());
		LivingEntity comer = summon(p, "vampire:eyes", -3, 64, 0);
		// The area keeps working, so a creature arriving after the cast is slowed within 20 ticks.
		// One arriving after 200 ticks (10 s) is not.
		host.input(p, "tick 20");
		assertTrue(comer.m_21023_(MobEffects.f_19597_), "whoever comes near is slowed too");
		host.input(p, "tick 180");
		LivingEntity late = summon(p, "vampire:eyes", 0, 64, 3);
		host.input(p, "tick 20");
		assertFalse(late.m_21023_(MobEffects.f_19597_), "over after 10 s");
		// 220 ticks (11 s) after the cast, 29 s of cooldown remain.
		assertEquals(List.of("Tempus Lentum (Slow Time) is still on cooldown. (29s remaining) ✧"), cast(p, "tempus lentum", 0));
	}

	@Test
	void tooLittleMagicChangesNothing() {
		ServerPlayer p = witch("MoveGrams");
		vars(p).magic_bar = 29;
		// 29 is one below Fulmen Saltus's 30, so the caster stays still.
		assertEquals(List.of("Not enough magic. ✧"), cast(p, "fulmen saltus", 0));
		assertEquals(0, p.m_20184_().f_82480_, 1e-9);
	}
}
