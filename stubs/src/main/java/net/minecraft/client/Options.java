// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class Options {
	public boolean f_92062_; // hideGui
	public final KeyMapping f_92092_ = new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, "key.categories.inventory"); // keyInventory
	public final KeyMapping keyTogglePerspective = new KeyMapping("key.togglePerspective", GLFW.GLFW_KEY_F5, "key.categories.misc");
	public CameraType cameraType = CameraType.FIRST_PERSON;

	public Options() {
		KeyMapping.ALL.put(f_92092_.m_90860_(), f_92092_);
		KeyMapping.ALL.put(keyTogglePerspective.m_90860_(), keyTogglePerspective);
	}
}
