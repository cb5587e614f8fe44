/*
 * Shows one image through a randomly chosen animation, centred in the view. onTick advances the
 * animation by a fixed 60 on each call, and paint draws it while its frame exceeds its count.
 * After that the view hides itself and calls the listener's closeSplash.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import fbook.BookCanvas;

/**
 * Shows an image through an entry animation. When it ends, the view hides itself and asks the
 * listener to close it.
 */
public final class ImageTransition extends Drawable {
	private BookCanvas listener;
	private Animation animation;
	private Image image;
	private int backgroundColor;
	private boolean drawBackground;

	public ImageTransition(Image image) {
		listener = null;
		animation = null;
		backgroundColor = 0x00ffffff;
	    drawBackground = true;
		this.image = image;
		setSize(image.getWidth(), image.getHeight());
		if (this.animation != null) this.animation.setImage(image);
		// Type 3 picks one of the three animations at random, so an animation always exists after
		// construction.
		setAnimationType(3);
	}

	public final void paint(Graphics g, int ox, int oy) {
		if (!isVisible()) return;
		if (!isReady()) return;

		int x = ox + getX();
		int y = oy + getY();
		if (animation.getFrame() > animation.getCount()) {
			if (drawBackground) {
				g.setColor(backgroundColor);
				// The fill runs from the view's corner to the image's far edge: for a 240-wide
				// view and a 200-wide image that is 200 + 20 = 220.
				g.fillRect(x, y, image.getWidth() + (getWidth() - image.getWidth()) / 2, image.getHeight() + (getHeight() - image.getHeight()) / 2);
			}
			int oldClipX = g.getClipX();
			int oldClipY = g.getClipY();
			int oldClipW = g.getClipWidth();
			int oldClipH = g.getClipHeight();
			// Clipping to the centred image rectangle keeps the animation inside it, and the
			// previous clip is restored afterwards.
			g.setClip(x + (getWidth() - image.getWidth()) / 2, y + (getHeight() - image.getHeight()) / 2, image.getWidth(), image.getHeight());
			animation.reset();
			animation.paint(g, x + (getWidth() - image.getWidth()) / 2, y + (getHeight() - image.getHeight()) / 2);
			g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
		} else {
			setVisible(false);
			if (listener != null) listener.closeSplash();
		}
	}

	// 0, 1 and 2 pick an animation, 3 picks one of them at random
	private void setAnimationType(int type) {
        if (type == 1) {
            animation = new ScrollImage(this, image);
		} else if (type == 0) {
			animation = new FlipImage(this, image);
		} else if (type == 2) {
            animation = new FadeImage(this, image);
		} else if (type == 3) {
			Random random = new Random();
			// nextInt() % 3 lies between -2 and 2, so its absolute value is always 0, 1 or 2.
			setAnimationType(Math.abs(random.nextInt() % 3));
		}
	}

	public final void onTick(int ms) {
		// The elapsed ms is not used; each tick passes 60.
		if (animation != null) animation.tick(60);
	}

	public final void setListener(BookCanvas listener) {
		this.listener = listener;
	}

}
