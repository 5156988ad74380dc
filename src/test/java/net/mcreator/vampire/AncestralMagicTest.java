/*
 * Drives a witch through ancestral magic by chat. Lighting a candle circle and saying "channel
 * spirits" adds spirits to vars(p).spirit_count, "cycle ancestral" switches her spells to draw on
 * them, and spell words then spend spirits. Each test types lines through the shared host with
 * host.input and reads replies with host.newMessages. Setup steps call newMessages and ignore the
 * result, so later reads hold only the reply to the line under test. Spirit counts are written
 * straight into the player variables to reach a full circle or a last spirit without rolling for
 * them.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraftforge.fml.loading.Host;

class AncestralMagicTest {
	/**
	 * Eight candle positions at y 64, two blocks out from the origin along each axis and each
	 * diagonal, around a witch standing at 0.5 64 0.5.
	 */
	private static final int[][] CIRCLE = {{0, 2}, {0, -2}, {2, 0}, {-2, 0}, {2, 2}, {2, -2}, {-2, 2}, {-2, -2}};
	/**
	 * JUnit builds a new test instance for each test method by default, so every test starts with
	 * its own host.
	 */
	private final Host host = Host.start();

	// A witch whose innate magic is already rolled, standing at 0.5 64 0.5 and looking south.
	private ServerPlayer witch(String name) {
		ServerPlayer p = host.join(name, 4, false);
		vars(p).magic_bar_max = 100;
		// The magic bar and the bloodline_knowledge advancement give her witch lineage; the mortal
		// in the circle test gets neither and is refused.
		host.input(p, "/advancement grant " + name + " only vampire:bloodline_knowledge");
		host.newMessages(p);
		return p;
	}

	private List<String> say(ServerPlayer p, String line) {
		host.input(p, line);
		return host.newMessages(p);
	}

	private void lightCircle(ServerPlayer p) {
		for (int[] c : CIRCLE)
			host.input(p, "/setblock " + c[0] + " 64 " + c[1] + " minecraft:candle[lit=true]");
		host.newMessages(p);
	}

	private LivingEntity villagerInSight(ServerPlayer p) {
		host.input(p, "/summon minecraft:villager 0 64 4");
		host.newMessages(p);
		// Takes the last entity in the level's list as the one just summoned, so this relies on
		// new entities being appended at the end. At 0 64 4 the villager stands four blocks south,
		// in the line of sight of a witch looking south.
		return (LivingEntity) p.m_9236_().allEntities().get(p.m_9236_().allEntities().size() - 1);
	}

	@Test
	void channelledSpiritsPowerAncestralSpellsAndWhisper() {
		ServerPlayer p = witch("Nora");
		lightCircle(p);
		List<String> said = say(p, "channel spirits");
		int spirits = (int) vars(p).spirit_count;
		// The number of spirits that answer is random, so only the range is checked and the exact
		// count is read back for the message.
		assertTrue(spirits >= 1 && spirits <= 3, "1 to 3 spirits answer, got " + spirits);
		assertEquals("✦ The veil thins... ✦", said.get(0));
		// The third reply reports the running total against the cap of 10; the second is the line
		// naming how many answered.
		assertEquals("Total spirits: " + spirits + "/10 — cycle to Ancestral to use their power.", said.get(2));
		// Channelling is expected to put out every candle in the circle.
		for (int[] c : CIRCLE)
			assertEquals(false, p.m_9236_().m_8055_(new BlockPos(c[0], 64, c[1])).m_61143_(CandleBlock.f_152791_), "the candles go out");
		// Exactly four lightning bolts are expected in the level after the channel.
		assertEquals(4, p.m_9236_().allEntities().stream().filter(e -> e instanceof LightningBolt).count());

		// Four, so that after morsus spends one spirit the damage is scaled by the three left.
		vars(p).spirit_count = 4;
		say(p, "cycle ancestral");
		LivingEntity villager = villagerInSight(p);
		said = say(p, "morsus");
		assertEquals(3, vars(p).spirit_count);
		// With 3 spirits left the multiplier is 1 + 2/6, so 8 × 4/3 ≈ 10.667 comes off the
		// villager's 20, leaving about 9.333.
		assertEquals(20 - 8 * (1 + 2 / 6.0), villager.m_21223_(), 1e-4, "8 damage times the power of the 3 spirits left");
		assertTrue(said.get(0).startsWith("✦ Phasmatos Morsus — spirit teeth sink into "), said.get(0));

		// The mask keeps the low 13 bits of the UUID's hash, giving 0 to 8191.
		long offset = p.m_20148_().hashCode() & 0x1FFF;
		assertTrue(offset >= 6000, "Nora's offset, " + offset + ", is past one 6000-tick round");
		// Example: an offset of 7000 ticks the clock to 999 with no whisper, and the next single
		// tick reaches 1000 = 7000 − 6000, where exactly one "[Spirit] " line is expected.
		host.input(p, "tick " + (offset - 6000 - 1));
		host.newMessages(p);
		host.input(p, "tick 1");
		said = host.newMessages(p);
		assertEquals(1, said.size());
		assertTrue(said.get(0).startsWith("[Spirit] "), said.get(0));

		vars(p).spirit_count = 3;
		said = say(p, "motus");
		assertTrue(said.get(said.size() - 1).startsWith("✦ Motus Animae — the souls of your ancestors erupt outward! "), "a word the chat spells share: " + said);

		// One spirit left, so intra spends the last and should drop her back to the traditional
		// magic type.
		vars(p).spirit_count = 1;
		assertEquals("✦ Your last spirit has been spent. Ancestral magic is unavailable until you channel again. ✧", say(p, "intra").get(0));
		assertEquals(0, vars(p).spirit_count);
		assertEquals(0, vars(p).magic_type, "back to traditional");
		// The spell still takes effect on the villager even though it emptied the spirits.
		assertTrue(villager.m_21023_(MobEffects.f_19619_), "intra reveals the villager");
	}

	@Test
	void theCircleHoldsTenSpiritsAndTheyNeedTimeToGather() {
		ServerPlayer p = witch("Ayana");
		vars(p).spirit_count = 9;
		lightCircle(p);
		List<String> said = say(p, "channel spirits");
		// Nine plus at least one answering spirit is held to the cap of 10.
		assertEquals(10, vars(p).spirit_count);
		assertTrue(said.get(1).startsWith("1 spirit answer: "), said.get(1));
		assertEquals("✦ The circle is full. All ten spirits answer. Their power is immense. ✦", said.get(3));
		lightCircle(p);
		// The circle is relit, so the refusal comes from the wait between channels and not from a
		// broken circle.
		assertEquals(List.of("The spirits need time to gather. Wait 300s before calling again. ✧"), say(p, "channel spirits"));
		// 6000 ticks is the 300 s wait at 20 ticks per second.
		host.input(p, "tick 6000");
		host.newMessages(p);
		assertEquals(List.of("The circle is full. 10 spirits already answer your call. ✧"), say(p, "channel spirits"));
		// Removing one of the eight candles breaks the circle.
		host.input(p, "/setblock 2 64 2 minecraft:air");
		host.newMessages(p);
		assertEquals(List.of("The spirits do not stir. Build the candle circle and stand within it. ✧"), say(p, "channel spirits"));
		ServerPlayer mortal = host.join("Matt", 4, false);
		host.newMessages(mortal);
		assertEquals(List.of("You have no witch lineage. ✧"), say(mortal, "channel spirits"));
	}

	@Test
	void ancestralSpellsNeedTheCycleEnoughSpiritsAndRest() {
		ServerPlayer p = witch("Qetsiyah");
		vars(p).spirit_count = 2;
		// Before the cycle is switched the spell word is echoed as ordinary chat.
		assertEquals(List.of("<Qetsiyah> morsus"), say(p, "morsus"), "outside the ancestral cycle it is plain chat");
		say(p, "cycle ancestral");
		// omnio costs 3 spirits; a refused cast leaves the count at 2.
		assertEquals(List.of("Not enough spirits. You need 3, have 2. ✧"), say(p, "omnio"));
		assertEquals(2, vars(p).spirit_count);
		villagerInSight(p);
		// morsus spends one of the two spirits, leaving one and a warning.
		assertEquals("⚠ Only 1 spirit remain. Channel again soon. ✧", say(p, "morsus").get(0));
		// A second cast right away hits the cooldown; the regex accepts 6 or 5 seconds remaining,
		// and the count stays at 1.
		assertTrue(say(p, "morsus").toString().matches("\\[Cooling down — (6|5)s remaining\\. ✧]"), "6 seconds of the clock");
		assertEquals(1, vars(p).spirit_count);
		vars(p).spirit_count = 0;
		// With no spirits the spell is refused and the magic type falls back to 0.
		assertEquals(List.of("The spirits are silent. Channel them before casting ancestral magic. ✧"), say(p, "nox"));
		assertEquals(0, vars(p).magic_type);
	}

	@Test
	void revertoCastsTheLastSpellAgain() {
		ServerPlayer p = witch("Bonnie");
		vars(p).spirit_count = 5;
		say(p, "cycle ancestral");
		villagerInSight(p);
		say(p, "morsus");
		assertTrue(say(p, "reverto").stream().anyMatch(l -> l.startsWith("✦ Phasmatos Morsus — ")));
	}
}
