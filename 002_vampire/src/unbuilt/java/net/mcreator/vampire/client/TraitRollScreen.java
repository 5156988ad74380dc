/*
 * Draws a fixed 420x262 parchment panel centred on the screen and drives a three-stage flow,
 * INTRO, ROLLING and REVEAL, held in the state field. m_88315_ paints the parchment and then
 * dispatches to the draw method for the current state; drawRolling and drawReveal advance their
 * counters once per call, so animation speed follows how often rendering runs rather than wall
 * time. Clicking the intro button resets the rolling counters and enters ROLLING; after
 * ROLL_DURATION calls, drawRolling switches to REVEAL and sends the roll request once. Draw
 * methods record the current button rectangle in btnX, btnY and btnW, which the click handler
 * reads for its hit test.
 */
package net.mcreator.vampire.client;

import net.mcreator.vampire.network.TraitRollResultPacket;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A parchment-style GUI where the player rolls for their birth trait.
 * The animation cycles through trait names rapidly then slows down,
 * building suspense before asking the server to roll; the result
 * appears in chat.
 */
public class TraitRollScreen extends Screen {

    // ── Dimensions ────────────────────────────────────────────────────────────
    private static final int W = 420;
    private static final int H = 262;

    // ── Palette ───────────────────────────────────────────────────────────────
    private static final int C_PARCHMENT      = 0xFFF2E8C8;
    private static final int C_PARCHMENT_DARK = 0xFFD4C48A;
    private static final int C_PARCHMENT_EDGE = 0xFF8B6914;
    private static final int C_INK            = 0xFF1A0A00;
    private static final int C_INK_FADED      = 0xFF4A3010;
    private static final int C_INK_LIGHT      = 0xFF6B4820;
    private static final int C_BLOOD_INK      = 0xFF8B0000;
    private static final int C_GOLD_INK       = 0xFF8B6914;
    private static final int C_DIVIDER        = 0xAA8B6914;
    private static final int C_SHADOW         = 0x44000000;

    // Trait colours
    private static final int C_REJECT   = 0xFF6B0000; // very dark red
    private static final int C_LYCAN    = 0xFF4A3800; // dark brown
    private static final int C_DOPPLE   = 0xFF003B5C; // dark blue
    private static final int C_TWIN     = 0xFF4B0060; // dark purple
    private static final int C_SIPHON   = 0xFF7A1010; // dark red
    private static final int C_WITCH    = 0xFF2A5010; // dark green

    // ── State ─────────────────────────────────────────────────────────────────
    private enum State { INTRO, ROLLING, REVEAL }
    /**
     * Only the button click moves INTRO to ROLLING and only drawRolling moves ROLLING to REVEAL;
     * nothing returns to INTRO.
     */
    private State state   = State.INTRO;

    // Animation
    private int rollTick       = 0;
    private int revealTick     = 0;
    /**
     * Number of drawRolling calls before the reveal; progress is rollTick divided by this, so it
     * reaches 1.0 at call 300.
     */
    private static final int ROLL_DURATION  = 300;
    // Fast cycling then slow down
    private static final int DELAY_START    = 10;  // frames between name changes
    private static final int DELAY_END      = 60;  // slow at the end
    private int cycleDelay     = DELAY_START;
    private int cycleTimer     = 0;
    private int cycleIdx       = 0;

    /**
     * Parallel to ROLL_COLS; both hold 12 entries, with the four primary names appearing three
     * times each in a shuffled order. The two secondary traits never cycle.
     */
    private static final String[] ROLL_NAMES = {
        "Nature's Reject", "Lycanthropy", "Doppleganger", "Twin",
        "Nature's Reject",  "Twin",       "Lycanthropy",  "Doppleganger",
        "Twin",             "Doppleganger","Nature's Reject","Lycanthropy"
    };
    private static final int[] ROLL_COLS = {
        C_REJECT, C_LYCAN, C_DOPPLE, C_TWIN,
        C_REJECT, C_TWIN,  C_LYCAN,  C_DOPPLE,
        C_TWIN,   C_DOPPLE,C_REJECT, C_LYCAN
    };

    // Button
    private int btnX, btnY, btnW = 150, btnH = 16;

    public TraitRollScreen() {
        super(Component.m_237113_("Birth Trait"));
    }

    @Override public boolean m_7043_() { return false; }
    @Override public boolean m_6913_() { return false; }

    // ── Render ────────────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Splits the spare space evenly on each side; for example, if f_96543_ is 640, ox = (640 -
        // 420) / 2 = 110.
        int ox = (this.f_96543_ - W) / 2;
        int oy = (this.f_96544_ - H) / 2;

        drawParchment(g, ox, oy);

        switch (state) {
            case INTRO   -> drawIntro(g, ox, oy, mx, my);
            case ROLLING -> drawRolling(g, ox, oy);
            case REVEAL  -> drawReveal(g, ox, oy, mx, my);
        }
    }

    // ── Parchment ─────────────────────────────────────────────────────────────

    private void drawParchment(GuiGraphics g, int ox, int oy) {
        // Painter's order matters: the shadow is drawn 5 pixels down and right first, so the
        // parchment covers all of it except the offset strip. The 7-pixel darker bands, then the
        // 1-pixel gold border, then the 4x4 corner squares inset by 3 are each drawn over the
        // earlier layers.
        g.m_280509_(ox + 5, oy + 5, ox + W + 5, oy + H + 5, C_SHADOW);
        g.m_280509_(ox, oy, ox + W, oy + H, C_PARCHMENT);
        g.m_280509_(ox, oy, ox + W, oy + 7, C_PARCHMENT_DARK);
        g.m_280509_(ox, oy + H - 7, ox + W, oy + H, C_PARCHMENT_DARK);
        g.m_280509_(ox, oy, ox + 7, oy + H, C_PARCHMENT_DARK);
        g.m_280509_(ox + W - 7, oy, ox + W, oy + H, C_PARCHMENT_DARK);
        // Border
        g.m_280509_(ox, oy, ox + W, oy + 1, C_GOLD_INK);
        g.m_280509_(ox, oy + H - 1, ox + W, oy + H, C_GOLD_INK);
        g.m_280509_(ox, oy, ox + 1, oy + H, C_GOLD_INK);
        g.m_280509_(ox + W - 1, oy, ox + W, oy + H, C_GOLD_INK);
        // Corners
        int cs = 4;
        g.m_280509_(ox+3, oy+3, ox+3+cs, oy+3+cs, C_GOLD_INK);
        g.m_280509_(ox+W-3-cs, oy+3, ox+W-3, oy+3+cs, C_GOLD_INK);
        g.m_280509_(ox+3, oy+H-3-cs, ox+3+cs, oy+H-3, C_GOLD_INK);
        g.m_280509_(ox+W-3-cs, oy+H-3-cs, ox+W-3, oy+H-3, C_GOLD_INK);
        // Spine
        g.m_280509_(ox + W/2 - 1, oy + 8, ox + W/2, oy + H - 8, 0x11000000);
    }

    // ── Intro screen ─────────────────────────────────────────────────────────

    private void drawIntro(GuiGraphics g, int ox, int oy, int mx, int my) {
        int cx = ox + W/2;
        int lx = ox + 18;
        // Right column starts 4 pixels past the centre, so the two trait columns sit on either
        // side of the spine.
        int rx = ox + W/2 + 4;

        drawCentred(g, "✦ The Book of Fates ✦", cx, oy + 14, C_BLOOD_INK, true);
        drawDivider(g, ox, oy + 26);

        drawCentred(g, "Your birth carries a secret.", cx, oy + 32, C_INK_FADED, false);
        drawCentred(g, "The old magic rolled the dice before you drew breath.", cx, oy + 41, C_INK_FADED, false);

        drawDivider(g, ox, oy + 51);
        drawCentred(g, "— Primary Traits —", cx, oy + 57, C_GOLD_INK, false);

        // Trait preview list
        drawLeft(g, "§ Nature's Reject", lx,  oy + 67, C_REJECT);
        drawLeft(g, "Outside the natural order.", lx + 6, oy + 77, C_INK_LIGHT);
        drawLeft(g, "§ Doppleganger", rx,  oy + 67, C_DOPPLE);
        drawLeft(g, "Mimic-soul, greater magic.", rx + 6, oy + 77, C_INK_LIGHT);

        drawLeft(g, "§ Lycanthropy", lx,  oy + 90, C_LYCAN);
        drawLeft(g, "Wolf blood waits inside.", lx + 6, oy + 100, C_INK_LIGHT);
        drawLeft(g, "§ Twin", rx, oy + 90, C_TWIN);
        drawLeft(g, "Born as one of a pair.", rx + 6, oy + 100, C_INK_LIGHT);

        drawDivider(g, ox, oy + 112);
        drawCentred(g, "— Secondary Traits (rolled alongside) —", cx, oy + 118, C_GOLD_INK, false);

        drawLeft(g, "§ Siphoner", lx, oy + 128, C_SIPHON);
        drawLeft(g, "Drain magic from others.", lx + 6, oy + 138, C_INK_LIGHT);
        drawLeft(g, "§ Bloodline Knowledge", rx, oy + 128, C_WITCH);
        drawLeft(g, "The craft lives in blood.", rx + 6, oy + 138, C_INK_LIGHT);

        drawDivider(g, ox, oy + 152);
        drawCentred(g, "Most are born with nothing. It is a mercy.", cx, oy + 158, C_INK_FADED, false);

        // Roll button
        int bx = cx - btnW/2;
        // The button sits 28 pixels above the panel bottom; its position is saved below so the
        // click handler tests the same rectangle that was drawn.
        int by = oy + H - 28;
        boolean hover = isHover(mx, my, bx, by, btnW, btnH);
        drawButton(g, bx, by, btnW, btnH, "✦ Roll Your Fate ✦", hover, C_BLOOD_INK);
        this.btnX = bx; this.btnY = by;
    }

    // ── Rolling screen ────────────────────────────────────────────────────────

    private void drawRolling(GuiGraphics g, int ox, int oy) {
        rollTick++;
        int cx = ox + W/2;

        drawCentred(g, "✦ The Book of Fates ✦", cx, oy + 14, C_BLOOD_INK, true);
        drawDivider(g, ox, oy + 26);

        // Suspense text
        float progress = (float) rollTick / ROLL_DURATION;
        String suspenseMsg;
        if (progress < 0.25f)      suspenseMsg = "The fates are consulting...";
        else if (progress < 0.55f) suspenseMsg = "The ink begins to settle...";
        else if (progress < 0.80f) suspenseMsg = "Almost...";
        else                       suspenseMsg = "...";
        drawCentred(g, suspenseMsg, cx, oy + 44, C_INK_FADED, false);

        // Slow down cycle speed using curve
        cycleDelay = DELAY_START + (int)(progress * progress * (DELAY_END - DELAY_START));
        cycleTimer++;
        // A name advances once cycleTimer reaches the current delay, wrapping past the last of the
        // 12 entries back to 0.
        if (cycleTimer >= cycleDelay) {
            cycleTimer = 0;
            cycleIdx   = (cycleIdx + 1) % ROLL_NAMES.length;
        }

        // Big cycling text — this dominates the screen
        int nameCol = ROLL_COLS[cycleIdx % ROLL_COLS.length];
        // Flicker effect near the end
        if (progress > 0.80f) {
            // Past progress 0.80, the colour alternates every 8 ticks between the trait colour and
            // a 20% blend toward white, producing the flicker.
            if ((rollTick / 8) % 2 == 0) nameCol = blendColour(nameCol, 0xFFFFFFFF, 0.2f);
        }

        String name = ROLL_NAMES[cycleIdx % ROLL_NAMES.length];
        // Scale grows from 1.8 to 2.1; the measured width is multiplied by the same scale, so
        // translating by half of it keeps the enlarged name centred.
        float scale  = 1.8f + progress * 0.3f; // grows slightly as it slows down
        int nameW    = (int)(f_96547_.m_92895_(name) * scale);

        // The push and pop around the translate and scale keep the transform from leaking into the
        // rest of the frame's drawing.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85837_(cx - nameW / 2.0, oy + 96, 0);
        g.m_280168_().m_85841_(scale, scale, 1.0f);
        g.m_280056_(f_96547_, name, 0, 0, nameCol, false);
        g.m_280168_().m_85849_();

        // Faint decorative symbols
        int dotPhase = (cycleTimer * 4) / Math.max(1, cycleDelay);
        String dots = switch (dotPhase) {
            case 0  -> "✦     ✦     ✦";
            case 1  -> "  ✦     ✦  ";
            case 2  -> "    ✦    ";
            default -> "         ";
        };
        drawCentred(g, dots, cx, oy + 156, C_GOLD_INK, false);

        // Progress bar
        int barX = ox + 30;
        int barW = W - 60;
        int barY = oy + H - 14;
        g.m_280509_(barX, barY, barX + barW, barY + 3, 0x44000000);
        // Bar is 360 pixels wide, so progress 0.5 fills 180; nothing is drawn at zero fill.
        int filled = (int)(barW * progress);
        if (filled > 0) g.m_280509_(barX, barY, barX + filled, barY + 3, C_GOLD_INK);

        // Transition to reveal
        if (rollTick >= ROLL_DURATION) {
            state      = State.REVEAL;
            revealTick = 0;
            // Fire the server roll
            TraitRollResultPacket.sendToServer();
        }
    }

    // ── Reveal screen (server has rolled; result shows in chat) ───────────────

    private void drawReveal(GuiGraphics g, int ox, int oy, int mx, int my) {
        revealTick++;
        int cx = ox + W/2;

        drawCentred(g, "✦ The Book of Fates ✦", cx, oy + 14, C_BLOOD_INK, true);
        drawDivider(g, ox, oy + 26);

        // Briefly show "The ink settles..." before the result text
        if (revealTick < 30) {
            drawCentred(g, "The ink settles...", cx, oy + 96, C_INK_FADED, false);
            return;
        }

        drawCentred(g, "The fates have spoken.", cx, oy + 44, C_INK, false);
        drawCentred(g, "Your birth trait has been written.", cx, oy + 55, C_INK_FADED, false);

        drawDivider(g, ox, oy + 68);
        drawCentred(g, "Check your chat for your result.", cx, oy + 76, C_INK_LIGHT, false);
        drawCentred(g, "You may also have a secondary trait.", cx, oy + 87, C_INK_LIGHT, false);

        drawDivider(g, ox, oy + 101);
        drawCentred(g, "What is written is written.", cx, oy + 109, C_INK_FADED, false);
        drawCentred(g, "Unless fate is rewritten by command.", cx, oy + 120, C_INK_FADED, false);

        // Close button
        int bx = cx - 70;
        int by = oy + H - 28;
        boolean hover = isHover(mx, my, bx, by, 140, btnH);
        drawButton(g, bx, by, 140, btnH, "Close the Grimoire", hover, C_INK);
        // btnW is overwritten to 140 here, so the click test uses this narrower button from now
        // on.
        this.btnX = bx; this.btnY = by; this.btnW = 140;
    }

    // ── Mouse ─────────────────────────────────────────────────────────────────

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only button 0 is handled; any other button returns false.
        if (button != 0) return false;
        if (isHover((int) mx, (int) my, btnX, btnY, btnW, btnH)) {
            switch (state) {
                // Resetting every rolling counter makes the animation start from the first name at
                // full speed.
                case INTRO -> {
                    state      = State.ROLLING;
                    rollTick   = 0;
                    cycleIdx   = 0;
                    cycleDelay = DELAY_START;
                    cycleTimer = 0;
                }
                case REVEAL -> m_7379_();
                // Clicks during ROLLING hit this branch and change nothing, but a click inside the
                // stored rectangle still returns true.
                default -> {}
            }
            return true;
        }
        return false;
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private void drawCentred(GuiGraphics g, String text, int cx, int y, int col, boolean bold) {
        // Width is measured on the prefixed string, so centring accounts for the "§l" code and the
        // wider bold glyphs.
        String t = bold ? "§l" + text : text;
        g.m_280056_(f_96547_, t, cx - f_96547_.m_92895_(t) / 2, y, col, false);
    }

    private void drawLeft(GuiGraphics g, String text, int x, int y, int col) {
        g.m_280056_(f_96547_, text, x, y, col, false);
    }

    private void drawDivider(GuiGraphics g, int ox, int y) {
        g.m_280509_(ox + 14, y, ox + W - 14, y + 1, C_DIVIDER);
        int cx = ox + W / 2;
        // The parchment square blanks a 6x5 gap in the line before the 4x3 gold mark is drawn on
        // top; reversing the order would hide the mark.
        g.m_280509_(cx - 3, y - 2, cx + 3, y + 3, C_PARCHMENT);
        g.m_280509_(cx - 2, y - 1, cx + 2, y + 2, C_GOLD_INK);
    }

    private void drawButton(GuiGraphics g, int x, int y, int w, int h, String label, boolean hover, int textCol) {
        int bg   = hover ? C_PARCHMENT_DARK : C_PARCHMENT;
        int edge = hover ? C_BLOOD_INK : C_GOLD_INK;
        g.m_280509_(x, y, x + w, y + h, bg);
        g.m_280509_(x, y, x + w, y + 1, edge);
        g.m_280509_(x, y + h - 1, x + w, y + h, edge);
        g.m_280509_(x, y, x + 1, y + h, edge);
        g.m_280509_(x + w - 1, y, x + w, y + h, edge);
        int lw = f_96547_.m_92895_(label);
        // The label is centred horizontally by its measured width; with a height of 16 the
        // vertical offset is (16 - 8) / 2 = 4.
        g.m_280056_(f_96547_, label, x + (w - lw) / 2, y + (h - 8) / 2, textCol, false);
    }

    private boolean isHover(int mx, int my, int x, int y, int w, int h) {
        // Half-open ranges: a point at x + w or y + h is outside, matching the filled rectangle's
        // far edges.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Linearly blends each RGB channel and forces alpha to 0xFF. For example, 0xFF6B0000 blended
     * with white at t = 0.2 gives red 107 + 148 * 0.2 = 136 (0x88), and green and blue 51 (0x33),
     * which is 0xFF883333.
     */
    private static int blendColour(int a, int b, float t) {
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        return 0xFF000000
            | ((int)(ar + (br-ar)*t) << 16)
            | ((int)(ag + (bg-ag)*t) << 8)
            | (int)(ab + (bb-ab)*t);
    }
}
