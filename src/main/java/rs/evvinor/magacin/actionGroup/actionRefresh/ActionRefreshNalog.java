/*
 * Action printmag-1 refreshes the received-orders table of the open PrintMag dialog when a message
 * triggers it.
 */
package rs.evvinor.magacin.actionGroup.actionRefresh;

import java.util.HashMap;

import rs.evvinor.magacin.gui.PrintMagDialog;
import rs.evvinor.msg.action.interfaces.ActionInterface;

public class ActionRefreshNalog implements ActionInterface {
	private static final String ACTION_USAGE = "ID:printmag-1";

	private static final String ACTION_INFORMATION = "Akcija osvežava tabelu primljenih naloga u PrintMag programu";

	private static final int ACTION_EXECUTION_APPROVAL_LEVEL = 10;

	private static final String ACTION_USAGE_EXAMPLE = "ID:printmag-1";

	@Override
	public String getActionId() {
		return "printmag-1";
	}

	@Override
	public String getActionInfo() {
		return ACTION_INFORMATION;
	}

	@Override
	public String getActionUsage() {
		return ACTION_USAGE;
	}

	@Override
	public int getApprovedLevel() {
		return ACTION_EXECUTION_APPROVAL_LEVEL;
	}

	@Override
	public String getUsageExample() {
		return ACTION_USAGE_EXAMPLE;
	}

	@Override
	public boolean runAction(HashMap<String, String> params) {
		// The dialog is reached through its static instance; if no dialog is open, the action does
		// nothing.
		if (PrintMagDialog.getInstance() != null) {
			PrintMagDialog.getInstance().refreshTable();
		}
		// Returns false whether or not a refresh happened.
		return false;
	}

	@Override
	public void setActionId(String id) {
	}

}
