/* Stand-in for the host ERP's PzDialogArtikliExtended: picks an article (Artikal) of the whole catalogue. */
package rs.evvinor.sifarnici.gui;

import java.util.List;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.entity.Artikal;
import rs.evvinor.swing.PzDialog;

public class PzDialogArtikliExtended extends PzPicker {
	private PzDialogArtikliExtended(PzDialog owner, List<PzEntity> rows) {
		super(owner, "Izaberite artikal", rows, new String[] { "Šifra", "Naziv", "Bar kod", "Proizvođač" });
	}

	protected Object[] values(PzEntity entity) {
		Artikal a = (Artikal) entity;
		return new Object[] { a.getSfrProizvod(), a.getNaziv(), a.getBarKod(),
				a.getProizvodjac() == null ? "" : a.getProizvodjac().getNaziv() };
	}

	/** for foreign-key fields: the chosen Artikal or null; param is not used */
	public static PzEntity browse(PzDialog owner, Object param) {
		return new PzDialogArtikliExtended(owner, select("SELECT a FROM Artikal a ORDER BY a.sfrProizvod")).choose();
	}
}
