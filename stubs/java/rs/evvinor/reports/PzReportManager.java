/* Stand-in for the host ERP's PzReportManager: fills and previews reports, and shows a document's fields. */
package rs.evvinor.reports;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

import org.apache.commons.beanutils.PropertyUtils;

import rs.evvinor.db.PzEntity;
import rs.evvinor.reports.engine.standard.PzDataSourceExtended;

public class PzReportManager {
	public static final int REPORT_TYPE_JASPER = 1;

	/** Fills the compiled report at jasper with ds and params and previews it; only Jasper reports exist. */
	public static void createAndShowReport(Component parent, PzDataSourceExtended ds, URL jasper,
			Map<String, Object> params, String title, int type) throws Exception {
		if (type != REPORT_TYPE_JASPER)
			throw new IllegalArgumentException("Nepoznat tip izveštaja: " + type);
		JasperPrint print;
		try (InputStream in = jasper.openStream()) {
			print = JasperFillManager.fillReport(in, params, ds);
		}
		JasperViewer viewer = new JasperViewer(print, false);
		if (title != null && !title.trim().isEmpty())
			viewer.setTitle(title);
		show(viewer, parent);
	}

	/** A plain view of the document's properties (name and value), collections left out. */
	public static void createAndShowReport(Component parent, PzEntity doc) throws Exception {
		DefaultTableModel model = new DefaultTableModel(new Object[] { "Polje", "Vrednost" }, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		for (Map.Entry<String, Object> e : new TreeMap<String, Object>(PropertyUtils.describe(doc)).entrySet())
			if (!e.getKey().equals("class") && !(e.getValue() instanceof Collection))
				model.addRow(new Object[] { e.getKey(), e.getValue() });
		JFrame frame = new JFrame(doc.getClass().getSimpleName());
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		frame.setSize(500, 500);
		show(frame, parent);
	}

	/** Shows a window that stays usable while a modal dialog (such as its opener) is open. */
	private static void show(Window window, Component parent) {
		window.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		window.setLocationRelativeTo(parent);
		window.setVisible(true);
	}
}
