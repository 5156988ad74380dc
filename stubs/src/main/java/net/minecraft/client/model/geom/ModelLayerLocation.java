// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/**
 * Prints as a record, unlike the game's model#layer form.
 */
public record ModelLayerLocation(ResourceLocation model, String layer) {
}
