/*
 * Draws a resizable frame from up to twelve border images. Edge pieces are tiled along each side,
 * corners are drawn over their ends, and optional centre pieces are placed mid-edge when they fit.
 * load decodes the images, paint draws them within the component's width and height, and the
 * content getters report the area inside the edges.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameBorder extends Component {
	// 0, 1, 2: top row; 10, 4: left and right edges; 8, 7, 6: bottom row;
	// 3, 9, 11, 5: optional centre pieces of the top, bottom, left and right edges
	private Image[] images;

	private FrameBorder() {
		images = null;
	}

	/**
	 * Drawing is relative to the Graphics origin, and ox and oy are not applied. Images 0, 1, 2,
	 * 4, 6, 7, 8 and 10 must be present.
	 */
	public final void paint(Graphics g, int ox, int oy) {
		if (!isVisible()) return;

		// Each edge piece is drawn again at every one-pixel step, so a piece of any width covers
		// the run without gaps. The corners drawn afterwards hide the ends.
		for (int n = images[0].getWidth(); n < getWidth() - images[2].getWidth(); n++) {
			g.drawImage(images[1], n, 0, Graphics.TOP | Graphics.LEFT);
		}
		for (int n = images[8].getWidth(); n < getWidth() - images[6].getWidth(); n++) {
			g.drawImage(images[7], n, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
		}
		for (int n = images[0].getHeight(); n < getHeight() - images[8].getHeight(); n++) {
			g.drawImage(images[10], 0, n, Graphics.TOP | Graphics.LEFT);
		}
		for (int n = images[2].getHeight(); n < getHeight() - images[6].getHeight(); n++) {
			g.drawImage(images[4], getWidth(), n, Graphics.TOP | Graphics.RIGHT);
		}
		g.drawImage(images[0], 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(images[8], 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(images[2], getWidth(), 0, Graphics.TOP | Graphics.RIGHT);
		g.drawImage(images[6], getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);

		// A centre piece appears only if it fits between the corners: width 100, corners 8 and 8
		// and a piece of 20 leave 64, and the piece is drawn at x = 40.
		if (images[9] != null && getWidth() - images[8].getWidth() - images[6].getWidth() - images[9].getWidth() > 0) {
			g.drawImage(images[9], (getWidth() - images[9].getWidth()) / 2, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
		}
		if (images[3] != null && getWidth() - images[0].getWidth() - images[2].getWidth() - images[3].getWidth() > 0) {
			g.drawImage(images[3], (getWidth() - images[3].getWidth()) / 2, 0, 0);
		}
		if (images[11] != null && getHeight() - images[0].getHeight() - images[8].getHeight() - images[11].getHeight() > 0) {
			g.drawImage(images[11], 0, (getHeight() - images[11].getHeight()) / 2, 0);
		}
		if (images[5] != null && getHeight() - images[2].getHeight() - images[6].getHeight() - images[5].getHeight() > 0) {
			g.drawImage(images[5], getWidth(), (getHeight() - images[5].getHeight()) / 2, Graphics.TOP | Graphics.RIGHT);
		}

	}

	public final int getContentX() {
		// Content is inset by the left and right edge widths and by the top and bottom edge
		// heights.
		return images[10].getWidth();
	}
	public final int getContentY() {
		return images[1].getHeight();
	}
	public final int getContentWidth() {
		return getWidth() - getContentX() - images[4].getWidth();
	}
	public final int getContentHeight() {
		return getHeight() - getContentY() - images[7].getHeight();
	}

	public final void resize(int width, int height) {
		setSize(width, height);
	}

	public static FrameBorder load(byte[] fdf) throws IOException {
		FrameBorder fb = new FrameBorder();
		ByteArrayInputStream bais = new ByteArrayInputStream(fdf);
		DataInputStream dis = new DataInputStream(bais);
		// Twelve entries in index order, each an int length followed by encoded image bytes; a
		// length of 0 leaves that slot null.
		fb.images = new Image[12];
		for (int n = 0; n < 12; n++) {
			int size = dis.readInt();
			if (size == 0) continue;
			byte[] imgData = new byte[size];
			dis.read(imgData);
			fb.images[n] = Image.createImage(imgData, 0, imgData.length);
		}
		dis.close();
		return fb;
	}

}
