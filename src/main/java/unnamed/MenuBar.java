/*
 * Holds soft key items in two stacks, index 0 for the left side and 1 for the right, and paints
 * the top of each. addItems pushes each item at the front of its side. An item's side must be 0 or
 * 1, or the array index throws.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The soft key labels at the foot of the screen. On each side the item added last is the one shown
 * and run.
 */
public final class MenuBar {
	private Vector[] sides = { new Vector(), new Vector() };
	private int width;
	private boolean active = true;

	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setActive(boolean value) {
		active = value;
	}

	public final void addItems(MenuItem[] items) {
		for (int n = 0; n < items.length; n++) {
			sides[items[n].getSide()].insertElementAt(items[n], 0);
		}
	}

	public final void removeItems(int side) {
		sides[side].removeAllElements();
	}

	public final MenuItem[] getLeftItems() {
		return getItems(0);
	}

	public final MenuItem[] getRightItems() {
		return getItems(1);
	}

	private MenuItem[] getItems(int side) {
		MenuItem[] items = new MenuItem[sides[side].size()];
		sides[side].copyInto(items);
		return items;
	}

	public final void paint(Graphics g, int x, int y) {
		if (!active) return;
		BitmapFont font = AppContext.current().getMenuFont();
		if (!sides[0].isEmpty()) {
			font.drawString(g, ((MenuItem) sides[0].elementAt(0)).getLabel(), x + 2, y, false);
		}
		if (!sides[1].isEmpty()) {
			String label = ((MenuItem) sides[1].elementAt(0)).getLabel();
			// Right labels end two pixels inside the width from setWidth, so that width must be
			// set before painting.
			font.drawString(g, label, x + width - 2 - font.stringWidth(label), y, false);
		}
	}

}
