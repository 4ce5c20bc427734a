/* Stand-in for the host ERP's PzStanjeartikalChecker: accepts an article code typed in a field only if it has stock (Stanjeartikal) in the given unit. */
package rs.evvinor.swing.event;

import java.util.List;

import javax.persistence.EntityManager;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.swing.fields.PzTextField;

public class PzStanjeartikalChecker {
	private final Radnajedinica radnajedinica;

	/** the field is the one the checker serves; only the unit matters for the check */
	public PzStanjeartikalChecker(PzTextField field, Radnajedinica radnajedinica) {
		this.radnajedinica = radnajedinica;
	}

	/** the Stanjeartikal of that code in the unit, or null */
	public PzEntity check(String code) {
		EntityManager em = PzEntityManager.getEm();
		try {
			List<?> rows = em
					.createQuery("select s from Stanjeartikal s where s.id.sfrProizvod=:sifra and s.radnajedinica=:rj")
					.setParameter("sifra", code).setParameter("rj", radnajedinica).getResultList();
			return rows.isEmpty() ? null : (PzEntity) rows.get(0);
		} finally {
			em.close();
		}
	}
}
