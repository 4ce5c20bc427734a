/*
 * Lets the user pick a source work unit (Radnajedinica) and an optional target unit, then copies
 * the storage positions (stalaza, nivo, paleta) of the source unit's Lokacija rows to the target,
 * or to every other unit when the target field is left empty. Pressing Enter in either code field
 * looks the unit up by code, or opens the PzDialogRJ picker when the field is empty, and stores
 * the result in rjIzlaz or rjUlaz. The Potvrdi button checks those fields against the typed codes.
 * It then runs one UPDATE and one or more INSERT statements in a single transaction on a
 * SwingWorker. When the worker finishes, it closes the entity manager and disposes the dialog.
 */
package rs.evvinor.magacin.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingWorker;

import org.eclipse.persistence.queries.ScrollableCursor;
import org.jdesktop.application.Application;

import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.db.entity.RadnajedinicaPK;
import rs.evvinor.sifarnici.gui.PzDialogRJ;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzWorkerDialog;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzFieldIndikator;
import rs.evvinor.swing.fields.PzTextField;
import rs.evvinor.swing.util.PzSwingUtility;

@SuppressWarnings("serial")
public class PzDialogPrenosLokacija extends PzDialog
{
    /**
     * Glavni panel
     */
    private PzPanel pnlGlavni;
    /**
     * Panel u kome se nalaze polja za izbor radnih jedinica
     */
    private PzPanel pnlFields;
    private PzFieldIndikator indIzlaznaRj;
    private PzTextField tfNazivUlaznaRj;
    private PzTextField tfUlaznaRj;
    private JLabel lblUlaznaRj;
    private PzTextField tfNazivIzlazne;
    private PzTextField tfIzlaznaRj;
    private JLabel lblIzlaznaRj;
    private PzButton btnPotvrdi;
    /**
     * Indicator next to the target code field; it starts in the optional state because an empty
     * target is accepted, and turns valid after a successful lookup.
     */
    private PzFieldIndikator indUlaznaRj;
    /**
     * Source unit from the last Enter in tfIzlaznaRj; null until a lookup succeeds and again after
     * one fails, and actionPerformed refuses to run unless its code still equals the field text.
     */
    private Radnajedinica rjIzlaz;
    /**
     * Target unit from the last Enter in tfUlaznaRj; reset to null when it repeats the source's
     * code, and cleared by actionPerformed when the field is empty, so that the copy goes to all
     * units.
     */
    private Radnajedinica rjUlaz;
    private final ScrollableCursor cursor = null;

    /**
     * Builds the whole component tree through initGUI right after the PzDialog parent setup.
     */
    public PzDialogPrenosLokacija(JFrame frame)
    {
        super(frame);
        initGUI();
    }

    private void initGUI()
    {
        try
        {
            BorderLayout thisLayout = new BorderLayout();
            getContentPane().setLayout(thisLayout);
            setTitle("PRENOS LOKACIJA");
            {
                pnlGlavni = new PzPanel();
                pnlGlavni.setPaintGradient(true);
                GridBagLayout pnlGlavniLayout = new GridBagLayout();
                getContentPane().add(pnlGlavni, BorderLayout.CENTER);
                // Only the last row has weight, so the field panel, which spans rows 0 to 2 and
                // all four columns, keeps its place at the top while extra height goes to the
                // bottom row.
                pnlGlavniLayout.rowWeights = new double[]
                {0.0, 0.0, 0.1};
                pnlGlavniLayout.rowHeights = new int[]
                {68, 77, 7};
                pnlGlavniLayout.columnWeights = new double[]
                {0.1, 0.1, 0.1, 0.1};
                pnlGlavniLayout.columnWidths = new int[]
                {7, 7, 7, 7};
                pnlGlavni.setLayout(pnlGlavniLayout);
                //<editor-fold defaultstate="collapsed" desc="SET LAYOUT FOR pnlFields">
                {
                    pnlFields = new PzPanel();
                    GridBagLayout pnlFieldsLayout = new GridBagLayout();
                    pnlFieldsLayout.rowWeights = new double[]
                    {0.1, 0.0, 0.0, 0.0, 0.1};
                    // Rows 1 and 3 hold the source and target fields at 25 pixels each, row 2 is a
                    // 10 pixel gap, and the weighted rows 0 and 4 share leftover height; row 4
                    // also holds the button.
                    pnlFieldsLayout.rowHeights = new int[]
                    {7, 25, 10, 25, 7};
                    pnlFieldsLayout.columnWeights = new double[]
                    {0.0, 0.0, 0.1, 0.0, 0.1};
                    // Column 0 holds the labels, column 1 the code fields and columns 2 to 3 the
                    // read-only names; each indicator shares column 2 with its name field and sits
                    // at the west edge of that cell.
                    pnlFieldsLayout.columnWidths = new int[]
                    {132, 124, 7, 324, 7};
                    pnlFields.setLayout(pnlFieldsLayout);
                    //<editor-fold defaultstate="collapsed" desc="ADD pnlFields">
                    {
                        pnlGlavni.add(pnlFields, new GridBagConstraints(0, 0, 4, 3, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    }
                    //</editor-fold>
                    //</editor-fold>
                    //<editor-fold defaultstate="collapsed" desc="ADD lblIzlaznaRj">
                    {
                        lblIzlaznaRj = new JLabel();
                        pnlFields.add(lblIzlaznaRj, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
                        // The label's text comes from the resource map injected at the end of
                        // initGUI, matched by this component name.
                        lblIzlaznaRj.setName("lblIzlaznaRj");
                    }
                    //</editor-fold>
                    //<editor-fold defaultstate="collapsed" desc="ADD tfIzlaznaRj">
                    {
                        tfIzlaznaRj = new PzTextField();
                        pnlFields.add(tfIzlaznaRj, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                        tfIzlaznaRj.setMaxLength(9);
                        tfIzlaznaRj.addKeyListener(new KeyAdapter()
                        {

                            @Override
                            public void keyPressed(KeyEvent evt)
                            {
                                // The lookup runs only on Enter, so typing a new code and tabbing
                                // away leaves rjIzlaz holding the previous unit; actionPerformed
                                // catches that by comparing codes.
                                if (evt.getKeyCode() == KeyEvent.VK_ENTER)
                                {

                                    // An empty field opens the PzDialogRJ picker instead of a
                                    // lookup; whatever the picker returns, null included, replaces
                                    // rjIzlaz and is handled below.
                                    if (tfIzlaznaRj.getVal().equals(""))
                                    {
                                        rjIzlaz = PzDialogRJ.getRJ(PzDialogPrenosLokacija.this);
                                    }
                                    else
                                    {
                                        // The typed code goes into the second part of the primary
                                        // key while the first part is fixed to "1"; a missing row
                                        // gives null and an error message.
                                        rjIzlaz = PzEntityManager.getEm().find(Radnajedinica.class, new RadnajedinicaPK("1", tfIzlaznaRj.getVal()));
                                        if (rjIzlaz == null)
                                            PzSwingUtility.showErrorMessage(PzDialogPrenosLokacija.this, "Oznaka radne jedinice NIJE nadjena");
                                    }

                                    // On success the field is rewritten with the stored code,
                                    // which is the value actionPerformed compares against, and the
                                    // name is filled; on failure focus returns to the field for
                                    // another try.
                                    if (rjIzlaz != null)
                                    {
                                        tfIzlaznaRj.setVal(rjIzlaz.getId().getOznRj());
                                        tfNazivIzlazne.setVal(rjIzlaz.getNaziv());
                                    }
                                    else
                                    {
                                        tfIzlaznaRj.requestFocus();

                                    }
                                }
                            }
                        });
                        tfIzlaznaRj.setVerifyInput(true);
                    }
                    //</editor-fold>
                    //<editor-fold defaultstate="collapsed" desc="ADD tfNazivIzlazne">
                    {
                        tfNazivIzlazne = new PzTextField();
                        pnlFields.add(tfNazivIzlazne, new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 25, 0, 0), 0, 0));
                        // Name fields only display the found unit's name; being non-focusable,
                        // they are skipped by Tab, so focus moves between the two code fields.
                        tfNazivIzlazne.setFocusable(false);
                        tfNazivIzlazne.setEditable(false);
                        tfNazivIzlazne.setBackground(new Color(255, 255, 255));
                    }
                    //</editor-fold>
                    //<editor-fold defaultstate="collapsed" desc="ADD lblUlaznaRj">
                    {
                        lblUlaznaRj = new JLabel();
                        pnlFields.add(lblUlaznaRj, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
                        lblUlaznaRj.setName("lblUlaznaRj");
                    }
                    //</editor-fold>
                    //<editor-fold defaultstate="collapsed" desc="ADD tfUlaznaRj">
                    {
                        tfUlaznaRj = new PzTextField();
                        pnlFields.add(tfUlaznaRj, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                        tfUlaznaRj.setMaxLength(9);
                        tfUlaznaRj.addKeyListener(new KeyAdapter()
                        {

                            @Override
                            public void keyPressed(KeyEvent evt)
                            {
                                if (evt.getKeyCode() == KeyEvent.VK_ENTER)
                                {

                                    // Same lookup as for the source field: the picker on an empty
                                    // field, otherwise a key lookup with an error when nothing is
                                    // found.
                                    if (tfUlaznaRj.getVal().equals(""))
                                    {
                                        rjUlaz = PzDialogRJ.getRJ(PzDialogPrenosLokacija.this);
                                    }
                                    else
                                    {
                                        rjUlaz = PzEntityManager.getEm().find(Radnajedinica.class, new RadnajedinicaPK("1", tfUlaznaRj.getVal()));
                                        if (rjUlaz == null)
                                            PzSwingUtility.showErrorMessage(PzDialogPrenosLokacija.this, "Oznaka radne jedinice NIJE nadjena");
                                    }

                                    if (rjUlaz != null)
                                    {
                                        // Compares only the codes, and only when a source is
                                        // already chosen; a repeated code clears rjUlaz, so the
                                        // target must be picked again.
                                        if (rjIzlaz != null && rjIzlaz.getId().getOznRj().equals(rjUlaz.getId().getOznRj()))
                                        {
                                            PzSwingUtility.showErrorMessage(PzDialogPrenosLokacija.this, "Radna jedinica " + rjUlaz.getId().getOznRj() + " je već izabrana za izlaznu radnu jedinicu. Molim izaberite drugu radnu jedinicu!");
                                            rjUlaz = null;
                                            tfUlaznaRj.requestFocus();
                                        }
                                        else
                                        {
                                            tfUlaznaRj.setVal(rjUlaz.getId().getOznRj());
                                            tfNazivUlaznaRj.setVal(rjUlaz.getNaziv());

                                            // Unlike the source field, a successful lookup here
                                            // sets the indicator to valid, replacing the optional
                                            // state set in initGUI.
                                            indUlaznaRj.setState(PzFieldIndikator.STATE_VALID);
                                        }
                                    }
                                    else
                                    {
                                        tfUlaznaRj.requestFocus();

                                    }
                                }
                            }
                        });
                    }
                    //</editor-fold>
                    //<editor-fold defaultstate="collapsed" desc="ADD tfNazivUlaznaRj">
                    {
                        tfNazivUlaznaRj = new PzTextField();
                        pnlFields.add(tfNazivUlaznaRj, new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 25, 0, 0), 0, 0));
                        tfNazivUlaznaRj.setFocusable(false);
                        tfNazivUlaznaRj.setEditable(false);
                        tfNazivUlaznaRj.setBackground(new Color(255, 255, 255));
                    }
                    //</editor-fold>
                    //<editor-fold defaultstate="collapsed" desc="ADD indIzlaznaRj">
                    {
                        indIzlaznaRj = new PzFieldIndikator();
                        pnlFields.add(indIzlaznaRj, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 3, 0, 0), 0, 0));
                    }
                    //</editor-fold>
                    //<editor-fold defaultstate="collapsed" desc="ADD indUlaznaRj">
                    {
                        indUlaznaRj = new PzFieldIndikator();
                        pnlFields.add(indUlaznaRj, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 3, 0, 0), 0, 0));
                    }
                    //</editor-fold>
                    tfIzlaznaRj.setStateIndikator(indIzlaznaRj);
                    // Each code field is linked to its indicator, and the target's indicator then
                    // starts as optional, since an empty target is valid and means every other
                    // unit.
                    tfUlaznaRj.setStateIndikator(indUlaznaRj);
                    indUlaznaRj.setState(PzFieldIndikator.STATE_OPTIONAL);

                    btnPotvrdi = new PzButton();
                    pnlFields.add(btnPotvrdi, new GridBagConstraints(0, 4, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                    btnPotvrdi.setText("Potvrdi");
                    // With fill NONE under GridBagLayout the button is sized from the preferred
                    // size set below, and the layout replaces these bounds.
                    btnPotvrdi.setBounds(195, 12, 133, 30);
                    btnPotvrdi.setFont(new Font("Tahoma", Font.BOLD, 12));
                    btnPotvrdi.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/check.png")));
                    btnPotvrdi.setPreferredSize(new Dimension(115, 33));
                    // actionPerformed dispatches on this exact command string.
                    btnPotvrdi.setActionCommand("potvrdi");
                    btnPotvrdi.addActionListener(this);
                }
            }

            pack();
            // Setting the size after pack fixes the window at 676 by 251 pixels whatever the
            // packed size was, and it cannot be resized.
            this.setSize(676, 251);
            this.setResizable(false);
            // Injects resource values into components by their names, which gives the two labels
            // their text; it runs last, so every named component already exists.
            Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
        }
        catch (Exception e)
        {
            // A failure while building is only printed, so the dialog can still appear partly
            // built.
            e.printStackTrace();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The only listener registration shown is on btnPotvrdi, which is why the source is cast
        // to PzButton.
        PzButton button = (PzButton) e.getSource();
        String actionCommand = button.getActionCommand();

        if (actionCommand.equals("potvrdi"))
        {
            // Each field must hold the code of the unit found for it.
            if (rjIzlaz == null || !rjIzlaz.getId().getOznRj().equals(tfIzlaznaRj.getVal()))
            {
                // Example: the user found unit 05 with Enter, then changed the field to 06 without
                // pressing Enter; rjIzlaz still holds 05, the codes differ and the copy is
                // refused.
                PzSwingUtility.showErrorMessage(this, "Izlazna radna jedinica NIJE izabrana");
                return;
            }
            // An emptied incoming field means all units; a code left there without its unit is
            // refused, so it never falls back to all units or to an earlier unit.
            if (tfUlaznaRj.getVal().equals(""))
                rjUlaz = null;
            else if (rjUlaz == null || !rjUlaz.getId().getOznRj().equals(tfUlaznaRj.getVal()))
            {
                PzSwingUtility.showErrorMessage(this, "Ulazna radna jedinica NIJE izabrana");
                return;
            }

            // The entity manager is used by doInBackground on the worker thread and closed in done
            // on the event thread, which runs only after the background work has ended.
            final EntityManager em = PzEntityManager.getEm();
            // The status dialog stays up until done hides it, whether the work succeeded or
            // failed.
            PzWorkerDialog.showStatus("Molim, sačekajte...", this);
            SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>()
            {

                @Override
                protected Object doInBackground() throws Exception
                {

                    // The UPDATE and every INSERT share this transaction, so a failing statement
                    // leaves none of them committed.
                    em.getTransaction().begin();

                    Query q = null;
                    String upit1 = "";
                    // Overwrites stalaza, nivo and paleta of each row in scope with the source
                    // unit's values for the same sfrProizvod, or with an empty string where the
                    // source has no row for that product. Example: the source holds product P at
                    // A/2/7; the target holds P at B/1/3 and Q at C/4/1; afterwards P reads A/2/7
                    // and Q has all three columns empty.
                    String upit = "UPDATE Lokacija SET stalaza = COALESCE((SELECT l1.stalaza FROM Lokacija l1 where l1.oznRj=?1 AND l1.oznOgranak=?2 AND Lokacija.sfrProizvod = l1.sfrProizvod), ''), nivo = COALESCE((SELECT l1.nivo FROM Lokacija l1 where l1.oznRj=?1 AND l1.oznOgranak=?2 AND Lokacija.sfrProizvod = l1.sfrProizvod), ''), paleta = COALESCE((SELECT l1.paleta FROM Lokacija l1 where l1.oznRj=?1 AND l1.oznOgranak=?2 AND Lokacija.sfrProizvod = l1.sfrProizvod), '')";
                    // With a target, the update is limited to that unit's rows; without one the
                    // statement has no WHERE and touches every Lokacija row, including the
                    // source's own rows, which take their own values back.
                    if (rjUlaz != null)
                    {
                        upit += " where oznRj=?3 AND oznOgranak=?4";
                        // Copies each source row whose product the target lacks, giving it the
                        // target's unit; it runs after the UPDATE, so products the target already
                        // had were handled there and are not inserted twice.
                        upit1 = "INSERT INTO lokacija (sfrProizvod, oznOgranak, oznRj, stalaza, nivo, paleta) (SELECT sfrProizvod, ?4, ?3, stalaza, nivo, paleta FROM Lokacija WHERE oznRj=?1 AND oznOgranak=?2 AND sfrProizvod NOT IN(SELECT sfrProizvod FROM Lokacija WHERE oznRj=?3 AND oznOgranak=?4))";

                    }
                    // Parameters 1 and 2 always name the source; 3 and 4 are bound only when a
                    // target exists, which is when the SQL contains them.
                    q = em.createNativeQuery(upit);
                    q.setParameter(1, rjIzlaz.getId().getOznRj());
                    q.setParameter(2, rjIzlaz.getId().getOznOgranak());
                    if (rjUlaz != null)
                    {
                        q.setParameter(3, rjUlaz.getId().getOznRj());
                        q.setParameter(4, rjUlaz.getId().getOznOgranak());
                    }
                    q.executeUpdate();
                    // With no target, each unit other than the source gets the same INSERT in
                    // turn; the skip compares only the code, so a unit with the source's code
                    // under another oznOgranak is skipped as well.
                    if (rjUlaz == null)
                    {
                        q = em.createQuery("Select rj From Radnajedinica rj");
                        Iterator<Radnajedinica> i = q.getResultList().iterator();
                        while (i.hasNext())
                        {
                            Radnajedinica rj = i.next();
                            if (!rj.getId().getOznRj().equals(rjIzlaz.getId().getOznRj()))
                            {

                                String upit2 = "INSERT INTO lokacija (sfrProizvod, oznOgranak, oznRj, stalaza, nivo, paleta) (SELECT sfrProizvod, ?4, ?3, stalaza, nivo, paleta FROM Lokacija WHERE oznRj=?1 AND oznOgranak=?2 AND sfrProizvod NOT IN(SELECT sfrProizvod FROM Lokacija WHERE oznRj=?3 AND oznOgranak=?4))";
                                q = em.createNativeQuery(upit2);
                                q.setParameter(1, rjIzlaz.getId().getOznRj());
                                q.setParameter(2, rjIzlaz.getId().getOznOgranak());
                                q.setParameter(3, rj.getId().getOznRj());
                                q.setParameter(4, rj.getId().getOznOgranak());
                                q.executeUpdate();
                            }
                        }
                    }
                    else
                    {
                        q = em.createNativeQuery(upit1);
                        q.setParameter(1, rjIzlaz.getId().getOznRj());
                        q.setParameter(2, rjIzlaz.getId().getOznOgranak());
                        q.setParameter(3, rjUlaz.getId().getOznRj());
                        q.setParameter(4, rjUlaz.getId().getOznOgranak());
                        q.executeUpdate();
                    }

                    em.getTransaction().commit();

                    return null;
                }

                @Override
                protected void done()
                {

                    // get rethrows any exception from doInBackground, wrapped, so a failed
                    // statement reaches the handler here; the early return still runs the finally
                    // block.
                    try
                    {
                        get();
                    }
                    catch (Exception e)
                    {
                        PzMysqlExceptionHandler.handle(PzDialogPrenosLokacija.this, e);
                        return;
                    }
                    finally
                    {
                        // This runs on both paths, so the status dialog is hidden, a transaction
                        // left open by a failed statement rolled back, the entity manager closed
                        // and the dialog disposed even after an error.
                        PzWorkerDialog.hideStatus();
                        if (em.getTransaction().isActive())
                            em.getTransaction().rollback();
                        em.close();

                        PzDialogPrenosLokacija.this.dispose();
                    }
                }
            };
            // doInBackground runs on a worker thread and done runs later on the event thread, so
            // actionPerformed returns at once.
            worker.execute();
        }
    }

    /**
     * Creates the dialog through the Boolean constructor, which builds no components.
     */
    public static Object getGUIBuilderInstance()
    {
        return new PzDialogPrenosLokacija(Boolean.FALSE);
    }

    /**
     * Leaves every component field null and sets no title or layout.
     */
    public PzDialogPrenosLokacija(Boolean initGUI)
    {
    }
}
