/* Stand-in for the host ERP's PzEntityManagerFactory: the one EntityManagerFactory of unit "magacin", built on first use. */
package rs.evvinor.db;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import rs.evvinor.core.PzSettings;

public class PzEntityManagerFactory {
	private static final PzEntityManagerFactory instance = new PzEntityManagerFactory();
	private EntityManagerFactory emf;

	public static PzEntityManagerFactory getInstance() {
		return instance;
	}

	/** a new EntityManager; the caller closes it */
	public synchronized EntityManager createEm() {
		if (emf == null) {
			Map<String, String> props = new HashMap<String, String>();
			props.put("javax.persistence.jdbc.url", PzSettings.get("pz.db.url"));
			props.put("javax.persistence.jdbc.user", PzSettings.get("pz.db.user"));
			props.put("javax.persistence.jdbc.password", PzSettings.get("pz.db.password"));
			emf = Persistence.createEntityManagerFactory("magacin", props);
		}
		return emf.createEntityManager();
	}
}
