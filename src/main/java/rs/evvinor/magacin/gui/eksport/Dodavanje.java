/*
 * A dialog that puts one article on the logged-in user's list of discounted items ("akcija") for
 * the work unit stored in the session under "rj". setEntity receives a Stanjeartikal, keeps it in
 * a field, and fills the read-only labels from it, from the matching Artikal and from the Stanje
 * row. Pressing OK rechecks that a Stanje row exists, that its selling price is not 0 and that no
 * Artikalakcija row exists for the user and article code. It then saves a new Artikalakcija with
 * that price and adds it to the PzTable stored in the session under "table". setEntity must run
 * before OK, because the insert and the field's verifier both read the stored Stanjeartikal.
 */
package rs.evvinor.magacin.gui.eksport;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Artikal;
import rs.evvinor.db.entity.Artikalakcija;
import rs.evvinor.db.entity.ArtikalakcijaPK;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.db.entity.Stanje;
import rs.evvinor.db.entity.StanjePK;
import rs.evvinor.db.entity.Stanjeartikal;
import rs.evvinor.magacin.PzExtensionLoader;
import rs.evvinor.sifarnici.gui.PzArtikliBrowser;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzDialogInsert;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.event.PzStanjeartikalChecker;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzTextField;
import rs.evvinor.swing.util.PzSwingUtility;

/**
 * Extends PzDialogInsert, which supplies getSession and getTable. The dialog is its own
 * ActionListener for the OK button.
 */
public class Dodavanje extends PzDialogInsert {

	private final PzPanel mainPanel = new PzPanel();

	private PzButton btnOk;

	private JLabel lblifraArtikla;
	private JLabel lblBliiOpis;
	private JLabel lblJedinicaMere;
	private JLabel lblPakovanje;
	private JLabel lblProizvoa;
	private JLabel lblModel;
	private JLabel lblGrupa;
	private JLabel lblKatalokiBroj;
	private JLabel lblCena;

	private PzTextField tfSifraArtikla;
	private JLabel label;
	private JLabel labelBliziOpis;
	private JLabel labelJedinicaMere;
	private JLabel labelPakovanje;
	private JLabel labelProizvodjac;
	private JLabel labelModel;
	private JLabel labelGrupa;
	private JLabel labelKatBroj;
	private JLabel labelOEBroj;
	private JLabel labelCena;
	
	/**
	 * Set only by setEntity. The OK handler reads its name, and the verifier reads its article
	 * code.
	 */
	Stanjeartikal stanjeartikal;
	/**
	 * The Artikal found for the same code in setEntity. It is used only to fill the model, group
	 * and catalogue-number labels, and stays null if the lookup fails.
	 */
	Artikal art;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Standalone start with the no-argument constructor; no owner window is set.
		try {
			Dodavanje dialog = new Dodavanje();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public Dodavanje() {
		initGUI();
	}

	public Dodavanje(PzDialog dialog) {
		super(dialog);
		initGUI();
	}

	public Dodavanje(JFrame frame) {
		super(frame);
		initGUI();
	}

	/**
	 * Builds the layout. mainPanel has one stretching column with two rows: the details grid (row
	 * 0, preferred height 234) and the OK button (row 1). The details grid has captions
	 * right-aligned in column 0 and values left-aligned in column 2; producer and description span
	 * columns 2–3.
	 */
	protected void initGUI() {
		
		setBounds(100, 100, 450, 300);
		getContentPane().setLayout(new BorderLayout());

		// --------CONTENT-PANEL----------------------------
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		mainPanel.setPaintGradient(true);
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		GridBagLayout gbl_mainPanel = new GridBagLayout();
		gbl_mainPanel.columnWidths = new int[] {0, 0};
		// The trailing 0 row height and Double.MIN_VALUE weight form the usual extra GridBagLayout
		// slot after the last real row or column.
		gbl_mainPanel.rowHeights = new int[] {234, 0, 0};
		gbl_mainPanel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_mainPanel.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		mainPanel.setLayout(gbl_mainPanel);

		JPanel panelN = new JPanel();
		GridBagConstraints gbc_panelN = new GridBagConstraints();
		gbc_panelN.insets = new Insets(5, 0, 5, 0);
		gbc_panelN.fill = GridBagConstraints.BOTH;
		gbc_panelN.gridx = 0;
		gbc_panelN.gridy = 0;
		mainPanel.add(panelN, gbc_panelN);
		GridBagLayout gbl_panelN = new GridBagLayout();
		gbl_panelN.columnWidths = new int[] { 119, 13, 97, 191, 0 };
		// Eleven real rows: code, a blank spacer, description, unit, pack, producer, model, group,
		// catalogue number, an uncaptioned value and price.
		gbl_panelN.rowHeights = new int[] { 21, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		gbl_panelN.columnWeights = new double[] { 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		gbl_panelN.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		panelN.setLayout(gbl_panelN);
		panelN.setOpaque(false);

		lblifraArtikla = new JLabel("Šifra artikla");
		GridBagConstraints gbc_lblifraArtikla = new GridBagConstraints();
		gbc_lblifraArtikla.anchor = GridBagConstraints.EAST;
		gbc_lblifraArtikla.insets = new Insets(0, 0, 5, 5);
		gbc_lblifraArtikla.gridx = 0;
		gbc_lblifraArtikla.gridy = 0;
		panelN.add(lblifraArtikla, gbc_lblifraArtikla);

		tfSifraArtikla = new PzTextField();
		tfSifraArtikla.setFont(new Font("Tahoma", Font.PLAIN, 14));
		// The field is given the session's "rj" work unit both as its passed parameter and for its
		// PzStanjeartikalChecker, so code lookups are limited to that unit.
		tfSifraArtikla.setParamToPass(getSession().getParameter("rj"));
		tfSifraArtikla.setEntityChecker(new PzStanjeartikalChecker(tfSifraArtikla, (Radnajedinica) getSession().getParameter("rj")));
		tfSifraArtikla.setFKField(Stanjeartikal.class, PzArtikliBrowser.class, true, null);
		// The field is checked when it tries to give up focus. Returning false keeps focus in the
		// field after an error message is shown.
		tfSifraArtikla.setInputVerifier(new InputVerifier() {
			@Override
			public boolean verify(JComponent input) {
				
				EntityManager em = null;
				try {
					// The Stanje lookup uses the code of the stored stanjeartikal, not the typed
					// text. The duplicate check below uses the typed text from getVal.
					Stanje st = PzEntityManager.find(Stanje.class, new StanjePK(stanjeartikal.getId().getSfrProizvod(), (Radnajedinica) getSession().getParameter("rj")));
					if(st==null){
						PzSwingUtility.showErrorMessage(SwingUtilities.getRoot(input), "Artikal nema promet u izabranoj radnoj jedinici!");
						return false;
					}
					if(st.getProdCena()==0d){
						PzSwingUtility.showErrorMessage(SwingUtilities.getRoot(input), "Cena artika je 0!");
						return false;
					}
					// A separate EntityManager is opened only for the query and closed in finally,
					// even when a check returns false.
					em = PzEntityManager.getEm();
					// The Artikalakcija key combines the logged user's username with the article
					// code. The same article can be on several users' lists, but only once per
					// user.
					ArtikalakcijaPK apk = new ArtikalakcijaPK(PzExtensionLoader.getLoggedUser().getPzusername(), tfSifraArtikla.getVal());
					
					Query q = em.createQuery("SELECT e.id.sfrProizvod FROM Artikalakcija e WHERE e.id=:sifraartikla");
				    q.setParameter("sifraartikla", apk);
				    Vector<Artikalakcija> artakcija = (Vector<Artikalakcija>) q.getResultList();
				    
				    // Only the row count is used. Any result means the user already has this
				    // article on the list.
				    if(artakcija !=null){
				    	if(artakcija.size()>0){
				    		PzSwingUtility.showErrorMessage(SwingUtilities.getRoot(input), "Artikal već postoji na akciji!");
							return false;
				    	}
				    }
									    			
				} catch (Exception e) {
					// An exception is passed to PzMysqlExceptionHandler, and control then reaches
					// the final return true.
					PzMysqlExceptionHandler.handle(SwingUtilities.getRoot(input), e);
				} finally {
					if (em != null) {
						em.close();
					}
				}
				
				return true;
			}
		});

		GridBagConstraints gbc_textField = new GridBagConstraints();
		gbc_textField.insets = new Insets(0, 0, 5, 5);
		gbc_textField.fill = GridBagConstraints.BOTH;
		gbc_textField.gridx = 2;
		gbc_textField.gridy = 0;
		panelN.add(tfSifraArtikla, gbc_textField);

		// A label holding a single space keeps row 1 as a visible gap between the code and the
		// description.
		label = new JLabel(" ");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 1;
		panelN.add(label, gbc_label);

		lblBliiOpis = new JLabel("Bliži opis");
		GridBagConstraints gbc_lblBliiOpis = new GridBagConstraints();
		gbc_lblBliiOpis.anchor = GridBagConstraints.EAST;
		gbc_lblBliiOpis.insets = new Insets(0, 0, 5, 5);
		gbc_lblBliiOpis.gridx = 0;
		gbc_lblBliiOpis.gridy = 2;
		panelN.add(lblBliiOpis, gbc_lblBliiOpis);
		
		labelBliziOpis = new JLabel();
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.anchor = GridBagConstraints.WEST;
		gbc_label_1.gridwidth = 2;
		gbc_label_1.insets = new Insets(0, 0, 5, 0);
		gbc_label_1.gridx = 2;
		gbc_label_1.gridy = 2;
		panelN.add(labelBliziOpis, gbc_label_1);

		lblJedinicaMere = new JLabel("Jedinica mere");
		GridBagConstraints gbc_lblJedinicaMere = new GridBagConstraints();
		gbc_lblJedinicaMere.anchor = GridBagConstraints.EAST;
		gbc_lblJedinicaMere.insets = new Insets(0, 0, 5, 5);
		gbc_lblJedinicaMere.gridx = 0;
		gbc_lblJedinicaMere.gridy = 3;
		panelN.add(lblJedinicaMere, gbc_lblJedinicaMere);
		
		labelJedinicaMere = new JLabel();
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.anchor = GridBagConstraints.WEST;
		gbc_label_2.insets = new Insets(0, 0, 5, 5);
		gbc_label_2.gridx = 2;
		gbc_label_2.gridy = 3;
		panelN.add(labelJedinicaMere, gbc_label_2);

		lblPakovanje = new JLabel("Pakovanje");
		GridBagConstraints gbc_lblPakovanje = new GridBagConstraints();
		gbc_lblPakovanje.anchor = GridBagConstraints.EAST;
		gbc_lblPakovanje.insets = new Insets(0, 0, 5, 5);
		gbc_lblPakovanje.gridx = 0;
		gbc_lblPakovanje.gridy = 4;
		panelN.add(lblPakovanje, gbc_lblPakovanje);
		
		labelPakovanje = new JLabel();
		GridBagConstraints gbc_label_3 = new GridBagConstraints();
		gbc_label_3.anchor = GridBagConstraints.WEST;
		gbc_label_3.insets = new Insets(0, 0, 5, 5);
		gbc_label_3.gridx = 2;
		gbc_label_3.gridy = 4;
		panelN.add(labelPakovanje, gbc_label_3);

		lblProizvoa = new JLabel("Proizvođač");
		GridBagConstraints gbc_lblProizvoa = new GridBagConstraints();
		gbc_lblProizvoa.anchor = GridBagConstraints.EAST;
		gbc_lblProizvoa.insets = new Insets(0, 0, 5, 5);
		gbc_lblProizvoa.gridx = 0;
		gbc_lblProizvoa.gridy = 5;
		panelN.add(lblProizvoa, gbc_lblProizvoa);
		
		labelProizvodjac = new JLabel();
		GridBagConstraints gbc_label_4 = new GridBagConstraints();
		gbc_label_4.gridwidth = 2;
		gbc_label_4.anchor = GridBagConstraints.WEST;
		gbc_label_4.insets = new Insets(0, 0, 5, 0);
		gbc_label_4.gridx = 2;
		gbc_label_4.gridy = 5;
		panelN.add(labelProizvodjac, gbc_label_4);

		lblModel = new JLabel("Model");
		GridBagConstraints gbc_lblModel = new GridBagConstraints();
		gbc_lblModel.anchor = GridBagConstraints.EAST;
		gbc_lblModel.insets = new Insets(0, 0, 5, 5);
		gbc_lblModel.gridx = 0;
		gbc_lblModel.gridy = 6;
		panelN.add(lblModel, gbc_lblModel);
		
		labelModel = new JLabel();
		GridBagConstraints gbc_label_5 = new GridBagConstraints();
		gbc_label_5.anchor = GridBagConstraints.WEST;
		gbc_label_5.insets = new Insets(0, 0, 5, 5);
		gbc_label_5.gridx = 2;
		gbc_label_5.gridy = 6;
		panelN.add(labelModel, gbc_label_5);

		lblGrupa = new JLabel("Grupa");
		GridBagConstraints gbc_lblGrupa = new GridBagConstraints();
		gbc_lblGrupa.anchor = GridBagConstraints.EAST;
		gbc_lblGrupa.insets = new Insets(0, 0, 5, 5);
		gbc_lblGrupa.gridx = 0;
		gbc_lblGrupa.gridy = 7;
		panelN.add(lblGrupa, gbc_lblGrupa);
		
		labelGrupa = new JLabel();
		GridBagConstraints gbc_label_6 = new GridBagConstraints();
		gbc_label_6.anchor = GridBagConstraints.WEST;
		gbc_label_6.insets = new Insets(0, 0, 5, 5);
		gbc_label_6.gridx = 2;
		gbc_label_6.gridy = 7;
		panelN.add(labelGrupa, gbc_label_6);

		lblKatalokiBroj = new JLabel("Katalo\u0161ki broj");
		GridBagConstraints gbc_lblKatalokiBroj = new GridBagConstraints();
		gbc_lblKatalokiBroj.anchor = GridBagConstraints.EAST;
		gbc_lblKatalokiBroj.insets = new Insets(0, 0, 5, 5);
		gbc_lblKatalokiBroj.gridx = 0;
		gbc_lblKatalokiBroj.gridy = 8;
		panelN.add(lblKatalokiBroj, gbc_lblKatalokiBroj);
		
		labelKatBroj = new JLabel();
		GridBagConstraints gbc_label_7 = new GridBagConstraints();
		gbc_label_7.anchor = GridBagConstraints.WEST;
		gbc_label_7.insets = new Insets(0, 0, 5, 5);
		gbc_label_7.gridx = 2;
		gbc_label_7.gridy = 8;
		panelN.add(labelKatBroj, gbc_label_7);
		
		labelOEBroj = new JLabel();
		GridBagConstraints gbc_label_8 = new GridBagConstraints();
		gbc_label_8.anchor = GridBagConstraints.WEST;
		gbc_label_8.insets = new Insets(0, 0, 5, 5);
		gbc_label_8.gridx = 2;
		gbc_label_8.gridy = 9;
		panelN.add(labelOEBroj, gbc_label_8);

		lblCena = new JLabel("Cena");
		GridBagConstraints gbc_lblCena = new GridBagConstraints();
		gbc_lblCena.insets = new Insets(0, 0, 0, 5);
		gbc_lblCena.anchor = GridBagConstraints.EAST;
		gbc_lblCena.gridx = 0;
		gbc_lblCena.gridy = 10;
		panelN.add(lblCena, gbc_lblCena);
		
		// Filled by setEntity with the Stanje selling price, or with "0.00" when no Stanje row is
		// found.
		labelCena = new JLabel("");
		GridBagConstraints gbc_label_9 = new GridBagConstraints();
		gbc_label_9.anchor = GridBagConstraints.WEST;
		gbc_label_9.insets = new Insets(0, 0, 0, 5);
		gbc_label_9.gridx = 2;
		gbc_label_9.gridy = 10;
		panelN.add(labelCena, gbc_label_9);

		btnOk = new PzButton();
		btnOk.setText("OK");
		btnOk.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/check.png")));
		btnOk.setActionCommand("OK");
		// The dialog itself handles the click; actionPerformed matches on the "OK" action command.
		btnOk.addActionListener(this);
		GridBagConstraints gbc_button = new GridBagConstraints();
		gbc_button.gridx = 0;
		gbc_button.gridy = 1;
		mainPanel.add(btnOk, gbc_button);

		// Replaces the 450×300 size from setBounds; the position (100,100) is kept.
		setSize(436,331);
		setResizable(false);
	}

	
	/**
	 * Handles OK. The EntityManager is opened before the command check and closed in finally on
	 * every path, including the early returns. Those returns skip dispose(), so the dialog stays
	 * open after a failed check. After a successful insert or an exception, dispose() closes it.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		EntityManager em = PzEntityManager.getEm();
		// The cast assumes the source is a PzButton; btnOk is the only component registered with
		// this listener.
		String actionCommand = ((PzButton) e.getSource()).getActionCommand();
		if (actionCommand.equals("OK")) {
			// -------Kod za INSERT artikla na akciju---------//
		    try { 
		    	
				// Repeats the verifier's checks because OK can be pressed without the field's
				// verifier having run or passed.
				Stanje st = PzEntityManager.find(Stanje.class, new StanjePK(tfSifraArtikla.getVal(), (Radnajedinica) getSession().getParameter("rj")));
				if(st==null){
					PzSwingUtility.showErrorMessage(SwingUtilities.getRoot(this), "Artikal nema promet u izabranoj radnoj jedinici!");
					return;
				}
				// An exact comparison with 0.0. Any nonzero price, for example 0.01, passes.
				if(st.getProdCena()==0d){
					PzSwingUtility.showErrorMessage(SwingUtilities.getRoot(this), "Cena artika je 0!");
					return;
				}
				ArtikalakcijaPK apk = new ArtikalakcijaPK(PzExtensionLoader.getLoggedUser().getPzusername(), tfSifraArtikla.getVal());
				
				Query q = em.createQuery("SELECT e.id.sfrProizvod FROM Artikalakcija e WHERE e.id=:sifraartikla");
			    q.setParameter("sifraartikla", apk);
			    Vector<Artikalakcija> artakcija = (Vector<Artikalakcija>) q.getResultList();
			    
			    
			    if(artakcija !=null){
			    	if(artakcija.size()>0){
			    		PzSwingUtility.showErrorMessage(SwingUtilities.getRoot(this), "Artikal već postoji na akciji!");
						return;
			    	}
			    }
							    
			    Artikalakcija artikalakcija = new Artikalakcija();
			  
				// Example: user "marko" and code "A100" give the key (marko, A100). The price is
				// copied from Stanje.prodCena, and the name from the Stanjeartikal passed to
				// setEntity.
				artikalakcija.setId(apk);
				artikalakcija.setCena(st.getProdCena());
				artikalakcija.setNaziv(stanjeartikal.getNaziv());			
			
									    			
				// merge, the table insert and commit all use the same EntityManager and
				// transaction. The table's commitInsert runs only after the database commit
				// succeeds.
				em.getTransaction().begin();
				em.merge(artikalakcija);

				((PzTable) getSession().getParameter("table")).insert(artikalakcija, em);

				em.getTransaction().commit();
				((PzTable) getSession().getParameter("table")).commitInsert();

			} catch (Exception e1) {
				// Rolls back only if the transaction was begun and is still open. In that case the
				// row is also removed from the table, undoing the table insert.
				if (em.getTransaction().isActive()) {
					em.getTransaction().rollback();
					getTable().removeSelectedEntity(false, false);
				}
				PzMysqlExceptionHandler.handle(this, e1);
			}finally{
				em.close();
            }
			dispose();
		}
	}

	/**
	 * Left empty: the insert is done entirely in actionPerformed.
	 */
	@Override
	protected void onInsert() {
		
	}

	@Override
	protected void onUpdate() {
		
	}

	/**
	 * Fills the dialog from the given Stanjeartikal; a null entity leaves everything unchanged.
	 * Lookup failures do not stop the labels from being set: missing values become empty strings.
	 */
	@Override
	public void setEntity(PzEntity entity, Component component) {
		if(entity==null){
			return;
		}
		stanjeartikal = (Stanjeartikal)entity;
		tfSifraArtikla.setVal(stanjeartikal.getId().getSfrProizvod());
		try {
			// If this lookup throws, the error is shown and art keeps its earlier value, which is
			// null on first use.
			art = PzEntityManager.find(Artikal.class, stanjeartikal.getId().getSfrProizvod());
		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(this, e);
		}
		labelBliziOpis.setText(stanjeartikal.getBliziOpis()!=null?stanjeartikal.getBliziOpis():"");
		labelJedinicaMere.setText(stanjeartikal.getJedMere()!=null?stanjeartikal.getJedMere():"");
		// Concatenating with "" turns the pack value into text, whatever its type.
		labelPakovanje.setText(stanjeartikal.getStandPak()+"");
		labelProizvodjac.setText(stanjeartikal.getNazivProizvodjac());
		labelModel.setText(art!=null&&art.getModel()!=null?art.getModel().getNaziv():"");
		labelGrupa.setText(art!=null&&art.getRobnagrupa()!=null?art.getRobnagrupa().getNaziv():"");
		labelKatBroj.setText(art!=null?art.getKatBroj():"");
		Stanje s = null;
		try {
			// A failure here is only printed, and s stays null, so the price label falls back to
			// "0.00".
			s = PzEntityManager.find(Stanje.class, new StanjePK(stanjeartikal.getId().getSfrProizvod(), (Radnajedinica) getSession().getParameter("rj")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The double is turned into text by string concatenation; for example, 125.5 is shown as
		// "125.5" with no fixed decimal places.
		labelCena.setText(s!=null?s.getProdCena()+"":"0.00");
	}

	/**
	 * Left empty: this dialog sets no header for insert or update.
	 */
	@Override
	protected void setHeaderOnInsert() {
	
		
	}

	@Override
	protected void setHeaderOnUpdate() {
		
		
	}

}
