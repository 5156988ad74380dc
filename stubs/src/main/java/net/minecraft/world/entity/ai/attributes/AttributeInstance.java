// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

// One entity's value of an attribute (modifiers are not rebuilt).
public class AttributeInstance {
	private double baseValue;

	public AttributeInstance(double baseValue) {
		this.baseValue = baseValue;
	}

	public void m_22100_(double value) { // setBaseValue
		baseValue = value;
	}

	public double m_22135_() { // getValue
		return baseValue;
	}
}
