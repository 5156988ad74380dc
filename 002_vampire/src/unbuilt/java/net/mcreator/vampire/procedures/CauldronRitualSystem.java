/*
 * Runs cauldron rituals on the server. A main-hand right click on one of four accepted block
 * types, while holding one of four ritual items, is intercepted and routed by item. The routes are
 * a witch-level ascension, a random-outcome roll, a pact that resets witch standing, or the dagger
 * rite that yields vampire:original_blood. Before any ritual runs, isStructureValid demands a lit
 * candle on every side. Each successful rite, and the roll's failure outcome, then snuffs those
 * candles through extinguish, so the ring must be relit between attempts. Rites read and write
 * player advancements through hasAdv, grantAdv and revokeAdv, and the capability fields
 * witch_level and magic_bar, calling syncPlayerVariables after each field write.
 */
package net.mcreator.vampire.procedures;

import net.mcreator.vampire.item.RitualDaggerItem;
import net.mcreator.vampire.network.VampireModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Cauldron rituals: right-clicking any cauldron variant with a ritual item while
 * a lit candle stands on each of its four sides.
 *
 * RITUAL_DAGGER (vampire:ritual_dagger):
 *   Requires all souls bound to the dagger
 *   Requires witch level >= ORIGINAL_BLOOD_WITCH_LEVEL (3)
 *   Consumes the dagger + 15000 magic bar -> ORIGINAL_BLOOD (vampire:original_blood)
 */
@Mod.EventBusSubscriber(modid = "vampire")
public class CauldronRitualSystem {

    /**
     * Four horizontal neighbours with y fixed at 0, one per side along the z and x axes.
     * isStructureValid, ritualFx and extinguish all walk this same array, so changing it changes
     * the required candle ring, the candle particles and which candles get snuffed together.
     */
    private static final BlockPos[] ARM_OFFSETS = {
        new BlockPos(0, 0,  1), new BlockPos(0, 0, -1),
        new BlockPos(1, 0,  0), new BlockPos(-1, 0, 0)
    };

    /**
     * Compared against magic_bar before the dagger rite and then drained by drainMagicBar; the
     * chat text in handleDaggerRitual spells the amount out separately.
     */
    private static final double ORIGINAL_BLOOD_MAGIC_COST   = 15000.0;
    /**
     * Minimum witch_level for the dagger rite: a player at level 2 is refused, while level 3 or
     * higher passes this check.
     */
    private static final int    ORIGINAL_BLOOD_WITCH_LEVEL  = 3;

    /**
     * Matched against the held item's registry key in isRitualItem and tryRitual, since the dagger
     * is identified by id rather than by an Items constant.
     */
    private static final ResourceLocation RITUAL_DAGGER_ITEM  =
        new ResourceLocation("vampire", "ritual_dagger");
    /**
     * Resolved through ForgeRegistries only when the dagger rite completes its checks, so a
     * missing registration is reported in chat at that point.
     */
    private static final ResourceLocation ORIGINAL_BLOOD_ITEM =
        new ResourceLocation("vampire", "original_blood");

    /**
     * Cheap filters come first, and nothing is cancelled until both the clicked block and the held
     * item qualify, so ordinary clicks keep their normal behaviour.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().m_5776_()) return;
        // Forge raises this event once per hand; ignoring the off hand keeps a single click from
        // running a ritual twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ServerLevel level = (ServerLevel) event.getLevel();
        BlockPos pos = event.getPos();
        BlockState clicked = level.m_8055_(pos);

        // Only these four block types are handled; any other block returns before the held item is
        // even read.
        if (!clicked.m_60713_(Blocks.f_50256_) && !clicked.m_60713_(Blocks.f_152476_)
         && !clicked.m_60713_(Blocks.f_152477_) && !clicked.m_60713_(Blocks.f_152478_)) return;

        ItemStack held = player.m_21205_();
        if (held.m_41619_()) return;
        if (!isRitualItem(held)) return;

        // Cancelling here, before the candle check, means a ritual item clicked on an accepted
        // block never gets its default use, even when the ritual then refuses.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);

        // An incomplete ring only produces a hint message; no item, magic or player state is
        // touched.
        if (!isStructureValid(level, pos)) {
            player.m_213846_(Component.m_237113_(
                "\u00a78The cauldron is cold. \u00a77Place a lit candle directly next to each side (N, S, E, W). \u2727"));
            return;
        }

        tryRitual(player, level, pos, held);
    }

    /**
     * Every offset needs a lit candle at either the side position or adj.m_7494_(), and the first
     * side with neither returns false. Example: three sides lit and the fourth holding an unlit
     * candle fails.
     */
    private static boolean isStructureValid(ServerLevel level, BlockPos cauldron) {
        for (BlockPos offset : ARM_OFFSETS) {
            BlockPos adj = cauldron.m_121955_(offset);
            if (!isLitCandle(level.m_8055_(adj)) && !isLitCandle(level.m_8055_(adj.m_7494_())))
                return false;
        }
        return true;
    }

    /**
     * Any CandleBlock counts, whatever its colour or candle count. The property's presence is
     * checked before it is read, so a state lacking it is treated as unlit.
     */
    private static boolean isLitCandle(BlockState s) {
        if (!(s.m_60734_() instanceof CandleBlock)) return false;
        return s.m_61138_(CandleBlock.f_152791_) && s.m_61143_(CandleBlock.f_152791_);
    }

    /**
     * The registry key may be null, so it is null-checked before being compared with
     * RITUAL_DAGGER_ITEM; the three Items checks need no key.
     */
    private static boolean isRitualItem(ItemStack s) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(s.m_41720_());
        return s.m_150930_(Items.f_42585_) || s.m_150930_(Items.f_42592_)
            || s.m_150930_(Items.f_42591_)
            || (id != null && id.equals(RITUAL_DAGGER_ITEM));
    }

    /**
     * The branches mirror isRitualItem, testing the three Items constants before the dagger id.
     * Each branch runs its own prerequisite checks and returns before any effect, consumption or
     * candle snuffing when they fail.
     */
    private static void tryRitual(ServerPlayer player, ServerLevel level, BlockPos pos, ItemStack held) {
        ResourceLocation heldId = ForgeRegistries.ITEMS.getKey(held.m_41720_());

        if (held.m_150930_(Items.f_42585_)) {

            // Must be a witch (bloodline_knowledge advancement)
            if (!hasAdv(player, "vampire:bloodline_knowledge")) {
                player.m_213846_(Component.m_237113_(
                    "\u00a78The cauldron does not recognise you. \u00a77You must first become a witch. \u2727"));
                return;
            }

            int cur = getWitchLevel(player);
            // Levels climb by one per successful rite, capped at 5. At level 4 a rite lifts the
            // player to 5, and every later attempt is refused here without consuming the item.
            if (cur >= 5) {
                player.m_213846_(Component.m_237113_(
                    "\u00a78Your power is already at its peak. The cauldron has nothing more to offer. \u2727"));
                return;
            }
            ritualFx(level, pos);
            setWitchLevel(player, cur + 1);
            extinguish(level, pos);
            consume(player, held);
            player.m_213846_(Component.m_237113_("\u00a76\u2726 Ascension \u2726"));
            player.m_213846_(Component.m_237113_(
                "\u00a77Your magic deepens \u2014 \u00a76witch level is now \u00a7e" + (cur + 1) + "\u00a77. \u2727"));

        } else if (held.m_150930_(Items.f_42592_)) {

            // Once natures_reject is held, this branch stops before any effects or roll, so the
            // rarest outcome can only be won once.
            if (hasAdv(player, "vampire:natures_reject")) {
                player.m_213846_(Component.m_237113_(
                    "\u00a78Nature already rejected you. \u2727"));
                return;
            }

            // These effects play before the roll, so every attempt shows them whatever the
            // outcome.
            Vec3 c = Vec3.m_82512_(pos);
            level.m_8767_(ParticleTypes.f_123789_, c.f_82479_, c.f_82480_ + 1, c.f_82481_, 20, 0.5, 0.3, 0.5, 0.06);
            level.m_5594_(null, pos, SoundEvents.f_11772_, SoundSource.BLOCKS, 1.0F, 1.0F);

            // One roll picks the outcome. Below 0.005 grants natures_reject; from 0.005 up to
            // 0.205 grants doppleganger unless it is already held; anything else fails. Example: a
            // roll of 0.1 for a player who already has doppleganger falls to the failure branch,
            // which still snuffs the candles and consumes the item.
            float roll = player.m_217043_().m_188501_();
            if (roll < 0.005F) {
                ritualFx(level, pos);
                grantAdv(player, "vampire:natures_reject");
                extinguish(level, pos);
                consume(player, held);
                player.m_213846_(Component.m_237113_("\u00a72\u2726 Rejected \u2726"));
                player.m_213846_(Component.m_237113_(
                    "\u00a78Nature herself turns from you \u2014 \u00a72you are an aberration."));
                player.m_213846_(Component.m_237113_(
                    "\u00a77No single nature can contain you. The path to tribrid is open."));

            } else if (roll < 0.205F && !hasAdv(player, "vampire:doppleganger")) {
                ritualFx(level, pos);
                grantAdv(player, "vampire:doppleganger");
                extinguish(level, pos);
                consume(player, held);
                player.m_213846_(Component.m_237113_("\u00a7b\u2726 Something Borrowed \u2726"));
                player.m_213846_(Component.m_237113_(
                    "\u00a77The cauldron does not reject you \u2014 \u00a7bit mirrors you. A Doppleganger's soul awakens."));
                player.m_213846_(Component.m_237113_(
                    "\u00a78Your magic capacity is greater and restores faster."));

            } else {
                failFx(level, pos);
                extinguish(level, pos);
                consume(player, held);
                player.m_213846_(Component.m_237113_(
                    "\u00a78The cauldron churns... \u00a77and falls still. \u2727"));
            }

        } else if (held.m_150930_(Items.f_42591_)) {

            // Holding siphoner blocks a repeat before anything changes.
            if (hasAdv(player, "vampire:siphoner")) {
                player.m_213846_(Component.m_237113_(
                    "\u00a78The siphoner's gift is already yours. \u2727"));
                return;
            }

            // Captured before the revoke below, so the closing message can still tell whether a
            // bloodline was burned away.
            boolean hadBloodline = hasAdv(player, "vampire:bloodline_knowledge");

            if (hadBloodline) {
                revokeAdv(player, "vampire:bloodline_knowledge");
            }
            // witch_level is reset to 0 whether or not the bloodline advancement was held.
            setWitchLevel(player, 0);

            ritualFx(level, pos);
            grantAdv(player, "vampire:siphoner");
            extinguish(level, pos);
            consume(player, held);

            player.m_213846_(Component.m_237113_("\u00a74\u2726 The Siphoner's Pact \u2726"));
            if (hadBloodline) {
                player.m_213846_(Component.m_237113_(
                    "\u00a77Your bloodline knowledge \u00a74burns away\u00a77 as the pact is sealed. \u2727"));
                player.m_213846_(Component.m_237113_(
                    "\u00a78You will never generate magic naturally \u2014 \u00a74but no one can stop you taking it."));
            } else {
                player.m_213846_(Component.m_237113_(
                    "\u00a77You have no lineage to burn \u2014 \u00a74the pact takes root in the void. \u2727"));
            }
            player.m_213846_(Component.m_237113_(
                "\u00a78Hold \u00a7c`\u00a78 to siphon magic. Type \u00a77disperse\u00a78 to expel excess."));

        } else if (heldId != null && heldId.equals(RITUAL_DAGGER_ITEM)) {

            handleDaggerRitual(player, level, pos, held);

        } else {
            player.m_213846_(Component.m_237113_(
                "\u00a78The cauldron hums... \u00a77but does not recognise what you offer. \u2727"));
        }
    }

    private static void handleDaggerRitual(ServerPlayer player, ServerLevel level,
                                            BlockPos pos, ItemStack dagger) {
        // Checks run in order: witch level, magic, souls, then output item. Each returns before
        // drainMagicBar, so a refused rite leaves magic, dagger and candles untouched. Unlike the
        // other rites, this one does not consult bloodline_knowledge.
        int witchLevel = getWitchLevel(player);
        if (witchLevel < ORIGINAL_BLOOD_WITCH_LEVEL) {
            player.m_213846_(Component.m_237113_("\u00a78Your craft is not strong enough."));
            player.m_213846_(Component.m_237113_(
                "\u00a77This ritual demands \u00a76witch level " + ORIGINAL_BLOOD_WITCH_LEVEL
                + " \u00a77or higher. \u00a78(you are level " + witchLevel + ") \u2727"));
            return;
        }

        double magicBar = getMagicBar(player);
        if (magicBar < ORIGINAL_BLOOD_MAGIC_COST) {
            player.m_213846_(Component.m_237113_("\u00a78The cauldron hungers for more."));
            player.m_213846_(Component.m_237113_(
                "\u00a77You need \u00a7615,000 magic \u00a77to sustain this rite. \u00a78(you have "
                + (int) magicBar + ") \u2727"));
            return;
        }

        if (!RitualDaggerItem.hasAllSouls(dagger)) {
            player.m_213846_(Component.m_237113_(
                "\u00a78The dagger is not ready. \u00a77Not all souls have been bound."));
            player.m_213846_(Component.m_237113_(
                "\u00a78Check the dagger's tooltip to see which souls are still missing. \u2727"));
            return;
        }

        // An unknown id may come back as null or as Items.f_41852_; both count as missing, and the
        // rite aborts before spending anything.
        Item originalBloodItem = ForgeRegistries.ITEMS.getValue(ORIGINAL_BLOOD_ITEM);
        if (originalBloodItem == null || originalBloodItem == Items.f_41852_) {
            player.m_213846_(Component.m_237113_(
                "\u00a7c[VampireMod] ERROR: Could not find item vampire:original_blood. "
                + "Make sure the item is registered."));
            return;
        }

        // Magic is drained and the dagger consumed before the reward is handed over. Since the
        // check above guarantees at least the cost, a bar of 16000 ends at 1000.
        drainMagicBar(player, ORIGINAL_BLOOD_MAGIC_COST);
        consume(player, dagger);

        ItemStack result = new ItemStack(originalBloodItem, 1);
        // When m_36356_ reports false, the same result stack is passed to m_36176_ instead.
        if (!player.m_36356_(result)) {
            player.m_36176_(result, false);
        }

        ritualFx(level, pos);
        originalBloodFx(level, pos);
        extinguish(level, pos);

        player.m_213846_(Component.m_237113_("\u00a74\u00a7l\u2726 IT IS DONE \u2726"));
        player.m_213846_(Component.m_237113_(
            "\u00a77Three souls. Fifteen thousand magic. \u00a74The original blood is yours."));
        player.m_213846_(Component.m_237113_(
            "\u00a78Drink it. Become what was always meant to be. \u2727"));
    }

    /**
     * Layered on top of ritualFx by the dagger rite only, with particle bursts stacked at heights
     * from 0.5 to 2.5 above the cauldron centre.
     */
    private static void originalBloodFx(ServerLevel level, BlockPos pos) {
        Vec3 c = Vec3.m_82512_(pos);
        level.m_8767_(ParticleTypes.f_123755_, c.f_82479_, c.f_82480_ + 1,   c.f_82481_, 30, 0.8, 0.6, 0.8, 0.02);
        level.m_8767_(ParticleTypes.f_123745_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 50, 0.6, 0.5, 0.6, 0.06);
        level.m_8767_(ParticleTypes.f_123746_, c.f_82479_, c.f_82480_ + 1.5, c.f_82481_, 30, 0.5, 0.8, 0.5, 0.04);
        level.m_8767_(ParticleTypes.f_123799_, c.f_82479_, c.f_82480_ + 2,   c.f_82481_, 40, 0.4, 0.4, 0.4, 0.05);
        level.m_8767_(ParticleTypes.f_123783_, c.f_82479_, c.f_82480_ + 2.5, c.f_82481_, 60, 1.2, 0.3, 1.2, 0.03);
        level.m_8767_(ParticleTypes.f_123789_, c.f_82479_, c.f_82480_ + 1,   c.f_82481_, 60, 0.8, 0.6, 0.8, 0.08);
        level.m_5594_(null, pos, SoundEvents.f_12563_, SoundSource.BLOCKS, 0.6F, 0.4F);
        level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.5F, 0.3F);
        level.m_5594_(null, pos, SoundEvents.f_11862_, SoundSource.BLOCKS, 1.2F, 0.3F);
    }

    /**
     * Shared success effect: bursts centred above the cauldron, plus a small puff at
     * pos.m_121955_(off).m_7494_() for each ARM_OFFSETS entry.
     */
    private static void ritualFx(ServerLevel level, BlockPos pos) {
        Vec3 c = Vec3.m_82512_(pos);
        level.m_8767_(ParticleTypes.f_123809_, c.f_82479_, c.f_82480_ + 1.5, c.f_82481_, 80, 1.5, 0.5, 1.5, 0.15);
        level.m_8767_(ParticleTypes.f_123771_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 40, 0.8, 0.5, 0.8, 0.06);
        level.m_8767_(ParticleTypes.f_123799_, c.f_82479_, c.f_82480_ + 1,   c.f_82481_, 30, 0.6, 0.4, 0.6, 0.05);
        level.m_8767_(ParticleTypes.f_123745_, c.f_82479_, c.f_82480_ + 2,   c.f_82481_, 20, 0.3, 0.5, 0.3, 0.04);
        for (BlockPos off : ARM_OFFSETS) {
            BlockPos cp = pos.m_121955_(off).m_7494_();
            level.m_8767_(ParticleTypes.f_123744_, cp.m_123341_()+0.5, cp.m_123342_()+0.5, cp.m_123343_()+0.5, 8, 0.1, 0.2, 0.1, 0.02);
        }
        level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.5F, 0.6F);
        level.m_5594_(null, pos, SoundEvents.f_11862_, SoundSource.BLOCKS, 1.2F, 0.5F);
    }

    /**
     * Played only by the failure outcome of the random-roll branch.
     */
    private static void failFx(ServerLevel level, BlockPos pos) {
        Vec3 c = Vec3.m_82512_(pos);
        level.m_8767_(ParticleTypes.f_123762_, c.f_82479_, c.f_82480_ + 1, c.f_82481_, 40, 0.8, 0.5, 0.8, 0.04);
        level.m_5594_(null, pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 1.0F, 0.8F);
    }

    /**
     * Every lit candle at either height on each side is turned off, not just the one that
     * satisfied the check, so the whole ring goes dark.
     */
    private static void extinguish(ServerLevel level, BlockPos cauldron) {
        for (BlockPos off : ARM_OFFSETS) {
            BlockPos adj = cauldron.m_121955_(off);
            // Candles may stand beside the cauldron or one block higher, as isStructureValid accepts
            for (BlockPos cp : new BlockPos[] {adj, adj.m_7494_()}) {
                BlockState cs = level.m_8055_(cp);
                // Only states that are already lit are rewritten, so unlit candles and other
                // blocks are left as they are.
                if (isLitCandle(cs)) level.m_7731_(cp, cs.m_61124_(CandleBlock.f_152791_, false), 3);
            }
        }
    }

    /**
     * Takes one item from the passed stack, which in every caller is the player's main-hand stack.
     * Nothing is taken when m_7500_ returns true.
     */
    private static void consume(ServerPlayer player, ItemStack stack) {
        if (!player.m_7500_()) stack.m_41774_(1);
    }

    /**
     * Looks the id up in the server's advancement list. An id with no loaded advancement returns
     * false rather than throwing, so it reads as never earned.
     */
    private static boolean hasAdv(ServerPlayer player, String id) {
        Advancement adv = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
        if (adv == null) return false;
        return player.m_8960_().m_135996_(adv).m_8193_();
    }

    /**
     * Unknown ids are skipped silently, so a calling rite still consumes its item and prints its
     * success text.
     */
    private static void grantAdv(ServerPlayer player, String id) {
        Advancement adv = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
        if (adv == null) return;
        player.m_8960_().m_135996_(adv).m_8219_()
              .forEach(c -> player.m_8960_().m_135988_(adv, c));
    }

    /**
     * Uses the same lookup and the same silent skip for unknown ids as grantAdv, handing each
     * criterion from m_8220_ to m_135998_.
     */
    private static void revokeAdv(ServerPlayer player, String id) {
        Advancement adv = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
        if (adv == null) return;
        player.m_8960_().m_135996_(adv).m_8220_()
              .forEach(c -> player.m_8960_().m_135998_(adv, c));
    }

    /**
     * A player without the capability reads as level 0, and the int cast drops any fractional part
     * of witch_level.
     */
    private static int getWitchLevel(ServerPlayer player) {
        VampireModVariables.PlayerVariables v = player
                .getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        return v == null ? 0 : (int) v.witch_level;
    }

    /**
     * Writes the level and then calls syncPlayerVariables; without the capability, nothing is
     * written and no error is raised.
     */
    private static void setWitchLevel(ServerPlayer player, int lvl) {
        VampireModVariables.PlayerVariables v = player
                .getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (v == null) return;
        v.witch_level = lvl;
        v.syncPlayerVariables(player);
    }

    /**
     * A player without the capability reads as 0 magic, which fails the dagger rite's cost check.
     */
    private static double getMagicBar(ServerPlayer player) {
        VampireModVariables.PlayerVariables v = player
                .getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        return v == null ? 0 : v.magic_bar;
    }

    /**
     * Clamped at 0 so the bar never goes negative: a bar of 500 drained by 15000 would end at 0
     * rather than -14500.
     */
    private static void drainMagicBar(ServerPlayer player, double amount) {
        VampireModVariables.PlayerVariables v = player
                .getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (v == null) return;
        v.magic_bar = Math.max(0, v.magic_bar - amount);
        v.syncPlayerVariables(player);
    }
}
