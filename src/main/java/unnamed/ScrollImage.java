/*
 * Slides an image down into place by drawing it getCount() * getStep() - height pixels below oy:
 * with step 4 and height 100 it starts 100 pixels above and lands at count 25.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ScrollImage extends Animation {

	public ScrollImage(ImageTransition src, Image image) {
		super(src, image);
		setStep(4);
		setDelay(70);
	}

	public final void paint(Graphics g, int ox, int oy) {
		if (getCount() * getStep() - getImage().getHeight() > 0) {
			tick(getPosition() - 1);
			if (getPosition() > 0) advance();
		}
		g.drawImage(getImage(), ox, oy + getCount() * getStep() - getImage().getHeight(), 0);
	}

}
