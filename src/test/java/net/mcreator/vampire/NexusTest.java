/*
 * Checks the Nexus life link. A witch spends 1000 magic to bind to whatever is in sight. After
 * that, harm to her passes to the bound creature, its regeneration passes back to her, and an
 * upkeep comes out of the magic she regains. The link ends on command or when the target moves too
 * far, and a cast with nothing in sight is refunded.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.loading.Host;

class NexusTest {
	private final Host host = Host.start();

	// A witch with a full bar of the given magic, standing at 0.5 64 0.5 and looking south.
	private ServerPlayer witch(String name, double magic) {
		ServerPlayer p = host.join(name, 4, false);
		vars(p).magic_bar = vars(p).magic_bar_max = magic;
		host.input(p, "/advancement grant " + name + " only vampire:bloodline_knowledge");
		host.newMessages(p);
		return p;
	}

	private List<String> say(ServerPlayer p, String line) {
		host.input(p, line);
		return host.newMessages(p);
	}

	@Test
	void nexusLinksToTheEntityInSightTakesItsHarmAndIsSevered() {
		ServerPlayer p = witch("Freya", 1500);
		host.input(p, "/summon minecraft:villager 0 64 4");
		// The villager just summoned is taken as the last entry in the level's entity list.
		LivingEntity villager = (LivingEntity) p.m_9236_().allEntities().get(p.m_9236_().allEntities().size() - 1);
		List<String> said = say(p, "nexus");
		assertEquals("✦ Magic Used: 1000 ✧ Remaining: 500 ✧", said.get(1));
		assertEquals("🔗 Nexus — you are now life-linked to " + villager.m_7755_().getString() + ". ✧", said.get(2));
		assertEquals(500, vars(p).magic_bar);

		// A second player joins to strike the caster.
		ServerPlayer mikael = host.join("Mikael", 0, false);
		host.newMessages(p);
		host.input(mikael, "attack minecraft:player");
		assertEquals(20, p.m_21223_(), "the caster is spared");
		assertEquals(19, villager.m_21223_(), "the linked villager takes the blow");
		assertEquals(List.of("🔗 Nexus redirected 1.0 damage to " + villager.m_7755_().getString() + "! ✧"), host.newMessages(p));

		villager.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1));
		host.input(p, "tick 20");
		assertEquals(1, p.m_21124_(MobEffects.f_19605_).m_19564_(), "the villager's regeneration mirrors to the caster");
		// Over 20 ticks the witch regains 0.1 per tick less 1000 / 36000 of upkeep, about 1.44 in
		// all, so 500 becomes about 501.44. Over 36000 ticks the upkeep would add up to the
		// spell's 1000.
		assertEquals(500 + 20 * (0.1 - 1000 / 36000.0), vars(p).magic_bar, 1e-9, "the link feeds on the magic a witch regains");

		// A second of the cooldown has passed, so either 15 or 14 seconds may be shown.
		assertTrue(say(p, "nexus").toString().matches("\\[Nexus is on cooldown\\. \\((15|14)s remaining\\) ✧]"), "15 seconds of the clock before another");
		assertEquals(List.of("🔗 Nexus severed — the link to " + villager.m_7755_().getString() + " is broken. ✧"), say(p, "nexus remove"));
		// The attacker waits 20 ticks before striking again. With the link gone, the caster
		// herself drops to 19.
		host.input(mikael, "tick 20");
		host.input(mikael, "attack minecraft:player");
		assertEquals(19, p.m_21223_(), "no longer linked");
		assertEquals(19, villager.m_21223_());
		assertEquals(List.of("You have no active Nexus link to sever. ✧"), say(p, "nexus remove"));
	}

	@Test
	void nexusRefundsWithoutATargetNeedsMagicAndBreaksWhenTheTargetStrays() {
		ServerPlayer p = witch("Vincent", 1200);
		List<String> said = say(p, "nexus");
		assertEquals("No target in sight — the Nexus found nothing to bind to. ✧", said.get(said.size() - 1));
		// With no target the magic spent comes back, leaving 1200.
		assertEquals(1200, vars(p).magic_bar, "refunded");
		// 999 is one short of the 1000 needed.
		vars(p).magic_bar = 999;
		assertEquals(List.of("Not enough magic to cast Nexus. (1000 required) ✧"), say(p, "nexus"));

		vars(p).magic_bar = 1200;
		host.input(p, "join Elijah");
		ServerPlayer elijah = host.server.m_6846_().m_11255_("Elijah");
		host.newMessages(elijah);
		say(p, "nexus");
		assertEquals(List.of("🔗 Vincent has linked their life to yours via Nexus! ✧", "Damage dealt to them will pass through to you. Their wounds become yours."), host.newMessages(elijah));
		// Moving the linked player to z 40, 39.5 blocks from the witch, breaks the link on the
		// next tick.
		elijah.m_6021_(0.5, 64, 40);
		host.input(p, "tick 1");
		assertEquals(List.of("🔗 Nexus severed — Elijah is too far away! ✧"), host.newMessages(p));

		ServerPlayer mortal = host.join("Matt", 4, false);
		host.newMessages(mortal);
		assertEquals(List.of("You have no witch lineage. Your words carry no power. ✧"), say(mortal, "nexus"));
	}
}
