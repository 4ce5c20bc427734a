/*
 * Exercises the print queue of warehouse orders and its archive against a seeded database. setUp
 * resets the data, sets main warehouse A, one partner document and a second user, then assigns the
 * test user's warehouses and logs in again. The order and printedBy helpers add orders with items
 * on shelves, plus nalogmagacinu_pzuser rows that record who printed them. Tests open a screen by
 * title, press its buttons through TestSupport, and wait for reloads to finish (idle,
 * waitForRows). Only then do they compare order ids, counters, the background colour and the
 * printers stored in the database.
 */
package rs.evvinor.magacin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import rs.evvinor.core.PzApplication;
import rs.evvinor.db.entity.Artikalnalog;
import rs.evvinor.db.entity.Nalogmagacinu;
import rs.evvinor.db.entity.Pzuser;
import rs.evvinor.magacin.gui.PrintMagDialog;
import rs.evvinor.magacin.gui.PrintMagDialogArhiva;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzTable;

/** The print queue of warehouse orders, their contents and the archive that returns them to printing. */
class PrintMagDialogTest {
	/**
	 * Title of the queue window, shared by every test that opens or reopens it.
	 */
	private static final String QUEUE = "Štampanje naloga iz magacina";

	@AfterEach
	void close() throws Exception {
		TestSupport.closeAll();
	}

	/** An empty database with one document of partner 1002, the main warehouse A and the test user's warehouses. */
	private static void setUp(String oznMagacin) throws Exception {
		TestSupport.resetDatabase();
		TestSupport.sql("insert into parameter (name, value) values ('GLAVNI_MAGACIN','A')");
		TestSupport.sql("insert into firma (idFirma, naziv) values (1, 'Firma')");
		TestSupport.sql("insert into komitent (sfrKomitent, naziv) values ('1002', 'Kupac Beta')");
		TestSupport.sql("insert into radnajedinica (oznOgranak, oznRj, naziv) values ('1', '01', 'Veleprodaja')");
		TestSupport.sql("insert into dokument (idDok, klasa, tip, oznDokumenta, sfrKomitent, oznOgranak, oznRj) "
				+ "values (1, 'Faktura', 'FAKTURA', 'F-1', '1002', '1', '01')");
		// Columns are filled by position: user drugi, full name Drugi Korisnik, warehouses B and
		// C.
		TestSupport.sql("insert into pzuser values ('drugi', 'Drugi Korisnik', 'B, C')");
		// Must run after the pzuser row of the test user exists, since it updates that row and
		// logs in.
		user(oznMagacin);
		// Extensions load once per run, and later tests reuse the existing loader instance.
		if (PzExtensionLoader.getInstance() == null)
			PzApplication.getApplication().loadExtensions();
	}

	/** A main warehouse whose code is a letter of the query's own text (LIKE), which is no warehouse of the user. */
	private static void mainWarehouseE() throws Exception {
		TestSupport.sql("update parameter set value='E' where name='GLAVNI_MAGACIN'");
	}

	private static void user(String oznMagacin) throws Exception {
		// The warehouse list is plain text, such as "B, C" or "%". With "%", the queue test
		// expects orders on every shelf.
		TestSupport.sql("update pzuser set oznMagacin=? where pzusername='test'", oznMagacin);
		// Login follows the update, so the session reads the new warehouse list.
		PzApplication.getApplication().login();
	}

	/** An order of today (or of daysAgo before) with one item on each shelf, each shelf's article numbered 100, 200... */
	private static void order(int id, int daysAgo, String koVozi, String... shelves) throws Exception {
		// redniBroj is set equal to the id, and every order points at document 1 from setUp.
		TestSupport.sql("insert into nalogmagacinu (oznNalogMagacinu, redniBroj, datum, koVozi, idDok) "
				+ "values (?, ?, CURDATE() - INTERVAL ? DAY, ?, 1)", id, id, daysAgo, koVozi);
		// For example, order(2, 0, "KUPAC", "A1", "C1") gives A1 article 100 and C1 article 200.
		// With no shelves the order has no items, and such an order is expected to stay out of the
		// lists.
		for (int i = 0; i < shelves.length; i++)
			TestSupport.sql("insert into artikalnalog (oznNalogMagacinu, stalaza, sfrProizvod, naziv, kolicina) "
					+ "values (?, ?, ?, 'Artikal', 1)", id, shelves[i], "" + (i + 1) * 100);
	}

	private static void printedBy(int order, String... users) throws Exception {
		for (String u : users)
			TestSupport.sql("insert into nalogmagacinu_pzuser values (?, ?)", order, u);
	}

	private static Window open(Class<?> screen, String title) throws Exception {
		TestSupport.open(screen);
		return TestSupport.window(title);
	}

	/** Waits until the queue's table is no longer locked by a reload. */
	private static void idle(PzTable t) throws Exception {
		// An empty round trip through the event thread first lets a queued click start its reload
		// before the enabled state is read.
		TestSupport.onEdt(() -> null);
		// Polls at most 100 times at 100 ms, about ten seconds, and returns without failing if the
		// table stays disabled.
		for (int i = 0; i < 100 && !TestSupport.onEdt(t::isEnabled); i++)
			Thread.sleep(100);
	}

	private static void clickAndWait(Container c, String button) throws Exception {
		TestSupport.click(c, button);
		idle(TestSupport.table(c));
	}

	private static List<Integer> orders(PzTable t) throws Exception {
		return TestSupport.onEdt(() -> {
			List<Integer> ids = new ArrayList<Integer>();
			for (int i = 0; i < t.getRowCount(); i++)
				ids.add(((Nalogmagacinu) t.getEntity(i)).getOznNalogMagacinu());
			return ids;
		});
	}

	/**
	 * Polls for about ten seconds and then asserts, so a wrong count fails with the last value
	 * seen.
	 */
	private static void waitForRows(PzTable t, int rows) throws Exception {
		for (int i = 0; i < 100 && TestSupport.onEdt(t::getRowCount) != rows; i++)
			Thread.sleep(100);
		assertEquals(rows, TestSupport.onEdt(t::getRowCount));
	}

	private static void select(PzTable t, int order) throws Exception {
		// indexOf gives -1 for an order that is not listed, and JTable rejects that row, so the
		// order must already be on screen.
		int row = orders(t).indexOf(order);
		TestSupport.onEdt(() -> {
			t.setRowSelectionInterval(row, row);
			return null;
		});
	}

	/** Waits for the message window, checks that it says the text and presses OK. */
	private static void message(String title, String text) throws Exception {
		Window w = TestSupport.window(title);
		// Matches with contains, so text may be part of a longer message. The text also serves as
		// the failure message.
		assertFalse(TestSupport.onEdt(() -> TestSupport.all(w, JLabel.class,
				l -> l.getText() != null && l.getText().contains(text))).isEmpty(), text);
		TestSupport.click(w, "OK");
	}

	/** How many shown labels of the queue say this number. */
	private static int counters(Container queue, String number) throws Exception {
		// Only labels that are showing count, so a hidden label with the same number is ignored.
		return TestSupport.onEdt(() -> TestSupport.all(queue, JLabel.class,
				l -> l.isShowing() && number.equals(l.getText()))).size();
	}

	/** Whether the queue's background ends in red (orders wait) rather than blue. */
	private static boolean red(Container queue) throws Exception {
		return TestSupport.onEdt(() -> {
			PzPanel p = TestSupport.find(queue, PzPanel.class, x -> true);
			// Paints the panel into an off-screen image and samples the pixel two pixels in from
			// its bottom-right corner.
			BufferedImage img = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
			p.paint(img.getGraphics());
			Color c = new Color(img.getRGB(p.getWidth() - 2, p.getHeight() - 2));
			return c.getRed() > c.getBlue();
		});
	}

	private static List<Object> printers(int order) throws Exception {
		List<Object> users = new ArrayList<Object>();
		// Only the two users from setUp are checked, always in this order, which fixes the order
		// of the lists asserted below.
		for (String u : new String[] { "test", "drugi" })
			if (TestSupport.value("select 1 from nalogmagacinu_pzuser where oznNalogMagacinu=? and pzusername=?",
					order, u) != null)
				users.add(u);
		return users;
	}

	@Test
	void queueListsTheUnprintedOrdersOfTheUsersWarehousesAndAlarmsOnlyOnANewOne() throws Exception {
		// The user sees B and C, and the main warehouse E matches none of them. Order 1 (B2) and
		// order 2 (A1, C1) qualify. Order 3 (D5) is outside, 4 has no items, and drugi already
		// printed 5.
		setUp("B, C");
		mainWarehouseE();
		order(1, 0, "KUPAC", "B2");
		order(2, 0, "KUPAC", "A1", "C1");
		order(3, 0, "KUPAC", "D5");
		order(4, 0, "KUPAC");
		order(5, 0, "KUPAC", "B1");
		printedBy(5, "drugi");
		PrintStream out = System.out;
		ByteArrayOutputStream sound = new ByteArrayOutputStream();
		// The alarm is detected by "Zvuk" on standard output, so System.out is swapped for a
		// buffer and restored in finally.
		System.setOut(new PrintStream(sound, true));
		try {
			Window queue = open(PrintMagDialog.class, QUEUE);
			PzTable t = TestSupport.table(queue);
			idle(t);
			assertEquals(List.of(1, 2), orders(t));
			// The count 2 is expected on two shown labels.
			assertEquals(2, counters(queue, "2"));
			// A refresh that finds the same orders keeps the background red but prints no Zvuk.
			clickAndWait(queue, "Osveži");
			assertTrue(red(queue));
			assertFalse(sound.toString().contains("Zvuk"), "the same orders again");

			order(6, 0, "KUPAC", "C9");
			clickAndWait(queue, "Osveži");
			assertEquals(List.of(1, 2, 6), orders(t));
			assertTrue(sound.toString().contains("Zvuk"), "a new order");

			sound.reset();
			// Once drugi has printed each listed order, the orders leave the test user's queue
			// too, and both counters show 0.
			printedBy(1, "drugi");
			printedBy(2, "drugi");
			printedBy(6, "drugi");
			clickAndWait(queue, "Osveži");
			assertFalse(sound.toString().contains("Zvuk"), "no order left");
			assertEquals(List.of(), orders(t));
			assertEquals(2, counters(queue, "0"));
			assertFalse(red(queue));

			// With "%", orders 1, 2, 3, 5 and 6 are expected even though drugi printed 1, 2, 5 and
			// 6. Only order 4, which has no items, stays out.
			user("%");
			clickAndWait(queue, "Osveži");
			assertEquals(List.of(1, 2, 3, 5, 6), orders(t));
		} finally {
			System.setOut(out);
		}
	}

	@Test
	void vidiSadrzajShowsTheOrdersItemsOnTheUsersShelves() throws Exception {
		setUp("B");
		// Only B2 and B7 are on the user's shelves, so the item window is expected to hold two
		// rows.
		order(1, 0, "KUPAC", "A1", "B2", "B7");
		Window queue = open(PrintMagDialog.class, QUEUE);
		PzTable t = TestSupport.table(queue);
		waitForRows(t, 1);
		// With no row selected, the button only brings up a message.
		TestSupport.click(queue, "Vidi sadržaj");
		message("Informacija ", "Izaberite nalog");

		select(t, 1);
		TestSupport.click(queue, "Vidi sadržaj");
		PzTable items = TestSupport.table(TestSupport.window("Sadržaj naloga magacinu: 1"));
		assertEquals(2, TestSupport.onEdt(items::getRowCount));
		for (int i = 0; i < 2; i++)
			assertTrue(((Artikalnalog) items.getEntity(i)).getStalaza().startsWith("B"));
	}

	@Test
	void stampajPrintsTheOrderSortedBySortNalogAndTakesItOffTheQueue() throws Exception {
		setUp("A");
		// SORT_NALOG names the sort column. Shelves B1 and A1 carry articles 100 and 200, so a
		// sort by shelf would put 200 first.
		TestSupport.sql("insert into parameter (name, value) values ('SORT_NALOG','sfrProizvod')");
		// A second is taken off so that files written right at the start still count as new.
		long start = System.currentTimeMillis() - 1000;
		Window queue = open(PrintMagDialog.class, QUEUE);
		PzTable t = TestSupport.table(queue);
		idle(t);
		assertFalse(red(queue));
		TestSupport.click(queue, "Štampaj");
		message("Informacija ", "Tabela je prazna");

		order(1, 0, "KUPAC", "B1", "A1");
		clickAndWait(queue, "Osveži");
		TestSupport.click(queue, "Štampaj");
		message("Informacija ", "Izaberite nalog");

		select(t, 1);
		// The entity is taken before printing, because the row leaves the table afterwards.
		Nalogmagacinu n = (Nalogmagacinu) t.getEntity(0);
		TestSupport.click(queue, "Štampaj");
		waitForRows(t, 0);
		// Printing records the test user as a printer of order 1, which takes the order off the
		// queue.
		assertEquals(List.of("test"), printers(1));
		assertEquals("100", n.getArtikalnalogs().get(0).getSfrProizvod(), "sorted by sfrProizvod, not by shelf");
		assertFalse(red(queue));
		File[] pdfs = {};
		// Waits up to 600 × 100 ms for a non-empty magacin_stampa file in ~/PDF that is not older
		// than start.
		for (int i = 0; i < 600 && pdfs.length == 0; i++) {
			Thread.sleep(100);
			File[] all = new File(System.getProperty("user.home"), "PDF").listFiles(
					f -> f.getName().contains("magacin_stampa") && f.lastModified() >= start && f.length() > 0);
			// listFiles returns null while the folder does not exist, so the previous empty array
			// is kept.
			pdfs = all == null ? pdfs : all;
		}
		assertEquals(1, pdfs.length, "the printed order in ~/PDF");
	}

	@Test
	void aFailedPrintTakesTheUserOffTheOrderAgain() throws Exception {
		setUp("%");
		// One item with an empty shelf, and the test expects its print to end in a Greška window.
		order(1, 0, "KUPAC", "");
		Window queue = open(PrintMagDialog.class, QUEUE);
		PzTable t = TestSupport.table(queue);
		waitForRows(t, 1);
		select(t, 1);
		TestSupport.click(queue, "Štampaj");
		TestSupport.window("Greška");
		// After the failure, the test user is no longer recorded as a printer of the order.
		assertEquals(List.of(), printers(1));
	}

	@Test
	void arhivaFindsOrdersByDateAndShippingModeAndShowsTheirContentsAndPartner() throws Exception {
		setUp("A, B");
		mainWarehouseE();
		// Order 3 is 400 days old and outside the dates searched, 4 has no items, and 5 is on D,
		// outside A and B. That leaves orders 1 and 2.
		order(1, 0, "KUPAC", "A1");
		order(2, 0, "TRANZIT", "B1");
		order(3, 400, "KUPAC", "A1");
		order(4, 0, "KUPAC");
		order(5, 0, "KUPAC", "D1");
		printedBy(1, "test");
		Window arhiva = open(PrintMagDialogArhiva.class, "Pregled naloga");
		PzTable t = TestSupport.table(arhiva);
		TestSupport.click(arhiva, "Traži");
		waitForRows(t, 2);
		assertEquals(List.of(1, 2), orders(t));
		assertEquals(8, TestSupport.onEdt(t::getColumnCount));
		// Column 6 reads DA for the order the test user printed and NE for the one nobody printed.
		assertEquals("DA", TestSupport.onEdt(() -> t.getValueAt(0, 6)));
		assertEquals("NE", TestSupport.onEdt(() -> t.getValueAt(1, 6)));

		// Each click flips one shipping mode, as the counts show. Turning Tranzit off leaves order
		// 1, and then turning Vozi kupac off leaves none.
		TestSupport.click(arhiva, "Tranzit");
		TestSupport.click(arhiva, "Traži");
		waitForRows(t, 1);
		TestSupport.click(arhiva, "Vozi kupac");
		TestSupport.click(arhiva, "Traži");
		waitForRows(t, 0);
		// Flipping the last two modes as well leaves no mode chosen, so Traži only warns.
		for (String mode : new String[] { "Vozi prodavac", "Brza pošta" })
			TestSupport.click(arhiva, mode);
		TestSupport.click(arhiva, "Traži");
		message("Obaveštenje", "Niste izabrali nacin otpreme");
		TestSupport.click(arhiva, "Vozi kupac");
		TestSupport.click(arhiva, "Traži");
		waitForRows(t, 1);

		select(t, 1);
		TestSupport.click(arhiva, "Vidi sadržaj");
		Window items = TestSupport.window("Sadržaj naloga magacinu: 1");
		TestSupport.onEdt(() -> {
			items.dispose();
			return null;
		});
		// Shows the partner of the selected order's document, 1002 Kupac Beta.
		TestSupport.click(arhiva, "Upit u podatke");
		Window partner = TestSupport.window("Podaci o komitentu");
		assertFalse(TestSupport.onEdt(() -> TestSupport.all(partner, JTextField.class,
				f -> "Kupac Beta".equals(f.getText()))).isEmpty());
	}

	@Test
	void vratiNaStampuTakesTheOneOrTheChosenUserOffTheOrder() throws Exception {
		setUp("%");
		order(1, 0, "KUPAC", "A1");
		order(2, 0, "KUPAC", "A1");
		order(3, 0, "KUPAC", "A1");
		printedBy(2, "test");
		printedBy(3, "test", "drugi");
		Window arhiva = open(PrintMagDialogArhiva.class, "Pregled naloga");
		PzTable t = TestSupport.table(arhiva);
		TestSupport.click(arhiva, "Traži");
		waitForRows(t, 3);

		// Order 1 has no printer, so Vrati only reports that it was not printed.
		select(t, 1);
		TestSupport.click(arhiva, "Vrati");
		message("Obaveštenje", "Nalog nije odštampan");
		select(t, 2);
		// Order 2 has a single printer, who is taken off with no choice asked.
		TestSupport.click(arhiva, "Vrati");
		message("Obaveštenje", "Nalog 2 je vraćen na štampanje korisniku Test Korisnik");
		assertEquals(List.of(), printers(2));

		select(t, 3);
		TestSupport.click(arhiva, "Vrati");
		Window izbor = TestSupport.window("Izbor korisnika");
		// Closing the user picker without a choice leaves both printers on order 3.
		TestSupport.onEdt(() -> {
			izbor.dispatchEvent(new WindowEvent(izbor, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		// An empty event-thread call lets the close finish before the database is read.
		TestSupport.onEdt(() -> null);
		assertEquals(List.of("test", "drugi"), printers(3));

		TestSupport.click(arhiva, "Vrati");
		PzTable users = TestSupport.table(TestSupport.window("Izbor korisnika"));
		TestSupport.onEdt(() -> {
			for (int i = 0; i < users.getRowCount(); i++)
				if (((Pzuser) users.getEntity(i)).getPzusername().equals("drugi"))
					users.setRowSelectionInterval(i, i);
			return null;
		});
		TestSupport.key(users, KeyEvent.VK_ENTER);
		message("Obaveštenje", "korisniku Drugi Korisnik");
		assertEquals(List.of("test"), printers(3));

		// Orders 1 and 2, now without printers, are back on the queue. Order 3 still lists test as
		// a printer and stays out.
		PzTable queue = TestSupport.table(open(PrintMagDialog.class, QUEUE));
		waitForRows(queue, 2);
		assertEquals(List.of(1, 2), orders(queue));
	}
}
