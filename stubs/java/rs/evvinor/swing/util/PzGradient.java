/* Stand-in for the host ERP's PzGradient: two colours and a direction that a PzPanel paints its background with. */
package rs.evvinor.swing.util;

import java.awt.Color;

import rs.evvinor.swing.PzPanel;

public class PzGradient {
	public static final PzGradient DEFAULT_GRADIENT = new PzGradient(Color.WHITE, new Color(198, 214, 236),
			PzPanel.GRADIENT_NORTH_SOUTH);

	private final Color color1;
	private final Color color2;
	private final int direction;

	public PzGradient(Color color1, Color color2, int direction) {
		this.color1 = color1;
		this.color2 = color2;
		this.direction = direction;
	}

	public Color getColor1() {
		return color1;
	}

	public Color getColor2() {
		return color2;
	}

	public int getDirection() {
		return direction;
	}
}
