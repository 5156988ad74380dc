/*
 * Tests a vampire's passive traits: sun damage that grows over time, and its exceptions for a
 * daylight ring, night, a roof and siphoner vampires. It also covers fall-damage immunity, stakes
 * used by a hunter, and /selfstake. Vampires join through a helper that grants vampire_base plus
 * any extra advancements. When a death ends in a respawn, "die" returns a new player object, which
 * tests reassign.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.grant;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.fml.loading.Host;

class VampirePassiveTest {
	private final Host host = Host.start();

	/**
	 * Joins with the third argument false, unlike Vampires.me, then drains the grant messages so
	 * tests start with an empty inbox.
	 */
	private ServerPlayer vampire(String name, String... more) {
		ServerPlayer p = host.join(name, 4, false);
		grant(host, p, "vampire_base");
		grant(host, p, more);
		host.newMessages(p);
		return p;
	}

	@Test
	void theSunBurnsAVampireUnlessARingInAnAccessorySlotProtectsIt() {
		ServerPlayer p = Vampires.me(host, "Uma");
		grant(host, p, "vampire_base");
		host.input(p, "/time set day");
		host.newMessages(p);
		host.input(p, "tick 20");
		// Twenty ticks of day cost 1.5, from 20 to 18.5, and bring the first warning.
		assertEquals(18.5F, p.m_21223_());
		assertEquals(List.of("⚠ The sun scorches you... seeking shade may save you."), host.newMessages(p));
		host.input(p, "/give Uma vampire:daylight_ring");
		host.input(p, "key key.inventory");
		// Opens the inventory and switches to the accessories view only if it is not already
		// shown. The fixed coordinates then move the ring into an accessory slot, so they depend
		// on the screen layout.
		if (host.screen().stream().noneMatch(l -> l.endsWith(" Accessories")))
			host.input(p, "click 380 260");
		host.input(p, "click 423 335");
		host.input(p, "click 270 265");
		host.input(p, "press e");
		host.newMessages(p);
		host.input(p, "tick 60");
		// Sixty more ticks with the ring equipped cost nothing and send no warning.
		assertEquals(18.5F, p.m_21223_());
		assertEquals(List.of(), host.newMessages(p));
	}

	@Test
	void theSunBurnsHarderOverTimeButNotAtNightUnderARoofOrAHeretic() {
		ServerPlayer p = vampire("Vic");
		host.input(p, "tick 100");
		List<String> told = host.newMessages(p);
		assertEquals("⚠ You are burning! Find shade or you will die!", told.get(told.size() - 1));
		// After 100 ticks: 20 - 3 × 1.5 - 2 × 2.5 = 10.5, three early burns of 1.5 and then two
		// harder ones of 2.5.
		assertEquals(20 - 3 * 1.5F - 2 * 2.5F, p.m_21223_());
		p.m_21153_(1.0F);
		host.input(p, "tick 20");
		assertTrue(p.m_21224_(), "the sun kills");
		// Each shelter gets its own player, and the world is shared. The night and roof changes
		// are undone at the end of each pass, so the next pass starts in daylight without the
		// stone block.
		for (String shelter : List.of("/time set night", "/setblock 0 70 0 minecraft:stone")) {
			ServerPlayer q = vampire(shelter.startsWith("/time") ? "Wes" : "Xan");
			host.input(q, shelter);
			host.input(q, "tick 40");
			assertEquals(20.0F, q.m_21223_(), shelter);
			// Returning the same object means no respawn: a non-sun death leaves the vampire at
			// 0.5.
			assertEquals(q, host.input(q, "die"), "other harm leaves a vampire half a point");
			assertEquals(0.5F, q.m_21223_());
			host.input(q, "/time set day");
			host.input(q, "/setblock 0 70 0 minecraft:air");
		}
		// A vampire with siphoner takes nothing in 40 ticks, presumably in daylight.
		ServerPlayer heretic = vampire("Yul", "siphoner");
		host.input(heretic, "tick 40");
		assertEquals(20.0F, heretic.m_21223_());
	}

	@Test
	void vampiresTakeNoFallDamageAndOriginalsLandStronger() {
		ServerPlayer human = host.join("Zed", 4, false);
		host.input(human, "fall 10");
		// A human falling 10 goes from 20 to 13, losing 7; both vampires below keep 20.
		assertEquals(13.0F, human.m_21223_());
		host.input(human, "/time set night");
		ServerPlayer p = vampire("Abe");
		host.input(p, "fall 10");
		assertEquals(20.0F, p.m_21223_());
		ServerPlayer original = vampire("Bea", "original_vampire");
		host.input(original, "fall 10");
		assertEquals(20.0F, original.m_21223_());
		// An original's landing also grants f_19596_ and f_19600_ at amplifier 3.
		assertEquals(3, original.m_21124_(MobEffects.f_19596_).m_19564_());
		assertEquals(3, original.m_21124_(MobEffects.f_19600_).m_19564_());
	}

	@Test
	void aStakeNeedsTheRightWoodAndAWeakenedVampire() {
		ServerPlayer hunter = host.join("Cid", 4, false);
		host.input(hunter, "/time set night");
		host.input(hunter, "/give Cid vampire:stake");
		ServerPlayer p = vampire("Dan");
		host.newMessages(hunter);
		host.input(hunter, "attack minecraft:player");
		// At full health the stake deals 4 (20 to 16) but cannot fell; both the hunter and the
		// target are told why.
		assertEquals(16.0F, p.m_21223_());
		assertEquals(List.of("⚠ They are too strong right now — weaken them to 5 hearts or below first."), host.newMessages(hunter));
		assertEquals(List.of("⚠ Someone tried to stake you, but you are too strong to be felled this way."), host.newMessages(p));
		p.m_21153_(10.0F);
		// At 10 (5 hearts) the stake can kill; f19802 is reset before each swing so every attack
		// lands, for up to 20 tries.
		for (int i = 0; i < 20 && !p.m_21224_(); i++) {
			p.f_19802_ = 0;
			host.input(hunter, "attack minecraft:player");
		}
		assertTrue(host.newMessages(hunter).contains("✦ You drove the stake through their heart. They are no more. ✦"));
		assertTrue(hunter.m_21205_().m_41619_(), "the hunter's stake is spent");
		p = host.input(p, "die");
		host.input(hunter, "/give Cid vampire:stake");
		// As an original the same plain stake leaves health at 10 and explains that White Oak is
		// needed.
		grant(host, p, "original_vampire");
		host.newMessages(p);
		p.m_21153_(10.0F);
		host.input(hunter, "attack minecraft:player");
		assertEquals(10.0F, p.m_21223_());
		assertEquals(List.of("⚔ They drove a stake into your heart... but it was the wrong wood.", "Your heart shudders — then begins to mend. The wound closes as if it never was.", "(You require a White Oak stake to be truly felled.)"), host.newMessages(p));
	}

	@Test
	void selfStakeNeedsAVampireHoldingTheRightStake() {
		ServerPlayer human = host.join("Eda", 4, false);
		host.newMessages(human);
		host.input(human, "/selfstake");
		assertEquals(List.of("You are not a vampire. There is nothing to end."), host.newMessages(human));
		ServerPlayer p = vampire("Flo", "original_vampire");
		host.input(p, "/selfstake");
		assertEquals(List.of("You must be holding a stake to use this command."), host.newMessages(p));
		host.input(p, "/give Flo vampire:stake");
		host.newMessages(p);
		host.input(p, "/selfstake");
		assertEquals("⚔ They drove a stake into your heart... but it was the wrong wood.", host.newMessages(p).get(0));
		host.input(p, "/give Flo vampire:white_oak_stake");
		// Selects the white oak stake; the plain one given first stays at index 0 and must survive
		// the respawn at 419.
		p.m_150109_().f_35977_ = 1;
		host.newMessages(p);
		host.input(p, "/selfstake");
		assertEquals(List.of("✦ You drive the stake through your own heart... ✦", "The darkness leaves you. It is finally over."), host.newMessages(p).subList(0, 2));
		assertTrue(p.m_21205_().m_41619_(), "the stake is spent");
		assertTrue(p.m_21224_());
		p = host.server.m_6846_().m_11236_(p, false);
		assertEquals(1, p.m_150109_().m_8020_(0).m_41613_(), "the other stake is kept");
	}
}
