/*
 * A plain item built from m_41487_(64) and Rarity.COMMON; all behaviour comes from Item.
 */
package net.mcreator.vampire.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class MorrocantotemitemItem extends Item {
	public MorrocantotemitemItem() {
		super(new Item.Properties().m_41487_(64).m_41497_(Rarity.COMMON));
	}
}
