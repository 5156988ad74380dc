package net.mcreator.vampire.procedures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Auto Rapid Attack
 *
 * ── What this does ────────────────────────────────────────────────────────────
 *  Activates when the ability key fires.
 *  Scans for up to 8 entities within a forward-facing cone.
 *  The player dashes toward each target in sequence, hitting it on arrival
 *  (after TICKS_PER_DASH ticks) before moving to the next.
 *
 * ── File structure guide ──────────────────────────────────────────────────────
 *  1. CONFIGURABLE VALUES ........ all tunable constants in one place
 *  2. STATE FIELDS ............... server-side state maps
 *  3. ENTRY POINT ................ onAbilityKeyPressed()
 *  4. TICK HANDLER ............... onPlayerTick() — called every server tick
 *  5. ATTACK LOGIC ............... tickAttacking() — per-tick dash + hit logic
 *  6. DAMAGE HELPERS ............. applyHit() — deals damage + knockback
 *  7. STATE HELPERS .............. endAbility()
 *  8. UTILITY .................... particles, entity lookup, advancement checks
 * ─────────────────────────────────────────────────────────────────────────────
 */
@Mod.EventBusSubscriber(modid = "vampire")
public class VampireRapidAttackSystem {

// ═══════════════════════════════════════════════════════════════════════════════
// 1. CONFIGURABLE VALUES  ← scroll here to tweak any number
// ═══════════════════════════════════════════════════════════════════════════════

    // ── Targeting ─────────────────────────────────────────────────────────────
    private static final double SCAN_RADIUS_BASE     = 5.0;   // blocks
    /**
     * This value also sets FIND_ENTITY_RADIUS (8 + 5 = 13 blocks), so raising it widens the
     * per-tick target lookup as well.
     */
    private static final double SCAN_RADIUS_UP       = 8.0;   // with the original vampire advancement

    // ── Damage ────────────────────────────────────────────────────────────────
    private static final float  HIT_DAMAGE_BASE      = 4.0F;   // 2.0 hearts
    private static final float  HIT_DAMAGE_UP        = 8.0F;   // 4.0 hearts

    // ── Knockback ─────────────────────────────────────────────────────────────
    // strength = horizontal scale applied to the push direction vector
    // up       = vertical velocity given to the target
    private static final double KNOCKBACK_STRENGTH_BASE = 2.5;
    private static final double KNOCKBACK_STRENGTH_UP   = 4.5;
    private static final double KNOCKBACK_UP_BASE       = 0.4;
    private static final double KNOCKBACK_UP_UP         = 0.6;

    // ── Dash ──────────────────────────────────────────────────────────────────
    private static final double FOV_HALF_DEGREES = 60.0;  // half of the 120° cone
    private static final double MAX_Y_DIFF       = 3.0;   // max vertical distance between player and target
    /**
     * Each target takes TICKS_PER_DASH ticks, so a full queue of 8 lasts at least 64 ticks (3.2 s
     * at 20 ticks/s). A target that can't be resolved costs one extra tick with no movement.
     */
    private static final int    TICKS_PER_DASH   = 8;     // ticks spent flying toward each target
    private static final int    DASH_SPEED_AMP   = 9;     // Speed amplifier (9 = Speed 10)

    // ── Limits ────────────────────────────────────────────────────────────────
    private static final int    MAX_TARGETS      = 8;

    // ── Finding targets ───────────────────────────────────────────────────────
    private static final double FIND_ENTITY_RADIUS = SCAN_RADIUS_UP + 5;

// ═══════════════════════════════════════════════════════════════════════════════
// 2. STATE FIELDS  (server-side, keyed by player UUID)
// ═══════════════════════════════════════════════════════════════════════════════

    /** Phase the system is in for a given player. */
    public enum Phase { IDLE, ATTACKING }

    /**
     * A player with no entry reads as IDLE. endAbility writes IDLE rather than removing the key.
     */
    private static final Map<UUID, Phase> phase = new HashMap<>();

    /** Tick counter — increments each tick while attacking, resets per target. */
    private static final Map<UUID, Integer> timer = new HashMap<>();

    /** Ordered list of target UUIDs built when the ability activates. */
    private static final Map<UUID, List<UUID>> targetQueue = new HashMap<>();

    /** Index into targetQueue of the currently active target. */
    private static final Map<UUID, Integer> targetIndex = new HashMap<>();

    /** Speed effect the player already had when the ability activated. */
    private static final Map<UUID, MobEffectInstance> savedSpeed = new HashMap<>();

    /** Player tick count when the ability activated. */
    private static final Map<UUID, Integer> startTick = new HashMap<>();

// ── Advancement IDs ────────────────────────────────────────────────────────────
    private static final ResourceLocation VAMPIRE_ADVANCEMENT =
            new ResourceLocation("vampire", "vampire_base");
    private static final ResourceLocation ORIGINAL_VAMPIRE_ADVANCEMENT =
            new ResourceLocation("vampire", "original_vampire");

    private static final ResourceLocation VAMPIRE_RUN_PARTICLE =
            new ResourceLocation("vampire", "vampire_run");


// ═══════════════════════════════════════════════════════════════════════════════
// 3. ENTRY POINT
//    Called when the ability key is pressed.
//    Scans the cone, sorts targets by distance, and activates the system.
//    If no valid targets are found the call is silently ignored.
// ═══════════════════════════════════════════════════════════════════════════════

    public static void onAbilityKeyPressed(ServerPlayer player, Vec3 clientLook) {
        UUID id = player.m_20148_();

        // Ignore if already active.
        if (phase.getOrDefault(id, Phase.IDLE) != Phase.IDLE) return;
        if (!hasVampireAdvancement(player)) return;

        double scanRadius = hasOriginalVampireAdvancement(player) ? SCAN_RADIUS_UP : SCAN_RADIUS_BASE;

        // Flatten a copy of the client look to the horizontal plane.
        Vec3 flatLook = new Vec3(clientLook.f_82479_, 0, clientLook.f_82481_).m_82541_();
        // cos(60°) = 0.5. The dot product of two horizontal unit vectors is at least 0.5 only
        // within 60° either side of the look direction, giving the 120° cone.
        double cosHalfFov = Math.cos(Math.toRadians(FOV_HALF_DEGREES));
        double playerY    = player.m_20182_().f_82480_;

        // The candidate area is a box, not a sphere, and no distance check follows. Horizontally
        // the corners reach radius × √2, which is about 7.1 blocks at radius 5.
        List<LivingEntity> nearby = player.m_9236_().m_6443_(
                LivingEntity.class,
                new AABB(player.m_20182_(), player.m_20182_()).m_82400_(scanRadius),
                e -> {
                    // The player would always pass the cone test against itself, so it is excluded
                    // here.
                    if (e == player || !e.m_6084_()) return false;
                    // Y filter — ignore anything more than MAX_Y_DIFF blocks above or below the player
                    double yDiff = Math.abs(e.m_20182_().f_82480_ - playerY);
                    // Compares feet heights. This is tighter than the box, which extends
                    // scanRadius above and below.
                    if (yDiff > MAX_Y_DIFF) return false;
                    // FOV — horizontal cone check
                    Vec3 toEntity = new Vec3(
                            e.m_20182_().f_82479_ - player.m_20182_().f_82479_, 0,
                            e.m_20182_().f_82481_ - player.m_20182_().f_82481_).m_82541_();
                    double dot = flatLook.m_82526_(toEntity);
                    return dot >= cosHalfFov;
                });

        // Returning here writes no state at all, so the phase stays IDLE and no Speed effect is
        // touched.
        if (nearby.isEmpty()) return;

        // Sort closest → furthest.
        nearby.sort(Comparator.comparingDouble(e -> e.m_20280_(player)));
        // Only the 8 closest are kept. Any further candidates are dropped, not queued for later.
        int count = Math.min(nearby.size(), MAX_TARGETS);

        List<UUID> queue = new ArrayList<>();
        // UUIDs are stored instead of entity references so that each tick re-resolves the target.
        // A target that is gone or dead is then skipped, not hit.
        for (int i = 0; i < count; i++) queue.add(nearby.get(i).m_20148_());

        targetQueue.put(id, queue);
        targetIndex.put(id, 0);
        timer.put(id, 0);
        // Copied before the dash replaces it with Speed 10, so endAbility can restore it
        // afterwards.
        MobEffectInstance existing = player.m_21124_(MobEffects.f_19596_);
        if (existing != null) savedSpeed.put(id, new MobEffectInstance(existing));
        else savedSpeed.remove(id);
        // Used by endAbility to subtract the elapsed dash time from the saved effect's duration.
        startTick.put(id, player.f_19797_);
        // Set last, after every map is filled, so the tick handler never sees ATTACKING with a
        // missing queue.
        phase.put(id, Phase.ATTACKING);
    }


// ═══════════════════════════════════════════════════════════════════════════════
// 4. TICK HANDLER
//    Subscribed to Forge's PlayerTickEvent.
//    Skips client ticks and players without the required advancement.
//    Dispatches to the appropriate phase logic each server tick.
// ═══════════════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs only in the END phase so the dash advances once per tick, not twice.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().m_5776_()) return;
        if (!(player instanceof ServerPlayer sp)) return;
        // If the advancement is lost mid-dash, the state is kept but frozen. The dash resumes if
        // the advancement returns.
        if (!hasVampireAdvancement(sp)) return;

        UUID id = sp.m_20148_();

        if (phase.getOrDefault(id, Phase.IDLE) != Phase.ATTACKING) return;
        tickAttacking(sp, id);
    }


// ═══════════════════════════════════════════════════════════════════════════════
// 5. ATTACK LOGIC
//    Runs every tick while Phase == ATTACKING.
//    Applies Speed 10 each tick, steers the player toward the current target,
//    counts up to TICKS_PER_DASH, then delegates to applyHit().
//    Skips dead / out-of-range targets and advances to the next automatically.
// ═══════════════════════════════════════════════════════════════════════════════

    private static void tickAttacking(ServerPlayer player, UUID id) {
        // The empty default means a missing queue ends the ability on the first tick.
        List<UUID> queue = targetQueue.getOrDefault(id, Collections.emptyList());
        int idx = targetIndex.getOrDefault(id, 0);

        // All targets processed — end.
        if (idx >= queue.size()) { endAbility(player, id); return; }

        // Resolve entity. Null / dead → skip to next.
        UUID targetId = queue.get(idx);
        LivingEntity target = findEntity(player, targetId);

        // Skipping doesn't move the player or refresh Speed this tick.
        if (target == null || !target.m_6084_()) {
            targetIndex.put(id, idx + 1);
            timer.put(id, 0);
            return; // the next tick handles the following target or ends the ability
        }

        // merge returns the new count, so the first tick on a target gives t = 1 and the hit lands
        // on tick 8.
        int t = timer.merge(id, 1, Integer::sum);

        // Keep Speed active (duration 10 ticks = refreshed every tick, invisible + no particles).
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 10, DASH_SPEED_AMP, false, false, false));

        // Steering: override horizontal velocity so the player always moves toward the target,
        // regardless of where they are looking.
        // Y is preserved — gravity and jumping still apply normally.
        // If the target is more than 0.5 blocks higher, the upward motion is raised
        // to at least 0.25 so the player can climb toward it.
        Vec3 toTarget = new Vec3(
                target.m_20182_().f_82479_ - player.m_20182_().f_82479_, 0,
                target.m_20182_().f_82481_ - player.m_20182_().f_82481_).m_82541_().m_82490_(1.6);
        // Horizontal speed is fixed at 1.6 blocks per tick, independent of the Speed effect. Over
        // 8 ticks that covers up to 12.8 blocks.
        double yMotion = player.m_20184_().f_82480_;
        double yDiff = target.m_20182_().f_82480_ - player.m_20182_().f_82480_;
        if (yDiff > 0.5) {
            yMotion = Math.max(yMotion, 0.25);
        }
        player.m_20334_(toTarget.f_82479_, yMotion, toTarget.f_82481_);
        player.f_19864_ = true;

        spawnTrailParticles(player);

        // Arrived — hit and move to next.
        if (t >= TICKS_PER_DASH) {
            // Checked again at each hit. Damage and knockback follow the advancement state at hit
            // time, not at activation.
            boolean upgraded = hasOriginalVampireAdvancement(player);
            applyHit(player, target, upgraded);
            spawnStrikeParticles(player, target);
            targetIndex.put(id, idx + 1);
            timer.put(id, 0);
        }
    }


// ═══════════════════════════════════════════════════════════════════════════════
// 6. DAMAGE HELPERS
// ═══════════════════════════════════════════════════════════════════════════════

    /** Deals the hit damage and knockback; stronger when upgraded. */
    private static void applyHit(ServerPlayer attacker, LivingEntity target, boolean upgraded) {
        float  damage   = upgraded ? HIT_DAMAGE_UP       : HIT_DAMAGE_BASE;
        double kbStrength = upgraded ? KNOCKBACK_STRENGTH_UP : KNOCKBACK_STRENGTH_BASE;
        double kbUp      = upgraded ? KNOCKBACK_UP_UP       : KNOCKBACK_UP_BASE;

        // Deal damage with a damage source attributed to the attacker.
        DamageSource src = attacker.m_9236_().m_269111_().m_269075_(attacker);
        target.m_6469_(src, damage);

        // Knockback: horizontal direction outward from the attacker, plus an upward push.
        Vec3 dir = target.m_20182_().m_82546_(attacker.m_20182_()).m_82541_();
        // Replaces the target's velocity outright rather than adding to it. The upward part is
        // always kbUp.
        target.m_20334_(dir.f_82479_ * kbStrength, kbUp, dir.f_82481_ * kbStrength);
        target.f_19864_ = true;
    }


// ═══════════════════════════════════════════════════════════════════════════════
// 7. STATE HELPERS
// ═══════════════════════════════════════════════════════════════════════════════

    /** Clears all state. Called when all targets have been processed. */
    private static void endAbility(ServerPlayer player, UUID id) {
        // Must run before the saved effect is re-added. Otherwise this removal would strip the
        // restored effect too.
        player.m_21195_(MobEffects.f_19596_);
        MobEffectInstance saved = savedSpeed.remove(id);
        Integer start = startTick.remove(id);
        if (saved != null && start != null) {
            boolean infinite = saved.m_267577_();
            // Example: Speed saved with 200 ticks left and a dash lasting 70 ticks leaves 130. An
            // infinite effect keeps its stored duration unchanged.
            int remaining = infinite ? saved.m_19557_() : saved.m_19557_() - (player.f_19797_ - start);
            // A saved effect that would have run out during the dash is not restored.
            if (infinite || remaining > 0) {
                player.m_7292_(new MobEffectInstance(saved.m_19544_(), remaining, saved.m_19564_(),
                        saved.m_19571_(), saved.m_19572_(), saved.m_19575_()));
            }
        }
        // savedSpeed and startTick were already removed above. The phase key stays, set to IDLE.
        phase.put(id, Phase.IDLE);
        timer.put(id, 0);
        targetQueue.remove(id);
        targetIndex.remove(id);
    }


// ═══════════════════════════════════════════════════════════════════════════════
// 8. UTILITY
// ═══════════════════════════════════════════════════════════════════════════════

    /** Spawns trail particles behind the player as they move. */
    private static void spawnTrailParticles(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        Vec3 pos = player.m_20182_().m_82520_(0, player.m_20206_() * 0.5, 0);
        Vec3 delta = player.m_20184_();
        // The trail point sits twice the current velocity behind the player, about 3.2 blocks at
        // the dash speed of 1.6.
        double tx = pos.f_82479_ - delta.f_82479_ * 2.0;
        double ty = pos.f_82480_;
        double tz = pos.f_82481_ - delta.f_82481_ * 2.0;

        // Vanilla soul trail
        for (int i = 0; i < 6; i++) {
            double ox = (player.m_217043_().m_188500_() - 0.5) * 0.3;
            double oy = player.m_217043_().m_188500_() * player.m_20206_();
            double oz = (player.m_217043_().m_188500_() - 0.5) * 0.3;
            level.m_8767_(ParticleTypes.f_123765_, tx + ox, ty + oy, tz + oz, 0,
                    (player.m_217043_().m_188500_() - 0.5) * 0.03, 0.01,
                    (player.m_217043_().m_188500_() - 0.5) * 0.03, 0.005);
        }

        // Custom registered particle — silently skipped if not present.
        try {
            var raw = ForgeRegistries.PARTICLE_TYPES.getValue(VAMPIRE_RUN_PARTICLE);
            // This return ends the whole method, so any step added after this block would also be
            // skipped when the particle is absent.
            if (!(raw instanceof SimpleParticleType type)) return;
            for (int i = 0; i < 4; i++) {
                level.m_8767_(type,
                        tx + (player.m_217043_().m_188500_() - 0.5) * 0.2,
                        ty + player.m_217043_().m_188500_() * player.m_20206_(),
                        tz + (player.m_217043_().m_188500_() - 0.5) * 0.2,
                        0, 0, 0, 0, 0.01);
            }
        } catch (Exception ignored) {}
    }

    /** Burst particles centred on the target when a hit lands. */
    private static void spawnStrikeParticles(ServerPlayer player, LivingEntity target) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        Vec3 centre = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);

        // Vanilla soul splash (always visible)
        for (int i = 0; i < 14; i++) {
            double theta = player.m_217043_().m_188500_() * Math.PI * 2;
            double spd   = 0.2 + player.m_217043_().m_188500_() * 0.4;
            level.m_8767_(ParticleTypes.f_123765_, centre.f_82479_, centre.f_82480_, centre.f_82481_, 0,
                    Math.cos(theta) * spd, 0.1, Math.sin(theta) * spd, spd);
        }

        // Custom particle — silently skipped if not present.
        try {
            var raw = ForgeRegistries.PARTICLE_TYPES.getValue(VAMPIRE_RUN_PARTICLE);
            // As in the trail method, this return skips everything after the try block too.
            if (!(raw instanceof SimpleParticleType type)) return;
            for (int i = 0; i < 10; i++) {
                double theta = player.m_217043_().m_188500_() * Math.PI * 2;
                double spd   = 0.3 + player.m_217043_().m_188500_() * 0.3;
                level.m_8767_(type, centre.f_82479_, centre.f_82480_, centre.f_82481_, 0,
                        Math.cos(theta) * spd, 0.1, Math.sin(theta) * spd, spd);
            }
        } catch (Exception ignored) {}
    }

    /** Resolves a UUID to a LivingEntity near the player, or null if gone. */
    private static LivingEntity findEntity(ServerPlayer player, UUID targetId) {
        // The search box is centred on the player, not the target. A target pushed or moved more
        // than 13 blocks away on any axis resolves to null and is skipped.
        if (!(player.m_9236_() instanceof ServerLevel level)) return null;
        return level.m_6443_(LivingEntity.class,
                new AABB(player.m_20182_(), player.m_20182_()).m_82400_(FIND_ENTITY_RADIUS),
                e -> e.m_20148_().equals(targetId))
                .stream().findFirst().orElse(null);
    }

    // ── Advancement checks ────────────────────────────────────────────────────
    private static boolean hasVampireAdvancement(ServerPlayer player) {
        // If the advancement isn't loaded, this is false for everyone, which disables both
        // activation and ticking.
        Advancement adv = player.m_20194_().m_129889_().m_136041_(VAMPIRE_ADVANCEMENT);
        if (adv == null) return false;
        return player.m_8960_().m_135996_(adv).m_8193_();
    }

    private static boolean hasOriginalVampireAdvancement(ServerPlayer player) {
        Advancement adv = player.m_20194_().m_129889_().m_136041_(ORIGINAL_VAMPIRE_ADVANCEMENT);
        if (adv == null) return false;
        return player.m_8960_().m_135996_(adv).m_8193_();
    }

} // end VampireRapidAttackSystem
