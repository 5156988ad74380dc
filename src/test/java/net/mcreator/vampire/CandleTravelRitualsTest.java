/*
 * Checks the travel rituals: memoria loci binds a place and recall loci returns to it, sanguis
 * voca carries the caster to the owner of held blood, and veni ad me pulls that owner back. Blood
 * comes either from holdBloodOf, which tags a bowl with traits only, or from an owner running
 * /selfcollect on their own offhand item. The cases show that trait-only blood finds an online
 * holder of the trait. Collected blood, by contrast, is tied to the one player it came from.
 */
package net.mcreator.vampire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.vampire.init.VampireModItems;
import net.mcreator.vampire.network.VampireModVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.Host;

class CandleTravelRitualsTest {
	private Host host;
	private ServerPlayer player;

	@BeforeEach
	void start() {
		host = Host.start();
		player = host.join("Player", 4, true);
		host.newMessages(player);
	}

	private List<String> say(ServerPlayer caster, String words) {
		// The candles are relit before every cast because successful rituals leave them out.
		WitchPactTest.lightCircle(host, caster);
		host.input(caster, words);
		return host.newMessages(caster);
	}

	// A bowl of blood as blood collection leaves it: the traits of the one it was taken from.
	static void holdBloodOf(ServerPlayer caster, String traits, int count) {
		ItemStack blood = new ItemStack(VampireModItems.BLOOD_BOWL.get(), count);
		CompoundTag data = new CompoundTag();
		// The stack carries only VictimTraits inside BloodData, and the tests below find a player
		// through these traits alone.
		data.m_128359_("VictimTraits", traits);
		blood.m_41784_().m_128365_("BloodData", data);
		// The tagged bowl replaces whatever the offhand held, because the rituals read their blood
		// from that hand.
		caster.m_21008_(InteractionHand.OFF_HAND, blood);
	}

	@Test
	void memoriaLociBindsThePlaceAndRecallLociReturnsThereFromAnywhere() {
		ServerPlayer wanderer = host.join("Wanderer", 4, false);
		VampireModVariables.PlayerVariables vars = Vampires.vars(wanderer);
		vars.magic_bar = 3500;
		host.newMessages(wanderer);
		host.input(wanderer, "recall loci");
		assertEquals(List.of("No anchor. You have not bound a location with Memoria Loci yet. ✧"), host.newMessages(wanderer));
		// Memoria loci wants a blood bowl in the offhand. Both an empty offhand and the daylight
		// ring are refused, and the ring is left where it was.
		assertEquals(List.of("The anchor needs a vessel. Hold a blood bowl in your offhand to bind a location. ✧"), say(wanderer, "memoria loci"));
		wanderer.m_21008_(InteractionHand.OFF_HAND, new ItemStack(VampireModItems.DAYLIGHT_RING.get()));
		assertEquals(List.of("The anchor needs a vessel. Hold a blood bowl in your offhand to bind a location. ✧"), say(wanderer, "memoria loci"));
		assertTrue(wanderer.m_21206_().m_150930_(VampireModItems.DAYLIGHT_RING.get()));
		// Item f_42399_ in the offhand is accepted and consumed, which leaves the offhand empty.
		wanderer.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42399_));
		assertTrue(say(wanderer, "memoria loci").contains("The circle drinks the bowl and remembers this place."));
		// The anchor is stored as dimension|x|y|z in block coordinates, and recall later lands at
		// the block centre, 0.5 64 0.5.
		assertEquals("minecraft:overworld|0|64|0", wanderer.getPersistentData().m_128461_("vampire:memoria_anchor"));
		assertTrue(wanderer.m_21206_().m_41619_());
		wanderer.m_6021_(50.5, 70, -20.5);
		host.input(wanderer, "recall loci");
		// 3500 less the 3000 that memoria loci took leaves 500, short of the 1000 that recall
		// needs.
		assertEquals(List.of("Not enough magic. Recall Loci requires 1,000 magic. You have 500. ✧"), host.newMessages(wanderer));
		vars.magic_bar = 1000;
		host.input(wanderer, "recall loci");
		// Moved earlier to 50.5 70 -20.5, the player is brought back to the anchor, and the whole
		// 1000 is spent.
		assertEquals(new Vec3(0.5, 64, 0.5).toString(), wanderer.m_20182_().toString());
		assertEquals(0, vars.magic_bar);
	}

	@Test
	void sanguisVocaTakesTheCasterToTheBloodsOwnerAndVeniAdMeBringsThemBack() {
		ServerPlayer owner = host.join("Owner", 0, false);
		owner.m_6021_(100.5, 64, 100.5);
		host.input(player, "/advancement grant Owner only vampire:lycanthropy");
		host.input(player, "/advancement grant Player only vampire:bloodline_knowledge");
		// 7000 covers both casts: sanguis voca takes 2000, and veni ad me must use the remaining
		// 5000 for the bar to end at 0.
		Vampires.vars(player).magic_bar = 7000;
		// Two bowls are held because each cast uses one, and the offhand is empty at the end.
		holdBloodOf(player, "lycanthropy", 2);
		host.newMessages(owner);
		// Trait-only lycanthropy blood finds Owner, the one player granted that advancement.
		assertTrue(say(player, "sanguis voca").contains("The blood pulls you through the dark. You arrive beside Owner. ✧"));
		assertEquals(owner.m_20182_().toString(), player.m_20182_().toString());
		assertTrue(host.newMessages(owner).contains("⚠ A shadow arrives beside you — Player travelled by your blood. ✧"));
		// The caster goes back to the start so the pull shows as Owner moving onto the caster's
		// position.
		player.m_6021_(0.5, 64, 0.5);
		assertTrue(say(player, "veni ad me").contains("The blood obeys. Owner is torn from their place. ✧"));
		assertEquals(player.m_20182_().toString(), owner.m_20182_().toString());
		assertTrue(owner.m_21023_(MobEffects.f_19604_));
		assertEquals(0, Vampires.vars(player).magic_bar);
		assertTrue(player.m_21206_().m_41619_());
	}

	@Test
	void collectedBloodCallsItsOwnerThoughTheyHaveNoTraits() {
		ServerPlayer owner = host.join("Owner", 0, false);
		owner.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42399_));
		// The stack left in Owner's offhand after /selfcollect becomes the caster's blood. It
		// reaches Owner even though Owner holds no advancement.
		host.input(owner, "/selfcollect");
		player.m_21008_(InteractionHand.OFF_HAND, owner.m_21206_());
		owner.m_6021_(100.5, 64, 100.5);
		host.input(player, "/advancement grant Player only vampire:bloodline_knowledge");
		// This is exactly the 2000 that sanguis voca costs.
		Vampires.vars(player).magic_bar = 2000;
		assertTrue(say(player, "sanguis voca").contains("The blood pulls you through the dark. You arrive beside Owner. ✧"));
	}

	@Test
	void bloodOfAnOwnerWhoLeftCallsNoOneOfTheSameTraits() {
		ServerPlayer owner = host.join("Wolf", 0, false), other = host.join("Other", 0, false);
		host.input(player, "/advancement grant Wolf only vampire:lycanthropy");
		host.input(player, "/advancement grant Other only vampire:lycanthropy");
		owner.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42399_));
		host.input(owner, "/selfcollect");
		player.m_21008_(InteractionHand.OFF_HAND, owner.m_21206_());
		// With Wolf gone, Other still shares lycanthropy and stands far away. Yet the blood finds
		// no one and the caster stays at 0.5 64 0.5, so collected blood follows its owner and not
		// its traits.
		host.server.m_6846_().m_11286_(owner);
		other.m_6021_(100.5, 64, 100.5);
		Vampires.vars(player).magic_bar = 2000;
		assertEquals(List.of("The blood calls to no one. The owner of this blood is not online. ✧"), say(player, "sanguis voca"));
		assertEquals(new Vec3(0.5, 64, 0.5).toString(), player.m_20182_().toString());
	}

	@Test
	void theBloodMustBeHeldItsOwnerOnlineAndPaidForAndOnlyAWitchCallsItBack() {
		// The refusals come in this order: blood held, an owner online, a witch lineage for veni
		// ad me, then magic.
		assertEquals(List.of("The blood is absent. Hold a filled blood bowl or bottle in your offhand. ✧"), say(player, "sanguis voca"));
		holdBloodOf(player, "vampire", 1);
		assertEquals(List.of("The blood calls to no one. The owner of this blood is not online. ✧"), say(player, "sanguis voca"));
		host.join("Owner", 0, false);
		host.input(player, "/advancement grant Owner only vampire:vampire_base");
		// Owner now has vampire_base, so the blood has a target, but the caster lacks
		// bloodline_knowledge and is refused.
		assertEquals(List.of("You have no lineage. Only a witch may compel blood to return. ✧"), say(player, "veni ad me"));
		assertEquals(List.of("Not enough magic. Sanguis Voca requires 2000 magic. You have 0. ✧"), say(player, "sanguis voca"));
		// None of the refusals used the single bowl or left the candle at 2 64 2 unlit.
		assertEquals(1, player.m_21206_().m_41613_());
		assertTrue(WitchPactTest.lit(player, 2, 64, 2));
	}
}
