/*
 * Listens for item right-clicks made with the main hand by a server player. For the two grimoire
 * item ids, it cancels the event and sends the matching grimoire packet to that player. Off-hand
 * clicks, client-side events, empty stacks and all other items pass through untouched.
 */
package net.mcreator.vampire.eventhandlers;

import net.mcreator.vampire.network.AncestralGrimoirePacket;
import net.mcreator.vampire.network.DarkGrimoirePacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Intercepts right-click with a grimoire item and sends the appropriate packet.
 * Only handled on the server side, main hand.
 */
@Mod.EventBusSubscriber(modid = "vampire")
public class GrimoireInteractionHandler {

    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        ItemStack stack = event.getItemStack();
        if (stack.m_41619_()) return; // empty stack

        String id = getItemId(stack);
        if (id == null) return;

        if (id.equals("vampire:dark_grimoire")) {
            // Cancelling keeps the event from continuing, so the item's normal right-click
            // handling does not also run after the packet is sent.
            event.setCanceled(true);
            DarkGrimoirePacket.sendTo(player);

        } else if (id.equals("vampire:anscestral_grimoire")) {
            event.setCanceled(true);
            AncestralGrimoirePacket.sendTo(player);
        }
    }

    /**
     * Returns the item's registry key as namespace:path text, or null when the item has no key,
     * which makes onRightClick ignore the click.
     */
    private static String getItemId(ItemStack stack) {
        ResourceLocation loc = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return loc != null ? loc.toString() : null;
    }
}
