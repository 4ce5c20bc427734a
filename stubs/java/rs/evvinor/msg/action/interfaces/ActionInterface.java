/* Stand-in for the host ERP's message action: runs when a message names its id. */
package rs.evvinor.msg.action.interfaces;

import java.util.HashMap;

public interface ActionInterface {
	String getActionId();

	String getActionInfo();

	String getActionUsage();

	int getApprovedLevel();

	String getUsageExample();

	boolean runAction(HashMap<String, String> params);

	void setActionId(String id);
}
