/*
 * Tests the door spells on fence gates placed around a witch from UtilitySpellTest. aperire and
 * claudere act on the nearest shut or open gate, sera seals the gate in sight for a time, and sera
 * liberum ends a seal. Casts are refused when magic is short, when the player has no lineage, or
 * when the player is silenced. open reads a gate's state through block, and each cast returns the
 * messages it produced. Several spells also answer to English phrases such as close door, lock
 * door and unlock door.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

class DoorSpellsTest extends UtilitySpellTest {
	private boolean open(ServerPlayer p, int x, int y, int z) {
		// Reads a boolean property from the block state, so the position must hold a block that
		// has that property.
		return block(p, x, y, z).m_61143_(BlockStateProperties.f_61446_);
	}

	@Test
	void aperireOpensTheNearestShutGate() {
		ServerPlayer p = witch("DoorBonnie");
		host.input(p, "/setblock 0 64 3 vampire:red_oak_fence_gate");
		// The second gate is 6 blocks out, farther than the one at 3, so only the nearer gate
		// opens.
		host.input(p, "/setblock 0 64 6 vampire:red_oak_fence_gate");
		assertEquals(List.of("✦ Magic Used: 5.0 ✧ Remaining: 495 ✧", "Aperire – the way swings open. ✧"), cast(p, "aperire", 5));
		assertTrue(open(p, 0, 64, 3));
		assertFalse(open(p, 0, 64, 6));
	}

	@Test
	void claudereClosesTheNearestOpenGateAndNeedsOne() {
		ServerPlayer p = witch("DoorLucy");
		host.input(p, "/setblock 2 64 0 vampire:white_oak_fence_gate[open=true]");
		assertEquals("Claudere – the door swings shut. ✧", cast(p, "close door", 5).get(1));
		assertFalse(open(p, 2, 64, 0));
		// The only gate is already shut, so claudere finds nothing open and is refused without
		// cost.
		assertEquals(List.of("No open door is near enough. ✧"), cast(p, "claudere", 0));
	}

	@Test
	void seraHoldsTheGateInSightShutForSixtySeconds() {
		ServerPlayer p = witch("DoorSheila");
		host.input(p, "/setblock 0 65 2 vampire:red_oak_fence_gate[open=true]");
		assertEquals("🔒 Sera – the door is magically sealed for 60 seconds. ✧", cast(p, "sera", 15).get(1));
		assertFalse(open(p, 0, 65, 2));
		// Using aperire on a sealed gate is refused with a hint instead of opening the gate.
		assertEquals(List.of("🔒 A sera lock holds this door shut. (Cast sera liberum to release it.) ✧"), cast(p, "aperire", 0));
		// Forcing the gate open by command does not outlast the lock: one tick later it is shut
		// again.
		host.input(p, "/setblock 0 65 2 vampire:red_oak_fence_gate[open=true]");
		host.input(p, "tick 1");
		assertFalse(open(p, 0, 65, 2), "the lock shuts it again");
		host.newMessages(p);
		// 1200 ticks are the 60 seconds at 20 ticks a second; after them the lock fades and
		// aperire works again.
		host.input(p, "tick 1200");
		assertEquals(List.of("Your sera lock at 0 65 2 has faded. ✧"), host.newMessages(p));
		cast(p, "aperire", 5);
		assertTrue(open(p, 0, 65, 2));
	}

	@Test
	void seraLiberumReleasesTheNearestLock() {
		ServerPlayer p = witch("DoorAbby");
		// With no lock placed yet, releasing one is refused before any gate even exists.
		assertEquals(List.of("There is no sera lock near you. ✧"), cast(p, "unlock door", 0));
		host.input(p, "/setblock 0 65 2 vampire:pink_wood_fence_gate");
		cast(p, "lock door", 15);
		assertEquals("Sera Liberum – the lock at 0 65 2 dissolves. ✧", cast(p, "sera liberum", 8).get(1));
		cast(p, "aperire", 5);
		assertTrue(open(p, 0, 65, 2));
	}

	@Test
	void tooLittleMagicNoLineageOrSilenceChangesNothing() {
		ServerPlayer p = witch("DoorGrams");
		host.input(p, "/setblock 0 64 3 vampire:red_oak_fence_gate");
		// 4 magic is one short of aperire's cost of 5, so the cast is refused and the gate stays
		// shut.
		vars(p).magic_bar = 4;
		assertEquals(List.of("Not enough magic. ✧"), cast(p, "aperire", 0));
		assertFalse(open(p, 0, 64, 3));
		ServerPlayer human = host.join("DoorMatt", 0, false);
		host.newMessages(human);
		host.input(human, "aperire");
		assertEquals(List.of("You have no witch lineage. Your words carry no power. ✧"), host.newMessages(human));
		vars(p).magic_bar = 100;
		// A second witch casts silence, and that blocks the first witch even after her magic is
		// raised to 100.
		host.input(witch("DoorQetsiyah"), "silence");
		assertEquals(List.of("🔇 You have been silenced — you cannot cast spells! ✧"), cast(p, "aperire", 0));
		assertFalse(open(p, 0, 64, 3));
	}

	@Test
	void aperireBoundToTheWandCastsAgainFromIt() {
		ServerPlayer p = witch("DoorFreya");
		host.input(p, "/setblock 0 64 3 vampire:red_oak_fence_gate");
		cast(p, "aperire", 5);
		host.input(p, "/give DoorFreya vampire:wand");
		// Holding sneak for 101 ticks, just past 5 seconds, binds the last spell, aperire, to the
		// wand. The gate is reset to shut before use to show that the bound cast opens it.
		host.input(p, "sneak on");
		host.input(p, "tick 101");
		host.input(p, "sneak off");
		host.input(p, "/setblock 0 64 3 vampire:red_oak_fence_gate");
		host.newMessages(p);
		host.input(p, "use");
		assertTrue(open(p, 0, 64, 3));
		assertTrue(host.newMessages(p).contains("Aperire – the way swings open. ✧"));
	}
}
