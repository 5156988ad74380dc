// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package com.mojang.blaze3d.vertex;

public class Tesselator {
	private static final Tesselator INSTANCE = new Tesselator();
	private final BufferBuilder builder = new BufferBuilder();

	public static Tesselator m_85913_() { // getInstance
		return INSTANCE;
	}

	public BufferBuilder m_85915_() { // getBuilder
		return builder;
	}

	// Drawing is not rebuilt: the batch is dropped.
	public void m_85914_() { // end
	}
}
