// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.WolfModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Wolf;

public class WolfRenderer extends MobRenderer<Wolf, WolfModel<Wolf>> {
	private static final ResourceLocation WOLF_LOCATION = new ResourceLocation("textures/entity/wolf/wolf.png");

	public WolfRenderer(EntityRendererProvider.Context context) {
		super(context, new WolfModel<>(), 0.5F);
	}

	@Override
	public ResourceLocation m_5478_(Wolf wolf) { // getTextureLocation
		return WOLF_LOCATION;
	}
}
