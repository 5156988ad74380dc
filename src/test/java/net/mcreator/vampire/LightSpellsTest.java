/*
 * Checks the candle, fire and torch spells: each finds or places light blocks near the witch and
 * reports what it did. A refused cast returns a single line and changes no block. Blocks are
 * placed with setblock commands and read back through the harness's block helper.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

class LightSpellsTest extends UtilitySpellTest {
	/**
	 * Reads the lit block-state property, which the tests use only on candles.
	 */
	private boolean lit(ServerPlayer p, int x, int y, int z) {
		return block(p, x, y, z).m_61143_(BlockStateProperties.f_61443_);
	}

	@Test
	void accendereLightsTheNearestCandle() {
		ServerPlayer p = witch("LightBonnie");
		host.input(p, "/setblock 0 64 2 minecraft:candle");
		host.input(p, "/setblock 0 64 5 minecraft:candle");
		// The candle at z 2 is nearer than the one at z 5, so only it lights.
		assertEquals("🕯 Accendere – a flame springs to life. ✧", cast(p, "light candle", 8).get(1));
		assertTrue(lit(p, 0, 64, 2));
		assertFalse(lit(p, 0, 64, 5));
	}

	@Test
	void extinguereSnuffsTheNearestFlame() {
		ServerPlayer p = witch("LightLucy");
		host.input(p, "/setblock 0 64 2 minecraft:fire");
		host.input(p, "/setblock 0 64 4 minecraft:candle[lit=true]");
		// The first cast takes the nearer flame at z 2 and the second the lit candle at z 4. With
		// none left, the third is refused.
		assertEquals("Extinguere – the flame dies. ✧", cast(p, "extinguere", 6).get(1));
		assertTrue(block(p, 0, 64, 2).m_60795_());
		cast(p, "extinguish", 6);
		assertFalse(lit(p, 0, 64, 4));
		assertEquals(List.of("No flame is near enough to snuff. ✧"), cast(p, "extinguere", 0));
	}

	@Test
	void luxPlacesATorchWhereItCanStand() {
		ServerPlayer p = witch("LightSheila");
		// With nothing under the witch there is no footing for a torch. Stone at y 63 gives one at
		// 0 64 0.
		assertEquals(List.of("There is no place for a light here. ✧"), cast(p, "lux", 0));
		host.input(p, "/setblock 0 63 0 minecraft:stone");
		assertEquals("Lux – a torch kindles at 0 64 0. ✧", cast(p, "summon light", 10).get(1));
		assertTrue(block(p, 0, 64, 0).m_60713_(Blocks.f_50081_));
	}

	@Test
	void tenebraeSnuffsEveryLightWithinSixBlocks() {
		ServerPlayer p = witch("LightAbby");
		host.input(p, "/setblock 2 64 0 minecraft:torch");
		host.input(p, "/setblock 0 64 3 minecraft:candle[lit=true]");
		host.input(p, "/setblock 0 64 -3 minecraft:fire");
		host.input(p, "/setblock 0 64 10 minecraft:torch");
		// The torch 2 blocks east, the candle 3 south and the fire 3 behind all lie within six
		// blocks. The torch at z 10 does not, so the count is 3.
		assertEquals("Tenebrae – 3 lights gutter out around you. ✧", cast(p, "snuff lights", 20).get(1));
		assertTrue(block(p, 2, 64, 0).m_60795_());
		assertFalse(lit(p, 0, 64, 3));
		assertTrue(block(p, 0, 64, -3).m_60795_());
		assertTrue(block(p, 0, 64, 10).m_60713_(Blocks.f_50081_), "out of reach");
	}

	@Test
	void ignisVivusSetsFireBeforeTheBlockInSight() {
		ServerPlayer p = witch("LightGrams");
		assertEquals(List.of("There is no block in front of you to set alight. ✧"), cast(p, "ignis vivus", 0));
		host.input(p, "/setblock 0 65 4 minecraft:stone");
		// Fire appears at 0 65 3, on the witch's side of the stone at 0 65 4.
		assertEquals("🔥 Ignis Vivus – living fire takes hold. ✧", cast(p, "set fire", 12).get(1));
		assertTrue(block(p, 0, 65, 3).m_60713_(Blocks.f_50083_));
	}

	@Test
	void phasmatosLuxLightsEveryCandleWithinTwelveBlocks() {
		ServerPlayer p = witch("LightFreya");
		host.input(p, "/setblock 5 64 5 minecraft:candle");
		host.input(p, "/setblock -12 64 0 minecraft:candle");
		host.input(p, "/setblock 0 64 13 minecraft:candle");
		// The candle at 5, 5 is about 7.1 blocks off and the one at −12, 0 twelve, so twelve
		// counts as in range; z 13 is out.
		assertEquals("✦ Phasmatos Lux – 2 flames ignite at once! ✧", cast(p, "light storm", 30).get(1));
		assertTrue(lit(p, 5, 64, 5));
		assertTrue(lit(p, -12, 64, 0));
		assertFalse(lit(p, 0, 64, 13));
	}

	@Test
	void tooLittleMagicChangesNothing() {
		ServerPlayer p = witch("LightIngrid");
		host.input(p, "/setblock 2 64 0 minecraft:torch");
		// 19 is one short of Tenebrae's 20, so the torch stays.
		vars(p).magic_bar = 19;
		assertEquals(List.of("Not enough magic. ✧"), cast(p, "tenebrae", 0));
		assertTrue(block(p, 2, 64, 0).m_60713_(Blocks.f_50081_));
	}
}
