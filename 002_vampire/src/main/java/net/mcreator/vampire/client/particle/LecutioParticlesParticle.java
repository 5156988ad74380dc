/*
 * Defines a textured particle together with a provider that creates it. The provider holds one
 * sprite set and passes it to every particle it builds, ignoring the type argument. The
 * constructor sets size, scale, counters and flags, copies the given speeds and picks an initial
 * sprite. The m_5989_ override then reselects a sprite from the same set on each call while
 * f_107220_ is false.
 */
package net.mcreator.vampire.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class LecutioParticlesParticle extends TextureSheetParticle {
	private final SpriteSet spriteSet;

	public static LecutioParticlesParticle.LecutioParticlesParticleProvider provider(SpriteSet spriteSet) {
		return new LecutioParticlesParticle.LecutioParticlesParticleProvider(spriteSet);
	}

	public static class LecutioParticlesParticleProvider implements ParticleProvider<SimpleParticleType> {
		private final SpriteSet spriteSet;

		public LecutioParticlesParticleProvider(SpriteSet spriteSet) {
			this.spriteSet = spriteSet;
		}

		public Particle m_6966_(SimpleParticleType typeIn, ClientLevel worldIn, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
			return new LecutioParticlesParticle(worldIn, x, y, z, xSpeed, ySpeed, zSpeed, this.spriteSet);
		}
	}

	protected LecutioParticlesParticle(ClientLevel world, double x, double y, double z, double vx, double vy, double vz, SpriteSet spriteSet) {
		super(world, x, y, z);
		this.spriteSet = spriteSet;
		this.m_107250_(0.5F, 0.5F);
		// Multiplies rather than assigns, so the result is 1.5 times whatever the parent
		// constructor left.
		this.f_107663_ *= 1.5F;
		this.f_107225_ = 7;
		this.f_107226_ = 0.0F;
		this.f_107219_ = true;
		// Multiplying by 1.0 leaves each speed unchanged.
		this.f_107215_ = vx * (double)1.0F;
		this.f_107216_ = vy * (double)1.0F;
		this.f_107217_ = vz * (double)1.0F;
		this.m_108339_(spriteSet);
	}

	public ParticleRenderType m_7556_() {
		return ParticleRenderType.f_107430_;
	}

	public void m_5989_() {
		super.m_5989_();
		if (!this.f_107220_) {
			// f_107224_ / 1 % 1 is 0 for any int, so both arguments are always 1 and the same
			// sprite is requested on every call.
			this.m_108337_(this.spriteSet.m_5819_(this.f_107224_ / 1 % 1 + 1, 1));
		}

	}
}
