/*
 * Checks three candle rituals spoken inside a lit circle. Cor sistit and fatum scripsi act on the
 * player whose blood the caster holds, and silentium ibi resonat silences daylight rings after a
 * channel. Each ritual consumes items and magic, and tests set the caster's variables and
 * inventory directly to reach each case. A fresh host, a caster named Player and that caster's
 * variables are set up before each test, with the join replies discarded.
 */
package net.mcreator.vampire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.vampire.init.VampireModItems;
import net.mcreator.vampire.network.VampireModVariables;
import net.mcreator.vampire.procedures.CandleRitualSystem;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.Host;

class CandleCurseRitualsTest {
	private Host host;
	private ServerPlayer player;
	private VampireModVariables.PlayerVariables vars;

	@BeforeEach
	void start() {
		host = Host.start();
		player = host.join("Player", 4, true);
		vars = Vampires.vars(player);
		host.newMessages(player);
	}

	/**
	 * The circle is relit before each incantation, so earlier rituals cannot leave it broken.
	 */
	private List<String> say(String words) {
		WitchPactTest.lightCircle(host, player);
		host.input(player, words);
		return host.newMessages(player);
	}

	@Test
	void corSistitStopsAMortalHeartAndSilencesAVampiresHealing() {
		ServerPlayer wolf = host.join("Wolf", 0, false);
		// The target stands 60 blocks away; the ritual finds the target from the held blood.
		wolf.m_6021_(60.5, 64, 0.5);
		host.input(player, "/advancement grant Wolf only vampire:lycanthropy");
		host.input(player, "/give Player minecraft:wither_skeleton_skull 2");
		vars.magic_bar = 20000;
		// The caster holds one item of lycanthrope blood, naming Wolf as the target.
		CandleTravelRitualsTest.holdBloodOf(player, "lycanthropy", 1);
		assertTrue(say("cor sistit").contains("The curse is absolute. Wolf's heart has stopped. ✧"));
		assertTrue(wolf.m_21224_());
		ServerPlayer vampire = host.join("Vampire", 0, false);
		host.input(player, "/advancement grant Vampire only vampire:vampire_base");
		CandleTravelRitualsTest.holdBloodOf(player, "vampire", 1);
		// A vampire target survives, with regen suppressed for 200 ticks and an effect applied.
		assertTrue(say("cor sistit").contains("They live. But their regen is silenced. Their heart stutters. ✧"));
		assertEquals(200, vampire.getPersistentData().m_128454_("vampire:regen_suppressed"));
		assertTrue(vampire.m_21023_(MobEffects.f_19615_));
		// Two casts leave the caster's magic at 0 and use both skulls.
		assertEquals(0, vars.magic_bar);
		assertEquals(0, player.m_150109_().m_18947_(Items.f_42679_));
		CandleTravelRitualsTest.holdBloodOf(player, "vampire", 1);
		// With the skulls gone, a third cast is refused, naming the one skull it needs.
		assertEquals(List.of("The death ritual demands a vessel. You need 1 Wither Skeleton Skull. ✧"), say("cor sistit"));
	}

	@Test
	void fatumScripsiDrainsTheTargetsMagicIntoTheCasterForThreeMinutes() {
		// Siphoners, whose magic neither regenerates nor is taken away by SpellChatSystem.
		ServerPlayer fated = host.join("Fated", 0, false);
		host.input(player, "/advancement grant Fated only vampire:siphoner");
		host.input(player, "/advancement grant Player only vampire:siphoner");
		// Fated starts with a full bar of 1000 so the drain can be measured.
		Vampires.vars(fated).magic_bar_max = 1000;
		Vampires.vars(fated).magic_bar = 1000;
		host.input(player, "/give Player minecraft:rotten_flesh 2");
		vars.magic_bar = 16000;
		vars.magic_bar_max = 20000;
		CandleTravelRitualsTest.holdBloodOf(player, "siphoner", 2);
		assertTrue(say("fatum scripsi").contains("The fate is written. Fated's magic drains for 3 minutes."));
		assertTrue(fated.m_21023_(MobEffects.f_19612_));
		host.tick(40);
		assertEquals(850, Vampires.vars(fated).magic_bar);
		// After 40 ticks Fated is down 150 and the caster's bar is expected at 8030 from the
		// starting 16000.
		assertEquals(8030, vars.magic_bar);
		// A second curse on the same target is refused while the first lasts.
		assertEquals(List.of("Fated is already blood-cursed. Wait for it to expire. ✧"), say("fatum scripsi"));
		host.newMessages(fated);
		// 3600 ticks are the three minutes at 20 ticks per second; by then Fated's bar is empty
		// and the curse has ended.
		host.tick(3600);
		assertEquals(0, Vampires.vars(fated).magic_bar);
		assertTrue(host.newMessages(fated).contains("The blood curse fades. Your magic returns to you. ✧"));
	}

	@Test
	void silentiumSilencesTheDaylightRingsAroundTheCircleAfterAFiveSecondChannel() {
		ServerPlayer vampire = host.join("Ringbearer", 0, false);
		vampire.m_6021_(10.5, 64, 0.5);
		ItemStack ring = new ItemStack(VampireModItems.DAYLIGHT_RING.get());
		vampire.m_21008_(InteractionHand.OFF_HAND, ring);
		vars.witch_level = 4;
		vars.magic_bar_max = 10000;
		vars.magic_bar = 6000;
		host.input(player, "/give Player minecraft:ender_pearl 4");
		host.input(player, "/give Player minecraft:wither_skeleton_skull 2");
		// Level 4 is refused, since the ritual requires witch level 5.
		assertEquals(List.of("The silence refuses you. Witch level 5 required. You are level 4. ✧"), say("silentium ibi resonat"));
		vars.witch_level = 5;
		assertTrue(say("silentium ibi resonat").contains("Items consumed. Channelling for 5 seconds..."));
		assertEquals(0, vars.magic_bar);
		// The caster's magic is spent and every pearl and skull given is consumed when the channel
		// starts.
		assertEquals(0, player.m_150109_().m_18947_(Items.f_42584_) + player.m_150109_().m_18947_(Items.f_42679_));
		// The channel lasts 100 ticks, the five seconds: at 99 the ring is not yet silenced, and
		// one more tick silences it.
		host.tick(99);
		assertFalse(CandleRitualSystem.isRingSuppressed(ring, player.m_284548_()));
		host.tick(1);
		assertTrue(host.newMessages(player).contains("1 daylight ring silenced for 3 minutes. ✧"));
		assertTrue(host.newMessages(vampire).contains("⚠ Your Daylight Ring has been silenced!"));
		assertTrue(CandleRitualSystem.isRingSuppressed(ring, player.m_284548_()));
		host.tick(3600);
		// The silence lasts 3600 ticks, three minutes, and then lifts.
		assertFalse(CandleRitualSystem.isRingSuppressed(ring, player.m_284548_()));
	}

	@Test
	void silentiumBreaksWhenTheCasterLeavesTheCircle() {
		vars.witch_level = 5;
		host.input(player, "/give Player minecraft:ender_pearl 4");
		host.input(player, "/give Player minecraft:wither_skeleton_skull 2");
		say("silentium ibi resonat");
		// Typed without relighting while the first channel runs, so the reply is the busy message.
		host.input(player, "silentium ibi resonat");
		assertEquals(List.of("Already channelling. ✧"), host.newMessages(player));
		// The caster is moved well away from the circle, which breaks the channel on the next
		// tick.
		player.m_6021_(8.5, 64, 8.5);
		host.tick(1);
		assertEquals(List.of("The channel breaks. You must remain inside the circle. ✧"), host.newMessages(player));
		// Once broken, the channel does not finish later: 100 more ticks bring no messages.
		host.tick(100);
		assertEquals(List.of(), host.newMessages(player));
	}
}
