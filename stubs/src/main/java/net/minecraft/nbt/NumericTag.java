// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.nbt;

// Byte, int, long, float and double tags in one class; any numeric tag reads as any number type, as in the game.
public record NumericTag(Number value) implements Tag {
	@Override
	public String m_7916_() { // getAsString
		return value.toString();
	}

	@Override
	public Tag m_6426_() { // copy
		return this;
	}
}
