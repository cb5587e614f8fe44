/*
 * Gives every MIDlet built on it one final exit: destroyApp(true) runs first, and notifyDestroyed
 * follows even when that call throws.
 */
package CMF.Main;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The MIDlet a MainCanvas is built with.
 */
public abstract class CMFMidlet extends MIDlet {

    /**
     * Ends the application.
     */
    public final void exit() {
        try {
            destroyApp(true);
        }
        catch (MIDletStateChangeException e) {
            e.printStackTrace();
        }
        notifyDestroyed();
    }

}
