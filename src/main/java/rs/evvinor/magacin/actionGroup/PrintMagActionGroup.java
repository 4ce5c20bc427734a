/*
 * Bundles the two print-refresh actions under group id PRINTMAG so the messaging layer can look
 * them up and run them.
 */
package rs.evvinor.magacin.actionGroup;

import java.util.Vector;

import rs.evvinor.magacin.actionGroup.actionRefresh.ActionRefreshNalog;
import rs.evvinor.magacin.actionGroup.actionRefresh.ActionRefreshNalogPrijem;
import rs.evvinor.msg.action.interfaces.ActionGroupInterface;
import rs.evvinor.msg.action.interfaces.ActionInterface;

public class PrintMagActionGroup implements ActionGroupInterface {
	private static final String GROUP_DESCRIPTION = "Printmag Action Group.";
	private static final String GROUP_ID = "PRINTMAG";
	public static final int GROUP_EXECUTION_APPROVAL_LEVEL = 10;
	/**
	 * Static and filled once when the class loads, so every instance shares it; after destroyGroup
	 * clears it, no instance sees any action again until the class is loaded anew.
	 */
	private static final Vector<ActionInterface> actions = new Vector<ActionInterface>();

	static {
		actions.add(new ActionRefreshNalog());
		actions.add(new ActionRefreshNalogPrijem());
	}

	@Override
	public Vector<ActionInterface> getGroup() {
		return actions;
	}

	@Override
	public String getInfoOnActionGroup() {
		return GROUP_DESCRIPTION;
	}

	@Override
	public int getNumerOfRegisteredActions() {
		return actions.size();
	}

	@Override
	public void destroyGroup() {
		actions.clear();
	}

	@Override
	public String getGroupId() {
		return GROUP_ID;
	}

}
