package org.pelbelio.contacts;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;

/**
 * A described value of a contact, such as its trade name or a web address.
 */
@Entity
public class Connector {

	@Id
	private Long id;
	private String description;
	private String value;
	@ManyToOne
	private Contact contact;

}
