// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.Criterion;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

// Advancements are data: every data/<namespace>/advancements/**.json on the classpath.
public class ServerAdvancementManager {
	private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

	public ServerAdvancementManager() {
		ResourceManager.forEachJson("advancements", (id, json) -> {
			JsonObject criteria = json.getAsJsonObject("criteria");
			Map<String, Criterion> parsed = new LinkedHashMap<>();
			for (String name : criteria.keySet())
				parsed.put(name, new Criterion(criteria.getAsJsonObject(name).get("trigger").getAsString()));
			advancements.put(id, new Advancement(id, parsed));
		});
	}

	public Advancement m_136041_(ResourceLocation id) { // getAdvancement
		return advancements.get(id);
	}

	public Collection<Advancement> m_136028_() { // getAllAdvancements
		return advancements.values();
	}
}
