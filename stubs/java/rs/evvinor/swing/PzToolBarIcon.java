/*
 * Stand-in for the host ERP's PzToolBarIcon: a compact toolbar button with its icon above its text; "|" in the
 * text breaks the line, and the text wraps to the about 70 pixels the screens give a button.
 */
package rs.evvinor.swing;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;

public class PzToolBarIcon extends PzButton {

	public PzToolBarIcon() {
		setVerticalTextPosition(BOTTOM);
		setHorizontalTextPosition(CENTER);
		// takes no focus, so a dialog opens with focus on its table or fields; its shortcut works anyway
		setFocusable(false);
		setFont(getFont().deriveFont(Font.PLAIN, 8f));
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
				BorderFactory.createEmptyBorder(1, 2, 1, 2)));
	}

	@Override
	public void setText(String text) {
		super.setText(text == null ? null
				: "<html><div style='width:40px;text-align:center'>" + text.replace("|", "<br>") + "</div></html>");
	}
}
