/*
 * A scrolling menu built from a byte record of lines, each a HistoryItem with a title, an indent
 * and a MethodCall command. handleKey moves selectedIndex and top, the first shown row, so the
 * selection stays on screen. On fire it sends the selected item to the listener in a Slot aimed at
 * this menu. paint sets each visible item's bounds before painting it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import fbook.BookCanvas;

/**
 * A list of menu lines. Up and down move the selection, scrolling when it leaves the screen; fire
 * hands the selected line to the listener.
 */
public final class BookMenu extends Component implements KeyHandler, MenuProvider {
	private Vector items = new Vector();
	private int selectedIndex = 0,
		top = 0;
	private String parentName;
	private BookCanvas listener;
	private MenuItem[] softKeys;

	private BookMenu() {
	}

	public static BookMenu create(byte[] data) {
		BookMenu menu = new BookMenu();
		menu.parse(data);
		return menu;
	}

	/**
	 * Layout: a UTF parent name, empty for none, then up to the end per line a UTF title, a style
	 * byte and a UTF command. Any exception is printed and the menu keeps the lines read so far.
	 */
	public final void parse(byte[] data) {
		try {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
			parentName = dis.readUTF();
			// An empty name is stored as null, which getParentName then returns.
			if (parentName.length() == 0) parentName = null;
			// Reads until the stream is empty; a line cut short throws, and the lines before it
			// stay.
			while (dis.available() > 0) {
				HistoryItem item = new HistoryItem();
				item.setText(dis.readUTF());
				item.setStyle(dis.read());
				item.setCommand(new MethodCall(dis.readUTF()));
				addItem(item);
			}
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after a failure too, so the selection always restarts at the first line.
		setSelectedIndex(0);
	}

	public final void removeAll() {
		items.removeAllElements();
		setSelectedIndex(0);
	}

	public final void addItem(Component item) {
		items.addElement(item);
	}

	public final void setSelectedIndex(int index) {
		// Top goes back to 0 with any index, so a later index is not scrolled into view until the
		// next key.
		selectedIndex = index;
		top = 0;
	}

	/**
	 * Null when the menu is empty.
	 */
	public final HistoryItem getSelectedItem() {
		if (selectedIndex >= items.size()) return null;
		return (HistoryItem) items.elementAt(selectedIndex);
	}

	public final String getParentName() {
		return parentName;
	}

	public final void setParentName(String name) {
		parentName = name;
	}

	public final void setListener(BookCanvas listener) {
		this.listener = listener;
	}

	public final void setItems(MenuItem[] items) {
		softKeys = items;
	}

	public final void clearSoftKeys() {
		softKeys = null;
	}

	public final MenuItem[] getItems() {
		return softKeys;
	}

	public final void handleKey(int key) {
		// At least 1 row, so a menu shorter than a font line still scrolls; a 100-pixel menu with
		// a 12-pixel font has 8 rows.
		int rows = Math.max(1, getHeight() / AppContext.getTheme().getFont().getHeight());
		if (key == -1 && selectedIndex > 0) {
			selectedIndex--;
			if (selectedIndex < top) top = selectedIndex;
		} else if (key == -2 && selectedIndex < items.size() - 1) {
			selectedIndex++;
			// With 8 rows and top 0, moving to index 8 sets top to 1, making the selection the
			// last shown row.
			if (selectedIndex >= top + rows) top = selectedIndex - rows + 1;
		} else if (key == -5 && listener != null && getSelectedItem() != null) {
			Slot slot = new Slot();
			slot.setTarget(this);
			slot.setValue(getSelectedItem());
			listener.onEvent(slot);
		}
	}

	public final void paint(Graphics g, int ox, int oy) {
		if (!isFocused() || !isVisible()) return;
		int h = AppContext.getTheme().getFont().getHeight();
		// Only whole rows are painted: at height 100 with a 12-pixel font, row 7 ends at 96 and
		// row 8 would end at 108.
		for (int n = top; n < items.size() && (n - top + 1) * h <= getHeight(); n++) {
			Component item = (Component) items.elementAt(n);
			item.setBounds(getX(), getY() + (n - top) * h, getWidth(), h);
			if (n == selectedIndex) {
				g.setColor(AppContext.getTheme().getSelectionColor());
				g.fillRect(ox + item.getX(), oy + item.getY(), item.getWidth(), h);
			}
			item.paint(g, ox, oy);
		}
	}

}
