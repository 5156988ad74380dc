/*
 * Supplies GeckoLib with the animation, geometry and texture locations used to render
 * EarthenStaffItem, all under the vampire namespace.
 */
package net.mcreator.vampire.item.model;

import net.mcreator.vampire.item.EarthenStaffItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class EarthenStaffItemModel extends GeoModel<EarthenStaffItem> {
    @Override
    public ResourceLocation getAnimationResource(EarthenStaffItem animatable) {
        return new ResourceLocation("vampire", "animations/earthenstaffmodel.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(EarthenStaffItem animatable) {
        return new ResourceLocation("vampire", "geo/earthenstaffmodel.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(EarthenStaffItem animatable) {
        // The texture file name does not share the earthenstaffmodel base name used by the other
        // two assets, so renaming one asset means editing its own path here.
        return new ResourceLocation("vampire", "textures/item/stafftexture.png");
    }
}
