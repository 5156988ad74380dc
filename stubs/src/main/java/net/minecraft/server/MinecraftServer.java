// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

// One world (the overworld), its players, advancements and commands; its log goes to standard output.
public class MinecraftServer implements CommandSource {
	private final ServerLevel overworld = new ServerLevel(this);
	private final PlayerList playerList = new PlayerList(this);
	private final ServerAdvancementManager advancements = new ServerAdvancementManager();
	private final LootDataManager lootData = new LootDataManager();
	private final Commands commands = new Commands();
	private int tickCount;
	private final Path worldDir = newWorldDir();

	public MinecraftServer() {
		ServerLifecycleHooks.handleServerAboutToStart(this);
		MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(overworld));
	}

	public Path m_129843_(LevelResource resource) { // getWorldPath
		return worldDir.resolve(resource.m_78187_());
	}

	// The world folder: a fresh temporary one, removed when the process ends. Only player files are written to it.
	private static Path newWorldDir() {
		try {
			Path dir = Files.createTempDirectory("world");
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try (Stream<Path> files = Files.walk(dir)) {
					files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
				} catch (IOException ignored) {
				}
			}));
			return dir;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public LootDataManager getLootData() {
		return lootData;
	}

	public Iterable<ServerLevel> m_129785_() { // getAllLevels
		// Only the overworld; the game returns every loaded level, the Nether and the End too.
		return List.of(overworld);
	}

	public ServerLevel m_129783_() { // overworld
		return overworld;
	}

	public ServerLevel m_129880_(ResourceKey<Level> dimension) { // getLevel
		return dimension == overworld.m_46472_() ? overworld : null;
	}

	public int m_129921_() { // getTickCount
		return tickCount;
	}

	public PlayerList m_6846_() { // getPlayerList
		return playerList;
	}

	public ServerAdvancementManager m_129889_() { // getAdvancements
		return advancements;
	}

	public Commands m_129892_() { // getCommands
		return commands;
	}

	public CommandSourceStack m_129893_() { // createCommandSourceStack
		return new CommandSourceStack(this, new Vec3(0.5, 64, 0.5), overworld, 4, null, this);
	}

	@Override
	public void m_213846_(Component message) { // sendSystemMessage
		// Prints to standard output, dropping each section sign and its next character; the game
		// writes the text to its log.
		System.out.println("[Server] " + message.getString().replaceAll("\u00a7.", ""));
	}

	/**
	 * Only the overworld ticks between START and END; the game's tick also does more, such as
	 * periodic autosaves.
	 */
	public void m_5705_() { // tickServer
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
		tickCount++;
		overworld.m_8793_();
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
	}
}
