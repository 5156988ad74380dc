// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

// Draws nothing, but keeps each text it is asked to draw where it would show, unless it falls outside the scissor.
public class GuiGraphics {
	public record Text(String text, int x, int y) {
	}

	public final List<Text> texts = new ArrayList<>();
	private final PoseStack pose = new PoseStack();
	private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
	private int dx, dy;
	private int[] scissor;

	// Moves what is drawn next, as the pose's translation does.
	public void translate(int x, int y) {
		dx += x;
		dy += y;
	}

	public PoseStack m_280168_() { // pose
		return pose;
	}

	public MultiBufferSource.BufferSource m_280091_() { // bufferSource
		return bufferSource;
	}

	public int m_280056_(Font font, String s, int x, int y, int color, boolean shadow) { // drawString
		if (scissor == null || y + dy + 8 > scissor[1] && y + dy < scissor[3])
			texts.add(new Text(s.replaceAll("\u00a7.", ""), x + dx, y + dy));
		return x + font.m_92895_(s);
	}

	public int m_280488_(Font font, String s, int x, int y, int color) { // drawString
		return m_280056_(font, s, x, y, color, true);
	}

	public int m_280648_(Font font, FormattedCharSequence line, int x, int y, int color) { // drawString
		return m_280056_(font, line.text(), x, y, color, true);
	}

	public int m_280614_(Font font, Component c, int x, int y, int color, boolean shadow) { // drawString
		return m_280056_(font, c.getString(), x, y, color, shadow);
	}

	public void m_280137_(Font font, String s, int x, int y, int color) { // drawCenteredString
		m_280056_(font, s, x - font.m_92895_(s) / 2, y, color, true);
	}

	public void m_280480_(ItemStack stack, int x, int y) { // renderItem
	}

	// The stack's count, when it is not one, at the slot's lower right.
	public void m_280370_(Font font, ItemStack stack, int x, int y) { // renderItemDecorations
		if (!stack.m_41619_() && stack.m_41613_() != 1)
			m_280056_(font, String.valueOf(stack.m_41613_()), x + 17 - font.m_92895_(String.valueOf(stack.m_41613_())), y + 9, 0xFFFFFF, true);
	}

	// The tooltip's first line, the stack's name, beside the mouse.
	public void m_280153_(Font font, ItemStack stack, int x, int y) { // renderTooltip
		m_280056_(font, stack.m_41786_().getString(), x + 12, y - 12, 0xFFFFFF, true);
	}

	public void m_280509_(int x1, int y1, int x2, int y2, int color) { // fill
	}

	public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) { // blit
	}

	public void m_280588_(int x1, int y1, int x2, int y2) { // enableScissor
		scissor = new int[] {x1, y1, x2, y2};
	}

	public void m_280618_() { // disableScissor
		scissor = null;
	}
}
