// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class UseOnContext {
	private final Player player;
	private final InteractionHand hand;
	private final BlockHitResult hitResult;
	private final Level level;
	private final ItemStack itemStack;

	public UseOnContext(Player player, InteractionHand hand, BlockHitResult hitResult) {
		this(player.m_9236_(), player, hand, player.m_21120_(hand), hitResult);
	}

	protected UseOnContext(Level level, Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
		this.player = player;
		this.hand = hand;
		this.hitResult = hitResult;
		this.level = level;
		this.itemStack = itemStack;
	}

	protected BlockHitResult getHitResult() {
		return hitResult;
	}

	public BlockPos m_8083_() { // getClickedPos
		return hitResult.blockPos();
	}

	public Direction m_43719_() { // getClickedFace
		return hitResult.direction();
	}

	public Level m_43725_() { // getLevel
		return level;
	}

	public Player m_43723_() { // getPlayer
		return player;
	}

	public ItemStack m_43722_() { // getItemInHand
		return itemStack;
	}

	public InteractionHand getHand() {
		return hand;
	}

	public Direction m_8125_() { // getHorizontalDirection
		return player == null ? Direction.NORTH : player.m_6350_();
	}
}
