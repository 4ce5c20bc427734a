/* Stand-in for the host ERP's entity Nalogprijem: an order to receive a document's goods into the warehouse. */
package rs.evvinor.db.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import rs.evvinor.db.PzEntity;

@Entity
public class Nalogprijem implements PzEntity {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int oznNalogPrijem;
	@ManyToOne
	@JoinColumn(name = "idDok")
	private Dokument dokument;
	private int status;
	private int spakovano;
	@Temporal(TemporalType.TIMESTAMP)
	private Date datNaloga;
	@Temporal(TemporalType.DATE)
	private Date datPakovanja;
	private String potpis;
	@ManyToOne
	@JoinColumn(name = "pzusername")
	private Pzuser pzuser;
	@OneToMany(mappedBy = "nalogprijem", cascade = CascadeType.ALL)
	@OrderBy
	private List<Artikalnalogprijem> artikalnalogprijems = new ArrayList<Artikalnalogprijem>();

	public int getOznNalogPrijem() {
		return oznNalogPrijem;
	}

	public Dokument getDokument() {
		return dokument;
	}

	public void setDokument(Dokument dokument) {
		this.dokument = dokument;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSpakovano() {
		return spakovano;
	}

	public void setSpakovano(int spakovano) {
		this.spakovano = spakovano;
	}

	public Date getDatNaloga() {
		return datNaloga;
	}

	public void setDatNaloga(Date datNaloga) {
		this.datNaloga = datNaloga;
	}

	public Date getDatPakovanja() {
		return datPakovanja;
	}

	public void setDatPakovanja(Date datPakovanja) {
		this.datPakovanja = datPakovanja;
	}

	public String getPotpis() {
		return potpis;
	}

	public void setPotpis(String potpis) {
		this.potpis = potpis;
	}

	public Pzuser getPzuser() {
		return pzuser;
	}

	public void setPzuser(Pzuser pzuser) {
		this.pzuser = pzuser;
	}

	public List<Artikalnalogprijem> getArtikalnalogprijems() {
		return artikalnalogprijems;
	}
}
