/*
 * Registers a /wolfdebug command tree with four read-only diagnostic branches, each reporting to
 * whoever ran it as colored chat lines. Each handler first requires that the source's entity is a
 * ServerPlayer and otherwise reports a failure and returns 0; success returns 1. status and
 * netstate read the caller's own persistent CompoundTag, nearby reads other players' tags, and
 * mobs scans living entities around the caller. The only shared state is the static key and radius
 * constants; every message is built through the header, line, pad and colour helpers at the
 * bottom, so changing their formatting restyles all four subcommands at once.
 */
package net.mcreator.vampire.procedures;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * /wolfdebug <subcommand>
 *
 * Subcommands:
 *   status  – full self-diagnostic (advancements, NBT state, effects, hitbox)
 *   mobs    – list nearby mobs and whether each one is targeting you
 *   nearby  – list nearby players and their wolf state
 *   netstate– dump raw NBT state values
 */
public class WerewolfDebugCommand {

    // ── NBT keys ────────────────────────────────────────────────────────────
    private static final String NBT_WOLF_FORM     = "vampire:wolfForm";
    private static final String NBT_WOLF_VARIANT  = "vampire:wolfVariant";
    private static final String NBT_WOLF_SIZE     = "vampire:wolfSize";
    private static final String NBT_EYE_COLOR     = "vampire:wolfEyeColor";
    private static final String NBT_CURSE_ACTIVE  = "vampire:curseActive";
    private static final String NBT_KILL_TRIGGERED= "vampire:killTriggered";
    private static final String NBT_VOLUNTARY_WOLF= "vampire:voluntaryWolf";
    private static final String NBT_WOLF_TICKS    = "vampire:wolfFormTicks";
    private static final String NBT_STILL_TICKS   = "vampire:stillTicks";
    private static final String NBT_HOWL_COOLDOWN = "vampire:howlCooldown";

    /**
     * Advancement ids looked up by adv() at call time; each unresolvable id prints "advancement
     * not found" instead of failing the whole status report.
     */
    private static final String ADV_VAMPIRE_BASE  = "vampire:vampire_base";
    private static final String ADV_ORIGINAL_VAMPIRE = "vampire:original_vampire";
    private static final String ADV_LYCANTHROPY   = "vampire:lycanthropy";
    private static final String ADV_HYBRID        = "vampire:hybrid";

    /**
     * Half-widths used to grow the caller's bounding box, so the scan region is a box, not a
     * sphere: an entity near a corner can be roughly 32 times the square root of 3, about 55
     * blocks, away and still be listed.
     */
    private static final double MOB_SCAN_RADIUS   = 32.0;
    private static final double PLAYER_SCAN_RADIUS= 64.0;

    // ─────────────────────────────────────────────────────────────────────────
    // Registration
    // ─────────────────────────────────────────────────────────────────────────

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Four literal children share one gate: the requires predicate runs before any child, so a
        // source failing the level-2 check never reaches a handler.
        dispatcher.register(
            Commands.m_82127_("wolfdebug")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("status")
                    .executes(WerewolfDebugCommand::cmdStatus))
                .then(Commands.m_82127_("mobs")
                    .executes(WerewolfDebugCommand::cmdMobs))
                .then(Commands.m_82127_("nearby")
                    .executes(WerewolfDebugCommand::cmdNearby))
                .then(Commands.m_82127_("netstate")
                    .executes(WerewolfDebugCommand::cmdNetState))
        );
    }

    // ─────────────────────────────────────────────────────────────────────────
    // /wolfdebug status
    // ─────────────────────────────────────────────────────────────────────────

    private static int cmdStatus(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // The pattern variable binds the player only when the source's entity is a ServerPlayer,
        // so console or command-block sources stop here with 0 and nothing else is printed.
        if (!(src.m_81373_() instanceof ServerPlayer player)) {
            src.m_81352_(Component.m_237113_("Must be run by a player."));
            return 0;
        }

        // The tag belongs to the player and is only read here; no subcommand writes to it.
        CompoundTag d = player.getPersistentData();
        header(src, "WOLF STATUS — " + player.m_7755_().getString());

        // ── Core flags ─────────────────────────────────────────────────────
        boolean inWolf    = d.m_128471_(NBT_WOLF_FORM);
        boolean voluntary = d.m_128471_(NBT_VOLUNTARY_WOLF);
        boolean curse     = d.m_128471_(NBT_CURSE_ACTIVE);
        boolean killed    = d.m_128471_(NBT_KILL_TRIGGERED);
        // Colours encode expectation rather than truth: being out of wolf form prints red, while
        // an active curse or kill trigger prints red on YES.
        line(src, "In wolf form",   inWolf    ? ok("YES")  : warn("NO"));
        line(src, "Voluntary",      voluntary ? ok("YES")  : info("NO"));
        line(src, "Curse active",   curse     ? warn("YES") : ok("NO"));
        line(src, "Kill triggered", killed    ? warn("YES") : ok("NO"));

        // ── Timers ─────────────────────────────────────────────────────────
        int wolfTicks  = d.m_128451_(NBT_WOLF_TICKS);
        int stillTicks = d.m_128451_(NBT_STILL_TICKS);
        int howlCd     = d.m_128451_(NBT_HOWL_COOLDOWN);
        // Integer.MAX_VALUE is treated as a sentinel meaning no countdown and printed as infinity;
        // any other value, including 0 or a negative number, prints raw.
        line(src, "Wolf ticks left", wolfTicks == Integer.MAX_VALUE
                ? info("∞ (voluntary)") : info(wolfTicks + " ticks"));
        // The "/ 100" and "sitting at 100+" text is fixed; nothing here compares stillTicks
        // against 100.
        line(src, "Still ticks",    info(stillTicks + " / 100 (sitting at 100+)"));
        // Seconds use integer division by 20, so 65 ticks prints "65 ticks (3s)" and anything from
        // 1 to 19 ticks prints "0s" while still showing red rather than READY.
        line(src, "Howl cooldown",  howlCd > 0
                ? warn(howlCd + " ticks (" + (howlCd / 20) + "s)") : ok("READY"));

        // ── Cosmetics ──────────────────────────────────────────────────────
        String variant = d.m_128461_(NBT_WOLF_VARIANT);
        String size    = d.m_128461_(NBT_WOLF_SIZE);
        String eyeColor= d.m_128461_(NBT_EYE_COLOR);
        // An empty string, as when the key was never stored, prints "(not set)" instead of a blank
        // value.
        line(src, "Variant",   info(variant.isEmpty()  ? "(not set)" : variant));
        line(src, "Size",      info(size.isEmpty()     ? "(not set)" : size));
        line(src, "Eye color", info(eyeColor.isEmpty() ? "(not set)" : eyeColor));

        // ── Advancements ───────────────────────────────────────────────────
        header(src, "ADVANCEMENTS");
        line(src, "vampire_base",      adv(player, ADV_VAMPIRE_BASE));
        line(src, "original_vampire",  adv(player, ADV_ORIGINAL_VAMPIRE));
        line(src, "lycanthropy",       adv(player, ADV_LYCANTHROPY));
        line(src, "hybrid",            adv(player, ADV_HYBRID));

        // ── Bounding box ───────────────────────────────────────────────────
        header(src, "HITBOX");
        line(src, "Width",   info(String.format("%.3f", player.m_20205_())));
        line(src, "Height",  info(String.format("%.3f", player.m_20206_())));
        line(src, "Eye H",   info(String.format("%.3f", player.m_20192_())));

        // ── Active effects ─────────────────────────────────────────────────
        header(src, "ACTIVE MOB EFFECTS");
        if (player.m_21220_().isEmpty()) {
            src.m_288197_(() -> pad(info("(none)")), false);
        } else {
            // One chat line per active effect; name, amplifier and remaining duration in ticks are
            // read before the supplier is built.
            for (MobEffectInstance eff : player.m_21220_()) {
                String name = eff.m_19544_().m_19481_();
                src.m_288197_(() -> pad(info(name
                        + "  amp=" + eff.m_19564_()
                        + "  dur=" + eff.m_19557_() + "t")), false);
            }
        }

        return 1;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // /wolfdebug mobs
    // ─────────────────────────────────────────────────────────────────────────

    private static int cmdMobs(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        if (!(src.m_81373_() instanceof ServerPlayer player)) {
            src.m_81352_(Component.m_237113_("Must be run by a player."));
            return 0;
        }

        // The cast assumes the command runs server-side, which holds because the source entity was
        // already matched as a ServerPlayer.
        ServerLevel level = (ServerLevel) player.m_9236_();
        AABB box = player.m_20191_().m_82400_(MOB_SCAN_RADIUS);
        // Players, including the caller, are filtered out so only non-player living entities are
        // counted; the e != player test is already covered by the instanceof check.
        List<LivingEntity> entities = level.m_6443_(LivingEntity.class, box,
                e -> e != player && !(e instanceof Player));

        header(src, "MOB SCAN (radius " + (int) MOB_SCAN_RADIUS + "m) — " + entities.size() + " mobs");

        if (entities.isEmpty()) {
            src.m_288197_(() -> pad(info("No mobs nearby.")), false);
            return 1;
        }

        for (LivingEntity entity : entities) {
            String mobName = entity.m_7755_().getString()
                    + " [" + entity.m_6095_().m_20675_() + "]";

            // Did this mob last hurt the player, or is it currently targeting the player?
            boolean targetingMe = (entity.m_21214_() == player)
                    || (entity instanceof Mob mob && mob.m_5448_() == player);

            // Reflection: does the mob's target selector contain a player-targeting goal?
            boolean hasPlayerTargetGoal = false;
            if (entity instanceof Mob goalMob) {
                // Walks every wrapped goal in the mob's target selector and stops at the first
                // NearestAttackableTargetGoal whose target type is Player or a subclass of Player.
                for (var wg : goalMob.f_21346_.m_148105_()) {
                    if (wg.m_26015_() instanceof NearestAttackableTargetGoal<?> natg) {
                        // Check via reflection on targetType field
                        try {
                            // The target class is read reflectively by the field name
                            // "targetType"; if lookup or access throws, the catch falls back to a
                            // case-insensitive search for "player" in the goal's string form.
                            var field = NearestAttackableTargetGoal.class
                                    .getDeclaredField("targetType");
                            field.setAccessible(true);
                            Class<?> targetType = (Class<?>) field.get(natg);
                            if (Player.class.isAssignableFrom(targetType)) {
                                hasPlayerTargetGoal = true;
                                // Exits only the goal loop; the outer loop carries on with the
                                // next entity.
                                break;
                            }
                        } catch (Exception ignored) {
                            // Fallback: the goal's string form mentions "player"
                            if (wg.m_26015_().toString().toLowerCase().contains("player")) {
                                hasPlayerTargetGoal = true;
                                break;
                            }
                        }
                    }
                }
            }

            // Current attack target name
            String currentTarget = "none";
            // Queries the target twice more rather than storing it; the name and type id are
            // appended in brackets, as with mobLabel.
            if (entity instanceof Mob mobWithTarget && mobWithTarget.m_5448_() != null) {
                currentTarget = mobWithTarget.m_5448_().m_7755_().getString()
                        + " [" + mobWithTarget.m_5448_().m_6095_().m_20675_() + "]";
            }

            // Copies into fresh locals because the message lambdas may only capture effectively
            // final variables, and hasPlayerTargetGoal and currentTarget are reassigned above.
            boolean targetsYou = targetingMe;
            boolean hasPlayerGoal = hasPlayerTargetGoal;
            String currentTargetName = currentTarget;
            String mobLabel = mobName;

            src.m_288197_(() -> Component.m_237113_("  ")
                    .m_7220_(Component.m_237113_("► ").m_130940_(ChatFormatting.DARK_GRAY))
                    .m_7220_(Component.m_237113_(mobLabel).m_130940_(ChatFormatting.WHITE)),
                    false);
            // Both branches use ok(), so a mob targeting you still prints green; only the warning
            // glyph tells YES from no.
            src.m_288197_(() -> pad(Component.m_237113_("Targets you: ")
                    .m_130940_(ChatFormatting.GRAY)
                    .m_7220_(targetsYou ? ok("YES ⚠") : ok("no"))), false);
            src.m_288197_(() -> pad(Component.m_237113_("Has player-attack goal: ")
                    .m_130940_(ChatFormatting.GRAY)
                    .m_7220_(hasPlayerGoal ? warn("YES (would normally aggro players)") : info("no"))),
                    false);
            src.m_288197_(() -> pad(Component.m_237113_("Current target: ")
                    .m_130940_(ChatFormatting.GRAY)
                    .m_7220_(info(currentTargetName))), false);
        }

        // Summary
        long targeting = entities.stream()
                .filter(e -> e.m_21214_() == player
                        || (e instanceof Mob mob && mob.m_5448_() == player))
                .count();
        long targetingCount = targeting;

        header(src, "SUMMARY");
        // Appends a wolf-form verdict read from the caller's own tag at print time, not from
        // anything the mobs hold.
        src.m_288197_(() -> pad(
                (targetingCount > 0
                        ? warn(targetingCount + " mob(s) are targeting you")
                        : ok("0 mobs targeting you"))
                .m_7220_(info("  —  mobs see you as: "))
                .m_7220_(player.getPersistentData().m_128471_(NBT_WOLF_FORM)
                        ? warn("WOLF FORM (invisible player entity)")
                        : ok("normal player"))), false);

        return 1;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // /wolfdebug nearby
    // ─────────────────────────────────────────────────────────────────────────

    private static int cmdNearby(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        if (!(src.m_81373_() instanceof ServerPlayer self)) {
            src.m_81352_(Component.m_237113_("Must be run by a player."));
            return 0;
        }

        ServerLevel level = (ServerLevel) self.m_9236_();
        AABB box = self.m_20191_().m_82400_(PLAYER_SCAN_RADIUS);
        // The predicate drops only the caller, so players in other dimensions never appear because
        // the query is limited to this level.
        List<ServerPlayer> others = level.m_6443_(ServerPlayer.class, box,
                p -> p != self);

        header(src, "NEARBY PLAYERS (radius " + (int) PLAYER_SCAN_RADIUS + "m) — " + others.size() + " found");

        if (others.isEmpty()) {
            src.m_288197_(() -> pad(info("No other players nearby.")), false);
            return 1;
        }

        for (ServerPlayer other : others) {
            CompoundTag d = other.getPersistentData();
            // Unlike status, only three keys are shown per player, and missing keys read as false
            // or empty and print as NO or "(not set)".
            boolean wolf    = d.m_128471_(NBT_WOLF_FORM);
            String  variant = d.m_128461_(NBT_WOLF_VARIANT);
            String  size    = d.m_128461_(NBT_WOLF_SIZE);

            String name = other.m_7755_().getString();

            src.m_288197_(() -> Component.m_237113_("  ► ").m_130940_(ChatFormatting.DARK_GRAY)
                    .m_7220_(Component.m_237113_(name).m_130940_(ChatFormatting.WHITE)), false);
            line(src, "Wolf form (server NBT)", wolf ? ok("YES") : warn("NO"));
            line(src, "Variant",  info(variant.isEmpty()  ? "(not set)" : variant));
            line(src, "Size",     info(size.isEmpty()     ? "(not set)" : size));
        }

        return 1;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // /wolfdebug netstate
    // ─────────────────────────────────────────────────────────────────────────

    private static int cmdNetState(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        if (!(src.m_81373_() instanceof ServerPlayer player)) {
            src.m_81352_(Component.m_237113_("Must be run by a player."));
            return 0;
        }

        CompoundTag d = player.getPersistentData();
        header(src, "RAW NBT STATE — " + player.m_7755_().getString());

        // Array order sets print order; a key added to the constants above is not dumped until it
        // is listed here too.
        String[] keys = {
            NBT_WOLF_FORM, NBT_VOLUNTARY_WOLF, NBT_WOLF_TICKS,
            NBT_WOLF_VARIANT, NBT_WOLF_SIZE, NBT_EYE_COLOR,
            NBT_CURSE_ACTIVE, NBT_KILL_TRIGGERED,
            NBT_STILL_TICKS, NBT_HOWL_COOLDOWN
        };

        for (String key : keys) {
            // Presence is checked first so a missing key prints "(not present)" instead of the
            // false, zero or empty default a typed getter would return, which distinguishes unset
            // from stored-as-zero.
            if (!d.m_128441_(key)) {
                src.m_288197_(() -> Component.m_237113_("    ")
                        .m_7220_(Component.m_237113_(key).m_130940_(ChatFormatting.DARK_GRAY))
                        .m_7220_(Component.m_237113_(" = ").m_130940_(ChatFormatting.GRAY))
                        .m_7220_(Component.m_237113_("(not present)").m_130940_(ChatFormatting.DARK_GRAY)),
                        false);
            } else {
                // Prints the tag's own string form rather than a typed read, so the stored value
                // appears in its raw tag notation.
                String val = d.m_128423_(key).m_7916_();
                src.m_288197_(() -> Component.m_237113_("    ")
                        .m_7220_(Component.m_237113_(key).m_130940_(ChatFormatting.AQUA))
                        .m_7220_(Component.m_237113_(" = ").m_130940_(ChatFormatting.GRAY))
                        .m_7220_(Component.m_237113_(val).m_130940_(ChatFormatting.YELLOW)),
                        false);
            }
        }

        return 1;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Helpers
    // ─────────────────────────────────────────────────────────────────────────

    private static void header(CommandSourceStack src, String title) {
        // The § codes draw grey strikethrough rules on both sides of a yellow title, with a reset
        // after each rule so the title is not struck through.
        src.m_288197_(() -> Component.m_237113_("§8§m                    §r §e" + title + " §8§m                    §r"), false);
    }

    /**
     * Indents four spaces and prints a grey "label: " followed by the caller's already-coloured
     * value component.
     */
    private static void line(CommandSourceStack src, String label, MutableComponent value) {
        src.m_288197_(() -> Component.m_237113_("    ")
                .m_7220_(Component.m_237113_(label + ": ").m_130940_(ChatFormatting.GRAY))
                .m_7220_(value), false);
    }

    /**
     * Same four-space indent as line() but with no label, for free-form rows.
     */
    private static Component pad(MutableComponent c) {
        return Component.m_237113_("    ").m_7220_(c);
    }

    /**
     * ok, warn and info differ only in colour (green, red and yellow); callers pick by meaning,
     * not by whether the value is good.
     */
    private static MutableComponent ok(String text) {
        return Component.m_237113_(text).m_130940_(ChatFormatting.GREEN);
    }

    private static MutableComponent warn(String text) {
        return Component.m_237113_(text).m_130940_(ChatFormatting.RED);
    }

    private static MutableComponent info(String text) {
        return Component.m_237113_(text).m_130940_(ChatFormatting.YELLOW);
    }

    private static MutableComponent adv(ServerPlayer player, String advId) {
        // The server reference can be null, in which case the result is "unknown" rather than a
        // lookup that would throw.
        if (player.f_8924_ == null) return warn("unknown");
        // The id string is parsed into a ResourceLocation each call; a malformed id would throw
        // from this line, not return null.
        Advancement adv = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(advId));
        if (adv == null) return warn("advancement not found");
        // Reads done-ness from the player's own advancement progress, so the result reflects this
        // player only.
        boolean done = player.m_8960_().m_135996_(adv).m_8193_();
        return done ? ok("✔ unlocked") : warn("✘ locked");
    }
}
