package net.mcreator.vampire.procedures;

import com.mojang.brigadier.CommandDispatcher;

import net.mcreator.vampire.network.VampireModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * /vamps2tvd reset        — resets the executing player
 * /vamps2tvd reset <target> — resets a target player (requires op level 2)
 *
 * A full reset:
 *  - Revokes all vampire-mod advancements
 *  - Resets blood, max blood, vampire level and limbo state to defaults
 *  - Clears a set of negative status effects and restores full health
 *  - Resyncs to client
 */
@Mod.EventBusSubscriber(modid = "vampire")
public class VampireResetCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        dispatcher.register(
            Commands.m_82127_("vamps2tvd")
                // ── /vamps2tvd reset ─────────────────────────────────────────
                .then(Commands.m_82127_("reset")
                        // Self-reset: no permission required beyond being a player
                        .executes(ctx -> {
                            CommandSourceStack source = ctx.getSource();
                            ServerPlayer sender = source.m_81375_(); // fails the command if the source is not a player
                            resetPlayer(sender, source);
                            return 1;
                        })
                        // Target reset: requires op level 2
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .requires(src -> src.m_6761_(2))
                                .executes(ctx -> {
                                    ServerPlayer target = EntityArgument.m_91474_(ctx, "target");
                                    resetPlayer(target, ctx.getSource());
                                    return 1;
                                })
                        )
                )
                // ── /vamps2tvd help ──────────────────────────────────────────
                .then(Commands.m_82127_("help")
                        .executes(ctx -> {
                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                "§4/vamps2tvd reset §8— Reset your vampire state\n" +
                                "§4/vamps2tvd reset <player> §8— Reset another player (requires op)"
                            ), false);
                            return 1;
                        })
                )
        );
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Core reset logic
    // ─────────────────────────────────────────────────────────────────────────

    private static void resetPlayer(ServerPlayer player, CommandSourceStack source) {

        // 1. Revoke vampire advancements
        revokeAllVampireAdvancements(player);

        // 2. Reset capability to defaults
        VampireModVariables.PlayerVariables vars = player
                .getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(null);

        // If the capability is absent, only the variables are left unchanged. Advancements are
        // still revoked and effects still cleared.
        if (vars != null) {
            vars.blood               = 100.0;
            vars.max_blood           = 100.0;
            vars.vampire_level       = 0.0;
            vars.in_limbo            = false;
            // Called after all four fields are set, so the client receives one consistent state.
            vars.syncPlayerVariables(player);   // pushes cleaned state to client
        }

        // 3. Clear negative status effects and restore health
        player.m_21195_(MobEffects.f_19613_);
        player.m_21195_(MobEffects.f_19597_);
        player.m_21195_(MobEffects.f_19610_);
        player.m_21195_(MobEffects.f_19604_);
        player.m_21195_(MobEffects.f_19599_);
        player.m_21195_(MobEffects.f_19612_);
        player.m_21153_(player.m_21233_());

        // 4. Notify the player
        player.m_213846_(Component.m_237113_("§8[Vampire] §aYour vampire state has been fully reset."));

        // 5. Notify the command source if they reset someone else
        if (source.m_81373_() != player) {
            source.m_288197_(() -> Component.m_237113_("§8[Vampire] §aReset vampire state for §f"
                    + player.m_7755_().getString()), true);
        }
    }

    /**
     * Iterates every advancement that belongs to the vampire mod and revokes
     * all of its completed criteria for the given player.
     */
    private static void revokeAllVampireAdvancements(ServerPlayer player) {
        // Goes through every advancement on the server. The namespace filter below leaves other
        // mods' advancements untouched.
        for (Advancement advancement : player.f_8924_.m_129889_().m_136028_()) {
            ResourceLocation id = advancement.m_138327_();

            // Only touch advancements from the vampire mod namespace
            if (!"vampire".equals(id.m_135827_())) continue;

            AdvancementProgress progress = player.m_8960_().m_135996_(advancement);

            for (String criterion : advancement.m_138325_().keySet()) {
                // Criteria without progress return null, so the null check comes before reading
                // the completion flag.
                if (progress.m_8214_(criterion) != null
                        && progress.m_8214_(criterion).m_12911_()) {
                    // Revoking per criterion makes the advancement incomplete again. The vampire
                    // checks then fail until it is re-earned.
                    player.m_8960_().m_135998_(advancement, criterion);
                }
            }
        }
    }
}
