/* Stand-in for the host ERP's PzStatusBar: a status line at the bottom of a screen holding labels. */
package rs.evvinor.swing;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class PzStatusBar extends JPanel {

	public PzStatusBar() {
		super(new FlowLayout(FlowLayout.LEFT, 10, 2));
		setBorder(BorderFactory.createEtchedBorder());
	}
}
