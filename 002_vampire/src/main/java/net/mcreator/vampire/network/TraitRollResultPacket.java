/*
 * Lets a client ask the server to run the natures-reject roll for its own player. Common setup
 * builds a separate channel and registers this empty message under id 0. sendToServer sends an
 * instance, and handle then queues server-thread work that looks up the sender and calls
 * NaturesRejectSystem.performRoll. Nothing is sent before setup assigns CHANNEL.
 */
package net.mcreator.vampire.network;

import java.util.function.Supplier;

import net.mcreator.vampire.procedures.NaturesRejectSystem;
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
 * C→S: Asks the server to run the natures-reject roll for the sending player.
 *
 * Usage on client side:
 *   TraitRollResultPacket.sendToServer();
 */
@Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.MOD)
public class TraitRollResultPacket {

    /**
     * Client and server must both report exactly this version string or the channel is rejected.
     */
    private static final String PROTOCOL = "1";
    private static SimpleChannel CHANNEL = null;

    /* -------------------------------------------------------------------------
     * Registration
     * ---------------------------------------------------------------------- */

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // Separate channel name from the open-screen packet, so both can use discriminator 0.
        CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("vampire", "trait_roll_result"),
            () -> PROTOCOL,
            version -> PROTOCOL.equals(version),
            version -> PROTOCOL.equals(version)
        );
        CHANNEL.registerMessage(
            0,
            TraitRollResultPacket.class,
            TraitRollResultPacket::encode,
            TraitRollResultPacket::decode,
            TraitRollResultPacket::handle
        );
    }

    /* -------------------------------------------------------------------------
     * Packet logic
     * ---------------------------------------------------------------------- */

    // Empty packet — no payload needed; presence of the packet is the signal
    private static void encode(TraitRollResultPacket pkt, FriendlyByteBuf buf) {}

    private static TraitRollResultPacket decode(FriendlyByteBuf buf) {
        return new TraitRollResultPacket();
    }

    /**
     * The packet has no fields, so a client can only trigger a roll for itself, never name another
     * player.
     */
    private static void handle(TraitRollResultPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
        ctx.get().enqueueWork(() -> {
            // Read inside the queued task, on the server thread, where the sending player is
            // available.
            ServerPlayer player = ctx.get().getSender();
            // A null sender means the message did not come from a connected player, so no roll is
            // run.
            if (player == null) return;
            NaturesRejectSystem.performRoll(player, false);
        });
    }

    /* -------------------------------------------------------------------------
     * Send helper (call from client)
     * ---------------------------------------------------------------------- */

    public static void sendToServer() {
        // Returns without sending if common setup has not yet created the channel.
        if (CHANNEL == null) return;
        CHANNEL.sendToServer(new TraitRollResultPacket());
    }
}
