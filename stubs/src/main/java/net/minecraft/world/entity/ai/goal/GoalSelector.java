// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.LinkedHashSet;
import java.util.Set;

// A mob's goals. AI is not rebuilt, so no goal is ever added or run.
public class GoalSelector {
	private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

	public Set<WrappedGoal> m_148105_() { // getAvailableGoals
		return availableGoals;
	}
}
