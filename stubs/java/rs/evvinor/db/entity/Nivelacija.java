/* Stand-in for the host ERP's document Nivelacija: a change of selling prices. */
package rs.evvinor.db.entity;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.OneToMany;

@Entity
public class Nivelacija extends Dokument {
	@OneToMany(mappedBy = "nivelacija")
	private List<Artikalnivelacija> artikalnivelacijas;

	public List<Artikalnivelacija> getArtikalnivelacijas() {
		return artikalnivelacijas;
	}
}
