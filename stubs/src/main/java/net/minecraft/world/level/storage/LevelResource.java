// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.level.storage;

// A folder inside the world folder.
public class LevelResource {
	public static final LevelResource f_78176_ = new LevelResource("playerdata"); // PLAYER_DATA_DIR
	private final String id;

	private LevelResource(String id) {
		this.id = id;
	}

	public String m_78187_() { // getId
		return id;
	}
}
