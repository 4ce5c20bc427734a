/* Stand-in for the host ERP's entity Komitent: a business partner (customer, supplier, producer). */
package rs.evvinor.db.entity;

import javax.persistence.Entity;
import javax.persistence.Id;

import rs.evvinor.db.PzEntity;

@Entity
public class Komitent implements PzEntity {
	@Id
	private String sfrKomitent;
	private String naziv;
	private String adresa;
	private String grad;
	private String zemljaKomitenta;

	public String getSfrKomitent() {
		return sfrKomitent;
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

	public String getZemljaKomitenta() {
		return zemljaKomitenta;
	}

	@Override
	public String toString() {
		return sfrKomitent + " " + naziv;
	}
}
