/*
 * Drives the app end to end in the MicroEmulator host through the Phone helper, with one test per
 * job: start and exit, registration, typing, menus, text, history, help, search, phone requests,
 * taps and resizing. Each test starts a fresh phone, and stop exits it afterwards. A test that has
 * already exited the app sets phone to null so stop skips it. Assertions read state by reflection
 * through call and callStatic, so they name methods as strings.
 */
package fbook;

import static fbook.Phone.*;
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.ui.Message;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/**
 * One test a job of the app, each from its start in the host.
 */
public class JobsTest {

    private Phone phone;

    @After
    public void stop() throws Exception {
        if (phone != null) phone.exit();
    }

    @Test
    public void startShowsSplashThenRegistrationAndExitEnds() throws Exception {
        phone = Phone.start();
        assertEquals("ImageTransition", phone.screenName());
        // Polls every 50 ms for up to 10 s until the splash gives way.
        for (int i = 0; i < 200 && phone.screenName().equals("ImageTransition"); i++) Thread.sleep(50);
        assertEquals("RegScreen", phone.screenName());
        assertEquals("reg", phone.labels());
        assertArrayEquals(phone.render(), phone.render(true));
        MIDlet midlet = (MIDlet) call(phone.canvas, "getMidlet");
        phone.keys(RIGHT_SOFT);
        // A MIDlet with no context in the bridge has been destroyed, so the right soft key exited
        // the app.
        assertNull(MIDletBridge.getMIDletContext(midlet));
        phone = null;
    }

    @Test
    public void registrationRefusesEmptyAndWrongCodes() throws Exception {
        phone = Phone.start();
        phone.keys(FIRE, LEFT_SOFT);
        assertEquals("RegScreen", phone.screenName());
        phone.keys('1', '2');
        assertEquals(12, call(phone.screen(), "getCode"));
        phone.keys(LEFT_SOFT);
        assertEquals("MessageScreen", phone.screenName());
        // A wrong code leaves the saved flag false.
        assertEquals(false, call(phone.callStatic("fbook.AppSettings", "getInstance"), "isRegistered"));
        phone.keys(LEFT_SOFT);
        assertEquals("RegScreen", phone.screenName());
    }

    @Test
    public void multiTapTypesCyclesCommitsAndDeletes() throws Exception {
        phone = Phone.start();
        phone.keys(FIRE, '4', '*');
        Object reg = phone.screen();
        // The field holds no number here, so getCode gives -1.
        assertEquals(-1, call(reg, "getCode"));
        phone.keys('4', '2', 8);
        assertEquals(4, call(reg, "getCode"));
        Object keyboard = phone.canvas.getClass().getField("keyboard").get(phone.canvas);
        phone.keys('#');
        Thread.sleep(300);
        phone.keys('0', '0');
        // While the keyboard is visible, the pending character is not yet in the field, so the
        // code still reads 4.
        assertEquals(true, call(keyboard, "isVisible"));
        assertEquals(4, call(reg, "getCode"));
        // Within a 1.6 s pause the pending character is committed and the keyboard hides.
        Thread.sleep(1600);
        assertEquals(40, call(reg, "getCode"));
        assertEquals(false, call(keyboard, "isVisible"));
        phone.keys('9', '9', '9', '9', '9', '0');
        // Pressing '0' commits the digit 9 that five presses of '9' chose, and starts a new
        // pending character.
        assertEquals(409, call(reg, "getCode"));
        phone.keys('*');
        Thread.sleep(1600);
        // The '*' drops the pending '0', so the pause adds nothing.
        assertEquals(409, call(reg, "getCode"));
        phone.keys('9', '9', '9', '9', '9');
        Thread.sleep(1600);
        assertEquals(4099, call(reg, "getCode"));
    }

    @Test
    public void mainMenuMovesAndRunsTheChosenItem() throws Exception {
        phone = Phone.start().registered();
        assertEquals("BookMenu", phone.screenName());
        assertEquals("Chapters", phone.selected());
        phone.keys(DOWN, DOWN, UP);
        // Down, down, up leaves the selection on the second line.
        assertEquals("Introduction", phone.selected());
        phone.keys(FIRE);
        assertTrue(phone.shows(phone.entry("Intro-en")));
    }

    @Test
    public void subMenuLoadsAndBackReturnsToItsParent() throws Exception {
        phone = Phone.start().registered();
        phone.keys(FIRE);
        assertEquals("Chapter 1", phone.selected());
        assertEquals("Main", call(phone.screen(), "getParentName"));
        // A sub menu shows a back label; back returns to the first main line, and the main menu
        // holds no soft key items.
        assertEquals("back", phone.labels());
        phone.keys(LEFT_SOFT);
        assertEquals("Chapters", phone.selected());
        assertNull(call(phone.screen(), "getItems"));
    }

    @Test
    public void textScrollsAndBackReturnsToItsScreen() throws Exception {
        phone = Phone.start().registered();
        phone.keys(DOWN, FIRE);
        int[] first = phone.render();
        // Down scrolls the text so the rendering changes, and up restores it exactly.
        phone.keys(DOWN);
        assertFalse(java.util.Arrays.equals(first, phone.render()));
        phone.keys(UP);
        assertArrayEquals(first, phone.render());
        phone.keys(LEFT_SOFT, UP, FIRE, DOWN, FIRE);
        assertTrue(phone.shows(phone.entry("Chapter2-en")));
        phone.keys(LEFT_SOFT);
        assertEquals("Chapter 2", phone.selected());
    }

    @Test
    public void historyListsItsEntriesAndClears() throws Exception {
        phone = Phone.start().registered();
        phone.keys(DOWN, DOWN, DOWN, FIRE);
        assertTrue(phone.shows("No history yet."));
        phone.keys(LEFT_SOFT);
        // Adds an entry in memory only, through reflection, before the history screen is opened
        // again.
        call(phone.callStatic("fbook.History", "forLanguage", "en"), "add", "Chapter 1", "loadtext(Chapter1)", 0);
        phone.keys(FIRE);
        assertEquals("Chapter 1", phone.selected());
        assertEquals("back clear", phone.labels());
        phone.keys(RIGHT_SOFT);
        // The right soft key, labelled clear, empties the history, as the empty message and a size
        // of 0 show.
        assertTrue(phone.shows("No history yet."));
        assertEquals(0, call(phone.callStatic("fbook.History", "forLanguage", "en"), "size"));
    }

    @Test
    public void helpShowsAndBackReturnsToTheMenu() throws Exception {
        phone = Phone.start().registered();
        phone.keys(DOWN, DOWN, DOWN, DOWN, FIRE);
        assertEquals("HelpScreen", phone.screenName());
        assertTrue(phone.shows(phone.entry("Help-en")));
        phone.keys(LEFT_SOFT);
        assertEquals("Help", phone.selected());
    }

    @Test
    public void searchShowsTheHitsTextOrSaysNotFound() throws Exception {
        phone = Phone.start().registered();
        call(phone.canvas, "showSearch");
        // Types a query through the keyboard; the pause commits its last character before the
        // right soft key starts the search.
        phone.keys('#', '4', '4', '2', '7', '7', '7', '2', '2');
        Thread.sleep(1600);
        phone.keys(RIGHT_SOFT);
        assertEquals("SearchScreen", phone.screenName());
        phone.keys(FIRE);
        assertTrue(phone.shows(phone.entry("s3-en")));
        phone.keys(LEFT_SOFT, '9', '9');
        Thread.sleep(1600);
        phone.keys(RIGHT_SOFT);
        assertTrue(phone.shows("Not found"));
    }

    @Test
    public void requestHandsTheUrlToThePhoneAndExplainsARefusal() throws Exception {
        phone = Phone.start().registered();
        final List<String> messages = new ArrayList<String>();
        // The host reports the platform request as a message, which this listener records.
        Message.addListener((level, title, text, error) -> messages.add(text));
        phone.keys(DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
        Thread.sleep(300);
        assertTrue(messages.toString().contains("sms://5551234;"));
        final MicroEmulator host = MIDletBridge.getMicroEmulator();
        // A proxy host throws on platformRequest and passes every other call to the real host, so
        // the phone refuses the request.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {MicroEmulator.class}, (proxy, method, args) -> {
                    if (method.getName().equals("platformRequest")) throw new IllegalStateException("refused");
                    return method.invoke(host, args);
                }));
        try {
            phone.keys(FIRE);
            // A refusal shows the explanation entry followed by the number grouped in threes.
            assertTrue(phone.shows(phone.entry("nosms-en") + "5 551 234"));
            phone.keys(LEFT_SOFT, DOWN, FIRE);
            assertTrue(phone.shows(phone.entry("nocall-en") + "5 551 234"));
        }
        finally {
            // Restores the real host so later tests are not refused.
            MIDletBridge.setMicroEmulator(host);
        }
    }

    @Test
    public void tapNearTheBottomWorksAsTheSoftKeyOfItsSide() throws Exception {
        phone = Phone.start().registered();
        phone.keys(FIRE);
        // A tap at y 100 is not near the bottom and changes nothing.
        phone.tap(20, 100);
        assertEquals("Chapter 1", phone.selected());
        // A tap at the bottom left acts as back; one at the bottom right exits.
        phone.tap(20, 210);
        assertEquals("Chapters", phone.selected());
        MIDlet midlet = (MIDlet) call(phone.canvas, "getMidlet");
        phone.tap(160, 210);
        assertNull(MIDletBridge.getMIDletContext(midlet));
        phone = null;
    }

    @Test
    public void sizeChangeGivesEveryLayerTheNewContentArea() throws Exception {
        phone = Phone.start().registered();
        J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        Rectangle size = display.getDisplayRectangle();
        try {
            display.setDisplayRectangle(new Rectangle(size.x, size.y, 200, 260));
            // The canvas is told of the 200 by 260 display, after which the layout and the current
            // screen must match it.
            phone.display.sizeChanged();
            phone.sync();
            Object layout = call(phone.callStatic("unnamed.AppContext", "current"), "getLayout");
            assertEquals(200, call(layout, "getWidth"));
            assertEquals(call(layout, "getContentWidth"), call(phone.screen(), "getWidth"));
            assertEquals(call(layout, "getContentHeight"), call(phone.screen(), "getHeight"));
        }
        finally {
            // Restores the display size for later tests.
            display.setDisplayRectangle(size);
        }
    }

}
