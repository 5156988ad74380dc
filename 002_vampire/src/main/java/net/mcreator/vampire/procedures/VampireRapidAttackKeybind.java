/*
 * Carries the rapid-attack ability from a client key press to the server. A client tick handler
 * drains presses of a registered key and sends the player's current look direction as three
 * doubles over a dedicated network channel. On the server the packet is decoded, the vector is
 * normalized, and VampireRapidAttackSystem.onAbilityKeyPressed runs on the main thread with the
 * sending player. The message has to be registered on the channel during common setup, and the key
 * mapping during key registration, before either can be used.
 */
package net.mcreator.vampire.procedures;

import java.util.function.Supplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Keybind and packet for the rapid attack ability.
 *
 * Client-side: a key press sends the player's look direction to the server.
 * Server-side: the packet handler calls VampireRapidAttackSystem.onAbilityKeyPressed().
 */
@Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.MOD)
public class VampireRapidAttackKeybind {

    /**
     * Client and server accept each other only when both report exactly this version string.
     */
    private static final String PROTOCOL = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("vampire", "rapid_attack"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals);

    // ─── Common setup — register the packet ──────────────────────────────────
    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // Index 0 is the discriminator written ahead of each packet. It must match on both sides,
        // so any further message needs a different index.
        CHANNEL.registerMessage(0, RapidAttackPacket.class,
                RapidAttackPacket::encode,
                RapidAttackPacket::decode,
                RapidAttackPacket::handle);
    }

    // ─── Packet ──────────────────────────────────────────────────────────────
    public static class RapidAttackPacket {
        /**
         * The raw look vector as the client sent it; it is normalized only on the server, in
         * handle.
         */
        public final double lookX, lookY, lookZ;

        public RapidAttackPacket(double lookX, double lookY, double lookZ) {
            this.lookX = lookX;
            this.lookY = lookY;
            this.lookZ = lookZ;
        }

        /**
         * The write order here must match the read order in decode: X, Y, Z, 24 bytes in all.
         */
        public static void encode(RapidAttackPacket msg, FriendlyByteBuf buf) {
            buf.writeDouble(msg.lookX);
            buf.writeDouble(msg.lookY);
            buf.writeDouble(msg.lookZ);
        }

        public static RapidAttackPacket decode(FriendlyByteBuf buf) {
            return new RapidAttackPacket(buf.readDouble(), buf.readDouble(), buf.readDouble());
        }

        public static void handle(RapidAttackPacket msg, Supplier<NetworkEvent.Context> ctx) {
            // enqueueWork moves the body onto the main server thread, because network handlers run
            // on a network thread where game state must not be changed.
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                // Without a sending player there is no one to act for, so the work is dropped.
                if (player == null) return;

                // Reconstruct look vector from the client's camera direction
                Vec3 clientLook = new Vec3(msg.lookX, msg.lookY, msg.lookZ).m_82541_();

                // Delegate to the combat system
                VampireRapidAttackSystem.onAbilityKeyPressed(player, clientLook);
            });
            // The packet is marked handled straight away, not after the queued work has run.
            ctx.get().setPacketHandled(true);
        }
    }

    // ─── Client-side key binding + tick handler ───────────────────────────────
    @Mod.EventBusSubscriber(modid = "vampire", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ClientSetup {

        /**
         * Null until registerKeys runs, which is why the tick handler checks it.
         */
        public static KeyMapping rapidAttackKey;

        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event) {
            // The two strings are translation keys for the binding and for its category in the
            // controls screen.
            rapidAttackKey = new KeyMapping("key.vampire.rapid_attack",
                    90, // default bind: Z
                    "key.categories.vampire");
            event.register(rapidAttackKey);
        }
    }

    /**
     * No bus is given, so this registers on the Forge bus, where client tick events are posted,
     * unlike ClientSetup above on the mod bus.
     */
    @Mod.EventBusSubscriber(modid = "vampire", value = Dist.CLIENT)
    public static class ClientTickHandler {

        // Sends one packet per queued key press, checked at the end of each client tick
        @SubscribeEvent
        public static void onClientTick(net.minecraftforge.event.TickEvent.ClientTickEvent event) {
            // Client tick events fire in both the START and END phases; handling only END sends at
            // most one batch of packets per tick.
            if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
            Minecraft mc = Minecraft.m_91087_();
            // No packet is sent while this field is null.
            if (mc.f_91074_ == null) return;

            // The loop drains queued presses. Three presses between ticks send three packets in
            // one tick, all carrying that tick's look direction.
            while (ClientSetup.rapidAttackKey != null && ClientSetup.rapidAttackKey.m_90859_()) {
                Vec3 look = mc.f_91074_.m_20154_();
                CHANNEL.sendToServer(new RapidAttackPacket(look.f_82479_, look.f_82480_, look.f_82481_));
            }
        }

    }
}
