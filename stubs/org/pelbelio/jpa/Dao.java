// Stand-in for the framework's data access: one factory for the persistence unit, queries from WhereClause.
package org.pelbelio.jpa;

import java.util.List;
import java.util.function.Function;

import org.pelbelio.elephant.db.WhereClause;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.Persistence;
import jakarta.persistence.Query;

public class Dao {

	private static EntityManagerFactory factory;

	public Object getSingleResultOrNull(WhereClause wc) {
		List<?> list = getResultList(wc, 0, 1);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<?> getResultList(WhereClause wc, int first, int max) {
		return query(wc, q -> q.setFirstResult(first).setMaxResults(max).getResultList());
	}

	public Object getSingleValue(WhereClause wc) {
		return query(wc, Query::getSingleResult);
	}

	private static synchronized EntityManager open() {
		if (factory == null) {
			factory = Persistence.createEntityManagerFactory("contacts");
		}
		return factory.createEntityManager();
	}

	private <T> T query(WhereClause wc, Function<Query, T> run) {
		try (EntityManager em = open()) {
			Query query = em.createQuery(wc.getClause());
			wc.getNamedValues().forEach(query::setParameter);
			return run.apply(query);
		}
	}

}
