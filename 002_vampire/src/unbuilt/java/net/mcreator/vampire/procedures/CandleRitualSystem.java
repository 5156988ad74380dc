/*
 * Runs a candle-circle ritual system on the server, driven by Forge events: chat phrases,
 * finishing an item, server ticks and logouts. Each ritual first finds a circle of eight lit
 * candles near the player through findValidCircleCenter and isCircleValid, then applies its
 * effect, plays particles and sounds, and in most paths puts the candles out through extinguish.
 * The pact takes two steps in order: saying "pact" at a valid circle at night marks the player in
 * spokeIncantation, and finishing the item checked in onItemFinishedUsing then seals it, granting
 * bloodline_knowledge and witch level 1. Silentium is the one timed ritual: startSilentium charges
 * its costs and records a start tick and a circle in two shared maps, and onServerTick advances
 * the channel and then completes or cancels it. Witch level and magic live in the player's
 * variables capability, while ring silencing is kept as a deadline in the ring's tag, which
 * isRingSuppressed reads.
 */
package net.mcreator.vampire.procedures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "vampire")
public class CandleRitualSystem {
   /**
    * Eight candle spots two blocks from the center on the X/Z plane: the four edge midpoints and
    * the four corners of a 5x5 square. isCircleValid needs a lit candle at every spot, at the same
    * height or one block above or below, and the effect methods draw particles over each spot.
    */
   private static final BlockPos[] CANDLE_OFFSETS = new BlockPos[]{
      new BlockPos(0, 0, 2),
      new BlockPos(0, 0, -2),
      new BlockPos(2, 0, 0),
      new BlockPos(-2, 0, 0),
      new BlockPos(2, 0, 2),
      new BlockPos(2, 0, -2),
      new BlockPos(-2, 0, 2),
      new BlockPos(-2, 0, -2)
   };
   /**
    * The four edge-midpoint spots of CANDLE_OFFSETS, where strikeLightning and fireSilentium spawn
    * their bolts.
    */
   private static final BlockPos[] CARDINAL_OFFSETS = new BlockPos[]{
      new BlockPos(0, 0, 2), new BlockPos(0, 0, -2), new BlockPos(2, 0, 0), new BlockPos(-2, 0, 0)
   };
   /**
    * Chat phrases that onChatMessage matches exactly after lowercasing and trimming. Each one maps
    * to one case of its switch, and the last is a multi-word phrase.
    */
   private static final String[] RITUAL_WORDS = new String[]{
      "vitalis", "calesco", "sensum", "verto", "purgatio", "praesidium", "silentium ibi resonat"
   };
   /**
    * Cost per ascension, in the item handleStarAscension counts, indexed by current witch level:
    * level 1 to 2 costs 1 and level 9 to 10 costs 40. handleStarAscension uses 40 for any level
    * outside 1..9.
    */
   private static final int[] STAR_COSTS = new int[]{0, 1, 5, 10, 15, 20, 25, 30, 35, 40};
   private static final double MAGIC_PER_LEVEL = 3000.0;
   private static final int MAX_STAR_LEVEL = 10;
   private static final int SILENTIUM_MIN_WITCH_LEVEL = 5;
   private static final double SILENTIUM_MAGIC_COST_FRAC = 0.6;
   private static final int SILENTIUM_ENDER_PEARLS = 4;
   private static final int SILENTIUM_WITHER_SKULLS = 2;
   /**
    * 3600 ticks is three minutes at 20 ticks per second, the span announced by fireSilentium's
    * messages.
    */
   private static final long SILENTIUM_SUPPRESS_TICKS = 3600L;
   /**
    * 100 ticks is the five-second channel that onServerTick waits for before firing.
    */
   private static final int SILENTIUM_CHANNEL_TICKS = 100;
   private static final double SILENTIUM_RADIUS = 20.0;
   /**
    * Tag key under which fireSilentium stores the tick a ring stays silenced until.
    * isRingSuppressed reads it and removes it once that tick has passed.
    */
   public static final String NBT_RING_SUPPRESSED = "vampire:ring_suppressed";
   /**
    * Registry key an offhand item must have for getDaylightRingStack to treat it as the ring.
    */
   private static final ResourceLocation DAYLIGHT_RING_ID = new ResourceLocation("vampire", "daylight_ring");
   private static final ResourceLocation VAMPIRE_ADVANCEMENT = new ResourceLocation("vampire", "vampire_base");
   private static final ResourceLocation WITCH_ADVANCEMENT = new ResourceLocation("vampire", "bloodline_knowledge");
   /**
    * Tick at which each player's Silentium channel began, keyed by player UUID. Every entry has a
    * partner in silentiumCirclePos: startSilentium adds both, and each removal path (finish,
    * break, player not found, logout) drops both.
    */
   private static final Map<UUID, Long> silentiumChannelStart = new ConcurrentHashMap<>();
   /**
    * Center of the circle each channel was started on. onServerTick re-checks this spot every tick
    * and passes it to fireSilentium.
    */
   private static final Map<UUID, BlockPos> silentiumCirclePos = new ConcurrentHashMap<>();
   /**
    * Players who said "pact" at a valid circle at night. onItemFinishedUsing needs this mark and
    * clears it only when the pact is actually sealed, and logout also clears it.
    */
   private static final Set<UUID> spokeIncantation = Collections.newSetFromMap(new ConcurrentHashMap<>());

   /**
    * Drives every active Silentium channel. For each channeler it checks that the player is still
    * found, that the recorded circle still has all eight lit candles, and that the player is
    * within 3 of its center by m_123333_. Any failed check ends the channel; otherwise progress
    * shows every 20 ticks and the ritual fires at 100.
    */
   @SubscribeEvent
   public static void onServerTick(TickEvent.ServerTickEvent event) {
      // Only the END phase is handled, so each channel advances once per server tick instead of
      // once per phase.
      if (event.phase == net.minecraftforge.event.TickEvent.Phase.END) {
         // Iterates over a copy of the keys because entries are removed inside the loop.
         for (UUID uuid : new ArrayList<>(silentiumChannelStart.keySet())) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) {
               break;
            }

            // A UUID with no matching player drops its channel without a message.
            ServerPlayer channeler = server.m_6846_().m_11259_(uuid);
            if (channeler == null) {
               silentiumChannelStart.remove(uuid);
               silentiumCirclePos.remove(uuid);
            } else {
               BlockPos circlePos = silentiumCirclePos.get(uuid);
               ServerLevel level = channeler.m_284548_();
               long startTick = silentiumChannelStart.get(uuid);
               long nowTick = level.m_46467_();
               // Ticks since startSilentium stored the start value; e.g. a start of 1000 and a
               // current value of 1060 give 60.
               int ticksElapsed = (int)(nowTick - startTick);
               // Both conditions are re-evaluated on every tick, so unlighting one candle or
               // stepping more than 3 away breaks the channel at once.
               if (isCircleValid(level, circlePos) && channeler.m_20183_().m_123333_(circlePos) <= 3.0) {
                  // Runs once per second of channel, skipping the starting tick. At 60 ticks,
                  // secondsLeft = (100-60)/20 = 2 and filled = 60/100*20 = 12, so the bar has 12
                  // filled and 8 empty cells. At 100, secondsLeft is 0 and the countdown suffix is
                  // left off.
                  if (ticksElapsed % 20 == 0 && ticksElapsed > 0) {
                     int secondsLeft = (100 - ticksElapsed) / 20;
                     int filled = (int)(ticksElapsed / 100.0 * 20.0);
                     String bar = "§5" + "█".repeat(filled) + "§8" + "░".repeat(20 - filled);
                     channeler.m_5661_(Component.m_237113_("§8Channelling Silentium... " + bar + (secondsLeft > 0 ? " §8(" + secondsLeft + "s)" : "")), true);
                     Vec3 center = Vec3.m_82512_(circlePos);
                     level.m_8767_(ParticleTypes.f_123789_, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_, 8, 1.0, 0.3, 1.0, 0.04);
                     level.m_8767_(ParticleTypes.f_123771_, center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 5, 0.5, 0.3, 0.5, 0.02);
                  }

                  // Both map entries are removed before fireSilentium runs, so a channel fires
                  // only once. The progress update above has already run on this same tick.
                  if (ticksElapsed >= 100) {
                     silentiumChannelStart.remove(uuid);
                     silentiumCirclePos.remove(uuid);
                     fireSilentium(channeler, level, circlePos);
                  }
               } else {
                  // The items and magic that startSilentium took are not given back on this path.
                  silentiumChannelStart.remove(uuid);
                  silentiumCirclePos.remove(uuid);
                  channeler.m_213846_(Component.m_237113_("§8The channel breaks. §7You must remain inside the circle. ✧"));
               }
            }
         }
      }
   }

   /**
    * Seals the pact when a ServerPlayer finishes using Items.f_42436_. The checks run in order:
    * time window, a circle near the player, the spokeIncantation mark, then refusal if the player
    * already has bloodline_knowledge or siphoner. The first failing check ends the method, and
    * only the two advancement refusals send a message.
    */
   @SubscribeEvent
   public static void onItemFinishedUsing(LivingEntityUseItemEvent.Finish event) {
      if (event.getEntity() instanceof ServerPlayer player && !player.m_9236_().m_5776_() && event.getItem().m_150930_(Items.f_42436_)) {
         ServerLevel level = player.m_284548_();
         BlockPos playerPos = player.m_20183_();
         // Reduced modulo 24000 so the window check works on any day; e.g. 37000 gives 13000, the
         // first value inside the window.
         long timeOfDay = level.m_46468_() % 24000L;
         // The pact can only be sealed at night
         if (timeOfDay >= 13000L && timeOfDay <= 23000L) {
            // The circle is searched for again here instead of reusing the one from the chat step,
            // so any valid circle near the player now is used.
            BlockPos validCenter = findValidCircleCenter(level, playerPos);
            if (validCenter == null) {
               return;
            }

            if (!spokeIncantation.contains(player.m_20148_())) {
               return;
            }

            if (hasAdv(player, "vampire:bloodline_knowledge")) {
               player.m_213846_(Component.m_237113_("§8The circle already knows you. ✧"));
               return;
            }

            if (hasAdv(player, "vampire:siphoner")) {
               player.m_213846_(Component.m_237113_("§8You traded your lineage. It cannot be reclaimed. ✧"));
               return;
            }

            // The mark is consumed only here, after both refusal checks, so a refused player keeps
            // it.
            spokeIncantation.remove(player.m_20148_());
            BlockPos pos = validCenter;
            // The bolts and effects play before the candles are put out, so the circle must be
            // relit before any later ritual.
            strikeLightning(level, pos);
            preRitualFx(level, pos);
            ritualFx(level, pos, true);
            extinguish(level, pos);
            grantAdv(player, "vampire:bloodline_knowledge");
            // Sets witch level to 1 outright, replacing whatever value the capability held.
            setWitchLevel(player, 1);
            player.m_213846_(Component.m_237113_("§5§l✦ Nature hears you. ✦"));
            player.m_213846_(Component.m_237113_("§7Four bolts seal the pact — §dyou are a witch."));
            player.m_213846_(Component.m_237113_("§8Witch level §d1§8. Open your grimoire. Speak spells into the world."));
         }
      }
   }

   /**
    * Drops all per-player ritual state on logout, so a returning player has no pact mark and no
    * channel.
    */
   @SubscribeEvent
   public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
      spokeIncantation.remove(event.getEntity().m_20148_());
      silentiumChannelStart.remove(event.getEntity().m_20148_());
      silentiumCirclePos.remove(event.getEntity().m_20148_());
   }

   /**
    * Finds the center of a valid circle near the player, so the player need not stand exactly on
    * it. It tries the player's block, then the eight horizontal neighbours (dx from -1 to 1, then
    * dz from -1 to 1), then the block above and the block below. It returns the first candidate
    * that passes isCircleValid, or null; e.g. standing one block east of the true center, the
    * neighbour with dx = -1, dz = 0 lands on it.
    */
   private static BlockPos findValidCircleCenter(ServerLevel level, BlockPos playerPos) {
      if (isCircleValid(level, playerPos)) {
         return playerPos;
      } else {
         for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
               if (dx != 0 || dz != 0) {
                  BlockPos candidate = playerPos.m_7918_(dx, 0, dz);
                  if (isCircleValid(level, candidate)) {
                     return candidate;
                  }
               }
            }
         }

         // Vertical candidates come last: one block up, then one block down.
         return isCircleValid(level, playerPos.m_7494_()) ? playerPos.m_7494_() : (isCircleValid(level, playerPos.m_7495_()) ? playerPos.m_7495_() : null);
      }
   }

   /**
    * A bolt that EntityType fails to create is skipped, so fewer than four may appear; the sound
    * plays once in any case.
    */
   private static void strikeLightning(ServerLevel level, BlockPos center) {
      for (BlockPos offset : CARDINAL_OFFSETS) {
         BlockPos boltPos = center.m_121955_(offset);
         LightningBolt bolt = (LightningBolt)EntityType.f_20465_.m_20615_(level);
         if (bolt != null) {
            bolt.m_20219_(Vec3.m_82539_(boltPos));
            bolt.m_20874_(true);
            level.m_7967_(bolt);
         }
      }

      level.m_5594_(null, center, SoundEvents.f_12090_, SoundSource.WEATHER, 1.5F, 0.7F);
   }

   /**
    * Sends chat phrases to rituals. The raw text is lowercased and trimmed first, so "  PACT "
    * counts as "pact". Any recognised phrase cancels the chat event so it is not broadcast; other
    * messages pass through untouched.
    */
   @SubscribeEvent
   public static void onChatMessage(ServerChatEvent event) {
      ServerPlayer player = event.getPlayer();
      if (player != null) {
         String msg = event.getRawText().toLowerCase().trim();
         // The pact phrase only records intent; the pact itself is sealed in onItemFinishedUsing.
         if (msg.equals("pact")) {
            event.setCanceled(true);
            ServerLevel level = player.m_284548_();
            long timeOfDay = level.m_46468_() % 24000L;
            BlockPos valid = findValidCircleCenter(level, player.m_20183_());
            // Both the circle and the night window are required. The messages below say which of
            // the two is missing, and the circle message wins when both are.
            if (valid != null && timeOfDay >= 13000L && timeOfDay <= 23000L) {
               spokeIncantation.add(player.m_20148_());
               player.m_213846_(Component.m_237113_("§8The candles flicker. §7The earth stirs beneath you."));
               player.m_213846_(Component.m_237113_("§8Eat a §6Golden Apple §8to seal the pact. ✧"));
            } else if (valid != null) {
               player.m_213846_(Component.m_237113_("§8The circle hears you... §7but nature sleeps in daylight. Return at night. ✧"));
            } else {
               player.m_213846_(Component.m_237113_("§8You feel nothing. §7Build the candle circle first. ✧"));
            }
         } else if (msg.contains("i call upon a star")) {
            event.setCanceled(true);
            handleStarAscension(player);
         } else {
            boolean isRitual = false;

            for (String w : RITUAL_WORDS) {
               if (msg.equals(w)) {
                  isRitual = true;
                  break;
               }
            }

            // Nothing here checks time of day or lineage. Of the seven rituals, only ritualVerto
            // and startSilentium check requirements of their own.
            if (isRitual) {
               ServerLevel level = player.m_284548_();
               BlockPos valid = findValidCircleCenter(level, player.m_20183_());
               if (valid == null) {
                  event.setCanceled(true);
                  player.m_213846_(Component.m_237113_("§8You feel nothing. §7Build the candle circle first. ✧"));
               } else {
                  event.setCanceled(true);
                  BlockPos pos = valid;
                  // The opening effect plays before every ritual, including a Silentium attempt
                  // that startSilentium then refuses.
                  preRitualFx(level, pos);
                  // msg equals one of RITUAL_WORDS at this point, so exactly one case runs.
                  switch (msg) {
                     case "vitalis":
                        ritualVitalis(player, level, pos);
                        break;
                     case "calesco":
                        ritualCalesco(player, level, pos);
                        break;
                     case "sensum":
                        ritualSensum(player, level, pos);
                        break;
                     case "verto":
                        ritualVerto(player, level, pos);
                        break;
                     case "purgatio":
                        ritualPurgatio(player, level, pos);
                        break;
                     case "praesidium":
                        ritualPraesidium(player, level, pos);
                        break;
                     case "silentium ibi resonat":
                        startSilentium(player, level, pos);
                  }
               }
            }
         }
      }
   }

   /**
    * Starts the Silentium channel after checks that run in order: not already channelling, witch
    * level at least 5, capability present, magic at least 60% of capacity, then at least 4 of
    * Items.f_42584_ and 2 of Items.f_42679_. Every refusal except the first plays failFx. The
    * candles stay lit, because only fireSilentium puts them out.
    */
   private static void startSilentium(ServerPlayer player, ServerLevel level, BlockPos pos) {
      if (silentiumChannelStart.containsKey(player.m_20148_())) {
         player.m_213846_(Component.m_237113_("§8Already channelling. ✧"));
      } else {
         int wLevel = getWitchLevel(player);
         if (wLevel < 5) {
            failFx(level, pos);
            player.m_213846_(Component.m_237113_("§8The silence refuses you. §7Witch level §c5§7 required. §8You are level §c" + wLevel + "§8. ✧"));
         } else {
            net.mcreator.vampire.network.VampireModVariables.PlayerVariables vars = (net.mcreator.vampire.network.VampireModVariables.PlayerVariables)player.getCapability(
                  net.mcreator.vampire.network.VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null
               )
               .orElse(null);
            if (vars == null) {
               failFx(level, pos);
            } else {
               // E.g. a capacity of 10000 gives a cost of 6000; a bar of 6500 passes and is left
               // at 500.
               double magicCost = vars.magic_bar_max * 0.6;
               if (vars.magic_bar < magicCost) {
                  failFx(level, pos);
                  player.m_213846_(
                     Component.m_237113_(
                        "§8Not enough magic. §7Silentium requires §d60% §7of your magic capacity (§d"
                           + (int)magicCost
                           + "§7). §8You have §d"
                           + (int)vars.magic_bar
                           + "§8. ✧"
                     )
                  );
               } else {
                  int pearls = countItemInInventory(player, Items.f_42584_);
                  int skulls = countItemInInventory(player, Items.f_42679_);
                  if (pearls >= 4 && skulls >= 2) {
                     // Heretic status is read here only for the warning; fireSilentium reads it
                     // again when the channel completes.
                     boolean selfTarget = isHeretic(player);
                     if (selfTarget) {
                        player.m_213846_(Component.m_237113_("§5§l⚠ §7As a Heretic, §5your own ring §7will also be silenced by this ritual. ✧"));
                     }

                     // All costs are taken here, before the channel runs. Math.max keeps the bar
                     // from dropping below zero.
                     removeItemsFromInventory(player, Items.f_42584_, 4);
                     removeItemsFromInventory(player, Items.f_42679_, 2);
                     vars.magic_bar = Math.max(0.0, vars.magic_bar - magicCost);
                     vars.syncPlayerVariables(player);
                     // Storing both entries is what starts the channel. onServerTick measures
                     // elapsed ticks from this value and checks the circle at pos.
                     silentiumChannelStart.put(player.m_20148_(), level.m_46467_());
                     silentiumCirclePos.put(player.m_20148_(), pos);
                     player.m_213846_(Component.m_237113_("§5§l✦ Silentium Ibi Resonat ✦"));
                     player.m_213846_(Component.m_237113_("§7Items consumed. §8Channelling for §55 seconds§8..."));
                     player.m_213846_(Component.m_237113_("§8Do not leave the circle or the ritual will fail. ✧"));
                     // The effect lasts 120 ticks, a little longer than the 100-tick channel.
                     player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 120, 0, false, false, false));
                     Vec3 c = Vec3.m_82512_(pos);
                     level.m_8767_(ParticleTypes.f_123762_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 20, 1.0, 0.5, 1.0, 0.03);
                     level.m_5594_(null, pos, SoundEvents.f_11868_, SoundSource.BLOCKS, 1.2F, 0.5F);
                  } else {
                     failFx(level, pos);
                     player.m_213846_(
                        Component.m_237113_(
                           "§8The ritual demands more. §7You need: §f4 Ender Pearls §8(have §f"
                              + pearls
                              + "§8) and §f2 Wither Skeleton Skulls §8(have §f"
                              + skulls
                              + "§8). ✧"
                        )
                     );
                  }
               }
            }
         }
      }
   }

   /**
    * Completes Silentium. Every other player within 20 blocks of the caster's bounding box who
    * holds the ring in the offhand gets the suppression deadline written to the ring's tag, and so
    * does the caster's own ring when the caster is a heretic. With no ring in range it fails, but
    * it still puts the candles out.
    */
   private static void fireSilentium(ServerPlayer caster, ServerLevel level, BlockPos pos) {
      // Deadline three minutes ahead; e.g. at tick 50000 rings are silenced until 53600, the value
      // isRingSuppressed compares against.
      long suppressUntil = level.m_46467_() + 3600L;
      boolean selfTarget = isHeretic(caster);
      List<ServerPlayer> targets = level.m_6443_(
         ServerPlayer.class, caster.m_20191_().m_82400_(20.0), p -> p != caster && hasDaylightRingItem(p)
      );
      // The filter above leaves the caster out of targets, so the caster's ring is handled only
      // through this flag.
      boolean casterHasRing = selfTarget && hasDaylightRingItem(caster);
      if (targets.isEmpty() && !casterHasRing) {
         failFx(level, pos);
         extinguish(level, pos);
         caster.m_213846_(Component.m_237113_("§8The silence dissipates. §7No daylight rings found within range. ✧"));
      } else {
         int suppressedCount = 0;

         for (ServerPlayer target : targets) {
            ItemStack ring = getDaylightRingStack(target);
            if (ring != null && !ring.m_41619_()) {
               // Putting the key replaces any earlier deadline, so a second Silentium restarts the
               // three minutes instead of adding to them.
               ring.m_41784_().m_128356_("vampire:ring_suppressed", suppressUntil);
               target.m_213846_(Component.m_237113_("§4§l⚠ Your Daylight Ring has been silenced!"));
               target.m_213846_(Component.m_237113_("§7It will not protect you for §c3 minutes§7. Find shelter or face the sun. ✧"));
               target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 1, false, false, false));
               suppressedCount++;
            }
         }

         if (casterHasRing) {
            ItemStack ownRing = getDaylightRingStack(caster);
            if (ownRing != null && !ownRing.m_41619_()) {
               ownRing.m_41784_().m_128356_("vampire:ring_suppressed", suppressUntil);
               caster.m_213846_(Component.m_237113_("§5§l⚠ §7The silence answers — §5your own ring is now cursed. ✧"));
               suppressedCount++;
            }
         }

         Vec3 c = Vec3.m_82512_(pos);
         level.m_8767_(ParticleTypes.f_123746_, c.f_82479_, c.f_82480_ + 2.0, c.f_82481_, 60, 1.5, 0.8, 1.5, 0.08);
         level.m_8767_(ParticleTypes.f_123799_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 40, 1.0, 0.5, 1.0, 0.06);
         level.m_8767_(ParticleTypes.f_123762_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 30, 0.8, 0.3, 0.8, 0.04);
         level.m_8767_(ParticleTypes.f_123789_, c.f_82479_, c.f_82480_ + 1.5, c.f_82481_, 50, 1.2, 0.6, 1.2, 0.08);

         // The same four bolts as strikeLightning but without its sound; three separate sounds
         // follow instead.
         for (BlockPos offset : CARDINAL_OFFSETS) {
            LightningBolt soundBolt = (LightningBolt)EntityType.f_20465_.m_20615_(level);
            if (soundBolt != null) {
               soundBolt.m_20219_(Vec3.m_82539_(pos.m_121955_(offset)));
               soundBolt.m_20874_(true);
               level.m_7967_(soundBolt);
            }
         }

         level.m_5594_(null, pos, SoundEvents.f_12554_, SoundSource.BLOCKS, 1.5F, 0.5F);
         level.m_5594_(null, pos, SoundEvents.f_11862_, SoundSource.BLOCKS, 1.5F, 0.4F);
         level.m_5594_(null, pos, SoundEvents.f_12090_, SoundSource.WEATHER, 1.2F, 0.8F);
         extinguish(level, pos);
         caster.m_213846_(Component.m_237113_("§5§l✦ SILENTIUM IBI RESONAT COMPLETE ✦"));
         caster.m_213846_(Component.m_237113_("§7§c" + suppressedCount + " §7daylight ring" + (suppressedCount == 1 ? "" : "s") + " §5silenced §7for 3 minutes. ✧"));
         caster.m_213846_(Component.m_237113_("§8Where the silence resonates, no light may protect. ✧"));
      }
   }

   /**
    * A heretic holds both the vampire_base and the bloodline_knowledge advancements.
    */
   private static boolean isHeretic(ServerPlayer player) {
      return hasAdv(player, "vampire:vampire_base") && hasAdv(player, "vampire:bloodline_knowledge");
   }

   /**
    * Only the offhand is checked, so a ring held anywhere else is neither targeted nor counted.
    */
   private static boolean hasDaylightRingItem(ServerPlayer player) {
      return getDaylightRingStack(player) != null;
   }

   /**
    * Returns the offhand stack when its registry key equals DAYLIGHT_RING_ID, otherwise null. An
    * empty offhand returns null without a registry lookup. fireSilentium writes its tag on the
    * stack returned here.
    */
   private static ItemStack getDaylightRingStack(ServerPlayer player) {
      ItemStack offhand = player.m_6844_(EquipmentSlot.OFFHAND);
      if (offhand.m_41619_()) {
         return null;
      } else {
         ResourceLocation offhandId = ForgeRegistries.ITEMS.getKey(offhand.m_41720_());
         return DAYLIGHT_RING_ID.equals(offhandId) ? offhand : null;
      }
   }

   /**
    * Reports whether a ring is silenced at the level's current tick, and clears the stored
    * deadline once it has passed. Null, empty or tagless stacks, and a stored value of 0, count as
    * not silenced. E.g. with a deadline of 53600, tick 53599 returns true, while tick 53600
    * removes the key and returns false, so a read can change the stack.
    */
   public static boolean isRingSuppressed(ItemStack ringStack, ServerLevel level) {
      if (ringStack != null && !ringStack.m_41619_()) {
         if (!ringStack.m_41782_()) {
            return false;
         } else {
            long suppressUntil = ringStack.m_41784_().m_128454_("vampire:ring_suppressed");
            if (suppressUntil == 0L) {
               return false;
            } else if (level.m_46467_() >= suppressUntil) {
               ringStack.m_41784_().m_128473_("vampire:ring_suppressed");
               return false;
            } else {
               return true;
            }
         }
      } else {
         return false;
      }
   }

   /**
    * Public wrapper around handleStarAscension with the same behaviour.
    */
   public static void handleStarAscensionPublic(ServerPlayer player) {
      handleStarAscension(player);
   }

   /**
    * Raises witch level by one in exchange for Items.f_42686_. It needs a valid circle, either the
    * bloodline_knowledge or the siphoner advancement, and a level below 10. E.g. at level 3 the
    * cost is STAR_COSTS[3] = 10, and success sets level 4 and adds 3000 to magic_bar_max without
    * refilling magic_bar.
    */
   private static void handleStarAscension(ServerPlayer player) {
      ServerLevel level = player.m_284548_();
      BlockPos valid = findValidCircleCenter(level, player.m_20183_());
      if (valid == null) {
         player.m_213846_(Component.m_237113_("§8The stars do not hear you. §7Build the 8-candle circle and stand within it. ✧"));
      } else {
         if (!hasAdv(player, "vampire:bloodline_knowledge") && !hasAdv(player, "vampire:siphoner")) {
            player.m_213846_(Component.m_237113_("§8You have no lineage. §7The stars cannot elevate what holds no magic. ✧"));
         } else {
            int currentLevel = getWitchLevel(player);
            // Level 10 is the ceiling; 10 and above are refused before any cost is computed.
            if (currentLevel >= 10) {
               player.m_213846_(Component.m_237113_("§8You have reached the pinnacle. §7No star can elevate you further. ✧"));
            } else {
               // Levels outside 1..9 fall back to 40. Levels of 10 and above returned earlier, so
               // this fallback covers level 0 and below.
               int cost = currentLevel >= 1 && currentLevel < STAR_COSTS.length ? STAR_COSTS[currentLevel] : 40;
               int starsHeld = countItemInInventory(player, Items.f_42686_);
               if (starsHeld < cost) {
                  player.m_213846_(
                     Component.m_237113_(
                        "§8The stars demand more. §7Level "
                           + currentLevel
                           + " → "
                           + (currentLevel + 1)
                           + " requires §e"
                           + cost
                           + " Nether Star"
                           + (cost == 1 ? "" : "s")
                           + "§7. §8You hold §e"
                           + starsHeld
                           + "§8. ✧"
                     )
                  );
               } else {
                  // The held count was checked just above, so removeItemsFromInventory finds the
                  // full cost before the level changes.
                  removeItemsFromInventory(player, Items.f_42686_, cost);
                  int newLevel = currentLevel + 1;
                  setWitchLevel(player, newLevel);
                  increaseMagicBarMax(player, 3000.0);
                  preRitualFx(level, valid);
                  starAscensionFx(level, valid, newLevel);
                  // The candles go out on every successful ascension, so each level needs the
                  // circle relit.
                  extinguish(level, valid);
                  player.m_213846_(Component.m_237113_("§6§l✦ THE STARS ANSWER ✦"));
                  player.m_213846_(Component.m_237113_("§e" + cost + " §6Nether Star" + (cost == 1 ? "" : "s") + " consumed. ✧"));
                  player.m_213846_(Component.m_237113_("§7Witch level: §6" + currentLevel + " §7→ §e§l" + newLevel));
                  player.m_213846_(Component.m_237113_("§8Magic capacity increased by §d+3000§8. ✧"));
                  if (newLevel == 5) {
                     player.m_213846_(Component.m_237113_("§d✦ §5You have reached the halfway point. §dThe cosmos reshape around you. ✧"));
                  } else if (newLevel == 10) {
                     player.m_213846_(Component.m_237113_("§6§l✦ ASCENDANT ✦"));
                     player.m_213846_(Component.m_237113_("§eYou have reached the highest tier of witch power. §6The stars are yours. ✧"));
                  }
               }
            }
         }
      }
   }

   /**
    * Particle counts grow with the new level: intensity = newLevel * 8, so level 4 gives 32 and 64
    * particles in the first two bursts. Level 5 and above add two more bursts, and level 10 adds
    * two further bursts and one extra sound.
    */
   private static void starAscensionFx(ServerLevel level, BlockPos pos, int newLevel) {
      Vec3 c = Vec3.m_82512_(pos);
      int intensity = newLevel * 8;
      level.m_8767_(ParticleTypes.f_123810_, c.f_82479_, c.f_82480_ + 1.5, c.f_82481_, intensity, 1.8, 0.8, 1.8, 0.12);
      level.m_8767_(ParticleTypes.f_123809_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, intensity * 2, 1.5, 0.5, 1.5, 0.15);
      level.m_8767_(ParticleTypes.f_123771_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 30, 0.8, 0.5, 0.8, 0.06);

      // Spiral of 24 single particles at radius 1.5 around the center. It makes one full turn
      // while rising from 0.3 to about 2.7 above it (i = 23 gives 0.3 + 23/24 * 2.5 ≈ 2.70).
      for (int i = 0; i < 24; i++) {
         double angle = i / 24.0 * 2.0 * Math.PI;
         double r = 1.5;
         double x = c.f_82479_ + r * Math.cos(angle);
         double z = c.f_82481_ + r * Math.sin(angle);
         double y = c.f_82480_ + 0.3 + i / 24.0 * 2.5;
         level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.0, 0.0, 0.0, 0.02);
      }

      if (newLevel >= 5) {
         level.m_8767_(ParticleTypes.f_123745_, c.f_82479_, c.f_82480_ + 2.0, c.f_82481_, 30, 0.4, 0.8, 0.4, 0.06);
         level.m_8767_(ParticleTypes.f_123799_, c.f_82479_, c.f_82480_ + 1.5, c.f_82481_, 20, 0.5, 0.4, 0.5, 0.04);
      }

      if (newLevel == 10) {
         level.m_8767_(ParticleTypes.f_123813_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 3, 0.4, 0.2, 0.4, 0.05);
         level.m_8767_(ParticleTypes.f_123746_, c.f_82479_, c.f_82480_ + 2.0, c.f_82481_, 40, 0.8, 1.0, 0.8, 0.06);
      }

      for (BlockPos offset : CANDLE_OFFSETS) {
         BlockPos cp = pos.m_121955_(offset);
         level.m_8767_(ParticleTypes.f_123810_, cp.m_123341_() + 0.5, cp.m_123342_() + 1.0, cp.m_123343_() + 0.5, 6, 0.1, 0.4, 0.1, 0.03);
      }

      level.m_5594_(null, pos, SoundEvents.f_12090_, SoundSource.WEATHER, 0.6F, 1.2F);
      level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.5F, 0.5F);
      level.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.0F, 1.0F);
      if (newLevel == 10) {
         level.m_5594_(null, pos, SoundEvents.f_12563_, SoundSource.BLOCKS, 0.5F, 1.4F);
      }
   }

   /**
    * Sums the stack sizes of matching items across every slot of the player's m_150109_ container,
    * so items split over several stacks add up.
    */
   private static int countItemInInventory(ServerPlayer player, Item item) {
      int count = 0;

      for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
         ItemStack stack = player.m_150109_().m_8020_(i);
         if (!stack.m_41619_() && stack.m_150930_(item)) {
            count += stack.m_41613_();
         }
      }

      return count;
   }

   /**
    * Takes up to amount matching items, working through slots in index order. E.g. stacks of 3 and
    * 5 with an amount of 4 take all 3 from the first and 1 from the second. If fewer are held, it
    * removes what there is and reports nothing, so callers count first.
    */
   private static void removeItemsFromInventory(ServerPlayer player, Item item, int amount) {
      int remaining = amount;

      for (int i = 0; i < player.m_150109_().m_6643_() && remaining > 0; i++) {
         ItemStack stack = player.m_150109_().m_8020_(i);
         if (!stack.m_41619_() && stack.m_150930_(item)) {
            int take = Math.min(stack.m_41613_(), remaining);
            stack.m_41774_(take);
            remaining -= take;
         }
      }
   }

   /**
    * Heals by the value of m_21233_ and applies three effects for 600 ticks (30 seconds), two of
    * them at amplifier 2. There is no requirement besides the circle.
    */
   private static void ritualVitalis(ServerPlayer player, ServerLevel level, BlockPos pos) {
      player.m_5634_(player.m_21233_());
      player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 600, 2));
      player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 600, 2));
      player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 600, 0));
      ritualFx(level, pos, true);
      level.m_8767_(ParticleTypes.f_123750_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.5, pos.m_123343_() + 0.5, 20, 1.0, 0.5, 1.0, 0.04);
      level.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.2F, 1.3F);
      extinguish(level, pos);
      player.m_213846_(Component.m_237113_("§a✦ Vitalis ✦"));
      player.m_213846_(Component.m_237113_("§7Life magic floods through you — §afully restored. ✧"));
   }

   private static void ritualCalesco(ServerPlayer player, ServerLevel level, BlockPos pos) {
      net.mcreator.vampire.network.VampireModVariables.PlayerVariables vars = (net.mcreator.vampire.network.VampireModVariables.PlayerVariables)player.getCapability(
            net.mcreator.vampire.network.VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null
         )
         .orElse(null);
      if (vars != null) {
         // Refills magic_bar to magic_bar_max, or to 100 when the max is zero or negative; e.g. a
         // max of 6000 gives 6000. A missing capability skips the refill, but the effects and
         // messages still play.
         double cap = vars.magic_bar_max > 0.0 ? vars.magic_bar_max : 100.0;
         vars.magic_bar = cap;
         vars.syncPlayerVariables(player);
      }

      ritualFx(level, pos, false);
      level.m_8767_(ParticleTypes.f_123809_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.5, pos.m_123343_() + 0.5, 60, 1.2, 0.5, 1.2, 0.12);
      level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.5F, 0.8F);
      extinguish(level, pos);
      player.m_213846_(Component.m_237113_("§d✦ Calesco ✦"));
      player.m_213846_(Component.m_237113_("§7The circle feeds your magic — §dfully restored. ✧"));
   }

   /**
    * Gives one effect to the caster and another to every other living entity within 24 blocks of
    * the caster's bounding box, both for 6000 ticks (five minutes). The message reports how many
    * entities were hit.
    */
   private static void ritualSensum(ServerPlayer player, ServerLevel level, BlockPos pos) {
      player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 6000, 0));
      List<LivingEntity> nearby = level.m_6443_(
         LivingEntity.class, player.m_20191_().m_82400_(24.0), e -> e != player
      );

      for (LivingEntity e : nearby) {
         e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 6000, 0));
      }

      ritualFx(level, pos, false);
      level.m_8767_(ParticleTypes.f_123810_, pos.m_123341_() + 0.5, pos.m_123342_() + 2, pos.m_123343_() + 0.5, 40, 1.5, 0.5, 1.5, 0.06);
      level.m_5594_(null, pos, SoundEvents.f_11739_, SoundSource.BLOCKS, 1.0F, 1.2F);
      extinguish(level, pos);
      player.m_213846_(Component.m_237113_("§e✦ Sensum ✦"));
      player.m_213846_(Component.m_237113_("§7The veil thins — §eyour sight pierces darkness. §8" + nearby.size() + " entities revealed. ✧"));
   }

   /**
    * Needs both lycanthropy and natures_reject, and refuses a player already holding
    * transitioning_hybrid. On success it grants sunwho and transitioning_hybrid, and the second
    * grant makes any repeat take the refusal branch. Every branch puts the candles out.
    */
   private static void ritualVerto(ServerPlayer player, ServerLevel level, BlockPos pos) {
      if (hasAdv(player, "vampire:lycanthropy") && hasAdv(player, "vampire:natures_reject")) {
         if (hasAdv(player, "vampire:transitioning_hybrid")) {
            failFx(level, pos);
            extinguish(level, pos);
            player.m_213846_(Component.m_237113_("§8The transformation is already underway. ✧"));
         } else {
            grantAdv(player, "vampire:sunwho");
            grantAdv(player, "vampire:transitioning_hybrid");
            ritualFx(level, pos, true);
            level.m_5594_(null, pos, SoundEvents.f_12090_, SoundSource.BLOCKS, 1.5F, 0.6F);
            level.m_8767_(ParticleTypes.f_123799_, pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, 60, 1.0, 0.5, 1.0, 0.08);
            extinguish(level, pos);
            player.m_213846_(Component.m_237113_("§5✦ Verto ✦"));
            player.m_213846_(Component.m_237113_("§7The wolf and the darkness merge — §5the transition has begun. ✧"));
            player.m_213846_(Component.m_237113_("§8You have §e1 minute §8to drink Dopple Ganger blood or you will die."));
         }
      } else {
         failFx(level, pos);
         extinguish(level, pos);
         player.m_213846_(Component.m_237113_("§8The circle trembles... §7you are not ready. Lycanthropy and Nature's Rejection required. ✧"));
      }
   }

   /**
    * Removes ten fixed effects, then the mod's magic_sickness effect if the registry has it; the
    * instanceof test also covers a null lookup.
    */
   private static void ritualPurgatio(ServerPlayer player, ServerLevel level, BlockPos pos) {
      player.m_21195_(MobEffects.f_19614_);
      player.m_21195_(MobEffects.f_19615_);
      player.m_21195_(MobEffects.f_19610_);
      player.m_21195_(MobEffects.f_19604_);
      player.m_21195_(MobEffects.f_19613_);
      player.m_21195_(MobEffects.f_19597_);
      player.m_21195_(MobEffects.f_19599_);
      player.m_21195_(MobEffects.f_216964_);
      player.m_21195_(MobEffects.f_19612_);
      player.m_21195_(MobEffects.f_19620_);
      if (ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("vampire", "magic_sickness")) instanceof MobEffect ms) {
         player.m_21195_(ms);
      }

      ritualFx(level, pos, false);
      level.m_8767_(ParticleTypes.f_123748_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.5, pos.m_123343_() + 0.5, 30, 1.0, 0.5, 1.0, 0.04);
      level.m_5594_(null, pos, SoundEvents.f_12436_, SoundSource.BLOCKS, 1.2F, 1.4F);
      extinguish(level, pos);
      player.m_213846_(Component.m_237113_("§b✦ Purgatio ✦"));
      player.m_213846_(Component.m_237113_("§7The circle burns away all corruption. §bYou are cleansed. ✧"));
   }

   /**
    * Gives the same three effects for 600 ticks to the caster and to every other ServerPlayer
    * within 16 blocks. buffed starts at 1 for the caster, so the message counts allies plus one.
    */
   private static void ritualPraesidium(ServerPlayer player, ServerLevel level, BlockPos pos) {
      int buffed = 0;
      player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 600, 1));
      player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 600, 1));
      player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 600, 0));
      buffed++;

      for (ServerPlayer ally : level.m_6443_(ServerPlayer.class, player.m_20191_().m_82400_(16.0), p -> p != player)) {
         ally.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 600, 1));
         ally.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 600, 1));
         ally.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 600, 0));
         ally.m_213846_(Component.m_237113_("§a🛡 The ritual circle shields you! ✧"));
         buffed++;
      }

      ritualFx(level, pos, true);
      level.m_8767_(ParticleTypes.f_123810_, pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, 50, 1.5, 0.8, 1.5, 0.06);
      level.m_5594_(null, pos, SoundEvents.f_12346_, SoundSource.BLOCKS, 1.5F, 0.7F);
      level.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.0F, 1.1F);
      extinguish(level, pos);
      player.m_213846_(Component.m_237113_("§a✦ Praesidium ✦"));
      player.m_213846_(Component.m_237113_("§7The circle raises a ward — §a" + buffed + " player" + (buffed == 1 ? "" : "s") + " shielded (30s). ✧"));
   }

   /**
    * Small opening effect at each candle spot and at the center, played before a ritual's own
    * effects.
    */
   private static void preRitualFx(ServerLevel level, BlockPos pos) {
      Vec3 c = Vec3.m_82512_(pos);

      for (BlockPos offset : CANDLE_OFFSETS) {
         BlockPos cp = pos.m_121955_(offset);
         level.m_8767_(ParticleTypes.f_123771_, cp.m_123341_() + 0.5, cp.m_123342_() + 1.2, cp.m_123343_() + 0.5, 3, 0.1, 0.1, 0.1, 0.02);
      }

      level.m_8767_(ParticleTypes.f_123789_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 15, 0.8, 0.3, 0.8, 0.05);
      level.m_5594_(null, pos, SoundEvents.f_11868_, SoundSource.BLOCKS, 0.8F, 1.2F);
   }

   /**
    * Shared ritual burst; intense doubles the particle counts, giving 80 and 40 against 40 and 20.
    */
   private static void ritualFx(ServerLevel level, BlockPos pos, boolean intense) {
      Vec3 c = Vec3.m_82512_(pos);
      int n = intense ? 80 : 40;
      level.m_8767_(ParticleTypes.f_123809_, c.f_82479_, c.f_82480_ + 1.5, c.f_82481_, n, 1.5, 0.5, 1.5, 0.15);
      level.m_8767_(ParticleTypes.f_123771_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, n / 2, 0.8, 0.5, 0.8, 0.06);
      level.m_8767_(ParticleTypes.f_123799_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, n / 2, 0.6, 0.4, 0.6, 0.05);

      for (BlockPos offset : CANDLE_OFFSETS) {
         BlockPos cp = pos.m_121955_(offset);
         level.m_8767_(ParticleTypes.f_123744_, cp.m_123341_() + 0.5, cp.m_123342_() + 1.0, cp.m_123343_() + 0.5, 6, 0.1, 0.3, 0.1, 0.02);
      }

      level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.5F, 0.6F);
      level.m_5594_(null, pos, SoundEvents.f_11862_, SoundSource.BLOCKS, 1.2F, 0.5F);
   }

   /**
    * Failure effect at the circle center; it leaves the candles as they are.
    */
   private static void failFx(ServerLevel level, BlockPos pos) {
      Vec3 c = Vec3.m_82512_(pos);
      level.m_8767_(ParticleTypes.f_123762_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 40, 0.8, 0.5, 0.8, 0.04);
      level.m_5594_(null, pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 1.0F, 0.8F);
   }

   /**
    * Puts out the circle's candles. For each of the eight spots it scans dy = -1, 0, 1 and
    * unlights the first lit candle it finds, so at most one candle per spot goes out, the one
    * candle per spot that isCircleValid needs.
    */
   private static void extinguish(ServerLevel level, BlockPos pos) {
      for (BlockPos offset : CANDLE_OFFSETS) {
         for (int dy = -1; dy <= 1; dy++) {
            BlockPos cp = pos.m_121955_(offset).m_7918_(0, dy, 0);
            BlockState state = level.m_8055_(cp);
            if (isLitCandle(state)) {
               // Update flag 3 notifies neighbours and sends the change to clients.
               level.m_7731_(cp, (BlockState)state.m_61124_(CandleBlock.f_152791_, false), 3);
               break;
            }
         }
      }
   }

   /**
    * True only when all eight CANDLE_OFFSETS spots have a lit candle at the same height or one
    * block above or below. It returns false at the first spot that has none.
    */
   private static boolean isCircleValid(ServerLevel level, BlockPos pos) {
      for (BlockPos offset : CANDLE_OFFSETS) {
         BlockPos base = pos.m_121955_(offset);
         if (!isLitCandle(level.m_8055_(base))
            && !isLitCandle(level.m_8055_(base.m_7494_()))
            && !isLitCandle(level.m_8055_(base.m_7495_()))) {
            return false;
         }
      }

      return true;
   }

   /**
    * A candle counts as lit when its block is a CandleBlock whose state has the boolean
    * CandleBlock.f_152791_ set to true. A state without that property counts as unlit.
    */
   private static boolean isLitCandle(BlockState state) {
      if (!(state.m_60734_() instanceof CandleBlock)) {
         return false;
      } else {
         return !state.m_61138_(CandleBlock.f_152791_) ? false : (Boolean)state.m_61143_(CandleBlock.f_152791_);
      }
   }

   /**
    * Looks the id up in the server's advancement list. An unknown id gives false instead of an
    * error; otherwise the result comes from the player's progress for that advancement.
    */
   private static boolean hasAdv(ServerPlayer player, String id) {
      Advancement adv = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
      if (adv == null) {
         return false;
      } else {
         return player.m_8960_().m_135996_(adv).m_8193_();
      }
   }

   /**
    * Awards each criterion that m_8219_ returns for the advancement; an unknown id does nothing.
    */
   private static void grantAdv(ServerPlayer player, String id) {
      Advancement adv = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
      if (adv != null) {
         player.m_8960_()
            .m_135996_(adv)
            .m_8219_()
            .forEach(criterion -> player.m_8960_().m_135988_(adv, criterion));
      }
   }

   /**
    * Witch level from the player's capability, truncated to int; 0 when the capability is absent.
    */
   private static int getWitchLevel(ServerPlayer player) {
      net.mcreator.vampire.network.VampireModVariables.PlayerVariables vars = (net.mcreator.vampire.network.VampireModVariables.PlayerVariables)player.getCapability(
            net.mcreator.vampire.network.VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null
         )
         .orElse(null);
      return vars == null ? 0 : (int)vars.witch_level;
   }

   /**
    * Overwrites witch level and syncs it; does nothing when the capability is absent.
    */
   private static void setWitchLevel(ServerPlayer player, int lvl) {
      net.mcreator.vampire.network.VampireModVariables.PlayerVariables vars = (net.mcreator.vampire.network.VampireModVariables.PlayerVariables)player.getCapability(
            net.mcreator.vampire.network.VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null
         )
         .orElse(null);
      if (vars != null) {
         vars.witch_level = lvl;
         vars.syncPlayerVariables(player);
      }
   }

   /**
    * Adds to magic_bar_max only and leaves the current magic_bar as it is; does nothing when the
    * capability is absent.
    */
   private static void increaseMagicBarMax(ServerPlayer player, double amount) {
      net.mcreator.vampire.network.VampireModVariables.PlayerVariables vars = (net.mcreator.vampire.network.VampireModVariables.PlayerVariables)player.getCapability(
            net.mcreator.vampire.network.VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null
         )
         .orElse(null);
      if (vars != null) {
         vars.magic_bar_max += amount;
         vars.syncPlayerVariables(player);
      }
   }
}
