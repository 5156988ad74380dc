package net.mcreator.vampire.block.display;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class TombDisplayItem extends BlockItem {
	public TombDisplayItem(Block block, Item.Properties settings) {
		super(block, settings);
	}
}
