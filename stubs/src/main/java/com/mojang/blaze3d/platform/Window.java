// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package com.mojang.blaze3d.platform;

// A window of 1920 x 1080 pixels at GUI scale 2.
public class Window {
	public int m_85443_() { // getScreenWidth
		return 1920;
	}

	public int m_85444_() { // getScreenHeight
		return 1080;
	}

	public int m_85445_() { // getGuiScaledWidth
		return 960;
	}

	public int m_85446_() { // getGuiScaledHeight
		return 540;
	}
}
