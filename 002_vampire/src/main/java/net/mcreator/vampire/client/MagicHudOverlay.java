package net.mcreator.vampire.client;

import net.mcreator.vampire.network.VampireModVariables;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Magic bar HUD in the bottom-right corner, drawn only with GuiGraphics fills and plain strings.
 *
 * Layout (left to right inside the pill):
 *   [outer border]
 *     [pill fill]
 *       [✦ icon]   [level #]   [from-left fill]   [current / max]
 *
 * Tints:
 *   normal      → colour of the current magic type
 *   low (<30%)  → darker fill of the current magic type
 *   high (>85%) → warm gold
 *   empty       → flat grey, no shine
 */
@Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class MagicHudOverlay {

    // ── Layout metrics ────────────────────────────────────────────────
    private static final int BAR_W = 48;
    private static final int BAR_H = 4;
    private static final int PAD_W = 4;
    private static final int PAD_H = 2;
    private static final int GAP = 3;
    private static final int RIGHT = 2;
    private static final int BOTTOM = 2;

    // ── Colour tokens (ARGB) ──────────────────────────────────────────

    // Universal
    private static final int C_BG = 0xD00D0018;       // dark ground
    private static final int C_BORDER = 0xFF1A002C;    // outer 1px border
    private static final int C_PILL_TOP = 0xFF2A0044;  // subtle top gloss on outer pill
    private static final int C_BAR_BG = 0xFF060010;    // empty bar slot
    private static final int C_BAR_EDGE = 0xFF080014;  // inner edge outline
    private static final int C_TRAD_FILL = 0xFFB4B4CC;
    private static final int C_TRAD_LOW = 0xFF35354A;
    private static final int C_TRAD_STAR = 0xFFCCCCE8;
    private static final int C_TRAD_NUM = 0xFFCCCCE8;
    private static final int C_ANCS_FILL = 0xFF9944DD;
    private static final int C_ANCS_LOW = 0xFF341055;
    private static final int C_ANCS_STAR = 0xFFBB66FF;
    private static final int C_ANCS_NUM = 0xFFCC88FF;
    private static final int C_DARK_FILL = 0xFFBB1122;
    private static final int C_DARK_LOW = 0xFF3E0009;
    private static final int C_DARK_STAR = 0xFFDD2233;
    private static final int C_DARK_NUM = 0xFFFF7777;
    private static final int C_HIGH_FILL = 0xFFC89020;
    private static final int C_HIGH_STAR = 0xFFFFD060;
    private static final int C_HIGH_NUM = 0xFFFFD060;
    private static final int C_SIL_FILL = 0xFF1A1A1A;
    private static final int C_SIL_STAR = 0xFF2E2E2E;
    private static final int C_SIL_NUM = 0xFF3A3A3A;
    private static final int C_LEVEL = 0xFFFFD060;

    // Cap tail
    private static final int C_MAX_DIM = 0x66FFFFFF;   // "/MAX" tail

    // Bar treatment
    private static final int C_BAR_SHINE = 0x16FFFFFF; // subtle light strip near top of fill
    private static final int C_LEAD_EDGE = 0x44FFFFFF; // brighter white at the growing fill's
                                                         // leading (right) edge

    public static final IGuiOverlay MAGIC_BAR = MagicHudOverlay::render;

    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("magic_bar", MAGIC_BAR);
    }

    // ═════════════════════════════════════════════════════════════════
    //  MAIN RENDER
    // ═════════════════════════════════════════════════════════════════

    private static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (mc.f_91066_.f_92062_) return;

        VampireModVariables.PlayerVariables vars = mc.f_91074_
            .getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null) return;

        double max = vars.magic_bar_max;
        // A max of zero or below draws nothing, which also keeps the division for ratio below from
        // using a zero divisor.
        if (max <= 0) return;
        // A negative magic value is clamped to 0, so it shows as the empty state instead of a
        // negative number.
        double cur = Math.max(0.0, vars.magic_bar);
        // The level is truncated to an int and never shown below 1.
        int level = Math.max(1, (int) vars.witch_level);
        // Any type other than 1 or 2 uses the default palette in the switches below.
        int type = (int) vars.magic_type;
        // After the clamp, this is true only when cur is exactly 0.
        boolean sil = cur <= 0;

        // ── Energy-state tint takes priority ────────────────────────
        double ratio = cur / max;
        // Both thresholds are strict and skip the empty state. With max 48: cur 41 gives 0.854,
        // which is high; cur 14 gives 0.29, which is low; a ratio of exactly 0.85 or 0.30 is
        // normal.
        boolean isHigh = !sil && ratio > 0.85;
        boolean isLow  = !sil && ratio < 0.30;

        // ── Derived palette ──────────────────────────────────────────
        int colFill, colStar, colNum;

        // The empty and high states override the magic type, so the per-type colours apply only
        // between them.
        if (sil) {
            // Flat, cold
            colFill = C_SIL_FILL;
            colStar = C_SIL_STAR;
            colNum  = C_SIL_NUM;
        } else if (isHigh) {
            // Warm gold once past 85%
            colFill = C_HIGH_FILL;
            colStar = C_HIGH_STAR;
            colNum  = C_HIGH_NUM;
        } else {
            // Normal or low : per-type, darken fill when low
            switch (type) {
                case 1:  colFill = (isLow ? C_ANCS_LOW : C_ANCS_FILL); break;
                case 2:  colFill = (isLow ? C_DARK_LOW : C_DARK_FILL); break;
                default: colFill = (isLow ? C_TRAD_LOW : C_TRAD_FILL); break;
            }
            switch (type) {
                case 1:  colStar = C_ANCS_STAR;  break;
                case 2:  colStar = C_DARK_STAR;  break;
                default: colStar = C_TRAD_STAR;  break;
            }
            switch (type) {
                case 1:  colNum = C_ANCS_NUM;   break;
                case 2:  colNum = C_DARK_NUM;   break;
                default: colNum = C_TRAD_NUM;   break;
            }
        }

        // ── String tokens ────────────────────────────────────────────
        String starStr = "✦";
        String lvlStr  = String.valueOf(level);
        // When empty, the value shows "××" and no "/max" tail. Otherwise it is truncated, so 27.9
        // shows as "27".
        String curStr  = (sil ? "××" : String.valueOf((int) cur));
        String maxStr  = ("/" + (int) max);

        // ── Widths ──────────────────────────────────────────────────
        int starW = mc.f_91062_.m_92895_(starStr);
        int lvlW  = mc.f_91062_.m_92895_(lvlStr);
        int curW  = mc.f_91062_.m_92895_(curStr);
        // The tail width is 0 when empty, so the pill shrinks to match the text that is not drawn.
        int maxW  = (sil ? 0 : mc.f_91062_.m_92895_(maxStr));

        // ── Heights ────────────────────────────────────────────────
        int fontH = mc.f_91062_.f_92963_;   // 9
        // Text and bar share one row sized to the taller of the two. With fontH 9 and BAR_H 4,
        // this is 9.
        int innerH = Math.max(fontH, BAR_H);

        // ── Pill fit ────────────────────────────────────────────────
        int pillW = PAD_W + starW + GAP + lvlW + GAP + BAR_W + GAP + curW + maxW + PAD_W;
        // With innerH 9, this is 9 + 2*2 = 13.
        int pillH = innerH + PAD_H * 2;

        // The pill is anchored by its right and bottom edges, so extra width grows leftwards. The
        // border drawn below sits 1 px further out, leaving RIGHT-1 and BOTTOM-1 px to the screen
        // edge.
        int ox = screenWidth  - pillW - RIGHT;
        int oy = screenHeight - pillH - BOTTOM;

        // ═ Layer 1 : 1-px outline ══════════════════════════════════
        graphics.m_280509_(ox - 1, oy - 1, ox + pillW + 1, oy + pillH + 1, C_BORDER);

        // ═ Layer 2 : dark ground with 1-px gloss on the top edge ════
        graphics.m_280509_(ox, oy, ox + pillW, oy + pillH, C_BG);
        // Fills are painted in call order, so the ground and gloss are drawn after the border and
        // cover all of it except the outer 1-px ring.
        graphics.m_280509_(ox, oy, ox + pillW, oy + 1, C_PILL_TOP);

        // Text and bar are each centred vertically in the pill
        int midY = oy + PAD_H + (innerH - fontH) / 2;     // text y
        int barY = oy + PAD_H + (innerH - BAR_H) / 2;     // bar y

        // ═ Layer 3 : content ═════════════════════════════════════════
        int cx = ox + PAD_W;

        // ✦ star
        graphics.m_280056_(mc.f_91062_, starStr, cx, midY, colStar, false);
        cx += starW + GAP;

        // Level
        graphics.m_280056_(mc.f_91062_, lvlStr, cx, midY, C_LEVEL, false);
        cx += lvlW + GAP;

        // -- BAR --
        int bx = cx;

        // empty slot
        graphics.m_280509_(bx, barY, bx + BAR_W, barY + BAR_H, C_BAR_BG);
        if (sil) {
            // Flat lifeless fill
            graphics.m_280509_(bx, barY, bx + BAR_W, barY + BAR_H, C_SIL_FILL);
        } else {
            // The fill is floored to whole pixels, and the ratio is capped at 1 so a value above
            // max never overruns the slot. Example: 27/48 fills 27 px. A non-zero value under 1/48
            // of max draws no fill but keeps its colours and text.
            int filled = (int) (BAR_W * Math.min(1.0, ratio));
            if (filled > 0) {
                graphics.m_280509_(bx, barY, bx + filled, barY + BAR_H, colFill);
                // top shine
                graphics.m_280509_(bx, barY, bx + filled, barY + 1, C_BAR_SHINE);
                // leading edge glow
                if (filled < BAR_W) {
                    // The glow replaces the last filled column and is skipped when the bar is
                    // full.
                    graphics.m_280509_(bx + filled - 1, barY, bx + filled, barY + BAR_H, C_LEAD_EDGE);
                }
            }
        }
        // inner edge outline
        graphics.m_280509_(bx, barY, bx + BAR_W, barY + 1, C_BAR_EDGE); // top
        graphics.m_280509_(bx, barY + BAR_H - 1, bx + BAR_W, barY + BAR_H, C_BAR_EDGE); // bottom
        graphics.m_280509_(bx, barY, bx + 1, barY + BAR_H, C_BAR_EDGE); // left
        graphics.m_280509_(bx + BAR_W - 1, barY, bx + BAR_W, barY + BAR_H, C_BAR_EDGE); // right
        // -- end bar --
        cx += BAR_W + GAP;

        // Current / max  ( e.g. "27/48", or "××" when empty )
        // curStr uses the accent colour; maxStr uses a dim white
        graphics.m_280056_(mc.f_91062_, curStr, cx, midY, colNum, false);
        if (!sil) {
            // The tail starts right after the current value, measured by curW, so the two strings
            // read as one, e.g. "27/48".
            graphics.m_280056_(mc.f_91062_, maxStr, cx + curW, midY, C_MAX_DIM, false);
        }
    }
}
