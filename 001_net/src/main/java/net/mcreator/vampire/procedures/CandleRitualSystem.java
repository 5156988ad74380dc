/*
 * Runs chat-driven candle rituals: a player stands in a ring of eight lit candles and types a
 * fixed phrase, and onChatMessage hides the message and hands it to one ritual method. Each ritual
 * checks its own conditions (night, moon phase, advancements, offhand blood, inventory items,
 * magic in the PlayerVariables capability), then takes its costs, applies effects or teleports,
 * plays particles and usually snuffs the candles. Silentium and Fatum Scripsi keep state in static
 * maps that onServerTick advances over time. The witch pact needs the 'pact' phrase followed by
 * finishing the pact item, both at night inside the circle.
 */
package net.mcreator.vampire.procedures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.vampire.network.VampireModVariables;
import net.mcreator.vampire.network.VampireModVariables.PlayerVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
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
import net.minecraft.world.level.Level;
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
    * Eight candle spots two blocks from the centre on the same layer: four on the axes and four on
    * the diagonals, so the candles sit on the outline of a 5×5 square. isCircleValid, extinguish
    * and the per-candle particle loops all walk this array, so changing it reshapes the circle
    * everywhere at once.
    */
   private static final BlockPos[] CANDLE_OFFSETS = new BlockPos[]{
      new BlockPos(0, 0, 2), new BlockPos(0, 0, -2), new BlockPos(2, 0, 0), new BlockPos(-2, 0, 0),
      new BlockPos(2, 0, 2), new BlockPos(2, 0, -2), new BlockPos(-2, 0, 2), new BlockPos(-2, 0, -2)
   };
   /**
    * The four axis-aligned spots out of CANDLE_OFFSETS; the lightning for the pact, Silentium and
    * Cor Sistit lands only on these, never on the diagonal candles.
    */
   private static final BlockPos[] CARDINAL_OFFSETS = new BlockPos[]{
      new BlockPos(0, 0, 2), new BlockPos(0, 0, -2), new BlockPos(2, 0, 0), new BlockPos(-2, 0, 0)
   };
   /**
    * Phrases that count as rituals when a chat message equals one exactly after lowercasing and
    * trimming; multi-word entries must match in full, so 'luna me capit now' stays ordinary chat.
    * Each entry needs a matching case in the switch in onChatMessage, otherwise the message is
    * hidden and only the pre-ritual effects play.
    */
   private static final String[] RITUAL_WORDS = new String[]{"vitalis", "calesco", "sensum", "verto", "purgatio", "praesidium", "silentium ibi resonat", "luna me capit", "luna eos capit", "sanguis voca", "veni ad me", "cor sistit", "memoria loci", "umbra me tegit", "fatum scripsi"};
   /**
    * Nether Star price of the next witch level, indexed by the current level: level 1 pays
    * STAR_COSTS[1] = 1 to reach 2, level 4 pays 15 to reach 5, level 9 pays 40 to reach 10. Index
    * 0 is not read, because handleStarAscension charges 40 for any level below 1.
    */
   private static final int[] STAR_COSTS = new int[]{0, 1, 5, 10, 15, 20, 25, 30, 35, 40};
   private static final double MAGIC_PER_LEVEL = 3000.0;
   private static final int MAX_STAR_LEVEL = 10;
   private static final int SILENTIUM_MIN_WITCH_LEVEL = 5;
   private static final double SILENTIUM_MAGIC_COST_FRAC = 0.6;
   private static final int SILENTIUM_ENDER_PEARLS = 4;
   private static final int SILENTIUM_WITHER_SKULLS = 2;
   private static final long SILENTIUM_SUPPRESS_TICKS = 3600L;
   private static final int SILENTIUM_CHANNEL_TICKS = 100;
   private static final double SILENTIUM_RADIUS = 20.0;
   /**
    * Tag key on a daylight ring stack holding the game tick at which its suppression ends;
    * fireSilentium writes it and isRingSuppressed reads and clears it, both with this same text.
    */
   public static final String NBT_RING_SUPPRESSED = "vampire:ring_suppressed";
   private static final ResourceLocation DAYLIGHT_RING_ID = new ResourceLocation("vampire", "daylight_ring");
   private static final double LUNA_SELF_MAGIC_COST = 10000.0;
   private static final double LUNA_SPREAD_MAGIC_COST = 15000.0;
   private static final double LUNA_SPREAD_RADIUS = 12.0;
   private static final int FULL_MOON_PHASE = 0;
   private static final ResourceLocation MOON_STONE_ID = new ResourceLocation("vampire", "moon_stone");
   private static final double SANGUIS_VOCA_MAGIC_COST = 2000.0;
   private static final double VENI_AD_ME_MAGIC_COST = 5000.0;
   private static final double COR_SISTIT_MAGIC_COST = 10000.0;
   private static final double MEMORIA_LOCI_MAGIC_COST = 3000.0;
   private static final double UMBRA_ME_TEGIT_MAGIC_COST = 4000.0;
   private static final double FATUM_SCRIPSI_MAGIC_COST = 8000.0;
   /**
    * Persistent-data key on a player holding the game tick when Cor Sistit's regeneration block
    * ends; ritualCorSistit writes it with this same text, 200 ticks after the strike.
    */
   public static final String NBT_REGEN_SUPPRESSED = "vampire:regen_suppressed";
   private static final long COR_SISTIT_REGEN_SUPPRESS_TICKS = 200L;
   private static final ResourceLocation VAMPIRE_ADVANCEMENT = new ResourceLocation("vampire", "vampire_base");
   private static final ResourceLocation ORIGINAL_ADVANCEMENT = new ResourceLocation("vampire", "original_vampire");
   private static final ResourceLocation WITCH_ADVANCEMENT = new ResourceLocation("vampire", "bloodline_knowledge");
   private static final ResourceLocation LYCANTHROPY_ADVANCEMENT = new ResourceLocation("vampire", "lycanthropy");
   /**
    * Game tick at which each caster's Silentium channel started; an entry exists only while a
    * channel is running, and startSilentium refuses a second channel for the same player while it
    * does.
    */
   private static final Map<UUID, Long> silentiumChannelStart = new ConcurrentHashMap<>();
   /**
    * Circle centre captured when each Silentium channel started; it is added and removed together
    * with silentiumChannelStart, and onServerTick re-checks this exact spot each tick rather than
    * searching for a new circle.
    */
   private static final Map<UUID, BlockPos> silentiumCirclePos = new ConcurrentHashMap<>();
   /**
    * Players who said 'pact' inside a lit circle at night; onItemFinishedUsing requires membership
    * and removes it only on a successful pact, so a player turned away for another reason keeps
    * the flag until logout.
    */
   private static final Set<UUID> spokeIncantation = Collections.newSetFromMap(new ConcurrentHashMap<>());
   /**
    * Latest Memoria Loci anchor per player as 'dimension|x|y|z'; the same text is also stored in
    * the player's persistent data, which ritualRecallLoci falls back to when this static map has
    * no entry, as after a server restart.
    */
   private static final Map<UUID, String> memoriaAnchors = new ConcurrentHashMap<>();
   /**
    * Game tick at which each Fatum Scripsi curse ends, keyed by the cursed player; a present key
    * blocks re-cursing that player, and onServerTick drops the entry when it expires or the player
    * is offline.
    */
   private static final Map<UUID, Long> fatumCursed = new ConcurrentHashMap<>();
   /**
    * Cursed player to the caster who receives the siphoned magic; removed at the same points as
    * fatumCursed, so the siphon stops as soon as the curse entry is dropped.
    */
   private static final Map<UUID, UUID> fatumCasterMap = new ConcurrentHashMap<>();

   /**
    * Drives the two rituals that span time. Only the END phase does work, so each server tick runs
    * this once. Silentium channels are measured from their start tick and either report progress,
    * complete or break; Fatum curses are drained on ticks whose server count is divisible by 40.
    */
   @SubscribeEvent
   public static void onServerTick(TickEvent.ServerTickEvent event) {
      if (event.phase == TickEvent.Phase.END) {
         // Silentium channels: the caster must stay within the lit circle until the channel completes
         for (UUID casterId : new ArrayList<>(silentiumChannelStart.keySet())) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            // Without a running server no caster can be looked up, so the whole Silentium pass is
            // skipped for this tick.
            if (server == null) {
               break;
            }

            ServerPlayer caster = server.m_6846_().m_11259_(casterId);
            // A caster who is no longer online loses the channel without a message; the items and
            // magic taken in startSilentium are not returned.
            if (caster == null) {
               silentiumChannelStart.remove(casterId);
               silentiumCirclePos.remove(casterId);
            } else {
               BlockPos circleCenter = silentiumCirclePos.get(casterId);
               ServerLevel level = caster.m_284548_();
               long startTick = silentiumChannelStart.get(casterId);
               long currentTick = level.m_46467_();
               // Elapsed time comes from the caster's current level clock: a start of 5000 and a
               // current tick of 5040 gives 40.
               int elapsed = (int)(currentTick - startTick);
               // The channel survives only while all eight candles at the stored centre stay lit
               // and the caster's block is within 3 of it by m_123333_; snuffing any candle or
               // stepping out ends it on this tick.
               if (isCircleValid(level, circleCenter) && caster.m_20183_().m_123333_(circleCenter) <= 3) {
                  // Progress shows once per second. At elapsed 40: secondsLeft = (100 - 40) / 20 =
                  // 3 and filled = 40 / 100 * 20 = 8, so 8 filled and 12 empty cells with a '(3s)'
                  // suffix. At elapsed 100 the bar is full and the suffix is dropped, just before
                  // the ritual fires below.
                  if (elapsed % 20 == 0 && elapsed > 0) {
                     int secondsLeft = (100 - elapsed) / 20;
                     int filled = (int)((double)elapsed / 100.0 * 20.0);
                     String bar = "§5" + "\u2588".repeat(filled) + "§8" + "\u2591".repeat(20 - filled);
                     caster.m_5661_(
                        Component.m_237113_("§8Channelling Silentium... " + bar + (secondsLeft > 0 ? " §8(" + secondsLeft + "s)" : "")), true
                     );
                     Vec3 c = Vec3.m_82512_(circleCenter);
                     level.m_8767_(ParticleTypes.f_123789_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 8, 1.0, 0.3, 1.0, 0.04);
                     level.m_8767_(ParticleTypes.f_123771_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 5, 0.5, 0.3, 0.5, 0.02);
                  }

                  // Both map entries are removed before fireSilentium runs, so the ritual fires
                  // once per channel and the caster may start another afterwards.
                  if (elapsed >= 100) {
                     silentiumChannelStart.remove(casterId);
                     silentiumCirclePos.remove(casterId);
                     fireSilentium(caster, level, circleCenter);
                  }
               } else {
                  silentiumChannelStart.remove(casterId);
                  silentiumCirclePos.remove(casterId);
                  caster.m_213846_(Component.m_237113_("§8The channel breaks. §7You must remain inside the circle. ✧"));
               }
            }
         }

         // Fatum Scripsi: every 40 ticks drain cursed players' magic and feed part of it to their caster
         MinecraftServer fatumServer = ServerLifecycleHooks.getCurrentServer();
         // The server's own tick counter, not a level clock, gates this pass, so curses in every
         // dimension drain on the same ticks; a 3600-tick curse spans 90 passes.
         if (fatumServer != null && fatumServer.m_129921_() % 40 == 0) {
            for (UUID cursedId : new ArrayList<>(fatumCursed.keySet())) {
               ServerPlayer cursed = fatumServer.m_6846_().m_11259_(cursedId);
               if (cursed == null) {
                  fatumCursed.remove(cursedId);
                  fatumCasterMap.remove(cursedId);
               } else {
                  ServerLevel cl = cursed.m_284548_();
                  long expiry = fatumCursed.get(cursedId);
                  // The end tick was computed from the caster's level clock in ritualFatumScripsi
                  // and is compared here against the cursed player's level clock.
                  if (cl.m_46467_() >= expiry) {
                     fatumCursed.remove(cursedId);
                     fatumCasterMap.remove(cursedId);
                     cursed.m_213846_(Component.m_237113_("§8The blood curse fades. §7Your magic returns to you. ✧"));
                  } else {
                     PlayerVariables cv = cursed.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
                     // Each pass takes 150 magic, floored at zero, so a full 3-minute curse can
                     // take up to 90 × 150 = 13,500. Players without the capability or already at
                     // zero are left unchanged.
                     if (cv != null && cv.magic_bar > 0.0) {
                        cv.magic_bar = Math.max(0.0, cv.magic_bar - 150.0);
                        cv.syncPlayerVariables(cursed);
                        // 200 is a multiple of 40, so the action-bar warning appears on every
                        // fifth drain pass, roughly every 10 seconds.
                        if (fatumServer.m_129921_() % 200 == 0) {
                           cursed.m_5661_(Component.m_237113_("§4🩸 §cA blood curse drains your magic..."), true);
                        }
                     }

                     // The caster gains 30 per pass, capped at their own maximum, whether or not
                     // the cursed player had magic left to lose; an offline caster simply gains
                     // nothing on that pass.
                     UUID casterId = fatumCasterMap.get(cursedId);
                     if (casterId != null) {
                        ServerPlayer siphonCaster = fatumServer.m_6846_().m_11259_(casterId);
                        if (siphonCaster != null) {
                           PlayerVariables cv2 = siphonCaster.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
                           if (cv2 != null) {
                              cv2.magic_bar = Math.min(cv2.magic_bar_max, cv2.magic_bar + 30.0);
                              cv2.syncPlayerVariables(siphonCaster);
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Seals the witch pact when a player finishes using the pact item. Checks run in a fixed order:
    * item type, night window, a lit circle at or next to the player, an earlier 'pact' chat, then
    * the two advancements that forbid it. Only when all pass is the pact flag consumed, lightning
    * struck and witch level 1 set.
    */
   @SubscribeEvent
   public static void onItemFinishedUsing(LivingEntityUseItemEvent.Finish event) {
      if (event.getEntity() instanceof ServerPlayer player) {
         // m_5776_ is the client-side flag of the player's level; the handler acts only on the
         // server copy.
         if (player.m_9236_().m_5776_()) {
            return;
         }

         if (!event.getItem().m_150930_(Items.f_42436_)) {
            return;
         }

         ServerLevel level = player.m_284548_();
         BlockPos playerPos = player.m_20183_();
         // Day time modulo 24000 gives the position within the current day, e.g. 37000 becomes
         // 13000, which lies inside the 13000–23000 night window.
         long time = level.m_46468_() % 24000L;
         if (time < 13000L || time > 23000L) {
            return;
         }

         BlockPos center = findValidCircleCenter(level, playerPos);
         if (center == null) {
            return;
         }

         // The chat phrase must come first; finishing the item inside the circle without it does
         // nothing and gives no reply.
         if (!spokeIncantation.contains(player.m_20148_())) {
            return;
         }

         // An existing witch gets a reply but keeps the pact flag, because the removal below is
         // not reached.
         if (hasAdv(player, "vampire:bloodline_knowledge")) {
            player.m_213846_(Component.m_237113_("§8The circle already knows you. ✧"));
            return;
         }

         if (hasAdv(player, "vampire:siphoner")) {
            player.m_213846_(Component.m_237113_("§8You traded your lineage. It cannot be reclaimed. ✧"));
            return;
         }

         // The flag is cleared on success, so another attempt needs a fresh 'pact' in chat.
         spokeIncantation.remove(player.m_20148_());
         strikeLightning(level, center);
         preRitualFx(level, center);
         ritualFx(level, center, true);
         // Candles are snuffed after the effects, so the circle must be relit before any further
         // ritual.
         extinguish(level, center);
         grantAdv(player, "vampire:bloodline_knowledge");
         // Sets the level to exactly 1 through the capability, which also syncs it to the player.
         setWitchLevel(player, 1);
         player.m_213846_(Component.m_237113_("§5§l✦ Nature hears you. ✦"));
         player.m_213846_(Component.m_237113_("§7Four bolts seal the pact — §dyou are a witch."));
         player.m_213846_(Component.m_237113_("§8Witch level §d1§8. Open your grimoire. Speak spells into the world."));
      }
   }

   /**
    * Clears the pact flag and any running Silentium channel when a player leaves. Memoria anchors
    * and Fatum curses are kept: a curse on a player who left is dropped by onServerTick on its
    * next drain pass, and the anchor also lives in persistent data.
    */
   @SubscribeEvent
   public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
      spokeIncantation.remove(event.getEntity().m_20148_());
      silentiumChannelStart.remove(event.getEntity().m_20148_());
      silentiumCirclePos.remove(event.getEntity().m_20148_());
   }

   /**
    * Listens at HIGH priority so ritual words are canceled before normal-priority listeners run.
    * The message is lowercased and trimmed, then tested in this order: 'recall loci' and 'pact'
    * exactly, any message containing 'i call upon a star', then the ritual word list. Only matched
    * messages are canceled; other chat passes through untouched.
    */
   @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGH)
   public static void onChatMessage(ServerChatEvent event) {
      ServerPlayer player = event.getPlayer();
      if (player != null) {
         // Lowercasing and trimming means '  Vitalis ' and 'VITALIS' both match the 'vitalis'
         // entry.
         String msg = event.getRawText().toLowerCase().trim();
         // Recall works from anywhere and needs no circle, so it is handled before any circle
         // lookup.
         if (msg.equals("recall loci")) {
            event.setCanceled(true);
            ritualRecallLoci(player);
         } else if (msg.equals("pact")) {
            event.setCanceled(true);
            ServerLevel level = player.m_284548_();
            long time = level.m_46468_() % 24000L;
            BlockPos center = findValidCircleCenter(level, player.m_20183_());
            // The circle is found before the time is judged, so the reply tells apart a missing
            // circle from daylight.
            if (center != null && time >= 13000L && time <= 23000L) {
               spokeIncantation.add(player.m_20148_());
               player.m_213846_(Component.m_237113_("§8The candles flicker. §7The earth stirs beneath you."));
               player.m_213846_(Component.m_237113_("§8Eat a §6Golden Apple §8to seal the pact. ✧"));
            } else if (center != null) {
               player.m_213846_(Component.m_237113_("§8The circle hears you... §7but nature sleeps in daylight. Return at night. ✧"));
            } else {
               player.m_213846_(Component.m_237113_("§8You feel nothing. §7Build the candle circle first. ✧"));
            }
         } else if (msg.contains("i call upon a star")) {
            event.setCanceled(true);
            handleStarAscension(player);
         } else {
            boolean isRitual = false;

            for (String word : RITUAL_WORDS) {
               if (msg.equals(word)) {
                  isRitual = true;
                  break;
               }
            }

            if (isRitual) {
               ServerLevel level = player.m_284548_();
               BlockPos center = findValidCircleCenter(level, player.m_20183_());
               if (center == null) {
                  // Without a circle, 'sensum' and 'purgatio' stay normal chat with no reply;
                  // every other ritual word is still hidden and answered with a hint.
                  if (msg.equals("sensum") || msg.equals("purgatio")) return;
                  event.setCanceled(true);
                  player.m_213846_(Component.m_237113_("§8You feel nothing. §7Build the candle circle first. ✧"));
                  return;
               }

               event.setCanceled(true);
               // Pre-ritual particles play for every matched word before the ritual runs its own
               // checks, so they appear even when the ritual then fails.
               preRitualFx(level, center);
               switch (msg) {
                  case "vitalis":
                     ritualVitalis(player, level, center);
                     break;
                  case "calesco":
                     ritualCalesco(player, level, center);
                     break;
                  case "sensum":
                     ritualSensum(player, level, center);
                     break;
                  case "verto":
                     ritualVerto(player, level, center);
                     break;
                  case "purgatio":
                     ritualPurgatio(player, level, center);
                     break;
                  case "praesidium":
                     ritualPraesidium(player, level, center);
                     break;
                  case "silentium ibi resonat":
                     startSilentium(player, level, center);
                     break;
                  case "luna me capit":
                     ritualLunaMeCapit(player, level, center);
                     break;
                  case "luna eos capit":
                     ritualLunaEosCapit(player, level, center);
                     break;
                  case "sanguis voca":
                     ritualSanguisVoca(player, level, center);
                     break;
                  case "veni ad me":
                     ritualVeniAdMe(player, level, center);
                     break;
                  case "cor sistit":
                     ritualCorSistit(player, level, center);
                     break;
                  case "memoria loci":
                     ritualMemoriaLoci(player, level, center);
                     break;
                  case "umbra me tegit":
                     ritualUmbraMeTegit(player, level, center);
                     break;
                  case "fatum scripsi":
                     ritualFatumScripsi(player, level, center);
               }

               return;
            }
         }
      }
   }

   /**
    * Curses the speaker with lycanthropy. Checks run in order: not already cursed, night window,
    * moon phase 0, capability present, at least 10000 magic, then one moon stone and one bone.
    * Costs are taken only after every check passes, and the effects, lightning and candle snuffing
    * follow the advancement grant.
    */
   private static void ritualLunaMeCapit(ServerPlayer player, ServerLevel level, BlockPos center) {
      if (hasAdv(player, "vampire:lycanthropy")) {
         failFx(level, center);
         player.m_213846_(Component.m_237113_("§8The moon already owns you. §7You cannot be cursed twice. ✧"));
      } else {
         long time = level.m_46468_() % 24000L;
         if (time >= 13000L && time <= 23000L) {
            // Phase 0 is the full moon; any other phase fails before magic or items are inspected.
            if (level.m_46941_() != 0) {
               failFx(level, center);
               player.m_213846_(Component.m_237113_("§8The moon is not full. §7Wait for the full moon to perform this ritual. ✧"));
            } else {
               PlayerVariables vars = player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
               if (vars == null) {
                  // Without a capability the ritual fails with failure effects only and no
                  // message.
                  failFx(level, center);
               } else if (vars.magic_bar < 10000.0) {
                  failFx(level, center);
                  player.m_213846_(Component.m_237113_("§8Not enough magic. §7Luna Me Capit requires §d10000 §7magic. §8You have §d" + (int)vars.magic_bar + "§8. ✧"));
               } else {
                  // The moon stone is looked up by registry id; if that item is not registered the
                  // count is 0 and the reply reports it as missing.
                  int moonStones = countModItemInInventory(player, MOON_STONE_ID);
                  int bones = countItemInInventory(player, Items.f_42500_);
                  if (moonStones >= 1 && bones >= 1) {
                     removeModItemFromInventory(player, MOON_STONE_ID, 1);
                     removeItemsFromInventory(player, Items.f_42500_, 1);
                     vars.magic_bar = Math.max(0.0, vars.magic_bar - 10000.0);
                     vars.syncPlayerVariables(player);
                     grantAdv(player, "vampire:lycanthropy");
                     moonCurseFx(level, center, false);
                     extinguish(level, center);
                     // The lightning lands on the player's own block, not on the circle.
                     strikeLightningVisual(level, player.m_20183_());
                     player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 200, 1, false, false));
                     player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 1, false, false, false));
                     player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 2, false, false));
                     player.m_213846_(Component.m_237113_("§2§l✦ LUNA ME CAPIT ✦"));
                     player.m_213846_(Component.m_237113_("§7The moon hears your offering. §2The curse takes root in your blood."));
                     player.m_213846_(Component.m_237113_("§8You are §2a werewolf§8. The beast stirs beneath your skin. ✧"));
                  } else {
                     failFx(level, center);
                     player.m_213846_(Component.m_237113_("§8The ritual is incomplete. §7You need: §f1 Moon Stone §8(have §f"
                        + moonStones
                        + "§8) and §f1 Bone §8(have §f"
                        + bones
                        + "§8). ✧"));
                  }
               }
            }
         } else {
            failFx(level, center);
            player.m_213846_(Component.m_237113_("§8The moon will not hear you in daylight. §7Return when the sun has set. ✧"));
         }
      }
   }

   /**
    * Spreads lycanthropy to every player in a box 12 blocks around the caster who does not already
    * have it, the caster included when uncursed. It shares the night, full-moon and item checks of
    * ritualLunaMeCapit but needs 15000 magic, and nothing is consumed when the box holds no new
    * hosts.
    */
   private static void ritualLunaEosCapit(ServerPlayer caster, ServerLevel level, BlockPos center) {
      long time = level.m_46468_() % 24000L;
      if (time >= 13000L && time <= 23000L) {
         if (level.m_46941_() != 0) {
            failFx(level, center);
            caster.m_213846_(Component.m_237113_("§8The moon is not full. §7Wait for the full moon to perform this ritual. ✧"));
         } else {
            PlayerVariables vars = caster.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
            if (vars == null) {
               failFx(level, center);
            } else if (vars.magic_bar < 15000.0) {
               failFx(level, center);
               caster.m_213846_(Component.m_237113_("§8Not enough magic. §7Luna Eos Capit requires §d15000 §7magic. §8You have §d" + (int)vars.magic_bar + "§8. ✧"));
            } else {
               int moonStones = countModItemInInventory(caster, MOON_STONE_ID);
               int bones = countItemInInventory(caster, Items.f_42500_);
               if (moonStones >= 1 && bones >= 1) {
                  // The caster's bounding box is expanded by 12 on every side, so the area is a
                  // box rather than a sphere; the filter leaves out anyone already cursed.
                  List<ServerPlayer> targets = level.m_6443_(
                     ServerPlayer.class, caster.m_20191_().m_82400_(12.0), p -> !hasAdv(p, "vampire:lycanthropy")
                  );
                  if (targets.isEmpty()) {
                     failFx(level, center);
                     caster.m_213846_(Component.m_237113_("§8The curse finds no new hosts. §7Everyone within range is already cursed. ✧"));
                  } else {
                     removeModItemFromInventory(caster, MOON_STONE_ID, 1);
                     removeItemsFromInventory(caster, Items.f_42500_, 1);
                     vars.magic_bar = Math.max(0.0, vars.magic_bar - 15000.0);
                     vars.syncPlayerVariables(caster);
                     int cursedCount = 0;

                     for (ServerPlayer target : targets) {
                        grantAdv(target, "vampire:lycanthropy");
                        strikeLightningVisual(level, target.m_20183_());
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 200, 1, false, false));
                        target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 1, false, false, false));
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 2, false, false));
                        // Players are compared by UUID so a caster caught by their own spread gets
                        // the self-directed message.
                        if (target.m_20148_().equals(caster.m_20148_())) {
                           target.m_213846_(Component.m_237113_("§2§l✦ LUNA EOS CAPIT ✦"));
                           target.m_213846_(Component.m_237113_("§7Your own ritual turns on you — §2the curse claims you too."));
                           target.m_213846_(Component.m_237113_("§8You are §2a werewolf§8. The beast stirs beneath your skin. ✧"));
                        } else {
                           target.m_213846_(Component.m_237113_("§4§l⚠ THE MOON CLAIMS YOU ⚠"));
                           target.m_213846_(Component.m_237113_("§7A nearby ritual has spread its curse — §2you are now a werewolf."));
                           target.m_213846_(Component.m_237113_("§8The beast stirs beneath your skin. ✧"));
                        }

                        cursedCount++;
                     }

                     moonCurseFx(level, center, true);
                     extinguish(level, center);
                     caster.m_213846_(Component.m_237113_("§2§l✦ LUNA EOS CAPIT ✦"));
                     caster.m_213846_(Component.m_237113_("§7The full moon answers. §2The curse spreads like smoke."));
                     // Two targets give '2 players cursed'; one gives '1 player'.
                     caster.m_213846_(Component.m_237113_("§8§2" + cursedCount + " §8player" + (cursedCount == 1 ? "" : "s") + " cursed. ✧"));
                  }
               } else {
                  failFx(level, center);
                  caster.m_213846_(Component.m_237113_("§8The ritual is incomplete. §7You need: §f1 Moon Stone §8(have §f"
                     + moonStones
                     + "§8) and §f1 Bone §8(have §f"
                     + bones
                     + "§8). ✧"));
               }
            }
         }
      } else {
         failFx(level, center);
         caster.m_213846_(Component.m_237113_("§8The moon will not hear you in daylight. §7Return when the sun has set. ✧"));
      }
   }

   /**
    * Teleports the caster to the online player whose blood is in the offhand. Failure order: no
    * blood item, owner not found, owner is the caster, less than 2000 magic. On success one item
    * leaves the offhand stack, the magic is spent, circle effects play at the old spot and the
    * caster moves to the target's position.
    */
   private static void ritualSanguisVoca(ServerPlayer caster, ServerLevel level, BlockPos center) {
      ItemStack bloodItem = getBloodFromOffhand(caster);
      if (bloodItem == null) {
         failFx(level, center);
         caster.m_213846_(Component.m_237113_("§8The blood is absent. §7Hold a filled blood bowl or bottle in your offhand. ✧"));
      } else {
         ServerPlayer target = resolveBloodTarget(caster, bloodItem);
         if (target == null) {
            failFx(level, center);
            caster.m_213846_(Component.m_237113_("§8The blood calls to no one. §7The owner of this blood is not online. ✧"));
         } else if (target == caster) {
            failFx(level, center);
            caster.m_213846_(Component.m_237113_("§8You cannot walk through yourself. §7Use someone else's blood. ✧"));
         } else {
            PlayerVariables vars = getVars(caster);
            if (vars != null && !(vars.magic_bar < 2000.0)) {
               // bloodItem is the live offhand stack, so shrinking it removes one item from the
               // player's hand.
               bloodItem.m_41774_(1);
               vars.magic_bar = Math.max(0.0, vars.magic_bar - 2000.0);
               vars.syncPlayerVariables(caster);
               ServerLevel targetLevel = target.m_284548_();
               Vec3 dest = target.m_20182_();
               sanguisVocaFx(level, center);
               extinguish(level, center);
               // A target in another dimension needs the level-changing teleport, which also
               // copies the target's yaw and pitch; inside one level only the position changes.
               if (caster.m_9236_() != targetLevel) {
                  caster.m_8999_(targetLevel, dest.f_82479_, dest.f_82480_, dest.f_82481_, target.m_146908_(), target.m_146909_());
               } else {
                  caster.m_6021_(dest.f_82479_, dest.f_82480_, dest.f_82481_);
               }

               caster.m_213846_(Component.m_237113_("§4§l✦ SANGUIS VOCA ✦"));
               caster.m_213846_(
                  Component.m_237113_("§7The blood pulls you through the dark. §4You arrive beside §c" + target.m_7755_().getString() + "§4. ✧")
               );
               target.m_213846_(
                  Component.m_237113_("§4§l⚠ §cA shadow arrives beside you — §4" + caster.m_7755_().getString() + " §ctravelled by your blood. ✧")
               );
            } else {
               failFx(level, center);
               caster.m_213846_(
                  Component.m_237113_("§8Not enough magic. §7Sanguis Voca requires §d2000 §7magic. §8You have §d" + (vars != null ? (int)vars.magic_bar : 0) + "§8. ✧")
               );
            }
         }
      }
   }

   /**
    * Circle-side particles and two sounds for Sanguis Voca, all centred on the circle rather than
    * on the destination.
    */
   private static void sanguisVocaFx(ServerLevel level, BlockPos center) {
      Vec3 c = Vec3.m_82512_(center);
      level.m_8767_(ParticleTypes.f_123760_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 60, 0.8, 0.6, 0.8, 0.15);
      level.m_8767_(ParticleTypes.f_123789_, c.f_82479_, c.f_82480_ + 1.5, c.f_82481_, 30, 0.4, 0.4, 0.4, 0.08);
      level.m_8767_(ParticleTypes.f_123762_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 20, 0.5, 0.3, 0.5, 0.04);
      level.m_5594_(null, center, SoundEvents.f_11852_, SoundSource.BLOCKS, 1.2F, 0.5F);
      level.m_5594_(null, center, SoundEvents.f_11868_, SoundSource.BLOCKS, 0.9F, 0.7F);
   }

   /**
    * The reverse of Sanguis Voca: pulls the blood's owner to the caster. It adds a lineage check,
    * bloodline_knowledge or siphoner, right after the blood check, costs 5000 magic, and gives the
    * arriving target two short effects.
    */
   private static void ritualVeniAdMe(ServerPlayer caster, ServerLevel level, BlockPos center) {
      ItemStack bloodItem = getBloodFromOffhand(caster);
      if (bloodItem == null) {
         failFx(level, center);
         caster.m_213846_(Component.m_237113_("§8The blood is absent. §7Hold a filled blood bowl or bottle in your offhand. ✧"));
      } else if (!hasAdv(caster, "vampire:bloodline_knowledge") && !hasAdv(caster, "vampire:siphoner")) {
         failFx(level, center);
         caster.m_213846_(Component.m_237113_("§8You have no lineage. §7Only a witch may compel blood to return. ✧"));
      } else {
         ServerPlayer target = resolveBloodTarget(caster, bloodItem);
         if (target == null) {
            failFx(level, center);
            caster.m_213846_(Component.m_237113_("§8The blood calls to no one. §7The owner of this blood is not online. ✧"));
         } else if (target == caster) {
            failFx(level, center);
            caster.m_213846_(Component.m_237113_("§8You cannot summon yourself. §7Use someone else's blood. ✧"));
         } else {
            PlayerVariables vars = getVars(caster);
            if (vars != null && !(vars.magic_bar < 5000.0)) {
               bloodItem.m_41774_(1);
               vars.magic_bar = Math.max(0.0, vars.magic_bar - 5000.0);
               vars.syncPlayerVariables(caster);
               Vec3 dest = caster.m_20182_();
               ServerLevel casterLevel = caster.m_284548_();
               veniAdMeFx(level, center);
               extinguish(level, center);
               // Compared against the caster's level captured before the move; a target in another
               // dimension is carried across and given the caster's facing.
               if (target.m_9236_() != casterLevel) {
                  target.m_8999_(casterLevel, dest.f_82479_, dest.f_82480_, dest.f_82481_, caster.m_146908_(), caster.m_146909_());
               } else {
                  target.m_6021_(dest.f_82479_, dest.f_82480_, dest.f_82481_);
               }

               target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 1, false, false));
               target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1, false, false));
               caster.m_213846_(Component.m_237113_("§4§l✦ VENI AD ME ✦"));
               caster.m_213846_(Component.m_237113_("§7The blood obeys. §c" + target.m_7755_().getString() + " §7is torn from their place. ✧"));
               target.m_213846_(Component.m_237113_("§4§l⚠ §cThe blood betrays you!"));
               target.m_213846_(Component.m_237113_("§7A dark ritual has pulled you to §4" + caster.m_7755_().getString() + "§7. ✧"));
            } else {
               failFx(level, center);
               caster.m_213846_(
                  Component.m_237113_("§8Not enough magic. §7Veni Ad Me requires §d5000 §7magic. §8You have §d" + (vars != null ? (int)vars.magic_bar : 0) + "§8. ✧")
               );
            }
         }
      }
   }

   /**
    * Particles and three sounds at the circle centre only; the target's arrival point gets no
    * effects here.
    */
   private static void veniAdMeFx(ServerLevel level, BlockPos center) {
      Vec3 c = Vec3.m_82512_(center);
      level.m_8767_(ParticleTypes.f_123789_, c.f_82479_, c.f_82480_ + 1.5, c.f_82481_, 80, 1.0, 0.6, 1.0, 0.12);
      level.m_8767_(ParticleTypes.f_123746_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 40, 0.6, 0.4, 0.6, 0.08);
      level.m_8767_(ParticleTypes.f_123799_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 30, 0.8, 0.4, 0.8, 0.06);
      level.m_5594_(null, center, SoundEvents.f_11852_, SoundSource.BLOCKS, 1.5F, 0.4F);
      level.m_5594_(null, center, SoundEvents.f_12554_, SoundSource.BLOCKS, 1.0F, 0.6F);
      level.m_5594_(null, center, SoundEvents.f_11862_, SoundSource.BLOCKS, 1.2F, 0.5F);
   }

   /**
    * Casts a killing curse on the blood's owner. Requirements are checked as: blood in the
    * offhand, a Wither Skeleton Skull anywhere in the inventory, 10000 magic, then a found target
    * other than the caster. Targets with either vampire advancement take 30 damage, a
    * regen-suppression stamp and five effects; anyone else takes 1000 damage and nearby players
    * are told.
    */
   private static void ritualCorSistit(ServerPlayer caster, ServerLevel level, BlockPos center) {
      ItemStack bloodItem = getBloodFromOffhand(caster);
      if (bloodItem == null) {
         failFx(level, center);
         caster.m_213846_(Component.m_237113_("§8No blood to curse. §7Hold a blood bowl or bottle in your offhand. ✧"));
      } else {
         int skulls = countItemInInventory(caster, Items.f_42679_);
         if (skulls < 1) {
            failFx(level, center);
            caster.m_213846_(Component.m_237113_("§8The death ritual demands a vessel. §7You need §f1 Wither Skeleton Skull§8. ✧"));
         } else {
            PlayerVariables vars = getVars(caster);
            // Magic is checked before the target is looked up, so a caster short of magic hears
            // that before learning whether the owner is online.
            if (vars != null && !(vars.magic_bar < 10000.0)) {
               ServerPlayer target = resolveBloodTarget(caster, bloodItem);
               if (target == null) {
                  failFx(level, center);
                  caster.m_213846_(Component.m_237113_("§8The blood calls to no one. §7The owner of this blood is not online. ✧"));
               } else if (target == caster) {
                  failFx(level, center);
                  caster.m_213846_(Component.m_237113_("§8You cannot curse your own heart. §7Use another's blood. ✧"));
               } else {
                  bloodItem.m_41774_(1);
                  removeItemsFromInventory(caster, Items.f_42679_, 1);
                  vars.magic_bar = Math.max(0.0, vars.magic_bar - 10000.0);
                  vars.syncPlayerVariables(caster);
                  corSistitFx(level, center, target.m_284548_(), target.m_20183_());
                  extinguish(level, center);
                  // Holding vampire_base or original_vampire decides which branch applies.
                  boolean isVampire = hasAdv(target, "vampire:vampire_base") || hasAdv(target, "vampire:original_vampire");
                  if (isVampire) {
                     target.m_6469_(target.m_269291_().m_269425_(), 30.0F);
                     // The stamp uses the target's level clock: a current tick of 12000 gives
                     // 12200, the 10 seconds in the message at 20 ticks per second.
                     long regenExpiry = target.m_284548_().m_46467_() + 200L;
                     target.getPersistentData().m_128356_("vampire:regen_suppressed", regenExpiry);
                     target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 200, 1, false, true));
                     target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200, 2, false, true));
                     target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 120, 1, false, false));
                     target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1, false, false));
                     target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 0, false, false, false));
                     target.m_213846_(Component.m_237113_("§4§l✦ COR SISTIT ✦"));
                     target.m_213846_(Component.m_237113_("§7A dark ritual seizes your heart. §4Your immortal blood fights back..."));
                     target.m_213846_(Component.m_237113_("§8Your regeneration is §4suppressed§8 for §c10 seconds§8. ✧"));
                     caster.m_213846_(Component.m_237113_("§4§l✦ COR SISTIT ✦"));
                     caster.m_213846_(
                        Component.m_237113_(
                           "§7The curse lands — §c" + target.m_7755_().getString() + "§7's immortal blood resists the killing blow."
                        )
                     );
                     caster.m_213846_(Component.m_237113_("§8They live. §4But their regen is silenced. §8Their heart stutters. ✧"));
                  } else {
                     target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 40, 4, false, true));
                     target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 40, 2, false, false, false));
                     target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 40, 3, false, false));
                     target.m_6469_(target.m_269291_().m_269425_(), 1000.0F);
                     target.m_213846_(Component.m_237113_("§4§l✦ COR SISTIT ✦"));
                     target.m_213846_(Component.m_237113_("§7Your heart stops. §4The ritual claims you."));
                     caster.m_213846_(Component.m_237113_("§4§l✦ COR SISTIT ✦"));
                     caster.m_213846_(Component.m_237113_("§7The curse is absolute. §c" + target.m_7755_().getString() + "§7's heart has stopped. ✧"));

                     // The notice reaches each other player within a box 30 blocks around the
                     // target, in the target's level; caster and target are excluded.
                     for (ServerPlayer nearby : target.m_284548_()
                        .m_6443_(ServerPlayer.class, target.m_20191_().m_82400_(30.0), p -> p != caster && p != target)) {
                        nearby.m_213846_(Component.m_237113_("§8You feel a sudden stillness in the air... §4a heartbeat ends nearby. ✧"));
                     }
                  }
               }
            } else {
               failFx(level, center);
               caster.m_213846_(
                  Component.m_237113_("§8Not enough magic. §7Cor Sistit requires §d10000 §7magic. §8You have §d" + (vars != null ? (int)vars.magic_bar : 0) + "§8. ✧")
               );
            }
         }
      }
   }

   /**
    * Plays the strike at both ends: particles, four bolts on the circle's axis candles and sounds
    * in the caster's level, then particles, a single bolt and sounds at the target's block in the
    * target's level, which may be a different dimension.
    */
   private static void corSistitFx(ServerLevel casterLevel, BlockPos center, ServerLevel targetLevel, BlockPos targetPos) {
      Vec3 c = Vec3.m_82512_(center);
      casterLevel.m_8767_(ParticleTypes.f_123746_, c.f_82479_, c.f_82480_ + 1.5, c.f_82481_, 80, 1.0, 0.8, 1.0, 0.12);
      casterLevel.m_8767_(ParticleTypes.f_123799_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 50, 0.6, 0.4, 0.6, 0.08);
      casterLevel.m_8767_(ParticleTypes.f_123762_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 40, 0.8, 0.3, 0.8, 0.04);
      casterLevel.m_8767_(ParticleTypes.f_123789_, c.f_82479_, c.f_82480_ + 2.0, c.f_82481_, 60, 1.2, 0.6, 1.2, 0.1);

      for (BlockPos off : CARDINAL_OFFSETS) {
         // Entity creation can return null, in which case that bolt is skipped and the loop
         // continues.
         LightningBolt bolt = EntityType.f_20465_.m_20615_(casterLevel);
         if (bolt != null) {
            bolt.m_20219_(Vec3.m_82539_(center.m_121955_(off)));
            bolt.m_20874_(true);
            casterLevel.m_7967_(bolt);
         }
      }

      Vec3 t = Vec3.m_82512_(targetPos);
      targetLevel.m_8767_(ParticleTypes.f_123746_, t.f_82479_, t.f_82480_ + 1.0, t.f_82481_, 60, 0.5, 0.8, 0.5, 0.1);
      targetLevel.m_8767_(ParticleTypes.f_123799_, t.f_82479_, t.f_82480_ + 0.5, t.f_82481_, 30, 0.3, 0.5, 0.3, 0.06);
      LightningBolt bolt = EntityType.f_20465_.m_20615_(targetLevel);
      if (bolt != null) {
         bolt.m_20219_(Vec3.m_82539_(targetPos));
         bolt.m_20874_(true);
         targetLevel.m_7967_(bolt);
      }

      casterLevel.m_5594_(null, center, SoundEvents.f_12554_, SoundSource.BLOCKS, 2.0F, 0.4F);
      casterLevel.m_5594_(null, center, SoundEvents.f_12090_, SoundSource.WEATHER, 1.5F, 0.6F);
      casterLevel.m_5594_(null, center, SoundEvents.f_12558_, SoundSource.HOSTILE, 1.5F, 0.5F);
      targetLevel.m_5594_(null, targetPos, SoundEvents.f_12557_, SoundSource.HOSTILE, 2.0F, 0.3F);
      targetLevel.m_5594_(null, targetPos, SoundEvents.f_12090_, SoundSource.WEATHER, 1.0F, 0.7F);
   }

   /**
    * Binds the current circle as a return point. The offhand must hold either a vampire-namespace
    * item whose id path contains 'blood', or the item f_42399_; && binds tighter than ||, so the
    * second item qualifies on its own. Costs 3000 magic and one offhand item.
    */
   private static void ritualMemoriaLoci(ServerPlayer caster, ServerLevel level, BlockPos center) {
      ItemStack offhand = caster.m_21206_();
      boolean hasBowlVessel = false;
      if (!offhand.m_41619_()) {
         ResourceLocation offKey = ForgeRegistries.ITEMS.getKey(offhand.m_41720_());
         hasBowlVessel = offKey != null && "vampire".equals(offKey.m_135827_()) && offKey.m_135815_().contains("blood") || offhand.m_41720_() == Items.f_42399_;
      }

      if (!hasBowlVessel) {
         failFx(level, center);
         caster.m_213846_(Component.m_237113_("§8The anchor needs a vessel. §7Hold a blood bowl in your offhand to bind a location. ✧"));
      } else {
         PlayerVariables vars = getVars(caster);
         if (vars != null && !(vars.magic_bar < 3000.0)) {
            offhand.m_41774_(1);
            vars.magic_bar = Math.max(0.0, vars.magic_bar - 3000.0);
            vars.syncPlayerVariables(caster);
            String dimKey = level.m_46472_().m_135782_().toString();
            // The anchor joins the dimension id and the circle centre, e.g.
            // 'minecraft:overworld|120|64|-35'; ritualRecallLoci splits it back on '|'.
            String anchor = dimKey + "|" + center.m_123341_() + "|" + center.m_123342_() + "|" + center.m_123343_();
            memoriaAnchors.put(caster.m_20148_(), anchor);
            // Also written to persistent data so the anchor outlasts the in-memory map; casting
            // again overwrites both copies.
            caster.getPersistentData().m_128359_("vampire:memoria_anchor", anchor);
            memoriaLociFx(level, center);
            extinguish(level, center);
            caster.m_213846_(Component.m_237113_("§5§l✦ MEMORIA LOCI ✦"));
            caster.m_213846_(Component.m_237113_("§7The circle drinks the bowl and §5remembers this place."));
            caster.m_213846_(Component.m_237113_("§8Type §5recall loci §8from anywhere to return here. §8(Costs §d1,000 §8magic. No circle needed.) ✧"));
         } else {
            failFx(level, center);
            caster.m_213846_(
               Component.m_237113_("§8Not enough magic. §7Memoria Loci requires §d3000 §7magic. §8You have §d" + (vars != null ? (int)vars.magic_bar : 0) + "§8. ✧")
            );
         }
      }
   }

   /**
    * Draws a ring of 36 single particles 2.2 blocks from the centre, one every 10 degrees, then a
    * burst in the middle and two sounds.
    */
   private static void memoriaLociFx(ServerLevel level, BlockPos center) {
      Vec3 c = Vec3.m_82512_(center);

      for (int i = 0; i < 36; i++) {
         double angle = (double)i / 36.0 * 2.0 * Math.PI;
         level.m_8767_(
            ParticleTypes.f_123809_, c.f_82479_ + 2.2 * Math.cos(angle), c.f_82480_ + 0.5, c.f_82481_ + 2.2 * Math.sin(angle), 1, 0.0, 0.5, 0.0, 0.04
         );
      }

      level.m_8767_(ParticleTypes.f_123810_, c.f_82479_, c.f_82480_ + 1.5, c.f_82481_, 30, 0.3, 0.6, 0.3, 0.06);
      level.m_8767_(ParticleTypes.f_123771_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 20, 0.6, 0.4, 0.6, 0.04);
      level.m_8767_(ParticleTypes.f_123745_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 15, 0.4, 0.3, 0.4, 0.03);
      level.m_5594_(null, center, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.5F, 0.7F);
      level.m_5594_(null, center, SoundEvents.f_11739_, SoundSource.BLOCKS, 1.0F, 1.3F);
   }

   /**
    * Teleports the caster to their stored anchor from anywhere for 1000 magic. The anchor comes
    * from memory first and from persistent data otherwise; a missing anchor, too little magic, or
    * fewer than four '|' parts stops it with a message before any cost is taken.
    */
   private static void ritualRecallLoci(ServerPlayer caster) {
      MinecraftServer server = caster.m_20194_();
      if (server != null) {
         String anchor = memoriaAnchors.get(caster.m_20148_());
         if (anchor == null || anchor.isEmpty()) {
            // Covers the case where the map lost its entry, so an anchor set before a restart
            // still works.
            anchor = caster.getPersistentData().m_128461_("vampire:memoria_anchor");
         }

         if (anchor != null && !anchor.isEmpty()) {
            PlayerVariables vars = getVars(caster);
            if (vars != null && !(vars.magic_bar < 1000.0)) {
               String[] parts = anchor.split("\\|");
               if (parts.length < 4) {
                  caster.m_213846_(Component.m_237113_("§8The anchor is corrupted. §7Re-cast Memoria Loci. ✧"));
               } else {
                  String dimStr = parts[0];
                  // Stored coordinates are block corners, so 0.5 is added to x and z to land
                  // mid-block: '...|4|70|-8' gives 4.5, 70.0, -7.5.
                  double x = Double.parseDouble(parts[1]) + 0.5;
                  double y = Double.parseDouble(parts[2]);
                  double z = Double.parseDouble(parts[3]) + 0.5;
                  // Rebuilds the level key from the stored dimension id; a null level from the
                  // server is reported below as unreachable.
                  ResourceKey<Level> dimKey = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(dimStr));
                  ServerLevel dest = server.m_129880_(dimKey);
                  vars.magic_bar = Math.max(0.0, vars.magic_bar - 1000.0);
                  vars.syncPlayerVariables(caster);
                  ServerLevel casterLevel = caster.m_284548_();
                  Vec3 cPos = caster.m_20182_();
                  casterLevel.m_8767_(ParticleTypes.f_123760_, cPos.f_82479_, cPos.f_82480_ + 1.0, cPos.f_82481_, 40, 0.5, 0.5, 0.5, 0.15);
                  casterLevel.m_5594_(null, caster.m_20183_(), SoundEvents.f_11852_, SoundSource.BLOCKS, 1.0F, 0.7F);
                  // Another dimension uses the level-changing teleport keeping the caster's
                  // facing; the same level uses a plain position move.
                  if (dest != null && dest != casterLevel) {
                     caster.m_8999_(dest, x, y, z, caster.m_146908_(), caster.m_146909_());
                  } else {
                     if (dest == null) {
                        caster.m_213846_(Component.m_237113_("§8The anchor dimension is unreachable. §7The ritual fails. ✧"));
                        return;
                     }

                     caster.m_6021_(x, y, z);
                  }

                  caster.m_213846_(Component.m_237113_("§5§l✦ RECALL LOCI ✦"));
                  caster.m_213846_(Component.m_237113_("§7The memory calls you home. §5The circle remembers. ✧"));
               }
            } else {
               caster.m_213846_(Component.m_237113_("§8Not enough magic. §7Recall Loci requires §d1,000 §7magic. §8You have §d" + (vars != null ? (int)vars.magic_bar : 0) + "§8. ✧"));
            }
         } else {
            caster.m_213846_(Component.m_237113_("§8No anchor. §7You have not bound a location with §5Memoria Loci§8 yet. ✧"));
         }
      }
   }

   /**
    * Grants three 2400-tick (2-minute) effects, removes one effect and stamps
    * 'vampire:shadow_cloak' with the end tick in the caster's persistent data. Allowed at night or
    * anywhere below block y 60; needs one Fermented Spider Eye and 4000 magic.
    */
   private static void ritualUmbraMeTegit(ServerPlayer caster, ServerLevel level, BlockPos center) {
      long time = level.m_46468_() % 24000L;
      boolean isNight = time >= 13000L && time <= 23000L;
      // At noon a caster at y 45 may cast, while one at y 70 is refused.
      boolean isUnderground = caster.m_146904_() < 60;
      if (!isNight && !isUnderground) {
         failFx(level, center);
         caster.m_213846_(Component.m_237113_("§8The shadow refuses you in daylight. §7Return at night or descend underground. ✧"));
      } else {
         int eyes = countItemInInventory(caster, Items.f_42592_);
         if (eyes < 1) {
            failFx(level, center);
            caster.m_213846_(Component.m_237113_("§8The veil needs a lens. §7You need §f1 Fermented Spider Eye§8. ✧"));
         } else {
            PlayerVariables vars = getVars(caster);
            if (vars != null && !(vars.magic_bar < 4000.0)) {
               removeItemsFromInventory(caster, Items.f_42592_, 1);
               vars.magic_bar = Math.max(0.0, vars.magic_bar - 4000.0);
               vars.syncPlayerVariables(caster);
               caster.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 2400, 0, false, false));
               caster.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 2400, 1, false, false));
               caster.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 2400, 0, false, false));
               caster.m_21195_(MobEffects.f_19619_);
               long expiry = level.m_46467_() + 2400L;
               caster.getPersistentData().m_128356_("vampire:shadow_cloak", expiry);
               umbraMeTegitFx(level, center);
               extinguish(level, center);
               caster.m_213846_(Component.m_237113_("§8§l✦ UMBRA ME TEGIT ✦"));
               caster.m_213846_(Component.m_237113_("§7The darkness folds around you. §8You are the shadow. ✧"));
               caster.m_213846_(Component.m_237113_("§8Invisibility + Speed active for §72 minutes§8. ✧"));
            } else {
               failFx(level, center);
               caster.m_213846_(
                  Component.m_237113_("§8Not enough magic. §7Umbra Me Tegit requires §d4000 §7magic. §8You have §d" + (vars != null ? (int)vars.magic_bar : 0) + "§8. ✧")
               );
            }
         }
      }
   }

   /**
    * Centre particles plus a small puff above each of the eight candle spots, then two sounds.
    */
   private static void umbraMeTegitFx(ServerLevel level, BlockPos center) {
      Vec3 c = Vec3.m_82512_(center);
      level.m_8767_(ParticleTypes.f_123762_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 60, 0.8, 0.6, 0.8, 0.05);
      level.m_8767_(ParticleTypes.f_123746_, c.f_82479_, c.f_82480_ + 1.5, c.f_82481_, 30, 0.5, 0.5, 0.5, 0.06);
      level.m_8767_(ParticleTypes.f_123789_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 20, 0.4, 0.3, 0.4, 0.04);

      for (BlockPos off : CANDLE_OFFSETS) {
         level.m_8767_(
            ParticleTypes.f_123762_, center.m_123341_() + off.m_123341_() + 0.5, center.m_123342_() + 1.0, center.m_123343_() + off.m_123343_() + 0.5, 4, 0.1, 0.2, 0.1, 0.02
         );
      }

      level.m_5594_(null, center, SoundEvents.f_11899_, SoundSource.BLOCKS, 1.0F, 0.5F);
      level.m_5594_(null, center, SoundEvents.f_11868_, SoundSource.BLOCKS, 0.8F, 0.4F);
   }

   /**
    * Places a 3-minute blood curse on the blood's owner. After blood, one Rotten Flesh and 8000
    * magic are confirmed, the target must be online, not the caster, and not already in
    * fatumCursed. On success the end tick and the caster are recorded for onServerTick, which
    * performs the actual drain and siphon, and three 3600-tick effects are applied.
    */
   private static void ritualFatumScripsi(ServerPlayer caster, ServerLevel level, BlockPos center) {
      ItemStack bloodItem = getBloodFromOffhand(caster);
      if (bloodItem == null) {
         failFx(level, center);
         caster.m_213846_(Component.m_237113_("§8No blood to inscribe. §7Hold a blood bowl or bottle in your offhand. ✧"));
      } else {
         int flesh = countItemInInventory(caster, Items.f_42583_);
         if (flesh < 1) {
            failFx(level, center);
            caster.m_213846_(Component.m_237113_("§8The curse needs rot to carry it. §7You need §f1 Rotten Flesh§8. ✧"));
         } else {
            PlayerVariables vars = getVars(caster);
            if (vars != null && !(vars.magic_bar < 8000.0)) {
               ServerPlayer target = resolveBloodTarget(caster, bloodItem);
               if (target == null) {
                  failFx(level, center);
                  caster.m_213846_(Component.m_237113_("§8The blood calls to no one. §7The owner of this blood is not online. ✧"));
               } else if (target == caster) {
                  failFx(level, center);
                  caster.m_213846_(Component.m_237113_("§8You cannot inscribe your own fate. §7Use another's blood. ✧"));
               } else if (fatumCursed.containsKey(target.m_20148_())) {
                  failFx(level, center);
                  caster.m_213846_(
                     Component.m_237113_("§8" + target.m_7755_().getString() + " §7is already blood-cursed. §8Wait for it to expire. ✧")
                  );
               } else {
                  bloodItem.m_41774_(1);
                  removeItemsFromInventory(caster, Items.f_42583_, 1);
                  vars.magic_bar = Math.max(0.0, vars.magic_bar - 8000.0);
                  vars.syncPlayerVariables(caster);
                  // 3600 ticks at 20 per second is the 3 minutes in the messages; the end tick
                  // comes from the caster's level clock.
                  long expiry = level.m_46467_() + 3600L;
                  fatumCursed.put(target.m_20148_(), expiry);
                  fatumCasterMap.put(target.m_20148_(), caster.m_20148_());
                  target.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 3600, 1, false, true));
                  target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 3600, 0, false, true));
                  target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 3600, 0, false, true));
                  fatumFx(level, center, target.m_284548_(), target.m_20183_());
                  extinguish(level, center);
                  caster.m_213846_(Component.m_237113_("§4§l✦ FATUM SCRIPSI ✦"));
                  caster.m_213846_(
                     Component.m_237113_("§7The fate is written. §c" + target.m_7755_().getString() + "§7's magic drains for §c3 minutes§7.")
                  );
                  caster.m_213846_(Component.m_237113_("§8Their blood feeds you. §4You siphon 30 magic per drain tick. ✧"));
                  target.m_213846_(Component.m_237113_("§4§l✦ FATUM SCRIPSI ✦"));
                  target.m_213846_(Component.m_237113_("§7A blood curse has been written on you. §4Your magic bleeds away."));
                  target.m_213846_(Component.m_237113_("§8The curse lasts §c3 minutes§8. You cannot outrun what is already written. ✧"));
               }
            } else {
               failFx(level, center);
               caster.m_213846_(
                  Component.m_237113_("§8Not enough magic. §7Fatum Scripsi requires §d8000 §7magic. §8You have §d" + (vars != null ? (int)vars.magic_bar : 0) + "§8. ✧")
               );
            }
         }
      }
   }

   /**
    * Effects at both the circle and the target's block, each played in its own level.
    */
   private static void fatumFx(ServerLevel casterLevel, BlockPos center, ServerLevel targetLevel, BlockPos targetPos) {
      Vec3 c = Vec3.m_82512_(center);
      casterLevel.m_8767_(ParticleTypes.f_123746_, c.f_82479_, c.f_82480_ + 1.5, c.f_82481_, 50, 0.8, 0.6, 0.8, 0.08);
      casterLevel.m_8767_(ParticleTypes.f_123799_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 30, 0.6, 0.4, 0.6, 0.06);
      casterLevel.m_8767_(ParticleTypes.f_123762_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 40, 0.7, 0.3, 0.7, 0.04);
      casterLevel.m_5594_(null, center, SoundEvents.f_11862_, SoundSource.BLOCKS, 1.5F, 0.4F);
      casterLevel.m_5594_(null, center, SoundEvents.f_12554_, SoundSource.BLOCKS, 1.0F, 0.6F);
      Vec3 t = Vec3.m_82512_(targetPos);
      targetLevel.m_8767_(ParticleTypes.f_123746_, t.f_82479_, t.f_82480_ + 1.0, t.f_82481_, 30, 0.4, 0.6, 0.4, 0.06);
      targetLevel.m_8767_(ParticleTypes.f_123762_, t.f_82479_, t.f_82480_ + 0.5, t.f_82481_, 20, 0.3, 0.4, 0.3, 0.04);
      targetLevel.m_5594_(null, targetPos, SoundEvents.f_12557_, SoundSource.HOSTILE, 1.0F, 0.5F);
   }

   /**
    * Particle counts double when spread is true; spread mode also draws a ring of 32 single
    * particles about 8.4 blocks from the centre and adds two more sounds.
    */
   private static void moonCurseFx(ServerLevel level, BlockPos center, boolean spread) {
      Vec3 c = Vec3.m_82512_(center);
      int intensity = spread ? 2 : 1;
      level.m_8767_(ParticleTypes.f_123762_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 40 * intensity, 1.0, 0.8, 1.0, 0.05);
      level.m_8767_(ParticleTypes.f_123746_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 30 * intensity, 0.8, 0.5, 0.8, 0.06);
      level.m_8767_(ParticleTypes.f_123789_, c.f_82479_, c.f_82480_ + 1.5, c.f_82481_, 50 * intensity, 1.2, 0.6, 1.2, 0.08);

      for (BlockPos off : CANDLE_OFFSETS) {
         BlockPos cp = center.m_121955_(off);
         level.m_8767_(ParticleTypes.f_123745_, cp.m_123341_() + 0.5, cp.m_123342_() + 1.2, cp.m_123343_() + 0.5, 6 * intensity, 0.1, 0.3, 0.1, 0.03);
      }

      level.m_8767_(ParticleTypes.f_123799_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 25 * intensity, 0.8, 0.4, 0.8, 0.06);
      if (spread) {
         for (int i = 0; i < 32; i++) {
            double angle = (double)i / 32.0 * 2.0 * Math.PI;
            double r = 8.399999999999999;
            level.m_8767_(
               ParticleTypes.f_123746_, c.f_82479_ + r * Math.cos(angle), c.f_82480_ + 0.5, c.f_82481_ + r * Math.sin(angle), 1, 0.0, 0.5, 0.0, 0.03
            );
         }
      }

      level.m_5594_(null, center, SoundEvents.f_12620_, SoundSource.BLOCKS, 2.0F, 0.6F);
      level.m_5594_(null, center, SoundEvents.f_12554_, SoundSource.BLOCKS, 1.2F, 0.5F);
      level.m_5594_(null, center, SoundEvents.f_12090_, SoundSource.WEATHER, 1.0F, 0.7F);
      if (spread) {
         level.m_5594_(null, center, SoundEvents.f_11862_, SoundSource.BLOCKS, 1.5F, 0.4F);
         level.m_5594_(null, center, SoundEvents.f_12620_, SoundSource.BLOCKS, 1.5F, 0.4F);
      }
   }

   /**
    * Spawns one bolt at the given block, set up the same way as the bolts in strikeLightning.
    */
   private static void strikeLightningVisual(ServerLevel level, BlockPos pos) {
      LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
      if (bolt != null) {
         bolt.m_20219_(Vec3.m_82539_(pos));
         bolt.m_20874_(true);
         level.m_7967_(bolt);
      }
   }

   /**
    * Sums stack sizes of a registry-looked-up item over each slot the inventory reports; an
    * unregistered id gives 0, so rituals treat the item as missing.
    */
   private static int countModItemInInventory(ServerPlayer player, ResourceLocation itemId) {
      Item item = ForgeRegistries.ITEMS.getValue(itemId);
      if (item == null) {
         return 0;
      } else {
         int total = 0;

         for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_41619_() && stack.m_150930_(item)) {
               total += stack.m_41613_();
            }
         }

         return total;
      }
   }

   /**
    * Takes up to count items in slot order, shrinking several stacks if needed: removing 4 when
    * slot 2 holds 3 and slot 9 holds 5 leaves 0 and 4. If fewer exist it removes what it finds
    * without reporting it, so callers count first.
    */
   private static void removeModItemFromInventory(ServerPlayer player, ResourceLocation itemId, int count) {
      Item item = ForgeRegistries.ITEMS.getValue(itemId);
      if (item != null) {
         int remaining = count;

         for (int i = 0; i < player.m_150109_().m_6643_() && remaining > 0; i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_41619_() && stack.m_150930_(item)) {
               int take = Math.min(stack.m_41613_(), remaining);
               stack.m_41774_(take);
               remaining -= take;
            }
         }
      }
   }

   /**
    * Starts a 100-tick channel that silences daylight rings. Refuses a caster already channelling,
    * below witch level 5, or with less magic than 60% of their maximum. Four Ender Pearls and two
    * Wither Skeleton Skulls are then required. All costs are paid up front and the channel is
    * handed to onServerTick through the two Silentium maps.
    */
   private static void startSilentium(ServerPlayer player, ServerLevel level, BlockPos center) {
      if (silentiumChannelStart.containsKey(player.m_20148_())) {
         player.m_213846_(Component.m_237113_("§8Already channelling. ✧"));
      } else {
         int witchLevel = getWitchLevel(player);
         if (witchLevel < 5) {
            failFx(level, center);
            player.m_213846_(
               Component.m_237113_("§8The silence refuses you. §7Witch level §c5§7 required. §8You are level §c" + witchLevel + "§8. ✧")
            );
         } else {
            PlayerVariables vars = getVars(player);
            if (vars == null) {
               failFx(level, center);
            } else {
               // The cost scales with capacity: a maximum of 12000 costs 7200, and the current bar
               // must hold at least that much.
               double magicCost = vars.magic_bar_max * 0.6;
               if (vars.magic_bar < magicCost) {
                  failFx(level, center);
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
                     // A Heretic, holding both vampire_base and bloodline_knowledge, is warned now
                     // because fireSilentium will also reach their own ring.
                     boolean selfTarget = isHeretic(player);
                     if (selfTarget) {
                        player.m_213846_(
                           Component.m_237113_(
                              "§5§l⚠ §7As a Heretic, §5your own ring §7will also be silenced by this ritual. ✧"
                           )
                        );
                     }

                     removeItemsFromInventory(player, Items.f_42584_, 4);
                     removeItemsFromInventory(player, Items.f_42679_, 2);
                     vars.magic_bar = Math.max(0.0, vars.magic_bar - magicCost);
                     vars.syncPlayerVariables(player);
                     // The start tick comes from this level's clock, which onServerTick later
                     // compares with the caster's level clock.
                     silentiumChannelStart.put(player.m_20148_(), level.m_46467_());
                     silentiumCirclePos.put(player.m_20148_(), center);
                     player.m_213846_(Component.m_237113_("§5§l✦ Silentium Ibi Resonat ✦"));
                     player.m_213846_(Component.m_237113_("§7Items consumed. §8Channelling for §55 seconds§8..."));
                     player.m_213846_(Component.m_237113_("§8Do not leave the circle or the ritual will fail. ✧"));
                     player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 120, 0, false, false, false));
                     Vec3 c = Vec3.m_82512_(center);
                     level.m_8767_(ParticleTypes.f_123762_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 20, 1.0, 0.5, 1.0, 0.03);
                     level.m_5594_(null, center, SoundEvents.f_11868_, SoundSource.BLOCKS, 1.2F, 0.5F);
                  } else {
                     failFx(level, center);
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
    * Completes the channel: each other player within 20 blocks of the caster who holds a daylight
    * ring in the offhand has that ring stamped as silenced for 3600 ticks, and a Heretic caster
    * holding one is stamped too. If nobody qualifies, the candles are snuffed with failure effects
    * and nothing is refunded.
    */
   private static void fireSilentium(ServerPlayer caster, ServerLevel level, BlockPos center) {
      long expiry = level.m_46467_() + 3600L;
      boolean selfTarget = isHeretic(caster);
      // Only the offhand is inspected through getDaylightRingStack, so a ring carried in another
      // slot is not found.
      List<ServerPlayer> targets = level.m_6443_(ServerPlayer.class, caster.m_20191_().m_82400_(20.0), p -> p != caster && hasDaylightRingItem(p));
      boolean casterHasRing = selfTarget && hasDaylightRingItem(caster);
      if (targets.isEmpty() && !casterHasRing) {
         failFx(level, center);
         extinguish(level, center);
         caster.m_213846_(Component.m_237113_("§8The silence dissipates. §7No daylight rings found within range. ✧"));
      } else {
         int suppressedCount = 0;

         for (ServerPlayer target : targets) {
            ItemStack ring = getDaylightRingStack(target);
            if (ring != null && !ring.m_41619_()) {
               // The stamp lives on the ring's item tag, so the suppression stays with that stack
               // wherever it goes.
               ring.m_41784_().m_128356_("vampire:ring_suppressed", expiry);
               target.m_213846_(Component.m_237113_("§4§l⚠ Your Daylight Ring has been silenced!"));
               target.m_213846_(Component.m_237113_("§7It will not protect you for §c3 minutes§7. Find shelter or face the sun. ✧"));
               target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 1, false, false, false));
               suppressedCount++;
            }
         }

         if (casterHasRing) {
            ItemStack ownRing = getDaylightRingStack(caster);
            if (ownRing != null && !ownRing.m_41619_()) {
               ownRing.m_41784_().m_128356_("vampire:ring_suppressed", expiry);
               caster.m_213846_(
                  Component.m_237113_(
                     "§5§l⚠ §7The silence answers — §5your own ring is now cursed. ✧"
                  )
               );
               suppressedCount++;
            }
         }

         Vec3 c = Vec3.m_82512_(center);
         level.m_8767_(ParticleTypes.f_123746_, c.f_82479_, c.f_82480_ + 2.0, c.f_82481_, 60, 1.5, 0.8, 1.5, 0.08);
         level.m_8767_(ParticleTypes.f_123799_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 40, 1.0, 0.5, 1.0, 0.06);
         level.m_8767_(ParticleTypes.f_123762_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 30, 0.8, 0.3, 0.8, 0.04);
         level.m_8767_(ParticleTypes.f_123789_, c.f_82479_, c.f_82480_ + 1.5, c.f_82481_, 50, 1.2, 0.6, 1.2, 0.08);

         for (BlockPos off : CARDINAL_OFFSETS) {
            LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
            if (bolt != null) {
               bolt.m_20219_(Vec3.m_82539_(center.m_121955_(off)));
               bolt.m_20874_(true);
               level.m_7967_(bolt);
            }
         }

         level.m_5594_(null, center, SoundEvents.f_12554_, SoundSource.BLOCKS, 1.5F, 0.5F);
         level.m_5594_(null, center, SoundEvents.f_11862_, SoundSource.BLOCKS, 1.5F, 0.4F);
         level.m_5594_(null, center, SoundEvents.f_12090_, SoundSource.WEATHER, 1.2F, 0.8F);
         extinguish(level, center);
         caster.m_213846_(Component.m_237113_("§5§l✦ SILENTIUM IBI RESONAT COMPLETE ✦"));
         caster.m_213846_(
            Component.m_237113_(
               "§7§c"
                  + suppressedCount
                  + " §7daylight ring"
                  + (suppressedCount == 1 ? "" : "s")
                  + " §5silenced §7for 3 minutes. ✧"
            )
         );
         caster.m_213846_(Component.m_237113_("§8Where the silence resonates, no light may protect. ✧"));
      }
   }

   /**
    * A Heretic here is a player who holds both the vampire_base and bloodline_knowledge
    * advancements.
    */
   private static boolean isHeretic(ServerPlayer player) {
      return hasAdv(player, "vampire:vampire_base") && hasAdv(player, "vampire:bloodline_knowledge");
   }

   private static boolean hasDaylightRingItem(ServerPlayer player) {
      return getDaylightRingStack(player) != null;
   }

   /**
    * Returns the live offhand stack when its registry id equals DAYLIGHT_RING_ID, otherwise null;
    * callers write to the returned stack directly.
    */
   private static ItemStack getDaylightRingStack(ServerPlayer player) {
      ItemStack offhand = player.m_6844_(EquipmentSlot.OFFHAND);
      if (offhand.m_41619_()) {
         return null;
      } else {
         return !DAYLIGHT_RING_ID.equals(ForgeRegistries.ITEMS.getKey(offhand.m_41720_())) ? null : offhand;
      }
   }

   /**
    * Public check for ring code elsewhere. A missing or empty stack, no tag, or a zero stamp,
    * which is what an absent key reads as, means not suppressed. A stamp the given level's clock
    * has reached is removed on the spot, so an expired ring loses the key the first time it is
    * checked after expiry.
    */
   public static boolean isRingSuppressed(ItemStack ringStack, ServerLevel level) {
      if (ringStack != null && !ringStack.m_41619_()) {
         if (!ringStack.m_41782_()) {
            return false;
         } else {
            long expiry = ringStack.m_41784_().m_128454_("vampire:ring_suppressed");
            if (expiry == 0L) {
               return false;
            } else {
               if (level.m_46467_() >= expiry) {
                  ringStack.m_41784_().m_128473_("vampire:ring_suppressed");
                  return false;
               } else {
                  return true;
               }
            }
         }
      } else {
         return false;
      }
   }

   /**
    * Runs the same ascension as the chat phrase, for callers outside this class.
    */
   public static void handleStarAscensionPublic(ServerPlayer player) {
      handleStarAscension(player);
   }

   /**
    * Raises witch level by one in exchange for Nether Stars. Needs a valid circle, the
    * bloodline_knowledge or siphoner advancement, and a level below 10. Success removes the stars,
    * raises the level, adds 3000 to the maximum magic and plays effects scaled by the new level.
    */
   private static void handleStarAscension(ServerPlayer player) {
      ServerLevel level = player.m_284548_();
      BlockPos center = findValidCircleCenter(level, player.m_20183_());
      if (center == null) {
         player.m_213846_(Component.m_237113_("§8The stars do not hear you. §7Build the 8-candle circle and stand within it. ✧"));
      } else if (!hasAdv(player, "vampire:bloodline_knowledge") && !hasAdv(player, "vampire:siphoner")) {
         player.m_213846_(Component.m_237113_("§8You have no lineage. §7The stars cannot elevate what holds no magic. ✧"));
      } else {
         int currentLevel = getWitchLevel(player);
         if (currentLevel >= 10) {
            player.m_213846_(Component.m_237113_("§8You have reached the pinnacle. §7No star can elevate you further. ✧"));
         } else {
            // A level of 0 costs 40 through the fallback; level 4 costs STAR_COSTS[4] = 15.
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
               removeItemsFromInventory(player, Items.f_42686_, cost);
               int newLevel = currentLevel + 1;
               setWitchLevel(player, newLevel);
               // Only the maximum grows; current magic is left as it is until something such as
               // Calesco fills it.
               increaseMagicBarMax(player, 3000.0);
               preRitualFx(level, center);
               starAscensionFx(level, center, newLevel);
               extinguish(level, center);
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

   /**
    * Particle counts grow with the new level: intensity = newLevel × 8, so reaching level 5 gives
    * 40 and 80 particles in the first two bursts. A 24-step spiral rises 2.5 blocks at radius 1.5;
    * level 5 and above adds two bursts, and level 10 adds two more plus an extra sound.
    */
   private static void starAscensionFx(ServerLevel level, BlockPos center, int newLevel) {
      Vec3 c = Vec3.m_82512_(center);
      int intensity = newLevel * 8;
      level.m_8767_(ParticleTypes.f_123810_, c.f_82479_, c.f_82480_ + 1.5, c.f_82481_, intensity, 1.8, 0.8, 1.8, 0.12);
      level.m_8767_(ParticleTypes.f_123809_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, intensity * 2, 1.5, 0.5, 1.5, 0.15);
      level.m_8767_(ParticleTypes.f_123771_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 30, 0.8, 0.5, 0.8, 0.06);

      for (int i = 0; i < 24; i++) {
         double angle = (double)i / 24.0 * 2.0 * Math.PI;
         level.m_8767_(
            ParticleTypes.f_123810_,
            c.f_82479_ + 1.5 * Math.cos(angle),
            c.f_82480_ + 0.3 + (double)i / 24.0 * 2.5,
            c.f_82481_ + 1.5 * Math.sin(angle),
            1,
            0.0,
            0.0,
            0.0,
            0.02
         );
      }

      if (newLevel >= 5) {
         level.m_8767_(ParticleTypes.f_123745_, c.f_82479_, c.f_82480_ + 2.0, c.f_82481_, 30, 0.4, 0.8, 0.4, 0.06);
         level.m_8767_(ParticleTypes.f_123799_, c.f_82479_, c.f_82480_ + 1.5, c.f_82481_, 20, 0.5, 0.4, 0.5, 0.04);
      }

      if (newLevel == 10) {
         level.m_8767_(ParticleTypes.f_123813_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 3, 0.4, 0.2, 0.4, 0.05);
         level.m_8767_(ParticleTypes.f_123746_, c.f_82479_, c.f_82480_ + 2.0, c.f_82481_, 40, 0.8, 1.0, 0.8, 0.06);
      }

      for (BlockPos off : CANDLE_OFFSETS) {
         BlockPos cp = center.m_121955_(off);
         level.m_8767_(ParticleTypes.f_123810_, cp.m_123341_() + 0.5, cp.m_123342_() + 1.0, cp.m_123343_() + 0.5, 6, 0.1, 0.4, 0.1, 0.03);
      }

      level.m_5594_(null, center, SoundEvents.f_12090_, SoundSource.WEATHER, 0.6F, 1.2F);
      level.m_5594_(null, center, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.5F, 0.5F);
      level.m_5594_(null, center, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.0F, 1.0F);
      if (newLevel == 10) {
         level.m_5594_(null, center, SoundEvents.f_12563_, SoundSource.BLOCKS, 0.5F, 1.4F);
      }
   }

   /**
    * Same counting as countModItemInInventory, for an item object passed in directly.
    */
   private static int countItemInInventory(ServerPlayer player, Item item) {
      int total = 0;

      for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
         ItemStack stack = player.m_150109_().m_8020_(i);
         if (!stack.m_41619_() && stack.m_150930_(item)) {
            total += stack.m_41613_();
         }
      }

      return total;
   }

   /**
    * Same slot-order removal as removeModItemFromInventory, for an item object passed in directly.
    */
   private static void removeItemsFromInventory(ServerPlayer player, Item item, int count) {
      int remaining = count;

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
    * Accepts the offhand stack if it carries a BloodData compound, or if its item is in the
    * vampire namespace at all; otherwise null. The live stack is returned so a later shrink
    * consumes from the hand. A vampire-namespace item without BloodData passes here but then
    * resolves to no owner.
    */
   private static ItemStack getBloodFromOffhand(ServerPlayer player) {
      ItemStack offhand = player.m_21206_();
      if (offhand.m_41619_()) {
         return null;
      } else if (offhand.m_41782_() && offhand.m_41784_().m_128441_("BloodData")) {
         return offhand;
      } else {
         ResourceLocation key = ForgeRegistries.ITEMS.getKey(offhand.m_41720_());
         return key != null && "vampire".equals(key.m_135827_()) ? offhand : null;
      }
   }

   /**
    * Finds the online player the blood belongs to. A well-formed VictimUUID decides the answer
    * outright: the online player with that id, or null if they are offline. Only when the UUID
    * text is empty or malformed does it fall back to VictimTraits, matching the first other online
    * player whose comma-joined trait list equals it.
    */
   private static ServerPlayer resolveBloodTarget(ServerPlayer caster, ItemStack blood) {
      MinecraftServer server = caster.m_20194_();
      if (server != null && blood.m_41782_()) {
         CompoundTag bloodData = blood.m_41784_().m_128469_("BloodData");
         String uuidStr = bloodData.m_128461_("VictimUUID");
         if (!uuidStr.isEmpty()) {
            try {
               // UUID.fromString throws IllegalArgumentException on malformed text; the empty
               // catch lets that case fall through to the trait match.
               UUID victimId = UUID.fromString(uuidStr);
               ServerPlayer found = server.m_6846_().m_11259_(victimId);
               if (found != null) {
                  return found;
               }
               return null;
            } catch (IllegalArgumentException e) {
            }
         }

         // Fall back to matching an online player by their trait signature
         String victimTraits = bloodData.m_128461_("VictimTraits");
         if (victimTraits.isEmpty()) {
            return null;
         } else {
            // Several players can share a trait list; the first in the server's player list wins,
            // and the caster is skipped.
            for (ServerPlayer online : server.m_6846_().m_11314_()) {
               if (online != caster) {
                  List<String> traits = getTraits(online);
                  if (String.join(",", traits).equals(victimTraits)) {
                     return online;
                  }
               }
            }

            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Builds the list in the fixed order of the table: a player with vampire_base and lycanthropy
    * yields ['vampire', 'lycanthropy'], which resolveBloodTarget joins as 'vampire,lycanthropy'.
    * Reordering the table changes the joined text and so which stored signatures match.
    */
   private static List<String> getTraits(ServerPlayer player) {
      List<String> traits = new ArrayList<>();
      String[][] checks = new String[][]{
         {"vampire_base", "vampire"},
         {"doppleganger", "doppleganger"},
         {"hybrid", "hybrid"},
         {"twin", "twin"},
         {"siphoner", "siphoner"},
         {"bloodline_knowledge", "bloodline_knowledge"},
         {"lycanthropy", "lycanthropy"}
      };

      for (String[] check : checks) {
         if (hasAdv(player, "vampire:" + check[0])) {
            traits.add(check[1]);
         }
      }

      return traits;
   }

   /**
    * A free ritual: heals by the player's maximum health, adds three 600-tick effects, plays the
    * intense ritual effects and snuffs the circle.
    */
   private static void ritualVitalis(ServerPlayer player, ServerLevel level, BlockPos center) {
      player.m_5634_(player.m_21233_());
      player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 600, 2));
      player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 600, 2));
      player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 600, 0));
      ritualFx(level, center, true);
      level.m_8767_(
         ParticleTypes.f_123750_, center.m_123341_() + 0.5, center.m_123342_() + 1.5, center.m_123343_() + 0.5, 20, 1.0, 0.5, 1.0, 0.04
      );
      level.m_5594_(null, center, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.2F, 1.3F);
      extinguish(level, center);
      player.m_213846_(Component.m_237113_("§a✦ Vitalis ✦"));
      player.m_213846_(Component.m_237113_("§7Life magic floods through you — §afully restored. ✧"));
   }

   /**
    * A free ritual: sets magic to the maximum, or to 100 when the maximum is 0 or below; without a
    * capability the effects still play but nothing changes.
    */
   private static void ritualCalesco(ServerPlayer player, ServerLevel level, BlockPos center) {
      PlayerVariables vars = getVars(player);
      if (vars != null) {
         double cap = vars.magic_bar_max > 0.0 ? vars.magic_bar_max : 100.0;
         vars.magic_bar = cap;
         vars.syncPlayerVariables(player);
      }

      ritualFx(level, center, false);
      level.m_8767_(
         ParticleTypes.f_123809_, center.m_123341_() + 0.5, center.m_123342_() + 1.5, center.m_123343_() + 0.5, 60, 1.2, 0.5, 1.2, 0.12
      );
      level.m_5594_(null, center, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.5F, 0.8F);
      extinguish(level, center);
      player.m_213846_(Component.m_237113_("§d✦ Calesco ✦"));
      player.m_213846_(Component.m_237113_("§7The circle feeds your magic — §dfully restored. ✧"));
   }

   /**
    * Gives the speaker one 6000-tick effect and every other living entity in a box 24 blocks
    * around them another; the count in the reply includes mobs as well as players.
    */
   private static void ritualSensum(ServerPlayer player, ServerLevel level, BlockPos center) {
      player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 6000, 0));
      List<LivingEntity> nearby = level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(24.0), e1 -> e1 != player);

      for (LivingEntity e : nearby) {
         e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 6000, 0));
      }

      ritualFx(level, center, false);
      level.m_8767_(ParticleTypes.f_123810_, center.m_123341_() + 0.5, center.m_123342_() + 2, center.m_123343_() + 0.5, 40, 1.5, 0.5, 1.5, 0.06);
      level.m_5594_(null, center, SoundEvents.f_11739_, SoundSource.BLOCKS, 1.0F, 1.2F);
      extinguish(level, center);
      player.m_213846_(Component.m_237113_("§e✦ Sensum ✦"));
      player.m_213846_(Component.m_237113_("§7The veil thins — §eyour sight pierces darkness. §8" + nearby.size() + " entities revealed. ✧"));
   }

   /**
    * Needs lycanthropy and natures_reject. If transitioning_hybrid is already held it fails;
    * otherwise it grants sunwho and transitioning_hybrid, the second of which blocks a repeat.
    * Candles are snuffed on every outcome, both failures included.
    */
   private static void ritualVerto(ServerPlayer player, ServerLevel level, BlockPos center) {
      if (hasAdv(player, "vampire:lycanthropy") && hasAdv(player, "vampire:natures_reject")) {
         if (hasAdv(player, "vampire:transitioning_hybrid")) {
            failFx(level, center);
            extinguish(level, center);
            player.m_213846_(Component.m_237113_("§8The transformation is already underway. ✧"));
         } else {
            grantAdv(player, "vampire:sunwho");
            grantAdv(player, "vampire:transitioning_hybrid");
            ritualFx(level, center, true);
            level.m_5594_(null, center, SoundEvents.f_12090_, SoundSource.BLOCKS, 1.5F, 0.6F);
            level.m_8767_(
               ParticleTypes.f_123799_, center.m_123341_() + 0.5, center.m_123342_() + 1, center.m_123343_() + 0.5, 60, 1.0, 0.5, 1.0, 0.08
            );
            extinguish(level, center);
            player.m_213846_(Component.m_237113_("§5✦ Verto ✦"));
            player.m_213846_(Component.m_237113_("§7The wolf and the darkness merge — §5the transition has begun. ✧"));
            player.m_213846_(Component.m_237113_("§8You have §e1 minute §8to drink Dopple Ganger blood or you will die."));
         }
      } else {
         failFx(level, center);
         extinguish(level, center);
         player.m_213846_(Component.m_237113_("§8The circle trembles... §7you are not ready. Lycanthropy and Nature's Rejection required. ✧"));
      }
   }

   /**
    * Removes a fixed list of ten effects and, when the registry holds vampire:magic_sickness, that
    * one too; effects the player lacks are simply skipped.
    */
   private static void ritualPurgatio(ServerPlayer player, ServerLevel level, BlockPos center) {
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
      MobEffect sickness = (MobEffect)ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("vampire", "magic_sickness"));
      if (sickness != null) {
         player.m_21195_(sickness);
      }

      ritualFx(level, center, false);
      level.m_8767_(
         ParticleTypes.f_123748_, center.m_123341_() + 0.5, center.m_123342_() + 1.5, center.m_123343_() + 0.5, 30, 1.0, 0.5, 1.0, 0.04
      );
      level.m_5594_(null, center, SoundEvents.f_12436_, SoundSource.BLOCKS, 1.2F, 1.4F);
      extinguish(level, center);
      player.m_213846_(Component.m_237113_("§b✦ Purgatio ✦"));
      player.m_213846_(Component.m_237113_("§7The circle burns away all corruption. §bYou are cleansed. ✧"));
   }

   /**
    * Applies three 600-tick (30-second) effects to the speaker and each other player within 16
    * blocks, counting everyone: alone gives '1 player', two allies give '3 players'.
    */
   private static void ritualPraesidium(ServerPlayer player, ServerLevel level, BlockPos center) {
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

      ritualFx(level, center, true);
      level.m_8767_(
         ParticleTypes.f_123810_, center.m_123341_() + 0.5, center.m_123342_() + 1, center.m_123343_() + 0.5, 50, 1.5, 0.8, 1.5, 0.06
      );
      level.m_5594_(null, center, SoundEvents.f_12346_, SoundSource.BLOCKS, 1.5F, 0.7F);
      level.m_5594_(null, center, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.0F, 1.1F);
      extinguish(level, center);
      player.m_213846_(Component.m_237113_("§a✦ Praesidium ✦"));
      player.m_213846_(Component.m_237113_("§7The circle raises a ward — §a" + buffed + " player" + (buffed == 1 ? "" : "s") + " shielded (30s). ✧"));
   }

   /**
    * Played before any ritual logic: a small puff 1.2 blocks above each candle spot, a burst at
    * the centre and one sound.
    */
   private static void preRitualFx(ServerLevel level, BlockPos center) {
      Vec3 c = Vec3.m_82512_(center);

      for (BlockPos off : CANDLE_OFFSETS) {
         BlockPos cp = center.m_121955_(off);
         level.m_8767_(ParticleTypes.f_123771_, cp.m_123341_() + 0.5, cp.m_123342_() + 1.2, cp.m_123343_() + 0.5, 3, 0.1, 0.1, 0.1, 0.02);
      }

      level.m_8767_(ParticleTypes.f_123789_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 15, 0.8, 0.3, 0.8, 0.05);
      level.m_5594_(null, center, SoundEvents.f_11868_, SoundSource.BLOCKS, 0.8F, 1.2F);
   }

   /**
    * Shared success effects; intense doubles the particle counts, 80/40/40 instead of 40/20/20,
    * plus a puff above each candle spot.
    */
   private static void ritualFx(ServerLevel level, BlockPos center, boolean intense) {
      Vec3 c = Vec3.m_82512_(center);
      int n = intense ? 80 : 40;
      level.m_8767_(ParticleTypes.f_123809_, c.f_82479_, c.f_82480_ + 1.5, c.f_82481_, n, 1.5, 0.5, 1.5, 0.15);
      level.m_8767_(ParticleTypes.f_123771_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, n / 2, 0.8, 0.5, 0.8, 0.06);
      level.m_8767_(ParticleTypes.f_123799_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, n / 2, 0.6, 0.4, 0.6, 0.05);

      for (BlockPos off : CANDLE_OFFSETS) {
         BlockPos cp = center.m_121955_(off);
         level.m_8767_(ParticleTypes.f_123744_, cp.m_123341_() + 0.5, cp.m_123342_() + 1.0, cp.m_123343_() + 0.5, 6, 0.1, 0.3, 0.1, 0.02);
      }

      level.m_5594_(null, center, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.5F, 0.6F);
      level.m_5594_(null, center, SoundEvents.f_11862_, SoundSource.BLOCKS, 1.2F, 0.5F);
   }

   /**
    * Failure particles and sound at the centre; it does not snuff candles, so most failed rituals
    * leave the circle lit for another try.
    */
   private static void failFx(ServerLevel level, BlockPos center) {
      Vec3 c = Vec3.m_82512_(center);
      level.m_8767_(ParticleTypes.f_123762_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 40, 0.8, 0.5, 0.8, 0.04);
      level.m_5594_(null, center, SoundEvents.f_11937_, SoundSource.BLOCKS, 1.0F, 0.8F);
   }

   /**
    * Unlights one candle per spot, checking the three heights isCircleValid accepts, lowest first;
    * the break stops at the first lit candle, so a second lit candle stacked in that column stays
    * lit. Flag 3 updates neighbours and sends the change to clients.
    */
   private static void extinguish(ServerLevel level, BlockPos center) {
      for (BlockPos off : CANDLE_OFFSETS) {
         for (int dy = -1; dy <= 1; dy++) {
            BlockPos cp = center.m_121955_(off).m_7918_(0, dy, 0);
            BlockState cs = level.m_8055_(cp);
            if (isLitCandle(cs)) {
               level.m_7731_(cp, (BlockState)cs.m_61124_(CandleBlock.f_152791_, false), 3);
               break;
            }
         }
      }
   }

   /**
    * Searches for a centre near the player: their own block, then the eight neighbours on the same
    * layer in dx, dz order from -1 to 1, then one block up, then one down. The first valid spot
    * wins, so a player standing one block off-centre still counts.
    */
   private static BlockPos findValidCircleCenter(ServerLevel level, BlockPos pos) {
      if (isCircleValid(level, pos)) {
         return pos;
      } else {
         for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
               if (dx != 0 || dz != 0) {
                  BlockPos t = pos.m_7918_(dx, 0, dz);
                  if (isCircleValid(level, t)) {
                     return t;
                  }
               }
            }
         }

         if (isCircleValid(level, pos.m_7494_())) {
            return pos.m_7494_();
         } else {
            return isCircleValid(level, pos.m_7495_()) ? pos.m_7495_() : null;
         }
      }
   }

   /**
    * True only when every one of the eight spots has a lit candle at the spot, one above, or one
    * below; with centre (0, 64, 0) a candle at (2, 65, -2) covers that corner. One unlit spot
    * fails the whole circle.
    */
   private static boolean isCircleValid(ServerLevel level, BlockPos center) {
      for (BlockPos offset : CANDLE_OFFSETS) {
         BlockPos base = center.m_121955_(offset);
         if (!isLitCandle(level.m_8055_(base)) && !isLitCandle(level.m_8055_(base.m_7494_())) && !isLitCandle(level.m_8055_(base.m_7495_()))) {
            return false;
         }
      }

      return true;
   }

   /**
    * Any block whose type is a CandleBlock counts when it has the lit property and it is true.
    */
   private static boolean isLitCandle(BlockState state) {
      if (!(state.m_60734_() instanceof net.minecraft.world.level.block.CandleBlock)) {
         return false;
      } else {
         return state.m_61138_(CandleBlock.f_152791_) && (Boolean)state.m_61143_(CandleBlock.f_152791_);
      }
   }

   /**
    * Four bolts at the axis candle spots plus one thunder sound at the centre; used to seal the
    * pact.
    */
   private static void strikeLightning(ServerLevel level, BlockPos center) {
      for (BlockPos offset : CARDINAL_OFFSETS) {
         BlockPos strike = center.m_121955_(offset);
         LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
         if (bolt != null) {
            bolt.m_20219_(Vec3.m_82539_(strike));
            bolt.m_20874_(true);
            level.m_7967_(bolt);
         }
      }

      level.m_5594_(null, center, SoundEvents.f_12090_, SoundSource.WEATHER, 1.5F, 0.7F);
   }

   /**
    * Looks the id up in the server's advancement list; an unknown id reads as not earned,
    * otherwise the player's progress must be complete.
    */
   private static boolean hasAdv(ServerPlayer player, String id) {
      Advancement adv = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
      if (adv == null) {
         return false;
      } else {
         AdvancementProgress progress = player.m_8960_().m_135996_(adv);
         return progress.m_8193_();
      }
   }

   /**
    * Awards each criterion still outstanding, which completes the advancement; an unknown id does
    * nothing.
    */
   private static void grantAdv(ServerPlayer player, String id) {
      Advancement adv = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
      if (adv != null) {
         player.m_8960_().m_135996_(adv).m_8219_().forEach(c -> player.m_8960_().m_135988_(adv, c));
      }
   }

   /**
    * witch_level is truncated to int; a player without the capability reads as level 0, which
    * fails the level-5 Silentium gate.
    */
   private static int getWitchLevel(ServerPlayer player) {
      PlayerVariables v = getVars(player);
      return v == null ? 0 : (int)v.witch_level;
   }

   private static void setWitchLevel(ServerPlayer player, int lvl) {
      PlayerVariables v = getVars(player);
      if (v != null) {
         v.witch_level = lvl;
         v.syncPlayerVariables(player);
      }
   }

   /**
    * Adds to the maximum without any upper bound and syncs the change to the player.
    */
   private static void increaseMagicBarMax(ServerPlayer player, double amount) {
      PlayerVariables v = getVars(player);
      if (v != null) {
         v.magic_bar_max += amount;
         v.syncPlayerVariables(player);
      }
   }

   /**
    * Capability lookup shared by the helpers; null when the player has no PlayerVariables
    * attached, which each caller checks.
    */
   private static PlayerVariables getVars(ServerPlayer player) {
      return (PlayerVariables)player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
   }
}
