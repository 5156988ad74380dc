/*
 * Checks the candle-circle rituals that change what the caster is: verto toward the hybrid
 * transition, luna me capit for a single werewolf curse and luna eos capit for everyone nearby.
 * Each case drives the game through chat and commands. It then compares the returned message list
 * and the advancements read by WitchPactTest.has. The say helper relights the circle before each
 * cast and returns only the messages that cast produced.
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
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.Host;

class CandleTransformationRitualsTest {
	private Host host;
	private ServerPlayer player;

	@BeforeEach
	void start() {
		host = Host.start();
		player = host.join("Player", 4, true);
		host.newMessages(player);
	}

	private List<String> say(String words) {
		WitchPactTest.lightCircle(host, player);
		host.input(player, words);
		return host.newMessages(player);
	}

	@Test
	void vertoStartsTheHybridTransitionOnlyForARejectedWerewolf() {
		// Without both advancements verto refuses, and the candle at 0 64 2 is expected to be
		// unlit after the refusal even so.
		assertEquals(List.of("The circle trembles... you are not ready. Lycanthropy and Nature's Rejection required. ✧"), say("verto"));
		assertFalse(WitchPactTest.lit(player, 0, 64, 2));
		host.input(player, "/advancement grant Player only vampire:lycanthropy");
		host.input(player, "/advancement grant Player only vampire:natures_reject");
		assertTrue(say("verto").contains("You have 1 minute to drink Dopple Ganger blood or you will die."));
		assertTrue(WitchPactTest.has(player, "vampire:sunwho") && WitchPactTest.has(player, "vampire:transitioning_hybrid"));
		// A third cast is refused once transitioning_hybrid is held.
		assertEquals(List.of("The transformation is already underway. ✧"), say("verto"));
	}

	@Test
	void lunaMeCapitCursesTheCasterUnderTheFullMoon() {
		VampireModVariables.PlayerVariables vars = Vampires.vars(player);
		vars.magic_bar = 12000;
		host.input(player, "/give Player vampire:moon_stone");
		host.input(player, "/give Player minecraft:bone");
		// Moon stone, bone and 12000 magic are all present, so this refusal and the next come from
		// the time alone.
		assertEquals(List.of("The moon will not hear you in daylight. Return when the sun has set. ✧"), say("luna me capit"));
		// Both 37000 and 205000 fall at 13000 within a 24000-tick day, which is night, so only the
		// day count differs. Day 1 is not a full moon, while day 8 wraps to phase 0 of the
		// eight-day cycle, which is full.
		host.input(player, "/time set 37000");
		assertEquals(List.of("The moon is not full. Wait for the full moon to perform this ritual. ✧"), say("luna me capit"));
		host.input(player, "/time set 205000");
		assertTrue(say("luna me capit").contains("You are a werewolf. The beast stirs beneath your skin. ✧"));
		assertTrue(WitchPactTest.has(player, "vampire:lycanthropy"));
		// 12000 less the 10000 this cast costs, and the given moon stone and bone must both be
		// used up.
		assertEquals(2000, vars.magic_bar);
		assertEquals(0, player.m_150109_().m_18947_(VampireModItems.MOON_STONE.get()) + player.m_150109_().m_18947_(Items.f_42500_));
		assertTrue(player.m_21023_(MobEffects.f_19604_) && player.m_21023_(MobEffects.f_216964_));
		assertEquals(List.of("The moon already owns you. You cannot be cursed twice. ✧"), say("luna me capit"));
	}

	@Test
	void lunaEosCapitCursesEveryoneNearbyWhoIsNotYetAWerewolf() {
		ServerPlayer friend = host.join("Friend", 0, false);
		friend.m_6021_(8.5, 64, 0.5);
		ServerPlayer faraway = host.join("Faraway", 0, false);
		faraway.m_6021_(30.5, 64, 0.5);
		VampireModVariables.PlayerVariables vars = Vampires.vars(player);
		vars.magic_bar = 30000;
		host.input(player, "/give Player vampire:moon_stone 2");
		host.input(player, "/give Player minecraft:bone 2");
		// Setting night puts the time at 13000 on day 0, which is also a full moon.
		host.input(player, "/time set night");
		host.newMessages(friend);
		// Friend at 8.5 is in range and Faraway at 30.5 is not, so the count of 2 is the caster
		// plus Friend.
		assertTrue(say("luna eos capit").contains("2 players cursed. ✧"));
		assertTrue(WitchPactTest.has(player, "vampire:lycanthropy") && WitchPactTest.has(friend, "vampire:lycanthropy"));
		assertFalse(WitchPactTest.has(faraway, "vampire:lycanthropy"));
		assertTrue(host.newMessages(friend).contains("A nearby ritual has spread its curse — you are now a werewolf."));
		assertEquals(List.of("The curse finds no new hosts. Everyone within range is already cursed. ✧"), say("luna eos capit"));
		// The balance starts at 30000 and ends at 15000 after both casts, even though the second
		// one curses nobody.
		assertEquals(15000, vars.magic_bar);
	}
}
