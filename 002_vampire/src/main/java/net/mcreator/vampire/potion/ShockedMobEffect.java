package net.mcreator.vampire.potion;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

// Lecutio's shock: magic damage every half second; in water it chains to every living thing within 5 blocks,
// at most once every 2 seconds per shocked entity, hurting them and shocking them too.
public class ShockedMobEffect extends MobEffect {
	private static final String NBT_LAST_CHAIN = "vampire:shockChainTime";

	public ShockedMobEffect() {
		super(MobEffectCategory.HARMFUL, -13312);
	}

	@Override
	public void m_6742_(LivingEntity entity, int amplifier) {
		entity.m_6469_(entity.m_269291_().m_269425_(), 1.0F);
		CompoundTag data = entity.getPersistentData();
		long now = entity.m_9236_().m_46467_();
		if (!entity.m_20069_() || (data.m_128441_(NBT_LAST_CHAIN) && now - data.m_128454_(NBT_LAST_CHAIN) < 40))
			return;
		data.m_128356_(NBT_LAST_CHAIN, now);
		for (LivingEntity other : entity.m_9236_().m_45976_(LivingEntity.class, entity.m_20191_().m_82400_(5.0))) {
			if (other == entity)
				continue;
			other.m_6469_(entity.m_269291_().m_269425_(), 4.0F);
			other.m_7292_(new MobEffectInstance(this, 200, amplifier));
		}
	}

	@Override
	public boolean m_6584_(int duration, int amplifier) {
		return duration % 10 == 0;
	}
}
