/*
 * Reports whether the feed key is held, sending it from the client to the server, which stores it
 * per player in BloodSystem. The class registers its own channel at common setup. sendToServer
 * wraps the flag, encode and decode carry it as a single boolean, and handle applies it on the
 * server's main thread for the player who sent it.
 */
package net.mcreator.vampire.network;

import java.util.function.Supplier;

import net.mcreator.vampire.procedures.BloodSystem;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Client -> Server packet that notifies the server the feed key was pressed/released.
 */
@Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.MOD)
public class BloodFeedPacket {

    private static final String PROTOCOL = "1";
    /**
     * Null until onCommonSetup runs, so sendToServer does nothing before setup.
     */
    private static SimpleChannel CHANNEL = null;

    private final boolean held;

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("vampire", "blood_feed"),
            () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals
        );
        CHANNEL.registerMessage(0,
            BloodFeedPacket.class,
            BloodFeedPacket::encode,
            BloodFeedPacket::decode,
            BloodFeedPacket::handle
        );
    }

    public BloodFeedPacket(boolean held) {
        this.held = held;
    }

    private static void encode(BloodFeedPacket p, FriendlyByteBuf buf) {
        buf.writeBoolean(p.held);
    }

    private static BloodFeedPacket decode(FriendlyByteBuf buf) {
        return new BloodFeedPacket(buf.readBoolean());
    }

    private static void handle(BloodFeedPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
        // The sender is read inside the queued task. A null sender ends the task without changing
        // any state.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Each packet overwrites the stored flag for that player id, so a press sends true,
            // and only a later false clears it.
            BloodSystem.setFeedKeyHeld(player.m_20148_(), pkt.held);
        });
    }

    /** Called client-side to report the feed key state. */
    public static void sendToServer(boolean held) {
        if (CHANNEL == null) return;
        CHANNEL.sendToServer(new BloodFeedPacket(held));
    }
}
