/*
 * Maintains a life link from a casting player to a living entity they look at, kept in two static
 * maps keyed by the caster's UUID. castNexus creates the link after cooldown, existing-link and
 * magic checks. tick, given a linked player, keeps the link going by draining magic, mirroring the
 * target's regeneration and drawing a particle beam. tick drops the link when the target dies or
 * vanishes, strays too far, or magic runs out. onDamage cancels hurt events on a linked player and
 * deals the same amount to the target, and severNexus and every automatic break restart the
 * cooldown.
 */
package net.mcreator.vampire.eventhandlers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.vampire.network.VampireModVariables;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class NexusSystem {

	/**
	 * Maps each caster's UUID to the linked target's UUID. A caster has at most one link, but
	 * nothing stops several casters from linking to the same target.
	 */
	private static final Map<UUID, UUID> nexusLink = new HashMap<>();
	/**
	 * Holds the wall-clock milliseconds of each caster's last successful cast or break, compared
	 * against COOLDOWN_SECONDS in castNexus.
	 */
	private static final Map<UUID, Long> nexusCooldown = new HashMap<>();
	private static final int COOLDOWN_SECONDS = 15;
	private static final double CAST_MAGIC_COST = 1000.0;
	/**
	 * Spreads the cast cost over 36000 calls to tick, so each call drains 1000 / 36000 ≈ 0.0278
	 * magic.
	 */
	private static final double TICK_DRAIN = CAST_MAGIC_COST / 36000.0;
	private static final double CAST_RANGE = 16.0;
	/**
	 * tick breaks the link once the player is more than 32 blocks from the target, twice the
	 * distance a cast can reach.
	 */
	private static final double MAX_LINKED_RANGE = 32.0;

	public static void castNexus(ServerPlayer player) {
		UUID id = player.m_20148_();
		long now = System.currentTimeMillis();

		Long lastUsed = nexusCooldown.get(id);
		if (lastUsed != null) {
			// Elapsed time is truncated to whole seconds, so 14,999 ms counts as 14 and is blocked
			// with "1s remaining", while 15,000 ms lets the cast through.
			if ((now - lastUsed) / 1_000L < COOLDOWN_SECONDS) {
				long remaining = COOLDOWN_SECONDS - ((now - lastUsed) / 1_000L);
				player.m_213846_(Component.m_237113_("\u00a7cNexus is on cooldown. \u00a78(" + remaining + "s remaining) \u2727"));
				return;
			}
		}

		// Even a link whose target can't be resolved right now blocks a new cast until it is
		// severed.
		if (nexusLink.containsKey(id)) {
			LivingEntity current = resolveLinked(player);
			String name = current != null ? current.m_7755_().getString() : "an unknown entity";
			player.m_213846_(Component.m_237113_("\u00a75You are already linked to \u00a7d" + name
					+ "\u00a75. Cast \u00a7dnexus remove \u00a75to sever it. \u2727"));
			return;
		}

		// Magic is taken before the target search and handed back below if nothing is found, so a
		// miss costs nothing and starts no cooldown.
		if (!consumeMagic(player, CAST_MAGIC_COST))
			return;

		LivingEntity target = getLookedAtEntity(player, CAST_RANGE);
		if (target == null) {
			refundMagic(player, CAST_MAGIC_COST);
			player.m_213846_(Component.m_237113_("\u00a7cNo target in sight \u2014 the Nexus found nothing to bind to. \u2727"));
			return;
		}
		// The cooldown starts only here, once a link actually exists.
		nexusLink.put(id, target.m_20148_());
		nexusCooldown.put(id, now);
		ServerLevel level = player.m_284548_();
		Vec3 pPos = player.m_20182_();
		Vec3 tPos = target.m_20182_();
		level.m_8767_(ParticleTypes.f_123810_, pPos.f_82479_, pPos.f_82480_ + 1, pPos.f_82481_, 20, 0.3, 0.5, 0.3, 0.04);
		level.m_8767_(ParticleTypes.f_123810_, tPos.f_82479_, tPos.f_82480_ + 1, tPos.f_82481_, 20, 0.3, 0.5, 0.3, 0.04);
		spawnLinkBeam(level, pPos, tPos);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 0.8F, 0.6F);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0F, 0.5F);

		player.m_213846_(Component
				.m_237113_("\u00a75\ud83d\udd17 Nexus \u00a7d\u2014 you are now life-linked to \u00a7e" + target.m_7755_().getString() + "\u00a7d. \u2727"));
		player.m_213846_(Component.m_237113_(
				"\u00a78All damage dealt to you will be redirected to them. Their regeneration mirrors to you."));
		player.m_213846_(Component.m_237113_("\u00a78Link lasts up to \u00a7730 minutes \u00a78or until your magic is exhausted."));
		player.m_213846_(Component.m_237113_("\u00a78Cast \u00a77nexus remove \u00a78to sever the link early."));

		if (target instanceof ServerPlayer sp) {
			sp.m_213846_(Component.m_237113_("\u00a75\ud83d\udd17 \u00a7d" + player.m_7755_().getString()
					+ " \u00a75has linked their life to yours via Nexus! \u2727"));
			sp.m_213846_(Component.m_237113_(
					"\u00a78Damage dealt to them will pass through to you. Their wounds become yours."));
		}

		SpellChatSystem.setLastCastPublic(player, "misc_nexus");
	}

	/**
	 * Removes the caster's link and restarts the cooldown; playerInitiated only picks which chat
	 * lines the caster sees. The target is resolved before the map entry is removed because
	 * resolveLinked reads that entry.
	 */
	public static void severNexus(ServerPlayer player, boolean playerInitiated) {
		UUID id = player.m_20148_();
		if (!nexusLink.containsKey(id)) {
			if (playerInitiated)
				player.m_213846_(Component.m_237113_("\u00a77You have no active Nexus link to sever. \u2727"));
			return;
		}
		LivingEntity target = resolveLinked(player);
		nexusLink.remove(id);
		nexusCooldown.put(id, System.currentTimeMillis());
		ServerLevel level = player.m_284548_();
		Vec3 pPos = player.m_20182_();
		level.m_8767_(ParticleTypes.f_123762_, pPos.f_82479_, pPos.f_82480_ + 1, pPos.f_82481_, 25, 0.4, 0.5, 0.4, 0.03);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_11794_, SoundSource.PLAYERS, 1.0F, 0.8F);
		String targetName = target != null ? target.m_7755_().getString() : "the linked entity";
		if (playerInitiated) {
			player.m_213846_(
					Component.m_237113_("\u00a78\ud83d\udd17 Nexus severed \u2014 the link to \u00a77" + targetName + " \u00a78is broken. \u2727"));
		} else {
			player.m_213846_(Component
					.m_237113_("\u00a7c\ud83d\udd17 Nexus broken! \u00a77The link to \u00a7e" + targetName + " \u00a77has snapped. \u2727"));
		}
		// The target is told only if it is a player and still alive.
		if (target instanceof ServerPlayer sp && sp.m_6084_()) {
			sp.m_213846_(Component.m_237113_(
					"\u00a78\ud83d\udd17 The Nexus binding from \u00a77" + player.m_7755_().getString() + " \u00a78has been severed."));
		}

		SpellChatSystem.setLastCastPublic(player, "misc_nexus_remove");
	}

	/**
	 * Returns at once for players without a link. The checks run in order: target lost, then
	 * range, then magic. The first one that fails breaks the link, with no particles and no
	 * message to the target.
	 */
	public static void tick(ServerPlayer player) {
		UUID id = player.m_20148_();
		if (!nexusLink.containsKey(id))
			return;

		ServerLevel level = (ServerLevel) player.m_284548_();
		// Game time, not wall-clock time, schedules the regeneration mirror and beam below.
		long now = level.m_46467_();

		LivingEntity target = resolveLinked(player);
		if (target == null || !target.m_6084_()) {
			player.m_213846_(Component.m_237113_(
					"\u00a7c\ud83d\udd17 Nexus severed \u2014 your linked target has died or vanished. \u2727"));
			nexusLink.remove(id);
			nexusCooldown.put(id, System.currentTimeMillis());
			return;
		}

		double dist = player.m_20270_(target);
		if (dist > MAX_LINKED_RANGE) {
			player.m_213846_(Component.m_237113_("\u00a7c\ud83d\udd17 Nexus severed \u2014 \u00a7e" + target.m_7755_().getString()
					+ " \u00a7cis too far away! \u2727"));
			nexusLink.remove(id);
			nexusCooldown.put(id, System.currentTimeMillis());
			return;
		}

		// If the capability is absent, no magic is drained and the link carries on.
		VampireModVariables.PlayerVariables vars = player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
		if (vars != null) {
			// The link breaks when less than one call's drain remains, so this never pushes magic
			// below zero.
			if (vars.magic_bar < TICK_DRAIN) {
				player.m_213846_(Component
						.m_237113_("\u00a7c\ud83d\udd17 Nexus collapsed \u2014 your magic ran dry after 30 minutes! \u2727"));
				nexusLink.remove(id);
				nexusCooldown.put(id, System.currentTimeMillis());
				return;
			}
			vars.magic_bar -= TICK_DRAIN;
			vars.syncPlayerVariables(player);
		}

		// Every 20 game ticks the target's regeneration is copied with its amplifier for 25 ticks.
		// The 5 tick overlap keeps the mirrored effect running between refreshes and lets it lapse
		// soon after the target's own effect ends.
		if (now % 20L == 0L) {
			MobEffectInstance regen = target.m_21124_(MobEffects.f_19605_);
			if (regen != null)
				player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 25, regen.m_19564_(), false, true));
		}

		if (now % 5L == 0L) {
			spawnLinkBeam(level, player.m_20182_().m_82520_(0, 1, 0), target.m_20182_().m_82520_(0, 1, 0));
		}
	}

	/**
	 * Only players whose linked target is loaded and alive are affected; for anyone else the hurt
	 * event passes unchanged. The whole amount moves: the event is cancelled so the player takes
	 * nothing, and the target is hurt for the same value with a source from the player's damage
	 * sources.
	 */
	public static void onDamage(LivingHurtEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player))
			return;
		UUID id = player.m_20148_();
		if (!nexusLink.containsKey(id))
			return;

		LivingEntity target = resolveLinked(player);
		if (target == null || !target.m_6084_())
			return;

		float amount = event.getAmount();
		event.setCanceled(true);
		target.m_6469_(player.m_269291_().m_269425_(), amount);

		ServerLevel level = (ServerLevel) player.m_284548_();
		Vec3 pPos = player.m_20182_();
		Vec3 tPos = target.m_20182_();
		level.m_8767_(ParticleTypes.f_123797_, pPos.f_82479_, pPos.f_82480_ + 1, pPos.f_82481_, 8, 0.3, 0.3, 0.3, 0.05);
		level.m_8767_(ParticleTypes.f_123797_, tPos.f_82479_, tPos.f_82480_ + 1, tPos.f_82481_, 12, 0.4, 0.4, 0.4, 0.06);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_12346_, SoundSource.PLAYERS, 0.6F, 1.4F);

		player.m_213846_(Component.m_237113_("\u00a75\ud83d\udd17 \u00a7dNexus redirected \u00a7c" + String.format("%.1f", amount)
				+ " damage \u00a7dto \u00a7e" + target.m_7755_().getString() + "\u00a7d! \u2727"));
	}

	/**
	 * Scans every entity in the player's current level for the stored UUID. It returns null for a
	 * target in another level or not loaded, and for a UUID match on a non-living entity. The cost
	 * grows with entity count, and it runs on each tick call and each redirected hit.
	 */
	private static LivingEntity resolveLinked(ServerPlayer player) {
		UUID targetUUID = nexusLink.get(player.m_20148_());
		if (targetUUID == null)
			return null;
		for (Entity e : player.m_284548_().m_8583_()) {
			if (e.m_20148_().equals(targetUUID) && e instanceof LivingEntity living)
				return living;
		}
		return null;
	}

	/**
	 * Searches a box reaching range blocks past the player's bounding box on every side, then
	 * keeps the living entity whose eye lies closest to the look direction. Only dot products
	 * above 0.97, within about 14 degrees of the crosshair, qualify. The most centred entity wins,
	 * not the nearest, and blocks in between are not checked.
	 */
	private static LivingEntity getLookedAtEntity(ServerPlayer player, double range) {
		Vec3 eye = player.m_146892_();
		Vec3 look = player.m_20154_().m_82541_();
		LivingEntity best = null;
		double bestDot = 0.97;
		for (Entity e : player.m_284548_().m_45933_(player, player.m_20191_().m_82400_(range))) {
			if (!(e instanceof LivingEntity living) || e == player)
				continue;
			Vec3 toTarget = living.m_146892_().m_82546_(eye).m_82541_();
			double dot = look.m_82526_(toTarget);
			if (dot > bestDot) {
				bestDot = dot;
				best = living;
			}
		}
		return best;
	}

	/**
	 * Draws one particle every 1.2 blocks between the points and leaves out both ends. For a 10
	 * block gap, segments is 8 and the particles sit at 1.2 to 8.4 blocks, seven in all; gaps
	 * under 2.4 blocks draw none. The 0.1 guard also avoids normalising a zero-length vector.
	 */
	private static void spawnLinkBeam(ServerLevel level, Vec3 from, Vec3 to) {
		Vec3 dir = to.m_82546_(from);
		double len = dir.m_82553_();
		if (len < 0.1)
			return;
		Vec3 step = dir.m_82541_().m_82490_(1.2);
		int segments = (int) (len / 1.2);
		for (int i = 1; i < segments; i++) {
			Vec3 point = from.m_82549_(step.m_82490_(i));
			level.m_8767_(ParticleTypes.f_123810_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.05, 0.05, 0.05, 0.0);
		}
	}

	/**
	 * Returns false with no message when the capability is missing. Otherwise it checks the
	 * balance, deducts, syncs and reports the new balance.
	 */
	private static boolean consumeMagic(ServerPlayer player, double amount) {
		VampireModVariables.PlayerVariables vars = player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
		if (vars == null)
			return false;
		if (vars.magic_bar < amount) {
			player.m_213846_(
					Component.m_237113_("\u00a7cNot enough magic to cast Nexus. \u00a78(" + (int) amount + " required) \u2727"));
			return false;
		}
		vars.magic_bar -= amount;
		vars.syncPlayerVariables(player);
		player.m_213846_(Component
				.m_237113_("\u00a7d\u2726 Magic Used: \u00a75" + (int) amount + " \u2727 \u00a7dRemaining: \u00a75" + (int) vars.magic_bar + " \u2727"));
		return true;
	}

	private static void refundMagic(ServerPlayer player, double amount) {
		VampireModVariables.PlayerVariables vars = player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
		if (vars == null)
			return;
		// Refunds are clamped to magic_bar_max, or to 100 when that maximum isn't positive.
		double cap = vars.magic_bar_max > 0 ? vars.magic_bar_max : 100.0;
		vars.magic_bar = Math.min(vars.magic_bar + amount, cap);
		vars.syncPlayerVariables(player);
	}

	/**
	 * Read-only views of the link map for other code; getLinkedUUID returns null when no link
	 * exists.
	 */
	public static boolean hasActiveLink(ServerPlayer player) {
		return nexusLink.containsKey(player.m_20148_());
	}

	public static UUID getLinkedUUID(ServerPlayer player) {
		return nexusLink.get(player.m_20148_());
	}
}
