/*
 * Draws a thin eye strip as a single "eyes" part. Four static factories build the strip 1, 2, 3 or
 * 4 pixels tall on a 64 by 64 texture, and createBodyLayer returns the 2-pixel version. The
 * constructor pulls the "eyes" child out of the baked root, and rendering draws that child alone.
 * The empty m_6973_ means no per-entity posing happens.
 */
package net.mcreator.vampire.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class ModelWerewolfEyesSlim<T extends Entity> extends EntityModel<T> {
    /**
     * One resource location, five layer names (main, small, medium, large, huge), so each field is
     * a separate key.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("vampire", "model_werewolf_eyes_slim"), "main");
	public static final ModelLayerLocation LAYER_SMALL = new ModelLayerLocation(new ResourceLocation("vampire", "model_werewolf_eyes_slim"), "small");
	public static final ModelLayerLocation LAYER_MEDIUM = new ModelLayerLocation(new ResourceLocation("vampire", "model_werewolf_eyes_slim"), "medium");
	public static final ModelLayerLocation LAYER_LARGE = new ModelLayerLocation(new ResourceLocation("vampire", "model_werewolf_eyes_slim"), "large");
	public static final ModelLayerLocation LAYER_HUGE = new ModelLayerLocation(new ResourceLocation("vampire", "model_werewolf_eyes_slim"), "huge");
	public final ModelPart eyes;

	public ModelWerewolfEyesSlim(ModelPart root) {
		// The name must stay in step with the "eyes" part each factory creates.
		this.eyes = root.m_171324_("eyes");
	}

	public static LayerDefinition createBodyLayer() {
		// Medium is the default: 2 pixels tall.
		return createMediumLayer();
	}

	public static LayerDefinition createSmallLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.m_171576_();
		// Texture offset (0, 0); the flat cube starts at (-4, -10, -4.01) and is 8 x 1 x 0,
		// sitting 0.01 ahead of z = -4.
		partdefinition.m_171599_("eyes", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-4.0F, -10.0F, -4.01F, 8.0F, 1.0F, 0.0F), PartPose.f_171404_);
		return LayerDefinition.m_171565_(meshdefinition, 64, 64);
	}

	public static LayerDefinition createMediumLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.m_171576_();
		// Height 2, read from texture row v = 8.
		partdefinition.m_171599_("eyes", CubeListBuilder.m_171558_().m_171514_(0, 8).m_171481_(-4.0F, -10.0F, -4.01F, 8.0F, 2.0F, 0.0F), PartPose.f_171404_);
		return LayerDefinition.m_171565_(meshdefinition, 64, 64);
	}

	public static LayerDefinition createLargeLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.m_171576_();
		// Height 3 from v = 16. With 8-row steps and heights of at most 4, the variants' texture
		// bands stay apart.
		partdefinition.m_171599_("eyes", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171481_(-4.0F, -10.0F, -4.01F, 8.0F, 3.0F, 0.0F), PartPose.f_171404_);
		return LayerDefinition.m_171565_(meshdefinition, 64, 64);
	}

	public static LayerDefinition createHugeLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.m_171576_();
		// Height 4 from v = 24, occupying rows 24 to 27.
		partdefinition.m_171599_("eyes", CubeListBuilder.m_171558_().m_171514_(0, 24).m_171481_(-4.0F, -10.0F, -4.01F, 8.0F, 4.0F, 0.0F), PartPose.f_171404_);
		return LayerDefinition.m_171565_(meshdefinition, 64, 64);
	}

	/**
	 * Empty, so the strip keeps its built pose for every entity.
	 */
	@Override
	public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
	}

	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		// Renders just the eyes part with the caller's light, overlay and colour.
		eyes.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
