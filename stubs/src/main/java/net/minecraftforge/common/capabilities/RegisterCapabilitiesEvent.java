// Stand-in for Forge 47 (not the real Forge): own code, only what the mod calls.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.eventbus.api.Event;

// Capabilities work by identity here, so registering one has nothing left to do.
public class RegisterCapabilitiesEvent extends Event {
	public <T> void register(Class<T> type) {
	}
}
