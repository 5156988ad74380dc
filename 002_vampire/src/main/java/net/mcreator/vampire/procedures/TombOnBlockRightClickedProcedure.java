/*
 * Empty procedure: execute takes a world and coordinates but does nothing.
 */
package net.mcreator.vampire.procedures;

import net.minecraft.world.level.LevelAccessor;

public class TombOnBlockRightClickedProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z) {
	}
}
