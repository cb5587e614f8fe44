/*
 * Loads a skin from a packed resource file and keeps one in a static slot that both current and
 * getTheme return. load reads the entries in a fixed order, so a missing or broken entry stops the
 * rest. With a bad "font" entry, the colours are set but font, layout and splash stay null.
 * Components call getTheme while painting, so setCurrent has to run before any paint.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * A skin: colours, font, frame and splash image, read from the resource file "/skin" + name. It
 * is also the theme the components draw with.
 */
public final class AppContext {
	private static AppContext current = null;
	private int backgroundColor,
		selectionColor,
		accentColor;
	private BitmapFont font;
	private FrameBorder layout;
	private Image splashImage;

	private AppContext() {
	}

	/**
	 * Entries: "colors" (background, selection and accent as ints), "font", "frame" and "splash".
	 * Any exception is printed and the skin is returned as filled so far.
	 */
	public static AppContext load(String name) {
		AppContext context = new AppContext();
		try {
			ResourceFile file = ResourceFile.open("/skin" + name);
			// The colours entry holds three big-endian ints in the order background, selection,
			// accent.
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(file.getEntry("colors")));
			context.backgroundColor = dis.readInt();
			context.selectionColor = dis.readInt();
			context.accentColor = dis.readInt();
			dis.close();
			context.font = BitmapFont.load(file.getEntry("font"));
			context.layout = FrameBorder.load(file.getEntry("frame"));
			byte[] splash = file.getEntry("splash");
			context.splashImage = Image.createImage(splash, 0, splash.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return context;
	}

	public static AppContext current() {
		return current;
	}

	public static void setCurrent(AppContext context) {
		current = context;
	}

	public static AppContext getTheme() {
		return current;
	}

	public final int getBackgroundColor() {
		return backgroundColor;
	}

	public final int getSelectionColor() {
		return selectionColor;
	}

	public final int getAccentColor() {
		return accentColor;
	}

	public final BitmapFont getFont() {
		return font;
	}

	/**
	 * The menu font is the same object as the body font.
	 */
	public final BitmapFont getMenuFont() {
		return font;
	}

	public final FrameBorder getLayout() {
		return layout;
	}

	public final Image getSplashImage() {
		return splashImage;
	}

}
