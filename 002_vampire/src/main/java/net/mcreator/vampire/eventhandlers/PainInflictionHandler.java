/*
 * Lets a client player hold a key to channel a spell that hurts the living entity they are looking
 * at. On the client, a tick handler counts how long the key is held and, once every PULSE_INTERVAL
 * ticks, ray-picks a target and sends its entity id over CHANNEL. On the server, the handler
 * checks the caster's advancements, spends magic from the player-variables capability, then
 * damages the target and applies effects scaled by witch level. CHANNEL must be built by init
 * during common setup before any pulse is sent, and PAIN_KEY must be registered before ticks read
 * it.
 */
package net.mcreator.vampire.eventhandlers;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.mcreator.vampire.network.VampireModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber(modid = "vampire", value = Dist.CLIENT)
public class PainInflictionHandler {

	private static final String MOD_ID = "vampire";
	private static final String PROTOCOL = "1";
	public static SimpleChannel CHANNEL;
	public static KeyMapping PAIN_KEY;
	private static int holdTicks = 0;
	private static boolean channelling = false;
	private static final int PULSE_INTERVAL = 10; // ticks between each pulse (0.5s)
	/**
	 * Indexed by level 1 to 10 after clamping, so the leading 0 entries are never read; level 1
	 * costs 12 magic and deals 1.5 damage.
	 */
	private static final float[] MAGIC_DRAIN = { 0, 12f, 15f, 18f, 22f, 27f, 33f, 40f, 48f, 57f, 68f };
	private static final float[] BASE_DAMAGE = { 0, 1.5f, 2f, 2.5f, 3f, 3.5f, 4.5f, 5.5f, 7f, 9f, 12f };
	private static final float VAMP_MULT = 2.5f;
	private static final float ORIG_MULT = 1.8f;
	/**
	 * An amplifier of -1 means no slowness, so levels 0 and 1 skip it; level 2 gives amplifier 0
	 * for 60 ticks.
	 */
	private static final int[] SLOW_AMP = { -1, -1, 0, 1, 1, 2, 2, 3, 3, 4, 5 };
	private static final int[] SLOW_DUR = { 0, 0, 60, 70, 80, 90, 100, 110, 120, 130, 160 };
	private static final double RANGE = 10.0;

	public static void init() {
		// Both sides accept only the same "1" version string, so a client and server with
		// different PROTOCOL values refuse each other.
		CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation(MOD_ID, "pain_infliction"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);
		// Index 0 is the only message on this channel; encode and decode must read and write the
		// same fields in the same order.
		CHANNEL.registerMessage(0, PainPulsePacket.class, PainPulsePacket::encode, PainPulsePacket::decode, PainInflictionHandler::handlePulse);
	}

	@Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.MOD)
	public static class CommonMod {
		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			init();
		}
	}

	@Mod.EventBusSubscriber(modid = "vampire", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	public static class ClientMod {
		@SubscribeEvent
		public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
			registerKey(event);
		}
	}

	/**
	 * Until this runs PAIN_KEY is null, which onClientTick checks before reading the key.
	 */
	public static void registerKey(RegisterKeyMappingsEvent event) {
		// 67 is the C key
		PAIN_KEY = new KeyMapping("key.vampire.pain_infliction", InputConstants.Type.KEYSYM, 67, "key.categories.vampire");
		event.register(PAIN_KEY);
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Acts once per tick, at the END phase, and does nothing while there is no player or world
		// or the game is paused.
		if (event.phase != TickEvent.Phase.END)
			return;
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91074_ == null || mc.f_91073_ == null || mc.m_91104_())
			return;

		if (PAIN_KEY == null)
			return;
		boolean keyDown = PAIN_KEY.m_90857_();

		if (!keyDown) {
			// Releasing the key resets the counter, so the next press starts a fresh cycle.
			holdTicks = 0;
			channelling = false;
			return;
		}
		holdTicks++;
		// Send a pulse packet every PULSE_INTERVAL ticks
		if (holdTicks % PULSE_INTERVAL == 1) {
			LivingEntity target = getTargetEntity(mc);
			if (target != null) {
				CHANNEL.sendToServer(new PainPulsePacket(target.m_19879_()));
			}
		}
	}

	/**
	 * Returns null when nothing living lies on the ray within RANGE blocks of the eye.
	 */
	private static LivingEntity getTargetEntity(Minecraft mc) {
		LocalPlayer player = mc.f_91074_;
		Vec3 eye = player.m_20299_(1.0f);
		Vec3 look = player.m_20154_();
		Vec3 reach = eye.m_82520_(look.f_82479_ * RANGE, look.f_82480_ * RANGE, look.f_82481_ * RANGE);

		// Get all entities in a box along the look ray
		AABB searchBox = player.m_20191_().m_82369_(look.m_82490_(RANGE)).m_82400_(2.0);
		// The box is the player's box stretched along the look vector and widened by 2 so entities
		// near the ray are not missed; the player and entities failing the liveness check are
		// filtered out.
		List<LivingEntity> candidates = mc.f_91073_.m_6443_(LivingEntity.class, searchBox, e -> e != player && e.m_6084_());

		// Pick the closest one that actually intersects the look ray
		LivingEntity closest = null;
		double closestDist = Double.MAX_VALUE;
		for (LivingEntity candidate : candidates) {
			// Each candidate's box is grown by 0.3, so a ray that just grazes an entity still
			// counts as a hit.
			AABB box = candidate.m_20191_().m_82400_(0.3);
			Optional<Vec3> hit = box.m_82371_(eye, reach);
			if (hit.isPresent()) {
				double dist = eye.m_82557_(hit.get());
				if (dist < closestDist) {
					closestDist = dist;
					closest = candidate;
				}
			}
		}
		return closest;
	}

	private static void handlePulse(PainPulsePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
		NetworkEvent.Context ctx = ctxSupplier.get();
		ctx.enqueueWork(() -> {
			// Runs on the server's work queue; a packet with no sending player is dropped.
			ServerPlayer caster = ctx.getSender();
			if (caster == null)
				return;

			boolean hasBL = hasAdvancement(caster, "bloodline_knowledge");
			boolean hasSip = hasAdvancement(caster, "siphoner");
			if (!hasBL && !hasSip)
				return;

			// getVar yields 0 when the capability is missing, so such a player is treated as level
			// 1; levels above 10 are capped at 10.
			int witchLevel = (int) getVar(caster, "witch_level");
			if (witchLevel < 1)
				witchLevel = 1;
			int lvl = Math.min(witchLevel, 10);

			// Check magic
			float magic = (float) getVar(caster, "magic_bar");
			float drain = MAGIC_DRAIN[lvl];
			if (magic < drain) {
				caster.m_213846_(Component.m_237113_("§7[ Pain Infliction ] §cNot enough magic."));
				return;
			}
			// Magic is taken before the target lookup, so a pulse whose target is not found still
			// costs magic.
			setVar(caster, "magic_bar", magic - drain);

			// Get target by ID
			Optional<Entity> targetOpt = caster.m_9236_()
					.m_6249_(caster,
							caster.m_20191_().m_82369_(caster.m_20154_().m_82490_(RANGE)).m_82400_(3.0),
					e -> e instanceof LivingEntity le && le.m_6084_() && le.m_19879_() == packet.targetId).stream().findFirst();
			if (targetOpt.isEmpty())
				return;
			LivingEntity target = (LivingEntity) targetOpt.get();

			// Damage
			float damage = BASE_DAMAGE[lvl];
			boolean isVampire = hasAdvancement(target, "vampire_base");
			boolean isOriginal = hasAdvancement(target, "original_vampire");
			// Multipliers stack for originals: at level 10, 12 damage becomes 12 × 1.8 × 2.5 = 54,
			// versus 30 for a plain vampire.
			if (isOriginal)
				damage *= (ORIG_MULT * VAMP_MULT);
			else if (isVampire)
				damage *= VAMP_MULT;
			target.m_6469_(caster.m_269291_().m_269425_(), damage);

			// Attach effects
			target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 15, 1, false, false));
			target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 15, 0, false, false));
			target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 15, 0, false, false));

			int slowAmp = SLOW_AMP[lvl];
			if (slowAmp >= 0)
				target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SLOW_DUR[lvl], slowAmp, false, true));

			if (isVampire || isOriginal) {
				target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 15, 0, false, false));
				target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 15, 0, false, false));
			}

			caster.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 8, 0, false, false));
		});
		ctx.setPacketHandled(true);
	}

	/**
	 * Returns 0 for an unknown name, a missing capability or any exception thrown while reading.
	 */
	private static double getVar(ServerPlayer p, String varName) {
		try {
			VampireModVariables.PlayerVariables cap = p.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
			if (cap == null)
				return 0;
			return switch (varName) {
			case "magic_bar" -> cap.magic_bar;
			case "magic_bar_max" -> cap.magic_bar_max;
			case "witch_level" -> cap.witch_level;
			default -> 0;
			};
		} catch (Exception e) {
			return 0;
		}
	}

	private static void setVar(ServerPlayer p, String varName, double value) {
		try {
			VampireModVariables.PlayerVariables cap = p.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
			if (cap == null)
				return;
			// Only magic_bar is writable; any other name changes nothing but still triggers a
			// sync.
			switch (varName) {
			case "magic_bar" -> cap.magic_bar = value;
			}
			cap.syncPlayerVariables(p);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Only server players can hold advancements here, so mobs and other non-player targets are
	 * never treated as vampires.
	 */
	private static boolean hasAdvancement(LivingEntity entity, String advName) {
		if (entity instanceof ServerPlayer sp) {
			Advancement adv = sp.m_20194_().m_129889_().m_136041_(new ResourceLocation(MOD_ID, advName));
			if (adv == null)
				return false;
			return sp.m_8960_().m_135996_(adv).m_8193_();
		}
		return false;
	}

	/**
	 * Carries just the target's entity id as a single int.
	 */
	public static class PainPulsePacket {
		public final int targetId;

		public PainPulsePacket(int targetId) {
			this.targetId = targetId;
		}

		public static void encode(PainPulsePacket msg, FriendlyByteBuf buf) {
			buf.writeInt(msg.targetId);
		}

		public static PainPulsePacket decode(FriendlyByteBuf buf) {
			return new PainPulsePacket(buf.readInt());
		}
	}
}
