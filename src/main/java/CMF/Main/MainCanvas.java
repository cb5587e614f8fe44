package CMF.Main;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.AppContext;
import unnamed.Component;
import unnamed.Drawable;
import unnamed.KeyHandler;
import unnamed.MenuBar;
import unnamed.MenuItem;
import unnamed.MenuProvider;
import unnamed.MultiTapInput;

public class MainCanvas extends Canvas implements MenuProvider, Runnable {

    /**
     * The CMFMidlet.
     */
    private CMFMidlet midlet;

    /**
     * The menu.
     */
    private MenuBar menuBar;

    /**
     * The layers to paint and handle events for.
     */
    private Vector layers = new Vector();

    /**
     * The current screen.
     */
    private Component currentScreen;

    /**
     * The animated layers, repainted on every frame.
     */
    private Vector repaintLayers = new Vector();

    /**
     * Whether the repaint thread should keep running.
     */
    private boolean running = false;

    /**
     * The animator.
     */
    private Thread animator = null;

    /**
     * Whether only the animated layers need repainting.
     */
    private boolean dirty = false;

    /**
     * Whether the whole screen has been painted since the last refresh.
     */
    private boolean painted = false;

    /**
     * Whether or not the screen is active.
     */
    private boolean active = true;

    /**
     * Whether or not a key is being handled.
     */
    private boolean handlingKey = false;

    /**
     * The menu items.
     */
    private MenuItem softKeys[];

    /**
     * Creates a new MainCanvas.
     * @param midlet
     */
    public MainCanvas(CMFMidlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        menuBar = new MenuBar();
        menuBar.setWidth(getWidth());
    }

    /**
     * Paints the screen.
     * @param graphics
     */
    public void paint(Graphics graphics) {
        if (!isShown()) {
            return;
        }
        if (dirty && painted) {
            // Only the animated layers are repainted below
        }
        else {
            graphics.setClip(0, 0, getWidth(), getHeight());
            graphics.setColor(AppContext.current().getBackgroundColor());
            graphics.fillRect(0, 0, getWidth(), getHeight());
            graphics.setClip(0, 0, getWidth(), getHeight());
            AppContext.current().getLayout().paint(graphics, 0, 0);
            int oldX = graphics.getClipX();
            int oldY = graphics.getClipY();
            int oldWidth = graphics.getClipWidth();
            int oldHeight = graphics.getClipHeight();
            graphics.setClip(AppContext.current().getLayout().getContentX(),
                             AppContext.current().getLayout().getContentY(),
                             AppContext.current().getLayout().getContentWidth(),
                             AppContext.current().getLayout().getContentHeight());
            painted = true;
            for (int i=0; i<layers.size(); i++) {
                Component c = (Component) layers.elementAt(i);
                c.paint(graphics, 0, 0);
            }
            graphics.setClip(oldX, oldY, oldWidth, oldHeight);
            menuBar.paint(graphics, 0, getHeight() -
                    AppContext.current().getMenuFont().getHeight() + 2);
        }
        for (int i=0; i<repaintLayers.size(); i++) {
            Drawable d = (Drawable) repaintLayers.elementAt(i);
            d.paint(graphics, 0, 0);
        }
        for (int i=0; i<layers.size(); i++) {
            Component c = (Component) layers.elementAt(i);
            if (c instanceof MultiTapInput) {
                c.paint(graphics, 0, 0);
            }
        }
        dirty = false;
        System.gc();
    }

    /**
     * Handles a key press.
     * @param keyCode
     */
    protected void keyPressed(int keyCode) {
        handlingKey = true;
        int keyAction = KeyMapper.getInstance().mapKeyCode(keyCode);
        if (keyAction == -7) {
            MenuItem items[] = menuBar.getRightItems();
            if (items.length > 0) {
                onSoftKey(items[0]);
            }
        }
        else if (keyAction == -6) {
            MenuItem items[] = menuBar.getLeftItems();
            if (items.length > 0) {
                onSoftKey(items[0]);
            }
        }
        else {
            if (currentScreen != null && currentScreen instanceof KeyHandler) {
                ((KeyHandler)currentScreen).handleKey(keyAction);
            }
            else {
                onAction(keyAction);
            }
        }
        refresh();
        handlingKey = false;
    }

    /**
     * Handles a key action.
     * @param keyAction
     */
    protected void onAction(int keyAction) {
    }

    /**
     * Handles a softkey.
     * @param item
     */
    protected void onSoftKey(MenuItem item) {
    }

    /**
     * Handles a key release.
     * @param keyCode
     */
    protected void keyReleased(int keyCode) {
    }

    /**
     * Handles a repeated key.
     * @param keyCode
     */
    protected void keyRepeated(int keyCode) {
        handlingKey = true;
        int keyAction = KeyMapper.getInstance().mapKeyCode(keyCode);
        if (keyAction == -7) {
            MenuItem items[] = menuBar.getRightItems();
            if (items.length > 0) {
                onSoftKey(items[0]);
            }
        }
        else if (keyAction == -6) {
            MenuItem items[] = menuBar.getLeftItems();
            if (items.length > 0) {
                onSoftKey(items[0]);
            }
        }
        else {
            if (currentScreen != null && currentScreen instanceof KeyHandler) {
                ((KeyHandler)currentScreen).handleKey(keyAction);
            }
            else {
                onAction(keyAction);
            }
        }
        refresh();
        handlingKey = false;
    }

    /**
     * Handles a pointer drag.
     * @param pointerX
     * @param pointerY
     */
    protected void pointerDragged(int pointerX, int pointerY) {
    }

    /**
     * Handles a pointer press.
     * @param pointerX
     * @param pointerY
     */
    protected void pointerPressed(int pointerX, int pointerY) {
        if (pointerY + 55 > getHeight() - AppContext.current().getMenuFont().getHeight()) {
            if (pointerX > getWidth() / 2) {
                keyPressed(-7);
            }
            else {
                keyPressed(-6);
            }
        }
    }

    /**
     * Handles a pointer release.
     * @param pointerX
     * @param pointerY
     */
    protected void pointerReleased(int pointerX, int pointerY) {
    }

    /**
     * Handles a change in screen size.
     * @param width
     * @param height
     */
    protected void sizeChanged(int width, int height) {
        if (AppContext.current() == null ||
            AppContext.current().getLayout() == null) {
            return;
        }
        AppContext.current().getLayout().resize(width, height);
        Enumeration e = layers.elements();
        while (e.hasMoreElements()) {
            Component c = (Component)e.nextElement();
            if (!(c instanceof MultiTapInput)) {
                c.setBounds(AppContext.current().getLayout().getContentX(),
                                AppContext.current().getLayout().getContentY(),
                                AppContext.current().getLayout().getContentWidth(),
                                AppContext.current().getLayout().getContentHeight());
            }
        }
        refresh();
    }

    /**
     * Gets the CMFMidlet.
     * @return The CMFMidlet
     */
    public final CMFMidlet getMidlet() {
        return midlet;
    }

    /**
     * Repaints the whole screen.
     */
    public final void refresh() {
        painted = false;
        repaint();
    }

    /**
     * Gets the height of the screen.
     * Reports at least 208 pixels on screens 144 pixels wide.
     * @return The height
     */
    public int getHeight() {
        if (getWidth() == 144 && super.getHeight() < 208) return 208;
        return super.getHeight();
    }

    /**
     * Runs the screen repaint thread.
     */
    public void run() {
        while (running) {
            if (Thread.currentThread() != animator) break;
            try {
                if (isShown()) {
                    dirty = true;
                    super.repaint();
                }
                synchronized(this) {
                    wait(40);
                }
            } catch(InterruptedException e) {
                e.printStackTrace();
            }
        }
        synchronized(this) {
            if (animator == Thread.currentThread()) animator = null;
        }
    }

    /**
     * Sets the active state.
     * @param active
     */
    public final void setActive(boolean active) {
        this.active = active;
        menuBar.setActive(active);
        Enumeration e = layers.elements();
        while (e.hasMoreElements()) {
            Component c = (Component)e.nextElement();
            c.setActive(active);
        }
    }

    /**
     * Gets whether or not the screen is active.
     * @return <CODE>true</CODE> if the screen is active
     */
    public final boolean isActive() {
        return active;
    }

    /**
     * Adds a layer.
     * @param c
     */
    public final void addLayer(Component c) {
        if (c == null) return;
        layers.addElement(c);
        if (c instanceof Drawable) {
            repaintLayers.addElement(c);
            if (!running) {
                running = true;
                animator = new Thread(this);
                animator.start();
            }
        }
        c.setBounds(AppContext.current().getLayout().getContentX(),
                        AppContext.current().getLayout().getContentY(),
                        AppContext.current().getLayout().getContentWidth(),
                        AppContext.current().getLayout().getContentHeight());
        c.setActive(active);
    }

    /**
     * Removes a layer.
     * @param c
     */
    public final void removeLayer(Component c) {
        layers.removeElement(c);
        if (c instanceof Drawable) {
            repaintLayers.removeElement(c);
            if (repaintLayers.isEmpty()) running = false;
        }
    }

    /**
     * Sets the current screen.
     * @param screen
     * @exception IllegalArgumentException
     */
    public final void setCurrentScreen(Component screen) {
        if (screen == null) {
            throw new IllegalArgumentException("null");
        }
        currentScreen = screen;
        Enumeration e = layers.elements();
        while (e.hasMoreElements()) {
            Component c = (Component)e.nextElement();
            c.setFocused(false);
        }
        menuBar.removeItems(0);
        menuBar.removeItems(1);
        if (softKeys != null) {
            menuBar.addItems(softKeys);
        }
        if (screen instanceof MenuProvider) {
            MenuProvider provider = (MenuProvider)screen;
            if (provider.getItems() != null) {
                menuBar.addItems(provider.getItems());
            }
        }
        screen.setFocused(true);
        if (!handlingKey) {
            refresh();
        }
    }

    /**
     * Gets the current screen.
     * @return The current screen
     */
    public final Component getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Lays out the screen.
     */
    public void relayout() {
        Enumeration e = layers.elements();
        while (e.hasMoreElements()) {
            Component c = (Component)e.nextElement();
            c.setBounds(AppContext.current().getLayout().getContentX(),
                            AppContext.current().getLayout().getContentY(),
                            AppContext.current().getLayout().getContentWidth(),
                            AppContext.current().getLayout().getContentHeight());
        }
    }

    /**
     * Sets the soft keys.
     * @param softKeys
     */
    public final void setSoftKeys(MenuItem softKeys[]) {
        this.softKeys = softKeys;
    }

    /**
     * Gets the menu items.
     * @return The items
     */
    public final MenuItem[] getItems() {
        return softKeys;
    }

}
