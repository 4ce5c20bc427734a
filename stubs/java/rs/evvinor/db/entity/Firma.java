/* Stand-in for the host ERP's own-company record (PzFirma.getFirma): one row of table firma. */
package rs.evvinor.db.entity;

import javax.persistence.Entity;
import javax.persistence.Id;

import rs.evvinor.db.PzEntity;

@Entity
public class Firma implements PzEntity {
	@Id
	private int idFirma;
	private String naziv;
	private String adresa;
	private String grad;

	public int getIdFirma() {
		return idFirma;
	}

	public String getNaziv() {
		return naziv;
	}

	public String getAdresa() {
		return adresa;
	}

	public String getGrad() {
		return grad;
	}
}
