/*
 * Stand-in for the host ERP's tree element, read from an extension's view.xml:
 * <element name="..."> holds <element name="..." class="screen class"/> children.
 */
package rs.evvinor.core.gui.defaultWidgets.mainView;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import rs.evvinor.core.PzApplication;

public class TreeElement extends DefaultMutableTreeNode {
	private final String className;
	private final ClassLoader loader;

	public TreeElement(Element element, ClassLoader loader) {
		super(element.getAttribute("name"));
		this.className = element.getAttribute("class");
		this.loader = loader;
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				add(new TreeElement((Element) n, loader));
	}

	public String getClassName() {
		return className;
	}

	/** Opens the screen this element names; an element without a class only groups others. */
	public void open() {
		if (!className.isEmpty())
			PzApplication.getApplication().openScreen(className, loader);
	}
}
