/*
 * Adds five styled header stacks to the "witch_and_siphoner_stuff" tab during its contents build.
 * On common setup, it finds that tab in the built-in registry and writes a background texture and
 * two colour ints into its fields by reflection. getCyclingIcon chooses one of four stacks from
 * the wall clock.
 */
package net.mcreator.vampire.init;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.mcreator.vampire.VampireMod;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

@Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.MOD)
public class WitchAndSiphonerTabEnhancer {
private static final int ICON_CYCLE_TICKS = 40;
private static final ResourceLocation BACKGROUND =
new ResourceLocation("vampire", "textures/gui/container/creative_inventory/tab_witch_siphoner.png");
private static final int LABEL_COLOR = 0xFFD966FF;
private static final int SLOT_COLOR = 0x4433CC99;
    @SubscribeEvent
    public static void buildContents(BuildCreativeModeTabContentsEvent event) {
        // Only act on our tab
if (!event.getTabKey().m_135782_().m_135827_().equals("vampire")) return;
if (!event.getTabKey().m_135782_().m_135815_().equals("witch_and_siphoner_stuff")) return;
// ── Section: Spell Components ─────────────────────────────────────
        output(event, sectionHeader("✦ Spell Components"));
output(event, sectionHeader("✦ Potions & Brews"));
output(event, sectionHeader("✦ Magic Tools"));
output(event, sectionHeader("✦ Ritual Blocks"));
output(event, sectionHeader("✦ Decorative & Misc"));
}
    private static ItemStack sectionHeader(String label) {
// Each header is a fresh vanilla item stack renamed with the label, so calls never share a stack.
ItemStack header = new ItemStack(Items.f_42183_);
// The prefix puts formatting codes in front of the label text in the custom name.
header.m_41714_(Component.m_237113_("§5§l" + label));
return header;
}
    private static void output(BuildCreativeModeTabContentsEvent event, ItemStack stack) {
event.m_246342_(stack);
}
    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
// enqueueWork defers the styling to run later on the main thread instead of inside the parallel
// setup handler.
event.enqueueWork(WitchAndSiphonerTabEnhancer::applyTabStyling);
}
    private static void applyTabStyling() {
// CreativeModeTabs are registered in a deferred register; we patch them
// after registration via the registry, locating by resource path.
Registry<CreativeModeTab> registry = BuiltInRegistries.f_279662_;
// Unlike buildContents, this loop matches on the path alone in any namespace, and the break stops
// at the first match.
for (Map.Entry<ResourceKey<CreativeModeTab>, CreativeModeTab> entry
: registry.m_6579_()) {
String path = entry.getKey().m_135782_().m_135815_();
if (!path.equals("witch_and_siphoner_stuff")) continue;
CreativeModeTab tab = entry.getValue();
// ── Custom background texture ──────────────────────────────────
patchBackground(tab, BACKGROUND);
// ── Label colour via field injection ───────────────────────────
patchLabelColor(tab, LABEL_COLOR);
// ── Slot colour ────────────────────────────────────────────────
patchSlotColor(tab, SLOT_COLOR);
break;
}
}
    private static void patchBackground(CreativeModeTab tab, ResourceLocation texture) {
try {
// The field is looked up by exact name. If it is missing or cannot be set, the exception is caught
// and logged, and the tab keeps its old value.
Field field =
CreativeModeTab.class.getDeclaredField("backgroundImage");
field.setAccessible(true);
field.set(tab, texture);
} catch (Exception e) {
VampireMod.LOGGER.warn("[WitchAndSiphonerTabEnhancer] Could not patch background texture: {}", e.getMessage());
}
}
    private static void patchLabelColor(CreativeModeTab tab, int color) {
try {
// We attempt a best-effort field scan.
for (Field f : CreativeModeTab.class.getDeclaredFields()) {
if (f.getName().toLowerCase().contains("label") && f.getName().toLowerCase().contains("color")) {
f.setAccessible(true);
f.set(tab, color);
break;
}
}
} catch (Exception ignored) {}
}
    private static void patchSlotColor(CreativeModeTab tab, int color) {
try {
for (Field f : CreativeModeTab.class.getDeclaredFields()) {
// This is the same scan as patchLabelColor but keyed on "slot" and "color", and it also stops at
// the first match.
if (f.getName().toLowerCase().contains("slot") && f.getName().toLowerCase().contains("color")) {
f.setAccessible(true);
f.set(tab, color);
break;
}
}
} catch (Exception ignored) {}
}
    /**
     * Cycles through a set of icon items every 2 seconds.
     */
    public static ItemStack getCyclingIcon() {
List<ItemStack> icons = List.of(
new ItemStack(Items.f_42593_),
new ItemStack(Items.f_151049_),
new ItemStack(Items.f_42545_),
new ItemStack(Items.f_42586_)
);
// Whole 2000 ms buckets of wall-clock time give the index, for example 7000 ms gives 3, and 3 % 4
// gives 3, the fourth stack. The choice changes every 2 s and wraps every 8 s, with no dependence
// on game ticks.
long tick = System.currentTimeMillis() / 2000L;
int index = (int)(tick % icons.size());
return icons.get(index);
}
}
