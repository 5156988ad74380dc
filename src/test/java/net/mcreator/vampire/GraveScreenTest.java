/*
 * Checks that using a grave block opens the grave storage screen on the client over a
 * GraveStorageMenu on both the client and the server, that the menu carries the grave's position,
 * and that only Esc closes it. Each test starts its own host with an operator player.
 */
package net.mcreator.vampire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.vampire.client.gui.GraveStorageScreen;
import net.mcreator.vampire.world.inventory.GraveStorageMenu;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.Host;

class GraveScreenTest {
	private Host host;
	private ServerPlayer player;

	@BeforeEach
	void start() {
		host = Host.start();
		player = host.join("Player", 4, true);
		host.newMessages(player);
	}

	@Test
	void openingAGraveShowsItsScreenOverItsMenuAndEscClosesBoth() {
		host.input(player, "/setblock 0 63 0 vampire:grave");
		host.input(player, "useblock 0 63 0");
		assertTrue(host.client.f_91080_ instanceof GraveStorageScreen);
		GraveStorageMenu menu = (GraveStorageMenu) host.client.f_91074_.f_36096_;
		// The menu holds the coordinates of the grave that was used, here 0 63 0.
		assertEquals(List.of(0, 63, 0), List.of(menu.x, menu.y, menu.z));
		assertTrue(player.f_36096_ instanceof GraveStorageMenu);
		// The screen's second drawn line is its label, shown as the translation key.
		String label = host.screen().get(1);
		assertTrue(label.endsWith(" gui.vampire.grave_storage.label_grave"), label);

		// The picture button and other keys leave it open; Esc closes the menu on both sides.
		String[] xy = label.split(" ");
		// The click lands 7 to the right of and 19 below the label's drawn position.
		host.input(player, "click " + (Integer.parseInt(xy[0]) + 7) + " " + (Integer.parseInt(xy[1]) + 19));
		host.input(player, "press a");
		assertTrue(host.client.f_91080_ instanceof GraveStorageScreen);
		host.input(player, "press escape");
		assertNull(host.client.f_91080_);
		// After Esc, each side's open-menu field points to the same object as its base menu field
		// again.
		assertSame(player.f_36095_, player.f_36096_);
		assertSame(host.client.f_91074_.f_36095_, host.client.f_91074_.f_36096_);
	}
}
