/*
 * Sends text messages through PzMessageReceiver and checks that open warehouse screens react to
 * them. Each test resets the database, opens a screen through TestSupport, finds its window by
 * title and takes its table. A message whose ID has a registered action returns true and changes
 * the open table, while an unknown ID returns false. closeAll runs after each test so that no
 * window carries over.
 */
package rs.evvinor.magacin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import rs.evvinor.core.PzApplication;
import rs.evvinor.db.entity.Nalogprijem;
import rs.evvinor.magacin.gui.PrintMagDialog;
import rs.evvinor.magacin.gui.PzDialogNalogMagacinu;
import rs.evvinor.msg.PzMessageReceiver;
import rs.evvinor.swing.PzTable;

/** Messages typed to the host reach the extension's registered actions. */
class PrintMagActionGroupTest {

	@AfterEach
	void close() throws Exception {
		TestSupport.closeAll();
	}

	@Test
	void printmag2AddsTheOrderToTheOpenReceivingList() throws Exception {
		TestSupport.resetDatabase();
		// One packed order with status 0, which the receiving list does not show on its first
		// load, as the zero row count below proves.
		TestSupport.sql("insert into nalogprijem (oznNalogPrijem, status, spakovano) values (42, 0, 1)");
		TestSupport.open(PzDialogNalogMagacinu.class);
		PzTable table = TestSupport.table(TestSupport.window("Nalozi magacinu da primi robu"));
		assertEquals(0, table.getRowCount());

		// printmag-2 carries the order number in NALOG:42, and the order then shows as row 0 of
		// the open list.
		assertTrue(PzMessageReceiver.receive("ID:printmag-2 NALOG:42"));
		assertEquals(42, TestSupport.onEdt(() -> ((Nalogprijem) table.getEntity(0)).getOznNalogPrijem()));
		// The same order under an ID with no action: receive reports false.
		assertFalse(PzMessageReceiver.receive("ID:printmag-9 NALOG:42"));
	}

	@Test
	void printmag1RefreshesTheOpenPrintQueue() throws Exception {
		TestSupport.resetDatabase();
		TestSupport.sql("insert into parameter (name, value) values ('GLAVNI_MAGACIN','A')");
		// GLAVNI_MAGACIN is set before the extensions load and the queue opens.
		PzApplication.getApplication().loadExtensions();
		TestSupport.open(PrintMagDialog.class);
		PzTable table = TestSupport.table(TestSupport.window("Štampanje naloga iz magacina"));
		Thread.sleep(1500); // the first load, in the background, finds nothing
		// Inserted only after that first load, so any row the test later sees must come from the
		// reload that printmag-1 starts.
		TestSupport.sql("insert into nalogmagacinu (oznNalogMagacinu, redniBroj, koVozi) values (7, 1, 'KUPAC')");
		TestSupport.sql("insert into artikalnalog (oznNalogMagacinu, stalaza, sfrProizvod) values (7, 'A1', '100')");

		assertTrue(PzMessageReceiver.receive("ID:printmag-1"));
		// The reload runs off the event thread, so the test polls until the table fills before it
		// reads the count.
		TestSupport.until(() -> table.getRowCount() != 0);
		assertEquals(1, TestSupport.onEdt(table::getRowCount));
	}
}
