// Stand-in for Mojang's Brigadier (not the real library): own code, only what the mod and the stand-in game call.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
	private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
			new SimpleCommandExceptionType(new LiteralMessage("Unknown command"));
	private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
			new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
	private static final SimpleCommandExceptionType INCOMPLETE =
			new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command"));

	private final RootCommandNode<S> root = new RootCommandNode<>();

	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		LiteralCommandNode<S> node = command.build();
		root.addChild(node); // merges into an existing literal of the same name
		return (LiteralCommandNode<S>) root.getChild(node.getName());
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		StringReader reader = new StringReader(input);
		Map<String, Object> arguments = new LinkedHashMap<>();
		CommandNode<S> node = root;
		while (reader.canRead()) {
			node = matchChild(node, reader, source, arguments);
			if (reader.canRead()) {
				if (reader.peek() != ' ') {
					throw UNKNOWN_ARGUMENT.createWithContext(reader);
				}
				reader.skip();
			}
		}
		Command<S> command = node.getCommand();
		if (command == null) {
			throw INCOMPLETE.createWithContext(reader);
		}
		return command.run(new CommandContext<>(source, arguments));
	}

	// finds the child matching at the reader's position and moves the reader past it
	private CommandNode<S> matchChild(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
			throws CommandSyntaxException {
		int start = reader.getCursor();
		String input = reader.getString();
		int space = input.indexOf(' ', start);
		String word = input.substring(start, space < 0 ? input.length() : space);
		// Literals are tried before arguments, and the first child that matches is kept with no
		// backtracking. Real Brigadier parses every matching branch to the end and keeps the best
		// result, so input that only a later sibling's subtree would accept fails here.
		for (CommandNode<S> child : node.getChildren()) {
			if (child instanceof LiteralCommandNode && child.canUse(source) && child.getName().equals(word)) {
				reader.setCursor(start + word.length());
				return child;
			}
		}
		CommandSyntaxException parseError = null;
		for (CommandNode<S> child : node.getChildren()) {
			if (!(child instanceof ArgumentCommandNode) || !child.canUse(source)) {
				continue;
			}
			try {
				Object value = ((ArgumentCommandNode<S, ?>) child).getType().parse(reader);
				boolean ended = !reader.canRead() || reader.peek() == ' ';
				if (reader.getCursor() > start && ended) {
					arguments.put(child.getName(), value);
					return child;
				}
			} catch (CommandSyntaxException e) {
				if (parseError == null) {
					parseError = e;
				}
			}
			reader.setCursor(start);
		}
		if (parseError != null) {
			throw parseError;
		}
		throw (node == root ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT).createWithContext(reader);
	}
}
