/* Stand-in for the host ERP's menu item: opens the screen class it names. */
package rs.evvinor.swing;

import javax.swing.JMenuItem;

import org.w3c.dom.Element;

import rs.evvinor.core.PzApplication;

public class PzMenuItem extends JMenuItem {
	public PzMenuItem(Element element, ClassLoader loader) {
		super(element.getAttribute("text"));
		String className = element.getAttribute("class");
		addActionListener(e -> PzApplication.getApplication().openScreen(className, loader));
	}
}
