/*
 * Turns phone-style repeated key presses into text for a target component. load reads several
 * named key maps. handleKey cycles through the characters of the pressed key, switches maps or
 * deletes. Each pending choice is appended to the parent's text when another key is pressed or
 * when a background thread's one-second countdown runs out. Key handling, scheduling and the
 * commit thread all synchronize on this object and share pendingKey, charIndex, committed and
 * cycling.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import CMF.Main.MainCanvas;

public final class MultiTapInput extends TextTarget implements Runnable {
	private TextTarget parent;
	/**
	 * index selects the current map in labels, keyIndex the key slot within it and charIndex the
	 * character within that key; pendingKey is the key awaiting commit, or 0 for none.
	 */
	private int 
		index = 0,
		keyIndex,
		pendingKey,
		charIndex,
		commitDelay;
	private Vector labels,
		ignoredLabels;
	private Hashtable
		keyCodes,
		labelMeta,
		labelChars;
	/**
	 * Tables of the current map; meta[0] is its delete key and meta[2] its switch-map key.
	 */
	private int[] currentCodes,
		currentMeta;
	private char[][] currentChars;
	private boolean committed,
		cycling;
	private MainCanvas listener;
	private Thread commitThread;

	public MultiTapInput() {
		labels = new Vector();
		keyCodes = new Hashtable();
		labelMeta = new Hashtable();
		labelChars = new Hashtable();
		currentCodes = null;
		currentMeta = null;
		currentChars = null;
		keyIndex = 0;
		pendingKey = 0;
		charIndex = 0;
		commitThread = null;
		committed = false;
		cycling = false;
		ignoredLabels = new Vector();
		super.setEnabled(false);
	}

	public final void paint(Graphics g, int ox, int oy) {
		if (!isVisible()) return;
		if (parent == null) return;

		int x = ox + getX();
		int y = oy + getY();
		String currentStr = null;
		// While cycling, the map's label is shown; otherwise all characters of the pending key are
		// shown, with the chosen one highlighted.
		if (cycling) {
			currentStr = (String) labels.elementAt(index);
		} else {
			currentStr = new String(currentChars[keyIndex]);
		}
		g.setColor(AppContext.getTheme().getSelectionColor());
		g.fillRect(x, y, AppContext.getTheme().getFont().stringWidth(currentStr), AppContext.getTheme().getFont().getHeight());

		if (!cycling) {
			g.setColor(AppContext.getTheme().getAccentColor());
			int offset = x + AppContext.getTheme().getFont().stringWidth(currentStr.substring(0, charIndex));
			int w = AppContext.getTheme().getFont().charWidth(currentStr.charAt(charIndex));
			g.fillRect(offset, y, w, AppContext.getTheme().getFont().getHeight());
		}
		AppContext.getTheme().getFont().drawString(g, currentStr, x, y, false);
	}

	private void commit() {
			if (parent != null && !cycling) {
				// Nothing is appended while cycling, because the label is on show rather than a
				// character. listener must be set before any commit runs.
				parent.setText(parent.getText() + currentChars[keyIndex][charIndex]);
			}
			charIndex = 0;
			pendingKey = 0;
			super.setEnabled(false);
			listener.refresh();
	}

	public final void setParent(TextTarget target) {
		parent = target;
	}

	public final synchronized void handleKey(int key) {
		if (parent == null) return;
		if (!parent.isVisible()) return;

		// key code 8 deletes like the map's own delete key
		if (key == currentMeta[0] || key == 8) {
			cycling = false;
			String s = parent.getText();
			// When committed, the last character of the parent's text is removed if there is one;
			// otherwise the pending character is dropped.
			if (s.length() > 0 || !committed) {
				if (committed) {
					parent.setText(s.substring(0, s.length() - 1));
				} else {
					cancelCommit();
				}
			}
			super.setEnabled(false);
			return;
		}

		if (key == currentMeta[2]) {
			if (labels.size() < 2) {
				index = 0;
			} else {
				// Moves to the next map, wrapping to the first and skipping labels listed in
				// ignoredLabels.
				do {
					index++;
					if (index >= labels.size()) index = 0;
				} while (ignoredLabels.indexOf(labels.elementAt(index)) != -1);
				loadCurrent();
			}
			cycling = true;
			cancelCommit();
			scheduleCommit();
			super.setEnabled(true);
			return;
		}

		// Repeating the pending key steps through its characters and wraps: with "abc", four
		// presses select a, b, c and then a. Each press restarts the countdown.
		if (pendingKey == key) {
			cycling = false;
			charIndex++;
			if (charIndex >= currentChars[keyIndex].length) {
				charIndex = 0;
			}
			scheduleCommit();
		} else {
			cycling = false;
			// A different key first commits the pending character. Keys not in the map are then
			// ignored, and keys with at most one character commit at once.
			if (pendingKey != 0) commit();
			for (int n = 0; n < currentCodes.length; n++) {
				if (currentCodes[n] != key) continue;
				charIndex = 0;
				keyIndex = n;
				pendingKey = key;
				if (currentChars[n].length <= 1) {
					commit();	
					committed = true;
				} else {
					scheduleCommit();
					super.setEnabled(true);
				}
				break;
			}
		}
	}

	private void loadCurrent() {
		currentCodes = (int[]) keyCodes.get(labels.elementAt(index));
		currentChars = (char[][]) labelChars.get(labels.elementAt(index));
		currentMeta = (int[]) labelMeta.get(labels.elementAt(index));
	}

	public final void selectLabel(String label) {
		int i = labels.indexOf(label);
		if (i > -1) {
			index = i;
			loadCurrent();
		}
	}

	/**
	 * Calls from outside have no effect; the class toggles its own state through super.setEnabled.
	 */
	public final void setEnabled(boolean value) {
	}

	private void load(byte[] mif) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(mif);
			DataInputStream dis = new DataInputStream(bais);
			// Format: an int that is skipped and a map count byte. Each map then has a UTF label,
			// 65 entries made of an int key code, a count byte and one byte per character, and
			// three int meta values.
			dis.readInt();
			keyCodes.clear();
			labelChars.clear();
			int mapCount = dis.read();
			for (int n = 0; n < mapCount; n++) {
				String label = dis.readUTF();
				int[] keyCodes = new int[65];
				char[][] charArray = new char[65][];
				for (int i = 0; i < keyCodes.length; i++) {
					keyCodes[i] = dis.readInt();
					char[] charEntry = new char[dis.read()];
					for (int j = 0; j < charEntry.length; j++) {
						charEntry[j] = (char) dis.read();
					}
					charArray[i] = charEntry;
				}
				int[] metaData = new int[3];
				metaData[0] = dis.readInt();
				metaData[1] = dis.readInt();
				metaData[2] = dis.readInt();
				labels.addElement(label);
				this.keyCodes.put(label, keyCodes);
				this.labelMeta.put(label, metaData);
				this.labelChars.put(label, charArray);
			}
			// The first map becomes current. With no maps this throws, which surfaces as
			// IllegalArgumentException and makes create return null.
			index = 0;
			currentCodes = (int[]) this.keyCodes.get(labels.elementAt(index));
			currentChars = (char[][]) this.labelChars.get(labels.elementAt(index));
			currentMeta = (int[]) this.labelMeta.get(labels.elementAt(index));
			dis.close();
			bais.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException(e.toString());
		}

	}

	public static MultiTapInput create(byte[] mif) {
		if (mif == null) throw new IllegalArgumentException("null");
		try {
			MultiTapInput newInput = new MultiTapInput();
			newInput.load(mif);
			return newInput;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public final void setIgnoredLabels(String[] labels) {
		// Replaces the whole list of labels that the switch key skips.
		ignoredLabels.removeAllElements();
		for (int n = 0; n < labels.length; n++) {
			ignoredLabels.addElement(labels[n]);
		}
	}
	/**
	 * Waits in 100 ms steps while commitDelay is above zero, so 10 steps is about one second.
	 * cancelCommit sets committed, zeroes the delay and drops the pending key, so the thread then
	 * ends without committing and the next key does not commit it either.
	 */
	public final void run() {
		synchronized (this) {
			if (!cycling) committed = false;
		}
		try {
			synchronized (this) {
				// While this loop waits, scheduleCommit can reset commitDelay to 10 and
				// cancelCommit can set it to 0.
				while (commitDelay-- > 0) {
					this.wait(100);
				}
			}
		} catch (Exception e) {

		}
		synchronized (this) {
			commitThread = null;
			if (!committed) commit();
			committed = true;
		}

	}
	/**
	 * Only one commit thread at a time; a later call restarts the countdown of the running one
	 * and, for a pending character, makes it commit again.
	 */
	private synchronized void scheduleCommit() {
		if (!cycling) committed = false;
		if (commitThread == null) {
			commitDelay = 10;
			commitThread = new Thread(this);
			commitThread.start();
		} else {
			commitDelay = 10;
		}
	}
	private synchronized void cancelCommit() {
		committed = true;
		commitDelay = 0;
		pendingKey = 0;
	}

	public final void setListener(MainCanvas listener) {
		this.listener = listener;
	}

}
