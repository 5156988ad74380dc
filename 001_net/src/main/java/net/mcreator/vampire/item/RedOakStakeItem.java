/*
 * A plain item built from m_41487_(1) and Rarity.COMMON; all behaviour comes from Item.
 */
package net.mcreator.vampire.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class RedOakStakeItem extends Item {
	public RedOakStakeItem() {
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON));
	}
}
