/*
 * Checks loot tables by rolling them many times with /loot and reading the feedback line of each
 * roll. Each roll of the tested chest tables must report either nothing or a single vampire blood,
 * at a rate set by the structure. Each dark tower roll must hold one to three debris stacks and
 * only that table's own items.
 */
package net.mcreator.vampire;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.Host;

class ChestLootTest {
	private Host host;
	private ServerPlayer player;

	@BeforeEach
	void start() {
		host = Host.start();
		player = host.join("Player", 4, true);
		host.newMessages(player);
	}

	// Rolls the table n times with /loot; what the player was told of each roll.
	private List<String> roll(String table, int n) {
		for (int i = 0; i < n; i++)
			host.input(player, "/loot give Player loot " + table);
		return host.newMessages(player);
	}

	private long bloods(String chest, int n) {
		List<String> told = roll("minecraft:chests/" + chest, n);
		String none = "Gave Player nothing from minecraft:chests/" + chest, blood = "Gave Player 1 [item.vampire.vampire_blood] from minecraft:chests/" + chest;
		assertTrue(told.stream().allMatch(line -> line.equals(none) || line.equals(blood)), told.toString());
		// Every line must be one of the two exact forms, and the number of blood lines is the hit
		// count.
		return told.stream().filter(blood::equals).count();
	}

	@Test
	void aVanillaChestSometimesHoldsOneVampireBlood() {
		long got = bloods("simple_dungeon", 10000);
		// 600 hits are expected, and the 480 to 720 band is 120 either side, about five standard
		// deviations of roughly 23.7.
		assertTrue(got > 480 && got < 720, "6% of 10000 rolls, got " + got);
	}

	// Ancient city 18%, end city 15%, bastion treasure 12%, shipwrecks and buried treasure 10%, the other chests 6%.
	@Test
	void theBloodChanceFollowsTheStructure() {
		assertRate("ancient_city_ice_box", 1800);
		assertRate("end_city_treasure", 1500);
		assertRate("bastion_treasure", 1200);
		assertRate("shipwreck_treasure", 1000);
		assertRate("bastion_other", 600);
	}

	private void assertRate(String chest, int expected) {
		long got = bloods(chest, 10000);
		// The spread is five binomial standard deviations: for 1800, sqrt(1800 × 0.82) ≈ 38.4, so
		// got must fall within about 192 of 1800.
		double spread = 5 * Math.sqrt(expected * (1 - expected / 10000.0));
		assertTrue(Math.abs(got - expected) < spread, chest + ": expected about " + expected + " of 10000, got " + got);
	}

	@Test
	void theDarkTowerChestAlwaysHoldsDebrisAndOnlyItsOwnLoot() {
		for (String line : roll("vampire:chests/dark_tower", 50)) {
			// Stripping the fixed prefix and suffix leaves the stacks separated by a comma and a
			// space.
			List<String> items = Arrays.asList(line.replaceAll("^Gave Player | from vampire:chests/dark_tower$", "").split(", "));
			// Debris is bone 1 to 4, rotten flesh 1 to 3 or gunpowder 1 to 2.
			long debris = items.stream().filter(i -> i.matches("[1-4] \\[item.minecraft.bone]|[1-3] \\[item.minecraft.rotten_flesh]|[12] \\[item.minecraft.gunpowder]")).count();
			assertTrue(debris >= 1 && debris <= 3, line);
			assertTrue(items.stream().allMatch(i -> i.matches("\\d+ \\[item.(minecraft.(bone|rotten_flesh|gunpowder|gold_nugget|gold_ingot|iron_ingot|redstone|enchanted_book)|vampire.(vampire_blood|dark_grimoire|ritual_dagger))]")), line);
		}
	}

	@Test
	void onlySomeDarkTowerChestsHoldTheArtifact() {
		long artifacts = roll("vampire:chests/dark_tower", 300).stream().filter(l -> l.matches(".*vampire.(dark_grimoire|ritual_dagger).*")).count();
		// Both bounds are strict: some of the 300 chests must hold the grimoire or the dagger, but
		// not all of them.
		assertTrue(artifacts > 0 && artifacts < 300, "the artifact in " + artifacts + " of 300 chests");
	}
}
