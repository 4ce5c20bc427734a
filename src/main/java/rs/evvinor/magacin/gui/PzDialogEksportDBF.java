/*
 * Exports warehouse stock for one chosen work unit into dBASE tables and text files in a folder
 * the user picks, then packs them into MAINDATE.zip. shouldBeShown must succeed first: it sets rj,
 * the exported unit, and radnejedinice, the units whose free quantities are summed, and loads the
 * stored customer message into porukaKupcu. Those fields feed uslovRadnihJedinica and
 * postaviParametre, which build and bind the positional parameters of every native export query.
 * Pressing OK runs the spremi steps and zipPodataka on a SwingWorker, with the fields cursor,
 * cursor1, cursor2 and moja passed from step to step. The toolbar edits the logged-in user's
 * Artikalakcija rows shown in the table, which spremiAkcijske later writes to Akc.dbf.
 */
package rs.evvinor.magacin.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;

import org.eclipse.persistence.queries.ScrollableCursor;
import org.jdesktop.application.Application;
import org.xBaseJ.DBF;
import org.xBaseJ.fields.CharField;
import org.xBaseJ.fields.DateField;
import org.xBaseJ.fields.Field;
import org.xBaseJ.fields.MemoField;
import org.xBaseJ.fields.NumField;
import org.xBaseJ.xBaseJException;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Artikalakcija;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.db.entity.Standardnaporuka;
import rs.evvinor.magacin.PzExtensionLoader;
import rs.evvinor.magacin.gui.eksport.Dodavanje;
import rs.evvinor.sifarnici.gui.PzDialogRJ;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzComponentGroup;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzDialogInsert;
import rs.evvinor.swing.PzGenericTableDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.PzToolBarIcon;
import rs.evvinor.swing.PzWorkerDialog;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzTextField;
import rs.evvinor.swing.util.PzFileUtility;
import rs.evvinor.swing.util.PzSwingUtility;
import rs.evvinor.util.PzDateUtility;
import rs.evvinor.util.StopWatch;

/**
 * Insert dialog whose insert, update and header hooks are empty; all its behaviour runs through
 * actionPerformed, shouldBeShown and the private export steps.
 */
public class PzDialogEksportDBF extends PzDialogInsert {

	private PzPanel pzPanelN;
	private JScrollPane jScrollPane;
	private JLabel jLabel4;
	private PzDoubleField vrednostIzMagacina;
	private JLabel jLabel8;
	private PzPanel pnlSouth;
	private PzPanel mainPanel;
	private PzToolBarIcon icnBrisiSve;
	private PzToolBarIcon icnBrisanje;
	private PzToolBarIcon icnDodavanje;
	private PzDateField krajnjiDatum;
	private PzDateField pocetniDatum;
	/**
	 * Work units picked in shouldBeShown; their count sets how many parameter pairs
	 * uslovRadnihJedinica writes and postaviParametre binds, and it is at least one whenever
	 * shouldBeShown returned true.
	 */
	private List<PzEntity> radnejedinice;
	private PzTable table;
	private PzPanel pzPanelC;
	private JToolBar jToolBar;
	private PzTextField brDokumenta;
	private JTextArea standardnaPoruka;
	
	/**
	 * Work unit whose Stanjeartikal rows are exported; its branch and unit codes are bound as
	 * parameters 1 and 2 of every export query, and it is handed to the Dodavanje dialog through
	 * the session.
	 */
	private Radnajedinica rj;
	private PzComponentGroup fieldGroup;
	private String pretraga;
	private PzButton btnOk;
	private PzButton btnNadji;
	private PzTextField putanja;
	
	/**
	 * Scrollable result cursors are held in fields so that each step, and closing the window, can
	 * close a cursor a step opened, including one left by an earlier run.
	 */
	ScrollableCursor cursor=null;
	ScrollableCursor cursor1=null;
	ScrollableCursor cursor2=null;
	
	/**
	 * The Standardnaporuka row named EKSPORT, found or created in shouldBeShown; spremiTxt copies
	 * the edited text area into it and merges it back.
	 */
	private Standardnaporuka porukaKupcu;
	private JLabel label;
	private JLabel lblArtikliNaAkciji;
	/**
	 * Moja.dbf, created and filled by spremiPodatke and kept open afterwards so spremiOE can read
	 * its article codes before closing it.
	 */
	private DBF moja;
	private JScrollPane scrollPane;
	
	/**
	 * Auto-generated main method to display this JDialog
	 */
	public static void main(String[] args) {
		// Builds the dialog on the Swing event thread with a fresh frame as its parent.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame();
				PzDialogEksportDBF inst = new PzDialogEksportDBF(frame);
				inst.setVisible(true);
				System.out.print("a".substring(0,14));
			}
		});
	}
	
	/**
	 * Both working constructors build the components at once, and initGUI loads the table from the
	 * database, so a logged-in user must exist when the dialog is created.
	 */
	public PzDialogEksportDBF(JFrame frame) {
		super(frame);
		initGUI();
	}
	
	public PzDialogEksportDBF(PzDialog dialog) {
		super(dialog);
		initGUI();
	}
	
	@SuppressWarnings("serial")
	protected void initGUI() {
		try {
			BorderLayout thisLayout = new BorderLayout();
			getContentPane().setLayout(thisLayout);
			{
				mainPanel = new PzPanel();
				mainPanel.setPaintGradient(true);
				GridBagLayout mainPanelLayout = new GridBagLayout();
				mainPanelLayout.columnWidths = new int[] {7};
				// Rows 2 and 3 carry weight 1.0, so only the table and the folder and message
				// panel grow when the dialog is resized; the other rows keep their set heights.
				mainPanelLayout.rowHeights = new int[] {124, 0, 245, 325, 7};
				mainPanelLayout.columnWeights = new double[] {1.0};
				mainPanelLayout.rowWeights = new double[] {0.0, 0.0, 1.0, 1.0, 0.0};
				getContentPane().add(mainPanel, BorderLayout.CENTER);
				mainPanel.setLayout(mainPanelLayout);
				mainPanel.setPreferredSize(new java.awt.Dimension(663, 765));
				
				lblArtikliNaAkciji = new JLabel("    Artikli na akciji:");
				GridBagConstraints gbc_lblArtikliNaAkciji = new GridBagConstraints();
				gbc_lblArtikliNaAkciji.anchor = GridBagConstraints.WEST;
				gbc_lblArtikliNaAkciji.insets = new Insets(0, 0, 5, 0);
				gbc_lblArtikliNaAkciji.gridx = 0;
				gbc_lblArtikliNaAkciji.gridy = 1;
				mainPanel.add(lblArtikliNaAkciji, gbc_lblArtikliNaAkciji);
				pzPanelN = new PzPanel();
				GridBagLayout pzPanelNLayout = new GridBagLayout();
				mainPanel.add(pzPanelN, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
				pzPanelN.setLayout(pzPanelNLayout);
				pzPanelN.setBounds(1030, 0, 8, 604);
				pzPanelN.setMaximumSize(new java.awt.Dimension(700, 700));
				pzPanelN.setName("pzPanelN");
				pzPanelNLayout.rowWeights = new double[] {0.1};
				pzPanelNLayout.rowHeights = new int[] {7};
				pzPanelNLayout.columnWeights = new double[] {0.1};
				pzPanelNLayout.columnWidths = new int[] {7};
				pzPanelN.setOpaque(false);
				{
					jScrollPane = new JScrollPane();
					pzPanelN.add(jScrollPane, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
					// Runs after jScrollPane is created, because kreirajTabelu places the new
					// table in that scroll pane's viewport.
					kreirajTabelu();
				}
				{
					jToolBar = new JToolBar();
					mainPanel.add(jToolBar, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
					FlowLayout toolbarLayout = new FlowLayout();
					jToolBar.setLayout(toolbarLayout);
					toolbarLayout.setAlignment(FlowLayout.LEFT);
					jToolBar.setBounds(0, -51, 1008, 13);
					jToolBar.setOpaque(false);
					{
						icnDodavanje = new PzToolBarIcon();
						jToolBar.add(icnDodavanje);
						icnDodavanje.setText("Dodavanje|(ins)");
						icnDodavanje.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/product_add.png")));
						icnDodavanje.setActionCommand("Dodavanje");
						icnDodavanje.setPreferredSize(new java.awt.Dimension(86, 90));
						// The toolbar icons and buttons share this dialog as their listener; the
						// action command string chosen here is what actionPerformed compares to
						// pick a branch.
						icnDodavanje.addActionListener(this);
						icnDodavanje.setShortcut("insert");
					}
					{
						icnBrisanje = new PzToolBarIcon();
						jToolBar.add(icnBrisanje);
						icnBrisanje.setText("Brisanje|(del)");
						icnBrisanje.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/box_delete.png")));
						icnBrisanje.setPreferredSize(new java.awt.Dimension(84, 90));
						icnBrisanje.setActionCommand("Brisanje");
						icnBrisanje.addActionListener(this);
						icnBrisanje.setShortcut("delete");
					}
					{
						icnBrisiSve = new PzToolBarIcon();
						jToolBar.add(icnBrisiSve);
						icnBrisiSve.setText("Briši sve|(Ctrl+Q)");
						icnBrisiSve.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/box_delete.png")));
						icnBrisiSve.setPreferredSize(new java.awt.Dimension(95, 90));
						icnBrisiSve.setActionCommand("BrisiSve");
						icnBrisiSve.addActionListener(this);
						icnBrisiSve.setShortcut("ctrl+q");
					}
				}
				{
					pzPanelC = new PzPanel();
					pzPanelC.setBorder(new EmptyBorder(0, 10, 0, 10));
					mainPanel.add(pzPanelC, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
					pzPanelC.setBounds(1030, 0, 8, 604);
					pzPanelC.setName("pzPanelC");
					pzPanelC.setMaximumSize(new java.awt.Dimension(700, 700));
					pzPanelC.setSize(200, 104);
					GridBagLayout gbl_pzPanelC = new GridBagLayout();
					// Three columns hold the caption, the folder path field and the browse button;
					// the message area in row 2 spans all three with gridwidth 3.
					gbl_pzPanelC.columnWidths = new int[] {142, 349, 378, 0};
					gbl_pzPanelC.rowHeights = new int[] {12, 0, 270, 0};
					gbl_pzPanelC.columnWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
					gbl_pzPanelC.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
					pzPanelC.setLayout(gbl_pzPanelC);
					pzPanelC.setOpaque(false);
					{
						label = new JLabel("Folder za spremanje baza:");
						GridBagConstraints gbc_label = new GridBagConstraints();
						gbc_label.anchor = GridBagConstraints.WEST;
						gbc_label.insets = new Insets(0, 0, 5, 5);
						gbc_label.gridx = 0;
						gbc_label.gridy = 0;
						pzPanelC.add(label, gbc_label);
					}
					{
						putanja = new PzTextField();
						GridBagConstraints gbc_putanja = new GridBagConstraints();
						gbc_putanja.fill = GridBagConstraints.HORIZONTAL;
						gbc_putanja.insets = new Insets(0, 0, 5, 5);
						gbc_putanja.gridx = 1;
						gbc_putanja.gridy = 0;
						pzPanelC.add(putanja, gbc_putanja);
						putanja.setPreferredSize(new Dimension(270, 25));
					}
					{
						btnNadji = new PzButton();
						GridBagConstraints gbc_btnNadji = new GridBagConstraints();
						gbc_btnNadji.anchor = GridBagConstraints.WEST;
						gbc_btnNadji.insets = new Insets(0, 0, 5, 0);
						gbc_btnNadji.gridx = 2;
						gbc_btnNadji.gridy = 0;
						pzPanelC.add(btnNadji, gbc_btnNadji);
						btnNadji.setText("Nadji folder");
						btnNadji.setActionCommand("Nadji");
						btnNadji.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/find.png")));
						btnNadji.setPreferredSize(new java.awt.Dimension(106, 31));
						btnNadji.addActionListener(this);
					}
					{
						jLabel4 = new JLabel();
						GridBagConstraints gbc_jLabel4 = new GridBagConstraints();
						gbc_jLabel4.anchor = GridBagConstraints.WEST;
						gbc_jLabel4.insets = new Insets(0, 0, 5, 5);
						gbc_jLabel4.gridx = 0;
						gbc_jLabel4.gridy = 1;
						pzPanelC.add(jLabel4, gbc_jLabel4);
						jLabel4.setText("Poruke kupcu:");
						jLabel4.setPreferredSize(new java.awt.Dimension(105, 16));
					}
					{
						scrollPane = new JScrollPane();
						GridBagConstraints gbc_scrollPane = new GridBagConstraints();
						gbc_scrollPane.fill = GridBagConstraints.BOTH;
						gbc_scrollPane.gridwidth = 3;
						gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
						gbc_scrollPane.gridx = 0;
						gbc_scrollPane.gridy = 2;
						pzPanelC.add(scrollPane, gbc_scrollPane);
						{
							standardnaPoruka = new JTextArea();
							scrollPane.setViewportView(standardnaPoruka);
						}
					}
				}
				{
					pnlSouth = new PzPanel();
					GridBagLayout pnlSouthLayout = new GridBagLayout();
					mainPanel.add(pnlSouth, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
					pnlSouthLayout.rowWeights = new double[] {0.0, 0.1};
					pnlSouthLayout.rowHeights = new int[] {33, 20};
					pnlSouthLayout.columnWeights = new double[] {0.0, 0.0, 2.0};
					pnlSouthLayout.columnWidths = new int[] {260, 170, 7};
					pnlSouth.setLayout(pnlSouthLayout);
					pnlSouth.setMaximumSize(new Dimension(700, 700));
					pnlSouth.setName("pnlSouth");
					pnlSouth.setOpaque(false);
					{
						btnOk = new PzButton();
						pnlSouth.add(btnOk, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
						btnOk.setText("OK");
						btnOk.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/check.png")));
						btnOk.setSize(100, 40);
						btnOk.setActionCommand("OK");
						btnOk.setPreferredSize(new java.awt.Dimension(160, 40));
						btnOk.addActionListener(this);
						// Making OK the root pane's default button lets Enter start the export.
						getRootPane().setDefaultButton(btnOk);
					}
				}
			}
			// pack computes preferred sizes, then a fixed size and an equal minimum size are set;
			// the resource map injection runs last, so resource values for named components can
			// override the texts set above.
			this.pack();
			this.setSize(699, 797);
			this.setMinimumSize(new Dimension(699, 797));
			Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
		} catch (Exception e) {
	    e.printStackTrace();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event source is cast to PzButton, so each component that reports to this listener
		// must be a PzButton for the cast to pass.
		String actionCommand = ((PzButton) e.getSource()).getActionCommand();
		if (actionCommand.equalsIgnoreCase("OK")) {
			// The folder is checked before any work: if it is missing the user may create it, and
			// a refusal returns focus to the path field without exporting.
			File f = new File(putanja.getVal());
			if (!f.exists()){
				int rez = JOptionPane.showConfirmDialog(this, "Folder " + putanja.getVal() + " ne postoji. Kreirati?", "Informacija", JOptionPane.YES_NO_OPTION);
				if (rez != JOptionPane.YES_OPTION){
					putanja.requestFocus();
					return;
				}
				//Kreiraj novi folder...
				boolean kreiran = f.mkdir();
				if (!kreiran) {
					PzSwingUtility.showErrorMessage(SwingUtilities.getRoot(this), "Neispravna putanja foldera.");
					putanja.requestFocus();
					return;
				}
			}
			// The wait status is shown before the worker starts and hidden in done(), so it stays
			// up for the whole export.
			PzWorkerDialog.showStatus("Molimo sačekajte...", this);
			// doInBackground runs the steps on a worker thread, while done() runs back on the
			// event thread where the dialog can be disposed and errors shown.
			SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {
				
				@Override
				protected Object doInBackground() throws Exception {

					// Times the whole export and prints the elapsed time on standard output.
					StopWatch stopWatch = new StopWatch();
					stopWatch.start();
					// The order is fixed. spremiPodatke leaves Moja.dbf open in the field moja,
					// and spremiOE reads its codes and then closes it. spremiTxt needs porukaKupcu
					// from shouldBeShown, and zipPodataka packs the files the earlier steps wrote.
					// Each step catches and prints its own exceptions, so a failed step does not
					// stop the next one; zipPodataka, the last, passes its error on to done().
					spremiPodatke();
					spremiZamenske();
					spremiOE();
					spremiRGrupeiDatum();
					spremiTxt();
					spremiAkcijske();
					zipPodataka();
					stopWatch.stop();

					System.out.print("VREMEEEEEEE  " + stopWatch.getTime());
					return null;
				}

				@Override
				protected void done() {
					// The dialog is disposed before the result is checked, so errors are shown
					// against the owner window instead.
					dispose();
					PzWorkerDialog.hideStatus();
					try {
						// get() rethrows what doInBackground threw, a failed archive for example.
						get();
					} catch (Exception e) {
						PzMysqlExceptionHandler.handle(getOwner(), e);
					}
				}
			};
			worker.execute();
		}
		else if (actionCommand.equalsIgnoreCase("Nadji")) {
			// selectDirectory gives null when the user cancels, and the path field then keeps its
			// old text.
			File fajl = PzFileUtility.selectDirectory("Izaberite folder za spremanje baza", this);
			if (fajl != null) {
				putanja.setVal(fajl.getAbsolutePath());
			}
		} 
		else if (actionCommand.equals("Dodavanje")) {
			// rj and the table are placed in the session under the keys "rj" and "table" before
			// the Dodavanje dialog class is opened.
			getSession().putParameter("rj", rj);
			getSession().putParameter("table", table);
			showDialog(Dodavanje.class);
		}
		else if (actionCommand.equals("Brisanje")) {
			// Nothing is deleted unless a row is selected; the user is told and the method
			// returns.
			if (table.getSelectedEntity() == null) {
				JOptionPane.showMessageDialog(SwingUtilities.getRoot(this), "Niste odabrali stavku za brisanje.", "Obavestenje",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			boolean result = JOptionPane.showConfirmDialog(this, "Da li ste sigurni?", "Brisanje", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
			if (!result)
				return;

			// The selected entity came from an EntityManager already closed in kreirajTabelu, so
			// it is detached; it is found again by id in this new manager because JPA remove needs
			// a managed instance.
			Artikalakcija artakc = (Artikalakcija) table.getSelectedEntity();
			EntityManager em = PzEntityManager.getEm();
			
			try {
				em.getTransaction().begin();
				em.remove(em.find(Artikalakcija.class, artakc.getId()));
				em.getTransaction().commit();
				// The row leaves the table only after the commit succeeds, so a failed delete
				// keeps the table in step with the database.
				table.removeSelectedEntity(false, false);
			} catch (Exception exception) {
				// A failure raised by commit itself ends the transaction, so rollback runs only
				// while the transaction is still active.
				if (em.getTransaction().isActive())
					em.getTransaction().rollback();
				PzMysqlExceptionHandler.handle(this, exception);
			} finally {
				// The finally block closes the manager on success and on failure alike.
				em.close();
			}
			
		}
		else if (actionCommand.equals("BrisiSve")) {
			EntityManager em = PzEntityManager.getEm();

			// Loads every action row of the logged-in user, the same query kreirajTabelu runs, to
			// learn whether there is anything to delete.
			Query q = em.createQuery("SELECT e FROM Artikalakcija e WHERE e.id.pzusername=:korisnik");
			q.setParameter("korisnik", PzExtensionLoader.getLoggedUser().getPzusername());
			// The cast assumes the persistence provider hands back its result list as a Vector.
			Vector<Artikalakcija> artikalakcija = (Vector) q.getResultList();

			// This early return happens before the try block, so the manager is closed here by
			// hand.
			if (artikalakcija == null || artikalakcija.size() <= 0) {
				em.close();
				JOptionPane.showMessageDialog(SwingUtilities.getRoot(this), "Nema podataka za brisanje.", "Obavestenje",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			try {
				// Returning on "No" inside the try still passes through finally, which closes the
				// manager.
				boolean result = JOptionPane.showConfirmDialog(this, "Da li ste sigurni?", "Brisanje", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
				if (!result)
					return;

				em.getTransaction().begin();
				for (Artikalakcija artakc : artikalakcija) {
					// Each row is found again by id and removed inside one transaction, so either
					// all rows go at commit or a rollback keeps them all.
					em.remove(em.find(Artikalakcija.class, artakc.getId()));
				}
				em.getTransaction().commit();
				// The table is cleared only once the commit has gone through.
				table.clear();
			} catch (Exception exception) {
				if (em.getTransaction().isActive())
					em.getTransaction().rollback();
				PzMysqlExceptionHandler.handle(this, exception);
			} finally {
				em.close();
			}
		}
	}
	
	
	
	/**
	 * Asks for the work unit to export, limited by the three type codes given, then for the units
	 * whose quantities count, and returns true only when both choices are made. It then loads the
	 * EKSPORT message into the text area, or creates an empty one.
	 */
	public boolean shouldBeShown() {
		boolean result = false;
		// odabir radne jedinice
		rj = PzDialogRJ.getRJ(this, new String[] { "V", "VR", "VS" });

		// With no work unit chosen the manager is never opened and the method returns false.
		EntityManager em = null;
		
		
		if (rj != null) {
			em = PzEntityManager.getEm();
			try {
				// Odabir radnih jedinica iz kojih se uzimaju kolicine
				radnejedinice = PzGenericTableDialog.showDialog(this, Radnajedinica.class, PzEntityManager.selectAll(Radnajedinica.class), "Izbor radnih jedinica", "Izaberite radne jedinice iz kojih se uzimaju kolicine", 0, null);
				if (radnejedinice ==null || radnejedinice.size()==0){
					return result;
				}
				// result turns true before the message is loaded, so an error in that part is
				// reported by the handler while the method still returns true.
				result = true;
				this.setTitle("Priprema podataka za slanje");
				em.getTransaction().begin();
				Query q = em.createQuery("SELECT e FROM Standardnaporuka e WHERE e.naziv ='EKSPORT'");
				Vector<Standardnaporuka> stPoruka = (Vector) q.getResultList();
				if (stPoruka == null || stPoruka.size() == 0) {
					// A missing EKSPORT row is created with empty content and persisted; the text
					// area is left unchanged.
					porukaKupcu = new Standardnaporuka();
					porukaKupcu.setNaziv("EKSPORT");
					porukaKupcu.setSadrzaj("");
					em.persist(porukaKupcu);
				} else {
					// When several rows carry the name EKSPORT, the first one returned is used.
					porukaKupcu = stPoruka.firstElement();
					standardnaPoruka.setText(porukaKupcu.getSadrzaj());
					// Caret at position 0 keeps the start of a long message in view.
					standardnaPoruka.setCaretPosition(0);
				}
				em.getTransaction().commit();
			} catch (Exception ex) {
				PzMysqlExceptionHandler.handle(this, ex);
			} finally {
				em.close();
			}
		}
		return result;
	}
	
	
	/**
	 * For GUI compatibility. You should never call this method.
	 * 
	 * @return some unused object for gui compatibility
	 */
	
	public static Object getGUIBuilderInstance() {
		// The Boolean constructor below calls only the implicit super() and never runs initGUI, so
		// each component field stays null.
		return new PzDialogEksportDBF(Boolean.FALSE);
	}

	/**
	 * For GUI compatibility. You should never call this method.
	 * 
	 * @param dummy
	 *            unused parameter
	 */
	public PzDialogEksportDBF(Boolean dummy) {
	}

	@Override
	protected void thisWindowClosing(WindowEvent evt) {
		// Only the field cursor is closed here; cursor1 and cursor2 are closed inside the export
		// steps that use them.
		super.thisWindowClosing(evt);
		if(cursor!=null){
			cursor.close();
		}
	}

	private PzEntity getSelectedEntity() {
		PzEntityManager.getEm();
		String ozn = table.getModel().getValueAt(table.getSelectedRow(), 6).toString();
		System.out.println(ozn);
		return null;
	}
	

	protected void onInsert() {
		
	}

	protected void onUpdate() {
		
	}

	public void setEntity(PzEntity entity, Component component) {

	}

	protected void setHeaderOnInsert() {

	}

	protected void setHeaderOnUpdate() {

	}

	
	/**
	 * Loads the logged-in user's Artikalakcija rows and shows them in a new PzTable; the manager
	 * closes right after the query, so the table holds detached entities, which is why the delete
	 * branches look rows up again by id.
	 */
	private void kreirajTabelu(){
		EntityManager em = PzEntityManager.getEm();

		Query q = em.createQuery("SELECT e FROM Artikalakcija e WHERE e.id.pzusername=:korisnik");
		q.setParameter("korisnik", PzExtensionLoader.getLoggedUser().getPzusername());
		Vector<Artikalakcija> artikalakcija = (Vector) q.getResultList();
		em.close();
		
		// A null result list gets an empty PzTable, so table is never left null.
		if(artikalakcija!=null){
			table = new PzTable(artikalakcija, Artikalakcija.class);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		}
		else{
			table = new PzTable();
			table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		}
		
		jScrollPane.setViewportView(table);
	}
	
	
	
	/**
	 * Creates Moja.dbf with a memo part for the long description and fills it in three passes:
	 * stocked articles with price, then replacement articles not stocked, then original articles
	 * of replacement pairs written by neither earlier pass. Each pass opens a scrollable cursor
	 * over the same result columns, and moja is left open at the end for spremiOE.
	 */
	private void spremiPodatke() {
		// Cursors left by a previous export run are closed before new ones are opened.
		if (cursor != null) {
			cursor.close();
		}
		if (cursor1 != null) {
			cursor1.close();
		}
		if (cursor2 != null) {
			cursor2.close();
		}
		EntityManager em = PzEntityManager.getEm();
		try {
			// The true argument makes xBaseJ create the table anew, replacing a Moja.dbf already
			// in the folder.
			moja = new DBF(putanja.getVal() + File.separator + "Moja.dbf", DBF.DBASEIII_WITH_MEMO, true);
			CharField L_SDELA = new CharField("L_SDELA", 9);
			CharField L_VAZ = new CharField("L_VAZ", 14);
			CharField L_NAZIV = new CharField("L_NAZIV", 30);
			CharField L_NAZIV1 = new CharField("L_NAZIV1", 30);
			CharField L_OMOD = new CharField("L_OMOD", 20);
			CharField L_PROIZV = new CharField("L_PROIZV", 30);
			CharField L_OEM = new CharField("L_OEM", 20);
			CharField L_STPAK = new CharField("L_STPAK", 6);
			CharField L_JM = new CharField("L_JM", 3);
			NumField L_PDV = new NumField("L_PDV", 7,2);
			NumField L_CENA = new NumField("L_CENA", 18,2);
			NumField L_KOLIC = new NumField("L_KOLIC", 1,0);
			CharField L_SLIKA = new CharField("L_SLIKA", 10);
			CharField L_DUZINA = new CharField("L_DUZINA", 7);
			CharField L_SIRINA = new CharField("L_SIRINA", 7);
			CharField L_VISINA = new CharField("L_VISINA", 7);
			CharField L_FI = new CharField("L_FI", 7);
			CharField L_TEZINA = new CharField("L_TEZINA", 7);
			MemoField L_OPIS = new MemoField("L_OPIS");
			CharField L_RGRUP = new CharField("L_RGRUP", 3);
			CharField L_PODRGR = new CharField("L_PODRGR", 3);
			CharField L_BARKOD = new CharField("L_BARKOD", 14);
			// The array order fixes the column order of the dBASE table, and spremiOE later
			// fetches L_SDELA from it by name.
			Field[] polja = { L_SDELA, L_VAZ, L_NAZIV, L_NAZIV1, L_OMOD, L_PROIZV, L_OEM, L_STPAK, L_JM, L_PDV, L_CENA, L_KOLIC, L_SLIKA, L_DUZINA, L_SIRINA, L_VISINA, L_FI, L_TEZINA, L_OPIS, L_RGRUP, L_PODRGR, L_BARKOD };
			moja.addField(polja);

			// uslov nad odabranim radnim jedinicama za racunanje kolicine
			String uslov = uslovRadnihJedinica();

			// Pass one keeps articles of rj with a non-zero selling price and oznModel other than
			// '1' whose free quantity, kolicina minus alocKolicina with nulls counted as 0, summed
			// over the chosen units, is above 0. For example, units holding 5 and 2 with 7
			// allocated sum to 0 and drop out.
			String query = "SELECT a.sfrProizvod, a.naziv, a.bliziOpis, a.nazivModela, a.nazivProizvodjac, a.dobSifra, a.standPak, a.jedMere, a.prodCena, (select fileName from Artikalslika where Artikalslika.sfrProizvod=a.sfrProizvod) as slika, a.duzina, a.sirina, a.visina, a.fi, a.tezina, a.opis, a.oznRobGr, a.barKod, (select b.stopa from Tarifnagrupa b, TGArtikal c where b.oznVrstaTG='PDV' and b.oznTarGr=c.oznTarGr and c.sfrProizvod=a.sfrProizvod) as stopa,(select sum(coalesce(d.kolicina-d.alocKolicina, 0) )from StanjeArtikal d where d.sfrProizvod=a.sfrProizvod "+uslov+" ) as kol "
					+ "from Stanjeartikal a where a.prodCena<>0 and a.oznModel<>'1' and  a.oznogranak=?1 and a.oznrj=?2 and (select sum(coalesce(d.kolicina-d.alocKolicina, 0)) from StanjeArtikal d where d.sfrProizvod=a.sfrProizvod "+uslov+" )>0";
			Query q = em.createNativeQuery(query);
			postaviParametre(q);
			
			// This EclipseLink hint makes getSingleResult return a ScrollableCursor over the rows
			// instead of a single row.
			q.setHint("eclipselink.cursor.scrollable", "True");
			cursor = (ScrollableCursor) q.getSingleResult();
			if (cursor.size() > 0) {
				while (cursor.hasNext()) {
					Object[] obj = (Object[])cursor.next();
					L_SDELA.put((String)obj[0]);
					// Result columns map by position: 0 code, 1 name, 2 closer description, 3
					// model, 4 producer, 5 supplier code, 6 pack, 7 unit, 8 price, 9 picture, 10
					// to 14 dimensions and weight, 15 description, 16 goods group, 17 barcode, 18
					// tax rate.
					if (obj[5] != null) {
						// Each text value is trimmed and cut to its field width, so a 35-character
						// supplier code keeps its first 14 characters; a null value becomes an
						// empty string.
						if ((obj[5].toString().trim()).length() > 14) {
							L_VAZ.put(obj[5].toString().trim().substring(0, 14));
						} else {
							L_VAZ.put(obj[5].toString().trim());
						}
					} else {
						L_VAZ.put("");
					}
					
					if (obj[1] != null) {
						if ((obj[1].toString().trim()).length() > 30) {
							L_NAZIV.put(obj[1].toString().trim().substring(0, 30));
						} else {
							L_NAZIV.put(obj[1].toString().trim());
						}
					} else {
						L_NAZIV.put("");
					}
					
					if (obj[2] != null) {
						if ((obj[2].toString().trim()).length() > 30) {
							L_NAZIV1.put(obj[2].toString().trim().substring(0, 30));
						} else {
							L_NAZIV1.put(obj[2].toString().trim());
						}
					} else {
						L_NAZIV1.put("");
					}
					
					if (obj[3] != null) {
						if ((obj[3].toString().trim()).length() > 20) {
							L_OMOD.put(obj[3].toString().trim().substring(0, 20));
						} else {
							L_OMOD.put(obj[3].toString().trim());
						}
					} else {
						L_OMOD.put("");
					}
					
					if (obj[4] != null) {
						if ((obj[4].toString().trim()).length() > 30) {
							L_PROIZV.put(obj[4].toString().trim().substring(0, 30));
						} else {
							L_PROIZV.put(obj[4].toString().trim());
						}
					} else {
						L_PROIZV.put("");
					}
					
					if (obj[6] != null) {
						if ((obj[6].toString().trim()).length() > 6) {
							L_STPAK.put(obj[6].toString().trim().substring(0, 6));
						} else {
							L_STPAK.put(obj[6].toString().trim());
						}
					} else {
						L_STPAK.put("");
					}
					
					// L_OEM is written empty in every record; the OEM numbers go to OemBroj.dbf in
					// spremiOE.
					L_OEM.put("");
					
					if (obj[7] != null) {
						if ((obj[7].toString().trim()).length() > 3) {
							L_JM.put(obj[7].toString().trim().substring(0, 3));
						} else {
							L_JM.put(obj[7].toString().trim());
						}
					} else {
						L_JM.put("");
					}
					
					if (obj[18] != null) {
						// The tax rate must arrive as a Double and the price as a BigDecimal, or
						// the cast throws and the catch at the end of the method ends the whole
						// step.
						L_PDV.put(((Double) obj[18]).doubleValue());
					} else {
						L_PDV.put(0);
					}

					if (obj[8] != null) {
						L_CENA.put(((BigDecimal)obj[8]).doubleValue());
					} else {
						L_CENA.put(0);
					}
					// Stocked articles get 1 in the one-digit L_KOLIC; passes two and three write
					// 0.
					L_KOLIC.put(1);
					
					if (obj[9] != null) {
						// The picture name keeps everything before the first '.', so "12345.jpg"
						// becomes "12345" and a name with no '.' stays whole. L_SLIKA holds 10
						// characters.
						L_SLIKA.put(obj[9].toString().trim().replaceFirst("\\..*", ""));
					} else {
						L_SLIKA.put("");
					}
					
					if (obj[10] != null) {
						if ((obj[10].toString().trim()).length() > 7) {
							L_DUZINA.put(obj[10].toString().trim().substring(0, 7));
						} else {
							L_DUZINA.put(obj[10].toString().trim());
						}
					} else {
						L_DUZINA.put("");
					}
					
					if (obj[11] != null) {
						if ((obj[11].toString().trim()).length() > 7) {
							L_SIRINA.put(obj[11].toString().trim().substring(0, 7));
						} else {
							L_SIRINA.put(obj[11].toString().trim());
						}
					} else {
						L_SIRINA.put("");
					}
					
					if (obj[12] != null) {
						if ((obj[12].toString().trim()).length() > 7) {
							L_VISINA.put(obj[12].toString().trim().substring(0, 7));
						} else {
							L_VISINA.put(obj[12].toString().trim());
						}
					} else {
						L_VISINA.put("");
					}
					
					if (obj[13] != null) {
						if ((obj[13].toString().trim()).length() > 7) {
							L_FI.put(obj[13].toString().trim().substring(0, 7));
						} else {
							L_FI.put(obj[13].toString().trim());
						}
					} else {
						L_FI.put("");
					}
					
					if (obj[14] != null) {
						if ((obj[14].toString().trim()).length() > 7) {
							L_TEZINA.put(obj[14].toString().trim().substring(0, 7));
						} else {
							L_TEZINA.put(obj[14].toString().trim());
						}
					} else {
						L_TEZINA.put("");
					}
					
					if (obj[15] != null) {
						L_OPIS.put(obj[15].toString().trim());
					} else {
						L_OPIS.put("");
					}
					
					if (obj[16] != null) {
						if ((obj[16].toString().trim()).length() > 3) {
							L_RGRUP.put(obj[16].toString().trim().substring(0, 3));
						} else {
							L_RGRUP.put(obj[16].toString().trim());
						}
					} else {
						L_RGRUP.put("");
					}
					
					if (obj[17] != null) {
						if ((obj[17].toString().trim()).length() > 14) {
							L_BARKOD.put(obj[17].toString().trim().substring(0, 14));
						} else {
							L_BARKOD.put(obj[17].toString().trim());
						}
					} else {
						L_BARKOD.put("");
					}
					
					// Each field is put on every row before write appends the record to the table.
					L_PODRGR.put("");
					moja.write();
				}
			}
			
			// All three cursors are closed between passes so that none stays open while the next
			// query runs.
			if(cursor!=null){
				cursor.close();
			}
			
			if(cursor1!=null){
				cursor1.close();
			}

			if(cursor2!=null){
				cursor2.close();
			}

			
			// Pass two takes articles of rj listed as a replacement (Zamena.zamena) and not in the
			// pass-one set, with price and quantity forced to 0; the GROUP BY folds the duplicate
			// rows the join gives when an article replaces several others.
			String query1 = "SELECT a.sfrProizvod, a.naziv, a.bliziOpis, a.nazivModela, a.nazivProizvodjac, a.dobSifra, a.standPak, a.jedMere, 0 as prodCena, (select fileName from Artikalslika where Artikalslika.sfrProizvod=a.sfrProizvod) as slika, a.duzina, a.sirina, a.visina, a.fi, a.tezina, a.opis, a.oznRobGr, a.barKod, (select b.stopa from Tarifnagrupa b, TGArtikal c where b.oznVrstaTG='PDV' and b.oznTarGr=c.oznTarGr and c.sfrProizvod=a.sfrProizvod) as stopa,0 as kol "
					+ "from Stanjeartikal a, Zamena e where a.oznogranak=?1 and a.oznrj=?2 and a.sfrProizvod=e.zamena and a.sfrProizvod NOT IN (SELECT f.sfrProizvod FROM Stanjeartikal f where f.prodCena<>0 and f.oznModel<>'1' and  f.oznogranak=?1 and f.oznrj=?2 and (select sum(coalesce(d.kolicina-d.alocKolicina, 0)) from StanjeArtikal d where d.sfrProizvod=f.sfrProizvod "+uslov+" )>0) " + "group by a.sfrProizvod, a.naziv, a.bliziOpis, a.nazivModela, a.nazivProizvodjac, a.dobSifra, a.standPak, a.jedMere, " + "a.duzina, a.sirina, a.visina, a.fi, a.tezina, a.opis, a.oznRobGr, a.barKod";
			Query q1 = em.createNativeQuery(query1);
			postaviParametre(q1);
			
			q1.setHint("eclipselink.cursor.scrollable", "True");
			cursor1 = (ScrollableCursor) q1.getSingleResult();
			if (cursor1.size() > 0) {
				while (cursor1.hasNext()) {
					Object[] obj = (Object[])cursor1.next();
					L_SDELA.put((String)obj[0]);

					if (obj[5] != null) {
						if ((obj[5].toString().trim()).length() > 14) {
							L_VAZ.put(obj[5].toString().trim().substring(0, 14));
						} else {
							L_VAZ.put(obj[5].toString().trim());
						}
					} else {
						L_VAZ.put("");
					}
					
					if (obj[1] != null) {
						if ((obj[1].toString().trim()).length() > 30) {
							L_NAZIV.put(obj[1].toString().trim().substring(0, 30));
						} else {
							L_NAZIV.put(obj[1].toString().trim());
						}
					} else {
						L_NAZIV.put("");
					}
					
					if (obj[2] != null) {
						if ((obj[2].toString().trim()).length() > 30) {
							L_NAZIV1.put(obj[2].toString().trim().substring(0, 30));
						} else {
							L_NAZIV1.put(obj[2].toString().trim());
						}
					} else {
						L_NAZIV1.put("");
					}
					
					if (obj[3] != null) {
						if ((obj[3].toString().trim()).length() > 20) {
							L_OMOD.put(obj[3].toString().trim().substring(0, 20));
						} else {
							L_OMOD.put(obj[3].toString().trim());
						}
					} else {
						L_OMOD.put("");
					}
										
					if (obj[4] != null) {
						if ((obj[4].toString().trim()).length() > 30) {
							L_PROIZV.put(obj[4].toString().trim().substring(0, 30));
						} else {
							L_PROIZV.put(obj[4].toString().trim());
						}
					} else {
						L_PROIZV.put("");
					}
					
					if (obj[6] != null) {
						if ((obj[6].toString().trim()).length() > 6) {
							L_STPAK.put(obj[6].toString().trim().substring(0, 6));
						} else {
							L_STPAK.put(obj[6].toString().trim());
						}
					} else {
						L_STPAK.put("");
					}
					
					L_OEM.put("");

					if (obj[7] != null) {
						if ((obj[7].toString().trim()).length() > 3) {
							L_JM.put(obj[7].toString().trim().substring(0, 3));
						} else {
							L_JM.put(obj[7].toString().trim());
						}
					} else {
						L_JM.put("");
					}
					
					if (obj[18] != null) {
						L_PDV.put(((Double) obj[18]).doubleValue());
					} else {
						L_PDV.put(0);
					}

					// Replacement articles without stock carry neither price nor quantity.
					L_CENA.put(0);
					L_KOLIC.put(0);
					
					if (obj[9] != null) {
						L_SLIKA.put(obj[9].toString().trim().replaceFirst("\\..*", ""));
					} else {
						L_SLIKA.put("");
					}
					
					if (obj[10] != null) {
						if ((obj[10].toString().trim()).length() > 7) {
							L_DUZINA.put(obj[10].toString().trim().substring(0, 7));
						} else {
							L_DUZINA.put(obj[10].toString().trim());
						}
					} else {
						L_DUZINA.put("");
					}
					
					if (obj[11] != null) {
						if ((obj[11].toString().trim()).length() > 7) {
							L_SIRINA.put(obj[11].toString().trim().substring(0, 7));
						} else {
							L_SIRINA.put(obj[11].toString().trim());
						}
					} else {
						L_SIRINA.put("");
					}
					
					if (obj[12] != null) {
						if ((obj[12].toString().trim()).length() > 7) {
							L_VISINA.put(obj[12].toString().trim().substring(0, 7));
						} else {
							L_VISINA.put(obj[12].toString().trim());
						}
					} else {
						L_VISINA.put("");
					}
					
					if (obj[13] != null) {
						if ((obj[13].toString().trim()).length() > 7) {
							L_FI.put(obj[13].toString().trim().substring(0, 7));
						} else {
							L_FI.put(obj[13].toString().trim());
						}
					} else {
						L_FI.put("");
					}
					
					if (obj[14] != null) {
						if ((obj[14].toString().trim()).length() > 7) {
							L_TEZINA.put(obj[14].toString().trim().substring(0, 7));
						} else {
							L_TEZINA.put(obj[14].toString().trim());
						}
					} else {
						L_TEZINA.put("");
					}
					
					if (obj[15] != null) {
						L_OPIS.put(obj[15].toString().trim());
					} else {
						L_OPIS.put("");
					}
					
					if (obj[16] != null) {
						if ((obj[16].toString().trim()).length() > 3) {
							L_RGRUP.put(obj[16].toString().trim().substring(0, 3));
						} else {
							L_RGRUP.put(obj[16].toString().trim());
						}
					} else {
						L_RGRUP.put("");
					}
					
					if (obj[17] != null) {
						if ((obj[17].toString().trim()).length() > 14) {
							L_BARKOD.put(obj[17].toString().trim().substring(0, 14));
						} else {
							L_BARKOD.put(obj[17].toString().trim());
						}
					} else {
						L_BARKOD.put("");
					}
					
					L_PODRGR.put("");
					moja.write();
				}
			}
			
			if(cursor!=null){
				cursor.close();
			}
			
			if(cursor1!=null){
				cursor1.close();
			}

			if(cursor2!=null){
				cursor2.close();
			}
			
			// Pass three takes articles of rj listed as an original (Zamena.artikal) that are in
			// neither the pass-one set nor the pass-two set, so no article code is written twice
			// across the three passes.
			String query2 = "SELECT a.sfrProizvod, a.naziv, a.bliziOpis, a.nazivModela, a.nazivProizvodjac, a.dobSifra, a.standPak, a.jedMere, 0 as prodCena, (select fileName from Artikalslika where Artikalslika.sfrProizvod=a.sfrProizvod) as slika, a.duzina, a.sirina, a.visina, a.fi, a.tezina, a.opis, a.oznRobGr, a.barKod, (select b.stopa from Tarifnagrupa b, TGArtikal c where b.oznVrstaTG='PDV' and b.oznTarGr=c.oznTarGr and c.sfrProizvod=a.sfrProizvod) as stopa,0 as kol "
					+ "from Stanjeartikal a, Zamena e where a.oznogranak=?1 and a.oznrj=?2 and a.sfrProizvod=e.artikal and a.sfrProizvod NOT IN ((SELECT f.sfrProizvod FROM Stanjeartikal f where f.prodCena<>0 and f.oznModel<>'1' and  f.oznogranak=?1 and f.oznrj=?2 and (select sum(coalesce(d.kolicina-d.alocKolicina, 0)) from StanjeArtikal d where d.sfrProizvod=f.sfrProizvod "+uslov+" )>0) "
							+ "UNION " + "(SELECT g.sfrProizvod " + "from Stanjeartikal g, Zamena h " + "where g.oznogranak=?1 and g.oznrj=?2 and g.sfrProizvod=h.zamena and g.sfrProizvod NOT IN " + "(SELECT f.sfrProizvod FROM Stanjeartikal f " + "where f.prodCena<>0 and f.oznModel<>'1' and  f.oznogranak=?1 and f.oznrj=?2 and " + "(select sum(coalesce(d.kolicina-d.alocKolicina, 0)) from StanjeArtikal d where d.sfrProizvod=f.sfrProizvod "+uslov+" )>0))) " + "group by a.sfrProizvod, a.naziv, a.bliziOpis, a.nazivModela, a.nazivProizvodjac, a.dobSifra, a.standPak, a.jedMere, " + "a.duzina, a.sirina, a.visina, a.fi, a.tezina, a.opis, a.oznRobGr, a.barKod";
			Query q2 = em.createNativeQuery(query2);
			postaviParametre(q2);
			
			q2.setHint("eclipselink.cursor.scrollable", "True");
			cursor2 = (ScrollableCursor) q2.getSingleResult();
			if (cursor2.size() > 0) {
				// The counter only numbers the progress line printed after each record.
				int i =0;
				while (cursor2.hasNext()) {
					i++;
					Object[] obj = (Object[])cursor2.next();
					L_SDELA.put((String)obj[0]);

					if (obj[5] != null) {
						if ((obj[5].toString().trim()).length() > 14) {
							L_VAZ.put(obj[5].toString().trim().substring(0, 14));
						} else {
							L_VAZ.put(obj[5].toString().trim());
						}
					} else {
						L_VAZ.put("");
					}
					
					if (obj[1] != null) {
						if ((obj[1].toString().trim()).length() > 30) {
							L_NAZIV.put(obj[1].toString().trim().substring(0, 30));
						} else {
							L_NAZIV.put(obj[1].toString().trim());
						}
					} else {
						L_NAZIV.put("");
					}
					
					if (obj[2] != null) {
						if ((obj[2].toString().trim()).length() > 30) {
							L_NAZIV1.put(obj[2].toString().trim().substring(0, 30));
						} else {
							L_NAZIV1.put(obj[2].toString().trim());
						}
					} else {
						L_NAZIV1.put("");
					}
					
					if (obj[3] != null) {
						if ((obj[3].toString().trim()).length() > 20) {
							L_OMOD.put(obj[3].toString().trim().substring(0, 20));
						} else {
							L_OMOD.put(obj[3].toString().trim());
						}
					} else {
						L_OMOD.put("");
					}
					
					
					if (obj[4] != null) {
						if ((obj[4].toString().trim()).length() > 30) {
							L_PROIZV.put(obj[4].toString().trim().substring(0, 30));
						} else {
							L_PROIZV.put(obj[4].toString().trim());
						}
					} else {
						L_PROIZV.put("");
					}

					if (obj[6] != null) {
						if ((obj[6].toString().trim()).length() > 6) {
							L_STPAK.put(obj[6].toString().trim().substring(0, 6));
						} else {
							L_STPAK.put(obj[6].toString().trim());
						}
					} else {
						L_STPAK.put("");
					}

					L_OEM.put("");
					
					if (obj[7] != null) {
						if ((obj[7].toString().trim()).length() > 3) {
							L_JM.put(obj[7].toString().trim().substring(0, 3));
						} else {
							L_JM.put(obj[7].toString().trim());
						}
					} else {
						L_JM.put("");
					}
					
					if (obj[18] != null) {
						L_PDV.put(((Double) obj[18]).doubleValue());
					} else {
						L_PDV.put(0);
					}

					L_CENA.put(0);
					L_KOLIC.put(0);

					if (obj[9] != null) {
						L_SLIKA.put(obj[9].toString().trim().replaceFirst("\\..*", ""));
					} else {
						L_SLIKA.put("");
					}
					
					if (obj[10] != null) {
						if ((obj[10].toString().trim()).length() > 7) {
							L_DUZINA.put(obj[10].toString().trim().substring(0, 7));
						} else {
							L_DUZINA.put(obj[10].toString().trim());
						}
					} else {
						L_DUZINA.put("");
					}
					
					if (obj[11] != null) {
						if ((obj[11].toString().trim()).length() > 7) {
							L_SIRINA.put(obj[11].toString().trim().substring(0, 7));
						} else {
							L_SIRINA.put(obj[11].toString().trim());
						}
					} else {
						L_SIRINA.put("");
					}
					
					if (obj[12] != null) {
						if ((obj[12].toString().trim()).length() > 7) {
							L_VISINA.put(obj[12].toString().trim().substring(0, 7));
						} else {
							L_VISINA.put(obj[12].toString().trim());
						}
					} else {
						L_VISINA.put("");
					}
					
					if (obj[13] != null) {
						if ((obj[13].toString().trim()).length() > 7) {
							L_FI.put(obj[13].toString().trim().substring(0, 7));
						} else {
							L_FI.put(obj[13].toString().trim());
						}
					} else {
						L_FI.put("");
					}
					
					if (obj[14] != null) {
						if ((obj[14].toString().trim()).length() > 7) {
							L_TEZINA.put(obj[14].toString().trim().substring(0, 7));
						} else {
							L_TEZINA.put(obj[14].toString().trim());
						}
					} else {
						L_TEZINA.put("");
					}
					
					if (obj[15] != null) {
						L_OPIS.put(obj[15].toString().trim());
					} else {
						L_OPIS.put("");
					}
					
					if (obj[16] != null) {
						if ((obj[16].toString().trim()).length() > 3) {
							L_RGRUP.put(obj[16].toString().trim().substring(0, 3));
						} else {
							L_RGRUP.put(obj[16].toString().trim());
						}
					} else {
						L_RGRUP.put("");
					}
					
					if (obj[17] != null) {
						if ((obj[17].toString().trim()).length() > 14) {
							L_BARKOD.put(obj[17].toString().trim().substring(0, 14));
						} else {
							L_BARKOD.put(obj[17].toString().trim());
						}
					} else {
						L_BARKOD.put("");
					}

					L_PODRGR.put("");
					moja.write();
					// Prints the running number and code of each pass-three record to standard
					// output.
					System.out.println(i + " Sifra " + L_SDELA.get());
				}
			}
			
			if(cursor!=null){
				cursor.close();
			}
			
			if(cursor1!=null){
				cursor1.close();
			}
			
			if(cursor2!=null){
				cursor2.close();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (xBaseJException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			em.close();
		}
	}
	
	
	
	
	/**
	 * Writes Zzam.dbf, pairing an original code in L_SDELA with a replacement code in L_ZSDELA.
	 * Pass one writes full details for replacements that are not in the stocked set; pass two
	 * writes bare code pairs for stocked replacements, whose details pass one of spremiPodatke
	 * already put in Moja.dbf.
	 */
	private void spremiZamenske() {
		if (cursor != null) {
			cursor.close();
		}
		EntityManager em = PzEntityManager.getEm();
		DBF zamene = null;
		try {
			zamene = new DBF(putanja.getVal() + File.separator + "Zzam.dbf", DBF.DBASEIII_WITH_MEMO, true);
			CharField L_SDELA = new CharField("L_SDELA", 9);
			CharField L_ZSDELA = new CharField("L_ZSDELA", 9);
			CharField L_VAZ = new CharField("L_VAZ", 14);
			CharField L_NAZIV = new CharField("L_NAZIV", 30);
			CharField L_NAZIV1 = new CharField("L_NAZIV1", 30);
			CharField L_OMOD = new CharField("L_OMOD", 20);
			CharField L_PROIZV = new CharField("L_PROIZV", 30);
			CharField L_OEM = new CharField("L_OEM", 20);
			CharField L_STPAK = new CharField("L_STPAK", 6);
			CharField L_JM = new CharField("L_JM", 3);
			NumField L_PDV = new NumField("L_PDV", 7,2);
			NumField L_CENA = new NumField("L_CENA", 18,2);
			NumField L_KOLIC = new NumField("L_KOLIC", 1,0);
			CharField L_SLIKA = new CharField("L_SLIKA", 10);
			CharField L_DUZINA = new CharField("L_DUZINA", 7);
			CharField L_SIRINA = new CharField("L_SIRINA", 7);
			CharField L_VISINA = new CharField("L_VISINA", 7);
			CharField L_FI = new CharField("L_FI", 7);
			CharField L_TEZINA = new CharField("L_TEZINA", 7);
			MemoField L_OPIS = new MemoField("L_OPIS");
			CharField L_RGRUP = new CharField("L_RGRUP", 3);
			CharField L_PODRGR = new CharField("L_PODRGR", 3);
			CharField L_BARKOD = new CharField("L_BARKOD", 14);
			Field[] polja = { L_SDELA, L_ZSDELA, L_VAZ, L_NAZIV, L_NAZIV1, L_OMOD, L_PROIZV, L_OEM, L_STPAK, L_JM, L_PDV, L_CENA, L_KOLIC, L_SLIKA, L_DUZINA, L_SIRINA, L_VISINA, L_FI, L_TEZINA, L_OPIS, L_RGRUP, L_PODRGR, L_BARKOD };
			zamene.addField(polja);

			String uslov = uslovRadnihJedinica();
			
			// Column 20, e.artikal, is the article the row's product replaces; the other columns
			// follow the same order as the Moja.dbf queries.
			String query = "SELECT a.sfrProizvod, a.naziv, a.bliziOpis, a.nazivModela, a.nazivProizvodjac, a.dobSifra, a.standPak, a.jedMere, 0 as prodCena, (select fileName from Artikalslika where Artikalslika.sfrProizvod=a.sfrProizvod) as slika, a.duzina, a.sirina, a.visina, a.fi, a.tezina, a.opis, a.oznRobGr, a.barKod, (select b.stopa from Tarifnagrupa b, TGArtikal c where b.oznVrstaTG='PDV' and b.oznTarGr=c.oznTarGr and c.sfrProizvod=a.sfrProizvod) as stopa,0 as kol, e.artikal "
					+ "from Stanjeartikal a, Zamena e where a.oznogranak=?1 and a.oznrj=?2 and a.sfrProizvod=e.zamena and a.sfrProizvod NOT IN (SELECT f.sfrProizvod FROM Stanjeartikal f where f.prodCena<>0 and f.oznModel<>'1' and  f.oznogranak=?1 and f.oznrj=?2 and (select sum(coalesce(d.kolicina-d.alocKolicina, 0)) from StanjeArtikal d where d.sfrProizvod=f.sfrProizvod "+uslov+" )>0)";
			Query q = em.createNativeQuery(query);
			postaviParametre(q);
			
			q.setHint("eclipselink.cursor.scrollable", "True");
			cursor = (ScrollableCursor) q.getSingleResult();
			
			if (cursor.size() > 0) {
				while (cursor.hasNext()) {
					Object[] obj = (Object[])cursor.next();
					// The positions swap against the query: the original article from column 20
					// goes into L_SDELA and the replacement from column 0 into L_ZSDELA.
					L_SDELA.put((String) obj[20]);
					L_ZSDELA.put((String) obj[0]);

					if (obj[5] != null) {
						if ((obj[5].toString().trim()).length() > 14) {
							L_VAZ.put(obj[5].toString().trim().substring(0, 14));
						} else {
							L_VAZ.put(obj[5].toString().trim());
						}
					} else {
						L_VAZ.put("");
					}
					
					if (obj[1] != null) {
						if ((obj[1].toString().trim()).length() > 30) {
							L_NAZIV.put(obj[1].toString().trim().substring(0, 30));
						} else {
							L_NAZIV.put(obj[1].toString().trim());
						}
					} else {
						L_NAZIV.put("");
					}
					
					if (obj[2] != null) {
						if ((obj[2].toString().trim()).length() > 30) {
							L_NAZIV1.put(obj[2].toString().trim().substring(0, 30));
						} else {
							L_NAZIV1.put(obj[2].toString().trim());
						}
					} else {
						L_NAZIV1.put("");
					}
					
					if (obj[3] != null) {
						if ((obj[3].toString().trim()).length() > 20) {
							L_OMOD.put(obj[3].toString().trim().substring(0, 20));
						} else {
							L_OMOD.put(obj[3].toString().trim());
						}
					} else {
						L_OMOD.put("");
					}
										
					if (obj[4] != null) {
						if ((obj[4].toString().trim()).length() > 30) {
							L_PROIZV.put(obj[4].toString().trim().substring(0, 30));
						} else {
							L_PROIZV.put(obj[4].toString().trim());
						}
					} else {
						L_PROIZV.put("");
					}
					
					if (obj[6] != null) {
						if ((obj[6].toString().trim()).length() > 6) {
							L_STPAK.put(obj[6].toString().trim().substring(0, 6));
						} else {
							L_STPAK.put(obj[6].toString().trim());
						}
					} else {
						L_STPAK.put("");
					}
					
					L_OEM.put("");

					if (obj[7] != null) {
						if ((obj[7].toString().trim()).length() > 3) {
							L_JM.put(obj[7].toString().trim().substring(0, 3));
						} else {
							L_JM.put(obj[7].toString().trim());
						}
					} else {
						L_JM.put("");
					}
					
					if (obj[18] != null) {
						L_PDV.put(((Double) obj[18]).doubleValue());
					} else {
						L_PDV.put(0);
					}
					
					L_CENA.put(0);
					L_KOLIC.put(0);
					
					if (obj[9] != null) {
						L_SLIKA.put(obj[9].toString().trim().replaceFirst("\\..*", ""));
					} else {
						L_SLIKA.put("");
					}
					
					if (obj[10] != null) {
						if ((obj[10].toString().trim()).length() > 7) {
							L_DUZINA.put(obj[10].toString().trim().substring(0, 7));
						} else {
							L_DUZINA.put(obj[10].toString().trim());
						}
					} else {
						L_DUZINA.put("");
					}
					
					if (obj[11] != null) {
						if ((obj[11].toString().trim()).length() > 7) {
							L_SIRINA.put(obj[11].toString().trim().substring(0, 7));
						} else {
							L_SIRINA.put(obj[11].toString().trim());
						}
					} else {
						L_SIRINA.put("");
					}
					
					if (obj[12] != null) {
						if ((obj[12].toString().trim()).length() > 7) {
							L_VISINA.put(obj[12].toString().trim().substring(0, 7));
						} else {
							L_VISINA.put(obj[12].toString().trim());
						}
					} else {
						L_VISINA.put("");
					}
					
					if (obj[13] != null) {
						if ((obj[13].toString().trim()).length() > 7) {
							L_FI.put(obj[13].toString().trim().substring(0, 7));
						} else {
							L_FI.put(obj[13].toString().trim());
						}
					} else {
						L_FI.put("");
					}
					
					if (obj[14] != null) {
						if ((obj[14].toString().trim()).length() > 7) {
							L_TEZINA.put(obj[14].toString().trim().substring(0, 7));
						} else {
							L_TEZINA.put(obj[14].toString().trim());
						}
					} else {
						L_TEZINA.put("");
					}
					
					if (obj[15] != null) {
						L_OPIS.put(obj[15].toString().trim());
					} else {
						L_OPIS.put("");
					}
					
					if (obj[16] != null) {
						if ((obj[16].toString().trim()).length() > 3) {
							L_RGRUP.put(obj[16].toString().trim().substring(0, 3));
						} else {
							L_RGRUP.put(obj[16].toString().trim());
						}
					} else {
						L_RGRUP.put("");
					}
					
					if (obj[17] != null) {
						if ((obj[17].toString().trim()).length() > 14) {
							L_BARKOD.put(obj[17].toString().trim().substring(0, 14));
						} else {
							L_BARKOD.put(obj[17].toString().trim());
						}
					} else {
						L_BARKOD.put("");
					}
					
					L_PODRGR.put("");
					zamene.write();
				}
			}
			
			if(cursor!=null){
				cursor.close();
			}
			
			if(cursor1!=null){
				cursor1.close();
			}
			
			// Pass two selects only the pair codes for replacements that are in the stocked set,
			// the opposite of the NOT IN used in pass one.
			String query1 = "SELECT a.sfrProizvod, e.artikal "
					+ "from Stanjeartikal a, Zamena e where a.oznogranak=?1 and a.oznrj=?2 and a.sfrProizvod=e.zamena and a.sfrProizvod IN (SELECT f.sfrProizvod FROM Stanjeartikal f where f.prodCena<>0 and f.oznModel<>'1' and  f.oznogranak=?1 and f.oznrj=?2 and (select sum(coalesce(d.kolicina-d.alocKolicina, 0)) from StanjeArtikal d where d.sfrProizvod=f.sfrProizvod "+uslov+" )>0)";
			Query q1 = em.createNativeQuery(query1);
			postaviParametre(q1);
			
			q1.setHint("eclipselink.cursor.scrollable", "True");
			cursor1 = (ScrollableCursor) q1.getSingleResult();
			em.close();
			if (cursor1.size() > 0) {
				while (cursor1.hasNext()) {
					Object[] obj = (Object[])cursor1.next();
					// Every other field is cleared, so these pair rows carry no details.
					L_SDELA.put((String)obj[1]);
					L_ZSDELA.put((String)obj[0]);
					L_VAZ.put("");
					L_NAZIV.put("");
					L_NAZIV1.put("");
					L_OMOD.put("");
					L_PROIZV.put("");
					L_STPAK.put("");
					L_OEM.put("");
					L_JM.put("");
					L_PDV.put(0);	
					L_CENA.put(0);
					L_KOLIC.put(0);
					L_SLIKA.put("");					
					L_DUZINA.put("");					
					L_SIRINA.put("");					
					L_VISINA.put("");					
					L_FI.put("");					
					L_TEZINA.put("");					
					L_OPIS.put("");	
					L_RGRUP.put("");					
					L_BARKOD.put("");	
					
					
					L_PODRGR.put("");
					zamene.write();
				}
			}
			if(cursor!=null){
				cursor.close();
			}
			if(cursor1!=null){
				cursor1.close();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (xBaseJException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A failed row leaves the EntityManager and Zzam.dbf open until here.
			if (em.isOpen()) {
				em.close();
			}
			if (zamene != null) {
				try {
					zamene.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * Reads every article code written to Moja.dbf, fetches the OEB numbers for those codes and
	 * writes them to OemBroj.dbf, then closes both tables. It needs the moja field left open by
	 * spremiPodatke.
	 */
	private void spremiOE(){
		if(cursor!=null){
			cursor.close();
		}
		EntityManager em = PzEntityManager.getEm();
		try {
			// Plain dBASE III with no memo part, so no .dbt file comes with OemBroj.dbf.
			DBF oebroj = new DBF(putanja.getVal() + File.separator + "OemBroj.dbf", DBF.DBASEIII, true);
			CharField OEM_SDELA = new CharField("OEM_SDELA", 9);
			CharField OEM_OEM = new CharField("OEM_OEM", 20);
			CharField OEM_NAZDOB = new CharField("OEM_NAZDOB", 20);
			CharField OEM_P_OEM = new CharField("OEM_P_OEM", 20);
			NumField OEM_RECNO = new NumField("OEM_RECNO", 7, 0);
			Field[] polja = { OEM_SDELA, OEM_OEM, OEM_NAZDOB, OEM_P_OEM, OEM_RECNO };
			oebroj.addField(polja);
		
			// sifre artikala upisanih u Moja.dbf
			CharField L_SDELA = (CharField) moja.getField("L_SDELA");
			ArrayList<String> sifre = new ArrayList<String>();
			// startTop places the table before its first record, and each read inside the loop
			// moves one record forward, so the loop visits records 1 to getRecordCount in order.
			moja.startTop();
			String dodatak="";
			for (int i=1;i<= moja.getRecordCount();i++){
				moja.read();
				sifre.add(L_SDELA.get());
			}

			// Builds one placeholder per code: three codes give "?1 ,?2 ,?3", the loop writing the
			// first two with commas and the line below adding the last. With no codes the list
			// becomes "?0" and no parameter is bound.
			for (int i=0; i<sifre.size()-1;i++){
				dodatak = dodatak + "?" + (i + 1) +" ,";
			}
			dodatak = dodatak + "?" + sifre.size();
			String upit = "SELECT sfrProizvod, oem, proizvodjac, oemStripped FROM OEBroj WHERE sfrProizvod IN ("+dodatak+")";
			Query q1= em.createNativeQuery(upit);
			// Parameters are bound 1-based to match the numbered placeholders in the IN list.
			for (int i=0; i<sifre.size();i++){
				q1.setParameter(i + 1, sifre.get(i));
			}
			q1.setHint("eclipselink.cursor.scrollable", "True");
			cursor = (ScrollableCursor)q1.getSingleResult();
			em.close();
			if (cursor.size() > 0) {
				while (cursor.hasNext()) {
					Object[] obj = (Object[])cursor.next();
					OEM_SDELA.put((String)obj[0]);
					OEM_OEM.put((String)obj[1]);
					OEM_NAZDOB.put((String)obj[2]);
					OEM_P_OEM.put((String)obj[3]);
					oebroj.write();
				}
			}
			
			// Closing moja here is the step that ends its use; spremiPodatke left it open for this
			// read.
			oebroj.close();
			moja.close();
			if(cursor!=null){
				cursor.close();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (xBaseJException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes Datum.dbf holding one record with the current date, then Rgr.dbf with the code and
	 * name of each Robnagrupa row.
	 */
	private void spremiRGrupeiDatum(){
		EntityManager em = PzEntityManager.getEm();
		try {
			DBF datum = new DBF(putanja.getVal() + File.separator + "Datum.dbf", DBF.DBASEIII, true);
			DateField DAT_DATUM = new DateField("DAT_DATUM");
			datum.addField(DAT_DATUM);
			String datstr = PzDateUtility.getCurrentDate().toString();
			System.out.println("DATUMMMMM   " + PzDateUtility.getCurrentDate().toString()); 
			System.out.println("DATUMMMMM   " + datstr.substring(0, datstr.indexOf('-')) + datstr.substring(datstr.indexOf('-')+1, datstr.indexOf('-')+3) + datstr.substring(datstr.lastIndexOf('-')+1));
			// datum bez crtica
			DAT_DATUM.put(datstr.substring(0, datstr.indexOf('-')) + datstr.substring(datstr.indexOf('-')+1, datstr.indexOf('-')+3) + datstr.substring(datstr.lastIndexOf('-')+1));
			datum.write();
			datum.close();
			
			DBF rgrupe = new DBF(putanja.getVal() + File.separator + "Rgr.dbf", DBF.DBASEIII, true);
			CharField RGR_RGRUP = new CharField("RGR_RGRUP", 3);
			CharField RGR_NAZIV = new CharField("RGR_NAZIV", 20);
			rgrupe.addField(RGR_RGRUP);
			rgrupe.addField(RGR_NAZIV);
			Query q1= em.createNativeQuery("SELECT oznRobGr, naziv FROM Robnagrupa");
			Vector<Object[]> rez = (Vector<Object[]>)q1.getResultList();
			em.close();
			
			// Each goods group becomes one record; both columns are turned into text with
			// toString, so each row needs a non-null code and name.
			for(int i=0;i<rez.size();i++){
				RGR_RGRUP.put(rez.get(i)[0].toString());
				RGR_NAZIV.put(rez.get(i)[1].toString());
				rgrupe.write();
			}
			rgrupe.close();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (xBaseJException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes Akc.dbf with the code, name and price of each Artikalakcija row of the logged-in
	 * user, the list the toolbar edits.
	 */
	private void spremiAkcijske(){
		EntityManager em = PzEntityManager.getEm();
		try {
			DBF akcija = new DBF(putanja.getVal() + File.separator + "Akc.dbf", DBF.DBASEIII, true);
			CharField L_SDELA = new CharField("L_SDELA", 9);
			CharField L_NAZIV = new CharField("L_NAZIV", 30);
			NumField L_KOLIC = new NumField("L_KOLIC", 1,0);
			NumField L_CENA = new NumField("L_CENA", 12,2);
			akcija.addField(L_SDELA);
			akcija.addField(L_NAZIV);
			akcija.addField(L_KOLIC);
			akcija.addField(L_CENA);
			
			
			Query q = em.createQuery("SELECT e FROM Artikalakcija e WHERE e.id.pzusername=:korisnik");
			q.setParameter("korisnik", PzExtensionLoader.getLoggedUser().getPzusername());
			Vector<Artikalakcija> artikalakcija = (Vector) q.getResultList();
			em.close();
			
			// With no action rows the table is still created with its four fields and closed
			// empty.
			if (artikalakcija != null && artikalakcija.size() > 0) {
				
				for (Artikalakcija artakc : artikalakcija) {
					
					L_SDELA.put(artakc.getId().getSfrProizvod());
					// The name is cut to the 30 characters of L_NAZIV, as in Moja.dbf.
					L_NAZIV.put(artakc.getNaziv().length() > 30 ? artakc.getNaziv().substring(0, 30) : artakc.getNaziv());
					L_CENA.put(artakc.getCena());
					
					akcija.write();
				}
				
			}
			akcija.close();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (xBaseJException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Writes the message text to Poruke.txt, stores the same text in the EKSPORT row through
	 * merge, and copies the bundled Uputstvo.txt resource into the folder.
	 */
	private void spremiTxt(){
		try {
			// FileWriter encodes with the platform's default character set.
			FileWriter fw = new FileWriter(putanja.getVal() + File.separator + "Poruke.txt");
			fw.append(standardnaPoruka.getText());
			fw.close();
			
			EntityManager em = PzEntityManager.getEm();
			// porukaKupcu comes from shouldBeShown; merge copies its state into the new manager's
			// persistence context, so the change is saved at commit.
			porukaKupcu.setSadrzaj(standardnaPoruka.getText());
			em.getTransaction().begin();
			em.merge(porukaKupcu);
			em.getTransaction().commit();
			em.close();
			
			URL f = this.getClass().getClassLoader().getResource("rs/evvinor/magacin/gui/Uputstvo.txt");
			InputStream inputStream = f.openStream();
			FileOutputStream fos = new FileOutputStream(putanja.getVal() + File.separator + "Uputstvo.txt");
			rs.evvinor.util.PzFileUtility.copyFile(inputStream, fos);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Builds the work-unit filter with two parameters per unit, pair i taking 2i+3 and 2i+4. For
	 * three units it reads: (d.oznogranak=?3 and d.oznrj=?4) OR (…?5 …?6) OR (…?7 …?8), closed in
	 * parentheses after "and".
	 */
	private String uslovRadnihJedinica() {
		String uslov = "and ( ";
		uslov = uslov + "(d.oznogranak=?3 and d.oznrj=?4) ";
		// The first pair is written before the loop, so the loop starts at 1; this relies on
		// radnejedinice holding at least one unit.
		for (int i = 1; i < radnejedinice.size(); i++) {
			uslov = uslov + " OR (d.oznogranak=?" + (2 * i + 3) + " and d.oznrj=?" + (2 * i + 4) + ") ";
		}
		return uslov + " ) ";
	}

	/**
	 * Binds rj to parameters 1 and 2, then each chosen unit to the same pair numbers
	 * uslovRadnihJedinica gave it; a number that appears several times in one query text gets this
	 * one value everywhere.
	 */
	private void postaviParametre(Query q) {
		q.setParameter(1, rj.getId().getOznOgranak());
		q.setParameter(2, rj.getId().getOznRj());
		for (int i = 0; i < radnejedinice.size(); i++) {
			Radnajedinica radjed = (Radnajedinica) radnejedinice.get(i);
			// i = 0 binds 3 and 4, i = 1 binds 5 and 6, matching the pairs of the filter string.
			q.setParameter(2 * i + 3, radjed.getId().getOznOgranak());
			q.setParameter(2 * i + 4, radjed.getId().getOznRj());
		}
	}
	
	/**
	 * Deletes the listed export files from the chosen folder; File.delete returns false for a
	 * missing file and that result is ignored.
	 */
	private void obrisiTabele(){
		String[] fileZaBrisanje = {"Moja.dbf", "Moja.dbt", "Zzam.dbf", "Zzam.dbt", "OemBroj.dbf", "Datum.dbf", "Rgr.dbf", "Uputstvo.txt", "Poruke.txt", "Akc.dbf"};
		for (int i=0; i < fileZaBrisanje.length;i++){
			File f = new File(putanja.getVal() + File.separator + fileZaBrisanje[i]);
			f.delete();
		}
	}
	
	private void zipPodataka() throws IOException {
		// The list holds nine names; Akc.dbf is not among them. Each entry takes the bare file
		// name, so the archive has no folder levels.
		String[] fileZaZipovanje = {"Moja.dbf", "Moja.dbt", "Zzam.dbf", "Zzam.dbt", "OemBroj.dbf", "Datum.dbf", "Rgr.dbf", "Uputstvo.txt", "Poruke.txt"};
		//Create a buffer for reading the files
		byte[] buf = new byte[1024];
		String zipFajl = putanja.getVal() + File.separator + "MAINDATE.zip";
		ZipOutputStream out = null;
		FileInputStream in = null;

		try {

			// Create the ZIP file
			out = new ZipOutputStream(new FileOutputStream(zipFajl));

			// Compress the files
			for (int i = 0; i < fileZaZipovanje.length; i++) {
				in = new FileInputStream(putanja.getVal() + File.separator + fileZaZipovanje[i]);

				// Add ZIP entry to output stream.
				ZipEntry zipEn = new ZipEntry(fileZaZipovanje[i]);
				out.putNextEntry(zipEn);
				// Transfer bytes from the file to the ZIP file
				int len;
				// read returns -1 at the end of the file, which ends the loop; each pass copies at
				// most 1024 bytes.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}

				// Complete the entry
				out.closeEntry();
				// Each input stream is closed once its entry is done, so only the current file is
				// open at a time.
				in.close();
			}

			// Complete the ZIP file
			out.close();
		} catch (IOException e) {
			// The streams are closed and the incomplete archive deleted; done() shows the error.
			if (in != null) {
				// in may point at a stream already closed above; closing a FileInputStream again
				// does nothing.
				in.close();
			}
			if (out != null) {
				out.close();
				// The partial archive is removed after its stream is closed so that no broken
				// MAINDATE.zip is left behind.
				new File(zipFajl).delete();
			}
			// The rethrown error leaves doInBackground and reaches done() through get().
			throw e;
		}

	}

}
