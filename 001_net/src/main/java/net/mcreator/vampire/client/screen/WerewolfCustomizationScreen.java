/*
 * Client-side screen for editing appearance settings of four supernatural forms, switched with
 * number keys, that stores choices in the local player's persistent NBT. For the vampire and
 * werewolf tabs it also sends packets on the WerewolfSystem and WerewolfAngerSystem channels. The
 * active tab lives in mode; each tab switch re-runs m_7856_, which calls m_169413_ and then that
 * tab's init method, which reloads the index fields from NBT and adds the tab's buttons. Buttons
 * only change in-memory index or offset fields, and nothing persists until a Save handler writes
 * them and calls m_7379_. m_88315_ draws each tab from the same fields, and the werewolf tab also
 * renders a spinning wolf preview through WerewolfSystem's renderer.
 */
package net.mcreator.vampire.client.screen;

import com.mojang.blaze3d.vertex.PoseStack;

import net.mcreator.vampire.VampireEyeRenderer;
import net.mcreator.vampire.procedures.WerewolfAngerSystem;
import net.mcreator.vampire.procedures.WerewolfSystem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Quaternionf;

/**
 * Unified Supernatural Customization Screen with 4 tabs:
 * Vampire | Werewolf | Siphoner | Psychic
 *
 * Tab 1 (key 1)        — Vampire
 * Tab 2 (key 2 / open) — Werewolf
 * Tab 3 (key 3)        — Siphoner (arm type: normal / slim)
 * Tab 4 (key 4)        — Psychic  (reserved placeholder)
 */
@OnlyIn(Dist.CLIENT)
public class WerewolfCustomizationScreen extends Screen {

    /**
     * Selected tab; it decides which init method m_7856_ runs and which render method m_88315_
     * calls.
     */
    private enum Mode { VAMPIRE, WEREWOLF, SIPHONER, PSYCHIC }
    /**
     * Starts on WEREWOLF, so the screen opens on that tab; key 2 returns to it.
     */
    private Mode mode = Mode.WEREWOLF;

    // ─── Werewolf wolf variants ────────────────────────────────────────────
    // "wolf" = base grey wolf, which has no eye color variants.
    // All other variants have per-color textures.
    // Eye color is baked into the texture key (e.g. blackwolfred).
    private static final String[] WOLF_VARIANTS = {"wolf", "brownwolf", "blackwolf", "silverwolf"};
    /**
     * Indexed in parallel with WOLF_VARIANTS through wolfVariantIdx, so both arrays must keep the
     * same length and order.
     */
    private static final String[] WOLF_VARIANT_NAMES = {"Grey", "Brown", "Black", "Silver"};

    /**
     * Shared with WerewolfSystem so the saved size string is one that class lists; WOLF_SIZE_NAMES
     * and WOLF_SIZE_SCALES are indexed by the same wolfSizeIdx and need an entry for every element
     * here.
     */
    public static final String[] WOLF_SIZES = WerewolfSystem.WOLF_SIZES;
    public static final String[] WOLF_SIZE_NAMES = {"Large", "Normal", "Medium", "Small"};
    /**
     * Multiplies the preview's base scale of 38: index 0 gives round(38 * 1.35) = 51, index 3
     * gives round(38 * 0.5) = 19.
     */
    public static final float[] WOLF_SIZE_SCALES = {1.35f, 1.00f, 0.75f, 0.50f};

    // ─── Eye / glow color ─────────────────────────────────────────────────
    private static final String[] EYE_COLORS = {"default", "red", "green", "purple"};
    /**
     * Index 0, "default", makes resolveTextureVariant return the bare fur variant, and
     * getDisplayEyeColor treats it as the one choice that is never marked N/A.
     */
    private static final String[] EYE_COLOR_NAMES = {"Default", "Red", "Green", "Purple"};
    /**
     * Holds the raw eye colour choice; the combined texture key built from it is only sent in
     * packets, not stored under this key.
     */
    private static final String NBT_EYE_COLOR = "vampire:wolfEyeColor";

    // ─── Eye size ─────────────────────────────────────────────────────────
    private static final String[] EYE_SIZES = VampireEyeRenderer.EYE_SIZES; // same list
    /**
     * Parallel to EYE_SIZES from VampireEyeRenderer; both tabs index it with their own eye-size
     * index, so it needs an entry for every size in that list.
     */
    private static final String[] EYE_SIZE_NAMES = {"Small", "Medium", "Large", "Huge"};

    // ─── Skin type override ─────────────────────────────────────────────────
    private static final String[] SKIN_TYPES = {"auto", "normal", "slim"};
    /**
     * Index 0, Auto, is saved as an empty string rather than "auto", and an empty stored string
     * reads back as Auto.
     */
    private static final String[] SKIN_TYPE_NAMES = {"Auto", "Normal", "Slim"};
    /**
     * The vampire and werewolf tabs both read and write this same key, so saving either tab
     * replaces the other's choice.
     */
    private static final String NBT_SKIN_OVERRIDE = "vampire:skinTypeOverride";

    // ─── Siphoner arm type ─────────────────────────────────────────────────
    private static final String[] ARM_TYPES = {"normal", "slim"};
    private static final String[] ARM_TYPE_NAMES = {"Normal", "Slim"};

    // ─── Layout ────────────────────────────────────────────────────────────
    private static final int PANEL_WIDTH  = 210;
    /**
     * Button x offsets are relative to panelX; the next buttons start at 170 and are 20 wide, so
     * they end at 190 inside the 210-wide panel.
     */
    private static final int BTN_PREV_X   = 0;
    private static final int BTN_NEXT_X   = 170;
    private static final int BTN_W        = 20;
    private static final int BTN_H        = 18;
    /**
     * Vertical distance between rows: row n's buttons and text sit at startY + n * 26.
     */
    private static final int ROW_STRIDE  = 26;
    private static final int LABEL_X     = 26;   // label x inside panel
    /**
     * drawRow centres values here, and the help lines under rows use the same x, so the text sits
     * between the previous button (0 to 20) and the next button (170 to 190).
     */
    private static final int VALUE_MID_X = 118;  // value text center x inside panel

    // GUI colors
    private static final int LABEL_COLOR  = 0xFFDDAA00; // gold labels
    private static final int VALUE_COLOR  = 0xFFFFFFFF;
    /**
     * ARGB; the 0xCC alpha leaves the panel background partly see-through.
     */
    private static final int BG_COLOR     = 0xCC1A1A2E;
    private static final int BORDER_COLOR = 0xFFDDAA00;

    // Wolf preview on right
    private static final int PREVIEW_SIZE = 110;

    // ─── Vampire state ─────────────────────────────────────────────────────
    private int vampEyeSizeIdx;
    /**
     * Offsets are unbounded ints changed by one per click; they use the same NBT keys as the
     * werewolf tab's offsets.
     */
    private int vampEyePixelOffset;
    private int vampModelHeightOffset;
    private int vampSkinTypeIdx;

    // ─── State ─────────────────────────────────────────────────────────────
    // Werewolf
    private int wolfVariantIdx;
    private int wolfSizeIdx;
    private int eyeColorIdx;
    private int wolfEyeSizeIdx;          // human-form glow size
    /**
     * Shares its NBT keys with the vampire offsets, so each tab shows whatever was last saved from
     * either tab.
     */
    private int wolfEyePixelOffset;
    private int wolfModelHeightOffset;
    private int wolfSkinTypeIdx;

    // Siphoner
    private int armTypeIdx;

    // ─── Widgets ───────────────────────────────────────────────────────────
    // Vampire
    private Button btnVampEyeSizePrev, btnVampEyeSizeNext;
    private Button btnVampPixelDec, btnVampPixelInc;
    private Button btnVampModelDec, btnVampModelInc;
    private Button btnVampSkinPrev, btnVampSkinNext;
    private Button btnVampSave, btnVampCancel;

    // Werewolf
    private Button btnWolfPrev, btnWolfNext;
    private Button btnSizePrev, btnSizeNext;
    private Button btnEyePrev, btnEyeNext;
    private Button btnWolfEyeSizePrev, btnWolfEyeSizeNext;
    private Button btnWolfPixelDec, btnWolfPixelInc;
    private Button btnWolfModelDec, btnWolfModelInc;
    private Button btnWolfSkinPrev, btnWolfSkinNext;
    private Button btnSave, btnCancel;

    // Siphoner
    private Button btnArmPrev, btnArmNext;
    private Button btnSiphonerSave, btnSiphonerCancel;

    // Wolf preview state
    private float previewAngleRad = 0f;
    /**
     * Cached entity reused across frames; renderPreview rebuilds it when it is null or when the
     * variant or eye index differs from the last-rendered pair.
     */
    private Wolf previewWolf = null;
    /**
     * -1 matches no valid index, so a fresh screen never treats its first preview as already built
     * for the current selection.
     */
    private int lastRenderedVariantIdx = -1;
    private int lastRenderedEyeIdx = -1;

    /**
     * The title component is fixed; the heading each tab shows is separate text drawn by its
     * render method.
     */
    public WerewolfCustomizationScreen() {
        super(Component.m_237113_("Supernatural Customization"));
    }

    // ─── Resolve texture variant from wolf type + selected eye colour ─────────────

    /**
     * Maps a base wolf variant + eye-colour choice to the final texture key.
     * "wolf" has no per-eye colors, the rest append a
     * color suffix (e.g. blackwolf + red -> "blackwolfred").
     * Single source of truth -- used by both the GUI preview and the Save
     * handler so they always agree.
     */
    public static String resolveTextureVariant(String variant, String eyeColor) {
        // The grey wolf ignores eye colour entirely, so ("wolf", "red") yields "wolf".
        if ("wolf".equals(variant)) return "wolf";
        // The literal-first equals cannot throw on null, so a null eyeColor reaches the explicit
        // check; null, empty or "default" all give the bare variant, e.g. ("blackwolf", "default")
        // -> "blackwolf".
        if ("default".equals(eyeColor) || eyeColor == null || eyeColor.isEmpty()) return variant;
        // e.g. ("brownwolf", "green") -> "brownwolfgreen".
        return variant + eyeColor;
    }

    /**
     * Keys 1-4 set mode and re-run m_7856_, which reloads the new tab's fields from NBT, so any
     * unsaved edits on the tab being left are lost. These keys return true; every other key goes
     * to the superclass handler.
     */
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Allow switching tabs while GUI is open
        switch (key) {
            case 49: { // KEY_1
                mode = Mode.VAMPIRE;
                this.m_7856_();
                return true;
            }
            case 50: { // KEY_2
                mode = Mode.WEREWOLF;
                this.m_7856_();
                return true;
            }
            case 51: { // KEY_3
                mode = Mode.SIPHONER;
                this.m_7856_();
                return true;
            }
            case 52: { // KEY_4
                mode = Mode.PSYCHIC;
                this.m_7856_();
                return true;
            }
        }
        return super.m_7933_(key, scan, mods);
    }

    // ─── Init ───────────────────────────────────────────────────────────────────

    @Override
    protected void m_7856_() {
        // Runs first on every rebuild, ahead of the tab-specific init that adds the current tab's
        // buttons.
        this.m_169413_();

        // PSYCHIC has no state fields; its init only adds one button.
        switch (mode) {
            case VAMPIRE:
                initVampire();
                break;
            case WEREWOLF:
                initWerewolf();
                break;
            case SIPHONER:
                initSiphoner();
                break;
            case PSYCHIC:
                initPsychicPlaceholder();
                break;
        }
    }

    /**
     * Loads the vampire settings from the player's persistent NBT into fields, then adds four rows
     * of paired buttons plus Save and Cancel. With no local player it returns before adding any
     * widget, leaving the tab without buttons.
     */
    private void initVampire() {
        // Read saved eye settings
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        CompoundTag data = mc.f_91074_.getPersistentData();

        String savedSize = data.m_128461_("vampire:eyeSize");
        // An empty stored string means nothing was saved, so "medium" is looked up instead;
        // findIndex returns 1 for any string not in EYE_SIZES.
        if (savedSize.isEmpty()) savedSize = "medium";
        // clamp only changes the result if a default index lies outside the array; a found index
        // is already in range.
        vampEyeSizeIdx = clamp(findIndex(EYE_SIZES, savedSize, 1), 0, EYE_SIZES.length - 1);
        // No range check: any saved integer is shown and edited as it is.
        vampEyePixelOffset = data.m_128451_("vampire:eyePixelOffset");
        vampModelHeightOffset = data.m_128451_("vampire:eyeModelHeightOffset");
        String savedSkin = data.m_128461_(NBT_SKIN_OVERRIDE);
        if (savedSkin.isEmpty()) savedSkin = "auto";
        vampSkinTypeIdx = clamp(findIndex(SKIN_TYPES, savedSkin, 0), 0, SKIN_TYPES.length - 1);

        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;
        // The panel sits left of centre, with its 210-wide body ending 24 px before cx; e.g. a
        // width of 480 gives cx 240 and panelX 6.
        int panelX = cx - PANEL_WIDTH - 24;
        // First row's y; the render methods use the same cy - 84, so the row text lines up with
        // these buttons.
        int startY = cy - 84;

        // Eye size
        btnVampEyeSizePrev = this.m_142416_(Button.m_253074_(Component.m_237113_("\u25C0"), b ->
            vampEyeSizeIdx = (vampEyeSizeIdx - 1 + EYE_SIZES.length) % EYE_SIZES.length
        ).m_252987_(panelX + BTN_PREV_X, startY, BTN_W, BTN_H).m_253136_());
        // Previous adds the length before the modulo, so index 0 wraps to the last entry ((0 - 1 +
        // 4) % 4 = 3 for four items); Next wraps the last entry back to 0.
        btnVampEyeSizeNext = this.m_142416_(Button.m_253074_(Component.m_237113_("\u25B6"), b ->
            vampEyeSizeIdx = (vampEyeSizeIdx + 1) % EYE_SIZES.length
        ).m_252987_(panelX + BTN_NEXT_X, startY, BTN_W, BTN_H).m_253136_());

        // Pixel offset
        int pixelRowY = startY + ROW_STRIDE;
        // One step per click with no bound; the row shows the current value as "N px".
        btnVampPixelDec = this.m_142416_(Button.m_253074_(Component.m_237113_("-"), b -> vampEyePixelOffset--
        ).m_252987_(panelX + BTN_PREV_X, pixelRowY, BTN_W, BTN_H).m_253136_());
        btnVampPixelInc = this.m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> vampEyePixelOffset++
        ).m_252987_(panelX + BTN_NEXT_X, pixelRowY, BTN_W, BTN_H).m_253136_());

        // Model height offset
        int modelRowY = startY + ROW_STRIDE * 2;
        btnVampModelDec = this.m_142416_(Button.m_253074_(Component.m_237113_("-"), b -> vampModelHeightOffset--
        ).m_252987_(panelX + BTN_PREV_X, modelRowY, BTN_W, BTN_H).m_253136_());
        btnVampModelInc = this.m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> vampModelHeightOffset++
        ).m_252987_(panelX + BTN_NEXT_X, modelRowY, BTN_W, BTN_H).m_253136_());

        // Skin type override
        int skinRowY = startY + ROW_STRIDE * 3;
        btnVampSkinPrev = this.m_142416_(Button.m_253074_(Component.m_237113_("\u25C0"), b ->
            vampSkinTypeIdx = (vampSkinTypeIdx - 1 + SKIN_TYPES.length) % SKIN_TYPES.length
        ).m_252987_(panelX + BTN_PREV_X, skinRowY, BTN_W, BTN_H).m_253136_());
        btnVampSkinNext = this.m_142416_(Button.m_253074_(Component.m_237113_("\u25B6"), b ->
            vampSkinTypeIdx = (vampSkinTypeIdx + 1) % SKIN_TYPES.length
        ).m_252987_(panelX + BTN_NEXT_X, skinRowY, BTN_W, BTN_H).m_253136_());

        // Save and Cancel are 70 wide and sit 100 px below centre, one on each side of cx.
        int btnY = cy + 100;
        btnVampSave = this.m_142416_(
                Button.m_253074_(Component.m_237113_("Save"), b -> saveVampire())
                        .m_252987_(cx - 80, btnY, 70, 20)
                        .m_253136_()
        );
        // Cancel only calls m_7379_, so edited fields are dropped without touching NBT.
        btnVampCancel = this.m_142416_(
                Button.m_253074_(Component.m_237113_("Cancel"), b -> this.m_7379_())
                        .m_252987_(cx + 10, btnY, 70, 20)
                        .m_253136_()
        );
    }

    /**
     * Same pattern as initVampire with seven rows; eye size, both offsets and skin type come from
     * the keys the vampire tab also uses.
     */
    private void initWerewolf() {
        // Read current eye state to sync size/color
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        CompoundTag data = mc.f_91074_.getPersistentData();

        // An empty or unknown stored variant falls back to index 0, the grey wolf; size falls back
        // to index 1 and eye colour to index 0.
        wolfVariantIdx = clamp(findIndex(WOLF_VARIANTS, data.m_128461_("vampire:wolfVariant"), 0), 0, WOLF_VARIANTS.length - 1);
        wolfSizeIdx = clamp(findIndex(WOLF_SIZES, data.m_128461_("vampire:wolfSize"), 1), 0, WOLF_SIZES.length - 1);
        eyeColorIdx = clamp(findIndex(EYE_COLORS, data.m_128461_(NBT_EYE_COLOR), 0), 0, EYE_COLORS.length - 1);
        String savedEyeSize = data.m_128461_("vampire:eyeSize");
        if (savedEyeSize.isEmpty()) savedEyeSize = "medium";
        wolfEyeSizeIdx = clamp(findIndex(EYE_SIZES, savedEyeSize, 1), 0, EYE_SIZES.length - 1);
        wolfEyePixelOffset = data.m_128451_("vampire:eyePixelOffset");
        wolfModelHeightOffset = data.m_128451_("vampire:eyeModelHeightOffset");
        String savedSkin = data.m_128461_(NBT_SKIN_OVERRIDE);
        if (savedSkin.isEmpty()) savedSkin = "auto";
        wolfSkinTypeIdx = clamp(findIndex(SKIN_TYPES, savedSkin, 0), 0, SKIN_TYPES.length - 1);

        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;
        int panelX = cx - PANEL_WIDTH - 24;
        int startY = cy - 84;

        // Wolf variant
        btnWolfPrev = this.m_142416_(Button.m_253074_(Component.m_237113_("\u25C0"), b ->
            wolfVariantIdx = (wolfVariantIdx - 1 + WOLF_VARIANTS.length) % WOLF_VARIANTS.length
        ).m_252987_(panelX + BTN_PREV_X, startY, BTN_W, BTN_H).m_253136_());
        btnWolfNext = this.m_142416_(Button.m_253074_(Component.m_237113_("\u25B6"), b ->
            wolfVariantIdx = (wolfVariantIdx + 1) % WOLF_VARIANTS.length
        ).m_252987_(panelX + BTN_NEXT_X, startY, BTN_W, BTN_H).m_253136_());

        // Wolf size
        int sizeY = startY + ROW_STRIDE;
        btnSizePrev = this.m_142416_(Button.m_253074_(Component.m_237113_("\u25C0"), b ->
            wolfSizeIdx = (wolfSizeIdx - 1 + WOLF_SIZES.length) % WOLF_SIZES.length
        ).m_252987_(panelX + BTN_PREV_X, sizeY, BTN_W, BTN_H).m_253136_());
        btnSizeNext = this.m_142416_(Button.m_253074_(Component.m_237113_("\u25B6"), b ->
            wolfSizeIdx = (wolfSizeIdx + 1) % WOLF_SIZES.length
        ).m_252987_(panelX + BTN_NEXT_X, sizeY, BTN_W, BTN_H).m_253136_());

        // Eye color
        int eyeY = startY + ROW_STRIDE * 2;
        // Eye colour cycles independently of fur; for the grey wolf the choice is kept but shown
        // as N/A.
        btnEyePrev = this.m_142416_(Button.m_253074_(Component.m_237113_("\u25C0"), b ->
            eyeColorIdx = (eyeColorIdx - 1 + EYE_COLORS.length) % EYE_COLORS.length
        ).m_252987_(panelX + BTN_PREV_X, eyeY, BTN_W, BTN_H).m_253136_());
        btnEyeNext = this.m_142416_(Button.m_253074_(Component.m_237113_("\u25B6"), b ->
            eyeColorIdx = (eyeColorIdx + 1) % EYE_COLORS.length
        ).m_252987_(panelX + BTN_NEXT_X, eyeY, BTN_W, BTN_H).m_253136_());

        // Eye size (human-form glow size)
        int eyeSizeY = startY + ROW_STRIDE * 3;
        btnWolfEyeSizePrev = this.m_142416_(Button.m_253074_(Component.m_237113_("\u25C0"), b ->
            wolfEyeSizeIdx = (wolfEyeSizeIdx - 1 + EYE_SIZES.length) % EYE_SIZES.length
        ).m_252987_(panelX + BTN_PREV_X, eyeSizeY, BTN_W, BTN_H).m_253136_());
        btnWolfEyeSizeNext = this.m_142416_(Button.m_253074_(Component.m_237113_("\u25B6"), b ->
            wolfEyeSizeIdx = (wolfEyeSizeIdx + 1) % EYE_SIZES.length
        ).m_252987_(panelX + BTN_NEXT_X, eyeSizeY, BTN_W, BTN_H).m_253136_());

        // Pixel offset
        int pixelRowY = startY + ROW_STRIDE * 4;
        btnWolfPixelDec = this.m_142416_(Button.m_253074_(Component.m_237113_("-"), b -> wolfEyePixelOffset--
        ).m_252987_(panelX + BTN_PREV_X, pixelRowY, BTN_W, BTN_H).m_253136_());
        btnWolfPixelInc = this.m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> wolfEyePixelOffset++
        ).m_252987_(panelX + BTN_NEXT_X, pixelRowY, BTN_W, BTN_H).m_253136_());

        // Model height offset
        int modelRowY = startY + ROW_STRIDE * 5;
        btnWolfModelDec = this.m_142416_(Button.m_253074_(Component.m_237113_("-"), b -> wolfModelHeightOffset--
        ).m_252987_(panelX + BTN_PREV_X, modelRowY, BTN_W, BTN_H).m_253136_());
        btnWolfModelInc = this.m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> wolfModelHeightOffset++
        ).m_252987_(panelX + BTN_NEXT_X, modelRowY, BTN_W, BTN_H).m_253136_());

        // Skin type override
        int skinRowY = startY + ROW_STRIDE * 6;
        btnWolfSkinPrev = this.m_142416_(Button.m_253074_(Component.m_237113_("\u25C0"), b ->
            wolfSkinTypeIdx = (wolfSkinTypeIdx - 1 + SKIN_TYPES.length) % SKIN_TYPES.length
        ).m_252987_(panelX + BTN_PREV_X, skinRowY, BTN_W, BTN_H).m_253136_());
        btnWolfSkinNext = this.m_142416_(Button.m_253074_(Component.m_237113_("\u25B6"), b ->
            wolfSkinTypeIdx = (wolfSkinTypeIdx + 1) % SKIN_TYPES.length
        ).m_252987_(panelX + BTN_NEXT_X, skinRowY, BTN_W, BTN_H).m_253136_());

        // Save / Cancel
        int btnY = cy + 100;
        // Save writes the werewolf fields to NBT and sends three packets; see saveWerewolf.
        btnSave = this.m_142416_(
                Button.m_253074_(Component.m_237113_("Save"), b -> saveWerewolf())
                        .m_252987_(cx - 80, btnY, 70, 20)
                        .m_253136_()
        );
        btnCancel = this.m_142416_(
                Button.m_253074_(Component.m_237113_("Cancel"), b -> this.m_7379_())
                        .m_252987_(cx + 10, btnY, 70, 20)
                        .m_253136_()
        );
    }

    /**
     * Only the arm type can be edited here; with no saved value, the default follows the local
     * player's skin model.
     */
    private void initSiphoner() {
        // Read current state
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        CompoundTag data = mc.f_91074_.getPersistentData();

        String saved = data.m_128461_("vampire:siphonArmType");
        // Empty means never saved: the default is "slim" when the string from m_108564_ equals
        // "slim", and "normal" otherwise.
        if (saved.isEmpty()) {
            // Default from skin
            saved = "slim".equals(mc.f_91074_.m_108564_()) ? "slim" : "normal";
        }
        armTypeIdx = clamp(findIndex(ARM_TYPES, saved, 0), 0, ARM_TYPES.length - 1);

        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;
        int panelX = cx - PANEL_WIDTH - 24;
        int startY = cy - 84;

        // Arm type
        btnArmPrev = this.m_142416_(Button.m_253074_(Component.m_237113_("\u25C0"), b ->
            armTypeIdx = (armTypeIdx - 1 + ARM_TYPES.length) % ARM_TYPES.length
        ).m_252987_(panelX + BTN_PREV_X, startY, BTN_W, BTN_H).m_253136_());
        btnArmNext = this.m_142416_(Button.m_253074_(Component.m_237113_("\u25B6"), b ->
            armTypeIdx = (armTypeIdx + 1) % ARM_TYPES.length
        ).m_252987_(panelX + BTN_NEXT_X, startY, BTN_W, BTN_H).m_253136_());

        // Save / Cancel
        int btnY = cy + 100;
        btnSiphonerSave = this.m_142416_(
                Button.m_253074_(Component.m_237113_("Save"), b -> saveSiphoner())
                        .m_252987_(cx - 80, btnY, 70, 20)
                        .m_253136_()
        );
        btnSiphonerCancel = this.m_142416_(
                Button.m_253074_(Component.m_237113_("Cancel"), b -> this.m_7379_())
                        .m_252987_(cx + 10, btnY, 70, 20)
                        .m_253136_()
        );
    }

    /**
     * Adds one button labelled Save that only calls m_7379_, the same call the Cancel buttons
     * make, so nothing is stored for this tab.
     */
    private void initPsychicPlaceholder() {
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;
        this.m_142416_(
                Button.m_253074_(Component.m_237113_("Save (Psychic)"), b -> this.m_7379_())
                        .m_252987_(cx - 50, cy + 40, 100, 20)
                        .m_253136_()
        );
    }

    // ─── Save ────────────────────────────────────────────────────────────────────

    private void saveVampire() {
        Minecraft mc = Minecraft.m_91087_();
        // Without a player there is no NBT to write to, so the screen just closes.
        if (mc.f_91074_ == null) {
            this.m_7379_();
            return;
        }

        CompoundTag data = mc.f_91074_.getPersistentData();
        // The index is in range here because init clamped it and the buttons wrap modulo the array
        // length.
        String chosenSize = EYE_SIZES[vampEyeSizeIdx];

        data.m_128359_("vampire:eyeSize", chosenSize);
        data.m_128405_("vampire:eyePixelOffset", vampEyePixelOffset);
        data.m_128405_("vampire:eyeModelHeightOffset", vampModelHeightOffset);
        // Auto is stored as an empty string, which the init methods read back as Auto.
        String skinValue = SKIN_TYPES[vampSkinTypeIdx].equals("auto") ? "" : SKIN_TYPES[vampSkinTypeIdx];
        data.m_128359_(NBT_SKIN_OVERRIDE, skinValue);

        // Only the eye size goes to the server here; the offsets and skin override stay in the
        // client-side NBT.
        WerewolfSystem.CHANNEL.sendToServer(new WerewolfSystem.EyeSizePacket(chosenSize));

        this.m_7379_();
    }

    private void saveWerewolf() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            this.m_7379_();
            return;
        }

        CompoundTag data = mc.f_91074_.getPersistentData();
        // These three values are not edited on this screen; they are read back from NBT so the
        // EyeSettingPacket below carries them unchanged next to the new resolved variant.
        boolean eyeEnabled = data.m_128471_("vampire:eyeActive");
        int eyeVariant = data.m_128451_("vampire:eyeVariant");
        int eyeSize = data.m_128451_(WerewolfAngerSystem.NBT_EYE_SIZE);

        // Resolve texture variant from selections
        String furVariant = WOLF_VARIANTS[wolfVariantIdx];
        String eyeColorKey = EYE_COLORS[eyeColorIdx];
        // The combined key (blackwolf + red -> "blackwolfred") goes only into the packets; NBT
        // keeps fur and eye colour separately so initWerewolf can restore both selectors.
        String resolvedVariant = resolveTextureVariant(furVariant, eyeColorKey);
        String chosenEyeSize = EYE_SIZES[wolfEyeSizeIdx];

        data.m_128359_("vampire:wolfVariant", furVariant);
        data.m_128359_("vampire:wolfSize", WOLF_SIZES[wolfSizeIdx]);
        data.m_128359_(NBT_EYE_COLOR, eyeColorKey);
        data.m_128359_("vampire:eyeSize", chosenEyeSize);
        data.m_128405_("vampire:eyePixelOffset", wolfEyePixelOffset);
        data.m_128405_("vampire:eyeModelHeightOffset", wolfModelHeightOffset);
        String skinValue = SKIN_TYPES[wolfSkinTypeIdx].equals("auto") ? "" : SKIN_TYPES[wolfSkinTypeIdx];
        data.m_128359_(NBT_SKIN_OVERRIDE, skinValue);

        // Sends the resolved texture key and the size string; renderPreview uses the same
        // resolveTextureVariant, so the preview matches what is saved.
        WerewolfSystem.CHANNEL.sendToServer(
                new WerewolfSystem.WolfSettingPacket(resolvedVariant, WOLF_SIZES[wolfSizeIdx])
        );
        // Sync eye settings and the resolved variant to the server
        WerewolfAngerSystem.CHANNEL.sendToServer(
                new WerewolfAngerSystem.EyeSettingPacket(eyeEnabled, eyeVariant, eyeSize, resolvedVariant)
        );
        // Also send the eye size as its own packet
        WerewolfSystem.CHANNEL.sendToServer(new WerewolfSystem.EyeSizePacket(chosenEyeSize));

        this.m_7379_();
    }

    private void saveSiphoner() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            this.m_7379_();
            return;
        }

        // Arm type is stored only in local NBT; no packet is sent from this handler.
        String armType = ARM_TYPES[armTypeIdx];
        mc.f_91074_.getPersistentData().m_128359_("vampire:siphonArmType", armType);

        this.m_7379_();
    }

    // ─── Render ──────────────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // Drawing order is the background first, then the active tab's panels, then the shared tab
        // hint, and last the superclass call, so whatever it draws lands above the panels.
        this.m_280273_(gfx);

        switch (mode) {
            case VAMPIRE:
                renderVampire(gfx);
                break;
            case WEREWOLF:
                renderWerewolf(gfx, partialTick);
                break;
            case SIPHONER:
                renderSiphoner(gfx);
                break;
            case PSYCHIC:
                renderPlaceholder(gfx, "§b✦ PSYCHIC CUSTOMIZATION ✦");
                break;
        }

        // Tab hint
        gfx.m_280137_(this.f_96547_, "§7Press 1-4 to switch tabs", this.f_96543_ / 2, this.f_96544_ / 2 + 80, 0xAAAAAA);

        super.m_88315_(gfx, mouseX, mouseY, partialTick);
    }

    /**
     * Draws the panel, heading and four rows from the vampire fields, at the same y positions
     * initVampire gave the buttons.
     */
    private void renderVampire(GuiGraphics gfx) {
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;
        int panelX = cx - PANEL_WIDTH - 24;
        int panelY = cy - 110;
        // 252 tall, so the panel runs from cy - 110 down to cy + 142 and encloses the Save and
        // Cancel row at cy + 100.
        int panelH = 252;

        gfx.m_280509_(panelX - 8, panelY, panelX + PANEL_WIDTH + 8, panelY + panelH, BG_COLOR);
        drawBorder(gfx, panelX - 8, panelY, PANEL_WIDTH + 16, panelH, BORDER_COLOR);

        gfx.m_280137_(this.f_96547_, "§c§l✦ VAMPIRE CUSTOMIZATION ✦", cx, panelY - 14, VALUE_COLOR);

        int startY = cy - 84;
        drawRow(gfx, panelX, startY, "Eye Size:", EYE_SIZE_NAMES[vampEyeSizeIdx]);
        drawRow(gfx, panelX, startY + ROW_STRIDE, "Pixel Offset:", vampEyePixelOffset + " px");
        drawRow(gfx, panelX, startY + ROW_STRIDE * 2, "Model Height:", vampModelHeightOffset + " px");
        drawRow(gfx, panelX, startY + ROW_STRIDE * 3, "Skin Type:", SKIN_TYPE_NAMES[vampSkinTypeIdx]);
        gfx.m_280137_(this.f_96547_, "§7Override model shape (Auto = use skin).", panelX + VALUE_MID_X, startY + ROW_STRIDE * 3 + BTN_H + 6, 0xAAAAAA);
        // Drawn at startY + 128, below the skin help line at startY + 102.
        gfx.m_280137_(this.f_96547_, "§cEyes are always red.", panelX + VALUE_MID_X, startY + BTN_H + 6 + ROW_STRIDE * 4, 0xFF4444);
    }

    /**
     * Besides the settings panel, draws a preview box right of centre and advances the spin angle
     * before rendering the wolf.
     */
    private void renderWerewolf(GuiGraphics gfx, float partialTick) {
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;
        int panelX = cx - PANEL_WIDTH - 24;
        int panelY = cy - 110;
        // 278 tall to fit seven rows; the panel ends at cy + 168.
        int panelH = 278;

        // Left panel: settings
        gfx.m_280509_(panelX - 8, panelY, panelX + PANEL_WIDTH + 8, panelY + panelH, BG_COLOR);
        drawBorder(gfx, panelX - 8, panelY, PANEL_WIDTH + 16, panelH, BORDER_COLOR);

        // Right panel: preview
        int previewX = cx + 20;
        int previewY = cy - 80;
        int previewW = 130;
        int previewH = 170;
        gfx.m_280509_(previewX, previewY, previewX + previewW, previewY + previewH, BG_COLOR);
        drawBorder(gfx, previewX, previewY, previewW, previewH, BORDER_COLOR);

        gfx.m_280137_(this.f_96547_, "§6§l✦ WEREWOLF CUSTOMIZATION ✦", cx, panelY - 14, VALUE_COLOR);

        int startY = cy - 84;
        drawRow(gfx, panelX, startY, "Wolf Fur:", WOLF_VARIANT_NAMES[wolfVariantIdx]);
        drawRow(gfx, panelX, startY + ROW_STRIDE, "Wolf Size:", WOLF_SIZE_NAMES[wolfSizeIdx]);
        drawRow(gfx, panelX, startY + ROW_STRIDE * 2, "Eye Color:", getDisplayEyeColor());
        drawRow(gfx, panelX, startY + ROW_STRIDE * 3, "Eye Size:", EYE_SIZE_NAMES[wolfEyeSizeIdx]);
        drawRow(gfx, panelX, startY + ROW_STRIDE * 4, "Pixel Offset:", wolfEyePixelOffset + " px");
        drawRow(gfx, panelX, startY + ROW_STRIDE * 5, "Model Height:", wolfModelHeightOffset + " px");
        drawRow(gfx, panelX, startY + ROW_STRIDE * 6, "Skin Type:", SKIN_TYPE_NAMES[wolfSkinTypeIdx]);
        gfx.m_280137_(this.f_96547_, "§7Human-form glow size.", panelX + VALUE_MID_X, startY + ROW_STRIDE * 3 + BTN_H + 6, 0xAAAAAA);
        // Help line under the eye colour row, at startY + 76.
        gfx.m_280137_(this.f_96547_, "§eEyes are always yellow.", panelX + VALUE_MID_X, startY + ROW_STRIDE * 2 + BTN_H + 6, 0xDDAA00);
        gfx.m_280137_(this.f_96547_, "§7Override model shape (Auto = use skin).", panelX + VALUE_MID_X, startY + ROW_STRIDE * 6 + BTN_H + 6, 0xAAAAAA);

        gfx.m_280137_(this.f_96547_, "§6Preview", previewX + previewW / 2, previewY + 5, VALUE_COLOR);

        // Update + render wolf preview
        previewAngleRad = (previewAngleRad + partialTick * 0.021f) % ((float) Math.PI * 2);
        // The box is inset 10 px on each side and 18 px at the top for the Preview caption,
        // leaving a 110 by 146 area.
        renderPreview(gfx, previewX + 10, previewY + 18, previewW - 20, previewH - 24);
    }

    private void renderSiphoner(GuiGraphics gfx) {
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;
        int panelX = cx - PANEL_WIDTH - 24;
        int panelY = cy - 110;
        // 174 tall, ending at cy + 64, since this tab has a single row.
        int panelH = 174;

        gfx.m_280509_(panelX - 8, panelY, panelX + PANEL_WIDTH + 8, panelY + panelH, BG_COLOR);
        drawBorder(gfx, panelX - 8, panelY, PANEL_WIDTH + 16, panelH, BORDER_COLOR);

        gfx.m_280137_(this.f_96547_, "§d§l✦ SIPHONER CUSTOMIZATION ✦", cx, panelY - 14, VALUE_COLOR);

        int startY = cy - 84;
        drawRow(gfx, panelX, startY, "Arm Type:", ARM_TYPE_NAMES[armTypeIdx]);
        gfx.m_280137_(this.f_96547_, "§7Matches your player skin model.", panelX + VALUE_MID_X, startY + BTN_H + 6, 0xAAAAAA);
    }

    private void renderPlaceholder(GuiGraphics gfx, String title) {
        gfx.m_280137_(this.f_96547_, title, this.f_96543_ / 2, this.f_96544_ / 2 - 40, VALUE_COLOR);
    }

    /**
     * The grey wolf has no eye colour textures, so any non-default choice gets an N/A marker,
     * though it is still saved as chosen.
     */
    private String getDisplayEyeColor() {
        if ("wolf".equals(WOLF_VARIANTS[wolfVariantIdx]) && eyeColorIdx != 0) {
            return EYE_COLOR_NAMES[eyeColorIdx] + " §7(N/A)";
        }
        return EYE_COLOR_NAMES[eyeColorIdx];
    }

    /**
     * Returns without drawing when there is no client level, because the preview entity is
     * constructed with that level.
     */
    private void renderPreview(GuiGraphics gfx, int px, int py, int boxW, int boxH) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        // Rebuilds only when the variant or eye index changes; size is applied through the scale
        // on every frame, so changing it keeps the same entity.
        if (previewWolf == null || lastRenderedVariantIdx != wolfVariantIdx || lastRenderedEyeIdx != eyeColorIdx) {
            previewWolf = new Wolf(EntityType.f_20499_, mc.f_91073_);
            previewWolf.m_21557_(true);
            previewWolf.f_19794_ = true;
            previewWolf.m_20242_(true);
            previewWolf.m_6842_(false);
            lastRenderedVariantIdx = wolfVariantIdx;
            lastRenderedEyeIdx = eyeColorIdx;
        }

        // Resolve texture key from base variant + selected eye color.
        String textureKey = resolveTextureVariant(WOLF_VARIANTS[wolfVariantIdx], EYE_COLORS[eyeColorIdx]);
        // The texture key is set every frame as the entity's name with a "wv:" prefix, e.g.
        // "wv:silverwolfpurple".
        previewWolf.m_6593_(Component.m_237113_("wv:" + textureKey));

        float baseScale = 38f;
        float sizeScale = WOLF_SIZE_SCALES[wolfSizeIdx];
        // Large gives round(38 * 1.35) = 51; Small gives round(38 * 0.5) = 19.
        int scale = Math.round(baseScale * sizeScale);

        int entityX = px + boxW / 2;
        // The anchor is centred horizontally and 10 px above the box bottom, and it becomes the
        // model origin through the pose translation.
        int entityY = py + boxH - 10;

        renderWolfInBox(gfx, entityX, entityY, scale, previewAngleRad, previewWolf);
    }

    /**
     * Renders the wolf in the preview box with a fixed pose and full brightness,
     * restoring its rotation fields afterwards.
     */
    private static void renderWolfInBox(GuiGraphics gfx, int x, int y, int scale, float spinRad, Wolf wolf) {
        // Runs on each draw, so f_19797_ grows by one per frame while the preview is shown.
        wolf.f_267362_.m_267566_(0.0f, 0.4f);
        wolf.f_19797_++;

        // Save original entity fields and zero them for consistent preview pose
        float prevBodyRot = wolf.f_20883_;
        float prevBodyRotO = wolf.f_20884_;
        float prevYRot = wolf.m_146908_();
        float prevYRotO = wolf.f_19859_;
        float prevHeadRot = wolf.f_20885_;
        float prevHeadRotO = wolf.f_20886_;
        float prevXRot = wolf.m_146909_();
        float prevXRotO = wolf.f_19860_;

        // All eight current and previous rotation values are zeroed, so any blend between them
        // gives the same pose; the spin comes only from the quaternion.
        wolf.f_20883_ = 0.0f;
        wolf.f_20884_ = 0.0f;
        wolf.m_146922_(0.0f);
        wolf.f_19859_ = 0.0f;
        wolf.f_20885_ = 0.0f;
        wolf.f_20886_ = 0.0f;
        wolf.m_146926_(0.0f);
        wolf.f_19860_ = 0.0f;

        PoseStack pose = gfx.m_280168_();

        // Rotating 180 degrees about Z makes the model stand upright on a screen whose y grows
        // downward; the product Z * X * Y applies the spin to the model first, then the 20 degree
        // tilt, then the flip.
        Quaternionf q = new Quaternionf().rotationZ((float) Math.PI);
        Quaternionf qx = new Quaternionf().rotationX((float) Math.toRadians(-20.0));
        q.mul(qx);
        Quaternionf qy = new Quaternionf().rotationY(spinRad);
        q.mul(qy);

        pose.m_85836_();
        pose.m_252880_(x, y, 100.0F);
        pose.m_85841_(scale, scale, scale);
        pose.m_252781_(q);

        WerewolfSystem.WolfVariantRenderer renderer = WerewolfSystem.ClientWolfStore.getOrCreateRenderer();
        MultiBufferSource.BufferSource buffer = gfx.m_280091_();
        // Passes zero yaw and a partial tick of 1, so the pose comes only from the quaternion; the
        // light value is a fixed constant.
        renderer.m_7392_(wolf, 0.0F, 1.0F, pose, buffer, 15728880);
        buffer.m_109911_();
        pose.m_85849_();

        // Restore original entity fields
        wolf.f_20883_ = prevBodyRot;
        wolf.f_20884_ = prevBodyRotO;
        // Restoring the saved values leaves the cached entity's rotation as it was before this
        // draw.
        wolf.m_146922_(prevYRot);
        wolf.f_19859_ = prevYRotO;
        wolf.f_20885_ = prevHeadRot;
        wolf.f_20886_ = prevHeadRotO;
        wolf.m_146926_(prevXRot);
        wolf.f_19860_ = prevXRotO;
    }


    /**
     * The label is left-aligned at LABEL_X without shadow, the value is centred at VALUE_MID_X,
     * and both sit 5 px below the row top to line up with the 18-high buttons.
     */
    private void drawRow(GuiGraphics gfx, int panelX, int y, String label, String value) {
        gfx.m_280056_(this.f_96547_, "§6" + label, panelX + LABEL_X, y + 5, LABEL_COLOR, false);
        gfx.m_280137_(this.f_96547_, "§f" + value, panelX + VALUE_MID_X, y + 5, VALUE_COLOR);
    }

    /**
     * Four 1-px fills for the top, bottom, left and right edges, all inside the w by h rectangle.
     */
    private void drawBorder(GuiGraphics gfx, int x, int y, int w, int h, int color) {
        gfx.m_280509_(x, y, x + w, y + 1, color);
        gfx.m_280509_(x, y + h - 1, x + w, y + h, color);
        gfx.m_280509_(x, y, x + 1, y + h, color);
        gfx.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    /**
     * e.g. clamp(5, 0, 3) = 3 and clamp(-1, 0, 3) = 0.
     */
    private int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Linear search with equals; a null key or a key not in the array returns defaultIndex, and
     * the first match wins if values repeat.
     */
    private int findIndex(String[] array, String key, int defaultIndex) {
        if (key == null) return defaultIndex;
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(key)) return i;
        }
        return defaultIndex;
    }

    /**
     * Returns false regardless of the screen's state.
     */
    @Override
    public boolean m_7043_() { return false; }
}
