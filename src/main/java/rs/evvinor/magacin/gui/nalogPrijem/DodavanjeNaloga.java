/*
 * Creates a warehouse receipt order from an existing document: an archived, non-cancelled document
 * found by its number inside a chosen work unit. The session parameter "dokument" selects the
 * document kind (calculation, receipt note or internal order), and that choice drives both the
 * field label and the query. shouldBeShown must run first, because it asks the user for the work
 * unit rj that getDokument binds into the query. On confirm, a SwingWorker looks up the document
 * and builds the order in one transaction; done() shows reports and disposes the dialog. Closing
 * the window refreshes the parent's table once a confirm has been made.
 */
package rs.evvinor.magacin.gui.nalogPrijem;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.jdesktop.application.Application;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Interniracun;
import rs.evvinor.db.entity.Kalkulacija;
import rs.evvinor.db.entity.Konsignacija;
import rs.evvinor.db.entity.Nalogprijem;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.magacin.gui.PzDialogNalogMagacinu;
import rs.evvinor.sifarnici.gui.PzDialogRJ;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzWorkerDialog;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.util.PzSwingUtility;
import rs.evvinor.util.PzMagacinUtil;

public class DodavanjeNaloga extends PzDialog {

    private PzPanel pnlGlavni;
    private PzPanel pnlFields;
    private PzNumericOnlyTextField tfKalkulacija;
    private JLabel lblKalkulacija;
    private PzButton btnPotvrdi;
    private PzDialog thisDialog;
    /**
     * Set only by shouldBeShown; until then it is null and is bound as null in the query.
     */
    private Radnajedinica rj;
    /**
     * Written by the worker thread in doInBackground and read in done() on the event thread, which
     * SwingWorker runs only after doInBackground has finished.
     */
    private Nalogprijem nalogprijem;
    /**
     * Set on confirm and never reset, so the parent table is refreshed on close even when no
     * document was found.
     */
    private boolean akcija = false;
    /**
     * Expected to be "kalkulacija", "prijemnica" or "interniNalog". Any other value leaves the
     * label without text and the query string empty. A null value makes postInit throw at equals.
     */
    private String parameter;

    public DodavanjeNaloga(PzDialog parent) {
        
        super(parent);
        thisDialog = this;
        
        // Read before initGUI and postInit, because postInit picks the label text from it.
        parameter = (String)getSession().getParameter("dokument");

        
        initGUI();
        postInit();
    }

    private void postInit() {
        
        if(parameter.equals("kalkulacija"))
            lblKalkulacija.setText("Br. kalkulacije");
        else if(parameter.equals("prijemnica"))
            lblKalkulacija.setText("Br. prijemnice");
        else if(parameter.equals("interniNalog"))
            lblKalkulacija.setText("Br. internog naloga");
    }

    private void initGUI() {
        
        try {
            BorderLayout thisLayout = new BorderLayout();
            getContentPane().setLayout(thisLayout);
            setTitle("DODAVANJE NALOGA");
            {
                pnlGlavni = new PzPanel();
                pnlGlavni.setPaintGradient(true);
                GridBagLayout pnlGlavniLayout = new GridBagLayout();
                pnlGlavni.setLayout(pnlGlavniLayout);
                getContentPane().add(pnlGlavni, BorderLayout.CENTER);
                pnlGlavniLayout.rowWeights = new double[] {0, 0, 0, 0.1};
                pnlGlavniLayout.rowHeights = new int[] {38, 41, 68, 7};
                pnlGlavniLayout.columnWeights = new double[] {0.0, 0.1, 0.0, 0.0, 0.0, 0.0};
                pnlGlavniLayout.columnWidths = new int[] {10, 7, 118, 175, 41, 10};
                {
                    pnlFields = new PzPanel();
                    GridBagLayout pnlFieldsLayout = new GridBagLayout();
                    // pnlFields spans all six columns and four rows of pnlGlavni, so the outer
                    // grid only sizes the area and every visible component lives in pnlFields.
                    pnlGlavni.add(pnlFields, new GridBagConstraints(0, 0, 6, 4, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    pnlFieldsLayout.rowWeights = new double[] {0.0, 0.0, 0.1};
                    pnlFieldsLayout.rowHeights = new int[] {58, 25, 7};
                    pnlFieldsLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.1};
                    pnlFieldsLayout.columnWidths = new int[] {16, 142, 50, 73, 126, 7};
                    pnlFields.setLayout(pnlFieldsLayout);
                    {
                        lblKalkulacija = new JLabel();
                        pnlFields.add(lblKalkulacija, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 30, 0, 0), 0, 0));
                        lblKalkulacija.setName("lblKalkulacija");
                    }
                    {
                        tfKalkulacija = new PzNumericOnlyTextField();
                        pnlFields.add(tfKalkulacija, new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                        // The number field starts at 0, and getIntVal is bound as the document
                        // number in getDokument.
                        tfKalkulacija.setVal(0);
                    }
                    {
                        btnPotvrdi = new PzButton();
                        pnlFields.add(btnPotvrdi, new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                        btnPotvrdi.setText("Potvrdi");
                        btnPotvrdi.setBounds(195, 12, 133, 30);
                        btnPotvrdi.setFont(new java.awt.Font("Tahoma",java.awt.Font.BOLD,12));
                        btnPotvrdi.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/check.png")));
                        btnPotvrdi.setPreferredSize(new java.awt.Dimension(125, 36));
                        btnPotvrdi.setActionCommand("potvrdi");
                        btnPotvrdi.addActionListener(this);
                    }
                }
            }
            pack();
            this.setPreferredSize(new java.awt.Dimension(440, 198));
            this.setResizable(false);
            // Injects resources for this class into the named components; postInit runs after
            // initGUI, so the label text it sets overrides any injected label text.
            Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        
        PzButton button = (PzButton)e.getSource();
        String actionCommand = button.getActionCommand();

        if(actionCommand.equals("potvrdi")) {

            // Set before the worker starts, so the flag is true even if the lookup later fails or
            // throws.
            akcija = true;
            
            // A new EntityManager is taken for each confirm; done() closes it in its finally
            // block.
            final EntityManager em = PzEntityManager.getEm();
            final PzDialog parent = this;

            PzWorkerDialog.showStatus("Molim, sačekajte...", this);

            SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {

                @Override
                protected Object doInBackground() throws Exception {

                    // The transaction commits only when a document is found. When none is found,
                    // the method returns without committing, and done() rolls the transaction back
                    // and closes the EntityManager.
                    em.getTransaction().begin();
                    PzDokument dok = getDokument(em);
                    if(dok != null) {

                        // The order is built through the same EntityManager, so it falls inside
                        // the open transaction and is saved only by the commit below.
                        nalogprijem = PzMagacinUtil.createNalogPrijem(dok, null, em);
                        em.getTransaction().commit();
                    }
                    else {

                        // Shown on the event thread; the worker waits until it is closed.
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                PzSwingUtility.showErrorMessage(parent, "Nama podataka za listanje naloga magacinu da primi robu!");
                                tfKalkulacija.requestFocus();
                            }
                        });
                        // done() ignores the returned value: nalogprijem stays null, no reports
                        // are shown, and the dialog is still disposed after the message.
                        return false;
                    }

                    return null;
                }

                @Override
                protected void done() {
                    
                    try {
                        get();
                        if(nalogprijem != null)
                            rs.evvinor.magacin.gui.util.PzMagacinUtil.showReports(DodavanjeNaloga.this, nalogprijem);

                        dispose();
                    } catch (Exception e) {
                        PzMysqlExceptionHandler.handle(parent, e);
                        PzWorkerDialog.hideStatus();
                    } finally {
                        // Runs on every path, so the EntityManager obtained at confirm time is
                        // always closed, and a transaction left open is rolled back first.
                        if (em.getTransaction().isActive())
                            em.getTransaction().rollback();
                        em.close();
                    }
                }

            };

            worker.execute();
        }
    }

    @Override
    protected void thisWindowClosing(WindowEvent evt) {
        
        try {
            // Assumes this dialog was opened from a PzDialogNalogMagacinu. A parent of any other
            // type throws here, and the handler receives that error instead of
            // super.thisWindowClosing running.
            if(akcija)
                ((PzDialogNalogMagacinu)this.getParent()).initializeTable(true);

            super.thisWindowClosing(evt);
        } catch (Exception e) {
            PzMysqlExceptionHandler.handle(this, e);
        }
    }


    public PzDokument getDokument(EntityManager em) {
        
        Object o = null;
        String upit = "";

        // Calculations and receipt notes match the unit in radnajedinica; internal orders match it
        // as the output unit izlaznaRJ. Each kind is further limited to its document type,
        // archived (arhiviran=1) and not cancelled (storno=0).
        if(parameter.equals("kalkulacija"))
            upit = "SELECT k FROM Kalkulacija k where k.radnajedinica=:rj and k.rBroj=:rbroj and k.arhiviran=1 and k.storno=0 and k.tip='" + TipDokumentConfig.get().KALKULACIJA + "'";
        else if(parameter.equals("interniNalog"))
            upit = "SELECT n FROM Interniracun n where n.izlaznaRJ=:rj and n.rBroj=:rbroj and n.arhiviran=1 and n.storno=0 and n.tip='" + TipDokumentConfig.get().INTERNI_NALOG + "'";
        else if(parameter.equals("prijemnica"))
            upit = "SELECT k FROM Konsignacija k where k.radnajedinica=:rj and k.rBroj=:rbroj and k.arhiviran=1 and k.storno=0 and k.tip ='KONSIGNACIJA_PRIJEM_V'";

        Query q = em.createQuery(upit);
        q.setParameter("rj", rj);
        q.setParameter("rbroj", tfKalkulacija.getIntVal());

        // A number that matches more than one document makes getSingleResult throw
        // NonUniqueResultException. That exception is not caught here, so it reaches the worker
        // and then the handler in done().
        try {
            if(parameter.equals("kalkulacija")) {
                
                o = (Kalkulacija)q.getSingleResult();
            }
            else if(parameter.equals("prijemnica")) {
                
                o = (Konsignacija)q.getSingleResult();
            }
            else if(parameter.equals("interniNalog")) {
                
                o = (Interniracun)q.getSingleResult();
            }
        }
        catch(NoResultException ex) {

            // No match returns null, which makes the worker show the not-found message instead of
            // creating an order.
            o = null;
        }

            return (PzDokument)o;
    }

    /**
     * Asks the user for the work unit. Receipt notes allow only units of kind 'T'. For the other
     * kinds, "VR".charAt(0) and "VS".charAt(0) are both 'V', so the filter becomes
     * {'V','V','V','T'}. The method returns false when the user chooses no unit, and rj stays
     * null.
     */
    public boolean shouldBeShown() {
        
        if(parameter.equals("prijemnica"))
            rj = PzDialogRJ.getRJ(thisDialog, new Character[]{'T'});
        else
            rj = PzDialogRJ.getRJ(thisDialog, new Character[]{"V".charAt(0),
                                                         "VR".charAt(0),
                                                         "VS".charAt(0),
                                                         "T".charAt(0)});

        if(rj == null)
            return false;

        return true;
    }
    
    public static Object getGUIBuilderInstance() {
        return new DodavanjeNaloga(Boolean.FALSE);
    }
    
    /**
     * Calls the no-argument PzDialog constructor without reading the session or building
     * components, so every field stays null; getGUIBuilderInstance uses it.
     */
    public DodavanjeNaloga(Boolean initGUI) {};

}
