/*
 * Draws a parchment "book" screen with three states driven from the render method: INTRO shows a
 * clipped, scrollable list of traits and a roll button, ROLLING cycles trait names with a slowing
 * cadence for a fixed number of frames, and REVEAL shows a closing page with a close button.
 * Clicking the intro button resets the roll counters and enters ROLLING. The server request is
 * sent from drawRolling at the moment it switches to REVEAL, so it runs once per roll. Mouse
 * handlers share the button rectangle and scroll offset that the draw methods last wrote.
 */
package net.mcreator.vampire.client;

import net.mcreator.vampire.network.TraitRollResultPacket;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Book of Fates screen for the birth-trait roll: a scrollable intro,
 * an animated roll, then a closing page. The result is requested from
 * the server once the roll animation ends.
 */
public class TraitRollScreen extends Screen {

	// Panel dimensions
	private static final int W = 420;
	private static final int H = 260;

	// Parchment palette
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

	// Trait colours for cycling reveal
	private static final int C_REJECT   = 0xFF6B0000;
	private static final int C_LYCAN    = 0xFF4A3800;
	private static final int C_DOPPLE   = 0xFF003B5C;
	private static final int C_TWIN     = 0xFF4B0060;
	private static final int C_SIPHON   = 0xFF7A1010;
	private static final int C_WITCH    = 0xFF2A5010;
	private static final int C_TRAVELER = 0xFF1A3A4A;

	/**
	 * Written by whichever page was drawn last and read by the click handler, so a click is tested
	 * against the button position of the most recent frame.
	 */
	private int btnX, btnY, btnW = 150, btnH = 16;

	// Scrollbar / clipping constants for the intro screen
	private static final int TITLE_BOTTOM = 30;    // y after title header
	private static final int BTN_H        = 16;    // button height
	private static final int BTN_ZONE_H   = 24;    // space reserved for button
	private static final int SCROLL_TOP   = TITLE_BOTTOM;
	/**
	 * With H 260 and BTN_ZONE_H 24 the scroll area runs from y 30 to 236, so SCROLL_H is 206.
	 */
	private static final int SCROLL_BOTTOM = H - BTN_ZONE_H;
	private static final int SCROLL_H     = SCROLL_BOTTOM - SCROLL_TOP;
	/**
	 * Content height 200 is less than SCROLL_H 206, so every max-scroll calculation below comes
	 * out as 0 and the offset is clamped to 0.
	 */
	private static final int CONTENT_H    = 200; // total virtual content height
	private static final int SCROLL_SPEED = 10;

	// Scroll state (intro screen only)
	private int scrollOffset = 0;

	// Animation state (post-click only)
	private enum State { INTRO, ROLLING, REVEAL }
	private State state = State.INTRO;
	private int   rollTick    = 0;
	private int   revealTick  = 0;
	/**
	 * Counted in render calls, since rollTick advances inside drawRolling, not in a tick handler.
	 */
	private static final int ROLL_DURATION = 300;
	private static final int DELAY_START = 10;
	private static final int DELAY_END = 60;

	// Cycling name reveal
	private static final String[] ROLL_NAMES = {
		"Nature's Reject", "Lycanthropy", "Doppleganger", "Twin",
		"Nature's Reject", "Twin", "Lycanthropy", "Doppleganger",
		"Twin", "Doppleganger", "Nature's Reject", "Lycanthropy"
	};
	/**
	 * Indexed in step with ROLL_NAMES, so each cycled name is drawn in its own trait colour.
	 */
	private static final int[] ROLL_COLS = {
		C_REJECT, C_LYCAN, C_DOPPLE, C_TWIN,
		C_REJECT, C_TWIN, C_LYCAN, C_DOPPLE,
		C_TWIN, C_DOPPLE, C_REJECT, C_LYCAN
	};

	private int cycleDelay = 10;
	private int cycleTimer = 0;
	private int cycleIdx   = 0;

	public TraitRollScreen() {
		super(Component.m_237113_("Birth Trait"));
	}

	/**
	 * Both overrides return false, the two screen flags the state flow relies on.
	 */
	@Override public boolean m_7043_() { return false; }
	@Override public boolean m_6913_() { return false; }

	@Override
	public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
		// The panel is centred; an odd width remainder is dropped by integer division.
		int ox = (this.f_96543_  - W) / 2;
		int oy = (this.f_96544_ - H) / 2;

		drawParchment(g, ox, oy);

		switch (state) {
			case INTRO   -> drawIntro(g, ox, oy, mx, my);
			case ROLLING -> drawRolling(g, ox, oy);
			case REVEAL  -> drawReveal(g, ox, oy, mx, my);
		}
	}

	// ── Parchment base ───────────────────────────────────────────────────────
	private void drawParchment(GuiGraphics g, int ox, int oy) {
		// Fills paint in order, so the shadow is offset 5 pixels behind the panel, the 7-pixel
		// darker border strips sit on the base, and the 1-pixel edge lines and 4-pixel corner
		// squares go on top.
		g.m_280509_(ox + 5, oy + 5, ox + W + 5, oy + H + 5, C_SHADOW);
		g.m_280509_(ox, oy, ox + W, oy + H, C_PARCHMENT);
		g.m_280509_(ox, oy,         ox + W, oy + 7,     C_PARCHMENT_DARK);
		g.m_280509_(ox, oy + H - 7, ox + W, oy + H,     C_PARCHMENT_DARK);
		g.m_280509_(ox, oy,         ox + 7,  oy + H,     C_PARCHMENT_DARK);
		g.m_280509_(ox + W - 7, oy, ox + W,  oy + H,     C_PARCHMENT_DARK);
		g.m_280509_(ox, oy,         ox + W, oy + 1,      C_PARCHMENT_EDGE);
		g.m_280509_(ox, oy + H - 1, ox + W, oy + H,      C_PARCHMENT_EDGE);
		g.m_280509_(ox, oy,         ox + 1, oy + H,      C_PARCHMENT_EDGE);
		g.m_280509_(ox + W - 1, oy, ox + W, oy + H,      C_PARCHMENT_EDGE);
		int cs = 4;
		g.m_280509_(ox+3,         oy+3,         ox+3+cs,   oy+3+cs,   C_PARCHMENT_EDGE);
		g.m_280509_(ox+W-3-cs,    oy+3,         ox+W-3,    oy+3+cs,   C_PARCHMENT_EDGE);
		g.m_280509_(ox+3,         oy+H-3-cs,    ox+3+cs,   oy+H-3,    C_PARCHMENT_EDGE);
		g.m_280509_(ox+W-3-cs,    oy+H-3-cs,    ox+W-3,    oy+H-3,    C_PARCHMENT_EDGE);
		// Centre spine
		g.m_280509_(ox+W/2-1, oy+8, ox+W/2, oy+H-8, 0x11000000);
	}

	// ── INTRO ─────────────────────────────────────────────────────────────────
	private void drawIntro(GuiGraphics g, int ox, int oy, int mx, int my) {
		int cx = ox + W / 2;

		// ── Fixed header ──
		drawCentred(g, "✦ The Book of Fates ✦", cx, oy + 14, C_BLOOD_INK, true);
		drawDivider(g, ox, oy + 26);

		// ── Scrollable middle content ──
		int clipTop = oy + SCROLL_TOP;
		int clipBot = oy + SCROLL_BOTTOM;

		// Enable scissor so content outside the scroll region is hidden
		g.m_280588_(ox + 8, clipTop, ox + W - 12, clipBot);

		drawScrollContent(g, ox, clipTop);

		// Turns the clip back off so the scrollbar, hint and button below are not cut to the
		// scroll band.
		g.m_280618_();

		// ── Scrollbar ──
		int maxScroll = Math.max(0, CONTENT_H - SCROLL_H);
		if (maxScroll > 0) {
			int trackX = ox + W - 11;
			int trackH = clipBot - clipTop;
			g.m_280509_(trackX, clipTop, trackX + 4, clipBot, 0x44000000);
			// Thumb height proportional to visible fraction
			float visible = (float) SCROLL_H / CONTENT_H;
			int   thumbH  = Math.max(12, (int)(trackH * visible));
			// The thumb travels over trackH − thumbH pixels in proportion to scrollOffset /
			// maxScroll; the guard above avoids dividing by zero.
			int   thumbY  = clipTop + (int)((float) scrollOffset / maxScroll * (trackH - thumbH));
			g.m_280509_(trackX, thumbY, trackX + 4, thumbY + thumbH, C_GOLD_INK);
		}

		// ── Fade hint at the bottom scroll edge ──
		for (int i = 0; i < 8; i++) {
			// Alpha rises from 0 for i = 0 to 0xBB·7/8 = 163 for i = 7, so the 8 rows fade the
			// text into parchment toward the bottom edge.
			int a = (int)(0xBB * (float) i / 8f);
			g.m_280509_(ox + 8, clipBot - 8 + i, ox + W - 12, clipBot - 7 + i, (a << 24) | (C_PARCHMENT & 0xFFFFFF));
		}

		// ── Scroll hint ──
		if (scrollOffset < maxScroll)
			drawCentred(g, "▼", cx, clipBot + 2, C_GOLD_INK, false);

		// ── Fixed footer ──
		btnW = 150;
		btnH = BTN_H;
		btnX = cx - btnW / 2;
		// With BTN_ZONE_H 24 and a 16-pixel button the button sits 4 pixels into the zone, at oy +
		// 240.
		btnY = oy + SCROLL_BOTTOM + (BTN_ZONE_H - btnH) / 2;
		drawButton(g, btnX, btnY, btnW, btnH, "✦ Roll Your Fate ✦",
			isHover(mx, my, btnX, btnY, btnW, btnH), C_BLOOD_INK);
	}

	// Draws all the scrollable text content at the current scrollOffset
	private void drawScrollContent(GuiGraphics g, int ox, int clipTop) {
		// Layout y values are relative; we add clipTop and subtract scrollOffset
		int col1 = ox + 18;
		int col2 = ox + W / 2 + 4;
		// Section: Primary traits
		sc(g, ox, clipTop,   0, "Your birth carries a secret.", C_INK_FADED);
		sc(g, ox, clipTop,  11, "The old magic rolled the dice before you drew breath.", C_INK_FADED);
		sd(g, ox, clipTop,  24);

		sc(g, ox, clipTop, 30, "— Primary Traits —", C_GOLD_INK);
		sl(g, col1, clipTop, 42, "§ Nature's Reject", C_REJECT);
		sl(g, col1+6, clipTop, 52, "Outside the natural order.", C_INK_LIGHT);
		sl(g, col2, clipTop, 42, "§ Doppleganger", C_DOPPLE);
		sl(g, col2+6, clipTop, 52, "Mimic-soul, greater magic.", C_INK_LIGHT);
		sl(g, col1, clipTop, 66, "§ Lycanthropy", C_LYCAN);
		sl(g, col1+6, clipTop, 76, "Wolf blood waits inside.", C_INK_LIGHT);
		sl(g, col2, clipTop, 66, "§ Twin", C_TWIN);
		sl(g, col2+6, clipTop, 76, "Born as one of a pair.", C_INK_LIGHT);

		sd(g, ox, clipTop, 90);
		sc(g, ox, clipTop, 96, "— Secondary Traits (rolled alongside) —", C_GOLD_INK);
		sl(g, col1, clipTop, 108, "§ Siphoner", C_SIPHON);
		sl(g, col1+6, clipTop, 118, "Drain magic from others.", C_INK_LIGHT);
		sl(g, col2, clipTop, 108, "§ Bloodline Knowledge", C_WITCH);
		sl(g, col2+6, clipTop, 118, "The craft lives in blood.", C_INK_LIGHT);

		sd(g, ox, clipTop, 132);
		sc(g, ox, clipTop, 138, "— The Traveler  (rare curse) —", C_TRAVELER);
		sc(g, ox, clipTop, 150, "§ Traveler", C_TRAVELER);
		sc(g, ox, clipTop, 160, "Magic purified. Feet cursed. Cannot rest.", C_INK_LIGHT);
		sc(g, ox, clipTop, 170, "Only falls upon Siphoners or Bloodline witches.", C_INK_FADED);

		sd(g, ox, clipTop, 183);
		sc(g, ox, clipTop, 189, "Most are born with nothing. It is a mercy.", C_INK_FADED);
	}

	// section centred at content y
	private void sc(GuiGraphics g, int ox, int ct, int vy, String t, int col) {
		int cx = ox + W / 2;
		// Centres by the text's measured width about the panel midline.
		g.m_280056_(this.f_96547_, t, cx - this.f_96547_.m_92895_(t) / 2, ct + vy - scrollOffset, col, false);
	}
	// section left-aligned at column x
	private void sl(GuiGraphics g, int x, int ct, int vy, String t, int col) {
		g.m_280056_(this.f_96547_, t, x, ct + vy - scrollOffset, col, false);
	}
	// section divider
	private void sd(GuiGraphics g, int ox, int ct, int vy) {
		int y = ct + vy - scrollOffset;
		int cx = ox + W / 2;
		g.m_280509_(ox + 14, y, ox + W - 14, y + 1, C_DIVIDER);
		// A parchment square first erases the line under the centre, then the smaller gold square
		// is drawn as the ornament.
		g.m_280509_(cx - 3, y - 2, cx + 3, y + 3, C_PARCHMENT);
		g.m_280509_(cx - 2, y - 1, cx + 2, y + 2, C_GOLD_INK);
	}

	// ── ROLLING ───────────────────────────────────────────────────────────────
	private void drawRolling(GuiGraphics g, int ox, int oy) {
		rollTick++;
		int cx = ox + W / 2;

		drawCentred(g, "✦ The Book of Fates ✦", cx, oy + 14, C_BLOOD_INK, true);
		drawDivider(g, ox, oy + 26);

		// Progress toward stopping
		float progress = (float) rollTick / ROLL_DURATION;
		// Cycle slows down as progress nears the end
		cycleDelay = 10 + (int)(progress * progress * 50);
		cycleTimer++;
		if (cycleTimer >= cycleDelay) {
			cycleTimer = 0;
			cycleIdx = (cycleIdx + 1) % ROLL_NAMES.length;
		}

		// Message switches at 25 %, 55 % and 80 % of ROLL_DURATION, i.e. after 75, 165 and 240
		// frames.
		String msg = progress < 0.25f ? "The fates are consulting..." :
		             progress < 0.55f ? "The ink begins to settle..." :
		             progress < 0.80f ? "Almost..." : "...";
		drawCentred(g, msg, cx, oy + 44, C_INK_FADED, false);

		// The cycling name — glow as it slows
		int nameCol = ROLL_COLS[cycleIdx % ROLL_COLS.length];
		// Past 80 % the colour alternates every 8 frames between the trait colour and a 20 % blend
		// toward white.
		if (progress > 0.8f && (rollTick / 8) % 2 == 0)
			nameCol = blendColour(nameCol, 0xFFFFFFFF, 0.2f);

		String name = ROLL_NAMES[cycleIdx % ROLL_NAMES.length];
		// Scale grows from 1.8 to 2.1; the width is measured in scaled units so the translation
		// below centres the enlarged text.
		float scale = 1.8f + progress * 0.3f;
		int nameW = (int)(this.f_96547_.m_92895_(name) * scale);
		// The transform is saved, moved, scaled and then restored, so only the name is drawn
		// enlarged.
		g.m_280168_().m_85836_();
		g.m_280168_().m_85837_(cx - nameW / 2.0, oy + 80, 0.0);
		g.m_280168_().m_85841_(scale, scale, 1f);
		g.m_280056_(this.f_96547_, name, 0, 0, nameCol, false);
		g.m_280168_().m_85849_();

		// Decorative stars pulsing with the cycle
		String[] dotPhases = {"✦     ✦     ✦", "  ✦     ✦  ", "    ✦    ", "         "};
		// After the reset check cycleTimer stays below cycleDelay, so this value is 0–3 and steps
		// through the four star patterns once per name change.
		int dotPhase = (cycleTimer * 4 / Math.max(1, cycleDelay));
		String dots = dotPhases[dotPhase % dotPhases.length];
		drawCentred(g, dots, cx, oy + 130, C_GOLD_INK, false);

		// Progress bar at bottom
		int barX = ox + 30, barW = W - 60, barY = oy + H - 12;
		g.m_280509_(barX, barY, barX + barW, barY + 3, 0x44000000);
		g.m_280509_(barX, barY, barX + (int)(barW * progress), barY + 3, C_GOLD_INK);

		// Finish
		if (rollTick >= ROLL_DURATION) {
			state = State.REVEAL;
			revealTick = 0;
			net.mcreator.vampire.network.TraitRollResultPacket.sendToServer();
		}
	}

	// ── REVEAL ────────────────────────────────────────────────────────────────
	private void drawReveal(GuiGraphics g, int ox, int oy, int mx, int my) {
		revealTick++;
		int cx = ox + W / 2;

		drawCentred(g, "✦ The Book of Fates ✦", cx, oy + 14, C_BLOOD_INK, true);
		drawDivider(g, ox, oy + 26);

		// The first 30 render calls of REVEAL show only a pause line before the closing page.
		if (revealTick < 30) {
			// Small pause before showing result
			drawCentred(g, "The ink settles...", cx, oy + 80, C_INK_FADED, false);
			return;
		}

		drawCentred(g, "The fates have spoken.", cx, oy + 40, C_INK, false);
		drawCentred(g, "Your birth trait has been written.", cx, oy + 51, C_INK_FADED, false);

		drawDivider(g, ox, oy + 64);
		drawCentred(g, "Check your chat for your result.", cx, oy + 72, C_INK_LIGHT, false);
		drawCentred(g, "You may also have a secondary trait.", cx, oy + 83, C_INK_LIGHT, false);
		drawCentred(g, "Rare souls may carry the Traveler's curse.", cx, oy + 94, C_TRAVELER, false);

		drawDivider(g, ox, oy + 108);
		drawCentred(g, "What is written is written.", cx, oy + 116, C_INK_FADED, false);
		drawCentred(g, "Unless fate is rewritten by command.", cx, oy + 127, C_INK_FADED, false);

		// Close button
		btnW = 140; btnH = BTN_H;
		btnX = cx - btnW / 2;
		// Uses the same footer position as the intro button, so both buttons share one spot.
		btnY = oy + SCROLL_BOTTOM + (BTN_ZONE_H - btnH) / 2;
		drawButton(g, btnX, btnY, btnW, btnH, "Close the Grimoire",
			isHover(mx, my, btnX, btnY, btnW, btnH), C_INK);
	}

	// ── Helpers ───────────────────────────────────────────────────────────────
	@Override
	public boolean m_6375_(double mx, double my, int button) {
		// Only the primary button is handled; other buttons fall through unconsumed.
		if (button != 0) return false;

		// Scrollbar drag (intro screen only)
		if (state == State.INTRO) {
			int ox     = (this.f_96543_  - W) / 2;
			int oy     = (this.f_96544_ - H) / 2;
			int maxScr = Math.max(0, CONTENT_H - SCROLL_H);
			int clipTop = oy + SCROLL_TOP;
			int trackX  = ox + W - 11;
			// Compute current thumb position so we can check if click lands on it
			float visible = (float) SCROLL_H / CONTENT_H;
			int   trackH  = SCROLL_BOTTOM - SCROLL_TOP;
			int   thumbH  = Math.max(12, (int)(trackH * visible));
			// Repeats the thumb geometry from drawIntro so the hit test matches what was drawn;
			// the offset falls back to 0 when there is no scroll range.
			int   thumbY  = clipTop + (maxScr > 0
				? (int)((float) scrollOffset / maxScr * (trackH - thumbH))
				: 0);
			// Pressing the thumb records the pointer y and current offset; m_7979_ scrolls
			// relative to these until release.
			if (isHover((int) mx, (int) my, trackX, thumbY, 4, thumbH)) {
				draggingScrollbar  = true;
				dragStartY         = (int) my;
				dragStartOffset    = scrollOffset;
				return true;
			}
		}

		// The rectangle is the one the last frame drew; during ROLLING a click there is consumed
		// but changes nothing.
		if (isHover((int) mx, (int) my, btnX, btnY, btnW, btnH)) {
			switch (state) {
				// Resetting all counters makes each roll start at progress 0 with the initial
				// 10-frame cycle delay.
				case INTRO   -> { state = State.ROLLING; rollTick = 0; cycleIdx = 0; cycleDelay = 10; cycleTimer = 0; }
				case REVEAL  -> this.m_7379_();
				default      -> {}
			}
			return true;
		}
		return false;
	}

	// Scrollbar drag state
	private boolean draggingScrollbar = false;
	private int     dragStartY        = 0;
	private int     dragStartOffset   = 0;

	@Override
	public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
		if (draggingScrollbar && state == State.INTRO) {
			int maxScr = Math.max(0, CONTENT_H - SCROLL_H);
			float visible = (float) SCROLL_H / CONTENT_H;
			int   trackH  = SCROLL_BOTTOM - SCROLL_TOP;
			int   thumbH  = Math.max(12, (int)(trackH * visible));
			int   maxThumb = trackH - thumbH;
			if (maxThumb > 0)
				scrollOffset = clampScroll(dragStartOffset + (int)(((float)((int)my - dragStartY) / maxThumb) * maxScr));
			return true;
		}
		return super.m_7979_(mx, my, button, dx, dy);
	}

	@Override
	public boolean m_6348_(double mx, double my, int button) {
		// Any button release ends a drag, so a drag never outlives the press that began it.
		draggingScrollbar = false;
		return super.m_6348_(mx, my, button);
	}

	@Override
	public boolean m_6050_(double mx, double my, double delta) {
		if (state == State.INTRO) {
			// A positive wheel delta lowers the offset by 10 pixels per unit, moving toward the
			// top; the clamp keeps it within 0 and the max scroll.
			scrollOffset = clampScroll(scrollOffset - (int)(delta * SCROLL_SPEED));
			return true;
		}
		return false;
	}

	private int clampScroll(int v) {
		int max = Math.max(0, CONTENT_H - SCROLL_H);
		return Math.max(0, Math.min(max, v));
	}

	private void drawCentred(GuiGraphics g, String text, int cx, int y, int col, boolean bold) {
		// Bold is applied by prefixing the section-sign format code to the text before it is
		// measured and drawn.
		String t = bold ? "§l" + text : text;
		g.m_280056_(this.f_96547_, t, cx - this.f_96547_.m_92895_(t) / 2, y, col, false);
	}

	private void drawDivider(GuiGraphics g, int ox, int y) {
		g.m_280509_(ox + 14, y, ox + W - 14, y + 1, C_DIVIDER);
		int cx = ox + W / 2;
		g.m_280509_(cx - 3, y - 2, cx + 3, y + 3, C_PARCHMENT);
		g.m_280509_(cx - 2, y - 1, cx + 2, y + 2, C_GOLD_INK);
	}

	private void drawButton(GuiGraphics g, int x, int y, int w, int h, String label, boolean hover, int textCol) {
		int bg   = hover ? C_PARCHMENT_DARK : C_PARCHMENT;
		// Hovering swaps to the darker fill and blood-red edge; the label colour stays the
		// caller's.
		int edge = hover ? C_BLOOD_INK        : C_GOLD_INK;
		g.m_280509_(x, y, x + w, y + h, bg);
		g.m_280509_(x,     y,     x + w, y + 1,     edge);
		g.m_280509_(x,     y+h-1, x + w, y + h,     edge);
		g.m_280509_(x,     y,     x + 1, y + h,     edge);
		g.m_280509_(x+w-1, y,     x + w, y + h,     edge);
		g.m_280056_(this.f_96547_, label, x + (w - this.f_96547_.m_92895_(label)) / 2, y + (h - 8) / 2,
			textCol, false);
	}

	private boolean isHover(int mx, int my, int x, int y, int w, int h) {
		// Left and top edges count as inside, right and bottom edges do not, so adjacent
		// rectangles never both match.
		return mx >= x && mx < x + w && my >= y && my < y + h;
	}

	/**
	 * Mixes each RGB channel linearly and forces full alpha; for example C_REJECT with white at t
	 * = 0.2 gives red 107 + 148·0.2 = 136 and green/blue 51, i.e. 0xFF883333.
	 */
	private static int blendColour(int a, int b, float t) {
		int ar=(a>>16)&0xFF, ag=(a>>8)&0xFF, ab=a&0xFF;
		int br=(b>>16)&0xFF, bg=(b>>8)&0xFF, bb=b&0xFF;
		return 0xFF000000
			| ((int)(ar+(br-ar)*t) << 16)
			| ((int)(ag+(bg-ag)*t) << 8)
			|  (int)(ab+(bb-ab)*t);
	}
}
