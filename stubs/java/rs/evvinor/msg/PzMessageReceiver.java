/*
 * Stand-in for the host ERP's message receiver. A message is one line of KEY:VALUE pairs, e.g.
 * "ID:printmag-2 NALOG:42": the action of a registered group whose id is ID runs on the Swing
 * thread with the other pairs as its parameters.
 */
package rs.evvinor.msg;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.ServiceLoader;

import javax.swing.SwingUtilities;

import rs.evvinor.msg.action.interfaces.ActionGroupInterface;
import rs.evvinor.msg.action.interfaces.ActionInterface;

public class PzMessageReceiver {
	private static final ServiceLoader<ActionGroupInterface> groups = ServiceLoader.load(ActionGroupInterface.class);

	/** Reads one message a line until the stream ends; a message that fails is reported and the next one is read. */
	public static void listen(InputStream in) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		for (String line; (line = reader.readLine()) != null;)
			try {
				if (!line.isBlank() && !receive(line))
					System.out.println("Nepoznata poruka: " + line);
			} catch (Exception e) {
				System.out.println("Poruka nije izvršena: " + line + ": "
						+ (e instanceof InvocationTargetException ? e.getCause() : e));
			}
	}

	/** Runs the action the message names; false when no registered action has that id. */
	public static boolean receive(String message) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		for (String pair : message.trim().split("\\s+")) {
			int colon = pair.indexOf(':');
			if (colon > 0)
				params.put(pair.substring(0, colon), pair.substring(colon + 1));
		}
		String id = params.remove("ID");
		for (ActionGroupInterface group : groups)
			for (ActionInterface action : group.getGroup())
				if (action.getActionId().equals(id)) {
					SwingUtilities.invokeAndWait(() -> action.runAction(params));
					return true;
				}
		return false;
	}
}
