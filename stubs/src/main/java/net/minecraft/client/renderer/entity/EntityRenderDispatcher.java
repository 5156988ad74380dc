// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class EntityRenderDispatcher {
	// The renderer providers registered as the game loads (EntityRenderersEvent.RegisterRenderers).
	public static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();
	private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
	private final Map<String, EntityRenderer<? extends AbstractClientPlayer>> playerRenderers = new HashMap<>();

	// On a resource reload every renderer is made anew; then Forge lets mods add layers.
	public void reload(EntityModelSet models, Font font) {
		// Four context parts are null here; the game fills every one.
		EntityRendererProvider.Context context = new EntityRendererProvider.Context(this, null, null, null, null, models, font);
		PROVIDERS.forEach((type, provider) -> renderers.put(type, provider.create(context)));
		playerRenderers.put("default", new PlayerRenderer(context, false));
		playerRenderers.put("slim", new PlayerRenderer(context, true));
		FMLJavaModLoadingContext.get().getModEventBus().post(new EntityRenderersEvent.AddLayers(playerRenderers, context));
	}

	@SuppressWarnings("unchecked")
	public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) { // getRenderer
		if (entity instanceof AbstractClientPlayer player)
			return (EntityRenderer<? super T>) playerRenderers.get(player.m_108564_());
		return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
	}

	// Draws one entity, fully lit.
	public <T extends Entity> void render(T entity, float partialTick, PoseStack poseStack, MultiBufferSource buffer) {
		EntityRenderer<? super T> renderer = m_114382_(entity);
		if (renderer != null)
			renderer.m_7392_(entity, entity.m_146908_(), partialTick, poseStack, buffer, 15728880);
	}
}
