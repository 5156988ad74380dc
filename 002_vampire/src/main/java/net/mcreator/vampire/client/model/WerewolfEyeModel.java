/*
 * Builds its own mesh in the constructor instead of taking a baked root, so each instance owns its
 * two parts. The size tier selects one entry from each parallel table. The render override draws
 * both planes at a fixed light value, and setupAnim turns both planes together from head angles
 * given in degrees. Rendering uses whatever rotation was last set, so setupAnim must run before a
 * render for the planes to follow the head.
 */
package net.mcreator.vampire.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Two flat eye planes whose size and offset depend on a size tier
 * (small, medium or large).
 */
@OnlyIn(Dist.CLIENT)
public class WerewolfEyeModel extends Model {

	public static final int SIZE_SMALL  = 0;
	public static final int SIZE_MEDIUM = 1;
	public static final int SIZE_LARGE  = 2;

	/**
	 * The four tables are indexed by the clamped tier, so each must keep three entries in small,
	 * medium, large order.
	 */
	private static final float[] EYE_WIDTH  = {2.0f, 2.6f, 3.2f};
	private static final float[] EYE_HEIGHT = {1.6f, 2.2f, 2.8f};
	private static final float[] EYE_X_OFFSET = {2.0f, 2.1f, 2.2f};
	private static final float[] EYE_Y_OFFSET = {0.8f, 1.0f, 1.2f};
	private static final float Z_CLEARANCE = 0.51f;

	private final ModelPart leftEye;
	private final ModelPart rightEye;

	public WerewolfEyeModel(int size) { super(RenderType::m_110488_);
		// Clamps out-of-range tiers instead of failing: size -3 gives 0 and size 7 gives 2.
		final int s = Math.max(0, Math.min(SIZE_LARGE, size));
		final float w = EYE_WIDTH[s];
		final float h = EYE_HEIGHT[s];
		final float xo = EYE_X_OFFSET[s];
		final float yo = EYE_Y_OFFSET[s];
		final float z  = Z_CLEARANCE;

		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.m_171576_();

		// A depth of 0 makes the cube a flat plane centred on its pivot; the medium tier, for
		// example, spans -1.3 to 1.3 across and -1.1 to 1.1 up.
		root.m_171599_("left_eye",
				CubeListBuilder.m_171558_().m_171514_(0, 0)
						.m_171488_(-w / 2f, -h / 2f, 0, w, h, 0, new CubeDeformation(0f)),
				PartPose.m_171419_(xo, yo, z));

		// Negating the x offset mirrors the left eye, and texture x 16 gives each eye its own half
		// of the 32 by 16 sheet.
		root.m_171599_("right_eye",
				CubeListBuilder.m_171558_().m_171514_(16, 0)
						.m_171488_(-w / 2f, -h / 2f, 0, w, h, 0, new CubeDeformation(0f)),
				PartPose.m_171419_(-xo, yo, z));

		ModelPart baked = LayerDefinition.m_171565_(mesh, 32, 16).m_171564_();
		leftEye  = baked.m_171324_("left_eye");
		rightEye = baked.m_171324_("right_eye");
	}

	// Factory methods for each size tier.
	public static WerewolfEyeModel small()  { return new WerewolfEyeModel(SIZE_SMALL); }
	public static WerewolfEyeModel medium() { return new WerewolfEyeModel(SIZE_MEDIUM); }
	public static WerewolfEyeModel large()  { return new WerewolfEyeModel(SIZE_LARGE); }

	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer buffer,
						  int packedLight, int packedOverlay,
						  float red, float green, float blue, float alpha) {
		// Full brightness so the eyes glow regardless of surrounding light.
		int light = 15728880;
		leftEye.m_104306_(poseStack, buffer, light, packedOverlay, red, green, blue, alpha);
		rightEye.m_104306_(poseStack, buffer, light, packedOverlay, red, green, blue, alpha);
	}

	public void setupAnim(float headYaw, float headPitch) {
		// 0.017453292 is π/180, so degree inputs become radians, and both eyes receive identical
		// values.
		leftEye.f_104204_ = headYaw * 0.017453292F;
		rightEye.f_104204_ = headYaw * 0.017453292F;
		leftEye.f_104203_ = headPitch * 0.017453292F;
		rightEye.f_104203_ = headPitch * 0.017453292F;
	}
}
