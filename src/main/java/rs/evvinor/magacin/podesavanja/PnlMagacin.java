/*
 * Builds a settings tab for warehouse options: a field for the main warehouse code and four Da/Ne
 * radio groups, each tied to one named parameter. The constructor first lays out the components
 * and then fills them from the parameter store via loadParamaters, so every component exists
 * before it is written. getParameters goes the other way, turning the current screen state into
 * Parameter objects with the same names that loadParamaters reads. Saving that list and loading it
 * again restores the same choices. getTabName supplies the label for the tab.
 */
package rs.evvinor.magacin.podesavanja;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

import org.eclipse.persistence.indirection.IndirectList;

import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.commons.PzParameter;
import rs.evvinor.db.entity.Parameter;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzPanelInt;
import rs.evvinor.swing.PzRadioGroup;
import rs.evvinor.swing.fields.PzTextField;

public class PnlMagacin extends PzPanel implements PzPanelInt {

	private static final long serialVersionUID = -3432204785554946681L;
	/**
	 * Da and Ne are only the labels shown in the radio groups. getParameters and loadParamaters
	 * translate them to the stored strings "true" and "false".
	 */
	public static final String NALOG_ZA_IZDAVANJE_OBAVEZAN_NE = "Ne";
	public static final String NALOG_ZA_IZDAVANJE_OBAVEZAN_DA = "Da";

	public static final String NALOG_ZA_PRIJEM_OBAVEZAN_DA = "Da";
	public static final String NALOG_KOMERCIJALISTA_DA = "Da";
	public static final String NALOG_KOMERCIJALISTA_NE = "Ne";

	public static final String NALOG_ZA_PRIJEM_OBAVEZAN_NE = "Ne";
	
	public static final String ADRESE_NA_NALOGU_OBAVEZNE_DA = "Da";
	public static final String ADRESE_NA_NALOGU_OBAVEZNE_NE = "Ne";
	private JLabel lblMagacin;
	private PzTextField tfMagacin;
	private PzRadioGroup<String> panelRBs1;
	private PzRadioGroup<String>panelRBs2;
	private PzRadioGroup<String>panelRBs3;
	private PzRadioGroup<String>panelRBs4;

	/**
	 * Order matters here: loadParamaters writes into the text field and radio groups that initGUI
	 * creates.
	 */
	public PnlMagacin() {
		initGUI();
		loadParamaters(PzEntityManager.getEm());
	}

	private void initGUI() {
		try {
			this.setPaintGradient(true);
			this.setGradient(Color.LIGHT_GRAY, Color.WHITE, PzPanel.GRADIENT_SOUTH_NORTH);
			// With a null layout, the GridBagConstraints passed to add below have no effect, so
			// each component's position comes solely from its setBounds call.
			this.setLayout(null);
			this.setPreferredSize(new Dimension(641, 270));
			{
				lblMagacin = new JLabel();
				this.add(lblMagacin, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				lblMagacin.setText("Glavni magacin");
				lblMagacin.setBounds(245, 187, 85, 22);
			}
			{
				tfMagacin = new PzTextField();
				this.add(tfMagacin, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				tfMagacin.setBounds(347, 184, 97, 26);
				// The main warehouse code is limited to two characters.
				tfMagacin.setMaxLength(2);
			}
			{
				panelRBs1 = new PzRadioGroup<String>(new String[]{NALOG_ZA_IZDAVANJE_OBAVEZAN_DA, NALOG_ZA_IZDAVANJE_OBAVEZAN_NE});
				BoxLayout panelRBsLayout = new BoxLayout(panelRBs1, BoxLayout.Y_AXIS);
				panelRBs1.setLayout(panelRBsLayout);
				this.add(panelRBs1);
				panelRBs1.setBorder(BorderFactory.createTitledBorder("Neophodan nalog za izdavanje robe"));
				// Ne is only the initial state; the constructor's call to loadParamaters replaces
				// it right after the panel is built.
				panelRBs1.setSelectedValue(NALOG_ZA_IZDAVANJE_OBAVEZAN_NE);
				panelRBs1.setBounds(21, 12, 217, 75);
				panelRBs1.setOpaque(false);
				
			}
			{
				panelRBs2 = new PzRadioGroup<String>(new String[]{NALOG_ZA_PRIJEM_OBAVEZAN_DA, NALOG_ZA_PRIJEM_OBAVEZAN_NE});
				BoxLayout panelRBsLayout = new BoxLayout(panelRBs2, BoxLayout.Y_AXIS);
				panelRBs2.setLayout(panelRBsLayout);
				this.add(panelRBs2);
				panelRBs2.setBorder(BorderFactory.createTitledBorder("Neophodan nalog za prijeme robe"));
				panelRBs2.setSelectedValue(NALOG_ZA_PRIJEM_OBAVEZAN_NE);
				panelRBs2.setBounds(238, 12, 206, 75);
				panelRBs2.setOpaque(false);
			}
			{
				panelRBs3 = new PzRadioGroup<String>(new String[]{ADRESE_NA_NALOGU_OBAVEZNE_DA, ADRESE_NA_NALOGU_OBAVEZNE_NE});
				BoxLayout panelRBsLayout = new BoxLayout(panelRBs3, BoxLayout.Y_AXIS);
				panelRBs3.setLayout(panelRBsLayout);
				this.add(panelRBs3);
				panelRBs3.setBorder(BorderFactory.createTitledBorder("Za izdavanje naloga je neophodno da artikal ima adresu u magacinu"));
				panelRBs3.setSelectedValue(ADRESE_NA_NALOGU_OBAVEZNE_NE);
				panelRBs3.setBounds(21, 87, 423, 75);
				panelRBs3.setOpaque(false);
			}
			{
				panelRBs4 = new PzRadioGroup<String>(new String[]{NALOG_KOMERCIJALISTA_DA, NALOG_KOMERCIJALISTA_NE});
				BoxLayout panelRBsLayout = new BoxLayout(panelRBs4, BoxLayout.Y_AXIS);
				panelRBs4.setLayout(panelRBsLayout);
				this.add(panelRBs4);
				panelRBs4.setBorder(BorderFactory.createTitledBorder("Komercijalista stampa nalog"));
				panelRBs4.setSelectedValue(NALOG_KOMERCIJALISTA_NE);
				panelRBs4.setBounds(21, 161, 206, 75);
				panelRBs4.setOpaque(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns five parameters in a fixed order: GLAVNI_MAGACIN holding the raw field text, then
	 * one flag per radio group in group order.
	 */
	public List<Parameter> getParameters() {
		List<Parameter> parametri = new IndirectList<Parameter>();
		Parameter parameter = new Parameter();
		parameter.setName("GLAVNI_MAGACIN");
		parameter.setValue(tfMagacin.getVal());
		parametri.add(parameter);
		parameter = new Parameter();
		parameter.setName("NALOG_ZA_IZDAVANJE_OBAVEZAN");
		// A flag is stored as "true" only when the selection equals the Da constant; Ne, or any
		// other value, is stored as "false".
		if (panelRBs1.getSelectedValue().equals(NALOG_ZA_IZDAVANJE_OBAVEZAN_DA))
			parameter.setValue("true");
		else
			parameter.setValue("false");
		parametri.add(parameter);
		parameter = new Parameter();
		parameter.setName("NALOG_ZA_PRIJEM_OBAVEZAN");
		if (panelRBs2.getSelectedValue().equals(NALOG_ZA_PRIJEM_OBAVEZAN_DA))
			parameter.setValue("true");
		else
			parameter.setValue("false");
		parametri.add(parameter);
		parameter = new Parameter();
		parameter.setName("ADRESE_NA_NALOGU_OBAVEZNE");
		if (panelRBs3.getSelectedValue().equals(ADRESE_NA_NALOGU_OBAVEZNE_DA))
			parameter.setValue("true");
		else
			parameter.setValue("false");
		parametri.add(parameter);
		parameter = new Parameter();
		parameter.setName("NALOG_KOMERCIJALISTA");
		if (panelRBs4.getSelectedValue().equals(NALOG_KOMERCIJALISTA_DA))
			parameter.setValue("true");
		else
			parameter.setValue("false");
		parametri.add(parameter);
		return parametri;
	}

	public String getTabName() {
		return "Magacin";
	}

	public void loadParamaters(EntityManager em) {
		// "#" is passed as the second argument when reading the warehouse code, while every flag
		// read below passes "false".
		tfMagacin.setText(PzParameter.getParameterValue("GLAVNI_MAGACIN", "#", em));
		// Only a stored value exactly equal to "true" selects Da; case matters, so "TRUE" or "1"
		// selects Ne. The same rule applies to the three checks that follow.
		if (PzParameter.getParameterValue("NALOG_ZA_IZDAVANJE_OBAVEZAN", "false", em).equals("true"))
			panelRBs1.setSelectedValue(NALOG_ZA_IZDAVANJE_OBAVEZAN_DA);
		else
			panelRBs1.setSelectedValue(NALOG_ZA_IZDAVANJE_OBAVEZAN_NE);
		if (PzParameter.getParameterValue("NALOG_ZA_PRIJEM_OBAVEZAN", "false", em).equals("true"))
			panelRBs2.setSelectedValue(NALOG_ZA_PRIJEM_OBAVEZAN_DA);
		else
			panelRBs2.setSelectedValue(NALOG_ZA_PRIJEM_OBAVEZAN_NE);
		if (PzParameter.getParameterValue("ADRESE_NA_NALOGU_OBAVEZNE", "false", em).equals("true"))
			panelRBs3.setSelectedValue(ADRESE_NA_NALOGU_OBAVEZNE_DA);
		else
			panelRBs3.setSelectedValue(ADRESE_NA_NALOGU_OBAVEZNE_NE);
		if (PzParameter.getParameterValue("NALOG_KOMERCIJALISTA", "false", em).equals("true"))
			panelRBs4.setSelectedValue(NALOG_KOMERCIJALISTA_DA);
		else
			panelRBs4.setSelectedValue(NALOG_KOMERCIJALISTA_NE);

	}
}
