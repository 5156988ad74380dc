/*
 * Draws tomb block entities through GeckoLib with a TombBlockModel. getRenderType builds its
 * render type from getTextureLocation for the entity instead of from the texture argument, in the
 * same way as the display item renderer.
 */
package net.mcreator.vampire.block.renderer;

import net.mcreator.vampire.block.entity.TombTileEntity;
import net.mcreator.vampire.block.model.TombBlockModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class TombTileRenderer extends GeoBlockRenderer<TombTileEntity> {
    public TombTileRenderer() {
        super(new TombBlockModel());
    }

    @Override
    public RenderType getRenderType(TombTileEntity animatable, ResourceLocation texture,
                                    MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(getTextureLocation(animatable));
    }
}
