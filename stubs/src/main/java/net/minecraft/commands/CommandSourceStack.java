// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
	private static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
	private final CommandSource source;
	private final Vec3 worldPosition;
	private final ServerLevel level;
	private final int permissionLevel;
	private final Entity entity;
	private final MinecraftServer server;

	public CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, int permissionLevel, Entity entity, MinecraftServer server) {
		this.source = source;
		this.worldPosition = worldPosition;
		this.level = level;
		this.permissionLevel = permissionLevel;
		this.entity = entity;
		this.server = server;
	}

	@Override
	public boolean m_6761_(int level) { // hasPermission
		return permissionLevel >= level;
	}

	public Entity m_81373_() { // getEntity
		return entity;
	}

	public boolean m_230897_() { // isPlayer
		return entity instanceof ServerPlayer;
	}

	public ServerPlayer m_81375_() throws CommandSyntaxException { // getPlayerOrException
		if (entity instanceof ServerPlayer player)
			return player;
		throw ERROR_NOT_PLAYER.create();
	}

	public Vec3 m_81371_() { // getPosition
		return worldPosition;
	}

	public ServerLevel m_81372_() { // getLevel
		return level;
	}

	public MinecraftServer m_81377_() { // getServer
		return server;
	}

	/**
	 * Always tells the source and ignores broadcastToAdmins; the game first checks that the source
	 * takes success messages and may also tell operators.
	 */
	public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) { // sendSuccess
		source.m_213846_(message.get());
	}

	public void m_81352_(Component message) { // sendFailure
		source.m_213846_(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
	}
}
