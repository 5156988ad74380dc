// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.commands;

public interface SharedSuggestionProvider {
	boolean m_6761_(int level); // hasPermission
}
