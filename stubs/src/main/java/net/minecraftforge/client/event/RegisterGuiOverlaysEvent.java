// Stand-in for Forge 47 (not the real Forge): own code, only what the mod calls.
package net.minecraftforge.client.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
	private final String namespace;

	// namespace: the mod whose handlers receive the event
	public RegisterGuiOverlaysEvent(String namespace) {
		this.namespace = namespace;
	}

	public void registerAboveAll(String id, IGuiOverlay overlay) {
		ForgeGui.OVERLAYS.add(new NamedGuiOverlay(new ResourceLocation(namespace, id), overlay));
	}
}
