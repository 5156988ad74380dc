// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.entity.ai;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;

// The mobs' AI is not rebuilt: nothing ever sets a memory, so erasing finds none.
public class Brain {
	public void m_21936_(MemoryModuleType<?> type) { // eraseMemory
	}
}
