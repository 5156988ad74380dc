/*
 * Tests the villager dialogue opened by sneaking and interacting with a villager. It checks when
 * the dialogue opens, the badge and choices each advancement shows, and the actions, which write
 * vamps2tvd_ keys into villager persistent data, spawn guard golems and reach nearby villagers. It
 * also checks the freeze that keeps a talking villager turned toward the player. Buttons are found
 * by their text in host.screen(), whose lines begin with the x and y where that text is drawn.
 */
package net.mcreator.vampire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.vampire.eventhandlers.VillagerInteractionSystem;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.Host;

class VillagerDialogueTest {
	private Host host;
	private ServerPlayer player;

	@BeforeEach
	void start() {
		host = Host.start();
		player = host.join("Player", 4, true);
		host.input(player, "tick 20");
		host.newMessages(player);
	}

	/**
	 * Sorted by x, so index 0 is the entity with the smallest x.
	 */
	private <T extends Entity> List<T> all(Class<T> type) {
		return player.m_9236_().allEntities().stream().filter(type::isInstance).map(type::cast).sorted(Comparator.comparingDouble(Entity::m_20185_)).toList();
	}

	private Villager summonVillager(int x) {
		host.input(player, "/summon minecraft:villager " + x + " 64 0");
		// Finds the villager by x + 0.5, where a summon at whole coordinates stands.
		return all(Villager.class).stream().filter(v -> v.m_20185_() == x + 0.5).findFirst().orElseThrow();
	}

	private boolean shows(String text) {
		return host.screen().stream().anyMatch(line -> line.endsWith(" " + text));
	}

	// Clicks the button whose label is drawn with this text.
	private void click(String label) {
		// The failure lists the whole screen, so a missing label can be diagnosed.
		String line = host.screen().stream().filter(l -> l.endsWith(" " + label)).findFirst().orElseThrow(() -> new AssertionError("no " + label + " in " + host.screen()));
		String[] xy = line.split(" ");
		// Clicks one pixel right of and below where the label is drawn.
		host.input(player, "click " + (Integer.parseInt(xy[0]) + 1) + " " + (Integer.parseInt(xy[1]) + 1));
	}

	private void openDialogue() {
		host.input(player, "sneak on");
		host.input(player, "interact minecraft:villager");
	}

	@Test
	void sneakRightClickNamesAndFreezesTheVillagerAndOpensTheDialogue() {
		Villager villager = summonVillager(3);
		host.input(player, "/advancement grant Player only vampire:twin");
		openDialogue();
		assertTrue(shows("✦ Trait: Twin"));
		String name = villager.getPersistentData().m_128461_("vamps2tvd_name");
		assertTrue(name.matches("[A-Z][a-z]+ .+"), name);
		assertTrue(host.client.f_91080_ instanceof VillagerInteractionSystem.VillagerInteractionScreen);
		assertTrue(shows(name));
		assertTrue(shows("Mortal"));
		// With the player at x 0.5 and the villager at 3.5, yaw 90 means the villager was turned
		// to face the player.
		assertEquals(90, villager.m_146908_(), 0.01);
	}

	@Test
	void dialogueActionsReachTheVillagerAndTheVillage() {
		ServerPlayer bob = host.join("Bob", 0, false);
		host.input(player, "/time set night");
		host.input(player, "/advancement grant Player only vampire:vampire_base");
		// Villagers stand at x 3, 50 and 100: the fang reveal reaches the one at 50 but not the
		// one at 100.
		Villager villager = summonVillager(3), neighbour = summonVillager(50), stranger = summonVillager(100);
		openDialogue();
		host.newMessages(player);
		click("Tell them your name");
		assertEquals(List.of("You introduced yourself. The villager now knows your name."), host.newMessages(player));
		assertEquals("Player", villager.getPersistentData().m_128461_("vamps2tvd_player_name"));
		click("⚠ Threaten");
		click("Loom over them");
		assertEquals(List.of("Somewhere behind you… something stirs."), host.newMessages(player));
		IronGolem golem = all(IronGolem.class).get(0);
		assertTrue(golem.getPersistentData().m_128471_("vamps2tvd_guard"));
		assertSame(player, golem.m_5448_());
		double distance = golem.m_20182_().m_82554_(player.m_20182_());
		// The guard spawns 12 to 16 blocks away, at a smaller z than the player, and targets the
		// player.
		assertTrue(distance > 11.99 && distance < 16.01 && golem.m_20189_() < player.m_20189_(), golem.m_20182_().toString());
		click("Draw in close");
		assertEquals(List.of(), host.newMessages(player));
		host.newMessages(bob);
		click("Bare your fangs");
		String ripple = "[A ripple of fear passes through the village. Something has been seen…]";
		assertEquals(List.of(ripple, "The villager has seen your true nature. The village will know."), host.newMessages(player));
		// The ripple reaches Bob too; the neighbour also learns the name given earlier by the
		// introduction.
		assertEquals(List.of(ripple), host.newMessages(bob));
		assertTrue(villager.getPersistentData().m_128471_("vamps2tvd_vampire_known"));
		assertTrue(neighbour.getPersistentData().m_128471_("vamps2tvd_vampire_known"));
		assertEquals("Player", neighbour.getPersistentData().m_128461_("vamps2tvd_player_name"));
		assertFalse(stranger.getPersistentData().m_128441_("vamps2tvd_vampire_known"));

		// Seen once: the first goodbye is remembered, the next brings the guard.
		click("✕ Leave");
		assertNull(host.client.f_91080_);
		assertEquals(List.of(), host.newMessages(player));
		openDialogue();
		click("✕ Leave");
		// The first goodbye only sets a memory; the second spawns two golems, making three with
		// the one from "Loom over them".
		assertEquals(List.of("Somewhere behind you… something stirs.", "Somewhere behind you… something stirs.", "The village remembers you. Iron fists close in from every direction."), host.newMessages(player));
		assertEquals(3, all(IronGolem.class).size());

		openDialogue();
		click("✦ Compel");
		click("Drain their savings");
		int gold = player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(Items.f_42417_)).mapToInt(s -> s.m_41613_()).sum();
		// Draining gives 1 to 5 gold ingots.
		assertTrue(gold >= 1 && gold <= 5);
		assertEquals(List.of("You compelled the villager — they surrendered " + gold + " gold ingot(s)."), host.newMessages(player));
		host.input(player, "tick 1200");
		click("Drain their savings");
		// 1200 ticks at 20 per second is one minute, which leaves 47h 59m of a 48-hour wait.
		assertEquals(List.of("This villager has nothing left to give. Try again in 47h 59m."), host.newMessages(player));
		click("Erase their memory");
		assertEquals(List.of("The villager has forgotten your name, your face, and what you are."), host.newMessages(player));
		CompoundTag data = villager.getPersistentData();
		assertFalse(data.m_128441_("vamps2tvd_player_name") || data.m_128441_("vamps2tvd_vampire_known") || data.m_128441_("vamps2tvd_seen_again"));
		click("Compel to flee");
		assertEquals(List.of("The villager flees in terror…"), host.newMessages(player));
		host.input(player, "tick 1");
		assertNotNull(villager.m_21573_().target());
		// The flee target x 12.5 is 9 blocks past the villager's 3.5, on the side away from the
		// player.
		assertEquals(12.5, villager.m_21573_().target().f_82479_, 0.01);
		host.input(player, "press escape");
		assertNull(host.client.f_91080_);
		assertEquals(List.of(), host.newMessages(player));
		// With the memory erased, closing adds no golem and the count stays at 3.
		assertEquals(3, all(IronGolem.class).size());
	}

	@Test
	void nothingOpensWithoutSneakingOrForAnotherCreature() {
		Villager villager = summonVillager(3);
		host.input(player, "interact minecraft:villager");
		assertFalse(host.client.f_91080_ instanceof VillagerInteractionSystem.VillagerInteractionScreen);
		assertFalse(villager.getPersistentData().m_128441_("vamps2tvd_name"));
		host.input(player, "/summon minecraft:iron_golem 2 64 0");
		host.input(player, "sneak on");
		host.input(player, "interact minecraft:iron_golem");
		assertFalse(host.client.f_91080_ instanceof VillagerInteractionSystem.VillagerInteractionScreen);
	}

	// A witch bares only her teeth and can't compel; a vampire of a witch's bloodline bares fangs but can't compel; a heretic compels.
	@Test
	void theBadgeFollowsTheAdvancementsAndOnlyVampiresMayCompel() {
		Villager villager = summonVillager(3);
		host.input(player, "/time set night");
		host.input(player, "/advancement grant Player only vampire:bloodline_knowledge");
		openDialogue();
		assertTrue(shows("Witch"));
		click("⚠ Threaten");
		host.newMessages(player);
		click("Bare your teeth");
		assertEquals(List.of(), host.newMessages(player));
		assertFalse(villager.getPersistentData().m_128441_("vamps2tvd_vampire_known"));
		click("✦ Compel");
		assertTrue(shows("Vampires only."));
		assertFalse(shows("Drain their savings"));
		host.input(player, "press escape");
		host.input(player, "/advancement grant Player only vampire:vampire_base");
		openDialogue();
		assertTrue(shows("Vampire (Bloodline Witch)"));
		click("⚠ Threaten");
		assertTrue(shows("Bare your fangs"));
		click("✦ Compel");
		assertTrue(shows("Vampires only."));
		host.input(player, "press escape");
		host.input(player, "/advancement grant Player only vampire:siphoner");
		openDialogue();
		assertTrue(shows("Heretic"));
		click("✦ Compel");
		assertTrue(shows("Drain their savings"));
	}

	@Test
	void aFrozenVillagerKeepsTurningToThePlayerUntilLetGo() {
		Villager villager = summonVillager(3);
		openDialogue();
		player.m_6021_(0.5, 64, 5.5);
		host.input(player, "tick 1");
		// Moved to (0.5, 5.5), the player is offset (-3, 5) from the villager: atan2(5, -3) is
		// 120.96 degrees, and minus 90 gives the yaw of 30.96.
		assertEquals(30.96, villager.m_146908_(), 0.01);
		click("✕ Leave");
		player.m_6021_(0.5, 64, -4.5);
		host.input(player, "tick 1");
		// After Leave the yaw stays at 30.96 although the player moved, so the villager is no
		// longer turned.
		assertEquals(30.96, villager.m_146908_(), 0.01);
	}

	@Test
	void aVillagerWalksAgainWhenItsTalkerLeaves() {
		Villager villager = summonVillager(3);
		ServerPlayer bob = host.join("Bob", 0, false);
		host.input(player, "as Bob sneak on");
		host.input(player, "as Bob interact minecraft:villager");
		// Bob disconnects while his dialogue is open; the move order only takes effect if that
		// released the villager.
		host.server.m_6846_().m_11286_(bob);
		villager.m_21573_().m_26519_(10, 64, 0, 0.5);
		host.input(player, "tick 1");
		assertNotNull(villager.m_21573_().target());
	}
}
