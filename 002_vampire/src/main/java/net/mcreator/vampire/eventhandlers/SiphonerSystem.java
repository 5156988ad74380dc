package net.mcreator.vampire.eventhandlers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.vampire.client.SiphonerKeybind;
import net.mcreator.vampire.network.VampireModVariables;
import net.mcreator.vampire.procedures.WerewolfVenomSystem;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Stray;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// ─────────────────────────────────────────────────────────────────────────────
//  SIPHONER — magic thief, siphon mechanics
//
//  TARGETING:
//    Zombie (+ Drowned, Husk), Skeleton (+ Stray), Phantom, Wither,
//    Ender Dragon, any other Monster, any entity with an active effect,
//    players with magic and fellow Siphoners.
//    Mobs: +6 magic per tick
//    Players: take up to 7 magic per tick (gain 1.5x that), or deal
//    0.5 magic damage for +1 magic if they have none
//
//  HERETIC SELF-SIPHON:
//    If a Siphoner+Vampire looks at nothing, they siphon their own blood
//    instead — drains up to 5 blood, gains 20 magic per tick.
//
//  MAGIC SICKNESS LEVELS (thresholds based on excess magic above max):
//    Lv1 — +1  magic over max
//    Lv2 — +11 magic over max
//    Lv3 — +26 magic over max
//    Lv4 — +51 magic over max
//  Sickness ticks damage + escalating effects every interval.
//
//  DISPERSE:
//    Fires all excess magic as an outward blast (entity knockback + block
//    breaking).  If no excess magic, it costs 30 magic for a weaker push.
//    Clears all magic sickness immediately.
//
//  TWINS: +1000 magic buffer before sickness starts.
// ─────────────────────────────────────────────────────────────────────────────

@Mod.EventBusSubscriber(modid = "vampire")
public class SiphonerSystem {

    /**
     * Search and blast sizes in blocks. DISPERSE_RADIUS also sets the push falloff, so changing it
     * changes both reach and strength.
     */
    private static final double SIPHON_RANGE = 12.0;
    private static final double DRAIN_MOB = 4.0;
    private static final double DRAIN_PLAYER = 7.0;
    private static final double SELF_BLOOD_DRAIN = 5.0;
    private static final double SELF_MAGIC_GAIN = 20.0;
    private static final int DISPERSE_RADIUS = 10;

    // Sickness tiers: excess magic over max → tier level (0-3)
    // Each tier has a damage interval (ticks between sick ticks)
    private static final int[][] SICKNESS_TIERS = {
            {1,  0, 60},   // +1   excess → tier 0, damage every 60 ticks
            {11, 1, 40},   // +11  excess → tier 1, damage every 40 ticks
            {26, 2, 30},   // +26  excess → tier 2, damage every 30 ticks
            {51, 3, 20},   // +51  excess → tier 3, damage every 20 ticks
    };

    /**
     * Keyed by player UUID. Releasing a key stores false rather than removing the entry. A
     * lastSickTick entry means the player is currently sick; it is removed when the excess clears
     * or on disperse.
     */
    private static final Map<UUID, Boolean> siphonHeld     = new HashMap<>();
    private static final Map<UUID, Boolean> selfSiphonHeld = new HashMap<>();
    private static final Map<UUID, Long>    lastSickTick   = new HashMap<>();

    // ── Advancement helpers ───────────────────────────────────────────────────

    private static boolean hasAdv(ServerPlayer p, String id) {
        // An unknown advancement id gives false rather than failing, so a missing datapack entry
        // simply disables that role.
        Advancement adv = p.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
        return adv != null && p.m_8960_().m_135996_(adv).m_8193_();
    }

    private static boolean isVampire(ServerPlayer p)         { return hasAdv(p, "vampire:vampire_base"); }
    private static boolean isOriginalVampire(ServerPlayer p) { return hasAdv(p, "vampire:original_vampire"); }
    public static boolean isSiphoner(ServerPlayer p)         { return hasAdv(p, "vampire:siphoner"); }
    /**
     * Needs both advancements. Only heretics fall back to self-siphon when the main siphon finds
     * no target.
     */
    private static boolean isHeretic(ServerPlayer p)         { return isVampire(p) && isSiphoner(p); }
    private static boolean isTwin(ServerPlayer p)            { return hasAdv(p, "vampire:twin"); }
    private static boolean hasWerewolfGene(ServerPlayer p)   { return hasAdv(p, "vampire:werewolf_gene"); }

    // ── Public control methods ────────────────────────────────────────────────

    public static void setSiphonHeld(ServerPlayer player, boolean held) {
        // Non-siphoners are ignored, so the held maps only ever hold siphoners' flags. The map is
        // updated before the state is broadcast.
        if (!isSiphoner(player)) return;
        siphonHeld.put(player.m_20148_(), held);
        SiphonerKeybind.broadcastSiphonState(player.m_20148_(), held);
    }

    public static void setSelfSiphonHeld(ServerPlayer player, boolean held) {
        if (!isSiphoner(player)) return;
        selfSiphonHeld.put(player.m_20148_(), held);
        SiphonerKeybind.broadcastSelfSiphonState(player.m_20148_(), held);
    }

    // ── DISPERSE ─────────────────────────────────────────────────────────────

    public static void castDisperse(ServerPlayer player) {
        // Two modes. With magic above cap, all the excess is spent and the blast scales with it.
        // Otherwise it needs at least 30 magic and costs exactly 30.
        if (!isSiphoner(player)) {
            player.m_213846_(Component.m_237113_("§4Disperse is a Siphoner ability. ✧"));
            return;
        }

        VampireModVariables.PlayerVariables vars = player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null) return;

        // A max of zero or less falls back to 100, so cap is always positive; buildBar divides by
        // it.
        double cap    = vars.magic_bar_max > 0 ? vars.magic_bar_max : 100.0;
        double current = vars.magic_bar;
        double excess  = Math.max(0.0, current - cap);
        boolean hasExcess = excess > 0;

        // If not enough magic and no excess, fail
        if (!hasExcess && current < 30.0) {
            player.m_213846_(Component.m_237113_("§cNot enough magic to disperse. ✧"));
            return;
        }

        ServerLevel level = player.m_284548_();
        Vec3 pos = player.m_20182_();

        // Wave strength: scales with excess magic (0.6 for a neutral push)
        double waveStrength = hasExcess ? Math.min(excess / 10.0, 3.0) : 0.6;

        // Sound
        level.m_5594_(null, player.m_20183_(),
                SoundEvents.f_11913_, SoundSource.PLAYERS, 0.7f,
                hasExcess ? 0.5f : 0.9f);
        level.m_5594_(null, player.m_20183_(),
                SoundEvents.f_215771_, SoundSource.PLAYERS, 1.0f, 0.7f);
        level.m_5594_(null, player.m_20183_(),
                SoundEvents.f_11862_, SoundSource.PLAYERS, 1.2f, 0.4f);

        // Block breaking: only with excess magic
        // up to excess/10 blocks, max 8 blocks, near the player
        if (hasExcess) {
            // Example: excess 25 allows 2 breaks, and excess 80 or more reaches the cap of 8.
            // Below 10 excess nothing breaks.
            int maxBreaks = (int) Math.min(excess / 10.0, 8);
            int broken = 0;
            // The scan runs x, then y, then z from the negative corner. Breaks therefore land on
            // the first matching blocks in that order, not the nearest ones. The labelled break
            // stops all three loops at the limit.
            outer:
            for (int dx = -10; dx <= 10; dx++) {
                for (int dy = -3; dy <= 3; dy++) {
                    for (int dz = -10; dz <= 10; dz++) {
                        if (broken >= maxBreaks) break outer;
                        BlockPos bp = player.m_20183_().m_7918_(dx, dy, dz);
                        BlockState bs = level.m_8055_(bp);
                        if (bs.m_60713_(Blocks.f_50058_)
                                || bs.m_60713_(Blocks.f_50185_)
                                || bs.m_60713_(Blocks.f_50126_)) {
                            level.m_46961_(bp, false); // false = no drops
                            broken++;
                        }
                    }
                }
            }
        }

        // Push all nearby entities outward
        List<LivingEntity> nearby = level.m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82400_(DISPERSE_RADIUS),
                e -> e != player
        );

        // Counts every living entity in range except the caster, whether or not it took damage.
        int affected = 0;
        for (LivingEntity target : nearby) {
            // dir is a unit vector. Only its x and z parts scale the push; the lift is 0.35 ×
            // falloff regardless of direction.
            Vec3 dir = target.m_20182_().m_82546_(pos).m_82541_();
            double dist = target.m_20182_().m_82554_(pos);
            // Closer entities get pushed harder
            double falloff = Math.max(0.2, 1.0 - (dist / DISPERSE_RADIUS));
            // Example: excess 25 gives waveStrength 2.5, and a target 5 blocks away has falloff
            // 0.5, so push = 2.5 × 0.5 × 1.2 = 1.5. waveStrength caps at 3 from excess 30 up, and
            // falloff never drops below 0.2.
            double push = waveStrength * falloff * 1.2;

            target.m_5997_(dir.f_82479_ * push, 0.35 * falloff, dir.f_82481_ * push);
            target.f_19864_ = true;
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 80, 0));

            // Random debuff effect to make it feel powerful
            switch (player.m_217043_().m_188503_(6)) {
                case 0 -> target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1));
                case 1 -> target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80,  1));
                case 2 -> target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 0));
                case 3 -> target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60,  0));
                case 4 -> target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 60,  0));
                case 5 -> target.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 40,  0));
            }

            // If there was excess, deal damage proportional to excess
            if (hasExcess) {
                // Example: excess 40 at falloff 1 gives 2 × 1 × 2 = 4 damage, and excess 80
                // reaches the cap of 8. Results of 0.5 or less deal nothing, so an excess of 5 or
                // less never hurts anyone.
                float dmg = (float) (2.0 * falloff * (excess / 20.0));
                if (dmg > 0.5f) target.m_6469_(player.m_269291_().m_269425_(), Math.min(dmg, 8.0f));
            }

            affected++;
        }

        // Clear all sickness effects and timer
        player.m_21195_(MobEffects.f_19597_);
        player.m_21195_(MobEffects.f_19599_);
        player.m_21195_(MobEffects.f_19613_);
        player.m_21195_(MobEffects.f_19604_);
        // With the timer gone, the next sickness damage fires on the first check if magic goes
        // over again.
        lastSickTick.remove(player.m_20148_());

        // Clear excess magic down to max (or deduct modest amount)
        if (hasExcess) {
            // Twins are reset to cap as well, even though their sickness only starts 1000 above
            // it.
            vars.magic_bar = cap; // magic drops to max, excess magic was consumed as fuel
            vars.syncPlayerVariables(player);
            player.m_213846_(Component.m_237113_(
                    "§d✦ DISPERSE — §5" + (int) excess + " excess magic §dfired outward! ✧"));
            player.m_213846_(Component.m_237113_(
                    "§8Magic sickness cleared. §e" + affected + " §8entities affected."));
        } else {
            // No excess — just a small push, costs a little
            vars.magic_bar = Math.max(0, current - 30.0);
            vars.syncPlayerVariables(player);
            player.m_213846_(Component.m_237113_(
                    "§7✦ Disperse — a ripple of raw magic spreads outward. ✧"));
        }
    }

    // ── Main tick (called every server tick per Siphoner) ────────────────────

    public static void tick(ServerPlayer player, long now) {
        // Siphon has priority when both keys are held. The sickness check runs whether or not
        // anything was siphoned, so a gain above cap is judged in the same tick.
        VampireModVariables.PlayerVariables vars = player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null) return;

        double cap = vars.magic_bar_max > 0 ? vars.magic_bar_max : 100.0;

        if (siphonHeld.getOrDefault(player.m_20148_(), false)) {
            tickSiphon(player, vars, cap, now);
        } else if (selfSiphonHeld.getOrDefault(player.m_20148_(), false)) {
            tickSelfSiphon(player, vars, cap, now, player.m_284548_());
        }

        tickSicknessCheck(player, vars, cap, now);
    }

    // ── SIPHON (external target) ──────────────────────────────────────────────

    private static void tickSiphon(ServerPlayer player, VampireModVariables.PlayerVariables vars, double cap, long now) {
        // The target is picked again every tick, so turning away switches or drops it at once.
        ServerLevel level = player.m_284548_();
        LivingEntity target = findTarget(player, level);

        if (target == null) {
            // Heretic fallback: nothing to siphon — drain own blood instead
            if (isHeretic(player)) { tickSelfSiphon(player, vars, cap, now, level); }
            return;
        }

        double gained = 0;

        // Player target example: with 4 magic they lose 4 and the siphoner gains 6, since the take
        // is capped at 7. With no magic or no capability they take 0.5 damage for a flat 1 magic.
        if (target instanceof ServerPlayer tp) {
            WerewolfVenomSystem.tryPurgeVenom(player, tp);
            VampireModVariables.PlayerVariables tvars = tp.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
            if (tvars != null && tvars.magic_bar > 0) {
                double take = Math.min(DRAIN_PLAYER, tvars.magic_bar);
                tvars.magic_bar -= take;
                tvars.syncPlayerVariables(tp);
                gained = take * 1.5;
            } else {
                target.m_6469_(player.m_269291_().m_269425_(), 0.5f);
                gained = 1.0;
            }
        } else {
            // Non-player targets give a flat 6 per tick, 120 per second. The 30-tick effect is
            // refreshed every 20 ticks, so it does not lapse while the drain holds.
            gained = 6.0;
            if (now % 20 == 0L) {
                target.m_7292_(new MobEffectInstance(
                        MobEffects.f_19613_, 30, 0, false, false));
            }
        }

        // Magic is ALWAYS added uncapped — excess is handled by sickness
        vars.magic_bar += gained;
        vars.syncPlayerVariables(player);

        // The action bar updates only every 10 ticks and the sound every 20, while magic still
        // changes every tick.
        if (now % 10 == 0L) {
            double current = vars.magic_bar;
            double excess  = Math.max(0, current - cap);
            String bar = buildBar(current, cap);
            if (excess > 0) {
                player.m_5661_(Component.m_237113_(
                        "§c⚡ " + bar + " §c[+" + (int) excess + " OVERCAP — cast §ldisperse§r§c]"),
                        true);
            } else {
                player.m_5661_(Component.m_237113_("§4⚡ " + bar), true);
            }
        }
        if (now % 20 == 0L)
            level.m_5594_(null, player.m_20183_(),
                    SoundEvents.f_11862_, SoundSource.PLAYERS, 0.25f, 2.0f);
    }

    // ── SELF-SIPHON ───────────────────────────────────────────────────────────

    private static void tickSelfSiphon(ServerPlayer player, VampireModVariables.PlayerVariables vars,
                                       double cap, long now, ServerLevel level) {
        // At zero blood nothing is drained or gained; the warning shows once a second.
        if (vars.blood <= 0) {
            if (now % 20 == 0L)
                player.m_5661_(
                        Component.m_237113_("§4⚠ You are too drained to siphon your own blood."), true);
            return;
        }

        // At most 5 blood is drained, but the full 20 magic is always added, so a last partial
        // drain still pays in full. At full rate one second costs 100 blood for 400 magic.
        double drain = Math.min(SELF_BLOOD_DRAIN, vars.blood);
        vars.blood -= drain;
        WerewolfVenomSystem.trySelfPurgeVenom(player);

        // Blood → magic conversion, added uncapped
        vars.magic_bar += SELF_MAGIC_GAIN;
        vars.syncPlayerVariables(player);

        if (now % 10 == 0L) {
            double current = vars.magic_bar;
            double excess  = Math.max(0, current - cap);
            String msg = "§d⚡ Siphoning your own vampiric blood… §5+20 magic";
            if (excess > 0) msg += " §8[OVERCAP — cast disperse]";
            player.m_5661_(Component.m_237113_(msg), true);
        }
        if (now % 20 == 0L)
            level.m_5594_(null, player.m_20183_(),
                    SoundEvents.f_215762_, SoundSource.PLAYERS, 0.6f, 1.2f);
    }

    // ── Magic hangover ────────────────────────────────────────────────────────

    private static void tickSicknessCheck(ServerPlayer player, VampireModVariables.PlayerVariables vars,
                                          double cap, long now) {
        // Example: a twin with cap 100 becomes sick only above 1100 magic.
        double buffer = isTwin(player) ? 1000.0 : 0.0;
        double excess = (vars.magic_bar - cap) - buffer;

        // Effects are stripped only when a sick timer exists, so a player who was never sick keeps
        // those effects from other sources.
        if (excess <= 0) {
            // Cured — clear any lingering sick timer
            if (lastSickTick.containsKey(player.m_20148_())) {
                lastSickTick.remove(player.m_20148_());
                // Remove potion effects we may have applied
                player.m_21195_(MobEffects.f_19597_);
                player.m_21195_(MobEffects.f_19599_);
                player.m_21195_(MobEffects.f_19613_);
                player.m_21195_(MobEffects.f_19604_);
            }
            return;
        }

        // Determine sickness tier based on how much excess magic there is
        int tier = 0;
        // Thresholds must stay ascending because the loop keeps the last matching row. An excess
        // between 0 and 1 matches no row and falls back to tier 0 with the 60-tick interval.
        int interval = 60;
        for (int[] t : SICKNESS_TIERS) {
            if (excess >= t[0]) { tier = t[1]; interval = t[2]; }
        }

        // Apply escalating potion effects once a second (they have short durations)
        if (now % 20 == 0L) {
            // Tier doubles as the amplifier. The third effect starts at tier 1 one level lower,
            // and the fourth only at tier 3.
            int dur = 30; // 1.5 seconds, refreshed each second
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, dur, tier, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, dur, tier, false, true));
            if (tier >= 1) player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, dur, tier - 1, false, true));
            if (tier >= 3) player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 60,  0,          false, true));
        }

        // Periodic damage tick based on tier interval
        long last = lastSickTick.getOrDefault(player.m_20148_(), 0L);
        // With no stored tick, last is 0, so the first damage fires at once. Damage is 0.5 per
        // level: tier 3 deals 2.0 every 20 ticks.
        if (now - last >= interval) {
            lastSickTick.put(player.m_20148_(), now);
            player.m_6469_(player.m_269291_().m_269425_(), (tier + 1) * 0.5f);
            player.m_5661_(Component.m_237113_(
                    "§c⚠ Magic Sickness Lv." + (tier + 1) + " §7| " + (int) excess + " excess — cast disperse"),
                    true);
        }
    }

    // ── Target finder ─────────────────────────────────────────────────────────

    private static LivingEntity findTarget(ServerPlayer player, ServerLevel level) {
        Vec3 eye  = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();

        LivingEntity best = null;
        // 0.92 is the cosine of about 23 degrees. The most closely aimed-at valid entity wins, not
        // the nearest, and null means nothing is inside that cone.
        double bestDot = 0.92;

        for (Entity e : level.m_45933_(player,
                player.m_20191_().m_82400_(SIPHON_RANGE))) {
            if (!(e instanceof LivingEntity living)) continue;
            if (e == player) continue;
            if (!isValidTarget(living, player)) continue;

            Vec3 to  = living.m_146892_().m_82546_(eye).m_82541_();
            double dot = look.m_82526_(to);
            if (dot > bestDot) { bestDot = dot; best = living; }
        }
        return best;
    }

    /**
     * Any entity with an active effect qualifies, including passive mobs. A player with no magic
     * is still accepted if they carry an effect or are a siphoner, and is then damaged rather than
     * drained.
     */
    private static boolean isValidTarget(LivingEntity e, ServerPlayer siphoner) {
        // Explicitly named mobs
        if (e instanceof Zombie || e instanceof Skeleton || e instanceof Phantom
                || e instanceof WitherBoss || e instanceof Drowned       // zombie variants
                || e instanceof Husk     || e instanceof Stray           // skeleton variants
                || e instanceof EnderDragon) return true;                // boss

        // Any generic Monster
        if (e instanceof Monster) return true;

        // Any entity with an active potion effect
        if (!e.m_21220_().isEmpty()) return true;

        // Players with magic
        if (e instanceof ServerPlayer tp) {
            VampireModVariables.PlayerVariables tv = tp.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
            if (tv != null && tv.magic_bar > 0) return true;
            if (isSiphoner(tp)) return true; // fellow siphoner — you can take from them
        }

        return false;
    }

    // ── Tick event ────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        // Runs server side and in the END phase only, so each siphoner ticks once per tick. now is
        // the level's game time, which drives every modulus check.
        if (!(e.player instanceof ServerPlayer p)) return;
        if (e.phase != TickEvent.Phase.END) return;
        if (!isSiphoner(p)) return;
        tick(p, p.m_284548_().m_46467_());
    }

    // ── HUD ───────────────────────────────────────────────────────────────────

    private static String buildBar(double current, double cap) {
        // Example: current 35, cap 100 fills 3 cells. current 250 fills all 10, since it is
        // clamped, while the text still shows 250/100.
        int filled = (int) (Math.min(current, cap) / cap * 10);
        StringBuilder sb = new StringBuilder("§4[");
        for (int i = 0; i < 10; i++) sb.append(i < filled ? "§c█" : "§8░");
        sb.append("§4] §c").append((int) current).append("§7/").append((int) cap);
        return sb.toString();
    }
}
