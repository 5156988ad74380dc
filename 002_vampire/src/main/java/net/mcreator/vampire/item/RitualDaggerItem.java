/*
 * Lets a player fill a single-stack dagger with up to three soul flags by right-clicking another
 * player at 8 health or less. A static Forge event handler does this on the server. It checks the
 * held item and the victim's health, then checks which of three advancements the victim has
 * completed. For each matching type not yet stored, it sets a byte inside a RitualDagger compound
 * in the stack's NBT. The tooltip, hasAllSouls and clearSouls read or reset the same three bytes,
 * and a soul counts as bound only when its byte equals 1.
 */
package net.mcreator.vampire.item;

import java.util.List;

import net.minecraft.advancements.Advancement;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The Ritual Dagger.
 *
 * Right-click a player at ≤ 4 hearts to bind a soul into the blade. The soul
 * type is decided by the victim's advancements (werewolf, siphoner, vampire);
 * each type can be bound once.
 *
 * ✦ STORAGE — item NBT: RitualDagger.* bytes
 */
@Mod.EventBusSubscriber(modid = "vampire")
public class RitualDaggerItem extends Item {

	public static final String NBT_ROOT          = "RitualDagger";
	public static final String NBT_SOUL_WEREWOLF = "soul_werewolf";
	public static final String NBT_SOUL_SIPHONER = "soul_siphoner";
	public static final String NBT_SOUL_VAMPIRE  = "soul_vampire";

	// Advancement IDs that mark each soul type.
	private static final String ADV_WEREWOLF = "vampire:lycanthropy";
	private static final String ADV_SIPHONER = "vampire:siphoner";
	private static final String ADV_VAMPIRE  = "vampire:vampire_base";

	public RitualDaggerItem() {
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC));
	}

	// ── Glint ─────────────────────────────────────────────────────────────────

	@OnlyIn(Dist.CLIENT)
	@Override
	public boolean m_5812_(ItemStack stack) { return true; }

	// ── Passive tooltip ───────────────────────────────────────────────────────

	@Override
	public void m_7373_(ItemStack stack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(stack, level, list, flag);

		// A missing RitualDagger key yields an empty compound, so on a fresh dagger all three
		// bytes read as 0 and the first branch is shown.
		CompoundTag root     = stack.m_41784_().m_128469_(NBT_ROOT);
		boolean hasWerewolf  = root.m_128445_(NBT_SOUL_WEREWOLF) == 1;
		boolean hasSiphoner  = root.m_128445_(NBT_SOUL_SIPHONER) == 1;
		boolean hasVampire   = root.m_128445_(NBT_SOUL_VAMPIRE) == 1;
		boolean allDone      = hasWerewolf && hasSiphoner && hasVampire;

		// There are three cases: none bound, all bound, or a mix; e.g. with the werewolf and
		// vampire bytes set, the mixed branch shows two ticks and one cross.
		if (!hasWerewolf && !hasSiphoner && !hasVampire) {
			list.add(Component.m_237113_("§8No souls have been bound to this dagger."));
			list.add(Component.m_237113_("§7Right-click a player at §c4 hearts §7or below"));
			list.add(Component.m_237113_("§7to drain their essence into the blade."));
			list.add(Component.m_237113_(" "));
			list.add(Component.m_237113_("§8Souls required:"));
			list.add(Component.m_237113_("§7  ✗ §aWerewolf §8— " + ADV_WEREWOLF));
			list.add(Component.m_237113_("§7  ✗ §5Siphoner §8— " + ADV_SIPHONER));
			list.add(Component.m_237113_("§7  ✗ §cVampire  §8— " + ADV_VAMPIRE));
		} else if (allDone) {
			list.add(Component.m_237113_("§4✦ §cAll three souls are bound. §4✦"));
			list.add(Component.m_237113_(" "));
			list.add(Component.m_237113_("§7  ✔ §aWerewolf §7soul — bound"));
			list.add(Component.m_237113_("§7  ✔ §5Siphoner §7soul — bound"));
			list.add(Component.m_237113_("§7  ✔ §cVampire  §7soul — bound"));
			list.add(Component.m_237113_(" "));
			list.add(Component.m_237113_("§8Right-click a ritual cauldron surrounded"));
			list.add(Component.m_237113_("§8by four lit candles to complete the rite."));
			list.add(Component.m_237113_("§8Requires §7witch level 3 §8and §715,000 magic§8."));
		} else {
			list.add(Component.m_237113_("§8Souls bound to this blade:"));
			list.add(Component.m_237113_(hasWerewolf ? "§7  ✔ §aWerewolf §7soul — §2bound" : "§7  ✗ §aWerewolf §7soul — §8missing"));
			list.add(Component.m_237113_(hasSiphoner ? "§7  ✔ §5Siphoner §7soul — §2bound" : "§7  ✗ §5Siphoner §7soul — §8missing"));
			list.add(Component.m_237113_(hasVampire  ? "§7  ✔ §cVampire  §7soul — §2bound" : "§7  ✗ §cVampire  §7soul — §8missing"));
			list.add(Component.m_237113_(" "));
			list.add(Component.m_237113_("§8Find and weaken the remaining targets."));
		}
	}

	// ── Right-click entity — steal souls from weakened players ────────────────

	@SubscribeEvent
	public static void onRightClickEntity(PlayerInteractEvent.EntityInteract event) {
		if (event.getLevel().m_5776_()) return;
		// The interact event fires once per hand, so ignoring the off hand keeps one click from
		// being handled twice.
		if (event.getHand() != InteractionHand.MAIN_HAND) return;
		if (!(event.getEntity() instanceof ServerPlayer attacker)) return;
		if (!(event.getTarget() instanceof ServerPlayer victim)) return;

		ItemStack stack = attacker.m_21205_();
		if (!(stack.m_41720_() instanceof RitualDaggerItem)) return;

		// From here on the interaction is cancelled with SUCCESS even when no soul is taken, so no
		// other entity interaction runs.
		event.setCancellationResult(InteractionResult.SUCCESS);
		event.setCanceled(true);

		// Victim must be at or below SOUL_HP_THRESHOLD health (≤ 4 hearts = ≤ 8 HP).
		if (victim.m_21223_() > SOUL_HP_THRESHOLD) {
			// Health is compared with SOUL_HP_THRESHOLD as a float: 8.0 passes and 8.5 is refused.
			// The victim's health is never changed here.
			attacker.m_213846_(Component.m_237113_(
					"§8The blade finds nothing yet. §7Weaken §c" + victim.m_7755_().getString()
							+ " §7to §c4 hearts §7or below first. ✧"));
			return;
		}

		// If the stack had no RitualDagger compound yet, this is a new compound that is not part
		// of the stack until the put call further down.
		CompoundTag root     = stack.m_41784_().m_128469_(NBT_ROOT);
		boolean hasWerewolf  = root.m_128445_(NBT_SOUL_WEREWOLF) == 1;
		boolean hasSiphoner  = root.m_128445_(NBT_SOUL_SIPHONER) == 1;
		boolean hasVampire   = root.m_128445_(NBT_SOUL_VAMPIRE)  == 1;

		// A victim may hold several of these advancements, and each unbound matching type is taken
		// in the same click; e.g. a victim with both the vampire and werewolf advancements sets
		// two bytes on a fresh dagger and sends two pairs of messages.
		boolean victimIsWerewolf = hasAdv(victim, ADV_WEREWOLF);
		boolean victimIsSiphoner = hasAdv(victim, ADV_SIPHONER);
		boolean victimIsVampire  = hasAdv(victim, ADV_VAMPIRE);

		if (!victimIsWerewolf && !victimIsSiphoner && !victimIsVampire) {
			attacker.m_213846_(Component.m_237113_(
					"§8This soul carries nothing of ritual value. §7The blade rejects them. ✧"));
			return;
		}

		// Records whether any flag changed, which tells a victim who added a soul apart from one
		// whose types are all already bound.
		boolean stored = false;
		if (victimIsWerewolf && !hasWerewolf) {
			root.m_128344_(NBT_SOUL_WEREWOLF, (byte) 1);
			stored = true;
			attacker.m_213846_(Component.m_237113_("§a✦ §7The werewolf's essence is drawn into the blade. §8[Werewolf soul — bound] ✧"));
			victim.m_213846_(Component.m_237113_("§8Something is taken from you... §7a fragment of your wolf-soul is gone. ✧"));
		}
		if (victimIsSiphoner && !hasSiphoner) {
			root.m_128344_(NBT_SOUL_SIPHONER, (byte) 1);
			stored = true;
			attacker.m_213846_(Component.m_237113_("§5✦ §7The siphoner's stolen power seeps into the dagger. §8[Siphoner soul — bound] ✧"));
			victim.m_213846_(Component.m_237113_("§8The magic you borrowed... §5it has been taken back. ✧"));
		}
		if (victimIsVampire && !hasVampire) {
			root.m_128344_(NBT_SOUL_VAMPIRE, (byte) 1);
			stored = true;
			attacker.m_213846_(Component.m_237113_("§c✦ §7The vampire's dark blood is sealed into the blade. §8[Vampire soul — bound] ✧"));
			victim.m_213846_(Component.m_237113_("§8Your blood runs cold... §cpart of your curse has been harvested. ✧"));
		}

		if (!stored) {
			attacker.m_213846_(Component.m_237113_(
					"§8The dagger already holds this soul type. §7Find a different target. ✧"));
			return;
		}

		// Attaches root to the stack's tag, which matters when it was created from a missing key;
		// this line is not reached when nothing was stored.
		stack.m_41784_().m_128365_(NBT_ROOT, root);

		// Execution only gets here after a flag was newly set, so the ready messages are sent
		// once, on the click that completes the set.
		boolean nowComplete = root.m_128445_(NBT_SOUL_WEREWOLF) == 1
				&& root.m_128445_(NBT_SOUL_SIPHONER) == 1
				&& root.m_128445_(NBT_SOUL_VAMPIRE)  == 1;

		if (nowComplete) {
			attacker.m_213846_(Component.m_237113_("§4§l✦ THE DAGGER IS READY ✦"));
			attacker.m_213846_(Component.m_237113_("§7All three souls are bound to the blade."));
			attacker.m_213846_(Component.m_237113_(
					"§8Right-click a ritual cauldron (4 lit candles) with §7witch level 3 §8and §715,000 magic§8. ✧"));
		}
	}

	// ── Public helpers ────────────────────────────────────────────────────────

	public static boolean hasAllSouls(ItemStack stack) {
		// Any other item gives false; it reads through the create-on-read tag, so a dagger with no
		// tag gets an empty one added.
		if (!(stack.m_41720_() instanceof RitualDaggerItem)) return false;
		CompoundTag root = stack.m_41784_().m_128469_(NBT_ROOT);
		return root.m_128445_(NBT_SOUL_WEREWOLF) == 1
				&& root.m_128445_(NBT_SOUL_SIPHONER) == 1
				&& root.m_128445_(NBT_SOUL_VAMPIRE)  == 1;
	}

	public static void clearSouls(ItemStack stack) {
		if (!(stack.m_41720_() instanceof RitualDaggerItem)) return;
		// Instead of removing the compound, this writes three zero bytes, which every check in
		// this class reads as unbound.
		CompoundTag root = new CompoundTag();
		root.m_128344_(NBT_SOUL_WEREWOLF, (byte) 0);
		root.m_128344_(NBT_SOUL_SIPHONER, (byte) 0);
		root.m_128344_(NBT_SOUL_VAMPIRE,  (byte) 0);
		stack.m_41784_().m_128365_(NBT_ROOT, root);
	}

	// ── Private helpers ───────────────────────────────────────────────────────

	// 4 hearts = 8 HP.
	private static final float SOUL_HP_THRESHOLD = 8.0F;

	private static boolean hasAdv(ServerPlayer player, String id) {
		// Looks the id up in the server's advancement list; an id that is not loaded counts as not
		// earned.
		Advancement adv =
				player.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
		if (adv == null) return false;
		// True only when the player's progress on that advancement is complete.
		return player.m_8960_().m_135996_(adv).m_8193_();
	}
}
