/*
 * Points the tomb display item at the same animation, geometry and texture files the block model
 * uses, so the item and the placed block share one asset set; the argument is never read.
 */
package net.mcreator.vampire.block.model;

import net.mcreator.vampire.block.display.TombDisplayItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class TombDisplayModel extends GeoModel<TombDisplayItem> {

	@Override
	public ResourceLocation getAnimationResource(TombDisplayItem animatable) {
		return new ResourceLocation("vampire", "animations/tomb.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(TombDisplayItem animatable) {
		return new ResourceLocation("vampire", "geo/tomb.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(TombDisplayItem entity) {
		return new ResourceLocation("vampire", "textures/block/texture.png");
	}

}
