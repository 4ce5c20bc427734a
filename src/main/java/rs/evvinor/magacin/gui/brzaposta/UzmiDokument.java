/*
 * Lists one customer's archived, uncancelled Faktura rows, newest date first, and hands the one
 * picked back to PzDialogStampaNalogaZaBrzuPostu. The customer is read from the session in preInit
 * before initGUI builds the table, because the query binds it. Pressing Enter on a row passes the
 * selected document to the parent's refreshField and then disposes this dialog. F2 shows a report
 * for the selected row, and the status bar shows how many rows were loaded.
 */
package rs.evvinor.magacin.gui.brzaposta;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.FiskalniIzvestaj;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.reports.PzReportManager;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzStatusBar;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.PzToolBarIcon;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.util.PzGradient;

public class UzmiDokument extends PzDialog{

	private static final long serialVersionUID = 5284942039737355206L;
    private JToolBar toolbar;
    private PzToolBarIcon btnSlikaProfakture;
    private PzToolBarIcon btnNeplacene;
    private PzPanel plGlavni;
    private Faktura f;
    private PzTable tblTabela;
    private JScrollPane scTabela;
    private PzPanel plTabela;
    private JPanel jPanel1;
    private String tipDokumenta;
    private Radnajedinica radnaJedinica;
    private Faktura selektovanaFaktura;
    private FiskalniIzvestaj selektovaniIzvestaj;
    /**
     * Empty id passed to the table through setId.
     */
    private String tableID = "";
	/**
	 * Read from the session parameter komitent in preInit and bound as the only filter value of
	 * the table query.
	 */
	private Komitent komitent;
    private boolean vracanjeFakture = false;
    private boolean vracanjeOtpremnice = false;
    private boolean izmenaDatuma = false;
    private PzStatusBar statusBar;
    private final JLabel jlStatusBar = new JLabel();
    private final JLabel brDok = new JLabel();
    
    /**
     * preInit must run before initGUI, since the table query inside initGUI binds the customer
     * that preInit reads.
     */
    public UzmiDokument(PzDialog parent) {
        super(parent);
        preInit();
        initGUI();
    }

	private void preInit(){
    	komitent = (Komitent) getSession().getParameter("komitent");
    }
    
    
    /**
     * Uses the gradient stored in the session under gradient if present, otherwise the default
     * gradient.
     */
    private void paintPanel() {
        plGlavni.setPaintGradient(true);

        if (getSession().getParameter("gradient") != null) {
            plGlavni.setGradient((PzGradient) getSession().getParameter("gradient"));
        } else {
            plGlavni.setGradient(PzGradient.DEFAULT_GRADIENT);
        }
    }
    
    /**
     * Everything is built inside one try, so a failure anywhere, the query included, goes to the
     * exception handler with no parent component, and the constructor still returns with the
     * dialog partly built.
     */
    private void initGUI() {
        try {
            plGlavni = new PzPanel();
            {
                paintPanel();
            }

            GridBagLayout plGlavniLayout = new GridBagLayout();
            // The toolbar row keeps its height and the table row takes all extra height; the
            // single column takes all extra width.
            plGlavniLayout.rowWeights = new double[]{0.0, 0.1};
            plGlavniLayout.rowHeights = new int[]{84, 7};
            plGlavniLayout.columnWeights = new double[]{0.1};
            plGlavniLayout.columnWidths = new int[]{7};
            plGlavni.setLayout(plGlavniLayout);
            getContentPane().add(plGlavni, BorderLayout.CENTER);

            {
                toolbar = new JToolBar();
                plGlavni.add(toolbar, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                {
                    FlowLayout toolbarLayout = new FlowLayout();
                    toolbarLayout.setAlignment(FlowLayout.LEFT);
                    toolbarLayout.setHgap(10);
                    toolbar.setLayout(toolbarLayout);
                    toolbar.setOpaque(false);
                    {
                        btnSlikaProfakture = new PzToolBarIcon();
                        toolbar.add(btnSlikaProfakture);
                        btnSlikaProfakture.setText("Slika|dokumenta|(F2)");
                        btnSlikaProfakture.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/presentation_chart.png")));
                        btnSlikaProfakture.setActionCommand("slika");
                        btnSlikaProfakture.addActionListener(this);
                        btnSlikaProfakture.setShortcut("F2");
                    }
                    {
                        btnNeplacene = new PzToolBarIcon();
                        toolbar.add(btnNeplacene);
                        btnNeplacene.setText("Samo|neplacene|(F4)");
                        btnNeplacene.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/presentation.png")));
                        btnNeplacene.setActionCommand("neplacene");
                        btnNeplacene.addActionListener(this);
                        btnNeplacene.setShortcut("F4");
                        // This button is hidden, and actionPerformed acts only on the slika
                        // command, so neplacene triggers nothing there.
                        btnNeplacene.setVisible(false);
                    }
                }
            }
            {
                jPanel1 = new JPanel();
                plGlavni.add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
                BorderLayout jPanel1Layout1 = new BorderLayout();
                jPanel1.setLayout(jPanel1Layout1);
                jPanel1.setOpaque(false);
                {
                    plTabela = new PzPanel();
                    BorderLayout jPanel1Layout = new BorderLayout();
                    jPanel1.add(plTabela, BorderLayout.CENTER);
                    plTabela.setLayout(jPanel1Layout);
                    plTabela.setOpaque(false);
                    {
                        scTabela = new JScrollPane();
                        plTabela.add(scTabela, BorderLayout.CENTER);
                        scTabela.setBackground(new Color(211, 242, 210));
                        {
                            tblTabela = new PzTable();
                            // Each row shows type, date, designation and amount, in the same order
                            // as the column names below.
                            tblTabela.setFilter(new PzEntityFilter() {
                                public Object[] getValues(PzEntity entity) {
                                    Faktura dok = (Faktura) entity;
                                    return new Object[]{dok.getTip(), dok.getDatum(), dok.getOznDokumenta(), dok.getIznos()};
                                }

                                public String[] getColumnNames() {
                                    return new String[]{"Tip dokumenta", "Datum dokumenta", "Oznaka", "Iznos"};
                                }
                            });
                            EntityManager em = PzEntityManager.getEm();
                            try {
                                // This list is broader than the parent's designation query. It
                                // does not filter on tip, original or dokument.proknjizen, so any
                                // listed row can be handed back.
                                Query q = em.createQuery("SELECT f FROM Faktura f where f.arhiviran = 1 and f.storno = 0 and f.komitent=:komitent ORDER BY f.datum DESC");
                                q.setParameter("komitent",komitent);
    
                                Vector<PzEntity> data = (Vector) q.getResultList();
                                // The row count is shown as text in the status bar, next to its
                                // label.
                                brDok.setText(data.size() + "");
                                tblTabela.setData(data, Faktura.class);
                            } finally {
                                // The EntityManager is closed as soon as the rows are loaded, or
                                // loading them failed.
                                em.close();
                            }
                            tblTabela.setId(tableID);
                            scTabela.setViewportView(tblTabela);
                            tblTabela.getTableHeader().setFocusable(false);
                            tblTabela.requestFocusInWindow();
                            // The first row is selected only when there is data, because selecting
                            // row 0 of an empty table throws.
                            if (tblTabela.getDataSize() > 0) {
                                tblTabela.setRowSelectionInterval(0, 0);
                            }
                            // Does nothing on an empty table. Otherwise it passes the selected row
                            // to the parent, whose refreshField shows a message for null. The cast
                            // requires the parent to be PzDialogStampaNalogaZaBrzuPostu.
                            tblTabela.setEnterAction(new AbstractAction() {
                                @Override public void actionPerformed(ActionEvent e) {
                                    if (tblTabela.getDataSize() > 0) {
                                        PzEntityManager.getEm();
                                        selektovanaFaktura = (Faktura) tblTabela.getSelectedEntity();
                                        ((PzDialogStampaNalogaZaBrzuPostu)getParent()).refreshField(selektovanaFaktura);
                                        // Disposed only after refreshField has stored the
                                        // document, so the parent sees it when its showDialog call
                                        // returns.
                                        UzmiDokument.this.dispose();
                                        
                                    }
                                }
                            });
                        }
                        {
                        	statusBar = new PzStatusBar();
                        	getContentPane().add(statusBar, BorderLayout.SOUTH);
                        	{
                        		statusBar.add(jlStatusBar);
                        		jlStatusBar.setText("Broj stavki");
                        	}
                        	{
                        		statusBar.add(brDok);
                        		brDok.setFocusable(false);
                        		brDok.setOpaque(false);
                        	}
                        }
                    }
                }
            }
            {
                // pack then resizes the dialog to its preferred size, and the minimum keeps it at
                // least 800 by 450.
                setSize(800, 450);
                setMinimumSize(new Dimension(800, 450));
            }
            pack();
        } catch (Exception e) {
            PzMysqlExceptionHandler.handle(null, e);
        }
    }

    /**
     * Only the slika command is handled; any other command is ignored.
     */
    @Override public void actionPerformed(ActionEvent e) {
        PzButton button = (PzButton) e.getSource();
        String actionCommand = button.getActionCommand();
        if (actionCommand.equals("slika")) {
            showReport();
        }
    }

   

    /**
     * Does nothing when no row is selected. Report errors go to the handler with this dialog as
     * parent.
     */
    public void showReport() {
        try {
            if (tblTabela.getSelectedEntity() != null) {
                Faktura faktura = (Faktura) tblTabela.getSelectedEntity();
                PzReportManager.createAndShowReport(this, faktura);
            }
        } catch (Exception e) {
            PzMysqlExceptionHandler.handle(this, e);
        }
    }
    
    /**
     * Uses the Boolean constructor, so neither preInit nor initGUI runs and the customer and all
     * components stay null.
     */
    public static Object getGUIBuilderInstance() {
		return new UzmiDokument(false);
	}

    public UzmiDokument(Boolean initGUI) {
    }
}
