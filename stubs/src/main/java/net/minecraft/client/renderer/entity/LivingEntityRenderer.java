// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

// Poses the model for the entity, draws its body in the model's render type of the renderer's texture, then runs each layer.
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
	private final M model;
	private final List<RenderLayer<T, M>> layers = new ArrayList<>();

	public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
		super(context);
		this.model = model;
	}

	// Public through Forge's access transformer.
	public final boolean m_115326_(RenderLayer<T, M> layer) { // addLayer
		return layers.add(layer);
	}

	@Override
	public M m_7200_() { // getModel
		return model;
	}

	@Override
	public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int light) { // render
		poseStack.m_85836_();
		float age = entity.f_19797_ + partialTick;
		model.m_6973_(entity, 0.0F, 0.0F, age, 0.0F, entity.m_146909_());
		model.m_7695_(poseStack, buffer.m_6299_(model.renderType(m_5478_(entity))), light, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
		for (RenderLayer<T, M> layer : layers)
			layer.m_6494_(poseStack, buffer, light, entity, 0.0F, 0.0F, partialTick, age, 0.0F, entity.m_146909_());
		poseStack.m_85849_();
		super.m_7392_(entity, yaw, partialTick, poseStack, buffer, light);
	}
}
