// Stand-in for Forge 47 (not the real Forge): own code, only what the mod calls.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

// The HUD: the vanilla overlays, then those registered with RegisterGuiOverlaysEvent, each drawn between its Pre and Post events.
public class ForgeGui extends Gui {
	public static final List<NamedGuiOverlay> OVERLAYS = new ArrayList<>(List.of(VanillaGuiOverlay.FOOD_LEVEL.type()));
	public int leftHeight = 39;
	public int rightHeight = 39;

	public ForgeGui(Minecraft minecraft) {
		super(minecraft);
	}

	public void render(GuiGraphics graphics, float partialTick) {
		int width = f_92986_.m_91268_().m_85445_(), height = f_92986_.m_91268_().m_85446_();
		leftHeight = rightHeight = 39;
		for (NamedGuiOverlay overlay : OVERLAYS) {
			if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(graphics, overlay)))
				continue;
			overlay.overlay().render(this, graphics, partialTick, width, height);
			MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics, overlay));
		}
	}
}
