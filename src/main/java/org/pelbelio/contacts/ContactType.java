package org.pelbelio.contacts;

/**
 * Kinds of contact: a person, a company, a learning center or the organization itself.
 */
public enum ContactType {

	CONTACT_USER, CONTACT_COMPANY, CONTACT_LEARNINGCENTER, CONTACT_INTERNAL

}
