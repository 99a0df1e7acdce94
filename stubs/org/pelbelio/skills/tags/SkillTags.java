// Stand-in for the skills module's tags of one entity.
package org.pelbelio.skills.tags;

import java.util.Collection;

import org.pelbelio.elephant.db.WhereClause;
import org.pelbelio.entities.Entities;
import org.pelbelio.jpa.Dao;

public class SkillTags {

	@SuppressWarnings("unchecked")
	public static SkillSet getSkills(Object entity) {
		WhereClause wc = new WhereClause();
		wc.addClause("select t.skill from SkillTag t where t.path = :path");
		wc.addNamedValue("path", Entities.getController(entity).getPath());
		return new SkillSet((Collection<String>) new Dao().getResultList(wc, 0, Integer.MAX_VALUE));
	}

}
