/*
 * Gives GeckoLib the animation, geometry and texture locations for the tomb block entity under the
 * vampire namespace. Each getter returns a fixed path and ignores the instance passed in, so every
 * tomb renders from the same assets.
 */
package net.mcreator.vampire.block.model;

import net.mcreator.vampire.block.entity.TombTileEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class TombBlockModel extends GeoModel<TombTileEntity> {
    @Override
    public ResourceLocation getAnimationResource(TombTileEntity animatable) {
        return new ResourceLocation("vampire", "animations/tomb.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(TombTileEntity animatable) {
        return new ResourceLocation("vampire", "geo/tomb.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(TombTileEntity animatable) {
        return new ResourceLocation("vampire", "textures/block/texture.png");
    }
}
