/*
 * Checks the birth-trait roll. The first login opens TraitRollScreen; its button and a 300-tick
 * roll grant one trait (or mark the player with vampire:notrait) and give a single guide book. The
 * /roll trait command and the reroll vial clear the trait and reopen the screen. A new host is
 * started before each test, and replies are read through host.newMessages after discarding earlier
 * ones.
 */
package net.mcreator.vampire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.vampire.client.TraitRollScreen;
import net.mcreator.vampire.network.TraitRollResultPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.loading.Host;
import net.minecraftforge.registries.ForgeRegistries;

class BirthTraitTest {
	/**
	 * Advancement names under vampire: that count as a birth trait for anyTrait.
	 */
	private static final String[] TRAITS = {"natures_reject", "lycanthropy", "doppleganger", "twin", "siphoner", "bloodline_knowledge", "traveler"};
	private Host host;

	@BeforeEach
	void start() {
		host = Host.start();
	}

	/**
	 * Counts inventory slots holding the vampire guide_book, so it counts stacks, not items.
	 */
	private int books(ServerPlayer p) {
		Item book = ForgeRegistries.ITEMS.getValue(new ResourceLocation("vampire", "guide_book"));
		int n = 0;
		for (int i = 0; i < p.m_150109_().m_6643_(); i++)
			if (p.m_150109_().m_8020_(i).m_150930_(book))
				n++;
		return n;
	}

	private boolean anyTrait(ServerPlayer p) {
		for (String t : TRAITS)
			if (Vampires.has(host, p, "vampire:" + t))
				return true;
		return false;
	}

	// The screen's button, then the 300 frames of the roll; the server answers in chat.
	private List<String> roll(ServerPlayer p) {
		Vampires.click(host, p, "✦ Roll Your Fate ✦");
		host.input(p, "tick 300");
		return host.newMessages(p);
	}

	@Test
	void firstLoginOpensTheBookWhoseButtonRollsOnceAndGivesTheGuideBook() {
		// The third argument true is what lets the client screen open at join in these tests.
		ServerPlayer p = host.join("Newborn", 0, true);
		assertTrue(host.client.f_91080_ instanceof TraitRollScreen);
		host.newMessages(p);
		List<String> told = roll(p);
		assertTrue(told.contains("A worn book appears in your hands. Its pages hold the answers you will need."), told::toString);
		// A roll may give no trait, in which case the notrait tag is expected to be 1.
		assertTrue(anyTrait(p) || p.getPersistentData().m_128451_("vampire:notrait") == 1);
		assertEquals(1, books(p));
		// A repeated confirmation packet must yield no reply and no second book.
		TraitRollResultPacket.sendToServer();
		assertEquals(List.of(), host.newMessages(p));
		assertEquals(1, books(p));
		// The screen is given 30 ticks before its close button is clicked.
		host.input(p, "tick 30");
		Vampires.click(host, p, "Close the Grimoire");
		assertNull(host.client.f_91080_);
		// After a confirmed roll, relogging must not reopen the screen.
		p = host.input(p, "relog");
		assertNull(host.client.f_91080_);
	}

	@Test
	void rollCommandAndRerollVialClearTheTraitAndOpenTheBookAgain() {
		ServerPlayer p = host.join("Player", 4, true);
		roll(p);
		host.input(p, "tick 30");
		Vampires.click(host, p, "Close the Grimoire");
		host.newMessages(p);
		host.input(p, "/roll trait Nobody");
		// An unknown name gets a not-found reply and changes nothing.
		assertEquals(List.of("Player 'Nobody' not found or not online."), host.newMessages(p));
		host.input(p, "join Bob");
		ServerPlayer bob = host.server.m_6846_().m_11255_("Bob");
		// The command issued by the second player, Bob, opens no screen on the client.
		host.input(bob, "/roll trait Player");
		assertNull(host.client.f_91080_);
		// Two traits are granted so the clear is shown to remove all of them.
		Vampires.grant(host, p, "lycanthropy", "siphoner");
		host.newMessages(p);
		host.input(p, "/roll trait Player");
		assertEquals(List.of("✦ Player's birth trait cleared. Roll screen sent.", "The Book of Fates reopens. Your story is being rewritten..."), host.newMessages(p));
		assertFalse(anyTrait(p));
		assertTrue(host.client.f_91080_ instanceof TraitRollScreen);
		host.client.m_91152_(null);
		host.input(p, "/give Player vampire:reroll_item");
		p.m_150109_().f_35977_ = 1;
		host.newMessages(p);
		host.input(p, "use");
		// Using the vial reopens the book and uses the vial up, giving both replies in this order.
		assertEquals(List.of("The Book of Fates reopens. Your story is being rewritten...", "The vial runs dry. The ink of your fate dissolves..."), host.newMessages(p));
		assertTrue(host.client.f_91080_ instanceof TraitRollScreen);
		assertTrue(roll(p).contains("A worn book appears in your hands. Its pages hold the answers you will need."));
	}

	@Test
	void aRollNotYetConfirmedIsOfferedAgainAtTheNextLogin() {
		// The screen is closed without rolling, so nothing is confirmed before the relog.
		ServerPlayer p = host.join("Player", 4, true);
		assertTrue(host.client.f_91080_ instanceof TraitRollScreen);
		host.client.m_91152_(null);
		host.input(p, "relog");
		assertTrue(host.client.f_91080_ instanceof TraitRollScreen);
	}

	// Two established twins (twin time counted per tick up to 200), one online and one logged off, leave no room for a third.
	@Test
	void twinsCountUpAndTwoEstablishedTwinsOnlineOrOffKeepAThirdFromForming() {
		ServerPlayer me = host.join("Player", 4, true);
		roll(me);
		// Clears this player's trait so the loop below rolls from scratch.
		host.input(me, "/roll trait Player");
		for (String name : new String[] {"Ann", "Bea"}) {
			host.input(me, "join " + name);
			host.input(me, "/advancement grant " + name + " only vampire:twin");
		}
		host.input(me, "tick 200");
		// After 200 ticks Ann's twin time is expected at exactly 200.
		assertEquals(200, host.server.m_6846_().m_11255_("Ann").getPersistentData().m_128451_("vampire:twin_time"));
		host.server.m_6846_().m_11286_(host.server.m_6846_().m_11255_("Bea"));
		// Rolls up to 300 times; the test passes only when a roll answers with the two-twins
		// refusal. Becoming a twin, or 300 rolls with no refusal, ends the loop at the failure
		// below.
		for (int i = 0; i < 300 && !Vampires.has(host, me, "vampire:twin"); i++) {
			List<String> told = roll(me);
			if (told.contains("Two twins already walk this world. The bond cannot form a third time."))
				return;
			host.input(me, "/roll trait Player");
		}
		throw new AssertionError("a third twin formed");
	}
}
