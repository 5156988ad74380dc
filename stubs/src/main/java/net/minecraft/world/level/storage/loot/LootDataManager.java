// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;

// Loot tables are data: every data/<namespace>/loot_tables/**.json on the classpath. The game's own loot is not
// rebuilt: its chest tables that the mod names stand here empty. Forge's LootTableLoadEvent is posted for each table.
public class LootDataManager {
	private static final String[] VANILLA_CHESTS = {"ancient_city", "ancient_city_ice_box", "simple_dungeon", "stronghold_corridor", "stronghold_crossing", "stronghold_library", "abandoned_mineshaft", "woodland_mansion", "pillager_outpost",
			"bastion_treasure", "bastion_other", "nether_bridge", "end_city_treasure", "jungle_temple", "desert_pyramid", "igloo_chest", "shipwreck_treasure", "buried_treasure"};
	private final Map<ResourceLocation, LootTable> tables = new LinkedHashMap<>();

	public LootDataManager() {
		for (String chest : VANILLA_CHESTS)
			tables.put(new ResourceLocation("minecraft", "chests/" + chest), new LootTable());
		try {
			Enumeration<URL> roots = getClass().getClassLoader().getResources("data");
			while (roots.hasMoreElements()) {
				URI uri = roots.nextElement().toURI();
				if (uri.getScheme().equals("jar"))
					try (FileSystem fs = FileSystems.newFileSystem(uri, Map.of())) {
						load(fs.getPath("data"));
					}
				else
					load(Paths.get(uri));
			}
		} catch (Exception e) {
			throw new IllegalStateException("Could not load loot tables", e);
		}
		for (Map.Entry<ResourceLocation, LootTable> table : tables.entrySet())
			if (MinecraftForge.EVENT_BUS.post(new LootTableLoadEvent(table.getKey(), table.getValue())))
				table.setValue(new LootTable());
	}

	// The stand-in reads tables whose pools are all added by code; pools written in data are not rebuilt.
	private void load(Path data) throws IOException {
		try (Stream<Path> files = Files.walk(data)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path rel = data.relativize(file);
				if (rel.getNameCount() < 3 || !rel.getName(1).toString().equals("loot_tables") || !file.toString().endsWith(".json"))
					continue;
				String path = rel.subpath(2, rel.getNameCount()).toString().replace('\\', '/');
				ResourceLocation id = new ResourceLocation(rel.getName(0).toString(), path.substring(0, path.length() - 5));
				try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
					JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
					if (json.has("pools") && !json.getAsJsonArray("pools").isEmpty())
						throw new IllegalStateException("Loot table " + id + ": pools written in data are not rebuilt");
				}
				tables.put(id, new LootTable());
			}
		}
	}

	public LootTable getLootTable(ResourceLocation id) {
		return tables.get(id);
	}
}
