/*
 * During client setup, binds the GRAVE_STORAGE menu type to GraveStorageScreen, so menus of that
 * type open with that screen on the client.
 */
package net.mcreator.vampire.init;

import net.mcreator.vampire.client.gui.GraveStorageScreen;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class VampireModScreens {
	@SubscribeEvent
	public static void clientLoad(FMLClientSetupEvent event) {
		// enqueueWork runs the binding on the main thread rather than on the parallel setup
		// thread.
		event.enqueueWork(() -> {
			MenuScreens.m_96206_(VampireModMenus.GRAVE_STORAGE.get(), GraveStorageScreen::new);
		});
	}
}
