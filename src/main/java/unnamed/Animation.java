/*
 * Base of the splash animations: it tracks a count of elapsed delay periods, a position and an
 * advance tally, and leaves drawing to subclasses. Only reset moves the count, so a caller polls
 * it between paints.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A splash animation. Its count goes up one step every delay ms, and it runs until the count
 * reaches its frame: the steps the image takes to come in at this step size, plus one for each
 * advance. tick sets the position, the frames the animation may still hold its image.
 */
abstract class Animation {
	private Image image;
	private int step = 1,
		delay = 50,
		count = 0,
		position = 0,
		advanced = 0;
	private long time = 0;

	Animation(ImageTransition src, Image image) {
		this.image = image;
	}

	public abstract void paint(Graphics g, int ox, int oy);

	/**
	 * Brings the count up to the clock.
	 */
	public final void reset() {
		long now = System.currentTimeMillis();
		if (time == 0) time = now;
		// Adds whole periods only and carries the rest: with delay 50, 120 ms since time gives
		// count +2 and moves time 100 ms, leaving 20 ms. The first call only starts the clock.
		while (now - time >= delay) {
			count++;
			time += delay;
		}
	}

	public final void tick(int position) {
		this.position = position;
	}

	public final void advance() {
		advanced++;
	}

	public final int getFrame() {
		// For a 40-pixel image, step 2 and one advance: 40 / 2 + 2 + 1 = 23.
		return image.getHeight() / step + 2 + advanced;
	}

	public final int getCount() {
		return count;
	}

	public final int getPosition() {
		return position;
	}

	public final int getStep() {
		return step;
	}

	public final void setStep(int step) {
		this.step = step;
	}

	public final void setDelay(int delay) {
		this.delay = delay;
	}

	public final Image getImage() {
		return image;
	}

	public final void setImage(Image image) {
		this.image = image;
	}

}
