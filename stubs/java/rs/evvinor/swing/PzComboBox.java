/* Stand-in for the host ERP's PzComboBox: a combo box of PzChoice items. */
package rs.evvinor.swing;

import javax.swing.JComboBox;

public class PzComboBox extends JComboBox<PzChoice> {

	public PzChoice getSelectedChoice() {
		return (PzChoice) getSelectedItem();
	}
}
