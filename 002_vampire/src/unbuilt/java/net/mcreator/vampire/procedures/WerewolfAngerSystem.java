/*
 * Runs a timed anger state and eye-appearance settings for players, stored in each player's
 * persistent NBT under the "vampire:" keys and mirrored to clients over one SimpleChannel. A
 * client sends its chosen eye settings; the server clamps and stores them, echoes them back to the
 * sender and broadcasts them to nearby clients. On the server, a hurt from a living, non-player
 * attacker starts or refreshes a 200-tick anger countdown with three effects, but only for a
 * player who has the lycanthropy advancement and is not flagged as in wolf form. The per-player
 * tick handler counts that down and clears the flag at zero. Login, death-clone and respawn
 * handlers carry eye settings across and rebroadcast state so clients stay in step.
 */
package net.mcreator.vampire.procedures;

import java.util.UUID;
import java.util.function.Supplier;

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

    // ─── NBT Keys ────────────────────────────────────────────────────────────
    public static final String NBT_EYE_ACTIVE  = "vampire:eyeActive";
    /**
     * These key strings are shared by the server handlers and the client packet handlers, and they
     * name data already saved on players, so renaming one orphans stored values.
     */
    public static final String NBT_EYE_VARIANT  = "vampire:eyeVariant";
    public static final String NBT_EYE_SIZE     = "vampire:eyeSize";
    public static final String NBT_ANGER_ACTIVE = "vampire:angerActive";
    public static final String NBT_ANGER_TICKS  = "vampire:angerTicks";
    /**
     * This class only reads this flag, in the hurt handler, where a true value blocks anger.
     */
    private static final String NBT_WOLF_FORM   = "vampire:wolfForm";

    // ─── Advancement used to gate the feature ────────────────────────────────
    private static final String ADV_LYCANTHROPY = "vampire:lycanthropy";

    // ─── Anger trigger constants ─────────────────────────────────────────────
    /** Total anger duration in ticks (10 s). */
    private static final int ANGER_DURATION_TICKS = 200;
    /** Minimum damage required to trigger anger. */
    private static final float ANGER_TRIGGER_MIN_DAMAGE = 1.0F;

    // ─── Network channel ─────────────────────────────────────────────────────
    private static final String PROTOCOL = "1";
    /**
     * Both client and server report version "1" and accept only exactly "1", so a peer with any
     * other protocol string is refused for this channel.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("vampire", "werewolf_anger"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    static {
        // Discriminators 0 to 3 identify each packet type on the wire, so both sides must register
        // the same classes under the same numbers.
        CHANNEL.registerMessage(0,
                EyeSettingPacket.class,
                EyeSettingPacket::encode,
                EyeSettingPacket::decode,
                EyeSettingPacket::handle);
        CHANNEL.registerMessage(1,
                EyeSettingSyncPacket.class,
                EyeSettingSyncPacket::encode,
                EyeSettingSyncPacket::decode,
                EyeSettingSyncPacket::handle);
        CHANNEL.registerMessage(2,
                AngerSyncPacket.class,
                AngerSyncPacket::encode,
                AngerSyncPacket::decode,
                AngerSyncPacket::handle);
        CHANNEL.registerMessage(3,
                OpenCustomizePacket.class,
                OpenCustomizePacket::encode,
                OpenCustomizePacket::decode,
                OpenCustomizePacket::handle);
    }

    // ─── Packet: client → server  (eye setting set) ──────────────────────────
    public static class EyeSettingPacket {
        /**
         * Fields are written and read in declaration order: boolean, two ints, then the string.
         */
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
         * The write order here must match the read order in decode; the 64 passed with the string
         * is the same limit decode uses when reading it.
         */
        public static void encode(EyeSettingPacket pkt, FriendlyByteBuf buf) {
            buf.writeBoolean(pkt.eyeActive);
            buf.writeInt(pkt.eyeVariant);
            buf.writeInt(pkt.eyeSize);
            buf.m_130072_(pkt.wolfVariant, 64);
        }

        public static EyeSettingPacket decode(FriendlyByteBuf buf) {
            // Java evaluates constructor arguments left to right, so the reads happen in the same
            // order encode wrote the values.
            return new EyeSettingPacket(buf.readBoolean(), buf.readInt(), buf.readInt(), buf.m_130136_(64));
        }

        /**
         * enqueueWork defers the body to the main server thread, where touching player NBT is
         * allowed; a null sender means the packet did not come from a connected player, so it is
         * dropped.
         */
        public static void handle(EyeSettingPacket pkt, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                // Client values are clamped before storage, for example variant 20 becomes 16, -3
                // becomes 0, and size 5 becomes 2.
                int variant = Math.max(0, Math.min(pkt.eyeVariant, 16));
                int size    = Math.max(0, Math.min(pkt.eyeSize, 2));
                CompoundTag nbt = player.getPersistentData();
                nbt.m_128379_(NBT_EYE_ACTIVE, pkt.eyeActive);
                nbt.m_128405_(NBT_EYE_VARIANT, variant);
                nbt.m_128405_(NBT_EYE_SIZE, size);
                // A blank wolf variant leaves any stored variant unchanged, so a client can update
                // only the eye settings by sending an empty string.
                if (!pkt.wolfVariant.isBlank())
                    nbt.m_128359_("vampire:wolfVariant", pkt.wolfVariant);

                // Confirm to the sender
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new EyeSettingSyncPacket(pkt.eyeActive, variant, size, pkt.wolfVariant));
                // Broadcast to nearby clients
                broadcastEyeState(player);
            });
            // Marks the packet handled straight away, while the queued work runs later on the main
            // thread.
            ctx.get().setPacketHandled(true);
        }
    }

    // ─── Packet: server → client  (eye setting confirmation) ─────────────────
    public static class EyeSettingSyncPacket {
        /**
         * Mirrors EyeSettingPacket's layout but travels server to client, carrying the values
         * after the server clamped them.
         */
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

        public static void encode(EyeSettingSyncPacket pkt, FriendlyByteBuf buf) {
            buf.writeBoolean(pkt.eyeActive);
            buf.writeInt(pkt.eyeVariant);
            buf.writeInt(pkt.eyeSize);
            buf.m_130072_(pkt.wolfVariant, 64);
        }

        public static EyeSettingSyncPacket decode(FriendlyByteBuf buf) {
            return new EyeSettingSyncPacket(buf.readBoolean(), buf.readInt(), buf.readInt(), buf.m_130136_(64));
        }

        /**
         * Runs on the client and writes the confirmed values into the local player's NBT without
         * clamping again, relying on the server having done so.
         */
        public static void handle(EyeSettingSyncPacket pkt, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                Minecraft mc = Minecraft.m_91087_();
                // With no local player there is nowhere to store the values, so the update is
                // dropped.
                if (mc.f_91074_ == null) return;
                CompoundTag nbt = mc.f_91074_.getPersistentData();
                nbt.m_128379_(NBT_EYE_ACTIVE, pkt.eyeActive);
                nbt.m_128405_(NBT_EYE_VARIANT, pkt.eyeVariant);
                nbt.m_128405_(NBT_EYE_SIZE, pkt.eyeSize);
                if (!pkt.wolfVariant.isBlank())
                    nbt.m_128359_("vampire:wolfVariant", pkt.wolfVariant);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // ─── Packet: server → client  (anger state sync to nearby players) ───────
    public static class AngerSyncPacket {
        public final UUID playerUUID;
        public final boolean angerActive;
        public final int eyeVariant;
        public final int eyeSize;
        public final boolean eyeActive;

        public AngerSyncPacket(UUID playerUUID, boolean angerActive, int eyeVariant, int eyeSize, boolean eyeActive) {
            this.playerUUID = playerUUID;
            this.angerActive = angerActive;
            this.eyeVariant = eyeVariant;
            this.eyeSize = eyeSize;
            this.eyeActive = eyeActive;
        }

        /**
         * The UUID goes first so the receiving client knows which player the remaining fields
         * belong to.
         */
        public static void encode(AngerSyncPacket pkt, FriendlyByteBuf buf) {
            buf.m_130077_(pkt.playerUUID);
            buf.writeBoolean(pkt.angerActive);
            buf.writeInt(pkt.eyeVariant);
            buf.writeInt(pkt.eyeSize);
            buf.writeBoolean(pkt.eyeActive);
        }

        public static AngerSyncPacket decode(FriendlyByteBuf buf) {
            return new AngerSyncPacket(buf.m_130259_(), buf.readBoolean(), buf.readInt(), buf.readInt(), buf.readBoolean());
        }

        public static void handle(AngerSyncPacket pkt, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91073_ == null) return;
                // The target player is looked up by UUID in the client's level; if that player is
                // not loaded there, the update is dropped until a later broadcast.
                Player entity = mc.f_91073_.m_46003_(pkt.playerUUID);
                if (entity == null) return;
                CompoundTag nbt = entity.getPersistentData();
                // The values are written into that other player's client-side persistent NBT,
                // overwriting whatever that client held for them.
                nbt.m_128379_(NBT_ANGER_ACTIVE, pkt.angerActive);
                nbt.m_128405_(NBT_EYE_VARIANT, pkt.eyeVariant);
                nbt.m_128405_(NBT_EYE_SIZE, pkt.eyeSize);
                nbt.m_128379_(NBT_EYE_ACTIVE, pkt.eyeActive);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // ─── Packet: open customize screen (no payload) ──────────────────────────
    public static class OpenCustomizePacket {
        /**
         * Carries no fields, so encode writes nothing and decode builds a new empty instance.
         */
        public static void encode(OpenCustomizePacket pkt, FriendlyByteBuf buf) {}
        public static OpenCustomizePacket decode(FriendlyByteBuf buf) { return new OpenCustomizePacket(); }
        public static void handle(OpenCustomizePacket pkt, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().setPacketHandled(true);
        }
    }

    // ─── Helpers ─────────────────────────────────────────────────────────────

    /** Sends an AngerSyncPacket to the player themselves and all clients within 128 blocks. */
    private static void broadcastEyeState(ServerPlayer player) {
        // Values are read from the player's NBT at call time, so every caller writes its NBT
        // changes before broadcasting.
        CompoundTag nbt = player.getPersistentData();
        AngerSyncPacket pkt = new AngerSyncPacket(
                player.m_20148_(),
                nbt.m_128471_(NBT_ANGER_ACTIVE),
                nbt.m_128451_(NBT_EYE_VARIANT),
                nbt.m_128451_(NBT_EYE_SIZE),
                nbt.m_128471_(NBT_EYE_ACTIVE)
        );
        // Send to the player themselves plus all nearby clients
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), pkt);
        // The near target is a 128-block radius around the player's current position in the
        // player's current dimension.
        CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                player.m_20185_(), player.m_20186_(), player.m_20189_(), 128.0, player.m_9236_().m_46472_())), pkt);
    }

    // ─── Trigger: player takes significant damage while not in wolf form ─────

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onLivingHurt(LivingHurtEvent event) {
        // Only server-side players are handled, so other living entities and client copies are
        // ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Returns when m_5776_ on the player's level reports true, so only the other side runs the
        // trigger.
        if (player.m_9236_().m_5776_()) return;

        // Must have a living attacker
        if (event.getSource().m_7639_() == null) return;
        // The attacker must be a living entity; a source with no attacker entity already returned
        // above.
        if (!(event.getSource().m_7639_() instanceof LivingEntity)) return;

        // Must NOT be a player attacker
        if (event.getSource().m_7639_() instanceof Player) return;

        // Must have the lycanthropy advancement
        if (!hasAdvancement(player, ADV_LYCANTHROPY)) return;

        // Player must not be in wolf form
        CompoundTag nbt = player.getPersistentData();
        // While the wolf-form flag is set, hits never start or refresh anger.
        if (nbt.m_128471_(NBT_WOLF_FORM)) return;

        // Damage must reach the minimum threshold
        if (event.getAmount() < ANGER_TRIGGER_MIN_DAMAGE) return;

        // Trigger / reset anger
        triggerAnger(player, nbt);
    }

    /**
     * Captures the previous flag before overwriting it, so the chat line is sent only when anger
     * newly starts, not on refreshes.
     */
    private static void triggerAnger(ServerPlayer player, CompoundTag nbt) {
        boolean wasAngry = nbt.m_128471_(NBT_ANGER_ACTIVE);

        // Set anger active and reset the countdown timer (no stacking)
        nbt.m_128379_(NBT_ANGER_ACTIVE, true);
        // Each qualifying hit resets the counter to 200 instead of adding to it, so being hit at
        // 50 ticks left gives 200 again, not 250.
        nbt.m_128405_(NBT_ANGER_TICKS, ANGER_DURATION_TICKS);

        // Apply / refresh Speed II + Strength I + Resistance I for the duration
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, ANGER_DURATION_TICKS, 1, false, false));
        // Amplifier 0 means level one, and the two false flags pass neither the ambient nor the
        // visible option, matching the first effect.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, ANGER_DURATION_TICKS, 0, false, false));
        // All three effects last exactly as long as the anger counter, so they end at about the
        // same tick the flag clears.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, ANGER_DURATION_TICKS, 0, false, false));

        // Only reached on a fresh trigger, because wasAngry was read before the flag was set to
        // true.
        if (!wasAngry) {
            player.m_213846_(Component.m_237113_("§6Your eyes burn… something primal stirs within you."));
        }

        // Broadcasts on every trigger, including refreshes, so nearby clients always see the
        // active flag.
        broadcastEyeState(player);
    }

    // ─── Tick: count down anger, revert when it hits 0 ───────────────────────

    @SubscribeEvent
    public static void onServerTick(TickEvent.PlayerTickEvent event) {
        // Filtering to the END phase makes the counter drop once per tick per player instead of
        // twice.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_5776_()) return;

        CompoundTag nbt = player.getPersistentData();
        // Players without active anger cost only this flag read each tick.
        if (!nbt.m_128471_(NBT_ANGER_ACTIVE)) return;

        // Starting from 200, the counter reads 199 after the first tick and hits 0 on the 200th,
        // which ends anger.
        int ticks = nbt.m_128451_(NBT_ANGER_TICKS) - 1;
        // Using <= 0 also ends anger at once if the flag is set but the tick count is missing or
        // already zero.
        if (ticks <= 0) {
            // Anger expires — stat bonuses will lapse naturally via their own durations;
            // just clear the flag and notify.
            nbt.m_128379_(NBT_ANGER_ACTIVE, false);
            // Resetting the count to 0 leaves no leftover ticks; the next trigger always writes a
            // full 200.
            nbt.m_128405_(NBT_ANGER_TICKS, 0);
            broadcastEyeState(player);
        } else {
            // Mid-countdown ticks are not broadcast; clients only learn of start, refresh and
            // expiry.
            nbt.m_128405_(NBT_ANGER_TICKS, ticks);
        }
    }

    // ─── Login: push eye/anger state to the joining player and nearby clients ─

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Players without the lycanthropy advancement get no broadcast on login, so their stored
        // eye state is not sent.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!hasAdvancement(player, ADV_LYCANTHROPY)) return;
        broadcastEyeState(player);
    }

    // ─── Respawn: keep eye settings, reset anger ─────────────────────────────

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only deaths are handled; clones where isWasDeath is false return here, so nothing is
        // copied and anger is not reset.
        if (!event.isWasDeath()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getOriginal() instanceof ServerPlayer original)) return;

        // Transfer eye settings across death
        CompoundTag srcNbt  = original.getPersistentData();
        CompoundTag destNbt = player.getPersistentData();
        // Each key is copied only if present, so keys absent on the dead player stay absent on the
        // new one.
        if (srcNbt.m_128441_(NBT_EYE_ACTIVE))  destNbt.m_128379_(NBT_EYE_ACTIVE,  srcNbt.m_128471_(NBT_EYE_ACTIVE));
        if (srcNbt.m_128441_(NBT_EYE_VARIANT))  destNbt.m_128405_(NBT_EYE_VARIANT,  srcNbt.m_128451_(NBT_EYE_VARIANT));
        if (srcNbt.m_128441_(NBT_EYE_SIZE))     destNbt.m_128405_(NBT_EYE_SIZE,     srcNbt.m_128451_(NBT_EYE_SIZE));
        if (srcNbt.m_128441_("vampire:wolfVariant")) destNbt.m_128359_("vampire:wolfVariant", srcNbt.m_128461_("vampire:wolfVariant"));

        // Guarantee no anger persists after respawn
        destNbt.m_128379_(NBT_ANGER_ACTIVE, false);
        // Both anger fields are forced off on the new player, so respawning never resumes a
        // countdown.
        destNbt.m_128405_(NBT_ANGER_TICKS, 0);
    }

    /**
     * The respawn event follows the death clone, so this broadcast sends the copied eye settings
     * with anger already cleared.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!hasAdvancement(player, ADV_LYCANTHROPY)) return;
        broadcastEyeState(player);
    }

    // ─── Advancement helper ───────────────────────────────────────────────────

    private static boolean hasAdvancement(ServerPlayer player, String advId) {
        // Returns false when the player's f_8924_ is null, which also makes every gated handler
        // skip that player.
        if (player.f_8924_ == null) return false;
        Advancement adv =
                player.f_8924_.m_129889_().m_136041_(new ResourceLocation(advId));
        // An advancement id that is not found yields false rather than an exception.
        if (adv == null) return false;
        // The result is the m_8193_ check on the player's progress for that advancement.
        return player.m_8960_().m_135996_(adv).m_8193_();
    }

}
