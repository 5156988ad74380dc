/*
 * Fills a list of item stacks with grave loot drawn from a Random seeded by the caller, so the
 * same seed and list size replay the same rolls. generate rolls each slot through rollSlot, which
 * sorts a 0–99 roll into tiers and delegates to one pool method per tier. It then makes a second
 * pass that puts a blood_bottle into the first slot where m_41619_ is true when no stack's
 * registry namespace equals MOD. makeModItem is shared by every tier and by that pass, and it
 * falls back to a vanilla stack when the "vampire" name cannot be resolved.
 */
package net.mcreator.vampire.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class GraveLootGenerator {

    /**
     * Serves both as the namespace for makeModItem lookups and as the value the guarantee pass
     * compares registry namespaces against.
     */
    private static final String MOD = "vampire";
    /**
     * These are cumulative upper bounds checked in ascending order against nextInt(100), so they
     * must stay increasing: a roll of 81 is common, 82 is uncommon, 98 is rare and 99 reaches the
     * legendary branch.
     */
    private static final int EMPTY_THRESHOLD    = 30;   // 30% air
    private static final int COMMON_THRESHOLD   = 82;   // next 52% – vanilla common
    private static final int UNCOMMON_THRESHOLD = 95;   // next 13% – mod items
    private static final int RARE_THRESHOLD     = 99;   // next  4% – rare vanilla + mod rare
    // 1% remaining → legendary (reroll_item)

    public static void generate(NonNullList<ItemStack> stacks, long seed) {
        // Every random decision below, including stack counts, draws from this one generator, so
        // adding or reordering a call shifts all later results for a given seed.
        Random rng = new Random(seed);
        // Passed into each rollSlot call so that a second legendary roll is turned into a rare
        // pick.
        boolean legendaryPlaced = false;

        // ── Fill every slot ───────────────────────────────────────────
        for (int slot = 0; slot < stacks.size(); slot++) {
            stacks.set(slot, rollSlot(rng, legendaryPlaced));

            // Track if we placed a legendary so we don't place two
            if (!stacks.get(slot).m_41619_()
                    && stacks.get(slot).m_41720_().toString().contains("reroll_item")) {
                legendaryPlaced = true;
            }
        }

        // ── Guarantee mod content ─────────────────────────────────────
        // After the roll, if no slot contains a vampire: item, replace
        // the first empty slot with a basic mod item.
        boolean hasModded = false;
        for (ItemStack s : stacks) {
            // Only the registry namespace is checked, so any item under MOD counts, whichever tier
            // produced it.
            if (!s.m_41619_() && ForgeRegistries.ITEMS.getKey(s.m_41720_()).m_135827_().equals(MOD)) {
                hasModded = true;
                break;
            }
        }
        // The replacement only goes into a slot where m_41619_ is true. If no slot qualifies, no
        // mod item is added, and an unregistered blood_bottle arrives as the vanilla fallback.
        if (!hasModded) {
            for (int i = 0; i < stacks.size(); i++) {
                if (stacks.get(i).m_41619_()) {
                    stacks.set(i, makeModItem("blood_bottle", 1, rng));
                    break;
                }
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────
    // Roll a single slot
    // ─────────────────────────────────────────────────────────────────
    private static ItemStack rollSlot(Random rng, boolean legendaryUsed) {
        // Values run from 0 to 99. The final else covers the single value 99, and rare picks
        // replace it once a legendary has been placed.
        int roll = rng.nextInt(100);

        if (roll < EMPTY_THRESHOLD) {
            return ItemStack.f_41583_;
        } else if (roll < COMMON_THRESHOLD) {
            return pickCommon(rng);
        } else if (roll < UNCOMMON_THRESHOLD) {
            return pickUncommon(rng);
        } else if (roll < RARE_THRESHOLD) {
            return pickRare(rng);
        } else {
            // Legendary – only one per grave
            return legendaryUsed ? pickRare(rng) : makeModItem("reroll_item", 1, rng);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    // Pool: Common  (vanilla, everyday finds)
    // ─────────────────────────────────────────────────────────────────
    private static ItemStack pickCommon(Random rng) {
        // The pool is rebuilt on every call, and each entry's nextInt count is drawn even if that
        // entry is not chosen. With 19 entries, the duplicated items on 84/85 and 88/89 each have
        // a 2/19 chance instead of 1/19.
        List<ItemStack> pool = new ArrayList<>();
        pool.add(new ItemStack(Items.f_42500_,  rng.nextInt(3) + 1));
        pool.add(new ItemStack(Items.f_42500_,  rng.nextInt(3) + 1));
        pool.add(new ItemStack(Items.f_42499_,  rng.nextInt(4) + 1));
        pool.add(new ItemStack(Items.f_42678_,  1));
        pool.add(new ItemStack(Items.f_42583_,  rng.nextInt(3) + 1));
        pool.add(new ItemStack(Items.f_42583_,  rng.nextInt(3) + 1));
        pool.add(new ItemStack(Items.f_151065_, rng.nextInt(2) + 1));
        pool.add(new ItemStack(Items.f_151066_, 1));
        pool.add(new ItemStack(Items.f_151082_, 1));
        pool.add(new ItemStack(Items.f_42401_,  rng.nextInt(4) + 1));
        pool.add(new ItemStack(Items.f_41863_,  rng.nextInt(2) + 1));
        pool.add(new ItemStack(Items.f_42413_,  rng.nextInt(3) + 1));
        pool.add(new ItemStack(Items.f_41832_,  rng.nextInt(3) + 1));
        pool.add(new ItemStack(Items.f_42484_,  rng.nextInt(2) + 1));
        pool.add(new ItemStack(Items.f_42049_,  rng.nextInt(2) + 1));
        pool.add(new ItemStack(Items.f_42050_,  1));
        pool.add(new ItemStack(Items.f_42718_,  1));
        pool.add(new ItemStack(Items.f_42681_,  1));
        pool.add(new ItemStack(Items.f_42682_,  1));

        return pool.get(rng.nextInt(pool.size()));
    }

    // ─────────────────────────────────────────────────────────────────
    // Pool: Uncommon  (vampire mod items)
    // ─────────────────────────────────────────────────────────────────
    private static ItemStack pickUncommon(Random rng) {
        // Vampire mod items
        if (rng.nextBoolean()) {
            // The nextBoolean coin flip gives each branch half of the uncommon tier; nextInt(2) +
            // 1 yields a count of 1 or 2.
            return makeModItem("blood_bottle", rng.nextInt(2) + 1, rng);   // 1-2 blood bottles
        } else {
            return makeModItem("moon_stone", 1, rng); // 1 moon stone
        }
    }

    // ─────────────────────────────────────────────────────────────────
    // Pool: Rare  (mod items + better vanilla)
    // ─────────────────────────────────────────────────────────────────
    private static ItemStack pickRare(Random rng) {
        // Five outcomes at 1/5 each; default handles r == 4.
        int r = rng.nextInt(5);
        return switch (r) {
            case 0  -> makeModItem("moonlight_ring_creation", 1, rng);
            case 1  -> new ItemStack(Items.f_42436_, 1);
            case 2  -> new ItemStack(Items.f_41951_, rng.nextInt(2) + 1);
            case 3  -> new ItemStack(Items.f_42679_, 1);
            default -> makeModItem("hybrid_blood", 1, rng);
        };
    }

    // ─────────────────────────────────────────────────────────────────
    // Helper — build a vampire: item stack, falls back to a single
    // vanilla item if the item isn't registered (safe against missing
    // mod data).
    // ─────────────────────────────────────────────────────────────────
    private static ItemStack makeModItem(String path, int count, Random rng) {
        ResourceLocation rl = new ResourceLocation(MOD, path);
        Item item = ForgeRegistries.ITEMS.getValue(rl);
        // Both a null lookup and the f_41852_ result are treated as unresolved. The fallback
        // always has count 1, whatever count was requested.
        if (item == null || item == Items.f_41852_) {
            return new ItemStack(Items.f_42500_, 1); // safe vanilla fallback
        }
        return new ItemStack(item, count);
    }
}
