package net.mcreator.vampire.procedures;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayList;
import java.util.HashMap;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * VampirePassiveSystem
 * ─────────────────────────────────────────────────────────────────────────────
 * Vampire passives + Anti-Stake heart-save + Sun burning +
 * Zero fall damage + Minimum health on death blow.
 *
 * ANTI-STAKE:
 * ───────────
 * Required stake depends on the vampire's tier:
 *   Basic vampire (vampire_base only)            → any stake
 *   Original vampire (+ original_vampire)        → White oak or red oak stake
 *   Hybrid (+ lycanthropy + hybrid)              → White oak or red oak stake
 *   Tribrid (+ original_vampire, lycanthropy,
 *            natures_reject, bloodline_knowledge) → Red oak stake
 *
 * Command: /selfstake — player voluntarily thrusts the correct stake into their
 *   own heart. No saving system. Death goes through incinerateVampire().
 *
 * HERETIC:
 *   No sun damage.
 *
 * FALL DAMAGE:
 *   All vampires: zero fall damage from all heights.
 *   Original vampires falling more than 5 blocks get brief debuffs plus
 *   a particle and sound burst.
 *
 * MINIMUM HEALTH ON DEATH BLOW:
 *   When a damage event would reduce a vampire to ≤ 0 HP, it leaves
 *   MIN_HEALTH_AFTER_SAVE (0.5 HP) instead.
 *
 * EXCEPTIONS — damage that is not capped:
 *   • "stake", "white_oak_stake", "red_oak_stake" damage types
 *   • "inFire" while exposed to the sun without a Daylight Ring
 *   • Fire/lava while regeneration is suppressed
 *
 * FIRE MODIFICATION:
 *   HIT_THRESHOLD physical hits within HIT_WINDOW_TICKS suppress regeneration
 *   for a while, then slow it. While suppressed, fire/lava damage is not capped.
 */
@Mod.EventBusSubscriber
public class VampirePassiveSystem {

    // ── Passive buff amplifiers ───────────────────────────────────────────────
    // Normal vampires — lower than original
    private static final int REGEN_NORMAL_AMPLIFIER = 2;
    private static final int REGEN_SLOW_AMPLIFIER   = 0;
    private static final int STRENGTH_AMPLIFIER     = 0;
    private static final int RESIST_AMPLIFIER       = 0;
    private static final int SPEED_AMPLIFIER        = 0;
    private static final int JUMP_AMPLIFIER         = 0;

    // Original vampires — significantly stronger
    private static final int ORIG_REGEN_NORMAL_AMPLIFIER = 4;
    private static final int ORIG_REGEN_SLOW_AMPLIFIER   = 2;
    private static final int ORIG_STRENGTH_AMPLIFIER     = 2;
    private static final int ORIG_RESIST_AMPLIFIER       = 1;
    private static final int ORIG_SPEED_AMPLIFIER        = 2;
    private static final int ORIG_JUMP_AMPLIFIER         = 3;

    /**
     * Must stay below BUFF_DURATION_TICKS, or the effects would drop off between refreshes.
     */
    private static final int BUFF_REFRESH_INTERVAL = 20;
    private static final int BUFF_DURATION_TICKS   = 60;

    // ── Fire modification ─────────────────────────────────────────────────────
    private static final int     HIT_THRESHOLD        = 10;
    /**
     * Hits older than this many ticks (8 seconds at 20 ticks per second) no longer count toward
     * HIT_THRESHOLD.
     */
    private static final int     HIT_WINDOW_TICKS     = 160;
    private static final int     REGEN_SUPPRESS_TICKS = 200;
    private static final int     REGEN_SLOW_TICKS     = 300;
    private static final Set<String> FIRE_DAMAGE_SOURCES = Set.of(
            "inFire", "onFire", "lava"
    );

    // ── Lethal (intentional) damage sources — exempt from min-HP save ─────────
    private static final Set<String> LETHAL_DAMAGE_SOURCES = Set.of(
            "stake", "white_oak_stake", "red_oak_stake"
    );

    // ── Minimum health on a death-blow save ───────────────────────────────────
    private static final float MIN_HEALTH_AFTER_SAVE = 0.5f; // 0.5 HP

    // ── Anti-Stake ────────────────────────────────────────────────────────────
    // Stake kill threshold: victim must be at or below this HP for the stake to be lethal.
    // Above this, the stake is a weak attack — the vampire's heart still beats.
    private static final float  STAKE_KILL_THRESHOLD_HP  = 10.0f; // 5 hearts
    /**
     * Kill chance per correct-stake hit at or below the threshold. Misses graze the victim down to
     * 0.5 HP.
     */
    private static final float  STAKE_KILL_BASE_CHANCE   = 0.65f; // 65% chance at/below threshold

    // ── Advancement IDs ───────────────────────────────────────────────────────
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

    // ── Item registry names ───────────────────────────────────────────────────
    private static final ResourceLocation DAYLIGHT_RING_ID =
            new ResourceLocation("vampire", "daylight_ring");
    private static final ResourceLocation STAKE_ID =
            new ResourceLocation("vampire", "stake");
    private static final ResourceLocation WHITE_OAK_STAKE_ID =
            new ResourceLocation("vampire", "white_oak_stake");
    private static final ResourceLocation RED_OAK_STAKE_ID =
            new ResourceLocation("vampire", "red_oak_stake");

    // ── Per-player state ──────────────────────────────────────────────────────
    private static final Map<UUID, Integer>    sunTickCounter   = new HashMap<>();
    private static final Map<UUID, Integer>    sunBurnSeconds   = new HashMap<>();
    private static final Map<UUID, Integer>    buffTickCounter  = new HashMap<>();
    private static final Map<UUID, List<Long>> recentHits       = new HashMap<>();
    /**
     * Both timers hold remaining ticks and never go below 0. They count down in the player tick
     * and are restarted by the hit tracking in onLivingDamage.
     */
    private static final Map<UUID, Integer>    regenSuppressTimer = new HashMap<>();
    private static final Map<UUID, Integer>    regenSlowTimer     = new HashMap<>();

    // Set while stake damage is being dealt, so the nested attack event is ignored
    private static boolean applyingStakeDamage = false;

    // Set while sun damage is being dealt, so the min-HP cap is skipped
    private static boolean applyingSunDamage = false;
            

    // ── Commands ──────────────────────────────────────────────────────────────

    /**
     * /selfstake — Player voluntarily drives the correct stake into their own heart.
     *
     * The held stake must be sufficient for their tier. If not, the
     * wrong-stake message is shown and the player survives.
     * Only the stake in the main hand counts.
     *
     * On success: incinerateVampire() fires — no save possible.
     *
     * No one can use this on other players — only the self-executing command works.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        dispatcher.register(
            LiteralArgumentBuilder.<CommandSourceStack>literal("selfstake")
                .executes(ctx -> {
                    CommandSourceStack source = ctx.getSource();
                    try {
                        // Any exception, from here or from handleSelfStake, ends in the
                        // player-only message and result 0.
                        ServerPlayer player = source.m_81375_();
                        handleSelfStake(player);
                        return 1;
                    } catch (Exception e) {
                        source.m_81352_(
                                Component.m_237113_("§cYou must be a player to use this command."));
                        return 0;
                    }
                })
        );
    }

    /**
     * Uses the same tier rules as onLivingAttack, but without the HP threshold or the kill chance:
     * a sufficient stake always kills.
     */
    private static void handleSelfStake(ServerPlayer player) {
        // Must be a vampire
        if (!hasVampireAdvancement(player)) {
            player.m_213846_(
                    Component.m_237113_("§7You are not a vampire. There is nothing to end."));
            return;
        }

        // Must be holding a stake
        StakeType heldStake = getHeldStakeType(player);
        if (heldStake == StakeType.NONE) {
            player.m_213846_(
                    Component.m_237113_("§cYou must be holding a stake to use this command."));
            return;
        }

        // Check if held stake is sufficient for their tier
        StakeType required = getRequiredStakeType(player);
        if (!isStakeSufficient(heldStake, required)) {
            sendWrongStakeMessage(player, heldStake, required);
            return;
        }

        // Sufficient stake — kill immediately, no save possible
        player.m_213846_(
                Component.m_237113_("§4§l✦ You drive the stake through your own heart... ✦"));
        player.m_213846_(
                Component.m_237113_("§8The darkness leaves you. It is finally over."));
        incinerateVampire(player);
    }

    // ── Main tick handler ─────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, in the END phase, on the server only. The counters below advance
        // once per call, so handling both phases would double their speed.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().m_5776_()) return;

        if (!(player instanceof ServerPlayer serverPlayer)) return;
        if (!hasVampireAdvancement(serverPlayer)) return;

        UUID id = serverPlayer.m_20148_();

        long currentTick = serverPlayer.m_9236_().m_46467_();
        boolean isOriginal = hasOriginalVampireAdvancement(serverPlayer);

        // Tick down shared regen state timers
        int suppress = Math.max(regenSuppressTimer.getOrDefault(id, 0) - 1, 0);
        int slow     = Math.max(regenSlowTimer.getOrDefault(id, 0) - 1, 0);
        regenSuppressTimer.put(id, suppress);
        regenSlowTimer.put(id, slow);

        // Expire old hit records
        recentHits.computeIfAbsent(id, k -> new ArrayList<>())
                .removeIf(t -> currentTick - t > HIT_WINDOW_TICKS);

        // ── Passive buffs ──
        buffTickCounter.merge(id, 1, Integer::sum);
        // Effects last 60 ticks and are reapplied every 20, so each refresh lands with 40 ticks
        // left and they never lapse while the player stays a vampire. Once this handler stops
        // reaching here, they run out within 60 ticks.
        if (buffTickCounter.get(id) >= BUFF_REFRESH_INTERVAL) {
            buffTickCounter.put(id, 0);
            applyVampireBuffs(serverPlayer, suppress, slow, isOriginal);
        }

        // Heretics are free from sun damage
        if (HereticSystem.isHeretic(serverPlayer)) {
            // Heretics keep their buffs, since this return comes after them, but skip sun
            // handling. Their burn count is dropped, so burning would restart at the first tier.
            sunBurnSeconds.remove(id);
            return;
        }

        // ── Sun / burn damage ─────────────────────────────────────────────────
        sunTickCounter.merge(id, 1, Integer::sum);
        // Sun is checked once every SUN_TICK_INTERVAL ticks, so sunBurnSeconds counts checks under
        // exposure.
        if (sunTickCounter.get(id) >= SUN_TICK_INTERVAL) {
            sunTickCounter.put(id, 0);
            boolean isDashing = VampireDashSystem.isPlayerDashing(id);
            boolean exposedToSun = isExposedToSun(serverPlayer);
            boolean hasRing = hasDaylightRing(serverPlayer);

            // Dashing, shade or a working ring each reset the burn count to 0, so escalation needs
            // unbroken exposure.
            if (!isDashing && exposedToSun && !hasRing) {
                int burnSecs = sunBurnSeconds.getOrDefault(id, 0) + 1;
                sunBurnSeconds.put(id, burnSecs);
                burnInSun(serverPlayer, burnSecs);
            } else if (sunBurnSeconds.getOrDefault(id, 0) > 0) {
                sunBurnSeconds.put(id, 0);
            }
        }
    }

    // ── Anti-Stake handler ────────────────────────────────────────────────────
     /**
     * Stake logic when a player attacks a vampire with a stake.
     *
     * Three outcomes:
     *   1. Everything correct + victim at/below threshold -> chance kill or save
     *   2. Everything correct + victim ABOVE threshold -> NO save, just damage hearts
     *      "They are too strong right now."
     *   3. Wrong stake type -> heart-save (always, no matter how low HP)
     *
     * The threshold gate (STAKE_KILL_THRESHOLD_HP) makes the stake weapon unuseful
     * against full-health vampires.
     */
    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        // Returns while hurtWithStake is dealing its own damage. Without this, the replacement hit
        // would be cancelled and re-run through this handler again and again.
        if (applyingStakeDamage) return;
        if (!(event.getEntity() instanceof ServerPlayer victim)) return;
        if (!hasVampireAdvancement(victim)) return;

        // Only attacks whose source entity is a player are handled. Mob and environmental attacks
        // go through untouched.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer attacker)) return;

        StakeType heldStake = getHeldStakeType(attacker);
        // Without a recognised stake in the main hand, the attack proceeds normally.
        if (heldStake == StakeType.NONE) return;

        // Any hit made with a stake in the main hand is cancelled, whatever the outcome. The only
        // damage that lands is what this handler deals itself, and a wrong stake deals none.
        event.setCanceled(true);

        // Wrong stake type -> no HP threshold check, always save the vampire
        StakeType required = getRequiredStakeType(victim);
        // Wrong wood saves the vampire at any health. The original hit is already cancelled, and
        // no damage is dealt here.
        if (!isStakeSufficient(heldStake, required)) {
            sendWrongStakeMessage(victim, heldStake, required);
            if (victim.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_5594_(null, victim.m_20183_(),
                        SoundEvents.f_12346_, SoundSource.PLAYERS, 1.2f, 0.5f);
                Vec3 pos = victim.m_20182_();
                serverLevel.m_8767_(ParticleTypes.f_123797_,
                        pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 12, 0.3, 0.3, 0.3, 0.1);
            }
            return;
        }

        // -- Correct stake type -----------------------------------------------
        float victimHp = victim.m_21223_();

        // HP gate: vampire must be at or below threshold for the stake to be lethal
        if (victimHp <= STAKE_KILL_THRESHOLD_HP) {
            // In danger zone — stake is live
            float roll = victim.m_217043_().m_188501_();
            // The threshold test is inclusive, so exactly 10 HP is in range. A roll below 0.65
            // kills. Otherwise the damage is victimHp - 0.5, meant to leave 0.5 HP; for example, 8
            // HP takes 7.5. That damage also passes through onLivingDamage and its cap.
            if (roll < STAKE_KILL_BASE_CHANCE) {
                // Kill — no save
                attacker.m_213846_(
                        Component.m_237113_("§4§l✦ You drove the stake through their heart. They are no more. ✦"));
                victim.m_213846_(
                        Component.m_237113_("§4§l✦ The stake pierces your heart. The darkness ends here. ✦"));
                incinerateVampire(victim);
            } else {
                // Missed heart — chip them down toward 0.5 HP
                hurtWithStake(victim, attacker, victimHp - 0.5f);
                attacker.m_213846_(
                        Component.m_237113_("§6⚠ The stake grazed their heart — they still cling to the night."));
                victim.m_213846_(
                        Component.m_237113_("§c⚠ The stake nearly found your heart. You barely survive."));
                if (victim.m_9236_() instanceof ServerLevel serverLevel) {
                    Vec3 pos = victim.m_20182_();
                    serverLevel.m_5594_(null, victim.m_20183_(),
                            SoundEvents.f_12323_, SoundSource.PLAYERS, 1.5f, 0.6f);
                    serverLevel.m_8767_(ParticleTypes.f_123798_,
                            pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 8, 0.3, 0.3, 0.3, 0.1);
                }
            }
        } else {
            // Too strong — stake is weak against them, just deal a small amount of damage
            hurtWithStake(victim, attacker, 4.0f); // 2 hearts
            // From above 10 HP, the flat 4 damage leaves more than 6 HP, so this branch never
            // kills on its own.
            attacker.m_213846_(
                    Component.m_237113_("§6⚠ They are too strong right now — weaken them to 5 hearts or below first."));
            victim.m_213846_(
                    Component.m_237113_("§e⚠ Someone tried to stake you, but you are too strong to be felled this way."));
        }
    }

    // Deals stake damage as a player attack without re-entering onLivingAttack
    private static void hurtWithStake(ServerPlayer victim, ServerPlayer attacker, float amount) {
        // The flag is raised only around this one nested damage call, so the attack event that
        // call fires returns at once instead of being cancelled and handled as a fresh stake hit.
        // The finally block lowers it even if the call throws.
        applyingStakeDamage = true;
        try {
            victim.m_6469_(victim.m_9236_().m_269111_().m_269075_(attacker), amount);
        } finally {
            applyingStakeDamage = false;
        }
    }

    // ── Zero fall damage for all vampires ────────────────────────────────────

    @SubscribeEvent
    public static void onFallDamage(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;
        if (!hasVampireAdvancement(serverPlayer)) return;
        event.setCanceled(true);
        if (hasOriginalVampireAdvancement(serverPlayer)) {
            // Only originals falling more than 5 blocks get the 60-tick effects and the burst;
            // exactly 5 blocks gets none. Other vampires just land unharmed, because the event is
            // already cancelled.
            if (event.getDistance() > 5.0f) {
                serverPlayer.m_7292_(new MobEffectInstance(
                        MobEffects.f_19596_, BUFF_DURATION_TICKS, 3, false, false, false));
                serverPlayer.m_7292_(new MobEffectInstance(
                        MobEffects.f_19600_, BUFF_DURATION_TICKS, 3, false, false, false));
                if (serverPlayer.m_9236_() instanceof ServerLevel serverLevel) {
                    Vec3 pos = serverPlayer.m_20182_();
                    serverLevel.m_8767_(ParticleTypes.f_123783_,
                            pos.f_82479_, pos.f_82480_ + 0.05, pos.f_82481_, 40, 1.2, 0.05, 1.2, 0.06);
                    serverLevel.m_8767_(ParticleTypes.f_123755_,
                            pos.f_82479_, pos.f_82480_ + 0.1,  pos.f_82481_, 8,  0.6, 0.1,  0.6, 0.01);
                    serverLevel.m_8767_(ParticleTypes.f_123746_,
                            pos.f_82479_, pos.f_82480_ + 0.05, pos.f_82481_, 6,  0.5, 0.05, 0.5, 0.02);
                    serverLevel.m_5594_(null, serverPlayer.m_20183_(),
                            SoundEvents.f_12445_, SoundSource.PLAYERS, 1.8f, 0.5f);
                }
            }
        }
    }

    // ── Fire modification + Minimum health on death blow ─────────────────────

    /**
     * Single handler for all damage events on vampires.
     *
     * Order of operations:
     *   1. "inFire" in the sun without a Daylight Ring → passes through uncapped.
     *   2. Exempt sources: stake damage types → pass through uncapped.
     *   3. Fall damage → fully cancelled.
     *   4. Fire/lava → uncapped while regeneration is suppressed, otherwise capped to leave 0.5 HP.
     *   5. Physical hits → track for regen suppression, then apply min-HP cap.
     */
    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;
        if (!hasVampireAdvancement(serverPlayer)) return;

        // Sun damage from burnInSun stops here, before any cap. It is the one burn that this
        // handler lets kill.
        if (applyingSunDamage) return;

        // Every decision below goes by this message id string alone.
        String msgId = event.getSource().m_19385_();
        UUID id = serverPlayer.m_20148_();
        long currentTick = serverPlayer.m_9236_().m_46467_();

        // ── Sun fire without a Daylight Ring ──────────────────────────────────
        // Not capped, so it can kill
        if (msgId.equals("inFire") && !hasDaylightRing(serverPlayer)) {
            // Only inFire taken in full sunlight without a working ring skips the cap. inFire in
            // shade, or with a ring, falls through to the fire rules below.
            if (isExposedToSun(serverPlayer)) return;
        }

        // ── Exempt sources — stakes kill normally ─────────────────────────────
        if (LETHAL_DAMAGE_SOURCES.contains(msgId)) return;

        // ── Falls fully cancelled ─────────────────────────────────────────────
        if (msgId.equals("fall")) { event.setCanceled(true); return; }

        // ── Fire/lava: fire-fade logic ────────────────────────────────────────
        if (FIRE_DAMAGE_SOURCES.contains(msgId)) {
            // Fire and lava are capped like other damage. The exception is after a burst of hits
            // has suppressed regeneration: then they pass through and can kill.
            int suppressLeft = regenSuppressTimer.getOrDefault(id, 0);
            if (suppressLeft > 0) return; // no cap while regeneration is suppressed
            applyDeathClamp(event, serverPlayer);
            return;
        }

        // ── Physical hits ─────────────────────────────────────────────────────
        if (isPhysicalHit(msgId)) {
            // Each physical hit is stamped with game time, and the player tick drops stamps older
            // than HIT_WINDOW_TICKS. So 10 hits within 160 ticks trip suppression.
            List<Long> hits = recentHits.computeIfAbsent(id, k -> new ArrayList<>());
            hits.add(currentTick);
            if (hits.size() >= HIT_THRESHOLD) {
                regenSuppressTimer.put(id, REGEN_SUPPRESS_TICKS);
                // The slow timer starts at 500 ticks while suppression runs 200, and both count
                // down together. After suppression ends, regeneration stays slowed for 300 more
                // ticks.
                regenSlowTimer.put(id, REGEN_SLOW_TICKS + 200);
                // Clearing means the next suppression needs 10 fresh hits, rather than firing
                // again on every hit after the tenth.
                hits.clear();
            }
        }

        // All other sources (physical, poison, magic, void, starvation etc.)
        applyDeathClamp(event, serverPlayer);
    }

    /**
     * Triggers a full vampire death:
     *   - Particle burst at the player's location
     *   - Two death sounds
     *   - HP set to 0, followed by the normal death path with a magic source
     */
    private static void incinerateVampire(ServerPlayer player) {
        // Outside a ServerLevel this returns without effects and without killing.
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;

        // Particle burst around the body
        Vec3 pos = player.m_20182_();
        double h = player.m_20206_();

        serverLevel.m_8767_(ParticleTypes.f_123744_,
                pos.f_82479_, pos.f_82480_ + h * 0.5, pos.f_82481_, 60, 0.5, 0.5, 0.5, 0.12);
        serverLevel.m_8767_(ParticleTypes.f_123745_,
                pos.f_82479_, pos.f_82480_ + h * 0.5, pos.f_82481_, 30, 0.4, 0.4, 0.4, 0.08);
        serverLevel.m_8767_(ParticleTypes.f_123755_,
                pos.f_82479_, pos.f_82480_ + h, pos.f_82481_, 20, 0.4, 0.2, 0.4, 0.05);
        serverLevel.m_8767_(ParticleTypes.f_123783_,
                pos.f_82479_, pos.f_82480_ + h * 0.5, pos.f_82481_, 80, 0.6, 0.5, 0.6, 0.08);
        serverLevel.m_8767_(ParticleTypes.f_123799_,
                pos.f_82479_, pos.f_82480_ + h * 0.3, pos.f_82481_, 15, 0.3, 0.3, 0.3, 0.06);

        // Heavy dramatic sounds
        serverLevel.m_5594_(null, player.m_20183_(),
                SoundEvents.f_11703_, SoundSource.PLAYERS, 2.0f, 0.6f);
        serverLevel.m_5594_(null, player.m_20183_(),
                SoundEvents.f_11936_, SoundSource.PLAYERS, 2.0f, 0.5f);

        // Kill through setHealth + die() path
        player.m_21153_(0.0f);
        // Health is zeroed first, then the death path is entered directly rather than through
        // damage. So onLivingDamage and its cap are never consulted.
        player.m_6667_(
                serverLevel.m_269111_().m_269387_()
        );
    }

    // ── Stake type enum ───────────────────────────────────────────────────────
    private enum StakeType { NONE, NORMAL, WHITE_OAK, RED_OAK }

    private static StakeType getHeldStakeType(Player player) {
        // Only the main-hand item counts. An empty hand, an item with no registry key, or any
        // other item gives NONE.
        ItemStack main = player.m_21205_();
        if (main.m_41619_()) return StakeType.NONE;
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(main.m_41720_());
        if (key == null) return StakeType.NONE;
        if (key.equals(STAKE_ID))           return StakeType.NORMAL;
        if (key.equals(WHITE_OAK_STAKE_ID)) return StakeType.WHITE_OAK;
        if (key.equals(RED_OAK_STAKE_ID))   return StakeType.RED_OAK;
        return StakeType.NONE;
    }

    private static StakeType getRequiredStakeType(ServerPlayer player) {
        // Order matters. A tribrid also has original_vampire, so checking tribrid first keeps it
        // at red oak. Hybrid and original both need white oak, and the hybrid check does not
        // require original_vampire.
        if (isTribrid(player))                       return StakeType.RED_OAK;
        if (isHybrid(player))                        return StakeType.WHITE_OAK;
        if (hasOriginalVampireAdvancement(player))   return StakeType.WHITE_OAK;
        return StakeType.NORMAL;
    }

    /**
     * Woods rank NORMAL < WHITE_OAK < RED_OAK, and a stronger wood meets a weaker requirement.
     * NONE never meets any requirement.
     */
    private static boolean isStakeSufficient(StakeType held, StakeType required) {
        return switch (required) {
            case NORMAL   -> held == StakeType.NORMAL || held == StakeType.WHITE_OAK
                          || held == StakeType.RED_OAK;
            case WHITE_OAK -> held == StakeType.WHITE_OAK || held == StakeType.RED_OAK;
            case RED_OAK   -> held == StakeType.RED_OAK;
            default        -> false;
        };
    }

    private static void sendWrongStakeMessage(ServerPlayer victim,
                                              StakeType held, StakeType required) {
        // Any stake meets a NORMAL requirement, and NONE returns before this is called. So the
        // default text is never shown by the callers in this class.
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
        float max     = victim.m_21233_();
        // Only below half health; with a maximum of 20, current health must be under 10. The
        // effect lasts 60 ticks at amplifier 3.
        if (current < max * 0.5f) {
            victim.m_7292_(new MobEffectInstance(
                    MobEffects.f_19605_, 60, 3, false, false, false));
        }

        if (victim.m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 pos = victim.m_20182_();
            serverLevel.m_8767_(ParticleTypes.f_123750_,
                    pos.f_82479_, pos.f_82480_ + 1.2, pos.f_82481_, 6, 0.3, 0.2, 0.3, 0.05);
            serverLevel.m_8767_(ParticleTypes.f_123808_,
                    pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 10, 0.3, 0.3, 0.3, 0.05);
            serverLevel.m_5594_(null, victim.m_20183_(),
                    SoundEvents.f_12513_, SoundSource.PLAYERS, 0.8f, 1.4f);
        }
    }

    // ── Passive buffs ─────────────────────────────────────────────────────────

    private static void applyVampireBuffs(ServerPlayer player,
                                          int suppressLeft, int slowLeft, boolean isOriginal) {
        // Suppression takes precedence over slowing. While suppressed, the effect given the REGEN
        // amplifiers is removed at every refresh. After that the slow amplifier applies until the
        // slow timer ends, and then the full one.
        if (isOriginal) {
            // Original vampire — always Strength 3, Speed 3
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_,
                    BUFF_DURATION_TICKS, ORIG_STRENGTH_AMPLIFIER, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_,
                    BUFF_DURATION_TICKS, ORIG_RESIST_AMPLIFIER,   false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_,
                    BUFF_DURATION_TICKS, ORIG_SPEED_AMPLIFIER,    false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_,
                    BUFF_DURATION_TICKS, ORIG_JUMP_AMPLIFIER,     false, false, true));
            if (suppressLeft > 0) {
                player.m_21195_(MobEffects.f_19605_);
            } else if (slowLeft > 0) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_,
                        BUFF_DURATION_TICKS, ORIG_REGEN_SLOW_AMPLIFIER, false, false, true));
            } else {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_,
                        BUFF_DURATION_TICKS, 4, false, false, true));
            }
        } else {
            // Normal vampire — Strength, Resistance, Speed and Jump at level 1
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_,
                    BUFF_DURATION_TICKS, STRENGTH_AMPLIFIER, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_,
                    BUFF_DURATION_TICKS, RESIST_AMPLIFIER,   false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_,
                    BUFF_DURATION_TICKS, SPEED_AMPLIFIER,    false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_,
                    BUFF_DURATION_TICKS, JUMP_AMPLIFIER,     false, false, true));
            // Same order as for originals, with the lower normal amplifiers.
            if (suppressLeft > 0) {
                player.m_21195_(MobEffects.f_19605_);
            } else if (slowLeft > 0) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_,
                        BUFF_DURATION_TICKS, REGEN_SLOW_AMPLIFIER, false, false, true));
            } else {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_,
                        BUFF_DURATION_TICKS, 2, false, false, true));
            }
        }
    }

    // ── Sun / burn damage ─────────────────────────────────────────────────────

    // Damage per burn tick, by tier
    private static final float[] SUN_DAMAGE_TIERS  = { 1.5f, 2.5f, 3.5f, 5.0f };
    /**
     * With 20 ticks per step, one burn step is one second of exposure at 20 ticks per second.
     */
    private static final int   SUN_TICK_INTERVAL   = 20;   // ticks between burn ticks
    // escalation timing (seconds → tier index): 0s tier0, 4s tier1, 8s tier2, 13s tier3+
    private static final int[] SUN_TIER_SECONDS    = { 0, 4, 8, 13 };

    /**
     * Applies escalating sun damage based on how long the player has been
     * continuously burning. Particles intensify alongside damage tiers.
     */
    private static void burnInSun(ServerPlayer player, int burnSeconds) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;

        // Determine current damage tier based on burn duration
        int tier = 0;
        // Scans from the highest tier down and takes the first threshold reached. burnSeconds is
        // at least 1 and SUN_TIER_SECONDS starts at 0, so a tier is always found. Calls 1–3 give
        // tier 0 (1.5 damage), 4–7 tier 1 (2.5), 8–12 tier 2 (3.5), and 13 on tier 3 (5.0).
        for (int i = SUN_TIER_SECONDS.length - 1; i >= 0; i--) {
            if (burnSeconds >= SUN_TIER_SECONDS[i]) { tier = i; break; }
        }

        // SUN_DAMAGE_TIERS must keep the same length as SUN_TIER_SECONDS, or this index can run
        // past the damage table.
        float damage      = SUN_DAMAGE_TIERS[tier];
        // Raised only for the one damage call, so onLivingDamage returns early. Sun damage skips
        // the fire rules, the hit tracking and the 0.5 HP cap, so it can kill.
        applyingSunDamage = true;
        try {
            player.m_6469_(player.m_9236_().m_269111_().m_269387_(), damage);
        } finally {
            applyingSunDamage = false;
        }

        Vec3 pos = player.m_20182_();
        double w = player.m_20205_();
        double h = player.m_20206_();
        RandomSource rng = player.m_217043_();

        // ── Tier 0 — warning ──────────────────────────────────────────────────
        if (tier == 0) {
            for (int i = 0; i < 4; i++) {
                double ox = (rng.m_188500_() - 0.5) * w;
                double oy = rng.m_188500_() * h;
                double oz = (rng.m_188500_() - 0.5) * w;
                serverLevel.m_8767_(ParticleTypes.f_123762_,
                        pos.f_82479_ + ox, pos.f_82480_ + oy, pos.f_82481_ + oz,
                        1, 0.0, 0.02, 0.0, 0.01);
                serverLevel.m_8767_(ParticleTypes.f_123744_,
                        pos.f_82479_ + ox, pos.f_82480_ + oy, pos.f_82481_ + oz,
                        1, 0.0, 0.0, 0.0, 0.01);
            }
            player.m_5661_(
                    Component.m_237113_("§6⚠ The sun scorches you... §eseeking shade may save you."),
                    true);

        // ── Tier 1 — more particles, crackling sound ──────────────────────────
        } else if (tier == 1) {
            for (int i = 0; i < 10; i++) {
                double ox = (rng.m_188500_() - 0.5) * w;
                double oy = rng.m_188500_() * h;
                double oz = (rng.m_188500_() - 0.5) * w;
                serverLevel.m_8767_(ParticleTypes.f_123744_,
                        pos.f_82479_ + ox, pos.f_82480_ + oy, pos.f_82481_ + oz,
                        1, 0.0, 0.03, 0.0, 0.02);
                serverLevel.m_8767_(ParticleTypes.f_123755_,
                        pos.f_82479_ + ox, pos.f_82480_ + oy + 0.3, pos.f_82481_ + oz,
                        1, 0.05, 0.05, 0.05, 0.01);
            }
            serverLevel.m_8767_(ParticleTypes.f_123744_,
                    pos.f_82479_, pos.f_82480_ + h, pos.f_82481_,
                    6, 0.2, 0.1, 0.2, 0.04);
            serverLevel.m_5594_(null, player.m_20183_(),
                    SoundEvents.f_11936_, SoundSource.PLAYERS, 0.6f, 1.2f);
            player.m_5661_(
                    Component.m_237113_("§c⚠ You are burning! §4Find shade or you will die!"),
                    true);

        // ── Tier 2 — burning alive ────────────────────────────────────────────
        } else if (tier == 2) {
            for (int i = 0; i < 20; i++) {
                double ox = (rng.m_188500_() - 0.5) * w * 1.2;
                double oy = rng.m_188500_() * h * 1.2;
                double oz = (rng.m_188500_() - 0.5) * w * 1.2;
                serverLevel.m_8767_(ParticleTypes.f_123744_,
                        pos.f_82479_ + ox, pos.f_82480_ + oy, pos.f_82481_ + oz,
                        1, 0.0, 0.04, 0.0, 0.03);
                serverLevel.m_8767_(ParticleTypes.f_123755_,
                        pos.f_82479_ + ox, pos.f_82480_ + oy, pos.f_82481_ + oz,
                        1, 0.05, 0.05, 0.05, 0.02);
            }
            serverLevel.m_8767_(ParticleTypes.f_123777_,
                    pos.f_82479_, pos.f_82480_ + h * 0.5, pos.f_82481_,
                    4, 0.3, 0.2, 0.3, 0.02);
            serverLevel.m_8767_(ParticleTypes.f_123745_,
                    pos.f_82479_, pos.f_82480_ + h * 0.3, pos.f_82481_,
                    5, 0.3, 0.3, 0.3, 0.03);
            serverLevel.m_5594_(null, player.m_20183_(),
                    SoundEvents.f_11936_, SoundSource.PLAYERS, 1.0f, 0.9f);
            serverLevel.m_5594_(null, player.m_20183_(),
                    SoundEvents.f_12323_, SoundSource.PLAYERS, 0.8f, 0.8f);
            player.m_5661_(
                    Component.m_237113_("§4§l⚠ THE SUN IS CONSUMING YOU! §cGet to shade NOW!"),
                    true);
            // Debuff as you burn
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 1, false, false, false));

        // ── Tier 3 — immolation ───────────────────────────────────────────────
        } else {
            for (int i = 0; i < 35; i++) {
                double ox = (rng.m_188500_() - 0.5) * w * 1.5;
                double oy = rng.m_188500_() * h * 1.5;
                double oz = (rng.m_188500_() - 0.5) * w * 1.5;
                serverLevel.m_8767_(ParticleTypes.f_123744_,
                        pos.f_82479_ + ox, pos.f_82480_ + oy, pos.f_82481_ + oz,
                        1, 0.0, 0.06, 0.0, 0.04);
                serverLevel.m_8767_(ParticleTypes.f_123755_,
                        pos.f_82479_ + ox, pos.f_82480_ + oy, pos.f_82481_ + oz,
                        1, 0.1, 0.05, 0.1, 0.02);
            }
            serverLevel.m_8767_(ParticleTypes.f_123745_,
                    pos.f_82479_, pos.f_82480_ + h * 0.5, pos.f_82481_,
                    12, 0.4, 0.4, 0.4, 0.05);
            serverLevel.m_8767_(ParticleTypes.f_123799_,
                    pos.f_82479_, pos.f_82480_ + h * 0.5, pos.f_82481_,
                    8, 0.3, 0.3, 0.3, 0.04);
            serverLevel.m_8767_(ParticleTypes.f_123777_,
                    pos.f_82479_, pos.f_82480_ + h, pos.f_82481_,
                    8, 0.4, 0.2, 0.4, 0.03);
            serverLevel.m_5594_(null, player.m_20183_(),
                    SoundEvents.f_11936_, SoundSource.PLAYERS, 1.5f, 0.7f);
            serverLevel.m_5594_(null, player.m_20183_(),
                    SoundEvents.f_11702_, SoundSource.PLAYERS, 1.0f, 0.6f);
            // Debuffs at full immolation
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 2, false, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 60, 0, false, false, false));
            player.m_213846_(Component.m_237113_(
                    "§4§l✦ You are burning alive. §cThe sun will not stop. ✧"));
            player.m_5661_(
                    Component.m_237113_("§4§l☀ IMMOLATION — FIND SHADE OR DIE ☀"),
                    true);
        }

        // From tier 1 on, set the player on fire briefly
        if (tier > 0) {
            player.m_20254_(2);
        }
    }

    // ── Minimum-HP cap ────────────────────────────────────────────────────────

    /**
     * Applies the minimum-HP cap: if this damage event would reduce the player
     * to 0 or below, the damage is lowered so their remaining health is
     * MIN_HEALTH_AFTER_SAVE (0.5 HP) instead.
     */
    private static void applyDeathClamp(LivingDamageEvent event, ServerPlayer player) {
        // Example: 3 HP and 7 damage sets the amount to 2.5, leaving 0.5 HP. A hit exactly equal
        // to health is caught too, since a result of 0 counts. At or below 0.5 HP the amount
        // becomes 0, so such hits do nothing. Math.max keeps the amount from going negative.
        float hp     = player.m_21223_();
        float dmg    = event.getAmount();
        float result = hp - dmg;

        if (result <= 0.0f) {
            // This hit would kill — reduce damage so health lands at 0.5 HP
            event.setAmount(Math.max(hp - MIN_HEALTH_AFTER_SAVE, 0.0f));
        }
    }

    private static boolean isExposedToSun(ServerPlayer player) {
        Level level = player.m_9236_();
        if (!level.m_46461_()) return false;
        if (level.m_46470_()) return false;

        // Every check must pass: daytime, full sky light of 15 at the block above the player's
        // position, and the remaining level tests. The first failing one counts as shade.
        BlockPos head = player.m_20183_().m_7494_();
        if (level.m_45517_(LightLayer.SKY, head) < 15) return false;
        if (!level.m_45527_(head)) return false;
        if (level.m_46758_(head)) return false;
        return true;
    }

    // ── Daylight ring check ───────────────────────────────────────────────────

    /**
     * Returns true if the vampire holds a Daylight Ring in the offhand or wears
     * one in accessory slot 2 or 3, and that ring is not suppressed by
     * CandleRitualSystem. A suppressed ring gives no sun protection.
     */
    private static boolean hasDaylightRing(ServerPlayer player) {
        // Offhand
        ItemStack offhand = player.m_6844_(EquipmentSlot.OFFHAND);
        // An offhand ring counts unless CandleRitualSystem suppresses it. Suppression is only
        // checked on a ServerLevel; anywhere else the ring counts as is.
        if (!offhand.m_41619_() && DAYLIGHT_RING_ID.equals(
                ForgeRegistries.ITEMS.getKey(offhand.m_41720_()))) {
            if (!(player.m_9236_() instanceof ServerLevel serverLevel)
                    || !CandleRitualSystem.isRingSuppressed(offhand, serverLevel)) {
                return true;
            }
        }
        // Accessory slots 2 and 3 in VampireAccessories
        ItemStack ringL = VampireAccessories.getItem(player, 2);
        ItemStack ringR = VampireAccessories.getItem(player, 3);
        // Each accessory ring is checked on its own, so a suppressed ring in one slot does not
        // cancel a working one in the other.
        for (ItemStack ring : new ItemStack[]{ ringL, ringR }) {
            if (!ring.m_41619_() && DAYLIGHT_RING_ID.equals(
                    ForgeRegistries.ITEMS.getKey(ring.m_41720_()))) {
                if (!(player.m_9236_() instanceof ServerLevel serverLevel)
                        || !CandleRitualSystem.isRingSuppressed(ring, serverLevel)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ── Advancement helpers ───────────────────────────────────────────────────

    private static boolean hasVampireAdvancement(ServerPlayer player) {
        // If the advancement is not loaded, this returns false and every handler here treats the
        // player as not a vampire.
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

    private static boolean isHybrid(ServerPlayer player) {
        return hasVampireAdvancement(player)
            && hasAdvancement(player, LYCANTHROPY_ADV)
            && hasAdvancement(player, HYBRID_ADV);
    }

    private static boolean isTribrid(ServerPlayer player) {
        // A tribrid does not need the hybrid advancement. It needs original_vampire, lycanthropy,
        // natures_reject and bloodline_knowledge on top of vampire_base.
        return hasVampireAdvancement(player)
            && hasOriginalVampireAdvancement(player)
            && hasAdvancement(player, LYCANTHROPY_ADV)
            && hasAdvancement(player, NATURES_REJECT_ADV)
            && hasAdvancement(player, BLOODLINE_KNOWLEDGE_ADV);
    }

    private static boolean isPhysicalHit(String msgId) {
        // Any id not listed counts as physical, including ids from other mods. Fire, lava and fall
        // ids never reach this call, since onLivingDamage returns before it for them.
        return switch (msgId) {
            case "inFire","onFire","lava","drown","starve","fall","flyIntoWall",
                 "magic","wither","cramming","dryout","freeze","lightningBolt",
                 "outOfWorld","genericKill" -> false;
            default -> true;
        };
    }
}
