/*
 * Sorts server players into vampire-related classes purely from which "vampire:" advancements they
 * hold, then derives magic permissions, corruption and dark-drain multipliers, a display name, and
 * timed and login messages from that class. Every classifier and query goes through hasAdv, so
 * each answer is recomputed from advancement progress on every call and nothing is cached. The two
 * Forge event handlers act on the class: the tick handler empties the magic bar of vampire
 * bloodline witches and sends periodic flavour lines, and the login handler announces a class
 * once, remembering that in the player's persistent data. Classes overlap, so the order in which
 * callers test them decides the outcome.
 */
package net.mcreator.vampire.procedures;

import net.mcreator.vampire.network.VampireModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * ============================================================
 *  HERETIC SYSTEM
 * ============================================================
 *  Classifications:
 *
 *  TRIBRID          vampire_base + original_vampire + lycanthropy + bloodline_knowledge + natures_reject
 *  ORIGINAL HYBRID  vampire_base + original_vampire + lycanthropy + hybrid
 *  ORIGINAL VAMPIRE vampire_base + original_vampire
 *  HYBRID           vampire_base + lycanthropy + hybrid, no original_vampire
 *  HERETIC          vampire_base + siphoner
 *  UNUSUAL HERETIC  vampire_base + bloodline_knowledge + natures_reject, no original_vampire
 *  VAMP BW          vampire_base + bloodline_knowledge, no natures_reject, no siphoner, no original_vampire
 *  VAMPIRE          vampire_base without original_vampire, lycanthropy, siphoner or bloodline_knowledge
 *  MORTAL           anything else
 *
 *  Vampire|Bloodline Witch side-effects:
 *    - Magic bar is cleared every tick
 *    - Cannot cast either traditional OR dark magic
 * ============================================================
 */
@Mod.EventBusSubscriber(modid = "vampire")
public class HereticSystem {
	// ── Advancement checks ────────────────────────────────────────────────────
	public static boolean isTribrid(ServerPlayer player) {
		// Requires all five advancements; a tribrid also satisfies isOriginalVampire, so callers
		// that need to tell them apart test isTribrid first.
		return hasAdv(player, "vampire:vampire_base") && hasAdv(player, "vampire:original_vampire") && hasAdv(player, "vampire:lycanthropy") && hasAdv(player, "vampire:bloodline_knowledge") && hasAdv(player, "vampire:natures_reject");
	}

	public static boolean isOriginalHybrid(ServerPlayer player) {
		// An original hybrid also satisfies isOriginalVampire, and one that also holds
		// bloodline_knowledge and natures_reject is a tribrid as well; callers rank tribrid ahead
		// of this.
		return hasAdv(player, "vampire:vampire_base") && hasAdv(player, "vampire:original_vampire") && hasAdv(player, "vampire:lycanthropy") && hasAdv(player, "vampire:hybrid");
	}

	public static boolean isOriginalVampire(ServerPlayer player) {
		// Matches any player with both advancements, tribrids and original hybrids included, so it
		// only marks a distinct class when tested after those two.
		return hasAdv(player, "vampire:vampire_base") && hasAdv(player, "vampire:original_vampire");
	}

	public static boolean isHybrid(ServerPlayer player) {
		// Standard hybrid: transitioned from vampire (vampire_base present).
		// Not original vampire — if both present, tribrid/original hybrid handles it.
		return hasAdv(player, "vampire:vampire_base") && hasAdv(player, "vampire:lycanthropy") && hasAdv(player, "vampire:hybrid") && !hasAdv(player, "vampire:original_vampire");
	}

	public static boolean isHeretic(ServerPlayer player) {
		// Excludes nothing, so a siphoner can match other classifiers too; vampire_base, siphoner,
		// bloodline_knowledge and natures_reject together match both this and isUnusualHeretic.
		return hasAdv(player, "vampire:vampire_base") && hasAdv(player, "vampire:siphoner");
	}

	public static boolean isUnusualHeretic(ServerPlayer player) {
		return hasAdv(player, "vampire:vampire_base") && hasAdv(player, "vampire:bloodline_knowledge") && hasAdv(player, "vampire:natures_reject") && !hasAdv(player, "vampire:original_vampire");
	}

	/**
	 * Excluding siphoner and natures_reject keeps this class disjoint from isHeretic and
	 * isUnusualHeretic, which each require one of them.
	 */
	public static boolean isVampireBloodlineWitch(ServerPlayer player) {
		// Vampire who was previously a witch — natures_reject missing confirms
		// the ancestors severed them.
		return hasAdv(player, "vampire:vampire_base") && hasAdv(player, "vampire:bloodline_knowledge") && !hasAdv(player, "vampire:natures_reject") && !hasAdv(player, "vampire:siphoner") && !hasAdv(player, "vampire:original_vampire");
	}

	public static boolean isPureVampire(ServerPlayer player) {
		// Only the four listed advancements exclude; hybrid and natures_reject are not checked, so
		// vampire_base plus natures_reject alone still counts as pure.
		return hasAdv(player, "vampire:vampire_base") && !hasAdv(player, "vampire:original_vampire") && !hasAdv(player, "vampire:lycanthropy") && !hasAdv(player, "vampire:siphoner") && !hasAdv(player, "vampire:bloodline_knowledge");
	}

	// ── Capability queries ────────────────────────────────────────────────────
	/**
	 * Only tribrids, unusual heretics, and untouched players can use ancestral
	 * magic.
	 * Standard heretics, vampire bloodline witches, and other vampires cannot.
	 */
	public static boolean canUseAncestral(ServerPlayer player) {
		// Order matters: a player matching both isHeretic and isUnusualHeretic is allowed, because
		// the unusual check runs before the heretic denial.
		if (isTribrid(player))
			return true;
		if (isUnusualHeretic(player))
			return true;
		if (isHeretic(player))
			return false;
		if (isVampireBloodlineWitch(player))
			return false;
		if (hasAdv(player, "vampire:vampire_base"))
			return false; // any other vampire
		// Players without vampire_base, including those with no advancements at all, are always
		// allowed.
		return true;
	}

	/**
	 * Traditional (mana) magic is denied to vampire bloodline witches and to
	 * vampires without any magic access.
	 */
	public static boolean canUseTraditional(ServerPlayer player) {
		if (isVampireBloodlineWitch(player))
			return false;
		// For a vampire the answer reduces to hasAnyMagicAccess; a player without vampire_base
		// always gets true, since isVampireBloodlineWitch also requires vampire_base.
		if (hasAdv(player, "vampire:vampire_base") && !hasAnyMagicAccess(player))
			return false;
		return true;
	}

	/**
	 * Dark magic rules:
	 * - Vampire bloodline witches cannot — their magic is suppressed
	 * - Pure vampires cannot (they have no magic cycle at all)
	 * - Hybrids need bloodline knowledge or siphoner
	 * - Everyone else needs general magic access
	 */
	public static boolean canUseDark(ServerPlayer player) {
		// Checks run from specific denials to the general rule; a player with no advancements
		// passes the first three and is then refused, because the non-vampire clause of
		// hasAnyMagicAccess needs bloodline_knowledge or siphoner.
		if (isVampireBloodlineWitch(player))
			return false; // suppressed — vampire nature blocks all magic
		if (isPureVampire(player))
			return false; // pure vampires have no magic cycle at all
		// Hybrids without bloodline knowledge or siphoner cannot use dark magic.
		if (isHybrid(player) && !hasAdv(player, "vampire:bloodline_knowledge") && !hasAdv(player, "vampire:siphoner"))
			return false;
		// Everything else depends on general magic access.
		return hasAnyMagicAccess(player);
	}

	private static boolean hasAnyMagicAccess(ServerPlayer player) {
		// Grants access to tribrids, heretics, unusual heretics, original hybrids who also hold
		// bloodline_knowledge, and non-vampires with bloodline_knowledge or siphoner; any other
		// vampire_base holder, such as a pure vampire, gets false.
		return isTribrid(player) || isHeretic(player) || isUnusualHeretic(player) || (isOriginalHybrid(player) && hasAdv(player, "vampire:bloodline_knowledge")) || (!hasAdv(player, "vampire:vampire_base") && (hasAdv(player, "vampire:bloodline_knowledge") || hasAdv(player, "vampire:siphoner")));
	}

	// ── Corruption modifier ───────────────────────────────────────────────────
	/**
	 * Returns a multiplier (0.0–1.0) applied to corruption accumulation.
	 * Tribrids are most resistant, then heretics, then unusual heretics.
	 */
	public static float getCorruptionMultiplier(ServerPlayer player) {
		// First match wins, so a player who is both heretic and unusual heretic gets 0.50, and
		// original hybrids or original vampires matching none of these three get 1.0.
		if (isTribrid(player))
			return 0.30f;
		if (isHeretic(player))
			return 0.50f;
		if (isUnusualHeretic(player))
			return 0.75f;
		return 1.0f;
	}

	/**
	 * Dark drain multiplier — how fast dark spells drain the user.
	 * Tribrids barely feel it, original hybrids take less, then heretics
	 * and unusual heretics. Higher = more drain.
	 */
	public static float getDarkDrainMultiplier(ServerPlayer player) {
		if (isTribrid(player))
			return 0.20f; // barely felt
		// Placed before the heretic check, so an original hybrid who also holds siphoner gets 0.40
		// rather than 0.50.
		if (isOriginalHybrid(player))
			return 0.40f;
		if (isHeretic(player))
			return 0.50f;
		if (isUnusualHeretic(player))
			return 0.75f;
		return 1.0f;
	}

	// ── Per-tick checks & feedback ────────────────────────────────────────────
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Handling only the END phase keeps the work to one pass per tick.
		if (event.phase != TickEvent.Phase.END)
			return;
		// Only ServerPlayer instances continue, which is the type hasAdv takes.
		if (!(event.player instanceof ServerPlayer player))
			return;
		if (!hasAdv(player, "vampire:vampire_base"))
			return; // only vampire players get heretic tracking

		// now drives every timed message below through a modulo test, so each message fires only
		// on a tick whose value hits the chosen remainder.
		long now = player.m_284548_().m_46467_();

		// Vampire bloodline witch — suppress magic bar every tick.
		// The bar must be cleared here so canUseTraditional() denial is
		// reflected in actual gameplay state.
		if (isVampireBloodlineWitch(player)) {
			// The target value sits in a one-element array so the lambda can read it; the bar is
			// forced to 0.
			final double[] MAGIC_REF = {0};
			player.getCapability(VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(vars -> {
				// Writing and syncing only when the value differs avoids a sync every tick once
				// the bar is already empty; if the capability is absent, ifPresent skips the
				// block.
				if (vars.magic_bar != MAGIC_REF[0]) {
					vars.magic_bar = MAGIC_REF[0];
					vars.syncPlayerVariables(player);
				}
			});

			// Fires when now is 17, 6017, 12017 and so on, once per 6000 values.
			if (now % 6000 == 17) {
				player.m_213846_(Component.m_237113_("§4Your vampire nature suppresses your witch bloodline. §8You cannot hold magic."));
				player.m_213846_(Component.m_237113_("§8You are neither truly witch nor truly vampire. §4The magic dies in you."));
			}
			// Returning here means a bloodline witch never reaches the class messages below.
			return;
		}

		// ── Tribrid: everything is open. Celebrate occasionally. ──────────────
		if (isTribrid(player)) {
			// Each class uses period 12000 with its own remainder (7, 13, 19, 31, 53, 61); a
			// tribrid is messaged at now = 7, 12007, 24007.
			if (now % 12000 == 7) {
				player.m_5661_(Component.m_237113_("§d§oWitch, wolf, vampire — all three stir within you. ✧"), true);
			}
			return;
		}

		// ── Original Hybrid ───────────────────────────────────────────────────
		if (isOriginalHybrid(player)) {
			if (now % 12000 == 13) {
				player.m_5661_(Component.m_237113_("§6§oThe apex predator. Both sides answer to you. ✧"), true);
			}
			return;
		}

		// ── Standard Hybrid: occasional feedback ─────────────────────────────
		if (isHybrid(player)) {
			if (now % 12000 == 19) {
				player.m_5661_(Component.m_237113_("§e§oFang and claw — the wolf does not sleep inside you. ✧"), true);
			}
			return;
		}

		// ── Heretic: tell them occasionally ──────────────────────────────────
		if (isHeretic(player)) {
			// Tested after the hybrid branches, so an original or standard hybrid holding siphoner
			// gets the hybrid line instead.
			if (now % 12000 == 31) {
				player.m_5661_(Component.m_237113_("§8§oThe dark and the drained — you walk both paths. ✧"), true);
			}
			return;
		}

		// ── Unusual Heretic: quietly remind them ─────────────────────────────
		if (isUnusualHeretic(player)) {
			if (now % 12000 == 53) {
				player.m_5661_(Component.m_237113_("§5§oResidual blood stirs — your nature defies definition. ✧"), true);
			}
			return;
		}

		// ── Original Vampire ──────────────────────────────────────────────────
		if (isOriginalVampire(player)) {
			// Reached only by original vampires who are neither tribrid, original hybrid nor
			// heretic; pure vampires and players matching no branch get no message at all.
			if (now % 12000 == 61) {
				player.m_5661_(Component.m_237113_("§f§oThe first. The oldest. ✧"), true);
			}
			return;
		}
	}

	// ── Login notification ────────────────────────────────────────────────────
	@SubscribeEvent
	public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player))
			return;

		String key = "vampire:classNotified";

		// Each branch requires its class and an unset flag, and the flag is set before the
		// messages, so a class is announced at most once per player and at most one announcement
		// happens per login.
		if (isTribrid(player) && !player.getPersistentData().m_128471_("vampire:classNotified_tribrid")) {
			player.getPersistentData().m_128379_("vampire:classNotified_tribrid", true);
			player.m_213846_(Component.m_237113_("§d✦ §5You are a §dTribrid§5. ✧"));
			player.m_213846_(Component.m_237113_("§7Witch. Werewolf. Vampire. Three natures bound in one body."));
			player.m_213846_(Component.m_237113_("§8Born of the impossible — your existence defied nature itself."));
			player.m_213846_(Component.m_237113_("§7Your magic is alive. Your wolf stirs. Your vampire strength holds."));
			player.m_213846_(Component.m_237113_("§5All three cycles of magic are open to you. Spirits still answer."));
			player.m_213846_(Component.m_237113_("§8Corruption and dark drain are greatly reduced. You are close to unkillable."));

		} else if (isOriginalHybrid(player) && !player.getPersistentData().m_128471_("vampire:classNotified_originalhybrid")) {
			player.getPersistentData().m_128379_("vampire:classNotified_originalhybrid", true);
			player.m_213846_(Component.m_237113_("§6✦ §eYou are the §6Original Hybrid§e. ✧"));
			player.m_213846_(Component.m_237113_("§7Original vampire strength. Werewolf nature unlocked."));
			player.m_213846_(Component.m_237113_("§8Your wolf gene was suppressed — now it is free."));
			player.m_213846_(Component.m_237113_("§7You can shift at will without the moon. Your bite is lethal to vampires."));
			player.m_213846_(Component.m_237113_("§6You are the apex predator. No Original can be killed by normal means."));
			player.m_213846_(Component.m_237113_("§8Your dark drain is significantly reduced. You are the first of your kind."));

		} else if (isOriginalVampire(player) && !isHybrid(player) && !isTribrid(player) && !player.getPersistentData().m_128471_("vampire:classNotified_original")) {
			player.getPersistentData().m_128379_("vampire:classNotified_original", true);
			player.m_213846_(Component.m_237113_("§f✦ §7You are an §fOriginal Vampire§7. ✧"));
			player.m_213846_(Component.m_237113_("§8Created by dark magic — the first of the vampire bloodlines."));
			player.m_213846_(Component.m_237113_("§7No normal stake can kill you. A dagger can neutralise you temporarily."));
			player.m_213846_(Component.m_237113_("§8Only White Oak can end you permanently."));
			player.m_213846_(Component.m_237113_("§7Every vampire you have ever sired is linked to your life."));
			player.m_213846_(Component.m_237113_("§8You carry your bloodline. If you fall, they all fall."));

		} else if (isHybrid(player) && !player.getPersistentData().m_128471_("vampire:classNotified_hybrid")) {
			player.getPersistentData().m_128379_("vampire:classNotified_hybrid", true);
			player.m_213846_(Component.m_237113_("§e✦ §6You are a §eHybrid§6. ✧"));
			player.m_213846_(Component.m_237113_("§7Werewolf and vampire fused — the wolf does not sleep inside you."));
			player.m_213846_(Component.m_237113_("§8You can shift at will. You are not bound to the full moon."));
			player.m_213846_(Component.m_237113_("§7Your bite carries wolf venom — lethal to regular vampires."));
			player.m_213846_(Component.m_237113_("§8You are stronger than any standard vampire. The curse is broken."));

		} else if (isHeretic(player) && !player.getPersistentData().m_128471_("vampire:classNotified_heretic")) {
			player.getPersistentData().m_128379_("vampire:classNotified_heretic", true);
			player.m_213846_(Component.m_237113_("§4✦ §cYou are a §4Heretic§c. ✧"));
			player.m_213846_(Component.m_237113_("§8Siphoner and vampire — two natures the Gemini Coven called abomination."));
			player.m_213846_(Component.m_237113_("§7You were born without magic of your own. Now you siphon from your vampirism."));
			player.m_213846_(Component.m_237113_("§8An infinite internal source. You will never run dry."));
			player.m_213846_(Component.m_237113_("§7The spirits will not answer you. But the dark will."));
			player.m_213846_(Component.m_237113_("§4Corruption affects you less. Your body is adapted to channelling stolen magic."));

		} else if (isUnusualHeretic(player) && !player.getPersistentData().m_128471_("vampire:classNotified_unusual")) {
			player.getPersistentData().m_128379_("vampire:classNotified_unusual", true);
			player.m_213846_(Component.m_237113_("§5✦ §dYou are an §5Unusual Heretic§d. ✧"));
			player.m_213846_(Component.m_237113_("§8Vampire and witch — a combination nature normally forbids."));
			player.m_213846_(Component.m_237113_("§7Your unusual birth left residual blood that vampirism could not extinguish."));
			player.m_213846_(Component.m_237113_("§8The spirits still recognise you. All magic cycles remain open."));
			player.m_213846_(Component.m_237113_("§5Your genetic makeup is rare. The tribrid path may yet be yours."));

		} else if (isVampireBloodlineWitch(player) && !player.getPersistentData().m_128471_("vampire:classNotified_vbw")) {
			player.getPersistentData().m_128379_("vampire:classNotified_vbw", true);
			player.m_213846_(Component.m_237113_("§4✦ §cYour vampire nature suppresses your witch bloodline. ✧"));
			player.m_213846_(Component.m_237113_("§8When a witch transitions, the ancestors sever the connection."));
			player.m_213846_(Component.m_237113_("§7The dead do not share power with the undead."));
			player.m_213846_(Component.m_237113_("§8Your magic bar will remain empty. You cannot cast. You are vampire only."));
			player.m_213846_(Component.m_237113_("§7Unless you are a §cnatures_reject§7 or a §csiphoner§7, there is no path back."));

		} else if (isPureVampire(player) && !player.getPersistentData().m_128471_("vampire:classNotified_vampire")) {
			player.getPersistentData().m_128379_("vampire:classNotified_vampire", true);
			player.m_213846_(Component.m_237113_("§c✦ §4You are a §cVampire§4. ✧"));
			player.m_213846_(Component.m_237113_("§8Turned — not born. Tied to the bloodline of whoever made you."));
			player.m_213846_(Component.m_237113_("§7Strength, speed, compulsion. Blood sustains you."));
			player.m_213846_(Component.m_237113_("§8Vervain burns and blocks compulsion. Sunlight will kill you without protection."));
			player.m_213846_(Component.m_237113_("§7A stake to the heart ends you. As does decapitation."));
			player.m_213846_(Component.m_237113_("§8Your humanity is a switch. You can turn it off — but it costs you."));
		}
	}

	// ── Helpers ───────────────────────────────────────────────────────────────
	public static String getClassificationName(ServerPlayer player) {
		// Ranks tribrid first like the other queries, but here original vampire precedes heretic,
		// so an original vampire holding siphoner is named Original Vampire while
		// getCorruptionMultiplier treats them as a heretic.
		if (isTribrid(player))
			return "Tribrid";
		if (isOriginalHybrid(player))
			return "Original Hybrid";
		if (isOriginalVampire(player))
			return "Original Vampire";
		if (isHybrid(player))
			return "Hybrid";
		if (isHeretic(player))
			return "Heretic";
		if (isUnusualHeretic(player))
			return "Unusual Heretic";
		if (isVampireBloodlineWitch(player))
			return "Vampire (Bloodline Witch, suppressed)";
		if (isPureVampire(player))
			return "Vampire";
		// Non-vampire names prefer siphoner over bloodline_knowledge over lycanthropy.
		if (!hasAdv(player, "vampire:vampire_base")) {
			// non-vampire classes
			if (hasAdv(player, "vampire:siphoner"))
				return "Siphoner";
			if (hasAdv(player, "vampire:bloodline_knowledge"))
				return "Witch";
			if (hasAdv(player, "vampire:lycanthropy"))
				return "Werewolf";
		}
		// Also returned for a vampire_base holder matching none of the above, such as one with
		// lycanthropy but neither hybrid nor original_vampire.
		return "Mortal";
	}

	/**
	 * Returns false instead of failing when f_8924_ is null or the lookup for id returns null, so
	 * every classifier treats those cases as the advancement being absent.
	 */
	public static boolean hasAdv(ServerPlayer player, String id) {
		if (player.f_8924_ == null)
			return false;
		Advancement adv = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
		if (adv == null)
			return false;
		AdvancementProgress p = player.m_8960_().m_135996_(adv);
		// The result is what m_8193_ reports on the player's progress for that advancement.
		return p.m_8193_();
	}
}
