/*
 * Checks the client's magic bar. It appears only once the player has witch lineage, shows the
 * level and the current and maximum magic as last synced from the server, and vanishes when the
 * GUI is hidden.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.mcreator.vampire.client.BloodHudOverlay;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.Host;

class MagicHudTest {
	private Host host = Host.start();

	// The texts of the HUD (the first line of `screen` says HUD when no screen is open), without their place.
	private List<String> hud() {
		List<String> lines = host.screen();
		assertEquals("HUD", lines.get(0));
		// Each screen line starts with its x and y, so splitting into three keeps just the text.
		return lines.subList(1, lines.size()).stream().map(s -> s.split(" ", 3)[2]).toList();
	}

	@Test
	void theMagicBarShowsWhatTheServerToldTheClient() {
		BloodHudOverlay.update(0, 0, false, 0, false); // a client that never drew a vampire's blood bar
		ServerPlayer p = host.join("Winifred", 4, true);
		host.input(p, "/give Winifred vampire:grimoire");
		host.input(p, "use");
		host.input(p, "press escape");
		assertEquals(List.of(), hud(), "no lineage, no bar");
		host.input(p, "/advancement grant Winifred only vampire:bloodline_knowledge");
		host.input(p, "tick 1");
		int max = (int) vars(p).magic_bar_max;
		assertEquals(List.of("✦", "1", String.valueOf(max), "/" + max), hud());
		vars(p).magic_bar = 12.6;
		vars(p).witch_level = 3;
		// Server-side changes stay unseen until a sync. After 10 ticks the bar shows level 3 and
		// 16 magic.
		assertEquals(List.of("✦", "1", String.valueOf(max), "/" + max), hud(), "the client knows only what it is sent");
		host.input(p, "tick 10");
		assertEquals(List.of("✦", "3", "16", "/" + max), hud());
		vars(p).magic_bar = 0;
		vars(p).syncPlayerVariables(p);
		// An empty bar shows ×× in place of the amounts.
		assertEquals(List.of("✦", "3", "××"), hud(), "empty");
		host.client.f_91066_.f_92062_ = true;
		assertEquals(List.of(), hud(), "F1 hides it");
	}
}
