/*
 * Turns a rebindable client key into press and release messages for the server. A client registrar
 * creates the key mapping, and a client tick watcher compares the key each tick with the last
 * state it sent. Each change travels as a one-boolean packet over a private channel. The server
 * handler then passes the sending player to the dash system's pressed or released call. The packet
 * is registered during common setup, and the watcher reads DASH_KEY, which is only assigned when
 * key mappings are registered.
 */
package net.mcreator.vampire.client;

import java.util.function.Supplier;

import net.mcreator.vampire.procedures.VampireDashSystem;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import org.lwjgl.glfw.GLFW;

/**
 * Dash keybind with its own network channel.
 *
 * Keybind: R  (rebindable)
 * Pressing and releasing the key are both sent to the server.
 */
@Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.MOD)
public class VampireDashKeybind {

    private static final String DASH_KEY_NAME = "key.vampiredash.run";
    private static final String DASH_CATEGORY = "key.categories.vampiredash";
    private static final String DASH_CHANNEL_NAME = "vmp_dash_net";
    private static final String DASH_PROTOCOL = "vmp1";

    public static KeyMapping DASH_KEY;

    /**
     * Both version checks accept only the exact protocol string, so a client and server must carry
     * the same value to share this channel.
     */
    private static final SimpleChannel DASH_CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("vampire", DASH_CHANNEL_NAME),
        () -> DASH_PROTOCOL,
        version -> DASH_PROTOCOL.equals(version),
        version -> DASH_PROTOCOL.equals(version)
    );

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // Index 0 is this message's discriminator on the channel, so any further message type
        // registered here needs a different index.
        DASH_CHANNEL.registerMessage(
            0,
            VampireDashPacket.class,
            VampireDashPacket::encode,
            VampireDashPacket::decode,
            VampireDashPacket::handle
        );
    }

    // ── Key registration (mod bus) ─────────────────────────────────────────────

    @Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class DashKeyRegistrar {

        @SubscribeEvent
        public static void registerDashKey(RegisterKeyMappingsEvent event) {
            // Assigns the static field the tick watcher reads; before this runs, DASH_KEY is null.
            DASH_KEY = new KeyMapping(DASH_KEY_NAME, GLFW.GLFW_KEY_R, DASH_CATEGORY);
            event.register(DASH_KEY);
        }
    }

    // ── Hold detection (forge bus, client tick) ────────────────────────────────

    @Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class DashKeyWatcher {

        /**
         * Last state sent to the server, so a packet goes out only when the state changes, not on
         * every tick.
         */
        private static boolean dashWasHeld = false;

        @SubscribeEvent
        public static void onTick(TickEvent.ClientTickEvent event) {
            // Only the END phase is handled, so each client tick is checked once rather than
            // twice.
            if (event.phase != TickEvent.Phase.END) return;

            Minecraft mc = Minecraft.m_91087_();
            // When this guard skips key polling, a dash still marked held is released first, so
            // the server is not left in the pressed state.
            if (mc.f_91074_ == null || mc.f_91080_ != null) {
                if (dashWasHeld) {
                    DASH_CHANNEL.sendToServer(new VampireDashPacket(false));
                    dashWasHeld = false;
                }
                return;
            }

            boolean held = DASH_KEY.m_90857_();

            // Only a change of state sends a packet: false to true sends a press, true to false a
            // release, and an unchanged state sends nothing.
            if (held && !dashWasHeld) {
                DASH_CHANNEL.sendToServer(new VampireDashPacket(true));
                dashWasHeld = true;
            } else if (!held && dashWasHeld) {
                DASH_CHANNEL.sendToServer(new VampireDashPacket(false));
                dashWasHeld = false;
            }
        }
    }

    // ── Packet: client → server ────────────────────────────────────────────────

    public static class VampireDashPacket {

        private final boolean dashPressed;

        public VampireDashPacket(boolean dashPressed) {
            this.dashPressed = dashPressed;
        }

        public static void encode(VampireDashPacket pkt, FriendlyByteBuf buf) {
            buf.writeBoolean(pkt.dashPressed);
        }

        public static VampireDashPacket decode(FriendlyByteBuf buf) {
            return new VampireDashPacket(buf.readBoolean());
        }

        public static void handle(VampireDashPacket pkt, Supplier<NetworkEvent.Context> ctx) {
            // The packet is marked handled at once, while the player lookup and dash call are
            // queued with enqueueWork rather than run inline.
            ctx.get().setPacketHandled(true);
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                // A message with no sending player is dropped without calling the dash system.
                if (player == null) return;

                if (pkt.dashPressed) {
                    VampireDashSystem.onDashKeyPressed(player);
                } else {
                    VampireDashSystem.onDashKeyReleased(player);
                }
            });
        }
    }
}
