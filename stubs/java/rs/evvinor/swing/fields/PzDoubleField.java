/* Stand-in for the host ERP's PzDoubleField: a field for an amount, shown with two decimals. */
package rs.evvinor.swing.fields;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JTextField;

public class PzDoubleField extends JTextField {

	public PzDoubleField() {
		setHorizontalAlignment(RIGHT);
	}

	public void setVal(Double val) {
		setText(val == null ? "" : BigDecimal.valueOf(val).setScale(2, RoundingMode.HALF_UP).toPlainString());
	}

	/** the amount, or null when the field is empty or not a number */
	public Double getVal() {
		BigDecimal d = getBigDecimal();
		return d == null ? null : d.doubleValue();
	}

	public BigDecimal getBigDecimal() {
		try {
			return getText().trim().isEmpty() ? null : new BigDecimal(getText().trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
