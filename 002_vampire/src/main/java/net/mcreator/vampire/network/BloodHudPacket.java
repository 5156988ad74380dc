/*
 * Pushes one player's blood and vampire state from the server to that player's client, so the HUD
 * overlay can draw it. The class owns a channel registered at common setup. sendTo builds a packet
 * from values the caller supplies, and encode and decode move five fields in a fixed order. handle
 * then passes them to BloodHudOverlay.update on the client's main thread. Nothing is computed
 * here: the caller chooses the values and how often to send them.
 */
package net.mcreator.vampire.network;

import java.util.function.Supplier;

import net.mcreator.vampire.client.BloodHudOverlay;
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
 * Server -> Client packet carrying blood state for HUD rendering.
 */
@Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.MOD)
public class BloodHudPacket {

    private static final String PROTOCOL = "1";
    /**
     * Null until setup. sendTo returns quietly while it is null, so updates sent before setup are
     * lost rather than queued.
     */
    private static SimpleChannel CHANNEL = null;

    public final double blood;
    public final double maxBlood;
    public final boolean isBloodless;
    public final double vampireLevel;
    public final boolean isVampire;

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("vampire", "blood_hud"),
            () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals
        );
        CHANNEL.registerMessage(0,
            BloodHudPacket.class,
            BloodHudPacket::encode,
            BloodHudPacket::decode,
            BloodHudPacket::handle
        );
    }

    public BloodHudPacket(double blood, double maxBlood, boolean isBloodless, double vampireLevel, boolean isVampire) {
        this.blood = blood;
        this.maxBlood = maxBlood;
        this.isBloodless = isBloodless;
        this.vampireLevel = vampireLevel;
        this.isVampire = isVampire;
    }

    /**
     * The layout is double, double, boolean, double, boolean, and decode reads in the same
     * sequence. Adding a field means changing both methods at the same position.
     */
    private static void encode(BloodHudPacket p, FriendlyByteBuf buf) {
        buf.writeDouble(p.blood);
        buf.writeDouble(p.maxBlood);
        buf.writeBoolean(p.isBloodless);
        buf.writeDouble(p.vampireLevel);
        buf.writeBoolean(p.isVampire);
    }

    private static BloodHudPacket decode(FriendlyByteBuf buf) {
        return new BloodHudPacket(buf.readDouble(), buf.readDouble(), buf.readBoolean(), buf.readDouble(), buf.readBoolean());
    }

    private static void handle(BloodHudPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
        // enqueueWork moves the call to the main thread, and DistExecutor skips it on a dedicated
        // server, so BloodHudOverlay is only loaded on the client.
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                BloodHudOverlay.update(pkt.blood, pkt.maxBlood, pkt.isBloodless, pkt.vampireLevel, pkt.isVampire)
            )
        );
    }

    /** Server-side: push blood state to a single player. */
    public static void sendTo(ServerPlayer player, double blood, double maxBlood, boolean isBloodless, double vampireLevel, boolean isVampire) {
        if (CHANNEL == null) return;
        // The packet reaches this one player only, so each player's HUD needs its own call.
        CHANNEL.sendTo(
            new BloodHudPacket(blood, maxBlood, isBloodless, vampireLevel, isVampire),
            player.f_8906_.f_9742_,
            NetworkDirection.PLAY_TO_CLIENT
        );
    }
}
