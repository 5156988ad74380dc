// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.util.RandomSource;

// The client's live particles. A particle type without a provider makes none (the game's own particles are not rebuilt).
public class ParticleEngine {
	// Providers registered as the game loads (RegisterParticleProvidersEvent).
	public static final Map<ParticleType<?>, ParticleProvider<?>> PROVIDERS = new HashMap<>();
	// A particle's sprites are listed in its particle json and drawn from textures: art, not loaded here, so every sprite is the missing one.
	public static final SpriteSet SPRITES = new SpriteSet() {
		private final TextureAtlasSprite missing = new TextureAtlasSprite();

		@Override
		public TextureAtlasSprite m_5819_(int age, int lifetime) { // get
			return missing;
		}

		@Override
		public TextureAtlasSprite get(RandomSource random) {
			return missing;
		}
	};
	/**
	 * Unbounded and added at once; the game queues new particles and keeps at most 16384 per
	 * render type.
	 */
	public final List<Particle> particles = new ArrayList<>();
	private final RandomSource random = new RandomSource();

	@FunctionalInterface
	public interface SpriteParticleRegistration<T extends ParticleOptions> {
		ParticleProvider<T> create(SpriteSet sprites);
	}

	@SuppressWarnings("unchecked")
	public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double xd, double yd, double zd) {
		ParticleProvider<T> provider = (ParticleProvider<T>) PROVIDERS.get(options.getType());
		Particle particle = provider == null ? null : provider.m_6966_(options, Minecraft.m_91087_().f_91073_, x, y, z, xd, yd, zd);
		if (particle != null)
			particles.add(particle);
		return particle;
	}

	// What the client does with the server's particle packet: one particle moving by speed * delta, or count particles spread by delta.
	public void receive(ParticleOptions options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
		if (count == 0)
			createParticle(options, x, y, z, speed * dx, speed * dy, speed * dz);
		for (int i = 0; i < count; i++)
			createParticle(options, x + random.nextGaussian() * dx, y + random.nextGaussian() * dy, z + random.nextGaussian() * dz, random.nextGaussian() * speed, random.nextGaussian() * speed, random.nextGaussian() * speed);
	}

	public void tick() {
		for (Particle particle : List.copyOf(particles))
			particle.m_5989_();
		particles.removeIf(p -> !p.isAlive());
	}
}
