/*
 * Base of every on-screen piece: it keeps bounds and four flags, and subclasses paint at their own
 * position plus the ox, oy offset they are given. Visibility needs all three of visible, enabled
 * and active, while focus is kept apart and each subclass checks it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A rectangle on the canvas that paints itself. It shows only while visible, enabled and active.
 */
public abstract class Component {
	private int x, y, width, height;
	private boolean visible = true,
		enabled = true,
		active = true,
		focused = false;

	public abstract void paint(Graphics g, int ox, int oy);

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		setSize(width, height);
	}

	public final void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public final boolean isVisible() {
		return visible && enabled && active;
	}

	public final void setVisible(boolean value) {
		visible = value;
	}

	public void setEnabled(boolean value) {
		enabled = value;
	}

	public final void setActive(boolean value) {
		active = value;
	}

	public void setFocused(boolean value) {
		focused = value;
	}

	public final boolean isFocused() {
		return focused;
	}

}
