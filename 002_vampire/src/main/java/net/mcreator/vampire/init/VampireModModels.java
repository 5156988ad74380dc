/*
 * Client-only hook on the mod event bus that tells Forge how to build the geometry for three
 * entity models. Each LAYER_LOCATION is paired with its createBodyLayer factory, so anything
 * baking a model from one of these locations needs this pairing to be in place first.
 */
package net.mcreator.vampire.init;

import net.mcreator.vampire.client.model.Modelringleft;
import net.mcreator.vampire.client.model.Modelsiphonarm;
import net.mcreator.vampire.client.model.Modelsiphonarmslim;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class VampireModModels {
	@SubscribeEvent
	public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
		// Method references are passed instead of built definitions, so the geometry is created
		// only when Forge asks for it.
		event.registerLayerDefinition(Modelringleft.LAYER_LOCATION, Modelringleft::createBodyLayer);
		event.registerLayerDefinition(Modelsiphonarmslim.LAYER_LOCATION, Modelsiphonarmslim::createBodyLayer);
		event.registerLayerDefinition(Modelsiphonarm.LAYER_LOCATION, Modelsiphonarm::createBodyLayer);
	}
}
