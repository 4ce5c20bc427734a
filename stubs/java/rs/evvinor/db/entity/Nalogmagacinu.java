/* Stand-in for the host ERP's entity Nalogmagacinu: an order to the warehouse to issue a document's goods. */
package rs.evvinor.db.entity;

import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import rs.evvinor.db.PzEntity;

@Entity
public class Nalogmagacinu implements PzEntity {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int oznNalogMagacinu;
	private int redniBroj;
	@Temporal(TemporalType.DATE)
	private Date datum;
	private String koVozi;
	private int brTure;
	@Temporal(TemporalType.TIMESTAMP)
	private Date vremePreuzimanja;
	@ManyToOne
	@JoinColumn(name = "idDok")
	private Dokument dokument;
	@ManyToMany
	@JoinTable(name = "nalogmagacinu_pzuser", joinColumns = @JoinColumn(name = "oznNalogMagacinu"), inverseJoinColumns = @JoinColumn(name = "pzusername"))
	private List<Pzuser> pzusers;
	@OneToMany(mappedBy = "nalogmagacinu")
	@OrderBy
	private List<Artikalnalog> artikalnalogs;
	@OneToMany(mappedBy = "nalogmagacinu")
	private List<Koplaca> koplacas;

	public int getOznNalogMagacinu() {
		return oznNalogMagacinu;
	}

	public int getRedniBroj() {
		return redniBroj;
	}

	public Date getDatum() {
		return datum;
	}

	public String getKoVozi() {
		return koVozi;
	}

	public int getBrTure() {
		return brTure;
	}

	public Date getVremePreuzimanja() {
		return vremePreuzimanja;
	}

	public Dokument getDokument() {
		return dokument;
	}

	public List<Pzuser> getPzusers() {
		return pzusers;
	}

	public List<Artikalnalog> getArtikalnalogs() {
		return artikalnalogs;
	}

	public void setArtikalnalogs(List<Artikalnalog> artikalnalogs) {
		this.artikalnalogs = artikalnalogs;
	}

	public List<Koplaca> getKoplacas() {
		return koplacas;
	}
}
