/*
 * Draws a vampire HUD on the client, made of a ten-droplet blood bar with numeric and level
 * labels, plus a red screen-edge tint and pulsing vein shapes that grow stronger as blood runs
 * low. Both overlays read the static fields that update() writes, so each frame shows the latest
 * values pushed in. The vein geometry is built once per screen size from fixed seeds, cached in
 * veinSegments, and drawn in two blended quad passes. While the player is a vampire, the vanilla
 * food bar is cancelled, and the blood bar is placed using the gui's right-column height.
 */
package net.mcreator.vampire.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "vampire", value = Dist.CLIENT)
public class BloodHudOverlay {
   /**
    * Shared state that update() writes and both overlay lambdas read on every frame; nothing is
    * drawn while isVampire is false.
    */
   private static double blood = 0.0;
   private static double maxBlood = 0.0;
   private static boolean isBloodless = false;
   private static double vampireLevel = 0.0;
   private static boolean isVampire = false;
   private static final int BAR_ICONS = 10;
   private static final int ICON_W = 9;
   private static final int ICON_H = 10;
   private static final int ICON_SPACING = 8;
   private static final int COL_OUTLINE = -16777216;
   private static final int COL_BLOOD_FULL = -5636096;
   private static final int COL_BLOOD_LOW = -3399168;
   private static final int COL_BLOOD_EMPTY = -14024704;
   private static final int COL_HIGHLIGHT = 1442840575;
   private static final int COL_LEVEL = -3390396;
   private static final int VEIN_COUNT = 11;
   private static final float VEIN_INTENSITY = 1.0F;
   private static final float VEIN_PULSE_SPEED = 2.0F;
   private static final float VEIN_FADE_IN_BELOW = 0.2F;
   private static final int BEZIER_STEPS = 18;
   private static final int MAX_DEPTH = 6;
   private static final float ROOT_LENGTH_FRAC = 0.22F;
   private static final float BRANCH_SPREAD = 0.32F;
   /**
    * Cache of vein geometry: veinSegments[vein][segment] holds {x0, y0, x1, y1, width, depthFrac},
    * and it is rebuilt only when the screen size differs from cachedVeinW/cachedVeinH.
    */
   private static float[][][] veinSegments = null;
   private static int cachedVeinW = -1;
   private static int cachedVeinH = -1;
   /**
    * Fade state kept across frames: currentVeinAlpha moves toward a target by an amount scaled by
    * the milliseconds since lastVeinFrameMs (0 means no frame drawn yet).
    */
   private static float currentVeinAlpha = 0.0F;
   private static long lastVeinFrameMs = 0L;
   private static final float VEIN_FADE_IN_RATE = 0.00125F;
   private static final float VEIN_FADE_OUT_RATE = 0.00066666666F;
   private static final float BLOODSHOT_MIN_ALPHA = 0.04F;
   private static final float BLOODSHOT_MAX_ALPHA = 0.18F;
   private static final IGuiOverlay BLOOD_BAR_OVERLAY = (gui, graphics, partialTick, screenWidth, screenHeight) -> {
      Minecraft mc = Minecraft.m_91087_();
      // Returns early when there is no player or when the mc.f_91066_.f_92062_ flag is set.
      if (mc.f_91074_ != null && !mc.f_91066_.f_92062_) {
         if (isVampire && !(maxBlood <= 0.0)) {
            // The bar's right edge is 91 pixels right of the screen centre, and it sits
            // rightHeight pixels above the bottom; 39 is used when the gui is not a ForgeGui.
            int barRight = screenWidth / 2 + 91;
            int rightHeight = 39;
            if (mc.f_91065_ instanceof ForgeGui forgeGui) {
               rightHeight = forgeGui.rightHeight;
            }

            int barY = screenHeight - rightHeight;
            double ratio = blood / maxBlood;
            // Blood is counted in half-icon units over ten icons. For blood 13 of 20: ratio 0.65,
            // halfUnits 13, fullIcons 6, and 13 − 12 = 1 gives hasHalf, so six full droplets and
            // one half droplet are shown.
            double halfUnits = ratio * 10.0 * 2.0;
            int fullIcons = (int)(halfUnits / 2.0);
            boolean hasHalf = halfUnits - (double)(fullIcons * 2) >= 1.0;
            // Below 20% blood the fill and the label switch to their low-blood colours.
            int fillColour = ratio < 0.2 ? -3399168 : -5636096;

            for (int i = 0; i < 10; i++) {
               // Icons run leftward from barRight in 8-pixel steps, so i = 9 sits at barRight −
               // 80. iconIndex reverses i, so filling starts from the leftmost droplet.
               int x = barRight - (i + 1) * 8;
               int iconIndex = 9 - i;
               // Each slot first gets an empty droplet, and the full or half fill is drawn over
               // it.
               drawDroplet(graphics, x, barY, -14024704);
               if (iconIndex < fullIcons) {
                  drawDroplet(graphics, x, barY, fillColour);
               } else if (iconIndex == fullIcons && hasHalf) {
                  drawDropletHalf(graphics, x, barY, fillColour);
               }
            }

            String bloodText = (int)blood + "/" + (int)maxBlood;
            // Centres the "blood/max" text over the 80-pixel bar span: the offset is (80 −
            // measured width) / 2 from the bar's left edge.
            int labelX = barRight - 80 + (80 - mc.f_91062_.m_92895_(bloodText)) / 2;
            graphics.m_280056_(mc.f_91062_, bloodText, labelX, barY - 9, ratio < 0.2 ? -48060 : -5627358, false);
            String lvlText = "Vampire Level " + (int)vampireLevel;
            graphics.m_280056_(mc.f_91062_, lvlText, 4, 4, -3390396, false);
         }
      }
   };
   private static final IGuiOverlay VEIN_OVERLAY = (gui, graphics, partialTick, screenWidth, screenHeight) -> {
      if (isVampire) {
         long now = System.currentTimeMillis();
         // The first frame assumes 16 ms. Later gaps are capped at 100 ms, so the fade cannot jump
         // after a pause or a stall.
         long delta = lastVeinFrameMs == 0L ? 16L : Math.min(now - lastVeinFrameMs, 100L);
         lastVeinFrameMs = now;
         float ratio = maxBlood > 0.0 ? (float)(blood / maxBlood) : 0.0F;
         float bloodshotStrength;
         // Strength is 1 when empty, falls linearly to 0 at 20% blood, and stays 0 above that. At
         // ratio 0.1 it is 0.5.
         if (ratio <= 0.0F) {
            bloodshotStrength = 1.0F;
         } else if (ratio < 0.2F) {
            bloodshotStrength = 1.0F - ratio / 0.2F;
         } else {
            bloodshotStrength = 0.0F;
         }

         // The tint alpha spans 0.04 to 0.18, so the edges stay faintly tinted even at full blood.
         // At strength 0.5 the alpha is 0.11, which becomes 28 out of 255.
         float bloodshotAlpha = 0.04F + bloodshotStrength * 0.14000002F;
         int bsA = clamp((int)(bloodshotAlpha * 255.0F));
         int bsCol = bsA << 24 | 0x6a0000;
         // Border bands are 1/28 of the screen size, at least 6 pixels: 30 pixels on an 854-wide
         // screen.
         int edgeW = Math.max(6, screenWidth / 28);
         int edgeH = Math.max(6, screenHeight / 28);
         // Top and bottom bands span the full width, and the side bands cover only the height
         // between them, so the corners are not tinted twice.
         graphics.m_280509_(0, 0, screenWidth, edgeH, bsCol);
         graphics.m_280509_(0, screenHeight - edgeH, screenWidth, screenHeight, bsCol);
         graphics.m_280509_(0, edgeH, edgeW, screenHeight - edgeH, bsCol);
         graphics.m_280509_(screenWidth - edgeW, edgeH, screenWidth, screenHeight - edgeH, bsCol);
         float targetVeinAlpha;
         // The vein target uses the same ramp as the tint strength, scaled by VEIN_INTENSITY
         // (1.0).
         if (ratio <= 0.0F) {
            targetVeinAlpha = 1.0F;
         } else if (ratio < 0.2F) {
            targetVeinAlpha = 1.0F * (1.0F - ratio / 0.2F);
         } else {
            targetVeinAlpha = 0.0F;
         }

         // Fade towards the target alpha, frame-rate independent
         if (targetVeinAlpha > currentVeinAlpha) {
            // A full fade-in from 0 to 1 takes 800 ms (1 / 0.00125). A full fade-out takes about
            // 1500 ms (1 / 0.000667), so veins appear faster than they vanish.
            currentVeinAlpha = Math.min(targetVeinAlpha, currentVeinAlpha + 0.00125F * (float)delta);
         } else {
            currentVeinAlpha = Math.max(targetVeinAlpha, currentVeinAlpha - 0.00066666666F * (float)delta);
         }

         // Below 0.005 the veins are invisible, so both the geometry build and the draw passes are
         // skipped.
         if (!(currentVeinAlpha <= 0.005F)) {
            if (veinSegments == null || cachedVeinW != screenWidth || cachedVeinH != screenHeight) {
               veinSegments = buildAllVeins(screenWidth, screenHeight);
               cachedVeinW = screenWidth;
               cachedVeinH = screenHeight;
            }

            // Time in seconds is taken modulo 1,000,000 ms so the float keeps enough precision for
            // the sine.
            float t = (float)(now % 1000000L) / 1000.0F;
            // The pulse runs at 2 cycles per second and maps sin into 0..1. The alpha then swings
            // between 55% and 100% of currentVeinAlpha.
            float pulse = (float)((Math.sin((double)(t * 2.0F) * Math.PI * 2.0) + 1.0) / 2.0);
            float alpha = currentVeinAlpha * (0.55F + pulse * 0.45F);
            // Blending is turned on and depth testing off around the passes, and both are restored
            // at the end.
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableDepthTest();
            RenderSystem.setShader(GameRenderer::m_172811_);
            PoseStack ps = graphics.m_280168_();
            Tesselator tess = Tesselator.m_85913_();
            BufferBuilder buf = tess.m_85915_();
            // The pose stack is pushed here and popped after the second pass. Every quad vertex
            // uses the matrix current in between.
            ps.m_85836_();
            // First pass: wide, faint glow around each vein
            buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

            for (float[][] vein : veinSegments) {
               for (float[] seg : vein) {
                  // The glow uses 3.2 times the segment width in plain dark red at 35% of the
                  // pulsed alpha. It is drawn first, so the core pass lies on top of it.
                  drawSegQuad(buf, ps, seg[0], seg[1], seg[2], seg[3], seg[4] * 3.2F, 0.55F, 0.0F, 0.0F, alpha * 0.35F);
               }
            }

            tess.m_85914_();
            // Second pass: the vein core, brighter towards the tips
            buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

            for (float[][] veinx : veinSegments) {
               for (float[] segx : veinx) {
                  // depthFrac is 0 on root branches and rises toward the tips. At depth 1 of 6 it
                  // is 5/6, giving red 0.5 + 0.208 ≈ 0.71 and alpha factor 0.975.
                  float df = segx[5];
                  float r = 0.5F + df * 0.25F;
                  float g = 0.02F + df * 0.04F;
                  float b = 0.02F;
                  drawSegQuad(buf, ps, segx[0], segx[1], segx[2], segx[3], segx[4], r, g, b, alpha * (0.85F + df * 0.15F));
               }
            }

            tess.m_85914_();
            ps.m_85849_();
            RenderSystem.enableDepthTest();
            RenderSystem.disableBlend();
         }
      }
   };

   /**
    * Builds VEIN_COUNT vein trees. Each starts at a border anchor whose position and angle come
    * from lf/af with fixed indices, so a rebuild for the same size gives the same shapes.
    */
   private static float[][][] buildAllVeins(int sw, int sh) {
      // Each anchor is {x, y, start angle} on the screen border
      float[][] anchors = new float[][]{
              {0.0F, 0.0F, af(0.1F, 0.6F, 0)},
              {(float) sw, 0.0F, af(2.6F, 3.1F, 1)},
              {0.0F, (float) sh, af(-0.5F, 0.2F, 2)},
              {(float) sw, (float) sh, af(2.8F, 3.5F, 3)},
              {lf(0.0625F, 0.25F, sw, 4), 0.0F, af(1.1F, 1.6F, 4)},
              {lf(0.75F, 0.9375F, sw, 5), 0.0F, af(1.5F, 2.0F, 5)},
              {0.0F, lf(0.14285715F, 0.47619048F, sh, 6), af(-0.3F, 0.3F, 6)},
              {0.0F, lf(0.52380955F, 0.85714287F, sh, 7), af(-0.2F, 0.4F, 7)},
              {(float) sw, lf(0.1904762F, 0.47619048F, sh, 8), af(2.9F, 3.5F, 8)},
              {(float) sw, lf(0.52380955F, 0.85714287F, sh, 9), af(2.8F, 3.6F, 9)},
              {lf(0.125F, 0.4375F, sw, 10), (float) sh, af(-1.7F, -1.2F, 10)},
              {lf(0.5625F, 0.875F, sw, 11), (float) sh, af(-2.0F, -1.3F, 11)},
              {lf(0.1875F, 0.35F, sw, 12), 0.0F, af(1.2F, 1.7F, 12)},
              {lf(0.625F, 0.85F, sw, 13), 0.0F, af(1.4F, 1.9F, 13)},
              {0.0F, lf(0.2857143F, 0.6666667F, sh, 14), af(-0.1F, 0.45F, 14)},
              {(float) sw, lf(0.2857143F, 0.6666667F, sh, 15), af(2.75F, 3.3F, 15)},
              {lf(0.25F, 0.75F, sw, 16), (float) sh, af(-1.8F, -1.1F, 16)},
              {lf(0.1F, 0.5F, sw, 17), 0.0F, af(1.0F, 1.8F, 17)}
      };
      // Root length is 22% of the shorter side: 105.6 pixels for a 480-high screen.
      float rootLen = (float)Math.min(sw, sh) * 0.22F;
      float[][][] result = new float[11][][];

      for (int i = 0; i < 11; i++) {
         // Since i stays below 11, vein i uses anchor i.
         float[] anchor = anchors[i % anchors.length];
         List<float[]> segs = new ArrayList<>();
         // Each tree starts at depth 6 with maxDepth 6, and seedFor(i) gives each vein its own
         // repeatable random stream.
         buildBranch(segs, anchor[0], anchor[1], anchor[2], rootLen, 6, 6, seedFor(i));
         result[i] = segs.toArray(new float[0][]);
      }

      return result;
   }

   // Adds a cubic Bezier branch as line segments {x0, y0, x1, y1, width, depthFrac}, then recurses into sub-branches
   private static void buildBranch(List<float[]> out, float x, float y, float angle, float len, int depth, int maxDepth, long seed) {
      // Recursion stops at depth 0 or when a branch would be shorter than 4 pixels. Every call
      // lowers depth by at least 1, so the tree is finite.
      if (!(depth <= 0) && !(len < 4.0F)) {
         float r0 = pr(seed, 0);
         float r1 = pr(seed, 1);
         float r2 = pr(seed, 2);
         float r3 = pr(seed, 3);
         float r4 = pr(seed, 4);
         float r5 = pr(seed, 5);
         float r6 = pr(seed, 6);
         // The endpoint lies len pixels along angle. Screen y grows downward, so positive angles
         // point down. The two control points are bent by −0.3 and +0.2 radians to give the curve
         // its sweep.
         float ex = x + (float)Math.cos((double)angle) * len;
         float ey = y + (float)Math.sin((double)angle) * len;
         float cx1 = x + (float)Math.cos((double)(angle - 0.3F)) * len * 0.4F;
         float cy1 = y + (float)Math.sin((double)(angle - 0.3F)) * len * 0.4F;
         float cx2 = ex + (float)Math.cos((double)(angle + 0.2F)) * len * 0.3F;
         float cy2 = ey + (float)Math.sin((double)(angle + 0.2F)) * len * 0.3F;
         // Width grows with remaining depth, 3.9 at depth 6, with a floor of 0.5. Along the curve
         // it tapers to half by the end.
         float baseW = Math.max(0.5F, (float)depth * 0.65F);
         float depthFrac = 1.0F - (float)depth / (float)maxDepth;
         float px = x;
         float py = y;

         // The curve is sampled at 18 even steps of t. Each step adds one straight segment from
         // the previous point, so every branch adds exactly 18 segments.
         for (int s = 1; s <= 18; s++) {
            float tt = (float)s / 18.0F;
            float it = 1.0F - tt;
            float qx = it * it * it * x + 3.0F * it * it * tt * cx1 + 3.0F * it * tt * tt * cx2 + tt * tt * tt * ex;
            float qy = it * it * it * y + 3.0F * it * it * tt * cy1 + 3.0F * it * tt * tt * cy2 + tt * tt * tt * ey;
            float w = baseW * (1.0F - tt * 0.5F);
            out.add(new float[]{px, py, qx, qy, w, depthFrac});
            px = qx;
            py = qy;
         }

         // Two children always fork from the endpoint, one to each side: the first gets 0.55 to
         // 0.72 of the parent length and the second 0.50 to 0.68. Each child gets a seed mixed
         // from the parent's.
         float spread = 0.32F + r0 * 0.12F;
         buildBranch(out, ex, ey, angle - spread, len * (0.55F + r1 * 0.17F), depth - 1, maxDepth, seed * 6364136223846793005L + 1442695040888963407L);
         buildBranch(out, ex, ey, angle + spread * (0.6F + r2 * 0.5F), len * (0.5F + r3 * 0.18F), depth - 1, maxDepth, seed * 2862933555777941757L + 3037000493L);
         // With about a 35% chance a third, shorter child (0.4 to 0.6 of the length) continues
         // nearly straight. It drops two depth levels, so it ends sooner.
         if (r4 < 0.35F) {
            buildBranch(out, ex, ey, angle + (-0.1F + r5 * 0.2F), len * (0.4F + r6 * 0.2F), depth - 2, maxDepth, seed ^ 0xdeadbeefL);
         }
      }
   }

   /**
    * Scrambles the vein index into a well-spread 64-bit seed with multiply and xor-shift steps.
    * The same index always gives the same seed.
    */
   private static long seedFor(int veinIndex) {
      long s = (long)veinIndex * 2654435761L + -7046029254386353131L;
      s ^= s >>> 30;
      s *= -4658895280553007687L;
      s ^= s >>> 27;
      s *= -7723592293110705685L;
      return s ^ s >>> 31;
   }

   // Deterministic pseudo-random value in [0, 1) for a seed and index
   private static float pr(long seed, int idx) {
      // Hashes the seed with the index, then keeps the low 31 bits, a non-negative value, and
      // scales it by about 2^31.
      long h = seed ^ (long)idx * 2654435761L;
      h = (h ^ h >>> 30) * -4658895280553007687L;
      h = (h ^ h >>> 27) * -7723592293110705685L;
      h ^= h >>> 31;
      return (float)(h & Integer.MAX_VALUE) / 2.1474836E9F;
   }

   /**
    * Picks a repeatable position along a screen edge: a fraction between fracMin and fracMax,
    * times the dimension. On an 854-wide screen, 0.0625 to 0.25 gives x from about 53 to 213.
    */
   private static float lf(float fracMin, float fracMax, int dim, int idx) {
      long seed = (long)idx * 31337L + 3405691582L;
      float t = fracMin + pr(seed, idx + 100) * (fracMax - fracMin);
      return t * (float)dim;
   }

   /**
    * Picks a repeatable angle in radians between min and max. The seed derivation differs from
    * lf's, so the same idx does not give matching fractions.
    */
   private static float af(float min, float max, int idx) {
      long seed = (long)idx * 7919L + 3735941133L;
      return min + pr(seed, idx + 200) * (max - min);
   }

   /**
    * Turns one line segment into a quad of the given width. The offset is the unit normal (−dy,
    * dx) / len scaled by half the width, and the corners go start−n, start+n, end+n, end−n around
    * the quad.
    */
   private static void drawSegQuad(BufferBuilder buf, PoseStack ps, float x0, float y0, float x1, float y1, float width, float r, float g, float b, float a) {
      float dx = x1 - x0;
      float dy = y1 - y0;
      float len = (float)Math.sqrt((double)(dx * dx + dy * dy));
      // Segments shorter than 0.5 pixels are skipped, which also keeps len away from zero in the
      // divisions below.
      if (!(len < 0.5F)) {
         float nx = -dy / len * width * 0.5F;
         float ny = dx / len * width * 0.5F;
         Matrix4f mat = ps.m_85850_().m_252922_();
         // Colour channels are scaled to 0..255 and clamped, so a brightness above 1 cannot
         // overflow into other bits.
         int ri = clamp((int)(r * 255.0F));
         int gi = clamp((int)(g * 255.0F));
         int bi = clamp((int)(b * 255.0F));
         int ai = clamp((int)(a * 255.0F));
         buf.m_252986_(mat, x0 - nx, y0 - ny, 0.0F).m_6122_(ri, gi, bi, ai).m_5752_();
         buf.m_252986_(mat, x0 + nx, y0 + ny, 0.0F).m_6122_(ri, gi, bi, ai).m_5752_();
         buf.m_252986_(mat, x1 + nx, y1 + ny, 0.0F).m_6122_(ri, gi, bi, ai).m_5752_();
         buf.m_252986_(mat, x1 - nx, y1 - ny, 0.0F).m_6122_(ri, gi, bi, ai).m_5752_();
      }
   }

   private static int clamp(int v) {
      return Math.max(0, Math.min(255, v));
   }

   /**
    * Draws a 9-wide, 10-tall droplet at (x, y). A dark outline traces a point at the top, a 4-row
    * full-width body and a rounded base, with colour filling the inside and a translucent 2×2
    * highlight at (x+2, y+5).
    */
   private static void drawDroplet(GuiGraphics g, int x, int y, int colour) {
      int o = -16777216;
      int f = colour;
      int h = 1442840575;
      g.m_280509_(x + 4, y, x + 5, y + 1, -16777216);
      g.m_280509_(x + 3, y + 1, x + 4, y + 2, -16777216);
      g.m_280509_(x + 4, y + 1, x + 5, y + 2, colour);
      g.m_280509_(x + 5, y + 1, x + 6, y + 2, -16777216);
      g.m_280509_(x + 2, y + 2, x + 3, y + 3, -16777216);
      g.m_280509_(x + 3, y + 2, x + 6, y + 3, colour);
      g.m_280509_(x + 6, y + 2, x + 7, y + 3, -16777216);
      g.m_280509_(x + 1, y + 3, x + 2, y + 4, -16777216);
      g.m_280509_(x + 2, y + 3, x + 7, y + 4, colour);
      g.m_280509_(x + 7, y + 3, x + 8, y + 4, -16777216);

      for (int r = 4; r <= 7; r++) {
         g.m_280509_(x, y + r, x + 1, y + r + 1, -16777216);
         g.m_280509_(x + 1, y + r, x + 8, y + r + 1, f);
         g.m_280509_(x + 8, y + r, x + 9, y + r + 1, -16777216);
      }

      g.m_280509_(x + 1, y + 8, x + 2, y + 9, -16777216);
      g.m_280509_(x + 2, y + 8, x + 7, y + 9, f);
      g.m_280509_(x + 7, y + 8, x + 8, y + 9, -16777216);
      g.m_280509_(x + 2, y + 9, x + 7, y + 10, -16777216);
      g.m_280509_(x + 2, y + 5, x + 4, y + 7, 1442840575);
   }

   /**
    * Draws an empty droplet, then refills rows 5 to 8 with the colour and redraws the outline and
    * highlight over them, so only the lower part appears filled.
    */
   private static void drawDropletHalf(GuiGraphics g, int x, int y, int colour) {
      drawDroplet(g, x, y, -14024704);
      int o = -16777216;
      int f = colour;
      int h = 1442840575;

      for (int r = 5; r <= 7; r++) {
         g.m_280509_(x + 1, y + r, x + 8, y + r + 1, colour);
      }

      g.m_280509_(x + 2, y + 8, x + 7, y + 9, colour);

      for (int r = 5; r <= 7; r++) {
         g.m_280509_(x, y + r, x + 1, y + r + 1, -16777216);
         g.m_280509_(x + 8, y + r, x + 9, y + r + 1, -16777216);
      }

      g.m_280509_(x + 1, y + 8, x + 2, y + 9, -16777216);
      g.m_280509_(x + 7, y + 8, x + 8, y + 9, -16777216);
      g.m_280509_(x + 2, y + 9, x + 7, y + 10, -16777216);
      g.m_280509_(x + 2, y + 5, x + 4, y + 7, 1442840575);
   }

   /**
    * Stores the values that both overlays read on their next frame. It does no validation, and a
    * maxBlood of 0 or less hides the bar.
    */
   public static void update(double newBlood, double newMaxBlood, boolean newIsBloodless, double newVampireLevel, boolean newIsVampire) {
      blood = newBlood;
      maxBlood = newMaxBlood;
      isBloodless = newIsBloodless;
      vampireLevel = newVampireLevel;
      isVampire = newIsVampire;
   }

   @SubscribeEvent
   public static void onFoodBarRender(RenderGuiOverlayEvent.Pre event) {
      // Cancels only the vanilla food overlay, and only while the player is a vampire. The blood
      // bar drawn at rightHeight then takes its place.
      if (isVampire && event.getOverlay() == VanillaGuiOverlay.FOOD_LEVEL.type()) {
         event.setCanceled(true);
      }
   }

   /**
    * Registration has to run on the mod event bus, which is why it sits in a separate nested
    * subscriber.
    */
   @Mod.EventBusSubscriber(modid = "vampire", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
   public static class ModBusEvents {
      @SubscribeEvent
      public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
         // Both overlays are registered above all others under the ids "blood_bar" and
         // "blood_veins".
         event.registerAboveAll("blood_bar", BloodHudOverlay.BLOOD_BAR_OVERLAY);
         event.registerAboveAll("blood_veins", BloodHudOverlay.VEIN_OVERLAY);
      }
   }
}
