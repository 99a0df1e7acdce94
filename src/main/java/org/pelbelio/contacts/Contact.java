/*
 * A directory contact keyed by a string id. Its type is stored as the enum constant's name and its
 * profile as a large object. The connectors, business relations and syndications lists are the
 * inverse sides of each child's contact field, so the child rows own those links.
 */
package org.pelbelio.contacts;

import java.util.List;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
import jakarta.persistence.OneToMany;

/**
 * A person or an organization listed in the directory.
 */
@Entity
public class Contact {

	@Id
	private String id;
	private String name;
	@Enumerated(EnumType.STRING)
	private ContactType type;
	@Lob
	private String profile;
	@OneToMany(mappedBy = "contact")
	private List<Connector> connectors;
	@OneToMany(mappedBy = "contact")
	private List<BusinessRelation> businessRelations;
	@OneToMany(mappedBy = "contact")
	private List<Syndication> syndications;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getProfile() {
		return profile;
	}

}
