/*
 * Tests the location dialogs of a unit. They cover editing one article's row, level and pallet,
 * copying the outgoing unit's locations to one unit or to every unit, and browsing a unit's stock
 * with its locations. units() seeds three units and three articles, with stock of A1 and A2 in
 * unit 01. location() reads a stored location as row|level|pallet. Text fields are set and read on
 * the Swing thread, and until() waits for a dialog's result before asserting.
 */
package rs.evvinor.magacin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import rs.evvinor.magacin.gui.PzDialogArtikliBrowser;
import rs.evvinor.magacin.gui.PzDialogAzuriranjeLokacija;
import rs.evvinor.magacin.gui.PzDialogPrenosLokacija;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.fields.PzTextField;

/** Locations of articles in units: editing one, copying a unit's locations, browsing a unit's stock. */
class LokacijeTest {
	private static final String RJ = "Izaberite radnu jedinicu";

	@AfterEach
	void close() throws Exception {
		TestSupport.closeAll();
	}

	/** units 01, 02, 10; articles A1..A3 with stock in 01 */
	private static void units() throws Exception {
		TestSupport.resetDatabase();
		TestSupport.sql("insert into radnajedinica (oznOgranak, oznRj, naziv, tip) values ('1','01','Prva','V'),"
				+ " ('1','02','Druga','V'), ('1','10','Treca','E')");
		TestSupport.sql("insert into artikal (sfrProizvod, naziv) values ('A1','Filter'), ('A2','Disk'), ('A3','Pumpa')");
		TestSupport.sql("insert into stanje (sfrProizvod, oznOgranak, oznRj, kolicina) values ('A1','1','01',5), ('A2','1','01',3)");
	}

	private static List<PzTextField> fields(Window w) throws Exception {
		// The fields are returned in the dialog's order, and each test notes the indexes it uses.
		return TestSupport.onEdt(() -> TestSupport.all(w, PzTextField.class, f -> true));
	}

	private static void type(JTextField f, String text) throws Exception {
		TestSupport.onEdt(() -> {
			f.setText(text);
			return null;
		});
	}

	private static String text(JTextField f) throws Exception {
		return TestSupport.onEdt(f::getText);
	}

	private static String location(String rj, String sifra) throws Exception {
		// Empty columns give "||", and a missing row gives null.
		return (String) TestSupport.value("select concat(stalaza,'|',nivo,'|',paleta) from lokacija"
				+ " where oznOgranak='1' and oznRj=? and sfrProizvod=?", rj, sifra);
	}

	/** cancels the unit picker; then no other window is showing */
	private static void cancelUnit() throws Exception {
		Window picker = TestSupport.window(RJ);
		TestSupport.click(picker, "Odustani");
		// The sleep leaves time for anything the cancelled dialog might still open, before the
		// showing windows are counted.
		TestSupport.until(() -> !picker.isShowing());
		Thread.sleep(300);
		// Zero showing windows means that cancelling the unit picker also ended the dialog.
		assertEquals(0, TestSupport.onEdt(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing).count()));
	}

	@Test
	void izmenaLokacijaUpdatesAnExistingAndAddsANewPaddedLocation() throws Exception {
		units();
		// The insert has no column list, so its values follow the table's column order. A1 in unit
		// 01 starts at X1, X2, X3.
		TestSupport.sql("insert into lokacija values ('A1','1','01','X1','X2','X3')");
		TestSupport.open(PzDialogAzuriranjeLokacija.class);
		cancelUnit();

		TestSupport.open(PzDialogAzuriranjeLokacija.class);
		// OK takes the first unit, 01, whose code and name appear in the dialog's title.
		TestSupport.click(TestSupport.window(RJ), "OK");
		Window d = TestSupport.window("Izmena lokacija artikala u radnoj jedinici: 01-Prva");
		List<PzTextField> f = fields(d); // code, name, row, level, pallet
		// a typed code, checked against the unit's stock, shows the article and its location
		type(f.get(0), "A1");
		// Enter on the code looks it up in unit 01's stock and fills the name and the stored
		// location.
		TestSupport.key(f.get(0), KeyEvent.VK_ENTER);
		TestSupport.until(() -> !f.get(1).getText().isEmpty());
		assertEquals("Filter X1 X2 X3", text(f.get(1)) + " " + text(f.get(2)) + " " + text(f.get(3)) + " " + text(f.get(4)));
		type(f.get(2), "a");
		type(f.get(3), "1");
		type(f.get(4), "bc");
		TestSupport.click(d, "Potvrdi");
		TestSupport.until(() -> f.get(0).getText().isEmpty());
		// The row is upper-cased and left-padded to two characters, the level is zero-padded and
		// the pallet is upper-cased. So a, 1, bc become 0A, 01, BC.
		assertEquals("0A|01|BC", location("01", "A1"));
		// After Potvrdi all five fields are empty for the next article.
		assertEquals("", text(f.get(0)) + text(f.get(1)) + text(f.get(2)) + text(f.get(3)) + text(f.get(4)));

		// the unit's stock browser (F2); A2 has no location yet, so one is created
		TestSupport.key(f.get(0), KeyEvent.VK_F2);
		Window browser = TestSupport.window("Stanje artikala: 01 Prva");
		TestSupport.onEdt(() -> {
			// Row 1 of the stock browser is A2, the second article with stock in 01.
			TestSupport.find(browser, PzTable.class, t -> true).setRowSelectionInterval(1, 1);
			return null;
		});
		TestSupport.click(browser, "OK");
		TestSupport.until(() -> !f.get(1).getText().isEmpty());
		assertEquals("Disk", text(f.get(1)));
		type(f.get(2), "B7");
		type(f.get(3), "2");
		type(f.get(4), "3");
		TestSupport.click(d, "Potvrdi");
		TestSupport.until(() -> location("01", "A2") != null);
		// The single digits 2 and 3 become 02 and 03, while B7 already has two characters.
		assertEquals("B7|02|03", location("01", "A2"));
		// Two rows in total show that A1's location was updated in place, not added again.
		assertEquals(2L, TestSupport.value("select count(*) from lokacija"));
	}

	@Test
	void prenosLokacijaCopiesToTheChosenUnit() throws Exception {
		units();
		// Unit 02 holds A1 and A3 but not A2, and unit 10 holds only A3.
		TestSupport.sql("insert into lokacija values ('A1','1','01','S1','01','01'), ('A2','1','01','S2','02','02'),"
				+ " ('A1','1','02','XX','XX','XX'), ('A3','1','02','YY','YY','YY'), ('A3','1','10','ZZ','ZZ','ZZ')");
		TestSupport.open(PzDialogPrenosLokacija.class);
		Window d = TestSupport.window("PRENOS LOKACIJA");
		List<PzTextField> f = fields(d);
		// Enter on the empty outgoing field opens the unit picker
		TestSupport.key(f.get(0), KeyEvent.VK_ENTER);
		// OK takes the first unit, 01, as the outgoing unit.
		TestSupport.click(TestSupport.window(RJ), "OK");
		TestSupport.until(() -> !f.get(1).getText().isEmpty());
		assertEquals("01 Prva", text(f.get(0)) + " " + text(f.get(1)));
		// an unknown code and the outgoing unit again are refused with a message
		for (String code : new String[] { "99", "01" }) {
			// 99 is no unit and 01 is the outgoing unit itself. Each gets a Greška message and
			// leaves the name empty.
			type(f.get(2), code);
			TestSupport.key(f.get(2), KeyEvent.VK_ENTER);
			TestSupport.click(TestSupport.window("Greška"), "OK");
			Thread.sleep(300);
			assertEquals("", text(f.get(3)));
		}
		type(f.get(2), "02");
		TestSupport.key(f.get(2), KeyEvent.VK_ENTER);
		TestSupport.until(() -> !f.get(3).getText().isEmpty());
		assertEquals("Druga", text(f.get(3)));
		TestSupport.click(d, "Potvrdi");
		// Potvrdi closes the dialog once the copy is done.
		TestSupport.until(() -> !d.isShowing());

		// the target's A1 is overwritten, A2 added, A3 (not in the source) emptied; unit 10 untouched
		assertEquals("S1|01|01", location("02", "A1"));
		assertEquals("S2|02|02", location("02", "A2"));
		// A3 in unit 02 is not in the source, so its row is kept with empty fields rather than
		// deleted.
		assertEquals("||", location("02", "A3"));
		assertEquals("ZZ|ZZ|ZZ", location("10", "A3"));
		// Unit 10 gets no A1 row, since only 02 was chosen.
		assertEquals(null, location("10", "A1"));
		assertEquals("S1|01|01", location("01", "A1"));
	}

	@Test
	void prenosLokacijaWithoutIncomingUnitCopiesToEveryOtherUnit() throws Exception {
		units();
		TestSupport.sql("insert into lokacija values ('A1','1','01','S1','01','01'), ('A2','1','01','S2','02','02'),"
				+ " ('A1','1','02','XX','XX','XX'), ('A3','1','10','ZZ','ZZ','ZZ')");
		TestSupport.open(PzDialogPrenosLokacija.class);
		Window d = TestSupport.window("PRENOS LOKACIJA");
		List<PzTextField> f = fields(d); // outgoing, its name, incoming, its name
		type(f.get(0), "01");
		TestSupport.key(f.get(0), KeyEvent.VK_ENTER);
		TestSupport.until(() -> !f.get(1).getText().isEmpty());
		// a unit picked and then cleared from the incoming field: all units again
		type(f.get(2), "02");
		TestSupport.key(f.get(2), KeyEvent.VK_ENTER);
		TestSupport.until(() -> !f.get(3).getText().isEmpty());
		type(f.get(2), "");
		// With the incoming code emptied, Potvrdi copies to every unit.
		TestSupport.click(d, "Potvrdi");
		TestSupport.until(() -> !d.isShowing());
		// Unit 01 is included in the loop, and it already holds the source values.
		for (String rj : new String[] { "01", "02", "10" }) {
			assertEquals("S1|01|01", location(rj, "A1"));
			assertEquals("S2|02|02", location(rj, "A2"));
		}
		// A3 in unit 10 is not in the source, so its fields are emptied.
		assertEquals("||", location("10", "A3"));
		// The 7 rows are 01 with A1 and A2, 02 with A1 and A2, and 10 with A1, A2 and the emptied
		// A3.
		assertEquals(7L, TestSupport.value("select count(*) from lokacija"));
	}

	@Test
	void pregledArtikalaShowsTheUnitsStock() throws Exception {
		units();
		TestSupport.sql("insert into lokacija values ('A1','1','01','S1','01','01')");
		TestSupport.open(PzDialogArtikliBrowser.class);
		cancelUnit();
		TestSupport.open(PzDialogArtikliBrowser.class);
		TestSupport.click(TestSupport.window(RJ), "OK");
		Window browser = TestSupport.window("Stanje artikala: 01 Prva");
		PzTable t = TestSupport.table(browser);
		// Column 4 joins row, level and pallet with no separators, so S1, 01, 01 show as S10101.
		// A2 has no location and shows an empty cell.
		assertEquals("A1 Filter S10101 | A2 Disk ", TestSupport.onEdt(() -> t.getValueAt(0, 0) + " " + t.getValueAt(0, 1)
				+ " " + t.getValueAt(0, 4) + " | " + t.getValueAt(1, 0) + " " + t.getValueAt(1, 1) + " " + t.getValueAt(1, 4)));
		// Odustani closes the browser.
		TestSupport.click(browser, "Odustani");
		TestSupport.until(() -> !browser.isShowing());
	}
}
