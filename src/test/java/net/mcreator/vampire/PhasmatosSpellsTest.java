/*
 * Checks the phasmatos spells spoken as chat. These are mass spells that hit every creature around
 * the witch, wards and healing that reach allies, a southward blink that stops at walls, and a
 * ring of fire that holds creatures on their side for fifteen seconds. Targeted mass spells that
 * need someone in sight are checked too. Creatures are cleared and resummoned before each check,
 * and results are read from magic, messages, effects, health, velocity and position.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import net.mcreator.vampire.entity.EyesEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.Host;

class PhasmatosSpellsTest {
	private Host host = Host.start();

	/**
	 * Sets the magic only after the grant and one tick, then drops the messages so far.
	 */
	private ServerPlayer witch(String name, double magic) {
		ServerPlayer p = host.join(name, 4, true);
		host.input(p, "/advancement grant " + name + " only vampire:bloodline_knowledge");
		host.input(p, "tick 1");
		vars(p).magic_bar = magic;
		host.newMessages(p);
		return p;
	}

	// Fresh monsters at the blocks given as x, z pairs (y 64); the witch stands at 0.5 64 0.5 looking south (+z).
	private List<EyesEntity> mobs(ServerPlayer p, int... xz) {
		// Removes every Eyes within 64 blocks first, so no creature from an earlier spell is
		// counted again.
		p.m_9236_().m_45976_(EyesEntity.class, p.m_20191_().m_82400_(64)).forEach(e -> e.m_146870_());
		for (int i = 0; i < xz.length; i += 2)
			host.input(p, "/summon vampire:eyes " + xz[i] + " 64 " + xz[i + 1]);
		host.newMessages(p);
		// The list is queried anew, and callers take its first entry as the creature summoned
		// first.
		return p.m_9236_().m_45976_(EyesEntity.class, p.m_20191_().m_82400_(64));
	}

	private static Predicate<LivingEntity> effect(MobEffect effect, int amplifier) {
		// Matches only if the effect is present at exactly this amplifier; a stronger or weaker
		// one fails.
		return e -> e.m_21023_(effect) && e.m_21124_(effect).m_19564_() == amplifier;
	}

	private static Predicate<LivingEntity> moving(double x, double y, double z) {
		// Matches a velocity within 1e-9 of the given vector.
		return e -> e.m_20184_().m_82546_(new Vec3(x, y, z)).m_82553_() < 1e-9;
	}

	@Test
	void massSpellsStrikeEveryCreatureAround() {
		ServerPlayer p = witch("Cassia", 2000);
		p.m_21153_(5);
		// what each spell does to the creature in sight (south) and the one beside the witch (east)
		record Spell(String words, double cost, String said, Predicate<LivingEntity> inSight, Predicate<LivingEntity> beside) {
		}
		// Each spell lists its words, exact magic cost, a phrase the messages must contain, and
		// checks for both creatures. A null beside check reuses the in-sight one.
		List<Spell> spells = List.of(
				new Spell("phasmatos glacies", 45, "envelops 2 entities", effect(MobEffects.f_19597_, 5).and(effect(MobEffects.f_19613_, 2)).and(e -> e.m_21223_() == 6), null),
				new Spell("phasmatos tribum", 50, "mass agony strikes 2", effect(MobEffects.f_19613_, 3).and(effect(MobEffects.f_19604_, 0)).and(effect(MobEffects.f_19597_, 2)), null),
				new Spell("phasmatos somnum", 48, "2 creatures fall", effect(MobEffects.f_19597_, 6).and(effect(MobEffects.f_19610_, 0)).and(effect(MobEffects.f_19620_, 0)).and(effect(MobEffects.f_19613_, 3)), null),
				new Spell("phasmatos silence", 65, "Grand Silence", effect(MobEffects.f_19613_, 2).and(effect(MobEffects.f_19597_, 1)), null),
				new Spell("phasmatos motus", 38, "launches 2", moving(0, 0.7, 2.8), moving(2.8, 0.7, 0)),
				new Spell("phasmatos pullum", 42, "2 entities dragged inward", moving(0, 0.5, -2.2).and(effect(MobEffects.f_19597_, 4)), moving(-2.2, 0.5, 0)),
				new Spell("phasmatos aeris", 55, "hurls 2", moving(0, 1.8, 2.0), moving(2.0, 1.8, 0)),
				new Spell("phasmatos exspiravit", 45, "2 entities are bound", effect(MobEffects.f_19597_, 10), null),
				new Spell("phasmatos root", 40, "vine prison", effect(MobEffects.f_19597_, 10).and(effect(MobEffects.f_19613_, 3)).and(effect(MobEffects.f_19614_, 1)).and(effect(MobEffects.f_19603_, 128)), e -> !e.m_21023_(MobEffects.f_19597_)),
				new Spell("phasmatos tenebris", 60, "spreading to 1 nearby", effect(MobEffects.f_19614_, 2).and(effect(MobEffects.f_19613_, 3)).and(effect(MobEffects.f_19615_, 1)).and(e -> e.m_21223_() == 6), null),
				new Spell("phasmatos sanguinem", 50, "Drained 2 entities for 8.0♥", e -> e.m_21223_() == 2, null),
				new Spell("phasmatos mortem", 70, "2 entities struck for 20 damage", e -> !e.m_6084_(), null),
				new Spell("phasmatos weaken", 42, "2 entities sapped", effect(MobEffects.f_19613_, 4).and(effect(MobEffects.f_19599_, 3)), null),
				new Spell("phasmatos slow", 40, "2 entities frozen in place", effect(MobEffects.f_19597_, 6).and(effect(MobEffects.f_19603_, 128)), null),
				new Spell("phasmatos blind", 38, "2 entities have their senses shattered", effect(MobEffects.f_19610_, 1).and(effect(MobEffects.f_19604_, 0)), null));
		for (Spell spell : spells) {
			// Each spell gets fresh creatures 3 blocks south and 3 blocks east of the witch, and
			// the bar must drop by exactly the listed cost.
			List<EyesEntity> mobs = mobs(p, 0, 3, 3, 0);
			EyesEntity inSight = mobs.get(0), beside = mobs.get(1);
			double before = vars(p).magic_bar;
			host.input(p, spell.words());
			assertEquals(before - spell.cost(), vars(p).magic_bar, spell.words());
			assertTrue(String.join("\n", host.newMessages(p)).contains(spell.said()), spell.words());
			assertTrue(spell.inSight().test(inSight), spell.words());
			// Spells that push give the east creature its own velocity, pointing east instead of
			// south. For example, motus sends south at (0, 0.7, 2.8) and east at (2.8, 0.7, 0),
			// while pullum points back toward the witch.
			assertTrue((spell.beside() == null ? spell.inSight() : spell.beside()).test(beside), spell.words());
		}
		// The caster began at 5, and sanguinem drained two creatures for 8 in all, giving 13.
		assertEquals(13, p.m_21223_(), "the life siphon healed 4 per creature");
		assertTrue(effect(MobEffects.f_19596_, 1).test(p), "time crawl speeds the caster");
	}

	@Test
	void wardsHealingAndFarBlinkActOnTheCasterAndAllies() {
		ServerPlayer p = witch("Seraphine", 500);
		ServerPlayer ally = host.join("Thaddeus", 0, false);
		host.newMessages(ally);
		// Both start at 1 health so the heal's amounts show: the caster is filled to 20 and the
		// ally rises by 12 to 13.
		p.m_21153_(1);
		ally.m_21153_(1);
		host.input(p, "phasmatos manet");
		assertTrue(effect(MobEffects.f_19606_, 3).and(effect(MobEffects.f_19617_, 3)).and(effect(MobEffects.f_19607_, 0)).and(effect(MobEffects.f_19605_, 1)).test(p));
		assertTrue(effect(MobEffects.f_19606_, 1).and(effect(MobEffects.f_19617_, 1)).test(ally));
		host.input(p, "phasmatos heal");
		assertEquals(20, p.m_21223_());
		assertEquals(13, ally.m_21223_());
		assertTrue(effect(MobEffects.f_19605_, 2).test(p));
		assertEquals(List.of("🛡 The Iron Ward shelters you too! ✧", "✨ A mending aura washes over you! ✧"), host.newMessages(ally));
		host.input(p, "phasmatos transire");
		// Transire moves the witch 40 blocks south, from 0.5 to 40.5.
		assertEquals(40.5, p.m_20189_(), 1e-6);
		// The three casts cost 175 together, leaving 325.
		assertEquals(500 - 60 - 55 - 60, vars(p).magic_bar);
	}

	@Test
	void farBlinkStopsShortOfAWall() {
		ServerPlayer p = witch("Isolde", 100);
		host.input(p, "/setblock 0 65 20 minecraft:stone");
		host.input(p, "phasmatos transire");
		// The stone at z 20 stops the blink at z 19, short of the wall.
		assertEquals(19, p.m_20189_(), 1e-6);
	}

	// The ring keeps creatures on the side they stand: outsiders are pushed back out and burned, insiders nudged in.
	@Test
	void fireRingHoldsItsBoundaryForFifteenSeconds() {
		ServerPlayer p = witch("Mirabel", 100);
		// The creatures end up 4.7 and 3.3 blocks east of the witch, on either side of the ring's
		// edge.
		List<EyesEntity> mobs = mobs(p, 5, 0, 3, 0);
		EyesEntity outside = mobs.get(0), inside = mobs.get(1);
		outside.m_6034_(5.2, 64, 0.5);
		inside.m_6034_(3.8, 64, 0.5);
		host.input(p, "phasmatos incendia");
		assertEquals(List.of("✦ Magic Used: 55.0 ✧ Remaining: 45 ✧", "🔥🔥 Phasmatos Incendia — a ring of unbreakable fire erupts around you! ✧",
				"The barrier will burn for 15 seconds. No entity may pass through the flames."), host.newMessages(p));
		host.input(p, "tick 1");
		assertTrue(outside.m_20184_().f_82479_ > 0.35, "pushed away from the ring");
		assertTrue(inside.m_20184_().f_82479_ < 0, "nudged toward the centre");
		assertEquals(9, inside.m_21223_(), "caught in the flames as they rose");
		assertEquals(9, outside.m_21223_(), "burned by the flames it came near");
		// Velocity is zeroed before each wait, so any motion seen afterwards comes from the ring
		// on those ticks.
		outside.m_20334_(0, 0, 0);
		// 1 + 297 = 298 ticks after the cast the ring still pushes. One tick later nothing moves.
		host.input(p, "tick 297");
		assertTrue(outside.m_20184_().f_82479_ > 0, "still burning on the last tick");
		outside.m_20334_(0, 0, 0);
		host.input(p, "tick 1");
		assertTrue(moving(0, 0, 0).test(outside), "the ring has gone out");
		host.input(p, "phasmatos incendia");
		assertTrue(host.newMessages(p).isEmpty(), "45 s cooldown");
	}

	@Test
	void targetedMassSpellsNeedSomeoneInSight() {
		ServerPlayer p = witch("Ottilie", 150);
		// The only creature stands east, outside the witch's view.
		mobs(p, 3, 0);
		host.input(p, "phasmatos tenebris");
		assertEquals("No target found for the plague. ✧", host.newMessages(p).get(1));
		host.input(p, "phasmatos root");
		assertEquals(1, host.newMessages(p).size(), "only the magic line: nothing in sight to root");
		// Tenebris and root were still charged: 150 − 60 − 40 = 50, which is below mortem's 70.
		host.input(p, "phasmatos mortem");
		assertEquals(List.of("Not enough magic. ✧"), host.newMessages(p));
	}
}
