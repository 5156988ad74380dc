package net.mcreator.vampire.procedures;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.advancements.Advancement;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Chance-based blood collection.
 *
 * Each sword hit while holding a bowl or glass bottle in the off-hand has
 * BASE_COLLECTION_CHANCE to turn one container into the victim's blood item.
 * The victim's and attacker's traits are embedded into the item via a
 * "BloodData" CompoundTag.
 *
 * No GUI opens; the player gets an action-bar message.
 */
@Mod.EventBusSubscriber(modid = "vampire")
public class BloodCollectionProcedure {

    // ── Resource locations ────────────────────────────────────────────────────

    private static final ResourceLocation ADV_VAMPIRE      = adv("vampire_base");
    private static final ResourceLocation ADV_DOPPELGANGER = adv("doppleganger");
    private static final ResourceLocation ADV_HYBRID       = adv("hybrid");
    private static final ResourceLocation ADV_TWIN         = adv("twin");
    private static final ResourceLocation ADV_SIPHONER     = adv("siphoner");
    private static final ResourceLocation ADV_BLOODLINE    = adv("bloodline_knowledge");
    private static final ResourceLocation ADV_LYCANTHROPY  = adv("lycanthropy");

    private static final ResourceLocation BLOOD_BOWL       = item("blood_bowl");
    private static final ResourceLocation BLOOD_BOTTLE     = item("blood_bottle");
    private static final ResourceLocation VAMPIRE_BOWL     = item("vampire_blood");
    private static final ResourceLocation VAMPIRE_BOTTLE   = item("vampire_blood_bottle");
    private static final ResourceLocation DOPP_BOWL        = item("doppleganger_blood_bowl");
    private static final ResourceLocation DOPP_BOTTLE      = item("doppleganger_blood_bottle");
    private static final ResourceLocation HYBRID_BOWL      = item("hybrid_blood_bowl");
    private static final ResourceLocation HYBRID_BOTTLE    = item("hybrid_blood");
    private static final ResourceLocation TWIN_BOWL        = item("twin_blood_bowl");
    private static final ResourceLocation TWIN_BOTTLE      = item("twin_blood_bottle");

    // ── Config ────────────────────────────────────────────────────────────────

    /**
     * Probability of a successful collection per eligible hit.
     * 0.25 = 25 %.
     */
    private static final float BASE_COLLECTION_CHANCE = 0.25f;

    /** Shared RNG – good enough for gameplay purposes. */
    private static final Random RNG = new Random();

    // ── Event ─────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        // Only care when a player deals a hit
        Entity sourceEntity = event.getSource().m_7639_();
        // A null or non-player source fails the pattern match too, so only hits from server-side
        // players go on.
        if (!(sourceEntity instanceof ServerPlayer attacker)) return;

        LivingEntity victim = event.getEntity();
        // Hitting yourself never collects; self-collection goes through resolveBloodFromSelf and
        // stampNBTSelf.
        if (victim == attacker) return;

        // ── Sword check ───────────────────────────────────────────────────────
        ItemStack mainHand = attacker.m_21205_();
        if (!(mainHand.m_41720_() instanceof SwordItem)) return;

        // ── Off-hand container check ──────────────────────────────────────────
        ItemStack offHand = attacker.m_21206_();
        // One stack holds one item type, so at most one of these flags is true.
        boolean hasBowl   = offHand.m_41720_() == Items.f_42399_;
        boolean hasBottle = offHand.m_41720_() == Items.f_42590_;
        if (!hasBowl && !hasBottle) return;

        // ── Chance roll ───────────────────────────────────────────────────────
        if (RNG.nextFloat() > BASE_COLLECTION_CHANCE) return;

        // ── Build the blood item ──────────────────────────────────────────────
        ItemStack blood = resolveBlood(attacker, victim, hasBowl);
        // Checked before the off-hand is touched, so a missing registry item costs the player no
        // container.
        if (blood == null || blood.m_41619_()) return;

        // Stamped before the swap so every path below places or drops the stack that carries
        // BloodData.
        stampNBT(blood, attacker, victim);

        // ── Swap into off-hand ────────────────────────────────────────────────
        // With more than one container in the stack, one is used up and the
        // blood item goes into the inventory.
        if (offHand.m_41613_() > 1) {
            // One container is used up from a stack of two or more; for example, a stack of 3
            // bottles leaves 2 in hand.
            offHand.m_41774_(1);
            // The shrunk stack is set back into the off-hand explicitly.
            attacker.m_21008_(InteractionHand.OFF_HAND, offHand);
            // Inventory full: drop the blood item instead
            if (!attacker.m_150109_().m_36054_(blood)) {
                attacker.m_36176_(blood, false);
            }
        } else {
            // Single container – just replace it
            attacker.m_21008_(InteractionHand.OFF_HAND, blood);
        }

        // ── Feedback ──────────────────────────────────────────────────────────
        attacker.m_5661_(
            Component.m_237113_("§4🩸 §cYou collect the blood into your "
                + (hasBowl ? "bowl" : "bottle") + "."),
            true   // true = action bar
        );
    }

    // ── Core helpers ──────────────────────────────────────────────────────────

    /**
     * Picks the right blood item based on the victim's traits and container type.
     * Returns ItemStack.EMPTY if no matching item was found in the registry.
     */
    static ItemStack resolveBlood(ServerPlayer attacker, LivingEntity victim, boolean bowl) {
        // Peek at victim traits (if victim is a player)
        boolean isVampire      = false;
        // All flags start false, so a non-player victim falls through to plain blood.
        boolean isDoppelganger = false;
        boolean isHybrid       = false;
        boolean isTwin         = false;
        boolean isSiphoner     = false;
        boolean isBloodline    = false;

        // Traits are only read for player victims.
        if (victim instanceof ServerPlayer victimPlayer) {
            isVampire      = hasAdv(victimPlayer, ADV_VAMPIRE);
            isDoppelganger = hasAdv(victimPlayer, ADV_DOPPELGANGER);
            isHybrid       = hasAdv(victimPlayer, ADV_HYBRID);
            isTwin         = hasAdv(victimPlayer, ADV_TWIN);
            isSiphoner     = hasAdv(victimPlayer, ADV_SIPHONER);
            isBloodline    = hasAdv(victimPlayer, ADV_BLOODLINE);
        }
        // Non-players always give plain blood
        // isSiphoner / isBloodline do not affect the choice.

        // Priority order
        if (isDoppelganger) {
            // Priority is doppelganger, hybrid, twin, vampire. A victim with both hybrid and
            // vampire gets hybrid blood. Lycanthropy never changes the item.
            return makeItem(bowl ? DOPP_BOWL : DOPP_BOTTLE);
        }
        if (isHybrid) {
            return makeItem(bowl ? HYBRID_BOWL : HYBRID_BOTTLE);
        }
        if (isTwin) {
            return makeItem(bowl ? TWIN_BOWL : TWIN_BOTTLE);
        }
        if (isVampire) {
            return makeItem(bowl ? VAMPIRE_BOWL : VAMPIRE_BOTTLE);
        }
        // Fallback: plain blood (human, animal, no-trait player)
        return makeItem(bowl ? BLOOD_BOWL : BLOOD_BOTTLE);
    }

    /** Embeds "BloodData" NBT with the victim's and attacker's traits. */
    static void stampNBT(ItemStack stack, ServerPlayer attacker, LivingEntity victim) {
        // Only the BloodData entry is written; other tags on the stack are left as they are.
        CompoundTag tag  = stack.m_41784_();
        CompoundTag blood = new CompoundTag();

        // Non-player victims pass null, which gives an empty trait list, so Potency is 0 and Mixed
        // is false.
        List<String> victimTraits = getTraits(
            victim instanceof ServerPlayer sp ? sp : null);
        List<String> attackerTraits = getTraits(attacker);

        // Traits are joined in getTraits order; for example, vampire plus lycanthropy gives
        // "vampire,lycanthropy", Mixed true, Potency 2.
        blood.m_128359_("VictimTraits",   String.join(",", victimTraits));
        blood.m_128359_("AttackerTraits", String.join(",", attackerTraits));
        blood.m_128379_("Mixed", victimTraits.size() > 1);
        // Counts every trait, lycanthropy included, so the range is 0 to 7.
        blood.m_128405_("Potency", victimTraits.size());
        // VictimUUID is only written for player victims.
        if (victim instanceof ServerPlayer)
            blood.m_128359_("VictimUUID", victim.m_20148_().toString());

        tag.m_128365_("BloodData", blood);
        stack.m_41751_(tag);
    }

    /** Returns list of active trait keys for any player (null-safe). */
    private static List<String> getTraits(ServerPlayer player) {
        // The add order below fixes the order of the comma-joined trait strings.
        List<String> traits = new ArrayList<>();
        if (player == null) return traits;
        if (hasAdv(player, ADV_VAMPIRE))      traits.add("vampire");
        if (hasAdv(player, ADV_DOPPELGANGER)) traits.add("doppleganger");
        if (hasAdv(player, ADV_HYBRID))        traits.add("hybrid");
        if (hasAdv(player, ADV_TWIN))          traits.add("twin");
        if (hasAdv(player, ADV_SIPHONER))      traits.add("siphoner");
        if (hasAdv(player, ADV_BLOODLINE))     traits.add("bloodline_knowledge");
        if (hasAdv(player, ADV_LYCANTHROPY))   traits.add("lycanthropy");
        return traits;
    }

    private static boolean hasAdv(ServerPlayer player, ResourceLocation id) {
        Advancement adv = player.f_8924_.m_129889_().m_136041_(id);
        // An advancement id the server does not have counts as not earned instead of failing.
        if (adv == null) return false;
        return player.m_8960_().m_135996_(adv).m_8193_();
    }

    private static ItemStack makeItem(ResourceLocation id) {
        Item item = ForgeRegistries.ITEMS.getValue(id);
        // Either check failing gives the empty stack, which onLivingAttack treats as no
        // collection.
        if (item == null || item == Items.f_41852_) return ItemStack.f_41583_;
        return new ItemStack(item);
    }

    private static ResourceLocation adv(String path) {
        return new ResourceLocation("vampire", path);
    }

    private static ResourceLocation item(String path) {
        return new ResourceLocation("vampire", path);
    }

    // ── Self-collection variants ─────────────────────────────────────────────
    // These skip the chance roll and sword/container checks and expose the
    // blood + NBT stamp logic directly.

    /**
     * Returns the appropriate blood item for {@code player} being BOTH the
     * attacker and victim (self-collection).
     */
    static ItemStack resolveBloodFromSelf(ServerPlayer player, boolean bowl) {
        // The victim is a ServerPlayer here, so traits are read and the same priority as for other
        // players applies.
        return resolveBlood(player, player, bowl);
    }

    /**
     * Stamps BloodData NBT onto {@code stack} using {@code player} as both
     * attacker and victim — marks the entry as self-collected.
     */
    static void stampNBTSelf(ItemStack stack, ServerPlayer player) {
        // stampNBT places a newly built BloodData compound, so the flag has to be added afterwards
        // or it would be lost.
        stampNBT(stack, player, player);
        stack.m_41698_("BloodData").m_128379_("SelfCollected", true);
    }

    /**
     * Returns the id, as a string, of the expected blood item for the
     * given player and container type.
     */
    public static String debugExpectedItem(ServerPlayer player, boolean bowl) {
        // Repeats resolveBlood's priority and must be kept in the same order. It returns the id
        // without a registry lookup, so it names an item even when none is registered.
        boolean isDoppleganger = hasAdv(player, ADV_DOPPELGANGER);
        boolean isHybrid       = hasAdv(player, ADV_HYBRID);
        boolean isTwin         = hasAdv(player, ADV_TWIN);
        boolean isVampire      = hasAdv(player, ADV_VAMPIRE);

        if (isDoppleganger)  return (bowl ? DOPP_BOWL    : DOPP_BOTTLE).toString();
        if (isHybrid)        return (bowl ? HYBRID_BOWL  : HYBRID_BOTTLE).toString();
        if (isTwin)          return (bowl ? TWIN_BOWL    : TWIN_BOTTLE).toString();
        if (isVampire)       return (bowl ? VAMPIRE_BOWL : VAMPIRE_BOTTLE).toString();
        return                      (bowl ? BLOOD_BOWL   : BLOOD_BOTTLE).toString();
    }
}
