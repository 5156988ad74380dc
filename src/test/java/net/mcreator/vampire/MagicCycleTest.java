/*
 * Checks switching between traditional, ancestral and dark magic by chat words, read back through
 * magic_type (0 traditional, 1 ancestral, 2 dark). Dark magic locks ancestral for 60 s and drains
 * health every 60 ticks, here at night. Ancestral needs channeled spirits and a bond that most
 * vampires lack, and only witches may cycle at all. Each test drives its own Host, typing lines as
 * the player and collecting the messages sent back.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.Host;

class MagicCycleTest {
	private final Host host = Host.start();

	// The magic systems keep their state per player, so every test has its own players. Their innate magic is already rolled.
	private ServerPlayer player(String name, String... advancements) {
		ServerPlayer p = host.join(name, 4, false);
		vars(p).magic_bar_max = 100;
		for (String adv : advancements)
			host.input(p, "/advancement grant " + name + " only vampire:" + adv);
		host.newMessages(p);
		return p;
	}

	/**
	 * Types a line as the player and returns only what was sent in answer.
	 */
	private List<String> say(ServerPlayer p, String line) {
		host.input(p, line);
		return host.newMessages(p);
	}

	@Test
	void cyclesSwitchAsAllowedAndDarkLocksAncestralForAMinute() {
		ServerPlayer p = player("Cycler", "bloodline_knowledge");
		assertEquals(List.of("You have no channeled spirits. Perform the channel spirits ritual first. ✧"), say(p, "cycle ancestral"));
		assertEquals(0, vars(p).magic_type);
		assertEquals(List.of("✦ Dark magic — power without price is a lie. The spirits will not forgive this. ✧", "Ancestral magic locked for 60 seconds."), say(p, "cycle dark"));
		assertEquals(2, vars(p).magic_type);
		// Spirits are now present, so the refusal that follows comes from the dark lock alone. The
		// 1200 ticks below are its 60 s.
		vars(p).spirit_count = 3;
		assertEquals(List.of("The spirits turn their backs on you. Dark magic has angered them. 60s remaining. ✧"), say(p, "cycle ancestral"));
		assertEquals(2, vars(p).magic_type);
		host.input(p, "tick 1200");
		host.newMessages(p);
		assertEquals(List.of("✦ Ancestral magic — the spirits speak through you. (3 spirits channeled) ✧"), say(p, "cycle ancestral"));
		assertEquals(1, vars(p).magic_type);
		assertEquals(List.of("✦ Traditional magic — the old ways. Steady and reliable. ✧"), say(p, "cycle traditional"));
		assertEquals(0, vars(p).magic_type);
	}

	@Test
	void darkCycleDrainsHealthEveryThreeSecondsHalvedForHeretics() {
		ServerPlayer witch = player("Nightshade", "bloodline_knowledge");
		ServerPlayer heretic = player("Kai", "vampire_base", "siphoner");
		host.input(witch, "/time set night");
		say(witch, "cycle dark");
		assertEquals(List.of("✦ Dark magic — the power you were born into. ✧", "Corruption affects you less. The dark is familiar. ✧"), say(heretic, "cycle dark"));
		float hereticHealth = heretic.m_21223_();
		// 59 ticks leave the witch whole. The 60th takes 0.5 from her and 0.25 from the heretic,
		// half as much.
		host.input(witch, "tick 59");
		assertEquals(20, witch.m_21223_());
		host.input(witch, "tick 1");
		assertEquals(19.5, witch.m_21223_());
		assertEquals(hereticHealth - 0.25f, heretic.m_21223_());
		assertEquals(List.of("The dark feeds on you... -0.5♥ ✧"), host.newMessages(witch));
		assertTrue(host.newMessages(heretic).stream().noneMatch(m -> m.contains("-0.5")), "heretics are not warned");
		// At 5 health the drain adds a warning, and at 1 it takes nothing. Once back on
		// traditional there is no drain at all.
		witch.m_21153_(5);
		host.input(witch, "tick 60");
		assertEquals(4.5, witch.m_21223_());
		assertEquals(List.of("⚠ Dark magic is consuming you — switching to traditional may save you. ✧"), host.newMessages(witch));
		witch.m_21153_(1);
		host.input(witch, "tick 60");
		assertEquals(1, witch.m_21223_(), "the dark never takes the last heart");
		say(witch, "cycle traditional");
		host.input(witch, "tick 60");
		assertEquals(1, witch.m_21223_());
	}

	@Test
	void onlyWitchesCycleAndTheUndeadCannotReachTheAncestors() {
		ServerPlayer mortal = player("Matt");
		assertEquals(List.of("You have no witch lineage. ✧"), say(mortal, "cycle dark"));
		assertEquals(0, vars(mortal).magic_type);
		// Words that are not a cycle command pass through as ordinary chat.
		assertEquals(List.of("<Matt> cycle purple"), say(mortal, "cycle purple"), "other words are plain chat");
		ServerPlayer suppressed = player("Lily", "vampire_base", "bloodline_knowledge");
		assertEquals(List.of("Your vampire nature has suppressed your witch bloodline. You cannot channel magic. ✧"), say(suppressed, "cycle dark"));
		assertEquals(0, vars(suppressed).magic_type);
		ServerPlayer heretic = player("Mary", "vampire_base", "siphoner");
		vars(heretic).spirit_count = 5;
		assertEquals(List.of("The spirits do not answer the undead. Your vampire nature severs the ancestral bond. ✧"), say(heretic, "cycle ancestral"));
		// With natures_reject, a vampire witch may still go ancestral.
		ServerPlayer unusual = player("Lucy", "vampire_base", "bloodline_knowledge", "natures_reject");
		vars(unusual).spirit_count = 5;
		say(unusual, "cycle ancestral");
		assertEquals(1, vars(unusual).magic_type, "unusual heretics keep the ancestral bond");
	}
}
