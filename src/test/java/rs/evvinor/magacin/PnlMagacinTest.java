/*
 * Checks that the warehouse settings panel reads its parameters from the parameter table and
 * writes edits back through the settings manager. The database is reset and two rows are seeded,
 * then the panel is built on the event thread and its parameter list is compared as a name=value
 * map. A text field and a radio button are changed on the event thread, and the panel is added to
 * the settings manager and saved. The test then checks both the stored rows and a freshly built
 * panel.
 */
package rs.evvinor.magacin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;

import rs.evvinor.core.PzApplication;
import rs.evvinor.db.entity.Parameter;
import rs.evvinor.magacin.podesavanja.PnlMagacin;
import rs.evvinor.swing.fields.PzTextField;

class PnlMagacinTest {

	/**
	 * Keeps the panel's parameters in list order through a LinkedHashMap, so the toString
	 * comparisons below depend on that order as well as on the values.
	 */
	private static Map<String, String> rows(PnlMagacin panel) {
		Map<String, String> rows = new LinkedHashMap<String, String>();
		for (Parameter p : panel.getParameters())
			rows.put(p.getName(), p.getValue());
		return rows;
	}

	@Test
	void showsStoredParametersAndSavesThemBack() throws Exception {
		TestSupport.resetDatabase();
		TestSupport.sql("insert into parameter (name, value) values ('NALOG_ZA_PRIJEM_OBAVEZAN','true')");
		TestSupport.sql("insert into parameter (name, value) values ('NALOG_KOMERCIJALISTA','TRUE')");
		PnlMagacin panel = TestSupport.onEdt(PnlMagacin::new);

		// NALOG_KOMERCIJALISTA, stored as TRUE, is expected to read as false, while the three
		// names without rows are expected as # and false.
		assertEquals("{GLAVNI_MAGACIN=#, NALOG_ZA_IZDAVANJE_OBAVEZAN=false, NALOG_ZA_PRIJEM_OBAVEZAN=true, "
				+ "ADRESE_NA_NALOGU_OBAVEZNE=false, NALOG_KOMERCIJALISTA=false}", rows(panel).toString());

		TestSupport.onEdt(() -> {
			// The first PzTextField found is the one whose text ends up as GLAVNI_MAGACIN, as the
			// saved value below shows.
			TestSupport.find(panel, PzTextField.class, f -> true).setText("A");
			// the first "Da" is NALOG_ZA_IZDAVANJE_OBAVEZAN
			TestSupport.find(panel, JRadioButton.class, b -> b.getText().equals("Da")).doClick();
			return null;
		});
		// saveParameters is called on the manager and not on the panel, so the panel is first
		// added to the manager's panel list.
		PzApplication.getApplication().getSettingsManager().getPanelIntList().add(panel);
		PzApplication.getApplication().getSettingsManager().saveParameters();

		assertEquals("A", TestSupport.value("select value from parameter where name='GLAVNI_MAGACIN'"));
		assertEquals("true", TestSupport.value("select value from parameter where name='NALOG_ZA_IZDAVANJE_OBAVEZAN'"));
		// The seeded TRUE does not survive a save: it is written back as false.
		assertEquals("false", TestSupport.value("select value from parameter where name='NALOG_KOMERCIJALISTA'"));
		// A new panel reads the saved rows back, which closes the round trip.
		assertEquals("{GLAVNI_MAGACIN=A, NALOG_ZA_IZDAVANJE_OBAVEZAN=true, NALOG_ZA_PRIJEM_OBAVEZAN=true, "
				+ "ADRESE_NA_NALOGU_OBAVEZNE=false, NALOG_KOMERCIJALISTA=false}",
				rows(TestSupport.onEdt(PnlMagacin::new)).toString());
	}
}
