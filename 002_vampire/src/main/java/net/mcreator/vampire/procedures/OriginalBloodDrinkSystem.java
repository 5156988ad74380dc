/*
 * Listens for a server player finishing the use of an item and checks whether the item is the
 * vampire:original_blood item. If it is, the listener grants two advancements through
 * grantAdvancement and then sends a closing message. grantAdvancement looks the advancement up by
 * ID and skips it when it cannot be found or is already done. Otherwise it awards each of that
 * advancement's criteria.
 */
package net.mcreator.vampire.procedures;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "vampire")
public class OriginalBloodDrinkSystem {

    private static final ResourceLocation ORIGINAL_BLOOD =
        new ResourceLocation("vampire", "original_blood");

    // Must match EXACTLY the advancement IDs in data/vampire/advancements/
    private static final ResourceLocation ADV_VAMPIRE_BASE =
        new ResourceLocation("vampire", "vampire_base");

    private static final ResourceLocation ADV_ORIGINAL =
        new ResourceLocation("vampire", "original_vampire");

    @SubscribeEvent
    public static void onItemUseFinish(LivingEntityUseItemEvent.Finish event) {
        // Only server players go on, so the advancement changes happen on the server side.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ItemStack stack = event.getItem();
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());

        // The registry key can be null, so the check against null comes before the comparison.
        if (itemId == null || !itemId.equals(ORIGINAL_BLOOD)) return;

        // Grant both advancements in order: vampire_base first, then original_vampire
        grantAdvancement(player, ADV_VAMPIRE_BASE);
        // An advancement that is missing or already owned just returns early, so the second grant
        // and the closing message still run in either case.
        grantAdvancement(player, ADV_ORIGINAL);

        player.m_213846_(Component.m_237113_(
            "§4✦ §cThe ancient blood courses through your veins... §4You are now a Vampire. ✧"
        ));
    }

    private static void grantAdvancement(ServerPlayer player, ResourceLocation id) {
        // A null lookup means no advancement with this ID is loaded. The early return keeps
        // progress from being queried with null.
        Advancement adv = player.f_8924_.m_129889_().m_136041_(id);
        if (adv == null) {
            // Advancement not found — file may be missing or ID is wrong
            // Log to console so server admins can see it
            player.f_8924_.m_213846_(Component.m_237113_(
                "[VampireMod] WARNING: Could not find advancement '" + id +
                "'. Check data/vampire/advancements/ for the JSON file."
            ));
            return;
        }

        AdvancementProgress progress = player.m_8960_().m_135996_(adv);
        // This return keeps criteria from being awarded a second time on repeat drinks.
        if (progress.m_8193_()) return; // Already has it

        // Award every criterion in this advancement
        for (String criterion : progress.m_8219_()) {
            // The loop walks every name that m_8219_ yields, so once it ends the advancement has
            // no criterion left unawarded.
            player.m_8960_().m_135988_(adv, criterion);
        }
    }
}
