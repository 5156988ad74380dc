/*
 * Holds a nine-slot container block whose contents are rolled lazily, when a player first opens it
 * on the server. The menu factory calls initLootIfNeeded, which derives a seed, fills the slots
 * through GraveLootGenerator, marks the entity for saving and pushes a block update to clients.
 * The seeded flag and the seed go through the same NBT load/save pair as the items, so a reloaded
 * grave keeps what it rolled. Automation reaches the slots through one SidedInvWrapper handler per
 * side, and those handlers are invalidated when the entity is removed.
 */
package net.mcreator.vampire.block.entity;

import io.netty.buffer.Unpooled;

import java.util.Random;
import java.util.stream.IntStream;

import javax.annotation.Nullable;

import net.mcreator.vampire.init.VampireModBlockEntities;
import net.mcreator.vampire.util.GraveLootGenerator;
import net.mcreator.vampire.world.inventory.GraveStorageMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.wrapper.SidedInvWrapper;

public class GraveBlockEntity extends RandomizableContainerBlockEntity implements WorldlyContainer {

	/**
	 * Starts as nine empty stacks; load may replace the list, sized from m_6643_, which reports
	 * this list's size.
	 */
	private NonNullList<ItemStack> stacks = NonNullList.m_122780_(9, ItemStack.f_41583_);

	// Set once when the grave's loot is first generated; stored in NBT
	// so the grave is not rolled again after a reload.
	private boolean graveSeeded = false;
	private long graveSeed = 0L;

	/**
	 * Built for every Direction value in ordinal order, so getCapability can index it directly
	 * with facing.ordinal().
	 */
	private final LazyOptional<? extends IItemHandler>[] handlers = SidedInvWrapper.create(this, Direction.values());

	public GraveBlockEntity(BlockPos position, BlockState state) {
		super(VampireModBlockEntities.GRAVE.get(), position, state);
	}

	// Seeds the grave from its position + a random component,
	// then fills the slots from that seed.
	public void initLootIfNeeded() {
		// Once the flag is set, or read back as true from NBT, reopening the grave never
		// regenerates or overwrites its slots.
		if (graveSeeded) return;
		BlockPos p = this.m_58899_();
		// Multiplication binds tighter than XOR, so each scaled coordinate term is XORed together
		// with an unseeded random long, which means two graves at the same position still get
		// different seeds.
		graveSeed = (long) p.m_123341_() * 3129871L
				^  (long) p.m_123343_() * 116129781L
				^  p.m_123342_()
				^  new Random().nextLong();
		net.mcreator.vampire.util.GraveLootGenerator.generate(stacks, graveSeed);
		graveSeeded = true;
		// Marks the entity dirty so the new flag, seed and items reach the next save.
		m_6596_();
		// Server side only: the block update carries the update tag built from the saved data, so
		// clients see the filled slots.
		if (f_58857_ != null && !f_58857_.m_5776_())
			f_58857_.m_7260_(m_58899_(), m_58900_(), m_58900_(), 3);
	}

	@Override
	public void m_142466_(CompoundTag compound) {
		super.m_142466_(compound);
		// A tag without these keys reads as false and 0, so such a grave rolls its loot on the
		// next open.
		this.graveSeeded = compound.m_128471_("GraveSeeded");
		this.graveSeed = compound.m_128454_("GraveSeed");
		// When the tag holds no loot-table entry, the list is reset to empty stacks so slots
		// missing from the tag do not keep old contents; items are then read into the list in
		// either case.
		if (!this.m_59631_(compound))
			this.stacks = NonNullList.m_122780_(this.m_6643_(), ItemStack.f_41583_);
		ContainerHelper.m_18980_(compound, this.stacks);
	}

	@Override
	public void m_183515_(CompoundTag compound) {
		super.m_183515_(compound);
		compound.m_128379_("GraveSeeded", this.graveSeeded);
		compound.m_128356_("GraveSeed", this.graveSeed);
		// Items are written only when no loot-table entry was written in their place.
		if (!this.m_59634_(compound))
			ContainerHelper.m_18973_(compound, this.stacks);
	}

	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.m_195640_(this);
	}

	@Override
	public CompoundTag m_5995_() {
		// The update tag is the full saved data, including GraveSeeded and GraveSeed, so the
		// client copy mirrors the server's slots.
		return this.m_187480_();
	}

	@Override
	public int m_6643_() {
		return stacks.size();
	}

	@Override
	public boolean m_7983_() {
		for (ItemStack itemstack : this.stacks)
			if (!itemstack.m_41619_())
				return false;
		return true;
	}

	@Override
	public Component m_6820_() {
		return Component.m_237113_("grave");
	}

	@Override
	public int m_6893_() {
		return 64;
	}

	@Override
	public AbstractContainerMenu m_6555_(int id, Inventory player) {
		// Roll the loot on the server before the menu opens.
		if (this.f_58857_ != null && !this.f_58857_.m_5776_()) {
			this.initLootIfNeeded();
		}
		// The buffer carries this block's position so the menu can find this grave.
		return new GraveStorageMenu(id, player, new FriendlyByteBuf(Unpooled.buffer()).m_130064_(this.f_58858_));
	}

	@Override
	public Component m_5446_() {
		return Component.m_237113_("Grave");
	}

	@Override
	protected NonNullList<ItemStack> m_7086_() {
		return this.stacks;
	}

	@Override
	protected void m_6520_(NonNullList<ItemStack> stacks) {
		this.stacks = stacks;
	}

	@Override
	public boolean m_7013_(int index, ItemStack stack) {
		return true;
	}

	@Override
	public int[] m_7071_(Direction side) {
		// Every slot is exposed on every face, whatever side is asked.
		return IntStream.range(0, this.m_6643_()).toArray();
	}

	@Override
	public boolean m_7155_(int index, ItemStack stack, @Nullable Direction direction) {
		return this.m_7013_(index, stack);
	}

	@Override
	public boolean m_7157_(int index, ItemStack stack, Direction direction) {
		return true;
	}

	@Override
	public <T> LazyOptional<T> getCapability(Capability<T> capability, @Nullable Direction facing) {
		// Sided handlers are handed out only while the entity is not removed and a side is given;
		// otherwise the parent lookup answers.
		if (!this.f_58859_ && facing != null && capability == ForgeCapabilities.ITEM_HANDLER)
			return handlers[facing.ordinal()].cast();
		return super.getCapability(capability, facing);
	}

	@Override
	public void m_7651_() {
		super.m_7651_();
		for (LazyOptional<? extends IItemHandler> handler : handlers)
			handler.invalidate();
	}

	public Packet m_58483_() {
		return (Packet) getUpdatePacket();
	}

}
