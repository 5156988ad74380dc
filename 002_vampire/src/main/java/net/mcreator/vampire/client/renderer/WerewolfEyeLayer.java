/*
 * Overlays glowing eyes on a player's head when the player's persistent data marks them as shown.
 * Each frame the render method reads two flags, then picks a texture from the anger flag or from a
 * clamped variant index. It takes a cached model by a clamped size index and draws it under a
 * head-aligned pose that is pushed before the draw and popped after it.
 */
package net.mcreator.vampire.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.mcreator.vampire.client.model.WerewolfEyeModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class WerewolfEyeLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * Indexed by the vampire:eyeVariant value after it is clamped to 0..2.
     */
    public static final ResourceLocation[] EYE_TEXTURES = new ResourceLocation[]{
        new ResourceLocation("vampire", "textures/entity/eyes/werewolf_eyes_calm.png"),
        new ResourceLocation("vampire", "textures/entity/eyes/werewolf_eyes_amber.png"),
        new ResourceLocation("vampire", "textures/entity/eyes/werewolf_eyes_hybrid.png")
    };
    public static final String[] EYE_VARIANT_NAMES = new String[]{"Golden", "Amber", "Hybrid Blue"};
    
    private static final ResourceLocation EYE_ANGER = new ResourceLocation("vampire", "textures/entity/eyes/werewolf_eyes_amber.png");
    /**
     * Holds one model per size index; because size is clamped to 0..2 before lookup, at most three
     * entries are ever created.
     */
    private static final Map<Integer, WerewolfEyeModel> MODEL_CACHE = new HashMap<>();
    
    private static WerewolfEyeModel getModel(int size) {
        return MODEL_CACHE.computeIfAbsent(size, WerewolfEyeModel::new);
    }

    public WerewolfEyeLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        CompoundTag data = player.getPersistentData();
        boolean eyeActive = data.m_128471_("vampire:eyeActive");
        boolean angerActive = data.m_128471_("vampire:angerActive");
        // With neither flag set nothing is drawn; absent keys read as false.
        if (!eyeActive && !angerActive) {
            return;
        }
        
        ResourceLocation texture;
        // Anger takes priority over the chosen variant.
        if (angerActive) {
            texture = EYE_ANGER;
        } else {
            int variantIdx = data.m_128451_("vampire:eyeVariant");
            // Clamps out-of-range indices: a stored 5 becomes 2 (Hybrid Blue) and -1 becomes 0
            // (Golden).
            variantIdx = Math.max(0, Math.min(variantIdx, EYE_TEXTURES.length - 1));
            texture = EYE_TEXTURES[variantIdx];
        }
        
        int size = data.m_128451_("vampire:eyeSizeIndex");
        size = Math.max(0, Math.min(2, size));
        WerewolfEyeModel model = getModel(size);

        poseStack.m_85836_();
        // Scaling by 1/16 makes the next translation count in model pixels, so -28 units moves
        // 1.75 blocks.
        poseStack.m_85841_(1.0F / 16.0F, 1.0F / 16.0F, 1.0F / 16.0F);
        poseStack.m_85837_(0.0D, -28.0D, 0.0D);
        // Yaw is applied before pitch so the eyes turn and tilt with the head.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-netHeadYaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(headPitch));

        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110488_(texture));
        // full-bright light so the eyes glow regardless of surroundings
        model.m_7695_(poseStack, buffer, 0xF000F0, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        
        // Popping restores the pose pushed above, so the scale and rotations do not carry into
        // later layers.
        poseStack.m_85849_();
    }
}
