/* Stand-in for the host ERP's entity Artikalakcija: an article a user picked for the export, with its price. */
package rs.evvinor.db.entity;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;

import rs.evvinor.db.PzEntity;

@Entity
public class Artikalakcija implements PzEntity {
	@EmbeddedId
	private ArtikalakcijaPK id;
	private String naziv;
	private double cena;

	public ArtikalakcijaPK getId() {
		return id;
	}

	public void setId(ArtikalakcijaPK id) {
		this.id = id;
	}

	public String getNaziv() {
		return naziv;
	}

	public void setNaziv(String naziv) {
		this.naziv = naziv;
	}

	public double getCena() {
		return cena;
	}

	public void setCena(double cena) {
		this.cena = cena;
	}
}
