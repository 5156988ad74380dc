/*
 * Checks the cauldron rituals at 0 64 3: a spider eye turns a witch into a siphoner, lapis and a
 * moon stone forge rings, and a blaze rod raises witch level. Each offer gives the item, selects
 * it in the hotbar and uses the cauldron. The cauldron first demands a lit candle on all four
 * sides. A successful ritual leaves the candles out, so every further offer needs lightCandles
 * again, while the tests rely on a refusal leaving them lit.
 */
package net.mcreator.vampire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.vampire.init.VampireModItems;
import net.mcreator.vampire.network.VampireModVariables;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.Host;
import net.minecraftforge.registries.ForgeRegistries;

class CauldronRitualsTest {
	private Host host;
	private ServerPlayer player;
	private VampireModVariables.PlayerVariables vars;

	@BeforeEach
	void start() {
		host = Host.start();
		player = host.join("Player", 4, true);
		vars = Vampires.vars(player);
		// This is the cauldron that the candles surround and that every useblock targets.
		host.input(player, "/setblock 0 64 3 minecraft:cauldron");
		host.newMessages(player);
	}

	// A lit candle beside each side of the cauldron; the one to the east stands a block higher.
	private void lightCandles() {
		// East is 1 65 3, west -1 64 3, south 0 64 4 and north 0 64 2.
		for (String at : new String[] {"1 65 3", "-1 64 3", "0 64 4", "0 64 2"})
			host.input(player, "/setblock " + at + " minecraft:candle[lit=true]");
		host.newMessages(player);
	}

	// Takes the item into the hand (the hotbar slot it landed in) and right-clicks the cauldron with it.
	private List<String> offer(String item) {
		host.input(player, "/give Player " + item);
		// The registry item lets the loop recognise the stack that /give placed.
		Item wanted = ForgeRegistries.ITEMS.getValue(new ResourceLocation(item));
		// The scan runs from slot 8 down to 0 and overwrites the selection, so the lowest hotbar
		// slot holding the item wins. An item outside slots 0 to 8 is never selected.
		for (int slot = 8; slot >= 0; slot--)
			if (player.m_150109_().m_8020_(slot).m_150930_(wanted))
				player.m_150109_().f_35977_ = slot;
		host.newMessages(player);
		host.input(player, "useblock 0 64 3");
		return host.newMessages(player);
	}

	@Test
	void aSpiderEyeMakesAWitchASiphonerAndPutsTheCandlesOut() {
		host.input(player, "/advancement grant Player only vampire:bloodline_knowledge");
		// Witch level 3 must drop to 0 once the pact is sealed.
		vars.witch_level = 3;
		lightCandles();
		assertTrue(offer("minecraft:spider_eye").contains("Your bloodline knowledge burns away as the pact is sealed. ✧"));
		assertTrue(WitchPactTest.has(player, "vampire:siphoner"));
		assertFalse(WitchPactTest.has(player, "vampire:bloodline_knowledge"));
		assertEquals(0, vars.witch_level);
		assertTrue(player.m_21205_().m_41619_());
		assertFalse(WitchPactTest.lit(player, 1, 65, 3) || WitchPactTest.lit(player, -1, 64, 3));
		// A second eye finds the candles out, so the same offer is refused.
		assertEquals(List.of("The cauldron is cold. Place a lit candle directly next to each side (N, S, E, W). ✧"), offer("minecraft:spider_eye"));
	}

	@Test
	void lapisAndAMoonStoneForgeTheDaylightAndMoonlightRings() {
		// Each ring costs 2000, so 4500 covers both and leaves 500.
		vars.magic_bar = 4500;
		// The moon ring's needs are named later as moon stone, iron ingot and quartz, which leaves
		// the blaze powder and one ingot for the daylight ring.
		host.input(player, "/give Player minecraft:iron_ingot 2");
		host.input(player, "/give Player minecraft:blaze_powder");
		host.input(player, "/give Player minecraft:quartz");
		lightCandles();
		assertTrue(offer("minecraft:lapis_lazuli").contains("Sun and fire, iron and will — the daylight ring is forged."));
		assertEquals(1, player.m_150109_().m_18947_(VampireModItems.DAYLIGHT_RING.get()));
		assertFalse(WitchPactTest.lit(player, 0, 64, 4));
		lightCandles();
		assertTrue(offer("vampire:moon_stone").contains("Stone of the moon, iron and quartz — the moonlight ring stirs with cold power."));
		assertEquals(1, player.m_150109_().m_18947_(VampireModItems.MOONLIGHT_RING.get()));
		assertEquals(500, vars.magic_bar);
		// Every ingredient of both rings must be used up.
		for (Item used : new Item[] {Items.f_42534_, VampireModItems.MOON_STONE.get(), Items.f_42416_, Items.f_42593_, Items.f_42692_})
			assertEquals(0, player.m_150109_().m_18947_(used));
	}

	@Test
	void theRingsWantTheCandlesTheMagicAndTheBindingItems() {
		assertEquals(List.of("The cauldron is cold. Place a lit candle directly next to each side (N, S, E, W). ✧"), offer("minecraft:lapis_lazuli"));
		lightCandles();
		// Slot 0 is selected to offer the refused lapis again, now with the candles lit.
		player.m_150109_().f_35977_ = 0;
		host.input(player, "useblock 0 64 3");
		assertEquals(List.of("The cauldron is hungry for more.", "You need 2,000 magic to forge this ring. (you have 0) ✧"), host.newMessages(player));
		vars.magic_bar = 2000;
		host.input(player, "/give Player minecraft:iron_ingot");
		// With one iron ingot and no quartz the binding is incomplete, so magic stays at 2000 and
		// the north candle stays lit.
		assertEquals(List.of("The binding is incomplete.", "The ritual requires moon stone (held), iron ingot, and quartz. ✧"), offer("vampire:moon_stone"));
		assertEquals(2000, vars.magic_bar);
		assertTrue(WitchPactTest.lit(player, 0, 64, 2));
	}

	@Test
	void aBlazeRodRaisesAWitchUpToLevelFive() {
		lightCandles();
		// Without bloodline_knowledge the cauldron refuses, but the candles stay lit and the rod
		// stays selected, so the next useblock needs no new offer.
		assertEquals(List.of("The cauldron does not recognise you. You must first become a witch. ✧"), offer("minecraft:blaze_rod"));
		host.input(player, "/advancement grant Player only vampire:bloodline_knowledge");
		vars.witch_level = 4;
		host.newMessages(player);
		host.input(player, "useblock 0 64 3");
		assertTrue(host.newMessages(player).contains("Your magic deepens — witch level is now 5. ✧"));
		lightCandles();
		// At level 5 a further rod is refused and the level stays at 5.
		assertEquals(List.of("Your power is already at its peak. The cauldron has nothing more to offer. ✧"), offer("minecraft:blaze_rod"));
		assertEquals(5, vars.witch_level);
	}
}
