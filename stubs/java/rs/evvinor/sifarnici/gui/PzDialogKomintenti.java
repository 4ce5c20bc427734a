/* Stand-in for the host ERP's PzDialogKomintenti: picks a business partner (Komitent). */
package rs.evvinor.sifarnici.gui;

import java.util.List;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.swing.PzDialog;

public class PzDialogKomintenti extends PzPicker {
	private PzDialogKomintenti(PzDialog owner, List<PzEntity> rows) {
		super(owner, "Izaberite komitenta", rows, new String[] { "Šifra", "Naziv", "Grad", "Zemlja" });
	}

	protected Object[] values(PzEntity entity) {
		Komitent k = (Komitent) entity;
		return new Object[] { k.getSfrKomitent(), k.getNaziv(), k.getGrad(), k.getZemljaKomitenta() };
	}

	/** the chosen partner, or null */
	public static Komitent getKomitent(PzDialog owner) {
		return (Komitent) new PzDialogKomintenti(owner, select("SELECT k FROM Komitent k ORDER BY k.sfrKomitent")).choose();
	}

	/** for foreign-key fields; param is not used */
	public static PzEntity browse(PzDialog owner, Object param) {
		return getKomitent(owner);
	}
}
