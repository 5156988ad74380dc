/*
 * Draws a guide book as a fixed 480×300 panel centred on the screen, with a two-row bar of nine
 * chapter tabs above it, a chapter header, a clipped and scrollable list of typed text lines, a
 * scrollbar and previous/next arrows along the bottom. The page text is static data in PAGES, one
 * array of {type, text} entries per tab. renderPageLines turns each type into draw calls and a
 * fixed vertical advance, and contentHeight adds up the same advances to size the scroll range.
 * The only mutable state is activeTab, scrollOffset and the drag bookkeeping, and the input
 * handlers change tab and offset only through switchTab and clampScroll. The panel origin is
 * recomputed from the screen size on every draw and every click, so the drawing code and the
 * hit-testing code must keep using the same coordinate formulas.
 */
package net.mcreator.vampire.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * High-fidelity guide book screen.
 * 480×300 px. Horizontal tab bar. Clipped scroll. Fade overlay at bottom.
 * Chapter navigation arrows.
 */
public class GuideBookScreen extends Screen {

    // ── Dimensions ────────────────────────────────────────────────────────────
    private static final int W = 480;
    /**
     * Book height in px. CONTENT_BOTTOM, the bottom border, the nav arrow row and the horizontal
     * crease are all placed relative to it, so changing it moves them too.
     */
    private static final int H = 300;

    // ── Parchment palette ────────────────────────────────────────────────────
    private static final int C_PARCHMENT       = 0xFFF6EECC;
    private static final int C_PARCHMENT_MID   = 0xFFEBD99A;
    private static final int C_PARCHMENT_DARK  = 0xFFD4BB6A;
    private static final int C_PARCHMENT_EDGE  = 0xFF8B6208;
    private static final int C_PARCHMENT_DEEP  = 0xFFBB9944;
    /**
     * Ink for body ("b", "b0") lines; headings and the title use the tab's accent colour instead.
     */
    private static final int C_INK            = 0xFF160700;
    private static final int C_INK_MID        = 0xFF3D2208;
    private static final int C_INK_FADED      = 0xFF6B441A;
    /**
     * Used for the chapter counter text and for the arrow glyphs of a disabled nav arrow.
     */
    private static final int C_INK_GHOST      = 0xFF9B7444;
    private static final int C_GOLD           = 0xFF9B7210;
    private static final int C_GOLD_BRIGHT    = 0xFFD4A820;
    private static final int C_GOLD_PALE      = 0xFFEDCE58;
    /**
     * The only palette entry with partial alpha (0xBB), so rules, heading underlines and dividers
     * let the parchment show through slightly.
     */
    private static final int C_DIVIDER        = 0xBB9B7210;

    // Per-tab accent
    private static final int[] TAB_ACCENT = {
        0xFF4A1A00, // START
        0xFF6B0000, // VAMP
        0xFF3B2000, // WOLF
        0xFF1A3A2A, // WITCH
        0xFF2A1A4A, // FATE
        0xFF1A1A3A, // DARK
        0xFF3A2000, // CRAFT
        0xFF2A2A1A, // WORLD
        0xFF1A3030, // MOB
    };

    // Tab bar
    private static final int C_TAB_ACTIVE   = C_PARCHMENT;
    /**
     * Non-active tabs use the idle fill, or C_TAB_HOVER while the pointer is over them. The active
     * tab reuses C_PARCHMENT so it reads as part of the page.
     */
    private static final int C_TAB_IDLE     = 0xFFD4B866;
    private static final int C_TAB_HOVER    = 0xFFE8D090;
    private static final int C_TAB_EDGE     = 0xFF8B6208;

    // Shadows / binder
    private static final int C_SHADOW          = 0x66000000;
    /**
     * Translucent black, so the track darkens whatever lies behind it rather than covering it.
     */
    private static final int C_SCROLLBAR_TRACK = 0x33000000;

    // ── Tab config ────────────────────────────────────────────────────────────
    private static final int TAB_COUNT = 9;
    // 9 tabs in 2 rows
    // Row 1: START VAMP WOLF WITCH FATE
    // Row 2: DARK  CRAFT WORLD MOB
    private static final int TAB_W = 42;
    /**
     * Rows are spaced TAB_H + 2 = 20 px apart. Row 0 at oy-18 ends exactly at the book top, and
     * row 1 starts at oy+2, inside the book.
     */
    private static final int TAB_H = 18;  // per row
    private static final int TAB_Y_OFF = 18; // row 1 sits this far above the book top

    /**
     * Indexed directly by activeTab, as are TAB_TITLES, TAB_ACCENT and PAGES. All four arrays must
     * keep the same order and hold TAB_COUNT entries.
     */
    private static final String[] TAB_LABELS = {
        "START", "VAMP", "WOLF", "WITCH", "FATE", "DARK", "CRAFT", "WORLD", "MOB"
    };
    /**
     * Shown in the chapter header and after the "n / 9" counter at the bottom of the page.
     */
    private static final String[] TAB_TITLES = {
        "Getting Started", "Vampires", "Werewolves", "Witchcraft",
        "Birth Traits", "Dark Arts", "Crafting", "Items & Blocks", "Entities"
    };

    // ── Page content ──────────────────────────────────────────────────────────
    // Each entry: {type, text}   type: h=heading b=body b0=body(no indent) d=divider q=quote r=recipe c=category
    private static final String[][][] PAGES = {
    // ─── START ────────────────────────────────────────────────────────────────
    {
        {"h",  "Welcome to Vamps 2: TVD"},
        {"b0", "This guide contains everything you need"},
        {"b0", "to understand the mod. Read each chapter"},
        {"b0", "carefully — your fate depends on it."},
        {"d",  ""},
        {"h",  "First Steps"},
        {"b",  "When you first join the world, the Book"},
        {"b",  "of Fates silently rolls your birth trait."},
        {"b",  "Most players receive nothing — that is"},
        {"b",  "the mercy of fate.  If you are marked,"},
        {"b",  "you will receive an advancement toast."},
        {"b",  ""},
        {"b",  "Check your advancements tab (L key) to"},
        {"b",  "see what you are.  Each advancement has"},
        {"b",  "a description that reveals your nature."},
        {"d",  ""},
        {"h",  "Key Advancements to Watch"},
        {"b",  "Vampire Base      — you are a vampire"},
        {"b",  "Original Vampire  — rarest form"},
        {"b",  "Lycanthropy       — wolf blood in you"},
        {"b",  "Hybrid            — wolf + vampire"},
        {"b",  "Bloodline Knowledge — you are a witch"},
        {"b",  "Siphoner          — can drain magic"},
        {"b",  "Twin              — born incomplete"},
        {"b",  "Doppleganger      — the mimic soul"},
        {"b",  "Nature's Reject   — nature hates you"},
        {"b",  "Traveler          — cursed to wander"},
        {"d",  ""},
        {"h",  "First Things to Craft"},
        {"b",  "Daylight Ring — if you are a vampire,"},
        {"b",  "  craft this immediately or stay inside"},
        {"b",  "  during the day."},
        {"b",  ""},
        {"b",  "Grimoire — if you have witch blood,"},
        {"b",  "  craft this to begin your studies."},
        {"b",  ""},
        {"b",  "Reroll Item — if you dislike your fate,"},
        {"b",  "  this flask rerolls your birth trait."},
        {"b",  "  Your immortal/vampiric sides are kept."},
        {"d",  ""},
        {"h",  "Structures to Find"},
        {"b",  "Tower         — contains vampire loot"},
        {"b",  "Dark Tower    — more dangerous variant"},
        {"b",  "Siphoner Tower — a siphoner's dwelling"},
        {"d",  ""},
        {"q",  "\"Most are born with nothing. It is a mercy.\""},
    },

    // ─── VAMPIRES ─────────────────────────────────────────────────────────────
    {
        {"h",  "What is a Vampire?"},
        {"b0", "Vampires are undead immortals sustained"},
        {"b0", "by blood. They are faster, stronger and"},
        {"b0", "harder to kill than a mortal — but they"},
        {"b0", "carry grave weaknesses."},
        {"d",  ""},
        {"h",  "Becoming a Vampire"},
        {"b",  "To turn, you must either:"},
        {"b",  "  • Be bitten by an existing vampire"},
        {"b",  "  • Drink Vampire Blood"},
        {"b",  ""},
        {"b",  "The change is not guaranteed — your"},
        {"b",  "birth trait may resist or alter it."},
        {"b",  "Receiving the advancement 'Vampire Base'"},
        {"b",  "confirms a successful turn."},
        {"d",  ""},
        {"h",  "Standard Vampire"},
        {"b",  "The most common vampire. Turned by"},
        {"b",  "blood or bite. They gain enhanced speed"},
        {"b",  "and strength but are severely weakened"},
        {"b",  "by sunlight and can be staked."},
        {"d",  ""},
        {"h",  "Original Vampire"},
        {"b",  "The first of their kind. Formed by"},
        {"b",  "drinking Original Blood — a strange"},
        {"b",  "concoction that emanates raw power."},
        {"b",  ""},
        {"b",  "Originals are:"},
        {"b",  "  • Significantly stronger and faster"},
        {"b",  "  • Much harder to kill than regulars"},
        {"b",  "  • Immune to all stakes except White Oak"},
        {"b",  ""},
        {"b",  "Killing an Original permanently requires"},
        {"b",  "a White Oak Stake. Nothing else will do."},
        {"d",  ""},
        {"h",  "Sunlight"},
        {"b",  "Sunlight deals passive damage to any"},
        {"b",  "vampire without a Daylight Ring. Step"},
        {"b",  "into direct sunlight without one and"},
        {"b",  "you will burn."},
        {"b",  ""},
        {"b",  "The Daylight Ring suppresses this effect"},
        {"b",  "entirely. Keep it on your person at all"},
        {"b",  "times. If you remove it, the sun will"},
        {"b",  "find you."},
        {"d",  ""},
        {"h",  "Stakes"},
        {"b",  "Stake (any planks) — basic, works on"},
        {"b",  "  standard vampires."},
        {"b",  ""},
        {"b",  "Red Oak Stake — crafted from Red Oak"},
        {"b",  "  Planks. More potent. Can kill lesser"},
        {"b",  "  vampires decisively."},
        {"b",  ""},
        {"b",  "White Oak Stake — crafted from White"},
        {"b",  "  Oak Planks. The only weapon capable"},
        {"b",  "  of permanently ending an Original."},
        {"b",  "  The wood radiates a strange, deadly"},
        {"b",  "  power unlike any other timber."},
        {"d",  ""},
        {"h",  "Vampire Blood Items"},
        {"b",  "Vampire Blood        — may turn you"},
        {"b",  "Vampire Blood Bottle — standard blood"},
        {"b",  "Original Blood       — creates Originals"},
        {"d",  ""},
        {"q",  "\"Be careful of the sun.\""},
    },

    // ─── WOLF ─────────────────────────────────────────────────────────────────
    {
        {"h",  "What is Lycanthropy?"},
        {"b0", "A curse that flows through the blood."},
        {"b0", "In this mod's lore, lycanthropy is a"},
        {"b0", "birth trait — you are born with the"},
        {"b0", "wolf inside you, not bitten into it."},
        {"d",  ""},
        {"h",  "The Wolf Advancement"},
        {"b",  "If you receive 'Lycanthropy' on join,"},
        {"b",  "the wolf sleeps within you. You are a"},
        {"b",  "werewolf. The description reads:"},
        {"b",  "'A curse flows through your blood.'"},
        {"d",  ""},
        {"h",  "Transformation"},
        {"b",  "Werewolves can transform at will into"},
        {"b",  "their wolf form. The form grants:"},
        {"b",  "  • Great physical strength"},
        {"b",  "  • Enhanced movement speed"},
        {"b",  "  • A fearsome presence"},
        {"b",  ""},
        {"b",  "Your mind shifts somewhat with your"},
        {"b",  "body. Control is earned, not given."},
        {"b",  ""},
        {"b",  "Keybinds are registered for both"},
        {"b",  "transforming and howling. Check your"},
        {"b",  "Controls menu (ESC → Options → Controls)"},
        {"b",  "to see and rebind them."},
        {"d",  ""},
        {"h",  "Wolf Customisation"},
        {"b",  "Werewolves have access to a dedicated"},
        {"b",  "customisation screen for their wolf"},
        {"b",  "form appearance. You can adjust:"},
        {"b",  "  • Fur colour"},
        {"b",  "  • Eye glow colour"},
        {"b",  "  • Body size / scale"},
        {"d",  ""},
        {"h",  "The Hybrid"},
        {"b",  "A Hybrid carries both the vampire curse"},
        {"b",  "and lycanthropy simultaneously. They are"},
        {"b",  "free from some of the weaknesses of"},
        {"b",  "each curse, but the dual nature is"},
        {"b",  "demanding on the body and mind."},
        {"b",  ""},
        {"b",  "Hybrids are born of Bloodline witches —"},
        {"b",  "the magic already present in their"},
        {"b",  "blood is what allows two curses to"},
        {"b",  "coexist without destroying the host."},
        {"b",  ""},
        {"b",  "Receiving the 'Hybrid' advancement"},
        {"b",  "confirms this state. The description:"},
        {"b",  "'Your dual nature is strong, you're"},
        {"b",  "free from the curse but it still lays"},
        {"b",  "strong.'"},
        {"d",  ""},
        {"h",  "The Moonlight Ring"},
        {"b",  "A magical ring that allows a werewolf"},
        {"b",  "to transform regardless of whether they"},
        {"b",  "are a hybrid. Normally certain wolves"},
        {"b",  "require hybrid status to shift freely —"},
        {"b",  "the ring bypasses this restriction."},
        {"b",  ""},
        {"b",  "It is not a crafted item — you must"},
        {"b",  "obtain it through other means."},
        {"d",  ""},
        {"h",  "The Bone-Crack Sound"},
        {"b",  "When transforming, you will hear the"},
        {"b",  "'bonecrack' sound — the sound of a"},
        {"b",  "player's bones shifting into wolf form."},
        {"b",  "This is intentional and confirms your"},
        {"b",  "transformation is triggering."},
        {"d",  ""},
        {"q",  "\"A curse flows through your blood.\""},
    },

    // ─── WITCH ────────────────────────────────────────────────────────────────
    {
        {"h",  "What is a Witch?"},
        {"b0", "Witches are not made — they are born."},
        {"b0", "Bloodline Knowledge is a birth trait."},
        {"b0", "The magic lives in your blood, passed"},
        {"b0", "down through generations."},
        {"d",  ""},
        {"h",  "The Bloodline Knowledge Advancement"},
        {"b",  "If you receive this on join, you are"},
        {"b",  "a practitioner of the craft. Description:"},
        {"b",  "'You are a witch.'"},
        {"b",  ""},
        {"b",  "From here, child advancements branch:"},
        {"b",  "  Hybrid, Siphoner, Nature's Reject,"},
        {"b",  "  and Traveler all stem from this root."},
        {"d",  ""},
        {"h",  "Siphoners"},
        {"b",  "A Siphoner is a witch born without"},
        {"b",  "natural magic of their own. To"},
        {"b",  "compensate, they can drain magical"},
        {"b",  "energy directly from other beings —"},
        {"b",  "vampires, wolves, other witches."},
        {"b",  ""},
        {"b",  "This ability is both gift and burden."},
        {"b",  "The 'Siphoner' advancement confirms it:"},
        {"b",  "'You possess the ability to take magic"},
        {"b",  "from others.'"},
        {"d",  ""},
        {"h",  "Grimoires"},
        {"b",  "Grimoire — Contains traditional spells."},
        {"b",  "  The standard witch's textbook. Pair"},
        {"b",  "  with your wand to cast from it."},
        {"b",  "  Craft: Amethyst + Diamonds + Moss + Book"},
        {"b",  ""},
        {"b",  "Dark Grimoire — Expression magic, level"},
        {"b",  "  one. Expression is the art of channelling"},
        {"b",  "  pure intent into destructive effect."},
        {"b",  "  Description: 'Expression magic 101.'"},
        {"b",  ""},
        {"b",  "Ancestral Grimoire — Holds the knowledge"},
        {"b",  "  of very wise witches and warlocks."},
        {"b",  "  The highest form of written craft."},
        {"d",  ""},
        {"h",  "The Wand"},
        {"b",  "A wand capable of casting magic stored"},
        {"b",  "within it. Pair with spell knowledge"},
        {"b",  "from the appropriate grimoire."},
        {"b",  "  Craft: Amethyst Shard + Stick + Vine"},
        {"d",  ""},
        {"h",  "The Earthen Staff"},
        {"b",  "A staff that channels magic through"},
        {"b",  "the earth itself. Its capabilities are"},
        {"b",  "tied to your witch bloodline strength."},
        {"b",  "It has a custom animated 3D model."},
        {"d",  ""},
        {"h",  "Magic Effects"},
        {"b",  "Shocked — a magical status effect that"},
        {"b",  "  can be applied through spell casting."},
        {"b",  ""},
        {"b",  "Magic Sickness — the cost of channelling"},
        {"b",  "  too much expression magic at once."},
        {"d",  ""},
        {"q",  "\"You are a witch.\""},
    },

    // ─── FATE ─────────────────────────────────────────────────────────────────
    {
        {"h",  "The Book of Fates"},
        {"b0", "When you first join, an invisible roll"},
        {"b0", "occurs. Most players receive nothing —"},
        {"b0", "that is the mercy of fate. A few are"},
        {"b0", "marked with a primary trait, and some"},
        {"b0", "of those receive a secondary trait too."},
        {"d",  ""},
        {"h",  "Primary Traits"},
        {"b",  "These are your core supernatural nature."},
        {"b",  "You can only hold one primary trait."},
        {"b",  ""},
        {"b",  "Nature's Reject"},
        {"b",  "  You exist outside the natural order."},
        {"b",  "  Nature itself resents your existence."},
        {"b",  "  'Nature resents you for being born"},
        {"b",  "  as what you are.'"},
        {"b",  "  (Child of Bloodline Knowledge branch)"},
        {"b",  ""},
        {"b",  "Lycanthropy"},
        {"b",  "  Wolf blood sleeps within you. You"},
        {"b",  "  were born a werewolf. See Wolf tab."},
        {"b",  "  Parent: minecraft:story/root"},
        {"b",  ""},
        {"b",  "Doppleganger"},
        {"b",  "  A mimic-soul. You carry greater magic"},
        {"b",  "  potential than most, and a strange"},
        {"b",  "  aura follows you. 'You look familiar.'"},
        {"b",  ""},
        {"b",  "Twin"},
        {"b",  "  You were born as one of a pair. You"},
        {"b",  "  feel incomplete — a part of you is"},
        {"b",  "  always missing somewhere in the world."},
        {"b",  "  Parent: minecraft:story/root"},
        {"d",  ""},
        {"h",  "Secondary Traits"},
        {"b",  "Rolled alongside your primary trait."},
        {"b",  "These modify and expand your abilities."},
        {"b",  ""},
        {"b",  "Siphoner"},
        {"b",  "  You can drain magic from others."},
        {"b",  "  Born without natural magic, you take"},
        {"b",  "  it instead. (Child of Bloodline)"},
        {"b",  ""},
        {"b",  "Bloodline Knowledge"},
        {"b",  "  The craft lives in your blood."},
        {"b",  "  You are a witch. This is the root"},
        {"b",  "  advancement from which Siphoner,"},
        {"b",  "  Hybrid, Nature's Reject, and Traveler"},
        {"b",  "  all descend."},
        {"d",  ""},
        {"h",  "The Hybrid (Special Combination)"},
        {"b",  "Being both Lycanthrope and Bloodline"},
        {"b",  "witch results in the Hybrid state."},
        {"b",  "The witch magic in the blood is what"},
        {"b",  "allows the dual curse to exist without"},
        {"b",  "destroying the body."},
        {"d",  ""},
        {"h",  "The Traveler (Rare)"},
        {"b",  "Falls only on Siphoners or Bloodline"},
        {"b",  "witches. Their magic becomes pure and"},
        {"b",  "supernaturally potent — but their feet"},
        {"b",  "are cursed. They cannot rest. They"},
        {"b",  "cannot sleep. They are forever wandering."},
        {"b",  "'You are cursed to never settle,"},
        {"b",  "however your magic is pure.'"},
        {"d",  ""},
        {"h",  "Rerolling Your Fate"},
        {"b",  "The Reroll Item (flask) can reroll your"},
        {"b",  "birth trait entirely. Your immortal and"},
        {"b",  "vampiric sides are preserved. Everything"},
        {"b",  "else in your fate is rewritten."},
        {"b",  "Use it if fate has been unkind."},
        {"d",  ""},
        {"q",  "\"Most are born with nothing. It is a mercy.\""},
    },

    // ─── DARK (rituals + spells) ──────────────────────────────────────────────
    {
        {"h",  "Rituals"},
        {"b0", "Rituals are ceremonies that require"},
        {"b0", "specific components arranged with care."},
        {"b0", "Two distinct ritual systems exist."},
        {"d",  ""},
        {"h",  "Candle Rituals"},
        {"b",  "Performed by arranging candles in a"},
        {"b",  "specific pattern and activating the"},
        {"b",  "formation. Each ritual has its own"},
        {"b",  "component requirements."},
        {"d",  ""},
        {"h",  "Cauldron Rituals"},
        {"b",  "Performed using a cauldron as the"},
        {"b",  "focal point. Drop the required items"},
        {"b",  "into the cauldron in order."},
        {"d",  ""},
        {"h",  "The Ritual Dagger"},
        {"b",  "Capable of storing kills. The dagger"},
        {"b",  "must be fed — it collects the life"},
        {"b",  "force from kills before certain rites"},
        {"b",  "can be performed."},
        {"b",  "Description: 'Capable of storing kills."},
        {"b",  "Perhaps this could be used for a ritual.'"},
        {"d",  ""},
        {"h",  "The Salt Circle"},
        {"b",  "Placing a Salt Circle creates a warded"},
        {"b",  "area. Supernatural entities may be"},
        {"b",  "unable to cross it, or may be bound"},
        {"b",  "within it if placed around them."},
        {"b",  "Handle with extreme care — what you"},
        {"b",  "bind, you are responsible for."},
        {"d",  ""},
        {"h",  "Spells & Expression Magic"},
        {"b",  "Spells are cast via the wand, paired"},
        {"b",  "with grimoire knowledge. Expression"},
        {"b",  "magic — covered in the Dark Grimoire —"},
        {"b",  "channels raw intent into destructive"},
        {"b",  "or binding effect."},
        {"b",  ""},
        {"b",  "Overuse causes Magic Sickness."},
        {"b",  "Certain spells inflict Shocked."},
        {"d",  ""},
        {"h",  "Blood Magic"},
        {"b",  "Original Blood is a substance of great"},
        {"b",  "and unknown power. To drink it is to"},
        {"b",  "invite something ancient into your"},
        {"b",  "body. Most cannot contain it."},
        {"b",  ""},
        {"b",  "Blood types for ritual use:"},
        {"b",  "  Blood Bottle / Blood Bowl — basic"},
        {"b",  "  Vampire Blood Bottle — turns you maybe"},
        {"b",  "  Doppleganger Blood — strange aura"},
        {"b",  "  Twin Blood — subtle, used in spells"},
        {"b",  "  Hybrid Blood — murky, dual nature"},
        {"b",  "  Original Blood — vast unknown power"},
        {"d",  ""},
        {"h",  "The Moon Stone"},
        {"b",  "A stone of great power. Its magical"},
        {"b",  "capabilities are unknown to most who"},
        {"b",  "find it. It likely has ritual uses"},
        {"b",  "not yet fully mapped."},
        {"d",  ""},
        {"h",  "The Nexus"},
        {"b",  "A nexus is a point of convergent"},
        {"b",  "magical energy in the world. Witches"},
        {"b",  "draw strength from proximity to one."},
        {"b",  "Locating a nexus in your world is"},
        {"b",  "worth considerable effort."},
        {"d",  ""},
        {"q",  "\"Expression magic 101.\""},
    },

    // ─── CRAFT (recipes) ──────────────────────────────────────────────────────
    {
        {"h",  "Weapons & Tools"},
        {"c",  "Stake  (basic)"},
        {"r",  "  Stick"},
        {"r",  "  Any Planks x2 (below)"},
        {"r",  "  → Stake x1"},
        {"b",  ""},
        {"c",  "Red Oak Stake"},
        {"r",  "  Stick"},
        {"r",  "  Red Oak Planks x2 (below)"},
        {"r",  "  → Red Oak Stake x1"},
        {"b",  ""},
        {"c",  "White Oak Stake"},
        {"r",  "  Stick"},
        {"r",  "  White Oak Planks x2 (below)"},
        {"r",  "  → White Oak Stake x1"},
        {"b",  ""},
        {"c",  "Wand"},
        {"r",  "  Amethyst Shard (top)"},
        {"r",  "  Stick (middle)"},
        {"r",  "  Vine (bottom)"},
        {"r",  "  → Wand x1"},
        {"d",  ""},
        {"h",  "Grimoires & Knowledge"},
        {"c",  "Grimoire"},
        {"r",  "  Pattern: _A_  (A=Amethyst)"},
        {"r",  "           BCB  (B=Diamond, C=Moss)"},
        {"r",  "           _D_  (D=Book)"},
        {"r",  "  → Grimoire x1"},
        {"d",  ""},
        {"h",  "Wood: Pink Wood"},
        {"c",  "Pink Wood Log → Planks x4 (shapeless)"},
        {"c",  "Pink Wood Wood → Planks x4 (shapeless)"},
        {"c",  "2x2 Pink Log → Pink Wood x3"},
        {"c",  "3 Planks row → Slab x6"},
        {"c",  "Stair pattern → Stairs x4"},
        {"c",  "Plank + Stick → Fence x3 (ABA ABA)"},
        {"c",  "Stick + Plank → Fence Gate x1 (ABA ABA)"},
        {"c",  "2 Planks row → Pressure Plate x1"},
        {"c",  "1 Plank → Button x1"},
        {"d",  ""},
        {"h",  "Wood: Red Oak"},
        {"c",  "Red Oak Log → Planks x4 (shapeless)"},
        {"c",  "Red Oak Wood → Planks x4 (shapeless)"},
        {"c",  "2x2 Red Log → Red Oak Wood x3"},
        {"c",  "3 Planks row → Slab x6"},
        {"c",  "Stair pattern → Stairs x4"},
        {"c",  "Plank + Stick → Fence x3"},
        {"c",  "Stick + Plank → Fence Gate x1"},
        {"c",  "2 Planks → Pressure Plate x1"},
        {"c",  "1 Plank → Button x1"},
        {"c",  "Red Oak Planks → Red Oak Stake (see above)"},
        {"d",  ""},
        {"h",  "Wood: White Oak"},
        {"c",  "White Oak Log → Planks x4 (shapeless)"},
        {"c",  "White Oak Wood → Planks x4 (shapeless)"},
        {"c",  "2x2 White Log → White Oak Wood x3"},
        {"c",  "3 Planks row → Slab x6"},
        {"c",  "Stair pattern → Stairs x4"},
        {"c",  "Plank + Stick → Fence x3"},
        {"c",  "Stick + Plank → Fence Gate x1"},
        {"c",  "2 Planks → Pressure Plate x1"},
        {"c",  "1 Plank → Button x1"},
        {"c",  "White Oak Planks → White Oak Stake"},
        {"d",  ""},
        {"h",  "All Wood Types: Sticks"},
        {"c",  "2 Planks (vertical) → Stick x4"},
        {"b",  "  (Works for Pink, Red Oak, White Oak)"},
        {"d",  ""},
        {"q",  "\"Craft with care. Some wood bites back.\""},
    },

    // ─── WORLD (items + blocks) ───────────────────────────────────────────────
    {
        {"h",  "Blood & Containers"},
        {"b",  "Blood Bottle        — basic blood in a bottle"},
        {"b",  "Blood Bowl          — basic blood in a bowl"},
        {"b",  "Vampire Blood       — may turn you, maybe"},
        {"b",  "Vampire Blood Bottle — standard vamp blood"},
        {"b",  "Original Blood      — vast unknown power"},
        {"b",  "Doppleganger Blood Bottle — strange aura"},
        {"b",  "Doppleganger Blood Bowl   — same, bowl"},
        {"b",  "Twin Blood Bottle   — twin blood, for spells"},
        {"b",  "Twin Blood Bowl     — same, bowl"},
        {"b",  "Hybrid Blood        — murky, looks dirty"},
        {"b",  "Hybrid Blood Bowl   — same, bowl"},
        {"d",  ""},
        {"h",  "Rings"},
        {"b",  "Daylight Ring — suppresses sunlight burn."},
        {"b",  "  'This ring is capable of subsiding that"},
        {"b",  "  slight itch you may feel in the sun.'"},
        {"b",  "  Keep it on at all times if you are a"},
        {"b",  "  vampire."},
        {"b",  ""},
        {"b",  "Moonlight Ring — allows wolf transformation"},
        {"b",  "  regardless of hybrid status. 'A ring that"},
        {"b",  "  allows a wolf to turn no matter whether"},
        {"b",  "  they are a hybrid.'"},
        {"d",  ""},
        {"h",  "Ritual & Magic Items"},
        {"b",  "Ritual Dagger   — stores kills for rituals"},
        {"b",  "Moon Stone      — great power, unknown use"},
        {"b",  "Reroll Item     — rerolls your birth fate"},
        {"b",  "Wand            — casts grimoire magic"},
        {"b",  "Earthen Staff   — channels earth magic"},
        {"d",  ""},
        {"h",  "Grimoires"},
        {"b",  "Grimoire           — traditional spells"},
        {"b",  "Dark Grimoire      — expression magic"},
        {"b",  "Ancestral Grimoire — ancient witch wisdom"},
        {"d",  ""},
        {"h",  "Stakes"},
        {"b",  "Stake            — basic, any planks"},
        {"b",  "Red Oak Stake    — more potent"},
        {"b",  "White Oak Stake  — kills Originals"},
        {"d",  ""},
        {"h",  "Blocks"},
        {"b",  "Tomb — resting place for the undead."},
        {"b",  "  Right-clicking triggers a response."},
        {"b",  "  Has a custom animated 3D model."},
        {"b",  ""},
        {"b",  "Chalk Board — for writing ritual info"},
        {"b",  "  or marking important notes."},
        {"b",  ""},
        {"b",  "Salt Circle — protective warding block."},
        {"b",  "  Supernatural entities cannot easily"},
        {"b",  "  cross it. Binds what it surrounds."},
        {"b",  ""},
        {"b",  "Chair Fix — decorative chair block."},
        {"b",  "  Custom model. Sit down."},
        {"d",  ""},
        {"h",  "Wood Sets"},
        {"b",  "Three custom wood sets exist, each with"},
        {"b",  "full vanilla-equivalent block families:"},
        {"b",  "(Log, Wood, Planks, Slab, Stairs, Fence,"},
        {"b",  " Fence Gate, Pressure Plate, Button, Leaves)"},
        {"b",  ""},
        {"b",  "Pink Wood    — soft pale timber from"},
        {"b",  "  supernatural ancient groves."},
        {"b",  ""},
        {"b",  "Red Oak      — dense, ominous hardwood."},
        {"b",  "  Used in Red Oak Stake crafting."},
        {"b",  ""},
        {"b",  "White Oak    — rare, powerfully warded."},
        {"b",  "  White Oak Stakes permanently kill"},
        {"b",  "  Original Vampires. Treat with respect."},
        {"d",  ""},
        {"q",  "\"A book containing knowledge on my mod.\""},
    },

    // ─── MOB (entities + structures) ──────────────────────────────────────────
    {
        {"h",  "Ringleft"},
        {"b0", "A supernatural creature that spawns in"},
        {"b0", "the world. Its nature and abilities are"},
        {"b0", "not fully documented. Approach with"},
        {"b0", "extreme caution."},
        {"b",  ""},
        {"b",  "Spawn egg: Ringleft Spawn Egg"},
        {"b",  "It is hostile. Be prepared."},
        {"d",  ""},
        {"h",  "Eyes"},
        {"b0", "Exactly what it sounds like."},
        {"b0", "It watches."},
        {"b0", ""},
        {"b",  "There is no further entry in the known"},
        {"b",  "texts. What it sees, it remembers."},
        {"b",  "What it remembers, it does not forget."},
        {"b",  ""},
        {"b",  "Spawn egg: Eyes Spawn Egg"},
        {"d",  ""},
        {"h",  "Siphon"},
        {"b0", "A Siphoner entity — not a player with"},
        {"b0", "the Siphoner birth trait, but a separate"},
        {"b0", "creature capable of draining magical"},
        {"b0", "energy from nearby players."},
        {"b",  ""},
        {"b",  "If you are a witch or vampire, it can"},
        {"b",  "drain your reserves. Keep distance or"},
        {"b",  "neutralise it quickly."},
        {"b",  ""},
        {"b",  "Spawn egg: Siphon Spawn Egg"},
        {"b",  "Found near or in: Siphoner Tower"},
        {"d",  ""},
        {"h",  "Structures"},
        {"b",  "Tower — a generation site for vampiric"},
        {"b",  "  loot and encounters. Standard tier."},
        {"b",  ""},
        {"b",  "Dark Tower — a more dangerous variant."},
        {"b",  "  Greater threat, greater reward."},
        {"b",  ""},
        {"b",  "Siphoner Tower — the dwelling of the"},
        {"b",  "  Siphon entity. Approach with full"},
        {"b",  "  magical protection if possible."},
        {"d",  ""},
        {"q",  "\"It watches.\""},
    }
    }; // end PAGES

    // ── Layout constants ──────────────────────────────────────────────────────
    // Horizontal tab bar sits above book
    private static final int CONTENT_TOP    = 42;  // y offset within book (below header)
    private static final int CONTENT_BOTTOM = H - 12; // = 288
    /**
     * 288 - 42 = 246 px. Serves as the viewport height for scrolling, the scrollbar track length
     * and the page-up/page-down step.
     */
    private static final int CONTENT_H      = CONTENT_BOTTOM - CONTENT_TOP;
    /**
     * Pixels per unit of wheel delta, so one wheel step of 1.0 moves the content 12 px.
     */
    private static final int SCROLL_SPEED   = 12;

    // ── State ─────────────────────────────────────────────────────────────────
    private int      activeTab    = 0;
    /**
     * Pixels the page content is shifted up. clampScroll keeps it in 0..overflow for the current
     * page, and switchTab resets it to 0.
     */
    private int      scrollOffset = 0;
    /**
     * Set when a left click lands on the scrollbar thumb and cleared on any button release. While
     * it is set, the drag handler moves the content instead of deferring to super.
     */
    private boolean  dragging     = false;
    /**
     * Mouse y and offset captured at the press. Each drag event maps the total displacement since
     * the press onto the offset, rather than summing per-event deltas, so integer truncation does
     * not build up.
     */
    private int      dragStartY   = 0;
    private int      dragStartOff = 0;

    /**
     * The field initialisers open the book on tab 0, scrolled to the top.
     */
    public GuideBookScreen() { super(Component.m_237113_("Guide Book")); }

    @Override public boolean m_7043_() { return false; }
    @Override public boolean m_6913_() { return true; }

    // ─────────────────────────────────────────────────────────────────────────
    //  RENDER
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Centres the panel, and integer division truncates. A 400 px wide screen gives ox =
        // (400-480)/2 = -40, so a book wider than the screen overflows both sides equally.
        int ox = (f_96543_ - W) / 2;
        int oy = (f_96544_ - H) / 2;

        // Drawn first so that every later layer paints over it. The tabs come after the book
        // because row 1 and the active tab's extra strip overlap the book's top. The scrollbar
        // comes after the content.
        this.m_280273_(g);
        drawBook(g, ox, oy);
        drawTabBar(g, ox, oy, mx, my);
        drawChapterNav(g, ox, oy, mx, my);
        drawChapterHeader(g, ox, oy);
        drawContent(g, ox, oy);
        drawScrollbar(g, ox, oy);

        // Called after the custom drawing, so anything the base class draws appears on top of the
        // book.
        super.m_88315_(g, mx, my, pt);
    }

    // ── Book body ─────────────────────────────────────────────────────────────

    private void drawBook(GuiGraphics g, int ox, int oy) {
        // Drop shadow
        g.m_280509_(ox+8, oy+8, ox+W+8, oy+H+8, 0x44000000);
        // Two translucent shadow rectangles offset by 8 and 5 px. Where they overlap, the area is
        // darkened more, which gives a soft edge.
        g.m_280509_(ox+5, oy+5, ox+W+5, oy+H+5, 0x33000000);

        // Parchment
        g.m_280509_(ox,   oy,   ox+W,   oy+H,   C_PARCHMENT);

        // Top + bottom edge darkening
        g.m_280509_(ox+1, oy+1,   ox+W-1, oy+10,     C_PARCHMENT_MID);
        // 9 px tall bands just inside the top and bottom border rules.
        g.m_280509_(ox+1, oy+H-10, ox+W-1, oy+H-1,   C_PARCHMENT_MID);
        // Middle crease line
        g.m_280509_(ox+10, oy+H/2-1, ox+W-10, oy+H/2, 0x0A000000);

        // Left spine (thick dark)
        g.m_280509_(ox,    oy, ox+10, oy+H, C_PARCHMENT_DARK);
        // The 10 px dark spine band. The two 1 px columns after it put a darker line at x+10 and
        // overwrite the band's last column at x+9.
        g.m_280509_(ox+10, oy, ox+11, oy+H, C_PARCHMENT_EDGE);
        g.m_280509_(ox+9,  oy, ox+10, oy+H, C_PARCHMENT_DEEP);

        // Right edge
        g.m_280509_(ox+W-10, oy, ox+W, oy+H, C_PARCHMENT_MID);
        // Mirror of the spine on the right side, in the lighter mid tone.
        g.m_280509_(ox+W-11, oy, ox+W-10, oy+H, C_PARCHMENT_EDGE);

        // Top + bottom border rules
        g.m_280509_(ox, oy,     ox+W, oy+1,   C_PARCHMENT_EDGE);
        // Drawn after the spine and side edges, so the border rules run unbroken across them.
        g.m_280509_(ox, oy+H-1, ox+W, oy+H,   C_PARCHMENT_EDGE);

        // Spine binder rings
        int rx = ox + 5;
        // Five rings at ry = oy+20, 85, 150, 215 and 280. Each is a 6×6 gold square with nested
        // 4×4 and 2×2 squares, so the last ring ends at oy+284, inside the 300 px height.
        for (int i = 0; i < 5; i++) {
            int ry = oy + 20 + i * 65;
            g.m_280509_(rx-2, ry-2, rx+4, ry+4, C_GOLD_BRIGHT);
            g.m_280509_(rx-1, ry-1, rx+3, ry+3, C_GOLD);
            g.m_280509_(rx,   ry,   rx+2, ry+2, C_GOLD_PALE);
        }

        // Corner flourishes
        drawCorner(g, ox+1,       oy+1,       false, false);
        drawCorner(g, ox+W-9,     oy+1,       true,  false);
        drawCorner(g, ox+1,       oy+H-9,     false, true);
        drawCorner(g, ox+W-9,     oy+H-9,     true,  true);
    }

    private void drawCorner(GuiGraphics g, int x, int y, boolean fx, boolean fy) {
        // dx and dy are ±1 and flip every offset below. With fx true, the 8 px horizontal arm runs
        // from x leftwards to x-8. The two nested squares sit along the diagonal 2–6 px and 3–5 px
        // out from (x, y).
        int dx = fx ? -1 : 1, dy = fy ? -1 : 1;
        g.m_280509_(x, y, x+dx*8, y+dy,   C_GOLD);
        g.m_280509_(x, y, x+dx,   y+dy*8, C_GOLD);
        g.m_280509_(x+dx*2, y+dy*2, x+dx*6, y+dy*6, C_GOLD_BRIGHT);
        g.m_280509_(x+dx*3, y+dy*3, x+dx*5, y+dy*5, C_GOLD_PALE);
    }

    // ── Horizontal tab bar ────────────────────────────────────────────────────

    private void drawTabBar(GuiGraphics g, int ox, int oy, int mx, int my) {
        // 2 rows: row 0 = tabs 0-4, row 1 = tabs 5-8
        int tabStartX = ox + 13; // left margin past spine

        // Tabs 0–4 go into row 0, columns 0–4; tabs 5–8 go into row 1, columns 0–3. For example,
        // tab 6 (CRAFT) lands in row 1, column 1: tx = ox+13+44 = ox+57 and ty = oy-18+20 = oy+2.
        for (int i = 0; i < TAB_COUNT; i++) {
            int row = i < 5 ? 0 : 1;
            int col = i < 5 ? i : i - 5;
            int tx  = tabStartX + col * (TAB_W + 2);
            int ty  = oy - TAB_Y_OFF + row * (TAB_H + 2);  // no overlap

            boolean active  = (i == activeTab);
            // Half-open bounds, matching isHover. The active tab never counts as hovered, so it
            // keeps the page colour.
            boolean hovered = !active && mx >= tx && mx < tx + TAB_W && my >= ty && my < ty + TAB_H;

            int bg  = active  ? C_TAB_ACTIVE : (hovered ? C_TAB_HOVER : C_TAB_IDLE);
            int edge = C_TAB_EDGE;

            // Active tab: taller to look like its pulled forward
            int extraH = active ? 4 : 0;
            // The active fill extends extraH (4 px) below TAB_H. Its side edges stop at TAB_H, and
            // the bottom edge at ty+TAB_H is skipped for the active tab, so the extra strip has no
            // border.
            g.m_280509_(tx,        ty,           tx+TAB_W,   ty+TAB_H+extraH, bg);
            g.m_280509_(tx,        ty,           tx+TAB_W,   ty+1,             edge);
            g.m_280509_(tx,        ty,           tx+1,       ty+TAB_H,         edge);
            g.m_280509_(tx+TAB_W-1, ty,          tx+TAB_W,   ty+TAB_H,        edge);
            if (!active) g.m_280509_(tx, ty+TAB_H, tx+TAB_W, ty+TAB_H+1, edge);

            // Tab label
            String label = TAB_LABELS[i];
            // The label is centred with lx = tx + (42 - lw) / 2. If it is wider than 38 px it is
            // cut to its first 4 characters, then measured and centred again, because the shorter
            // text has a different width.
            int lw = f_96547_.m_92895_(label);
            int lx = tx + (TAB_W - lw) / 2;
            // The active tab's label takes that chapter's accent colour; all other labels share
            // the faded ink.
            int labelColor = active ? TAB_ACCENT[i] : C_INK_FADED;
            // Truncate label if it is too wide for the tab
            if (lw > TAB_W - 4) label = label.substring(0, Math.min(label.length(), 4));
            lw = f_96547_.m_92895_(label);
            lx = tx + (TAB_W - lw) / 2;
            // ty + 5 places the text vertically inside the 18 px tab.
            g.m_280056_(f_96547_, label, lx, ty + 5, labelColor, false);
        }

        // Cover the bottom edge of the active tab so it merges with the page
        int activeRow = activeTab < 5 ? 0 : 1;
        int activeCol = activeTab < 5 ? activeTab : activeTab - 5;
        int atx = tabStartX + activeCol * (TAB_W + 2);
        int aty = oy - TAB_Y_OFF + activeRow * (TAB_H + 2);
        // Paints parchment over the book's 1 px top border rule at y = oy, between the active
        // tab's side edges, which stay intact.
        g.m_280509_(atx + 1, oy, atx + TAB_W - 1, oy + 1, C_TAB_ACTIVE);
    }

    // ── Chapter navigation arrows ─────────────────────────────────────────────

    private void drawChapterNav(GuiGraphics g, int ox, int oy, int mx, int my) {
        // Prev arrow (left side, bottom)
        boolean prevOk = activeTab > 0;
        // The previous-chapter box is 24×9 at oy+289, so it ends at oy+298, just above the bottom
        // border rule.
        int lx = ox + 13, ly = oy + H - 11;
        // Hover is passed even when the arrow is disabled; drawNavArrow ignores hover unless the
        // arrow is enabled.
        drawNavArrow(g, lx, ly, false, prevOk, isHover(mx, my, lx, ly, 24, 9));

        // Next arrow (right side, bottom)
        boolean nextOk = activeTab < TAB_COUNT - 1;
        // x = ox+443 puts the right edge at ox+467, 13 px from the book edge, mirroring the left
        // arrow's 13 px margin.
        int rx = ox + W - 13 - 24, ry = oy + H - 11;
        drawNavArrow(g, rx, ry, true, nextOk, isHover(mx, my, rx, ry, 24, 9));

        // Centre label: chapter number / total
        String chap = (activeTab + 1) + " / " + TAB_COUNT
                + "  " + TAB_TITLES[activeTab];
        // Centred across the full book width. For example, tab 3 yields "4 / 9  Witchcraft" at ox
        // + (480 - cw) / 2.
        int cw = f_96547_.m_92895_(chap);
        g.m_280056_(f_96547_, chap, ox + (W - cw) / 2, oy + H - 10, C_INK_GHOST, false);
    }

    private void drawNavArrow(GuiGraphics g, int x, int y, boolean right,
                               boolean enabled, boolean hover) {
        // The background lightens only when the arrow is both hovered and enabled. A disabled
        // arrow draws its glyphs in ghost ink.
        int bg   = hover && enabled ? C_PARCHMENT_MID : C_PARCHMENT;
        int edge = enabled ? C_INK_MID : C_INK_GHOST;
        g.m_280509_(x, y, x+24, y+9, bg);
        g.m_280509_(x, y,   x+24, y+1,    C_PARCHMENT_EDGE);
        g.m_280509_(x, y+8, x+24, y+9,    C_PARCHMENT_EDGE);
        g.m_280509_(x, y,   x+1,  y+9,    C_PARCHMENT_EDGE);
        g.m_280509_(x+23, y, x+24, y+9,   C_PARCHMENT_EDGE);
        // The spaces pad the text so "<<<" sits at the left of the box and ">>>" at the right. The
        // text starts 2 px in from x.
        String arrow = right ? "  >>>" : "<<<  ";
        g.m_280056_(f_96547_, arrow, x + 2, y + 1, edge, false);
    }

    // ── Chapter header ────────────────────────────────────────────────────────

    private void drawChapterHeader(GuiGraphics g, int ox, int oy) {
        // 5 px right of the book's centre. drawHRule and the "d" divider use the same offset, so
        // the title, rules and divider fleurons share one vertical axis.
        int cx = ox + W / 2 + 5;

        // Top rule
        drawHRule(g, ox, oy + CONTENT_TOP - 32);

        // Tab title centred
        String title = "✦  " + TAB_TITLES[activeTab] + "  ✦";
        // "§l" is the bold formatting code. Width is measured on the bold string so the centring
        // accounts for the wider bold glyphs.
        String bold = "§l" + title;
        int col = TAB_ACCENT[activeTab];
        // With CONTENT_TOP at 42, the title sits at oy+16, between the rules at oy+10 and oy+30.
        g.m_280056_(f_96547_, bold, cx - f_96547_.m_92895_(bold) / 2, oy + CONTENT_TOP - 26, col, false);

        // Lower rule
        drawHRule(g, ox, oy + CONTENT_TOP - 12);
    }

    private void drawHRule(GuiGraphics g, int ox, int y) {
        int cx = ox + W / 2 + 5;
        // The rule runs from ox+13 to ox+467, matching the 13 px margins used by the tabs and nav
        // arrows.
        int x1 = ox + 13, x2 = ox + W - 13;
        g.m_280509_(x1, y, x2, y+1, C_DIVIDER);
        // Centre fleuron
        g.m_280509_(cx-4, y-2, cx+4, y+3, C_PARCHMENT);
        g.m_280509_(cx-3, y-1, cx+3, y+2, C_GOLD);
        g.m_280509_(cx-1, y,   cx+1, y+1, C_GOLD_PALE);
    }

    // ── Content (clipped scrolling) ───────────────────────────────────────────

    private void drawContent(GuiGraphics g, int ox, int oy) {
        // Clip spans ox+13 to ox+465 horizontally. The scrollbar at ox+468 lies outside it, so
        // content never covers the track.
        int clipX1 = ox + 13;
        int clipX2 = ox + W - 15;

        // Vertically the clip spans oy+42 to oy+288, below the header's lower rule and above the
        // nav row.
        int clipY1 = oy + CONTENT_TOP;
        int clipY2 = oy + CONTENT_BOTTOM;

        // Clip to the content area; if scissoring fails, render unclipped
        try {
            // Lines are drawn only between these two calls, so the fade and scrollbar drawn
            // afterwards are not affected by the content region.
            g.m_280588_(clipX1, clipY1, clipX2, clipY2);
            renderPageLines(g, ox, clipY1);
            g.m_280618_();
        } catch (Throwable t) {
            // Fallback: render without clip (best effort)
            renderPageLines(g, ox, clipY1);
        }
        // Bottom fade overlay — always drawn so content fades to bottom edge
        // 14px gradient from transparent to mostly opaque parchment
        for (int i = 0; i < 14; i++) {
            // Alpha rises linearly from 0 on the first row to (int)(0xDD * 13/14) = 205 on the
            // last, over 14 one-pixel rows.
            int alpha = (int)(0xDD * (i / 14.0f));
            // Keeps the parchment's RGB and replaces only its alpha byte.
            int col   = (alpha << 24) | (C_PARCHMENT & 0x00FFFFFF);
            // Rows run from clipY2-14 to clipY2-1, covering the last 14 px of the content area and
            // drawn over the lines.
            g.m_280509_(clipX1, clipY2 - 14 + i, clipX2, clipY2 - 13 + i, col);
        }
    }

    private void renderPageLines(GuiGraphics g, int ox, int clipY1) {
        // Only the active tab's entries are drawn; activeTab must be a valid index into PAGES.
        String[][] lines = PAGES[activeTab];
        int lx = ox + 15;
        // vy is the y position within the page content. It starts at 4, matching contentHeight's
        // initial value, so the scroll range covers what is drawn.
        int vy = 4;
        int accent = TAB_ACCENT[activeTab];

        for (String[] entry : lines) {
            String type = entry[0];
            String text = entry[1];
            // Screen y of this entry. For example, vy = 60 with scrollOffset = 30 draws at clipY1
            // + 30. Every entry is drawn even when it falls outside the clip; the clip hides it.
            int sy = clipY1 + vy - scrollOffset;

            switch (type) {
                case "h" -> {
                    g.m_280056_(f_96547_, "§l" + text, lx, sy, accent, false);
                    int uw = f_96547_.m_92895_("§l" + text);
                    // Advancing 11 first places the 1 px underline at sy + 10, as wide as the bold
                    // text. The further 3 px gives a heading 14 px in total, which is the value
                    // contentHeight uses.
                    vy += 11;
                    g.m_280509_(lx, clipY1 + vy - scrollOffset - 1,
                           lx + uw, clipY1 + vy - scrollOffset, C_DIVIDER);
                    vy += 3;
                }
                case "b" -> {
                    // An empty body entry draws nothing but still advances 10 px, which is how the
                    // blank spacer lines in PAGES work.
                    if (!text.isEmpty())
                        g.m_280056_(f_96547_, text, lx + 4, sy, C_INK, false);
                    vy += 10;
                }
                case "b0" -> {
                    if (!text.isEmpty())
                        g.m_280056_(f_96547_, text, lx, sy, C_INK, false);
                    vy += 10;
                }
                case "c" -> {
                    // Recipe category header
                    g.m_280056_(f_96547_, "§l§6" + text, lx + 2, sy, C_GOLD, false);
                    vy += 11;
                }
                case "r" -> {
                    // Recipe line
                    g.m_280056_(f_96547_, text, lx + 8, sy, C_INK_MID, false);
                    vy += 10;
                }
                case "d" -> {
                    // The divider line runs from the text margin to ox+W-15, the clip's right
                    // edge. A small parchment block with a gold centre marks the shared centre
                    // axis.
                    int cx = ox + W / 2 + 5;
                    g.m_280509_(lx, sy + 2, ox + W - 15, sy + 3, C_DIVIDER);
                    g.m_280509_(cx-3, sy,   cx+3, sy+5, C_PARCHMENT);
                    g.m_280509_(cx-2, sy+1, cx+2, sy+4, C_GOLD);
                    vy += 10;
                }
                case "q" -> {
                    // "§o" is the italic formatting code, applied to quotes.
                    g.m_280056_(f_96547_, "§o" + text, lx + 8, sy, C_INK_FADED, false);
                    vy += 10;
                }
                // An unknown type draws nothing and leaves vy unchanged.
                default -> { }
            }
        }
    }

    /**
     * Must add up the same per-type advances that renderPageLines uses: heading 14, category 11,
     * and the others 10. It adds 4 px at the top and 8 px of padding at the bottom. For example,
     * one heading, two body lines and a divider give 4+14+10+10+10+8 = 56.
     */
    private int contentHeight() {
        int h = 4;
        for (String[] e : PAGES[activeTab]) {
            h += switch (e[0]) {
                case "h" -> 14;
                case "b", "b0", "d", "q", "r" -> 10;
                case "c" -> 11;
                default -> 10;
            };
        }
        return h + 8;
    }

    // ── Scrollbar ─────────────────────────────────────────────────────────────

    private void drawScrollbar(GuiGraphics g, int ox, int oy) {
        // No scrollbar is drawn when the page fits in the 246 px viewport. For example, a total of
        // 500 gives an overflow of 254.
        int total = contentHeight();
        int overflow = Math.max(0, total - CONTENT_H);
        if (overflow == 0) return;

        // The track is 5 px wide at ox+468, with 1 px edge lines on both sides, and runs the full
        // content height.
        int trackX = ox + W - 12;
        int trackY = oy + CONTENT_TOP;
        int trackH = CONTENT_H;

        g.m_280509_(trackX, trackY, trackX+5, trackY+trackH, C_SCROLLBAR_TRACK);
        g.m_280509_(trackX,   trackY, trackX+1, trackY+trackH, C_PARCHMENT_EDGE);
        g.m_280509_(trackX+4, trackY, trackX+5, trackY+trackH, C_PARCHMENT_EDGE);

        float ratio  = (float) CONTENT_H / total;
        // The thumb is proportional to the visible fraction, with a minimum of 16 px. For a total
        // of 500, ratio = 246/500 and thumbH = (int)121.03 = 121.
        int   thumbH = Math.max(16, (int)(trackH * ratio));
        // The thumb moves across trackH - thumbH pixels. Continuing the example, that is 125 px,
        // so scrollOffset 127 of 254 puts the thumb (int)(127/254*125) = 62 px down.
        int   thumbY = trackY + (overflow > 0
                        ? (int)((float) scrollOffset / overflow * (trackH - thumbH)) : 0);

        g.m_280509_(trackX+1, thumbY,        trackX+4, thumbY+thumbH, C_GOLD);
        g.m_280509_(trackX+2, thumbY+1,      trackX+3, thumbY+thumbH-1, C_GOLD_PALE);
        // Three 1 px grip lines, 2 px apart, centred on the thumb.
        for (int i = 0; i < 3; i++) {
            int gy = thumbY + thumbH/2 - 2 + i*2;
            g.m_280509_(trackX+1, gy, trackX+4, gy+1, C_GOLD_BRIGHT);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  INPUT
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only the primary button is handled. Any other button returns false without calling
        // super.
        if (button != 0) return false;
        // Recomputes the same origin as the render method. The hit areas below must stay in step
        // with the drawing code.
        int ox = (f_96543_ - W) / 2, oy = (f_96544_ - H) / 2;
        int imx = (int) mx, imy = (int) my;

        // Tab bar clicks
        int tabStartX = ox + 13;
        // Tab hit boxes use TAB_H only, not the active tab's extra 4 px. Clicking the active tab
        // still consumes the click, but switchTab ignores it.
        for (int i = 0; i < TAB_COUNT; i++) {
            int row = i < 5 ? 0 : 1;
            int col = i < 5 ? i : i - 5;
            int tx  = tabStartX + col * (TAB_W + 2);
            int ty  = oy - TAB_Y_OFF + row * (TAB_H + 2);
            if (isHover(imx, imy, tx, ty, TAB_W, TAB_H)) {
                switchTab(i); return true;
            }
        }

        // Prev chapter
        int lx = ox + 13, ly = oy + H - 11;
        // A click on a disabled arrow does not return here and falls through to the scrollbar
        // check.
        if (isHover(imx, imy, lx, ly, 24, 9) && activeTab > 0) {
            switchTab(activeTab - 1);
            return true;
        }
        // Next chapter
        int rx = ox + W - 13 - 24, ry = oy + H - 11;
        if (isHover(imx, imy, rx, ry, 24, 9) && activeTab < TAB_COUNT - 1) {
            switchTab(activeTab + 1);
            return true;
        }

        // Scrollbar drag start
        int total = contentHeight();
        int overflow = Math.max(0, total - CONTENT_H);
        if (overflow > 0) {
            int trackX = ox + W - 12;
            int trackY = oy + CONTENT_TOP;
            int trackH = CONTENT_H;
            float ratio = (float) CONTENT_H / total;
            int thumbH  = Math.max(16, (int)(trackH * ratio));
            int thumbY  = trackY + (int)((float) scrollOffset / overflow * (trackH - thumbH));
            // The hit box covers the full 5 px track width at the thumb's current position and
            // height.
            if (isHover(imx, imy, trackX, thumbY, 5, thumbH)) {
                dragging   = true;
                dragStartY = imy;
                dragStartOff = scrollOffset;
                return true;
            }
        }
        // Nothing on the book was hit, and super is not consulted.
        return false;
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        // When no thumb drag is active, the event goes to the base class.
        if (!dragging) return super.m_7979_(mx, my, button, dx, dy);
        int total    = contentHeight();
        int overflow = Math.max(0, total - CONTENT_H);
        int trackH   = CONTENT_H;
        float ratio  = (float) CONTENT_H / total;
        int thumbH   = Math.max(16, (int)(trackH * ratio));
        // Travel is the track length the thumb can move. When the thumb fills the whole track
        // (travel 0), the offset is left alone, which also avoids dividing by zero.
        int travel   = trackH - thumbH;
        if (travel > 0) {
            // Pixels moved since the press are scaled from thumb travel to content overflow. With
            // travel 125 and overflow 254, a 50 px drag adds (int)(50/125*254) = 101 to the
            // starting offset.
            int delta = (int) my - dragStartY;
            scrollOffset = clampScroll(dragStartOff + (int)((float) delta / travel * overflow));
        }
        // The drag event is consumed while dragging, even if nothing moved.
        return true;
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Ends any thumb drag on any button release, wherever the pointer is.
        dragging = false;
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // A positive delta lowers the offset and moves the content back toward the top. Delta 1.0
        // moves 12 px; a fractional delta of 0.5 moves 6 px after truncation.
        scrollOffset = clampScroll(scrollOffset - (int)(delta * SCROLL_SPEED));
        return true;
    }

    @Override
    public boolean m_7933_(int key, int sc, int mod) {
        switch (key) {
            // At the first or last chapter the arrow key still returns true, so the key is
            // consumed even though nothing changes.
            case 263 -> { if (activeTab > 0) switchTab(activeTab - 1); return true; } // left
            case 262 -> { if (activeTab < TAB_COUNT-1) switchTab(activeTab+1); return true; } // right
            case 265 -> { scrollOffset = clampScroll(scrollOffset - 24); return true; } // up
            case 264 -> { scrollOffset = clampScroll(scrollOffset + 24); return true; } // down
            // Page up and page down move by one full viewport height, 246 px.
            case 266 -> { scrollOffset = clampScroll(scrollOffset - CONTENT_H); return true; } // pgup
            case 267 -> { scrollOffset = clampScroll(scrollOffset + CONTENT_H); return true; } // pgdn
            case 268 -> { scrollOffset = 0; return true; } // home
            // Integer.MAX_VALUE is clamped down to the page's overflow, which is the bottom of the
            // page.
            case 269 -> { scrollOffset = clampScroll(Integer.MAX_VALUE); return true; } // end
            // Every other key goes to the base class.
            default  -> { return super.m_7933_(key, sc, mod); }
        }
    }

    private void switchTab(int idx) {
        // Reselecting the current tab keeps its scroll position.
        if (idx == activeTab) return;
        activeTab    = idx;
        // The offset is reset because the old one may exceed the new page's overflow. clampScroll
        // measures the page selected by activeTab, so activeTab must be set before any later
        // clamp.
        scrollOffset = 0;
    }

    private int clampScroll(int v) {
        int total    = contentHeight();
        int overflow = Math.max(0, total - CONTENT_H);
        // Clamps v to 0..overflow. With overflow 254, v = -24 gives 0 and v = 300 gives 254. A
        // page that fits has overflow 0, so the result is always 0.
        return Math.max(0, Math.min(overflow, v));
    }

    private boolean isHover(int mx, int my, int x, int y, int w, int h) {
        // Half-open bounds: a box at x with width w covers x through x+w-1, so adjacent boxes
        // never both match one point.
        return mx >= x && mx < x+w && my >= y && my < y+h;
    }
}
