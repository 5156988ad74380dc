/*
 * Lets witch players switch among three magic cycles by typing "cycle traditional", "cycle
 * ancestral" or "cycle dark" in chat, and applies the ongoing cost of the dark cycle on each
 * player tick. The chosen cycle lives in the player capability's magic_type and is read and
 * written only through getMagicType and setMagicType. Entering dark records a lock-end game time
 * in ancestralLockUntil, and later ancestral requests check that time. Both handlers first require
 * a witch advancement and reject vampire-bloodline witches.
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
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Witch magic cycle system.
 * ─────────────────────────────────────────────────────
 * Three magic types, toggled via chat: cycle dark / cycle ancestral / cycle traditional
 *
 *  TRADITIONAL — no restrictions.
 *  ANCESTRAL   — requires channeled spirits.
 *                Cannot be entered for 60 seconds after switching to dark cycle (angry spirits).
 *                Cannot be used by witches whose vampire nature severs the ancestral bond.
 *  DARK        — drains health every 3 seconds while active, scaled by heretic status.
 *                Switching to it burns a 60-second ancestral lockout into the player.
 *
 * Vampire-bloodline witches cannot use any cycle.
 */
@Mod.EventBusSubscriber(modid = "vampire")
public class MagicCycleSystem {

    // Magic type constants
    public static final int TYPE_TRADITIONAL = 0;
    /**
     * These values are what setMagicType writes into magic_type. getCycleName and getMagicType
     * both fall back to Traditional, so any other stored number acts like 0.
     */
    public static final int TYPE_ANCESTRAL   = 1;
    public static final int TYPE_DARK        = 2;

    // Ticks of ancestral lockout after switching to dark cycle (60 sec = 1200 ticks)
    private static final int DARK_LOCK_TICKS = 1200;

    // Base dark cycle health drain per 3 seconds (modified by heretic status)
    private static final float BASE_DARK_DRAIN = 0.5f;

    // Ancestral lockout expiry: playerUUID -> game time (ticks) when lock ends
    private static final Map<UUID, Long> ancestralLockUntil = new HashMap<>();

    // ─── Chat Command: "cycle <type>" ────────────────
    @SubscribeEvent
    public static void onChat(ServerChatEvent event) {
        // Only the raw text is parsed, lowercased and trimmed, so "Cycle DARK " is treated the
        // same as "cycle dark".
        ServerPlayer player = event.getPlayer();
        String msg = event.getRawText().toLowerCase().trim();
        if (!msg.startsWith("cycle "))
            return;

        // The 6 is the length of "cycle ". For example "cycle   dark" becomes "  dark" here and
        // "dark" after trim.
        String target = msg.substring(6).trim();
        // Any unknown target returns before the event is cancelled, so text such as "cycle of
        // life" still passes through as ordinary chat.
        if (!target.equals("traditional") && !target.equals("ancestral") && !target.equals("dark"))
            return;

        // Cancelling from this point on keeps a recognised command from being handled as normal
        // chat, even when a later check refuses the switch.
        event.setCanceled(true);

        if (!isWitch(player)) {
            player.m_213846_(Component.m_237113_("\u00a74You have no witch lineage. \u2727"));
            return;
        }

        // Vampire-nature witches cannot channel magic at all
        if (HereticSystem.isVampireBloodlineWitch(player)) {
            player.m_213846_(Component.m_237113_("\u00a74Your vampire nature has suppressed your witch bloodline. \u00a78You cannot channel magic. \u2727"));
            return;
        }

        // The game time in ticks from the player's level is the clock for both the lockout stored
        // on entering dark and the lockout check on entering ancestral.
        long now = player.m_284548_().m_46467_();

        switch (target) {

            case "traditional" -> {
                setMagicType(player, TYPE_TRADITIONAL);
                player.m_213846_(Component.m_237113_("\u00a77\u2726 Traditional magic \u2014 \u00a7fthe old ways. Steady and reliable. \u2727"));
            }

            case "ancestral" -> {
                // Ancestral has three gates in this order: HereticSystem permission, then the
                // dark-cycle lockout, then at least one channeled spirit. The first one that fails
                // sends its message and leaves the current cycle unchanged.
                if (!HereticSystem.canUseAncestral(player)) {
                    player.m_213846_(Component.m_237113_("\u00a74The spirits do not answer the undead. \u00a78Your vampire nature severs the ancestral bond. \u2727"));
                    return;
                }
                if (isAncestralLocked(player.m_20148_(), now)) {
                    // Integer division truncates to whole seconds. With 1199 ticks left it shows
                    // 59s, and with 19 ticks left it shows 0s while the lock still holds.
                    long remaining = (ancestralLockUntil.get(player.m_20148_()) - now) / 20;
                    player.m_213846_(Component.m_237113_(
                        "\u00a78The spirits turn their backs on you. \u00a77Dark magic has angered them. \u00a7c"
                        + remaining + "s \u00a77remaining. \u2727"
                    ));
                    return;
                }
                if (SpiritSystem.getSpiritCount(player) <= 0) {
                    player.m_213846_(Component.m_237113_(
                        "\u00a78You have no channeled spirits. \u00a77Perform the \u00a7dchannel spirits \u00a77ritual first. \u2727"
                    ));
                    return;
                }
                setMagicType(player, TYPE_ANCESTRAL);
                // The count is read a second time only to show it in the message. It already
                // passed the > 0 check above.
                int spirits = SpiritSystem.getSpiritCount(player);
                player.m_213846_(Component.m_237113_(
                    "\u00a7d\u2726 Ancestral magic \u2014 \u00a75the spirits speak through you. \u00a78("
                    + spirits + " spirits channeled) \u2727"
                ));
            }

            // Choosing dark has no gate besides the witch and vampire-bloodline checks. Each new
            // dark command overwrites the lock with now + 1200, even when the player is already in
            // dark.
            case "dark" -> {
                // Switching to dark exits ancestral automatically — no restriction on entering
                setMagicType(player, TYPE_DARK);
                // Burn 60-second ancestral lockout regardless of heretic status
                ancestralLockUntil.put(player.m_20148_(), now + DARK_LOCK_TICKS);

                // Only the message text differs between heretic, unusual heretic and other
                // players. The lockout was already applied above for all three.
                if (HereticSystem.isHeretic(player)) {
                    player.m_213846_(Component.m_237113_("\u00a74\u2726 Dark magic \u2014 \u00a7cthe power you were born into. \u2727"));
                    player.m_213846_(Component.m_237113_("\u00a78Corruption affects you less. The dark is familiar. \u2727"));
                } else if (HereticSystem.isUnusualHeretic(player)) {
                    player.m_213846_(Component.m_237113_("\u00a74\u2726 Dark magic \u2014 \u00a7cpower without price is a lie. \u00a78The spirits will not forgive this. \u2727"));
                    player.m_213846_(Component.m_237113_("\u00a78Ancestral locked \u00a7c60s\u00a78. \u00a75Your unusual blood dulls the worst of the cost."));
                } else {
                    player.m_213846_(Component.m_237113_("\u00a74\u2726 Dark magic \u2014 \u00a7cpower without price is a lie. \u00a78The spirits will not forgive this. \u2727"));
                    player.m_213846_(Component.m_237113_("\u00a78Ancestral magic locked for \u00a7c60 seconds\u00a78."));
                }
            }
        }
    }

    // ─── Player Tick: dark cycle health drain every 3 sec ────────────
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Processing only the END phase runs this logic once per player tick instead of twice.
        if (event.phase != TickEvent.Phase.END)
            return;
        // Client-side player ticks are skipped, so the drain runs only on the server.
        if (!(event.player instanceof ServerPlayer player))
            return;
        if (!isWitch(player))
            return;

        // Vampire-nature witches cannot use magic — skip all cycle logic
        if (HereticSystem.isVampireBloodlineWitch(player))
            return;

        int type = getMagicType(player);
        long now = player.m_284548_().m_46467_();

        // Dark cycle: drain health every 3 seconds (60 ticks)
        if (type == TYPE_DARK && now % 60 == 0) {
            // No drain is applied once the value read here is 1.0 or lower. The particles and
            // warning below still fire on that tick.
            if (player.m_21223_() > 1.0f) {
                // The base 0.5 is scaled by the heretic multiplier. A multiplier of 2.0 gives 1.0
                // per pulse, and 0.5 gives 0.25.
                float drain = BASE_DARK_DRAIN * HereticSystem.getDarkDrainMultiplier(player);
                player.m_6469_(player.m_269291_().m_269425_(), drain);
            }

            // Visual feedback — dark particles
            if (player.m_9236_() instanceof ServerLevel sl) {
                // Both particle bursts are centred one block above the player's position.
                Vec3 pos = player.m_20182_();
                sl.m_8767_(ParticleTypes.f_123799_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 4, 0.3, 0.5, 0.3, 0.02);
                sl.m_8767_(ParticleTypes.f_123762_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 3, 0.2, 0.4, 0.2, 0.01);
            }

            // Warn non-heretics about their health state
            if (!HereticSystem.isHeretic(player)) {
                float hp = player.m_21223_();
                // The warning switches to the stronger message when the value read here is below
                // 6.0. Heretics never get either message.
                String warning = hp < 6.0f
                    ? "\u00a74\u00a7l\u26a0 Dark magic is consuming you \u2014 \u00a7cswitching to traditional may save you. \u2727"
                    : "\u00a78The dark feeds on you... \u00a7c-0.5\u2665 \u2727";
                player.m_5661_(Component.m_237113_(warning), true);
            }
        }
    }

    // ─── Helpers ─────────────────────────────────────

    public static int getMagicType(ServerPlayer player) {
        // With no capability attached the method reports Traditional, so callers always get a
        // usable type.
        VampireModVariables.PlayerVariables vars =
            player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(null);
        if (vars == null) return TYPE_TRADITIONAL;
        // magic_type is cast to int, so whatever is stored there is truncated to a whole number
        // before it is compared with the TYPE constants.
        return (int) vars.magic_type;
    }

    /**
     * With no capability the new type is dropped without notice. Otherwise the value is written
     * first and then synced, so the synced data carries the new type.
     */
    public static void setMagicType(ServerPlayer player, int type) {
        VampireModVariables.PlayerVariables vars =
            player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(null);
        if (vars == null) return;
        vars.magic_type = type;
        vars.syncPlayerVariables(player);
    }

    /**
     * The lock map lives only in this static HashMap, so locks are kept in memory only. An expired
     * entry stays in the map but no longer blocks.
     */
    public static boolean isAncestralLocked(UUID id, long now) {
        Long lockUntil = ancestralLockUntil.get(id);
        if (lockUntil == null) return false;
        // The comparison is strict: at now == lockUntil the lock has already ended. For example, a
        // lock set at tick 1000 ends at tick 2200.
        return now < lockUntil;
    }

    /**
     * This does the same write as the dark branch of onChat, for callers outside this class. It
     * reads the current game time itself.
     */
    public static void applyDarkLock(ServerPlayer player) {
        long now = player.m_284548_().m_46467_();
        ancestralLockUntil.put(player.m_20148_(), now + DARK_LOCK_TICKS);
    }

    /**
     * Returns a colour-coded label. Any number other than 1 or 2, including unknown values, is
     * shown as Traditional.
     */
    public static String getCycleName(int type) {
        return switch (type) {
            case TYPE_ANCESTRAL -> "\u00a7dAncestral";
            case TYPE_DARK      -> "\u00a74Dark";
            default             -> "\u00a77Traditional";
        };
    }

    /**
     * A player counts as a witch when either advancement is registered and held.
     * bloodline_knowledge is checked first, and siphoner is looked up only if that fails.
     */
    private static boolean isWitch(ServerPlayer player) {
        Advancement adv = player.f_8924_.m_129889_()
            .m_136041_(new ResourceLocation("vampire:bloodline_knowledge"));
        if (adv != null && player.m_8960_().m_135996_(adv).m_8193_()) return true;
        adv = player.f_8924_.m_129889_()
            .m_136041_(new ResourceLocation("vampire:siphoner"));
        // An unregistered id gives null and counts as not held instead of throwing.
        return adv != null && player.m_8960_().m_135996_(adv).m_8193_();
    }
}
