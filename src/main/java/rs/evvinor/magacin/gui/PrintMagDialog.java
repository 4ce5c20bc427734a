/*
 * Lists the warehouse orders that the logged user has not yet printed, filtered by shelf prefix,
 * and prints the selected one on the default printer through JasperReports. refreshTable loads the
 * list on a SwingWorker, updates the counters, plays an alarm when a new order shows up, and tints
 * the panel red while orders wait and blue when none do. Printing first commits the logged user
 * into the order's pzusers and then fills and exports the report. If printing throws,
 * handlePrintingException takes that mark back in a second transaction. The print service and
 * exporter are created on the first print and reused for every later one.
 */
package rs.evvinor.magacin.gui;

import com.cloudgarden.layout.AnchorConstraint;
import com.cloudgarden.layout.AnchorLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;

import org.apache.commons.beanutils.BeanUtils;
import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.swingx.JXMonthView;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.PzEntityManagerFactory;
import rs.evvinor.db.commons.PzFirma;
import rs.evvinor.db.commons.PzParameter;
import rs.evvinor.db.entity.Artikalnalog;
import rs.evvinor.db.entity.Nalogmagacinu;
import rs.evvinor.magacin.PzExtensionLoader;
import rs.evvinor.reports.engine.standard.PzBeanDataSourceAdapter;
import rs.evvinor.reports.engine.standard.PzDataSourceExtended;
import rs.evvinor.swing.PzBusyPainterUI;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzStatusBar;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.PzToolBarIcon;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.util.PzSwingUtility;
import rs.evvinor.util.AudioUtility;
import rs.evvinor.util.PzFileUtility;

public class PrintMagDialog extends PzDialog {
	private static final long serialVersionUID = -5601872572651129530L;
	private JPanel mainPanel;
	private JLabel jLabel1;
	private JXMonthView kalendar;
	private JToolBar toolbar;

	private PzToolBarIcon icnVidiSadrzaj;
	private PzToolBarIcon icnStampa;
	private PzToolBarIcon icnOsveziTabelu;
	private JScrollPane jScrollPane1;
	private JLabel jLabel2;
	private JLabel lblBrojNeodstampanih;
	private PzTable table;
	private PzPanel dataPanel;
	private PzBusyPainterUI layerui;
	private JXLayer<JScrollPane> jxLayer;
	/**
	 * Set by the frame constructor and by the Boolean constructor, and returned by getInstance, so
	 * it stays null until one of them has run and then holds the last dialog built that way.
	 */
	private static PrintMagDialog instance = null; 

	/**
	 * Result of the previous refresh, compared with each new result to decide on the alarm; it is
	 * null before the first load, so the first load never alarms.
	 */
	private List<Nalogmagacinu> oldData;
	private PzPanel pnlContent;
	/**
	 * Filled in by print on first use; the exporter below is built once with this service's
	 * attribute set.
	 */
	private PrintService service;
	private JRPrintServiceExporter exporter;
	/**
	 * Main warehouse code read from parameter GLAVNI_MAGACIN in the frame constructor; it switches
	 * off the shelf filter in refreshTable and selects the extra report in printReport.
	 */
	private String glavniMagacin;

	private PzStatusBar statusBar;
	private final JLabel jlStatusBar = new JLabel();
	private final JLabel brDok = new JLabel();


	/**
	 * Opens the dialog on the event thread with a new bare JFrame as its parent.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				PrintMagDialog inst = new PrintMagDialog(
						new javax.swing.JFrame());
				inst.setLocation(0, 0);
				inst.setVisible(true);
			}
		});
	}

	/**
	 * The order matters: initGUI creates mainPanel and the labels, glavniMagacin is set before the
	 * refresh query reads it, and addTable creates the table and busy layer that refreshTable
	 * uses.
	 */
	public PrintMagDialog(javax.swing.JFrame frame) {
		super(frame);
		initGUI();
		try {
			glavniMagacin = PzParameter.getParameterValue("GLAVNI_MAGACIN")
					.trim();
		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(this, e);
		}
		addTable();
		refreshTable();
		instance = this;
	}

	/**
	 * Builds only the widgets: no table, no main warehouse code, and the static instance is left
	 * as it was.
	 */
	public PrintMagDialog() {
		super();
		initGUI();
	}

	private void initGUI() {
		try {
			BorderLayout thisLayout = new BorderLayout();
			getContentPane().setLayout(thisLayout);

			{
				pnlContent = new PzPanel();
				pnlContent.setPaintGradient(true);
				pnlContent.setLayout(new BorderLayout());
				getContentPane().add(pnlContent, BorderLayout.CENTER);
				{
					this.setTitle("Štampanje naloga iz magacina");
					this.setMinimumSize(new java.awt.Dimension(0, 350));
					{
						mainPanel = new JPanel();
						mainPanel.setBorder(new EmptyBorder(0, 15, 0, 15));
						pnlContent.add(mainPanel, BorderLayout.CENTER);
						{
							AnchorLayout jPanel1Layout = new AnchorLayout();
							mainPanel.setLayout(jPanel1Layout);
							mainPanel
									.setBackground(new java.awt.Color(255, 255, 255));
							mainPanel.setLocale(new java.util.Locale("sr",
									"RS", ""));
						}
					}
				}
				{
					dataPanel = new PzPanel();

					dataPanel.setOpaque(false);
					pnlContent.add(dataPanel, BorderLayout.SOUTH);
					GridBagLayout toolbarLayout = new GridBagLayout();
					toolbarLayout.rowWeights = new double[] { 0.0, 0.0, 0.0,
							0.0, 0.0 };
					toolbarLayout.rowHeights = new int[] { 35, 31, 28, 32, 39 };
					toolbarLayout.columnWeights = new double[] { 0.0, 0.0,
							0.0, 0.0, 0.1 };
					toolbarLayout.columnWidths = new int[] { 249, 203, 54, 113,
							7 };
					dataPanel.setLayout(toolbarLayout);
				}
				{
					kalendar = new JXMonthView();
					// The calendar takes column 0 across all five grid rows but is hidden; its
					// action only triggers a reload.
					dataPanel.add(kalendar, new GridBagConstraints(0, 0, 1, 5, 0.0, 0.0,
							GridBagConstraints.WEST,
							GridBagConstraints.VERTICAL, new Insets(10, 10,
									10, 0), 0, 0));
					kalendar.setDaysOfTheWeek(new String[] { "Ned", "Pon",
							"Uto", "Sre", "Cet", "Pet", "Sub" });
					kalendar.setTraversable(true);
					kalendar.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							try {
								refreshTable();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					kalendar.setVisible(false);
				}
				{
					jLabel1 = new JLabel();
					dataPanel.add(jLabel1, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.EAST,
							GridBagConstraints.VERTICAL, new Insets(0, 0, 0,
									0), 0, 0));
					jLabel1.setPreferredSize(new java.awt.Dimension(161, 38));
					jLabel1.setBackground(new Color(255, 255, 255));
					jLabel1.setText("NEODŠTAMPANO");
					jLabel1.setLayout(null);
					jLabel1.setForeground(new java.awt.Color(255, 255, 255));
					jLabel1.setFont(new java.awt.Font("Tahoma", Font.BOLD, 16));
					jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
				}
				{
					lblBrojNeodstampanih = new JLabel();
					dataPanel.add(lblBrojNeodstampanih, new GridBagConstraints(2, 1, 1, 1,
							0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.HORIZONTAL,
							new Insets(0, 0, 0, 0), 0, 0));
					// Stays at "0" until the first refresh finishes.
					lblBrojNeodstampanih.setText("0");
					lblBrojNeodstampanih.setPreferredSize(new java.awt.Dimension(44,21));
					lblBrojNeodstampanih.setForeground(new java.awt.Color(255, 255, 255));
					lblBrojNeodstampanih.setFont(new java.awt.Font("Tahoma", Font.BOLD,24));
					lblBrojNeodstampanih.setHorizontalAlignment(SwingConstants.CENTER);
				}
				{
					jLabel2 = new JLabel();
					dataPanel.add(jLabel2, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0), 0, 0));
					jLabel2.setPreferredSize(new java.awt.Dimension(93, 38));
					jLabel2.setText("NALOGA");
					jLabel2.setForeground(new java.awt.Color(255, 255, 255));
					jLabel2.setFont(new java.awt.Font("Tahoma", Font.BOLD, 16));
				}
				{
					toolbar = new JToolBar();
					pnlContent.add(toolbar, BorderLayout.NORTH);
					FlowLayout toolbarLayout = new FlowLayout();
                    toolbarLayout.setAlignment(FlowLayout.LEFT);
                    toolbar.setLayout(toolbarLayout);
					toolbar.setOpaque(false);
					{
						icnOsveziTabelu = new PzToolBarIcon();
						toolbar.add(icnOsveziTabelu);
						icnOsveziTabelu.setText("Osveži tabelu|(F10)");
						icnOsveziTabelu
								.setIcon(new ImageIcon(
										getClass()
												.getClassLoader()
												.getResource(
														"rs/evvinor/magacin/resource/img/document.png")));
						// The action command, not the button object, picks the branch in
						// actionPerformed; this dialog is the listener for all three icons.
						icnOsveziTabelu.setActionCommand("osvezitabelu");
						icnOsveziTabelu.addActionListener(this);
						icnOsveziTabelu.setShortcut("F10");


					}
					{
						icnVidiSadrzaj = new PzToolBarIcon();
						toolbar.add(icnVidiSadrzaj);
						icnVidiSadrzaj.setText("Vidi sadržaj|(F4)");
						icnVidiSadrzaj
								.setIcon(new ImageIcon(
										getClass()
												.getClassLoader()
												.getResource(
														"rs/evvinor/magacin/resource/img/document.png")));
						icnVidiSadrzaj.setActionCommand("vidi");
						icnVidiSadrzaj.addActionListener(this);
						icnVidiSadrzaj.setShortcut("F4");
					}
					
					{
						icnStampa = new PzToolBarIcon();
						toolbar.add(icnStampa);
						icnStampa.setText("Štampaj|(ALT+S)");
						icnStampa
								.setIcon(new ImageIcon(
										getClass()
												.getClassLoader()
												.getResource(
														"rs/evvinor/magacin/resource/img/printer_preferences.png")));
						icnStampa.setActionCommand("stampa");
						icnStampa.addActionListener(this);
						icnStampa.setShortcut("ALT+S");
					}
				}
				{
					statusBar = new PzStatusBar();
					getContentPane().add(statusBar, BorderLayout.SOUTH);
					statusBar.add(jlStatusBar);
					jlStatusBar.setText("Broj stavki");
					statusBar.add(brDok);
					brDok.setFocusable(false);
					brDok.setOpaque(false);

				}
			}
			pack();
			this.setSize(800, 700);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the scroll pane in a JXLayer with a busy painter so refreshTable can lock the table
	 * while a load runs.
	 */
	private void addTable() {

		jScrollPane1 = new JScrollPane();
		layerui = new PzBusyPainterUI();
		jxLayer = new JXLayer<JScrollPane>(jScrollPane1, layerui);
		mainPanel.add(jxLayer, new AnchorConstraint(37, 986, 965, 15,
				1, 1, 1, 1));

		table = new PzTable();
		jScrollPane1.setViewportView(table);
	}

	public void actionPerformed(java.awt.event.ActionEvent e) {
		// Every source is cast to PzButton, so an event from any other kind of component would
		// throw ClassCastException here.
		PzButton button = (PzButton) e.getSource();
		String actionCommand = button.getActionCommand();

		// Refresh and view match their commands ignoring case, while print matches exactly.
		if (actionCommand.equalsIgnoreCase("osvezitabelu")) {
			this.refreshTable();
		} else if (actionCommand.equalsIgnoreCase("vidi")) {
			if (table.getSelectedEntity() == null) {
				JOptionPane
						.showMessageDialog(
								null,
								"Izaberite nalog magacina čiji sadržaj želite da vidite!",
								"Informacija ", JOptionPane.INFORMATION_MESSAGE);
			} else {
				Nalogmagacinu n = (Nalogmagacinu) table.getSelectedEntity();
				// The selected order reaches PzSadrzajMag through the session under the key
				// "nalog", which must be set before the dialog opens.
				getSession().putParameter("nalog", n);
				showDialog(PzSadrzajMag.class);
			}
		} else if (actionCommand.equals("stampa")) {
			// The empty-table check runs before the selection check, so an empty table gives its
			// own message.
			if (table.getDataSize() == 0) {
				JOptionPane.showMessageDialog(null, "Tabela je prazna!",
						"Informacija ", JOptionPane.INFORMATION_MESSAGE);

			} else if (table.getSelectedEntity() == null) {
				JOptionPane
						.showMessageDialog(
								null,
								"Izaberite nalog magacina čiji sadržaj želite da štampate!",
								"Informacija ", JOptionPane.INFORMATION_MESSAGE);
			} else {
				Nalogmagacinu mag = (Nalogmagacinu) table.getSelectedEntity();
				EntityManager em = PzEntityManagerFactory.getInstance().createEm();
				try {
					// The order is committed as printed by this user before the report is sent, so
					// a refresh started meanwhile already leaves it out; a failure before the
					// commit goes to the outer catch and nothing is printed.
					em.getTransaction().begin();
					mag.getPzusers().add(PzExtensionLoader.getLoggedUser());
					PzEntityManager.update(mag,em);
					em.getTransaction().commit();
					try {
						this.printReport(mag);
					} catch (Exception e1) {
						// The mark was taken back, so the order stays in the list to be printed again.
						if (handlePrintingException(em, mag, e1))
							return;
					}
					// Reached when printing succeeded, or when it failed and the mark stayed. A
					// failed print is reported by handlePrintingException, not by the outer catch.
					table.removeSelectedEntity(false, false);
					// Recolors from the reduced row count, so removing the last order turns the
					// panel blue.
					repaintBackground();
					// Only the large counter changes here; the status bar count brDok is updated
					// on the next refresh.
					lblBrojNeodstampanih.setText("" 
							+ table.getDataSize());
				} catch (Exception e1) {
					// The transaction is still active only when the failure happened before a
					// commit, so rollback is guarded.
					if(em.getTransaction().isActive()) {
						em.getTransaction().rollback();
					}
					PzMysqlExceptionHandler.handle(this, e1);
				} finally {
					// Runs on every path, including the early return after the mark has been taken
					// back.
					em.close();
				}

			}
		}
	}

	/**
	 * Removes the logged user from the order again after a failed print. If that also fails, the
	 * user gets the order label to report. The original print error is always shown, from the
	 * finally block. Returns true when the mark was taken back.
	 */
	private boolean handlePrintingException(EntityManager em, Nalogmagacinu mag, Exception e1) {
		// Reuses the same EntityManager after its first transaction committed, opening a new
		// transaction that undoes the pzusers change.
		try {
			em.getTransaction().begin();			
			mag.getPzusers().remove(PzExtensionLoader.getLoggedUser());	
			PzEntityManager.update(mag, em);
			em.getTransaction().commit();
			return true;
		} catch (Exception e) {
			PzSwingUtility
					.showErrorMessage(
							this,
							"Došlo je do greške prilikom štampanja naloga. Nalog je obeležen kao odštampan, ali nije stvarno odštampan.\n Oznaka naloga je "
									+ mag.getOznNalogMagacinu()
									+ ". Zapišite oznaku i nazovite nadležnog da reši problem.");
			return false;
		} finally {
			// Runs on both paths and after the error message, so the print error is always
			// reported as well.
			PzMysqlExceptionHandler.handle(this, e1);
		}
	}

	/**
	 * Returns at once, leaving the table unchanged, when the logged user has no warehouse code;
	 * otherwise it locks the layer, and done() unlocks it on every outcome.
	 */
	public void refreshTable() {
		if ((PzExtensionLoader.getLoggedUser().getOznMagacin()) == null)
			return;
		layerui.setLocked(true);
		// Obtained on the calling thread, used by the background query, and closed in done().
		final EntityManager em = PzEntityManager.getEm();
		SwingWorker<Vector<Nalogmagacinu>, Integer> worker = new SwingWorker<Vector<Nalogmagacinu>, Integer>() {

			@Override
			protected Vector<Nalogmagacinu> doInBackground() throws Exception {
				// Each comma-separated code becomes a shelf prefix test: code "A, B" splits into
				// "A" and " B", which trim to A and B and give a.stalaza LIKE 'A%' OR a.stalaza
				// LIKE 'B%'.
				String[] magacini = PzExtensionLoader.getLoggedUser()
						.getOznMagacin().split(",");
				String krit = "";
				for (int i = 0; i < magacini.length; i++)
					krit += (i == 0 ? "" : " OR ")
							+ ("a.stalaza LIKE '" + magacini[i].trim() + "%'");
				// no shelf restriction for the main warehouse or the "%" wildcard user
				if ((!PzExtensionLoader.getLoggedUser().getOznMagacin().contains(glavniMagacin))
						&& !PzExtensionLoader.getLoggedUser().getOznMagacin()
								.equals("%")) {
					// The parentheses make the OR group bind before the AND that joins the pzusers
					// condition.
					krit = "(" + krit + ") AND ";
				} else
					krit = "";

				// distinct is needed because the join yields one row per matching item. The query
				// keeps orders that neither this user nor any user with the same warehouse code
				// string has printed, sorted by redniBroj.
				Query q = em
						.createQuery("SELECT distinct n FROM Nalogmagacinu n JOIN n.artikalnalogs a where "
								+ krit
								+ " ( :user not member of n.pzusers and not exists (select u from n.pzusers u where u.oznMagacin = :oznMagacin ) ) order by n.redniBroj");
				q.setParameter("user", PzExtensionLoader.getLoggedUser());
				q.setParameter("oznMagacin", PzExtensionLoader.getLoggedUser()
						.getOznMagacin());
				return (Vector<Nalogmagacinu>) q
						.getResultList();
			}

			@Override
			protected void done() {
				try {
					// get() rethrows any exception from doInBackground wrapped in an
					// ExecutionException, which the catch below reports.
					Vector<Nalogmagacinu> data = get();
					table.setData(data, Nalogmagacinu.class);
					PrintMagDialog.this.lblBrojNeodstampanih.setText(""
							+ data.size());
					PrintMagDialog.this.brDok.setText(Integer.toString(data.size()));
					// The alarm plays only when the new list holds an order that the old list
					// lacked; the new list becomes the reference either way.
					if (oldData != null) {
						if (!sameData(oldData, data))
							notifyUser();
						oldData = data;
					} else
						oldData = data;
					repaintBackground();
				} catch (Exception e) {
					PzMysqlExceptionHandler.handle(PrintMagDialog.this, e);
				} finally {
					layerui.setLocked(false);
					em.close();
				}
			}
		};
		worker.execute();

	}

	// false as soon as some order in the new list is missing from the old one
	private boolean sameData(List<Nalogmagacinu> stari, List<Nalogmagacinu> novi) {
		// Two empty lists count as equal; so does an empty new list, which brings no new order.
		if (stari.size() == 0 && novi.size() == 0)
			return true;
		// found starts true, so an empty new list returns true. Each new order is checked against
		// the old ones by getOznNalogMagacinu using ==. For example, old orders 1 and 2 against
		// new orders 2 and 3: 2 matches, 3 does not, so the method returns false.
		boolean found = true;
		for (Nalogmagacinu nnovi : novi) {
			found = false;
			for (Nalogmagacinu nstari : stari)
				if (nnovi.getOznNalogMagacinu() == nstari.getOznNalogMagacinu())
					found = true;
			if (!found)
				break;

		}
		return found;
	}

	private void notifyUser() {
		playAlarm();
	}

	/**
	 * Paints a gradient from white on the west edge to the given color on the east edge.
	 */
	private void paintBackground(java.awt.Color color) {
		pnlContent.setPaintGradient(true);
		pnlContent.setGradient(java.awt.Color.WHITE, color,
				PzPanel.GRADIENT_WEST_EAST);
		pnlContent.repaint();
	}

	/**
	 * Red while at least one order waits, blue when the table is empty.
	 */
	private void repaintBackground() {
		if (table.getRowCount() == 0)
			paintBackground(java.awt.Color.BLUE);
		else
			paintBackground(java.awt.Color.RED);
	}

	/**
	 * Plays the bundled wav file; any failure is reported through the handler, not thrown, so a
	 * refresh never fails because of sound.
	 */
	private void playAlarm() {
		try {
			AudioInputStream audioStream = AudioSystem
					.getAudioInputStream(getClass().getClassLoader()
							.getResource(
									"rs/evvinor/magacin/resource/wav/alarme.wav"));
			AudioUtility.playAudioStream(audioStream);
		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(this, e);
		}

	}

	/**
	 * Sorts the order's items, fills magacin_stampa from a list of header beans plus the items,
	 * and for main warehouse users adds or swaps in the vodeca report before printing. Any
	 * exception propagates to actionPerformed.
	 */
	public void printReport(final Nalogmagacinu n) throws Exception {
		List<Object> data = new Vector<Object>();

		List<Artikalnalog> artikli = new Vector<Artikalnalog>();
		// Copies the items into a new Vector, which replaces the order's item list before sorting
		// when SORT_NALOG is set.
		for (Artikalnalog artikalnalog : n.getArtikalnalogs())
			artikli.add(artikalnalog);

		// SORT_NALOG names bean properties separated by whitespace or commas. The comparator joins
		// each item's property strings in that order and compares them as text, so with "stalaza"
		// an item on shelf "B2" sorts after one on "A7".
		if(PzParameter.getParameterValue("SORT_NALOG") != null) {
			String fields = PzParameter.getParameterValue("SORT_NALOG");
			final String[] fieldArr = fields.split("\\s+|,");
			Comparator<Artikalnalog> c = new Comparator<Artikalnalog>() {
	
				@Override
				public int compare(Artikalnalog o1, Artikalnalog o2) {
					try {
						String p1 = "";
						String p2 = "";
						for (int i = 0; i < fieldArr.length; i++) {
							p1 += BeanUtils.getProperty(o1, fieldArr[i]);
							p2 += BeanUtils.getProperty(o2, fieldArr[i]);
						}
						return p1.compareTo(p2);
					} catch (Exception e) {
						// A failed property lookup is reported, and that pair counts as equal.
						PzMysqlExceptionHandler.handle(e);
					}
					return 0;
				}
			};
			n.setArtikalnalogs(artikli);
			Collections.sort(n.getArtikalnalogs(), c);
		} else
			Collections.sort(n.getArtikalnalogs());
		
		// The order bean is added twice, the firm is left out when its lookup throws, and the
		// first koplaca is added only when one exists, so the later entries move up a position.
		data.add(n);
		data.add(n.getDokument().getRadnajedinica());
		try {
			data.add(PzFirma.getFirma());
		}catch(Exception e) {
		}
		data.add(n.getDokument().getKomitent());
		data.add(n);
		if (n.getKoplacas().size() > 0)
			data.add(n.getKoplacas().get(0));
		data.add(PzExtensionLoader.getLoggedUser());
		Vector<List<? extends PzEntity>> listsOfItems = new Vector<List<? extends PzEntity>>();
		listsOfItems.addElement(n.getArtikalnalogs());
		
		PzDataSourceExtended ds = new PzDataSourceExtended(data,n.getArtikalnalogs());
		ds.setAdapter(new PzBeanDataSourceAdapter());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("title", "NALOG MAGACINU DA IZDA ROBU BROJ: "
				+ n.getOznNalogMagacinu());
		String fname = "rs/evvinor/magacin/resource/reports/compiled/magacin_stampa.jasper";

		// Builds the "magacini" parameter from the first character of each item's shelf,
		// deduplicated through the Hashtable keys and joined with ", " in reverse keySet order;
		// shelves "A1", "B4" and "A9" give the two letters A and B.
		String magacini = "";
		Hashtable<Character, Character> magTable = new Hashtable<Character, Character>();
		for(Artikalnalog an : n.getArtikalnalogs()) magTable.put(an.getStalaza().charAt(0), an.getStalaza().charAt(0));
		Object[] magArray = magTable.keySet().toArray(); 
		for(int i = magArray.length - 1; i >= 0; i--)
			magacini += (i == magArray.length - 1 ? "" : ", ") + magArray[i].toString();
		params.put("magacini", magacini);
		// True only when the document type is exactly FAKTURA_INTERNI_RACUN.
		params.put("interniRacun", "FAKTURA_INTERNI_RACUN".equals(n.getDokument().getTip()));

		JasperPrint jp = JasperFillManager
				.fillReport(PzFileUtility.getReportFileAsInputStream(fname,getClass().getClassLoader()),
						params, ds);

		// For main warehouse users, the vodeca report is filled with the same parameters. Its
		// pages are appended after the main report when some item lies on one of the user's
		// shelves; otherwise the vodeca report alone is printed.
		if(PzExtensionLoader.getLoggedUser().getOznMagacin().contains(glavniMagacin)) {
			Vector<Object> staticContentVodeca = new Vector<Object>();
			if (n.getKoplacas().size() > 0)
				staticContentVodeca.add(n.getKoplacas().get(0));
			staticContentVodeca.add(n);
			PzDataSourceExtended dsVodeca = new PzDataSourceExtended(staticContentVodeca,n.getArtikalnalogs());
			dsVodeca.setAdapter(new PzBeanDataSourceAdapter());
			JasperPrint jpVodeca = JasperFillManager.fillReport(
					PzFileUtility.getReportFileAsInputStream("rs/evvinor/magacin/resource/reports/compiled/nalog.magacinu.vodeca.jasper",getClass().getClassLoader()),
					params, dsVodeca);
			if(shouldPrint(n.getArtikalnalogs()))
				for (JRPrintPage page : jpVodeca.getPages()) {
					jp.addPage(page);
				}
			else jp = jpVodeca;
		}

		print(jp);
	}

	/**
	 * True as soon as the first character of any item's shelf occurs anywhere in the user's
	 * warehouse code string; for example, code "A,B" and shelf "B12" give true.
	 */
	private boolean shouldPrint(List<Artikalnalog> nalozi) {
		boolean found = false;
		for(Artikalnalog a : nalozi) {
			if(PzExtensionLoader.getLoggedUser().getOznMagacin().contains(""+a.getStalaza().charAt(0))) {
					found = true;
					break;
				}
		}
		return found;
	}

	/**
	 * Looks up the default print service once and throws JRException when there is none, which
	 * sends printing into the compensation path. Both dialogs are off, so the job prints without
	 * asking the user.
	 */
	private void print(JasperPrint jp) throws JRException {
		if (service == null) {
			service = PrintServiceLookup.lookupDefaultPrintService();
		}
		if (service == null) {
			throw new JRException(
					"Printer ne postoji.");
		}
		if (exporter == null) {
			exporter = new JRPrintServiceExporter();
			exporter
					.setParameter(
							JRPrintServiceExporterParameter.PRINT_SERVICE_ATTRIBUTE_SET,
							service.getAttributes());
			exporter
					.setParameter(
							JRPrintServiceExporterParameter.DISPLAY_PAGE_DIALOG,
							Boolean.FALSE);
			exporter
					.setParameter(
							JRPrintServiceExporterParameter.DISPLAY_PRINT_DIALOG,
							Boolean.FALSE);
			exporter.setParameter(
					JRPrintServiceExporterParameter.IGNORE_PAGE_MARGINS,
					Boolean.TRUE);
		}

		// The report is the only exporter parameter that changes from one call to the next.
		exporter.setParameter(JRExporterParameter.JASPER_PRINT, jp);
		exporter.exportReport();

	}

	/**
	 * Goes through the Boolean constructor, which builds no widgets and replaces the static
	 * instance.
	 */
	public static Object getGUIBuilderInstance() {
		return new PrintMagDialog(false);		
	}
	 /**
	  * Only the implicit PzDialog() runs: no widgets, no table and no parameter; it just records
	  * this object as the instance.
	  */
	 public PrintMagDialog(Boolean initGUI) {
		 PrintMagDialog.instance = this;
	 }

	public static PrintMagDialog getInstance() {
		return instance;
	}
}
