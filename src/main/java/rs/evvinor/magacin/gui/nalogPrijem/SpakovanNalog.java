/*
 * Lets the user mark a receipt order as packed. The constructor reads the order from the session
 * parameter "nalog", builds the form and then fills the read-only fields from the order's
 * document, so that parameter must be set before the dialog is created. The user enters a packing
 * date and a signature. Confirming writes them, with status 2 and the logged user, inside one
 * transaction; it then updates shelf life, shows the order's reports, reloads the parent dialog's
 * table and commits, rolling back if any step throws.
 */
package rs.evvinor.magacin.gui.nalogPrijem;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.persistence.EntityManager;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.jdesktop.application.Application;

import rs.evvinor.core.PzApplication;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Nalogprijem;
import rs.evvinor.magacin.gui.PzDialogNalogMagacinu;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.fields.PzTextField;
import rs.evvinor.util.PzMagacinUtil;

public class SpakovanNalog extends PzDialog {

	private PzPanel pnlGlavni;
	private PzPanel pnlFields;
	private JLabel lblDokument;
	private PzTextField tfDobavljac;
	private JLabel lblDobavljac;
	private PzTextField tfRadnajedinica;
	private JLabel lblRadnajedinica;
	private PzNumericOnlyTextField tfKalkulacija;
	private PzDateField dfDatum;
	private PzTextField tfPotpis;
	private JLabel lblPotpis;
	private JLabel lblDatum;
	private PzTextField tfDokument;
	private JLabel lblKalkulacija;
	private PzNumericOnlyTextField tfBrojNaloga;
	private JLabel lblBrojNaloga;
	private PzButton btnPotvrdi;
	/**
	 * Order taken from the session at construction; postInit reads it and the confirm handler
	 * changes and merges it.
	 */
	private Nalogprijem nalog;

	public SpakovanNalog(PzDialog dialog) {
		super(dialog);
		// If the parameter is missing this is null, and postInit then throws out of the
		// constructor.
		nalog = (Nalogprijem) getSession().getParameter("nalog");
		initGUI();
		// Must follow initGUI, since it writes into the fields that initGUI creates.
		postInit();
	}

	private void postInit() {
		tfBrojNaloga.setVal(nalog.getDokument().getRbrDok());
		tfKalkulacija.setVal(nalog.getDokument().getrBroj());
		tfRadnajedinica.setVal(nalog.getDokument().getRadnajedinica().getId().getOznRj());
		// A document without a komitent shows an empty supplier field instead of failing.
		tfDobavljac.setVal(nalog.getDokument().getKomitent() == null ? "" : nalog.getDokument().getKomitent().getSfrKomitent());
		tfDokument.setVal(nalog.getDokument().getOznDokumenta());

	}

	private void initGUI() {
		try {
			{
				BorderLayout thisLayout = new BorderLayout();
				getContentPane().setLayout(thisLayout);
				this.setTitle("SPAKOVANI NALOG");
				{
					pnlGlavni = new PzPanel();
					pnlGlavni.setPaintGradient(true);
					GridBagLayout pnlGlavniLayout = new GridBagLayout();
					pnlGlavniLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.1 };
					pnlGlavniLayout.rowHeights = new int[] { 74, 104, 87, 7 };
					pnlGlavniLayout.columnWeights = new double[] { 0.1, 0.1, 0.1, 0.1 };
					pnlGlavniLayout.columnWidths = new int[] { 7, 7, 7, 7 };
					getContentPane().add(pnlGlavni, BorderLayout.CENTER);
					pnlGlavni.setLayout(pnlGlavniLayout);
					pnlGlavni.setPreferredSize(new java.awt.Dimension(335, 339));
					{
						pnlFields = new PzPanel();
						GridBagLayout pnlFieldsLayout = new GridBagLayout();
						// Spanning four columns and four rows, pnlFields covers the whole grid of
						// pnlGlavni.
						pnlGlavni.add(pnlFields, new GridBagConstraints(0, 0, 4, 4, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
						pnlFieldsLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1 };
						// Rows 0, 6 and 9 hold no component and act as spacing: the 17 px row 6
						// separates the document fields above from the date and signature below.
						// Row 10, the button row, is the only weighted row and takes leftover
						// height.
						pnlFieldsLayout.rowHeights = new int[] { 18, 25, 25, 25, 25, 25, 17, 25, 25, 23, 7 };
						pnlFieldsLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.1 };
						// Labels sit in column 0 with a 20 px left inset; most fields span columns
						// 1 and 2 (66 + 58 = 124 px), while the signature also takes column 3, for
						// 221 px.
						pnlFieldsLayout.columnWidths = new int[] { 102, 66, 58, 97, 7 };
						pnlFields.setLayout(pnlFieldsLayout);
						{
							lblBrojNaloga = new JLabel();
							pnlFields.add(lblBrojNaloga, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 20, 0, 0), 0, 0));
							// Labels get no text here; their names are what the resource-map
							// injection at the end of initGUI matches when it sets their
							// properties.
							lblBrojNaloga.setName("lblBrojNaloga");
						}
						{
							tfBrojNaloga = new PzNumericOnlyTextField();
							pnlFields.add(tfBrojNaloga, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
							// Document fields are display only: not focusable, not editable, and
							// filled by postInit.
							tfBrojNaloga.setFocusable(false);
							tfBrojNaloga.setEditable(false);
							tfBrojNaloga.setMaxLength(9);
							tfBrojNaloga.setName("tfBrojNaloga");
						}
						{
							lblKalkulacija = new JLabel();
							pnlFields.add(lblKalkulacija, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 20, 0, 0), 0, 0));
							lblKalkulacija.setName("lblKalkulacija");
						}
						{
							tfKalkulacija = new PzNumericOnlyTextField();
							pnlFields.add(tfKalkulacija, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
							tfKalkulacija.setFocusable(false);
							tfKalkulacija.setEditable(false);
							tfKalkulacija.setMaxLength(9);
							tfKalkulacija.setBackground(new java.awt.Color(255, 255, 255));
						}
						{
							lblRadnajedinica = new JLabel();
							pnlFields.add(lblRadnajedinica, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 20, 0, 0), 0, 0));
							lblRadnajedinica.setName("lblRadnajedinica");
						}
						{
							tfRadnajedinica = new PzTextField();
							pnlFields.add(tfRadnajedinica, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
							tfRadnajedinica.setFocusable(false);
							tfRadnajedinica.setEditable(false);
							tfRadnajedinica.setBackground(new java.awt.Color(255, 255, 255));
						}
						{
							lblDobavljac = new JLabel();
							pnlFields.add(lblDobavljac, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 20, 0, 0), 0, 0));
							lblDobavljac.setName("lblDobavljac");
						}
						{
							tfDobavljac = new PzTextField();
							pnlFields.add(tfDobavljac, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
							tfDobavljac.setFocusable(false);
							tfDobavljac.setEditable(false);
							tfDobavljac.setBackground(new java.awt.Color(255, 255, 255));
						}
						{
							lblDokument = new JLabel();
							pnlFields.add(lblDokument, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 20, 0, 0), 0, 0));
							lblDokument.setName("lblDokument");
						}
						{
							tfDokument = new PzTextField();
							pnlFields.add(tfDokument, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
							tfDokument.setFocusable(false);
							tfDokument.setEditable(false);
							tfDokument.setBackground(new java.awt.Color(255, 255, 255));
						}
						{
							lblDatum = new JLabel();
							pnlFields.add(lblDatum, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 20, 0, 0), 0, 0));
							lblDatum.setName("lblDatum");
						}
						{
							// Date and signature are the only editable inputs; on confirm their
							// values are written onto the order.
							dfDatum = new PzDateField();
							pnlFields.add(dfDatum, new GridBagConstraints(1, 7, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
						}
						{
							lblPotpis = new JLabel();
							pnlFields.add(lblPotpis, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 20, 0, 0), 0, 0));
							lblPotpis.setName("lblPotpis");
						}
						{
							tfPotpis = new PzTextField();
							pnlFields.add(tfPotpis, new GridBagConstraints(1, 8, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
						}
						{
							btnPotvrdi = new PzButton();
							pnlFields.add(btnPotvrdi, new GridBagConstraints(1, 10, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
							btnPotvrdi.setText("Potvrdi");
							btnPotvrdi.setBounds(195, 12, 133, 30);
							btnPotvrdi.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
							btnPotvrdi.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/check.png")));
							btnPotvrdi.setPreferredSize(new java.awt.Dimension(125, 36));
							btnPotvrdi.setActionCommand("potvrdi");
							btnPotvrdi.addActionListener(this);
						}
					}
				}
			}
			this.pack();
			this.setSize(372, 359);
			this.setResizable(false);
			Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(this, e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final PzButton button = (PzButton) e.getSource();
		String actionCommand = button.getActionCommand();
		// A manager is opened for any action event and closed in finally, even when the command is
		// not "potvrdi".
		EntityManager em = PzEntityManager.getEm();
		try {
			if (actionCommand.equals("potvrdi")) {
				// Every step up to commit runs in this transaction. If the shelf-life update, the
				// reports or the parent reload throws, the catch rolls back and the stored order
				// keeps its previous state.
				em.getTransaction().begin();
				// Status 2 is set together with the packing date; Pregled's query lists only lines
				// of orders with status 0.
				nalog.setStatus(2);
				nalog.setPotpis(tfPotpis.getVal());
				nalog.setDatPakovanja(dfDatum.getVal());
				nalog.setPzuser(PzApplication.getApplication().getSession().getLoggedUser());
				// The managed copy returned by merge is not kept; the following calls receive the
				// nalog field object itself.
				em.merge(nalog);
				PzMagacinUtil.azurirajRokTrajanja(nalog,em);
				// Fully qualified because a different PzMagacinUtil, from rs.evvinor.util, is
				// imported for the shelf-life update above.
				rs.evvinor.magacin.gui.util.PzMagacinUtil.showReports(this,nalog);
				((PzDialogNalogMagacinu) getParent()).initializeTable(false);
				// Reached only after the parent, cast to PzDialogNalogMagacinu, has reloaded its
				// table; a parent of any other type makes the cast throw, and the catch rolls
				// back.
				em.getTransaction().commit();
				this.dispose();
			}
		} catch (Exception e1) {
			// An exception may arise before begin() took effect or after commit(), when no
			// transaction is active, so rollback is attempted only on an active one.
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			PzMysqlExceptionHandler.handle(this, e1);
		} finally {
			em.close();
		}
	}

	/**
	 * Builds an instance through the empty constructor, which skips initGUI and postInit, so no
	 * components exist and no order is read.
	 */
	public static Object getGUIBuilderInstance() {
		return new SpakovanNalog(Boolean.FALSE);
	}

	public SpakovanNalog(Boolean initGUI) {
	}

}
