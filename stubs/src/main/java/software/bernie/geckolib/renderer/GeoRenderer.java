// Stand-in for GeckoLib 4 (not the real GeckoLib): own code, only what the mod calls.
package software.bernie.geckolib.renderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

// Renders an animatable with its model; nothing is drawn, the frame keeps the model's files.
public interface GeoRenderer<T extends GeoAnimatable> {
	GeoModel<T> getGeoModel();

	default ResourceLocation getTextureLocation(T animatable) {
		return getGeoModel().getTextureResource(animatable);
	}

	default RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.entityCutoutNoCull(texture);
	}

	// Asks for the render type of the texture and the model for its geometry, texture and animation files.
	default void defaultRender(T animatable, MultiBufferSource bufferSource, float partialTick) {
		bufferSource.m_6299_(getRenderType(animatable, getTextureLocation(animatable), bufferSource, partialTick));
		if (bufferSource instanceof MultiBufferSource.BufferSource frame)
			frame.models.add(getGeoModel().getModelResource(animatable) + " " + getGeoModel().getTextureResource(animatable) + " " + getGeoModel().getAnimationResource(animatable));
	}
}
