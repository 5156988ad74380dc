/*
 * Provides a client-side customization screen with four modes, switched by the number keys 1 to 4.
 * Only the werewolf and siphoner modes hold real settings. Entering a mode runs m_7856_, which
 * calls that mode's init method; the werewolf and siphoner init methods load the current choices
 * from the player's persistent data into index fields and add arrow buttons that cycle those
 * indices. Each frame, rendering reads the same indices to draw labelled rows and, for werewolves,
 * a spinning wolf preview. Saving writes the choices back to persistent data, and werewolf saving
 * also sends two packets to the server.
 */
package net.mcreator.vampire.client.screen;

import com.mojang.blaze3d.vertex.PoseStack;

import net.mcreator.vampire.procedures.WerewolfAngerSystem;
import net.mcreator.vampire.procedures.WerewolfSystem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Supernatural Customization Screen — single window with 4 tab modes.
 * Press 1 = Vampire, 2 = Werewolf, 3 = Siphoner, 4 = Psychic.
 *
 * Werewolf tab:
 *   - Fur variant (grey, brown, black, silver)
 *   - Wolf size (large, normal, medium, small)
 *   - Eye color (default, red, green, purple) — Grey wolf shows N/A for non-default
 *
 * Saves via CHANNEL.sendToServer().
 */
@OnlyIn(Dist.CLIENT)
public class WerewolfCustomizationScreen extends Screen {

    private enum Mode { VAMPIRE, WEREWOLF, SIPHONER, PSYCHIC }
    /**
     * Starts as WEREWOLF, so the screen opens on the werewolf tab. m_7933_ changes it, and both
     * m_7856_ and m_88315_ switch on it.
     */
    private Mode mode = Mode.WEREWOLF;
    /**
     * Parallel arrays: entry i of WOLF_VARIANTS is the stored key and entry i of
     * WOLF_VARIANT_NAMES is its label, so both must keep the same length and order. Entry 0,
     * "wolf", is special-cased by resolveTextureVariant and isEyeColorInactive.
     */
    private static final String[] WOLF_VARIANTS      = {"wolf", "brownwolf", "blackwolf", "silverwolf"};
    private static final String[] WOLF_VARIANT_NAMES = {"Grey", "Brown", "Black", "Silver"};

    // Size keys, display names and preview scale factors (1.0 = Normal).
    public static final String[] WOLF_SIZES       = WerewolfSystem.WOLF_SIZES;
    /**
     * Read with the same wolfSizeIdx as WOLF_SIZES from WerewolfSystem, so these two tables must
     * have at least WOLF_SIZES.length entries in matching order.
     */
    public static final String[] WOLF_SIZE_NAMES  = {"Large",  "Normal",  "Medium",  "Small"};
    /**
     * Multiplied by the base scale of 38 in renderPreview: Large gives round(51.3) = 51, and Small
     * gives 19.
     */
    public static final float[]  WOLF_SIZE_SCALES = {1.35f,    1.00f,     0.75f,     0.50f};

    /**
     * "default" must stay at index 0, because isEyeColorInactive treats index 0 as the uncoloured
     * choice.
     */
    private static final String[] EYE_COLORS        = {"default",    "red",    "green",      "purple"};
    private static final String[] EYE_COLOR_NAMES   = {"Default",     "Red",    "Green",      "Purple"};
    /**
     * Holds the chosen eye colour on its own, apart from the combined texture key that goes to the
     * server, so initWerewolf can restore the eye arrow position.
     */
    private static final String   NBT_EYE_COLOR     = "vampire:wolfEyeColor";

    // Arm types for Siphoner
    private static final String[] ARM_TYPES         = {"normal",   "slim"};
    /**
     * Labels for ARM_TYPES by index. initSiphoner maps the player's model string onto these keys
     * by comparing it with "slim".
     */
    private static final String[] ARM_TYPE_NAMES    = {"Normal",   "Slim"};

    /**
     * Layout is in GUI pixels relative to panelX, which init and render both compute as the screen
     * centre minus PANEL_WIDTH minus 24. This keeps the panel left of centre and the preview box
     * right of it.
     */
    private static final int PANEL_WIDTH    = 210;
    private static final int BTN_PREV_X     = 0;
    /**
     * The next arrow starts 40 in from the panel's right edge: offset 170 with a width of 210, so
     * a 20-wide button ends at 190.
     */
    private static final int BTN_NEXT_X     = PANEL_WIDTH - 40;
    private static final int BTN_W          = 20;
    private static final int BTN_H          = 18;
    /**
     * Rows sit at startY, startY+26 and startY+52. Init and render share this stride, so the
     * buttons line up with the rows drawn each frame.
     */
    private static final int ROW_STRIDE     = 26;
    private static final int LABEL_X        = 26;
    private static final int VALUE_MID_X    = 118;
    private static final int LABEL_COLOR    = 0xFFDDAA00;
    private static final int VALUE_COLOR    = 0xFFFFFFFF;
    /**
     * Colours are ARGB; the background's 0xCC alpha leaves the panel partly see-through.
     */
    private static final int BG_COLOR       = 0xCC1A1A2E;
    private static final int BORDER_COLOR   = 0xFFDDAA00;
    /**
     * The preview box is 130 wide (110+20) and 170 tall (110+60).
     */
    private static final int PREVIEW_SIZE   = 110;

    /**
     * Positions into the tables above. Each is set by its tab's init method and then changed only
     * by the arrow buttons, which wrap it modulo the table length so it stays a valid index.
     */
    private int wolfVariantIdx;
    private int wolfSizeIdx;
    private int eyeColorIdx;
    private int armTypeIdx;  // Siphoner arm type

    // Werewolf widgets
    private Button btnWolfPrev, btnWolfNext;
    private Button btnSizePrev, btnSizeNext;
    private Button btnEyePrev,  btnEyeNext;
    private Button btnSave,     btnCancel;

    // Siphoner widgets
    private Button btnArmPrev, btnArmNext;
    private Button btnSiphonerSave, btnSiphonerCancel;

    // Preview entity state
    private float previewAngleRad = 0f;
    /**
     * Reused across frames. renderPreview rebuilds it whenever the fur or eye index differs from
     * the two fields below. Their starting value of -1 forces creation on the first draw.
     */
    private net.minecraft.world.entity.animal.Wolf previewWolf = null;
    private int lastRenderedVariantIdx = -1;
    private int lastRenderedEyeIdx     = -1;

    public WerewolfCustomizationScreen() {
        super(Component.m_237113_("Supernatural Customization"));
    }

    /** Returns the textureVariant for a fur variant and eye color: the fur ID, with the eye color
     *  appended unless it is the default one. */
    public static String resolveTextureVariant(String variant, String eyeColor) {
        // wolf keeps its plain default texture
        if ("wolf".equals(variant)) return "wolf";
        // Comparing on the literal lets a null eyeColor reach the null test without throwing.
        // Null, empty and "default" all give the bare fur id, so ("silverwolf","default") gives
        // "silverwolf" and ("silverwolf","purple") gives "silverwolfpurple".
        if ("default".equals(eyeColor) || eyeColor == null || eyeColor.isEmpty()) return variant;
        return variant + eyeColor;
    }

    // Handle mode switching via keyboard (1,2,3,4)
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Codes 49 to 52 are the number-row digits. Each case sets the mode, re-runs m_7856_ for
        // the new mode and returns true so the key counts as handled. Pressing the current tab's
        // key also re-runs init, which reloads the indices from persistent data and drops unsaved
        // arrow changes.
        switch (key) {
            case 49: mode = Mode.VAMPIRE;  m_7856_(); return true;      // 1
            case 50: mode = Mode.WEREWOLF; m_7856_(); return true;      // 2
            case 51: mode = Mode.SIPHONER; m_7856_(); return true;      // 3
            case 52: mode = Mode.PSYCHIC;  m_7856_(); return true;      // 4
            default: return super.m_7933_(key, scan, mods);
        }
    }

    @Override
    protected void m_7856_() {
        // Runs on first open and again from m_7933_ on every mode key. m_169413_ comes first, then
        // exactly one init method adds the current mode's buttons.
        m_169413_();
        switch (mode) {
            case WEREWOLF: initWerewolf(); break;
            case SIPHONER: initSiphoner(); break;
            case VAMPIRE:  initVampirePlaceholder(); break;
            case PSYCHIC:  initPsychicPlaceholder(); break;
        }
    }

    // ─── Werewolf Tab ──────────────────────────────────────────────────────────
    private void initWerewolf() {
        Minecraft mc = Minecraft.m_91087_();
        // Without a local player there is no persistent data to read, so the method returns before
        // adding any buttons.
        if (mc.f_91074_ == null) return;
        CompoundTag d = mc.f_91074_.getPersistentData();

        // Each stored string is looked up with a fallback for absent or unknown values: Grey fur,
        // Normal size at index 1 and Default eyes. clamp then bounds the result.
        wolfVariantIdx = clamp(findIndex(WOLF_VARIANTS,      d.m_128461_("vampire:wolfVariant"),  0), 0, WOLF_VARIANTS.length - 1);
        wolfSizeIdx    = clamp(findIndex(WOLF_SIZES,         d.m_128461_("vampire:wolfSize"),     1), 0, WOLF_SIZES.length - 1);
        eyeColorIdx    = clamp(findIndex(EYE_COLORS,         d.m_128461_(NBT_EYE_COLOR),          0), 0, EYE_COLORS.length - 1);

        int cx     = f_96543_ / 2;
        int cy     = f_96544_ / 2;
        // On a 480-wide GUI, cx is 240, so panelX = 240 - 210 - 24 = 6.
        int panelX = cx - PANEL_WIDTH - 24;
        int startY = cy - 84;

        // Adding the length before the modulo keeps the backward step non-negative: from 0 with
        // four variants, (0-1+4)%4 = 3, so Grey steps back to Silver.
        btnWolfPrev = (Button) m_142416_(Button.m_253074_(
            Component.m_237113_("\u25c0"), b -> wolfVariantIdx = (wolfVariantIdx - 1 + WOLF_VARIANTS.length) % WOLF_VARIANTS.length)
            .m_252987_(panelX + BTN_PREV_X, startY, BTN_W, BTN_H).m_253136_());
        // Wraps forward: (3+1)%4 = 0, so Silver returns to Grey. The lambda only moves the index;
        // the row label and preview pick up the change on the next frame.
        btnWolfNext = (Button) m_142416_(Button.m_253074_(
            Component.m_237113_("\u25b6"), b -> wolfVariantIdx = (wolfVariantIdx + 1) % WOLF_VARIANTS.length)
            .m_252987_(panelX + BTN_NEXT_X, startY, BTN_W, BTN_H).m_253136_());

        int sizeY = startY + ROW_STRIDE;
        btnSizePrev = (Button) m_142416_(Button.m_253074_(
            Component.m_237113_("\u25c0"), b -> wolfSizeIdx = (wolfSizeIdx - 1 + WOLF_SIZES.length) % WOLF_SIZES.length)
            .m_252987_(panelX + BTN_PREV_X, sizeY, BTN_W, BTN_H).m_253136_());
        btnSizeNext = (Button) m_142416_(Button.m_253074_(
            Component.m_237113_("\u25b6"), b -> wolfSizeIdx = (wolfSizeIdx + 1) % WOLF_SIZES.length)
            .m_252987_(panelX + BTN_NEXT_X, sizeY, BTN_W, BTN_H).m_253136_());

        int eyeY = startY + ROW_STRIDE * 2;
        btnEyePrev = (Button) m_142416_(Button.m_253074_(
            Component.m_237113_("\u25c0"), b -> eyeColorIdx = (eyeColorIdx - 1 + EYE_COLORS.length) % EYE_COLORS.length)
            .m_252987_(panelX + BTN_PREV_X, eyeY, BTN_W, BTN_H).m_253136_());
        btnEyeNext = (Button) m_142416_(Button.m_253074_(
            Component.m_237113_("\u25b6"), b -> eyeColorIdx = (eyeColorIdx + 1) % EYE_COLORS.length)
            .m_252987_(panelX + BTN_NEXT_X, eyeY, BTN_W, BTN_H).m_253136_());

        // Save spans cx-80 to cx-10 and Cancel spans cx+10 to cx+80, placing the pair evenly
        // around the centre, 100 below it.
        int btnY = cy + 100;
        btnSave   = (Button) m_142416_(Button.m_253074_(Component.m_237113_("Save"),   b -> saveWerewolf())
            .m_252987_(cx - 80, btnY, 70, 20).m_253136_());
        // Cancel only calls m_7379_, so changed indices are never written to persistent data.
        btnCancel = (Button) m_142416_(Button.m_253074_(Component.m_237113_("Cancel"),  b -> m_7379_())
            .m_252987_(cx + 10, btnY, 70, 20).m_253136_());
    }

    

    // ─── Siphoner Tab ──────────────────────────────────────────────────────────
    private void initSiphoner() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        CompoundTag d = mc.f_91074_.getPersistentData();

        // Get current player's arm type (normal or slim) as default
        String saved = d.m_128461_("vampire:siphonArmType");
        // With no saved arm type, the default comes from the player's model string: "slim" maps to
        // slim and any other value to normal.
        if (saved.isEmpty()) {
            saved = mc.f_91074_.m_108564_().equals("slim") ? "slim" : "normal";
        }
        armTypeIdx = clamp(findIndex(ARM_TYPES, saved, 0), 0, ARM_TYPES.length - 1);

        int cx     = f_96543_ / 2;
        int cy     = f_96544_ / 2;
        int panelX = cx - PANEL_WIDTH - 24;
        int startY = cy - 84;

        btnArmPrev = (Button) m_142416_(Button.m_253074_(
            Component.m_237113_("\u25c0"), b -> armTypeIdx = (armTypeIdx - 1 + ARM_TYPES.length) % ARM_TYPES.length)
            .m_252987_(panelX + BTN_PREV_X, startY, BTN_W, BTN_H).m_253136_());
        btnArmNext = (Button) m_142416_(Button.m_253074_(
            Component.m_237113_("\u25b6"), b -> armTypeIdx = (armTypeIdx + 1) % ARM_TYPES.length)
            .m_252987_(panelX + BTN_NEXT_X, startY, BTN_W, BTN_H).m_253136_());

        int btnY = cy + 100;
        btnSiphonerSave   = (Button) m_142416_(Button.m_253074_(Component.m_237113_("Save"),   b -> saveSiphoner())
            .m_252987_(cx - 80, btnY, 70, 20).m_253136_());
        btnSiphonerCancel = (Button) m_142416_(Button.m_253074_(Component.m_237113_("Cancel"),  b -> m_7379_())
            .m_252987_(cx + 10, btnY, 70, 20).m_253136_());
    }

    // ─── Placeholder Tabs ──────────────────────────────────────────────────────
    private void initVampirePlaceholder() {
        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2;
        // This tab's only button just calls m_7379_; nothing is read or saved for this mode.
        m_142416_(Button.m_253074_(Component.m_237113_("Save (Vampire)"), b -> m_7379_())
            .m_252987_(cx - 50, cy + 40, 100, 20).m_253136_());
    }

    private void initPsychicPlaceholder() {
        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2;
        m_142416_(Button.m_253074_(Component.m_237113_("Save (Psychic)"), b -> m_7379_())
            .m_252987_(cx - 50, cy + 40, 100, 20).m_253136_());
    }

    private void saveWerewolf() {
        Minecraft mc = Minecraft.m_91087_();
        // Without a player the screen still calls m_7379_, and nothing is stored or sent.
        if (mc.f_91074_ == null) { m_7379_(); return; }
        CompoundTag d = mc.f_91074_.getPersistentData();

        // Capture current vampire eye state before saving
        boolean eyeEnabled = d.m_128471_("vampire:eyeActive");
        // These eye values are read but not changed here. They go into EyeSettingPacket so that
        // packet carries the existing eye settings next to the new texture key.
        int eyeVariant     = d.m_128451_("vampire:eyeVariant");
        int eyeSize        = d.m_128451_("vampire:eyeSize");

        String furVariant    = WOLF_VARIANTS[wolfVariantIdx]; // e.g. "brownwolf"
        String eyeColorKey   = EYE_COLORS[eyeColorIdx];      // e.g. "red" or "default"
        // Persistent data keeps fur and eye colour as separate keys, while both packets get only
        // the combined key. For example, Black with Green becomes "blackwolfgreen", and Grey
        // becomes plain "wolf" whatever the eye colour.
        String resolvedVariant = resolveTextureVariant(furVariant, eyeColorKey); // e.g. "brownwolfred"
        d.m_128359_("vampire:wolfVariant",  furVariant);
        d.m_128359_("vampire:wolfSize",     WOLF_SIZES[wolfSizeIdx]);
        d.m_128359_(NBT_EYE_COLOR,          eyeColorKey); // persistent preference

        // Send resolved textureVariant to the server
        WerewolfSystem.CHANNEL.sendToServer(new WerewolfSystem.WolfSettingPacket(resolvedVariant, WOLF_SIZES[wolfSizeIdx]));
        // Both packets carry the same resolved texture key, and only WolfSettingPacket carries the
        // size key. Both sends happen before m_7379_.
        WerewolfAngerSystem.CHANNEL.sendToServer(new WerewolfAngerSystem.EyeSettingPacket(
            eyeEnabled, eyeVariant, eyeSize, resolvedVariant));
        m_7379_();
    }

    private void saveSiphoner() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) { m_7379_(); return; }
        String armType = ARM_TYPES[armTypeIdx];
        // The arm type is written only to the client's persistent data; unlike saveWerewolf, this
        // method sends no packet.
        mc.f_91074_.getPersistentData().m_128359_("vampire:siphonArmType", armType);
        m_7379_();
    }

    // ─── Render ────────────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // m_280273_ draws first, so the active tab's panels and text paint over it. super.m_88315_
        // runs after the panel fills, so whatever it draws lands over them.
        m_280273_(gfx);

        switch (mode) {
            case WEREWOLF: renderWerewolf(gfx, mouseX, mouseY, partialTick); break;
            case SIPHONER: renderSiphoner(gfx, mouseX, mouseY, partialTick); break;
            case VAMPIRE:  renderPlaceholder(gfx, "\u00a7c\u2726 VAMPIRE CUSTOMIZATION \u2726"); break;
            case PSYCHIC:  renderPlaceholder(gfx, "\u00a7b\u2726 PSYCHIC CUSTOMIZATION \u2726"); break;
        }

        super.m_88315_(gfx, mouseX, mouseY, partialTick);
    }

    /**
     * Draws only a title and a hint; the tab's single button comes from the placeholder init
     * methods.
     */
    private void renderPlaceholder(GuiGraphics gfx, String title) {
        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2;
        gfx.m_280137_(f_96547_, title, cx, cy - 40, 0xFFFFFFFF);
        gfx.m_280137_(f_96547_, "Press 2 for Werewolf", cx, cy + 80, 0xAAAAAA);
    }

    private void renderSiphoner(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        int cx      = f_96543_ / 2;
        int cy      = f_96544_ / 2;
        int panelX  = cx - PANEL_WIDTH - 24;
        // The panel runs from cy-110 to cy+64 (174 tall) and encloses rows that start at cy-84.
        // The title sits 14 above the panel top.
        int panelY  = cy - 110;
        int panelH  = 174;

        // The fill extends 8 beyond PANEL_WIDTH on both sides, and drawBorder gets the same outer
        // box (width 226), so the outline matches the fill.
        gfx.m_280509_(panelX - 8, panelY, panelX + PANEL_WIDTH + 8, panelY + panelH, BG_COLOR);
        drawBorder(gfx, panelX - 8, panelY, PANEL_WIDTH + 16, panelH, BORDER_COLOR);

        gfx.m_280137_(f_96547_, "\u00a7d\u00a7l\u2726 SIPHONER CUSTOMIZATION \u2726", cx, panelY - 14, 0xFFFFFFFF);

        int startY = cy - 84;
        drawRow(gfx, panelX, startY,                 "Arm Type:",  ARM_TYPE_NAMES[armTypeIdx]);
        // The hint sits just under the arrow row, at startY + 18 + 4.
        gfx.m_280137_(f_96547_, "\u00a77Matches your player skin model.", panelX + VALUE_MID_X, startY + BTN_H + 4, 0xAAAAAA);

        gfx.m_280137_(f_96547_, "\u00a77Press 1-4 to switch tabs", cx, cy + 80, 0xAAAAAA);
    }

    /**
     * True if the wolf is the Grey variant AND has a non-default eye color —
     * the Grey texture ignores the eye color, so the value is marked N/A.
     * All other variants show their eye color without restriction.
     */
    private boolean isEyeColorInactive() {
        return "wolf".equals(WOLF_VARIANTS[wolfVariantIdx]) && eyeColorIdx != 0;
    }

    private String getDisplayEyeColor() {
        // The stored choice is kept and shown with a grey "(N/A)" suffix instead of being reset,
        // so moving to a coloured fur shows it again. For example, Grey with Red displays "Red
        // (N/A)".
        if (isEyeColorInactive()) return EYE_COLOR_NAMES[eyeColorIdx] + " \u00a77(N/A)";
        return EYE_COLOR_NAMES[eyeColorIdx];
    }

    private void renderWerewolf(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        int cx      = f_96543_ / 2;
        int cy      = f_96544_ / 2;
        int panelX  = cx - PANEL_WIDTH - 24;
        int panelY  = cy - 110;
        int panelH  = 174;

        gfx.m_280509_(panelX - 8, panelY, panelX + PANEL_WIDTH + 8, panelY + panelH, BG_COLOR);
        drawBorder(gfx, panelX - 8, panelY, PANEL_WIDTH + 16, panelH, BORDER_COLOR);

        // The preview drawing area is inset 10 from each side and starts 18 down, below the
        // caption, giving a 110 by 146 region inside the 130 by 170 box.
        int previewX = cx + 20;
        int previewY = cy - 80;
        int previewW = PREVIEW_SIZE + 20;
        int previewH = PREVIEW_SIZE + 60;
        gfx.m_280509_(previewX, previewY, previewX + previewW, previewY + previewH, BG_COLOR);
        drawBorder(gfx, previewX, previewY, previewW, previewH, BORDER_COLOR);

        gfx.m_280137_(f_96547_, "\u00a76\u00a7l\u2726 WEREWOLF CUSTOMIZATION \u2726", cx, panelY - 14, 0xFFFFFFFF);

        int startY = cy - 84;
        drawRow(gfx, panelX, startY,                 "Wolf Fur:",  WOLF_VARIANT_NAMES[wolfVariantIdx]);
        drawRow(gfx, panelX, startY + ROW_STRIDE,    "Wolf Size:", WOLF_SIZE_NAMES[wolfSizeIdx]);
        drawRow(gfx, panelX, startY + ROW_STRIDE * 2, "Eye Color:", getDisplayEyeColor());

        gfx.m_280137_(f_96547_, "\u00a76Preview", previewX + previewW / 2, previewY + 5, 0xFFFFFFFF);

        // The angle grows by partialTick * 0.021 on every render call and wraps at 2π. The spin
        // rate therefore follows how often, and with what partialTick, the screen is rendered.
        previewAngleRad = (previewAngleRad + partialTick * 0.021f) % ((float) Math.PI * 2f);
        renderPreview(gfx, previewX + 10, previewY + 18, previewW - 20, previewH - 24);
    }

    private void renderPreview(GuiGraphics gfx, int px, int py, int boxW, int boxH) {
        Minecraft mc = Minecraft.m_91087_();
        // Constructing the Wolf needs the client level, so without one nothing is drawn.
        if (mc.f_91073_ == null) return;

        // A new entity is made only when the fur or eye index changes. A size change reuses the
        // entity, because size is applied only as a render scale.
        if (previewWolf == null
                || lastRenderedVariantIdx != wolfVariantIdx
                || lastRenderedEyeIdx     != eyeColorIdx) {
            previewWolf = new net.minecraft.world.entity.animal.Wolf(
                net.minecraft.world.entity.EntityType.f_20499_, mc.f_91073_);
            // These settings are applied only when the entity is created, so a reused wolf keeps
            // them.
            previewWolf.m_21557_(true);
            previewWolf.f_19794_ = true;
            previewWolf.m_20242_(true);
            previewWolf.m_6842_(false);
            lastRenderedVariantIdx = wolfVariantIdx;
            lastRenderedEyeIdx     = eyeColorIdx;
        }

        // Apply eye color variant
        String textureKey = resolveTextureVariant(WOLF_VARIANTS[wolfVariantIdx], EYE_COLORS[eyeColorIdx]);
        // Set on every frame, so even a reused entity carries the current key. For example, Black
        // with Green gives "wv:blackwolfgreen".
        previewWolf.m_6593_(net.minecraft.network.chat.Component.m_237113_("wv:" + textureKey));

        float baseScale = 38.0f;
        float sizeScale = WOLF_SIZE_SCALES[wolfSizeIdx];
        // Math.round rounds halves up, so Medium gives round(38 * 0.75) = round(28.5) = 29.
        int scale = Math.round(baseScale * sizeScale);
        int entityX = px + boxW / 2;
        // The entity is anchored at the box's horizontal centre, 10 above its bottom edge, for
        // every size.
        int entityY = py + boxH - 10;
        renderWolfInBox(gfx, entityX, entityY, scale, previewAngleRad, previewWolf);
    }

    private static void renderWolfInBox(GuiGraphics gfx, int x, int y, int scale,
            float spinRad, net.minecraft.world.entity.animal.Wolf wolf) {

        wolf.f_267362_.m_267566_(0.0f, 0.4f);
        wolf.f_19797_++;

        // The body, yaw, head and pitch rotations are saved, zeroed for drawing and restored at
        // the end, so the entity's own values are left as found. The spin comes only from the
        // quaternion.
        float prevBodyRot = wolf.f_20883_;        float prevBodyRotO = wolf.f_20884_;
        float prevYRot    = wolf.m_146908_();     float prevYRotO    = wolf.f_19859_;
        float prevHeadRot = wolf.f_20885_;        float prevHeadRotO = wolf.f_20886_;
        float prevXRot    = wolf.m_146909_();     float prevXRotO    = wolf.f_19860_;

        wolf.f_20883_ = 0.0f; wolf.f_20884_ = 0.0f;
        wolf.m_146922_(0.0f); wolf.f_19859_ = 0.0f;
        wolf.f_20885_ = 0.0f; wolf.f_20886_ = 0.0f;
        wolf.m_146926_(0.0f); wolf.f_19860_ = 0.0f;

        PoseStack pose = gfx.m_280168_();
        // The push here and the pop at m_85849_ must pair up, or the translation, scale and
        // rotation would carry into later GUI drawing.
        pose.m_85836_();
        // The z offset of 100 places the model ahead of the flat fills drawn earlier in the frame.
        pose.m_252880_(x, y, 100f);
        pose.m_85841_(scale, scale, scale);

        // Composed as Z, then X, then Y, the combined rotation acts on the model in reverse order.
        // It applies the Y spin first, then the 20-degree X tilt, then the half-turn about Z.
        org.joml.Quaternionf q = new org.joml.Quaternionf()
            .rotationZ((float) Math.PI);
        q.mul(new org.joml.Quaternionf().rotationX((float) Math.toRadians(-20.0f)));
        q.mul(new org.joml.Quaternionf().rotationY(spinRad));
        pose.m_252781_(q);

        // One renderer instance comes from ClientWolfStore and is shared across frames.
        net.mcreator.vampire.procedures.WerewolfSystem.WolfVariantRenderer renderer =
            net.mcreator.vampire.procedures.WerewolfSystem.ClientWolfStore.getOrCreateRenderer();

        net.minecraft.client.renderer.MultiBufferSource.BufferSource buffer =
            gfx.m_280091_();
        // full-bright packed light
        renderer.m_7392_(wolf, 0.0f, 1.0f, pose, buffer,
            15728880);
        buffer.m_109911_();

        pose.m_85849_();

        // Restores the values saved before drawing, in the same pairs.
        wolf.f_20883_ = prevBodyRot;  wolf.f_20884_ = prevBodyRotO;
        wolf.m_146922_(prevYRot);     wolf.f_19859_ = prevYRotO;
        wolf.f_20885_ = prevHeadRot;  wolf.f_20886_ = prevHeadRotO;
        wolf.m_146926_(prevXRot);     wolf.f_19860_ = prevXRotO;
    }

    private void drawRow(GuiGraphics gfx, int panelX, int y, String label, String value) {
        gfx.m_280056_(f_96547_,
            "\u00a76" + label,
            panelX + LABEL_X, y + 5, LABEL_COLOR, false);
        // Both texts sit 5 below the row top, aligned with the 18-high arrow buttons placed at the
        // same y.
        gfx.m_280137_(f_96547_, "\u00a7f" + value, panelX + VALUE_MID_X, y + 5, VALUE_COLOR);
    }

    private void drawBorder(GuiGraphics gfx, int x, int y, int w, int h, int color) {
        // Four 1-pixel rectangles along the top, bottom, left and right edges, all inside the w by
        // h box; the corner pixels are painted twice.
        gfx.m_280509_(x, y, x + w, y + 1, color);
        gfx.m_280509_(x, y + h - 1, x + w, y + h, color);
        gfx.m_280509_(x, y, x + 1, y + h, color);
        gfx.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    private static int findIndex(String[] arr, String target, int fallback) {
        // A linear scan calling equals on the table entry, so a null target never matches and
        // returns the fallback; the first match wins.
        for (int i = 0; i < arr.length; i++) if (arr[i].equals(target)) return i;
        return fallback;
    }

    /**
     * clamp(5,0,3) = 3 and clamp(-1,0,3) = 0. Results from findIndex are either a valid index or a
     * fallback, so clamp changes them only if a fallback is out of range.
     */
    private static int clamp(int v, int lo, int hi) { return Math.max(lo, Math.min(hi, v)); }

    @Override
    public boolean m_7043_() { return false; }
}
