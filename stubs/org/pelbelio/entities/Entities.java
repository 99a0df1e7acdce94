// Stand-in for the framework's entity registry: an entity's path, set on its controls.
package org.pelbelio.entities;

import org.pelbelio.contacts.db.ContactsPU;
import org.pelbelio.plugin.contacts.IContact;

public class Entities {

	private final String path;

	private Entities(String path) {
		this.path = path;
	}

	public static Entities getController(Object entity) {
		return new Entities(ContactsPU.getObjectPath(entity));
	}

	public <T extends EntityCtrl> T configureCtrl(T ctrl, IContact user) {
		ctrl.path = path;
		ctrl.user = user;
		return ctrl;
	}

	public String getPath() {
		return path;
	}

}
