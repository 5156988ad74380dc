/*
 * Exercises the siphoner lineage. It covers draining mobs and players by holding the siphon key,
 * drinking one's own blood when no target is found, the sickness that grows with magic over the
 * cap, and the disperse command that sheds the excess. Players come either from me(), which walks
 * the first-login fate screen and resets before granting advancements, or from a plain join
 * followed by an advancement grant. Magic is read and set directly through vars, and time moves
 * with tick inputs.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.mcreator.vampire.client.SiphonerKeybind;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.loading.Host;

class SiphonerTest {
	private final Host host = Host.start();

	/**
	 * Finds the first screen line ending in the text and clicks the x and y at the start of that
	 * line.
	 */
	private void clickText(ServerPlayer p, String text) {
		String[] xy = host.screen().stream().filter(l -> l.endsWith(" " + text)).findFirst().orElseThrow().split(" ");
		host.input(p, "click " + xy[0] + " " + xy[1]);
	}

	// The host's own player: rolls the fate the first login offers and closes the book, resets whatever was rolled,
	// then takes the given lineage.
	private ServerPlayer me(String name, String... advancements) {
		ServerPlayer p = host.join(name, 4, true);
		clickText(p, "✦ Roll Your Fate ✦");
		// Loops with an empty body until the screen shows the close line, relying on host.screen
		// changing between calls.
		while (host.screen().stream().noneMatch(l -> l.endsWith(" Close the Grimoire")))
			;
		clickText(p, "Close the Grimoire");
		// The reset undoes whatever the roll gave, so each test starts from only the advancements
		// it passes. Magic at 0 of 100 gives a known start.
		host.input(p, "/vamps2tvd reset");
		for (String adv : advancements)
			host.input(p, "/advancement grant " + name + " only vampire:" + adv);
		host.input(p, "/time set night");
		vars(p).magic_bar = 0;
		vars(p).magic_bar_max = 100;
		host.newMessages(p);
		return p;
	}

	@Test
	void holdingTheSiphonKeyDrainsAMobInSight() {
		ServerPlayer p = me("Valerie");
		host.input(p, "/summon vampire:eyes 0 64 4");
		LivingEntity eyes = (LivingEntity) p.m_9236_().allEntities().get(p.m_9236_().allEntities().size() - 1);
		host.input(p, "key key.vampire.siphon hold");
		host.input(p, "tick 5");
		// Without the advancement, 5 ticks of holding add nothing.
		assertEquals(0, vars(p).magic_bar, "only siphoners siphon");
		host.input(p, "key key.vampire.siphon release");
		host.input(p, "/advancement grant Valerie only vampire:siphoner");
		host.newMessages(p);
		host.input(p, "key key.vampire.siphon hold");
		host.input(p, "tick 10");
		assertTrue(SiphonerKeybind.activeSiphoners.contains(p.m_20148_()), "every client is told who siphons");
		double magic = vars(p).magic_bar;
		// Gains come in steps of 6 per tick, so the total after 10 ticks is a multiple of 6.
		assertEquals(0, magic % 6, "6 magic a tick from a mob");
		assertTrue(host.newMessages(p).stream().anyMatch(m -> m.matches("⚡ \\[█*░*\\] \\d+/100")), "the bar on the action bar");
		host.input(p, "tick 20");
		// 20 more ticks add 20 × 6 = 120 even though this goes past the cap of 100, and the action
		// bar notes the overcap.
		assertEquals(magic + 120, vars(p).magic_bar, "added past the cap");
		assertTrue(eyes.m_21023_(MobEffects.f_19613_), "the mob is weakened");
		assertTrue(host.newMessages(p).stream().anyMatch(m -> m.endsWith(" OVERCAP — cast disperse]")));
		host.input(p, "key key.vampire.siphon release");
		// One tick after release the flow has stopped: the value read then holds for 5 more ticks,
		// and the player leaves the active set.
		host.input(p, "tick 1");
		magic = vars(p).magic_bar;
		host.input(p, "tick 5");
		assertEquals(magic, vars(p).magic_bar);
		assertFalse(SiphonerKeybind.activeSiphoners.contains(p.m_20148_()));
	}

	@Test
	void siphoningAPlayerTakesTheirMagicAndAHereticWithNoTargetDrinksOwnBlood() {
		ServerPlayer p = me("Kol", "siphoner", "vampire_base");
		host.input(p, "join Donor");
		ServerPlayer donor = host.server.m_6846_().m_11255_("Donor");
		host.input(p, "/advancement grant Donor only vampire:bloodline_knowledge");
		vars(donor).magic_bar_max = 100;
		vars(donor).magic_bar = 50;
		// The donor has 50 of 100 magic and active werewolf venom, so one siphon both takes magic
		// and draws out the venom.
		donor.getPersistentData().m_128379_("vampire:werewolfVenomActive", true);
		donor.getPersistentData().m_128405_("vampire:werewolfVenomTicksLeft", 100);
		host.newMessages(donor);
		host.input(p, "key key.vampire.siphon hold");
		host.input(p, "tick 3");
		// After 3 ticks the siphoner has 21 and the donor has 36, within 0.5.
		assertEquals(21, vars(p).magic_bar, "one and a half times the 7 a tick taken");
		assertEquals(36, vars(donor).magic_bar, 0.5);
		assertEquals(List.of("✦ The werewolf venom has been drawn from your blood. You are free."), host.newMessages(donor));
		assertTrue(host.newMessages(p).contains("✦ You draw the werewolf venom from Donor — the corruption dissolves."));
		host.input(p, "key key.vampire.siphon release");
		host.input(p, "tick 1");

		// After the call with 180 there is no target, so the player with 12 blood falls back on
		// their own blood.
		p.m_146922_(180);
		vars(p).magic_bar = 0;
		vars(p).blood = 12;
		p.getPersistentData().m_128379_("vampire:werewolfVenomActive", true);
		p.getPersistentData().m_128405_("vampire:werewolfVenomTicksLeft", 100);
		host.newMessages(p);
		host.input(p, "key key.vampire.siphon hold");
		host.input(p, "tick 4");
		assertEquals(0, vars(p).blood);
		// Each draught of up to 5 blood gives 20 magic. Twelve blood makes three draughts (5, 5
		// and 2), giving 60 magic and leaving blood at 0.
		assertEquals(60, vars(p).magic_bar, "20 magic for each draught of up to 5 blood");
		// With blood empty, 40 more ticks add nothing. The lines must include both the too-drained
		// warning and the venom drawn from the player's own blood.
		host.input(p, "tick 40");
		assertEquals(60, vars(p).magic_bar);
		List<String> said = host.newMessages(p);
		assertTrue(said.contains("⚠ You are too drained to siphon your own blood."), said.toString());
		assertTrue(said.contains("✦ You draw the werewolf venom from your own blood. The darkness recedes."), said.toString());
	}

	@Test
	void magicOverTheCapMakesSiphonersSickByTierButTwinsCarryAThousandMore() {
		ServerPlayer p = host.join("Malachai", 4, false);
		host.input(p, "/advancement grant Malachai only vampire:siphoner");
		vars(p).magic_bar_max = 100;
		vars(p).magic_bar = 105;
		host.newMessages(p);
		// 105 against a cap of 100 is 5 excess, sickness level 1. After 60 ticks health is 19.5
		// and the checked effect sits at amplifier 0.
		host.input(p, "tick 60");
		assertEquals(19.5, p.m_21223_());
		assertEquals(0, p.m_21124_(MobEffects.f_19597_).m_19564_());
		assertEquals(List.of("⚠ Magic Sickness Lv.1 | 5 excess — cast disperse"), host.newMessages(p));
		// 60 excess is level 4. Twenty more ticks bring health to 17.5, put two effects at
		// amplifiers 3 and 2, and add a third effect.
		vars(p).magic_bar = 160;
		host.input(p, "tick 20");
		assertEquals(17.5, p.m_21223_());
		assertEquals(3, p.m_21124_(MobEffects.f_19597_).m_19564_());
		assertEquals(2, p.m_21124_(MobEffects.f_19613_).m_19564_());
		assertTrue(p.m_21023_(MobEffects.f_19604_));
		assertEquals(List.of("⚠ Magic Sickness Lv.4 | 60 excess — cast disperse"), host.newMessages(p));
		// Back at the cap, one tick removes all four sickness effects.
		vars(p).magic_bar = 100;
		host.input(p, "tick 1");
		assertFalse(p.m_21023_(MobEffects.f_19597_) || p.m_21023_(MobEffects.f_19599_) || p.m_21023_(MobEffects.f_19613_) || p.m_21023_(MobEffects.f_19604_), "cured under the cap");

		// Twin carries 1000 more, so 1100 against a cap of 100 causes no sickness, and health is
		// still 17.5 after 60 ticks.
		host.input(p, "/advancement grant Malachai only vampire:twin");
		vars(p).magic_bar = 1100;
		host.input(p, "tick 60");
		assertEquals(17.5, p.m_21223_());
		assertFalse(p.m_21023_(MobEffects.f_19597_));
	}
	@Test
	void disperseFiresTheExcessOrARippleAndClearsTheSickness() {
		ServerPlayer p = host.join("Enzo", 4, false);
		host.input(p, "/advancement grant Enzo only vampire:siphoner");
		host.input(p, "/setblock 2 64 2 minecraft:glass");
		host.input(p, "/setblock -2 65 -1 minecraft:ice");
		host.input(p, "/setblock 1 64 -1 minecraft:stone");
		// Glass and ice near the player must shatter while the stone stays. A villager 4 blocks
		// away measures the harm.
		host.input(p, "/summon minecraft:villager 0 64 4");
		LivingEntity villager = (LivingEntity) p.m_9236_().allEntities().get(p.m_9236_().allEntities().size() - 1);
		vars(p).magic_bar_max = 100;
		vars(p).magic_bar = 160;
		host.input(p, "tick 20");
		assertTrue(p.m_21023_(MobEffects.f_19597_), "sick");
		host.newMessages(p);
		// Disperse at 160 of 100 fires the 60 excess, sets magic back to 100 and clears the
		// sickness.
		assertEquals(List.of("✦ DISPERSE — 60 excess magic fired outward! ✧", "Magic sickness cleared. 1 entities affected."), host.newMessages(host.input(p, "disperse")));
		assertEquals(100, vars(p).magic_bar, "back to the cap");
		assertFalse(p.m_21023_(MobEffects.f_19597_) || p.m_21023_(MobEffects.f_19599_) || p.m_21023_(MobEffects.f_19613_) || p.m_21023_(MobEffects.f_19604_));
		assertTrue(p.m_9236_().m_8055_(new BlockPos(2, 64, 2)).m_60795_() && p.m_9236_().m_8055_(new BlockPos(-2, 65, -1)).m_60795_(), "glass and ice shatter");
		assertFalse(p.m_9236_().m_8055_(new BlockPos(1, 64, -1)).m_60795_(), "stone stands");
		// The villager takes 2 × 0.6 × 60 / 20 = 3.6 damage, leaving 16.4 of 20.
		assertEquals(20 - 2 * 0.6 * 60 / 20, villager.m_21223_(), 1e-4, "harm falls off with distance");
		assertTrue(villager.m_21023_(MobEffects.f_19619_));
		// At the cap there is no excess, so disperse makes a ripple instead and costs 30, taking
		// magic from 100 to 70.
		assertEquals(List.of("✦ Disperse — a ripple of raw magic spreads outward. ✧"), host.newMessages(host.input(p, "disperse")));
		assertEquals(70, vars(p).magic_bar);
		// 29 is one short of that 30, so disperse is refused.
		vars(p).magic_bar = 29;
		assertEquals(List.of("Not enough magic to disperse. ✧"), host.newMessages(host.input(p, "disperse")));
		// A player without the siphoner advancement is told disperse belongs to siphoners.
		ServerPlayer witch = host.join("Sheila2", 4, false);
		host.input(witch, "/advancement grant Sheila2 only vampire:bloodline_knowledge");
		host.newMessages(witch);
		assertEquals(List.of("Disperse is a Siphoner ability. ✧"), host.newMessages(host.input(witch, "disperse")));
	}
}
