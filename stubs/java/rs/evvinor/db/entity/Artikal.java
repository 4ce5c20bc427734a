/* Stand-in for the host ERP's entity Artikal: an article (product) of the catalogue. */
package rs.evvinor.db.entity;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import rs.evvinor.db.PzEntity;

@Entity
public class Artikal implements PzEntity {
	@Id
	private String sfrProizvod;
	private String naziv;
	private String bliziOpis;
	private String barKod;
	private String jedMere;
	private double standPak;
	private String dobSifra;
	private String katBroj;
	private String sfrSort;
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "sfrProizvodjac")
	private Komitent proizvodjac;
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "oznModel")
	private Model model;
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "oznRobGr")
	private Robnagrupa robnagrupa;

	public String getSfrProizvod() {
		return sfrProizvod;
	}

	public String getNaziv() {
		return naziv;
	}

	public String getBliziOpis() {
		return bliziOpis;
	}

	public String getBarKod() {
		return barKod;
	}

	public String getJedMere() {
		return jedMere;
	}

	public double getStandPak() {
		return standPak;
	}

	public String getDobSifra() {
		return dobSifra;
	}

	public String getKatBroj() {
		return katBroj;
	}

	public String getSfrSort() {
		return sfrSort;
	}

	public Komitent getProizvodjac() {
		return proizvodjac;
	}

	public Model getModel() {
		return model;
	}

	public Robnagrupa getRobnagrupa() {
		return robnagrupa;
	}

	@Override
	public String toString() {
		return sfrProizvod + " " + naziv;
	}
}
