/*
 * Opens the Ancestral Grimoire screen on one client, carrying a snapshot of the player's magic
 * state taken on the server. During common setup the class creates its own channel and registers
 * its single message type. sendTo gathers the values, and encode and decode carry them through the
 * buffer in a fixed order. On receipt, handle queues the work, and the client-only ClientHandler
 * builds the menu from the packet fields and shows the screen. Until setup has run, CHANNEL is
 * null and sendTo does nothing.
 */
package net.mcreator.vampire.network;

import java.util.function.Supplier;

import net.mcreator.vampire.client.AncestralGrimoireScreen;
import net.mcreator.vampire.eventhandlers.AncestralGrimoireMenu;
import net.mcreator.vampire.procedures.MagicCycleSystem;
import net.mcreator.vampire.procedures.SpiritSystem;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Server -> Client packet that opens the Ancestral Grimoire GUI.
 * Includes magic bar state.
 */
@Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.MOD)
public class AncestralGrimoirePacket {

    private static final String PROTOCOL = "1";
    /**
     * Null until onCommonSetup runs, and sendTo checks it, so a call made before setup is dropped
     * without error.
     */
    private static SimpleChannel CHANNEL = null;

    private final double magicBar;
    private final double magicBarMax;
    private final int magicType;
    private final int spiritCount;
    private final boolean isAncestralLocked;

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // The version supplier and both acceptance predicates compare against PROTOCOL, so this
        // channel only connects to a peer that reports exactly the same version string.
        CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("vampire", "ancestral_grimoire_open"),
            () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals
        );
        // Discriminator 0 is the only message on this channel, because each packet class here owns
        // a separate channel.
        CHANNEL.registerMessage(0,
            AncestralGrimoirePacket.class,
            AncestralGrimoirePacket::encode,
            AncestralGrimoirePacket::decode,
            AncestralGrimoirePacket::handle
        );
    }

    public AncestralGrimoirePacket(double magicBar, double magicBarMax,
                                    int magicType, int spiritCount, boolean isAncestralLocked) {
        this.magicBar = magicBar;
        this.magicBarMax = magicBarMax;
        this.magicType = magicType;
        this.spiritCount = spiritCount;
        this.isAncestralLocked = isAncestralLocked;
    }

    /**
     * The write order must match the read order in decode: two doubles, then two ints, then one
     * boolean.
     */
    private static void encode(AncestralGrimoirePacket p, FriendlyByteBuf buf) {
        buf.writeDouble(p.magicBar);
        buf.writeDouble(p.magicBarMax);
        buf.writeInt(p.magicType);
        buf.writeInt(p.spiritCount);
        buf.writeBoolean(p.isAncestralLocked);
    }

    private static AncestralGrimoirePacket decode(FriendlyByteBuf buf) {
        return new AncestralGrimoirePacket(
            buf.readDouble(), buf.readDouble(),
            buf.readInt(), buf.readInt(), buf.readBoolean()
        );
    }

    private static void handle(AncestralGrimoirePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The packet is marked handled at once, and enqueueWork runs the body on the main game
        // thread rather than on the network thread.
        ctx.get().setPacketHandled(true);
        // DistExecutor skips the body on a dedicated server, so ClientHandler and the client
        // classes it uses are only loaded on the client.
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.openScreen(pkt))
        );
    }

    // Client-only code kept in its own class so it is loaded only on the client
    private static final class ClientHandler {
        private static void openScreen(AncestralGrimoirePacket pkt) {
            Minecraft mc = Minecraft.m_91087_();
            // Returns without building a menu or a screen when mc.f_91074_ is null.
            if (mc.f_91074_ == null) return;
            // The window id is 0, and the same inventory is passed both to the menu and to the
            // screen below.
            AncestralGrimoireMenu menu = AncestralGrimoireMenu.fromPacket(
                0, mc.f_91074_.m_150109_(),
                pkt.magicBar, pkt.magicBarMax, pkt.magicType, pkt.spiritCount, pkt.isAncestralLocked);
            mc.m_91152_(new AncestralGrimoireScreen(menu, mc.f_91074_.m_150109_(),
                Component.m_237113_("Ancestral Grimoire")));
        }
    }

    /** Called server-side to open the Ancestral Grimoire for a player. */
    public static void sendTo(ServerPlayer player) {
        if (CHANNEL == null) return;
        // These are the defaults when the player has no capability: an empty bar out of 100.
        double magicBar = 0.0;
        double magicBarMax = 100.0;
        LazyOptional<VampireModVariables.PlayerVariables> cap = player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null);
        VampireModVariables.PlayerVariables pv = cap.orElse(null);
        if (pv != null) {
            magicBar = pv.magic_bar;
            // A stored max of zero or below keeps the default. For example, magic_bar_max 0 leaves
            // magicBarMax at 100, while magicBar is still copied.
            if (pv.magic_bar_max > 0) magicBarMax = pv.magic_bar_max;
        }
        int magicType = MagicCycleSystem.getMagicType(player);
        int spiritCount = SpiritSystem.getSpiritCount(player);
        // The lock state is worked out by MagicCycleSystem from values taken from the player and
        // its level, so it is recomputed on every send.
        boolean isAncestralLocked = MagicCycleSystem.isAncestralLocked(
            player.m_20148_(),
            player.m_284548_().m_46467_()
        );
        // The packet goes over PLAY_TO_CLIENT to this one player's connection only.
        CHANNEL.sendTo(
            new AncestralGrimoirePacket(magicBar, magicBarMax, magicType, spiritCount, isAncestralLocked),
            player.f_8906_.f_9742_,
            NetworkDirection.PLAY_TO_CLIENT
        );
    }
}
