// Stand-in for the framework's statistics builder: ranking and matching are not kept here, only criteria and sorting.
package org.pelbelio.indicator;

import java.util.function.Consumer;

import org.pelbelio.elephant.context.IConstructor;
import org.pelbelio.elephant.db.WhereClause;
import org.pelbelio.plugin.contacts.IContact;

public class Statistics {

	private final WhereClause wc;
	private Consumer<WhereClause> criteria = w -> {};
	private String sorting;

	private Statistics(WhereClause wc) {
		this.wc = wc;
	}

	public static Statistics load(IConstructor constructor, String ranking, String matching, WhereClause wc) {
		return new Statistics(wc);
	}

	public Statistics allowMatching(boolean allow) {
		return this;
	}

	public Statistics allowRanking(boolean allow) {
		return this;
	}

	public Statistics doMatching(boolean matching) {
		return this;
	}

	public Statistics setContact(IContact contact) {
		return this;
	}

	public Statistics setEntityFields(String alias, String id) {
		return this;
	}

	public Statistics setDefaultSorting(String sorting) {
		this.sorting = sorting;
		return this;
	}

	public Statistics onCriteria(Consumer<WhereClause> criteria) {
		this.criteria = criteria;
		return this;
	}

	public WhereClause getClause() {
		criteria.accept(wc);
		if (sorting != null) {
			wc.addClause("order by " + sorting);
		}
		return wc;
	}

}
