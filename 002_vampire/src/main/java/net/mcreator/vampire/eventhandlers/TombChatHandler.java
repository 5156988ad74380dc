/*
 * Starts the animation of nearby tomb blocks by moving their animation property from 0 to 1, and
 * reports whether any tomb was started.
 */
package net.mcreator.vampire.eventhandlers;

import net.mcreator.vampire.block.TombBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class TombChatHandler {

    private static final int ACTIVATION_RADIUS = 8;

    public static boolean openNearbyTombs(ServerPlayer player) {
        BlockPos origin = player.m_20183_();
        boolean foundAny = false;

        // The box spans -8 to +8 on each axis, so it is 17 blocks wide and each call checks 4913
        // positions.
        for (BlockPos pos : BlockPos.m_121940_(
                origin.m_7918_(-ACTIVATION_RADIUS, -ACTIVATION_RADIUS, -ACTIVATION_RADIUS),
                origin.m_7918_( ACTIVATION_RADIUS,  ACTIVATION_RADIUS,  ACTIVATION_RADIUS)
        )) {
            BlockState bs = player.m_9236_().m_8055_(pos);
            if (!(bs.m_60734_() instanceof TombBlock)) continue;
            // Tombs whose animation is already nonzero are skipped, so calling this again does not
            // restart them.
            if ((int) bs.m_61143_(TombBlock.ANIMATION) != 0) continue;

            // Look up the animation property by name and start the animation
            if (bs.m_60734_().m_49965_().m_61081_("animation")
                    instanceof IntegerProperty intProp) {
                // foundAny is set only here, so the method returns false when no idle tomb is in
                // range.
                player.m_9236_().m_7731_(pos, bs.m_61124_(intProp, 1), 3);
                foundAny = true;
            }
        }
        return foundAny;
    }
}
