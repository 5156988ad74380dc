// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

// Blocks, block entities and entities of one dimension, with its clock. No lighting, physics or generation.
public abstract class Level implements LevelAccessor {
	public final boolean f_46443_; // isClientSide
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
	protected final List<Entity> entities = new ArrayList<>();
	private final DamageSources damageSources = new DamageSources();
	protected long gameTime;
	protected long dayTime;

	protected Level(boolean clientSide) {
		f_46443_ = clientSide;
	}

	@Override
	public boolean m_5776_() { // isClientSide
		return f_46443_;
	}

	public long m_46467_() { // getGameTime
		return gameTime;
	}

	public long m_46468_() { // getDayTime
		return dayTime;
	}

	public DamageSources m_269111_() { // damageSources
		return damageSources;
	}

	@Override
	public BlockState m_8055_(BlockPos pos) { // getBlockState
		return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
	}

	@Override
	public BlockEntity m_7702_(BlockPos pos) { // getBlockEntity
		return blockEntities.get(pos);
	}

	// Sets the block, makes or drops its block entity, and (flag 16 unset) lets the six neighbours reshape, as the game does.
	@Override
	public boolean m_7731_(BlockPos pos, BlockState state, int flags) { // setBlock
		BlockState old = m_8055_(pos);
		if (old == state)
			return false;
		if (state.m_60795_())
			blocks.remove(pos);
		else
			blocks.put(pos, state);
		Block block = state.m_60734_();
		BlockEntity be = blockEntities.get(pos);
		if (be != null && old.m_60734_() != block) {
			be.m_7651_();
			blockEntities.remove(pos);
			be = null;
		}
		if (be != null)
			be.m_155250_(state);
		else if (block instanceof EntityBlock entityBlock) {
			be = entityBlock.m_142194_(pos, state);
			if (be != null) {
				be.m_142339_(this);
				blockEntities.put(pos, be);
			}
		}
		if ((flags & 16) == 0)
			for (Direction d : Direction.values()) {
				BlockPos neighborPos = pos.m_121945_(d);
				BlockState neighbor = m_8055_(neighborPos);
				BlockState updated = neighbor.m_60734_().m_7417_(neighbor, d.m_122424_(), state, this, neighborPos, pos);
				if (updated != neighbor)
					m_7731_(neighborPos, updated, flags & ~32);
			}
		return true;
	}

	// Clients redraw on this; the stand-in draws nothing.
	public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) { // sendBlockUpdated
	}

	public boolean m_7967_(Entity entity) { // addFreshEntity
		entities.add(entity);
		return true;
	}

	public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) { // getEntities
		List<Entity> found = new ArrayList<>();
		for (Entity e : entities)
			if (e != except && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(e))
				found.add(e);
		return found;
	}

	public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { // getEntitiesOfClass
		List<T> found = new ArrayList<>();
		for (Entity e : m_6249_(null, box, type::isInstance))
			found.add(type.cast(e));
		return found;
	}

	public List<Entity> allEntities() {
		return entities;
	}
}
