/*
 * Builds a per-player pool of up to ten spirits, stored as spirit_count in the player capability.
 * A player with either witch advancement fills it by typing "channel spirits" while standing in a
 * ring of lit candles. Other code spends the pool through consumeSpirits, shrinks it through
 * triggerSpiritAnger, and reads it through getSpiritPowerMultiplier. Each of these goes through
 * getSpiritCount and setSpiritCount. An empty pool resets MagicCycleSystem's magic type to 0 on
 * spending, and also on anger if the type was 1. While spirits remain and the magic type is 1, a
 * tick handler sends whispers.
 */
package net.mcreator.vampire.procedures;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.vampire.network.VampireModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vampire")
public class SpiritSystem {

    /**
     * Upper bound that setSpiritCount clamps to, and the cap that channelling fills toward.
     */
    private static final int MAX_SPIRITS = 10;

    /**
     * Ten names, matching MAX_SPIRITS. Channelling indexes them by the spirit's position in the
     * pool.
     */
    private static final String[] SPIRIT_NAMES = {
        "Elara", "Morden", "Seraphine", "Calyx", "Voss",
        "Thessaly", "Oriyn", "Dusk", "Kaelith", "Norryn"
    };

    private static final String[] SPIRIT_WHISPERS = {
        "We are here. We are always here.",
        "The darkness calls to you. Resist it.",
        "Your lineage runs deep. We remember.",
        "Cast well. We are watching.",
        "Do not invite the dark. We cannot follow you there.",
        "The old magic is patient. Do not rush it.",
        "We have walked beside your ancestors. Now we walk with you.",
        "Feed us no dark offerings.",
        "Our power is your power — do not waste it.",
        "A storm is coming. We will protect you if you protect us."
    };

    /**
     * The eight ring points at distance 2 around the center: four edge midpoints and four corners
     * of a 5x5 square. Each point needs a lit candle.
     */
    private static final BlockPos[] CANDLE_OFFSETS = {
        new BlockPos( 0, 0,  2), new BlockPos( 0, 0, -2),
        new BlockPos( 2, 0,  0), new BlockPos(-2, 0,  0),
        new BlockPos( 2, 0,  2), new BlockPos( 2, 0, -2),
        new BlockPos(-2, 0,  2), new BlockPos(-2, 0, -2)
    };

    /**
     * The four edge midpoints of the ring, where channelFx strikes.
     */
    private static final BlockPos[] CARDINAL_OFFSETS = {
        new BlockPos(0,0, 2), new BlockPos(0,0,-2),
        new BlockPos(2,0, 0), new BlockPos(-2,0,0)
    };

    /**
     * Measured in world ticks. The message divides by 20, so 6000 ticks reads as 300 seconds.
     */
    private static final long CHANNEL_COOLDOWN_TICKS = 6000L;
    /**
     * A static in-memory map keyed by UUID. Only a successful channel writes to it.
     */
    private static final Map<UUID, Long> lastChannelTick = new HashMap<>();

    @SubscribeEvent
    public static void onChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        String msg = event.getRawText().toLowerCase().trim();

        if (!msg.equals("channel spirits")) return;
        // The event is cancelled before any check, so the phrase never reaches chat, even when
        // channelling fails.
        event.setCanceled(true);

        if (!isWitch(player)) {
            player.m_213846_(Component.m_237113_(
                "§4You have no witch lineage. ✧"
            ));
            return;
        }

        ServerLevel level = player.m_284548_();
        // Returns the player's own block when it is a valid center, otherwise the first valid
        // neighbour, otherwise null.
        BlockPos center = findCircleCenter(level, player.m_20183_());

        if (center == null) {
            player.m_213846_(Component.m_237113_(
                "§8The spirits do not stir. §7Build the candle circle and stand within it. ✧"
            ));
            return;
        }

        long now = level.m_46467_();
        Long lastChannel = lastChannelTick.get(player.m_20148_());
        // Example: last channel at tick 1000, now 4000. Elapsed time is 3000 < 6000, so the
        // remaining time is (6000 - 3000) / 20 = 150s.
        if (lastChannel != null && now - lastChannel < CHANNEL_COOLDOWN_TICKS) {
            long remaining = (CHANNEL_COOLDOWN_TICKS - (now - lastChannel)) / 20L;
            player.m_213846_(Component.m_237113_(
                "§8The spirits need time to gather. §7Wait §d" + remaining + "s§7 before calling again. ✧"
            ));
            return;
        }

        int currentSpirits = getSpiritCount(player);
        if (currentSpirits >= MAX_SPIRITS) {
            player.m_213846_(Component.m_237113_(
                "§8The circle is full. §d" + MAX_SPIRITS + " spirits §8already answer your call. ✧"
            ));
            return;
        }

        // Example: with 8 spirits and a roll of 3, canAdd is min(3, 2) = 2 and newTotal is 10.
        int roll = 1 + player.m_217043_().m_188503_(3);
        int canAdd = Math.min(roll, MAX_SPIRITS - currentSpirits);
        int newTotal = currentSpirits + canAdd;
        setSpiritCount(player, newTotal);
        // The cooldown is stamped only after every check has passed, so a failed attempt costs no
        // wait.
        lastChannelTick.put(player.m_20148_(), now);

        channelFx(level, center, canAdd);
        // The ring candles have their f_152791_ flag cleared, so the circle must be relit before
        // it can be used again.
        extinguishCandles(level, center);

        StringBuilder names = new StringBuilder();
        for (int i = 0; i < canAdd; i++) {
            // The names continue from the old count. Example: with 3 spirits and canAdd 2, indices
            // 3 and 4 give Calyx and Voss.
            String name = SPIRIT_NAMES[(newTotal - canAdd + i) % SPIRIT_NAMES.length];
            names.append("§d").append(name);
            if (i < canAdd - 1) names.append("§7, ");
        }

        player.m_213846_(Component.m_237113_("§5✦ The veil thins... ✦"));
        player.m_213846_(Component.m_237113_(
            "§7" + canAdd + " spirit" + (canAdd == 1 ? "" : "s") + " answer: " + names + " §7✧"
        ));
        player.m_213846_(Component.m_237113_(
            "§8Total spirits: §d" + newTotal + "§8/" + MAX_SPIRITS +
            " — §7cycle to §dAncestral §7to use their power."
        ));

        if (newTotal >= MAX_SPIRITS) {
            player.m_213846_(Component.m_237113_(
                "§5§l✦ The circle is full. All ten spirits answer. Their power is immense. ✦"
            ));
        }
    }

    /**
     * Does nothing with an empty pool. Otherwise it removes spirits only when the first random
     * draw is under 0.4. That is one spirit, or two when a second draw is under 0.3, capped at the
     * current count so the pool cannot go negative.
     */
    public static void triggerSpiritAnger(ServerPlayer player) {
        int spirits = getSpiritCount(player);
        if (spirits <= 0) return;

        if (player.m_217043_().m_188501_() < 0.4f) {
            int leaving = 1 + (player.m_217043_().m_188501_() < 0.3f ? 1 : 0);
            leaving = Math.min(leaving, spirits);
            int newCount = spirits - leaving;
            setSpiritCount(player, newCount);

            // The departing name is drawn at random from all ten, apart from the pool's order.
            String leavingName = SPIRIT_NAMES[player.m_217043_().m_188503_(SPIRIT_NAMES.length)];
            player.m_213846_(Component.m_237113_(
                "§8✦ " + leavingName + " §7is angered by your dark magic and departs. " +
                "§c" + leaving + " spirit" + (leaving == 1 ? "" : "s") + " left. ✧"
            ));
            player.m_213846_(Component.m_237113_(
                "§8Remaining spirits: §d" + newCount + "§8/" + MAX_SPIRITS
            ));

            if (newCount == 0) {
                player.m_213846_(Component.m_237113_(
                    "§8§l✦ All spirits have abandoned you. §7Channel again to restore ancestral power. ✧"
                ));
                // Only magic type 1 is reset. Any other type is left unchanged.
                if (MagicCycleSystem.getMagicType(player) == 1) {
                    MagicCycleSystem.setMagicType(player, 0);
                    player.m_213846_(Component.m_237113_(
                        "§8Ancestral magic severed — §7returning to Traditional. ✧"
                    ));
                }
            }

            // The effects are played only when the player's level is a ServerLevel.
            Vec3 pos = player.m_20182_();
            if (player.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123746_,
                    pos.f_82479_, pos.f_82480_ + 1.5, pos.f_82481_, 15, 0.5, 0.5, 0.5, 0.05);
                serverLevel.m_8767_(ParticleTypes.f_123762_,
                    pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 10, 0.3, 0.4, 0.3, 0.02);
                serverLevel.m_5594_(null, player.m_20183_(),
                    SoundEvents.f_12325_.get(),
                    SoundSource.PLAYERS, 0.8f, 1.2f);
            }
        }
    }

    /**
     * Returns false and changes nothing when the pool is too small. Example: 5 spirits, cost 3,
     * leaves 2 and gives a low-count warning. Spending the last one forces magic type 0.
     */
    public static boolean consumeSpirits(ServerPlayer player, int amount) {
        int current = getSpiritCount(player);
        if (current < amount) {
            player.m_213846_(Component.m_237113_(
                "§8Not enough spirits. §7You need §d" + amount + "§7, have §d" + current + "§7. ✧"
            ));
            return false;
        }
        setSpiritCount(player, current - amount);

        int remaining = current - amount;
        // A remainder of 1 or 2 warns. Zero is handled in the next branch, and 3 or more gives no
        // message.
        if (remaining <= 2 && remaining > 0) {
            player.m_213846_(Component.m_237113_(
                "§8⚠ Only §d" + remaining + " §8spirit" + (remaining == 1 ? "" : "s") +
                " remain. Channel again soon. ✧"
            ));
        } else if (remaining == 0) {
            player.m_213846_(Component.m_237113_(
                "§8§l✦ Your last spirit has been spent. §7Ancestral magic is unavailable until you channel again. ✧"
            ));
            MagicCycleSystem.setMagicType(player, 0);
        }
        return true;
    }

    /**
     * Empty gives 0.5. Otherwise the value is 1.0 plus one sixth per spirit beyond the first: 1
     * gives 1.0, 7 gives 2.0, 10 gives 2.5.
     */
    public static double getSpiritPowerMultiplier(ServerPlayer player) {
        int spirits = getSpiritCount(player);
        if (spirits <= 0) return 0.5;
        return 1.0 + ((spirits - 1) * (1.0 / 6.0));
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, in the END phase and only for server players.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        int spirits = getSpiritCount(player);
        if (spirits <= 0) return;

        long now = player.m_284548_().m_46467_();
        // (hashCode & 0x1FFF) lies in 0..8191, and % 6000 maps it to a per-player slot in 0..5999.
        // Example: 7000 gives slot 1000, so whispers come when the game time mod 6000 equals 1000.
        if (MagicCycleSystem.getMagicType(player) == 1 && now % 6000L == (player.m_20148_().hashCode() & 0x1FFF) % 6000L) {
            String whisper = SPIRIT_WHISPERS[player.m_217043_().m_188503_(SPIRIT_WHISPERS.length)];
            player.m_213846_(Component.m_237113_("§8§o[Spirit] §7§o" + whisper + " ✧"));
        }
    }

    public static int getSpiritCount(ServerPlayer player) {
        VampireModVariables.PlayerVariables vars = player.getCapability(
            VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        // A player without the capability counts as having no spirits, and setSpiritCount then
        // does nothing.
        if (vars == null) return 0;
        return (int) vars.spirit_count;
    }

    public static void setSpiritCount(ServerPlayer player, int count) {
        VampireModVariables.PlayerVariables vars = player.getCapability(
            VampireModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null) return;
        // Clamps to 0..MAX_SPIRITS and syncs after every write, so callers may pass values out of
        // range.
        vars.spirit_count = Math.max(0, Math.min(count, MAX_SPIRITS));
        vars.syncPlayerVariables(player);
    }

    /**
     * Either advancement is enough: bloodline_knowledge is checked first, then siphoner. An
     * advancement that is not loaded counts as not done.
     */
    private static boolean isWitch(ServerPlayer player) {
        Advancement adv = player.f_8924_.m_129889_()
            .m_136041_(new ResourceLocation("vampire:bloodline_knowledge"));
        if (adv != null && player.m_8960_().m_135996_(adv).m_8193_()) return true;
        Advancement adv2 = player.f_8924_.m_129889_()
            .m_136041_(new ResourceLocation("vampire:siphoner"));
        return adv2 != null && player.m_8960_().m_135996_(adv2).m_8193_();
    }

    private static BlockPos findCircleCenter(ServerLevel level, BlockPos pos) {
        // The player's own position wins. After it, the eight neighbours are tried in order from
        // dx -1 to 1, then dz -1 to 1, and the first valid one is returned.
        if (isCircleValid(level, pos)) return pos;
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;
                BlockPos t = pos.m_7918_(dx, 0, dz);
                if (isCircleValid(level, t)) return t;
            }
        return null;
    }

    private static boolean isCircleValid(ServerLevel level, BlockPos center) {
        for (BlockPos offset : CANDLE_OFFSETS) {
            BlockPos base = center.m_121955_(offset);
            // A candle counts at the ring point or one block above or below it, which allows
            // uneven ground.
            boolean found = isLitCandle(level.m_8055_(base))
                         || isLitCandle(level.m_8055_(base.m_7494_()))
                         || isLitCandle(level.m_8055_(base.m_7495_()));
            if (!found) return false;
        }
        return true;
    }

    private static boolean isLitCandle(BlockState state) {
        // A non-candle block is rejected. For a candle, f_152791_ must both exist in its state and
        // be true.
        if (!(state.m_60734_() instanceof CandleBlock)) return false;
        return state.m_61138_(CandleBlock.f_152791_) && state.m_61143_(CandleBlock.f_152791_);
    }

    private static void channelFx(ServerLevel level, BlockPos center, int spiritCount) {
        Vec3 c = Vec3.m_82512_(center);
        for (BlockPos off : CARDINAL_OFFSETS) {
            BlockPos strike = center.m_121955_(off);
            // The bolt is added only when creation returns non-null.
            LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
            if (bolt != null) {
                bolt.m_20219_(Vec3.m_82539_(strike));
                bolt.m_20874_(true);
                level.m_7967_(bolt);
            }
        }
        // Each new spirit adds ten particles. Each one is offset by (draw - 0.5) * 4 on x and z,
        // scattering them around the center.
        for (int i = 0; i < spiritCount * 10; i++) {
            double ox = (level.f_46441_.m_188500_() - 0.5) * 4.0;
            double oz = (level.f_46441_.m_188500_() - 0.5) * 4.0;
            level.m_8767_(ParticleTypes.f_123746_,
                c.f_82479_ + ox, c.f_82480_, c.f_82481_ + oz, 1, 0, 0.05, 0, 0.02);
        }
        level.m_8767_(ParticleTypes.f_123809_,
            c.f_82479_, c.f_82480_ + 1.5, c.f_82481_, 60, 1.5, 0.5, 1.5, 0.15);
        level.m_8767_(ParticleTypes.f_123789_,
            c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 40, 1.0, 0.5, 1.0, 0.08);
        level.m_8767_(ParticleTypes.f_123799_,
            c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 20, 0.8, 0.4, 0.8, 0.05);
        level.m_5594_(null, center,
            SoundEvents.f_12090_,
            SoundSource.WEATHER, 1.2f, 0.6f);
        level.m_5594_(null, center,
            SoundEvents.f_11887_,
            SoundSource.BLOCKS, 1.5f, 0.7f);
        level.m_5594_(null, center,
            SoundEvents.f_12325_.get(),
            SoundSource.BLOCKS, 1.0f, 0.8f);
    }

    private static void extinguishCandles(ServerLevel level, BlockPos center) {
        for (BlockPos off : CANDLE_OFFSETS) {
            // Checks heights -1 to 1 and clears the flag on the first lit candle only. Thanks to
            // the break, at most one candle per ring point goes out, using update flags 3.
            for (int dy = -1; dy <= 1; dy++) {
                BlockPos cp = center.m_121955_(off).m_7918_(0, dy, 0);
                BlockState cs = level.m_8055_(cp);
                if (isLitCandle(cs)) {
                    level.m_7731_(cp, cs.m_61124_(CandleBlock.f_152791_, false), 3);
                    break;
                }
            }
        }
    }
}
