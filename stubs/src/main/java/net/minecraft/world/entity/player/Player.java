// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public abstract class Player extends LivingEntity {
	public enum BedSleepingProblem {
		NOT_POSSIBLE_NOW, OTHER_PROBLEM
	}

	private final String name;
	private final Inventory inventory = new Inventory(this);
	private final FoodData foodData = new FoodData();
	public int f_36078_; // experienceLevel
	public final InventoryMenu f_36095_ = new InventoryMenu(inventory); // inventoryMenu
	public AbstractContainerMenu f_36096_ = f_36095_; // containerMenu

	protected Player(Level level, String name, UUID uuid) {
		super(EntityType.f_20532_, level);
		this.name = name;
		m_20084_(uuid);
	}

	@Override
	public Component m_7755_() { // getName
		return Component.m_237113_(name);
	}

	@Override
	protected float standingEyeHeight() {
		return 1.62F;
	}

	public Inventory m_150109_() { // getInventory
		return inventory;
	}

	public abstract boolean m_7500_(); // isCreative

	public void m_5661_(Component message, boolean actionBar) { // displayClientMessage
	}

	@Override
	public ItemStack m_21120_(InteractionHand hand) { // getItemInHand
		return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.f_35976_.get(0);
	}

	@Override
	public void m_21008_(InteractionHand hand, ItemStack stack) { // setItemInHand
		if (hand == InteractionHand.MAIN_HAND)
			inventory.f_35974_.set(inventory.f_35977_, stack);
		else
			inventory.f_35976_.set(0, stack);
	}

	// Forge's AttackEntityEvent, then a hit with the held item: 1 for the hand, plus the item's damage.
	public void m_5706_(Entity target) { // attack
		if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target)))
			return;
		// The game also scales this hit by the attack cooldown and adds critical hits, sweeps,
		// knockback and enchantment damage, none of which happen in this stub.
		if (target.m_6469_(m_269291_().m_269075_(this), 1.0F + m_21205_().m_41720_().attackDamage()))
			m_21335_(target);
	}

	public boolean m_36356_(ItemStack stack) { // addItem
		return inventory.m_36054_(stack);
	}

	// Throws the stack out in front of the player; it cannot be picked up for 2 seconds.
	public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) { // drop
		if (stack.m_41619_())
			return null;
		// The game sets the dropped item moving forward from the player, while this stub gives it
		// no motion, so it stays where it appears.
		ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.32, m_20189_(), stack);
		item.m_32010_(40);
		if (includeThrowerName)
			item.m_32052_(m_20148_());
		m_9236_().m_7967_(item);
		return item;
	}

	public FoodData m_36324_() { // getFoodData
		return foodData;
	}

	public boolean m_36391_(boolean canAlwaysEat) { // canEat
		// The game also lets an invulnerable player, such as one in creative mode, always eat, but
		// this stub does not.
		return canAlwaysEat || foodData.m_38721_();
	}

	@Override
	public ItemStack m_5584_(Level level, ItemStack stack) { // eat
		FoodProperties food = stack.m_41720_().m_41473_();
		foodData.m_38707_(food.nutrition(), food.saturationModifier());
		if (!m_7500_())
			return super.m_5584_(level, stack);
		return stack;
	}

	public void m_6915_() { // closeContainer
		f_36096_.m_6877_(this);
		f_36096_ = f_36095_;
	}

	@Override
	protected void dropAllDeathLoot() {
		if (!m_9236_().m_46469_().m_46207_(GameRules.f_46133_))
			inventory.m_36071_();
	}

	@Override
	public void m_8119_() { // tick
		MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
		super.m_8119_();
		if (m_6084_())
			for (Entity e : m_9236_().m_6249_(this, m_20191_().m_82377_(1.0, 0.5, 1.0), e -> !e.m_213877_()))
				e.m_6123_(this);
		MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
	}

	@Override
	protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
		super.m_7380_(tag);
		tag.m_128365_("Inventory", inventory.m_36026_(new net.minecraft.nbt.ListTag()));
		tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
		tag.m_128405_("XpLevel", f_36078_);
		foodData.m_38719_(tag);
	}

	@Override
	protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
		super.m_7378_(tag);
		inventory.m_36035_(tag.m_128437_("Inventory", 10));
		inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
		f_36078_ = tag.m_128451_("XpLevel");
		foodData.m_38715_(tag);
	}
}
