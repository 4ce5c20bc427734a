/*
 * Lists Nalogmagacinu orders whose date falls in a chosen range and whose koVozi value matches the
 * ticked delivery-mode checkboxes, limited to shelf prefixes taken from the logged user's
 * warehouse codes. The constructor builds the form first and then reads the GLAVNI_MAGACIN
 * parameter, which the query filter later compares against. The toolbar icons and the search
 * button all route to actionPerformed, which branches on the action command. Searching runs
 * refreshTable, which loads orders on a SwingWorker and fills the table in done; the other
 * commands act on the selected row. Reverting a print removes one user from the order's print list
 * and saves the change in its own transaction.
 */
package rs.evvinor.magacin.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingWorker;

import org.jdesktop.application.Application;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.PzEntityManagerFactory;
import rs.evvinor.db.commons.PzParameter;
import rs.evvinor.db.entity.Nalogmagacinu;
import rs.evvinor.db.entity.Pzuser;
import rs.evvinor.magacin.PzExtensionLoader;
import rs.evvinor.sifarnici.util.UpitUPodatke;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzCheckbox;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzStatusBar;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.PzToolBarIcon;
import rs.evvinor.swing.PzWorkerDialog;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.util.PzSwingUtility;
import rs.evvinor.util.PzDateUtility;

public class PrintMagDialogArhiva extends PzDialog {

    /**
     * Values stored in koVozi. refreshTable writes the same text as literals into the query, so
     * changing a constant here alone does not change what is searched.
     */
    public static final String PRODAVAC = "PRODAVAC";
    public static final String KUPAC = "KUPAC";
    public static final String BRZA_POSTA = "BRZA_POSTA";
    public static final String TRANZIT = "TRANZIT";
    /**
     * Checkbox labels. refreshTable maps a ticked box back to its koVozi value by comparing the
     * box text with these, so a label and its constant must stay equal.
     */
    public static final String VOZI_PRODAVAC = "Vozi prodavac";
    public static final String VOZI_KUPAC = "Vozi kupac";
    public static final String VOZI_BRZA_POSTA = "Brza pošta";
    public static final String VOZI_TRANZIT = "Tranzit";
    private PzPanel mainPanel;
    private JToolBar toolbar;
    private PzPanel pnlPretraga;
    private PzTable tblNalog;
    private JScrollPane scrollPane;
    private PzToolBarIcon icnVrati;
    /**
     * Trimmed GLAVNI_MAGACIN parameter. A user whose warehouse codes contain it gets no shelf
     * restriction in refreshTable.
     */
    private String glavniMagacin;
    private final PrintMagDialogArhiva instance;
    private JButton btnTrazi;
    private PzDateField dfKrajnji;
    private JPanel pnlVozi;
    private JLabel lblKrajnjiDatum;
    private PzDateField dfPocetni;
    private JLabel lblDatumOd;
    private PzStatusBar statusBar;
    private final JLabel jlStatusBar = new JLabel();
    private final JLabel brDok = new JLabel();
    /**
     * Result of the last search: written by the background query and handed to the table in done.
     */
    protected Vector<Nalogmagacinu> data;
    private PzCheckbox cbTranzit;
    private PzCheckbox cbBrzaPosta;
    private PzCheckbox cbKupac;
    private PzCheckbox cbProdavac;
    private PzToolBarIcon icnVidiSadrzaj;
    private PzToolBarIcon icnUpitUPodatke;

    public PrintMagDialogArhiva(JFrame parent) {
        super(parent);
        initGUI();
        try {
            // Read after initGUI, so building the form does not depend on it. A failure goes to
            // the handler and leaves the field unset.
            glavniMagacin = PzParameter.getParameterValue("GLAVNI_MAGACIN").trim();
        } catch (Exception e) {
            PzMysqlExceptionHandler.handle(this, e);
        }
        instance = this;
    }

    /**
     * Lays out the toolbar, search panel and order table inside mainPanel, with the status bar
     * below. Any exception while building is passed to the MySQL exception handler instead of
     * escaping the constructor.
     */
    private void initGUI() {
        try {

            BorderLayout thisLayout = new BorderLayout();
            getContentPane().setLayout(thisLayout);
            setTitle("Pregled naloga");

            {
                mainPanel = new PzPanel();
                mainPanel.setPaintGradient(true);
                GridBagLayout mainPanleLayout1 = new GridBagLayout();
                GridBagLayout mainPanleLayout = new GridBagLayout();
                mainPanleLayout.columnWidths = new int[]{7, 7, 7, 7};
                mainPanleLayout.rowHeights = new int[]{7, 7, 7, 7};
                mainPanleLayout.columnWeights = new double[]{0.1, 0.1, 0.1, 0.1};
                mainPanleLayout.rowWeights = new double[]{0.1, 0.1, 0.1, 0.1};

                getContentPane().add(mainPanel, BorderLayout.CENTER);
                // Rows 0 and 1 have zero weight and fixed heights of 96 and 130 pixels, so the
                // toolbar and search panel keep their size. Rows 2 and 3, which the table spans,
                // take all extra height.
                mainPanleLayout1.rowWeights = new double[]{0.0, 0.0, 0.1, 0.1};
                mainPanleLayout1.rowHeights = new int[]{96, 130, 7, 7};
                mainPanleLayout1.columnWeights = new double[]{0.1, 0.1, 0.1, 0.1};
                mainPanleLayout1.columnWidths = new int[]{7, 7, 7, 7};
                mainPanel.setLayout(mainPanleLayout1);
                {
                    toolbar = new JToolBar();
                    // The toolbar spans all four columns of row 0.
                    mainPanel.add(toolbar, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    FlowLayout toolbarLayout = new FlowLayout();
                    toolbarLayout.setAlignment(FlowLayout.LEFT);
                    toolbar.setLayout(toolbarLayout);
                    toolbar.setOpaque(false);
                    {
                        icnVrati = new PzToolBarIcon();
                        toolbar.add(icnVrati);
                        icnVrati.setText("Vrati na stampu|(ALT+S)");
                        icnVrati.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/printer_preferences.png")));
                        // Each action command set on a component must match a branch in
                        // actionPerformed; a command with no branch does nothing there.
                        icnVrati.setActionCommand("vrati_na_stampu");
                        icnVrati.addActionListener(this);
                        icnVrati.setShortcut("ALT+S");
                    }
                    {
                        icnVidiSadrzaj = new PzToolBarIcon();
                        toolbar.add(icnVidiSadrzaj);
                        icnVidiSadrzaj.setText("Vidi sadržaj|(F4)");
                        icnVidiSadrzaj.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/document.png")));
                        icnVidiSadrzaj.setActionCommand("vidi");
                        icnVidiSadrzaj.addActionListener(this);
                        icnVidiSadrzaj.setShortcut("F4");
                    }
                    {
                        icnUpitUPodatke = new PzToolBarIcon();
                        toolbar.add(icnUpitUPodatke);
                        icnUpitUPodatke.setText("Upit u podatke|komitenta(F2)");
                        icnUpitUPodatke.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/message_edit.png")));
                        icnUpitUPodatke.addActionListener(this);
                        icnUpitUPodatke.setShortcut("F2");
                        icnUpitUPodatke.setActionCommand("upitUPodatke");
                    }
                }
                {
                    pnlPretraga = new PzPanel();
                    GridBagLayout pnlPretragaLayout = new GridBagLayout();
                    mainPanel.add(pnlPretraga, new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    pnlPretraga.setBorder(BorderFactory.createTitledBorder("Pretraga"));
                    pnlPretraga.setOpaque(false);
                    pnlPretragaLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0};
                    pnlPretragaLayout.rowHeights = new int[]{7, 7, 7, 7, 7};
                    pnlPretragaLayout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.1};
                    pnlPretragaLayout.columnWidths = new int[]{20, 98, 128, 135, 7};
                    pnlPretraga.setLayout(pnlPretragaLayout);
                    {
                        lblDatumOd = new JLabel();
                        pnlPretraga.add(lblDatumOd, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 3, 0), 0, 0));
                        // The label gets no text in code; its name is what the resource injection
                        // at the end of initGUI matches to supply it.
                        lblDatumOd.setName("lblDatumOd");
                    }
                    {
                        dfPocetni = new PzDateField();
                        pnlPretraga.add(dfPocetni, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 3, 0), 0, 0));
                        // By default the range starts on the first day of the current year; the
                        // end field gets no value here.
                        dfPocetni.setVal(PzDateUtility.getFirstDayOfCurrentYear());
                    }
                    {
                        lblKrajnjiDatum = new JLabel();
                        pnlPretraga.add(lblKrajnjiDatum, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 3, 0), 0, 0));
                        lblKrajnjiDatum.setName("lblKrajnjiDatum");
                    }
                    {
                        dfKrajnji = new PzDateField();
                        pnlPretraga.add(dfKrajnji, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 3, 0), 0, 0));
                    }
                    {
                        btnTrazi = new PzButton();
                        pnlPretraga.add(btnTrazi, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                        btnTrazi.setName("btnTrazi");
                        btnTrazi.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/check.png")));
                        btnTrazi.setText("Traži");
                        btnTrazi.addActionListener(this);
                        btnTrazi.setActionCommand("trazi");
                    }
                    {
                        pnlVozi = new JPanel();
                        GridBagLayout pnlVoziLayout = new GridBagLayout();
                        // The delivery-mode panel spans all five rows of column 0, to the left of
                        // the date fields.
                        pnlPretraga.add(pnlVozi, new GridBagConstraints(0, 0, 1, 5, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                        pnlVozi.setBorder(BorderFactory.createTitledBorder("Način otpreme"));
                        pnlVoziLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0};
                        pnlVoziLayout.rowHeights = new int[]{7, 7, 7, 7};
                        pnlVoziLayout.columnWeights = new double[]{0.1, 0.1, 0.1};
                        pnlVoziLayout.columnWidths = new int[]{7, 7, 7};
                        pnlVozi.setLayout(pnlVoziLayout);
                        pnlVozi.setOpaque(false);
                        {
                            // refreshTable walks pnlVozi's components and casts each to JCheckBox,
                            // so only checkboxes may be added to this panel. All four start
                            // ticked, so a first search matches every delivery mode.
                            cbProdavac = new PzCheckbox();
                            pnlVozi.add(cbProdavac, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                            cbProdavac.setName("cbProdavac");
                            cbProdavac.setSelected(true);
                            cbProdavac.setText(VOZI_PRODAVAC);
                            cbProdavac.setOpaque(false);
                        }
                        {
                            cbKupac = new PzCheckbox();
                            pnlVozi.add(cbKupac, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                            cbKupac.setName("cbKupac");
                            cbKupac.setSelected(true);
                            cbKupac.setText(VOZI_KUPAC);
                            cbKupac.setOpaque(false);
                        }
                        {
                            cbBrzaPosta = new PzCheckbox();
                            pnlVozi.add(cbBrzaPosta, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                            cbBrzaPosta.setName("cbBrzaPosta");
                            cbBrzaPosta.setSelected(true);
                            cbBrzaPosta.setText(VOZI_BRZA_POSTA);
                            cbBrzaPosta.setOpaque(false);
                        }
                        {
                            cbTranzit = new PzCheckbox();
                            pnlVozi.add(cbTranzit, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                            cbTranzit.setName("cbTranzit");
                            cbTranzit.setSelected(true);
                            cbTranzit.setText(VOZI_TRANZIT);
                            cbTranzit.setOpaque(false);
                        }
                    }
                }
                {
                    scrollPane = new JScrollPane();
                    // The table area spans columns 0 to 3 over rows 2 and 3, with a 5-pixel inset
                    // on each side.
                    mainPanel.add(scrollPane, new GridBagConstraints(0, 2, 4, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

                    {
                        tblNalog = new PzTable();
                        scrollPane.setViewportView(tblNalog);
                        tblNalog.setFilter(new PzEntityFilter() {

                            @Override
                            public Object[] getValues(PzEntity entity) {
                                Nalogmagacinu dok = (Nalogmagacinu) entity;
                                // An order counts as printed ("DA") when at least one user is on
                                // its print list, the same list the revert action shrinks.
                                String odstampan = dok.getPzusers().size() == 0 ? "NE" : "DA";
                                // The values must keep the same order and count as the eight
                                // headers returned by getColumnNames.
                                return new Object[]{dok.getOznNalogMagacinu(), dok.getDatum(), dok.getBrTure(), dok.getDokument().getRadnajedinica().getId().getOznRj(), dok.getDokument().getKomitent().getSfrKomitent(), dok.getDokument().getKomitent().getNaziv(), odstampan, dok.getVremePreuzimanja()};
                            }

                            @Override
                            public String[] getColumnNames() {
                                return new String[]{"Broj naloga", "Datum", "Tura(*)", "Rj", "Šifra kupca(*)", "Naziv kupca", "Odštampan", "Vreme"};
                            }
                        });
                    }
                }
            }


            {
                // The status bar shows a fixed caption followed by brDok, which holds the number
                // of orders found by the last search.
                statusBar = new PzStatusBar();
                getContentPane().add(statusBar, BorderLayout.SOUTH);
                statusBar.add(jlStatusBar);
                {
                    jlStatusBar.setText(" Broj naloga");
                }
                {
                    statusBar.add(brDok);
                    brDok.setFocusable(false);
                    brDok.setOpaque(false);
                }
            }


            pack();
            // This fixed size replaces the size that pack computed.
            this.setSize(775, 468);
            // Injection must run after every named component exists, which is why it comes last.
            Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
        } catch (Exception e) {
            PzMysqlExceptionHandler.handle(this, e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Every event source is cast to PzButton, so each component that registers this dialog as
        // listener must be one. The action command then picks the branch.
        PzButton button = (PzButton) e.getSource();
        String actionCommand = button.getActionCommand();
        if (actionCommand.equals("trazi")) {

            // Refusing the search here keeps the IN list that refreshTable builds from the
            // checkboxes from being empty.
            if (!cbProdavac.isSelected() && !cbKupac.isSelected() && !cbBrzaPosta.isSelected() && !cbTranzit.isSelected()) {
                PzSwingUtility.showInformationMessage(this, "Niste izabrali nacin otpreme!");
                return;
            }

            refreshTable();
            return;

        } else if (actionCommand.equals("upitUPodatke")) {
            if (tblNalog.getSelectedEntity() != null) {
                Nalogmagacinu n = (Nalogmagacinu) tblNalog.getSelectedEntity();
                // The customer is handed to the opened dialog through the session parameter
                // "komitent". Without a selected row nothing happens.
                getSession().putParameter("komitent", n.getDokument().getKomitent());
                showDialog(UpitUPodatke.class);
            }
            return;
        } else if (actionCommand.equalsIgnoreCase("vidi")) {
            if (tblNalog.getSelectedEntity() == null) {
                JOptionPane.showMessageDialog(null, "Izaberite nalog magacina čiji sadržaj želite da vidite!", "Informacija ", JOptionPane.INFORMATION_MESSAGE);
            } else {
                Nalogmagacinu n = (Nalogmagacinu) tblNalog.getSelectedEntity();
                // Same hand-off, under "nalog", for the contents dialog.
                getSession().putParameter("nalog", n);
                showDialog(PzSadrzajMag.class);
            }

        } else if (actionCommand.equals("vrati_na_stampu")) {
            // Nothing happens when the table is empty or no row is selected.
            if (tblNalog.getRowCount() == 0) {
                return;
            }
            Nalogmagacinu mag = (Nalogmagacinu) tblNalog.getSelectedEntity();

            if (mag == null) {
                return;
            }

            Pzuser user = null;
            // The size of the print list decides which user is used: with none there is nothing to
            // revert, and with exactly one that user is taken directly.
            if (mag.getPzusers().size() == 0) {
                PzSwingUtility.showInformationMessage(this, "Nalog nije odštampan");
                return;
            } else if (mag.getPzusers().size() == 1) {
                user = mag.getPzusers().get(0);
            } else {
                // more than one user printed the order: let the operator pick whose print to revert
                getSession().putParameter("users", mag.getPzusers());
                showDialog(IzborKorisnika.class);
                // The choice comes back through the session parameter "user". Null means no user
                // was picked, and nothing is changed.
                user = (Pzuser) getSession().getParameter("user");

                if (user == null) {
                    return;
                }
            }

            // Each revert uses a fresh EntityManager. On any failure an active transaction is
            // rolled back before the error is shown, and the manager is closed in every case.
            EntityManager em = PzEntityManagerFactory.getInstance().createEm();
            try {
                em.getTransaction().begin();
                // The user is removed from the list held by the selected entity before it is
                // updated. Example: an order printed by one user ends up with an empty list, so
                // the next search shows it as "NE".
                mag.getPzusers().remove(user);
                PzEntityManager.update(mag, em);

                em.getTransaction().commit();

                PzSwingUtility.showInformationMessage(this, "Nalog " + mag.getOznNalogMagacinu() + " je vraćen na štampanje korisniku " + user.getFullName());
            } catch (Exception e1) {
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }

                PzMysqlExceptionHandler.handle(this, e1);
            } finally {
                em.close();
            }
        }

    }

    /**
     * Starts an asynchronous reload and returns at once; the table and count change only when the
     * worker finishes. A user with no warehouse codes gets no search at all.
     */
    public void refreshTable() {

        if (PzExtensionLoader.getLoggedUser().getOznMagacin() == null) {
            return;
        }

        // Obtained on the calling thread, used by the worker and closed in done, so each call owns
        // its own manager.
        final EntityManager em = PzEntityManager.getEm();
        PzWorkerDialog.showStatus("Molim, sačekajte...", this);
        SwingWorker worker = new SwingWorker<Object, Object>() {

            @Override
            protected Object doInBackground() throws Exception {
                // Example: codes "M1, M2" are split and trimmed into "a.stalaza LIKE 'M1%' OR
                // a.stalaza LIKE 'M2%'", matching article lines on shelves whose label starts with
                // either code.
                String[] magacini = PzExtensionLoader.getLoggedUser().getOznMagacin().split(",");
                String krit = "";
                for (int i = 0; i < magacini.length; i++) {
                    krit += (i == 0 ? "" : " OR ") + "a.stalaza LIKE '" + magacini[i].trim() + "%'";
                }

                // no warehouse restriction for users of the main warehouse or with access to all
                if (!(PzExtensionLoader.getLoggedUser().getOznMagacin().contains(glavniMagacin) || PzExtensionLoader.getLoggedUser().getOznMagacin().equals("%"))) {
                    // The parentheses and the trailing AND make the OR list bind before the rest
                    // of the WHERE clause. For the main warehouse or "%", the shelf filter is
                    // dropped entirely.
                    krit = "(" + krit + ") AND ";
                } else {
                    krit = "";
                }


                String vozi = "";
                int j = 0;
                // Checkboxes are visited in the order they were added, and j counts the ticked
                // ones so only the first gets no leading comma. Example: with only Kupac and
                // Tranzit ticked the result is " 'KUPAC', 'TRANZIT'".
                for (int i = 0; i < pnlVozi.getComponents().length; i++) {
                    JCheckBox cbox = (JCheckBox) pnlVozi.getComponents()[i];
                    if (cbox.isSelected()) {
                        if (cbox.getText().equals(VOZI_PRODAVAC)) {
                            vozi += (j == 0 ? " 'PRODAVAC' " : ", 'PRODAVAC'");
                            j++;
                        } else if (cbox.getText().equals(VOZI_KUPAC)) {
                            vozi += (j == 0 ? " 'KUPAC'" : ", 'KUPAC'");
                            j++;
                        } else if (cbox.getText().equals(VOZI_BRZA_POSTA)) {
                            vozi += (j == 0 ? " 'BRZA_POSTA'" : ", 'BRZA_POSTA'");
                            j++;
                        } else if (cbox.getText().equals(VOZI_TRANZIT)) {
                            vozi += (j == 0 ? " 'TRANZIT'" : ", 'TRANZIT'");
                            j++;
                        }
                    }
                }
                // The join to article lines can give one row per line, so distinct keeps each
                // order once. Both date bounds are inclusive, and results are ordered by
                // redniBroj.
                Query q = em.createQuery("SELECT distinct n FROM Nalogmagacinu n JOIN n.artikalnalogs a " + "where " + krit + " n.koVozi in (" + vozi + ") and n.datum>=:datumOD and n.datum<=:datumDO order by n.redniBroj");

                q.setParameter("datumOD", dfPocetni.getVal());
                q.setParameter("datumDO", dfKrajnji.getVal());
                data = (Vector< Nalogmagacinu>) q.getResultList();
                brDok.setText("" + data.size());
                return null;
            }

            @Override
            protected void done() {
                // get() rethrows any exception from doInBackground, wrapped, so a failed query
                // goes to the handler instead of filling the table.
                try {
                    get();

                    // Runs on the event thread after the query; rows are shown through the filter
                    // set in initGUI.
                    tblNalog.setData(data, Nalogmagacinu.class);

                    brDok.setText("" + data.size());
                    PzWorkerDialog.hideStatus();
                } catch (Exception e) {
                    PzMysqlExceptionHandler.handle(PrintMagDialogArhiva.this, e);
                    PzWorkerDialog.hideStatus();
                } finally {
                    // The manager taken in refreshTable is closed here whether the query succeeded
                    // or failed, and the wait dialog is hidden on both paths.
                    em.close();
                    PzWorkerDialog.hideStatus();
                }
            }
        };
        worker.execute();
    }
}
