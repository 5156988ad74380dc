// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
	Axis f_252529_ = rad -> new Quaternionf().rotationX(rad); // XP
	Axis f_252436_ = rad -> new Quaternionf().rotationY(rad); // YP

	Quaternionf rotation(float radians);

	default Quaternionf m_252977_(float degrees) { // rotationDegrees
		return rotation((float) Math.toRadians(degrees));
	}
}
