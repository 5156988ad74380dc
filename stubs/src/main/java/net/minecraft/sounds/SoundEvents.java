// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

// The vanilla sounds the mod plays, by name.
public class SoundEvents {
	public static final Holder.Reference<SoundEvent> f_11689_ = new Holder.Reference<>(new SoundEvent(new ResourceLocation("ambient.cave"))); // AMBIENT_CAVE
	/**
	 * From here on, each id lacks the game's category prefix: the game names this sound
	 * entity.blaze.burn.
	 */
	public static final SoundEvent f_11702_ = new SoundEvent(new ResourceLocation("blaze.burn")); // BLAZE_BURN
	public static final SoundEvent f_11703_ = new SoundEvent(new ResourceLocation("blaze.death")); // BLAZE_DEATH
	public static final SoundEvent f_11705_ = new SoundEvent(new ResourceLocation("blaze.shoot")); // BLAZE_SHOOT
	public static final SoundEvent f_11736_ = new SoundEvent(new ResourceLocation("beacon.activate")); // BEACON_ACTIVATE
	public static final SoundEvent f_11739_ = new SoundEvent(new ResourceLocation("beacon.power.select")); // BEACON_POWER_SELECT
	public static final SoundEvent f_11746_ = new SoundEvent(new ResourceLocation("chain.step")); // CHAIN_STEP
	/**
	 * Underscores in the game's ids are dots here too; the game's id is block.brewing_stand.brew.
	 */
	public static final SoundEvent f_11772_ = new SoundEvent(new ResourceLocation("brewing.stand.brew")); // BREWING_STAND_BREW
	public static final SoundEvent f_11794_ = new SoundEvent(new ResourceLocation("chain.break")); // CHAIN_BREAK
	public static final SoundEvent f_11852_ = new SoundEvent(new ResourceLocation("enderman.teleport")); // ENDERMAN_TELEPORT
	public static final SoundEvent f_11857_ = new SoundEvent(new ResourceLocation("ender.pearl.throw")); // ENDER_PEARL_THROW
	public static final SoundEvent f_11862_ = new SoundEvent(new ResourceLocation("evoker.cast.spell")); // EVOKER_CAST_SPELL
	public static final SoundEvent f_11868_ = new SoundEvent(new ResourceLocation("evoker.prepare.summon")); // EVOKER_PREPARE_SUMMON
	public static final SoundEvent f_11871_ = new SoundEvent(new ResourceLocation("experience.orb.pickup")); // EXPERIENCE_ORB_PICKUP
	/**
	 * The game files this under item sounds, as item.firecharge.use.
	 */
	public static final SoundEvent f_11874_ = new SoundEvent(new ResourceLocation("firecharge.use")); // FIRECHARGE_USE
	public static final SoundEvent f_11887_ = new SoundEvent(new ResourceLocation("enchantment.table.use")); // ENCHANTMENT_TABLE_USE
	public static final SoundEvent f_11899_ = new SoundEvent(new ResourceLocation("enderman.ambient")); // ENDERMAN_AMBIENT
	public static final SoundEvent f_11913_ = new SoundEvent(new ResourceLocation("generic.explode")); // GENERIC_EXPLODE
	public static final SoundEvent f_11936_ = new SoundEvent(new ResourceLocation("fire.ambient")); // FIRE_AMBIENT
	public static final SoundEvent f_11937_ = new SoundEvent(new ResourceLocation("fire.extinguish")); // FIRE_EXTINGUISH
	public static final SoundEvent f_11950_ = new SoundEvent(new ResourceLocation("fox.sleep")); // FOX_SLEEP
	public static final SoundEvent f_11983_ = new SoundEvent(new ResourceLocation("glass.break")); // GLASS_BREAK
	/**
	 * The game's id is entity.lightning_bolt.thunder.
	 */
	public static final SoundEvent f_12090_ = new SoundEvent(new ResourceLocation("lightning.bolt.thunder")); // LIGHTNING_BOLT_THUNDER
	public static final SoundEvent f_12323_ = new SoundEvent(new ResourceLocation("player.hurt")); // PLAYER_HURT
	/**
	 * Along with ambient.cave, this is the only id in the class that matches the game's.
	 */
	public static final Holder.Reference<SoundEvent> f_12325_ = new Holder.Reference<>(new SoundEvent(new ResourceLocation("ambient.soul_sand_valley.mood"))); // AMBIENT_SOUL_SAND_VALLEY_MOOD
	public static final SoundEvent f_12346_ = new SoundEvent(new ResourceLocation("shield.block")); // SHIELD_BLOCK
	public static final SoundEvent f_12436_ = new SoundEvent(new ResourceLocation("splash.potion.break")); // SPLASH_POTION_BREAK
	public static final SoundEvent f_12445_ = new SoundEvent(new ResourceLocation("stone.fall")); // STONE_FALL
	public static final SoundEvent f_12503_ = new SoundEvent(new ResourceLocation("villager.ambient")); // VILLAGER_AMBIENT
	public static final SoundEvent f_12506_ = new SoundEvent(new ResourceLocation("villager.hurt")); // VILLAGER_HURT
	public static final SoundEvent f_12513_ = new SoundEvent(new ResourceLocation("totem.use")); // TOTEM_USE
	public static final SoundEvent f_12554_ = new SoundEvent(new ResourceLocation("wither.ambient")); // WITHER_AMBIENT
	public static final SoundEvent f_12556_ = new SoundEvent(new ResourceLocation("wither.death")); // WITHER_DEATH
	public static final SoundEvent f_12557_ = new SoundEvent(new ResourceLocation("wither.hurt")); // WITHER_HURT
	public static final SoundEvent f_12558_ = new SoundEvent(new ResourceLocation("wither.shoot")); // WITHER_SHOOT
	public static final SoundEvent f_12563_ = new SoundEvent(new ResourceLocation("wither.spawn")); // WITHER_SPAWN
	public static final SoundEvent f_12620_ = new SoundEvent(new ResourceLocation("wolf.howl")); // WOLF_HOWL
	public static final SoundEvent f_12621_ = new SoundEvent(new ResourceLocation("wolf.hurt")); // WOLF_HURT
	public static final SoundEvent f_144203_ = new SoundEvent(new ResourceLocation("powder.snow.place")); // POWDER_SNOW_PLACE
	public static final SoundEvent f_215762_ = new SoundEvent(new ResourceLocation("warden.heartbeat")); // WARDEN_HEARTBEAT
	public static final SoundEvent f_215769_ = new SoundEvent(new ResourceLocation("warden.roar")); // WARDEN_ROAR
	/**
	 * The game's id is entity.warden.sonic_boom.
	 */
	public static final SoundEvent f_215771_ = new SoundEvent(new ResourceLocation("warden.sonic.boom")); // WARDEN_SONIC_BOOM
	public static final SoundEvent f_215775_ = new SoundEvent(new ResourceLocation("warden.agitated")); // WARDEN_AGITATED
}
