// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class CreativeModeTab {
	private final Component displayName;
	private final DisplayItemsGenerator displayItemsGenerator;
	private Collection<ItemStack> displayItems = List.of();

	private CreativeModeTab(Builder builder) {
		displayName = builder.displayName;
		displayItemsGenerator = builder.displayItemsGenerator;
	}

	public static Builder builder() {
		return new Builder();
	}

	public Component m_40786_() { // getDisplayName
		return displayName;
	}

	public Collection<ItemStack> m_261235_() { // getDisplayItems
		return displayItems;
	}

	// Fills the tab from its generator, then lets mods add to it through Forge's event on the mod bus.
	public void m_269498_(ResourceKey<CreativeModeTab> key, ItemDisplayParameters parameters) { // buildContents
		List<ItemStack> items = new ArrayList<>();
		// Each stack is kept whatever its visibility, while the game sorts stacks into the tab and
		// the search tab.
		displayItemsGenerator.m_257865_(parameters, (stack, visibility) -> items.add(stack));
		BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(this, key, parameters, items);
		FMLJavaModLoadingContext.get().getModEventBus().post(event);
		displayItems = items;
	}

	public record ItemDisplayParameters(boolean hasPermissions) {
	}

	public enum TabVisibility {
		PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY
	}

	public interface Output {
		void m_246267_(ItemStack stack, TabVisibility visibility); // accept

		default void m_246342_(ItemStack stack) { // accept
			m_246267_(stack, TabVisibility.PARENT_AND_SEARCH_TABS);
		}

		default void m_246326_(ItemLike item) { // accept
			m_246342_(new ItemStack(item));
		}
	}

	@FunctionalInterface
	public interface DisplayItemsGenerator {
		void m_257865_(ItemDisplayParameters parameters, Output output); // accept
	}

	public static class Builder {
		private Component displayName = Component.m_237119_();
		private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {
		};

		public Builder m_257941_(Component title) { // title
			displayName = title;
			return this;
		}

		/**
		 * The icon is ignored here, whereas the game keeps it for the tab's button.
		 */
		public Builder m_257737_(Supplier<ItemStack> icon) { // icon
			return this;
		}

		public Builder m_257501_(DisplayItemsGenerator generator) { // displayItems
			displayItemsGenerator = generator;
			return this;
		}

		public Builder withSearchBar() {
			return this;
		}

		/**
		 * The search bar and tab order are ignored here, while Forge's builder records both.
		 */
		public Builder withTabsBefore(ResourceLocation... tabs) {
			return this;
		}

		public CreativeModeTab m_257652_() { // build
			return new CreativeModeTab(this);
		}
	}
}
