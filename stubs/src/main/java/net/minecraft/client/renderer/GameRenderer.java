// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.common.MinecraftForge;

public class GameRenderer {
	private static final ShaderInstance POSITION_COLOR = new ShaderInstance();
	public final ItemInHandRenderer f_109055_ = new ItemInHandRenderer(); // itemInHandRenderer
	// The buffers of the last frame: nothing is drawn, they keep what was asked for.
	public MultiBufferSource.BufferSource frame = new MultiBufferSource.BufferSource();

	public static ShaderInstance m_172811_() { // getPositionColorShader
		return POSITION_COLOR;
	}

	// One frame: the entities the client knows (its own player only with the camera behind or in front) and its block entities,
	// then the hands in first person, each with its item unless RenderHandEvent is cancelled.
	public void render(Minecraft mc) {
		if (mc.f_91073_ == null || mc.f_91074_ == null)
			return;
		MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
		PoseStack poseStack = new PoseStack();
		boolean firstPerson = mc.f_91066_.cameraType.isFirstPerson();
		List<Entity> seen = new ArrayList<>(mc.f_91073_.allEntities());
		seen.remove(mc.f_91074_);
		if (!firstPerson)
			seen.add(mc.f_91074_);
		for (Entity entity : seen)
			mc.m_91290_().render(entity, 1.0F, poseStack, buffers);
		for (BlockEntity blockEntity : mc.f_91073_.allBlockEntities())
			mc.blockEntityRenderDispatcher.render(blockEntity, 1.0F, poseStack, buffers);
		if (firstPerson && !mc.f_91066_.f_92062_)
			for (InteractionHand hand : InteractionHand.values())
				if (!MinecraftForge.EVENT_BUS.post(new RenderHandEvent(hand, poseStack, buffers, 15728880)))
					mc.m_91291_().render(mc.f_91074_.m_21120_(hand), hand == InteractionHand.MAIN_HAND ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, poseStack, buffers, 15728880);
		buffers.m_109911_();
		frame = buffers;
	}
}
