// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

// A shape as a list of boxes in block units (0..1).
public final class VoxelShape {
	final List<AABB> boxes;

	VoxelShape(List<AABB> boxes) {
		this.boxes = boxes;
	}

	public boolean isEmpty() {
		return boxes.isEmpty();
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
