/*
 * Stand-in for the host ERP's PzDialogInsert: a screen that inserts or updates a row. When first
 * shown it builds its GUI (unless its constructor already did), then runs onUpdate/setHeaderOnUpdate
 * if the session parameter "update" is true, else onInsert/setHeaderOnInsert.
 */
package rs.evvinor.swing;

import javax.swing.JFrame;

public abstract class PzDialogInsert extends PzDialog {
	private boolean prepared;

	public PzDialogInsert() {
	}

	public PzDialogInsert(PzDialog owner) {
		super(owner);
	}

	public PzDialogInsert(JFrame frame) {
		super(frame);
	}

	protected abstract void initGUI();

	protected abstract void onInsert();

	protected abstract void onUpdate();

	protected abstract void setHeaderOnInsert();

	protected abstract void setHeaderOnUpdate();

	/** the table the row goes to: session parameter "table" */
	public PzTable getTable() {
		return (PzTable) getSession().getParameter("table");
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible && !prepared) {
			prepared = true;
			boolean build = getContentPane().getComponentCount() == 0;
			if (build)
				initGUI();
			if (Boolean.TRUE.equals(getSession().getParameter("update"))) {
				onUpdate();
				setHeaderOnUpdate();
			} else {
				onInsert();
				setHeaderOnInsert();
			}
			if (getWidth() == 0 || getHeight() == 0)
				pack();
			if (build)
				setLocationRelativeTo(getOwner());
		}
		super.setVisible(visible);
	}
}
