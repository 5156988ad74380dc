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
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import org.lwjgl.glfw.GLFW;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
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
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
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
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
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
	private final Map<List<Component>, Integer> printed = new IdentityHashMap<>();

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
		modBus.post(new RegisterKeyMappingsEvent());
		modBus.post(new RegisterGuiOverlaysEvent(modId));
		modBus.post(new EntityAttributeCreationEvent(DefaultAttributes.SUPPLIERS));
		for (ParallelDispatchEvent setup : new ParallelDispatchEvent[] {new FMLCommonSetupEvent(), new FMLClientSetupEvent()}) {
			modBus.post(setup);
			setup.runQueuedWork();
		}
		modBus.post(new RegisterParticleProvidersEvent());
		modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
		modBus.post(new EntityRenderersEvent.RegisterRenderers());
		for (Map.Entry<ResourceKey<CreativeModeTab>, CreativeModeTab> tab : BuiltInRegistries.f_279662_.m_6579_())
			tab.getValue().m_269498_(tab.getKey(), new CreativeModeTab.ItemDisplayParameters(true));
	}

	// Every class compiled beside this one, outside the game's and libraries' packages, in name order (as a jar lists them).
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
			classes.sort(Comparator.comparing(Class::getName));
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

	// Each game tick the client ticks around the server and draws a frame of the open screen, and the game's inventory sync
	// copies the host player's inventory to the client. As each client tick starts, the game's entity tracking has shown
	// the client where the server's entities are, and the inventory sync what changed since the last tick.
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			ServerPlayer self = client.f_91074_ == null ? null : server.m_6846_().m_11255_(client.f_91074_.m_7755_().getString());
			if (self != null) {
				client.f_91073_.track(self.m_9236_(), client.f_91074_);
				syncInventory(self);
			}
			client.tick(server::m_5705_);
			if (client.f_91080_ != null)
				frame();
			ServerPlayer player = client.f_91074_ == null ? null : server.m_6846_().m_11255_(client.f_91074_.m_7755_().getString());
			if (player != null)
				syncInventory(player);
		}
	}

	private void syncInventory(ServerPlayer player) {
		Inventory from = player.m_150109_(), to = client.f_91074_.m_150109_();
		for (int i = 0; i < from.m_6643_(); i++)
			to.m_6836_(i, from.m_8020_(i).m_41777_());
		to.f_35977_ = from.f_35977_;
	}

	private LocalPlayer localPlayer(ServerPlayer player) {
		return player.f_8906_.f_9742_.hasLocalClient() ? client.f_91074_ : null;
	}

	// One line of the player's input; returns the player afterwards (a new object after a respawn or a relog).
	public ServerPlayer input(ServerPlayer player, String line) {
		String[] words = line.trim().split("\\s+");
		switch (words[0]) {
			case "tick" -> tick(Integer.parseInt(words[1]));
			case "use" -> use(player);
			case "interact" -> {
				Entity target = nearest(player, new ResourceLocation(words[1]));
				if (target != null)
					interact(player, target);
			}
			case "attack" -> {
				Entity target = nearest(player, new ResourceLocation(words[1]));
				if (target != null)
					player.m_5706_(target);
			}
			case "key" -> key(words[1], words.length > 2 ? words[2] : "");
			case "screen" -> screen().forEach(System.out::println);
			case "click" -> click(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
			case "press" -> {
				if (client.f_91080_ != null)
					client.f_91080_.m_7933_(keyCode(words[1]), 0, 0);
			}
			case "type" -> {
				for (char c : line.trim().substring(4).trim().toCharArray())
					if (client.f_91080_ != null)
						client.f_91080_.m_5534_(c, 0);
			}
			case "join" -> {
				ServerPlayer other = join(words[1], 0, false);
				Direction facing = player.m_6350_();
				other.m_6021_(player.m_20185_() + 2 * facing.getStepX(), player.m_20186_(), player.m_20189_() + 2 * facing.getStepZ());
			}
			case "as" -> {
				ServerPlayer other = server.m_6846_().m_11255_(words[1]);
				if (other != null)
					for (String told : newMessages(input(other, line.trim().substring(3).trim().substring(words[1].length()).trim())))
						System.out.println("[" + words[1] + "] " + told);
			}
			case "inventory" -> {
				Inventory inventory = player.m_150109_();
				for (int i = 0; i < inventory.m_6643_(); i++) {
					ItemStack stack = inventory.m_8020_(i);
					if (!stack.m_41619_())
						System.out.println(i + " " + ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + " " + stack.m_41613_() + (stack.m_41783_() == null ? "" : " " + stack.m_41783_()));
				}
			}
			case "frame" -> {
				client.f_91063_.frame.requested.forEach(System.out::println);
				client.f_91063_.frame.models.forEach(m -> System.out.println("geckolib " + m));
				client.particleEngine.particles.forEach(p -> System.out.println("particle " + p.getClass().getName()));
			}
			case "sneak" -> player.m_20260_(words[1].equals("on"));
			case "useblock" -> useBlock(player, new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])), words.length > 4 ? Direction.byName(words[4]) : Direction.UP);
			case "fall" -> player.m_142535_(Float.parseFloat(words[1]), 1.0F, new DamageSource("fall", null));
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
				else
					player.f_8906_.chat(line);
			}
		}
		return player;
	}

	// Right-click with the held item (main hand, then off hand), held until the item is used up. As in the game, the
	// client's player uses it first and the server's player then uses it in each hand the client tried.
	private void use(ServerPlayer player) {
		LocalPlayer local = localPlayer(player);
		if (local != null)
			syncInventory(player);
		for (InteractionHand hand : InteractionHand.values()) {
			InteractionResult clientResult = local == null ? null : useItem(local, hand);
			InteractionResult serverResult = useItem(player, hand);
			if ((local == null ? serverResult : clientResult).m_19077_())
				break;
		}
		while (player.m_6117_())
			tick(1);
	}

	private InteractionResult useItem(Player player, InteractionHand hand) {
		PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
		if (MinecraftForge.EVENT_BUS.post(event))
			return event.getCancellationResult();
		ItemStack stack = player.m_21120_(hand);
		InteractionResultHolder<ItemStack> result = stack.m_41682_(player.m_9236_(), player, hand);
		if (result.m_19095_() != stack)
			player.m_21008_(hand, result.m_19095_());
		return result.m_19089_();
	}

	private Entity nearest(ServerPlayer player, ResourceLocation type) {
		Entity target = null;
		for (Entity e : player.m_9236_().allEntities())
			if (e != player && !e.m_213877_() && type.equals(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()))
					&& (target == null || e.m_20182_().m_82554_(player.m_20182_()) < target.m_20182_().m_82554_(player.m_20182_())))
				target = e;
		return target;
	}

	// A key pressed on the client for one tick, or held down, or let go: the mapping is set, then InputEvent.Key is posted.
	private void key(String name, String how) {
		KeyMapping mapping = KeyMapping.ALL.get(name);
		if (mapping == null) {
			System.out.println("Unknown key mapping: " + name);
			return;
		}
		if (!how.equals("release"))
			keyEvent(mapping, true);
		if (how.isEmpty())
			tick(1);
		if (!how.equals("hold"))
			keyEvent(mapping, false);
	}

	private void keyEvent(KeyMapping mapping, boolean down) {
		mapping.m_7249_(down);
		MinecraftForge.EVENT_BUS.post(new InputEvent.Key(mapping.key(), 0, down ? 1 : 0, 0));
	}

	// GLFW's code for a key name: a letter or digit, or one of the named keys.
	private static int keyCode(String name) {
		if (name.length() == 1)
			return Character.toUpperCase(name.charAt(0));
		return switch (name) {
			case "escape" -> GLFW.GLFW_KEY_ESCAPE;
			case "enter" -> GLFW.GLFW_KEY_ENTER;
			case "tab" -> GLFW.GLFW_KEY_TAB;
			case "backspace" -> GLFW.GLFW_KEY_BACKSPACE;
			case "delete" -> GLFW.GLFW_KEY_DELETE;
			case "right" -> GLFW.GLFW_KEY_RIGHT;
			case "left" -> GLFW.GLFW_KEY_LEFT;
			case "down" -> GLFW.GLFW_KEY_DOWN;
			case "up" -> GLFW.GLFW_KEY_UP;
			case "page_up" -> GLFW.GLFW_KEY_PAGE_UP;
			case "page_down" -> GLFW.GLFW_KEY_PAGE_DOWN;
			case "home" -> GLFW.GLFW_KEY_HOME;
			case "end" -> GLFW.GLFW_KEY_END;
			case "space" -> GLFW.GLFW_KEY_SPACE;
			default -> GLFW.GLFW_KEY_UNKNOWN;
		};
	}

	// One frame of what the client shows: the open screen (then ScreenEvent.Render.Post), or else the HUD.
	private GuiGraphics frame() {
		GuiGraphics graphics = new GuiGraphics();
		Screen screen = client.f_91080_;
		if (screen == null) {
			((ForgeGui) client.f_91065_).render(graphics, 0.0F);
			return graphics;
		}
		Window window = client.m_91268_();
		int mouseX = (int) (client.f_91067_.m_91589_() * window.m_85445_() / window.m_85443_());
		int mouseY = (int) (client.f_91067_.m_91594_() * window.m_85446_() / window.m_85444_());
		screen.m_88315_(graphics, mouseX, mouseY, 0.0F);
		MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics));
		return graphics;
	}

	// The open screen's class (or HUD) and each text drawn in one frame, with where it stands.
	public List<String> screen() {
		List<String> lines = new ArrayList<>();
		lines.add(client.f_91080_ == null ? "HUD" : client.f_91080_.getClass().getName());
		for (GuiGraphics.Text text : frame().texts)
			lines.add(text.x() + " " + text.y() + " " + text.text());
		return lines;
	}

	// The mouse moves there (a frame is drawn, so what is under it is known), then the left button is pressed and released.
	private void click(int x, int y) {
		Window window = client.m_91268_();
		client.f_91067_.moveTo(x * window.m_85443_() / window.m_85445_(), y * window.m_85444_() / window.m_85446_());
		if (client.f_91080_ == null)
			return;
		frame();
		if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(client.f_91080_, x, y)))
			client.f_91080_.m_6375_(x, y, 0);
		if (client.f_91080_ != null)
			client.f_91080_.m_6348_(x, y, 0);
	}

	// Right-click the entity, as the game does for each hand until one acts.
	private void interact(ServerPlayer player, Entity target) {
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

	// What the player has been told since the last call: by the server, then, for the host's player, by its client.
	public List<String> newMessages(ServerPlayer player) {
		List<String> lines = new ArrayList<>();
		for (List<Component> all : localPlayer(player) == null ? List.of(player.received()) : List.of(player.received(), client.f_91074_.received())) {
			int from = printed.getOrDefault(all, 0);
			printed.put(all, all.size());
			for (Component c : all.subList(from, all.size()))
				lines.add(c.getString().replaceAll("\u00a7.", ""));
		}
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
			ServerPlayer before = player;
			player = host.input(player, line);
			if (before != player)
				host.newMessages(before).forEach(System.out::println);
			host.newMessages(player).forEach(System.out::println);
		}
	}
}
