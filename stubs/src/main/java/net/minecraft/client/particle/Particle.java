// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

// A particle lives on the client until it is older than its lifetime; how it moves and looks is not rebuilt.
public abstract class Particle {
	protected final RandomSource random = new RandomSource();
	protected double f_107215_; // xd
	protected double f_107216_; // yd
	protected double f_107217_; // zd
	protected boolean f_107219_ = true; // hasPhysics
	protected boolean f_107220_; // removed
	protected int f_107224_; // age
	protected int f_107225_; // lifetime
	protected float f_107226_; // gravity

	protected Particle(ClientLevel level, double x, double y, double z) {
		f_107225_ = (int) (4.0F / (random.m_188501_() * 0.9F + 0.1F));
	}

	protected void m_107250_(float width, float height) { // setSize
	}

	public void m_5989_() { // tick
		if (f_107224_++ >= f_107225_)
			remove();
	}

	public void remove() {
		f_107220_ = true;
	}

	public boolean isAlive() {
		return !f_107220_;
	}

	public abstract ParticleRenderType m_7556_(); // getRenderType
}
