// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.model.geom;

public record PartPose(float x, float y, float z) {
	public static final PartPose f_171404_ = new PartPose(0, 0, 0); // ZERO

	public static PartPose m_171419_(float x, float y, float z) { // offset
		return new PartPose(x, y, z);
	}
}
