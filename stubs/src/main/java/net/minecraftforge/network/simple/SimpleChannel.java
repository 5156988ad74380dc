// Stand-in for Forge 47 (not the real Forge): own code, only what the mod calls.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

// Every message really goes through its encoder into bytes and back through its decoder before its handler runs.
public class SimpleChannel {
	private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
	}

	private final ResourceLocation name;
	private final Map<Class<?>, Message<?>> messages = new HashMap<>();

	public SimpleChannel(ResourceLocation name) {
		this.name = name;
	}

	public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
		for (Message<?> m : messages.values())
			if (m.index() == index)
				throw new IllegalArgumentException("Duplicate message index " + index + " on channel " + name);
		messages.put(type, new Message<>(index, encoder, decoder, handler));
	}

	public <M> void send(PacketDistributor.PacketTarget target, M message) {
		for (Connection connection : target.connections())
			sendTo(message, connection, NetworkDirection.PLAY_TO_CLIENT);
	}

	// From the host's client to its player on the server.
	public <M> void sendToServer(M message) {
		// The handler runs at once on the calling thread, with a context built here, while Forge
		// sends the bytes and handles them on the server.
		handle(roundTrip(message), new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, Minecraft.m_91087_().f_91074_.f_108617_.player()));
	}

	public <M> void sendTo(M message, Connection connection, NetworkDirection direction) {
		M received = roundTrip(message);
		// A connection with no local client is skipped after encoding, while Forge would send the
		// bytes to that remote client.
		if (direction == NetworkDirection.PLAY_TO_CLIENT && !connection.hasLocalClient())
			return;
		handle(received, new NetworkEvent.Context(direction));
	}

	@SuppressWarnings("unchecked")
	private <M> Message<M> message(M msg) {
		Message<M> m = (Message<M>) messages.get(msg.getClass());
		if (m == null)
			throw new IllegalArgumentException("Unregistered message " + msg.getClass().getName() + " on channel " + name);
		return m;
	}

	private <M> M roundTrip(M msg) {
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
		message(msg).encoder().accept(msg, buf);
		return message(msg).decoder().apply(buf);
	}

	private <M> void handle(M msg, NetworkEvent.Context context) {
		message(msg).handler().accept(msg, () -> context);
	}
}
