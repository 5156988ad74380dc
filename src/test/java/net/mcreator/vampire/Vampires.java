package net.mcreator.vampire;

import net.mcreator.vampire.network.VampireModVariables;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.loading.Host;

// What the vampire tests share: the player variables, advancement checks, and a host player past its first-login fate roll.
final class Vampires {
	private Vampires() {
	}

	static VampireModVariables.PlayerVariables vars(Player player) {
		// Null for a player without the capability; callers use the result directly.
		return player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
	}

	static boolean has(Host host, ServerPlayer player, String id) {
		return player.m_8960_().m_135996_(host.server.m_129889_().m_136041_(new ResourceLocation(id))).m_8193_();
	}

	/**
	 * Takes ids without the "vampire:" prefix; with none given it grants nothing.
	 */
	static void grant(Host host, ServerPlayer player, String... advancements) {
		for (String adv : advancements)
			host.input(player, "/advancement grant " + player.m_7755_().getString() + " only vampire:" + adv);
	}

	// The host's own player: rolls the fate its first login offers, closes the book, and resets whatever was rolled.
	static ServerPlayer me(Host host, String name) {
		ServerPlayer player = host.join(name, 4, true);
		click(host, player, "✦ Roll Your Fate ✦");
		// Spins until the close button is drawn, which means the roll has finished.
		while (host.screen().stream().noneMatch(l -> l.endsWith(" Close the Grimoire")))
			;
		click(host, player, "Close the Grimoire");
		// Clears whatever fate was rolled, so each test starts from a plain player.
		host.input(player, "/vamps2tvd reset");
		host.newMessages(player);
		return player;
	}

	static void click(Host host, ServerPlayer player, String text) {
		// Screen lines read "x y label"; throws when no drawn label matches.
		String[] xy = host.screen().stream().filter(l -> l.endsWith(" " + text)).findFirst().orElseThrow().split(" ");
		host.input(player, "click " + xy[0] + " " + xy[1]);
	}
}
