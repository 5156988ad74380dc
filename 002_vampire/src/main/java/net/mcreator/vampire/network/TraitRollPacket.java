/*
 * Lets the server tell one client to open TraitRollScreen. Common setup creates a dedicated
 * channel and registers this payload-free message under id 0. After that, sendTo pushes an
 * instance over a player's connection. The client decodes it without reading any bytes, and handle
 * queues work that opens the screen only on the client dist. Calls to sendTo made before setup has
 * assigned CHANNEL send nothing.
 */
package net.mcreator.vampire.network;

import java.util.function.Supplier;

import net.mcreator.vampire.client.TraitRollScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * S→C: Tells the client to open the natures-reject roll screen.
 *
 * Usage on server side:
 *   TraitRollPacket.sendTo((ServerPlayer) entity);
 */
@Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.MOD)
public class TraitRollPacket {

    /**
     * Both acceptance predicates compare against this string, so a peer reporting any other
     * version is refused for this channel.
     */
    private static final String PROTOCOL = "1";
    /**
     * Stays null until onCommonSetup runs, which is why sendTo checks it first.
     */
    private static SimpleChannel CHANNEL = null;

    /* -------------------------------------------------------------------------
     * Registration
     * ---------------------------------------------------------------------- */

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // Each packet class owns its own channel name, so reusing discriminator 0 in the sibling
        // result packet cannot clash.
        CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("vampire", "trait_roll_open"),
            () -> PROTOCOL,
            version -> PROTOCOL.equals(version),
            version -> PROTOCOL.equals(version)
        );
        CHANNEL.registerMessage(
            0,
            TraitRollPacket.class,
            TraitRollPacket::encode,
            TraitRollPacket::decode,
            TraitRollPacket::handle
        );
    }

    /* -------------------------------------------------------------------------
     * Packet logic
     * ---------------------------------------------------------------------- */

    // Empty packet — no payload needed; presence of the packet is the signal
    private static void encode(TraitRollPacket pkt, FriendlyByteBuf buf) {}

    /**
     * The buffer is ignored because encode writes nothing; arrival alone carries the meaning.
     */
    private static TraitRollPacket decode(FriendlyByteBuf buf) {
        return new TraitRollPacket();
    }

    private static void handle(TraitRollPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // Marked handled straight away so the network layer treats the message as consumed even
        // though the real work is deferred.
        ctx.get().setPacketHandled(true);
        // enqueueWork moves the screen change off the network thread onto the main thread. The
        // method reference sits inside a supplier run only on Dist.CLIENT, so ClientHandler is
        // never loaded on a dedicated server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientHandler::openScreen));
    }

    // Client-only code kept in its own class so it is loaded only on the client
    private static final class ClientHandler {
        private static void openScreen() {
            Minecraft mc = Minecraft.m_91087_();
            // The screen is created and handed over only when this client field is non-null;
            // otherwise the packet has no visible effect.
            if (mc.f_91074_ != null) {
                mc.m_91152_(new TraitRollScreen());
            }
        }
    }

    /* -------------------------------------------------------------------------
     * Send helper
     * ---------------------------------------------------------------------- */

    public static void sendTo(ServerPlayer player) {
        // Returns silently if common setup has not yet built the channel.
        if (CHANNEL == null) return;
        // PLAY_TO_CLIENT with the player's connection routes the message to that single client.
        CHANNEL.sendTo(new TraitRollPacket(), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }
}
