/*
 * Drives the express post slip dialog through its Swing components against a reset test database.
 * The customer is picked by typed code, by Enter on an empty code, or by F2, and the document
 * comes from a picker or a typed mark. The template is then rendered into the text area, and that
 * text is printed to a port file. Helpers find fields by component name, or unnamed fields by
 * index. Each user action is posted to the Swing thread and followed by an empty onEdt call, so
 * the assertions see its results.
 */
package rs.evvinor.magacin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import rs.evvinor.core.PzApplication;
import rs.evvinor.magacin.gui.brzaposta.PzDialogStampaNalogaZaBrzuPostu;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzTextField;

/** The express post slip: customer, document, the rendered template and printing to the port. */
class BrzaPostaTest {
	private static final String TITLE = "Izbor dokumenta za izradu naloga";

	@AfterEach
	void close() throws Exception {
		TestSupport.closeAll();
	}

	private static Window open() throws Exception {
		TestSupport.open(PzDialogStampaNalogaZaBrzuPostu.class);
		return TestSupport.window(TITLE);
	}

	/** Runs a user action on the Swing thread; returns when it is done or has opened a modal dialog. */
	private static void act(Runnable r) throws Exception {
		TestSupport.later(r);
		// The empty task runs only after r's work, so the caller's next statement sees what r
		// changed.
		TestSupport.onEdt(() -> null);
	}

	private static PzTextField field(Window d, String name) {
		return TestSupport.find(d, PzTextField.class, f -> name.equals(f.getName()));
	}

	/** the unnamed fields: 0 the description, 1 the printer port */
	private static PzTextField unnamed(Window d, int i) {
		// Throws IndexOutOfBoundsException when the dialog has fewer than i+1 unnamed text fields.
		return TestSupport.all(d, PzTextField.class, f -> f.getName() == null).get(i);
	}

	private static void customer(Window d, String code) throws Exception {
		enter(field(d, "sfrKomitenta"), code);
	}

	/** Types the text and presses Enter; returns when it is done or has opened a modal dialog. */
	private static void enter(PzTextField f, String text) throws Exception {
		act(() -> f.setText(text));
		// Enter is sent after the text is set, so the field's Enter handler reads the new value.
		TestSupport.key(f, KeyEvent.VK_ENTER);
		TestSupport.onEdt(() -> null);
	}

	/** closes the message with this title if one is showing; false when none is */
	private static boolean message(String title) throws Exception {
		Window m = TestSupport.onEdt(() -> {
			// Searches every window in the JVM, not only the dialog's children. The title must
			// match exactly, so the trailing space in "Informacija " matters.
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle()))
					return w;
			return null;
		});
		if (m == null)
			return false;
		// OK closes the message, and the empty onEdt call lets the code that waited on it carry on
		// before the caller asserts.
		TestSupport.click(m, "OK");
		TestSupport.onEdt(() -> null);
		return true;
	}

	@Test
	void customerFromTypedCodeOrBrowser() throws Exception {
		TestSupport.resetDatabase();
		// Two customers are enough to tell the default browser row (1002) from a changed selection
		// (1003).
		TestSupport.sql("insert into komitent (sfrKomitent, naziv) values ('1002','Kupac Beta'), ('1003','Kupac Gama')");
		Window d = open();
		PzTextField sfr = field(d, "sfrKomitenta"), naz = field(d, "nazKomitenta");
		// A typed code that exists fills the name field from its komitent row.
		customer(d, "1003");
		assertEquals("Kupac Gama", naz.getText());

		// Enter on an empty code opens the customer browser, and OK with no change takes its first
		// row, 1002.
		enter(sfr, "");
		TestSupport.click(TestSupport.window("Izaberite komitenta"), "OK");
		TestSupport.onEdt(() -> null);
		assertEquals("1002 Kupac Beta", sfr.getText() + " " + naz.getText());

		// F2 opens the same browser whatever the field holds. Row index 1 is the second customer,
		// 1003.
		TestSupport.key(sfr, KeyEvent.VK_F2);
		Window picker = TestSupport.window("Izaberite komitenta");
		act(() -> TestSupport.find(picker, PzTable.class, t -> true).setRowSelectionInterval(1, 1));
		TestSupport.click(picker, "OK");
		TestSupport.onEdt(() -> null);
		assertEquals("1003 Kupac Gama", sfr.getText() + " " + naz.getText());
	}

	@Test
	void documentFromPickerOrTypedMark() throws Exception {
		TestSupport.resetDatabase();
		TestSupport.sql("insert into komitent (sfrKomitent, naziv) values ('1002','Kupac Beta'), ('1003','Kupac Gama')");
		// Each row changes one property from row 1, an archived FAKTURA REDOVNO of 1002. Row 2 is
		// a service invoice, 3 is POCETNO, 4 is posted, 5 is cancelled, 6 is not archived and 7
		// belongs to 1003. Rows 8 and 9 share a mark, 10 has an original and 11 is an OTPREMNICA.
		TestSupport.sql("insert into dokument (idDok, klasa, tip, podTip, oznDokumenta, datum, iznos, arhiviran, storno, "
				+ "proknjizen, sfrKomitent, idOriginal) values "
				+ "(1,'Faktura','FAKTURA','REDOVNO','F-1','2024-03-01',100,1,0,0,'1002',null),"
				+ "(2,'Faktura','FAKTURA_USLUGA','POCETNO','U-1','2024-03-05',200,1,0,0,'1002',null),"
				+ "(3,'Faktura','FAKTURA','POCETNO','P-1','2024-02-01',300,1,0,0,'1002',null),"
				+ "(4,'Faktura','FAKTURA','REDOVNO','K-1','2024-01-01',400,1,0,1,'1002',null),"
				+ "(5,'Faktura','FAKTURA','REDOVNO','S-1','2024-04-01',500,1,1,0,'1002',null),"
				+ "(6,'Faktura','FAKTURA','REDOVNO','A-1','2024-04-02',600,0,0,0,'1002',null),"
				+ "(7,'Faktura','FAKTURA','REDOVNO','F-1','2024-04-03',700,1,0,0,'1003',null),"
				+ "(8,'Faktura','FAKTURA','REDOVNO','D-1','2023-12-01',800,1,0,0,'1002',null),"
				+ "(9,'Faktura','FAKTURA','REDOVNO','D-1','2023-11-01',900,1,0,0,'1002',null),"
				+ "(10,'Faktura','FAKTURA','REDOVNO','R-1','2023-10-01',1000,1,0,0,'1002',1),"
				+ "(11,'Faktura','OTPREMNICA',null,'O-1','2023-09-01',1100,1,0,0,'1002',null)");
		Window d = open();
		customer(d, "1002");
		PzTextField ozn = field(d, "oznDokument");
		PzDoubleField vrednost = TestSupport.find(d, PzDoubleField.class, f -> true);

		// the picker: archived, not cancelled documents of the customer, newest first
		TestSupport.key(ozn, KeyEvent.VK_ENTER);
		Window picker = TestSupport.window("");
		PzTable table = TestSupport.table(picker);
		List<String> marks = new ArrayList<String>();
		for (int i = 0; i < table.getRowCount(); i++)
			marks.add(table.getValueAt(i, 2).toString());
		// Rows 6 (not archived), 5 (cancelled) and 7 (other customer) are absent. The rest run by
		// date from 2024-03-05 down to 2023-09-01. The posted K-1, both D-1 rows, R-1 and the
		// OTPREMNICA still appear.
		assertEquals("[U-1, F-1, P-1, K-1, D-1, D-1, R-1, O-1]", marks.toString());
		// Row 1 is F-1, dated 2024-03-01.
		act(() -> table.setRowSelectionInterval(1, 1));
		// F2 on the picker's table shows the selected document as name and value rows, in a window
		// titled by its class.
		TestSupport.key(table, KeyEvent.VK_F2);
		JTable view = TestSupport.find(TestSupport.window("Faktura"), JTable.class, t -> true);
		boolean shown = false;
		for (int i = 0; i < view.getRowCount(); i++)
			shown |= "oznDokumenta".equals(view.getValueAt(i, 0)) && "F-1".equals(view.getValueAt(i, 1));
		assertTrue(shown);
		// Enter takes the selected row. Its mark and its iznos of 100, shown with two decimals,
		// fill the form, and the picker closes.
		TestSupport.key(table, KeyEvent.VK_ENTER);
		TestSupport.onEdt(() -> null);
		assertEquals("F-1 100.00", ozn.getText() + " " + vrednost.getText());
		assertFalse(picker.isShowing());

		// closed without a pick
		enter(ozn, "");
		Window empty = TestSupport.window("");
		// WINDOW_CLOSING is dispatched the way the window's close button would send it, so no row
		// is taken.
		act(() -> empty.dispatchEvent(new WindowEvent(empty, WindowEvent.WINDOW_CLOSING)));
		assertTrue(message("Informacija "));

		// a typed mark: exactly one archived, not cancelled, unposted original FAKTURA (not POCETNO) or
		// FAKTURA_USLUGA of the customer
		for (String mark : new String[] { "F-1", "U-1", "P-1", "K-1", "S-1", "A-1", "D-1", "R-1", "O-1", "X-1" }) {
			enter(ozn, mark);
			// Only F-1 and U-1 pass, because F-1 of row 7 belongs to the other customer. P-1 is
			// POCETNO, K-1 is posted, S-1 is cancelled and A-1 is not archived. D-1 matches twice,
			// R-1 has an original, O-1 is an OTPREMNICA and X-1 does not exist. Each failing mark
			// shows the message, which the loop closes.
			assertEquals(mark.equals("F-1") || mark.equals("U-1"), !message("Informacija "), mark);
		}
	}

	@Test
	void formatRendersTheTemplateCopiedOnlyWhenMissing() throws Exception {
		File template = new File(PzApplication.getApplication().getDataFolder(), "reports/template.vm");
		// Deleting the data-folder copy makes the first format copy the bundled template there.
		template.delete();
		TestSupport.resetDatabase();
		TestSupport.sql("insert into firma (idFirma, naziv) values (1, 'Firma Test')");
		TestSupport.sql("insert into komitent (sfrKomitent, naziv) values ('1002','Kupac Beta')");
		Window d = open();
		customer(d, "1002");
		JTextArea text = TestSupport.find(d, JTextArea.class, t -> true);
		act(() -> {
			TestSupport.find(d, PzDoubleField.class, f -> true).setText("1234.5");
			unnamed(d, 0).setText("Delovi");
		});
		// Formatiraj renders the template into the text area with the company, customer, value and
		// description.
		TestSupport.click(d, "Formatiraj");
		TestSupport.onEdt(() -> null);
		for (String s : new String[] { "Firma Test", "Kupac Beta", "1234.5", "Delovi" })
			assertTrue(text.getText().contains(s), s);
		// The copy in the data folder must equal the classpath resource, read as UTF-8.
		assertEquals(new String(getClass().getClassLoader()
				.getResourceAsStream("rs/evvinor/magacin/gui/brzaposta/resources/template.vm").readAllBytes(),
				StandardCharsets.UTF_8), Files.readString(template.toPath()));

		// Overwriting the copy with a four-placeholder template shows that formatting reads the
		// data-folder file and leaves an existing one as it is.
		Files.writeString(template.toPath(), "$firma.naziv/$komitent.naziv/$vrednost/$opis");
		TestSupport.click(d, "Formatiraj");
		TestSupport.onEdt(() -> null);
		// Each placeholder is replaced by its value, and the literal slashes are kept.
		assertEquals("Firma Test/Kupac Beta/1234.5/Delovi", text.getText());
		assertEquals("$firma.naziv/$komitent.naziv/$vrednost/$opis", Files.readString(template.toPath()));
	}

	@Test
	void printWritesTheTextToThePortAndSavesIt() throws Exception {
		TestSupport.resetDatabase();
		TestSupport.sql("insert into komitent (sfrKomitent, naziv) values ('1002','Kupac Beta')");
		// The port field takes a path, so whatever is printed can be read back from these files.
		File port = File.createTempFile("port", ".txt"), port2 = File.createTempFile("port", ".txt");
		port.deleteOnExit();
		port2.deleteOnExit();
		Window d = open();
		// After the database reset, the port field shows LPT1.
		assertEquals("LPT1", unnamed(d, 1).getText());
		JTextArea text = TestSupport.find(d, JTextArea.class, t -> true);
		act(() -> {
			unnamed(d, 0).setText("Delovi");
			unnamed(d, 1).setText(port.getPath());
			text.setText("NALOG ZA BRZU POSTU\n  Primalac: Kupac Beta\n");
		});
		TestSupport.click(d, "Stampaj");
		TestSupport.onEdt(() -> null);
		// The port file holds exactly the text area's contents, with nothing before or after.
		assertEquals("NALOG ZA BRZU POSTU\n  Primalac: Kupac Beta\n", Files.readString(port.toPath()));
		// Printing stores the port path as the PRINTER_PORT parameter.
		assertEquals(port.getPath(), TestSupport.value("select value from parameter where name='PRINTER_PORT'"));
		// a changed port is the one printed to
		act(() -> unnamed(d, 1).setText(port2.getPath()));
		act(() -> text.setText("DRUGI"));
		TestSupport.click(d, "Stampaj");
		TestSupport.onEdt(() -> null);
		// The second print goes to the newly typed port, not the one used first.
		assertEquals("DRUGI", Files.readString(port2.toPath()));

		act(d::dispose);
		Window again = open();
		// A reopened dialog shows the last port and the description entered before.
		assertEquals(port2.getPath() + " Delovi", unnamed(again, 1).getText() + " " + unnamed(again, 0).getText());

		// a typed document's value goes on the slip
		TestSupport.sql("insert into dokument (idDok, klasa, tip, podTip, oznDokumenta, datum, iznos, arhiviran, storno, "
				+ "proknjizen, sfrKomitent, idOriginal) values (1,'Faktura','FAKTURA','REDOVNO','FF-702','2024-03-01',480.5,1,0,0,'1002',null)");
		customer(again, "1002");
		// A value is typed first, and then the mark FF-702 is accepted. The slip must carry that
		// document's iznos, 480.5.
		act(() -> TestSupport.find(again, PzDoubleField.class, f -> true).setText("12345.67"));
		enter(field(again, "oznDokument"), "FF-702");
		act(() -> unnamed(again, 1).setText(port.getPath()));
		// Formatiraj i stampaj renders and prints in one step, so the port file must equal the
		// rendered text.
		TestSupport.click(again, "Formatiraj i stampaj");
		TestSupport.onEdt(() -> null);
		String slip = TestSupport.find(again, JTextArea.class, t -> true).getText();
		assertTrue(slip.contains("Kupac Beta") && slip.contains("480.5"), slip);
		assertEquals(slip, Files.readString(port.toPath()));
	}
}
