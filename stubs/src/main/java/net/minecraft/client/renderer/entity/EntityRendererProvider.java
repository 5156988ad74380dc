// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
	EntityRenderer<T> create(Context context);

	class Context {
		private final EntityModelSet models;
		private final ModelManager modelManager = new ModelManager();

		/**
		 * Only the model set is kept; the game's context also hands out the renderers, resources
		 * and font given to it.
		 */
		public Context(EntityRenderDispatcher dispatcher, ItemRenderer items, BlockRenderDispatcher blocks, ItemInHandRenderer hands, ResourceManager resources, EntityModelSet models, Font font) {
			this.models = models;
		}

		public ModelPart m_174023_(ModelLayerLocation layer) { // bakeLayer
			return models.m_171103_(layer);
		}

		public ModelManager m_266367_() { // getModelManager
			return modelManager;
		}
	}
}
