// Stand-in for the framework's expression set: names, where "!name" is a negative.
package org.pelbelio.collections;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public class ExpressionSet extends LinkedHashSet<String> {

	public ExpressionSet(Collection<String> names) {
		super(names);
	}

	public boolean hasPositives() {
		return !getPositives().isEmpty();
	}

	public List<String> getPositives() {
		return stream().filter(name -> !name.startsWith("!")).toList();
	}

	public boolean hasNegatives() {
		return !getNegatives().isEmpty();
	}

	public List<String> getNegatives() {
		return stream().filter(name -> name.startsWith("!")).map(name -> name.substring(1)).toList();
	}

}
