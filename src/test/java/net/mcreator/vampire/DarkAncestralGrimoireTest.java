/*
 * Checks the dark and ancestral grimoire screens against server-side values. Each test makes a
 * witch with set magic, switches the cycle, puts the book in hand and uses it, then reads and
 * clicks the lines the client screen draws. at, clickText and shows all look up a drawn line by
 * its trailing text, and at takes the first two space-separated fields as the click position. The
 * witch helper has to get through the fate roll offered at first login before anything else is
 * used.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.mcreator.vampire.client.AncestralGrimoireScreen;
import net.mcreator.vampire.client.DarkGrimoireScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.Host;
import net.minecraftforge.registries.ForgeRegistries;

class DarkAncestralGrimoireTest {
	private final Host host = Host.start();

	private String[] at(String text) {
		// orElseThrow stops the test at once when no drawn line ends with the text, so nothing is
		// clicked at a made-up place. For example, the line "120 40 Close the Grimoire" gives the
		// click "120 40".
		return host.screen().stream().filter(l -> l.endsWith(" " + text)).findFirst().orElseThrow().split(" ");
	}

	private void clickText(ServerPlayer p, String text) {
		String[] xy = at(text);
		host.input(p, "click " + xy[0] + " " + xy[1]);
	}

	// The item is given and taken into the hand (the hotbar slot it landed in).
	private void hold(ServerPlayer p, String item) {
		host.input(p, "/give " + p.m_7755_().getString() + " " + item);
		// The item string is compared with the registry key, so it must be a bare namespaced id
		// such as vampire:dark_grimoire. When several hotbar slots hold the item, the scan from 8
		// down to 0 selects the lowest of them last; if none holds it, the selection stays as it
		// was.
		for (int slot = 8; slot >= 0; slot--)
			if (item.equals(String.valueOf(ForgeRegistries.ITEMS.getKey(p.m_150109_().m_8020_(slot).m_41720_()))))
				p.m_150109_().f_35977_ = slot;
	}

	private boolean shows(String text) {
		return host.screen().stream().anyMatch(l -> l.endsWith(" " + text));
	}

	// The host's own witch: rolls the fate the first login offers and closes the book, resets whatever was rolled,
	// then takes bloodline knowledge and the given magic.
	private ServerPlayer witch(String name, double magic, double max) {
		ServerPlayer p = host.join(name, 4, true);
		clickText(p, "✦ Roll Your Fate ✦");
		// Spins until the close line is drawn, because clicking it any earlier would find no such
		// line and at would throw.
		while (!shows("Close the Grimoire"))
			;
		clickText(p, "Close the Grimoire");
		host.input(p, "/vamps2tvd reset");
		host.input(p, "/advancement grant " + name + " only vampire:bloodline_knowledge");
		vars(p).magic_bar = magic;
		vars(p).magic_bar_max = max;
		// Drains the login, roll and command messages so each test reads only its own.
		host.newMessages(p);
		return p;
	}

	@Test
	void theDarkGrimoireShowsTheServersValuesAndItsTabsAndSearchWork() {
		ServerPlayer p = witch("Lily", 250, 500);
		host.input(p, "cycle dark");
		// nekos is spoken before the book is opened, and the screen then shows Magic 210/500 and
		// Corruption 2/12, so this cast took 40 of the 250 magic and added 2 corruption.
		host.input(p, "nekos");
		hold(p, "vampire:dark_grimoire");
		host.input(p, "use");
		assertTrue(host.client.f_91080_ instanceof DarkGrimoireScreen);
		// The failure message carries every drawn line, so a mismatch shows what the screen held.
		assertTrue(shows("Magic: 210/500") && shows("Corruption: 2/12") && shows("[DARK CYCLE ACTIVE]"), host.screen().toString());
		assertTrue(shows("DARK MAGIC SPELLS"));
		host.input(p, "press 2");
		assertTrue(shows("CORRUPTION SYSTEM"));
		clickText(p, "\uD83E\uDE78 Blood");
		assertTrue(shows("BLOOD RITUALS"));
		clickText(p, "Search spells and rituals... (click to type)");
		host.input(p, "type absolvo");
		// After typing absolvo only one entry matches and infernum is filtered out. The later
		// "type zz" appends to the query, giving absolvozz, which matches nothing.
		assertTrue(shows("1 result matching \"absolvo\"") && shows("absolvo"));
		assertFalse(shows("infernum"));
		host.input(p, "type zz");
		assertTrue(shows("No entries found for \"absolvozz\""));
		host.input(p, "press escape");
		// The first Esc only leaves the search box, so a second Esc is needed to close the screen.
		assertTrue(host.client.f_91080_ instanceof DarkGrimoireScreen, "Esc first leaves the search box");
		host.input(p, "press escape");
		assertNull(host.client.f_91080_);
	}

	@Test
	void theAncestralGrimoireShowsTheSpiritsAndTheLock() {
		ServerPlayer p = witch("Sybil", 100, 100);
		// spirit_count is set directly on the server variables, and the screen reads it back as
		// 4/10 spirits.
		vars(p).spirit_count = 4;
		host.input(p, "cycle dark");
		hold(p, "vampire:anscestral_grimoire");
		host.input(p, "use");
		assertTrue(host.client.f_91080_ instanceof AncestralGrimoireScreen);
		// In the dark cycle the ancestral book shows itself locked, while its magic line still
		// reads the 100/100 set by witch.
		assertTrue(shows("Magic: 100/100") && shows("4/10 spirits") && shows("[Dark Cycle — Ancestral Locked]") && shows("LOCKED — dark magic angered the spirits"), host.screen().toString());
		assertTrue(shows("ANCESTRAL SPELLS"));
		clickText(p, "\uD83D\uDC7B Spirits");
		assertTrue(shows("THE SPIRIT SYSTEM"));
		clickText(p, "Search ancestral spells... (click to type)");
		host.input(p, "type lethe");
		assertTrue(shows("1 result matching \"lethe\"") && shows("phasmatos lethe / lethe"));
		// Backspace removes one character, so lethe becomes leth, which still matches only the one
		// spell.
		host.input(p, "press backspace");
		assertTrue(shows("1 result matching \"leth\""));
	}
}
