/*
 * Exercises the werewolf feature end to end through key presses, commands and ticks on a test
 * host. The tests cover who may shift, the timed shift into wolf form and back with its pain
 * messages, and forced changes on the full moon once a kill has woken the curse. They also cover
 * the howl and the bite with their cooldowns, and the venom a bite leaves in another player, with
 * its countdown, warnings and death. Further tests cover what wolf form blocks: keeping items,
 * opening containers, and crafting into the inventory. Most checks read persistent data flags,
 * effects, and the messages drained since the previous newMessages call.
 */
package net.mcreator.vampire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.vampire.VampireAccessories;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.Host;
import net.minecraftforge.registries.ForgeRegistries;

class WerewolfTest {
	private static final String TRANSFORM = "key key.vampire.wolf_transform";
	private Host host;
	private ServerPlayer player;

	@BeforeEach
	void start() {
		host = Host.start();
		player = Vampires.me(host, "Player");
	}

	// A lycanthrope wearing the moonlight ring (the cauldron ritual makes it) in its left ring slot.
	private void ringWearingLycanthrope(ServerPlayer p) {
		Vampires.grant(host, p, "lycanthropy");
		p.getCapability(VampireAccessories.CAP).ifPresent(a -> a.setItem(2, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("vampire", "moonlight_ring")))));
		// Drains the setup's messages so later checks see only their own.
		host.newMessages(p);
	}

	private CompoundTag data() {
		return player.getPersistentData();
	}

	private void wolfForm() {
		host.input(player, TRANSFORM);
		// A shift takes 80 ticks, as the transform test shows, so 85 completes it before the
		// messages are drained.
		host.input(player, "tick 85");
		host.newMessages(player);
	}

	private Wolf wolfInFront() {
		// The wolf is summoned at 0 64 2, the spot that the howl, bite and melee tests aim at.
		host.input(player, "/summon minecraft:wolf 0 64 2");
		host.newMessages(player);
		return (Wolf) player.m_9236_().allEntities().stream().filter(e -> e instanceof Wolf && !e.m_213877_()).findFirst().orElseThrow();
	}

	private int bones() {
		// Sums the stack counts over every inventory slot holding Items.f_42500_, so stacks split
		// across slots are counted in full.
		int n = 0;
		for (int i = 0; i < player.m_150109_().m_6643_(); i++)
			if (player.m_150109_().m_8020_(i).m_150930_(Items.f_42500_))
				n += player.m_150109_().m_8020_(i).m_41613_();
		return n;
	}

	@Test
	void transformKeyShiftsWithPainThenIntoWolfFormAndBack() {
		ringWearingLycanthrope(player);
		// The first press starts the shift with two effects; a second press while shifting is
		// refused with its own message.
		host.input(player, TRANSFORM);
		assertEquals(List.of("Your bones crack and reshape with agonising pain!"), host.newMessages(player));
		assertTrue(player.m_21023_(MobEffects.f_19604_) && player.m_21023_(MobEffects.f_19597_));
		host.input(player, TRANSFORM);
		assertEquals(List.of("The bones are already shifting…"), host.newMessages(player));
		// The change lands exactly on the 80th tick: the player is still human after 79 ticks and
		// a wolf after one more.
		host.input(player, "tick 79");
		assertFalse(data().m_128471_("vampire:wolfForm"));
		host.input(player, "tick 1");
		assertEquals(List.of("The beast is fully awake within you."), host.newMessages(player));
		assertTrue(data().m_128471_("vampire:wolfForm") && host.client.f_91074_.getPersistentData().m_128471_("vampire:wolfForm"));
		assertFalse(player.m_21023_(MobEffects.f_19604_));
		assertEquals(2, player.m_21124_(MobEffects.f_19596_).m_19564_());
		// Eye height is 0.85 × 0.85 = 0.7225 right after the change; 100 ticks later the height
		// reads 0.8.
		assertEquals(0.85F, player.m_20206_());
		assertEquals(0.7225F, player.m_20192_(), 1e-6);
		host.input(player, "tick 100");
		assertEquals(0.8F, player.m_20206_());
		host.input(player, TRANSFORM);
		assertEquals(List.of("The beast retreats… you are yourself again."), host.newMessages(player));
		assertFalse(player.m_21023_(MobEffects.f_19596_));
		assertEquals(1.8F, player.m_20206_());
		// Right after turning back, the key is refused with a 2-second wait, and the 40 ticks at
		// 323 clear it.
		host.input(player, TRANSFORM);
		assertEquals(List.of("Still recovering… (2s)"), host.newMessages(player));
		host.input(player, "tick 40");
		String[] pain = {"The shift is becoming more familiar… still painful.", "The transformation stings only slightly now.", "You shift form with practiced ease."};
		// transformCount values 10, 14 and 20 select the three milder pain messages, and only at
		// 20 is the f_19597_ effect left off.
		int[] practice = {10, 14, 20};
		for (int i = 0; i < pain.length; i++) {
			data().m_128405_("vampire:transformCount", practice[i]);
			host.input(player, TRANSFORM);
			assertEquals(List.of(pain[i]), host.newMessages(player));
			assertEquals(i == 2, !player.m_21023_(MobEffects.f_19597_));
			// Clears the shift state and the effect so that the next press starts a fresh shift
			// instead of being refused as already shifting.
			data().m_128379_("vampire:transforming", false);
			player.m_21195_(MobEffects.f_19597_);
		}
	}

	@Test
	void onlyHybridsAndRingWearingLycanthropesWhoAreNoVampiresMayTransform() {
		Vampires.grant(host, player, "lycanthropy");
		// This press by a lycanthrope without the ring is also covered by the transforming check
		// at 345.
		host.input(player, TRANSFORM);
		ringWearingLycanthrope(player);
		Vampires.grant(host, player, "vampire_base");
		host.input(player, "/time set night");
		host.newMessages(player);
		// With ring, lycanthropy and vampire together at night, the press does nothing and says
		// nothing.
		host.input(player, TRANSFORM);
		assertFalse(data().m_128471_("vampire:transforming"));
		assertEquals(List.of(), host.newMessages(player));
		player.getCapability(VampireAccessories.CAP).ifPresent(a -> a.setItem(2, ItemStack.f_41583_));
		// With the ring slot emptied, the hybrid advancement alone lets the press start a shift.
		Vampires.grant(host, player, "hybrid");
		host.input(player, TRANSFORM);
		assertTrue(data().m_128471_("vampire:transforming"));
	}

	@Test
	void aKillAwakensTheCurseAndTheFullMoonForcesTheChangeUntilDawn() {
		Vampires.grant(host, player, "lycanthropy");
		// Time 13000 is night on day 0, which is a full moon in Minecraft's moon cycle; before any
		// kill, the curse forces no change.
		host.input(player, "/time set 13000");
		host.input(player, "tick 5");
		assertFalse(data().m_128471_("vampire:transforming"));
		for (int kill = 0; kill < 2; kill++) {
			wolfInFront().m_21153_(1);
			host.input(player, "attack minecraft:wolf");
			assertEquals(kill == 0 ? List.of("Blood… the curse awakens! Beware the full moon.") : List.of(), host.newMessages(player));
		}
		assertTrue(data().m_128471_("vampire:curseActive"));
		// With the curse active the next tick starts the forced shift, and 82 more ticks finish it
		// with the full-moon message.
		host.input(player, "tick 1");
		assertEquals(List.of("Your bones crack and reshape with agonising pain!"), host.newMessages(player));
		host.input(player, "tick 82");
		assertEquals(List.of("The full moon takes hold — you are the beast!"), host.newMessages(player));
		// 24000 is the next dawn, where one tick turns the player back.
		host.input(player, "/time set 24000");
		host.newMessages(player);
		host.input(player, "tick 1");
		assertEquals(List.of("The beast retreats… you are yourself again."), host.newMessages(player));
		// 37000 is the following night, which is not a full moon, so 50 ticks start no change.
		host.input(player, "/time set 37000");
		host.input(player, "tick 50");
		assertFalse(data().m_128471_("vampire:transforming") || data().m_128471_("vampire:wolfForm"));
	}

	@Test
	void howlAndBiteHurtTheCreatureInFrontAndCoolDown() {
		ringWearingLycanthrope(player);
		Wolf wolf = wolfInFront();
		// In human form the howl key does nothing, not even a message.
		host.input(player, "key key.vampire.wolf_howl");
		assertEquals(List.of(), host.newMessages(player));
		wolfForm();
		host.input(player, "key key.vampire.wolf_howl");
		assertEquals(List.of("You let out a terrifying howl!"), host.newMessages(player));
		assertEquals(16.0F, wolf.m_21223_());
		assertEquals(1.8, wolf.m_20184_().f_82481_, 1e-6);
		LivingEntity seen = (LivingEntity) host.client.f_91073_.m_6815_(wolf.m_19879_());
		assertTrue(seen.m_21023_(MobEffects.f_19619_));
		host.input(player, "key key.vampire.wolf_howl");
		// An immediate second howl reports 9s left; after 20 ticks the bite takes the wolf from 16
		// to 10, a 6-point bite, and a second bite then reports 2s.
		assertEquals(List.of("Howl cooling down… (9s)"), host.newMessages(player));
		host.input(player, "tick 20");
		host.input(player, "key key.vampire.werewolf_bite");
		assertEquals(10.0F, wolf.m_21223_());
		host.input(player, "key key.vampire.werewolf_bite");
		assertEquals(List.of("Bite cooling down… (2s)"), host.newMessages(player));
	}

	@Test
	void aBittenPlayerGetsVenomThatCountsDownToDeathUnlessAHybrid() {
		Vampires.grant(host, player, "lycanthropy");
		host.input(player, "join Bob");
		ServerPlayer bob = host.server.m_6846_().m_11255_("Bob");
		host.newMessages(bob);
		host.newMessages(player);
		// The bite works in human form on a player; Bob drops to 14, the same 6 points.
		host.input(player, "key key.vampire.werewolf_bite");
		assertEquals(List.of("✦ Your venom takes hold in Bob."), host.newMessages(player));
		assertEquals(List.of("✦ Werewolf venom enters your blood! ✦", "You have 30 minutes to be siphoned or you will die.",
				"(A Siphoner can draw the venom from you — or use /selfstake to end it.)"), host.newMessages(bob));
		assertEquals(14.0F, bob.m_21223_());
		host.input(player, "tick 100");
		assertTrue(bob.m_21023_(MobEffects.f_19613_));
		host.newMessages(bob);
		// Forces the countdown near its end; a fresh bite 100 ticks after the first resets it to
		// 30 minutes, and forcing it to 2 again lets the next two ticks kill Bob.
		bob.getPersistentData().m_128405_("vampire:werewolfVenomTicksLeft", 2);
		host.input(player, "key key.vampire.werewolf_bite");
		assertTrue(host.newMessages(bob).contains("⚠ The werewolf venom surges through you again — your time resets to 30 minutes."));
		bob.getPersistentData().m_128405_("vampire:werewolfVenomTicksLeft", 2);
		host.input(player, "tick 2");
		assertTrue(host.newMessages(bob).contains("☠ The werewolf venom consumed you. ☠"));
		assertTrue(bob.m_21224_());
		bob = host.input(bob, "die");
		// The respawned Bob is moved back in front of the biter.
		bob.m_6021_(0.5, 64, 2.5);
		bob.getPersistentData().m_128405_("vampire:werewolfVenomLevel", 9);
		// Once the 40-tick bite cooldown has passed, a bite at venom level 9 is critical and
		// leaves 1199 ticks, just under one minute.
		host.input(player, "tick 40");
		host.input(player, "key key.vampire.werewolf_bite");
		assertTrue(host.newMessages(bob).contains("✦ CRITICAL WEREWOLF VENOM! ✦"));
		assertEquals(1199, bob.getPersistentData().m_128451_("vampire:werewolfVenomTicksLeft"));
		// Clearing the active flag and making Bob vampire, lycanthrope and hybrid makes the next
		// bite dissolve without starting venom.
		bob.getPersistentData().m_128379_("vampire:werewolfVenomActive", false);
		for (String adv : new String[] {"vampire_base", "lycanthropy", "hybrid"})
			host.input(player, "/advancement grant Bob only vampire:" + adv);
		host.newMessages(bob);
		host.input(player, "tick 40");
		host.input(player, "key key.vampire.werewolf_bite");
		assertTrue(host.newMessages(bob).contains("⚠ The werewolf venom meets your inner beast — and dissolves harmlessly."));
		assertFalse(bob.getPersistentData().m_128471_("vampire:werewolfVenomActive"));
	}

	@Test
	void theVenomWarnsOnceAtEachStepOfItsCountdown() {
		Vampires.grant(host, player, "lycanthropy");
		host.input(player, "join Bob");
		ServerPlayer bob = host.server.m_6846_().m_11255_("Bob");
		host.input(player, "tick 50");
		host.input(player, "key key.vampire.werewolf_bite");
		host.newMessages(bob);
		// 30 minutes is 36000 ticks, and 35900 passes the 10-minute, 5-minute, one-minute and
		// 10-second steps (the last one at 35800). That leaves 100 ticks, so Bob has each warning
		// once and is not yet dead; lines containing "remaining" are filtered out.
		host.input(player, "tick 35900");
		assertEquals(List.of("⚠ 10 minutes left — the venom is spreading.", "⚠ 5 minutes left — your blood is failing.", "⚠ ONE MINUTE. Find a Siphoner NOW.", "☠ 10 seconds…"),
				host.newMessages(bob).stream().filter(m -> !m.contains("remaining")).toList());
	}

	@Test
	void venomKillsAVampireToo() {
		Vampires.grant(host, player, "lycanthropy");
		host.input(player, "join Bob");
		ServerPlayer bob = host.server.m_6846_().m_11255_("Bob");
		host.input(player, "/advancement grant Bob only vampire:vampire_base");
		host.input(player, "key key.vampire.werewolf_bite");
		// Even as a vampire, Bob dies when the forced 2-tick countdown runs out.
		bob.getPersistentData().m_128405_("vampire:werewolfVenomTicksLeft", 2);
		host.input(player, "tick 2");
		assertTrue(host.newMessages(bob).contains("☠ The werewolf venom consumed you. ☠"));
		assertTrue(bob.m_21224_());
	}

	@Test
	void inWolfFormItemsStayOnTheGroundContainersCloseAndMeleeIsABite() {
		ringWearingLycanthrope(player);
		Wolf wolf = wolfInFront();
		wolfForm();
		player.m_36176_(new ItemStack(Items.f_42500_), false);
		// After 45 ticks bones() is still 0: in wolf form the handed stack stays out of the
		// inventory.
		host.input(player, "tick 45");
		assertEquals(0, bones());
		host.input(player, "/setblock 1 64 1 vampire:grave");
		// Using the grave in wolf form leaves the two compared fields the same object and opens no
		// client screen.
		host.input(player, "useblock 1 64 1");
		assertSame(player.f_36095_, player.f_36096_);
		assertNull(host.client.f_91080_);
		host.input(player, "attack minecraft:wolf");
		// The melee attack leaves the wolf at 12.
		assertEquals(12.0F, wolf.m_21223_());
		host.input(player, TRANSFORM);
		// Back in human form, one tick is enough for the bone to return to the inventory, and the
		// grave opens a screen again.
		host.input(player, "tick 1");
		assertEquals(1, bones());
		host.input(player, "useblock 1 64 1");
		assertTrue(host.client.f_91080_ != null);
	}

	// Crafts bone meal in the inventory's grid from a bone given to hotbar slot 1 (a human) or 2 (a wolf).
	@Test
	void inWolfFormACraftedItemFallsAtTheFeet() {
		ringWearingLycanthrope(player);
		for (int wolf = 0; wolf < 2; wolf++) {
			if (wolf == 1)
				wolfForm();
			host.input(player, "/give Player minecraft:bone");
			host.input(player, "key key.inventory");
			// Hotbar slots sit 18 pixels apart, so x is 426 for slot 1 and 444 for slot 2.
			host.input(player, "click " + (426 + 18 * wolf) + " 337");
			// These clicks place the bone in the crafting grid and then take the result slot.
			host.input(player, "click 498 213");
			host.input(player, "click 554 223");
			// As a human the 3 bone meal sit on the cursor, but as a wolf the cursor stays empty.
			assertEquals(wolf == 0 ? "3 bone_meal" : "0 air", player.f_36096_.m_142621_().toString());
			host.input(player, "press e");
		}
		// Afterwards the inventory holds the human's 3 bone meal and no bone, while the wolf's 3
		// bone meal lie as an item entity on the ground.
		assertEquals(3, player.m_150109_().m_18947_(Items.f_42499_));
		assertEquals(0, bones());
		assertEquals("3 bone_meal", player.m_9236_().allEntities().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).m_32055_().toString()).findFirst().orElseThrow());
	}
}
