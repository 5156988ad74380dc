/*
 * Runs a werewolf anger mechanic and keeps eye-appearance and anger state in step between server
 * and clients over one network channel. A hurt event from a living non-player attacker puts a
 * lycanthrope-only player into a timed anger state stored in persistent data. A per-player tick
 * counts that state down and periodically compares advancement status against cached flags.
 * Whenever eye settings, anger or advancement status change, the server sends sync packets to the
 * player and to everyone within 128 blocks, and client handlers copy the values into local
 * persistent data or the eye renderer. Death clones carry the eye settings over and reset anger.
 */
package net.mcreator.vampire.procedures;

import java.util.UUID;
import java.util.function.Supplier;

import net.mcreator.vampire.VampireEyeRenderer;
import net.minecraft.advancements.Advancement;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WerewolfAngerSystem {

    public static final String NBT_EYE_ACTIVE = "vampire:eyeActive";
    public static final String NBT_EYE_VARIANT = "vampire:eyeVariant";
    public static final String NBT_EYE_SIZE = "vampire:eyeSizeIndex";
    public static final String NBT_ANGER_ACTIVE = "vampire:angerActive";
    public static final String NBT_ANGER_TICKS = "vampire:angerTicks";

    private static final String NBT_WAS_VAMPIRE = "vampire:wasVampireSynced";
    private static final String NBT_WAS_WEREWOLF = "vampire:wasWerewolfSynced";
    private static final String NBT_WOLF_FORM = "vampire:wolfForm";

    private static final String ADV_VAMPIRE_BASE = "vampire:vampire_base";
    private static final String ADV_LYCANTHROPY = "vampire:lycanthropy";

    /**
     * At 20 ticks per second this is ten seconds; it sets both the countdown in NBT_ANGER_TICKS
     * and the length of each applied effect, so the two end together.
     */
    private static final int ANGER_DURATION_TICKS = 200;
    private static final float ANGER_TRIGGER_MIN_DAMAGE = 1.0F;
    /**
     * Advancement checks and anger rebroadcasts both use the player's own tick count modulo these
     * values, so they fire on the same ticks when both are 20.
     */
    private static final int ADVANCEMENT_CHECK_INTERVAL = 20;
    private static final int ANGER_REBROADCAST_INTERVAL = 20;

    private static final String PROTOCOL = "1";

    /**
     * Both predicates compare against PROTOCOL, so a client or server reporting any other version
     * string is refused on either side.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("vampire", "werewolf_anger"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    static {
        // The discriminators 0 to 4 and their classes must match on client and server; this static
        // block runs on both, so reordering or renumbering here changes both together.
        CHANNEL.registerMessage(0, EyeSettingPacket.class,
                EyeSettingPacket::encode, EyeSettingPacket::decode, EyeSettingPacket::handle);
        CHANNEL.registerMessage(1, EyeSettingSyncPacket.class,
                EyeSettingSyncPacket::encode, EyeSettingSyncPacket::decode, EyeSettingSyncPacket::handle);
        CHANNEL.registerMessage(2, AngerSyncPacket.class,
                AngerSyncPacket::encode, AngerSyncPacket::decode, AngerSyncPacket::handle);
        CHANNEL.registerMessage(3, OpenCustomizePacket.class,
                OpenCustomizePacket::encode, OpenCustomizePacket::decode, OpenCustomizePacket::handle);
        CHANNEL.registerMessage(4, AdvancementSyncPacket.class,
                AdvancementSyncPacket::encode, AdvancementSyncPacket::decode, AdvancementSyncPacket::handle);
    }

    /**
     * Sent by a client to change its own eye settings; the server clamps and stores them, then
     * echoes and broadcasts the result.
     */
    public static class EyeSettingPacket {
        public final boolean eyeActive;
        public final int eyeVariant;
        public final int eyeSize;
        public final String wolfVariant;

        public EyeSettingPacket(boolean eyeActive, int eyeVariant, int eyeSize, String wolfVariant) {
            this.eyeActive = eyeActive;
            this.eyeVariant = eyeVariant;
            this.eyeSize = eyeSize;
            this.wolfVariant = wolfVariant;
        }

        /**
         * Field order here must mirror decode exactly; the string is written with a 64 limit, and
         * decode reads with the same limit.
         */
        public static void encode(EyeSettingPacket msg, FriendlyByteBuf buf) {
            buf.writeBoolean(msg.eyeActive);
            buf.writeInt(msg.eyeVariant);
            buf.writeInt(msg.eyeSize);
            buf.m_130072_(msg.wolfVariant, 64);
        }

        public static EyeSettingPacket decode(FriendlyByteBuf buf) {
            return new EyeSettingPacket(buf.readBoolean(), buf.readInt(), buf.readInt(), buf.m_130136_(64));
        }

        /**
         * The work is queued onto the main thread because it mutates player data; packets without
         * a sending player, such as those arriving at a client, are ignored.
         */
        public static void handle(EyeSettingPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;

                // Clamps untrusted input into range before storing, for example a variant of 20
                // becomes 16 and -3 becomes 0, and a size of 5 becomes 2.
                int variant = Math.max(0, Math.min(msg.eyeVariant, 16));
                int size = Math.max(0, Math.min(msg.eyeSize, 2));

                CompoundTag tag = player.getPersistentData();
                tag.m_128379_(NBT_EYE_ACTIVE, msg.eyeActive);
                tag.m_128405_(NBT_EYE_VARIANT, variant);
                tag.m_128405_(NBT_EYE_SIZE, size);
                // A blank wolf variant leaves any previously stored variant untouched instead of
                // erasing it.
                if (!msg.wolfVariant.isBlank()) {
                    tag.m_128359_("vampire:wolfVariant", msg.wolfVariant);
                }

                // The echo carries the clamped numbers, so the sender's local copy matches what
                // the server stored rather than what it asked for.
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new EyeSettingSyncPacket(msg.eyeActive, variant, size, msg.wolfVariant));

                // Nearby players learn of the change through the anger sync packet, which also
                // carries the eye fields.
                broadcastEyeState(player);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Server-to-client reply to EyeSettingPacket that updates only the receiving client's own
     * player data.
     */
    public static class EyeSettingSyncPacket {
        public final boolean eyeActive;
        public final int eyeVariant;
        public final int eyeSize;
        public final String wolfVariant;

        public EyeSettingSyncPacket(boolean eyeActive, int eyeVariant, int eyeSize, String wolfVariant) {
            this.eyeActive = eyeActive;
            this.eyeVariant = eyeVariant;
            this.eyeSize = eyeSize;
            this.wolfVariant = wolfVariant;
        }

        public static void encode(EyeSettingSyncPacket msg, FriendlyByteBuf buf) {
            buf.writeBoolean(msg.eyeActive);
            buf.writeInt(msg.eyeVariant);
            buf.writeInt(msg.eyeSize);
            buf.m_130072_(msg.wolfVariant, 64);
        }

        public static EyeSettingSyncPacket decode(FriendlyByteBuf buf) {
            return new EyeSettingSyncPacket(buf.readBoolean(), buf.readInt(), buf.readInt(), buf.m_130136_(64));
        }

        public static void handle(EyeSettingSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
            // Returns before queuing anything when WerewolfSystem.sentToServer reports true for
            // this context, so the client-side write below only runs on the receiving end it is
            // meant for.
            if (WerewolfSystem.sentToServer(ctx)) return;
            ctx.get().enqueueWork(() -> {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ == null) return;
                CompoundTag tag = mc.f_91074_.getPersistentData();
                tag.m_128379_(NBT_EYE_ACTIVE, msg.eyeActive);
                tag.m_128405_(NBT_EYE_VARIANT, msg.eyeVariant);
                tag.m_128405_(NBT_EYE_SIZE, msg.eyeSize);
                if (!msg.wolfVariant.isBlank()) {
                    tag.m_128359_("vampire:wolfVariant", msg.wolfVariant);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Broadcast to the player and nearby clients; it names the affected player by UUID so every
     * client can update the right entity.
     */
    public static class AngerSyncPacket {
        public final java.util.UUID playerUUID;
        public final boolean angerActive;
        public final int eyeVariant;
        public final int eyeSize;
        public final boolean eyeActive;

        public AngerSyncPacket(java.util.UUID uuid, boolean anger, int variant, int size, boolean eye) {
            this.playerUUID = uuid;
            this.angerActive = anger;
            this.eyeVariant = variant;
            this.eyeSize = size;
            this.eyeActive = eye;
        }

        public static void encode(AngerSyncPacket msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.playerUUID);
            buf.writeBoolean(msg.angerActive);
            buf.writeInt(msg.eyeVariant);
            buf.writeInt(msg.eyeSize);
            buf.writeBoolean(msg.eyeActive);
        }

        public static AngerSyncPacket decode(FriendlyByteBuf buf) {
            return new AngerSyncPacket(buf.m_130259_(), buf.readBoolean(), buf.readInt(), buf.readInt(), buf.readBoolean());
        }

        public static void handle(AngerSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
            if (WerewolfSystem.sentToServer(ctx)) return;
            ctx.get().enqueueWork(() -> {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91073_ == null) return;

                // Writes to the entity found by UUID and again to mc.f_91074_ when its UUID
                // matches; both writes carry the same values, so a double write to one object has
                // no extra effect.
                Player entity = mc.f_91073_.m_46003_(msg.playerUUID);
                if (entity != null) {
                    applyAngerNbt(entity.getPersistentData(), msg);
                }
                if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(msg.playerUUID)) {
                    applyAngerNbt(mc.f_91074_.getPersistentData(), msg);
                }
            });
            ctx.get().setPacketHandled(true);
        }

        /**
         * Unlike EyeSettingSyncPacket, this overwrites all four fields unconditionally, including
         * the anger flag.
         */
        private static void applyAngerNbt(CompoundTag tag, AngerSyncPacket msg) {
            tag.m_128379_(NBT_ANGER_ACTIVE, msg.angerActive);
            tag.m_128405_(NBT_EYE_VARIANT, msg.eyeVariant);
            tag.m_128405_(NBT_EYE_SIZE, msg.eyeSize);
            tag.m_128379_(NBT_EYE_ACTIVE, msg.eyeActive);
        }
    }

    /**
     * Carries no payload; encode writes nothing and the handler only marks the packet handled.
     */
    public static class OpenCustomizePacket {
        public static void encode(OpenCustomizePacket msg, FriendlyByteBuf buf) {
        }

        public static OpenCustomizePacket decode(FriendlyByteBuf buf) {
            return new OpenCustomizePacket();
        }

        public static void handle(OpenCustomizePacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Tells clients whether a player currently holds the vampire and lycanthropy advancements so
     * the renderer can update its per-UUID state.
     */
    public static class AdvancementSyncPacket {
        public final java.util.UUID playerUUID;
        public final boolean isVampire;
        public final boolean isWerewolf;

        public AdvancementSyncPacket(java.util.UUID uuid, boolean vamp, boolean wolf) {
            this.playerUUID = uuid;
            this.isVampire = vamp;
            this.isWerewolf = wolf;
        }

        public static void encode(AdvancementSyncPacket msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.playerUUID);
            buf.writeBoolean(msg.isVampire);
            buf.writeBoolean(msg.isWerewolf);
        }

        public static AdvancementSyncPacket decode(FriendlyByteBuf buf) {
            return new AdvancementSyncPacket(buf.m_130259_(), buf.readBoolean(), buf.readBoolean());
        }

        public static void handle(AdvancementSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
            if (WerewolfSystem.sentToServer(ctx)) return;
            ctx.get().enqueueWork(() -> {
                // The renderer is updated before the level check, so it receives the flags even
                // when no client level is loaded.
                VampireEyeRenderer.setVampire(msg.playerUUID, msg.isVampire);
                VampireEyeRenderer.setWerewolf(msg.playerUUID, msg.isWerewolf);

                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91073_ == null) return;

                // When the player holds neither advancement, any anger flag left on the client
                // copy is cleared so it cannot linger after the status was lost.
                if (!msg.isVampire && !msg.isWerewolf) {
                    Player entity = mc.f_91073_.m_46003_(msg.playerUUID);
                    if (entity != null) {
                        entity.getPersistentData().m_128379_(NBT_ANGER_ACTIVE, false);
                    }
                    if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(msg.playerUUID)) {
                        mc.f_91074_.getPersistentData().m_128379_(NBT_ANGER_ACTIVE, false);
                    }
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Builds one AngerSyncPacket from the stored NBT and sends it both directly to the player and
     * to all players within 128 blocks in the same dimension.
     */
    private static void broadcastEyeState(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData();
        AngerSyncPacket pkt = new AngerSyncPacket(player.m_20148_(),
                tag.m_128471_(NBT_ANGER_ACTIVE),
                tag.m_128451_(NBT_EYE_VARIANT),
                tag.m_128451_(NBT_EYE_SIZE),
                tag.m_128471_(NBT_EYE_ACTIVE));

        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), pkt);

        CHANNEL.send(PacketDistributor.NEAR.with(() ->
                        new PacketDistributor.TargetPoint(
                                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                128.0, player.m_9236_().m_46472_()
                        )),
                pkt);
    }

    /**
     * Also writes the freshly computed flags into the cached keys, which is what stops
     * onServerTick from resending on every later check.
     */
    private static void broadcastAdvancementState(ServerPlayer player) {
        boolean isVampire = hasAdvancement(player, ADV_VAMPIRE_BASE);
        boolean isWerewolf = hasAdvancement(player, ADV_LYCANTHROPY);

        CompoundTag tag = player.getPersistentData();
        tag.m_128379_(NBT_WAS_VAMPIRE, isVampire);
        tag.m_128379_(NBT_WAS_WEREWOLF, isWerewolf);

        AdvancementSyncPacket pkt = new AdvancementSyncPacket(player.m_20148_(), isVampire, isWerewolf);
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), pkt);
        CHANNEL.send(PacketDistributor.NEAR.with(() ->
                        new PacketDistributor.TargetPoint(
                                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                128.0, player.m_9236_().m_46472_()
                        )),
                pkt);
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onLivingHurt(LivingHurtEvent event) {
        // Only server-side players count; the following guards require the damage source's entity
        // to be non-null, living and not a player, so hits from other players never cause anger.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_5776_()) return;

        if (!(event.getSource().m_7639_() != null)) return;
        if (!(event.getSource().m_7639_() instanceof LivingEntity)) return;
        if (event.getSource().m_7639_() instanceof Player) return;

        // A player holding both advancements is excluded, so anger is limited to lycanthropes who
        // are not vampires.
        if (!hasAdvancement(player, ADV_LYCANTHROPY)) return;
        if (hasAdvancement(player, ADV_VAMPIRE_BASE)) return;

        CompoundTag tag = player.getPersistentData();

        // No anger is triggered while the wolf-form flag is set.
        if (tag.m_128471_(NBT_WOLF_FORM)) return;

        // Hits below 1.0 damage are ignored; 0.5 returns here while exactly 1.0 passes.
        if (event.getAmount() < ANGER_TRIGGER_MIN_DAMAGE) return;

        triggerAnger(player, tag);
    }

    /**
     * Each qualifying hit restarts the full timer and reapplies the three effects, so repeated
     * hits extend anger rather than stacking it.
     */
    private static void triggerAnger(ServerPlayer player, CompoundTag tag) {
        // Read before the flag is overwritten so the chat message goes out only on the hit that
        // starts anger, not on refreshes.
        boolean wasAngry = tag.m_128471_(NBT_ANGER_ACTIVE);

        tag.m_128379_(NBT_ANGER_ACTIVE, true);
        tag.m_128405_(NBT_ANGER_TICKS, ANGER_DURATION_TICKS);

        // The first effect uses amplifier 1 and the others 0; the last two flags are false for all
        // three.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, ANGER_DURATION_TICKS, 1, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, ANGER_DURATION_TICKS, 0, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, ANGER_DURATION_TICKS, 0, false, false));

        if (!wasAngry) {
            player.m_213846_(Component.m_237113_("§6Your eyes burn… something primal stirs within you."));
        }

        broadcastEyeState(player);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.PlayerTickEvent event) {
        // Acting only in the END phase keeps the countdown at one decrement per player tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_5776_()) return;

        CompoundTag tag = player.getPersistentData();
        long tickCount = player.f_19797_;

        if (tag.m_128471_(NBT_ANGER_ACTIVE)) {
            // Counting down from 200, the stored value reaches 1 after 199 ticks, and on the 200th
            // tick this computes 0, which ends anger and sends one final broadcast.
            int ticks = tag.m_128451_(NBT_ANGER_TICKS) - 1;
            if (ticks <= 0) {
                tag.m_128379_(NBT_ANGER_ACTIVE, false);
                tag.m_128405_(NBT_ANGER_TICKS, 0);
                broadcastEyeState(player);
            } else {
                tag.m_128405_(NBT_ANGER_TICKS, ticks);
                // While anger lasts, the state is re-sent every 20 ticks so players who come into
                // range later still receive it.
                if (tickCount % ANGER_REBROADCAST_INTERVAL == 0) {
                    broadcastEyeState(player);
                }
            }
        }

        // The advancement comparison below runs only on every twentieth tick of the player.
        if (tickCount % ADVANCEMENT_CHECK_INTERVAL != 0) return;

        boolean isVampire = hasAdvancement(player, ADV_VAMPIRE_BASE);
        boolean isWerewolf = hasAdvancement(player, ADV_LYCANTHROPY);
        boolean wasVampire = tag.m_128471_(NBT_WAS_VAMPIRE);
        boolean wasWerewolf = tag.m_128471_(NBT_WAS_WEREWOLF);

        // Compares live advancement status against the cached flags so a broadcast happens only
        // when the status actually changed since the last sync.
        if (isVampire != wasVampire || isWerewolf != wasWerewolf) {
            broadcastAdvancementState(player);
            // Losing lycanthropy mid-anger clears the anger state right away instead of letting
            // the countdown finish.
            if (wasWerewolf && !isWerewolf) {
                tag.m_128379_(NBT_ANGER_ACTIVE, false);
                tag.m_128405_(NBT_ANGER_TICKS, 0);
                broadcastEyeState(player);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Sent unconditionally at login, which also seeds the cached flags that onServerTick
        // compares against.
        broadcastAdvancementState(player);
        if (hasAdvancement(player, ADV_LYCANTHROPY) || hasAdvancement(player, ADV_VAMPIRE_BASE)) {
            broadcastEyeState(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only death clones are handled; other kinds of clone are left alone by this handler.
        if (!event.isWasDeath()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getOriginal() instanceof ServerPlayer original)) return;

        CompoundTag src = original.getPersistentData();
        CompoundTag dst = player.getPersistentData();

        // Each key is copied only if the old player had it, so a player who never set a value
        // keeps the new entity's default.
        if (src.m_128441_(NBT_EYE_ACTIVE)) dst.m_128379_(NBT_EYE_ACTIVE, src.m_128471_(NBT_EYE_ACTIVE));
        if (src.m_128441_(NBT_EYE_VARIANT)) dst.m_128405_(NBT_EYE_VARIANT, src.m_128451_(NBT_EYE_VARIANT));
        if (src.m_128441_(NBT_EYE_SIZE)) dst.m_128405_(NBT_EYE_SIZE, src.m_128451_(NBT_EYE_SIZE));
        if (src.m_128441_(NBT_WAS_VAMPIRE)) dst.m_128379_(NBT_WAS_VAMPIRE, src.m_128471_(NBT_WAS_VAMPIRE));
        if (src.m_128441_(NBT_WAS_WEREWOLF)) dst.m_128379_(NBT_WAS_WEREWOLF, src.m_128471_(NBT_WAS_WEREWOLF));
        // Anger is always reset on death regardless of its state beforehand.
        dst.m_128379_(NBT_ANGER_ACTIVE, false);
        dst.m_128405_(NBT_ANGER_TICKS, 0);
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only lycanthropy holders get a broadcast on respawn, which refreshes nearby clients with
        // the eye state copied during the clone.
        if (!hasAdvancement(player, ADV_LYCANTHROPY)) return;
        broadcastEyeState(player);
    }

    /**
     * Returns false when f_8924_ is null or the advancement id is not found, so a missing
     * advancement reads as not earned rather than failing.
     */
    private static boolean hasAdvancement(ServerPlayer player, String advId) {
        if (player.f_8924_ == null) return false;
        Advancement adv = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(advId));
        if (adv == null) return false;
        return player.m_8960_().m_135996_(adv).m_8193_();
    }
}
