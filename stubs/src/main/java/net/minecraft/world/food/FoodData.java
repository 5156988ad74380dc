// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.food;

import net.minecraft.nbt.CompoundTag;

public class FoodData {
	private int foodLevel = 20;
	private float saturationLevel = 5.0F;
	/**
	 * This value is only stored, because the game's food tick, which turns exhaustion into hunger,
	 * is not rebuilt.
	 */
	private float exhaustionLevel;

	public void m_38707_(int nutrition, float saturationMod) { // eat
		foodLevel = Math.min(foodLevel + nutrition, 20);
		saturationLevel = Math.min(saturationLevel + nutrition * saturationMod * 2.0F, foodLevel);
	}

	public void m_38705_(int level) { // setFoodLevel
		foodLevel = level;
	}

	public void m_38717_(float level) { // setSaturation
		saturationLevel = level;
	}

	public void m_150378_(float level) { // setExhaustion
		exhaustionLevel = level;
	}

	public boolean m_38721_() { // needsFood
		return foodLevel < 20;
	}

	public void m_38715_(CompoundTag tag) { // readAdditionalSaveData
		foodLevel = tag.m_128451_("foodLevel");
		saturationLevel = (float) tag.m_128459_("foodSaturationLevel");
	}

	public void m_38719_(CompoundTag tag) { // addAdditionalSaveData
		tag.m_128405_("foodLevel", foodLevel);
		tag.m_128347_("foodSaturationLevel", saturationLevel);
	}
}
