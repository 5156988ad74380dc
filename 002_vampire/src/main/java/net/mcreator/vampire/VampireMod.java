/*
 * Serves as the mod's entry point under the id "vampire". The constructor attaches every deferred
 * register to the mod event bus so that their entries are created during registration. The class
 * also owns PACKET_HANDLER, the mod's network channel, and a helper that registers message types
 * on it under consecutive ids.
 */
package net.mcreator.vampire;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.mcreator.vampire.init.VampireModBlockEntities;
import net.mcreator.vampire.init.VampireModBlocks;
import net.mcreator.vampire.init.VampireModEntities;
import net.mcreator.vampire.init.VampireModItems;
import net.mcreator.vampire.init.VampireModMenus;
import net.mcreator.vampire.init.VampireModMobEffects;
import net.mcreator.vampire.init.VampireModParticleTypes;
import net.mcreator.vampire.init.VampireModTabs;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod("vampire")
public class VampireMod {
	public static final Logger LOGGER = LogManager.getLogger(VampireMod.class);
	public static final String MODID = "vampire";

	public VampireMod() {
		IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
		// Each REGISTRY must be attached here; a register left off the bus would never create its
		// entries.
		VampireModBlocks.REGISTRY.register(bus);
		VampireModBlockEntities.REGISTRY.register(bus);
		VampireModItems.REGISTRY.register(bus);
		VampireModEntities.REGISTRY.register(bus);
		VampireModMobEffects.REGISTRY.register(bus);
		VampireModParticleTypes.REGISTRY.register(bus);
		VampireModMenus.REGISTRY.register(bus);
		VampireModTabs.REGISTRY.register(bus);
	}

	private static final String PROTOCOL_VERSION = "1";
	/**
	 * Both sides report "1" and accept only an exact "1" from the other, so a peer reporting any
	 * other value is refused.
	 */
	public static final SimpleChannel PACKET_HANDLER = NetworkRegistry.newSimpleChannel(new ResourceLocation(MODID, MODID), () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);
	private static int messageID = 0;

	public static <T> void addNetworkMessage(Class<T> messageType, BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder, BiConsumer<T, Supplier<NetworkEvent.Context>> messageConsumer) {
		// Ids follow call order: the first message gets 0, the next 1, and so on. Client and
		// server must therefore register the same types in the same order, or the ids will not
		// match.
		PACKET_HANDLER.registerMessage(messageID, messageType, encoder, decoder, messageConsumer);
		messageID++;
	}
}
