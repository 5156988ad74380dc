// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.core;

import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;

public interface Registry<T> extends Iterable<T> {
	Set<Map.Entry<ResourceKey<T>, T>> m_6579_(); // entrySet
}
