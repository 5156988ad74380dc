/*
 * End-to-end tests that drive a running game host with chat commands, key presses and screen
 * clicks. They then check the ring accessory on the server player, the client player and the
 * world. Every test first wears a daylight ring through the shared helper, so all of them depend
 * on its fixed click coordinates matching the inventory screen layout.
 */
package net.mcreator.vampire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.Host;
import net.minecraftforge.registries.ForgeRegistries;

class AccessoriesTest {
	/**
	 * JUnit makes a new test instance for each test method by default, so every test starts its
	 * own host.
	 */
	private final Host host = Host.start();

	private static String id(ItemStack stack) {
		// If getKey returns null, String.valueOf yields the text "null", so the equality checks
		// fail rather than throw.
		return String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
	}

	// Opens the inventory and its accessory panel, carries the ring from hotbar slot 2 to the left ring slot, and closes it.
	private ServerPlayer wearRing(String name) {
		ServerPlayer p = Vampires.me(host, name);
		host.input(p, "/give " + name + " vampire:daylight_ring");
		host.input(p, "key key.inventory");
		// The panel toggle is clicked only when no screen line ends with " Accessories", so the
		// click is skipped when the panel already shows.
		if (host.screen().stream().noneMatch(l -> l.endsWith(" Accessories")))
			host.input(p, "click 380 260");
		host.input(p, "click 423 335");
		host.input(p, "click 270 245");
		host.input(p, "press e");
		return p;
	}

	@Test
	void aRingClickedIntoARingSlotIsWornBoundAndKnownToTheClient() {
		ServerPlayer p = wearRing("Jan");
		ItemStack ring = VampireAccessories.getItem(p, VampireAccessories.SLOT_RING_L);
		assertEquals("vampire:daylight_ring", id(ring));
		assertEquals(p.m_20149_(), ring.m_41783_().m_128461_("OwnerUUID"));
		assertEquals("Jan's Daylight Ring", ring.m_41786_().getString());
		assertTrue(host.newMessages(p).contains("The ring has bound itself to you."));
		// Inventory index 1 is hotbar slot 2, which should be empty once the ring has moved out of
		// it.
		assertTrue(p.m_150109_().m_8020_(1).m_41619_());
		assertEquals("vampire:daylight_ring", id(VampireAccessories.getItem(host.client.f_91074_, VampireAccessories.SLOT_RING_L)));
	}

	@Test
	void accessoriesDropOnDeathUnlessTheInventoryIsKept() {
		ServerPlayer p = wearRing("Kim");
		host.input(p, "/gamerule keepInventory true");
		ServerPlayer kept = host.input(p, "die");
		// Dying returns a new player object, so the later checks read the respawned player rather
		// than p.
		assertNotSame(p, kept);
		assertEquals("vampire:daylight_ring", id(VampireAccessories.getItem(kept, VampireAccessories.SLOT_RING_L)));
		assertEquals("vampire:daylight_ring", id(VampireAccessories.getItem(host.client.f_91074_, VampireAccessories.SLOT_RING_L)));
		host.input(kept, "/gamerule keepInventory false");
		ServerPlayer bare = host.input(kept, "die");
		assertTrue(VampireAccessories.getItem(bare, VampireAccessories.SLOT_RING_L).m_41619_());
		assertTrue(bare.m_9236_().allEntities().stream().anyMatch(e -> e instanceof ItemEntity item && id(item.m_32055_()).equals("vampire:daylight_ring")));
	}

	@Test
	void aStackClickedOnAWornRingIsNotSwappedIn() {
		ServerPlayer p = wearRing("Lea");
		host.input(p, "/give Lea minecraft:bone 2");
		host.input(p, "key key.inventory");
		host.input(p, "click 423 335");
		host.input(p, "click 270 245");
		// Repeating the wearing clicks with bones in the inventory must leave a count of 2 read
		// through p.f_36096_.m_142621_() and the ring still worn, so no swap took place.
		assertEquals(2, p.f_36096_.m_142621_().m_41613_());
		assertEquals("vampire:daylight_ring", id(VampireAccessories.getItem(p, VampireAccessories.SLOT_RING_L)));
	}
}
