/*
 * Draws a fixed 480 by 300 grimoire panel with four tabs of dark-magic reference text and a search
 * bar that filters a built-in spell list, reading live magic, corruption, cycle and siphoner
 * values from its DarkGrimoireMenu. The mouse, scroll, key and character handlers only change the
 * shared fields activeTab, scrollOffset, searchQuery and searchFocused, and each frame m_88315_
 * reads them to choose what to draw. A frame first paints the chrome (border, tabs, header bars,
 * search bar), then clips to the content area and passes a starting y, moved up by scrollOffset,
 * to one tab or to the search results. Each content helper returns the y for the next block, so
 * sections stack without fixed positions.
 */
package net.mcreator.vampire.client;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.vampire.eventhandlers.DarkGrimoireMenu;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class DarkGrimoireScreen extends AbstractContainerScreen<DarkGrimoireMenu> {

	// Dimensions
	private static final int W = 480, H = 300;
	private static final int TAB_H = 20;
	private static final int PAD = 8;
	private static final int HEADER_H = 28;
	private static final int SEARCH_H = 14; // height of search bar row
	/**
	 * Content starts below the tabs (20), the header (28), the 2-pixel gap and the search bar
	 * (14), plus a 2-pixel margin: 20 + 28 + 2 + 14 + 2 = 66. Row 65 is left for the divider line.
	 */
	private static final int CONTENT_Y = 66;
	/**
	 * Vertical step for every text row; the layout helpers and isVisible all advance in multiples
	 * of this.
	 */
	private static final int LINE_H = 10;

	// Colors
	private static final int C_BG = 0xFF080005;
	private static final int C_PANEL = 0xFF0D0008;
	private static final int C_BORDER = 0xFF8B0000;
	private static final int C_BORDER_DIM = 0xFF4A0000;
	private static final int C_DIVIDER = 0x44FF2222;
	private static final int C_TAB_ON = 0xFF1A0008;
	private static final int C_TAB_OFF = 0xFF0A0004;
	private static final int C_BODY = 0xFFCCBBBB;
	private static final int C_MUTED = 0xFF886677;
	private static final int C_MUTED2 = 0xFF554455;
	private static final int C_DARK = 0xFFCC2222;
	private static final int C_DARK_DIM = 0xFF882222;
	private static final int C_CORRUPT = 0xFFFF6600;
	private static final int C_CORRUPT_DIM = 0xFFAA4400;
	private static final int C_WARN = 0xFFFFDD00;
	private static final int C_RITUAL = 0xFFFF6090;
	private static final int C_RITUAL_DIM = 0xFFAA3355;
	private static final int C_INFO = 0xFF22BBCC;
	private static final int C_BAR_FILL = 0xFF9C27B0;
	private static final int C_BAR_BACK = 0xFF260040;
	private static final int C_CORRUPT_BAR_FILL = 0xFFCC2200;
	private static final int C_SEARCH_BG = 0xFF100004;
	private static final int C_SEARCH_BDR = 0xFF660000;
	private static final int C_SEARCH_ACT = 0xFF8B0000;
	private static final int C_SEARCH_TXT = 0xFFDDBBBB;
	private static final int C_SEARCH_PH = 0xFF553344;
	private static final int C_SEARCH_HL = 0xFFCC2222;

	// 4 tabs
	private static final String[] TABS = { "☠ Spells", "⚠ Corruption", "🕯 Ritual", "📖 Guide" };

	/**
	 * Index into TABS, from 0 to 3. It is switched by tab clicks or keys 1-4, and ignored while
	 * searchQuery is non-empty because the results replace the tab body.
	 */
	private int activeTab = 0;
	/**
	 * Pixels the content is shifted upward. It is reset to 0 whenever the tab or the query
	 * changes, so new content starts at its top.
	 */
	private int scrollOffset = 0;

	// Search state
	private String searchQuery = "";
	/**
	 * Set by a click inside the search bar; while set, typed characters go into searchQuery
	 * instead of to the superclass.
	 */
	private boolean searchFocused = false;

	public DarkGrimoireScreen(DarkGrimoireMenu menu, Inventory inv, Component title) {
		super(menu, inv, title);
		this.f_97726_ = W;
		this.f_97727_ = H;
	}

	@Override
	protected void m_7856_() {
		// Centres the panel: on an 854-wide area the left edge lands at (854 - 480) / 2 = 187.
		this.f_97735_ = (this.f_96543_ - W) / 2;
		this.f_97736_ = (this.f_96544_ - H) / 2;
	}

	@Override
	public boolean m_6375_(double mx, double my, int button) {
		// Search bar click — first
		int sBarX = f_97735_ + PAD;
		// Same rectangle that drawSearchBar paints: 50 pixels below the panel top (20 + 28 + 2),
		// inset by PAD on both sides, so sBarW is 464. Both copies must change together or clicks
		// and visuals no longer line up.
		int sBarY = f_97736_ + TAB_H + HEADER_H + 2;
		int sBarW = W - PAD * 2;
		if (mx >= sBarX && mx < sBarX + sBarW && my >= sBarY && my < sBarY + SEARCH_H) {
			searchFocused = true;
			return true;
		}
		// Any click outside the bar drops focus before the tab hit-test, so clicking a tab also
		// ends typing.
		searchFocused = false;
		// Tab clicks
		int tabW = W / TABS.length;
		for (int i = 0; i < TABS.length; i++) {
			int tx = f_97735_ + i * tabW;
			if (mx >= tx && mx < tx + tabW && my >= f_97736_ && my < f_97736_ + TAB_H) {
				// Scroll resets only on an actual change, so clicking the current tab again keeps
				// the position.
				if (activeTab != i) {
					activeTab = i;
					scrollOffset = 0;
				}
				return true;
			}
		}
		return super.m_6375_(mx, my, button);
	}

	@Override
	public boolean m_6050_(double mx, double my, double delta) {
		// Each wheel unit moves 12 pixels: a delta of -1 adds 12 to the offset, +1 removes 12, and
		// the result is clamped at 0. Returning true consumes the event here.
		scrollOffset = Math.max(0, scrollOffset - (int) (delta * 12));
		return true;
	}

	@Override
	public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
		// Number keys switch tabs
		if (keyCode >= 49 && keyCode <= 52) { // 1-4
			int newTab = keyCode - 49;
			if (activeTab != newTab) {
				activeTab = newTab;
				scrollOffset = 0;
			}
			return true;
		}
		if (keyCode >= 321 && keyCode <= 324) { // keypad 1-4
			int newTab = keyCode - 321;
			if (activeTab != newTab) {
				activeTab = newTab;
				scrollOffset = 0;
			}
			return true;
		}
		// While focused, only backspace and escape are handled. Every other key returns false
		// without reaching the superclass.
		if (searchFocused) {
			if (keyCode == 259) { // backspace
				if (!searchQuery.isEmpty()) {
					searchQuery = searchQuery.substring(0, searchQuery.length() - 1);
					scrollOffset = 0;
				}
				return true;
			}
			// Escape only clears focus here; the superclass is not called, so this press gets no
			// further handling.
			if (keyCode == 256) {
				searchFocused = false;
				return true;
			} // escape
			return false;
		}
		return super.m_7933_(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean m_5534_(char c, int modifiers) {
		if (searchFocused) {
			// Characters below 32 are control codes and are dropped. The query is capped at 40
			// characters; past that, characters are ignored but still reported as handled by the
			// true below.
			if (c >= 32 && searchQuery.length() < 40) {
				searchQuery += c;
				scrollOffset = 0;
			}
			return true;
		}
		return super.m_5534_(c, modifiers);
	}

	// ══════════════════════════════════════════════════════════════════════
	// RENDER BACKGROUND
	// ══════════════════════════════════════════════════════════════════════
	@Override
	protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {
		int ox = f_97735_, oy = f_97736_;

		// Fills the whole panel first, then draws its four 1-pixel edges in C_BORDER over it.
		g.m_280509_(ox, oy, ox + W, oy + H, C_BG);
		g.m_280509_(ox, oy, ox + W, oy + 1, C_BORDER);
		g.m_280509_(ox, oy + H - 1, ox + W, oy + H, C_BORDER);
		g.m_280509_(ox, oy, ox + 1, oy + H, C_BORDER);
		g.m_280509_(ox + W - 1, oy, ox + W, oy + H, C_BORDER);

		// Tab bar with number prefix
		g.m_280509_(ox, oy, ox + W, oy + TAB_H, C_PANEL);
		g.m_280509_(ox, oy + TAB_H, ox + W, oy + TAB_H + 1, C_BORDER);

		int tabW = W / TABS.length;
		// Per-tab accent colours indexed by tab number; both arrays need one entry per TABS
		// element.
		int[] onCol = { C_DARK, C_CORRUPT, C_RITUAL, C_INFO };
		int[] offCol = { C_DARK_DIM, C_CORRUPT_DIM, C_RITUAL_DIM, C_MUTED };

		for (int i = 0; i < TABS.length; i++) {
			int tx = ox + i * tabW;

			g.m_280509_(tx, oy, tx + tabW, oy + TAB_H,
					i == activeTab ? C_TAB_ON : C_TAB_OFF);
			// Every tab after the first gets a separator on its left edge, inset 2 pixels at the
			// top and bottom.
			if (i > 0)
				g.m_280509_(tx, oy + 2, tx + 1, oy + TAB_H - 2, C_BORDER_DIM);
			// The active tab gets a 2-pixel underline in its accent colour.
			if (i == activeTab)
				g.m_280509_(tx + 1, oy + TAB_H - 2, tx + tabW - 1, oy + TAB_H, onCol[i]);

			// Tab title
			int col = i == activeTab ? onCol[i] : offCol[i];
			int tw = f_96547_.m_92895_(TABS[i]);
			// The title is centred in its 120-pixel slot using the measured text width.
			g.m_280056_(f_96547_, TABS[i], tx + (tabW - tw) / 2, oy + 6, col, false);

			// Tab number hint
			String num = String.valueOf(i + 1);
			// Masking with 0x88FFFFFF keeps the accent's RGB and limits its alpha byte, so the
			// number on the active tab is fainter than its title.
			g.m_280056_(f_96547_, num, tx + 3, oy + 2,
					i == activeTab ? onCol[i] & 0x88FFFFFF : C_BORDER_DIM, false);
		}

		// The inner fill starts one pixel below the tab divider and one pixel inside the border.
		g.m_280509_(ox + 1, oy + TAB_H + 1, ox + W - 1, oy + H - 1, C_PANEL);

		// Header and search bar are drawn after the inner fill so they sit on top of it.
		drawHeader(g, ox, oy);
		drawSearchBar(g, ox, oy, mx, my);
	}

	private void drawSearchBar(GuiGraphics g, int ox, int oy, int mx, int my) {
		int sBarX = ox + PAD;
		int sBarY = oy + TAB_H + HEADER_H + 2;
		int sBarW = W - PAD * 2;

		boolean hovered = mx >= sBarX && mx < sBarX + sBarW
				&& my >= sBarY && my < sBarY + SEARCH_H;

		// Border colour priority is focused, then hovered, then idle.
		int bdrCol = searchFocused ? C_SEARCH_ACT : hovered ? C_SEARCH_BDR : C_BORDER_DIM;
		// A rectangle one pixel larger on each side is covered by the background fill next, which
		// leaves a 1-pixel frame.
		g.m_280509_(sBarX - 1, sBarY - 1, sBarX + sBarW + 1, sBarY + SEARCH_H + 1, bdrCol);
		g.m_280509_(sBarX, sBarY, sBarX + sBarW, sBarY + SEARCH_H, C_SEARCH_BG);

		// Search icon
		g.m_280056_(f_96547_, "☠",
				sBarX + 2, sBarY + 2,
				searchFocused ? C_SEARCH_HL : C_SEARCH_PH, false);

		// Text or placeholder
		int textX = sBarX + 13;
		// The placeholder shows only when the query is empty and the bar is unfocused; a focused
		// empty bar shows just the cursor.
		if (searchQuery.isEmpty() && !searchFocused) {
			g.m_280056_(f_96547_, "Search dark spells... (click to type)",
					textX, sBarY + 2, C_SEARCH_PH, false);
		} else {
			// Blinking cursor
			boolean showCursor = searchFocused && (System.currentTimeMillis() / 500) % 2 == 0;
			g.m_280056_(f_96547_,
					searchQuery + (showCursor ? "│" : ""),
					textX, sBarY + 2, C_SEARCH_TXT, false);
		}

		// Clear mark when query present
		if (!searchQuery.isEmpty()) {
			String clear = "✕";
			// Right-aligned 3 pixels inside the bar's right edge by subtracting the glyph's
			// measured width.
			int cx = sBarX + sBarW - f_96547_.m_92895_(clear) - 3;
			g.m_280056_(f_96547_, clear, cx, sBarY + 2, C_WARN, false);
			// Underline while a query is active
			g.m_280509_(sBarX - 1, sBarY + SEARCH_H, sBarX + sBarW + 1, sBarY + SEARCH_H + 1, C_SEARCH_HL);
		}

		// Divider after search bar
		g.m_280509_(ox + 1, oy + CONTENT_Y - 1, ox + W - 1, oy + CONTENT_Y, C_DIVIDER);
	}

	private void drawHeader(GuiGraphics g, int ox, int oy) {
		// The menu supplies the live magic, corruption, cycle and siphoner values read below.
		DarkGrimoireMenu m = (DarkGrimoireMenu) this.f_97732_;
		// Header layout: the bars sit 24 pixels below the panel top, and the cycle row sits at 24
		// + 6 + 4 = 34.
		int barY = oy + TAB_H + 4;
		int barX = ox + PAD;
		int barW = 230, barH = 6;

		// Magic bar
		g.m_280509_(barX, barY, barX + barW, barY + barH, C_BAR_BACK);
		// The ratio is guarded against a zero or negative maximum and capped at 1, so an overfull
		// value never draws past barW.
		double ratio = m.magicBarMax > 0 ? Math.min(1.0, m.magicBar / m.magicBarMax) : 0;
		int fill = (int) (barW * ratio);
		if (fill > 0)
			g.m_280509_(barX, barY, barX + fill, barY + barH, C_BAR_FILL);
		// The int casts truncate the shown numbers toward zero.
		g.m_280056_(f_96547_, "Magic: " + (int) m.magicBar + "/" + (int) m.magicBarMax,
				barX + 2, barY + 1, C_DARK_DIM, false);

		// Corruption bar
		int cbX = barX + barW + 4, cbW = barW;
		g.m_280509_(cbX, barY, cbX + cbW, barY + barH, 0xFF1A0000);
		// Scaled against a fixed maximum of 12. At 6 the ratio is 0.5 and the fill is 115 pixels;
		// values above 12 fill the full width.
		double cratio = Math.min(1.0, m.corruption / 12.0);
		int cfill = (int) (cbW * cratio);
		// Values of 10 or more draw pure red, 7 or more draw C_CORRUPT, and anything lower draws
		// C_CORRUPT_BAR_FILL.
		int corruptCol = m.corruption >= 10 ? 0xFFFF0000
				: m.corruption >= 7 ? C_CORRUPT
						: C_CORRUPT_BAR_FILL;
		if (cfill > 0)
			g.m_280509_(cbX, barY, cbX + cfill, barY + barH, corruptCol);
		// The § prefixes are Minecraft formatting codes that recolour the text after them,
		// overriding the colour argument.
		String corruptLabel = m.corruption >= 10
				? "§4CRITICAL " + m.corruption + "/12"
				: m.corruption >= 7
						? "Heavy " + m.corruption + "/12"
						: "Corruption: " + m.corruption + "/12";
		g.m_280056_(f_96547_, corruptLabel, cbX + 2, barY + 1, C_CORRUPT, false);

		// Cycle
		String cycleStr = switch (m.magicType) {
			case 1 -> "§d[Ancestral Cycle]";
			case 2 -> "§4[DARK CYCLE ACTIVE]";
			default -> "§7[Traditional Cycle]";
		};
		int row2Y = barY + barH + 4;
		g.m_280056_(f_96547_, cycleStr, barX, row2Y, m.magicType == 2 ? C_DARK : C_MUTED, false);
		// The Siphoner label lines up with the corruption bar's left edge.
		if (m.isSiphoner)
			g.m_280056_(f_96547_, "Siphoner", barX + barW + 4, row2Y, C_DARK, false);
	}

	// ══════════════════════════════════════════════════════════════════════
	// RENDER — MAIN CONTENT
	// ══════════════════════════════════════════════════════════════════════
	@Override
	public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
		// Order matters: background and chrome are drawn first, then the clipped content on top of
		// them.
		this.m_280273_(g);
		this.m_7286_(g, pt, mx, my);

		int clipTop = f_97736_ + CONTENT_Y;
		int clipBot = f_97736_ + H - 2;
		int ox = f_97735_ + PAD;
		// Content begins 4 pixels below the clip top and moves up by scrollOffset. With an offset
		// of 30 the first row starts at clipTop - 26, so it is skipped by isVisible and cut by the
		// clip.
		int oy = clipTop + 4 - scrollOffset;
		int w = W - PAD * 2;

		// Clips drawing to the content area, from CONTENT_Y to 2 pixels above the panel bottom and
		// 1 pixel inside each side, so scrolled rows never paint over the header. The m_280618_
		// call below ends this clip and must stay paired with it.
		g.m_280588_(f_97735_ + 1, clipTop, f_97735_ + W - 1, clipBot);

		// A non-empty query replaces the active tab's content entirely, whatever activeTab holds.
		if (!searchQuery.isEmpty()) {
			drawSearchResults(g, ox, oy, w, clipTop, clipBot);
		} else {
			switch (activeTab) {
				case 0 -> drawSpellsTab(g, ox, oy, w, clipTop, clipBot);
				case 1 -> drawCorruptionTab(g, ox, oy, w, clipTop, clipBot);
				case 2 -> drawRitualTab(g, ox, oy, w, clipTop, clipBot);
				case 3 -> drawGuideTab(g, ox, oy, w, clipTop, clipBot);
			}
		}

		g.m_280618_();
	}

	/**
	 * The empty body means this hook draws nothing for this screen.
	 */
	@Override
	protected void m_280003_(GuiGraphics g, int mx, int my) {
	}

	// ══════════════════════════════════════════════════════════════════════
	// SEARCH RESULTS — filters spells by query
	// ══════════════════════════════════════════════════════════════════════
	// Spell data arrays: { tabName, name, desc, cost, color }
	private static final Object[][] DARK_SPELLS = {
			{ "Spells", "travus cor / travus", "Necrotic force tears at a target's heart. 18+ magic damage + Wither II.",
					"55✦  +3 corrupt  15s", C_DARK },
			{ "Spells", "obscura anima / obscura",
					"Darkens a target's soul — Weakness III, Slowness II, Blindness, Confusion 30s.",
					"40✦  +2 corrupt  20s", C_DARK },
			{ "Spells", "nekos daemons / nekos",
					"Demon bond — grants Strength IV + Speed III but halves damage resistance.",
					"40✦  +2 corrupt  30s", C_DARK },
			{ "Spells", "infernum", "Soul fire erupts in a ring — ignores Fire Resistance. AoE + burn.",
					"30✦  +2 corrupt  12s", C_DARK },
			{ "Spells", "tenebris laqueus / tenebris",
					"Inescapable dark chain. Slowness 127 + jump suppression for 25s.",
					"30✦  +2 corrupt  18s", C_DARK },
			{ "Spells", "sanguis consumo / consumo",
					"Drains blood magic from a target — 12+ damage, 50% returned as healing.",
					"30✦  +2 corrupt  10s", C_DARK },
			{ "Spells", "mors lenta / mors",
					"Cursed Wither that strengthens with your corruption level. Cannot be removed.",
					"30✦  +2 corrupt  15s", C_DARK },
			{ "Spells", "damnatio", "Marks target with damnation — deals dark burst damage immediately.",
					"30✦  +2 corrupt  20s", C_DARK },
			{ "Spells", "excaeco omnes / excaeco",
					"Mass darkness — Blindness + Confusion + Darkness to ALL in 16 blocks.",
					"40✦  +2 corrupt  25s", C_DARK },
			{ "Spells", "umbra servus / umbra",
					"Shadow slave — buffs a nearby mob (Strength II, Speed, Resistance) to fight for you.",
					"40✦  +3 corrupt  35s", C_DARK },
			{ "Spells", "cor tenebris / cor",
					"Heart of darkness. Devastating AoE dark nova — 22+ damage in 14 blocks.",
					"70✦  +5 corrupt  45s", C_CORRUPT },
			{ "Spells", "absolvo",
					"Burns ALL corruption outward as a shockwave — clears sickness but collapses you.",
					"40✦  clears  60s", C_WARN },
	};

	private void drawSearchResults(GuiGraphics g, int x, int vy, int w, int vt, int vb) {
		// Matching is a case-insensitive substring test over the name, the description and the
		// first column. Every entry's first column is "Spells", so a query such as "spell" matches
		// all 12 entries.
		String q = searchQuery.toLowerCase();
		List<Object[]> results = new ArrayList<>();

		// Search across spells
		for (Object[] entry : DARK_SPELLS) {
			if (((String) entry[1]).toLowerCase().contains(q) ||
					((String) entry[2]).toLowerCase().contains(q) ||
					((String) entry[0]).toLowerCase().contains(q))
				results.add(entry);
		}

		// Header showing result count
		if (isVisible(vy, vt, vb)) {
			// The header pluralises: one hit gives "1 spell matching", three give "3 spells
			// matching".
			String headerStr = results.isEmpty()
					? "No spells found for \"" + searchQuery + "\""
					: results.size() + " spell" + (results.size() == 1 ? "" : "s") + " matching \"" + searchQuery + "\"";
			line(g, headerStr, x, vy, C_MUTED);
		}
		// The y cursor advances whether or not the header was drawn, which keeps positions
		// identical at every scroll offset.
		vy += LINE_H + 2;

		for (Object[] entry : results) {
			String name = (String) entry[1];
			String desc = (String) entry[2];
			String cost = (String) entry[3];
			// The colour is stored boxed in the Object array and unboxed by this cast.
			int col = (int) entry[4];

			if (isVisible(vy, vt, vb)) {
				g.m_280056_(f_96547_, name, x, vy, col, false);
				g.m_280056_(f_96547_, cost, x + w - f_96547_.m_92895_(cost), vy, C_MUTED, false);
			}
			vy += LINE_H;
			// Descriptions wrap at 72 characters with a 3-pixel indent, the same layout row()
			// uses.
			for (String ln : wrap(desc, 72)) {
				if (isVisible(vy, vt, vb))
					g.m_280056_(f_96547_, ln, x + 3, vy, C_BODY, false);
				vy += LINE_H;
			}
			vy += 1;
		}
	}

	// ══════════════════════════════════════════════════════════════════════
	// TAB: DARK SPELLS
	// ══════════════════════════════════════════════════════════════════════
	private void drawSpellsTab(GuiGraphics g, int x, int vy, int w, int vt, int vb) {
		// Each helper returns the y for the next block, so the order of these calls fixes the
		// order on screen.
		vy = hdr(g, x, vy, w, "DARK MAGIC SPELLS", C_DARK, vt, vb);
		if (isVisible(vy, vt, vb))
			line(g, "Requires: cycle dark. Each spell costs magic AND adds corruption.", x, vy, C_MUTED);
		vy += LINE_H + 3;

		// These texts are separate literals from DARK_SPELLS, so editing one list does not change
		// the other.
		vy = row(g, x, vy, w, vt, vb, C_DARK, "travus cor / travus",
				"Necrotic force tears at a target's heart. 18+ magic damage + Wither II.", "55✦  +3 corrupt  15s");
		vy = row(g, x, vy, w, vt, vb, C_DARK, "obscura anima / obscura",
				"Darkens a target's soul — Weakness III, Slowness II, Blindness, Confusion for 30s.",
				"40✦  +2 corrupt  20s");
		vy = row(g, x, vy, w, vt, vb, C_DARK, "nekos daemons / nekos",
				"Demon bond — grants Strength IV + Speed III but halves damage resistance.", "40✦  +2 corrupt  30s");
		vy = row(g, x, vy, w, vt, vb, C_DARK, "infernum",
				"Soul fire erupts in a ring — ignores Fire Resistance. AoE + burn.", "30✦  +2 corrupt  12s");
		vy = row(g, x, vy, w, vt, vb, C_DARK, "tenebris laqueus / tenebris",
				"Inescapable dark chain. Slowness 127 + jump suppression for 25s.", "30✦  +2 corrupt  18s");
		vy = row(g, x, vy, w, vt, vb, C_DARK, "sanguis consumo / consumo",
				"Drains blood magic from a target — 12+ damage, 50% returned as healing.", "30✦  +2 corrupt  10s");
		vy = row(g, x, vy, w, vt, vb, C_DARK, "mors lenta / mors",
				"Cursed Wither that strengthens with your corruption level. Cannot be removed.",
				"30✦  +2 corrupt  15s");
		vy = row(g, x, vy, w, vt, vb, C_DARK, "damnatio",
				"Marks target with damnation — deals dark burst damage immediately.", "30✦  +2 corrupt  20s");
		vy = row(g, x, vy, w, vt, vb, C_DARK, "excaeco omnes / excaeco",
				"Mass darkness — Blindness + Confusion + Darkness to ALL in 16 blocks.", "40✦  +2 corrupt  25s");
		vy = row(g, x, vy, w, vt, vb, C_DARK, "umbra servus / umbra",
				"Shadow slave — buffs a nearby mob (Strength II, Speed, Resistance) to fight for you.",
				"40✦  +3 corrupt  35s");
		vy = row(g, x, vy, w, vt, vb, C_CORRUPT, "cor tenebris / cor",
				"Heart of darkness. Devastating AoE dark nova — 22+ damage in 14 blocks.",
				"70✦  +5 corrupt  45s");
		vy = row(g, x, vy, w, vt, vb, C_WARN, "absolvo",
				"Burns ALL corruption outward as a shockwave — clears sickness but collapses you.",
				"40✦  clears corrupt  60s");
	}

	// ══════════════════════════════════════════════════════════════════════
	// TAB: CORRUPTION
	// ══════════════════════════════════════════════════════════════════════
	private void drawCorruptionTab(GuiGraphics g, int x, int vy, int w, int vt, int vb) {
		vy = hdr(g, x, vy, w, "CORRUPTION SYSTEM", C_CORRUPT, vt, vb);
		if (isVisible(vy, vt, vb))
			line(g, "Every dark spell adds corruption. It decays very slowly on its own.",
					x, vy, C_BODY);
		vy += LINE_H;
		if (isVisible(vy, vt, vb))
			line(g, "Passive health drain also ticks while Dark cycle is active.", x, vy, C_MUTED);
		vy += LINE_H + 4;

		vy = hdr(g, x, vy, w, "CORRUPTION TIERS", C_CORRUPT, vt, vb);
		vy = tier(g, x, vy, w, vt, vb, C_MUTED, "0-2  Minor",
				"Dark wisps leak off you. No mechanical penalty beyond passive health drain.");
		vy = tier(g, x, vy, w, vt, vb, C_CORRUPT_DIM, "3-5  Moderate",
				"Weakness I added. Wisps intensify. Health drain continues.");
		vy = tier(g, x, vy, w, vt, vb, C_CORRUPT, "6-8  Heavy",
				"Weakness I + Confusion. Damage from magic every second. Warning message appears.");
		vy = tier(g, x, vy, w, vt, vb, C_DARK, "9+   Critical",
				"Wither added on top. Magic deals 1 HP/sec. You WILL die if you do not cleanse.");
		vy += 4;

		vy = hdr(g, x, vy, w, "CLEANSING METHODS", C_WARN, vt, vb);
		vy = row(g, x, vy, w, vt, vb, C_WARN, "absolvo",
				"Releases all corruption as a shockwave. Powerful release but leaves you weakened briefly.",
				"cast in chat");
		vy = row(g, x, vy, w, vt, vb, C_INFO, "Siphon self (Siphoner only)",
				"Look straight DOWN while on dark cycle. Corruption slowly siphons out — 1 per second.",
				"look down");
		vy = row(g, x, vy, w, vt, vb, C_MUTED, "Natural decay",
				"Corruption reduces by 1 every 5 minutes passively. Not fast enough to keep up.", "slow");
		vy += 4;

		vy = hdr(g, x, vy, w, "SPIRIT ANGER", C_RITUAL, vt, vb);
		if (isVisible(vy, vt, vb))
			line(g, "Every dark spell angers the spirits:", x, vy, C_BODY);
		vy += LINE_H;
		if (isVisible(vy, vt, vb))
			line(g, "  • Ancestral magic locked for 60 seconds after any dark cast.", x, vy, C_MUTED);
		vy += LINE_H;
		if (isVisible(vy, vt, vb))
			line(g, "  • 40% chance 1-2 spirits abandon you permanently.", x, vy, C_MUTED);
		vy += LINE_H;
		if (isVisible(vy, vt, vb))
			line(g, "  • If all spirits leave, Ancestral is unavailable until re-channeled.", x, vy, C_DARK);
		vy += LINE_H;
		vy += 6;

		DarkGrimoireMenu m = (DarkGrimoireMenu) this.f_97732_;
		if (isVisible(vy, vt, vb)) {
			// Status thresholds are 0 for clean, up to 2 minor, up to 5 moderate, up to 8 heavy,
			// and critical above that. For example, 7 gives "Heavy (7/12) — cast absolvo!" in
			// C_CORRUPT.
			String status = m.corruption == 0 ? "None — you are clean."
					: m.corruption <= 2 ? "Minor (" + m.corruption + "/12)"
							: m.corruption <= 5 ? "Moderate (" + m.corruption + "/12)"
									: m.corruption <= 8 ? "Heavy (" + m.corruption + "/12) — cast absolvo!"
											: "CRITICAL (" + m.corruption + "/12) — cast absolvo NOW!";
			int statusCol = m.corruption == 0 ? 0xFF44FF88
					: m.corruption <= 2 ? C_MUTED
							: m.corruption <= 5 ? C_CORRUPT_DIM
									: m.corruption <= 8 ? C_CORRUPT
											: C_DARK;
			line(g, "Your corruption: " + status, x, vy, statusCol);
		}
	}

	// ══════════════════════════════════════════════════════════════════════
	// TAB: RITUAL
	// ══════════════════════════════════════════════════════════════════════
	private void drawRitualTab(GuiGraphics g, int x, int vy, int w, int vt, int vb) {
		vy = hdr(g, x, vy, w, "SWITCHING TO DARK MAGIC", C_DARK, vt, vb);
		if (isVisible(vy, vt, vb))
			line(g, "You must first be a witch (bloodline_knowledge or siphoner).", x, vy, C_BODY);
		vy += LINE_H;
		if (isVisible(vy, vt, vb))
			line(g, "Type in chat:  cycle dark", x, vy, C_DARK);
		vy += LINE_H;
		if (isVisible(vy, vt, vb))
			line(g, "You switch immediately. Ancestral is locked for 60s.", x, vy, C_MUTED);
		vy += LINE_H + 6;

		vy = hdr(g, x, vy, w, "SWITCHING CYCLES", C_INFO, vt, vb);
		if (isVisible(vy, vt, vb))
			line(g, "cycle traditional  — basic magic, no penalties.", x, vy, C_BODY);
		vy += LINE_H;
		if (isVisible(vy, vt, vb))
			line(g, "cycle ancestral    — spirit-powered (requires spirits).", x, vy, C_BODY);
		vy += LINE_H;
		if (isVisible(vy, vt, vb))
			line(g, "cycle dark         — powerful but drains health + corrupts.", x, vy, C_BODY);
		vy += LINE_H + 6;

		vy = hdr(g, x, vy, w, "OPENING THIS GRIMOIRE", C_RITUAL, vt, vb);
		if (isVisible(vy, vt, vb))
			line(g, "Right-click the Dark Grimoire item (vampire:dark_grimoire).", x, vy, C_BODY);
		vy += LINE_H;
		if (isVisible(vy, vt, vb))
			line(g, "No ritual required — the grimoire holds the knowledge.", x, vy, C_MUTED);
		vy += LINE_H + 6;

		vy = hdr(g, x, vy, w, "DARK CYCLE HEALTH DRAIN", C_DARK, vt, vb);
		if (isVisible(vy, vt, vb))
			line(g, "While Dark cycle is active: 0.5 HP drained every 3 seconds.", x, vy, C_BODY);
		vy += LINE_H;
		if (isVisible(vy, vt, vb))
			line(g, "Switch to Traditional or Ancestral to stop the drain.", x, vy, C_MUTED);
		vy += LINE_H;
		if (isVisible(vy, vt, vb))
			line(g, "This is on top of corruption effects — do not ignore it.", x, vy, C_DARK);
		vy += LINE_H;
	}

	// ══════════════════════════════════════════════════════════════════════
	// TAB: GUIDE
	// ══════════════════════════════════════════════════════════════════════
	private void drawGuideTab(GuiGraphics g, int x, int vy, int w, int vt, int vb) {
		vy = hdr(g, x, vy, w, "DARK MAGIC GUIDE", C_INFO, vt, vb);
		if (isVisible(vy, vt, vb))
			line(g, "Dark magic is the most powerful magic type in the three-cycle system.", x, vy, C_BODY);
		vy += LINE_H;
		if (isVisible(vy, vt, vb))
			line(g, "It is also the most dangerous to use. Every spell has a cost.", x, vy, C_MUTED);
		vy += LINE_H + 4;

		vy = hdr(g, x, vy, w, "POWER SCALING", C_CORRUPT, vt, vb);
		if (isVisible(vy, vt, vb))
			line(g, "Unlike Ancestral, dark magic does not require spirits.", x, vy, C_BODY);
		vy += LINE_H;
		if (isVisible(vy, vt, vb))
			line(g, "Instead your corruption level adds bonus damage and range.", x, vy, C_BODY);
		vy += LINE_H;
		if (isVisible(vy, vt, vb))
			line(g, "Higher corruption = stronger spells but closer to death.", x, vy, C_MUTED);
		vy += LINE_H;
		if (isVisible(vy, vt, vb))
			line(g, "Mors Lenta's Wither tier scales directly with corruption.", x, vy, C_MUTED);
		vy += LINE_H + 4;

		vy = hdr(g, x, vy, w, "SIPHONER SYNERGY", C_INFO, vt, vb);
		if (isVisible(vy, vt, vb))
			line(g, "Siphoners have a unique advantage with dark magic:", x, vy, C_BODY);
		vy += LINE_H;
		if (isVisible(vy, vt, vb))
			line(g, "  • Look straight DOWN to siphon dark energy out of yourself.", x, vy, C_BODY);
		vy += LINE_H;
		if (isVisible(vy, vt, vb))
			line(g, "  • Removes 1 corruption per second — faster than natural decay.", x, vy, C_BODY);
		vy += LINE_H;
		if (isVisible(vy, vt, vb))
			line(g, "  • Allows sustained dark casting that non-siphoners cannot achieve.", x, vy, C_MUTED);
		vy += LINE_H + 4;

		vy = hdr(g, x, vy, w, "SPELL STRATEGY", C_DARK, vt, vb);
		if (isVisible(vy, vt, vb))
			line(g, "Cor Tenebris (+5 corrupt) should be your last resort, not opener.", x, vy, C_BODY);
		vy += LINE_H;
		if (isVisible(vy, vt, vb))
			line(g, "Keep a mental track of corruption — cast Absolvo before level 9.", x, vy, C_BODY);
		vy += LINE_H;
		if (isVisible(vy, vt, vb))
			line(g, "Nekos Daemons gives massive combat power but removes resistance.", x, vy, C_BODY);
		vy += LINE_H;
		if (isVisible(vy, vt, vb))
			line(g, "Tenebris Laqueus is your safest opener — lock first, then attack.", x, vy, C_MUTED);
		vy += LINE_H + 4;

		vy = hdr(g, x, vy, w, "CYCLE INTERACTION", C_RITUAL, vt, vb);
		if (isVisible(vy, vt, vb))
			line(g, "Casting any dark spell locks Ancestral for 60 seconds.", x, vy, C_BODY);
		vy += LINE_H;
		if (isVisible(vy, vt, vb))
			line(g, "Spirits may abandon you — up to 2 per dark spell cast.", x, vy, C_BODY);
		vy += LINE_H;
		if (isVisible(vy, vt, vb))
			line(g, "Traditional spells still work while on dark cycle.", x, vy, C_MUTED);
		vy += LINE_H;
		if (isVisible(vy, vt, vb))
			line(g, "You cannot use Ancestral spells while Dark cycle is active.", x, vy, C_MUTED);
	}

	// ══════════════════════════════════════════════════════════════════════
	// HELPERS
	// ══════════════════════════════════════════════════════════════════════

	private int hdr(GuiGraphics g, int x, int vy, int w, String label, int col, int vt, int vb) {
		if (isVisible(vy, vt, vb)) {
			// The underline sits on the last pixel row of the label line. The mask limits its
			// alpha byte to at most 0x33, so it shows as a faint rule.
			g.m_280509_(x, vy + LINE_H - 1, x + w, vy + LINE_H, col & 0x33FFFFFF);
			g.m_280056_(f_96547_, label, x, vy, col, false);
		}
		// Always advances 12 pixels, drawn or not, so off-screen headers still take up their
		// space.
		return vy + LINE_H + 2;
	}

	private int row(GuiGraphics g, int x, int vy, int w, int vt, int vb,
			int nameCol, String name, String desc, String cost) {
		if (isVisible(vy, vt, vb)) {
			g.m_280056_(f_96547_, name, x, vy, nameCol, false);
			int cw = f_96547_.m_92895_(cost);
			// The cost is right-aligned to x + w by subtracting its measured width.
			g.m_280056_(f_96547_, cost, x + w - cw, vy, C_MUTED, false);
		}
		vy += LINE_H;
		for (String ln : wrap(desc, 72)) {
			if (isVisible(vy, vt, vb))
				g.m_280056_(f_96547_, ln, x + 3, vy, C_BODY, false);
			vy += LINE_H;
		}
		// One extra pixel separates entries, so a row with a two-line description is 10 + 20 + 1 =
		// 31 pixels tall.
		return vy + 1;
	}

	private int tier(GuiGraphics g, int x, int vy, int w, int vt, int vb,
			int col, String name, String desc) {
		if (isVisible(vy, vt, vb))
			g.m_280056_(f_96547_, name, x, vy, col, false);
		vy += LINE_H;
		for (String ln : wrap(desc, 72)) {
			if (isVisible(vy, vt, vb))
				g.m_280056_(f_96547_, ln, x + 3, vy, C_BODY, false);
			vy += LINE_H;
		}
		// Tiers add 2 pixels of spacing instead of row's 1.
		return vy + 2;
	}

	private boolean isVisible(int vy, int vt, int vb) {
		// A row is drawn if any part of its 10-pixel height can fall inside the clip. With vt at
		// 100, rows starting from 90 up to vb - 1 draw and a row at 89 is skipped; the clip trims
		// the part of a row that hangs outside.
		return vy >= vt - LINE_H && vy < vb;
	}

	private void line(GuiGraphics g, String t, int x, int y, int col) {
		g.m_280056_(f_96547_, t, x, y, col, false);
	}

	/**
	 * Splits text into lines of at most maxChars characters, preferring breaks at spaces; every
	 * helper uses it with 72.
	 */
	private static List<String> wrap(String text, int maxChars) {
		List<String> out = new ArrayList<>();
		// Explicit newlines split paragraphs first. An empty paragraph becomes an empty line, so
		// blank lines are kept.
		for (String para : text.split("\n")) {
			if (para.isEmpty()) {
				out.add("");
				continue;
			}
			String p = para;
			while (p.length() > maxChars) {
				// Breaks at the last space at or before index maxChars. Given a 100-character text
				// whose last such space is at 68, the first line is characters 0 to 67. If there
				// is no space, or it sits at index 0, the line is hard-cut at maxChars, so an
				// 80-letter word becomes 72 and 8.
				int cut = p.lastIndexOf(' ', maxChars);
				if (cut <= 0)
					cut = maxChars;
				out.add(p.substring(0, cut));
				// Leading spaces of the remainder are stripped, so the space at the cut does not
				// start the next line.
				p = p.substring(cut).stripLeading();
			}
			// The tail left under the limit is added unless stripping emptied it.
			if (!p.isEmpty())
				out.add(p);
		}
		return out;
	}
}
