// Stand-in for Forge 47 and the game's client (not the real ones): loads the mod as Forge would, then plays one player from standard input.
package net.minecraftforge.fml.loading;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.BusBuilder;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class Host {
	private static boolean loaded;
	public final MinecraftServer server;
	public final Minecraft client;
	private final Map<ServerPlayer, Integer> printed = new IdentityHashMap<>();

	private Host() {
		client = new Minecraft();
		server = new MinecraftServer();
	}

	// Loads the mod once per process, then starts a fresh server with an empty world and a client.
	public static synchronized Host start() {
		if (!loaded) {
			loadMod();
			loaded = true;
		}
		return new Host();
	}

	// What Forge and the game do at start: vanilla content, then the mod, its subscribers, its registries and its setup.
	private static void loadMod() {
		// Loading these classes creates the registries, in order, and registers the vanilla content.
		Object[] vanilla = {ForgeRegistries.BLOCKS, BuiltInRegistries.f_279662_, Blocks.f_50016_, Items.f_41852_, MobEffects.f_19597_, EntityType.f_20461_, CreativeModeTabs.f_256731_};
		IEventBus modBus = BusBuilder.build();
		new FMLJavaModLoadingContext(modBus);
		List<Class<?>> classes = modClasses();
		String modId = null;
		for (Class<?> c : classes)
			if (c.isAnnotationPresent(Mod.class))
				try {
					modId = c.getAnnotation(Mod.class).value();
					Constructor<?> ctor = c.getDeclaredConstructor();
					ctor.setAccessible(true);
					ctor.newInstance();
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Could not construct mod " + c.getName(), e);
				}
		if (modId == null)
			throw new IllegalStateException("No @Mod class found");
		for (Class<?> c : classes) {
			Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
			if (sub == null || !Arrays.asList(sub.value()).contains(Dist.CLIENT) || !(sub.modid().isEmpty() || sub.modid().equals(modId)))
				continue;
			(sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
		}
		for (ForgeRegistry<?> registry : List.copyOf(ForgeRegistry.ALL))
			modBus.post(new RegisterEvent(registry));
		modBus.post(new RegisterCapabilitiesEvent());
		modBus.post(new EntityAttributeCreationEvent(DefaultAttributes.SUPPLIERS));
		for (ParallelDispatchEvent setup : new ParallelDispatchEvent[] {new FMLCommonSetupEvent(), new FMLClientSetupEvent()}) {
			modBus.post(setup);
			setup.runQueuedWork();
		}
		for (Map.Entry<ResourceKey<CreativeModeTab>, CreativeModeTab> tab : BuiltInRegistries.f_279662_.m_6579_())
			tab.getValue().m_269498_(tab.getKey(), new CreativeModeTab.ItemDisplayParameters(true));
	}

	// Every class compiled beside this one, outside the game's and libraries' packages.
	private static List<Class<?>> modClasses() {
		try {
			Path root = Paths.get(Host.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			List<Class<?>> classes = new ArrayList<>();
			try (Stream<Path> files = Files.walk(root)) {
				for (Path file : (Iterable<Path>) files::iterator) {
					String name = root.relativize(file).toString().replace(File.separatorChar, '.');
					if (!name.endsWith(".class") || name.startsWith("net.minecraft.") || name.startsWith("net.minecraftforge.") || name.startsWith("com.mojang.") || name.startsWith("software.bernie."))
						continue;
					classes.add(Class.forName(name.substring(0, name.length() - 6), false, Host.class.getClassLoader()));
				}
			}
			return classes;
		} catch (Exception e) {
			throw new IllegalStateException("Could not scan the mod's classes", e);
		}
	}

	// A player logs in; the host's own player has its client in this process.
	public ServerPlayer join(String name, int permissionLevel, boolean ownClient) {
		UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		server.m_6846_().op(uuid, permissionLevel);
		ServerPlayer player = new ServerPlayer(server, server.m_129783_(), name, uuid);
		server.m_6846_().m_11261_(new Connection(ownClient), player);
		return player;
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++)
			server.m_5705_();
	}

	// One line of the player's input; returns the player afterwards (a new object after a respawn or a relog).
	public ServerPlayer input(ServerPlayer player, String line) {
		String[] words = line.trim().split("\\s+");
		switch (words[0]) {
			case "tick" -> tick(Integer.parseInt(words[1]));
			case "use" -> use(player);
			case "interact" -> interact(player, new ResourceLocation(words[1]));
			case "sneak" -> player.m_20260_(words[1].equals("on"));
			case "useblock" -> useBlock(player, new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])), words.length > 4 ? Direction.byName(words[4]) : Direction.UP);
			case "die" -> {
				player.m_6469_(player.m_269291_().m_269264_(), Float.MAX_VALUE);
				if (player.m_21224_())
					return server.m_6846_().m_11236_(player, false);
			}
			case "relog" -> {
				boolean ownClient = player.f_8906_.f_9742_.hasLocalClient();
				int level = server.m_6846_().permissionLevel(player);
				server.m_6846_().m_11286_(player);
				return join(player.m_7755_().getString(), level, ownClient);
			}
			default -> {
				if (line.startsWith("/"))
					server.m_129892_().m_230957_(player.m_20203_(), line);
				else if (!MinecraftForge.EVENT_BUS.post(new ServerChatEvent(player, line)))
					server.m_6846_().m_240416_(Component.m_237113_("<" + player.m_7755_().getString() + "> " + line), false);
			}
		}
		return player;
	}

	// Right-click with the held item (main hand, then off hand), held until the item is used up.
	private void use(ServerPlayer player) {
		for (InteractionHand hand : InteractionHand.values()) {
			PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
			if (MinecraftForge.EVENT_BUS.post(event)) {
				if (event.getCancellationResult().m_19077_())
					break;
				continue;
			}
			ItemStack stack = player.m_21120_(hand);
			InteractionResultHolder<ItemStack> result = stack.m_41682_(player.m_9236_(), player, hand);
			if (result.m_19095_() != stack)
				player.m_21008_(hand, result.m_19095_());
			if (result.m_19089_().m_19077_())
				break;
		}
		while (player.m_6117_())
			tick(1);
	}

	// Right-click the nearest entity of that type, as the game does for each hand until one acts.
	private void interact(ServerPlayer player, ResourceLocation type) {
		Entity target = null;
		for (Entity e : player.m_9236_().allEntities())
			if (e != player && !e.m_213877_() && type.equals(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()))
					&& (target == null || e.m_20182_().m_82554_(player.m_20182_()) < target.m_20182_().m_82554_(player.m_20182_())))
				target = e;
		if (target == null)
			return;
		for (InteractionHand hand : InteractionHand.values()) {
			PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, hand, target);
			InteractionResult result = MinecraftForge.EVENT_BUS.post(event) ? event.getCancellationResult() : target.m_6096_(player, hand);
			if (result.m_19077_())
				break;
		}
	}

	// Right-click a block face: Forge's event, then the block's use, then the held item's useOn (a block item places).
	private void useBlock(ServerPlayer player, BlockPos pos, Direction face) {
		BlockHitResult hit = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5), face, pos, false);
		for (InteractionHand hand : InteractionHand.values()) {
			PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, face);
			if (MinecraftForge.EVENT_BUS.post(event)) {
				if (event.getCancellationResult().m_19077_())
					break;
				continue;
			}
			boolean bypass = player.m_6144_() && !(player.m_21205_().m_41619_() && player.m_21206_().m_41619_());
			BlockState state = player.m_9236_().m_8055_(pos);
			if (!bypass && state.m_60734_().m_6227_(state, player.m_9236_(), pos, player, hand, hit).m_19077_())
				break;
			ItemStack stack = player.m_21120_(hand);
			if (!stack.m_41619_() && stack.m_41661_(new UseOnContext(player, hand, hit)).m_19077_())
				break;
		}
	}

	// What the player has been told since the last call.
	public List<String> newMessages(ServerPlayer player) {
		List<Component> all = player.received();
		int from = printed.getOrDefault(player, 0);
		printed.put(player, all.size());
		List<String> lines = new ArrayList<>();
		for (Component c : all.subList(from, all.size()))
			lines.add(c.getString().replaceAll("\u00a7.", ""));
		return lines;
	}

	public static void main(String[] args) throws Exception {
		Host host = start();
		ServerPlayer player = host.join("Player", 4, true);
		host.newMessages(player).forEach(System.out::println);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (line.isBlank())
				continue;
			player = host.input(player, line);
			host.newMessages(player).forEach(System.out::println);
		}
	}
}
