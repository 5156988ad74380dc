/*
 * Draws a ring model on the left arm of a player whose left ring slot holds a daylight ring bound
 * to that player. The model is baked when renderer layers are added, and after each player render
 * the pose is rebuilt from the body transform and the vanilla left arm so the ring follows the
 * arm.
 */
package net.mcreator.vampire;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.mcreator.vampire.client.model.Modelringleft;
import net.mcreator.vampire.item.DaylightRingItem;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vampire", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class VampireRingRenderer {

    private static final ResourceLocation TEXTURE =
        new ResourceLocation("vampire", "textures/entity/ringlefttexture.png");

    /**
     * Null until onAddLayers runs; rendering is skipped while it is null.
     */
    private static Modelringleft<net.minecraft.world.entity.player.Player> model;

    @Mod.EventBusSubscriber(modid = "vampire", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModelSetup {
        @SubscribeEvent
        public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
            model = new Modelringleft<>(event.getContext().m_174023_(Modelringleft.LAYER_LOCATION));
        }
    }

    @SubscribeEvent
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        Player player = event.getEntity();


        // Reads the client-side slot copy, which SyncPacket fills.
        ItemStack ring = VampireAccessories.getItem(player, VampireAccessories.SLOT_RING_L);
        if (ring.m_41619_()) return;

        // Only a daylight ring worn by its owner is drawn
        if (!(ring.m_41720_() instanceof DaylightRingItem item)) return;
        if (!item.isOwner(ring, player)) return;
        if (model == null) return;

        PlayerModel<AbstractClientPlayer> vanilla =
            (PlayerModel<AbstractClientPlayer>) event.getRenderer().m_7200_();

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource buffer = event.getMultiBufferSource();

        // Paired with the pop at the end so these transforms do not affect later rendering.
        poseStack.m_85836_();

        // Re-apply the body rotation, flip and offset used by the living entity renderer
        float bodyYaw = Mth.m_14189_(event.getPartialTick(), player.f_20884_, player.f_20883_);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        // 0.9375 matches the player renderer's model scale, keeping the ring the same size as the
        // arm.
        poseStack.m_85841_(0.9375F, 0.9375F, 0.9375F);
        // Shifts the origin so model coordinates line up with the vanilla arm after the flip.
        poseStack.m_85837_(0.0D, -1.501D, 0.0D);

        // Follow the vanilla left arm's pose
        vanilla.f_102812_.m_104299_(poseStack);

        VertexConsumer vc = buffer.m_6299_(RenderType.m_110473_(TEXTURE));
        // White color at full alpha with no overlay tint, so the texture draws unchanged.
        model.left_arm.m_104306_(poseStack, vc, event.getPackedLight(),
            OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);

        poseStack.m_85849_();
    }
}
