/*
 * Draws the siphon entity with Modelsiphonarm geometry, baked from that model's own layer
 * location, and a shadow radius of 0.5.
 */
package net.mcreator.vampire.client.renderer;

import net.mcreator.vampire.client.model.Modelsiphonarm;
import net.mcreator.vampire.entity.SiphonEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class SiphonRenderer extends MobRenderer<SiphonEntity, Modelsiphonarm<SiphonEntity>> {
    public SiphonRenderer(EntityRendererProvider.Context context) {
        super(context, new Modelsiphonarm(context.m_174023_(Modelsiphonarm.LAYER_LOCATION)), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(SiphonEntity entity) {
        // Returns the same texture for every siphon entity, whatever its state.
        return new ResourceLocation("vampire:textures/entities/siphon.png");
    }
}
