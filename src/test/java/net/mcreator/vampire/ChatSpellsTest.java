/*
 * Checks the spells a witch casts by speaking their words in chat: single-target spells on the
 * creature in front of her, area and self spells, and the ways a cast is refused. Each witch is a
 * fresh player granted bloodline_knowledge with a set magic_bar. mob replaces every eyes entity
 * nearby with one placed where the test needs it. A cast is judged by the change in magic_bar, the
 * message lines sent and the state of the target, checked through the effect and moving
 * predicates. JUnit builds a new instance, and so a new Host, for each test method.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import net.mcreator.vampire.entity.EyesEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.Host;

class ChatSpellsTest {
	private Host host = Host.start();

	// Spell cooldowns run on the wall clock per player, so every test casts as its own witch.
	private ServerPlayer witch(String name, double magic) {
		ServerPlayer p = host.join(name, 4, true);
		// bloodline_knowledge is what gives the words power, and refusals shows a player without
		// it being turned away.
		host.input(p, "/advancement grant " + name + " only vampire:bloodline_knowledge");
		host.input(p, "tick 1");
		vars(p).magic_bar = magic;
		host.newMessages(p);
		return p;
	}

	// A fresh monster at the block (x, 64, z); the witch stands at 0.5 64 0.5 looking south (+z).
	private EyesEntity mob(ServerPlayer p, int x, int z) {
		// Every eyes entity within 64 blocks is removed first, so get(0) after the summon can only
		// be the new one.
		p.m_9236_().m_45976_(EyesEntity.class, p.m_20191_().m_82400_(64)).forEach(e -> e.m_146870_());
		host.input(p, "/summon vampire:eyes " + x + " 64 " + z);
		host.newMessages(p);
		return p.m_9236_().m_45976_(EyesEntity.class, p.m_20191_().m_82400_(64)).get(0);
	}

	private static Predicate<LivingEntity> effect(MobEffect effect, int amplifier) {
		// The effect must be present and the level read by m_19564_ must equal amplifier exactly,
		// so a stronger or weaker application fails.
		return e -> e.m_21023_(effect) && e.m_21124_(effect).m_19564_() == amplifier;
	}

	private static Predicate<LivingEntity> moving(double x, double y, double z) {
		// Accepts the entity when the vector m_20184_ returns lies within 1e-9 of the given one.
		return e -> e.m_20184_().m_82546_(new Vec3(x, y, z)).m_82553_() < 1e-9;
	}

	@Test
	void spellsOnTheCreatureInSightCostMagicAndTakeEffect() {
		ServerPlayer p = witch("Lenore", 1000);
		// cost is a double, so it prints with a decimal point, as in Magic Used: 25.0.
		record Spell(String words, double cost, String said, Predicate<LivingEntity> effect) {
		}
		List<Spell> spells = List.of(
				new Spell("tribum", 25, "Phasmatos Tribum – you channel raw agony", effect(MobEffects.f_19613_, 2).and(effect(MobEffects.f_19604_, 0))),
				new Spell("incendia", 18, "Incendia – flames erupt", e -> e.m_21223_() == 5),
				new Spell("somnum", 22, "Phasmatos Somnum – magical slumber", effect(MobEffects.f_19597_, 4).and(effect(MobEffects.f_19610_, 0))),
				new Spell("motus", 12, "Phasmatos Motus – telekinetic push", moving(0, 0.4, 1.2)),
				new Spell("pullum", 14, "Phasmatos Pullum – telekinetic pull", moving(0, 0.3, -1.1)),
				new Spell("exspiravit", 20, "Phasmatos Exspiravit – your magic binds", effect(MobEffects.f_19597_, 5)),
				new Spell("root", 20, "Roots of magic hold your target still", effect(MobEffects.f_19597_, 5)),
				new Spell("tenebris", 30, "Ad Tenebris – dark magic corrupts", effect(MobEffects.f_19614_, 1).and(effect(MobEffects.f_19613_, 2))),
				new Spell("sanguinem", 18, "Ad Sanguinem – life drained", e -> e.m_21223_() == 4),
				new Spell("mortem", 25, "Ad Mortem – lethal magical force", e -> !e.m_6084_()),
				new Spell("weaken", 18, "Your spell weakens the target", effect(MobEffects.f_19613_, 3)),
				new Spell("blind", 15, "Darkness clouds your target's vision", effect(MobEffects.f_19610_, 0)),
				new Spell("slow", 12, "Your spell slows the target", effect(MobEffects.f_19597_, 2)));
		// The costs add up to 249, so 1000 pays for all thirteen casts and ends at 751.
		for (Spell spell : spells) {
			// Each spell gets a fresh target, because mortem leaves it dead and other spells leave
			// effects or motion behind.
			EyesEntity target = mob(p, 0, 3);
			double before = vars(p).magic_bar;
			host.input(p, spell.words());
			List<String> said = host.newMessages(p);
			assertEquals(before - spell.cost(), vars(p).magic_bar, spell.words());
			// Remaining is cast to int, so after tribum 975.0 shows as 975.
			assertEquals("✦ Magic Used: " + spell.cost() + " ✧ Remaining: " + (int) vars(p).magic_bar + " ✧", said.get(0));
			assertTrue(said.get(1).contains(spell.said()), said.toString());
			assertTrue(spell.effect().test(target), spell.words());
		}
		// Nothing else must be said after the last spell.
		assertTrue(host.newMessages(p).isEmpty());
	}

	@Test
	void backlashHealingAndBlinkDependOnTheCaster() {
		ServerPlayer p = witch("Ophelia", 1000);
		mob(p, 0, 3);
		host.input(p, "ad tenebris");
		// A new witch below level 3 is struck back by ad tenebris.
		assertTrue(host.newMessages(p).contains("⚠ Dark Magic Backlash! ✧"), "below level 3 dark magic strikes back");
		p.m_21153_(10);
		mob(p, 0, 3);
		host.input(p, "drain");
		// drain takes the value set to 10 just before up to 13, and heal then brings it to 20.
		assertEquals(13, p.m_21223_());
		host.input(p, "heal");
		assertEquals(20, p.m_21223_());
		assertTrue(effect(MobEffects.f_19605_, 1).test(p));
		host.newMessages(p);
		// transire is refused at the new witch's level, and level 3 is set right after.
		host.input(p, "transire");
		assertEquals(List.of("Blink requires witch level 3. ✧"), host.newMessages(p));
		vars(p).witch_level = 3;
		host.input(p, "blink");
		// Blink moves the player 12 blocks south from the eyes to z 12.5. transire then falls
		// under the same cooldown and leaves z at 12.5.
		assertEquals(0, p.m_20182_().m_82554_(new Vec3(0.5, 64 + p.m_20192_(), 12.5)), 1e-5, "12 blocks on from the eyes");
		host.input(p, "transire");
		assertEquals(12.5, p.m_20189_(), "on cooldown");
	}

	@Test
	void areaAndSelfSpells() {
		ServerPlayer p = witch("Morgana", 1000);
		// near is 4 blocks east and far is 12 blocks south, so glacies reaches near and not far.
		EyesEntity near = mob(p, 4, 0);
		host.input(p, "/summon vampire:eyes 0 64 12");
		host.newMessages(p);
		EyesEntity far = p.m_9236_().m_45976_(EyesEntity.class, p.m_20191_().m_82400_(64)).stream().filter(e -> e != near).findFirst().get();
		host.input(p, "glacies");
		assertTrue(effect(MobEffects.f_19597_, 4).test(near));
		assertFalse(far.m_21023_(MobEffects.f_19597_), "out of reach");
		host.input(p, "aeris");
		// aeris and then repel each leave near with their own motion, while far does not move.
		assertTrue(moving(1.5, 0.6, 0).test(near));
		host.input(p, "repel");
		assertTrue(moving(2.7, 1.0, 0).test(near));
		assertTrue(moving(0, 0, 0).test(far));
		host.input(p, "manet");
		assertTrue(effect(MobEffects.f_19606_, 1).and(effect(MobEffects.f_19617_, 2)).test(p));
		// The four costs in casting order, 20, 30, 15 and 28, leave 907.
		assertEquals(1000 - 20 - 30 - 15 - 28, vars(p).magic_bar);
		// The cost lines are filtered out so that only each spell's own line is compared, in
		// casting order.
		assertEquals(List.of("❄ Glacies – a wave of frost bursts outward! ✧", "💥 Phasmatos Aeris – a shockwave erupts! ✧", "⚡ Repulsion field activated. ✧", "🛡 Phasmatos Manet – a shimmering barrier! ✧"),
				host.newMessages(p).stream().filter(s -> !s.startsWith("✦ Magic Used")).toList());
	}

	@Test
	void refusals() {
		ServerPlayer stranger = host.join("Barnaby", 4, true);
		host.newMessages(stranger);
		host.input(stranger, "glacies");
		// A player without lineage gets only the refusal, not even the chat line.
		assertEquals(List.of("You have no witch lineage. Your words carry no power. ✧"), host.newMessages(stranger), "not said aloud either");
		ServerPlayer p = witch("Wendell", 24);
		EyesEntity target = mob(p, 0, 3);
		host.input(p, "glacies please");
		// Extra words turn a spell into ordinary chat.
		assertEquals(List.of("<Wendell> glacies please"), host.newMessages(p), "not a spell, only chat");
		// ad mortem costs 25, one more than the 24 held, so nothing is spent.
		host.input(p, "ad mortem");
		assertEquals(List.of("Not enough magic. ✧"), host.newMessages(p));
		assertEquals(24, vars(p).magic_bar);
		host.input(p, "motus");
		host.newMessages(p);
		// push comes during the cooldown that motus started, so nothing is said and only the 12
		// that motus cost is gone.
		host.input(p, "push");
		assertTrue(host.newMessages(p).isEmpty(), "on cooldown: nothing happens");
		assertEquals(12, vars(p).magic_bar);
		target.m_146870_();
		host.input(p, "slow");
		// slow takes the last 12 even with no target in sight, leaving 0.
		assertEquals(List.of("✦ Magic Used: 12.0 ✧ Remaining: 0 ✧"), host.newMessages(p), "nobody in sight: spent, but nothing struck");
		// Three spell words in one line are refused.
		host.input(p, "glacies motus aeris");
		assertTrue(host.newMessages(p).get(0).startsWith("Too many spells at once"));
		vars(p).magic_bar = 100;
		// Two words cast a combo that charges both costs, 15 and 18, taking 100 down to 67.
		host.input(p, "blind weaken");
		List<String> said = host.newMessages(p);
		assertEquals("✦ Combo: Blind + Weaken ✦", said.get(0));
		assertEquals(100 - 15 - 18, vars(p).magic_bar);
		host.input(p, "siphon");
		// siphon is not cast by chat, and the reply points to a key instead.
		assertEquals(List.of("Hold the ` key to siphon magic from targets. ✧"), host.newMessages(p));
	}
}
