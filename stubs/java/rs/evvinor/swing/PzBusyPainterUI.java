/* Stand-in for the host ERP's PzBusyPainterUI: a JXLayer UI that, while locked, greys its scroll pane and blocks its input. */
package rs.evvinor.swing;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;

public class PzBusyPainterUI extends AbstractLayerUI<JScrollPane> {
	private boolean locked;
	private JXLayer<?> layer;

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		layer = (JXLayer<?>) c;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
		if (layer != null && layer.getView() instanceof JScrollPane) {
			JScrollPane scroll = (JScrollPane) layer.getView();
			if (scroll.getViewport().getView() != null)
				scroll.getViewport().getView().setEnabled(!locked);
		}
		setDirty(true);
	}

	@Override
	protected void paintLayer(Graphics2D g, JXLayer<? extends JScrollPane> l) {
		super.paintLayer(g, l);
		if (locked) {
			g.setColor(new Color(128, 128, 128, 96));
			g.fillRect(0, 0, l.getWidth(), l.getHeight());
		}
	}
}
