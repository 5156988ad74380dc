// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

// Fire does not spread or burn out in the stand-in.
public abstract class BaseFireBlock extends Block {
	public BaseFireBlock(BlockBehaviour.Properties properties, float fireDamage) {
		super(properties);
	}
}
