// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

// A flash that lasts a few ticks. Only visual bolts are rebuilt: a bolt sets no fire and hurts no one.
public class LightningBolt extends Entity {
	public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
		super(type, level);
	}

	public void m_20874_(boolean visualOnly) { // setVisualOnly
	}

	@Override
	public void m_8119_() { // tick
		super.m_8119_();
		if (f_19797_ >= 3)
			m_146870_();
	}
}
