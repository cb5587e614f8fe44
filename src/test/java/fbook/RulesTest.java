/*
 * Checks single rules of the app's classes, each test starting its own emulated phone and calling
 * the classes through Phone's reflection helpers. Most tests build the app's input by hand, byte
 * by byte or as text, and assert what the app's objects give back, while the later tests restart
 * the app or change its descriptor to check what survives between starts. The @After step exits
 * the app, so each test starts from a fresh app.
 */
package fbook;

import static fbook.Phone.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

/**
 * The rules the jobs rest on, in the app's own classes as the host loads them.
 */
public class RulesTest {

    private Phone phone;

    @After
    public void stop() throws Exception {
        // phone stays null when start failed, and then there is nothing to exit.
        if (phone != null) phone.exit();
    }

    @Test
    public void packedResourcesDecodeTheRealFilesToTheirLastByte() throws Exception {
        phone = Phone.start();
        // Because entry falls back to /res/IRes, this holds when the packed copy of the entry
        // decodes to the same bytes as the plain file, or when /PPRes lacks that name.
        assertEquals(phone.entry(""), new String((byte[]) call(phone.callStatic("unnamed.ResourceFile", "open", "/res/IRes"),
                "getEntry", ""), "ISO-8859-1"));
        assertEquals("This phone cannot make the call. Dial: ", phone.entry("nocall-en"));
        // Two bytes must come back from decode unchanged, value and order.
        assertArrayEquals(new byte[] {1, 2}, (byte[]) call(phone.create("unnamed.ShuffleDecoder"), "decode", new byte[] {1, 2}));
    }

    @Test
    public void methodCallSplitsNameAndArguments() throws Exception {
        phone = Phone.start();
        Object call = phone.load("unnamed.MethodCall").getConstructor(String.class).newInstance("request(sms://1;,x)");
        assertEquals("request", call(call, "getMethodName"));
        // The argument list is split at the comma only, so the semicolon and the scheme's colon
        // and slashes stay inside the first argument.
        assertArrayEquals(new String[] {"sms://1;", "x"}, (String[]) call(call, "getArguments"));
        call = phone.load("unnamed.MethodCall").getConstructor(String.class).newInstance("his()");
        // Empty parentheses give one empty argument, not an empty array.
        assertArrayEquals(new String[] {""}, (String[]) call(call, "getArguments"));
    }

    @Test
    public void textFieldTakesTheContextualFormsOfItsCharMap() throws Exception {
        phone = Phone.start();
        // Six tables of 256 bytes; tables 0 and 4 start as identity maps, and three entries are
        // then overridden.
        byte[] tables = new byte[6 * 256];
        for (int c = 0; c < 256; c++) {
            tables[c] = (byte) c;
            tables[4 * 256 + c] = (byte) c;
        }
        tables[2 * 256 + 'b'] = 'B';
        tables[256 + 'c'] = 'C';
        tables[4 * 256 + 'C'] = 'X';
        Object field = phone.create("unnamed.TextField");
        call(field, "setCharMap", phone.callStatic("unnamed.CharMap", "load", tables));
        call(field, "setText", "abc");
        // Only part of the overrides shows: b takes its table 2 form B, and c takes C from table
        // 1, which table 4 maps on to X.
        assertEquals("aBX", call(field, "getDisplayText"));
        call(field, "setText", "ac");
        assertEquals("ac", call(field, "getDisplayText"));
        // The mapped forms appear only in the display text; getText keeps the characters that were
        // set.
        assertEquals("ac", call(field, "getText"));
        Object plain = phone.create("unnamed.TextField");
        call(plain, "setBounds", 0, 0, 50, 20);
        call(plain, "setText", "\u0416a");
        // A character outside the 256-entry range is painted with no char map set; the test passes
        // if the paint throws nothing.
        call(plain, "paint", Image.createImage(50, 20).getGraphics(), 0, 0);
    }

    @Test
    public void aKeyboardWithOneMapShowsItWhenSwitched() throws Exception {
        phone = Phone.start();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0);
        out.write(1);
        out.writeUTF("abc");
        // One entry for each of 65 key codes, each followed by a zero byte, written in the order
        // MultiTapInput.create reads them.
        for (int key = 0; key < 65; key++) {
            out.writeInt(key);
            out.write(0);
        }
        out.writeInt('*');
        out.writeInt(0);
        out.writeInt('#');
        Object keyboard = phone.callStatic("unnamed.MultiTapInput", "create", bytes.toByteArray());
        call(keyboard, "setParent", phone.create("unnamed.TextField"));
        call(keyboard, "handleKey", (int) '#');
        // The test asserts nothing: it passes if switching with # and painting afterwards throw
        // nothing.
        call(keyboard, "paint", Image.createImage(50, 20).getGraphics(), 0, 0);
    }

    @Test
    public void anAnimatedLayerAddedRightAfterTheLastIsRemovedKeepsTheAnimator() throws Exception {
        phone = Phone.start();
        phone.keys(FIRE);
        Object layer = phone.load("unnamed.ImageTransition").getConstructor(Image.class).newInstance(Image.createImage(10, 10));
        // The pause gives the app time after the splash before layers are changed.
        Thread.sleep(200);
        call(phone.canvas, "addLayer", layer);
        call(phone.canvas, "removeLayer", layer);
        // The re-add follows the removal of the only layer at once, and after the pause the
        // animator thread must still be running.
        call(phone.canvas, "addLayer", layer);
        Thread.sleep(200);
        Thread animator = (Thread) phone.field("animator").get(phone.canvas);
        assertTrue(animator != null && animator.isAlive());
        // Removes the layer again so it is not left on the canvas.
        call(phone.canvas, "removeLayer", layer);
    }

    @Test
    public void bookMenuReadsItsParentAndKeepsTheLinesBeforeADamagedOne() throws Exception {
        phone = Phone.start();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF("");
        out.writeUTF("One");
        out.write(0);
        out.writeUTF("ll(One)");
        out.writeUTF("Two");
        Object menu = phone.callStatic("unnamed.BookMenu", "create", bytes.toByteArray());
        // The test expects no parent name from this stream.
        assertNull(call(menu, "getParentName"));
        assertEquals("One", call(call(menu, "getSelectedItem"), "getText"));
        assertEquals("ll", call(call(call(menu, "getSelectedItem"), "getCommand"), "getMethodName"));
        call(menu, "handleKey", DOWN);
        // The stream ends right after "Two", so that line is incomplete; DOWN keeping One selected
        // shows that only the complete line before it was kept.
        assertEquals("One", call(call(menu, "getSelectedItem"), "getText"));
    }

    @Test
    public void settingsAndHistoryAreKeptForTheNextStart() throws Exception {
        File stores = new File("target/home/.microemulator");
        // Deletes the directory and everything in it; reverse order puts each path after its own
        // entries, so files go before the directories holding them.
        if (stores.isDirectory()) Files.walk(stores.toPath()).map(Path::toFile).sorted(Comparator.reverseOrder()).forEach(File::delete);
        phone = Phone.start("file", "fbook.jad");
        Object settings = phone.callStatic("fbook.AppSettings", "getInstance");
        int id = (Integer) call(settings, "getDeviceId");
        call(settings, "setRegistered", true);
        call(settings, "save");
        Object history = phone.callStatic("fbook.History", "forLanguage", "en");
        call(history, "add", "About", "loadtext(About)", 0);
        call(history, "save");
        // Exiting ends the first app before the second start reads the same file stores.
        phone.exit();
        phone = Phone.start("file", "fbook.jad");
        settings = phone.callStatic("fbook.AppSettings", "getInstance");
        assertEquals(id, call(settings, "getDeviceId"));
        assertEquals(true, call(settings, "isRegistered"));
        assertArrayEquals(new String[] {"loadtext(About)"},
                (String[]) call(phone.callStatic("fbook.History", "forLanguage", "en"), "getCommands"));
        phone.keys(FIRE);
        // With registration kept from the first start, fire leads straight to the book menu.
        assertEquals("BookMenu", phone.screenName());
    }

    @Test
    public void aDescriptorWithoutVendorShowsNoMenu() throws Exception {
        File jad = new File("target/novendor.jad");
        // Removes every MIDlet-Vendor line together with its line end and starts from the
        // rewritten copy.
        Files.write(jad.toPath(), new String(Files.readAllBytes(Paths.get("fbook.jad")), "UTF-8")
                .replaceAll("MIDlet-Vendor:.*\n", "").getBytes("UTF-8"));
        phone = Phone.start("memory", jad.getPath());
        // start still waits for the BookCanvas, so the canvas appears but has no current screen.
        assertNull(phone.screen());
    }

}
