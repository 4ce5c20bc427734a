/* Stand-in for the host ERP's PzToolBarIcon: a toolbar button with its icon above its text; "|" in the text breaks the line. */
package rs.evvinor.swing;

public class PzToolBarIcon extends PzButton {

	public PzToolBarIcon() {
		setVerticalTextPosition(BOTTOM);
		setHorizontalTextPosition(CENTER);
		// takes no focus, so a dialog opens with focus on its table or fields; its shortcut works anyway
		setFocusable(false);
	}

	@Override
	public void setText(String text) {
		super.setText(text != null && text.contains("|")
				? "<html><center>" + text.replace("|", "<br>") + "</center></html>"
				: text);
	}
}
