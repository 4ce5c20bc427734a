/* Stand-in for the host ERP's group of message actions, registered through ServiceLoader. */
package rs.evvinor.msg.action.interfaces;

import java.util.Vector;

public interface ActionGroupInterface {
	Vector<ActionInterface> getGroup();

	String getInfoOnActionGroup();

	int getNumerOfRegisteredActions();

	void destroyGroup();

	String getGroupId();
}
