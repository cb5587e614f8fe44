/*
 * A registration screen that paints the device id on its first font line and a text field below
 * it. Every key goes to the shared multi-tap keyboard the field is bound to. getCode turns the
 * field's text into the number its caller compares. Soft key items are only stored here for a
 * caller to read.
 */
package fbook;

import javax.microedition.lcdui.Graphics;

import unnamed.AppContext;
import unnamed.Component;
import unnamed.KeyHandler;
import unnamed.MenuItem;
import unnamed.MenuProvider;
import unnamed.MultiTapInput;
import unnamed.TextField;

/**
 * Shows the device id and a field for the registration code, typed through the keyboard.
 */
public final class RegScreen extends Component implements KeyHandler, MenuProvider {

    private MultiTapInput keyboard;

    private TextField field = new TextField();

    private MenuItem items[];

    public RegScreen(BookCanvas canvas, MultiTapInput keyboard) {
        this.keyboard = keyboard;
        field.setKeyboard(keyboard);
    }

    /**
     * The typed number, or -1 when the field holds none.
     */
    public final int getCode() {
        try {
            // Text such as "12" gives 12; empty text or any non-digit character fails the parse
            // and gives -1.
            return Integer.parseInt(field.getText());
        }
        catch (NumberFormatException e) {
            return -1;
        }
    }

    public final boolean isLocalLanguage() {
        return AppSettings.getInstance().getLanguage().equals("");
    }

    public final void handleKey(int key) {
        keyboard.handleKey(key);
    }

    public final void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // The field starts one font height below the top, under the id line that paint draws.
        field.setBounds(x, y + AppContext.getTheme().getFont().getHeight(), width, 0);
    }

    public final void setFocused(boolean value) {
        super.setFocused(value);
        field.setFocused(value);
    }

    public final void setItems(MenuItem items[]) {
        this.items = items;
    }

    public final MenuItem[] getItems() {
        return items;
    }

    public final void paint(Graphics g, int ox, int oy) {
        // Paints nothing unless focused and shown, so only the screen holding focus draws.
        if (!isFocused() || !isVisible()) return;
        AppContext.getTheme().getFont().drawString(g, "ID " + AppSettings.getInstance().getDeviceId(),
                ox + getX(), oy + getY(), false);
        field.paint(g, ox, oy);
    }

}
