/*
 * Starts the book app: the canvas is built on the first startApp only and set current on every
 * start, so a resumed app keeps its state.
 */
package fbook;

import javax.microedition.lcdui.Display;

import CMF.Main.CMFMidlet;

public final class fbookMIDlet extends CMFMidlet {

    private BookCanvas canvas = null;

    protected final void startApp() {
        if (canvas == null) {
            canvas = new BookCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

}
