/*
 * Block entity for the tomb that carries only a GeckoLib animation cache. Each construction looks
 * up its type through VampireModBlockEntities.TOMB. registerControllers adds no controllers.
 */
package net.mcreator.vampire.block.entity;

import net.mcreator.vampire.init.VampireModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class TombTileEntity extends BlockEntity implements GeoBlockEntity {
	/**
	 * Created with this block entity as its owner and returned unchanged by
	 * getAnimatableInstanceCache.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	public TombTileEntity(BlockPos pos, BlockState state) {
		super(VampireModBlockEntities.TOMB.get(), pos, state);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
