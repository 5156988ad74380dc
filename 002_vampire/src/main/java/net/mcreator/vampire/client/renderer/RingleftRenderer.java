/*
 * Draws the ringleft entity with its own Modelringleft geometry and one fixed texture, casting a
 * shadow of radius 0.5.
 */
package net.mcreator.vampire.client.renderer;

import net.mcreator.vampire.client.model.Modelringleft;
import net.mcreator.vampire.entity.RingleftEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class RingleftRenderer extends MobRenderer<RingleftEntity, Modelringleft<RingleftEntity>> {
    public RingleftRenderer(EntityRendererProvider.Context context) {
        super(context, new Modelringleft(context.m_174023_(Modelringleft.LAYER_LOCATION)), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(RingleftEntity entity) {
        // The entity argument is not read, so every instance shares this texture, which resolves
        // under the vampire namespace.
        return new ResourceLocation("vampire:textures/entities/ringlefttexture.png");
    }
}
