/*
 * Defines a wall-mounted board block whose FACING state, taken from the clicked face at placement,
 * picks one of four prebuilt box shapes. Placement, rotation and mirroring only rewrite FACING,
 * and the shape methods read it back. m_5909_ returns an empty shape whatever the facing.
 */
package net.mcreator.vampire.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ChalkBoard1Block extends Block {

	/**
	 * The one state property of this block; placement, rotation and every shape lookup read or
	 * write it.
	 */
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

	public ChalkBoard1Block() {
		super(BlockBehaviour.Properties.m_284310_()
				.m_60918_(SoundType.f_56739_)
				.m_60913_(1f, 10f)
				.m_60955_()
				.m_60924_((state, source, pos) -> false));

		// Makes NORTH the FACING value of the default state, which m_5573_ also starts from before
		// it sets FACING.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
	}
	
	/**
	 * Five boxes: bottom and top rails, two side posts and an inner panel. Along x they run from
	 * -8 to 24, 32 units, so the board reaches past both sides of its own block, and the 13–16
	 * depth puts it against the z=16 side.
	 */
	private static final VoxelShape SHAPE_NORTH = Shapes.m_83124_(
			Block.m_49796_(-8.0, 0.0, 13.0, 24.0, 2.0, 16.0),
			Block.m_49796_(-8.0, 23.0, 13.0, 24.0, 25.0, 16.0),
			Block.m_49796_(22.0, 0.0, 13.0, 24.0, 24.0, 16.0),
			Block.m_49796_(-8.0, 0.0, 13.0, -6.0, 24.0, 16.0),
			Block.m_49796_(-7.0, 1.0, 13.0, 23.0, 23.0, 15.0)
	);

	/**
	 * The same frame set against the z 0–3 side, with its panel at z 1–3.
	 */
	private static final VoxelShape SHAPE_SOUTH = Shapes.m_83124_(
			Block.m_49796_(-8.0, 0.0, 0.0, 24.0, 2.0, 3.0),
			Block.m_49796_(-8.0, 23.0, 0.0, 24.0, 25.0, 3.0),
			Block.m_49796_(22.0, 0.0, 0.0, 24.0, 24.0, 3.0),
			Block.m_49796_(-8.0, 0.0, 0.0, -6.0, 24.0, 3.0),
			Block.m_49796_(-7.0, 1.0, 1.0, 23.0, 23.0, 3.0)
	);

	/**
	 * The same frame turned onto the x 13–16 side, spanning 32 units along z.
	 */
	private static final VoxelShape SHAPE_EAST = Shapes.m_83124_(
			Block.m_49796_(13.0, 0.0, -8.0, 16.0, 2.0, 24.0),
			Block.m_49796_(13.0, 23.0, -8.0, 16.0, 25.0, 24.0),
			Block.m_49796_(13.0, 0.0, 22.0, 16.0, 24.0, 24.0),
			Block.m_49796_(13.0, 0.0, -8.0, 16.0, 24.0, -6.0),
			Block.m_49796_(13.0, 1.0, -7.0, 15.0, 23.0, 23.0)
	);

	private static final VoxelShape SHAPE_WEST = Shapes.m_83124_(
			Block.m_49796_(0.0, 0.0, -8.0, 3.0, 2.0, 24.0),
			Block.m_49796_(0.0, 23.0, -8.0, 3.0, 25.0, 24.0),
			Block.m_49796_(0.0, 0.0, 22.0, 3.0, 24.0, 24.0),
			Block.m_49796_(0.0, 0.0, -8.0, 3.0, 24.0, -6.0),
			Block.m_49796_(1.0, 1.0, -7.0, 3.0, 23.0, 23.0)
	);

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos,
			CollisionContext context) {

		VoxelShape shape;

		// SOUTH and NORTH use their namesakes, EAST takes SHAPE_WEST and WEST takes SHAPE_EAST;
		// any other value falls to SHAPE_NORTH.
		switch (state.m_61143_(FACING)) {
			case SOUTH -> shape = SHAPE_SOUTH;
			case EAST -> shape = SHAPE_WEST;
			case WEST -> shape = SHAPE_EAST;
			case NORTH -> shape = SHAPE_NORTH;
			default -> shape = SHAPE_NORTH;
		}

		return shape;
	}

	@Override
	public VoxelShape m_5939_(BlockState state, BlockGetter world, BlockPos pos,
			CollisionContext context) {
		// Reuses the facing lookup, so both queries give the same boxes.
		return m_5940_(state, world, pos, context);
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// No collision so players/items can pass through
		return Shapes.m_83040_();
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return true;
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Parent properties come first; FACING must be added here, or the FACING reads and writes
		// in this class have no property to act on.
		super.m_7926_(builder);
		builder.m_61104_(FACING);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Example: clicking the south face of a block gives SOUTH, which m_5940_ turns into
		// SHAPE_SOUTH at z 0–3, while a top or bottom face falls back to NORTH.
		Direction clicked = context.m_43719_();

		// If placed on top/bottom of a block, default to NORTH
		if (clicked.m_122434_() == Direction.Axis.Y) {
			return this.m_49966_().m_61124_(FACING, Direction.NORTH);
		}

		// Hang on the clicked face
		return this.m_49966_().m_61124_(FACING, clicked);
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {

		// m_55954_ turns the stored direction by the rotation, and only FACING changes.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// The mirror becomes a rotation for the current FACING, which is applied through m_60717_.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}
}
