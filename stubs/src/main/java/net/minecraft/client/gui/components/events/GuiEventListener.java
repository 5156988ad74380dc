// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
	default boolean m_6375_(double mouseX, double mouseY, int button) { // mouseClicked
		return false;
	}

	default boolean m_6348_(double mouseX, double mouseY, int button) { // mouseReleased
		return false;
	}

	default boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) { // mouseDragged
		return false;
	}

	default boolean m_6050_(double mouseX, double mouseY, double delta) { // mouseScrolled
		return false;
	}

	default boolean m_7933_(int key, int scanCode, int modifiers) { // keyPressed
		return false;
	}

	default boolean m_5534_(char c, int modifiers) { // charTyped
		return false;
	}
}
