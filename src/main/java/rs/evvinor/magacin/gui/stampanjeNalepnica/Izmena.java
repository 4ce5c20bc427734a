/*
 * Edit form for one label record (Nalepnica) chosen in a table that the opener passes through the
 * session under the key "tabela". The constructor builds the form, reads the table and its
 * selected entity, and only then fills the fields from that entity. Pressing the confirm button
 * copies the edited values onto the same entity object and saves it through the table inside one
 * JPA transaction. The table is refreshed only after the commit succeeds, and then the dialog
 * closes. On failure the work is rolled back and reported, and the dialog stays open.
 */
package rs.evvinor.magacin.gui.stampanjeNalepnica;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.persistence.EntityManager;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.jdesktop.application.Application;

import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Nalepnica;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.fields.PzTextField;

public class Izmena extends PzDialog {

    private PzPanel pnlGlavni;
    private PzPanel pnlFields;
    private JLabel lblSifraArtikla;
    private JLabel lblDistributer;
    private PzTextField tfDistributer;
    private PzTextField tfUvoznik;
    private JLabel lblBrojKopija;
    private PzNumericOnlyTextField tfBrojKopija;
    private JLabel lblUvoznik;
    private PzTextField tfZemlja;
    private JLabel lblZemlja;
    private PzTextField tfProizvodjac;
    private JLabel lblProizvodjac;
    private PzTextField tfSifraArtikla;
    private PzButton btnPotvrdi;
    /**
     * Entity taken from the table's selection at construction time; actionPerformed changes this
     * instance and passes it back to the table for saving.
     */
    private final Nalepnica nalepnica;
    private final PzTable tabela;

    /**
     * Order matters: initGUI creates the fields, the session must already hold a PzTable under
     * "tabela" with a selected row, and postInit reads nalepnica, so it can only run after both
     * are set. The final fields are assigned after initGUI, so initGUI must not read them.
     */
    public Izmena(PzDialog dialog) {
        super(dialog);
        initGUI();
        
        tabela = (PzTable) getSession().getParameter("tabela");
        nalepnica = (Nalepnica) tabela.getSelectedEntity();
        
        postInit();
    }

    /**
     * The article code is shown read-only because actionPerformed never writes it back; the other
     * five fields hold the values that will be saved.
     */
    private void postInit() {
        // nalaze se komponente ciji podaci zavise od selektirane nalepnice
        
        tfSifraArtikla.setVal(nalepnica.getSfrProizvod());
        tfSifraArtikla.setFocusable(false);
        tfSifraArtikla.setEditable(false);
        tfBrojKopija.setVal(nalepnica.getBrNalepnica());
        tfProizvodjac.setVal(nalepnica.getProizvodjac());
        tfZemlja.setVal(nalepnica.getZemlja());
        tfUvoznik.setVal(nalepnica.getUvoznik());
        tfDistributer.setVal(nalepnica.getDistributer());
    }

    /**
     * Builds a fixed-size form: label and field pairs on rows 1 to 6 of pnlFields and the button
     * on row 7, with row 0 left empty as a 21-pixel top spacer. Label texts are not set here;
     * injectComponents fills them from the resource map by each component's name, so the setName
     * values are the resource keys. Any exception during construction goes to the handler instead
     * of propagating, so the dialog can still open with only part of the form built.
     */
    private void initGUI() {
        try {
            BorderLayout thisLayout = new BorderLayout();
            getContentPane().setLayout(thisLayout);
            setTitle("Izmena");
            {
                pnlGlavni = new PzPanel();
                pnlGlavni.setPaintGradient(true);
                GridBagLayout pnlGlavniLayout = new GridBagLayout();
                getContentPane().add(pnlGlavni, BorderLayout.CENTER);
                pnlGlavni.setPreferredSize(new java.awt.Dimension(362, 249));
                // pnlFields spans all four cells of this grid, so these sizes only set minimum
                // spacing; the last row's weight takes any extra height.
                pnlGlavniLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.1};
                pnlGlavniLayout.rowHeights = new int[]{67, 67, 66, 7};
                pnlGlavniLayout.columnWeights = new double[]{0.1, 0.1, 0.1, 0.1};
                pnlGlavniLayout.columnWidths = new int[]{7, 7, 7, 7};
                pnlGlavni.setLayout(pnlGlavniLayout);
                {
                    pnlFields = new PzPanel();
                    GridBagLayout pnlFieldsLayout = new GridBagLayout();
                    pnlGlavni.add(pnlFields, new GridBagConstraints(0, 0, 4, 4, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    pnlFieldsLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1};
                    pnlFieldsLayout.rowHeights = new int[]{21, 25, 25, 25, 25, 25, 25, 20};
                    pnlFieldsLayout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.1};
                    // Column 0 holds labels (112 px), column 1 holds the short fields, and column
                    // 2 widens text fields that span two columns. Column 3 is the only weighted
                    // column and takes the leftover width.
                    pnlFieldsLayout.columnWidths = new int[]{112, 100, 131, 7};
                    pnlFields.setLayout(pnlFieldsLayout);
                    {
                        lblSifraArtikla = new JLabel();
                        pnlFields.add(lblSifraArtikla, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));
                        lblSifraArtikla.setName("lblSifraArtikla");
                    }
                    {
                        tfSifraArtikla = new PzTextField();
                        pnlFields.add(tfSifraArtikla, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                        tfSifraArtikla.setFocusable(false);
                        tfSifraArtikla.setEditable(false);
                        tfSifraArtikla.setBackground(new java.awt.Color(255, 255, 255));
                    }
                    {
                        lblBrojKopija = new JLabel();
                        pnlFields.add(lblBrojKopija, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));
                        lblBrojKopija.setName("lblBrojKopija");
                    }
                    {
                        tfBrojKopija = new PzNumericOnlyTextField();
                        pnlFields.add(tfBrojKopija, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                        // Limited to five characters; with digits only, the largest count that can
                        // be typed is 99999.
                        tfBrojKopija.setMaxLength(5);
                    }
                    {
                        lblProizvodjac = new JLabel();
                        pnlFields.add(lblProizvodjac, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));
                        lblProizvodjac.setName("lblProizvodjac");
                    }
                    {
                        tfProizvodjac = new PzTextField();
                        // Spans columns 1 and 2 (100 + 131 px), unlike the code and copy fields,
                        // which use only column 1.
                        pnlFields.add(tfProizvodjac, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    }
                    {
                        lblZemlja = new JLabel();
                        pnlFields.add(lblZemlja, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));
                        lblZemlja.setName("lblZemlja");
                    }
                    {
                        tfZemlja = new PzTextField();
                        pnlFields.add(tfZemlja, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    }
                    {
                        lblUvoznik = new JLabel();
                        pnlFields.add(lblUvoznik, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));
                        lblUvoznik.setName("lblUvoznik");
                    }
                    {
                        tfUvoznik = new PzTextField();
                        pnlFields.add(tfUvoznik, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    }
                    {
                        lblDistributer = new JLabel();
                        pnlFields.add(lblDistributer, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));
                        lblDistributer.setName("lblDistributer");
                    }
                    {
                        tfDistributer = new PzTextField();
                        pnlFields.add(tfDistributer, new GridBagConstraints(1, 6, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    }
                    {
                        btnPotvrdi = new PzButton();
                        // Spans the three content columns with fill NONE, so the button keeps its
                        // 115x33 preferred size and stays centered on row 7.
                        pnlFields.add(btnPotvrdi, new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                        btnPotvrdi.setText("Potvrdi");
                        btnPotvrdi.setBounds(195, 12, 133, 30);
                        btnPotvrdi.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
                        btnPotvrdi.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/check.png")));
                        btnPotvrdi.setPreferredSize(new java.awt.Dimension(115, 33));
                        // actionPerformed matches on this command string. The dialog itself is the
                        // listener, so casting the event source to PzButton relies on this button
                        // being the only component registered.
                        btnPotvrdi.setActionCommand("potvrdi");
                        btnPotvrdi.addActionListener(this);
                    }
                }
            }
            pack();
            // Overrides the size computed by pack, giving a fixed 373x284 window that cannot be
            // resized.
            this.setSize(373, 284);
            this.setResizable(false);
            Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
            
        } catch (Exception e) {
            PzMysqlExceptionHandler.handle(this, e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PzButton button = (PzButton) e.getSource();
        String actionCommand = button.getActionCommand();

        // The EntityManager obtained here is closed in finally on every path, including a command
        // other than "potvrdi", so it must not be used after this method returns.
        EntityManager em = PzEntityManager.getEm();

        try {
            // azurira nalepnicu selektiranu u tabeli
            if (actionCommand.equals("potvrdi")) {
                em.getTransaction().begin();

                // The five edited values are copied onto the entity while the transaction is open;
                // the article code is not written back.
                nalepnica.setBrNalepnica(tfBrojKopija.getIntVal());
                nalepnica.setProizvodjac(tfProizvodjac.getVal());
                nalepnica.setUvoznik(tfUvoznik.getVal());
                nalepnica.setDistributer(tfDistributer.getVal());
                nalepnica.setZemlja(tfZemlja.getVal());

                // The table saves the entity with the same EntityManager, so its write belongs to
                // this transaction.
                tabela.updateSelectedEntity(nalepnica, em);

                em.getTransaction().commit();

                // Runs only after a successful commit, so the table view changes only once the
                // record is stored.
                tabela.commitUpdate();

                // The dialog closes only on success. On any exception control jumps to the catch,
                // and the dialog stays open with the entered values.
                dispose();
            }
        } catch (Exception e1) {
            // The transaction can already be inactive, for example when commit itself failed, so
            // rollback is guarded to avoid raising a second exception inside the handler.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            PzMysqlExceptionHandler.handle(this, e1);
        } finally {
            em.close();
        }
    }
}
