/* Stand-in for the host ERP's document base entity: one table dokument for every document kind (column klasa). */
package rs.evvinor.db.entity;

import java.util.Date;

import javax.persistence.DiscriminatorColumn;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntity;

@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "klasa")
public abstract class Dokument implements PzEntity, PzDokument {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int idDok;
	private String tip;
	private String oznDokumenta;
	private int rBroj;
	@Temporal(TemporalType.DATE)
	private Date datum;
	@ManyToOne
	@JoinColumn(name = "sfrKomitent")
	private Komitent komitent;
	@ManyToOne
	@JoinColumns({ @JoinColumn(name = "oznOgranak", referencedColumnName = "oznOgranak"),
			@JoinColumn(name = "oznRj", referencedColumnName = "oznRj") })
	private Radnajedinica radnajedinica;
	private Double iznos;
	@Temporal(TemporalType.DATE)
	private Date datValute;
	private String podTip;
	private int rbrDok;
	private int arhiviran;
	private int storno;
	private int proknjizen;

	public int getIdDok() {
		return idDok;
	}

	public String getTip() {
		return tip;
	}

	public String getPodTip() {
		return podTip;
	}

	public String getOznDokumenta() {
		return oznDokumenta;
	}

	public int getrBroj() {
		return rBroj;
	}

	public int getRbrDok() {
		return rbrDok;
	}

	public Date getDatum() {
		return datum;
	}

	public Date getDatValute() {
		return datValute;
	}

	public Double getIznos() {
		return iznos;
	}

	public Komitent getKomitent() {
		return komitent;
	}

	public Radnajedinica getRadnajedinica() {
		return radnajedinica;
	}

	public int getArhiviran() {
		return arhiviran;
	}

	public int getStorno() {
		return storno;
	}

	public int getProknjizen() {
		return proknjizen;
	}

	@Override
	public String toString() {
		return oznDokumenta;
	}
}
