/*
 * Lists Nalogprijem orders that have spakovano=0 in a table under a toolbar of icons. Every icon
 * reports to the single actionPerformed, which branches on the icon's action command. Most
 * branches put the selected entity or a document kind into the session under "nalog" or "dokument"
 * and then open another dialog. The "pakovanje" and "cisti" branches instead change data inside a
 * transaction and then refresh the table. The constructor stores the newest dialog in a static
 * field, so other code can reach it through getInstance and add a row with addNalog.
 */
package rs.evvinor.magacin.gui;

import java.awt.BorderLayout;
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Nalogprijem;
import rs.evvinor.magacin.gui.nalogPrijem.DodavanjeNaloga;
import rs.evvinor.magacin.gui.nalogPrijem.IzmenaStavkiNaloga;
import rs.evvinor.magacin.gui.nalogPrijem.Pregled;
import rs.evvinor.magacin.gui.nalogPrijem.SpakovanNalog;
import rs.evvinor.magacin.gui.nalogPrijem.Upit;
import rs.evvinor.magacin.gui.util.PzMagacinUtil;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzDialogChoice;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzStatusBar;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.PzToolBarIcon;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.util.PzSwingUtility;

/**
 * Prva forma za rad sa magacinom, sastoji se iz
 * sledecih elemenata: 1. Toolbar - alati, kojima se rukovodi prilikom rada 2.
 * PzTable - izlistani nalozi koji se prikazuju u tabeli sa sopstvenim eventima
 * 3. PzStatusBar - Statusna linija koja prikazuje broj naloga
 *
 */
public class PzDialogNalogMagacinu extends PzDialog {

    /**
     * Set by the JFrame constructor after initGUI has finished, so it points to the most recently
     * built dialog; it stays null until one is built, and the Boolean constructor never sets it.
     */
    private static PzDialogNalogMagacinu instance;
    private JToolBar toolbar;
    private PzPanel pnlGlavni;
    private PzToolBarIcon icnDodajNalog;
    private PzTable tabelaNalog;
    private JScrollPane scrollPane;
    private PzButton icnPakovanje;
    private PzToolBarIcon icnSpakovano;
    private PzToolBarIcon icnCisti;
    private PzToolBarIcon icnVidiNalog;
    private PzToolBarIcon icnPregledi;
    private PzToolBarIcon icnUpit;
    private PzStatusBar statusBar;
    /**
     * Created at field initialisation, so both status-bar labels exist before initGUI adds them
     * and before initializeTable writes into brDok.
     */
    private final JLabel jlStatusBar = new JLabel();
    /**
     * Shows the number of rows loaded by the last reloading call to initializeTable, not rows
     * added later by addNalog.
     */
    private final JLabel brDok = new JLabel();
    private PzToolBarIcon icnOtvaranjeNaloga;

    public PzDialogNalogMagacinu(JFrame frame) {
        super(frame);
        initGUI();

        // Assigned only after initGUI returns, so getInstance never hands out a dialog whose table
        // has not been built yet.
        instance = this;

    }

    /**
     * Returns null if no dialog has been built with the JFrame constructor yet.
     */
    public static PzDialogNalogMagacinu getInstance() {
        return instance;
    }

    private void initGUI() {
        try {
            BorderLayout thisLayout = new BorderLayout();
            getContentPane().setLayout(thisLayout);
            this.setTitle("Nalozi magacinu da primi robu");
            {
                pnlGlavni = new PzPanel();
                pnlGlavni.setPaintGradient(true);
                GridBagLayout pnlGlavniLayout = new GridBagLayout();
                // Row 0 (toolbar) gets weight 0 and row 1 (table) gets 0.1, so any extra height
                // from resizing goes entirely to the table.
                pnlGlavniLayout.rowWeights = new double[]{0.0, 0.1};
                pnlGlavniLayout.rowHeights = new int[]{119, 7};
                pnlGlavniLayout.columnWeights = new double[]{0.1};
                pnlGlavniLayout.columnWidths = new int[]{7};
                getContentPane().add(pnlGlavni, BorderLayout.CENTER);
                pnlGlavni.setLayout(pnlGlavniLayout);
                {
                    scrollPane = new JScrollPane();
                    scrollPane.setBackground(new java.awt.Color(255, 255, 255));
                    pnlGlavni.add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 7, 7, 7), 0, 0));
                    {
                        tabelaNalog = new PzTable();
                        scrollPane.setViewportView(tabelaNalog);
                        // Called as soon as the table is attached to the scroll pane, so the data
                        // is loaded and the first row selected before the toolbar even exists.
                        initializeTable(true);
                        this.tabelaNalog.setEnterAction(new AbstractAction() {
                            @Override
                            public void actionPerformed(ActionEvent ae) {
                                // A getSelectedRow result of -1 means no row is selected, so Enter
                                // on an empty or unselected table opens nothing.
                                if (tabelaNalog.getSelectedRow() == -1) {
                                    return;
                                }
                                // The order is passed through the session rather than as an
                                // argument, so it must be stored before showDialog opens the
                                // dialog that reads it.
                                getSession().putParameter("nalog", tabelaNalog.getSelectedEntity());
                                showDialog(IzmenaStavkiNaloga.class);
                            }
                        });

                    }
                }
                {
                    toolbar = new JToolBar();
                    pnlGlavni.add(toolbar, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    FlowLayout toolbarLayout = new FlowLayout();
                    toolbarLayout.setAlignment(FlowLayout.LEFT);
                    toolbarLayout.setHgap(10);
                    toolbar.setLayout(toolbarLayout);
                    toolbar.setOpaque(false);
                    toolbar.setPreferredSize(new java.awt.Dimension(751, 103));
                    {
                        icnOtvaranjeNaloga = new PzToolBarIcon();
                        toolbar.add(icnOtvaranjeNaloga);
                        icnOtvaranjeNaloga.setText("Ulaz u nalog |(Enter)");
                        icnOtvaranjeNaloga.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/note_into.png")));
                        // Each action command set here must match a string literal tested in
                        // actionPerformed, or the click silently does nothing.
                        icnOtvaranjeNaloga.setActionCommand("ulaz");
                        icnOtvaranjeNaloga.addActionListener(this);
                        icnOtvaranjeNaloga.setShortcut("ENTER");
                        icnOtvaranjeNaloga.setPreferredSize(new java.awt.Dimension(70, 80));
                    }
                    {
                        icnDodajNalog = new PzToolBarIcon();
                        toolbar.add(icnDodajNalog);
                        icnDodajNalog.setText("Otvaranje novog|naloga(INS)");
                        icnDodajNalog.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/note_add.png")));
                        icnDodajNalog.setActionCommand("dodaj");
                        icnDodajNalog.addActionListener(this);
                        icnDodajNalog.setShortcut("INSERT");
                        icnDodajNalog.setPreferredSize(new java.awt.Dimension(90, 80));
                    }
                    {
                        // The field is declared as PzButton, which compiles only because
                        // PzToolBarIcon is assignable to PzButton; the same fact lets
                        // actionPerformed cast every event source to PzButton.
                        icnPakovanje = new PzToolBarIcon();
                        toolbar.add(icnPakovanje);
                        icnPakovanje.setText("Ide na|pakovanje(F5)");
                        icnPakovanje.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/note_pack.png")));
                        icnPakovanje.setActionCommand("pakovanje");
                        icnPakovanje.addActionListener(this);
                        icnPakovanje.setShortcut("F5");
                        icnPakovanje.setPreferredSize(new java.awt.Dimension(70, 80));
                    }
                    {
                        icnSpakovano = new PzToolBarIcon();
                        toolbar.add(icnSpakovano);
                        icnSpakovano.setText("Spakovano|(CTRL+W)");
                        icnSpakovano.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/note_packed.png")));
                        icnSpakovano.setActionCommand("spakovano");
                        icnSpakovano.addActionListener(this);
                        icnSpakovano.setShortcut("Ctrl+w");
                        icnSpakovano.setPreferredSize(new java.awt.Dimension(70, 80));
                    }
                    {
                        icnCisti = new PzToolBarIcon();
                        toolbar.add(icnCisti);
                        icnCisti.setText("Čisti spakovano|(CTRL+D)");
                        icnCisti.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/note_packed_delete.png")));
                        icnCisti.setActionCommand("cisti");
                        icnCisti.addActionListener(this);
                        icnCisti.setShortcut("CTRL+D");
                        icnCisti.setPreferredSize(new java.awt.Dimension(90, 80));
                    }
                    {
                        icnVidiNalog = new PzToolBarIcon();
                        toolbar.add(icnVidiNalog);
                        icnVidiNalog.setText("Vidi nalog|(F2)");
                        icnVidiNalog.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/note_view.png")));
                        icnVidiNalog.setActionCommand("vidinalog");
                        icnVidiNalog.addActionListener(this);
                        icnVidiNalog.setShortcut("F2");
                        icnVidiNalog.setPreferredSize(new java.awt.Dimension(70, 80));
                    }
                    {
                        icnPregledi = new PzToolBarIcon();
                        toolbar.add(icnPregledi);
                        icnPregledi.setText("Pregledi|(F4)");
                        icnPregledi.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/note_view.png")));
                        icnPregledi.setActionCommand("pregledi");
                        icnPregledi.addActionListener(this);
                        icnPregledi.setShortcut("F4");
                        icnPregledi.setPreferredSize(new java.awt.Dimension(70, 80));
                    }
                    {
                        icnUpit = new PzToolBarIcon();
                        toolbar.add(icnUpit);
                        icnUpit.setText("Upit|(CTRL+F2)");
                        icnUpit.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/note_upit.png")));
                        icnUpit.setActionCommand("upit");
                        icnUpit.addActionListener(this);
                        icnUpit.setShortcut("Ctrl+F2");
                        icnUpit.setPreferredSize(new java.awt.Dimension(70, 80));
                    }
                }
            }
            {
                statusBar = new PzStatusBar();
                getContentPane().add(statusBar, BorderLayout.SOUTH);
                statusBar.add(jlStatusBar);
                jlStatusBar.setText("Broj naloga");
                statusBar.add(brDok);
                brDok.setFocusable(false);
                brDok.setOpaque(false);
            }
            // pack sizes the dialog to its content first, then setSize and setMinimumSize fix it
            // at 800x600 and stop it from being shrunk below that.
            pack();
            this.setSize(800, 600);
            this.setMinimumSize(new java.awt.Dimension(800, 600));
        } catch (Exception e) {
            // Any exception during construction is routed to the handler, which can leave the
            // dialog only partly built.
            PzMysqlExceptionHandler.handle(PzDialogNalogMagacinu.this, e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Assumes every registered source is a PzButton; all icons in initGUI register this dialog
        // as their listener.
        PzButton btn = (PzButton) ae.getSource();
        String actionCommand = btn.getActionCommand();
        if (actionCommand.equals("dodaj")) {
            Vector<String> skupZaIzbor = new Vector<String>();
            String kalkulacija = new String("Izrada nalog od kalkulacije");
            String prijemnica = new String("Izrada nalog od prijemnice");
            String interniNalog = new String("Izrada nalog od internog naloga");
            skupZaIzbor.add(kalkulacija);
            skupZaIzbor.add(prijemnica);
            skupZaIzbor.add(interniNalog);
            // Returns the chosen string, or null when the choice dialog is left without a
            // selection.
            String izborKartice = PzDialogChoice.showPzDialogChoice(PzDialogNalogMagacinu.this, skupZaIzbor);
            
            if(izborKartice == null){
                return;
            }
            // The branches compare the returned text with the three option strings, so the
            // dialog's labels and these checks must stay in step; each branch stores a different
            // "dokument" key before opening the same DodavanjeNaloga dialog.
            if (izborKartice.equals(kalkulacija)) {
                this.getSession().putParameter("dokument", "kalkulacija");
                showDialog(DodavanjeNaloga.class);
            } else if (izborKartice.equals(prijemnica)) {
                this.getSession().putParameter("dokument", "prijemnica");
                showDialog(DodavanjeNaloga.class);
            } else if (izborKartice.equals(interniNalog)) {
                this.getSession().putParameter("dokument", "interniNalog");
                showDialog(DodavanjeNaloga.class);
            }
        } else if (actionCommand.equals("ulaz")) {
            // Only an empty table is rejected here; unlike the table's Enter action, this path
            // does not check whether a row is selected.
            if (tabelaNalog.getRowCount() == 0) {
                return;
            }
            this.getSession().putParameter("nalog", tabelaNalog.getSelectedEntity());
            showDialog(IzmenaStavkiNaloga.class);
        } else if (actionCommand.equals("vidinalog")) {
            try {
                PzMagacinUtil.showReports(PzDialogNalogMagacinu.this, (Nalogprijem) tabelaNalog.getSelectedEntity());
            } catch (Exception e) {
                PzMysqlExceptionHandler.handle(PzDialogNalogMagacinu.this, e);
            }
        } else if (actionCommand.equals("pakovanje")) {
            // The transaction is started before the status checks, so the error-message paths
            // still reach the commit below, which then has nothing to write.
            EntityManager em = PzEntityManager.getEm();
            try {
                em.getTransaction().begin();
                Nalogprijem nalog = (Nalogprijem) tabelaNalog.getSelectedEntity();
                // Status 2 and status 1 are refused with the messages shown; any other status,
                // such as 0, goes on to the confirmation dialog.
                if (nalog.getStatus() == 2) {
                    PzSwingUtility.showErrorMessage(this, "Nalog je već spakovan");
                } else if (nalog.getStatus() == 1) {
                    PzSwingUtility.showErrorMessage(this, "Nalog je već u grupi naloga koji se pakuju");
                } else {
                    // A missing komitent is shown as an empty supplier name instead of being
                    // dereferenced.
                    String komitent = nalog.getDokument().getKomitent() == null ? "" : nalog.getDokument().getKomitent().getNaziv();
                    int rez = JOptionPane.showConfirmDialog(SwingUtilities.getRoot(null), "PROVERA!!!"
                            + "\n    Nalog:            " + nalog.getDokument().getRbrDok()
                            + "\n    Kalkulacija:" + "     " + nalog.getDokument().getrBroj()
                            + "\n    Dobavljač:" + "      " + komitent
                            + "\n    Dokument:" + "     " + nalog.getDokument().getOznDokumenta()
                            + "\nIDE NA PAKOVANJE???", "Informacija", JOptionPane.YES_NO_OPTION);
                    if (rez == JOptionPane.YES_OPTION) {
                        // The table's own entity gets status 1, while merge copies that change
                        // into this EntityManager for the commit; both are needed because the
                        // table's rows are detached.
                        nalog.setStatus(1);
                        em.merge(nalog);
                        // The reports are shown before the commit, so a failure here rolls back
                        // the status change even though the in-memory entity already holds 1.
                        PzMagacinUtil.showReports(PzDialogNalogMagacinu.this, nalog);
                        // Passing false repaints the existing rows without querying again, so the
                        // row stays visible with its new status and the count label is not
                        // updated.
                        initializeTable(false);
                    }
                }
                // Commit runs only if the transaction is still active, and on every path of this
                // branch, including when the user answers No.
                if (em.getTransaction().isActive()) {
                    em.getTransaction().commit();
                }
            } catch (Exception e) {
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
                PzMysqlExceptionHandler.handle(PzDialogNalogMagacinu.this, e);
            } finally {
                // Closing in finally releases the EntityManager on success, on rollback and on the
                // early message paths alike.
                em.close();
            }
        } else if (actionCommand.equals("spakovano")) {
            if (tabelaNalog.getRowCount() == 0) {
                return;
            }
            // Status 2 means the order is already packed, so SpakovanNalog opens only for any
            // other status.
            if (((Nalogprijem) tabelaNalog.getSelectedEntity()).getStatus() == 2) {
                PzSwingUtility.showInformationMessage(this, "Nalog je već spakovan");
            } else {
                getSession().putParameter("nalog", tabelaNalog.getSelectedEntity());
                showDialog(SpakovanNalog.class);
            }
        } else if (actionCommand.equals("upit")) {
            // Neither this branch nor "vidinalog" checks for an empty table before reading the
            // selected entity.
            getSession().putParameter("nalog", tabelaNalog.getSelectedEntity());
            showDialog(Upit.class);
        } else if (actionCommand.equals("pregledi")) {
            showDialog(Pregled.class);
        } else if (actionCommand.equals("cisti")) {
            EntityManager em = PzEntityManager.getEm();
            try {
                em.getTransaction().begin();
                // The clearing and the commit share one transaction, so a failure inside
                // cistiTabelu rolls back everything it changed.
                PzMagacinUtil.cistiTabelu(tabelaNalog, em);
                if (em.getTransaction().isActive()) {
                    em.getTransaction().commit();
                }
                // The reload runs only after a successful commit; an exception jumps to the
                // rollback and leaves the table as it was.
                initializeTable(true);
            } catch (Exception e) {
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
                PzMysqlExceptionHandler.handle(PzDialogNalogMagacinu.this, e);
            } finally {
                em.close();
            }
        }
    }

    /**
     * The argument is unboxed, so it must not be null. With true the rows are queried again and
     * the count label is reset; with false the current rows are only repainted. Either way, focus
     * moves to the table and row 0 is selected when any rows exist. For example, three matching
     * orders give a count of "3" and select row 0.
     */
    public void initializeTable(Boolean create) {
        if (create) {
            EntityManager em = PzEntityManager.getEm();
            try {
                // Only orders whose spakovano field is 0 are loaded, so orders marked packed
                // disappear from the table on the next reload.
                Query q = em.createQuery("SELECT n FROM Nalogprijem n where n.spakovano=0");
                @SuppressWarnings("unchecked")
                Vector<PzEntity> data = (Vector<PzEntity>) q.getResultList();
                tabelaNalog.setData(data, Nalogprijem.class);
                // The count comes from the loaded list, so it matches the table only right after a
                // reload.
                brDok.setText(Integer.toString(data.size()));
            } finally {
                // The EntityManager is closed once the rows are handed to the table, or on a
                // failure, so every entity in the table is detached.
                em.close();
            }
        }
        tabelaNalog.refreshData();
        tabelaNalog.getTableHeader().setFocusable(false);
        tabelaNalog.requestFocusInWindow();

        // Checking the size avoids calling setRowSelectionInterval(0, 0) on an empty table.
        if (tabelaNalog.getDataSize() > 0) {
            tabelaNalog.setRowSelectionInterval(0, 0);
        }
    }

    /**
     * Builds the dialog through the Boolean constructor, which creates no components and leaves
     * the static instance unchanged.
     */
    public static Object getGUIBuilderInstance() {
        return new PzDialogNalogMagacinu(java.lang.Boolean.FALSE);
    }

    /**
     * Leaves every component field null and never calls initGUI, so nothing on the resulting
     * object that touches the table or toolbar can be used.
     */
    public PzDialogNalogMagacinu(Boolean initGUI) {

    }

    /**
     * Looks up the order by its key and inserts it into the table without rebuilding the list, so
     * the status-bar count is not changed.
     */
    public void addNalog(final int oznNaloga) {
        // The lookup and the insert are queued on the Swing event thread, so this method can be
        // called from any thread and returns before the row appears.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    Nalogprijem n = PzEntityManager.find(Nalogprijem.class, oznNaloga);
                    tabelaNalog.insert(n, false);
                } catch (Exception e) {
                    // A failed lookup or insert is reported through the handler on the event
                    // thread instead of reaching the caller, which has already returned.
                    PzMysqlExceptionHandler.handle(PzDialogNalogMagacinu.this, e);
                }
            }
        });
    }
}
