// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.nbt;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

// NBT as commands write it, kept plain: {Key:"string",Key:12,Key:1.5,Key:{...}}, whole numbers as ints, decimals as doubles.
public class TagParser {
	private static final SimpleCommandExceptionType EXPECTED_KEY = new SimpleCommandExceptionType(new LiteralMessage("Expected key"));
	private static final SimpleCommandExceptionType EXPECTED_VALUE = new SimpleCommandExceptionType(new LiteralMessage("Expected value"));
	private final StringReader reader;

	public TagParser(StringReader reader) {
		this.reader = reader;
	}

	public CompoundTag readStruct() throws CommandSyntaxException {
		reader.expect('{');
		CompoundTag tag = new CompoundTag();
		reader.skipWhitespace();
		while (reader.canRead() && reader.peek() != '}') {
			int start = reader.getCursor();
			// Keys take letters, digits and _ only; the game also allows quoted keys.
			while (reader.canRead() && (Character.isLetterOrDigit(reader.peek()) || reader.peek() == '_'))
				reader.skip();
			if (reader.getCursor() == start)
				throw EXPECTED_KEY.createWithContext(reader);
			String key = reader.getString().substring(start, reader.getCursor());
			reader.skipWhitespace();
			reader.expect(':');
			tag.m_128365_(key, readValue());
			reader.skipWhitespace();
			if (!reader.canRead() || reader.peek() != ',')
				break;
			reader.skip();
			reader.skipWhitespace();
		}
		reader.expect('}');
		return tag;
	}

	/**
	 * Lists, arrays, bare strings, true, false and suffixed numbers such as 1b are not read here,
	 * unlike the game's parser.
	 */
	private Tag readValue() throws CommandSyntaxException {
		reader.skipWhitespace();
		if (reader.canRead() && reader.peek() == '{')
			return readStruct();
		if (reader.canRead() && reader.peek() == '"')
			return new StringTag(reader.readQuotedString());
		int start = reader.getCursor();
		String number = reader.readNumberChars();
		try {
			if (number.contains("."))
				return new NumericTag(Double.parseDouble(number));
			return new NumericTag(Integer.parseInt(number));
		} catch (NumberFormatException e) {
			reader.setCursor(start);
			throw EXPECTED_VALUE.createWithContext(reader);
		}
	}
}
