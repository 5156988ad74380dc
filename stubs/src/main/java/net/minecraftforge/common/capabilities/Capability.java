// Stand-in for Forge 47 (not the real Forge): own code, only what the mod calls.
package net.minecraftforge.common.capabilities;

// One object per capability type (see CapabilityManager); providers compare against it by identity.
public final class Capability<T> {
	Capability() {
	}
}
