/*
 * Turns chat messages from qualifying players into ancestral spell casts. onChat filters the
 * sender, maps the lower-cased text to a spell key through resolveSpell, cancels that chat
 * message, checks HereticSystem and the SpiritSystem count, and hands the key to dispatch, which
 * calls one cast method. Each cast method first calls onCooldown, then pays a spirit cost and
 * scales its range, radius or duration by the spirit power multiplier. The two static maps hold
 * per-player state in memory: cooldown timestamps and the last spell that ran to the end, which
 * Reverto reads to recast.
 */
package net.mcreator.vampire.procedures;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.vampire.network.VampireModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Witch ancestral spells, cast by typing the spell name in chat
// Powered by the spirits tracked in SpiritSystem

@Mod.EventBusSubscriber(modid = "vampire")
public class AncestralSpellSystem {

	/**
	 * Player UUID to (spell key to the System.currentTimeMillis value of the last cast onCooldown
	 * let through); entries are added and overwritten but never removed except by Reverto.
	 */
	private static final Map<UUID, Map<String, Long>> cooldowns = new HashMap<>();
	/**
	 * Player UUID to the key of the last spell that finished its effects; written only at the end
	 * of each cast method, so a cast that stops on cooldown, cost or a missing target leaves the
	 * previous value.
	 */
	private static final Map<UUID, String> lastSpell = new HashMap<>();

	/**
	 * HIGH priority makes this run ahead of normal-priority chat listeners, so the cancellation
	 * below is already set when they are reached.
	 */
	@SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGH)
	public static void onChat(ServerChatEvent event) {
		ServerPlayer player = event.getPlayer();
		if (!isWitch(player)) return;
		// Only magic type 1 is handled here; every other value lets the message pass as normal
		// chat.
		if (MagicCycleSystem.getMagicType(player) != 1) return;

		String msg = event.getRawText().toLowerCase().trim();
		String key = resolveSpell(msg);
		// Chat that is not a spell name returns here, before the cancel, and is sent as usual.
		if (key == null) return;

		// Cancelled before the permission and spirit checks, so even a refused cast never shows up
		// as chat.
		event.setCanceled(true);

		// Ancestral magic is severed for those HereticSystem does not allow
		if (!HereticSystem.canUseAncestral(player)) {
			player.m_213846_(Component.m_237113_("§4The spirits do not answer the undead. §8Your vampire nature severs the ancestral bond. ✧"));
			// A refused cast also resets the magic type to 0, so this handler ignores the player's
			// later messages until the type is set to 1 again.
			MagicCycleSystem.setMagicType(player, 0);
			return;
		}

		// Check spirits
		int spirits = SpiritSystem.getSpiritCount(player);
		// This only tests that at least one spirit exists; the real cost (1 to 4, or more for
		// Reverto) is taken inside each cast method and may still fail there.
		if (spirits <= 0) {
			player.m_213846_(Component.m_237113_("§8The spirits are silent. §7Channel them before casting ancestral magic. ✧"));
			MagicCycleSystem.setMagicType(player, 0);
			return;
		}

		// From here the spell key is trusted to be one of the dispatch cases.
		dispatch(player, key);
	}

	/**
	 * Shared by onChat and castReverto; a key with no case does nothing.
	 */
	private static void dispatch(ServerPlayer player, String key) {
		switch (key) {
			case "aperi_ostium"     -> castAperiOstium(player);
			case "kol_ma_nikon"     -> castKolMaNikon(player);
			case "verto_spirit"     -> castVertoSpirit(player);
			case "phasmatos_morsus" -> castPhasmatosMorsus(player);
			case "intra"            -> castIntra(player);
			case "motus_animae"     -> castMotusAnimae(player);
			case "phasmatos_lethe"  -> castPhasmatosLethe(player);
			case "sanguinem_emil"   -> castSanguinemEmil(player);
			case "omnio_vinculum"   -> castOmnioVinculum(player);
			case "phasmatos_ora"    -> castPhasmatosOra(player);
			case "reverto"          -> castReverto(player);
			case "nox_aeterna"      -> castNoxAeterna(player);
		}
	}

	// Aperi Ostium — pull target toward you
	private static void castAperiOstium(ServerPlayer player) {
		// onCooldown stamps the timer as soon as it returns false, so the cooldown starts even if
		// the spirit cost or the target search below fails.
		if (onCooldown(player, "aperi_ostium", 8)) return;
		if (!SpiritSystem.consumeSpirits(player, 1)) return;
		double mult = SpiritSystem.getSpiritPowerMultiplier(player);
		// The search range grows with the multiplier, e.g. mult 1.2 gives 18 blocks.
		LivingEntity target = getTarget(player, 15.0 * mult);
		if (target == null) { player.m_213846_(Component.m_237113_("§8No target in sight. ✧")); return; }

		ServerLevel level = player.m_284548_();
		Vec3 origin = target.m_20182_();
		// The destination is the player's position plus the m_20154_ vector scaled by 2.0; origin
		// is captured first so particles can mark both ends.
		Vec3 dest = player.m_20182_().m_82549_(player.m_20154_().m_82490_(2.0));
		target.m_6021_(dest.f_82479_, dest.f_82480_, dest.f_82481_);

		level.m_8767_(ParticleTypes.f_123746_, origin.f_82479_, origin.f_82480_ + 1, origin.f_82481_, 20, 0.3, 0.5, 0.3, 0.05);
		level.m_8767_(ParticleTypes.f_123746_, dest.f_82479_, dest.f_82480_ + 1, dest.f_82481_, 20, 0.3, 0.5, 0.3, 0.05);
		level.m_8767_(ParticleTypes.f_123789_, dest.f_82479_, dest.f_82480_ + 1, dest.f_82481_, 15, 0.4, 0.4, 0.4, 0.06);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0f, 0.5f);

		lastSpell.put(player.m_20148_(), "aperi_ostium");
		player.m_213846_(Component.m_237113_("§d✦ Aperi Ostium — §5the spirits tear a rift and drag §e"
				+ target.m_7755_().getString() + " §5to you! ✧"));
	}

	// Kol Ma Nikon — stun radius
	private static void castKolMaNikon(ServerPlayer player) {
		if (onCooldown(player, "kol_ma_nikon", 20)) return;
		if (!SpiritSystem.consumeSpirits(player, 2)) return;
		double mult = SpiritSystem.getSpiritPowerMultiplier(player);
		// With mult 1.5 the radius is 15 and the effects last (int)(200 * 1.5) = 300 ticks.
		double radius = 10.0 * mult;
		int dur = (int)(200 * mult);

		ServerLevel level = player.m_284548_();
		Vec3 pos = player.m_20182_();
		level.m_8767_(ParticleTypes.f_123746_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 60, radius*0.4, 0.5, radius*0.4, 0.06);
		level.m_8767_(ParticleTypes.f_123755_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 30, radius*0.3, 0.3, radius*0.3, 0.02);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 1.5f, 0.4f);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_11862_, SoundSource.PLAYERS, 1.2f, 0.3f);

		int count = 0;
		// The query box is the player's box grown by radius on each side, so it is a cube and
		// corner entities slightly beyond radius by straight-line distance are included.
		for (LivingEntity t : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(radius),
				e -> e != player)) {
			t.m_7292_(new MobEffectInstance(MobEffects.f_19610_, dur, 0));
			t.m_7292_(new MobEffectInstance(MobEffects.f_19604_, dur, 0));
			t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, dur, 3));
			t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, dur, 1));
			// Velocity is zeroed after the effects are applied.
			t.m_20334_(0, 0, 0);
			count++;
		}

		lastSpell.put(player.m_20148_(), "kol_ma_nikon");
		player.m_213846_(Component.m_237113_("§d✦ Kol Ma Nikon — §5the ancestors scream through you! §e"
				+ count + " §5entities stunned! ✧"));
	}

	// Verto Spirit — buff self
	private static void castVertoSpirit(ServerPlayer player) {
		if (onCooldown(player, "verto_spirit", 30)) return;
		if (!SpiritSystem.consumeSpirits(player, 2)) return;
		double mult = SpiritSystem.getSpiritPowerMultiplier(player);
		// The cast truncates the duration, e.g. mult 1.1 gives (int)176.0 = 176 ticks.
		int dur = (int)(160 * mult);

		// The first two effects pass true as the last constructor flag and the last two pass
		// false.
		player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, dur, 3, false, false, true));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, dur, 2, false, false, true));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, dur, 1, false, false, false));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19619_, dur, 0, false, false, false));

		ServerLevel level = player.m_284548_();
		Vec3 pos = player.m_20182_();
		level.m_8767_(ParticleTypes.f_123746_, pos.f_82479_, pos.f_82480_+1, pos.f_82481_, 40, 0.6, 0.8, 0.6, 0.04);
		level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_+1, pos.f_82481_, 30, 0.5, 0.6, 0.5, 0.04);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 1.0f, 0.8f);

		lastSpell.put(player.m_20148_(), "verto_spirit");
		player.m_213846_(Component.m_237113_("§d✦ Verto — §5the ancestors envelop you in spirit armour! ✧"));
	}

	// Phasmatos Morsus — lifesteal
	private static void castPhasmatosMorsus(ServerPlayer player) {
		if (onCooldown(player, "phasmatos_morsus", 6)) return;
		if (!SpiritSystem.consumeSpirits(player, 1)) return;
		double mult = SpiritSystem.getSpiritPowerMultiplier(player);
		float damage = (float)(8.0 * mult);
		LivingEntity target = getTarget(player, 12.0 * mult);
		if (target == null) { player.m_213846_(Component.m_237113_("§8No target in sight. ✧")); return; }

		target.m_6469_(player.m_269291_().m_269425_(), damage);
		// The heal is 40% of the damage dealt, capped by m_21223_ on the target read after the
		// hit; e.g. mult 1 gives damage 8 and 3.2 stolen, but only 1.5 if that value is 1.5.
		float stolen = Math.min(damage * 0.4f, target.m_21223_());
		player.m_5634_(stolen);

		ServerLevel level = player.m_284548_();
		level.m_8767_(ParticleTypes.f_123746_, target.m_20185_(), target.m_20186_()+1, target.m_20189_(), 15, 0.3, 0.4, 0.3, 0.04);
		level.m_8767_(ParticleTypes.f_123784_, target.m_20185_(), target.m_20186_()+1, target.m_20189_(), 10, 0.2, 0.3, 0.2, 0.03);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_12325_.get(), SoundSource.PLAYERS, 1.0f, 1.4f);

		lastSpell.put(player.m_20148_(), "phasmatos_morsus");
		player.m_213846_(Component.m_237113_("§d✦ Phasmatos Morsus — §5spirit teeth sink into §e"
				+ target.m_7755_().getString() + "§5! §a+" + String.format("%.1f", stolen) + "♥ §5stolen. ✧"));
	}

	// Intra — reveal all nearby entities
	private static void castIntra(ServerPlayer player) {
		if (onCooldown(player, "intra", 15)) return;
		if (!SpiritSystem.consumeSpirits(player, 1)) return;
		double mult = SpiritSystem.getSpiritPowerMultiplier(player);
		// The radius scales with the multiplier, but the effect given below uses a fixed 400
		// ticks.
		double radius = 20.0 * mult;

		ServerLevel level = player.m_284548_();
		Vec3 pos = player.m_20182_();
		level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 40, radius*0.3, 0.3, radius*0.3, 0.05);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 1.0f, 1.4f);

		int count = 0;
		for (LivingEntity e : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(radius),
				ent -> ent != player)) {
			e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 400, 0));
			if (e instanceof ServerPlayer sp) {
				// Only player targets have this effect removed, so it is taken off in addition to
				// the one given above.
				sp.m_21195_(MobEffects.f_19609_);
			}
			count++;
		}

		lastSpell.put(player.m_20148_(), "intra");
		player.m_213846_(Component.m_237113_("§d✦ Intra — §5the ancestors reveal all. §e"
				+ count + " §5entities exposed! ✧"));
	}

	// Motus Animae — push all entities
	private static void castMotusAnimae(ServerPlayer player) {
		if (onCooldown(player, "motus_animae", 12)) return;
		if (!SpiritSystem.consumeSpirits(player, 2)) return;
		double mult = SpiritSystem.getSpiritPowerMultiplier(player);
		// Radius and horizontal force both scale; the upward component stays at 0.8.
		double radius = 12.0 * mult;
		double force  = 2.5 * mult;

		ServerLevel level = player.m_284548_();
		Vec3 pos = player.m_20182_();
		level.m_8767_(ParticleTypes.f_123746_, pos.f_82479_, pos.f_82480_+0.5, pos.f_82481_, 50, radius*0.3, 0.3, radius*0.3, 0.06);
		level.m_8767_(ParticleTypes.f_123813_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 3, 0.3, 0.1, 0.3, 0.05);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.0f, 0.7f);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_12325_.get(), SoundSource.PLAYERS, 1.5f, 0.5f);

		int count = 0;
		for (LivingEntity t : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(radius),
				e -> e != player)) {
			// Direction runs from the caster's position to the target, so each target is pushed
			// straight away from the caster.
			Vec3 dir = t.m_20182_().m_82546_(pos).m_82541_();
			t.m_5997_(dir.f_82479_ * force, 0.8, dir.f_82481_ * force);
			// f_19864_ is set after changing velocity, as in the other knockback spell below.
			t.f_19864_ = true;
			count++;
		}

		lastSpell.put(player.m_20148_(), "motus_animae");
		player.m_213846_(Component.m_237113_("§d✦ Motus Animae — §5the souls of your ancestors erupt outward! §e"
				+ count + " §5sent flying! ✧"));
	}

	// Phasmatos Lethe — memory wipe on a single target
	private static void castPhasmatosLethe(ServerPlayer player) {
		if (onCooldown(player, "phasmatos_lethe", 10)) return;
		if (!SpiritSystem.consumeSpirits(player, 1)) return;
		double mult = SpiritSystem.getSpiritPowerMultiplier(player);
		int dur = (int)(300 * mult);
		// Unlike the other targeted spells the range is a fixed 14 blocks; only the durations
		// scale with mult.
		LivingEntity target = getTarget(player, 14.0);
		if (target == null) { player.m_213846_(Component.m_237113_("§8No target in sight. ✧")); return; }

		target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, dur, 1));
		// This effect lasts 60% as long, e.g. 300 ticks gives 180.
		target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, (int)(dur * 0.6), 0));
		target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, dur, 2));

		ServerLevel level = player.m_284548_();
		level.m_8767_(ParticleTypes.f_123746_, target.m_20185_(), target.m_20186_()+1.5, target.m_20189_(), 20, 0.4, 0.5, 0.4, 0.03);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_12325_.get(), SoundSource.PLAYERS, 1.0f, 1.2f);

		lastSpell.put(player.m_20148_(), "phasmatos_lethe");
		player.m_213846_(Component.m_237113_("§d✦ Phasmatos Lethe — §5the spirits drink from §e"
				+ target.m_7755_().getString() + "§5's memory! ✧"));
	}

	// Sanguinem Emil — blood magic (damage target, heal self and restore magic)
	private static void castSanguinemEmil(ServerPlayer player) {
		if (onCooldown(player, "sanguinem_emil", 15)) return;
		if (!SpiritSystem.consumeSpirits(player, 2)) return;
		double mult = SpiritSystem.getSpiritPowerMultiplier(player);
		LivingEntity target = getTarget(player, 14.0 * mult);
		if (target == null) { player.m_213846_(Component.m_237113_("§8No target in sight. ✧")); return; }

		float damage = (float)(6.0 * mult);
		// Example with mult 1: 6 damage, 3.6 healing and 15 magic restored.
		float heal = damage * 0.6f;
		double magicRestored = 15.0 * mult;

		target.m_6469_(player.m_269291_().m_269425_(), damage);
		player.m_5634_(heal);

		var varsOpt = player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null);
		var vars = varsOpt.orElse(null);
		if (vars != null) {
			// A non-positive maximum falls back to 100, so with magic_bar 90 the bar becomes
			// min(105, 100) = 100.
			double cap = vars.magic_bar_max > 0 ? vars.magic_bar_max : 100.0;
			vars.magic_bar = Math.min(vars.magic_bar + magicRestored, cap);
			// Syncing runs only when the capability is present; if it is absent the damage and
			// healing still happen.
			vars.syncPlayerVariables(player);
		}

		ServerLevel level = player.m_284548_();
		level.m_8767_(ParticleTypes.f_123784_, target.m_20185_(), target.m_20186_()+1, target.m_20189_(), 20, 0.3, 0.5, 0.3, 0.04);
		level.m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_()+1, player.m_20189_(), 15, 0.3, 0.5, 0.3, 0.03);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_12325_.get(), SoundSource.PLAYERS, 0.8f, 1.3f);

		lastSpell.put(player.m_20148_(), "sanguinem_emil");
		player.m_213846_(Component.m_237113_("§d✦ Sanguinem Emil — §5blood magic flows from §e"
				+ target.m_7755_().getString() + "§5 into you! §a+" + String.format("%.1f", heal)
				+ "♥ §5| §d+" + (int)magicRestored + " magic ✧"));
	}

	// Omnio Vinculum — freeze all nearby entities (heavy slowness + no movement)
	private static void castOmnioVinculum(ServerPlayer player) {
		if (onCooldown(player, "omnio_vinculum", 25)) return;
		// The costliest non-meta spell at 3 spirits.
		if (!SpiritSystem.consumeSpirits(player, 3)) return;
		double mult = SpiritSystem.getSpiritPowerMultiplier(player);
		double radius = 14.0 * mult;
		int dur = (int)(400 * mult);

		ServerLevel level = player.m_284548_();
		Vec3 pos = player.m_20182_();
		level.m_8767_(ParticleTypes.f_123746_, pos.f_82479_, pos.f_82480_+1, pos.f_82481_, 60, radius*0.3, 0.5, radius*0.3, 0.05);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_11862_, SoundSource.PLAYERS, 1.2f, 0.5f);

		int count = 0;
		List<LivingEntity> targets = level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(radius),
				e -> e != player);
		for (LivingEntity t : targets) {
			t.m_20334_(0,0,0);
			// Amplifier 10, far above the 3 used by Kol Ma Nikon.
			t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, dur, 10));
			t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, dur, 2));
			level.m_8767_(ParticleTypes.f_123746_, t.m_20185_(), t.m_20186_()+1, t.m_20189_(), 10, 0.2, 0.4, 0.2, 0.03);
			count++;
		}

		lastSpell.put(player.m_20148_(), "omnio_vinculum");
		player.m_213846_(Component.m_237113_("§d✦ Omnio Vinculum — §5ancestral chains bind §e"
				+ count + " §5entities! ✧"));
	}

	// Phasmatos Ora — AoE scare (fear effect)
	private static void castPhasmatosOra(ServerPlayer player) {
		if (onCooldown(player, "phasmatos_ora", 20)) return;
		if (!SpiritSystem.consumeSpirits(player, 2)) return;
		double mult = SpiritSystem.getSpiritPowerMultiplier(player);
		double radius = 12.0 * mult;

		ServerLevel level = player.m_284548_();
		Vec3 pos = player.m_20182_();
		level.m_8767_(ParticleTypes.f_123746_, pos.f_82479_, pos.f_82480_+1.5, pos.f_82481_, 80, radius*0.4, 0.6, radius*0.4, 0.08);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 1.5f, 0.3f);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_12325_.get(), SoundSource.PLAYERS, 1.5f, 0.6f);

		int count = 0;
		for (LivingEntity t : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(radius),
				e -> e != player)) {
			// Random scatter direction
			double angle = player.m_217043_().m_188500_() * Math.PI * 2;
			// Each target gets its own random angle and a force from 1.2 up to 2.0, so targets
			// scatter in different directions rather than away from the caster.
			double force = 1.2 + player.m_217043_().m_188500_() * 0.8;
			t.m_5997_(Math.cos(angle) * force, 0.4, Math.sin(angle) * force);
			// These durations are fixed (80 and 100 ticks); only the radius scales with mult.
			t.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 80, 0));
			t.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 0));
			t.f_19864_ = true;
			count++;
		}

		lastSpell.put(player.m_20148_(), "phasmatos_ora");
		player.m_213846_(Component.m_237113_("§d✦ Phasmatos Ora — §5the spirit wail shatters minds! §e"
				+ count + " §5entities flee in terror! ✧"));
	}

	// ──────────────────────────────────────────────
	// META SPELLS
	// ──────────────────────────────────────────────

	// Reverto — recast last spell
	private static void castReverto(ServerPlayer player) {
		// Reverto has its own 40 second cooldown, stamped here even when there is nothing to
		// recall.
		if (onCooldown(player, "reverto", 40)) return;
		String last = lastSpell.get(player.m_20148_());
		// castReverto never writes lastSpell, so the stored key is always a spell that completed.
		if (last == null || last.equals("reverto")) {
			player.m_213846_(Component.m_237113_("§8No spell to recall. Cast an ancestral spell first. ✧"));
			return;
		}
		// Recasting costs an extra spirit on top of the recalled spell's own cost
		if (!SpiritSystem.consumeSpirits(player, 1)) return;
		// The message goes out before the recast runs, so it appears even if the recalled spell
		// then fails its cost or finds no target.
		player.m_213846_(Component.m_237113_("§d✦ Reverto — §5the spirits echo your last casting! ✧"));
		// The onCooldown call above just created this player's map, so get cannot be null;
		// removing the recalled key lets its own onCooldown pass, which then stamps a fresh
		// timestamp.
		cooldowns.get(player.m_20148_()).remove(last);
		// The recalled spell charges its own spirit cost, e.g. recalling Nox Aeterna costs 1 + 4 =
		// 5 spirits in total.
		dispatch(player, last);
	}

	// Nox Aeterna — darkness zone
	private static void castNoxAeterna(ServerPlayer player) {
		if (onCooldown(player, "nox_aeterna", 60)) return;
		// Needs 4 spirits, the highest single cost here.
		if (!SpiritSystem.consumeSpirits(player, 4)) return;
		double mult = SpiritSystem.getSpiritPowerMultiplier(player);
		double radius = 16.0 * mult;
		int dur = (int)(400 * mult);

		ServerLevel level = player.m_284548_();
		Vec3 pos = player.m_20182_();

		// Build visual dark ring — expanding rings of particles
		for (int i = 1; i <= 4; i++) {
			// Four rings at radii 3.5, 7, 10.5 and 14 with 24 points each, 15 degrees apart, 96
			// particles; the rings do not scale with mult even though the effect radius does.
			double r = i * 3.5;
			for (int j = 0; j < 24; j++) {
				double a = j * (Math.PI * 2 / 24);
				level.m_8767_(ParticleTypes.f_123746_,
						pos.f_82479_ + Math.cos(a) * r, pos.f_82480_ + 0.5, pos.f_82481_ + Math.sin(a) * r,
						1, 0, 0.1, 0, 0.02);
			}
		}
		level.m_8767_(ParticleTypes.f_123799_, pos.f_82479_, pos.f_82480_+1, pos.f_82481_, 40, 1.5, 0.5, 1.5, 0.06);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 2.0f, 0.2f);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_11862_, SoundSource.PLAYERS, 1.5f, 0.3f);

		int count = 0;
		for (LivingEntity t : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(radius),
				e -> e != player)) {
			t.m_7292_(new MobEffectInstance(MobEffects.f_19610_, dur, 1));
			t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, dur, 5));
			t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, dur, 3));
			t.m_7292_(new MobEffectInstance(MobEffects.f_19604_, dur, 1));
			t.m_20334_(0, 0, 0);
			// Players also get darkness and a warning
			if (t instanceof ServerPlayer sp) {
				// Only player targets get this extra effect and a direct message.
				t.m_7292_(new MobEffectInstance(MobEffects.f_216964_, dur, 0));
				sp.m_213846_(Component.m_237113_("§8§l✦ Eternal night falls upon you. §4You cannot act. ✧"));
			}
			level.m_8767_(ParticleTypes.f_123746_, t.m_20185_(), t.m_20186_()+1, t.m_20189_(), 20, 0.4, 0.6, 0.4, 0.04);
			count++;
		}

		lastSpell.put(player.m_20148_(), "nox_aeterna");
		player.m_213846_(Component.m_237113_("§5§l✦✦ NOX AETERNA ✦✦"));
		player.m_213846_(Component.m_237113_("§d§5The ancestors bring eternal night — §e"
				+ count + " §5entities consumed by darkness! ✧"));
	}

	// ──────────────────────────────────────────────
	// HELPERS
	// ──────────────────────────────────────────────

	private static String resolveSpell(String msg) {
		// msg is already lower-cased and trimmed by onChat, so matching is exact: "Kol Ma Nikon"
		// matches but "kol  ma nikon" with a double space does not; Reverto has only one accepted
		// phrase.
		return switch (msg) {
			case "aperi ostium",    "aperi"        -> "aperi_ostium";
			case "kol ma nikon",    "kol"          -> "kol_ma_nikon";
			case "verto spirit",    "verto"        -> "verto_spirit";
			case "phasmatos morsus","morsus"       -> "phasmatos_morsus";
			case "intra",           "spirit sight" -> "intra";
			case "motus animae",    "motus"        -> "motus_animae";
			case "phasmatos lethe", "lethe"        -> "phasmatos_lethe";
			case "sanguinem emil",  "sanguinem"    -> "sanguinem_emil";
			case "omnio vinculum",  "omnio"        -> "omnio_vinculum";
			case "phasmatos ora",   "ora"          -> "phasmatos_ora";
			case "reverto"                         -> "reverto";
			case "nox aeterna",     "nox"          -> "nox_aeterna";
			default -> null;
		};
	}

	/**
	 * Elapsed time is truncated to whole seconds; with seconds 8, 7500 ms elapsed gives 7 < 8 and
	 * reports 8 - 7 = 1s remaining, while 8000 ms gives 8 and the cast goes ahead. A fresh
	 * timestamp is written only when the cast is allowed.
	 */
	private static boolean onCooldown(ServerPlayer player, String spell, int seconds) {
		// Creates the player's inner map on first use; castReverto depends on this entry existing.
		cooldowns.putIfAbsent(player.m_20148_(), new HashMap<>());
		Map<String, Long> map = cooldowns.get(player.m_20148_());
		long now = System.currentTimeMillis();
		if (map.containsKey(spell) && (now - map.get(spell)) / 1000 < seconds) {
			long remaining = seconds - (now - map.get(spell)) / 1000;
			player.m_213846_(Component.m_237113_("§8Cooling down — §d" + remaining + "s §8remaining. ✧"));
			return true;
		}
		map.put(spell, now);
		return false;
	}

	/**
	 * Returns the living entity whose eye direction from the caster lies closest to the look
	 * vector, not the nearest one; the dot product must exceed 0.93, roughly within 21.6 degrees
	 * of the look direction, or null is returned.
	 */
	private static LivingEntity getTarget(ServerPlayer player, double range) {
		Vec3 eye = player.m_146892_();
		Vec3 look = player.m_20154_().m_82541_();
		LivingEntity best = null;
		double bestDot = 0.93;
		// Candidates come from the caster's box grown by range, so like the area spells this is a
		// cube, not a sphere.
		for (Entity e : player.m_284548_().m_45933_(player, player.m_20191_().m_82400_(range))) {
			if (!(e instanceof LivingEntity)) continue;
			if (e == player) continue;
			double dot = look.m_82526_(((LivingEntity) e).m_146892_().m_82546_(eye).m_82541_());
			// Strict greater-than means the first of two equally aligned entities is kept.
			if (dot > bestDot) { bestDot = dot; best = (LivingEntity) e; }
		}
		return best;
	}

	/**
	 * Holding either of the two advancements is enough; a missing advancement (null) counts as not
	 * held.
	 */
	private static boolean isWitch(ServerPlayer player) {
		Advancement adv = player.f_8924_.m_129889_()
				.m_136041_(new ResourceLocation("vampire:bloodline_knowledge"));
		if (adv != null && player.m_8960_().m_135996_(adv).m_8193_()) return true;
		Advancement adv2 = player.f_8924_.m_129889_()
				.m_136041_(new ResourceLocation("vampire:siphoner"));
		return adv2 != null && player.m_8960_().m_135996_(adv2).m_8193_();
	}
}
