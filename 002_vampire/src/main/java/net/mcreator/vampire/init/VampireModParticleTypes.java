/*
 * Sets up a deferred registry of two simple particle types in the "vampire" namespace. The
 * client-side provider registration looks them up through these RegistryObjects.
 */
package net.mcreator.vampire.init;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class VampireModParticleTypes {
	public static final DeferredRegister<ParticleType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "vampire");
	/**
	 * False is the overrideLimiter flag, so these particles stay subject to the client's particle
	 * settings.
	 */
	public static final RegistryObject<SimpleParticleType> VAMPIRE_RUN = REGISTRY.register("vampire_run", () -> new SimpleParticleType(false));
	public static final RegistryObject<SimpleParticleType> LECUTIO_PARTICLES = REGISTRY.register("lecutio_particles", () -> new SimpleParticleType(false));
}
