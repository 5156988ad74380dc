/*
 * Keeps twelve per-player values (ten doubles and booleans describing magic, blood and vampire
 * state, plus two counters) as a Forge capability attached to each Player entity, saves them as
 * NBT with the entity, and mirrors them to that player's client. Setup registers the capability
 * and a sync message. An attach handler gives each player a provider whose single PlayerVariables
 * instance backs both getCapability and NBT save/load. On login and respawn the server sends the
 * values through PlayerVariablesSyncMessage, which travels as the same NBT compound that writeNBT
 * builds. On the receiving side the message's fields are copied into the local player's
 * capability. On death or dimension change, the Clone handler copies the fields onto the new
 * player entity.
 */
package net.mcreator.vampire.network;

import java.util.function.Supplier;

import net.mcreator.vampire.VampireMod;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * The two init handlers listen on the mod event bus, so they run during loading, before any player
 * exists.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class VampireModVariables {
	@SubscribeEvent
	public static void init(FMLCommonSetupEvent event) {
		// The message is registered with an encoder, a decoding constructor and a handler; this
		// must happen before syncPlayerVariables first sends, or the packet handler has no codec
		// for the type.
		VampireMod.addNetworkMessage(PlayerVariablesSyncMessage.class, PlayerVariablesSyncMessage::buffer, PlayerVariablesSyncMessage::new, PlayerVariablesSyncMessage::handler);
	}

	@SubscribeEvent
	public static void init(RegisterCapabilitiesEvent event) {
		event.register(PlayerVariables.class);
	}

	/**
	 * This nested class has no bus argument, so its player event handlers sit on the default Forge
	 * bus.
	 */
	@Mod.EventBusSubscriber
	public static class EventBusVariableHandlers {
		@SubscribeEvent
		public static void onPlayerLoggedInSyncPlayerVariables(PlayerEvent.PlayerLoggedInEvent event) {
			// The sync runs only when the m_5776_ check on the entity's m_9236_ result is false;
			// orElse hands back an unattached default instance if the capability is absent.
			if (!event.getEntity().m_9236_().m_5776_())
				((PlayerVariables) event.getEntity().getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(new PlayerVariables())).syncPlayerVariables(event.getEntity());
		}

		@SubscribeEvent
		public static void onPlayerRespawnedSyncPlayerVariables(PlayerEvent.PlayerRespawnEvent event) {
			if (!event.getEntity().m_9236_().m_5776_())
				((PlayerVariables) event.getEntity().getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(new PlayerVariables())).syncPlayerVariables(event.getEntity());
		}

		@SubscribeEvent
		public static void clonePlayer(PlayerEvent.Clone event) {
			// The original entity is revived so its capability can still be fetched; otherwise
			// orElse would yield a fresh default and the copy below would reset every value.
			event.getOriginal().revive();
			PlayerVariables original = ((PlayerVariables) event.getOriginal().getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(new PlayerVariables()));
			PlayerVariables clone = ((PlayerVariables) event.getEntity().getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(new PlayerVariables()));
			// Every field is copied one by one, so a field added to PlayerVariables must also be
			// added here, in readNBT/writeNBT and in the client handler.
			clone.magic_bar = original.magic_bar;
			clone.magic_bar_max = original.magic_bar_max;
			clone.witch_level = original.witch_level;
			clone.magic_type = original.magic_type;
			clone.spirit_count = original.spirit_count;
			clone.blood = original.blood;
			clone.max_blood = original.max_blood;
			clone.vampire_level = original.vampire_level;
			clone.in_limbo = original.in_limbo;
			clone.is_original_vampire = original.is_original_vampire;
			clone.blood_consumed_time = original.blood_consumed_time;
			clone.blood_surge_used = original.blood_surge_used;
		}
	}

	/**
	 * The anonymous CapabilityToken subclass carries the generic type that CapabilityManager.get
	 * resolves to this capability.
	 */
	public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = CapabilityManager.get(new CapabilityToken<PlayerVariables>() {
	});

	@Mod.EventBusSubscriber
	private static class PlayerVariablesProvider implements ICapabilitySerializable<Tag> {
		@SubscribeEvent
		public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
			// Only Player entities get the provider, under the key vampire:player_variables; other
			// entities never carry these values.
			if (event.getObject() instanceof Player)
				event.addCapability(new ResourceLocation("vampire", "player_variables"), new PlayerVariablesProvider());
		}

		private final PlayerVariables playerVariables = new PlayerVariables();
		/**
		 * The LazyOptional always resolves to the same playerVariables object, so changes made
		 * through getCapability are what serializeNBT later saves.
		 */
		private final LazyOptional<PlayerVariables> instance = LazyOptional.of(() -> playerVariables);

		@Override
		public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
			// Any other capability, or a request on any side, yields empty for this capability
			// only when it is a different one; side is ignored.
			return cap == PLAYER_VARIABLES_CAPABILITY ? instance.cast() : LazyOptional.empty();
		}

		@Override
		public Tag serializeNBT() {
			return playerVariables.writeNBT();
		}

		@Override
		public void deserializeNBT(Tag nbt) {
			playerVariables.readNBT(nbt);
		}
	}

	public static class PlayerVariables {
		public double magic_bar = 0;
		public double magic_bar_max = 0;
		public double witch_level = 0;
		public double magic_type = 0;
		public double spirit_count = 0;
		/**
		 * blood and max_blood start at 100.0, while every other field starts at zero or false.
		 */
		public double blood = 100.0;
		public double max_blood = 100.0;
		public double vampire_level = 0;
		public boolean in_limbo = false;
		public boolean is_original_vampire = false;
		public double blood_consumed_time = 0;
		public boolean blood_surge_used = false;

		public void syncPlayerVariables(Entity entity) {
			// Entities that are not ServerPlayer are skipped without sending anything; the packet
			// goes only to that one player.
			if (entity instanceof ServerPlayer serverPlayer)
				VampireMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> serverPlayer), new PlayerVariablesSyncMessage(this));
		}

		public Tag writeNBT() {
			// Each field is stored under a key equal to its own name; booleans go through
			// m_128379_ and doubles through m_128347_.
			CompoundTag nbt = new CompoundTag();
			nbt.m_128347_("magic_bar", magic_bar);
			nbt.m_128347_("magic_bar_max", magic_bar_max);
			nbt.m_128347_("witch_level", witch_level);
			nbt.m_128347_("magic_type", magic_type);
			nbt.m_128347_("spirit_count", spirit_count);
			nbt.m_128347_("blood", blood);
			nbt.m_128347_("max_blood", max_blood);
			nbt.m_128347_("vampire_level", vampire_level);
			nbt.m_128379_("in_limbo", in_limbo);
			nbt.m_128379_("is_original_vampire", is_original_vampire);
			nbt.m_128347_("blood_consumed_time", blood_consumed_time);
			nbt.m_128379_("blood_surge_used", blood_surge_used);
			return nbt;
		}

		public void readNBT(Tag Tag) {
			// The tag must be a CompoundTag, or the cast throws ClassCastException.
			CompoundTag nbt = (CompoundTag) Tag;
			magic_bar = nbt.m_128459_("magic_bar");
			magic_bar_max = nbt.m_128459_("magic_bar_max");
			witch_level = nbt.m_128459_("witch_level");
			magic_type = nbt.m_128459_("magic_type");
			spirit_count = nbt.m_128459_("spirit_count");
			blood = nbt.m_128459_("blood");
			max_blood = nbt.m_128459_("max_blood");
			vampire_level = nbt.m_128459_("vampire_level");
			in_limbo = nbt.m_128471_("in_limbo");
			is_original_vampire = nbt.m_128471_("is_original_vampire");
			blood_consumed_time = nbt.m_128459_("blood_consumed_time");
			blood_surge_used = nbt.m_128471_("blood_surge_used");
		}
	}

	public static class PlayerVariablesSyncMessage {
		private final PlayerVariables data;

		/**
		 * Decoding builds a fresh PlayerVariables and fills it from the compound read off the
		 * buffer, mirroring buffer below.
		 */
		public PlayerVariablesSyncMessage(FriendlyByteBuf buffer) {
			this.data = new PlayerVariables();
			this.data.readNBT(buffer.m_130260_());
		}

		public PlayerVariablesSyncMessage(PlayerVariables data) {
			// The message keeps a reference to the live instance rather than a copy, so the values
			// sent are those present when the message is encoded.
			this.data = data;
		}

		public static void buffer(PlayerVariablesSyncMessage message, FriendlyByteBuf buffer) {
			buffer.m_130079_((CompoundTag) message.data.writeNBT());
		}

		public static void handler(PlayerVariablesSyncMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
			NetworkEvent.Context context = contextSupplier.get();
			context.enqueueWork(() -> {
				// The copy runs only when the receiving side is not the server.
				if (!context.getDirection().getReceptionSide().isServer()) {
					// If the local player lacks the capability, the values land in a throwaway
					// instance and are lost.
					PlayerVariables variables = ((PlayerVariables) Minecraft.m_91087_().f_91074_.getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(new PlayerVariables()));
					variables.magic_bar = message.data.magic_bar;
					variables.magic_bar_max = message.data.magic_bar_max;
					variables.witch_level = message.data.witch_level;
					variables.magic_type = message.data.magic_type;
					variables.spirit_count = message.data.spirit_count;
					variables.blood = message.data.blood;
					variables.max_blood = message.data.max_blood;
					variables.vampire_level = message.data.vampire_level;
					variables.in_limbo = message.data.in_limbo;
					variables.is_original_vampire = message.data.is_original_vampire;
					variables.blood_consumed_time = message.data.blood_consumed_time;
					variables.blood_surge_used = message.data.blood_surge_used;
				}
			});
			// The packet is marked handled right away, while the copy itself runs later in the
			// work queued by enqueueWork.
			context.setPacketHandled(true);
		}
	}
}
