/*
 * Handles the moment a server-side player finishes using an item, choosing a branch from the
 * item's registry id. Blood bottles and vampire blood add to a vampire's blood pool, which is
 * capped at max_blood. For a non-vampire, vampire blood starts a timed effect stamped with the
 * current game time. Hybrid blood grants the hybrid advancement to players who already have
 * lycanthropy. Vampire and lycanthropy status come from completed advancements, blood state lives
 * in the player-variables capability, and every change to those variables is followed by
 * syncPlayerVariables.
 */
package net.mcreator.vampire.procedures;

import net.mcreator.vampire.network.VampireModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "vampire")
public class VampireBloodConsumedProcedure {

    private static final ResourceLocation VAMPIRE_BLOOD_ID   = new ResourceLocation("vampire", "vampire_blood");
    private static final ResourceLocation VAMPIRE_BLOOD_BOTTLE_ID = new ResourceLocation("vampire", "vampire_blood_bottle");
    private static final ResourceLocation VAMPIRE_BASE_ADV   = new ResourceLocation("vampire", "vampire_base");
    private static final ResourceLocation HYBRID_BLOOD_ID    = new ResourceLocation("vampire", "hybrid_blood_bowl");
    private static final ResourceLocation HYBRID_BLOOD_BOTTLE_ID =
            new ResourceLocation("vampire", "hybrid_blood");
    private static final ResourceLocation ADV_LYCANTHROPY    = new ResourceLocation("vampire", "lycanthropy");
    private static final ResourceLocation ADV_HYBRID         = new ResourceLocation("vampire", "hybrid");
    private static final ResourceLocation BLOOD_BOTTLE_ID    = new ResourceLocation("vampire", "blood_bottle");
    /**
     * Fixed amounts added per drink. The gain is clamped so blood never rises above max_blood.
     */
    private static final double BLOOD_FROM_DRINK         = 20.0;
    private static final double BLOOD_FROM_BLOOD_BOTTLE  = 30.0;

    @SubscribeEvent
    public static void onItemFinishedUsing(LivingEntityUseItemEvent.Finish event) {
        Entity entity = event.getEntity();
        // Only ServerPlayer instances continue. Other living entities, and any non-server player
        // instance, are ignored.
        if (!(entity instanceof ServerPlayer player)) return;

        ItemStack usedStack = event.getItem();
        // Items with no registry key give null and are skipped.
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(usedStack.m_41720_());
        if (itemId == null) return;

        if (itemId.equals(BLOOD_BOTTLE_ID)) {
            if (isVampire(player)) {
                VampireModVariables.PlayerVariables vars = getVars(player);
                if (vars != null) {
                    // The gain is measured before blood is updated, so the message shows the real
                    // increase. For example, blood 85 and max 100 gives gained = min(30, 15) = 15,
                    // and blood becomes 100.
                    double gained = Math.min(BLOOD_FROM_BLOOD_BOTTLE, vars.max_blood - vars.blood);
                    vars.blood = Math.min(vars.blood + BLOOD_FROM_BLOOD_BOTTLE, vars.max_blood);
                    vars.syncPlayerVariables(player);
                    player.m_5661_(Component.m_237113_("§4🩸 §c+" + (int) gained + " blood §8(" + (int) vars.blood + "/" + (int) vars.max_blood + ")"), true);
                }
            } else {
                player.m_5661_(Component.m_237113_("§8This blood does nothing for you."), true);
            }
            // The return keeps the blood bottle out of the hybrid and vampire-blood branches
            // below. The result stack is left as the event supplied it.
            return;
        }

        boolean isHybridBlood = itemId.equals(HYBRID_BLOOD_ID) || itemId.equals(HYBRID_BLOOD_BOTTLE_ID);
        if (isHybridBlood) { handleHybridBlood(player, itemId); return; }

        boolean isBloodItem = itemId.equals(VAMPIRE_BLOOD_ID) || itemId.equals(VAMPIRE_BLOOD_BOTTLE_ID);
        if (!isBloodItem) return;

        // Vampire blood swaps the consumed stack for an empty container for every player, vampire
        // or not: one item for the bottle variant, another for the bowl id.
        ItemStack container = itemId.equals(VAMPIRE_BLOOD_BOTTLE_ID)
                ? new ItemStack(Items.f_42590_)
                : new ItemStack(Items.f_42399_);
        event.setResultStack(container);

        if (isVampire(player)) {
            VampireModVariables.PlayerVariables vars = getVars(player);
            if (vars != null) {
                double gained = Math.min(BLOOD_FROM_DRINK, vars.max_blood - vars.blood);
                vars.blood = Math.min(vars.blood + BLOOD_FROM_DRINK, vars.max_blood);
                vars.syncPlayerVariables(player);
                player.m_5661_(Component.m_237113_("§4🩸 §c+" + (int) gained + " blood §8(" + (int) vars.blood + "/" + (int) vars.max_blood + ")"), true);
            }
            return;
        }

        VampireModVariables.PlayerVariables vars = getVars(player);
        if (vars == null) return;

        // A player in limbo gets only a hint and keeps their current timer.
        if (vars.in_limbo) {
            player.m_5661_(Component.m_237113_("§4§l☠ §cYou are between life and death. §4Press V facing a living creature to feed and complete your transformation."), true);
            return;
        }

        // A dose that is still active is not restarted, so drinking again does not extend the day.
        if (VampireDeathHandler.isBloodActive(player, vars)) {
            long consumedAt = (long) vars.blood_consumed_time;
            long elapsed    = player.m_284548_().m_46467_() - consumedAt;
            // the blood stays active for one in-game day (24000 ticks)
            long remaining  = 24000L - elapsed;
            player.m_5661_(Component.m_237113_("§4The blood already courses through you. §8§o(" + remaining + " ticks remaining)"), true);
            return;
        }

        // The start time comes from the game-time clock of the player's level. blood_surge_used is
        // cleared on each new dose, and both values are synced before any message is shown.
        vars.blood_consumed_time = player.m_284548_().m_46467_();
        vars.blood_surge_used = false;
        vars.syncPlayerVariables(player);
        player.m_5661_(Component.m_237113_("§8The blood feels... wrong. §4Something stirs inside you."), true);
        player.m_213846_(Component.m_237113_(
                "§4A supernatural force coils through your veins. \u00a78If you die within a day, you will be transformed. You feel your wounds closing faster than they should..."));
    }

    private static boolean isVampire(ServerPlayer player) {
        return hasAdvancement(player, VAMPIRE_BASE_ADV);
    }

    private static VampireModVariables.PlayerVariables getVars(ServerPlayer player) {
        return player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
    }

    private static void handleHybridBlood(ServerPlayer player, ResourceLocation itemId) {
        // The hybrid bottle and bowl ids map to the same two containers used for vampire blood.
        boolean isBottle = itemId.equals(HYBRID_BLOOD_BOTTLE_ID);
        ItemStack container = isBottle ? new ItemStack(Items.f_42590_) : new ItemStack(Items.f_42399_);
        // The container goes straight into the inventory. If adding fails, it is dropped as an
        // item entity. It is given back even when the blood is rejected below.
        if (!player.m_150109_().m_36054_(container)) player.m_36176_(container, false);

        // The checks run in a set order: lycanthropy is required first, then an existing hybrid
        // ends the handling. So the advancement is granted only once.
        if (!hasAdvancement(player, ADV_LYCANTHROPY)) {
            player.m_5661_(Component.m_237113_("§8The blood tastes wrong. §7Your body rejects the hybrid essence."), true);
            return;
        }
        if (hasAdvancement(player, ADV_HYBRID)) {
            player.m_5661_(Component.m_237113_("§5You are already a hybrid. §8The blood is absorbed harmlessly."), true);
            return;
        }

        grantAdvancement(player, ADV_HYBRID);

        VampireModVariables.PlayerVariables vars = getVars(player);
        // Null variables or limbo skip the timer but keep the granted advancement. A timer that is
        // already active is left untouched.
        if (vars != null && !vars.in_limbo) {
            if (!VampireDeathHandler.isBloodActive(player, vars)) {
                vars.blood_consumed_time = player.m_284548_().m_46467_();
                vars.blood_surge_used = false;
                vars.syncPlayerVariables(player);
            }
        }

        player.m_5661_(Component.m_237113_("§5The hybrid blood merges with your lycanthropy. §4Something ancient awakens within you."), true);
        player.m_213846_(Component.m_237113_(
                "\u00a75You feel the dual nature of vampire and beast fusing inside you. \u00a78The transformation to hybrid has begun \u2014 you now carry both curses as one."));
    }

    private static boolean hasAdvancement(ServerPlayer player, ResourceLocation id) {
        // Looks the id up in the server's advancement registry. An unknown id counts as not
        // earned.
        Advancement adv = player.f_8924_.m_129889_().m_136041_(id);
        if (adv == null) return false;
        return player.m_8960_().m_135996_(adv).m_8193_();
    }

    // awards every remaining criterion of the advancement
    private static void grantAdvancement(ServerPlayer player, ResourceLocation id) {
        Advancement adv = player.f_8924_.m_129889_().m_136041_(id);
        // An unknown id does nothing here, so handleHybridBlood still shows its success messages.
        if (adv == null) return;
        AdvancementProgress progress = player.m_8960_().m_135996_(adv);
        for (String criterion : progress.m_8219_())
            player.m_8960_().m_135988_(adv, criterion);
    }
}
