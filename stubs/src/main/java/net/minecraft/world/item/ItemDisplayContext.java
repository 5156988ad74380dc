// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.item;

// Where an item is drawn; of these, only the hands in first person.
public enum ItemDisplayContext {
	FIRST_PERSON_LEFT_HAND,
	FIRST_PERSON_RIGHT_HAND
}
