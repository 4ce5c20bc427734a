/* Stand-in for the host ERP's PzNumericOnlyTextField: a PzTextField that takes digits only. */
package rs.evvinor.swing.fields;

public class PzNumericOnlyTextField extends PzTextField {

	@Override
	String clean(String text) {
		return text.replaceAll("[^0-9]", "");
	}

	/** the number typed, 0 when empty */
	public int getIntVal() {
		try {
			return getVal().isEmpty() ? 0 : Integer.parseInt(getVal());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setVal(int val) {
		setText(Integer.toString(val));
	}
}
