/*
 * Turns players into werewolves. Server-side Forge handlers keep all wolf state in each player's
 * persistent NBT: a kill sets the curse, full-moon nights transform cursed non-hybrids, and a key
 * press toggles hybrids. Each tick, involuntary forms count down and buffs are reapplied. Changes
 * go out over one SimpleChannel, either as a state sync to the player alone or as UUID-keyed form,
 * variant, size and pose broadcasts to clients within 128 blocks. On each client, ClientWolfStore
 * keeps one client-only Wolf per transformed player. InterpolatedWolf glides remote wolves toward
 * the last received pose, the local wolf copies the player every tick, and the player render event
 * draws that wolf, scaled by size, in place of the body. While the wolf flag is set, pickup,
 * containers, crafting and melee are overridden, and a howl knocks back entities in front and
 * sends ids of nearby ones to the howler for an effect.
 */
package net.mcreator.vampire.procedures;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Supplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WerewolfSystem {

    // --- CONSTANTS & VARIANTS ---

    /** Selectable wolf textures; every variant except "wolf" loads from assets/vampire/textures/entity/wolf/. */
    private static final String[] WOLF_VARIANTS = {
        "wolf", "brownwolf", "blackwolf", "silverwolf"
    };

    /**
     * Only these names pass the WolfSettingPacket check, and sizeToScale gives each of them its
     * own render scale.
     */
    public static final String[] WOLF_SIZES = { "large", "normal", "medium", "small" };

    /**
     * Maps a size name to the uniform scale applied around the wolf render. For example, "large"
     * gives 1.35, so the model draws 35% bigger. It is reached through getRenderScale, which
     * supplies "normal" for players with no cached size.
     */
    private static float sizeToScale(String size) {
        return switch (size) {
            case "small"  -> 0.50f;
            case "medium" -> 0.75f;
            case "large"  -> 1.35f;
            default       -> 1.00f; // "normal" and any unknown value
        };
    }

    /**
     * Accepts a bare base variant, or a base followed directly by an eye-color suffix with no
     * separator. For example, "blackwolf" and "blackwolfpurple" pass, but "purple" and
     * "blackwolf_red" fail. That leaves 4 bases plus 4 times 3 suffixed names, 16 accepted strings
     * in all.
     */
    private static boolean isValidVariant(String v) {
        for (String base : WOLF_VARIANTS) {
            if (base.equals(v)) return true;
            for (String eye : EYE_COLOR_SUFFIXES) if ((base + eye).equals(v)) return true;
        }
        return false;
    }

    /**
     * Appended straight onto a base name, so texture files are expected to be named like
     * "brownwolfgreen.png". Random assignment never picks these; only the settings packet can
     * store them.
     */
    private static final String[] EYE_COLOR_SUFFIXES = { "red", "green", "purple" };

    // NBT keys
    private static final String NBT_WOLF_VARIANT = "vampire:wolfVariant";
    /**
     * Holds one of WOLF_SIZES. It is written by the settings packet, defaulted to "normal" by
     * getOrDefaultSize, and copied to the new player on death.
     */
    private static final String NBT_WOLF_SIZE    = "vampire:wolfSize";
    /** NBT key for the wolf eye color; carried over on respawn. */
    private static final String NBT_EYE_COLOR    = "vampire:wolfEyeColor";
    /** Prefix of the wolf's custom name that carries its texture variant to the renderer. */
    private static final String VARIANT_TAG_PREFIX = "wv:";

    /**
     * Denominator of the login roll: a vampire without lycanthropy gains it on one login in 20, on
     * average.
     */
    private static final int LYCANTHROPY_SPAWN_CHANCE = 20;
    /**
     * Lifetime of an involuntary full-moon form, counted down once per server player tick; at 20
     * ticks a second this is 550 seconds.
     */
    private static final int WOLF_FORM_DURATION_TICKS = 11000;
    /**
     * Inclusive window of day time (game time modulo 24000) that onServerTick treats as night;
     * 23000 itself still counts.
     */
    private static final long NIGHT_START = 13000L;
    private static final long NIGHT_END   = 23000L;
    /**
     * Any game time modulo 1 is 0, so the full sync branch in onServerTick fires on every tick a
     * player spends in wolf form.
     */
    private static final int  SYNC_INTERVAL_TICKS        = 1;   // master tick every server tick
    /**
     * Variant and size are rebroadcast on game ticks divisible by 20, which is once a second at
     * the normal tick rate.
     */
    private static final int  SLOW_SYNC_INTERVAL_TICKS   = 20;  // variant/size broadcast once per second
    /**
     * Ticks without horizontal movement before the wolf counts as sitting. The server hitbox, the
     * client eye height and the drawn sitting pose all derive from it.
     */
    private static final int  STILL_THRESHOLD_TICKS      = 100;
    /**
     * Amount the howler's bounding box is inflated on every axis to find entities to glow. The
     * search area is an axis-aligned box, so corners reach farther than 32 blocks.
     */
    private static final double HOWL_SENSE_RADIUS        = 32.0;
    private static final int  HOWL_GLOW_DURATION_TICKS   = 200;
    /**
     * Knockback searches a smaller inflated box, then keeps only targets in front of the howler.
     */
    private static final double HOWL_KNOCKBACK_RANGE     = 6.0;
    private static final float  HOWL_KNOCKBACK_STRENGTH  = 1.8f;
    private static final float  HOWL_KNOCKBACK_DAMAGE    = 4.0f;
    /**
     * Set on each accepted howl and lowered by one every server tick in onServerTick, so a howl
     * can be repeated after 10 seconds.
     */
    private static final int    HOWL_COOLDOWN_TICKS      = 200;
    private static final String NBT_HOWL_COOLDOWN        = "vampire:howlCooldown";

    /**
     * Hitbox width for both wolf poses, passed together with the chosen height to EntityDimensions
     * in onEntitySize.
     */
    private static final float WOLF_WIDTH            = 0.60f;
    private static final float WOLF_HEIGHT_STANDING  = 0.85f;
    private static final float WOLF_HEIGHT_SITTING   = 0.80f;
    /**
     * Eye heights shared by onEntitySize and sendStateSync. The standing value equals 0.85 times
     * 0.85, the standing height scaled by 0.85.
     */
    private static final float WOLF_EYE_STANDING     = 0.7225f;
    private static final float WOLF_EYE_SITTING      = 0.28f;
    /**
     * Multiplied by the per-player size scale in onRenderPlayerPre; at 1.0 it leaves that scale
     * unchanged.
     */
    private static final float WOLF_RENDER_SCALE_BASE = 1.0f;

    /** Damping passed to the walk-animation update. */
    private static final float WALK_ANIM_DAMPING = 0.40f;
    /** Multiplier from horizontal movement speed to walk-animation speed. */
    private static final float WALK_ANIM_SPEED_SCALE = 2.5f;
    /** Minimum walk-animation speed while airborne. */
    private static final float WALK_ANIM_JUMP_FLOOR = 0.15f;

    /**
     * Radius in blocks for every NEAR-targeted send, and for the hand-written squared-distance
     * check in broadcastWolfForm.
     */
    private static final double WOLF_BROADCAST_RANGE = 128.0;
    /**
     * Fraction of the remaining gap closed each client tick, so a gap shrinks to 0.6^n of its size
     * after n ticks: 10 blocks becomes 6, then 3.6, then 2.16.
     */
    private static final float  LERP_FACTOR     = 0.40f;

    // Player persistent data keys
    private static final String NBT_CURSE_ACTIVE      = "vampire:curseActive";
    /**
     * Set on the first kill so the curse message and sound play only once. It is cleared at each
     * lycanthrope login and copied across death.
     */
    private static final String NBT_KILL_TRIGGERED    = "vampire:killTriggered";
    /**
     * Master wolf flag, read by nearly every handler on both sides. On the client it is written
     * only by SyncWolfStatePacket.
     */
    private static final String NBT_WOLF_FORM         = "vampire:wolfForm";
    /**
     * Remaining ticks of an involuntary form. Voluntary forms store Integer.MAX_VALUE but never
     * count down.
     */
    private static final String NBT_WOLF_TICKS        = "vampire:wolfFormTicks";
    /**
     * True when the form came from the transform key, which exempts it from the moon check and the
     * countdown in onServerTick.
     */
    private static final String NBT_VOLUNTARY_WOLF    = "vampire:voluntaryWolf";
    /**
     * Consecutive server ticks without horizontal movement. It is reset to 0 on movement and
     * compared against STILL_THRESHOLD_TICKS.
     */
    private static final String NBT_STILL_TICKS       = "vampire:stillTicks";
    /**
     * Position at the last detected move, not at the previous tick. Drift below the threshold
     * therefore accumulates until it passes 0.01 blocks in total.
     */
    private static final String NBT_LAST_X            = "vampire:lastX";
    private static final String NBT_LAST_Z            = "vampire:lastZ";

    // Advancement IDs
    private static final String ADV_VAMPIRE_BASE      = "vampire:vampire_base";
    /**
     * Holders of this advancement who lack ADV_HYBRID count as pure original vampires: login
     * returns early for them and onServerTick strips any curse.
     */
    private static final String ADV_ORIGINAL_VAMPIRE  = "vampire:original_vampire";
    private static final String ADV_LYCANTHROPY       = "vampire:lycanthropy";
    private static final String ADV_HYBRID            = "vampire:hybrid";

    // --- NETWORK ---

    private static final String PROTOCOL = "10";

    /**
     * Each version predicate accepts only an exact match of PROTOCOL, so both peers must carry the
     * same string for this channel to be accepted.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("vampire", "werewolf"),
        () -> PROTOCOL,
        PROTOCOL::equals,
        PROTOCOL::equals
    );

    static {
        // The first argument of each registration is the wire discriminator, so a packet class
        // must get the same number on server and client for decoding to pick the right decoder.
        CHANNEL.registerMessage(0, TransformKeyPacket.class,
            TransformKeyPacket::encode, TransformKeyPacket::decode, TransformKeyPacket::handle);
        CHANNEL.registerMessage(1, SyncWolfStatePacket.class,
            SyncWolfStatePacket::encode, SyncWolfStatePacket::decode, SyncWolfStatePacket::handle);
        CHANNEL.registerMessage(2, SpawnClientWolfPacket.class,
            SpawnClientWolfPacket::encode, SpawnClientWolfPacket::decode, SpawnClientWolfPacket::handle);
        CHANNEL.registerMessage(3, RemoveClientWolfPacket.class,
            RemoveClientWolfPacket::encode, RemoveClientWolfPacket::decode, RemoveClientWolfPacket::handle);
        CHANNEL.registerMessage(4, HowlKeyPacket.class,
            HowlKeyPacket::encode, HowlKeyPacket::decode, HowlKeyPacket::handle);
        CHANNEL.registerMessage(5, HowlGlowPacket.class,
            HowlGlowPacket::encode, HowlGlowPacket::decode, HowlGlowPacket::handle);
        // Variant + size picker packets
        CHANNEL.registerMessage(6, WolfVariantSyncPacket.class,
            WolfVariantSyncPacket::encode, WolfVariantSyncPacket::decode, WolfVariantSyncPacket::handle);
        CHANNEL.registerMessage(7, WolfVariantBroadcastPacket.class,
            WolfVariantBroadcastPacket::encode, WolfVariantBroadcastPacket::decode, WolfVariantBroadcastPacket::handle);
        CHANNEL.registerMessage(8, WolfSettingPacket.class,
            WolfSettingPacket::encode, WolfSettingPacket::decode, WolfSettingPacket::handle);
        CHANNEL.registerMessage(9, WolfSizeBroadcastPacket.class,
            WolfSizeBroadcastPacket::encode, WolfSizeBroadcastPacket::decode, WolfSizeBroadcastPacket::handle);
        // Server -> nearby clients: "player P is now in / out of wolf form" — drives player-body rendering
        CHANNEL.registerMessage(10, WolfFormBroadcastPacket.class,
            WolfFormBroadcastPacket::encode, WolfFormBroadcastPacket::decode, WolfFormBroadcastPacket::handle);
    }

    // --- PACKET: TRANSFORM KEY PRESSED (Client -> Server) ---

    public static class TransformKeyPacket {
        /**
         * Carries no payload; the arrival of the packet is the whole message.
         */
        public static void encode(TransformKeyPacket m, FriendlyByteBuf buf) {}
        public static TransformKeyPacket decode(FriendlyByteBuf buf) { return new TransformKeyPacket(); }
        /**
         * The sender lookup and the state change run later on the main thread through enqueueWork,
         * and a null sender is ignored.
         */
        public static void handle(TransformKeyPacket m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player != null) handleTransformKeyServerSide(player);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // --- PACKET: SYNC WOLF STATE (Server -> Client) ---

    public static class SyncWolfStatePacket {
        /**
         * Sent only to the affected player. Besides variant and size, these three values are all
         * the wolf state the client holds for itself.
         */
        public final boolean inWolf;
        public final int stillTicks;
        public final float eyeHeight;

        public SyncWolfStatePacket(boolean inWolf, int stillTicks, float eyeHeight) {
            this.inWolf = inWolf;
            this.stillTicks = stillTicks;
            this.eyeHeight = eyeHeight;
        }

        /**
         * Writes boolean, int and float in that order, and decode reads them back in the same
         * order, so a new field must be added to both at the same position.
         */
        public static void encode(SyncWolfStatePacket m, FriendlyByteBuf buf) {
            buf.writeBoolean(m.inWolf);
            buf.writeInt(m.stillTicks);
            buf.writeFloat(m.eyeHeight);
        }

        public static SyncWolfStatePacket decode(FriendlyByteBuf buf) {
            return new SyncWolfStatePacket(buf.readBoolean(), buf.readInt(), buf.readFloat());
        }

        /**
         * Copies the server's values into the local player's persistent data, where onEntitySize,
         * onRenderPlayerPre, onRenderHand, onClientTick and the howl key check read them. It then
         * calls m_6210_ on the local player, as the server does after changing these keys.
         */
        public static void handle(SyncWolfStatePacket m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                Minecraft mc = Minecraft.m_91087_();
                // A packet that arrives before the local player exists is dropped, but while in
                // wolf form the server resends this state every tick.
                if (mc.f_91074_ == null) return;
                CompoundTag data = mc.f_91074_.getPersistentData();
                data.m_128379_(NBT_WOLF_FORM, m.inWolf);
                data.m_128405_(NBT_STILL_TICKS, m.stillTicks);
                data.m_128350_("vampire:eyeH", m.eyeHeight);
                mc.f_91074_.m_6210_();
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // --- PACKET: SPAWN INTERPOLATED CLIENT WOLF (Server -> Client) ---

    public static class SpawnClientWolfPacket {
        /**
         * Snapshot of a wolf-form player's pose and health, sent every server tick. The same
         * packet both creates the client wolf and moves it.
         */
        public final java.util.UUID playerUUID;
        public final double x, y, z;
        public final float bodyYaw, headYaw, pitch;
        public final boolean sitting;
        public final float health, maxHealth;

        public SpawnClientWolfPacket(java.util.UUID id, double x, double y, double z,
                                      float bodyYaw, float headYaw, float pitch,
                                      boolean sitting, float health, float maxHealth) {
            this.playerUUID = id;
            this.x = x; this.y = y; this.z = z;
            this.bodyYaw = bodyYaw; this.headYaw = headYaw; this.pitch = pitch;
            this.sitting = sitting;
            this.health = health; this.maxHealth = maxHealth;
        }

        /**
         * Wire layout is UUID, three doubles, three floats, one boolean, two floats and a trailing
         * zero float; decode must consume exactly this sequence.
         */
        public static void encode(SpawnClientWolfPacket m, FriendlyByteBuf buf) {
            buf.m_130077_(m.playerUUID);
            buf.writeDouble(m.x); buf.writeDouble(m.y); buf.writeDouble(m.z);
            buf.writeFloat(m.bodyYaw); buf.writeFloat(m.headYaw); buf.writeFloat(m.pitch);
            buf.writeBoolean(m.sitting);
            buf.writeFloat(m.health); buf.writeFloat(m.maxHealth);
            // Reserved slot, always 0 — kept so encoder/decoder stay aligned
            buf.writeFloat(0f);
        }

        public static SpawnClientWolfPacket decode(FriendlyByteBuf buf) {
            java.util.UUID id = buf.m_130259_();
            double x = buf.readDouble(), y = buf.readDouble(), z = buf.readDouble();
            float by = buf.readFloat(), hy = buf.readFloat(), p = buf.readFloat();
            boolean sit = buf.readBoolean();
            float hp = buf.readFloat(), mhp = buf.readFloat();
            // The value is read and discarded so the buffer is consumed to its end.
            buf.readFloat(); // reserved slot
            return new SpawnClientWolfPacket(id, x, y, z, by, hy, p, sit, hp, mhp);
        }

        /**
         * Creating and updating entities happens on the client main thread through enqueueWork,
         * because ClientWolfStore's maps are plain HashMaps.
         */
        public static void handle(SpawnClientWolfPacket m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> ClientWolfStore.spawnOrUpdate(m));
            ctx.get().setPacketHandled(true);
        }
    }

    // --- PACKET: REMOVE CLIENT WOLF (Server -> Client) ---

    public static class RemoveClientWolfPacket {
        public final java.util.UUID playerUUID;

        public RemoveClientWolfPacket(java.util.UUID id) {
            this.playerUUID = id;
        }

        public static void encode(RemoveClientWolfPacket m, FriendlyByteBuf buf) {
            buf.m_130077_(m.playerUUID);
        }

        public static RemoveClientWolfPacket decode(FriendlyByteBuf buf) {
            return new RemoveClientWolfPacket(buf.m_130259_());
        }

        /**
         * Clears the interpolated wolf and the wolf-form flag for that UUID, but leaves the
         * variant and size caches filled for the player's next transformation.
         */
        public static void handle(RemoveClientWolfPacket m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> ClientWolfStore.remove(m.playerUUID));
            ctx.get().setPacketHandled(true);
        }
    }

    // --- PACKET: HOWL KEY (Client -> Server) ---

    public static class HowlKeyPacket {
        /**
         * Carries no payload; the server decides in handleHowlServerSide whether the howl is
         * allowed.
         */
        public static void encode(HowlKeyPacket m, FriendlyByteBuf buf) {}
        public static HowlKeyPacket decode(FriendlyByteBuf buf) { return new HowlKeyPacket(); }
        /**
         * The server re-checks the wolf flag and the cooldown. The client-side check in onKeyInput
         * only avoids sending packets for players who are not wolves.
         */
        public static void handle(HowlKeyPacket m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player != null) handleHowlServerSide(player);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // --- PACKET: HOWL GLOW (Server -> Client) ---

    public static class HowlGlowPacket {
        /**
         * Network entity ids as seen by the howler's client. The length goes on the wire first so
         * decode can size its array.
         */
        public final int[] entityIds;

        public HowlGlowPacket(int[] ids) {
            this.entityIds = ids;
        }

        public static void encode(HowlGlowPacket m, FriendlyByteBuf buf) {
            buf.writeInt(m.entityIds.length);
            for (int id : m.entityIds) buf.writeInt(id);
        }

        public static HowlGlowPacket decode(FriendlyByteBuf buf) {
            int len = buf.readInt();
            int[] ids = new int[len];
            for (int i = 0; i < len; i++) ids[i] = buf.readInt();
            return new HowlGlowPacket(ids);
        }

        /**
         * Each id is looked up in the client world, and ids with no entity or a non-living one are
         * skipped. The effect is added only locally, for HOWL_GLOW_DURATION_TICKS (10 seconds at
         * 20 ticks a second), so only the howler's client shows it.
         */
        public static void handle(HowlGlowPacket m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91073_ == null) return;
                for (int id : m.entityIds) {
                    var entity = mc.f_91073_.m_6815_(id);
                    if (entity instanceof net.minecraft.world.entity.LivingEntity le) {
                        le.m_7292_(new MobEffectInstance(MobEffects.f_19619_, HOWL_GLOW_DURATION_TICKS, 0, true, false));
                    }
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // --- PACKET: WOLF VARIANT SYNC — server -> own client ---

    public static class WolfVariantSyncPacket {
        /**
         * Sent only to the owning player, so its own client knows which texture name to put on its
         * local wolf.
         */
        public final String variant;

        public WolfVariantSyncPacket(String variant) { this.variant = variant; }

        /**
         * The 64 passed here must equal the 64 passed on the read side, or strings near the limit
         * would be handled differently by the two peers.
         */
        public static void encode(WolfVariantSyncPacket m, FriendlyByteBuf buf) {
            buf.m_130072_(m.variant, 64);
        }

        public static WolfVariantSyncPacket decode(FriendlyByteBuf buf) {
            return new WolfVariantSyncPacket(buf.m_130136_(64));
        }

        /**
         * Stores the variant in local persistent data, which onClientTick reads every tick to name
         * the local wolf.
         */
        public static void handle(WolfVariantSyncPacket m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ != null)
                    mc.f_91074_.getPersistentData().m_128359_(NBT_WOLF_VARIANT, m.variant);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // --- PACKET: WOLF VARIANT BROADCAST — server -> all nearby clients ---

    public static class WolfVariantBroadcastPacket {
        /**
         * Carries the owner's UUID so each receiving client can file the variant under that
         * player.
         */
        public final java.util.UUID playerUUID;
        public final String variant;

        public WolfVariantBroadcastPacket(java.util.UUID id, String variant) {
            this.playerUUID = id;
            this.variant     = variant;
        }

        public static void encode(WolfVariantBroadcastPacket m, FriendlyByteBuf buf) {
            buf.m_130077_(m.playerUUID);
            buf.m_130072_(m.variant, 64);
        }

        public static WolfVariantBroadcastPacket decode(FriendlyByteBuf buf) {
            return new WolfVariantBroadcastPacket(buf.m_130259_(), buf.m_130136_(64));
        }

        /**
         * Caching first lets spawnOrUpdate name a wolf that does not exist yet. Renaming a wolf
         * that already exists makes WolfVariantRenderer choose the new texture on its next frame.
         */
        public static void handle(WolfVariantBroadcastPacket m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ClientWolfStore.variantCache.put(m.playerUUID, m.variant);
                // Also update the active interpolated wolf if it exists
                InterpolatedWolf iw = ClientWolfStore.getInterpolated(m.playerUUID);
                if (iw != null) iw.wolf.m_6593_(net.minecraft.network.chat.Component.m_237113_(VARIANT_TAG_PREFIX + m.variant));
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // --- PACKET: WOLF SETTING — client -> server (variant + size) ---

    public static class WolfSettingPacket {
        /**
         * Variant and size chosen on the client. Neither is stored until both pass the checks in
         * handle.
         */
        public final String variant;
        public final String size;

        public WolfSettingPacket(String variant, String size) {
            this.variant = variant;
            this.size    = size;
        }

        /**
         * The variant is capped at 64 characters and the size at 32, and decode uses the same caps
         * in the same order.
         */
        public static void encode(WolfSettingPacket m, FriendlyByteBuf buf) {
            buf.m_130072_(m.variant, 64);
            buf.m_130072_(m.size,    32);
        }

        public static WolfSettingPacket decode(FriendlyByteBuf buf) {
            return new WolfSettingPacket(buf.m_130136_(64), buf.m_130136_(32));
        }

        /**
         * Both values must pass before either is written, so a valid variant paired with an
         * unknown size such as "tiny" changes nothing. Accepted values are rebroadcast even in
         * human form, which fills client caches before the next transformation.
         */
        public static void handle(WolfSettingPacket m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                if (!isValidVariant(m.variant)) return;
                boolean validSize = false;
                for (String s : WOLF_SIZES)
                    if (s.equals(m.size)) { validSize = true; break; }
                if (!validSize) return;
                CompoundTag data = player.getPersistentData();
                data.m_128359_(NBT_WOLF_VARIANT, m.variant);
                data.m_128359_(NBT_WOLF_SIZE,    m.size);
                broadcastVariant(player);
                broadcastSize(player);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // --- PACKET: WOLF SIZE BROADCAST — server -> nearby clients ---

    public static class WolfSizeBroadcastPacket {
        /**
         * Size name keyed by owner UUID, which each nearby client uses for that player's render
         * scale.
         */
        public final java.util.UUID playerUUID;
        public final String size;

        public WolfSizeBroadcastPacket(java.util.UUID id, String size) {
            this.playerUUID = id;
            this.size       = size;
        }

        public static void encode(WolfSizeBroadcastPacket m, FriendlyByteBuf buf) {
            buf.m_130077_(m.playerUUID);
            buf.m_130072_(m.size, 32);
        }

        public static WolfSizeBroadcastPacket decode(FriendlyByteBuf buf) {
            return new WolfSizeBroadcastPacket(buf.m_130259_(), buf.m_130136_(32));
        }

        /**
         * Every client caches the size for scaling. The owner's client also stores it in its
         * persistent data, because onClientTick reads the local size from there and rewrites the
         * cache each tick.
         */
        public static void handle(WolfSizeBroadcastPacket m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ClientWolfStore.sizeCache.put(m.playerUUID, m.size);
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(m.playerUUID))
                    mc.f_91074_.getPersistentData().m_128359_(NBT_WOLF_SIZE, m.size);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // ─── PACKET: WOLF FORM BROADCAST (Server → Nearby Clients) ───────────────
    /**
     * Tells clients whether a player is in wolf form, so each client knows which players
     * to hide / draw as a wolf.
     */
    public static class WolfFormBroadcastPacket {
        public final java.util.UUID playerUUID;
        public final boolean inWolfForm;

        public WolfFormBroadcastPacket(java.util.UUID id, boolean inWolfForm) {
            this.playerUUID = id;
            this.inWolfForm = inWolfForm;
        }

        public static void encode(WolfFormBroadcastPacket m, FriendlyByteBuf buf) {
            buf.m_130077_(m.playerUUID);
            buf.writeBoolean(m.inWolfForm);
        }

        public static WolfFormBroadcastPacket decode(FriendlyByteBuf buf) {
            return new WolfFormBroadcastPacket(buf.m_130259_(), buf.readBoolean());
        }

        /**
         * A false flag removes the entry instead of storing false, so the map holds only players
         * currently drawn as wolves and isInWolfForm falls back to its default.
         */
        public static void handle(WolfFormBroadcastPacket m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                if (m.inWolfForm) ClientWolfStore.wolfFormCache.put(m.playerUUID, true);
                else ClientWolfStore.wolfFormCache.remove(m.playerUUID);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // ─── CLIENT: INTERPOLATED WOLF ────────────────────────────────────────────

    /**
     * Linearly-interpolated puppet for a single player's wolf form. Position/yaw target the server's
     * last-received values; {@link #tick} advances the actual world position toward that
     * target by LERP_FACTOR each client tick.
     *
     * One instance per player.
     */
    @OnlyIn(Dist.CLIENT)
    public static final class InterpolatedWolf {
        /**
         * Client-side Wolf created with the client world and held only here. It is passed to the
         * renderer and animated by hand in tick and onClientTick.
         */
        public final net.minecraft.world.entity.animal.Wolf wolf;

        // Server-authoritative target state (updated by spawnOrUpdate on each packet)
        double targetX, targetY, targetZ;
        /**
         * Replaced as a whole by each SpawnClientWolfPacket through setTarget; tick then moves the
         * live values toward them.
         */
        float targetBodyYaw, targetHeadYaw, targetPitch;
        boolean targetSitting;

        // Previous-frame position, for walk-animation speed calculation
        double prevX, prevZ;

        /**
         * Seeds the current and previous rotation fields with the same values, and prevX and prevZ
         * with the spawn point. As a result, the first tick neither blends from zero nor sees a
         * burst of walk speed.
         */
        InterpolatedWolf(net.minecraft.world.entity.animal.Wolf wolf,
                         double x, double y, double z,
                         float bodyYaw, float headYaw, float pitch, boolean sitting) {
            this.wolf = wolf;
            wolf.m_6034_(x, y, z);
            wolf.m_146922_(bodyYaw);
            wolf.f_20883_ = bodyYaw; wolf.f_20884_ = bodyYaw;
            wolf.f_20885_ = headYaw; wolf.f_20886_ = headYaw;
            wolf.m_146926_(pitch);   wolf.f_19860_ = pitch;
            wolf.m_21837_(sitting);  wolf.m_21839_(sitting);
            targetX = x; targetY = y; targetZ = z;
            targetBodyYaw = bodyYaw; targetHeadYaw = headYaw; targetPitch = pitch;
            targetSitting = sitting;
            prevX = x; prevZ = z;
        }

        /** Called from spawnOrUpdate() when the server delivers a new position packet. */
        void setTarget(double x, double y, double z,
                       float bodyYaw, float headYaw, float pitch, boolean sitting,
                       float health, float maxHealth) {
            // Position, rotation and sitting wait for tick, while max health and health are
            // written at once. A failure setting the max-health attribute is swallowed, leaving
            // the old maximum in place.
            targetX = x; targetY = y; targetZ = z;
            targetBodyYaw = bodyYaw; targetHeadYaw = headYaw; targetPitch = pitch;
            targetSitting = sitting;
            try {
                wolf.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(maxHealth);
            } catch (Exception ignored) {}
            wolf.m_21153_(health);
        }

        /** Called every client tick to advance position toward the target by LERP_FACTOR. */
        void tick() {
            // Each coordinate moves 40% of its remaining gap. From 0 toward 10 the wolf reaches
            // 4.0, then 6.4, then 7.84 if no newer target arrives.
            double curX = wolf.m_20185_(), curY = wolf.m_20186_(), curZ = wolf.m_20189_();
            double newX = curX + (targetX - curX) * LERP_FACTOR;
            double newY = curY + (targetY - curY) * LERP_FACTOR;
            double newZ = curZ + (targetZ - curZ) * LERP_FACTOR;
            wolf.m_6034_(newX, newY, newZ);

            // Yaw goes through lerpAngle, so turning from 170 to -170 follows the 20-degree arc.
            // Pitch uses a plain lerp with no wrapping.
            float newBodyYaw = lerpAngle(wolf.f_20883_, targetBodyYaw, LERP_FACTOR);
            float newHeadYaw = lerpAngle(wolf.f_20885_, targetHeadYaw, LERP_FACTOR);
            float newPitch   = wolf.m_146909_() + (targetPitch - wolf.m_146909_()) * LERP_FACTOR;
            // Each previous-rotation field takes the old value before the new one is written, so
            // every pair holds this tick's and last tick's values.
            wolf.f_20884_ = wolf.f_20883_; wolf.f_20883_ = newBodyYaw;
            wolf.f_20886_ = wolf.f_20885_; wolf.f_20885_ = newHeadYaw;
            wolf.f_19860_ = wolf.m_146909_(); wolf.m_146926_(newPitch);
            wolf.m_146922_(newBodyYaw);

            // Walk animation speed = LOCAL per-tick movement, not the targetX-curX remainder.
            // Airborne wolves keep a minimum animation speed so the legs keep cycling.
            double dx = newX - prevX, dz = newZ - prevZ;
            // Uses the distance actually moved this tick. For example, a 0.1-block step gives 0.1
            // times 2.5 times 20 = 5.0 as the animation speed.
            float localSpeed = (float) Math.sqrt(dx * dx + dz * dz);
            float animSpeed = localSpeed * WALK_ANIM_SPEED_SCALE * 20.0f;
            if (!wolf.m_20096_() && animSpeed < WALK_ANIM_JUMP_FLOOR) animSpeed = WALK_ANIM_JUMP_FLOOR;
            wolf.f_267362_.m_267566_(animSpeed, WALK_ANIM_DAMPING);

            wolf.m_21837_(targetSitting); wolf.m_21839_(targetSitting);
            prevX = newX; prevZ = newZ;
            wolf.f_19797_++;
        }

        /**
         * Example: from 170 to -170 the raw difference is -340, normalised to 20, so with t of 0.4
         * the result is 178. The output is not wrapped back into range and can exceed 180.
         */
        private static float lerpAngle(float from, float to, float t) {
            float diff = to - from;
            // Normalise to [-180, 180] so we always take the shortest arc
            while (diff > 180f)  diff -= 360f;
            while (diff < -180f) diff += 360f;
            return from + diff * t;
        }
    }

    /**
     * Client-side registry keyed by player UUID. Its maps are plain HashMaps, and every access in
     * this class runs inside enqueued packet work or client event handlers.
     */
    @OnlyIn(Dist.CLIENT)
    public static final class ClientWolfStore {
        // ── One InterpolatedWolf per player ──
        static final java.util.Map<java.util.UUID, InterpolatedWolf> interpolatedWolves = new java.util.HashMap<>();

        // Variant / size text caches (pre-fill sources so the first spawn already has its texture)
        static final java.util.Map<java.util.UUID, String> variantCache = new java.util.HashMap<>();
        /**
         * Remote players fill this from WolfSizeBroadcastPacket. The local player's entry is
         * rewritten from persistent data every client tick while in wolf form.
         */
        static final java.util.Map<java.util.UUID, String> sizeCache    = new java.util.HashMap<>();

        // Which players are currently in wolf form — drives the player-body hide pass.
        // Updated by WolfFormBroadcastPacket and cleared on removal.
        static final java.util.Map<java.util.UUID, Boolean> wolfFormCache = new java.util.HashMap<>();

        /** Renderer reuse — one per client session, built on first render. */
        static WolfVariantRenderer cachedRenderer = null;

        /**
         * Creates a player's wolf on the first packet for that UUID and afterwards only retargets
         * it, so one Wolf object per player survives until remove or invalidate. The cached
         * variant is reapplied on every packet, which covers a variant broadcast that arrived
         * before the wolf existed.
         */
        static void spawnOrUpdate(SpawnClientWolfPacket pkt) {
            Minecraft mc = Minecraft.m_91087_();
            // Without a client world there is nowhere to put the wolf, so the packet is dropped;
            // the next tick's snapshot retries.
            if (mc.f_91073_ == null) return;
            // The local player's wolf is driven by onClientTick instead
            if (mc.f_91074_ != null && pkt.playerUUID.equals(mc.f_91074_.m_20148_())) return;

            InterpolatedWolf existing = interpolatedWolves.get(pkt.playerUUID);
            if (existing == null) {
                // First sighting of this player's wolf — create the Wolf entity once, lazily.
                var fresh = new net.minecraft.world.entity.animal.Wolf(net.minecraft.world.entity.EntityType.f_20499_, mc.f_91073_);
                fresh.m_21557_(true);    // noAi — client wolf never decides anything
                fresh.f_19794_ = true;   // noPhysics — no client collision with blocks
                fresh.m_20242_(true);    // noGravity
                fresh.m_6842_(false);
                String cached = variantCache.get(pkt.playerUUID);
                if (cached != null) fresh.m_6593_(net.minecraft.network.chat.Component.m_237113_(VARIANT_TAG_PREFIX + cached));
                // A failure setting max health is swallowed, so the wolf is still built and
                // stored, and the health write below runs in either case.
                try {
                    fresh.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(pkt.maxHealth);
                } catch (Exception ignored) {}
                fresh.m_21153_(pkt.health);

                InterpolatedWolf iw = new InterpolatedWolf(
                    fresh, pkt.x, pkt.y, pkt.z, pkt.bodyYaw, pkt.headYaw, pkt.pitch, pkt.sitting);
                interpolatedWolves.put(pkt.playerUUID, iw);
            } else {
                // Known wolf — just hand the new target to its interpolator.
                String cached = variantCache.get(pkt.playerUUID);
                if (cached != null) existing.wolf.m_6593_(net.minecraft.network.chat.Component.m_237113_(VARIANT_TAG_PREFIX + cached));
                existing.setTarget(pkt.x, pkt.y, pkt.z,
                                   pkt.bodyYaw, pkt.headYaw, pkt.pitch, pkt.sitting,
                                   pkt.health, pkt.maxHealth);
            }
        }

        /**
         * Removing the form flag here makes onRenderPlayerPre stop cancelling the player model for
         * that UUID on this client.
         */
        static void remove(java.util.UUID id) {
            interpolatedWolves.remove(id);
            wolfFormCache.remove(id);
        }

        /** Convenience: the current Wolf for a player, or null if none. */
        static net.minecraft.world.entity.animal.Wolf get(java.util.UUID id) {
            InterpolatedWolf iw = interpolatedWolves.get(id);
            return iw != null ? iw.wolf : null;
        }

        /** Interpolator accessor for broadcast-packet handlers that just want to refresh the wolf's name tag. */
        static InterpolatedWolf getInterpolated(java.util.UUID id) {
            return interpolatedWolves.get(id);
        }

        // ── Pure data accessors (no entity allocation) ──
        static float getRenderScale(java.util.UUID id) {
            // Players with no cached size use "normal", so scale 1.0, and unknown size strings
            // reach the same default in sizeToScale.
            return sizeToScale(sizeCache.getOrDefault(id, "normal"));
        }
        static boolean isInWolfForm(java.util.UUID id) {
            // A missing entry means not in wolf form.
            return wolfFormCache.getOrDefault(id, false);
        }

        /**
         * Advances all stored wolves' interpolators by one client tick.
         * Called from ClientEvents.onClientTick.
         */
        static void tickAll() {
            // Also ticks the local player's wolf; onClientTick then overwrites that wolf's
            // position and rotation with the player's own.
            for (InterpolatedWolf iw : interpolatedWolves.values()) iw.tick();
        }

        /**
         * Runs when a client level loads. Wolves bound to the old world and the renderer built
         * from the old managers are dropped, and all caches refill from the following server
         * broadcasts.
         */
        static void invalidate() {
            interpolatedWolves.clear();
            variantCache.clear();
            sizeCache.clear();
            wolfFormCache.clear();
            cachedRenderer = null;   // rebuild against new manager
        }

        /** Lazily creates one renderer for this session. */
        public static WolfVariantRenderer getOrCreateRenderer() {
            // Built from the current Minecraft managers on first use and reused until invalidate
            // sets it back to null.
            if (cachedRenderer != null) return cachedRenderer;
            Minecraft mc = Minecraft.m_91087_();
            var ctx = new EntityRendererProvider.Context(
                mc.m_91290_(), mc.m_91291_(), mc.m_91289_(),
                mc.f_91063_.f_109055_, mc.m_91098_(), mc.m_167973_(), mc.f_91062_);
            cachedRenderer = new WolfVariantRenderer(ctx);
            return cachedRenderer;
        }
    }

    // ─── CLIENT: KEY BINDINGS ─────────────────────────────────────────────────

    @Mod.EventBusSubscriber(modid = "vampire", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ClientSetup {
        /**
         * Null until onRegisterKeyMappings runs, which is why onKeyInput checks each mapping for
         * null before polling it.
         */
        public static KeyMapping WOLF_KEY;
        public static KeyMapping HOWL_KEY;
        public static KeyMapping CUSTOMIZE_KEY;

        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
            // The first argument is a translation key for the label and the last is the category
            // key; the default key codes are passed as raw numbers.
            WOLF_KEY      = new KeyMapping("key.vampire.wolf_transform", InputConstants.Type.KEYSYM, 75, "key.categories.vampire");
            HOWL_KEY      = new KeyMapping("key.vampire.wolf_howl",      InputConstants.Type.KEYSYM, 74, "key.categories.vampire");
            CUSTOMIZE_KEY = new KeyMapping("key.vampire.wolf_customize", InputConstants.Type.KEYSYM, 39, "key.categories.vampire");
            event.register(WOLF_KEY);
            event.register(HOWL_KEY);
            event.register(CUSTOMIZE_KEY);
        }
    }

    /**
     * Client-only Forge-bus listeners for key input, per-tick wolf updates, player and hand
     * rendering, and cache reset on level load.
     */
    @Mod.EventBusSubscriber(modid = "vampire", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ClientEvents {

        /**
         * Each mapping is polled with m_90859_ on every key event. The three checks are
         * independent, so a single event can act on more than one mapping.
         */
        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            // Transformation key
            if (ClientSetup.WOLF_KEY != null && ClientSetup.WOLF_KEY.m_90859_()) {
                CHANNEL.sendToServer(new TransformKeyPacket());
            }
            // Howl key (only valid while in wolf form — checked client-side for immediate feedback)
            if (ClientSetup.HOWL_KEY != null && ClientSetup.HOWL_KEY.m_90859_()) {
                net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
                if (mc.f_91074_ != null && mc.f_91074_.getPersistentData().m_128471_(NBT_WOLF_FORM)) {
                    CHANNEL.sendToServer(new HowlKeyPacket());
                }
            }
            // Customization screen key (works in both human and wolf form)
            if (ClientSetup.CUSTOMIZE_KEY != null && ClientSetup.CUSTOMIZE_KEY.m_90859_()) {
                net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
                // The customization screen opens only when f_91080_ is null, so the key does
                // nothing otherwise.
                if (mc.f_91074_ != null && mc.f_91080_ == null) {
                    mc.m_91152_(new net.mcreator.vampire.client.screen.WerewolfCustomizationScreen());
                }
            }
        }

        /** END-phase: advance every active wolf's interpolator so they glide toward target positions. */
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Only the END phase continues, so the work below runs once per client tick.
            if (event.phase != TickEvent.Phase.END) return;
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null || mc.f_91073_ == null) return;

            // All wolves advance before the local wolf is created or mirrored below, so the
            // mirroring has the last word on the local wolf's pose.
            ClientWolfStore.tickAll();

            // If the local player is in wolf form, ensure a Wolf phantom exists and mirrors the exact player.
            // The local wolf isn't network-delivered, so it is created here.
            if (!mc.f_91074_.getPersistentData().m_128471_(NBT_WOLF_FORM)) return;

            java.util.UUID localUUID = mc.f_91074_.m_20148_();
            String localVariant = mc.f_91074_.getPersistentData().m_128461_(NBT_WOLF_VARIANT);
            // An empty string means the sync packets have not arrived yet. The local wolf then
            // falls back to the vanilla texture name and scale 1.0.
            if (localVariant.isEmpty()) localVariant = "wolf";
            String localSize = mc.f_91074_.getPersistentData().m_128461_(NBT_WOLF_SIZE);
            if (localSize.isEmpty()) localSize = "normal";
            ClientWolfStore.sizeCache.put(localUUID, localSize);

            // The local wolf shares the map with remote ones under the player's own UUID.
            // spawnOrUpdate never updates it, because it returns early for that UUID.
            net.minecraft.world.entity.animal.Wolf phantom = ClientWolfStore.get(localUUID);
            if (phantom == null) {
                // Create a fresh Wolf for the local player's wolf form.
                var fresh = new net.minecraft.world.entity.animal.Wolf(net.minecraft.world.entity.EntityType.f_20499_, mc.f_91073_);
                fresh.m_21557_(true); fresh.f_19794_ = true; fresh.m_20242_(true); fresh.m_6842_(false);
                // Health is a fixed 40 here, whereas remote wolves copy the player's health and
                // maximum from each packet.
                try { fresh.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(40.0); } catch (Exception ignored) {}
                fresh.m_21153_(40f);
                ClientWolfStore.interpolatedWolves.put(localUUID, new InterpolatedWolf(
                    fresh, mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_(),
                    mc.f_91074_.f_20883_, mc.f_91074_.m_6080_(), mc.f_91074_.m_146909_(), false));
                phantom = fresh;
            }

            // Keep variant synced with current settings
            phantom.m_6593_(net.minecraft.network.chat.Component.m_237113_(VARIANT_TAG_PREFIX + localVariant));

            // Mirror the local player exactly into the phantom wolf
            phantom.m_6034_(mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_());
            phantom.m_146922_(mc.f_91074_.m_146908_());
            phantom.f_20883_ = mc.f_91074_.f_20883_; phantom.f_20884_ = mc.f_91074_.f_20884_;
            phantom.f_20885_ = mc.f_91074_.m_6080_(); phantom.f_20886_ = mc.f_91074_.f_20886_;
            phantom.m_146926_(mc.f_91074_.m_146909_()); phantom.f_19860_ = mc.f_91074_.f_19860_;
            // Sitting follows the still-tick count synced from the server, so the pose changes
            // when SyncWolfStatePacket reports 100 or more.
            boolean sitting = mc.f_91074_.getPersistentData().m_128451_(NBT_STILL_TICKS) >= STILL_THRESHOLD_TICKS;
            phantom.m_21837_(sitting); phantom.m_21839_(sitting);

            // Drive walk animation from player's horizontal motion.
            double ddx = mc.f_91074_.m_20184_().f_82479_, ddz = mc.f_91074_.m_20184_().f_82481_;
            // Speed is the length of the horizontal velocity. For example, (0.2, 0, 0.1) gives
            // about 0.224, and times 2.5 an animation speed of about 0.56.
            float speed = (float) Math.sqrt(ddx * ddx + ddz * ddz);
            float animSpeed = speed * WALK_ANIM_SPEED_SCALE;
            phantom.f_267362_.m_267566_(animSpeed, WALK_ANIM_DAMPING);
            // While airborne, tilt with vertical speed and keep the legs moving
            if (!mc.f_91074_.m_20096_()) {
                double vy = mc.f_91074_.m_20184_().f_82480_;
                // Pitch is minus 60 times the vertical velocity, clamped to plus or minus 30.
                // Rising at 0.42 gives -25.2, while falling at -0.8 would give 48 and is clamped
                // to 30.
                float jumpPitch = (float) Math.max(-30.0, Math.min(30.0, -vy * 60.0));
                phantom.m_146926_(jumpPitch);
                phantom.f_19860_ = jumpPitch;
                // The walk update runs a second time in the same tick with at least 0.15, so the
                // legs keep cycling while horizontal speed is near zero.
                phantom.f_267362_.m_267566_(Math.max(animSpeed, WALK_ANIM_JUMP_FLOOR), WALK_ANIM_DAMPING);
            }
            phantom.f_19797_++;
        }

        /**
         * Replaces the player model with the wolf while the player is in wolf form. The local player's
         * state comes from its own persistent data, other players' from the wolf-form cache.
         */
        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
            // Runs at highest priority so it sees the event before lower-priority listeners. The
            // local player is judged by its own persistent flag and every other player by
            // wolfFormCache.
            Player player = event.getEntity();
            Minecraft mc = Minecraft.m_91087_();

            boolean inWolfForm;
            if (mc.f_91074_ != null && player.m_20148_().equals(mc.f_91074_.m_20148_())) {
                inWolfForm = player.getPersistentData().m_128471_(NBT_WOLF_FORM);
            } else {
                inWolfForm = ClientWolfStore.isInWolfForm(player.m_20148_());
            }
            if (!inWolfForm) return;

            // The player model is cancelled even when no wolf exists yet, so a wolf-form player
            // stays invisible until a spawn packet or the local tick creates the wolf.
            event.setCanceled(true);

            net.minecraft.world.entity.animal.Wolf wolf = ClientWolfStore.get(player.m_20148_());
            if (wolf == null) return;

            // Example: size "large" gives 1.0 times 1.35 = 1.35 on all three axes.
            float finalScale = WOLF_RENDER_SCALE_BASE * ClientWolfStore.getRenderScale(player.m_20148_());

            PoseStack poseStack     = event.getPoseStack();
            MultiBufferSource buffers = event.getMultiBufferSource();
            int light               = event.getPackedLight();
            float partial           = event.getPartialTick();

            WolfVariantRenderer renderer = ClientWolfStore.getOrCreateRenderer();
            // Push and pop bracket the scale so it does not leak into later drawing. The try sits
            // between them, so the pop still runs if rendering throws.
            poseStack.m_85836_();
            poseStack.m_85841_(finalScale, finalScale, finalScale);
            try {
                // Draws the wolf with its own body yaw and the event's partial tick, pose stack,
                // buffers and packed light.
                renderer.m_7392_(wolf, wolf.f_20883_, partial, poseStack, buffers, light);
            } catch (Exception ignored) {}
            poseStack.m_85849_();
        }

        // ── First-person hand hiding ─────────────────────────────────────────────────────
        @SubscribeEvent
        public static void onRenderHand(RenderHandEvent event) {
            // Hides the first-person hand whenever the local persistent wolf flag is set.
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null && mc.f_91074_.getPersistentData().m_128471_(NBT_WOLF_FORM))
                event.setCanceled(true);
        }

        @SubscribeEvent
        public static void onLevelLoad(LevelEvent.Load event) {
            // Uses the same m_5776_ check on the loaded level that onServerTick and onLivingDeath
            // use to skip a level, and resets ClientWolfStore when it is true.
            if (event.getLevel().m_5776_()) ClientWolfStore.invalidate();
        }
    }

    // ─── CLIENT: WOLF RENDERER ────────────────────────────────────────────────
    // Picks the texture from the variant stored in the wolf's custom name.
    @OnlyIn(Dist.CLIENT)
    public static class WolfVariantRenderer extends net.minecraft.client.renderer.entity.WolfRenderer {

        /**
         * Needs the context built in getOrCreateRenderer; a single instance draws every player's
         * wolf.
         */
        public WolfVariantRenderer(EntityRendererProvider.Context context) {
            super(context);
        }

        /**
         * A custom name starting with VARIANT_TAG_PREFIX selects the texture from the rest of the
         * name. An unnamed wolf, or one with any other name, uses the parent renderer's texture.
         */
        @Override
        public ResourceLocation m_5478_(net.minecraft.world.entity.animal.Wolf wolf) {
            if (wolf.m_8077_()) {
                String tag = wolf.m_7770_().getString();
                if (tag.startsWith(VARIANT_TAG_PREFIX)) {
                    return resolveTexture(tag.substring(VARIANT_TAG_PREFIX.length()));
                }
            }
            return super.m_5478_(wolf);
        }

        /**
         * Example: "wolf" maps to the vanilla texture, while "silverwolfred" maps to
         * vampire:textures/entity/wolf/silverwolfred.png. The name is not checked here, so the
         * path depends on what was stored.
         */
        public static ResourceLocation resolveTexture(String variant) {
            if ("wolf".equals(variant)) {
                return new ResourceLocation("minecraft", "textures/entity/wolf/wolf.png");
            }
            return new ResourceLocation("vampire", "textures/entity/wolf/" + variant + ".png");
        }
    }

    // ─── Wolf-form hitbox and eye height ─────────────────────────────────────────
    @SubscribeEvent
    public static void onEntitySize(EntityEvent.Size event) {
        // Runs on whichever side the player exists. The client reads the wolf flag and still ticks
        // copied in by SyncWolfStatePacket, so both sides pick the same box; 100 or more still
        // ticks gives 0.6 by 0.8 with eye height 0.28.
        if (event.getEntity() instanceof Player player) {
            CompoundTag data = player.getPersistentData();
            if (data.m_128471_(NBT_WOLF_FORM)) {
                boolean sitting = data.m_128451_(NBT_STILL_TICKS) >= STILL_THRESHOLD_TICKS;
                float h       = sitting ? WOLF_HEIGHT_SITTING  : WOLF_HEIGHT_STANDING;
                float eyeBase = sitting ? WOLF_EYE_SITTING     : WOLF_EYE_STANDING;
                event.setNewSize(EntityDimensions.m_20395_(WOLF_WIDTH, h), true);
                event.setNewEyeHeight(eyeBase);
            }
        }
    }

    // ─── TRANSFORM KEY -> SERVER ──────────────────────────────────────────────

    private static void handleTransformKeyServerSide(ServerPlayer player) {
        // Only full hybrids may toggle by key. Cursed non-hybrids change form only through the
        // moon check in onServerTick.
        if (!isHybrid(player)) return;
        CompoundTag data = player.getPersistentData();
        if (data.m_128471_(NBT_WOLF_FORM))
            revertToHuman(player, data);
        else
            transformToWolf(player, data, (ServerLevel) player.m_9236_(), true);
    }

    // ─── HOWL ────────────────────────────────────────────────────────────────

    private static void handleHowlServerSide(ServerPlayer player) {
        // The wolf flag is checked again on the server, since the client-side check cannot be
        // relied on.
        if (!player.getPersistentData().m_128471_(NBT_WOLF_FORM)) return;

        CompoundTag data = player.getPersistentData();
        int cooldown = data.m_128451_(NBT_HOWL_COOLDOWN);
        if (cooldown > 0) {
            // Shows whole seconds left by integer division; 150 ticks shows 7s because 7.5 is
            // truncated.
            player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                "\u00a77Howl cooling down\u2026 (" + (cooldown / 20) + "s)"));
            return;
        }
        // The cooldown is set before any effect runs, so an exception in a later step still spends
        // the howl.
        data.m_128405_(NBT_HOWL_COOLDOWN, HOWL_COOLDOWN_TICKS);

        // Howl sound
        ServerLevel level = (ServerLevel) player.m_9236_();
        level.m_5594_(null, player.m_20183_(),
            SoundEvents.f_12620_, SoundSource.PLAYERS, 2.0F, 0.6F);

        // Glow nearby entities within HOWL_SENSE_RADIUS
        var senseBox = player.m_20191_().m_82400_(HOWL_SENSE_RADIUS);
        // Every living entity in the 32-block box except the howler is collected, including other
        // players.
        var nearby = level.m_6443_(net.minecraft.world.entity.LivingEntity.class, senseBox,
            e -> e != player);
        if (!nearby.isEmpty()) {
            int[] ids = nearby.stream().mapToInt(net.minecraft.world.entity.Entity::m_19879_).toArray();
            // Ids go only to the howler's own client, and no packet is sent when the list is
            // empty.
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new HowlGlowPacket(ids));
        }

        // Knockback: push entities in front of the player
        var look = player.m_20154_();
        var pos  = player.m_20182_();
        var kbBox = player.m_20191_().m_82400_(HOWL_KNOCKBACK_RANGE);
        var kbTargets = level.m_6443_(net.minecraft.world.entity.LivingEntity.class, kbBox,
            e -> e != player);
        for (var mob : kbTargets) {
            // The direction to each target is normalised, so a dot product above 0.7 with the look
            // vector keeps only targets roughly ahead, about 46 degrees off-axis if that vector
            // has unit length. Targets in the 6-block box but to the side or behind are untouched.
            var toMob = mob.m_20182_().m_82546_(pos).m_82541_();
            if (toMob.m_82526_(look) > 0.7) {
                // Each kept target takes HOWL_KNOCKBACK_DAMAGE from the player's damage source.
                // Its velocity is then set to 1.8 times the look's horizontal components with 0.4
                // upward, and f_19864_ is set true.
                mob.m_6469_(level.m_269111_().m_269075_(player), HOWL_KNOCKBACK_DAMAGE);
                mob.m_20334_(
                    look.f_82479_ * HOWL_KNOCKBACK_STRENGTH,
                    0.4,
                    look.f_82481_ * HOWL_KNOCKBACK_STRENGTH
                );
                mob.f_19864_ = true;
            }
        }

        player.m_213846_(net.minecraft.network.chat.Component.m_237113_("\u00a75You let out a terrifying howl!"));
    }

    // ── VARIANT ASSIGNMENT ────────────────────────────────────────────────────

    /** Returns the player's stored variant, or assigns a new random one and persists it. */
    private static String getOrAssignVariant(ServerPlayer player) {
        // Draws only from the four base variants, never the eye-colored names. A stored empty
        // string counts as absent and is replaced by a new random pick.
        CompoundTag data = player.getPersistentData();
        if (data.m_128441_(NBT_WOLF_VARIANT)) {
            String stored = data.m_128461_(NBT_WOLF_VARIANT);
            if (!stored.isEmpty()) return stored;
        }
        // No stored variant yet — pick one at random
        String chosen = WOLF_VARIANTS[player.m_217043_().m_188503_(WOLF_VARIANTS.length)];
        data.m_128359_(NBT_WOLF_VARIANT, chosen);
        return chosen;
    }

    /** Returns the player's stored size preference, defaulting to "normal". */
    private static String getOrDefaultSize(ServerPlayer player) {
        // As with the variant, an empty stored size counts as missing, and the default is written
        // back so later reads find it.
        CompoundTag data = player.getPersistentData();
        if (data.m_128441_(NBT_WOLF_SIZE)) {
            String stored = data.m_128461_(NBT_WOLF_SIZE);
            if (!stored.isEmpty()) return stored;
        }
        data.m_128359_(NBT_WOLF_SIZE, "normal");
        return "normal";
    }

    /** Assigns a variant if absent, then pushes it to self and nearby clients. */
    private static void broadcastVariant(ServerPlayer player) {
        // Called once a second by onServerTick, as well as on login, on accepted settings and on
        // transformation. The first call may assign and persist a random variant.
        String variant = getOrAssignVariant(player);
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new WolfVariantSyncPacket(variant));
        // NEAR targeting uses the player's position and dimension at the moment of the call with
        // the 128-block radius.
        CHANNEL.send(
            PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                WOLF_BROADCAST_RANGE, player.m_9236_().m_46472_())),
            new WolfVariantBroadcastPacket(player.m_20148_(), variant)
        );
    }

    /** Sends the resolved player size to self and nearby clients. */
    private static void broadcastSize(ServerPlayer player) {
        // Resolving the size also writes "normal" into persistent data if none was stored, so the
        // owner and nearby clients always get a non-empty name.
        String size = getOrDefaultSize(player);
        WolfSizeBroadcastPacket pkt = new WolfSizeBroadcastPacket(player.m_20148_(), size);
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), pkt);
        CHANNEL.send(
            PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                WOLF_BROADCAST_RANGE, player.m_9236_().m_46472_())),
            pkt
        );
    }

    /** Tells every player in the same dimension within WOLF_BROADCAST_RANGE (including this player)
     *  whether this player is in wolf form, so their renderer knows to replace-or-show the player body. */
    private static void broadcastWolfForm(ServerPlayer player, boolean inWolfForm) {
        // Walks the whole server player list instead of using NEAR targeting, checking dimension
        // and 3D distance; the sender itself passes at distance zero. For example, a player 100
        // blocks east and 80 up gives 16400, above 128 squared = 16384, so that player is skipped.
        ServerLevel level = (ServerLevel) player.m_9236_();
        WolfFormBroadcastPacket pkt = new WolfFormBroadcastPacket(player.m_20148_(), inWolfForm);
        double px = player.m_20185_(), py = player.m_20186_(), pz = player.m_20189_();
        final double range2 = WOLF_BROADCAST_RANGE * WOLF_BROADCAST_RANGE;
        for (ServerPlayer otherPlayer : level.m_7654_().m_6846_().m_11314_()) {
            if (!otherPlayer.m_9236_().m_46472_().equals(level.m_46472_())) continue;
            double dx = otherPlayer.m_20185_() - px;
            double dy = otherPlayer.m_20186_() - py;
            double dz = otherPlayer.m_20189_() - pz;
            if (dx*dx + dy*dy + dz*dz > range2) continue;
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> otherPlayer), pkt);
        }
    }

    // ─── ADVANCEMENT HELPERS ─────────────────────────────────────────────────────

    private static boolean isHybrid(ServerPlayer player) {
        // All three advancements must be present; a missing server or an unknown advancement id
        // counts as not owned.
        return hasAdvancement(player, ADV_VAMPIRE_BASE)
            && hasAdvancement(player, ADV_LYCANTHROPY)
            && hasAdvancement(player, ADV_HYBRID);
    }

    private static boolean isOriginalHybrid(ServerPlayer player) {
        // Hybrids who also hold ADV_ORIGINAL_VAMPIRE get the stronger buff set in onServerTick and
        // transformToWolf.
        return isHybrid(player) && hasAdvancement(player, ADV_ORIGINAL_VAMPIRE);
    }

    // ─── PLAYER LOGIN ─────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players are handled; the checks below gate both the lycanthropy roll and the
        // wolf state sync at the end.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Players without the vampire base advancement skip everything, including the state sync
        // at the end.
        if (!hasAdvancement(player, ADV_VAMPIRE_BASE)) return;

        // Pure original vampires never roll for lycanthropy, and they also return before the state
        // sync.
        if (hasAdvancement(player, ADV_ORIGINAL_VAMPIRE) &&
            !hasAdvancement(player, ADV_HYBRID)) return;

        if (!hasAdvancement(player, ADV_LYCANTHROPY)) {
            // A roll bounded by LYCANTHROPY_SPAWN_CHANCE must land on 0, so each qualifying login
            // has one chance in 20.
            if (player.m_217043_().m_188503_(LYCANTHROPY_SPAWN_CHANCE) == 0) {
                grantAdvancement(player, ADV_LYCANTHROPY);
                player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                    "\u00a75A strange chill runs through your veins\u2026 the curse stirs within you."));
            }
        }

        if (hasAdvancement(player, ADV_LYCANTHROPY)) {
            CompoundTag data = player.getPersistentData();
            // Clearing this lets the first kill of each session play the curse message and sound
            // again.
            data.m_128379_(NBT_KILL_TRIGGERED, false);
            // Ensure variant exists on first login
            getOrAssignVariant(player);
            // Persisting variant and size before broadcasting means both sends below carry stored
            // values rather than fresh random ones.
            getOrDefaultSize(player);
            broadcastVariant(player);
            broadcastSize(player);
        }

        // Sync the stored wolf state to the player, and if it is still in wolf form,
        // re-broadcast it so nearby clients create their local wolf.
        CompoundTag data = player.getPersistentData();
        // Sends the stored flag, still ticks and eye height, so the client's persistent copy
        // matches the server's from the start.
        sendStateSync(player, data);
        // If the saved flag is still set, nearby clients get the form flag and a pose snapshot at
        // once instead of waiting for the next server tick.
        if (data.m_128471_(NBT_WOLF_FORM)) {
            broadcastWolfForm(player, true);
            broadcastWolfSpawn(player, data);
        }
    }

    // ─── PLAYER CLONE ─────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only clones caused by death are handled; other clones leave the new player's data
        // untouched here.
        if (!(event.getEntity() instanceof ServerPlayer newPlayer)) return;
        if (!(event.getOriginal() instanceof ServerPlayer original)) return;
        if (!event.isWasDeath()) return;

        CompoundTag src = original.getPersistentData();
        // The dead player's wolf is removed from clients before its data is read, using the old
        // entity's position for targeting.
        if (src.m_128471_(NBT_WOLF_FORM)) broadcastWolfRemove(original);
        CompoundTag dst = newPlayer.getPersistentData();

        // Only the keys listed below are copied. The wolf form, voluntary, countdown and still
        // keys are not copied by this handler, so they are not carried into the respawn.
        if (src.m_128441_(NBT_CURSE_ACTIVE))   dst.m_128379_(NBT_CURSE_ACTIVE,   src.m_128471_(NBT_CURSE_ACTIVE));
        if (src.m_128441_(NBT_KILL_TRIGGERED))  dst.m_128379_(NBT_KILL_TRIGGERED,  src.m_128471_(NBT_KILL_TRIGGERED));
        // Preserve variant + size on death
        if (src.m_128441_(NBT_WOLF_VARIANT))    dst.m_128359_(NBT_WOLF_VARIANT,    src.m_128461_(NBT_WOLF_VARIANT));
        if (src.m_128441_(NBT_WOLF_SIZE))       dst.m_128359_(NBT_WOLF_SIZE,       src.m_128461_(NBT_WOLF_SIZE));
        if (src.m_128441_(NBT_EYE_COLOR))       dst.m_128359_(NBT_EYE_COLOR,       src.m_128461_(NBT_EYE_COLOR));
        if (src.m_128441_(NBT_HOWL_COOLDOWN))   dst.m_128405_(NBT_HOWL_COOLDOWN,   src.m_128451_(NBT_HOWL_COOLDOWN));
    }

    // ─── ON PLAYER KILL ───────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Only kills credited to a server player with lycanthropy count; the victim can be any
        // living entity.
        if (event.getSource() == null) return;
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_5776_()) return;

        CompoundTag data = player.getPersistentData();
        if (!hasAdvancement(player, ADV_LYCANTHROPY)) return;

        // Every qualifying kill sets the curse active, including kills after the message has
        // already been shown.
        data.m_128379_(NBT_CURSE_ACTIVE, true);

        if (!data.m_128471_(NBT_KILL_TRIGGERED)) {
            data.m_128379_(NBT_KILL_TRIGGERED, true);
            player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                "\u00a7cBlood\u2026 the curse awakens! Beware the full moon."));
            player.m_9236_().m_5594_(null, player.m_20183_(),
                SoundEvents.f_12620_, SoundSource.PLAYERS, 1.5F, 0.7F);
        }
    }

    // ─── MAIN SERVER TICK ─────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per player per server tick, in the END phase only, and skips any level for
        // which m_5776_ reports true.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_5776_()) return;

        ServerLevel level = (ServerLevel) player.m_9236_();
        CompoundTag data = player.getPersistentData();

        boolean curseActive  = data.m_128471_(NBT_CURSE_ACTIVE);
        boolean inWolfForm   = data.m_128471_(NBT_WOLF_FORM);
        boolean voluntaryWolf = data.m_128471_(NBT_VOLUNTARY_WOLF);
        boolean hasAdvancementState = hasAdvancement(player, ADV_LYCANTHROPY);
        boolean hybrid     = isHybrid(player);
        boolean origHybrid = isOriginalHybrid(player);
        // Means the original-vampire advancement without full hybrid status.
        boolean pureOrigVamp = hasAdvancement(player, ADV_ORIGINAL_VAMPIRE) && !hybrid;

        // Tick howl cooldown
        int howlCd = data.m_128451_(NBT_HOWL_COOLDOWN);
        // Counts down for every server player, whether or not in wolf form, so the 200-tick
        // cooldown lasts 10 seconds.
        if (howlCd > 0) data.m_128405_(NBT_HOWL_COOLDOWN, howlCd - 1);

        // Players of this kind cannot keep the curse. Any wolf form is ended, both flags are
        // cleared, and the rest of the tick is skipped.
        if (pureOrigVamp && curseActive) {
            if (inWolfForm) revertToHuman(player, data);
            data.m_128379_(NBT_CURSE_ACTIVE,  false);
            data.m_128379_(NBT_WOLF_FORM,     false);
            return;
        }

        // Full moon night transformation
        if (curseActive && hasAdvancementState && !hybrid) {
            // Example: game time 207000 gives day number 8 and day time 15000. That is a full-moon
            // night, since 8 % 8 is 0 and 15000 lies within 13000 to 23000.
            long dayTime   = level.m_46468_() % 24000L;
            int  dayNum    = (int)(level.m_46468_() / 24000L);
            boolean fullMoon = (dayNum % 8 == 0);
            boolean isNight = dayTime >= NIGHT_START && dayTime <= NIGHT_END;

            // Hybrids are excluded from this block, so their form follows only the key. Voluntary
            // forms are also not reverted here outside the full moon.
            if (fullMoon && isNight && !inWolfForm)
                transformToWolf(player, data, level, false);
            else if (inWolfForm && !voluntaryWolf && (!fullMoon || !isNight))
                revertToHuman(player, data);
        }

        // Everything below runs only for players still in wolf form after the moon check.
        if (!data.m_128471_(NBT_WOLF_FORM)) return;

        // ── XZ movement detection ──────────────────────────────────────────
        double lastX = data.m_128459_(NBT_LAST_X);
        double lastZ = data.m_128459_(NBT_LAST_Z);
        double dx = player.m_20185_() - lastX;
        double dz = player.m_20189_() - lastZ;
        // A squared horizontal distance above 0.0001, that is more than 0.01 blocks from the last
        // recorded position, counts as moving.
        boolean moving = (dx * dx + dz * dz) > 0.0001;

        boolean wasStill = data.m_128451_(NBT_STILL_TICKS) >= STILL_THRESHOLD_TICKS;

        if (moving) {
            data.m_128405_(NBT_STILL_TICKS, 0);
            data.m_128347_(NBT_LAST_X, player.m_20185_());
            data.m_128347_(NBT_LAST_Z, player.m_20189_());
            // Only the move that ends a sitting spell triggers m_6210_ and an extra sync;
            // continued movement does not.
            if (wasStill) { player.m_6210_(); sendStateSync(player, data); }
        } else {
            int st = data.m_128451_(NBT_STILL_TICKS) + 1;
            data.m_128405_(NBT_STILL_TICKS, st);
            // The tick on which st first reaches 100 while wasStill is false sends the sitting
            // state once; later still ticks do not resend it.
            if (st >= STILL_THRESHOLD_TICKS && !wasStill) {
                player.m_6210_();
                sendStateSync(player, data);
            }
        }

        long gameTime = player.m_9236_().m_46467_();

        // Full state sync every tick — wolf state, wolf-form flag and position/rotation.
        // Motion is further smoothed client-side by InterpolatedWolf.tick().
        if (gameTime % SYNC_INTERVAL_TICKS == 0) {
            // These three sends run on every tick in wolf form, so a client that missed an earlier
            // packet catches up within one tick.
            sendStateSync(player, data);
            broadcastWolfForm(player, true);     // ensure late-joining / respawning clients know
            broadcastWolfSpawn(player, data);    // pushes new rotation to remote clients' Wolf entities
        }

        // Slow broadcasts (1 Hz) for things that only change occasionally
        if (gameTime % SLOW_SYNC_INTERVAL_TICKS == 0) {
            // Broadcasting once a second reaches clients that came into range after the last
            // settings change.
            broadcastVariant(player);
            broadcastSize(player);
        }

        // Example: an involuntary form starting at 11000 reverts on the tick where the count would
        // reach 0, and skips the buffs on that tick.
        if (!voluntaryWolf) {
            int left = data.m_128451_(NBT_WOLF_TICKS) - 1;
            if (left <= 0) { revertToHuman(player, data); return; }
            data.m_128405_(NBT_WOLF_TICKS, left);
        }

        // The buffs last 120 ticks and are reapplied every tick, so their timers never run down
        // while the form lasts.
        if (origHybrid)
            applyOriginalHybridBuffs(player);
        else
            applyWolfBuffs(player);
    }

    // ─── ENTITY TRACKING HELPERS ─────────────────────────────────────────────────

    /** Sends the compact wolf-state sync packet (wolf flag, stillTicks, eyeHeight) to a single player. */
    private static void sendStateSync(ServerPlayer player, CompoundTag data) {
        // Eye height is 1.62 in human form and otherwise the sitting or standing wolf value. For
        // example, wolf form with 40 still ticks sends 0.7225.
        boolean sitting = data.m_128451_(NBT_STILL_TICKS) >= STILL_THRESHOLD_TICKS;
        float eye = data.m_128471_(NBT_WOLF_FORM) ? (sitting ? WOLF_EYE_SITTING : WOLF_EYE_STANDING) : 1.62f;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            new SyncWolfStatePacket(data.m_128471_(NBT_WOLF_FORM), data.m_128451_(NBT_STILL_TICKS), eye));
    }

    /** Broadcasts the full wolf spawn packet to self and all nearby clients. */
    private static void broadcastWolfSpawn(ServerPlayer player, CompoundTag data) {
        // Also goes to the owner, but spawnOrUpdate on the owner's client returns early for its
        // own UUID.
        boolean sitting = data.m_128451_(NBT_STILL_TICKS) >= STILL_THRESHOLD_TICKS;
        SpawnClientWolfPacket pkt = new SpawnClientWolfPacket(
            player.m_20148_(),
            player.m_20185_(), player.m_20186_(), player.m_20189_(),
            player.f_20883_,   player.m_6080_(),  player.m_146909_(),
            sitting,
            player.m_21223_(), player.m_21233_()
        );
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), pkt);
        CHANNEL.send(
            PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                WOLF_BROADCAST_RANGE, player.m_9236_().m_46472_())),
            pkt
        );
    }

    /** Broadcasts wolf removal to self and all nearby clients. */
    private static void broadcastWolfRemove(ServerPlayer player) {
        // Tell nearby clients to stop hiding this player's body.
        broadcastWolfForm(player, false);
        // The form-off flag goes out first under broadcastWolfForm's own range check, then this
        // remove packet by NEAR targeting; both use the player's current position.
        RemoveClientWolfPacket pkt = new RemoveClientWolfPacket(player.m_20148_());
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), pkt);
        CHANNEL.send(
            PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                WOLF_BROADCAST_RANGE, player.m_9236_().m_46472_())),
            pkt
        );
    }

    // ─── SERVER RESTRICTIONS ─────────────────────────────────────────────────────

    /** Block picking up items while in wolf form. */
    @SubscribeEvent
    public static void onItemPickup(net.minecraftforge.event.entity.player.EntityItemPickupEvent event) {
        // Cancels and denies pickups for wolf-form server players; other players are left alone.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.getPersistentData().m_128471_(NBT_WOLF_FORM)) return;
        event.setCanceled(true);
        event.setResult(net.minecraftforge.eventbus.api.Event.Result.DENY);
    }

    /** Block opening/interacting with containers (chests, furnaces, etc.) while in wolf form. */
    @SubscribeEvent
    public static void onInventoryOpen(net.minecraftforge.event.entity.player.PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.getPersistentData().m_128471_(NBT_WOLF_FORM)) return;
        // The open event is not cancelled. Instead m_6915_ is called on the player right after the
        // container opens.
        player.m_6915_();
    }

    /** Block crafting while in wolf form. */
    @SubscribeEvent
    public static void onItemCrafted(net.minecraftforge.event.entity.player.PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.getPersistentData().m_128471_(NBT_WOLF_FORM)) return;
        // Can't truly cancel crafting from ItemCraftedEvent, but we can reverse it by dropping the item.
        if (event.getCrafting().m_41619_()) return;
        // A copy is taken before the count is set to 0, so the copy handed to m_36176_ keeps the
        // full count while the crafted stack is emptied.
        player.m_36176_(event.getCrafting().m_41777_(), false);
        event.getCrafting().m_41764_(0); // count to 0 — empties the crafted stack
    }

    /** Replace normal melee attacks with a fixed wolf bite while in wolf form. */
    @SubscribeEvent
    public static void onPlayerAttack(net.minecraftforge.event.entity.player.AttackEntityEvent event) {
        // For wolf-form players the normal attack is cancelled and replaced by a flat 8 damage
        // from the player's damage source, whatever item is held. Non-living targets receive
        // nothing.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.getPersistentData().m_128471_(NBT_WOLF_FORM)) return;
        event.setCanceled(true);
        // Instead, deal wolf-style damage to the living target.
        if (event.getTarget() instanceof net.minecraft.world.entity.LivingEntity target && target != player) {
            target.m_6469_(player.m_9236_().m_269111_().m_269075_(player), 8f);
            player.m_9236_().m_5594_(null, player.m_20183_(),
                net.minecraft.sounds.SoundEvents.f_12621_, net.minecraft.sounds.SoundSource.NEUTRAL, 1f, 0.8f);
        }
    }

    // ─── STATE HELPERS ────────────────────────────────────────────────────────

    private static void transformToWolf(ServerPlayer player, CompoundTag data,
                                      ServerLevel level, boolean voluntary) {
        // Returns at once if already a wolf, so a repeated trigger cannot restart the countdown or
        // resend the broadcasts.
        if (data.m_128471_(NBT_WOLF_FORM)) return;
        // Variant and size are settled in persistent data before the broadcasts below read them.
        getOrAssignVariant(player);
        getOrDefaultSize(player);

        data.m_128379_(NBT_WOLF_FORM, true);
        // Voluntary forms never count down, because onServerTick decrements only involuntary ones.
        data.m_128405_(NBT_WOLF_TICKS, voluntary ? Integer.MAX_VALUE : WOLF_FORM_DURATION_TICKS);
        data.m_128379_(NBT_VOLUNTARY_WOLF, voluntary);
        data.m_128405_(NBT_STILL_TICKS, 0);
        // Seeding the last position with the current one makes the first wolf tick see no
        // movement.
        data.m_128347_(NBT_LAST_X, player.m_20185_());
        data.m_128347_(NBT_LAST_Z, player.m_20189_());

        // State is written before m_6210_ and the sends. The form flag goes out before the pose
        // snapshot, so clients hide the body as the wolf arrives.
        player.m_6210_();
        sendStateSync(player, data);          // sync wolf state to self
        broadcastWolfForm(player, true);      // nearby clients now hide this player's body
        broadcastVariant(player);             // push variant (also deployed to self)
        broadcastSize(player);               // push size (also deployed to self)
        broadcastWolfSpawn(player, data);    // create the Wolf entity on nearby clients

        level.m_5594_(null, player.m_20183_(),
            SoundEvents.f_12620_, SoundSource.PLAYERS, 2.0F, 0.5F);
        player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
            voluntary ? "\u00a7dYou embrace the beast within\u2026"
                      : "\u00a7cThe full moon overwhelms you! The beast takes hold!"));

        // Buffs are applied at once rather than waiting for the next server tick's reapplication.
        if (isOriginalHybrid(player)) applyOriginalHybridBuffs(player);
        else applyWolfBuffs(player);
    }

    private static void revertToHuman(ServerPlayer player, CompoundTag data) {
        // Removes all seven effects from both buff sets, including any the player had from other
        // sources.
        removeWolfBuffs(player);
        player.f_19789_ = 0.0f;   // reset fall distance
        data.m_128379_(NBT_WOLF_FORM, false);
        data.m_128379_(NBT_VOLUNTARY_WOLF, false);
        data.m_128405_(NBT_WOLF_TICKS, 0);
        data.m_128405_(NBT_STILL_TICKS, 0);
        // Lycanthropes keep the curse active after reverting, so the next full-moon night
        // transforms them again.
        if (hasAdvancement(player, ADV_LYCANTHROPY)) data.m_128379_(NBT_CURSE_ACTIVE, true);
        player.m_6210_();

        // Sync human state to self: revert wolf flag and eye height
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            new SyncWolfStatePacket(false, 0, 1.62f));

        // Broadcast removal + wolf-form off, so renderers stop replacing this player's body.
        broadcastWolfRemove(player);

        player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
            "\u00a7aThe beast retreats\u2026 you are yourself again."));
    }

    // ─── BUFF / DEBUFF HELPERS ───────────────────────────────────────────────────

    private static void applyWolfBuffs(ServerPlayer player) {
        // Amplifiers are zero-based, so 2 here is level III, matching the trailing notes.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_,    120, 2, false, false)); // Speed III
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 120, 2, false, false)); // Strength III
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_,   120, 1, false, false)); // Resistance II
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 120, 1, false, false)); // Regeneration II
        player.m_7292_(new MobEffectInstance(MobEffects.f_19603_,  120, 2, false, false)); // Jump Boost III
        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_,    300, 0, false, false)); // Night Vision
    }

    /** Enhanced buffs for original-vampire hybrids — stronger in wolf form. */
    private static void applyOriginalHybridBuffs(ServerPlayer player) {
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_,    120, 3, false, false)); // Speed IV
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 120, 3, false, false)); // Strength IV
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_,   120, 2, false, false)); // Resistance III
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 120, 2, false, false)); // Regeneration III
        player.m_7292_(new MobEffectInstance(MobEffects.f_19603_,  120, 3, false, false)); // Jump Boost IV
        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_,    300, 1, false, false)); // Night Vision II
        // Fire resistance appears only in this set; removeWolfBuffs clears it for every player who
        // reverts.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_,  300, 0, false, false)); // Fire Resistance
    }

    /**
     * Clears the union of both buff sets, seven effects in all, whichever set was applied.
     */
    private static void removeWolfBuffs(ServerPlayer player) {
        player.m_21195_(MobEffects.f_19596_);
        player.m_21195_(MobEffects.f_19600_);
        player.m_21195_(MobEffects.f_19606_);
        player.m_21195_(MobEffects.f_19605_);
        player.m_21195_(MobEffects.f_19603_);
        player.m_21195_(MobEffects.f_19611_);
        player.m_21195_(MobEffects.f_19607_);
    }

    // ─── ADVANCEMENT HELPERS ─────────────────────────────────────────────────────

    private static boolean hasAdvancement(ServerPlayer player, String advId) {
        // A null server, or an id missing from the advancement list, reads as not owned rather
        // than throwing.
        if (player.f_8924_ == null) return false;
        var adv = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(advId));
        if (adv == null) return false;
        return player.m_8960_().m_135996_(adv).m_8193_();
    }

    /**
     * Awards each criterion name from prog.m_8219_() in turn. It does nothing if the server or the
     * advancement is missing.
     */
    private static void grantAdvancement(ServerPlayer player, String advId) {
        if (player.f_8924_ == null) return;
        var adv = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(advId));
        if (adv == null) return;
        var prog = player.m_8960_().m_135996_(adv);
        for (String c : prog.m_8219_())
            player.m_8960_().m_135988_(adv, c);
    }

    // ─── LOGOUT ───────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clients are told to drop the wolf while the player is still present at its last
        // position, and only then are the flags cleared.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CompoundTag data = player.getPersistentData();
        if (data.m_128471_(NBT_WOLF_FORM)) {
            broadcastWolfRemove(player);
        }
        // Clearing both flags makes the next login start in human form. The countdown and still
        // keys are left as they are, and transformToWolf rewrites them before they matter again.
        data.m_128379_(NBT_WOLF_FORM, false);
        data.m_128379_(NBT_VOLUNTARY_WOLF, false);
    }
}
