/* Stand-in for the host ERP's exception handler: shows the error over the given parent and prints the stack trace. */
package rs.evvinor.swing.exceptionhandlers;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public class PzMysqlExceptionHandler {

	public static void handle(Throwable e) {
		handle(null, e);
	}

	public static void handle(Component parent, Throwable e) {
		e.printStackTrace();
		Throwable root = e;
		while (root.getCause() != null && root.getCause() != root)
			root = root.getCause();
		if (!GraphicsEnvironment.isHeadless())
			JOptionPane.showMessageDialog(parent, root.getMessage() != null ? root.getMessage() : root.toString(),
					"Greška", JOptionPane.ERROR_MESSAGE);
	}
}
