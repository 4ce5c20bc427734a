/* Stand-in for the host ERP's PzDokument: a business document (calculation, invoice...). */
package rs.evvinor.db;

import java.util.Date;

public interface PzDokument extends PzEntity {
	String getOznDokumenta();

	Double getIznos();

	Date getDatum();

	Date getDatValute();
}
