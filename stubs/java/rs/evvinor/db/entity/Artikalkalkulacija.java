/* Stand-in for the host ERP's entity Artikalkalkulacija: a line of a calculation (goods received from a supplier). */
package rs.evvinor.db.entity;

import java.math.BigDecimal;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import rs.evvinor.db.PzEntity;

@Entity
public class Artikalkalkulacija implements PzEntity {
	@EmbeddedId
	private ArtikaldokumentPK id;
	@ManyToOne
	@JoinColumn(name = "idDok", insertable = false, updatable = false)
	private Kalkulacija kalkulacija;
	private double kolicina;
	private BigDecimal prodCena;

	public ArtikaldokumentPK getId() {
		return id;
	}

	public double getKolicina() {
		return kolicina;
	}

	public BigDecimal getProdCena() {
		return prodCena;
	}

	/** the article code (Artikal key) */
	public String getSifra() {
		return id.getSfrProizvod();
	}
}
