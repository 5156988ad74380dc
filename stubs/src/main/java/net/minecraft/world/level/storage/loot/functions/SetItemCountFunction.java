// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class SetItemCountFunction {
	public static LootItemFunction m_165412_(NumberProvider count) { // setCount
		return (stack, random) -> {
			// Unclamped here; Minecraft limits the count to 0 through the stack size.
			stack.m_41764_(count.getInt(random));
			return stack;
		};
	}
}
