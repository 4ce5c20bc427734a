/* Stand-in for the host ERP's PzSwingUtility: the standard message and yes/no dialogs. */
package rs.evvinor.swing.util;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class PzSwingUtility {

	public static void showErrorMessage(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message, "Greška", JOptionPane.ERROR_MESSAGE);
	}

	public static void showInformationMessage(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message, "Obaveštenje", JOptionPane.INFORMATION_MESSAGE);
	}

	/** asks with the buttons "Da" and "Ne"; returns 0 for "Da", 1 for "Ne", -1 when closed */
	public static int daNeDijalog(Component parent, String message, String title, Object icon, boolean defaultDa) {
		String[] options = { "Da", "Ne" };
		return JOptionPane.showOptionDialog(parent, message, title, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, icon instanceof Icon ? (Icon) icon : null, options,
				options[defaultDa ? 0 : 1]);
	}
}
