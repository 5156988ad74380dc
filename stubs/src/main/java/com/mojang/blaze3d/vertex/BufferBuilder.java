// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package com.mojang.blaze3d.vertex;

// Takes vertices; nothing is uploaded or drawn.
public class BufferBuilder implements VertexConsumer {
	public void m_166779_(VertexFormat.Mode mode, VertexFormat format) { // begin
	}

	@Override
	public VertexConsumer vertex(float x, float y, float z) {
		return this;
	}

	@Override
	public VertexConsumer m_6122_(int r, int g, int b, int a) { // color
		return this;
	}

	@Override
	public void m_5752_() { // endVertex
	}
}
