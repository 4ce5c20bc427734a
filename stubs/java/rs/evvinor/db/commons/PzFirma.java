/* Stand-in for the host ERP's PzFirma: the own company's data (the row of table firma). */
package rs.evvinor.db.commons;

import java.util.List;

import javax.persistence.EntityManager;

import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Firma;

public class PzFirma {

	public static Firma getFirma() {
		EntityManager em = PzEntityManager.getEm();
		try {
			return getFirma(em);
		} finally {
			em.close();
		}
	}

	/** the company row; an empty Firma when the table is empty */
	public static Firma getFirma(EntityManager em) {
		List<Firma> l = em.createQuery("SELECT f FROM Firma f ORDER BY f.idFirma", Firma.class).setMaxResults(1).getResultList();
		return l.isEmpty() ? new Firma() : l.get(0);
	}
}
