// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

// A named image on a texture atlas; the image itself is not loaded.
public record TextureAtlasSprite(ResourceLocation name) {
}
