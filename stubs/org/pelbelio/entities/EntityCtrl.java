// Stand-in for the framework's entity widgets: a placeholder naming the control and its entity path.
package org.pelbelio.entities;

import org.pelbelio.plugin.contacts.IContact;

public class EntityCtrl {

	protected String path;
	IContact user;

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + path;
	}

}
