// Stand-in for the skills module's set of skill names, sorted.
package org.pelbelio.skills.tags;

import java.util.Collection;
import java.util.TreeSet;

public class SkillSet extends TreeSet<String> {

	public SkillSet(Collection<String> skills) {
		super(skills);
	}

}
