/* Stand-in for the host ERP's PzDateField: a date typed as dd.MM.yyyy, today's date at first. */
package rs.evvinor.swing.fields;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextField;

public class PzDateField extends JTextField {

	public PzDateField() {
		super(10);
		setVal(new Date());
	}

	private static SimpleDateFormat format() {
		SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy");
		f.setLenient(false);
		return f;
	}

	/** the date (at midnight), or null when the text is not a date */
	public Date getVal() {
		try {
			return format().parse(getText().trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public void setVal(Date val) {
		setText(val == null ? "" : format().format(val));
	}
}
