/*
 * Tests earth spells cast by a witch from UtilitySpellTest, checking each one's message and its
 * change to blocks or creatures placed nearby by command. age reads a crop's growth stage through
 * block, and summon places creatures for a spell to act on. The cases cover how far each spell
 * reaches, what it needs nearby, its cooldown, and the refusal when magic runs short.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;

class EarthSpellsTest extends UtilitySpellTest {
	private int age(ServerPlayer p, int x, int y, int z) {
		// Reads the crop's age property, which runs from 0 to 7 for the wheat used here.
		return block(p, x, y, z).m_61143_(CropBlock.f_52244_);
	}

	@Test
	void foliaRustlesTheLeavesAround() {
		ServerPlayer p = witch("EarthBonnie");
		// Before any leaves are placed, folia is refused without cost.
		assertEquals(List.of("No leaves or grass grow near you. ✧"), cast(p, "folia", 0));
		host.input(p, "/setblock 2 64 0 vampire:red_oak_leaves");
		host.input(p, "/setblock 3 65 0 vampire:red_oak_leaves");
		// Both placed leaves count, including the one a block higher, which gives the count of 2
		// in the message.
		assertEquals("Folia – 2 leaves and grasses rustle around you. ✧", cast(p, "folia", 8).get(1));
	}

	@Test
	void terraMotaShakesAndSickensWhatIsNear() {
		ServerPlayer p = witch("EarthLucy");
		LivingEntity eyes = summon(p, "vampire:eyes", 3, 64, 0);
		// The second creature, 20 blocks away, is out of reach, so the message counts 1 and only
		// the near one is sickened.
		LivingEntity far = summon(p, "vampire:eyes", 20, 64, 0);
		assertEquals("Terra Mota – the ground heaves beneath 1 creatures. ✧", cast(p, "tremor", 28).get(1));
		assertTrue(eyes.m_21023_(MobEffects.f_19604_));
		// The checked velocity component of the near creature is exactly 0.6, within a tolerance
		// of 1e-9.
		assertEquals(0.6, eyes.m_20184_().f_82480_, 1e-9);
		assertFalse(far.m_21023_(MobEffects.f_19604_));
		// Cast again at once, the spell is refused with 20 seconds of cooldown left.
		assertEquals(List.of("Terra Mota (Tremor) is still on cooldown. (20s remaining) ✧"), cast(p, "terra mota", 0));
	}

	@Test
	void frangereShattersTheGlassInSight() {
		ServerPlayer p = witch("EarthSheila");
		host.input(p, "/setblock 0 65 3 minecraft:stone");
		// Stone in the spot in sight is neither glass nor ice, so frangere is refused; once glass
		// is put there, the spell turns it to air.
		assertEquals(List.of("There is no glass or ice in front of you. ✧"), cast(p, "frangere", 0));
		host.input(p, "/setblock 0 65 3 minecraft:glass");
		assertEquals("Frangere – it shatters into shards. ✧", cast(p, "shatter", 12).get(1));
		assertTrue(block(p, 0, 65, 3).m_60795_());
	}

	@Test
	void frigusTerraFreezesTheNearestWater() {
		ServerPlayer p = witch("EarthAbby");
		host.input(p, "/setblock 2 64 0 minecraft:water");
		assertEquals("Frigus Terra – the water locks into ice. ✧", cast(p, "freeze water", 10).get(1));
		assertTrue(block(p, 2, 64, 0).m_60713_(Blocks.f_50126_));
	}

	@Test
	void aquaVivaMeltsTheNearestIce() {
		ServerPlayer p = witch("EarthGrams");
		host.input(p, "/setblock 2 64 0 minecraft:ice");
		assertEquals("Aqua Viva – the frost runs away as water. ✧", cast(p, "melt ice", 8).get(1));
		assertTrue(block(p, 2, 64, 0).m_60713_(Blocks.f_49990_));
	}

	@Test
	void crescereRipensTheCropsAroundTheCaster() {
		ServerPlayer p = witch("EarthFreya");
		host.input(p, "/setblock 1 64 0 minecraft:wheat");
		// The crop one block lower and one block across is still inside the 3×3 around the caster,
		// so it ripens from age 3 to 7; the crop at x 3 lies outside.
		host.input(p, "/setblock -1 63 1 minecraft:wheat[age=3]");
		host.input(p, "/setblock 3 64 0 minecraft:wheat");
		assertEquals("Crescere – 2 crops swell to ripeness. ✧", cast(p, "grow", 18).get(1));
		assertEquals(7, age(p, 1, 64, 0));
		assertEquals(7, age(p, -1, 63, 1));
		assertEquals(0, age(p, 3, 64, 0), "outside the 3×3");
		// Once both are ripe, a second cast finds no unripe crop.
		assertEquals(List.of("No unripe crops grow around you. ✧"), cast(p, "crescere", 0));
	}

	@Test
	void putrescereWithersTheCropsAroundTheCaster() {
		ServerPlayer p = witch("EarthIngrid");
		host.input(p, "/setblock 0 64 1 minecraft:wheat[age=7]");
		// Withering sets the ripe crop back to age 0.
		assertEquals("Putrescere – 1 crops wither away. ✧", cast(p, "wither crops", 15).get(1));
		assertEquals(0, age(p, 0, 64, 1));
	}

	@Test
	void tooLittleMagicChangesNothing() {
		ServerPlayer p = witch("EarthKol");
		host.input(p, "/setblock 0 65 3 minecraft:glass");
		// 11 magic is one short of frangere's 12, so the glass is left in place.
		vars(p).magic_bar = 11;
		assertEquals(List.of("Not enough magic. ✧"), cast(p, "frangere", 0));
		assertTrue(block(p, 0, 65, 3).m_60713_(Blocks.f_50058_));
	}
}
