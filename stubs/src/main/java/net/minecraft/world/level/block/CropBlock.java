// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

// A crop with its age 0-7; it does not grow on its own in the stand-in.
public class CropBlock extends Block {
	public static final IntegerProperty f_52244_ = IntegerProperty.m_61631_("age", 0, 7); // AGE

	public CropBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { // createBlockStateDefinition
		builder.m_61104_(f_52244_);
	}

	public int m_7419_() { // getMaxAge
		return 7;
	}

	public int m_52305_(BlockState state) { // getAge
		return state.m_61143_(f_52244_);
	}

	public BlockState m_52289_(int age) { // getStateForAge
		return m_49966_().m_61124_(f_52244_, age);
	}

	public boolean m_52307_(BlockState state) { // isMaxAge
		return m_52305_(state) >= m_7419_();
	}
}
