/* Stand-in for the host ERP's main view: the tree of the registered elements; double click or Enter opens one. */
package rs.evvinor.core.gui.defaultWidgets.mainView;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class MainViewWidget extends JPanel {
	public static final String ID = "mainView";

	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("ERP");
	private final JTree tree = new JTree(new DefaultTreeModel(root));

	public MainViewWidget(List<TreeElement> elements) {
		super(new BorderLayout());
		for (TreeElement element : elements)
			if (element != null)
				root.add(element);
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					openSelected();
			}
		});
		tree.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					openSelected();
			}
		});
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	private void openSelected() {
		Object node = tree.getLastSelectedPathComponent();
		if (node instanceof TreeElement)
			((TreeElement) node).open();
	}

	public JTree getTree() {
		return tree;
	}

	public void removeElement(TreeElement element) {
		if (element != null && element.getParent() == root) {
			root.remove(element);
			((DefaultTreeModel) tree.getModel()).reload();
		}
	}
}
