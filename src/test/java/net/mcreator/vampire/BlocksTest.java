/*
 * Places the mod's blocks with /setblock and uses them through host.input, then reads back block
 * states and open menus. The grave rolls its loot on first open and keeps it, GraveLootGenerator
 * is called directly with fixed seeds, the tomb takes the use click, and the chair and chalk board
 * take their facing from the clicked face. Each test starts a fresh host and a player named
 * Player.
 */
package net.mcreator.vampire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.vampire.block.ChairFixBlock;
import net.mcreator.vampire.block.ChalkBoard1Block;
import net.mcreator.vampire.block.TombBlock;
import net.mcreator.vampire.util.GraveLootGenerator;
import net.mcreator.vampire.world.inventory.GraveStorageMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.loading.Host;

class BlocksTest {
	private Host host;
	private ServerPlayer player;

	@BeforeEach
	void start() {
		host = Host.start();
		player = host.join("Player", 4, true);
	}

	private BlockState at(int x, int y, int z) {
		return player.m_9236_().m_8055_(new BlockPos(x, y, z));
	}

	/**
	 * Renders the first nine slots of the open menu as strings; an empty slot renders with a
	 * leading count of 0, which the loot check uses.
	 */
	private List<String> graveSlots() {
		List<String> slots = new ArrayList<>();
		for (int i = 0; i < 9; i++)
			slots.add(player.f_36096_.m_38853_(i).m_7993_().toString());
		return slots;
	}

	@Test
	void graveOpensWithLootRolledOnce() {
		host.input(player, "/setblock 0 63 0 vampire:grave");
		host.input(player, "useblock 0 63 0");
		assertTrue(player.f_36096_ instanceof GraveStorageMenu);
		List<String> first = graveSlots();
		assertTrue(first.stream().anyMatch(s -> !s.startsWith("0 ")), "the grave holds loot");
		player.m_6915_();
		host.input(player, "useblock 0 63 0");
		// Opening the same grave a second time must show the identical slots, so loot is rolled
		// only once.
		assertEquals(first, graveSlots());
	}

	// Seed 0 rolls mod items with slot 7 left empty; seed 33 rolls none, so its first empty slot gets a blood bottle.
	@Test
	void graveLootAddsABloodBottleOnlyWhenNoModItemWasRolled() {
		NonNullList<ItemStack> withModItems = NonNullList.m_122780_(9, ItemStack.f_41583_);
		GraveLootGenerator.generate(withModItems, 0);
		assertEquals("hybrid_blood", withModItems.get(1).m_41720_().toString());
		assertTrue(withModItems.get(7).m_41619_());
		NonNullList<ItemStack> without = NonNullList.m_122780_(9, ItemStack.f_41583_);
		GraveLootGenerator.generate(without, 33);
		// The whole nine-slot list is compared, so any change in what seed 33 rolls, or in which
		// slots it fills, fails this check.
		assertEquals("[1 blood_bottle, 0 air, 0 air, 0 air, 2 gravel, 1 white_candle, 1 soul_sand, 0 air, 0 air]", without.toString());
	}

	@Test
	void tombStartsSealedAndTakesTheClick() {
		host.input(player, "/setblock 0 63 0 vampire:tomb");
		// A freshly placed tomb has ANIMATION 0.
		assertEquals(0, at(0, 63, 0).m_61143_(TombBlock.ANIMATION));
		host.input(player, "/give Player vampire:chair_fix");
		host.input(player, "useblock 0 63 0");
		// The click on the tomb must not fall through to placing the held chair on top, and the
		// stack of one stays whole.
		assertTrue(at(0, 64, 0).m_60795_(), "the tomb's use consumed the click, so nothing was placed");
		assertEquals(1, player.m_21205_().m_41613_());
	}

	@Test
	void chairAndChalkBoardFaceTheWayTheyArePlacedAndTheChairNeedsItsSupport() {
		host.input(player, "/setblock 0 64 0 minecraft:stone");
		host.input(player, "/setblock 3 63 0 minecraft:stone");
		host.input(player, "/give Player vampire:chair_fix 2");
		// Clicking the north face of the stone at 0 64 0 places the chair one block north, at z
		// −1, hung on the wall.
		host.input(player, "useblock 0 64 0 north");
		BlockState wallChair = at(0, 64, -1);
		assertEquals(Direction.NORTH, wallChair.m_61143_(ChairFixBlock.FACING));
		assertTrue(wallChair.m_61143_(ChairFixBlock.WALL));
		// Clicking the top of the stone at 3 63 0 puts a floor chair at 3 64 0.
		host.input(player, "useblock 3 63 0 up");
		BlockState floorChair = at(3, 64, 0);
		assertEquals(Direction.NORTH, floorChair.m_61143_(ChairFixBlock.FACING));
		assertFalse(floorChair.m_61143_(ChairFixBlock.WALL));
		// Removing each support is expected to remove the chair that rests on it.
		host.input(player, "/setblock 3 63 0 minecraft:air");
		assertTrue(at(3, 64, 0).m_60795_(), "the chair breaks without its floor");
		host.input(player, "/setblock 0 64 0 minecraft:air");
		assertTrue(at(0, 64, -1).m_60795_(), "the chair breaks without its wall");

		host.input(player, "/setblock 0 64 0 minecraft:stone");
		host.input(player, "/setblock 3 63 0 minecraft:stone");
		host.input(player, "/give Player vampire:chalk_board_1 2");
		// The chalk board faces the clicked side when placed on a wall, and north when placed on
		// the floor, like the chair.
		host.input(player, "useblock 0 64 0 east");
		assertEquals(Direction.EAST, at(1, 64, 0).m_61143_(ChalkBoard1Block.FACING));
		host.input(player, "useblock 3 63 0 up");
		assertEquals(Direction.NORTH, at(3, 64, 0).m_61143_(ChalkBoard1Block.FACING));
	}
}
