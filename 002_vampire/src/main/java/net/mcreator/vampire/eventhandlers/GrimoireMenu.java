/*
 * Carries a snapshot of a player's witch state to the client, for a Grimoire menu with no slots.
 * The state covers level, magic bar and maximum, bound and last-cast spell names, and six
 * advancement flags. forServer reads the capability and SpellChatSystem lookups, with defaults
 * when data is missing. writeToPacket serializes the values as an int, two doubles, two strings
 * and six booleans, and the buffer constructor reads them back in exactly that order. fromPacket
 * builds the same snapshot from values that are already decoded. All fields are final, so the menu
 * reflects state as of opening.
 */
package net.mcreator.vampire.eventhandlers;

import net.mcreator.vampire.network.VampireModVariables;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

/**
 * Inventory-free Grimoire menu carrying the player's witch state to the client.
 *
 * magicBar is a double (0 – magicBarMax).
 */
public class GrimoireMenu extends AbstractContainerMenu {

    /**
     * Static menu type passed to the superclass at construction, so it needs to be assigned before
     * any menu is created.
     */
    public static MenuType<GrimoireMenu> TYPE;

    public final int     witchLevel;
    public final double  magicBar;
    public final double  magicBarMax;
    public final String  boundSpell;
    public final String  lastCastSpell;
    public final boolean isSiphoner;
    public final boolean isNaturesReject;
    public final boolean isDoppleganger;
    public final boolean isTwin;
    public final boolean hasLycanthropy;
    public final boolean hasSunwho;

    /** Server-side factory — reads capability data to populate the menu */
    public static GrimoireMenu forServer(int windowId, Inventory inv, ServerPlayer player) {
        VampireModVariables.PlayerVariables vars = player
            .getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null)
            .orElse(null);
        // Defaults for a player without the capability: level 0, empty bar and a maximum of 100.0.
        int    lvl     = 0;
        double magBar  = 0.0;
        double magMax  = 100.0;
        if (vars != null) {
            // The stored witch level is cast to int, and a non-positive stored maximum is replaced
            // by 100.0, just as in the missing-capability default.
            lvl    = (int) vars.witch_level;
            magBar = vars.magic_bar;
            magMax = vars.magic_bar_max > 0 ? vars.magic_bar_max : 100.0;
        }
        // A player at level 0 or below who holds the bloodline_knowledge or siphoner advancement
        // is shown as level 1. This applies even when the capability is missing, so such players
        // never see level 0.
        if (lvl <= 0 && (SpellChatSystem.hasAdvancementPublic(player, "vampire:bloodline_knowledge")
                      || SpellChatSystem.hasAdvancementPublic(player, "vampire:siphoner"))) {
            lvl = 1;
        }
        // Null spell names are replaced with empty strings before construction, so boundSpell and
        // lastCastSpell are never null in a menu built by forServer.
        String bound = SpellChatSystem.getBoundSpellPublic(player);
        String last  = SpellChatSystem.getLastCastPublic(player);
        return new GrimoireMenu(windowId,
            lvl, magBar, magMax,
            bound != null ? bound : "",
            last  != null ? last  : "",
            SpellChatSystem.hasAdvancementPublic(player, "vampire:siphoner"),
            SpellChatSystem.hasAdvancementPublic(player, "vampire:natures_reject"),
            SpellChatSystem.hasAdvancementPublic(player, "vampire:doppleganger"),
            SpellChatSystem.hasAdvancementPublic(player, "vampire:twin"),
            SpellChatSystem.hasAdvancementPublic(player, "vampire:lycanthropy"),
            SpellChatSystem.hasAdvancementPublic(player, "vampire:sunwho")
        );
    }

    /** Client-side factory built from packet data */
    public static GrimoireMenu fromPacket(int windowId, Inventory inv,
            int lvl, double magBar, double magMax,
            String bound, String last,
            boolean sip, boolean nat, boolean dop, boolean twi,
            boolean lyc, boolean sun) {
        return new GrimoireMenu(windowId, lvl, magBar, magMax,
            bound, last, sip, nat, dop, twi, lyc, sun);
    }

    /** Client-side constructor reading the values written by writeToPacket() */
    public GrimoireMenu(int windowId, Inventory inv, FriendlyByteBuf buf) {
        // Java evaluates these reads left to right, so they have to follow writeToPacket exactly:
        // level, bar, max, bound spell, last spell, then the six flags in field order.
        this(windowId,
            buf.readInt(), buf.readDouble(), buf.readDouble(),
            buf.m_130277_(), buf.m_130277_(),
            buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
            buf.readBoolean(), buf.readBoolean(), buf.readBoolean()
        );
    }

    private GrimoireMenu(int windowId, int lvl, double magBar, double magMax,
            String bound, String last,
            boolean sip, boolean nat, boolean dop,
            boolean twi, boolean lyc, boolean sun) {
        super(TYPE, windowId);
        this.witchLevel      = lvl;
        this.magicBar        = magBar;
        this.magicBarMax     = magMax;
        this.boundSpell      = bound;
        this.lastCastSpell   = last;
        this.isSiphoner      = sip;
        this.isNaturesReject = nat;
        this.isDoppleganger  = dop;
        this.isTwin          = twi;
        this.hasLycanthropy  = lyc;
        this.hasSunwho       = sun;
    }

    /** Write server state into a packet buffer so the client can use it. */
    public void writeToPacket(FriendlyByteBuf buf) {
        // The write order here defines the wire layout that the buffer constructor depends on;
        // adding a field means adding it at the same position on both sides.
        buf.writeInt(witchLevel);
        buf.writeDouble(magicBar);
        buf.writeDouble(magicBarMax);
        buf.m_130070_(boundSpell);
        buf.m_130070_(lastCastSpell);
        buf.writeBoolean(isSiphoner);
        buf.writeBoolean(isNaturesReject);
        buf.writeBoolean(isDoppleganger);
        buf.writeBoolean(isTwin);
        buf.writeBoolean(hasLycanthropy);
        buf.writeBoolean(hasSunwho);
    }

    /**
     * Falls back to a fixed vanilla MenuType constant while TYPE is unassigned; the menu always
     * stays valid and transfers nothing, since it has no slots.
     */
    @Override public MenuType<?> m_6772_() { return TYPE != null ? TYPE : MenuType.f_39959_; }
    @Override public boolean m_6875_(Player player) { return true; }
    @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
}
