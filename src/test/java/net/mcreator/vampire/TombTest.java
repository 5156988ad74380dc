/*
 * Tests the spoken tomb-opening incantation end to end: chat lines go in through the Host, and the
 * replies the player received come back. Each test places tombs with /setblock and drains the
 * setup messages first, so only the incantation's reply is compared. It then reads each tomb's
 * ANIMATION property, where 1 means opened and 0 means still sealed. The cast costs 300 magic and
 * reaches eight blocks but not nine, and it needs a witch lineage advancement.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.mcreator.vampire.block.TombBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.Host;

class TombTest {
	private final Host host = Host.start();

	/**
	 * Returns only the messages that arrived after the last drain, so callers clear earlier output
	 * first, as at 35 and 49.
	 */
	private List<String> say(ServerPlayer p, String line) {
		host.input(p, line);
		return host.newMessages(p);
	}

	private int animation(ServerPlayer p, int x, int y, int z) {
		return p.m_9236_().m_8055_(new BlockPos(x, y, z)).m_61143_(TombBlock.ANIMATION);
	}

	@Test
	void theIncantationOpensSealedTombsWithinEightBlocks() {
		ServerPlayer p = host.join("Davina", 4, false);
		// Current and max are both 500, so the 300 cost leaves exactly 200, which is the
		// "Remaining: 200" line.
		vars(p).magic_bar = vars(p).magic_bar_max = 500;
		host.input(p, "/advancement grant Davina only vampire:bloodline_knowledge");
		host.input(p, "/setblock 3 64 -8 vampire:tomb");
		host.input(p, "/setblock 0 64 9 vampire:tomb");
		host.newMessages(p);
		assertEquals(List.of("The sepulchre groans open at your word... (-300 magic) ✧", "Remaining: 200 ✧"), say(p, "sepulchrum apertum"));
		assertEquals(1, animation(p, 3, 64, -8));
		assertEquals(0, animation(p, 0, 64, 9), "nine blocks away is too far");
		assertEquals(200, vars(p).magic_bar);
		// The near tomb is already open and the other is out of reach, so this second cast finds
		// nothing and must charge nothing.
		vars(p).magic_bar = 500;
		assertEquals(List.of("No sealed tomb is near enough to answer your call. ✧"), say(p, "sepulchrum apertum"));
		assertEquals(500, vars(p).magic_bar, "nothing opened, nothing paid");
	}

	@Test
	void theIncantationNeedsLineageAndThreeHundredMagic() {
		ServerPlayer p = host.join("Lucien", 4, false);
		host.input(p, "/setblock 3 64 3 vampire:tomb");
		host.newMessages(p);
		// Magic has not been set yet, so this refusal comes from the missing lineage alone.
		assertEquals(List.of("You have no witch lineage. These words carry no power. ✧"), say(p, "sepulchrum apertum"));
		// 299 is one short of the 300 cost, so this isolates the magic check once the siphoner
		// lineage is granted.
		vars(p).magic_bar = vars(p).magic_bar_max = 299;
		host.input(p, "/advancement grant Lucien only vampire:siphoner");
		host.newMessages(p);
		assertEquals(List.of("Your magic is insufficient for the sepulchre... (299/300 required) ✧"), say(p, "sepulchrum apertum"));
		assertEquals(0, animation(p, 3, 64, 3));
	}
}
