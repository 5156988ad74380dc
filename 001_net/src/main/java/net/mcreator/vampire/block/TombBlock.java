/*
 * Defines the tomb block. Each state carries the ANIMATION property, and each position gets its
 * own TombTileEntity. The use action hands the world and the clicked block's coordinates to
 * TombOnBlockRightClickedProcedure and returns SUCCESS every time. The class itself never changes
 * ANIMATION; it only declares the property and passes the click on.
 */
package net.mcreator.vampire.block;

import net.mcreator.vampire.block.entity.TombTileEntity;
import net.mcreator.vampire.procedures.TombOnBlockRightClickedProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

// Animated tomb: animation 0 is sealed, 1 is open.
public class TombBlock extends Block implements EntityBlock {
	/**
	 * The property appears in block state data under the name "animation" and has exactly two
	 * values, 0 and 1.
	 */
	public static final IntegerProperty ANIMATION = IntegerProperty.m_61631_("animation", 0, 1);

	public TombBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56742_).m_60913_(1f, 10f).m_60955_().m_60924_((bs, br, bp) -> false));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Adding the property to the builder is what lets every TombBlock state hold ANIMATION;
		// without it the property would not exist on this block.
		builder.m_61104_(ANIMATION);
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new TombTileEntity(pos, state);
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		// The procedure gets the level and the integer x, y, z only, not the player or hand, so it
		// cannot tell who clicked.
		TombOnBlockRightClickedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
		return InteractionResult.SUCCESS;
	}
}
