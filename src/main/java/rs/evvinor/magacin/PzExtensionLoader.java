/*
 * Loads the warehouse extension's navigation tree element and menu from XML resources, then
 * registers them, along with a settings panel, with the host application. load must run before
 * initExtension, because initExtension adds whatever element and menu hold at that moment; unload
 * later removes both from the workbench. The static instance, set in initExtension, lets other
 * code reach the application and the logged-in user.
 */
package rs.evvinor.magacin;

import org.w3c.dom.Document;

import rs.evvinor.core.PzApplication;
import rs.evvinor.core.PzExtension;
import rs.evvinor.core.gui.defaultWidgets.mainView.MainViewWidget;
import rs.evvinor.core.gui.defaultWidgets.mainView.TreeElement;
import rs.evvinor.db.entity.Pzuser;
import rs.evvinor.magacin.podesavanja.PnlMagacin;
import rs.evvinor.swing.PzMenu;
import rs.evvinor.swing.PzMenuItem;
import rs.evvinor.util.PzFileUtility;

public class PzExtensionLoader implements PzExtension {
	private TreeElement element;
	private PzApplication application;
	private PzMenu menu;
	/**
	 * Set by initExtension and null until then, so getLoggedUser throws NullPointerException if it
	 * is called earlier.
	 */
	private static PzExtensionLoader instance;

	public void initExtension(PzApplication application) {
		try {
			instance = this;
			this.application = application;
			/*
			 * Here registering an extension
			 */
			application.getTreeElementRegistry().add(element);

			application.getMenuRegistry().add(menu);
			
			application.getSettingsManager().getPanelIntList().add(new PnlMagacin());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void load() {
		try {
			// Exceptions are printed and swallowed, so a missing or malformed resource leaves
			// element or menu null.
			Document dok = PzFileUtility.loadXML("rs/evvinor/magacin/resource/view.xml", getClass().getClassLoader());
			element = new TreeElement(dok.getDocumentElement(), getClass().getClassLoader());
			Document menuDoc = PzFileUtility.loadXML("rs/evvinor/magacin/resource/menu.xml", getClass().getClassLoader());
			menu = new PzMenu(menuDoc.getDocumentElement(), getClass().getClassLoader());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void unload() {
		/*
		 * Removing extensions elements from MainViewWidget View
		 */
		((MainViewWidget) application.getWorkbench().getWorkArea().getWidgetById(MainViewWidget.ID)).removeElement(element);
		element = null;

		/*
		 * Removing the extension's menu items from the workbench menu.
		 */
		PzMenu workbenchMenu = getApplication().getWorkbench().getWorkbenchMenuBar().getMenuById(menu.getId());

		for (PzMenuItem i : menu.getItems()) {
			workbenchMenu.remove(i);
		}
	}

	public PzApplication getApplication() {
		return application;
	}

	public static Pzuser getLoggedUser() {
		return instance.getApplication().getSession().getLoggedUser();
	}

	public static PzExtensionLoader getInstance() {
		return instance;
	}

}
