/* Stand-in for the host ERP's PzFieldIndikator: a small coloured box showing the state of a field (0 = reset). */
package rs.evvinor.swing.fields;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class PzFieldIndikator extends JComponent {
	public static final int STATE_VALID = 1;
	public static final int STATE_INVALID = 2;
	public static final int STATE_OPTIONAL = 3;

	private int state;

	public PzFieldIndikator() {
		setPreferredSize(new Dimension(12, 12));
		setMinimumSize(new Dimension(12, 12));
	}

	public void setState(int state) {
		this.state = state;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		int x = (getWidth() - 10) / 2, y = (getHeight() - 10) / 2;
		Color c = state == STATE_VALID ? Color.GREEN.darker()
				: state == STATE_INVALID ? Color.RED : state == STATE_OPTIONAL ? Color.YELLOW : null;
		if (c != null) {
			g.setColor(isEnabled() ? c : Color.LIGHT_GRAY);
			g.fillRect(x, y, 10, 10);
		}
		g.setColor(Color.GRAY);
		g.drawRect(x, y, 9, 9);
	}
}
