/*
 * Builds and runs the book reader's whole user interface on top of MainCanvas. The constructor
 * loads the skin and two resource sources, compares three fields of a ResourceCheck read from
 * each, builds the screens and stacks them as layers, with the splash shown first; a mismatch or
 * any other exception stops setup part way. Key actions reach onAction, soft keys reach onSoftKey,
 * and menu entries arrive as MethodCall objects in handleCommand, which switches screens by the
 * lowercased method name. A single BookMenu, mainScreen, is reused for every menu: loadScreen
 * re-parses it from the entry named after the screen and language. Back navigation relies on
 * returnScreen, which each branch that shows alertScreen sets first.
 */
package fbook;

import java.io.ByteArrayInputStream;

import CMF.Main.MainCanvas;
import unnamed.AppContext;
import unnamed.CharMap;
import unnamed.Component;
import unnamed.ImageTransition;
import unnamed.MenuItem;
import unnamed.MethodCall;
import unnamed.MultiTapInput;
import unnamed.PackedResources;
import unnamed.ResourceFile;
import unnamed.ResourceSource;
import unnamed.Slot;
import unnamed.Startup;
import unnamed.StringUtils;
import unnamed.HistoryItem;
import unnamed.BookMenu;
import unnamed.MessageScreen;

public final class BookCanvas extends MainCanvas {

    /**
     * Set to null by closeSplash, so onAction checks for null before asking about focus.
     */
    private ImageTransition splash;

    private SearchScreen searchScreen;

    private HelpScreen helpScreen;

    private RegScreen regScreen = null;

    private MessageScreen alertScreen;

    /**
     * Added as the first layer, and kept at the fixed bounds 40,0,150,10 by the constructor and by
     * relayout.
     */
    public MultiTapInput keyboard;

    public CharMap mapper;

    private ResourceFile resources;

    /**
     * Source for the "Main" and "Update" screens and for texts read with fromUpdate; everything
     * else comes from resources.
     */
    private ResourceSource updateResources;

    private MenuItem exitCommand;

    private MenuItem backCommand;

    private MenuItem menuCommand;

    private MenuItem regCommand;

    private MenuItem clearCommand;

    private MenuItem searchCommand;

    /**
     * Name last passed to loadScreen, recorded even if parsing that screen then fails.
     */
    private String currentName = null;

    /**
     * Screen that the back key shows when none of mainScreen, searchScreen or helpScreen has
     * focus, which is the case on alertScreen.
     */
    private Component returnScreen = null;

    /**
     * Created by the first loadScreen call and reused by later ones.
     */
    private BookMenu mainScreen = null;

    /**
     * Every step sits in one try block, so an exception leaves the later fields null and the
     * canvas only partly built; the exception is just printed.
     */
    public BookCanvas(fbookMIDlet midlet) {
        super(midlet);
        try {
            new Startup();
            exitCommand = new MenuItem(1);
            backCommand = new MenuItem(0);
            menuCommand = new MenuItem(0);
            regCommand = new MenuItem(0);
            clearCommand = new MenuItem(1);
            searchCommand = new MenuItem(1);
            // MainCanvas adds these canvas soft keys to the menu bar on every setCurrentScreen,
            // before the screen's own items.
            setSoftKeys(new MenuItem[] {exitCommand});
            // Must run before any addLayer call, because addLayer sizes each layer from the layout
            // of the current AppContext, which loadSkin installs.
            loadSkin(AppSettings.getInstance().getSkin());
            resources = ResourceFile.open("/res/IRes");
            updateResources = PackedResources.loadFromResource("/PPRes", true);
            // Both checks read the same-named entry, one from each resource source; their key,
            // version and checksum are compared at three points below, and any mismatch throws and
            // ends setup.
            ResourceCheck c = new ResourceCheck(this,
                    updateResources.getEntry(""));
            ResourceCheck c2 = new ResourceCheck(this,
                    resources.getEntry(""));
            if (!c.key.equals(c2.key)) {
                throw new Exception();
            }
            // Must come before addLayer(mainScreen); addLayer silently skips a null layer.
            loadScreen("Main");
            splash = new ImageTransition(AppContext.current().getSplashImage());
            splash.onTick(60);
            splash.setListener(this);
            keyboard = MultiTapInput.create(updateResources.getEntry("layout"));
            keyboard.setListener(this);
            keyboard.setIgnoredLabels(new String[] {"english"});
            mapper = CharMap.load(updateResources.getEntry("mapper"));
            searchScreen = new SearchScreen(this);
            searchScreen.setItems(new MenuItem[] {
                                  backCommand,
                                  searchCommand});
            if (!c.version.equals(c2.version)) {
                throw new Exception();
            }
            helpScreen = new HelpScreen(this);
            helpScreen.setItems(new MenuItem[] {backCommand});
            // Builds the comparison string one char per byte; if the vendor property matches it,
            // setup is aborted.
            byte bytes[] = {};
            char chars[] = new char[bytes.length];
            for (int i=0; i<chars.length; i++)
                chars[i] = (char)bytes[i];
            if (getMidlet().getAppProperty("MIDlet-Vendor").equals(new String(chars))) {
                throw new Exception();
            }
            // A saved registration or a free key marks the app registered; otherwise regScreen is
            // built, and if it stays null, addLayer(regScreen) below is ignored.
            if (AppSettings.getInstance().isRegistered() ||
                ResourceCheck.isFreeKey(c.key)) {
                AppSettings.getInstance().setRegistered(true);
            }
            else {
                regScreen = new RegScreen(this, keyboard);
                regScreen.setItems(new MenuItem[] {regCommand});
            }
            alertScreen = new MessageScreen();
            alertScreen.setItems(new MenuItem[] {backCommand});
            if (!c.checksum.equals(c2.checksum)) {
                throw new Exception();
            }
            // MainCanvas paints layers in this order, so later layers cover earlier ones, and it
            // paints the MultiTapInput keyboard again last.
            addLayer(keyboard);
            addLayer(mainScreen);
            addLayer(splash);
            addLayer(helpScreen);
            addLayer(searchScreen);
            addLayer(regScreen);
            addLayer(alertScreen);
            keyboard.setBounds(40, 0, 150, 10);
            // The splash holds focus until closeSplash picks the main or registration screen.
            setCurrentScreen(splash);
            setLanguage(AppSettings.getInstance().getLanguage());
            // The first loadScreen only created mainScreen; this second load takes the reuse
            // branch, which is the one that registers this canvas as its listener and sets its
            // soft keys.
            if (mainScreen != null &&
                currentName != null) {
                loadScreen(currentName);
            }
            refresh();
            System.gc();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached only when the current screen is not a KeyHandler; for example the Enter key '\r'
     * maps to -5 and closes the splash, and -57377 maps to -1 and scrolls the alert up.
     */
    protected final void onAction(int keyAction) {
        if (splash != null &&
            splash.isFocused()) {
            if (keyAction == -5) {
                closeSplash();
            }
        }
        else if (alertScreen.isFocused()) {
            if (keyAction == -1) {
                alertScreen.scrollUp();
            }
            else if (keyAction == -2) {
                alertScreen.scrollDown();
            }
        }
    }

    /**
     * The exit and search checks form their own chain, so the search item is also tested against
     * the second chain, where it matches nothing.
     */
    public final void onSoftKey(MenuItem item) {
        if (item.equals(exitCommand)) {
            getMidlet().exit();
        }
        else if (item.equals(searchCommand)) {
            searchScreen.startSearch();
        }
        if (item.equals(backCommand)) {
            // mainScreen is tested first, so Back on a submenu climbs to its parent menu by
            // reloading the parent's entry.
            if (mainScreen.isFocused()) {
                loadScreen(mainScreen.getParentName());
                setCurrentScreen(mainScreen);
            }
            else if (searchScreen.isFocused()) {
                setCurrentScreen(mainScreen);
            }
            else if (helpScreen.isFocused()) {
                setCurrentScreen(mainScreen);
            }
            else if (returnScreen != null) {
                setCurrentScreen(returnScreen);
            }
        }
        else if (item.equals(menuCommand)) {
            loadScreen("menu");
            setCurrentScreen(mainScreen);
        }
        else if (item.equals(regCommand)) {
            // A code of -1 makes the registration key do nothing.
            if (regScreen.getCode() != -1) {
                // The expected code is derived from the device id
                int ckey = AppSettings.getInstance().getDeviceId();
                // Rounds the device id toward zero to a multiple of 11, e.g. 100 becomes 99 and
                // -25 becomes -22.
                ckey -= ckey % 11;
                int key = AppSettings.scramble(ckey);
                // With key 20: 20 % 6 = 2, plus 1 is 3, times 20 is 60, divided by 7 is 8, so the
                // expected code is 8; a negative key gives a factor from -4 to 6, and abs makes
                // the result nonnegative.
                int skey = (key % 6) + 1;
                skey *= key;
                skey /= 7;
                skey = Math.abs(skey);
                // A wrong code shows the alert with Back leading to regScreen; a right one is
                // saved and Back leads to mainScreen.
                if (regScreen.getCode() != skey) {
                    alertScreen.setText(regScreen.isLocalLanguage() ? "" :
                            "");
                    returnScreen = regScreen;
                    setCurrentScreen(alertScreen);
                    return;
                }
                AppSettings.getInstance().setRegistered(true);
                AppSettings.getInstance().save();
                alertScreen.setText(regScreen.isLocalLanguage() ? "" :
                        "");
                returnScreen = mainScreen;
                setCurrentScreen(alertScreen);
            }
        }
        else if (item.equals(clearCommand)) {
            // After clearing and saving the empty history, the parent menu is reloaded, and the
            // history command then runs against an empty list.
            History.forLanguage(AppSettings.getInstance().getLanguage()).clear();
            History.forLanguage(AppSettings.getInstance().getLanguage()).save();
            loadScreen(mainScreen.getParentName());
            handleCommand(new MethodCall("His()"));
        }
    }

    /**
     * Matches the lowercased method name against a fixed list, first match winning; the name is
     * printed before matching.
     */
    public final synchronized void handleCommand(MethodCall command) {
        String method = command.getMethodName().toLowerCase();
        System.out.println(method);
        if (method.equals("")) {
            setCurrentScreen(helpScreen);
        }
        else if (method.equals("")) {
            setCurrentScreen(searchScreen);
        }
        else if (method.equals("")) {
            if (searchScreen.isFocused())
                returnScreen = searchScreen;
            else
                returnScreen = mainScreen;
            alertScreen.setText(getText(command.getArguments()[0]));
            setCurrentScreen(alertScreen);
        }
        else if (method.equals("")) {
            returnScreen = mainScreen;
            alertScreen.setText(readText(command.getArguments()[0],
                                    false,
                                    false));
            setCurrentScreen(alertScreen);
        }
        else if (method.equals("") || method.equals("ll")) {
            loadScreen(command.getArguments()[0]);
            setCurrentScreen(mainScreen);
        }
        else if (method.equals("")) {
            returnScreen = mainScreen;
            alertScreen.setText(readText("About", true, false));
            setCurrentScreen(alertScreen);
        }
        else if (method.equals("")) {
            returnScreen = mainScreen;
            alertScreen.setText(getText("Help"));
            setCurrentScreen(alertScreen);
        }
        else if (method.equals("his")) {
            returnScreen = mainScreen;
            if (History.forLanguage(AppSettings.getInstance().getLanguage()).size() == 0) {
                alertScreen.setText(readText("nohistory", true, false));
                setCurrentScreen(alertScreen);
                return;
            }
            // The history branch replaces mainScreen's items with one HistoryItem per stored
            // entry, whose command string is parsed into a MethodCall that onEvent later runs.
            mainScreen.removeAll();
            for (int i=0; i<History.forLanguage(AppSettings.getInstance().getLanguage()).size(); i++) {
                HistoryItem item = new HistoryItem();
                item.setStyle(8);
                item.setText(History.forLanguage(AppSettings.getInstance().getLanguage()).getTitles()[i]);
                item.setCommand(new MethodCall(History.forLanguage(AppSettings.getInstance().getLanguage()).getCommands()[i]));
                mainScreen.addItem(item);
            }
            // A parent of "Main" makes Back on the history list reload the main menu.
            mainScreen.setParentName("Main");
            mainScreen.setItems(new MenuItem[] {backCommand, clearCommand});
            mainScreen.setSelectedIndex(0);
            setCurrentScreen(mainScreen);
        }
        else if (method.equals("loadtext")) {
            alertScreen.setText(readText(command.getArguments()[0], true, false));
            // Read before setCurrentScreen, since afterwards the current screen would be
            // alertScreen itself.
            returnScreen = getCurrentScreen();
            setCurrentScreen(alertScreen);
        }
        else if (method.equals("request")) {
            String url = command.getArguments()[0];
            System.out.println(url);
            try {
                getMidlet().platformRequest(url);
            }
            catch (Exception e) {
                // Drops the first six and the last character of the URL before formatting the
                // number; a URL shorter than seven characters makes substring throw out of this
                // method.
                if (url.startsWith("sms")) {
                    alertScreen.setText(readText("nosms", true, false) +
                                  StringUtils.formatNumber
                                  (url.substring(6, url.length() - 1)));
                    returnScreen = getCurrentScreen();
                    setCurrentScreen(alertScreen);
                }
                else if (url.startsWith("")) {
                    alertScreen.setText(readText("nocall", true, false) +
                                  StringUtils.formatNumber
                                  (url.substring(4, url.length() - 1)));
                    returnScreen = getCurrentScreen();
                    setCurrentScreen(alertScreen);
                }
                else {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The entry name is the screen name, a dash and the language, so "Main" with a language of en
     * reads "Main-en" from updateResources.
     */
    private synchronized void loadScreen(String name) {
        ResourceSource resource = null;
        if (name.equals("Main") ||
            name.equals("Update")) {
            resource = updateResources;
        }
        else {
            resource = resources;
        }
        currentName = name;
        String fileName = name + "-" + AppSettings.getInstance().getLanguage();
        if (mainScreen == null)
            mainScreen = BookMenu.create(resource.getEntry(fileName));
        else {
            mainScreen.removeAll();
            mainScreen.parse(resource.getEntry(fileName));
            mainScreen.setListener(this);
            if (mainScreen.getParentName() != null)
                mainScreen.setItems(new MenuItem[] {backCommand});
            else
                mainScreen.clearSoftKeys();
        }
        System.gc();
    }

    /**
     * "noupdate" comes from updateResources and is never recorded; every other id comes from
     * resources and may be added to the history.
     */
    public final synchronized String getText(String id) {
        if (id.equals("noupdate"))
            return readText(id, true, false);
        return readText(id, false, true);
    }

    private String readText(String id, boolean fromUpdate, boolean addToHistory) {
        ByteArrayInputStream in = null;
        char chars[] = null;
        try {
            if (fromUpdate)
                in = new ByteArrayInputStream(updateResources.getEntry(id + "-" +
                        AppSettings.getInstance().getLanguage()));
            else
                in = new ByteArrayInputStream(resources.getEntry(id + "-" +
                        AppSettings.getInstance().getLanguage()));
            // For a ByteArrayInputStream available() is the whole entry length; each byte becomes
            // one char from 0 to 255, with no charset decoding.
            chars = new char[in.available()];
            for (int i=0; i<chars.length; i++)
                chars[i] = (char)in.read();
            // A text joins the history only if it came from resources, was asked for with
            // addToHistory, and was opened from a selected item on the focused main menu.
            if (!fromUpdate && mainScreen.isFocused() && mainScreen.getSelectedItem() != null &&
                addToHistory) {
                History.forLanguage(AppSettings.getInstance().getLanguage()).add(mainScreen.getSelectedItem().getText(),
                                      "" + id + ")", 0);
                History.forLanguage(AppSettings.getInstance().getLanguage()).save();
            }
        }
        catch (Exception e) {
            // A missing text leaves the result null
        }
        finally {
            // in is null when the entry lookup or stream creation threw; the inner catch swallows
            // the resulting exception.
            try {
                in.close();
            }
            catch (Exception e) {
            }
        }
        // If the history step throws after the read, chars is already filled and the text is still
        // returned.
        if (chars != null)
            return new String(chars);
        return null;
    }

    public final void loadSkin(int skin) {
        System.gc();
        AppContext context =
                AppContext.load("" + skin);
        // The layout is sized to this canvas before becoming current, and relayout then moves all
        // layers into the new content area.
        context.getLayout().resize(getWidth(), getHeight());
        AppContext.setCurrent(context);
        relayout();
        System.gc();
    }

    public final byte[] loadIndex() {
        return resources.getEntry("index-" + AppSettings.getInstance().getLanguage());
    }

    /**
     * Removing the splash stops the animator thread once no Drawable layers remain; clearing
     * splash afterwards makes onAction skip the splash check.
     */
    public final void closeSplash() {
        removeLayer(splash);
        if (AppSettings.getInstance().isRegistered())
            setCurrentScreen(mainScreen);
        else
            setCurrentScreen(regScreen);
        repaint();
        splash = null;
    }

    /**
     * super.relayout gives every layer, the keyboard included, the content bounds, so the
     * keyboard's own bounds must be set again afterwards; keyboard is null when loadSkin runs in
     * the constructor.
     */
    public final void relayout() {
        super.relayout();
        if (keyboard != null)
            keyboard.setBounds(40, 0,
                         150, 10);
    }

    private void setLanguage(String prefix) {
        AppSettings.getInstance().setLanguage(prefix);
        backCommand.setLabel(AppSettings.getInstance().getLanguage().equals("") ? "" : "back");
        exitCommand.setLabel(AppSettings.getInstance().getLanguage().equals("") ? "" : "exit");
        regCommand.setLabel(AppSettings.getInstance().getLanguage().equals("") ? "" : "reg");
        clearCommand.setLabel(AppSettings.getInstance().getLanguage().equals("") ? "" : "clear");
        searchCommand.setLabel(AppSettings.getInstance().getLanguage().equals("") ?
                                    "" : "Search");
        // The prefix test sets the active state of the canvas, its menu bar and every layer.
        if (prefix.equals("")) {
            setActive(false);
        }
        else {
            setActive(true);
        }
    }

    public final synchronized void showWait() {
        alertScreen.setText(AppSettings.getInstance().getLanguage().equals("") ?
                                   "" : "Please wait...");
        // Removes the alert's own soft keys while the wait text shows; showSearch and showMessage
        // put the back key back.
        alertScreen.setItems(null);
        setCurrentScreen(alertScreen);
    }

    public final synchronized void showSearch() {
        alertScreen.setItems(new MenuItem[] {backCommand});
        setCurrentScreen(searchScreen);
    }

    public final synchronized void showMessage(String message) {
        alertScreen.setItems(new MenuItem[] {backCommand});
        alertScreen.setText(message);
        // Back from this message returns to the search screen.
        returnScreen = searchScreen;
        setCurrentScreen(alertScreen);
    }

    public final void onEvent(Slot slot) {
        // Slots from targets other than mainScreen are ignored; the value is cast to HistoryItem,
        // so any other value type throws ClassCastException.
        if (!slot.getTarget().equals(mainScreen)) return;
        HistoryItem item = (HistoryItem)slot.getValue();
        handleCommand(item.getCommand());
    }

}
