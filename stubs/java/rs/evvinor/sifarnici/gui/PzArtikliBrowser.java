/* Stand-in for the host ERP's PzArtikliBrowser: picks an article from a unit's stock (Stanjeartikal). */
package rs.evvinor.sifarnici.gui;

import java.util.List;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.db.entity.Stanjeartikal;
import rs.evvinor.swing.PzDialog;

public class PzArtikliBrowser extends PzPicker {
	private PzArtikliBrowser(PzDialog owner, String title, List<PzEntity> rows) {
		super(owner, title, rows, new String[] { "Šifra", "Naziv", "Količina", "Cena", "Lokacija" });
	}

	protected Object[] values(PzEntity entity) {
		Stanjeartikal s = (Stanjeartikal) entity;
		return new Object[] { s.getId().getSfrProizvod(), s.getNaziv(), s.getKolicina(), s.getProdCena(),
				(s.getStalaza() == null ? "" : s.getStalaza() + s.getNivo() + s.getPaleta()) };
	}

	/** the chosen stock row of the unit, or null */
	public static Stanjeartikal getStanjeArtikal(PzDialog owner, Radnajedinica rj) {
		List<PzEntity> rows = select("SELECT s FROM Stanjeartikal s WHERE s.radnajedinica = ?1 ORDER BY s.id.sfrProizvod", rj);
		return (Stanjeartikal) new PzArtikliBrowser(owner, "Stanje artikala: " + rj, rows).choose();
	}

	/** for foreign-key fields: param is the unit (setParamToPass) */
	public static PzEntity browse(PzDialog owner, Object param) {
		return getStanjeArtikal(owner, (Radnajedinica) param);
	}
}
