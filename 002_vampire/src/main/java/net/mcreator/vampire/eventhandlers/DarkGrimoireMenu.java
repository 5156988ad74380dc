/*
 * Carries a snapshot of a player's magic bar, bar maximum, magic type, corruption, siphoner status
 * and dark-cycle flag to the client, for the Dark Grimoire screen. forServer collects these values
 * from the capability, from two procedure classes and from an advancement check. writeToPacket
 * serializes them as two doubles, two ints and two booleans, and the buffer constructor reads them
 * back in that same order. fromPacket builds the same snapshot from values that are already
 * decoded. All fields are final, so the values stay fixed for as long as the menu is open.
 */
package net.mcreator.vampire.eventhandlers;

import net.mcreator.vampire.network.VampireModVariables;
import net.mcreator.vampire.procedures.DarkMagicSpellSystem;
import net.mcreator.vampire.procedures.MagicCycleSystem;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

/**
 * Inventory-free menu backing the Dark Grimoire book GUI.
 */
public class DarkGrimoireMenu extends AbstractContainerMenu {

    /**
     * Static menu type passed to the superclass at construction, so it needs to be assigned before
     * any menu is created.
     */
    public static MenuType<DarkGrimoireMenu> TYPE;

    public final double  magicBar;
    public final double  magicBarMax;
    public final int     magicType;
    public final int     corruption;
    public final boolean isSiphoner;
    public final boolean isOnDarkCycle;

    /** Server-side factory — reads capability data to populate the menu */
    public static DarkGrimoireMenu forServer(int windowId, Inventory inv, ServerPlayer player) {
        VampireModVariables.PlayerVariables vars = player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        // A missing capability gives an empty bar, and a non-positive maximum falls back to 100.0,
        // so the maximum sent is always positive.
        double magicBar    = vars != null ? vars.magic_bar : 0.0;
        double magicBarMax = (vars != null && vars.magic_bar_max > 0) ? vars.magic_bar_max : 100.0;
        int    magicType   = MagicCycleSystem.getMagicType(player);
        int    corruption  = DarkMagicSpellSystem.getCorruption(player);
        // Siphoner status comes only from whether the player holds the vampire:siphoner
        // advancement.
        boolean isSiphoner = SpellChatSystem.hasAdvancementPublic(player, "vampire:siphoner");
        // This flag is derived rather than stored separately: it is true exactly when the magic
        // type is 2. Only fromPacket can produce a menu where it disagrees with magicType.
        boolean isOnDark   = magicType == 2;
        return new DarkGrimoireMenu(windowId, magicBar, magicBarMax, magicType, corruption, isSiphoner, isOnDark);
    }

    /** Client-side factory built from packet data */
    public static DarkGrimoireMenu fromPacket(int windowId, Inventory inv,
                                              double magicBar, double magicBarMax,
                                              int magicType, int corruption,
                                              boolean isSiphoner, boolean isOnDarkCycle) {
        return new DarkGrimoireMenu(windowId, magicBar, magicBarMax,
                                    magicType, corruption, isSiphoner, isOnDarkCycle);
    }

    /** Client-side constructor reading the values written by writeToPacket(). */
    public DarkGrimoireMenu(int windowId, Inventory inv, FriendlyByteBuf buf) {
        // Java evaluates these reads left to right, so their order has to match writeToPacket
        // field for field; swapping the two booleans would silently swap the siphoner and
        // dark-cycle flags.
        this(windowId, buf.readDouble(), buf.readDouble(), buf.readInt(),
                buf.readInt(), buf.readBoolean(), buf.readBoolean());
    }

    private DarkGrimoireMenu(int windowId,
                             double magicBar, double magicBarMax,
                             int magicType, int corruption,
                             boolean isSiphoner, boolean isOnDarkCycle) {
        super(TYPE, windowId);
        this.magicBar      = magicBar;
        this.magicBarMax   = magicBarMax;
        this.magicType     = magicType;
        this.corruption    = corruption;
        this.isSiphoner    = isSiphoner;
        this.isOnDarkCycle = isOnDarkCycle;
    }

    /** Write server state into a packet buffer to send to the client. */
    public void writeToPacket(FriendlyByteBuf buf) {
        buf.writeDouble(magicBar);
        buf.writeDouble(magicBarMax);
        buf.writeInt(magicType);
        buf.writeInt(corruption);
        buf.writeBoolean(isSiphoner);
        buf.writeBoolean(isOnDarkCycle);
    }

    /**
     * While TYPE is unassigned, this returns a fixed vanilla MenuType constant rather than null.
     */
    @Override public MenuType<?> m_6772_() { return TYPE != null ? TYPE : MenuType.f_39959_; }
    /**
     * The menu always stays valid, and shift-click transfer always yields an empty stack, because
     * the menu has no slots.
     */
    @Override public boolean m_6875_(Player player) { return true; }
    @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
}
