/*
 * A plain item built from m_41487_(1) and Rarity.COMMON; Item supplies all behaviour.
 */
package net.mcreator.vampire.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class StakeItem extends Item {
	public StakeItem() {
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON));
	}
}
