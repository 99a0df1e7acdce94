package org.pelbelio.contacts;

import java.util.Date;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;

/**
 * A contact's relation to a business, described freely and active between optional dates.
 */
@Entity
public class BusinessRelation {

	@Id
	private Long id;
	@ManyToOne
	private Contact contact;
	@ManyToOne
	private Contact business;
	private String description;
	private Date startDate;
	private Date endDate;

}
