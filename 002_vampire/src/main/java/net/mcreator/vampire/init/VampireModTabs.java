/*
 * Registers three mod creative tabs through a deferred register and adds mod blocks and spawn eggs
 * to three vanilla tabs when their contents are built. Each tab is built from a translation-key
 * title, a lazily built icon and a display callback whose calls set the item order. The tab fields
 * refer to earlier fields to fix their placement, so the order of the static fields matters. The
 * event handler runs separately for each tab whose contents are built and only acts on three
 * vanilla keys.
 */
package net.mcreator.vampire.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Subscribing on the MOD bus is what delivers the contents-build event to buildTabContentsVanilla.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class VampireModTabs {
	/**
	 * Each tab below is registered as a supplier under the "vampire" namespace, so the builder
	 * lambdas and their VampireModItems lookups run only when the register fires, not during class
	 * initialisation.
	 */
	public static final DeferredRegister<CreativeModeTab> REGISTRY = DeferredRegister.create(Registries.f_279569_, "vampire");
	/**
	 * The display callback adds six items, and the order of its calls is the order they appear in
	 * the tab; the tab also gets a search bar.
	 */
	public static final RegistryObject<CreativeModeTab> WITCH_AND_SIPHONER_STUFF = REGISTRY.register("witch_and_siphoner_stuff",
			() -> CreativeModeTab.builder().m_257941_(Component.m_237115_("item_group.vampire.witch_and_siphoner_stuff")).m_257737_(() -> new ItemStack(Items.f_279616_))
					.m_257501_((parameters, tabData) -> {
						// The RegistryObject.get() calls run inside the callback, when contents
						// are built, so the items must already be registered by then.
						tabData.m_246326_((ItemLike) VampireModItems.GRIMOIRE.get());
						tabData.m_246326_((ItemLike) VampireModItems.WAND.get());
						tabData.m_246326_((ItemLike) VampireModItems.DARK_GRIMOIRE.get());
						tabData.m_246326_((ItemLike) VampireModItems.ANSCESTRAL_GRIMOIRE.get());
						tabData.m_246326_((ItemLike) VampireModItems.RITUAL_DAGGER.get());
						tabData.m_246326_((ItemLike) VampireModItems.EARTHEN_STAFF.get());
					}).withSearchBar().m_257652_());
	/**
	 * withTabsBefore names the first tab's id to place this tab after it. This works because
	 * static fields initialise in textual order, so WITCH_AND_SIPHONER_STUFF is already assigned
	 * when this line runs.
	 */
	public static final RegistryObject<CreativeModeTab> VAMPS_2_TVD = REGISTRY.register("vamps_2_tvd",
			() -> CreativeModeTab.builder().m_257941_(Component.m_237115_("item_group.vampire.vamps_2_tvd"))
					.m_257737_(() -> new ItemStack((ItemLike) VampireModItems.DAYLIGHT_RING.get())).m_257501_((parameters, tabData) -> {
						tabData.m_246326_((ItemLike) VampireModItems.DAYLIGHT_RING.get());
						tabData.m_246326_((ItemLike) VampireModItems.ORIGINAL_BLOOD.get());
						tabData.m_246326_((ItemLike) VampireModItems.STAKE.get());
						tabData.m_246326_((ItemLike) VampireModItems.WHITE_OAK_STAKE.get());
						tabData.m_246326_((ItemLike) VampireModItems.RED_OAK_STAKE.get());
						tabData.m_246326_((ItemLike) VampireModItems.DOPPLEGANGER_BLOOD_BOTTLE.get());
						tabData.m_246326_((ItemLike) VampireModItems.HYBRID_BLOOD.get());
						tabData.m_246326_((ItemLike) VampireModItems.VAMPIRE_BLOOD_BOTTLE.get());
						tabData.m_246326_((ItemLike) VampireModItems.TWIN_BLOOD_BOTTLE.get());
						tabData.m_246326_((ItemLike) VampireModItems.DOPPLEGANGER_BLOOD_BOWL.get());
						tabData.m_246326_((ItemLike) VampireModItems.HYBRID_BLOOD_BOWL.get());
						tabData.m_246326_((ItemLike) VampireModItems.TWIN_BLOOD_BOWL.get());
						tabData.m_246326_((ItemLike) VampireModItems.BLOOD_BOTTLE.get());
						tabData.m_246326_((ItemLike) VampireModItems.BLOOD_BOWL.get());
					}).withTabsBefore(new ResourceLocation[]{WITCH_AND_SIPHONER_STUFF.getId()}).m_257652_());
	/**
	 * Chained after VAMPS_2_TVD in the same way, this third tab reuses RITUAL_DAGGER as its icon,
	 * although that item is listed in the first tab and not here.
	 */
	public static final RegistryObject<CreativeModeTab> VAMPS_2_TVD_BLOCKS = REGISTRY.register("vamps_2_tvd_blocks",
			() -> CreativeModeTab.builder().m_257941_(Component.m_237115_("item_group.vampire.vamps_2_tvd_blocks"))
					.m_257737_(() -> new ItemStack((ItemLike) VampireModItems.RITUAL_DAGGER.get())).m_257501_((parameters, tabData) -> {
						// Blocks are cast to Block and their m_5456_ result is passed to the same
						// adder the item entries use.
						tabData.m_246326_(((Block) VampireModBlocks.TOMB.get()).m_5456_());
						tabData.m_246326_(((Block) VampireModBlocks.CHALK_BOARD_1.get()).m_5456_());
						tabData.m_246326_(((Block) VampireModBlocks.CHAIR_FIX.get()).m_5456_());
						tabData.m_246326_(((Block) VampireModBlocks.SALT_CIRCLE.get()).m_5456_());
					}).withSearchBar().withTabsBefore(new ResourceLocation[]{VAMPS_2_TVD.getId()}).m_257652_());

	/**
	 * Called once for every tab being built, including the three above; a tab that matches none of
	 * the three vanilla keys gets nothing added.
	 */
	@SubscribeEvent
	public static void buildTabContentsVanilla(BuildCreativeModeTabContentsEvent tabData) {
		if (tabData.getTabKey() == CreativeModeTabs.f_256731_) {
			tabData.m_246326_((ItemLike) VampireModItems.EYES_SPAWN_EGG.get());
			tabData.m_246326_((ItemLike) VampireModItems.RINGLEFT_SPAWN_EGG.get());
			tabData.m_246326_((ItemLike) VampireModItems.SIPHON_SPAWN_EGG.get());
		} else if (tabData.getTabKey() == CreativeModeTabs.f_256788_) {
			// White oak, red oak and pink wood each add nine pieces in the same order, wood
			// through button, so the three sets line up in the tab.
			tabData.m_246326_(((Block) VampireModBlocks.WHITE_OAK_WOOD.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.WHITE_OAK_LOG.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.WHITE_OAK_PLANKS.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.WHITE_OAK_STAIRS.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.WHITE_OAK_SLAB.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.WHITE_OAK_FENCE.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.WHITE_OAK_FENCE_GATE.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.WHITE_OAK_PRESSURE_PLATE.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.WHITE_OAK_BUTTON.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.RED_OAK_WOOD.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.RED_OAK_LOG.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.RED_OAK_PLANKS.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.RED_OAK_STAIRS.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.RED_OAK_SLAB.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.RED_OAK_FENCE.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.RED_OAK_FENCE_GATE.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.RED_OAK_PRESSURE_PLATE.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.RED_OAK_BUTTON.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.PINK_WOOD_WOOD.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.PINK_WOOD_LOG.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.PINK_WOOD_PLANKS.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.PINK_WOOD_STAIRS.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.PINK_WOOD_SLAB.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.PINK_WOOD_FENCE.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.PINK_WOOD_FENCE_GATE.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.PINK_WOOD_PRESSURE_PLATE.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.PINK_WOOD_BUTTON.get()).m_5456_());
		} else if (tabData.getTabKey() == CreativeModeTabs.f_256776_) {
			// Leaves are kept out of the branch above and go into a different vanilla tab, one per
			// wood type.
			tabData.m_246326_(((Block) VampireModBlocks.WHITE_OAK_LEAVES.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.RED_OAK_LEAVES.get()).m_5456_());
			tabData.m_246326_(((Block) VampireModBlocks.PINK_WOOD_LEAVES.get()).m_5456_());
		}
	}
}
