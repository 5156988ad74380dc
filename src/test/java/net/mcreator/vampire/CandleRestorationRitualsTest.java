/*
 * Checks the restoration rituals cast inside a lit candle circle: each test speaks the words as
 * chat, then reads the caster's messages, effects, magic and candles. A successful ritual leaves
 * the candle at -2 64 -2 unlit, so the say helper relights the circle before every cast.
 */
package net.mcreator.vampire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.vampire.network.VampireModVariables;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.Host;

class CandleRestorationRitualsTest {
	private Host host;
	private ServerPlayer player;

	@BeforeEach
	void start() {
		host = Host.start();
		player = host.join("Player", 4, true);
		// The join messages are drained here so that each test's first newMessages call sees only
		// what its own casts produced.
		host.newMessages(player);
	}

	private void say(String words) {
		// Relighting comes first because a ritual that succeeded has put the candles out, and a
		// second say would otherwise cast into a dark circle.
		WitchPactTest.lightCircle(host, player);
		host.input(player, words);
	}

	@Test
	void vitalisAndCalescoRestoreHealthAndMagicAndPutTheCandlesOut() {
		// The value 4 set here must read back as 20 after Vitalis, so the test sees a real change.
		player.m_21153_(4);
		VampireModVariables.PlayerVariables vars = Vampires.vars(player);
		vars.magic_bar_max = 5000;
		// The capital letter still casts, so ritual words are matched without regard to case.
		say("Vitalis");
		assertEquals(20, player.m_21223_());
		assertTrue(player.m_21023_(MobEffects.f_19605_) && player.m_21023_(MobEffects.f_19617_) && player.m_21023_(MobEffects.f_19607_));
		assertTrue(host.newMessages(player).contains("Life magic floods through you — fully restored. ✧"));
		assertFalse(WitchPactTest.lit(player, -2, 64, -2));
		// This cast skips say, so nothing relights the circle that Vitalis put out, and the cast
		// is refused.
		host.input(player, "calesco");
		assertEquals(List.of("You feel nothing. Build the candle circle first. ✧"), host.newMessages(player));
		say("calesco");
		// magic_bar was never set, yet it must equal the 5000 set as magic_bar_max. The next line
		// demands the same value in the copy read through host.client.f_91074_.
		assertEquals(5000, vars.magic_bar);
		assertEquals(5000, Vampires.vars(host.client.f_91074_).magic_bar);
	}

	@Test
	void sensumAndPurgatioAreRitualsInTheCircleThoughChatSpellsShareTheWords() {
		say("sensum");
		assertTrue(player.m_21023_(MobEffects.f_19611_));
		assertTrue(host.newMessages(player).contains("✦ Sensum ✦"));
		// Purgatio must clear this effect, which was added for 600 ticks just before the cast.
		player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 600, 0));
		say("purgatio");
		assertFalse(player.m_21023_(MobEffects.f_19614_));
		assertTrue(host.newMessages(player).contains("✦ Purgatio ✦"));
	}

	@Test
	void praesidiumShieldsTheCasterAndThePlayersAround() {
		ServerPlayer ally = host.join("Ally", 0, false);
		ally.m_6021_(10.5, 64, 0.5);
		ServerPlayer stranger = host.join("Stranger", 0, false);
		stranger.m_6021_(40.5, 64, 0.5);
		// Ally at 10.5 is inside the ward's reach and Stranger at 40.5 is outside it. The count of
		// 2 in the message is the caster plus Ally.
		say("praesidium");
		assertTrue(host.newMessages(player).contains("The circle raises a ward — 2 players shielded (30s). ✧"));
		assertTrue(player.m_21023_(MobEffects.f_19606_) && ally.m_21023_(MobEffects.f_19606_));
		assertFalse(stranger.m_21023_(MobEffects.f_19606_));
		assertTrue(host.newMessages(ally).contains("🛡 The ritual circle shields you! ✧"));
	}

	@Test
	void umbraMeTegitCloaksTheCasterAtNightOrUnderground() {
		VampireModVariables.PlayerVariables vars = Vampires.vars(player);
		vars.magic_bar = 4000;
		host.input(player, "/give Player minecraft:fermented_spider_eye");
		host.newMessages(player);
		say("umbra me tegit");
		// The daylight refusal keeps the eye, which the later cast at night consumes.
		assertEquals(List.of("The shadow refuses you in daylight. Return at night or descend underground. ✧"), host.newMessages(player));
		host.input(player, "/time set night");
		player.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 600, 0));
		say("umbra me tegit");
		assertTrue(player.m_21023_(MobEffects.f_19609_) && player.m_21023_(MobEffects.f_19596_) && player.m_21023_(MobEffects.f_19611_));
		assertFalse(player.m_21023_(MobEffects.f_19619_));
		// The successful cast spends all 4000, consumes the single eye and writes 2400 under
		// vampire:shadow_cloak in persistent data.
		assertEquals(0, vars.magic_bar);
		assertEquals(0, player.m_150109_().m_18947_(Items.f_42592_));
		assertEquals(2400, player.getPersistentData().m_128454_("vampire:shadow_cloak"));
		// With neither magic nor an eye left, the only message is about the lens, so the missing
		// item is what gets reported.
		say("umbra me tegit");
		assertEquals(List.of("The veil needs a lens. You need 1 Fermented Spider Eye. ✧"), host.newMessages(player));
	}
}
