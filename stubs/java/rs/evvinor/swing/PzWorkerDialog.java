/* Stand-in for the host ERP's PzWorkerDialog: a small undecorated window with a "please wait" message while work runs. */
package rs.evvinor.swing;

import java.awt.Component;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class PzWorkerDialog {
	private static JWindow window;

	/** shows the message at once, over the parent's window */
	public static void showStatus(String message, Component parent) {
		hideStatus();
		Window owner = parent instanceof Window ? (Window) parent
				: parent == null ? null : SwingUtilities.getWindowAncestor(parent);
		JLabel label = new JLabel(message);
		label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(15, 30, 15, 30)));
		window = new JWindow(owner);
		window.getContentPane().add(label);
		window.pack();
		window.setLocationRelativeTo(parent);
		window.setVisible(true);
		if (SwingUtilities.isEventDispatchThread())
			label.paintImmediately(0, 0, label.getWidth(), label.getHeight());
	}

	/** closes the message; does nothing if none is shown */
	public static void hideStatus() {
		if (window != null) {
			window.dispose();
			window = null;
		}
	}
}
