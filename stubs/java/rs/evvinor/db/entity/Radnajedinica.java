/* Stand-in for the host ERP's entity Radnajedinica: a business unit (shop, wholesale, warehouse). */
package rs.evvinor.db.entity;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;

import rs.evvinor.db.PzEntity;

@Entity
public class Radnajedinica implements PzEntity {
	@EmbeddedId
	private RadnajedinicaPK id;
	private String naziv;
	/** unit-type code: V, VR, VS (wholesale), E (retail), T (warehouse)... */
	private String tip;

	public RadnajedinicaPK getId() {
		return id;
	}

	public String getNaziv() {
		return naziv;
	}

	public String getTip() {
		return tip;
	}

	@Override
	public String toString() {
		return id.getOznRj() + " " + naziv;
	}
}
