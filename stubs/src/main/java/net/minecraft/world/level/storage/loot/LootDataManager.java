// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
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
		// The stand-in reads tables whose pools are all added by code; pools written in data are not rebuilt.
		ResourceManager.forEachJson("loot_tables", (id, json) -> {
			if (json.has("pools") && !json.getAsJsonArray("pools").isEmpty())
				throw new IllegalStateException("Loot table " + id + ": pools written in data are not rebuilt");
			tables.put(id, new LootTable());
		});
		for (Map.Entry<ResourceLocation, LootTable> table : tables.entrySet())
			if (MinecraftForge.EVENT_BUS.post(new LootTableLoadEvent(table.getKey(), table.getValue())))
				table.setValue(new LootTable());
	}

	public LootTable getLootTable(ResourceLocation id) {
		return tables.get(id);
	}
}
