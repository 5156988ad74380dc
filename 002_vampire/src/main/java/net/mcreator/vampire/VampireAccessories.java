/*
 * Keeps eight single-item accessory slots on every player as a Forge capability, saves them to NBT
 * and keeps them in step between server and client. Clicking a slot on the client sends a
 * SlotClickPacket. The server changes the slot using the player's cursor stack, binds daylight
 * rings placed in either ring slot, and answers with a full SyncPacket that the client loads into
 * its own copy. Event handlers register and attach the capability, carry slots over on respawn,
 * drop them on death, and resync on join and respawn. ClientEvents draws a toggleable panel beside
 * the inventory screen and turns clicks on it into packets.
 */
package net.mcreator.vampire;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class VampireAccessories {

    /**
     * Slot indices run from 0 to 7. SLOT_COUNT is both the handler size and the exclusive upper
     * bound that SlotClickPacket.handle checks before touching a slot.
     */
    public static final int SLOT_HAT        = 0;
    public static final int SLOT_NECKLACE   = 1;
    public static final int SLOT_RING_L     = 2;
    public static final int SLOT_RING_R     = 3;
    public static final int SLOT_BRACER_L   = 4;
    public static final int SLOT_BRACER_R   = 5;
    public static final int SLOT_BELT       = 6;
    public static final int SLOT_CHARM      = 7;
    public static final int SLOT_COUNT      = 8;

    /**
     * Indexed by the slot constants, so the order here must match 0 to 7. The panel labels and the
     * "Empty:" hover text read from it.
     */
    public static final String[] SLOT_LABELS = {
        "Hat", "Necklace", "Ring L", "Ring R",
        "Bracer L", "Bracer R", "Belt", "Charm"
    };

    /**
     * tryBindDaylightRing compares the item's registry key against this id, so only this exact
     * item gets bound.
     */
    private static final net.minecraft.resources.ResourceLocation DAYLIGHT_RING_ID =
    new net.minecraft.resources.ResourceLocation("vampire", "daylight_ring");

    /**
     * The token lets Forge fill in this handle. It only resolves once onRegisterCaps has
     * registered IAccessories.
     */
    public static final Capability<IAccessories> CAP = CapabilityManager.get(new CapabilityToken<>() {});

    public interface IAccessories {
        ItemStack getItem(int slot);
        void setItem(int slot, ItemStack stack);
        ItemStackHandler getHandler();
        CompoundTag serializeNBT();
        void deserializeNBT(CompoundTag nbt);
    }

    /**
     * The only IAccessories implementation here. All reads and writes go straight to one
     * ItemStackHandler of SLOT_COUNT slots.
     */
    private static class AccessoriesImpl implements IAccessories {
        // Each accessory slot holds a single item
        private final ItemStackHandler handler = new ItemStackHandler(SLOT_COUNT) {
            // Caps every slot at one item. The slot-click handler also trims placed stacks to a
            // count of 1 itself.
            @Override public int getSlotLimit(int slot) { return 1; }
        };

        @Override public ItemStack getItem(int slot) { return handler.getStackInSlot(slot); }
        @Override public void setItem(int slot, ItemStack stack) { handler.setStackInSlot(slot, stack); }
        @Override public ItemStackHandler getHandler() { return handler; }

        /**
         * Nests the handler's own tag under "Items". Disk saves and SyncPacket both carry this
         * same shape.
         */
        @Override
        public CompoundTag serializeNBT() {
            CompoundTag t = new CompoundTag();
            t.m_128365_("Items", handler.serializeNBT());
            return t;
        }

        @Override
        public void deserializeNBT(CompoundTag nbt) {
            // With no "Items" key the current contents stay as they are instead of being cleared.
            if (nbt.m_128441_("Items")) handler.deserializeNBT(nbt.m_128469_("Items"));
        }
    }

    /**
     * A new provider is created for each player entity in onAttachCaps. Each one owns its own
     * AccessoriesImpl and a LazyOptional that hands out that instance.
     */
    private static class AccessoriesProvider implements ICapabilitySerializable<CompoundTag> {
        private final AccessoriesImpl impl = new AccessoriesImpl();
        private final LazyOptional<IAccessories> opt = LazyOptional.of(() -> impl);

        @Override @NotNull
        public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
            // Returns the accessory data only when asked for CAP; any other capability gets an
            // empty optional.
            return CAP.orEmpty(cap, opt);
        }

        @Override public CompoundTag serializeNBT() { return impl.serializeNBT(); }
        @Override public void deserializeNBT(CompoundTag nbt) { impl.deserializeNBT(nbt); }
        public void invalidate() { opt.invalidate(); }
    }

    /**
     * The client and server must both report version "1", because the two acceptance predicates
     * below use equals.
     */
    private static final String NET_VER = "1";
    public static SimpleChannel CHANNEL;

    /**
     * Runs from onCommonSetup through enqueueWork. Until it runs, CHANNEL is null, which is why
     * syncToClient checks for null.
     */
    public static void setup() {
        CHANNEL = NetworkRegistry.newSimpleChannel(
            new net.minecraft.resources.ResourceLocation("vampire", "acc_sync"),
            () -> NET_VER,
            NET_VER::equals,
            NET_VER::equals
        );
        // The ids 0 and 1 tie each packet class to its encoder, decoder and handler, so both sides
        // need the same order.
        CHANNEL.registerMessage(0, SyncPacket.class, SyncPacket::encode, SyncPacket::decode, SyncPacket::handle);
        CHANNEL.registerMessage(1, SlotClickPacket.class, SlotClickPacket::encode, SlotClickPacket::decode, SlotClickPacket::handle);
    }

    /**
     * Server-to-client snapshot holding the whole serialized capability. The client replaces its
     * slots with it rather than merging.
     */
    static class SyncPacket {
        final CompoundTag data;
        SyncPacket(CompoundTag d) { data = d; }
        static void encode(SyncPacket p, FriendlyByteBuf b) { b.m_130079_(p.data); }
        static SyncPacket decode(FriendlyByteBuf b) { return new SyncPacket(b.m_130260_()); }
        static void handle(SyncPacket p, Supplier<net.minecraftforge.network.NetworkEvent.Context> ctx) {
            // The handler is deferred to the game thread through enqueueWork before it touches the
            // local player.
            ctx.get().enqueueWork(() -> {
                net.minecraft.client.player.LocalPlayer pl = net.minecraft.client.Minecraft.m_91087_().f_91074_;
                // If no local player exists yet, for example before joining, the snapshot is
                // dropped. The next join or respawn sync sends it again.
                if (pl != null) pl.getCapability(CAP).ifPresent(acc -> acc.deserializeNBT(p.data));
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Client-to-server request that carries only a slot index. The server reads the cursor and
     * slot contents itself, so the client never states what item moves.
     */
    static class SlotClickPacket {
        final int slot;
        SlotClickPacket(int s) { slot = s; }
        static void encode(SlotClickPacket p, FriendlyByteBuf b) { b.writeInt(p.slot); }
        static SlotClickPacket decode(FriendlyByteBuf b) { return new SlotClickPacket(b.readInt()); }
        static void handle(SlotClickPacket p, Supplier<net.minecraftforge.network.NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                net.minecraft.server.level.ServerPlayer player = ctx.get().getSender();
                // A missing sender or an index outside 0 to 7 ends the work before any capability
                // access. For example, 8 or -1 is ignored.
                if (player == null || p.slot < 0 || p.slot >= SLOT_COUNT) return;
                player.getCapability(CAP).ifPresent(acc -> {
                    // Both stacks are copied, so the branches below change copies and then write
                    // them back through setItem and the m_142503_ call.
                    ItemStack current = acc.getItem(p.slot).m_41777_();
                    ItemStack cursor  = player.f_36096_.m_142621_().m_41777_();

                    // Three cases. An empty cursor with a filled slot picks up. A filled cursor
                    // with an empty slot places one. A cursor of exactly one over a filled slot
                    // swaps. Any other mix, such as five rings over a filled slot, changes
                    // nothing.
                    if (cursor.m_41619_() && !current.m_41619_()) {
                        // Take the accessory onto the cursor
                        player.f_36096_.m_142503_(current);
                        acc.setItem(p.slot, ItemStack.f_41583_);
                    } else if (!cursor.m_41619_() && current.m_41619_()) {
                        // Place one item from the cursor into the empty slot
                        ItemStack place = cursor.m_41777_();
                        // With a cursor of 5 rings, the slot gets a stack of 1 and the cursor copy
                        // shrinks to 4 at m_41774_(1) below.
                        place.m_41764_(1);
                        // Binding happens on the copy before setItem, so the ring stored in the
                        // slot already carries its owner tags.
                        if (p.slot == SLOT_RING_L || p.slot == SLOT_RING_R)
                            tryBindDaylightRing(place, player);
                        acc.setItem(p.slot, place);
                        cursor.m_41774_(1);
                        player.f_36096_.m_142503_(cursor);
                    } else if (cursor.m_41613_() == 1) {
                        // Swap the cursor item with the slot contents
                        ItemStack place = cursor.m_41777_();
                        place.m_41764_(1);
                        if (p.slot == SLOT_RING_L || p.slot == SLOT_RING_R)
                            tryBindDaylightRing(place, player);
                        player.f_36096_.m_142503_(current);
                        acc.setItem(p.slot, place);
                    }
                    // Runs after every accepted click, including the no-change case, so the client
                    // panel always matches the server.
                    syncToClient(player);
                });
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Sends the whole capability to this player only. It does nothing before setup has created
     * CHANNEL or when the player has no capability.
     */
    private static void syncToClient(net.minecraft.server.level.ServerPlayer player) {
        if (CHANNEL == null) return;
        player.getCapability(CAP).ifPresent(acc ->
            CHANNEL.sendTo(new SyncPacket(acc.serializeNBT()),
                player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT));
    }

    /**
     * Tags a daylight ring with the placing player's UUID and name, renames it in gold, and sends
     * a chat message. Empty stacks, other items and already-owned rings return early.
     */
    private static void tryBindDaylightRing(net.minecraft.world.item.ItemStack stack,
                                        net.minecraft.server.level.ServerPlayer player) {
    if (stack.m_41619_()) return;
    net.minecraft.resources.ResourceLocation key =
        net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(stack.m_41720_());
    if (!DAYLIGHT_RING_ID.equals(key)) return;
    net.minecraft.nbt.CompoundTag tag = stack.m_41784_();
    // An already bound ring keeps its owner
    if (tag.m_128441_("OwnerUUID")) return;
    // Writing OwnerUUID here is what makes the check above skip this ring on every later
    // placement, even by another player.
    tag.m_128359_("OwnerUUID", player.m_20149_());
    tag.m_128359_("OwnerName", player.m_7755_().getString());

    // For a player named Alex the stack is renamed "Alex's Daylight Ring". The m_131155_(false)
    // call is applied to the name's style along with the gold colour.
    String newName = player.m_7755_().getString() + "'s Daylight Ring";
    stack.m_41714_(net.minecraft.network.chat.Component.m_237113_(newName)
        .m_6270_(net.minecraft.network.chat.Style.f_131099_
            .m_131140_(net.minecraft.ChatFormatting.GOLD)
            .m_131155_(false)));
    player.m_213846_(net.minecraft.network.chat.Component
        .m_237113_("The ring has bound itself to you.")
        .m_130940_(net.minecraft.ChatFormatting.DARK_PURPLE));
}

    /**
     * Registers the interface type so that CAP resolves.
     */
    @SubscribeEvent
    public static void onRegisterCaps(net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent event) {
        event.register(IAccessories.class);
    }

    /**
     * Attaches a provider to players only. Other entities pass through untouched.
     */
    @SubscribeEvent
    public static void onAttachCaps(AttachCapabilitiesEvent<net.minecraft.world.entity.Entity> event) {
        if (!(event.getObject() instanceof net.minecraft.world.entity.player.Player)) return;
        AccessoriesProvider p = new AccessoriesProvider();
        event.addCapability(new net.minecraft.resources.ResourceLocation("vampire", "accessories"), p);
    }

    @SubscribeEvent
    public static void onPlayerClone(net.minecraftforge.event.entity.player.PlayerEvent.Clone event) {
        // reviveCaps makes the old entity's capabilities readable again so they can be copied.
        // invalidateCaps at the end releases them.
        event.getOriginal().reviveCaps();
        event.getOriginal().getCapability(CAP).ifPresent(original ->
            event.getEntity().getCapability(CAP).ifPresent(copy -> {
                // Accessories carry over unless the player died without keepInventory
                boolean keepInv = !event.isWasDeath() ||
                    event.getEntity().m_9236_().m_46469_().m_46207_(GameRules.f_46133_);
                // When keepInv is false, no slot is copied and the new player starts with empty
                // slots. onDeath has already dropped the items in that case.
                for (int i = 0; i < SLOT_COUNT; i++)
                    if (keepInv)
                        copy.setItem(i, original.getItem(i).m_41777_());
            })
        );
        // Runs after the copy, so the old entity's optionals are invalidated only once they have
        // been read.
        event.getOriginal().invalidateCaps();
    }

    @SubscribeEvent
    public static void onDeath(net.minecraftforge.event.entity.living.LivingDeathEvent event) {
        if (!(event.getEntity() instanceof net.minecraft.world.entity.player.Player player)) return;
        // The level check here and the game-rule check below stop the handler early. With the
        // keepInventory rule named in onPlayerClone switched on, items stay put and the clone
        // handler copies them instead.
        if (player.m_9236_().m_5776_()) return;
        if (player.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) return;
        player.getCapability(CAP).ifPresent(acc -> {
            for (int i = 0; i < SLOT_COUNT; i++) {
                ItemStack s = acc.getItem(i);
                if (!s.m_41619_()) {
                    // Each filled slot goes through m_36176_ with true and is then cleared, so the
                    // same item cannot also stay in the slot.
                    player.m_36176_(s, true);
                    acc.setItem(i, ItemStack.f_41583_);
                }
            }
        });
    }

    /**
     * A join fires on the server for each ServerPlayer, so the client gets its saved slots at
     * once.
     */
    @SubscribeEvent
    public static void onJoinWorld(net.minecraftforge.event.entity.EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer sp)
            syncToClient(sp);
    }

    /**
     * The respawned entity gets a fresh sync, because its capability was just filled by
     * onPlayerClone.
     */
    @SubscribeEvent
    public static void onRespawn(net.minecraftforge.event.entity.player.PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer sp)
            syncToClient(sp);
    }

    /**
     * Falls back to an empty stack when the player has no accessory capability, so callers never
     * get null.
     */
    public static ItemStack getItem(net.minecraft.world.entity.player.Player player, int slot) {
        return player.getCapability(CAP)
            .map(acc -> acc.getItem(slot))
            .orElse(ItemStack.f_41583_);
    }

    /**
     * True when the slot's stack is not empty, with the same fallback as getItem.
     */
    public static boolean hasItem(net.minecraft.world.entity.player.Player player, int slot) {
        return !getItem(player, slot).m_41619_();
    }

    /**
     * Sits on the mod bus, unlike the outer class, because common setup is a mod lifecycle event.
     */
    @Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModBusEvents {
        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            event.enqueueWork(VampireAccessories::setup);
        }
    }

    /**
     * Registered on the client side only, so the rendering classes used here are never loaded on a
     * dedicated server.
     */
    @Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
    public static class ClientEvents {

        /**
         * Static state shared between the two handlers. Render writes panelX, panelY and
         * hoveredSlot, and the mouse handler reads panelOpen and hoveredSlot.
         */
        private static boolean panelOpen = false;
        private static int     panelX, panelY;
        /**
         * -1 means no slot is under the cursor. It is only reset while the panel is open.
         */
        private static int     hoveredSlot = -1;

        /**
         * Layout values in GUI pixels. Each slot row takes SLOT_SIZE + 2 = 20 pixels.
         */
        private static final int PANEL_W    = 120;
        private static final int SLOT_SIZE  = 18;
        private static final int PADDING    = 6;
        private static final int HEADER_H   = 14;
        private static final int BTN_W      = 12;
        private static final int BTN_H      = 32;

        /**
         * ARGB colours. The first byte gives the alpha, so COL_BG is slightly transparent.
         */
        private static final int COL_BG         = 0xE8100010;
        private static final int COL_BORDER     = 0xFF4A0020;
        private static final int COL_SLOT_EMPTY = 0xFF1A0008;
        private static final int COL_SLOT_FILLED= 0xFF3D0018;
        private static final int COL_SLOT_HOVER = 0xFF5A0028;
        private static final int COL_HEADER     = 0xCC200010;
        private static final int COL_BTN        = 0xEE300015;
        private static final int COL_BTN_HOVER  = 0xEE600030;
        private static final int COL_TEXT       = 0xFFFFDDEE;
        private static final int COL_TEXT_DIM   = 0xFF997788;

        @SubscribeEvent
        public static void onScreenRender(net.minecraftforge.client.event.ScreenEvent.Render.Post event) {
            if (!(event.getScreen() instanceof InventoryScreen screen)) return;
            Minecraft mc = Minecraft.m_91087_();
            Player player = mc.f_91074_;
            if (player == null) return;

            GuiGraphics gfx = event.getGuiGraphics();
            int sw = mc.m_91268_().m_85445_(), sh = mc.m_91268_().m_85446_();
            // Assumes the vanilla inventory is 176 by 166 pixels and centred. The mouse handler
            // repeats this same arithmetic.
            int invLeft = (sw - 176) / 2;
            int invTop  = (sh - 166) / 2;

            // Toggle button sits left of the inventory, the panel left of the button
            int btnX = invLeft - BTN_W - 2;
            int btnY = invTop + 67;
            // 8 × 20 + 14 + 2 × 6 = 186 pixels tall. That is taller than the inventory, so panelY
            // = invTop + (166 - 186) / 2 sits 10 pixels above it.
            int panH = SLOT_COUNT * (SLOT_SIZE + 2) + HEADER_H + PADDING * 2;
            // With sw = 480, invLeft = 152 and btnX = 138, so panelX = 138 - 120 - 2 = 16.
            panelX   = btnX - PANEL_W - 2;
            panelY   = invTop + (166 - panH) / 2;

            // Scale the raw cursor position to GUI coordinates
            int mx = (int)(mc.f_91067_.m_91589_() * mc.m_91268_().m_85445_() / mc.m_91268_().m_85443_());
            int my = (int)(mc.f_91067_.m_91594_() * mc.m_91268_().m_85446_() / mc.m_91268_().m_85444_());

            // Scaling example: a raw x of 960 in a window whose second width value is 1920, with
            // sw = 480, gives 960 × 480 / 1920 = 240.
            boolean btnHover = mx >= btnX && mx < btnX + BTN_W && my >= btnY && my < btnY + BTN_H;
            gfx.m_280509_(btnX, btnY, btnX + BTN_W, btnY + BTN_H, btnHover ? COL_BTN_HOVER : COL_BTN);
            gfx.m_280509_(btnX, btnY, btnX+BTN_W, btnY+1, COL_BORDER);
            gfx.m_280509_(btnX, btnY+BTN_H-1, btnX+BTN_W, btnY+BTN_H, COL_BORDER);
            gfx.m_280509_(btnX, btnY, btnX+1, btnY+BTN_H, COL_BORDER);
            gfx.m_280509_(btnX+BTN_W-1, btnY, btnX+BTN_W, btnY+BTN_H, COL_BORDER);
            // The arrow points left while the panel is closed and right while it is open.
            String arrow = panelOpen ? ">" : "<";
            gfx.m_280056_(mc.f_91062_, arrow, btnX + 2, btnY + BTN_H/2 - 4, COL_TEXT, false);

            // When the panel is closed, drawing stops after the button and hoveredSlot keeps its
            // last value. onScreenMouse does not read it while closed.
            if (!panelOpen) return;


            gfx.m_280509_(panelX, panelY, panelX+PANEL_W, panelY+panH, COL_BG);
            gfx.m_280509_(panelX, panelY, panelX+PANEL_W, panelY+1, COL_BORDER);
            gfx.m_280509_(panelX, panelY+panH-1, panelX+PANEL_W, panelY+panH, COL_BORDER);
            gfx.m_280509_(panelX, panelY, panelX+1, panelY+panH, COL_BORDER);
            gfx.m_280509_(panelX+PANEL_W-1, panelY, panelX+PANEL_W, panelY+panH, COL_BORDER);


            gfx.m_280509_(panelX+1, panelY+1, panelX+PANEL_W-1, panelY+HEADER_H, COL_HEADER);
            gfx.m_280056_(mc.f_91062_, "Accessories", panelX+PADDING, panelY+3, COL_TEXT, false);

            // Cleared on every open-panel frame, so a click made while the cursor is off the slots
            // sends nothing.
            hoveredSlot = -1;
            // The first slot row starts 20 pixels below panelY. With panelY = 42, slot 2 covers y
            // from 42 + 20 + 40 = 102 to 119.
            int sy = panelY + HEADER_H + PADDING;

            player.getCapability(CAP).ifPresent(acc -> {
                for (int i = 0; i < SLOT_COUNT; i++) {
                    int sx = panelX + PADDING;
                    // Only the 18-pixel icon square counts as a hit. The 2-pixel gap and the label
                    // area do not.
                    boolean slotHover = mx >= sx && mx < sx+SLOT_SIZE
                        && my >= sy+i*(SLOT_SIZE+2) && my < sy+i*(SLOT_SIZE+2)+SLOT_SIZE;
                    if (slotHover) hoveredSlot = i;

                    ItemStack stack = acc.getItem(i);
                    // Hover colour takes priority over the empty and filled colours.
                    int slotBg = slotHover ? COL_SLOT_HOVER
                        : stack.m_41619_() ? COL_SLOT_EMPTY : COL_SLOT_FILLED;
                    int slotTop = sy + i*(SLOT_SIZE+2);


                    gfx.m_280509_(sx, slotTop, sx+SLOT_SIZE, slotTop+SLOT_SIZE, slotBg);
                    gfx.m_280509_(sx, slotTop, sx+SLOT_SIZE, slotTop+1, COL_BORDER);
                    gfx.m_280509_(sx, slotTop+SLOT_SIZE-1, sx+SLOT_SIZE, slotTop+SLOT_SIZE, COL_BORDER);
                    gfx.m_280509_(sx, slotTop, sx+1, slotTop+SLOT_SIZE, COL_BORDER);
                    gfx.m_280509_(sx+SLOT_SIZE-1, slotTop, sx+SLOT_SIZE, slotTop+SLOT_SIZE, COL_BORDER);

                    if (!stack.m_41619_()) {
                        gfx.m_280480_(stack, sx+1, slotTop+1);
                        gfx.m_280370_(mc.f_91062_, stack, sx+1, slotTop+1);
                    }


                    // The label starts 4 pixels right of the slot and is centred on its height,
                    // with the offset of 4 acting as half a text line.
                    int labelX = sx + SLOT_SIZE + 4;
                    int labelY = slotTop + SLOT_SIZE/2 - 4;
                    gfx.m_280056_(mc.f_91062_, SLOT_LABELS[i], labelX, labelY,
                        stack.m_41619_() ? COL_TEXT_DIM : COL_TEXT, false);
                }
            });

            // Tooltip or slot name beside the hovered slot
            if (hoveredSlot >= 0) {
                // Drawn after the loop so the tooltip lies on top of every slot row.
                player.getCapability(CAP).ifPresent(acc -> {
                    ItemStack s = acc.getItem(hoveredSlot);
                    int slotTop = sy + hoveredSlot*(SLOT_SIZE+2);
                    if (!s.m_41619_()) {
                        // Tooltip and empty-slot text both start 4 pixels right of the panel,
                        // level with the hovered slot's top.
                        gfx.m_280153_(mc.f_91062_, s, panelX+PANEL_W+4, slotTop);
                    } else {
                        gfx.m_280056_(mc.f_91062_, "Empty: " + SLOT_LABELS[hoveredSlot],
                            panelX+PANEL_W+4, slotTop, COL_TEXT_DIM, false);
                    }
                });
            }
        }

        /**
         * Runs before the screen handles the press, so cancelling it keeps vanilla slot handling
         * from also acting on the click.
         */
        @SubscribeEvent
        public static void onScreenMouse(net.minecraftforge.client.event.ScreenEvent.MouseButtonPressed.Pre event) {

            if (!(event.getScreen() instanceof InventoryScreen)) return;
            Minecraft mc = Minecraft.m_91087_();
            // Repeats the render handler's button geometry, so the hit area matches what was
            // drawn.
            int sw = mc.m_91268_().m_85445_(), sh = mc.m_91268_().m_85446_();
            int invLeft = (sw - 176) / 2;
            int invTop  = (sh - 166) / 2;
            int btnX = invLeft - BTN_W - 2;
            int btnY = invTop + 67;

            double mx = event.getMouseX(), my = event.getMouseY();


            // The toggle is cancelled and returns at once, so this press never also counts as a
            // slot click.
            if (mx >= btnX && mx < btnX+BTN_W && my >= btnY && my < btnY+BTN_H) {
                panelOpen = !panelOpen;
                event.setCanceled(true);
                return;
            }

            if (!panelOpen) return;

            // hoveredSlot was computed during the last render pass
            if (hoveredSlot >= 0) {
                // The slot comes from the previous frame's hover test. The server then works out
                // the actual move from its own cursor and slot state.
                CHANNEL.sendToServer(new SlotClickPacket(hoveredSlot));
                event.setCanceled(true);
            }
        }
    }
}
