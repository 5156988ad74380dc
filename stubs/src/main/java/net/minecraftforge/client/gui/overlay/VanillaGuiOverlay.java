// Stand-in for Forge 47 (not the real Forge): own code, only what the mod calls.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

// The game's own HUD parts the mod names; the game's drawing of them is not rebuilt.
public enum VanillaGuiOverlay {
	FOOD_LEVEL("food_level");

	private final NamedGuiOverlay type;

	VanillaGuiOverlay(String id) {
		type = new NamedGuiOverlay(new ResourceLocation(id), (gui, graphics, partialTick, width, height) -> {
		});
	}

	public NamedGuiOverlay type() {
		return type;
	}
}
