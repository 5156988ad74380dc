/*
 * Gives each player a birth trait when they first join, and lets an operator clear and redo it.
 * Login decides from persistent-NBT flags whether to send the roll screen through TraitRollPacket.
 * performRoll then consumes the pending flag and runs a primary roll and a secondary roll, each
 * granting at most one trait advancement. The Twin trait is capped by counting established twins,
 * online and in saved player files, using a per-tick twin_time counter kept in persistent NBT.
 * Advancements are both the stored traits and the lookup behind the public is/has helpers.
 */
package net.mcreator.vampire.procedures;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.io.File;
import java.util.Objects;

import net.mcreator.vampire.network.TraitRollPacket;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * BIRTH TRAIT ROLL
 * ─────────────────────────────────────────────────────
 * Twin time system:
 *   vampire:twin_time in the player's persistent NBT increments each player-tick.
 *   Value >= TWIN_TIME_THRESHOLD = "established twin".
 *
 * Roll uses the player's RandomSource.
 *
 * OP command: /roll trait <player>
 *   Clears all trait advancements + twin_time, sends roll screen again.
 */
@Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class NaturesRejectSystem {

    /**
     * NBT_ROLLED and NBT_PENDING together describe the roll state. Rolled without pending means
     * the roll was done. Both set means the screen was sent but performRoll has not yet run.
     */
    private static final String NBT_ROLLED      = "vampire:birthTraitRolled";
    private static final String NBT_PENDING     = "vampire:birthTraitPending"; // waiting for client roll screen
    private static final String NBT_TWIN_TIME   = "vampire:twin_time";
    /**
     * Set to 1 when a roll ends with no primary trait, and checked at login so that player is
     * never shown the screen again.
     */
    private static final String NBT_NO_TRAIT    = "vampire:notrait";

    /**
     * A twin counts as established after 200 ticks of twin_time, which is 10 seconds at 20 ticks
     * per second.
     */
    private static final int TWIN_TIME_THRESHOLD = 200;  // 10 seconds at 20 TPS
    /**
     * A new Twin is granted only while fewer than this many established twins are found.
     */
    private static final int MAX_TWINS           = 2;

    /**
     * Each chance is a 1/N check, where a value of 0 from nextInt(N)-style rolling means success.
     * Later checks run only if earlier ones failed, so the real odds are lower than 1/N.
     */
    private static final int CHANCE_NATURES_REJECT     = 12;
    private static final int CHANCE_LYCANTHROPY        = 8;
    private static final int CHANCE_DOPPLEGANGER       = 7;  // 1/7 chance of Doppleganger
    private static final int CHANCE_TWIN               = 5;  // 1/5 chance of Twin (before cap)
    private static final int CHANCE_SIPHONER           = 10; // 1/10 chance of Siphoner
    private static final int CHANCE_BLOODLINE_KNOWLEDGE = 8; // 1/8 chance of Bloodline Knowledge

    // ─── Tick Twin Time ───────────────────────────────

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick in the END phase, on server players only. Players without the twin
        // advancement are not counted.
        if (event.phase != TickEvent.Phase.END)
            return;
        if (!(event.player instanceof ServerPlayer player))
            return;
        // Client-side levels are skipped, so twin_time is only counted on the server.
        if (player.m_9236_().m_5776_())
            return;
        if (!hasAdv(player, "vampire:twin"))
            return;
        // Increment twin_time each tick, stored in player's persistent NBT
        int current = player.getPersistentData().m_128451_(NBT_TWIN_TIME);
        // The counter stops one below Integer.MAX_VALUE, so current + 1 can never overflow into a
        // negative value.
        if (current < Integer.MAX_VALUE - 1)
            player.getPersistentData().m_128405_(NBT_TWIN_TIME, current + 1);
    }

    // ─── Login — Roll on First Join ───────────────────

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Checks run in order: any trait already held, then the no-trait flag, then a finished
        // roll. Only a player who passes all three gets the screen.
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;

        // Check if player already has ANY trait advancement (prior save / already rolled)
        boolean hasAnyTrait = hasAdv(player, "vampire:natures_reject")
                || hasAdv(player, "vampire:lycanthropy")
                || hasAdv(player, "vampire:doppleganger")
                || hasAdv(player, "vampire:twin")
                || hasAdv(player, "vampire:siphoner")
                || hasAdv(player, "vampire:bloodline_knowledge");

        // A held trait settles the state no matter what the flags say. Any pending roll is
        // dropped, so a reconnecting player with a trait cannot roll again.
        if (hasAnyTrait) {
            // Already has a trait — mark rolled, never show screen
            player.getPersistentData().m_128379_(NBT_ROLLED, true);
            player.getPersistentData().m_128473_(NBT_PENDING);
            return;
        }

        // Already rolled and got no trait — mark rolled, never show screen again
        if (player.getPersistentData().m_128451_(NBT_NO_TRAIT) == 1) {
            // This is the same settling step as above, for players whose earlier roll gave
            // nothing.
            player.getPersistentData().m_128379_(NBT_ROLLED, true);
            player.getPersistentData().m_128473_(NBT_PENDING);
            return;
        }

        // Roll screen was already sent once and answered
        if (player.getPersistentData().m_128471_(NBT_ROLLED)
                && !player.getPersistentData().m_128471_(NBT_PENDING))
            return;

        // Fresh player — mark rolled and pending, then send the roll screen
        player.getPersistentData().m_128379_(NBT_ROLLED,  true);
        // Setting pending before sending is what lets performRoll accept the client's answer. A
        // player who left before answering still has both flags set and gets the screen again at
        // the next login.
        player.getPersistentData().m_128379_(NBT_PENDING, true);
        TraitRollPacket.sendTo(player);
    }

    // ─── Roll Logic ───────────────────────────────────

    public static void performRoll(ServerPlayer player, boolean isReroll) {
        // Guard: must be pending a roll
        if (!player.getPersistentData().m_128471_(NBT_PENDING))
            return;
        // The pending flag is cleared before any rolling, so a second request for the same screen
        // finds no pending roll and returns. Each screen allows at most one roll.
        player.getPersistentData().m_128473_(NBT_PENDING);

        // Both sub-rolls draw in turn from the player's own RandomSource.
        RandomSource rng = player.m_217043_();

        // ── Primary trait roll ────────────────────────────────────
        rollPrimaryTrait(player, rng);

        // ── Secondary trait roll ──────────────────────────────────
        rollSecondaryTrait(player, rng);
    }

    /**
     * The traits are tried in a fixed order and the first hit wins. The odds work out as: Nature's
     * Reject 1/12; Lycanthropy 11/12×1/8 = 11/96; Doppleganger 11/12×7/8×1/7 = 11/96; a Twin
     * attempt 11/12×7/8×6/7×1/5 = 11/80; no trait 11/20.
     */
    private static void rollPrimaryTrait(ServerPlayer player, RandomSource rng) {
        // 1/12 — Nature's Reject
        if (rng.m_188503_(CHANCE_NATURES_REJECT) == 0) {
            grantAdv(player, "vampire:natures_reject");
            player.m_213846_(Component.m_237113_("\u00a75\u2726 \u00a7dYou feel it the moment you open your eyes \u2014 you are different."));
            player.m_213846_(Component.m_237113_("\u00a77The world has marked you a \u00a75Nature's Reject\u00a77."));
            player.m_213846_(Component.m_237113_("\u00a78The natural order does not claim you. No single nature can contain you."));
            return;
        }

        // 1/8 — Lycanthropy
        if (rng.m_188503_(CHANCE_LYCANTHROPY) == 0) {
            grantAdv(player, "vampire:lycanthropy");
            player.m_213846_(Component.m_237113_("\u00a76\u2726 \u00a7eYou feel a restless hunger stir behind your eyes."));
            player.m_213846_(Component.m_237113_("\u00a77The wolf blood is \u00a76dormant\u00a77 inside you \u2014 waiting for the moon."));
            player.m_213846_(Component.m_237113_("\u00a78When the full moon rises, you will not be able to ignore the call."));
            return;
        }

        // 1/7 — Doppleganger
        if (rng.m_188503_(CHANCE_DOPPLEGANGER) == 0) {
            grantAdv(player, "vampire:doppleganger");
            player.m_213846_(Component.m_237113_("\u00a7b\u2726 \u00a73Something feels borrowed about your existence."));
            player.m_213846_(Component.m_237113_("\u00a77You are a \u00a7bDoppleganger\u00a77 \u2014 a mimic-soul. Magic flows into you naturally."));
            player.m_213846_(Component.m_237113_("\u00a78Your magic capacity is greater than most, and it restores quickly."));
            return;
        }

        // 1/5 — Twin (only if <2 established twins exist)
        if (rng.m_188503_(CHANCE_TWIN) == 0) {
            // The cap is checked only after the 1/5 roll succeeds, so the file scan runs only for
            // players who roll a twin.
            int establishedTwins = countEstablishedTwins(player.f_8924_);
            // A new twin counts toward the cap only after 200 ticks of twin_time. Two twins rolled
            // within the same 10 seconds can therefore both be granted while the count is still
            // below 2.
            if (establishedTwins < MAX_TWINS) {
                grantAdv(player, "vampire:twin");
                // twin_time starts at 0 — will increment each tick until threshold
                player.getPersistentData().m_128405_(NBT_TWIN_TIME, 0);
                player.m_213846_(Component.m_237113_("\u00a7d\u2726 \u00a75There is a strange echo to your heartbeat."));
                player.m_213846_(Component.m_237113_("\u00a77You are a \u00a7dTwin\u00a77 \u2014 your soul resonates with another."));
                player.m_213846_(Component.m_237113_("\u00a78Your magic runs stronger than most and regenerates with unusual ease."));
            } else {
                player.m_213846_(Component.m_237113_("\u00a78Two twins already walk this world. The bond cannot form a third time."));
                // A denied twin does not give up the roll. It rolls again among the other
                // outcomes, and that roll can also end with no trait.
                grantRandomFallbackTrait(player, rng);
            }
            // Returning here skips the no-trait flag, because the fallback sets it itself when it
            // picks nothing.
            return;
        }

        // No primary trait
        player.getPersistentData().m_128405_(NBT_NO_TRAIT, 1);
        player.m_213846_(Component.m_237113_("\u00a78The grimoire closes. The ink is dry. No mark was left upon you."));
    }

    /**
     * This roll is independent of the primary result. Siphoner has a 1/10 chance, and Bloodline
     * Knowledge is tried only if that fails, so its chance is 9/10×1/8 = 9/80. At most one of the
     * two is granted.
     */
    private static void rollSecondaryTrait(ServerPlayer player, RandomSource rng) {
        // 1/10 — Siphoner
        if (rng.m_188503_(CHANCE_SIPHONER) == 0) {
            grantAdv(player, "vampire:siphoner");
            player.m_213846_(Component.m_237113_("\u00a7c\u2726 \u00a74A cold current runs beneath your skin."));
            player.m_213846_(Component.m_237113_("\u00a77You were born a \u00a7cSiphoner\u00a77 \u2014 one who can draw magic from others."));
            player.m_213846_(Component.m_237113_("\u00a78Magic does not generate in you naturally. You must take it."));
            return;
        }

        // 1/8 — Bloodline Knowledge
        if (rng.m_188503_(CHANCE_BLOODLINE_KNOWLEDGE) == 0) {
            grantAdv(player, "vampire:bloodline_knowledge");
            player.m_213846_(Component.m_237113_("\u00a7e\u2726 \u00a76An old language stirs behind your eyes."));
            player.m_213846_(Component.m_237113_("\u00a77You carry \u00a7eBloodline Knowledge\u00a77 \u2014 the old craft lives in your blood."));
            player.m_213846_(Component.m_237113_("\u00a78You were born with an understanding of witchcraft that others must study for years."));
        }
    }

    // ─── Twin Counter ─────────────────────────────────

    /**
     * Count established twins: online players with the twin advancement and enough twin_time,
     * plus offline players whose saved data shows enough twin_time.
     */
    private static int countEstablishedTwins(MinecraftServer server) {
        // Online players count only if they hold the twin advancement and have reached the
        // threshold. Offline players count on twin_time alone.
        int count = 0;
        // Check online players
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (hasAdv(p, "vampire:twin")
                    && p.getPersistentData().m_128451_(NBT_TWIN_TIME) >= TWIN_TIME_THRESHOLD) {
                count++;
            }
        }
        // Check offline players via NBT data files
        try {
            // Saved player files in the world's player-data folder are scanned for offline
            // players. Each file is read from disk every time this runs.
            File playerDataDir = server.m_129843_(LevelResource.f_78176_).toFile();
            if (playerDataDir.exists()) {
                // If listFiles returns null, requireNonNull throws and the outer catch ends the
                // scan. The method then returns only the online count.
                for (File file : Objects.requireNonNull(
                        playerDataDir.listFiles((dir, name) -> name.endsWith(".dat")))) {
                    // The file name minus ".dat" is compared with each online player's m_20149_()
                    // string, so online players are not counted twice.
                    String uuid = file.getName().replace(".dat", "");
                    // Skip if currently online (already checked above)
                    boolean online = server.m_6846_().m_11314_().stream()
                            .anyMatch(p -> p.m_20149_().equals(uuid));
                    if (!online) {
                        try {
                            // A file that cannot be read or parsed is skipped by the inner catch
                            // and the scan moves on to the next file.
                            CompoundTag data =
                                    NbtIo.m_128937_(file);
                            // Read forge data tag
                            CompoundTag forgeData =
                                    data.m_128469_("ForgeData");
                            // Advancements aren't checked offline — only the twin_time value
                            if (forgeData.m_128451_(NBT_TWIN_TIME) >= TWIN_TIME_THRESHOLD) {
                                count++;
                            }
                        } catch (Exception ignored) {}
                    }
                }
            }
        } catch (Exception ignored) {}
        return count;
    }

    /**
     * When the twin roll is denied, pick uniformly among Nature's Reject, Lycanthropy,
     * Doppleganger or no trait. Twin is not included.
     */
    private static void grantRandomFallbackTrait(ServerPlayer player, RandomSource rng) {
        // Four outcomes each have a 1/4 chance. Nature's Reject, Lycanthropy, Doppleganger or no
        // trait, where only the last sets NBT_NO_TRAIT.
        int roll = rng.m_188503_(4);
        switch (roll) {
            case 0 -> { // Nature's Reject
                grantAdv(player, "vampire:natures_reject");
                player.m_213846_(Component.m_237113_("\u00a75\u2726 \u00a7dThe twin bond was denied \u2014 but another mark chose you instead."));
                player.m_213846_(Component.m_237113_("\u00a77You are a \u00a75Nature's Reject\u00a77."));
                player.m_213846_(Component.m_237113_("\u00a78The natural order does not claim you. No single nature can contain you."));
            }
            case 1 -> { // Lycanthropy
                grantAdv(player, "vampire:lycanthropy");
                player.m_213846_(Component.m_237113_("\u00a76\u2726 \u00a7eThe twin bond was denied \u2014 but the wolf blood found you instead."));
                player.m_213846_(Component.m_237113_("\u00a77\u00a76Lycanthropy\u00a77 stirs in your blood."));
                player.m_213846_(Component.m_237113_("\u00a78When the full moon rises, you will not be able to ignore the call."));
            }
            case 2 -> { // Doppleganger
                grantAdv(player, "vampire:doppleganger");
                player.m_213846_(Component.m_237113_("\u00a7b\u2726 \u00a73The twin bond was denied \u2014 but something else borrowed your soul."));
                player.m_213846_(Component.m_237113_("\u00a77You are a \u00a7bDoppleganger\u00a77 \u2014 a mimic-soul. Magic flows into you naturally."));
                player.m_213846_(Component.m_237113_("\u00a78Your magic capacity is greater than most, and it restores quickly."));
            }
            default -> { // Nothing — door closed
                player.getPersistentData().m_128405_(NBT_NO_TRAIT, 1);
                player.m_213846_(Component.m_237113_("\u00a78The grimoire closes. The ink is dry. No mark was left upon you."));
            }
        }
    }

    // ─── OP Command: /roll trait <player> ────────────

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Registers /roll trait <player>. It is gated by a permission check at level 2 and takes a
        // single-word player name.
        event.getDispatcher().register(
            Commands.m_82127_("roll")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("trait")
                    .then(Commands.m_82129_("player", StringArgumentType.word())
                        .executes(ctx -> {
                            String name = StringArgumentType.getString(ctx, "player");
                            CommandSourceStack src = ctx.getSource();
                            MinecraftServer server = src.m_81377_();
                            // Only players who are online are looked up by name. An offline or
                            // misspelt name returns 0, which tells Brigadier the command failed.
                            ServerPlayer target = server.m_6846_().m_11255_(name);
                            if (target == null) {
                                src.m_81352_(Component.m_237113_("\u00a7cPlayer '" + name + "' not found or not online."));
                                return 0;
                            }
                            // src is passed so the operator receives the confirmation message. A
                            // return value of 1 reports success.
                            resetTraitAndReroll(target, src);
                            return 1;
                        })
                    )
                )
        );
    }

    /**
     * Strip all birth trait advancements + reset twin_time, then re-send roll screen.
     */
    public static void resetTraitAndReroll(ServerPlayer player, CommandSourceStack src) {
        // Revoke all trait advancements
        revokeAdv(player, "vampire:natures_reject");
        // All six trait advancements are revoked, secondary ones included, so the next roll starts
        // from no traits.
        revokeAdv(player, "vampire:lycanthropy");
        revokeAdv(player, "vampire:doppleganger");
        revokeAdv(player, "vampire:twin");
        revokeAdv(player, "vampire:siphoner");
        revokeAdv(player, "vampire:bloodline_knowledge");

        // Reset twin time NBT
        player.getPersistentData().m_128405_(NBT_TWIN_TIME, 0);

        // Reset trait state — clear the no-trait flag and mark a roll as pending
        player.getPersistentData().m_128405_(NBT_NO_TRAIT, 0);
        // The removals just before the puts leave both flags true. This is the "screen sent, not
        // yet answered" state that performRoll requires.
        player.getPersistentData().m_128473_(NBT_ROLLED);
        player.getPersistentData().m_128473_(NBT_PENDING);
        player.getPersistentData().m_128379_(NBT_ROLLED,  true);
        player.getPersistentData().m_128379_(NBT_PENDING, true);

        // The second argument to the feedback call is true. When src is null, as for a non-command
        // caller, the feedback is skipped and the player message and packet are still sent.
        if (src != null)
            src.m_288197_(() -> Component.m_237113_("\u00a7a\u2726 " + player.m_7755_().getString()
                    + "'s birth trait cleared. Roll screen sent."), true);

        player.m_213846_(Component.m_237113_("\u00a78The Book of Fates reopens. Your story is being rewritten..."));
        // The packet is sent last, after the flags are set, so a reply from the client finds a
        // pending roll.
        TraitRollPacket.sendTo(player);
    }

    // ─── Public Helpers ───────────────────────────────

    public static boolean isNaturesReject(ServerPlayer p)      { return hasAdv(p, "vampire:natures_reject"); }
    /**
     * Each helper is a single hasAdv lookup, so an advancement that is not registered reads as
     * false.
     */
    public static boolean isDoppleganger(ServerPlayer p)       { return hasAdv(p, "vampire:doppleganger"); }
    public static boolean isTwin(ServerPlayer p)               { return hasAdv(p, "vampire:twin"); }
    public static boolean hasLycanthropy(ServerPlayer p)       { return hasAdv(p, "vampire:lycanthropy"); }
    public static boolean isSiphoner(ServerPlayer p)           { return hasAdv(p, "vampire:siphoner"); }
    public static boolean hasBloodlineKnowledge(ServerPlayer p){ return hasAdv(p, "vampire:bloodline_knowledge"); }

    // ─── Advancement Helpers ──────────────────────────

    public static boolean hasAdv(ServerPlayer p, String id) {
        // The id is resolved against the server's advancement registry on every call. Nothing is
        // cached.
        Advancement adv =
            p.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
        // An unknown id returns false instead of failing.
        if (adv == null) return false;
        return p.m_8960_().m_135996_(adv).m_8193_();
    }

    /**
     * An unknown id is ignored. Otherwise each criterion from the progress list is awarded one by
     * one, which sets the advancement in full.
     */
    public static void grantAdv(ServerPlayer p, String id) {
        Advancement adv =
            p.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
        if (adv == null) return;
        AdvancementProgress prog = p.m_8960_().m_135996_(adv);
        for (String criterion : prog.m_8219_())
            p.m_8960_().m_135988_(adv, criterion);
    }

    /**
     * This mirrors grantAdv. Each criterion in the second progress list is revoked, and an id that
     * is not registered does nothing.
     */
    public static void revokeAdv(ServerPlayer p, String id) {
        Advancement adv =
            p.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
        if (adv == null) return;
        AdvancementProgress prog = p.m_8960_().m_135996_(adv);
        for (String criterion : prog.m_8220_())
            p.m_8960_().m_135998_(adv, criterion);
    }
}
