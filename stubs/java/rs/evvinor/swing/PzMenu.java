/*
 * Stand-in for the host ERP's menu, read from an extension's menu.xml:
 * <menu id="..." text="..."> holds <item text="..." class="screen class"/> entries.
 */
package rs.evvinor.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PzMenu extends JMenu {
	private final String id;
	private final List<PzMenuItem> items = new ArrayList<PzMenuItem>();

	public PzMenu(Element element, ClassLoader loader) {
		super(element.getAttribute("text"));
		id = element.getAttribute("id");
		NodeList nodes = element.getElementsByTagName("item");
		for (int i = 0; i < nodes.getLength(); i++) {
			PzMenuItem item = new PzMenuItem((Element) nodes.item(i), loader);
			items.add(item);
			add(item);
		}
	}

	public String getId() {
		return id;
	}

	public List<PzMenuItem> getItems() {
		return items;
	}
}
