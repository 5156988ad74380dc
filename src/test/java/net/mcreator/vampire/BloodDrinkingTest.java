/*
 * Checks drinking blood items by use: each item is given with /give, selected, used, and the
 * replies read. A blood bottle feeds only vampires and returns the empty container. Hybrid blood
 * turns only a werewolf into a hybrid and opens the vampire blood window.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.grant;
import static net.mcreator.vampire.Vampires.has;
import static net.mcreator.vampire.Vampires.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.Host;
import net.minecraftforge.registries.ForgeRegistries;

class BloodDrinkingTest {
	private final Host host = Host.start();

	private List<String> drink(ServerPlayer p, String item) {
		host.input(p, "/give " + p.m_7755_().getString() + " " + item);
		// Scans hotbar slots from 8 down to 0 so the lowest slot holding the item is selected last
		// and wins.
		for (int i = 8; i >= 0; i--)
			if (item.equals(String.valueOf(ForgeRegistries.ITEMS.getKey(p.m_150109_().m_8020_(i).m_41720_()))))
				p.m_150109_().f_35977_ = i;
		host.newMessages(p);
		host.input(p, "use");
		return host.newMessages(p);
	}

	/**
	 * Searches every inventory slot for the item, so a returned container counts wherever it
	 * lands.
	 */
	private static boolean holds(ServerPlayer p, Item item) {
		for (int i = 0; i < p.m_150109_().m_6643_(); i++)
			if (p.m_150109_().m_8020_(i).m_41720_() == item)
				return true;
		return false;
	}

	@Test
	void aBloodBottleFeedsOnlyVampires() {
		ServerPlayer p = host.join("Rita", 4, false);
		grant(host, p, "vampire_base");
		host.input(p, "/time set night");
		vars(p).blood = 50;
		// 50 + 30 gives 80, less the drain while drinking, leaving 79.95; the message shows it
		// rounded down to 79.
		assertEquals(List.of("🩸 +30 blood (79/100)"), drink(p, "vampire:blood_bottle"), "less the drain while drinking");
		assertEquals(79.95, vars(p).blood, 1e-9);
		assertTrue(holds(p, Items.f_42590_), "the empty bottle comes back");
		ServerPlayer human = host.join("Sam", 4, false);
		assertEquals(List.of("This blood does nothing for you."), drink(human, "vampire:blood_bottle"));
		// A human's blood is expected to stay at 100.
		assertEquals(100, vars(human).blood);
	}

	@Test
	void hybridBloodTurnsOnlyAWerewolfIntoAHybrid() {
		ServerPlayer p = host.join("Tom", 4, false);
		// Drunk by a plain human, hybrid blood does nothing and the empty bottle still comes back.
		assertEquals(List.of("The blood tastes wrong. Your body rejects the hybrid essence."), drink(p, "vampire:hybrid_blood"));
		assertFalse(has(host, p, "vampire:hybrid"));
		assertTrue(holds(p, Items.f_42590_));
		grant(host, p, "lycanthropy");
		// The bowl form of hybrid blood is used for the conversion and returns the empty bowl.
		List<String> told = drink(p, "vampire:hybrid_blood_bowl");
		assertTrue(told.contains("The hybrid blood merges with your lycanthropy. Something ancient awakens within you."), told.toString());
		assertTrue(has(host, p, "vampire:hybrid"));
		assertTrue(vars(p).blood_consumed_time > 0, "the vampire blood window opens");
		assertTrue(holds(p, Items.f_42399_));
		// A second dose to an existing hybrid is absorbed with no further change.
		assertEquals(List.of("You are already a hybrid. The blood is absorbed harmlessly."), drink(p, "vampire:hybrid_blood"));
	}
}
