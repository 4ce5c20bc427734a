/*
 * Builds the text of a shipment order from a template and prints it. The user picks a customer,
 * which arrives as a Komitent through setEntity. The user then picks a Faktura in one of two ways:
 * type its designation and press Enter, or press Enter on an empty field to open UzmiDokument,
 * which hands the chosen row back through refreshField. The document's amount is then copied into
 * the value field. Formatiraj merges the firm, customer, value and description into template.vm
 * and shows the result in the editable text area, and Stampaj sends whatever that area holds to an
 * ESCPrinter on the typed port. The fields k and faktura carry these choices between the steps,
 * and both lookups filter on k.
 */
package rs.evvinor.magacin.gui.brzaposta;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.StringWriter;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.io.FileUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

import rs.evvinor.core.PzApplication;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.commons.PzFirma;
import rs.evvinor.db.commons.PzParameter;
import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.magacin.gui.util.ESCPrinter;
import rs.evvinor.sifarnici.gui.PzDialogKomintenti;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.fields.PzTextField;

public class PzDialogStampaNalogaZaBrzuPostu extends PzDialog{

	private static final long serialVersionUID = -1487091348925367428L;
	private PzTextField nazKomitenta;
	private PzNumericOnlyTextField sfrKomitenta;
	private PzDoubleField dblVrednost;
	private PzTextField txtPrinter;
	private JLabel lblPrinter;
	private JTextArea txtStampa;
	private JScrollPane scPane;
	private PzTextField txtOpis;
	private JLabel lblOpis;
	private JLabel lblVrednost;
	private PzButton btnOk;
	private PzTextField oznDokument;
	private JLabel jLabel2;
	private JLabel jLabel1;
	/**
	 * Customer set by setEntity. It goes into the template as komitent, is bound in the
	 * designation query and is put into the session for UzmiDokument.
	 */
	private Komitent k;
	/**
	 * Document found by the last Enter in the designation field or handed back by refreshField. It
	 * is reset to null at the start of each Enter, so a failed lookup leaves no earlier document
	 * in place.
	 */
	private Faktura faktura;
	/**
	 * Chooses the document kind used by the lookup query, the session flag and the messages: true
	 * selects OTPREMNICA, false the invoice types FAKTURA and FAKTURA_USLUGA.
	 */
	private boolean otpremnica = false;
	private PzPanel mainPanel;
	private PzButton btnStampa;
	/**
	 * A new printer is created for each print on the port typed at that moment and closed in the
	 * finally block after it.
	 */
	private ESCPrinter printer;
	private PzButton btnFormatStampa;
	
	    public PzDialogStampaNalogaZaBrzuPostu(JFrame parent) {
	        super(parent);
	        initGUI();
	    }

	    private void initGUI() {                
	    	GridBagLayout layout = new GridBagLayout();
	    	
	    	setTitle("Izbor dokumenta za izradu naloga");
	    	
	        // Row 4, which holds the preview text area, and column 4 are the only ones with
	        // nonzero weight, so when the dialog grows all extra height goes to the preview and
	        // all extra width to the last column.
	        layout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0,0.1 ,0.0};
	        layout.rowHeights = new int[]{25, 25, 20, 20, 20, 20};
	        layout.columnWeights = new double[]{0.0 ,0.0 ,0.0 , 0.0, 0.1};
	        layout.columnWidths = new int[]{103, 142, 76, 124,20};
	        
	        mainPanel = new PzPanel();
	        mainPanel.setLayout(layout);
	        getContentPane().add(mainPanel);
	        
	        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

	        nazKomitenta = new PzTextField();
	        mainPanel.add(nazKomitenta, new GridBagConstraints(2, 0, 3, 1, 0.0, 0.0,
	                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 1, 5), 0, 0));
	        nazKomitenta.setName("nazKomitenta");
	        nazKomitenta.setEditable(false);
	        nazKomitenta.setFocusable(false);

	        sfrKomitenta = new PzNumericOnlyTextField();
	        mainPanel.add(sfrKomitenta, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
	        sfrKomitenta.setName("sfrKomitenta");
	        sfrKomitenta.setFKField(Komitent.class, PzDialogKomintenti.class, true, null);
	        
	        {
	            jLabel1 = new JLabel("Komitent:");
	            mainPanel.add(jLabel1,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	            jLabel1.setName("jLabel1");
	        }
	        
	        {	            
	            jLabel2 = new JLabel();
	            mainPanel.add(jLabel2,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	            jLabel2.setText("Dokument:");
	        }
	        
	        oznDokument = new PzTextField();
	        mainPanel.add(oznDokument, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
	                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	        oznDokument.setName("oznDokument");
	        // Pressing Enter in the document field starts the document lookup.
	        oznDokument.addKeyListener(new KeyAdapter() {
	            @Override
	            public void keyPressed(KeyEvent evt) {
	                oznDokumentKeyPressed(evt);
	            }
	        });
		
	        
	        lblVrednost = new JLabel("Vrednost:");
	        mainPanel.add(lblVrednost, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
	                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	        lblVrednost.setName("lblVrednost");

	        dblVrednost = new PzDoubleField();
	        mainPanel.add(dblVrednost, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
	        dblVrednost.setName("dblVrednost");
	        
	        lblOpis = new JLabel("Opis sadrzaja:");
	        mainPanel.add(lblOpis, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
	                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	        lblOpis.setName("lblOpis");

	        txtOpis = new PzTextField();
	        mainPanel.add(txtOpis, new GridBagConstraints(1, 2, 4, 1, 0.0, 0.0,
	                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	        // The description starts from the saved parameter, or empty if there is none, and is
	        // stored back only after a successful print.
	        txtOpis.setVal(PzParameter.getParameterValue("NALOG_BRZA_POSTA_OPIS", ""));
	        
	        btnOk = new PzButton("Formatiraj");
	        mainPanel.add(btnOk,  new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	        btnOk.setPreferredSize(new Dimension(100,30));
	        btnOk.setName("btnOk");
	        btnOk.addActionListener(this);
	        
	        btnStampa = new PzButton("Stampaj");
	        mainPanel.add(btnStampa,  new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	        btnStampa.setPreferredSize(new Dimension(100,30));
	        btnStampa.setName("btnStampaj");
	        btnStampa.addActionListener(this);
	        
	        
	        btnFormatStampa = new PzButton("Formatiraj i stampaj");
	        mainPanel.add(btnFormatStampa,new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,  GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,5,5,5), 0,0));
	        btnFormatStampa.setPreferredSize(new Dimension(150, 30));
	        btnFormatStampa.setName("btnFormatStampa");
	        btnFormatStampa.addActionListener(this);
	        
	        
	        
	        scPane = new JScrollPane();
	        // The preview spans all five columns with no insets, so it uses the full width of the
	        // panel.
	        mainPanel.add(scPane, new GridBagConstraints(0, 4, 5, 1, 0.0, 0.0,
	                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	        
	        txtStampa = new JTextArea();
	        txtStampa.setLineWrap(false);
	        scPane.setViewportView(txtStampa);
	        
	        lblPrinter = new JLabel("Printer:");
	        mainPanel.add(lblPrinter, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
	                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	     
	        txtPrinter = new PzTextField();
	        mainPanel.add(txtPrinter, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	        // The port defaults to LPT1 and, like the description, is saved back only when
	        // printing succeeds.
	        txtPrinter.setText(PzParameter.getParameterValue("PRINTER_PORT","LPT1"));
		
	        pack();
	        // This fixed size, set after pack, replaces the packed size.
	        setSize(716, 538);
	    }
	    
	    
	    
	    @Override
	    public void actionPerformed(ActionEvent e) {
	    	if(e.getSource() == btnOk) {
	    		EntityManager em = PzEntityManager.getEm();
	    		if (faktura != null) {
	    			faktura = em.find(Faktura.class, faktura.getIdDok());
	    		}
	    		// Velocity is configured and initialised on every click. Its file loader is rooted
	    		// at the reports folder under the application's data folder, the same folder where
	    		// template.vm is checked below.
	    		Velocity.setProperty("file.resource.loader.path", PzApplication.getApplication().getDataFolder() + File.separator + "reports");
	        	Velocity.init();
	        	// The keys firma, komitent, vrednost and opis are the names the template can refer
	        	// to.
	        	VelocityContext context = new VelocityContext();
	        	context.put("firma",PzFirma.getFirma(em));
	        	context.put("komitent", k);
	        	// The value comes from the field, where oznDokumentKeyPressed copies it from the
	        	// document found.
	        	context.put("vrednost", dblVrednost.getVal());
	        	context.put("opis",txtOpis.getVal());
	        	try{
		        	File file = new File(PzApplication.getApplication().getDataFolder() + File.separator + "reports" + File.separator + "template.vm");
		        	// On first use the template is copied from the classpath resource into the
		        	// reports folder. After that the copy on disk is used, so editing that file
		        	// changes the output.
		        	if(!file.exists()) {
		        		FileUtils.copyURLToFile(this.getClass().getClassLoader().getResource("rs/evvinor/magacin/gui/brzaposta/resources/template.vm"), file);
		        	}
		        	// The bare name is resolved through the loader path set above, so it finds the
		        	// file checked just before.
		        	Template template = Velocity.getTemplate("template.vm");
		        	StringWriter sw = new StringWriter(); 
					template.merge(context, sw); 
					// Any failure while copying, loading or merging goes to the exception handler
					// and leaves the text area as it was.
					txtStampa.setText(sw.toString());
	        	} catch (Exception ex) {
	        		PzMysqlExceptionHandler.handle(ex);
	        	}
	    	} else 
	    	if (e.getSource() == btnStampa) {
	    		try {
					// Each print opens the printer on the port typed at that moment.
					printer = new ESCPrinter(txtPrinter.getVal(), false);
					// A false result from initialize is turned into an exception, so the message
					// naming the port goes through the same handler and nothing is printed.
					if (!printer.initialize())
						throw new Exception("Stampac " + txtPrinter.getVal() + " nije dostupan!");
					// It prints the current contents of the area, including any manual edits made
					// after formatting.
					printer.printWithTags(txtStampa.getText());
					// The port and description are stored only after every step above succeeds, so
					// a failed print keeps the previously saved values.
					PzParameter.setParameter("PRINTER_PORT",txtPrinter.getVal());
					PzParameter.setParameter("NALOG_BRZA_POSTA_OPIS", txtOpis.getVal());
				} catch (Exception ex) {
					PzMysqlExceptionHandler.handle(this, ex);
				} finally {
					if (printer != null) {
						printer.close();
					}
				}

	    	}
	    	else if (e.getSource() == btnFormatStampa) {
	    		// doClick runs each button's listeners at once on this thread, so formatting
	    		// finishes before printing starts. If formatting fails, the print still sends the
	    		// text the area already held.
	    		btnOk.doClick();
	    		btnStampa.doClick();
	    	}
	    }
	    
	    
	    /**
	     * With a Komitent it stores the customer and shows its code and name. With null only the
	     * name field is cleared and k keeps its previous value. Any other entity type changes
	     * nothing.
	     */
	    public void setEntity(PzEntity entity, Component field) {
	    	if(entity instanceof Komitent) {
	    		k = (Komitent)entity;
	    		sfrKomitenta.setVal(k.getSfrKomitent());
	    		nazKomitenta.setVal(k.getNaziv());
	    	}
	    	if(entity == null) {
	    		nazKomitenta.setVal("");
	    	}
	    }
	    
	    /**
	     * Acts only on Enter. An empty designation opens UzmiDokument for the current customer,
	     * passing the customer and a return flag through the session. A typed designation is
	     * looked up with a query instead. Either way, once a document is held, its amount is
	     * written into the value field.
	     */
	    private void oznDokumentKeyPressed(KeyEvent evt) {
	        if(evt.getKeyCode() == KeyEvent.VK_ENTER) {
	        	faktura = null;
	            if (oznDokument.getVal().equals("")) {
	            	if(otpremnica) {
	            		// The flag key differs by document kind, and the customer goes under the
	            		// key komitent, which UzmiDokument reads in preInit.
	            		getSession().putParameter("vracanjeOtpremniceUPripremu", true);
	            	} else {
	            		getSession().putParameter("vracanjeFaktureUPripremu", true);
	            	}
	                getSession().putParameter("komitent",k);
	                showDialog(UzmiDokument.class);
	                
	                // faktura is read right after showDialog returns, so a picked row counts only
	                // if refreshField has already stored it. Otherwise the message is shown and
	                // focus goes back to the customer code.
	                if(faktura == null) {
			            JOptionPane.showMessageDialog(getParent(),"Nije odabrana nijedna "+ (otpremnica ? "otpremnica" : "faktura") + " izabranog komitenta!", "Informacija ", JOptionPane.INFORMATION_MESSAGE);
			            sfrKomitenta.requestFocusInWindow();
	                    return;		                			            
			        } 
	            } else {
	                EntityManager em = PzEntityManager.getEm();
	                
	                Query q = null;
	                // Both queries need an archived, uncancelled document with no original, whose
	                // dokument has proknjizen=0, that belongs to k and has exactly the typed
	                // designation. The first wants tip OTPREMNICA. The second wants FAKTURA with a
	                // podTip other than POCETNO, or FAKTURA_USLUGA.
	                if (otpremnica) {
	                	q = em.createQuery("SELECT f FROM Faktura f where f.dokument.proknjizen=0 and f.arhiviran = 1 and f.storno=0 and f.original is null and f.tip ='OTPREMNICA' and f.komitent=:komitent and f.oznDokumenta=:ozn");
	                } else {
	                	q = em.createQuery("SELECT f FROM Faktura f where f.dokument.proknjizen=0 and f.arhiviran = 1 and f.storno=0 and f.original is null and ((f.tip ='FAKTURA' and f.podTip != 'POCETNO') or f.tip ='FAKTURA_USLUGA') and f.komitent=:komitent and f.oznDokumenta=:ozn");
	                }
	                q.setParameter("komitent",k);
	                q.setParameter("ozn",oznDokument.getVal());

	                Vector<PzEntity> data = (Vector) q.getResultList();
	                
	                // Exactly one match is required. With zero matches, or with two invoices
	                // sharing a designation (size 2), the message is shown and faktura stays null.
	                if (data.size() != 1) {
	                    JOptionPane.showMessageDialog(getParent(),"Nijedna " + (otpremnica?"otpremnica":"faktura") +" izabranog komitenta sa unetom oznakom ne zadovaljava neophodne uslove pretrage!", "Informacija ", JOptionPane.INFORMATION_MESSAGE);
	                    faktura = null;
	                    return;
	                }
	                // getSingleResult runs the same query a second time to fetch that one row.
	                faktura = (Faktura) q.getSingleResult();
	            }
	            // Reached only with a non-null faktura, so the amount shown always comes from the
	            // document just chosen.
	            dblVrednost.setVal(faktura.getIznos());

	        }
	    }
	    
	    /**
	     * Callback from UzmiDokument when a row is confirmed. For null it shows the message and
	     * moves focus to the customer code. Otherwise it writes the designation into the field,
	     * and the value is then filled in by oznDokumentKeyPressed.
	     */
	    public void refreshField(Faktura f) {
			// Stored before the null check, so a null choice also clears any document held before.
			faktura = f;
			if (f == null) {
				JOptionPane.showMessageDialog(getParent(), "Nije odabrana nijedna " + (otpremnica ? "otpremnica" : "faktura") + " izabranog komitenta!", "Informacija ", JOptionPane.INFORMATION_MESSAGE);
				sfrKomitenta.requestFocusInWindow();
				return;
			}
			oznDokument.setVal(f.getOznDokumenta());
		}
	    
	    

		/**
		 * Always returns true.
		 */
		public boolean shouldBeShown() {
			return true;
		}
		
		/**
		 * Creates an instance through the Boolean constructor for the GUI builder, so no
		 * components are built.
		 */
		public static Object getGUIBuilderInstance() {
			return new PzDialogStampaNalogaZaBrzuPostu(false);
		}

		/**
		 * The body is empty, so initGUI does not run and every component field stays null.
		 */
		public PzDialogStampaNalogaZaBrzuPostu(Boolean initGUI) {
		}

}
