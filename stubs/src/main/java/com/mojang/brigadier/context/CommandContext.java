// Stand-in for Mojang's Brigadier (not the real library): own code, only what the mod and the stand-in game call.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
	private static final Map<Class<?>, Class<?>> BOXES = Map.of(int.class, Integer.class, double.class, Double.class,
			long.class, Long.class, float.class, Float.class, boolean.class, Boolean.class,
			short.class, Short.class, byte.class, Byte.class, char.class, Character.class);

	private final S source;
	/**
	 * Holds the parsed values directly by name, where Brigadier's context keeps ParsedArgument
	 * entries with their input ranges.
	 */
	private final Map<String, Object> arguments;

	public CommandContext(S source, Map<String, Object> arguments) {
		this.source = source;
		this.arguments = arguments;
	}

	public S getSource() {
		return source;
	}

	@SuppressWarnings("unchecked")
	public <V> V getArgument(String name, Class<V> clazz) {
		Object value = arguments.get(name);
		if (value == null) {
			throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
		}
		if (!box(clazz).isAssignableFrom(value.getClass())) {
			throw new IllegalArgumentException("Argument '" + name + "' is defined as "
					+ value.getClass().getSimpleName() + ", not " + clazz.getSimpleName());
		}
		return (V) value;
	}

	private static Class<?> box(Class<?> clazz) {
		return clazz.isPrimitive() ? BOXES.getOrDefault(clazz, clazz) : clazz;
	}
}
