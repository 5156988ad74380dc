/*
 * Opens the Dark Grimoire screen on one client, sending the server's view of the player's magic
 * bar, magic type, corruption and siphoner status. The class registers its own channel at common
 * setup. sendTo collects the values from the player capability and the magic systems, and encode
 * and decode carry them in a fixed order. handle then runs the client-only ClientHandler on the
 * main thread, which builds the menu and shows the screen. Calls made before setup, while CHANNEL
 * is null, are dropped.
 */
package net.mcreator.vampire.network;

import java.util.function.Supplier;

import net.mcreator.vampire.client.DarkGrimoireScreen;
import net.mcreator.vampire.eventhandlers.DarkGrimoireMenu;
import net.mcreator.vampire.eventhandlers.SpellChatSystem;
import net.mcreator.vampire.procedures.DarkMagicSpellSystem;
import net.mcreator.vampire.procedures.MagicCycleSystem;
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
 * Server -> Client packet that opens the Dark Grimoire GUI.
 * Includes magic bar state so the GUI can render it.
 */
@Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.MOD)
public class DarkGrimoirePacket {

    private static final String PROTOCOL = "1";
    /**
     * Set once by onCommonSetup, and sendTo checks it for null before use.
     */
    private static SimpleChannel CHANNEL = null;

    private final double magicBar;
    private final double magicBarMax;
    private final int magicType;
    private final int corruption;
    private final boolean isSiphoner;
    private final boolean isOnDarkCycle;

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("vampire", "dark_grimoire_open"),
            () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals
        );
        // This is the only message on this channel, so it uses discriminator 0.
        CHANNEL.registerMessage(0,
            DarkGrimoirePacket.class,
            DarkGrimoirePacket::encode,
            DarkGrimoirePacket::decode,
            DarkGrimoirePacket::handle
        );
    }

    public DarkGrimoirePacket(double magicBar, double magicBarMax,
                               int magicType, int corruption,
                               boolean isSiphoner, boolean isOnDarkCycle) {
        this.magicBar = magicBar;
        this.magicBarMax = magicBarMax;
        this.magicType = magicType;
        this.corruption = corruption;
        this.isSiphoner = isSiphoner;
        this.isOnDarkCycle = isOnDarkCycle;
    }

    /**
     * The layout is double, double, int, int, boolean, boolean, and decode reads it back in
     * exactly that order.
     */
    private static void encode(DarkGrimoirePacket p, FriendlyByteBuf buf) {
        buf.writeDouble(p.magicBar);
        buf.writeDouble(p.magicBarMax);
        buf.writeInt(p.magicType);
        buf.writeInt(p.corruption);
        buf.writeBoolean(p.isSiphoner);
        buf.writeBoolean(p.isOnDarkCycle);
    }

    private static DarkGrimoirePacket decode(FriendlyByteBuf buf) {
        return new DarkGrimoirePacket(
            buf.readDouble(), buf.readDouble(),
            buf.readInt(), buf.readInt(),
            buf.readBoolean(), buf.readBoolean()
        );
    }

    private static void handle(DarkGrimoirePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
        // enqueueWork moves the body to the main thread, and DistExecutor runs it only on the
        // client, so the client screen classes are never loaded on a server.
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.openScreen(pkt))
        );
    }

    // Client-only code kept in its own class so it is loaded only on the client
    private static final class ClientHandler {
        private static void openScreen(DarkGrimoirePacket pkt) {
            Minecraft mc = Minecraft.m_91087_();
            // Nothing is opened when mc.f_91074_ is null.
            if (mc.f_91074_ == null) return;
            DarkGrimoireMenu menu = DarkGrimoireMenu.fromPacket(
                0, mc.f_91074_.m_150109_(),
                pkt.magicBar, pkt.magicBarMax,
                pkt.magicType, pkt.corruption,
                pkt.isSiphoner, pkt.isOnDarkCycle);
            mc.m_91152_(new DarkGrimoireScreen(menu, mc.f_91074_.m_150109_(), Component.m_237113_("Dark Grimoire")));
        }
    }

    /** Called server-side to open the Dark Grimoire for a player. */
    public static void sendTo(ServerPlayer player) {
        if (CHANNEL == null) return;
        // These are the fallbacks when the capability is missing: an empty bar out of 100.
        double magicBar = 0;
        double magicBarMax = 100;
        LazyOptional<VampireModVariables.PlayerVariables> cap = player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null);
        VampireModVariables.PlayerVariables pv = cap.orElse(null);
        if (pv != null) {
            magicBar = pv.magic_bar;
            // A stored max that is zero or negative is ignored and 100 is kept, so the max that is
            // sent is always above zero.
            if (pv.magic_bar_max > 0) magicBarMax = pv.magic_bar_max;
        }
        int magicType = MagicCycleSystem.getMagicType(player);
        int corruption = DarkMagicSpellSystem.getCorruption(player);
        // Siphoner status is true only if the player holds the vampire:siphoner advancement.
        boolean isSiphoner = SpellChatSystem.hasAdvancementPublic(player, "vampire:siphoner");
        // Dark-cycle status is derived rather than stored: it is true only when magicType equals
        // 2, so a magicType of 1 sends false.
        boolean isOnDark = (magicType == 2);
        // The packet goes over PLAY_TO_CLIENT to this single player.
        CHANNEL.sendTo(
            new DarkGrimoirePacket(magicBar, magicBarMax, magicType, corruption, isSiphoner, isOnDark),
            player.f_8906_.f_9742_,
            NetworkDirection.PLAY_TO_CLIENT
        );
    }
}
