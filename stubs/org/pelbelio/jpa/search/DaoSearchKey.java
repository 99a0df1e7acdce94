// Stand-in for the framework's search key: one value matched against several fields.
package org.pelbelio.jpa.search;

import java.util.List;
import java.util.stream.Collectors;

import org.pelbelio.elephant.db.WhereClause;

public class DaoSearchKey {

	private final String value;

	public DaoSearchKey(String value) {
		this.value = value;
	}

	public void applyToQuery(WhereClause wc, List<String> fields, boolean exact) {
		wc.addClause("and (" + fields.stream().map(f -> "lower(" + f + ") like :searchValue").collect(Collectors.joining(" or ")) + ")");
		wc.addNamedValue("searchValue", exact ? value.toLowerCase() : "%" + value.toLowerCase() + "%");
	}

}
