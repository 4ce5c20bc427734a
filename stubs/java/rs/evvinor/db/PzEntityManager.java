/* Stand-in for the host ERP's PzEntityManager: static shortcuts to JPA (new EntityManager, find, merge, queries). */
package rs.evvinor.db;

import java.util.List;

import javax.persistence.EntityManager;

public class PzEntityManager {

	/** a new resource-local EntityManager; the caller closes it */
	public static EntityManager getEm() {
		return PzEntityManagerFactory.getInstance().createEm();
	}

	/** the entity with that key, or null */
	public static <T> T find(Class<T> entityClass, Object pk) {
		EntityManager em = getEm();
		try {
			return em.find(entityClass, pk);
		} finally {
			em.close();
		}
	}

	/** merges the entity in the caller's transaction */
	public static void update(PzEntity entity, EntityManager em) {
		em.merge(entity);
	}

	@SuppressWarnings("unchecked")
	public static List<PzEntity> select(String jpql) {
		EntityManager em = getEm();
		try {
			return em.createQuery(jpql).getResultList();
		} finally {
			em.close();
		}
	}

	public static List<PzEntity> selectAll(Class<?> entityClass) {
		return select("SELECT e FROM " + entityClass.getSimpleName() + " e");
	}
}
