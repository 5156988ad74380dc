// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface VertexConsumer {
	VertexConsumer vertex(float x, float y, float z);

	default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) { // vertex
		Vector3f v = pose.transformPosition(x, y, z, new Vector3f());
		return vertex(v.x, v.y, v.z);
	}

	VertexConsumer m_6122_(int r, int g, int b, int a); // color

	void m_5752_(); // endVertex
}
