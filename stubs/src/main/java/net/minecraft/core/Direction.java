// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.core;

public enum Direction {
	DOWN(0, -1, 0, Axis.Y), UP(0, 1, 0, Axis.Y), NORTH(0, 0, -1, Axis.Z), SOUTH(0, 0, 1, Axis.Z), WEST(-1, 0, 0, Axis.X), EAST(1, 0, 0, Axis.X);

	private final int x;
	private final int y;
	private final int z;
	private final Axis axis;

	Direction(int x, int y, int z, Axis axis) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.axis = axis;
	}

	public int getStepX() {
		return x;
	}

	public int getStepY() {
		return y;
	}

	public int getStepZ() {
		return z;
	}

	public Axis m_122434_() { // getAxis
		return axis;
	}

	public Direction m_122424_() { // getOpposite
		for (Direction d : values())
			if (d.x == -x && d.y == -y && d.z == -z)
				return d;
		throw new IllegalStateException();
	}

	public Direction getClockWise() {
		return switch (this) {
			case NORTH -> EAST;
			case EAST -> SOUTH;
			case SOUTH -> WEST;
			case WEST -> NORTH;
			// UP and DOWN return themselves; the game throws.
			default -> this;
		};
	}

	// South at yaw 0, west at 90, north at 180, east at 270, as the game turns.
	// The direction closest to the vector.
	public static Direction getNearest(double x, double y, double z) {
		Direction nearest = NORTH;
		// Zero vector gives DOWN; the game gives NORTH.
		double best = Double.NEGATIVE_INFINITY;
		for (Direction d : values()) {
			double dot = d.getStepX() * x + d.getStepY() * y + d.getStepZ() * z;
			if (dot > best) {
				best = dot;
				nearest = d;
			}
		}
		return nearest;
	}

	public static Direction fromYRot(double yaw) {
		int i = Math.floorMod((int) Math.floor(yaw / 90.0 + 0.5), 4);
		return new Direction[] {SOUTH, WEST, NORTH, EAST}[i];
	}

	public static Direction byName(String name) {
		for (Direction d : values())
			if (d.name().equalsIgnoreCase(name))
				return d;
		return null;
	}

	public enum Axis {
		X, Y, Z;

		public boolean m_122479_() { // isHorizontal
			return this != Y;
		}
	}
}
