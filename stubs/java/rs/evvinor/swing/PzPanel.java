/* Stand-in for the host ERP's PzPanel: a panel that can paint its background as a two-colour gradient. */
package rs.evvinor.swing;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import rs.evvinor.swing.util.PzGradient;

public class PzPanel extends JPanel {
	public static final int GRADIENT_NORTH_SOUTH = 0;
	public static final int GRADIENT_SOUTH_NORTH = 1;
	public static final int GRADIENT_WEST_EAST = 2;

	private boolean paintGradient;
	private PzGradient gradient = PzGradient.DEFAULT_GRADIENT;

	public void setPaintGradient(boolean paintGradient) {
		this.paintGradient = paintGradient;
		repaint();
	}

	public void setGradient(Color from, Color to, int direction) {
		setGradient(new PzGradient(from, to, direction));
	}

	public void setGradient(PzGradient gradient) {
		this.gradient = gradient;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (!paintGradient || gradient == null) {
			super.paintComponent(g);
			return;
		}
		int w = getWidth(), h = getHeight();
		GradientPaint paint;
		if (gradient.getDirection() == GRADIENT_WEST_EAST)
			paint = new GradientPaint(0, 0, gradient.getColor1(), w, 0, gradient.getColor2());
		else if (gradient.getDirection() == GRADIENT_SOUTH_NORTH)
			paint = new GradientPaint(0, h, gradient.getColor1(), 0, 0, gradient.getColor2());
		else
			paint = new GradientPaint(0, 0, gradient.getColor1(), 0, h, gradient.getColor2());
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setPaint(paint);
		g2.fillRect(0, 0, w, h);
		g2.dispose();
	}
}
