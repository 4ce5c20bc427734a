/*
 * Chooser dialog that lists the users placed in the session under users and hands the chosen one
 * back through the session under user. The constructor clears user before the dialog is shown, so
 * a caller reading it after the dialog closes gets null unless Enter was pressed on a row.
 */
package rs.evvinor.magacin.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JScrollPane;

import rs.evvinor.db.entity.Pzuser;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;

public class IzborKorisnika extends PzDialog {
	private PzPanel mainPanel;
	private PzTable tblKorisnici;
	private JScrollPane scrollPane;

	public IzborKorisnika(PzDialog dialog) {
		super(dialog);
		initGUI();
		List<Pzuser> users = (List<Pzuser>) getSession().getParameter("users");
		tblKorisnici.setData(users, Pzuser.class);
		getSession().putParameter("user", null);
	}

	private void initGUI() {
		try {
			BorderLayout thisLayout = new BorderLayout();
			getContentPane().setLayout(thisLayout);
			setTitle("Izbor korisnika");
			{
				mainPanel = new PzPanel();
				mainPanel.setPaintGradient(true);
				getContentPane().add(mainPanel, BorderLayout.CENTER);
				GridBagLayout mainPanelLayout = new GridBagLayout();
				// One row and one column with non-zero weight let the single scroll pane take all
				// extra space; the insets leave 7 pixels on every side but the top.
				mainPanelLayout.rowWeights = new double[] { 0.1 };
				mainPanelLayout.rowHeights = new int[] { 7 };
				mainPanelLayout.columnWeights = new double[] { 0.1 };
				mainPanelLayout.columnWidths = new int[] { 7 };
				mainPanel.setLayout(mainPanelLayout);
				{
					scrollPane = new JScrollPane();
					mainPanel.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 7, 7, 7), 0, 0));
					scrollPane.setPreferredSize(new java.awt.Dimension(212, 97));
					{
						tblKorisnici = new PzTable();
						scrollPane.setViewportView(tblKorisnici);
						// Enter stores the selected user in the session and closes the dialog
						tblKorisnici.setEnterAction(new AbstractAction() {
							
							@Override
							public void actionPerformed(ActionEvent e) {
								getSession().putParameter("user", tblKorisnici.getSelectedEntity());
								dispose();
								
							}
						});
					}
				}
			}
			pack();
			// The fixed size set after pack replaces the packed size.
			this.setSize(464, 207);
			this.setResizable(false);
		} catch (Exception e) {
			// Any exception while building the GUI goes to the shared handler, which is passed
			// this dialog.
			PzMysqlExceptionHandler.handle(this, e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

}
