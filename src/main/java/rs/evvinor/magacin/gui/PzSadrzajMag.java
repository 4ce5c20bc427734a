/*
 * Shows, in a table, the items (Artikalnalog) of the warehouse order stored under the session
 * parameter "nalog", limited to rows whose stalaza starts with one of the logged-in user's
 * warehouse codes. The PzDialog constructor reads the order and the GLAVNI_MAGACIN parameter
 * before initGUI runs the query, so both values are in place first. A user whose codes include the
 * main warehouse, or whose code list is exactly "%", sees every item on the order. A status bar
 * under the table shows how many rows were found.
 */
package rs.evvinor.magacin.gui;

import com.cloudgarden.layout.AnchorConstraint;
import com.cloudgarden.layout.AnchorLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.commons.PzParameter;
import rs.evvinor.db.entity.Artikalnalog;
import rs.evvinor.db.entity.Nalogmagacinu;
import rs.evvinor.magacin.PzExtensionLoader;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzStatusBar;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;

/**
 * Prikaz naloga magacinu
 */
@SuppressWarnings("serial")
public class PzSadrzajMag extends PzDialog
{

    private static final long serialVersionUID = 1L;
    private PzPanel jPanel1;
    private JScrollPane jScrollPane1;
    private PzTable table;
    private Nalogmagacinu n;
    private PzStatusBar statusBar;
    private final JLabel jlStatusBar = new JLabel();
    private final JLabel brDok = new JLabel();
    /**
     * Code of the central warehouse, trimmed; any user warehouse code that contains it lifts the
     * filter.
     */
    private String glavniMagacin;

    /**
     * Opens the dialog on the event thread through the JFrame constructor.
     */
    public static void main(String[] args)
    {
        SwingUtilities.invokeLater(new Runnable()
        {

            @Override
            public void run()
            {
                JFrame frame = new JFrame();
                PzSadrzajMag inst = new PzSadrzajMag(frame);
                inst.setVisible(true);
            }
        });
    }

    public PzSadrzajMag(JFrame frame)
    {
        super(frame);

        /**
         * Inicijalizuj elemente
         */
        initGUI();
    }

    public PzSadrzajMag(PzDialog parent)
    {
        super(parent);
        // The order must already be in the session under "nalog"; initGUI uses it for the title
        // and as the query parameter.
        n = (Nalogmagacinu) getSession().getParameter("nalog");
        /**
         * Nadji centralni magacin
         */
        try
        {
            // A failure here is reported, but construction still goes on to initGUI.
            glavniMagacin = PzParameter.getParameterValue("GLAVNI_MAGACIN").trim();
        }
        catch (Exception e)
        {
            PzMysqlExceptionHandler.handle(this, e);
        }
        /**
         * Inicijalizuj elemente
         */
        initGUI();
    }

    private void initGUI()
    {
        try
        {
            setTitle("Sadržaj naloga magacinu: " + n.getRedniBroj());
            BorderLayout thisLayout = new BorderLayout();
            getContentPane().setLayout(thisLayout);
            setFocusableWindowState(true);

            setPreferredSize(new Dimension(644, 360));
            setResizable(true);
            {
                jPanel1 = new PzPanel();
                jPanel1.setPaintGradient(true);
                AnchorLayout jPanel1Layout1 = new AnchorLayout();
                GridBagLayout jPanel1Layout = new GridBagLayout();
                jPanel1Layout.columnWidths = new int[]
                {
                    7, 7, 7, 7
                };
                jPanel1Layout.rowHeights = new int[]
                {
                    7, 7, 7, 7
                };
                jPanel1Layout.columnWeights = new double[]
                {
                    0.1, 0.1, 0.1, 0.1
                };
                jPanel1Layout.rowWeights = new double[]
                {
                    0.1, 0.1, 0.1, 0.1
                };
                getContentPane().add(jPanel1, BorderLayout.CENTER);
                jPanel1.setPreferredSize(new Dimension(644, 360));
                jPanel1.setLayout(jPanel1Layout1);

                {
                    jScrollPane1 = new JScrollPane();
                    jPanel1.add(jScrollPane1, new AnchorConstraint(15, 1000, 1001, 0, 1, 1, 1, 1));
                    jScrollPane1.setPreferredSize(new Dimension(644, 360));
                    /**
                     * Ispuni tabelu podacima
                     */
                    EntityManager em = PzEntityManager.getEm();

                    // Nadji sve artikle na nalogu kojima je ulogovani radnik zaduzen
                    String magacini[] = PzExtensionLoader.getLoggedUser().getOznMagacin().split(",");
                    String krit = "";
                    boolean sviMagacini = false;

                    // Builds one LIKE test per code, joined with OR. Example: oznMagacin "M1, M2"
                    // gives "an.stalaza LIKE :mag0 OR an.stalaza LIKE :mag1", bound below to "M1%"
                    // and "M2%", so each test is a prefix match.
                    for (int i = 0; i < magacini.length; i++)
                    {
                        krit += (i == 0 ? "" : " OR ") + "an.stalaza LIKE :mag" + i;
                        // Containment, not equality, on the trimmed code decides this, and one
                        // matching entry is enough to drop the whole filter.
                        if (magacini[i].trim().contains(glavniMagacin))
                        {
                            sviMagacini = true;
                        }
                    }

                    // Either case clears the criterion, so the query filters on the order alone;
                    // otherwise the OR terms are wrapped in parentheses so that the AND with the
                    // order condition applies to all of them.
                    if (sviMagacini || PzExtensionLoader.getLoggedUser().getOznMagacin().equals("%"))
                    {
                        sviMagacini = true;
                        krit = "";
                    }
                    else
                    {
                        krit = "(" + krit + ") AND ";
                    }
                    Query q = em.createQuery("SELECT an FROM Artikalnalog an where " + krit + " an.nalogmagacinu = :nalog");
                    q.setParameter("nalog", n);
                    // Parameters mag0 to magN exist only in the filtered query, so they are bound
                    // only then.
                    if (!sviMagacini)
                    {
                        for (int i = 0; i < magacini.length; i++)
                        {
                            q.setParameter("mag" + i, magacini[i].trim() + "%");
                        }
                    }
                    // The result is handed to PzTable as a Vector of entities, with Artikalnalog
                    // as the row class.
                    Vector<PzEntity> data = (Vector<PzEntity>) q.getResultList();

                    table = new PzTable(data, Artikalnalog.class);
                    jScrollPane1.setViewportView(table);
                    table.refreshData();

                    // The count shown in the status bar is the number of rows the query returned.
                    brDok.setText(Integer.toString(data.size()));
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
            pack();
        }
        catch (Exception e)
        {
            // Errors from the query or from building the table are reported through the MySQL
            // handler and also printed; pack is skipped in that case.
            PzMysqlExceptionHandler.handle(this, e);
            e.printStackTrace();
        }
    }

    /**
     * Overrides the inherited handler with an empty body, so any action that reaches this dialog
     * is ignored.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
    }

    public static Object getGUIBuilderInstance()
    {
        return new PzSadrzajMag(Boolean.FALSE);
    }

    /**
     * Builds nothing, leaving every component field and the order null.
     */
    public PzSadrzajMag(Boolean initGUI)
    {

    }
}
