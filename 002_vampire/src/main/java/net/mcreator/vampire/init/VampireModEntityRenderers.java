/*
 * Binds each of the three registered entity types to its renderer constructor; this happens on the
 * client only.
 */
package net.mcreator.vampire.init;

import net.mcreator.vampire.client.renderer.EyesRenderer;
import net.mcreator.vampire.client.renderer.RingleftRenderer;
import net.mcreator.vampire.client.renderer.SiphonRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Dist.CLIENT keeps this subscriber off dedicated servers, where the renderer classes cannot be
 * loaded.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class VampireModEntityRenderers {
	@SubscribeEvent
	public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
		// The renderer factory is passed as a constructor reference, so the renderer itself is
		// only constructed later, when the renderers are created.
		event.registerEntityRenderer(VampireModEntities.EYES.get(), EyesRenderer::new);
		event.registerEntityRenderer(VampireModEntities.RINGLEFT.get(), RingleftRenderer::new);
		event.registerEntityRenderer(VampireModEntities.SIPHON.get(), SiphonRenderer::new);
	}
}
