/*
 * Runs a chat-cast dark magic spell system for witch players on the server, along with the
 * per-player corruption that the spells build up. A recognised chat keyword goes through cooldown,
 * magic-pool and side-effect steps before the dispatcher calls one cast method, and most spells
 * grow stronger with the player's current corruption. Each server tick after movement, the tick
 * handler turns stored corruption into periodic penalties, siphon cleansing or slow decay. Static
 * maps keyed by player UUID hold the state shared by both paths: corruption levels and the
 * last-cast time of each spell. This state lives only in memory.
 */
package net.mcreator.vampire.procedures;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.vampire.network.VampireModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * DarkMagicSpellSystem — Witch dark magic spells.
 *
 * ALL spells use the vampire magic_bar pool.
 * Casts via chat keyword while in dark magic mode.
 *
 * corruption: int, capped at 12. Rising corruption brings weakness, nausea,
 * damage and wither; Heretics and Unusual Heretics have raised thresholds.
 *
 * Siphoner: cleanse corruption by looking down (pitch > 60), ~1 per second.
 * Heretic cleanses 2/sec instead of 1/sec.
 */
@Mod.EventBusSubscriber(modid = "vampire")
public class DarkMagicSpellSystem {

	/**
	 * Corruption per player UUID, kept between 0 and MAX_CORRUPTION by addCorruption, the siphon
	 * step and the decay step; a missing entry is read as 0.
	 */
	private static final Map<UUID, Integer> corruption = new HashMap<>();
	private static final Map<UUID, Long>    lastCleansetick = new HashMap<>();
	/**
	 * Per-player map from internal spell key to the System.currentTimeMillis() value of its last
	 * successful cast, written by onCooldown and read by both cooldown checks.
	 */
	private static final Map<UUID, Map<String, Long>> cooldowns = new HashMap<>();
	/**
	 * Upper bound applied in addCorruption; the Heretic critical threshold in onPlayerTick equals
	 * it, so a Heretic reaches that tier only at the cap.
	 */
	private static final int MAX_CORRUPTION = 12;

	// ── Chat-based spell casting ─────────────────────────────────────
	@SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGH)
	public static void onChat(ServerChatEvent event) {
		// Two gates run before any parsing: the player must hold one of the witch advancements and
		// be in magic type 2, so ordinary chat from anyone else passes through untouched.
		ServerPlayer player = event.getPlayer();
		if (!isWitch(player)) return;
		if (MagicCycleSystem.getMagicType(player) != 2) return;

		// Matching ignores case and surrounding spaces, so "  Travus COR " resolves like "travus
		// cor"; any extra word makes resolveSpell return null and the message is sent as normal
		// chat.
		String msg = event.getRawText().toLowerCase().trim();
		String key = resolveSpell(msg);
		if (key == null) return;

		// The message is cancelled as soon as it names a spell, so the incantation is hidden from
		// chat even if the cooldown or magic check below then stops the cast.
		event.setCanceled(true);
		// The cooldown is checked before any magic is spent, so a spell repeated too soon costs
		// nothing.
		if (isCoolingDown(player, key)) return;
		// Magic is deducted here, before dispatch, so the remaining-magic message shows the
		// corruption level from before the spell adds its own.
		if (!consumeMagic(player, spellCost(key))) return;

		// These side effects run only after magic has been paid, once for each cast that gets this
		// far.
		SpiritSystem.triggerSpiritAnger(player);
		MagicCycleSystem.applyDarkLock(player);
		dispatch(player, key);
	}

	/**
	 * Keys come only from resolveSpell, so every value that arrives here has a case; a key with no
	 * case would do nothing, with the magic already spent.
	 */
	private static void dispatch(ServerPlayer player, String key) {
		switch (key) {
			case "travus_cor"       -> castTravusCor(player);
			case "obscura_anima"    -> castObscuraAnima(player);
			case "nekos_daemons"    -> castNekosDaemons(player);
			case "infernum"         -> castInfernum(player);
			case "tenebris_laqueus" -> castTenebrisLaqueus(player);
			case "sanguis_consumo"  -> castSanguisConsumo(player);
			case "mors_lenta"       -> castMorsLenta(player);
			case "damnatio"         -> castDamnatio(player);
			case "excaeco_omnes"    -> castExcaecoOmnes(player);
			case "umbra_servus"     -> castUmbraServus(player);
			case "cor_tenebris"     -> castCorTenebris(player);
			case "absolvo"          -> castAbsolvo(player);
		}
	}

	// ── PLAYER TICK — corruption consequences + Siphoning ────────────
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Running only in the END phase and only for ServerPlayer keeps the corruption logic to
		// once per tick on the server side.
		if (event.phase != TickEvent.Phase.END) return;
		if (!(event.player instanceof ServerPlayer player)) return;
		if (!isWitch(player)) return;

		// A player with no entry or with 0 corruption leaves at once, so particles, penalties and
		// decay apply only while corruption is positive.
		UUID id = player.m_20148_();
		int corrupt = corruption.getOrDefault(id, 0);
		if (corrupt <= 0) return;

		// Tick counter used for every schedule below; with 20 ticks per second, now % 20 == 0
		// marks one tick per second.
		long now = player.m_284548_().m_46467_();

		// Siphoning — Siphoner: look down to cancel corruption
		boolean isSiphoner = hasAdv(player, "vampire:siphoner");
		// Siphoning needs all three conditions at once: the advancement, a pitch above 60 and a
		// tick on the one-second boundary.
		boolean lookingDown = player.m_146909_() > 60.0f;
		// While siphoning happens on a given second, that second skips the corruption penalties
		// and the decay step, because of the return below.
		if (isSiphoner && lookingDown && now % 20L == 0) {
			// A Heretic removes 2 per second; starting from 5, a Heretic is clean after three
			// pulses (5→3→1→0) and anyone else after five.
			int cleansed = HereticSystem.isHeretic(player) ? 2 : 1;
			corruption.put(id, Math.max(0, corrupt - cleansed));
			if (player.m_9236_() instanceof ServerLevel sl) {
				Vec3 pos = player.m_20182_();
				sl.m_8767_(ParticleTypes.f_123762_,
					pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_, 5, 0.2, 0.2, 0.2, 0.02);
			}
			// The clean message fires on the pulse that reaches 0, for example 1 corruption minus
			// 2 cleansed; otherwise progress is shown only on ticks divisible by 60.
			if (corrupt - cleansed <= 0) {
				player.m_213846_(Component.m_237113_(
					"§7✦ Dark corruption siphoned away. §8You are cleansed. ✧"));
			} else if (now % 60 == 0) {
				// Show progress every 3 seconds
				player.m_5661_(Component.m_237113_(
					"§8Siphoning dark energy... §d" + (corrupt - cleansed) + " §8corruption remaining."),
					true);
			}
			// Returning here keeps the siphoning second free of any penalty.
			return;
		}

		// Corruption consequences (Heretic: reduced effects)
		boolean isHeretic       = HereticSystem.isHeretic(player);
		boolean isUnusual = HereticSystem.isUnusualHeretic(player);
		// The Heretic flags are read before this gate, but everything after it runs only once per
		// second.
		if (now % 20L != 0) return;                     // check every ~1s

		// Dark aura particles — beginning at 1 corruption
		if (corrupt >= 1 && player.m_9236_() instanceof ServerLevel sl) {
			// The particle count equals the corruption level, so the aura grows denser from 1 up
			// to 12 particles as corruption rises.
			Vec3 pos = player.m_20182_();
			sl.m_8767_(ParticleTypes.f_123799_,
				pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, corrupt, 0.4, 0.5, 0.4, 0.02);
		}

		// Normal vs Unusual Heretic vs Heretic thresholds
		int weakThreshold = isHeretic ? 6 : isUnusual ? 4 : 3;
		// The Heretic test comes first in each ternary, so the Unusual values apply only to a
		// player who is not also a Heretic; for example, at 8 corruption a normal witch gets
		// weakness, nausea and damage, while a Heretic gets only weakness and nausea.
		int nauseaThreshold = isHeretic ? 8 : isUnusual ? 6 : 5;
		int damageThreshold = isHeretic ? 10 : isUnusual ? 8 : 7;
		int critThreshold = isHeretic ? 12 : isUnusual ? 11 : 10;

		// Effect durations of 30 and 40 ticks outlast the 20-tick check interval, so each penalty
		// stays on without a gap while corruption holds at or above its threshold.
		if (corrupt >= weakThreshold) {
			// The visibility flag is !isHeretic, so only non-Heretics show this effect's
			// particles.
			player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 30, 0,
				false, !isHeretic, false));
		}
		if (corrupt >= nauseaThreshold) {
			// Heretic: effect particles hidden
			player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 40, 0,
				false, !isHeretic, false));
		}
		// Every critical threshold is above its damage threshold, so at critical corruption both
		// damage steps fire and the player takes 1.5 per second in all.
		if (corrupt >= damageThreshold) {
			// Heretic: warning message suppressed
			player.m_6469_(player.m_269291_().m_269425_(), 0.5f);
			if (!isHeretic) {
				player.m_5661_(Component.m_237113_(
					"§4⚠ Heavy corruption — §c" + corrupt + " §4— cast Absolvo or siphon yourself clean."),
					true);
			}
		}
		if (corrupt >= critThreshold) {
			// CRITICAL corruption — Heretic gets no warning
			player.m_6469_(player.m_269291_().m_269425_(), 1f);
			// Re-applied every second while critical, alongside the 1-point hit above.
			player.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 40, 0,
				false, !isHeretic, false));
			if (!isHeretic) {
				player.m_213846_(Component.m_237113_(
					"§4§l⚠ CRITICAL CORRUPTION — the dark magic is destroying you!"));
			}
		}

		// Natural corruption bleed-out: 1 per 5 minutes (Heretic: every 2.5 minutes).
		long decayInterval = isHeretic ? 3000L : 6000L;
		// The decay intervals are multiples of 20, so this check can match inside the
		// once-per-second gate; it subtracts from the value read at the start of the tick, which
		// is known to be positive.
		if (now % decayInterval == 0 && corrupt > 0) {
			corruption.put(id, corrupt - 1);
		}
	}

	// ═══════════════════════════════════════════════════════════════
	//                         SPELLS
	// ═══════════════════════════════════════════════════════════════

	private static void castTravusCor(ServerPlayer player) {
		// onCooldown records the cast time when it allows the cast, so the 15 seconds here must
		// match spellCooldown for isCoolingDown in onChat to agree.
		if (onCooldown(player, "travus_cor", 15)) return;

		// Cost: +corruption and target takes massive damage
		addCorruption(player, 3);

		// Corruption is added above before targeting, so the bonus used below already includes
		// this spell's own cost.
		LivingEntity target = getTarget(player, 14);
		if (target == null) {
			player.m_213846_(Component.m_237113_("§8No target in sight. ✧"));
			return;
		}

		// Scales with corruption
		float damage = 18f + getCorruptionBonus(player) * 3f;
		// Damage is 18 plus 3 per corruption point; at 4 corruption before the cast and a
		// multiplier of 1, corruption becomes 7 and the hit deals 18 + 21 = 39.
		target.m_6469_(player.m_269291_().m_269425_(), damage);
		target.m_7292_(new MobEffectInstance(MobEffects.f_19615_,    100, 1));
		target.m_7292_(new MobEffectInstance(MobEffects.f_19613_,  200, 2));

		ServerLevel level = player.m_284548_();
		level.m_8767_(ParticleTypes.f_123799_,
			target.m_20185_(), target.m_20186_() + 1, target.m_20189_(), 30, 0.4, 0.5, 0.4, 0.06);
		level.m_8767_(ParticleTypes.f_123755_,
			target.m_20185_(), target.m_20186_() + 1, target.m_20189_(), 20, 0.3, 0.4, 0.3, 0.03);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_215771_,
			SoundSource.PLAYERS, 1.2f, 0.3f);
		player.m_213846_(Component.m_237113_(
			"§4✦ Travus Cor — §cdark magic rips at §e" + target.m_7755_().getString()
				+ "§c's heart! §4" + (int)damage + " §cdamage! ✧"));
	}

	/**
	 * Follows the usual cast order: cooldown, corruption, then the nearest-to-crosshair target
	 * within 12 blocks.
	 */
	private static void castObscuraAnima(ServerPlayer player) {
		if (onCooldown(player, "obscura_anima", 20)) return;
		addCorruption(player, 2);
		LivingEntity target = getTarget(player, 12);
		if (target == null) { player.m_213846_(Component.m_237113_("§8No target in sight. ✧")); return; }

		// At 5 corruption after the cost, the three main effects last 700 ticks and the two
		// half-length ones 350.
		int dur = 600 + getCorruptionBonus(player) * 20;
		target.m_7292_(new MobEffectInstance(MobEffects.f_19613_,          dur,    3));
		target.m_7292_(new MobEffectInstance(MobEffects.f_19597_,          dur,    2));
		target.m_7292_(new MobEffectInstance(MobEffects.f_19599_,          dur,    2));
		target.m_7292_(new MobEffectInstance(MobEffects.f_19610_,         dur/2,  0));
		target.m_7292_(new MobEffectInstance(MobEffects.f_19604_,         dur/2,  0));
		target.m_6469_(player.m_269291_().m_269425_(), 4f);

		ServerLevel level = player.m_284548_();
		level.m_8767_(ParticleTypes.f_123762_,
			target.m_20185_(), target.m_20186_()+1, target.m_20189_(), 30, 0.4, 0.6, 0.4, 0.03);
		level.m_8767_(ParticleTypes.f_123799_,
			target.m_20185_(), target.m_20186_()+0.5, target.m_20189_(), 15, 0.2, 0.3, 0.2, 0.02);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_11862_,
			SoundSource.PLAYERS, 1.0f, 0.4f);
		player.m_213846_(Component.m_237113_(
			"§4✦ Obscura Anima — §cdark magic darkens §e" + target.m_7755_().getString()
				+ "§c's soul. All abilities suppressed. ✧"));
	}

	private static void castNekosDaemons(ServerPlayer player) {
		if (onCooldown(player, "nekos_daemons", 30)) return;
		addCorruption(player, 2);

		// Self-buff with no target; at 6 corruption the buffs last 200 + 60 = 260 ticks.
		int dur = 200 + getCorruptionBonus(player) * 10;
		// Strength IV + Speed III, paid for with reduced damage resistance
		player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, dur, 3, false, true, true));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, dur, 2, false, true, true));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, dur, -1, false, true, true)); // amplifier -1: resistance reduced

		ServerLevel level = player.m_284548_();
		Vec3 pos = player.m_20182_();
		level.m_8767_(ParticleTypes.f_123799_,
			pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 25, 0.5, 0.8, 0.5, 0.04);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_215769_,
			SoundSource.PLAYERS, 0.8f, 0.5f);
		player.m_213846_(Component.m_237113_(
			"§4✦ Nekos Daemons — §ca demon binds to you. §eStrength IV + Speed III §c— but pain is shared. ✧"));
		player.m_213846_(Component.m_237113_(
			"§8Damage resistance is reduced. The demon takes its cut."));
	}

	private static void castInfernum(ServerPlayer player) {
		if (onCooldown(player, "infernum", 12)) return;
		addCorruption(player, 2);

		// Both the search radius and the flat damage bonus grow by one for each corruption point;
		// at 6 corruption the search uses 16 and each hit deals 14.
		double radius = 10 + getCorruptionBonus(player);
		ServerLevel level = player.m_284548_();
		Vec3 pos = player.m_20182_();

		// Soul fire erupts in a radius around the player
		for (int i = 0; i < 36; i++) {
			// 36 points spaced 10 degrees apart trace a full circle.
			double a = i * (Math.PI * 2 / 36);
			// The visible ring is drawn at 60% of the search radius, so it lies inside the area
			// actually hit.
			double r = radius * 0.6;
			level.m_8767_(ParticleTypes.f_123745_,
				pos.f_82479_ + Math.cos(a)*r, pos.f_82480_ + 0.3, pos.f_82481_ + Math.sin(a)*r, 1, 0, 0.1, 0, 0.01);
		}
		level.m_8767_(ParticleTypes.f_123755_,
			pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 30, 1.0, 0.5, 1.0, 0.04);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_11705_,
			SoundSource.PLAYERS, 1.5f, 0.4f);

		// Set all entities in radius on fire
		int count = 0;
		// Every living entity in the box around the player except the caster is hit, with no
		// line-of-sight or hostility check, and count records how many were affected.
		for (LivingEntity t : level.m_6443_(LivingEntity.class,
				player.m_20191_().m_82400_(radius),
				e -> e != player)) {
			t.m_20254_(6);
			t.m_6469_(player.m_269291_().m_269425_(), 8f + getCorruptionBonus(player));
			level.m_8767_(ParticleTypes.f_123745_,
				t.m_20185_(), t.m_20186_() + 0.5, t.m_20189_(), 8, 0.2, 0.4, 0.2, 0.02);
			count++;
		}
		player.m_213846_(Component.m_237113_(
			"§4✦ Infernum — §csoul fire erupts! §e" + count + " §centities burn with dark flame! ✧"));
	}

	private static void castTenebrisLaqueus(ServerPlayer player) {
		if (onCooldown(player, "tenebris_laqueus", 18)) return;
		addCorruption(player, 2);
		LivingEntity target = getTarget(player, 14);
		if (target == null) { player.m_213846_(Component.m_237113_("§8No target in sight. ✧")); return; }

		// At 4 corruption after the cost, the hold lasts 500 + 80 = 580 ticks.
		int dur = 500 + getCorruptionBonus(player) * 20;
		// Velocity is zeroed before the effects go on, so the target stops in the tick of the cast
		// instead of sliding.
		target.m_20334_(0, 0, 0);          // immediate freeze
		target.m_7292_(new MobEffectInstance(MobEffects.f_19597_,     dur, 127));
		target.m_7292_(new MobEffectInstance(MobEffects.f_19603_,         dur, 128));  // negative jump
		target.m_7292_(new MobEffectInstance(MobEffects.f_19613_,     dur, 3));
		target.m_6469_(player.m_269291_().m_269425_(), 5f);

		ServerLevel level = player.m_284548_();
		level.m_8767_(ParticleTypes.f_123799_,
			target.m_20185_(), target.m_20186_()+0.5, target.m_20189_(), 25, 0.3, 0.4, 0.3, 0.03);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_11746_,
			SoundSource.PLAYERS, 1.5f, 0.6f);
		player.m_213846_(Component.m_237113_(
			"§4✦ Tenebris Laqueus — §cdark chains hold §e" + target.m_7755_().getString()
				+ "§c! Inescapable. ✧"));
	}

	private static void castSanguisConsumo(ServerPlayer player) {
		if (onCooldown(player, "sanguis_consumo", 10)) return;
		addCorruption(player, 2);

		LivingEntity target = getTarget(player, 12);
		if (target == null) { player.m_213846_(Component.m_237113_("§8No target in sight. ✧")); return; }

		// At 4 corruption the spell deals 12 + 6 = 18 damage and heals 9.
		float damage  = 12f + getCorruptionBonus(player) * 1.5f;
		// Healing is always half of the computed damage, whatever damage the target actually
		// takes.
		float heal    = damage * 0.5f;

		target.m_6469_(player.m_269291_().m_269425_(), damage);
		target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 60, 0));
		// The heal is applied after the damage call, in the same tick.
		player.m_5634_(heal);

		ServerLevel level = player.m_284548_();
		level.m_8767_(ParticleTypes.f_123784_,
			target.m_20185_(), target.m_20186_()+1, target.m_20189_(), 20, 0.3, 0.4, 0.3, 0.04);
		level.m_8767_(ParticleTypes.f_123799_,
			player.m_20185_(), player.m_20186_()+1, player.m_20189_(), 10, 0.2, 0.3, 0.2, 0.02);
		level.m_5594_(null, player.m_20183_(), (SoundEvent) SoundEvents.f_12325_.get(),
			SoundSource.PLAYERS, 1.0f, 0.8f);
		player.m_213846_(Component.m_237113_(
			"§4✦ Sanguis Consumo — §cdark energy consumes §e" + target.m_7755_().getString()
				+ "§c's blood! §a+" + String.format("%.1f", heal) + "♥ §crestored. ✧"));
		if (!HereticSystem.isHeretic(player)) {
			player.m_213846_(Component.m_237113_("§8§o(The corruption in your blood deepens...)"));
		}
	}

	private static void castMorsLenta(ServerPlayer player) {
		if (onCooldown(player, "mors_lenta", 15)) return;
		addCorruption(player, 2);
		LivingEntity target = getTarget(player, 12);
		if (target == null) { player.m_213846_(Component.m_237113_("§8No target in sight. ✧")); return; }

		int bonus = getCorruptionBonus(player);
		// Integer division sets the amplifier; corruption 0 to 2 gives 0, 3 to 5 gives 1, and 9 to
		// 11 gives 3.
		target.m_7292_(new MobEffectInstance(MobEffects.f_19615_,   300, 0 + bonus/3));
		target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 400, 2));
		target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 400, 1));
		target.m_6469_(player.m_269291_().m_269425_(), 3f);

		ServerLevel level = player.m_284548_();
		level.m_8767_(ParticleTypes.f_123762_,
			target.m_20185_(), target.m_20186_()+1, target.m_20189_(), 20, 0.3, 0.4, 0.3, 0.02);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_12554_,
			SoundSource.PLAYERS, 1.0f, 0.8f);
		player.m_213846_(Component.m_237113_(
			"§4✦ Mors Lenta — §cslow death takes root in §e" + target.m_7755_().getString()
				+ "§c. The wither will not stop. ✧"));
	}

	private static void castDamnatio(ServerPlayer player) {
		if (onCooldown(player, "damnatio", 20)) return;
		addCorruption(player, 2);
		LivingEntity target = getTarget(player, 14);
		if (target == null) { player.m_213846_(Component.m_237113_("§8No target in sight. ✧")); return; }

		// Marks the target
		target.m_7292_(new MobEffectInstance(MobEffects.f_19619_,  600, 0));
		target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200, 1));
		// At 6 corruption the curse deals 14 + 12 = 26, and the message prints it truncated to an
		// int.
		float curseDamage = 14f + getCorruptionBonus(player) * 2f;
		target.m_6469_(player.m_269291_().m_269425_(), curseDamage);

		ServerLevel level = player.m_284548_();
		// Draw a circle of particles around target
		for (int i = 0; i < 24; i++) {
			// A step of π/12 over 24 points covers the full 2π circle, one point every 15 degrees
			// at a radius of 0.6 around the target.
			double a = i * (Math.PI / 12);
			level.m_8767_(ParticleTypes.f_123799_,
				target.m_20185_() + Math.cos(a)*0.6, target.m_20186_()+1, target.m_20189_() + Math.sin(a)*0.6,
				1, 0, 0.05, 0, 0.01);
		}
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_11862_,
			SoundSource.PLAYERS, 1.0f, 0.3f);
		player.m_213846_(Component.m_237113_(
			"§4✦ Damnatio — §c§e" + target.m_7755_().getString()
				+ " §cis marked by damnation! §4" + (int)curseDamage + " §cdark damage inflicted. ✧"));
	}

	private static void castExcaecoOmnes(ServerPlayer player) {
		if (onCooldown(player, "excaeco_omnes", 25)) return;
		addCorruption(player, 2);

		// Corruption widens the area by half a block per point; at 6 corruption the radius is 19
		// and the effects last 490 ticks.
		double radius = 16 + getCorruptionBonus(player) * 0.5;
		// The same duration is used for both effects on every entity hit and for the extra
		// player-only effect.
		int blindDur  = 400 + getCorruptionBonus(player) * 15;

		ServerLevel level = player.m_284548_();
		Vec3 pos = player.m_20182_();
		// Dark explosion particle burst
		level.m_8767_(ParticleTypes.f_123762_,
			pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 80, 2.0, 0.5, 2.0, 0.05);
		level.m_8767_(ParticleTypes.f_123755_,
			pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 50, 1.5, 0.4, 1.5, 0.04);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_215771_,
			SoundSource.PLAYERS, 1.2f, 0.2f);

		int count = 0;
		for (LivingEntity t : level.m_6443_(LivingEntity.class,
				player.m_20191_().m_82400_(radius),
				e -> e != player)) {
			t.m_7292_(new MobEffectInstance(MobEffects.f_19610_,  blindDur, 1));
			t.m_7292_(new MobEffectInstance(MobEffects.f_19604_, blindDur, 0));
			// Only player targets get the third effect and a chat message, since mobs cannot read
			// chat.
			if (t instanceof ServerPlayer sp) {
				sp.m_7292_(new MobEffectInstance(MobEffects.f_216964_, blindDur, 0));
				sp.m_213846_(Component.m_237113_("§4Darkness consumes the world around you. ✧"));
			}
			count++;
		}
		player.m_213846_(Component.m_237113_(
			"§4✦ Excaeco Omnes — §cdark magic swallows the light! §e"
				+ count + " §centities blinded! ✧"));
	}

	private static void castUmbraServus(ServerPlayer player) {
		if (onCooldown(player, "umbra_servus", 35)) return;
		addCorruption(player, 3);
		LivingEntity target = getTarget(player, 10);
		// Players are rejected as targets, so only mobs can be chosen; the corruption has already
		// been added by this point.
		if (target == null || target instanceof ServerPlayer) {
			player.m_213846_(Component.m_237113_("§8No valid mob target in sight. ✧"));
			return;
		}

		// "Enslavement" — the mob is buffed and glowing.
		int dur = 400 + getCorruptionBonus(player) * 20;
		// All four effects go on the target, and none affect the caster.
		target.m_7292_(new MobEffectInstance(MobEffects.f_19619_,    dur, 0));
		target.m_7292_(new MobEffectInstance(MobEffects.f_19600_,  dur, 2));
		target.m_7292_(new MobEffectInstance(MobEffects.f_19596_, dur, 1));
		target.m_7292_(new MobEffectInstance(MobEffects.f_19606_, dur, 1));

		ServerLevel level = player.m_284548_();
		// Particles on the enslaved mob
		level.m_8767_(ParticleTypes.f_123799_,
			target.m_20185_(), target.m_20186_()+1, target.m_20189_(), 25, 0.4, 0.5, 0.4, 0.04);
		level.m_8767_(ParticleTypes.f_123762_,
			target.m_20185_(), target.m_20186_()+1, target.m_20189_(), 15, 0.3, 0.4, 0.3, 0.02);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_11862_,
			SoundSource.PLAYERS, 1.0f, 0.5f);
		player.m_213846_(Component.m_237113_(
			"§4✦ Umbra Servus — §c§e" + target.m_7755_().getString()
				+ " §cserves the shadow! §8Buffed and glowing. ✧"));
	}

	/** COR TENEBRIS — The Heart of Darkness — ULTIMATE.
	 * Massive AoE pulse of pure dark magic with knockback. */
	private static void castCorTenebris(ServerPlayer player) {
		if (onCooldown(player, "cor_tenebris", 45)) return;
		addCorruption(player, 5);
		// The bonus is read after the +5 (scaled by the Heretic multiplier), so at 3 corruption
		// before the cast it is 8: radius 22, damage 38, duration 420.
		int bonus = getCorruptionBonus(player);
		double rad = 14 + bonus;
		float dmg = 22f + bonus * 2f;
		int dur = 300 + bonus * 15;

		ServerLevel level = player.m_284548_();
		Vec3 pos = player.m_20182_();

		// Rings of particles spreading outward
		for (int ring = 1; ring <= 5; ring++) {
			// Five rings at radii 2.5, 5, 7.5, 10 and 12.5, each with 30 points 12 degrees apart;
			// the outermost ring stays inside the 14-block minimum reach.
			double r = ring * 2.5;
			for (int i = 0; i < 30; i++) {
				double a = i * (Math.PI * 2 / 30);
				level.m_8767_(ParticleTypes.f_123799_,
					pos.f_82479_ + Math.cos(a)*r, pos.f_82480_ + 0.5, pos.f_82481_ + Math.sin(a)*r,
					1, 0, 0.08, 0, 0.02);
			}
		}
		level.m_8767_(ParticleTypes.f_123813_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 5, 0.5, 0.2, 0.5, 0.1);
		level.m_8767_(ParticleTypes.f_123755_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 60, 2.0, 0.5, 2.0, 0.06);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 2.0f, 0.4f);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 1.5f, 0.2f);

		int count = 0;
		for (LivingEntity t : level.m_6443_(LivingEntity.class,
				player.m_20191_().m_82400_(rad), e -> e != player)) {
			t.m_6469_(player.m_269291_().m_269425_(), dmg);
			t.m_7292_(new MobEffectInstance(MobEffects.f_19615_, dur, 1));
			t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, dur, 3));
			t.m_7292_(new MobEffectInstance(MobEffects.f_19610_, dur/2, 0));
			// Knockback
			Vec3 dir = t.m_20182_().m_82546_(pos).m_82541_();
			// Each target is pushed away from the caster's position with twice the unit direction
			// horizontally and a fixed 0.6 upward.
			t.m_5997_(dir.f_82479_ * 2, 0.6, dir.f_82481_ * 2);
			t.f_19864_ = true;
			count++;
		}
		player.m_213846_(Component.m_237113_("§4§l✦✦ COR TENEBRIS ✦✦"));
		player.m_213846_(Component.m_237113_("§cThe heart of darkness detonates! §e" + count + " §centities obliterated! §4+5 corruption. ✧"));
	}

	/** ABSOLVO — Unleash all corruption as a dark shockwave — ULTIMATE (corruption-based).
	 * Power scales with current corruption level. Consumes ALL corruption. */
	private static void castAbsolvo(ServerPlayer player) {
		if (onCooldown(player, "absolvo", 60)) return;
		UUID id = player.m_20148_();
		// Absolvo adds no corruption; it releases what is stored, and refuses to run at 0 (though
		// the cooldown has already been recorded).
		int corrupt = corruption.getOrDefault(id, 0);
		if (corrupt <= 0) {
			player.m_213846_(Component.m_237113_("§8No corruption to absolve. ✧"));
			return;
		}
		boolean isHC = HereticSystem.isHeretic(player);

		// Power scales with corruption level: higher corruption = bigger release
		double rad = 6 + corrupt;
		// Power comes from the corruption held before the purge; at 10 corruption the radius is
		// 16, the push 2.8, the damage 15 and the particle count 100.
		float force = 0.8f + corrupt * 0.2f;
		// Damage to nearby enemies based on corruption consumed
		float dmg = corrupt * 1.5f;

		// Every entity in range is pushed first and then damaged, using the same flat values for
		// all.
		ServerLevel level = player.m_284548_();
		Vec3 pos = player.m_20182_();
		level.m_8767_(ParticleTypes.f_123799_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 50 + corrupt * 5, 1.5, 0.5, 1.5, 0.08);
		level.m_8767_(ParticleTypes.f_123813_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 3, 0.3, 0.1, 0.3, 0.05);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.0f, 0.6f);

		for (LivingEntity t : level.m_6443_(LivingEntity.class,
				player.m_20191_().m_82400_(rad), e -> e != player)) {
			Vec3 dir = t.m_20182_().m_82546_(pos).m_82541_();
			t.m_5997_(dir.f_82479_ * force, 0.5, dir.f_82481_ * force);
			t.f_19864_ = true;
			t.m_6469_(player.m_269291_().m_269425_(), dmg);
		}

		// Full corruption purge
		corruption.put(id, 0);
		// These three effects are cleared and the collapse effects below are then added, so two of
		// the cleared types come straight back at the collapse durations.
		player.m_21195_(MobEffects.f_19615_);
		player.m_21195_(MobEffects.f_19613_);
		player.m_21195_(MobEffects.f_19604_);

		// Collapse after the release (Heretic: shorter)
		int collapseDur = isHC ? 80 : 200;
		// Collapse lasts 200 ticks, or 80 for a Heretic, and the last effect gets half of that.
		player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, collapseDur, 2, false, true, true));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, collapseDur, 1, false, true, true));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, collapseDur / 2, 0, false, true, false));

		player.m_213846_(Component.m_237113_("§4✦ Absolvo — §7corruption released as dark force!"));
		player.m_213846_(Component.m_237113_("§8" + corrupt + " corruption burned away. §7Your body buckles under the release. ✧"));
	}

	// ── Corruption Management ────────────────────────────────────────

	public static int getCorruption(ServerPlayer player) {
		// Public read of the stored level; a player with no entry reads 0.
		return corruption.getOrDefault(player.m_20148_(), 0);
	}

	/** Public helper — adds corruption, scaled by the Heretic multiplier. */
	public static void addCorruption(ServerPlayer player, int baseAmount) {
		// Every corruption gain goes through here, so the Heretic multiplier, the cap and the
		// warning apply to all spells alike.
		UUID id = player.m_20148_();
		// Heretic corruption multiplier
		float mult = HereticSystem.getCorruptionMultiplier(player);
		// Rounds the scaled cost but never drops it below 1; base 2 with a multiplier of 0.2 gives
		// round(0.4) = 0, raised to 1.
		int actual = Math.max(1, Math.round(baseAmount * mult));
		int current = corruption.getOrDefault(id, 0);
		// Clamped at the cap; 10 plus a gain of 3 stores 12, not 13.
		int newVal  = Math.min(current + actual, MAX_CORRUPTION);
		corruption.put(id, newVal);
		// Starter warning at threshold just crossed
		if (newVal >= 7 && current < 7 && !HereticSystem.isHeretic(player)) {
			// The warning appears only on the cast that crosses from below 7 to 7 or more, so
			// staying at or above 7 does not repeat it, and Heretics never see it.
			player.m_213846_(Component.m_237113_(
				"§4⚠ Heavy corruption reached. §cYour body is being consumed by dark magic. ✧"));
			player.m_213846_(Component.m_237113_(
				"§8Cast §4Absolvo §8or §7look down and siphon yourself §8(Siphoner only) to cleanse."));
		}
	}

	/** Current corruption level, used as a spell power bonus. */
	private static int getCorruptionBonus(ServerPlayer player) {
		// Reads the same value as getCorruption; spells call it after their own addCorruption, so
		// the bonus includes that spell's cost.
		return corruption.getOrDefault(player.m_20148_(), 0);
	}

	// ── Magic ────────────────────────────────────────────────────────

	private static boolean consumeMagic(ServerPlayer player, double amount) {
		// With no capability attached, the cast is refused without a message.
		VampireModVariables.PlayerVariables vars = player.getCapability(
			VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
		// A false result stops onChat before any side effect or dispatch.
		if (vars == null) return false;
		if (vars.magic_bar < amount) {
			player.m_213846_(Component.m_237113_("§cNot enough magic. ✧"));
			return false;
		}
		// The pool must hold at least the full cost; with 54 magic, Travus Cor at 55 is refused
		// and nothing is deducted.
		vars.magic_bar -= amount;
		// Syncs the reduced pool to the player so the shown bar matches the server value.
		vars.syncPlayerVariables(player);
		// Amounts are shown truncated to ints, and the corruption figure is from before the spell
		// runs.
		player.m_213846_(Component.m_237113_(
			"§4✦ Dark magic used: §c" + (int)amount
				+ " §4| Remaining: §c" + (int)vars.magic_bar
				+ " §4| Corruption: §8" + corruption.getOrDefault(player.m_20148_(), 0) + " ✧"));
		return true;
	}

	/**
	 * Costs keyed by the internal spell name; the default of 25 is not reached through onChat,
	 * because resolveSpell only yields listed keys.
	 */
	private static double spellCost(String key) {
		return switch (key) {
			case "travus_cor"       -> 55;   // massive damage + self-corruption
			case "mors_lenta"       -> 30;
			case "obscura_anima"    -> 40;
			case "infernum"         -> 30;
			case "tenebris_laqueus" -> 30;
			case "sanguis_consumo"  -> 30;
			case "nekos_daemons"    -> 40;
			case "damnatio"         -> 30;
			case "excaeco_omnes"    -> 40;
			case "umbra_servus"     -> 40;
			case "cor_tenebris"     -> 70;   // ultimate AoE
			case "absolvo"          -> 40;   // ultimate corruption purge
			default                 -> 25;
		};
	}

	// ── Spell name resolution ────────────────────────────────────────

	private static String resolveSpell(String msg) {
		// Only exact lowercased phrases or their single-word aliases match; "cor" alone already
		// means Cor Tenebris, and a sentence that contains a spell name does not match.
		return switch (msg) {
			case "travus cor",   "travus"   -> "travus_cor";
			case "obscura anima", "obscura" -> "obscura_anima";
			case "nekos daemons", "nekos"   -> "nekos_daemons";
			case "infernum"                 -> "infernum";
			case "tenebris laqueus", "tenebris" -> "tenebris_laqueus";
			case "sanguis consumo", "consumo"   -> "sanguis_consumo";
			case "mors lenta",   "mors"     -> "mors_lenta";
			case "damnatio"               -> "damnatio";
			case "excaeco omnes", "excaeco"  -> "excaeco_omnes";
			case "umbra servus",  "umbra"    -> "umbra_servus";
			case "cor tenebris",  "cor"      -> "cor_tenebris";
			case "absolvo"                   -> "absolvo";
			default                          -> null;
		};
	}

	// ── Cooldowns ────────────────────────────────────────────────────

	private static boolean onCooldown(ServerPlayer player, String spell, int seconds) {
		// Creates the player's map on first use, so the lookup on the next line never returns
		// null.
		cooldowns.putIfAbsent(player.m_20148_(), new HashMap<>());
		Map<String, Long> map = cooldowns.get(player.m_20148_());
		// Wall-clock milliseconds, not game ticks, so cooldowns keep running while the server is
		// paused or lagging.
		long now = System.currentTimeMillis();
		if (map.containsKey(spell)) {
			// Integer division rounds elapsed time down; 14.9 seconds after a 15-second spell
			// gives 14, and the player is told 1s remains.
			long elapsed = (now - map.get(spell)) / 1000;
			if (elapsed < seconds) {
				long remaining = seconds - elapsed;
				player.m_213846_(Component.m_237113_(
					"§8Cooling down — §c" + remaining + "s §8remaining. ✧"));
				return true;
			}
		}
		// The time is stored only when the cast is allowed, so a blocked attempt does not restart
		// the cooldown.
		map.put(spell, now);
		return false;
	}

	/**
	 * Read-only check used before magic is spent; it records nothing and treats a player or spell
	 * with no stored time as ready.
	 */
	private static boolean isCoolingDown(ServerPlayer player, String spell) {
		Map<String, Long> map = cooldowns.get(player.m_20148_());
		if (map == null || !map.containsKey(spell)) return false;
		// The length comes from spellCooldown, separate from the literal each cast method passes
		// to onCooldown, so the two tables must be changed together.
		int seconds = spellCooldown(spell);
		// Uses the same rounding down as onCooldown, so both checks report the same remaining
		// seconds.
		long elapsed = (System.currentTimeMillis() - map.get(spell)) / 1000;
		if (elapsed >= seconds) return false;
		player.m_213846_(Component.m_237113_(
			"§8Cooling down — §c" + (seconds - elapsed) + "s §8remaining. ✧"));
		return true;
	}

	/**
	 * Mirrors the seconds passed to onCooldown in each cast method; the default 0 treats an
	 * unknown key as never cooling down.
	 */
	private static int spellCooldown(String key) {
		return switch (key) {
			case "travus_cor"       -> 15;
			case "obscura_anima"    -> 20;
			case "nekos_daemons"    -> 30;
			case "infernum"         -> 12;
			case "tenebris_laqueus" -> 18;
			case "sanguis_consumo"  -> 10;
			case "mors_lenta"       -> 15;
			case "damnatio"         -> 20;
			case "excaeco_omnes"    -> 25;
			case "umbra_servus"     -> 35;
			case "cor_tenebris"     -> 45;
			case "absolvo"          -> 60;
			default                 -> 0;
		};
	}

	// ── HELPERS ──────────────────────────────────────────────────────

	private static LivingEntity getTarget(ServerPlayer player, double range) {
		// Picks the living entity whose eye position is closest to the centre of the player's
		// view, not the nearest one, using the dot product of unit vectors.
		Vec3 eye  = player.m_146892_();
		// The look vector is normalised so each dot product is the cosine of the angle between the
		// view and the direction to an entity.
		Vec3 look = player.m_20154_().m_82541_();
		LivingEntity best = null;
		// Starting at 0.93 accepts only entities within about 21.6 degrees of the crosshair; each
		// better match then raises the bar.
		double bestDot = 0.93;
		// Candidates come from a box grown by range around the player's bounding box, so range
		// limits each axis, not the straight-line distance, and walls do not block targeting.
		for (Entity e : player.m_284548_().m_45933_(player,
			player.m_20191_().m_82400_(range))) {
			// The caster is skipped, and so is any entity that is not a LivingEntity.
			if (!(e instanceof LivingEntity living) || e == player) continue;
			Vec3 toE = living.m_146892_().m_82546_(eye).m_82541_();
			double dot = look.m_82526_(toE);
			// A strictly greater dot is needed to replace the current best, so on an exact tie the
			// entity found first is kept.
			if (dot > bestDot) { bestDot = dot; best = living; }
		}
		return best;
	}

	/**
	 * Either advancement alone makes a player a witch, so every Siphoner counts as one.
	 */
	private static boolean isWitch(ServerPlayer player) {
		return hasAdv(player, "vampire:bloodline_knowledge")
			|| hasAdv(player, "vampire:siphoner");
	}

	/**
	 * Looks the advancement up on the server by its namespaced id.
	 */
	private static boolean hasAdv(ServerPlayer player, String id) {
		Advancement adv =
			player.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
		// An id the server does not know gives false rather than an error; otherwise the result is
		// whether that advancement is complete for this player.
		return adv != null && player.m_8960_().m_135996_(adv).m_8193_();
	}
}
