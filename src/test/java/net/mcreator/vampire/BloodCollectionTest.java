/*
 * Checks blood collection into an off-hand container. Sword hits on a victim fill a container with
 * the victim's blood, tagged under BloodData with the victim's and attacker's traits. The
 * /selfcollect command drains the player's own blood, within a health limit and a cooldown. Each
 * player gets a chosen off-hand stack from the player helper, which also discards the join
 * replies.
 */
package net.mcreator.vampire;

import static net.mcreator.vampire.Vampires.grant;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.Host;
import net.minecraftforge.registries.ForgeRegistries;

class BloodCollectionTest {
	private final Host host = Host.start();

	private ServerPlayer player(String name, Item offhand, int count) {
		ServerPlayer p = host.join(name, 4, false);
		p.m_21008_(InteractionHand.OFF_HAND, new ItemStack(offhand, count));
		host.newMessages(p);
		return p;
	}

	/**
	 * The registry id as namespace:path text, used to name the filled container.
	 */
	private static String id(ItemStack stack) {
		return ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
	}

	// Sword hits until a container in the off hand is filled (a quarter of the hits do it).
	private void hitUntilCollected(ServerPlayer p, String target) {
		// The off-hand stack is copied so the loop can tell when the item or its count changes. It
		// stops at the first change, or after 200 hits if none comes.
		ItemStack before = p.m_21206_().m_41777_();
		for (int i = 0; i < 200 && ItemStack.m_150942_(p.m_21206_(), before) && p.m_21206_().m_41613_() == before.m_41613_(); i++)
			host.input(p, "attack " + target);
	}

	@Test
	void swordHitsFillTheOffhandContainerWithTheVictimsBlood() {
		ServerPlayer p = player("Lars", Items.f_42399_, 1);
		host.input(p, "/give Lars minecraft:iron_sword");
		host.input(p, "/summon minecraft:villager 0 64 2");
		host.newMessages(p);
		hitUntilCollected(p, "minecraft:villager");
		assertEquals("vampire:blood_bowl", id(p.m_21206_()));
		CompoundTag data = p.m_21206_().m_41783_().m_128469_("BloodData");
		// A villager carries no traits, so the victim trait list is empty and potency is 0.
		assertEquals("", data.m_128461_("VictimTraits"));
		assertEquals(0, data.m_128451_("Potency"));
		assertTrue(host.newMessages(p).contains("🩸 You collect the blood into your bowl."));
	}

	@Test
	void aVampireVictimGivesVampireBloodAndAStackGivesUpOneContainer() {
		ServerPlayer p = player("Mara", Items.f_42590_, 3);
		ServerPlayer victim = host.join("Ned", 4, false);
		grant(host, victim, "vampire_base", "siphoner");
		grant(host, p, "lycanthropy");
		host.input(p, "/give Mara minecraft:iron_sword");
		hitUntilCollected(p, "minecraft:player");
		// Collecting from a stack of three takes one container and leaves two in the off hand.
		assertEquals(2, p.m_21206_().m_41613_());
		// The filled bottle goes into the inventory and is expected in slot 1.
		ItemStack blood = p.m_150109_().m_8020_(1);
		assertEquals("vampire:vampire_blood_bottle", id(blood));
		CompoundTag data = blood.m_41783_().m_128469_("BloodData");
		// The vampire_base grant is recorded as "vampire", followed by siphoner, comma-separated.
		assertEquals("vampire,siphoner", data.m_128461_("VictimTraits"));
		assertEquals("lycanthropy", data.m_128461_("AttackerTraits"));
		// Blood taken by a lycanthrope from a vampire victim is flagged as mixed.
		assertTrue(data.m_128471_("Mixed"));
		ServerPlayer bare = player("Ola", Items.f_42399_, 1);
		// This player never receives a sword, so 40 hits leave the off hand unchanged.
		for (int i = 0; i < 40; i++)
			host.input(bare, "attack minecraft:player");
		assertEquals(Items.f_42399_, bare.m_21206_().m_41720_(), "only sword hits collect");
	}

	@Test
	void selfCollectDrainsOwnBloodWhenAllowed() {
		ServerPlayer p = player("Pia", Items.f_42590_, 1);
		grant(host, p, "vampire_base");
		host.newMessages(p);
		// At 8 health the drain is refused.
		p.m_21153_(8.0F);
		host.input(p, "/selfcollect");
		assertEquals(List.of("You are too weak to drain your own blood safely."), host.newMessages(p));
		p.m_21153_(20.0F);
		host.input(p, "/selfcollect");
		assertEquals(List.of("🩸 You drain your own blood into the bottle."), host.newMessages(p));
		assertEquals("vampire:vampire_blood_bottle", id(p.m_21206_()));
		assertTrue(p.m_21206_().m_41783_().m_128469_("BloodData").m_128471_("SelfCollected"));
		// A successful drain at 20 health costs 2, leaving 18.
		assertEquals(18.0F, p.m_21223_());
		// A fresh container is put in the off hand so the next refusal can only come from the
		// cooldown.
		p.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42399_));
		host.input(p, "/selfcollect");
		assertTrue(host.newMessages(p).get(0).matches("You need to recover before draining again\\. \\(\\d+s remaining\\).*"));
		ServerPlayer empty = player("Quin", Items.f_41852_, 1);
		host.input(empty, "/selfcollect");
		// An off hand with no bowl or glass bottle is refused before any other check.
		assertEquals(List.of("You need a bowl or glass bottle in your off hand to collect blood."), host.newMessages(empty));
	}
}
