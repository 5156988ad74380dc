// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.entity.ai.memory;

public class MemoryModuleType<U> {
	public static final MemoryModuleType<Object> f_26370_ = new MemoryModuleType<>(); // WALK_TARGET
	public static final MemoryModuleType<Object> f_26371_ = new MemoryModuleType<>(); // LOOK_TARGET
}
