// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.phys;

public abstract class HitResult {
	protected final Vec3 location;

	protected HitResult(Vec3 location) {
		this.location = location;
	}

	public Vec3 m_82450_() { // getLocation
		return location;
	}

	public abstract Type m_6662_(); // getType

	/**
	 * Minecraft also has ENTITY; this stub has only MISS and BLOCK.
	 */
	public enum Type {
		MISS, BLOCK
	}
}
