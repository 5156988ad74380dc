/*
 * A ButtonBlock made only by its constructor, which passes fixed properties,
 * BlockSetType.f_271198_, 30 and true to ButtonBlock.
 */
package net.mcreator.vampire.block;

import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;

public class PinkWoodButtonBlock extends ButtonBlock {
	public PinkWoodButtonBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56736_).m_60913_(2f, 3f), BlockSetType.f_271198_, 30, true);
	}
}
