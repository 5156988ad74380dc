// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
	// The mappings registered with the game, by name.
	public static final Map<String, KeyMapping> ALL = new HashMap<>();
	private final String name;
	private final int key;
	private boolean down;
	private int clickCount;

	public KeyMapping(String name, int key, String category) {
		this(name, InputConstants.Type.KEYSYM, key, category);
	}

	public KeyMapping(String name, InputConstants.Type type, int key, String category) {
		this.name = name;
		this.key = key;
	}

	public String m_90860_() { // getName
		return name;
	}

	public int key() {
		return key;
	}

	public boolean m_90857_() { // isDown
		return down;
	}

	// True once for each press not yet consumed.
	public boolean m_90859_() { // consumeClick
		if (clickCount == 0)
			return false;
		clickCount--;
		return true;
	}

	public void m_7249_(boolean down) { // setDown
		if (down && !this.down)
			clickCount++;
		this.down = down;
	}

	public static void m_90847_() { // releaseAll
		for (KeyMapping k : ALL.values()) {
			k.down = false;
			k.clickCount = 0;
		}
	}
}
