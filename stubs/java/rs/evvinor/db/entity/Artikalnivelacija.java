/* Stand-in for the host ERP's entity Artikalnivelacija: a line of a price-levelling document. */
package rs.evvinor.db.entity;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity
public class Artikalnivelacija extends Artikaldokument {
	@ManyToOne
	@JoinColumn(name = "idDok", insertable = false, updatable = false)
	private Nivelacija nivelacija;
	private double cenaNova;

	public double getCenaNova() {
		return cenaNova;
	}
}
