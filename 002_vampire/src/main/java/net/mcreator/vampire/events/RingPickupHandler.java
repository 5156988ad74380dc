/*
 * Stops a player from picking up a daylight ring whose tag stores a different "OwnerUUID" than
 * that player's m_20149_() value. Rings without a tag or without that key can be picked up by
 * anyone.
 */
package net.mcreator.vampire.events;

import net.mcreator.vampire.item.DaylightRingItem;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * With no bus given, the static handler below is registered on the main Forge event bus, where
 * item pickup events are posted.
 */
@Mod.EventBusSubscriber
public class RingPickupHandler {

    @SubscribeEvent
    public static void onItemPickup(EntityItemPickupEvent event) {
        Player player = event.getEntity();
        ItemEntity itemEntity = event.getItem();
        ItemStack stack = itemEntity.m_32055_();

        // Check if this item is one of our daylight rings
        if (stack.m_41720_() instanceof DaylightRingItem) {
            CompoundTag tag = stack.m_41783_();
            // A ring with no tag or no "OwnerUUID" key skips the check, so its pickup goes ahead
            // as normal.
            if (tag != null && tag.m_128441_("OwnerUUID")) {
                String ownerUUID = tag.m_128461_("OwnerUUID");
                
                // If the picking up player is not the owner, prevent pickup
                if (!player.m_20149_().equals(ownerUUID)) {
                    // Cancelling blocks only this pickup attempt; the item entity stays in the
                    // world for its owner.
                    event.setCanceled(true);
                }
            }
        }
    }
}
