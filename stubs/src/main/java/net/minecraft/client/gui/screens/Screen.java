// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

// Its widgets are drawn in order; a click goes to the first widget that takes it, which then has the focus.
public abstract class Screen {
	private final List<Renderable> renderables = new ArrayList<>();
	private final List<GuiEventListener> children = new ArrayList<>();
	private GuiEventListener focused;
	protected final Component f_96539_; // title
	protected Minecraft f_96541_; // minecraft
	public int f_96543_; // width
	public int f_96544_; // height
	protected Font f_96547_; // font

	protected Screen(Component title) {
		f_96539_ = title;
	}

	public final void m_6575_(Minecraft minecraft, int width, int height) { // init
		f_96541_ = minecraft;
		f_96547_ = minecraft.f_91062_;
		f_96543_ = width;
		f_96544_ = height;
		m_7856_();
	}

	protected void m_7856_() { // init
	}

	protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) { // addRenderableWidget
		renderables.add(widget);
		children.add(widget);
		return widget;
	}

	protected void m_169413_() { // clearWidgets
		renderables.clear();
		children.clear();
		focused = null;
	}

	public void m_7861_() { // removed
	}

	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { // render
		for (Renderable r : List.copyOf(renderables))
			r.m_88315_(graphics, mouseX, mouseY, partialTick);
	}

	/**
	 * Draws nothing here; the game dims the world or draws a background.
	 */
	public void m_280273_(GuiGraphics graphics) { // renderBackground
	}

	public boolean m_7933_(int key, int scanCode, int modifiers) { // keyPressed
		if (key == 256 && m_6913_()) {
			m_7379_();
			return true;
		}
		return focused != null && focused.m_7933_(key, scanCode, modifiers);
	}

	public boolean m_5534_(char c, int modifiers) { // charTyped
		return focused != null && focused.m_5534_(c, modifiers);
	}

	public boolean m_6375_(double mouseX, double mouseY, int button) { // mouseClicked
		for (GuiEventListener child : List.copyOf(children))
			if (child.m_6375_(mouseX, mouseY, button)) {
				focused = child;
				return true;
			}
		return false;
	}

	public boolean m_6348_(double mouseX, double mouseY, int button) { // mouseReleased
		return focused != null && focused.m_6348_(mouseX, mouseY, button);
	}

	/**
	 * Any button's drag reaches the focused widget here; the game passes on only a left-button
	 * drag while dragging.
	 */
	public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) { // mouseDragged
		return focused != null && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
	}

	/**
	 * Scrolling is never passed on here; the game gives it to the widget under the mouse.
	 */
	public boolean m_6050_(double mouseX, double mouseY, double delta) { // mouseScrolled
		return false;
	}

	public boolean m_6913_() { // shouldCloseOnEsc
		return true;
	}

	public boolean m_7043_() { // isPauseScreen
		return true;
	}

	public void m_7379_() { // onClose
		f_96541_.m_91152_(null);
	}
}
