/*
 * An animation that clips its image to a band centred on its middle line, widening the band with
 * each count.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Opens the image from its middle line, step pixels taller each count.
 */
final class FlipImage extends Animation {

	public FlipImage(ImageTransition src, Image image) {
		super(src, image);
		setStep(2);
		setDelay(60);
	}

	public final void paint(Graphics g, int ox, int oy) {
		int h = Math.min(getImage().getHeight(), getCount() * getStep());
		// With height 40, step 2 and count 5, the band is 10 pixels tall and starts 15 down; the
		// clip stays on g for later drawing.
		g.clipRect(ox, oy + (getImage().getHeight() - h) / 2, getImage().getWidth(), h);
		g.drawImage(getImage(), ox, oy, 0);
	}

}
