package net.mcreator.vampire.procedures;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "vampire")
public class WerewolfVenomSystem {

	/** Ticks before a fresh bite is lethal (at default level). 36 000 = 30 min */
	private static final int VENOM_DEATH_TICKS = 36_000;
	/** At venom level 10+ the window shrinks to 1 minute */
	private static final int VENOM_LEVEL_10_DEATH_TICKS = 1_200;
	/** Venom level at which the 1-minute lethal window activates */
	private static final int VENOM_LETHAL_LEVEL = 10;
	/** How often (ticks) to re-apply venom debuffs */
	private static final int DEBUFF_PULSE_INTERVAL = 100;

	/**
	 * The same id is looked up in the registry each time it is used, not stored as an effect.
	 */
	private static final ResourceLocation WEREWOLF_VENOM_EFFECT_ID = new ResourceLocation("vampire", "werewolf_venom");

	/**
	 * These keys live in the player's persistent data and are public so other code can read the
	 * venom state.
	 */
	public static final String NBT_VENOM_ACTIVE = "vampire:werewolfVenomActive";
	public static final String NBT_VENOM_TICKS_LEFT = "vampire:werewolfVenomTicksLeft";
	public static final String NBT_VENOM_IS_ORIGINAL = "vampire:werewolfVenomIsOriginal";
	public static final String NBT_VENOM_LEVEL = "vampire:werewolfVenomLevel";

	private static final ResourceLocation VAMPIRE_BASE_ADV = new ResourceLocation("vampire", "vampire_base");
	private static final ResourceLocation ORIGINAL_VAMPIRE_ADV = new ResourceLocation("vampire", "original_vampire");
	private static final ResourceLocation HYBRID_ADV = new ResourceLocation("vampire", "hybrid");

	// ── Public API ────────────────────────────────────────────────────────────

	private static boolean hasVenomEffect(ServerPlayer player) {
		// If the effect is not registered, this reports false. The outside-application path then
		// never triggers.
		MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(WEREWOLF_VENOM_EFFECT_ID);
		if (effect == null)
			return false;
		return player.m_21023_(effect);
	}

	/**
	 * Called when a werewolf successfully bites someone.
	 * 
	 * A fresh infection increments the venom level. On an already-infected
	 * target this *resets* the countdown instead. At venom level 10 the
	 * countdown becomes 1 minute and cannot be raised back above that.
	 * 
	 * @param bitten The player who got bitten
	 * @param biter  The werewolf who did the biting, or null
	 */
	public static void applyVenom(ServerPlayer bitten, ServerPlayer biter) {
		// Hybrid vampires are immune
		if (hasAdvancement(bitten, HYBRID_ADV)) {
			// This returns before any NBT is touched, so a hybrid's venom level never grows.
			bitten.m_213846_(Component.m_237113_("\u00a76\u26a0 The werewolf venom meets your inner beast \u2014 and dissolves harmlessly."));
			if (biter != null)
				biter.m_213846_(Component.m_237113_("\u00a77Your venom has no hold on " + bitten.m_7755_().getString() + " \u2014 their hybrid nature repels it."));
			return;
		}

		boolean isOriginal = hasAdvancement(bitten, ORIGINAL_VAMPIRE_ADV);
		CompoundTag data = bitten.getPersistentData();

		// Increment venom level on a fresh infection (the value can keep growing past 10)
		if (!data.m_128471_(NBT_VENOM_ACTIVE)) {
			// This runs only when no infection is active, so re-bites never raise the level.
			// Example: a player cured nine times reaches level 10 on the tenth fresh bite and gets
			// the 1-minute window.
			int newLevel = data.m_128451_(NBT_VENOM_LEVEL) + 1;
			data.m_128405_(NBT_VENOM_LEVEL, newLevel);
		}

		int venomLevel = data.m_128451_(NBT_VENOM_LEVEL);
		// On a re-bite this reuses the level set by the infection in progress, because the
		// increment above was skipped.
		boolean fastTimer = venomLevel >= VENOM_LETHAL_LEVEL;

		if (data.m_128471_(NBT_VENOM_ACTIVE)) {
			// Already infected — reset the countdown (Original vampires are immune to the timer,
			// they only suffer the debuffs, so for them we just re-warn).
			if (!isOriginal) {
				int resetTicks = fastTimer ? VENOM_LEVEL_10_DEATH_TICKS : VENOM_DEATH_TICKS;
				data.m_128405_(NBT_VENOM_TICKS_LEFT, resetTicks);
				// These texts are written out by hand and must match the constants: 36 000 / 20 =
				// 1 800 s = 30 min, and 1 200 / 20 = 60 s.
				String timeStr = fastTimer ? "1 minute" : "30 minutes";
				bitten.m_213846_(Component.m_237113_("\u00a75\u26a0 The werewolf venom surges through you again \u2014 your time resets to " + timeStr + "."));
			} else {
				bitten.m_213846_(Component.m_237113_("\u00a75\u26a0 The werewolf venom burns through your blood once more."));
			}

			if (biter != null)
				biter.m_213846_(Component.m_237113_("\u00a75\u2726 You bite " + bitten.m_7755_().getString() + " again \u2014 venom resets."));
			return;
		}

		// Fresh infection
		data.m_128379_(NBT_VENOM_ACTIVE, true);
		// The tick handler reads this stored flag, not the advancement. Gaining or losing the
		// original advancement mid-infection does not change how the infection runs.
		data.m_128379_(NBT_VENOM_IS_ORIGINAL, isOriginal);

		if (isOriginal) {
			// This is only a marker. The tick handler returns before the countdown for originals,
			// so this value is never decremented.
			data.m_128405_(NBT_VENOM_TICKS_LEFT, Integer.MAX_VALUE);
			bitten.m_213846_(Component.m_237113_("\u00a74\u00a7l\u2726 Werewolf venom courses through your ancient blood! \u2726"));
			bitten.m_213846_(Component.m_237113_("\u00a7cYour power is suppressed. Only a Siphoner can purge this from you."));
		} else if (fastTimer) {
			// Venom level 10+: only 1 minute
			data.m_128405_(NBT_VENOM_TICKS_LEFT, VENOM_LEVEL_10_DEATH_TICKS);
			bitten.m_213846_(Component.m_237113_("\u00a74\u00a7l\u2726 CRITICAL WEREWOLF VENOM! \u2726"));
			bitten.m_213846_(Component.m_237113_("\u00a7cYour body cannot resist \u2014 you have \u00a741 MINUTE \u00a7cto be siphoned or you WILL die."));
			bitten.m_213846_(Component.m_237113_("\u00a78(Venom level " + venomLevel + " \u2014 the corruption is overwhelming.)"));
		} else {
			data.m_128405_(NBT_VENOM_TICKS_LEFT, VENOM_DEATH_TICKS);
			bitten.m_213846_(Component.m_237113_("\u00a74\u00a7l\u2726 Werewolf venom enters your blood! \u2726"));
			bitten.m_213846_(Component.m_237113_("\u00a7cYou have 30 minutes to be siphoned or you will die."));
			bitten.m_213846_(Component.m_237113_("\u00a78(A Siphoner can draw the venom from you — or use /selfstake to end it.)"));
		}

		if (biter != null)
			biter.m_213846_(Component.m_237113_("\u00a75\u2726 Your venom takes hold in " + bitten.m_7755_().getString() + "."));
	}

	/**
	 * Lets a Siphoner draw the venom from a venomed player and removes its
	 * debuffs.
	 *
	 * @return true if venom was present and has been removed
	 */
	public static boolean tryPurgeVenom(ServerPlayer siphoner, ServerPlayer target) {
		CompoundTag data = target.getPersistentData();
		if (!data.m_128471_(NBT_VENOM_ACTIVE))
			return false;

		// Only the active-infection keys are cleared. The level stays, so the next fresh bite
		// counts up from it.
		data.m_128379_(NBT_VENOM_ACTIVE, false);
		data.m_128473_(NBT_VENOM_TICKS_LEFT);
		data.m_128473_(NBT_VENOM_IS_ORIGINAL);
		// Keep NBT_VENOM_LEVEL — a cured player is still scarred

		removeVenomEffects(target);

		target.m_213846_(Component.m_237113_("\u00a7a\u2726 The werewolf venom has been drawn from your blood. You are free."));
		siphoner.m_213846_(Component.m_237113_("\u00a75\u2726 You draw the werewolf venom from " + target.m_7755_().getString() + " — the corruption dissolves."));
		return true;
	}

	/**
	 * Checks whether a player currently has active venom.
	 */
	public static boolean isVenomed(ServerPlayer player) {
		return player.getPersistentData().m_128471_(NBT_VENOM_ACTIVE);
	}

	public static int getVenomLevel(ServerPlayer player) {
		return player.getPersistentData().m_128451_(NBT_VENOM_LEVEL);
	}

	/**
	 * If the player is venomed, purges the venom from their own blood and
	 * removes the ongoing debuffs.
	 *
	 * @return true if venom was active and has been removed
	 */
	public static boolean trySelfPurgeVenom(ServerPlayer player) {
		CompoundTag data = player.getPersistentData();
		if (!data.m_128471_(NBT_VENOM_ACTIVE))
			return false;

		// This clears the same keys as the Siphoner purge, and the level is kept in the same way.
		data.m_128379_(NBT_VENOM_ACTIVE, false);
		data.m_128473_(NBT_VENOM_TICKS_LEFT);
		data.m_128473_(NBT_VENOM_IS_ORIGINAL);
		// Keep NBT_VENOM_LEVEL — a cured player is still scarred

		removeVenomEffects(player);

		player.m_213846_(Component.m_237113_("\u00a7a\u2726 You draw the werewolf venom from your own blood. The darkness recedes."));
		return true;
	}

	// ── Main tick handler ─────────────────────────────────────────────────────
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// The tick event fires in two phases, and this check keeps everything to one pass per
		// tick, so the countdown falls by exactly one per tick.
		if (event.phase != TickEvent.Phase.END)
			return;
		if (!(event.player instanceof ServerPlayer player))
			return;
		// This handler runs on both sides, so the client copy is dropped and all NBT is changed
		// only by the server.
		if (player.m_9236_().m_5776_())
			return;

		CompoundTag data = player.getPersistentData();

		// If the mob effect is present but our NBT flag isn't set yet, the player
		// was given the effect from outside this system. Treat it as a bite:
		// hybrids are immune; everyone else becomes venomed. The ticking and
		// debuffs start on the next tick.
		if (!data.m_128471_(NBT_VENOM_ACTIVE) && hasVenomEffect(player)) {
			MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(WEREWOLF_VENOM_EFFECT_ID);
			if (hasAdvancement(player, HYBRID_ADV)) {
				// Hybrid — the effect has already been applied by the game; remove it now
				if (effect != null)
					player.m_21195_(effect);
				player.m_213846_(Component.m_237113_("\u00a76\u26a0 The werewolf venom meets your inner beast \u2014 and dissolves harmlessly."));
				return;
			}
			// Activate the full venom NBT system.
			applyVenom(player, null);
			// Clear the mob icon — we track state purely via NBT.
			if (effect != null)
				player.m_21195_(effect);
			// Returning here skips the pulse and the countdown on the tick of infection. The timer
			// starts its full length on the next tick.
			return; // Let next tick run the normal NBT ticking path.
		}

		if (!data.m_128471_(NBT_VENOM_ACTIVE))
			return;

		// Suppress the registered mob effect while venom is tracked by our NBT
		// system. We apply our own MobEffectInstance debuffs every pulse below.
		if (hasVenomEffect(player)) {
			MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(WEREWOLF_VENOM_EFFECT_ID);
			if (effect != null)
				player.m_21195_(effect);
		}

		boolean isOriginal = data.m_128471_(NBT_VENOM_IS_ORIGINAL);
		long gameTime = player.m_9236_().m_46467_();

		// ── Debuff pulse (every DEBUFF_PULSE_INTERVAL ticks) ─────────────────
		if (gameTime % DEBUFF_PULSE_INTERVAL == 0) {
			applyVenomDebuffs(player, isOriginal);
		}
		// This reads the tick count before this tick's decrement. The count drops by one per tick
		// and this runs every 20 ticks, so each whole-second value is normally seen once and the
		// exact-match warnings fire once.
		if (gameTime % 20 == 0)
			sendVenomWarning(player, data, isOriginal);

		// ── Original vampire: immune to the countdown ────────────────────────
		if (isOriginal)
			return;

		// ── Countdown for non-Original vampires ──────────────────────────────
		int ticksLeft = data.m_128451_(NBT_VENOM_TICKS_LEFT) - 1;

		// The player is killed on the tick the count would reach zero. The count is never stored
		// at zero or below.
		if (ticksLeft <= 0) {
			// The venom kills them
			killByVenom(player, data);
			return;
		}

		data.m_128405_(NBT_VENOM_TICKS_LEFT, ticksLeft);

		// ── Action-bar timer ─────────────────────────────────────────────────
		if (gameTime % 20 == 0) {
			// Example: 35 999 ticks gives 1 799 s, which shows as 29:59.
			int secondsLeft = ticksLeft / 20;
			int minutes = secondsLeft / 60;
			int seconds = secondsLeft % 60;
			String timeStr = String.format("%02d:%02d", minutes, seconds);
			int venomLevel = data.m_128451_(NBT_VENOM_LEVEL);
			boolean fastTimer = venomLevel >= VENOM_LETHAL_LEVEL;
			// Critical venom is always dark red. Otherwise the colour is purple above 600 s (10
			// min), gold above 180 s (3 min), and red below that.
			String colour = fastTimer ? "\u00a74" : secondsLeft > 600 ? "\u00a75" : secondsLeft > 180 ? "\u00a76" : "\u00a7c";
			String label = fastTimer ? "\u00a74\u2620 CRITICAL VENOM \u2014 " : "\u00a75\u2620 Werewolf Venom \u2014 ";
			player.m_5661_(Component.m_237113_(label + colour + timeStr + " remaining"), true);
		}
	}

	// ── Private helpers ───────────────────────────────────────────────────────

	/**
	 * Applies the venom debuff effects. Original vampires get moderate negatives
	 * (they suppress their power); regular vampires get nastier symptoms.
	 */
	private static void applyVenomDebuffs(ServerPlayer player, boolean isOriginal) {
		// Effect duration: 8 seconds — ensures icons refresh seamlessly every 5s pulse
		int dur = DEBUFF_PULSE_INTERVAL + 60;

		if (isOriginal) {
			// Original vampires feel weak and sick but are not killed
			player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, dur, 1, false, true)); // Weakness II
			player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, dur, 1, false, true)); // Slowness II
			player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, dur, 1, false, true)); // Mining Fatigue II
			player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, dur, 0, false, true));                                                           // Nausea I
		} else {
			int venomLevel = player.getPersistentData().m_128451_(NBT_VENOM_LEVEL);
			if (venomLevel >= VENOM_LETHAL_LEVEL) {
				// Critical venom — full suite of miseries
				player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, dur, 2, false, true)); // Weakness III
				player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, dur, 2, false, true)); // Slowness III
				player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, dur, 1, false, true)); // Mining Fatigue II
				player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, dur, 0, false, true)); // Nausea I
				player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, dur, 0, false, true)); // Blindness I
			} else {
				// Normal venom level — standard debuff set
				player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, dur, 0, false, true)); // Weakness I
				player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, dur, 0, false, true)); // Slowness I
			}
		}
	}

	/**
	 * Removes all venom debuff effects — both vanilla debuffs AND the custom
	 * Werewolf Venom mob effect — called on cure.
	 */
	private static void removeVenomEffects(ServerPlayer player) {
		// This covers every effect either debuff set can add, including the blindness that only
		// critical venom gives.
		player.m_21195_(MobEffects.f_19613_);
		player.m_21195_(MobEffects.f_19597_);
		player.m_21195_(MobEffects.f_19599_);
		player.m_21195_(MobEffects.f_19604_);
		player.m_21195_(MobEffects.f_19610_);
		MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(WEREWOLF_VENOM_EFFECT_ID);

		if (effect != null) {
			player.m_21195_(effect);
		}
	}

	/** Sends escalating warning messages at certain time thresholds. */
	private static void sendVenomWarning(ServerPlayer player, CompoundTag data, boolean isOriginal) {
		if (isOriginal) {
			// Original vampires get a periodic reminder, but not every five seconds
			long gameTime = player.m_9236_().m_46467_();
			// This is only reached on ticks divisible by 20, and 1 200 is a multiple of 20, so the
			// reminder fires once per minute.
			if (gameTime % 1_200 == 0) {
				player.m_213846_(Component.m_237113_("\u00a75\u26a0 The werewolf venom still suppresses your power. Find a Siphoner."));
			}
			return;
		}

		int secondsLeft = data.m_128451_(NBT_VENOM_TICKS_LEFT) / 20;
		int venomLevel = data.m_128451_(NBT_VENOM_LEVEL);

		// Two warnings are kept because a 60-second window has no use for the 10- and 5-minute
		// marks.
		if (venomLevel >= VENOM_LETHAL_LEVEL) {
			// Level 10+: only two warnings — at 30s and 10s
			if (secondsLeft == 30)
				player.m_213846_(Component.m_237113_("\u00a74\u00a7l\u26a0 30 SECONDS. You are almost out of time."));
			else if (secondsLeft == 10)
				player.m_213846_(Component.m_237113_("\u00a74\u00a7l\u2620 10 seconds\u2026"));
			return;
		}

		// Normal progression
		if (secondsLeft == 600) // 10 min left
			player.m_213846_(Component.m_237113_("\u00a76\u26a0 10 minutes left \u2014 the venom is spreading."));
		else if (secondsLeft == 300) // 5 min left
			player.m_213846_(Component.m_237113_("\u00a7c\u26a0 5 minutes left \u2014 your blood is failing."));
		else if (secondsLeft == 60) // 1 min left
			player.m_213846_(Component.m_237113_("\u00a74\u00a7l\u26a0 ONE MINUTE. Find a Siphoner NOW."));
		else if (secondsLeft == 10) // 10 sec left
			player.m_213846_(Component.m_237113_("\u00a74\u00a7l\u2620 10 seconds\u2026"));
	}

	/** Kills the infected player by venom and plays death effects. */
	private static void killByVenom(ServerPlayer player, CompoundTag data) {
		if (player.m_9236_() instanceof ServerLevel level) {
			// Death VFX
			Vec3 pos = player.m_20182_();
			level.m_8767_(ParticleTypes.f_123746_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 20, 0.4, 0.5, 0.4, 0.05);
			level.m_8767_(ParticleTypes.f_123755_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 15, 0.4, 0.4, 0.4, 0.02);
			level.m_5594_(null, player.m_20183_(), SoundEvents.f_12556_, SoundSource.PLAYERS, 1.5f, 0.6f);

			// Deal fatal damage
			player.m_213846_(Component.m_237113_("\u00a74\u00a7l\u2620 The werewolf venom consumed you. \u2620"));
			// A damage amount of Float.MAX_VALUE exceeds any health total.
			player.m_6469_(level.m_269111_().m_269425_(), Float.MAX_VALUE);
		}
		// The flags are cleared outside the level check, so the countdown stops even if no damage
		// was dealt. Without this the next tick would call this method again.
		data.m_128379_(NBT_VENOM_ACTIVE, false);
		data.m_128473_(NBT_VENOM_TICKS_LEFT);
		data.m_128473_(NBT_VENOM_IS_ORIGINAL);
		// Keep NBT_VENOM_LEVEL for the afterlife
	}

	/** Checks if a player has a specific advancement. */
	private static boolean hasAdvancement(ServerPlayer player, ResourceLocation id) {
		// When this field is null, every advancement check reports false. Hybrid immunity and
		// original status then do not apply.
		if (player.f_8924_ == null)
			return false;
		Advancement adv = player.f_8924_.m_129889_().m_136041_(id);
		// An unknown advancement id also counts as not earned.
		if (adv == null)
			return false;
		return player.m_8960_().m_135996_(adv).m_8193_();
	}

}
