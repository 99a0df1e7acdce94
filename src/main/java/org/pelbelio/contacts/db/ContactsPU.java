package org.pelbelio.contacts.db;

import org.pelbelio.contacts.Contact;
import org.pelbelio.jpa.Dao;

/**
 * Data access to the contacts persistence unit.
 */
public class ContactsPU extends Dao {

	/**
	 * Get the path that identifies a contact in other modules.
	 * @param contact The contact.
	 * @return The path, such as "/contact/{id}".
	 */
	public static String getObjectPath(Object contact) {
		return "/contact/" + ((Contact) contact).getId();
	}

}
