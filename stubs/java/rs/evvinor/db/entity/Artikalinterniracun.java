/* Stand-in for the host ERP's entity Artikalinterniracun: a line of an internal transfer between units. */
package rs.evvinor.db.entity;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import rs.evvinor.db.PzEntity;

@Entity
public class Artikalinterniracun implements PzEntity {
	@EmbeddedId
	private ArtikaldokumentPK id;
	@ManyToOne
	@JoinColumn(name = "idDok", insertable = false, updatable = false)
	private Interniracun interniracun;
	private double kolicina;

	public ArtikaldokumentPK getId() {
		return id;
	}

	public double getKolicina() {
		return kolicina;
	}

	/** the article code (Artikal key) */
	public String getSifra() {
		return id.getSfrProizvod();
	}
}
