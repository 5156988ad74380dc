// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

// A player by name, or @s (the source) or @p (the nearest player).
public class EntityArgument implements ArgumentType<String> {
	private static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));

	public static EntityArgument m_91466_() { // player
		return new EntityArgument();
	}

	@Override
	public String parse(StringReader reader) throws CommandSyntaxException {
		// Only a bare name, @s or @p is read here, while the game's selector also takes @a, @e,
		// @r, UUIDs and bracketed arguments such as @p[distance=..5].
		return reader.readUnquotedString();
	}

	public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException { // getPlayer
		String selector = context.getArgument(name, String.class);
		CommandSourceStack source = context.getSource();
		ServerPlayer found = null;
		if (selector.equals("@s")) {
			if (source.m_81373_() instanceof ServerPlayer self)
				found = self;
		} else if (selector.equals("@p")) {
			double best = Double.MAX_VALUE;
			for (ServerPlayer p : source.m_81377_().m_6846_().m_11314_())
				if (p.m_20182_().m_82554_(source.m_81371_()) < best) {
					best = p.m_20182_().m_82554_(source.m_81371_());
					found = p;
				}
		} else
			found = source.m_81377_().m_6846_().m_11255_(selector);
		if (found == null)
			throw NO_PLAYERS_FOUND.create();
		return found;
	}
}
