/*
 * Checks which eye textures the client draws for vampires and lycanthropes, reading them from the
 * texture requests of the client's last rendered frame. A lycanthrope hurt by a summoned creature
 * gains anger: a message, status effects, a flag mirrored to the client, and lit wolf eyes that go
 * out when the anger ends. Hits from players, weak hits, and hits on a lycanthrope in wolf form or
 * one that is also a vampire give no anger. Vampire eye layers follow the skin type and vampire
 * state that the client holds, both for its own player and for a second player.
 */
package net.mcreator.vampire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.Host;
import net.minecraftforge.registries.ForgeRegistries;

class WerewolfEyesTest {
	private static final String VAMPIRE_EYES = "eyes(vampire:textures/entity/vampire_eyes.png)";
	private static final String SLIM_VAMPIRE_EYES = "eyes(vampire:textures/entity/vampire_eyes_slim.png)";
	private static final String WOLF_EYES = "eyes(vampire:textures/entity/werewolf_eyes_slim.png)";
	private Host host;
	private ServerPlayer player;

	@BeforeEach
	void start() {
		host = Host.start();
		player = Vampires.me(host, "Player");
	}

	// The eye textures asked for in the client's last frame.
	private List<String> eyes() {
		// Only requests whose text starts with "eyes(" are kept, in request order, so an empty
		// list means no eye layer was drawn.
		return host.client.f_91063_.frame.requested.stream().map(Object::toString).filter(t -> t.startsWith("eyes(")).toList();
	}

	private void hurtBy(Entity attacker, float amount) {
		player.m_6469_(new DamageSource("mob", attacker), amount);
		// The 20 ticks let the server's result reach the client and a new frame be drawn before
		// anything is checked.
		host.input(player, "tick 20");
	}

	private Entity monster() {
		host.input(player, "/summon vampire:eyes 0 64 3");
		// Returns the first entity that is not a ServerPlayer, so a test may have other players
		// joined but must have no other non-player entity in the world.
		return player.m_9236_().allEntities().stream().filter(e -> !(e instanceof ServerPlayer)).findFirst().orElseThrow();
	}

	// Also after a change into a wolf (the moonlight ring allows it) and back.
	@Test
	void aCreatureHurtingALycanthropeLightsItsEyesOnTheClientUntilTheAngerCools() {
		Vampires.grant(host, player, "lycanthropy");
		player.getCapability(VampireAccessories.CAP).ifPresent(a -> a.setItem(2, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("vampire", "moonlight_ring")))));
		host.input(player, "key key.vampire.wolf_transform");
		// The shift into wolf form is complete within these 85 ticks; the second press turns the
		// player back, so the rest runs in human form after a change.
		host.input(player, "tick 85");
		host.input(player, "key key.vampire.wolf_transform");
		// Third person, so the player's own eyes appear in the frame.
		host.input(player, "key key.togglePerspective");
		host.input(player, "tick 20");
		assertEquals(List.of(), eyes());
		Entity eyes = monster();
		host.newMessages(player);
		hurtBy(eyes, 3);
		assertEquals(List.of("Your eyes burn… something primal stirs within you."), host.newMessages(player));
		assertEquals(1, player.m_21124_(MobEffects.f_19596_).m_19564_());
		assertTrue(player.m_21023_(MobEffects.f_19600_) && player.m_21023_(MobEffects.f_19606_));
		assertTrue(host.client.f_91074_.getPersistentData().m_128471_("vampire:angerActive"));
		assertEquals(List.of(WOLF_EYES), eyes());
		hurtBy(eyes, 3);
		assertEquals(List.of(), host.newMessages(player));
		// The second hit adds no message; the eyes go out exactly 200 ticks after it (20 inside
		// hurtBy, then 179, then 1), which is 220 ticks after the first hit.
		host.input(player, "tick 179");
		assertEquals(List.of(WOLF_EYES), eyes());
		host.input(player, "tick 1");
		assertFalse(player.getPersistentData().m_128471_("vampire:angerActive"));
		assertEquals(List.of(), eyes());
	}

	@Test
	void noAngerFromPlayersOrSmallHitsNorForVampiresOrWolves() {
		Vampires.grant(host, player, "lycanthropy");
		host.input(player, "join Bob");
		Entity eyes = monster();
		hurtBy(host.server.m_6846_().m_11255_("Bob"), 3);
		// A 0.9 hit is too small, while the 3-damage hits used elsewhere are enough; the
		// vampire:wolfForm flag is then set directly on the server, with no shift.
		hurtBy(eyes, 0.9F);
		player.getPersistentData().m_128379_("vampire:wolfForm", true);
		hurtBy(eyes, 3);
		player.getPersistentData().m_128379_("vampire:wolfForm", false);
		host.input(player, "/time set night");
		Vampires.grant(host, player, "vampire_base");
		hurtBy(eyes, 3);
		// No messages are drained between the four hits, so this one check covers all of them.
		assertFalse(host.newMessages(player).contains("Your eyes burn… something primal stirs within you."));
		assertFalse(player.getPersistentData().m_128471_("vampire:angerActive"));
	}

	// Third person: the own player's eyes (its skin is slim); first person: the other player's, and the own ones with the hand.
	@Test
	void eyeLayersFollowTheVampireStateTheClientReceives() {
		host.input(player, "/time set night");
		// From first person one toggle gives third person, which shows the own player's
		// slim-skinned eyes.
		host.input(player, "key key.togglePerspective");
		Vampires.grant(host, player, "vampire_base");
		host.input(player, "tick 20");
		assertEquals(List.of(SLIM_VAMPIRE_EYES), eyes());
		// The override is set only on the client's own data, and the next frame switches to the
		// normal-skin texture.
		host.client.f_91074_.getPersistentData().m_128359_("vampire:skinTypeOverride", "normal");
		host.input(player, "tick 1");
		assertEquals(List.of(VAMPIRE_EYES), eyes());
		host.client.f_91074_.getPersistentData().m_128359_("vampire:skinTypeOverride", "slim");
		host.input(player, "join Bob");
		host.input(player, "/advancement grant Bob only vampire:vampire_base");
		// Two more toggles cycle on to first person, where Bob's eyes and the own ones drawn with
		// the hand are requested, Bob's first.
		host.input(player, "key key.togglePerspective");
		host.input(player, "key key.togglePerspective");
		host.input(player, "tick 20");
		assertEquals(List.of(VAMPIRE_EYES, SLIM_VAMPIRE_EYES), eyes());
		host.input(player, "/advancement revoke Bob only vampire:vampire_base");
		host.input(player, "tick 20");
		assertEquals(List.of(SLIM_VAMPIRE_EYES), eyes());
	}
}
