/*
 * Applies vampire mechanics to server players who hold the vampire advancement: periodic buffs,
 * sun damage, fall immunity, a death clamp and stake kills. Forge event handlers drive it all:
 * onPlayerTick refreshes buffs and sun timers every 20 ticks, onLivingDamage records physical hits
 * and clamps lethal damage, onLivingAttack intercepts stake hits, and incinerateVampire ends a
 * vampire with a lethal hit. Per-player state lives in static maps keyed by UUID that the tick and
 * damage handlers share. Hits recorded on damage are pruned on tick, and suppression timers set on
 * damage count down on tick. A stake kill flags the UUID so onPlayerClone carries the inventory
 * over on respawn, and each tier is read from advancements on every call, never cached.
 */
package net.mcreator.vampire.procedures;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.vampire.VampireAccessories;
import net.minecraft.advancements.Advancement;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class VampirePassiveSystem {

	// ─── Buff amplifiers — Normal Vampire ────────────────────────────────────
	private static final int REGEN_NORMAL_AMPLIFIER = 2;  // Regen III
	/**
	 * The slow variant is chosen only when regenSlowTimer is running and full suppression is not
	 * active.
	 */
	private static final int REGEN_SLOW_AMPLIFIER = 0;  // Regen I (when hit-suppressed)
	private static final int STRENGTH_AMPLIFIER = 0;  // Strength I
	private static final int RESIST_AMPLIFIER = 0;  // Resistance I (20%)
	private static final int SPEED_AMPLIFIER = 0;  // Speed I
	private static final int JUMP_AMPLIFIER = 0;  // Jump Boost I

	// ─── Buff amplifiers — Original Vampire ──────────────────────────────────
	private static final int ORIG_REGEN_NORMAL_AMPLIFIER = 4;  // Regen V
	private static final int ORIG_REGEN_SLOW_AMPLIFIER = 2;  // Regen III
	private static final int ORIG_STRENGTH_AMPLIFIER = 2;  // Strength III
	private static final int ORIG_RESIST_AMPLIFIER = 1;  // Resistance II
	private static final int ORIG_SPEED_AMPLIFIER = 2;  // Speed III
	private static final int ORIG_JUMP_AMPLIFIER = 3;  // Jump IV

	/**
	 * Buffs are re-applied every 20 ticks but last 60, so each refresh lands before the previous
	 * one runs out. Once a player loses the vampire advancement, the refreshes stop and the
	 * effects lapse within 60 ticks.
	 */
	private static final int BUFF_REFRESH_INTERVAL = 20;
	private static final int BUFF_DURATION_TICKS = 60;

	// ─── Physical hit regen suppression ──────────────────────────────────────
	private static final int HIT_THRESHOLD = 10;
	/**
	 * Hit timestamps older than this many ticks are pruned on every player tick, so HIT_THRESHOLD
	 * hits must fall within a 160-tick span to trigger suppression.
	 */
	private static final int HIT_WINDOW_TICKS = 160;
	/**
	 * While this timer runs, regeneration is removed outright, and fire damage skips the death
	 * clamp in onLivingDamage.
	 */
	private static final int REGEN_SUPPRESS_TICKS = 200; // 10s
	private static final int REGEN_SLOW_TICKS = 300;

	// ─── Sun vulnerability — tiered immolation ────────────────────────────────
	// Damage ticks every 20 ticks (1s).
	// Escalates the longer the vampire stays in the sun.
	// Tier thresholds (seconds burning in sun):
	//   0–3s:  1.5 HP  (warning)
	//   4–7s:  2.5 HP
	//   8–12s: 3.5 HP
	//  13+s:   5.0 HP
	private static final int SUN_TICK_INTERVAL = 20;   // every 1 second
	/**
	 * Paired by index with SUN_TIER_SECONDS, so both arrays must stay the same length. burnInSun
	 * scans the thresholds from the last one down, which relies on them being in ascending order.
	 */
	private static final float[] SUN_DAMAGE_TIERS = {1.5F, 2.5F, 3.5F, 5.0F};
	private static final int[] SUN_TIER_SECONDS = {0, 4, 8, 13};
	// ─── Death prevention (clamp) ─────────────────────────────────────────────
	private static final float MIN_HEALTH_AFTER_SAVE = 0.5F;

	/**
	 * Matched against the damage source's message id in onLivingDamage. These sources bypass the
	 * hit counter and are clamped only while regeneration is not suppressed.
	 */
	private static final Set<String> FIRE_DAMAGE_SOURCES = Set.of("inFire", "onFire", "lava");
	private static final Set<String> LETHAL_DAMAGE_SOURCES = Set.of(
			"stake", "white_oak_stake", "red_oak_stake");

	// ─── Tiered stake kill HP threshold ──────────────────────────────────────
	// When a stake-wielding attacker hits a vampire with > threshold HP, the hit
	// is CANCELLED, the vampire takes 4 damage, and the attacker is told they are
	// too strong. Once the vampire is at or below this threshold, the stake has a
	// chance to succeed — success causes immediate immolation.
	private static final float STAKE_KILL_THRESHOLD_HP = 10.0F; // 5 hearts
	/**
	 * Compared against a random float roll with "<", so a roll below 0.65 kills. For example, a
	 * roll of 0.64 succeeds and a roll of 0.65 only grazes.
	 */
	private static final float STAKE_KILL_BASE_CHANCE = 0.65F; // 65% chance

	// ─── Advancement IDs ─────────────────────────────────────────────────────
	private static final ResourceLocation VAMPIRE_ADVANCEMENT =
			new ResourceLocation("vampire", "vampire_base");
	private static final ResourceLocation ORIGINAL_ADVANCEMENT =
			new ResourceLocation("vampire", "original_vampire");
	private static final ResourceLocation NATURES_REJECT_ADV =
			new ResourceLocation("vampire", "natures_reject");
	private static final ResourceLocation BLOODLINE_KNOWLEDGE_ADV =
			new ResourceLocation("vampire", "bloodline_knowledge");
	private static final ResourceLocation LYCANTHROPY_ADV =
			new ResourceLocation("vampire", "lycanthropy");
	private static final ResourceLocation HYBRID_ADV =
			new ResourceLocation("vampire", "hybrid");

	private static final ResourceLocation DAYLIGHT_RING_ID =
			new ResourceLocation("vampire", "daylight_ring");
	private static final ResourceLocation STAKE_ID =
			new ResourceLocation("vampire", "stake");
	private static final ResourceLocation WHITE_OAK_STAKE_ID =
			new ResourceLocation("vampire", "white_oak_stake");
	private static final ResourceLocation RED_OAK_STAKE_ID =
			new ResourceLocation("vampire", "red_oak_stake");

	/**
	 * Persistent-data key holding a game-time tick; onPlayerTick treats regeneration as suppressed
	 * until the current game time reaches it, then deletes the key.
	 */
	private static final String NBT_REGEN_SUPPRESSED = "vampire:regen_suppressed";

	// ─── State maps ──────────────────────────────────────────────────────────
	private static final Map<UUID, Integer> sunTickCounter = new HashMap<>();
	// Seconds a vampire has been burning in the sun.
	private static final Map<UUID, Integer> sunBurnSeconds = new HashMap<>();

	/**
	 * Per-player tick count toward the next buff refresh; reset to 0 each time it reaches
	 * BUFF_REFRESH_INTERVAL.
	 */
	private static final Map<UUID, Integer> buffTickCounter = new HashMap<>();
	/**
	 * Game-time ticks of recent physical hits per player: appended in onLivingDamage, pruned in
	 * onPlayerTick, and cleared when the threshold fires.
	 */
	private static final Map<UUID, List<Long>> recentHits = new HashMap<>();
	/**
	 * Remaining ticks of full regeneration suppression, decremented once per tick and never below
	 * 0. incinerateVampire also sets it before the lethal hit.
	 */
	private static final Map<UUID, Integer> regenSuppressTimer = new HashMap<>();
	/**
	 * Remaining ticks of slowed regeneration. It counts down in parallel with regenSuppressTimer,
	 * so with 500 against 200 the slowed phase shows for the last 300 ticks.
	 */
	private static final Map<UUID, Integer> regenSlowTimer = new HashMap<>();
	// Players killed by a stake whose inventory must be carried over on respawn
	private static final Set<UUID> stakedKeepInventory = new HashSet<>();

	// Set while stake damage is being dealt, so the nested attack event is ignored
	private static boolean applyingStakeDamage = false;

	// ─── /selfstake command ───────────────────────────────────────────────────
	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		// The command takes no arguments; every check on who may use it happens in
		// handleSelfStake.
		CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
		dispatcher.register(
				(LiteralArgumentBuilder<CommandSourceStack>)(Object)
						LiteralArgumentBuilder.<CommandSourceStack>literal("selfstake")
								.executes(ctx -> {
									// Any exception inside the try lands in the same catch,
									// including one thrown from handleSelfStake, and produces the
									// not-a-player message with result 0.
									CommandSourceStack source = ctx.getSource();
									try {
										// Throws when the command source is not a player, which is
										// how console or command-block callers reach the catch.
										ServerPlayer player = source.m_81375_();
										handleSelfStake(player);
										return 1;
									} catch (Exception e) {
										source.m_81352_(
												Component.m_237113_("§cYou must be a player to use this command."));
										return 0;
									}
								}));
	}

	/**
	 * Checks run in a fixed order: vampire status, then a held stake, then the stake's grade
	 * against the player's tier. Each failure sends a message and returns before anything is
	 * consumed. Only when all three pass does incinerateVampire run, and it removes one stake from
	 * the main hand.
	 */
	private static void handleSelfStake(ServerPlayer player) {
		if (!hasVampireAdvancement(player)) {
			player.m_213846_(Component.m_237113_("§7You are not a vampire. There is nothing to end."));
			return;
		}

		StakeType heldStake = getHeldStakeType(player);
		if (heldStake == StakeType.NONE) {
			player.m_213846_(Component.m_237113_("§cYou must be holding a stake to use this command."));
			return;
		}

		// For an original vampire holding a plain stake, the required grade is WHITE_OAK,
		// isStakeSufficient fails and the wrong-wood message is sent instead.
		StakeType required = getRequiredStakeType(player);
		if (!isStakeSufficient(heldStake, required)) {
			sendWrongStakeMessage(player, heldStake, required);
			return;
		}

		player.m_213846_(Component.m_237113_("§4§l✦ You drive the stake through your own heart... ✦"));
		player.m_213846_(Component.m_237113_("§8The darkness leaves you. It is finally over."));
		incinerateVampire(player);
	}

	// ─── Player tick ─────────────────────────────────────────────────────────
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Handling only the END phase runs this logic once per tick rather than twice.
		if (event.phase != TickEvent.Phase.END) return;
		Player player = event.player;
		if (player.m_9236_().m_5776_()) return;
		if (!(player instanceof ServerPlayer serverPlayer)) return;
		// Non-vampires leave here before any state map gets an entry for them.
		if (!hasVampireAdvancement(serverPlayer)) return;

		UUID id = serverPlayer.m_20148_();
		// Game time, also used to timestamp hits in onLivingDamage, so hit ages and ritual expiry
		// share one clock.
		long currentTick = serverPlayer.m_9236_().m_46467_();
		boolean isOriginal = hasOriginalVampireAdvancement(serverPlayer);

		// ── Tick down regen timers ────────────────────────────────────────────
		int suppress = Math.max(regenSuppressTimer.getOrDefault(id, 0) - 1, 0);
		int slow = Math.max(regenSlowTimer.getOrDefault(id, 0) - 1, 0);
		regenSuppressTimer.put(id, suppress);
		regenSlowTimer.put(id, slow);

		// ── Check ritual regen suppression NBT ───────────────────────────────
		long ritualRegenExpiry = serverPlayer.getPersistentData().m_128454_(NBT_REGEN_SUPPRESSED);
		// A value of 0 or below is treated as no ritual suppression. An expiry in the past is
		// removed, so the key is not read again.
		boolean ritualRegenSuppressed = false;
		if (ritualRegenExpiry > 0) {
			if (currentTick < ritualRegenExpiry) {
				ritualRegenSuppressed = true;
			} else {
				serverPlayer.getPersistentData().m_128473_(NBT_REGEN_SUPPRESSED);
			}
		}

		// ── Regen state ──────────────────────────────────────────────────────
		boolean regenFullySuppressed = suppress > 0 || ritualRegenSuppressed;
		// Full suppression takes priority: while both timers run, regeneration is removed, not
		// slowed.
		boolean regenSlowed = slow > 0 && !regenFullySuppressed;

		// ── Clean up old hit records ──────────────────────────────────────────
		recentHits.computeIfAbsent(id, k -> new ArrayList<>())
				.removeIf(t -> currentTick - t > HIT_WINDOW_TICKS);

		// Buffs are applied before the heretic check, so heretics still receive them even though
		// they skip the sun logic below.
		buffTickCounter.merge(id, 1, Integer::sum);
		if (buffTickCounter.get(id) >= BUFF_REFRESH_INTERVAL) {
			buffTickCounter.put(id, 0);
			applyVampireBuffs(serverPlayer, regenFullySuppressed, regenSlowed, isOriginal);
		}

		// ── Sun vulnerability (heretics exempt) ───────────────────────────────
		if (HereticSystem.isHeretic(serverPlayer)) {
			sunBurnSeconds.remove(id);
			return;
		}

		sunTickCounter.merge(id, 1, Integer::sum);
		// Sun exposure is sampled once per 20 ticks, so burnSecs counts whole samples, not real
		// ticks.
		if (sunTickCounter.get(id) >= SUN_TICK_INTERVAL) {
			sunTickCounter.put(id, 0);

			boolean isDashing = VampireDashSystem.isPlayerDashing(id);
			boolean exposedToSun = isExposedToSun(serverPlayer);
			boolean hasRing = hasDaylightRing(serverPlayer);

			// Dashing or wearing an unsuppressed daylight ring pauses the burn for this sample and
			// resets the streak, just like stepping into shade.
			if (!isDashing && exposedToSun && !hasRing) {
				// Increment burn timer each second.
				int burnSecs = sunBurnSeconds.getOrDefault(id, 0) + 1;
				sunBurnSeconds.put(id, burnSecs);
				burnInSun(serverPlayer, burnSecs);
			} else {
				// Reset burn timer when no longer burning,
				// so the player resets to the weakest tier next time they enter.
				if (sunBurnSeconds.getOrDefault(id, 0) > 0) {
					sunBurnSeconds.put(id, 0);
				}
			}
		}
	}

	// ─── Stake kill attempt (LivingAttackEvent) ───────────────────────────────
	@SubscribeEvent
	public static void onLivingAttack(LivingAttackEvent event) {
		// Set by hurtWithStake while it deals its own damage, so the attack event that damage
		// raises is not treated as a fresh stake strike.
		if (applyingStakeDamage) return;
		if (!(event.getEntity() instanceof ServerPlayer victim)) return;
		if (!hasVampireAdvancement(victim)) return;
		if (!(event.getSource().m_7639_() instanceof ServerPlayer attacker)) return;

		StakeType heldStake = getHeldStakeType(attacker);
		if (heldStake == StakeType.NONE) return;

		// Any attack by a player holding any stake is cancelled here, whatever the outcome below.
		// All damage that follows comes from hurtWithStake or incinerateVampire, not from the
		// original hit.
		event.setCanceled(true);

		StakeType required = getRequiredStakeType(victim);
		if (!isStakeSufficient(heldStake, required)) {
			// A wrong-wood strike does no damage at all, because the event is already cancelled.
			sendWrongStakeMessage(victim, heldStake, required);
			if (victim.m_9236_() instanceof ServerLevel level) {
				level.m_5594_(null, victim.m_20183_(),
						SoundEvents.f_12346_, SoundSource.PLAYERS, 1.2F, 0.5F);
				Vec3 pos = victim.m_20182_();
				level.m_8767_(ParticleTypes.f_123797_,
						pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_,
						12, 0.3, 0.3, 0.3, 0.1);
			}
			return;
		}

		float victimHp = victim.m_21223_();

		// The threshold is inclusive. A victim at exactly 10.0 health gets the kill roll, while
		// one at 10.5 takes the flat 4 damage instead.
		if (victimHp <= STAKE_KILL_THRESHOLD_HP) {
			float roll = victim.m_217043_().m_188501_();
			if (roll < STAKE_KILL_BASE_CHANCE) {
				attacker.m_213846_(Component.m_237113_(
						"§4§l✦ You drove the stake through their heart. They are no more. ✦"));
				victim.m_213846_(Component.m_237113_(
						"§4§l✦ The stake pierces your heart. The darkness ends here. ✦"));
				incinerateVampireByAttacker(victim, attacker);
			} else {
				// Aims to leave the victim at 0.5 before any reduction. For example, at 8.0 health
				// the stake deals 7.5.
				hurtWithStake(victim, attacker, victimHp - 0.5F);
				attacker.m_213846_(Component.m_237113_(
						"§6⚠ The stake grazed their heart — they still cling to the night."));
				victim.m_213846_(Component.m_237113_(
						"§c⚠ The stake nearly found your heart. You barely survive."));
				if (victim.m_9236_() instanceof ServerLevel level) {
					Vec3 pos = victim.m_20182_();
					level.m_5594_(null, victim.m_20183_(),
							SoundEvents.f_12323_, SoundSource.PLAYERS, 1.5F, 0.6F);
					level.m_8767_(ParticleTypes.f_123798_,
							pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_,
							8, 0.3, 0.3, 0.3, 0.1);
				}
			}
		} else {
			// Vampire too strong — deal 4 damage (2 hearts), tell both players.
			hurtWithStake(victim, attacker, 4.0F);
			attacker.m_213846_(Component.m_237113_(
					"§6⚠ They are too strong right now — weaken them to 5 hearts or below first."));
			victim.m_213846_(Component.m_237113_(
					"§e⚠ Someone tried to stake you, but you are too strong to be felled this way."));
		}
	}

	// Deals stake damage as a player attack without re-entering onLivingAttack
	private static void hurtWithStake(ServerPlayer victim, ServerPlayer attacker, float amount) {
		// The flag is static and shared by all players. The finally block clears it even if the
		// damage call throws, so later stake attacks are not silently ignored.
		applyingStakeDamage = true;
		try {
			victim.m_6469_(victim.m_9236_().m_269111_().m_269075_(attacker), amount);
		} finally {
			applyingStakeDamage = false;
		}
	}

	// ─── Fall damage ─────────────────────────────────────────────────────────
	@SubscribeEvent
	public static void onFallDamage(LivingFallEvent event) {
		// Cancelling the fall event drops the damage before it happens; onLivingDamage also
		// cancels "fall" in case damage arrives by that route.
		if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;
		if (!hasVampireAdvancement(serverPlayer)) return;

		// Cancel fall damage for all tiers.
		event.setCanceled(true);

		// Original vampires: speed and strength boost plus a landing burst after falls over 5 blocks.
		if (hasOriginalVampireAdvancement(serverPlayer) && event.getDistance() > 5.0F) {
			serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 3, false, false, false));
			serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 60, 3, false, false, false));

			if (serverPlayer.m_9236_() instanceof ServerLevel level) {
				Vec3 pos = serverPlayer.m_20182_();
				level.m_8767_(ParticleTypes.f_123783_,
						pos.f_82479_, pos.f_82480_ + 0.05, pos.f_82481_,
						40, 1.2, 0.05, 1.2, 0.06);
				level.m_8767_(ParticleTypes.f_123755_,
						pos.f_82479_, pos.f_82480_ + 0.1, pos.f_82481_,
						8, 0.6, 0.1, 0.6, 0.01);
				level.m_8767_(ParticleTypes.f_123746_,
						pos.f_82479_, pos.f_82480_ + 0.05, pos.f_82481_,
						6, 0.5, 0.05, 0.5, 0.02);
				level.m_5594_(null, serverPlayer.m_20183_(),
						SoundEvents.f_12445_, SoundSource.PLAYERS, 1.8F, 0.5F);
			}
		}
	}

	// ─── Living damage ───────────────────────────────────────────────────────
	@SubscribeEvent
	public static void onLivingDamage(LivingDamageEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;
		if (!hasVampireAdvancement(serverPlayer)) return;

		// Every branch below keys off this message id string, so the order of checks decides which
		// rule wins for an id.
		String msgId = event.getSource().m_19385_();
		UUID id = serverPlayer.m_20148_();
		long currentTick = serverPlayer.m_9236_().m_46467_();

		// Fire damage taken while exposed to the sun without a ring is not clamped.
		if (msgId.equals("inFire") && !hasDaylightRing(serverPlayer)
				&& isExposedToSun(serverPlayer)) {
			return;
		}

		// Stake attacks are handled by onLivingAttack — skip here.
		if (LETHAL_DAMAGE_SOURCES.contains(msgId)) return;

		// Fall damage is also cancelled in onFallDamage; guard here too.
		if (msgId.equals("fall")) {
			event.setCanceled(true);
			return;
		}

		// Fire is returned from before the hit counter, so burning never triggers regeneration
		// suppression. While suppression runs, fire damage is not clamped and can kill.
		if (FIRE_DAMAGE_SOURCES.contains(msgId)) {
			int suppressLeft = regenSuppressTimer.getOrDefault(id, 0);
			if (suppressLeft > 0) return;
			applyDeathClamp(event, serverPlayer);
			return;
		}

		// Magic damage on a venomed non-original vampire skips the clamp and can kill; original
		// vampires fall through and are still protected.
		if (msgId.equals("magic")
				&& WerewolfVenomSystem.isVenomed(serverPlayer)
				&& !hasOriginalVampireAdvancement(serverPlayer)) {
			return;
		}

		// Counted hits include stake grazes and the flat stake damage, unless their source id is
		// in LETHAL_DAMAGE_SOURCES. Reaching 10 entries starts 200 ticks of suppression and 500 of
		// slowing, then empties the list so counting restarts.
		if (isPhysicalHit(msgId)) {
			List<Long> hits = recentHits.computeIfAbsent(id, k -> new ArrayList<>());
			hits.add(currentTick);
			if (hits.size() >= HIT_THRESHOLD) {
				// Too many hits in the window: suppress regen, then slow it.
				regenSuppressTimer.put(id, REGEN_SUPPRESS_TICKS);
				regenSlowTimer.put(id, 500);
				hits.clear();
			}
		}

		// Reached by physical hits and by non-physical ids not handled above, such as "drown" or
		// plain "magic".
		applyDeathClamp(event, serverPlayer);
	}


	// ─── Incinerate ──────────────────────────────────────────────────────────
	private static void incinerateVampire(ServerPlayer player) {
		// Does nothing outside a ServerLevel, so no stake is consumed and no death occurs there.
		if (!(player.m_9236_() instanceof ServerLevel level)) return;

		// Cancel any active dash before death.
		if (VampireDashSystem.isPlayerDashing(player.m_20148_())) {
			VampireDashSystem.cancelDashOnDeath(player);
		}

		// Consume the stake.
		ItemStack mainHand = player.m_21205_();
		if (!mainHand.m_41619_()) {
			ResourceLocation key = ForgeRegistries.ITEMS.getKey(mainHand.m_41720_());
			if (key != null && (key.equals(STAKE_ID) ||
					key.equals(WHITE_OAK_STAKE_ID) ||
					key.equals(RED_OAK_STAKE_ID))) {
				mainHand.m_41774_(1);
			}
		}

		// Temporarily enable keepInventory for the kill, then restore the original rule.
		boolean keepInvBefore = level.m_46469_().m_46207_(GameRules.f_46133_);
		level.m_46469_().m_46170_(GameRules.f_46133_).m_46246_(true, level.m_7654_());

		// ── Death particles ──────────────────────────────────────────────────
		Vec3 pos = player.m_20182_();
		double h = player.m_20206_();

		level.m_8767_(ParticleTypes.f_123744_, pos.f_82479_, pos.f_82480_ + h * 0.5, pos.f_82481_,
				60, 0.5, 0.5, 0.5, 0.12);
		level.m_8767_(ParticleTypes.f_123745_, pos.f_82479_, pos.f_82480_ + h * 0.5, pos.f_82481_,
				30, 0.4, 0.4, 0.4, 0.08);

		level.m_8767_(ParticleTypes.f_123755_, pos.f_82479_, pos.f_82480_ + h, pos.f_82481_,
				20, 0.4, 0.2, 0.4, 0.05);

		level.m_8767_(ParticleTypes.f_123783_, pos.f_82479_, pos.f_82480_ + h * 0.5, pos.f_82481_,
				80, 0.6, 0.5, 0.6, 0.08);

		level.m_8767_(ParticleTypes.f_123799_, pos.f_82479_, pos.f_82480_ + h * 0.3, pos.f_82481_,
				15, 0.3, 0.3, 0.3, 0.06);

		// Death sounds
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_11703_, SoundSource.PLAYERS, 2.0F, 0.6F);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_11936_, SoundSource.PLAYERS, 2.0F, 0.5F);

		// Fire is not clamped while regeneration is suppressed.
		regenSuppressTimer.put(player.m_20148_(), REGEN_SUPPRESS_TICKS);
		player.m_6469_(level.m_269111_().m_269387_(), Float.MAX_VALUE);
		// The UUID is recorded only when keepInventory was off beforehand and the hit left the
		// player dead. With the rule already on, nothing extra is carried.
		if (!keepInvBefore && player.m_21224_()) {
			stakedKeepInventory.add(player.m_20148_());
		}

		// Restore original keepInventory rule after death is processed.
		level.m_46469_().m_46170_(GameRules.f_46133_).m_46246_(keepInvBefore, level.m_7654_());
	}

	/**
	 * Consumes the flag set in incinerateVampire. Because remove returns false for unflagged
	 * players, each stake death copies the inventory exactly once, and other deaths are untouched.
	 */
	@SubscribeEvent
	public static void onPlayerClone(PlayerEvent.Clone event) {
		if (!event.isWasDeath()) return;
		if (!stakedKeepInventory.remove(event.getOriginal().m_20148_())) return;
		event.getEntity().m_150109_().m_36006_(event.getOriginal().m_150109_());
	}

	/**
	 * The attacker's stake is consumed first; incinerateVampire then checks only the victim's
	 * hand, not the attacker's.
	 */
	private static void incinerateVampireByAttacker(ServerPlayer victim, ServerPlayer attacker) {
		ItemStack attackerHand = attacker.m_21205_();
		if (!attackerHand.m_41619_()) {
			ResourceLocation key = ForgeRegistries.ITEMS.getKey(attackerHand.m_41720_());
			if (key != null && (key.equals(STAKE_ID) || key.equals(WHITE_OAK_STAKE_ID)
					|| key.equals(RED_OAK_STAKE_ID))) {
				attackerHand.m_41774_(1);
			}
		}
		incinerateVampire(victim);
	}

	// ─── Stake type logic ────────────────────────────────────────────────────
	private enum StakeType {NONE, NORMAL, WHITE_OAK, RED_OAK}

	/**
	 * Only the main hand counts; a stake in the offhand reads as NONE.
	 */
	private static StakeType getHeldStakeType(Player player) {
		ItemStack main = player.m_21205_();
		if (main.m_41619_()) return StakeType.NONE;
		ResourceLocation key = ForgeRegistries.ITEMS.getKey(main.m_41720_());
		if (key == null) return StakeType.NONE;
		if (key.equals(STAKE_ID)) return StakeType.NORMAL;
		if (key.equals(WHITE_OAK_STAKE_ID)) return StakeType.WHITE_OAK;
		if (key.equals(RED_OAK_STAKE_ID)) return StakeType.RED_OAK;
		return StakeType.NONE;
	}

	/**
	 * Tribrid is tested first because a player can meet both the tribrid and hybrid conditions,
	 * and the stronger requirement must win.
	 */
	private static StakeType getRequiredStakeType(ServerPlayer player) {
		if (isTribrid(player)) return StakeType.RED_OAK;
		if (isHybrid(player)) return StakeType.WHITE_OAK;
		if (hasOriginalVampireAdvancement(player)) return StakeType.WHITE_OAK;
		return StakeType.NORMAL;
	}

	/**
	 * NONE as a requirement yields false, but getRequiredStakeType never returns NONE.
	 */
	private static boolean isStakeSufficient(StakeType held, StakeType required) {
		return switch (required) {
			case NORMAL     -> held == StakeType.NORMAL || held == StakeType.WHITE_OAK || held == StakeType.RED_OAK;
			case WHITE_OAK  -> held == StakeType.WHITE_OAK || held == StakeType.RED_OAK;
			case RED_OAK    -> held == StakeType.RED_OAK;
			default         -> false;
		};
	}

	private static void sendWrongStakeMessage(ServerPlayer victim, StakeType held, StakeType required) {
		String requiredName = switch (required) {
			case WHITE_OAK -> "§bWhite Oak§r";
			case RED_OAK   -> "§cRed Oak§r";
			default        -> "§7a proper§r";
		};
		victim.m_213846_(Component.m_237113_(
				"§e⚔ They drove a stake into your heart... but it was the wrong wood."));
		victim.m_213846_(Component.m_237113_(
				"§7Your heart shudders — then begins to mend. The wound closes as if it never was."));
		victim.m_213846_(Component.m_237113_(
				"§8(You require a " + requiredName + " §8stake to be truly felled.)"));
		float current = victim.m_21223_();
		float max = victim.m_21233_();
		// The healing effect is granted only below half of maximum health; for example, with a
		// maximum of 20 it applies at 9.5 but not at 10.
		if (current < max * 0.5F) {
			victim.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 3, false, false, false));
		}
		if (victim.m_9236_() instanceof ServerLevel level) {
			Vec3 pos = victim.m_20182_();
			level.m_8767_(ParticleTypes.f_123750_,
					pos.f_82479_, pos.f_82480_ + 1.2, pos.f_82481_, 6, 0.3, 0.2, 0.3, 0.05);
			level.m_8767_(ParticleTypes.f_123808_,
					pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 10, 0.3, 0.3, 0.3, 0.05);
			level.m_5594_(null, victim.m_20183_(),
					SoundEvents.f_12513_, SoundSource.PLAYERS, 0.8F, 1.4F);
		}
	}

	// ─── Applying buffs ───────────────────────────────────────────────────────
	private static void applyVampireBuffs(ServerPlayer player,
										  boolean regenSuppressed,
										  boolean regenSlowed,
										  boolean isOriginal) {
		if (isOriginal) {
			player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, BUFF_DURATION_TICKS, ORIG_STRENGTH_AMPLIFIER, false, false, true));
			player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, BUFF_DURATION_TICKS, ORIG_RESIST_AMPLIFIER, false, false, true));
			player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, BUFF_DURATION_TICKS, ORIG_SPEED_AMPLIFIER, false, false, true));
			player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, BUFF_DURATION_TICKS, ORIG_JUMP_AMPLIFIER, false, false, true));
			if (regenSuppressed) {
				// Removing the effect at once, rather than skipping the refresh, stops
				// regeneration immediately instead of letting up to 60 ticks of a previous refresh
				// run on.
				player.m_21195_(MobEffects.f_19605_);
			} else if (regenSlowed) {
				player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, BUFF_DURATION_TICKS, ORIG_REGEN_SLOW_AMPLIFIER, false, false, true));
			} else {
				player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, BUFF_DURATION_TICKS, ORIG_REGEN_NORMAL_AMPLIFIER, false, false, true));
			}
		} else {
			player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, BUFF_DURATION_TICKS, STRENGTH_AMPLIFIER, false, false, true));
			player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, BUFF_DURATION_TICKS, RESIST_AMPLIFIER, false, false, true));
			player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, BUFF_DURATION_TICKS, SPEED_AMPLIFIER, false, false, true));
			player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, BUFF_DURATION_TICKS, JUMP_AMPLIFIER, false, false, true));
			if (regenSuppressed) {
				player.m_21195_(MobEffects.f_19605_);
			} else if (regenSlowed) {
				player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, BUFF_DURATION_TICKS, REGEN_SLOW_AMPLIFIER, false, false, true));
			} else {
				player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, BUFF_DURATION_TICKS, REGEN_NORMAL_AMPLIFIER, false, false, true));
			}
		}
	}

	// ─── Sun burn ─────────────────────────────────────────────────────────────
	private static void burnInSun(ServerPlayer player, int burnSeconds) {
		if (!(player.m_9236_() instanceof ServerLevel level)) return;

		// Scans thresholds from highest to lowest and takes the first one burnSeconds reaches. For
		// 9 seconds, 9 >= 13 fails and 9 >= 8 matches, giving tier 2 and 3.5 damage.
		int tier = 0;
		for (int i = SUN_TIER_SECONDS.length - 1; i >= 0; i--) {
			if (burnSeconds >= SUN_TIER_SECONDS[i]) {
				tier = i;
				break;
			}
		}

		float damage = SUN_DAMAGE_TIERS[tier];

		// Sun damage goes through onLivingDamage like any other, so the clamp, fire or otherwise,
		// depends on the id this source reports.
		player.m_6469_(player.m_9236_().m_269111_().m_269387_(), damage);

		Vec3 pos = player.m_20182_();
		double w = player.m_20205_();
		double h = player.m_20206_();
		RandomSource rng = player.m_217043_();

		// Each tier only changes visuals, sound, messages and extra effects; the damage itself was
		// already applied above.
		if (tier == 0) {
			// ── Tier 0: warning wisps ────────────────────────────────────────
			for (int i = 0; i < 4; i++) {
				// Offsets spread particles across the player's width centred on the position and
				// up the full height; higher tiers scale the spread by 1.2 or 1.5.
				double ox = (rng.m_188500_() - 0.5) * w;
				double oy = rng.m_188500_() * h;
				double oz = (rng.m_188500_() - 0.5) * w;
				level.m_8767_(ParticleTypes.f_123762_,
						pos.f_82479_ + ox, pos.f_82480_ + oy, pos.f_82481_ + oz,
						1, 0, 0.02, 0, 0.01);
				level.m_8767_(ParticleTypes.f_123744_,
						pos.f_82479_ + ox, pos.f_82480_ + oy, pos.f_82481_ + oz,
						1, 0, 0, 0, 0.01);
			}
			player.m_5661_(Component.m_237113_(
					"§6⚠ The sun scorches you... §eseeking shade may save you."), true);

		} else if (tier == 1) {
			// ── Tier 1: burning ──────────────────────────────────────────────
			for (int i = 0; i < 10; i++) {
				double ox = (rng.m_188500_() - 0.5) * w;
				double oy = rng.m_188500_() * h;
				double oz = (rng.m_188500_() - 0.5) * w;
				level.m_8767_(ParticleTypes.f_123744_,
						pos.f_82479_ + ox, pos.f_82480_ + oy, pos.f_82481_ + oz,
						1, 0, 0.03, 0, 0.02);
				level.m_8767_(ParticleTypes.f_123755_,
						pos.f_82479_ + ox, pos.f_82480_ + oy + 0.3, pos.f_82481_ + oz,
						1, 0.05, 0.05, 0.05, 0.01);
			}
			level.m_8767_(ParticleTypes.f_123744_,
					pos.f_82479_, pos.f_82480_ + h, pos.f_82481_,
					6, 0.2, 0.1, 0.2, 0.04);
			level.m_5594_(null, player.m_20183_(), SoundEvents.f_11936_,
					SoundSource.PLAYERS, 0.6F, 1.2F);
			player.m_5661_(Component.m_237113_(
					"§c⚠ You are burning! §4Find shade or you will die!"), true);

		} else if (tier == 2) {
			// ── Tier 2: heavy burning ────────────────────────────────────────
			for (int i = 0; i < 20; i++) {
				double ox = (rng.m_188500_() - 0.5) * w * 1.2;
				double oy = rng.m_188500_() * h * 1.2;
				double oz = (rng.m_188500_() - 0.5) * w * 1.2;
				level.m_8767_(ParticleTypes.f_123744_,
						pos.f_82479_ + ox, pos.f_82480_ + oy, pos.f_82481_ + oz,
						1, 0, 0.04, 0, 0.03);
				level.m_8767_(ParticleTypes.f_123755_,
						pos.f_82479_ + ox, pos.f_82480_ + oy, pos.f_82481_ + oz,
						1, 0.05, 0.05, 0.05, 0.02);
			}
			level.m_8767_(ParticleTypes.f_123777_,
					pos.f_82479_, pos.f_82480_ + h * 0.5, pos.f_82481_,
					4, 0.3, 0.2, 0.3, 0.02);
			level.m_8767_(ParticleTypes.f_123745_,
					pos.f_82479_, pos.f_82480_ + h * 0.3, pos.f_82481_,
					5, 0.3, 0.3, 0.3, 0.03);
			level.m_5594_(null, player.m_20183_(), SoundEvents.f_11936_,
					SoundSource.PLAYERS, 1.0F, 0.9F);
			level.m_5594_(null, player.m_20183_(), SoundEvents.f_12323_,
					SoundSource.PLAYERS, 0.8F, 0.8F);
			player.m_5661_(Component.m_237113_(
					"§4§l⚠ THE SUN IS CONSUMING YOU! §cGet to shade NOW!"), true);
			// Weakness
			player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 1, false, false, false));

		} else {
			// ── Tier 3: full immolation ──────────────────────────────────────
			for (int i = 0; i < 35; i++) {
				double ox = (rng.m_188500_() - 0.5) * w * 1.5;
				double oy = rng.m_188500_() * h * 1.5;
				double oz = (rng.m_188500_() - 0.5) * w * 1.5;
				level.m_8767_(ParticleTypes.f_123744_,
						pos.f_82479_ + ox, pos.f_82480_ + oy, pos.f_82481_ + oz,
						1, 0, 0.06, 0, 0.04);
				level.m_8767_(ParticleTypes.f_123755_,
						pos.f_82479_ + ox, pos.f_82480_ + oy, pos.f_82481_ + oz,
						1, 0.1, 0.05, 0.1, 0.02);
			}
			level.m_8767_(ParticleTypes.f_123745_,
					pos.f_82479_, pos.f_82480_ + h * 0.5, pos.f_82481_,
					12, 0.4, 0.4, 0.4, 0.05);
			level.m_8767_(ParticleTypes.f_123799_,
					pos.f_82479_, pos.f_82480_ + h * 0.5, pos.f_82481_,
					8, 0.3, 0.3, 0.3, 0.04);
			level.m_8767_(ParticleTypes.f_123777_,
					pos.f_82479_, pos.f_82480_ + h, pos.f_82481_,
					8, 0.4, 0.2, 0.4, 0.03);
			level.m_5594_(null, player.m_20183_(), SoundEvents.f_11936_,
					SoundSource.PLAYERS, 1.5F, 0.7F);
			level.m_5594_(null, player.m_20183_(), SoundEvents.f_11702_,
					SoundSource.PLAYERS, 1.0F, 0.6F);
			// Weakness + nausea
			player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 2, false, false, false));
			player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 60, 0, false, false, false));
			// This chat message is sent on every sample at tier 3, once per second while the
			// streak lasts.
			player.m_213846_(Component.m_237113_(
					"§4§l✦ You are burning alive. §cThe sun will not stop. ✧"));
			player.m_5661_(Component.m_237113_(
					"§4§l☀ IMMOLATION — FIND SHADE OR DIE ☀"), true);
		}

		// Keep burning at tier 1+
		if (tier > 0) {
			// Set each second from tier 1 up, so the fire stays lit through continuous exposure.
			player.m_20254_(2);
		}
	}

	// ─── Death clamp ─────────────────────────────────────────────────────────
	private static void applyDeathClamp(LivingDamageEvent event, ServerPlayer player) {
		// Clamps only lethal hits. With 3.0 health and 5.0 damage the amount becomes 2.5, leaving
		// 0.5; with 0.3 health it becomes 0, so no damage is taken.
		float hp = player.m_21223_();
		float dmg = event.getAmount();
		if (hp - dmg <= 0.0F) {
			event.setAmount(Math.max(hp - 0.5F, 0.0F));
		}
	}

	// ─── Sky exposure ─────────────────────────────────────────────────────────
	private static boolean isExposedToSun(ServerPlayer player) {
		Level level = player.m_9236_();
		// These two early returns on level state mean no check against the player's surroundings
		// runs when either fails.
		if (!level.m_46461_()) return false;
		if (level.m_46470_()) return false;

		// The sky-light, sky and block checks all use the block one above the player's position,
		// not the feet.
		BlockPos head = player.m_20183_().m_7494_();
		// Requires full sky light of 15, so any block overhead that cuts light at that position
		// gives shade.
		if (level.m_45517_(LightLayer.SKY, head) < 15) return false;
		if (!level.m_45527_(head)) return false;
		if (level.m_46758_(head)) return false;

		return true;
	}

	// ─── Daylight ring ────────────────────────────────────────────────────────
	// Checks the offhand and both accessory ring slots; a ritual can suppress a ring.
	private static boolean hasDaylightRing(ServerPlayer player) {
		ItemStack offhand = player.m_6844_(EquipmentSlot.OFFHAND);
		if (!offhand.m_41619_() && DAYLIGHT_RING_ID.equals(ForgeRegistries.ITEMS.getKey(offhand.m_41720_()))) {
			// Outside a ServerLevel the ritual check cannot run, so a matching ring counts without
			// it.
			if (!(player.m_9236_() instanceof ServerLevel level)) return true;
			if (!CandleRitualSystem.isRingSuppressed(offhand, level)) return true;
		}
		// Accessory slots 2 and 3 are checked after the offhand, so a suppressed offhand ring does
		// not stop an unsuppressed ring here from protecting.
		ItemStack ringL = VampireAccessories.getItem(player, 2);
		ItemStack ringR = VampireAccessories.getItem(player, 3);
		for (ItemStack ring : new ItemStack[]{ringL, ringR}) {
			if (!ring.m_41619_() && DAYLIGHT_RING_ID.equals(ForgeRegistries.ITEMS.getKey(ring.m_41720_()))) {
				if (!(player.m_9236_() instanceof ServerLevel level)) return true;
				if (!CandleRitualSystem.isRingSuppressed(ring, level)) return true;
			}
		}
		return false;
	}

	// ─── Advancement checks ───────────────────────────────────────────────────
	private static boolean hasVampireAdvancement(ServerPlayer player) {
		// Returns false rather than failing when the advancement is not loaded on this server.
		Advancement adv = player.m_20194_().m_129889_().m_136041_(VAMPIRE_ADVANCEMENT);
		if (adv == null) return false;
		return player.m_8960_().m_135996_(adv).m_8193_();
	}

	private static boolean hasOriginalVampireAdvancement(ServerPlayer player) {
		Advancement adv = player.m_20194_().m_129889_().m_136041_(ORIGINAL_ADVANCEMENT);
		if (adv == null) return false;
		return player.m_8960_().m_135996_(adv).m_8193_();
	}

	private static boolean hasAdvancement(ServerPlayer player, ResourceLocation id) {
		Advancement adv = player.m_20194_().m_129889_().m_136041_(id);
		if (adv == null) return false;
		return player.m_8960_().m_135996_(adv).m_8193_();
	}

	/**
	 * Requires the base vampire advancement plus both the lycanthropy and hybrid ones; original
	 * status is not needed.
	 */
	private static boolean isHybrid(ServerPlayer player) {
		return hasVampireAdvancement(player)
				&& hasAdvancement(player, LYCANTHROPY_ADV)
				&& hasAdvancement(player, HYBRID_ADV);
	}

	/**
	 * Needs five advancements, including original status. A tribrid who also meets the hybrid
	 * conditions still gets RED_OAK, because getRequiredStakeType tests this first.
	 */
	private static boolean isTribrid(ServerPlayer player) {
		return hasVampireAdvancement(player)
				&& hasOriginalVampireAdvancement(player)
				&& hasAdvancement(player, LYCANTHROPY_ADV)
				&& hasAdvancement(player, NATURES_REJECT_ADV)
				&& hasAdvancement(player, BLOODLINE_KNOWLEDGE_ADV);
	}

	/**
	 * Works by exclusion: any id not listed, including player and mob attack ids, counts as a
	 * physical hit toward regeneration suppression.
	 */
	private static boolean isPhysicalHit(String msgId) {
		return switch (msgId) {
			case "inFire", "onFire", "lava", "drown", "starve", "fall",
					"flyIntoWall", "magic", "wither", "cramming", "dryout",
					"freeze", "lightningBolt", "outOfWorld", "genericKill" -> false;
			default -> true;
		};
	}
}
