/*
 * Stand-in for the host ERP's PzDialogRJ: picks a business unit (Radnajedinica), optionally only of
 * some unit types. A Character code matches the first letter of the type (so 'V' takes V, VR and
 * VS); a String code matches the whole type.
 */
package rs.evvinor.sifarnici.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.swing.PzDialog;

public class PzDialogRJ extends PzPicker {
	private static final String NASLOV = "Izaberite radnu jedinicu";

	private PzDialogRJ(PzDialog owner, String title, List<PzEntity> rows) {
		super(owner, title, rows, new String[] { "Ogranak", "RJ", "Naziv", "Tip" });
	}

	protected Object[] values(PzEntity entity) {
		Radnajedinica rj = (Radnajedinica) entity;
		return new Object[] { rj.getId().getOznOgranak(), rj.getId().getOznRj(), rj.getNaziv(), rj.getTip() };
	}

	public static Radnajedinica getRJ(PzDialog owner) {
		return pick(owner, NASLOV, "", null);
	}

	public static Radnajedinica getRJ(PzDialog owner, Character[] types) {
		return getRJ(owner, NASLOV, types);
	}

	public static Radnajedinica getRJ(PzDialog owner, String title, Character[] types) {
		List<String> codes = new ArrayList<String>();
		for (Character c : types)
			codes.add(String.valueOf(c));
		return pick(owner, title, " WHERE SUBSTRING(r.tip, 1, 1) IN ?1", codes);
	}

	public static Radnajedinica getRJ(PzDialog owner, String[] types) {
		return pick(owner, NASLOV, " WHERE r.tip IN ?1", Arrays.asList(types));
	}

	/** every unit; the stand-in has no per-user restriction of units */
	public static Object getRJUnlimited(PzDialog owner) {
		return getRJ(owner);
	}

	private static Radnajedinica pick(PzDialog owner, String title, String where, List<String> codes) {
		String jpql = "SELECT r FROM Radnajedinica r" + where + " ORDER BY r.id.oznOgranak, r.id.oznRj";
		List<PzEntity> rows = codes == null ? select(jpql) : select(jpql, codes);
		return (Radnajedinica) new PzDialogRJ(owner, title, rows).choose();
	}
}
