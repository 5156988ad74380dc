// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
	private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
	private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
	public float f_20883_, f_20884_, f_20885_, f_20886_; // yBodyRot, yBodyRotO, yHeadRot, yHeadRotO
	public final WalkAnimationState f_267362_ = new WalkAnimationState(); // walkAnimation
	private final ItemStack[] handItems = {ItemStack.f_41583_, ItemStack.f_41583_};
	private float health;
	private float lastHurt;
	public int f_19802_; // invulnerableTime
	protected ItemStack f_20935_ = ItemStack.f_41583_; // useItem
	protected int f_20936_; // useItemRemaining
	private InteractionHand usedHand = InteractionHand.MAIN_HAND;
	private final Brain brain = new Brain();
	private int arrowCount;
	private LivingEntity lastHurtMob;
	private int lastHurtMobTimestamp;

	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		health = m_21233_();
	}

	public final float m_21233_() { // getMaxHealth
		AttributeInstance maxHealth = m_21051_(Attributes.f_22276_);
		// Falls back to 20 when the type has no max health attribute; the game's lookup throws
		// there instead.
		return maxHealth != null ? (float) maxHealth.m_22135_() : 20.0F;
	}

	// This entity's own copy of an attribute of its type; null when the type has none.
	public AttributeInstance m_21051_(Attribute attribute) { // getAttribute
		AttributeSupplier supplier = DefaultAttributes.m_22297_(m_6095_());
		if (supplier == null || !supplier.m_22258_(attribute))
			return null;
		return attributes.computeIfAbsent(attribute, a -> new AttributeInstance(supplier.m_22245_(a)));
	}

	@Override
	public float m_6080_() { // getYHeadRot
		return f_20885_;
	}

	public Brain m_6274_() { // getBrain
		return brain;
	}

	public float m_21223_() { // getHealth
		return health;
	}

	public void m_21153_(float health) { // setHealth
		this.health = Math.max(0.0F, Math.min(health, m_21233_()));
	}

	public void m_5634_(float amount) { // heal
		// No LivingHealEvent is posted, unlike Forge, so listeners cannot change or cancel a heal.
		if (health > 0.0F)
			m_21153_(health + amount);
	}

	// Arrows stuck in the body; the stand-in has no flight, so they are only counted.
	public int m_21234_() { // getArrowCount
		return arrowCount;
	}

	public void m_21317_(int count) { // setArrowCount
		arrowCount = count;
	}

	public LivingEntity m_21214_() { // getLastHurtMob
		return lastHurtMob;
	}

	public int m_21215_() { // getLastHurtMobTimestamp
		return lastHurtMobTimestamp;
	}

	public void m_21335_(Entity target) { // setLastHurtMob
		lastHurtMob = target instanceof LivingEntity living ? living : null;
		lastHurtMobTimestamp = f_19797_;
	}

	public boolean m_21224_() { // isDeadOrDying
		return health <= 0.0F;
	}

	@Override
	public boolean m_6084_() { // isAlive
		return !m_213877_() && health > 0.0F;
	}

	// ── Effects ──────────────────────────────────────────────────────────

	public boolean m_7292_(MobEffectInstance instance) { // addEffect
		// Unlike the game, there is no canBeAffected check and no Forge effect event.
		MobEffectInstance current = activeEffects.get(instance.m_19544_());
		if (current == null) {
			activeEffects.put(instance.m_19544_(), instance);
			return true;
		}
		return current.m_19558_(instance);
	}

	public boolean m_21195_(MobEffect effect) { // removeEffect
		return activeEffects.remove(effect) != null;
	}

	public boolean m_21023_(MobEffect effect) { // hasEffect
		return activeEffects.containsKey(effect);
	}

	public MobEffectInstance m_21124_(MobEffect effect) { // getEffect
		return activeEffects.get(effect);
	}

	public java.util.Collection<MobEffectInstance> m_21220_() { // getActiveEffects
		return activeEffects.values();
	}

	// ── Hands and item use ───────────────────────────────────────────────

	public ItemStack m_21120_(InteractionHand hand) { // getItemInHand
		return handItems[hand.ordinal()];
	}

	public void m_21008_(InteractionHand hand, ItemStack stack) { // setItemInHand
		handItems[hand.ordinal()] = stack;
	}

	public ItemStack m_21205_() { // getMainHandItem
		return m_21120_(InteractionHand.MAIN_HAND);
	}

	public ItemStack m_6844_(EquipmentSlot slot) { // getItemBySlot
		// Every slot but the main hand, armor slots too, reads the offhand item; the game keeps
		// armor apart.
		return m_21120_(slot == EquipmentSlot.MAINHAND ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
	}

	public ItemStack m_21206_() { // getOffhandItem
		return m_21120_(InteractionHand.OFF_HAND);
	}

	public boolean m_6117_() { // isUsingItem
		return !f_20935_.m_41619_();
	}

	public void m_6672_(InteractionHand hand) { // startUsingItem
		ItemStack stack = m_21120_(hand);
		if (stack.m_41619_() || m_6117_())
			return;
		LivingEntityUseItemEvent.Start event = new LivingEntityUseItemEvent.Start(this, stack, stack.m_41779_());
		if (MinecraftForge.EVENT_BUS.post(event) || event.getDuration() <= 0)
			return;
		f_20935_ = stack;
		f_20936_ = event.getDuration();
		usedHand = hand;
	}

	public void m_5810_() { // stopUsingItem
		f_20935_ = ItemStack.f_41583_;
		f_20936_ = 0;
	}

	protected void m_8095_() { // completeUsingItem
		ItemStack copy = f_20935_.m_41777_();
		LivingEntityUseItemEvent.Finish event = new LivingEntityUseItemEvent.Finish(this, copy, f_20936_, f_20935_.m_41671_(m_9236_(), this));
		MinecraftForge.EVENT_BUS.post(event);
		if (event.getResultStack() != f_20935_)
			m_21008_(usedHand, event.getResultStack());
		m_5810_();
	}

	private void updatingUsingItem() {
		if (!m_6117_())
			return;
		// Stacks are compared by identity, and there is no Forge use-tick event or per-tick item
		// use, unlike the game.
		if (m_21120_(usedHand) != f_20935_) {
			m_5810_();
			return;
		}
		if (--f_20936_ == 0 && !m_9236_().m_5776_())
			m_8095_();
	}

	public ItemStack m_5584_(Level level, ItemStack stack) { // eat
		// Only shrinks the stack; the game also applies the food's effects and plays the eating
		// sound.
		stack.m_41774_(1);
		return stack;
	}

	// ── Damage and death ─────────────────────────────────────────────────

	@Override
	public boolean m_6469_(DamageSource source, float amount) { // hurt
		if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount)))
			return false;
		if (m_9236_().m_5776_() || m_21224_())
			return false;
		boolean fresh = true;
		if (f_19802_ > 10) {
			if (amount <= lastHurt)
				return false;
			actuallyHurt(source, amount - lastHurt);
			lastHurt = amount;
			fresh = false;
		} else {
			lastHurt = amount;
			f_19802_ = 20;
			actuallyHurt(source, amount);
		}
		if (m_21224_())
			m_6667_(source);
		return fresh;
	}

	protected void actuallyHurt(DamageSource source, float amount) {
		// Unlike the game, armor, resistance and absorption reduce nothing between the two events.
		LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
		if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0)
			return;
		LivingDamageEvent damage = new LivingDamageEvent(this, source, hurt.getAmount());
		if (MinecraftForge.EVENT_BUS.post(damage) || damage.getAmount() <= 0)
			return;
		m_21153_(health - damage.getAmount());
	}

	// Landing after a fall: Forge's event (cancelling spares the entity), then a point of damage per block beyond three.
	public boolean m_142535_(float distance, float multiplier, DamageSource source) { // causeFallDamage
		LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
		if (MinecraftForge.EVENT_BUS.post(event))
			return false;
		// Jump boost does not shorten the fall here; the game subtracts one block per level.
		int damage = (int) Math.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
		return damage > 0 && m_6469_(source, damage);
	}

	public void m_6667_(DamageSource source) { // die
		if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source)))
			return;
		dropAllDeathLoot();
		// Non-players go at once; the game keeps them for a death animation and removes them after
		// twenty ticks.
		if (!(this instanceof net.minecraft.world.entity.player.Player))
			m_146870_();
	}

	protected void dropAllDeathLoot() {
	}

	// ── Ticking and saving ───────────────────────────────────────────────

	@Override
	public void m_8119_() { // tick
		if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this)))
			return;
		super.m_8119_();
		if (f_19802_ > 0)
			f_19802_--;
		for (Iterator<MobEffectInstance> it = new ArrayList<>(activeEffects.values()).iterator(); it.hasNext();) {
			MobEffectInstance instance = it.next();
			// Expired effects are dropped without the MobEffectEvent.Expired that Forge posts
			// first.
			if (!instance.m_19552_(this, () -> {
			}))
				activeEffects.remove(instance.m_19544_(), instance);
		}
		updatingUsingItem();
	}

	@Override
	protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
		tag.m_128350_("Health", health);
		ListTag effects = new ListTag();
		for (MobEffectInstance instance : activeEffects.values())
			effects.add(instance.m_19555_(new CompoundTag()));
		tag.m_128365_("ActiveEffects", effects);
	}

	@Override
	protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
		health = (float) tag.m_128459_("Health");
		activeEffects.clear();
		for (Tag t : tag.m_128437_("ActiveEffects", 10)) {
			MobEffectInstance instance = MobEffectInstance.m_19560_((CompoundTag) t);
			if (instance != null)
				activeEffects.put(instance.m_19544_(), instance);
		}
	}
}
