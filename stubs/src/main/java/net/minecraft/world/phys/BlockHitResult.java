// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
	private final Direction direction;
	private final BlockPos blockPos;
	/**
	 * The game reads this through isInside(), but this stub has no getter for it.
	 */
	private final boolean inside;
	private final boolean miss;

	public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
		this(location, direction, blockPos, inside, false);
	}

	private BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside, boolean miss) {
		super(location);
		this.direction = direction;
		this.blockPos = blockPos;
		this.inside = inside;
		this.miss = miss;
	}

	public static BlockHitResult miss(Vec3 location, Direction direction, BlockPos blockPos) {
		return new BlockHitResult(location, direction, blockPos, false, true);
	}

	public Direction direction() {
		return direction;
	}

	public BlockPos blockPos() {
		return blockPos;
	}

	@Override
	public Type m_6662_() { // getType
		return miss ? Type.MISS : Type.BLOCK;
	}
}
