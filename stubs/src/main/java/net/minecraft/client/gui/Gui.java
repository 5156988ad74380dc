// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class Gui {
	protected final Minecraft f_92986_; // minecraft

	public Gui(Minecraft minecraft) {
		f_92986_ = minecraft;
	}
}
