/* Stand-in for the host ERP's entity Artikalkalkulacija: a line of a calculation (goods received from a supplier). */
package rs.evvinor.db.entity;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity
public class Artikalkalkulacija extends Artikaldokument {
	@ManyToOne
	@JoinColumn(name = "idDok", insertable = false, updatable = false)
	private Kalkulacija kalkulacija;
	private BigDecimal prodCena;

	public BigDecimal getProdCena() {
		return prodCena;
	}
}
