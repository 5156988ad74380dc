// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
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

	public void m_7861_() { // removed
	}

	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { // render
	}

	public void m_280273_(GuiGraphics graphics) { // renderBackground
	}

	public boolean m_7933_(int key, int scanCode, int modifiers) { // keyPressed
		if (key == 256 && m_6913_()) {
			m_7379_();
			return true;
		}
		return false;
	}

	public boolean m_6375_(double mouseX, double mouseY, int button) { // mouseClicked
		return false;
	}

	public boolean m_6348_(double mouseX, double mouseY, int button) { // mouseReleased
		return false;
	}

	public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) { // mouseDragged
		return false;
	}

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
