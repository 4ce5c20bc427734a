/*
 * Shows a dialog listing archived documents of one type (kalkulacija, interni nalog or
 * nivelacija), so the user can pick one or preview it as a report. The constructor reads the
 * document type, partner code and work unit from the session, and initGUI then builds the layout.
 * initGUI also installs a table filter that maps each entity to columns for that type, runs a JPQL
 * query and loads the results into the table. Pressing Enter hands the selected document back,
 * either to the parent DopunaPremaKalkulaciji or through the session key "dokument". The F2
 * toolbar button goes through actionPerformed to showReport.
 */
package rs.evvinor.magacin.gui.stampanjeNalepnica;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Interniracun;
import rs.evvinor.db.entity.Kalkulacija;
import rs.evvinor.db.entity.Nivelacija;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.reports.PzReportManager;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzStatusBar;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.PzToolBarIcon;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;

public class UzmiDokument extends PzDialog {
	private static final long serialVersionUID = 5284942039737355206L;
	private JToolBar toolbar;

	private PzToolBarIcon btnSlikaDokumenta;
	private PzPanel plGlavni;

	private PzTable tblTabela;
	private JScrollPane scTabela;
	private PzPanel plTabela;
	private JPanel jPanel1;
	/**
	 * Read once in the constructor; every branch below compares it against TipDokumentConfig
	 * constants to choose the entity class, columns, query, Enter behaviour and report.
	 */
	private String tipDokumenta;
	private Radnajedinica radnaJedinica;
	/**
	 * Filled by the Enter action from the selected table row before it is passed back.
	 */
	private PzDokument selektovanDokument;
	private final String tableID = "";
	/**
	 * Partner code; only the kalkulacija query uses it, matched against k.komitent.sfrKomitent.
	 */
	private String komitent;

	private PzStatusBar statusBar;
	private final JLabel jlStatusBar = new JLabel();
	/**
	 * Shows how many rows the query returned.
	 */
	private final JLabel brDok = new JLabel();

	/**
	 * The session must already hold "tip", "komitent" and "radnajedinica", because initGUI runs
	 * the query with them straight away.
	 */
	public UzmiDokument(PzDialog owner) {
		super(owner);

		tipDokumenta = (String) getSession().getParameter("tip");
		komitent = (String) getSession().getParameter("komitent");
		radnaJedinica = (Radnajedinica) getSession().getParameter(
				"radnajedinica");

		initGUI();
	}

	private void initGUI() {
		try {
			setTitle("Izbor dokumenta");

			{
				plGlavni = new PzPanel();
				plGlavni.setPaintGradient(true);
				GridBagLayout plGlavniLayout = new GridBagLayout();
				// The toolbar row gets no extra height, while the second row with the table
				// absorbs all extra vertical space.
				plGlavniLayout.rowWeights = new double[] { 0.0, 0.1 };
				plGlavniLayout.rowHeights = new int[] { 84, 7 };
				plGlavniLayout.columnWeights = new double[] { 0.1 };
				plGlavniLayout.columnWidths = new int[] { 7 };
				plGlavni.setLayout(plGlavniLayout);
				getContentPane().add(plGlavni, BorderLayout.CENTER);

				toolbar = new JToolBar();
				plGlavni.add(toolbar, new GridBagConstraints(0, 0, 1, 1, 0.0,
						0.0, GridBagConstraints.NORTH,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
						0, 0));
				FlowLayout toolbarLayout = new FlowLayout();
				toolbarLayout.setAlignment(FlowLayout.LEFT);
				toolbarLayout.setHgap(10);
				toolbar.setLayout(toolbarLayout);
				toolbar.setOpaque(false);
				btnSlikaDokumenta = new PzToolBarIcon();
				toolbar.add(btnSlikaDokumenta);
				btnSlikaDokumenta.setText("Slika|dokumenta|(F2)");
				btnSlikaDokumenta.setIcon(new ImageIcon(getClass()
						.getClassLoader().getResource(
								"rs/evvinor/magacin/resource/img/presentation.png")));
				btnSlikaDokumenta.setActionCommand("slika");
				// The dialog itself listens, and actionPerformed dispatches on the "slika"
				// command.
				btnSlikaDokumenta.addActionListener(this);
				btnSlikaDokumenta.setShortcut("F2");

			}

			{
				jPanel1 = new JPanel();
				plGlavni.add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 0.0,
						0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				BorderLayout jPanel1Layout1 = new BorderLayout();
				jPanel1.setLayout(jPanel1Layout1);
				jPanel1.setOpaque(false);

				plTabela = new PzPanel();
				GridBagLayout jPanel1Layout = new GridBagLayout();
				jPanel1Layout.rowWeights = new double[] { 0.1, 0.1, 0.1 };
				jPanel1Layout.rowHeights = new int[] { 7, 20, 7 };
				jPanel1Layout.columnWeights = new double[] { 0.1 };
				jPanel1Layout.columnWidths = new int[] { 7 };
				jPanel1.add(plTabela, BorderLayout.CENTER);
				plTabela.setLayout(jPanel1Layout);
				plTabela.setOpaque(false);
			}

			{
				scTabela = new JScrollPane();
				plTabela.add(scTabela, new GridBagConstraints(0, 0, 1, 3, 0.0,
						0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(15, 15, 15, 15), 0,
						0));
				scTabela.setBackground(new java.awt.Color(255, 255, 255));
				{
					tblTabela = new PzTable();
					// Row values must line up with getColumnNames for the same type. For
					// kalkulacija and interni racun, getIznos fills both the amount column and the
					// debt column, giving five values for five headers.
					tblTabela.setFilter(new PzEntityFilter() {

						public Object[] getValues(PzEntity entity) {
							PzDokument dok = null;
							if (tipDokumenta
									.equals(TipDokumentConfig.get().KALKULACIJA)) {
								dok = (Kalkulacija) entity;
								return new Object[] {
										dok.getOznDokumenta(),
										dok.getIznos(),
										dok.getIznos(),
										dok.getDatum(),
										dok.getDatValute()
								};
							} else if (tipDokumenta
									.equals(TipDokumentConfig.get().INTERNI_NALOG)) {
								dok = (Interniracun) entity;
								return new Object[] {
										dok.getOznDokumenta(),
										dok.getIznos(),
										dok.getIznos(),
										dok.getDatum(),
										dok.getDatValute()
								};
							} else if (tipDokumenta
									.equals(TipDokumentConfig.get().NIVELACIJA)) {
								dok = (Nivelacija) entity;
								return new Object[] {
										dok.getOznDokumenta(),
										dok.getDatum()
								};
							}
							// For a type outside the three handled, the filter supplies no values.
							return null;
						}

						public String[] getColumnNames() {
							if (tipDokumenta
									.equals(TipDokumentConfig.get().KALKULACIJA)) {
								return new String[] {
										"Oznaka dokumenta",
										"Iznos dokumenta", "Dug po dokumentu",
										"Datum dokumenta", "Datum valute"
								};
							} else if (tipDokumenta
									.equals(TipDokumentConfig.get().INTERNI_NALOG)) {
								return new String[] {
										"Oznaka dokumenta",
										"Iznos dokumenta", "Dug po dokumentu",
										"Datum dokumenta", "Datum valute"
								};
							} else if (tipDokumenta
									.equals(TipDokumentConfig.get().NIVELACIJA)) {
								return new String[] {
										"Oznaka dokumenta", "Datum dokumenta"
								};
							}
							return null;
						}

					});
					EntityManager em = PzEntityManager.getEm();

					try {
						Query q = null;
						// Kalkulacija rows must be archived, not cancelled, and match the work
						// unit, type and partner code. Nivelacija only needs archived and work
						// unit. Interni racun matches the outgoing work unit (izlaznaRJ) and type
						// and must not be cancelled.
						if (tipDokumenta.equals(TipDokumentConfig.get().KALKULACIJA)) {
							q = em
									.createQuery(
											"SELECT k FROM Kalkulacija k where k.arhiviran=1 and k.radnajedinica=:rj and k.tip=:tip and k.komitent.sfrKomitent=:sifra and k.storno=0");
							q.setParameter("tip", tipDokumenta);
							q.setParameter("sifra", komitent);
						} else if (tipDokumenta.equals(TipDokumentConfig.get().NIVELACIJA)) {
							q = em
									.createQuery("SELECT n FROM Nivelacija n where n.arhiviran=1 and n.radnajedinica=:rj ");
						} else if (tipDokumenta
								.equals(TipDokumentConfig.get().INTERNI_NALOG)) {
							q = em
									.createQuery("SELECT r FROM Interniracun r where r.arhiviran=1 and r.izlaznaRJ=:rj and r.tip=:tip and r.storno = 0");
							q.setParameter("tip", tipDokumenta);
						}
						// Bound after the branches because all three queries use the :rj
						// parameter.
						q.setParameter("rj", radnaJedinica);

						Vector<PzEntity> data = (Vector) q.getResultList();

						if (tipDokumenta.equals(TipDokumentConfig.get().KALKULACIJA)) {
							// The entity class given here matches the cast the filter and the
							// Enter action later apply to the rows.
							tblTabela.setData(data, Kalkulacija.class);
						} else if (tipDokumenta
								.equals(TipDokumentConfig.get().NIVELACIJA)) {
							tblTabela.setData(data, Nivelacija.class);
						} else if (tipDokumenta
								.equals(TipDokumentConfig.get().INTERNI_NALOG)) {
							tblTabela.setData(data, Interniracun.class);
						}

						// The count is shown as text, so 12 loaded rows display as "12" next to
						// "Broj stavki".
						brDok.setText(data.size() + "");
					} finally {
						// The entity manager is closed once the rows are loaded, or when the query
						// fails. The table holds the returned entities after this.
						em.close();
					}

					tblTabela.setId(tableID);
					scTabela.setViewportView(tblTabela);
					tblTabela.getTableHeader().setFocusable(false);
					tblTabela.requestFocusInWindow();
					// The first row is preselected only when rows exist, because selecting row 0
					// in an empty table would throw; this gives Enter and F2 a selection to start
					// from.
					if (tblTabela.getDataSize() > 0) {
						tblTabela.setRowSelectionInterval(0, 0);
					}
					tblTabela.setEnterAction(new AbstractAction() {
						// podesavamo akciju na enter

						public void actionPerformed(ActionEvent e) {
							// On an empty table Enter does nothing and the dialog stays open.
							if (tblTabela.getDataSize() > 0) {
								EntityManager em = PzEntityManager.getEm();
								try {
									if (tipDokumenta.equals(TipDokumentConfig
											.get().KALKULACIJA)) {
										// For kalkulacija the parent must be a
										// DopunaPremaKalkulaciji: it first gets the document code,
										// then builds the labels from the selected document.
										selektovanDokument = (Kalkulacija) tblTabela
												.getSelectedEntity();
										((DopunaPremaKalkulaciji) getParent())
												.setOznakaDokumenta(selektovanDokument
														.getOznDokumenta());
										((DopunaPremaKalkulaciji) getParent()).napraviNalepnice((Kalkulacija)selektovanDokument);
									} else if (tipDokumenta
											.equals(TipDokumentConfig.get().NIVELACIJA)) {
										selektovanDokument = (Nivelacija) tblTabela
												.getSelectedEntity();
										// Nivelacija and interni racun are handed back through the
										// session under "dokument", for the caller to read after
										// the dialog closes.
										getSession().putParameter("dokument",
												selektovanDokument);
									} else if (tipDokumenta
											.equals(TipDokumentConfig.get().INTERNI_NALOG)) {
										selektovanDokument = (Interniracun) tblTabela
												.getSelectedEntity();
										getSession().putParameter("dokument",
												selektovanDokument);
									}
									// Reached only if the hand-back succeeded; on an exception the
									// dialog stays open so the user can retry.
									dispose();
								} catch (Exception ex) {
									PzMysqlExceptionHandler.handle(
											null, ex);
									// Rolls back only a transaction left active on this entity
									// manager, then finally closes it.
									if (em.getTransaction().isActive()) {
										em.getTransaction().rollback();
									}
								} finally {
									em.close();
								}
							}

						}
					});
				}
			}
			statusBar = new PzStatusBar();
			getContentPane().add(statusBar, BorderLayout.SOUTH);
			statusBar.add(jlStatusBar);
			jlStatusBar.setText("Broj stavki");
			statusBar.add(brDok);
			brDok.setFocusable(false);
			brDok.setOpaque(false);
			pack();
			// Setting the size after pack replaces the packed size with a fixed 697 by 580.
			setSize(697, 580);
		} catch (Exception e) {
			// Any failure while building, including a failed query, goes to the handler with no
			// parent window, and the dialog may be left partly built.
			PzMysqlExceptionHandler.handle(null, e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Expects the event source to be a PzButton; btnSlikaDokumenta is the only component
		// registered with this listener here.
		PzButton button = (PzButton) e.getSource();
		String actionCommand = button.getActionCommand();

		if (actionCommand.equals("slika")) {
			showReport();
		}
	}

	/**
	 * Does nothing when no row is selected. Otherwise each check casts the selected entity to the
	 * class for the current type and opens its report with this dialog as owner.
	 */
	public void showReport() {
		try {
			if (tblTabela.getSelectedEntity() != null) {
				if (tipDokumenta.equals(TipDokumentConfig.get().KALKULACIJA)) {
					Kalkulacija kalkulacija = (Kalkulacija) tblTabela
							.getSelectedEntity();
					PzReportManager.createAndShowReport(this, kalkulacija);
				}
				if (tipDokumenta.equals(TipDokumentConfig.get().NIVELACIJA)) {
					Nivelacija niv = (Nivelacija) tblTabela.getSelectedEntity();
					PzReportManager.createAndShowReport(this, niv);
				}
				if (tipDokumenta.equals(TipDokumentConfig.get().INTERNI_NALOG)) {
					Interniracun racun = (Interniracun) tblTabela
							.getSelectedEntity();
					PzReportManager.createAndShowReport(this, racun);
				}
			}
		} catch (Exception e) {
			// Report errors are shown with this dialog as the parent, unlike the null parent used
			// in initGUI.
			PzMysqlExceptionHandler.handle(this, e);
		}
	}

	/**
	 * Uses the Boolean constructor, so no session values are read and no components are built.
	 */
	public static Object getGUIBuilderInstance() {
		return new UzmiDokument(Boolean.FALSE);
	}

	/**
	 * Leaves every field unset except the final labels, and initGUI is not called.
	 */
	public UzmiDokument(Boolean initGUI) {
	}
}
