/* Stand-in for the host ERP's entity Artikalnalog: a line of an order to the warehouse; sorts by shelf, then article. */
package rs.evvinor.db.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import rs.evvinor.db.PzEntity;

@Entity
public class Artikalnalog implements PzEntity, Comparable<Artikalnalog> {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int idArtikalNalog;
	private String stalaza;
	private String sfrProizvod;
	private String naziv;
	private String jedMere;
	private double kolicina;
	@ManyToOne
	@JoinColumn(name = "oznNalogMagacinu")
	private Nalogmagacinu nalogmagacinu;

	public int getIdArtikalNalog() {
		return idArtikalNalog;
	}

	public String getStalaza() {
		return stalaza;
	}

	public String getSfrProizvod() {
		return sfrProizvod;
	}

	public String getNaziv() {
		return naziv;
	}

	public String getJedMere() {
		return jedMere;
	}

	public double getKolicina() {
		return kolicina;
	}

	public Nalogmagacinu getNalogmagacinu() {
		return nalogmagacinu;
	}

	@Override
	public int compareTo(Artikalnalog o) {
		int c = String.valueOf(stalaza).compareTo(String.valueOf(o.stalaza));
		return c != 0 ? c : String.valueOf(sfrProizvod).compareTo(String.valueOf(o.sfrProizvod));
	}
}
