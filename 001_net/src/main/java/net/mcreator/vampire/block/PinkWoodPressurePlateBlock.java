/*
 * A PressurePlateBlock with Sensitivity.EVERYTHING, so entities of every kind can press it. It
 * passes fixed properties and BlockSetType.f_271198_ straight to the superclass.
 */
package net.mcreator.vampire.block;

import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;

public class PinkWoodPressurePlateBlock extends PressurePlateBlock {
	public PinkWoodPressurePlateBlock() {
		super(PressurePlateBlock.Sensitivity.EVERYTHING, BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56736_).m_60913_(2f, 3f), BlockSetType.f_271198_);
	}
}
