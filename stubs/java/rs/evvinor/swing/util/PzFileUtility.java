/* Stand-in for the host ERP's swing PzFileUtility: choosing a folder. */
package rs.evvinor.swing.util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public class PzFileUtility {

	/** the chosen directory, or null on cancel */
	public static File selectDirectory(String title, Component parent) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}
}
