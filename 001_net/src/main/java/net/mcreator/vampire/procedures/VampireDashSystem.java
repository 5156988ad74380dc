/*
 * Runs a per-player vampire dash as a server-side state machine that moves IDLE → DISPERSING →
 * DASHING → REAPPEARING → IDLE. Key press and release calls from outside start and stop it, and
 * each END-phase player tick advances it, applying effects and spawning particles. All state lives
 * in five static maps keyed by player UUID and shared across every player. Fire damage is
 * cancelled during any non-idle phase, while other damage during dispersing or dashing interrupts
 * the dash and starts a cooldown. Holders of original_vampire get higher amplifiers and a shorter
 * cooldown.
 */
package net.mcreator.vampire.procedures;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class VampireDashSystem {

    // ── Phase durations (server ticks) ─────────────────────────────────────────
    private static final int DISPERSE_TICKS = 4;
    private static final int MAX_DASH_TICKS = 200;
    private static final int REAPPEAR_TICKS = 12;

    // ── Cooldown values (server ticks) ─────────────────────────────────────────
    /** vampire_base: 400 ticks */
    private static final int COOLDOWN_BASE_VAMPIRE = 400;
    /** original_vampire: 200 ticks */
    private static final int COOLDOWN_ORIGINAL_VAMPIRE = 200;

    // ── Effect durations and amplifiers ────────────────────────────────────────
    private static final int DASH_SPEED_AMPLIFIER = 9;
    private static final int DASH_JUMP_AMPLIFIER = 1;
    /**
     * Each effect lasts 10 ticks but is renewed every tick while dashing, so it never lapses
     * mid-dash.
     */
    private static final int DASH_EFFECT_TICK_DURATION = 10;

    // ── Original Vampire buffed effect values ──────────────────────────────────
    private static final int DASH_SPEED_AMPLIFIER_ORIGINAL = 14;
    private static final int DASH_JUMP_AMPLIFIER_ORIGINAL = 2;

    // ── Particle counts ────────────────────────────────────────────────────────
    private static final int DISPERSE_PARTICLES = 20;
    private static final int TRAIL_PARTICLES = 10;
    private static final int REAPPEAR_PARTICLES = 16;

    // ── Advancement IDs ────────────────────────────────────────────────────────
    private static final ResourceLocation VAMPIRE_ADVANCEMENT =
            new ResourceLocation("vampire", "vampire_base");
    private static final ResourceLocation ORIGINAL_VAMPIRE_ADVANCEMENT =
            new ResourceLocation("vampire", "original_vampire");

    // ── Custom particle ────────────────────────────────────────────────────────
    private static final ResourceLocation VAMPIRE_RUN_PARTICLE =
            new ResourceLocation("vampire", "vampire_run");

    // ── Enum phase ─────────────────────────────────────────────────────────────
    public enum DashPhase {
        IDLE, DISPERSING, DASHING, REAPPEARING
    }

    // ── Per-player state maps ──────────────────────────────────────────────────
    private static final Map<UUID, DashPhase> phase = new HashMap<>();
    private static final Map<UUID, Integer> timer = new HashMap<>();
    private static final Map<UUID, Boolean> keyHeld = new HashMap<>();
    private static final Map<UUID, Integer> cooldown = new HashMap<>();
    /**
     * Holds the value of player.m_150109_().f_35977_ captured at dash start; onPlayerTick forces
     * it back while the phase is not IDLE.
     */
    private static final Map<UUID, Integer> lockedSlot = new HashMap<>();

    // ══════════════════════════════════════════════════════════════════════════
    //  PUBLIC API
    // ══════════════════════════════════════════════════════════════════════════

    public static boolean isPlayerDashing(UUID id) {
        // A UUID with no entry counts as IDLE, so players who never dashed return false.
        DashPhase current = phase.getOrDefault(id, DashPhase.IDLE);
        return current == DashPhase.DISPERSING
                || current == DashPhase.DASHING
                || current == DashPhase.REAPPEARING;
    }

    /**
     * Resets the same state as interruptDash but sets no cooldown, so any existing cooldown is
     * kept as it is.
     */
    public static void cancelDashOnDeath(ServerPlayer player) {
        UUID id = player.m_20148_();
        player.m_21195_(MobEffects.f_19596_);
        player.m_21195_(MobEffects.f_19609_);
        player.m_21195_(MobEffects.f_19603_);
        phase.put(id, DashPhase.IDLE);
        timer.put(id, 0);
        keyHeld.put(id, false);
        lockedSlot.remove(id);
    }

    public static void onDashKeyPressed(ServerPlayer player) {
        UUID id = player.m_20148_();
        // The advancement check comes first, so players without vampire_base never enter any
        // phase.
        if (!hasVampireAdvancement(player)) return;
        if (cooldown.getOrDefault(id, 0) > 0) return;
        // Presses during a non-idle phase are ignored, so holding or repeating the key cannot
        // restart a dash.
        if (phase.getOrDefault(id, DashPhase.IDLE) == DashPhase.IDLE) {
            keyHeld.put(id, true);
            lockedSlot.put(id, player.m_150109_().f_35977_);
            phase.put(id, DashPhase.DISPERSING);
            timer.put(id, 0);
        }
    }

    public static void onDashKeyReleased(ServerPlayer player) {
        UUID id = player.m_20148_();
        keyHeld.put(id, false);
        // Releasing during DISPERSING changes only keyHeld; the first DASHING tick then sees it
        // false and goes straight to reappearing.
        if (phase.getOrDefault(id, DashPhase.IDLE) == DashPhase.DASHING) {
            beginReappear(player);
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  DAMAGE — fire immunity is decided by the damage source's message id
    // ══════════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onDamage(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        UUID id = sp.m_20148_();

        String msg = event.getSource().m_19385_();

        // Fire immunity during dash phases (inFire, onFire, lava)
        if (isPlayerDashing(id) && (msg.equals("inFire") || msg.equals("onFire") || msg.equals("lava"))) {
            event.setCanceled(true);
            return;
        }

        // Any other damage → interrupt dash
        DashPhase current = phase.getOrDefault(id, DashPhase.IDLE);
        // Non-fire damage during REAPPEARING is not interrupted, so the player finishes
        // reappearing normally with no cooldown.
        if (current == DashPhase.DASHING || current == DashPhase.DISPERSING) {
            interruptDash(sp);
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  TICK
    // ══════════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().m_5776_()) return;
        if (!(player instanceof ServerPlayer sp)) return;

        UUID id = sp.m_20148_();

        int cd = cooldown.getOrDefault(id, 0);
        // The cooldown counts down before the advancement check, so it keeps draining for players
        // who lack the advancement. For example, 400 reaches 0 after 400 ticks.
        if (cd > 0) cooldown.put(id, cd - 1);

        // Players without vampire_base return here, so their phase does not advance at all.
        if (!hasVampireAdvancement(sp)) return;

        DashPhase current = phase.getOrDefault(id, DashPhase.IDLE);

        if (current != DashPhase.IDLE) {
            Integer locked = lockedSlot.get(id);
            // Restoring the locked value every tick undoes any change made during the dash.
            if (locked != null && sp.m_150109_().f_35977_ != locked) {
                sp.m_150109_().f_35977_ = locked;
            }
        }

        switch (current) {
            case DISPERSING -> tickDispersing(sp, id);
            case DASHING    -> tickDashing(sp, id);
            case REAPPEARING -> tickReappearing(sp, id);
            default         -> { }
        }
    }

    // ── Dispersing ─────────────────────────────────────────────────────────────

    private static void tickDispersing(ServerPlayer player, UUID id) {
        // merge stores and returns the incremented count, so the first call sees 1 and the fourth
        // reaches DISPERSE_TICKS.
        int t = timer.merge(id, 1, Integer::sum);
        spawnDisperseParticles(player);
        if (t >= DISPERSE_TICKS) {
            phase.put(id, DashPhase.DASHING);
            timer.put(id, 0);
            // The 232-tick duration exceeds MAX_DASH_TICKS, and beginReappear or interruptDash
            // removes this effect first, so it never ends by itself during a dash.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 232, 0, false, false, false));
        }
    }

    // ── Dashing ────────────────────────────────────────────────────────────────

    private static void tickDashing(ServerPlayer player, UUID id) {
        int t = timer.merge(id, 1, Integer::sum);
        // The advancement is looked up on every dashing tick, so gaining or losing
        // original_vampire mid-dash changes the amplifier on the next tick.
        int    speedAmp = hasOriginalVampireAdvancement(player) ? DASH_SPEED_AMPLIFIER_ORIGINAL : DASH_SPEED_AMPLIFIER;
        int    jumpAmp  = hasOriginalVampireAdvancement(player) ? DASH_JUMP_AMPLIFIER_ORIGINAL  : DASH_JUMP_AMPLIFIER;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, DASH_EFFECT_TICK_DURATION, speedAmp, false, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, DASH_EFFECT_TICK_DURATION, jumpAmp,  false, false, false));
        spawnTrailParticles(player);
        // Ends the dash after 200 ticks, or on the first tick keyHeld is false, for example after
        // a release during dispersing or a reset by cancelDashOnDeath.
        if (t >= MAX_DASH_TICKS || !keyHeld.getOrDefault(id, false)) {
            beginReappear(player);
        }
    }

    // ── Reappearing ────────────────────────────────────────────────────────────

    private static void tickReappearing(ServerPlayer player, UUID id) {
        // Passing the current count lets the reappear particles rise with progress.
        int t = timer.merge(id, 1, Integer::sum);
        spawnReappearParticles(player, t);
        if (t >= REAPPEAR_TICKS) {
            // The same three effects were already removed in beginReappear; the final cleanup also
            // resets keyHeld and releases the slot lock.
            player.m_21195_(MobEffects.f_19596_);
            player.m_21195_(MobEffects.f_19609_);
            player.m_21195_(MobEffects.f_19603_);
            phase.put(id, DashPhase.IDLE);
            timer.put(id, 0);
            keyHeld.put(id, false);
            lockedSlot.remove(id);
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  HELPERS
    // ══════════════════════════════════════════════════════════════════════════

    private static void beginReappear(ServerPlayer player) {
        UUID id = player.m_20148_();
        phase.put(id, DashPhase.REAPPEARING);
        timer.put(id, 0);
        player.m_21195_(MobEffects.f_19596_);
        player.m_21195_(MobEffects.f_19609_);
        player.m_21195_(MobEffects.f_19603_);
    }

    private static void interruptDash(ServerPlayer player) {
        UUID id = player.m_20148_();
        player.m_21195_(MobEffects.f_19596_);
        player.m_21195_(MobEffects.f_19609_);
        player.m_21195_(MobEffects.f_19603_);
        phase.put(id, DashPhase.IDLE);
        timer.put(id, 0);
        keyHeld.put(id, false);
        lockedSlot.remove(id);
        // original_vampire players get a shorter cooldown
        int cd = hasOriginalVampireAdvancement(player) ? COOLDOWN_ORIGINAL_VAMPIRE : COOLDOWN_BASE_VAMPIRE;
        cooldown.put(id, cd);
    }

    // ── Particle effects ───────────────────────────────────────────────────────

    private static void spawnDisperseParticles(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        Vec3 centre = player.m_20182_()
                .m_82520_(0.0, player.m_20206_() / 2.0, 0.0);
        for (int i = 0; i < DISPERSE_PARTICLES; i++) {
            // theta is an angle in [0, 2π) and phi in [0, π), which together give a random
            // direction on a sphere. The three velocity components below are that unit direction
            // scaled by spd in [0.4, 1.0).
            double theta = player.m_217043_().m_188500_() * Math.PI * 2;
            double phi   = player.m_217043_().m_188500_() * Math.PI;
            double spd   = 0.4 + player.m_217043_().m_188500_() * 0.6;
            level.m_8767_(ParticleTypes.f_123765_,
                    centre.f_82479_, centre.f_82480_, centre.f_82481_, 0,
                    Math.sin(phi) * Math.cos(theta) * spd,
                    Math.cos(phi) * spd,
                    Math.sin(phi) * Math.sin(theta) * spd,
                    spd);
        }
        // Adds the custom particle with burst speeds, centred at mid-height like the spheres
        // above.
        spawnCustom(level, player, centre, DISPERSE_PARTICLES, true);
    }

    private static void spawnTrailParticles(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        Vec3 pos = player.m_20182_()
                .m_82520_(0.0, player.m_20206_() * 0.5, 0.0);
        // The trail point sits three times the motion vector behind the player on x and z. For
        // example, x 10.0 with delta x 0.4 gives tx 8.8, while ty stays at mid-height.
        Vec3 delta = player.m_20184_();
        double tx = pos.f_82479_ - delta.f_82479_ * 3.0;
        double ty = pos.f_82480_;
        double tz = pos.f_82481_ - delta.f_82481_ * 3.0;
        for (int i = 0; i < TRAIL_PARTICLES; i++) {
            double vx = (player.m_217043_().m_188500_() - 0.5) * 0.3;
            // vy spans the player's full height upward from mid-height, so trail particles scatter
            // from mid-body to a body-height above it.
            double vy = player.m_217043_().m_188500_() * player.m_20206_();
            double vz = (player.m_217043_().m_188500_() - 0.5) * 0.3;
            level.m_8767_(ParticleTypes.f_123765_,
                    tx + vx, ty + vy, tz + vz, 0,
                    (player.m_217043_().m_188500_() - 0.5) * 0.03,
                    0.02,
                    (player.m_217043_().m_188500_() - 0.5) * 0.03,
                    0.005);
        }
        spawnCustom(level, player, new Vec3(tx, ty + player.m_20206_() * 0.5, tz), TRAIL_PARTICLES, false);
    }

    private static void spawnReappearParticles(ServerPlayer player, int t) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        Vec3 feet    = player.m_20182_();
        // The cast makes this floating-point division: t 6 gives progress 0.5, so particle heights
        // reach only half the player's height. At t 12 they span the full height.
        float progress = (float) t / REAPPEAR_TICKS;
        for (int i = 0; i < REAPPEAR_PARTICLES; i++) {
            double x  = (player.m_217043_().m_188500_() - 0.5) * 0.25;
            double y  = player.m_217043_().m_188500_() * player.m_20206_() * progress;
            double z  = (player.m_217043_().m_188500_() - 0.5) * 0.25;
            double upV = 0.12 + player.m_217043_().m_188500_() * 0.08;
            level.m_8767_(ParticleTypes.f_123765_,
                    feet.f_82479_ + x, feet.f_82480_ + y, feet.f_82481_ + z, 0,
                    (player.m_217043_().m_188500_() - 0.5) * 0.02,
                    upV,
                    (player.m_217043_().m_188500_() - 0.5) * 0.02,
                    0.01);
        }
        // The custom particles centre at half the current fill height, tracking the rising column.
        spawnCustom(level, player, feet.m_82520_(0.0, player.m_20206_() * 0.5 * progress, 0.0), REAPPEAR_PARTICLES, false);
    }

    private static void spawnCustom(ServerLevel level, ServerPlayer player,
                                    Vec3 centre, int count, boolean burst) {
        try {
            // The registry lookup runs on every call, and the method returns silently if the id is
            // missing or is not a SimpleParticleType.
            ParticleType<?> raw = ForgeRegistries.PARTICLE_TYPES.getValue(VAMPIRE_RUN_PARTICLE);
            if (!(raw instanceof SimpleParticleType type)) return;
            for (int i = 0; i < count; i++) {
                double theta = player.m_217043_().m_188500_() * Math.PI * 2;
                double phi   = player.m_217043_().m_188500_() * Math.PI;
                // Burst mode gives speeds in [0.4, 0.8) for the disperse explosion; otherwise
                // speeds are in [0.04, 0.08) for a slow drift.
                double spd   = burst ? 0.4 + player.m_217043_().m_188500_() * 0.4
                        : 0.04 + player.m_217043_().m_188500_() * 0.04;
                level.m_8767_(type,
                        centre.f_82479_, centre.f_82480_, centre.f_82481_, 0,
                        Math.sin(phi) * Math.cos(theta) * spd,
                        Math.cos(phi) * spd,
                        Math.sin(phi) * Math.sin(theta) * spd,
                        spd);
            }
        } catch (Exception ignored) { }
    }

    private static boolean hasVampireAdvancement(ServerPlayer player) {
        // Looks up the advancement by id on the server and returns false if it is not registered.
        // Otherwise it returns m_8193_ of the player's progress for it.
        Advancement adv = player.m_20194_().m_129889_().m_136041_(VAMPIRE_ADVANCEMENT);
        if (adv == null) return false;
        return player.m_8960_().m_135996_(adv).m_8193_();
    }

    private static boolean hasOriginalVampireAdvancement(ServerPlayer player) {
        // Same lookup as hasVampireAdvancement for the original_vampire id, used to choose
        // amplifiers and cooldown length.
        Advancement adv = player.m_20194_().m_129889_().m_136041_(ORIGINAL_VAMPIRE_ADVANCEMENT);
        if (adv == null) return false;
        return player.m_8960_().m_135996_(adv).m_8193_();
    }
}
