/*
 * A harmful mob effect that overrides no tick logic, carrying only its category and colour.
 */
package net.mcreator.vampire.potion;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class MagicSicknessMobEffect extends MobEffect {
	public MagicSicknessMobEffect() {
		super(MobEffectCategory.HARMFUL, -10092442);
	}
}
