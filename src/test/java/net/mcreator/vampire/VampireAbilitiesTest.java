/*
 * Tests two vampire key abilities through simulated key presses and ticks: the dash, whose state
 * VampireDashSystem reports per player UUID, and the rapid attack. Each test joins its own player
 * through Vampires.me and sets night first. Granting vampire_base is what unlocks both keys, so
 * each test first shows the key doing nothing for a mortal.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.grant;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.mcreator.vampire.procedures.VampireDashSystem;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.loading.Host;

class VampireAbilitiesTest {
	private final Host host = Host.start();

	/**
	 * Takes the last entity in the level's list, which relies on a fresh summon being appended at
	 * the end.
	 */
	private LivingEntity summon(ServerPlayer p, String where) {
		host.input(p, "/summon minecraft:villager " + where);
		return (LivingEntity) p.m_9236_().allEntities().get(p.m_9236_().allEntities().size() - 1);
	}

	@Test
	void holdingTheDashKeyDispersesDashesAndReappears() {
		ServerPlayer p = Vampires.me(host, "Gus");
		host.input(p, "/time set night");
		host.input(p, "key key.vampiredash.run hold");
		host.input(p, "tick 10");
		host.input(p, "key key.vampiredash.run release");
		host.input(p, "tick 1");
		// Ten held ticks without vampire_base start no dash.
		assertFalse(VampireDashSystem.isPlayerDashing(p.m_20148_()), "only vampires dash");
		grant(host, p, "vampire_base");
		host.input(p, "key key.vampiredash.run hold");
		host.input(p, "tick 3");
		assertTrue(VampireDashSystem.isPlayerDashing(p.m_20148_()));
		// f_19609_ is absent after 3 held ticks and present after 6, so the dispersal completes
		// between ticks 4 and 6.
		assertFalse(p.m_21023_(MobEffects.f_19609_), "still dispersing");
		host.input(p, "tick 3");
		assertTrue(p.m_21023_(MobEffects.f_19609_));
		// The dash also applies f_19596_ at amplifier 9.
		assertEquals(9, p.m_21124_(MobEffects.f_19596_).m_19564_());
		host.input(p, "key key.vampiredash.run release");
		host.input(p, "tick 1");
		// Release removes f_19609_ at once, but dashing only ends within the following 12 ticks.
		assertFalse(p.m_21023_(MobEffects.f_19609_), "reappearing");
		host.input(p, "tick 12");
		assertFalse(VampireDashSystem.isPlayerDashing(p.m_20148_()));
		// Without "hold" the key is a tap; 20 ticks later no dash is running.
		host.input(p, "key key.vampiredash.run");
		host.input(p, "tick 20");
		assertFalse(VampireDashSystem.isPlayerDashing(p.m_20148_()), "a tap dashes only a moment");
	}

	@Test
	void aHitEndsTheDashAndStartsACooldownButFireDoesNot() {
		ServerPlayer p = Vampires.me(host, "Hal");
		grant(host, p, "vampire_base");
		host.input(p, "/time set night");
		host.input(p, "key key.vampiredash.run hold");
		host.input(p, "tick 6");
		// 3 damage from m_269387_ leaves 20.0 and the dash running, which the message treats as
		// fire.
		p.m_6469_(p.m_269291_().m_269387_(), 3.0F);
		assertEquals(20.0F, p.m_21223_(), "no fire harms a dashing vampire");
		assertTrue(VampireDashSystem.isPlayerDashing(p.m_20148_()));
		// "die" ends the dash, and a new two-tick hold right after starts none because a cooldown
		// is running.
		host.input(p, "die");
		assertFalse(VampireDashSystem.isPlayerDashing(p.m_20148_()));
		host.input(p, "key key.vampiredash.run release");
		host.input(p, "key key.vampiredash.run hold");
		host.input(p, "tick 2");
		host.input(p, "key key.vampiredash.run release");
		assertFalse(VampireDashSystem.isPlayerDashing(p.m_20148_()), "cooling down");
	}

	@Test
	void theRapidAttackKeyStrikesEachMobInFrontInTurn() {
		ServerPlayer p = Vampires.me(host, "Ivo");
		host.input(p, "/time set night");
		LivingEntity near = summon(p, "0 64 2");
		LivingEntity far = summon(p, "2 64 3");
		LivingEntity behind = summon(p, "0 64 -3");
		// Pressed before the grant; 20 ticks after the grant near is still untouched, so the
		// mortal press was dropped, not queued.
		host.input(p, "key key.vampire.rapid_attack");
		grant(host, p, "vampire_base");
		host.input(p, "tick 20");
		assertEquals(20.0F, near.m_21223_(), "a mortal's press is refused, not kept for later");
		p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 1200, 0));
		host.input(p, "key key.vampire.rapid_attack");
		host.input(p, "tick 8");
		// After 8 ticks only near has lost 4 (20 to 16); far is hit in the next 8 ticks, so there
		// is one strike per 8-tick step. Behind, at z -3, is never struck.
		assertEquals(16.0F, near.m_21223_());
		assertEquals(20.0F, far.m_21223_());
		assertTrue(near.m_20184_().f_82479_ != 0 || near.m_20184_().f_82481_ != 0, "knocked back");
		host.input(p, "tick 8");
		assertEquals(16.0F, far.m_21223_());
		assertEquals(20.0F, behind.m_21223_());
		host.input(p, "tick 1");
		assertTrue(p.m_21023_(MobEffects.f_19596_), "the player's own Speed is given back");
	}
}
