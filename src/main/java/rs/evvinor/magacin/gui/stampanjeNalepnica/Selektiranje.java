/*
 * Sets one label count on every row of the label table that the opener passes in the session under
 * "tabela". A radio group chooses between resetting all counts to 1 and a typed number; only the
 * second choice makes the number field editable. Confirming shows a wait status and runs a
 * SwingWorker that writes the count onto each row's entity and merges them in one transaction,
 * then closes the dialog. done() then refreshes the table and hides the status. A second
 * constructor creates an empty instance for a GUI builder.
 */
package rs.evvinor.magacin.gui.stampanjeNalepnica;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.persistence.EntityManager;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.SwingWorker;

import org.jdesktop.application.Application;

import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Nalepnica;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzRadioGroup;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.PzWorkerDialog;
import rs.evvinor.swing.event.PzRadioGroupEvent;
import rs.evvinor.swing.event.PzRadioGroupListener;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;

public class Selektiranje extends PzDialog {

    private PzPanel pnlGlavni;
    private PzNumericOnlyTextField tfBrojNalepnica;
    private PzPanel pnlIzbor;
    private PzButton btnPotvrdi;
    private PzRadioGroup<String> panelRBs1;
    /**
     * Read from the session after initGUI; stays null when the Boolean constructor is used.
     */
    private PzTable tabela;

    /**
     * The session must hold a PzTable under "tabela". It is only used when the button is pressed,
     * not during construction.
     */
    public Selektiranje(PzDialog dialog) {
        super(dialog);
        initGUI();
        tabela = (PzTable) getSession().getParameter("tabela");
    }
    
    private void initGUI() {
        try {
            BorderLayout thisLayout = new BorderLayout();
            getContentPane().setLayout(thisLayout);
            setTitle("BROJ NALEPNICA ZA ŠTAMPU");
            {
                pnlGlavni = new PzPanel();
                pnlGlavni.setPaintGradient(true);
                GridBagLayout pnlGlavniLayout = new GridBagLayout();
                getContentPane().add(pnlGlavni, BorderLayout.CENTER);
                pnlGlavniLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.1};
                pnlGlavniLayout.rowHeights = new int[]{32, 27, 24, 7};
                pnlGlavniLayout.columnWeights = new double[]{0.1, 0.1, 0.1, 0.1};
                pnlGlavniLayout.columnWidths = new int[]{7, 7, 7, 7};
                pnlGlavni.setLayout(pnlGlavniLayout);
                {
                    pnlIzbor = new PzPanel();
                    GridBagLayout pnlIzborLayout = new GridBagLayout();
                    pnlGlavni.add(pnlIzbor, new GridBagConstraints(0, 0, 4, 4, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    pnlIzborLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.1};
                    pnlIzborLayout.rowHeights = new int[]{32, 25, 33, 7};
                    pnlIzborLayout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.1};
                    pnlIzborLayout.columnWidths = new int[]{12, 147, 11, 7};
                    pnlIzbor.setLayout(pnlIzborLayout);
                    {
                        // The two option texts are also the values: the listener and
                        // doInBackground compare against these exact literals, so changing one
                        // text means changing every comparison.
                        panelRBs1 = new PzRadioGroup<String>(new String[]{"Vrati sve na 1 komad", "Unesi broj nalepnica"});
                        BoxLayout panelRBs1Layout = new BoxLayout(
                                panelRBs1,
                                javax.swing.BoxLayout.Y_AXIS);
                        panelRBs1.setLayout(panelRBs1Layout);
                        pnlIzbor.add(panelRBs1, new GridBagConstraints(1, 1, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                        panelRBs1.setBorder(BorderFactory.createTitledBorder(""));
                        // The listener is added after this call, so it is not notified here; the
                        // number field is disabled separately further down to match this default.
                        panelRBs1.setSelectedValue("Vrati sve na 1 komad");
                            panelRBs1.setPreferredSize(new java.awt.Dimension(77, 46));
                            panelRBs1.addRadioGroupListener(new PzRadioGroupListener() {
                            public void selectionChanged(PzRadioGroupEvent evt) {
                                // A value matching neither option leaves the field unchanged.
                                if(evt.getValue().equals("Vrati sve na 1 komad")) {
                                    tfBrojNalepnica.setFocusable(false);
                                    tfBrojNalepnica.setEditable(false);
                                } else if(evt.getValue().equals("Unesi broj nalepnica")){
                                    tfBrojNalepnica.setFocusable(true);
                                    tfBrojNalepnica.setEditable(true);
                                    // Moves the cursor straight into the field so the user can
                                    // type the count without an extra click.
                                    tfBrojNalepnica.requestFocus();
                                }
                            }
                        });
                        panelRBs1.setOpaque(false);
                    }
                    {
                        tfBrojNalepnica = new PzNumericOnlyTextField();
                        // Column 3 is the weighted column, so the field takes the remaining width
                        // beside the radio group, with 20 px left free on the right.
                        pnlIzbor.add(tfBrojNalepnica, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 3, 20), 0, 0));
                        // Five characters at most, so a typed count cannot exceed 99999.
                        tfBrojNalepnica.setMaxLength(5);
                        tfBrojNalepnica.setFocusable(false);
                        tfBrojNalepnica.setEditable(false);
                        tfBrojNalepnica.setBackground(new java.awt.Color(255, 255, 255));
                    }
                    {
                        btnPotvrdi = new PzButton();
                        pnlIzbor.add(btnPotvrdi, new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                        btnPotvrdi.setText("Potvrdi");
                        btnPotvrdi.setBounds(195, 12, 133, 30);
                        btnPotvrdi.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
                        btnPotvrdi.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/check.png")));
                        btnPotvrdi.setPreferredSize(new java.awt.Dimension(115, 33));
                        btnPotvrdi.setActionCommand("potvrdi");
                        btnPotvrdi.addActionListener(this);
                    }
                }
            }
            pack();
            // Overrides the packed size with a fixed 360x195 window that cannot be resized.
            this.setSize(360, 195);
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
        
        // Declared final so the anonymous worker can capture it; it is obtained on the event
        // thread and closed in the worker's finally block.
        final EntityManager em = PzEntityManager.getEm();
        
        if(actionCommand.equals("potvrdi")) {
            // The status is shown before the worker starts and hidden only in done(), which runs
            // after doInBackground returns.
            PzWorkerDialog.showStatus("Molim, sačekajte...", this);
            SwingWorker<Nalepnica, Object> worker = new SwingWorker<Nalepnica, Object>() {

                @Override
                protected Nalepnica doInBackground() throws Exception {
                    try {
                        em.getTransaction().begin();
                        
                        // Stays 0 if the selected value matches neither option.
                        int brNalepnica = 0;
                        if(panelRBs1.getSelectedValue().equals("Vrati sve na 1 komad")) {
                            brNalepnica = 1;
                        } else if(panelRBs1.getSelectedValue().equals("Unesi broj nalepnica")) {
                            brNalepnica = tfBrojNalepnica.getIntVal();
                        }

                        // Every row in the table is updated, not just a selection. For example,
                        // with 3 rows and 12 typed, each entity gets 12 and is merged, and the
                        // single commit below stores all three.
                        for (int i = 0; i < tabela.getRowCount(); i++) {
                            Nalepnica n = (Nalepnica) tabela.getEntity(i);
                            System.out.println("Nasao je artikal " + n.getSfrProizvod());
                            n.setBrNalepnica(brNalepnica);
                            em.merge(n);
                        }

                        em.getTransaction().commit();
                        // The dialog closes only after the commit succeeds; on failure the catch
                        // runs instead and the dialog remains open.
                        dispose();
                    } catch (Exception e1) {
                        // Rollback runs only while the transaction is still active, since a failed
                        // commit can leave it already ended.
                        if (em.getTransaction().isActive()) {
                            em.getTransaction().rollback();
                        }
                        PzMysqlExceptionHandler.handle(Selektiranje.this, e1);
                    } finally {
                        em.close();
                    }
                    // All exceptions are handled above, so this method always returns null
                    // normally, and done() runs the same way after success or failure.
                    return null;
                }

                @Override
                protected void done() {
                    // Runs on the event thread once the background work has finished, refreshing
                    // the table and removing the wait status.
                    tabela.commitUpdate();
                    PzWorkerDialog.hideStatus();
                }
            };
            worker.execute();
        }
    }
    
    /**
     * Returns an instance made by the Boolean constructor, which skips initGUI, so its components
     * and tabela are all null.
     */
    public static Object getGUIBuilderInstance() {
        return new Selektiranje(false);
    }

    // konstruktor za GUI builder, bez inicijalizacije komponenti
    public Selektiranje(Boolean initGUI) {}
}
