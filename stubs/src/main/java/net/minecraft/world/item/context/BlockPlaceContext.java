// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockPlaceContext extends UseOnContext {
	private final BlockPos relativePos;
	private final boolean replaceClicked;

	public BlockPlaceContext(UseOnContext context) {
		super(context.m_43725_(), context.m_43723_(), context.getHand(), context.m_43722_(), context.getHitResult());
		replaceClicked = replaceable(m_43725_().m_8055_(getHitResult().blockPos()));
		relativePos = replaceClicked ? getHitResult().blockPos() : getHitResult().blockPos().m_121945_(getHitResult().direction());
	}

	// Air and fluids give way to a placed block.
	private static boolean replaceable(BlockState state) {
		return state.m_60795_() || !state.m_60734_().m_5888_(state).isEmpty();
	}

	@Override
	public BlockPos m_8083_() { // getClickedPos
		return relativePos;
	}

	public boolean m_7059_() { // canPlace
		return replaceClicked || replaceable(m_43725_().m_8055_(relativePos));
	}
}
