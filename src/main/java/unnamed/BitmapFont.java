/*
 * Draws text from one glyph sheet image in which each character code below 256 owns a horizontal
 * slice, followed by a signed extra gap. load fills the per-character tables and the sheet from a
 * binary description. The drawing and measuring methods then walk strings through those tables and
 * skip any larger code.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
	private int height;
	private Image sheet;
	/**
	 * Indexed by character code: the glyph's left edge in the sheet, its width, and the gap added
	 * after it.
	 */
	private int[] charX,
						charWidth, charSpacing;

	private BitmapFont() {
		height = 25;
		sheet = null;
		charX = new int[256];
		charWidth = new int[256];
		charSpacing = new int[256];
	}

	public final int getHeight() {
		return height;
	}

	public final void drawString(Graphics g, String s, int x, int y, boolean reverse) {
		char[] chars = s.toCharArray();
		int total = 0;
		if (!reverse) {
			for (int n = 0; n < chars.length; n++) {
				if (chars[n] < 0 || chars[n] >= charWidth.length) continue;
				drawChar(g, chars[n], x + total, y);
				total += charWidth[chars[n]] + charSpacing[chars[n]];
			}		
		} else {
			// Right to left: x is the right edge, and each advance is subtracted before the glyph
			// is drawn, so with advances 12 and 9 the glyphs land at x-12 and x-21.
			for (int n = 0; n < chars.length; n++) {
				if (chars[n] < 0 || chars[n] >= charWidth.length) continue;
				total -= charWidth[chars[n]] + charSpacing[chars[n]];
				drawChar(g, chars[n], x + total, y);
			}
		}
	}

	public final void drawStringAligned(Graphics g, String s, int x, int y, boolean reverse) {
		char[] chars = s.toCharArray();
		int total = 0;
		if (!reverse) {
			for (int n = 0; n < chars.length; n++) {
				if (chars[n] < 0 || chars[n] >= charWidth.length) continue;
				drawChar(g, chars[n], x + total, y);
				total += charWidth[chars[n]] + charSpacing[chars[n]];
			}		
		} else {
			for (int n = 0; n < chars.length; n++) {
				if (chars[n] < 0 || chars[n] >= charWidth.length) continue;
				total -= charWidth[chars[n]] + charSpacing[chars[n]];
				drawChar(g, chars[n], x + total, y);
			}
		}
	}

	private void drawChar(Graphics g, char ch, int x, int y) {
		if (ch < 0 || ch >= charX.length) return;

      g.drawRegion(sheet, charX[ch], 0, charWidth[ch], height, 0, x, y, 0);
	}

	public final int stringWidth(String s) {
		char[] chars = s.toCharArray();
		// The trailing gap of the last character is included, so "AA" with width 10 and spacing 2
		// measures 24.
		int total = 0;
		for (int n = 0; n < chars.length; n++) {
			if (chars[n] < 0 || chars[n] >= charWidth.length) continue;
			total += charWidth[chars[n]] + charSpacing[chars[n]];
		}
		return total;
	}

	public final int charWidth(char ch) {
		if (ch < 0 || ch >= charWidth.length) return 0;
		return charWidth[ch];
	}

	public static BitmapFont load(byte[] fdf) {
		BitmapFont font = new BitmapFont();
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(fdf);
			DataInputStream dis = new DataInputStream(bais);
			// The first byte and a UTF string are skipped. Then come the height byte, an int
			// count, one width byte and one signed spacing byte per character, and the image
			// length and bytes.
			dis.read();
			dis.readUTF();
			font.height = dis.read();
			int charCount = dis.readInt();
			int cx = 0;
			for (int n = 0; n < charCount; n++) {
				int w = dis.read();
				byte spacing = dis.readByte();
				// Glyphs sit side by side in code order, so each left edge is the sum of the
				// widths before it.
				font.charX[n] = cx;
				font.charWidth[n] = w;
				font.charSpacing[n] = spacing;
				cx += w;
			}
			int size = dis.readInt();
			byte[] imgData = new byte[size];
			dis.read(imgData, 0, imgData.length);
			font.sheet = Image.createImage(imgData, 0, imgData.length);
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return font;
	}

}
