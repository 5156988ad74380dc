/*
 * Renders a fixed 480 by 300 tabbed reference panel over a DarkGrimoireMenu and handles its
 * pointer, scroll, key and character input. The input handlers change only four fields: active
 * tab, scroll offset, search text and search focus. m_88315_ reads those fields on every frame. It
 * draws the frame, tab bar, header bars and search box through m_7286_, then either the search
 * results or one of five tab bodies. The header and the corruption tab read magicBar, magicBarMax,
 * corruption, magicType and isSiphoner from the menu. Each body lays text out top-down by
 * threading a y coordinate through hdr, row, tier and wrap; that y is shifted by the scroll offset
 * and drawn only where isVisible allows.
 */
package net.mcreator.vampire.client;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

import net.mcreator.vampire.eventhandlers.DarkGrimoireMenu;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Every coordinate here is computed from f_97735_ and f_97736_, so moving the panel only means
 * changing those two fields in m_7856_.
 */
public class DarkGrimoireScreen extends AbstractContainerScreen<DarkGrimoireMenu> {

	/**
	 * Panel size. Tab width is W / TABS.length = 96 px, and the content width used by every body
	 * is W - 2*PAD = 464 px.
	 */
	private static final int W = 480, H = 300;
	private static final int TAB_H = 20;
	private static final int PAD = 8;
	private static final int HEADER_H = 28;
	private static final int SEARCH_H = 14;
	/**
	 * Top of the scrolling content relative to the panel: 20 + 28 + 14 + 4 = 66. The search box
	 * spans rows 50 to 63 (TAB_H + HEADER_H + 2, height SEARCH_H), and drawSearchBar puts the
	 * divider on row 65, just above this.
	 */
	private static final int CONTENT_Y = TAB_H + HEADER_H + SEARCH_H + 4;
	/**
	 * Vertical step for one text line; isVisible also uses it as the margin allowed above the
	 * content top.
	 */
	private static final int LINE_H = 10;

	// ── Palette ───────────────────────────────────────────────────────────────
	private static final int C_BG = 0xFF080005;
	/**
	 * Colours are ARGB ints with alpha in the top byte; hdr and the tab badge replace that byte by
	 * masking, e.g. 0xFF8B0000 & 0x33FFFFFF = 0x338B0000.
	 */
	private static final int C_PANEL = 0xFF0D0008;
	private static final int C_BORDER = 0xFF8B0000; // dark red
	private static final int C_BORDER_DIM = 0xFF4A0000;
	/**
	 * The 0x44 alpha makes the content divider translucent over the panel fill.
	 */
	private static final int C_DIVIDER = 0x44FF2222;
	private static final int C_TAB_ON = 0xFF1A0008;
	private static final int C_TAB_OFF = 0xFF0A0004;
	private static final int C_BODY = 0xFFCCBBBB;
	private static final int C_MUTED = 0xFF886677;
	private static final int C_MUTED2 = 0xFF554455;
	private static final int C_DARK = 0xFFCC2222;
	private static final int C_DARK_DIM = 0xFF882222;
	private static final int C_CORRUPT = 0xFFFF6600; // corruption orange
	private static final int C_CORRUPT_DIM = 0xFFAA4400;
	private static final int C_WARN = 0xFFFFDD00; // warning gold
	private static final int C_RITUAL = 0xFFFF6090;
	private static final int C_RITUAL_DIM = 0xFFAA3355;
	private static final int C_INFO = 0xFF22BBCC;
	private static final int C_BLOOD = 0xFF991133; // blood ritual red
	private static final int C_BLOOD_BRT= 0xFFDD2244;
	private static final int C_BAR_FILL = 0xFF9C27B0; // magic bar purple
	private static final int C_BAR_BACK = 0xFF260040;
	private static final int C_CORRUPT_BAR_FILL = 0xFFCC2200;
	private static final int C_SEARCH_BG = 0xFF100004;
	private static final int C_SEARCH_BDR = 0xFF660000;
	private static final int C_SEARCH_ACT = 0xFF8B0000;
	private static final int C_SEARCH_TXT = 0xFFDDBBBB;
	private static final int C_SEARCH_PH = 0xFF553344;
	private static final int C_SEARCH_HL = 0xFFCC2222;

	// ── Tabs ─────────────────────────────────────────────────────────────────
	private static final String[] TABS = {
		"\u2620 Spells",      // Dark Magic Spells
		"\u26A0 Corruption",  // Corruption System
		"\uD83D\uDD6F Candle", // Candle rituals
		"\uD83E\uDE78 Blood", // Blood rituals
		"\uD83D\uDCD6 Guide"  // Guide
	};

	/**
	 * Index into TABS, 0 to 4; it also selects the body in m_88315_ and the accent entries of the
	 * colour arrays in m_7286_.
	 */
	private int activeTab = 0;
	/**
	 * Pixels the body is shifted upward. Scroll input moves it and it never drops below 0; it is
	 * reset to 0 on each tab change and each search edit, so new content starts at the top.
	 */
	private int scrollOffset = 0;
	/**
	 * Holds at most 40 characters, a limit enforced in m_5534_. While it is non-empty, search
	 * results replace the active tab's body.
	 */
	private String searchQuery = "";
	/**
	 * Becomes true only through a press inside the search box. While true, typed characters and
	 * backspace edit searchQuery.
	 */
	private boolean searchFocused = false;

	/**
	 * Stores W and H in the inherited f_97726_ and f_97727_ fields.
	 */
	public DarkGrimoireScreen(DarkGrimoireMenu menu, Inventory inv, Component title) {
		super(menu, inv, title);
		this.f_97726_ = W;
		this.f_97727_ = H;
	}

	@Override
	protected void m_7856_() {
		// Sets f_97735_ = (f_96543_ - 480) / 2. Both 854 and 855 give 187, because integer
		// division drops the half.
		this.f_97735_ = (this.f_96543_ - W) / 2;
		this.f_97736_ = (this.f_96544_ - H) / 2;
	}

	@Override
	public boolean m_6375_(double mx, double my, int button) {
		// This rectangle must match the one in drawSearchBar, or presses and the hover border
		// would disagree. A hit focuses the search box and consumes the press.
		int sBarX = f_97735_ + PAD;
		int sBarY = f_97736_ + TAB_H + HEADER_H + 2;
		int sBarW = W - PAD * 2;
		if (mx >= sBarX && mx < sBarX + sBarW && my >= sBarY && my < sBarY + SEARCH_H) {
			searchFocused = true;
			return true;
		}
		// Any press outside the box drops focus, including one that then selects a tab or goes to
		// the superclass.
		searchFocused = false;
		// Tab i spans 96 px from f_97735_ + 96i across the top TAB_H rows. Scroll is reset only
		// when the tab actually changes, and the press is consumed either way.
		int tabW = W / TABS.length;
		for (int i = 0; i < TABS.length; i++) {
			int tx = f_97735_ + i * tabW;
			if (mx >= tx && mx < tx + tabW && my >= f_97736_ && my < f_97736_ + TAB_H) {
				if (activeTab != i) { activeTab = i; scrollOffset = 0; }
				return true;
			}
		}
		// Presses outside both the search box and the tab strip fall through to the superclass.
		return super.m_6375_(mx, my, button);
	}

	@Override
	public boolean m_6050_(double mx, double my, double delta) {
		// Each delta unit moves 12 px: from scrollOffset 30, delta 1 gives 18 and delta -1 gives
		// 42. The event is always reported as handled.
		scrollOffset = Math.max(0, scrollOffset - (int)(delta * 12));
		return true;
	}

	@Override
	public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
		// GLFW codes for the digits are consecutive, so the key maps straight to a tab index:
		// GLFW_KEY_3 - GLFW_KEY_1 = 2, the Candle tab. This check runs before the search-focus
		// branch, so digits 1 to 5 switch tabs even while the box is focused.
		if (keyCode >= GLFW.GLFW_KEY_1 && keyCode <= GLFW.GLFW_KEY_5) {
			int newTab = keyCode - GLFW.GLFW_KEY_1;
			if (activeTab != newTab) { activeTab = newTab; scrollOffset = 0; }
			return true;
		}
		// Same mapping for keypad 1 to 5, whose GLFW codes are also consecutive.
		if (keyCode >= GLFW.GLFW_KEY_KP_1 && keyCode <= GLFW.GLFW_KEY_KP_5) {
			int newTab = keyCode - GLFW.GLFW_KEY_KP_1;
			if (activeTab != newTab) { activeTab = newTab; scrollOffset = 0; }
			return true;
		}
		// While focused, only backspace and escape are consumed. Every other key returns false
		// without reaching the superclass.
		if (searchFocused) {
			if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
				// Drops the last char and scrolls back to the top. On an empty query the key is
				// still consumed.
				if (!searchQuery.isEmpty()) { searchQuery = searchQuery.substring(0, searchQuery.length() - 1); scrollOffset = 0; }
				return true;
			}
			// Escape only leaves the search box here; while the box is focused, escape does not
			// reach the superclass.
			if (keyCode == GLFW.GLFW_KEY_ESCAPE) { searchFocused = false; return true; }
			return false;
		}
		return super.m_7933_(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean m_5534_(char c, int modifiers) {
		// Characters below 0x20 are dropped, and input stops at 40 chars. The event is consumed
		// even when the char is dropped, so nothing typed reaches the superclass while focused.
		if (searchFocused) {
			if (c >= 0x20 && searchQuery.length() < 40) { searchQuery = searchQuery + c; scrollOffset = 0; }
			return true;
		}
		return super.m_5534_(c, modifiers);
	}

	/**
	 * Paints the fixed chrome in back-to-front order: panel fill and border, tab bar with per-tab
	 * accents, content background, then header and search box. Later fills paint over earlier
	 * ones, so this order decides what stays visible.
	 */
	@Override protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {
		int ox = f_97735_, oy = f_97736_;
		// Outer border
		g.m_280509_(ox, oy, ox + W, oy + H, C_BG);
		// Four one-pixel strips along the edges form the border over the C_BG fill.
		g.m_280509_(ox, oy, ox + W, oy + 1, C_BORDER);
		g.m_280509_(ox, oy + H - 1, ox + W, oy + H, C_BORDER);
		g.m_280509_(ox, oy, ox + 1, oy + H, C_BORDER);
		g.m_280509_(ox + W - 1, oy, ox + W, oy + H, C_BORDER);

		// Tab bar
		g.m_280509_(ox, oy, ox + W, oy + TAB_H, C_PANEL);
		// Divider line directly under the tab strip, on row TAB_H.
		g.m_280509_(ox, oy + TAB_H, ox + W, oy + TAB_H + 1, C_BORDER);
		int tabW = W / TABS.length;
		// Each tab has a distinct accent color
		int[] onCols  = { C_DARK, C_CORRUPT, C_RITUAL, C_BLOOD_BRT, C_INFO };
		// Both arrays are indexed by tab number, so each needs as many entries as TABS. The active
		// tab takes its colour from onCols, the others from offCols.
		int[] offCols = { C_DARK_DIM, C_CORRUPT_DIM, C_RITUAL_DIM, C_BLOOD, C_MUTED };
		for (int i = 0; i < TABS.length; i++) {
			int tx = ox + i * tabW;
			int bg = (i == activeTab) ? C_TAB_ON : C_TAB_OFF;
			g.m_280509_(tx, oy, tx + tabW, oy + TAB_H, bg);
			// Separator at each tab's left edge, inset 2 px top and bottom; tab 0 is skipped
			// because its left edge is the panel border.
			if (i > 0) g.m_280509_(tx, oy + 2, tx + 1, oy + TAB_H - 2, C_BORDER_DIM);
			// Active accent bottom strip
			if (i == activeTab)
				g.m_280509_(tx + 1, oy + TAB_H - 2, tx + tabW - 1, oy + TAB_H, onCols[i]);
			// Tab label
			int col = (i == activeTab) ? onCols[i] : offCols[i];
			// The label is centred in the 96 px tab using the width m_92895_ measures.
			int tw = this.f_96547_.m_92895_(TABS[i]);
			g.m_280056_(this.f_96547_, TABS[i], tx + (tabW - tw) / 2, oy + 6, col, false);
			// Number badge
			String num = String.valueOf(i + 1);
			// The tab number in the top-left corner reuses the accent with alpha cut to 0x88 when
			// active, e.g. 0xFFCC2222 becomes 0x88CC2222.
			g.m_280056_(this.f_96547_, num, tx + 3, oy + 2,
				(i == activeTab) ? (onCols[i] & 0x88FFFFFF) : C_BORDER_DIM, false);
		}

		// Content area background
		g.m_280509_(ox + 1, oy + TAB_H + 1, ox + W - 1, oy + H - 1, C_PANEL);

		// Drawn after the content background so the header and search box sit on top of it.
		drawHeader(g, ox, oy);
		drawSearchBar(g, ox, oy, mx, my);
	}

	/**
	 * Draws the search box with its text or placeholder, the blinking caret and the clear glyph.
	 * It then draws the divider between the fixed top area and the scrolling content.
	 */
	private void drawSearchBar(GuiGraphics g, int ox, int oy, int mx, int my) {
		int sBarX = ox + PAD;
		int sBarY = oy + TAB_H + HEADER_H + 2;
		int sBarW = W - PAD * 2;
		// Uses the same rectangle test as m_6375_.
		boolean hovered = mx >= sBarX && mx < sBarX + sBarW && my >= sBarY && my < sBarY + SEARCH_H;
		// Border colour precedence: focused, then hovered, then idle.
		int bdrCol = searchFocused ? C_SEARCH_ACT : hovered ? C_SEARCH_BDR : C_BORDER_DIM;
		// The border is a fill one pixel larger on each side, which the inner fill then overdraws.
		g.m_280509_(sBarX - 1, sBarY - 1, sBarX + sBarW + 1, sBarY + SEARCH_H + 1, bdrCol);
		g.m_280509_(sBarX, sBarY, sBarX + sBarW, sBarY + SEARCH_H, C_SEARCH_BG);
		g.m_280056_(this.f_96547_, "\u2620", sBarX + 2, sBarY + 2, searchFocused ? C_SEARCH_HL : C_SEARCH_PH, false);
		int textX = sBarX + 13;
		// The placeholder shows only when the query is empty and the box is unfocused; a focused,
		// empty box shows only the caret.
		if (searchQuery.isEmpty() && !searchFocused) {
			g.m_280056_(this.f_96547_, "Search spells and rituals... (click to type)", textX, sBarY + 2, C_SEARCH_PH, false);
		} else {
			// currentTimeMillis / 500 alternates between even and odd every 500 ms. The caret
			// appears on the even halves, and only while focused.
			boolean showCursor = searchFocused && (System.currentTimeMillis() / 500) % 2 == 0;
			g.m_280056_(this.f_96547_, searchQuery + (showCursor ? "\u2502" : ""), textX, sBarY + 2, C_SEARCH_TXT, false);
		}
		if (!searchQuery.isEmpty()) {
			String clear = "\u2715";
			// The clear glyph is right-aligned 3 px inside the box, measured with m_92895_. It
			// appears, along with the underline below, whenever a query is active.
			int cx = sBarX + sBarW - this.f_96547_.m_92895_(clear) - 3;
			g.m_280056_(this.f_96547_, clear, cx, sBarY + 2, C_WARN, false);
			g.m_280509_(sBarX - 1, sBarY + SEARCH_H, sBarX + sBarW + 1, sBarY + SEARCH_H + 1, C_SEARCH_HL);
		}
		// Divider on row CONTENT_Y - 1 = 65, the last row above the first content pixel.
		g.m_280509_(ox + 1, oy + CONTENT_Y - 1, ox + W - 1, oy + CONTENT_Y, C_DIVIDER);
	}

	/**
	 * Draws two status rows from menu fields. The first holds a magic bar and a corruption bar
	 * side by side; the second holds the cycle label and a siphoner marker.
	 */
	private void drawHeader(GuiGraphics g, int ox, int oy) {
		DarkGrimoireMenu m = (DarkGrimoireMenu) this.f_97732_;
		// Row 1: magic bar + corruption bar
		int barY = oy + TAB_H + 4;
		int barX = ox + PAD;
		// Both bars are 230 px wide. The corruption bar gets W - 2*PAD - 230 - 4 = 230 px and
		// starts 4 px right of the magic bar.
		int barW = 230;
		int barH = 6;
		g.m_280509_(barX, barY, barX + barW, barY + barH, C_BAR_BACK);
		// A non-positive max gives a ratio of 0 instead of dividing. The ratio is capped at 1, so
		// a value over the max still fills exactly 230 px.
		double ratio = m.magicBarMax > 0 ? Math.min(1.0, m.magicBar / m.magicBarMax) : 0;
		int fill = (int)(barW * ratio);
		// The fill is skipped when it truncates to zero pixels.
		if (fill > 0) g.m_280509_(barX, barY, barX + fill, barY + barH, C_BAR_FILL);
		g.m_280056_(this.f_96547_, "Magic: " + (int)m.magicBar + "/" + (int)m.magicBarMax,
			barX + 2, barY + 1, C_DARK_DIM, false);

		int cbX = barX + barW + 4;
		int cbW = W - PAD * 2 - barW - 4;
		g.m_280509_(cbX, barY, cbX + cbW, barY + barH, 0xFF1A0000);
		// Corruption is measured on a fixed scale of 12: 6 gives 0.5 and 115 px of fill, and 12 or
		// more fills the whole bar.
		double cratio = Math.min(1.0, m.corruption / 12.0);
		int cfill = (int)(cbW * cratio);
		// Colour and label bands here: 10 or more is pure red and CRITICAL, 7 to 9 uses C_CORRUPT
		// and Heavy, and anything lower gets the default fill and plain label.
		int corruptCol = m.corruption >= 10 ? 0xFFFF0000 : m.corruption >= 7 ? C_CORRUPT : C_CORRUPT_BAR_FILL;
		if (cfill > 0) g.m_280509_(cbX, barY, cbX + cfill, barY + barH, corruptCol);
		// The CRITICAL label, like the cycle labels below, starts with a § formatting code inside
		// the string itself.
		String corruptLabel = m.corruption >= 10 ? "\u00A74CRITICAL " + m.corruption + "/12"
			: m.corruption >= 7   ? "Heavy " + m.corruption + "/12"
			: "Corruption: " + m.corruption + "/12";
		g.m_280056_(this.f_96547_, corruptLabel, cbX + 2, barY + 1, C_CORRUPT, false);

		// Row 2: cycle indicator + siphoner badge
		String cycleStr = switch (m.magicType) {
			case 1 -> "\u00A7d[Ancestral Cycle]";
			case 2 -> "\u00A74[DARK CYCLE ACTIVE]";
			default -> "\u00A77[Traditional Cycle]";
		};
		// The second row sits 4 px below the bars, and the siphoner marker lines up with the
		// corruption bar's left edge.
		int row2Y = barY + barH + 4;
		g.m_280056_(this.f_96547_, cycleStr, barX, row2Y, m.magicType == 2 ? C_DARK : C_MUTED, false);
		if (m.isSiphoner) {
			g.m_280056_(this.f_96547_, "Siphoner", cbX, row2Y, C_DARK, false);
		}
	}

	/**
	 * Per-frame draw: m_280273_, then the chrome through m_7286_, then the scrolling body. The
	 * body origin starts 4 px below the content top and moves up by scrollOffset. With
	 * scrollOffset 30, the first header lands 26 px above clipTop, so isVisible skips it.
	 */
	@Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
		m_280273_(g);
		m_7286_(g, pt, mx, my);

		int clipTop = f_97736_ + CONTENT_Y;
		// The content bottom stops 2 px above the panel bottom, inside the border.
		int clipBot = f_97736_ + H - 2;
		int ox = f_97735_ + PAD;
		int oy = clipTop + 4 - scrollOffset;
		int w  = W - PAD * 2;

		// m_280588_ gets the content rectangle inside the side borders, and m_280618_ after the
		// body is its pair. Every body draw must stay between these two calls.
		g.m_280588_(f_97735_ + 1, clipTop, f_97735_ + W - 1, clipBot);
		// A non-empty query overrides the active tab: the body ignores activeTab until the query
		// is empty again, though tab highlights still change.
		if (!searchQuery.isEmpty()) {
			drawSearchResults(g, ox, oy, w, clipTop, clipBot);
		} else {
			// Case numbers follow the TABS order; an index outside 0 to 4 would draw no body.
			switch (activeTab) {
				case 0 -> drawSpellsTab(g, ox, oy, w, clipTop, clipBot);
				case 1 -> drawCorruptionTab(g, ox, oy, w, clipTop, clipBot);
				case 2 -> drawRitualTab(g, ox, oy, w, clipTop, clipBot);
				case 3 -> drawBloodRitualsTab(g, ox, oy, w, clipTop, clipBot);
				case 4 -> drawGuideTab(g, ox, oy, w, clipTop, clipBot);
			}
		}
		g.m_280618_();
	}

	/**
	 * Overridden with an empty body, so the superclass implementation is not run.
	 */
	@Override protected void m_280003_(GuiGraphics g, int mx, int my) {}

	// ── Dark Spell Database ───────────────────────────────────────────────────

	private static final Object[][] DARK_SPELLS = {
		{ "Spells", "travus cor / travus",
			"Necrotic force tears at a target's heart. 18+ magic damage + Wither II.",
			"55\u2726  +3 corrupt  15s cd", C_DARK },
		{ "Spells", "obscura anima / obscura",
			"Darkens a target's soul \u2014 Weakness III, Slowness II, Blindness, Confusion 30s.",
			"40\u2726  +2 corrupt  20s cd", C_DARK },
		{ "Spells", "nekos daemons / nekos",
			"Demon bond \u2014 grants Strength IV + Speed III but halves damage resistance.",
			"40\u2726  +2 corrupt  30s cd", C_DARK },
		{ "Spells", "infernum",
			"Soul fire erupts in a ring \u2014 ignores Fire Resistance. AoE + burn.",
			"30\u2726  +2 corrupt  12s cd", C_DARK },
		{ "Spells", "tenebris laqueus / tenebris",
			"Inescapable dark chain. Slowness 127 + jump suppression for 25s.",
			"30\u2726  +2 corrupt  18s cd", C_DARK },
		{ "Spells", "sanguis consumo / consumo",
			"Drains blood magic from a target \u2014 12+ damage, 50% returned as healing.",
			"30\u2726  +2 corrupt  10s cd", C_DARK },
		{ "Spells", "mors lenta / mors",
			"Cursed Wither that strengthens with your corruption level. Cannot be removed.",
			"30\u2726  +2 corrupt  15s cd", C_DARK },
		{ "Spells", "damnatio",
			"Marks target with damnation \u2014 deals dark burst damage immediately.",
			"30\u2726  +2 corrupt  20s cd", C_DARK },
		{ "Spells", "excaeco omnes / excaeco",
			"Mass darkness \u2014 Blindness + Confusion + Darkness to ALL in 16 blocks.",
			"40\u2726  +2 corrupt  25s cd", C_DARK },
		{ "Spells", "umbra servus / umbra",
			"Shadow slave \u2014 buffs a nearby mob (Strength II, Speed, Resistance) to fight for you.",
			"40\u2726  +3 corrupt  35s cd", C_DARK },
		{ "Spells", "cor tenebris / cor",
			"Heart of darkness. Devastating AoE dark nova \u2014 22+ damage in 14 blocks.",
			"70\u2726  +5 corrupt  45s cd", C_CORRUPT },
		{ "Spells", "absolvo",
			"Burns ALL corruption outward as a shockwave \u2014 clears sickness but collapses you.",
			"40\u2726  clears corrupt  60s cd", C_WARN },
	};

	/**
	 * Same five-column layout as DARK_SPELLS: category, name, description, cost text, and name
	 * colour as a boxed int. Only drawSearchResults reads these arrays. The tab bodies pass their
	 * own literal strings, so editing text in one place does not change the other.
	 */
	private static final Object[][] BLOOD_RITUAL_SPELLS = {
		{ "Blood", "sanguis voca",
			"Teleport yourself to the player whose blood you hold. Cross-dimension. Consumes the blood item.",
			"2,000\u2726  blood item", C_BLOOD_BRT },
		{ "Blood", "veni ad me",
			"Pull the blood owner to your location. Disorients them on arrival. Requires witch advancement.",
			"5,000\u2726  blood item", C_BLOOD_BRT },
		{ "Blood", "cor sistit",
			"Heart-stopping curse. Kills mortals instantly. Deals 30 true HP + Wither II + regen suppressed 10s vs vampires.",
			"10,000\u2726  blood item + Wither Skull", C_DARK },
		{ "Blood", "memoria loci",
			"Bind your current circle as a recall anchor. Type 'recall loci' anywhere (1,000\u2726, no circle) to return.",
			"3,000\u2726  blood bowl offhand", C_BLOOD_BRT },
		{ "Blood", "umbra me tegit",
			"Shadow cloak: Invisibility I + Speed II + Night Vision for 2 min. Night or underground (Y<60) only.",
			"4,000\u2726  1 Fermented Spider Eye", C_BLOOD_BRT },
		{ "Blood", "fatum scripsi",
			"Blood curse: drains 150 magic/2s from target for 3 min. You siphon 30 magic back per tick. Adds Hunger II + Slowness + Fatigue.",
			"8,000\u2726  blood item + 1 Rotten Flesh", C_DARK },
	};

	// ── Search results ────────────────────────────────────────────────────────

	private void drawSearchResults(GuiGraphics g, int x, int y, int w, int top, int bottom) {
		// Matching is a case-insensitive substring test on name, description and category. So
		// "blood" matches every Blood entry through its category, plus spells whose description
		// mentions blood, such as sanguis consumo. Spell entries come first, then blood entries,
		// each in array order.
		String q = searchQuery.toLowerCase();
		java.util.List<Object[]> results = new java.util.ArrayList<>();
		for (Object[] entry : DARK_SPELLS) {
			if (((String)entry[1]).toLowerCase().contains(q)
				|| ((String)entry[2]).toLowerCase().contains(q)
				|| ((String)entry[0]).toLowerCase().contains(q))
				results.add(entry);
		}
		for (Object[] entry : BLOOD_RITUAL_SPELLS) {
			if (((String)entry[1]).toLowerCase().contains(q)
				|| ((String)entry[2]).toLowerCase().contains(q)
				|| ((String)entry[0]).toLowerCase().contains(q))
				results.add(entry);
		}
		// The summary line takes 2 px more than a normal line. "No entries found" replaces the
		// count when nothing matches, and exactly one match uses the singular.
		if (isVisible(y, top, bottom)) {
			line(g, results.isEmpty() ? "No entries found for \"" + searchQuery + "\""
				: results.size() + " result" + (results.size() == 1 ? "" : "s") + " matching \"" + searchQuery + "\"",
				x, y, C_MUTED);
		}
		y += LINE_H + 2;
		for (Object[] entry : results) {
			String name = (String) entry[1];
			String desc = (String) entry[2];
			String cost = (String) entry[3];
			int    col  = (int)    entry[4];
			// Entries whose category is Blood get a badge placed 4 px past the measured width of
			// the name.
			boolean isBlood = "Blood".equals(entry[0]);
			if (isVisible(y, top, bottom)) {
				g.m_280056_(this.f_96547_, name, x, y, col, false);
				if (isBlood) {
					String badge = "[Blood Ritual]";
					g.m_280056_(this.f_96547_, badge, x + this.f_96547_.m_92895_(name) + 4, y, C_BLOOD, false);
				}
				// Cost text is right-aligned so it ends at x + w.
				g.m_280056_(this.f_96547_, cost, x + w - this.f_96547_.m_92895_(cost), y, C_MUTED, false);
			}
			// y advances for every entry whether or not it was drawn, so rows below keep fixed
			// positions while the list scrolls.
			y += LINE_H;
			for (String ln : wrap(desc, 72)) {
				if (isVisible(y, top, bottom)) g.m_280056_(this.f_96547_, ln, x + 3, y, C_BODY, false);
				y += LINE_H;
			}
			// One extra pixel between entries, the same gap row leaves.
			y += 1;
		}
	}

	// ── Tab 0: Dark Magic Spells ──────────────────────────────────────────────

	private void drawSpellsTab(GuiGraphics g, int x, int y, int w, int top, int bottom) {
		// hdr returns the y just below the header, and every later call continues from the y the
		// previous one returned. Inserting or removing a row shifts everything beneath it.
		y = hdr(g, x, y, w, "DARK MAGIC SPELLS", C_DARK, top, bottom);
		// The visibility check guards only the draw; the y step after it always runs.
		if (isVisible(y, top, bottom)) line(g, "Requires: cycle dark. Each spell costs magic AND adds corruption.", x, y, C_MUTED);
		y += LINE_H + 3;

		y = row(g, x, y, w, top, bottom, C_DARK, "travus cor / travus",
			"Necrotic force tears at a target's heart. 18+ magic damage + Wither II.",
			"55\u2726  +3 corrupt  15s cd");
		y = row(g, x, y, w, top, bottom, C_DARK, "obscura anima / obscura",
			"Darkens a target's soul \u2014 Weakness III, Slowness II, Blindness, Confusion for 30s.",
			"40\u2726  +2 corrupt  20s cd");
		y = row(g, x, y, w, top, bottom, C_DARK, "nekos daemons / nekos",
			"Demon bond \u2014 grants Strength IV + Speed III but halves damage resistance.",
			"40\u2726  +2 corrupt  30s cd");
		y = row(g, x, y, w, top, bottom, C_DARK, "infernum",
			"Soul fire erupts in a ring \u2014 ignores Fire Resistance. AoE + burn.",
			"30\u2726  +2 corrupt  12s cd");
		y = row(g, x, y, w, top, bottom, C_DARK, "tenebris laqueus / tenebris",
			"Inescapable dark chain. Slowness 127 + jump suppression for 25s.",
			"30\u2726  +2 corrupt  18s cd");
		y = row(g, x, y, w, top, bottom, C_DARK, "sanguis consumo / consumo",
			"Drains blood magic from a target \u2014 12+ damage, 50% returned as healing.",
			"30\u2726  +2 corrupt  10s cd");
		y = row(g, x, y, w, top, bottom, C_DARK, "mors lenta / mors",
			"Cursed Wither that strengthens with your corruption level. Cannot be removed.",
			"30\u2726  +2 corrupt  15s cd");
		y = row(g, x, y, w, top, bottom, C_DARK, "damnatio",
			"Marks target with damnation \u2014 deals dark burst damage immediately.",
			"30\u2726  +2 corrupt  20s cd");
		y = row(g, x, y, w, top, bottom, C_DARK, "excaeco omnes / excaeco",
			"Mass darkness \u2014 Blindness + Confusion + Darkness to ALL in 16 blocks.",
			"40\u2726  +2 corrupt  25s cd");
		y = row(g, x, y, w, top, bottom, C_DARK, "umbra servus / umbra",
			"Shadow slave \u2014 buffs a nearby mob (Strength II, Speed, Resistance) to fight for you.",
			"40\u2726  +3 corrupt  35s cd");
		y = row(g, x, y, w, top, bottom, C_CORRUPT, "cor tenebris / cor",
			"Heart of darkness. Devastating AoE dark nova \u2014 22+ damage in 14 blocks.",
			"70\u2726  +5 corrupt  45s cd");
		y = row(g, x, y, w, top, bottom, C_WARN, "absolvo",
			"Burns ALL corruption outward as a shockwave \u2014 clears sickness but collapses you.",
			"40\u2726  clears corrupt  60s cd");
	}

	// ── Tab 1: Corruption System ──────────────────────────────────────────────

	private void drawCorruptionTab(GuiGraphics g, int x, int y, int w, int top, int bottom) {
		// Static text about corruption, followed by a live status line computed from the menu.
		y = hdr(g, x, y, w, "CORRUPTION SYSTEM", C_CORRUPT, top, bottom);
		if (isVisible(y, top, bottom)) line(g, "Every dark spell adds corruption. It decays very slowly on its own.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "Passive health drain also ticks while Dark cycle is active.", x, y, C_MUTED);
		y += LINE_H + 4;

		y = hdr(g, x, y, w, "CORRUPTION TIERS", C_CORRUPT, top, bottom);
		// tier draws a coloured range label over a wrapped description, then leaves 2 px of extra
		// space.
		y = tier(g, x, y, w, top, bottom, C_MUTED,       "0-2  Minor",
			"Dark wisps leak off you. No mechanical penalty beyond passive health drain.");
		y = tier(g, x, y, w, top, bottom, C_CORRUPT_DIM, "3-5  Moderate",
			"Weakness I added. Wisps intensify. Health drain continues.");
		y = tier(g, x, y, w, top, bottom, C_CORRUPT,     "6-8  Heavy",
			"Weakness I + Confusion. Damage from magic every second. Warning message appears.");
		y = tier(g, x, y, w, top, bottom, C_DARK,        "9+   Critical",
			"Wither added on top. Magic deals 1 HP/sec. You WILL die if you do not cleanse.");
		y += 4;

		y = hdr(g, x, y, w, "CLEANSING METHODS", C_WARN, top, bottom);
		y = row(g, x, y, w, top, bottom, C_WARN, "absolvo",
			"Releases all corruption as a shockwave. Powerful release but leaves you weakened briefly.",
			"cast in chat");
		y = row(g, x, y, w, top, bottom, C_INFO, "Siphon self (Siphoner only)",
			"Look straight DOWN while on dark cycle. Corruption slowly siphons out \u2014 1 per second.",
			"look down");
		y = row(g, x, y, w, top, bottom, C_MUTED, "Natural decay",
			"Corruption reduces by 1 every 5 minutes passively. Not fast enough to keep up.",
			"slow");
		y += 4;

		y = hdr(g, x, y, w, "SPIRIT ANGER", C_RITUAL, top, bottom);
		if (isVisible(y, top, bottom)) line(g, "Every dark spell angers the spirits:", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "  \u2022 Ancestral magic locked for 60 seconds after any dark cast.", x, y, C_MUTED);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "  \u2022 40% chance 1-2 spirits abandon you permanently.", x, y, C_MUTED);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "  \u2022 If all spirits leave, Ancestral is unavailable until re-channeled.", x, y, C_DARK);
		y += LINE_H;
		// Extra gap before the live status line.
		y += 6;

		// Reads corruption from the menu at draw time, so this line tracks the same value as the
		// header bar.
		DarkGrimoireMenu m = (DarkGrimoireMenu) this.f_97732_;
		if (isVisible(y, top, bottom)) {
			// These bands use their own cut-offs, separate from drawHeader's 7 and 10: 0 clean, 1
			// to 2 Minor, 3 to 5 Moderate, 6 to 8 Heavy, 9 and above CRITICAL. Corruption 4 prints
			// "Moderate (4/12)" in C_CORRUPT_DIM.
			String status = m.corruption == 0 ? "None \u2014 you are clean."
				: m.corruption <= 2 ? "Minor (" + m.corruption + "/12)"
				: m.corruption <= 5 ? "Moderate (" + m.corruption + "/12)"
				: m.corruption <= 8 ? "Heavy (" + m.corruption + "/12) \u2014 cast absolvo!"
				: "CRITICAL (" + m.corruption + "/12) \u2014 cast absolvo NOW!";
			int statusCol = m.corruption == 0 ? 0xFF44FF88
				: m.corruption <= 2 ? C_MUTED
				: m.corruption <= 5 ? C_CORRUPT_DIM
				: m.corruption <= 8 ? C_CORRUPT
				: C_DARK;
			line(g, "Your corruption: " + status, x, y, statusCol);
		}
	}

	// ── Tab 2: Candle Rituals & Dark Ritual Setup ─────────────────────────────

	private void drawRitualTab(GuiGraphics g, int x, int y, int w, int top, int bottom) {
		// Static text on cycle switching and candle rituals; each section is a header followed by
		// lines or rows.
		y = hdr(g, x, y, w, "SWITCHING TO DARK MAGIC", C_DARK, top, bottom);
		if (isVisible(y, top, bottom)) line(g, "You must first be a witch (bloodline_knowledge or siphoner).", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "Type in chat:  cycle dark", x, y, C_DARK);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "You switch immediately. Ancestral is locked for 60s.", x, y, C_MUTED);
		y += LINE_H + 6;

		y = hdr(g, x, y, w, "SWITCHING CYCLES", C_INFO, top, bottom);
		if (isVisible(y, top, bottom)) line(g, "cycle traditional  \u2014 basic magic, no penalties.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "cycle ancestral    \u2014 spirit-powered (requires spirits).", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "cycle dark         \u2014 powerful but drains health + corrupts.", x, y, C_BODY);
		y += LINE_H + 6;

		y = hdr(g, x, y, w, "CANDLE CIRCLE SETUP", C_RITUAL, top, bottom);
		if (isVisible(y, top, bottom)) line(g, "8 lit candles in a ring \u2014 4 cardinal + 4 diagonal, all 2 blocks out.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "Stand in the centre. Required for all candle rituals.", x, y, C_MUTED);
		y += LINE_H;
		// These three lines form a 3 by 3 text diagram indented 8 px. The outer lines use the
		// dimmer C_MUTED2, and the middle line carries the legend.
		if (isVisible(y, top, bottom)) line(g, "   C  C  C", x + 8, y, C_MUTED2);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "   C  P  C    C = lit candle   P = you", x + 8, y, C_MUTED);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "   C  C  C", x + 8, y, C_MUTED2);
		y += LINE_H + 6;

		y = hdr(g, x, y, w, "CANDLE CHAT RITUALS (no cycle required)", C_RITUAL, top, bottom);
		if (isVisible(y, top, bottom)) line(g, "These require the candle circle but NOT the dark cycle:", x, y, C_BODY);
		y += LINE_H;
		// row right-aligns its last argument, which here is the requirement "circle" rather than a
		// cost.
		y = row(g, x, y, w, top, bottom, C_RITUAL, "vitalis",
			"Full heal + Regen III + Absorption II + Fire Resistance (30s).", "circle");
		y = row(g, x, y, w, top, bottom, C_RITUAL, "calesco",
			"Restore your magic bar to maximum.", "circle");
		y = row(g, x, y, w, top, bottom, C_RITUAL, "sensum",
			"Night Vision (5 min) + Glowing on all nearby entities (24 block radius).", "circle");
		y = row(g, x, y, w, top, bottom, C_RITUAL, "purgatio",
			"Purge all negative effects including magic sickness.", "circle");
		y = row(g, x, y, w, top, bottom, C_RITUAL, "praesidium",
			"Resistance II + Absorption II + Fire Resistance to you and nearby players (16 blocks, 30s).", "circle");
		y = row(g, x, y, w, top, bottom, C_RITUAL, "verto",
			"Hybrid transformation \u2014 requires lycanthropy + natures_reject. Grants sunwho. Drink Dopple blood within 1 min.", "circle");
		y += 4;

		y = hdr(g, x, y, w, "SILENTIUM IBI RESONAT", C_RITUAL, top, bottom);
		if (isVisible(y, top, bottom)) line(g, "Suppresses ALL daylight rings within 20 blocks for 3 minutes.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "If you are a Heretic (vampire + witch) your own ring is also suppressed.", x, y, C_MUTED);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "  Requires: Witch level 5+, 60% magic bar, circle.", x, y, C_MUTED);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "  Costs: 4 Ender Pearls + 2 Wither Skeleton Skulls.", x, y, C_MUTED);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "  5-second channel delay \u2014 leaving the circle cancels it.", x, y, C_WARN);
		y += LINE_H + 4;

		y = hdr(g, x, y, w, "MOON CURSE RITUALS", C_DARK, top, bottom);
		if (isVisible(y, top, bottom)) line(g, "Both require: night + full moon, candle circle.", x, y, C_BODY);
		y += LINE_H;
		y = row(g, x, y, w, top, bottom, C_DARK, "luna me capit",
			"Self-curse with lycanthropy. Requires: 1 Moon Stone + 1 Bone.", "10,000\u2726");
		y = row(g, x, y, w, top, bottom, C_DARK, "luna eos capit",
			"Spread lycanthropy to ALL players within 12 blocks without it. Requires: 1 Moon Stone + 1 Bone.", "15,000\u2726");
		y += 4;

		y = hdr(g, x, y, w, "BLOODLINE RITUAL", C_RITUAL, top, bottom);
		if (isVisible(y, top, bottom)) line(g, "Becoming a witch: stand in the circle at night, type 'pact', eat a Golden Apple.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "Lightning strikes N/S/E/W. You become a witch at level 1.", x, y, C_MUTED);
		y += LINE_H;
		y += 4;

		y = hdr(g, x, y, w, "WITCH LEVEL ASCENSION", C_INFO, top, bottom);
		if (isVisible(y, top, bottom)) line(g, "Stand in circle, type: i call upon a star.  Max level: 10.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "Each level adds +3,000 magic bar max.", x, y, C_MUTED);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "Costs: 1 / 5 / 10 / 15 / 20 / 25 / 30 / 35 / 40 Nether Stars per level.", x, y, C_MUTED);
		y += LINE_H;
		y += 4;

		y = hdr(g, x, y, w, "OPENING THIS GRIMOIRE", C_INFO, top, bottom);
		if (isVisible(y, top, bottom)) line(g, "Right-click the Dark Grimoire item (vampire:dark_grimoire).", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "No ritual required \u2014 the grimoire holds the knowledge.", x, y, C_MUTED);
		y += LINE_H + 6;

		y = hdr(g, x, y, w, "DARK CYCLE HEALTH DRAIN", C_DARK, top, bottom);
		if (isVisible(y, top, bottom)) line(g, "While Dark cycle is active: 0.5 HP drained every 3 seconds.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "Switch to Traditional or Ancestral to stop the drain.", x, y, C_MUTED);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "This is on top of corruption effects \u2014 do not ignore it.", x, y, C_DARK);
		y += LINE_H;
	}

	// ── Tab 3: Blood Rituals ──────────────────────────────────────────────────
	// Blood rituals need the candle circle but not the dark cycle.

	private void drawBloodRitualsTab(GuiGraphics g, int x, int y, int w, int top, int bottom) {
		// Blood ritual reference. Each section ends with y += LINE_H + 3, leaving a 3 px gap
		// before the next header.
		y = hdr(g, x, y, w, "BLOOD RITUALS", C_BLOOD_BRT, top, bottom);
		if (isVisible(y, top, bottom))
			line(g, "These rituals use blood and the candle circle. They do NOT require the dark cycle.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "They are available to any witch regardless of active magic cycle.", x, y, C_MUTED);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "All blood rituals require a blood bowl or bottle with BloodData in your offhand.", x, y, C_BLOOD);
		y += LINE_H + 4;

		// ── SANGUIS VOCA ──────────────────────────────────────────────────────
		y = hdr(g, x, y, w, "SANGUIS VOCA", C_BLOOD_BRT, top, bottom);
		if (isVisible(y, top, bottom))
			line(g, "Teleport yourself to the player whose blood you hold in your offhand.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "Cross-dimension aware. Consumes the blood item on cast.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "  Cost: 2,000 magic", x, y, C_MUTED);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "  Needs: blood bowl/bottle with BloodData in offhand", x, y, C_MUTED);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "  Cannot target yourself.", x, y, C_MUTED);
		y += LINE_H + 3;

		// ── VENI AD ME ────────────────────────────────────────────────────────
		y = hdr(g, x, y, w, "VENI AD ME", C_BLOOD_BRT, top, bottom);
		if (isVisible(y, top, bottom))
			line(g, "Pull the blood owner to your current location. Cross-dimension.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "Disorients the pulled player on arrival (Confusion + Slowness).", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "  Cost: 5,000 magic", x, y, C_MUTED);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "  Needs: blood item in offhand. Consumes it.", x, y, C_MUTED);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "  Requires: witch advancement (bloodline_knowledge or siphoner).", x, y, C_WARN);
		y += LINE_H + 3;

		// ── COR SISTIT ────────────────────────────────────────────────────────
		y = hdr(g, x, y, w, "COR SISTIT", C_DARK, top, bottom);
		if (isVisible(y, top, bottom))
			line(g, "Heart-stopping curse using the target's blood.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "  vs Mortals: instant kill (1000 magic damage).", x, y, C_DARK);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "  vs Vampires: 30 HP true damage + Wither II + Weakness III.", x, y, C_DARK);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "             Vampire regen suppressed for 10 seconds.", x, y, C_DARK);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "Announces the death to nearby players.", x, y, C_MUTED);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "  Cost: 10,000 magic", x, y, C_MUTED);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "  Needs: blood item in offhand + 1 Wither Skeleton Skull.", x, y, C_MUTED);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "  Cannot target yourself.", x, y, C_MUTED);
		y += LINE_H + 3;

		// ── MEMORIA LOCI ──────────────────────────────────────────────────────
		y = hdr(g, x, y, w, "MEMORIA LOCI", C_BLOOD_BRT, top, bottom);
		if (isVisible(y, top, bottom))
			line(g, "Bind your current circle location as a recall anchor.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "Anchor persists across server restarts (saved to NBT).", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "Type 'recall loci' anywhere — no circle needed — to teleport back.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "  Recall cost: 1,000 magic. Can be used in any dimension.", x, y, C_MUTED);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "  Bind cost: 3,000 magic", x, y, C_MUTED);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "  Needs: any vampire-namespace blood bowl in offhand. Consumed.", x, y, C_MUTED);
		y += LINE_H + 3;

		// ── UMBRA ME TEGIT ────────────────────────────────────────────────────
		y = hdr(g, x, y, w, "UMBRA ME TEGIT", C_BLOOD_BRT, top, bottom);
		if (isVisible(y, top, bottom))
			line(g, "Shadow cloak for 2 minutes (2400 ticks).", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "Grants: Invisibility I + Speed II + Night Vision I.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "Removes Glowing effect. Stamps shadow_cloak expiry in NBT.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "  Cost: 4,000 magic", x, y, C_MUTED);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "  Needs: 1 Fermented Spider Eye (consumed).", x, y, C_MUTED);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "  Condition: must be night OR underground (Y < 60).", x, y, C_WARN);
		y += LINE_H + 3;

		// ── FATUM SCRIPSI ─────────────────────────────────────────────────────
		y = hdr(g, x, y, w, "FATUM SCRIPSI", C_DARK, top, bottom);
		if (isVisible(y, top, bottom))
			line(g, "Blood curse that drains the target's magic bar for 3 minutes.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "Drains 150 magic per 2 seconds from target.", x, y, C_DARK);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "Caster siphons 30 magic back per drain tick.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "Inflicts on target: Hunger II + Slowness I + Mining Fatigue I (3 min).", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "Only one Fatum curse may be active per target at a time.", x, y, C_MUTED);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "  Cost: 8,000 magic", x, y, C_MUTED);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "  Needs: blood item in offhand + 1 Rotten Flesh. Both consumed.", x, y, C_MUTED);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "  Cannot target yourself.", x, y, C_MUTED);
		y += LINE_H + 3;

		// ── RECALL LOCI ───────────────────────────────────────────────────────
		y = hdr(g, x, y, w, "RECALL LOCI  (no circle required)", C_INFO, top, bottom);
		if (isVisible(y, top, bottom))
			line(g, "Type 'recall loci' in chat from anywhere to return to your bound anchor.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "No candle circle needed. Works cross-dimension.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "  Cost: 1,000 magic", x, y, C_MUTED);
		y += LINE_H;
		if (isVisible(y, top, bottom))
			line(g, "  Anchor must first be set with Memoria Loci.", x, y, C_MUTED);
		y += LINE_H;
	}

	// ── Tab 4: Guide ──────────────────────────────────────────────────────────

	private void drawGuideTab(GuiGraphics g, int x, int y, int w, int top, int bottom) {
		// Guide text built from the same header-then-lines pattern.
		y = hdr(g, x, y, w, "DARK MAGIC GUIDE", C_INFO, top, bottom);
		if (isVisible(y, top, bottom)) line(g, "Dark magic is the most powerful magic type in the three-cycle system.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "It is also the most dangerous to use. Every spell has a cost.", x, y, C_MUTED);
		y += LINE_H + 4;

		y = hdr(g, x, y, w, "POWER SCALING", C_CORRUPT, top, bottom);
		if (isVisible(y, top, bottom)) line(g, "Unlike Ancestral, dark magic does not require spirits.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "Instead your corruption level adds bonus damage and range.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "Higher corruption = stronger spells but closer to death.", x, y, C_MUTED);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "Mors Lenta's Wither tier scales directly with corruption.", x, y, C_MUTED);
		y += LINE_H + 4;

		y = hdr(g, x, y, w, "BLOOD RITUAL NOTE", C_BLOOD_BRT, top, bottom);
		if (isVisible(y, top, bottom)) line(g, "Blood rituals (see tab 4) do NOT require the dark cycle.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "They are candle circle rituals powered by magic — not corruption.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "You can use them on any cycle including Traditional.", x, y, C_MUTED);
		y += LINE_H + 4;

		y = hdr(g, x, y, w, "SIPHONER SYNERGY", C_INFO, top, bottom);
		if (isVisible(y, top, bottom)) line(g, "Siphoners have a unique advantage with dark magic:", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "  \u2022 Look straight DOWN to siphon dark energy out of yourself.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "  \u2022 Removes 1 corruption per second \u2014 faster than natural decay.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "  \u2022 Allows sustained dark casting that non-siphoners cannot achieve.", x, y, C_MUTED);
		y += LINE_H + 4;

		y = hdr(g, x, y, w, "SPELL STRATEGY", C_DARK, top, bottom);
		if (isVisible(y, top, bottom)) line(g, "Cor Tenebris (+5 corrupt) should be your last resort, not opener.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "Keep a mental track of corruption \u2014 cast Absolvo before level 9.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "Nekos Daemons gives massive combat power but removes resistance.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "Tenebris Laqueus is your safest opener \u2014 lock first, then attack.", x, y, C_MUTED);
		y += LINE_H + 4;

		y = hdr(g, x, y, w, "CYCLE INTERACTION", C_RITUAL, top, bottom);
		if (isVisible(y, top, bottom)) line(g, "Casting any dark spell locks Ancestral for 60 seconds.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "Spirits may abandon you \u2014 up to 2 per dark spell cast.", x, y, C_BODY);
		y += LINE_H;
		if (isVisible(y, top, bottom)) line(g, "Traditional spells still work while on dark cycle.", x, y, C_MUTED);
		y += LINE_H;
		// y is not advanced after the last line, since nothing is laid out below it.
		if (isVisible(y, top, bottom)) line(g, "You cannot use Ancestral spells while Dark cycle is active.", x, y, C_MUTED);
	}

	// ── Shared draw helpers ───────────────────────────────────────────────────

	private int hdr(GuiGraphics g, int x, int y, int w, String label, int col, int top, int bottom) {
		// Draws the label with a one-pixel line along its bottom text row, in the same colour with
		// alpha set to 0x33. Returns y + 12, the next free row, even when nothing was drawn.
		if (isVisible(y, top, bottom)) {
			g.m_280509_(x, y + LINE_H - 1, x + w, y + LINE_H, col & 0x33FFFFFF);
			g.m_280056_(this.f_96547_, label, x, y, col, false);
		}
		return y + LINE_H + 2;
	}

	/**
	 * Draws the name at left and the cost right-aligned on the first line, then the description
	 * wrapped at 72 chars and indented 3 px. Returns the next free y plus 1, so a two-line
	 * description uses 10 + 20 + 1 = 31 px.
	 */
	private int row(GuiGraphics g, int x, int y, int w, int top, int bottom,
	                int nameCol, String name, String desc, String cost) {
		if (isVisible(y, top, bottom)) {
			g.m_280056_(this.f_96547_, name, x, y, nameCol, false);
			int cw = this.f_96547_.m_92895_(cost);
			g.m_280056_(this.f_96547_, cost, x + w - cw, y, C_MUTED, false);
		}
		y += LINE_H;
		for (String ln : wrap(desc, 72)) {
			if (isVisible(y, top, bottom)) g.m_280056_(this.f_96547_, ln, x + 3, y, C_BODY, false);
			y += LINE_H;
		}
		return y + 1;
	}

	/**
	 * Like row but with no cost column, and 2 px of space afterwards instead of 1.
	 */
	private int tier(GuiGraphics g, int x, int y, int w, int top, int bottom,
	                 int col, String name, String desc) {
		if (isVisible(y, top, bottom)) g.m_280056_(this.f_96547_, name, x, y, col, false);
		y += LINE_H;
		for (String ln : wrap(desc, 72)) {
			if (isVisible(y, top, bottom)) g.m_280056_(this.f_96547_, ln, x + 3, y, C_BODY, false);
			y += LINE_H;
		}
		return y + 2;
	}

	/**
	 * A line counts as visible if its top lies between one LINE_H above the content top and the
	 * bottom, bottom excluded, so lines partly above the top still draw. With top 100 and bottom
	 * 300: y 90 draws, y 89 does not, y 299 draws.
	 */
	private boolean isVisible(int y, int top, int bottom) { return y >= top - LINE_H && y < bottom; }
	/**
	 * Shorthand for a single text draw with the class's font field f_96547_.
	 */
	private void line(GuiGraphics g, String t, int x, int y, int col) {
		g.m_280056_(this.f_96547_, t, x, y, col, false);
	}

	/**
	 * Splits on newlines, then breaks each paragraph at the last space at or before index
	 * maxChars; an empty paragraph yields an empty line. The limit counts characters, not pixels.
	 */
	private static List<String> wrap(String text, int maxChars) {
		List<String> out = new ArrayList<>();
		for (String para : text.split("\n")) {
			if (para.isEmpty()) { out.add(""); continue; }
			String p = para;
			while (p.length() > maxChars) {
				int cut = p.lastIndexOf(' ', maxChars);
				// When no space is in range, or the only one is at index 0, the cut is forced to
				// maxChars. With cut 0, substring(0, 0) would leave p unchanged and the loop would
				// never end.
				if (cut <= 0) cut = maxChars;
				out.add(p.substring(0, cut));
				// Leading spaces of the remainder are stripped so the next line does not start
				// with the break space. An 80-char text whose last in-range space is at index 70
				// gives a 70-char line, then the 9 chars after that space.
				p = p.substring(cut).stripLeading();
			}
			// Keeps a remainder that was only spaces, and so is empty after stripping, from adding
			// a blank line.
			if (!p.isEmpty()) out.add(p);
		}
		return out;
	}
}
