/* Stand-in for the host ERP's PzGenericTableDialog: a modal table of entities from which the user picks one or more rows. */
package rs.evvinor.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import rs.evvinor.db.PzEntity;

public class PzGenericTableDialog extends PzDialog {
	private final PzTable table = new PzTable();
	private List<PzEntity> selected;

	private PzGenericTableDialog(PzDialog owner) {
		super(owner);
	}

	/** the selected rows after OK, null after cancel; mode and param are not used */
	public static List<PzEntity> showDialog(PzDialog owner, Class<?> entityClass, List<PzEntity> data, String title,
			String message, int mode, Object param) {
		PzGenericTableDialog dialog = new PzGenericTableDialog(owner);
		dialog.setTitle(title);
		dialog.setModal(true);
		dialog.table.setData(data, entityClass);
		dialog.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JLabel label = new JLabel(message);
		label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JButton ok = new JButton("OK");
		ok.setActionCommand("ok");
		ok.addActionListener(dialog);
		JButton cancel = new JButton("Otkaži");
		cancel.addActionListener(dialog);
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		dialog.getContentPane().add(label, BorderLayout.NORTH);
		dialog.getContentPane().add(new JScrollPane(dialog.table), BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		return dialog.selected;
	}

	public void actionPerformed(ActionEvent e) {
		if ("ok".equals(e.getActionCommand())) {
			selected = new ArrayList<PzEntity>();
			for (int row : table.getSelectedRows())
				selected.add(table.getEntity(row));
		}
		dispose();
	}
}
