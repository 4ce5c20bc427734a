/* Stand-in for the host ERP's entity Artikalinterniracun: a line of an internal transfer between units. */
package rs.evvinor.db.entity;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity
public class Artikalinterniracun extends Artikaldokument {
	@ManyToOne
	@JoinColumn(name = "idDok", insertable = false, updatable = false)
	private Interniracun interniracun;
}
