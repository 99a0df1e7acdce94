// Stand-in for the framework's search form: the search keys a request holds.
package org.pelbelio.jpa.search;

import org.pelbelio.elephant.context.IConstructor;
import org.pelbelio.string.Strings;

public class DaoHtmlSearch {

	private final IConstructor constructor;

	private DaoHtmlSearch(IConstructor constructor) {
		this.constructor = constructor;
	}

	public static DaoHtmlSearch getInstance(IConstructor constructor, Object variable) {
		return Strings.isBlank(constructor.getParameter("search-value")) ? null : new DaoHtmlSearch(constructor);
	}

	public Object get(String name) {
		String value = constructor.getParameter(name);
		return Strings.isBlank(value) ? null : new DaoSearchKey(value);
	}

}
