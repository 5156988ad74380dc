/*
 * Checks what the mod registers: every item in its namespace can be handed out by command, its
 * creative tabs list the expected items in order, and its summoned mobs and shocked effect behave
 * as set. Before each test a fresh host starts and a player named Player joins. Their join lines
 * are then drained, so later comparisons see only new messages.
 */
package net.mcreator.vampire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.Host;
import net.minecraftforge.registries.ForgeRegistries;

class RegistriesTest {
	private Host host;
	private ServerPlayer player;

	@BeforeEach
	void start() {
		host = Host.start();
		player = host.join("Player", 4, true);
		host.newMessages(player);
	}

	/**
	 * Looks the tab up in the creative tab registry and returns the path of each displayed item's
	 * key. The entries carry no namespace, and repeated items stay in display order.
	 */
	private static List<String> tab(String id) {
		CreativeModeTab tab = ((net.minecraftforge.registries.IForgeRegistry<CreativeModeTab>) BuiltInRegistries.f_279662_).getValue(new ResourceLocation(id));
		List<String> ids = new ArrayList<>();
		for (ItemStack stack : tab.m_261235_())
			ids.add(ForgeRegistries.ITEMS.getKey(stack.m_41720_()).m_135815_());
		return ids;
	}

	@Test
	void giveHandsOutEveryRegisteredItem() {
		List<ResourceLocation> ids = new ArrayList<>();
		for (ResourceLocation id : ForgeRegistries.ITEMS.getKeys())
			if (id.m_135827_().equals("vampire"))
				ids.add(id);
		// 68 is the number of item keys in the vampire namespace.
		assertEquals(68, ids.size());
		for (ResourceLocation id : ids) {
			host.input(player, "/give Player " + id);
			// Each item must land in slot 0, which is then emptied so the next give lands there
			// too. The id serves as the failure message.
			assertTrue(player.m_150109_().m_8020_(0).m_150930_(ForgeRegistries.ITEMS.getValue(id)), id.toString());
			player.m_150109_().m_6836_(0, ItemStack.f_41583_);
		}
		host.newMessages(player);
		// An id that is not registered answers with the unknown-item line.
		host.input(player, "/give Player vampire:silver_stake");
		assertEquals(List.of("Unknown item 'vampire:silver_stake'"), host.newMessages(player));
	}

	@Test
	void creativeTabsHoldTheModsItems() {
		assertEquals(List.of("grimoire", "wand", "dark_grimoire", "anscestral_grimoire", "ritual_dagger", "earthen_staff",
				"gray_stained_glass_pane", "gray_stained_glass_pane", "gray_stained_glass_pane", "gray_stained_glass_pane", "gray_stained_glass_pane"), tab("vampire:witch_and_siphoner_stuff"));
		assertEquals(14, tab("vampire:vamps_2_tvd").size());
		assertEquals("blood_bowl", tab("vampire:vamps_2_tvd").get(13));
		assertEquals(List.of("tomb", "chalk_board_1", "chair_fix", "salt_circle"), tab("vampire:vamps_2_tvd_blocks"));
		assertEquals(List.of("eyes_spawn_egg", "ringleft_spawn_egg", "siphon_spawn_egg"), tab("spawn_eggs"));
		assertEquals(27, tab("building_blocks").size());
		assertEquals(List.of("white_oak_leaves", "red_oak_leaves", "pink_wood_leaves"), tab("natural_blocks"));
	}

	@Test
	void summonedMonstersTakeTheirAttributesAndShockHurtsAndChainsInWater() {
		host.input(player, "/setblock 10 64 10 minecraft:water");
		host.input(player, "/summon vampire:eyes 10 64 10");
		host.input(player, "/summon vampire:siphon 12 64 10");
		// The two summons are read back as entries 1 and 2 of the level's entity list, in summon
		// order.
		LivingEntity eyes = (LivingEntity) player.m_9236_().allEntities().get(1);
		LivingEntity siphon = (LivingEntity) player.m_9236_().allEntities().get(2);
		assertEquals(10, eyes.m_21223_());
		// Shocking the eyes mob, which stands in water, hurts it within a tick. The shock also
		// passes to the siphon two blocks away and leaves it at 6 health.
		eyes.m_7292_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("vampire:shocked")), 200));
		host.tick(1);
		assertTrue(eyes.m_21223_() < 10, "the shock hurts");
		assertEquals(6, siphon.m_21223_(), "the shock chains through the water");
		assertTrue(siphon.m_21023_(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("vampire:shocked"))));
		// Over the next 20 ticks the siphon must lose less than 4 more health, so no second chain
		// hit lands.
		float siphonHealth = siphon.m_21223_();
		host.tick(20);
		assertTrue(siphon.m_21223_() > siphonHealth - 4, "no second chain within 2 seconds");
	}
}
