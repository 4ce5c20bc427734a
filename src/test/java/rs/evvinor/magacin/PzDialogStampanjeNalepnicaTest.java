/*
 * Drives the label preparation screen end to end. It is opened from the host after a unit is
 * picked, and its buttons, pickers and input verifiers are used on the event thread to add, edit
 * and delete the current user's labels. After each step, the nalepnica table (read as
 * code:count:price) and the screen's row count and total are polled until they match. Printing
 * tests read the text elements of the JasperPrint in the open JasperViewer through reflection. One
 * test also points REPORTS_DIR at a temporary folder of compiled reports copied from the
 * classpath.
 */
package rs.evvinor.magacin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;
import rs.evvinor.core.PzSettings;
import rs.evvinor.db.entity.Nalepnica;
import rs.evvinor.magacin.gui.PzDialogStampanjeNalepnica;
import rs.evvinor.swing.PzStatusBar;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.fields.PzCalculatedField;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.fields.PzTextField;

/** Label printing: the screen, its dialogs and the label reports. */
class PzDialogStampanjeNalepnicaTest {
	/**
	 * Labels are inserted under the user from the settings, so the screen shows them as that
	 * user's own.
	 */
	private static final String USER = PzSettings.get("pz.username");
	/**
	 * Set by open and read by the instance helpers, so open must run before select, expect or
	 * total.
	 */
	private Window dlg;
	private PzTable table;

	@AfterEach
	void close() throws Exception {
		TestSupport.closeAll();
	}

	/** units 01 (V), 10 (E), 20 (T); articles A1..A3 of producer K1 with stock; locations in unit 20 */
	private static void data() throws Exception {
		TestSupport.resetDatabase();
		TestSupport.sql("insert into firma (idFirma, naziv) values (1, 'Firma')");
		// Rows are filled by position: branch 1 with units 01, 10 and 20.
		TestSupport.sql("insert into radnajedinica values ('1','01','VP','V'), ('1','10','MP','E'), ('1','20','Magacin','T')");
		TestSupport.sql("insert into komitent (sfrKomitent, naziv, zemljaKomitenta) values ('K1','Proizvodjac','Nemacka'), ('D1','Dobavljac','Srbija')");
		for (String a : new String[] { "A1", "A2", "A3" })
			TestSupport.sql("insert into artikal (sfrProizvod, naziv, jedMere, sfrProizvodjac) values (?, ?, 'kom', 'K1')", a, "Artikal " + a);
		// Unit 01 holds 4, 2 and 1 at 100, 200 and 300. Unit 10 has only the prices 150 and 250 at
		// zero stock. Unit 20 holds 5 of each article.
		TestSupport.sql("insert into stanje (sfrProizvod, oznOgranak, oznRj, kolicina, prodCena) values ('A1','1','01',4,100),"
				+ " ('A2','1','01',2,200), ('A3','1','01',1,300), ('A1','1','10',0,150), ('A2','1','10',0,250),"
				+ " ('A1','1','20',5,100), ('A2','1','20',5,200), ('A3','1','20',5,300)");
		// Each location splits its address into three parts. A1 at 'A1','01','01' reads back as
		// A10101, and A2 as A10201, as the location test checks.
		TestSupport.sql("insert into lokacija values ('A1','1','20','A1','01','01'), ('A2','1','20','A1','02','01'), ('A3','1','20','A2','01','01')");
	}

	private static void label(String sifra, int count, Object cena) throws Exception {
		// A null cena is stored as NULL and read by labels as -.
		TestSupport.sql("insert into nalepnica (sfrProizvod, naziv, brNalepnica, cena, pzusername) values (?, ?, ?, ?, ?)", sifra,
				"Artikal " + sifra, count, cena, USER);
	}

	/** the labels in the database: code:count:price, by code */
	private static String labels() throws Exception {
		// group_concat over an empty table yields NULL, which String.valueOf turns into "null".
		return String.valueOf(TestSupport.value("select group_concat(concat(sfrProizvod, ':', brNalepnica, ':', ifnull(cena, '-'))"
				+ " order by sfrProizvod) from nalepnica"));
	}

	/** waits for the background work until actual gives expected, then asserts it */
	private static void eventually(Object expected, Callable<Object> actual) throws Exception {
		// Polls for about ten seconds with expected.equals, so an Integer expected needs an
		// Integer actual, such as getRowCount gives, and not a Long.
		for (int i = 0; i < 100 && !expected.equals(actual.call()); i++)
			Thread.sleep(100);
		assertEquals(expected, actual.call());
	}

	/** the labels in the database and the rows of the screen's table */
	private void expect(String expected, int rows) throws Exception {
		eventually(expected, PzDialogStampanjeNalepnicaTest::labels);
		// rows is boxed to Integer here and compared with getRowCount.
		eventually(rows, () -> TestSupport.onEdt(table::getRowCount));
	}

	/** chooses a row of a picker (units, stock, partners) */
	private static void pick(String title, int row) throws Exception {
		Window w = TestSupport.window(title);
		TestSupport.onEdt(() -> {
			// Takes the first table of the picker. In these tests, row 0 of the unit picker is
			// unit 01 and row 2 is unit 20.
			TestSupport.find(w, PzTable.class, t -> true).setRowSelectionInterval(row, row);
			return null;
		});
		TestSupport.click(w, "OK");
	}

	private void select(int row) throws Exception {
		TestSupport.onEdt(() -> {
			table.setRowSelectionInterval(row, row);
			return null;
		});
	}

	private static void set(JTextField field, String text) throws Exception {
		TestSupport.onEdt(() -> {
			field.setText(text);
			return null;
		});
	}

	private static <T extends Component> T field(Window w, Class<T> type, int index) throws Exception {
		// Components are indexed in the order TestSupport.all finds them, so the indexes below
		// depend on each dialog's layout.
		return TestSupport.onEdt(() -> TestSupport.all(w, type, f -> true).get(index));
	}

	/** opens the screen from the host, choosing the unit of that row of the picker */
	private void open(int rjRow) throws Exception {
		TestSupport.open(PzDialogStampanjeNalepnica.class);
		pick("Izaberite radnu jedinicu", rjRow);
		dlg = TestSupport.window("Priprema podataka za nalepnice");
		table = TestSupport.table(dlg);
	}

	/** the "Broj nalepnica" field shows this total */
	private void total(String expected) throws Exception {
		// The first PzCalculatedField of the screen is the total.
		eventually(expected, () -> TestSupport.onEdt(() -> TestSupport.find(dlg, PzCalculatedField.class, f -> true).getText()));
	}

	/** shows the message of that title and closes it */
	private static void message(String title, String text) throws Exception {
		Window w = TestSupport.window(title);
		// Equality and not contains: the label text must match exactly.
		assertTrue(TestSupport.onEdt(() -> TestSupport.all(w, JLabel.class, l -> text.equals(l.getText())).size()) > 0);
		TestSupport.click(w, "OK");
	}

	@Test
	void opensOnAUnitWithTheUsersLabels() throws Exception {
		data();
		label("A1", 2, null);
		label("A2", 3, null);
		TestSupport.sql("insert into pzuser (pzusername) values ('drugi')");
		// A label of another user, which must not show on this user's screen.
		TestSupport.sql("insert into nalepnica (sfrProizvod, brNalepnica, pzusername) values ('A3', 9, 'drugi')");
		TestSupport.open(PzDialogStampanjeNalepnica.class);
		// Cancelling the unit picker must leave no label screen open.
		TestSupport.click(TestSupport.window("Izaberite radnu jedinicu"), "Odustani");
		Thread.sleep(300);
		assertEquals(0L, (long) TestSupport.onEdt(() -> Arrays.stream(Window.getWindows())
				.filter(w -> w.isShowing() && w instanceof PzDialogStampanjeNalepnica).count()));

		open(0);
		// Only the user's own two labels are shown: A1 ×2 and A2 ×3, total 5.
		assertEquals(2, (int) TestSupport.onEdt(table::getRowCount));
		total("5");
		// The second component of the status bar shows the row count, 2.
		eventually("2", () -> TestSupport.onEdt(() -> ((JLabel) TestSupport.find(dlg, PzStatusBar.class, b -> true).getComponent(1)).getText()));
	}

	@Test
	void dodajSifruAddsALabelOrAddsToItsCount() throws Exception {
		data();
		open(0);
		TestSupport.click(dlg, "Dodaj šifru");
		Window d = TestSupport.window("DODAVANJE ŠIFRE ZA ŠTAMPU NALEPNICE");
		// Confirming with nothing filled in gives the required-fields error.
		TestSupport.click(d, "Potvrdi");
		message("Greška", "Niste popunili sva neophodna polja");
		// Enter on the empty code opens the unit's stock
		TestSupport.key(field(d, PzTextField.class, 0), KeyEvent.VK_ENTER);
		// Row 1 of unit 01's stock is A2, whose name and price 200.00 fill in.
		pick("Stanje artikala: 01 VP", 1);
		eventually("200.00", () -> field(d, JTextField.class, 3).getText());
		assertEquals("Artikal A2", field(d, PzTextField.class, 2).getText());
		set(field(d, PzNumericOnlyTextField.class, 0), "3");
		// Three labels of A2 at its stock price make one row.
		TestSupport.click(d, "Potvrdi");
		expect("A2:3:200.00", 1);
		total("3");

		TestSupport.click(dlg, "Dodaj šifru");
		Window d2 = TestSupport.window("DODAVANJE ŠIFRE ZA ŠTAMPU NALEPNICE");
		set(field(d2, PzTextField.class, 0), "A2");
		// Enter on a typed code looks that code up instead of opening the stock.
		TestSupport.key(field(d2, PzTextField.class, 0), KeyEvent.VK_ENTER);
		eventually("Artikal A2", () -> field(d2, PzTextField.class, 2).getText());
		set(field(d2, PzNumericOnlyTextField.class, 0), "2");
		TestSupport.click(d2, "Potvrdi");
		// Adding an existing code adds to its count, 3 + 2 = 5, and keeps a single row.
		expect("A2:5:200.00", 1);
		total("5");
	}

	@Test
	void izmenaSelektiranjeAndBrisanje() throws Exception {
		data();
		label("A1", 2, null);
		label("A2", 3, null);
		open(0);
		select(0);
		TestSupport.click(dlg, "Izmena");
		Window d = TestSupport.window("Izmena");
		assertEquals("A1", field(d, PzTextField.class, 0).getText());
		set(field(d, PzTextField.class, 1), "7");
		set(field(d, PzTextField.class, 2), "Prz");
		set(field(d, PzTextField.class, 3), "Zml");
		set(field(d, PzTextField.class, 4), "Uvz");
		set(field(d, PzTextField.class, 5), "Dst");
		// Fields 1 to 5 set the count and the proizvodjac, zemlja, uvoznik and distributer
		// columns, as the query below reads back.
		TestSupport.click(d, "Potvrdi");
		total("10");
		// Only the count shows in labels(): A1 now has 7, and the total is 7 + 3 = 10.
		assertEquals("A1:7:-,A2:3:-", labels());
		assertEquals("Prz Zml Uvz Dst", TestSupport.value(
				"select concat_ws(' ', proizvodjac, zemlja, uvoznik, distributer) from nalepnica where sfrProizvod='A1'"));

		TestSupport.click(dlg, "Selektiranje");
		Window s = TestSupport.window("BROJ NALEPNICA ZA ŠTAMPU");
		TestSupport.onEdt(() -> {
			// With this option, every label gets the entered count of 4, total 8.
			TestSupport.find(s, JRadioButton.class, b -> b.getText().equals("Unesi broj nalepnica")).doClick();
			return null;
		});
		set(field(s, PzNumericOnlyTextField.class, 0), "4");
		TestSupport.click(s, "Potvrdi");
		expect("A1:4:-,A2:4:-", 2);
		total("8");

		select(1);
		TestSupport.click(dlg, "Brisanje");
		// Row 1 is A2, and Da confirms the delete.
		TestSupport.click(TestSupport.window("Brisanje"), "Da");
		expect("A1:4:-", 1);
		total("4");
		// another user's label stays
		TestSupport.sql("insert into nalepnica (sfrProizvod, brNalepnica, pzusername) values ('A3', 9, 'drugi')");
		// Only the user's rows go. The A3 label of drugi inserted above stays, and the table
		// empties.
		TestSupport.click(dlg, "Briši sve");
		TestSupport.click(TestSupport.window("Brisanje"), "Da");
		total("0");
		expect("A3:9:-", 0);
	}

	@Test
	void premaSifarnikuOneLabelPerStockRow() throws Exception {
		data();
		label("A1", 1, null);
		open(0);
		// Unit 01's stock adds one label per item in stock to each row. A1 goes from 1 to 5 and
		// keeps no price, while A2 ×2 and A3 ×1 take 200.00 and 300.00.
		TestSupport.click(dlg, "Prema sifarniku");
		pick("Izaberite radnu jedinicu", 0);
		// Total 5 + 2 + 1 = 8.
		expect("A1:5:-,A2:2:200.00,A3:1:300.00", 3);
		total("8");
	}

	@Test
	void premaKalkulacijiByNumberOrBySupplierAndDocument() throws Exception {
		data();
		// Two archived calculations share the mark KAL-1: number 5 from supplier D1 and number 6
		// from K1.
		TestSupport.sql("insert into dokument (idDok, klasa, tip, oznDokumenta, rBroj, arhiviran, sfrKomitent, oznOgranak, oznRj)"
				+ " values (1, 'Kalkulacija', 'KALKULACIJA', 'KAL-1', 5, 1, 'D1', '1', '01'), (4, 'Kalkulacija', 'KALKULACIJA', 'KAL-1', 6, 1, 'K1', '1', '01')");
		// Document 1 carries A1 ×3 at 110 and A2 ×2 at 210, and document 4 carries A3 ×1 at 310.
		TestSupport.sql("insert into artikalkalkulacija values (1, 'A1', 3, 110), (1, 'A2', 2, 210), (4, 'A3', 1, 310)");
		open(0);
		TestSupport.click(dlg, "Prema kalkulaciji");
		pick("Izaberite radnu jedinicu", 0);
		Window d = TestSupport.window("DOPUNA PREMA KALKULACIJI");
		PzNumericOnlyTextField broj = field(d, PzNumericOnlyTextField.class, 0);
		set(broj, "9");
		TestSupport.key(broj, KeyEvent.VK_ENTER);
		// An unknown number, 9, only warns.
		message("Informacija", "Traženi broj kalkulacije nije projađen!!!");
		set(broj, "5");
		TestSupport.key(broj, KeyEvent.VK_ENTER);
		// Number 5 adds its items with their counts and prices.
		expect("A1:3:110.00,A2:2:210.00", 2);

		Window d2 = premaOznaci();
		PzTextField dobavljac = field(d2, PzTextField.class, 1), oznaka = field(d2, PzTextField.class, 2);
		set(dobavljac, "D1");
		// Verifiers are called directly, on the event thread, in place of leaving the field.
		assertTrue(TestSupport.onEdt(() -> dobavljac.getInputVerifier().verify(dobavljac)));
		// The mark verifier brings up the Izbor dokumenta chooser, so it is not waited on here.
		// The next lines wait for the chooser window instead.
		TestSupport.later(() -> oznaka.getInputVerifier().verify(oznaka));
		Window u = TestSupport.window("Izbor dokumenta");
		PzTable dokumenti = TestSupport.table(u);
		// F2 on the chooser opens the Kalkulacija view, and Enter then takes the selected
		// document.
		TestSupport.key(dokumenti, KeyEvent.VK_F2);
		TestSupport.window("Kalkulacija");
		TestSupport.key(dokumenti, KeyEvent.VK_ENTER);
		// Taking calculation 5 again adds to the counts: A1 3 + 3 = 6 and A2 2 + 2 = 4.
		expect("A1:6:110.00,A2:4:210.00", 2);

		// the supplier field skipped: its picker opens first
		PzTextField oznaka3 = field(premaOznaci(), PzTextField.class, 2);
		TestSupport.later(() -> oznaka3.getInputVerifier().verify(oznaka3));
		pick("Izaberite komitenta", 0);
		TestSupport.key(TestSupport.table(TestSupport.window("Izbor dokumenta")), KeyEvent.VK_ENTER);
		// A third pass adds again: A1 9 and A2 6.
		expect("A1:9:110.00,A2:6:210.00", 2);
		// a mark that two suppliers use: the chosen supplier's calculation
		Window d4 = premaOznaci();
		PzTextField dobavljac4 = field(d4, PzTextField.class, 1), oznaka4 = field(d4, PzTextField.class, 2);
		set(dobavljac4, "K1");
		set(oznaka4, "KAL-1");
		// With supplier and mark both filled, both verifiers pass with no chooser. Only K1's
		// KAL-1, with A3, is added.
		assertTrue(TestSupport.onEdt(() -> dobavljac4.getInputVerifier().verify(dobavljac4) && oznaka4.getInputVerifier().verify(oznaka4)));
		expect("A1:9:110.00,A2:6:210.00,A3:1:310.00", 3);
	}

	/** opens Prema kalkulaciji on unit 01 and enters 0, for the search by supplier and document mark */
	private Window premaOznaci() throws Exception {
		TestSupport.click(dlg, "Prema kalkulaciji");
		pick("Izaberite radnu jedinicu", 0);
		Window d = TestSupport.window("DOPUNA PREMA KALKULACIJI");
		set(field(d, PzNumericOnlyTextField.class, 0), "0");
		TestSupport.key(field(d, PzNumericOnlyTextField.class, 0), KeyEvent.VK_ENTER);
		// The mark field becomes editable only after 0 is entered, so this is polled for.
		eventually(true, () -> TestSupport.onEdt(field(d, PzTextField.class, 2)::isEditable));
		return d;
	}

	@Test
	void premaNivelacijiAndPremaInternomNalogu() throws Exception {
		data();
		TestSupport.sql("insert into dokument (idDok, klasa, tip, oznDokumenta, rBroj, arhiviran, oznOgranak, oznRj)"
				+ " values (2, 'Nivelacija', 'NIVELACIJA', 'NIV-1', 3, 1, '1', '01')");
		TestSupport.sql("insert into artikalnivelacija values (2, 'A1', 4, 120)");
		// Internal order number 4, into unit 10 from unit 20, holding A2 ×2 and A1 ×1.
		TestSupport.sql("insert into dokument (idDok, klasa, tip, oznDokumenta, rBroj, arhiviran, oznOgranak, oznRj, izlOznOgranak, izlOznRj)"
				+ " values (3, 'Interniracun', 'INTERNI_NALOG', 'IN-1', 4, 1, '1', '10', '1', '20')");
		TestSupport.sql("insert into artikalinterniracun values (3, 'A2', 2), (3, 'A1', 1)");
		open(0);
		TestSupport.click(dlg, "Prema nivelaciji");
		pick("Izaberite radnu jedinicu", 0);
		Window d = TestSupport.window("DOPUNA PREMA NIVELACIJI");
		PzNumericOnlyTextField broj = field(d, PzNumericOnlyTextField.class, 0);
		set(broj, "0");
		// 0 makes the verifier bring up the chooser. Enter takes the only leveling document, whose
		// number 3 then fills the field.
		TestSupport.later(() -> broj.getInputVerifier().verify(broj));
		Window u = TestSupport.window("Izbor dokumenta");
		TestSupport.key(TestSupport.table(u), KeyEvent.VK_ENTER);
		eventually("3", () -> TestSupport.onEdt(broj::getText));
		TestSupport.click(d, "Potvrdi");
		// The leveling document adds A1 ×4 at its price of 120.00.
		expect("A1:4:120.00", 1);

		TestSupport.click(dlg, "Prema internom nalogu");
		// Row 2 of the unit picker for the internal order.
		pick("Izaberite radnu jedinicu", 2);
		Window d2 = TestSupport.window("DOPUNA PREMA INTERNOM NALOGU");
		PzNumericOnlyTextField broj2 = field(d2, PzNumericOnlyTextField.class, 0);
		set(broj2, "4");
		assertTrue(TestSupport.onEdt(() -> broj2.getInputVerifier().verify(broj2)));
		TestSupport.click(d2, "Potvrdi");
		// Internal order 4 adds A1 +1 (4 + 1 = 5, price kept) and A2 ×2 without a price.
		expect("A1:5:120.00,A2:2:-", 2);
	}

	@Test
	void premaLokacijiTakesTheAddressRangeOfTheLabelsUnit() throws Exception {
		data();
		// A4 at A10102 has no producer
		TestSupport.sql("insert into artikal (sfrProizvod, naziv, jedMere) values ('A4', 'Artikal A4', 'kom')");
		TestSupport.sql("insert into stanje (sfrProizvod, oznOgranak, oznRj, kolicina, prodCena) values ('A4','1','20',5,400)");
		TestSupport.sql("insert into lokacija values ('A4','1','20','A1','01','02')");
		open(2);
		// F8 on the table opens the choice by location.
		TestSupport.key(table, KeyEvent.VK_F8);
		Window d = TestSupport.window("IZBOR PO LOKACIJI");
		set(field(d, PzTextField.class, 0), "A101");
		set(field(d, PzTextField.class, 1), "A10201");
		// A101 is shorter than a full address, and the test expects it to be rejected.
		TestSupport.click(d, "Potvrdi");
		message("Greška", "Lokacije nisu validne!");
		// both bounds are inside the range; A3 at A20101 is not
		set(field(d, PzTextField.class, 0), "A10101");
		// Each address within the range gets one label at unit 20's stock price: 100, 200 and 400.
		TestSupport.click(d, "Potvrdi");
		expect("A1:1:100.00,A2:1:200.00,A4:1:400.00", 3);
		// Each label keeps the address it was chosen by.
		assertEquals("A10201", TestSupport.value("select adresa from nalepnica where sfrProizvod='A2' and pzusername=?", USER));
		total("3");
	}

	/** the texts of the report shown in the open JasperViewer, which is then closed */
	private static List<String> report() throws Exception {
		List<String> texts = new ArrayList<String>();
		eventually(true, () -> TestSupport.onEdt(() -> Arrays.stream(Window.getWindows())
				.anyMatch(w -> w instanceof JasperViewer && w.isShowing())));
		TestSupport.onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JasperViewer && w.isShowing()) {
					JRViewer viewer = TestSupport.find(w, JRViewer.class, v -> true);
					// JRViewer keeps its controller in the private viewerContext field, which is
					// read through reflection to reach the JasperPrint.
					Field f = JRViewer.class.getDeclaredField("viewerContext");
					f.setAccessible(true);
					JasperPrint print = ((JRViewerController) f.get(viewer)).getJasperPrint();
					for (JRPrintPage page : print.getPages())
						for (JRPrintElement e : page.getElements())
							if (e instanceof JRPrintText)
								texts.add(((JRPrintText) e).getFullText());
					// Disposing each viewer lets the next report call wait for a new one.
					w.dispose();
				}
			return null;
		});
		return texts;
	}

	private static long count(List<String> texts, String text) {
		// Counts text elements containing the fragment, so a fragment repeated within one element
		// counts once.
		return texts.stream().filter(t -> t.contains(text)).count();
	}

	private void print(int choice) throws Exception {
		// choice is the index in the Izbor list: 0 gives the one-price report and 1 the two-price
		// report in the tests below.
		TestSupport.click(dlg, "Stampaj nalepnice");
		Window c = TestSupport.window("Izbor");
		TestSupport.onEdt(() -> {
			TestSupport.find(c, JList.class, l -> true).setSelectedIndex(choice);
			return null;
		});
		TestSupport.click(c, "OK");
	}

	@Test
	void stampaFillsPricesFromOneOrTwoUnits() throws Exception {
		data();
		label("A1", 2, null);
		label("A2", 1, 999);
		open(0);
		// One price from unit 01: A1, which has no price of its own, takes 100.00, and A2 keeps
		// its 999.
		print(0);
		pick("Izaberite radnu jedinicu", 0);
		List<String> texts = report();
		// One text per label copy: A1 twice and A2 once.
		assertEquals(2, count(texts, "Šifra: A1"));
		assertEquals(1, count(texts, "Šifra: A2"));
		assertEquals(2, count(texts, "100.00 din"));
		assertEquals(1, count(texts, "999.00 din"));

		// Two prices: row 0 of the MP picker yields unit 10's prices 150 and 250, and VP stays
		// A2's own 999.
		print(1);
		pick("Izaberite velikoprodajnu RJ", 0);
		pick("Izaberite maloprodajnu RJ", 0);
		texts = report();
		assertEquals(2, count(texts, "MP cena: 150.00 din"));
		assertEquals(1, count(texts, "MP cena: 250.00 din"));
		assertEquals(1, count(texts, "VP cena: 999.00 din"));
		// The MP price is also kept on the label entity as pomCena.
		assertEquals("150.00", String.valueOf(((Nalepnica) table.getEntity(0)).getPomCena()));
	}

	@Test
	void stampaUsesTheCustomReportOfReportsDir() throws Exception {
		data();
		label("A1", 1, 5);
		// A temporary REPORTS_DIR with nalepnice/jedna_cena, the folder the one-price choice reads
		// its reports from.
		File dir = Files.createTempDirectory("reports").toFile();
		File jedna = new File(dir, "nalepnice/jedna_cena");
		jedna.mkdirs();
		TestSupport.sql("insert into parameter values ('REPORTS_DIR', ?)", dir.getPath());
		String compiled = "rs/evvinor/magacin/resource/reports/compiled/nalepnice.";
		// The two-price report is copied in as dve.jasper. As the only file it is used without a
		// choice, so its output shows VP cena.
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(compiled + "dve.cene.jasper")) {
			Files.copy(in, new File(jedna, "dve.jasper").toPath());
		}
		open(0);
		print(0);
		pick("Izaberite radnu jedinicu", 0);
		assertEquals(1, count(report(), "VP cena: 5.00 din"));

		// With a second report in the folder, Izbor is shown again, and choosing jedna gives a
		// report without VP cena.
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(compiled + "jedna.cena.jasper")) {
			Files.copy(in, new File(jedna, "jedna.jasper").toPath());
		}
		print(0);
		pick("Izaberite radnu jedinicu", 0);
		Window c = TestSupport.window("Izbor");
		TestSupport.onEdt(() -> {
			TestSupport.find(c, JList.class, l -> true).setSelectedValue("jedna", false);
			return null;
		});
		TestSupport.click(c, "OK");
		List<String> texts = report();
		assertEquals(1, count(texts, "Šifra: A1"));
		assertEquals(0, count(texts, "VP cena"));
	}
}
