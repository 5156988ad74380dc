// Stand-in for Mojang's Brigadier (not the real library): own code, only what the mod and the stand-in game call.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class StringReader {
	private static final SimpleCommandExceptionType EXPECTED_INT = simple("Expected integer");
	private static final DynamicCommandExceptionType INVALID_INT = new DynamicCommandExceptionType(v -> new LiteralMessage("Invalid integer '" + v + "'"));
	private static final DynamicCommandExceptionType EXPECTED_SYMBOL = new DynamicCommandExceptionType(c -> new LiteralMessage("Expected '" + c + "'"));
	private static final SimpleCommandExceptionType UNCLOSED_QUOTE = simple("Unclosed quoted string");

	private final String string;
	private int cursor;

	public StringReader(String string) {
		this.string = string;
	}

	private static SimpleCommandExceptionType simple(String message) {
		return new SimpleCommandExceptionType(new LiteralMessage(message));
	}

	public String getString() {
		return string;
	}

	public int getCursor() {
		return cursor;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	public String getRemaining() {
		return string.substring(cursor);
	}

	public boolean canRead(int length) {
		return cursor + length <= string.length();
	}

	public boolean canRead() {
		return canRead(1);
	}

	public char peek() {
		return string.charAt(cursor);
	}

	public char read() {
		return string.charAt(cursor++);
	}

	public void skip() {
		cursor++;
	}

	public void skipWhitespace() {
		while (canRead() && Character.isWhitespace(peek())) {
			skip();
		}
	}

	/**
	 * This also accepts ':', '/', '~', '^' and '@', whereas real Brigadier's unquoted set is only
	 * digits, ASCII letters and '_', '-', '.', '+'.
	 */
	static boolean isUnquotedChar(char c) {
		return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
				|| "_-.+:/~^@".indexOf(c) >= 0;
	}

	public String readUnquotedString() {
		int start = cursor;
		while (canRead() && isUnquotedChar(peek())) {
			skip();
		}
		return string.substring(start, cursor);
	}

	// a run of number chars, as it stands
	public String readNumberChars() {
		int start = cursor;
		while (canRead() && (peek() >= '0' && peek() <= '9' || peek() == '.' || peek() == '-')) {
			skip();
		}
		return string.substring(start, cursor);
	}

	// reads a run of number chars and converts it, or throws "Expected ..." / "Invalid ..."
	private <T> T readNumber(java.util.function.Function<String, T> parser, SimpleCommandExceptionType expected,
			DynamicCommandExceptionType invalid) throws CommandSyntaxException {
		int start = cursor;
		String number = readNumberChars();
		if (number.isEmpty()) {
			throw expected.createWithContext(this);
		}
		try {
			return parser.apply(number);
		} catch (NumberFormatException e) {
			cursor = start;
			throw invalid.createWithContext(this, number);
		}
	}

	public int readInt() throws CommandSyntaxException {
		return readNumber(Integer::parseInt, EXPECTED_INT, INVALID_INT);
	}

	// A string in double quotes; a backslash takes the next character as it is.
	public String readQuotedString() throws CommandSyntaxException {
		// Unlike real Brigadier, a single quote does not open a string, empty input throws instead
		// of giving an empty string, and any escaped character is kept rather than only a
		// backslash or the closing quote.
		expect('"');
		StringBuilder result = new StringBuilder();
		while (canRead()) {
			char c = read();
			if (c == '"')
				return result.toString();
			result.append(c == '\\' && canRead() ? read() : c);
		}
		throw UNCLOSED_QUOTE.createWithContext(this);
	}

	public void expect(char c) throws CommandSyntaxException {
		if (!canRead() || peek() != c)
			throw EXPECTED_SYMBOL.createWithContext(this, c);
		skip();
	}
}
