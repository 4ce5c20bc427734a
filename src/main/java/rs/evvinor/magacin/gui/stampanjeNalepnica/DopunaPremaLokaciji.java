/*
 * Swing dialog that takes a start and an end warehouse location and adds a label entity for each
 * stock item of the session's work unit whose joined shelf, level and pallet fall between them.
 * The confirm button reaches actionPerformed, which checks both fields and then starts a
 * SwingWorker. The worker's background step persists new labels in one transaction and appends
 * each one to the parent table's model on the event thread. Its done() then refreshes the table
 * and releases the cursor, the manager and the dialog. The table and the work unit come from
 * session parameters read at construction, and the cursor field is shared between worker runs.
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
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.eclipse.persistence.queries.ScrollableCursor;
import org.jdesktop.application.Application;

import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.commons.PzFirma;
import rs.evvinor.db.entity.Nalepnica;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.magacin.gui.util.PzMagacinUtil;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.PzWorkerDialog;
import rs.evvinor.swing.data.models.PzTableModel;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzTextField;
import rs.evvinor.swing.util.PzSwingUtility;

public class DopunaPremaLokaciji extends PzDialog {

	private static final long serialVersionUID = -5988185049385484511L;

	private PzPanel pnlGlavni;
	private PzPanel pnlFields;
	private PzTextField tfKrajnjaLokacija;
	private JLabel lblKrajnjaLokacija;
	private PzTextField tfPocetnaLokacija;
	private JLabel lblPocetnaLokacija;
	private PzButton btnPotvrdi;
	
	private PzTable tabela;
	private Radnajedinica rj;
	/**
	 * Kept in a field so that a later run closes the previous cursor before opening a new one, and
	 * so that done() can close it.
	 */
	private ScrollableCursor cursor;


	
	/**
	 * Reads "tabela" and "rj-nalepnice" from the session, so the parent must set both before
	 * opening this dialog.
	 */
	public DopunaPremaLokaciji(PzDialog parent)
	{
		super(parent);
		initGUI();
		tabela=(PzTable)this.getSession().getParameter("tabela");
		rj=(Radnajedinica) this.getSession().getParameter("rj-nalepnice");
	}

	private void initGUI()
	{
		try
		{
			BorderLayout thisLayout = new BorderLayout();
			this.getContentPane().setLayout(thisLayout);
			this.setTitle("IZBOR PO LOKACIJI");
			{
				pnlGlavni = new PzPanel();
				pnlGlavni.setPaintGradient(true);
				GridBagLayout pnlGlavniLayout = new GridBagLayout();
				this.getContentPane().add(pnlGlavni, BorderLayout.CENTER);
				// Only the last row has a vertical weight, so any extra height goes below the
				// button row.
				pnlGlavniLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.1};
				pnlGlavniLayout.rowHeights = new int[] {33, 31, 27, 7};
				pnlGlavniLayout.columnWeights = new double[] {0.1, 0.1, 0.1, 0.1};
				pnlGlavniLayout.columnWidths = new int[] {7, 7, 7, 7};
				pnlGlavni.setLayout(pnlGlavniLayout);
				
				pnlFields=new PzPanel();
				GridBagLayout pnlFieldsLayout=new GridBagLayout();
				// The inner panel spans all four rows and columns of the main panel, so it fills
				// it.
				pnlGlavni.add(pnlFields, new GridBagConstraints(0,0,4,4,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
				
				pnlFieldsLayout.rowWeights=new double[]{0.0,0.0,0.0,0.1};
				pnlFieldsLayout.rowHeights=new int[]{31,25,25,7};
				pnlFieldsLayout.columnWeights=new double[]{0.0,0.0,0.0,0.1};
				pnlFieldsLayout.columnWidths=new int[]{115,55,55,7};
				
				pnlFields.setLayout(pnlFieldsLayout);
				
				lblPocetnaLokacija=new JLabel();
				pnlFields.add(lblPocetnaLokacija,new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.VERTICAL,new Insets(0,20,0,0),0,0));
				// Neither label gets text here; the name is the key that resource injection uses
				// to fill it in.
				lblPocetnaLokacija.setName("lblPocetnaLokacija");
								
				tfPocetnaLokacija=new PzTextField();
				pnlFields.add(tfPocetnaLokacija,new GridBagConstraints(1,1,2,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
								
				lblKrajnjaLokacija=new JLabel();
				pnlFields.add(lblKrajnjaLokacija,new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.VERTICAL,new Insets(0,20,0,0),0,0));
				lblKrajnjaLokacija.setName("lblKrajnjaLokacija");
					
				tfKrajnjaLokacija=new PzTextField();
				pnlFields.add(tfKrajnjaLokacija,new GridBagConstraints(1,2,2,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
							
								
				btnPotvrdi=new PzButton();
				pnlFields.add(btnPotvrdi,new GridBagConstraints(0,3,4,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
				btnPotvrdi.setText("Potvrdi");
				btnPotvrdi.setBounds(195, 12, 133, 30);
				btnPotvrdi.setFont(new Font("Tahoma",Font.BOLD,12));
				btnPotvrdi.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/check.png")));
				btnPotvrdi.setPreferredSize(new Dimension(110, 33));
				btnPotvrdi.setActionCommand("potvrdi");
				btnPotvrdi.addActionListener(this);

				this.pack();
				// Setting the size after pack replaces the packed size with a fixed 349 by 200.
				this.setSize(349, 200);
				this.setResizable(false);
			}
			// Injection matches components by name, so only the named labels receive resources
			// from this class's resource map.
			Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
		}
		catch(Exception e){PzMysqlExceptionHandler.handle(this, e);}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		PzButton button=(PzButton) e.getSource();
		final String actionCommand=button.getActionCommand();
		// A new manager is taken on every click, so each path must close it: here on a failed
		// check, otherwise in the worker's done().
		final EntityManager em = PzEntityManager.getEm();
		if (actionCommand.equals("potvrdi"))
		{
			// Both bounds must be exactly six characters before any query runs; a five-character
			// or seven-character value is rejected here.
			if (tfPocetnaLokacija.getVal().length()!=6 || tfKrajnjaLokacija.getVal().length()!=6 ) 
			{
				PzSwingUtility.showErrorMessage(this, "Lokacije nisu validne!");
				em.close();
				return;
			}
			PzWorkerDialog.showStatus("Molim, sačekajte...",this);
			SwingWorker<Nalepnica, Object> worker = new SwingWorker<Nalepnica, Object>()
					{
					@Override
					protected Nalepnica doInBackground() throws Exception
					{
						Query q;
						Nalepnica n;
						Object[] stanje=null;
						String firma=PzFirma.getFirma().getNaziv();
						// The transaction starts before the query so that every persist in the
						// loop below belongs to it.
						em.getTransaction().begin();
						if (cursor!=null) cursor.close();
						// nalazim sve artikle u izabranom intervalu
						q=em.createQuery("Select s.id.sfrProizvod, s.naziv, s.bliziOpis, s.barKod, s.standPak, s.prodCena, s.jedMere, s.sfrProizvodjac, s.nazivProizvodjac, s.stalaza, s.nivo, s.paleta, k.zemljaKomitenta " +
								"From Stanjeartikal s left join Komitent k on k.sfrKomitent=s.sfrProizvodjac " +
								"where s.radnajedinica=:rj and concat(concat(s.stalaza, s.nivo), s.paleta)>=:adresaP and concat(concat(s.stalaza, s.nivo), s.paleta)<=:adresaK");
						// The bounds are compared with the concatenated location as strings, so
						// the order is character by character and not numeric.
						q.setParameter("rj", rj);
						q.setParameter("adresaP", tfPocetnaLokacija.getVal());
						q.setParameter("adresaK", tfKrajnjaLokacija.getVal());
						
						// With these hints getSingleResult returns a scrollable cursor over the
						// rows instead of a list, and the rows are read-only.
						q.setHint("eclipselink.cursor.scrollable", "True");
						q.setHint("eclipselink.read-only", "True");
						cursor=(ScrollableCursor) q.getSingleResult();
						// When the interval has no rows, the message is shown from this background
						// thread and nothing is committed.
						if (cursor.size()!=0)
						{
							while (cursor.hasNext())	// petlja koja prolazi kroz sve artikle i stvara nalepnice za dodavanje u tabelu		
							{
								// Indexes follow the select list: 0 product code, 1 name, 2
								// description, 3 bar code, 4 package, 5 price, 6 unit, 7 producer
								// code, 8 producer name, 9 to 11 shelf, level and pallet, and 12
								// the joined country.
								stanje=(Object[]) cursor. next();
								System.out.println("sifra je "+stanje[0]);
								// Only rows for which postojiArtikal returns false become labels;
								// the others just schedule commitUpdate on the event thread.
								if (PzMagacinUtil.postojiArtikal(tabela, (String)stanje[0], 1, em)==false)
								{
									n=new Nalepnica();
									n.setSfrProizvod((String) stanje[0]);
									n.setNaziv((String) stanje[1]);
									n.setBliziOpis((String) stanje[2]);
									n.setBarKod((String) stanje[3]);
									// The standard package and price columns must arrive as Double
									// or the cast throws. BigDecimal.valueOf keeps the value as
									// written, so 0.1 stays 0.1.
									n.setStandPak(BigDecimal.valueOf((Double)stanje[4]));
									n.setAdresa(getAdresa(stanje));
									// Each new label starts at a count of one.
									n.setBrNalepnica(1);
									n.setCena(BigDecimal.valueOf((Double)stanje[5]));
									n.setDistributer(firma);
									n.setJedMere((String) stanje[6]);
									n.setUvoznik(firma);
									n.setPzuser(getSession().getLoggedUser());
									// With no producer code both fields become empty strings;
									// otherwise the name comes from the stock row and the country
									// from the left-joined partner, which may be null.
									if (stanje[7]==null) {n.setProizvodjac("");n.setZemlja("");}
									else {n.setProizvodjac((String) stanje[8]);n.setZemlja((String) stanje[12]);}	
									em.persist(n);
									final Nalepnica nova=n;
									// The table's list is changed on the event thread, before the next row.
									SwingUtilities.invokeAndWait(new Runnable() {
										public void run() {((PzTableModel)tabela.getModel()).getEntities().add(nova);}
									});
								}
								else
									SwingUtilities.invokeLater(new Runnable() {public void run() {tabela.commitUpdate();}});
							}
							// The transaction is committed only when the interval returned rows; else
							// done() rolls it back.
							em.getTransaction().commit();
						}
						else
							PzSwingUtility.showErrorMessage(DopunaPremaLokaciji.this, "Ne postoje artikli u datom intervalu lokacija!");
						// The result is never used; done() calls get() only to surface exceptions.
						return null;
					}
					
					protected void done()
					{
						try
						{
							// get() rethrows a failure from doInBackground wrapped in an
							// exception, so a failed run reaches the handler and skips the
							// refresh.
							this.get();
							tabela.refreshData();
						}
						catch(Exception e)
						{
							PzMysqlExceptionHandler.handle(DopunaPremaLokaciji.this, e);
							return;
						}
						finally
						{
							// This runs even after the return in catch, so the cursor, the manager,
							// its transaction and the status dialog are always released and this
							// dialog is closed.
							if (cursor!=null) cursor.close();
							if (em.getTransaction().isActive()) em.getTransaction().rollback();
							em.close();
							PzWorkerDialog.hideStatus();
							DopunaPremaLokaciji.this.dispose();
						}
					}
				};
			worker.execute();
		}
	}
		
	/**
	 * Joins shelf, level and pallet at indexes 9 to 11, for example "A", "1" and "3" give "A13".
	 * If any of the three is null it returns an empty string, and an array shorter than twelve
	 * throws, is handled, and also yields an empty string.
	 */
	public static String getAdresa(Object[] artikal)
	/**
	 * Metoda koja vraca adresu artikla
	 * @param artikal red stanja artikla
	 * @return string adrese artikla
	 */
	{
		String adresa="";
		try
		{
			if (artikal[9]!=null && artikal[10]!=null && artikal[11]!=null) 
				adresa=artikal[9].toString()+artikal[10].toString()+artikal[11].toString();
		}
		catch(Exception e){PzMysqlExceptionHandler.handle(e);}			
		return adresa;
	}

	public static Object getGUIBuilderInstance()
	{
		// Uses the Boolean constructor, so the instance has no components and reads no session
		// values.
		return new DopunaPremaLokaciji(Boolean.FALSE);
	}
	
	/**
	 * Builds nothing and leaves every field null; in this file only getGUIBuilderInstance calls
	 * it.
	 */
	public DopunaPremaLokaciji(Boolean initGUI){}

}
