/*
 * Stand-in for the host ERP's PzDialog: the base of every screen. Closing the window goes through
 * thisWindowClosing; showDialog opens a child screen modally with this dialog as its owner.
 */
package rs.evvinor.swing;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JDialog;
import javax.swing.JFrame;

import rs.evvinor.core.PzApplication;
import rs.evvinor.core.PzSession;
import rs.evvinor.db.PzEntity;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;

public abstract class PzDialog extends JDialog implements ActionListener {
	private boolean restorable = true;
	private boolean closed;

	public PzDialog() {
		init();
	}

	public PzDialog(JFrame frame) {
		super(frame);
		init();
	}

	/** the owner becomes getParent() of this dialog */
	public PzDialog(PzDialog owner) {
		super(owner);
		init();
	}

	private void init() {
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				thisWindowClosing(evt);
			}

			@Override
			public void windowClosed(WindowEvent evt) {
				if (!closed)
					thisWindowClosing(evt);
			}
		});
	}

	public PzSession getSession() {
		return PzApplication.getApplication().getSession();
	}

	/**
	 * Builds the dialog through its public (PzDialog) constructor with this as owner and, if its
	 * shouldBeShown() agrees, shows it modally; returns when it is closed.
	 */
	public PzDialog showDialog(Class<? extends PzDialog> dialogClass) {
		try {
			PzDialog dialog = dialogClass.getConstructor(PzDialog.class).newInstance(this);
			if (!dialog.shouldBeShown()) {
				dialog.dispose();
				return dialog;
			}
			dialog.setModal(true);
			if (dialog.getWidth() == 0 || dialog.getHeight() == 0)
				dialog.pack();
			dialog.setLocationRelativeTo(this);
			dialog.setVisible(true);
			return dialog;
		} catch (InvocationTargetException e) {
			PzMysqlExceptionHandler.handle(this, e.getCause());
		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(this, e);
		}
		return null;
	}

	/** asked before the dialog is shown; false means it is not shown */
	public boolean shouldBeShown() {
		return true;
	}

	/** gets the entity a foreign-key field of this dialog found or had chosen; null means none */
	public void setEntity(PzEntity entity, Component source) {
	}

	/** called when the user closes the window, or once after the code disposed it; disposes it */
	protected void thisWindowClosing(WindowEvent evt) {
		closed = true;
		dispose();
	}

	public void setRestorable(boolean restorable) {
		this.restorable = restorable;
	}
}
