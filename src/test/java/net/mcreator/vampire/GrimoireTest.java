/*
 * Tests the grimoire and the wand. The grimoire screen shows the witch's magic and level and casts
 * the spell that is clicked, and holding sneak for five seconds with either item binds the last
 * spell to it or unbinds it. witch joins a player with bloodline knowledge and hands over the
 * item, and click presses the drawn text just inside its top-left corner. The wand keeps its spell
 * in the stack's BoundSpell tag, which survives a relog.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.mcreator.vampire.client.GrimoireScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.Host;

class GrimoireTest {
	private Host host = Host.start();

	private ServerPlayer witch(String name, String item) {
		ServerPlayer p = host.join(name, 4, true);
		host.input(p, "/advancement grant " + name + " only vampire:bloodline_knowledge");
		host.input(p, "tick 1");
		host.input(p, "/give " + name + " " + item);
		host.newMessages(p);
		return p;
	}

	// Clicks the text the open screen draws, as `click x y` on where `screen` shows it.
	private void click(ServerPlayer p, String text) {
		String line = host.screen().stream().filter(s -> s.endsWith(" " + text)).findFirst().orElseThrow();
		String[] xy = line.split(" ");
		// Adding 2 to each coordinate puts the click inside the text rather than on its corner.
		host.input(p, "click " + (Integer.parseInt(xy[0]) + 2) + " " + (Integer.parseInt(xy[1]) + 2));
	}

	@Test
	void theGrimoireShowsTheWitchAndCastsTheSpellClicked() {
		ServerPlayer p = witch("Isolde", "vampire:grimoire");
		vars(p).magic_bar = 300;
		host.input(p, "use");
		assertTrue(host.client.f_91080_ instanceof GrimoireScreen);
		List<String> shown = host.screen();
		// max is read from the server's variables, so the check does not depend on a fixed cap.
		int max = (int) vars(p).magic_bar_max;
		assertTrue(shown.stream().anyMatch(s -> s.endsWith(" 300 / " + max)), shown.toString());
		assertTrue(shown.stream().anyMatch(s -> s.endsWith(" Witch Lv.1")));
		click(p, "freeze / glacies");
		assertNull(host.client.f_91080_, "the screen closes");
		// Clicking freeze / glacies closes the screen and casts the spell: 20 of the 300 magic
		// leaves 280.
		assertEquals(List.of("✦ Magic Used: 20.0 ✧ Remaining: 280 ✧", "❄ Glacies – a wave of frost bursts outward! ✧"), host.newMessages(p));
		ServerPlayer stranger = host.join("Percival", 4, true);
		host.input(stranger, "/give Percival vampire:grimoire");
		host.newMessages(stranger);
		host.input(stranger, "use");
		// A player without the lineage can open the book, but the cast from the click is refused.
		click(stranger, "freeze / glacies");
		assertEquals(List.of("You have no witch lineage. Your words carry no power. ✧"), host.newMessages(stranger));
	}

	@Test
	void sneakingFiveSecondsBindsTheLastSpellToTheGrimoire() {
		ServerPlayer p = witch("Juniper", "vampire:grimoire");
		host.input(p, "sneak on");
		host.input(p, "tick 101");
		host.input(p, "sneak off");
		host.input(p, "tick 1");
		// With nothing cast yet, the refusal appears both before and after the 2s and 4s progress
		// lines.
		assertEquals(List.of("Cast a spell first, then crouch to bind it. ✧", "2s... ▓▓░░░", "4s... ▓▓▓▓░", "Cast a spell first, then crouch to bind it. ✧"), host.newMessages(p));
		host.input(p, "focus");
		host.input(p, "sneak on");
		// After 100 ticks nothing is bound yet; the 101st tick completes the hold and binds focus.
		host.input(p, "tick 100");
		host.newMessages(p);
		host.input(p, "tick 1");
		assertEquals(List.of("✦ Focus bound to Grimoire! ✧", "Right-click to cast. Shift+hold 5s to unbind."), host.newMessages(p));
		host.input(p, "use");
		// While sneaking, use opens the screen, which shows the binding, instead of casting.
		assertTrue(host.screen().contains("250 159 Bound: Focus"), "sneaking, it opens");
		host.input(p, "press escape");
		host.input(p, "sneak off");
		host.input(p, "tick 1");
		// Without sneaking, use casts the bound focus and opens no screen.
		host.input(p, "use");
		assertNull(host.client.f_91080_);
		assertTrue(host.newMessages(p).contains("✦ Focus released. (Was active 5s — melee penalty cleared.) ✧"), "the bound spell is cast");
		host.input(p, "sneak on");
		host.input(p, "tick 101");
		host.input(p, "sneak off");
		assertTrue(host.newMessages(p).contains("✦ Focus unbound from Grimoire. ✧"));
		host.input(p, "use");
		assertTrue(host.client.f_91080_ instanceof GrimoireScreen);
	}

	@Test
	void theWandKeepsItsSpellOnTheItem() {
		ServerPlayer p = witch("Ambrose", "vampire:wand");
		host.input(p, "use");
		assertEquals(List.of("[Wand] No spell is bound. Cast a spell, then Shift+hold 5s with this wand to bind it."), host.newMessages(p));
		host.input(p, "focus");
		host.input(p, "sneak on");
		host.input(p, "tick 101");
		host.input(p, "sneak off");
		assertTrue(host.newMessages(p).contains("(This spell is saved to the wand — it persists across worlds and restarts.)"));
		// The binding is stored as a BoundSpell string in the held wand's tag.
		assertEquals("focus", p.m_21205_().m_41783_().m_128461_("BoundSpell"));
		host.input(p, "tick 1");
		// relog returns a new player object, so p must be replaced with it.
		p = host.input(p, "relog");
		host.input(p, "use");
		assertTrue(host.newMessages(p).contains("✦ Focus released. (Was active 5s — melee penalty cleared.) ✧"));
		host.input(p, "sneak on");
		host.input(p, "tick 101");
		host.input(p, "sneak off");
		// A second 5-second hold removes the tag altogether.
		assertFalse(p.m_21205_().m_41783_().m_128441_("BoundSpell"));
	}
}
