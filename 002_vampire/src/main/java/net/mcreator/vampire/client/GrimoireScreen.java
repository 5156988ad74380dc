/*
 * Renders a fixed 480 by 300 reference panel over a GrimoireMenu: four tabs of spell and ritual
 * entries, a magic bar header, trait badges and a search box. Clicking a spell's name sends that
 * spell's alias to chat. Each frame, m_88315_ clears clickRegions, draws the frame through
 * m_7286_, then draws either search results or the active tab; clickable names register regions
 * that m_6375_ hit-tests on the next click. The tab drawers pass a running y through helpers that
 * draw only rows isInView accepts but still advance y, so the layout is the same at any scroll.
 * Tab and query changes reset scrollOffset.
 */
package net.mcreator.vampire.client;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.vampire.eventhandlers.GrimoireMenu;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import org.lwjgl.glfw.GLFW;

/**
 * Grimoire reference screen.
 *
 *   - Tabbed spell lists (Spells, Phasmatos, Utility, Rituals)
 *   - Click any spell name to send it to chat
 *   - Search bar: type to filter spells by keyword across all tabs
 */
public class GrimoireScreen extends AbstractContainerScreen<GrimoireMenu> {

    // ── Panel ─────────────────────────────────────────────────────────────────
    private static final int W        = 480;
    /**
     * Panel geometry in pixels. The whole screen is W by H, TAB_H is the tab strip, HEADER_H holds
     * the magic bar and the Bound/Last row, SEARCH_H is the search box and PAD is the left and
     * right inset for text. Every fill, text position and hit test below is an offset from the
     * panel origin, so changing one of these shifts everything derived from it.
     */
    private static final int H        = 300;
    private static final int TAB_H    = 22;
    private static final int PAD      = 10;
    private static final int HEADER_H = 34;
    private static final int SEARCH_H = 14;
    /**
     * Top of the scrolling content area relative to the panel: 22 + 34 + 14 + 4 = 74. The search
     * box sits at TAB_H + HEADER_H + 2 = 58 and ends at 72. The two divider lines in drawSearchBar
     * fill 72 to 74, so content begins right below them.
     */
    private static final int CONTENT_Y= TAB_H + HEADER_H + SEARCH_H + 4;
    /**
     * Height of one text row. Every layout step advances vy in multiples of it, isInView uses it
     * as the margin above the clip top, and registerClickable uses it for the hit box height.
     */
    private static final int LINE_H   = 10;

    // ── Colours ───────────────────────────────────────────────────────────────
    private static final int C_BG          = 0xFFD4B483;
    /**
     * Colours are 0xAARRGGBB ints passed straight to the fill and text calls, with 0xFF in the top
     * byte for full opacity. Several helpers reuse a colour at a lower alpha by masking with
     * 0x00FFFFFF and OR-ing a new top byte.
     */
    private static final int C_PANEL       = 0xFFCDAA6A;
    private static final int C_PANEL2      = 0xFFC4A060;
    private static final int C_BORDER      = 0xFF5C3A1E;
    private static final int C_BORDER_DIM  = 0xFF7A5230;
    private static final int C_BORDER_LO   = 0xFF9B6B40;
    /**
     * The divider colours carry partial alpha (0xAA and 0x44) so the parchment shows through.
     * drawSearchBar stacks the two as a two-pixel line that fades downward.
     */
    private static final int C_DIVIDER     = 0xAA5C3A1E;
    private static final int C_DIVIDER_LO  = 0x445C3A1E;
    private static final int C_TAB_ON      = 0xFFE8D09A;
    private static final int C_TAB_OFF     = 0xFFB8923E;
    private static final int C_BODY        = 0xFF2C1A0E;
    private static final int C_MUTED       = 0xFF6B4C2A;
    private static final int C_MUTED2      = 0xFF8B6840;
    private static final int C_GOLD        = 0xFF8B6914;
    private static final int C_GOLD_DIM    = 0xFFAA8830;
    private static final int C_GOLD_LO     = 0xFFCCAA55;
    private static final int C_BLOOD       = 0xFF8B1A1A;
    private static final int C_SPELL       = 0xFF4A1A6B;
    private static final int C_SPELL_DIM   = 0xFF7A4A9B;
    private static final int C_PHASM       = 0xFF6B3A1A;
    private static final int C_PHASM_DIM   = 0xFF9B5A2A;
    private static final int C_UTIL        = 0xFF1A4A4A;
    private static final int C_UTIL_DIM    = 0xFF2A6A6A;
    private static final int C_GUIDE       = 0xFF1A4A1A;
    private static final int C_GUIDE_DIM   = 0xFF2A6A2A;
    private static final int C_RITUAL      = 0xFF8B1A3A;
    private static final int C_RITUAL_DIM  = 0xFFAA3355;
    private static final int C_RITUAL_LO   = 0xFFCC6680;
    private static final int C_BAR_FILL    = 0xFF6B2A8B;
    private static final int C_BAR_BACK    = 0xFFB89060;
    private static final int C_BAR_OVR     = 0xFF8B1A1A;
    private static final int C_LEVEL       = 0xFF5C3A1E;
    /**
     * Badge background at 0xCC alpha, painted behind each trait label in drawTraitBadges before
     * its coloured edges.
     */
    private static final int C_TRAIT_BG    = 0xCCB89060;
    private static final int C_SIPHONER    = 0xFF8B1A1A;
    private static final int C_REJECT      = 0xFF1A5C1A;
    private static final int C_DOPPLE      = 0xFF1A4A6B;
    private static final int C_TWIN        = 0xFF6B3A7A;
    private static final int C_LYCAN       = 0xFF5C3A1A;
    private static final int C_SUNWHO      = 0xFF5C1A2A;
    private static final int C_ORIGINAL    = 0xFF6B0011;
    private static final int C_ORIGINAL_D  = 0xFF400008;
    private static final int C_STAR        = 0xFF8B7014;
    private static final int C_STAR_DIM    = 0xFFAA9030;
    private static final int C_SILENCE     = 0xFF4A1A6B;  // same as C_SPELL
    private static final int C_SILENCE_D   = 0xFF2A0A4B;
    private static final int C_WARN        = 0xFF8B1A1A;

    // Tomb incantation
    private static final int C_TOMB        = 0xFF5C5C5C;
    private static final int C_TOMB_DIM    = 0xFF7A7060;
    private static final int C_TOMB_GLOW   = 0xFF4A4A6B;

    // Dark Cycle / Expression
    private static final int C_EXPR        = 0xFF3A0A5C;
    private static final int C_EXPR_DIM    = 0xFF5A2A7C;
    private static final int C_EXPR_GLOW   = 0xFF7A4A9B;
    private static final int C_EXPR_WARN   = 0xFF6B2A8B;

    // Lecutio
    private static final int C_LIGHTNING   = 0xFF7A6A10;
    private static final int C_LIGHTNING_D = 0xFF5A4A08;

    // Search bar
    private static final int C_SEARCH_BG   = 0xFFE8D09A;
    private static final int C_SEARCH_BDR  = 0xFF7A5230;
    private static final int C_SEARCH_ACT  = 0xFF5C3A1E;
    private static final int C_SEARCH_TXT  = 0xFF2C1A0E;
    private static final int C_SEARCH_PH   = 0xFF9B7A50;
    private static final int C_SEARCH_HL   = 0xFF4A1A6B;

    /**
     * Translucent black at alpha 0x33, meant for a backdrop behind a hovered click region.
     */
    private static final int C_CLICKABLE_HOVER = 0x33000000;

    /**
     * Tab labels. Their count sets the tab width in both the click test (W / 4 = 120) and the
     * drawing ((W - 6) / 4 = 118). Indexes 0 to 3 line up with activeTab, the switch in m_88315_
     * and the number keys 1 to 4.
     */
    private static final String[] TABS     = {"✦ Spells", "⚡ Phasmatos", "🕯 Utility", "📖 Rituals"};
    /**
     * Accent colour per tab, indexed like TABS. It is used for the active tab's bottom bands, its
     * label and its corner digit.
     */
    private static final int[]    TAB_COL  = {C_SPELL, C_PHASM, C_UTIL, C_RITUAL};
    private static final int[]    TAB_COL_OFF = {C_SPELL_DIM, C_PHASM_DIM, C_UTIL_DIM, C_RITUAL_DIM};

    /**
     * Index into TABS of the tab shown while searchQuery is empty. Tab clicks and the 1 to 4 keys
     * change it, and every real change also sets scrollOffset back to 0.
     */
    private int activeTab      = 0;
    /**
     * How many pixels the content has been scrolled up. m_6050_ keeps it at 0 or above, and
     * m_88315_ subtracts it from the first content row's y, so a larger value moves every row
     * higher.
     */
    private int scrollOffset   = 0;
    /**
     * Text typed into the search box, capped at 40 chars by m_5534_. While it is non-empty,
     * m_88315_ draws matches from all tabs in place of the active tab.
     */
    private String searchQuery = "";
    /**
     * True while the search box has keyboard focus. Clicking inside the box sets it; clicking
     * anywhere else or pressing Escape clears it. Typed chars and Backspace reach searchQuery only
     * while it is set.
     */
    private boolean searchFocused = false;
    private boolean searchActive  = false;
    private long cursorTimer      = 0;

    // ── Clickable region registry ─────────────────────────────────────────────
    private static class ClickRegion {
        /**
         * Rectangle of one clickable name in screen coordinates, plus the chat text to send when
         * it is clicked. registerClickable builds it one pixel larger than the text on every side.
         */
        int x, y, w, h;
        String chatText;
        ClickRegion(int x, int y, int w, int h, String chatText) {
            this.x = x; this.y = y; this.w = w; this.h = h; this.chatText = chatText;
        }
    }
    /**
     * Regions recorded during the most recent frame. m_88315_ clears the list before drawing, the
     * draw helpers append to it, and m_6375_ and the tooltip loop read it, so it holds only where
     * names were last drawn.
     */
    private final List<ClickRegion> clickRegions = new ArrayList<>();
    /**
     * Mouse position saved at the start of each frame. It lets registerClickable choose a hover
     * colour without every draw helper passing the position down.
     */
    private int mouseX = 0, mouseY = 0; // last known mouse pos

    /**
     * Stores the fixed panel size W and H in the inherited f_97726_ and f_97727_ fields when the
     * screen is built, before any drawing runs.
     */
    public GrimoireScreen(GrimoireMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = W;
        this.f_97727_ = H;
    }

    @Override
    protected void m_7856_() {
        // Centres the panel by giving it half of the leftover space on each axis. With f_96543_ =
        // 640 and f_96544_ = 360, f_97735_ becomes (640 - 480) / 2 = 80 and f_97736_ becomes (360
        // - 300) / 2 = 30. Every other position on screen is measured from these two fields.
        f_97735_ = (f_96543_ - W) / 2;
        f_97736_ = (f_96544_ - H) / 2;
    }

    // ── Click handling ────────────────────────────────────────────────────────

    /**
     * Register a clickable entry and return the colour to draw it in.
     * While the mouse is hovering the entry it returns bright gold instead of the base colour.
     */
    private int registerClickable(int x, int y, int nameWidth, String chatText, int baseCol) {
        // isInView still lets a row through up to LINE_H above the content top, but such a row
        // gets no region. A half-scrolled name at, say, 66 would otherwise reach up into the
        // search box at 58 to 72, and spell regions are tested before the search box in m_6375_.
        if (y < f_97736_ + CONTENT_Y) return baseCol; // clipped above the content area — not clickable
        // The hit box pads the text by one pixel on each side. A name at x = 100, y = 200 with
        // nameWidth 40 yields a region from (99, 199), 42 wide and 12 tall. The region is added
        // before the hover test, so a name is clickable whether or not it is currently
        // highlighted.
        clickRegions.add(new ClickRegion(x - 1, y - 1, nameWidth + 2, LINE_H + 2, chatText));
        // Hover uses exactly the bounds just stored, tested against the position saved for this
        // frame, so the gold highlight appears only where a click would actually land.
        boolean hovering = mouseX >= x - 1 && mouseX < x + nameWidth + 1
                        && mouseY >= y - 1 && mouseY < y + LINE_H + 1;
        if (hovering) return 0xFFFFD700; // bright gold — obvious it's clickable
        return baseCol;
    }

    private static void sendToChat(String text) {
        Minecraft mc = Minecraft.m_91087_();
        // A click made while f_91074_ is null is dropped without any effect. Otherwise
        // m_91152_(null) runs first, and then the text goes out through f_108617_.m_246175_. The
        // text is the alias, such as "phasmatos glacies", not the longer display name.
        if (mc.f_91074_ == null) return;
        mc.m_91152_(null);
        mc.f_91074_.f_108617_.m_246175_(text);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only button 0 can fire a spell. The search box and tab tests further down run for any
        // button.
        if (button == 0) {
            // Check clickable spell entries
            for (ClickRegion cr : clickRegions) {
                // Regions come from the last frame drawn. The first one under the cursor wins and
                // returns true before the search and tab tests run, so searchFocused keeps its
                // previous value in that case.
                if (mx >= cr.x && mx < cr.x + cr.w && my >= cr.y && my < cr.y + cr.h) {
                    sendToChat(cr.chatText);
                    return true;
                }
            }
        }
        // Search bar click — focus it
        int sBarX = f_97735_ + PAD;
        // Same rectangle drawSearchBar paints: x from PAD, y at TAB_H + HEADER_H + 2 = 58 below
        // the panel top, width W - 2·PAD = 460 and height SEARCH_H.
        int sBarY = f_97736_ + TAB_H + HEADER_H + 2;
        int sBarW = W - PAD * 2;
        // A click inside the box gives it focus. Any click that gets this far while outside the
        // box removes focus, even when it then lands on a tab.
        if (mx >= sBarX && mx < sBarX + sBarW && my >= sBarY && my < sBarY + SEARCH_H) {
            searchFocused = true;
            return true;
        } else {
            searchFocused = false;
        }
        // Tab clicks
        int tabW = W / TABS.length;
        // Tab hit boxes start at the panel edge and are 120 pixels wide across the top TAB_H rows.
        // A click 250 pixels right of f_97735_ gives i = 2, the Utility tab. Re-clicking the
        // active tab keeps the scroll position, while switching resets it to 0.
        for (int i = 0; i < TABS.length; i++) {
            int tx = f_97735_ + i * tabW;
            if (mx >= tx && mx < tx + tabW && my >= f_97736_ && my < f_97736_ + TAB_H) {
                if (this.activeTab != i) { this.activeTab = i; this.scrollOffset = 0; }
                return true;
            }
        }
        // Clicks that hit no region, search box or tab fall through to the superclass handler.
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // One scroll step of delta 1.0 moves 12 pixels, and positive delta scrolls back toward the
        // top. The result is clamped at 0, so with scrollOffset 5 and delta 1.0 it becomes max(0,
        // -7) = 0 rather than a negative offset.
        scrollOffset = Math.max(0, scrollOffset - (int)(delta * 12.0));
        // Every scroll event is consumed, wherever the mouse is.
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Tab switching
        if (keyCode >= GLFW.GLFW_KEY_1 && keyCode <= GLFW.GLFW_KEY_4) {
            // GLFW codes for the 1 to 4 keys are consecutive, so subtracting GLFW_KEY_1 gives tab
            // index 0 to 3. This check runs before the search-focus check, so these keys switch
            // tabs even while the search box has focus.
            int newTab = keyCode - GLFW.GLFW_KEY_1;
            if (activeTab != newTab) { activeTab = newTab; scrollOffset = 0; }
            return true;
        }
        // Keypad 1 to 4 are also consecutive codes and map to the same tab indexes as the main
        // number row.
        if (keyCode >= GLFW.GLFW_KEY_KP_1 && keyCode <= GLFW.GLFW_KEY_KP_4) {
            int newTab = keyCode - GLFW.GLFW_KEY_KP_1;
            if (activeTab != newTab) { activeTab = newTab; scrollOffset = 0; }
            return true;
        }

        // While the box has focus, only editing keys are handled here; printable input comes
        // separately through m_5534_.
        if (searchFocused) {
            // Backspace
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                // Drops the last char. An empty query stays empty, and true is still returned so
                // the key goes no further. Scrolling resets because the length of the match list
                // changes.
                if (!searchQuery.isEmpty()) { searchQuery = searchQuery.substring(0, searchQuery.length() - 1); scrollOffset = 0; }
                return true;
            }
            // Escape — leave the search box
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                // Escape only leaves the box. Returning true keeps this press from reaching
                // super.m_7933_, so the superclass sees Escape only when the box is not focused.
                searchFocused = false;
                return true;
            }
            return false; // typed characters arrive via m_5534_
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (searchFocused) {
            // Chars below 32 are control codes and are ignored, and the query stops growing at 40
            // chars. Each accepted char resets scrolling because the matches change. True is
            // returned even for rejected chars while focused, so super.m_5534_ never sees them.
            if (c >= 32 && searchQuery.length() < 40) {
                searchQuery += c;
                scrollOffset = 0;
            }
            return true;
        }
        return super.m_5534_(c, modifiers);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {
        mouseX = mx; mouseY = my; // store for hover detection
        // ox and oy are the panel origin set in m_7856_. The fills in this method take absolute
        // corner pairs (x1, y1, x2, y2) built from them.
        int ox = f_97735_, oy = f_97736_;

        // ── Parchment base ────────────────────────────────────────────────────
        g.m_280509_(ox, oy, ox+W, oy+H, C_BG);
        // Layers are painted back to front: base, inset panel, 3-pixel border, 1-pixel inner line,
        // faint shadow, then corner blocks. Each later fill covers part of the one before, so
        // reordering these calls changes what shows.
        g.m_280509_(ox+1, oy+1, ox+W-1, oy+H-1, C_PANEL);

        // ── Outer border (3px thick) ──────────────────────────────────────────
        g.m_280509_(ox,   oy,     ox+W,   oy+3,   C_BORDER);  // top
        g.m_280509_(ox,   oy+H-3, ox+W,   oy+H,   C_BORDER);  // bottom
        g.m_280509_(ox,   oy,     ox+3,   oy+H,   C_BORDER);  // left
        g.m_280509_(ox+W-3, oy,   ox+W,   oy+H,   C_BORDER);  // right

        // ── Inner line (1px) ──────────────────────────────────────────────────
        g.m_280509_(ox+3, oy+3,   ox+W-3, oy+4,   C_BORDER_DIM);     // top inner
        g.m_280509_(ox+3, oy+H-4, ox+W-3, oy+H-3, C_BORDER_DIM);     // bottom inner
        g.m_280509_(ox+3, oy+3,   ox+4,   oy+H-3, C_BORDER_DIM);     // left inner
        g.m_280509_(ox+W-4, oy+3, ox+W-3, oy+H-3, C_BORDER_DIM);     // right inner

        // ── Faint shadow line inside the inner line ───────────────────────────
        g.m_280509_(ox+4, oy+4,   ox+W-4, oy+5,   0x22000000);
        // Black at alpha 0x22 darkens the strip below it without hiding it, giving a thin inner
        // shadow.
        g.m_280509_(ox+4, oy+H-5, ox+W-4, oy+H-4, 0x22000000);
        g.m_280509_(ox+4, oy+4,   ox+5,   oy+H-4, 0x22000000);
        g.m_280509_(ox+W-5, oy+4, ox+W-4, oy+H-4, 0x22000000);

        // ── Corner blocks ─────────────────────────────────────────────────────
        g.m_280509_(ox+3,   oy+3,   ox+7,   oy+7,   C_BORDER);
        // Each corner block is a 4 by 4 square filling the inside corner where the border and the
        // inner line meet.
        g.m_280509_(ox+W-7, oy+3,   ox+W-3, oy+7,   C_BORDER);
        g.m_280509_(ox+3,   oy+H-7, ox+7,   oy+H-3, C_BORDER);
        g.m_280509_(ox+W-7, oy+H-7, ox+W-3, oy+H-3, C_BORDER);

        // ── Tab bar ───────────────────────────────────────────────────────────
        g.m_280509_(ox+3, oy+3, ox+W-3, oy+TAB_H, C_PANEL2);
        // One-pixel line under the tab strip at TAB_H. The body fill later starts at TAB_H + 1, so
        // it leaves this line visible.
        g.m_280509_(ox+3, oy+TAB_H, ox+W-3, oy+TAB_H+1, C_BORDER_DIM);

        // Painted tabs fit inside the 3-pixel border: (480 - 6) / 4 = 118 wide starting at ox + 3,
        // so the fourth tab spans ox + 357 to ox + 475.
        int tabW = (W - 6) / TABS.length;
        for (int i = 0; i < TABS.length; i++) {
            int tx = ox + 3 + i * tabW;
            boolean active = i == activeTab;
            // The active tab gets the light fill and the inactive tabs the darker one; only the
            // active tab gets the accent bands below.
            g.m_280509_(tx, oy+3, tx+tabW, oy+TAB_H, active ? C_TAB_ON : C_TAB_OFF);
            if (active) {
                // Accent for the active tab: a 3-pixel band in the full tab colour along the
                // bottom, a 1-pixel band above it at alpha 0x66, and a faint 0x22 line at the top.
                // For C_SPELL 0xFF4A1A6B, the middle band is 0x664A1A6B.
                g.m_280509_(tx+1, oy+TAB_H-3, tx+tabW-1, oy+TAB_H, TAB_COL[i]);
                g.m_280509_(tx+1, oy+TAB_H-4, tx+tabW-1, oy+TAB_H-3, (TAB_COL[i] & 0x00FFFFFF) | 0x66000000);
                g.m_280509_(tx+1, oy+3, tx+tabW-1, oy+4, (TAB_COL[i] & 0x00FFFFFF) | 0x22000000);
            }
            // Vertical separators go on the left edge of every tab after the first, inset 5 pixels
            // top and bottom.
            if (i > 0) g.m_280509_(tx, oy+5, tx+1, oy+TAB_H-5, C_BORDER_LO);
            String label = TABS[i];
            int col = active ? TAB_COL[i] : C_MUTED;
            int tw = f_96547_.m_92895_(label);
            // The label is centred in the tab from its measured width and sits one pixel higher
            // when the tab is active.
            int ty = active ? oy + 5 : oy + 6;
            g.m_280056_(f_96547_, label, tx + (tabW - tw)/2, ty, col, false);
            // The small digit in the tab's top-left corner is i + 1, the number key that selects
            // the tab in m_7933_.
            String num = String.valueOf(i+1);
            g.m_280056_(f_96547_, num, tx+3, oy+3, active ? (TAB_COL[i] & 0x00FFFFFF) | 0xBB000000 : C_BORDER_LO, false);
        }

        // ── Body background ───────────────────────────────────────────────────
        g.m_280509_(ox+3, oy+TAB_H+1, ox+W-3, oy+H-3, C_PANEL);
        // Faint 1-pixel vertical rule at PAD + 20, alpha 0x18, running the height of the body.
        g.m_280509_(ox+PAD+20, oy+TAB_H+2, ox+PAD+21, oy+H-4, 0x18000000);

        // Header
        drawHeader(g, ox, oy);
        // Search bar (between header and tab content)
        drawSearchBar(g, ox, oy, mx, my);
        // Trait badges (top-right overlay)
        drawTraitBadges(g, ox, oy);
    }

    // ── Search bar ────────────────────────────────────────────────────────────

    private void drawSearchBar(GuiGraphics g, int ox, int oy, int mx, int my) {
        // Box geometry matches the hit test in m_6375_. Hover here is computed from the mouse
        // arguments passed in, not from the saved mouseX and mouseY.
        int sBarX = ox + PAD;
        int sBarY = oy + TAB_H + HEADER_H + 2;
        int sBarW = W - PAD * 2;
        boolean hovered = mx >= sBarX && mx < sBarX+sBarW && my >= sBarY && my < sBarY+SEARCH_H;

        // Border colour priority is focused, then hovered, then idle. The border is filled one
        // pixel larger than the box, and the box fill then covers its middle, leaving a 1-pixel
        // frame.
        int bdrCol = searchFocused ? C_SEARCH_ACT : (hovered ? C_BORDER_DIM : C_SEARCH_BDR);
        g.m_280509_(sBarX-1, sBarY-1, sBarX+sBarW+1, sBarY+SEARCH_H+1, bdrCol);
        g.m_280509_(sBarX, sBarY, sBarX+sBarW, sBarY+SEARCH_H, C_SEARCH_BG);

        // Search icon
        g.m_280056_(f_96547_, "✦", sBarX+2, sBarY+2, searchFocused ? C_SPELL : C_SEARCH_PH, false);

        // Text starts 13 pixels in so it clears the icon drawn at +2.
        int textX = sBarX + 13;
        // The placeholder shows only when the query is empty and the box is unfocused. A focused
        // empty box shows just the blinking cursor.
        if (searchQuery.isEmpty() && !searchFocused) {
            g.m_280056_(f_96547_, "Search spells... (click spell names to cast)", textX, sBarY+2, C_SEARCH_PH, false);
        } else {
            String display = searchQuery;
            // The cursor blinks on a one-second cycle: milliseconds / 500 changes parity every
            // half second. At 1250 ms the value is 2, so the cursor is shown; at 1600 ms it is 3,
            // so it is hidden.
            boolean showCursor = searchFocused && (System.currentTimeMillis() / 500) % 2 == 0;
            g.m_280056_(f_96547_, display + (showCursor ? "│" : ""), textX, sBarY+2, C_SEARCH_TXT, false);
        }

        // Clear ✕ mark (visible when query active)
        if (!searchQuery.isEmpty()) {
            String clear = "✕";
            // Right-aligns the mark three pixels inside the box, using its measured width.
            int cx = sBarX + sBarW - f_96547_.m_92895_(clear) - 3;
            g.m_280056_(f_96547_, clear, cx, sBarY+2, C_WARN, false);
        }

        // Lower accent when a query is active
        if (!searchQuery.isEmpty())
            g.m_280509_(sBarX-1, sBarY+SEARCH_H, sBarX+sBarW+1, sBarY+SEARCH_H+1, C_SPELL);

        // Separator line below search
        g.m_280509_(ox+4, oy+CONTENT_Y-2, ox+W-4, oy+CONTENT_Y-1, C_DIVIDER);
        // Two stacked lines at CONTENT_Y - 2 and CONTENT_Y - 1 (72 and 73 from the top) mark the
        // upper edge of the content area. The lower line is fainter.
        g.m_280509_(ox+4, oy+CONTENT_Y-1, ox+W-4, oy+CONTENT_Y,   C_DIVIDER_LO);
    }

    // ── Header ────────────────────────────────────────────────────────────────

    private void drawHeader(GuiGraphics g, int ox, int oy) {
        // Reads the magic, level and spell fields of the menu held in f_97732_ on every frame, so
        // the header always shows the values the menu holds at draw time.
        GrimoireMenu m = this.f_97732_;
        // The bar top is 5 pixels below the tab strip, 27 from the panel top.
        int barY = oy + TAB_H + 5;
        int barX = ox + PAD;
        // The bar width leaves 84 pixels on the right for the level stamp: 480 - 20 - 84 = 376.
        int barW = W - PAD * 2 - 84;
        int barH = 8;

        // Outer bar with border
        g.m_280509_(barX-1, barY-1, barX+barW+1, barY+barH+1, C_BORDER_DIM);
        g.m_280509_(barX, barY, barX+barW, barY+barH, C_BAR_BACK);

        // The fill ratio is capped at 1 and is 0 when magicBarMax is not positive, which avoids
        // dividing by zero. With magicBar 150 and magicBarMax 200 the ratio is 0.75, and the fill
        // is (int)(376 × 0.75) = 282 pixels.
        double ratio = m.magicBarMax > 0 ? Math.min(1.0, m.magicBar / m.magicBarMax) : 0;
        // Overcap is judged on the raw values. Once magicBar exceeds the max, the bar changes
        // colour even though the fill cannot grow past the full 376 pixels.
        boolean overcap = m.magicBar > m.magicBarMax;
        int fillCol = overcap ? C_BAR_OVR : C_BAR_FILL;
        int fill = (int)(barW * ratio);
        if (fill > 0) {
            g.m_280509_(barX, barY, barX+fill, barY+barH, fillCol);
            // Shine on fill top
            g.m_280509_(barX, barY, barX+fill, barY+1, (fillCol & 0x00FFFFFF) | 0x33FFFFFF);
            // The 1-pixel marker at the end of the fill is drawn only when the bar is not full, so
            // a full bar has no marker at its right end.
            if (fill < barW) {
                g.m_280509_(barX+fill-1, barY, barX+fill, barY+barH, (fillCol & 0x00FFFFFF) | 0x33FFFFFF);
            }
        }

        String magicStr = (int)m.magicBar + " / " + (int)m.magicBarMax;
        // Overcap replaces the "current / max" text. magicBar 250 against a max of 200 reads "⚠
        // 250 (+50 overcap)". The values are truncated to ints for display only.
        if (overcap) magicStr = "⚠ " + (int)m.magicBar + " (+" + (int)(m.magicBar - m.magicBarMax) + " overcap)";
        g.m_280056_(f_96547_, magicStr, barX+3, barY+1, overcap ? C_BAR_OVR : C_SPELL_DIM, false);

        // Level box — right side, stamp-like
        int lvlX = ox + W - PAD - 70;
        // Siphoners see a fixed label instead of their witch level, in the siphoner colour.
        String lvlStr = m.isSiphoner ? "✦ Siphoner" : "Witch Lv." + m.witchLevel;
        int lvlCol = m.isSiphoner ? C_SIPHONER : C_LEVEL;
        // Stamp box
        g.m_280509_(lvlX-3, barY-1, lvlX+74+3, barY+barH+1, C_BORDER_DIM);
        g.m_280509_(lvlX-2, barY, lvlX+74+2, barY+barH, C_TAB_ON);
        // Coloured 1-pixel left edge of the stamp: the level colour at alpha 0x66.
        g.m_280509_(lvlX-3, barY-1, lvlX-2, barY+barH+1, (lvlCol & 0x00FFFFFF) | 0x66000000);
        g.m_280056_(f_96547_, lvlStr, lvlX, barY+1, lvlCol, false);

        // Bound + last spell row
        int row2Y = barY + barH + 4;
        // Each name shows only when its string is non-empty. shortName turns the stored key into
        // the displayed label.
        if (!m.boundSpell.isEmpty())
            g.m_280056_(f_96547_, "Bound: " + shortName(m.boundSpell), barX, row2Y, C_GOLD, false);
        if (!m.lastCastSpell.isEmpty()) {
            // "Last" moves to the bar's left edge when no spell is bound; otherwise it sits 230
            // pixels to the right of it.
            int lx = m.boundSpell.isEmpty() ? barX : barX + 230;
            g.m_280056_(f_96547_, "Last: " + shortName(m.lastCastSpell), lx, row2Y, C_MUTED, false);
        }
    }

    // ── Trait badges ──────────────────────────────────────────────────────────

    private void drawTraitBadges(GuiGraphics g, int ox, int oy) {
        // Collects a badge for each trait flag set on the menu, in a fixed order. It returns early
        // when none is set, so nothing is drawn.
        GrimoireMenu m = this.f_97732_;
        List<String[]> badges = new ArrayList<>(); // [label, colorHex]
        if (m.isNaturesReject) badges.add(new String[]{"Reject", Integer.toHexString(C_REJECT)});
        if (m.isTwin)          badges.add(new String[]{"Twin", Integer.toHexString(C_TWIN)});
        if (m.isDoppleganger)  badges.add(new String[]{"Doppel", Integer.toHexString(C_DOPPLE)});
        if (m.hasLycanthropy)  badges.add(new String[]{"Lycan", Integer.toHexString(C_LYCAN)});
        if (m.hasSunwho)       badges.add(new String[]{"Sunwho", Integer.toHexString(C_SUNWHO)});
        if (badges.isEmpty()) return;

        // Draw badges right-aligned on the bound/last spell row
        int badgeY = oy + TAB_H + 5 + 8 + 4 + 1;
        // Badges are laid out right to left from W - PAD. Walking the list backwards, each badge
        // moves bx left by its width plus 3, so the first badge in the list ends up leftmost. A
        // "Twin" label 20 pixels wide gives bw = 26 and bx = ox + 470 - 29 = ox + 441. Their y, 40
        // from the top, is one pixel below the Bound/Last row.
        int bx = ox + W - PAD;
        for (int i = badges.size() - 1; i >= 0; i--) {
            String label = badges.get(i)[0];
            // Integer.toHexString of an opaque colour such as 0xFF6B3A7A gives "ff6b3a7a", which
            // is above Integer.MAX_VALUE, so the hex string is parsed as a long. The OR with
            // 0xFF000000L and the cast back to int restore the original bit pattern.
            int col = (int)(Long.parseLong(badges.get(i)[1], 16) | 0xFF000000L);
            int bw = f_96547_.m_92895_(label) + 6;
            // Each badge reserves its own width plus a 3-pixel gap before the next one.
            bx -= bw + 3;
            // Stamp box
            g.m_280509_(bx-1, badgeY-1, bx+bw+1, badgeY+10, C_TRAIT_BG);
            g.m_280509_(bx-1, badgeY-1, bx, badgeY+10, (col & 0x00FFFFFF) | 0x99000000); // colored left edge
            g.m_280509_(bx-1, badgeY-1, bx+bw+1, badgeY, (col & 0x00FFFFFF) | 0x33000000); // top edge
            // The label starts 3 pixels in from the box's left edge, clear of the coloured edge
            // line.
            g.m_280056_(f_96547_, label, bx+3, badgeY, col, false);
        }
    }

    // ── Main render ───────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Frame order matters. The mouse position is saved first for the hover colours, m_280273_
        // draws before the panel, and clickRegions is emptied before any helper can register, so
        // the list holds only this frame's names.
        this.mouseX = mx; this.mouseY = my;
        m_280273_(g);
        // Without this clear, regions from earlier frames would keep firing clicks, including
        // positions from before a scroll or a tab change.
        clickRegions.clear();
        m_7286_(g, pt, mx, my);

        // Content rows are confined between CONTENT_Y and the bottom border at H - 3 = 297 from
        // the top. The first row starts 4 pixels below clipTop, moved up by scrollOffset. With
        // f_97736_ = 30 and scrollOffset 24, clipTop is 104 and the first row lands at 84, which
        // isInView then skips.
        int clipTop = f_97736_ + CONTENT_Y;
        int clipBot = f_97736_ + H - 3;
        // Here ox is the text's left edge (panel x + PAD) and w is the usable text width of 460.
        // This ox is not the panel origin used in m_7286_.
        int ox = f_97735_ + PAD;
        int oy = clipTop + 4 - scrollOffset;
        int w  = W - PAD * 2;

        // The rectangle passed to m_280588_ runs between the 3-pixel side borders, from clipTop to
        // clipBot. It stays in effect for all content drawing until m_280618_.
        g.m_280588_(f_97735_ + 3, clipTop, f_97735_ + W - 3, clipBot);

        // Hover backdrop for registered click regions
        for (ClickRegion cr : clickRegions) {
            if (mx >= cr.x && mx < cr.x + cr.w && my >= cr.y && my < cr.y + cr.h) {
                g.m_280509_(cr.x, cr.y, cr.x + cr.w, cr.y + cr.h, C_CLICKABLE_HOVER);
            }
        }

        // A non-empty query overrides the tab: matches from all four tabs replace the tab's
        // content. activeTab is left unchanged and comes back once the query is cleared.
        if (!searchQuery.isEmpty()) {
            drawSearchResults(g, ox, oy, w, clipTop, clipBot);
        } else {
            // activeTab is only ever set to 0 through 3 (initial value, tab clicks, number keys),
            // so one of these cases always runs.
            switch (activeTab) {
                case 0 -> drawSpellsTab(g, ox, oy, w, clipTop, clipBot);
                case 1 -> drawPhasmatosTab(g, ox, oy, w, clipTop, clipBot);
                case 2 -> drawUtilityTab(g, ox, oy, w, clipTop, clipBot);
                case 3 -> drawRitualsTab(g, ox, oy, w, clipTop, clipBot);
            }
        }

        // Hover underline: thin gold line at bottom of clickable area
        for (ClickRegion cr : clickRegions) {
            // By this point the tab drawers have registered this frame's regions. The hovered one
            // gets a translucent gold line on the bottom pixel row of its box.
            if (mx >= cr.x && mx < cr.x + cr.w && my >= cr.y && my < cr.y + cr.h) {
                g.m_280509_(cr.x, cr.y + cr.h - 1, cr.x + cr.w, cr.y + cr.h, 0xAA8B6914);
            }
        }

        // Ends the rectangle set by m_280588_, so the tooltip below is drawn after it.
        g.m_280618_();

        // Hover tooltip
        for (ClickRegion cr : clickRegions) {
            // Only the first hovered region gets a tooltip, at a fixed spot 12 pixels above the
            // panel bottom. §7 and §e are text formatting codes that switch colour mid-string, so
            // the alias shows in a different colour from the prompt.
            if (mx >= cr.x && mx < cr.x + cr.w && my >= cr.y && my < cr.y + cr.h) {
                g.m_280056_(f_96547_, "§7Click to cast: §e" + cr.chatText,
                    f_97735_ + 6, f_97736_ + H - 12, C_GOLD, false);
                break;
            }
        }
    }

    // ── Clickable name row ────────────────────────────────────────────────────

    private void clickableName(GuiGraphics g, int x, int vy, int w,
                                int baseCol, String displayName, String primaryAlias, String cost) {
        if (!isInView(vy, Integer.MIN_VALUE, Integer.MAX_VALUE)) return;
        int nameW = f_96547_.m_92895_(displayName);
        int col = registerClickable(x, vy, nameW, primaryAlias, baseCol);
        g.m_280056_(f_96547_, displayName, x, vy, col, false);
        int cw = f_96547_.m_92895_(cost);
        g.m_280056_(f_96547_, cost, x + w - cw, vy, C_MUTED, false);
    }

    // ── All spells data for search ────────────────────────────────────────────
    // Format: [tab, displayName, description, cost, color, primaryAlias]

    private static final Object[][] ALL_SPELLS = {
        {"Spells", "freeze / glacies",    "Slowness V burst in 6 blocks for 4s.",       "15✦  5s",   C_SPELL, "freeze"},
        {"Spells", "pain / tribum",       "Weakness II + Confusion on target for 6s.",  "18✦  4s",   C_SPELL, "pain"},
        {"Spells", "ignite / incendia",   "Sets target on fire + Poison I.",             "14✦  4s",   C_SPELL, "ignite"},
        {"Spells", "sleep / somnum",      "Blindness + Slowness V on target for 4s.",   "16✦  6s",   C_SPELL, "sleep"},
        {"Spells", "silence",             "AoE — drains magic + blocks casting 20s near you.", "35✦  30s", C_SPELL, "silence"},
        {"Spells", "push / motus",        "Shoves target away telekinetically.",         "12✦  4s",   C_SPELL, "push"},
        {"Spells", "pull / pullum",       "Drags target toward you.",                    "14✦  5s",   C_SPELL, "pull"},
        {"Spells", "shockwave / aeris",   "Flings all nearby entities outward.",         "22✦  8s",   C_SPELL, "shockwave"},
        {"Spells", "shield / manet",      "Resistance II + Absorption II for 10s.",     "28✦  15s",  C_SPELL, "shield"},
        {"Spells", "bind / exspiravit",   "Roots target — Slowness VI for 6s.",         "20✦  8s",   C_SPELL, "bind"},
        {"Spells", "root",                "Slowness V + jump suppression for 5s.",      "18✦  7s",   C_SPELL, "root"},
        {"Spells", "corrupt / ad tenebris","Poison II + Weakness III.",                  "30✦  8s",   C_SPELL, "corrupt"},
        {"Spells", "drain / ad sanguinem","Steals 4 HP from target and heals caster.",  "24✦  6s",   C_SPELL, "drain"},
        {"Spells", "blast / ad mortem",   "Heavy magic damage + knockback.",             "32✦  10s",  C_SPELL, "blast"},
        {"Spells", "heal",                "Restores 6 HP + brief Regeneration I.",      "20✦  8s",   C_SPELL, "heal"},
        {"Spells", "repel",               "Short-range burst in all directions.",       "15✦  5s",   C_SPELL, "repel"},
        {"Spells", "weaken",              "Weakness II + Slowness I for 8s.",           "14✦  5s",   C_SPELL, "weaken"},
        {"Spells", "blind",               "Blindness + Darkness for 5s.",               "12✦  5s",   C_SPELL, "blind"},
        {"Spells", "slow",                "Slowness III for 6s.",                        "10✦  4s",   C_SPELL, "slow"},
        {"Spells", "blink / transire",    "Teleports 12 blocks ahead. Requires level 3.","35✦  8s",  C_SPELL, "blink"},
        {"Spells", "focus",               "Toggle. Greatly accelerates magic regen while active.", "0✦  toggle", C_GOLD, "focus"},
        {"Spells", "dark cycle / expression","Toggle. Accelerates magic regen; escalating Weakness penalty.","0✦  toggle",C_EXPR_GLOW, "dark cycle"},
        {"Spells", "lecutio / lightning", "Lightning beam up to 20 blocks. Shocked effect 10s.", "30✦  8s", C_LIGHTNING, "lecutio"},
        {"Phasmatos", "phasmatos glacies","Blizzard — freezes ALL in 8 blocks for 8s.","45✦  15s",C_PHASM, "phasmatos glacies"},
        {"Phasmatos", "phasmatos tribum", "Mass Agony — Wither+Poison to ALL in 8 blocks.","50✦  18s",C_PHASM, "phasmatos tribum"},
        {"Phasmatos", "phasmatos incendia","Fire Ring — physical flame barrier around target.","55✦  20s",C_PHASM, "phasmatos incendia"},
        {"Phasmatos", "phasmatos somnum", "Deep Slumber — Blindness+Slowness+Levitation to all.","40✦  15s",C_PHASM, "phasmatos somnum"},
        {"Phasmatos", "phasmatos silence","Grand Silence — 20 blocks, 40s.",       "60✦  40s",  C_PHASM, "phasmatos silence"},
        {"Phasmatos", "phasmatos motus",  "Mass Push — flings all in 12 blocks outward.","40✦  12s",C_PHASM, "phasmatos motus"},
        {"Phasmatos", "phasmatos pullum", "Gravity Well — pulls all in 14 blocks inward.","42✦  12s",C_PHASM, "phasmatos pullum"},
        {"Phasmatos", "phasmatos aeris",  "Tempest — 16 block blast, launches entities skyward.","55✦  18s",C_PHASM, "phasmatos aeris"},
        {"Phasmatos", "phasmatos manet",  "Iron Ward — max protection + allies shielded.","60✦  25s",C_PHASM, "phasmatos manet"},
        {"Phasmatos", "phasmatos exspiravit","Mass Bind — chains ALL in 10 blocks.", "50✦  18s",C_PHASM, "phasmatos exspiravit"},
        {"Phasmatos", "phasmatos root",   "Vine Prison — deep root + Poison on single target.","40✦  20s",C_PHASM, "phasmatos root"},
        {"Phasmatos", "phasmatos tenebris","Plague — spreads from primary target to nearby mobs.","58✦  20s",C_PHASM, "phasmatos tenebris"},
        {"Phasmatos", "phasmatos sanguinem","Life Siphon — drains all in 10 blocks, heals caster.","55✦  18s",C_PHASM, "phasmatos sanguinem"},
        {"Phasmatos", "phasmatos mortem", "Death Nova — 20 damage to everything in 14 blocks.","70✦  25s",C_PHASM, "phasmatos mortem"},
        {"Phasmatos", "phasmatos heal",   "Mending Aura — heals caster + nearby allies.","55✦  20s",C_PHASM, "phasmatos heal"},
        {"Phasmatos", "phasmatos transire","Far Blink — 40 blocks. Works at any witch level.","60✦  18s",C_PHASM, "phasmatos transire"},
        {"Phasmatos", "phasmatos weaken", "Sap Strength — max weakness to all in range.","38✦  14s",C_PHASM, "phasmatos weaken"},
        {"Phasmatos", "phasmatos slow",   "Time Crawl — near-total immobility to all nearby.","40✦  14s",C_PHASM, "phasmatos slow"},
        {"Phasmatos", "phasmatos blind",  "Mind Sever — Blindness+Darkness+Confusion to all.","42✦  15s",C_PHASM, "phasmatos blind"},
        {"Utility", "aperire / open door",         "Opens nearest door, gate or trapdoor.",       "5✦",        C_UTIL, "aperire"},
        {"Utility", "claudere / close door",       "Closes nearest open door.",                   "5✦",        C_UTIL, "claudere"},
        {"Utility", "sera / lock door",            "Magically locks targeted door for 60s.",      "15✦",       C_UTIL, "sera"},
        {"Utility", "sera liberum / unlock",       "Removes a sera lock.",                        "8✦",        C_UTIL, "sera liberum"},
        {"Utility", "accendere / light candle",    "Lights nearest candle or campfire.",          "8✦",        C_UTIL, "accendere"},
        {"Utility", "extinguere / extinguish",     "Extinguishes nearest flame.",                 "6✦",        C_UTIL, "extinguere"},
        {"Utility", "lux / summon light",          "Places a torch nearby.",                      "10✦",       C_UTIL, "lux"},
        {"Utility", "tenebrae / snuff lights",     "Removes all lights within 6 blocks.",         "20✦",       C_UTIL, "tenebrae"},
        {"Utility", "ignis vivus / set fire",      "Sets the block in front on fire.",            "12✦",       C_UTIL, "ignis vivus"},
        {"Utility", "phasmatos lux",               "Ignites all candles and fires within 12 blocks.","30✦",    C_UTIL, "phasmatos lux"},
        {"Utility", "pluvia / call rain",          "Calls a thunderstorm. High cost — major elemental act.","120✦  180s",C_UTIL, "pluvia"},
        {"Utility", "sol / clear weather",         "Clears to sunshine.",                         "80✦  120s", C_UTIL, "sol"},
        {"Utility", "folia",                       "Rustles nearby leaves and grass.",            "8✦",        C_UTIL, "folia"},
        {"Utility", "terra mota / tremor",         "Minor tremor — nausea + knockup nearby.",     "28✦  20s",  C_UTIL, "terra mota"},
        {"Utility", "ventus / wind",               "Wind gust pushes entities in look direction.","15✦",       C_UTIL, "ventus"},
        {"Utility", "movere",                      "Shoves the entity you're looking at.",        "10✦",       C_UTIL, "movere"},
        {"Utility", "frangere / shatter",          "Shatters glass or ice in front.",             "12✦",       C_UTIL, "frangere"},
        {"Utility", "frigus terra",                "Freezes a water block into ice.",             "10✦",       C_UTIL, "frigus terra"},
        {"Utility", "aqua viva / melt ice",        "Melts ice or snow.",                          "8✦",        C_UTIL, "aqua viva"},
        {"Utility", "crescere / grow",             "Grows all crops in a 3×3 around you.",        "18✦",       C_UTIL, "crescere"},
        {"Utility", "putrescere / wither crops",   "Withers all crops in a 3×3.",                "15✦",       C_UTIL, "putrescere"},
        {"Utility", "velum / invisibility",        "Invisibility for 30s.",                       "25✦  30s",  C_UTIL, "velum"},
        {"Utility", "revelatio / reveal",          "Strips Invisibility from nearby entities.",   "20✦",       C_UTIL, "revelatio"},
        {"Utility", "imago / decoy",               "Fake explosion at a random nearby point.",    "12✦",       C_UTIL, "imago"},
        {"Utility", "obscura",                     "Blindness to caster + all nearby for 10s.",   "22✦",       C_UTIL, "obscura"},
        {"Utility", "fragor / bang",               "Loud bang + explosion particles.",            "8✦",        C_UTIL, "fragor"},
        {"Utility", "silentium loci",              "Blindness + Confusion to nearby for 10s.",   "18✦",       C_UTIL, "silentium loci"},
        {"Utility", "echo",                        "Cave sound in look direction.",               "5✦",        C_UTIL, "echo"},
        {"Utility", "sensum / sense",              "Distance + direction to nearest entity.",     "10✦",       C_UTIL, "sensum"},
        {"Utility", "oculus / night vision",       "Night Vision for 60s.",                       "12✦",       C_UTIL, "oculus"},
        {"Utility", "locatio / locate",            "Coordinates of a targeted player.",           "18✦",       C_UTIL, "locatio"},
        {"Utility", "vulnera",                     "Lists all nearby entities below half health.","8✦",        C_UTIL, "vulnera"},
        {"Utility", "signum / ward",               "Invisible trip-wire. Alerts on trigger. 10min.","20✦",     C_UTIL, "signum"},
        {"Utility", "circle / salt circle",        "Burns+weakens hostile mobs crossing it. 30s.","30✦",       C_UTIL, "circle"},
        {"Utility", "phasmatos vita / stabilise",  "Full heal on nearest player + clears poison.","45✦",       C_UTIL, "phasmatos vita"},
        {"Utility", "somnus / meditate",           "Trance — Blindness + Slowness until expergiscere.","10✦",  C_UTIL, "somnus"},
        {"Utility", "expergiscere / wake",         "Ends somnus immediately.",                    "free",      C_UTIL, "expergiscere"},
        {"Utility", "memoria",                     "Echoes your last cast spell name.",           "2✦",        C_UTIL, "memoria"},
        {"Utility", "sanguis calor",               "Clears Slow/Weakness. Fire Res + Speed for 10s.","15✦",    C_UTIL, "sanguis calor"},
        {"Utility", "nexus / link",                "50% damage shared with nearest player or mob. 20s.","40✦", C_UTIL, "nexus"},
        {"Utility", "nexus remove",                "Severs your nexus link.",                     "free",      C_UTIL, "nexus remove"},
        {"Utility", "extrahere sagitta / arrow rip","Rips embedded arrows from your body. Punch to redirect them as crit projectiles.","300✦  10s",C_UTIL, "extrahere sagitta"},
        {"Utility", "saturare / fill hunger",      "Fills hunger bar to max and restores saturation. Removes Hunger effect.","40✦  60s",C_UTIL, "saturare"},
        {"Utility", "satietas / feast",            "Fills hunger for all nearby players within 16 blocks.","80✦  120s",C_UTIL, "satietas"},
        {"Utility", "purgatio / cleanse",          "Purges all harmful effects: Poison, Wither, Weakness, Blindness, Slowness and more.","35✦  30s",C_UTIL, "purgatio"},
        {"Utility", "calor vitae / vital warmth",  "Heals 10 hearts instantly + Regeneration II + Absorption II for ~10s.","50✦  45s",C_UTIL, "calor vitae"},
        {"Utility", "fulmen saltus / leap",        "Launches caster ~20 blocks upward. Slow Falling prevents fall damage.","30✦  12s",C_UTIL, "fulmen saltus"},
        {"Utility", "tempus lentum / slow time",   "Slows all nearby entities (Slowness V + Mining Fatigue). Caster gains Speed II + Haste II.","55✦  40s",C_UTIL, "tempus lentum"},
        {"Rituals", "pact",                  "Becoming a witch ritual. Stand in candle circle at night.", "ritual", C_RITUAL, "pact"},
        {"Rituals", "i call upon a star",    "Witch level ascension. Requires Nether Stars.","ritual", C_STAR, "i call upon a star"},
        {"Rituals", "vitalis",               "Full HP restore + Regen + Absorption + Fire Resistance 30s.","ritual",C_RITUAL, "vitalis"},
        {"Rituals", "calesco",               "Fills your magic bar completely to its cap.","ritual",     C_RITUAL, "calesco"},
        {"Rituals", "verto",                 "Hybrid transformation. Requires lycanthropy + Reject.","ritual",C_RITUAL, "verto"},
        {"Rituals", "praesidium",            "Resistance + Absorption + Fire Resistance for you and nearby.","ritual",C_RITUAL, "praesidium"},
        {"Rituals", "sepulchrum apertum",    "Opens all sealed TombBlocks within 8 blocks. Costs 300 magic.","ritual",C_TOMB_GLOW, "sepulchrum apertum"},
        {"Rituals", "silentium ibi resonat", "Curses Daylight Rings within 20 blocks for 3 minutes.","ritual",C_SILENCE, "silentium ibi resonat"},
    };

    /**
     * Searches ALL_SPELLS, whose rows hold tab, display name, description, cost, colour and chat
     * alias, in that order. A row matches when the lower-cased query appears in its name, its
     * description or its tab name, so "rituals" lists every Rituals row. Matches keep table order,
     * which keeps each tab's rows together under one header. Rows that appear only in the tab
     * drawers cannot be found.
     */
    private void drawSearchResults(GuiGraphics g, int x, int vy, int w, int clipTop, int clipBot) {
        // Both the query and each field are lower-cased, so matching ignores case.
        String q = searchQuery.toLowerCase();
        List<Object[]> results = new ArrayList<>();
        for (Object[] entry : ALL_SPELLS) {
            String name = ((String)entry[1]).toLowerCase();
            String desc = ((String)entry[2]).toLowerCase();
            // Example: "door" matches the entries for aperire, claudere and sera, giving three
            // Utility results under a single header.
            if (name.contains(q) || desc.contains(q) || ((String)entry[0]).toLowerCase().contains(q))
                results.add(entry);
        }

        // With no match, only a notice is drawn and no click regions are registered.
        if (results.isEmpty()) {
            if (isInView(vy, clipTop, clipBot))
                line(g, "No spells found for \"" + searchQuery + "\"", x, vy, C_MUTED);
            return;
        }

        // The summary line pluralises by count: one match reads "1 spell matching", three read "3
        // spells matching".
        if (isInView(vy, clipTop, clipBot))
            line(g, results.size() + " spell" + (results.size()==1?"":"s") + " matching \"" + searchQuery + "\"", x, vy, C_SEARCH_PH);
        // vy moves past the summary whether or not it was drawn, so later rows stay put at any
        // scroll.
        vy += LINE_H + 2;

        // lastTab starts empty, so the first match always opens a header, and a new header appears
        // whenever the tab changes. For "blind" that gives SPELLS, PHASMATOS and UTILITY headers
        // in turn.
        String lastTab = "";
        for (Object[] entry : results) {
            String tab   = (String)entry[0];
            String name  = (String)entry[1];
            String desc  = (String)entry[2];
            String cost  = (String)entry[3];
            // The colour is stored as a boxed Integer in the Object row, and this cast unboxes it.
            int    col   = (int)entry[4];
            String alias = (String)entry[5];

            if (!tab.equals(lastTab)) {
                vy += 3;
                // A 3-pixel gap comes before each tab header to separate groups.
                vy = hdr(g, x, vy, w, tab.toUpperCase(), C_MUTED2, clipTop, clipBot);
                lastTab = tab;
            }

            // Same layout as row(): a clickable name at x that sends the alias, the cost
            // right-aligned to x + w, then the description below.
            if (isInView(vy, clipTop, clipBot)) {
                int nameW = f_96547_.m_92895_(name);
                int namCol = registerClickable(x, vy, nameW, alias, col);
                g.m_280056_(f_96547_, name, x, vy, namCol, false);
                int cw = f_96547_.m_92895_(cost);
                g.m_280056_(f_96547_, cost, x+w-cw, vy, C_MUTED, false);
            }
            vy += LINE_H;
            // Descriptions wrap at 72 chars and are indented 3 pixels. Each wrapped line advances
            // LINE_H even when it is off screen.
            for (String ln : wrap(desc, 72)) {
                if (isInView(vy, clipTop, clipBot))
                    g.m_280056_(f_96547_, ln, x+3, vy, C_BODY, false);
                vy += LINE_H;
            }
            // One spare pixel between results, the same as row() leaves.
            vy += 1;
        }
    }

    /**
     * Overridden with an empty body, so this screen draws nothing through m_280003_.
     */
    @Override protected void m_280003_(GuiGraphics g, int mx, int my) {}

    // ── TAB: Spells ───────────────────────────────────────────────────────────

    private void drawSpellsTab(GuiGraphics g, int x, int vy, int w, int vt, int vb) {
        // Lays out the Spells tab from vy downward. Each row call draws one spell and returns the
        // y for the next, so entries can be reordered or inserted just by moving calls.
        vy = hdr(g, x, vy, w, "STANDARD SPELLS", C_SPELL, vt, vb);
        // row takes a display name, chat alias, description and cost. The alias, not the display
        // name, is what a click sends.
        vy = row(g, x,vy,w, vt,vb, C_SPELL,    "freeze / glacies",    "freeze",        "Slowness V burst in 6 blocks for 4s. \"Every Bennett witch I've ever known could stop a beating heart with cold.\" — Klaus", "15✦  5s");
        vy = row(g, x,vy,w, vt,vb, C_SPELL,    "pain / tribum",       "pain",          "Weakness II + Confusion on target for 6s. The aneurysm spell — drops vampires to their knees without lifting a finger.", "18✦  4s");
        vy = row(g, x,vy,w, vt,vb, C_SPELL,    "ignite / incendia",   "ignite",        "Sets target on fire + Poison I. Witches learned to wield fire long before they learned to wield words.", "14✦  4s");
        vy = row(g, x,vy,w, vt,vb, C_SPELL,    "sleep / somnum",      "sleep",         "Blindness + Slowness V on target for 4s. A gentle mercy — or a brutal one, depending on who you're putting to sleep.", "16✦  6s");
        vy = row(g, x,vy,w, vt,vb, C_SPELL,    "silence",             "silence",       "AoE — drains magic + blocks casting 20s near you. \"Witches talk too much.\" — Damon Salvatore", "35✦  30s  8 blocks");
        vy = row(g, x,vy,w, vt,vb, C_SPELL,    "push / motus",        "push",          "Shoves target away telekinetically.", "12✦  4s");
        vy = row(g, x,vy,w, vt,vb, C_SPELL,    "pull / pullum",       "pull",          "Drags target toward you.", "14✦  5s");
        vy = row(g, x,vy,w, vt,vb, C_SPELL,    "shockwave / aeris",   "shockwave",     "Flings all nearby entities outward. The spell Bonnie cast in the high school gym. Everyone flew. Nobody was ready.", "22✦  8s  8 blocks");
        vy = row(g, x,vy,w, vt,vb, C_SPELL,    "shield / manet",      "shield",        "Resistance II + Absorption II for 10s.", "28✦  15s");
        vy = row(g, x,vy,w, vt,vb, C_SPELL,    "bind / exspiravit",   "bind",          "Roots target — Slowness VI for 6s. The Bennett bloodline bound the most dangerous creatures in history.", "20✦  8s");
        vy = row(g, x,vy,w, vt,vb, C_SPELL,    "root",                "root",          "Slowness V + jump suppression for 5s.", "18✦  7s");
        vy = row(g, x,vy,w, vt,vb, C_SPELL,    "corrupt / ad tenebris","corrupt",      "Poison II + Weakness III. Lv.3+ has no backlash. Dark magic has a cost — but the cost belongs to the one it's used on.", "30✦  8s");
        vy = row(g, x,vy,w, vt,vb, C_SPELL,    "drain / ad sanguinem","drain",         "Steals 4 HP from target and heals caster. \"Nature always finds a balance.\" — Sheila Bennett", "24✦  6s");
        vy = row(g, x,vy,w, vt,vb, C_SPELL,    "blast / ad mortem",   "blast",         "Heavy magic damage + knockback.", "32✦  10s");
        vy = row(g, x,vy,w, vt,vb, C_SPELL,    "heal",                "heal",          "Restores 6 HP + brief Regeneration I. The first spell. The one Sheila taught Bonnie in the kitchen before the world got dangerous.", "20✦  8s");
        vy = row(g, x,vy,w, vt,vb, C_SPELL,    "repel",               "repel",         "Short-range burst in all directions.", "15✦  5s");
        vy = row(g, x,vy,w, vt,vb, C_SPELL,    "weaken",              "weaken",        "Weakness II + Slowness I for 8s.", "14✦  5s");
        vy = row(g, x,vy,w, vt,vb, C_SPELL,    "blind",               "blind",         "Blindness + Darkness for 5s.", "12✦  5s");
        vy = row(g, x,vy,w, vt,vb, C_SPELL,    "slow",                "slow",          "Slowness III for 6s.", "10✦  4s");
        vy = row(g, x,vy,w, vt,vb, C_SPELL,    "blink / transire",    "blink",         "Teleports 12 blocks ahead. Requires level 3. \"You have no idea what I'm capable of.\" — Bonnie Bennett", "35✦  8s");

        // Four pixels of spacing before each new section.
        vy += 4;
        vy = hdr(g, x, vy, w, "FOCUS & EXPRESSION", C_GOLD, vt, vb);
        vy = row(g, x,vy,w, vt,vb, C_GOLD, "focus","focus",
            "Toggle. Greatly accelerates magic regeneration (0.4/tick) while active. Side effect: prolonged use builds escalating melee Weakness. Cast again to release.", "0✦  toggle");

        // Dark Cycle / Expression — styled differently to signal it's unique
        vy = drawExpressionEntry(g, x, vy, w, vt, vb);

        vy += 4;
        vy = hdr(g, x, vy, w, "COMBO CASTING", C_GOLD, vt, vb);
        // In these one-line text rows, vy += LINE_H sits outside the if, so the row's space is
        // kept even when isInView skips drawing it.
        if (isInView(vy,vt,vb)) line(g, "Type multiple spells in one message — they all fire.", x, vy, C_BODY);   vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "Lv.1-2: up to 2 at once.  Lv.3+ or Focus: up to 3.", x, vy, C_MUTED); vy += LINE_H;

        vy += 4;
        vy = hdr(g, x, vy, w, "BINDING", C_GOLD_DIM, vt, vb);
        if (isInView(vy,vt,vb)) line(g, "Cast a spell then Shift+hold 5s with Grimoire or Wand to bind it.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "Right-click to instantly cast the bound spell.", x, vy, C_BODY);            vy += LINE_H;
    }

    /**
     * Special entry for Dark Cycle / Expression: a tinted, clickable name row,
     * a description and a highlighted warning block.
     */
    private int drawExpressionEntry(GuiGraphics g, int x, int vy, int w, int vt, int vb) {
        // Special header tag
        if (isInView(vy, vt, vb)) {
            // Faint tint behind entry
            g.m_280509_(x-2, vy-1, x+w+2, vy+LINE_H+1, 0x33000000);
            // Left accent line
            g.m_280509_(x-2, vy-1, x-2+3, vy+LINE_H+1, C_SPELL_DIM);

            // Name in expression colour
            int nameW = f_96547_.m_92895_("dark cycle  ✦  Expression");
            // The title is registered 4 pixels right of x, clear of the 3-pixel accent bar, and
            // sends "dark cycle" when clicked. The tint and accent behind it are drawn only when
            // the title row is in view.
            int col = registerClickable(x+4, vy, nameW, "dark cycle", C_SPELL_DIM);
            g.m_280056_(f_96547_, "dark cycle  ✦  Expression", x+4, vy, col, false);
            g.m_280056_(f_96547_, "toggle  0✦", x+w-f_96547_.m_92895_("toggle  0✦"), vy, C_MUTED, false);
        }
        // The title row takes LINE_H + 3, so the description starts a little lower than it would
        // under row().
        vy += LINE_H + 3;

        // Description
        if (isInView(vy,vt,vb)) line(g, "Expression is not a form of magic. It is magic without a moral code.", x+2, vy, C_MUTED2); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "Typing 'dark cycle' toggles Expression. While active, magic regenerates at", x+2, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "greatly increased speed. The cycle feeds on darkness — the longer you hold it,", x+2, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "the deeper it pulls. Melee Weakness escalates the longer Expression is sustained.", x+2, vy, C_BODY); vy += LINE_H+3;

        // Warn block
        if (isInView(vy,vt,vb)) {
            // The warning backdrop covers two text rows plus padding (LINE_H × 2 + 3 = 23 pixels)
            // with a 2-pixel bar on its left. It is painted before the two lines that sit on top
            // of it.
            g.m_280509_(x, vy-1, x+w, vy+LINE_H*2+3, 0x22000000);
            g.m_280509_(x, vy-1, x+2, vy+LINE_H*2+3, C_EXPR_GLOW);
        }
        if (isInView(vy,vt,vb)) line(g, "  Expression does not distinguish between light and dark magic.", x, vy, C_EXPR_WARN); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "  Cast 'dark cycle' again to release it before the cost grows too great.", x, vy, C_EXPR_WARN); vy += LINE_H+3;

        // Closing divider. The 3-pixel step after it is included in the y handed back to
        // drawSpellsTab.
        if (isInView(vy,vt,vb)) g.m_280509_(x, vy, x+w, vy+1, C_BORDER_DIM);
        vy += 3;
        return vy;
    }

    // ── TAB: Phasmatos ────────────────────────────────────────────────────────

    private void drawPhasmatosTab(GuiGraphics g, int x, int vy, int w, int vt, int vb) {
        // Two intro lines, then one row per phasmatos spell. Each alias is the full two-word
        // phrase, so a click sends, for example, "phasmatos glacies".
        vy = hdr(g, x, vy, w, "PHASMATOS ENHANCED SPELLS", C_PHASM, vt, vb);
        if (isInView(vy,vt,vb)) line(g, "Type 'phasmatos <spell>' for the enhanced version. Higher cost, far greater power.", x, vy, C_PHASM_DIM); vy += LINE_H;
        // LINE_H + 3 leaves a small gap between the intro text and the list.
        if (isInView(vy,vt,vb)) line(g, "Phasmatos — the spirit of the witch. When you call on your ancestors, they answer.", x, vy, C_MUTED2);   vy += LINE_H+3;

        vy = row(g, x,vy,w, vt,vb, C_PHASM, "phasmatos glacies",    "phasmatos glacies",    "Blizzard — freezes ALL in 8 blocks for 8s. What one witch can barely touch, an ancestral line can bury.", "45✦  15s");
        vy = row(g, x,vy,w, vt,vb, C_PHASM, "phasmatos tribum",     "phasmatos tribum",     "Mass Agony — Wither+Poison to ALL in 8 blocks.", "50✦  18s");
        vy = row(g, x,vy,w, vt,vb, C_PHASM, "phasmatos incendia",   "phasmatos incendia",   "Fire Ring — physical flame barrier around target. 15s.", "55✦  20s");
        vy = row(g, x,vy,w, vt,vb, C_PHASM, "phasmatos somnum",     "phasmatos somnum",     "Deep Slumber — Blindness+Slowness+Levitation to all.", "40✦  15s");
        vy = row(g, x,vy,w, vt,vb, C_PHASM, "phasmatos silence",    "phasmatos silence",    "Grand Silence — 20 blocks, 40s.", "60✦  40s");
        vy = row(g, x,vy,w, vt,vb, C_PHASM, "phasmatos motus",      "phasmatos motus",      "Mass Push — flings all in 12 blocks outward.", "40✦  12s");
        vy = row(g, x,vy,w, vt,vb, C_PHASM, "phasmatos pullum",     "phasmatos pullum",     "Gravity Well — pulls all in 14 blocks inward.", "42✦  12s");
        vy = row(g, x,vy,w, vt,vb, C_PHASM, "phasmatos aeris",      "phasmatos aeris",      "Tempest — 16 block blast, launches entities skyward.", "55✦  18s");
        vy = row(g, x,vy,w, vt,vb, C_PHASM, "phasmatos manet",      "phasmatos manet",      "Iron Ward — max protection + allies shielded. The Original witch placed a ward so strong it held for a thousand years.", "60✦  25s");
        vy = row(g, x,vy,w, vt,vb, C_PHASM, "phasmatos exspiravit", "phasmatos exspiravit", "Mass Bind — chains ALL in 10 blocks.", "50✦  18s");
        vy = row(g, x,vy,w, vt,vb, C_PHASM, "phasmatos root",       "phasmatos root",       "Vine Prison — deep root + Poison on single target.", "40✦  20s");
        vy = row(g, x,vy,w, vt,vb, C_PHASM, "phasmatos tenebris",   "phasmatos tenebris",   "Plague — spreads from primary target to nearby mobs.", "58✦  20s");
        vy = row(g, x,vy,w, vt,vb, C_PHASM, "phasmatos sanguinem",  "phasmatos sanguinem",  "Life Siphon — drains all in 10 blocks, heals caster. \"Every drop of power you take belongs to the ancestors.\" — Esther", "55✦  18s");
        vy = row(g, x,vy,w, vt,vb, C_PHASM, "phasmatos mortem",     "phasmatos mortem",     "Death Nova — 20 damage to everything in 14 blocks. The power that levelled the vampire tomb. Bonnie nearly died casting it once. Twice. Every time after that too.", "70✦  25s");
        vy = row(g, x,vy,w, vt,vb, C_PHASM, "phasmatos heal",       "phasmatos heal",       "Mending Aura — heals caster + nearby allies. Magic can restore what it did not break.", "55✦  20s");
        vy = row(g, x,vy,w, vt,vb, C_PHASM, "phasmatos transire",   "phasmatos transire",   "Far Blink — 40 blocks. Works at any witch level.", "60✦  18s");
        vy = row(g, x,vy,w, vt,vb, C_PHASM, "phasmatos weaken",     "phasmatos weaken",     "Sap Strength — max weakness to all in range.", "38✦  14s");
        vy = row(g, x,vy,w, vt,vb, C_PHASM, "phasmatos slow",       "phasmatos slow",       "Time Crawl — near-total immobility to all nearby.", "40✦  14s");
        vy = row(g, x,vy,w, vt,vb, C_PHASM, "phasmatos blind",      "phasmatos blind",      "Mind Sever — Blindness+Darkness+Confusion to all.", "42✦  15s");
    }

    // ── TAB: Utility ──────────────────────────────────────────────────────────

    private void drawUtilityTab(GuiGraphics g, int x, int vy, int w, int vt, int vb) {
        // Utility tab: headed groups of rows, then three custom entries and, for siphoners, an
        // extra section. Most aliases are the Latin words before the slash in the display name.
        vy = hdr(g, x, vy, w, "DOORS & LOCKS", C_UTIL, vt, vb);
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "aperire / open door",    "aperire",         "Opens nearest door, gate or trapdoor.", "5✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "claudere / close door",  "claudere",        "Closes nearest open door.", "5✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "sera / lock door",       "sera",            "Magically locks targeted door for 60s.", "15✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "sera liberum / unlock",  "sera liberum",    "Removes a sera lock.", "8✦");

        vy = hdr(g, x, vy, w, "FIRE & LIGHT", C_UTIL, vt, vb);
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "accendere / light candle","accendere",      "Lights nearest candle or campfire.", "8✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "extinguere / extinguish", "extinguere",     "Extinguishes nearest flame.", "6✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "lux / summon light",      "lux",            "Places a torch nearby.", "10✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "tenebrae / snuff lights", "tenebrae",       "Removes all lights within 6 blocks.", "20✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "ignis vivus / set fire",  "ignis vivus",    "Sets the block in front on fire.", "12✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "phasmatos lux",           "phasmatos lux",  "Ignites all candles and fires within 12 blocks.", "30✦");

        vy = hdr(g, x, vy, w, "WEATHER & NATURE", C_UTIL, vt, vb);
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "pluvia / call rain",      "pluvia",          "Calls a thunderstorm. REBALANCED: major elemental act. Costs 120 magic and 3-minute cooldown.",  "120✦  180s");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "sol / clear weather",     "sol",             "Clears to sunshine. REBALANCED: 80 magic, 2-minute cooldown.",  "80✦  120s");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "folia",                   "folia",           "Rustles nearby leaves and grass.", "8✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "terra mota / tremor",     "terra mota",      "Minor tremor — nausea + knockup nearby.", "28✦  20s");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "ventus / wind",           "ventus",          "Wind gust pushes entities in look direction.", "15✦");

        vy = hdr(g, x, vy, w, "BLOCKS", C_UTIL, vt, vb);
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "movere",                  "movere",          "Shoves the entity you're looking at.", "10✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "frangere / shatter",      "frangere",        "Shatters glass or ice in front.", "12✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "frigus terra",            "frigus terra",    "Freezes a water block into ice.", "10✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "aqua viva / melt ice",    "aqua viva",       "Melts ice or snow.", "8✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "crescere / grow",         "crescere",        "Grows all crops in a 3×3 around you.", "18✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "putrescere / wither crops","putrescere",     "Withers all crops in a 3×3.", "15✦");

        vy = hdr(g, x, vy, w, "CONCEALMENT", C_UTIL, vt, vb);
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "velum / invisibility",    "velum",           "Invisibility for 30s. \"The dead don't announce themselves.\" — Qetsiyah", "25✦  30s");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "revelatio / reveal",      "revelatio",       "Strips Invisibility from nearby entities.", "20✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "imago / decoy",           "imago",           "Fake explosion at a random nearby point.", "12✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "obscura",                 "obscura",         "Blindness to caster + all nearby for 10s.", "22✦");

        vy = hdr(g, x, vy, w, "SOUND", C_UTIL, vt, vb);
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "fragor / bang",           "fragor",          "Loud bang + explosion particles.", "8✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "silentium loci",          "silentium loci",  "Blindness + Confusion to nearby for 10s.", "18✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "echo",                    "echo",            "Cave sound in look direction.", "5✦");

        vy = hdr(g, x, vy, w, "TRACKING", C_UTIL, vt, vb);
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "sensum / sense",          "sensum",          "Distance + direction to nearest entity.", "10✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "oculus / night vision",   "oculus",          "Night Vision for 60s. Witches have always seen what others couldn't. That's not a gift. It's an obligation.", "12✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "locatio / locate",        "locatio",         "Coordinates of a targeted player.", "18✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "vulnera",                 "vulnera",         "Lists all nearby entities below half health.", "8✦");

        vy = hdr(g, x, vy, w, "WARDING", C_UTIL, vt, vb);
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "signum / ward",           "signum",          "Invisible trip-wire. Alerts on trigger. 10min. The Bennett house was warded for a hundred years. Nothing supernatural could cross it uninvited.", "20✦");
        // The remove rows cost "free" and send a two-word alias such as "signum remove".
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "signum remove",           "signum remove",   "Removes your ward.", "free");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "circle / salt circle",    "circle",          "Burns+weakens hostile mobs crossing it. 30s. Whatever the ancestors feared, they kept out with a line on the floor.", "30✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "circle remove",           "circle remove",   "Dispels your circle.", "free");

        vy = hdr(g, x, vy, w, "BODY & SPIRIT", C_UTIL, vt, vb);
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "phasmatos vita / stabilise","phasmatos vita","Full heal on nearest player + clears poison. Sheila Bennett kept Damon Salvatore alive long enough to regret it. That's the burden of a healing witch.", "45✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "somnus / meditate",       "somnus",          "Trance — Blindness + Slowness until expergiscere.", "10✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "expergiscere / wake",     "expergiscere",    "Ends somnus immediately.", "free");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "memoria",                 "memoria",         "Echoes your last cast spell name.", "2✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "sanguis calor",           "sanguis calor",   "Clears Slow/Weakness. Fire Res + Speed for 10s.", "15✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "nexus / link",            "nexus",           "50% damage shared with nearest player or mob. 20s. \"I'm not doing this for you. I'm doing this because she asked me to.\" — Bonnie", "40✦");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "nexus remove",            "nexus remove",    "Severs your nexus link.", "free");

        // ── SUSTENANCE (hunger) ──────────────────────────────────────────────
        vy += 4;
        vy = hdr(g, x, vy, w, "SUSTENANCE", C_UTIL, vt, vb);
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "saturare / fill hunger",        "saturare",      "Fills hunger bar to max and restores saturation instantly. Removes the Hunger effect. A witch never starves — they simply refuse to.", "40✦  60s");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "satietas / feast",              "satietas",      "Fills the hunger of all players within 16 blocks. A feast erupts from the air. Group-wide version of Saturare.", "80✦  120s");

        // ── CLEANSE & SURVIVAL ───────────────────────────────────────────────
        vy += 4;
        vy = hdr(g, x, vy, w, "CLEANSE & SURVIVAL", C_UTIL, vt, vb);
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "purgatio / cleanse",            "purgatio",      "Purges ALL harmful effects: Poison, Wither, Weakness, Blindness, Slowness, Confusion, Darkness, Hunger, Levitation and more.", "35✦  30s");
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "calor vitae / vital warmth",    "calor vitae",   "Rapid self-heal — 10 hearts instantly + Regeneration II for ~6s + Absorption II for ~10s. For when you need to survive right now.", "50✦  45s");

        // ── MOBILITY ─────────────────────────────────────────────────────────
        vy += 4;
        vy = hdr(g, x, vy, w, "MOBILITY", C_UTIL, vt, vb);
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "fulmen saltus / leap",          "fulmen saltus", "Launches caster ~20 blocks straight upward. Slow Falling granted immediately — land safely. Useful for scaling walls or escaping melee.", "30✦  12s");

        // ── TIME MAGIC ───────────────────────────────────────────────────────
        vy += 4;
        vy = hdr(g, x, vy, w, "TIME MAGIC", C_UTIL, vt, vb);
        vy = row(g, x,vy,w, vt,vb, C_UTIL, "tempus lentum / slow time",     "tempus lentum", "Freezes time around you — all nearby entities get Slowness V + Mining Fatigue, velocity snapped to near-zero. Caster gains Speed II + Haste II for ~8s.", "55✦  40s");

        // ── LECUTIO ──────────────────────────────────────────────────────────
        vy += 4;
        // Custom entries return the y after their closing divider, so the next section continues
        // from there.
        vy = drawLecutioEntry(g, x, vy, w, vt, vb);

        // ── ARROW RIP ────────────────────────────────────────────────────────
        vy += 4;
        vy = drawArrowRipEntry(g, x, vy, w, vt, vb);

        // The siphoner section is drawn only when the menu's isSiphoner flag is set, which makes
        // the tab a header, one text line and two rows longer for siphoners.
        if (this.f_97732_.isSiphoner) {
            vy += 4;
            vy = hdr(g, x, vy, w, "SIPHONER ABILITIES", C_SIPHONER, vt, vb);
            if (isInView(vy,vt,vb)) line(g, "You traded your bloodline for the ability to steal magic.", x, vy, C_MUTED); vy += LINE_H;
            vy += 2;
            // The display name here is a key hint; a click sends the alias "siphon".
            vy = row(g, x,vy,w, vt,vb, C_SIPHONER, "hold ` key",  "siphon",    "Siphon beam — drains magic from undead, mobs with effects, or witches. No natural regen.", "hold key");
            vy = row(g, x,vy,w, vt,vb, C_SIPHONER, "disperse",    "disperse",  "Expels excess magic as a raw wave. Pushes entities, breaks glass, clears magic sickness.", "excess magic");
        }
    }

    // ── Lecutio entry (unique styling) ────────────────────────────────────────

    private int drawLecutioEntry(GuiGraphics g, int x, int vy, int w, int vt, int vb) {
        // Highlighted entry — tinted row with accent bar
        if (isInView(vy, vt, vb)) {
            // Same pattern as the other highlighted entries: a translucent tint and a 3-pixel
            // accent bar behind the title row, a clickable title offset 4 pixels, the cost
            // right-aligned, then plain lines and a closing divider.
            g.m_280509_(x-2, vy-1, x+w+2, vy+LINE_H+1, 0x33000000);
            g.m_280509_(x-2, vy-1, x-2+3,  vy+LINE_H+1, C_LIGHTNING);
            // Spell name
            int nameW = f_96547_.m_92895_("⚡  LECUTIO  —  Lightning Beam");
            // Clicking the title sends "lecutio". The other aliases appear only as text further
            // down.
            int col = registerClickable(x+4, vy, nameW, "lecutio", C_LIGHTNING);
            // col + 0 is just col, the hover-adjusted colour returned by registerClickable.
            g.m_280056_(f_96547_, "⚡  LECUTIO  —  Lightning Beam", x+4, vy, col+0, false);
            g.m_280056_(f_96547_, "30✦   8s", x+w-f_96547_.m_92895_("30✦   8s"), vy, C_MUTED, false);
        }
        vy += LINE_H + 3;

        if (isInView(vy,vt,vb)) line(g, "Inspired by the storm Bonnie channels when the ancestors lend her their rage.", x+2, vy, C_MUTED2); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "Fires a concentrated bolt of lightning along your look direction, up to 20 blocks.", x+2, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "The first entity struck receives the Shocked effect for 10 seconds.", x+2, vy, C_BODY); vy += LINE_H+3;

        if (isInView(vy,vt,vb)) line(g, "While Shocked:", x, vy, C_MUTED2); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "  Continuous magic damage every few ticks.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "  Visible electricity crackles across the entity.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "  Entering water chains the shock to all living entities within 5 blocks,", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "  dealing a burst of damage and applying Shocked to each of them too.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "  Water chain fires at most once every 2 seconds per shocked entity.", x, vy, C_MUTED); vy += LINE_H+3;

        if (isInView(vy,vt,vb)) line(g, "Aliases: lecutio / lightning bolt / lightning", x, vy, C_MUTED); vy += LINE_H+2;

        // The divider and the final 3-pixel step match the other entries, so spacing between
        // sections stays even.
        if (isInView(vy,vt,vb)) g.m_280509_(x, vy, x+w, vy+1, C_BORDER_DIM);
        vy += 3;
        return vy;
    }

    // ── Arrow Rip entry ───────────────────────────────────────────────────────

    private int drawArrowRipEntry(GuiGraphics g, int x, int vy, int w, int vt, int vb) {
        // Follows the Lecutio layout with the C_SIPHONER accent. Clicking the title sends
        // "extrahere sagitta".
        if (isInView(vy, vt, vb)) {
            g.m_280509_(x-2, vy-1, x+w+2, vy+LINE_H+1, 0x33000000);
            g.m_280509_(x-2, vy-1, x-2+3,  vy+LINE_H+1, C_SIPHONER);
            int nameW = f_96547_.m_92895_("⚔  EXTRAHERE SAGITTA  —  Arrow Rip");
            int col = registerClickable(x+4, vy, nameW, "extrahere sagitta", C_SIPHONER);
            g.m_280056_(f_96547_, "⚔  EXTRAHERE SAGITTA  —  Arrow Rip", x+4, vy, col+0, false);
            g.m_280056_(f_96547_, "300✦   10s", x+w-f_96547_.m_92895_("300✦   10s"), vy, C_MUTED, false);
        }
        vy += LINE_H + 3;

        if (isInView(vy,vt,vb)) line(g, "Rips every arrow embedded in your body and suspends them in orbit around you.", x+2, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "Your embedded arrow count drops to zero immediately.", x+2, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "Punch any target and all orbiting arrows fire as critical projectiles in your look direction.", x+2, vy, C_BODY); vy += LINE_H+3;

        if (isInView(vy,vt,vb)) line(g, "  Requires at least 1 embedded arrow (arrows in your body, not inventory).", x, vy, C_MUTED); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "  Cost only charged if arrows are present.", x, vy, C_MUTED); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "  Redirected arrows deal 2.5 base damage and are critical — bonus damage applies.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "  Aliases: extrahere sagitta / arrow rip / rip arrows", x, vy, C_MUTED); vy += LINE_H+2;

        if (isInView(vy,vt,vb)) g.m_280509_(x, vy, x+w, vy+1, C_BORDER_DIM);
        vy += 3;
        return vy;
    }

    // ── TAB: Rituals ──────────────────────────────────────────────────────────

    private void drawRitualsTab(GuiGraphics g, int x, int vy, int w, int vt, int vb) {
        // The longest tab: fixed text sections, clickable words inside numbered steps, a
        // two-column cost table, and sections that read the menu's level, magic cap and trait
        // flags.
        vy = hdr(g, x, vy, w, "BECOMING A WITCH", C_RITUAL, vt, vb);
        if (isInView(vy,vt,vb)) line(g, "Stand inside the 8-candle circle at night and type pact in chat.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "Then eat a Golden Apple. Lightning strikes. You are a witch.", x, vy, C_MUTED); vy += LINE_H+4;

        vy = hdr(g, x, vy, w, "Build the candle circle", C_GOLD, vt, vb);
        if (isInView(vy,vt,vb)) line(g, "8 lit candles in a ring around the spot you will stand:", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "  4 cardinal   — N  S  E  W  — each 2 blocks from centre", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "  4 diagonal   — NE NW SE SW — each 2 blocks from centre", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "Ground type does not matter. All 8 must be lit.", x, vy, C_MUTED); vy += LINE_H+4;

        vy = hdr(g, x, vy, w, "Perform the ritual", C_GOLD, vt, vb);
        if (isInView(vy,vt,vb)) line(g, "1.  Stand in the centre block at night.", x, vy, C_BODY); vy += LINE_H;
        // Inline clickable word. The prefix is drawn and measured first, the word is placed and
        // registered right after it at x + off, and the suffix follows at x + off + nameW, so the
        // three pieces join without gaps.
        if (isInView(vy,vt,vb)) {
            int nameW = f_96547_.m_92895_("pact");
            int off = f_96547_.m_92895_("2.  Type  ");
            g.m_280056_(f_96547_, "2.  Type  ", x, vy, C_BODY, false);
            int col = registerClickable(x+off, vy, nameW, "pact", C_RITUAL);
            g.m_280056_(f_96547_, "pact", x+off, vy, col, false);
            g.m_280056_(f_96547_, "  in chat. Candles should flicker.", x+off+nameW, vy, C_BODY, false);
        }
        vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "3.  Eat a Golden Apple (regular, not enchanted).", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "Lightning strikes N S E W. Candles extinguish. You become witch level 1.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "Your innate magic cap is rolled randomly (20–2000).", x, vy, C_MUTED); vy += LINE_H+8;

        // ── Witch Level Ascension ─────────────────────────────────────────────
        vy = hdr(g, x, vy, w, "WITCH LEVEL ASCENSION ✦ Nether Stars", C_STAR, vt, vb);
        if (isInView(vy,vt,vb)) line(g, "Raise your witch level beyond 1 using the 8-candle circle and Nether Stars.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "Each level gained also increases your magic cap by +3,000.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "Maximum witch level through this ritual is 10.", x, vy, C_MUTED); vy += LINE_H+4;

        vy = hdr(g, x, vy, w, "How to ascend", C_GOLD, vt, vb);
        if (isInView(vy,vt,vb)) line(g, "1.  Stand in the centre of the 8-candle circle.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "2.  Have the required Nether Stars anywhere in your inventory.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) {
            int nameW = f_96547_.m_92895_("i call upon a star");
            int off = f_96547_.m_92895_("3.  Type  ");
            g.m_280056_(f_96547_, "3.  Type  ", x, vy, C_BODY, false);
            int col = registerClickable(x+off, vy, nameW, "i call upon a star", C_STAR);
            g.m_280056_(f_96547_, "i call upon a star", x+off, vy, col, false);
            g.m_280056_(f_96547_, "  in chat.", x+off+nameW, vy, C_BODY, false);
        }
        vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "Stars are consumed. Level increases by 1. Candles extinguish.", x, vy, C_MUTED); vy += LINE_H+4;

        vy = hdr(g, x, vy, w, "Star costs per level-up", C_STAR_DIM, vt, vb);
        // Two-column table: the left column holds odd starting levels and the right column even
        // ones. The last right cell is empty and skipped, giving nine steps from level 1 to 10.
        // The right column starts w / 2 = 230 pixels in.
        String[] leftCol  = {"Lv 1 → 2  :   1 star", "Lv 3 → 4  :  10 stars", "Lv 5 → 6  :  20 stars", "Lv 7 → 8  :  30 stars", "Lv 9 → 10 :  40 stars"};
        String[] rightCol = {"Lv 2 → 3  :   5 stars", "Lv 4 → 5  :  15 stars", "Lv 6 → 7  :  25 stars", "Lv 8 → 9  :  35 stars", ""};
        for (int i = 0; i < leftCol.length; i++) {
            if (isInView(vy,vt,vb)) {
                g.m_280056_(f_96547_, leftCol[i], x, vy, C_BODY, false);
                if (!rightCol[i].isEmpty())
                    g.m_280056_(f_96547_, rightCol[i], x+w/2, vy, C_BODY, false);
            }
            vy += LINE_H;
        }

        // Show current level and cost context
        GrimoireMenu m = this.f_97732_;
        // wl is read once from the menu and drives the next-cost line below.
        int wl = m.witchLevel;
        // A line appears only when wl is at least 1. Levels 1 to 9 get a cost, 10 and above get
        // the final message, and wl 0 gets neither, siphoner or not.
        if (!m.isSiphoner || wl >= 1) {
            if (wl < 10 && wl >= 1) {
                // costs[wl] is the price of going from wl to wl + 1, matching the table above: wl
                // 3 gives costs[3] = 10 stars. Index 0 is never read here, and wl < 10 keeps the
                // index in range.
                int[] costs = {0, 1, 5, 10, 15, 20, 25, 30, 35, 40};
                int nextCost = wl < costs.length ? costs[wl] : 40;
                vy += 2;
                if (isInView(vy,vt,vb))
                    line(g, "Your next ascension (Lv " + wl + " → " + (wl+1) + ") costs " + nextCost + " Nether Star" + (nextCost == 1 ? "" : "s") + ".", x, vy, C_STAR); vy += LINE_H;
            } else if (wl >= 10) {
                vy += 2;
                if (isInView(vy,vt,vb))
                    line(g, "You have reached the pinnacle. No star can elevate you further.", x, vy, C_STAR_DIM); vy += LINE_H;
            }
        }

        vy += 6;
        vy = hdr(g, x, vy, w, "CAULDRON RITUALS", C_RITUAL, vt, vb);
        if (isInView(vy,vt,vb)) line(g, "Place a lit candle on each of the 4 blocks directly next to the cauldron.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "Right-click the cauldron while holding the item.", x, vy, C_MUTED); vy += LINE_H+4;
        // rrow prints the item name in C_RITUAL with a right-aligned note, then the wrapped
        // description. These rows register no click regions.
        vy = rrow(g, x,vy,w, vt,vb, "Blaze Rod",           "Raises witch level by 1. Requires bloodline knowledge. Maximum level is 5.", "max: 5");
        vy = rrow(g, x,vy,w, vt,vb, "Fermented Spider Eye","0.5% chance of Nature's Reject. 20% chance of Doppleganger. Otherwise nothing — the cauldron falls still.", "rare");
        vy = rrow(g, x,vy,w, vt,vb, "Spider Eye",          "Siphoner's Pact. Bloodline knowledge burns away. You will never generate magic naturally but can steal it from others.", "irreversible");

        vy += 6;
        vy = hdr(g, x, vy, w, "THE RITE OF ORIGINAL BLOOD", C_ORIGINAL, vt, vb);
        if (isInView(vy,vt,vb)) line(g, "Creates one vial of original_blood — drinking it grants vampire:original_vampire.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "This is the most powerful vampire transformation available.", x, vy, C_ORIGINAL_D); vy += LINE_H+4;

        vy = hdr(g, x, vy, w, "Requirements", C_GOLD, vt, vb);
        if (isInView(vy,vt,vb)) line(g, "  Witch level 3 or above.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "  15,000 magic — consumed on use.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "  A fully charged Ritual Dagger (see below).", x, vy, C_BODY); vy += LINE_H+4;

        vy = hdr(g, x, vy, w, "The Ritual Dagger", C_GOLD, vt, vb);
        if (isInView(vy,vt,vb)) line(g, "The dagger must have three souls bound to it before it can be used.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "Right-click a player at 4 hearts or below with the dagger to drain their soul.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "The dagger's tooltip shows which souls are bound and which are still missing.", x, vy, C_MUTED); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "Soul data is stored on the item — it persists through death, relog and crashes.", x, vy, C_MUTED); vy += LINE_H+4;

        vy = hdr(g, x, vy, w, "Souls required (any order)", C_ORIGINAL, vt, vb);
        // The soul lines place their second column at a fixed x + 90 rather than after a measured
        // width.
        if (isInView(vy,vt,vb)) {
            g.m_280056_(f_96547_, "  ✦ Werewolf soul", x, vy, C_LYCAN, false);
            g.m_280056_(f_96547_, "— victim must have vampire:lycanthropy",  x+90, vy, C_MUTED, false);
        }
        vy += LINE_H;
        if (isInView(vy,vt,vb)) {
            g.m_280056_(f_96547_, "  ✦ Siphoner soul", x, vy, C_SIPHONER, false);
            g.m_280056_(f_96547_, "— victim must have vampire:siphoner",  x+90, vy, C_MUTED, false);
        }
        vy += LINE_H;
        if (isInView(vy,vt,vb)) {
            g.m_280056_(f_96547_, "  ✦ Vampire soul", x, vy, C_SIPHONER, false);
            g.m_280056_(f_96547_, "— victim must have vampire:vampire_base", x+90, vy, C_MUTED, false);
        }
        vy += LINE_H+4;
        vy = hdr(g, x, vy, w, "Performing the rite", C_GOLD, vt, vb);
        if (isInView(vy,vt,vb)) line(g, "1.  Collect all three souls on the dagger (check tooltip for progress).", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "2.  Make sure you have witch level 3+ and at least 15,000 magic.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "3.  Place lit candles on the 4 blocks adjacent to a cauldron.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "4.  Right-click the cauldron with the charged dagger.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "The cauldron consumes the dagger and your magic. Original blood appears in your hand.", x, vy, C_MUTED); vy += LINE_H+6;

        vy = hdr(g, x, vy, w, "CANDLE CIRCLE RITUALS", C_RITUAL, vt, vb);
        if (isInView(vy,vt,vb)) line(g, "Same 8-candle ring. Stand in the centre and type the word in chat.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "Candles extinguish after every ritual. No time restriction.", x, vy, C_MUTED); vy += LINE_H+4;
        vy = rrow(g, x,vy,w, vt,vb, "vitalis",    "Full HP restore + Regen III + Absorption II + Fire Resistance for 30s.", "");
        vy = rrow(g, x,vy,w, vt,vb, "calesco",    "Fills your magic bar completely to its cap.", "");
        vy = rrow(g, x,vy,w, vt,vb, "sensum",     "Night Vision for 5 minutes. All nearby entities get Glowing — visible through walls.", "");
        vy = rrow(g, x,vy,w, vt,vb, "verto",      "Starts the hybrid transformation. Requires both lycanthropy and Nature's Reject. Irreversible.", "irreversible");
        vy = rrow(g, x,vy,w, vt,vb, "purgatio",   "Removes all negative effects including magic sickness, Wither, Poison, Blindness and Slowness.", "");
        vy = rrow(g, x,vy,w, vt,vb, "praesidium", "Resistance II + Absorption II + Fire Resistance on you and all nearby players for 30s.", "");

        vy += 6;
        vy = drawTombIncantationEntry(g, x, vy, w, vt, vb);
        vy += 6;
        vy = drawSilentiumEntry(g, x, vy, w, vt, vb);

        vy += 6;
        vy = hdr(g, x, vy, w, "YOUR MAGIC", C_SPELL, vt, vb);
        if (isInView(vy,vt,vb)) line(g, "Every witch gets a randomly rolled magic cap — between 20 and 2000.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "Extremes are rare. Most witches land somewhere in the middle.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "Each star ascension adds +3,000 on top of your base cap.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "Regen scales with witch level (0.1/tick at lv1 up to 0.7/tick at lv5, higher at lv6+).", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "Siphoners generate no magic naturally — they steal it with the ` key.", x, vy, C_BODY); vy += LINE_H+6;

        // Shown only when the menu reports a positive cap. The label is the first band the cap
        // falls under: 900 is "common", 1500 is "gifted" because 1500 < 1500 is false, and 1800 or
        // more is "exceptional".
        if (m.magicBarMax > 0 && isInView(vy,vt,vb)) {
            String capDesc = m.magicBarMax < 150 ? "almost nothing" :
                             m.magicBarMax < 400 ? "below average" :
                             m.magicBarMax < 700 ? "modest" :
                             m.magicBarMax < 1100 ? "common" :
                             m.magicBarMax < 1500 ? "strong" :
                             m.magicBarMax < 1800 ? "gifted" : "exceptional";
            line(g, "Your cap: " + (int)m.magicBarMax + " (" + capDesc + ")", x, vy, C_BODY); vy += LINE_H;
        }

        vy += 6;
        vy = hdr(g, x, vy, w, "BIRTH TRAITS", C_BORDER, vt, vb);
        if (isInView(vy,vt,vb)) line(g, "Rolled secretly on first login. Only one fires per player.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "No message on failure — you never know if you rolled.", x, vy, C_MUTED); vy += LINE_H+4;
        // trait rows register no click regions. Each adds LINE_H for the name, LINE_H per wrapped
        // line and 2 pixels of spacing.
        vy = trait(g, x,vy,w, vt,vb, C_REJECT, "Nature's Reject   0.5%",  "Outside the natural order. Enables the Verto transformation into a hybrid.");
        vy = trait(g, x,vy,w, vt,vb, C_LYCAN,  "Lycanthropy   1%",       "The wolf blood sleeps inside you. The full moon will not let you ignore the call.");
        vy = trait(g, x,vy,w, vt,vb, C_DOPPLE, "Doppleganger   0.67%",   "Mimic-soul. Magic cap +50 flat on top of your roll. Regenerates at 1.5x speed.");
        vy = trait(g, x,vy,w, vt,vb, C_TWIN,   "Twin   0.83%",          "Dual soul. Magic cap is roll x2 + 25. Regen 1.5x faster. Siphoner twins can hold 1000 past their cap before magic sickness.");

        // The personal list follows only when at least one of these four flags is set.
        boolean hasAny = m.isNaturesReject || m.hasLycanthropy || m.isDoppleganger || m.isTwin;
        if (hasAny) {
            vy += 4;
            if (isInView(vy,vt,vb)) { g.m_280509_(x, vy, x+w, vy+1, C_DIVIDER); vy += 3; }
            if (isInView(vy,vt,vb)) line(g, "Your traits:", x, vy, C_BORDER);
            vy += LINE_H;
            if (m.isNaturesReject && isInView(vy,vt,vb)) { line(g, "  Nature's Reject", x, vy, C_REJECT);  vy += LINE_H; }
            if (m.hasLycanthropy  && isInView(vy,vt,vb)) { line(g, "  Lycanthropy",     x, vy, C_LYCAN);   vy += LINE_H; }
            if (m.isDoppleganger  && isInView(vy,vt,vb)) { line(g, "  Doppleganger",    x, vy, C_DOPPLE);  vy += LINE_H; }
            if (m.isTwin          && isInView(vy,vt,vb)) { line(g, "  Twin",            x, vy, C_TWIN);    vy += LINE_H; }
        }
    }

    // ── Tomb Incantation entry ────────────────────────────────────────────────

    private int drawTombIncantationEntry(GuiGraphics g, int x, int vy, int w, int vt, int vb) {
        // isInView guard on every draw call — same convention as drawLecutioEntry
        if (isInView(vy, vt, vb)) {
            // Highlighted title that sends "sepulchrum apertum", then requirements and numbered
            // steps. Step 2 repeats the same phrase as an inline clickable word, so the phrase can
            // be clicked in two places.
            g.m_280509_(x-2, vy-1, x+w+2, vy+LINE_H+1, 0x33000000);
            g.m_280509_(x-2, vy-1, x-2+3,  vy+LINE_H+1, C_TOMB_GLOW);
            int nameW = f_96547_.m_92895_("⚰  SEPULCHRUM APERTUM  ⚰");
            int col = registerClickable(x+4, vy, nameW, "sepulchrum apertum", C_TOMB_GLOW);
            g.m_280056_(f_96547_, "⚰  SEPULCHRUM APERTUM  ⚰", x+4, vy, col, false);
            g.m_280056_(f_96547_, "300 magic   8 blocks", x+w-f_96547_.m_92895_("300 magic   8 blocks"), vy, C_MUTED, false);
        }
        vy += LINE_H + 3;
        if (isInView(vy,vt,vb)) line(g, "Speak the words of opening. Nearby sealed tombs answer your call.", x+2, vy, C_MUTED2); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "All TombBlocks within 8 blocks unseal — their collision and lock removed.", x+2, vy, C_BODY); vy += LINE_H+4;
        if (isInView(vy,vt,vb)) line(g, "Requirements:", x, vy, C_MUTED2); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "  Witch lineage (bloodline_knowledge or siphoner advancement)", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "  300 magic — drained on cast", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "  At least one sealed TombBlock within 8 blocks", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "  You must not be silenced", x, vy, C_BODY); vy += LINE_H+4;
        if (isInView(vy,vt,vb)) line(g, "How to cast:", x, vy, C_MUTED2); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "1.  Stand within 8 blocks of a sealed tomb.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) {
            // The label is measured after drawing to find where the inline phrase starts.
            String row2Label = "2.  Type  ";
            g.m_280056_(f_96547_, row2Label, x, vy, C_BODY, false);
            int off = f_96547_.m_92895_(row2Label);
            int nameW = f_96547_.m_92895_("sepulchrum apertum");
            int col = registerClickable(x+off, vy, nameW, "sepulchrum apertum", C_TOMB_GLOW);
            g.m_280056_(f_96547_, "sepulchrum apertum", x+off, vy, col, false);
            g.m_280056_(f_96547_, "  in chat.", x+off+nameW, vy, C_BODY, false);
        }
        vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "3.  All sealed tombs within 8 blocks open. 300 magic is consumed.", x, vy, C_BODY); vy += LINE_H+4;
        // These closing notes use C_MUTED to set them apart from the numbered steps above.
        if (isInView(vy,vt,vb)) line(g, "No candle circle required. No cooldown. Can be cast anywhere.", x, vy, C_MUTED); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "If no sealed tomb is nearby, the magic is not spent.", x, vy, C_MUTED); vy += LINE_H+2;
        if (isInView(vy,vt,vb)) g.m_280509_(x, vy, x+w, vy+1, C_BORDER_DIM);
        vy += 3;
        return vy;
    }

    // ── Silentium Ibi Resonat entry ───────────────────────────────────────────

    private int drawSilentiumEntry(GuiGraphics g, int x, int vy, int w, int vt, int vb) {
        // isInView guard on every draw call — same convention as drawLecutioEntry
        if (isInView(vy, vt, vb)) {
            // Same layout as the tomb entry, with a three-line warning block and the cost note in
            // C_SIPHONER. Both the title and the step-2 word send "silentium ibi resonat".
            g.m_280509_(x-2, vy-1, x+w+2, vy+LINE_H+1, 0x33000000);
            g.m_280509_(x-2, vy-1, x-2+3,  vy+LINE_H+1, C_SILENCE);
            int nameW = f_96547_.m_92895_("✦  SILENTIUM IBI RESONAT  ✦");
            int col = registerClickable(x+4, vy, nameW, "silentium ibi resonat", C_SILENCE);
            g.m_280056_(f_96547_, "✦  SILENTIUM IBI RESONAT  ✦", x+4, vy, col, false);
            // The note is right-aligned by subtracting its measured width from x + w.
            g.m_280056_(f_96547_, "Lv.5+   60% magic   5s channel", x+w-f_96547_.m_92895_("Lv.5+   60% magic   5s channel"), vy, C_SIPHONER, false);
        }
        vy += LINE_H + 3;
        if (isInView(vy,vt,vb)) line(g, "Where the silence resonates, no light may protect.", x+2, vy, C_MUTED2); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "Curses every Daylight Ring within 20 blocks — stripping its protection for 3 minutes.", x+2, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "Heretici (vampire + witch) who cast this will silence their OWN ring alongside their targets.", x+2, vy, C_SILENCE); vy += LINE_H+4;
        if (isInView(vy,vt,vb)) {
            // The warning backdrop covers three rows plus padding (LINE_H × 3 + 3 = 33 pixels)
            // with a 2-pixel left bar, painted before the three lines on top of it.
            g.m_280509_(x, vy-1, x+w, vy+LINE_H*3+3, 0x22000000);
            g.m_280509_(x, vy-1, x+2, vy+LINE_H*3+3, C_SIPHONER);
        }
        if (isInView(vy,vt,vb)) line(g, "  This ritual is slow. Five full seconds of channelling. Do not move — leave the", x, vy, C_SIPHONER); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "  circle and the ritual collapses. Items and magic are consumed regardless.", x, vy, C_SIPHONER); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "  The cost is not trivial — 60% of your maximum magic, gone.", x, vy, C_SIPHONER); vy += LINE_H+5;
        if (isInView(vy,vt,vb)) line(g, "Requirements:", x, vy, C_MUTED2); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "  Witch level 5 or above", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "  60% of your magic_bar_max — spent up front, before the channel begins", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "  4 Ender Pearls  +  2 Wither Skeleton Skulls in your inventory", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "  A valid 8-candle circle. You must remain inside it.", x, vy, C_BODY); vy += LINE_H+4;
        if (isInView(vy,vt,vb)) line(g, "How to cast:", x, vy, C_MUTED2); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "1.  Build the 8-candle circle and stand in the centre.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) {
            String row2Label = "2.  Type  ";
            g.m_280056_(f_96547_, row2Label, x, vy, C_BODY, false);
            int off = f_96547_.m_92895_(row2Label);
            int nameW = f_96547_.m_92895_("silentium ibi resonat");
            int col = registerClickable(x+off, vy, nameW, "silentium ibi resonat", C_SILENCE);
            g.m_280056_(f_96547_, "silentium ibi resonat", x+off, vy, col, false);
            g.m_280056_(f_96547_, "  in chat.", x+off+nameW, vy, C_BODY, false);
        }
        vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "3.  Items and magic are consumed immediately. Do not move.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "4.  Hold your position for 5 seconds. A progress bar will appear.", x, vy, C_BODY); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "5.  Visual lightning fires. All rings in range are cursed for 3 minutes.", x, vy, C_BODY); vy += LINE_H+4;
        if (isInView(vy,vt,vb)) line(g, "A suppressed ring cannot be re-enabled during its curse window.", x, vy, C_MUTED); vy += LINE_H;
        if (isInView(vy,vt,vb)) line(g, "After expiry the curse lifts automatically — no action required.", x, vy, C_MUTED); vy += LINE_H+2;
        if (isInView(vy,vt,vb)) g.m_280509_(x, vy, x+w, vy+1, C_BORDER_DIM);
        vy += 3;
        return vy;
    }

    // ── Drawing helpers ───────────────────────────────────────────────────────

    private int hdr(GuiGraphics g, int x, int vy, int w, String label, int col, int vt, int vb) {
        // Section header: the label plus a two-pixel tinted underline built from col at alpha
        // 0x66, then 0x22. It returns vy + LINE_H + 3 = vy + 13 whether or not anything was drawn,
        // so scrolling never changes the layout.
        if (isInView(vy, vt, vb)) {
            // Tinted underline below header
            g.m_280509_(x, vy+LINE_H-1, x+w, vy+LINE_H, (col & 0x00FFFFFF) | 0x66000000);
            g.m_280509_(x, vy+LINE_H,   x+w, vy+LINE_H+1, (col & 0x00FFFFFF) | 0x22000000);
            g.m_280056_(f_96547_, label, x, vy, col, false);
        }
        return vy + LINE_H + 3;
    }

    /**
     * Entry drawer shared by the Spells, Phasmatos and Utility tabs. Name and cost share one row,
     * with the name registered as clickable under chatAlias, and the description wraps at 72
     * chars, indented 3 pixels. A description that wraps to two lines makes the entry LINE_H × 3 +
     * 1 = 31 pixels tall.
     */
    private int row(GuiGraphics g, int x, int vy, int w, int vt, int vb,
                    int nameCol, String name, String chatAlias, String desc, String cost) {
        if (isInView(vy, vt, vb)) {
            // Register clickable, get adjusted colour (bright gold on hover = obvious click target)
            int nameW = f_96547_.m_92895_(name);
            int col = registerClickable(x, vy, nameW, chatAlias, nameCol);
            g.m_280056_(f_96547_, name, x, vy, col, false);
            int cw = f_96547_.m_92895_(cost);
            g.m_280056_(f_96547_, cost, x+w-cw, vy, C_MUTED, false);
        }
        // vy advances for every row whether drawn or not. If the advance happened only inside the
        // in-view check, later rows would move up as the user scrolled.
        vy += LINE_H;
        for (String ln : wrap(desc, 72)) {
            if (isInView(vy, vt, vb))
                g.m_280056_(f_96547_, ln, x+3, vy, C_BODY, false);
            vy += LINE_H;
        }
        // The extra pixel separates this entry from the next one.
        return vy + 1;
    }

    /**
     * Like row, but for ritual items: no click region, a free-form note in place of the cost, and
     * 2 pixels of spacing after. An empty note measures 0 and draws nothing visible at the right
     * edge.
     */
    private int rrow(GuiGraphics g, int x, int vy, int w, int vt, int vb,
                     String item, String desc, String note) {
        if (isInView(vy, vt, vb)) {
            g.m_280056_(f_96547_, item, x, vy, C_RITUAL, false);
            int nw = f_96547_.m_92895_(note);
            g.m_280056_(f_96547_, note, x+w-nw, vy, C_MUTED, false);
        }
        vy += LINE_H;
        for (String ln : wrap(desc, 72)) {
            if (isInView(vy, vt, vb)) g.m_280056_(f_96547_, ln, x+3, vy, C_BODY, false);
            vy += LINE_H;
        }
        return vy + 2;
    }

    /**
     * The name sits on its own row in the trait colour, with the wrapped description below and 2
     * pixels of spacing after. No click region is registered.
     */
    private int trait(GuiGraphics g, int x, int vy, int w, int vt, int vb,
                      int col, String name, String desc) {
        if (isInView(vy, vt, vb)) g.m_280056_(f_96547_, name, x, vy, col, false);
        vy += LINE_H;
        for (String ln : wrap(desc, 72)) {
            if (isInView(vy, vt, vb)) g.m_280056_(f_96547_, ln, x+3, vy, C_BODY, false);
            vy += LINE_H;
        }
        return vy + 2;
    }

    /**
     * A row is drawn when its top lies between LINE_H above the clip top and the clip bottom, so a
     * row partly hidden at the top still shows its visible part. With vt = 104 and vb = 327, vy 94
     * through 326 pass and 93 does not.
     */
    private boolean isInView(int vy, int vt, int vb) {
        return vy >= vt - LINE_H && vy < vb;
    }

    /**
     * Draws t at (x, y) with the same trailing false as every other text call here. It checks
     * nothing itself, so callers wrap it in isInView.
     */
    private void line(GuiGraphics g, String t, int x, int y, int col) {
        g.m_280056_(f_96547_, t, x, y, col, false);
    }

    /**
     * Maps a stored spell key to the label shown in the header's Bound and Last text. Unlisted
     * keys fall to the default. A phasmatos_ prefix (10 chars) is cut and marked with ⚡, so
     * "phasmatos_glacies" becomes "⚡ glacies"; a misc_ prefix (5 chars) is cut and marked with 🕯,
     * so "misc_lux" becomes "🕯 lux". Any other key is shown unchanged.
     */
    private static String shortName(String key) {
        return switch (key) {
            case "freeze"    -> "Glacies";
            case "pain"      -> "Tribum";
            case "ignite"    -> "Incendia";
            case "sleep"     -> "Somnum";
            case "silence"   -> "Silence";
            case "push"      -> "Motus";
            case "pull"      -> "Pullum";
            case "shockwave" -> "Aeris";
            case "shield"    -> "Manet";
            case "bind"      -> "Exspiravit";
            case "root"      -> "Root";
            case "corrupt"   -> "Ad Tenebris";
            case "drain"     -> "Ad Sanguinem";
            case "blast"     -> "Ad Mortem";
            case "heal"      -> "Heal";
            case "repel"     -> "Repel";
            case "weaken"    -> "Weaken";
            case "blind"     -> "Blind";
            case "slow"      -> "Slow";
            case "focus"     -> "Focus";
            // Keys here use underscores, as in "dark_cycle", unlike the spaced aliases the screen
            // sends to chat.
            case "dark_cycle"-> "Expression";
            case "blink"     -> "Transire";
            case "disperse"  -> "Disperse";
            case "siphon"    -> "Siphon";
            // misc_ keys listed here get a written-out name instead of the generic prefix-stripped
            // form from the default branch.
            case "misc_lecutio"           -> "Lecutio";
            case "misc_extrahere_sagitta" -> "Arrow Rip";
            case "misc_saturare"          -> "Saturare";
            case "misc_satietas"          -> "Satietas";
            case "misc_purgatio"          -> "Purgatio";
            case "misc_calor_vitae"       -> "Calor Vitae";
            case "misc_fulmen_saltus"     -> "Fulmen Saltus";
            case "misc_tempus_lentum"     -> "Tempus Lentum";
            default -> key.startsWith("phasmatos_") ? "⚡ " + key.substring(10) :
                       key.startsWith("misc_")      ? "🕯 " + key.substring(5) : key;
        };
    }

    /**
     * Splits on newlines first, then breaks each paragraph at the last space at or before
     * maxChars, stripping leading spaces from what remains. An empty paragraph yields an empty
     * line, so wrap("", 72) returns one empty string and the caller still advances one row.
     */
    private static List<String> wrap(String text, int maxChars) {
        List<String> out = new ArrayList<>();
        for (String para : text.split("\n")) {
            if (para.isEmpty()) { out.add(""); continue; }
            String p = para;
            while (p.length() > maxChars) {
                // Example with maxChars 72: a 100-char text whose last space at or before index 72
                // is at 68 gives a 68-char line. The remaining 32 chars lose their leading space,
                // leaving a 31-char second line.
                int cut = p.lastIndexOf(' ', maxChars);
                // cut ≤ 0 covers a word longer than maxChars and a space found only at index 0.
                // Forcing the cut at maxChars makes every pass shorten p, so the loop always ends.
                if (cut <= 0) cut = maxChars;
                out.add(p.substring(0, cut));
                p = p.substring(cut).stripLeading();
            }
            // A paragraph left empty after the last cut adds no trailing blank line.
            if (!p.isEmpty()) out.add(p);
        }
        return out;
    }
}
