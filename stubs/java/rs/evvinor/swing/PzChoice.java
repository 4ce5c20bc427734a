/* Stand-in for the host ERP's PzChoice: an item of a PzComboBox, a shown text and a value. */
package rs.evvinor.swing;

public class PzChoice {
	private final String text;
	private final String value;

	public PzChoice(String text, String value) {
		this.text = text;
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return text;
	}
}
