/*
 * Tests the receiving-order list and the dialogs it opens, against a database seeded before each
 * test. The seed has three units, two articles and archived documents numbered 7 of three kinds.
 * order() adds an order with two lines. The helpers answer message dialogs, pick list items or
 * table rows by their text, and read the texts of a shown Jasper report before closing its viewer.
 * The tests cover which orders the list shows, the summary reports, new orders from each kind of
 * document, allocating stock, control numbers on lines, and moving an order from status 0 to 1 to
 * 2 until it is cleaned.
 */
package rs.evvinor.magacin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import rs.evvinor.core.PzApplication;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.PzEntityManagerFactory;
import rs.evvinor.db.entity.Nalogprijem;
import rs.evvinor.magacin.gui.PzDialogNalogMagacinu;
import rs.evvinor.magacin.gui.nalogPrijem.Upit;
import rs.evvinor.magacin.gui.util.PzMagacinUtil;
import rs.evvinor.swing.PzStatusBar;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzTextField;

/** Receiving orders: the list "Nalozi magacinu da primi robu" and the dialogs it opens. */
class NalogPrijemTest {
	private PzDialogNalogMagacinu list;
	/**
	 * Set by open(), so only tests that call it may use list and table.
	 */
	private PzTable table;

	/** units 01 (V), 10 (E), 20 (T); archived documents number 7 of each kind; a cancelled calculation 8 */
	@BeforeEach
	void documents() throws Exception {
		TestSupport.resetDatabase();
		TestSupport.sql("insert into radnajedinica (oznOgranak, oznRj, naziv, tip) values "
				+ "('1','01','Veleprodaja','V'), ('1','10','Maloprodaja','E'), ('1','20','Magacin','T')");
		TestSupport.sql("insert into komitent (sfrKomitent, naziv) values ('1001','Alfa')");
		TestSupport.sql("insert into artikal (sfrProizvod, naziv, sfrSort) values ('A1','Filter','1'), ('A2','Disk','2')");
		// Stock rows exist only for A1 in units 01 and 20.
		TestSupport.sql("insert into stanje (sfrProizvod, oznOgranak, oznRj) values ('A1','1','01'), ('A1','1','20')");
		// Document 4, KAL-8, is a cancelled calculation (storno 1) used to test an order that
		// cannot be made.
		TestSupport.sql("insert into dokument (idDok, klasa, tip, oznDokumenta, rBroj, arhiviran, storno, sfrKomitent, "
				+ "oznOgranak, oznRj, izlOznOgranak, izlOznRj) values (1,'Kalkulacija','KALKULACIJA','KAL-7',7,1,0,'1001','1','01',null,null), "
				+ "(2,'Konsignacija','KONSIGNACIJA_PRIJEM_V','KON-7',7,1,0,'1001','1','20',null,null), "
				+ "(3,'Interniracun','INTERNI_NALOG','IN-7',7,1,0,null,'1','10','1','20'), "
				+ "(4,'Kalkulacija','KALKULACIJA','KAL-8',8,1,1,'1001','1','01',null,null)");
		TestSupport.sql("insert into artikalkalkulacija (idDok, sfrProizvod, kolicina) values (1,'A1',10), (1,'A2',5), (4,'A1',1)");
		TestSupport.sql("insert into artikalkonsignacija (idDok, sfrProizvod, kolicina) values (2,'A1',3)");
		TestSupport.sql("insert into artikalinterniracun (idDok, sfrProizvod, kolicina) values (3,'A2',2)");
	}

	@AfterEach
	void close() throws Exception {
		TestSupport.closeAll();
	}

	/** an order of the document with the lines A1 (10 x its number) and A2 (1) */
	private static void order(int ozn, int idDok, int status, int spakovano) throws Exception {
		// The order number also scales the first line: order 2 gets A1 with quantity 20.
		TestSupport.sql("insert into nalogprijem (oznNalogPrijem, idDok, status, spakovano, datNaloga) values (?,?,?,?,now())",
				ozn, idDok, status, spakovano);
		// ozn is passed twice because each line row repeats the order number.
		TestSupport.sql("insert into artikalnalogprijem (oznNalogPrijem, sfrProizvod, naziv, kolicina) values "
				+ "(?,'A1','Filter',?), (?,'A2','Disk',1)", ozn, ozn * 10, ozn);
	}

	private void open() throws Exception {
		TestSupport.open(PzDialogNalogMagacinu.class);
		list = (PzDialogNalogMagacinu) TestSupport.window("Nalozi magacinu da primi robu");
		table = TestSupport.table(list);
	}

	/** answers the message or question of that title; returns its text */
	private static String answer(String title, int value) throws Exception {
		Window w = TestSupport.window(title);
		return TestSupport.onEdt(() -> {
			JOptionPane pane = TestSupport.find(w, JOptionPane.class, p -> true);
			// Setting the value closes the pane as if that button were pressed.
			pane.setValue(value);
			return String.valueOf(pane.getMessage());
		});
	}

	/** chooses the item or the row holding this text in the list or picker of that title; returns all rows */
	private static String choose(String title, String item) throws Exception {
		Window w = TestSupport.window(title);
		String rows = TestSupport.onEdt(() -> {
			StringBuilder all = new StringBuilder();
			// Lists give one item per entry and tables one row per line, each ended with a bar, so
			// callers can check what was offered.
			for (JList<?> l : TestSupport.all(w, JList.class, l -> true))
				for (int i = 0; i < l.getModel().getSize(); i++) {
					all.append(l.getModel().getElementAt(i)).append('|');
					if (item.equals(l.getModel().getElementAt(i)))
						l.setSelectedIndex(i);
				}
			for (JTable t : TestSupport.all(w, JTable.class, t -> true))
				for (int r = 0; r < t.getRowCount(); r++)
					for (int c = 0; c < t.getColumnCount(); c++) {
						all.append(t.getValueAt(r, c)).append(c == t.getColumnCount() - 1 ? "|" : " ");
						// A cell equal to item selects its row. If several rows match, the last
						// one stays selected.
						if (item.equals(t.getValueAt(r, c)))
							t.setRowSelectionInterval(r, r);
					}
			return all.toString();
		});
		// OK is pressed whether or not anything matched.
		TestSupport.click(w, "OK");
		return rows;
	}

	/** the texts of the report being shown, whose viewer is then closed */
	private static String report() throws Exception {
		Window w = TestSupport.window("JasperViewer");
		return TestSupport.onEdt(() -> {
			Field context = JRViewer.class.getDeclaredField("viewerContext");
			context.setAccessible(true);
			StringBuilder text = new StringBuilder();
			JRViewer viewer = TestSupport.find(w, JRViewer.class, v -> true);
			for (JRPrintPage page : ((JRViewerController) context.get(viewer)).getJasperPrint().getPages())
				for (JRPrintElement e : page.getElements())
					if (e instanceof JRPrintText)
						text.append(((JRPrintText) e).getFullText()).append('|');
			w.dispose();
			return text.toString();
		});
	}

	private static Object status(int ozn) throws Exception {
		return TestSupport.value("select status from nalogprijem where oznNalogPrijem=?", ozn);
	}

	@Test
	void listShowsUnpackedOrdersAndPreglediReportTheirOpenLines() throws Exception {
		order(1, 1, 0, 0);
		order(2, 2, 1, 0);
		order(3, 3, 2, 1);
		open();
		// Two rows are shown, because order 3 is already packed (spakovano 1) and is left out.
		assertEquals(2, (int) TestSupport.onEdt(table::getRowCount));
		assertEquals(0, (int) TestSupport.onEdt(table::getSelectedRow));
		// The second label of the status bar holds the row count.
		assertEquals("2", TestSupport.onEdt(() -> TestSupport.all(TestSupport.find(list, PzStatusBar.class, s -> true),
				JLabel.class, l -> true).get(1).getText()));

		// Each entry lists the options clicked before Potvrdi: none, Zbirno, Artikli po RJ, or
		// both.
		String[][] choices = { {}, { "Zbirno" }, { "Artikli po RJ" }, { "Artikli po RJ", "Zbirno" } };
		for (String[] choice : choices) {
			TestSupport.click(list, "Pregledi");
			Window pregled = TestSupport.window("PREGLED NESPAKOVANIH NALOGA");
			for (String option : choice)
				TestSupport.click(pregled, option);
			TestSupport.click(pregled, "Potvrdi");
			String text = report();
			assertTrue(text.contains("A1|Filter|") && text.contains("|10|") && text.contains("A2|Disk|"), text);
			assertFalse(text.contains("|20|"), text); // the line of order 2, being packed
			// Unit names appear in the report only when Artikli po RJ is chosen.
			assertEquals(choice.length > 0 && choice[0].startsWith("Artikli"), text.contains("Veleprodaja"), text);
		}
		// With every order at status 1 no open lines remain, so a message replaces the report.
		TestSupport.sql("update nalogprijem set status=1");
		TestSupport.click(list, "Pregledi");
		TestSupport.click(TestSupport.window("PREGLED NESPAKOVANIH NALOGA"), "Potvrdi");
		assertTrue(answer("Obaveštenje", JOptionPane.OK_OPTION).startsWith("Nama podataka"));
	}

	@Test
	void newOrderFromEachKindOfDocument() throws Exception {
		open();
		// Each entry gives the list item's suffix, the unit to pick and the document mark the
		// printed order must show.
		String[][] kinds = { { "kalkulacije", "01", "KAL-7" }, { "prijemnice", "20", "KON-7" },
				{ "internog naloga", "20", "IN-7" } };
		for (int i = 0; i < kinds.length; i++) {
			String units = newOrder(kinds[i][0], kinds[i][1], 7);
			// The picker never offers the E unit, and for the consignment receipt it offers no V
			// unit either.
			assertFalse(units.contains("Maloprodaja"), units);
			assertEquals(i == 1, !units.contains("Veleprodaja"), units);
			assertTrue(report().contains(kinds[i][2]));
			int rows = i + 1;
			// Each new order adds one row, and until waits for the list to refresh.
			TestSupport.until(() -> table.getRowCount() == rows);
		}
		// The lines are copied from each document's items: KAL-7 gives A1 10 and A2 5, KON-7 gives
		// A1 3 and IN-7 gives A2 2. All three orders start at status 0 and unpacked.
		assertEquals("1 A1 10,1 A2 5,2 A1 3,3 A2 2", TestSupport.value("select group_concat(concat_ws(' ', n.oznNalogPrijem, "
				+ "a.sfrProizvod, a.kolicina) order by n.oznNalogPrijem, a.sfrProizvod) from nalogprijem n join artikalnalogprijem a "
				+ "on a.oznNalogPrijem=n.oznNalogPrijem where n.status=0 and n.spakovano=0"));

		// the entity managers made meanwhile, none of them left with its transaction open
		Field f = PzEntityManagerFactory.class.getDeclaredField("emf");
		f.setAccessible(true);
		EntityManagerFactory emf = (EntityManagerFactory) f.get(PzEntityManagerFactory.getInstance());
		List<EntityManager> ems = new Vector<EntityManager>();
		// The factory's private emf is swapped for a proxy that records every EntityManager it
		// creates, so the failed attempt's managers can be checked.
		f.set(PzEntityManagerFactory.getInstance(), Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { EntityManagerFactory.class }, (p, m, a) -> {
					Object r = m.invoke(emf, a);
					if (r instanceof EntityManager)
						ems.add((EntityManager) r);
					return r;
				}));
		try {
			// Number 8 is the cancelled calculation, so no order is created and the Greška message
			// appears.
			newOrder("kalkulacije", "01", 8);
			assertTrue(answer("Greška", JOptionPane.OK_OPTION).startsWith("Nama podataka za listanje"));
			assertEquals(3L, TestSupport.value("select count(*) from nalogprijem"));
			// The wait ends only when at least one manager was recorded and none has an active
			// transaction, so the failure path must end its transaction.
			TestSupport.until(() -> !ems.isEmpty() && ems.stream().noneMatch(em -> em.getTransaction().isActive()));
		} finally {
			// The real factory is restored even when an assertion fails, so later tests get
			// ordinary managers.
			f.set(PzEntityManagerFactory.getInstance(), emf);
		}
	}

	@Test
	void deallocatingTakesBackWhatAllocatingAdded() throws Exception {
		order(1, 1, 0, 0);
		TestSupport.sql("insert into stanje (sfrProizvod, oznOgranak, oznRj) values ('A2','1','01')");
		EntityManager em = PzEntityManager.getEm();
		em.getTransaction().begin();
		Nalogprijem n = em.find(Nalogprijem.class, 1);
		// Allocating and then deallocating the same order must both return true inside one
		// transaction.
		assertTrue(PzMagacinUtil.azurirajStanje(n, true, em) && PzMagacinUtil.azurirajStanje(n, false, em));
		em.getTransaction().commit();
		em.close();
		// Both totals, summed over all stock rows, are back to 0.
		assertEquals("0 0", TestSupport.value("select concat(sum(alocKolicina), ' ', sum(kumIzlaza)) from stanje"));
	}

	/** INS, the kind of document, the unit, the number, Potvrdi; returns the units offered */
	private String newOrder(String kind, String rj, int broj) throws Exception {
		TestSupport.click(list, "Otvaranje novog");
		// The Izbor item is built from the kind, for example "Izrada nalog od kalkulacije".
		choose("Izbor", "Izrada nalog od " + kind);
		String units = choose("Izaberite radnu jedinicu", rj);
		Window w = TestSupport.window("DODAVANJE NALOGA");
		TestSupport.onEdt(() -> {
			assertEquals("Br. " + kind, TestSupport.find(w, JLabel.class, l -> "lblKalkulacija".equals(l.getName())).getText());
			// The dialog's first PzTextField takes the document number.
			TestSupport.find(w, PzTextField.class, f -> true).setText(String.valueOf(broj));
			return null;
		});
		TestSupport.click(w, "Potvrdi");
		return units;
	}

	@Test
	void linesGetControlNumberThenReportAndQuery() throws Exception {
		order(1, 1, 0, 0);
		order(2, 2, 2, 0);
		open();
		// Order 1, at status 0, is the selected first row.
		TestSupport.click(list, "Ulaz u nalog");
		Window lines = TestSupport.window("Radni nalog broj 1");
		TestSupport.onEdt(() -> {
			JTable t = TestSupport.find(lines, PzTable.class, x -> true);
			assertEquals(2, t.getRowCount());
			t.setRowSelectionInterval(1, 1);
			return null;
		});
		// the second time only the control number changes, and the date stays the item's
		for (String[] edit : new String[][] { { "K-8", "31.12.2027" }, { "K-9", null } }) {
			TestSupport.click(lines, "Ažuriranje");
			Window kbr = TestSupport.window("Ažuriranje kontrolnog broja");
			TestSupport.onEdt(() -> {
				TestSupport.find(kbr, PzTextField.class, f -> "tfKontrolniBroj".equals(f.getName())).setText(edit[0]);
				if (edit[1] != null)
					TestSupport.find(kbr, PzDateField.class, f -> true).setText(edit[1]);
				return null;
			});
			TestSupport.click(kbr, "Potvrdi");
			TestSupport.until(() -> !kbr.isShowing());
			// Both passes expect 20271231, so the second pass, with no date typed, keeps the date
			// stored by the first.
			assertEquals(edit[0] + " 20271231", TestSupport.value("select concat(kbr, ' ', dat) from artikalnalogprijem "
					+ "where oznNalogPrijem=1 and sfrProizvod='A2'"));
		}
		TestSupport.onEdt(() -> {
			lines.dispose();
			table.setRowSelectionInterval(1, 1);
			return null;
		});
		TestSupport.click(list, "Ulaz u nalog");
		// Order 2 has status 2, so Ažuriranje on its lines is refused with a message.
		Window packed = TestSupport.window("Radni nalog broj 2");
		TestSupport.click(packed, "Ažuriranje");
		assertTrue(answer("Obaveštenje", JOptionPane.OK_OPTION).contains("nalog spakovan"));
		TestSupport.onEdt(() -> {
			packed.dispose();
			table.setRowSelectionInterval(0, 0);
			return null;
		});
		// F2 on the list prints the selected order. Its A2 line carries K-9 and the date from the
		// last update.
		TestSupport.key(table, KeyEvent.VK_F2);
		String text = report();
		assertTrue(text.contains("KAL-7") && text.contains("A2|Disk|1|K-9|20271231|"), text);

		TestSupport.click(list, "Upit");
		TestSupport.until(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Upit && w.isShowing())
					return true;
			return false;
		});
		// Upit gets the selected order through the session parameter nalog, as the same object as
		// the list's row 0.
		assertSame(table.getEntity(0), PzApplication.getApplication().getSession().getParameter("nalog"));
	}

	@Test
	void packingMovesOrdersFrom0To1To2AndCleaningTakesThePackedOnly() throws Exception {
		order(1, 1, 0, 0);
		order(2, 2, 0, 0);
		// Only A1 of order 1 gets a control number and a date. They are expected later on the
		// packed report and as the expiry of A1's stock in 01.
		TestSupport.sql("update artikalnalogprijem set kbr='K1', dat='20271231' where oznNalogPrijem=1 and sfrProizvod='A1'");
		open();
		TestSupport.click(list, "Ide na");
		// Ide na asks a question that names the document. YES moves order 1 to status 1 and prints
		// its list.
		assertTrue(answer("Informacija", JOptionPane.YES_OPTION).contains("KAL-7"));
		assertTrue(report().contains("Filter"));
		assertEquals(1, status(1));
		TestSupport.click(list, "Ide na");
		// A second Ide na on an order already at status 1 is refused.
		assertEquals("Nalog je već u grupi naloga koji se pakuju", answer("Greška", JOptionPane.OK_OPTION));

		TestSupport.click(list, "Spakovano");
		Window w = TestSupport.window("SPAKOVANI NALOG");
		TestSupport.onEdt(() -> {
			// find confirms that a field shows KAL-7, and the editable field takes the signature.
			TestSupport.find(w, PzTextField.class, f -> "KAL-7".equals(f.getText()));
			TestSupport.find(w, PzTextField.class, PzTextField::isEditable).setText("Pera");
			return null;
		});
		TestSupport.click(w, "Potvrdi");
		assertTrue(report().contains("K1|20271231"));
		// Status 2, the signature and the session's user name test are stored with the order.
		assertEquals("2 Pera test", TestSupport.value("select concat_ws(' ', status, potpis, pzusername) from nalogprijem "
				+ "where oznNalogPrijem=1"));
		assertNotNull(TestSupport.value("select datPakovanja from nalogprijem where oznNalogPrijem=1"));
		// The line's date becomes the expiry of A1's stock in unit 01 only, and the stock row in
		// unit 20 stays null.
		assertEquals(java.sql.Date.valueOf("2027-12-31"), TestSupport.value("select rokTrajanja from stanje where oznRj='01'"));
		assertNull(TestSupport.value("select rokTrajanja from stanje where oznRj='20'"));
		// The list's own entity now reports status 2 as well.
		assertEquals(2, (int) TestSupport.onEdt(() -> ((Nalogprijem) table.getEntity(0)).getStatus()));
		TestSupport.click(list, "Spakovano");
		assertEquals("Nalog je već spakovan", answer("Obaveštenje", JOptionPane.OK_OPTION));
		TestSupport.click(list, "Ide na");
		assertEquals("Nalog je već spakovan", answer("Greška", JOptionPane.OK_OPTION));
		// Order 2 was never sent and stays at status 0.
		assertEquals(0, status(2));

		TestSupport.click(list, "Čisti");
		TestSupport.until(() -> table.getRowCount() == 1);
		// Čisti marks only the packed order: order 1 gets spakovano 1, order 2 keeps 0, and the
		// list drops to one row.
		assertEquals("1 1,2 0", TestSupport.value("select group_concat(concat_ws(' ', oznNalogPrijem, spakovano)) from nalogprijem"));
	}
}
