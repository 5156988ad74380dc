/*
 * Opens the main Grimoire screen on one client, with a fresh snapshot of the player's witch level,
 * magic bar, bound and last-cast spells, and six advancement flags. The class registers its own
 * channel at common setup. sendTo gathers the values on the server, and encode and decode carry
 * eleven fields in a fixed order. handle then runs the client-only ClientHandler on the main
 * thread, which builds the menu and shows the screen. Unlike the other grimoire packets, a call
 * made before setup sends the player a chat message instead of failing silently.
 */
package net.mcreator.vampire.network;

import java.util.function.Supplier;

import net.mcreator.vampire.client.GrimoireScreen;
import net.mcreator.vampire.eventhandlers.GrimoireMenu;
import net.mcreator.vampire.eventhandlers.SpellChatSystem;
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
 * Server -> Client packet that opens the Grimoire GUI.
 * The server sends fresh data each time the GUI is opened.
 */
@Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.MOD)
public class GrimoirePacket {

    private static final String PROTOCOL = "1";
    /**
     * Null until onCommonSetup runs, and sendTo checks it first.
     */
    private static SimpleChannel CHANNEL = null;

    private final int witchLevel;
    private final double magicBar;
    private final double magicBarMax;
    /**
     * sendTo replaces a null spell name with an empty string, so on the client an empty string
     * means no spell was reported.
     */
    private final String boundSpell;
    private final String lastCastSpell;
    private final boolean isSiphoner;
    private final boolean isNaturesReject;
    private final boolean isDoppleganger;
    private final boolean isTwin;
    private final boolean hasLycanthropy;
    private final boolean hasSunwho;

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("vampire", "grimoire_open"),
            () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals
        );
        CHANNEL.registerMessage(0,
            GrimoirePacket.class,
            GrimoirePacket::encode,
            GrimoirePacket::decode,
            GrimoirePacket::handle
        );
    }

    public GrimoirePacket(int witchLevel, double magicBar, double magicBarMax,
                          String boundSpell, String lastCastSpell,
                          boolean isSiphoner, boolean isNaturesReject,
                          boolean isDoppleganger, boolean isTwin,
                          boolean hasLycanthropy, boolean hasSunwho) {
        this.witchLevel = witchLevel;
        this.magicBar = magicBar;
        this.magicBarMax = magicBarMax;
        this.boundSpell = boundSpell;
        this.lastCastSpell = lastCastSpell;
        this.isSiphoner = isSiphoner;
        this.isNaturesReject = isNaturesReject;
        this.isDoppleganger = isDoppleganger;
        this.isTwin = isTwin;
        this.hasLycanthropy = hasLycanthropy;
        this.hasSunwho = hasSunwho;
    }

    /**
     * The order is one int, two doubles, two strings, then six booleans. decode must read in this
     * exact sequence, and the booleans must follow the constructor's parameter order.
     */
    private static void encode(GrimoirePacket p, FriendlyByteBuf buf) {
        buf.writeInt(p.witchLevel);
        buf.writeDouble(p.magicBar);
        buf.writeDouble(p.magicBarMax);
        buf.m_130070_(p.boundSpell);
        buf.m_130070_(p.lastCastSpell);
        buf.writeBoolean(p.isSiphoner);
        buf.writeBoolean(p.isNaturesReject);
        buf.writeBoolean(p.isDoppleganger);
        buf.writeBoolean(p.isTwin);
        buf.writeBoolean(p.hasLycanthropy);
        buf.writeBoolean(p.hasSunwho);
    }

    private static GrimoirePacket decode(FriendlyByteBuf buf) {
        return new GrimoirePacket(
            buf.readInt(), buf.readDouble(), buf.readDouble(),
            buf.m_130277_(), buf.m_130277_(),
            buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
            buf.readBoolean(), buf.readBoolean(), buf.readBoolean()
        );
    }

    private static void handle(GrimoirePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
        // enqueueWork moves the body to the main thread, and DistExecutor limits it to the client,
        // so the screen classes are only loaded there.
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.openScreen(pkt))
        );
    }

    // Client-only code kept in its own class so it is loaded only on the client
    private static final class ClientHandler {
        private static void openScreen(GrimoirePacket pkt) {
            Minecraft mc = Minecraft.m_91087_();
            // Returns without a menu or a screen when mc.f_91074_ is null.
            if (mc.f_91074_ == null) return;
            // The window id is 0, and the same inventory is passed to the screen below.
            GrimoireMenu menu = GrimoireMenu.fromPacket(
                0, mc.f_91074_.m_150109_(),
                pkt.witchLevel, pkt.magicBar, pkt.magicBarMax,
                pkt.boundSpell, pkt.lastCastSpell,
                pkt.isSiphoner, pkt.isNaturesReject,
                pkt.isDoppleganger, pkt.isTwin,
                pkt.hasLycanthropy, pkt.hasSunwho);
            mc.m_91152_(new GrimoireScreen(menu, mc.f_91074_.m_150109_(), Component.m_237113_("The Grimoire")));
        }
    }

    /** Called server-side to open the grimoire for a player. */
    public static void sendTo(ServerPlayer player) {
        if (CHANNEL == null) {
            // Before setup, the player gets a chat message that starts with a formatting code,
            // instead of the call failing silently.
            player.m_213846_(Component.m_237113_("§cGrimoire channel not ready."));
            return;
        }
        VampireModVariables vars = null;
        LazyOptional<VampireModVariables.PlayerVariables> cap = player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null);
        VampireModVariables.PlayerVariables pv = cap.orElse(null);
        // The stored witch level is cut to an int and raised to at least 1. For example, 0.7
        // becomes 0 and then 1, and a missing capability also gives 1.
        int witchLevel = pv != null ? Math.max(1, (int) pv.witch_level) : 1;
        double magicBar = pv != null ? pv.magic_bar : 0;
        // The max falls back to 100 when the capability is missing or its stored max is zero or
        // negative, so the max that is sent is always positive.
        double magicBarMax = pv != null && pv.magic_bar_max > 0 ? pv.magic_bar_max : 100;
        // Both spell names come from SpellChatSystem and may be null; they are swapped for empty
        // strings when the packet is built.
        String bound = SpellChatSystem.getBoundSpellPublic(player);
        String last = SpellChatSystem.getLastCastPublic(player);
        // The six advancement checks are passed in the constructor's order: siphoner,
        // natures_reject, doppleganger, twin, lycanthropy, then sunwho.
        CHANNEL.sendTo(
            new GrimoirePacket(witchLevel, magicBar, magicBarMax,
                bound != null ? bound : "",
                last != null ? last : "",
                SpellChatSystem.hasAdvancementPublic(player, "vampire:siphoner"),
                SpellChatSystem.hasAdvancementPublic(player, "vampire:natures_reject"),
                SpellChatSystem.hasAdvancementPublic(player, "vampire:doppleganger"),
                SpellChatSystem.hasAdvancementPublic(player, "vampire:twin"),
                SpellChatSystem.hasAdvancementPublic(player, "vampire:lycanthropy"),
                SpellChatSystem.hasAdvancementPublic(player, "vampire:sunwho")),
            player.f_8906_.f_9742_,
            NetworkDirection.PLAY_TO_CLIENT
        );
    }
}
