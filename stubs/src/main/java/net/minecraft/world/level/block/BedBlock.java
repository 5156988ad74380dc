// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

// A bed in one block: using it tries to sleep there.
public class BedBlock extends Block {
	public BedBlock(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { // use
		if (level.m_5776_() || !(player instanceof ServerPlayer sp))
			return InteractionResult.CONSUME;
		if (sp.m_7720_(pos) == Player.BedSleepingProblem.NOT_POSSIBLE_NOW)
			sp.m_5661_(Component.m_237113_("You can sleep only at night or during thunderstorms"), true);
		return InteractionResult.SUCCESS;
	}
}
