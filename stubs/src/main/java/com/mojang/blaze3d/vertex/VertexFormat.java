// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
	public enum Mode {
		QUADS
	}
}
