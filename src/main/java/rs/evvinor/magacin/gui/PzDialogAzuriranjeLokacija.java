/*
 * A Swing dialog that records where an article is stored (row, level and pallet codes) within one
 * Radnajedinica, saving the result as a Lokacija entity through JPA. shouldBeShown must run before
 * the dialog is used: it asks PzDialogRJ for the Radnajedinica, keeps it in rj and configures the
 * article-code field with it. setEntity copies a picked Stanjeartikal into the form. Pressing the
 * confirm button pads the three codes, creates or updates the Lokacija keyed by article code and
 * rj in one transaction, then clears the form for the next article.
 */
package rs.evvinor.magacin.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.persistence.EntityManager;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.jdesktop.application.Application;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Artikal;
import rs.evvinor.db.entity.Lokacija;
import rs.evvinor.db.entity.LokacijaPK;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.db.entity.Stanjeartikal;
import rs.evvinor.sifarnici.gui.PzArtikliBrowser;
import rs.evvinor.sifarnici.gui.PzDialogRJ;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.event.PzStanjeartikalChecker;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzFieldIndikator;
import rs.evvinor.swing.fields.PzTextField;

public class PzDialogAzuriranjeLokacija extends PzDialog{

    private PzPanel pnlGlavni;
    private PzPanel pnlFields;
    private JLabel lblSifraArtikla;
    private JLabel lblRed;
    private PzFieldIndikator indSifraArtikla;
    private PzTextField tfPaleta;
    private JLabel lblPaleta;
    private PzTextField tfNivo;
    private JLabel lblNivo;
    private PzTextField tfRed;
    private PzTextField tfNazivArtikla;
    private PzTextField tfSifraArtikla;
    private PzButton btnPotvrdi;
    /**
     * Set only by shouldBeShown; it stays null until then and is used both in the LokacijaPK
     * lookup and when building a new Lokacija.
     */
    private Radnajedinica rj;
    
    public PzDialogAzuriranjeLokacija (JFrame frame) {
        super(frame);
        initGUI();
    }

    private void initGUI() {
        try {
            BorderLayout thisLayout = new BorderLayout();
            getContentPane().setLayout(thisLayout);
            {
                pnlGlavni = new PzPanel();
                pnlGlavni.setPaintGradient(true);
                GridBagLayout pnlGlavniLayout = new GridBagLayout();
                getContentPane().add(pnlGlavni, BorderLayout.CENTER);
                // The last row has weight 0.1 and the others 0.0, so any extra height goes to that
                // bottom row.
                pnlGlavniLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.1};
                pnlGlavniLayout.rowHeights = new int[] {37, 39, 70, 7};
                pnlGlavniLayout.columnWeights = new double[] {0.1, 0.1, 0.1, 0.1};
                pnlGlavniLayout.columnWidths = new int[] {7, 7, 7, 7};
                pnlGlavni.setLayout(pnlGlavniLayout);
                {
                    pnlFields = new PzPanel();
                    GridBagLayout pnlFieldsLayout = new GridBagLayout();
                    // pnlFields spans all four columns and four rows of pnlGlavni with BOTH fill,
                    // so it takes up the whole main panel.
                    pnlGlavni.add(pnlFields, new GridBagConstraints(0, 0, 4, 4, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    pnlFieldsLayout.rowWeights = new double[] {0.1, 0.0, 0.0, 0.0, 0.1};
                    pnlFieldsLayout.rowHeights = new int[] {7, 25, 10, 25, 7};
                    pnlFieldsLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1};
                    pnlFieldsLayout.columnWidths = new int[] {30, 62, 60, 69, 60, 60, 60, 7};
                    pnlFields.setLayout(pnlFieldsLayout);
                    {
                        lblSifraArtikla = new JLabel();
                        pnlFields.add(lblSifraArtikla, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 5, 0, 0), 0, 0));
                        // The name lets the resource injection at the end of initGUI find this
                        // label and set its text, since no text is set here.
                        lblSifraArtikla.setName("lblSifraArtikla");
                    }
                    {
                        tfSifraArtikla = new PzTextField();
                        pnlFields.add(tfSifraArtikla, new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 25), 0, 0));
                        // The code field is bound to Stanjeartikal with PzArtikliBrowser as its
                        // lookup; the Radnajedinica it needs is supplied later in shouldBeShown.
                        tfSifraArtikla.setFKField(Stanjeartikal.class, PzArtikliBrowser.class, true, null);
                        tfSifraArtikla.setSize(60, 24);
                    }
                    {
                        tfNazivArtikla = new PzTextField();
                        pnlFields.add(tfNazivArtikla, new GridBagConstraints(4, 1, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 2, 10), 0, 0));
                        // Display-only field for the article name, filled by setEntity and cleared
                        // by cleanFields.
                        tfNazivArtikla.setFocusable(false);
                        tfNazivArtikla.setEditable(false);
                        tfNazivArtikla.setBackground(new java.awt.Color(255,255,255));
                    }
                    {
                        lblRed = new JLabel();
                        pnlFields.add(lblRed, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 5, 0, 0), 0, 0));
                        lblRed.setName("lblRed");
                    }
                    {
                        tfRed = new PzTextField();
                        tfRed.setToUpperCase(true);
                        pnlFields.add(tfRed, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                        // Row, level and pallet codes are upper-cased and limited to five
                        // characters.
                        tfRed.setMaxLength(5);
                    }
                    {
                        lblNivo = new JLabel();
                        pnlFields.add(lblNivo, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 10, 0, 0), 0, 0));
                        lblNivo.setName("lblNivo");
                    }
                    {
                        tfNivo = new PzTextField();
                        tfNivo.setToUpperCase(true);
                        pnlFields.add(tfNivo, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                        tfNivo.setMaxLength(5);
                    }
                    {
                        lblPaleta = new JLabel();
                        pnlFields.add(lblPaleta, new GridBagConstraints(5, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 10, 0, 0), 0, 0));
                        lblPaleta.setName("lblPaleta");
                    }
                    {
                        tfPaleta = new PzTextField();
                        tfPaleta.setToUpperCase(true);
                        pnlFields.add(tfPaleta, new GridBagConstraints(6, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                        tfPaleta.setMaxLength(5);
                    }
                    {
                        indSifraArtikla = new PzFieldIndikator();
                        pnlFields.add(indSifraArtikla, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 5), 0, 0));
                    }
                }
                {
                    btnPotvrdi = new PzButton();
                    // The button goes into pnlFields (row 4, column 4), not pnlGlavni, so it sits
                    // under the input rows.
                    pnlFields.add(btnPotvrdi, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                    btnPotvrdi.setText("Potvrdi");
                    btnPotvrdi.setBounds(195, 12, 133, 30);
                    btnPotvrdi.setFont(new java.awt.Font("Tahoma",Font.BOLD,12));
                    btnPotvrdi.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/check.png")));
                    // Under GridBagLayout the preferred size decides the button's size; the layout
                    // replaces the bounds set above.
                    btnPotvrdi.setPreferredSize(new java.awt.Dimension(115, 33));
                    btnPotvrdi.setActionCommand("potvrdi");
                    btnPotvrdi.addActionListener(this);
                }
            }
            // The indicator can only be attached once both the code field and the indicator exist.
            tfSifraArtikla.setStateIndikator(indSifraArtikla);
            pack();
            // Setting the size after pack replaces the packed size with a fixed 573 by 245 window.
            this.setSize(573, 245);
            this.setResizable(false);
            Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
        } catch (Exception e) {
            // A failure while building is only printed, so the dialog may still open with some
            // components missing.
            e.printStackTrace();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The cast works because the confirm button is the only component in this class that
        // registers this listener.
        PzButton button = (PzButton)e.getSource();
        String actionCommand = button.getActionCommand();
        // A new EntityManager is taken for each action and closed in the finally block, whatever
        // the outcome.
        EntityManager em = PzEntityManager.getEm();
        try {
            if(actionCommand.equals("potvrdi")) {
                // The transaction begins before the values are read, so any exception later in the
                // block reaches the rollback below.
                em.getTransaction().begin();
                String red = tfRed.getVal();
                String nivo = tfNivo.getVal();
                String paleta = tfPaleta.getVal();
                // The lookup key is the article code paired with the Radnajedinica chosen in
                // shouldBeShown.
                Lokacija l = em.find(Lokacija.class, new LokacijaPK(tfSifraArtikla.getVal(), rj));
                // single-character values are padded to two characters with a leading zero
                if(red.length()==1)red = "0"+red;
                // For example, "7" becomes "07", while "12" and an empty string stay as they are.
                if(nivo.length()==1)nivo = "0"+nivo;
                if(paleta.length()==1)paleta = "0"+paleta;
                    if(l==null) {
                        // No location exists yet for this pair, so a new one is built from the
                        // Artikal found by the same code and the current rj.
                        l = new Lokacija(em.find(Artikal.class, tfSifraArtikla.getVal()), rj);
                        l.setStalaza(red);
                        l.setNivo(nivo);
                        l.setPaleta(paleta);
                        em.persist(l);
                    } else {
                        l.setStalaza(red);
                        l.setNivo(nivo);
                        l.setPaleta(paleta);
                        // The entity came from em.find and is already managed, so its changes are
                        // written at commit either way.
                        em.merge(l);
                    }
                em.getTransaction().commit();
                // The form is cleared only after a successful commit; after a failure the entered
                // values stay so the user can try again.
                cleanFields();
            }
        } catch (Exception ex) {
            // The check guards against a failure that happens when no transaction is active, so
            // rollback is called only on a live one.
            if(em.getTransaction().isActive())
                em.getTransaction().rollback();
            // The exception is passed on to PzMysqlExceptionHandler with this dialog as the
            // parent.
            PzMysqlExceptionHandler.handle(this, ex);
        } finally {
            em.close();
        }
    }

    /**
     * Resets the form for the next article, returns focus to the code field and sets the indicator
     * back to state 0.
     */
    private void cleanFields() {
        tfSifraArtikla.setText("");
        tfNazivArtikla.setText(""); 
        tfNivo.setText("");
        tfPaleta.setText("");
        tfRed.setText("");
        tfSifraArtikla.requestFocus();
        indSifraArtikla.setState(0);
    }
    
    public void setEntity(PzEntity entity, Component source) {
        // A null entity leaves the form unchanged; anything else must be a Stanjeartikal or the
        // cast fails.
        if(entity==null) return;
        Stanjeartikal s = (Stanjeartikal)entity;
        tfSifraArtikla.setVal(s.getId().getSfrProizvod());
        tfNazivArtikla.setVal(s.getNaziv());
        // The existing row, level and pallet values are shown so the user can edit them rather
        // than retype them.
        tfRed.setVal(s.getStalaza());
        tfNivo.setVal(s.getNivo());
        tfPaleta.setVal(s.getPaleta());
    }
    
    /**
     * Returns true only when PzDialogRJ yields a Radnajedinica; on null the field setup and title
     * are skipped and false tells the caller not to show the dialog.
     */
    public boolean shouldBeShown() {
        boolean res = false;
        rj = PzDialogRJ.getRJ(this);
        if(rj!=null) {
            tfSifraArtikla.setParamToPass(rj);
            // The checker gets the same rj, so article codes are checked against the stock of the
            // chosen Radnajedinica.
            tfSifraArtikla.setEntityChecker(new PzStanjeartikalChecker(tfSifraArtikla, rj));
            // For oznRj "01" and naziv "Centralni", the title ends with "01-Centralni".
            this.setTitle("Izmena lokacija artikala u radnoj jedinici: " + rj.getId().getOznRj() + "-" + rj.getNaziv());
            res = true;
        }
        return res;
    }

    /**
     * Returns an instance made with the Boolean constructor, so initGUI is never called for it.
     */
    public static Object getGUIBuilderInstance() {
        return new PzDialogAzuriranjeLokacija(Boolean.FALSE);
    }

    // constructor used by the GUI builder; does not build the GUI
    public PzDialogAzuriranjeLokacija(Boolean initGUI) {
    }
}
