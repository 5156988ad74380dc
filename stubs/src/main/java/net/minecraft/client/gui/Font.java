// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

// Every character 6 pixels wide.
public class Font {
	public final int f_92963_ = 9; // lineHeight
	public int m_92895_(String text) { // width
		return text.replaceAll("\u00a7.", "").length() * 6;
	}

	// Cuts the text into lines no wider than maxWidth, between words.
	public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) { // split
		List<FormattedCharSequence> lines = new ArrayList<>();
		String line = "";
		for (String word : text.getString().split(" ")) {
			String next = line.isEmpty() ? word : line + " " + word;
			// Over-wide words stay whole here; the game breaks them.
			if (m_92895_(next) > maxWidth && !line.isEmpty()) {
				lines.add(new FormattedCharSequence(line));
				next = word;
			}
			line = next;
		}
		lines.add(new FormattedCharSequence(line));
		return lines;
	}
}
