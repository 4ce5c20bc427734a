/*
 * Edits the control number and the expiry date of one receipt-order item. The item comes from the
 * session parameter "stavka", and its current values fill the two fields when the dialog opens. On
 * confirm, the edited values are written back into that same item object. The table stored under
 * "tbl_stavke_nalog_prijem" then receives the item, and the dialog closes. The caller must put
 * both session parameters in place before building the dialog, as IzmenaStavkiNaloga does just
 * before it opens this one.
 */
package rs.evvinor.magacin.gui.nalogPrijem;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import rs.evvinor.db.entity.Artikalnalogprijem;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzTextField;

public class AzuriranjeKbr extends PzDialog {

    private PzPanel pnlGlavni;
    private JLabel lblKontrolniBr;
    private PzTextField tfKontrolniBroj;
    private JButton btnPotvrdi;
    /**
     * Read once, after super(parent) returns and before the constructor body runs, so the session
     * must already hold "stavka" at that point; if it is null, the constructor fails at
     * stavka.getKbr().
     */
    private final Artikalnalogprijem stavka = (Artikalnalogprijem)getSession().getParameter("stavka");
    private PzDateField dfDatum;
    private JLabel lblDat;


    public AzuriranjeKbr(PzDialog parent) {

        super(parent);
        initGUI();
        // Runs after initGUI because the fields are only created there. The dialog opens showing the
        // item's current control number and expiry date.
        tfKontrolniBroj.setVal(stavka.getKbr());
        // parse with a ParsePosition throws nothing: text that does not fit yyyyMMdd yields null,
        // and the field is left empty. SimpleDateFormat is lenient by default, so an out-of-range
        // month or day rolls over into the next month or year.
        dfDatum.setVal(stavka.getDat() == null ? null : new SimpleDateFormat("yyyyMMdd").parse(stavka.getDat(), new ParsePosition(0)));
    }

    private void initGUI() {

        try {
            BorderLayout thisLayout = new BorderLayout();
            getContentPane().setLayout(thisLayout);
            setTitle("Ažuriranje kontrolnog broja");
            {
                pnlGlavni = new PzPanel();
                pnlGlavni.setPaintGradient(true);
                GridBagLayout pnlGlavniLayout = new GridBagLayout();
                getContentPane().add(pnlGlavni, BorderLayout.CENTER);
                pnlGlavniLayout.rowWeights = new double[] {0.0};
                // One row of five columns: label 0, control-number field 1, date label 2, date
                // field 3 and button 4; columnWidths gives only four entries, so the button column
                // takes its preferred width.
                pnlGlavniLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0};
                pnlGlavniLayout.columnWidths = new int[] {0, 98, 85, 105};
                pnlGlavni.setLayout(pnlGlavniLayout);
                {
                    lblKontrolniBr = new JLabel("Kontrolni broj: ");
                    pnlGlavni.add(lblKontrolniBr, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
                    lblKontrolniBr.setName("lblKontrolniBr");
                }
                {
                    tfKontrolniBroj = new PzTextField();
                    tfKontrolniBroj.setVerifyInput(true);
                    pnlGlavni.add(tfKontrolniBroj, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
                    tfKontrolniBroj.setName("tfKontrolniBroj");
                }
                {
                    btnPotvrdi = new PzButton();
                    pnlGlavni.add(btnPotvrdi, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
                    btnPotvrdi.setText("Potvrdi");
                    btnPotvrdi.setBounds(195, 12, 133, 30);
                    btnPotvrdi.setFont(new java.awt.Font("Tahoma",java.awt.Font.BOLD,12));
                    btnPotvrdi.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/check.png")));
                    btnPotvrdi.setActionCommand("potvrdi");
                    btnPotvrdi.addActionListener(this);
                }
                {
                    lblDat = new JLabel("Datum isteka roka:");
                    pnlGlavni.add(lblDat, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
                }
                {
                    dfDatum = new PzDateField();
                    pnlGlavni.add(dfDatum, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
                }
            }
            pack();
            // Applied after pack(), so this fixed 528x111 size replaces the packed size, and the
            // dialog cannot be resized.
            this.setSize(528, 111);
            this.setPreferredSize(new java.awt.Dimension(528, 111));
            this.setResizable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        
        // Only btnPotvrdi registers this dialog as a listener here, so the source is cast directly
        // to PzButton.
        PzButton button = (PzButton)e.getSource();
        String actionCommand = button.getActionCommand();

        if(actionCommand.equals("potvrdi")) {

            stavka.setKbr(tfKontrolniBroj.getVal());
            // The expiry date is stored as text in the pattern yyyyMMdd: four digits of year, then
            // two of month, then two of day, with no separators. An empty field leaves no date.
            stavka.setDat(dfDatum.getVal() == null ? null : new SimpleDateFormat("yyyyMMdd").format(dfDatum.getVal()));
            PzTable tblStavkeNalogPrijem = (PzTable)getSession().getParameter("tbl_stavke_nalog_prijem");
            // The same item object edited above is handed to the table the caller stored in the
            // session, so the edits reach the list shown there; the dialog is disposed only after
            // that.
            tblStavkeNalogPrijem.updateSelectedEntity(stavka, true);
            this.dispose();
        }
    }
}
