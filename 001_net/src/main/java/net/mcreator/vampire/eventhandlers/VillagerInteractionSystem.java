/*
 * Lets a sneaking player open a dialogue screen with a villager and carries the player's choices
 * back to the server as actions. On the server, the interact handler works out the player's
 * identity from advancements and gives the villager a stable name. It then records the villager in
 * the frozen map and sends an open-screen packet to that player. The client screen picks dialogue
 * lines locally and sends action packets back. handleAction checks permissions again, reads and
 * writes villager persistent data for names, vampire sightings and drain cooldowns, and may spawn
 * golems. Each server tick keeps frozen villagers halted and turned toward their player until
 * CLOSE_DIALOGUE, COMPEL_FLEE or the player's absence removes the entry.
 */
package net.mcreator.vampire.eventhandlers;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.advancements.Advancement;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Sneak + right-click on a villager opens a dialogue screen whose options depend on the
 * player's supernatural identity, detected from advancements. The villager stays frozen
 * facing the player until the dialogue is closed.
 */
@Mod.EventBusSubscriber
public class VillagerInteractionSystem {

    // ─── Networking ───────────────────────────────────────────────────────────
    private static final String CHANNEL_ID = "vampire:vil_iv4";
    /**
     * The client and server predicates both compare the remote version string with this value, so
     * both ends must carry the same string, here "4", or the channel does not accept the peer.
     */
    private static final String PROTOCOL   = "4";

    /**
     * Both packet directions share this channel: the server sends OpenGuiPacket to one player
     * through PacketDistributor.PLAYER, and the screen sends VillagerActionPacket back with
     * sendToServer.
     */
    public static final SimpleChannel CHANNEL = net.minecraftforge.network.NetworkRegistry.newSimpleChannel(
            new ResourceLocation(CHANNEL_ID), () -> PROTOCOL,
            PROTOCOL::equals, PROTOCOL::equals);

    static {
        // Discriminators 0 and 1 identify the two packet types on the wire. Both sides run this
        // same static block, so the indices line up on each end only as long as the two
        // registrations keep these numbers.
        CHANNEL.registerMessage(0, OpenGuiPacket.class,
                OpenGuiPacket::encode, OpenGuiPacket::decode, OpenGuiPacket::handle);
        // Registered second, so this packet's discriminator is 1; handle runs handleAction for the
        // sending player.
        CHANNEL.registerMessage(1, VillagerActionPacket.class,
                VillagerActionPacket::encode, VillagerActionPacket::decode, VillagerActionPacket::handle);
    }

    // ─── NBT keys ─────────────────────────────────────────────────────────────
    private static final String NBT_NAME_KEY          = "vamps2tvd_name";
    /**
     * Holds the display name a player gave through TELL_NAME or that a rumour copied in. LOOM_OVER
     * spawns a golem only when this is non-empty, and COMPEL_FORGET removes it.
     */
    private static final String NBT_PLAYER_NAME_KEY   = "vamps2tvd_player_name";
    /**
     * Holds the value read from the level at the last successful drain. A stored 0 counts as never
     * drained, so a villager with no stamp can be drained on the first try.
     */
    private static final String NBT_LAST_DRAIN_KEY    = "vamps2tvd_last_drain";
    /**
     * 20 × 60 × 60 × 48 = 3,456,000 ticks, which is 172,800 seconds at 20 ticks per second.
     * DRAIN_SAVINGS adds it to the stored stamp and compares the sum with the level value it
     * reads.
     */
    private static final long   DRAIN_COOLDOWN_TICKS  = 20L * 60L * 60L * 48L; // 48 hours of ticks

    // tracks if this villager has "known" a vampire-sided player
    private static final String NBT_VAMPIRE_KNOWN_KEY = "vamps2tvd_vampire_known";
    // tracks whether the villager has seen the player again after knowing them
    private static final String NBT_SEEN_AGAIN_KEY    = "vamps2tvd_seen_again";

    // ─── Name pool ────────────────────────────────────────────────────────────
    private static final String[] FIRST_NAMES = {
        "Aldric","Maren","Tobias","Isolde","Erwin","Seraphine","Gideon","Wren",
        "Callum","Eira","Fennick","Brunhilde","Oswin","Thessaly","Dusk","Gavin",
        "Elara","Mordecai","Niamh","Seren","Bastian","Lyra","Corvus","Anwen",
        "Hadrian","Vesper","Orlan","Miriel","Caspian","Solene","Theron","Brenna",
        "Leofric","Aelith","Cynric","Rowena","Alaric","Thea","Percival","Ines",
        "Casimir","Fallon","Draven","Ysolde","Emric","Cordelia","Silas","Odette",
        "Rowan","Mab","Torsten","Gwenith","Edric","Luthien","Fenris","Sable",
        "Alvar","Petra","Cormac","Vela","Ulfric","Dessa","Merrick","Nyx"
    };
    /**
     * With 64 first names and 30 surnames, the seeded draw in getVillagerName can produce 1,920
     * names. Adding or reordering entries changes the name that a not-yet-named villager gets, but
     * names already stored in persistent data are kept.
     */
    private static final String[] SURNAMES = {
        "the Baker","the Merchant","the Blacksmith","the Farmer","the Cartwright",
        "the Herbalist","the Fletcher","the Innkeeper","the Tanner","the Weaver",
        "the Carpenter","the Shepherd","the Brewer","the Scribe","the Stonemason",
        "of the North","of the Mill","of the River","of the Vale","of Ashwick",
        "Greystone","Mosswood","Coldwater","Ashford","Ironbell","Dunmore",
        "Hawthorn","Ravensholm","Silverbeck","Bramblewood"
    };

    // ─── Frozen villager registry ─────────────────────────────────────────────
    private static final Map<UUID, UUID> frozenVillagers = new HashMap<>();

    // ══════════════════════════════════════════════════════════════════════════
    // CLASSIFICATION ENUM
    // ══════════════════════════════════════════════════════════════════════════
    public enum Classification {
        /**
         * The constants are listed roughly in the order detectIdentity tests for them.
         * displayName, flavour and borderColour switch over every constant with no default branch,
         * so a new constant will not compile until each of those switches gets a case for it.
         */
        TRIBRID,
        ORIGINAL_HYBRID,
        ORIGINAL_VAMPIRE,
        HYBRID,
        HERETIC,
        UNUSUAL_HERETIC,            // Vampire + bloodline_knowledge + natures_reject, NOT original vampire
        VAMPIRE_BLOODLINE_WITCH,
        VAMPIRE,                    // traits (DOPPELGANGER, TWIN, WOLF_TOUCHED) sit on top of this
        SIPHONER,
        WITCH_TRAVELER,
        WITCH_NATURES_REJECT,
        WITCH,                      // bloodline_knowledge only, no vampire
        WEREWOLF,                   // lycanthropy, no vampire, no witch
        MORTAL
    }

    /**
     * Each player holds a single trait. detectIdentity takes the first match in the order
     * DOPPELGANGER, TWIN, WOLF_TOUCHED. NONE makes displayTrait return an empty string, so the
     * badge skips the trait row.
     */
    public enum Trait { NONE, DOPPELGANGER, TWIN, WOLF_TOUCHED }

    /**
     * Immutable pair. detectIdentity builds it on the server, and the client rebuilds it from the
     * two enum values in OpenGuiPacket. The screen therefore keeps the identity from the moment
     * the dialogue opened, even if the player's advancements change while it stays open.
     */
    public static final class PlayerIdentity {
        public final Classification classification;
        public final Trait          trait;

        public PlayerIdentity(Classification c, Trait t) {
            this.classification = c;
            this.trait          = t;
        }

        /**
         * Returns true for the eight constants TRIBRID through VAMPIRE. The server uses it to
         * allow BARE_FANGS. The screen uses it to label the third threaten button and to choose
         * whether that button sends BARE_FANGS or DRAW_CLOSE.
         */
        public boolean isVampireSided() {
            return classification == Classification.TRIBRID
                || classification == Classification.ORIGINAL_HYBRID
                || classification == Classification.ORIGINAL_VAMPIRE
                || classification == Classification.HYBRID
                || classification == Classification.HERETIC
                || classification == Classification.UNUSUAL_HERETIC
                || classification == Classification.VAMPIRE_BLOODLINE_WITCH
                || classification == Classification.VAMPIRE;    // plain vampire counts
        }

        // CAN compel: every vampire-sided identity except the vampire bloodline witch
        public boolean canCompel() {
            // The same set as isVampireSided without VAMPIRE_BLOODLINE_WITCH, so seven constants.
            // handleAction drops the three compel actions without it. The screen uses it for the
            // compel tab colour, the tab highlight colour, the locked notice and whether compel
            // buttons are built.
            return classification == Classification.TRIBRID
                || classification == Classification.ORIGINAL_HYBRID
                || classification == Classification.ORIGINAL_VAMPIRE
                || classification == Classification.HYBRID
                || classification == Classification.HERETIC
                || classification == Classification.UNUSUAL_HERETIC
                || classification == Classification.VAMPIRE;   // plain vampire can compel
        }

        /**
         * Shown as the first badge line. The switch expression covers all fourteen
         * classifications, so it returns a non-null label for every identity.
         */
        public String displayName() {
            return switch (classification) {
                case TRIBRID                 -> "Tribrid";
                case ORIGINAL_HYBRID         -> "Original Hybrid";
                case ORIGINAL_VAMPIRE        -> "Original Vampire";
                case HYBRID                  -> "Hybrid";
                case HERETIC                 -> "Heretic";
                case UNUSUAL_HERETIC         -> "Unusual Heretic";
                case VAMPIRE_BLOODLINE_WITCH -> "Vampire (Bloodline Witch)";
                case VAMPIRE                 -> "Vampire";
                case SIPHONER                -> "Siphoner";
                case WITCH_TRAVELER          -> "Witch · Traveler";
                case WITCH_NATURES_REJECT    -> "Witch · Nature's Reject";
                case WITCH                   -> "Witch";
                case WEREWOLF                -> "Werewolf";
                case MORTAL                  -> "Mortal";
            };
        }

        /**
         * Second badge line, drawn under the name in dark grey; like displayName, it has one case
         * for every classification.
         */
        public String flavour() {
            return switch (classification) {
                case TRIBRID                 -> "Witch. Werewolf. Vampire. All three.";
                case ORIGINAL_HYBRID         -> "The apex predator. Both sides answer.";
                case ORIGINAL_VAMPIRE        -> "The first. The oldest. Indestructible.";
                case HYBRID                  -> "Fang and claw — the wolf never sleeps.";
                case HERETIC                 -> "You siphon from your own vampirism.";
                case UNUSUAL_HERETIC         -> "Your nature defies definition.";
                case VAMPIRE_BLOODLINE_WITCH -> "Your magic is suppressed. Vampire only.";
                case VAMPIRE                 -> "The night belongs to you.";
                case SIPHONER                -> "You drain the magic of others.";
                case WITCH_TRAVELER          -> "Cursed to never settle.";
                case WITCH_NATURES_REJECT    -> "Nature itself rejects you.";
                case WITCH                   -> "Magic flows through your blood.";
                case WEREWOLF                -> "The moon calls. It always calls.";
                case MORTAL                  -> "Ordinary… for now.";
            };
        }

        /**
         * NONE falls to the default and returns an empty string. render checks isEmpty on this
         * value to decide whether to draw the third badge row.
         */
        public String displayTrait() {
            return switch (trait) {
                case DOPPELGANGER -> "✦ Trait: Doppelganger";
                case TWIN         -> "✦ Trait: Twin";
                case WOLF_TOUCHED -> "✦ Trait: Wolf-Touched";
                default           -> "";
            };
        }

        /**
         * ARGB values with full alpha in the high byte. render uses the same colour for the outer
         * panel border and for the identity badge border.
         */
        public int borderColour() {
            return switch (classification) {
                case TRIBRID                 -> 0xFFAA44BB;
                case ORIGINAL_HYBRID         -> 0xFFAA7700;
                case ORIGINAL_VAMPIRE        -> 0xFFCC0000;
                case HYBRID                  -> 0xFF885500;
                case HERETIC                 -> 0xFFCC2244;
                case UNUSUAL_HERETIC         -> 0xFF882288;
                case VAMPIRE_BLOODLINE_WITCH -> 0xFF660022;
                case VAMPIRE                 -> 0xFF8B0000;
                case SIPHONER                -> 0xFF880033;
                case WITCH_TRAVELER          -> 0xFF228866;
                case WITCH_NATURES_REJECT    -> 0xFF334433;
                case WITCH                   -> 0xFF442288;
                case WEREWOLF                -> 0xFF664422;
                case MORTAL                  -> 0xFF334455;
            };
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    // VILLAGER NAME
    // ══════════════════════════════════════════════════════════════════════════
    public static String getVillagerName(Villager villager) {
        // Returns the name already stored under NBT_NAME_KEY when there is one. That makes the
        // name stable for as long as the villager's persistent data survives, regardless of later
        // changes to the pools.
        var data = villager.getPersistentData();
        if (data.m_128441_(NBT_NAME_KEY)) return data.m_128461_(NBT_NAME_KEY);
        // XOR folds both 64-bit halves of the UUID into one seed. The same villager therefore
        // always gets the same draw, whichever player asks first. Two UUIDs whose halves XOR to
        // the same value would share a name.
        long seed = villager.m_20148_().getLeastSignificantBits() ^ villager.m_20148_().getMostSignificantBits();
        // A fresh Random per call, seeded as above, makes the two nextInt draws repeatable: the
        // first picks an index from 0 to 63 into FIRST_NAMES, the second an index from 0 to 29
        // into SURNAMES.
        java.util.Random rng = new java.util.Random(seed);
        String name = FIRST_NAMES[rng.nextInt(FIRST_NAMES.length)]
                    + " " + SURNAMES[rng.nextInt(SURNAMES.length)];
        // Stored at once, so every later call takes the early return above; the single space
        // between the parts is what firstName later splits on.
        data.m_128359_(NBT_NAME_KEY, name);
        return name;
    }

    // ══════════════════════════════════════════════════════════════════════════
    // IDENTITY DETECTION
    // ══════════════════════════════════════════════════════════════════════════
    public static PlayerIdentity detectIdentity(ServerPlayer player) {
        // The player's role is read entirely from which of these advancements are done. Each flag
        // is gathered once, then the else-if chain tests them in priority order, and the first
        // branch that matches decides the classification.
        var adv = player.f_8924_.m_129889_();
        var pm  = player.m_8960_();

        // All eight lookups go through hasAdv, which treats an id the server does not know as not
        // earned. If none of these advancements exist, every player falls through to MORTAL with
        // trait NONE.
        boolean vampBase   = hasAdv(pm, adv, "vampire:vampire_base");
        boolean origVamp   = hasAdv(pm, adv, "vampire:original_vampire");
        boolean wolf       = hasAdv(pm, adv, "vampire:lycanthropy");
        boolean hybridAdv  = hasAdv(pm, adv, "vampire:hybrid");
        boolean bloodline  = hasAdv(pm, adv, "vampire:bloodline_knowledge");
        boolean siphoner   = hasAdv(pm, adv, "vampire:siphoner");
        boolean natReject  = hasAdv(pm, adv, "vampire:natures_reject");
        boolean traveler   = hasAdv(pm, adv, "vampire:traveler");

        // Example: vampire_base, original_vampire and bloodline_knowledge, without lycanthropy.
        // Branch 3 fails because of bloodline, branch 4 needs the wolf, and branches 6 and 7
        // exclude original vampires, so the result is HERETIC when siphoner is also held and
        // VAMPIRE otherwise. Another example: lycanthropy alone, with nothing else, reaches branch
        // 11 and gives WEREWOLF.
        Classification cls;

        // ── 1. True tribrid
        if (vampBase && origVamp && wolf && bloodline && natReject)
            cls = Classification.TRIBRID;

        // ── 2. Original hybrid — original vampire + wolf + hybrid form
        else if (vampBase && origVamp && wolf && hybridAdv)
            cls = Classification.ORIGINAL_HYBRID;

        // ── 3. Original vampire — first-born, no lycanthropy, no bloodline knowledge
        else if (vampBase && origVamp && !wolf && !bloodline)
            cls = Classification.ORIGINAL_VAMPIRE;

        // ── 4. Normal hybrid — vampire + wolf + hybrid form, no original vamp
        else if (vampBase && wolf && hybridAdv && !origVamp)
            cls = Classification.HYBRID;

        // ── 5. Heretic — vampire + siphoner
        else if (vampBase && siphoner)
            cls = Classification.HERETIC;

        // ── 6. Unusual heretic — vampire + bloodline knowledge + natures_reject, NOT original vampire
        else if (vampBase && bloodline && natReject && !origVamp)
            cls = Classification.UNUSUAL_HERETIC;

        // ── 7. Vampire with witch lineage — bloodline knowledge but no siphoner, no reject
        else if (vampBase && bloodline && !natReject && !siphoner && !origVamp)
            cls = Classification.VAMPIRE_BLOODLINE_WITCH;

        // ── 8. Any other vampire
        else if (vampBase)
            cls = Classification.VAMPIRE;

        // ── 9. Siphoner — no vampire, no bloodline knowledge
        else if (siphoner && !bloodline)
            cls = Classification.SIPHONER;

        // ── 10. Witch lineage — bloodline knowledge, no vampire
        else if (bloodline && traveler)
            cls = Classification.WITCH_TRAVELER;
        else if (bloodline && natReject)
            cls = Classification.WITCH_NATURES_REJECT;
        else if (bloodline)
            cls = Classification.WITCH;

        // ── 11. Pure werewolf — lycanthropy only, no vampire, no witch
        else if (wolf)
            cls = Classification.WEREWOLF;

        // ── 12. Mortal
        else
            cls = Classification.MORTAL;

        // ── Trait detection via the trait roll's advancements
        Trait trait = Trait.NONE;
        // The trait checks ignore cls. So any player with lycanthropy and neither the doppleganger
        // nor the twin advancement becomes WOLF_TOUCHED, including WEREWOLF, HYBRID and TRIBRID
        // players. Only greetPlayer's VAMPIRE branch changes lines by trait, but the badge shows
        // the trait for everyone.
        if      (hasAdv(pm, adv, "vampire:doppleganger")) trait = Trait.DOPPELGANGER;
        else if (hasAdv(pm, adv, "vampire:twin"))         trait = Trait.TWIN;
        else if (wolf)                                    trait = Trait.WOLF_TOUCHED;

        // A MORTAL player holding the twin advancement still gets Trait.TWIN, so their badge draws
        // the trait row under "Mortal".
        return new PlayerIdentity(cls, trait);
    }

    /**
     * Resolves the id through the server's advancement manager, then asks the player's progress
     * for that advancement whether it is done. A null lookup short-circuits to false, so the
     * progress call is never made with a null advancement.
     */
    private static boolean hasAdv(
            net.minecraft.server.PlayerAdvancements pm,
            net.minecraft.server.ServerAdvancementManager adv,
            String id) {
        Advancement a = adv.m_136041_(new ResourceLocation(id));
        return a != null && pm.m_135996_(a).m_8193_();
    }

    // ══════════════════════════════════════════════════════════════════════════
    // INTERACTION EVENT
    // ══════════════════════════════════════════════════════════════════════════
    @SubscribeEvent
    public static void onPlayerInteract(PlayerInteractEvent.EntityInteract event) {
        // Only the server-side event gets past this check, because the client's player object is
        // not a ServerPlayer. Identity detection, NBT writes, the freeze and the packet send all
        // happen on the server.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getTarget() instanceof Villager villager)) return;
        // When m_6144_ reports false, the handler returns before cancelling, so a normal
        // right-click reaches the villager unchanged.
        if (!player.m_6144_()) return;
        // Cancelling stops the villager's own interaction from running at the same time as the
        // dialogue screen opens.
        event.setCanceled(true);

        PlayerIdentity identity = detectIdentity(player);
        // This is usually the first place a villager gets named. The same string goes into the
        // packet, where the screen uses it for the title and for every first-name reference in the
        // lines.
        String vilName = getVillagerName(villager);
        // Actions coming back from the screen name the villager by the UUID string, not by this
        // numeric id. The server later finds the villager near the player by comparing UUID
        // strings.
        long   entityId = villager.m_19879_();
        String vilUuid  = villager.m_20148_().toString();

        // The freeze comes before the packet send, so the villager is already halted and facing
        // the player when the screen opens on the client.
        freezeVillager(villager, player);

        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new OpenGuiPacket(identity, entityId, vilUuid, vilName));
    }

    // ══════════════════════════════════════════════════════════════════════════
    // FREEZE / UNFREEZE
    // ══════════════════════════════════════════════════════════════════════════
    private static void freezeVillager(Villager v, ServerPlayer p) {
        // Each villager maps to one player. If a second player opens the same villager, their
        // entry overwrites the first, and the tick handler then turns the villager toward the
        // newer player.
        frozenVillagers.put(v.m_20148_(), p.m_20148_());
        // Halts the villager's navigation and erases the memory modules f_26370_ and f_26371_.
        // While the map entry exists, the tick handler repeats the halt and the f_26370_ erase
        // every tick.
        v.m_21573_().m_26573_();
        v.m_6274_().m_21936_(MemoryModuleType.f_26370_);
        v.m_6274_().m_21936_(MemoryModuleType.f_26371_);
        // This turn happens only once; the tick handler keeps turning the villager as the player
        // moves around it.
        facePlayer(v, p);
    }

    /**
     * Only horizontal offsets count. Example: a player one block east (dx=1, dz=0) gives atan2(-1,
     * 0) = -90°, and one block south (dx=0, dz=1) gives 0°. That matches Minecraft's yaw, where 0
     * faces +Z and -90 faces +X.
     */
    private static void facePlayer(Villager v, ServerPlayer p) {
        double dx  = p.m_20185_() - v.m_20185_();
        double dz  = p.m_20189_() - v.m_20189_();
        float  yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        v.m_146922_(yaw);
        v.m_5616_(yaw);
        v.f_19859_ = yaw;
    }

    /**
     * Removing the map entry is what ends the freeze, because the tick handler only touches
     * villagers still in the map. UUID.fromString throws IllegalArgumentException for a malformed
     * string; that would stop before the map is touched.
     */
    public static void unfreezeVillager(String vilUuid, ServerPlayer player) {
        UUID vid = UUID.fromString(vilUuid);
        frozenVillagers.remove(vid);
        // The search only covers 24 blocks around the player's box and only erases f_26370_. If
        // the villager is farther away, the map entry is still gone, so it is released anyway.
        player.m_284548_()
                .m_142425_(EntityType.f_20492_, player.m_20191_().m_82400_(24), v -> v.m_20148_().equals(vid))
                .stream().findFirst()
                .ifPresent(v -> v.m_6274_().m_21936_(MemoryModuleType.f_26370_));
    }

    // ══════════════════════════════════════════════════════════════════════════
    // GLOBAL TICK — keep all frozen villagers staring at their player
    // ══════════════════════════════════════════════════════════════════════════
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The tick event fires for both phases; filtering on START makes the freeze work run once
        // per server tick.
        if (event.phase != TickEvent.Phase.START) return;
        // This early exit skips the server lookup and every level scan whenever no dialogue is
        // open.
        if (frozenVillagers.isEmpty()) return;

        var server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // Iterate over a snapshot to avoid CME
        for (var entry : new HashMap<>(frozenVillagers).entrySet()) {
            // The loop walks a copy of the map. Removals made inside it go to frozenVillagers and
            // not to the copy being walked, and an entry added during the loop is first seen on
            // the next tick.
            UUID vilUuid = entry.getKey();
            UUID playerUuid = entry.getValue();
            // The owner is found by UUID in the server's player list. If the lookup fails, or
            // m_6084_ reports false, the entry is dropped. Nothing else happens to the villager,
            // so it resumes on its own from the next tick.
            var owner = server.m_6846_().m_11259_(playerUuid);
            if (owner == null || !owner.m_6084_()) { frozenVillagers.remove(vilUuid); continue; }

            // Search all levels — villagers can be anywhere
            for (var level : server.m_129785_()) {
                // Every level is scanned with a box spanning ±30,000,000 on X and Z and -512 to
                // 512 on Y. If the villager is not found in any level, this tick does nothing for
                // it and the entry stays.
                level.m_142425_(EntityType.f_20492_,
                        new AABB(-30000000, -512, -30000000, 30000000, 512, 30000000),
                        v -> v.m_20148_().equals(vilUuid))
                    .stream().findFirst().ifPresent(v -> {
                        // The halt and the memory erase are applied again every tick, so the
                        // villager stays in place for the whole time the dialogue is open.
                        v.m_21573_().m_26573_();
                        v.m_6274_().m_21936_(MemoryModuleType.f_26370_);
                        // Re-face the player
                        var p = server.m_6846_().m_11259_(playerUuid);
                        // If this second lookup fails, the villager is still halted this tick but
                        // keeps its last facing.
                        if (p != null) facePlayer(v, p);
                    });
            }
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    // CLIENT → SERVER ACTION DISPATCH
    // ══════════════════════════════════════════════════════════════════════════
    public static void handleAction(ServerPlayer player, String action, String vilUuid) {
        // The permission gates work out the identity again when the packet arrives, so sending
        // DRAIN_SAVINGS, COMPEL_FLEE, COMPEL_FORGET or BARE_FANGS without the matching identity
        // does nothing. A rejected action returns silently, with no chat message and no unfreeze.
        if ((action.equals("DRAIN_SAVINGS") || action.equals("COMPEL_FLEE") || action.equals("COMPEL_FORGET"))
                && !detectIdentity(player).canCompel()) return;
        if (action.equals("BARE_FANGS")
                && !detectIdentity(player).isVampireSided()) return;
        // Strings with no case here fall through and change nothing. That includes GREET and the
        // Q_ strings, which doAction handles on the client and never sends.
        switch (action) {

            // Stores the player's current display text, replacing any name the villager held
            // before. The confirmation message below is sent even when no villager with that UUID
            // is within 24 blocks.
            case "TELL_NAME" -> {
                findVillager(player, vilUuid).ifPresent(v ->
                        v.getPersistentData().m_128359_(NBT_PLAYER_NAME_KEY,
                                player.m_7755_().getString()));
                player.m_5661_(
                        Component.m_237113_("§aYou introduced yourself. The villager now knows your name."), false);
            }

            // The sound always plays at the player. A golem spawns only if this villager already
            // holds a player name, from TELL_NAME or from a rumour copy. The stored name does not
            // have to be this player's.
            case "LOOM_OVER" -> {
                player.m_9236_().m_5594_(null, player.m_20183_(),
                        SoundEvents.f_12506_, SoundSource.NEUTRAL, 0.7f, 0.9f);
                findVillager(player, vilUuid).ifPresent(v -> {
                    String knownName = v.getPersistentData().m_128461_(NBT_PLAYER_NAME_KEY);
                    if (!knownName.isEmpty()) {
                        spawnGuardGolem(player);
                    }
                });
            }

            // Plays a sound at the player and changes no data. The screen also sends this action
            // for the non-vampire "Bare your teeth" button.
            case "DRAW_CLOSE" -> {
                player.m_9236_().m_5594_(null, player.m_20183_(),
                        SoundEvents.f_12503_, SoundSource.NEUTRAL, 0.6f, 0.7f);
            }

            // Sets the known flag on this villager, then spreads it to every other villager within
            // 64 blocks. CLOSE_DIALOGUE reads this flag, so the first close after it only records
            // the seen-again step.
            case "BARE_FANGS" -> {
                player.m_9236_().m_5594_(null, player.m_20183_(),
                        SoundEvents.f_215775_, SoundSource.NEUTRAL, 0.5f, 1.6f);
                findVillager(player, vilUuid).ifPresent(v -> {
                    var data = v.getPersistentData();
                    data.m_128379_(NBT_VAMPIRE_KNOWN_KEY, true);
                    spreadVampireRumours(player, v);
                    player.m_5661_(
                            Component.m_237113_("§4The villager has seen your true nature. §cThe village will know."), false);
                });
            }

            case "DRAIN_SAVINGS" -> {
                findVillager(player, vilUuid).ifPresent(v -> {
                    // Check the drain cooldown
                    long now       = player.m_284548_().m_46467_();
                    long lastDrain = v.getPersistentData().m_128454_(NBT_LAST_DRAIN_KEY);
                    long nextAvail = lastDrain + DRAIN_COOLDOWN_TICKS;
                    // Worked example: lastDrain 900,000 and now 1,000,000 give nextAvail
                    // 4,356,000. That leaves 3,356,000 ticks, or 167,800 seconds, shown as "46h
                    // 36m" (167,800 / 3600 = 46; remainder 2,200 / 60 = 36). A stamp of 0 always
                    // passes this check.
                    if (lastDrain != 0L && nextAvail > now) {
                        long secsLeft = (nextAvail - now) / 20L;
                        long hours  = secsLeft / 3600L;
                        long minutes   = (secsLeft % 3600L) / 60L;
                        player.m_5661_(
                                Component.m_237113_("§cThis villager has nothing left to give. Try again in §e"
                                        + hours + "h " + minutes + "m§c."), false);
                        // This returns from the lambda only. The drain ends here without a new
                        // stamp, items, or sound.
                        return;
                    }

                    // Stamp the drain time
                    v.getPersistentData().m_128356_(NBT_LAST_DRAIN_KEY, now);

                    // The stamp is already written before the payout. The count is evenly spread
                    // over 1 to 5: nextInt(5) gives 0 to 4, plus one. The new Random here is
                    // unseeded, so amounts don't repeat per villager the way names do.
                    int emeralds = 1 + new java.util.Random().nextInt(5);
                    player.m_150109_().m_36054_(new ItemStack(Items.f_42417_, emeralds));
                    // This sound plays at the player at full volume and pitch, unlike the quieter
                    // LOOM_OVER sound that uses the same event.
                    player.m_9236_().m_5594_(null, player.m_20183_(),
                            SoundEvents.f_12506_, SoundSource.NEUTRAL, 1.0f, 1.0f);
                    player.m_5661_(
                            Component.m_237113_("§6You compelled the villager — they surrendered "
                                    + emeralds + " gold ingot(s)."), false);
                });
            }

            case "COMPEL_FLEE" -> {
                findVillager(player, vilUuid).ifPresent(v -> {
                    // The target extends the player-to-villager offset three times past the
                    // villager. Example: player at x=0 and villager at x=2 give awayX = 2 + (2 −
                    // 0) × 3 = 8, and the same rule applies on Z. If both stand at the same X and
                    // Z, the target is the villager's own spot.
                    double awayX = v.m_20185_() + (v.m_20185_() - player.m_20185_()) * 3;
                    double awayZ = v.m_20189_() + (v.m_20189_() - player.m_20189_()) * 3;
                    frozenVillagers.remove(v.m_20148_()); // unfreeze so it can run
                    // The path uses the villager's current height for the target, and 1.5 is the
                    // last argument of the same navigation object the freeze halts. That halt is
                    // why the map entry is removed first.
                    v.m_21573_().m_26519_(awayX, v.m_20186_(), awayZ, 1.5);
                    v.m_9236_().m_5594_(null, v.m_20183_(),
                            SoundEvents.f_12506_, SoundSource.NEUTRAL, 1.0f, 0.5f);
                });
                // The flee message is sent even when no villager was found within 24 blocks.
                player.m_5661_(
                        Component.m_237113_("§5The villager flees in terror…"), false);
            }

            case "COMPEL_FORGET" -> {
                // Removes all three keys tied to the player. After that, LOOM_OVER spawns nothing
                // and CLOSE_DIALOGUE restarts the seen-again sequence. Villagers that learned
                // about the player through rumours keep their own copies.
                findVillager(player, vilUuid).ifPresent(v -> {
                    var data = v.getPersistentData();
                    data.m_128473_(NBT_PLAYER_NAME_KEY);
                    data.m_128473_(NBT_VAMPIRE_KNOWN_KEY);
                    data.m_128473_(NBT_SEEN_AGAIN_KEY);
                });
                player.m_5661_(
                        Component.m_237113_("§8The villager has forgotten your name, your face, and what you are."), false);
            }

            case "CLOSE_DIALOGUE" -> {
                // Handle seen-again logic on close
                findVillager(player, vilUuid).ifPresent(v -> {
                    // This forms a two-step sequence on two flags. The first close after the known
                    // flag is set only sets seen-again. Every later close, while both flags stay
                    // set, spawns two golems and sends the warning. Only COMPEL_FORGET clears both
                    // flags.
                    var data = v.getPersistentData();

                    // ── Vampire-known logic ───────────────────────────────────────
                    if (data.m_128471_(NBT_VAMPIRE_KNOWN_KEY)) {
                        if (data.m_128471_(NBT_SEEN_AGAIN_KEY)) {
                            spawnGuardGolem(player);
                            spawnGuardGolem(player);
                            player.m_5661_(
                                    Component.m_237113_("§4The village remembers you. §cIron fists close in from every direction."), false);
                        } else {
                            data.m_128379_(NBT_SEEN_AGAIN_KEY, true);
                        }
                    }
                });

                // This runs after the flag logic and whether or not the villager was found nearby,
                // so closing the dialogue always removes the freeze entry.
                unfreezeVillager(vilUuid, player);
            }
        }
    }

    // ─── Rumour spread ────────────────────────────────────────────────────────
    private static void spreadVampireRumours(ServerPlayer player, Villager source) {
        // The cast relies on the source being in a server level, which holds because this is only
        // called from handleAction on the server.
        var level = (ServerLevel) source.m_9236_();
        // Selects villagers within 64 blocks of the source's bounding box, except the source
        // itself. The source's own known flag is set by the BARE_FANGS case just before this call.
        level.m_142425_(EntityType.f_20492_, source.m_20191_().m_82400_(64),
                v -> !v.m_20148_().equals(source.m_20148_()))
            .forEach(v -> {
                v.getPersistentData().m_128379_(NBT_VAMPIRE_KNOWN_KEY, true);
                // The name is copied only when the source holds one, so an empty name never
                // overwrites a name a neighbour already stores. Every neighbour gets the known
                // flag either way.
                String knownName = source.getPersistentData().m_128461_(NBT_PLAYER_NAME_KEY);
                if (!knownName.isEmpty()) {
                    v.getPersistentData().m_128359_(NBT_PLAYER_NAME_KEY, knownName);
                }
            });
        // The fear message goes to every player returned by the level's m_6907_, not just the
        // players near the village or the one who bared fangs.
        level.m_6907_().forEach(p ->
                p.m_5661_(
                        Component.m_237113_("§8§o[A ripple of fear passes through the village. Something has been seen…]"), false));
    }

    // ─── Helpers ──────────────────────────────────────────────────────────────
    private static Optional<Villager> findVillager(ServerPlayer player, String vilUuid) {
        // Matches by UUID string within the player's box inflated by 24 blocks, in the player's
        // current level. It returns empty when the villager is farther away, in another level, or
        // gone, and every caller here then skips its villager changes.
        return player.m_284548_()
                .m_142425_(EntityType.f_20492_, player.m_20191_().m_82400_(24),
                        v -> v.m_20148_().toString().equals(vilUuid))
                .stream().findFirst();
    }

    /**
     * The angle is the player's yaw plus 180°, plus a spread of -20 to +20 degrees; the distance
     * is 12 to 16 whole blocks. Example: yaw 0 with no spread gives 180°, where sin is 0 and cos
     * is -1, so a distance of 12 puts the golem at the player's X and the player's Z minus 12.
     */
    private static void spawnGuardGolem(ServerPlayer player) {
        var level = player.m_284548_();
        // Spawn at a spot behind the player
        double angle = Math.toRadians(player.m_146908_() + 180f
                + (new java.util.Random().nextDouble() * 40 - 20)); // behind, slight spread
        double dist  = 12 + new java.util.Random().nextInt(5);
        double spawnX = player.m_20185_() + Math.sin(angle) * dist;
        double spawnZ = player.m_20189_() + Math.cos(angle) * dist;
        // The height is copied from the player, so the golem spawns level with the player's feet
        // wherever the offset lands.
        double spawnY = player.m_20186_();

        var golem = EntityType.f_20460_.m_20615_(level);
        // If creation returns null, nothing spawns and the "something stirs" message is skipped
        // too.
        if (golem == null) return;
        golem.m_7678_(spawnX, spawnY, spawnZ, 0f, 0f);
        golem.getPersistentData().m_128379_("vamps2tvd_guard", true);
        // The golem is added to the level first, and only then is the player passed to m_6710_.
        // Each call sends its own tease message, so two spawns send it twice.
        level.m_7967_(golem);
        golem.m_6710_(player);

        // Brief tease message
        player.m_5661_(
                Component.m_237113_("§c§oSomewhere behind you… something stirs."), false);
    }

    // ══════════════════════════════════════════════════════════════════════════
    // PACKET: OpenGuiPacket  (server → client)
    // ══════════════════════════════════════════════════════════════════════════
    public static class OpenGuiPacket {
        /**
         * Only the two enum values travel, not the PlayerIdentity object. handle on the client
         * rebuilds an identity from them.
         */
        public final Classification cls;
        public final Trait          trait;
        public final long           entityId;
        public final String         vilUuid;
        public final String         vilName;

        /**
         * Used on the server to unpack an identity into the fields; decode uses the private
         * constructor below, which takes the enums directly.
         */
        public OpenGuiPacket(PlayerIdentity id, long eid, String vu, String vn) {
            this.cls       = id.classification;
            this.trait     = id.trait;
            this.entityId  = eid;
            this.vilUuid   = vu;
            this.vilName   = vn;
        }
        private OpenGuiPacket(Classification c, Trait t, long eid, String vu, String vn) {
            this.cls = c; this.trait = t; this.entityId = eid; this.vilUuid = vu; this.vilName = vn;
        }
        /**
         * The write order is cls, trait, entityId, vilUuid, vilName. The buffer has no field tags,
         * so decode must read in exactly this order, and both sides must agree on the enum
         * constants.
         */
        public static void encode(OpenGuiPacket m, FriendlyByteBuf b) {
            b.m_130068_(m.cls); b.m_130068_(m.trait); b.writeLong(m.entityId);
            b.m_130070_(m.vilUuid); b.m_130070_(m.vilName);
        }
        /**
         * Java evaluates constructor arguments from left to right, so these reads run in the same
         * order encode wrote the fields.
         */
        public static OpenGuiPacket decode(FriendlyByteBuf b) {
            return new OpenGuiPacket(
                    b.m_130066_(Classification.class), b.m_130066_(Trait.class),
                    b.readLong(), b.m_130277_(), b.m_130277_());
        }
        /**
         * enqueueWork moves the screen opening onto the client's main thread. DistExecutor runs
         * the nested supplier only on the client, so a dedicated server never loads the screen
         * class.
         */
        public static void handle(OpenGuiPacket m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    VillagerInteractionScreen.open(
                            new PlayerIdentity(m.cls, m.trait), m.entityId, m.vilUuid, m.vilName)));
            // The packet is marked handled at once; the queued work runs later on the main thread.
            ctx.get().setPacketHandled(true);
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    // PACKET: VillagerActionPacket  (client → server)
    // ══════════════════════════════════════════════════════════════════════════
    public static class VillagerActionPacket {
        /**
         * Carries whatever action string the client chooses. The server does the checks:
         * handleAction gates the privileged actions and ignores strings it does not know.
         */
        public final String action;
        public final String vilUuid;

        public VillagerActionPacket(String a, String v) { action = a; vilUuid = v; }
        public static void encode(VillagerActionPacket m, FriendlyByteBuf b) {
            b.m_130070_(m.action); b.m_130070_(m.vilUuid);
        }
        /**
         * Reads action first and then vilUuid, matching encode; swapping the order would hand the
         * UUID to the switch as the action.
         */
        public static VillagerActionPacket decode(FriendlyByteBuf b) {
            return new VillagerActionPacket(b.m_130277_(), b.m_130277_());
        }
        public static void handle(VillagerActionPacket m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                var s = ctx.get().getSender();
                // getSender is null when no server player sent the packet, and such packets are
                // dropped. Otherwise handleAction runs on the server thread, the same thread the
                // tick handler uses for frozenVillagers.
                if (s != null) handleAction(s, m.action, m.vilUuid);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    // CLIENT GUI
    // ══════════════════════════════════════════════════════════════════════════
    @OnlyIn(Dist.CLIENT)
    public static class VillagerInteractionScreen extends Screen {

        private final PlayerIdentity identity;
        private final long   entityId;
        private final String vilUuid;
        private final String vilName;

        /**
         * Each tab index also sets a position: tab i's button and its highlight both sit at gx + 8
         * + i × 79.
         */
        private static final int TAB_GREET    = 0;
        private static final int TAB_THREATEN = 1;
        private static final int TAB_QUESTION = 2;
        private static final int TAB_COMPEL   = 3;

        /**
         * rebuildButtons and render both read this field, so selectTab must set it before either
         * one runs.
         */
        private int activeTab = TAB_GREET;

        /**
         * Texts shown in the two speech bubbles. Each tab switch and each action click replaces
         * them; drawWrapped shows up to four wrapped lines of each.
         */
        private String playerLine   = "";
        private String villagerLine = "";

        /**
         * Panel size in GUI pixels; every other coordinate in the screen is an offset from gx and
         * gy.
         */
        private static final int W = 360;
        private static final int H = 240;
        private int gx, gy;

        /**
         * One shared, unseeded generator for pick, so the same click can show different lines each
         * time.
         */
        private static final Random RNG = new Random();

        private VillagerInteractionScreen(PlayerIdentity id, long eid, String vu, String vn) {
            super(Component.m_237113_("Villager Interaction"));
            this.identity  = id;
            this.entityId  = eid;
            this.vilUuid   = vu;
            this.vilName   = vn;
        }

        /**
         * Called from OpenGuiPacket.handle after enqueueWork has moved it onto the client thread;
         * it shows the new screen through Minecraft.m_91087_().
         */
        public static void open(PlayerIdentity id, long eid, String vu, String vn) {
            Minecraft.m_91087_().m_91152_(new VillagerInteractionScreen(id, eid, vu, vn));
        }

        /**
         * Centres the panel: a scaled width of 854 and height of 480 give gx = (854 − 360) / 2 =
         * 247 and gy = 120. Each call goes back to the greet tab and rolls new greeting lines.
         */
        @Override protected void m_7856_() {
            gx = (f_96543_  - W) / 2;
            gy = (f_96544_ - H) / 2;
            selectTab(TAB_GREET);
        }

        // ── Tab switching ──────────────────────────────────────────────────────
        private void selectTab(int tab) {
            // Both new lines are rolled before rebuildButtons runs, and rebuildButtons reads
            // activeTab to choose the action buttons, so the assignment must come first.
            activeTab = tab;
            playerLine   = openPlayerLine(tab);
            villagerLine = openVillagerLine(tab);
            rebuildButtons();
        }

        private void rebuildButtons() {
            // m_169413_ runs before any m_142416_ call, and the whole set is then added again:
            // four tabs, up to four action buttons for the active tab, and Leave.
            m_169413_();
            // Tabs are 76 wide with 3-pixel gaps, at x offsets 8, 87, 166 and 245; the last one
            // ends at 321, inside the 360-wide panel.
            int tw = 76; int ty = gy + 14;
            String[] tabs = {"✦ Greet", "⚠ Threaten", "? Question",
                             identity.canCompel() ? "§d✦ Compel" : "§8✦ Compel"};
            for (int i = 0; i < 4; i++) {
                final int ti = i;
                m_142416_(Button.m_253074_(Component.m_237113_(tabs[i]), b -> selectTab(ti))
                        .m_252987_(gx + 8 + i * (tw + 3), ty, tw, 18).m_253136_());
            }

            // Action rows start 82 pixels below the panel top, 22 apart, at y offsets 82, 104, 126
            // and 148, all in a 132-wide left column.
            int bx = gx + 12, by = gy + 82, bw = 132, bh = 18, gap = 22;
            if (activeTab == TAB_GREET) {
                ab(bx, by,           bw, bh, "Wave warmly",       "GREET");
                ab(bx, by+gap,       bw, bh, "Nod politely",      "GREET");
                ab(bx, by+gap*2,     bw, bh, "Bow slightly",      "GREET");
                ab(bx, by+gap*3,     bw, bh, "§bTell them your name", "TELL_NAME");
            } else if (activeTab == TAB_THREATEN) {
                ab(bx, by,           bw, bh, "Loom over them",    "LOOM_OVER");
                ab(bx, by+gap,       bw, bh, "Draw in close",     "DRAW_CLOSE");
                String fangLabel = identity.isVampireSided() ? "§4Bare your fangs" : "Bare your teeth";
                // Non-vampire-sided players get a button that sends DRAW_CLOSE. They get
                // draw-close lines and the server's DRAW_CLOSE sound, and never reach the fang
                // lines or the rumour spread.
                ab(bx, by+gap*2,     bw, bh, fangLabel, identity.isVampireSided() ? "BARE_FANGS" : "DRAW_CLOSE");
            } else if (activeTab == TAB_QUESTION) {
                ab(bx, by,           bw, bh, "Ask about trades",  "Q_TRADE");
                ab(bx, by+gap,       bw, bh, "Ask about the town","Q_TOWN");
                ab(bx, by+gap*2,     bw, bh, "Ask for rumours",   "Q_RUMOUR");
                ab(bx, by+gap*3,     bw, bh, "Ask their name",    "Q_NAME");
            } else if (activeTab == TAB_COMPEL && identity.canCompel()) {
                ab(bx, by,           bw, bh, "§6Drain their savings",  "DRAIN_SAVINGS");
                ab(bx, by+gap,       bw, bh, "§5Compel to flee",   "COMPEL_FLEE");
                ab(bx, by+gap*2,     bw, bh, "§cErase their memory","COMPEL_FORGET");
                // Compel tab is locked for inapplicable identities — message drawn in render()
            }

            // Leave always active; closing sends CLOSE_DIALOGUE
            m_142416_(Button.m_253074_(Component.m_237113_("✕ Leave"), b -> {
                // Leave goes through the overridden m_7379_, which sends CLOSE_DIALOGUE before the
                // screen closes.
                m_7379_();
            }).m_252987_(gx + W - 74, gy + H - 22, 66, 16).m_253136_());
        }

        /**
         * Each button captures its own action string; a click runs doAction, which decides whether
         * a packet goes to the server.
         */
        private void ab(int x, int y, int w, int h, String lbl, String act) {
            m_142416_(Button.m_253074_(Component.m_237113_(lbl), b -> doAction(act))
                    .m_252987_(x, y, w, h).m_253136_());
        }

        // ── Action dispatcher ──────────────────────────────────────────────────
        private void doAction(String act) {
            // Lines are picked locally and shown at once, without waiting for the server's result.
            // A drain blocked by cooldown still shows a villager handing over gold while the chat
            // reports the wait. GREET and the four questions never leave the client.
            switch (act) {
                case "GREET" -> {
                    playerLine   = pick(greetPlayer());
                    villagerLine = pick(greetVillager());
                }
                case "TELL_NAME" -> {
                    playerLine   = tellNamePlayer();
                    villagerLine = pick(tellNameVillager());
                    sendAction("TELL_NAME");
                }
                case "LOOM_OVER" -> {
                    playerLine   = pick(loomPlayer());
                    villagerLine = pick(loomVillager());
                    sendAction("LOOM_OVER");
                }
                case "DRAW_CLOSE" -> {
                    playerLine   = pick(drawClosePlayer());
                    villagerLine = pick(drawCloseVillager());
                    sendAction("DRAW_CLOSE");
                }
                case "BARE_FANGS" -> {
                    playerLine   = pick(bareFangsPlayer());
                    villagerLine = pick(bareFangsVillager());
                    sendAction("BARE_FANGS");
                }
                case "Q_TRADE" -> {
                    playerLine   = pick(qPlayer("trade"));
                    villagerLine = pick(qVillager("trade"));
                }
                case "Q_TOWN" -> {
                    playerLine   = pick(qPlayer("town"));
                    villagerLine = pick(qVillager("town"));
                }
                case "Q_RUMOUR" -> {
                    playerLine   = pick(qPlayer("rumour"));
                    villagerLine = pick(qVillager("rumour"));
                }
                case "Q_NAME" -> {
                    playerLine   = pick(qPlayer("name"));
                    villagerLine = nameResponse();
                }
                case "DRAIN_SAVINGS" -> {
                    playerLine   = pick(compelDrainPlayer());
                    villagerLine = pick(compelDrainVillager());
                    sendAction("DRAIN_SAVINGS");
                }
                case "COMPEL_FLEE" -> {
                    playerLine   = pick(compelFleePlayer());
                    villagerLine = pick(compelFleeVillager());
                    sendAction("COMPEL_FLEE");
                }
                case "COMPEL_FORGET" -> {
                    playerLine   = pick(compelForgetPlayer());
                    villagerLine = pick(compelForgetVillager());
                    sendAction("COMPEL_FORGET");
                }
            }
        }

        /**
         * Only the action and the villager's UUID string are sent; the server looks for that
         * villager within 24 blocks of the sender.
         */
        private void sendAction(String act) {
            CHANNEL.sendToServer(new VillagerActionPacket(act, vilUuid));
        }

        // ── Opening lines per tab ──────────────────────────────────────────────
        private String openPlayerLine(int tab) {
            // The threaten tab opens with loom lines, so opening that tab looks like clicking
            // "Loom over them" but sends no packet.
            return switch (tab) {
                case TAB_GREET    -> pick(greetPlayer());
                case TAB_THREATEN -> pick(loomPlayer());
                case TAB_QUESTION -> "What would you like to ask?";
                // Without compel power, the player bubble shows a fixed notice and
                // openVillagerLine gives an empty villager bubble.
                case TAB_COMPEL   -> identity.canCompel()
                        ? pick(compelIntro())
                        : "§8[ You lack the power to compel… ]";
                default           -> "";
            };
        }
        private String openVillagerLine(int tab) {
            return switch (tab) {
                case TAB_GREET    -> pick(greetVillager());
                case TAB_THREATEN -> pick(loomVillager());
                case TAB_QUESTION -> pick(new String[]{"How can I help?", "Yes? What is it?", "Make it quick, please."});
                case TAB_COMPEL   -> identity.canCompel() ? pick(new String[]{"…", "My head feels… foggy.", "Something is… not right.", "I feel strange…"}) : "";
                default           -> "";
            };
        }

        // ── Identity-aware line pools ──────────────────────────────────────────
        private String fn() { return firstName(vilName); }

        /**
         * Lines depend on the classification and, for VAMPIRE only, on the trait. The default
         * branch is reached only by MORTAL.
         */
        private String[] greetPlayer() {
            String n = fn();
            return switch (identity.classification) {
                case TRIBRID -> new String[]{
                    "Good evening. All three of my natures agree you look harmless.",
                    "Hello there. Witch, wolf, and vampire walk up to a villager — no, this isn't a joke.",
                    "Greetings. I contain multitudes. Mostly supernatural ones.",
                    "Evening. Try not to stare. All three sides find it rude.",
                    "Hi. I'm having a very complicated existence. How are you?"
                };
                case ORIGINAL_HYBRID -> new String[]{
                    "Good evening. You may speak. Briefly.",
                    "I've walked this world since before your bloodline was a thought.",
                    "Greetings. I am many things. None of them are patient.",
                    "Hello. Your existence is noted. Mine is considerably older.",
                    "I could hear your heartbeat from the other side of town."
                };
                case ORIGINAL_VAMPIRE -> new String[]{
                    "Good evening. I am older than your settlement.",
                    "You look well. How fortunate for you.",
                    "I've walked this world since before your bloodline existed.",
                    "Greetings, little mortal. You may speak.",
                    "Your kind always stares. I find it tiresome."
                };
                case HYBRID -> new String[]{
                    "Easy. I'm not here to cause trouble.",
                    "Hello. Both sides of me are being civil today.",
                    "Don't run. I can't promise what I'd do if you ran.",
                    "Hey. Just passing through.",
                    "Greetings. My nature is complicated. My intentions aren't."
                };
                case HERETIC -> new String[]{
                    "Hello. You're practically glowing with energy I could use.",
                    "Good day. I'm a heretic. It's less dramatic than it sounds.",
                    "Greetings. I was shunned by my own coven. Charming story.",
                    "Hi. I siphon magic from my own vampirism. It's efficient.",
                    "Evening. The Gemini Coven called me an abomination. I call it resourceful."
                };
                case VAMPIRE_BLOODLINE_WITCH -> new String[]{
                    "Hello. I had magic once. I made a choice.",
                    "Greetings. The ancestors severed the connection. They weren't wrong to.",
                    "Hi. I'm vampire now. My witch blood is silent. It's fine.",
                    "Good evening. I know what I gave up. I don't need reminding.",
                    "Evening. The spirits don't answer me anymore. Such is the cost."
                };
                // Only this branch switches on the trait; a VAMPIRE with trait NONE gets the inner
                // default pool.
                case VAMPIRE -> switch (identity.trait) {
                    case DOPPELGANGER -> new String[]{
                        "Hello there. Or should I say — hello, me.",
                        "Don't be alarmed. I've worn stranger faces.",
                        "Evening. I was just admiring your features. Professionally.",
                        "Greetings. You remind me of someone. Intimately.",
                        "Hi. I've been many people. You could be next."
                    };
                    case TWIN -> new String[]{
                        "Evening. You haven't seen someone who looks like me, have you?",
                        "Hello. Something feels off tonight. Forgive my distraction.",
                        "Hi. Sorry — I keep hearing a voice. Don't mind that.",
                        "Greetings. I feel incomplete today. Anyway. Hello.",
                        "Evening. I'm half of something. The other half is somewhere."
                    };
                    case WOLF_TOUCHED -> new String[]{
                        "Hello. The wolf in me stirs sometimes. Tonight it's quiet.",
                        "Greetings. I'm mostly vampire. Mostly.",
                        "Hi. I carry a curse that isn't fully mine. It's complicated.",
                        "Evening. Two natures, one body. The vampire is winning.",
                        "Good evening. My blood is… unusual. Even for what I am."
                    };
                    default -> new String[]{
                        "Hello there. Lovely night, isn't it.",
                        "Don't be afraid. I mean you no harm… tonight.",
                        "Good evening. I noticed your neck from across the street.",
                        "Greetings. You seem well-fed.",
                        "I just wanted to say hello. That's all."
                    };
                };
                case SIPHONER -> new String[]{
                    "Hello. You feel full of potential I could use.",
                    "Good day. There's so much magic in the air here.",
                    "Hi. Please don't cast anything near me. For your sake.",
                    "Greetings. Your very presence is… invigorating.",
                    "Hello. I won't take much. I promise."
                };
                case WITCH_TRAVELER -> new String[]{
                    "Well met, stranger. I never stay long.",
                    "Hello! Your village is lovely. I've been to lovelier.",
                    "Greetings. The last town I visited isn't there anymore.",
                    "Hi there. Don't get attached — I'll be gone by dawn.",
                    "Good day. The road brought me. The road will take me away."
                };
                case WITCH_NATURES_REJECT -> new String[]{
                    "…", "You're still standing near me. Interesting.",
                    "Hello. Nature hates me. Do you?",
                    "I don't usually get greetings. This is strange.",
                    "You look at me like I'm wrong. You're not incorrect."
                };
                case UNUSUAL_HERETIC -> new String[]{
                    "Hello. My nature is… a matter of some debate.",
                    "Greetings. I'm neither fully witch nor fully vampire. Nature's compromise.",
                    "Hi. I was born wrong, apparently. I've made peace with it.",
                    "Good day. My residual blood confuses both sides. It confuses me too.",
                    "Evening. I shouldn't exist, by most definitions. And yet."
                };
                case WITCH -> new String[]{
                    "Greetings. I require some information.",
                    "Good day. I'm not here to curse anyone. Probably.",
                    "Hello. Your aura is… interesting.",
                    "I sense this village has secrets. I always find them.",
                    "Well met. Your herbs look healthy. I may need a few."
                };
                case WEREWOLF -> new String[]{
                    "Don't stare at my hands. Yes, they're always like that.",
                    "Hey. I promise I'm in control right now.",
                    "Greetings. The moon's not full — you're safe.",
                    "Hello. I could smell you from forty feet away. You smell anxious.",
                    "Easy there. I mean — hello."
                };
                default -> new String[]{
                    "Hello there, friend!", "Good day to you!", "Greetings, neighbour!",
                    "Hi! Lovely weather, isn't it?", "Oh! Hello. You startled me.",
                    "Morning! Or is it evening? Anyway — hello.",
                    "Well met! Always good to see a new face in town.",
                    "Oh! A traveller. We don't get many of those. Welcome!",
                    "Good day. Can I help you with something?",
                    "Hello! You look like you've had quite the journey."
                };
            };
        }

        /**
         * Villager replies ignore the player's identity; each one mentions the villager's first
         * name from fn.
         */
        private String[] greetVillager() {
            String n = fn();
            return new String[]{
                "Oh! H-hello there… I'm " + n + ".",
                "Good day! " + n + ", at your service.",
                "Ah, a visitor! I'm " + n + ". Welcome!",
                "Er — yes. Hello. The name's " + n + ". Can I help?",
                "Welcome! They call me " + n + " around here.",
                n + " here. What brings you round?",
                "Oh my. I wasn't expecting company. I'm " + n + ".",
                "Greetings! I'm " + n + ". What can I do for you?",
                "Why hello! " + n + " doesn't get many visitors this time of day.",
                "Oh wonderful — a customer! " + n + " hopes. Are you a customer?",
                n + "'s the name. Pleasure, truly.",
                "Welcome, welcome! " + n + " was just thinking how quiet it was.",
                "Oh! " + n + " nearly didn't see you there. Hello!",
                "Good day to you! " + n + " here. Always happy to chat.",
                "*looks up from work* Oh! Sorry — " + n + " was distracted. Hello!",
                "Ah, hello! " + n + " hopes you've had a pleasant journey.",
                n + ", merchant. Well, " + n + " uses that term loosely. Hello!",
                "Oh! You have an interesting look about you. I'm " + n + ".",
                "Well! " + n + " doesn't usually get visitors who look quite like you. Hello!"
            };
        }

        /**
         * WITCH_TRAVELER and WITCH share one pool, every other classification except MORTAL has
         * its own, and MORTAL takes the default.
         */
        private String[] threatenPlayer() {
            String n = fn();
            return switch (identity.classification) {
                case TRIBRID -> new String[]{
                    "All three of my natures agree: you should back away.",
                    "I have a wolf, a vampire, and a witch inside me right now. Pick which one you want to face.",
                    "I was born of the impossible. What do you think that means for you?",
                    "My witch side could curse you. My wolf side could maul you. My vampire side could drain you. Choose.",
                    "I have destroyed far more powerful things than you, " + n + "."
                };
                case ORIGINAL_HYBRID -> new String[]{
                    "I have broken kingdoms. Your village is nothing.",
                    "My werewolf venom will kill any vampire. Think about what it does to a mortal.",
                    "I have endured a thousand years. You will not endure this conversation.",
                    "The last person who tested me is a cautionary tale. Shall I add yours?",
                    "I am the apex predator of this world, " + n + ". Act accordingly."
                };
                case ORIGINAL_VAMPIRE -> new String[]{
                    "I have ended bloodlines older and prouder than yours.",
                    "I was ancient when your village was saplings.",
                    "Do not test me. My patience is measured in centuries.",
                    "I could erase you and no one would notice for weeks.",
                    "I am the thing your fairy tales warned you about."
                };
                case HYBRID -> new String[]{
                    "I have two monsters inside me. They both agree you're difficult.",
                    "My vampire side is polite. My wolf side isn't.",
                    "I can bite you two different ways. Choose carefully.",
                    "Last warning before this gets complicated.",
                    "You want to push me on a night like this?"
                };
                case HERETIC -> new String[]{
                    "I siphon magic from my own body. I will not hesitate to siphon yours.",
                    "The Gemini Coven shunned me. You really don't want to be next.",
                    "I have an infinite reservoir of stolen power. How much do you have?",
                    "Every enchantment on you? Mine, if I want it.",
                    "I am the thing witches and vampires both fear. Remember that."
                };
                case UNUSUAL_HERETIC -> new String[]{
                    "I exist outside the rules of nature. Your threats exist within them.",
                    "Both the living and the dead have tried to claim me. Neither succeeded.",
                    "My blood defies definition. My patience defies yours.",
                    "Nature rejected me. Do you really think your opinion matters?",
                    "I shouldn't be able to do what I do. Imagine what that means for you."
                };
                case VAMPIRE_BLOODLINE_WITCH -> new String[]{
                    "I gave up magic for this. Don't make me regret the trade.",
                    "My witch blood is silent. My vampire instincts are not.",
                    "I made a sacrifice for what I am. I won't waste it on mercy.",
                    "The ancestors abandoned me. I have nothing left to lose.",
                    "Don't mistake my silence for weakness. It's restraint."
                };
                case VAMPIRE -> new String[]{
                    "You really don't want to know what I'm capable of.",
                    "I can hear your pulse quickening. That's wise.",
                    "I've turned people for less than this.",
                    "Don't make me show you what I am.",
                    "Back off, or find out what I eat for breakfast."
                };
                case SIPHONER -> new String[]{
                    "I can drain every ounce of magic from you.",
                    "You're glowing with energy I could strip in seconds.",
                    "Don't make me hungry, " + n + ".",
                    "I've emptied more powerful people than you.",
                    "Every enchantment on you? Mine, if I choose."
                };
                case WITCH_TRAVELER, WITCH -> new String[]{
                    "I know seventeen curses and I'm only bored enough for one.",
                    "Choose your next words with extraordinary care.",
                    "My grimoire has a chapter about people like you.",
                    "I turned someone into a toad last Tuesday. Very easy.",
                    "My patience, unlike my magic, is finite."
                };
                case WITCH_NATURES_REJECT -> new String[]{
                    "Everything that touches me tends to wither. Remember that.",
                    "Nature wants me dead and I'm still here. What does that say about you?",
                    "I have nothing left to lose. That makes me dangerous.",
                    "I don't threaten. I let nature take its course. Near you.",
                    "The world gave up on me. You should too."
                };
                case WEREWOLF -> new String[]{
                    "You do NOT want to see me angry.",
                    "I broke three iron chains last full moon. Think about that.",
                    "My claws are bigger than your face.",
                    "Walk away before instinct overrides reason.",
                    "I am holding myself together by a thread. Do not pull it."
                };
                default -> new String[]{
                    "Back off or I'll call the guards!", "I have friends in high places!",
                    "You'll regret this, stranger!", "I know the blacksmith personally — back off!",
                    "One more step and I scream!"
                };
            };
        }

        private String[] threatenVillager() {
            String n = fn();
            return new String[]{
                "P-please don't hurt " + n + "! Please!",
                "Guards! GUARDS! Help " + n + "!",
                "*whimpers* …I'll do whatever you want…",
                "Okay, okay! " + n + " is sorry! " + n + " is so sorry!",
                "I have a family! Please! " + n + " doesn't want trouble!",
                "Just… just leave " + n + " alone. Please.",
                "Take whatever you want — just leave " + n + " be!",
                "Y-you're insane! Stay away from " + n + "!"
            };
        }

        /**
         * Topics come only from doAction's four question cases. An unknown topic returns a
         * one-element pool, so pick always has something to choose.
         */
        private String[] qPlayer(String topic) {
            return switch (topic) {
                case "trade" -> new String[]{
                    "What are you selling today?",
                    "I'm looking to trade — what've you got?",
                    "Show me your wares.",
                    "Any good deals today?",
                    "What's your best offer?"
                };
                case "town" -> new String[]{
                    "Tell me about this village.",
                    "How long has this town been here?",
                    "Who runs things around here?",
                    "What's the history of this place?",
                    "Is it safe here at night?"
                };
                case "rumour" -> new String[]{
                    "Heard anything unusual lately?",
                    "Any gossip going round the market?",
                    "Strange things happening in town?",
                    "What are people whispering about?",
                    "Any dark rumours I should know about?"
                };
                case "name" -> new String[]{
                    "I don't think we've met — what's your name?",
                    "What do they call you around here?",
                    "May I ask your name?",
                    "Who are you exactly?",
                    "I like to know who I'm speaking with."
                };
                default -> new String[]{"…"};
            };
        }

        /**
         * As in qPlayer, the default pool holds a single element, so an unknown topic still gives
         * pick an entry to choose.
         */
        private String[] qVillager(String topic) {
            String n = fn();
            return switch (topic) {
                case "trade" -> new String[]{
                    n + " has bread, coal, and a few emeralds — name your price!",
                    "Best trades in the region, if " + n + " does say so!",
                    n + " gets new stock on Tuesdays. What's left is the choice stuff.",
                    n + " traded a cartful yesterday. What's left is the good stuff.",
                    "Oh! " + n + " has something special out back — it's a surprise.",
                    "Anything you need, " + n + " probably has it. Probably. Maybe. Ask nicely.",
                    n + "'s prices are very fair. " + n + " checked. Against " + n + "'s own standards, which are high.",
                    "What are you after? " + n + " just got a fresh delivery from the south road.",
                    "Stock's a little thin right now. People have been… stockpiling. Nervous times.",
                    n + " trades in most things. Within reason. And occasionally outside it.",
                    "Come back Thursday if you want the good stuff. Today's just the adequate stuff.",
                    "Emeralds are tight lately. Everyone wants them and no one wants to give up what " + n + " wants for them.",
                    n + " has wool, leather, some dried food — oh! And something interesting " + n + " found near the old road.",
                    "Tell you what — " + n + " will make you a deal. " + n + " likes the look of you. Marginally.",
                    "The fletcher has better arrows. The baker has better bread. But for everything else, " + n + "'s your person."
                };
                case "town" -> new String[]{
                    "Founded five generations ago, long before " + n + " was born!",
                    "The elder runs things, mostly. " + n + " keeps out of politics.",
                    "Mostly peaceful. Mostly. " + n + " doesn't talk about last winter.",
                    "Beautiful place. " + n + " wouldn't trade it for anything.",
                    "Old place. Older than the maps, some say. " + n + " doesn't ask questions.",
                    "Good folk here. Mostly. " + n + " has opinions but keeps them quiet.",
                    "The blacksmith is the one to know. He's been here longest. Apart from the stones.",
                    "They say the village was built on old ground. " + n + " tries not to think about that.",
                    "Lovely in summer. Terrible in winter. " + n + " stays regardless.",
                    "The elder's been nervous lately. Won't say why. Makes " + n + " nervous too.",
                    "Strange place to grow up, looking back. But home is home.",
                    "The well's been here since before anyone alive can remember. Some say it predates the village.",
                    "Used to be two blacksmiths. One left last autumn. Didn't say where.",
                    "Everyone knows everyone here. It's cosy. It's occasionally suffocating. But it's home.",
                    "There was a fire here about thirty years back. The east quarter. " + n + " lost the shop.",
                    "The guards have been on edge lately. More patrols. Less sleep. " + n + " doesn't ask."
                };
                case "rumour" -> new String[]{
                    "Something moves in the forest at night. " + n + " has heard it.",
                    "Three chickens went missing last week. The farmer's going mad.",
                    "The blacksmith hammers at midnight. " + n + " has no idea what he's making.",
                    "Old Maren says the well whispers now. " + n + " thinks she needs rest.",
                    "Strange lights in the hills two nights running. No clouds though…",
                    "Someone said they saw a stranger with cold skin and no breath. " + n + " hasn't slept since.",
                    "The guards found bite marks on a sheep near the east field. Just… two clean holes.",
                    "People have been locking their doors at sundown. Even the baker. Even the baker, " + n + " says.",
                    "There's a rumour — and " + n + " doesn't spread rumours, usually — that something immortal is in this village.",
                    "Someone saw a figure standing in the street at three in the morning. Just standing. Not moving.",
                    "Half the village thinks there's a vampire nearby. The other half thinks the first half is mad.",
                    "Old Willem hasn't left his house in four days. Says he saw something in the market that wasn't human.",
                    "There was a scream last night from the direction of the well. Nobody found anyone. Or anything.",
                    "The priest blessed every building on the east side yesterday. Didn't say why. " + n + " is worried.",
                    "A traveller came through last week and warned us. " + n + " didn't listen. " + n + " regrets that.",
                    n + " overheard the elder say the word 'compulsion'. That can't be good."
                };
                default -> new String[]{"Hmm?"};
            };
        }

        /**
         * Uses the first name and the full name. For "Aldric the Baker" the first line reads
         * "Aldric! Well, the full name's Aldric the Baker, but Aldric will do."
         */
        private String nameResponse() {
            String n    = fn();
            String full = vilName;
            return pick(new String[]{
                n + "! Well, the full name's " + full + ", but " + n + " will do.",
                "The name's " + full + ". Pleased to meet you.",
                n + ". Just " + n + ". " + full + " if you're being formal.",
                "They call me " + full + " around here. " + n + " for short.",
                "Most folks just call me " + n + ". Full name's " + full + ", but that's a mouthful.",
                full + ". Though " + n + "'s fine.",
                n + "! " + full + " on the census, but " + n + " in the tavern."
            });
        }

        /**
         * Reads the local player's m_7755_ text, the same text the server stores for TELL_NAME, so
         * the spoken name matches what the villager keeps.
         */
        private String tellNamePlayer() {
            String n = fn();
            return pick(new String[]{
                "My name is " + Minecraft.m_91087_().f_91074_.m_7755_().getString() + ". Remember it.",
                "They call me " + Minecraft.m_91087_().f_91074_.m_7755_().getString() + ". Now you know.",
                "I'm " + Minecraft.m_91087_().f_91074_.m_7755_().getString() + ". Pleased to meet you, " + n + ".",
                "The name's " + Minecraft.m_91087_().f_91074_.m_7755_().getString() + ". Don't forget it.",
                Minecraft.m_91087_().f_91074_.m_7755_().getString() + ". That's all you need to know."
            });
        }
        /**
         * pn is the same client-side name used by tellNamePlayer; some lines use only the
         * villager's name.
         */
        private String[] tellNameVillager() {
            String pn = Minecraft.m_91087_().f_91074_.m_7755_().getString();
            String n  = fn();
            return new String[]{
                n + " will remember that. " + pn + ". Got it.",
                pn + "! " + n + " will keep that in mind.",
                "A pleasure, " + pn + ". " + n + " won't forget.",
                "Noted! " + n + " will remember you, " + pn + ".",
                pn + "… yes. " + n + " will remember.",
                "Oh! Thank you for saying. " + n + " always likes to know who they're speaking to.",
                pn + ". " + n + " will remember your face and your name."
            };
        }

        /**
         * ORIGINAL_HYBRID and ORIGINAL_VAMPIRE share a pool, and so do the four witch-related
         * classifications with UNUSUAL_HERETIC. VAMPIRE_BLOODLINE_WITCH, VAMPIRE, SIPHONER and
         * MORTAL all fall to the default. This pool also opens the threaten tab.
         */
        private String[] loomPlayer() {
            String n = fn();
            return switch (identity.classification) {
                case TRIBRID -> new String[]{
                    "*You rise to your full height, all three natures radiating at once. The air around you crackles.*",
                    "*Three pairs of metaphysical eyes focus on " + n + " simultaneously. The effect is unsettling.*",
                    "*You loom — witch, wolf, and vampire all surfacing in your gaze at once.*",
                    "*Your shadow seems to have more than one shape as it falls across " + n + ".*",
                    "*The temperature around you drops, the earth trembles faintly, and your eyes darken.*"
                };
                case ORIGINAL_HYBRID, ORIGINAL_VAMPIRE -> new String[]{
                    "*You draw yourself up to your full, ancient height. The weight of centuries hangs off you.*",
                    "*Your eyes shift — something old and terrible looks out through them at " + n + ".*",
                    "*You don't move. You simply become larger. The way an apex predator does.*",
                    "*Your presence expands. " + n + " suddenly feels very small and very mortal.*",
                    "*You look down at " + n + " the way an ocean looks at a boat.*"
                };
                case HYBRID -> new String[]{
                    "*You roll your shoulders back, and for a moment both your natures bleed into your posture.*",
                    "*Your shadow falls over " + n + " like something heavier than shadow should be.*",
                    "*You step forward slowly. Every instinct in your body is coiled.*",
                    "*Your jaw tightens. A low sound — not quite a growl — escapes you.*",
                    "*You rise up and something wolf-like flickers behind your eyes.*"
                };
                case HERETIC -> new String[]{
                    "*You step closer and let just a thread of siphoned magic leak off your skin.*",
                    "*The air tastes different where you stand. " + n + " can feel it.*",
                    "*You lean in slowly, and something in your eyes hums with stolen energy.*",
                    "*Your presence crackles faintly. A heretic at full capacity is not a comfortable thing to be near.*",
                    "*Magic — not yours, never yours — bleeds from your pores as you loom.*"
                };
                case UNUSUAL_HERETIC, WITCH_TRAVELER, WITCH_NATURES_REJECT, WITCH -> new String[]{
                    "*You draw yourself up and let the magic bleed to the surface of your skin.*",
                    "*Your eyes shift colour slightly and the air around you thickens.*",
                    "*You lean in, and the candles in " + n + "'s shop flicker in the wrong direction.*",
                    "*A faint shimmer surrounds you. Not threatening. Just… unmistakably other.*",
                    "*You say nothing. Your presence says enough.*"
                };
                case WEREWOLF -> new String[]{
                    "*You roll your neck and something in your spine audibly pops.*",
                    "*Your hands flex. Your knuckles are wrong. " + n + " notices.*",
                    "*You let the wolf-smell roll off you — blood, forest, and something wilder.*",
                    "*You step into " + n + "'s personal space and breathe slowly. Deliberately.*",
                    "*You angle your body the way a predator does before it decides whether to hunt.*"
                };
                default -> new String[]{
                    "*You straighten up and try to look more threatening than you probably are.*",
                    "*You step a little too close and hold eye contact a little too long.*",
                    "*You cross your arms and stare " + n + " down with your most serious expression.*",
                    "*You attempt a menacing posture. " + n + " looks mildly inconvenienced.*",
                    "*You loom as best a mortal can. It's a solid effort.*"
                };
            };
        }

        /**
         * Reused both for the threaten tab's opening villager line and for the Loom over button.
         */
        private String[] loomVillager() {
            String n = fn();
            return new String[]{
                "*" + n + " presses back against the wall* …c-can I help you?",
                "*" + n + " grips the counter very tightly* That's… that's quite close.",
                "I— " + n + " doesn't— please don't— …what do you want?",
                "*" + n + " looks up, visibly trembling* You're very… tall.",
                "*" + n + " goes pale* Whatever " + n + " did, " + n + " is very sorry.",
                "*swallows hard* " + n + " has a bad feeling about this conversation.",
                "*frozen in place* …your eyes. Something's wrong with your eyes.",
                "*quietly* " + n + " is going to need a moment after this.",
                "*" + n + " looks left, then right, then back at you with genuine alarm*",
                "*backing up* Alright. Alright. " + n + " is listening. Very carefully."
            };
        }

        /**
         * There are three grouped pools. SIPHONER, the three witch classifications and MORTAL
         * reach the default.
         */
        private String[] drawClosePlayer() {
            String n = fn();
            return switch (identity.classification) {
                case TRIBRID, ORIGINAL_HYBRID, ORIGINAL_VAMPIRE -> new String[]{
                    "*You glide forward — no wasted motion, no sound — until you're inches from " + n + ".*",
                    "*You move like water, closing the gap before " + n + " registers it happened.*",
                    "*You step in so close that " + n + " can feel the absence of your breath.*",
                    "*You materialise at " + n + "'s side. You weren't there. Then you were.*",
                    "*You close the distance with the casual ease of something that has never needed to rush.*"
                };
                case HYBRID, WEREWOLF -> new String[]{
                    "*You close in and something animal flickers in your expression.*",
                    "*You lean in close. The wolf is very near the surface right now.*",
                    "*You step forward and inhale. " + n + " smells like fear. That's not helping you.*",
                    "*You press into " + n + "'s space with low, deliberate energy.*",
                    "*Close enough that " + n + " can see the fine hair standing on your arms.*"
                };
                case HERETIC, UNUSUAL_HERETIC, VAMPIRE_BLOODLINE_WITCH, VAMPIRE -> new String[]{
                    "*You close the distance smoothly — too smoothly — and stop just inside " + n + "'s comfort zone.*",
                    "*You lean in and let the silence stretch between you like a blade.*",
                    "*You step forward until " + n + " can smell the night air clinging to you.*",
                    "*You draw close enough that " + n + " can hear your heartbeat. Except there isn't one.*",
                    "*You tilt your head and regard " + n + " at a distance that is not quite safe.*"
                };
                default -> new String[]{
                    "*You lean in close and lower your voice.*",
                    "*You step forward and let the proximity do the work.*",
                    "*You move uncomfortably close to " + n + " and say nothing for a moment.*",
                    "*You draw in and make eye contact that lasts just a beat too long.*",
                    "*You invade " + n + "'s personal space with practiced ease.*"
                };
            };
        }

        private String[] drawCloseVillager() {
            String n = fn();
            return new String[]{
                "*" + n + " does not move but every muscle says they want to* …hello.",
                "*barely breathing* " + n + " can hear you just fine from further away.",
                "*very quietly* You're very close. " + n + " notices.",
                "*eyes wide* " + n + " didn't catch your— actually " + n + " might not want to know.",
                "*frozen* Your skin is cold. " + n + " just noticed your skin is cold.",
                "*in a very small voice* " + n + " has a family. Just — just mentioning it.",
                "*looks down at your hand near theirs and makes a decision not to move*",
                "*" + n + " exhales very slowly* Are you going to… do something?",
                "*pale* " + n + " is pretending this is normal. " + n + " is not succeeding.",
                "*a bead of sweat* " + n + " smells something strange. Something old."
            };
        }

        /**
         * Only vampire-sided players reach this from the screen; among them, only VAMPIRE falls to
         * the default pool.
         */
        private String[] bareFangsPlayer() {
            String n = fn();
            return switch (identity.classification) {
                case TRIBRID -> new String[]{
                    "*You smile — and let your fangs drop. Your eyes bleed black. The temperature falls.*",
                    "*You pull back your lips. The fangs are real. The wolf flickers in your eyes. The magic hums.*",
                    "*You show " + n + " what you are. All three of what you are. It's a lot.*",
                    "*Your face shifts — fangs, darkened veins, and the scent of old magic rolling off you.*",
                    "*You let every mask fall at once. Tribrid. Born. Indestructible. And smiling.*"
                };
                case ORIGINAL_HYBRID -> new String[]{
                    "*Your fangs extend. Your eyes go gold. The wolf is behind them, and so is a thousand years.*",
                    "*You smile at " + n + " and let the hybrid show — fangs, gold eyes, the whole thing.*",
                    "*You drop the mask. The Original Hybrid doesn't hide. It doesn't need to.*",
                    "*You show " + n + " your teeth. Fangs. Gold. Ancient. Apex.*",
                    "*Both sides come forward at once — the fangs of a vampire, the eyes of a wolf.*"
                };
                case ORIGINAL_VAMPIRE -> new String[]{
                    "*You smile, and the fangs descend. Your eyes go red-black. The veins spread.*",
                    "*You let " + n + " see what you are. The Original. The first.*",
                    "*You drop all pretence and show " + n + " your true face — ancient, perfect, and fanged.*",
                    "*Your fangs extend and you hold perfectly, terrifyingly still.*",
                    "*You smile with everything you are. Original. Immortal. Fanged.*"
                };
                case HYBRID -> new String[]{
                    "*You bare your fangs and your eyes go gold simultaneously.*",
                    "*You show " + n + " the fangs. Then you let the wolf bleed into your eyes.*",
                    "*Fangs drop. Eyes shift. Two monsters. One moment.*",
                    "*You grin. The fangs are real. The gold in your eyes is real. Both are very close.*",
                    "*Your hybrid nature surfaces — fangs and wolf-glow, uncomfortably near " + n + "'s face.*"
                };
                case HERETIC -> new String[]{
                    "*Your fangs extend and the air around you crackles with siphoned magic.*",
                    "*You show " + n + " your fangs — and let just enough stolen magic bleed from your hands.*",
                    "*Fangs and power. The heretic reveals itself.*",
                    "*You smile with your fangs out and magic threading between your fingers.*",
                    "*Both the vampire and the siphoner show themselves at once.*"
                };
                case UNUSUAL_HERETIC -> new String[]{
                    "*Your fangs drop and your residual witch blood rises — magic flickering at your edges.*",
                    "*You bare your teeth. Fangs. And behind the eyes, something that shouldn't be there in a vampire.*",
                    "*You show " + n + " what you are. Even you're not entirely sure what that is.*",
                    "*Fangs extend. Magic stirs. The unusual heretic unmasks itself.*",
                    "*You pull back your lips. Fangs. And the distinct sensation of old witch blood.*"
                };
                case VAMPIRE_BLOODLINE_WITCH -> new String[]{
                    "*You show " + n + " your fangs. The witch blood is silent but the vampire is very loud.*",
                    "*You bare your teeth. The fangs are all that's left of two natures.*",
                    "*You let " + n + " see the vampire. The witch is gone. The fangs remain.*",
                    "*Fangs. No magic. No glow. Just the cold, clean truth of what you chose.*",
                    "*You pull back your lips and show " + n + " what a witch who crossed over looks like.*"
                };
                default -> new String[]{
                    "*You pull back your lips and let the fangs show. Your eyes darken and the veins spread.*",
                    "*You smile at " + n + " — and this time you mean it. The fangs come with it.*",
                    "*You let " + n + " see what you are. Your fangs, your eyes, all of it.*",
                    "*You bare your fangs slowly. Deliberately. Making sure " + n + " understands.*",
                    "*The mask comes off. The fangs come down. " + n + " now knows exactly what they're looking at.*"
                };
            };
        }

        /**
         * One line upper-cases the name with toUpperCase, which follows the default locale's
         * rules.
         */
        private String[] bareFangsVillager() {
            String n = fn();
            return new String[]{
                "*" + n + " goes completely white* …those are— those are real.",
                "*screams, then claps hand over mouth* …VAMPIRE. You're a— oh no.",
                "*stumbles backward* GET AWAY FROM " + n.toUpperCase() + "—",
                "*can't speak. Just staring. At the fangs.*",
                "*trembling violently* " + n + " knew something was wrong. " + n + " KNEW it.",
                "*whispering* The rumours were true. They said there was a vampire. " + n + " didn't believe—",
                "*frozen, tears forming* Please. Please don't. " + n + " has done nothing to you.",
                "*barely audible* " + n + " is going to warn everyone. " + n + " is going to warn everyone.",
                "*drops everything they were holding* Those aren't fake. Those. Are not. Fake.",
                "*pressing against the wall* " + n + " won't tell— wait, yes " + n + " will. " + n + " absolutely will.",
                "*in shock* …" + n + " should have listened to old Maren about the stranger.",
                "*legs failing* The whole village needs to know. The whole— *nearly falls*"
            };
        }

        /**
         * Called only when canCompel is true. Among those identities, HYBRID and VAMPIRE get the
         * default pool.
         */
        private String[] compelIntro() {
            String n = fn();
            return switch (identity.classification) {
                case TRIBRID, ORIGINAL_HYBRID, ORIGINAL_VAMPIRE -> new String[]{
                    "Look at me. Only at me, " + n + ".",
                    "Your mind is a door. I have the key.",
                    "You will do exactly as I say. You won't even remember this.",
                    "A thousand years of practice. This will be effortless.",
                    "You feel calm. Helpful. Completely open, " + n + "."
                };
                case HERETIC -> new String[]{
                    "Look at me, " + n + ". I can feel your will already.",
                    "I siphon magic. I can siphon your resistance just as easily.",
                    "Your mind has a current. I'm pulling it, " + n + ".",
                    "Don't fight it. I have infinite reserves. You don't.",
                    "Focus on me, " + n + ". Let the fog in. There you go."
                };
                case UNUSUAL_HERETIC -> new String[]{
                    "Look at me. Both sides of my nature are working on you.",
                    n + ", my witch blood reaches for your mind. My vampire nature holds it.",
                    "You feel calm. That's the compulsion. Welcome to it, " + n + ".",
                    "I shouldn't be able to do this. Fortunately I don't follow rules.",
                    "Focus on my eyes, " + n + ". The residual magic does the rest."
                };
                default -> new String[]{
                    "Hey… look at me. Just focus on my eyes, " + n + ".",
                    "Relax. Breathe. You want to help me.",
                    "You're feeling very cooperative right now.",
                    "Look at me. Good. Now listen carefully.",
                    "Everything's fine. You just want to help, " + n + "."
                };
            };
        }

        /**
         * Among identities that can compel, HYBRID, UNUSUAL_HERETIC and VAMPIRE get the default
         * pool.
         */
        private String[] compelDrainPlayer() {
            String n = fn();
            return switch (identity.classification) {
                case TRIBRID, ORIGINAL_HYBRID, ORIGINAL_VAMPIRE -> new String[]{
                    "Give me everything in your purse, " + n + ". All of it.",
                    "Your savings. Hand them over. You chose to do this.",
                    n + ", you feel a sudden urge to donate generously.",
                    "Empty your pockets, " + n + ". You'll feel so much better.",
                    "Your wealth means nothing to you, " + n + ". Give it to me."
                };
                case HERETIC -> new String[]{
                    "Hand over your gold, " + n + ". You want to. I can feel it.",
                    "Your savings. The compulsion demands it. The magic is already working.",
                    n + ", every coin you have — mine. You won't even mind.",
                    "I've siphoned harder minds than yours. Give me the gold.",
                    "Your purse, " + n + ". Now. The magic in me makes you want this."
                };
                default -> new String[]{
                    "You want to give me your gold, " + n + ". All of it.",
                    "Hand over your savings, " + n + ". You want to.",
                    n + ", give me everything you have. You need to.",
                    "Empty your pockets, " + n + ". I'll take care of it.",
                    "Your gold, " + n + ". Now. You're happy to oblige."
                };
            };
        }

        /**
         * The villager's reply is picked here, before the server has checked the drain cooldown.
         */
        private String[] compelDrainVillager() {
            String n = fn();
            return new String[]{
                "*blank stare* …here. Take it all. Of course, " + n + " insists.",
                "I… yes. Of course. Here you go. " + n + " wants you to have it.",
                "*eyes glazed* " + n + "'s gold… it's yours…",
                n + " doesn't know why, but… take it. Take it all.",
                "*mechanical tone* " + n + "'s life savings. For you. Naturally.",
                "Of course. " + n + " was saving it for the roof but… here.",
                "*confused* " + n + " thanks you for… wait. Why is " + n + " doing this?"
            };
        }

        /**
         * Grouped like compelDrainPlayer; HYBRID, UNUSUAL_HERETIC and VAMPIRE reach the default.
         */
        private String[] compelFleePlayer() {
            String n = fn();
            return switch (identity.classification) {
                case TRIBRID, ORIGINAL_HYBRID, ORIGINAL_VAMPIRE -> new String[]{
                    "Run, " + n + ". Run far and never return.",
                    "Leave. Leave this place and never speak of me.",
                    n + ", you are terrified. You must run. Now. GO.",
                    "Something in " + n + "'s soul screams to flee. Obey it.",
                    n + "'s deepest instinct says run. Listen to it."
                };
                case HERETIC -> new String[]{
                    "Run, " + n + ". The magic tells you to. You can't resist it.",
                    "Every fibre of your being is screaming to flee. Because I made it do that.",
                    "Leave, " + n + ". My siphoned power fills your mind with terror. Go.",
                    "You are afraid. Deeply afraid. That's the compulsion. Run.",
                    "I siphoned your composure. Now there's only panic. Run, " + n + "."
                };
                default -> new String[]{
                    "You are terrified, " + n + ". Run far away.",
                    "Something is coming, " + n + ". You need to flee. Now.",
                    n + ", leave. Leave and don't come back.",
                    "Run, " + n + ". Just run. Don't look back.",
                    n + "'s life depends on running from here."
                };
            };
        }

        private String[] compelFleeVillager() {
            String n = fn();
            return new String[]{
                "*eyes widen* …" + n + " has to go. " + n + " HAS TO GO— *sprints*",
                "*gasps* Something's coming— " + n + " doesn't know what— *runs*",
                "*whispers* " + n + " needs to leave. Right now. *bolts*",
                "*drops everything* " + n + " is so sorry— *flees silently*",
                "I— " + n + " doesn't know why— *running sounds fade*",
                "*stares blankly, then runs faster than seems possible*",
                n + " can't explain it. " + n + " just has to— *gone*"
            };
        }

        /**
         * One pool for every identity; only the villager's first name changes.
         */
        private String[] compelForgetPlayer() {
            String n = fn();
            return new String[]{
                n + ", you don't remember me. You never saw me.",
                "This conversation never happened, " + n + ". You were alone.",
                "Forget my face. Forget my voice. Forget everything, " + n + ".",
                n + ", your memory of the last five minutes is… gone.",
                "I was never here, " + n + ". You imagined all of it."
            };
        }
        private String[] compelForgetVillager() {
            String n = fn();
            return new String[]{
                "*blinks slowly* …what was " + n + " doing? And — who are you again?",
                "*confused* " + n + " must have dozed off. Sorry, what was your name?",
                "*rubs temples* " + n + "'s mind just went blank. Have we met?",
                "*cheerful, as if reset* Oh hello there! " + n + " doesn't think we've been introduced?",
                "*shakes head* " + n + " can't remember what " + n + " was saying. Or who you are.",
                "Sorry — " + n + " feels quite strange. Did you say your name was…?",
                n + " feels like something slipped away. A name. A face. Yours, perhaps."
            };
        }

        // ── Helpers ────────────────────────────────────────────────────────────
        private static String pick(String[] arr) {
            // Each entry is equally likely. An empty array would make nextInt(0) throw
            // IllegalArgumentException; every pool in this screen has at least one entry.
            return arr[RNG.nextInt(arr.length)];
        }

        /** Extracts just the first word (the name) from a full villager name like "Aldric the Baker". */
        private static String firstName(String full) {
            int sp = full.indexOf(' ');
            // "Aldric the Baker" has its first space at index 6, which gives "Aldric". A string
            // with no space, or one starting with a space, comes back whole.
            return sp > 0 ? full.substring(0, sp) : full;
        }

        // ── Render ─────────────────────────────────────────────────────────────
        @Override
        public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            // Later fills cover earlier ones, so the order is background, panel, border, then
            // title bar. super.m_88315_ runs last, so the buttons draw over every panel.
            m_280273_(g);

            // Main panel
            g.m_280509_(gx, gy, gx+W, gy+H, 0xEE080810);
            border(g, gx, gy, W, H, identity.borderColour());

            // Title bar
            g.m_280509_(gx, gy, gx+W, gy+12, 0xBB000000);
            // The title is centred at gx + 180 inside the 12-pixel bar, using the full generated
            // name.
            g.m_280137_(f_96547_, "§f" + vilName, gx+W/2, gy+2, 0xFFFFFFDD);

            // Tab highlight
            int tw = 76;
            // A one-pixel bar at gy + 32 under the active tab, with the same 76 + 3 spacing as
            // rebuildButtons. Its colour follows canCompel, not which tab is selected.
            g.m_280509_(gx+8+activeTab*(tw+3), gy+32, gx+8+activeTab*(tw+3)+tw, gy+33,
                   identity.canCompel() ? 0xFFCC2222 : 0xFF4488CC);

            // Locked compel tab notice
            if (activeTab == TAB_COMPEL && !identity.canCompel()) {
                // The 136×92 box covers the left column that holds action buttons on other tabs,
                // starting at gy + 80, two pixels above where the first row would sit.
                int ox2 = gx+12, oy2 = gy+80;
                g.m_280509_(ox2, oy2, ox2+136, oy2+92, 0xCC000000);
                border(g, ox2, oy2, 136, 92, 0xFF444444);
                g.m_280137_(f_96547_, "§8§m── COMPEL ──", ox2+68, oy2+10, 0xFF555555);
                g.m_280137_(f_96547_, "§8Vampires only.", ox2+68, oy2+30, 0xFF777777);
                g.m_280137_(f_96547_, "§8§o~ Not your gift ~", ox2+68, oy2+50, 0xFF555555);
            }

            // The right column starts at gx + 158 and is W − 170 = 190 wide. The bubbles span
            // gy+38 to 96 and gy+106 to 164, and the badge spans gy+174 to 228, with 10-pixel gaps
            // between them.
            int dlgX=gx+158, dlgY=gy+38, dlgW=W-170;

            // Player bubble
            g.m_280509_(dlgX, dlgY, dlgX+dlgW, dlgY+58, 0xBB0E1022);
            border(g, dlgX, dlgY, dlgW, 58, 0xFF334466);
            g.m_280488_(f_96547_, "§bYou:", dlgX+4, dlgY+4, 0xFF99BBFF);
            // The colour code is prepended before wrapping, and wrapping uses dlgW − 8 = 182
            // pixels so the text keeps 4-pixel margins inside the bubble.
            drawWrapped(g, "§f"+playerLine, dlgX+4, dlgY+15, dlgW-8);

            // Villager bubble
            int vrX=gx+158, vrY=gy+106;
            g.m_280509_(vrX, vrY, vrX+dlgW, vrY+58, 0xBB0A1A0A);
            border(g, vrX, vrY, dlgW, 58, 0xFF226633);
            // The bubble label uses only the first name, while the title bar shows the full name.
            g.m_280488_(f_96547_, "§a" + firstName(vilName) + ":", vrX+4, vrY+4, 0xFF88FFAA);
            drawWrapped(g, "§7"+villagerLine, vrX+4, vrY+15, dlgW-8);

            // Identity badge
            int bdX=gx+158, bdY=gy+174;
            g.m_280509_(bdX, bdY, bdX+dlgW, bdY+54, 0xAA0A0018);
            border(g, bdX, bdY, dlgW, 54, identity.borderColour());
            g.m_280137_(f_96547_, "§d" + identity.displayName(), bdX+dlgW/2, bdY+6, 0xFFFFEEFF);
            g.m_280137_(f_96547_, "§8" + identity.flavour(), bdX+dlgW/2, bdY+18, 0xFF887799);
            // The trait row is drawn only for a trait other than NONE, since displayTrait returns
            // an empty string for NONE.
            if (!identity.displayTrait().isEmpty())
                g.m_280137_(f_96547_, "§5" + identity.displayTrait(), bdX+dlgW/2, bdY+30, 0xFFBB88CC);

            super.m_88315_(g, mx, my, pt);
        }

        /**
         * Four one-pixel strips on the outermost pixels of the w×h box. For x=10 and w=5, the
         * right strip fills column 14, and the left strip fills column 10.
         */
        private void border(GuiGraphics g, int x, int y, int w, int h, int c) {
            g.m_280509_(x,     y,     x+w, y+1,   c);
            g.m_280509_(x,     y+h-1, x+w, y+h,   c);
            g.m_280509_(x,     y,     x+1, y+h,   c);
            g.m_280509_(x+w-1, y,     x+w, y+h,   c);
        }

        private void drawWrapped(GuiGraphics g, String text, int x, int y, int maxW) {
            // At most four wrapped lines are drawn, 10 pixels apart. With the 15-pixel start
            // offset, the fourth line begins 45 pixels below the bubble top, inside the 58-pixel
            // bubble. Text past the fourth line is not drawn.
            var lines = f_96547_.m_92923_(Component.m_237113_(text), maxW);
            for (int i = 0; i < Math.min(lines.size(), 4); i++)
                g.m_280648_(f_96547_, lines.get(i), x, y + i * 10, 0xFFDDDDDD);
        }

        /**
         * Sends CLOSE_DIALOGUE before handing over to the superclass, so the server runs the
         * seen-again logic and unfreezes the villager whenever this close path runs, including
         * from the Leave button.
         */
        @Override public void m_7379_() {
            sendAction("CLOSE_DIALOGUE");
            super.m_7379_();
        }
        @Override public boolean m_7043_() { return false; }
    }
}
