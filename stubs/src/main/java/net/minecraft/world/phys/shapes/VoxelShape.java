// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.phys.shapes;

import java.util.List;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

// A shape as a list of boxes in block units (0..1).
public final class VoxelShape {
	final List<AABB> boxes;

	VoxelShape(List<AABB> boxes) {
		this.boxes = boxes;
	}

	public boolean isEmpty() {
		return boxes.isEmpty();
	}

	// Where the segment from a to b first enters one of the boxes placed at pos, if it does.
	public Optional<Vec3> clip(Vec3 a, Vec3 b, BlockPos pos) {
		Optional<Vec3> nearest = Optional.empty();
		for (AABB box : boxes) {
			Optional<Vec3> hit = new AABB(pos.m_123341_() + box.f_82288_, pos.m_123342_() + box.f_82289_, pos.m_123343_() + box.f_82290_,
					pos.m_123341_() + box.f_82291_, pos.m_123342_() + box.f_82292_, pos.m_123343_() + box.f_82293_).m_82371_(a, b);
			if (hit.isPresent() && (nearest.isEmpty() || hit.get().m_82557_(a) < nearest.get().m_82557_(a)))
				nearest = hit;
		}
		return nearest;
	}

	// True when one box covers the whole face on that side, as a sturdy face does.
	public boolean coversFace(Direction side) {
		for (AABB b : boxes) {
			boolean fullX = b.f_82288_ <= 0 && b.f_82291_ >= 1, fullY = b.f_82289_ <= 0 && b.f_82292_ >= 1, fullZ = b.f_82290_ <= 0 && b.f_82293_ >= 1;
			boolean covers = switch (side) {
				case UP -> b.f_82292_ >= 1 && fullX && fullZ;
				case DOWN -> b.f_82289_ <= 0 && fullX && fullZ;
				case NORTH -> b.f_82290_ <= 0 && fullX && fullY;
				case SOUTH -> b.f_82293_ >= 1 && fullX && fullY;
				case WEST -> b.f_82288_ <= 0 && fullY && fullZ;
				case EAST -> b.f_82291_ >= 1 && fullY && fullZ;
			};
			if (covers)
				return true;
		}
		return false;
	}
}
