/*
 * Tests dark spells spoken in chat: what each costs in magic, the corruption it builds, what that
 * corruption does over time, and Absolvo releasing it, along with the rules on the cycle, on magic
 * and on heretics. player makes a player with a full bar and the chosen advancements. say sends a
 * line and returns only the messages it caused. villagerInSight summons a target on the line the
 * player looks along. Corruption is read through DarkMagicSpellSystem.getCorruption, and magic
 * straight from the player's variables.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.mcreator.vampire.procedures.DarkMagicSpellSystem;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.loading.Host;

class DarkMagicTest {
	private final Host host = Host.start();

	// A player with a full bar of the given magic, standing at 0.5 64 0.5 and looking south.
	private ServerPlayer player(String name, double magic, String... advancements) {
		ServerPlayer p = host.join(name, 4, false);
		// The chained assignment sets magic_bar_max first and then magic_bar to the same amount,
		// so the bar starts full.
		vars(p).magic_bar = vars(p).magic_bar_max = magic;
		for (String adv : advancements)
			host.input(p, "/advancement grant " + name + " only vampire:" + adv);
		host.input(p, "/time set night");
		host.newMessages(p);
		return p;
	}

	private List<String> say(ServerPlayer p, String line) {
		host.input(p, line);
		return host.newMessages(p);
	}

	private LivingEntity villagerInSight(ServerPlayer p) {
		host.input(p, "/summon minecraft:villager 0 64 4");
		host.newMessages(p);
		// The villager is taken as the last entry in the level's entity list, which relies on the
		// summoned entity being the newest there.
		return (LivingEntity) p.m_9236_().allEntities().get(p.m_9236_().allEntities().size() - 1);
	}

	@Test
	void darkSpellsCostMagicAndBuildCorruptionThatAbsolvoReleases() {
		ServerPlayer p = player("Dahlia", 500, "bloodline_knowledge");
		say(p, "cycle dark");
		LivingEntity villager = villagerInSight(p);
		List<String> said = say(p, "mors");
		// The cost line reads Corruption 0 although getCorruption returns 2 right after, so the
		// line reports the corruption from before this cast's gain.
		assertEquals("✦ Dark magic used: 30 | Remaining: 470 | Corruption: 0 ✧", said.get(0));
		assertTrue(said.get(1).startsWith("✦ Mors Lenta — slow death takes root in "), said.get(1));
		assertEquals(470, vars(p).magic_bar);
		assertEquals(2, DarkMagicSpellSystem.getCorruption(p));
		assertEquals(17, villager.m_21223_());
		assertTrue(villager.m_21023_(MobEffects.f_19615_));
		// cor costs 70, taking magic from 470 to 400, and raises corruption from 2 to 7. Its
		// damage of 22 plus 2 per corruption point is more than the villager's 17 remaining health
		// either way.
		said = say(p, "cor");
		assertEquals(400, vars(p).magic_bar);
		assertEquals(7, DarkMagicSpellSystem.getCorruption(p));
		assertTrue(villager.m_21224_(), "22 + 2 per corruption");
		assertTrue(said.contains("⚠ Heavy corruption reached. Your body is being consumed by dark magic. ✧"), said.toString());
		// One second of ticks at 7 corruption takes the player from 20 to 19.5 health, adds
		// weakness and nausea, and sends the heavy-corruption warning.
		host.input(p, "tick 20");
		assertEquals(19.5, p.m_21223_());
		assertTrue(p.m_21023_(MobEffects.f_19613_) && p.m_21023_(MobEffects.f_19604_), "weakness and nausea");
		assertTrue(host.newMessages(p).contains("⚠ Heavy corruption — 7 — cast Absolvo or siphon yourself clean."));
		said = say(p, "absolvo");
		assertTrue(said.contains("7 corruption burned away. Your body buckles under the release. ✧"), said.toString());
		assertEquals(0, DarkMagicSpellSystem.getCorruption(p));
		assertEquals(2, p.m_21124_(MobEffects.f_19613_).m_19564_(), "the collapse after the release");
		assertTrue(p.m_21023_(MobEffects.f_19597_) && p.m_21023_(MobEffects.f_19612_));
		// Magic is saved before the second absolvo to show that a cast refused for cooldown costs
		// nothing. The pattern accepts 60 or 59 seconds, so it does not depend on how much of the
		// first second has passed.
		double magic = vars(p).magic_bar;
		assertTrue(say(p, "absolvo").stream().anyMatch(l -> l.matches("Cooling down — (60|59)s remaining\\. ✧")), "60 seconds of the clock");
		assertEquals(magic, vars(p).magic_bar, "the refused cast costs nothing");
	}

	@Test
	void aWordTheChatSpellsShareIsTheDarkSpellInTheDarkCycle() {
		ServerPlayer p = player("Morgana", 500, "bloodline_knowledge");
		say(p, "cycle dark");
		villagerInSight(p);
		// tenebris is also a chat spell's word; in the dark cycle the dark version answers and
		// adds 2 corruption.
		List<String> said = say(p, "tenebris");
		assertTrue(said.get(1).startsWith("✦ Tenebris Laqueus — dark chains hold "), said.toString());
		assertEquals(2, DarkMagicSpellSystem.getCorruption(p));
	}

	@Test
	void darkMagicNeedsTheCycleAndMagicAndHereticsCorruptAndCleanseFaster() {
		ServerPlayer dabbler = player("Dabbler", 20, "bloodline_knowledge");
		// Outside the dark cycle, mors is only broadcast as chat.
		assertEquals(List.of("<Dabbler> mors"), say(dabbler, "mors"), "outside the dark cycle it is plain chat");
		say(dabbler, "cycle dark");
		// With 20 magic, mors (which costs 30) is refused and changes neither magic nor
		// corruption.
		assertEquals(List.of("Not enough magic. ✧"), say(dabbler, "mors"));
		assertEquals(20, vars(dabbler).magic_bar);
		assertEquals(0, DarkMagicSpellSystem.getCorruption(dabbler));

		ServerPlayer heretic = player("Silas", 500, "vampire_base", "siphoner");
		say(heretic, "cycle dark");
		villagerInSight(heretic);
		say(heretic, "damnatio");
		say(heretic, "mors");
		// damnatio and then mors leave a heretic with only 2 corruption, because each cast adds
		// half its usual amount but never less than 1; mors's usual 2 becomes 1.
		assertEquals(2, DarkMagicSpellSystem.getCorruption(heretic), "half the corruption, at least 1 a spell");
		// This sets the looking-down pose that the assert message names; one second of ticks at 2
		// a second then clears both points.
		heretic.m_146926_(70);
		host.input(heretic, "tick 20");
		assertEquals(0, DarkMagicSpellSystem.getCorruption(heretic), "a heretic siphons 2 a second looking down");
		assertTrue(host.newMessages(heretic).contains("✦ Dark corruption siphoned away. You are cleansed. ✧"));
	}
}
