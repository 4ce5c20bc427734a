/* Stand-in for the host ERP's PzButton: a button with a keyboard shortcut that works anywhere in its window. */
package rs.evvinor.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.KeyStroke;

public class PzButton extends JButton {

	public PzButton() {
	}

	public PzButton(String text) {
		super(text);
	}

	/** a key such as "F2", "INSERT", "Delete", "ENTER", "Ctrl+Q" or "ALT+S" (any case) that clicks the button */
	public void setShortcut(String shortcut) {
		String[] parts = shortcut.trim().split("\\+");
		StringBuilder spec = new StringBuilder();
		for (int i = 0; i < parts.length - 1; i++)
			spec.append(parts[i].trim().toLowerCase()).append(' ');
		spec.append(parts[parts.length - 1].trim().toUpperCase());
		KeyStroke key = KeyStroke.getKeyStroke(spec.toString());
		if (key == null)
			throw new IllegalArgumentException("Nepoznata prečica: " + shortcut);
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(key, "pzShortcut");
		getActionMap().put("pzShortcut", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (isEnabled() && isShowing())
					doClick();
			}
		});
	}
}
