// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.server.packs.resources;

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
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
	// Data: each data/<namespace>/<folder>/**.json on the classpath, read as JSON and named by its id.
	static void forEachJson(String folder, BiConsumer<ResourceLocation, JsonObject> action) {
		// This reads straight from the classpath on every call, with no list of data packs, unlike
		// the game's resource manager, which serves the packs it has loaded.
		try {
			Enumeration<URL> roots = ResourceManager.class.getClassLoader().getResources("data");
			while (roots.hasMoreElements()) {
				URI uri = roots.nextElement().toURI();
				if (uri.getScheme().equals("jar"))
					try (FileSystem fs = FileSystems.newFileSystem(uri, Map.of())) {
						forEachJson(fs.getPath("data"), folder, action);
					}
				else
					forEachJson(Paths.get(uri), folder, action);
			}
		} catch (Exception e) {
			throw new IllegalStateException("Could not load data/*/" + folder, e);
		}
	}

	private static void forEachJson(Path data, String folder, BiConsumer<ResourceLocation, JsonObject> action) throws Exception {
		try (Stream<Path> files = Files.walk(data)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path rel = data.relativize(file);
				if (rel.getNameCount() < 3 || !rel.getName(1).toString().equals(folder) || !file.toString().endsWith(".json"))
					continue;
				String path = rel.subpath(2, rel.getNameCount()).toString().replace('\\', '/');
				try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
					action.accept(new ResourceLocation(rel.getName(0).toString(), path.substring(0, path.length() - 5)), JsonParser.parseReader(reader).getAsJsonObject());
				}
			}
		}
	}
}
