/*
 * Stand-in for the host ERP's PzTextField: a text field with a length limit, upper-casing, a state
 * indicator and an optional foreign-key lookup (F2, or Enter on an empty field, opens the browser;
 * Enter on a typed code looks it up) whose result goes to the dialog's setEntity.
 */
package rs.evvinor.swing.fields;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.event.PzStanjeartikalChecker;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.util.PzSwingUtility;

public class PzTextField extends JTextField {
	private int maxLength;
	private boolean toUpperCase;
	private boolean verifyInput;
	private PzFieldIndikator indikator;
	private Class<?> entityClass;
	private Class<?> browserClass;
	private Object paramToPass;
	private PzStanjeartikalChecker checker;

	public PzTextField() {
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
					throws BadLocationException {
				replace(fb, offset, 0, text, attr);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
					throws BadLocationException {
				text = clean(text == null ? "" : text);
				if (maxLength > 0)
					text = text.substring(0, Math.max(0,
							Math.min(text.length(), maxLength - fb.getDocument().getLength() + length)));
				fb.replace(offset, length, text, attrs);
			}
		});
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (verifyInput && entityClass == null)
					setState(getVal().isEmpty() ? PzFieldIndikator.STATE_INVALID : PzFieldIndikator.STATE_VALID);
			}
		});
	}

	/** the text as it may be entered: upper-cased if asked */
	String clean(String text) {
		return toUpperCase ? text.toUpperCase() : text;
	}

	public String getVal() {
		return getText();
	}

	public void setVal(String val) {
		setText(val);
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	/** a required field: on leaving it, its indicator shows whether it is filled */
	public void setVerifyInput(boolean verifyInput) {
		this.verifyInput = verifyInput;
	}

	public void setToUpperCase(boolean toUpperCase) {
		this.toUpperCase = toUpperCase;
	}

	public void setStateIndikator(PzFieldIndikator indikator) {
		this.indikator = indikator;
	}

	/**
	 * Makes this a foreign-key field of entityClass. browserClass has a public static
	 * {@code PzEntity browse(PzDialog owner, Object param)}; it gets the value of setParamToPass.
	 * The last argument is not used.
	 */
	public void setFKField(Class<?> entityClass, Class<?> browserClass, boolean enabled, Object unused) {
		this.entityClass = entityClass;
		this.browserClass = browserClass;
		if (!enabled)
			return;
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "pzBrowse");
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "pzLookup");
		getActionMap().put("pzBrowse", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				browse();
			}
		});
		getActionMap().put("pzLookup", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (getVal().trim().isEmpty())
					browse();
				else
					lookup(getVal().trim());
			}
		});
	}

	public void setParamToPass(Object paramToPass) {
		this.paramToPass = paramToPass;
	}

	public void setEntityChecker(PzStanjeartikalChecker checker) {
		this.checker = checker;
	}

	private PzDialog owner() {
		Window w = SwingUtilities.getWindowAncestor(this);
		return w instanceof PzDialog ? (PzDialog) w : null;
	}

	private void setState(int state) {
		if (indikator != null)
			indikator.setState(state);
	}

	private void browse() {
		try {
			PzEntity entity = (PzEntity) browserClass.getMethod("browse", PzDialog.class, Object.class).invoke(null,
					owner(), paramToPass);
			if (entity != null)
				found(entity);
		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(owner(), e);
		}
	}

	private void lookup(String code) {
		PzEntity entity;
		try {
			entity = checker != null ? checker.check(code) : (PzEntity) PzEntityManager.find(entityClass, code);
		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(owner(), e);
			return;
		}
		if (entity != null) {
			found(entity);
		} else {
			setState(PzFieldIndikator.STATE_INVALID);
			PzSwingUtility.showErrorMessage(owner(), "Šifra " + code + " nije pronađena!");
			if (owner() != null)
				owner().setEntity(null, this);
		}
	}

	private void found(PzEntity entity) {
		setState(PzFieldIndikator.STATE_VALID);
		if (owner() != null)
			owner().setEntity(entity, this);
		transferFocus();
	}
}
