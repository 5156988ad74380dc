// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.item;

// A melee weapon; the mod only asks whether the held item is one.
public class SwordItem extends Item {
	public SwordItem(Item.Properties properties) {
		super(properties.m_41487_(1));
	}
}
