/* Stand-in for the host ERP's session: named values shared by the screens, and the logged user. */
package rs.evvinor.core;

import java.util.HashMap;

import rs.evvinor.db.entity.Pzuser;

public class PzSession {
	private final HashMap<String, Object> parameters = new HashMap<String, Object>();
	private Pzuser loggedUser;

	public void putParameter(String name, Object value) {
		parameters.put(name, value);
	}

	public Object getParameter(String name) {
		return parameters.get(name);
	}

	public Pzuser getLoggedUser() {
		return loggedUser;
	}

	public void setLoggedUser(Pzuser loggedUser) {
		this.loggedUser = loggedUser;
	}
}
