/*
 * Drives the customer export screen and its Dodavanje dialog through the host's own opening path,
 * then checks the database rows and the written files. Each message or question is answered by
 * finding the JOptionPane in the window with that title. Each test rebuilds its rows with data(),
 * and open() walks the two unit-choice windows before the screen appears. The extensions load once
 * for the class, and closeAll disposes the windows each test leaves open. rows() reads the
 * exported DBF files back with xBaseJ, turning each record into one space-joined line.
 */
package rs.evvinor.magacin.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xBaseJ.DBF;

import rs.evvinor.core.PzApplication;
import rs.evvinor.db.entity.Artikalakcija;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.magacin.TestSupport;
import rs.evvinor.magacin.gui.eksport.Dodavanje;
import rs.evvinor.sifarnici.gui.PzArtikliBrowser;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.fields.PzTextField;

/** The export for customers (PzDialogEksportDBF) and its Dodavanje, opened as the host opens them. */
class PzDialogEksportDBFTest {
	/**
	 * JUnit gives each test a fresh temporary folder, and the export tests point the screen's
	 * folder field at it.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void load() {
		// Loaded once for all tests of the class; data() resets only the database, not the
		// extensions.
		PzApplication.getApplication().loadExtensions();
	}

	@AfterEach
	void close() throws Exception {
		// Disposing also closes modal dialogs a failed test left showing, so the next test's title
		// lookups cannot match a stale window.
		TestSupport.closeAll();
	}

	/**
	 * Target unit 01 (V); quantities count from 01 and 02. A1: 0 in 01 and 5-2 in 02; A2: 2-2 in 01, 9 in
	 * unit 10; A3: price 0; A4: model '1'. A2 replaces A1 and A4, A1 replaces A3.
	 */
	private static void data() throws Exception {
		TestSupport.resetDatabase();
		// Unit 10 has type E, and the first chooser lists only the V and VR units, as the first
		// test checks.
		TestSupport.sql("insert into radnajedinica (oznOgranak, oznRj, naziv, tip) values "
				+ "('1','01','Veleprodaja','V'), ('1','02','Veleprodaja 2','VR'), ('1','10','Maloprodaja','E')");
		TestSupport.sql("insert into artikal (sfrProizvod, naziv, oznModel, oznRobGr) values "
				+ "('A1','Prvi','M','01'), ('A2','Drugi','M','01'), ('A3','Treci','M','01'), ('A4','Cetvrti','1','01'), ('A5','Peti','M','01')");
		TestSupport.sql("insert into stanje (sfrProizvod, oznOgranak, oznRj, kolicina, alocKolicina, prodCena) values "
				+ "('A1','1','01',0,0,100), ('A1','1','02',5,2,90), ('A2','1','01',2,2,50), ('A2','1','10',9,0,50), "
				+ "('A3','1','01',4,0,0), ('A4','1','01',4,0,70), ('A5','1','10',1,0,10)");
		// Each row maps an article to its replacement; A2 replaces two articles, and A1 is both
		// replaced and a replacement.
		TestSupport.sql("insert into zamena (artikal, zamena) values ('A1','A2'), ('A4','A2'), ('A3','A1')");
		// The 'test' rows are the logged-in user's; the 'drugi' row must survive Briši sve and
		// stay out of Akc.dbf. A3's name is longer than 30 characters, so Akc.dbf holds only its
		// first 30.
		TestSupport.sql("insert into artikalakcija (pzusername, sfrProizvod, naziv, cena) values "
				+ "('test','A1','Prvi',95), ('test','A3','Treci artikal, naziv duzi od 30 znakova',5), ('drugi','A2','Drugi',40)");
		TestSupport.sql("insert into robnagrupa (oznRobGr, naziv) values ('01','Filteri')");
	}

	/** opens the screen from the host; unit 01 as the target, the given units for the quantities */
	private static PzDialogEksportDBF open(String... units) throws Exception {
		// open and click run later because each step may block on a modal dialog; window() then
		// polls until the next titled window is showing.
		TestSupport.open(PzDialogEksportDBF.class);
		TestSupport.click(TestSupport.window("Izaberite radnu jedinicu"), "OK");
		Window w = TestSupport.window("Izbor radnih jedinica");
		TestSupport.onEdt(() -> {
			PzTable t = TestSupport.find(w, PzTable.class, x -> true);
			// Selects exactly the rows whose unit code is among the given units, so only those
			// units count for quantities.
			for (int r = 0; r < t.getRowCount(); r++)
				if (Arrays.asList(units).contains(((Radnajedinica) t.getEntity(r)).getId().getOznRj()))
					t.addRowSelectionInterval(r, r);
			return null;
		});
		TestSupport.click(w, "OK");
		// The screen is the window with this title, so the cast holds once the unit chooser closes
		// with OK.
		return (PzDialogEksportDBF) TestSupport.window("Priprema podataka za slanje");
	}

	/** answers the message or question with this title; returns its text */
	private static String answer(String title, int value) throws Exception {
		Window w = TestSupport.window(title);
		return TestSupport.onEdt(() -> {
			JOptionPane pane = TestSupport.find(w, JOptionPane.class, x -> true);
			// Setting the value closes the option dialog with that choice, just as pressing the
			// matching button would; the message is returned as text for comparison.
			pane.setValue(value);
			return String.valueOf(pane.getMessage());
		});
	}

	/**
	 * Polls up to 100 times at 100 ms and returns null instead of failing, so a missing window
	 * only shows up when the caller uses it.
	 */
	private static <T extends Window> T waitFor(Class<T> type) throws Exception {
		T w = null;
		for (int i = 0; i < 100 && (w = showing(type)) == null; i++)
			Thread.sleep(100);
		return w;
	}

	private static <T extends Window> T showing(Class<T> type) throws Exception {
		return TestSupport.onEdt(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			return null;
		});
	}

	/**
	 * The driver returns COUNT as some Number, so it is widened to long to compare with the
	 * expected literal.
	 */
	private static long count(String query) throws Exception {
		return ((Number) TestSupport.value(query)).longValue();
	}

	@Test
	void openingAsksForTheUnitsAndShowsTheMessageAndTheUsersRows() throws Exception {
		data();
		TestSupport.open(PzDialogEksportDBF.class);
		Window rj = TestSupport.window("Izaberite radnu jedinicu");
		assertEquals(2, TestSupport.table(rj).getRowCount()); // V and VR, not E
		// Cancelling the first chooser, and on a second try the second one, must each leave no
		// export screen and no standardnaporuka row.
		TestSupport.click(rj, "Odustani");
		TestSupport.open(PzDialogEksportDBF.class);
		TestSupport.click(TestSupport.window("Izaberite radnu jedinicu"), "OK");
		TestSupport.click(TestSupport.window("Izbor radnih jedinica"), "Otkaži");
		// An empty task on the Swing thread waits until the queued Otkaži click and the events it
		// causes have run.
		TestSupport.onEdt(() -> null);
		assertEquals(null, showing(PzDialogEksportDBF.class));
		assertEquals(0, count("select count(*) from standardnaporuka"));

		PzDialogEksportDBF screen = open("01");
		// The first completed opening creates the EKSPORT message row with empty content;
		// reopening after the update shows that text and still has one row.
		assertEquals("", TestSupport.value("select sadrzaj from standardnaporuka where naziv='EKSPORT'"));
		PzTable t = TestSupport.table(screen);
		// The user's rows for A1 and A3, not the other user's A2.
		assertEquals(2, t.getRowCount());
		assertEquals("test", ((Artikalakcija) t.getEntity(0)).getId().getPzusername());
		TestSupport.closeAll();

		TestSupport.sql("update standardnaporuka set sadrzaj='Poruka kupcima'");
		PzDialogEksportDBF again = open("01");
		assertEquals("Poruka kupcima", TestSupport.onEdt(() -> TestSupport.find(again, JTextArea.class, x -> true).getText()));
		assertEquals(1, count("select count(*) from standardnaporuka"));
	}

	@Test
	void dodavanjeStoresTheArticleAtTheUnitsPriceOrSaysWhyNot() throws Exception {
		data();
		// With A1 taken off action, it can be added again; A3 stays, so the table goes from one
		// row to two.
		TestSupport.sql("delete from artikalakcija where sfrProizvod='A1'");
		PzDialogEksportDBF screen = open("01");
		PzTable t = TestSupport.table(screen);
		TestSupport.click(screen, "Dodavanje");
		Dodavanje d = waitFor(Dodavanje.class);
		PzTextField code = TestSupport.onEdt(() -> TestSupport.find(d, PzTextField.class, x -> true));
		// Runs later because the article browser is modal.
		TestSupport.later(() -> code.getActionMap().get("pzBrowse").actionPerformed(null)); // F2
		PzArtikliBrowser browser = waitFor(PzArtikliBrowser.class);
		// A1 to A4 have stock rows in unit 01, while A5 has one only in unit 10.
		assertEquals(4, TestSupport.table(browser).getRowCount()); // the stock of unit 01
		TestSupport.click(browser, "OK"); // A1
		TestSupport.until(() -> !browser.isDisplayable());
		assertEquals("A1", TestSupport.onEdt(code::getVal));
		// The dialog shows A1's price in unit 01, 100, and that value is what gets stored.
		assertTrue(TestSupport.onEdt(() -> !TestSupport.all(d, JLabel.class, l -> "100.0".equals(l.getText())).isEmpty()));
		TestSupport.click(d, "OK");
		TestSupport.until(() -> !d.isDisplayable());
		assertEquals(100.0, TestSupport.value("select cena from artikalakcija where pzusername='test' and sfrProizvod='A1'"));
		assertEquals("Prvi", TestSupport.value("select naziv from artikalakcija where sfrProizvod='A1'"));
		assertEquals(2, (int) TestSupport.onEdt(t::getRowCount));

		TestSupport.click(screen, "Dodavanje");
		Dodavanje d2 = waitFor(Dodavanje.class);
		PzTextField code2 = TestSupport.onEdt(() -> TestSupport.find(d2, PzTextField.class, x -> true));
		TestSupport.onEdt(() -> {
			code2.setVal("A5");
			return null;
		});
		TestSupport.later(() -> code2.getActionMap().get("pzLookup").actionPerformed(null)); // Enter
		// A5 exists as an article but has no stock row in unit 01, and the lookup reports it as
		// not found.
		assertEquals("Šifra A5 nije pronađena!", answer("Greška", JOptionPane.OK_OPTION));
		// Each OK press uses a code that must be refused: A5 has no stock in unit 01, A3's price
		// there is 0, and A1 is already on action. Each answer closes only the error, so the
		// dialog stays open for the next case.
		for (String[] c : new String[][] { { "A5", "Artikal nema promet u izabranoj radnoj jedinici!" },
				{ "A3", "Cena artika je 0!" }, { "A1", "Artikal već postoji na akciji!" } }) {
			TestSupport.onEdt(() -> {
				code2.setVal(c[0]);
				return null;
			});
			TestSupport.click(d2, "OK");
			assertEquals(c[1], answer("Greška", JOptionPane.OK_OPTION));
		}
		assertTrue(TestSupport.onEdt(d2::isShowing));
		// Only A3 and the A1 added earlier remain; no refused code was stored.
		assertEquals(2, count("select count(*) from artikalakcija where pzusername='test'"));
	}

	@Test
	void brisanjeDeletesTheSelectedRowAndBrisiSveAllTheUsersRows() throws Exception {
		data();
		PzDialogEksportDBF screen = open("01");
		PzTable t = TestSupport.table(screen);
		TestSupport.click(screen, "Brisanje");
		// With no row selected, Brisanje only informs; after that, answering No must keep both
		// rows.
		assertEquals("Niste odabrali stavku za brisanje.", answer("Obavestenje", JOptionPane.OK_OPTION));
		TestSupport.onEdt(() -> {
			t.setRowSelectionInterval(0, 0);
			return null;
		});
		TestSupport.click(screen, "Brisanje");
		answer("Brisanje", JOptionPane.NO_OPTION);
		assertEquals(2, (int) TestSupport.onEdt(t::getRowCount));
		TestSupport.click(screen, "Brisanje");
		// Yes deletes the selected first row, A1, leaving A3.
		answer("Brisanje", JOptionPane.YES_OPTION);
		assertEquals(1, (int) TestSupport.onEdt(t::getRowCount));
		assertEquals("A3", TestSupport.value("select sfrProizvod from artikalakcija where pzusername='test'"));

		TestSupport.click(screen, "Briši sve");
		answer("Brisanje", JOptionPane.YES_OPTION);
		assertEquals(0, (int) TestSupport.onEdt(t::getRowCount));
		assertEquals(0, count("select count(*) from artikalakcija where pzusername='test'"));
		// Briši sve leaves the other user's row untouched.
		assertEquals(1, count("select count(*) from artikalakcija"));
		TestSupport.click(screen, "Briši sve");
		assertEquals("Nema podataka za brisanje.", answer("Obavestenje", JOptionPane.OK_OPTION));
	}

	@Test
	void okCreatesTheChosenFolderAndWritesTheFilesIntoIt() throws Exception {
		data();
		PzDialogEksportDBF screen = open("01");
		// Approving the chooser fills the screen's folder field with the chosen path.
		TestSupport.click(screen, "Nadji folder");
		Window w = TestSupport.window("Izaberite folder za spremanje baza");
		TestSupport.onEdt(() -> {
			JFileChooser chooser = TestSupport.find(w, JFileChooser.class, x -> true);
			chooser.setSelectedFile(dir.toFile());
			chooser.approveSelection();
			return null;
		});
		PzTextField path = TestSupport.onEdt(() -> TestSupport.find(screen, PzTextField.class, x -> true));
		assertEquals(dir.toString(), TestSupport.onEdt(path::getVal));
		// Pointing at a folder that does not exist yet makes OK ask whether to create it; Yes lets
		// the export go on and close the screen.
		File folder = dir.resolve("izvoz").toFile();
		TestSupport.onEdt(() -> {
			path.setVal(folder.getPath());
			TestSupport.find(screen, JTextArea.class, x -> true).setText("Poruka kupcima");
			return null;
		});
		TestSupport.click(screen, "OK");
		assertEquals("Folder " + folder + " ne postoji. Kreirati?", answer("Informacija", JOptionPane.YES_OPTION));
		TestSupport.until(() -> !screen.isDisplayable());

		// These nine files go into MAINDATE.zip in this order. Akc.dbf and the archive stay
		// outside it, so the folder listing is compared as a set and the zip entries in order.
		List<String> zipped = Arrays.asList("Moja.dbf", "Moja.dbt", "Zzam.dbf", "Zzam.dbt", "OemBroj.dbf", "Datum.dbf",
				"Rgr.dbf", "Uputstvo.txt", "Poruke.txt");
		Set<String> files = new TreeSet<String>(zipped);
		files.addAll(Arrays.asList("Akc.dbf", "MAINDATE.zip"));
		assertEquals(files, new TreeSet<String>(Arrays.asList(folder.list())));
		// Only the new izvoz folder appears in the chosen parent, and nothing else is written
		// there.
		assertArrayEquals(new String[] { "izvoz" }, dir.toFile().list());
		assertEquals("Poruka kupcima", Files.readString(folder.toPath().resolve("Poruke.txt")));
		assertEquals("Poruka kupcima", TestSupport.value("select sadrzaj from standardnaporuka"));
		assertArrayEquals(getClass().getResourceAsStream("Uputstvo.txt").readAllBytes(),
				Files.readAllBytes(folder.toPath().resolve("Uputstvo.txt")));
		List<String> entries = new ArrayList<String>();
		try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(folder.toPath().resolve("MAINDATE.zip")))) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null;)
				entries.add(e.getName());
		}
		assertEquals(zipped, entries);
		// Datum.dbf holds one record, today's date as yyyyMMdd.
		assertEquals(List.of(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)),
				rows(new File(folder, "Datum.dbf"), "DAT_DATUM"));
		// Rgr.dbf holds the one product group as code and name.
		assertEquals(List.of("01 Filteri"), rows(new File(folder, "Rgr.dbf"), "RGR_RGRUP", "RGR_NAZIV"));
	}

	@Test
	void theExportWritesTheThreeDisjointSetsTheLinksAndTheUsersActionRows() throws Exception {
		data();
		TestSupport.sql("insert into oebroj (sfrProizvod, oem, proizvodjac, oemStripped) values "
				+ "('A1','OE-1','BMW','OE1'), ('A5','OE-5','VW','OE5')");
		TestSupport.sql("insert into tarifnagrupa (oznTarGr, naziv, oznVrstaTG, stopa) values ('1','Opsta','PDV',20)");
		TestSupport.sql("insert into tgartikal (oznTarGr, sfrProizvod) values ('1','A1')");
		TestSupport.sql("insert into artikalslika (sfrProizvod, fileName) values ('A1','a1.jpg'), ('A2','a2')");
		// Units 01 and 02 count for quantities here; unit 10 still does not.
		PzDialogEksportDBF screen = open("01", "02");
		TestSupport.onEdt(() -> {
			TestSupport.find(screen, PzTextField.class, x -> true).setVal(dir.toString());
			return null;
		});
		// The screen still closes, and its Greška names the archive; the DBF files are checked
		// below in dir.
		Files.createDirectory(dir.resolve("MAINDATE.zip")); // the archive cannot be written
		TestSupport.click(screen, "OK");
		TestSupport.until(() -> !screen.isDisplayable());
		assertTrue(answer("Greška", JOptionPane.OK_OPTION).contains("MAINDATE.zip"));

		// A1 counts 5-2 from unit 02; A2's 9 in unit 10 does not count, so it is only a replacement
		assertEquals(List.of("A1 Prvi 100.00 1 20.00 a1", "A2 Drugi 0.00 0 0.00 a2", "A3 Treci 0.00 0 0.00",
				"A4 Cetvrti 0.00 0 0.00"), rows(dir.resolve("Moja.dbf").toFile(), "L_SDELA", "L_NAZIV", "L_CENA",
						"L_KOLIC", "L_PDV", "L_SLIKA"));
		// original, replacement: full details for a replacement not in set 1, the link alone otherwise
		List<String> links = rows(dir.resolve("Zzam.dbf").toFile(), "L_SDELA", "L_ZSDELA", "L_NAZIV");
		// The order of Zzam.dbf records is not checked, so they are sorted first.
		links.sort(null);
		assertEquals(List.of("A1 A2 Drugi", "A3 A1", "A4 A2 Drugi"), links);
		// Only A1's OEM number is written; A5, which no exported set holds, is left out.
		assertEquals(List.of("A1 OE-1 BMW OE1"),
				rows(dir.resolve("OemBroj.dbf").toFile(), "OEM_SDELA", "OEM_OEM", "OEM_NAZDOB", "OEM_P_OEM"));
		// Only the 'test' user's action rows, with names cut to 30 characters and prices at two
		// decimals.
		assertEquals(List.of("A1 Prvi 95.00", "A3 Treci artikal, naziv duzi od 3 5.00"),
				rows(dir.resolve("Akc.dbf").toFile(), "L_SDELA", "L_NAZIV", "L_CENA"));
	}

	/** the named fields of each record, trimmed and joined by spaces */
	private static List<String> rows(File file, String... fields) throws Exception {
		// Opened read-only; each read() moves to the next record, so the loop reads getRecordCount
		// records in file order.
		DBF dbf = new DBF(file.getPath(), DBF.READ_ONLY);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < dbf.getRecordCount(); i++) {
			dbf.read();
			List<String> values = new ArrayList<String>();
			for (String f : fields)
				values.add(dbf.getField(f).get().trim());
			// Trimmed again so that an empty last field leaves no trailing space, as in 'A3 Treci
			// 0.00 0 0.00' with no L_SLIKA.
			rows.add(String.join(" ", values).trim());
		}
		dbf.close();
		return rows;
	}
}
