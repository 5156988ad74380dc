// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
	@Override
	public String m_7916_() { // getAsString
		return value;
	}

	@Override
	public Tag m_6426_() { // copy
		return this;
	}
}
