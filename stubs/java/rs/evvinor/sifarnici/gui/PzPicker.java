/* Stand-in for the host ERP's picker dialogs (units, stock, articles, partners): a modal table with OK / Odustani. */
package rs.evvinor.sifarnici.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzTable;

abstract class PzPicker extends PzDialog {
	private final PzTable table = new PzTable();
	private PzEntity chosen;

	/** OK, Enter or a double click picks the selected row; Odustani or closing picks nothing. */
	PzPicker(PzDialog owner, String title, List<PzEntity> rows, final String[] columns) {
		super(owner);
		setTitle(title);
		setModal(true);
		table.setFilter(new PzEntityFilter() {
			public Object[] getValues(PzEntity entity) {
				return values(entity);
			}

			public String[] getColumnNames() {
				return columns;
			}
		});
		table.setData(rows, null);
		if (!rows.isEmpty())
			table.setRowSelectionInterval(0, 0);
		table.setEnterAction(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				pick();
			}
		});
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					pick();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(button("OK", "ok"));
		buttons.add(button("Odustani", "odustani"));
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(600, 400);
		setLocationRelativeTo(owner);
	}

	/** the cells of an entity's row, one per column */
	protected abstract Object[] values(PzEntity entity);

	private JButton button(String text, String command) {
		JButton button = new JButton(text);
		button.setActionCommand(command);
		button.addActionListener(this);
		return button;
	}

	public void actionPerformed(ActionEvent e) {
		if ("ok".equals(e.getActionCommand()))
			pick();
		else
			dispose();
	}

	private void pick() {
		chosen = table.getSelectedEntity();
		if (chosen != null)
			dispose();
	}

	/** shows the dialog and waits; the picked entity, or null when cancelled */
	PzEntity choose() {
		setVisible(true);
		return chosen;
	}

	/** the result of a JPQL query with positional parameters ?1, ?2... */
	@SuppressWarnings("unchecked")
	static List<PzEntity> select(String jpql, Object... params) {
		EntityManager em = PzEntityManager.getEm();
		try {
			Query query = em.createQuery(jpql);
			for (int i = 0; i < params.length; i++)
				query.setParameter(i + 1, params[i]);
			return query.getResultList();
		} finally {
			em.close();
		}
	}
}
