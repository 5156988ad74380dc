// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

// A sound's name; nothing is played.
public class SoundEvent {
	private final ResourceLocation location;

	public SoundEvent(ResourceLocation location) {
		this.location = location;
	}

	public ResourceLocation m_11660_() { // getLocation
		return location;
	}
}
