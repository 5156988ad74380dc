/*
 * Drives protection, healing and food spells through a simulated host and checks the chat lines,
 * effects, health, hunger and cooldowns that result. Each test makes a fresh witch with witch()
 * and casts through cast(), both from UtilitySpellTest, then reads later lines with
 * host.newMessages, which gives only what arrived since the previous call. Calling newMessages
 * before a cast clears older lines out of the comparison. Time moves in "tick N" inputs, so timed
 * wards, circles and windows can be stepped to the exact tick where they end.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Arrow;

class ProtectionSpellsTest extends UtilitySpellTest {
	@Test
	void signumWarnsOfIntrudersForTenMinutes() {
		ServerPlayer p = witch("WardBonnie");
		assertEquals("Signum – a ward is drawn at 0 64 0 for 10 minutes. ✧", cast(p, "ward", 20).get(1));
		// The first tick, with only the caster near the ward, must stay silent.
		host.input(p, "tick 1");
		assertTrue(host.newMessages(p).isEmpty(), "the caster does not trip it");
		// An eyes mob one block from the ward's centre trips it on the next tick.
		LivingEntity eyes = summon(p, "vampire:eyes", 1, 64, 0);
		host.input(p, "tick 1");
		assertEquals(List.of("⚠ Your ward at 0 64 0 was tripped by entity.vampire.eyes! ✧"), host.newMessages(p));
		// After a warning the ward stays quiet for 100 ticks: 99 here give nothing, and the next
		// tick warns again.
		host.input(p, "tick 99");
		assertTrue(host.newMessages(p).isEmpty(), "it rests 5 seconds after a warning");
		host.input(p, "tick 1");
		assertEquals(1, host.newMessages(p).size());
		// From this call on no further warning arrives, so the long stretch up to the fade stays
		// quiet.
		eyes.m_146870_();
		// Ticks so far are 1 + 1 + 99 + 1 = 102, and 11897 more reach 11999. That is one short of
		// the 12000 ticks in 10 minutes, so the fade line comes only on the next tick.
		host.input(p, "tick 11897");
		assertTrue(host.newMessages(p).isEmpty());
		host.input(p, "tick 1");
		assertEquals(List.of("Your ward at 0 64 0 has faded. ✧"), host.newMessages(p));
	}

	@Test
	void signumRemoveTakesTheCastersWardsAwayForFree() {
		ServerPlayer p = witch("WardLucy");
		// Removing a ward when none exists gives a refusal line instead of an error.
		assertEquals(List.of("You have no ward to remove. ✧"), cast(p, "remove ward", 0));
		cast(p, "signum", 20);
		// The count in the line is the number of wards the caster held, here the single one just
		// drawn.
		assertEquals(List.of("Your 1 ward(s) fade away. ✧"), cast(p, "signum remove", 0));
		// A mob at the old ward's spot must raise nothing, which shows the ward is gone and not
		// just resting.
		summon(p, "vampire:eyes", 1, 64, 0);
		host.input(p, "tick 1");
		assertTrue(host.newMessages(p).isEmpty());
	}

	@Test
	void circleWeakensHostilesOnItsEdgeForThirtySeconds() {
		ServerPlayer p = witch("WardSheila");
		assertEquals("Circle – a ring of salt surrounds you for 30 seconds. Hostile creatures that cross it will burn. ✧", cast(p, "salt circle", 30).get(1));
		// The mob at distance 4 stands on the ring and the one at 1 64 1 is inside it. Only the
		// first should get the effect, at amplifier 1.
		LivingEntity onEdge = summon(p, "vampire:eyes", 4, 64, 0);
		LivingEntity inside = summon(p, "vampire:eyes", 1, 64, 1);
		host.input(p, "tick 1");
		assertEquals(1, onEdge.m_21124_(MobEffects.f_19613_).m_19564_());
		assertFalse(inside.m_21023_(MobEffects.f_19613_));
		// 1 + 598 = 599 ticks pass quietly, and the 600th tick (30 seconds) scatters the circle.
		host.input(p, "tick 598");
		assertTrue(host.newMessages(p).isEmpty());
		host.input(p, "tick 1");
		assertEquals(List.of("Your salt circle scatters. ✧"), host.newMessages(p));
	}

	@Test
	void circleRemoveDispelsItForFree() {
		ServerPlayer p = witch("WardAbby");
		assertEquals(List.of("You have no salt circle to dispel. ✧"), cast(p, "remove circle", 0));
		cast(p, "circle", 30);
		assertEquals(List.of("The salt circle scatters. ✧"), cast(p, "circle remove", 0));
		// An edge mob summoned after the dispel must stay untouched on the next tick.
		LivingEntity onEdge = summon(p, "vampire:eyes", 4, 64, 0);
		host.input(p, "tick 1");
		assertFalse(onEdge.m_21023_(MobEffects.f_19613_));
	}

	@Test
	void phasmatosVitaMakesTheNearestPlayerWhole() {
		ServerPlayer p = witch("WardGrams");
		host.input(p, "join WardCaroline");
		ServerPlayer caroline = host.server.m_6846_().m_11255_("WardCaroline");
		// Dropping the joined player to 4 health and adding an effect gives the spell something to
		// restore. The drain clears their join lines so only the spell's notice is compared.
		caroline.m_21153_(4);
		caroline.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200));
		host.newMessages(caroline);
		assertEquals("Phasmatos Vita – WardCaroline is made whole. ✧", cast(p, "stabilise", 45).get(1));
		// The target ends at 20 health with the effect gone, and gets a notice that names the
		// caster.
		assertEquals(20, caroline.m_21223_());
		assertFalse(caroline.m_21023_(MobEffects.f_19614_));
		assertEquals(List.of("WardGrams's magic makes you whole. ✧"), host.newMessages(caroline));
	}

	@Test
	void somnusHoldsATranceUntilExpergiscere() {
		ServerPlayer p = witch("WardFreya");
		assertEquals("Somnus – you sink into a deep trance. (Cast expergiscere to wake.) ✧", cast(p, "meditate", 10).get(1));
		// 100 ticks are 5 seconds; both trance effects are still on, the second at amplifier 3.
		host.input(p, "tick 100");
		assertTrue(p.m_21023_(MobEffects.f_19610_), "still blind after 5 s");
		assertEquals(3, p.m_21124_(MobEffects.f_19597_).m_19564_());
		// A second somnus is refused while the trance holds. Expergiscere removes both effects,
		// and a later expergiscere with no trance is refused.
		assertEquals(List.of("You are already in a trance. (Cast expergiscere to wake.) ✧"), cast(p, "somnus", 0));
		assertEquals(List.of("Expergiscere – you wake from the trance. ✧"), cast(p, "wake", 0));
		assertFalse(p.m_21023_(MobEffects.f_19610_));
		assertFalse(p.m_21023_(MobEffects.f_19597_));
		assertEquals(List.of("You are not in a trance. ✧"), cast(p, "expergiscere", 0));
	}

	@Test
	void aSilencedWitchCannotWakeByTheWandEither() {
		ServerPlayer p = witch("WardAmara");
		// The first trance is ended by spell. The wand is then given and sneak held for 101 ticks
		// before a new trance starts.
		cast(p, "somnus", 10);
		cast(p, "expergiscere", 0);
		host.input(p, "/give WardAmara vampire:wand");
		host.input(p, "sneak on");
		host.input(p, "tick 101");
		host.input(p, "sneak off");
		cast(p, "somnus", 10);
		// A second witch silences the first. The drain drops the silence notices, so using the
		// wand shows only the refusal.
		host.input(witch("WardQetsiyah"), "silence");
		host.newMessages(p);
		host.input(p, "use");
		assertEquals(List.of("🔇 You are silenced — you cannot cast spells! ✧"), host.newMessages(p));
		// The refusal leaves the trance in place.
		assertTrue(p.m_21023_(MobEffects.f_19610_), "still in the trance");
	}

	@Test
	void sanguisCalorClearsSlownessAndWeakness() {
		ServerPlayer p = witch("WardIngrid");
		// Two 600-tick effects go on first so the cast has something to clear. It then adds two
		// effects of 200 ticks each, 10 seconds.
		p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 600));
		p.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 600));
		assertEquals("Sanguis Calor – warmth floods your veins. ✧", cast(p, "warm blood", 15).get(1));
		assertFalse(p.m_21023_(MobEffects.f_19597_));
		assertFalse(p.m_21023_(MobEffects.f_19613_));
		assertEquals(200, p.m_21124_(MobEffects.f_19607_).m_19557_());
		assertEquals(200, p.m_21124_(MobEffects.f_19596_).m_19557_());
	}

	@Test
	void saturareFillsTheCastersHunger() {
		ServerPlayer p = witch("WardKol");
		// The cast must turn the food-data check to false and remove the effect added here.
		p.m_36324_().m_38705_(2);
		p.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 600));
		assertEquals("Saturare – your hunger is sated. ✧", cast(p, "fill hunger", 40).get(1));
		assertFalse(p.m_36324_().m_38721_());
		assertFalse(p.m_21023_(MobEffects.f_19612_));
		// No ticks have passed, so an immediate recast reports the full 60-second cooldown.
		assertEquals(List.of("Saturare (Fill Hunger) is still on cooldown. (60s remaining) ✧"), cast(p, "saturare", 0));
	}

	@Test
	void satietasFeedsEveryPlayerNear() {
		ServerPlayer p = witch("WardElijah");
		host.input(p, "join WardCaroline");
		ServerPlayer caroline = host.server.m_6846_().m_11255_("WardCaroline");
		caroline.m_36324_().m_38705_(2);
		host.newMessages(caroline);
		// The count of 2 takes in the caster as well as the joined player.
		assertEquals("Satietas – 2 players feast on your magic. ✧", cast(p, "feast", 80).get(1));
		assertFalse(caroline.m_36324_().m_38721_());
		assertEquals(List.of("WardElijah's feast fills your belly. ✧"), host.newMessages(caroline));
		assertEquals(List.of("Satietas (Feast — Fill Nearby) is still on cooldown. (120s remaining) ✧"), cast(p, "satietas", 0));
	}

	@Test
	void purgatioRemovesOnlyHarmfulEffects() {
		ServerPlayer p = witch("WardRebekah");
		// Two of the three effects count as afflictions and the third survives the cleanse, so the
		// spell sorts effects and does not clear them all.
		p.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 600));
		p.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 600));
		p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 600));
		assertEquals("Purgatio – 2 afflictions are burned away. ✧", cast(p, "cleanse", 35).get(1));
		assertFalse(p.m_21023_(MobEffects.f_19614_));
		assertFalse(p.m_21023_(MobEffects.f_19615_));
		assertTrue(p.m_21023_(MobEffects.f_19596_));
		assertEquals(List.of("Purgatio (Cleanse Effects) is still on cooldown. (30s remaining) ✧"), cast(p, "purge", 0));
	}

	@Test
	void calorVitaeHealsTenHearts() {
		ServerPlayer p = witch("WardDavina");
		// From 4 health the spell reaches 20 and adds two effects, each at amplifier 1.
		p.m_21153_(4);
		assertEquals("Calor Vitae – vital warmth knits your wounds. ✧", cast(p, "vital warmth", 50).get(1));
		assertEquals(20, p.m_21223_());
		assertEquals(1, p.m_21124_(MobEffects.f_19605_).m_19564_());
		assertEquals(1, p.m_21124_(MobEffects.f_19617_).m_19564_());
		assertEquals(List.of("Calor Vitae (Vital Warmth) is still on cooldown. (45s remaining) ✧"), cast(p, "calor vitae", 0));
	}

	@Test
	void extraherSagittaTearsOutArrowsAndThrowsThemAtTheNextFoeStruck() {
		ServerPlayer p = witch("WardMarcel");
		assertEquals(List.of("No arrows are lodged in you. ✧"), cast(p, "arrow rip", 0));
		p.m_21317_(3);
		// Tearing the arrows out sets the lodged count to 0 and opens a 10-second window in which
		// the next strike sends them back.
		assertEquals("➶ Extrahere Sagitta – you tear 3 arrows from your body. Strike a foe within 10 seconds to send them back! ✧", cast(p, "rip arrows", 300).get(1));
		assertEquals(0, p.m_21234_());
		// The mob three blocks away is attacked. One tick later three arrows exist in the world,
		// and each passes both checks on the arrow.
		summon(p, "vampire:eyes", 0, 64, 3);
		host.input(p, "attack vampire:eyes");
		host.input(p, "tick 1");
		assertEquals(List.of("➶ 3 arrows fly back at entity.vampire.eyes! ✧"), host.newMessages(p));
		List<Arrow> arrows = p.m_9236_().allEntities().stream().filter(e -> e instanceof Arrow).map(e -> (Arrow) e).toList();
		assertEquals(3, arrows.size());
		assertTrue(arrows.stream().allMatch(a -> a.m_36792_() && a.m_20184_().f_82481_ > 2.9));
		// One new arrow is lodged so that the cooldown line answers, not the no-arrows refusal.
		p.m_21317_(1);
		assertEquals(List.of("Extrahere Sagitta (Arrow Rip) is still on cooldown. (10s remaining) ✧"), cast(p, "extrahere sagitta", 0));
		// After 200 ticks the cooldown is over and magic is set to 500. A second rip is then left
		// unused, and 200 more ticks (the 10-second window) end with the arrows falling.
		host.input(p, "tick 200");
		vars(p).magic_bar = 500;
		cast(p, "arrow rip", 300);
		host.input(p, "tick 200");
		assertEquals(List.of("The torn arrows fall to the ground. ✧"), host.newMessages(p));
	}

	@Test
	void tooLittleMagicChangesNothing() {
		ServerPlayer p = witch("WardHope");
		p.m_21153_(4);
		// 49 is one short of the 50 passed when calor vitae succeeds, and the refusal must leave
		// health at 4.
		vars(p).magic_bar = 49;
		assertEquals(List.of("Not enough magic. ✧"), cast(p, "calor vitae", 0));
		assertEquals(4, p.m_21223_());
	}
}
