package rs.evvinor.magacin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import rs.evvinor.core.PzApplication;
import rs.evvinor.core.PzSettings;
import rs.evvinor.swing.PzTable;

/** Database rows and Swing lookups for the tests; the database is the test one of pom.xml. */
public class TestSupport {

	public static Connection connect() throws Exception {
		return DriverManager.getConnection(PzSettings.get("pz.db.url"), PzSettings.get("pz.db.user"),
				PzSettings.get("pz.db.password"));
	}

	/** Empties every table of the test database and logs in the test user. */
	public static void resetDatabase() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			List<String> tables = new ArrayList<String>();
			ResultSet rs = s.executeQuery(
					"select table_name from information_schema.tables where table_schema=database() and table_type='BASE TABLE'");
			while (rs.next())
				tables.add(rs.getString(1));
			s.execute("SET FOREIGN_KEY_CHECKS=0");
			for (String t : tables)
				s.execute("TRUNCATE TABLE " + t);
			s.execute("SET FOREIGN_KEY_CHECKS=1");
		}
		sql("insert into pzuser (pzusername, fullName, oznMagacin) values (?,?,?)", PzSettings.get("pz.username"),
				"Test Korisnik", "%");
		PzApplication.getApplication().login();
	}

	/** Runs one statement with its values as parameters. */
	public static void sql(String statement, Object... values) throws Exception {
		try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(statement)) {
			for (int i = 0; i < values.length; i++)
				ps.setObject(i + 1, values[i]);
			ps.execute();
		}
	}

	/** The first column of the first row, or null. */
	public static Object value(String query, Object... values) throws Exception {
		try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(query)) {
			for (int i = 0; i < values.length; i++)
				ps.setObject(i + 1, values[i]);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	public static <T> T onEdt(Callable<T> task) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	/** Runs a task on the Swing thread without waiting: for a task that opens a modal dialog. */
	public static void later(Runnable task) {
		SwingUtilities.invokeLater(task);
	}

	/** Opens a top-level screen the way the host does; later, as it may open a modal dialog. */
	public static void open(Class<?> screen) {
		later(() -> PzApplication.getApplication().openScreen(screen.getName(), screen.getClassLoader()));
	}

	/** Presses a key on the component; later, as it may open a modal dialog. */
	public static void key(Component c, int keyCode) {
		later(() -> c.dispatchEvent(
				new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED)));
	}

	/** Waits up to 10 s until the condition, checked on the Swing thread, holds; then asserts it. */
	public static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !onEdt(condition); i++)
			Thread.sleep(100);
		assertTrue(onEdt(condition));
	}

	/** Waits until a showing window with this title appears. */
	public static Window window(String title) throws Exception {
		for (int i = 0; i < 100; i++) {
			Window w = onEdt(() -> {
				for (Window x : Window.getWindows())
					if (x.isShowing() && title.equals(x instanceof Dialog ? ((Dialog) x).getTitle()
							: x instanceof java.awt.Frame ? ((java.awt.Frame) x).getTitle() : null))
						return x;
				return null;
			});
			if (w != null)
				return w;
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + title);
	}

	public static <T extends Component> List<T> all(Container root, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c)))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(all((Container) c, type, test));
		}
		return found;
	}

	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		List<T> found = all(root, type, test);
		if (found.isEmpty())
			throw new AssertionError("no " + type.getSimpleName() + " in " + root);
		return found.get(0);
	}

	/** The first PzTable in root, looked up on the Swing thread. */
	public static PzTable table(Container root) throws Exception {
		return onEdt(() -> find(root, PzTable.class, t -> true));
	}

	/** The button whose text contains this text; clicked later, as it may open a modal dialog. */
	public static void click(Container root, String text) throws Exception {
		AbstractButton b = onEdt(() -> find(root, AbstractButton.class,
				x -> x.getText() != null && x.getText().replace("<br>", "|").contains(text)));
		later(b::doClick);
	}

	/** Disposes every window, the newest first; AWT's X11 peer may fail on a window already gone. */
	public static void closeAll() throws Exception {
		onEdt(() -> {
			Window[] windows = Window.getWindows();
			for (int i = windows.length - 1; i >= 0; i--)
				try {
					windows[i].dispose();
				} catch (IllegalArgumentException e) {
					// "Window must not be zero": the peer was already destroyed
				}
			return null;
		});
	}
}
