// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.server.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootTable;

// /loot give <player> loot <table>: rolls the table once into the player's inventory (what does not fit drops at the feet).
public class LootCommand {
	private static final DynamicCommandExceptionType UNKNOWN_TABLE = new DynamicCommandExceptionType(id -> new LiteralMessage("Unknown loot table: " + id));
	/**
	 * A fresh unseeded Random; the game rolls the table with the level's random source.
	 */
	private static final Random RANDOM = new Random();

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.m_82127_("loot").requires(s -> s.m_6761_(2))
				.then(Commands.m_82127_("give")
						.then(Commands.m_82129_("players", EntityArgument.m_91466_())
								.then(Commands.m_82127_("loot")
										.then(Commands.m_82129_("loot_table", StringArgumentType.word()).executes(LootCommand::give))))));
	}

	private static int give(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		// A single player; the game's /loot give takes several targets and gives each of them the
		// rolled items.
		ServerPlayer player = EntityArgument.m_91474_(ctx, "players");
		String id = StringArgumentType.getString(ctx, "loot_table");
		LootTable table = ctx.getSource().m_81377_().getLootData().getLootTable(new ResourceLocation(id));
		if (table == null)
			throw UNKNOWN_TABLE.create(id);
		List<String> given = new ArrayList<>();
		for (ItemStack stack : table.getRandomItems(RANDOM)) {
			given.add(stack.m_41613_() + " [" + stack.m_41786_().getString() + "]");
			if (!player.m_150109_().m_36054_(stack) || !stack.m_41619_())
				player.m_36176_(stack, false);
		}
		ctx.getSource().m_288197_(() -> Component.m_237113_("Gave " + player.m_7755_().getString() + " " + (given.isEmpty() ? "nothing" : String.join(", ", given)) + " from " + id), true);
		return given.size();
	}
}
