/*
 * Tests the declarations dialog. F2 enables the article code, and the article fields are filled
 * from the browser or from a typed code. The form is exported as XML to a chosen directory, label
 * copies are printed from a start cell, and column or row numbers beyond the label sheet are
 * refused. Private fields of the dialog are read by reflection and set on the Swing thread.
 * Potvrdi leads to a choice list whose item selects export or print, and printed cells are read
 * from the JasperPrint held by the viewer.
 */
package rs.evvinor.magacin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import rs.evvinor.magacin.gui.PzDialogDeklaracije;
import rs.evvinor.swing.PzComboBox;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.fields.PzTextField;

/** Declarations: choosing the article, the XML export and the label print with its start cell. */
class DeklaracijeTest {

	@AfterEach
	void close() throws Exception {
		TestSupport.closeAll();
	}

	private static PzDialogDeklaracije open() throws Exception {
		// Each test starts from the same data: one company, the manufacturer K1, and articles A1
		// (made by K1) and A2 (no manufacturer).
		TestSupport.resetDatabase();
		TestSupport.sql("insert into firma (idFirma, naziv, adresa, grad) values (1, 'Firma', 'Ulica 1', 'Grad')");
		TestSupport.sql("insert into komitent (sfrKomitent, naziv, zemljaKomitenta) values ('K1', 'Proizvođač', 'Nemačka')");
		TestSupport.sql("insert into artikal (sfrProizvod, naziv, sfrProizvodjac) values ('A1', 'Filter', 'K1'), ('A2', 'Disk', null)");
		TestSupport.open(PzDialogDeklaracije.class);
		return (PzDialogDeklaracije) TestSupport.window("DEKLARACIJE");
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(PzDialogDeklaracije d, String name) throws Exception {
		// getDeclaredField sees only fields declared on PzDialogDeklaracije itself, so the name
		// must match its field exactly. The cast to T is unchecked and can fail only where the
		// caller uses the value.
		Field f = PzDialogDeklaracije.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(d);
	}

	private static String text(PzDialogDeklaracije d, String name) throws Exception {
		PzTextField f = field(d, name);
		return TestSupport.onEdt(f::getVal);
	}

	/** Potvrdi, then the item of the choice list. */
	private static void potvrdi(PzDialogDeklaracije d, String item) throws Exception {
		// Potvrdi opens the Izbor list, where the item is selected by value and confirmed with OK.
		TestSupport.click(d, "Potvrdi");
		Window w = TestSupport.window("Izbor");
		TestSupport.onEdt(() -> {
			TestSupport.find(w, JList.class, l -> true).setSelectedValue(item, false);
			return null;
		});
		TestSupport.click(w, "OK");
	}

	/** Sets the form: label type (0 = 38x21.2, 1 = 48x25.4), copies, start column and row. */
	private static void form(PzDialogDeklaracije d, int format, int copies, int column, int row) throws Exception {
		PzComboBox cb = field(d, "cbVrstaNalepnice");
		PzNumericOnlyTextField kopije = field(d, "dfBrojKopija"), kolona = field(d, "dfPozicija"), red = field(d, "dfRed");
		TestSupport.onEdt(() -> {
			cb.setSelectedIndex(format);
			kopije.setVal(copies);
			kolona.setVal(column);
			red.setVal(row);
			return null;
		});
	}

	@Test
	void f2UnlocksTheCodeAndTheChosenOrTypedArticleFillsTheForm() throws Exception {
		PzDialogDeklaracije d = open();
		PzTextField sifra = field(d, "tfSifra");
		// The code field starts disabled, and F2 on the copies field enables it.
		assertFalse(TestSupport.onEdt(sifra::isEnabled));
		TestSupport.key(field(d, "dfBrojKopija"), KeyEvent.VK_F2);
		assertTrue(TestSupport.onEdt(sifra::isEnabled));

		TestSupport.key(sifra, KeyEvent.VK_ENTER); // on the empty field: the article browser, A1 selected
		TestSupport.click(TestSupport.window("Izaberite artikal"), "OK");
		assertEquals("A1", text(d, "tfSifra"));
		assertEquals("Filter", text(d, "tfNaziv"));
		assertEquals("Proizvođač", text(d, "tfProizvodjac"));
		assertEquals("Nemačka", text(d, "tfZemljaPorekla"));
		// The importer is the company's name, address and city joined with commas.
		assertEquals("Firma, Ulica 1, Grad", text(d, "tfUvoznik"));

		TestSupport.onEdt(() -> {
			sifra.setVal("A2");
			return null;
		});
		// Enter on the typed code A2 fills the name and empties manufacturer and country, since A2
		// has no manufacturer.
		TestSupport.key(sifra, KeyEvent.VK_ENTER);
		assertEquals("Disk", text(d, "tfNaziv"));
		assertEquals("", text(d, "tfProizvodjac"));
		assertEquals("", text(d, "tfZemljaPorekla"));
	}

	@Test
	void exportWritesTheXmlFileNamedByTheCode(@TempDir File dir) throws Exception {
		PzDialogDeklaracije d = open();
		PzTextField sifra = field(d, "tfSifra"), naziv = field(d, "tfNaziv");
		TestSupport.onEdt(() -> {
			sifra.setVal("A1");
			naziv.setVal("Filter");
			return null;
		});
		form(d, 1, 2, 3, 1);
		String title = "Izaberite direktorijum u koji se snimaju deklaracije";
		// The first pass cancels the chooser and the dialog stays open. The second approves dir,
		// and the dialog closes after writing.
		for (boolean approve : new boolean[] { false, true }) {
			potvrdi(d, "Export u xml");
			Window w = TestSupport.window(title);
			TestSupport.onEdt(() -> {
				JFileChooser chooser = TestSupport.find(w, JFileChooser.class, c -> true);
				chooser.setSelectedFile(dir);
				if (approve)
					chooser.approveSelection();
				else
					chooser.cancelSelection();
				return null;
			});
			assertEquals(!approve, TestSupport.onEdt(d::isDisplayable));
		}
		// The file is named by the article code alone, with no extension.
		String xml = Files.readString(new File(dir, "A1").toPath());
		// Label type 1 is written by its name, and brKopija and pozicija hold the copies and the
		// start column set by form.
		for (String s : new String[] { "<deklaracije>", "<sifra>A1</sifra>", "<naziv>Filter</naziv>",
				"<format>Nalepnica 48x25.4</format>", "<brKopija>2</brKopija>", "<pozicija>3</pozicija>" })
			assertTrue(xml.contains(s), s + " in " + xml);
	}

	/** The (x, y) of the printed label cells of the first page of the shown report. */
	private static List<String> printedCells() throws Exception {
		Window w = TestSupport.window("JasperViewer");
		JasperPrint print = TestSupport.onEdt(() -> {
			// viewerContext is a private field of JRViewer, so reflection is needed to reach the
			// controller that holds the JasperPrint.
			Field f = JRViewer.class.getDeclaredField("viewerContext");
			f.setAccessible(true);
			return ((JRViewerController) f.get(TestSupport.find(w, JRViewer.class, v -> true))).getJasperPrint();
		});
		List<String> cells = new ArrayList<String>();
		// Only the first page is read, and each element contributes its x,y.
		for (JRPrintElement e : print.getPages().get(0).getElements())
			cells.add(e.getX() + "," + e.getY());
		// The viewer is disposed so that the next print opens a new one, found by the same title.
		TestSupport.onEdt(() -> {
			w.dispose();
			return null;
		});
		return cells;
	}

	@Test
	void printShowsTheCopiesFromTheStartCell() throws Exception {
		PzDialogDeklaracije d = open();
		// 48x25.4: 4 columns of 136 pt from x 25, 10 rows of 72 pt from y 61; 10*(3-1) + 2-1 cells skipped
		form(d, 1, 2, 3, 2);
		potvrdi(d, "Štampa");
		// 21 cells are skipped, and cells fill down a column. Index 21 is column 2, row 1, which
		// gives x 25+2*136 = 297 and y 61+72 = 133. Index 22 is the next row: y 61+2*72 = 205.
		assertEquals(List.of("297,133", "297,205"), printedCells());
		// 38x21.2: 5 columns of 108 pt from x 27, 13 rows of 60 pt from y 31; 13*(2-1) + 13-1 cells skipped
		form(d, 0, 2, 2, 13);
		potvrdi(d, "Štampa");
		// 25 cells are skipped. Index 25 is column 1, row 12: x 27+108 = 135, y 31+12*60 = 751.
		// Index 26 wraps to column 2, row 0: x 243, y 31.
		assertEquals(List.of("135,751", "243,31"), printedCells());
	}

	@Test
	void columnAndRowOverTheSheetAreRefused() throws Exception {
		PzDialogDeklaracije d = open();
		PzComboBox cb = field(d, "cbVrstaNalepnice");
		PzNumericOnlyTextField kolona = field(d, "dfPozicija"), red = field(d, "dfRed");
		// Each entry holds the label type, the field and its largest accepted value: 5 columns and
		// 13 rows for type 0, 4 columns and 10 rows for type 1.
		Object[][] limits = { { 0, kolona, 5 }, { 0, red, 13 }, { 1, kolona, 4 }, { 1, red, 10 } };
		for (Object[] l : limits) {
			PzNumericOnlyTextField f = (PzNumericOnlyTextField) l[1];
			int max = (Integer) l[2];
			// The maximum itself passes the verifier without showing a message.
			assertTrue(TestSupport.onEdt(() -> {
				cb.setSelectedIndex((Integer) l[0]);
				f.setVal(max);
				return f.getInputVerifier().verify(f);
			}));
			// The flag starts true, so the final check fails unless the verifier ran and returned
			// false.
			AtomicBoolean yields = new AtomicBoolean(true);
			// Over the maximum, the verifier shows a modal Obaveštenje message, so it is queued
			// with later and the test then looks for that window.
			TestSupport.later(() -> {
				f.setVal(max + 1);
				yields.set(f.getInputVerifier().verify(f));
			});
			Window w = TestSupport.window("Obaveštenje");
			// Disposing the message lets the verifier return. Its text must name the field and end
			// with the maximum.
			String message = TestSupport.onEdt(() -> {
				w.dispose();
				return (String) TestSupport.find(w, JOptionPane.class, p -> true).getMessage();
			});
			assertTrue(message.startsWith(f == kolona ? "Broj kolone" : "Broj reda"), message);
			assertTrue(message.endsWith(" broja " + max + "!"), message);
			assertFalse(TestSupport.onEdt(yields::get));
		}
	}
}
