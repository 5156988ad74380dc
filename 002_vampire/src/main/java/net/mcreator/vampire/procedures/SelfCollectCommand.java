package net.mcreator.vampire.procedures;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * /selfcollect
 *
 * Caller must be a player holding a bowl or glass bottle in their OFF HAND.
 * Costs 2 HP (1 heart) per use. Requires the player to have more than 8 HP.
 * Has a 30-second cooldown per player.
 */
@Mod.EventBusSubscriber(modid = "vampire")
public class SelfCollectCommand {

    private static final float DRAIN_DAMAGE  = 2.0f;  // 1 heart
    /**
     * Checked with <=, so exactly 8.0 HP is refused; 8.5 HP passes and leaves 6.5 after the drain.
     */
    private static final float MIN_HP        = 8.0f;  // must be above 4 hearts to use
    private static final long  COOLDOWN_MS   = 30_000L;

    // UUID string -> last use time in millis
    private static final Map<String, Long> COOLDOWNS = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        dispatcher.register(
            Commands.m_82127_("selfcollect")
                .requires(source -> source.m_230897_())
                .executes(context -> execute(context.getSource()))
        );
    }

    private static int execute(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        String uuid = player.m_20149_();
        // Wall-clock time, so the cooldown runs on during lag. Entries live only in memory, so a
        // restart clears every cooldown.
        long now = System.currentTimeMillis();

        // Cooldown check
        Long lastUse = COOLDOWNS.get(uuid);
        if (lastUse != null) {
            long elapsed = now - lastUse;
            if (elapsed < COOLDOWN_MS) {
                // Integer division rounds down: 29,500 ms left shows "29s", and the final second
                // shows "0s".
                long remaining = (COOLDOWN_MS - elapsed) / 1000;
                player.m_5661_(
                    Component.m_237113_("§8You need to recover before draining again. §4("
                        + remaining + "s remaining)"),
                    false
                );
                // Failed attempts return 0 and never record a cooldown; only a completed
                // collection does.
                return 0;
            }
        }

        // Must be holding bowl or glass bottle in off hand
        ItemStack offHand = player.m_21206_();
        // Matched by item type only, so stack size and NBT do not matter.
        boolean hasBowl   = offHand.m_41720_() == Items.f_42399_;
        boolean hasBottle = offHand.m_41720_() == Items.f_42590_;

        if (!hasBowl && !hasBottle) {
            player.m_5661_(
                Component.m_237113_("§cYou need a §4bowl §cor §4glass bottle §cin your off hand to collect blood."),
                false
            );
            return 0;
        }

        // HP check — must have more than 4 hearts
        if (player.m_21223_() <= MIN_HP) {
            player.m_5661_(
                Component.m_237113_("§4You are too weak to drain your own blood safely."),
                false
            );
            return 0;
        }

        // Resolve the output blood item using BloodCollectionProcedure
        net.minecraft.world.item.ItemStack resolvedBlood =
            BloodCollectionProcedure.resolveBloodFromSelf(player, hasBowl);

        // A null result and an empty stack both mean the blood item could not be resolved.
        if (resolvedBlood == null || resolvedBlood.m_41619_()) {
            // Tell the player which ID was expected so misconfigs are easy to spot
            String expected = BloodCollectionProcedure.debugExpectedItem(player, hasBowl);
            player.m_5661_(
                Component.m_237113_("§cFailed to find item: §4" + expected +
                    " §c— check your item registry names."),
                false
            );
            return 0;
        }

        // All checks passed — drain HP then give blood
        BloodCollectionProcedure.stampNBTSelf(resolvedBlood, player);
        // Damage comes only after every check has passed, so a refused use never costs health.
        player.m_6469_(player.m_269291_().m_269425_(), DRAIN_DAMAGE);

        // With several containers in the stack, one is consumed and the blood goes to the
        // inventory, or is dropped when it does not fit. A single container is replaced in the
        // hand.
        if (offHand.m_41613_() > 1) {
            offHand.m_41774_(1);
            player.m_21008_(InteractionHand.OFF_HAND, offHand);
            if (!player.m_150109_().m_36054_(resolvedBlood)) {
                player.m_36176_(resolvedBlood, false);
            }
        } else {
            player.m_21008_(InteractionHand.OFF_HAND, resolvedBlood);
        }

        // The cooldown starts only here, after success.
        COOLDOWNS.put(uuid, now);
        player.m_5661_(
            Component.m_237113_("§4🩸 §cYou drain your own blood into the "
                + (hasBowl ? "bowl" : "bottle") + "."),
            false
        );

        // Nonzero tells the dispatcher the command succeeded.
        return 1;
    }
}
