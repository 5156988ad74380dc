package net.mcreator.vampire;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerSetSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Blocks bed usage and spawn point change
 * if the new sleep location is too close (3600 blocks²) to the last one.
 * Only applies for players that have the Traveler advancement.
 */
@Mod.EventBusSubscriber
public class TravelerBedLock {

    private static final int MIN_DISTANCE = 60; // blocuri: 60² = 3600

    @SubscribeEvent
    public static void onSleepAttempt(PlayerSleepInBedEvent event) {
        // Only server-side players are handled; client-side events are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // ✅ Doar pentru jucătorii care au avansarea "Traveler"
        if (!hasTraveler(player)) return;

        BlockPos newSleepPos = event.getPos();
        if (newSleepPos == null) return;

        CompoundTag ptag = player.getPersistentData();

        // Prima utilizare → salvăm locația
        if (!ptag.m_128441_("lastSleepX")) {
            storeSleepPosition(ptag, newSleepPos);
            return;
        }

        // Citim locația anterioară
        BlockPos lastPos = new BlockPos(
                ptag.m_128451_("lastSleepX"),
                ptag.m_128451_("lastSleepY"),
                ptag.m_128451_("lastSleepZ")
        );

        // Distanța între poziția curentă și ultima memorată
        double dist = newSleepPos.m_123331_(lastPos);

        // Dacă e prea aproape → blocăm inputul
        if (dist < (MIN_DISTANCE * MIN_DISTANCE)) {
            // The stored position is left unchanged, so the player must move 60 blocks from the
            // last accepted bed, not from this attempt.
            event.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);
            player.m_5661_(Component.m_237113_(
                    "Your body needs to move. You cannot sleep this close to where you last rested."), true);
            return;
        }

        // Altfel acceptăm și salvăm noua locație
        storeSleepPosition(ptag, newSleepPos);
    }

    @SubscribeEvent
    public static void onSetSpawn(PlayerSetSpawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!hasTraveler(player)) return;

        BlockPos newSpawn = event.getNewSpawn();
        if (newSpawn == null) return;

        CompoundTag ptag = player.getPersistentData();
        // Without a stored position, spawn changes are allowed.
        if (!ptag.m_128441_("lastSleepX")) return; // dacă n-a dormit încă, nu setează nimic anterior

        BlockPos lastPos = new BlockPos(
                ptag.m_128451_("lastSleepX"),
                ptag.m_128451_("lastSleepY"),
                ptag.m_128451_("lastSleepZ")
        );

        // patul tocmai acceptat la dormit a fost deja salvat ca ultima locație
        if (newSpawn.equals(lastPos)) return;

        double dist = newSpawn.m_123331_(lastPos);

        if (dist < (MIN_DISTANCE * MIN_DISTANCE)) {
            // refuză complet schimbarea dacă e prea aproape
            event.setCanceled(true);
        }
    }

    /** Verifică dacă jucătorul are avansarea „traveler” */
    private static boolean hasTraveler(ServerPlayer player) {
        // Looked up on every event; if the advancement is not loaded, the player counts as not
        // having it.
        Advancement adv = player.f_8924_.m_129889_()
                .m_136041_(new ResourceLocation("vampire:traveler"));
        return adv != null && player.m_8960_().m_135996_(adv).m_8193_();
    }

    /** Salvează ultima locație de dormit */
    private static void storeSleepPosition(CompoundTag ptag, BlockPos pos) {
        ptag.m_128405_("lastSleepX", pos.m_123341_());
        ptag.m_128405_("lastSleepY", pos.m_123342_());
        ptag.m_128405_("lastSleepZ", pos.m_123343_());
    }
}
