/* Stand-in for the host ERP's PzCalculatedField: a read-only field showing a value a PzTable calculates. */
package rs.evvinor.swing.fields;

import java.text.DecimalFormat;

import javax.swing.JTextField;

public class PzCalculatedField extends JTextField {

	public PzCalculatedField() {
		setEditable(false);
		setHorizontalAlignment(RIGHT);
		setVal(0.0);
	}

	public void setVal(double val) {
		setText(new DecimalFormat("0.##").format(val));
	}
}
