/*
 * Lets a player hold two keys that tell the server they are siphoning or self-siphoning, and
 * mirrors each player's state back to every client. Each client tick compares the keys with the
 * last tick and sends Held packets. The server passes them to SiphonerSystem, and the broadcast
 * methods send Sync packets to all clients. Those clients keep the UUID sets current. CHANNEL is
 * built in common setup, and every sender checks it for null, so nothing goes out before then.
 */
package net.mcreator.vampire.client;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.mcreator.vampire.eventhandlers.SiphonerSystem;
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
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class SiphonerKeybind {
    public static final String CATEGORY = "key.categories.witch";
    public static KeyMapping SIPHON_KEY;
    public static KeyMapping SELF_SIPHON_KEY;
    /**
     * A client-side record of who is siphoning, changed only by SiphonSyncPacket work. Adding a
     * UUID that is already present, or removing one that is absent, leaves the set unchanged.
     */
    public static final Set<UUID> activeSiphoners = new HashSet<UUID>();
    public static final Set<UUID> activeSelfSiphoners = new HashSet<UUID>();
    private static final String PROTOCOL = "1";
    private static SimpleChannel CHANNEL = null;
    /**
     * Records whether the last tick sent a true packet, so that releasing the key sends exactly
     * one false packet rather than one every tick.
     */
    private static boolean siphonWasHeld = false;
    private static boolean selfSiphonWasHeld = false;

    @Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.MOD, value = {Dist.CLIENT})
    public static class ClientMod {
        @SubscribeEvent
        public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
            // These fields are assigned only here, on the client. The tick handler that reads them
            // is also client-only.
            SIPHON_KEY = new KeyMapping("key.vampire.siphon", 96, CATEGORY);
            SELF_SIPHON_KEY = new KeyMapping("key.vampire.self_siphon", -1, CATEGORY);
            event.register(SiphonerKeybind.SIPHON_KEY);
            event.register(SiphonerKeybind.SELF_SIPHON_KEY);
        }
    }

    @Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class CommonMod {
        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            // A peer is accepted only when the version string it reports equals "1", on both the
            // client and the server checks.
            CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("vampire", "siphon_held"), () -> "1", p -> "1".equals(p), p -> "1".equals(p));
            // Discriminators 0 to 3 tie each packet class to its codec. Both sides run this setup,
            // so the IDs must stay identical and unique, or packets will decode as the wrong type.
            CHANNEL.registerMessage(0, SiphonHeldPacket.class, SiphonHeldPacket::encode, SiphonHeldPacket::decode, SiphonHeldPacket::handle);
            CHANNEL.registerMessage(1, SiphonSyncPacket.class, SiphonSyncPacket::encode, SiphonSyncPacket::decode, SiphonSyncPacket::handle);
            CHANNEL.registerMessage(2, SelfSiphonHeldPacket.class, SelfSiphonHeldPacket::encode, SelfSiphonHeldPacket::decode, SelfSiphonHeldPacket::handle);
            CHANNEL.registerMessage(3, SelfSiphonSyncPacket.class, SelfSiphonSyncPacket::encode, SelfSiphonSyncPacket::decode, SelfSiphonSyncPacket::handle);
        }
    }

    @Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.FORGE, value = {Dist.CLIENT})
    public static class ClientForge {
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Ticks fire in two phases. Filtering to END makes the key state be read and sent once
            // per tick.
            if (event.phase != TickEvent.Phase.END) {
                return;
            }
            if (CHANNEL == null) {
                return;
            }
            Minecraft mc = Minecraft.m_91087_();
            // No player or a screen is open: release any key that was still held
            if (mc.f_91074_ == null || mc.f_91080_ != null) {
                if (siphonWasHeld) {
                    CHANNEL.sendToServer(new SiphonHeldPacket(false));
                    siphonWasHeld = false;
                }
                if (selfSiphonWasHeld) {
                    CHANNEL.sendToServer(new SelfSiphonHeldPacket(false));
                    selfSiphonWasHeld = false;
                }
                return;
            }
            // While the key is held, a true packet is re-sent every tick, not just on the first
            // press. Example: held for three ticks then released gives true, true, true, then one
            // false, then nothing until the next press.
            boolean siphonHeld = SIPHON_KEY.m_90857_();
            if (siphonHeld) {
                CHANNEL.sendToServer(new SiphonHeldPacket(true));
                siphonWasHeld = true;
            } else if (siphonWasHeld) {
                CHANNEL.sendToServer(new SiphonHeldPacket(false));
                siphonWasHeld = false;
            }
            // Handled separately from the siphon key, so both keys can be held at once and each
            // gets its own release packet.
            boolean selfSiphonHeld = SELF_SIPHON_KEY.m_90857_();
            if (selfSiphonHeld) {
                CHANNEL.sendToServer(new SelfSiphonHeldPacket(true));
                selfSiphonWasHeld = true;
            } else if (selfSiphonWasHeld) {
                CHANNEL.sendToServer(new SelfSiphonHeldPacket(false));
                selfSiphonWasHeld = false;
            }
        }
    }

    /**
     * Sends to every connected client, including the player the UUID belongs to. Before setup has
     * built the channel, nothing is sent.
     */
    public static void broadcastSiphonState(UUID uuid, boolean held) {
        if (CHANNEL == null) {
            return;
        }
        CHANNEL.send(PacketDistributor.ALL.noArg(), new SiphonSyncPacket(uuid, held));
    }

    public static void broadcastSelfSiphonState(UUID uuid, boolean held) {
        if (CHANNEL == null) {
            return;
        }
        CHANNEL.send(PacketDistributor.ALL.noArg(), new SelfSiphonSyncPacket(uuid, held));
    }

    /**
     * Travels from client to server and carries only the one boolean.
     */
    public static class SiphonHeldPacket {
        public final boolean held;

        public SiphonHeldPacket(boolean held) {
            this.held = held;
        }

        public static void encode(SiphonHeldPacket msg, FriendlyByteBuf buf) {
            buf.writeBoolean(msg.held);
        }

        public static SiphonHeldPacket decode(FriendlyByteBuf buf) {
            return new SiphonHeldPacket(buf.readBoolean());
        }

        public static void handle(SiphonHeldPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
            NetworkEvent.Context ctx = ctxSupplier.get();
            // The packet is marked handled at once. The real work is queued with enqueueWork so it
            // runs on the main thread rather than the network thread.
            ctx.setPacketHandled(true);
            ctx.enqueueWork(() -> {
                // Any packet without a sending player is dropped, so only held states tied to a
                // player reach SiphonerSystem.
                ServerPlayer sp = ctxSupplier.get().getSender();
                if (sp == null) {
                    return;
                }
                SiphonerSystem.setSiphonHeld(sp, msg.held);
            });
        }
    }

    /**
     * Travels from server to client, naming whose state changed.
     */
    public static class SiphonSyncPacket {
        public final UUID uuid;
        public final boolean held;

        public SiphonSyncPacket(UUID uuid, boolean held) {
            this.uuid = uuid;
            this.held = held;
        }

        /**
         * The UUID is written before the boolean, and decode reads them back in the same order.
         * Changing one without the other corrupts the fields.
         */
        public static void encode(SiphonSyncPacket msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.uuid);
            buf.writeBoolean(msg.held);
        }

        public static SiphonSyncPacket decode(FriendlyByteBuf buf) {
            return new SiphonSyncPacket(buf.m_130259_(), buf.readBoolean());
        }

        public static void handle(SiphonSyncPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
            NetworkEvent.Context ctx = ctxSupplier.get();
            ctx.setPacketHandled(true);
            ctx.enqueueWork(() -> {
                // A true value adds the player and a false value removes them, so the set reflects
                // the latest broadcast for each UUID.
                if (msg.held) {
                    activeSiphoners.add(msg.uuid);
                } else {
                    activeSiphoners.remove(msg.uuid);
                }
            });
        }
    }

    /**
     * Same layout and handling as SiphonHeldPacket, but routed to the self-siphon setter. It has
     * its own discriminator so the two states never mix.
     */
    public static class SelfSiphonHeldPacket {
        public final boolean held;

        public SelfSiphonHeldPacket(boolean held) {
            this.held = held;
        }

        public static void encode(SelfSiphonHeldPacket msg, FriendlyByteBuf buf) {
            buf.writeBoolean(msg.held);
        }

        public static SelfSiphonHeldPacket decode(FriendlyByteBuf buf) {
            return new SelfSiphonHeldPacket(buf.readBoolean());
        }

        public static void handle(SelfSiphonHeldPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
            NetworkEvent.Context ctx = ctxSupplier.get();
            ctx.setPacketHandled(true);
            ctx.enqueueWork(() -> {
                ServerPlayer sp = ctxSupplier.get().getSender();
                if (sp == null) {
                    return;
                }
                SiphonerSystem.setSelfSiphonHeld(sp, msg.held);
            });
        }
    }

    /**
     * Same layout as SiphonSyncPacket, but it updates activeSelfSiphoners instead.
     */
    public static class SelfSiphonSyncPacket {
        public final UUID uuid;
        public final boolean held;

        public SelfSiphonSyncPacket(UUID uuid, boolean held) {
            this.uuid = uuid;
            this.held = held;
        }

        public static void encode(SelfSiphonSyncPacket msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.uuid);
            buf.writeBoolean(msg.held);
        }

        public static SelfSiphonSyncPacket decode(FriendlyByteBuf buf) {
            return new SelfSiphonSyncPacket(buf.m_130259_(), buf.readBoolean());
        }

        public static void handle(SelfSiphonSyncPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
            NetworkEvent.Context ctx = ctxSupplier.get();
            ctx.setPacketHandled(true);
            ctx.enqueueWork(() -> {
                // Like the siphon set, this is only changed in enqueued work, so reads and writes
                // stay on one thread.
                if (msg.held) {
                    activeSelfSiphoners.add(msg.uuid);
                } else {
                    activeSelfSiphoners.remove(msg.uuid);
                }
            });
        }
    }
}
