// Stand-in for Forge 47 (not the real Forge): own code, only what the mod calls.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
	public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> List.of(player.f_8906_.f_9742_));
	public static final PacketDistributor<Void> ALL = new PacketDistributor<>(none -> ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_().stream().map(p -> p.f_8906_.f_9742_).toList());
	// Players in the point's dimension, closer to it than its radius.
	public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(point -> ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_().stream()
			.filter(p -> p.m_9236_().m_46472_() == point.dim() && p.m_20182_().m_82557_(new Vec3(point.x(), point.y(), point.z())) < point.r2() * point.r2()).map(p -> p.f_8906_.f_9742_).toList());
	private final Function<T, List<Connection>> targets;

	private PacketDistributor(Function<T, List<Connection>> targets) {
		this.targets = targets;
	}

	/**
	 * The supplier is called and the recipients are picked here, when the target is made, while
	 * Forge picks them each time a packet is sent.
	 */
	public PacketTarget with(Supplier<T> input) {
		return new PacketTarget(targets.apply(input.get()));
	}

	public PacketTarget noArg() {
		return new PacketTarget(targets.apply(null));
	}

	public record PacketTarget(List<Connection> connections) {
	}

	public record TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) {
	}
}
