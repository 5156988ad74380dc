// Stand-in for Forge 47 (not the real Forge): own code, only what the mod calls.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;

public interface IClientItemExtensions {
	IClientItemExtensions DEFAULT = new IClientItemExtensions() {
	};

	static IClientItemExtensions of(Item item) {
		return item.getRenderPropertiesInternal() instanceof IClientItemExtensions extensions ? extensions : DEFAULT;
	}

	// The game's own renderer of block-like items is not rebuilt.
	default BlockEntityWithoutLevelRenderer getCustomRenderer() {
		return null;
	}
}
