/*
 * Lets the user pick a Nivelacija or an internal-order Interniracun by number for one work unit,
 * then adds label rows for each of its items to a table shared through the session. The caller
 * must put "izbor", "radnajedinica" and "tabela" into the session before construction. izbor
 * chooses the mode used for the caption, the title, the lookup and the label creation. The field's
 * input verifier finds the document, either by number or through the UzmiDokument chooser, and
 * stores it in nivelacija or racun. Confirming passes that document to napraviNalepnice, which
 * fills the table in a background transaction, then commits the insert and refreshes the parent
 * PzDialogStampanjeNalepnica.
 */
package rs.evvinor.magacin.gui.stampanjeNalepnica;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.jdesktop.application.Application;

import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.commons.PzFirma;
import rs.evvinor.db.entity.Artikal;
import rs.evvinor.db.entity.Artikalinterniracun;
import rs.evvinor.db.entity.Artikalnivelacija;
import rs.evvinor.db.entity.Interniracun;
import rs.evvinor.db.entity.Nivelacija;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.magacin.gui.PzDialogStampanjeNalepnica;
import rs.evvinor.magacin.gui.util.PzMagacinUtil;
import rs.evvinor.sifarnici.gui.PzDialogRJ;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.PzWorkerDialog;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;

public class DopunaPremaNivelaciji extends PzDialog {

	private PzPanel pnlGlavni;
	private JLabel lblBrojNivelacije;
	/**
	 * Set by the input verifier in Nivelacija mode and read by actionPerformed; it stays null
	 * until a number has been verified.
	 */
	private Nivelacija nivelacija;
	/**
	 * Plays the same role as nivelacija in the internal-order mode; the verifier fills only the
	 * one of these two fields that matches izbor.
	 */
	private Interniracun racun;
	/**
	 * Comes from the session in the constructor and is replaced by shouldBeShown; both lookups and
	 * the chooser filter documents by it.
	 */
	private Radnajedinica rj;
	private PzButton btnPotvrdi;
	private PzNumericOnlyTextField tfNivelacija;
	private PzTable tabela;
	/**
	 * Holds the Artikal loaded for the current item inside the label-creation loops.
	 */
	private Artikal artikal;
	/**
	 * Compared with TipDokumentConfig NIVELACIJA; any other value selects the internal-order mode.
	 */
	private String izbor;

	public DopunaPremaNivelaciji(PzDialog dialog) {
		super(dialog);
		// The session values must already be set, because a null izbor throws NullPointerException
		// at the equals call below.
		izbor = (String)getSession().getParameter("izbor");
		rj = (Radnajedinica)getSession().getParameter("radnajedinica");
		tabela = (PzTable) getSession().getParameter("tabela");
		// initGUI must run first, because it creates the label whose text is set next.
		initGUI();
		if (izbor.equals(TipDokumentConfig.get().NIVELACIJA)) {
			lblBrojNivelacije.setText("Broj nivelacije");
			setTitle("DOPUNA PREMA NIVELACIJI");
		} else {
			lblBrojNivelacije.setText("Broj internog naloga");
			setTitle("DOPUNA PREMA INTERNOM NALOGU");
		}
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
				// Row 1 holds the caption and the number field, and row 3 holds the button; the
				// weighted last row and the last two columns take any extra space.
				pnlGlavniLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.1 };
				pnlGlavniLayout.rowHeights = new int[] { 31, 25, 8, 29, 7 };
				pnlGlavniLayout.columnWeights = new double[] { 0.0, 0.0, 0.1, 0.1 };
				pnlGlavniLayout.columnWidths = new int[] { 128, 116, 7, 7 };
				pnlGlavni.setLayout(pnlGlavniLayout);
				pnlGlavni.setPreferredSize(new java.awt.Dimension(361, 134));
				{
					lblBrojNivelacije = new JLabel();
					pnlGlavni.add(lblBrojNivelacije, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
				}
				{
					tfNivelacija = new PzNumericOnlyTextField();
					pnlGlavni.add(tfNivelacija, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					// Numbers longer than five digits cannot be typed.
					tfNivelacija.setMaxLength(5);
					// Runs when focus leaves the field. Returning false keeps focus there, so the
					// user cannot reach Potvrdi until a document has been found or chosen.
					tfNivelacija.setInputVerifier(new InputVerifier() {
						
						@Override
						public boolean verify(JComponent input) {
							// broj 0 otvara izbor dokumenta, inace se dokument trazi po broju
							if(izbor.equals(TipDokumentConfig.get().NIVELACIJA)){
								if(tfNivelacija.getVal().equals("0")){
									getSession().putParameter("tip", TipDokumentConfig.get().NIVELACIJA); 
									getSession().putParameter("radnajedinica",rj);
									// Cleared so that a chooser closed without a choice leaves
									// null. The check below turns that null into a failed
									// verification instead of reusing an earlier document.
									getSession().putParameter("dokument", null);
									showDialog(UzmiDokument.class);
									nivelacija = (Nivelacija) getSession().getParameter("dokument");
									if(nivelacija==null){
										return false;
									}
									// Shows the chosen document's number in the field in place of
									// the 0.
									tfNivelacija.setVal(nivelacija.getrBroj());
								}else {
									// Any nonzero number is looked up directly; a miss shows a
									// message and keeps focus in the field.
									nivelacija = getNivelacija();
									if(nivelacija==null){
										JOptionPane.showMessageDialog(DopunaPremaNivelaciji.this, "Traženi broj nivelacije nije pronađen!", "Informacija", JOptionPane.INFORMATION_MESSAGE);
										return false;
									}
								}
							}else {
								if(tfNivelacija.getVal().equals("0")){
									getSession().putParameter("tip", TipDokumentConfig.get().INTERNI_NALOG); 
									getSession().putParameter("radnajedinica",rj);
									getSession().putParameter("dokument", null);
									showDialog(UzmiDokument.class);
									racun = (Interniracun) getSession().getParameter("dokument");
									if(racun==null){
										return false;
									}
									tfNivelacija.setVal(racun.getrBroj());
								}else {
									racun = getRacun();
									if(racun==null){
										JOptionPane.showMessageDialog(DopunaPremaNivelaciji.this, "Traženi broj internog naloga nije pronađen!", "Informacija", JOptionPane.INFORMATION_MESSAGE);
										return false;
									}
								}
							}
							return true;
						}
					});					
				}
				{
					btnPotvrdi = new PzButton();
					pnlGlavni.add(btnPotvrdi, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					btnPotvrdi.setText("Potvrdi");
					btnPotvrdi.setBounds(195, 12, 133, 30);
					btnPotvrdi.setFont(new java.awt.Font("Tahoma", Font.BOLD, 12));
					btnPotvrdi.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/check.png")));
					btnPotvrdi.setPreferredSize(new java.awt.Dimension(120, 35));
					// actionPerformed reacts only to the "potvrdi" command set below.
					btnPotvrdi.addActionListener(this);
					btnPotvrdi.setActionCommand("potvrdi");
				}
			}
			pack();
			this.setPreferredSize(new Dimension(393, 179));
			this.setResizable(false);
			Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
		} catch (Exception e) {
			// Any failure while building the dialog goes to the shared handler instead of escaping
			// the constructor.
			PzMysqlExceptionHandler.handle(this, e);
		}
	}
	
	/**
	 * For each item of the Nivelacija, postojiArtikal is asked first. If it reports the product
	 * already in the table, only a table update is committed; otherwise the Artikal is loaded and
	 * labels are created with the item's new price. The quantity is cast to int, so any fractional
	 * part is dropped, e.g. 3.9 becomes 3.
	 */
	public void napraviNalepnice(final Nivelacija niv) {
		final EntityManager em = PzEntityManager.getEm();
		// The status dialog is hidden in done(), on both success and failure.
		PzWorkerDialog.showStatus("Molim, sačekajte...", this);
		SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {

			@Override
			protected Object doInBackground() throws Exception {
				// All label rows are written in one transaction on this call's own EntityManager.
				// A failure leaves the transaction active, so done() can roll it back.
				em.getTransaction().begin();
				String firma = PzFirma.getFirma().getNaziv();
				for (Artikalnivelacija art : niv.getArtikalnivelacijas()) {
					if (!PzMagacinUtil.postojiArtikal(tabela, art.getId().getSfrProizvod(), (int) art.getKolicina(), em)) {
						artikal = PzEntityManager.find(Artikal.class, art.getSifra());
						PzMagacinUtil.createNalepnice(tabela, artikal, BigDecimal.valueOf(art.getCenaNova()), (int) art.getKolicina(), firma, em);
					} else {
						// The table is a Swing component, so its update is queued on the event
						// thread rather than run on this worker thread.
						SwingUtilities.invokeLater(new Runnable() {public void run() {tabela.commitUpdate();}});
					}
				}
				em.getTransaction().commit();
				return null;
			}

			@Override
			protected void done() {
				try {
					get();
					// Reached only when the background transaction has committed.
					tabela.commitInsert();
					((PzDialogStampanjeNalepnica) getParent()).refresh();
				} catch (Exception e) {
					// After a successful commit the transaction is no longer active, so an
					// exception from commitInsert or refresh does not trigger a rollback.
					if(em.getTransaction().isActive()) {
						em.getTransaction().rollback();
					}
					PzMysqlExceptionHandler.handle(DopunaPremaNivelaciji.this, e);
				} finally {
					// The EntityManager belongs to this call and is closed here whatever the
					// outcome.
					em.close();
					PzWorkerDialog.hideStatus();
				}
			}
		};
		worker.execute();		
		
	}
	/**
	 * Follows the same flow as the Nivelacija version over the internal order's items, but
	 * createNalepnice receives null in place of a price.
	 */
	public void napraviNalepnice(final Interniracun racun) {
		final EntityManager em = PzEntityManager.getEm();
		PzWorkerDialog.showStatus("Molim, sačekajte...", this);
		SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {

			@Override
			protected Object doInBackground() throws Exception {
				em.getTransaction().begin();
				String firma = PzFirma.getFirma().getNaziv();
				for (Artikalinterniracun art : racun.getArtikalinterniracuns()) {
					if (!PzMagacinUtil.postojiArtikal(tabela, art.getId().getSfrProizvod(), (int) art.getKolicina(), em)) {
						artikal = PzEntityManager.find(Artikal.class, art.getSifra());
						PzMagacinUtil.createNalepnice(tabela, artikal, null, (int) art.getKolicina(), firma, em);
					} else {
						SwingUtilities.invokeLater(new Runnable() {public void run() {tabela.commitUpdate();}});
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
					((PzDialogStampanjeNalepnica) getParent()).refresh();
				} catch (Exception e) {
					if(em.getTransaction().isActive()) {
						em.getTransaction().rollback();
					}
					PzMysqlExceptionHandler.handle(DopunaPremaNivelaciji.this, e);
				} finally {
					em.close();
					PzWorkerDialog.hideStatus();
				}
			}
		};
		worker.execute();		
		
	}
	
	/**
	 * Finds an archived (arhiviran=1) NIVELACIJA for rj whose rBroj equals the field's value,
	 * using and closing its own EntityManager. Returns null when nothing matches.
	 */
	private Nivelacija getNivelacija() {
		EntityManager em = PzEntityManager.getEm();
		Nivelacija niv = null;
		Query q = em.createQuery("Select n from Nivelacija n Where n.radnajedinica=:rj and n.arhiviran=1 and n.rBroj=:broj and n.tip='NIVELACIJA'");		
		q.setParameter("rj", rj);
		q.setParameter("broj", tfNivelacija.getIntVal());
		// The list is checked first because getSingleResult throws NoResultException on an empty
		// result.
		if(q.getResultList().size()!=0) {
			niv = (Nivelacija) q.getSingleResult();
		}
		em.close();
		return niv;
	}
	
	/**
	 * Works like getNivelacija but matches the issuing unit izlaznaRJ and the INTERNI_NALOG type
	 * taken from TipDokumentConfig.
	 */
	private Interniracun getRacun() {
		EntityManager em = PzEntityManager.getEm();
		Interniracun rac = null;
		String upit = "Select r from Interniracun r Where r.izlaznaRJ=:rj and r.arhiviran=1 and r.rBroj=:broj and r.tip='" + TipDokumentConfig.get().INTERNI_NALOG + "'";
		Query q = em.createQuery(upit);
		q.setParameter("rj", rj);
		q.setParameter("broj", tfNivelacija.getIntVal());
		if(q.getResultList().size()!=0) {
			rac = (Interniracun) q.getSingleResult();
		}
		em.close();
		return rac;
	}

	/**
	 * Asks the user for a work unit through PzDialogRJ and stores it in rj, replacing the session
	 * value; the internal-order mode passes 'T' in addition to 'V' and 'E'. Returns true only when
	 * a unit was chosen. izbor must already be set, so this has to run after the session
	 * constructor.
	 */
	public boolean shouldBeShown() {
		boolean res = false;
		if(izbor.equals(TipDokumentConfig.get().NIVELACIJA)){
			rj = PzDialogRJ.getRJ(this, new Character[]{'V','E'});
		} else {
			rj = PzDialogRJ.getRJ(this, new Character[]{'V','E','T'});
		}
		if (rj != null){
			res=true;
		}
		return res;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// btnPotvrdi is the only component that registers this listener, so the cast holds.
		PzButton button = (PzButton) e.getSource();
		String actionCommand = button.getActionCommand();
		if (actionCommand.equals("potvrdi")) {
			try {
				if(izbor.equals(TipDokumentConfig.get().NIVELACIJA)){
					napraviNalepnice(nivelacija);
				} else {
					napraviNalepnice(racun);
				}
				
				// The worker runs asynchronously, so the dialog is disposed right after the worker
				// starts; done() then refreshes the parent.
				dispose();
			} catch (Exception e1) {
				PzMysqlExceptionHandler.handle(this, e1);
			}
		}
	}
	
	/**
	 * Hook for a GUI builder; the Boolean constructor reads no session values and builds no
	 * components.
	 */
	public static Object getGUIBuilderInstance() {
		return new DopunaPremaNivelaciji(false);
	}

	/**
	 * Leaves every field null and never calls initGUI; getGUIBuilderInstance uses it.
	 */
	public DopunaPremaNivelaciji(Boolean initGUI) {
	}
}
