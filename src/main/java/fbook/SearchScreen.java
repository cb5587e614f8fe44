/*
 * Searches the canvas's index for titles that contain the typed text and lists the hits under the
 * search field. startSearch rebuilds the parallel id and title vectors from scratch, then asks the
 * canvas to show this screen or a "Not found" message. handleKey moves the selection or, on fire,
 * shows the text stored under the selected id. Other keys go to the canvas's shared keyboard,
 * which the field types through.
 */
package fbook;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.AppContext;
import unnamed.BitmapFont;
import unnamed.Component;
import unnamed.KeyHandler;
import unnamed.MenuItem;
import unnamed.MenuProvider;
import unnamed.StringUtils;
import unnamed.TextField;

/**
 * A search field over the index and the titles it found. Up, down and fire choose a title, other
 * keys type through the keyboard.
 */
public final class SearchScreen extends Component implements KeyHandler, MenuProvider {

    private BookCanvas canvas;

    private TextField field = new TextField();

    private Vector ids = new Vector();

    private Vector titles = new Vector();

    private int selectedIndex = 0;

    private MenuItem items[];

    public SearchScreen(BookCanvas canvas) {
        this.canvas = canvas;
        field.setKeyboard(canvas.keyboard);
        field.setCharMap(canvas.mapper);
    }

    /**
     * Index lines are "id title"; a hit is a title that holds the typed text, in any case.
     */
    public final void startSearch() {
        // The wait screen comes first, since the whole index is loaded and scanned before anything
        // else is shown.
        canvas.showWait();
        ids.removeAllElements();
        titles.removeAllElements();
        selectedIndex = 0;
        // Both sides are lower-cased, so the query "intro" matches the title "Introduction"; an
        // empty query is found in every title and lists every line with an id.
        String query = field.getText().toLowerCase();
        String lines[] = StringUtils.split(new String(canvas.loadIndex()), "\n");
        for (int i = 0; i < lines.length; i++) {
            int space = lines[i].indexOf(' ');
            // A line needs a space after at least one character: "12 Chapter" gives id "12" and
            // title "Chapter", while a line starting with a space, or holding none, is skipped.
            if (space > 0 && lines[i].substring(space + 1).toLowerCase().indexOf(query) != -1) {
                ids.addElement(lines[i].substring(0, space));
                titles.addElement(lines[i].substring(space + 1));
            }
        }
        if (ids.size() > 0)
            canvas.showSearch();
        else
            canvas.showMessage("Not found");
    }

    public final void handleKey(int key) {
        if (key == -1) {
            if (selectedIndex > 0) selectedIndex--;
        }
        else if (key == -2) {
            if (selectedIndex < ids.size() - 1) selectedIndex++;
        }
        else if (key == -5) {
            // The id is used as the text key, so the hit's text is fetched from the canvas by it;
            // on an empty list fire does nothing.
            if (ids.size() > 0) canvas.showMessage(canvas.getText((String)ids.elementAt(selectedIndex)));
        }
        else {
            canvas.keyboard.handleKey(key);
        }
    }

    public final void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        field.setBounds(x, y, width, 0);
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
        if (!isFocused() || !isVisible()) return;
        field.paint(g, ox, oy);
        BitmapFont font = AppContext.getTheme().getFont();
        // The list starts two pixels below the field and steps one font height per title, with no
        // cut-off at the component's height.
        int y = oy + getY() + field.getHeight() + 2;
        for (int i = 0; i < titles.size(); i++, y += font.getHeight()) {
            if (i == selectedIndex) {
                g.setColor(AppContext.getTheme().getSelectionColor());
                g.fillRect(ox + getX(), y, getWidth(), font.getHeight());
            }
            font.drawString(g, (String)titles.elementAt(i), ox + getX(), y, false);
        }
    }

}
