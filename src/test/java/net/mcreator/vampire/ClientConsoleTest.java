/*
 * Drives a fresh Host through client input to check two client-side item behaviours: paging
 * through the guide book screen with tab clicks, arrow clicks and keys, and a daylight ring bound
 * to another player refusing to be used. Each test starts its own host with an operator player.
 * shows finds screen lines by their trailing text, so it depends on each drawn line ending in a
 * space followed by the text.
 */
package net.mcreator.vampire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.vampire.client.GuideBookScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.Host;

class ClientConsoleTest {
	private Host host;
	private ServerPlayer player;

	@BeforeEach
	void start() {
		host = Host.start();
		player = host.join("Player", 4, true);
		// Drains the join messages so later reads see only what each test's own inputs produce.
		host.newMessages(player);
	}

	private boolean shows(String text) {
		// The space before the text matters: a line such as "x y 1 / 9  Getting Started" matches,
		// but one ending in "11 / 9  Getting Started" does not match "1 / 9  Getting Started".
		return host.screen().stream().anyMatch(line -> line.endsWith(" " + text));
	}

	@Test
	void guideBookOpensOnTheClientAndItsTabsArrowsAndKeysChangeWhatItShows() {
		host.input(player, "/give Player vampire:guide_book");
		host.input(player, "use");
		assertTrue(host.client.f_91080_ instanceof GuideBookScreen);
		assertTrue(shows("1 / 9  Getting Started"));
		host.input(player, "click 310 110");
		assertTrue(shows("2 / 9  Vampires"));
		host.input(player, "click 690 412");
		assertTrue(shows("3 / 9  Werewolves"));
		host.input(player, "press left");
		assertTrue(shows("2 / 9  Vampires"));
		// top holds the lines drawn for page 2; page_down must change them, and home must bring
		// back exactly these lines.
		List<String> top = host.screen();
		host.input(player, "press page_down");
		assertNotEquals(top, host.screen());
		host.input(player, "press home");
		assertEquals(top, host.screen());
		host.input(player, "press escape");
		assertNull(host.client.f_91080_);
	}

	@Test
	void aRingBoundToAnotherPlayerIsRefusedOnTheClientAndStaysTheirs() {
		String bob = host.join("Bob", 0, false).m_20149_();
		host.input(player, "/give Player vampire:daylight_ring{OwnerUUID:\"" + bob + "\",OwnerName:\"Bob\"}");
		// Drains the give feedback so the only message left is the refusal.
		host.newMessages(player);
		host.input(player, "use");
		assertEquals(List.of("This ring belongs to Bob."), host.newMessages(player));
		// After the refused use, the held ring's OwnerUUID still names Bob, so using it did not
		// rebind it.
		assertEquals(bob, player.m_21205_().m_41783_().m_128461_("OwnerUUID"));
	}
}
