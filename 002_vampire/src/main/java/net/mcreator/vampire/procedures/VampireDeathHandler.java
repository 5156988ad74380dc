/*
 * Intercepts the deaths of players who are not yet vampires. If they took vampire blood within the
 * last in-game day, the death is cancelled and they enter a limbo state; otherwise any old blood
 * record is cleared. All per-player state lives in the VampireModVariables capability and is
 * synced to the client after every change. While blood is active, a tick handler keeps reapplying
 * an effect. In limbo, tickLimbo holds health at 1 and reapplies the limbo effects, and
 * completeTransformation ends limbo and grants the advancements. The natures_reject advancement,
 * checked at the moment of death, picks the original-vampire path, and the vampire_base
 * advancement marks a finished vampire whom both event handlers ignore.
 */
package net.mcreator.vampire.procedures;

import net.mcreator.vampire.network.VampireModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "vampire")
public class VampireDeathHandler {

    // ─── Blood expiry ────────────────────────────────────────────────────────
    private static final long ONE_DAY_TICKS = 24000L;

    // ─── Item and advancement resource locations ─────────────────────────────
    private static final ResourceLocation VAMPIRE_BLOOD_ID  =
            new ResourceLocation("vampire", "vampire_blood");
    /**
     * isVampire checks for this advancement and completeTransformation grants it, so once a player
     * is transformed both event handlers skip them.
     */
    private static final ResourceLocation VAMPIRE_BASE_ADV  =
            new ResourceLocation("vampire", "vampire_base");
    /**
     * Read only once, when a death is intercepted, to choose the original-vampire path.
     */
    private static final ResourceLocation NATURES_REJECT_ADV =
            new ResourceLocation("vampire", "natures_reject");
    /**
     * Granted only at the end of the original path, on top of the base advancement.
     */
    private static final ResourceLocation ORIGINAL_VAMPIRE_ADV =
            new ResourceLocation("vampire", "original_vampire");

    // ═══════════════════════════════════════════════════════════════════════
    // Tick handler — periodic regeneration refresh while blood is active
    // ═══════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onLivingUpdate(LivingEvent.LivingTickEvent event) {
        // Only server players are handled; other living entities return at once.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (isVampire(player)) return;
        if (player.m_9236_().m_5776_()) return;

        VampireModVariables.PlayerVariables vars = getVars(player);
        // A player without the capability has no blood state and is skipped.
        if (vars == null) return;

        if (!isBloodActive(player, vars)) return;

        // Refresh regeneration every 3 seconds (60 ticks)
        long now = player.m_284548_().m_46467_();
        // Game time goes up by one each tick, so this runs once every 60 ticks. The 80-tick
        // duration overlaps the next refresh by 20 ticks, so the effect does not run out between
        // refreshes.
        if (now % 60 == 0) {
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19605_, 80, 0, false, false, false));
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // Death intercept
    // ═══════════════════════════════════════════════════════════════════════

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        // HIGHEST priority makes the cancellation below happen before lower-priority listeners
        // handle the death.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (isVampire(player)) return;

        VampireModVariables.PlayerVariables vars = getVars(player);
        if (vars == null) return;
        // A player already in limbo is not cancelled here, so a second death during limbo goes
        // ahead.
        if (vars.in_limbo) return;

        // The window has expired but a timestamp remains. For example, blood taken at tick 10000
        // and a death at tick 34001 give an elapsed time of 24001, which is over 24000. The record
        // is cleared, the player is told, and the death proceeds.
        if (!isBloodActive(player, vars)) {
            if (vars.blood_consumed_time > 0) {
                expireBlood(player, vars);
                player.m_213846_(
                        Component.m_237113_("§8§o...the vampire blood had already left your veins."));
            }
            return;
        }

        // Cancelling stops the death; the steps below put the player into limbo instead.
        event.setCanceled(true);

        // Read before any variable changes so the path is fixed for the whole of limbo;
        // completeTransformation later reads it back from is_original_vampire.
        boolean isOriginalPath = hasAdvancement(player, NATURES_REJECT_ADV);

        // Enter limbo
        vars.in_limbo = true;
        vars.blood = 0;
        // With the timestamp at zero, isBloodActive returns false from now on, so the tick handler
        // stops refreshing its effect.
        vars.blood_consumed_time = 0;
        vars.blood_surge_used = false;
        vars.is_original_vampire = isOriginalPath;
        // Synced once, after all five fields are set, so the client gets one consistent update.
        vars.syncPlayerVariables(player);

        // Uses the same 1.0 value that tickLimbo enforces.
        player.m_21153_(1.0f);
        // The first limbo effects last 100 ticks, longer than tickLimbo's 40-tick reapply
        // interval, so they stay on until that loop takes over.
        applyLimboEffects(player, 100);

        if (isOriginalPath) {
            // Original vampire path
            player.m_213846_(Component.m_237113_(
                    "§5§l... your blood composition is different."));
            player.m_213846_(Component.m_237113_(
                    "§d§oYou possess the original blood within you already. " +
                    "Your transition is not that of a common vampire..."));
            player.m_213846_(Component.m_237113_(
                    "§5§lYou have become something far greater. §d§lYou are an Original Vampire."));
            player.m_5661_(Component.m_237113_(
                    "§5§l⚜ You stand at the threshold of true darkness. §dFeed on a living creature to claim your birthright. ✦"), true);
        } else {
            // Common vampire limbo
            player.m_213846_(Component.m_237113_(
                    "§8§l... you feel something inside you shatter. §4You crave blood."));
            player.m_5661_(Component.m_237113_(
                    "§4§l☠ You are between life and death. §cFeed on a living creature to complete your transformation. ✧"), true);
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // Generic limbo tick
    // ═══════════════════════════════════════════════════════════════════════

    public static void tickLimbo(ServerPlayer player) {
        // Keep player locked at 1 hp during limbo
        if (player.m_21223_() > 1.0f) player.m_21153_(1.0f);

        VampireModVariables.PlayerVariables vars = getVars(player);
        // A missing capability falls back to the common path instead of returning, so the health
        // cap and effects are still applied.
        boolean isOriginalPath = vars != null && vars.is_original_vampire;

        long now = player.m_284548_().m_46467_();
        // Every 40 ticks the effects are reapplied for 60 ticks, which overlaps by 20 ticks, and
        // the prompt for the current path is repeated.
        if (now % 40 == 0) {
            applyLimboEffects(player, 60);
            if (isOriginalPath) {
                player.m_5661_(Component.m_237113_(
                        "§5§l⚜ §dFeed on a living creature to claim your birthright. ✦"), true);
            } else {
                player.m_5661_(Component.m_237113_(
                        "§4§l☠ §cFeed on a living creature to complete your transformation. ✧"), true);
            }
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // Complete transformation
    // ═══════════════════════════════════════════════════════════════════════

    public static void completeTransformation(ServerPlayer player) {
        VampireModVariables.PlayerVariables vars = getVars(player);
        // Without the capability nothing changes and no advancement is granted.
        if (vars == null) return;

        // Captured before the flag is reset on the next lines, because the branch below still
        // needs it.
        boolean isOriginalPath = vars.is_original_vampire;

        vars.in_limbo = false;
        // The path flag only matters during limbo; after this, original status is recorded by the
        // advancement granted below.
        vars.is_original_vampire = false;
        vars.syncPlayerVariables(player);

        // Once this is granted, isVampire returns true, so both event handlers ignore the player
        // from now on.
        grantAdvancement(player, VAMPIRE_BASE_ADV);

        if (isOriginalPath) {
            grantAdvancement(player, ORIGINAL_VAMPIRE_ADV);
            player.m_213846_(Component.m_237113_(
                    "§5§l⚜ The ancient blood awakens. §d§lYou are an Original Vampire."));
            player.m_5661_(Component.m_237113_(
                    "§5§l⚜ Transformation complete — you are an Original. ✦"), true);
        } else {
            player.m_213846_(Component.m_237113_(
                    "§4§l☠ The darkness takes hold. §cYou are a vampire."));
            player.m_5661_(Component.m_237113_(
                    "§4§l☠ Transformation complete. ✧"), true);
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // Helpers
    // ═══════════════════════════════════════════════════════════════════════

    /** Returns true if a 1-day blood survival window is currently active. */
    public static boolean isBloodActive(ServerPlayer player, VampireModVariables.PlayerVariables vars) {
        // A zero or negative timestamp means no blood is on record.
        if (vars.blood_consumed_time <= 0) return false;
        long consumedAt = (long) vars.blood_consumed_time;
        long elapsed = player.m_284548_().m_46467_() - consumedAt;
        // The bound is inclusive: blood taken at tick 1000 is still active at tick 25000 (elapsed
        // 24000) but not at 25001.
        return elapsed <= ONE_DAY_TICKS;
    }

    private static void expireBlood(ServerPlayer player, VampireModVariables.PlayerVariables vars) {
        // Unlike entering limbo, this leaves blood and in_limbo alone and clears only the window
        // and the surge flag.
        vars.blood_consumed_time = 0;
        vars.blood_surge_used = false;
        vars.syncPlayerVariables(player);
    }

    /**
     * Applies five effects, all with the given duration: three at amplifier 2 (level III) and two
     * at amplifier 0. Calling it again refreshes them with the new duration.
     */
    private static void applyLimboEffects(ServerPlayer player, int duration) {
        player.m_7292_(new MobEffectInstance(
                MobEffects.f_19613_, duration, 2, false, false, false));
        player.m_7292_(new MobEffectInstance(
                MobEffects.f_19597_, duration, 2, false, false, false));
        player.m_7292_(new MobEffectInstance(
                MobEffects.f_19610_, duration, 0, false, false, false));
        player.m_7292_(new MobEffectInstance(
                MobEffects.f_19604_, duration, 0, false, false, false));
        player.m_7292_(new MobEffectInstance(
                MobEffects.f_19599_, duration, 2, false, false, false));
    }

    private static boolean hasAdvancement(ServerPlayer player, ResourceLocation id) {
        // Looks the id up through the player's server. If no advancement has that id the answer is
        // false; otherwise it comes from the player's progress for it.
        Advancement adv = player.f_8924_
                .m_129889_().m_136041_(id);
        if (adv == null) return false;
        return player.m_8960_().m_135996_(adv).m_8193_();
    }

    private static void grantAdvancement(ServerPlayer player, ResourceLocation id) {
        Advancement adv = player.f_8924_
                .m_129889_().m_136041_(id);
        // An unknown id is ignored without error.
        if (adv == null) return;
        AdvancementProgress progress = player.m_8960_().m_135996_(adv);
        // Awards each criterion name that the progress object returns, one call per criterion.
        for (String criterion : progress.m_8219_()) {
            player.m_8960_().m_135988_(adv, criterion);
        }
    }

    private static boolean isVampire(ServerPlayer player) {
        // Vampire status comes only from the base advancement, never from the capability
        // variables.
        return hasAdvancement(player, VAMPIRE_BASE_ADV);
    }

    /**
     * Returns true if the player has the vampire_blood item in their inventory.
     */
    private static boolean hasVampireBlood(ServerPlayer player) {
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_41619_()) continue;
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            if (VAMPIRE_BLOOD_ID.equals(id)) return true;
        }
        return false;
    }

    private static VampireModVariables.PlayerVariables getVars(ServerPlayer player) {
        // Returns null when the capability is absent, which is why every caller checks the result
        // for null.
        return player
                .getCapability(net.mcreator.vampire.network.VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(null);
    }
}
