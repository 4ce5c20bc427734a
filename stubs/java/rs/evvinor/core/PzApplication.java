/*
 * Stand-in for the host ERP application: its main() is the program's start. It logs in the
 * configured user, loads the extensions (ServiceLoader), shows the main window (tree, menus,
 * settings) and runs the messages typed on standard input.
 */
package rs.evvinor.core;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import rs.evvinor.core.gui.defaultWidgets.mainView.MainViewWidget;
import rs.evvinor.core.gui.defaultWidgets.mainView.TreeElement;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Pzuser;
import rs.evvinor.msg.PzMessageReceiver;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzMenu;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;

public class PzApplication {
	private static PzApplication application;

	private final PzSession session = new PzSession();
	private final List<TreeElement> treeElementRegistry = new ArrayList<TreeElement>();
	private final List<PzMenu> menuRegistry = new ArrayList<PzMenu>();
	private final PzSettingsManager settingsManager = new PzSettingsManager();
	private final List<PzExtension> extensions = new ArrayList<PzExtension>();
	private Workbench workbench;

	public static synchronized PzApplication getApplication() {
		if (application == null)
			application = new PzApplication();
		return application;
	}

	public static void main(String[] args) throws Exception {
		PzApplication app = getApplication();
		if (app.login() == null) {
			JOptionPane.showMessageDialog(null, "Korisnik " + PzSettings.get("pz.username") + " ne postoji u bazi.");
			System.exit(1);
		}
		app.loadExtensions();
		SwingUtilities.invokeAndWait(() -> app.getWorkbench().setVisible(true));
		PzMessageReceiver.listen(System.in);
	}

	/** Loads the configured pzusername as the session's logged user; null if it is not in the database. */
	public Pzuser login() {
		session.setLoggedUser(PzEntityManager.find(Pzuser.class, PzSettings.get("pz.username")));
		return session.getLoggedUser();
	}

	/** Finds the extensions and calls load(), then initExtension(this), on each. */
	public void loadExtensions() {
		for (PzExtension extension : ServiceLoader.load(PzExtension.class)) {
			extension.load();
			extension.initExtension(this);
			extensions.add(extension);
		}
	}

	public void unloadExtensions() {
		for (PzExtension extension : extensions)
			extension.unload();
		extensions.clear();
	}

	/** Opens a top-level screen: its (JFrame) constructor, shown only when shouldBeShown() agrees. */
	public void openScreen(String className, ClassLoader loader) {
		try {
			PzDialog dialog = (PzDialog) Class.forName(className, true, loader).getConstructor(JFrame.class)
					.newInstance(getWorkbench());
			if (!dialog.shouldBeShown()) {
				dialog.dispose();
				return;
			}
			if (dialog.getWidth() == 0)
				dialog.pack();
			dialog.setLocationRelativeTo(getWorkbench());
			dialog.setVisible(true);
		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(getWorkbench(), e);
		}
	}

	public PzSession getSession() {
		return session;
	}

	public String getDataFolder() {
		String folder = PzSettings.get("pz.datafolder");
		return folder != null ? folder : System.getProperty("user.home") + File.separator + ".magacin";
	}

	public List<TreeElement> getTreeElementRegistry() {
		return treeElementRegistry;
	}

	public List<PzMenu> getMenuRegistry() {
		return menuRegistry;
	}

	public PzSettingsManager getSettingsManager() {
		return settingsManager;
	}

	/** The main window, built from the registries the first time it is asked for. */
	public synchronized Workbench getWorkbench() {
		if (workbench == null)
			workbench = new Workbench();
		return workbench;
	}

	public class Workbench extends JFrame {
		private final WorkArea workArea = new WorkArea();
		private final WorkbenchMenuBar menuBar = new WorkbenchMenuBar();

		Workbench() {
			super("ERP - " + session.getLoggedUser());
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					unloadExtensions();
					System.exit(0);
				}
			});
			JMenu system = new JMenu("Sistem");
			JMenuItem settings = new JMenuItem("Podešavanja");
			settings.addActionListener(e -> settingsManager.showDialog(this));
			system.add(settings);
			menuBar.add(system);
			for (PzMenu menu : menuRegistry)
				menuBar.add(menu);
			setJMenuBar(menuBar);
			getContentPane().add(workArea.mainView, BorderLayout.CENTER);
			setSize(800, 600);
		}

		public WorkArea getWorkArea() {
			return workArea;
		}

		public WorkbenchMenuBar getWorkbenchMenuBar() {
			return menuBar;
		}
	}

	public class WorkArea extends JPanel {
		private final MainViewWidget mainView = new MainViewWidget(treeElementRegistry);

		public Object getWidgetById(String id) {
			return MainViewWidget.ID.equals(id) ? mainView : null;
		}
	}

	public static class WorkbenchMenuBar extends JMenuBar {
		public PzMenu getMenuById(String id) {
			for (int i = 0; i < getMenuCount(); i++)
				if (getMenu(i) instanceof PzMenu && ((PzMenu) getMenu(i)).getId().equals(id))
					return (PzMenu) getMenu(i);
			return null;
		}
	}
}
