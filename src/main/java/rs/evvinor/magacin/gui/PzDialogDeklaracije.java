/*
 * Collects the data for a product declaration label and either writes it to an XML file or sends
 * it to a Jasper label report. The frame constructor builds the form through initGUI. The search
 * button unlocks the article code field, and setEntity fills the code, name, producer, country of
 * origin and importer from an Artikal and the firm record. On confirm the user picks export or
 * print, and both build one Deklaracije from the current field values. Printing first re-runs the
 * column and row verifiers, because their limits depend on the label type, which can change after
 * the fields were checked.
 */
package rs.evvinor.magacin.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.eclipse.persistence.indirection.IndirectList;
import org.jdesktop.application.Application;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.commons.PzFirma;
import rs.evvinor.db.entity.Artikal;
import rs.evvinor.magacin.gui.deklaracija.Deklaracije;
import rs.evvinor.reports.PzReportManager;
import rs.evvinor.reports.engine.standard.PzBeanDataSourceAdapter;
import rs.evvinor.reports.engine.standard.PzDataSourceExtended;
import rs.evvinor.sifarnici.gui.PzDialogArtikliExtended;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzChoice;
import rs.evvinor.swing.PzComboBox;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzDialogChoice;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzFieldIndikator;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.fields.PzTextField;
import rs.evvinor.swing.util.PzFileUtility;
import rs.evvinor.swing.util.PzSwingUtility;

public class PzDialogDeklaracije extends PzDialog {
	private PzPanel mainPanel;
	private PzTextField tfNaziv;
	private JLabel lblRed;
	private PzNumericOnlyTextField dfRed;
	private JLabel lblOpis;
	private JTextArea txtOpis;
	private JScrollPane scpOpis;
	private PzFieldIndikator indSifra;
	private PzTextField tfSifra;
	private JLabel lblSifra;
	private PzButton btnPotvrdi;
	private PzButton btnTraziSifru;
	private PzNumericOnlyTextField dfPozicija;
	private JLabel lblPozicija;
	private JLabel lblBrojKopija;
	private PzNumericOnlyTextField dfBrojKopija;
	private PzComboBox cbVrstaNalepnice;
	private JLabel lblVrste;
	private PzTextField tfUvoznik;
	private JLabel lblUvoznik;
	private PzTextField tfZemljaPorekla;
	private JLabel lblZemljaPorekla;
	private PzTextField tfProizvodjac;
	private JLabel lblProizvodjac;
	private JLabel lblNaziv;

	/**
	 * Builds no components: only the frame constructor calls initGUI, so every field stays null
	 * after this one.
	 */
	public PzDialogDeklaracije() {
		super();
	}

	public PzDialogDeklaracije(JFrame frame) {
		super(frame);
		initGUI();
	}

	private void initGUI() {
		try {
			BorderLayout thisLayout = new BorderLayout();
			this.getContentPane().setLayout(thisLayout);
			this.setTitle("DEKLARACIJE");
			{
				mainPanel = new PzPanel();
				mainPanel.setPaintGradient(true);
				GridBagLayout mainPanelLayout = new GridBagLayout();
				getContentPane().add(mainPanel, BorderLayout.CENTER);
				// Only row 5, the description area, has a nonzero weight, so it takes all extra
				// height. Column 3 plays the same role for extra width.
				mainPanelLayout.rowWeights = new double[] { 0.0, 0.0, 0.0,
						0.0, 0.0, 0.1, 0.0, 0.0, 0.0, 0.0, 0.0 };
				mainPanelLayout.rowHeights = new int[] { 20, 20, 20, 20, 7, 20,
						7, 20, 7, 20, 7 };
				mainPanelLayout.columnWidths = new int[] { 170, 130, 106, 7 };
				mainPanelLayout.columnWeights = new double[] { 0.0, 0.0, 0.0,
						0.1 };
				mainPanel.setLayout(mainPanelLayout);

				{
					// The empty border keeps the grid 10 pixels from the dialog edges on every
					// side.
					mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10,
							10, 10));
				}

				{
					lblNaziv = new JLabel();
					mainPanel.add(lblNaziv, new GridBagConstraints(0, 1, 1, 1,
							0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(0, 20, 3, 0),
							0, 0));
					// Component names act as resource-map keys, so injectComponents near the end
					// of initGUI can set texts for the named labels and fields. lblPozicija is the
					// only label whose text is set in code.
					lblNaziv.setName("lblNaziv");
				}
				{
					tfNaziv = new PzTextField();
					// Fields in rows 1 to 4 span grid columns 1 to 3. The code field in row 0
					// takes only column 1, leaving room for the search button and the indicator.
					mainPanel.add(tfNaziv, new GridBagConstraints(1, 1, 3, 1,
							0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(0, 0, 3, 3), 0,
							0));
				}
				{
					lblProizvodjac = new JLabel();
					mainPanel.add(lblProizvodjac, new GridBagConstraints(0, 2,
							1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH,
							new Insets(0, 20, 3, 0), 0, 0));
					lblProizvodjac.setName("lblProizvodjac");
				}
				{
					tfProizvodjac = new PzTextField();
					mainPanel.add(tfProizvodjac, new GridBagConstraints(1, 2,
							3, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(0, 0, 3, 3), 0,
							0));
				}
				{
					lblZemljaPorekla = new JLabel();
					mainPanel.add(lblZemljaPorekla, new GridBagConstraints(0,
							3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH,
							new Insets(0, 20, 3, 0), 0, 0));
					lblZemljaPorekla.setName("lblZemljaPorekla");
				}
				{
					tfZemljaPorekla = new PzTextField();
					mainPanel.add(tfZemljaPorekla, new GridBagConstraints(1, 3,
							3, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(0, 0, 3, 3), 0,
							0));
				}
				{
					lblUvoznik = new JLabel();
					mainPanel.add(lblUvoznik, new GridBagConstraints(0, 4, 1,
							1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(0, 20, 3, 0),
							0, 0));
					lblUvoznik.setName("lblUvoznik");
				}
				{
					tfUvoznik = new PzTextField();
					mainPanel.add(tfUvoznik, new GridBagConstraints(1, 4, 3, 1,
							0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(0, 0, 3, 3), 0,
							0));
					tfUvoznik.setName("tfUvoznik");
				}
				{
					lblVrste = new JLabel();
					mainPanel.add(lblVrste, new GridBagConstraints(0, 6, 1, 1,
							0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(0, 20, 3, 0),
							0, 0));
					lblVrste.setName("lblVrste");
				}
			}

			{
				cbVrstaNalepnice = new PzComboBox();
				mainPanel.add(cbVrstaNalepnice, new GridBagConstraints(1, 6, 2,
						1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 3, 3), 0, 0));
				// Only these two choices exist. The verifiers and the print branch compare
				// getValue against "38x21.2" or "48x25.4". The export stores getText instead, the
				// longer display string.
				cbVrstaNalepnice.addItem(new PzChoice("Nalepnica 38x21.2",
						"38x21.2"));
				cbVrstaNalepnice.addItem(new PzChoice("Nalepnica 48x25.4",
						"48x25.4"));
				cbVrstaNalepnice.setPreferredSize(new java.awt.Dimension(268,
						25));
			}
			{
				lblBrojKopija = new JLabel();
				mainPanel.add(lblBrojKopija, new GridBagConstraints(0, 7, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 20, 3, 0), 0, 0));
				lblBrojKopija.setName("lblBrojKopija");
			}
			{
				dfBrojKopija = new PzNumericOnlyTextField();
				mainPanel.add(dfBrojKopija, new GridBagConstraints(1, 7, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 3, 3), 0, 0));
				// Defaults to one copy. The print branch adds the skipped label positions on top
				// of this count.
				dfBrojKopija.setVal(1);
			}
			{
				lblPozicija = new JLabel();
				mainPanel.add(lblPozicija, new GridBagConstraints(0, 8, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 20, 3, 0), 0, 0));
				lblPozicija.setText("Startna pozicija po kolonama");
			}
			{
				dfPozicija = new PzNumericOnlyTextField();
				mainPanel.add(dfPozicija, new GridBagConstraints(1, 8, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 3, 3), 0, 0));
				// Starts at 1, the lowest column both verifiers accept.
				dfPozicija.setVal(1);
				// The column must be at least 1. The upper bound depends on the label type selected
				// at the moment focus leaves the field (and again when printing): 5 columns for
				// 38x21.2, 4 otherwise. Returning false keeps focus in the field.
				dfPozicija.setInputVerifier(new InputVerifier() {

					@Override
					public boolean verify(JComponent arg0) {
						if (dfPozicija.getIntVal() < 1) {
							PzSwingUtility.showInformationMessage(PzDialogDeklaracije.this,
									"Broj kolone ne mo\u017ee biti manji od broja 1!");
							return false;
						}
						// The label type is read at verification time, not captured once, so the
						// limit follows whatever is selected at that moment.
						if (cbVrstaNalepnice.getSelectedChoice().getValue()
								.equals("38x21.2")) {
							if (dfPozicija.getIntVal() > 5) {

								PzSwingUtility
										.showInformationMessage(
												PzDialogDeklaracije.this,
												"Broj kolone ne \u043c\u043e\u017ee biti ve\u0107i od broja 5!");
								return false;
							}
						} else {
							if (dfPozicija.getIntVal() > 4) {
								PzSwingUtility
										.showInformationMessage(
												PzDialogDeklaracije.this,
												"Broj kolone ne \u043c\u043e\u017ee biti ve\u0107i od broja 4!");
								return false;
							}
						}
						return true;
					}

				});
			}

			{
				btnTraziSifru = new PzButton();
				mainPanel.add(btnTraziSifru, new GridBagConstraints(2, 0, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 3, 3), 0, 0));
				btnTraziSifru.setName("btnTraziSifru");
				// The action command, not the button instance, is what actionPerformed uses to
				// choose a branch.
				btnTraziSifru.setActionCommand("trazi");
				btnTraziSifru.addActionListener(this);
				// F2 triggers the search from the keyboard.
				btnTraziSifru.setShortcut("F2");
			}
			{
				btnPotvrdi = new PzButton();
				mainPanel.add(btnPotvrdi, new GridBagConstraints(1, 10, 1, 1,
						0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(0, 0, 3, 3), 0, 0));
				btnPotvrdi.setText("Potvrdi");
				btnPotvrdi.setBounds(195, 12, 133, 30);
				btnPotvrdi.setFont(new java.awt.Font("Tahoma", Font.BOLD, 12));
				btnPotvrdi
						.setIcon(new ImageIcon(
								getClass()
										.getClassLoader()
										.getResource(
												"rs/evvinor/magacin/resource/img/check.png")));
				btnPotvrdi.setPreferredSize(new java.awt.Dimension(125, 36));
				btnPotvrdi.setActionCommand("potvrdi");
				btnPotvrdi.addActionListener(this);
			}
			{
				lblSifra = new JLabel();
				mainPanel.add(lblSifra, new GridBagConstraints(0, 0, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 20, 3, 0), 0, 0));
				lblSifra.setName("lblSifra");
			}
			{
				tfSifra = new PzTextField();
				mainPanel.add(tfSifra, new GridBagConstraints(1, 0, 1, 1, 0.0,
						0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 3, 3), 0, 0));
				// Binds the code field to the Artikal entity, with PzDialogArtikliExtended as its
				// lookup dialog.
				tfSifra.setFKField(rs.evvinor.db.entity.Artikal.class,
						PzDialogArtikliExtended.class, true, null);
				// The code field stays disabled and unfocusable until the search button is
				// pressed.
				tfSifra.setFocusable(false);
				tfSifra.setEnabled(false);
			}
			{
				indSifra = new PzFieldIndikator();
				mainPanel.add(indSifra, new GridBagConstraints(3, 0, 1, 1, 0.0,
						0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
						new Insets(0, 40, 0, 0), 0, 0));
				// The indicator is enabled together with the code field in the search branch.
				indSifra.setEnabled(false);
			}
			{
				scpOpis = new JScrollPane();
				mainPanel.add(scpOpis, new GridBagConstraints(1, 5, 3, 1, 0.0,
						0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 3, 3), 0, 0));
				{
					txtOpis = new JTextArea();
					// The text area scrolls inside the row 5 cell, which grows with the dialog
					// height.
					scpOpis.setViewportView(txtOpis);
					txtOpis.setName("txtOpis");
				}
			}
			{
				lblOpis = new JLabel();
				mainPanel.add(lblOpis, new GridBagConstraints(0, 5, 1, 1, 0.0,
						0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 20, 0, 0),
						0, 0));
				lblOpis.setName("lblOpis");
			}
			{
				lblRed = new JLabel();
				mainPanel.add(lblRed, new GridBagConstraints(0, 9, 1, 1, 0.0,
						0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 20, 3, 0), 0, 0));
				lblRed.setName("lblRed");
			}
			{
				dfRed = new PzNumericOnlyTextField();
				mainPanel.add(dfRed, new GridBagConstraints(1, 9, 1, 1, 0.0,
						0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 3, 3), 0, 0));
				// Starts at 1, the lowest row both verifiers accept.
				dfRed.setVal(1);
				// Row limits are 1 to 13 for 38x21.2 and 1 to 10 otherwise. They match the
				// per-column multipliers used when printing.
				dfRed.setInputVerifier(new InputVerifier() {

					@Override
					public boolean verify(JComponent arg0) {
						if (dfRed.getIntVal() < 1) {
							PzSwingUtility.showInformationMessage(PzDialogDeklaracije.this,
									"Broj reda ne mo\u017ee biti manji od broja 1!");
							return false;
						}
						if (cbVrstaNalepnice.getSelectedChoice().getValue()
								.equals("38x21.2")) {
							if (dfRed.getIntVal() > 13) {

								PzSwingUtility
										.showInformationMessage(
												PzDialogDeklaracije.this,
												"Broj reda ne \u043c\u043e\u017ee biti ve\u0107i od broja 13!");
								return false;
							}
						} else {
							if (dfRed.getIntVal() > 10) {
								PzSwingUtility
										.showInformationMessage(
												PzDialogDeklaracije.this,
												"Broj reda ne \u043c\u043e\u017ee biti ve\u0107i od broja 10!");
								return false;
							}
						}
						return true;
					}

				});
			}
			{
				// Connects the indicator to the code field so the field can report its state
				// through it.
				tfSifra.setStateIndikator(indSifra);
			}
			this.pack();
			// The fixed size replaces the size pack computed, and setResizable(false) keeps it.
			this.setSize(588, 391);
			this.setResizable(false);
			// Applies the texts and other properties from this class's resource map to the named
			// components inside the content pane.
			Application.getInstance().getContext()
					.getResourceMap(getClass()).injectComponents(getContentPane());
			
		} catch (Exception e) {
			// Any exception while building the form goes to the shared handler, so the dialog may
			// still open with only part of the form built.
			PzMysqlExceptionHandler.handle(this, e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The cast holds because this listener is registered only on the two PzButtons in initGUI.
		PzButton button = (PzButton) e.getSource();
		String actionCommand = button.getActionCommand();
		if (actionCommand.equals("trazi")) {
			// Pressing search makes the code field editable and focuses it. It also takes focus
			// away from the search button so keyboard focus does not return to it.
			tfSifra.setEnabled(true);
			tfSifra.setFocusable(true);
			tfSifra.requestFocus();
			indSifra.setEnabled(true);
			btnTraziSifru.setFocusable(false);
		} else if (actionCommand.equals("potvrdi")) {
			Vector<String> skupZaIzbor = new Vector<>();
			String export = new String("Export u xml");
			String stampa = new String("\u0160tampa");
			skupZaIzbor.add(export);
			skupZaIzbor.add(stampa);
			// A null result means the choice dialog was closed without a selection, and nothing
			// happens.
			String izborKartice = PzDialogChoice.showPzDialogChoice(this,
					skupZaIzbor);
			if (izborKartice == null) {
				return;
			} else if (izborKartice.equals(export)) {
				try {
					// The export passes the label's display text, the copy count and the start
					// column. The start row and the skipped positions that printing adds are not
					// included.
					Deklaracije d = new Deklaracije(tfSifra.getVal(),
							tfNaziv.getVal(), tfProizvodjac.getVal(),
							tfZemljaPorekla.getVal(), tfUvoznik.getVal(),
							cbVrstaNalepnice.getSelectedChoice().getText(),
							dfBrojKopija.getIntVal(), dfPozicija.getIntVal(),
							txtOpis.getText());
					File dir = PzFileUtility
							.selectDirectory(
									"Izaberite direktorijum u koji se snimaju deklaracije",
									PzDialogDeklaracije.this);
					// A null directory means the user cancelled. The dialog stays open and nothing
					// is written.
					if (dir != null) {
						JAXBContext context = JAXBContext
								.newInstance(Deklaracije.class);
						Marshaller m = context.createMarshaller();
						m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
						// The file is named after the article code alone, with no extension,
						// inside the chosen directory. Formatted output gives indented XML.
						m.marshal(d, new File(dir.getPath() + File.separator
								+ d.getSifra()));
						// The dialog closes only after marshalling succeeds. On a JAXBException it
						// stays open and the handler reports the error.
						this.dispose();
					}
				} catch (JAXBException e1) {
					PzMysqlExceptionHandler.handle(this, e1);
				}

			} else {
				// The label type may have changed since the start column and row were checked.
				if (!dfPozicija.getInputVerifier().verify(dfPozicija)
						|| !dfRed.getInputVerifier().verify(dfRed)) {
					return;
				}
				try {
					Deklaracije d = new Deklaracije(tfSifra.getVal(),
							tfNaziv.getVal(), tfProizvodjac.getVal(),
							tfZemljaPorekla.getVal(), tfUvoznik.getVal(),
							cbVrstaNalepnice.getSelectedChoice().getText(),
							dfBrojKopija.getIntVal(), dfPozicija.getIntVal(),
							txtOpis.getText());
					List<Object> data = new Vector<>();
					// The report's first data list holds only the firm record. The declarations go
					// in the second list.
					data.add(PzFirma.getFirma());
					// Used here just as a List of entries for the data source.
					List<Deklaracije> deklaracije = new IndirectList();
					int brojKopije = dfBrojKopija.getIntVal();
					// The report path is chosen from the label type, together with the per-column
					// multiplier used for the entry count.
					String fname = "";
					if (cbVrstaNalepnice.getSelectedChoice().getValue()
							.equals("48x25.4")) {
						fname = "rs/evvinor/magacin/resource/reports/compiled/deklaracija1.jasper";
						// The entry count adds all positions before the start cell, filling each
						// 10-row column in turn. Example: 1 copy, column 2, row 3 gives 1 + 10*1 +
						// 2 = 13 entries.
						brojKopije += 10 * (dfPozicija.getIntVal() - 1)
								+ dfRed.getIntVal() - 1;
					} else {
						fname = "rs/evvinor/magacin/resource/reports/compiled/deklaracija2.jasper";
						// Same rule with 13 rows per column. Example: 2 copies, column 3, row 5
						// gives 2 + 13*2 + 4 = 32 entries.
						brojKopije += 13 * (dfPozicija.getIntVal() - 1)
								+ dfRed.getIntVal() - 1;
					}
					// The same Deklaracije instance is added each time, so every entry shows
					// identical data.
					for (int i = 0; i < brojKopije; i++) {
						deklaracije.add(d);
					}
					PzDataSourceExtended ds = new PzDataSourceExtended(data,
							deklaracije);
					// The bean adapter lets the data source read the entries' properties.
					ds.setAdapter(new PzBeanDataSourceAdapter());
					Map<String, Object> params = new HashMap<>();
					// The start column and row are also passed as report parameters, next to the
					// padded entry list.
					params.put("nacin", "kolona");
					params.put("kolona", dfPozicija.getIntVal());
					params.put("red", dfRed.getIntVal());
					// The report template is loaded from the classpath, and " " is passed as the
					// report title. Any failure during building or showing goes to the shared
					// handler below.
					PzReportManager
							.createAndShowReport(
									PzDialogDeklaracije.this,
									ds,
									PzDialogDeklaracije.this
											.getClass()
											.getClassLoader()
											.getResource(fname),
									params,
									" ",
									PzReportManager.REPORT_TYPE_JASPER
									);

				} catch (Exception e1) {
					PzMysqlExceptionHandler.handle(this, e1);
				}

			}
		}
	}

	@Override
	public void setEntity(PzEntity entity, Component component) {
		try {

			// A null entity leaves every field unchanged.
			if (entity == null) {
				return;
			}
			// Callers must pass an Artikal. Any other entity type makes this cast throw, and the
			// handler reports it.
			Artikal art = (Artikal) entity;
			tfSifra.setVal(art.getSfrProizvod());
			tfNaziv.setVal(art.getNaziv());
			// Once an article is loaded its name is locked, so the declaration keeps the stored
			// name.
			tfNaziv.setEditable(false);
			tfNaziv.setFocusable(false);
			// Without a producer, both the producer and country fields are set to empty strings
			// rather than left with old values.
			tfProizvodjac.setVal(art.getProizvodjac() == null ? "" : art
					.getProizvodjac().getNaziv());
			tfZemljaPorekla.setVal(art.getProizvodjac() == null ? "" : art
					.getProizvodjac().getZemljaKomitenta());
			// The importer is always the own firm, written as name, address and city joined by ",
			// ". Example: a firm with name A, address B and city C gives "A, B, C".
			tfUvoznik.setVal(PzFirma.getFirma().getNaziv() + ", "
					+ PzFirma.getFirma().getAdresa() + ", "
					+ PzFirma.getFirma().getGrad());
		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(this, e);
		}
	}

}
