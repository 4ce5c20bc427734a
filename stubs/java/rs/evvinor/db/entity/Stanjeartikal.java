/* Stand-in for the host ERP's entity Stanjeartikal: read-only view of stock with article data and shelf address. */
package rs.evvinor.db.entity;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;

import org.eclipse.persistence.annotations.ReadOnly;

import rs.evvinor.db.PzEntity;

@Entity
@ReadOnly
public class Stanjeartikal implements PzEntity {
	@EmbeddedId
	private StanjePK id;
	private String naziv;
	private String bliziOpis;
	private String barKod;
	private String jedMere;
	private double standPak;
	private double prodCena;
	private double kolicina;
	private double alocKolicina;
	private String stalaza;
	private String nivo;
	private String paleta;
	private String sfrProizvodjac;
	private String nazivProizvodjac;
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns({ @JoinColumn(name = "oznOgranak", referencedColumnName = "oznOgranak", insertable = false, updatable = false),
			@JoinColumn(name = "oznRj", referencedColumnName = "oznRj", insertable = false, updatable = false) })
	private Radnajedinica radnajedinica;

	public StanjePK getId() {
		return id;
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

	public double getProdCena() {
		return prodCena;
	}

	public double getKolicina() {
		return kolicina;
	}

	public double getAlocKolicina() {
		return alocKolicina;
	}

	public String getStalaza() {
		return stalaza;
	}

	public String getNivo() {
		return nivo;
	}

	public String getPaleta() {
		return paleta;
	}

	public String getSfrProizvodjac() {
		return sfrProizvodjac;
	}

	public String getNazivProizvodjac() {
		return nazivProizvodjac;
	}

	public Radnajedinica getRadnajedinica() {
		return radnajedinica;
	}
}
