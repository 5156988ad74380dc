/*
 * Client-only handler on the mod event bus that binds each particle type from
 * VampireModParticleTypes to the factory that builds its particles from a sprite set. It calls
 * get() on those RegistryObjects, so the types must already be registered.
 */
package net.mcreator.vampire.init;

import net.mcreator.vampire.client.particle.LecutioParticlesParticle;
import net.mcreator.vampire.client.particle.VampireRunParticle;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class VampireModParticles {
	@SubscribeEvent
	public static void registerParticles(RegisterParticleProvidersEvent event) {
		// registerSpriteSet takes the sprites named in the particle's definition and passes them
		// to the provider method.
		event.registerSpriteSet(VampireModParticleTypes.VAMPIRE_RUN.get(), VampireRunParticle::provider);
		event.registerSpriteSet(VampireModParticleTypes.LECUTIO_PARTICLES.get(), LecutioParticlesParticle::provider);
	}
}
