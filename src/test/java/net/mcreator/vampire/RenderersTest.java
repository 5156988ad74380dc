/*
 * Checks the mod's client side through the host's client. It covers which renderer and model each
 * mob gets and which render types a frame requests for the siphon arm and daylight ring. It also
 * covers which particles the dash and the lecutio bolt leave and for how long, and which GeckoLib
 * model files a frame draws. Tests set up a player and act through key, click and tick inputs.
 * They then read the last frame's requested render types through drawn(), or the particle engine's
 * live list. JUnit makes a new instance for each test, so each test gets its own host.
 */
package net.mcreator.vampire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.mcreator.vampire.client.model.Modelringleft;
import net.mcreator.vampire.client.model.Modelsiphonarm;
import net.mcreator.vampire.client.particle.LecutioParticlesParticle;
import net.mcreator.vampire.client.particle.VampireRunParticle;
import net.mcreator.vampire.client.renderer.EyesRenderer;
import net.mcreator.vampire.client.renderer.RingleftRenderer;
import net.mcreator.vampire.client.renderer.SiphonRenderer;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.loading.Host;
import net.minecraftforge.registries.ForgeRegistries;

class RenderersTest {
	private final Host host = Host.start();
	private ServerPlayer player;

	// The host's own player, past the fate roll, at night.
	private void me(String name) {
		player = Vampires.me(host, name);
		host.input(player, "/time set night");
	}

	/**
	 * Summons at 0 64 3 and returns the last entry of the level's entity list, which is taken to
	 * be the new mob.
	 */
	private Entity summon(String type) {
		host.input(player, "/summon vampire:" + type + " 0 64 3");
		List<Entity> all = player.m_9236_().allEntities();
		return all.get(all.size() - 1);
	}

	/**
	 * The render types that the most recent frame asked for; tests check them after a tick.
	 */
	private List<RenderType> drawn() {
		return host.client.f_91063_.frame.requested;
	}

	/**
	 * Builds the render type for a texture under textures/entity/. Kind "eyes" uses one factory
	 * and any other kind uses the other.
	 */
	private static RenderType texture(String kind, String name) {
		ResourceLocation texture = new ResourceLocation("vampire", "textures/entity/" + name + ".png");
		return kind.equals("eyes") ? RenderType.m_110488_(texture) : RenderType.m_110473_(texture);
	}

	// Opens the inventory and its accessory panel, takes the stack of a hotbar slot (the row at y 329) and clicks it into the
	// left ring slot, left of its label.
	private void wearOnLeftHand(int hotbarSlot) {
		host.input(player, "key key.inventory");
		// If a screen line ends in " <", that control is clicked first; only then is the Ring L
		// line looked for.
		if (host.screen().stream().anyMatch(l -> l.endsWith(" <")))
			Vampires.click(host, player, "<");
		// Hotbar slots are 18 pixels wide from x 400, plus 8 to hit the middle, so slot 8 gives
		// 400 + 144 + 8 = 552. y 337 is 8 below the row's top at 329.
		host.input(player, "click " + (400 + 18 * hotbarSlot + 8) + " 337");
		// The Ring L line begins with its x and y, and the click lands 18 pixels to its left, on
		// the slot.
		String[] ring = host.screen().stream().filter(l -> l.endsWith(" Ring L")).findFirst().orElseThrow().split(" ");
		host.input(player, "click " + (Integer.parseInt(ring[0]) - 18) + " " + ring[1]);
		host.input(player, "press escape");
	}

	@Test
	void eachMobHasItsRendererAndModelOnTheClient() {
		me("RenderMobs");
		Entity eyes = summon("eyes"), ringleft = summon("ringleft"), siphon = summon("siphon");
		EntityRenderer<? super Entity> renderer = host.client.m_91290_().m_114382_(eyes);
		assertInstanceOf(EyesRenderer.class, renderer);
		renderer = host.client.m_91290_().m_114382_(ringleft);
		assertInstanceOf(RingleftRenderer.class, renderer);
		assertInstanceOf(Modelringleft.class, ((LivingEntityRenderer<?, ?>) renderer).m_7200_());
		renderer = host.client.m_91290_().m_114382_(siphon);
		assertInstanceOf(SiphonRenderer.class, renderer);
		assertInstanceOf(Modelsiphonarm.class, ((LivingEntityRenderer<?, ?>) renderer).m_7200_());
	}

	@Test
	void theSiphonArmIsDrawnWhileTheClientKnowsThePlayerSiphonsInTheArmTypeTheirDataGives() {
		me("RenderSiphon");
		RenderType slim = texture("eyes", "siphon_arm_slim"), normal = texture("eyes", "siphon_arm");
		// Holding the key before the siphoner advancement must draw no arm.
		host.input(player, "key key.vampire.siphon hold");
		host.input(player, "tick 1");
		assertFalse(drawn().contains(slim), "only siphoners siphon");
		host.input(player, "key key.vampire.siphon release");
		host.input(player, "tick 1");
		Vampires.grant(host, player, "siphoner");
		host.input(player, "key key.vampire.siphon hold");
		host.input(player, "tick 1");
		// With the advancement, holding the key draws the slim arm texture, and it is still drawn
		// after switching perspective.
		assertTrue(drawn().contains(slim), "the off hand in first person, for a slim skin");
		host.input(player, "key key.togglePerspective");
		assertTrue(drawn().contains(slim), "the layer on the left arm, seen from behind");
		// Writing normal into the client player's persistent data switches the arm type, so the
		// next frame holds only the normal texture of the two.
		host.client.f_91074_.getPersistentData().m_128359_("vampire:siphonArmType", "normal");
		host.input(player, "tick 1");
		assertEquals(List.of(normal), drawn().stream().filter(t -> t == slim || t == normal).toList());
		host.input(player, "key key.vampire.siphon release");
		host.input(player, "tick 1");
		// Releasing the key stops the arm from being drawn.
		assertFalse(drawn().contains(normal));
	}

	@Test
	void theDaylightRingIsDrawnOnTheLeftArmOnlyWhenItIsTheWearersOwn() {
		me("RenderRing");
		RenderType ring = texture("entity_translucent", "ringlefttexture");
		ServerPlayer bob = host.join("RenderBob", 0, false);
		// Bob uses his ring first, and the worn copy is later found to carry RenderBob as
		// OwnerName. A copy of that stack goes into the player's hotbar slot 8.
		host.input(player, "/give RenderBob vampire:daylight_ring");
		host.input(bob, "use");
		host.input(player, "/give RenderRing vampire:daylight_ring");
		player.m_150109_().m_6836_(8, bob.m_21205_().m_41777_());
		host.input(player, "key key.togglePerspective");
		wearOnLeftHand(8);
		host.input(player, "tick 1");
		assertEquals("RenderBob", VampireAccessories.getItem(host.client.f_91074_, VampireAccessories.SLOT_RING_L).m_41783_().m_128461_("OwnerName"));
		assertFalse(drawn().contains(ring), "Bob's ring");
		// Scans the inventory from slot 0 for the daylight ring the player was given, then wears
		// that ring instead.
		int own = 0;
		while (player.m_150109_().m_8020_(own).m_41720_() != item("daylight_ring"))
			own++;
		wearOnLeftHand(own);
		host.input(player, "tick 1");
		assertTrue(drawn().contains(ring), "their own ring");
	}

	@Test
	void theDashLeavesVampireRunParticlesOnTheClientThatExpire() {
		me("RenderDash");
		host.input(player, "key key.vampiredash.run hold");
		// Before vampire_base, holding the dash key must make no particles.
		host.input(player, "tick 2");
		assertTrue(host.client.particleEngine.particles.isEmpty(), "only vampires dash");
		host.input(player, "key key.vampiredash.run release");
		host.input(player, "tick 1");
		Vampires.grant(host, player, "vampire_base");
		host.input(player, "key key.vampiredash.run hold");
		host.input(player, "tick 2");
		// A copy of the live particles is kept so the next tick can be checked against it.
		List<Particle> made = List.copyOf(host.client.particleEngine.particles);
		assertFalse(made.isEmpty());
		assertTrue(made.stream().allMatch(VampireRunParticle.class::isInstance), "the vanilla particles have no provider here");
		host.input(player, "tick 1");
		assertTrue(Collections.disjoint(made, host.client.particleEngine.particles), "each lives a tick");
		host.input(player, "tick 4");
		host.input(player, "key key.vampiredash.run release");
		// 15 ticks after release the engine is empty again.
		host.input(player, "tick 15");
		assertTrue(host.client.particleEngine.particles.isEmpty(), "the dash is over");
	}

	@Test
	void theLecutioBoltCracklesWithItsOwnParticlesForSevenTicks() {
		me("RenderBolt");
		Vampires.grant(host, player, "bloodline_knowledge");
		host.input(player, "tick 1");
		// Magic is raised to 500 out of 2000 so the cast can be paid for.
		Vampires.vars(player).magic_bar = 500;
		Vampires.vars(player).magic_bar_max = 2000;
		host.input(player, "lecutio");
		List<Particle> crackle = List.copyOf(host.client.particleEngine.particles);
		assertEquals(80, crackle.size(), "two for each half block of the twenty it flies");
		assertTrue(crackle.stream().allMatch(LecutioParticlesParticle.class::isInstance));
		// The particles appear at once on the cast, stay unchanged through 7 ticks and are all
		// gone on the 8th.
		host.input(player, "tick 7");
		assertEquals(crackle, host.client.particleEngine.particles);
		host.input(player, "tick 1");
		assertTrue(host.client.particleEngine.particles.isEmpty());
	}

	@Test
	void aFrameDrawsEachMobInItsTextureAndTheTombAndHeldItemsWithTheirGeckoLibFiles() {
		// This player joins directly, without me(), so there is no fate step or night. With
		// nothing of the mod's nearby, the first frame must name no vampire: resource.
		player = host.join("RenderFrame", 4, true);
		host.input(player, "tick 1");
		assertFalse(drawn().toString().contains("vampire:"), "nothing of the mod's in sight");
		summon("eyes");
		summon("ringleft");
		summon("siphon");
		// With the tomb given and held, the frame must hold each mob's cutout texture under
		// textures/entities/ and a single GeckoLib model line of geo, texture and animation files.
		host.input(player, "/give RenderFrame vampire:tomb");
		host.input(player, "tick 1");
		for (String mob : new String[] {"layer_werewolf_eyes_calm", "ringlefttexture", "siphon"})
			assertTrue(drawn().contains(RenderType.entityCutoutNoCull(new ResourceLocation("vampire:textures/entities/" + mob + ".png"))), mob);
		String tomb = "vampire:geo/tomb.geo.json vampire:textures/block/texture.png vampire:animations/tomb.animation.json";
		assertEquals(List.of(tomb), host.client.f_91063_.frame.models, "the tomb in hand");
		// Placing the tomb and then taking the staff keeps the tomb's model, now drawn with its
		// block texture, and adds the staff's model after it.
		host.input(player, "useblock 0 63 2");
		host.input(player, "/give RenderFrame vampire:earthen_staff");
		host.input(player, "tick 1");
		assertTrue(drawn().contains(RenderType.m_110473_(new ResourceLocation("vampire:textures/block/texture.png"))));
		assertEquals(List.of(tomb, "vampire:geo/earthenstaffmodel.geo.json vampire:textures/item/stafftexture.png vampire:animations/earthenstaffmodel.animation.json"),
				host.client.f_91063_.frame.models, "the tomb placed, the staff in hand");
	}

	/**
	 * Looks an item up by path in the vampire namespace.
	 */
	private static Item item(String id) {
		return ForgeRegistries.ITEMS.getValue(new ResourceLocation("vampire", id));
	}
}
