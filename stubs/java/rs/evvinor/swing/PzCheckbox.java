/* Stand-in for the host ERP's PzCheckbox: the host's check box. */
package rs.evvinor.swing;

import javax.swing.JCheckBox;

public class PzCheckbox extends JCheckBox {

	public PzCheckbox() {
		setOpaque(false);
	}
}
