/*
 * Declares the mod's block entity types in a deferred register under the "vampire" namespace.
 * "grave" builds GraveBlockEntity for VampireModBlocks.GRAVE, and "tomb" builds TombTileEntity for
 * VampireModBlocks.TOMB. The entries exist only after REGISTRY is attached to the mod event bus,
 * which VampireMod's constructor does.
 */
package net.mcreator.vampire.init;

import net.mcreator.vampire.block.entity.GraveBlockEntity;
import net.mcreator.vampire.block.entity.TombTileEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class VampireModBlockEntities {
	public static final DeferredRegister<BlockEntityType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "vampire");
	public static final RegistryObject<BlockEntityType<?>> GRAVE = register("grave", VampireModBlocks.GRAVE, GraveBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> TOMB = register("tomb", VampireModBlocks.TOMB, TombTileEntity::new);

	private static RegistryObject<BlockEntityType<?>> register(String registryname, RegistryObject<Block> block, BlockEntityType.BlockEntitySupplier<?> supplier) {
		// The lambda runs only when the register fires, so block.get() is resolved then and not
		// when this class loads.
		return REGISTRY.register(registryname, () -> BlockEntityType.Builder.m_155273_(supplier, block.get()).m_58966_(null));
	}
}
