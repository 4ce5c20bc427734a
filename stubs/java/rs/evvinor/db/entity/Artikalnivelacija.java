/* Stand-in for the host ERP's entity Artikalnivelacija: a line of a price-levelling document. */
package rs.evvinor.db.entity;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import rs.evvinor.db.PzEntity;

@Entity
public class Artikalnivelacija implements PzEntity {
	@EmbeddedId
	private ArtikaldokumentPK id;
	@ManyToOne
	@JoinColumn(name = "idDok", insertable = false, updatable = false)
	private Nivelacija nivelacija;
	private double kolicina;
	private double cenaNova;

	public ArtikaldokumentPK getId() {
		return id;
	}

	public double getKolicina() {
		return kolicina;
	}

	public double getCenaNova() {
		return cenaNova;
	}

	/** the article code (Artikal key) */
	public String getSifra() {
		return id.getSfrProizvod();
	}
}
