/*
 * Defines a chair block that stands either on the floor or against a wall, and tracks FACING, WALL
 * and WATERLOGGED in its state. m_5573_ sets WALL and FACING from the clicked face and the
 * placer's direction. m_7898_ uses the same two properties to find the supporting neighbour, and
 * m_7417_ replaces the block with Blocks.f_50016_'s default state once that support check fails.
 * The outline and collision overrides both map FACING plus WALL through getShapeForState onto one
 * of eight shapes built once in static fields. A third shape override returns Shapes.m_83040_()
 * for every state.
 */
package net.mcreator.vampire.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ChairFixBlock extends Block implements SimpleWaterloggedBlock {

    public static final DirectionProperty FACING      = BlockStateProperties.f_61374_;
    /**
     * "wall" is the property name written into block state data, so blockstate files must use this
     * exact string.
     */
    public static final BooleanProperty   WALL        = BooleanProperty.m_61465_("wall");
    public static final BooleanProperty   WATERLOGGED = BlockStateProperties.f_61362_;

    // ── Floor shapes ───────────────────────────────────────────────────────

    // FLOOR_SOUTH — seat z=5-12, back slab z=11-12
    private static final VoxelShape FLOOR_SOUTH = Shapes.m_83124_(
        Block.m_49796_(4, 0, 5, 5, 9, 6),        // leg front-left
        Block.m_49796_(11, 0, 5, 12, 9, 6),      // leg front-right
        Block.m_49796_(4, 0, 11, 5, 9, 12),      // leg back-left
        Block.m_49796_(11, 0, 11, 12, 9, 12),    // leg back-right
        Block.m_49796_(4, 9, 5, 12, 10, 12),     // seat
        Block.m_49796_(4, 10, 11, 12, 19, 12)    // back — full height 19
    );

    // FLOOR_NORTH — seat z=4-11, back slab z=4-5
    private static final VoxelShape FLOOR_NORTH = Shapes.m_83124_(
        Block.m_49796_(4, 0, 4, 5, 9, 5),        // leg back-left
        Block.m_49796_(11, 0, 4, 12, 9, 5),      // leg back-right
        Block.m_49796_(4, 0, 10, 5, 9, 11),      // leg front-left
        Block.m_49796_(11, 0, 10, 12, 9, 11),    // leg front-right
        Block.m_49796_(4, 9, 4, 12, 10, 11),     // seat
        Block.m_49796_(4, 10, 4, 12, 19, 5)      // back — full height 19
    );

    // FLOOR_WEST — seat x=5-12, back slab x=11-12
    private static final VoxelShape FLOOR_WEST = Shapes.m_83124_(
        Block.m_49796_(5, 0, 4, 6, 9, 5),
        Block.m_49796_(5, 0, 11, 6, 9, 12),
        Block.m_49796_(11, 0, 4, 12, 9, 5),
        Block.m_49796_(11, 0, 11, 12, 9, 12),
        Block.m_49796_(5, 9, 4, 12, 10, 12),
        Block.m_49796_(11, 10, 4, 12, 19, 12)
    );

    // FLOOR_EAST — seat x=4-11, back slab x=4-5
    private static final VoxelShape FLOOR_EAST = Shapes.m_83124_(
        Block.m_49796_(4, 0, 4, 5, 9, 5),
        Block.m_49796_(4, 0, 11, 5, 9, 12),
        Block.m_49796_(10, 0, 4, 11, 9, 5),
        Block.m_49796_(10, 0, 11, 11, 9, 12),
        Block.m_49796_(4, 9, 4, 11, 10, 12),
        Block.m_49796_(4, 10, 4, 5, 19, 12)
    );

    // ── Wall shapes ────────────────────────────────────────────────────────

    // WALL_NORTH — back z 0-1, seat z 1-8
    private static final VoxelShape WALL_NORTH = Shapes.m_83124_(
        Block.m_49796_(4, 0, 1, 5, 5, 2),
        Block.m_49796_(11, 0, 1, 12, 5, 2),
        Block.m_49796_(4, 0, 7, 5, 5, 8),
        Block.m_49796_(11, 0, 7, 12, 5, 8),
        Block.m_49796_(4, 5, 1, 12, 6, 8),
        Block.m_49796_(4, 6, 0, 12, 15, 1)
    );

    // WALL_SOUTH — back z 15-16, seat z 8-15
    private static final VoxelShape WALL_SOUTH = Shapes.m_83124_(
        Block.m_49796_(4, 0, 8, 5, 5, 9),
        Block.m_49796_(11, 0, 8, 12, 5, 9),
        Block.m_49796_(4, 0, 14, 5, 5, 15),
        Block.m_49796_(11, 0, 14, 12, 5, 15),
        Block.m_49796_(4, 5, 8, 12, 6, 15),
        Block.m_49796_(4, 6, 15, 12, 15, 16)
    );

    // WALL_WEST — back x 0-1, seat x 1-8
    private static final VoxelShape WALL_WEST = Shapes.m_83124_(
        Block.m_49796_(1, 0, 4, 2, 5, 5),
        Block.m_49796_(1, 0, 11, 2, 5, 12),
        Block.m_49796_(7, 0, 4, 8, 5, 5),
        Block.m_49796_(7, 0, 11, 8, 5, 12),
        Block.m_49796_(1, 5, 4, 8, 6, 12),
        Block.m_49796_(0, 6, 4, 1, 15, 12)
    );

    // WALL_EAST — back x 15-16, seat x 8-15
    private static final VoxelShape WALL_EAST = Shapes.m_83124_(
        Block.m_49796_(8, 0, 4, 9, 5, 5),
        Block.m_49796_(8, 0, 11, 9, 5, 12),
        Block.m_49796_(14, 0, 4, 15, 5, 5),
        Block.m_49796_(14, 0, 11, 15, 5, 12),
        Block.m_49796_(8, 5, 4, 15, 6, 12),
        Block.m_49796_(15, 6, 4, 16, 15, 12)
    );

    public ChairFixBlock() {
        super(BlockBehaviour.Properties.m_284310_()
            .m_60918_(SoundType.f_56736_)
            .m_60913_(1f, 10f)
            .m_60955_()
            .m_60924_((state, reader, pos) -> false)
        );
        // This sets a south-facing, floor, non-waterlogged default state. m_5573_ starts from
        // m_49966_ and overwrites all three properties, so placement never depends on these
        // defaults.
        m_49959_(this.f_49792_.m_61090_()
            .m_61124_(FACING, Direction.SOUTH)
            .m_61124_(WALL, false)
            .m_61124_(WATERLOGGED, false)
        );
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Every property that the constructor and m_5573_ set through m_61124_ must be declared
        // here, or those calls fail.
        builder.m_61104_(FACING, WALL, WATERLOGGED);
    }

    /**
     * Clicking a side face gives a wall chair facing that face. For example, a click on a block's
     * EAST face gives WALL true and FACING EAST. Top and bottom clicks both give a floor chair
     * facing m_8125_().m_122424_().
     */
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        Direction clickedFace = ctx.m_43719_();
        // WATERLOGGED is true only when the fluid type at the target position is Fluids.f_76193_
        // itself, compared by identity.
        boolean waterlogged   = ctx.m_43725_().m_6425_(ctx.m_8083_()).m_76152_() == Fluids.f_76193_;

        boolean onWall = clickedFace.m_122434_().m_122479_();

        Direction facing = onWall
            ? clickedFace                       // face away from the wall
            : ctx.m_8125_().m_122424_(); // face player

        return this.m_49966_()
            .m_61124_(FACING, facing)
            .m_61124_(WALL, onWall)
            .m_61124_(WATERLOGGED, waterlogged);
    }

    /**
     * A wall chair needs the neighbour in direction facing.m_122424_() to pass m_60783_ on its
     * face toward facing. A floor chair needs the block below to pass m_60783_ on its UP face. For
     * example, a wall chair facing EAST checks the neighbour at pos.m_121945_(EAST.m_122424_()).
     */
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        boolean isWall      = state.m_61143_(WALL);
        Direction facing    = state.m_61143_(FACING);
        Direction supportFace = isWall ? facing.m_122424_() : Direction.DOWN;
        BlockPos  supportPos  = pos.m_121945_(supportFace);
        Direction checkFace   = isWall ? facing : Direction.UP;
        return level.m_8055_(supportPos).m_60783_(level, supportPos, checkFace);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // The fluid tick is scheduled before the support check, so it is queued even when this
        // update turns the chair into Blocks.f_50016_.
        if (state.m_61143_(WATERLOGGED))
            level.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
        // The support check runs on every neighbour change from any side, not only from the
        // supporting side.
        return m_7898_(state, level, pos) ? super.m_7417_(state, direction, neighborState, level, pos, neighborPos)
                                             : Blocks.f_50016_.m_49966_();
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        // m_76068_(false) is used when WATERLOGGED is set; any other state falls back to the
        // parent's fluid state.
        return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    /**
     * Every state maps to one of the eight static shapes, so no shape is built per call. For wall
     * chairs, north and south swap and east and west swap, so FACING NORTH returns WALL_SOUTH with
     * its back at z 15-16. For floor chairs, only north and south swap, while WEST and EAST map
     * straight across. Any other FACING value gets the SOUTH variant.
     */
    private VoxelShape getShapeForState(BlockState state) {
        Direction facing = state.m_61143_(FACING);
        boolean isWall   = state.m_61143_(WALL);
        if (isWall) {
            return switch (facing) {
                case NORTH -> WALL_SOUTH;
                case SOUTH -> WALL_NORTH;
                case WEST  -> WALL_EAST;
                case EAST  -> WALL_WEST;
                default    -> WALL_SOUTH;
            };
        } else {
            return switch (facing) {
                case NORTH -> FLOOR_SOUTH;
                case SOUTH -> FLOOR_NORTH;
                case WEST  -> FLOOR_WEST;
                case EAST  -> FLOOR_EAST;
                default    -> FLOOR_SOUTH;
            };
        }
    }

    /**
     * The outline and collision overrides share getShapeForState, so an edit to a shape constant
     * changes both.
     */
    @Override public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext ctx)
            { return getShapeForState(state); }
    @Override public VoxelShape m_5939_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext ctx)
            { return getShapeForState(state); }
    /**
     * This returns the same Shapes.m_83040_() for every state, ignoring FACING and WALL.
     */
    @Override public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext ctx)
            { return Shapes.m_83040_(); }

    /**
     * This returns true for every state and position.
     */
    @Override
    public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) { return true; }

    /**
     * This returns 0 for every state and position.
     */
    @Override
    public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) { return 0; }
}
