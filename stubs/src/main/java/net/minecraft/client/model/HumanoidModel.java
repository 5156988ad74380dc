// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

// Of a humanoid's parts, the head and the left arm, which the mod follows.
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
	public final ModelPart f_102808_; // head
	public final ModelPart f_102812_; // leftArm

	public HumanoidModel(ModelPart root) {
		f_102808_ = root.m_171324_("head");
		f_102812_ = root.m_171324_("left_arm");
	}

	@Override
	public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) { // setupAnim
		f_102808_.f_104204_ = (float) Math.toRadians(netHeadYaw);
		f_102808_.f_104203_ = (float) Math.toRadians(headPitch);
		// Only these angles are set; the game also bobs the arms with ageInTicks and poses
		// crouching, riding and attacks.
		f_102812_.f_104203_ = (float) Math.cos(limbSwing * 0.6662F) * limbSwingAmount;
	}

	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, float r, float g, float b, float a) { // renderToBuffer
		f_102808_.m_104306_(poseStack, buffer, light, overlay, r, g, b, a);
		f_102812_.m_104306_(poseStack, buffer, light, overlay, r, g, b, a);
	}
}
