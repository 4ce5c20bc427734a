/* Stand-in for the host ERP's PzDialogChoice: a modal list to choose one of several texts. */
package rs.evvinor.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class PzDialogChoice {

	/** the chosen item, or null when cancelled */
	public static String showPzDialogChoice(Component parent, Vector<String> items) {
		Window owner = parent instanceof Window ? (Window) parent
				: parent == null ? null : SwingUtilities.getWindowAncestor(parent);
		final JDialog dialog = new JDialog(owner, "Izbor", Dialog.ModalityType.APPLICATION_MODAL);
		final JList<String> list = new JList<String>(items);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setSelectedIndex(0);
		final String[] choice = new String[1];
		final JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			choice[0] = list.getSelectedValue();
			dialog.dispose();
		});
		JButton cancel = new JButton("Otkaži");
		cancel.addActionListener(e -> dialog.dispose());
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					ok.doClick();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		dialog.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.getRootPane().setDefaultButton(ok);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
		return choice[0];
	}
}
