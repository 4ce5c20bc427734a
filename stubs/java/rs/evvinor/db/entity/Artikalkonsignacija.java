/* Stand-in for the host ERP's entity Artikalkonsignacija: a line of a consignment receipt. */
package rs.evvinor.db.entity;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity
public class Artikalkonsignacija extends Artikaldokument {
	@ManyToOne
	@JoinColumn(name = "idDok", insertable = false, updatable = false)
	private Konsignacija konsignacija;
}
