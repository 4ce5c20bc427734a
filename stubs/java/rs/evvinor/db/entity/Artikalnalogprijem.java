/* Stand-in for the host ERP's entity Artikalnalogprijem: a line of a receiving order. */
package rs.evvinor.db.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import rs.evvinor.db.PzEntity;

@Entity
public class Artikalnalogprijem implements PzEntity {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int idArtikalNalogPrijem;
	private String sfrProizvod;
	private String naziv;
	private double kolicina;
	private String kbr;
	private String dat;
	@ManyToOne
	@JoinColumn(name = "oznNalogPrijem")
	private Nalogprijem nalogprijem;

	public int getIdArtikalNalogPrijem() {
		return idArtikalNalogPrijem;
	}

	public String getSfrProizvod() {
		return sfrProizvod;
	}

	public void setSfrProizvod(String sfrProizvod) {
		this.sfrProizvod = sfrProizvod;
	}

	public String getNaziv() {
		return naziv;
	}

	public void setNaziv(String naziv) {
		this.naziv = naziv;
	}

	public double getKolicina() {
		return kolicina;
	}

	public void setKolicina(double kolicina) {
		this.kolicina = kolicina;
	}

	public String getKbr() {
		return kbr;
	}

	public void setKbr(String kbr) {
		this.kbr = kbr;
	}

	public String getDat() {
		return dat;
	}

	public void setDat(String dat) {
		this.dat = dat;
	}

	public Nalogprijem getNalogprijem() {
		return nalogprijem;
	}

	public void setNalogprijem(Nalogprijem nalogprijem) {
		this.nalogprijem = nalogprijem;
	}
}
