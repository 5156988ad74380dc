package net.mcreator.vampire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.loading.Host;

class WitchPactTest {
	/**
	 * A fresh host per test, so candles, time and advancements do not carry over.
	 */
	private Host host;
	private ServerPlayer player;

	@BeforeEach
	void start() {
		host = Host.start();
		player = host.join("Player", 4, true);
		host.newMessages(player);
	}

	// The eight lit candles around the block the player starts on (0 64 0).
	static void lightCircle(Host host, ServerPlayer player) {
		// The ring is the four sides and four corners two blocks out.
		for (int[] o : new int[][] {{2, 0}, {-2, 0}, {0, 2}, {0, -2}, {2, 2}, {2, -2}, {-2, 2}, {-2, -2}})
			host.input(player, "/setblock " + o[0] + " 64 " + o[1] + " minecraft:candle[lit=true]");
		host.newMessages(player);
	}

	static boolean lit(ServerPlayer player, int x, int y, int z) {
		BlockState state = player.m_9236_().m_8055_(new BlockPos(x, y, z));
		return state.m_60734_() instanceof CandleBlock && state.m_61143_(CandleBlock.f_152791_);
	}

	static boolean has(ServerPlayer player, String id) {
		return player.m_8960_().m_135996_(player.f_8924_.m_129889_().m_136041_(new ResourceLocation(id))).m_8193_();
	}

	@Test
	void aPactSpokenAtNightInTheCircleAndSealedWithAGoldenAppleMakesAWitch() {
		lightCircle(host, player);
		host.input(player, "/time set night");
		host.input(player, "pact");
		assertTrue(host.newMessages(player).contains("Eat a Golden Apple to seal the pact. ✧"));
		host.input(player, "/give Player minecraft:golden_apple");
		// Eating the apple after the words seals the pact.
		host.input(player, "use");
		assertTrue(has(player, "vampire:bloodline_knowledge"));
		assertEquals(1, Vampires.vars(player).witch_level);
		assertEquals(1, Vampires.vars(host.client.f_91074_).witch_level);
		assertTrue(host.newMessages(player).contains("Four bolts seal the pact — you are a witch."));
		// Sealing strikes four bolts and puts out the candles.
		assertEquals(4, player.m_9236_().allEntities().stream().filter(e -> e instanceof LightningBolt).count());
		assertFalse(lit(player, 2, 64, 0));
	}

	@Test
	void thePactNeedsTheCircleTheNightAndTheWordsAndIsSealedOnlyOnce() {
		ServerPlayer initiate = host.join("Initiate", 4, false);
		host.newMessages(initiate);
		// Each missing condition is named in turn: circle first, then night.
		host.input(initiate, "pact");
		assertEquals(List.of("You feel nothing. Build the candle circle first. ✧"), host.newMessages(initiate));
		lightCircle(host, initiate);
		host.input(initiate, "pact");
		assertEquals(List.of("The circle hears you... but nature sleeps in daylight. Return at night. ✧"), host.newMessages(initiate));
		host.input(initiate, "/time set night");
		host.input(initiate, "/give Initiate minecraft:golden_apple 3");
		host.newMessages(initiate);
		// An apple eaten before the words does nothing and says nothing.
		host.input(initiate, "use");
		assertFalse(has(initiate, "vampire:bloodline_knowledge"));
		assertEquals(List.of(), host.newMessages(initiate));
		host.input(initiate, "pact");
		// The siphoner advancement blocks the pact even after the words.
		host.input(initiate, "/advancement grant Initiate only vampire:siphoner");
		host.newMessages(initiate);
		host.input(initiate, "use");
		assertTrue(host.newMessages(initiate).contains("You traded your lineage. It cannot be reclaimed. ✧"));
		host.input(initiate, "/advancement grant Initiate only vampire:bloodline_knowledge");
		host.newMessages(initiate);
		// An existing witch is refused, and a refused pact leaves the candles lit.
		host.input(initiate, "use");
		assertTrue(host.newMessages(initiate).contains("The circle already knows you. ✧"));
		assertTrue(lit(initiate, 2, 64, 0));
	}
}
