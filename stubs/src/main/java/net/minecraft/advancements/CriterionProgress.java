// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.advancements;

public class CriterionProgress {
	private boolean done;

	public boolean m_12911_() { // isDone
		return done;
	}

	void setDone(boolean done) {
		this.done = done;
	}
}
