/*
 * Lists the items of one receipt order in a table and shows their count in the status bar. The
 * order comes from the session parameter "nalog". The toolbar icon, with F3 as its set shortcut,
 * opens AzuriranjeKbr for the selected item. Before opening it, this dialog puts the selected item
 * and the table itself into the session; AzuriranjeKbr reads both back to edit the item and update
 * the row. When the order's status is 2, editing is refused with a message instead.
 */
package rs.evvinor.magacin.gui.nalogPrijem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import rs.evvinor.db.entity.Artikalnalogprijem;
import rs.evvinor.db.entity.Nalogprijem;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzStatusBar;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.PzToolBarIcon;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.util.PzSwingUtility;

public class IzmenaStavkiNaloga extends PzDialog {

    private PzPanel pnlGlavni;
    private JToolBar toolbar;
    private PzTable tblStavkeNaloga;
    private JScrollPane scrollPane;
    private PzToolBarIcon icnAzuriranje;
    private PzToolBarIcon icnIzmenaStavki;
    private PzStatusBar statusBar;
    private final JLabel jlStatusBar = new JLabel();
    private final JLabel brDok = new JLabel();
    /**
     * Read in the field initializer, before initGUI uses it for the title; a null order makes
     * construction fail there.
     */
    private final Nalogprijem nalog = (Nalogprijem)getSession().getParameter("nalog");

    public IzmenaStavkiNaloga(PzDialog parent) {

        super(parent);
        initGUI();
        initializeTable();
    }

    private void initGUI() {

        try {
            BorderLayout thisLayout = new BorderLayout();
            getContentPane().setLayout(thisLayout);
            setTitle("Radni nalog broj "+nalog.getOznNalogPrijem());
            {
                pnlGlavni = new PzPanel();
                pnlGlavni.setPaintGradient(true);
                GridBagLayout pnlGlavniLayout = new GridBagLayout();
                getContentPane().add(pnlGlavni, BorderLayout.CENTER);
                // Row 0 holds the toolbar at a fixed 94-pixel height; the scroll pane spans rows 1
                // to 3 and all four columns, so the table takes the remaining space.
                pnlGlavniLayout.rowWeights = new double[] {0, 0.1, 0.1, 0.1};
                pnlGlavniLayout.rowHeights = new int[] {94, 7, 7, 7};
                pnlGlavniLayout.columnWeights = new double[] {0.1, 0.1, 0.1, 0.1};
                pnlGlavniLayout.columnWidths = new int[] {7, 7, 7, 7};
                pnlGlavni.setLayout(pnlGlavniLayout);
                {
                    toolbar = new JToolBar();
                    pnlGlavni.add(toolbar, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    FlowLayout toolbarLayout = new FlowLayout();
                    toolbarLayout.setAlignment(FlowLayout.LEFT);
                    toolbarLayout.setHgap(10);
                    toolbar.setLayout(toolbarLayout);
                    toolbar.setOpaque(false);
                    {
                        icnAzuriranje = new PzToolBarIcon();
                        toolbar.add(icnAzuriranje);
                        icnAzuriranje.setText("Ažuriranje|kontrolnog broja|(F3)");
                        icnAzuriranje.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/edit.png")));
                        icnAzuriranje.setActionCommand("azuriraj");
                        icnAzuriranje.addActionListener(this);
                        icnAzuriranje.setShortcut("F3");
                    }
                }
                {
                    scrollPane = new JScrollPane();
                    pnlGlavni.add(scrollPane, new GridBagConstraints(0, 1, 4, 3, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
                    {
                        tblStavkeNaloga = new PzTable();
                        scrollPane.setViewportView(tblStavkeNaloga);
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
            pack();
            this.setSize(956, 530);
            this.setMinimumSize(new java.awt.Dimension(956, 530));
        } catch (Exception e) {
            // Any failure while building goes to the shared database exception handler rather than
            // being printed.
            PzMysqlExceptionHandler.handle(this, e);
        }

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // In this class only icnAzuriranje registers this dialog as a listener, with the command
        // "azuriraj".
        PzButton button = (PzButton)e.getSource();
        String actionCommand = button.getActionCommand();

        if(actionCommand.equals("azuriraj")) {

            // status 2: the order is already packed
            if(nalog.getStatus() == 2)
                PzSwingUtility.showInformationMessage(this, "Ne možete ažurirati kontrolni broj jer je nalog spakovan!");
            else {

                // The selected row's entity becomes the item that AzuriranjeKbr edits; that dialog
                // dereferences it at once, so a row must be selected.
                getSession().putParameter("stavka", tblStavkeNaloga.getSelectedEntity());
                // The table is passed along so that AzuriranjeKbr can hand the edited item back to
                // it.
                getSession().putParameter("tbl_stavke_nalog_prijem", tblStavkeNaloga);
                this.showDialog(AzuriranjeKbr.class);
            }
        }
    }

    /**
     * Called from the constructor after initGUI, because both the table and brDok must exist by
     * then. The count is read from the same list the table shows, so an order with 12 items
     * displays "12" beside "Broj stavki"; calling this method again refreshes both.
     */
    public void initializeTable() {

        // The table shows the order's own item list directly.
        tblStavkeNaloga.setData(nalog.getArtikalnalogprijems(), Artikalnalogprijem.class);
        brDok.setText(Integer.toString(nalog.getArtikalnalogprijems().size()));
    }
}
