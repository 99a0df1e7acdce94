package org.pelbelio.contacts;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;

/**
 * A named channel a contact is syndicated to.
 */
@Entity
public class Syndication {

	@Id
	private Long id;
	private String name;
	@ManyToOne
	private Contact contact;

}
