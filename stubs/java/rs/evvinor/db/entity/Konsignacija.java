/* Stand-in for the host ERP's document Konsignacija: goods received on consignment. */
package rs.evvinor.db.entity;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.OneToMany;

@Entity
public class Konsignacija extends Dokument {
	@OneToMany(mappedBy = "konsignacija")
	private List<Artikalkonsignacija> artikalkonsignacijas;

	public List<Artikalkonsignacija> getArtikalkonsignacijas() {
		return artikalkonsignacijas;
	}
}
