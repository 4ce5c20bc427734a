/* Stand-in for the host ERP's entity Standardnaporuka: a stored text (note) under a name. */
package rs.evvinor.db.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import rs.evvinor.db.PzEntity;

@Entity
public class Standardnaporuka implements PzEntity {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int idStandardnaporuka;
	private String naziv;
	private String sadrzaj;

	public int getIdStandardnaporuka() {
		return idStandardnaporuka;
	}

	public String getNaziv() {
		return naziv;
	}

	public void setNaziv(String naziv) {
		this.naziv = naziv;
	}

	public String getSadrzaj() {
		return sadrzaj;
	}

	public void setSadrzaj(String sadrzaj) {
		this.sadrzaj = sadrzaj;
	}
}
