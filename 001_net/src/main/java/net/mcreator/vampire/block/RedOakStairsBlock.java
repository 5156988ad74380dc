/*
 * Red oak stairs. The base state is wrapped in a lambda, so Blocks.f_50016_.m_49966_() is
 * evaluated only when StairBlock calls the supplier, not when this class is built.
 */
package net.mcreator.vampire.block;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class RedOakStairsBlock extends StairBlock {
	public RedOakStairsBlock() {
		super(() -> Blocks.f_50016_.m_49966_(), BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56736_).m_60913_(2f, 3f));
	}
}
