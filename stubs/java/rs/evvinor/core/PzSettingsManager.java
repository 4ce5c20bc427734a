/* Stand-in for the host ERP's settings manager: the settings tabs of the extensions, saved as Parameter rows. */
package rs.evvinor.core;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Parameter;
import rs.evvinor.swing.PzPanelInt;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;

public class PzSettingsManager {
	private final List<PzPanelInt> panelIntList = new ArrayList<PzPanelInt>();

	public List<PzPanelInt> getPanelIntList() {
		return panelIntList;
	}

	/** Saves the getParameters() rows of every panel in one transaction. */
	public void saveParameters() {
		EntityManager em = PzEntityManager.getEm();
		try {
			em.getTransaction().begin();
			for (PzPanelInt panel : panelIntList)
				for (Parameter p : panel.getParameters())
					em.merge(p);
			em.getTransaction().commit();
		} finally {
			if (em.getTransaction().isActive())
				em.getTransaction().rollback();
			em.close();
		}
	}

	/** The settings dialog: one tab a panel, loaded anew from the database, and a save button. */
	public void showDialog(Frame owner) {
		JDialog dialog = new JDialog(owner, "Podešavanja", true);
		JTabbedPane tabs = new JTabbedPane();
		EntityManager em = PzEntityManager.getEm();
		for (PzPanelInt panel : panelIntList) {
			panel.loadParamaters(em);
			tabs.addTab(panel.getTabName(), (Component) panel);
		}
		em.close();
		JButton save = new JButton("Sačuvaj");
		save.addActionListener(e -> {
			try {
				saveParameters();
				dialog.dispose();
			} catch (Exception ex) {
				PzMysqlExceptionHandler.handle(dialog, ex);
			}
		});
		JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		south.add(save);
		dialog.getContentPane().add(tabs, BorderLayout.CENTER);
		dialog.getContentPane().add(south, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
	}
}
