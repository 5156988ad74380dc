// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

// The vanilla commands a player uses to try the mod: /give, /summon, /setblock, /advancement, /time and /gamerule keepInventory.
public class VanillaCommands {
	private static final DynamicCommandExceptionType UNKNOWN_ITEM = new DynamicCommandExceptionType(id -> new LiteralMessage("Unknown item '" + id + "'"));
	private static final DynamicCommandExceptionType UNKNOWN_BLOCK = new DynamicCommandExceptionType(id -> new LiteralMessage("Unknown block type '" + id + "'"));
	private static final DynamicCommandExceptionType UNKNOWN_ENTITY = new DynamicCommandExceptionType(id -> new LiteralMessage("Can't find element '" + id + "' of type 'minecraft:entity_type'"));
	private static final DynamicCommandExceptionType UNKNOWN_ADVANCEMENT = new DynamicCommandExceptionType(id -> new LiteralMessage("Unknown advancement: " + id));
	private static final SimpleCommandExceptionType SETBLOCK_FAILED = new SimpleCommandExceptionType(new LiteralMessage("Could not set the block"));
	private static final SimpleCommandExceptionType SUMMON_FAILED = new SimpleCommandExceptionType(new LiteralMessage("Unable to summon entity"));

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		// Count has only a lower bound of 1 here; the game refuses any count over 100 times the
		// item's maximum stack size.
		dispatcher.register(Commands.m_82127_("give").requires(s -> s.m_6761_(2))
				.then(Commands.m_82129_("target", EntityArgument.m_91466_())
						.then(Commands.m_82129_("item", ItemInput::parse)
								.executes(ctx -> give(ctx, 1))
								.then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
										.executes(ctx -> give(ctx, IntegerArgumentType.getInteger(ctx, "count")))))));
		dispatcher.register(Commands.m_82127_("summon").requires(s -> s.m_6761_(2))
				.then(Commands.m_82129_("entity", StringArgumentType.word())
						.executes(ctx -> summon(ctx, ctx.getSource().m_81371_()))
						.then(Commands.m_82129_("pos", StringArgumentType.greedyString())
								.executes(ctx -> {
									BlockPos pos = blockPos(ctx);
									return summon(ctx, new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5));
								}))));
		dispatcher.register(Commands.m_82127_("setblock").requires(s -> s.m_6761_(2))
				.then(Commands.m_82129_("pos", StringArgumentType.greedyString()).executes(VanillaCommands::setblock)));
		// Only the only mode, with one player and no criterion; the game also takes everything,
		// from, through and until, several targets and a single criterion.
		for (String action : new String[] {"grant", "revoke"})
			dispatcher.register(Commands.m_82127_("advancement").requires(s -> s.m_6761_(2))
					.then(Commands.m_82127_(action)
							.then(Commands.m_82129_("targets", EntityArgument.m_91466_())
									.then(Commands.m_82127_("only")
											.then(Commands.m_82129_("advancement", StringArgumentType.word())
													.executes(ctx -> advancement(ctx, action.equals("grant"))))))));
		dispatcher.register(Commands.m_82127_("time").requires(s -> s.m_6761_(2))
				.then(Commands.m_82127_("set")
						.then(Commands.m_82127_("day").executes(ctx -> setTime(ctx, 1000)))
						.then(Commands.m_82127_("night").executes(ctx -> setTime(ctx, 13000)))
						.then(Commands.m_82129_("time", IntegerArgumentType.integer(0)).executes(ctx -> setTime(ctx, IntegerArgumentType.getInteger(ctx, "time"))))));
		for (boolean value : new boolean[] {true, false})
			dispatcher.register(Commands.m_82127_("gamerule").requires(s -> s.m_6761_(2))
					.then(Commands.m_82127_(GameRules.f_46133_.id).then(Commands.m_82127_(String.valueOf(value)).executes(ctx -> {
						ctx.getSource().m_81372_().m_46469_().m_46170_(GameRules.f_46133_).m_46246_(value, ctx.getSource().m_81377_());
						ctx.getSource().m_288197_(() -> Component.m_237113_("Gamerule " + GameRules.f_46133_.id + " is now set to: " + value), true);
						return 1;
					}))));
	}

	// An item id and, in braces right after it, the NBT its stacks get, as the game's item argument reads them.
	private record ItemInput(String id, CompoundTag tag) {
		static ItemInput parse(StringReader reader) throws CommandSyntaxException {
			String id = reader.readUnquotedString();
			return new ItemInput(id, reader.canRead() && reader.peek() == '{' ? new TagParser(reader).readStruct() : null);
		}
	}

	// Fills the inventory stack by stack; what does not fit lands at the player's feet.
	private static int give(CommandContext<CommandSourceStack> ctx, int count) throws CommandSyntaxException {
		ServerPlayer player = EntityArgument.m_91474_(ctx, "target");
		ItemInput input = ctx.getArgument("item", ItemInput.class);
		String id = input.id();
		Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
		if (item == null)
			throw UNKNOWN_ITEM.create(id);
		for (int left = count; left > 0;) {
			ItemStack stack = new ItemStack(item, Math.min(left, item.m_41459_()));
			if (input.tag() != null)
				stack.m_41751_(input.tag().m_6426_());
			left -= stack.m_41613_();
			if (!player.m_150109_().m_36054_(stack) || !stack.m_41619_()) {
				ItemEntity dropped = player.m_36176_(stack, false);
				if (dropped != null)
					dropped.m_32010_(0);
			}
		}
		ctx.getSource().m_288197_(() -> Component.m_237113_("Gave " + count + " [" + new ItemStack(item).m_41786_().getString() + "] to " + player.m_7755_().getString()), true);
		return count;
	}

	private static int summon(CommandContext<CommandSourceStack> ctx, Vec3 pos) throws CommandSyntaxException {
		String id = StringArgumentType.getString(ctx, "entity");
		EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id));
		if (type == null)
			throw UNKNOWN_ENTITY.create(id);
		Entity entity = type.m_20615_(ctx.getSource().m_81372_());
		if (entity == null)
			throw SUMMON_FAILED.create();
		entity.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
		ctx.getSource().m_81372_().m_7967_(entity);
		ctx.getSource().m_288197_(() -> Component.m_237113_("Summoned new " + entity.m_7755_().getString()), true);
		return 1;
	}

	// Three coordinates, each a number or ~ (relative to the source), then the block (id[prop=value,...]).
	private static BlockPos blockPos(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		StringReader reader = new StringReader(StringArgumentType.getString(ctx, "pos"));
		Vec3 origin = ctx.getSource().m_81371_();
		double[] base = {origin.f_82479_, origin.f_82480_, origin.f_82481_};
		int[] xyz = new int[3];
		for (int i = 0; i < 3; i++) {
			reader.skipWhitespace();
			// Only ~ counts as relative; the game also reads ^ as coordinates local to the
			// source's facing, which fails here in readInt.
			boolean relative = reader.canRead() && reader.peek() == '~';
			if (relative)
				reader.skip();
			int value = reader.canRead() && reader.peek() != ' ' ? reader.readInt() : 0;
			xyz[i] = relative ? (int) Math.floor(base[i]) + value : value;
		}
		return new BlockPos(xyz[0], xyz[1], xyz[2]);
	}

	private static int setblock(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		BlockPos pos = blockPos(ctx);
		String text = StringArgumentType.getString(ctx, "pos").trim();
		// The block is the last word, so the game's optional mode word after it (replace, keep or
		// destroy) is looked up as a block id instead.
		String spec = text.substring(text.lastIndexOf(' ') + 1);
		String id = spec.contains("[") ? spec.substring(0, spec.indexOf('[')) : spec;
		Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id));
		if (block == null)
			throw UNKNOWN_BLOCK.create(id);
		BlockState state = block.m_49966_();
		if (spec.contains("["))
			for (String pair : spec.substring(spec.indexOf('[') + 1, spec.length() - 1).split(","))
				state = with(state, block.m_49965_().m_61081_(pair.split("=")[0]), pair.split("=")[1]);
		if (!ctx.getSource().m_81372_().m_7731_(pos, state, 3))
			throw SETBLOCK_FAILED.create();
		ctx.getSource().m_288197_(() -> Component.m_237113_("Changed the block at " + pos), true);
		return 1;
	}

	private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
		// An unknown property or unparsable value leaves the state unchanged; the game rejects the
		// command with an error for either.
		return property == null || property.parse(value) == null ? state : state.m_61124_(property, property.parse(value));
	}

	private static int advancement(CommandContext<CommandSourceStack> ctx, boolean grant) throws CommandSyntaxException {
		ServerPlayer player = EntityArgument.m_91474_(ctx, "targets");
		String id = StringArgumentType.getString(ctx, "advancement");
		Advancement advancement = ctx.getSource().m_81377_().m_129889_().m_136041_(new ResourceLocation(id));
		if (advancement == null)
			throw UNKNOWN_ADVANCEMENT.create(id);
		AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
		boolean changed = false;
		for (String criterion : advancement.m_138325_().keySet())
			changed |= grant ? player.m_8960_().m_135988_(advancement, criterion) : player.m_8960_().m_135998_(advancement, criterion);
		String name = "[" + advancement.m_138327_() + "]";
		if (!changed)
			throw new SimpleCommandExceptionType(new LiteralMessage(grant ? "Couldn't grant advancement " + name + " to " + player.m_7755_().getString() + " as they already have it" : "Couldn't revoke advancement " + name + " from " + player.m_7755_().getString() + " as they don't have it")).create();
		ctx.getSource().m_288197_(() -> Component.m_237113_((grant ? "Granted the advancement " + name + " to " : "Revoked the advancement " + name + " from ") + player.m_7755_().getString()), true);
		return progress.m_8193_() == grant ? 1 : 0;
	}

	private static int setTime(CommandContext<CommandSourceStack> ctx, int time) {
		// Sets only the source's level; the game sets the day time in every level.
		ctx.getSource().m_81372_().m_8615_(time);
		ctx.getSource().m_288197_(() -> Component.m_237113_("Set the time to " + time), true);
		// Returns the value as given, e.g. 25000; the game returns the new day time modulo 24000,
		// which would be 1000.
		return time;
	}
}
