/*
 * Collects one article code and a label count, then adds that many labels to a shared table. The
 * code field looks up articles through PzArtikliBrowser, and the session's "rj-nalepnice" unit
 * goes both to that browser and to a stock checker. The chosen stock record comes back through
 * setEntity, which fills code, name and selling price. onInsert takes the target table from the
 * session. On confirm, actionPerformed writes through PzMagacinUtil in one transaction, commits
 * the table as an insert or, when PzMagacinUtil reports the article as present, as an update, and
 * then closes the dialog.
 */
package rs.evvinor.magacin.gui.stampanjeNalepnica;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.persistence.EntityManager;
import javax.swing.JLabel;

import org.jdesktop.application.Application;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.commons.PzFirma;
import rs.evvinor.db.entity.Artikal;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.db.entity.Stanjeartikal;
import rs.evvinor.magacin.gui.util.PzMagacinUtil;
import rs.evvinor.sifarnici.gui.PzArtikliBrowser;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzDialogInsert;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.event.PzStanjeartikalChecker;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.fields.PzTextField;
import rs.evvinor.swing.util.PzSwingUtility;

public class DodavanjeSifre extends PzDialogInsert {

    private PzPanel pnlGlavni;
    private PzPanel pnlFields;
    private PzNumericOnlyTextField tfNalepnice;
    private PzTextField tfSifra;
    private JLabel lblNalepnica;
    private JLabel lblSifra;
    private JLabel lblCena;
    private PzButton btnPotvrdi;
    private Radnajedinica rj;
    private PzTable tabela;
    private JLabel lblNaziv;
    private PzDoubleField dfCena;
    private PzTextField tfNaziv;
    /**
     * Stock record set by setEntity; actionPerformed reads its product code, so a code must have
     * been picked through the field's lookup before confirm is pressed.
     */
    private Stanjeartikal artikal;
    
    
    public DodavanjeSifre(PzDialog dialog) {
        super(dialog);
    }

    @Override
    protected void initGUI() {
        try {
            BorderLayout thisLayout = new BorderLayout();
            this.getContentPane().setLayout(thisLayout);
            this.setTitle("DODAVANJE ŠIFRE ZA ŠTAMPU NALEPNICE");
            {
                pnlGlavni = new PzPanel();
                pnlGlavni.setPaintGradient(true);
                GridBagLayout pnlGlavniLayout = new GridBagLayout();
                this.getContentPane().add(pnlGlavni, BorderLayout.CENTER);
                pnlGlavniLayout.rowWeights = new double[]{0, 0, 0.0, 0.1};
                pnlGlavniLayout.rowHeights = new int[]{31, 36, 19, 7};
                pnlGlavniLayout.columnWeights = new double[]{0.1, 0.1, 0.1, 0.1};
                pnlGlavniLayout.columnWidths = new int[]{7, 7, 7, 7};
                pnlGlavni.setLayout(pnlGlavniLayout);
                {
                    pnlFields = new PzPanel();
                    GridBagLayout pnlFieldsLayout = new GridBagLayout();
                    pnlGlavni.add(pnlFields, new GridBagConstraints(0, 0, 4, 4, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    pnlFieldsLayout.rowWeights = new double[]{0, 0, 0, 0, 0, 0.0};
                    pnlFieldsLayout.rowHeights = new int[]{26, 25, 20, 20, 25, 7};
                    pnlFieldsLayout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0};
                    pnlFieldsLayout.columnWidths = new int[]{118, 57, 59, 149};
                    pnlFields.setLayout(pnlFieldsLayout);
                    {
                        // The label gets no text here; its name lets the resource injection at the
                        // end of initGUI supply the text. The same holds for lblNalepnica and
                        // lblCena.
                        lblSifra = new JLabel();                     
                        pnlFields.add(lblSifra, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));
                        lblSifra.setName("lblSifra");
                    }
                    {
                        lblNalepnica = new JLabel();                      
                        pnlFields.add(lblNalepnica, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));
                        lblNalepnica.setName("lblNalepnica");
                    }
                    {
                        tfSifra = new PzTextField();
                        pnlFields.add(tfSifra, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 3, 0), 0, 0));
                        // The code field is a foreign-key field on Artikal, browsed with
                        // PzArtikliBrowser; the picked entity is delivered back through setEntity.
                        tfSifra.setFKField(Artikal.class, PzArtikliBrowser.class, true,null);
                        // The same session unit is given to the browser and to the checker, so
                        // lookup and validation work on one working unit.
                        tfSifra.setParamToPass(getSession().getParameter("rj-nalepnice"));
                        tfSifra.setEntityChecker(new PzStanjeartikalChecker(tfSifra,(Radnajedinica)getSession().getParameter("rj-nalepnice")));
                       
                    }
                    {
                        tfNalepnice = new PzNumericOnlyTextField();
                        pnlFields.add(tfNalepnice, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 3, 0), 0, 0));
                        // Five digits cap the count at 99999 labels.
                        tfNalepnice.setMaxLength(5);
                        // The default of one label lets a user confirm straight after choosing a
                        // code.
                        tfNalepnice.setVal(1);
                      
                    }
                    {
                        btnPotvrdi = new PzButton();
                        pnlFields.add(btnPotvrdi, new GridBagConstraints(1, 5, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                        btnPotvrdi.setText("Potvrdi");
                        btnPotvrdi.setBounds(195, 12, 133, 30);
                        btnPotvrdi.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
                        btnPotvrdi.setIcon(new javax.swing.ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/check.png")));
                        btnPotvrdi.setPreferredSize(new java.awt.Dimension(115, 33));
                        btnPotvrdi.setActionCommand("potvrdi");
                        btnPotvrdi.addActionListener(this);
                    }
                    {
                        tfNaziv = new PzTextField();
                        // Name and price are display-only; they are filled from the stock record
                        // in setEntity, and the price is later read back as the label price.
                        tfNaziv.setEditable(false);
                        tfNaziv.setFocusable(false);
                        pnlFields.add(tfNaziv, new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 3), 0, 0));                      
                    }
                    {
                        dfCena = new PzDoubleField();
                        dfCena.setEditable(false);
                        dfCena.setFocusable(false);
                        pnlFields.add(dfCena, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 0), 0, 0));
                       
                    }
                    {
                        lblNaziv = new JLabel("Naziv");
                        pnlFields.add(lblNaziv, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                       
                    }
                    {
                        lblCena = new JLabel();
                        pnlFields.add(lblCena, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                        lblCena.setName("lblCena");
                    }
                }
            }
            this.pack();
            this.setRestorable(false);
            // Sets texts and other properties of the named components (lblSifra, lblNalepnica,
            // lblCena, and so on) from this class's resource map; it runs after pack, so the
            // packed size is computed before the texts are injected.
            Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
        } catch (Exception e) {
           PzMysqlExceptionHandler.handle(this, e);
        }
    }
    @Override
     public void actionPerformed(ActionEvent e) {
      // Confirm works only with a non-empty code and a count other than "0". Otherwise only the
      // error message below is shown, and no write or dispose happens.
      if(!tfSifra.getText().equals("") && !tfNalepnice.getVal().equals("0")){
      PzButton button = (PzButton) e.getSource();
      String actionCommand = button.getActionCommand();
      EntityManager em = PzEntityManager.getEm();
     
        if (actionCommand.equals("potvrdi")) {
            try {
                // Set when PzMagacinUtil reports the article as already in the table; it then
                // decides between commitUpdate and commitInsert after the database commit.
                Boolean kopija = false;
                em.getTransaction().begin();
                String firma = PzFirma.getFirma().getNaziv();
                // The count is passed to postojiArtikal too. Only when it returns false are new
                // labels created, using the Artikal loaded by product code, the price shown in
                // dfCena, the count and the company name.
                if (!PzMagacinUtil.postojiArtikal(tabela, artikal.getId().getSfrProizvod(), tfNalepnice.getIntVal(), em)) {
                    PzMagacinUtil.createNalepnice(tabela, em.find(Artikal.class, artikal.getId().getSfrProizvod()), dfCena.getBigDecimal(), tfNalepnice.getIntVal(),firma, em);
                } else {
                    kopija = true;
                }
                // The table is committed only after the database commit succeeds, so a failed
                // write leaves the table uncommitted and the dialog open.
                em.getTransaction().commit();
                if (kopija) {
                    tabela.commitUpdate();
                } else {
                    tabela.commitInsert();
                }
                this.dispose();
            } catch (Exception ex) {
                if (em.getTransaction().isActive()) {
                    // Rollback is guarded because the failure may come before begin or after
                    // commit, when no transaction is active.
                    em.getTransaction().rollback();
                }
                PzMysqlExceptionHandler.handle(this, ex);
            } finally {
                // The manager is closed on both success and failure.
                em.close();
            }
        }}
        else PzSwingUtility.showErrorMessage(this, "Niste popunili sva neophodna polja");
} 
    /**
     * Creates an instance for the GUI builder, without building the GUI.
     */
    public static Object getGUIBuilderInstance() {
        
         return new DodavanjeSifre(false);
    }
    
    /**
     * Used by getGUIBuilderInstance(); does not build the GUI.
     */
    public DodavanjeSifre(Boolean initGUI) {

    }

    @Override
    protected void onInsert() {
      // The table stored here is the one actionPerformed fills and commits, so it must be in the
      // session under "tabela" before this dialog inserts.
      rj=(Radnajedinica) getSession().getParameter("radnajedinica");
      tabela=(PzTable) getSession().getParameter("tabela");
    }

    @Override
    protected void onUpdate() {
    
    }

    @Override
    protected void setHeaderOnUpdate() {
        
    }

    @Override
    protected void setHeaderOnInsert() {
       
    }

    @Override
    public void setEntity(PzEntity entity, Component component) {
      try {
      // A null entity leaves the fields as they were.
      if (entity == null)return;
      // Any entity other than Stanjeartikal fails this cast; the exception goes to the handler and
      // the fields stay unchanged.
      artikal=(Stanjeartikal) entity;
      tfSifra.setVal(artikal.getId().getSfrProizvod());
      tfNaziv.setVal(artikal.getNaziv());
      // This selling price is what dfCena.getBigDecimal returns on confirm, so it becomes the
      // price written on the labels.
      dfCena.setVal(artikal.getProdCena());
      } catch (Exception e) {
         PzMysqlExceptionHandler.handle(this, e);
      }    
    }
}
