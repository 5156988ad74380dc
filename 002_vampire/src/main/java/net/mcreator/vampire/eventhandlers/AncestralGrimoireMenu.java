/*
 * Carries a snapshot of a player's magic bar, bar maximum, magic type, spirit count and ancestral
 * lock flag from server to client, for a menu with no slots. forServer gathers these values on the
 * server, and writeToPacket serializes them as two doubles, two ints and one boolean. The buffer
 * constructor reads them back in that same order. fromPacket builds the same snapshot from values
 * that are already decoded. All fields are final, so the menu shows state as of opening and does
 * not change while it is open.
 */
package net.mcreator.vampire.eventhandlers;

import net.mcreator.vampire.network.VampireModVariables;
import net.mcreator.vampire.procedures.MagicCycleSystem;
import net.mcreator.vampire.procedures.SpiritSystem;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public class AncestralGrimoireMenu extends AbstractContainerMenu {

    /**
     * Static menu type that the constructor hands to the superclass as it stands at that moment,
     * so it needs to be assigned before any menu is created.
     */
    public static MenuType<AncestralGrimoireMenu> TYPE;

    public final double  magicBar;
    public final double  magicBarMax;
    public final int     magicType;
    public final int     spiritCount;
    public final boolean isAncestralLocked;

    /** Server-side factory — reads capability and spirit count */
    public static AncestralGrimoireMenu forServer(int windowId, Inventory inv, ServerPlayer player) {
        VampireModVariables.PlayerVariables vars = player
            .getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null)
            .orElse(null);
        // A missing capability yields an empty bar, and a stored maximum of zero or below is
        // replaced by 100.0. For example, a max of 0 becomes 100.0, so the max sent to the client
        // is always positive.
        double magicBar    = vars != null ? vars.magic_bar : 0.0;
        double magicBarMax = (vars != null && vars.magic_bar_max > 0) ? vars.magic_bar_max : 100.0;
        int    magicType   = MagicCycleSystem.getMagicType(player);
        int    spirits     = SpiritSystem.getSpiritCount(player);
        // The lock state is computed from values read off the player and its level at the moment
        // the menu is built, not when the client later shows it.
        boolean locked     = MagicCycleSystem.isAncestralLocked(
            player.m_20148_(), player.m_284548_().m_46467_());
        return new AncestralGrimoireMenu(windowId, magicBar, magicBarMax, magicType, spirits, locked);
    }

    /** Client-side factory built from packet data */
    public static AncestralGrimoireMenu fromPacket(int windowId, Inventory inv,
                                                   double magicBar, double magicBarMax,
                                                   int magicType, int spiritCount,
                                                   boolean isAncestralLocked) {
        return new AncestralGrimoireMenu(windowId, magicBar, magicBarMax, magicType, spiritCount, isAncestralLocked);
    }

    /** Client-side constructor reading the values written by writeToPacket(). */
    public AncestralGrimoireMenu(int windowId, Inventory inv, FriendlyByteBuf buf) {
        // Java evaluates these reads left to right, so their order has to match writeToPacket
        // exactly; swapping any pair shifts every later field.
        this(windowId, buf.readDouble(), buf.readDouble(), buf.readInt(),
                buf.readInt(), buf.readBoolean());
    }

    private AncestralGrimoireMenu(int windowId, double magicBar, double magicBarMax,
                                  int magicType, int spiritCount, boolean isAncestralLocked) {
        super(TYPE, windowId);
        this.magicBar          = magicBar;
        this.magicBarMax       = magicBarMax;
        this.magicType         = magicType;
        this.spiritCount       = spiritCount;
        this.isAncestralLocked = isAncestralLocked;
    }

    /** Write server state into a packet buffer to send to the client. */
    public void writeToPacket(FriendlyByteBuf buf) {
        buf.writeDouble(magicBar);
        buf.writeDouble(magicBarMax);
        buf.writeInt(magicType);
        buf.writeInt(spiritCount);
        buf.writeBoolean(isAncestralLocked);
    }

    @Override public MenuType<?> m_6772_() {
        // Falls back to a vanilla type while TYPE is not yet assigned
        return TYPE != null ? TYPE : MenuType.f_39959_;
    }
    /**
     * Reports the menu as always still valid and returns an empty stack for any slot transfer,
     * since this menu holds no slots.
     */
    @Override public boolean m_6875_(Player player) { return true; }
    @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
}
