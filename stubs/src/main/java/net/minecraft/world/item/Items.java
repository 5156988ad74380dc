// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraftforge.registries.ForgeRegistries;

// The vanilla items the mod names, registered under their vanilla ids.
public class Items {
	public static final Item f_41852_ = register("air"); // AIR
	public static final Item f_41832_ = register("gravel"); // GRAVEL
	public static final Item f_41863_ = register("cobweb"); // COBWEB
	public static final Item f_41951_ = register("wither_rose"); // WITHER_ROSE
	public static final Item f_42049_ = register("soul_sand"); // SOUL_SAND
	public static final Item f_42050_ = register("soul_soil"); // SOUL_SOIL
	public static final Item f_42183_ = register("gray_stained_glass_pane"); // GRAY_STAINED_GLASS_PANE
	public static final Item f_42399_ = register("bowl"); // BOWL
	public static final Item f_42383_ = register("iron_sword", new SwordItem(new Item.Properties())); // IRON_SWORD (a sword to /give)
	public static final Item f_42401_ = register("string"); // STRING
	public static final Item f_42403_ = register("gunpowder"); // GUNPOWDER
	public static final Item f_42413_ = register("coal"); // COAL
	public static final Item f_42416_ = register("iron_ingot"); // IRON_INGOT
	public static final Item f_42417_ = register("gold_ingot"); // GOLD_INGOT
	/**
	 * The stub gives this apple only nutrition 4, saturation 1.2, always-edible and rare; the
	 * game's golden apple also grants Regeneration and Absorption when eaten.
	 */
	public static final Item f_42436_ = register("golden_apple", new Item(new Item.Properties().m_41497_(Rarity.RARE).m_41489_(new FoodProperties.Builder().m_38760_(4).m_38758_(1.2F).m_38765_().m_38767_()))); // GOLDEN_APPLE
	public static final Item f_42451_ = register("redstone"); // REDSTONE
	public static final Item f_42484_ = register("flint"); // FLINT
	public static final Item f_42499_ = register("bone_meal"); // BONE_MEAL
	public static final Item f_42500_ = register("bone"); // BONE
	public static final Item f_42534_ = register("lapis_lazuli"); // LAPIS_LAZULI
	public static final Item f_42545_ = register("ender_eye"); // ENDER_EYE
	/**
	 * Eating this stub's rotten flesh never causes Hunger and the item is not marked as meat,
	 * unlike the game's, which has a chance to inflict Hunger.
	 */
	public static final Item f_42583_ = register("rotten_flesh", new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(4).m_38758_(0.1F).m_38767_()))); // ROTTEN_FLESH
	public static final Item f_42584_ = register("ender_pearl"); // ENDER_PEARL
	public static final Item f_42585_ = register("blaze_rod"); // BLAZE_ROD
	public static final Item f_42586_ = register("ghast_tear"); // GHAST_TEAR
	public static final Item f_42587_ = register("gold_nugget"); // GOLD_NUGGET
	public static final Item f_42590_ = register("glass_bottle"); // GLASS_BOTTLE
	public static final Item f_42591_ = register("spider_eye"); // SPIDER_EYE
	public static final Item f_42592_ = register("fermented_spider_eye"); // FERMENTED_SPIDER_EYE
	public static final Item f_42593_ = register("blaze_powder"); // BLAZE_POWDER
	public static final Item f_42678_ = register("skeleton_skull"); // SKELETON_SKULL
	public static final Item f_42679_ = register("wither_skeleton_skull"); // WITHER_SKELETON_SKULL
	public static final Item f_42681_ = register("zombie_head"); // ZOMBIE_HEAD
	public static final Item f_42682_ = register("creeper_head"); // CREEPER_HEAD
	public static final Item f_42686_ = register("nether_star"); // NETHER_STAR
	public static final Item f_42690_ = register("enchanted_book", new Item(new Item.Properties().m_41487_(1))); // ENCHANTED_BOOK
	public static final Item f_42692_ = register("quartz"); // QUARTZ
	public static final Item f_42718_ = register("suspicious_stew", new Item(new Item.Properties().m_41487_(1))); // SUSPICIOUS_STEW
	public static final Item f_151049_ = register("amethyst_shard"); // AMETHYST_SHARD
	public static final Item f_151065_ = register("candle"); // CANDLE
	public static final Item f_151066_ = register("white_candle"); // WHITE_CANDLE
	public static final Item f_151082_ = register("black_candle"); // BLACK_CANDLE
	public static final Item f_279616_ = register("explorer_pottery_sherd"); // EXPLORER_POTTERY_SHERD

	/**
	 * Block items such as gravel, cobweb, candles and skulls become plain items here, so they
	 * place nothing, unlike the game's block items.
	 */
	private static Item register(String id) {
		return register(id, new Item(new Item.Properties()));
	}

	private static Item register(String id, Item item) {
		ForgeRegistries.ITEMS.register(new ResourceLocation(id), item);
		return item;
	}
}
