// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
	private final String name;
	private final Class<T> clazz;
	private final List<T> values;

	protected Property(String name, Class<T> clazz, List<T> values) {
		this.name = name;
		this.clazz = clazz;
		this.values = values;
	}

	public String getName() {
		return name;
	}

	public Class<T> getValueClass() {
		return clazz;
	}

	public List<T> getPossibleValues() {
		return values;
	}

	// Reads a value as /setblock writes it (e.g. "1", "true", "north").
	public T parse(String text) {
		for (T v : values)
			if (v.toString().equalsIgnoreCase(text))
				return v;
		return null;
	}

	@Override
	public String toString() {
		return name;
	}
}
