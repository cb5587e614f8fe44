/*
 * Shows a text as wrapped lines starting at a top line index. The wrap is recomputed on every
 * paint and scroll, so a new width or font takes effect at once. setText resets top to 0; soft key
 * items are only stored for a caller to read.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A text wrapped to the screen's width, scrolled a line at a time.
 */
public class MessageScreen extends Component implements MenuProvider {
	private String text = "";
	private int top = 0;
	private MenuItem[] items;

	/**
	 * A null text shows nothing. The text is shown from its first line.
	 */
	public final void setText(String text) {
		this.text = text == null ? "" : text;
		top = 0;
	}

	public final void setItems(MenuItem[] items) {
		this.items = items;
	}

	public final MenuItem[] getItems() {
		return items;
	}

	public final void scrollUp() {
		if (top > 0) top--;
	}

	/**
	 * Stops once the last line is on the screen.
	 */
	public final void scrollDown() {
		// With a 96-pixel height and a 12-pixel font, 8 lines fit, so top stops at the line count
		// minus 8.
		if (top + getHeight() / AppContext.getTheme().getFont().getHeight() < wrap().size()) top++;
	}

	/**
	 * Breaks the text at new lines, and at the last space that lets a line fit the width; a word
	 * wider than the width is broken where it stops fitting.
	 */
	private Vector wrap() {
		BitmapFont font = AppContext.getTheme().getFont();
		Vector lines = new Vector();
		String[] paragraphs = StringUtils.split(text, "\n");
		for (int n = 0; n < paragraphs.length; n++) {
			String rest = paragraphs[n];
			do {
				int end = rest.length();
				// While too wide, the line is cut at its last space, or by one character when no
				// space comes before; it never drops below one character, so every line takes at
				// least one.
				while (end > 1 && font.stringWidth(rest.substring(0, end)) > getWidth()) {
					int space = rest.lastIndexOf(' ', end - 1);
					end = space > 0 ? space : end - 1;
				}
				lines.addElement(rest.substring(0, end));
				// The trim drops the space the break was made at, along with other spaces at
				// either end of the rest.
				rest = rest.substring(end).trim();
			} while (rest.length() > 0);
		}
		return lines;
	}

	public final void paint(Graphics g, int ox, int oy) {
		if (!isFocused() || !isVisible()) return;
		BitmapFont font = AppContext.getTheme().getFont();
		Vector lines = wrap();
		for (int n = top; n < lines.size(); n++) {
			int y = oy + getY() + (n - top) * font.getHeight();
			if (y >= oy + getY() + getHeight()) break;
			font.drawString(g, (String) lines.elementAt(n), ox + getX(), y, false);
		}
	}

}
