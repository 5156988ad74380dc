/*
 * Renders the tomb display item through GeckoLib with a new TombDisplayModel. The render type is
 * built from the texture location returned by getTextureLocation, so the texture argument passed
 * to getRenderType goes unused.
 */
package net.mcreator.vampire.block.renderer;

import net.mcreator.vampire.block.display.TombDisplayItem;
import net.mcreator.vampire.block.model.TombDisplayModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class TombDisplayItemRenderer extends GeoItemRenderer<TombDisplayItem>{

    public TombDisplayItemRenderer() {
        super(new TombDisplayModel());
    }

    @Override
    public RenderType getRenderType(TombDisplayItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(getTextureLocation(animatable));
    }
}
