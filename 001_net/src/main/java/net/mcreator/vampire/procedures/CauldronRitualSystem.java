/*
 * Runs a cauldron ritual. When a player right-clicks one of four block types with a recognised
 * item in the main hand, the click is cancelled. If a lit candle stands at each horizontal side,
 * the held item picks one rite. Rites read and change per-player state kept in two places:
 * advancements, through hasAdv, grantAdv and revokeAdv, and the capability fields witch_level and
 * magic_bar, where each write is followed by syncPlayerVariables. A completed rite plays effects,
 * puts out the surrounding candles so they must be relit before the next rite, and consumes the
 * offering. Ring and dagger rites also drain magic and give an item looked up in the Forge item
 * registry.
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
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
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

@Mod.EventBusSubscriber(modid = "vampire")
public class CauldronRitualSystem {
   /**
    * The four horizontal neighbours of the cauldron (+z, -z, +x, -x). They are shared by
    * isStructureValid, ritualFx and extinguish, so all three agree on which candle spots count.
    */
   private static final BlockPos[] ARM_OFFSETS = new BlockPos[]{new BlockPos(0, 0, 1), new BlockPos(0, 0, -1), new BlockPos(1, 0, 0), new BlockPos(-1, 0, 0)};
   private static final double ORIGINAL_BLOOD_MAGIC_COST = 15000.0;
   private static final int ORIGINAL_BLOOD_WITCH_LEVEL = 3;
   private static final double RING_MAGIC_COST = 2000.0;
   /**
    * Registry IDs used to recognise mod items without a direct item reference. The dagger and moon
    * stone IDs are compared in isRitualItem and tryRitual; the ring and blood IDs are resolved
    * with getValue when a rite completes.
    */
   private static final ResourceLocation RITUAL_DAGGER_ITEM = new ResourceLocation("vampire", "ritual_dagger");
   private static final ResourceLocation ORIGINAL_BLOOD_ITEM = new ResourceLocation("vampire", "original_blood");
   private static final ResourceLocation DAYLIGHT_RING_ITEM = new ResourceLocation("vampire", "daylight_ring");
   private static final ResourceLocation MOONLIGHT_RING_ITEM = new ResourceLocation("vampire", "moonlight_ring");
   private static final ResourceLocation MOON_STONE_ITEM = new ResourceLocation("vampire", "moon_stone");

   /**
    * Entry point for every right-click on a block. Rejected clicks return without touching the
    * event, so only accepted clicks change the block's normal interaction.
    */
   @SubscribeEvent
   public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
      // Only main-hand clicks by a ServerPlayer pass, and the level is then cast to ServerLevel.
      // The hand check keeps a single click from being handled once per hand.
      if (!event.getLevel().m_5776_()
         && event.getHand() == InteractionHand.MAIN_HAND
         && event.getEntity() instanceof ServerPlayer player) {
         ServerLevel level = (ServerLevel)event.getLevel();
         BlockPos pos = event.getPos();
         BlockState clicked = level.m_8055_(pos);
         if (clicked.m_60713_(Blocks.f_50256_)
            || clicked.m_60713_(Blocks.f_152476_)
            || clicked.m_60713_(Blocks.f_152477_)
            || clicked.m_60713_(Blocks.f_152478_)) {
            ItemStack held = player.m_21205_();
            // An empty hand ends handling here, before the registry lookup in isRitualItem.
            if (!held.m_41619_()) {
               // The item is checked before the structure, so clicking a cauldron with an ordinary
               // item keeps its normal interaction.
               if (isRitualItem(held)) {
                  // Any ritual item cancels the click with SUCCESS, even when the candles are
                  // missing, so the block's own use of that item never runs while it is offered.
                  event.setCanceled(true);
                  event.setCancellationResult(InteractionResult.SUCCESS);
                  if (!isStructureValid(level, pos)) {
                     player.m_213846_(Component.m_237113_("§8The cauldron is cold. §7Place a lit candle directly next to each side (N, S, E, W). ✧"));
                  } else {
                     tryRitual(player, level, pos, held);
                  }
               }
            }
         }
      }
   }

   /**
    * Needs a lit candle on all four sides, either level with the cauldron or one block up.
    * Example: lit candles level on N, S and E and one block up on W pass; an unlit or missing W
    * candle returns false when that offset is checked.
    */
   private static boolean isStructureValid(ServerLevel level, BlockPos cauldron) {
      for (BlockPos offset : ARM_OFFSETS) {
         BlockPos adj = cauldron.m_121955_(offset);
         if (!isLitCandle(level.m_8055_(adj)) && !isLitCandle(level.m_8055_(adj.m_7494_()))) {
            return false;
         }
      }

      return true;
   }

   /**
    * Returns false for any non-candle block. For a candle, it returns true only if the state has
    * the CandleBlock.f_152791_ property and that property is true.
    */
   private static boolean isLitCandle(BlockState s) {
      return !(s.m_60734_() instanceof CandleBlock)
         ? false
         : s.m_61138_(CandleBlock.f_152791_) && (Boolean)s.m_61143_(CandleBlock.f_152791_);
   }

   /**
    * The registry key can be null for an unregistered item, so both ID comparisons guard against
    * null before equals. The four Items fields are matched directly by item identity.
    */
   private static boolean isRitualItem(ItemStack s) {
      ResourceLocation id = ForgeRegistries.ITEMS.getKey(s.m_41720_());
      return s.m_150930_(Items.f_42585_)
         || s.m_150930_(Items.f_42592_)
         || s.m_150930_(Items.f_42591_)
         || s.m_150930_(Items.f_42534_)
         || id != null && id.equals(RITUAL_DAGGER_ITEM)
         || id != null && id.equals(MOON_STONE_ITEM);
   }

   /**
    * Picks a rite from the held item, testing the branches in this order. heldId is looked up once
    * for the two mod-item branches. The final else only runs for an item that passed isRitualItem
    * but matches no branch.
    */
   private static void tryRitual(ServerPlayer player, ServerLevel level, BlockPos pos, ItemStack held) {
      ResourceLocation heldId = ForgeRegistries.ITEMS.getKey(held.m_41720_());
      if (held.m_150930_(Items.f_42585_)) {
         // The Items.f_42585_ rite needs the bloodline_knowledge advancement and raises witch
         // level by one, up to 5. Example: level 4 becomes 5; level 5 is refused and nothing is
         // consumed.
         if (!hasAdv(player, "vampire:bloodline_knowledge")) {
            player.m_213846_(Component.m_237113_("§8The cauldron does not recognise you. §7You must first become a witch. ✧"));
            return;
         }

         int cur = getWitchLevel(player);
         if (cur >= 5) {
            player.m_213846_(Component.m_237113_("§8Your power is already at its peak. The cauldron has nothing more to offer. ✧"));
            return;
         }

         // Effects run before extinguish because ritualFx draws particles at the candle spots. The
         // item is consumed last, so a refused rite never costs the offering.
         ritualFx(level, pos);
         setWitchLevel(player, cur + 1);
         extinguish(level, pos);
         consume(player, held);
         player.m_213846_(Component.m_237113_("§6✦ Ascension ✦"));
         player.m_213846_(Component.m_237113_("§7Your magic deepens — §6witch level is now §e" + (cur + 1) + "§7. ✧"));
      } else if (held.m_150930_(Items.f_42592_)) {
         // Once natures_reject is held, this rite always ends here without consuming the item.
         if (hasAdv(player, "vampire:natures_reject")) {
            player.m_213846_(Component.m_237113_("§8Nature already rejected you. ✧"));
            return;
         }

         Vec3 c = Vec3.m_82512_(pos);
         level.m_8767_(ParticleTypes.f_123789_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 20, 0.5, 0.3, 0.5, 0.06);
         level.m_5594_(null, pos, SoundEvents.f_11772_, SoundSource.BLOCKS, 1.0F, 1.0F);
         // 0.5% chance of nature's reject, then a 20% band for the doppleganger
         float roll = player.m_217043_().m_188501_();
         // roll is uniform in [0, 1). Below 0.005, natures_reject is granted whether or not
         // doppleganger is already held.
         if (roll < 0.005F) {
            ritualFx(level, pos);
            grantAdv(player, "vampire:natures_reject");
            extinguish(level, pos);
            consume(player, held);
            player.m_213846_(Component.m_237113_("§2✦ Rejected ✦"));
            player.m_213846_(Component.m_237113_("§8Nature herself turns from you — §2you are an aberration."));
            player.m_213846_(Component.m_237113_("§7No single nature can contain you. The path to tribrid is open."));
         } else if (roll < 0.205F && !hasAdv(player, "vampire:doppleganger")) {
            ritualFx(level, pos);
            grantAdv(player, "vampire:doppleganger");
            extinguish(level, pos);
            consume(player, held);
            player.m_213846_(Component.m_237113_("§b✦ Something Borrowed ✦"));
            player.m_213846_(Component.m_237113_("§7The cauldron does not reject you — §bit mirrors you. A Doppleganger's soul awakens."));
            player.m_213846_(Component.m_237113_("§8Your magic capacity is greater and restores faster."));
         } else {
            // A failed roll still puts out the candles and consumes the item, so every attempt
            // costs one offering and a relight.
            failFx(level, pos);
            extinguish(level, pos);
            consume(player, held);
            player.m_213846_(Component.m_237113_("§8The cauldron churns... §7and falls still. ✧"));
         }
      } else if (held.m_150930_(Items.f_42591_)) {
         // The Items.f_42591_ rite grants siphoner once and resets witch level to 0.
         if (hasAdv(player, "vampire:siphoner")) {
            player.m_213846_(Component.m_237113_("§8The siphoner's gift is already yours. ✧"));
            return;
         }

         // The result is stored before revoking, so the messages below can still tell whether
         // bloodline knowledge was burned away.
         boolean hadBloodline = hasAdv(player, "vampire:bloodline_knowledge");
         if (hadBloodline) {
            revokeAdv(player, "vampire:bloodline_knowledge");
         }

         setWitchLevel(player, 0);
         ritualFx(level, pos);
         grantAdv(player, "vampire:siphoner");
         extinguish(level, pos);
         consume(player, held);
         player.m_213846_(Component.m_237113_("§4✦ The Siphoner's Pact ✦"));
         if (hadBloodline) {
            player.m_213846_(Component.m_237113_("§7Your bloodline knowledge §4burns away§7 as the pact is sealed. ✧"));
            player.m_213846_(Component.m_237113_("§8You will never generate magic naturally — §4but no one can stop you taking it."));
         } else {
            player.m_213846_(Component.m_237113_("§7You have no lineage to burn — §4the pact takes root in the void. ✧"));
         }

         player.m_213846_(Component.m_237113_("§8Hold §c`§8 to siphon magic. Type §7disperse§8 to expel excess."));
      } else if (held.m_150930_(Items.f_42534_)) {
         handleDaylightRingRitual(player, level, pos, held);
      } else if (heldId != null && heldId.equals(MOON_STONE_ITEM)) {
         handleMoonlightRingRitual(player, level, pos, held);
      } else if (heldId != null && heldId.equals(RITUAL_DAGGER_ITEM)) {
         handleDaggerRitual(player, level, pos, held);
      } else {
         player.m_213846_(Component.m_237113_("§8The cauldron hums... §7but does not recognise what you offer. ✧"));
      }
   }

   /**
    * Checks run in this order and stop at the first failure: magic of at least 2000, then one
    * Items.f_42416_, then one Items.f_42593_. A failed check only sends messages; nothing is
    * drained or consumed.
    */
   private static void handleDaylightRingRitual(ServerPlayer player, ServerLevel level, BlockPos pos, ItemStack held) {
      double magicBar = getMagicBar(player);
      if (magicBar < 2000.0) {
         player.m_213846_(Component.m_237113_("§8The cauldron is hungry for more."));
         // The displayed magic is truncated to an int, so 1999.7 shows as 1999.
         player.m_213846_(Component.m_237113_("§7You need §62,000 magic §7to forge this ring. §8(you have " + (int)magicBar + ") ✧"));
      } else if (!playerHasItem(player, Items.f_42416_, 1)) {
         player.m_213846_(Component.m_237113_("§8The binding is incomplete."));
         player.m_213846_(Component.m_237113_("§7The ritual requires §6lapis lazuli §7(held), §6iron ingot§7, and §6blaze powder§7. ✧"));
      } else if (!playerHasItem(player, Items.f_42593_, 1)) {
         player.m_213846_(Component.m_237113_("§8The binding is incomplete."));
         player.m_213846_(Component.m_237113_("§7The ritual requires §6lapis lazuli §7(held), §6iron ingot§7, and §6blaze powder§7. ✧"));
      } else {
         Item daylightRingItem = (Item)ForgeRegistries.ITEMS.getValue(DAYLIGHT_RING_ITEM);
         // A null result or the Items.f_41852_ value is treated as the ring not being registered.
         // Nothing is spent in that case.
         if (daylightRingItem != null && daylightRingItem != Items.f_41852_) {
            // Costs are paid before the ring is created. The held stack goes through consume,
            // while the other two ingredients are taken from any inventory slot.
            drainMagicBar(player, 2000.0);
            consume(player, held);
            consumeFromInventory(player, Items.f_42416_, 1);
            consumeFromInventory(player, Items.f_42593_, 1);
            ItemStack result = new ItemStack(daylightRingItem, 1);
            // If m_36356_ returns false, the ring goes to m_36176_ instead.
            if (!player.m_36356_(result)) {
               player.m_36176_(result, false);
            }

            daylightRingFx(level, pos);
            extinguish(level, pos);
            player.m_213846_(Component.m_237113_("§e✦ Bound by Light ✦"));
            player.m_213846_(Component.m_237113_("§7Sun and fire, iron and will — §ethe daylight ring is forged."));
            player.m_213846_(Component.m_237113_("§8Wear it, and the sun shall not claim you. ✧"));
         } else {
            player.m_213846_(Component.m_237113_("§c[VampireMod] ERROR: Could not find item vampire:daylight_ring. Make sure the item is registered."));
         }
      }
   }

   /**
    * Plays the daylight ring's particle bursts at several heights above the block centre, plus two
    * sounds. It has no effect on game state.
    */
   private static void daylightRingFx(ServerLevel level, BlockPos pos) {
      Vec3 c = Vec3.m_82512_(pos);
      level.m_8767_(ParticleTypes.f_123809_, c.f_82479_, c.f_82480_ + 1.5, c.f_82481_, 60, 1.2, 0.5, 1.2, 0.12);
      level.m_8767_(ParticleTypes.f_123744_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 40, 0.6, 0.4, 0.6, 0.06);
      level.m_8767_(ParticleTypes.f_123745_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 20, 0.4, 0.3, 0.4, 0.04);
      level.m_8767_(ParticleTypes.f_123810_, c.f_82479_, c.f_82480_ + 2.0, c.f_82481_, 30, 0.5, 0.5, 0.5, 0.05);
      level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.5F, 1.2F);
      level.m_5594_(null, pos, SoundEvents.f_11874_, SoundSource.BLOCKS, 1.0F, 0.8F);
   }

   /**
    * Same flow as the daylight ring: magic of at least 2000, then one Items.f_42416_ and one
    * Items.f_42692_. Ingredients and the ring are paid and given in the same order.
    */
   private static void handleMoonlightRingRitual(ServerPlayer player, ServerLevel level, BlockPos pos, ItemStack held) {
      double magicBar = getMagicBar(player);
      if (magicBar < 2000.0) {
         player.m_213846_(Component.m_237113_("§8The cauldron is hungry for more."));
         player.m_213846_(Component.m_237113_("§7You need §62,000 magic §7to forge this ring. §8(you have " + (int)magicBar + ") ✧"));
      } else if (!playerHasItem(player, Items.f_42416_, 1)) {
         player.m_213846_(Component.m_237113_("§8The binding is incomplete."));
         player.m_213846_(Component.m_237113_("§7The ritual requires §bmoon stone §7(held), §biron ingot§7, and §bquartz§7. ✧"));
      } else if (!playerHasItem(player, Items.f_42692_, 1)) {
         player.m_213846_(Component.m_237113_("§8The binding is incomplete."));
         player.m_213846_(Component.m_237113_("§7The ritual requires §bmoon stone §7(held), §biron ingot§7, and §bquartz§7. ✧"));
      } else {
         Item moonlightRingItem = (Item)ForgeRegistries.ITEMS.getValue(MOONLIGHT_RING_ITEM);
         // The same not-registered check as the daylight ring. If the moonlight ring is missing,
         // nothing is drained or consumed.
         if (moonlightRingItem != null && moonlightRingItem != Items.f_41852_) {
            drainMagicBar(player, 2000.0);
            consume(player, held);
            consumeFromInventory(player, Items.f_42416_, 1);
            consumeFromInventory(player, Items.f_42692_, 1);
            ItemStack result = new ItemStack(moonlightRingItem, 1);
            if (!player.m_36356_(result)) {
               player.m_36176_(result, false);
            }

            moonlightRingFx(level, pos);
            extinguish(level, pos);
            player.m_213846_(Component.m_237113_("§b✦ Touched by the Moon ✦"));
            player.m_213846_(Component.m_237113_("§7Stone of the moon, iron and quartz — §bthe moonlight ring stirs with cold power."));
            player.m_213846_(Component.m_237113_("§8Wear it, and the moon's blessing shall follow you. ✧"));
         } else {
            player.m_213846_(Component.m_237113_("§c[VampireMod] ERROR: Could not find item vampire:moonlight_ring. Make sure the item is registered."));
         }
      }
   }

   /**
    * Plays the moonlight ring's particles and two sounds at the cauldron. Visual and audio only.
    */
   private static void moonlightRingFx(ServerLevel level, BlockPos pos) {
      Vec3 c = Vec3.m_82512_(pos);
      level.m_8767_(ParticleTypes.f_123810_, c.f_82479_, c.f_82480_ + 2.0, c.f_82481_, 50, 0.8, 0.6, 0.8, 0.05);
      level.m_8767_(ParticleTypes.f_123771_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 30, 0.6, 0.4, 0.6, 0.04);
      level.m_8767_(ParticleTypes.f_123746_, c.f_82479_, c.f_82480_ + 1.5, c.f_82481_, 20, 0.5, 0.5, 0.5, 0.03);
      level.m_8767_(ParticleTypes.f_123789_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 25, 0.4, 0.3, 0.4, 0.05);
      level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.5F, 0.5F);
      level.m_5594_(null, pos, (SoundEvent)SoundEvents.f_11689_.get(), SoundSource.BLOCKS, 0.6F, 1.4F);
   }

   /**
    * Requires witch level 3 or more, then at least 15000 magic, then RitualDaggerItem.hasAllSouls
    * on the held dagger, checked in that order. Each failure only sends messages.
    */
   private static void handleDaggerRitual(ServerPlayer player, ServerLevel level, BlockPos pos, ItemStack dagger) {
      int witchLevel = getWitchLevel(player);
      if (witchLevel < 3) {
         player.m_213846_(Component.m_237113_("§8Your craft is not strong enough."));
         player.m_213846_(Component.m_237113_("§7This ritual demands §6witch level 3 §7or higher. §8(you are level " + witchLevel + ") ✧"));
      } else {
         double magicBar = getMagicBar(player);
         if (magicBar < 15000.0) {
            player.m_213846_(Component.m_237113_("§8The cauldron hungers for more."));
            player.m_213846_(Component.m_237113_("§7You need §615,000 magic §7to sustain this rite. §8(you have " + (int)magicBar + ") ✧"));
         } else if (!RitualDaggerItem.hasAllSouls(dagger)) {
            player.m_213846_(Component.m_237113_("§8The dagger is not ready. §7Not all souls have been bound."));
            player.m_213846_(Component.m_237113_("§8Check the dagger's tooltip to see which souls are still missing. ✧"));
         } else {
            Item originalBloodItem = (Item)ForgeRegistries.ITEMS.getValue(ORIGINAL_BLOOD_ITEM);
            if (originalBloodItem != null && originalBloodItem != Items.f_41852_) {
               // Drains 15000 magic and shrinks the dagger stack by one, unless consume skips it,
               // before the original blood item is given.
               drainMagicBar(player, 15000.0);
               consume(player, dagger);
               ItemStack result = new ItemStack(originalBloodItem, 1);
               if (!player.m_36356_(result)) {
                  player.m_36176_(result, false);
               }

               // Both the shared ritual burst and the original blood's own effects play, layered
               // at the same cauldron.
               ritualFx(level, pos);
               originalBloodFx(level, pos);
               extinguish(level, pos);
               player.m_213846_(Component.m_237113_("§4§l✦ IT IS DONE ✦"));
               player.m_213846_(Component.m_237113_("§7Three souls. Fifteen thousand magic. §4The original blood is yours."));
               player.m_213846_(Component.m_237113_("§8Drink it. Become what was always meant to be. ✧"));
            } else {
               player.m_213846_(Component.m_237113_("§c[VampireMod] ERROR: Could not find item vampire:original_blood. Make sure the item is registered."));
            }
         }
      }
   }

   /**
    * Plays the extra particles and three low-pitched sounds used only by the dagger rite.
    */
   private static void originalBloodFx(ServerLevel level, BlockPos pos) {
      Vec3 c = Vec3.m_82512_(pos);
      level.m_8767_(ParticleTypes.f_123755_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 30, 0.8, 0.6, 0.8, 0.02);
      level.m_8767_(ParticleTypes.f_123745_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 50, 0.6, 0.5, 0.6, 0.06);
      level.m_8767_(ParticleTypes.f_123746_, c.f_82479_, c.f_82480_ + 1.5, c.f_82481_, 30, 0.5, 0.8, 0.5, 0.04);
      level.m_8767_(ParticleTypes.f_123799_, c.f_82479_, c.f_82480_ + 2.0, c.f_82481_, 40, 0.4, 0.4, 0.4, 0.05);
      level.m_8767_(ParticleTypes.f_123783_, c.f_82479_, c.f_82480_ + 2.5, c.f_82481_, 60, 1.2, 0.3, 1.2, 0.03);
      level.m_8767_(ParticleTypes.f_123789_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 60, 0.8, 0.6, 0.8, 0.08);
      level.m_5594_(null, pos, SoundEvents.f_12563_, SoundSource.BLOCKS, 0.6F, 0.4F);
      level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.5F, 0.3F);
      level.m_5594_(null, pos, SoundEvents.f_11862_, SoundSource.BLOCKS, 1.2F, 0.3F);
   }

   /**
    * Plays the shared success effects. Besides bursts at the cauldron, it draws a few particles
    * one block above each ARM_OFFSETS spot, using block-centre coordinates (+0.5).
    */
   private static void ritualFx(ServerLevel level, BlockPos pos) {
      Vec3 c = Vec3.m_82512_(pos);
      level.m_8767_(ParticleTypes.f_123809_, c.f_82479_, c.f_82480_ + 1.5, c.f_82481_, 80, 1.5, 0.5, 1.5, 0.15);
      level.m_8767_(ParticleTypes.f_123771_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 40, 0.8, 0.5, 0.8, 0.06);
      level.m_8767_(ParticleTypes.f_123799_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 30, 0.6, 0.4, 0.6, 0.05);
      level.m_8767_(ParticleTypes.f_123745_, c.f_82479_, c.f_82480_ + 2.0, c.f_82481_, 20, 0.3, 0.5, 0.3, 0.04);

      for (BlockPos off : ARM_OFFSETS) {
         BlockPos cp = pos.m_121955_(off).m_7494_();
         level.m_8767_(ParticleTypes.f_123744_, cp.m_123341_() + 0.5, cp.m_123342_() + 0.5, cp.m_123343_() + 0.5, 8, 0.1, 0.2, 0.1, 0.02);
      }

      level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.5F, 0.6F);
      level.m_5594_(null, pos, SoundEvents.f_11862_, SoundSource.BLOCKS, 1.2F, 0.5F);
   }

   /**
    * Plays the effect for a failed Items.f_42592_ roll: one particle burst and one sound.
    */
   private static void failFx(ServerLevel level, BlockPos pos) {
      Vec3 c = Vec3.m_82512_(pos);
      level.m_8767_(ParticleTypes.f_123762_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 40, 0.8, 0.5, 0.8, 0.04);
      level.m_5594_(null, pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 1.0F, 0.8F);
   }

   /**
    * Unlights only candles that are currently lit, writing the new state with flag 3. The cauldron
    * is left unchanged.
    */
   private static void extinguish(ServerLevel level, BlockPos cauldron) {
      for (BlockPos off : ARM_OFFSETS) {
         BlockPos adj = cauldron.m_121955_(off);
         // Candles may stand beside the cauldron or one block higher, as isStructureValid accepts
         for (BlockPos cp : new BlockPos[] {adj, adj.m_7494_()}) {
            BlockState cs = level.m_8055_(cp);
            if (isLitCandle(cs)) level.m_7731_(cp, cs.m_61124_(CandleBlock.f_152791_, false), 3);
         }
      }
   }

   /**
    * Shrinks the given stack by one, which for the held item is the main-hand stack itself.
    * Nothing is removed when player.m_7500_() is true.
    */
   private static void consume(ServerPlayer player, ItemStack stack) {
      if (!player.m_7500_()) {
         stack.m_41774_(1);
      }
   }

   /**
    * Compares the count that m_18947_ reports across the inventory, so several partial stacks
    * together can meet the count.
    */
   private static boolean playerHasItem(ServerPlayer player, Item item, int count) {
      return player.m_150109_().m_18947_(item) >= count;
   }

   /**
    * Removes up to count items, scanning slots by index and taking from each matching stack until
    * enough is removed. Example: count 1 and a first match holding 5 leaves 4 and stops the loop.
    * It is skipped when m_7500_ is true, as in consume.
    */
   private static void consumeFromInventory(ServerPlayer player, Item item, int count) {
      if (!player.m_7500_()) {
         int remaining = count;
         Inventory inv = player.m_150109_();

         for (int i = 0; i < inv.m_6643_() && remaining > 0; i++) {
            ItemStack slot = inv.m_8020_(i);
            if (slot.m_150930_(item)) {
               int take = Math.min(remaining, slot.m_41613_());
               slot.m_41774_(take);
               remaining -= take;
            }
         }
      }
   }

   /**
    * Looks the advancement up by ID through the server's advancement manager. An unknown ID counts
    * as not held; otherwise the answer comes from the player's progress via m_8193_.
    */
   private static boolean hasAdv(ServerPlayer player, String id) {
      Advancement adv = player.f_8924_
         .m_129889_()
         .m_136041_(new ResourceLocation(id));
      return adv == null ? false : player.m_8960_().m_135996_(adv).m_8193_();
   }

   /**
    * Awards each criterion listed by the progress's m_8219_. An unknown ID does nothing.
    */
   private static void grantAdv(ServerPlayer player, String id) {
      Advancement adv = player.f_8924_
         .m_129889_()
         .m_136041_(new ResourceLocation(id));
      if (adv != null) {
         player.m_8960_().m_135996_(adv).m_8219_().forEach(c -> player.m_8960_().m_135988_(adv, c));
      }
   }

   /**
    * Revokes each criterion listed by the progress's m_8220_. An unknown ID does nothing.
    */
   private static void revokeAdv(ServerPlayer player, String id) {
      Advancement adv = player.f_8924_
         .m_129889_()
         .m_136041_(new ResourceLocation(id));
      if (adv != null) {
         player.m_8960_().m_135996_(adv).m_8220_().forEach(c -> player.m_8960_().m_135998_(adv, c));
      }
   }

   /**
    * A missing capability reads as level 0. The stored double is truncated to an int, so 2.9 reads
    * as 2.
    */
   private static int getWitchLevel(ServerPlayer player) {
      VampireModVariables.PlayerVariables v = (VampireModVariables.PlayerVariables)player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null)
         .orElse(null);
      return v == null ? 0 : (int)v.witch_level;
   }

   /**
    * Writes the level as a double and syncs it. With no capability the call does nothing.
    */
   private static void setWitchLevel(ServerPlayer player, int lvl) {
      VampireModVariables.PlayerVariables v = (VampireModVariables.PlayerVariables)player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null)
         .orElse(null);
      if (v != null) {
         v.witch_level = (double)lvl;
         v.syncPlayerVariables(player);
      }
   }

   /**
    * A missing capability reads as 0.0, so the magic checks fail and report "you have 0".
    */
   private static double getMagicBar(ServerPlayer player) {
      VampireModVariables.PlayerVariables v = (VampireModVariables.PlayerVariables)player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null)
         .orElse(null);
      return v == null ? 0.0 : v.magic_bar;
   }

   private static void drainMagicBar(ServerPlayer player, double amount) {
      VampireModVariables.PlayerVariables v = (VampireModVariables.PlayerVariables)player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null)
         .orElse(null);
      if (v != null) {
         // Clamped at zero, so the bar never goes negative. Example: 2500 minus 2000 leaves 500;
         // the callers' checks already require at least the amount drained.
         v.magic_bar = Math.max(0.0, v.magic_bar - amount);
         v.syncPlayerVariables(player);
      }
   }
}
