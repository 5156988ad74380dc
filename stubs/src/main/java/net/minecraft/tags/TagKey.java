// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.tags;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;

// A tag's members are data: the "values" of every data/<namespace>/tags/<folder>/<path>.json on the classpath.
public record TagKey<T>(String folder, ResourceLocation location) {
	private static final Map<TagKey<?>, Set<ResourceLocation>> MEMBERS = new ConcurrentHashMap<>();

	public boolean contains(ResourceLocation id) {
		return MEMBERS.computeIfAbsent(this, TagKey::load).contains(id);
	}

	private static Set<ResourceLocation> load(TagKey<?> key) {
		Set<ResourceLocation> ids = new HashSet<>();
		try {
			Enumeration<URL> files = TagKey.class.getClassLoader().getResources("data/" + key.location.m_135827_() + "/tags/" + key.folder + "/" + key.location.m_135815_() + ".json");
			while (files.hasMoreElements())
				try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
					// Entries are read as plain ids: "#" tag references are not expanded and
					// "replace" is ignored, unlike the game's tag loading.
					for (JsonElement e : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values"))
						ids.add(new ResourceLocation(e.getAsString()));
				}
		} catch (Exception e) {
			throw new IllegalStateException("Could not load tag " + key, e);
		}
		return ids;
	}
}
