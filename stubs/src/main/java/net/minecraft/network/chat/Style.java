// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, Boolean italic) {
	public static final Style f_131099_ = new Style(null, null); // EMPTY

	public Style m_131140_(ChatFormatting color) { // withColor
		return new Style(color, italic);
	}

	public Style m_131155_(Boolean italic) { // withItalic
		return new Style(color, italic);
	}
}
