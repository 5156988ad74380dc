// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

// The vanilla particle types the mod spawns, registered under their vanilla ids.
public class ParticleTypes {
	public static final SimpleParticleType f_123744_ = register("flame"); // FLAME
	public static final SimpleParticleType f_123745_ = register("soul_fire_flame"); // SOUL_FIRE_FLAME
	public static final SimpleParticleType f_123746_ = register("soul"); // SOUL
	public static final SimpleParticleType f_123748_ = register("happy_villager"); // HAPPY_VILLAGER
	public static final SimpleParticleType f_123749_ = register("composter"); // COMPOSTER
	public static final SimpleParticleType f_123750_ = register("heart"); // HEART
	public static final SimpleParticleType f_123755_ = register("large_smoke"); // LARGE_SMOKE
	public static final SimpleParticleType f_123756_ = register("lava"); // LAVA
	public static final SimpleParticleType f_123760_ = register("portal"); // PORTAL
	public static final SimpleParticleType f_123762_ = register("smoke"); // SMOKE
	public static final SimpleParticleType f_123765_ = register("squid_ink"); // SQUID_INK
	public static final SimpleParticleType f_123771_ = register("witch"); // WITCH
	public static final SimpleParticleType f_123777_ = register("campfire_cosy_smoke"); // CAMPFIRE_COSY_SMOKE
	public static final SimpleParticleType f_123783_ = register("ash"); // ASH
	public static final SimpleParticleType f_123784_ = register("crimson_spore"); // CRIMSON_SPORE
	public static final SimpleParticleType f_123789_ = register("reverse_portal"); // REVERSE_PORTAL
	public static final SimpleParticleType f_123796_ = register("cloud"); // CLOUD
	public static final SimpleParticleType f_123797_ = register("crit"); // CRIT
	public static final SimpleParticleType f_123798_ = register("damage_indicator"); // DAMAGE_INDICATOR
	public static final SimpleParticleType f_123799_ = register("dragon_breath"); // DRAGON_BREATH
	public static final SimpleParticleType f_123808_ = register("enchanted_hit"); // ENCHANTED_HIT
	public static final SimpleParticleType f_123809_ = register("enchant"); // ENCHANT
	public static final SimpleParticleType f_123810_ = register("end_rod"); // END_ROD
	public static final SimpleParticleType f_123813_ = register("explosion"); // EXPLOSION
	public static final SimpleParticleType f_175821_ = register("snowflake"); // SNOWFLAKE
	public static final SimpleParticleType f_175833_ = register("spore_blossom_air"); // SPORE_BLOSSOM_AIR

	private static SimpleParticleType register(String id) {
		// All get false; the game passes true for explosion.
		SimpleParticleType type = new SimpleParticleType(false);
		ForgeRegistries.PARTICLE_TYPES.register(new ResourceLocation(id), type);
		return type;
	}
}
