/*
 * Draws an extra left-hand model on players whose m_20148_ value is in
 * SiphonerKeybind.activeSiphoners, in both the third-person and the first-person view. On the mod
 * bus it registers two arm layer definitions, then attaches a SiphonArmLayer to the "default" and
 * "slim" player renderers, each with its own pair of models. The Forge-bus FirstPersonEvents
 * handler draws the same hand part during off-hand rendering from a lazily built static pair of
 * models. Both paths call isSlimArm each frame to pick the normal or slim model's left_hand part
 * and the matching texture.
 */
package net.mcreator.vampire;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.vampire.client.SiphonerKeybind;
import net.mcreator.vampire.client.model.Modelsiphonarm;
import net.mcreator.vampire.client.model.Modelsiphonarmslim;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renders the siphon arm model on top of the player.
 *
 * Third-person: RenderLayer on PlayerRenderer, bound to the player's left_arm.
 * First-person: mini model rendered during RenderHandEvent.
 *
 * Active when the player is listed in SiphonerKeybind.activeSiphoners.
 * Slim vs normal model is chosen by isSlimArm.
 */
@Mod.EventBusSubscriber(modid = "vampire", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class VampireSiphonRenderer {

    // NBT key for explicit arm type: "normal" or "slim".
    public static final String NBT_SIPHON_ARM_TYPE = "vampire:siphonArmType";

    // mod bus only
    @SubscribeEvent
    public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Both definitions are registered under the same LAYER_LOCATION keys that onAddLayers and
        // the first-person lazy init later pass to m_171103_.
        event.registerLayerDefinition(Modelsiphonarm.LAYER_LOCATION, Modelsiphonarm::createBodyLayer);
        event.registerLayerDefinition(Modelsiphonarmslim.LAYER_LOCATION, Modelsiphonarmslim::createBodyLayer);
    }

    // Register the RenderLayer on the player renderer (called from mod bus)
    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // Add layer to both standard (normal arms) and slim (slim arms) player renderers
        @SuppressWarnings("unchecked")
        PlayerRenderer defaultRenderer = (PlayerRenderer) event.getSkin("default");
        // A skin name with no renderer is skipped, so the other skin still gets its layer.
        if (defaultRenderer != null) {
            // Each renderer gets a fresh pair of models built from the registered definitions, so
            // the two layers share no ModelPart instances.
            Modelsiphonarm<AbstractClientPlayer> normalM =
                    new Modelsiphonarm<>(Minecraft.m_91087_().m_167973_().m_171103_(Modelsiphonarm.LAYER_LOCATION));
            Modelsiphonarmslim<AbstractClientPlayer> slimM =
                    new Modelsiphonarmslim<>(Minecraft.m_91087_().m_167973_().m_171103_(Modelsiphonarmslim.LAYER_LOCATION));
            // Both models go to the layer on both renderers because the renderer's skin does not
            // decide the arm shape: isSlimArm decides it per player at draw time.
            defaultRenderer.m_115326_(new SiphonArmLayer(defaultRenderer, normalM, slimM));
        }

        @SuppressWarnings("unchecked")
        PlayerRenderer slimRenderer = (PlayerRenderer) event.getSkin("slim");
        if (slimRenderer != null) {
            Modelsiphonarm<AbstractClientPlayer> normalM =
                    new Modelsiphonarm<>(Minecraft.m_91087_().m_167973_().m_171103_(Modelsiphonarm.LAYER_LOCATION));
            Modelsiphonarmslim<AbstractClientPlayer> slimM =
                    new Modelsiphonarmslim<>(Minecraft.m_91087_().m_167973_().m_171103_(Modelsiphonarmslim.LAYER_LOCATION));
            slimRenderer.m_115326_(new SiphonArmLayer(slimRenderer, normalM, slimM));
        }
    }

    // Third-person RenderLayer
    public static class SiphonArmLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

        /**
         * FirstPersonEvents declares the same two paths separately, so a texture rename must be
         * made in both places.
         */
        private static final ResourceLocation TEXTURE_NORMAL = new ResourceLocation("vampire", "textures/entity/siphon_arm.png");
        private static final ResourceLocation TEXTURE_SLIM   = new ResourceLocation("vampire", "textures/entity/siphon_arm_slim.png");

        private final Modelsiphonarm<AbstractClientPlayer>     normalModel;
        private final Modelsiphonarmslim<AbstractClientPlayer> slimModel;

        public SiphonArmLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                               Modelsiphonarm<AbstractClientPlayer> normal,
                               Modelsiphonarmslim<AbstractClientPlayer> slim) {
            super(parent);
            this.normalModel = normal;
            this.slimModel   = slim;
        }

        /**
         * Called for every player this renderer draws. It returns at once for non-siphoners,
         * otherwise it applies the live left arm's transform to the pose stack and renders only
         * the chosen model's left_hand part.
         */
        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                           AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                           float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            // Membership is checked on every call, so adding or removing an id in activeSiphoners
            // takes effect on the next frame with no renderer changes.
            if (!SiphonerKeybind.activeSiphoners.contains(player.m_20148_())) return;

            boolean useSlim            = isSlimArm(player);
            ResourceLocation texture   = useSlim ? TEXTURE_SLIM : TEXTURE_NORMAL;
            // Only left_hand is ever drawn; the rest of each model is never rendered here.
            ModelPart handPart         = useSlim ? slimModel.left_hand : normalModel.left_hand;

            // Apply the live left arm's transform so the hand follows the vanilla arm.
            ModelPart liveLeftArm = this.m_117386_().f_102812_;

            // Paired with m_85849_ at the end of the method. The pair must stay balanced because
            // poseStack is shared with the rest of the player's rendering, and m_104299_ changes
            // it in between.
            poseStack.m_85836_();

            liveLeftArm.m_104299_(poseStack);

            VertexConsumer vc = buffer.m_6299_(RenderType.m_110488_(texture));

            handPart.m_104306_(poseStack, vc, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
            poseStack.m_85849_();
        }
    }

    // First-person rendering
    @Mod.EventBusSubscriber(modid = "vampire", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class FirstPersonEvents {

        // Lazily created mini models, separate from the third-person layer's instances
        private static Modelsiphonarm<AbstractClientPlayer>     fp_normalModel = null;
        /**
         * Both fields start null and are static, so one pair is built on the first qualifying
         * frame and reused on every later frame.
         */
        private static Modelsiphonarmslim<AbstractClientPlayer> fp_slimModel   = null;

        private static final ResourceLocation TEXTURE_NORMAL = new ResourceLocation("vampire", "textures/entity/siphon_arm.png");
        private static final ResourceLocation TEXTURE_SLIM   = new ResourceLocation("vampire", "textures/entity/siphon_arm_slim.png");

        /**
         * Only the OFF_HAND call gets past the first check, so the siphon hand is drawn at most
         * once per frame however many hand events fire.
         */
        @SubscribeEvent
        public static void onRenderHand(RenderHandEvent event) {
            if (event.getHand() != InteractionHand.OFF_HAND) return;
            Minecraft mc = Minecraft.m_91087_();
            // mc.f_91074_ is the player drawn here, so a null value means there is nothing to
            // render.
            if (mc.f_91074_ == null) return;
            if (!SiphonerKeybind.activeSiphoners.contains(mc.f_91074_.m_20148_())) return;

            // Lazy-init
            if (fp_normalModel == null)
                fp_normalModel = new Modelsiphonarm<>(mc.m_167973_().m_171103_(Modelsiphonarm.LAYER_LOCATION));
            // The lazy init comes after all three early returns, so the models are built only once
            // an active siphoner's off-hand frame actually occurs.
            if (fp_slimModel == null)
                fp_slimModel = new Modelsiphonarmslim<>(mc.m_167973_().m_171103_(Modelsiphonarmslim.LAYER_LOCATION));

            AbstractClientPlayer player = mc.f_91074_;
            boolean useSlim            = isSlimArm(player);
            ResourceLocation texture   = useSlim ? TEXTURE_SLIM : TEXTURE_NORMAL;
            // This uses the same isSlimArm choice as the third-person layer, so both views always
            // agree on the arm shape.
            ModelPart handPart         = useSlim ? fp_slimModel.left_hand : fp_normalModel.left_hand;

            // Copy the rotation of the player renderer's left arm
            PlayerRenderer playerRenderer = (PlayerRenderer) mc.m_91290_().m_114382_(player);
            // The static handPart is reused across frames, so when this lookup yields null the
            // part keeps the three angles copied on the previous frame.
            if (playerRenderer != null) {
                ModelPart liveLeftArm = playerRenderer.m_7200_().f_102812_;
                handPart.f_104203_ = liveLeftArm.f_104203_;
                handPart.f_104204_ = liveLeftArm.f_104204_;
                handPart.f_104205_ = liveLeftArm.f_104205_;
            }

            PoseStack poseStack          = event.getPoseStack();
            MultiBufferSource buffers    = event.getMultiBufferSource();
            int packedLight              = event.getPackedLight();

            // Paired with m_85849_ below. Unlike SiphonArmLayer, no arm transform is applied in
            // between, so the copied angles are the only link between this hand and the player's
            // arm.
            poseStack.m_85836_();
            VertexConsumer vc = buffers.m_6299_(RenderType.m_110488_(texture));

            // Rendered with the part's own transform from the model
            handPart.m_104306_(poseStack, vc, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
            poseStack.m_85849_();
        }
    }

    // isSlimArm — NBT-based source of truth
    public static boolean isSlimArm(AbstractClientPlayer player) {
        // Primary: explicit arm type stored in the player's persistent data
        String nbtVal = player.getPersistentData().m_128461_(NBT_SIPHON_ARM_TYPE);
        // The stored value wins in either direction. For example, a default-skin player with
        // "slim" stored gets true, and a slim-skin player with "normal" stored gets false. Any
        // other stored value falls through to the skin check.
        if ("slim".equals(nbtVal))   return true;
        if ("normal".equals(nbtVal)) return false;

        // Fallback: read the skin model type directly
        return player.m_108564_().equals("slim");
    }
}
