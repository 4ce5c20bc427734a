/* Stand-in for the host ERP's document line: what the lines of every document type share. */
package rs.evvinor.db.entity;

import javax.persistence.EmbeddedId;
import javax.persistence.MappedSuperclass;

import rs.evvinor.db.PzEntity;

@MappedSuperclass
public abstract class Artikaldokument implements PzEntity {
	@EmbeddedId
	private ArtikaldokumentPK id;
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
