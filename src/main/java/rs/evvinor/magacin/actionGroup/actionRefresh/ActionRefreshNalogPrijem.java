/*
 * Action printmag-2 passes an order number from its message parameters to the open
 * warehouse-receipt dialog, doing nothing when that dialog is not open.
 */
package rs.evvinor.magacin.actionGroup.actionRefresh;

import java.util.HashMap;

import rs.evvinor.magacin.gui.PzDialogNalogMagacinu;
import rs.evvinor.msg.action.interfaces.ActionInterface;

public class ActionRefreshNalogPrijem implements ActionInterface {
	private static final String ACTION_USAGE = "ID:printmag-2";

	private static final String ACTION_INFORMATION = "Akcija osvežava tabelu naloga za prijem robe u magacin";

	private static final int ACTION_EXECUTION_APPROVAL_LEVEL = 10;

	private static final String ACTION_USAGE_EXAMPLE = "ID:printmag-2";

	@Override
	public String getActionId() {
		return "printmag-2";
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
		if (PzDialogNalogMagacinu.getInstance() != null) {
			// The order number arrives as a string under key NALOG; for NALOG=42 the dialog
			// receives addNalog(42), while a missing key does nothing.
			String oznNaloga = params.get("NALOG");
			if (oznNaloga != null) {
				// A non-numeric value such as 12a makes Integer.parseInt throw
				// NumberFormatException, which is not caught here.
				PzDialogNalogMagacinu.getInstance().addNalog(Integer.parseInt(oznNaloga));
			}
		}
		return false;
	}

	@Override
	public void setActionId(String id) {
	}

}
