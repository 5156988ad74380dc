/*
 * Registers a client feed key, V by default, during mod-bus key registration. On each key event it
 * then compares the key's held state with the one seen last time and sends a BloodFeedPacket only
 * when that state changes.
 */
package net.mcreator.vampire.client;

import net.mcreator.vampire.network.BloodFeedPacket;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "vampire", value = Dist.CLIENT)
public class BloodFeedKeybind {

    /**
     * Stays null until Registrar runs, which is why onKeyInput returns early on null.
     */
    public static KeyMapping FEED_KEY;

    /**
     * Held state from the previous key event, kept between events so that auto-repeat while
     * holding the key sends nothing.
     */
    private static boolean wasHeld = false;

    @Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class Registrar {
        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
            FEED_KEY = new KeyMapping(
                    "key.vampirefeed.feed",
                    GLFW.GLFW_KEY_V,
                    "key.categories.vampirefeed"
            );
            event.register(FEED_KEY);
        }
    }

    // Sends press and release transitions of the feed key to the server
    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        if (FEED_KEY == null) return;

        boolean isHeld = FEED_KEY.m_90857_(); // "down" state
        if (isHeld && !wasHeld) {
            BloodFeedPacket.sendToServer(true);
        } else if (!isHeld && wasHeld) {
            BloodFeedPacket.sendToServer(false);
        }
        // Updated only after the comparison: a press, several repeats and a release send true once
        // and false once.
        wasHeld = isHeld;
    }
}
