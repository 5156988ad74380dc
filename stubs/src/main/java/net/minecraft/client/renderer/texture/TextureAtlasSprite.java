// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.renderer.texture;

// An image on a texture atlas; images are not loaded.
public class TextureAtlasSprite {
}
