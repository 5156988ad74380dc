// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.phys;

/**
 * Unlike the game's Vec3, this stub has no equals or hashCode, so two vectors with the same x, y
 * and z are not equal.
 */
public class Vec3 {
	public final double f_82479_; // x
	public final double f_82480_; // y
	public final double f_82481_; // z

	public Vec3(double x, double y, double z) {
		f_82479_ = x;
		f_82480_ = y;
		f_82481_ = z;
	}

	public double m_82554_(Vec3 o) { // distanceTo
		double dx = o.f_82479_ - f_82479_, dy = o.f_82480_ - f_82480_, dz = o.f_82481_ - f_82481_;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	public Vec3 m_82546_(Vec3 o) { // subtract
		return new Vec3(f_82479_ - o.f_82479_, f_82480_ - o.f_82480_, f_82481_ - o.f_82481_);
	}

	public Vec3 m_82549_(Vec3 o) { // add
		return new Vec3(f_82479_ + o.f_82479_, f_82480_ + o.f_82480_, f_82481_ + o.f_82481_);
	}

	public Vec3 m_82490_(double d) { // scale
		return new Vec3(f_82479_ * d, f_82480_ * d, f_82481_ * d);
	}

	public double m_82526_(Vec3 o) { // dot
		return f_82479_ * o.f_82479_ + f_82480_ * o.f_82480_ + f_82481_ * o.f_82481_;
	}

	public Vec3 m_82541_() { // normalize
		double l = Math.sqrt(m_82526_(this));
		// The game returns its shared ZERO vector here, not a new one.
		return l < 1.0E-4 ? new Vec3(0, 0, 0) : m_82490_(1 / l);
	}

	public Vec3 m_82520_(double x, double y, double z) { // add
		return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z);
	}

	public double m_82557_(Vec3 o) { // distanceToSqr
		return m_82546_(o).m_82526_(m_82546_(o));
	}

	public double m_82553_() { // length
		return Math.sqrt(m_82526_(this));
	}

	public double m_165925_() { // horizontalDistanceSqr
		return f_82479_ * f_82479_ + f_82481_ * f_82481_;
	}

	public static Vec3 m_82512_(net.minecraft.core.Vec3i p) { // atCenterOf
		return new Vec3(p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5);
	}

	public static Vec3 m_82539_(net.minecraft.core.Vec3i p) { // atBottomCenterOf
		return new Vec3(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5);
	}

	@Override
	public String toString() {
		return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")";
	}
}
