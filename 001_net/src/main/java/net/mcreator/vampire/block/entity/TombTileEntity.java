package net.mcreator.vampire.block.entity;

import net.mcreator.vampire.init.VampireModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoBlockEntity;

public class TombTileEntity extends BlockEntity implements GeoBlockEntity {
	public TombTileEntity(BlockPos pos, BlockState state) {
		super(VampireModBlockEntities.TOMB.get(), pos, state);
	}
}
