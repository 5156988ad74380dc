// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

// Air, plus stone and water so a player can build something to place the mod's blocks on or in.
public class Blocks {
	public static final Block f_50016_ = register("air", new Block(BlockBehaviour.Properties.m_284310_().m_60955_()) { // AIR
		@Override
		public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
			return Shapes.empty();
		}

		@Override
		public boolean isAir() {
			return true;
		}
	});
	public static final Block f_50069_ = register("stone", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(1.5F, 6.0F))); // STONE
	/**
	 * Stub water is a plain block whose fluid state is always a still source, unlike the game's
	 * liquid block, whose level property yields flowing states.
	 */
	public static final Block f_49990_ = register("water", new Block(BlockBehaviour.Properties.m_284310_().m_60955_()) { // WATER
		@Override
		public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
			return Shapes.empty();
		}

		@Override
		public FluidState m_5888_(BlockState state) {
			return Fluids.f_76193_.m_76068_(false);
		}
	});
	/**
	 * All four cauldrons are plain blocks here that never fill, empty or react to use as the
	 * game's cauldrons do.
	 */
	public static final Block f_50256_ = register("cauldron", new Block(BlockBehaviour.Properties.m_284310_().m_60955_())); // CAULDRON
	public static final Block f_152476_ = register("water_cauldron", new Block(BlockBehaviour.Properties.m_284310_().m_60955_())); // WATER_CAULDRON
	public static final Block f_152477_ = register("lava_cauldron", new Block(BlockBehaviour.Properties.m_284310_().m_60955_())); // LAVA_CAULDRON
	public static final Block f_152478_ = register("powder_snow_cauldron", new Block(BlockBehaviour.Properties.m_284310_().m_60955_())); // POWDER_SNOW_CAULDRON
	public static final Block f_50058_ = register("glass", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(0.3F, 0.3F))); // GLASS
	/**
	 * The pane is a full plain block in this stub; the game's pane is thin and connects to
	 * neighbours.
	 */
	public static final Block f_50185_ = register("glass_pane", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(0.3F, 0.3F))); // GLASS_PANE
	public static final Block f_50126_ = register("ice", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(0.5F, 0.5F))); // ICE
	/**
	 * This stub torch gives no light; the game's torch gives light level 14.
	 */
	public static final Block f_50081_ = register("torch", new TorchBlock(BlockBehaviour.Properties.m_284310_().m_60955_(), ParticleTypes.f_123744_)); // TORCH
	public static final Block f_50083_ = register("fire", new FireBlock(BlockBehaviour.Properties.m_284310_().m_60955_())); // FIRE

	static {
		register("candle", new CandleBlock(BlockBehaviour.Properties.m_284310_().m_60955_()));
		register("wheat", new CropBlock(BlockBehaviour.Properties.m_284310_().m_60955_()));
		register("red_bed", new BedBlock(BlockBehaviour.Properties.m_284310_().m_60913_(0.2F, 0.2F)));
		register("lodestone", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(3.5F, 3.5F)));
	}

	private static Block register(String id, Block block) {
		ForgeRegistries.BLOCKS.register(new ResourceLocation(id), block);
		return block;
	}
}
