/* Stand-in for the host ERP's PzRadioGroupEvent: the newly selected value of a PzRadioGroup. */
package rs.evvinor.swing.event;

import java.util.EventObject;

public class PzRadioGroupEvent extends EventObject {
	private final Object value;

	public PzRadioGroupEvent(Object source, Object value) {
		super(source);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
