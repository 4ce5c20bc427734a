/* Stand-in for the host ERP's PzRadioGroup: a panel of radio buttons, one a value, labelled with the value. */
package rs.evvinor.swing;

import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rs.evvinor.swing.event.PzRadioGroupEvent;
import rs.evvinor.swing.event.PzRadioGroupListener;

public class PzRadioGroup<T> extends JPanel {
	private final T[] values;
	private final List<JRadioButton> buttons = new ArrayList<JRadioButton>();
	private final List<PzRadioGroupListener> listeners = new ArrayList<PzRadioGroupListener>();

	public PzRadioGroup(T[] values) {
		this.values = values;
		ButtonGroup group = new ButtonGroup();
		for (T value : values) {
			JRadioButton button = new JRadioButton(String.valueOf(value));
			button.setOpaque(false);
			button.addItemListener(e -> {
				if (e.getStateChange() == ItemEvent.SELECTED)
					for (PzRadioGroupListener l : listeners)
						l.selectionChanged(new PzRadioGroupEvent(this, value));
			});
			group.add(button);
			buttons.add(button);
			add(button);
		}
	}

	public void setSelectedValue(T value) {
		for (int i = 0; i < values.length; i++)
			if (values[i].equals(value))
				buttons.get(i).setSelected(true);
	}

	/** the selected value, null when none is selected */
	public T getSelectedValue() {
		for (int i = 0; i < values.length; i++)
			if (buttons.get(i).isSelected())
				return values[i];
		return null;
	}

	public void addRadioGroupListener(PzRadioGroupListener listener) {
		listeners.add(listener);
	}
}
