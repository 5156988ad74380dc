/*
 * Checks Pain Infliction, which works while its key is held. Every 10 ticks it spends magic scaled
 * by witch level and harms the nearer target with extra effects. It is harder on vampires and
 * harder still on originals. Each test joins the host's own player, clears the first-login
 * grimoire and sets up a villager in sight before holding the key.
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
import net.minecraftforge.fml.loading.Host;

class PainInflictionTest {
	private final Host host = Host.start();

	/**
	 * Finds the first screen line ending in the text and clicks at the x and y it starts with.
	 */
	private void clickText(ServerPlayer p, String text) {
		String[] xy = host.screen().stream().filter(l -> l.endsWith(" " + text)).findFirst().orElseThrow().split(" ");
		host.input(p, "click " + xy[0] + " " + xy[1]);
	}

	// The host's own player: rolls the fate the first login offers and closes the book, resets whatever was rolled,
	// then takes the given lineage and magic. It stands at 0.5 64 0.5 and looks south; a villager stands in sight. A tick
	// passes with no key held.
	private ServerPlayer me(String name, double magic, String... advancements) {
		ServerPlayer p = host.join(name, 4, true);
		clickText(p, "✦ Roll Your Fate ✦");
		// Waits, polling the screen, until the grimoire shows its close button.
		while (host.screen().stream().noneMatch(l -> l.endsWith(" Close the Grimoire")))
			;
		clickText(p, "Close the Grimoire");
		// The reset clears whatever the roll gave, so only the advancements below decide lineage.
		host.input(p, "/vamps2tvd reset");
		for (String adv : advancements)
			host.input(p, "/advancement grant " + name + " only vampire:" + adv);
		host.input(p, "/time set night");
		host.input(p, "/summon minecraft:villager 0 64 4");
		vars(p).magic_bar = vars(p).magic_bar_max = magic;
		host.input(p, "tick 1");
		host.newMessages(p);
		return p;
	}

	private LivingEntity villager(ServerPlayer p) {
		// Picks the first entity whose type name ends in villager.
		return (LivingEntity) p.m_9236_().allEntities().stream().filter(e -> e.m_6095_().m_20676_().getString().endsWith("villager")).findFirst().orElseThrow();
	}

	@Test
	void holdingCDrainsMagicAndHurtsTheTargetByLevelMoreForVampires() {
		ServerPlayer p = me("Bonnie", 500, "siphoner");
		LivingEntity villager = villager(p);
		host.input(p, "key key.vampire.pain_infliction hold");
		host.input(p, "tick 1");
		// The first pulse comes on the first tick of holding: 500 − 12 = 488, and the villager
		// loses 1.5.
		assertEquals(488, vars(p).magic_bar, "level 1 drains 12");
		assertEquals(18.5, villager.m_21223_(), 1e-4);
		assertTrue(villager.m_21023_(MobEffects.f_19613_) && villager.m_21023_(MobEffects.f_19604_) && villager.m_21023_(MobEffects.f_19615_));
		assertFalse(villager.m_21023_(MobEffects.f_19597_), "no slowness at level 1");
		assertTrue(p.m_21023_(MobEffects.f_216964_), "the caster sees darkness");
		host.input(p, "tick 9");
		assertEquals(488, vars(p).magic_bar, "a pulse every 10 ticks");
		vars(p).witch_level = 10;
		host.input(p, "tick 1");
		// At level 10 one pulse costs 68 and the villager drops from 18.5 to 6.5, which is 12
		// damage, with slowness at amplifier 5.
		assertEquals(420, vars(p).magic_bar, "level 10 drains 68");
		assertEquals(6.5, villager.m_21223_(), 1e-4, "and deals 12");
		assertEquals(5, villager.m_21124_(MobEffects.f_19597_).m_19564_());

		host.input(p, "join Stefan");
		ServerPlayer stefan = host.server.m_6846_().m_11255_("Stefan");
		host.input(p, "/advancement grant Stefan only vampire:vampire_base");
		vars(p).witch_level = 1;
		host.input(p, "tick 10");
		// The joining player, now the nearer target, is a vampire: level 1's 1.5 × 2.5 = 3.75, so
		// 20 becomes 16.25.
		assertEquals(20 - 1.5 * 2.5, stefan.m_21223_(), 1e-4, "the nearer target, a vampire, takes 2.5 times");
		assertTrue(stefan.m_21023_(MobEffects.f_19610_) && stefan.m_21023_(MobEffects.f_216964_), "vampires are blinded too");
		host.input(p, "/advancement grant Stefan only vampire:original_vampire");
		float before = stefan.m_21223_();
		host.input(p, "tick 10");
		// As an original vampire the factor grows by 1.8: 1.5 × 2.5 × 1.8 = 6.75 per pulse.
		assertEquals(before - 1.5 * 2.5 * 1.8, stefan.m_21223_(), 1e-4, "an original vampire 4.5 times");
		host.input(p, "key key.vampire.pain_infliction release");
		double magic = vars(p).magic_bar;
		host.input(p, "tick 20");
		assertEquals(magic, vars(p).magic_bar, "letting go stops the pulses");
	}

	@Test
	void painNeedsLineageAndMagic() {
		ServerPlayer p = me("Jeremy", 500);
		LivingEntity villager = villager(p);
		host.input(p, "key key.vampire.pain_infliction hold");
		host.input(p, "tick 1");
		// Without lineage the held key does nothing and says nothing.
		assertEquals(20, villager.m_21223_(), "no lineage, no pain");
		assertEquals(List.of(), host.newMessages(p));
		host.input(p, "/advancement grant Jeremy only vampire:siphoner");
		// 5 magic is below the 12 a level 1 pulse costs, so nothing is spent and only a warning
		// comes.
		vars(p).magic_bar = 5;
		host.newMessages(p);
		host.input(p, "tick 10");
		assertEquals(20, villager.m_21223_());
		assertEquals(5, vars(p).magic_bar);
		assertTrue(host.newMessages(p).contains("[ Pain Infliction ] Not enough magic."));
	}
}
