// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.level.material;

public record FluidState(Fluid type, boolean source) {
	public Fluid m_76152_() { // getType
		return type;
	}

	public boolean isEmpty() {
		return type == Fluids.f_76191_;
	}
}
