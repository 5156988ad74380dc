// Stand-in for Mojang's Brigadier (not the real library): own code, only what the mod and the stand-in game call.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

/**
 * Only a lower bound exists here. Brigadier's type also has a maximum and integer(min, max).
 */
public class IntegerArgumentType implements ArgumentType<Integer> {
	// argument is {limit, found}
	private static final DynamicCommandExceptionType TOO_SMALL = new DynamicCommandExceptionType(
			v -> new LiteralMessage("Integer must not be less than " + ((int[]) v)[0] + ", found " + ((int[]) v)[1]));

	private final int minimum;

	private IntegerArgumentType(int minimum) {
		this.minimum = minimum;
	}

	public static IntegerArgumentType integer(int min) {
		return new IntegerArgumentType(min);
	}

	public static int getInteger(CommandContext<?> context, String name) {
		return context.getArgument(name, int.class);
	}

	@Override
	public Integer parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		int result = reader.readInt();
		if (result < minimum) {
			reader.setCursor(start);
			throw TOO_SMALL.createWithContext(reader, new int[] {minimum, result});
		}
		return result;
	}
}
