// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.phys.Vec3;

// Path finding and walking are not rebuilt: the navigation keeps where it was sent until it is stopped.
public class PathNavigation {
	private Vec3 target;

	public boolean m_26519_(double x, double y, double z, double speed) { // moveTo
		target = new Vec3(x, y, z);
		return true;
	}

	public void m_26573_() { // stop
		target = null;
	}

	public Vec3 target() {
		return target;
	}
}
