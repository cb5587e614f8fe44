/*
 * A menu line that draws its text at its position shifted right by its style value, and carries
 * the command run when it is chosen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A menu line: its title, the command it runs, and its style, the indent of its title in pixels.
 */
public final class HistoryItem extends TextTarget {
	private int style = 0;
	private MethodCall command;

	public final void setStyle(int style) {
		this.style = style;
	}

	public final void setCommand(MethodCall command) {
		this.command = command;
	}

	public final MethodCall getCommand() {
		return command;
	}

	public final void paint(Graphics g, int ox, int oy) {
		if (!isVisible()) return;
		AppContext.getTheme().getFont().drawString(g, getText(), ox + getX() + style, oy + getY(), false);
	}

}
