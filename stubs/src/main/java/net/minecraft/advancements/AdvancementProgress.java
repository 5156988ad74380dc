// Stand-in for Minecraft 1.20.1 (not the real game): own code, only what the mod calls.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Done when every criterion is done.
public class AdvancementProgress {
	private final Map<String, CriterionProgress> criteria = new LinkedHashMap<>();

	public AdvancementProgress(Advancement advancement) {
		for (String name : advancement.m_138325_().keySet())
			criteria.put(name, new CriterionProgress());
	}

	/**
	 * Requirement groups are ignored. The real game counts progress as done when each requirement
	 * has any obtained criterion, so alternative criteria all need granting here.
	 */
	public boolean m_8193_() { // isDone
		for (CriterionProgress c : criteria.values())
			if (!c.m_12911_())
				return false;
		return !criteria.isEmpty();
	}

	public Iterable<String> m_8219_() { // getRemainingCriteria
		List<String> remaining = new ArrayList<>();
		for (Map.Entry<String, CriterionProgress> e : criteria.entrySet())
			if (!e.getValue().m_12911_())
				remaining.add(e.getKey());
		return remaining;
	}

	public Iterable<String> m_8220_() { // getCompletedCriteria
		List<String> completed = new ArrayList<>();
		for (Map.Entry<String, CriterionProgress> e : criteria.entrySet())
			if (e.getValue().m_12911_())
				completed.add(e.getKey());
		return completed;
	}

	public CriterionProgress m_8214_(String name) { // getCriterion
		return criteria.get(name);
	}

	public boolean m_8196_(String name) { // grant
		CriterionProgress c = criteria.get(name);
		if (c == null || c.m_12911_())
			return false;
		c.setDone(true);
		return true;
	}

	public boolean m_8209_(String name) { // revoke
		CriterionProgress c = criteria.get(name);
		if (c == null || !c.m_12911_())
			return false;
		c.setDone(false);
		return true;
	}
}
