/*
 * Casts the sensing and concealment spells and checks the line each reports, the effects and
 * durations they set, and their cooldowns. It relies on witch, cast and summon from
 * UtilitySpellTest. Durations are in ticks at 20 per second, so 600 ticks are the 30 seconds that
 * Velum's line states.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

class SenseSpellsTest extends UtilitySpellTest {
	@Test
	void velumHidesTheCasterForThirtySeconds() {
		ServerPlayer p = witch("SenseBonnie");
		assertEquals("Velum – a veil folds around you. (Invisibility 30s) ✧", cast(p, "invisibility", 25).get(1));
		assertEquals(600, p.m_21124_(MobEffects.f_19609_).m_19557_());
		// No ticks pass, so the full 30-second cooldown is reported.
		assertEquals(List.of("Velum (Invisibility) is still on cooldown. (30s remaining) ✧"), cast(p, "velum", 0));
	}

	@Test
	void revelatioStripsInvisibilityNearby() {
		ServerPlayer p = witch("SenseLucy");
		// The mob is hidden first. The cast must strip that effect, leave another in its place and
		// count 1 creature.
		LivingEntity eyes = summon(p, "vampire:eyes", 5, 64, 5);
		eyes.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 600));
		assertEquals("Revelatio – 1 hidden creatures are laid bare! ✧", cast(p, "reveal", 20).get(1));
		assertFalse(eyes.m_21023_(MobEffects.f_19609_));
		assertTrue(eyes.m_21023_(MobEffects.f_19619_));
	}

	@Test
	void imagoBoomsSomewhereNearby() {
		ServerPlayer p = witch("SenseSheila");
		// The explosion spot varies, so a pattern captures its x and z, each of which must be
		// within 8 of 0.
		Matcher m = Pattern.compile("Imago – a false explosion booms at (-?\\d+) 64 (-?\\d+)\\. ✧").matcher(cast(p, "decoy", 12).get(1));
		assertTrue(m.matches());
		assertTrue(Math.abs(Integer.parseInt(m.group(1))) <= 8 && Math.abs(Integer.parseInt(m.group(2))) <= 8);
	}

	@Test
	void obscuraBlindsTheCasterAndEveryoneNear() {
		ServerPlayer p = witch("SenseAbby");
		LivingEntity eyes = summon(p, "vampire:eyes", 4, 64, 0);
		assertEquals("Obscura – darkness swallows you and 1 others. ✧", cast(p, "obscura", 22).get(1));
		// 200 ticks are 10 seconds, and the nearby mob, counted as 1 other, is blinded too.
		assertEquals(200, p.m_21124_(MobEffects.f_19610_).m_19557_());
		assertTrue(eyes.m_21023_(MobEffects.f_19610_));
	}

	@Test
	void fragorBangs() {
		ServerPlayer p = witch("SenseGrams");
		assertEquals("Fragor – a deafening bang cracks the air! ✧", cast(p, "bang", 8).get(1));
	}

	@Test
	void silentiumLociBlindsAndConfusesOthersNearby() {
		ServerPlayer p = witch("SenseFreya");
		LivingEntity eyes = summon(p, "vampire:eyes", 4, 64, 0);
		// The caster is spared here: the mob gets both effects, and the caster lacks the checked
		// one.
		assertEquals("Silentium Loci – 1 creatures lose sight and sense. ✧", cast(p, "silence area", 18).get(1));
		assertTrue(eyes.m_21023_(MobEffects.f_19610_));
		assertTrue(eyes.m_21023_(MobEffects.f_19604_));
		assertFalse(p.m_21023_(MobEffects.f_19610_));
	}

	@Test
	void echoSoundsAhead() {
		ServerPlayer p = witch("SenseIngrid");
		assertEquals("Echo – a hollow sound rolls out ahead of you. ✧", cast(p, "echo", 5).get(1));
	}

	@Test
	void sensumTellsDistanceAndDirectionOfTheNearest() {
		ServerPlayer p = witch("SenseKol");
		// With nothing within 32 blocks, the empty reading comes back.
		assertEquals("Sensum – you sense nothing within 32 blocks. ✧", cast(p, "sense", 10).get(1));
		summon(p, "vampire:eyes", 0, 64, 10);
		// The mob at 0 64 10 is 10 blocks off along positive z, which is south. It is nearer than
		// the one 20 away on x, so only it is named.
		summon(p, "vampire:eyes", -20, 64, 0);
		assertEquals("Sensum – entity.vampire.eyes, 10 blocks to the south. ✧", cast(p, "sensum", 10).get(1));
	}

	@Test
	void oculusGivesNightVisionForAMinute() {
		ServerPlayer p = witch("SenseElijah");
		assertEquals("Oculus – your eyes pierce the dark. (Night Vision 60s) ✧", cast(p, "night vision", 12).get(1));
		// 1200 ticks are 60 seconds.
		assertEquals(1200, p.m_21124_(MobEffects.f_19611_).m_19557_());
	}

	@Test
	void locatioGivesThePlayerInSightsPosition() {
		ServerPlayer p = witch("SenseRebekah");
		// With no other player present the cast is refused. The player who joins, standing at 0 64
		// 2, is then reported.
		assertEquals(List.of("Locatio needs a player in your sight. ✧"), cast(p, "locate", 0));
		host.input(p, "join SenseCaroline");
		assertEquals("Locatio – SenseCaroline stands at 0 64 2. ✧", cast(p, "locatio", 18).get(1));
	}

	@Test
	void vulneraListsTheBadlyHurt() {
		ServerPlayer p = witch("SenseDavina");
		LivingEntity hurt = summon(p, "vampire:eyes", 3, 64, 0);
		summon(p, "vampire:eyes", -3, 64, 0);
		// Only the mob set to 3 of 10 health is listed; the unhurt one is left out.
		hurt.m_21153_(3);
		assertEquals("Vulnera – wounded: entity.vampire.eyes (3/10) ✧", cast(p, "sense wounds", 8).get(1));
	}

	@Test
	void memoriaRecallsTheLastSpellWithoutReplacingIt() {
		ServerPlayer p = witch("SenseMarcel");
		// With no spell cast yet, Memoria is refused. After Oculus, a second Memoria still names
		// Oculus, so Memoria is not itself recorded as the last spell.
		assertEquals(List.of("You have cast nothing yet. ✧"), cast(p, "memoria", 0));
		cast(p, "oculus", 12);
		assertEquals("Memoria – your last spell was Oculus (Night Vision). ✧", cast(p, "remember spell", 2).get(1));
		assertEquals("Memoria – your last spell was Oculus (Night Vision). ✧", cast(p, "memoria", 2).get(1));
	}

	@Test
	void tooLittleMagicChangesNothingAndStartsNoCooldown() {
		ServerPlayer p = witch("SenseHope");
		// 24 is one short of the 25 passed for velum. The refusal must add no effect, and the cast
		// at 25 then goes through, which shows no cooldown was started.
		vars(p).magic_bar = 24;
		assertEquals(List.of("Not enough magic. ✧"), cast(p, "velum", 0));
		assertFalse(p.m_21023_(MobEffects.f_19609_));
		vars(p).magic_bar = 25;
		cast(p, "velum", 25);
	}
}
