/*
 * Checks that loading the extensions registers the Magacin tree element with ten children, a
 * ten-item menu and the PnlMagacin settings panel, and that the main view's tree and the workbench
 * menu bar show them. It then checks that unloading takes the element out of the tree and empties
 * the menu.
 */
package rs.evvinor.magacin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

import rs.evvinor.core.PzApplication;
import rs.evvinor.core.gui.defaultWidgets.mainView.MainViewWidget;
import rs.evvinor.core.gui.defaultWidgets.mainView.TreeElement;
import rs.evvinor.magacin.podesavanja.PnlMagacin;
import rs.evvinor.swing.PzMenu;

class PzExtensionLoaderTest {

	@Test
	void loadRegistersTreeMenuAndSettingsAndUnloadRemovesThem() throws Exception {
		TestSupport.resetDatabase();
		PzApplication app = PzApplication.getApplication();
		app.loadExtensions();

		TreeElement element = app.getTreeElementRegistry().get(0);
		assertEquals("Magacin", element.getUserObject());
		assertEquals(10, element.getChildCount());
		assertEquals("rs.evvinor.magacin.gui.PrintMagDialog", ((TreeElement) element.getChildAt(0)).getClassName());
		assertEquals(10, app.getMenuRegistry().get(0).getItems().size());
		assertTrue(app.getSettingsManager().getPanelIntList().get(0) instanceof PnlMagacin);

		MainViewWidget view = TestSupport.onEdt(() -> (MainViewWidget) app.getWorkbench().getWorkArea()
				.getWidgetById(MainViewWidget.ID));
		TreeNode root = (TreeNode) view.getTree().getModel().getRoot();
		assertEquals(element, root.getChildAt(0));
		PzMenu menu = app.getWorkbench().getWorkbenchMenuBar().getMenuById("magacin");
		assertEquals(10, menu.getItemCount());

		// Unloading changes the tree model and the menu, which are Swing objects, so it runs
		// through onEdt; the null return only fits the Callable.
		TestSupport.onEdt(() -> {
			app.unloadExtensions();
			return null;
		});
		// root and menu were fetched before unloading, so these checks see those same objects
		// emptied, not fresh ones.
		assertEquals(0, root.getChildCount());
		assertEquals(0, menu.getItemCount());
		assertFalse(element.isNodeAncestor(root));
	}
}
