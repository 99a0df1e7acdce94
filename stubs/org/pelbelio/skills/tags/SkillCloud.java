// Stand-in for the skills module's cloud: every skill under an entity root, and the selected "skill" parameter.
package org.pelbelio.skills.tags;

import java.util.Collection;
import java.util.List;

import org.pelbelio.elephant.context.IConstructor;
import org.pelbelio.elephant.db.WhereClause;
import org.pelbelio.jpa.Dao;
import org.pelbelio.string.Strings;

public class SkillCloud {

	@SuppressWarnings("unchecked")
	public static SkillSet getSkills(IConstructor constructor, String root, boolean userType) {
		return new SkillSet((Collection<String>) new Dao().getResultList(under(root, "t.skill", null), 0, Integer.MAX_VALUE));
	}

	public static boolean hasSelected(IConstructor constructor, String root, boolean userType) {
		return !Strings.isBlank(constructor.getParameter("skill"));
	}

	public static List<String> getIdentifiers(IConstructor constructor, String root, boolean userType) {
		WhereClause wc = under(root, "t.path", constructor.getParameter("skill"));
		return new Dao().getResultList(wc, 0, Integer.MAX_VALUE).stream()
				.map(path -> ((String) path).substring(root.length() + 2)).toList();
	}

	private static WhereClause under(String root, String field, String skill) {
		WhereClause wc = new WhereClause();
		wc.addClause("select distinct " + field + " from SkillTag t where t.path like :root");
		wc.addNamedValue("root", "/" + root + "/%");
		if (skill != null) {
			wc.addClause("and t.skill = :skill");
			wc.addNamedValue("skill", skill);
		}
		return wc;
	}

}
