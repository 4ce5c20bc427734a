/* Stand-in for the host ERP's document Faktura: an invoice or a delivery note (tip FAKTURA, OTPREMNICA...). */
package rs.evvinor.db.entity;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.PrimaryKeyJoinColumn;

@Entity
public class Faktura extends Dokument {
	/** the invoice this one corrects, null for an original */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "idOriginal")
	private Faktura original;
	/** this row's own document header (JPQL f.dokument.proknjizen) */
	@OneToOne(fetch = FetchType.LAZY)
	@PrimaryKeyJoinColumn
	private Dokument dokument;
}
