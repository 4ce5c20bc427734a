/*
 * Lets a user build a list of labels (Nalepnica rows of the logged-in user) and print them through
 * a Jasper report. The constructor builds the toolbar, a table bound to those rows and a
 * calculated count field. Every toolbar command goes through actionPerformed, which first puts the
 * print mode, both units and the table into the session, then opens a sub-dialog or runs a
 * database step. Filling from stock and the price update before printing run on SwingWorkers; each
 * worker uses one EntityManager, which its done() closes. Printing runs in a fixed order: pick one
 * or two prices, pick the units, update the prices, then showReport, which may let the user pick a
 * custom report file.
 */
package rs.evvinor.magacin.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.math.BigDecimal;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.eclipse.persistence.indirection.IndirectList;
import org.eclipse.persistence.queries.FetchGroup;
import org.jdesktop.application.Application;

import rs.evvinor.core.PzApplication;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.commons.PzFirma;
import rs.evvinor.db.commons.PzParameter;
import rs.evvinor.db.entity.Artikal;
import rs.evvinor.db.entity.Nalepnica;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.db.entity.Stanje;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.magacin.gui.stampanjeNalepnica.DodavanjeSifre;
import rs.evvinor.magacin.gui.stampanjeNalepnica.DopunaPremaKalkulaciji;
import rs.evvinor.magacin.gui.stampanjeNalepnica.DopunaPremaLokaciji;
import rs.evvinor.magacin.gui.stampanjeNalepnica.DopunaPremaNivelaciji;
import rs.evvinor.magacin.gui.stampanjeNalepnica.Izmena;
import rs.evvinor.magacin.gui.stampanjeNalepnica.Selektiranje;
import rs.evvinor.magacin.gui.util.PzMagacinUtil;
import rs.evvinor.reports.PzReportManager;
import rs.evvinor.reports.engine.standard.PzBeanDataSourceAdapter;
import rs.evvinor.reports.engine.standard.PzDataSourceExtended;
import rs.evvinor.sifarnici.gui.PzDialogRJ;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzDialogChoice;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzStatusBar;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.PzToolBarIcon;
import rs.evvinor.swing.PzWorkerDialog;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzCalculatedField;
import rs.evvinor.swing.util.PzSwingUtility;

public class PzDialogStampanjeNalepnica extends PzDialog {

    private JToolBar toolbar;
    private JLabel lblBrojNalepnica;
    private PzPanel pnlPolja;
    private PzCalculatedField tfBrojNalepnica;
    private PzTable tblTabela;
    private JScrollPane scrollPane;
    private PzPanel pnlGlavni;
    private PzToolBarIcon icnDodajSifru;
    private PzToolBarIcon icnIzmena;
    private PzToolBarIcon icnBrisanje;
    private JSeparator jSeparator1;
    private PzToolBarIcon icnSelektiranje;
    private JSeparator jSeparator2;
    private PzToolBarIcon icnPremaKalkulaciji;
    private PzToolBarIcon icnSifarniku;
    private PzToolBarIcon icnPremaNivelaciji;
    private PzToolBarIcon icnPremaLokaciji;
    private JSeparator jSeparator3;
    private PzToolBarIcon icnBrisiSve;
    private PzToolBarIcon icnVeridix;
    private PzToolBarIcon icnStampa;
    /**
     * Maloprodajna unit for two-price labels. It is set only in the "Dve cene" branch and keeps
     * its value between actions, so a later one-price print still puts its earlier value into the
     * session and passes it to azurirajCene.
     */
    private Radnajedinica rj2 = null;
    /**
     * Unit chosen for printing: any unit for one price, or a unit of type 'V' for two prices. It
     * is passed to the price update and put into the session on every action.
     */
    private Radnajedinica rj1 = null;
    /**
     * Print mode: 0 until the first print, then 1 for one price or 2 for two. showReport picks the
     * one-price report only for 1 and the two-price report for any other value. It also goes into
     * the session as "izbor", except where the nivelacija and interni branches overwrite that key.
     */
    private int sifra;
    private PzToolBarIcon icnPremaInternom;
    private PzStatusBar statusBar;
    private final JLabel jlStatusBar = new JLabel();
    private final JLabel brDok = new JLabel();
    
    /**
     * Builds the GUI, then calculates the table's fields once so the label count shows a value,
     * and queues the row-count update for the status bar.
     */
    public PzDialogStampanjeNalepnica(JFrame frame) {
        super(frame);
        initGUI();
        tblTabela.calculateFields();
        refresh();
    }

    /**
     * Any exception while building is passed to PzMysqlExceptionHandler, so a failure leaves the
     * dialog with only the components created up to that point.
     */
    private void initGUI() {
        try {
            BorderLayout thisLayout = new BorderLayout();
            this.getContentPane().setLayout(thisLayout);
            setTitle("Priprema podataka za nalepnice");
            {
                pnlGlavni = new PzPanel();
                pnlGlavni.setPaintGradient(true);
                this.getContentPane().add(pnlGlavni, BorderLayout.CENTER);
                GridBagLayout pnlGlavniLayout = new GridBagLayout();
                // Rows 3 and 4 carry the only row weight, so extra height goes to the table's
                // scroll pane that spans them; column 4 likewise takes the extra width.
                pnlGlavniLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.1, 0.1};
                pnlGlavniLayout.rowHeights = new int[]{113, 53, -6, 7, 7};
                pnlGlavniLayout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.1};
                pnlGlavniLayout.columnWidths = new int[]{142, 120, 206, 152, 7};
                pnlGlavni.setLayout(pnlGlavniLayout);
                {
                    scrollPane = new JScrollPane();
                    scrollPane.setBackground(new Color(255, 255, 255));
                    // The scroll pane spans all five columns and rows 3–4, below the toolbar in
                    // row 0 and the count panel in rows 1–2.
                    pnlGlavni.add(scrollPane, new GridBagConstraints(0, 3, 5, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 7, 7, 7), 0, 0));
                    {
                        // apostrofi se dupliraju da korisnicko ime ne bi menjalo upit
                        tblTabela = new PzTable(
                                PzEntityManager.select("select n from Nalepnica n where n.pzuser.pzusername='"+
                                    String.valueOf(PzApplication.getApplication().getSession().getLoggedUser().getPzusername()).replace("'", "''")+"'"));
                        {
                            scrollPane.setViewportView(tblTabela);
                        }
                    }
                }
                {
                    toolbar = new JToolBar();
                    // The toolbar spans the full width in row 0; the FlowLayout set next places
                    // the icons left to right in the order they are added below.
                    pnlGlavni.add(toolbar, new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    FlowLayout toolbarLayout = new FlowLayout();
                    toolbarLayout.setAlignment(FlowLayout.LEFT);
                    toolbarLayout.setHgap(10);
                    toolbar.setLayout(toolbarLayout);
                    toolbar.setOpaque(false);
                    {
                        icnDodajSifru = new PzToolBarIcon();
                        toolbar.add(icnDodajSifru);
                        icnDodajSifru.setText("Dodaj šifru|(INS)");
                        icnDodajSifru.setIcon(new javax.swing.ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/product_add.png")));
                        icnDodajSifru.setActionCommand("dodaj");
                        icnDodajSifru.addActionListener(this);
                        icnDodajSifru.setShortcut("INSERT");
                    }
                    {
                        icnIzmena = new PzToolBarIcon();
                        toolbar.add(icnIzmena);
                        icnIzmena.setText("Izmena|(F3)");
                        icnIzmena.setIcon(new javax.swing.ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/product_edit.png")));
                        icnIzmena.setActionCommand("izmena");
                        icnIzmena.addActionListener(this);
                        icnIzmena.setShortcut("F3");
                    }
                    {
                        icnBrisanje = new PzToolBarIcon();
                        toolbar.add(icnBrisanje);
                        icnBrisanje.setText("Brisanje|(DEL)");
                        icnBrisanje.setIcon(new javax.swing.ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/product_delete.png")));
                        icnBrisanje.setActionCommand("brisanje");
                        icnBrisanje.addActionListener(this);
                        icnBrisanje.setShortcut("Delete");
                    }
                    {
                        jSeparator1 = new JSeparator();
                        toolbar.add(jSeparator1);
                        jSeparator1.setOrientation(SwingConstants.VERTICAL);
                        jSeparator1.setPreferredSize(new java.awt.Dimension(8, 75));
                    }
                    {
                        icnSelektiranje = new PzToolBarIcon();
                        toolbar.add(icnSelektiranje);
                        icnSelektiranje.setText("Selektiranje|(F2)");
                        icnSelektiranje.setIcon(new javax.swing.ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/product_new.png")));
                        icnSelektiranje.setActionCommand("selektiranje");
                        icnSelektiranje.addActionListener(this);
                        icnSelektiranje.setShortcut("F2");
                    }
                    {
                        jSeparator2 = new JSeparator();
                        toolbar.add(jSeparator2);
                        jSeparator2.setOrientation(SwingConstants.VERTICAL);
                        jSeparator2.setPreferredSize(new java.awt.Dimension(8, 75));
                    }
                    {
                        icnSifarniku = new PzToolBarIcon();
                        toolbar.add(icnSifarniku);
                        icnSifarniku.setText("Prema sifarniku|(F4)");
                        icnSifarniku.setIcon(new javax.swing.ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/product_signpost.png")));
                        icnSifarniku.setActionCommand("sifarnik");
                        icnSifarniku.addActionListener(this);
                        icnSifarniku.setShortcut("F4");
                    }
                    {
                        icnPremaKalkulaciji = new PzToolBarIcon();
                        toolbar.add(icnPremaKalkulaciji);
                        icnPremaKalkulaciji.setText("Prema kalkulaciji|(F5)");
                        icnPremaKalkulaciji.setIcon(new javax.swing.ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/product_signpost.png")));
                        icnPremaKalkulaciji.setActionCommand("kalkulacija");
                        icnPremaKalkulaciji.addActionListener(this);
                        icnPremaKalkulaciji.setShortcut("F5");
                    }
                    {
                        icnPremaNivelaciji = new PzToolBarIcon();
                        toolbar.add(icnPremaNivelaciji);
                        icnPremaNivelaciji.setText("Prema nivelaciji|(F6)");
                        icnPremaNivelaciji.setIcon(new javax.swing.ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/product_signpost.png")));
                        icnPremaNivelaciji.setActionCommand("nivelacija");
                        icnPremaNivelaciji.addActionListener(this);
                        icnPremaNivelaciji.setShortcut("F6");
                    }
                    {
                        icnPremaInternom = new PzToolBarIcon();
                        toolbar.add(icnPremaInternom);
                        icnPremaInternom.setText("Prema internom nalogu|(F7)");
                        icnPremaInternom.setIcon(new javax.swing.ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/product_signpost.png")));
                        icnPremaInternom.setActionCommand("interni");
                        icnPremaInternom.addActionListener(this);
                        icnPremaInternom.setShortcut("F7");
                    }
                    {
                        icnPremaLokaciji = new PzToolBarIcon();
                        toolbar.add(icnPremaLokaciji);
                        icnPremaLokaciji.setText("Prema lokaciji|(F8)");
                        icnPremaLokaciji.setIcon(new javax.swing.ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/product_signpost.png")));
                        icnPremaLokaciji.setActionCommand("lokacija");
                        icnPremaLokaciji.addActionListener(this);
                        icnPremaLokaciji.setShortcut("F8");
                    }
                    {
                        jSeparator3 = new JSeparator();
                        toolbar.add(jSeparator3);
                        jSeparator3.setOrientation(SwingConstants.VERTICAL);
                        jSeparator3.setPreferredSize(new java.awt.Dimension(8, 75));
                    }
                    {
                        icnBrisiSve = new PzToolBarIcon();
                        toolbar.add(icnBrisiSve);
                        icnBrisiSve.setText("Briši sve|(CTRL+Q)");
                        icnBrisiSve.setIcon(new javax.swing.ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/product_delete.png")));
                        icnBrisiSve.setActionCommand("brisisve");
                        icnBrisiSve.addActionListener(this);
                        icnBrisiSve.setShortcut("Ctrl+Q");
                    }
                    {
                        icnStampa = new PzToolBarIcon();
                        toolbar.add(icnStampa);
                        icnStampa.setText("Stampaj nalepnice|(Alt+S)");
                        icnStampa.setIcon(new javax.swing.ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/printer_preferences.png")));
                        icnStampa.setActionCommand("stampa");
                        icnStampa.addActionListener(this);
                        icnStampa.setShortcut("Alt+S");
                    }

                }
                {
                    pnlPolja = new PzPanel();
                    GridBagLayout pnlPoljaLayout = new GridBagLayout();
                    pnlGlavni.add(pnlPolja, new GridBagConstraints(0, 1, 5, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    pnlPoljaLayout.rowWeights = new double[]{0.0, 0.0, 0.1};
                    pnlPoljaLayout.rowHeights = new int[]{10, 25, 7};
                    pnlPoljaLayout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.1};
                    pnlPoljaLayout.columnWidths = new int[]{23, 139, 118, 224, 7};
                    pnlPolja.setLayout(pnlPoljaLayout);
                    pnlPolja.setOpaque(false);
                    {
                        lblBrojNalepnica = new JLabel();
                        pnlPolja.add(lblBrojNalepnica, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                        lblBrojNalepnica.setText("Broj nalepnica");
                    }
                    {
                        // Field the table derives from the expression "$7$". It changes only when
                        // tblTabela.calculateFields runs, which is why the branches that change
                        // rows call that method. It is not focusable, so the user can't type into
                        // it.
                        tfBrojNalepnica = tblTabela.createExpresionField("$7$");
                        pnlPolja.add(tfBrojNalepnica, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                        tfBrojNalepnica.setFocusable(false);
                    }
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

            // pack computes the layout, then the fixed size replaces the packed size, and the
            // minimum keeps the user from shrinking the window below 990 by 600.
            pack();
            this.setSize(990, 600);
            this.setMinimumSize(new Dimension(990, 600));
            // Swing Application Framework resource injection: properties named in this class's
            // resource map are applied once the components exist, so they can override the texts
            // set above.
            Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
        } catch (Exception e) {
            PzMysqlExceptionHandler.handle(this,e);
        }
    }

    /**
     * Posts the update to the event queue with invokeLater, so the row count is read only after
     * pending events, such as a finished table change, have run.
     */
    public void refresh(){
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                brDok.setText(Integer.toString(tblTabela.getRowCount()));
            }
        });

    }

    /**
     * Each toolbar icon has this dialog as its listener, so the event source is cast to PzButton
     * and dispatched by its action command. The print mode, both units and the table are put into
     * the session under fixed keys before any branch runs.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        PzButton button = (PzButton) e.getSource();
        String actionCommand = button.getActionCommand();
        getSession().putParameter("izbor", sifra);
        getSession().putParameter("radnajedinica1", rj1);
        getSession().putParameter("radnajedinica2", rj2);
        getSession().putParameter("tabela", tblTabela);
        if (actionCommand.equals("dodaj")) {
            getSession().putParameter("update", false);
            showDialog(DodavanjeSifre.class);
            tblTabela.calculateFields();
            refresh();
        } else if (actionCommand.equals("izmena")) {
            // Edit and select open only when the table has rows. After the dialog closes the
            // calculated fields are refreshed, but the status counter is not.
            if (tblTabela.getRowCount() != 0) {
                showDialog(Izmena.class);
		tblTabela.calculateFields();
            }
        } else if (actionCommand.equals("selektiranje")) {
            if (tblTabela.getRowCount() != 0) {
                showDialog(Selektiranje.class);
                tblTabela.calculateFields();
            }
        } else if (actionCommand.equals("brisanje")) {
            if (tblTabela.getRowCount() != 0) {
                // Removes the selected entity and commits the removal, then recalculates the count
                // field and the status counter.
                tblTabela.removeSelectedEntity(true, true);
                tblTabela.commitRemove();
                tblTabela.calculateFields();
                refresh();
            }
        } else if (actionCommand.equals("brisisve")) {
            // The EntityManager is closed in finally, also when the table is empty or the user
            // answers no.
            EntityManager em = PzEntityManager.getEm();
            try {

                if (tblTabela.getRowCount() != 0) {

                    // The delete goes ahead only when the yes/no dialog returns 0; any other value
                    // leaves the rows as they are.
                    int rez = PzSwingUtility.daNeDijalog(SwingUtilities.getRoot(this), "Da li ste sigurni?!", "Brisanje", null, true);
                    if (rez == 0) {
                        em.getTransaction().begin();
                        // The bulk JPQL delete goes around the table model. That is why the table
                        // then gets an empty list and the counter is set to 0 by hand instead of
                        // being recalculated. Only the logged user's labels, the ones the table
                        // shows, are deleted.
                        em.createQuery("Delete From Nalepnica n where n.pzuser=:korisnik").setParameter("korisnik", getSession().getLoggedUser()).executeUpdate();
                        em.getTransaction().commit();
                        List<Nalepnica> lista = new IndirectList<Nalepnica>();
                        tblTabela.setData(lista, Nalepnica.class);
                        tblTabela.refreshData();
                        tfBrojNalepnica.setVal(0.0);
                        refresh();
                    }
                }
            } catch (Exception ex) {
                // The rollback runs only while the transaction is still active, because the
                // failure may come before begin or during commit.
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
                PzMysqlExceptionHandler.handle(this,ex);

            } finally {
                em.close();
            }

        } else if (actionCommand.equals("kalkulacija")) {
            showDialog(DopunaPremaKalkulaciji.class);
        } else if (actionCommand.equals("nivelacija")) {
            // Both this branch and "interni" open DopunaPremaNivelaciji. The only difference is
            // the document type written over "izbor", which replaces the print mode put there
            // above.
            getSession().putParameter("izbor", TipDokumentConfig.get().NIVELACIJA);
            showDialog(DopunaPremaNivelaciji.class);
            tblTabela.calculateFields();
        } else if (actionCommand.equals("interni")) {
            getSession().putParameter("izbor", TipDokumentConfig.get().INTERNI_NALOG);
            showDialog(DopunaPremaNivelaciji.class);
            tblTabela.calculateFields();
        } else if (actionCommand.equals("lokacija")) {
            showDialog(DopunaPremaLokaciji.class);
            tblTabela.calculateFields();
            refresh();
        } else if (actionCommand.equals("sifarnik")) {
            // The refresh here runs before the background worker finishes; the worker's done()
            // queues another refresh with the final count.
            dopunePremaSifarniku();
            refresh();
        } else if (actionCommand.equals("stampa")) {
            if (tblTabela.getRowCount() != 0) {
                Vector<String> skupZaIzbor = new Vector<String>();
                String jedna = new String("Jedna cena");
                String dve = new String("Dve cene");
                skupZaIzbor.add(jedna);
                skupZaIzbor.add(dve);
                // Returns null when the user closes the choice without picking, which ends the
                // print command before anything changes.
                String izborKartice = PzDialogChoice.showPzDialogChoice(this, skupZaIzbor);
                if (izborKartice == null) {
                    return;
                }
                // One price: any unit may be picked. Cancelling returns after sifra is already set
                // to 1, so the next action puts mode 1 into the session.
                if (izborKartice.equals(jedna)) {
                    sifra = 1;
                    rj1 = PzDialogRJ.getRJ(this);
                    if (rj1 == null) {
                        return;
                    }
                } else if (izborKartice.equals(dve)) {
                    // Two prices need a unit of type 'V' and then one of type 'E'. Cancelling
                    // either ends the command, again after sifra is already set.
                    sifra = 2;
                    rj1 = PzDialogRJ.getRJ(this, "Izaberite velikoprodajnu RJ", new Character[]{'V'});
                    if (rj1 == null) {
                        return;
                    }
                    rj2 = PzDialogRJ.getRJ(this, "Izaberite maloprodajnu RJ", new Character[]{'E'});
                    if (rj2 == null) {
                        return;
                    }
                }

                // The EntityManager is opened here on the event thread and closed in done(), so it
                // stays open for both the price update and the report.
                final EntityManager em = PzEntityManager.getEm();
                PzWorkerDialog.showStatus("Molim, sačekajte...", this);
                SwingWorker worker = new SwingWorker() {

                    @Override
                    protected Object doInBackground() throws Exception {
                        // Runs off the event thread while the wait dialog is shown; azurirajCene
                        // gets the table, both units and the EntityManager opened above.
                        PzMagacinUtil.azurirajCene(tblTabela, rj1, rj2, em);
                        return null;
                    }

                    @Override
                    protected void done() {
                        // get rethrows any failure from doInBackground, so the report is shown
                        // only after the update succeeded. Either way, the EntityManager is closed
                        // and the wait dialog hidden.
                        try {
                            get();
                            showReport();
                        } catch (Exception e) {
                            PzMysqlExceptionHandler.handle(PzDialogStampanjeNalepnica.this, e);
                        } finally {
                            em.close();
                            PzWorkerDialog.hideStatus();
                        }

                    }
                };
                worker.execute();


            }
        }
    }

    /**
     * Prikazuje prilagodjeni report podataka iz master tabele:<br>
     * sifra==1 --> nalepnice sa jednom cenom<br>
     * sifra==2 --> nalepnice sa dve cene<br>
     * @throws java.lang.Exception
     */
    private void showReport() throws Exception {
        // The company is the single master record; the labels form the detail list given to
        // PzDataSourceExtended.
        List<Object> data = new Vector<Object>();
        data.add(PzFirma.getFirma());
        List<Nalepnica> nalepnice = new IndirectList<Nalepnica>();
        // Every row in the table is printed, not just the selected ones.
        for (PzEntity entity : tblTabela.getAllEntities()) {
            Nalepnica nal = (Nalepnica) entity;
            // The same entity is added brNalepnica times, giving one report row per printed label:
            // a row with count 3 gives three report rows, and a count of 0 or less gives none.
            for (int i=0;i<nal.getBrNalepnica();i++){
                // A missing article is looked up by sfrProizvod and set on the entity inside the
                // loop, so only the first pass does the lookup.
                if(nal.getArtikal()==null)
                nal.setArtikal(PzEntityManager.find(Artikal.class, nal.getSfrProizvod()));
                nalepnice.add(nal);
            }
        }

        PzDataSourceExtended ds = new PzDataSourceExtended(data, nalepnice);

        ds.setAdapter(new PzBeanDataSourceAdapter());
        Map<String, Object> params = new HashMap<String, Object>();
        URL url = null;
        // Mode 1 uses the one-price report; any other value, including 0, uses the two-price one.
        // In each case a custom file from getCustomReport is used instead of the bundled compiled
        // report.
        if (sifra == 1) {
            String customFilePath = getCustomReport("nalepnice" + File.separator + "jedna_cena");
            if (customFilePath != null) {
                url = (new File(customFilePath)).toURI().toURL();
            } else {
                url = getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/reports/compiled/nalepnice.jedna.cena.jasper");
            }
        } else {
            String customFilePath = getCustomReport("nalepnice" + File.separator + "dve_cene");
            if (customFilePath != null) {
                url = (new File(customFilePath)).toURI().toURL();
            } else {
                url = getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/reports/compiled/nalepnice.dve.cene.jasper");
            }
        }
        // The URL stays null only when no custom file was chosen and the bundled resource is
        // missing; then nothing is shown and no error is raised.
        if (url == null) {
            return;
        }
        PzReportManager.createAndShowReport(this, ds, url, params, "", PzReportManager.REPORT_TYPE_JASPER);
    }

    /**
     * Vraca putanju do prilagodjenog .jasper reporta iz REPORTS_DIR/dir,
     * ili null ako takav report ne postoji ili nije izabran.
     */
    private String getCustomReport(String dir) {
        // When REPORTS_DIR is unset or empty there are no custom reports, so the caller falls back
        // to the bundled report.
        File reportsDir = PzParameter.getParameterValue("REPORTS_DIR") != null
                && !"".equals(PzParameter.getParameterValue("REPORTS_DIR")) ? new File(PzParameter.getParameterValue("REPORTS_DIR")) : null;
        if (reportsDir == null) {
            return null;
        }
        // Subdirectory such as nalepnice/jedna_cena under REPORTS_DIR; if it is not an existing
        // directory, the method returns null.
        File customDir = new File(reportsDir.getAbsolutePath() + File.separator + dir);
        if (customDir.exists() && customDir.isDirectory()) {
            Vector<String> files = new Vector<String>();
            if (customDir.exists() && customDir.listFiles().length > 0) {
                for (File file : customDir.listFiles()) {
                    if (file.getAbsolutePath().endsWith(".jasper")) {
                        // Names are offered without the extension, so "mali.jasper" becomes
                        // "mali"; the extension is added back when the path is built below.
                        files.add(file.getName().replace(".jasper", ""));
                    }
                }
            }
            if (files.size() == 0) {
                return null;
            }
            String choice;
            // A single file is used without asking. With several, the user picks one; closing that
            // choice returns null, and the bundled report is printed instead of the command
            // stopping.
            if (files.size() == 1) {
                choice = files.get(0);
            } else {
                choice = PzDialogChoice.showPzDialogChoice(this, files);
            }
            if (choice == null) {
                return null;
            }
            return reportsDir.getAbsolutePath() + File.separator + dir + File.separator + choice + ".jasper";
        }
        return null;
    }

    /**
     * For every stock row at a chosen unit whose article PzMagacinUtil.postojiArtikal reports as
     * absent from the table, creates labels in a background transaction.
     */
    private void dopunePremaSifarniku() {
        // The EntityManager is opened before the unit choice, so the cancel path has to close it
        // before returning.
        final EntityManager em = PzEntityManager.getEm();
        final Radnajedinica rj = PzDialogRJ.getRJ(this);
        if (rj == null) {
            em.close();
            return;
        }
        PzWorkerDialog.showStatus("Molim, sačekajte...", this);
        SwingWorker worker = new SwingWorker() {

            @Override
            protected Object doInBackground() throws Exception {
                em.getTransaction().begin();
                // The fetch group limits what is loaded for each stock row, its article and the
                // article's producer to the attributes named here; it reaches EclipseLink through
                // the query hint.
                FetchGroup grpStanjeArtikal = new FetchGroup();
                grpStanjeArtikal.addAttribute("artikal.sfrProizvod");
                grpStanjeArtikal.addAttribute("artikal.naziv");
                grpStanjeArtikal.addAttribute("artikal.bliziOpis");
                grpStanjeArtikal.addAttribute("artikal.barKod");
                grpStanjeArtikal.addAttribute("artikal.jedMere");
                grpStanjeArtikal.addAttribute("kolicina");
                grpStanjeArtikal.addAttribute("prodCena");
                grpStanjeArtikal.addAttribute("artikal.proizvodjac.sfrKomitent");
                grpStanjeArtikal.addAttribute("artikal.standPak");
                grpStanjeArtikal.addAttribute("artikal.proizvodjac.naziv");
                grpStanjeArtikal.addAttribute("artikal.proizvodjac.zemljaKomitenta");

                // The join fetch loads each row's article in the same query.
                Query q = em.createQuery("Select s from Stanje s join fetch s.artikal where s.radnajedinica=:rj ");
                q.setParameter("rj", rj);
                q.setHint("eclipselink.fetch-group", grpStanjeArtikal);
                Iterator<Stanje> i = q.getResultList().iterator();
                String firma = PzFirma.getFirma().getNaziv();
                while (i.hasNext()) {
                    Stanje s = i.next();
                    // The quantity is cast to int, which drops the fraction, so 4.7 becomes 4;
                    // that count goes to both the existence check and the label creation.
                    if (!PzMagacinUtil.postojiArtikal(tblTabela, s.getArtikal().getSfrProizvod(), (int) s.getKolicina(), em)) {
                        // BigDecimal.valueOf keeps the price as written, so 0.1 stays 0.1.
                        PzMagacinUtil.createNalepnice(tblTabela, s.getArtikal(), BigDecimal.valueOf(s.getProdCena()), (int) s.getKolicina(), firma, em);
                    }
                }
                // One commit covers the work for every row. If anything throws first, the
                // transaction stays open and done() rolls it back.
                em.getTransaction().commit();
                return null;
            }

            @Override
            protected void done() {
                try {
                    get();
                    // commitInsert on the table runs only after get() has returned without error.
                    tblTabela.commitInsert();
                    refresh();
                } catch (Exception e) {
                    // The rollback runs only while the transaction is still active, which is the
                    // case when a row failed before the commit.
                    if (em.getTransaction().isActive()) {
                        em.getTransaction().rollback();
                    }
                    PzMysqlExceptionHandler.handle(PzDialogStampanjeNalepnica.this, e);
                } finally {
                    em.close();
                    PzWorkerDialog.hideStatus();
                }

            }
        };
        worker.execute();
    }
    
    /**
     * Returns an instance made by the constructor that takes a Boolean, so no components are built
     * and no database query runs.
     */
    public static Object getGUIBuilderInstance(){
        return new PzDialogStampanjeNalepnica(Boolean.FALSE);
    }
    
    /**
     * initGUI is not called, so the component fields stay null apart from the two status labels
     * created at their declaration.
     */
    public PzDialogStampanjeNalepnica(Boolean initGUI){
        
    }
    /**
     * Unit asked for in shouldBeShown. It is separate from rj1 and rj2 and is not read by the
     * print path.
     */
    private Radnajedinica rj;

    /**
     * Asks for a unit and stores the answer, null included, under "rj-nalepnice"; returns true
     * only when a unit was chosen.
     */
    public boolean shouldBeShown() {
        rj = PzDialogRJ.getRJ(this);
        getSession().putParameter("rj-nalepnice", rj);
        if (rj != null) {
            return true;
        }
        return false;
    }

}
