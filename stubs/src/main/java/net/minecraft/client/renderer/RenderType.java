// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

// A kind of drawing and its texture; one instance per pair, as the game caches them.
public final class RenderType {
	private static final Map<String, RenderType> TYPES = new HashMap<>();
	private final String name;

	private RenderType(String name) {
		this.name = name;
	}

	private static RenderType of(String kind, ResourceLocation texture) {
		return TYPES.computeIfAbsent(kind + "(" + texture + ")", RenderType::new);
	}

	public static RenderType entityCutoutNoCull(ResourceLocation texture) {
		return of("entity_cutout_no_cull", texture);
	}

	public static RenderType m_110473_(ResourceLocation texture) { // entityTranslucent
		return of("entity_translucent", texture);
	}

	public static RenderType m_110488_(ResourceLocation texture) { // eyes
		return of("eyes", texture);
	}

	/**
	 * Prints kind(texture); the game's text lists its full state.
	 */
	@Override
	public String toString() {
		return name;
	}
}
