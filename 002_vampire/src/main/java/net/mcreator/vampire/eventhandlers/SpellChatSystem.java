/*
 * Turns chat incantations and grimoire or wand clicks into spell casts for witch players, and runs
 * per-player tick work for magic regeneration, silence, focus, fire rings and item binding. onChat
 * parses a message into spell keys and passes each one to dispatchSpell. dispatchSpell calls a
 * cast method here or hands off to SiphonerSystem, NexusSystem or MiscSpellSystem. Each cast
 * method checks onCooldown, then consumeMagic, then records its key as the last cast, which the
 * crouch-hold binding later copies. State lives in static UUID-keyed maps that the casts fill and
 * onPlayerTick drains, so silences, rings and focus only advance while the relevant player ticks.
 */
package net.mcreator.vampire.eventhandlers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.mcreator.vampire.network.GrimoirePacket;
import net.mcreator.vampire.network.VampireModVariables;
import net.mcreator.vampire.procedures.NaturesRejectSystem;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "vampire")
public class SpellChatSystem {

    /**
     * Tag key under which a wand stack stores its bound spell key. Because the key is written into
     * the item's own tag, the binding travels with that wand stack, unlike grimoire bindings,
     * which live in the boundSpell map.
     */
    private static final String WAND_NBT_KEY = "BoundSpell";

    /**
     * Returns the stored spell key, or null when the stack has no tag, the tag lacks the key, or
     * the stored value is an empty string, so callers only need a null test to mean unbound.
     */
    private static String getWandBoundSpell(ItemStack wand) {
        CompoundTag tag = wand.m_41783_();
        if (tag != null && tag.m_128441_(WAND_NBT_KEY)) {
            String s = tag.m_128461_(WAND_NBT_KEY);
            return s.isEmpty() ? null : s;
        }
        return null;
    }

    /**
     * Writes the spell key under WAND_NBT_KEY, replacing any previous binding. It is called only
     * from the crouch-hold step in onPlayerTick, with the player's last-cast key.
     */
    private static void setWandBoundSpell(ItemStack wand, String spellKey) {
        wand.m_41784_().m_128359_(WAND_NBT_KEY, spellKey);
    }

    /**
     * A stack with no tag is left alone, since it cannot hold a binding.
     */
    private static void clearWandBoundSpell(ItemStack wand) {
        CompoundTag tag = wand.m_41783_();
        if (tag != null) tag.m_128473_(WAND_NBT_KEY);
    }

    /**
     * Identifies a wand by its registry id string, so any stack of the vampire:wand item counts
     * regardless of its tag. Empty stacks are rejected first, and an item with no registry key
     * gives a null id and false.
     */
    private static boolean isWand(ItemStack stack) {
        if (stack.m_41619_()) return false;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return id != null && id.toString().equals("vampire:wand");
    }

    /**
     * Same registry-id test as isWand, but for vampire:grimoire.
     */
    private static boolean isGrimoire(ItemStack stack) {
        if (stack.m_41619_()) return false;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return id != null && id.toString().equals("vampire:grimoire");
    }

    /**
     * Per-player flag that toggleFocus sets to true when focus starts and false when it ends.
     * setChargeState is public, so other code can flip it too; a missing entry reads as false.
     */
    private static final Map<UUID, Boolean> chargeState = new HashMap<>();

    public static void setChargeState(UUID uuid, boolean charging) {
        chargeState.put(uuid, charging);
    }

    private static boolean isCharging(UUID uuid) {
        return chargeState.getOrDefault(uuid, false);
    }

    /**
     * Length of an ordinary silence in game ticks. At 20 ticks per second this is the 20 seconds
     * named in the victim's message.
     */
    private static final long SILENCE_DURATION_TICKS = 400L;

    /**
     * Game time at which each silenced player's silence ends. The presence of an entry is what
     * stops regeneration in onPlayerTick. isSilenced instead compares the time, because an entry
     * lingers until that player's next END tick removes it.
     */
    private static final Map<UUID, Long> silencedUntilTick = new HashMap<>();

    /**
     * Magic each silenced player held when first silenced; onPlayerTick puts it back when the
     * silence expires. It is filled with putIfAbsent, so a second silence during the first keeps
     * the original amount rather than the zero left by the first drain.
     */
    private static final Map<UUID, Double> silenceSavedMagic = new HashMap<>();

    /**
     * Time-based test used by chat casting, the sepulchre phrase and consumeMagic. With expiry
     * 1400 the player is silenced at game time 1399 and free at 1400, even if the map entry has
     * not yet been cleared.
     */
    static boolean isSilenced(ServerPlayer player) {
        Long expiry = silencedUntilTick.get(player.m_20148_());
        if (expiry == null) return false;
        return player.m_284548_().m_46467_() < expiry;
    }

    /**
     * One active fire barrier: a centre point and a radius on the horizontal plane, the game time
     * at which it ends, and the id of the entity it was centred on, or null when it surrounds the
     * caster.
     */
    private static class FireRingEntry {

        final Vec3 center;

        final double radius;

        final long expiryTick;

        final UUID targetUUID;

        FireRingEntry(Vec3 center, double radius, long expiryTick, UUID targetUUID) {
            this.center = center;
            this.radius = radius;
            this.expiryTick = expiryTick;
            this.targetUUID = targetUUID;
        }
    }

    /**
     * Holds at most one ring per caster, keyed by the caster's UUID. Casting Phasmatos Incendia
     * again replaces the previous ring.
     */
    private static final Map<UUID, FireRingEntry> activeFireRings = new HashMap<>();

    private static int fireRingParticleTick = 0;

    /**
     * Number of points around the circle where particles spawn; 36 gives one point every 10
     * degrees.
     */
    private static final int FIRE_RING_SEGMENTS = 36;

    /**
     * Ring lifetime in ticks; 300 ticks is the 15 seconds stated in the cast message.
     */
    private static final long FIRE_RING_DURATION_TICKS = 300L;

    private static final double FIRE_RING_RADIUS = 4.0;

    /**
     * Band, in blocks on either side of the radius, inside which tickFireRings moves entities.
     * With radius 4 it covers horizontal distances from 3.1 to 4.9 blocks from the centre, so
     * entities at 3.0 or 5.0 are untouched.
     */
    private static final double FIRE_RING_PUSH_MARGIN = 0.9;

    /**
     * Game time at which each player switched focus on. An entry's presence is what counts as
     * focus being active for combo size, regeneration rate and the weakness tiers.
     */
    private static final Map<UUID, Long> focusActiveTick = new HashMap<>();

    /**
     * Per-tick regeneration while focused. It is used instead of the witch-level rate, before the
     * doppleganger or twin multiplier.
     */
    private static final double FOCUS_REGEN = 0.4;

    // {seconds of focus, weakness amplifier}
    private static final int[][] FOCUS_WEAKNESS_TIERS = { { 5, 0 }, { 15, 1 }, { 30, 2 }, { 60, 3 } };

    /**
     * Index into FOCUS_WEAKNESS_TIERS of the last tier announced to each player. It starts at -1
     * so the first tier reached produces a message, and later messages fire only when the tier
     * rises.
     */
    private static final Map<UUID, Integer> focusLastWarnIndex = new HashMap<>();

    /**
     * Game time of the last weakness application during focus, so weakness is reapplied at most
     * every 20 ticks. Each application lasts 40 ticks, so the effect does not lapse between
     * renewals.
     */
    private static final Map<UUID, Long> focusLastWeakTick = new HashMap<>();

    /**
     * Last spell key each player cast successfully. The crouch-hold step binds this key to a
     * grimoire or wand, so a player who has cast nothing since the server started cannot bind.
     */
    private static final Map<UUID, String> lastCastSpell = new HashMap<>();

    private static void setLastCast(UUID uuid, String spell) {
        lastCastSpell.put(uuid, spell);
    }

    private static String getLastCast(UUID uuid) {
        return lastCastSpell.getOrDefault(uuid, null);
    }

    /**
     * Lets other code record a cast here, which makes that key available to the crouch-hold
     * binding.
     */
    public static void setLastCastPublic(ServerPlayer p, String spell) {
        setLastCast(p.m_20148_(), spell);
    }

    public static String getLastCastPublic(ServerPlayer p) {
        return getLastCast(p.m_20148_());
    }

    /**
     * Grimoire binding per player. Unlike wand bindings it is held only in this in-memory map, so
     * it belongs to the player rather than to any one grimoire and is gone when the server process
     * ends.
     */
    private static final Map<UUID, String> boundSpell = new HashMap<>();

    private static void setBoundSpell(UUID uuid, String spell) {
        boundSpell.put(uuid, spell);
    }

    private static String getBoundSpell(UUID uuid) {
        return boundSpell.getOrDefault(uuid, null);
    }

    private static void clearBoundSpell(UUID uuid) {
        boundSpell.remove(uuid);
    }

    public static String getBoundSpellPublic(ServerPlayer p) {
        return getBoundSpell(p.m_20148_());
    }

    /**
     * Game time at which the player began crouching with a grimoire or wand in the main hand. The
     * entry is removed as soon as either condition stops, which restarts the five-second count.
     */
    private static final Map<UUID, Long> crouchStartTick = new HashMap<>();

    /**
     * Whether the bind or unbind step has already run during the current crouch, so holding past
     * 100 ticks does not toggle the binding back and forth every tick.
     */
    private static final Map<UUID, Boolean> crouchActionFired = new HashMap<>();

    /**
     * Per-player map from spell key to the wall-clock millisecond time of its last accepted use.
     */
    private static final Map<UUID, Map<String, Long>> cooldowns = new HashMap<>();

    /**
     * Returns true, with no message, while the spell is still cooling down; otherwise it stamps
     * the current time and returns false. Elapsed time is truncated to whole seconds: with 5
     * seconds, 4999 ms gives 4 and still blocks, while 5000 ms gives 5 and passes. The stamp is
     * written before magic is checked, so a cast refused for lack of magic still starts its
     * cooldown. Cooldowns follow real time rather than game ticks, so server lag does not lengthen
     * them.
     */
    private static boolean onCooldown(ServerPlayer player, String spell, int seconds) {
        cooldowns.putIfAbsent(player.m_20148_(), new HashMap<>());
        Map<String, Long> map = cooldowns.get(player.m_20148_());
        long now = System.currentTimeMillis();
        if (map.containsKey(spell) && (now - map.get(spell)) / 1000 < seconds) {
            return true;
        }
        map.put(spell, now);
        return false;
    }

    /**
     * Maps a spell key to the name shown in combo announcements and binding messages. The §
     * sequences are Minecraft formatting codes, and an unknown key is returned unchanged.
     */
    static String spellDisplayName(String key) {
        return switch (key) {
            case "freeze" ->
                "Glacies (Freeze)";
            case "pain" ->
                "Phasmatos Tribum (Pain)";
            case "ignite" ->
                "Incendia (Fire)";
            case "sleep" ->
                "Phasmatos Somnum (Sleep)";
            case "silence" ->
                "Silence";
            case "push" ->
                "Phasmatos Motus (Push)";
            case "pull" ->
                "Phasmatos Pullum (Pull)";
            case "shockwave" ->
                "Phasmatos Aeris (Shockwave)";
            case "shield" ->
                "Phasmatos Manet (Shield)";
            case "bind" ->
                "Phasmatos Exspiravit (Bind)";
            case "root" ->
                "Root";
            case "corrupt" ->
                "Ad Tenebris (Corrupt)";
            case "drain" ->
                "Ad Sanguinem (Drain)";
            case "blast" ->
                "Ad Mortem (Blast)";
            case "heal" ->
                "Heal";
            case "repel" ->
                "Repel";
            case "weaken" ->
                "Weaken";
            case "blind" ->
                "Blind";
            case "slow" ->
                "Slow";
            case "focus" ->
                "Focus";
            case "blink" ->
                "Transire (Blink)";
            case "siphon" ->
                "Siphon (Drain Magic)";
            case "disperse" ->
                "Disperse (Expel Excess)";
            case "misc_aperire" ->
                "Aperire (Open Door)";
            case "misc_claudere" ->
                "Claudere (Close Door)";
            case "misc_sera" ->
                "Sera (Lock Door)";
            case "misc_sera_liberum" ->
                "Sera Liberum (Unlock Door)";
            case "misc_accendere" ->
                "Accendere (Light Candle)";
            case "misc_extinguere" ->
                "Extinguere (Extinguish)";
            case "misc_lux" ->
                "Lux (Summon Light)";
            case "misc_tenebrae" ->
                "Tenebrae (Snuff Lights)";
            case "misc_ignis_vivus" ->
                "Ignis Vivus (Living Fire)";
            case "misc_phasmatos_lux" ->
                "Phasmatos Lux (Light Storm)";
            case "misc_pluvia" ->
                "Pluvia (Call Rain)";
            case "misc_sol" ->
                "Sol (Clear Weather)";
            case "misc_folia" ->
                "Folia (Rustle Nature)";
            case "misc_terra_mota" ->
                "Terra Mota (Tremor)";
            case "misc_ventus" ->
                "Ventus (Wind Gust)";
            case "misc_movere" ->
                "Movere (Shove)";
            case "misc_frangere" ->
                "Frangere (Shatter Glass)";
            case "misc_frigus_terra" ->
                "Frigus Terra (Freeze Water)";
            case "misc_aqua_viva" ->
                "Aqua Viva (Melt Ice)";
            case "misc_crescere" ->
                "Crescere (Grow Crops)";
            case "misc_putrescere" ->
                "Putrescere (Wither Plants)";
            case "misc_velum" ->
                "Velum (Invisibility)";
            case "misc_revelatio" ->
                "Revelatio (Reveal Hidden)";
            case "misc_imago" ->
                "Imago (Decoy)";
            case "misc_obscura" ->
                "Obscura (Darkness)";
            case "misc_fragor" ->
                "Fragor (Loud Bang)";
            case "misc_silentium_loci" ->
                "Silentium Loci (Silence Area)";
            case "misc_echo" ->
                "Echo";
            case "misc_sensum" ->
                "Sensum (Sense Nearby)";
            case "misc_oculus" ->
                "Oculus (Night Vision)";
            case "misc_locatio" ->
                "Locatio (Locate Player)";
            case "misc_vulnera" ->
                "Vulnera (Sense Wounds)";
            case "misc_signum" ->
                "Signum (Ward)";
            case "misc_signum_remove" ->
                "Signum Remove (Remove Ward)";
            case "misc_circle" ->
                "Circle (Salt Circle)";
            case "misc_circle_remove" ->
                "Circle Remove (Dispel Circle)";
            case "misc_phasmatos_vita" ->
                "Phasmatos Vita (Stabilise)";
            case "misc_somnus" ->
                "Somnus (Meditate)";
            case "misc_expergiscere" ->
                "Expergiscere (Wake)";
            case "misc_memoria" ->
                "Memoria (Remember Spell)";
            case "misc_sanguis_calor" ->
                "Sanguis Calor (Warm Blood)";
            case "misc_lecutio" ->
                "Lecutio (Lightning Beam)";
            case "misc_nexus" ->
                "Nexus (Life Link)";
            case "misc_nexus_remove" ->
                "Nexus Remove (Sever Link)";
            case "phasmatos_freeze" ->
                "§lPhasmatos Glacies §r(Blizzard)";
            case "phasmatos_pain" ->
                "§lPhasmatos Tribum §r(Mass Agony)";
            case "phasmatos_ignite" ->
                "§lPhasmatos Incendia §r(Fire Ring)";
            case "phasmatos_sleep" ->
                "§lPhasmatos Somnum §r(Deep Slumber)";
            case "phasmatos_silence" ->
                "§lPhasmatos Silence §r(Grand Silence)";
            case "phasmatos_push" ->
                "§lPhasmatos Motus §r(Mass Push)";
            case "phasmatos_pull" ->
                "§lPhasmatos Pullum §r(Gravity Well)";
            case "phasmatos_shockwave" ->
                "§lPhasmatos Aeris §r(Tempest)";
            case "phasmatos_shield" ->
                "§lPhasmatos Manet §r(Iron Ward)";
            case "phasmatos_bind" ->
                "§lPhasmatos Exspiravit §r(Mass Bind)";
            case "phasmatos_corrupt" ->
                "§lPhasmatos Tenebris §r(Plague)";
            case "phasmatos_drain" ->
                "§lPhasmatos Sanguinem §r(Life Siphon)";
            case "phasmatos_blast" ->
                "§lPhasmatos Mortem §r(Death Nova)";
            case "phasmatos_heal" ->
                "§lPhasmatos Heal §r(Mending Aura)";
            case "phasmatos_blink" ->
                "§lPhasmatos Transire §r(Far Blink)";
            case "phasmatos_root" ->
                "§lPhasmatos Root §r(Vine Prison)";
            case "phasmatos_weaken" ->
                "§lPhasmatos Weaken §r(Sap Strength)";
            case "phasmatos_slow" ->
                "§lPhasmatos Slow §r(Time Crawl)";
            case "phasmatos_blind" ->
                "§lPhasmatos Blind §r(Mind Sever)";
            case "misc_extrahere_sagitta" ->
                "Extrahere Sagitta (Arrow Rip)";
            case "misc_saturare" ->
                "Saturare (Fill Hunger)";
            case "misc_satietas" ->
                "Satietas (Feast — Fill Nearby)";
            case "misc_purgatio" ->
                "Purgatio (Cleanse Effects)";
            case "misc_calor_vitae" ->
                "Calor Vitae (Vital Warmth)";
            case "misc_fulmen_saltus" ->
                "Fulmen Saltus (Magical Leap)";
            case "misc_tempus_lentum" ->
                "Tempus Lentum (Slow Time)";
            default ->
                key;
        };
    }

    /**
     * Maps incantation text to a spell key; several phrases can lead to one key. The keys are the
     * same strings that dispatchSpell and spellDisplayName switch on. All phrases are lower case
     * because onChat lower-cases the message before parsing.
     */
    private static final java.util.Map<String, String> SPELL_ALIASES;

    // Aliases ordered longest first so multi-word incantations win over their prefixes
    private static final java.util.List<String> SORTED_ALIASES;

    static {
        // Built in a local map and then wrapped read-only, so nothing can change the aliases after
        // class initialisation.
        java.util.Map<String, String> m = new java.util.LinkedHashMap<>();
        m.put("phasmatos glacies", "phasmatos_freeze");
        m.put("phasmatos freeze", "phasmatos_freeze");
        m.put("phasmatos tribum", "phasmatos_pain");
        m.put("phasmatos dolor", "phasmatos_pain");
        m.put("phasmatos agony", "phasmatos_pain");
        m.put("phasmatos incendia", "phasmatos_ignite");
        m.put("phasmatos fire", "phasmatos_ignite");
        m.put("phasmatos ignis", "phasmatos_ignite");
        m.put("phasmatos somnum", "phasmatos_sleep");
        m.put("phasmatos sleep", "phasmatos_sleep");
        m.put("phasmatos silence", "phasmatos_silence");
        m.put("phasmatos motus", "phasmatos_push");
        m.put("phasmatos push", "phasmatos_push");
        m.put("phasmatos pullum", "phasmatos_pull");
        m.put("phasmatos pull", "phasmatos_pull");
        m.put("phasmatos aeris", "phasmatos_shockwave");
        m.put("phasmatos shockwave", "phasmatos_shockwave");
        m.put("phasmatos manet", "phasmatos_shield");
        m.put("phasmatos shield", "phasmatos_shield");
        m.put("phasmatos exspiravit", "phasmatos_bind");
        m.put("phasmatos bind", "phasmatos_bind");
        m.put("phasmatos root", "phasmatos_root");
        m.put("phasmatos tenebris", "phasmatos_corrupt");
        m.put("phasmatos corrupt", "phasmatos_corrupt");
        m.put("phasmatos sanguinem", "phasmatos_drain");
        m.put("phasmatos drain", "phasmatos_drain");
        m.put("phasmatos mortem", "phasmatos_blast");
        m.put("phasmatos blast", "phasmatos_blast");
        m.put("phasmatos heal", "phasmatos_heal");
        m.put("phasmatos transire", "phasmatos_blink");
        m.put("phasmatos blink", "phasmatos_blink");
        m.put("phasmatos weaken", "phasmatos_weaken");
        m.put("phasmatos slow", "phasmatos_slow");
        m.put("phasmatos blind", "phasmatos_blind");
        // Two-word ad phrases are listed whole. For example, ad mortem parses as one blast instead
        // of failing on the word ad, which has no alias of its own.
        m.put("ad dolorem", "pain");
        m.put("ad ignis", "ignite");
        m.put("ad somnum", "sleep");
        m.put("ad tenebris", "corrupt");
        m.put("ad sanguinem", "drain");
        m.put("ad mortem", "blast");
        m.put("glacies", "freeze");
        m.put("freeze", "freeze");
        m.put("tribum", "pain");
        m.put("pain", "pain");
        m.put("dolorem", "pain");
        m.put("agony", "pain");
        m.put("incendia", "ignite");
        m.put("fire2", "ignite");
        m.put("ignis", "ignite");
        m.put("ignite", "ignite");
        m.put("somnum", "sleep");
        m.put("sleep", "sleep");
        m.put("adsomnum", "sleep");
        m.put("sleep2", "sleep");
        m.put("silence", "silence");
        m.put("motus", "push");
        m.put("push", "push");
        m.put("pullum", "pull");
        m.put("pull", "pull");
        m.put("aeris", "shockwave");
        m.put("shockwave", "shockwave");
        m.put("manet", "shield");
        m.put("shield", "shield");
        m.put("exspiravit", "bind");
        m.put("bind", "bind");
        m.put("root", "root");
        m.put("tenebris", "corrupt");
        m.put("corrupt", "corrupt");
        m.put("sanguinem", "drain");
        m.put("drain", "drain");
        m.put("mortem", "blast");
        m.put("killspell", "blast");
        m.put("heal", "heal");
        m.put("repel", "repel");
        m.put("weaken", "weaken");
        m.put("blind", "blind");
        m.put("slow", "slow");
        m.put("focus", "focus");
        m.put("transire", "blink");
        m.put("blink", "blink");
        m.put("extrahere sagitta", "misc_extrahere_sagitta");
        m.put("arrow rip", "misc_extrahere_sagitta");
        m.put("rip arrows", "misc_extrahere_sagitta");
        m.put("aperire", "misc_aperire");
        m.put("open door", "misc_aperire");
        m.put("claudere", "misc_claudere");
        m.put("close door", "misc_claudere");
        m.put("sera liberum", "misc_sera_liberum");
        m.put("unlock door", "misc_sera_liberum");
        m.put("sera", "misc_sera");
        m.put("lock door", "misc_sera");
        m.put("accendere", "misc_accendere");
        m.put("light candle", "misc_accendere");
        m.put("extinguere", "misc_extinguere");
        m.put("extinguish", "misc_extinguere");
        m.put("lux", "misc_lux");
        m.put("summon light", "misc_lux");
        m.put("tenebrae", "misc_tenebrae");
        m.put("snuff lights", "misc_tenebrae");
        m.put("ignis vivus", "misc_ignis_vivus");
        m.put("set fire", "misc_ignis_vivus");
        m.put("phasmatos lux", "misc_phasmatos_lux");
        m.put("light storm", "misc_phasmatos_lux");
        m.put("pluvia", "misc_pluvia");
        m.put("call rain", "misc_pluvia");
        m.put("sol", "misc_sol");
        m.put("clear weather", "misc_sol");
        m.put("folia", "misc_folia");
        m.put("terra mota", "misc_terra_mota");
        m.put("tremor", "misc_terra_mota");
        m.put("ventus", "misc_ventus");
        m.put("wind", "misc_ventus");
        m.put("movere", "misc_movere");
        m.put("frangere", "misc_frangere");
        m.put("shatter", "misc_frangere");
        m.put("frigus terra", "misc_frigus_terra");
        m.put("freeze water", "misc_frigus_terra");
        m.put("aqua viva", "misc_aqua_viva");
        m.put("melt ice", "misc_aqua_viva");
        m.put("crescere", "misc_crescere");
        m.put("grow", "misc_crescere");
        m.put("putrescere", "misc_putrescere");
        m.put("wither crops", "misc_putrescere");
        m.put("velum", "misc_velum");
        m.put("invisibility", "misc_velum");
        m.put("revelatio", "misc_revelatio");
        m.put("reveal", "misc_revelatio");
        m.put("imago", "misc_imago");
        m.put("decoy", "misc_imago");
        m.put("obscura", "misc_obscura");
        m.put("fragor", "misc_fragor");
        m.put("bang", "misc_fragor");
        m.put("silentium loci", "misc_silentium_loci");
        m.put("silence area", "misc_silentium_loci");
        m.put("echo", "misc_echo");
        m.put("sensum", "misc_sensum");
        m.put("sense", "misc_sensum");
        m.put("oculus", "misc_oculus");
        m.put("night vision", "misc_oculus");
        m.put("locatio", "misc_locatio");
        m.put("locate", "misc_locatio");
        m.put("vulnera", "misc_vulnera");
        m.put("sense wounds", "misc_vulnera");
        m.put("signum remove", "misc_signum_remove");
        m.put("remove ward", "misc_signum_remove");
        m.put("signum", "misc_signum");
        m.put("ward", "misc_signum");
        m.put("circle remove", "misc_circle_remove");
        m.put("remove circle", "misc_circle_remove");
        m.put("salt circle", "misc_circle");
        m.put("circle", "misc_circle");
        m.put("phasmatos vita", "misc_phasmatos_vita");
        m.put("stabilise", "misc_phasmatos_vita");
        m.put("stabilize", "misc_phasmatos_vita");
        m.put("expergiscere", "misc_expergiscere");
        m.put("wake", "misc_expergiscere");
        m.put("somnus", "misc_somnus");
        m.put("meditate", "misc_somnus");
        m.put("memoria", "misc_memoria");
        m.put("remember spell", "misc_memoria");
        m.put("sanguis calor", "misc_sanguis_calor");
        m.put("warm blood", "misc_sanguis_calor");
        m.put("lecutio", "misc_lecutio");
        m.put("lightning bolt", "misc_lecutio");
        m.put("lightning", "misc_lecutio");
        // nexus remove is longer than nexus, so it is tried first and severs the link. Without it
        // the text would parse as nexus followed by the unknown word remove, and the whole message
        // would fail.
        m.put("nexus remove", "misc_nexus_remove");
        m.put("unlink", "misc_nexus_remove");
        m.put("nexus", "misc_nexus");
        m.put("link", "misc_nexus");
        m.put("siphon", "siphon");
        m.put("disperse", "disperse");
        m.put("saturare", "misc_saturare");
        m.put("fill hunger", "misc_saturare");
        m.put("feed", "misc_saturare");
        m.put("satietas", "misc_satietas");
        m.put("feast", "misc_satietas");
        // The length sort makes feed all call satietas, while feed on its own calls saturare.
        m.put("feed all", "misc_satietas");
        m.put("purgatio", "misc_purgatio");
        m.put("cleanse", "misc_purgatio");
        m.put("purge", "misc_purgatio");
        m.put("calor vitae", "misc_calor_vitae");
        m.put("vital warmth", "misc_calor_vitae");
        m.put("self heal", "misc_calor_vitae");
        m.put("fulmen saltus", "misc_fulmen_saltus");
        m.put("leap", "misc_fulmen_saltus");
        m.put("vault", "misc_fulmen_saltus");
        m.put("tempus lentum", "misc_tempus_lentum");
        m.put("slow time", "misc_tempus_lentum");
        m.put("time slow", "misc_tempus_lentum");
        SPELL_ALIASES = java.util.Collections.unmodifiableMap(m);
        SORTED_ALIASES = new java.util.ArrayList<>(SPELL_ALIASES.keySet());
        // Sorting by descending length makes the parser try the longest phrase that could fit.
        // Without the sort, sera would match the start of sera liberum, because the character
        // after it is a space. The rest, liberum, would then fail, so the message would not cast
        // at all.
        SORTED_ALIASES.sort((a, b) -> Integer.compare(b.length(), a.length()));
    }

    // Splits a chat message into spell keys; any unrecognised word yields an empty list
    private static java.util.List<String> parseSpells(String msg) {
        // Greedy left-to-right scan. Each step drops leading spaces, takes the first alias in
        // longest-first order that prefixes the rest and ends at a space or at the end, and cuts
        // it off. Trace for glacies motus: glacies matches at a space and leaves " motus", which
        // is stripped and matches motus, giving [freeze, push]. glacies! fails because ! is not a
        // boundary.
        java.util.List<String> keys = new java.util.ArrayList<>();
        String remaining = msg;
        while (!remaining.isEmpty()) {
            remaining = remaining.stripLeading();
            if (remaining.isEmpty()) break;
            boolean matched = false;
            for (String alias : SORTED_ALIASES) {
                if (!remaining.startsWith(alias)) continue;
                int al = alias.length();
                // The boundary test stops an alias from matching the start of a longer word. pain
                // does not match painting, because the character after it is t rather than a
                // space.
                if (al == remaining.length() || remaining.charAt(al) == ' ') {
                    keys.add(SPELL_ALIASES.get(alias));
                    remaining = remaining.substring(al);
                    matched = true;
                    break;
                }
            }
            // One unknown word discards everything already parsed, so an ordinary sentence that
            // starts with a spell word stays normal chat.
            if (!matched) return new java.util.ArrayList<>();
        }
        return keys;
    }

    @SubscribeEvent
    public static void onChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        // Lower-casing makes incantations case-insensitive, and trim removes outer spaces, so both
        // the sepulchre phrase and the aliases are compared against a normalised message.
        String msg = event.getRawText().toLowerCase().trim();
        if (msg.isEmpty()) return;
        // The tomb phrase is handled before alias parsing. It always consumes the chat message,
        // even when the speaker is not a witch or the attempt fails.
        if (msg.equals("sepulchrum apertum")) {
            event.setCanceled(true);
            if (!isWitch(player)) {
                player.m_213846_(Component.m_237113_("§4You have no witch lineage. These words carry no power. ✧"));
                return;
            }
            if (isSilenced(player)) {
                player.m_213846_(Component.m_237113_("§c\ud83d\udd07 You have been silenced — you cannot speak the incantation! ✧"));
                return;
            }
            VampireModVariables.PlayerVariables vars = player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
            // Without the player-variables capability the attempt ends with no message, but the
            // chat line is still cancelled.
            if (vars == null) return;
            // Need and cost are both 300, so the check guarantees the deduction below cannot leave
            // the bar negative. With 450 magic an opened tomb leaves 150. With 299 the attempt is
            // refused before any tomb is looked for.
            final double REQUIRED_MAGIC = 300.0;
            final double MAGIC_COST = 300.0;
            if (vars.magic_bar < REQUIRED_MAGIC) {
                player.m_213846_(Component.m_237113_("§cYour magic is insufficient for the sepulchre... §8(" + (int) vars.magic_bar + "/" + (int) REQUIRED_MAGIC + " required) ✧"));
                return;
            }
            // Magic is charged only when TombChatHandler.openNearbyTombs returns true; a failed
            // search costs nothing.
            boolean opened = TombChatHandler.openNearbyTombs(player);
            if (opened) {
                vars.magic_bar -= MAGIC_COST;
                vars.syncPlayerVariables(player);
                ServerLevel level = player.m_284548_();
                Vec3 pos = player.m_20182_();
                level.m_8767_(ParticleTypes.f_123745_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 30, 0.8, 0.5, 0.8, 0.04);
                level.m_8767_(ParticleTypes.f_123762_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 20, 0.5, 0.3, 0.5, 0.02);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11862_, SoundSource.PLAYERS, 1.0F, 0.4F);
                player.m_213846_(Component.m_237113_("§8The sepulchre groans open at your word... §d(-" + (int) MAGIC_COST + " magic) ✧"));
                player.m_213846_(Component.m_237113_("§dRemaining: §5" + (int) vars.magic_bar + " ✧"));
            } else {
                player.m_213846_(Component.m_237113_("§7No sealed tomb is near enough to answer your call. ✧"));
            }
            return;
        }
        // Only messages that parse entirely as spells go further. Anything else returns without
        // cancelling, so it appears in chat as usual.
        List<String> spellKeys = parseSpells(msg);
        if (spellKeys.isEmpty()) return;
        // From here on every path cancels the message, so a spell phrase is never broadcast,
        // whether it is cast or refused.
        if (!isWitch(player)) {
            event.setCanceled(true);
            player.m_213846_(Component.m_237113_("§4You have no witch lineage. Your words carry no power. ✧"));
            return;
        }
        int witchLevel = getWitchLevel(player);
        if (isSilenced(player)) {
            event.setCanceled(true);
            player.m_213846_(Component.m_237113_("§c\ud83d\udd07 You have been silenced — you cannot cast spells! ✧"));
            return;
        }
        boolean focusActive = focusActiveTick.containsKey(player.m_20148_());
        // Witch level 3 or active focus allows three spells in one message; otherwise the limit is
        // two. A level-2 witch without focus who says glacies motus incendia is refused entirely,
        // and nothing is cast.
        int maxCombo = (witchLevel >= 3 || focusActive) ? 3 : 2;
        if (spellKeys.size() > maxCombo) {
            event.setCanceled(true);
            String limit = witchLevel >= 3 ? "§cYou can combine at most §43§c spells. ✧" : "§cToo many spells at once — combine at most §42§c. §8(Reach witch level 3 or cast 'focus' to triple-cast.) ✧";
            player.m_213846_(Component.m_237113_(limit));
            return;
        }
        // Keys are dispatched in order, and the local casts each make their own cooldown and magic
        // checks. So in a combo an earlier spell can succeed while a later one is rejected for
        // cooldown or lack of magic.
        event.setCanceled(true);
        if (spellKeys.size() == 2) {
            player.m_213846_(Component.m_237113_("§d✦ Combo: §5" + spellDisplayName(spellKeys.get(0)) + " §d+ §5" + spellDisplayName(spellKeys.get(1)) + " §d✦"));
        } else if (spellKeys.size() == 3) {
            player.m_213846_(Component.m_237113_("§d✦ Triple Combo: §5" + spellDisplayName(spellKeys.get(0)) + " §d+ §5" + spellDisplayName(spellKeys.get(1)) + " §d+ §5" + spellDisplayName(spellKeys.get(2)) + " §d✦"));
        }
        for (String key : spellKeys) {
            dispatchSpell(player, key);
        }
    }

    /**
     * Routes a spell key to its handler. It is used by chat casting and by grimoire and wand
     * clicks; the clicks skip onChat's witch, silence and combo checks and rely on checks further
     * down, such as those in consumeMagic. Keys with no case here go to
     * MiscSpellSystem.tryDispatch. That includes every misc_ key except misc_nexus and
     * misc_nexus_remove.
     */
    static void dispatchSpell(ServerPlayer player, String key) {
        switch(key) {
            case "freeze" ->
                castFreeze(player);
            case "pain" ->
                castPain(player);
            case "ignite" ->
                castIgnite(player);
            case "sleep" ->
                castSleep(player);
            case "silence" ->
                castSilence(player);
            case "push" ->
                castPush(player);
            case "pull" ->
                castPull(player);
            case "shockwave" ->
                castShockwave(player);
            case "shield" ->
                castShield(player);
            case "bind" ->
                castBind(player);
            case "root" ->
                castRoot(player);
            case "corrupt" ->
                castCorrupt(player);
            case "drain" ->
                castDrain(player);
            case "blast" ->
                castBlast(player);
            case "heal" ->
                castHeal(player);
            case "repel" ->
                castRepel(player);
            case "weaken" ->
                castWeaken(player);
            case "blind" ->
                castBlind(player);
            case "slow" ->
                castSlow(player);
            case "focus" ->
                toggleFocus(player);
            case "blink" ->
                castBlink(player);
            case "phasmatos_freeze" ->
                castPhasmatosFreeze(player);
            case "phasmatos_pain" ->
                castPhasmatosPain(player);
            case "phasmatos_ignite" ->
                castPhasmatosIgnite(player);
            case "phasmatos_sleep" ->
                castPhasmatosSleep(player);
            case "phasmatos_silence" ->
                castPhasmatosSilence(player);
            case "phasmatos_push" ->
                castPhasmatosPush(player);
            case "phasmatos_pull" ->
                castPhasmatosPull(player);
            case "phasmatos_shockwave" ->
                castPhasmatosShockwave(player);
            case "phasmatos_shield" ->
                castPhasmatosShield(player);
            case "phasmatos_bind" ->
                castPhasmatosBind(player);
            case "phasmatos_root" ->
                castPhasmatosRoot(player);
            case "phasmatos_corrupt" ->
                castPhasmatosCorrupt(player);
            case "phasmatos_drain" ->
                castPhasmatosDrain(player);
            case "phasmatos_blast" ->
                castPhasmatosBlast(player);
            case "phasmatos_heal" ->
                castPhasmatosHeal(player);
            case "phasmatos_blink" ->
                castPhasmatosBlink(player);
            case "phasmatos_weaken" ->
                castPhasmatosWeaken(player);
            case "phasmatos_slow" ->
                castPhasmatosSlow(player);
            case "phasmatos_blind" ->
                castPhasmatosBlind(player);
            case "siphon" ->
                player.m_213846_(Component.m_237113_("§7Hold the §e` §7key to siphon magic from targets. ✧"));
            case "disperse" ->
                SiphonerSystem.castDisperse(player);
            case "misc_nexus" ->
                NexusSystem.castNexus(player);
            case "misc_nexus_remove" ->
                NexusSystem.severNexus(player, true);
            case "misc_lecutio" ->
                MiscSpellSystem.tryDispatch(player, "misc_lecutio");
            default ->
                MiscSpellSystem.tryDispatch(player, key);
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(net.minecraftforge.event.entity.living.LivingHurtEvent event) {
        net.mcreator.vampire.eventhandlers.NexusSystem.onDamage(event);
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (player.m_6144_()) return;
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_()) return;
        if (isGrimoire(stack)) {
            event.setCanceled(true);
            // A grimoire with a player binding casts it directly; without one, the click opens the
            // spellbook screen. The binding is looked up by player, so any grimoire this player
            // holds casts the same spell.
            String bound = getBoundSpell(player.m_20148_());
            if (bound != null) {
                dispatchSpell(player, bound);
            } else {
                openGrimoireGui(player);
            }
            return;
        }
        if (isWand(stack)) {
            event.setCanceled(true);
            // The wand binding is read from this stack's tag, so two wands held by one player can
            // carry different spells.
            String bound = getWandBoundSpell(stack);
            if (bound != null) {
                dispatchSpell(player, bound);
            } else {
                player.m_213846_(Component.m_237113_("§8[Wand] §7No spell is bound. Cast a spell, then §eShift+hold 5s §7with this wand to bind it."));
            }
        }
    }

    @SubscribeEvent
    public static void onShiftRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!player.m_6144_()) return;
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_()) return;
        if (isGrimoire(stack)) {
            event.setCanceled(true);
            openGrimoireGui(player);
        }
    }

    private static void openGrimoireGui(ServerPlayer player) {
        // The screen contents are decided by GrimoirePacket; this method only sends it.
        net.mcreator.vampire.network.GrimoirePacket.sendTo(player);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (!(event.player instanceof ServerPlayer player)) return;
        if (event.phase != TickEvent.Phase.END) return;
        UUID id = player.m_20148_();
        long now = player.m_284548_().m_46467_();
        NexusSystem.tick(player);
        Long silenceExpiry = silencedUntilTick.get(id);
        // Only the silenced player's own tick clears the entry, so the restore happens on their
        // first tick at or after the expiry time.
        if (silenceExpiry != null && now >= silenceExpiry) {
            silencedUntilTick.remove(id);
            Double savedMagic = silenceSavedMagic.remove(id);
            if (savedMagic != null) {
                VampireModVariables.PlayerVariables vars = player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
                if (vars != null) {
                    // Saved magic is capped at the current capacity, with 100 used when no
                    // capacity has been rolled yet. With 900 saved and a capacity of 750, the bar
                    // comes back as 750.
                    double cap = vars.magic_bar_max > 0 ? vars.magic_bar_max : 100.0;
                    vars.magic_bar = Math.min(savedMagic, cap);
                    vars.syncPlayerVariables(player);
                }
            }
            player.m_213846_(Component.m_237113_("§a\ud83d\udd0a The silence has lifted — your magic returns. ✧"));
        }
        tickFireRings(player, now);
        MiscSpellSystem.serverTick(player.m_284548_());
        VampireModVariables.PlayerVariables vars = player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars != null) {
            // A player who fails isWitch, such as a vampire without the natures_reject
            // advancement, has the bar forced to 0. The sync only runs when the value actually
            // changes.
            if (!isWitch(player)) {
                if (vars.magic_bar != 0) {
                    vars.magic_bar = 0;
                    vars.syncPlayerVariables(player);
                }
            } else {
                int witchLevel = getWitchLevel(player);
                // First time as a witch: roll the innate magic capacity
                if (vars.magic_bar_max <= 0) {
                    // Three uniform rolls between 20 and 2000 are averaged, which pulls most
                    // results toward the middle. For rolls 500, 800 and 1100 the average is 800. A
                    // doppleganger then gets 850, a twin 1625, and anyone else 800. Doppleganger
                    // is tested first, so a player who is both gets only the doppleganger bonus.
                    java.util.Random rng = new java.util.Random();
                    double r1 = 20 + rng.nextInt(1981);
                    double r2 = 20 + rng.nextInt(1981);
                    double r3 = 20 + rng.nextInt(1981);
                    double rolled = (r1 + r2 + r3) / 3.0;
                    double baseCap;
                    if (NaturesRejectSystem.isDoppleganger(player)) {
                        baseCap = rolled + 50.0;
                    } else if (NaturesRejectSystem.isTwin(player)) {
                        baseCap = (rolled * 2.0) + 25.0;
                    } else {
                        baseCap = rolled;
                    }
                    // The capacity is rolled only while magic_bar_max is 0 or below, and the bar
                    // starts full. So this block runs once per player unless something resets the
                    // capacity.
                    vars.magic_bar_max = Math.round(baseCap);
                    vars.magic_bar = vars.magic_bar_max;
                    vars.syncPlayerVariables(player);
                    int cap = (int) vars.magic_bar_max;
                    String feel;
                    // Bands for the chat description of the rolled capacity: 800 falls in 700–1099
                    // and reads common, and 1625 falls in 1500–1799 and reads gifted.
                    if (cap < 150) {
                        feel = "§8almost nothing — a flicker";
                    } else if (cap < 400) {
                        feel = "§7below average";
                    } else if (cap < 700) {
                        feel = "§7modest";
                    } else if (cap < 1100) {
                        feel = "§acommon";
                    } else if (cap < 1500) {
                        feel = "§bstrong";
                    } else if (cap < 1800) {
                        feel = "§dgifted";
                    } else {
                        feel = "§6§lexceptional";
                    }
                    String traitNote = "";
                    if (NaturesRejectSystem.isDoppleganger(player)) {
                        traitNote = " §8(§bDoppleganger +50§8)";
                    } else if (NaturesRejectSystem.isTwin(player)) {
                        traitNote = " §8(§dTwin ×2.0 +25§8)";
                    }
                    player.m_213846_(Component.m_237113_("§8Your innate magic: " + feel + " §8— §d" + cap + traitNote));
                }
                if (focusActiveTick.containsKey(id)) {
                    // Whole seconds of focus so far; 450 ticks give 22 seconds.
                    long ticksActive = now - focusActiveTick.get(id);
                    int secsActive = (int) (ticksActive / 20);
                    int lastIdx = focusLastWarnIndex.getOrDefault(id, -1);
                    long lastWeak = focusLastWeakTick.getOrDefault(id, 0L);
                    int currentTier = -1;
                    // Scans from the highest tier down and keeps the first threshold reached. At
                    // 22 seconds the 60 and 30 thresholds fail and 15 passes, so tier 1 with
                    // amplifier 1 applies. Below 5 seconds currentTier stays -1 and no weakness is
                    // applied.
                    for (int ti = FOCUS_WEAKNESS_TIERS.length - 1; ti >= 0; ti--) {
                        if (secsActive >= FOCUS_WEAKNESS_TIERS[ti][0]) {
                            currentTier = ti;
                            break;
                        }
                    }
                    // Weakness lasts 40 ticks and is renewed once at least 20 ticks have passed,
                    // so it stays on continuously while the tier holds. The lastWeak default of 0
                    // makes the first renewal immediate.
                    if (currentTier >= 0 && (now - lastWeak) >= 20L) {
                        int amp = FOCUS_WEAKNESS_TIERS[currentTier][1];
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, amp, false, true));
                        focusLastWeakTick.put(id, now);
                    }
                    // A message is sent only when the tier climbs past the last announced index,
                    // so each tier is announced once per focus session. toggleFocus resets the
                    // index to -1 on the next activation.
                    if (currentTier > lastIdx) {
                        String s;
                        switch(currentTier) {
                            case 0 ->
                                s = "§eYour focus strains your body... §8(Weakness I)";
                            case 1 ->
                                s = "§6Prolonged focus saps your strength. §8(Weakness II)";
                            case 2 ->
                                s = "§cFocus is crippling your strikes! §8(Weakness III)";
                            default ->
                                s = "§4§lYour body can barely fight under this focus! §8(Weakness IV)";
                        }
                        String msg = s;
                        player.m_213846_(Component.m_237113_(msg + " ✧"));
                        focusLastWarnIndex.put(id, currentTier);
                    }
                }
                // Any entry in silencedUntilTick stops regeneration, including silences set by
                // blockSilencePlayer that saved no magic.
                boolean silenceBlocked = silencedUntilTick.containsKey(id);
                if (!silenceBlocked) {
                    boolean focusActive = focusActiveTick.containsKey(id);
                    boolean isSiphonerPlayer = SiphonerSystem.isSiphoner(player);
                    double d;
                    // Siphoners get no passive regeneration. Focus replaces the level rate with
                    // FOCUS_REGEN rather than adding to it, so a level 5 witch gains 0.4 per tick
                    // while focused instead of 0.7.
                    if (isSiphonerPlayer) {
                        d = 0.0;
                    } else if (focusActive) {
                        d = FOCUS_REGEN;
                    } else {
                        // Rates are per tick. getWitchLevel returns at least 1 for a witch, so the
                        // default covers levels 5 and above. At 20 ticks per second, level 3 gains
                        // 7 magic a second.
                        switch(witchLevel) {
                            case 1:
                                d = 0.1;
                                break;
                            case 2:
                                d = 0.2;
                                break;
                            case 3:
                                d = 0.35;
                                break;
                            case 4:
                                d = 0.5;
                                break;
                            default:
                                d = 0.7;
                                break;
                        }
                    }
                    double regen = d;
                    // Doppleganger and twin both multiply the rate by 1.5, so a level 3 twin gains
                    // 0.525 per tick, about 10.5 per second. A zero rate skips the multiplier, so
                    // siphoners stay at 0.
                    if (regen > 0.0) {
                        if (NaturesRejectSystem.isDoppleganger(player)) {
                            regen *= 1.5;
                        } else if (NaturesRejectSystem.isTwin(player)) {
                            regen *= 1.5;
                        }
                    }
                    double magicCap = vars.magic_bar_max > 0 ? vars.magic_bar_max : 100.0;
                    // The bar is raised only while below capacity and is clamped to it, which also
                    // avoids syncing a full bar every tick. With 99.9 of 100 and a rate of 0.5,
                    // the bar stops at 100.
                    if (vars.magic_bar < magicCap) {
                        vars.magic_bar = Math.min(vars.magic_bar + regen, magicCap);
                        vars.syncPlayerVariables(player);
                    }
                }
            }
        }
        // Only the main hand counts for binding, matching the right-click handlers.
        ItemStack mainHand = player.m_21205_();
        boolean holdingGrimoire = isGrimoire(mainHand);
        boolean holdingWand = isWand(mainHand);
        boolean holdingBindable = holdingGrimoire || holdingWand;
        boolean isCrouching = player.m_6144_();
        // Crouching for 5 seconds (100 ticks) with a grimoire or wand binds or unbinds a spell
        if (isCrouching && holdingBindable) {
            // The first tick of a crouch with a grimoire or wand records the start time and tells
            // the player what a full hold will do. The action itself is decided again at 100
            // ticks, from the binding and last cast at that moment.
            if (!crouchStartTick.containsKey(id)) {
                crouchStartTick.put(id, player.m_9236_().m_46467_());
                crouchActionFired.put(id, false);
                if (holdingGrimoire) {
                    String bound = getBoundSpell(id);
                    String last = getLastCast(id);
                    if (bound != null) {
                        player.m_213846_(Component.m_237113_("§7Hold Shift §e5s §7to §cunbind §5" + spellDisplayName(bound) + " §7from the Grimoire..."));
                    } else if (last != null) {
                        player.m_213846_(Component.m_237113_("§7Hold Shift §e5s §7to §abind §5" + spellDisplayName(last) + "§7 to the Grimoire..."));
                    } else {
                        player.m_213846_(Component.m_237113_("§cCast a spell first, then crouch to bind it. ✧"));
                    }
                } else {
                    String bound = getWandBoundSpell(mainHand);
                    String last = getLastCast(id);
                    if (bound != null) {
                        player.m_213846_(Component.m_237113_("§7Hold Shift §e5s §7to §cunbind §5" + spellDisplayName(bound) + " §7from this Wand..."));
                    } else if (last != null) {
                        player.m_213846_(Component.m_237113_("§7Hold Shift §e5s §7to §abind §5" + spellDisplayName(last) + "§7 to this Wand..."));
                    } else {
                        player.m_213846_(Component.m_237113_("§cCast a spell first, then crouch to bind it to the wand. ✧"));
                    }
                }
            }
            // Progress messages use exact equality, so each appears once per hold, at 2 and 4
            // seconds.
            long heldTicks = player.m_9236_().m_46467_() - crouchStartTick.get(id);
            if (heldTicks == 40L) {
                player.m_213846_(Component.m_237113_("§72s... §e▓▓░░░"));
            } else if (heldTicks == 80L) {
                player.m_213846_(Component.m_237113_("§74s... §e▓▓▓▓░"));
            }
            // The bind or unbind fires once, on the first tick at or past 100 ticks. The player
            // must stand up and crouch again to toggle again.
            if (heldTicks >= 100L && !crouchActionFired.getOrDefault(id, false)) {
                crouchActionFired.put(id, true);
                ServerLevel level = player.m_284548_();
                Vec3 pos = player.m_20182_();
                if (holdingGrimoire) {
                    // A grimoire that holds a binding is unbound rather than rebound. Changing its
                    // spell therefore takes two full holds: one to clear it and one to bind the
                    // newest last cast.
                    String bound = getBoundSpell(id);
                    if (bound != null) {
                        clearBoundSpell(id);
                        level.m_8767_(ParticleTypes.f_123762_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 20, 0.4, 0.4, 0.4, 0.02);
                        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11937_, SoundSource.PLAYERS, 0.8F, 1.2F);
                        player.m_213846_(Component.m_237113_("§8✦ §5" + spellDisplayName(bound) + " §8unbound from Grimoire. ✧"));
                        player.m_213846_(Component.m_237113_("§7Right-click to open the spellbook."));
                    } else {
                        String last = getLastCast(id);
                        if (last != null) {
                            setBoundSpell(id, last);
                            level.m_8767_(ParticleTypes.f_123809_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 30, 0.6, 0.6, 0.6, 0.05);
                            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0F, 1.0F);
                            player.m_213846_(Component.m_237113_("§5✦ §d" + spellDisplayName(last) + " §5bound to Grimoire! ✧"));
                            player.m_213846_(Component.m_237113_("§7Right-click to cast. Shift+hold 5s to unbind."));
                        } else {
                            player.m_213846_(Component.m_237113_("§cCast a spell first, then crouch to bind it. ✧"));
                        }
                    }
                } else {
                    // Re-reads the main-hand stack, which is the wand checked above in the same
                    // tick, so the tag change lands on the held item.
                    ItemStack wand = player.m_21205_();
                    String bound = getWandBoundSpell(wand);
                    if (bound != null) {
                        clearWandBoundSpell(wand);
                        level.m_8767_(ParticleTypes.f_123762_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 20, 0.4, 0.4, 0.4, 0.02);
                        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11937_, SoundSource.PLAYERS, 0.8F, 1.2F);
                        player.m_213846_(Component.m_237113_("§8✦ §5" + spellDisplayName(bound) + " §8unbound from Wand. ✧"));
                        player.m_213846_(Component.m_237113_("§7This wand no longer holds a spell."));
                    } else {
                        String last = getLastCast(id);
                        if (last != null) {
                            setWandBoundSpell(wand, last);
                            level.m_8767_(ParticleTypes.f_123809_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 30, 0.6, 0.6, 0.6, 0.05);
                            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0F, 1.0F);
                            player.m_213846_(Component.m_237113_("§5✦ §d" + spellDisplayName(last) + " §5bound to this Wand! ✧"));
                            player.m_213846_(Component.m_237113_("§7Right-click to cast. Shift+hold 5s to unbind."));
                            player.m_213846_(Component.m_237113_("§8(This spell is saved to the wand — it persists across worlds and restarts.)"));
                        } else {
                            player.m_213846_(Component.m_237113_("§cCast a spell first, then crouch to bind it to the wand. ✧"));
                        }
                    }
                }
            }
        } else {
            // Standing up or switching to another item clears the hold, so the next crouch counts
            // from zero.
            crouchStartTick.remove(id);
            crouchActionFired.remove(id);
        }
    }

    // Keeps entities near the ring boundary from crossing it: outsiders are pushed back and burned, insiders nudged inward
    private static void tickFireRings(ServerPlayer tickingPlayer, long now) {
        // Only the ticking player's own ring is handled, so a ring stays as it is, neither pushing
        // nor expiring, until its caster ticks again.
        FireRingEntry ring = activeFireRings.get(tickingPlayer.m_20148_());
        if (ring == null) return;
        ServerLevel level = tickingPlayer.m_284548_();
        // Expiry is checked first, so a ring past its end time is removed with a final burst of
        // particles and a sound and pushes nothing more.
        if (now >= ring.expiryTick) {
            activeFireRings.remove(tickingPlayer.m_20148_());
            level.m_8767_(ParticleTypes.f_123755_, ring.center.f_82479_, ring.center.f_82480_ + 0.5, ring.center.f_82481_, 30, ring.radius * 0.6, 0.3, ring.radius * 0.6, 0.02);
            // The block position truncates coordinates toward zero with an int cast; a centre at x
            // = -3.7 plays the sound at block -3.
            level.m_5594_(null, new BlockPos((int) ring.center.f_82479_, (int) ring.center.f_82480_, (int) ring.center.f_82481_), SoundEvents.f_11937_, SoundSource.PLAYERS, 0.7F, 0.9F);
            return;
        }
        // Particles every 3 ticks keep the circle visible without spawning every tick. The sound
        // test sits inside this branch and still fires every 60 ticks, because 60 is a multiple of
        // 3.
        if (now % 3L == 0L) {
            spawnFireRingParticles(level, ring.center, ring.radius);
            if (now % 60L == 0L) {
                level.m_5594_(null, new BlockPos((int) ring.center.f_82479_, (int) ring.center.f_82480_, (int) ring.center.f_82481_), SoundEvents.f_11936_, SoundSource.PLAYERS, 1.2F, 0.8F);
            }
        }
        // The search box reaches 2 blocks past the radius horizontally and runs from 1 below to 3
        // above the centre, wide enough to hold the 0.9 band on both sides. The caster is filtered
        // out, so they can cross freely.
        double checkRadius = ring.radius + 2.0;
        AABB checkBox = new AABB(ring.center.f_82479_ - checkRadius, ring.center.f_82480_ - 1.0, ring.center.f_82481_ - checkRadius, ring.center.f_82479_ + checkRadius, ring.center.f_82480_ + 3.0, ring.center.f_82481_ + checkRadius);
        java.util.List<LivingEntity> nearby = level.m_6443_(LivingEntity.class, checkBox, e -> !(e instanceof ServerPlayer sp && sp.m_20148_().equals(tickingPlayer.m_20148_())));
        for (LivingEntity entity : nearby) {
            Vec3 ePos = entity.m_20182_();
            double dx = ePos.f_82479_ - ring.center.f_82479_;
            double dz = ePos.f_82481_ - ring.center.f_82481_;
            double dist = Math.sqrt(dx * dx + dz * dz);
            // An entity almost exactly at the centre has no usable direction and is skipped, which
            // also avoids dividing by a near-zero distance.
            if (dist < 0.01) continue;
            double distFromBoundary = Math.abs(dist - ring.radius);
            if (distFromBoundary > FIRE_RING_PUSH_MARGIN) continue;
            // (nx, nz) is the unit vector from the entity toward the centre; its negation points
            // outward.
            double nx = -dx / dist;
            double nz = -dz / dist;
            if (dist > ring.radius) {
                // Outsiders in the band are pushed further out, harder the closer they are to the
                // flames. With radius 4, an entity at 4.5 blocks is 0.5 from the boundary and gets
                // 0.35 + 0.4 × 0.4 = 0.51; at 4.9 it gets 0.35. Vertical speed is kept, so jumping
                // and falling are unaffected.
                double pushStrength = 0.35 + (FIRE_RING_PUSH_MARGIN - distFromBoundary) * 0.4;
                entity.m_20334_(-nx * pushStrength, entity.m_20184_().f_82480_, -nz * pushStrength);
                entity.f_19864_ = true;
                // The 2-second burn is renewed on every tick the entity stays in the outer band.
                entity.m_20254_(2);
                // Extra particles on the pushed entity appear only on ticks divisible by 6.
                if (now % 6 == 0) {
                    level.m_8767_(ParticleTypes.f_123762_, ePos.f_82479_, ePos.f_82480_ + 0.5, ePos.f_82481_, 5, 0.1, 0.2, 0.1, 0.02);
                }
            } else {
                // Insiders in the band are drawn 0.15 toward the centre, so an entity at 3.5
                // blocks drifts away from the edge instead of walking out through it. An entity at
                // 2.5 blocks is 1.5 from the boundary and is left alone.
                entity.m_20334_(nx * 0.15, entity.m_20184_().f_82480_, nz * 0.15);
                entity.f_19864_ = true;
            }
        }
    }

    private static void spawnFireRingParticles(ServerLevel level, Vec3 center, double radius) {
        // Angles step by 2π/36. Each of the 36 points spawns four particles at heights from 0.15
        // to 1.4 above the centre, so one call emits 144 particles forming a wall-like band.
        double step = 2 * Math.PI / FIRE_RING_SEGMENTS;
        for (int i = 0; i < FIRE_RING_SEGMENTS; i++) {
            double angle = i * step;
            double x = center.f_82479_ + radius * Math.cos(angle);
            double z = center.f_82481_ + radius * Math.sin(angle);
            level.m_8767_(ParticleTypes.f_123744_, x, center.f_82480_ + 0.15, z, 1, 0.0, 0.15, 0.0, 0.0);
            level.m_8767_(ParticleTypes.f_123744_, x, center.f_82480_ + 0.85, z, 1, 0.0, 0.12, 0.0, 0.0);
            level.m_8767_(ParticleTypes.f_123745_, x, center.f_82480_ + 1.4, z, 1, 0.0, 0.1, 0.0, 0.0);
            level.m_8767_(ParticleTypes.f_123762_, x, center.f_82480_ + 1.0, z, 1, 0.05, 0.05, 0.05, 0.01);
        }
    }

    /**
     * Checks both hands, unlike the click and crouch paths, which only look at the main hand.
     */
    private static boolean isHoldingGrimoire(ServerPlayer player) {
        return isGrimoire(player.m_21205_()) || isGrimoire(player.m_21206_());
    }

    /**
     * Area freeze around the caster's bounding box grown by 6. Every other living entity has its
     * movement zeroed and receives an 80-tick effect at amplifier 4. Costs 20 magic, with a
     * 5-second cooldown.
     */
    private static void castFreeze(ServerPlayer player) {
        if (onCooldown(player, "freeze", 5))
            return;
        if (!consumeMagic(player, 20))
            return;
        setLastCast(player.m_20148_(), "freeze");
        playWitchAura(player);
        playFrostCast(player);
        for (LivingEntity t : player.m_284548_().m_45976_(LivingEntity.class, player.m_20191_().m_82400_(6))) {
            if (t != player) {
                t.m_20334_(0, 0, 0);
                t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 4));
            }
        }
        player.m_213846_(Component.m_237113_("§b❄ Glacies – a wave of frost bursts outward! ✧"));
    }

    private static void castPain(ServerPlayer player) {
        // Targets the entity best aligned with the line of sight within 12 blocks. Cooldown and
        // magic are spent before the target lookup, so casting at nothing still costs 25 and shows
        // only the magic-used message.
        if (onCooldown(player, "pain", 7))
            return;
        if (!consumeMagic(player, 25))
            return;
        setLastCast(player.m_20148_(), "pain");
        playWitchAura(player);
        LivingEntity t = getTarget(player, 12);
        if (t != null) {
            t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 2));
            t.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 0));
            player.m_213846_(Component.m_237113_("§5✧ Phasmatos Tribum – you channel raw agony into your target. ✧"));
        }
    }

    /**
     * Needs a target within 10 blocks. It sets the target alight for 5 seconds and deals 5 damage
     * through a damage source obtained from the caster.
     */
    private static void castIgnite(ServerPlayer player) {
        if (onCooldown(player, "ignite", 6))
            return;
        if (!consumeMagic(player, 18))
            return;
        setLastCast(player.m_20148_(), "ignite");
        playWitchAura(player);
        playFireCast(player);
        LivingEntity t = getTarget(player, 10);
        if (t != null) {
            t.m_20254_(5);
            t.m_6469_(player.m_269291_().m_269425_(), 5);
            player.m_213846_(Component.m_237113_("§c\ud83d\udd25 Incendia – flames erupt from your fingertips! ✧"));
        }
    }

    /**
     * The cast particles and sound play before the target lookup, so they appear even when nothing
     * is in view. The target gets a 200-tick effect at amplifier 4 and a 120-tick effect.
     */
    private static void castSleep(ServerPlayer player) {
        if (onCooldown(player, "sleep", 10))
            return;
        if (!consumeMagic(player, 22))
            return;
        setLastCast(player.m_20148_(), "sleep");
        playWitchAura(player);
        ServerLevel lv = player.m_284548_();
        Vec3 pos = player.m_20182_();
        lv.m_8767_(ParticleTypes.f_123796_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 20, 0.5, 0.5, 0.5, 0.01);
        lv.m_5594_(null, player.m_20183_(), SoundEvents.f_11950_, SoundSource.PLAYERS, 0.8F, 1.2F);
        LivingEntity t = getTarget(player, 10);
        if (t != null) {
            t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 200, 4));
            t.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 120, 0));
            player.m_213846_(Component.m_237113_("§e\ud83d\udca4 Phasmatos Somnum – magical slumber! ✧"));
        }
    }

    /**
     * Silences only other players, never mobs or the caster, within the caster's bounding box
     * grown by 8. Each victim's current magic is saved, the bar is zeroed, and the expiry is set
     * 400 ticks ahead. onPlayerTick restores the saved magic once the expiry passes.
     */
    private static void castSilence(ServerPlayer player) {
        if (onCooldown(player, "silence", 30))
            return;
        if (!consumeMagic(player, 35))
            return;
        setLastCast(player.m_20148_(), "silence");
        ServerLevel level = player.m_284548_();
        Vec3 pos = player.m_20182_();
        long expiryTick = level.m_46467_() + SILENCE_DURATION_TICKS;
        level.m_8767_(ParticleTypes.f_123745_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 30, 0.8, 0.8, 0.8, 0.04);
        level.m_8767_(ParticleTypes.f_123762_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 50, 1.0, 0.5, 1.0, 0.02);
        level.m_8767_(ParticleTypes.f_123771_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 20, 0.6, 0.6, 0.6, 0.02);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 0.9F, 0.5F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11862_, SoundSource.PLAYERS, 1.0F, 0.4F);
        List<ServerPlayer> victims = level.m_6443_(ServerPlayer.class, player.m_20191_().m_82400_(8), p -> p != player);
        int victimCount = 0;
        for (ServerPlayer victim : victims) {
            UUID vid = victim.m_20148_();
            // A victim without the player-variables capability is still silenced, with 0 saved, so
            // no magic comes back at expiry.
            VampireModVariables.PlayerVariables victimVars = victim.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
            double savedMagicValue = 0.0;
            if (victimVars != null) {
                savedMagicValue = victimVars.magic_bar;
                victimVars.magic_bar = 0;
                victimVars.syncPlayerVariables(victim);
            }
            // put moves any earlier silence's end to this cast's end. putIfAbsent keeps the magic
            // saved by the first silence, because the bar is already 0 from that drain.
            silencedUntilTick.put(vid, expiryTick);
            silenceSavedMagic.putIfAbsent(vid, savedMagicValue);
            victim.m_213846_(Component.m_237113_("§c\ud83d\udd07 You have been silenced! §7You cannot cast spells for §e20 seconds§7. ✧"));
            victim.m_213846_(Component.m_237113_("§8Your magic has been drained away by a powerful silencing spell."));
            level.m_8767_(ParticleTypes.f_123762_, victim.m_20185_(), victim.m_20186_() + 1.0, victim.m_20189_(), 15, 0.3, 0.5, 0.3, 0.02);
            victimCount++;
        }
        if (victimCount == 0) {
            player.m_213846_(Component.m_237113_("§7\ud83d\udd07 Silence ripples outward... but no one is nearby. ✧"));
        } else {
            player.m_213846_(Component.m_237113_("§5\ud83d\udd07 Silence – §d" + victimCount + " player" + (victimCount == 1 ? "" : "s") + " §5silenced for §d20 seconds§5! ✧"));
        }
    }

    /**
     * Pushes the target along the caster's look direction, 1.2 horizontally and 0.4 upward,
     * wherever the target stands relative to the caster.
     */
    private static void castPush(ServerPlayer player) {
        if (onCooldown(player, "push", 4))
            return;
        if (!consumeMagic(player, 12))
            return;
        setLastCast(player.m_20148_(), "push");
        playWitchAura(player);
        LivingEntity t = getTarget(player, 10);
        if (t != null) {
            Vec3 look = player.m_20154_().m_82541_();
            t.m_5997_(look.f_82479_ * 1.2, 0.4, look.f_82481_ * 1.2);
            player.m_213846_(Component.m_237113_("§b➡ Phasmatos Motus – telekinetic push! ✧"));
        }
    }

    /**
     * The direction runs from the target to the caster and is normalised, so the 1.1 strength does
     * not depend on distance. A target 10 blocks away gets the same impulse as one 2 blocks away.
     */
    private static void castPull(ServerPlayer player) {
        if (onCooldown(player, "pull", 5))
            return;
        if (!consumeMagic(player, 14))
            return;
        setLastCast(player.m_20148_(), "pull");
        playWitchAura(player);
        LivingEntity t = getTarget(player, 12);
        if (t != null) {
            Vec3 dir = player.m_20182_().m_82546_(t.m_20182_()).m_82541_();
            t.m_5997_(dir.f_82479_ * 1.1, 0.3, dir.f_82481_ * 1.1);
            player.m_213846_(Component.m_237113_("§3⬅ Phasmatos Pullum – telekinetic pull! ✧"));
        }
    }

    /**
     * Buffs only the caster, with two 200-tick effects at amplifiers 1 and 2; no target is needed.
     */
    private static void castShield(ServerPlayer player) {
        if (onCooldown(player, "shield", 15))
            return;
        if (!consumeMagic(player, 28))
            return;
        setLastCast(player.m_20148_(), "shield");
        playWitchAura(player);
        playShieldCast(player);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 200, 2));
        player.m_213846_(Component.m_237113_("§a\ud83d\udee1 Phasmatos Manet – a shimmering barrier! ✧"));
    }

    /**
     * Heals the caster 8 health, four hearts, then adds an 80-tick effect at amplifier 1.
     */
    private static void castHeal(ServerPlayer player) {
        if (onCooldown(player, "heal", 10))
            return;
        if (!consumeMagic(player, 20))
            return;
        setLastCast(player.m_20148_(), "heal");
        playWitchAura(player);
        playHealCast(player);
        player.m_5634_(8);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 80, 1));
        player.m_213846_(Component.m_237113_("§a✨ Healing energy flows through you. ✧"));
    }

    /**
     * Zeroes the target's movement and applies a 200-tick effect at amplifier 5; castRoot does the
     * same with a different message.
     */
    private static void castBind(ServerPlayer player) {
        if (onCooldown(player, "bind", 8))
            return;
        if (!consumeMagic(player, 20))
            return;
        setLastCast(player.m_20148_(), "bind");
        playWitchAura(player);
        LivingEntity t = getTarget(player, 10);
        if (t != null) {
            t.m_20334_(0, 0, 0);
            t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 200, 5));
            player.m_213846_(Component.m_237113_("§d⛓ Phasmatos Exspiravit – your magic binds the target! ✧"));
        }
    }

    /**
     * Knocks every other living entity within 8 blocks directly away from the caster, at 1.5
     * horizontal and 0.6 upward. The direction is normalised in three dimensions before the
     * vertical part is replaced, so a target far above or below the caster gets a smaller
     * horizontal push.
     */
    private static void castShockwave(ServerPlayer player) {
        if (onCooldown(player, "shockwave", 12))
            return;
        if (!consumeMagic(player, 30))
            return;
        setLastCast(player.m_20148_(), "shockwave");
        playWitchAura(player);
        playShockwaveCast(player);
        for (LivingEntity t : player.m_284548_().m_45976_(LivingEntity.class, player.m_20191_().m_82400_(8))) {
            if (t != player) {
                Vec3 dir = t.m_20182_().m_82546_(player.m_20182_()).m_82541_();
                t.m_5997_(dir.f_82479_ * 1.5, 0.6, dir.f_82481_ * 1.5);
            }
        }
        player.m_213846_(Component.m_237113_("§6\ud83d\udca5 Phasmatos Aeris – a shockwave erupts! ✧"));
    }

    /**
     * Same away-from-caster push as castShockwave, with a 6-block reach, 1.2 strength, 15 magic
     * and a 6-second cooldown.
     */
    private static void castRepel(ServerPlayer player) {
        if (onCooldown(player, "repel", 6))
            return;
        if (!consumeMagic(player, 15))
            return;
        setLastCast(player.m_20148_(), "repel");
        playWitchAura(player);
        for (LivingEntity t : player.m_284548_().m_45976_(LivingEntity.class, player.m_20191_().m_82400_(6))) {
            if (t != player) {
                Vec3 dir = t.m_20182_().m_82546_(player.m_20182_()).m_82541_();
                t.m_5997_(dir.f_82479_ * 1.2, 0.4, dir.f_82481_ * 1.2);
            }
        }
        player.m_213846_(Component.m_237113_("§f⚡ Repulsion field activated. ✧"));
    }

    /**
     * A single 200-tick effect at amplifier 3 on the target within 10 blocks.
     */
    private static void castWeaken(ServerPlayer player) {
        if (onCooldown(player, "weaken", 7))
            return;
        if (!consumeMagic(player, 18))
            return;
        setLastCast(player.m_20148_(), "weaken");
        playWitchAura(player);
        LivingEntity t = getTarget(player, 10);
        if (t != null) {
            t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200, 3));
            player.m_213846_(Component.m_237113_("§8⬇ Your spell weakens the target. ✧"));
        }
    }

    /**
     * A single 120-tick effect on the target within 10 blocks.
     */
    private static void castBlind(ServerPlayer player) {
        if (onCooldown(player, "blind", 6))
            return;
        if (!consumeMagic(player, 15))
            return;
        setLastCast(player.m_20148_(), "blind");
        playWitchAura(player);
        LivingEntity t = getTarget(player, 10);
        if (t != null) {
            t.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 120, 0));
            player.m_213846_(Component.m_237113_("§7\ud83d\udc41 Darkness clouds your target's vision. ✧"));
        }
    }

    /**
     * A single 160-tick effect at amplifier 2 on the target within 10 blocks.
     */
    private static void castSlow(ServerPlayer player) {
        if (onCooldown(player, "slow", 5))
            return;
        if (!consumeMagic(player, 12))
            return;
        setLastCast(player.m_20148_(), "slow");
        playWitchAura(player);
        LivingEntity t = getTarget(player, 10);
        if (t != null) {
            t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 160, 2));
            player.m_213846_(Component.m_237113_("§b\ud83d\udc0c Your spell slows the target. ✧"));
        }
    }

    private static void castRoot(ServerPlayer player) {
        if (onCooldown(player, "root", 8))
            return;
        if (!consumeMagic(player, 20))
            return;
        setLastCast(player.m_20148_(), "root");
        playWitchAura(player);
        LivingEntity t = getTarget(player, 10);
        if (t != null) {
            t.m_20334_(0, 0, 0);
            t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 200, 5));
            player.m_213846_(Component.m_237113_("§2\ud83c\udf3f Roots of magic hold your target still. ✧"));
        }
    }

    /**
     * Deals 10 damage, five hearts, to a single target within 12 blocks.
     */
    private static void castBlast(ServerPlayer player) {
        if (onCooldown(player, "blast", 10))
            return;
        if (!consumeMagic(player, 25))
            return;
        setLastCast(player.m_20148_(), "blast");
        playWitchAura(player);
        playDarkMagicCast(player);
        LivingEntity t = getTarget(player, 12);
        if (t != null) {
            t.m_6469_(player.m_269291_().m_269425_(), 10);
            player.m_213846_(Component.m_237113_("§c\ud83d\udcab Ad Mortem – lethal magical force! ✧"));
        }
    }

    /**
     * Deals 6 damage and heals the caster 3 whenever a target is found, whether or not the damage
     * actually landed.
     */
    private static void castDrain(ServerPlayer player) {
        if (onCooldown(player, "drain", 8))
            return;
        if (!consumeMagic(player, 18))
            return;
        setLastCast(player.m_20148_(), "drain");
        playWitchAura(player);
        playDarkMagicCast(player);
        LivingEntity t = getTarget(player, 10);
        if (t != null) {
            t.m_6469_(player.m_269291_().m_269425_(), 6);
            player.m_5634_(3);
            player.m_213846_(Component.m_237113_("§d\ud83e\ude78 Ad Sanguinem – life drained! ✧"));
        }
    }

    /**
     * Puts a 160-tick pair of effects on the target. Witches below level 3 then suffer one of four
     * random effects, but only when a target was found.
     */
    private static void castCorrupt(ServerPlayer player) {
        if (onCooldown(player, "corrupt", 12))
            return;
        if (!consumeMagic(player, 30))
            return;
        setLastCast(player.m_20148_(), "corrupt");
        playWitchAura(player);
        playDarkMagicCast(player);
        LivingEntity t = getTarget(player, 10);
        if (t != null) {
            t.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 160, 1));
            t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 160, 2));
            player.m_213846_(Component.m_237113_("§4☠ Ad Tenebris – dark magic corrupts! ✧"));
            // Witches below level 3 suffer a random backlash
            if (getWitchLevel(player) < 3) {
                // A roll bounded by 4 from the caster's own random source picks one of the cases 0
                // to 3.
                switch(player.m_217043_().m_188503_(4)) {
                    case 0 ->
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 1));
                    case 1 ->
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 0));
                    case 2 ->
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1));
                    case 3 ->
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0));
                }
                player.m_213846_(Component.m_237113_("§4⚠ Dark Magic Backlash! ✧"));
            }
        }
    }

    private static void castBlink(ServerPlayer player) {
        // The level check comes before the cooldown, so a low-level attempt neither starts the
        // cooldown nor spends magic.
        if (getWitchLevel(player) < 3) {
            player.m_213846_(Component.m_237113_("§4Blink requires witch level 3. ✧"));
            return;
        }
        if (onCooldown(player, "blink", 8))
            return;
        if (!consumeMagic(player, 35))
            return;
        setLastCast(player.m_20148_(), "blink");
        ServerLevel lv = player.m_284548_();
        playWitchAura(player);
        playDarkMagicCast(player);
        // blinkTarget gives a point up to 12 blocks along the look. Its height is raised to at
        // least one above a minimum taken from the level, and the player is then moved straight
        // there.
        Vec3 dest = blinkTarget(player, lv, 12.0);
        dest = new Vec3(dest.f_82479_, Math.max(dest.f_82480_, lv.m_141937_() + 1), dest.f_82481_);
        player.m_6021_(dest.f_82479_, dest.f_82480_, dest.f_82481_);
        lv.m_8767_(ParticleTypes.f_123799_, dest.f_82479_, dest.f_82480_, dest.f_82481_, 20, 0.4, 0.4, 0.4, 0.02);
        lv.m_5594_(null, player.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 0.6F);
        player.m_213846_(Component.m_237113_("§5\ud83d\udf02 Transire – you blink through space. ✧"));
    }

    // The point that far along the player's look from the eyes, or one block short of the first block in the way
    private static Vec3 blinkTarget(ServerPlayer player, ServerLevel level, double range) {
        // The ray runs from the eyes against block collision shapes, ignoring fluids. On a hit,
        // subtracting the unit look vector backs off one block toward the player, so the
        // destination sits just in front of the surface. Looking at a wall 5 blocks away lands
        // about 4 blocks from the eyes.
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 dest = eye.m_82549_(look.m_82490_(range));
        BlockHitResult hit = level.m_45547_(new ClipContext(eye, dest, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return hit.m_6662_() != HitResult.Type.MISS ? hit.m_82450_().m_82546_(look) : dest;
    }

    /**
     * Switches focus on or off; it costs no magic and has no cooldown. Turning it on records the
     * start tick, resets the warning index, and sets both the charge state and the last cast to
     * focus, so focus itself can be bound. Turning it off clears all three focus maps and removes
     * the weakness effect at once.
     */
    private static void toggleFocus(ServerPlayer player) {
        UUID id = player.m_20148_();
        if (!isWitch(player)) {
            player.m_213846_(Component.m_237113_("§4You have no witch lineage. ✧"));
            return;
        }
        boolean focusCurrentlyOn = focusActiveTick.containsKey(id);
        if (focusCurrentlyOn) {
            // Duration is reported in whole seconds; 1230 ticks show as 61s.
            long ticksActive = player.m_284548_().m_46467_() - focusActiveTick.get(id);
            int secsActive = (int) (ticksActive / 20);
            focusActiveTick.remove(id);
            focusLastWarnIndex.remove(id);
            focusLastWeakTick.remove(id);
            setChargeState(id, false);
            player.m_21195_(MobEffects.f_19613_);
            player.m_213846_(Component.m_237113_("§7✦ Focus released. §8(Was active " + secsActive + "s — melee penalty cleared.) ✧"));
        } else {
            focusActiveTick.put(id, player.m_284548_().m_46467_());
            focusLastWarnIndex.put(id, -1);
            setChargeState(id, true);
            setLastCast(id, "focus");
            player.m_213846_(Component.m_237113_("§d\ud83d\udd2e Focus ON — §7magic regenerates rapidly. §8Melee damage will weaken over time. ✧"));
            player.m_213846_(Component.m_237113_("§8Cast 'focus' again to turn it off."));
        }
    }

    /**
     * Blizzard centred on the caster. 80 particles are scattered at random over a 32-block square
     * up to 3 blocks high. Then every other living entity in the caster's box grown by 16 is
     * stopped, given two effects and dealt 4 damage. The count in the message includes every
     * entity hit.
     */
    private static void castPhasmatosFreeze(ServerPlayer player) {
        if (onCooldown(player, "phasmatos_freeze", 20))
            return;
        if (!consumeMagic(player, 45))
            return;
        setLastCast(player.m_20148_(), "phasmatos_freeze");
        ServerLevel level = player.m_284548_();
        Vec3 pos = player.m_20182_();
        playWitchAura(player);
        playFrostCast(player);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144203_, SoundSource.PLAYERS, 1.2F, 0.5F);
        for (int i = 0; i < 80; i++) {
            double ox = (player.m_217043_().m_188500_() - 0.5) * 32;
            double oy = player.m_217043_().m_188500_() * 3;
            double oz = (player.m_217043_().m_188500_() - 0.5) * 32;
            level.m_8767_(ParticleTypes.f_175821_, pos.f_82479_ + ox, pos.f_82480_ + oy, pos.f_82481_ + oz, 1, 0, 0, 0, 0.01);
        }
        int count = 0;
        for (LivingEntity t : level.m_45976_(LivingEntity.class, player.m_20191_().m_82400_(16))) {
            if (t == player)
                continue;
            t.m_20334_(0, 0, 0);
            t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 200, 5));
            t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 160, 2));
            t.m_6469_(player.m_269291_().m_269425_(), 4);
            count++;
        }
        player.m_213846_(Component.m_237113_("§b❄❄ §3Phasmatos Glacies §b— a furious blizzard envelops §e" + count + " §bentities! ✧"));
    }

    /**
     * Three effects on every other living entity within 14 blocks, with no target needed; the
     * number affected is reported back.
     */
    private static void castPhasmatosPain(ServerPlayer player) {
        if (onCooldown(player, "phasmatos_pain", 25))
            return;
        if (!consumeMagic(player, 50))
            return;
        setLastCast(player.m_20148_(), "phasmatos_pain");
        ServerLevel level = player.m_284548_();
        Vec3 pos = player.m_20182_();
        playWitchAura(player);
        level.m_8767_(ParticleTypes.f_123771_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 60, 1.5, 0.8, 1.5, 0.04);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11862_, SoundSource.PLAYERS, 1.2F, 0.6F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 0.5F, 0.3F);
        int count = 0;
        for (LivingEntity t : level.m_45976_(LivingEntity.class, player.m_20191_().m_82400_(14))) {
            if (t == player)
                continue;
            t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200, 3));
            t.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 200, 0));
            t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
            level.m_8767_(ParticleTypes.f_123771_, t.m_20185_(), t.m_20186_() + 1.0, t.m_20189_(), 15, 0.4, 0.5, 0.4, 0.03);
            count++;
        }
        player.m_213846_(Component.m_237113_("§5✧✧ §dPhasmatos Tribum §5— mass agony strikes §e" + count + " §5entities! ✧"));
    }

    /**
     * Creates the ring that tickFireRings maintains. The centre is fixed at the target's position
     * at cast time, or at the caster's own position when nothing is in view within 16 blocks. The
     * ring does not follow the target afterwards.
     */
    private static void castPhasmatosIgnite(ServerPlayer player) {
        if (onCooldown(player, "phasmatos_ignite", 45))
            return;
        if (!consumeMagic(player, 55))
            return;
        setLastCast(player.m_20148_(), "phasmatos_ignite");
        ServerLevel level = player.m_284548_();
        playWitchAura(player);
        playFireCast(player);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 1.3F, 0.5F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11936_, SoundSource.PLAYERS, 1.0F, 0.7F);
        UUID targetUUID;
        LivingEntity target = getTarget(player, 16);
        Vec3 ringCenter = target != null ? target.m_20182_() : player.m_20182_();
        targetUUID = target != null ? target.m_20148_() : null;
        // The expiry is an absolute game time 300 ticks from now. The put below overwrites any
        // earlier ring this caster had.
        long expiryTick = level.m_46467_() + FIRE_RING_DURATION_TICKS;
        activeFireRings.put(player.m_20148_(), new FireRingEntry(ringCenter, FIRE_RING_RADIUS, expiryTick, targetUUID));
        // Particles are spawned twice at once so the ring looks dense immediately, before the
        // every-third-tick refresh begins.
        spawnFireRingParticles(level, ringCenter, FIRE_RING_RADIUS);
        spawnFireRingParticles(level, ringCenter, FIRE_RING_RADIUS);
        level.m_8767_(ParticleTypes.f_123756_, ringCenter.f_82479_, ringCenter.f_82480_ + 0.2, ringCenter.f_82481_, 20, 2.0, 0.1, 2.0, 0.1);
        // The box is ±4 horizontally, so its corners reach about 5.66 blocks out. The distance
        // test keeps only entities within 5 blocks of the centre, and each of them is set alight
        // for 3 seconds. The caster is skipped even when standing inside.
        for (LivingEntity e : level.m_45976_(LivingEntity.class, new AABB(ringCenter.f_82479_ - FIRE_RING_RADIUS, ringCenter.f_82480_ - 1.0, ringCenter.f_82481_ - FIRE_RING_RADIUS, ringCenter.f_82479_ + FIRE_RING_RADIUS, ringCenter.f_82480_ + 3.0, ringCenter.f_82481_ + FIRE_RING_RADIUS))) {
            if (e instanceof ServerPlayer sp && sp.m_20148_().equals(player.m_20148_()))
                continue;
            double dx = e.m_20185_() - ringCenter.f_82479_;
            double dz = e.m_20189_() - ringCenter.f_82481_;
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist <= FIRE_RING_RADIUS + 1.0) {
                e.m_20254_(3);
            }
        }
        String targetDesc = target != null ? "§7centred on §e" + target.m_7755_().getString() : "§7around you";
        player.m_213846_(Component.m_237113_("§c\ud83d\udd25\ud83d\udd25 §4Phasmatos Incendia §c— a ring of unbreakable fire erupts " + targetDesc + "§c! ✧"));
        player.m_213846_(Component.m_237113_("§8The barrier will burn for §e15 seconds§8. No entity may pass through the flames."));
    }

    /**
     * Four effects lasting 200 to 500 ticks on every other living entity within 12 blocks.
     */
    private static void castPhasmatosSleep(ServerPlayer player) {
        if (onCooldown(player, "phasmatos_sleep", 30))
            return;
        if (!consumeMagic(player, 48))
            return;
        setLastCast(player.m_20148_(), "phasmatos_sleep");
        ServerLevel level = player.m_284548_();
        Vec3 pos = player.m_20182_();
        playWitchAura(player);
        level.m_8767_(ParticleTypes.f_123796_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 50, 1.0, 0.5, 1.0, 0.01);
        level.m_8767_(ParticleTypes.f_175821_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 30, 0.8, 0.4, 0.8, 0.01);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11950_, SoundSource.PLAYERS, 1.2F, 0.6F);
        level.m_5594_(null, player.m_20183_(), (SoundEvent) SoundEvents.f_11689_.get(), SoundSource.PLAYERS, 0.8F, 0.5F);
        int count = 0;
        for (LivingEntity t : level.m_45976_(LivingEntity.class, player.m_20191_().m_82400_(12))) {
            if (t == player)
                continue;
            t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 500, 6));
            t.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 400, 0));
            t.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 200, 0));
            t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 400, 3));
            level.m_8767_(ParticleTypes.f_123796_, t.m_20185_(), t.m_20186_() + 1.0, t.m_20189_(), 10, 0.3, 0.3, 0.3, 0.01);
            count++;
        }
        player.m_213846_(Component.m_237113_("§e\ud83d\udca4\ud83d\udca4 §6Phasmatos Somnum §e— §e" + count + " §ecreatures fall into deep magical slumber! ✧"));
    }

    /**
     * Grand Silence. Every living entity within 20 blocks gets two 800-tick effects. Players are
     * also drained and silenced through the same save-and-restore maps as castSilence.
     */
    private static void castPhasmatosSilence(ServerPlayer player) {
        if (onCooldown(player, "phasmatos_silence", 60))
            return;
        if (!consumeMagic(player, 65))
            return;
        setLastCast(player.m_20148_(), "phasmatos_silence");
        ServerLevel level = player.m_284548_();
        Vec3 pos = player.m_20182_();
        // 800 ticks at 20 per second is the 40 seconds given in both messages.
        long expiryTick = level.m_46467_() + 800L;
        level.m_8767_(ParticleTypes.f_123745_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 60, 1.5, 1.0, 1.5, 0.06);
        level.m_8767_(ParticleTypes.f_123762_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 80, 2.0, 0.8, 2.0, 0.03);
        level.m_8767_(ParticleTypes.f_123771_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 40, 1.2, 0.8, 1.2, 0.04);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 1.2F, 0.3F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11862_, SoundSource.PLAYERS, 1.2F, 0.3F);
        List<LivingEntity> victims = level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(20), e -> e != player);
        int playerVictims = 0;
        int mobVictims = 0;
        for (LivingEntity victim : victims) {
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 800, 2));
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 800, 1));
            level.m_8767_(ParticleTypes.f_123762_, victim.m_20185_(), victim.m_20186_() + 1.0, victim.m_20189_(), 20, 0.4, 0.6, 0.4, 0.03);
            if (victim instanceof ServerPlayer sp) {
                UUID vid = sp.m_20148_();
                VampireModVariables.PlayerVariables vv = sp.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
                double sv = 0.0;
                if (vv != null) {
                    sv = vv.magic_bar;
                    vv.magic_bar = 0;
                    vv.syncPlayerVariables(sp);
                }
                silencedUntilTick.put(vid, expiryTick);
                silenceSavedMagic.putIfAbsent(vid, sv);
                sp.m_213846_(Component.m_237113_("§c\ud83d\udd07\ud83d\udd07 Grand Silence! §7You cannot cast spells for §e40 seconds§7. ✧"));
                playerVictims++;
            } else {
                mobVictims++;
            }
        }
        player.m_213846_(Component.m_237113_("§5\ud83d\udd07\ud83d\udd07 §dPhasmatos Silence §5— Grand Silence! ✧"));
        player.m_213846_(Component.m_237113_("§d" + playerVictims + " §5players and §d" + mobVictims + " §5mobs silenced for §d40 seconds§5!"));
    }

    /**
     * Launches every other living entity within 12 blocks away from the caster's feet at 2.8
     * horizontal and 0.7 up. Entities on a higher or lower level get a smaller horizontal share
     * after normalising.
     */
    private static void castPhasmatosPush(ServerPlayer player) {
        if (onCooldown(player, "phasmatos_push", 15))
            return;
        if (!consumeMagic(player, 38))
            return;
        setLastCast(player.m_20148_(), "phasmatos_push");
        ServerLevel level = player.m_284548_();
        Vec3 pos = player.m_20182_();
        playWitchAura(player);
        level.m_8767_(ParticleTypes.f_123813_, pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_, 3, 0, 0, 0, 0);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.0F, 1.2F);
        int count = 0;
        for (LivingEntity t : level.m_45976_(LivingEntity.class, player.m_20191_().m_82400_(12))) {
            if (t == player)
                continue;
            Vec3 dir = t.m_20182_().m_82546_(pos).m_82541_();
            t.m_5997_(dir.f_82479_ * 2.8, 0.7, dir.f_82481_ * 2.8);
            t.f_19864_ = true;
            count++;
        }
        player.m_213846_(Component.m_237113_("§b➡➡ §3Phasmatos Motus §b— a telekinetic surge launches §e" + count + " §bentities! ✧"));
    }

    /**
     * Drags every other living entity within 14 blocks toward the caster at 2.2 and adds a
     * 100-tick effect at amplifier 4.
     */
    private static void castPhasmatosPull(ServerPlayer player) {
        if (onCooldown(player, "phasmatos_pull", 18))
            return;
        if (!consumeMagic(player, 42))
            return;
        setLastCast(player.m_20148_(), "phasmatos_pull");
        ServerLevel level = player.m_284548_();
        Vec3 pos = player.m_20182_();
        playWitchAura(player);
        level.m_8767_(ParticleTypes.f_123789_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 40, 1.0, 1.0, 1.0, 0.08);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11857_, SoundSource.PLAYERS, 1.2F, 0.5F);
        int count = 0;
        for (LivingEntity t : level.m_45976_(LivingEntity.class, player.m_20191_().m_82400_(14))) {
            if (t == player)
                continue;
            Vec3 dir = pos.m_82546_(t.m_20182_()).m_82541_();
            t.m_5997_(dir.f_82479_ * 2.2, 0.5, dir.f_82481_ * 2.2);
            t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 4));
            t.f_19864_ = true;
            count++;
        }
        player.m_213846_(Component.m_237113_("§3⬅⬅ §bPhasmatos Pullum §3— gravity well! §e" + count + " §3entities dragged inward! ✧"));
    }

    /**
     * Tempest follows the same pattern as castPhasmatosPush, with a 16-block reach, 2.0 horizontal
     * and a strong 1.8 upward component.
     */
    private static void castPhasmatosShockwave(ServerPlayer player) {
        if (onCooldown(player, "phasmatos_shockwave", 25))
            return;
        if (!consumeMagic(player, 55))
            return;
        setLastCast(player.m_20148_(), "phasmatos_shockwave");
        ServerLevel level = player.m_284548_();
        Vec3 pos = player.m_20182_();
        playWitchAura(player);
        playShockwaveCast(player);
        level.m_8767_(ParticleTypes.f_123813_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 5, 0.5, 0.0, 0.5, 0.1);
        level.m_8767_(ParticleTypes.f_123796_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 50, 2.0, 0.3, 2.0, 0.08);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.2F, 0.7F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 0.8F, 0.6F);
        int count = 0;
        for (LivingEntity t : level.m_45976_(LivingEntity.class, player.m_20191_().m_82400_(16))) {
            if (t == player)
                continue;
            Vec3 dir = t.m_20182_().m_82546_(pos).m_82541_();
            t.m_5997_(dir.f_82479_ * 2.0, 1.8, dir.f_82481_ * 2.0);
            t.f_19864_ = true;
            count++;
        }
        player.m_213846_(Component.m_237113_("§6\ud83d\udca8\ud83d\udca8 §ePhasmatos Aeris §6— a tempest hurls §e" + count + " §6entities into the sky! ✧"));
    }

    /**
     * Gives the caster four effects lasting 200 to 400 ticks. Every other player within 8 blocks
     * gets two weaker 200-tick effects; mobs are never buffed, because the search is limited to
     * ServerPlayer.
     */
    private static void castPhasmatosShield(ServerPlayer player) {
        if (onCooldown(player, "phasmatos_shield", 40))
            return;
        if (!consumeMagic(player, 60))
            return;
        setLastCast(player.m_20148_(), "phasmatos_shield");
        ServerLevel level = player.m_284548_();
        Vec3 pos = player.m_20182_();
        playWitchAura(player);
        playShieldCast(player);
        level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 60, 1.0, 1.0, 1.0, 0.04);
        level.m_8767_(ParticleTypes.f_123809_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 40, 0.8, 0.8, 0.8, 0.06);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12346_, SoundSource.PLAYERS, 1.5F, 0.6F);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 400, 3));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 400, 3));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 400, 0));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 1));
        int allies = 0;
        for (ServerPlayer ally : level.m_6443_(ServerPlayer.class, player.m_20191_().m_82400_(8), p -> p != player)) {
            ally.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 1));
            ally.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 200, 1));
            ally.m_213846_(Component.m_237113_("§a\ud83d\udee1 The Iron Ward shelters you too! ✧"));
            allies++;
        }
        player.m_213846_(Component.m_237113_("§a\ud83d\udee1\ud83d\udee1 §2Phasmatos Manet §a— Iron Ward! Maximum protection granted! ✧"));
        if (allies > 0) {
            player.m_213846_(Component.m_237113_("§7§8§e" + allies + " §7nearby allies are also shielded. ✧"));
        }
    }

    /**
     * Mass version of castBind: every other living entity within 10 blocks is stopped and given a
     * 300-tick effect at amplifier 10.
     */
    private static void castPhasmatosBind(ServerPlayer player) {
        if (onCooldown(player, "phasmatos_bind", 20))
            return;
        if (!consumeMagic(player, 45))
            return;
        setLastCast(player.m_20148_(), "phasmatos_bind");
        ServerLevel level = player.m_284548_();
        Vec3 pos = player.m_20182_();
        playWitchAura(player);
        level.m_8767_(ParticleTypes.f_123809_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 50, 1.2, 0.5, 1.2, 0.06);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11862_, SoundSource.PLAYERS, 1.2F, 0.5F);
        int count = 0;
        for (LivingEntity t : level.m_45976_(LivingEntity.class, player.m_20191_().m_82400_(10))) {
            if (t == player)
                continue;
            t.m_20334_(0, 0, 0);
            t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 300, 10));
            level.m_8767_(ParticleTypes.f_123809_, t.m_20185_(), t.m_20186_() + 1.0, t.m_20189_(), 15, 0.3, 0.5, 0.3, 0.04);
            count++;
        }
        player.m_213846_(Component.m_237113_("§d⛓⛓ §5Phasmatos Exspiravit §d— §e" + count + " §dentities are bound in magical chains! ✧"));
    }

    /**
     * Despite the Phasmatos prefix this spell is single-target. The entity best aligned with the
     * view within 14 blocks is stopped and given four effects, the last at amplifier 128. The area
     * particles play even when no target is found.
     */
    private static void castPhasmatosRoot(ServerPlayer player) {
        if (onCooldown(player, "phasmatos_root", 20))
            return;
        if (!consumeMagic(player, 40))
            return;
        setLastCast(player.m_20148_(), "phasmatos_root");
        ServerLevel level = player.m_284548_();
        Vec3 pos = player.m_20182_();
        playWitchAura(player);
        level.m_8767_(ParticleTypes.f_175833_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 40, 0.8, 0.5, 0.8, 0.02);
        level.m_8767_(ParticleTypes.f_123749_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 20, 0.5, 0.2, 0.5, 0.02);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11862_, SoundSource.PLAYERS, 1.0F, 0.7F);
        LivingEntity t = getTarget(player, 14);
        if (t != null) {
            t.m_20334_(0, 0, 0);
            t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 400, 10));
            t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 300, 3));
            t.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200, 1));
            t.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 400, 128));
            level.m_8767_(ParticleTypes.f_175833_, t.m_20185_(), t.m_20186_() + 1.0, t.m_20189_(), 25, 0.4, 0.6, 0.4, 0.02);
            player.m_213846_(Component.m_237113_("§2\ud83c\udf3f\ud83c\udf3f §aPhasmatos Root §2— a vine prison envelops " + t.m_7755_().getString() + "§2! ✧"));
        }
    }

    /**
     * Plague spreads from a primary target. The primary and every other living entity within 8
     * blocks of it, not of the caster, are infested. The cooldown and 60 magic are already spent
     * if the primary lookup fails.
     */
    private static void castPhasmatosCorrupt(ServerPlayer player) {
        if (onCooldown(player, "phasmatos_corrupt", 30))
            return;
        if (!consumeMagic(player, 60))
            return;
        setLastCast(player.m_20148_(), "phasmatos_corrupt");
        ServerLevel level = player.m_284548_();
        playWitchAura(player);
        playDarkMagicCast(player);
        LivingEntity primary = getTarget(player, 14);
        if (primary == null) {
            player.m_213846_(Component.m_237113_("§4No target found for the plague. ✧"));
            return;
        }
        infestWithPlague(primary, player, level);
        int spread = 0;
        for (LivingEntity t : level.m_45976_(LivingEntity.class, primary.m_20191_().m_82400_(8))) {
            if (t == primary || t == player)
                continue;
            infestWithPlague(t, player, level);
            spread++;
        }
        player.m_213846_(Component.m_237113_("§4☠☠ §cPhasmatos Tenebris §4— plague erupts from " + primary.m_7755_().getString() + "§4, spreading to §e" + spread + " §4nearby! ✧"));
    }

    /**
     * Three effects plus 4 damage attributed to the caster, applied alike to the primary and to
     * each spread target.
     */
    private static void infestWithPlague(LivingEntity target, ServerPlayer caster, ServerLevel level) {
        target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 300, 2));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 300, 3));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 100, 1));
        target.m_6469_(caster.m_269291_().m_269425_(), 4);
        level.m_8767_(ParticleTypes.f_123762_, target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(), 15, 0.3, 0.5, 0.3, 0.03);
        level.m_8767_(ParticleTypes.f_123799_, target.m_20185_(), target.m_20186_() + 0.5, target.m_20189_(), 8, 0.2, 0.3, 0.2, 0.02);
    }

    /**
     * Deals 8 damage to every other living entity within 10 blocks and heals a fixed 4 per entity,
     * regardless of the damage actually dealt. With three entities the caster heals 12, and the
     * message shows 12.0 because totalHeal is a float.
     */
    private static void castPhasmatosDrain(ServerPlayer player) {
        if (onCooldown(player, "phasmatos_drain", 22))
            return;
        if (!consumeMagic(player, 50))
            return;
        setLastCast(player.m_20148_(), "phasmatos_drain");
        ServerLevel level = player.m_284548_();
        Vec3 pos = player.m_20182_();
        playWitchAura(player);
        playDarkMagicCast(player);
        level.m_8767_(ParticleTypes.f_123784_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 40, 1.0, 0.8, 1.0, 0.04);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 0.6F, 0.4F);
        float totalHeal = 0f;
        int count = 0;
        for (LivingEntity t : level.m_45976_(LivingEntity.class, player.m_20191_().m_82400_(10))) {
            if (t == player)
                continue;
            t.m_6469_(player.m_269291_().m_269425_(), 8);
            totalHeal += 4f;
            level.m_8767_(ParticleTypes.f_123784_, t.m_20185_(), t.m_20186_() + 1.0, t.m_20189_(), 10, 0.3, 0.5, 0.3, 0.04);
            count++;
        }
        // Healing and the follow-up effect apply only when at least one entity was in range.
        if (count > 0) {
            player.m_5634_(totalHeal);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1));
        }
        player.m_213846_(Component.m_237113_("§d\ud83e\ude78\ud83e\ude78 §5Phasmatos Sanguinem §d— life siphon! Drained §e" + count + " §dentities for §a" + totalHeal + "♥§d total healing! ✧"));
    }

    /**
     * Death Nova deals 20 damage, ten hearts, to every other living entity within 14 blocks. It
     * also knocks each one outward at 1.5 horizontal and 0.6 up.
     */
    private static void castPhasmatosBlast(ServerPlayer player) {
        if (onCooldown(player, "phasmatos_blast", 35))
            return;
        if (!consumeMagic(player, 70))
            return;
        setLastCast(player.m_20148_(), "phasmatos_blast");
        ServerLevel level = player.m_284548_();
        Vec3 pos = player.m_20182_();
        playWitchAura(player);
        playDarkMagicCast(player);
        level.m_8767_(ParticleTypes.f_123813_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 8, 1.0, 0.5, 1.0, 0.3);
        level.m_8767_(ParticleTypes.f_123799_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 60, 1.5, 0.8, 1.5, 0.08);
        level.m_8767_(ParticleTypes.f_123762_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 80, 2.0, 1.0, 2.0, 0.06);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.5F, 0.5F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 1.2F, 0.3F);
        int count = 0;
        for (LivingEntity t : level.m_45976_(LivingEntity.class, player.m_20191_().m_82400_(14))) {
            if (t == player)
                continue;
            t.m_6469_(player.m_269291_().m_269425_(), 20);
            Vec3 dir = t.m_20182_().m_82546_(pos).m_82541_();
            t.m_5997_(dir.f_82479_ * 1.5, 0.6, dir.f_82481_ * 1.5);
            t.f_19864_ = true;
            count++;
        }
        player.m_213846_(Component.m_237113_("§c\ud83d\udcab\ud83d\udcab §4Phasmatos Mortem §c— Death Nova! §e" + count + " §centities struck for §c20 damage§c! ✧"));
    }

    /**
     * The caster heals 20 and gains two 300-tick effects. Every other player within 10 blocks
     * heals 12 and gains one effect; mobs are never healed, because only ServerPlayer entities are
     * searched.
     */
    private static void castPhasmatosHeal(ServerPlayer player) {
        if (onCooldown(player, "phasmatos_heal", 30))
            return;
        if (!consumeMagic(player, 55))
            return;
        setLastCast(player.m_20148_(), "phasmatos_heal");
        ServerLevel level = player.m_284548_();
        Vec3 pos = player.m_20182_();
        playWitchAura(player);
        playHealCast(player);
        level.m_8767_(ParticleTypes.f_123750_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 30, 1.2, 0.8, 1.2, 0.04);
        level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 40, 1.0, 0.8, 1.0, 0.05);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0F, 1.2F);
        player.m_5634_(20);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 300, 2));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 300, 1));
        int allies = 0;
        for (ServerPlayer ally : level.m_6443_(ServerPlayer.class, player.m_20191_().m_82400_(10), p -> p != player)) {
            ally.m_5634_(12);
            ally.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 1));
            level.m_8767_(ParticleTypes.f_123750_, ally.m_20185_(), ally.m_20186_() + 1.0, ally.m_20189_(), 8, 0.4, 0.4, 0.4, 0.02);
            ally.m_213846_(Component.m_237113_("§a✨ A mending aura washes over you! ✧"));
            allies++;
        }
        player.m_213846_(Component.m_237113_("§a✨✨ §2Phasmatos Heal §a— Mending Aura! You and §e" + allies + " §anearby allies are restored! ✧"));
    }

    /**
     * Works like castBlink but with a 40-block reach and no witch-level requirement. The same
     * height floor is applied before moving.
     */
    private static void castPhasmatosBlink(ServerPlayer player) {
        if (onCooldown(player, "phasmatos_blink", 18))
            return;
        if (!consumeMagic(player, 60))
            return;
        setLastCast(player.m_20148_(), "phasmatos_blink");
        ServerLevel level = player.m_284548_();
        Vec3 origin = player.m_20182_();
        playWitchAura(player);
        playDarkMagicCast(player);
        level.m_8767_(ParticleTypes.f_123799_, origin.f_82479_, origin.f_82480_ + 1.0, origin.f_82481_, 25, 0.3, 0.5, 0.3, 0.04);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.2F, 0.5F);
        Vec3 dest = blinkTarget(player, level, 40.0);
        dest = new Vec3(dest.f_82479_, Math.max(dest.f_82480_, level.m_141937_() + 1), dest.f_82481_);
        player.m_6021_(dest.f_82479_, dest.f_82480_, dest.f_82481_);
        level.m_8767_(ParticleTypes.f_123799_, dest.f_82479_, dest.f_82480_, dest.f_82481_, 30, 0.5, 0.5, 0.5, 0.04);
        level.m_8767_(ParticleTypes.f_123789_, dest.f_82479_, dest.f_82480_, dest.f_82481_, 20, 0.4, 0.4, 0.4, 0.05);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.2F, 0.7F);
        player.m_213846_(Component.m_237113_("§5\ud83d\udf02\ud83d\udf02 §dPhasmatos Transire §5— Far Blink! Across the veil in an instant! ✧"));
    }

    /**
     * Two effects on every other living entity within 12 blocks.
     */
    private static void castPhasmatosWeaken(ServerPlayer player) {
        if (onCooldown(player, "phasmatos_weaken", 20))
            return;
        if (!consumeMagic(player, 42))
            return;
        setLastCast(player.m_20148_(), "phasmatos_weaken");
        ServerLevel level = player.m_284548_();
        Vec3 pos = player.m_20182_();
        playWitchAura(player);
        level.m_8767_(ParticleTypes.f_123762_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 40, 1.0, 0.5, 1.0, 0.03);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 0.7F, 0.4F);
        int count = 0;
        for (LivingEntity t : level.m_45976_(LivingEntity.class, player.m_20191_().m_82400_(12))) {
            if (t == player)
                continue;
            t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 400, 4));
            t.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 200, 3));
            level.m_8767_(ParticleTypes.f_123762_, t.m_20185_(), t.m_20186_() + 1.0, t.m_20189_(), 10, 0.2, 0.4, 0.2, 0.02);
            count++;
        }
        player.m_213846_(Component.m_237113_("§8⬇⬇ §7Phasmatos Weaken §8— §e" + count + " §8entities sapped of all strength! ✧"));
    }

    /**
     * Gives every other living entity within 12 blocks two 300-tick effects, one at amplifier 128.
     * The caster gets a 300-tick effect at amplifier 1.
     */
    private static void castPhasmatosSlow(ServerPlayer player) {
        if (onCooldown(player, "phasmatos_slow", 18))
            return;
        if (!consumeMagic(player, 40))
            return;
        setLastCast(player.m_20148_(), "phasmatos_slow");
        ServerLevel level = player.m_284548_();
        Vec3 pos = player.m_20182_();
        playWitchAura(player);
        level.m_8767_(ParticleTypes.f_175821_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 50, 1.2, 0.5, 1.2, 0.01);
        level.m_8767_(ParticleTypes.f_123796_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 30, 1.0, 0.3, 1.0, 0.01);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144203_, SoundSource.PLAYERS, 1.0F, 0.6F);
        int count = 0;
        for (LivingEntity t : level.m_45976_(LivingEntity.class, player.m_20191_().m_82400_(12))) {
            if (t == player)
                continue;
            t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 300, 6));
            t.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 300, 128));
            level.m_8767_(ParticleTypes.f_175821_, t.m_20185_(), t.m_20186_() + 1.0, t.m_20189_(), 8, 0.2, 0.3, 0.2, 0.01);
            count++;
        }
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 300, 1));
        player.m_213846_(Component.m_237113_("§b\ud83d\udc0c\ud83d\udc0c §3Phasmatos Slow §b— Time Crawl! §e" + count + " §bentities frozen in place while you move freely! ✧"));
    }

    /**
     * Every other living entity within 12 blocks gets two effects. Players also get a third,
     * because that effect is applied inside the ServerPlayer test.
     */
    private static void castPhasmatosBlind(ServerPlayer player) {
        if (onCooldown(player, "phasmatos_blind", 18))
            return;
        if (!consumeMagic(player, 38))
            return;
        setLastCast(player.m_20148_(), "phasmatos_blind");
        ServerLevel level = player.m_284548_();
        Vec3 pos = player.m_20182_();
        playWitchAura(player);
        level.m_8767_(ParticleTypes.f_123762_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 50, 1.0, 0.5, 1.0, 0.04);
        level.m_8767_(ParticleTypes.f_123771_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 30, 0.8, 0.5, 0.8, 0.03);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11862_, SoundSource.PLAYERS, 1.0F, 0.5F);
        int count = 0;
        for (LivingEntity t : level.m_45976_(LivingEntity.class, player.m_20191_().m_82400_(12))) {
            if (t == player)
                continue;
            t.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 300, 1));
            t.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 200, 0));
            if (t instanceof ServerPlayer sp) {
                sp.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 200, 0));
            }
            level.m_8767_(ParticleTypes.f_123762_, t.m_20185_(), t.m_20186_() + 1.0, t.m_20189_(), 12, 0.2, 0.4, 0.2, 0.03);
            count++;
        }
        player.m_213846_(Component.m_237113_("§7\ud83d\udc41\ud83d\udc41 §8Phasmatos Blind §7— Mind Sever! §e" + count + " §7entities have their senses shattered! ✧"));
    }

    // Picks the living entity in range that lies closest to the player's line of sight
    private static LivingEntity getTarget(ServerPlayer player, double range) {
        // Searches the caster's bounding box grown by range on every side, so the reach is a cube
        // rather than a sphere. For each living entity, the direction from the caster's eyes to
        // its eyes is compared with the look direction by dot product. Only values above 0.95,
        // about 18 degrees off centre, qualify, and the highest wins, even over a nearer
        // qualifying entity. Blocks in between are not tested. Returns null when nothing lies in
        // the cone.
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        LivingEntity best = null;
        double bestDot = 0.95;
        for (Entity e : player.m_284548_().m_45933_(player, player.m_20191_().m_82400_(range))) {
            if (e instanceof LivingEntity living && e != player) {
                double dot = look.m_82526_(living.m_146892_().m_82546_(eye).m_82541_());
                if (dot > bestDot) {
                    bestDot = dot;
                    best = living;
                }
            }
        }
        return best;
    }

    /**
     * Gate for every cast method. Returns false with no message when the capability is missing. It
     * also refuses, with a message, a non-witch, whose bar is reset to 0, and a silenced player.
     * Otherwise it spends the amount if the bar covers it. With 50 magic and cost 45 the bar drops
     * to 5, and the message shows 45.0, since the amount prints as a double. With 44 nothing is
     * spent.
     */
    static boolean consumeMagic(ServerPlayer player, double amount) {
        VampireModVariables.PlayerVariables vars = player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null)
            return false;
        if (!isWitch(player)) {
            vars.magic_bar = 0;
            vars.syncPlayerVariables(player);
            player.m_213846_(Component.m_237113_("§4You have no witch lineage. ✧"));
            return false;
        }
        if (isSilenced(player)) {
            player.m_213846_(Component.m_237113_("§c\ud83d\udd07 You are silenced — you cannot cast spells! ✧"));
            return false;
        }
        if (vars.magic_bar < amount) {
            player.m_213846_(Component.m_237113_("§cNot enough magic. ✧"));
            return false;
        }
        vars.magic_bar -= amount;
        vars.syncPlayerVariables(player);
        player.m_213846_(Component.m_237113_("§d✦ Magic Used: §5" + amount + " ✧ §dRemaining: §5" + (int) vars.magic_bar + " ✧"));
        return true;
    }

    /**
     * Shared cast effect of 25 particles at chest height plus a sound at normal volume and pitch;
     * most cast methods play it before their own effects.
     */
    private static void playWitchAura(ServerPlayer p) {
        Vec3 pos = p.m_20182_();
        ServerLevel lv = p.m_284548_();
        lv.m_8767_(ParticleTypes.f_123771_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 25, 0.6, 0.6, 0.6, 0.02);
        lv.m_5594_(null, p.m_20183_(), SoundEvents.f_11862_, SoundSource.PLAYERS, 1, 1);
    }

    /**
     * Each of these themed helpers plays particles about one block above the caster's feet and one
     * sound, and changes nothing else.
     */
    private static void playFireCast(ServerPlayer p) {
        Vec3 pos = p.m_20182_();
        ServerLevel lv = p.m_284548_();
        lv.m_8767_(ParticleTypes.f_123744_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 20, 0.4, 0.4, 0.4, 0.02);
        lv.m_5594_(null, p.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 1, 1.1f);
    }

    private static void playFrostCast(ServerPlayer p) {
        Vec3 pos = p.m_20182_();
        ServerLevel lv = p.m_284548_();
        lv.m_8767_(ParticleTypes.f_175821_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 20, 0.4, 0.4, 0.4, 0.01);
        lv.m_5594_(null, p.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 0.6f, 1.4f);
    }

    private static void playDarkMagicCast(ServerPlayer p) {
        Vec3 pos = p.m_20182_();
        ServerLevel lv = p.m_284548_();
        lv.m_8767_(ParticleTypes.f_123762_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 25, 0.5, 0.5, 0.5, 0.02);
        lv.m_8767_(ParticleTypes.f_123799_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 10, 0.3, 0.3, 0.3, 0.01);
        lv.m_5594_(null, p.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 0.6f, 0.6f);
    }

    private static void playShieldCast(ServerPlayer p) {
        Vec3 pos = p.m_20182_();
        ServerLevel lv = p.m_284548_();
        lv.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 25, 0.6, 0.6, 0.6, 0.02);
        lv.m_5594_(null, p.m_20183_(), SoundEvents.f_12346_, SoundSource.PLAYERS, 1, 0.9f);
    }

    private static void playHealCast(ServerPlayer p) {
        Vec3 pos = p.m_20182_();
        ServerLevel lv = p.m_284548_();
        lv.m_8767_(ParticleTypes.f_123750_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 10, 0.4, 0.4, 0.4, 0.01);
        lv.m_5594_(null, p.m_20183_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 1, 1.3f);
    }

    private static void playShockwaveCast(ServerPlayer p) {
        Vec3 pos = p.m_20182_();
        ServerLevel lv = p.m_284548_();
        lv.m_8767_(ParticleTypes.f_123813_, pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_, 1, 0, 0, 0, 0);
        lv.m_8767_(ParticleTypes.f_123796_, pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_, 20, 0.8, 0.2, 0.8, 0.02);
        lv.m_5594_(null, p.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.8f, 1);
    }

    /**
     * Looks the id up in the server's advancement list and reports whether this player's progress
     * for it is complete. An id that does not resolve to a loaded advancement gives false.
     */
    private static boolean hasAdvancement(ServerPlayer player, String id) {
        net.minecraft.advancements.Advancement adv = player.f_8924_.m_129889_().m_136041_(new net.minecraft.resources.ResourceLocation(id));
        if (adv == null)
            return false;
        return player.m_8960_().m_135996_(adv).m_8193_();
    }

    /**
     * Public wrapper so other systems can use the same advancement test.
     */
    public static boolean hasAdvancementPublic(ServerPlayer player, String id) {
        return hasAdvancement(player, id);
    }

    static int getWitchLevel(ServerPlayer player) {
        // Reads witch_level from the player variables and truncates it to an int. A witch whose
        // stored level is 0 or below is treated as level 1, so callers always see at least 1 for a
        // witch. A missing capability gives 0, and a non-witch gets the stored value unchanged.
        VampireModVariables.PlayerVariables vars = player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null)
            return 0;
        int level = (int) vars.witch_level;
        if (level <= 0 && isWitch(player))
            return 1;
        return level;
    }

    // A witch needs a lineage advancement; vampires only keep magic as a nature's reject
    static boolean isWitch(ServerPlayer player) {
        // Either the bloodline_knowledge or the siphoner advancement counts as lineage. Without
        // lineage the answer is false at once. With lineage, having vampire while lacking
        // natures_reject makes it false, and every other combination is true.
        boolean hasLineage = hasAdvancement(player, "vampire:bloodline_knowledge") ||
                            hasAdvancement(player, "vampire:siphoner");
        if (!hasLineage) return false;
        boolean isVampire = hasAdvancement(player, "vampire:vampire");
        boolean naturesReject = hasAdvancement(player, "vampire:natures_reject");
        if (isVampire && !naturesReject) return false;
        return true;
    }

    /**
     * Silences without draining or saving magic, so casts and regeneration stop until the expiry.
     * The tick that lifts it leaves the bar as it is, unless an earlier silence had already saved
     * a value in silenceSavedMagic.
     */
    public static void blockSilencePlayer(ServerPlayer player, long expiryTick) {
        silencedUntilTick.put(player.m_20148_(), expiryTick);
    }
}
