/*
 * Tests becoming a vampire: drinking vampire blood opens a window in which death leads to limbo
 * instead of a respawn. Feeding while in limbo completes the change, and dying after the window is
 * a plain death. Original blood makes an original at once, and a bottle of blood feeds an existing
 * vampire. Whether "die" returns the same player or a new one shows which path was taken.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.grant;
import static net.mcreator.vampire.Vampires.has;
import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.Host;

class VampireTransformationTest {
	private final Host host = Host.start();

	private ServerPlayer drinker(String name) {
		ServerPlayer p = host.join(name, 4, false);
		host.input(p, "/give " + name + " vampire:vampire_blood");
		host.newMessages(p);
		return p;
	}

	@Test
	void dyingWithinADayOfDrinkingVampireBloodLeadsToLimbo() {
		ServerPlayer p = drinker("Ada");
		host.input(p, "use");
		assertTrue(host.newMessages(p).contains("The blood feels... wrong. Something stirs inside you."));
		assertEquals(Items.f_42399_, p.m_21205_().m_41720_(), "the bowl is left");
		host.input(p, "tick 60");
		assertTrue(p.m_21023_(MobEffects.f_19605_), "the blood heals while it lasts");
		// The same object back means no respawn: the player enters limbo with 0 blood, 1 health
		// and three effects.
		assertEquals(p, host.input(p, "die"), "no death, no respawn");
		assertTrue(vars(p).in_limbo);
		assertEquals(0, vars(p).blood);
		assertEquals(1.0F, p.m_21223_());
		assertTrue(p.m_21023_(MobEffects.f_19610_) && p.m_21023_(MobEffects.f_19613_) && p.m_21023_(MobEffects.f_19597_));
		assertTrue(host.newMessages(p).contains("... you feel something inside you shatter. You crave blood."));
		p.m_21153_(6.0F);
		host.input(p, "tick 40");
		// Health raised to 6 is pulled back to 1 within 40 ticks while in limbo.
		assertEquals(1.0F, p.m_21223_(), "limbo holds the body at one point of health");
		assertTrue(host.newMessages(p).contains("☠ Feed on a living creature to complete your transformation. ✧"));
	}

	@Test
	void dyingAfterTheDayHasPassedIsAPlainDeath() {
		ServerPlayer p = drinker("Ben");
		host.input(p, "use");
		// 24001 ticks is one past a 24000-tick day, so the window has closed and this death
		// respawns a new player.
		host.input(p, "tick 24001");
		host.newMessages(p);
		ServerPlayer respawned = host.input(p, "die");
		assertNotSame(p, respawned);
		assertTrue(host.newMessages(p).contains("...the vampire blood had already left your veins."));
		assertFalse(vars(respawned).in_limbo);
		assertEquals(0, vars(respawned).blood_consumed_time);
	}

	@Test
	void feedingInLimboCompletesTheTransformation() {
		for (String name : List.of("Cal", "Dee")) {
			// Each name gets its own Host so the two runs share no state; only Dee has
			// natures_reject, which makes her an original.
			Host host = Host.start();
			ServerPlayer p = Vampires.me(host, name);
			boolean original = name.equals("Dee");
			if (original)
				grant(host, p, "natures_reject");
			host.input(p, "/give " + name + " vampire:vampire_blood");
			p.m_150109_().f_35977_ = 1;
			host.input(p, "use");
			host.input(p, "die");
			host.input(p, "/summon minecraft:villager 0 64 2");
			LivingEntity villager = (LivingEntity) p.m_9236_().allEntities().get(p.m_9236_().allEntities().size() - 1);
			host.newMessages(p);
			host.input(p, "key key.vampirefeed.feed hold");
			host.input(p, "tick 10");
			// Ten held feed ticks facing the villager two blocks away end limbo with 50 blood and
			// 10 health, and take 1.5 from the villager (20 to 18.5).
			host.input(p, "key key.vampirefeed.feed release");
			assertTrue(has(host, p, "vampire:vampire_base"));
			assertEquals(original, has(host, p, "vampire:original_vampire"));
			assertFalse(vars(p).in_limbo);
			assertEquals(50, vars(p).blood);
			assertEquals(10.0F, p.m_21223_());
			assertEquals(18.5F, villager.m_21223_());
			assertTrue(host.newMessages(p).contains(original ? "⚜ The ancient blood awakens. You are an Original Vampire." : "✦ THE TRANSFORMATION IS COMPLETE. ✦"));
		}
	}

	@Test
	void originalBloodMakesAVampireAndAnOriginal() {
		ServerPlayer p = host.join("Eve", 4, false);
		host.input(p, "/give Eve vampire:original_blood");
		host.newMessages(p);
		host.input(p, "use");
		assertTrue(has(host, p, "vampire:vampire_base"));
		assertTrue(has(host, p, "vampire:original_vampire"));
		assertEquals(List.of("✦ The ancient blood courses through your veins... You are now a Vampire. ✧"), host.newMessages(p));
	}

	@Test
	void vampireBloodOnlyStartsOneWindowAndFeedsVampires() {
		ServerPlayer p = drinker("Fin");
		host.input(p, "/give Fin vampire:vampire_blood 2");
		host.input(p, "use");
		host.input(p, "tick 100");
		host.newMessages(p);
		p.m_150109_().f_35977_ = 1;
		host.input(p, "use");
		List<String> told = host.newMessages(p);
		// A second drink 100 ticks later is refused because a window is already running.
		assertTrue(told.get(0).startsWith("The blood already courses through you. ("), told.toString());
		host.input(p, "die");
		p.m_150109_().f_35977_ = 2;
		host.newMessages(p);
		host.input(p, "use");
		// In limbo the blood no longer helps and only points to feeding.
		assertEquals(List.of("☠ You are between life and death. Press V facing a living creature to feed and complete your transformation."), host.newMessages(p));
		ServerPlayer vampire = host.join("Gil", 4, false);
		grant(host, vampire, "vampire_base");
		vars(vampire).blood = 90;
		host.input(vampire, "/give Gil vampire:vampire_blood_bottle");
		host.newMessages(vampire);
		host.input(vampire, "use");
		// A vampire at 90 gains 10, reaching 100/100, and is left holding f_42590_.
		assertEquals(100, vars(vampire).blood);
		assertTrue(host.newMessages(vampire).contains("🩸 +10 blood (100/100)"));
		assertEquals(Items.f_42590_, vampire.m_21205_().m_41720_());
	}
}
