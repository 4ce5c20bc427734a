/* Stand-in for the host ERP's entity Stanje: the stock of an article in a unit. */
package rs.evvinor.db.entity;

import java.util.Date;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import rs.evvinor.db.PzEntity;

@Entity
public class Stanje implements PzEntity {
	@EmbeddedId
	private StanjePK id;
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "sfrProizvod", insertable = false, updatable = false)
	private Artikal artikal;
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns({ @JoinColumn(name = "oznOgranak", referencedColumnName = "oznOgranak", insertable = false, updatable = false),
			@JoinColumn(name = "oznRj", referencedColumnName = "oznRj", insertable = false, updatable = false) })
	private Radnajedinica radnajedinica;
	private double kolicina;
	private double alocKolicina;
	private double prodCena;
	private double kumIzlaza;
	@Temporal(TemporalType.DATE)
	private Date datZadIzlaza;
	@Temporal(TemporalType.DATE)
	private Date rokTrajanja;

	public StanjePK getId() {
		return id;
	}

	public Artikal getArtikal() {
		return artikal;
	}

	public Radnajedinica getRadnajedinica() {
		return radnajedinica;
	}

	public double getKolicina() {
		return kolicina;
	}

	public double getAlocKolicina() {
		return alocKolicina;
	}

	public void setAlocKolicina(double alocKolicina) {
		this.alocKolicina = alocKolicina;
	}

	public double getProdCena() {
		return prodCena;
	}

	public double getKumIzlaza() {
		return kumIzlaza;
	}

	public void setKumIzlaza(double kumIzlaza) {
		this.kumIzlaza = kumIzlaza;
	}

	public Date getDatZadIzlaza() {
		return datZadIzlaza;
	}

	public void setDatZadIzlaza(Date datZadIzlaza) {
		this.datZadIzlaza = datZadIzlaza;
	}

	public Date getRokTrajanja() {
		return rokTrajanja;
	}

	public void setRokTrajanja(Date rokTrajanja) {
		this.rokTrajanja = rokTrajanja;
	}
}
