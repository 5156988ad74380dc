// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.nbt;

public interface Tag extends java.io.Serializable {
	String m_7916_(); // getAsString

	Tag m_6426_(); // copy
}
