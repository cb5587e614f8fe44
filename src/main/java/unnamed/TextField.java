/*
 * Single-line text box drawn with the theme font, with an accent fill and a blinking cursor while
 * focused. setText stores the typed text in the superclass and, when a CharMap is set, builds a
 * separate display string with context-dependent character forms. Focusing hands the field to its
 * MultiTapInput as the target.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextField extends TextComponent implements Selectable {
	private MultiTapInput keyboard;
	private int padding,
		blinkTicks;
	private boolean cursorVisible,
		focused;
	private int borderColor;
	private CharMap charMap;
	private String text;

	public TextField() {
		padding = 1;
		blinkTicks = 5;
		cursorVisible = false;
		focused = false;
		borderColor = 0x00000000;
		charMap = null;
		text = "";
	}

	public final void paint(Graphics g, int ox, int oy) {
		if (!isVisible()) return;

		int x = ox + getX() + padding;
		int y = oy + getY() + padding;
		if (focused) {
			g.setColor(AppContext.getTheme().getAccentColor());
			g.fillRect(x, y, getWidth() - padding * 2, getHeight() - padding * 2);
		}
		String drawn = text;
		// blinkTicks counts paint calls while focused: starting from 5 it drops below zero on the
		// sixth, so the cursor toggles every six paints.
		if (focused && --blinkTicks < 0) {
			cursorVisible = !cursorVisible;
			blinkTicks = 5;
		}
		if (focused && cursorVisible) drawn += "|";
		if (isReversed()) {
			// x already includes the padding, so reversed text ends at the component's right edge.
			AppContext.getTheme().getFont().drawStringAligned(g, drawn, x + getWidth() - padding, y, true);
		} else {
			AppContext.getTheme().getFont().drawStringAligned(g, drawn, x, y, false);
		}
		g.setColor(borderColor);
		g.drawRect(x, y, getWidth() - padding * 2, getHeight() - padding * 2);
	}

	public final void setKeyboard(MultiTapInput kb) {
		keyboard = kb;
	}

	public final void setText(String s) {
		super.setText(s);
		if (charMap != null) {
			// pick each character's form from its neighbours in the char map
			char[] src = s.toCharArray();
			char[] out = new char[s.length()];
			char last = 0, prev = 0;
			for (int n = 0; n < src.length; n++) {
				// Characters with code 0 are skipped; they leave 0 in the output and do not become
				// the previous character.
				if (src[n] == 0) continue;
				if (n == 0) {
					out[n] = charMap.base[src[n]];
				} else {
					char current = charMap.base[src[n]];
					char alt1 = charMap.alt1[src[n]];
					char alt3 = charMap.alt3[src[n]];
					if (alt1 == 0 && alt3 == 0) {
						out[n] = current;
					} else {
						char prevAlt3 = charMap.alt3[prev];
						char prevAlt2 = charMap.alt2[prev];
						// When the current character has an alt1 or alt3 form and the previous one
						// has an alt2 or alt3 form, the previous takes its alt3 if the one before
						// it also has an alt2 or alt3 form, or else its alt2. The current
						// character takes alt1, or alt3 when it has no alt1.
						if (n > 1 && prevAlt3 != 0 && (charMap.alt2[last] != 0 || charMap.alt3[last] != 0)) {
							out[n - 1] = prevAlt3;
						} else if (prevAlt2 != 0) {
							out[n - 1] = prevAlt2;
						}
						if (prevAlt3 != 0 || prevAlt2 != 0) {
							if (alt1 != 0) out[n] = alt1;
							else out[n] = alt3;
						} else {
							out[n] = current;
						}
					}
				}
				last = prev;
				prev = src[n];
			}
			text = new String(out);
			if (isReversed()) text = new String(charMap.mapReverse(text.toCharArray()));
			else text = new String(charMap.mapForward(text.toCharArray()));

		} else {
			text = s;
		}
	}

	public final String getDisplayText() {
		return text;
	}

	public final int getHeight() {
		// Height follows the font rather than the set size: the font height plus padding on both
		// sides.
		return AppContext.getTheme().getFont().getHeight() + padding * 2;
	}

	public final void setFocused(boolean value) {
		focused = value;
		if (keyboard != null && value) keyboard.setParent(this);
		if (!value) cursorVisible = false;
	}

	public final void setEnabled(boolean value) {
		super.setEnabled(value);
		// keyboard must be set before this is called.
		keyboard.setEnabled(value);
	}

	public final void setCharMap(CharMap charMap) {
		this.charMap = charMap;
	}

}
