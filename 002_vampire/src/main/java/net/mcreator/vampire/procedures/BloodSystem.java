/*
 * Runs a vampire's blood economy on the server, once per player tick. The tick handler reads the
 * per-player variables capability and sends players in limbo to a separate path, where their first
 * successful bite completes the transformation. For players whose base vampire advancement is
 * complete, it derives a vampire level from experience level and fits blood to that level's cap.
 * It then drains blood once per second, applies effects by fill ratio, runs held-key feeding and
 * pushes HUD packets. Feeding state lives in static maps keyed by player UUID; setFeedKeyHeld
 * writes them and the tick reads them.
 */
package net.mcreator.vampire.procedures;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.vampire.network.BloodHudPacket;
import net.mcreator.vampire.network.VampireModVariables;
import net.minecraft.core.particles.ParticleTypes;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vampire")
public class BloodSystem {

    /**
     * Applied once every 20 ticks, so at the level-0 cap of 100 a full bar lasts 2000 seconds
     * without feeding.
     */
    private static final double BLOOD_DRAIN_PER_SECOND = 0.05;
    /**
     * Added per successful bite, but never past max_blood, so a nearly full vampire gains less.
     */
    private static final double BLOOD_PER_FEED         = 15.0;
    private static final float  FEED_VICTIM_DAMAGE     = 1.5f;
    /**
     * Vampire level is experience level divided by this, capped at 10: level 95 gives 3, and 300
     * or more gives 10.
     */
    private static final int    XP_LEVELS_PER_VAMPIRE_LEVEL = 30;

    /**
     * Indexed by vampire level 0 to 10; every reader clamps its index into that range first.
     */
    public static final double[] MAX_BLOOD_PER_LEVEL = {
        100.0, 130.0, 165.0, 205.0, 250.0, 300.0, 360.0, 430.0, 510.0, 600.0, 700.0
    };

    /**
     * Completion of this advancement is the only test isVampire uses, and completeTransformation
     * grants it.
     */
    private static final ResourceLocation VAMPIRE_BASE_ADV =
        new ResourceLocation("vampire", "vampire_base");
    private static final ResourceLocation ORIGINAL_VAMPIRE_ADV =
        new ResourceLocation("vampire", "original_vampire");

    /**
     * Shared by all players on the server; each entry is keyed by player UUID.
     */
    private static final Map<UUID, Boolean> feedKeyHeld    = new HashMap<>();
    /**
     * Counts ticks while the feed key is held and is reset to 0 on release.
     */
    private static final Map<UUID, Integer> feedTickTimer  = new HashMap<>();
    /**
     * Last level announced per player, so lowering vampire_level elsewhere and earning it back
     * does not repeat the message.
     */
    private static final Map<UUID, Integer> lastVampLevel  = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase runs, so the work happens once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        // Tick count used with modulo below to throttle drain, messages and packets.
        long tick = player.m_284548_().m_46467_();

        VampireModVariables.PlayerVariables vars = player.getCapability(
            VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null) return;

        // Limbo replaces the normal path entirely, so limbo players get no drain and no level
        // changes.
        if (vars.in_limbo) {
            tickLimboPlayer(player, vars, tick);
            return;
        }

        // Non-vampires get a zeroed HUD packet every 40 ticks, with false as the last flag, where
        // vampires get true.
        if (!isVampire(player)) {
            if (tick % 40 == 0) {
                BloodHudPacket.sendTo(player, 0.0, 0.0, false, 0.0, false);
            }
            return;
        }

        int xpLevel      = player.f_36078_;
        int earnedVampLvl = Math.min(10, xpLevel / XP_LEVELS_PER_VAMPIRE_LEVEL);
        int currentVampLvl = (int) vars.vampire_level;
        // Level only rises here: losing experience leaves the stored vampire level unchanged.
        if (earnedVampLvl > currentVampLvl) {
            vars.vampire_level = earnedVampLvl;
            int prev = lastVampLevel.getOrDefault(player.m_20148_(), currentVampLvl);
            if (earnedVampLvl > prev) {
                player.m_213846_(Component.m_237113_(
                    "\u00A74\u2726 \u00A7cVampire level increased! \u00A74Level " + earnedVampLvl +
                    "\u00A7c. \u00A78Max blood is now \u00A74" + (int)MAX_BLOOD_PER_LEVEL[earnedVampLvl] + "\u00A78. \u2727"));
                lastVampLevel.put(player.m_20148_(), earnedVampLvl);
            }
        }

        // Clamping keeps out-of-range stored values, such as -1 or 12, from indexing past the
        // table.
        int level      = (int) Math.max(0, Math.min(10, vars.vampire_level));
        double expectedMax = MAX_BLOOD_PER_LEVEL[level];
        if (vars.max_blood != expectedMax) vars.max_blood = expectedMax;
        // Runs after max is reset, so blood above a lowered cap is cut down to it.
        vars.blood = Math.max(0, Math.min(vars.blood, vars.max_blood));

        // Vampires do not use the hunger bar
        player.m_36324_().m_38705_(20);
        player.m_36324_().m_38717_(5.0f);
        player.m_36324_().m_150378_(0.0f);

        // Example: blood 10.0 becomes 9.95 on each tick divisible by 20.
        if (tick % 20 == 0) vars.blood = Math.max(0, vars.blood - BLOOD_DRAIN_PER_SECOND);

        // Zero max gives ratio 0 instead of dividing by zero.
        double ratio = vars.max_blood > 0 ? vars.blood / vars.max_blood : 0;
        // Between 0.2 and 0.5 of max no effect is applied. Example: 15 of 100 gives 0.15, the
        // low-blood branch.
        if (vars.blood <= 0) {
            // The 40-tick effects are reapplied every tick, so they persist while the branch holds
            // and lapse within two seconds after.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 40, 1, false, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 0, false, false, false));
            if (tick % 40 == 0)
                player.m_5661_(Component.m_237113_("\u00A74\u00A7l\uD83E\uDE78 You are bloodless. You must feed. \u2727"), true);
        } else if (ratio > 0.5) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19618_, 40, 0, false, false, false));
        } else if (ratio < 0.2) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 0, false, false, false));
            if (tick % 60 == 0)
                player.m_5661_(Component.m_237113_("\u00A7c\uD83E\uDE78 Blood running low \u2014 find prey. \u2727"), true);
        }

        // While the feed key is held, attempt a bite every 10 ticks
        UUID id = player.m_20148_();
        // The first bite comes 10 ticks after the key goes down, then every 10 ticks while it
        // stays down.
        if (feedKeyHeld.getOrDefault(id, false)) {
            int ftick = feedTickTimer.getOrDefault(id, 0) + 1;
            feedTickTimer.put(id, ftick);
            if (ftick % 10 == 0) tryFeed(player, vars, false);
        } else {
            feedTickTimer.put(id, 0);
        }

        // Capability sync and HUD packet go out every 4 ticks, not every tick.
        if (tick % 4 == 0) {
            vars.syncPlayerVariables(player);
            BloodHudPacket.sendTo(player, vars.blood, vars.max_blood, vars.blood <= 0, vars.vampire_level, true);
        }
    }

    /**
     * Keeps hunger full and feeds with transformingFeed set; the HUD always shows 0 of 100 with
     * the bloodless flag.
     */
    private static void tickLimboPlayer(ServerPlayer player, VampireModVariables.PlayerVariables vars, long tick) {
        VampireDeathHandler.tickLimbo(player);

        player.m_36324_().m_38705_(20);
        player.m_36324_().m_38717_(5.0f);
        player.m_36324_().m_150378_(0.0f);

        UUID id = player.m_20148_();
        if (feedKeyHeld.getOrDefault(id, false)) {
            int ftick = feedTickTimer.getOrDefault(id, 0) + 1;
            feedTickTimer.put(id, ftick);
            if (ftick % 10 == 0) tryFeed(player, vars, true);
        } else {
            feedTickTimer.put(id, 0);
        }

        if (tick % 4 == 0) {
            vars.syncPlayerVariables(player);
            BloodHudPacket.sendTo(player, 0, 100, true, 0, true);
        }
    }

    private static void tryFeed(ServerPlayer player, VampireModVariables.PlayerVariables vars, boolean transformingFeed) {
        // Normal feeding stops at full blood; a transforming bite ignores blood entirely.
        if (!transformingFeed && vars.blood >= vars.max_blood) return;

        LivingEntity target = getNearestTarget(player, 4.0);
        // Players are never fed on; with no target there is no damage, sound or blood, and the
        // timer keeps counting.
        if (target == null || target instanceof Player) return;

        target.m_6469_(player.m_269291_().m_269425_(), FEED_VICTIM_DAMAGE);
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123784_,
                target.m_20185_(), target.m_20186_()+1, target.m_20189_(), 12, 0.2, 0.3, 0.2, 0.05);
        }
        player.m_284548_().m_5594_(null, player.m_20183_(),
            SoundEvents.f_12325_.get(), SoundSource.PLAYERS, 0.4f, 1.8f);

        if (transformingFeed) {
            completeTransformation(player, vars);
        } else {
            // Computed before blood changes: at 92 of 100 it gives 8, and the message reads +8 and
            // 100/100.
            double gained = Math.min(BLOOD_PER_FEED, vars.max_blood - vars.blood);
            vars.blood = Math.min(vars.blood + BLOOD_PER_FEED, vars.max_blood);
            player.m_5661_(Component.m_237113_(
                "\u00A74\uD83E\uDE78 \u00A7c+" + (int)gained + " blood \u00A78(" +
                (int)vars.blood + "/" + (int)vars.max_blood + ")"), true);
        }
    }

    private static void completeTransformation(ServerPlayer player,
                                               VampireModVariables.PlayerVariables vars) {
        boolean isOriginal = vars.is_original_vampire;

        vars.in_limbo           = false;
        vars.is_original_vampire = false;
        // The new vampire starts at half the level-0 cap, 50 of 100.
        vars.blood              = MAX_BLOOD_PER_LEVEL[0] * 0.5;
        vars.max_blood          = MAX_BLOOD_PER_LEVEL[0];
        vars.vampire_level      = 0;
        vars.syncPlayerVariables(player);

        // Health is set to half of maximum, and five effects are then removed.
        player.m_21153_(player.m_21233_() * 0.5f);
        player.m_21195_(MobEffects.f_19613_);
        player.m_21195_(MobEffects.f_19597_);
        player.m_21195_(MobEffects.f_19610_);
        player.m_21195_(MobEffects.f_19604_);
        player.m_21195_(MobEffects.f_19599_);

        // Granted while in_limbo is already false, so from the next tick isVampire passes and the
        // normal path runs.
        grantAdvancement(player, VAMPIRE_BASE_ADV);

        if (isOriginal) {
            grantAdvancement(player, ORIGINAL_VAMPIRE_ADV);
            player.m_213846_(Component.m_237113_(
                "\u00A75\u00A7l\u269C The ancient blood awakens. \u00A7d\u00A7lYou are an Original Vampire."));
            player.m_5661_(Component.m_237113_(
                "\u00A75\u00A7l\u269C Transformation complete \u2014 you are an Original. \u2726"), true);
        } else {
            player.m_213846_(Component.m_237113_("\u00A74\u00A7l\u2726 THE TRANSFORMATION IS COMPLETE. \u2726"));
            player.m_213846_(Component.m_237113_(
                "\u00A78You are no longer among the living. \u00A74The hunger is yours now."));
            player.m_5661_(Component.m_237113_(
                "\u00A74\u00A7l\uD83E\uDE78 You are a Vampire. \u2727"), true);
        }

        player.m_284548_().m_5594_(null, player.m_20183_(),
            SoundEvents.f_12563_, SoundSource.PLAYERS, 0.6f, 1.5f);
    }

    /**
     * An advancement id that does not resolve makes this do nothing.
     */
    private static void grantAdvancement(ServerPlayer player, ResourceLocation id) {
        net.minecraft.advancements.Advancement adv =
            player.f_8924_.m_129889_().m_136041_(id);
        if (adv == null) return;
        net.minecraft.advancements.AdvancementProgress progress =
            player.m_8960_().m_135996_(adv);
        // Awards each criterion name the progress yields, one by one.
        for (String criterion : progress.m_8219_())
            player.m_8960_().m_135988_(adv, criterion);
    }

    // Picks the living entity nearest to the centre of the player's view within a narrow cone
    private static LivingEntity getNearestTarget(ServerPlayer player, double range) {
        // Candidates come from the player's box grown by range, so corner entities can be farther
        // than range.
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        LivingEntity best = null;
        // Starting at 0.9 admits only targets within about 25.8 degrees of the look direction; the
        // highest dot wins, not the shortest distance.
        double bestDot = 0.9;
        for (Entity e : player.m_284548_().m_45933_(player,
                player.m_20191_().m_82400_(range))) {
            if (!(e instanceof LivingEntity living) || e == player) continue;
            // Both vectors are normalized, so the dot product is the cosine of the angle to the
            // target's eye.
            double dot = look.m_82526_(living.m_146892_().m_82546_(eye).m_82541_());
            if (dot > bestDot) { bestDot = dot; best = living; }
        }
        return best;
    }

    /**
     * Releasing also resets the bite timer, so the next press again waits 10 ticks.
     */
    public static void setFeedKeyHeld(UUID id, boolean held) {
        feedKeyHeld.put(id, held);
        if (!held) feedTickTimer.put(id, 0);
    }

    /**
     * Caps at max_blood and syncs at once instead of waiting for the 4-tick sync.
     */
    public static void addBlood(ServerPlayer player, double amount) {
        VampireModVariables.PlayerVariables vars = player.getCapability(
            VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null) return;
        vars.blood = Math.min(vars.blood + amount, vars.max_blood);
        vars.syncPlayerVariables(player);
    }

    /**
     * Floors at 0 and syncs immediately.
     */
    public static void drainBlood(ServerPlayer player, double amount) {
        VampireModVariables.PlayerVariables vars = player.getCapability(
            VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null) return;
        vars.blood = Math.max(0, vars.blood - amount);
        vars.syncPlayerVariables(player);
    }

    /**
     * Any int maps to an entry: 15 gives 700 and -3 gives 100.
     */
    public static double getMaxBloodForLevel(int level) {
        return MAX_BLOOD_PER_LEVEL[Math.max(0, Math.min(10, level))];
    }
    /**
     * A player without the capability counts as bloodless.
     */
    public static boolean isBloodless(ServerPlayer player) {
        VampireModVariables.PlayerVariables vars = player.getCapability(
            VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        return vars == null || vars.blood <= 0;
    }

    /**
     * If the base advancement is not registered, no player counts as a vampire.
     */
    private static boolean isVampire(ServerPlayer player) {
        net.minecraft.advancements.Advancement adv =
            player.f_8924_.m_129889_().m_136041_(VAMPIRE_BASE_ADV);
        if (adv == null) return false;
        return player.m_8960_().m_135996_(adv).m_8193_();
    }
}
