package org.pelbelio.contacts.relation;

import org.pelbelio.contacts.ContactType;
import org.pelbelio.elephant.db.WhereClause;

/**
 * Query conditions on the kind of a contact or of its business relation. A relation's kind is fuzzy,
 * read from its description ignoring case: student when it holds "student", educator when it holds
 * "teach", professional otherwise, also when it has no description. Workers are professionals or
 * educators; natural and typed stand for any relation. Juridical contacts are companies and learning
 * centers; singletons are the other contacts, with no relation at all. Each method adds one clause,
 * the operator followed by the condition on the given aliases.
 */
public class FuzzyRelationTypes {

	/**
	 * A contact that is not juridical and has no relation.
	 */
	public static void isSingleton(WhereClause wc, String op, String contact, String relation) {
		wc.addClause(op + "(not (" + juridical(wc, contact) + ") and " + relation + ".id is null)");
	}

	/**
	 * Any relation.
	 */
	public static void isTyped(WhereClause wc, String op, String relation) {
		wc.addClause(op + relation + ".id is not null");
	}

	/**
	 * A company or a learning center.
	 */
	public static void isJuridical(WhereClause wc, String op, String contact) {
		wc.addClause(op + juridical(wc, contact));
	}

	/**
	 * Any relation.
	 */
	public static void isNatural(WhereClause wc, String op, String relation) {
		wc.addClause(op + relation + ".id is not null");
	}

	/**
	 * A professional or educator relation.
	 */
	public static void isWorker(WhereClause wc, String op, String relation) {
		wc.addClause(op + "(" + relation + ".id is not null and (" + relation + ".description is null or not ("
				+ holds(wc, relation, "student") + ") or " + holds(wc, relation, "teach") + "))");
	}

	/**
	 * A relation that is neither student nor educator.
	 */
	public static void isProfessional(WhereClause wc, String op, String relation) {
		wc.addClause(op + "(" + relation + ".id is not null and (" + relation + ".description is null or not ("
				+ holds(wc, relation, "student") + " or " + holds(wc, relation, "teach") + ")))");
	}

	/**
	 * A relation whose description holds "teach".
	 */
	public static void isEducator(WhereClause wc, String op, String relation) {
		wc.addClause(op + holds(wc, relation, "teach"));
	}

	/**
	 * A relation whose description holds "student".
	 */
	public static void isStudent(WhereClause wc, String op, String relation) {
		wc.addClause(op + holds(wc, relation, "student"));
	}

	private static String juridical(WhereClause wc, String contact) {
		wc.addNamedValue("fuzzyCompany", ContactType.CONTACT_COMPANY);
		wc.addNamedValue("fuzzyCenter", ContactType.CONTACT_LEARNINGCENTER);
		return contact + ".type in (:fuzzyCompany, :fuzzyCenter)";
	}

	private static String holds(WhereClause wc, String relation, String word) {
		wc.addNamedValue("fuzzy" + word, "%" + word + "%");
		return "lower(" + relation + ".description) like :fuzzy" + word;
	}

}
