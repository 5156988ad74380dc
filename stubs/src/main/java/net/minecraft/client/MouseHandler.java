// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client;

// Where the mouse is, in window pixels.
public class MouseHandler {
	private double x, y;

	public void moveTo(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double m_91589_() { // xpos
		return x;
	}

	public double m_91594_() { // ypos
		return y;
	}
}
