// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.gui;

// Draws nothing.
public class GuiGraphics {
	public int m_280056_(Font font, String s, int x, int y, int color, boolean shadow) { // drawString
		return x + font.m_92895_(s);
	}

	public void m_280509_(int x1, int y1, int x2, int y2, int color) { // fill
	}

	public void m_280588_(int x1, int y1, int x2, int y2) { // enableScissor
	}

	public void m_280618_() { // disableScissor
	}
}
