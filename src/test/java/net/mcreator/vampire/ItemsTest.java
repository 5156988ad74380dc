/*
 * Tests item behaviour: the operator-only givedagger command, the ritual dagger binding souls, the
 * daylight ring binding to its first user and limiting who picks it up, and the blood bottle
 * giving back a glass bottle. Each test starts its own host with an operator player, and held
 * reads a player's main-hand stack.
 */
package net.mcreator.vampire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.vampire.item.RitualDaggerItem;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.Host;

class ItemsTest {
	private Host host;
	private ServerPlayer player;

	@BeforeEach
	void start() {
		host = Host.start();
		player = host.join("Player", 4, true);
		host.newMessages(player);
	}

	private ItemStack held(ServerPlayer p) {
		return p.m_21205_();
	}

	@Test
	void giveDaggerHandsOutAChargedDaggerOrDropsItOrFailsWithoutAPlayer() {
		host.input(player, "/vampiremod givedagger");
		assertTrue(RitualDaggerItem.hasAllSouls(held(player)));
		assertTrue(host.newMessages(player).contains("[VampireMod] Gave fully-charged soul dagger to Player."));
		ServerPlayer bob = host.join("Bob", 0, false);
		// Filling all 36 slots with full stacks leaves no room, so the dagger has to be dropped.
		for (int i = 0; i < 36; i++)
			bob.m_150109_().m_6836_(i, new ItemStack(Items.f_42500_, 64));
		host.input(player, "/vampiremod givedagger Bob");
		// The dropped dagger is the third entity in Bob's level, after the two players.
		ItemEntity dropped = (ItemEntity) bob.m_9236_().allEntities().get(2);
		assertTrue(RitualDaggerItem.hasAllSouls(dropped.m_32055_()));
		assertTrue(host.newMessages(player).contains("[VampireMod] Inventory full — dropped charged soul dagger at Bob's feet."));
		// Console output is captured to read the command's message, and the finally restores
		// System.out even if the assertion throws.
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		try {
			// Run from the server's own source with no player argument, the command returns 0.
			assertEquals(0, host.server.m_129892_().m_230957_(host.server.m_129893_(), "/vampiremod givedagger"));
		} finally {
			System.setOut(out);
		}
		assertTrue(console.toString().contains("[VampireMod] Must specify a player when run from console."));
	}

	@Test
	void giveDaggerIsForOperatorsOnly() {
		ServerPlayer bob = host.join("Bob", 0, false);
		host.input(bob, "/vampiremod givedagger");
		// A non-operator's command gives nothing, so Bob's hand stays empty.
		assertTrue(held(bob).m_41619_());
	}

	@Test
	void ritualDaggerBindsTheSoulsOfWeakenedPlayers() {
		host.input(player, "/give Player vampire:ritual_dagger");
		ServerPlayer victim = host.join("Victim", 0, false);
		victim.m_6021_(1.5, 64, 0.5);
		host.newMessages(player);
		host.input(player, "interact minecraft:player");
		// At full health the dagger refuses and names the 4-heart threshold.
		assertEquals(List.of("The blade finds nothing yet. Weaken Victim to 4 hearts or below first. ✧"), host.newMessages(player));
		// 8 health is exactly 4 hearts, the highest value the dagger accepts.
		victim.m_21153_(8);
		// One advancement is granted before each interact, so each stab finds a new soul type, and
		// the dagger is full after the third.
		for (String adv : new String[] {"lycanthropy", "siphoner", "vampire_base"}) {
			host.input(player, "/advancement grant Victim only vampire:" + adv);
			host.input(player, "interact minecraft:player");
		}
		List<String> told = host.newMessages(player);
		assertTrue(told.contains("✦ The werewolf's essence is drawn into the blade. [Werewolf soul — bound] ✧"));
		assertTrue(told.contains("✦ The siphoner's stolen power seeps into the dagger. [Siphoner soul — bound] ✧"));
		assertTrue(told.contains("✦ THE DAGGER IS READY ✦"));
		assertTrue(RitualDaggerItem.hasAllSouls(held(player)));
		assertTrue(host.newMessages(victim).contains("Your blood runs cold... part of your curse has been harvested. ✧"));
		// A fourth stab on the same victim finds no new soul type.
		host.input(player, "interact minecraft:player");
		assertEquals(List.of("The dagger already holds this soul type. Find a different target. ✧"), host.newMessages(player));
	}

	@Test
	void daylightRingBindsToItsFirstUserAndOnlyTheOwnerPicksItUp() {
		host.input(player, "/give Player vampire:daylight_ring");
		host.input(player, "use");
		CompoundTag tag = held(player).m_41783_();
		assertEquals(player.m_20149_(), tag.m_128461_("OwnerUUID"));
		assertEquals("Player's Daylight Ring", held(player).m_41786_().getString());
		assertTrue(host.newMessages(player).contains("The ring has bound itself to you."));
		ServerPlayer bob = host.join("Bob", 0, false);
		// Bob is given a copy of the bound ring, and using it leaves the first owner's UUID
		// unchanged.
		bob.m_150109_().m_6836_(0, held(player).m_41777_());
		host.input(bob, "use");
		assertEquals(player.m_20149_(), held(bob).m_41783_().m_128461_("OwnerUUID"));
		bob.m_150109_().m_6836_(0, ItemStack.f_41583_);
		// The ring is dropped, the owner is moved away and Bob is placed just under it; after 60
		// ticks the ring is still lying there.
		ItemEntity ring = player.m_36176_(held(player), false);
		player.m_150109_().m_6836_(0, ItemStack.f_41583_);
		player.m_6021_(20, 64, 20);
		bob.m_6021_(ring.m_20185_(), ring.m_20186_() - 1, ring.m_20189_());
		host.tick(60);
		assertFalse(ring.m_213877_(), "Bob may not pick up Player's ring");
		// Once the owner stands there, one tick is enough to pick it up, and the owner tag is
		// kept.
		player.m_6021_(ring.m_20185_(), ring.m_20186_() - 1, ring.m_20189_());
		host.tick(1);
		assertTrue(ring.m_213877_());
		assertEquals(player.m_20149_(), held(player).m_41783_().m_128461_("OwnerUUID"));
	}

	@Test
	void drinkingABloodBottleGivesBackAGlassBottle() {
		host.input(player, "/give Player vampire:blood_bottle 2");
		host.input(player, "use");
		// Of the two bottles given, one is drunk, leaving a stack of 1; the glass bottle lands in
		// slot 1 because slot 0 is still taken.
		assertEquals(1, held(player).m_41613_());
		assertTrue(player.m_150109_().m_8020_(1).m_150930_(Items.f_42590_));
	}
}
