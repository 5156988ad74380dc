/*
 * Fence gate built from the planks' property chain. FenceGateBlock also takes a WoodType, and each
 * of the three gates shown here passes WoodType.f_61830_.
 */
package net.mcreator.vampire.block;

import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.WoodType;

public class PinkWoodFenceGateBlock extends FenceGateBlock {
	public PinkWoodFenceGateBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56736_).m_60913_(2f, 3f), WoodType.f_61830_);
	}
}
