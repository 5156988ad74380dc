// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.gui;

// Every character 6 pixels wide.
public class Font {
	public int m_92895_(String text) { // width
		return text.replaceAll("\u00a7.", "").length() * 6;
	}
}
