/*
 * Client-side container screen for the ancestral grimoire: it draws a fixed 480×300 panel with
 * four tabs, a header of magic and spirit bars fed by the menu's fields, a search bar, and a
 * scrollable content area. The mouse-click, scroll, key and character handlers only change four
 * fields: active tab, scroll offset, query and search focus. The render pass reads those fields
 * each frame. It draws the background first, then clips to the area below the search bar and fills
 * it with either search results over ANCESTRAL_SPELLS or the active tab's text. Content helpers
 * thread a running y through every line and skip drawing lines outside the clip while still
 * advancing, so scrolling only shifts the starting y.
 */
package net.mcreator.vampire.client;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.vampire.eventhandlers.AncestralGrimoireMenu;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Bound to AncestralGrimoireMenu; drawHeader and drawSpiritsTab read its magicBar, magicBarMax,
 * spiritCount, magicType and isAncestralLocked fields at every draw.
 */
public class AncestralGrimoireScreen extends AbstractContainerScreen<AncestralGrimoireMenu> {

    // ── Layout ────────────────────────────────────────────────────────────────
    private static final int W      = 480;
    private static final int H      = 300;
    private static final int TAB_H  = 20;
    private static final int PAD    = 8;
    /**
     * The header band holds two rows: the bars at TAB_H + 4 = 24 and the cycle text at 34. The
     * search bar then sits at TAB_H + HEADER_H + 2 = 50, so its 14 rows (50–63) end just above the
     * divider drawn at CONTENT_Y - 1 = 65.
     */
    private static final int HEADER_H = 28;
    private static final int SEARCH_H = 14;
    // Content starts below header + search bar
    private static final int CONTENT_Y = TAB_H + HEADER_H + SEARCH_H + 4;  // = 66
    /**
     * Vertical step per text line. Every content helper advances by it whether or not the line was
     * drawn, and v() uses it as the margin above the clip top.
     */
    private static final int LINE_H = 10;

    // ── Ancestral palette ─────────────────────────────────────────────────────
    private static final int C_BG           = 0xFF030010;
    private static final int C_PANEL        = 0xFF060018;
    private static final int C_BORDER       = 0xFF5500AA;
    private static final int C_BORDER_DIM   = 0xFF2A0055;
    private static final int C_DIVIDER      = 0x44AA55FF;

    private static final int C_TAB_ON       = 0xFF0E0030;
    private static final int C_TAB_OFF      = 0xFF060018;

    private static final int C_BODY         = 0xFFCCBBEE;
    private static final int C_MUTED        = 0xFF7766AA;
    private static final int C_MUTED2       = 0xFF443366;

    // Spirit-themed accents
    private static final int C_SPIRIT       = 0xFFCC88FF;   // soft purple-white
    private static final int C_SPIRIT_DIM   = 0xFF886699;
    private static final int C_SOUL         = 0xFF66BBFF;   // cold blue
    private static final int C_SOUL_DIM     = 0xFF334488;
    private static final int C_RITUAL       = 0xFFFF88CC;
    private static final int C_RITUAL_DIM   = 0xFFAA4477;
    private static final int C_WARN         = 0xFFFFDD00;   // gold
    private static final int C_GOOD         = 0xFF44FF88;

    /**
     * Magic-bar back and fill. The spirit bar uses its own back colour, C_SPIRIT_BAR, and a fill
     * colour chosen by spirit count.
     */
    private static final int C_BAR_FILL     = 0xFF9C27B0;
    private static final int C_BAR_BACK     = 0xFF260040;

    private static final int C_SPIRIT_BAR    = 0xFF5500AA;
    private static final int C_SPIRIT_FILL   = 0xFFAA55FF;   // violet fill
    private static final int C_LOCKED        = 0xFFCC2222;   // warning red

    private static final int C_SEARCH_BG    = 0xFF060014;
    private static final int C_SEARCH_BDR  = 0xFF3A0077;
    private static final int C_SEARCH_ACT  = 0xFF5500AA;
    private static final int C_SEARCH_TXT  = 0xFFCCBBEE;
    private static final int C_SEARCH_PH   = 0xFF443366;
    private static final int C_SEARCH_HL   = 0xFFCC88FF;

    // ── Tab labels & content ──────────────────────────────────────────────────
    private static final String[] TABS = {
            "✦ Spells", "👻 Spirits", "🕯 Ritual", "📖 Guide"
    };

    /**
     * Index into TABS. Only tab clicks and the number keys change it, always to 0–3, and a real
     * change always resets scrollOffset to 0.
     */
    private int activeTab    = 0;
    /**
     * Pixels the content is shifted up. It is kept at 0 or above by the mouse-wheel clamp and
     * reset to 0 by tab switches and query edits.
     */
    private int scrollOffset = 0;

    /**
     * A non-empty query replaces the active tab with search results at render time; m_5534_ caps
     * it at 40 characters.
     */
    private String searchQuery   = "";
    /**
     * Set only by clicking inside the search bar; any other click, or Escape while focused, clears
     * it. While it is set, typed characters go into the query.
     */
    private boolean searchFocused = false;

    public AncestralGrimoireScreen(AncestralGrimoireMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // The fixed W × H size goes into the two inherited fields; m_7856_ then positions the
        // panel from the same constants.
        this.f_97726_ = W;
        this.f_97727_ = H;
    }

    @Override
    protected void m_7856_() {
        // The origin is half of the spare space on each axis. For example, an 854-wide area gives
        // (854 - 480) / 2 = 187, and every draw and hit test below is relative to this origin.
        this.f_97735_ = (this.f_96543_ - W) / 2;
        this.f_97736_ = (this.f_96544_ - H) / 2;
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Search bar
        int sBarX = f_97735_ + PAD;
        // Same geometry as drawSearchBar: x starts at PAD, y is 50 below the origin, width is 464
        // and height is SEARCH_H. The two must change together, or clicks and visuals drift apart.
        int sBarY = f_97736_ + TAB_H + HEADER_H + 2;
        int sBarW = W - PAD * 2;
        if (mx >= sBarX && mx < sBarX + sBarW && my >= sBarY && my < sBarY + SEARCH_H) {
            searchFocused = true;
            return true;
        }
        // A click outside the bar drops focus before tabs are checked, so clicking a tab also ends
        // typing.
        searchFocused = false;

        // Tabs
        int tabW = W / TABS.length;
        // Each tab is 480 / 4 = 120 px wide; a click 250 px right of the origin falls in tab 2,
        // which spans 240–359.
        for (int i = 0; i < TABS.length; i++) {
            int tx = f_97735_ + i * tabW;
            if (mx >= tx && mx < tx + tabW && my >= f_97736_ && my < f_97736_ + TAB_H) {
                // Re-clicking the current tab keeps the scroll position; switching resets it,
                // because an offset for one tab's content does not fit another's.
                if (activeTab != i) { activeTab = i; scrollOffset = 0; }
                return true;
            }
        }
        // Clicks that hit neither the search bar nor a tab go to the container screen's default
        // handling.
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // One wheel notch (delta 1.0) moves 12 px, and a positive delta scrolls back toward the
        // top. For example, offset 30 with delta 3.0 gives max(0, 30 - 36) = 0.
        scrollOffset = Math.max(0, scrollOffset - (int) (delta * 12.0));
        // Returns true for every scroll event, even when the offset is already 0.
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // keys 1-4 (and numpad 1-4) switch tabs
        if (keyCode >= 49 && keyCode <= 52) {
            // Key 51 gives tab 2. These checks run before the search branch, so keys 1–4 switch
            // tabs even while the search bar is focused.
            int newTab = keyCode - 49;
            if (activeTab != newTab) { activeTab = newTab; scrollOffset = 0; }
            return true;
        }
        if (keyCode >= 321 && keyCode <= 324) {
            // Numpad codes map the same way; for example, 323 - 321 = 2.
            int newTab = keyCode - 321;
            if (activeTab != newTab) { activeTab = newTab; scrollOffset = 0; }
            return true;
        }

        // Search typing
        if (searchFocused) {
            if (keyCode == 259) { // Backspace
                if (!searchQuery.isEmpty()) {
                    // Drops the last character. On an empty query nothing changes, and scroll
                    // stays where it was.
                    searchQuery = searchQuery.substring(0, searchQuery.length() - 1);
                    scrollOffset = 0;
                }
                return true;
            }
            if (keyCode == 256) { // Escape — unfocus search
                searchFocused = false;
                return true;
            }
            // While focused, any other key is reported unhandled and never reaches the superclass;
            // text input arrives through m_5534_ instead.
            return false;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (searchFocused) {
            // Codes below 32 (control characters) are ignored, and input stops at 40 characters.
            // Each accepted character restarts the results from the top.
            if (c >= 32 && searchQuery.length() < 40) {
                searchQuery += c;
                scrollOffset = 0;
            }
            // Returns true even for rejected characters, so a focused bar takes all typed input.
            return true;
        }
        return super.m_5534_(c, modifiers);
    }

    // ── Background ────────────────────────────────────────────────────────────

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {
        // Layering matters. The full background and 1-px frame go first, then the tab strip paints
        // over the top rows. Next the inner panel covers everything below the tab border except
        // the frame, and the header and search bar go on top.
        int ox = f_97735_, oy = f_97736_;

        g.m_280509_(ox, oy, ox + W, oy + H, C_BG);
        g.m_280509_(ox,       oy,       ox + W, oy + 1,     C_BORDER);
        g.m_280509_(ox,       oy + H-1, ox + W, oy + H,     C_BORDER);
        g.m_280509_(ox,       oy,       ox + 1, oy + H,     C_BORDER);
        g.m_280509_(ox + W-1, oy,       ox + W, oy + H,     C_BORDER);

        // Tab bar
        g.m_280509_(ox, oy, ox + W, oy + TAB_H, C_PANEL);
        g.m_280509_(ox, oy + TAB_H, ox + W, oy + TAB_H + 1, C_BORDER);

        int tabW = W / TABS.length;
        // Per-tab accent colours indexed by tab number. Both arrays need TABS.length entries, or
        // the loop below reads past their end.
        int[] onCol  = { C_SPIRIT, C_SOUL, C_RITUAL, C_GOOD };
        int[] offCol = { C_SPIRIT_DIM, C_SOUL_DIM, C_RITUAL_DIM, C_MUTED };

        for (int i = 0; i < TABS.length; i++) {
            int tx = ox + i * tabW;
            g.m_280509_(tx, oy, tx + tabW, oy + TAB_H, i == activeTab ? C_TAB_ON : C_TAB_OFF);
            // A short separator on the left edge of every tab except the first, inset 2 px top and
            // bottom.
            if (i > 0) g.m_280509_(tx, oy + 2, tx + 1, oy + TAB_H - 2, C_BORDER_DIM);
            if (i == activeTab) {
                // The active tab gets a 2-px accent strip along its bottom edge.
                g.m_280509_(tx + 1, oy + TAB_H - 2, tx + tabW - 1, oy + TAB_H, onCol[i]);
            }
            int col = (i == activeTab) ? onCol[i] : offCol[i];
            int tw  = this.f_96547_.m_92895_(TABS[i]);
            // The label is centred in its 120-px cell using the measured text width.
            g.m_280056_(this.f_96547_, TABS[i], tx + (tabW - tw) / 2, oy + 6, col, false);
            String num = String.valueOf(i + 1);
            // A small tab number sits in the corner. For the active tab, the accent's top byte is
            // ANDed with 0x88; for example, 0xFFCC88FF becomes 0x88CC88FF.
            g.m_280056_(this.f_96547_, num, tx + 3, oy + 2, i == activeTab ? onCol[i] & 0x88FFFFFF : C_BORDER_DIM, false);
        }

        // Inner panel
        g.m_280509_(ox + 1, oy + TAB_H + 1, ox + W - 1, oy + H - 1, C_PANEL);

        // Magic bar
        drawHeader(g, ox, oy);

        // Search bar
        drawSearchBar(g, ox, oy, mx, my);
    }

    /**
     * Draws the bar over the same rectangle m_6375_ hit-tests, plus the divider at CONTENT_Y - 1
     * that separates the fixed top from the scrolling content.
     */
    private void drawSearchBar(GuiGraphics g, int ox, int oy, int mx, int my) {
        int sBarX = ox + PAD;
        int sBarY = oy + TAB_H + HEADER_H + 2;
        int sBarW = W - PAD * 2;

        // Hover uses the mouse position passed down from the render call, so the highlight is
        // recomputed every frame.
        boolean hovered = mx >= sBarX && mx < sBarX + sBarW &&
                my >= sBarY && my < sBarY + SEARCH_H;

        // Border
        int bdrCol = searchFocused ? C_SEARCH_ACT : hovered ? C_SEARCH_BDR : C_BORDER_DIM;
        // The border is a rectangle 1 px larger on each side, and the inner fill then paints over
        // its centre. Focus takes priority over hover when picking the border colour.
        g.m_280509_(sBarX - 1, sBarY - 1, sBarX + sBarW + 1, sBarY + SEARCH_H + 1, bdrCol);
        g.m_280509_(sBarX, sBarY, sBarX + sBarW, sBarY + SEARCH_H, C_SEARCH_BG);

        // Ancestral rune icon
        g.m_280056_(this.f_96547_, "✦", sBarX + 2, sBarY + 2,
                searchFocused ? C_SPIRIT : C_SEARCH_PH, false);

        // Text or placeholder
        int textX = sBarX + 13;
        // The placeholder shows only when the query is empty and the bar is unfocused; a focused
        // empty bar shows just the blinking cursor.
        if (searchQuery.isEmpty() && !searchFocused) {
            g.m_280056_(this.f_96547_, "Search ancestral spells... (click to type)",
                    textX, sBarY + 2, C_SEARCH_PH, false);
        } else {
            // The cursor toggles every 500 ms: it shows on even half-second counts. For example,
            // 1000–1499 ms shows it and 1500–1999 ms hides it.
            boolean showCursor = searchFocused && (System.currentTimeMillis() / 500 % 2 == 0);
            g.m_280056_(this.f_96547_,
                    searchQuery + (showCursor ? "│" : ""),
                    textX, sBarY + 2, C_SEARCH_TXT, false);
        }

        // Clear button
        if (!searchQuery.isEmpty()) {
            String clear = "✕";
            // The clear glyph is right-aligned 3 px inside the bar's right edge. The 1-px line
            // beneath marks that a query is active.
            int cx = sBarX + sBarW - this.f_96547_.m_92895_(clear) - 3;
            g.m_280056_(this.f_96547_, clear, cx, sBarY + 2, C_WARN, false);
            // Underline hint
            g.m_280509_(sBarX - 1, sBarY + SEARCH_H, sBarX + sBarW + 1,
                    sBarY + SEARCH_H + 1, C_SPIRIT);
        }

        // Divider under search bar
        g.m_280509_(ox + 1, oy + CONTENT_Y - 1, ox + W - 1,
                oy + CONTENT_Y, C_DIVIDER);
    }

    /**
     * Draws two rows under the tab strip: the magic and spirit bars side by side, then the cycle
     * status text. Each bar is 230 px with a 4-px gap, so together they end at 8 + 230 + 4 + 230 =
     * 472, which is PAD short of the right edge.
     */
    private void drawHeader(GuiGraphics g, int ox, int oy) {
        AncestralGrimoireMenu m = this.f_97732_;
        int barY    = oy + TAB_H + 4;
        int barX    = ox + PAD;
        int barW    = 230;
        int barH    = 6;

        // Magic bar
        g.m_280509_(barX, barY, barX + barW, barY + barH, C_BAR_BACK);
        // The ratio is capped at 1 so the fill never overruns the bar, and a non-positive maximum
        // gives an empty bar instead of a division by zero. For example, a ratio of 0.25 gives a
        // fill of (int)(230 × 0.25) = 57.
        double ratio = m.magicBarMax > 0 ? Math.min(1.0, m.magicBar / m.magicBarMax) : 0;
        int fill = (int)(barW * ratio);
        if (fill > 0) g.m_280509_(barX, barY, barX + fill, barY + barH, C_BAR_FILL);
        g.m_280056_(this.f_96547_, "Magic: " + (int)m.magicBar + "/" + (int)m.magicBarMax,
                barX + 2, barY + 1, C_SPIRIT_DIM, false);

        // Spirit bar (mirrors layout of magic bar but shows spirits)
        int sbX  = barX + barW + 4;
        int sbW  = barW;
        g.m_280509_(sbX, barY, sbX + sbW, barY + barH, C_SPIRIT_BAR);
        // Scaled against a fixed 10 spirits, the maximum the tab text states; 5 spirits fill
        // (int)(230 × 0.5) = 115 px.
        double sratio = m.spiritCount / 10.0;
        int sfill     = (int)(sbW * sratio);
        // Colour bands by count: 8 or more, 5–7, 1–4, and 0. At 0 the fill width is 0, so no fill
        // is drawn.
        int spiritCol = m.spiritCount >= 8 ? C_WARN
                : m.spiritCount >= 5 ? C_SPIRIT_FILL
                : m.spiritCount >= 1 ? C_SPIRIT_DIM : C_LOCKED;
        if (sfill > 0) g.m_280509_(sbX, barY, sbX + sfill, barY + barH, spiritCol);
        String spiritStr = m.spiritCount == 0 ? "No spirits — channel first"
                : m.spiritCount + "/10 spirits";
        g.m_280056_(this.f_96547_, spiritStr, sbX + 2, barY + 1,
                m.spiritCount == 0 ? C_LOCKED : C_SPIRIT, false);

        // Cycle + locked warning line
        int row2Y = barY + barH + 4;
        // magicType 1 and 2 get their own labels; any other value, including 0, reads as
        // traditional. The strings carry § formatting codes in addition to the colour argument
        // below.
        String cycleStr = switch (m.magicType) {
            case 1  -> "§d[ANCESTRAL CYCLE ACTIVE]";
            case 2  -> "§4[Dark Cycle — Ancestral Locked]";
            default -> "§7[Traditional Cycle]";
        };
        // Colour precedence is ancestral-active first, then the locked flag, then muted. So a
        // locked player on a non-ancestral cycle sees this label in the lock colour.
        g.m_280056_(this.f_96547_, cycleStr, barX, row2Y,
                m.magicType == 1 ? C_SPIRIT : m.isAncestralLocked ? C_LOCKED : C_MUTED, false);

        // Locked warning overlay
        if (m.isAncestralLocked) {
            // Placed at the spirit bar's x on the second row, so it sits beside the cycle label.
            g.m_280056_(this.f_96547_, "LOCKED — dark magic angered the spirits",
                    sbX, row2Y, C_LOCKED, false);
        }
    }

    // ── Main render ───────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Drawing order is backdrop, then the whole background through m_7286_, then clipped
        // content. super.m_88315_ is not called.
        this.m_280273_(g);
        m_7286_(g, pt, mx, my);

        // Content clipped below search bar
        int clipTop = f_97736_ + CONTENT_Y;
        int clipBot = f_97736_ + H - 2;
        int ox      = f_97735_ + PAD;
        // Content starts 4 px below the clip top and moves up by scrollOffset. For example, with
        // the origin at 0 and offset 30, the first line lands at 66 + 4 - 30 = 40, below v()'s
        // threshold of 56, so it is skipped.
        int oy      = clipTop + 4 - scrollOffset;
        int w       = W - PAD * 2;

        // The clip spans the inner width, excluding the frame, from CONTENT_Y to 2 px above the
        // bottom. The matching call after the content has to run to close it.
        g.m_280588_(f_97735_ + 1, clipTop, f_97735_ + W - 1, clipBot);

        if (!searchQuery.isEmpty()) {
            // Search mode — overrides active tab
            drawSearchResults(g, ox, oy, w, clipTop, clipBot);
        } else {
            // activeTab only ever holds 0–3, so every value has a case.
            switch (activeTab) {
                case 0 -> drawSpellsTab(g, ox, oy, w, clipTop, clipBot);
                case 1 -> drawSpiritsTab(g, ox, oy, w, clipTop, clipBot);
                case 2 -> drawRitualTab(g, ox, oy, w, clipTop, clipBot);
                case 3 -> drawGuideTab(g, ox, oy, w, clipTop, clipBot);
            }
        }

        g.m_280618_();
    }

    /**
     * Empty body: nothing is drawn in this pass, and the superclass version is not called.
     */
    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {}

    // ── Tab content ───────────────────────────────────────────────────────────

    // All ancestral spell entries for search
    // Format: {tab, name, description, cost, name colour}
    private static final Object[][] ANCESTRAL_SPELLS = {
            {"Spells", "aperi ostium / aperi", "Spirit rift — tears open a hole and yanks target to you. Range scales with spirits.", "1 spirit  8s", 0xFFCC88FF},
            {"Spells", "kol ma nikon / kol", "Psychic scream — Blindness, Confusion, Slowness V to all nearby.", "2 spirits  20s", 0xFFCC88FF},
            {"Spells", "verto / verto spirit", "Spirit form — Resistance IV + Absorption II + Speed II. Duration scales with spirits.", "2 spirits  30s", 0xFFCC88FF},
            {"Spells", "phasmatos morsus / morsus", "Spirit teeth tear at target's life force. Damage + steal 40% as healing.", "1 spirit  6s", 0xFFCC88FF},
            {"Spells", "intra / spirit sight", "Ancestors reveal all — Glowing on nearby entities, strips Invisibility.", "1 spirit  15s", 0xFFCC88FF},
            {"Spells", "motus animae / motus", "Soul push — all channeled spirits erupt outward. Force and radius scale with spirits.", "2 spirits  12s", 0xFFCC88FF},
            {"Spells", "phasmatos lethe / lethe", "Memory drain — spirits scramble target's awareness. Confusion, Blindness, Weakness.", "1 spirit  10s", 0xFFCC88FF},
            {"Spells", "sanguinem emil / sanguinem", "Blood calling — draws blood magic from target. Heals caster + restores magic bar.", "2 spirits  15s", 0xFFCC88FF},
            {"Spells", "omnio vinculum / omnio", "Ancestral chains bind ALL nearby entities simultaneously. Slowness 10 to all.", "3 spirits  25s", 0xFFCC88FF},
            {"Spells", "phasmatos ora / ora", "Spirit wail — terror erupts, scattering entities in random directions.", "2 spirits  20s", 0xFFCC88FF},
            {"Spells", "reverto", "Spirit recall — echoes your last spell's energy for a free recast.", "1 spirit  40s", 0xFF66BBFF},
            {"Spells", "nox aeterna / nox", "Eternal night — the ancestors bring complete magical darkness to all in 16 blocks.", "4 spirits  60s", 0xFFFFDD00},
            {"Spirits", "channel spirits", "Stand in the 8-candle circle and type this. 1-3 spirits arrive. 5min cooldown.", "ritual", 0xFF66BBFF},
    };

    /**
     * Only ANCESTRAL_SPELLS is searched, so a spell added to drawSpellsTab needs a matching row
     * there to be findable; some descriptions there are shorter than the tab's. Matching is a
     * case-insensitive substring test on name, description or tab label, not cost.
     */
    private void drawSearchResults(GuiGraphics g, int x, int vy, int w, int vt, int vb) {
        String q = searchQuery.toLowerCase();
        List<Object[]> results = new ArrayList<>();
        for (Object[] entry : ANCESTRAL_SPELLS) {
            // Example: "spells" matches exactly the twelve rows whose tab label is Spells, so the
            // header reads 12 results matching "spells", with the query shown as typed.
            if (((String)entry[1]).toLowerCase().contains(q) ||
                    ((String)entry[2]).toLowerCase().contains(q) ||
                    ((String)entry[0]).toLowerCase().contains(q)) {
                results.add(entry);
            }
        }

        // Result count header
        if (v(vy, vt, vb)) {
            line(g, results.isEmpty() ? "No spells found for \"" + searchQuery + "\""
                    : results.size() + " result" + (results.size() == 1 ? "" : "s") +
                    " matching \"" + searchQuery + "\"", x, vy, C_MUTED);
        }
        // The header's space is reserved whether or not it is drawn, so results keep their
        // positions as it scrolls out of view.
        vy += LINE_H + 2;

        for (Object[] entry : results) {
            String name = (String)entry[1];
            String desc = (String)entry[2];
            String cost = (String)entry[3];
            // These casts depend on each row's order: tab, name, description, cost, colour. A row
            // of another shape throws ClassCastException here.
            int    col  = (int)entry[4];

            if (v(vy, vt, vb)) {
                g.m_280056_(this.f_96547_, name, x, vy, col, false);
                g.m_280056_(this.f_96547_, cost, x + w - this.f_96547_.m_92895_(cost), vy, C_MUTED, false);
            }
            vy += LINE_H;
            // Same 72-character wrap and 3-px indent as row(), so results line up like tab
            // entries.
            for (String ln : wrap(desc, 72)) {
                if (v(vy, vt, vb))
                    g.m_280056_(this.f_96547_, ln, x + 3, vy, C_BODY, false);
                vy += LINE_H;
            }
            vy += 1;
        }
    }

    /**
     * Each row() call returns the next y, so entries stack in call order and inserting one shifts
     * everything below it. The reverto and nox name colours match their rows in ANCESTRAL_SPELLS.
     */
    private void drawSpellsTab(GuiGraphics g, int x, int vy, int w, int vt, int vb) {
        vy = hdr(g, x, vy, w, "ANCESTRAL SPELLS", C_SPIRIT, vt, vb);
        if (v(vy, vt, vb))
            line(g, "Requires: cycle ancestral + spirits. Power scales with spirit count.", x, vy, C_MUTED);
        vy += LINE_H + 3;

        vy = row(g, x, vy, w, vt, vb, C_SPIRIT,
                "aperi ostium / aperi",
                "Spirit rift — tears open a hole and yanks target to you. Range scales with spirits.",
                "1 spirit  8s");

        vy = row(g, x, vy, w, vt, vb, C_SPIRIT,
                "kol ma nikon / kol",
                "Psychic scream through the ancestors — Blindness, Confusion, Slowness V to all nearby.",
                "2 spirits  20s");

        vy = row(g, x, vy, w, vt, vb, C_SPIRIT,
                "verto / verto spirit",
                "Spirit form — Resistance IV + Absorption II + Speed II. Duration scales with spirits.",
                "2 spirits  30s");

        vy = row(g, x, vy, w, vt, vb, C_SPIRIT,
                "phasmatos morsus / morsus",
                "Spirit teeth tear at target's life force. Damage + steal 40% as healing.",
                "1 spirit  6s");

        vy = row(g, x, vy, w, vt, vb, C_SPIRIT,
                "intra / spirit sight",
                "Ancestors reveal all — Glowing on nearby entities, strips Invisibility from players.",
                "1 spirit  15s");

        vy = row(g, x, vy, w, vt, vb, C_SPIRIT,
                "motus animae / motus",
                "Soul push — all channeled spirits erupt outward. Force and radius scale with spirits.",
                "2 spirits  12s");

        vy = row(g, x, vy, w, vt, vb, C_SPIRIT,
                "phasmatos lethe / lethe",
                "Memory drain — spirits scramble target's awareness. Confusion, Blindness, Weakness.",
                "1 spirit  10s");

        vy = row(g, x, vy, w, vt, vb, C_SPIRIT,
                "sanguinem emil / sanguinem",
                "Blood calling — draws blood magic from target. Heals caster + restores magic bar.",
                "2 spirits  15s");

        vy = row(g, x, vy, w, vt, vb, C_SPIRIT,
                "omnio vinculum / omnio",
                "Ancestral chains bind ALL nearby entities simultaneously. Slowness 10 to all.",
                "3 spirits  25s");

        vy = row(g, x, vy, w, vt, vb, C_SPIRIT,
                "phasmatos ora / ora",
                "Spirit wail — terror erupts, scattering entities in random directions.",
                "2 spirits  20s");

        vy = row(g, x, vy, w, vt, vb, C_SOUL,
                "reverto",
                "Spirit recall — echoes your last spell's energy for a free recast.",
                "1 spirit  40s");

        vy = row(g, x, vy, w, vt, vb, C_WARN,
                "nox aeterna / nox",
                "Eternal night — the ancestors bring complete magical darkness to all in 16 blocks.",
                "4 spirits  60s");
    }

    /**
     * Static text sections, followed by one live line built from the menu's spiritCount and
     * isAncestralLocked.
     */
    private void drawSpiritsTab(GuiGraphics g, int x, int vy, int w, int vt, int vb) {
        vy = hdr(g, x, vy, w, "THE SPIRIT SYSTEM", C_SOUL, vt, vb);
        if (v(vy, vt, vb))
            line(g, "Spirits are channeled ancestors who lend their power to your spells.", x, vy, C_BODY);
        vy += LINE_H;
        if (v(vy, vt, vb))
            line(g, "More spirits = stronger spells. 10 spirits = 2.5x base power.", x, vy, C_MUTED);
        vy += LINE_H + 4;

        vy = hdr(g, x, vy, w, "CHANNELING SPIRITS", C_SPIRIT, vt, vb);
        if (v(vy, vt, vb)) line(g, "1. Build the 8-candle circle (same as the bloodline ritual circle).", x, vy, C_BODY);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "2. Stand in the centre and type:  channel spirits", x, vy, C_SPIRIT);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "3. Roll 1-3 spirits arrive. Candles extinguish.", x, vy, C_BODY);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "5 minute cooldown between channeling attempts.", x, vy, C_MUTED);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "Maximum of 10 spirits at once.", x, vy, C_MUTED);
        vy += LINE_H + 4;

        vy = hdr(g, x, vy, w, "SPIRIT POWER SCALING", C_SPIRIT, vt, vb);
        if (v(vy, vt, vb)) line(g, "1 spirit  = 1.0x  (base power, base range)", x, vy, C_BODY);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "5 spirits = 1.75x (noticeable boost)", x, vy, C_BODY);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "10 spirits = 2.5x (maximum — devastating spells)", x, vy, C_WARN);
        vy += LINE_H + 4;

        vy = hdr(g, x, vy, w, "SPIRIT ANGER", C_RITUAL, vt, vb);
        if (v(vy, vt, vb)) line(g, "Spirits are loyal but they WILL leave if you use dark magic:", x, vy, C_BODY);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "  • Any dark spell has a 40% chance to anger a spirit.", x, vy, C_MUTED);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "  • An angered spirit permanently leaves — you must re-channel.", x, vy, C_MUTED);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "  • Up to 2 spirits can leave from one dark cast.", x, vy, C_MUTED);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "  • Ancestral magic is also locked for 60s after dark casting.", x, vy, C_LOCKED);
        vy += LINE_H + 4;

        vy = hdr(g, x, vy, w, "RUNNING OUT OF SPIRITS", C_WARN, vt, vb);
        if (v(vy, vt, vb)) line(g, "If spirits reach 0 while casting Ancestral magic:", x, vy, C_BODY);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "  • Cycle auto-switches to Traditional.", x, vy, C_BODY);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "  • You can still cast Traditional spells normally.", x, vy, C_BODY);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "  • Ancestral spells are unavailable until you channel again.", x, vy, C_MUTED);
        vy += LINE_H + 4;

        // Live spirit count from the menu
        AncestralGrimoireMenu m = this.f_97732_;
        vy += 2;
        if (v(vy, vt, vb)) {
            // The multiplier 1.0 + (n - 1) × 1.5 / 9 runs linearly from 1.00 at one spirit to 2.50
            // at ten. For example, 4 spirits give 1.0 + 3 × 0.1667 = 1.50, printed to two
            // decimals.
            String spiritDisplay = m.spiritCount == 0
                    ? "No spirits — channel to restore Ancestral magic."
                    : "You have " + m.spiritCount + "/10 spirits. Power: " +
                    String.format("%.2f", 1.0 + (m.spiritCount - 1) * (1.5/9.0)) + "x";
            // Colour: 0 spirits uses the lock colour, 8 or more uses the warning colour, and
            // anything else uses the spirit accent.
            int sdCol = m.spiritCount == 0 ? C_LOCKED : m.spiritCount >= 8 ? C_WARN : C_SPIRIT;
            line(g, spiritDisplay, x, vy, sdCol);
            // vy advances only inside this block, so when this line is off-screen the lock line
            // below reuses its y.
            vy += LINE_H;
        }
        // The last content line, drawn only while the lock flag is set.
        if (m.isAncestralLocked && v(vy, vt, vb)) {
            line(g, "Ancestral is currently LOCKED — dark magic angered the spirits.", x, vy, C_LOCKED);
        }
    }

    /**
     * Four headed sections separated by LINE_H + 6 gaps, 2 px wider than the gaps used in the
     * other tabs.
     */
    private void drawRitualTab(GuiGraphics g, int x, int vy, int w, int vt, int vb) {
        vy = hdr(g, x, vy, w, "SWITCHING TO ANCESTRAL MAGIC", C_SPIRIT, vt, vb);
        if (v(vy, vt, vb)) line(g, "You must have at least 1 spirit channeled.", x, vy, C_BODY);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "Ancestral cannot be used if locked (60s after any dark magic cast).", x, vy, C_MUTED);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "Type in chat:  cycle ancestral", x, vy, C_SPIRIT);
        vy += LINE_H + 6;

        vy = hdr(g, x, vy, w, "CHANNELING RITUAL", C_SOUL, vt, vb);
        if (v(vy, vt, vb)) line(g, "Build the 8-candle circle (see the base Grimoire's Ritual tab).", x, vy, C_BODY);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "Stand in the centre and type:  channel spirits", x, vy, C_SPIRIT);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "1-3 spirits arrive. Cooldown: 5 minutes.", x, vy, C_MUTED);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "No time restriction — can be done day or night.", x, vy, C_BODY);
        vy += LINE_H + 6;

        vy = hdr(g, x, vy, w, "ALL CYCLE COMMANDS", C_SOUL, vt, vb);
        if (v(vy, vt, vb)) line(g, "cycle traditional  — basic magic, standard spell list.", x, vy, C_BODY);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "cycle ancestral    — this system. Requires spirits.", x, vy, C_SPIRIT);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "cycle dark         — powerful but corrupting, angers spirits.", x, vy, C_LOCKED);
        vy += LINE_H + 6;

        vy = hdr(g, x, vy, w, "OPENING THIS GRIMOIRE", C_RITUAL, vt, vb);
        if (v(vy, vt, vb)) line(g, "Right-click the Ancestral Grimoire (vampire:ancestral_grimoire).", x, vy, C_BODY);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "The grimoire shows your live spirit count and cycle status.", x, vy, C_MUTED);
    }

    /**
     * Static text only; no menu state is read here, so this tab never changes while the screen is
     * open.
     */
    private void drawGuideTab(GuiGraphics g, int x, int vy, int w, int vt, int vb) {
        vy = hdr(g, x, vy, w, "ANCESTRAL MAGIC GUIDE", C_GOOD, vt, vb);
        if (v(vy, vt, vb)) line(g, "Ancestral magic channels the power of your forebears.", x, vy, C_BODY);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "It is the only magic type that improves with investment — more", x, vy, C_BODY);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "channeling sessions means more powerful spells.", x, vy, C_BODY);
        vy += LINE_H + 4;

        vy = hdr(g, x, vy, w, "KEY SPELLS TO LEARN FIRST", C_SPIRIT, vt, vb);
        if (v(vy, vt, vb)) line(g, "aperi ostium — instant repositioning, only costs 1 spirit.", x, vy, C_BODY);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "verto — spirit armour is your best defensive tool.", x, vy, C_BODY);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "phasmatos morsus — sustained single-target damage + lifesteal.", x, vy, C_BODY);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "reverto — recast your last spell for only 1 spirit. Always useful.", x, vy, C_BODY);
        vy += LINE_H + 4;

        vy = hdr(g, x, vy, w, "SPIRIT MANAGEMENT", C_SOUL, vt, vb);
        if (v(vy, vt, vb)) line(g, "You have at most 10 spirits. Spend them carefully.", x, vy, C_BODY);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "Nox Aeterna costs 4 — use it only in critical moments.", x, vy, C_BODY);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "Reverto costs only 1 spirit but recasts any spell including 3-cost ones.", x, vy, C_BODY);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "Keep a channel ritual ready — candles are cheap.", x, vy, C_MUTED);
        vy += LINE_H + 4;

        vy = hdr(g, x, vy, w, "PROTECTING YOUR SPIRITS", C_WARN, vt, vb);
        if (v(vy, vt, vb)) line(g, "Never cast dark magic while on Ancestral if you value your spirits.", x, vy, C_BODY);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "40% chance per dark cast to lose 1-2 spirits permanently.", x, vy, C_BODY);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "Rebuilding from 0 spirits takes 2+ channeling sessions.", x, vy, C_MUTED);
        vy += LINE_H + 4;

        vy = hdr(g, x, vy, w, "COMBINING WITH TRADITIONAL", C_GOOD, vt, vb);
        if (v(vy, vt, vb)) line(g, "You can switch cycles mid-combat with chat commands.", x, vy, C_BODY);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "Bind traditional spells to a Grimoire or Wand for quick access.", x, vy, C_BODY);
        vy += LINE_H;
        if (v(vy, vt, vb)) line(g, "Use Ancestral for burst and Traditional for sustained control.", x, vy, C_MUTED);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private int hdr(GuiGraphics g, int x, int vy, int w, String label, int col, int vt, int vb) {
        // Returns vy + LINE_H + 2 = vy + 12 so callers can chain sections. The underline sits on
        // the line's last row, its colour's top byte ANDed with 0x33; for example, 0xFF66BBFF
        // becomes 0x3366BBFF.
        if (v(vy, vt, vb)) {
            g.m_280509_(x, vy + LINE_H - 1, x + w, vy + LINE_H, col & 0x33FFFFFF);
            g.m_280056_(this.f_96547_, label, x, vy, col, false);
        }
        return vy + LINE_H + 2;
    }

    /**
     * Draws the name on the left, the cost right-aligned to end at x + w, and the wrapped
     * description indented 3 px below. Returns the y after the entry plus 1, so a one-line
     * description takes 2 × LINE_H + 1 = 21 px.
     */
    private int row(GuiGraphics g, int x, int vy, int w, int vt, int vb,
                    int nameCol, String name, String desc, String cost) {
        if (v(vy, vt, vb)) {
            g.m_280056_(this.f_96547_, name, x, vy, nameCol, false);
            int cw = this.f_96547_.m_92895_(cost);
            g.m_280056_(this.f_96547_, cost, x + w - cw, vy, C_MUTED, false);
        }
        vy += LINE_H;
        for (String ln : wrap(desc, 72)) {
            if (v(vy, vt, vb)) g.m_280056_(this.f_96547_, ln, x + 3, vy, C_BODY, false);
            vy += LINE_H;
        }
        return vy + 1;
    }

    /**
     * A line counts as visible if its top lies between one LINE_H above the clip top and the clip
     * bottom; partly covered lines are drawn and trimmed by the clip. With vt = 66, vy 56 passes
     * and 55 does not.
     */
    private boolean v(int vy, int vt, int vb) {
        return vy >= vt - LINE_H && vy < vb;
    }

    /**
     * Draws t at (x, y) in col, with the same trailing false flag every other text call here
     * passes.
     */
    private void line(GuiGraphics g, String t, int x, int y, int col) {
        g.m_280056_(this.f_96547_, t, x, y, col, false);
    }

    /**
     * Splits on newlines, then breaks each paragraph at the last space at or before index maxChars
     * and strips leading spaces from the remainder. Empty paragraphs stay as empty lines.
     */
    private static List<String> wrap(String text, int maxChars) {
        List<String> out = new ArrayList<>();
        for (String para : text.split("\n")) {
            if (para.isEmpty()) { out.add(""); continue; }
            String p = para;
            while (p.length() > maxChars) {
                // lastIndexOf searches backward from maxChars, so a space at index 72 yields a
                // full 72-character line. With spaces at 60 and 80 in an 85-character text, the
                // cut is 60, leaving 24 characters after stripping.
                int cut = p.lastIndexOf(' ', maxChars);
                // With no usable space (none found, or only at index 0), the text is cut hard at
                // maxChars. Accepting 0 would add an empty line and leave p unchanged, so the loop
                // would never end.
                if (cut <= 0) cut = maxChars;
                out.add(p.substring(0, cut));
                p = p.substring(cut).stripLeading();
            }
            // A remainder of maxChars characters or fewer becomes the last line; if stripping left
            // nothing, no line is added.
            if (!p.isEmpty()) out.add(p);
        }
        return out;
    }
}
