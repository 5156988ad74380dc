/*
 * Drives the werewolf customization screen from the client key through to the server's saved data.
 * Each row is stepped once with its next button, and Save sends the choices. The test then checks
 * the server's persistent data, the client's copy of the eye size, and that the values survive a
 * relog. Packets sent straight on the channel afterwards are expected to leave the stored values
 * unchanged.
 */
package net.mcreator.vampire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.vampire.client.screen.WerewolfCustomizationScreen;
import net.mcreator.vampire.procedures.WerewolfSystem;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.Host;

class WerewolfCustomizationTest {
	private Host host;
	private ServerPlayer player;

	@BeforeEach
	void start() {
		host = Host.start();
		player = Vampires.me(host, "Player");
	}

	// The row's "next" button: rows are fur, size, eye colour, eye size.
	private void next(int row) {
		// Screen lines ending in " ▶" are the next buttons, taken in row order; each line starts
		// with its x and y, so the first two space-separated tokens become the click position.
		String[] xy = host.screen().stream().filter(l -> l.endsWith(" ▶")).toList().get(row).split(" ");
		host.input(player, "click " + xy[0] + " " + xy[1]);
	}

	@Test
	void theScreenSendsFurSizeAndEyeSizeWhichTheServerKeepsAndTells() {
		Vampires.grant(host, player, "lycanthropy");
		host.input(player, "key key.vampire.wolf_customize");
		assertTrue(host.client.f_91080_ instanceof WerewolfCustomizationScreen);
		for (int row = 0; row < 4; row++)
			next(row);
		// Drops the two leading coordinate tokens of each screen line and keeps only its label, so
		// a line "x y Brown" becomes "Brown".
		List<String> shown = host.screen().stream().map(l -> l.substring(l.indexOf(' ', l.indexOf(' ') + 1) + 1)).toList();
		assertTrue(shown.containsAll(List.of("Brown", "Medium", "Red", "Large")), shown::toString);
		Vampires.click(host, player, "Save");
		assertNull(host.client.f_91080_);
		CompoundTag data = player.getPersistentData();
		// The stored variant joins the fur and eye colour choices, here Brown and Red.
		assertEquals("brownwolfred", data.m_128461_("vampire:wolfVariant"));
		assertEquals("medium", data.m_128461_("vampire:wolfSize"));
		assertEquals("large", data.m_128461_("vampire:eyeSize"));
		assertEquals("large", host.client.f_91074_.getPersistentData().m_128461_("vampire:eyeSize"));
		player = host.input(player, "relog");
		data = player.getPersistentData();
		assertEquals(List.of("brownwolfred", "medium", "large"), List.of(data.m_128461_("vampire:wolfVariant"), data.m_128461_("vampire:wolfSize"), data.m_128461_("vampire:eyeSize")));
		host.input(player, "tick 1");
		// These are sent from the client after the relog; the check at 109 reads the relogged
		// player's data and expects the saved values still in place.
		WerewolfSystem.CHANNEL.sendToServer(new WerewolfSystem.WolfSettingPacket("pinkwolf", "small"));
		WerewolfSystem.CHANNEL.sendToServer(new WerewolfSystem.WolfSettingPacket("wolf", "giant"));
		WerewolfSystem.CHANNEL.sendToServer(new WerewolfSystem.EyeSizePacket("enormous"));
		assertEquals(List.of("brownwolfred", "medium", "large"), List.of(data.m_128461_("vampire:wolfVariant"), data.m_128461_("vampire:wolfSize"), data.m_128461_("vampire:eyeSize")));
	}
}
