// Stand-in for Forge 47 (not the real Forge): own code, only what the mod calls.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraftforge.eventbus.api.Event;

public class EntityEvent extends Event {
	private final Entity entity;

	public EntityEvent(Entity entity) {
		this.entity = entity;
	}

	public Entity getEntity() {
		return entity;
	}

	// Posted when an entity's size is worked out again; the new size and eye height can be changed.
	public static class Size extends EntityEvent {
		private EntityDimensions newSize;
		private float newEyeHeight;

		public Size(Entity entity, EntityDimensions newSize, float newEyeHeight) {
			super(entity);
			this.newSize = newSize;
			this.newEyeHeight = newEyeHeight;
		}

		public EntityDimensions getNewSize() {
			return newSize;
		}

		public float getNewEyeHeight() {
			return newEyeHeight;
		}

		public void setNewSize(EntityDimensions size, boolean updateEyeHeight) {
			newSize = size;
			if (updateEyeHeight)
				newEyeHeight = size.f_20378_ * 0.85F;
		}

		public void setNewEyeHeight(float eyeHeight) {
			newEyeHeight = eyeHeight;
		}
	}
}
