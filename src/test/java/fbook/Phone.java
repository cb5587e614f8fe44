/*
 * Drives the app inside MicroEmulator's Headless host from JUnit tests: start launches the host,
 * waits for the app's canvas and keeps it with the host's DisplayAccess. Key presses, taps and
 * paints all go through the host's event thread, and sync waits on that thread so that each step
 * sees the app's state after it has handled the input. The app's classes are loaded through the
 * canvas's own class loader and reached only by reflection, so the test calls the same classes and
 * static state the running app uses. render and shows compare pixels against images painted
 * off-screen.
 */
package fbook;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the app in MicroEmulator's Headless host as the host starts fbookMIDlet, from
 * target/classes through the host's MIDlet class loader, and drives it with the host's key presses.
 * The app's classes are reached by reflection on their public methods.
 */
final class Phone {

    static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /**
     * The fbook.BookCanvas instance that start found as the current displayable; its class loader
     * is the source of every class load() returns.
     */
    final Object canvas;

    final DisplayAccess display;

    private Phone(Object canvas, DisplayAccess display) {
        this.canvas = canvas;
        this.display = display;
    }

    /** Starts the app with the record stores in memory and the project's descriptor. */
    static Phone start() throws Exception {
        return start("memory", "fbook.jad");
    }

    static Phone start(String rms, String jad) throws Exception {
        // The argument order follows the host's command line: stores on "memory" vanish with the
        // process, while "file" stores are kept for a later start.
        Headless.main(new String[] {"--rms", rms, "--appclasspath", new File("target/classes").getAbsolutePath(),
                "fbook.fbookMIDlet", "--propertiesjad", jad});
        // Polls up to 100 times at 50 ms, about five seconds, because Headless.main returns before
        // the app has put its canvas on the display.
        for (int i = 0; i < 100; i++) {
            DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
            Object current = display == null ? null : display.getCurrent();
            if (current != null && current.getClass().getName().equals("fbook.BookCanvas")) return new Phone(current, display);
            Thread.sleep(50);
        }
        throw new AssertionError("the app showed no canvas");
    }

    /** Presses the keys and waits until the app has handled them. */
    void keys(int... codes) throws InterruptedException {
        // All codes are queued first and sync runs once, so the wait covers every press queued
        // before it.
        for (int code : codes) display.keyPressed(code);
        sync();
    }

    void tap(int x, int y) throws InterruptedException {
        display.pointerPressed(x, y);
        sync();
    }

    void sync() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // callSerially queues the countdown behind the events already pending, so it runs only
        // after they have been handled; the wait gives up after five seconds, and the result of
        // await is not checked.
        display.getDisplay().callSerially(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }

    /** Registers by the test's own call, then fire skips the splash. */
    Phone registered() throws Exception {
        // AppSettings is loaded through the app's loader, so the flag lands in the same instance
        // the app reads.
        call(callStatic("fbook.AppSettings", "getInstance"), "setRegistered", true);
        keys(FIRE);
        return this;
    }

    Object screen() throws Exception {
        return call(canvas, "getCurrentScreen");
    }

    String screenName() throws Exception {
        Object screen = screen();
        return screen == null ? null : screen.getClass().getSimpleName();
    }

    String selected() throws Exception {
        return (String) call(call(screen(), "getSelectedItem"), "getText");
    }

    /** The labels of the current screen's soft keys, left first. */
    String labels() throws Exception {
        StringBuilder s = new StringBuilder();
        for (Object item : (Object[]) call(screen(), "getItems")) s.append(call(item, "getLabel")).append(' ');
        return s.toString().trim();
    }

    /** The text of an entry of /PPRes, else of /res/IRes, as the app reads it. */
    String entry(String name) throws Exception {
        // Reads /PPRes first and falls back to /res/IRes only when the packed file has no such
        // entry; ISO-8859-1 turns each byte into exactly one char, so the text keeps every byte
        // value.
        byte[] data = (byte[]) call(callStatic("unnamed.PackedResources", "loadFromResource", "/PPRes", true), "getEntry", name);
        if (data == null) data = (byte[]) call(callStatic("unnamed.ResourceFile", "open", "/res/IRes"), "getEntry", name);
        return new String(data, "ISO-8859-1");
    }

    /** Calls a public method of the app's object by its name and argument count. */
    static Object call(Object target, String name, Object... args) throws Exception {
        // Primitive arguments arrive boxed and Method.invoke unboxes them, so call(x, "setBounds",
        // 0, 0, w, h) reaches a method with int parameters.
        return invoke(target.getClass(), target, name, args);
    }

    Object callStatic(String className, String name, Object... args) throws Exception {
        return invoke(load(className), null, name, args);
    }

    Object create(String className) throws Exception {
        return load(className).getConstructor().newInstance();
    }

    Class<?> load(String className) throws ClassNotFoundException {
        // A class loaded through the canvas's loader is the one the app uses, so its static fields
        // hold the app's state rather than that of a separate copy.
        return canvas.getClass().getClassLoader().loadClass(className);
    }

    private static Object invoke(Class<?> type, Object target, String name, Object[] args) throws Exception {
        // getMethods lists only public methods, inherited ones included, and the first one
        // matching name and argument count wins; when overloads share a count, which of them runs
        // depends on that list's order.
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) return m.invoke(target, args);
        }
        throw new NoSuchMethodException(name);
    }

    /** Paints the whole canvas on the host's event thread, as the host does, and gives its pixels. */
    int[] render() throws Exception {
        return render(false);
    }

    /** With tick, an animator's tick falls between the refresh and the paint. */
    int[] render(boolean tick) throws Exception {
        int w = (Integer) call(canvas, "getWidth"), h = (Integer) call(canvas, "getHeight");
        Image image = Image.createImage(w, h);
        Method paint = canvas.getClass().getMethod("paint", Graphics.class);
        // Paint runs on the event thread, as it does for the host; an exception there is thrown on
        // that thread, not in the caller, which still reads the image after sync.
        display.getDisplay().callSerially(() -> {
            try {
                call(canvas, "refresh");
                // Setting dirty after refresh and before paint makes the paint see the state an
                // animator's tick leaves.
                if (tick) field("dirty").set(canvas, true);
                paint.invoke(canvas, image.getGraphics());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        sync();
        int[] rgb = new int[w * h];
        // Pixels are copied row by row with stride w, so pixel (col, row) sits at row * w + col.
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        return rgb;
    }

    /**
     * Whether the content area shows just the given text as the app's message screen lays it out
     * in that area.
     */
    boolean shows(String text) throws Exception {
        Object layout = call(callStatic("unnamed.AppContext", "current"), "getLayout");
        int x = (Integer) call(layout, "getContentX"), y = (Integer) call(layout, "getContentY");
        int w = (Integer) call(layout, "getContentWidth"), h = (Integer) call(layout, "getContentHeight");
        // The expected picture comes from a fresh MessageScreen of the content area's size,
        // painted at its own origin with the given text.
        Object message = create("unnamed.MessageScreen");
        call(message, "setBounds", 0, 0, w, h);
        call(message, "setFocused", true);
        call(message, "setText", text);
        Image expected = Image.createImage(w, h);
        call(message, "paint", expected.getGraphics(), 0, 0);
        int[] want = new int[w * h];
        expected.getRGB(want, 0, w, 0, 0, w, h);
        int[] shown = render();
        int width = (Integer) call(canvas, "getWidth");
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                // The content area is offset by (x, y) in the full canvas: with x = 0, y = 20 and
                // a canvas 176 wide, the area's first pixel is shown[20 * 176] = shown[3520]; the
                // first differing pixel ends the check.
                if (want[row * w + col] != shown[(y + row) * width + x + col]) return false;
            }
        }
        return true;
    }

    /** A private field of the app's MainCanvas. */
    Field field(String name) throws Exception {
        // Looks only at fields declared in the canvas class's direct superclass, not at the canvas
        // class itself or classes further up.
        Field field = canvas.getClass().getSuperclass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    void exit() throws Exception {
        call(call(canvas, "getMidlet"), "exit");
    }

}
