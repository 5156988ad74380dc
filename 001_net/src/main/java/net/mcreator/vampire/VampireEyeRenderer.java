/*
 * Draws an extra eye model on the heads of players marked as vampires or angry werewolves, both on
 * the third-person player model and during first-person hand rendering. The marks live in two
 * shared UUID sets: setVampire and setWerewolf fill them, and ClientCleanup prunes them each tick.
 * resolveEyeType combines those sets with each player's persistent data to choose vampire eyes,
 * werewolf eyes or none. Eye models for four sizes and two skin shapes are registered in
 * onRegisterLayers, built per renderer in attachLayer for EyeLayer, and built lazily in
 * ensureModels for FirstPersonEyes. Both render paths use one placement recipe: clear the shared
 * eye part, apply the live head transform, then set Y and Z from the vanilla eye position, a
 * per-skin pivot correction, a per-size delta and two pixel offsets.
 */
package net.mcreator.vampire;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.vampire.client.model.ModelVampireEyesNormal;
import net.mcreator.vampire.client.model.ModelVampireEyesSlim;
import net.mcreator.vampire.client.model.ModelWerewolfEyesNormal;
import net.mcreator.vampire.client.model.ModelWerewolfEyesSlim;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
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
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribes on the mod event bus, where the two EntityRenderersEvent handlers below fire; the
 * nested FirstPersonEyes and ClientCleanup classes subscribe separately on the Forge bus for
 * hand-render and tick events.
 */
@Mod.EventBusSubscriber(modid = "vampire", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class VampireEyeRenderer
{
	/** UUIDs of players currently marked as vampires / werewolves. */
	public static final java.util.Set<java.util.UUID> activeVampires =
			java.util.Collections.synchronizedSet(new java.util.HashSet<>());

	/**
	 * Same contract as activeVampires; a UUID may sit in both sets, and then resolveEyeType picks
	 * vampire eyes.
	 */
	public static final java.util.Set<java.util.UUID> activeWerewolves =
			java.util.Collections.synchronizedSet(new java.util.HashSet<>());

	/**
	 * When true, every rendered player is treated as eye type 1 in both render paths, whatever the
	 * two sets hold; with false the two override lines have no effect.
	 */
	private static final boolean DEBUG_FORCE_RENDER = false;

	/**
	 * Every set change, layer attachment and cleanup removal prints through here to standard
	 * output, with no switch to silence it.
	 */
	private static void debugLog(String s) { System.out.println("[VampireEyes] " + s); }

	/**
	 * Adding a UUID that is already present, or removing one that is absent, leaves the set
	 * unchanged, but both branches still log.
	 */
	public static void setVampire(java.util.UUID uuid, boolean active) {
		if (active) { activeVampires.add(uuid); debugLog("setVampire: added " + uuid); }
		else        { activeVampires.remove(uuid); debugLog("setVampire: removed " + uuid); }
	}

	/**
	 * Same add and remove rules as setVampire, applied to activeWerewolves.
	 */
	public static void setWerewolf(java.util.UUID uuid, boolean active) {
		if (active) { activeWerewolves.add(uuid); debugLog("setWerewolf: added " + uuid); }
		else        { activeWerewolves.remove(uuid); debugLog("setWerewolf: removed " + uuid); }
	}

	// ── Texture paths ──────────────────────────────────────────────────────────
	static final ResourceLocation TEX_VAMP_NORMAL =
			new ResourceLocation("vampire", "textures/entity/vampire_eyes.png");

	static final ResourceLocation TEX_VAMP_SLIM =
			new ResourceLocation("vampire", "textures/entity/vampire_eyes_slim.png");

	static final ResourceLocation TEX_WOLF_NORMAL =
			new ResourceLocation("vampire", "textures/entity/werewolf_eyes.png");

	static final ResourceLocation TEX_WOLF_SLIM =
			new ResourceLocation("vampire", "textures/entity/werewolf_eyes_slim.png");

	// ── NBT keys ───────────────────────────────────────────────────────────────
	public static final String NBT_EYE_SIZE = "vampire:eyeSize";
	/**
	 * A size string's position in this shared array is the index used for EYE_DELTAS rows and for
	 * the four-slot model arrays, so the three orders must agree.
	 */
	public static final String[] EYE_SIZES  = net.mcreator.vampire.procedures.WerewolfSystem.EYE_SIZES;

	/**
	 * Both offset keys hold whole pixels; the render paths divide each by 16 and add both to the
	 * eye's Y, so values of 8 and 8 shift it by 1.0 model unit.
	 */
	public static final String NBT_EYE_PIXEL_OFFSET = "vampire:eyePixelOffset";
	public static final String NBT_EYE_MODEL_OFFSET = "vampire:eyeModelHeightOffset";

	/** Boolean: whether werewolf anger is active. */
	public static final String NBT_ANGER_ACTIVE = "vampire:angerActive";

	/** String: "slim" or "normal"; anything else falls back to the skin's own model. */
	public static final String NBT_SKIN_TYPE_OVERRIDE = "vampire:skinTypeOverride";

	// ── Eye geometry constants ─────────────────────────────────────────────────
	private static final float VANILLA_EYE_Y        = -4.0F;
	/**
	 * PIVOT_CORRECTION_Z is the exact negation of this value, so after correction only the
	 * EYE_DELTAS Z value remains, plus an extra -0.02 in first person.
	 */
	private static final float VANILLA_EYE_Z        = -4.01F;

	/**
	 * Column 0 is added to the eye part's Y and column 1 to its Z, with the row chosen by
	 * eyeSizeIndex; for example, large on a normal skin gives Y = -4 + 8 - 0.1 = 3.9 before pixel
	 * offsets.
	 */
	private static final float[][] EYE_DELTAS = {
			{ 0.1F, -0.04F },   // index 0: small
			{ 0.0F, -0.05F },   // index 1: medium
			{-0.1F, -0.05F },   // index 2: large
			{-0.2F, -0.05F },   // index 3: huge
	};

	private static final float PIVOT_CORRECTION_Z   = 4.01F;

	/**
	 * Slim skins get 10 and normal skins 8, so a medium eye with no offsets lands at Y 6.0 on slim
	 * and 4.0 on normal.
	 */
	private static float pivotCorrectionY(boolean slim) { return slim ? 10.0F : 8.0F; }

	/**
	 * Float division by 16, so odd and negative counts keep their fractions: 3 gives 0.1875 and -4
	 * gives -0.25.
	 */
	private static float pixelToModelUnits(int pixels) { return pixels / 16.0F; }

	/** Returns 0=small,1=medium,2=large,3=huge; defaults to 1 (medium). */
	public static int eyeSizeIndex(AbstractClientPlayer player) {
		// The comparison calls equals on each array entry with v as the argument, so a null or
		// unknown value matches nothing and falls through to the default; matching is exact and
		// case-sensitive.
		String v = player.getPersistentData().m_128461_(NBT_EYE_SIZE);
		for (int i = 0; i < EYE_SIZES.length; i++)
			if (EYE_SIZES[i].equals(v)) return i;
		return 1;
	}

	/** 0 = no eyes, 1 = vampire eyes, 2 = werewolf-angry eyes. */
	private static int resolveEyeType(AbstractClientPlayer player) {
		// Vampire membership is checked first, so a UUID in both sets always gets vampire eyes,
		// and the anger flag is read only for werewolf-only players.
		java.util.UUID uuid = player.m_20148_();
		boolean isVampire   = activeVampires.contains(uuid);
		boolean isWerewolf  = activeWerewolves.contains(uuid);

		if (isVampire)  return 1;
		if (isWerewolf) {
			// A werewolf without the anger flag gets no eyes at all, the same result as an
			// unmarked player.
			boolean angry = player.getPersistentData().m_128471_(NBT_ANGER_ACTIVE);
			return angry ? 2 : 0;
		}
		return 0;
	}

	/** True when the override or the player's own model is "slim". */
	public static boolean isSlimSkin(AbstractClientPlayer player) {
		// Calling equals on the literals lets a null override, or any value other than the two
		// literals, fall through to the skin check instead of throwing.
		String override = player.getPersistentData().m_128461_(NBT_SKIN_TYPE_OVERRIDE);
		if ("slim".equals(override)) return true;
		if ("normal".equals(override)) return false;
		return "slim".equals(player.m_108564_());
	}

	// =========================================================================
	// Model layer registration
	// =========================================================================
	@SubscribeEvent
	public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
		// ── Vampire eye layers ───────────────────────────────────────────────
		event.registerLayerDefinition(ModelVampireEyesNormal.LAYER_SMALL,
				ModelVampireEyesNormal::createSmallLayer);
		// Each LAYER_* location registered in this method is looked up again in attachLayer and
		// ensureModels, so any size or variant added there needs its definition here as well.
		event.registerLayerDefinition(ModelVampireEyesNormal.LAYER_MEDIUM,
				ModelVampireEyesNormal::createMediumLayer);
		event.registerLayerDefinition(ModelVampireEyesNormal.LAYER_LARGE,
				ModelVampireEyesNormal::createLargeLayer);
		event.registerLayerDefinition(ModelVampireEyesNormal.LAYER_HUGE,
				ModelVampireEyesNormal::createHugeLayer);
		event.registerLayerDefinition(ModelVampireEyesSlim.LAYER_SMALL,
				ModelVampireEyesSlim::createSmallLayer);
		event.registerLayerDefinition(ModelVampireEyesSlim.LAYER_MEDIUM,
				ModelVampireEyesSlim::createMediumLayer);
		event.registerLayerDefinition(ModelVampireEyesSlim.LAYER_LARGE,
				ModelVampireEyesSlim::createLargeLayer);
		event.registerLayerDefinition(ModelVampireEyesSlim.LAYER_HUGE,
				ModelVampireEyesSlim::createHugeLayer);
		// ── Werewolf-angry eye layers ────────────────────────────────────────
		event.registerLayerDefinition(ModelWerewolfEyesNormal.LAYER_SMALL,
				ModelWerewolfEyesNormal::createSmallLayer);
		// The werewolf definitions mirror the vampire ones size for size, giving sixteen
		// definitions in total.
		event.registerLayerDefinition(ModelWerewolfEyesNormal.LAYER_MEDIUM,
				ModelWerewolfEyesNormal::createMediumLayer);
		event.registerLayerDefinition(ModelWerewolfEyesNormal.LAYER_LARGE,
				ModelWerewolfEyesNormal::createLargeLayer);
		event.registerLayerDefinition(ModelWerewolfEyesNormal.LAYER_HUGE,
				ModelWerewolfEyesNormal::createHugeLayer);
		event.registerLayerDefinition(ModelWerewolfEyesSlim.LAYER_SMALL,
				ModelWerewolfEyesSlim::createSmallLayer);
		event.registerLayerDefinition(ModelWerewolfEyesSlim.LAYER_MEDIUM,
				ModelWerewolfEyesSlim::createMediumLayer);
		event.registerLayerDefinition(ModelWerewolfEyesSlim.LAYER_LARGE,
				ModelWerewolfEyesSlim::createLargeLayer);
		event.registerLayerDefinition(ModelWerewolfEyesSlim.LAYER_HUGE,
				ModelWerewolfEyesSlim::createHugeLayer);
	}

	// =========================================================================
	// Layer attachment — fires for both default and slim skin renderers
	// =========================================================================
	@SubscribeEvent
	public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
		// AddLayers hands out one renderer per skin type, so the layer is attached to both, and
		// each renderer receives its own freshly built set of models.
		attachLayer(event, "default");
		attachLayer(event, "slim");
	}

	/**
	 * Java cannot create arrays of a generic type, hence the raw arrays cast to the parameterised
	 * types and the unchecked and rawtypes suppression.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void attachLayer(EntityRenderersEvent.AddLayers event, String skinType) {
		PlayerRenderer renderer = (PlayerRenderer) (Object) event.getSkin(skinType);
		// With no renderer for this skin type, the layer is simply not attached, and players drawn
		// by that renderer get no third-person eyes.
		if (renderer == null) { debugLog("attachLayer: renderer null for skinType=" + skinType); return; }

		EntityModelSet em = Minecraft.m_91087_().m_167973_();

		ModelVampireEyesNormal<AbstractClientPlayer>[] vn =
				(ModelVampireEyesNormal<AbstractClientPlayer>[]) new ModelVampireEyesNormal[4];
		ModelVampireEyesSlim<AbstractClientPlayer>[] vs =
				(ModelVampireEyesSlim<AbstractClientPlayer>[]) new ModelVampireEyesSlim[4];
		ModelWerewolfEyesNormal<AbstractClientPlayer>[] wn =
				(ModelWerewolfEyesNormal<AbstractClientPlayer>[]) new ModelWerewolfEyesNormal[4];
		ModelWerewolfEyesSlim<AbstractClientPlayer>[] ws =
				(ModelWerewolfEyesSlim<AbstractClientPlayer>[]) new ModelWerewolfEyesSlim[4];

		// Slot i of each array is built from the size-i layer location, matching the index
		// eyeSizeIndex returns.
		vn[0] = new ModelVampireEyesNormal<>(em.m_171103_(ModelVampireEyesNormal.LAYER_SMALL));
		vn[1] = new ModelVampireEyesNormal<>(em.m_171103_(ModelVampireEyesNormal.LAYER_MEDIUM));
		vn[2] = new ModelVampireEyesNormal<>(em.m_171103_(ModelVampireEyesNormal.LAYER_LARGE));
		vn[3] = new ModelVampireEyesNormal<>(em.m_171103_(ModelVampireEyesNormal.LAYER_HUGE));
		vs[0] = new ModelVampireEyesSlim<>(em.m_171103_(ModelVampireEyesSlim.LAYER_SMALL));
		vs[1] = new ModelVampireEyesSlim<>(em.m_171103_(ModelVampireEyesSlim.LAYER_MEDIUM));
		vs[2] = new ModelVampireEyesSlim<>(em.m_171103_(ModelVampireEyesSlim.LAYER_LARGE));
		vs[3] = new ModelVampireEyesSlim<>(em.m_171103_(ModelVampireEyesSlim.LAYER_HUGE));

		wn[0] = new ModelWerewolfEyesNormal<>(em.m_171103_(ModelWerewolfEyesNormal.LAYER_SMALL));
		wn[1] = new ModelWerewolfEyesNormal<>(em.m_171103_(ModelWerewolfEyesNormal.LAYER_MEDIUM));
		wn[2] = new ModelWerewolfEyesNormal<>(em.m_171103_(ModelWerewolfEyesNormal.LAYER_LARGE));
		wn[3] = new ModelWerewolfEyesNormal<>(em.m_171103_(ModelWerewolfEyesNormal.LAYER_HUGE));
		ws[0] = new ModelWerewolfEyesSlim<>(em.m_171103_(ModelWerewolfEyesSlim.LAYER_SMALL));
		ws[1] = new ModelWerewolfEyesSlim<>(em.m_171103_(ModelWerewolfEyesSlim.LAYER_MEDIUM));
		ws[2] = new ModelWerewolfEyesSlim<>(em.m_171103_(ModelWerewolfEyesSlim.LAYER_LARGE));
		ws[3] = new ModelWerewolfEyesSlim<>(em.m_171103_(ModelWerewolfEyesSlim.LAYER_HUGE));

		// m_115326_ receives the new EyeLayer holding the sixteen models built above; those model
		// instances are reused for every player this renderer draws.
		renderer.m_115326_(new EyeLayer((RenderLayerParent) renderer, vn, vs, wn, ws));
		debugLog("Attached EyeLayer to skinType=" + skinType);
	}

	// =========================================================================
	// EyeLayer — third-person eye layer on the player model
	// =========================================================================
	public static class EyeLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

		/**
		 * Indexed 0..3 by eyeSizeIndex; the parts inside are mutated on each render call, so these
		 * arrays are state shared by all players drawn through this layer.
		 */
		private final ModelVampireEyesNormal<AbstractClientPlayer>[]    vn;
		private final ModelVampireEyesSlim<AbstractClientPlayer>[]      vs;
		private final ModelWerewolfEyesNormal<AbstractClientPlayer>[]   wn;
		private final ModelWerewolfEyesSlim<AbstractClientPlayer>[]     ws;

		/**
		 * Stores the arrays as passed, without copying, so these fields are the same array objects
		 * attachLayer built.
		 */
		public EyeLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
				ModelVampireEyesNormal<AbstractClientPlayer>[]  vn,
				ModelVampireEyesSlim<AbstractClientPlayer>[]    vs,
				ModelWerewolfEyesNormal<AbstractClientPlayer>[] wn,
				ModelWerewolfEyesSlim<AbstractClientPlayer>[]   ws) {
			super(parent);
			this.vn = vn; this.vs = vs; this.wn = wn; this.ws = ws;
		}

		/**
		 * Runs per player per frame: it picks eye type, skin shape and size, repositions the
		 * chosen shared eye part, then draws it under the parent model's head transform with this
		 * call's light value.
		 */
		@Override
		public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
				AbstractClientPlayer player,
				float limbSwing, float limbSwingAmount, float partialTick,
				float ageInTicks, float netHeadYaw, float headPitch) {

			// ── 1. Resolve eye type ───────────────────────────────────────────
			int eyeType = VampireEyeRenderer.resolveEyeType(player);

			if (DEBUG_FORCE_RENDER) eyeType = 1;
			// Type 0 returns before any model lookup or pose-stack change, so players without eyes
			// cost only the set checks.
			if (eyeType == 0) return;

			// ── 2. Resolve texture, model, and geometry ───────────────────────
			boolean slim = isSlimSkin(player);
			// idx selects both the model slot below and the EYE_DELTAS row, so the eye's size and
			// its offset change together.
			int     idx  = eyeSizeIndex(player);

			ResourceLocation texture;
			ModelPart eyePart;

			if (eyeType == 1) {
				texture  = slim ? TEX_VAMP_SLIM : TEX_VAMP_NORMAL;
				eyePart  = slim ? vs[idx].eyes : vn[idx].eyes;
			} else {
				texture  = slim ? TEX_WOLF_SLIM : TEX_WOLF_NORMAL;
				eyePart  = slim ? ws[idx].eyes : wn[idx].eyes;
			}

			// ── 3. Reset eye part X position and rotation ─────────────────────
			eyePart.f_104200_ = 0.0F;
			// The same part is shared by every player this layer draws, so values left by the
			// previous player must be cleared; Y and Z are overwritten further down.
			eyePart.f_104203_ = 0.0F; eyePart.f_104204_ = 0.0F; eyePart.f_104205_ = 0.0F;

			// ── 4. Head transform chain ───────────────────────────────────────
			// Use the live head part of the parent model; only its transform is applied.
			ModelPart liveHead = this.m_117386_().f_102808_;

			// Everything from here to the closing pose-stack call at the end runs inside this
			// pair, so the head transform applied next affects only the eye draw.
			poseStack.m_85836_();
			liveHead.m_104299_(poseStack);

			// ── 5. Set live offsets ───────────────────────────────────────────
			// Per-skin Y pivot correction: slim skins use a larger correction.
			float pivotYCorrection = VampireEyeRenderer.pivotCorrectionY(slim);
			float pivotZCorrection = VampireEyeRenderer.PIVOT_CORRECTION_Z;

			// Both offsets are read from persistent data on every frame, so a changed value shows
			// on the next render.
			int pixelOffset       = player.getPersistentData().m_128451_(NBT_EYE_PIXEL_OFFSET);
			float pixelOffsetUnits = VampireEyeRenderer.pixelToModelUnits(pixelOffset);

			int modelOffsetPixels  = player.getPersistentData().m_128451_(NBT_EYE_MODEL_OFFSET);
			float modelOffsetUnits = VampireEyeRenderer.pixelToModelUnits(modelOffsetPixels);

			// Worked example with a normal skin, medium size, pixel offset 2 and model offset -1:
			// -4 + 8 + 0 + 0.125 - 0.0625 = 4.0625.
			eyePart.f_104201_ = VANILLA_EYE_Y + pivotYCorrection
					+ EYE_DELTAS[idx][0] + pixelOffsetUnits + modelOffsetUnits;
			// Z reduces to the size delta alone: -4.01 + 4.01 - 0.05 = -0.05 for medium, and -0.04
			// for small.
			eyePart.f_104202_ = VANILLA_EYE_Z + pivotZCorrection
					+ EYE_DELTAS[idx][1];

			// ── 6. Render — use renderer buffer with the eye texture ──────────
			VertexConsumer vc = buffer.m_6299_(RenderType.m_110488_(texture));
			eyePart.m_104306_(poseStack, vc, packedLight, OverlayTexture.f_118083_,
					1.0f, 1.0f, 1.0f, 1.0f);

			// This must pair with the call made before liveHead was applied; without it the head
			// transform would stay on the stack for later layers.
			poseStack.m_85849_();
		}
	}

	// =========================================================================
	// First-person rendering via RenderHandEvent
	// =========================================================================
	@Mod.EventBusSubscriber(modid = "vampire", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
	public static class FirstPersonEyes {

		/**
		 * These arrays are built lazily by ensureModels on the first frame that needs eyes, then
		 * kept, since nothing here resets them; they are separate from every EyeLayer's arrays.
		 */
		private static ModelVampireEyesNormal<AbstractClientPlayer>[]   fpVN = null;
		private static ModelVampireEyesSlim<AbstractClientPlayer>[]     fpVS = null;
		private static ModelWerewolfEyesNormal<AbstractClientPlayer>[]  fpWN = null;
		private static ModelWerewolfEyesSlim<AbstractClientPlayer>[]    fpWS = null;

		@SubscribeEvent
		@SuppressWarnings("unchecked")
		public static void onRenderHand(RenderHandEvent event) {
			// RenderHandEvent fires per hand; drawing only on OFF_HAND means a frame that fires
			// for both hands gets one eye draw, not two.
			if (event.getHand() != InteractionHand.OFF_HAND) return;
			Minecraft mc = Minecraft.m_91087_();
			// Without mc.f_91074_ there is no player to draw for; it is cast to
			// AbstractClientPlayer for the shared helpers.
			if (mc.f_91074_ == null) return;
			AbstractClientPlayer player = (AbstractClientPlayer) mc.f_91074_;

			int eyeType = resolveEyeType(player);
			if (DEBUG_FORCE_RENDER) eyeType = 1;
			if (eyeType == 0) return;

			// Called only after the eye-type check, so first-person models are never built while
			// the local player shows no eyes.
			ensureModels(mc);

			boolean slim = isSlimSkin(player);
			int     idx  = eyeSizeIndex(player);

			ResourceLocation texture;
			ModelPart eyePart;

			if (eyeType == 1) {
				texture = slim ? TEX_VAMP_SLIM : TEX_VAMP_NORMAL;
				eyePart = slim ? fpVS[idx].eyes : fpVN[idx].eyes;
			} else {
				texture = slim ? TEX_WOLF_SLIM : TEX_WOLF_NORMAL;
				eyePart = slim ? fpWS[idx].eyes : fpWN[idx].eyes;
			}

			eyePart.f_104200_ = 0.0F;
			// Same reset as in EyeLayer: these first-person models persist across frames, so stale
			// values must be cleared.
			eyePart.f_104203_ = 0.0F; eyePart.f_104204_ = 0.0F; eyePart.f_104205_ = 0.0F;

			PoseStack ps                = event.getPoseStack();
			MultiBufferSource buf       = event.getMultiBufferSource();
			int lit                     = event.getPackedLight();

			// Take the head part from the player's renderer model; only its transform is applied.
			PlayerRenderer pr = (PlayerRenderer) (Object) mc.m_91290_().m_114382_(player);
			// Returning here happens before any pose-stack change, so ps stays balanced when no
			// renderer is found.
			if (pr == null) return;
			ModelPart liveHead = pr.m_7200_().f_102808_;

			ps.m_85836_();
			liveHead.m_104299_(ps);

			// Same pivot correction as EyeLayer, with a small extra Z offset below.
			float pivotYCorrection = VampireEyeRenderer.pivotCorrectionY(slim);
			float pivotZCorrection = VampireEyeRenderer.PIVOT_CORRECTION_Z;

			int pixelOffset        = player.getPersistentData().m_128451_(NBT_EYE_PIXEL_OFFSET);
			float pixelOffsetUnits = VampireEyeRenderer.pixelToModelUnits(pixelOffset);

			int modelOffsetPixels  = player.getPersistentData().m_128451_(NBT_EYE_MODEL_OFFSET);
			float modelOffsetUnits = VampireEyeRenderer.pixelToModelUnits(modelOffsetPixels);

			eyePart.f_104201_ = VANILLA_EYE_Y + pivotYCorrection
					+ EYE_DELTAS[idx][0] + pixelOffsetUnits + modelOffsetUnits;
			// The extra -0.02 moves first-person eyes slightly further along -Z than third-person
			// ones: medium gives -4.01 + 4.01 - 0.05 - 0.02 = -0.07.
			eyePart.f_104202_ = VANILLA_EYE_Z + pivotZCorrection
					+ EYE_DELTAS[idx][1] - 0.02F;

			VertexConsumer vc = buf.m_6299_(RenderType.m_110488_(texture));
			eyePart.m_104306_(ps, vc, lit, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 1.0f);
			// Restores ps before the rest of the hand rendering continues with it.
			ps.m_85849_();
		}

		/**
		 * Each array is filled once, when first found null, with slot i holding size i as in
		 * attachLayer; the model set is still fetched on every call, even when nothing is built.
		 */
		private static void ensureModels(Minecraft mc) {
			EntityModelSet em = mc.m_167973_();

			if (fpVN == null) {
				fpVN = (ModelVampireEyesNormal<AbstractClientPlayer>[]) new ModelVampireEyesNormal[4];
				fpVN[0] = new ModelVampireEyesNormal<>(em.m_171103_(ModelVampireEyesNormal.LAYER_SMALL));
				fpVN[1] = new ModelVampireEyesNormal<>(em.m_171103_(ModelVampireEyesNormal.LAYER_MEDIUM));
				fpVN[2] = new ModelVampireEyesNormal<>(em.m_171103_(ModelVampireEyesNormal.LAYER_LARGE));
				fpVN[3] = new ModelVampireEyesNormal<>(em.m_171103_(ModelVampireEyesNormal.LAYER_HUGE));
			}
			if (fpVS == null) {
				fpVS = (ModelVampireEyesSlim<AbstractClientPlayer>[]) new ModelVampireEyesSlim[4];
				fpVS[0] = new ModelVampireEyesSlim<>(em.m_171103_(ModelVampireEyesSlim.LAYER_SMALL));
				fpVS[1] = new ModelVampireEyesSlim<>(em.m_171103_(ModelVampireEyesSlim.LAYER_MEDIUM));
				fpVS[2] = new ModelVampireEyesSlim<>(em.m_171103_(ModelVampireEyesSlim.LAYER_LARGE));
				fpVS[3] = new ModelVampireEyesSlim<>(em.m_171103_(ModelVampireEyesSlim.LAYER_HUGE));
			}
			if (fpWN == null) {
				fpWN = (ModelWerewolfEyesNormal<AbstractClientPlayer>[]) new ModelWerewolfEyesNormal[4];
				fpWN[0] = new ModelWerewolfEyesNormal<>(em.m_171103_(ModelWerewolfEyesNormal.LAYER_SMALL));
				fpWN[1] = new ModelWerewolfEyesNormal<>(em.m_171103_(ModelWerewolfEyesNormal.LAYER_MEDIUM));
				fpWN[2] = new ModelWerewolfEyesNormal<>(em.m_171103_(ModelWerewolfEyesNormal.LAYER_LARGE));
				fpWN[3] = new ModelWerewolfEyesNormal<>(em.m_171103_(ModelWerewolfEyesNormal.LAYER_HUGE));
			}
			if (fpWS == null) {
				fpWS = (ModelWerewolfEyesSlim<AbstractClientPlayer>[]) new ModelWerewolfEyesSlim[4];
				fpWS[0] = new ModelWerewolfEyesSlim<>(em.m_171103_(ModelWerewolfEyesSlim.LAYER_SMALL));
				fpWS[1] = new ModelWerewolfEyesSlim<>(em.m_171103_(ModelWerewolfEyesSlim.LAYER_MEDIUM));
				fpWS[2] = new ModelWerewolfEyesSlim<>(em.m_171103_(ModelWerewolfEyesSlim.LAYER_LARGE));
				fpWS[3] = new ModelWerewolfEyesSlim<>(em.m_171103_(ModelWerewolfEyesSlim.LAYER_HUGE));
			}
		}
	}

	// =========================================================================
	// TickEvent wrapper — periodic cleanup only
	// =========================================================================
	@Mod.EventBusSubscriber(modid = "vampire", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
	public static class ClientCleanup {

		@SubscribeEvent
		public static void onClientTick(TickEvent.ClientTickEvent event) {
			// ClientTickEvent fires in both phases; checking END alone runs the cleanup once per
			// tick.
			if (event.phase != TickEvent.Phase.END) return;
			Minecraft mc = Minecraft.m_91087_();
			// With no world loaded, every mark is dropped, so marks from one world do not carry
			// into the next.
			if (mc.f_91073_ == null) {
				activeVampires.clear();
				activeWerewolves.clear();
				debugLog("ClientCleanup: world null, cleared sets");
				return;
			}

			// Remove UUIDs for players who are no longer in the world
			synchronized (activeVampires) {
				// The enclosing synchronized block is needed because iterating a synchronizedSet
				// requires holding its lock by hand; without it, a concurrent setVampire could
				// change the set mid-iteration.
				java.util.Iterator<java.util.UUID> it = activeVampires.iterator();
				while (it.hasNext()) {
					java.util.UUID u = it.next();
					// A UUID is kept only while mc.f_91073_.m_46003_ finds a player for it;
					// removal goes through the iterator so the loop does not fail with a
					// ConcurrentModificationException.
					if (mc.f_91073_.m_46003_(u) == null) { it.remove(); debugLog("ClientCleanup: removed vampire uuid (player not present) " + u); }
				}
			}
			synchronized (activeWerewolves) {
				java.util.Iterator<java.util.UUID> it = activeWerewolves.iterator();
				while (it.hasNext()) {
					java.util.UUID u = it.next();
					// The same pruning for werewolf marks, under the werewolf set's own lock.
					if (mc.f_91073_.m_46003_(u) == null) { it.remove(); debugLog("ClientCleanup: removed werewolf uuid (player not present) " + u); }
				}
			}
		}
	}
}
