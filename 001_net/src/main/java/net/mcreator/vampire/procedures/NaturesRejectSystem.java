/*
 * Assigns each player a birth trait, recorded as advancements, and keeps the per-player counters
 * that some traits need. A first login sets the rolled and pending flags in persistent data and
 * sends TraitRollPacket. performRoll later consumes the pending flag, runs the primary roll, then
 * the secondary roll, then possibly the traveler roll, and hands out the guide book. The /roll
 * trait command and the reroll_item vial both go through resetTraitAndReroll, which revokes every
 * trait and re-arms the same pending flow. Each server tick updates twin time and traveler unrest,
 * and the public query helpers expose the traits to other systems.
 */
package net.mcreator.vampire.procedures;

import com.mojang.brigadier.arguments.StringArgumentType;

import net.mcreator.vampire.network.TraitRollPacket;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class NaturesRejectSystem {

    /**
     * Set once a roll has been started, so onLogin never begins a second one; within this class
     * only resetTraitAndReroll removes it.
     */
    private static final String NBT_ROLLED = "vampire:birthTraitRolled";
    /**
     * performRoll clears this before rolling, and onLogin resends the packet while it remains set.
     */
    private static final String NBT_PENDING = "vampire:birthTraitPending"; // waiting for the client to confirm the roll
    /**
     * Counts the ticks a twin has held the trait; countEstablishedTwins treats a twin as
     * established once this reaches TWIN_TIME_THRESHOLD, and a newly granted twin starts at 0.
     */
    private static final String NBT_TWIN_TIME = "vampire:twin_time";

    private static final int TWIN_TIME_THRESHOLD = 200; // 10 seconds
    /**
     * When this many twins are already established, a successful twin roll falls through to
     * grantRandomFallbackTrait.
     */
    private static final int MAX_TWINS = 2;

    /**
     * The primary checks run in order, each only after the earlier ones missed, so the overall
     * odds are 1/12 Nature's Reject, 11/96 lycanthropy (11/12 × 1/8), 11/96 doppleganger, 11/80
     * twin and 11/20 no trait.
     */
    private static final int CHANCE_NATURES_REJECT = 12; // 1 in 12
    private static final int CHANCE_LYCANTHROPY = 8; // 1 in 8
    private static final int CHANCE_DOPPLEGANGER = 7; // 1 in 7
    private static final int CHANCE_TWIN = 5; // 1 in 5
    /**
     * Secondary odds are 1/10 siphoner and 9/10 × 1/8 = 9/80 bloodline knowledge, so 17/80 of
     * rolls get a secondary trait.
     */
    private static final int CHANCE_SIPHONER = 10; // 1 in 10 (secondary trait roll)
    private static final int CHANCE_BLOODLINE_KNOWLEDGE = 8; // 1 in 8  (secondary trait roll)
    /**
     * Per-tick counter, capped at 72000 in onPlayerTick, that rises while a traveler stands idle
     * away from any relic or waystone.
     */
    private static final String NBT_TRAVELER_UNREST  = "vampire:traveler_unrest";
    /**
     * Tried only after a secondary trait, so a traveler appears in 17/80 × 1/6 = 17/480 of rolls.
     */
    private static final int CHANCE_TRAVELER         = 6;  // 1 in 6
    /**
     * Set to 1 when a roll yields no primary trait; onLogin then returns without resending the
     * roll screen, and resetTraitAndReroll sets it back to 0.
     */
    private static final String NBT_NO_TRAIT = "vampire:notrait";

    @SubscribeEvent
    public static void onItemFinishUse(net.minecraftforge.event.entity.living.LivingEntityUseItemEvent.Finish event) {
        // Only server players go on, because the reset works on their persistent data and
        // advancements.
        if (!(event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player)) return;
        net.minecraft.world.item.ItemStack stack = event.getItem();

        // Looked up in the registry on every finished use; if reroll_item is not registered the
        // lookup is null and the event is ignored.
        net.minecraft.world.item.Item rerollItem = net.minecraftforge.registries.ForgeRegistries.ITEMS
            .getValue(new ResourceLocation("vampire", "reroll_item"));

        if (rerollItem != null && stack.m_150930_(rerollItem)) {
            // A null source means no command feedback is sent, but the player still gets the roll
            // screen.
            resetTraitAndReroll(player, null);
            player.m_213846_(Component.m_237113_("§8The vial runs dry. The ink of your fate dissolves..."));
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(net.minecraftforge.event.TickEvent.PlayerTickEvent event) {
        // Acting only in the END phase counts each tick once rather than once per phase.
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        if (!(event.player instanceof net.minecraft.server.level.ServerPlayer p)) return;
        if (p.m_9236_().m_5776_()) return; // server only

        // ── Twin time accumulation ──
        if (isTwin(p)) {
            // Grows by one per tick while the twin advancement is held, so a new twin reaches
            // TWIN_TIME_THRESHOLD after 200 ticks.
            int twinTime = p.getPersistentData().m_128451_(NBT_TWIN_TIME);
            // Stops below Integer.MAX_VALUE so the +1 can never wrap the counter to a negative
            // value.
            if (twinTime < Integer.MAX_VALUE - 1)
                p.getPersistentData().m_128405_(NBT_TWIN_TIME, twinTime + 1);
        }

        // ── Traveler unrest ────────────────────────────────────────────────────
        if (isTraveler(p)) {
            int unrest = p.getPersistentData().m_128451_(NBT_TRAVELER_UNREST);
            // Being settled takes precedence: near a waystone or holding a relic, unrest only
            // decays, whether or not the player moves.
            boolean settled = isTravelerSettled(p);

            if (settled) {
                if (unrest > 0) {
                    // Decay scales with unrest but is at least 1: a counter of 72000 drops by 360
                    // per tick, while 199 or less drops by 1, so a full counter empties far faster
                    // than it filled.
                    int decay = Math.max(1, unrest / 200);
                    p.getPersistentData().m_128405_(NBT_TRAVELER_UNREST, Math.max(0, unrest - decay));
                }
            } else {
                // Not settled: standing still raises unrest, moving or being airborne lowers it
                boolean moving = p.m_20184_().m_165925_() > 0.001 || !p.m_20096_();
                // Idling adds 1 per tick and movement removes 2, so 100 idle ticks are undone by
                // 50 ticks of movement.
                if (!moving) {
                    // Idle - unrest builds up to a cap
                    int maxUnrest = 72000;
                    if (unrest < maxUnrest)
                        p.getPersistentData().m_128405_(NBT_TRAVELER_UNREST, unrest + 1);
                } else if (unrest > 0) {
                    // Math.max keeps the counter at 0 when unrest is 1 and movement removes 2.
                    p.getPersistentData().m_128405_(NBT_TRAVELER_UNREST, Math.max(0, unrest - 2));
                }
            }
        }
    }

    /**
     * Returns true on the first match: an item tagged vampire:traveler_relic in either hand, then
     * any block tagged vampire:waystone in the box around the player. The hand check runs first,
     * so holding a relic skips the block scan.
     */
    private static boolean isTravelerSettled(ServerPlayer player) {
        // Check hands for a traveler_relic:
        net.minecraft.world.item.ItemStack main = player.m_21205_();
        net.minecraft.world.item.ItemStack off  = player.m_21206_();
        var takenTag = net.minecraft.tags.ItemTags.create(
            new net.minecraft.resources.ResourceLocation("vampire", "traveler_relic"));
        if (main.m_204117_(takenTag) || off.m_204117_(takenTag)) return true;

        // Check waystone in 8-block radius:
        var warmBlockTag = net.minecraft.tags.BlockTags.create(
            new net.minecraft.resources.ResourceLocation("vampire", "waystone"));
        net.minecraft.core.BlockPos origin = player.m_20183_();
        int radius = 8;
        // Walks the box offset by -radius to +radius on each axis and stops at the first waystone;
        // with none nearby, every position is read on each tick for a traveler without a relic.
        for (var pos : net.minecraft.core.BlockPos.m_121940_(
                origin.m_7918_(-radius, -radius, -radius),
                origin.m_7918_( radius,  radius,  radius))) {
            if (player.m_9236_().m_8055_(pos).m_204336_(warmBlockTag)) return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // If grandfathered (has any reject adv), mark as already rolled and bail.
        boolean hasAnyTrait = hasAdv(player, "vampire:natures_reject")
                || hasAdv(player, "vampire:lycanthropy")
                || hasAdv(player, "vampire:doppleganger")
                || hasAdv(player, "vampire:twin")
                || hasAdv(player, "vampire:siphoner")
                || hasAdv(player, "vampire:bloodline_knowledge")
                || hasAdv(player, "vampire:traveler");

        // Players who already hold any trait advancement skip the roll and lose any leftover
        // pending flag, so no roll screen reaches them.
        if (hasAnyTrait) {
            player.getPersistentData().m_128379_(NBT_ROLLED, true);
            player.getPersistentData().m_128473_(NBT_PENDING);
            // No book for already-rolled players — they already have their knowledge
            return;
        }

        // Persisted "no trait" roll: stop without re-rolling and without a book.
        if (player.getPersistentData().m_128451_(NBT_NO_TRAIT) == 1) {
            // Players whose roll gave no trait are handled the same way, which keeps them from
            // being offered the screen on every login.
            player.getPersistentData().m_128379_(NBT_ROLLED, true);
            player.getPersistentData().m_128473_(NBT_PENDING);
            return;
        }

        // Already rolled: resend the roll screen if it is still awaiting confirmation
        if (player.getPersistentData().m_128471_(NBT_ROLLED)) {
            // The pending flag survives a disconnect, so a player who logged out before confirming
            // gets the screen again here.
            if (player.getPersistentData().m_128471_(NBT_PENDING))
                TraitRollPacket.sendTo(player);
            return;
        }

        // Mark as rolled immediately so the roll only ever happens once
        player.getPersistentData().m_128379_(NBT_ROLLED, true);

        // Mark as awaiting roll confirmation from client.
        // We do NOT roll yet — we send the packet and wait for the client
        // to respond.
        player.getPersistentData().m_128379_(NBT_PENDING, true);

        // Both flags are set before the packet goes out, and performRoll acts only while PENDING
        // is set, so a repeated confirmation cannot roll twice.
        TraitRollPacket.sendTo(player);
    }

    /**
     * Performs the pending birth trait roll and hands out the guide book.
     * No-op if no roll is pending.
     */
    public static void performRoll(net.minecraft.server.level.ServerPlayer player, boolean isReroll) {
        // Guard: if pending flag is already cleared, nothing to do
        if (!player.getPersistentData().m_128471_(NBT_PENDING)) return;

        // Clear pending immediately so the same roll cannot run twice
        player.getPersistentData().m_128473_(NBT_PENDING);
        // The player's own random source drives every chance check below, including the fallback
        // and traveler rolls.
        var rng = player.m_217043_();

        // rollPrimaryTrait grants at most one primary trait, and the secondary roll below runs
        // whatever that result was.
        rollPrimaryTrait(player, rng);

        // Secondary trait roll happens regardless of the primary result
        boolean gotSecondary = rollSecondaryTrait(player, rng);

        // Traveler can only follow a secondary trait
        if (gotSecondary) rollTravelerTrait(player, rng);

        // Given after all the rolls on every performRoll call that found a pending roll.
        giveGuideBook(player);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Guide Book
    // ─────────────────────────────────────────────────────────────────────────

    private static void giveGuideBook(ServerPlayer player) {
        // If guide_book is not registered, the method returns before giving any book or message.
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("vampire", "guide_book"));
        if (item == null) return;
        ItemStack book = new ItemStack(item, 1);
        // Drop the book at the player's feet if the inventory is full
        boolean added = player.m_150109_().m_36054_(book);
        // When the inventory does not take the book, it is dropped at the player instead.
        if (!added) player.m_36176_(book, false);
        player.f_36095_.m_38946_();
        player.m_213846_(Component.m_237113_("§8A worn book appears in your hands. Its pages hold the answers you will need."));
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Roll logic
    // ─────────────────────────────────────────────────────────────────────────

    private static void rollPrimaryTrait(ServerPlayer player, net.minecraft.util.RandomSource rng) {
        // ── Natures Reject ────────────────────────────────────────────────────
        if (rng.m_188503_(CHANCE_NATURES_REJECT) == 0) {
            // Each primary branch grants one advancement, sends its three lines and returns, so
            // the later checks are skipped.
            grantAdv(player, "vampire:natures_reject");
            player.m_213846_(Component.m_237113_("§5✦ §dYou feel it the moment you open your eyes — you are different."));
            player.m_213846_(Component.m_237113_("§7The world has marked you a §5Nature's Reject§7."));
            player.m_213846_(Component.m_237113_("§8The natural order does not claim you. No single nature can contain you."));
            return;
        }

        // ── Lycanthropy ───────────────────────────────────────────────────────
        if (rng.m_188503_(CHANCE_LYCANTHROPY) == 0) {
            grantAdv(player, "vampire:lycanthropy");
            player.m_213846_(Component.m_237113_("§6✦ §eYou feel a restless hunger stir behind your eyes."));
            player.m_213846_(Component.m_237113_("§7The wolf blood is §6dormant§7 inside you — waiting for the moon."));
            player.m_213846_(Component.m_237113_("§8When the full moon rises, you will not be able to ignore the call."));
            return;
        }

        // ── Doppleganger ──────────────────────────────────────────────────────
        if (rng.m_188503_(CHANCE_DOPPLEGANGER) == 0) {
            grantAdv(player, "vampire:doppleganger");
            player.m_213846_(Component.m_237113_("§b✦ §3Something feels borrowed about your existence."));
            player.m_213846_(Component.m_237113_("§7You are a §bDoppleganger§7 — a mimic-soul. Magic flows into you naturally."));
            player.m_213846_(Component.m_237113_("§8Your magic capacity is greater than most, and it restores quickly."));
            return;
        }

        // ── Twin ──────────────────────────────────────────────────────────────
        if (rng.m_188503_(CHANCE_TWIN) == 0) {
            // The playerdata scan runs only on this path, after the 1-in-5 twin roll has already
            // succeeded.
            int twinCount = countEstablishedTwins(player.f_8924_);
            // A twin still under TWIN_TIME_THRESHOLD is not counted, so with MAX_TWINS at 2 the
            // trait is granted while fewer than two twins have reached 200 ticks.
            if (twinCount < MAX_TWINS) {
                grantAdv(player, "vampire:twin");
                // Starting at 0 means this twin is not counted as established until onPlayerTick
                // has raised the counter to TWIN_TIME_THRESHOLD.
                player.getPersistentData().m_128405_(NBT_TWIN_TIME, 0);
                player.m_213846_(Component.m_237113_("§d✦ §5There is a strange echo to your heartbeat."));
                player.m_213846_(Component.m_237113_("§7You are a §dTwin§7 — your soul resonates with another."));
                player.m_213846_(Component.m_237113_("§8Your magic runs stronger than most and regenerates with unusual ease."));
            } else {
                player.m_213846_(Component.m_237113_("§8Two twins already walk this world. The bond cannot form a third time."));
                // The fallback replaces the primary result; on this path the no-trait mark is set
                // only by the fallback's own default case.
                grantRandomFallbackTrait(player, rng);
            }
            return;
        }

        // ── No trait ──────────────────────────────────────────────────────────
        // Persist the no-trait result so login does not start another roll
        player.getPersistentData().m_128405_(NBT_NO_TRAIT, 1);
        // Reached when all four primary checks miss, which happens in 11/20 of rolls; the
        // secondary roll still runs afterwards.
        player.m_213846_(Component.m_237113_("\u00a78The grimoire closes. The ink is dry. No mark was left upon you."));
    }

    /**
     * Rolls secondary traits (Siphoner, Bloodline Knowledge).
     * Returns true if one was granted.
     */
    private static boolean rollSecondaryTrait(ServerPlayer player, net.minecraft.util.RandomSource rng) {
        // ── Siphoner ──────────────────────────────────────────────────────────
        if (rng.m_188503_(CHANCE_SIPHONER) == 0) {
            // Siphoner is checked first and returns at once, so one roll never grants both
            // secondary traits.
            grantAdv(player, "vampire:siphoner");
            player.m_213846_(Component.m_237113_("§c✦ §4A cold current runs beneath your skin."));
            player.m_213846_(Component.m_237113_("§7You were born a §cSiphoner§7 — one who can draw magic from others."));
            player.m_213846_(Component.m_237113_("§8Magic does not generate in you naturally. You must take it."));
            return true;
        }

        // ── Bloodline Knowledge ───────────────────────────────────────────────
        if (rng.m_188503_(CHANCE_BLOODLINE_KNOWLEDGE) == 0) {
            grantAdv(player, "vampire:bloodline_knowledge");
            player.m_213846_(Component.m_237113_("§e✦ §6An old language stirs behind your eyes."));
            player.m_213846_(Component.m_237113_("§7You carry §eBloodline Knowledge§7 — the old craft lives in your blood."));
            player.m_213846_(Component.m_237113_("§8You were born with an understanding of witchcraft that others must study for years."));
            return true;
        }

        // A false result stops performRoll from trying the traveler trait.
        return false;
    }

    /**
     * Traveler trait - 1 in CHANCE_TRAVELER, stacks on top of a secondary trait.
     * Grants the vampire:traveler advancement and resets unrest.
     */
    private static void rollTravelerTrait(ServerPlayer player, net.minecraft.util.RandomSource rng) {
        // Returns on 5 of the 6 outcomes; the messages below are sent only when the trait is
        // granted.
        if (rng.m_188503_(CHANCE_TRAVELER) != 0) return;

        grantAdv(player, "vampire:traveler");
        // A new traveler starts with no unrest.
        player.getPersistentData().m_128405_(NBT_TRAVELER_UNREST, 0);

        // The wording follows the secondary trait: the siphoner text when that advancement is
        // held, the craft-in-blood text otherwise.
        boolean isSiphoner = hasAdv(player, "vampire:siphoner");
        // An empty line separates this second block of messages from the secondary trait's text.
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("§3✦ §bSomething else stirs. A second mark."));
        if (isSiphoner) {
            player.m_213846_(Component.m_237113_("§7The power you siphon does not pass through you cleanly. It §bpurifies§7 you."));
        } else {
            player.m_213846_(Component.m_237113_("§7The craft in your blood does not settle. It §bpurifies§7 you — burns away the noise."));
        }
        player.m_213846_(Component.m_237113_("§7You are a §bTraveler§7. Your magic is pure. Your feet are cursed."));
        player.m_213846_(Component.m_237113_("§8You cannot stay in one place for long. Restlessness will find you."));
        player.m_213846_(Component.m_237113_("§8Seek a waystone, or carry a relic, if you wish to rest without consequence."));
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Helpers
    // ─────────────────────────────────────────────────────────────────────────

    private static int countEstablishedTwins(MinecraftServer server) {
        // Counts twins who have reached TWIN_TIME_THRESHOLD. Online players must hold the
        // advancement and have the counter, while offline players are judged by the counter in
        // their saved file alone.
        int count = 0;

        // Online players
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (hasAdv(p, "vampire:twin"))
                if (p.getPersistentData().m_128451_(NBT_TWIN_TIME) >= TWIN_TIME_THRESHOLD)
                    count++;
        }

        // Offline players — read directly from player .dat files in the world playerdata folder
        try {
            // An exception anywhere in the offline scan, including requireNonNull on a null file
            // list, is caught by the outer handler, and the method returns whatever count it had
            // reached.
            java.io.File playerDataDir = server.m_129843_(net.minecraft.world.level.storage.LevelResource.f_78176_).toFile();
            if (playerDataDir.exists()) {
                for (java.io.File f : java.util.Objects.requireNonNull(playerDataDir.listFiles((d, n) -> n.endsWith(".dat")))) {
                    // The file name without .dat is compared with each online player's m_20149_
                    // string to skip players counted above; the online list is streamed again for
                    // every file.
                    String uuid = f.getName().replace(".dat", "");
                    // Skip anyone currently online — already counted above
                    boolean isOnline = server.m_6846_().m_11314_().stream()
                        .anyMatch(p -> p.m_20149_().equals(uuid));
                    if (isOnline) continue;
                    try {
                        // The inner catch skips a file that cannot be read or parsed without
                        // stopping the scan of the others.
                        net.minecraft.nbt.CompoundTag tag = net.minecraft.nbt.NbtIo.m_128937_(f);
                        // Persistent data is stored under ForgeCaps or forge:persistentdata
                        net.minecraft.nbt.CompoundTag forgeData = tag.m_128441_("ForgeData") ? tag.m_128469_("ForgeData") : tag.m_128469_("forge:persistentdata");
                        // ForgeData is read when present, and forge:persistentdata otherwise.
                        if (forgeData.m_128451_(NBT_TWIN_TIME) >= TWIN_TIME_THRESHOLD)
                            count++;
                    } catch (Exception ignored) {}
                }
            }
        } catch (Exception ignored) {}

        return count;
    }

    private static void grantRandomFallbackTrait(ServerPlayer player, net.minecraft.util.RandomSource rng) {
        // Four outcomes with equal odds: Nature's Reject, lycanthropy, doppleganger, or no trait
        // on 3, so a blocked twin ends with no trait 1 time in 4.
        int roll = rng.m_188503_(4);
        switch (roll) {
            case 0 -> {
                grantAdv(player, "vampire:natures_reject");
                player.m_213846_(Component.m_237113_("§5✦ §dThe twin bond was denied — but another mark chose you instead."));
                player.m_213846_(Component.m_237113_("§7You are a §5Nature's Reject§7."));
                player.m_213846_(Component.m_237113_("§8The natural order does not claim you. No single nature can contain you."));
            }
            case 1 -> {
                grantAdv(player, "vampire:lycanthropy");
                player.m_213846_(Component.m_237113_("§6✦ §eThe twin bond was denied — but the wolf blood found you instead."));
                player.m_213846_(Component.m_237113_("§7§6Lycanthropy§7 stirs in your blood."));
                player.m_213846_(Component.m_237113_("§8When the full moon rises, you will not be able to ignore the call."));
            }
            case 2 -> {
                grantAdv(player, "vampire:doppleganger");
                player.m_213846_(Component.m_237113_("§b✦ §3The twin bond was denied — but something else borrowed your soul."));
                player.m_213846_(Component.m_237113_("§7You are a §bDoppleganger§7 — a mimic-soul. Magic flows into you naturally."));
                player.m_213846_(Component.m_237113_("§8Your magic capacity is greater than most, and it restores quickly."));
            }
            // Catches 3, the only value left after cases 0 to 2.
            default -> {
                // Persist the no-trait result so login does not start another roll
                player.getPersistentData().m_128405_(NBT_NO_TRAIT, 1);
                player.m_213846_(Component.m_237113_("§8The grimoire closes. The ink is dry. No mark was left upon you."));
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // /roll trait <player> command
    // ─────────────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRegisterCommands(net.minecraftforge.event.RegisterCommandsEvent event) {
        // WerewolfDebugCommand is registered on the same dispatcher before the roll command.
        WerewolfDebugCommand.register(event.getDispatcher());
        // Builds roll, then trait, then player; the requires predicate on the root applies
        // m_6761_(2) to the whole tree.
        event.getDispatcher().register(
            Commands.m_82127_("roll")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("trait")
                    .then(Commands.m_82129_("player", StringArgumentType.word())
                        .executes(ctx -> {
                            // The argument is one word matched by name among online players only,
                            // so a player who is offline gets the error message and result 0.
                            String name = StringArgumentType.getString(ctx, "player");
                            CommandSourceStack src = ctx.getSource();
                            var target = src.m_81377_().m_6846_().m_11255_(name);
                            if (target == null) {
                                src.m_81352_(Component.m_237113_("§cPlayer '" + name + "' not found or not online."));
                                return 0;
                            }
                            // Passing the source lets resetTraitAndReroll report back to whoever
                            // ran the command.
                            resetTraitAndReroll(target, src);
                            return 1;
                        })
                    )
                )
        );
    }

    /**
     * Called by the /roll trait command and the reroll vial.
     * Clears the old advancements, marks pending, and sends the roll packet.
     */
    public static void resetTraitAndReroll(ServerPlayer player, CommandSourceStack src) {
        // Revoke ALL trait advancements
        revokeAdv(player, "vampire:natures_reject");
        // Every trait advancement is revoked whichever one the player holds, and revokeAdv
        // silently skips ids that do not resolve.
        revokeAdv(player, "vampire:lycanthropy");
        revokeAdv(player, "vampire:doppleganger");
        revokeAdv(player, "vampire:twin");
        revokeAdv(player, "vampire:siphoner");
        revokeAdv(player, "vampire:bloodline_knowledge");
        revokeAdv(player, "vampire:traveler");

        // Reset all counters and flags
        player.getPersistentData().m_128405_(NBT_TRAVELER_UNREST, 0);
        player.getPersistentData().m_128405_(NBT_TWIN_TIME, 0);
        // If this stayed at 1, the next onLogin would drop the pending flag and return, so the
        // resent screen would be lost after a relog.
        player.getPersistentData().m_128405_(NBT_NO_TRAIT, 0);
        // Removing and then setting both flags leaves ROLLED and PENDING true whatever they held
        // before, the same pair that onLogin sets for a first roll.
        player.getPersistentData().m_128473_(NBT_ROLLED);
        player.getPersistentData().m_128473_(NBT_PENDING);

        // Mark as rolled so login does not start another roll
        player.getPersistentData().m_128379_(NBT_ROLLED, true);
        // Mark pending — server waits for client to confirm before rolling
        player.getPersistentData().m_128379_(NBT_PENDING, true);

        // Vial rerolls pass null, so only command sources get this feedback.
        if (src != null)
            src.m_288197_(() -> Component.m_237113_("§a✦ " + player.m_7755_().getString() + "'s birth trait cleared. Roll screen sent."), true);

        player.m_213846_(Component.m_237113_("§8The Book of Fates reopens. Your story is being rewritten..."));

        // The roll itself happens later in performRoll, which acts only because of the PENDING
        // flag set above.
        TraitRollPacket.sendTo(player);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Public query helpers — used by other systems
    // ─────────────────────────────────────────────────────────────────────────

    public static boolean isNaturesReject(ServerPlayer player) {
        // These query helpers read advancements, so they reflect grants and revokes at once and
        // return false for any id the server does not have.
        return hasAdv(player, "vampire:natures_reject");
    }

    public static boolean isDoppleganger(ServerPlayer player) {
        return hasAdv(player, "vampire:doppleganger");
    }

    public static boolean isTwin(ServerPlayer player) {
        return hasAdv(player, "vampire:twin");
    }

    public static boolean hasLycanthropy(ServerPlayer player) {
        return hasAdv(player, "vampire:lycanthropy");
    }

    public static boolean isSiphoner(ServerPlayer player) {
        return hasAdv(player, "vampire:siphoner");
    }

    public static boolean hasBloodlineKnowledge(ServerPlayer player) {
        return hasAdv(player, "vampire:bloodline_knowledge");
    }

    public static boolean isTraveler(ServerPlayer player) {
        return hasAdv(player, "vampire:traveler");
    }

    public static int getTravelerUnrest(ServerPlayer player) {
        // Returns the raw counter, which onPlayerTick keeps between 0 and 72000.
        return player.getPersistentData().m_128451_(NBT_TRAVELER_UNREST);
    }

    public static boolean hasAdv(ServerPlayer player, String id) {
        // An id that does not resolve to a server advancement yields false rather than an error.
        Advancement adv = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
        if (adv == null) return false;
        return player.m_8960_().m_135996_(adv).m_8193_();
    }

    public static void grantAdv(ServerPlayer player, String id) {
        Advancement adv = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
        if (adv == null) return;
        AdvancementProgress progress = player.m_8960_().m_135996_(adv);
        // Awards each criterion name from m_8219_ on the current progress, one call per criterion;
        // an unknown id does nothing.
        for (String c : progress.m_8219_())
            player.m_8960_().m_135988_(adv, c);
    }

    public static void revokeAdv(ServerPlayer player, String id) {
        Advancement adv = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
        if (adv == null) return;
        AdvancementProgress progress = player.m_8960_().m_135996_(adv);
        // Mirrors grantAdv, using m_8220_ and m_135998_ for each criterion, and skips an unknown
        // id the same way.
        for (String c : progress.m_8220_())
            player.m_8960_().m_135998_(adv, c);
    }
}
