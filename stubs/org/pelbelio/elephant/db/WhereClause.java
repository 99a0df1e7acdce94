// Stand-in for the framework's query builder: clause text and named values.
package org.pelbelio.elephant.db;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class WhereClause {

	private final StringBuilder clause = new StringBuilder();
	private final Map<String, Object> namedValues = new HashMap<>();

	public void addClause(String text) {
		if (clause.length() > 0) {
			clause.append(' ');
		}
		clause.append(text);
	}

	public void addNamedValue(String name, Object value) {
		namedValues.put(name, value);
	}

	public void addIn(String op, String field, Collection<?> values) {
		String name = "in" + namedValues.size();
		addClause(op + " " + field + " in (:" + name + ")");
		addNamedValue(name, values);
	}

	public String getClause() {
		return clause.toString();
	}

	public Map<String, Object> getNamedValues() {
		return namedValues;
	}

}
