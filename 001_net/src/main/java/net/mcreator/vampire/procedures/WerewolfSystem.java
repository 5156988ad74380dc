package net.mcreator.vampire.procedures;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.mcreator.vampire.VampireAccessories;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.WolfRenderer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WerewolfSystem {

    /**
     * getOrAssignVariant draws one of these at random for a player with nothing stored.
     * isValidVariant also accepts each entry with an EYE_COLOR_SUFFIXES value appended, so 4 bases
     * give 16 accepted strings.
     */
    private static final String[] WOLF_VARIANTS = { "wolf", "brownwolf", "blackwolf", "silverwolf" };

    /**
     * These are the only size strings WolfSettingPacket will store. sizeToScale turns them into
     * render scales, and "normal" is also what getOrDefaultSize writes when nothing is stored.
     */
    public static final String[] WOLF_SIZES = { "large", "normal", "medium", "small" };

    /**
     * EyeSizePacket stores a value under "vampire:eyeSize" only if it is in this list; any other
     * string is dropped.
     */
    public static final String[] EYE_SIZES = { "small", "medium", "large", "huge" };

    /**
     * A suffix is appended straight to a base name with no separator. For example "blackwolf" +
     * "red" gives "blackwolfred", which resolveTexture then loads as
     * textures/entity/wolf/blackwolfred.png.
     */
    private static final String[] EYE_COLOR_SUFFIXES = { "red", "green", "purple" };

    /**
     * Every comparison calls equals on a constant, so a null variant matches nothing and the
     * method returns false.
     */
    private static boolean isValidVariant(String variant) {
        for (String base : WOLF_VARIANTS) {
            if (base.equals(variant))
                return true;
            for (String suffix : EYE_COLOR_SUFFIXES) {
                if ((base + suffix).equals(variant))
                    return true;
            }
        }
        return false;
    }

    /**
     * The variant, size and eye-colour keys below are copied across a death respawn in
     * onPlayerClone; the form and countdown keys are not.
     */
    private static final String NBT_WOLF_VARIANT = "vampire:wolfVariant";
    private static final String NBT_WOLF_SIZE = "vampire:wolfSize";
    private static final String NBT_EYE_COLOR = "vampire:wolfEyeColor";
    /**
     * A wolf custom name that starts with this prefix carries a variant. WolfVariantRenderer
     * strips the prefix to pick a texture, so the name "wv:silverwolf" selects silverwolf.png.
     */
    private static final String VARIANT_TAG_PREFIX = "wv:";

    private static final ResourceLocation MOONLIGHT_RING_ID = new ResourceLocation("vampire", "moonlight_ring");

    /**
     * This is the countdown written to NBT_TRANSFORM_TIMER, and onServerTick decrements it once
     * per tick. The two pain effects get 10 ticks more than this, so they are still active when
     * finishTransform removes them.
     */
    private static final int BONECRACK_DURATION_TICKS = 82;
    private static final int SMOKE_PARTICLE_COUNT = 30;

    /**
     * This is the transform count at which pain reaches zero. painFraction = 1 - count/20, so 0
     * earlier transforms give 1.0, 10 give 0.5, and 20 or more give 0.
     */
    private static final int PAIN_CAP = 20;

    /**
     * revertToHuman sets this lock. While it is above zero the transform key is refused with a
     * seconds countdown; a full 40 ticks shows "(2s)".
     */
    private static final int REVERT_LOCK_TICKS = 40;

    private static final String NBT_TRANSFORMING = "vampire:transforming";
    private static final String NBT_TRANSFORM_TIMER = "vampire:transformTimer";
    private static final String NBT_TRANSFORM_COUNT = "vampire:transformCount";
    private static final String NBT_REVERT_LOCK = "vampire:revertLock";
    private static final String NBT_TRANSFORM_VOL = "vampire:transformVoluntary";

    /**
     * onPlayerLogin grants lycanthropy only when the random draw bounded by this value returns 0.
     */
    private static final int LYCANTHROPY_SPAWN_CHANCE = 20;

    /**
     * This is the countdown for involuntary wolf form, stored in NBT_WOLF_TICKS. Voluntary form
     * stores Integer.MAX_VALUE instead, and onServerTick never decrements it.
     */
    private static final int WOLF_FORM_DURATION_TICKS = 11000;
    /**
     * These are inclusive bounds on the time of day (level time modulo 24000) that the curse check
     * counts as night, a window of 10001 values.
     */
    private static final long NIGHT_START = 13000L;
    private static final long NIGHT_END = 23000L;

    /**
     * With a value of 1 the modulo test in onServerTick always passes, so state, form and spawn
     * packets go out on every wolf-form tick.
     */
    private static final int SYNC_INTERVAL_TICKS = 1;
    /**
     * Variant and size are rebroadcast only when game time is a multiple of 20.
     */
    private static final int SLOW_SYNC_INTERVAL_TICKS = 20;
    /**
     * After this many consecutive ticks without horizontal movement a wolf counts as sitting. That
     * switches the hitbox height and eye height in onEntitySize and sendStateSync, and the sitting
     * pose on clients.
     */
    private static final int STILL_THRESHOLD_TICKS = 100;

    /**
     * The radius expands the howler's bounding box on every side, so the search is a box rather
     * than a sphere. Every living entity in it is listed in a HowlGlowPacket sent to the howler
     * alone.
     */
    private static final double HOWL_SENSE_RADIUS = 32.0;
    private static final int HOWL_GLOW_DURATION_TICKS = 200;
    /**
     * Only entities inside this box expansion whose direction from the howler has a dot product
     * above 0.7 with the look vector take the knockback and damage below.
     */
    private static final double HOWL_KNOCKBACK_RANGE = 6.0;
    private static final float HOWL_KNOCKBACK_STRENGTH = 1.8F;
    private static final float HOWL_KNOCKBACK_DAMAGE = 4.0F;
    private static final int HOWL_COOLDOWN_TICKS = 200;

    private static final String NBT_HOWL_COOLDOWN = "vampire:howlCooldown";

    /**
     * The range is used twice: to inflate the bounding box for the candidate search, and as a hard
     * cap on the distance to each candidate's mid-height.
     */
    private static final double BITE_RANGE = 3.5;
    private static final float BITE_DAMAGE = 6.0F;
    /**
     * This is the minimum dot product between the normalized direction to a target and the look
     * vector. 0.6 admits targets within about 53 degrees of where the player looks.
     */
    private static final double BITE_ARC_DOT = 0.6;
    private static final int BITE_COOLDOWN_TICKS = 40;

    private static final String NBT_BITE_COOLDOWN = "vampire:biteCooldown";

    private static final float WOLF_WIDTH = 0.6F;
    private static final float WOLF_HEIGHT_STANDING = 0.85F;
    private static final float WOLF_HEIGHT_SITTING = 0.8F;
    /**
     * The standing eye height follows from the standing height: 0.85 × 0.85 = 0.7225. The sitting
     * eye height is fixed at 0.28.
     */
    private static final float WOLF_EYE_STANDING = WOLF_HEIGHT_STANDING * 0.85F;
    private static final float WOLF_EYE_SITTING = 0.28F;

    /**
     * onRenderPlayerPre multiplies this by the per-player scale from sizeToScale, so a "large"
     * wolf draws at 1.0 × 1.35 = 1.35.
     */
    private static final float WOLF_RENDER_SCALE_BASE = 1.0F;

    /**
     * This damping value goes with every walk-animation speed update, for both remote wolves and
     * the local wolf.
     */
    private static final float WALK_ANIM_DAMPING = 0.4F;

    /**
     * Remote wolves also multiply by 20 to turn per-tick distance into a per-second rate. For
     * example, 0.1 blocks per tick gives 0.1 × 2.5 × 20 = 5.0; the local wolf's velocity-based
     * speed is scaled by 2.5 only.
     */
    private static final float WALK_ANIM_SPEED_SCALE = 2.5F;

    /**
     * This is a lower bound on animation speed, applied when m_20096_ is false, so a wolf in that
     * state keeps some leg motion even with no horizontal movement.
     */
    private static final float WALK_ANIM_JUMP_FLOOR = 0.15F;

    /**
     * Unknown strings, "normal" included, fall through to 1.0. Switching on a null string throws,
     * so callers pass a fallback such as "normal" instead of null.
     */
    private static float sizeToScale(String size) {
        return switch (size) {
            case "large" -> 1.35F;
            case "medium" -> 0.75F;
            case "small" -> 0.5F;
            default -> 1.0F;
        };
    }

    /**
     * This is the radius for every NEAR packet target. Squared (16384), it is also the limit in
     * broadcastWolfForm's own distance loop.
     */
    private static final double WOLF_BROADCAST_RANGE = 128.0;

    /**
     * Each remote wolf closes this fraction of the remaining gap per client tick. A 10-block jump
     * is covered in steps of 4, 2.4 and 1.44 blocks, leaving about 2.16 blocks after three ticks.
     */
    private static final float LERP_FACTOR = 0.4F;

    /**
     * The curse flag gates the full-moon check in onServerTick. A kill in onLivingDeath sets it,
     * revertToHuman sets it again for lycanthropes, and onServerTick clears it for pure original
     * vampires.
     */
    private static final String NBT_CURSE_ACTIVE = "vampire:curseActive";
    /**
     * This makes sure the first-kill message and sound play once; onPlayerLogin resets it to false
     * for lycanthropes.
     */
    private static final String NBT_KILL_TRIGGERED = "vampire:killTriggered";
    private static final String NBT_WOLF_FORM = "vampire:wolfForm";
    private static final String NBT_WOLF_TICKS = "vampire:wolfFormTicks";
    /**
     * A voluntary wolf is exempt from the moon-based revert and from the NBT_WOLF_TICKS countdown.
     */
    private static final String NBT_VOLUNTARY_WOLF = "vampire:voluntaryWolf";
    /**
     * The still counter and the last X/Z anchor together detect when a wolf stands still;
     * transformToWolf resets all three and revertToHuman zeroes the counter.
     */
    private static final String NBT_STILL_TICKS = "vampire:stillTicks";
    private static final String NBT_LAST_X = "vampire:lastX";
    private static final String NBT_LAST_Z = "vampire:lastZ";

    /**
     * hasAdvancement looks these ids up. A hybrid needs base, lycanthropy and hybrid; an original
     * hybrid also needs original_vampire.
     */
    private static final String ADV_VAMPIRE_BASE = "vampire:vampire_base";
    private static final String ADV_ORIGINAL_VAMPIRE = "vampire:original_vampire";
    private static final String ADV_LYCANTHROPY = "vampire:lycanthropy";
    private static final String ADV_HYBRID = "vampire:hybrid";

    /**
     * Both acceptors are PROTOCOL::equals, so a client and server connect on this channel only
     * when both report exactly this string.
     */
    private static final String PROTOCOL = "11";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("vampire", "werewolf"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    static {
        // Message ids 0 to 13 are fixed here. Both sides must register each class under the same
        // id, so a new message needs a new id rather than a renumbering of these.
        CHANNEL.registerMessage(0, TransformKeyPacket.class, TransformKeyPacket::encode, TransformKeyPacket::decode, TransformKeyPacket::handle);
        CHANNEL.registerMessage(1, SyncWolfStatePacket.class, SyncWolfStatePacket::encode, SyncWolfStatePacket::decode, SyncWolfStatePacket::handle);
        CHANNEL.registerMessage(2, SpawnClientWolfPacket.class, SpawnClientWolfPacket::encode, SpawnClientWolfPacket::decode, SpawnClientWolfPacket::handle);
        CHANNEL.registerMessage(3, RemoveClientWolfPacket.class, RemoveClientWolfPacket::encode, RemoveClientWolfPacket::decode, RemoveClientWolfPacket::handle);
        CHANNEL.registerMessage(4, HowlKeyPacket.class, HowlKeyPacket::encode, HowlKeyPacket::decode, HowlKeyPacket::handle);
        CHANNEL.registerMessage(5, HowlGlowPacket.class, HowlGlowPacket::encode, HowlGlowPacket::decode, HowlGlowPacket::handle);
        CHANNEL.registerMessage(6, WolfVariantSyncPacket.class, WolfVariantSyncPacket::encode, WolfVariantSyncPacket::decode, WolfVariantSyncPacket::handle);
        CHANNEL.registerMessage(7, WolfVariantBroadcastPacket.class, WolfVariantBroadcastPacket::encode, WolfVariantBroadcastPacket::decode, WolfVariantBroadcastPacket::handle);
        CHANNEL.registerMessage(8, WolfSettingPacket.class, WolfSettingPacket::encode, WolfSettingPacket::decode, WolfSettingPacket::handle);
        CHANNEL.registerMessage(9, WolfSizeBroadcastPacket.class, WolfSizeBroadcastPacket::encode, WolfSizeBroadcastPacket::decode, WolfSizeBroadcastPacket::handle);
        CHANNEL.registerMessage(10, WolfFormBroadcastPacket.class, WolfFormBroadcastPacket::encode, WolfFormBroadcastPacket::decode, WolfFormBroadcastPacket::handle);
        CHANNEL.registerMessage(11, BiteKeyPacket.class, BiteKeyPacket::encode, BiteKeyPacket::decode, BiteKeyPacket::handle);
        CHANNEL.registerMessage(12, EyeSizePacket.class, EyeSizePacket::encode, EyeSizePacket::decode, EyeSizePacket::handle);
        CHANNEL.registerMessage(13, VampireStatePacket.class, VampireStatePacket::encode, VampireStatePacket::decode, VampireStatePacket::handle);
    }

    /**
     * This is an empty client-to-server request: encode writes nothing and decode returns a fresh
     * instance. The handler resolves the sender on the main thread and ignores the packet when
     * there is none.
     */
    public static class TransformKeyPacket {

        public static void encode(TransformKeyPacket msg, FriendlyByteBuf buf) {
        }

        public static TransformKeyPacket decode(FriendlyByteBuf buf) {
            return new TransformKeyPacket();
        }

        public static void handle(TransformKeyPacket msg, Supplier<NetworkEvent.Context> ctx) {
            // enqueueWork defers the body to the main game thread, so the handler can read and
            // write player data. setPacketHandled is called right after queueing, not after the
            // work has run.
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player != null)
                    handleTransformKeyServerSide(player);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * The server sends this to the owning player only. It mirrors the form flag, the still counter
     * and the eye height the server computed for that player.
     */
    public static class SyncWolfStatePacket {

        public final boolean inWolf;

        public final int stillTicks;

        public final float eyeHeight;

        public SyncWolfStatePacket(boolean inWolf, int stillTicks, float eyeHeight) {
            this.inWolf = inWolf;
            this.stillTicks = stillTicks;
            this.eyeHeight = eyeHeight;
        }

        public static void encode(SyncWolfStatePacket msg, FriendlyByteBuf buf) {
            buf.writeBoolean(msg.inWolf);
            buf.writeInt(msg.stillTicks);
            buf.writeFloat(msg.eyeHeight);
        }

        public static SyncWolfStatePacket decode(FriendlyByteBuf buf) {
            return new SyncWolfStatePacket(buf.readBoolean(), buf.readInt(), buf.readFloat());
        }

        public static void handle(SyncWolfStatePacket msg, Supplier<NetworkEvent.Context> ctx) {
            // The packet is dropped when it arrives on the server, because the body works on
            // client-only state.
            if (sentToServer(ctx))
                return;
            ctx.get().enqueueWork(() -> {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ == null)
                    return;
                CompoundTag data = mc.f_91074_.getPersistentData();
                // The client writes the same keys that onEntitySize reads, so when dimensions are
                // recomputed on this client it sees the server's form and sitting state.
                data.m_128379_(NBT_WOLF_FORM, msg.inWolf);
                data.m_128405_(NBT_STILL_TICKS, msg.stillTicks);
                data.m_128350_("vampire:eyeH", msg.eyeHeight);

                // This is called only after all three writes, so anything it recomputes from the
                // persistent data sees the new values.
                mc.f_91074_.m_6210_();

            });
            ctx.get().setPacketHandled(true);
        }
    }

    public static class SpawnClientWolfPacket {

        public final UUID playerUUID;

        public final double x, y, z;

        public final float bodyYaw, headYaw, pitch;

        public final boolean sitting;

        public final float health, maxHealth;

        public SpawnClientWolfPacket(UUID id, double x, double y, double z, float bodyYaw, float headYaw, float pitch, boolean sitting, float health, float maxHealth) {
            this.playerUUID = id;
            this.x = x;
            this.y = y;
            this.z = z;
            this.bodyYaw = bodyYaw;
            this.headYaw = headYaw;
            this.pitch = pitch;
            this.sitting = sitting;
            this.health = health;
            this.maxHealth = maxHealth;
        }

        public static void encode(SpawnClientWolfPacket msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.playerUUID);
            buf.writeDouble(msg.x);
            buf.writeDouble(msg.y);
            buf.writeDouble(msg.z);
            buf.writeFloat(msg.bodyYaw);
            buf.writeFloat(msg.headYaw);
            buf.writeFloat(msg.pitch);
            buf.writeBoolean(msg.sitting);
            buf.writeFloat(msg.health);
            buf.writeFloat(msg.maxHealth);
            // A trailing 0 float is written here. decode reads it and throws it away, and that
            // read must stay so both sides stay aligned.
            buf.writeFloat(0f);
        }

        public static SpawnClientWolfPacket decode(FriendlyByteBuf buf) {
            UUID id = buf.m_130259_();
            double x = buf.readDouble(), y = buf.readDouble(), z = buf.readDouble();
            float bodyYaw = buf.readFloat(), headYaw = buf.readFloat(), pitch = buf.readFloat();
            boolean sitting = buf.readBoolean();
            float health = buf.readFloat(), maxHealth = buf.readFloat();
            buf.readFloat();
            return new SpawnClientWolfPacket(id, x, y, z, bodyYaw, headYaw, pitch, sitting, health, maxHealth);
        }

        public static void handle(SpawnClientWolfPacket msg, Supplier<NetworkEvent.Context> ctx) {
            if (sentToServer(ctx))
                return;
            // spawnOrUpdate decides between creating a wolf and moving an existing one, so
            // repeated packets for the same player are expected.
            ctx.get().enqueueWork(() -> ClientWolfStore.spawnOrUpdate(msg));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * This tells a client to drop both the wolf and the form flag kept for one player id; the
     * cached variant and size stay.
     */
    public static class RemoveClientWolfPacket {

        public final UUID playerUUID;

        public RemoveClientWolfPacket(UUID id) {
            this.playerUUID = id;
        }

        public static void encode(RemoveClientWolfPacket msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.playerUUID);
        }

        public static RemoveClientWolfPacket decode(FriendlyByteBuf buf) {
            return new RemoveClientWolfPacket(buf.m_130259_());
        }

        public static void handle(RemoveClientWolfPacket msg, Supplier<NetworkEvent.Context> ctx) {
            if (sentToServer(ctx))
                return;
            ctx.get().enqueueWork(() -> ClientWolfStore.remove(msg.playerUUID));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * The client sends this only while its own NBT_WOLF_FORM is true, and handleHowlServerSide
     * checks the server's copy again.
     */
    public static class HowlKeyPacket {

        public static void encode(HowlKeyPacket msg, FriendlyByteBuf buf) {
        }

        public static HowlKeyPacket decode(FriendlyByteBuf buf) {
            return new HowlKeyPacket();
        }

        public static void handle(HowlKeyPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player != null)
                    handleHowlServerSide(player);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * The server sends the entity ids the howl sensed to the howler alone. encode writes the count
     * followed by each id, and decode allocates an array of the count it reads.
     */
    public static class HowlGlowPacket {

        public final int[] entityIds;

        public HowlGlowPacket(int[] ids) {
            this.entityIds = ids;
        }

        public static void encode(HowlGlowPacket msg, FriendlyByteBuf buf) {
            buf.writeInt(msg.entityIds.length);
            for (int id : msg.entityIds)
                buf.writeInt(id);
        }

        public static HowlGlowPacket decode(FriendlyByteBuf buf) {
            int len = buf.readInt();
            int[] ids = new int[len];
            for (int i = 0; i < len; i++)
                ids[i] = buf.readInt();
            return new HowlGlowPacket(ids);
        }

        public static void handle(HowlGlowPacket msg, Supplier<NetworkEvent.Context> ctx) {
            if (sentToServer(ctx))
                return;
            ctx.get().enqueueWork(() -> {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91073_ == null)
                    return;
                // Ids that are missing from the client world, or that are not living entities, are
                // skipped. Each match gets a 200-tick effect added on this client only.
                for (int id : msg.entityIds) {
                    Entity entity = mc.f_91073_.m_6815_(id);
                    if (entity instanceof LivingEntity living) {
                        living.m_7292_(new MobEffectInstance(MobEffects.f_19619_, HOWL_GLOW_DURATION_TICKS, 0, true, false));
                    }
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * This carries the owner's own variant. The client writes it into the local player's
     * persistent data, where onClientTick reads it to name the local wolf; both encode and decode
     * cap the string at 64 characters.
     */
    public static class WolfVariantSyncPacket {

        public final String variant;

        public WolfVariantSyncPacket(String variant) {
            this.variant = variant;
        }

        public static void encode(WolfVariantSyncPacket msg, FriendlyByteBuf buf) {
            buf.m_130072_(msg.variant, 64);
        }

        public static WolfVariantSyncPacket decode(FriendlyByteBuf buf) {
            return new WolfVariantSyncPacket(buf.m_130136_(64));
        }

        public static void handle(WolfVariantSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
            if (sentToServer(ctx))
                return;
            ctx.get().enqueueWork(() -> {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ != null)
                    mc.f_91074_.getPersistentData().m_128359_(NBT_WOLF_VARIANT, msg.variant);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    public static class WolfVariantBroadcastPacket {

        public final UUID playerUUID;

        public final String variant;

        public WolfVariantBroadcastPacket(UUID id, String variant) {
            this.playerUUID = id;
            this.variant = variant;
        }

        public static void encode(WolfVariantBroadcastPacket msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.playerUUID);
            buf.m_130072_(msg.variant, 64);
        }

        public static WolfVariantBroadcastPacket decode(FriendlyByteBuf buf) {
            return new WolfVariantBroadcastPacket(buf.m_130259_(), buf.m_130136_(64));
        }

        public static void handle(WolfVariantBroadcastPacket msg, Supplier<NetworkEvent.Context> ctx) {
            if (sentToServer(ctx))
                return;
            ctx.get().enqueueWork(() -> {
                // The variant is cached even when no wolf exists yet, so a wolf that spawnOrUpdate
                // creates later picks it up. A wolf that already exists is renamed at once.
                ClientWolfStore.variantCache.put(msg.playerUUID, msg.variant);

                InterpolatedWolf iw = ClientWolfStore.getInterpolated(msg.playerUUID);
                if (iw != null)
                    iw.wolf.m_6593_(Component.m_237113_(VARIANT_TAG_PREFIX + msg.variant));
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * This is the client's request to change variant and size. The server applies nothing unless
     * both values pass validation, and then rebroadcasts to the owner and nearby clients.
     */
    public static class WolfSettingPacket {

        public final String variant;

        public final String size;

        public WolfSettingPacket(String variant, String size) {
            this.variant = variant;
            this.size = size;
        }

        public static void encode(WolfSettingPacket msg, FriendlyByteBuf buf) {
            buf.m_130072_(msg.variant, 64);
            buf.m_130072_(msg.size, 32);
        }

        public static WolfSettingPacket decode(FriendlyByteBuf buf) {
            return new WolfSettingPacket(buf.m_130136_(64), buf.m_130136_(32));
        }

        public static void handle(WolfSettingPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null)
                    return;
                // Both checks happen before any write. An invalid size therefore also blocks a
                // valid variant, and the stored pair never holds half a change.
                if (!isValidVariant(msg.variant))
                    return;
                boolean validSize = false;
                for (String allowed : WOLF_SIZES) {
                    if (allowed.equals(msg.size)) {
                        validSize = true;
                        break;
                    }
                }
                if (!validSize)
                    return;

                CompoundTag data = player.getPersistentData();
                data.m_128359_(NBT_WOLF_VARIANT, msg.variant);
                data.m_128359_(NBT_WOLF_SIZE, msg.size);

                // broadcastVariant reads back the value just stored, so the variant is not
                // reassigned here.
                broadcastVariant(player);
                broadcastSize(player);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    public static class WolfSizeBroadcastPacket {

        public final UUID playerUUID;

        public final String size;

        public WolfSizeBroadcastPacket(UUID id, String size) {
            this.playerUUID = id;
            this.size = size;
        }

        public static void encode(WolfSizeBroadcastPacket msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.playerUUID);
            buf.m_130072_(msg.size, 32);
        }

        public static WolfSizeBroadcastPacket decode(FriendlyByteBuf buf) {
            return new WolfSizeBroadcastPacket(buf.m_130259_(), buf.m_130136_(32));
        }

        public static void handle(WolfSizeBroadcastPacket msg, Supplier<NetworkEvent.Context> ctx) {
            if (sentToServer(ctx))
                return;
            ctx.get().enqueueWork(() -> {
                // The cache is keyed by player id so onRenderPlayerPre can scale any player's
                // wolf. A player with no entry renders at 1.0.
                ClientWolfStore.sizeCache.put(msg.playerUUID, msg.size);

                Minecraft mc = Minecraft.m_91087_();
                // Only a packet about the receiver itself is also written into its persistent
                // data. onClientTick then copies that value back into sizeCache on every tick.
                if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(msg.playerUUID)) {
                    mc.f_91074_.getPersistentData().m_128359_(NBT_WOLF_SIZE, msg.size);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    public static class WolfFormBroadcastPacket {

        public final UUID playerUUID;

        public final boolean inWolfForm;

        public WolfFormBroadcastPacket(UUID id, boolean inWolfForm) {
            this.playerUUID = id;
            this.inWolfForm = inWolfForm;
        }

        public static void encode(WolfFormBroadcastPacket msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.playerUUID);
            buf.writeBoolean(msg.inWolfForm);
        }

        public static WolfFormBroadcastPacket decode(FriendlyByteBuf buf) {
            return new WolfFormBroadcastPacket(buf.m_130259_(), buf.readBoolean());
        }

        public static void handle(WolfFormBroadcastPacket msg, Supplier<NetworkEvent.Context> ctx) {
            if (sentToServer(ctx))
                return;
            ctx.get().enqueueWork(() -> {
                // false removes the entry instead of storing false, and isInWolfForm reads a
                // missing entry as false.
                if (msg.inWolfForm)
                    ClientWolfStore.wolfFormCache.put(msg.playerUUID, true);
                else
                    ClientWolfStore.wolfFormCache.remove(msg.playerUUID);

            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * The client sends this on every bite key press. handleBiteServerSide checks only the
     * lycanthropy advancement and the cooldown, not wolf form.
     */
    public static class BiteKeyPacket {

        public static void encode(BiteKeyPacket msg, FriendlyByteBuf buf) {
        }

        public static BiteKeyPacket decode(FriendlyByteBuf buf) {
            return new BiteKeyPacket();
        }

        public static void handle(BiteKeyPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player != null)
                    handleBiteServerSide(player);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    public static class EyeSizePacket {

        public final String eyeSize;

        public EyeSizePacket(String eyeSize) {
            this.eyeSize = eyeSize;
        }

        public static void encode(EyeSizePacket msg, FriendlyByteBuf buf) {
            buf.m_130072_(msg.eyeSize, 16);
        }

        public static EyeSizePacket decode(FriendlyByteBuf buf) {
            return new EyeSizePacket(buf.m_130136_(16));
        }

        public static void handle(EyeSizePacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null)
                    return;

                // A value not in EYE_SIZES is ignored without a reply. A matching value is stored
                // under "vampire:eyeSize", which onPlayerClone carries across death.
                boolean valid = false;
                for (String allowed : EYE_SIZES) {
                    if (allowed.equals(msg.eyeSize)) {
                        valid = true;
                        break;
                    }
                }
                if (valid) {
                    player.getPersistentData().m_128359_("vampire:eyeSize", msg.eyeSize);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * This carries a player's vampire-base and lycanthropy advancement flags to that player and
     * nearby clients, which pass them on to VampireEyeRenderer.
     */
    public static class VampireStatePacket {

        public final UUID playerUUID;

        public final boolean isVampire;

        public final boolean isWerewolf;

        public VampireStatePacket(UUID uuid, boolean isVampire, boolean isWerewolf) {
            this.playerUUID = uuid;
            this.isVampire = isVampire;
            this.isWerewolf = isWerewolf;
        }

        public static void encode(VampireStatePacket msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.playerUUID);
            buf.writeBoolean(msg.isVampire);
            buf.writeBoolean(msg.isWerewolf);
        }

        public static VampireStatePacket decode(FriendlyByteBuf buf) {
            return new VampireStatePacket(buf.m_130259_(), buf.readBoolean(), buf.readBoolean());
        }

        public static void handle(VampireStatePacket msg, Supplier<NetworkEvent.Context> ctx) {
            if (sentToServer(ctx))
                return;
            ctx.get().enqueueWork(() -> {
                net.mcreator.vampire.VampireEyeRenderer.setVampire(msg.playerUUID, msg.isVampire);
                net.mcreator.vampire.VampireEyeRenderer.setWerewolf(msg.playerUUID, msg.isWerewolf);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * This wolf renderer takes the texture from the wolf's custom name when the name carries
     * VARIANT_TAG_PREFIX, and otherwise uses the parent's texture.
     */
    @OnlyIn(Dist.CLIENT)
    public static class WolfVariantRenderer extends WolfRenderer {

        public WolfVariantRenderer(EntityRendererProvider.Context ctx) {
            super(ctx);
        }

        @Override
        public ResourceLocation m_5478_(Wolf wolf) {
            // Only a wolf for which m_8077_ is true and whose name starts with the prefix gets a
            // variant texture. For example "wv:brownwolf" resolves to
            // vampire:textures/entity/wolf/brownwolf.png.
            if (wolf.m_8077_()) {
                String tag = wolf.m_7770_().getString();
                if (tag.startsWith(VARIANT_TAG_PREFIX))
                    return resolveTexture(tag.substring(VARIANT_TAG_PREFIX.length()));
            }
            return super.m_5478_(wolf);
        }

        /**
         * The plain "wolf" variant maps into the minecraft namespace. Every other string, suffixed
         * ones included, is joined into a path under the vampire namespace without checking that
         * such a texture exists.
         */
        public static ResourceLocation resolveTexture(String variant) {
            if ("wolf".equals(variant))
                return new ResourceLocation("minecraft", "textures/entity/wolf/wolf.png");
            return new ResourceLocation("vampire", "textures/entity/wolf/" + variant + ".png");
        }
    }

    /**
     * The class holds a client-only Wolf plus the latest pose received from the server. tick moves
     * the wolf a fixed fraction toward that pose on each client tick instead of snapping to it.
     */
    @OnlyIn(Dist.CLIENT)
    public static final class InterpolatedWolf {

        public final Wolf wolf;

        /**
         * Only the constructor and setTarget write these target fields; tick reads them.
         */
        double targetX, targetY, targetZ;

        float targetBodyYaw, targetHeadYaw, targetPitch;

        boolean targetSitting;

        /**
         * This is the position after the previous tick, used to measure how far the wolf moved and
         * so to drive the walk animation.
         */
        double prevX, prevZ;

        /**
         * The constructor writes each starting angle into both fields of the pair that tick later
         * shifts as old and new, so the first frame has nothing to blend. It also sets the targets
         * equal to the start, so tick begins at rest.
         */
        InterpolatedWolf(Wolf wolf, double x, double y, double z, float bodyYaw, float headYaw, float pitch, boolean sitting) {
            this.wolf = wolf;

            wolf.m_6034_(x, y, z);
            wolf.m_146922_(bodyYaw);
            wolf.f_20883_ = bodyYaw;
            wolf.f_20884_ = bodyYaw;
            wolf.f_20885_ = headYaw;
            wolf.f_20886_ = headYaw;
            wolf.m_146926_(pitch);
            wolf.f_19860_ = pitch;
            wolf.m_21837_(sitting);
            wolf.m_21839_(sitting);

            this.targetX = x;
            this.targetY = y;
            this.targetZ = z;
            this.targetBodyYaw = bodyYaw;
            this.targetHeadYaw = headYaw;
            this.targetPitch = pitch;
            this.targetSitting = sitting;

            this.prevX = x;
            this.prevZ = z;
        }

        /**
         * This only replaces the targets; the wolf moves toward them on later ticks. A failing
         * max-health lookup is swallowed, leaving the old maximum while the new health is still
         * set.
         */
        void setTarget(double x, double y, double z, float bodyYaw, float headYaw, float pitch, boolean sitting, float health, float maxHealth) {
            this.targetX = x;
            this.targetY = y;
            this.targetZ = z;
            this.targetBodyYaw = bodyYaw;
            this.targetHeadYaw = headYaw;
            this.targetPitch = pitch;
            this.targetSitting = sitting;
            try {
                wolf.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(maxHealth);
            } catch (Exception ignored) {
            }
            wolf.m_21153_(health);
        }

        /**
         * Each coordinate moves 40% of the remaining distance per call, so from x = 0 toward a
         * target of 10 it goes to 4.0 and then 6.4. Y is eased too, but only x and z feed the walk
         * speed.
         */
        void tick() {
            double curX = wolf.m_20185_(), curY = wolf.m_20186_(), curZ = wolf.m_20189_();
            double newX = curX + (targetX - curX) * LERP_FACTOR;
            double newY = curY + (targetY - curY) * LERP_FACTOR;
            double newZ = curZ + (targetZ - curZ) * LERP_FACTOR;
            wolf.m_6034_(newX, newY, newZ);

            // Both yaws go through lerpAngle so they turn the short way across ±180. Pitch is
            // eased linearly.
            float newBodyYaw = lerpAngle(wolf.f_20883_, targetBodyYaw, LERP_FACTOR);
            float newHeadYaw = lerpAngle(wolf.f_20885_, targetHeadYaw, LERP_FACTOR);
            float newPitch = wolf.m_146909_() + (targetPitch - wolf.m_146909_()) * LERP_FACTOR;

            // Each current angle is moved into its partner field before being overwritten, so the
            // pair holds this tick's and last tick's values.
            wolf.f_20884_ = wolf.f_20883_;
            wolf.f_20883_ = newBodyYaw;
            wolf.f_20886_ = wolf.f_20885_;
            wolf.f_20885_ = newHeadYaw;
            wolf.f_19860_ = wolf.m_146909_();
            wolf.m_146926_(newPitch);
            wolf.m_146922_(newBodyYaw);

            // Speed is measured between eased positions, not against the target, so the walk
            // animation slows down as the wolf closes in.
            double dx = newX - prevX;
            double dz = newZ - prevZ;
            float localSpeed = (float) Math.sqrt(dx * dx + dz * dz);

            // Multiplying by 20 turns per-tick distance into a per-second rate. A step of 0.05
            // blocks gives 0.05 × 2.5 × 20 = 2.5.
            float animSpeed = localSpeed * WALK_ANIM_SPEED_SCALE * 20f;

            if (!wolf.m_20096_() && animSpeed < WALK_ANIM_JUMP_FLOOR)
                animSpeed = WALK_ANIM_JUMP_FLOOR;
            wolf.f_267362_.m_267566_(animSpeed, WALK_ANIM_DAMPING);

            wolf.m_21837_(targetSitting);
            wolf.m_21839_(targetSitting);

            prevX = newX;
            prevZ = newZ;

            // This counter is increased here on each tick call; nothing else in the shown code
            // ticks this wolf.
            wolf.f_19797_++;
        }

        /**
         * The difference is normalized into -180..180 before scaling. From 170 to -170 the raw
         * difference is -340, which becomes +20, so t = 0.4 returns 178. The result is not wrapped
         * back into range.
         */
        private static float lerpAngle(float from, float to, float t) {
            float diff = to - from;
            while (diff > 180f)
                diff -= 360f;
            while (diff < -180f)
                diff += 360f;
            return from + diff * t;
        }
    }

    /**
     * These are client-side maps keyed by player UUID, filled by enqueued packet work and read by
     * the client event handlers below.
     */
    @OnlyIn(Dist.CLIENT)
    public static final class ClientWolfStore {

        static final Map<UUID, InterpolatedWolf> interpolatedWolves = new HashMap<>();

        /**
         * This is the last variant broadcast for each player. remove leaves it in place, so a wolf
         * spawned later reuses it.
         */
        static final Map<UUID, String> variantCache = new HashMap<>();

        static final Map<UUID, String> sizeCache = new HashMap<>();

        static final Map<UUID, Boolean> wolfFormCache = new HashMap<>();

        /**
         * The renderer is built lazily by getOrCreateRenderer and dropped by invalidate.
         */
        static WolfVariantRenderer cachedRenderer = null;

        static void spawnOrUpdate(SpawnClientWolfPacket pkt) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ == null)
                return;

            // Packets about the local player are ignored, because onClientTick builds the local
            // wolf and copies the player's own pose onto it every tick.
            if (mc.f_91074_ != null && pkt.playerUUID.equals(mc.f_91074_.m_20148_()))
                return;

            InterpolatedWolf existing = interpolatedWolves.get(pkt.playerUUID);

            // A new wolf starts at the packet's pose with nothing to ease; later packets for the
            // same player only move its targets.
            if (existing == null) {
                Wolf fresh = new Wolf(EntityType.f_20499_, mc.f_91073_);
                fresh.m_21557_(true);
                fresh.f_19794_ = true;
                fresh.m_20242_(true);
                fresh.m_6842_(false);

                // The name is taken from variantCache, so a variant broadcast that came before the
                // first spawn packet still shows.
                String cached = variantCache.get(pkt.playerUUID);
                if (cached != null)
                    fresh.m_6593_(Component.m_237113_(VARIANT_TAG_PREFIX + cached));

                // If the max-health lookup throws, the exception is swallowed and the wolf keeps
                // its default maximum.
                try {
                    fresh.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(pkt.maxHealth);
                } catch (Exception ignored) {
                }
                fresh.m_21153_(pkt.health);

                interpolatedWolves.put(pkt.playerUUID, new InterpolatedWolf(fresh, pkt.x, pkt.y, pkt.z, pkt.bodyYaw, pkt.headYaw, pkt.pitch, pkt.sitting));
            } else {
                // The name is reapplied on every update, so a variant cached after the wolf was
                // created also takes effect.
                String cached = variantCache.get(pkt.playerUUID);
                if (cached != null)
                    existing.wolf.m_6593_(Component.m_237113_(VARIANT_TAG_PREFIX + cached));
                existing.setTarget(pkt.x, pkt.y, pkt.z, pkt.bodyYaw, pkt.headYaw, pkt.pitch, pkt.sitting, pkt.health, pkt.maxHealth);
            }
        }

        /**
         * variantCache and sizeCache are left alone, so the player's look carries over to the next
         * transformation.
         */
        static void remove(UUID id) {

            interpolatedWolves.remove(id);

            wolfFormCache.remove(id);
        }

        static Wolf get(UUID id) {
            InterpolatedWolf iw = interpolatedWolves.get(id);
            return iw != null ? iw.wolf : null;
        }

        static InterpolatedWolf getInterpolated(UUID id) {
            return interpolatedWolves.get(id);
        }

        /**
         * With no size broadcast yet the lookup falls back to "normal", which gives a scale of
         * 1.0.
         */
        static float getRenderScale(UUID id) {
            return sizeToScale(sizeCache.getOrDefault(id, "normal"));
        }

        static boolean isInWolfForm(UUID id) {
            return wolfFormCache.getOrDefault(id, false);
        }

        /**
         * This runs before onClientTick overwrites the local wolf's pose, so the local wolf still
         * ends each client tick at the player's own values.
         */
        static void tickAll() {
            for (InterpolatedWolf iw : interpolatedWolves.values())
                iw.tick();
        }

        /**
         * This drops every wolf, every cache and the renderer. onLevelLoad calls it for levels
         * where m_5776_ is true, so nothing built for the previous level is reused.
         */
        static void invalidate() {
            interpolatedWolves.clear();
            variantCache.clear();
            sizeCache.clear();
            wolfFormCache.clear();
            cachedRenderer = null;
        }

        /**
         * The renderer is built once from the client's current managers and reused until
         * invalidate clears it.
         */
        public static WolfVariantRenderer getOrCreateRenderer() {
            if (cachedRenderer != null)
                return cachedRenderer;
            Minecraft mc = Minecraft.m_91087_();
            EntityRendererProvider.Context ctx = new EntityRendererProvider.Context(mc.m_91290_(), mc.m_91291_(), mc.m_91289_(), mc.f_91063_.f_109055_, mc.m_91098_(),
                    mc.m_167973_(), mc.f_91062_);
            cachedRenderer = new WolfVariantRenderer(ctx);
            return cachedRenderer;
        }
    }

    @Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientSetup {

        public static KeyMapping WOLF_KEY;

        public static KeyMapping HOWL_KEY;

        public static KeyMapping CUSTOMIZE_KEY;

        public static KeyMapping BITE_KEY;

        /**
         * The key fields stay null until this event fires, which is why onKeyInput checks each one
         * for null first.
         */
        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
            // GLFW key codes: K, J, apostrophe, G
            WOLF_KEY = new KeyMapping("key.vampire.wolf_transform", InputConstants.Type.KEYSYM, 75, "key.categories.vampire");
            HOWL_KEY = new KeyMapping("key.vampire.wolf_howl", InputConstants.Type.KEYSYM, 74, "key.categories.vampire");
            CUSTOMIZE_KEY = new KeyMapping("key.vampire.wolf_customize", InputConstants.Type.KEYSYM, 39, "key.categories.vampire");
            BITE_KEY = new KeyMapping("key.vampire.werewolf_bite", InputConstants.Type.KEYSYM, 71, "key.categories.vampire");
            event.register(WOLF_KEY);
            event.register(HOWL_KEY);
            event.register(CUSTOMIZE_KEY);
            event.register(BITE_KEY);
        }
    }

    @Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ClientEvents {

        /**
         * Each mapping is checked on its own, so one input event can send several packets. The
         * howl key is filtered by the client's own form flag; the transform and bite keys are
         * always forwarded and checked on the server.
         */
        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            if (ClientSetup.WOLF_KEY != null && ClientSetup.WOLF_KEY.m_90859_())
                CHANNEL.sendToServer(new TransformKeyPacket());
            if (ClientSetup.HOWL_KEY != null && ClientSetup.HOWL_KEY.m_90859_()) {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ != null && mc.f_91074_.getPersistentData().m_128471_(NBT_WOLF_FORM))
                    CHANNEL.sendToServer(new HowlKeyPacket());
            }
            if (ClientSetup.CUSTOMIZE_KEY != null && ClientSetup.CUSTOMIZE_KEY.m_90859_()) {
                Minecraft mc = Minecraft.m_91087_();
                // The customization screen opens only while a local player exists and mc.f_91080_
                // is null.
                if (mc.f_91074_ != null && mc.f_91080_ == null)
                    mc.m_91152_(new net.mcreator.vampire.client.screen.WerewolfCustomizationScreen());
            }
            if (ClientSetup.BITE_KEY != null && ClientSetup.BITE_KEY.m_90859_())
                CHANNEL.sendToServer(new BiteKeyPacket());
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // This handler acts only in the END phase. It eases all stored wolves, then, only
            // while the local NBT_WOLF_FORM is set, builds the local wolf if it is missing and
            // copies the player's pose onto it.
            if (event.phase != TickEvent.Phase.END)
                return;
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null || mc.f_91073_ == null)
                return;

            ClientWolfStore.tickAll();

            if (!mc.f_91074_.getPersistentData().m_128471_(NBT_WOLF_FORM))
                return;

            UUID localUUID = mc.f_91074_.m_20148_();
            String localVariant = mc.f_91074_.getPersistentData().m_128461_(NBT_WOLF_VARIANT);
            // An empty value means no variant has been synced yet, so the local wolf shows "wolf"
            // until a WolfVariantSyncPacket arrives.
            if (localVariant.isEmpty())
                localVariant = "wolf";
            String localSize = mc.f_91074_.getPersistentData().m_128461_(NBT_WOLF_SIZE);
            if (localSize.isEmpty())
                localSize = "normal";
            // The local size goes into sizeCache on every tick, so getRenderScale in
            // onRenderPlayerPre finds it for the local player too.
            ClientWolfStore.sizeCache.put(localUUID, localSize);

            Wolf phantom = ClientWolfStore.get(localUUID);
            // No spawn packet ever reaches the local wolf, because spawnOrUpdate ignores the local
            // id. It is therefore created here with a fixed 40 maximum health and 40 health,
            // starting at the player's pose and not sitting.
            if (phantom == null) {
                Wolf fresh = new Wolf(EntityType.f_20499_, mc.f_91073_);
                fresh.m_21557_(true);
                fresh.f_19794_ = true;
                fresh.m_20242_(true);
                fresh.m_6842_(false);
                try {
                    fresh.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(40.0);
                } catch (Exception ignored) {
                }
                fresh.m_21153_(40.0f);
                ClientWolfStore.interpolatedWolves.put(localUUID,
                        new InterpolatedWolf(fresh, mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_(), mc.f_91074_.f_20883_, mc.f_91074_.m_6080_(),
                                mc.f_91074_.m_146909_(), false));
                phantom = fresh;
            }

            // The wolf is renamed every tick, so a variant change from WolfVariantSyncPacket shows
            // on the next tick.
            phantom.m_6593_(Component.m_237113_(VARIANT_TAG_PREFIX + localVariant));

            phantom.m_6034_(mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_());
            phantom.m_146922_(mc.f_91074_.m_146908_());
            phantom.f_20883_ = mc.f_91074_.f_20883_;
            phantom.f_20884_ = mc.f_91074_.f_20884_;
            phantom.f_20885_ = mc.f_91074_.m_6080_();
            phantom.f_20886_ = mc.f_91074_.f_20886_;
            phantom.m_146926_(mc.f_91074_.m_146909_());
            phantom.f_19860_ = mc.f_91074_.f_19860_;

            // Sitting comes from the still counter that the server syncs through
            // SyncWolfStatePacket, using the same 100-tick threshold the server uses.
            boolean sitting = mc.f_91074_.getPersistentData().m_128451_(NBT_STILL_TICKS) >= STILL_THRESHOLD_TICKS;
            phantom.m_21837_(sitting);
            phantom.m_21839_(sitting);

            double ddx = mc.f_91074_.m_20184_().f_82479_;
            double ddz = mc.f_91074_.m_20184_().f_82481_;
            // Speed here comes from the velocity vector rather than a change in position, and it
            // is not multiplied by 20 the way remote wolves' speed is.
            float speed = (float) Math.sqrt(ddx * ddx + ddz * ddz);
            phantom.f_267362_.m_267566_(speed * WALK_ANIM_SPEED_SCALE, WALK_ANIM_DAMPING);

            if (!mc.f_91074_.m_20096_()) {
                double vy = mc.f_91074_.m_20184_().f_82480_;

                // Pitch follows vertical velocity, clamped to ±30 degrees. A vy of 0.42 gives
                // -25.2, and a vy of -1.0 gives 60, which is clamped to 30.
                float jumpPitch = (float) Math.max(-30, Math.min(30, -vy * 60));
                phantom.m_146926_(jumpPitch);
                phantom.f_19860_ = jumpPitch;

                // Within this branch the walk speed is set again with the floor applied, replacing
                // the update made a few lines earlier.
                phantom.f_267362_.m_267566_(Math.max(speed * WALK_ANIM_SPEED_SCALE, WALK_ANIM_JUMP_FLOOR), WALK_ANIM_DAMPING);
            }

            phantom.f_19797_++;
        }

        /**
         * This handler runs at HIGHEST priority. It cancels the normal player render for anyone in
         * wolf form and draws that player's wolf instead; the local player's form comes from its
         * persistent data, and other players' from wolfFormCache.
         */
        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
            Player player = event.getEntity();
            Minecraft mc = Minecraft.m_91087_();

            boolean inWolfForm;
            if (mc.f_91074_ != null && player.m_20148_().equals(mc.f_91074_.m_20148_())) {
                inWolfForm = player.getPersistentData().m_128471_(NBT_WOLF_FORM);
            } else {
                inWolfForm = ClientWolfStore.isInWolfForm(player.m_20148_());
            }

            if (!inWolfForm)
                return;

            // The render is cancelled before the wolf lookup. A player flagged in wolf form whose
            // wolf has not arrived yet is therefore drawn as nothing for those frames.
            event.setCanceled(true);

            Wolf phantom = ClientWolfStore.get(player.m_20148_());
            if (phantom == null)
                return;

            // With a "small" size this is 1.0 × 0.5 = 0.5, applied evenly on all three axes.
            float finalScale = WOLF_RENDER_SCALE_BASE * ClientWolfStore.getRenderScale(player.m_20148_());
            PoseStack poseStack = event.getPoseStack();
            MultiBufferSource buffers = event.getMultiBufferSource();
            int light = event.getPackedLight();
            float partial = event.getPartialTick();

            WolfVariantRenderer renderer = ClientWolfStore.getOrCreateRenderer();
            // The calls before and after the draw bracket the scale. Exceptions from the draw are
            // swallowed, so the closing call still runs.
            poseStack.m_85836_();
            poseStack.m_85841_(finalScale, finalScale, finalScale);
            try {
                renderer.m_7392_(phantom, phantom.f_20883_, partial, poseStack, buffers, light);
            } catch (Exception ignored) {
            }
            poseStack.m_85849_();
        }

        @SubscribeEvent
        public static void onRenderHand(RenderHandEvent event) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null && mc.f_91074_.getPersistentData().m_128471_(NBT_WOLF_FORM))
                event.setCanceled(true);
        }

        @SubscribeEvent
        public static void onLevelLoad(LevelEvent.Load event) {
            // The client store is cleared whenever a level loads for which m_5776_ is true.
            if (event.getLevel().m_5776_())
                ClientWolfStore.invalidate();
        }
    }

    /**
     * A player whose persistent data shows wolf form gets a 0.6 × 0.85 box with eye height 0.7225
     * when standing, or 0.6 × 0.8 with eye height 0.28 once the still counter reaches 100. Any
     * other player keeps the default size.
     */
    @SubscribeEvent
    public static void onEntitySize(EntityEvent.Size event) {
        if (!(event.getEntity() instanceof Player player))
            return;
        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_(NBT_WOLF_FORM))
            return;
        boolean sitting = data.m_128451_(NBT_STILL_TICKS) >= STILL_THRESHOLD_TICKS;
        float h = sitting ? WOLF_HEIGHT_SITTING : WOLF_HEIGHT_STANDING;
        float eye = sitting ? WOLF_EYE_SITTING : WOLF_EYE_STANDING;
        event.setNewSize(EntityDimensions.m_20395_(WOLF_WIDTH, h), true);
        event.setNewEyeHeight(eye);
    }

    /**
     * The key acts as a toggle: it reverts a wolf, and otherwise starts the bonecrack countdown.
     * It is refused with a message while a countdown runs or the revert lock is above zero.
     */
    private static void handleTransformKeyServerSide(ServerPlayer player) {
        boolean hybrid = isHybrid(player);
        boolean hasLycan = hasAdvancement(player, ADV_LYCANTHROPY);
        boolean hasVamp = hasAdvancement(player, ADV_VAMPIRE_BASE);

        // && binds tighter than ||, so a hybrid needs no ring, while a lycanthrope without the
        // vampire base needs a moonlight ring in accessory slot 2 or 3.
        boolean canTransformVoluntarily = hybrid || hasLycan && !hasVamp && hasMoonlightRing(player);

        if (!canTransformVoluntarily)
            return;

        CompoundTag data = player.getPersistentData();

        if (data.m_128471_(NBT_TRANSFORMING)) {
            player.m_213846_(Component.m_237113_("§7The bones are already shifting…"));
            return;
        }

        int revertLock = data.m_128451_(NBT_REVERT_LOCK);
        if (revertLock > 0) {
            // The seconds shown are ticks/20 rounded up, so 25 remaining ticks show "2s".
            player.m_213846_(Component.m_237113_("§7Still recovering… (" + (int) Math.ceil(revertLock / 20.0) + "s)"));
            return;
        }

        if (data.m_128471_(NBT_WOLF_FORM)) {
            revertToHuman(player, data);
        } else {
            beginBonecrackPhase(player, data, true);
        }
    }

    private static void beginBonecrackPhase(ServerPlayer player, CompoundTag data, boolean voluntary) {
        // The method does nothing if a countdown or wolf form is already active, so a repeated
        // call cannot restart the timer.
        if (data.m_128471_(NBT_TRANSFORMING) || data.m_128471_(NBT_WOLF_FORM))
            return;

        int transformCount = data.m_128451_(NBT_TRANSFORM_COUNT);
        // Pain shrinks with the transform count. With 5 earlier transforms painFraction is 0.75
        // and both amplifiers round to 1; with 12 it is 0.4 and they round to 0; at 20 or more no
        // effects are applied at all.
        float painFraction = Math.max(0.0f, 1.0f - (float) transformCount / (float) PAIN_CAP);
        int nauseaAmp = Math.round(1.0f * painFraction);
        int slownessAmp = Math.round(1.0f * painFraction);
        if (painFraction > 0.0f) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, BONECRACK_DURATION_TICKS + 10, nauseaAmp, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, BONECRACK_DURATION_TICKS + 10, slownessAmp, false, true));
        }

        // The sound pitch rises with experience: 0 transforms give 0.7, 10 give 0.85, and 20 or
        // more give 1.0.
        float pitch = 0.7f + 0.3f * Math.min(1.0f, (float) transformCount / PAIN_CAP);
        ServerLevel level = (ServerLevel) player.m_9236_();
        // When the registry has no "vampire:bonecrack" entry and the lookup returns null, a
        // built-in sound plays instead.
        SoundEvent boneCrackSound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("vampire", "bonecrack"));
        if (boneCrackSound != null) {
            level.m_5594_(null, player.m_20183_(), boneCrackSound, SoundSource.PLAYERS, 1.5f, pitch);
        } else {

            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12621_, SoundSource.PLAYERS, 1.5f, pitch);
        }

        // These three keys are the whole countdown state. onServerTick reads them each tick, and
        // both logout and login clear them.
        data.m_128379_(NBT_TRANSFORMING, true);
        data.m_128405_(NBT_TRANSFORM_TIMER, BONECRACK_DURATION_TICKS);
        data.m_128379_(NBT_TRANSFORM_VOL, voluntary);

        // The message picks a band by painFraction. 6 transforms give 0.7 and the harshest line; 7
        // give 0.65 and the second; 20 or more give 0 and the last.
        String painMsg = painFraction > 0.66f ? "§cYour bones crack and reshape with agonising pain!" : painFraction > 0.33f ? "§6The shift is becoming more familiar… still painful." :
                painFraction > 0.0f ? "§eThe transformation stings only slightly now." : "§dYou shift form with practiced ease.";
        player.m_213846_(Component.m_237113_(painMsg));
    }

    private static void finishTransform(ServerPlayer player, CompoundTag data) {

        // The voluntary flag is read before it is removed a few lines below.
        boolean voluntary = data.m_128471_(NBT_TRANSFORM_VOL);

        data.m_128379_(NBT_TRANSFORMING, false);
        data.m_128473_(NBT_TRANSFORM_TIMER);
        data.m_128473_(NBT_TRANSFORM_VOL);

        // The count only grows, so each completed transformation lowers the pain of the next one
        // until PAIN_CAP.
        data.m_128405_(NBT_TRANSFORM_COUNT, data.m_128451_(NBT_TRANSFORM_COUNT) + 1);

        // These are the same two effects that beginBonecrackPhase added for 92 ticks; they are
        // removed as soon as the change completes.
        player.m_21195_(MobEffects.f_19604_);
        player.m_21195_(MobEffects.f_19597_);

        ServerLevel level = (ServerLevel) player.m_9236_();
        double px = player.m_20185_(), py = player.m_20186_() + 0.5, pz = player.m_20189_();
        for (int i = 0; i < SMOKE_PARTICLE_COUNT; i++) {
            // Each particle's velocity points out along its own random offset, with an extra 0.05
            // upward. The spawn height uses only 0.3 of the y offset above a base half a block
            // over py.
            double offX = (player.m_217043_().m_188500_() - 0.5) * 1.2;
            double offY = player.m_217043_().m_188500_() * 1.4;
            double offZ = (player.m_217043_().m_188500_() - 0.5) * 1.2;
            double velX = offX * 0.15;
            double velY = offY * 0.08 + 0.05;
            double velZ = offZ * 0.15;
            level.m_8767_(ParticleTypes.f_123755_, px + offX, py + offY * 0.3, pz + offZ, 1, velX, velY, velZ, 0.02);
        }

        transformToWolf(player, data, level, voluntary);
    }

    /**
     * The method picks the nearest living entity, other than the biter, that lies within 3.5
     * blocks of the eye position and inside the look cone. It hits that entity for 6 damage and,
     * if it is a player, passes it to WerewolfVenomSystem.applyVenom. The 40-tick cooldown is set
     * whether or not anything was hit.
     */
    private static void handleBiteServerSide(ServerPlayer player) {

        if (!hasAdvancement(player, ADV_LYCANTHROPY))
            return;
        CompoundTag data = player.getPersistentData();

        int cd = data.m_128451_(NBT_BITE_COOLDOWN);
        if (cd > 0) {
            player.m_213846_(Component.m_237113_("§7Bite cooling down… (" + (int) Math.ceil(cd / 20.0) + "s)"));
            return;
        }

        ServerLevel level = (ServerLevel) player.m_9236_();
        Vec3 pos = player.m_146892_();
        Vec3 look = player.m_20154_();

        AABB searchBox = player.m_20191_().m_82400_(BITE_RANGE);
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, searchBox, e -> e != player);

        LivingEntity target = null;
        double closestDist = Double.MAX_VALUE;
        for (LivingEntity entity : candidates) {
            // Each candidate is measured to a point raised by half of its m_20206_ value, so tall
            // and short mobs are aimed at their middle.
            Vec3 toEntity = entity.m_20182_().m_82520_(0, entity.m_20206_() / 2.0, 0).m_82546_(pos);
            double dist = toEntity.m_82553_();
            if (dist > BITE_RANGE)
                continue;
            if (toEntity.m_82541_().m_82526_(look) < BITE_ARC_DOT)
                continue;
            // Strict < keeps the first of two equally near candidates, in the order the level
            // query returned them.
            if (dist < closestDist) {
                closestDist = dist;
                target = entity;
            }
        }

        if (target != null) {
            target.m_6469_(level.m_269111_().m_269075_(player), BITE_DAMAGE);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12621_, SoundSource.PLAYERS, 1.0f, 0.8f);

            if (target instanceof ServerPlayer bitten) {
                WerewolfVenomSystem.applyVenom(bitten, player);
            }
        } else {
            // A miss still plays a sound, quieter and higher-pitched than a hit, and still starts
            // the cooldown.
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12621_, SoundSource.PLAYERS, 0.6f, 1.2f);
        }

        data.m_128405_(NBT_BITE_COOLDOWN, BITE_COOLDOWN_TICKS);
    }

    private static void handleHowlServerSide(ServerPlayer player) {
        // The howl works only in server-side wolf form, whatever the client believed when it sent
        // the request.
        if (!player.getPersistentData().m_128471_(NBT_WOLF_FORM))
            return;

        CompoundTag data = player.getPersistentData();
        int cooldown = data.m_128451_(NBT_HOWL_COOLDOWN);
        if (cooldown > 0) {
            // Integer division rounds down here, so 199 remaining ticks show "9s". Bite and revert
            // messages round up instead.
            player.m_213846_(Component.m_237113_("§7Howl cooling down… (" + cooldown / 20 + "s)"));
            return;
        }
        // The cooldown is set before any effect, so the howl cannot repeat for 200 ticks even if
        // nothing is nearby.
        data.m_128405_(NBT_HOWL_COOLDOWN, HOWL_COOLDOWN_TICKS);

        ServerLevel level = (ServerLevel) player.m_9236_();

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12620_, SoundSource.PLAYERS, 2.0f, 0.6f);

        AABB senseBox = player.m_20191_().m_82400_(HOWL_SENSE_RADIUS);
        List<LivingEntity> nearby = level.m_6443_(LivingEntity.class, senseBox, e -> e != player);
        if (!nearby.isEmpty()) {
            // Only entity ids are sent; the howler's client looks each one up in its own world.
            int[] ids = nearby.stream().mapToInt(e -> e.m_19879_()).toArray();
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new HowlGlowPacket(ids));
        }

        Vec3 look = player.m_20154_();
        Vec3 pos = player.m_20182_();
        List<LivingEntity> knockTargets = level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(HOWL_KNOCKBACK_RANGE), e -> e != player);
        for (LivingEntity mob : knockTargets) {
            Vec3 toMob = mob.m_20182_().m_82546_(pos).m_82541_();
            // A dot product above 0.7 keeps targets within about 45.6 degrees of the look
            // direction. The direction is measured between entity positions, not mid-heights.
            if (toMob.m_82526_(look) > 0.7) {
                mob.m_6469_(level.m_269111_().m_269075_(player), HOWL_KNOCKBACK_DAMAGE);
                // The look x and z are scaled by 1.8 with a fixed 0.4 on y, so looking straight
                // along +x gives (1.8, 0.4, 0) regardless of distance.
                mob.m_20334_(look.f_82479_ * HOWL_KNOCKBACK_STRENGTH, 0.4, look.f_82481_ * HOWL_KNOCKBACK_STRENGTH);
                mob.f_19864_ = true;
            }
        }
        player.m_213846_(Component.m_237113_("§5You let out a terrifying howl!"));
    }

    private static boolean hasMoonlightRing(ServerPlayer player) {
        // Accessory slots 2 and 3 are the only places checked for the ring.
        ItemStack left = VampireAccessories.getItem(player, 2);
        ItemStack right = VampireAccessories.getItem(player, 3);
        return isMoonlightRing(left) || isMoonlightRing(right);
    }

    private static boolean isMoonlightRing(ItemStack stack) {
        // An empty stack never counts. Otherwise the item's registry key must equal
        // vampire:moonlight_ring.
        if (stack.m_41619_())
            return false;
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return MOONLIGHT_RING_ID.equals(key);
    }

    /**
     * The method returns the stored variant if there is one. When it is absent or empty, it picks
     * one of the four bases at random and stores it, so the first call fixes the variant for later
     * calls; suffixed variants come only from WolfSettingPacket.
     */
    private static String getOrAssignVariant(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (data.m_128441_(NBT_WOLF_VARIANT)) {
            String stored = data.m_128461_(NBT_WOLF_VARIANT);
            if (!stored.isEmpty())
                return stored;
        }
        String chosen = WOLF_VARIANTS[player.m_217043_().m_188503_(WOLF_VARIANTS.length)];
        data.m_128359_(NBT_WOLF_VARIANT, chosen);
        return chosen;
    }

    /**
     * This returns the stored size, or writes and returns "normal" when it is absent or empty.
     */
    private static String getOrDefaultSize(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (data.m_128441_(NBT_WOLF_SIZE)) {
            String stored = data.m_128461_(NBT_WOLF_SIZE);
            if (!stored.isEmpty())
                return stored;
        }
        data.m_128359_(NBT_WOLF_SIZE, "normal");
        return "normal";
    }

    private static void broadcastVariant(ServerPlayer player) {
        // This call may assign and store a variant as a side effect.
        String variant = getOrAssignVariant(player);

        // The owner gets its own variant through WolfVariantSyncPacket. Clients within 128 blocks
        // in the same dimension get the per-player broadcast.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new WolfVariantSyncPacket(variant));

        CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(player.m_20185_(), player.m_20186_(), player.m_20189_(), WOLF_BROADCAST_RANGE,
                player.m_9236_().m_46472_())), new WolfVariantBroadcastPacket(player.m_20148_(), variant));
    }

    private static void broadcastSize(ServerPlayer player) {
        String size = getOrDefaultSize(player);
        WolfSizeBroadcastPacket pkt = new WolfSizeBroadcastPacket(player.m_20148_(), size);
        // The same packet object goes to the owner directly and to the NEAR set; the owner's
        // handler also writes it into persistent data.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), pkt);
        CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(player.m_20185_(), player.m_20186_(), player.m_20189_(), WOLF_BROADCAST_RANGE,
                player.m_9236_().m_46472_())), pkt);
    }

    /**
     * Unlike the other broadcasts, this one loops over the list from m_11314_(). It sends to each
     * player in the same dimension whose squared distance is at most 128² = 16384, which includes
     * the player itself if it is listed.
     */
    private static void broadcastWolfForm(ServerPlayer player, boolean inWolfForm) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        WolfFormBroadcastPacket pkt = new WolfFormBroadcastPacket(player.m_20148_(), inWolfForm);

        double cx = player.m_20185_(), cy = player.m_20186_(), cz = player.m_20189_();
        for (ServerPlayer other : level.m_7654_().m_6846_().m_11314_()) {
            if (other.m_9236_().m_46472_().equals(level.m_46472_())) {
                double pdx = other.m_20185_() - cx, pdy = other.m_20186_() - cy, pdz = other.m_20189_() - cz;
                if (pdx * pdx + pdy * pdy + pdz * pdz <= WOLF_BROADCAST_RANGE * WOLF_BROADCAST_RANGE)
                    CHANNEL.send(PacketDistributor.PLAYER.with(() -> other), pkt);
            }
        }
    }

    /**
     * Both flags come straight from advancements, so the packet follows whatever advancement state
     * the player has at the moment of the call.
     */
    private static void broadcastVampireState(ServerPlayer player) {
        boolean isVamp = hasAdvancement(player, ADV_VAMPIRE_BASE);
        boolean isWolf = hasAdvancement(player, ADV_LYCANTHROPY);
        VampireStatePacket pkt = new VampireStatePacket(player.m_20148_(), isVamp, isWolf);

        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), pkt);

        CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(player.m_20185_(), player.m_20186_(), player.m_20189_(), WOLF_BROADCAST_RANGE,
                player.m_9236_().m_46472_())), pkt);
    }

    /**
     * A player is a hybrid only when all three advancements are done; base plus lycanthropy alone
     * is not enough.
     */
    private static boolean isHybrid(ServerPlayer player) {
        return hasAdvancement(player, ADV_VAMPIRE_BASE) && hasAdvancement(player, ADV_LYCANTHROPY) && hasAdvancement(player, ADV_HYBRID);
    }

    private static boolean isOriginalHybrid(ServerPlayer player) {
        return isHybrid(player) && hasAdvancement(player, ADV_ORIGINAL_VAMPIRE);
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;

        // Players without the vampire base advancement, and original vampires without the hybrid
        // advancement, are left untouched by this whole handler, including the state sync and
        // broadcasts below.
        if (!hasAdvancement(player, ADV_VAMPIRE_BASE))
            return;

        if (hasAdvancement(player, ADV_ORIGINAL_VAMPIRE) && !hasAdvancement(player, ADV_HYBRID))
            return;

        if (!hasAdvancement(player, ADV_LYCANTHROPY)) {
            // The roll happens on each qualifying login until it succeeds; after that the
            // advancement check skips it.
            if (player.m_217043_().m_188503_(LYCANTHROPY_SPAWN_CHANCE) == 0) {
                grantAdvancement(player, ADV_LYCANTHROPY);
                player.m_213846_(Component.m_237113_("§5A strange chill runs through your veins… the curse stirs within you."));
            }
        }

        if (hasAdvancement(player, ADV_LYCANTHROPY)) {
            CompoundTag data = player.getPersistentData();
            // The kill flag is reset on each login, so the first kill after login shows the curse
            // message again.
            data.m_128379_(NBT_KILL_TRIGGERED, false);

            // A variant and size are assigned and stored here before being broadcast, so nearby
            // clients already have them when a wolf appears.
            getOrAssignVariant(player);
            getOrDefaultSize(player);

            broadcastVariant(player);
            broadcastSize(player);
        }

        CompoundTag data = player.getPersistentData();
        // A countdown left over from a session that ended mid-transformation is discarded rather
        // than resumed.
        if (data.m_128471_(NBT_TRANSFORMING)) {
            data.m_128379_(NBT_TRANSFORMING, false);
            data.m_128473_(NBT_TRANSFORM_TIMER);
            data.m_128473_(NBT_TRANSFORM_VOL);
        }

        sendStateSync(player, data);

        // If the stored form flag is still set, nearby clients learn about the form and get a wolf
        // at once instead of waiting for the next tick.
        if (data.m_128471_(NBT_WOLF_FORM)) {
            broadcastWolfForm(player, true);
            broadcastWolfSpawn(player, data);
        }

        broadcastVampireState(player);
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;
        if (!(event.getOriginal() instanceof ServerPlayer original))
            return;
        // Only death respawns are handled. On such a respawn, clients drop the old wolf, and keys
        // present on the old data are copied to the new data.
        if (!event.isWasDeath())
            return;

        CompoundTag src = original.getPersistentData();
        CompoundTag dst = player.getPersistentData();

        // The removal broadcast uses the original entity's position, so it reaches the clients
        // that were near the place of death.
        if (src.m_128471_(NBT_WOLF_FORM))
            broadcastWolfRemove(original);

        // Each copy is guarded by a presence check, so a key missing on the old data stays missing
        // rather than being written as false or 0. Wolf form, countdown, revert-lock and movement
        // keys are not among those copied.
        if (src.m_128441_(NBT_CURSE_ACTIVE))
            dst.m_128379_(NBT_CURSE_ACTIVE, src.m_128471_(NBT_CURSE_ACTIVE));
        if (src.m_128441_(NBT_KILL_TRIGGERED))
            dst.m_128379_(NBT_KILL_TRIGGERED, src.m_128471_(NBT_KILL_TRIGGERED));
        if (src.m_128441_(NBT_WOLF_VARIANT))
            dst.m_128359_(NBT_WOLF_VARIANT, src.m_128461_(NBT_WOLF_VARIANT));
        if (src.m_128441_(NBT_WOLF_SIZE))
            dst.m_128359_(NBT_WOLF_SIZE, src.m_128461_(NBT_WOLF_SIZE));
        if (src.m_128441_(NBT_EYE_COLOR))
            dst.m_128359_(NBT_EYE_COLOR, src.m_128461_(NBT_EYE_COLOR));
        if (src.m_128441_(NBT_HOWL_COOLDOWN))
            dst.m_128405_(NBT_HOWL_COOLDOWN, src.m_128451_(NBT_HOWL_COOLDOWN));
        if (src.m_128441_(NBT_BITE_COOLDOWN))
            dst.m_128405_(NBT_BITE_COOLDOWN, src.m_128451_(NBT_BITE_COOLDOWN));
        if (src.m_128441_(NBT_TRANSFORM_COUNT))
            dst.m_128405_(NBT_TRANSFORM_COUNT, src.m_128451_(NBT_TRANSFORM_COUNT));
        if (src.m_128441_("vampire:eyeSize"))
            dst.m_128359_("vampire:eyeSize", src.m_128461_("vampire:eyeSize"));

        // The venom state kept by WerewolfVenomSystem is carried over under its own key names.
        if (src.m_128441_("vampire:werewolfVenomActive"))
            dst.m_128379_("vampire:werewolfVenomActive", src.m_128471_("vampire:werewolfVenomActive"));
        if (src.m_128441_("vampire:werewolfVenomTicksLeft"))
            dst.m_128405_("vampire:werewolfVenomTicksLeft", src.m_128451_("vampire:werewolfVenomTicksLeft"));
        if (src.m_128441_("vampire:werewolfVenomIsOriginal"))
            dst.m_128379_("vampire:werewolfVenomIsOriginal", src.m_128471_("vampire:werewolfVenomIsOriginal"));
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // A kill counts only when the death source resolves to a ServerPlayer through m_7639_ on a
        // level where m_5776_ is false, and that player has lycanthropy.
        if (event.getSource() == null)
            return;
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player))
            return;
        if (player.m_9236_().m_5776_())
            return;

        CompoundTag data = player.getPersistentData();
        if (!hasAdvancement(player, ADV_LYCANTHROPY))
            return;

        // Every such kill turns the curse on, but the message and sound play only for the first
        // one since NBT_KILL_TRIGGERED was last reset.
        data.m_128379_(NBT_CURSE_ACTIVE, true);

        if (!data.m_128471_(NBT_KILL_TRIGGERED)) {
            data.m_128379_(NBT_KILL_TRIGGERED, true);
            player.m_213846_(Component.m_237113_("§cBlood… the curse awakens! Beware the full moon."));
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12620_, SoundSource.PLAYERS, 1.5f, 0.7f);
        }

        broadcastVampireState(player);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.PlayerTickEvent event) {
        // This handler runs per player in the END phase. It counts down the howl, bite and
        // revert-lock timers; while a countdown runs it does nothing else that tick; it then
        // applies the curse rules and, for wolves, tracks stillness, sends syncs, counts down
        // involuntary form and refreshes buffs.
        if (event.phase != TickEvent.Phase.END)
            return;
        if (!(event.player instanceof ServerPlayer player))
            return;
        if (player.m_9236_().m_5776_())
            return;

        ServerLevel level = (ServerLevel) player.m_9236_();
        CompoundTag data = player.getPersistentData();

        boolean inWolfForm = data.m_128471_(NBT_WOLF_FORM);
        boolean hasLycan = hasAdvancement(player, ADV_LYCANTHROPY);
        boolean hybrid = isHybrid(player);
        boolean origHybrid = isOriginalHybrid(player);
        // A pure original vampire is any original vampire that is not a hybrid; the lycanthropy
        // advancement alone does not change that.
        boolean pureOrigVamp = hasAdvancement(player, ADV_ORIGINAL_VAMPIRE) && !hybrid;
        boolean curseActive = data.m_128471_(NBT_CURSE_ACTIVE);
        boolean voluntaryWolf = data.m_128471_(NBT_VOLUNTARY_WOLF);

        int howlCd = data.m_128451_(NBT_HOWL_COOLDOWN);
        if (howlCd > 0)
            data.m_128405_(NBT_HOWL_COOLDOWN, howlCd - 1);

        int biteCd = data.m_128451_(NBT_BITE_COOLDOWN);
        if (biteCd > 0)
            data.m_128405_(NBT_BITE_COOLDOWN, biteCd - 1);

        int revertLock = data.m_128451_(NBT_REVERT_LOCK);
        if (revertLock > 0)
            data.m_128405_(NBT_REVERT_LOCK, revertLock - 1);

        if (data.m_128471_(NBT_TRANSFORMING)) {
            // The countdown starts at 82. finishTransform runs on the tick the value reaches 0,
            // and the early return skips the curse and wolf logic on every countdown tick,
            // including that one.
            int timer = data.m_128451_(NBT_TRANSFORM_TIMER) - 1;
            if (timer <= 0) {
                finishTransform(player, data);
            } else {
                data.m_128405_(NBT_TRANSFORM_TIMER, timer);
            }
            return;
        }

        // revertToHuman sets the curse flag again for lycanthropes, so the flag is cleared after
        // that call. The clear must stay below the revert.
        if (pureOrigVamp && curseActive) {
            if (inWolfForm)
                revertToHuman(player, data);
            data.m_128379_(NBT_CURSE_ACTIVE, false);
            data.m_128379_(NBT_WOLF_FORM, false);
            return;
        }

        if (curseActive && hasLycan && !hybrid) {
            // A full moon falls on every eighth day counted from day 0. At time 197000 the day
            // number is 8, a full moon, but the time of day is 5000, which is not night.
            long dayTime = level.m_46468_() % 24000L;
            int dayNum = (int) (level.m_46468_() / 24000L);
            boolean isFullMoon = (dayNum % 8 == 0);
            boolean isNight = dayTime >= NIGHT_START && dayTime <= NIGHT_END;

            // Hybrids skip this whole block. A cursed involuntary wolf outside a full-moon night
            // reverts at once, while a voluntary wolf is left alone by the moon.
            if (isFullMoon && isNight && !inWolfForm && !data.m_128471_(NBT_TRANSFORMING)) {
                beginBonecrackPhase(player, data, false);
            } else if (inWolfForm && !voluntaryWolf) {
                if (!isFullMoon || !isNight) {
                    revertToHuman(player, data);
                    return;
                }
            }
        }

        if (!inWolfForm)
            return;

        // Only horizontal movement counts, compared squared against 0.0001, that is, more than
        // 0.01 blocks. The anchor moves only on moving ticks, so slow creeping adds up until it
        // crosses that distance.
        double lastX = data.m_128459_(NBT_LAST_X);
        double lastZ = data.m_128459_(NBT_LAST_Z);
        double dx = player.m_20185_() - lastX;
        double dz = player.m_20189_() - lastZ;
        boolean moving = (dx * dx + dz * dz) > 0.0001;

        // The size refresh and the extra sync fire only when the sitting threshold is crossed in
        // either direction. That happens once when stillness reaches 100 ticks and once on the
        // first move after.
        boolean wasStill = data.m_128451_(NBT_STILL_TICKS) >= STILL_THRESHOLD_TICKS;
        if (moving) {
            data.m_128405_(NBT_STILL_TICKS, 0);
            data.m_128347_(NBT_LAST_X, player.m_20185_());
            data.m_128347_(NBT_LAST_Z, player.m_20189_());
            if (wasStill) {
                player.m_6210_();
                sendStateSync(player, data);
            }
        } else {
            int st = data.m_128451_(NBT_STILL_TICKS) + 1;
            data.m_128405_(NBT_STILL_TICKS, st);
            if (st >= STILL_THRESHOLD_TICKS && !wasStill) {
                player.m_6210_();
                sendStateSync(player, data);
            }
        }

        long gameTime = player.m_9236_().m_46467_();
        if (gameTime % SYNC_INTERVAL_TICKS == 0L) {
            sendStateSync(player, data);
            broadcastWolfForm(player, true);
            broadcastWolfSpawn(player, data);
        }

        if (gameTime % SLOW_SYNC_INTERVAL_TICKS == 0L) {
            broadcastVariant(player);
            broadcastSize(player);
        }

        if (!voluntaryWolf) {
            // The involuntary countdown starts at 11000 in transformToWolf and reverts the player
            // on the tick its decrement reaches 0.
            int left = data.m_128451_(NBT_WOLF_TICKS) - 1;
            if (left <= 0) {
                revertToHuman(player, data);
                return;
            }
            data.m_128405_(NBT_WOLF_TICKS, left);
        }

        // Buffs are reapplied every wolf tick with 120- or 300-tick durations, so they keep
        // running only while this line keeps being reached.
        if (origHybrid) {
            applyOriginalHybridBuffs(player);
        } else {
            applyWolfBuffs(player);
        }
    }

    private static void sendStateSync(ServerPlayer player, CompoundTag data) {
        boolean sitting = data.m_128451_(NBT_STILL_TICKS) >= STILL_THRESHOLD_TICKS;
        boolean inWolf = data.m_128471_(NBT_WOLF_FORM);
        // The eye height is 1.62 in human form, and otherwise the sitting or standing wolf value,
        // the same values onEntitySize applies.
        float eye = inWolf ? (sitting ? WOLF_EYE_SITTING : WOLF_EYE_STANDING) : 1.62f;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncWolfStatePacket(inWolf, data.m_128451_(NBT_STILL_TICKS), eye));
    }

    private static void broadcastWolfSpawn(ServerPlayer player, CompoundTag data) {
        // This goes out on every wolf tick. Receivers build a wolf only the first time and
        // afterwards only move its targets, and the owner's copy is ignored by spawnOrUpdate.
        boolean sitting = data.m_128451_(NBT_STILL_TICKS) >= STILL_THRESHOLD_TICKS;
        SpawnClientWolfPacket pkt = new SpawnClientWolfPacket(player.m_20148_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player.f_20883_, player.m_6080_(),
                player.m_146909_(), sitting, player.m_21223_(), player.m_21233_());

        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), pkt);

        CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(player.m_20185_(), player.m_20186_(), player.m_20189_(), WOLF_BROADCAST_RANGE,
                player.m_9236_().m_46472_())), pkt);
    }

    // A client-bound packet that a client sent to the server is dropped.
    static boolean sentToServer(Supplier<NetworkEvent.Context> ctx) {
        // The packet is marked handled before the direction check, so a dropped packet still
        // counts as handled.
        ctx.get().setPacketHandled(true);
        return ctx.get().getDirection().getReceptionSide().isServer();
    }

    /**
     * The form flag is cleared on clients first and the wolf removed second, both sent to the
     * owner and to nearby clients.
     */
    private static void broadcastWolfRemove(ServerPlayer player) {

        broadcastWolfForm(player, false);

        RemoveClientWolfPacket pkt = new RemoveClientWolfPacket(player.m_20148_());
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), pkt);
        CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(player.m_20185_(), player.m_20186_(), player.m_20189_(), WOLF_BROADCAST_RANGE,
                player.m_9236_().m_46472_())), pkt);
    }

    @SubscribeEvent
    public static void onItemPickup(EntityItemPickupEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;
        if (player.getPersistentData().m_128471_(NBT_WOLF_FORM)) {
            // While in wolf form the pickup is cancelled and its result set to DENY.
            event.setCanceled(true);
            event.setResult(Event.Result.DENY);
        }
    }

    @SubscribeEvent
    public static void onInventoryOpen(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;
        // m_6915_ is called on every container open while the player is in wolf form.
        if (player.getPersistentData().m_128471_(NBT_WOLF_FORM))
            player.m_6915_();
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;
        if (player.getPersistentData().m_128471_(NBT_WOLF_FORM)) {
            // The copy is taken before the count is set to 0; taken after, it would be empty.
            if (!event.getCrafting().m_41619_()) {
                player.m_36176_(event.getCrafting().m_41777_(), false);
                event.getCrafting().m_41764_(0);
            }
        }
    }

    /**
     * This handler replaces a wolf-form player's normal attack. The event is cancelled for every
     * target, and only living targets other than the attacker take a fixed 8 damage with a sound;
     * any other target gets nothing.
     */
    @SubscribeEvent
    public static void onPlayerAttack(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;
        if (!player.getPersistentData().m_128471_(NBT_WOLF_FORM))
            return;

        event.setCanceled(true);

        if (event.getTarget() instanceof LivingEntity target) {
            if (target == player)
                return;
            target.m_6469_(player.m_9236_().m_269111_().m_269075_(player), 8.0f);
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12621_, SoundSource.NEUTRAL, 1.0f, 0.8f);
        }
    }

    private static void transformToWolf(ServerPlayer player, CompoundTag data, ServerLevel level, boolean voluntary) {
        // The method does nothing if the player is already a wolf.
        if (data.m_128471_(NBT_WOLF_FORM))
            return;

        // Variant and size are fixed before the broadcasts below, so those packets carry stored
        // values.
        getOrAssignVariant(player);
        getOrDefaultSize(player);

        data.m_128379_(NBT_WOLF_FORM, true);
        // Involuntary form gets the 11000-tick countdown. Voluntary form gets Integer.MAX_VALUE,
        // and onServerTick never decrements it.
        data.m_128405_(NBT_WOLF_TICKS, voluntary ? Integer.MAX_VALUE : WOLF_FORM_DURATION_TICKS);
        data.m_128379_(NBT_VOLUNTARY_WOLF, voluntary);
        // Resetting the anchor to the current position keeps the first wolf tick from reading a
        // jump from a position stored during an earlier wolf session.
        data.m_128405_(NBT_STILL_TICKS, 0);
        data.m_128347_(NBT_LAST_X, player.m_20185_());
        data.m_128347_(NBT_LAST_Z, player.m_20189_());

        player.m_6210_();

        // The owner is synced before anyone else is told, and the first buffs are applied right
        // away instead of waiting for the next tick.
        sendStateSync(player, data);
        broadcastWolfForm(player, true);
        broadcastVariant(player);
        broadcastSize(player);
        broadcastWolfSpawn(player, data);

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12620_, SoundSource.PLAYERS, 2.0f, 0.5f);
        player.m_213846_(Component.m_237113_(voluntary ? "§dThe beast is fully awake within you." : "§cThe full moon takes hold — you are the beast!"));

        if (isOriginalHybrid(player)) {
            applyOriginalHybridBuffs(player);
        } else {
            applyWolfBuffs(player);
        }
    }

    /**
     * The method strips the buffs, clears form and stillness, starts the 40-tick revert lock, and
     * turns the curse flag on again for lycanthropes so the next full-moon night transforms them
     * again. It then tells the owner and nearby clients.
     */
    private static void revertToHuman(ServerPlayer player, CompoundTag data) {

        removeWolfBuffs(player);

        player.f_19789_ = 0;

        data.m_128379_(NBT_WOLF_FORM, false);
        data.m_128379_(NBT_VOLUNTARY_WOLF, false);
        data.m_128405_(NBT_WOLF_TICKS, 0);
        data.m_128405_(NBT_STILL_TICKS, 0);
        // Every revert starts the lock, including moon-driven ones, so the transform key is
        // refused for 2 seconds afterward.
        data.m_128405_(NBT_REVERT_LOCK, REVERT_LOCK_TICKS);

        if (hasAdvancement(player, ADV_LYCANTHROPY)) {
            data.m_128379_(NBT_CURSE_ACTIVE, true);
        }

        player.m_6210_();

        // Fixed human values are sent here directly. The still counter is already 0, so
        // sendStateSync would send the same values.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncWolfStatePacket(false, 0, 1.62f));

        broadcastWolfRemove(player);
        player.m_213846_(Component.m_237113_("§aThe beast retreats… you are yourself again."));
    }

    /**
     * Six effects are applied with short durations (120 or 300 ticks); onServerTick reapplies them
     * on every wolf-form tick.
     */
    private static void applyWolfBuffs(ServerPlayer player) {
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 120, 2, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 120, 2, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 120, 1, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 120, 1, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 120, 2, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 300, 0, false, false));
    }

    /**
     * These are the same six effects one amplifier level higher, plus a seventh, which
     * removeWolfBuffs also clears.
     */
    private static void applyOriginalHybridBuffs(ServerPlayer player) {
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 120, 3, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 120, 3, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 120, 2, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 120, 2, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 120, 3, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 300, 1, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 300, 0, false, false));
    }

    /**
     * All seven effects either buff method can apply are removed, whichever method applied them.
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

    private static boolean hasAdvancement(ServerPlayer player, String advId) {
        // The id is looked up through player.f_8924_. The method returns false when that reference
        // or the advancement is missing, so an unknown id counts as not earned.
        if (player.f_8924_ == null)
            return false;
        Advancement adv = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(advId));
        if (adv == null)
            return false;
        return player.m_8960_().m_135996_(adv).m_8193_();
    }

    private static void grantAdvancement(ServerPlayer player, String advId) {
        if (player.f_8924_ == null)
            return;
        Advancement adv = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(advId));
        if (adv == null)
            return;
        // Each criterion string from prog.m_8219_() is awarded in turn. The method returns quietly
        // in the same missing cases as hasAdvancement.
        AdvancementProgress prog = player.m_8960_().m_135996_(adv);
        for (String criterion : prog.m_8219_()) {
            player.m_8960_().m_135988_(adv, criterion);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;
        CompoundTag data = player.getPersistentData();

        // Clients drop the wolf only if the player was in wolf form.
        if (data.m_128471_(NBT_WOLF_FORM)) {
            broadcastWolfRemove(player);
        }

        // The countdown and form flags are then cleared for every player, so the player is stored
        // human. NBT_WOLF_TICKS and the curse flag are left as they were.
        data.m_128379_(NBT_TRANSFORMING, false);
        data.m_128473_(NBT_TRANSFORM_TIMER);
        data.m_128473_(NBT_TRANSFORM_VOL);

        data.m_128379_(NBT_WOLF_FORM, false);
        data.m_128379_(NBT_VOLUNTARY_WOLF, false);
    }
}
