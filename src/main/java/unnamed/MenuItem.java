/*
 * A plain holder of a soft key's side, fixed when it is built, and its label, empty until set.
 */
package unnamed;

/**
 * A soft key entry: side 0 is the left soft key, 1 the right.
 */
public final class MenuItem {
	private int side;
	private String label = "";

	public MenuItem(int side) {
		this.side = side;
	}

	public final int getSide() {
		return side;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getLabel() {
		return label;
	}

}
