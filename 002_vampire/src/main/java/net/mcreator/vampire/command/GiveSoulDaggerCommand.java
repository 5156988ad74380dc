/*
 * Registers the server command vampiremod givedagger, with an optional player argument, and gives
 * the resolved player one ritual dagger stack. That stack carries three soul flags, each set to 1,
 * inside a RitualDagger compound tag. onRegisterCommands builds the command tree when Forge fires
 * its command registration event. Both branches route into giveDagger, and the bare form passes
 * null for the player. giveDagger resolves the recipient, looks the item up in the Forge item
 * registry, builds the tagged stack, then inserts or drops it. It returns 1 on success and 0 on
 * every failure it reports back to the command source.
 */
package net.mcreator.vampire.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Command: /vampiremod givedagger [player]
 *
 * Gives a FULLY CHARGED vampire:ritual_dagger to the player.
 * All three soul flags (soul_vampire, soul_siphoner, soul_werewolf) are set to 1.
 */
@Mod.EventBusSubscriber(modid = "vampire")
public class GiveSoulDaggerCommand {

    /**
     * Registry key looked up on each call; if no item is registered under it, giveDagger reports
     * an error and returns 0 instead of building a stack.
     */
    private static final ResourceLocation DAGGER_ID =
            new ResourceLocation("vampire", "ritual_dagger");

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The requirement predicate sits on the givedagger node, so it gates both the bare form
        // and the player child. The child passes the parsed player, while the bare form passes
        // null so giveDagger falls back to the command source's entity.
        dispatcher.register(
            Commands.m_82127_("vampiremod")
                .then(Commands.m_82127_("givedagger").requires(src -> src.m_6761_(2))
                    .executes(ctx -> giveDagger(ctx, null))
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ctx -> giveDagger(ctx,
                            EntityArgument.m_91474_(ctx, "player")))
                    )
                )
        );
    }

    private static int giveDagger(CommandContext<CommandSourceStack> ctx,
                                   ServerPlayer target) {
        try {
            // Resolve target player
            ServerPlayer recipient = target;
            // With no named player, the source entity is used only when it is a ServerPlayer; any
            // other source, such as the console, gets an error message and result 0.
            if (recipient == null) {
                if (ctx.getSource().m_81373_() instanceof ServerPlayer sp) {
                    recipient = sp;
                } else {
                    ctx.getSource().m_81352_(
                        Component.m_237113_("[VampireMod] Must specify a player when run from console."));
                    return 0;
                }
            }

            // Find the dagger item
            Item daggerItem = ForgeRegistries.ITEMS.getValue(DAGGER_ID);
            // Rejects both a null lookup and a match with the Items constant compared here, so no
            // stack is ever built from either result.
            if (daggerItem == null || daggerItem == Items.f_41852_) {
                ctx.getSource().m_81352_(
                    Component.m_237113_("[VampireMod] Could not find item vampire:ritual_dagger. "
                        + "Make sure it is registered."));
                return 0;
            }

            // Build fully-charged stack
            ItemStack dagger = new ItemStack(daggerItem, 1);
            // All three flags go into one RitualDagger compound as byte 1 each, so a single given
            // stack carries every soul at once.
            CompoundTag root = new CompoundTag();
            root.m_128344_("soul_werewolf", (byte) 1);
            root.m_128344_("soul_siphoner", (byte) 1);
            root.m_128344_("soul_vampire",  (byte) 1);
            dagger.m_41784_().m_128365_("RitualDagger", root);

            // Give to recipient
            ServerPlayer finalRecipient = recipient;
            // If the insert call returns false, the same stack is dropped at the player instead.
            // Only the success branch also sends the two private chat lines to the recipient.
            if (!recipient.m_36356_(dagger)) {
                // Inventory full — drop at feet
                recipient.m_36176_(dagger, false);
                ctx.getSource().m_288197_(
                    () -> Component.m_237113_(
                        "[VampireMod] Inventory full — dropped charged soul dagger at "
                        + finalRecipient.m_7755_().getString() + "'s feet."),
                    true);
            } else {
                ctx.getSource().m_288197_(
                    () -> Component.m_237113_("[VampireMod] Gave fully-charged soul dagger to "
                        + finalRecipient.m_7755_().getString() + "."),
                    true);
                // The section-sign sequences in these strings are chat formatting codes that
                // colour parts of the text.
                recipient.m_213846_(Component.m_237113_(
                    "§4✦ §7A ritual dagger — all three souls bound — has been given to you."));
                recipient.m_213846_(Component.m_237113_(
                    "§8Right-click a ritual cauldron (4 lit candles) with "
                    + "§7witch level 3 §8and §715,000 magic§8. ✧"));
            }
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("[VampireMod] Error giving dagger: " + e.getMessage()));
            return 0;
        }
    }
}
