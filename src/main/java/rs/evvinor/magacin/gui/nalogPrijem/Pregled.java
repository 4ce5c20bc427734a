/*
 * Shows a small dialog where the user picks a search mode and a print mode, then prints a report
 * of article lines from receipt orders whose status is 0. Pressing the confirm button shows a wait
 * status and runs the query on a SwingWorker background thread. Back on the event thread, done()
 * picks one of four compiled Jasper reports from the two selections. The EntityManager is fetched
 * in the action handler, shared with the worker and closed in done(), so each confirm uses its own
 * manager.
 */
package rs.evvinor.magacin.gui.nalogPrijem;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.SwingWorker;

import org.jdesktop.application.Application;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.magacin.gui.util.PzMagacinUtil;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzRadioGroup;
import rs.evvinor.swing.PzWorkerDialog;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.util.PzSwingUtility;

public class Pregled  extends PzDialog {
	private PzPanel pnlGlavni;
	/**
	 * Search-mode group; its selected string, "Svi artikli" or "Artikli po RJ", picks the report
	 * family in done().
	 */
	private PzRadioGroup<String> panelRBs1;
	private PzButton btnPotvrdi;
	/**
	 * Print-mode group; "Detaljno" or "Zbirno" picks the detailed or the summary variant of that
	 * family.
	 */
	private PzRadioGroup<String> panelRBs2;

	public Pregled(PzDialog dialog) {
		super(dialog);
		initGUI();
	}
	
	private void initGUI() {
		try {
			{
				BorderLayout thisLayout = new BorderLayout();
				getContentPane().setLayout(thisLayout);
				this.setTitle("PREGLED NESPAKOVANIH NALOGA");
				{
					pnlGlavni = new PzPanel();
					pnlGlavni.setPaintGradient(true);
					GridBagLayout pnlGlavniLayout = new GridBagLayout();
					getContentPane().add(pnlGlavni, BorderLayout.CENTER);
					pnlGlavni.setPreferredSize(new java.awt.Dimension(295, 163));
					// Only row 3, the button row, has weight, so extra height goes there; row 1
					// holds both radio groups side by side, each spanning two 60 px columns.
					pnlGlavniLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.1};
					pnlGlavniLayout.rowHeights = new int[] {15, 74, 16, 7};
					pnlGlavniLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0};
					pnlGlavniLayout.columnWidths = new int[] {60, 60, 60, 60};
					pnlGlavni.setLayout(pnlGlavniLayout);
					{
						panelRBs1=new PzRadioGroup<String>(new String[]{"Svi artikli","Artikli po RJ"});
						BoxLayout panelRBs1Layout = new BoxLayout(panelRBs1, javax.swing.BoxLayout.Y_AXIS);
						panelRBs1.setLayout(panelRBs1Layout);
						pnlGlavni.add(panelRBs1, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
						panelRBs1.setBorder(BorderFactory.createTitledBorder("Način pretrage"));
						panelRBs1.setSelectedValue("Svi artikli");
						panelRBs1.setOpaque(false);
					}
					{
						panelRBs2=new PzRadioGroup<String>(new String[]{"Detaljno","Zbirno"});
						BoxLayout panelRBs2Layout = new BoxLayout(panelRBs2, javax.swing.BoxLayout.Y_AXIS);
						panelRBs2.setLayout(panelRBs2Layout);
						pnlGlavni.add(panelRBs2, new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
						panelRBs2.setBorder(BorderFactory.createTitledBorder("Štampa"));
						panelRBs2.setSelectedValue("Detaljno");
						panelRBs2.setOpaque(false);
					}
					{
						btnPotvrdi = new PzButton();
						pnlGlavni.add(btnPotvrdi, new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
						btnPotvrdi.setText("Potvrdi");
						btnPotvrdi.setBounds(195, 12, 133, 30);
						btnPotvrdi.setFont(new java.awt.Font("Tahoma",java.awt.Font.BOLD,12));
						btnPotvrdi.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/check.png")));
						btnPotvrdi.setPreferredSize(new java.awt.Dimension(125, 36));
						btnPotvrdi.setActionCommand("potvrdi");
						btnPotvrdi.setName("btnPotvrdi");
						btnPotvrdi.addActionListener(this);
					}
				}
			}
			this.pack();
			// The fixed size replaces the packed one, and with resizing turned off the dialog
			// stays at 354 by 208.
			this.setSize(354, 208);
			this.setResizable(false);
			// injectComponents applies resource-map properties to components matched by their
			// names, so it must run after every named component has been added.
			Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(this, e);
		}
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only btnPotvrdi registers this dialog as its listener here, so the source is a PzButton.
		PzButton button = (PzButton) e.getSource();
		final String actionCommand = button.getActionCommand();
		if (actionCommand.equals("potvrdi")) {
			final EntityManager em = PzEntityManager.getEm();
			PzWorkerDialog.showStatus("Molim, sačekajte...", this);
			SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {

				@SuppressWarnings("unchecked")
				@Override
				protected Object doInBackground() throws Exception {
					// The transaction wraps only this read; done() rolls it back if it is still
					// active, so nothing is ever committed.
					em.getTransaction().begin();
					// Joins each order line to its Artikal by product code so rows can be sorted
					// by the order's work-unit code first and the article sort code second; every
					// report receives the rows in this order.
					String upit = "SELECT art FROM Artikalnalogprijem art, Artikal a WHERE art.nalogprijem.status=0 and art.sfrProizvod = a.sfrProizvod ORDER BY art.nalogprijem.dokument.radnajedinica.id.oznRj, a.sfrSort";
					Query q = em.createQuery(upit);
					
					return (Vector<PzEntity>) q.getResultList();
				}
				protected void done() {
					try {
						// get() rethrows a failure from the query wrapped in an
						// ExecutionException, which the catch below hands to the handler.
						Vector<PzEntity> data = (Vector<PzEntity>) get();
						String subtitle = "";
						// With no rows the dialog stays open after the message; the finally block
						// still hides the status and closes the manager.
						if (data.size() == 0) {
							PzSwingUtility.showInformationMessage(Pregled.this, "Nama podataka" + " za prikazivanje");
							return;
						}

						// Example: "Artikli po RJ" with "Zbirno" reaches
						// pregled.porj.zbirno.jasper with the subtitle "Artikli po RJ-Zbirno". A
						// value matching none of the strings shows no report, yet the dialog is
						// still disposed.
						if (panelRBs1.getSelectedValue().equals("Svi artikli")) {
							if (panelRBs2.getSelectedValue().equals("Detaljno")) {
								subtitle = "Svi artikli-Detaljno";
								PzMagacinUtil.showReports(Pregled.this, data, "rs/evvinor/magacin/resource/reports/compiled/pregled.sviArtikli.jasper", subtitle);
							} else if (panelRBs2.getSelectedValue().equals("Zbirno")) {
								subtitle = "Svi artikli-Zbirno";
								PzMagacinUtil.showReports(Pregled.this, data, "rs/evvinor/magacin/resource/reports/compiled/pregled.svi.artikli.zbirno.jasper", subtitle);
							}
						} else if (panelRBs1.getSelectedValue().equals("Artikli po RJ")) {
							if (panelRBs2.getSelectedValue().equals("Detaljno")) {
								subtitle = "Artikli po RJ-Detaljno";
								PzMagacinUtil.showReports(Pregled.this, data, "rs/evvinor/magacin/resource/reports/compiled/pregled.porj.jasper", subtitle);
							} else if (panelRBs2.getSelectedValue().equals("Zbirno")) {
								subtitle = "Artikli po RJ-Zbirno";
								PzMagacinUtil.showReports(Pregled.this, data,"rs/evvinor/magacin/resource/reports/compiled/pregled.porj.zbirno.jasper", subtitle);
							}
						}
						Pregled.this.dispose();
					} catch (Exception e) {
						PzMysqlExceptionHandler.handle(Pregled.this,e);
						PzWorkerDialog.hideStatus();
					}
					finally{
						// Runs on every path, so the manager is closed once per confirm, whether a
						// report was shown, no rows came back or an exception was thrown.
						PzWorkerDialog.hideStatus();
						if (em.getTransaction().isActive())
							em.getTransaction().rollback();
						em.close();
					}
				}
			};
			worker.execute();
		}
	}

	/**
	 * Builds an instance through the empty constructor, which skips initGUI, so no components
	 * exist on it.
	 */
	public static Object getGUIBuilderInstance() {
		return new Pregled(Boolean.FALSE);
	}

	public Pregled(Boolean initGUI){
	}

}
