// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.resources.ResourceLocation;

// The layer definitions the game knows: its own humanoid layers, then those mods register (the last one for a layer wins).
public class EntityModelSet {
	public static final ModelLayerLocation PLAYER_SLIM = new ModelLayerLocation(new ResourceLocation("player_slim"), "main");
	public static final Map<ModelLayerLocation, LayerDefinition> ROOTS = new HashMap<>(Map.of(ModelLayers.f_171162_, humanoid(2.0F), PLAYER_SLIM, humanoid(2.5F),
			ModelLayers.f_171164_, humanoid(2.0F), ModelLayers.f_171165_, humanoid(2.0F)));

	private static LayerDefinition humanoid(float armY) {
		MeshDefinition mesh = new MeshDefinition();
		// Only head and left_arm, with no boxes; the game's layers hold every part.
		mesh.m_171576_().m_171599_("head", CubeListBuilder.m_171558_(), PartPose.f_171404_);
		mesh.m_171576_().m_171599_("left_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(5.0F, armY, 0.0F));
		return LayerDefinition.m_171565_(mesh, 64, 64);
	}

	public ModelPart m_171103_(ModelLayerLocation layer) { // bakeLayer
		LayerDefinition definition = ROOTS.get(layer);
		if (definition == null)
			throw new IllegalArgumentException("No model for layer " + layer);
		return definition.m_171564_();
	}
}
