// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.level.storage.loot.functions;

// The stand-in has no enchantments, so none applies: the stack comes out as it went in.
public class EnchantRandomlyFunction {
	public static LootItemFunction m_80440_() { // randomApplicableEnchantment
		return (stack, random) -> stack;
	}
}
