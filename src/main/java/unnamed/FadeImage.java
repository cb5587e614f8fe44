/*
 * An animation that redraws its image on every paint with one alpha for all pixels, rising with
 * the count.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Fades the image in: its alpha reaches 255 when count times step reaches its height.
 */
final class FadeImage extends Animation {

	public FadeImage(ImageTransition src, Image image) {
		super(src, image);
		setStep(2);
		setDelay(60);
	}

	public final void paint(Graphics g, int ox, int oy) {
		int w = getImage().getWidth();
		int h = getImage().getHeight();
		// For a 40-pixel-tall image with step 2, count 10 gives 10 * 2 * 255 / 40 = 127, and count
		// 20 or more gives 255.
		int alpha = Math.min(255, getCount() * getStep() * 255 / h);
		int[] rgb = new int[w * h];
		getImage().getRGB(rgb, 0, w, 0, 0, w, h);
		for (int n = 0; n < rgb.length; n++) {
			rgb[n] = (alpha << 24) | (rgb[n] & 0x00ffffff);
		}
		g.drawRGB(rgb, 0, w, ox, oy, w, h, true);
	}

}
