/*
 * Finds an archived, non-cancelled KALKULACIJA for the chosen working unit and adds labels for
 * each of its items to a shared table. Enter in the number field with a non-zero number searches
 * by number. A zero unlocks a second path, supplier code then document mark, driven by input
 * verifiers that run as focus leaves each field. An empty mark hands the choice to UzmiDokument
 * through the session. A found document goes to napraviNalepnice, which creates labels in a
 * background worker and then commits the table and refreshes the parent dialog. The working unit,
 * the table, the chosen supplier and the found document are fields shared by these handlers.
 */
package rs.evvinor.magacin.gui.stampanjeNalepnica;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.jdesktop.application.Application;

import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.commons.PzFirma;
import rs.evvinor.db.entity.Artikal;
import rs.evvinor.db.entity.Artikalkalkulacija;
import rs.evvinor.db.entity.Kalkulacija;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.magacin.gui.PzDialogStampanjeNalepnica;
import rs.evvinor.magacin.gui.util.PzMagacinUtil;
import rs.evvinor.sifarnici.gui.PzDialogKomintenti;
import rs.evvinor.sifarnici.gui.PzDialogRJ;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.PzWorkerDialog;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.fields.PzTextField;

public class DopunaPremaKalkulaciji extends PzDialog {
    private PzPanel pnlGlavni;
    private JLabel lblBrojKalkulacije;
    private JLabel lblSifraDobavljaca;
    private PzTextField tfOznakaDokumenta;
    private PzTextField tfSifraDobavljaca;
    private PzNumericOnlyTextField tfBrojKalkulacije;
    private JLabel lblOznakaDokumenta;
    /**
     * Holds the document from the last getKalkulacija call; it is null when nothing matched.
     */
    private Kalkulacija kalkulacija;
    /**
     * Read from the session in the constructor and replaced by shouldBeShown when a unit is
     * picked; both queries filter on it.
     */
    private Radnajedinica rj;
    /**
     * Set by the supplier verifier and required by the mark path, which binds it in the query or
     * passes its code to UzmiDokument.
     */
    private Komitent komitent;
    /**
     * Written from the worker thread inside doInBackground; it holds the article of the item being
     * processed.
     */
    private Artikal artikal;
    private PzTable tabela;
    public DopunaPremaKalkulaciji(PzDialog dialog) {
        super(dialog);
        // Session values are read before initGUI, so they must be in the session when the dialog
        // is constructed.
        rj = (Radnajedinica) getSession().getParameter("radnajedinica");
        tabela=(PzTable) getSession().getParameter("tabela");
        initGUI();
        
    }
    
    private void initGUI() {
        try {
            BorderLayout thisLayout = new BorderLayout();
            this.getContentPane().setLayout(thisLayout);
            this.setTitle("DOPUNA PREMA KALKULACIJI");
            {
                pnlGlavni = new PzPanel();
                pnlGlavni.setPaintGradient(true);
                GridBagLayout pnlGlavniLayout = new GridBagLayout();
                this.getContentPane().add(pnlGlavni, BorderLayout.CENTER);
                pnlGlavniLayout.rowWeights = new double[]{0, 0, 0, 0, 0.1};
                pnlGlavniLayout.rowHeights = new int[]{29, 25, 25, 25, 7};
                pnlGlavniLayout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.1};
                pnlGlavniLayout.columnWidths = new int[]{145, 75, 75, 7};
                pnlGlavni.setLayout(pnlGlavniLayout);
                {
                    lblBrojKalkulacije = new JLabel();
                    pnlGlavni.add(lblBrojKalkulacije, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 30, 0, 0), 0, 0));
                    lblBrojKalkulacije.setName("lblBrojKalkulacije");
                }
                {
                    lblSifraDobavljaca = new JLabel();
                    pnlGlavni.add(lblSifraDobavljaca, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 30, 0, 0), 0, 0));
                    lblSifraDobavljaca.setName("lblSifraDobavljaca");
                }
                {
                    lblOznakaDokumenta = new JLabel();
                    pnlGlavni.add(lblOznakaDokumenta, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 30, 0, 0), 0, 0));
                    lblOznakaDokumenta.setName("lblOznakaDokumenta");
                }
                {
                    tfBrojKalkulacije = new PzNumericOnlyTextField();
                    pnlGlavni.add(tfBrojKalkulacije, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    tfBrojKalkulacije.setBackground(new java.awt.Color(255,255,255));
                    tfBrojKalkulacije.addKeyListener(new KeyAdapter() {

                        @Override
                        public void keyPressed(KeyEvent evt) {
                            if(evt.getKeyCode()==KeyEvent.VK_ENTER){
                                // A non-zero number searches by number. Zero switches to the
                                // supplier and mark path by unlocking those two fields.
                                if(tfBrojKalkulacije.getIntVal()!=0){
                                    kalkulacija=getKalkulacija(true);
                                    if(kalkulacija==null){
                                        JOptionPane.showMessageDialog(DopunaPremaKalkulaciji.this, "Traženi broj kalkulacije nije projađen!!!","Informacija", JOptionPane.INFORMATION_MESSAGE);
                                    }else{
                                        System.out.println("Nasao je kalkulaciju"+kalkulacija.getOznDokumenta()+" iddok"+kalkulacija.getId());
                                       napraviNalepnice(kalkulacija);
                                       // The dialog is disposed right after the worker starts; the
                                       // labels are still being written, and done() does the table
                                       // commit and the parent refresh later.
                                       DopunaPremaKalkulaciji.this.dispose();
                                    }
                                }else
                                {
                                    // no number entered: search by supplier and document mark instead
                                    tfSifraDobavljaca.setFocusable(true);
                                tfOznakaDokumenta.setFocusable(true);
                                tfSifraDobavljaca.setEditable(true);
                                tfOznakaDokumenta.setEditable(true);
                                }
                            }
                        }
                    
                    });
                }
                {
                    tfSifraDobavljaca = new PzTextField();
                    pnlGlavni.add(tfSifraDobavljaca, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    // Supplier and mark start unfocusable and read-only; only Enter with a zero
                    // number in the first field unlocks them.
                    tfSifraDobavljaca.setFocusable(false);
                    tfSifraDobavljaca.setEditable(false);
                    tfSifraDobavljaca.setBackground(new java.awt.Color(255,255,255));
                    tfSifraDobavljaca.setInputVerifier(new InputVerifier() {

                        @Override
                        public boolean verify(JComponent input) {
                            // An empty code opens the supplier picker; cancelling it returns
                            // false, so focus stays in this field.
                            if(tfSifraDobavljaca.getVal().equals("")){
                                komitent=PzDialogKomintenti.getKomitent(DopunaPremaKalkulaciji.this);
                                if (komitent == null) {
                                return false;
                                } 
                                tfSifraDobavljaca.setVal(komitent.getSfrKomitent());
                            }else{
                                // A typed code is checked with em.find on a short-lived manager
                                // closed right after; an unknown code keeps focus here after the
                                // message.
                                EntityManager em = PzEntityManager.getEm();
                                komitent=em.find(Komitent.class, tfSifraDobavljaca.getVal());
                                em.close();
                                if(komitent==null){
                                 JOptionPane.showMessageDialog(DopunaPremaKalkulaciji.this, "Podatak sa izabranom šifrom ne postoji u bazi! Molim izaberite drugu šifru.", "Informacija", JOptionPane.INFORMATION_MESSAGE);
                                 return false;
                                }
                            }
                            
                            
                            return true;
                        }
                    
                    });
                }
                {
                    tfOznakaDokumenta = new PzTextField();
                    pnlGlavni.add(tfOznakaDokumenta, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    tfOznakaDokumenta.setFocusable(false);
                    tfOznakaDokumenta.setEditable(false);
                    tfOznakaDokumenta.setBackground(new java.awt.Color(255,255,255));
                    tfOznakaDokumenta.setInputVerifier(new InputVerifier() {

                        @Override
                        public boolean verify(JComponent input) {
                             // With no document mark, the choice is handed to UzmiDokument through
                             // the session. When the supplier field was skipped, its verifier runs
                             // here first, so komitent is set or focus stays.
                             if(komitent==null && !tfSifraDobavljaca.getInputVerifier().verify(tfSifraDobavljaca)){
                                 return false;
                             }
                             if(tfOznakaDokumenta.getVal().equals("")){
                                 // The "radnajedinica" value put here is the unit chosen in this
                                 // dialog, which may differ from the one read in the constructor.
                                 getSession().putParameter("tip", TipDokumentConfig.get().KALKULACIJA);
                                 getSession().putParameter("komitent", komitent.getSfrKomitent());
                                 getSession().putParameter("radnajedinica", rj);
                                   showDialog(UzmiDokument.class);
                                   DopunaPremaKalkulaciji.this.dispose();
                             }else{
                                 // A typed mark is matched together with komitent, which the check
                                 // above guarantees is set.
                                 kalkulacija=getKalkulacija(false);
                                 if(kalkulacija==null){
                                   JOptionPane.showMessageDialog(DopunaPremaKalkulaciji.this, "Traženi dokument nije pronađen!", "Informacija", JOptionPane.INFORMATION_MESSAGE);
                                   return false;  
                             }else {
                                  
                                   napraviNalepnice(kalkulacija);
                                   DopunaPremaKalkulaciji.this.dispose();
                                 }
                             }
                            return true;
                        }
                    
                    });
                }
            }
           this.pack();
            // A fixed size replaces the packed size, and resizing is disabled.
            this.setSize(346, 170);
            this.setResizable(false);
            Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
        } catch (Exception e) {
          PzMysqlExceptionHandler.handle(this, e);
        }   
    }
  /**
   * Creates labels for every item of the document whose article PzMagacinUtil does not report as
   * present, all in one transaction on a manager opened here and closed in done(). Each quantity
   * is cast to int, so it is truncated: 2.7 gives 2 labels, and 0.5 gives 0.
   */
  public void napraviNalepnice(final Kalkulacija kal){
     final EntityManager em = PzEntityManager.getEm();
    // The status window stays up until done() hides it in its finally block.
    PzWorkerDialog.showStatus("Molim, sačekajte...", this);
   SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {

       @Override
      protected Object doInBackground() throws Exception {
      em.getTransaction().begin();
      String firma=PzFirma.getFirma().getNaziv();
        for(Artikalkalkulacija art:kal.getArtikalkalkulacijas()){
          // Items already reported as present are skipped rather than updated, so the table is
          // always committed as an insert afterwards.
          if (!PzMagacinUtil.postojiArtikal(tabela, art.getId().getSfrProizvod(), (int)art.getKolicina(), em)) {
                  // The article is found by item code through the static PzEntityManager.find, not
                  // through the transaction's em.
                  artikal=PzEntityManager.find(Artikal.class, art.getSifra());
                   PzMagacinUtil.createNalepnice(tabela, artikal, art.getProdCena(), (int)art.getKolicina(),firma, em);
              }    
        }
       em.getTransaction().commit();
       return null;
       }

     @Override
     protected void done() {
      try {
      get();
      tabela.commitInsert();
      ((PzDialogStampanjeNalepnica) DopunaPremaKalkulaciji.this.getParent()).refresh();
      }  catch (Exception e) {
          if(em.getTransaction().isActive()){
            em.getTransaction().rollback();
        }
             PzMysqlExceptionHandler.handle(DopunaPremaKalkulaciji.this, e);
        } finally {
          em.close();
          PzWorkerDialog.hideStatus();
        }
     }
       
     };
     worker.execute();
     }
    
    /**
     * rBroj true searches by number, false by document mark of the chosen supplier. Both searches
     * are limited to rj, archived, not cancelled, and type KALKULACIJA.
     */
    private Kalkulacija getKalkulacija(Boolean rBroj) {
    EntityManager em = PzEntityManager.getEm();
    Kalkulacija kal=null;
    String upit="";
    if(rBroj){
       upit="Select k from Kalkulacija k Where k.radnajedinica=:rj and k.arhiviran=1 and k.storno=0 and k.rBroj=:broj and k.tip='KALKULACIJA'";
    }else
    {
         upit="Select k from Kalkulacija k Where k.radnajedinica=:rj and k.arhiviran=1 and k.storno=0 and k.oznDokumenta=:oznaka and k.komitent=:komitent and k.tip='KALKULACIJA'";
    }
        Query q = em.createQuery(upit);
        q.setParameter("rj", rj);
        if(rBroj)q.setParameter("broj", tfBrojKalkulacije.getIntVal());
        else
       q.setParameter("oznaka", tfOznakaDokumenta.getVal()).setParameter("komitent", komitent); 
        // The query runs once to count and again for the row. With more than one match,
        // getSingleResult throws NonUniqueResultException.
        if (q.getResultList().size() != 0) {
           kal=(Kalkulacija)q.getSingleResult();
        }
        em.close();
        return kal;
    }
    

    /**
     * Only sets the mark text; the lookup in the field's verifier runs when focus leaves the
     * field.
     */
    public void setOznakaDokumenta(String oznaka){
    tfOznakaDokumenta.setVal(oznaka);
    }
     public boolean shouldBeShown() {
        boolean res = false;
        // Asks the user for a working unit, offering only types 'V' and 'E'. A cancelled choice
        // returns false, and the unit replaces the one taken from the session.
        rj = PzDialogRJ.getRJ(this, new Character[]{'V','E'});
        if (rj != null) {
          res = true;
        }
        return res;
    }

 
    /**
     * Empty, because this dialog is driven by the key listener and the verifiers, not by action
     * events.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
     }
    
    /**
     * Creates an instance for the GUI builder, without building the GUI.
     */
    public static Object getGUIBuilderInstance() {
        
         return new DopunaPremaKalkulaciji(false);
    }
    
    /**
     * Used by getGUIBuilderInstance(); does not build the GUI.
     */
    public DopunaPremaKalkulaciji(Boolean initGUI) {

    }
}
