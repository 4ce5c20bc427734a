/* Stand-in for the host ERP's PzParameter: named settings in table parameter(name, value). */
package rs.evvinor.db.commons;

import javax.persistence.EntityManager;

import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Parameter;

public class PzParameter {

	/** the value, or null when there is no such parameter */
	public static String getParameterValue(String name) {
		return getParameterValue(name, null);
	}

	public static String getParameterValue(String name, String dflt) {
		EntityManager em = PzEntityManager.getEm();
		try {
			return getParameterValue(name, dflt, em);
		} finally {
			em.close();
		}
	}

	public static String getParameterValue(String name, String dflt, EntityManager em) {
		Parameter p = em.find(Parameter.class, name);
		return p == null || p.getValue() == null ? dflt : p.getValue();
	}

	public static void setParameter(String name, String value) {
		EntityManager em = PzEntityManager.getEm();
		try {
			em.getTransaction().begin();
			Parameter p = em.find(Parameter.class, name);
			if (p == null) {
				p = new Parameter();
				p.setName(name);
				em.persist(p);
			}
			p.setValue(value);
			em.getTransaction().commit();
		} finally {
			if (em.getTransaction().isActive())
				em.getTransaction().rollback();
			em.close();
		}
	}
}
