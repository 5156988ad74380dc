/*
 * Defines a harmful mob effect with a fixed colour and no tick behaviour of its own.
 */
package net.mcreator.vampire.potion;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class WerewolfVenomMobEffect extends MobEffect {
	public WerewolfVenomMobEffect() {
		super(MobEffectCategory.HARMFUL, -10066330);
	}
}
