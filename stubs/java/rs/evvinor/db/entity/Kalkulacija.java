/* Stand-in for the host ERP's document Kalkulacija: goods received from a supplier, priced. */
package rs.evvinor.db.entity;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.OneToMany;

@Entity
public class Kalkulacija extends Dokument {
	@OneToMany(mappedBy = "kalkulacija")
	private List<Artikalkalkulacija> artikalkalkulacijas;

	public List<Artikalkalkulacija> getArtikalkalkulacijas() {
		return artikalkalkulacijas;
	}

	public int getId() {
		return getIdDok();
	}
}
