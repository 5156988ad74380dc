/*
 * Carries out the utility spells named by misc_ keys and keeps the lasting effects some of them
 * leave. tryDispatch sends a key to one cast method. Spells that need a door, block, target or
 * existing state look for it first and call begin only once it is there, so a refused precondition
 * spends no magic and arms no cooldown. begin is the shared gate for cooldown, cost, lineage and
 * silence, and it records the last cast. Lasting effects are Timed records in static collections
 * shared by every level; serverTick, called with one level, expires them, re-applies their effects
 * and reacts to intruders, touching only that level's records.
 */
package net.mcreator.vampire.eventhandlers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.mcreator.vampire.init.VampireModMobEffects;
import net.mcreator.vampire.init.VampireModParticleTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.TallGrassBlock;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

// The utility ("misc_") spells SpellChatSystem hands over, and the timed effects some of them leave behind
public class MiscSpellSystem {

    /**
     * One lasting spell effect. It holds the level it belongs to, the caster's UUID and the block
     * it is anchored to. expiryTick is compared with the level's current tick in serverTick.
     */
    private static class Timed {

        final ServerLevel level;

        final UUID caster;

        final BlockPos pos;

        /**
         * A trance uses Long.MAX_VALUE here, so a trance never expires by time.
         */
        final long expiryTick;

        /**
         * Its meaning depends on the collection. For wards it is the tick before which no new
         * alert is sent; it starts at 0, so the first intruder alerts at once. For trances and
         * tempus lentum it is the cast tick that the 20-tick refreshes count from. For arrow rips
         * it is the caster's m_21215_ value at cast time.
         */
        long mark;

        /**
         * Only arrow rips set it: the number of arrows torn out, which is also how many are fired
         * back.
         */
        int count;

        Timed(ServerLevel level, UUID caster, BlockPos pos, long expiryTick) {
            this.level = level;
            this.caster = caster;
            this.pos = pos;
            this.expiryTick = expiryTick;
        }
    }

    /**
     * 1200 ticks is the 60 seconds the sera message reports, at the 20 ticks per second that begin
     * uses for cooldowns.
     */
    private static final long SERA_TICKS = 1200L;

    /**
     * 12000 ticks is the 10 minutes the signum message reports.
     */
    private static final long SIGNUM_TICKS = 12000L;

    /**
     * 600 ticks is the 30 seconds the circle message reports.
     */
    private static final long CIRCLE_TICKS = 600L;

    /**
     * 200 ticks, or 10 seconds; the same value is the length of the caster's own tempus lentum
     * effects.
     */
    private static final long TEMPUS_TICKS = 200L;

    /**
     * 200 ticks, the 10-second window in which a strike sends the torn arrows back.
     */
    private static final long ARROW_RIP_TICKS = 200L;

    /**
     * The distance in blocks from the circle's centre, measured across the ground, at which
     * monsters burn. serverTick allows 0.9 either side, so the burning band runs from 3.1 to 4.9
     * blocks.
     */
    private static final double CIRCLE_RADIUS = 4.0;

    /**
     * A list, because one caster may hold several locks at once; records from every level share
     * it.
     */
    private static final List<Timed> seraLocks = new ArrayList<>();

    /**
     * A list, so a caster can hold many wards; signum remove clears all of a caster's wards in one
     * go.
     */
    private static final List<Timed> wards = new ArrayList<>();

    /**
     * Keyed by caster, so each caster has at most one circle; casting again replaces it with a
     * fresh 600-tick circle.
     */
    private static final Map<UUID, Timed> saltCircles = new HashMap<>();

    /**
     * One trance per caster; somnus refuses while an entry exists, and expergiscere removes it.
     */
    private static final Map<UUID, Timed> trances = new HashMap<>();

    /**
     * Keyed by caster, so recasting tempus lentum replaces the running record and restarts its 200
     * ticks.
     */
    private static final Map<UUID, Timed> slowTimes = new HashMap<>();

    /**
     * Keyed by caster; a new extrahere sagitta replaces any pending rip and its arrow count.
     */
    private static final Map<UUID, Timed> arrowRips = new HashMap<>();

    /**
     * The last tick serverTick ran for each level. Its weak keys let an entry go once its level is
     * no longer referenced elsewhere.
     */
    private static final Map<ServerLevel, Long> lastTicked = new WeakHashMap<>();

    // Cooldowns end at a game tick
    private static final Map<UUID, Map<String, Long>> cooldowns = new HashMap<>();

    /**
     * Used only by imago to pick where the false explosion sounds.
     */
    private static final Random random = new Random();

    /**
     * Returns true for every recognised misc_ key, even when the spell is then refused for want of
     * a target, magic or cooldown; false means only that the key is not one of these spells.
     */
    public static boolean tryDispatch(ServerPlayer player, String key) {
        switch(key) {
            // Aperire and claudere share castDoor at cost 5 with no cooldown; the flag gives the
            // door state wanted.
            case "misc_aperire" ->
                castDoor(player, key, 5, true);
            case "misc_claudere" ->
                castDoor(player, key, 5, false);
            case "misc_sera" ->
                castSera(player);
            case "misc_sera_liberum" ->
                castSeraLiberum(player);
            case "misc_accendere" ->
                castAccendere(player);
            case "misc_extinguere" ->
                castExtinguere(player);
            case "misc_lux" ->
                castLux(player);
            case "misc_tenebrae" ->
                castTenebrae(player);
            case "misc_ignis_vivus" ->
                castIgnisVivus(player);
            case "misc_phasmatos_lux" ->
                castPhasmatosLux(player);
            // Pluvia costs 120 with a 180-second cooldown and sol costs 80 with a 120-second one;
            // castWeather performs both.
            case "misc_pluvia" ->
                castWeather(player, key, 120, 180, true);
            case "misc_sol" ->
                castWeather(player, key, 80, 120, false);
            case "misc_folia" ->
                castFolia(player);
            case "misc_terra_mota" ->
                castTerraMota(player);
            case "misc_ventus" ->
                castVentus(player);
            case "misc_movere" ->
                castMovere(player);
            case "misc_frangere" ->
                castFrangere(player);
            case "misc_frigus_terra" ->
                castFrigusTerra(player);
            case "misc_aqua_viva" ->
                castAquaViva(player);
            // Crescere costs 18 and putrescere 15; both go through castCrops with no cooldown.
            case "misc_crescere" ->
                castCrops(player, key, 18, true);
            case "misc_putrescere" ->
                castCrops(player, key, 15, false);
            case "misc_velum" ->
                castVelum(player);
            case "misc_revelatio" ->
                castRevelatio(player);
            case "misc_imago" ->
                castImago(player);
            case "misc_obscura" ->
                castObscura(player);
            case "misc_fragor" ->
                castFragor(player);
            case "misc_silentium_loci" ->
                castSilentiumLoci(player);
            case "misc_echo" ->
                castEcho(player);
            case "misc_sensum" ->
                castSensum(player);
            case "misc_oculus" ->
                castOculus(player);
            case "misc_locatio" ->
                castLocatio(player);
            case "misc_vulnera" ->
                castVulnera(player);
            case "misc_signum" ->
                castSignum(player);
            case "misc_signum_remove" ->
                castSignumRemove(player);
            case "misc_circle" ->
                castCircle(player);
            case "misc_circle_remove" ->
                castCircleRemove(player);
            case "misc_phasmatos_vita" ->
                castPhasmatosVita(player);
            case "misc_somnus" ->
                castSomnus(player);
            case "misc_expergiscere" ->
                castExpergiscere(player);
            case "misc_memoria" ->
                castMemoria(player);
            case "misc_sanguis_calor" ->
                castSanguisCalor(player);
            case "misc_lecutio" ->
                castLecutio(player);
            case "misc_extrahere_sagitta" ->
                castExtrahereSagitta(player);
            case "misc_saturare" ->
                castSaturare(player);
            case "misc_satietas" ->
                castSatietas(player);
            case "misc_purgatio" ->
                castPurgatio(player);
            case "misc_calor_vitae" ->
                castCalorVitae(player);
            case "misc_fulmen_saltus" ->
                castFulmenSaltus(player);
            case "misc_tempus_lentum" ->
                castTempusLentum(player);
            default -> {
                return false;
            }
        }
        return true;
    }

    // Refuses during the cooldown, spends the magic (free spells only need the lineage and no silence), then arms the cooldown and records the cast
    private static boolean begin(ServerPlayer player, String key, double cost, int cooldownSeconds) {
        // The per-player map is made on first use. An old readyAt stays in it but stops blocking
        // once now passes it.
        Map<String, Long> map = cooldowns.computeIfAbsent(player.m_20148_(), k -> new HashMap<>());
        long now = player.m_284548_().m_46467_();
        Long readyAt = map.get(key);
        if (readyAt != null && now < readyAt) {
            // Remaining ticks are rounded up to whole seconds: 21 ticks left gives (21 + 19) / 20
            // = 2 s, and exactly 20 ticks gives 1 s.
            player.m_213846_(Component.m_237113_("§c" + SpellChatSystem.spellDisplayName(key) + " is still on cooldown. §8(" + ((readyAt - now + 19) / 20) + "s remaining) ✧"));
            return false;
        }
        // Any positive cost goes to consumeMagic, whose result alone decides whether the cast
        // proceeds. The lineage and silence checks below run only for cost 0 spells, such as
        // signum remove, circle remove and expergiscere.
        if (cost > 0) {
            if (!SpellChatSystem.consumeMagic(player, cost))
                return false;
        } else if (!SpellChatSystem.isWitch(player)) {
            player.m_213846_(Component.m_237113_("§4You have no witch lineage. ✧"));
            return false;
        } else if (SpellChatSystem.isSilenced(player)) {
            player.m_213846_(Component.m_237113_("§c\ud83d\udd07 You are silenced — you cannot cast spells! ✧"));
            return false;
        }
        // The cooldown is armed only after payment has passed, so a refused cast leaves it unset,
        // and 0 seconds stores nothing. Example: sol cast at tick 1000 with 120 seconds stores
        // 1000 + 2400 = 3400.
        if (cooldownSeconds > 0)
            map.put(key, now + cooldownSeconds * 20L);
        // Memoria recalls the last spell, so it does not replace it
        if (!key.equals("misc_memoria"))
            SpellChatSystem.setLastCastPublic(player, key);
        return true;
    }

    private static void tell(ServerPlayer player, String text) {
        player.m_213846_(Component.m_237113_(text));
    }

    /**
     * The shared cast flourish: 20 particles spread 0.5 around a point 1 block above the caster's
     * position, then one sound at the caster's block.
     */
    private static void effects(ServerPlayer player, ParticleOptions particle, SoundEvent sound) {
        Vec3 pos = player.m_20182_();
        player.m_284548_().m_8767_(particle, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 20, 0.5, 0.5, 0.5, 0.02);
        player.m_284548_().m_5594_(null, player.m_20183_(), sound, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    // Blocks in the cube of radius r around the caster that pass the test, nearest first
    private static List<BlockPos> around(ServerPlayer player, int r, Predicate<BlockPos> test) {
        // Tests (2r + 1)³ positions and runs the test once for each: r = 8 checks 4913, and r = 12
        // (phasmatos lux) checks 15625. Single-target spells act on get(0), the entry with the
        // smallest m_123331_ to origin.
        BlockPos origin = player.m_20183_();
        List<BlockPos> found = new ArrayList<>();
        for (int dx = -r; dx <= r; dx++)
            for (int dy = -r; dy <= r; dy++)
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = origin.m_7918_(dx, dy, dz);
                    if (test.test(pos))
                        found.add(pos);
                }
        found.sort(Comparator.comparingDouble(p -> p.m_123331_(origin)));
        return found;
    }

    // First solid block along the caster's look within range (or the open block just before it); null if none
    private static BlockPos lookTrace(ServerPlayer player, double range, boolean openBefore) {
        // Samples every 0.25 blocks from the eye, so range 6 checks 24 points, each floored to a
        // block. With openBefore, a hit on the very first sample returns null, because last is
        // still unset.
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        BlockPos last = null;
        for (double d = 0.25; d <= range; d += 0.25) {
            Vec3 p = eye.m_82549_(look.m_82490_(d));
            BlockPos pos = new BlockPos((int) Math.floor(p.f_82479_), (int) Math.floor(p.f_82480_), (int) Math.floor(p.f_82481_));
            // Any block failing m_60795_ counts as the hit.
            if (!player.m_284548_().m_8055_(pos).m_60795_())
                return openBefore ? last : pos;
            last = pos;
        }
        return null;
    }

    // The living entity in range that lies closest to the caster's line of sight
    private static LivingEntity getTarget(ServerPlayer player, double range) {
        // Ranks candidates by angle only. The winner is the one whose direction from the eye has
        // the highest dot product with the look, and it must beat 0.95, about 18 degrees off the
        // line. A near creature slightly off-axis loses to a far one dead ahead. The result is
        // null if none qualifies.
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        LivingEntity best = null;
        double bestDot = 0.95;
        for (LivingEntity e : nearby(player, range)) {
            double dot = look.m_82526_(e.m_146892_().m_82546_(eye).m_82541_());
            if (dot > bestDot) {
                bestDot = dot;
                best = e;
            }
        }
        return best;
    }

    private static List<LivingEntity> nearby(ServerPlayer player, double range) {
        // Every LivingEntity except the caster inside the caster's bounding box grown by
        // m_82400_(range). The region is a box, so its corners reach farther than range.
        return player.m_284548_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(range), e -> e != player);
    }

    /**
     * Doors, trapdoors and fence gates all carry the f_61446_ property that the door spells read
     * and set.
     */
    private static boolean isDoor(BlockState s) {
        Block b = s.m_60734_();
        return b instanceof DoorBlock || b instanceof TrapDoorBlock || b instanceof FenceGateBlock;
    }

    /**
     * Only candles and campfires whose state has f_61443_ qualify, so other blocks never reach the
     * property reads below.
     */
    private static boolean isLightable(BlockState s) {
        Block b = s.m_60734_();
        return (b instanceof CandleBlock || b instanceof CampfireBlock) && s.m_61138_(BlockStateProperties.f_61443_);
    }

    private static boolean isLit(BlockState s) {
        return isLightable(s) && s.m_61143_(BlockStateProperties.f_61443_);
    }

    /**
     * Starts from the current state so that only the one property changes.
     */
    private static void setProperty(ServerLevel level, BlockPos pos, BooleanProperty property, boolean value) {
        level.m_7731_(pos, level.m_8055_(pos).m_61124_(property, value), 10);
    }

    // A door is held by a sera lock on either of its halves
    private static Timed lockAt(ServerLevel level, BlockPos pos) {
        for (Timed lock : seraLocks) {
            // Locks from other levels are skipped. A lock anchored one block above or below also
            // matches, so a lock cast on either half of a door guards the whole door.
            if (lock.level == level && (lock.pos.equals(pos) || lock.pos.equals(pos.m_7494_()) || lock.pos.equals(pos.m_7495_())))
                return lock;
        }
        return null;
    }

    private static String at(BlockPos pos) {
        return pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_();
    }

    /**
     * Looks only at the nearest door whose f_61446_ differs from the wanted state. If that door is
     * sealed while opening, the cast stops without trying a farther door and spends nothing.
     */
    private static void castDoor(ServerPlayer player, String key, double cost, boolean open) {
        ServerLevel level = player.m_284548_();
        List<BlockPos> doors = around(player, 8, p -> isDoor(level.m_8055_(p)) && level.m_8055_(p).m_61143_(BlockStateProperties.f_61446_) != open);
        if (doors.isEmpty()) {
            tell(player, open ? "§7No closed door, gate or trapdoor is near enough. ✧" : "§7No open door is near enough. ✧");
            return;
        }
        BlockPos door = doors.get(0);
        if (open && lockAt(level, door) != null) {
            tell(player, "§6🔒 A sera lock holds this door shut. §8(Cast sera liberum to release it.) ✧");
            return;
        }
        if (!begin(player, key, cost, 0))
            return;
        setProperty(level, door, BlockStateProperties.f_61446_, open);
        level.m_5594_(null, door, SoundEvents.f_11862_, SoundSource.BLOCKS, 0.6F, 1.4F);
        tell(player, open ? "§aAperire – the way swings open. ✧" : "§aClaudere – the door swings shut. ✧");
    }

    private static void castSera(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Needs the first non-open block on the look line within 6 to be a door. Sera closes that
        // door and stores a lock, which serverTick then keeps shut until expiry.
        BlockPos door = lookTrace(player, 6, false);
        if (door == null || !isDoor(level.m_8055_(door))) {
            tell(player, "§7Sera needs a door, gate or trapdoor in your sight. ✧");
            return;
        }
        if (lockAt(level, door) != null) {
            tell(player, "§7That door is already sealed by sera. ✧");
            return;
        }
        if (!begin(player, "misc_sera", 15, 0))
            return;
        setProperty(level, door, BlockStateProperties.f_61446_, false);
        // The lock is anchored at the block that was sighted; lockAt's one-above and one-below
        // check covers the door's other half.
        seraLocks.add(new Timed(level, player.m_20148_(), door, level.m_46467_() + SERA_TICKS));
        level.m_5594_(null, door, SoundEvents.f_11794_, SoundSource.BLOCKS, 0.8F, 0.8F);
        tell(player, "§6🔒 Sera – the door is magically sealed for §e60 seconds§6. ✧");
    }

    private static void castSeraLiberum(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Timed nearest = null;
        // Picks the lock in this level with the smallest m_123331_ to the caster, up to 64,
        // whoever cast it. Removing it ends the hold at once, but the door keeps whatever state it
        // has.
        for (Timed lock : seraLocks) {
            double d = lock.pos.m_123331_(player.m_20183_());
            if (lock.level == level && d <= 64 && (nearest == null || d < nearest.pos.m_123331_(player.m_20183_())))
                nearest = lock;
        }
        if (nearest == null) {
            tell(player, "§7There is no sera lock near you. ✧");
            return;
        }
        if (!begin(player, "misc_sera_liberum", 8, 0))
            return;
        seraLocks.remove(nearest);
        tell(player, "§aSera Liberum – the lock at " + at(nearest.pos) + " dissolves. ✧");
    }

    private static void castAccendere(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Lights only the nearest unlit candle or campfire within 8.
        List<BlockPos> found = around(player, 8, p -> isLightable(level.m_8055_(p)) && !isLit(level.m_8055_(p)));
        if (found.isEmpty()) {
            tell(player, "§7No unlit candle or campfire is near enough. ✧");
            return;
        }
        if (!begin(player, "misc_accendere", 8, 0))
            return;
        setProperty(level, found.get(0), BlockStateProperties.f_61443_, true);
        level.m_5594_(null, found.get(0), SoundEvents.f_11874_, SoundSource.BLOCKS, 0.6F, 1.2F);
        tell(player, "§6🕯 Accendere – a flame springs to life. ✧");
    }

    private static void castExtinguere(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Targets lit candles and campfires as well as any BaseFireBlock, and snuffs only the
        // nearest one.
        List<BlockPos> found = around(player, 8, p -> isLit(level.m_8055_(p)) || level.m_8055_(p).m_60734_() instanceof BaseFireBlock);
        if (found.isEmpty()) {
            tell(player, "§7No flame is near enough to snuff. ✧");
            return;
        }
        if (!begin(player, "misc_extinguere", 6, 0))
            return;
        BlockPos pos = found.get(0);
        // Candles and campfires keep their block with f_61443_ set false; fire blocks are replaced
        // by Blocks.f_50016_.
        if (isLit(level.m_8055_(pos)))
            setProperty(level, pos, BlockStateProperties.f_61443_, false);
        else
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        level.m_5594_(null, pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.7F, 1.0F);
        tell(player, "§7Extinguere – the flame dies. ✧");
    }

    private static void castLux(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Radius 2 gives 125 candidates. A spot must pass m_60795_ and sit on a block whose UP
        // face passes m_60783_. The torch goes on the nearest such spot.
        List<BlockPos> spots = around(player, 2, p -> level.m_8055_(p).m_60795_() && level.m_8055_(p.m_7495_()).m_60783_(level, p.m_7495_(), Direction.UP));
        if (spots.isEmpty()) {
            tell(player, "§7There is no place for a light here. ✧");
            return;
        }
        if (!begin(player, "misc_lux", 10, 0))
            return;
        level.m_7731_(spots.get(0), Blocks.f_50081_.m_49966_(), 3);
        tell(player, "§eLux – a torch kindles at " + at(spots.get(0)) + ". ✧");
    }

    private static void castTenebrae(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Collects lit candles and campfires plus every torch, lantern and fire block within 6,
        // lit or not.
        List<BlockPos> lights = around(player, 6, p -> {
            BlockState s = level.m_8055_(p);
            return isLit(s) || s.m_60734_() instanceof TorchBlock || s.m_60734_() instanceof LanternBlock || s.m_60734_() instanceof BaseFireBlock;
        });
        if (lights.isEmpty()) {
            tell(player, "§7There is no light within 6 blocks to snuff. ✧");
            return;
        }
        if (!begin(player, "misc_tenebrae", 20, 0))
            return;
        for (BlockPos pos : lights) {
            // The state is read again for each position: lit candles and campfires are turned off,
            // and everything else found is replaced by Blocks.f_50016_.
            if (isLit(level.m_8055_(pos)))
                setProperty(level, pos, BlockStateProperties.f_61443_, false);
            else
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
        effects(player, ParticleTypes.f_123762_, SoundEvents.f_11937_);
        tell(player, "§8Tenebrae – §7" + lights.size() + " §8lights gutter out around you. ✧");
    }

    private static void castIgnisVivus(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Fire goes into the open block just before the first solid block on the look line within
        // 6. A null result, where nothing is hit or the first sample is already solid, is refused.
        BlockPos spot = lookTrace(player, 6, true);
        if (spot == null || !level.m_8055_(spot).m_60795_()) {
            tell(player, "§7There is no block in front of you to set alight. ✧");
            return;
        }
        if (!begin(player, "misc_ignis_vivus", 12, 0))
            return;
        level.m_7731_(spot, Blocks.f_50083_.m_49966_(), 11);
        level.m_5594_(null, spot, SoundEvents.f_11874_, SoundSource.BLOCKS, 1.0F, 1.0F);
        tell(player, "§c🔥 Ignis Vivus – living fire takes hold. ✧");
    }

    private static void castPhasmatosLux(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Unlike accendere, lights every unlit candle and campfire within 12, not just the
        // nearest.
        List<BlockPos> found = around(player, 12, p -> isLightable(level.m_8055_(p)) && !isLit(level.m_8055_(p)));
        if (found.isEmpty()) {
            tell(player, "§7No unlit candle or campfire within 12 blocks. ✧");
            return;
        }
        if (!begin(player, "misc_phasmatos_lux", 30, 0))
            return;
        for (BlockPos pos : found)
            setProperty(level, pos, BlockStateProperties.f_61443_, true);
        effects(player, ParticleTypes.f_123744_, SoundEvents.f_11874_);
        tell(player, "§6✦ Phasmatos Lux – §e" + found.size() + " §6flames ignite at once! ✧");
    }

    private static void castWeather(ServerPlayer player, String key, double cost, int cooldownSeconds, boolean storm) {
        if (!begin(player, key, cost, cooldownSeconds))
            return;
        ServerLevel level = player.m_284548_();
        // Both branches pass fixed values to m_8606_; pluvia gives 0 and 6000 with both flags
        // true, and sol swaps the numbers and clears the flags.
        if (storm) {
            level.m_8606_(0, 6000, true, true);
            effects(player, ParticleTypes.f_123796_, SoundEvents.f_12090_);
            tell(player, "§9⛈ Pluvia – the sky darkens and a thunderstorm breaks. ✧");
        } else {
            level.m_8606_(6000, 0, false, false);
            effects(player, ParticleTypes.f_123810_, SoundEvents.f_11736_);
            tell(player, "§e☀ Sol – the clouds part and the sun returns. ✧");
        }
    }

    private static void castFolia(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Only shows particles over each leaves or tall-grass block within 6; no block is changed.
        List<BlockPos> plants = around(player, 6, p -> level.m_8055_(p).m_60734_() instanceof LeavesBlock || level.m_8055_(p).m_60734_() instanceof TallGrassBlock);
        if (plants.isEmpty()) {
            tell(player, "§7No leaves or grass grow near you. ✧");
            return;
        }
        if (!begin(player, "misc_folia", 8, 0))
            return;
        for (BlockPos pos : plants)
            level.m_8767_(ParticleTypes.f_175833_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 3, 0.3, 0.3, 0.3, 0.01);
        tell(player, "§aFolia – §2" + plants.size() + " §aleaves and grasses rustle around you. ✧");
    }

    private static void castTerraMota(ServerPlayer player) {
        if (!begin(player, "misc_terra_mota", 28, 20))
            return;
        // Every creature within 8 keeps its horizontal motion but gets an upward speed of 0.6 and
        // f_19604_ for 100 ticks. f_19864_ is set after each change.
        List<LivingEntity> shaken = nearby(player, 8);
        for (LivingEntity e : shaken) {
            e.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 0));
            e.m_20334_(e.m_20184_().f_82479_, 0.6, e.m_20184_().f_82481_);
            e.f_19864_ = true;
        }
        effects(player, ParticleTypes.f_123796_, SoundEvents.f_12445_);
        tell(player, "§6Terra Mota – the ground heaves beneath §e" + shaken.size() + " §6creatures. ✧");
    }

    private static void castVentus(ServerPlayer player) {
        if (!begin(player, "misc_ventus", 15, 0))
            return;
        Vec3 look = player.m_20154_().m_82541_();
        int count = 0;
        for (LivingEntity e : nearby(player, 10)) {
            // Skips creatures outside a cone of 60 degrees either side of the look, that is, where
            // the dot product is below 0.5. Those inside get m_5997_ with 1.5 times the look's x
            // and z and 0.3 upward.
            if (look.m_82526_(e.m_20182_().m_82546_(player.m_20182_()).m_82541_()) < 0.5)
                continue;
            e.m_5997_(look.f_82479_ * 1.5, 0.3, look.f_82481_ * 1.5);
            e.f_19864_ = true;
            count++;
        }
        effects(player, ParticleTypes.f_123796_, SoundEvents.f_11857_);
        tell(player, "§fVentus – a gust sweeps §e" + count + " §fcreatures before you. ✧");
    }

    private static void castMovere(ServerPlayer player) {
        // The target comes from getTarget within 10, so it is chosen by angle and not by distance.
        LivingEntity target = getTarget(player, 10);
        if (target == null) {
            tell(player, "§7Movere needs a creature in your sight. ✧");
            return;
        }
        if (!begin(player, "misc_movere", 10, 0))
            return;
        Vec3 look = player.m_20154_().m_82541_();
        target.m_5997_(look.f_82479_ * 1.5, 0.4, look.f_82481_ * 1.5);
        target.f_19864_ = true;
        tell(player, "§bMovere – you shove " + target.m_7755_().getString() + " away. ✧");
    }

    private static void castFrangere(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos pos = lookTrace(player, 6, false);
        BlockState s = pos == null ? null : level.m_8055_(pos);
        // Only these three block types on the look line within 6 are accepted; anything else, or
        // no hit, refuses without cost.
        if (s == null || !(s.m_60713_(Blocks.f_50058_) || s.m_60713_(Blocks.f_50185_) || s.m_60713_(Blocks.f_50126_))) {
            tell(player, "§7There is no glass or ice in front of you. ✧");
            return;
        }
        if (!begin(player, "misc_frangere", 12, 0))
            return;
        level.m_46961_(pos, false);
        level.m_5594_(null, pos, SoundEvents.f_11983_, SoundSource.BLOCKS, 1.0F, 1.0F);
        tell(player, "§bFrangere – it shatters into shards. ✧");
    }

    private static void castFrigusTerra(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Only Blocks.f_49990_ whose fluid is Fluids.f_76193_ counts. The nearest such block
        // becomes Blocks.f_50126_.
        List<BlockPos> water = around(player, 6, p -> level.m_8055_(p).m_60713_(Blocks.f_49990_) && level.m_6425_(p).m_76152_() == Fluids.f_76193_);
        if (water.isEmpty()) {
            tell(player, "§7No still water is near enough to freeze. ✧");
            return;
        }
        if (!begin(player, "misc_frigus_terra", 10, 0))
            return;
        level.m_7731_(water.get(0), Blocks.f_50126_.m_49966_(), 3);
        level.m_5594_(null, water.get(0), SoundEvents.f_144203_, SoundSource.BLOCKS, 1.0F, 1.0F);
        tell(player, "§bFrigus Terra – the water locks into ice. ✧");
    }

    private static void castAquaViva(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        List<BlockPos> frozen = around(player, 6, p -> level.m_8055_(p).m_60713_(Blocks.f_50126_) || level.m_8055_(p).m_60734_() instanceof SnowLayerBlock);
        if (frozen.isEmpty()) {
            tell(player, "§7No ice or snow is near enough to melt. ✧");
            return;
        }
        if (!begin(player, "misc_aqua_viva", 8, 0))
            return;
        BlockPos pos = frozen.get(0);
        // Blocks.f_50126_ turns back into Blocks.f_49990_, and a snow layer becomes
        // Blocks.f_50016_; only the nearest is changed.
        level.m_7731_(pos, level.m_8055_(pos).m_60713_(Blocks.f_50126_) ? Blocks.f_49990_.m_49966_() : Blocks.f_50016_.m_49966_(), 3);
        level.m_5594_(null, pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.6F, 1.4F);
        tell(player, "§3Aqua Viva – the frost runs away as water. ✧");
    }

    // crescere ripens every crop in the 3×3 around the caster, putrescere withers them back to seedlings
    private static void castCrops(ServerPlayer player, String key, double cost, boolean grow) {
        ServerLevel level = player.m_284548_();
        BlockPos origin = player.m_20183_();
        List<BlockPos> crops = new ArrayList<>();
        // The loops also cover one layer above and one below, 27 positions in all. Growing picks
        // crops failing m_52307_, and withering picks those whose m_52305_ is above 0.
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos pos = origin.m_7918_(dx, dy, dz);
                    if (level.m_8055_(pos).m_60734_() instanceof CropBlock crop && (grow ? !crop.m_52307_(level.m_8055_(pos)) : crop.m_52305_(level.m_8055_(pos)) > 0))
                        crops.add(pos);
                }
        if (crops.isEmpty()) {
            tell(player, grow ? "§7No unripe crops grow around you. ✧" : "§7No growing crops stand around you. ✧");
            return;
        }
        if (!begin(player, key, cost, 0))
            return;
        for (BlockPos pos : crops) {
            CropBlock crop = (CropBlock) level.m_8055_(pos).m_60734_();
            // m_52289_ sets the age to m_7419_ when growing or to 0 when withering, on every
            // selected crop.
            level.m_7731_(pos, crop.m_52289_(grow ? crop.m_7419_() : 0), 2);
            level.m_8767_(grow ? ParticleTypes.f_123748_ : ParticleTypes.f_123762_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 5, 0.3, 0.3, 0.3, 0.01);
        }
        tell(player, grow ? "§aCrescere – §2" + crops.size() + " §acrops swell to ripeness. ✧" : "§2Putrescere – §8" + crops.size() + " §2crops wither away. ✧");
    }

    private static void castVelum(ServerPlayer player) {
        if (!begin(player, "misc_velum", 25, 30))
            return;
        // 600 ticks, the 30 seconds the message reports; velum has a 30-second cooldown as well.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 600, 0));
        effects(player, ParticleTypes.f_123760_, SoundEvents.f_11852_);
        tell(player, "§7Velum – a veil folds around you. §8(Invisibility 30s) ✧");
    }

    private static void castRevelatio(ServerPlayer player) {
        if (!begin(player, "misc_revelatio", 20, 0))
            return;
        int count = 0;
        for (LivingEntity e : nearby(player, 16)) {
            // Only creatures for which m_21195_(f_19609_) returns true are counted and given
            // f_19619_ for 100 ticks.
            if (e.m_21195_(MobEffects.f_19609_)) {
                e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 100, 0));
                count++;
            }
        }
        effects(player, ParticleTypes.f_123810_, SoundEvents.f_11736_);
        tell(player, count == 0 ? "§7Revelatio – nothing hides near you. ✧" : "§eRevelatio – §6" + count + " §ehidden creatures are laid bare! ✧");
    }

    private static void castImago(ServerPlayer player) {
        if (!begin(player, "misc_imago", 12, 0))
            return;
        ServerLevel level = player.m_284548_();
        // nextInt(17) - 8 gives offsets from -8 to 8 on x and z at the caster's own height; only
        // particles and a sound appear there.
        BlockPos pos = player.m_20183_().m_7918_(random.nextInt(17) - 8, 0, random.nextInt(17) - 8);
        level.m_8767_(ParticleTypes.f_123813_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 3, 0.5, 0.5, 0.5, 0.0);
        level.m_5594_(null, pos, SoundEvents.f_11913_, SoundSource.BLOCKS, 2.0F, 1.0F);
        tell(player, "§7Imago – a false explosion booms at §e" + at(pos) + "§7. ✧");
    }

    private static void castObscura(ServerPlayer player) {
        if (!begin(player, "misc_obscura", 22, 0))
            return;
        List<LivingEntity> victims = nearby(player, 8);
        // The query excludes the caster, who is added afterwards to get the effect too; the
        // message subtracts 1 to count the others.
        victims.add(player);
        for (LivingEntity e : victims)
            e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 200, 0));
        effects(player, ParticleTypes.f_123765_, SoundEvents.f_215771_);
        tell(player, "§8Obscura – darkness swallows you and §7" + (victims.size() - 1) + " §8others. ✧");
    }

    private static void castFragor(ServerPlayer player) {
        if (!begin(player, "misc_fragor", 8, 0))
            return;
        effects(player, ParticleTypes.f_123813_, SoundEvents.f_11913_);
        tell(player, "§6Fragor – a deafening bang cracks the air! ✧");
    }

    private static void castSilentiumLoci(ServerPlayer player) {
        if (!begin(player, "misc_silentium_loci", 18, 0))
            return;
        // Unlike obscura, the caster is not included; each creature within 8 gets both effects for
        // 200 ticks.
        List<LivingEntity> victims = nearby(player, 8);
        for (LivingEntity e : victims) {
            e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 200, 0));
            e.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 200, 0));
        }
        effects(player, ParticleTypes.f_123762_, SoundEvents.f_215771_);
        tell(player, "§8Silentium Loci – §7" + victims.size() + " §8creatures lose sight and sense. ✧");
    }

    private static void castEcho(ServerPlayer player) {
        if (!begin(player, "misc_echo", 5, 0))
            return;
        // The sound plays at the block 12 blocks ahead along the look from the eye, even inside
        // walls.
        Vec3 p = player.m_146892_().m_82549_(player.m_20154_().m_82541_().m_82490_(12.0));
        player.m_284548_().m_5594_(null, new BlockPos((int) Math.floor(p.f_82479_), (int) Math.floor(p.f_82480_), (int) Math.floor(p.f_82481_)), (SoundEvent) SoundEvents.f_11689_.get(), SoundSource.PLAYERS, 1.5F, 1.0F);
        tell(player, "§7Echo – a hollow sound rolls out ahead of you. ✧");
    }

    private static String direction(Vec3 from, Vec3 to) {
        String[] names = { "south", "south-west", "west", "north-west", "north", "north-east", "east", "south-east" };
        // An angle of 0 points toward +z. Example: a target at dx = -5, dz = 0 gives atan2(5, 0) =
        // 90°, so index 2, "west". A target at dx = 3, dz = -3 gives -135°, which rounds to -3,
        // and floorMod turns that into 5, "north-east".
        double deg = Math.toDegrees(Math.atan2(-(to.f_82479_ - from.f_82479_), to.f_82481_ - from.f_82481_));
        return names[(int) Math.floorMod(Math.round(deg / 45.0), 8L)];
    }

    private static void castSensum(ServerPlayer player) {
        if (!begin(player, "misc_sensum", 10, 0))
            return;
        LivingEntity nearest = null;
        // begin has already run, so the magic is spent even when nothing is found within 32. The
        // nearest creature is chosen by m_20280_.
        for (LivingEntity e : nearby(player, 32)) {
            if (nearest == null || e.m_20280_(player) < nearest.m_20280_(player))
                nearest = e;
        }
        if (nearest == null) {
            tell(player, "§7Sensum – you sense nothing within 32 blocks. ✧");
            return;
        }
        tell(player, "§dSensum – §5" + nearest.m_7755_().getString() + "§d, §e" + (int) Math.round(nearest.m_20270_(player)) + " blocks §dto the " + direction(player.m_20182_(), nearest.m_20182_()) + ". ✧");
    }

    private static void castOculus(ServerPlayer player) {
        if (!begin(player, "misc_oculus", 12, 0))
            return;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 1200, 0));
        tell(player, "§aOculus – your eyes pierce the dark. §8(Night Vision 60s) ✧");
    }

    private static void castLocatio(ServerPlayer player) {
        LivingEntity target = getTarget(player, 64);
        // instanceof also rejects a null target, so one check covers both a missing creature and a
        // non-player.
        if (!(target instanceof Player)) {
            tell(player, "§7Locatio needs a player in your sight. ✧");
            return;
        }
        if (!begin(player, "misc_locatio", 18, 0))
            return;
        tell(player, "§dLocatio – §5" + target.m_7755_().getString() + " §dstands at §e" + at(target.m_20183_()) + "§d. ✧");
    }

    private static void castVulnera(ServerPlayer player) {
        if (!begin(player, "misc_vulnera", 8, 0))
            return;
        List<String> wounded = new ArrayList<>();
        for (LivingEntity e : nearby(player, 16)) {
            // The threshold is below half of m_21233_. For example, 7.5 of 20 qualifies and is
            // printed as (8/20) because the current value is rounded up; exactly 10 of 20 does not
            // qualify.
            if (e.m_21223_() < e.m_21233_() / 2)
                wounded.add(e.m_7755_().getString() + " (" + (int) Math.ceil(e.m_21223_()) + "/" + (int) e.m_21233_() + ")");
        }
        tell(player, wounded.isEmpty() ? "§7Vulnera – nothing near you is badly hurt. ✧" : "§cVulnera – wounded: §f" + String.join(", ", wounded) + " ✧");
    }

    private static void castSignum(ServerPlayer player) {
        if (!begin(player, "misc_signum", 20, 0))
            return;
        ServerLevel level = player.m_284548_();
        // The ward is anchored at the caster's block with mark 0, so it can alert on the first
        // tick it sees an intruder.
        wards.add(new Timed(level, player.m_20148_(), player.m_20183_(), level.m_46467_() + SIGNUM_TICKS));
        effects(player, ParticleTypes.f_123809_, SoundEvents.f_11887_);
        tell(player, "§eSignum – a ward is drawn at " + at(player.m_20183_()) + " for §610 minutes§e. ✧");
    }

    private static void castSignumRemove(ServerPlayer player) {
        // The size is taken first so the message can report how many wards removeIf took out.
        int before = wards.size();
        if (wards.stream().noneMatch(w -> w.caster.equals(player.m_20148_()))) {
            tell(player, "§7You have no ward to remove. ✧");
            return;
        }
        if (!begin(player, "misc_signum_remove", 0, 0))
            return;
        wards.removeIf(w -> w.caster.equals(player.m_20148_()));
        tell(player, "§7Your " + (before - wards.size()) + " ward(s) fade away. ✧");
    }

    private static void castCircle(ServerPlayer player) {
        if (!begin(player, "misc_circle", 30, 0))
            return;
        ServerLevel level = player.m_284548_();
        // put replaces any circle this caster already had, wherever it was.
        saltCircles.put(player.m_20148_(), new Timed(level, player.m_20148_(), player.m_20183_(), level.m_46467_() + CIRCLE_TICKS));
        effects(player, ParticleTypes.f_123810_, SoundEvents.f_11887_);
        tell(player, "§fCircle – a ring of salt surrounds you for §e30 seconds§f. Hostile creatures that cross it will burn. ✧");
    }

    private static void castCircleRemove(ServerPlayer player) {
        if (!saltCircles.containsKey(player.m_20148_())) {
            tell(player, "§7You have no salt circle to dispel. ✧");
            return;
        }
        if (!begin(player, "misc_circle_remove", 0, 0))
            return;
        saltCircles.remove(player.m_20148_());
        tell(player, "§7The salt circle scatters. ✧");
    }

    private static void castPhasmatosVita(ServerPlayer player) {
        ServerPlayer patient = player;
        // The patient starts as the caster. The first other ServerPlayer within 16 replaces it,
        // then any closer one does, so the nearest other player is healed, or the caster when
        // nobody else is near.
        for (ServerPlayer other : player.m_284548_().m_6443_(ServerPlayer.class, player.m_20191_().m_82400_(16), p -> p != player)) {
            if (patient == player || other.m_20280_(player) < patient.m_20280_(player))
                patient = other;
        }
        if (!begin(player, "misc_phasmatos_vita", 45, 0))
            return;
        // Health is set to m_21233_ and f_19614_ is removed; the particles and sound play around
        // the patient.
        patient.m_21153_(patient.m_21233_());
        patient.m_21195_(MobEffects.f_19614_);
        effects(patient, ParticleTypes.f_123750_, SoundEvents.f_11871_);
        tell(player, "§aPhasmatos Vita – " + patient.m_7755_().getString() + " is made whole. ✧");
        if (patient != player)
            tell(patient, "§a" + player.m_7755_().getString() + "'s magic makes you whole. ✧");
    }

    private static void castSomnus(ServerPlayer player) {
        if (trances.containsKey(player.m_20148_())) {
            tell(player, "§7You are already in a trance. §8(Cast expergiscere to wake.) ✧");
            return;
        }
        if (!begin(player, "misc_somnus", 10, 0))
            return;
        ServerLevel level = player.m_284548_();
        // With a Long.MAX_VALUE expiry, only expergiscere or the caster's absence from the level
        // ends a trance. mark holds the cast tick so that the refreshes fall every 20 ticks.
        Timed trance = new Timed(level, player.m_20148_(), player.m_20183_(), Long.MAX_VALUE);
        trance.mark = level.m_46467_();
        trances.put(player.m_20148_(), trance);
        // A first 40-tick dose. serverTick renews it every 20 ticks, so it does not lapse while
        // the trance lasts.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 3));
        tell(player, "§5Somnus – you sink into a deep trance. §8(Cast expergiscere to wake.) ✧");
    }

    private static void castExpergiscere(ServerPlayer player) {
        if (!trances.containsKey(player.m_20148_())) {
            tell(player, "§7You are not in a trance. ✧");
            return;
        }
        if (!begin(player, "misc_expergiscere", 0, 0))
            return;
        trances.remove(player.m_20148_());
        // Both trance effects are removed at once rather than left to run out their 40 ticks.
        player.m_21195_(MobEffects.f_19610_);
        player.m_21195_(MobEffects.f_19597_);
        tell(player, "§eExpergiscere – you wake from the trance. ✧");
    }

    private static void castMemoria(ServerPlayer player) {
        // Read before begin runs, and begin skips recording misc_memoria, so the spell reported is
        // the one cast before memoria.
        String last = SpellChatSystem.getLastCastPublic(player);
        if (last == null) {
            tell(player, "§7You have cast nothing yet. ✧");
            return;
        }
        if (!begin(player, "misc_memoria", 2, 0))
            return;
        tell(player, "§dMemoria – your last spell was §5" + SpellChatSystem.spellDisplayName(last) + "§d. ✧");
    }

    private static void castSanguisCalor(ServerPlayer player) {
        if (!begin(player, "misc_sanguis_calor", 15, 0))
            return;
        // Two effects are removed first, then two are applied for 200 ticks each.
        player.m_21195_(MobEffects.f_19597_);
        player.m_21195_(MobEffects.f_19613_);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 200, 0));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 0));
        effects(player, ParticleTypes.f_123744_, SoundEvents.f_11705_);
        tell(player, "§cSanguis Calor – warmth floods your veins. ✧");
    }

    // A beam along the look, up to 20 blocks or the first solid block; the first creature it meets is Shocked for 10 seconds
    private static void castLecutio(ServerPlayer player) {
        // The cost and the 8-second cooldown are spent before the beam runs, so a miss costs the
        // same as a hit.
        if (!begin(player, "misc_lecutio", 30, 8))
            return;
        ServerLevel level = player.m_284548_();
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        LivingEntity struck = null;
        // Takes up to 40 samples 0.5 apart. The loop ends at the first sample inside a non-open
        // block or once a creature is struck, so creatures behind a wall are never hit.
        for (double d = 0.5; d <= 20.0 && struck == null; d += 0.5) {
            Vec3 p = eye.m_82549_(look.m_82490_(d));
            if (!level.m_8055_(new BlockPos((int) Math.floor(p.f_82479_), (int) Math.floor(p.f_82480_), (int) Math.floor(p.f_82481_))).m_60795_())
                break;
            level.m_8767_(VampireModParticleTypes.LECUTIO_PARTICLES.get(), p.f_82479_, p.f_82480_, p.f_82481_, 2, 0.05, 0.05, 0.05, 0.0);
            // Checks a 0.6-block box around each sample; the first listed entity other than the
            // caster is struck.
            for (LivingEntity e : level.m_6443_(LivingEntity.class, new AABB(p.f_82479_ - 0.3, p.f_82480_ - 0.3, p.f_82481_ - 0.3, p.f_82479_ + 0.3, p.f_82480_ + 0.3, p.f_82481_ + 0.3), e -> e != player)) {
                struck = e;
                break;
            }
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 0.8F, 1.6F);
        if (struck == null) {
            tell(player, "§b⚡ Lecutio – the bolt crackles into empty air. ✧");
            return;
        }
        struck.m_7292_(new MobEffectInstance(VampireModMobEffects.SHOCKED.get(), 200, 0));
        tell(player, "§b⚡ Lecutio – lightning lances into " + struck.m_7755_().getString() + "! §8(Shocked 10s) ✧");
    }

    private static void castExtrahereSagitta(ServerPlayer player) {
        // The lodged count is read before begin, so having none refuses at no cost.
        int arrows = player.m_21234_();
        if (arrows <= 0) {
            tell(player, "§7No arrows are lodged in you. ✧");
            return;
        }
        if (!begin(player, "misc_extrahere_sagitta", 300, 10))
            return;
        ServerLevel level = player.m_284548_();
        // The lodged arrows are cleared at once; they return only through the rip record that
        // serverTick watches.
        player.m_21317_(0);
        Timed rip = new Timed(level, player.m_20148_(), player.m_20183_(), level.m_46467_() + ARROW_RIP_TICKS);
        // Snapshot of m_21215_; serverTick fires only after this value changes, so a strike made
        // before the cast does not count.
        rip.mark = player.m_21215_();
        rip.count = arrows;
        // put replaces any pending rip, so an earlier arrow count is lost.
        arrowRips.put(player.m_20148_(), rip);
        effects(player, ParticleTypes.f_123797_, SoundEvents.f_12323_);
        tell(player, "§c➶ Extrahere Sagitta – you tear §e" + arrows + " §carrows from your body. Strike a foe within 10 seconds to send them back! ✧");
    }

    /**
     * Sets both food values to 20 and removes f_19612_; saturare and satietas both use it.
     */
    private static void fill(Player p) {
        p.m_36324_().m_38705_(20);
        p.m_36324_().m_38717_(20.0F);
        p.m_21195_(MobEffects.f_19612_);
    }

    private static void castSaturare(ServerPlayer player) {
        if (!begin(player, "misc_saturare", 40, 60))
            return;
        fill(player);
        effects(player, ParticleTypes.f_123748_, SoundEvents.f_11871_);
        tell(player, "§6Saturare – your hunger is sated. ✧");
    }

    private static void castSatietas(ServerPlayer player) {
        if (!begin(player, "misc_satietas", 80, 120))
            return;
        // The predicate accepts everyone, so the caster is fed too and is included in the count in
        // the message.
        List<ServerPlayer> fed = player.m_284548_().m_6443_(ServerPlayer.class, player.m_20191_().m_82400_(16), p -> true);
        for (ServerPlayer p : fed) {
            fill(p);
            if (p != player)
                tell(p, "§6" + player.m_7755_().getString() + "'s feast fills your belly. ✧");
        }
        effects(player, ParticleTypes.f_123748_, SoundEvents.f_11871_);
        tell(player, "§6Satietas – §e" + fed.size() + " §6players feast on your magic. ✧");
    }

    private static void castPurgatio(ServerPlayer player) {
        if (!begin(player, "misc_purgatio", 35, 30))
            return;
        int count = 0;
        // Loops over a copy, so the removals made by m_21195_ do not change the collection being
        // iterated. Only HARMFUL effects whose removal returns true are counted.
        for (MobEffectInstance effect : new ArrayList<>(player.m_21220_())) {
            if (effect.m_19544_().m_19483_() == MobEffectCategory.HARMFUL && player.m_21195_(effect.m_19544_()))
                count++;
        }
        effects(player, ParticleTypes.f_123810_, SoundEvents.f_11871_);
        tell(player, "§fPurgatio – §e" + count + " §fafflictions are burned away. ✧");
    }

    private static void castCalorVitae(ServerPlayer player) {
        if (!begin(player, "misc_calor_vitae", 50, 45))
            return;
        // m_5634_(20.0F), followed by two 200-tick effects at amplifier 1.
        player.m_5634_(20.0F);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 200, 1));
        effects(player, ParticleTypes.f_123750_, SoundEvents.f_11871_);
        tell(player, "§cCalor Vitae – vital warmth knits your wounds. ✧");
    }

    private static void castFulmenSaltus(ServerPlayer player) {
        if (!begin(player, "misc_fulmen_saltus", 30, 12))
            return;
        // Vertical speed is replaced with 2.0 and horizontal speed kept. f_19789_ is reset to 0,
        // and f_19591_ is given for 200 ticks.
        player.m_20334_(player.m_20184_().f_82479_, 2.0, player.m_20184_().f_82481_);
        player.f_19864_ = true;
        player.f_19789_ = 0;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 200, 0));
        effects(player, ParticleTypes.f_123796_, SoundEvents.f_12090_);
        tell(player, "§bFulmen Saltus – you vault into the sky! ✧");
    }

    /**
     * Every creature within 12 except the caster gets two 40-tick effects. serverTick renews them
     * every 20 ticks, so the doses overlap.
     */
    private static void slowAround(ServerPlayer player) {
        for (LivingEntity e : nearby(player, 12)) {
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 4));
            e.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 40, 1));
        }
    }

    private static void castTempusLentum(ServerPlayer player) {
        if (!begin(player, "misc_tempus_lentum", 55, 40))
            return;
        ServerLevel level = player.m_284548_();
        Timed slow = new Timed(level, player.m_20148_(), player.m_20183_(), level.m_46467_() + TEMPUS_TICKS);
        slow.mark = level.m_46467_();
        slowTimes.put(player.m_20148_(), slow);
        // The caster's own effects last TEMPUS_TICKS, the same 200 ticks as the slow record.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, (int) TEMPUS_TICKS, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, (int) TEMPUS_TICKS, 1));
        slowAround(player);
        effects(player, ParticleTypes.f_123760_, SoundEvents.f_11736_);
        tell(player, "§3Tempus Lentum – time thickens around you for §b10 seconds§3. ✧");
    }

    // Advances the timed effects once per game tick, however many players call it
    public static void serverTick(ServerLevel level) {
        long now = level.m_46467_();
        // put returns the tick stored last time for this level. If it equals now, this tick has
        // already been handled and later calls return at once.
        Long last = lastTicked.put(level, now);
        if (last != null && last == now)
            return;
        for (Iterator<Timed> it = seraLocks.iterator(); it.hasNext();) {
            Timed lock = it.next();
            // Every collection is shared across levels, so each loop skips records from other
            // levels; those wait for their own level's call.
            if (lock.level != level)
                continue;
            // An expired lock is dropped and its caster told. A live lock shuts its door again on
            // every tick it finds the door open.
            if (now >= lock.expiryTick) {
                it.remove();
                notify(level, lock.caster, "§7Your sera lock at " + at(lock.pos) + " has faded. ✧");
            } else if (isDoor(level.m_8055_(lock.pos)) && level.m_8055_(lock.pos).m_61143_(BlockStateProperties.f_61446_)) {
                setProperty(level, lock.pos, BlockStateProperties.f_61446_, false);
            }
        }
        for (Iterator<Timed> it = wards.iterator(); it.hasNext();) {
            Timed ward = it.next();
            if (ward.level != level)
                continue;
            if (now >= ward.expiryTick) {
                it.remove();
                notify(level, ward.caster, "§7Your ward at " + at(ward.pos) + " has faded. ✧");
                continue;
            }
            // After a trip mark becomes now + 100, so the caster hears at most once per 100 ticks
            // and only about the first intruder found.
            if (now < ward.mark)
                continue;
            // The box spans pos - 1.5 to pos + 2.5 on x and z, 4 blocks centred on the block's
            // middle, and pos - 1 to pos + 2 vertically. Only the caster's own UUID is excluded.
            AABB box = new AABB(ward.pos.m_123341_() - 1.5, ward.pos.m_123342_() - 1, ward.pos.m_123343_() - 1.5, ward.pos.m_123341_() + 2.5, ward.pos.m_123342_() + 2, ward.pos.m_123343_() + 2.5);
            for (LivingEntity intruder : level.m_6443_(LivingEntity.class, box, e -> !e.m_20148_().equals(ward.caster))) {
                notify(level, ward.caster, "§e⚠ Your ward at " + at(ward.pos) + " was tripped by §6" + intruder.m_7755_().getString() + "§e! ✧");
                ward.mark = now + 100;
                break;
            }
        }
        for (Iterator<Timed> it = saltCircles.values().iterator(); it.hasNext();) {
            Timed circle = it.next();
            if (circle.level != level)
                continue;
            if (now >= circle.expiryTick) {
                it.remove();
                notify(level, circle.caster, "§7Your salt circle scatters. ✧");
                continue;
            }
            double cx = circle.pos.m_123341_() + 0.5;
            double cz = circle.pos.m_123343_() + 0.5;
            // The box reaches radius + 1, which is 5 blocks, around the centre horizontally, and
            // from 1 below to 3 above; the ring test follows.
            AABB box = new AABB(cx - CIRCLE_RADIUS - 1, circle.pos.m_123342_() - 1, cz - CIRCLE_RADIUS - 1, cx + CIRCLE_RADIUS + 1, circle.pos.m_123342_() + 3, cz + CIRCLE_RADIUS + 1);
            for (Monster mob : level.m_6443_(Monster.class, box, e -> true)) {
                double dist = Math.sqrt((mob.m_20185_() - cx) * (mob.m_20185_() - cx) + (mob.m_20189_() - cz) * (mob.m_20189_() - cz));
                // Only monsters near the ring line are hit. A mob 4.5 from the centre gives |0.5|
                // ≤ 0.9, so it gets m_20254_(3) and f_19613_ for 100 ticks; a mob at 2 blocks,
                // well inside, is left alone. This repeats every tick a mob stays on the line.
                if (Math.abs(dist - CIRCLE_RADIUS) <= 0.9) {
                    mob.m_20254_(3);
                    mob.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1));
                }
            }
        }
        for (Iterator<Timed> it = trances.values().iterator(); it.hasNext();) {
            Timed trance = it.next();
            if (trance.level != level)
                continue;
            // If the caster cannot be found in this level, the trance ends without any message.
            Player p = level.m_46003_(trance.caster);
            if (p == null) {
                it.remove();
            } else if ((now - trance.mark) % 20 == 0) {
                p.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0));
                p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 3));
            }
        }
        for (Iterator<Timed> it = slowTimes.values().iterator(); it.hasNext();) {
            Timed slow = it.next();
            if (slow.level != level)
                continue;
            Player p = level.m_46003_(slow.caster);
            // Dropped at expiry or when the caster is absent, with no message; otherwise the
            // slowing around the caster is renewed every 20 ticks.
            if (p == null || now >= slow.expiryTick)
                it.remove();
            else if ((now - slow.mark) % 20 == 0)
                slowAround((ServerPlayer) p);
        }
        for (Iterator<Timed> it = arrowRips.values().iterator(); it.hasNext();) {
            Timed rip = it.next();
            if (rip.level != level)
                continue;
            Player p = level.m_46003_(rip.caster);
            // The record ends after 200 ticks or when the caster is absent; notify still tries to
            // tell them.
            if (p == null || now >= rip.expiryTick) {
                it.remove();
                notify(level, rip.caster, "§7The torn arrows fall to the ground. ✧");
                continue;
            }
            LivingEntity foe = p.m_21214_();
            // Waits until m_21214_ gives a foe that passes m_6084_ and m_21215_ differs from the
            // value stored at cast time.
            if (foe == null || p.m_21215_() == rip.mark || !foe.m_6084_())
                continue;
            it.remove();
            // Spawns one Arrow per torn arrow, owned by the caster and aimed from its start point
            // toward the foe's m_146892_ point. Each uses m_6686_ with 3.0 and 1.0 and
            // m_36762_(true); the record was removed first, so this happens only once.
            for (int i = 0; i < rip.count; i++) {
                Arrow arrow = new Arrow(level, p);
                Vec3 aim = foe.m_146892_().m_82546_(arrow.m_20182_());
                arrow.m_6686_(aim.f_82479_, aim.f_82480_, aim.f_82481_, 3.0F, 1.0F);
                arrow.m_36762_(true);
                level.m_7967_(arrow);
            }
            notify(level, rip.caster, "§c➶ " + rip.count + " arrows fly back at " + foe.m_7755_().getString() + "! ✧");
        }
    }

    private static void notify(ServerLevel level, UUID caster, String text) {
        // The caster is looked up only in the given level, so a message is dropped when they are
        // not there.
        Player p = level.m_46003_(caster);
        if (p != null)
            p.m_213846_(Component.m_237113_(text));
    }
}
