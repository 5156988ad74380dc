package net.mcreator.vampire.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * VampireDashSystem - Server-side state machine for the Vampire Rush dash ability.
 *
 * The dash works only for players who have the "vampire_base" advancement.
 *
 * Input arrives through two static methods:
 *   {@link #onDashKeyPressed(ServerPlayer)}  - called when the dash key is pressed
 *   {@link #onDashKeyReleased(ServerPlayer)} - called when the key is lifted
 *
 * Phase sequence:
 *   IDLE -> DISPERSING -> DASHING -> REAPPEARING -> IDLE
 */
@Mod.EventBusSubscriber
public class VampireDashSystem {

	// ---------------------------------------------------------------------------
	// Phase enum
	// ---------------------------------------------------------------------------

	public enum DashPhase {
		IDLE,
		DISPERSING,
		DASHING,
		REAPPEARING
	}

	// ---------------------------------------------------------------------------
	// Tunable constants
	// ---------------------------------------------------------------------------

	/** Ticks spent in the disperse phase before the dash begins. */
	private static final int DISPERSE_TICKS = 4;
	/** Maximum ticks a dash can last. After this the reappear phase starts automatically. */
	private static final int MAX_DASH_TICKS = 200;
	/** Ticks spent in the reappear phase before the dash ends and the inventory is restored. */
	private static final int REAPPEAR_TICKS = 12;

	/** Cooldown in ticks after an interrupted dash — 20 seconds. */
	private static final int COOLDOWN_BASE_VAMPIRE = 400;
	/** Cooldown in ticks for original-vampire players (10 seconds). */
	private static final int COOLDOWN_ORIGINAL_VAMPIRE = 200;

	// --- Vampire tier (vampire_base advancement) ---
	private static final int DASH_SPEED_AMPLIFIER = 9;   // Speed 10
	private static final int DASH_JUMP_AMPLIFIER = 1;   // Jump Boost 2
	/**
	 * Speed and jump are re-applied every DASHING tick with this duration. Once refreshes stop,
	 * they lapse within 10 ticks even without explicit removal.
	 */
	private static final int DASH_EFFECT_TICK_DURATION = 10;

	// --- Original vampire tier (original_vampire advancement) ---
	private static final int DASH_SPEED_AMPLIFIER_ORIGINAL = 14;  // Speed 15
	private static final int DASH_JUMP_AMPLIFIER_ORIGINAL = 2;   // Jump Boost 3

	// Particle counts
	private static final int DISPERSE_PARTICLES = 20;
	private static final int TRAIL_PARTICLES = 10;
	private static final int REAPPEAR_PARTICLES = 16;

	private static final ResourceLocation VAMPIRE_ADVANCEMENT
			= new ResourceLocation("vampire", "vampire_base");
	private static final ResourceLocation ORIGINAL_VAMPIRE_ADVANCEMENT
			= new ResourceLocation("vampire", "original_vampire");

	private static final ResourceLocation VAMPIRE_RUN_PARTICLE
// Custom particle type "vampire:vampire_run"
			= new ResourceLocation("vampire", "vampire_run");

	// ---------------------------------------------------------------------------
	// State
	// ---------------------------------------------------------------------------

	private static final Map<UUID, DashPhase> phase = new HashMap<>();
	/**
	 * Counts ticks within the current phase. Every transition resets it to 0.
	 */
	private static final Map<UUID, Integer> timer = new HashMap<>();
	private static final Map<UUID, Boolean> keyHeld = new HashMap<>();
	/**
	 * Layout per player: indices 0-35 main inventory and hotbar, 36 onward one entry per armor
	 * slot, then offhand (40 with four armor slots), and anything past 40 is overflow from
	 * mid-dash pickups. restoreInventory relies on these positions.
	 */
	private static final Map<UUID, List<ItemStack>> storedInventory = new HashMap<>();
	private static final Map<UUID, Integer> cooldown = new HashMap<>();

	// ---------------------------------------------------------------------------
	// Public query
	// ---------------------------------------------------------------------------

	/**
	 * Returns true while the player is in any active dash phase.
	 */
	public static boolean isPlayerDashing(UUID id) {
		// A player with no entry counts as IDLE.
		DashPhase p = phase.getOrDefault(id, DashPhase.IDLE);
		return p == DashPhase.DISPERSING  || p == DashPhase.DASHING
				|| p == DashPhase.REAPPEARING;
	}

	// ---------------------------------------------------------------------------
	// Entry / exit points
	// ---------------------------------------------------------------------------

	/**
	 * Called when the dash key is pressed.
	 *
	 * <p>A key-press transitions <b>from IDLE to DISPERSING</b>; in any other phase
	 * it is ignored.
	 *
	 * <p>Gates:
	 * <ul>
	 *   <li>Must have the vampire advancement</li>
	 *   <li>Must not currently be on cooldown</li>
	 * </ul>
	 */
	public static void onDashKeyPressed(ServerPlayer player) {
		UUID id = player.m_20148_();

		// Must have the advancement
		if (!hasVampireAdvancement(player)) return;
		// Must not be on cooldown
		if (cooldown.getOrDefault(id, 0) > 0) return;

		// Presses during any active phase are ignored, so a held or repeated key cannot restart
		// the dash or store an already emptied inventory.
		if (phase.getOrDefault(id, DashPhase.IDLE) == DashPhase.IDLE) {
			keyHeld.put(id, true);
			// The gear must be stored before the phase changes, because the DISPERSING and DASHING
			// ticks sweep pickups into this stored list.
			storeAndClearInventory(player);
			phase.put(id, DashPhase.DISPERSING);
			timer.put(id, 0);
		}
	}

	/**
	 * Called when the dash key is released.  Marks the key as not held and, if the
	 * player is currently DASHING, immediately triggers the REAPPEARING phase.
	 */
	public static void onDashKeyReleased(ServerPlayer player) {
		UUID id = player.m_20148_();
		keyHeld.put(id, false);

		// A release in any other phase only updates keyHeld. REAPPEARING is never shortened.
		if (phase.getOrDefault(id, DashPhase.IDLE) == DashPhase.DASHING)
			beginReappear(player);
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer sp)) return;
		UUID id = sp.m_20148_();
		// Only an active dash has gear held aside. Restoring here returns the gear before the
		// player leaves, and resets the state so the next login starts IDLE.
		if (!isPlayerDashing(id)) return;
		sp.m_21195_(MobEffects.f_19596_);
		sp.m_21195_(MobEffects.f_19609_);
		sp.m_21195_(MobEffects.f_19603_);
		restoreInventory(sp);
		phase.put(id, DashPhase.IDLE);
		timer.put(id, 0);
		keyHeld.put(id, false);
	}

	// ---------------------------------------------------------------------------
	// Damage guard
	// ---------------------------------------------------------------------------

	@SubscribeEvent
	public static void onDamage(LivingDamageEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer sp)) return;
		UUID id = sp.m_20148_();
		String msg = event.getSource().m_19385_();

		// Cancel fire damage while any dash phase is active
		if (isPlayerDashing(id)
				&& (msg.equals("inFire") || msg.equals("onFire") || msg.equals("lava"))) {
			// Returning here means fire or lava damage never interrupts the dash; it is simply
			// cancelled in every active phase.
			event.setCanceled(true);
			return;
		}

		// Any other hit during the disperse or full-dash interrupts immediately
		DashPhase p = phase.getOrDefault(id, DashPhase.IDLE);
		// Hits during REAPPEARING do not interrupt, so that phase always finishes through
		// tickReappearing.
		if (p == DashPhase.DASHING || p == DashPhase.DISPERSING)
			interruptDash(sp);
	}

	// ---------------------------------------------------------------------------
	// Per-tick state machine
	// ---------------------------------------------------------------------------

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Handling only END, and only on the server, makes each player advance one step per tick.
		if (event.phase != TickEvent.Phase.END) return;
		Player raw = event.player;
		if (raw.m_9236_().m_5776_()) return;
		if (!(raw instanceof ServerPlayer player)) return;

		UUID id = player.m_20148_();

		// Cooldown always counts down regardless of advancement
		int cd = cooldown.getOrDefault(id, 0);
		if (cd > 0) cooldown.put(id, cd - 1);

		// Dash logic only runs if player has the advancement
		if (!hasVampireAdvancement(player)) return;

		DashPhase current = phase.getOrDefault(id, DashPhase.IDLE);

		switch (current) {

			case DISPERSING -> tickDispersing(player, id);

			case DASHING -> tickDashing(player, id);

			case REAPPEARING -> tickReappearing(player, id);

			default -> { /* IDLE - nothing to do */        }
		}
	}

	// ---------------------------------------------------------------------------
	// Phase tick handlers
	// ---------------------------------------------------------------------------

	private static void tickDispersing(ServerPlayer player, UUID id) {
		// The timer is incremented before the comparison, so the first tick in a phase reads 1.
		// Dispersing therefore ends on the fourth tick after the key press.
		int t = timer.merge(id, 1, Integer::sum);

		// Runs every tick while dispersing or dashing so the live inventory stays empty. Any
		// pickup is moved into the stored list before restore overwrites the slots.
		sweepPickupsIntoStore(player);
		spawnDisperseParticles(player);

		if (t >= DISPERSE_TICKS) {
			// Transition to full dash
			phase.put(id, DashPhase.DASHING);
			timer.put(id, 0);
			// Grant invisibility for the dash
			player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, MAX_DASH_TICKS + REAPPEAR_TICKS + 20, 0, false, false, false));
			// Key already released during disperse: end the dash right away
			if (!keyHeld.getOrDefault(id, false))
				beginReappear(player);
		}
	}

	private static void tickDashing(ServerPlayer player, UUID id) {
		int t = timer.merge(id, 1, Integer::sum);

		// Refresh speed and jump boost every tick; original vampires get higher amplifiers
		int speedAmp = hasOriginalVampireAdvancement(player) ? DASH_SPEED_AMPLIFIER_ORIGINAL : DASH_SPEED_AMPLIFIER;
		int jumpAmp = hasOriginalVampireAdvancement(player) ? DASH_JUMP_AMPLIFIER_ORIGINAL : DASH_JUMP_AMPLIFIER;
		player.m_7292_(new MobEffectInstance(MobEffects.f_19596_,
				DASH_EFFECT_TICK_DURATION, speedAmp, false, false, false));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19603_,
				DASH_EFFECT_TICK_DURATION, jumpAmp, false, false, false));

		sweepPickupsIntoStore(player);
		spawnTrailParticles(player);

		// Auto-reappear after the maximum dash time
		if (t >= MAX_DASH_TICKS)
			beginReappear(player);
	}

	private static void tickReappearing(ServerPlayer player, UUID id) {
		int t = timer.merge(id, 1, Integer::sum);

		spawnReappearParticles(player, t);

		if (t >= REAPPEAR_TICKS) {
			// Remove dash effects
			player.m_21195_(MobEffects.f_19596_);
			player.m_21195_(MobEffects.f_19609_);
			player.m_21195_(MobEffects.f_19603_);

			// Restore original inventory
			restoreInventory(player);

			// Reset only after the animation finishes
			phase.put(id, DashPhase.IDLE);
			timer.put(id, 0);
			keyHeld.put(id, false);
		}
	}

	// ---------------------------------------------------------------------------
	// Helpers
	// ---------------------------------------------------------------------------

	/** Transitions from any active phase directly into REAPPEARING. */
	private static void beginReappear(ServerPlayer player) {
		UUID id = player.m_20148_();
		// Phase and timer are set first, so the next tick starts counting the reappear from 1. The
		// inventory stays stored until that sequence ends.
		phase.put(id, DashPhase.REAPPEARING);
		timer.put(id, 0);
		// Strip dash effects immediately
		player.m_21195_(MobEffects.f_19596_);
		player.m_21195_(MobEffects.f_19609_);
		player.m_21195_(MobEffects.f_19603_);
		// Player stays in REAPPEARING until tickReappearing() completes
	}

	/** Interrupts any dash phase (disperse or full) immediately — no reappear sequence. */
	private static void interruptDash(ServerPlayer player) {
		UUID id = player.m_20148_();
		// Strip every dash-related effect immediately
		player.m_21195_(MobEffects.f_19596_);
		player.m_21195_(MobEffects.f_19609_);
		player.m_21195_(MobEffects.f_19603_);
		// Restore original inventory without going through the reappear sequence
		restoreInventory(player);
		// Reset all state
		phase.put(id, DashPhase.IDLE);
		timer.put(id, 0);
		keyHeld.put(id, false);
		// An interrupted dash starts the cooldown
		int cdTicks = hasOriginalVampireAdvancement(player) ? COOLDOWN_ORIGINAL_VAMPIRE
				: COOLDOWN_BASE_VAMPIRE;
		// 400 ticks is 20 s and 200 ticks is 10 s at 20 ticks per second. It counts down once per
		// server END tick in onPlayerTick.
		cooldown.put(id, cdTicks);
	}

	// ---------------------------------------------------------------------------
	// Inventory store / restore
	// ---------------------------------------------------------------------------

	private static void storeAndClearInventory(ServerPlayer player) {
		UUID id = player.m_20148_();
		List<ItemStack> stored = new ArrayList<>();
		// Slots 0-35 = main inventory + hotbar
		for (int i = 0; i < 36; i++) {
			stored.add(player.m_150109_().m_8020_(i).m_41777_());
			// The slot is copied before it is cleared, so the stored list keeps its own stacks.
			player.m_150109_().m_6836_(i, ItemStack.f_41583_);
		}
		// Armor: 36 feet, 37 legs, 38 chest, 39 head
		for (int i = 0; i < player.m_150109_().f_35975_.size(); i++) {
			stored.add(player.m_150109_().f_35975_.get(i).m_41777_());
			player.m_150109_().f_35975_.set(i, ItemStack.f_41583_);
		}
		// Offhand (index 40)
		stored.add(player.m_150109_().f_35976_.get(0).m_41777_());
		player.m_150109_().f_35976_.set(0, ItemStack.f_41583_);
		storedInventory.put(id, stored);
	}

	/**
	 * Moves any items the player picked up mid-dash into the stored inventory
	 * so they are preserved when the original gear is returned.
	 */
	private static void sweepPickupsIntoStore(ServerPlayer player) {
		UUID id = player.m_20148_();
		List<ItemStack> stored = storedInventory.get(id);

		for (int i = 0; i < 36; i++) {
			ItemStack live = player.m_150109_().m_8020_(i);
			if (live.m_41619_()) continue;
			if (stored != null) mergeIntoStored(stored, live.m_41777_());
			player.m_150109_().m_6836_(i, ItemStack.f_41583_);
		}
		for (int i = 0; i < player.m_150109_().f_35975_.size(); i++) {
			ItemStack live = player.m_150109_().f_35975_.get(i);
			if (live.m_41619_()) continue;
			if (stored != null) {
				int storedIdx = 36 + i;
				// The bounds check keeps a list shorter than the armor range from throwing.
				// Otherwise an occupied armor entry sends the piece through the general merge.
				if (storedIdx < stored.size() && stored.get(storedIdx).m_41619_())
					stored.set(storedIdx, live.m_41777_());
				else
					mergeIntoStored(stored, live.m_41777_());
			}
			player.m_150109_().f_35975_.set(i, ItemStack.f_41583_);
		}
		ItemStack offhand = player.m_150109_().f_35976_.get(0);
		if (!offhand.m_41619_()) {
			if (stored != null) {
				if (stored.size() > 40 && stored.get(40).m_41619_())
					stored.set(40, offhand.m_41777_());
				else
					mergeIntoStored(stored, offhand.m_41777_());
			}
			player.m_150109_().f_35976_.set(0, ItemStack.f_41583_);
		}
	}

	/**
	 * Merges {@code incoming} into matching stacks, then into the first empty
	 * main-inventory slot (indices 0-35), otherwise appends it to the list.
	 */
	private static void mergeIntoStored(List<ItemStack> stored, ItemStack incoming) {
		// First tops up matching stacks that are below max size. For example, a stored stack of 60
		// out of 64 takes 4 of an incoming 10, and the remaining 6 go to the first empty slot in
		// 0-35. Only when there is no empty slot are they appended past index 40.
		for (ItemStack s : stored) {
			if (!s.m_41619_() && ItemStack.m_150942_(s, incoming)
					&& s.m_41613_() < s.m_41741_()) {
				int space = s.m_41741_() - s.m_41613_();
				int take = Math.min(space, incoming.m_41613_());
				s.m_41769_(take);
				incoming.m_41774_(take);
				if (incoming.m_41619_()) return;
			}
		}
		// Empty slots are only reused within the main inventory range. Armor and offhand entries
		// stay reserved for their own slots.
		for (int i = 0; i < Math.min(36, stored.size()); i++) {
			if (stored.get(i).m_41619_()) {
				stored.set(i, incoming.m_41777_());
				return;
			}
		}
		stored.add(incoming.m_41777_());
	}

	private static void restoreInventory(ServerPlayer player) {
		UUID id = player.m_20148_();
		// Removing the entry before restoring makes any later call a no-op, so logout or interrupt
		// cannot return the gear twice.
		List<ItemStack> stored = storedInventory.remove(id);
		if (stored == null) return;

		for (int i = 0; i < 36 && i < stored.size(); i++)
			player.m_150109_().m_6836_(i, stored.get(i).m_41777_());
		for (int i = 0; i < player.m_150109_().f_35975_.size(); i++) {
			int si = 36 + i;
			if (si < stored.size())
				player.m_150109_().f_35975_.set(i, stored.get(si).m_41777_());
		}
		if (stored.size() > 40)
			player.m_150109_().f_35976_.set(0, stored.get(40).m_41777_());
		// Entries after the offhand only exist as overflow from mergeIntoStored. They have no
		// fixed slot, so they are handed to the player instead.
		for (int i = 41; i < stored.size(); i++)
			ItemHandlerHelper.giveItemToPlayer(player, stored.get(i).m_41777_());
		player.m_150109_().m_6596_();
	}

	// ---------------------------------------------------------------------------
	// Particle spawners
	// ---------------------------------------------------------------------------

	private static void spawnDisperseParticles(ServerPlayer player) {
		if (!(player.m_9236_() instanceof ServerLevel level)) return;
		// Outward burst from body centre
		Vec3 centre = player.m_20182_().m_82520_(0, player.m_20206_() / 2.0, 0);

		for (int i = 0; i < DISPERSE_PARTICLES; i++) {
			// theta covers a full turn and phi covers a half turn, giving directions in every
			// orientation around the body centre.
			double theta = player.m_217043_().m_188500_() * Math.PI * 2;
			double phi = player.m_217043_().m_188500_() * Math.PI;
			// Burst speed ranges from 0.4 to 1.0.
			double spd = 0.4 + player.m_217043_().m_188500_() * 0.6;
			double vx = Math.sin(phi) * Math.cos(theta) * spd;
			double vy = Math.cos(phi) * spd;
			double vz = Math.sin(phi) * Math.sin(theta) * spd;
			level.m_8767_(ParticleTypes.f_123765_,
					centre.f_82479_, centre.f_82480_, centre.f_82481_, 0, vx, vy, vz, spd);
		}

		// Custom vampire_run particles

		spawnCustom(level, player, centre, DISPERSE_PARTICLES, true);
	}

	private static void spawnTrailParticles(ServerPlayer player) {
		if (!(player.m_9236_() instanceof ServerLevel level)) return;
		// Particles trailing behind the player as they move
		Vec3 pos = player.m_20182_().m_82520_(0, player.m_20206_() * 0.5, 0);
		// Approximate previous position from velocity so trail lags behind
		Vec3 delta = player.m_20184_();
		// Stepping back three ticks of horizontal motion places the trail behind the player.
		// Moving 0.5 blocks per tick in x puts it 1.5 blocks back.
		double tx = pos.f_82479_ - delta.f_82479_ * 3;
		double ty = pos.f_82480_;
		double tz = pos.f_82481_ - delta.f_82481_ * 3;

		for (int i = 0; i < TRAIL_PARTICLES; i++) {
			double ox = (player.m_217043_().m_188500_() - 0.5) * 0.3;
			double oy = player.m_217043_().m_188500_() * player.m_20206_();
			double oz = (player.m_217043_().m_188500_() - 0.5) * 0.3;
			level.m_8767_(ParticleTypes.f_123765_,
					tx + ox, ty + oy, tz + oz, 0,
					(player.m_217043_().m_188500_() - 0.5) * 0.03,
					0.02,
					(player.m_217043_().m_188500_() - 0.5) * 0.03, 0.005);
		}

		// Custom vampire_run particles

		spawnCustom(level, player,
				new Vec3(tx, ty + player.m_20206_() * 0.5, tz),
				TRAIL_PARTICLES, false);
	}

	private static void spawnReappearParticles(ServerPlayer player, int t) {
		if (!(player.m_9236_() instanceof ServerLevel level)) return;
		// Particles rise upward as the player solidifies back into view
		Vec3 feet = player.m_20182_();
		// The float cast avoids integer division, which would give 0 until the last tick. For
		// example, t = 6 gives 0.5, so particles reach half the player's height.
		float progress = (float) t / REAPPEAR_TICKS;

		for (int i = 0; i < REAPPEAR_PARTICLES; i++) {
			double ox = (player.m_217043_().m_188500_() - 0.5) * 0.25;
			double oy = player.m_217043_().m_188500_() * player.m_20206_() * progress;
			double oz = (player.m_217043_().m_188500_() - 0.5) * 0.25;
			double vy = 0.12 + player.m_217043_().m_188500_() * 0.08; // rising
			level.m_8767_(ParticleTypes.f_123765_,
					feet.f_82479_ + ox, feet.f_82480_ + oy, feet.f_82481_ + oz, 0,
					(player.m_217043_().m_188500_() - 0.5) * 0.02,
					vy,
					(player.m_217043_().m_188500_() - 0.5) * 0.02, 0.01);
		}

		// Custom vampire_run particles

		spawnCustom(level, player,
				feet.m_82520_(0, player.m_20206_() * 0.5 * progress, 0),
				REAPPEAR_PARTICLES, false);
	}

	private static void spawnCustom(ServerLevel level, ServerPlayer player,
									Vec3 centre, int count, boolean burst) {
		try {
			// The lookup happens on every call. If the type is not registered, or is not a
			// SimpleParticleType, the custom particles are skipped.
			ParticleType<?> raw = ForgeRegistries.PARTICLE_TYPES.getValue(VAMPIRE_RUN_PARTICLE);
			if (!(raw instanceof SimpleParticleType type)) return;
			for (int i = 0; i < count; i++) {
				double theta = player.m_217043_().m_188500_() * Math.PI * 2;
				double phi = player.m_217043_().m_188500_() * Math.PI;
				// Bursts move ten times faster (0.4-0.8) than the trail and reappear drift
				// (0.04-0.08).
				double spd = burst
						? 0.4 + player.m_217043_().m_188500_() * 0.4
						: 0.04 + player.m_217043_().m_188500_() * 0.04;
				double vx = Math.sin(phi) * Math.cos(theta) * spd;
				double vy = Math.cos(phi) * spd;
				double vz = Math.sin(phi) * Math.sin(theta) * spd;
				level.m_8767_(type,
						centre.f_82479_, centre.f_82480_, centre.f_82481_, 0, vx, vy, vz, spd);
			}
		} catch (Exception ignored) { /* silently skip on failure */ }
	}

	// ---------------------------------------------------------------------------
	// Advancement helper
	// ---------------------------------------------------------------------------

	private static boolean hasVampireAdvancement(ServerPlayer player) {
		Advancement adv = player.m_20194_().m_129889_().m_136041_(VAMPIRE_ADVANCEMENT);
		// An advancement missing from the server counts as not earned.
		if (adv == null) return false;
		return player.m_8960_().m_135996_(adv).m_8193_();
	}

	private static boolean hasOriginalVampireAdvancement(ServerPlayer player) {
		Advancement adv = player.m_20194_().m_129889_().m_136041_(ORIGINAL_VAMPIRE_ADVANCEMENT);
		if (adv == null) return false;
		return player.m_8960_().m_135996_(adv).m_8193_();
	}
}
