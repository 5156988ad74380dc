/*
 * Deducts magic from a player's capability data for callers outside SpellChatSystem, and passes
 * witch level lookups straight through to SpellChatSystem. consumeMagicPublic returns true only
 * after it has deducted and synced. It returns false if the capability is missing, if the player
 * has no witch lineage, or if the balance is too low.
 */
package net.mcreator.vampire.eventhandlers;

import net.mcreator.vampire.network.VampireModVariables;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class SpellChatSystemBridge {

    /**
     * Consumes magic from the player's capability data.
     */
    public static boolean consumeMagicPublic(ServerPlayer player, double amount) {
        VampireModVariables.PlayerVariables vars = player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null) return false;

        // Zero out magic bar for non-magic users
        if (!SpellChatSystem.isWitch(player)) {
            // This reset is synced and reported before returning false, so a failed cast by a
            // non-witch still changes their stored magic.
            vars.magic_bar = 0;
            vars.syncPlayerVariables(player);
            player.m_213846_(Component.m_237113_("§4You have no witch lineage. ✧"));
            return false;
        }

        // The check is strictly less-than, so an exact balance passes: with 30 magic and an amount
        // of 30, the cast succeeds and leaves 0.
        if (vars.magic_bar < amount) {
            player.m_213846_(Component.m_237113_("§cNot enough magic. ✧"));
            return false;
        }

        vars.magic_bar -= amount;
        vars.syncPlayerVariables(player);

        // The amount prints as a double, such as 5.0, while the remainder is cast to int.
        player.m_213846_(Component.m_237113_(
                "§d✦ Magic Used: §5" + amount + " ✧ §dRemaining: §5" + (int) vars.magic_bar + " ✧"
        ));
        return true;
    }

    /**
     * Wrapper for SpellChatSystem.getWitchLevel.
     */
    public static int getWitchLevel(ServerPlayer player) {
        return SpellChatSystem.getWitchLevel(player);
    }
}
