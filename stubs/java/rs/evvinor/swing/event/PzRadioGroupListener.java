/* Stand-in for the host ERP's PzRadioGroupListener: told when a PzRadioGroup's selection changes. */
package rs.evvinor.swing.event;

import java.util.EventListener;

public interface PzRadioGroupListener extends EventListener {
	void selectionChanged(PzRadioGroupEvent evt);
}
