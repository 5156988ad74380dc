// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

// Blocks, block entities and entities of one dimension, with its clock. No lighting, physics or generation.
public abstract class Level implements LevelAccessor {
	public final boolean f_46443_; // isClientSide
	public final net.minecraft.util.RandomSource f_46441_ = new net.minecraft.util.RandomSource(20); // random (a fixed world seed)
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
	protected final List<Entity> entities = new ArrayList<>();
	private final DamageSources damageSources = new DamageSources();
	private final GameRules gameRules = new GameRules();
	protected long gameTime;
	protected long dayTime;
	protected boolean raining, thundering;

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

	public int m_46941_() { // getMoonPhase
		return (int) (dayTime / 24000L % 8L + 8L) % 8;
	}

	// Day is the first half of the day cycle.
	public boolean m_46461_() { // isDay
		return dayTime % 24000L < 12000L;
	}

	public boolean m_46471_() { // isRaining
		return raining;
	}

	public boolean m_46470_() { // isThundering
		return thundering;
	}

	// Rain falls on blocks open to the sky; the stand-in has no biomes without rain.
	public boolean m_46758_(BlockPos pos) { // isRainingAt
		return raining && m_45527_(pos);
	}

	// Open to the sky when no block stands at or above the position.
	public boolean m_45527_(BlockPos pos) { // canSeeSky
		for (BlockPos p : blocks.keySet())
			if (p.m_123341_() == pos.m_123341_() && p.m_123343_() == pos.m_123343_() && p.m_123342_() >= pos.m_123342_())
				return false;
		return true;
	}

	// Full sky light under open sky, none under a roof; no block gives light of its own.
	public int m_45517_(LightLayer layer, BlockPos pos) { // getBrightness
		return layer == LightLayer.SKY && m_45527_(pos) ? 15 : 0;
	}

	public GameRules m_46469_() { // getGameRules
		return gameRules;
	}

	// The stand-in has one dimension.
	public ResourceKey<Level> m_46472_() { // dimension
		return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
	}

	public DamageSources m_269111_() { // damageSources
		return damageSources;
	}

	@Override
	public BlockState m_8055_(BlockPos pos) { // getBlockState
		return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
	}

	// The nearest block whose collision shape the segment enters, facing back along it; else a miss at the segment's end.
	public BlockHitResult m_45547_(ClipContext context) { // clip
		Vec3 from = context.from, to = context.to, back = from.m_82546_(to);
		// Hits also take this face, not the face actually struck as in the game.
		Direction face = Direction.getNearest(back.f_82479_, back.f_82480_, back.f_82481_);
		BlockHitResult nearest = BlockHitResult.miss(to, face, BlockPos.containing(to.f_82479_, to.f_82480_, to.f_82481_));
		for (BlockPos pos : BlockPos.m_121940_(BlockPos.containing(from.f_82479_, from.f_82480_, from.f_82481_), nearest.blockPos())) {
			BlockState state = m_8055_(pos);
			Optional<Vec3> hit = state.m_60734_().m_5939_(state, this, pos, CollisionContext.empty()).clip(from, to, pos);
			if (hit.isPresent() && (nearest.m_6662_() == HitResult.Type.MISS || hit.get().m_82557_(from) < nearest.m_82450_().m_82557_(from)))
				nearest = new BlockHitResult(hit.get(), face, pos, false);
		}
		return nearest;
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
				// No depth cap on this chain; the game stops at 512.
				if (updated != neighbor)
					m_7731_(neighborPos, updated, flags & ~32);
			}
		return true;
	}

	// Clients redraw on this; the stand-in draws nothing.
	public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) { // sendBlockUpdated
	}

	// Breaks the block into air; the stand-in has no block loot, so nothing drops either way.
	public boolean m_46961_(BlockPos pos, boolean drop) { // destroyBlock
		// Always leaves air; the game leaves the block's fluid behind.
		return !m_8055_(pos).m_60795_() && m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
	}

	public Entity m_6815_(int id) { // getEntity
		// Removed entities stay listed and are still found here; the game's lookup drops them.
		for (Entity e : entities)
			if (e.m_19879_() == id)
				return e;
		return null;
	}

	public net.minecraft.world.entity.player.Player m_46003_(java.util.UUID uuid) { // getPlayerByUUID
		for (Entity e : entities)
			if (e instanceof net.minecraft.world.entity.player.Player p && !p.m_213877_() && p.m_20148_().equals(uuid))
				return p;
		return null;
	}

	// Forge's join event comes first; cancelling it keeps the entity out.
	public boolean m_7967_(Entity entity) { // addFreshEntity
		if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)))
			return false;
		entities.add(entity);
		return true;
	}

	public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) { // getEntities
		List<Entity> found = new ArrayList<>();
		// Parts of multi-part mobs are never listed; the game adds them.
		for (Entity e : entities)
			if (e != except && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(e))
				found.add(e);
		return found;
	}

	public List<Entity> m_45933_(Entity except, AABB box) { // getEntities
		// Includes spectators; the game's default filter skips them.
		return m_6249_(except, box, e -> true);
	}

	public int m_141937_() { // getMinBuildHeight
		return -64;
	}

	public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { // getEntitiesOfClass
		// Spectators count too; the game skips them.
		return m_6443_(type, box, e -> true);
	}

	public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) { // getEntitiesOfClass
		List<T> found = new ArrayList<>();
		for (Entity e : m_6249_(null, box, type::isInstance))
			if (filter.test(type.cast(e)))
				found.add(type.cast(e));
		return found;
	}

	@SuppressWarnings("unchecked")
	public <T extends Entity> List<T> m_142425_(EntityType<T> type, AABB box, Predicate<? super T> filter) { // getEntities
		List<T> found = new ArrayList<>();
		for (Entity e : m_6249_(null, box, e -> e.m_6095_() == type))
			if (filter.test((T) e))
				found.add((T) e);
		return found;
	}

	public List<Entity> allEntities() {
		return entities;
	}

	public Collection<BlockEntity> allBlockEntities() {
		return blockEntities.values();
	}
}
