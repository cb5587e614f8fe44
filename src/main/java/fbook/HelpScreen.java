/*
 * A message screen whose text is the canvas's "Help" text, set once when it is built.
 */
package fbook;

import unnamed.MessageScreen;

/**
 * Shows the help text, "Help-" + language of the resource file.
 */
public final class HelpScreen extends MessageScreen {

    public HelpScreen(BookCanvas canvas) {
        setText(canvas.getText("Help"));
    }

}
