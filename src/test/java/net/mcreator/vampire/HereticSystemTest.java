/*
 * Tests the class message a player gets at login from their advancements. Only one class is named,
 * the first that matches in a fixed precedence, and the message is not repeated at the next login.
 * relogAs grants the advancements, relogs, and returns only the messages after the player's own
 * join line. A vampire with a witch bloodline also has their magic held at 0.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.grant;
import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.Host;

class HereticSystemTest {
	private final Host host = Host.start();

	// The player takes the advancements, logs out and back in, and is told what they are.
	private List<String> relogAs(String name, String... advancements) {
		ServerPlayer p = host.join(name, 4, false);
		grant(host, p, advancements);
		p = host.input(p, "relog");
		List<String> told = host.newMessages(p);
		// Cutting after the join line drops earlier messages such as grant feedback; if the join
		// line is missing, indexOf gives -1 and the sublist starts at 0.
		return told.subList(told.indexOf(name + " joined the game") + 1, told.size());
	}

	@Test
	void aPlayerIsToldTheirClassOnceAtLogin() {
		List<String> told = relogAs("Lou", "vampire_base", "siphoner");
		assertEquals("✦ You are a Heretic. ✧", told.get(0));
		// The heretic is told the class line and five more, six in all.
		assertEquals(6, told.size());
		// The player is looked up by name in the server's player list because the earlier relog
		// replaced the object.
		ServerPlayer p = host.input(host.server.m_6846_().m_11255_("Lou"), "relog");
		assertFalse(host.newMessages(p).contains("✦ You are a Heretic. ✧"));
	}

	@Test
	void theFirstMatchingClassIsTheOneTold() {
		// Moe meets the conditions of several classes yet is told Tribrid, so Tribrid is checked
		// first, then the others in the order of these lines.
		assertEquals("✦ You are a Tribrid. ✧", relogAs("Moe", "vampire_base", "original_vampire", "lycanthropy", "bloodline_knowledge", "natures_reject", "hybrid").get(0));
		assertEquals("✦ You are the Original Hybrid. ✧", relogAs("Nat", "vampire_base", "original_vampire", "lycanthropy", "hybrid").get(0));
		assertEquals("✦ You are an Original Vampire. ✧", relogAs("Oda", "vampire_base", "original_vampire").get(0));
		assertEquals("✦ You are a Hybrid. ✧", relogAs("Pat", "vampire_base", "lycanthropy", "hybrid").get(0));
		assertEquals("✦ You are an Unusual Heretic. ✧", relogAs("Rob", "vampire_base", "bloodline_knowledge", "natures_reject").get(0));
		assertEquals("✦ You are a Vampire. ✧", relogAs("Sue", "vampire_base").get(0));
		// siphoner alone matches no class, so no message is given at all.
		assertEquals(List.of(), relogAs("Ted", "siphoner"));
	}

	@Test
	void aVampireWitchHoldsNoMagic() {
		List<String> told = relogAs("Ula", "vampire_base", "bloodline_knowledge");
		assertEquals("✦ Your vampire nature suppresses your witch bloodline. ✧", told.get(0));
		ServerPlayer p = host.server.m_6846_().m_11255_("Ula");
		vars(p).magic_bar = 40;
		// A single tick is enough to clear the 40 magic.
		host.input(p, "tick 1");
		assertEquals(0, vars(p).magic_bar);
	}
}
