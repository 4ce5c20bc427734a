/* Stand-in for the host ERP's document Interniracun: a transfer from the issuing unit izlaznaRJ to the unit radnajedinica. */
package rs.evvinor.db.entity;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

@Entity
public class Interniracun extends Dokument {
	@ManyToOne
	@JoinColumns({ @JoinColumn(name = "izlOznOgranak", referencedColumnName = "oznOgranak"),
			@JoinColumn(name = "izlOznRj", referencedColumnName = "oznRj") })
	private Radnajedinica izlaznaRJ;
	@OneToMany(mappedBy = "interniracun")
	private List<Artikalinterniracun> artikalinterniracuns;

	public Radnajedinica getIzlaznaRJ() {
		return izlaznaRJ;
	}

	public List<Artikalinterniracun> getArtikalinterniracuns() {
		return artikalinterniracuns;
	}
}
