// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.network.chat;

public interface Component {
	// The plain text: literal text, or a translatable's key, followed by the siblings' text.
	String getString();

	static MutableComponent m_237113_(String text) { // literal
		return new MutableComponent(text);
	}

	static MutableComponent m_237115_(String key) { // translatable
		return new MutableComponent(key);
	}

	static MutableComponent m_237119_() { // empty
		return new MutableComponent("");
	}
}
