/*
 * Reads the three UTF strings of a check entry, key, version and checksum, into public fields; a
 * short or malformed entry makes the constructor throw.
 */
package fbook;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * The check entry of a resource file: three UTF strings, its key, version and checksum.
 */
public final class ResourceCheck {

    public String key;

    public String version;

    public String checksum;

    public ResourceCheck(BookCanvas canvas, byte[] data) throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        key = in.readUTF();
        version = in.readUTF();
        checksum = in.readUTF();
        in.close();
    }

    /**
     * No key frees the registration.
     */
    public static boolean isFreeKey(String key) {
        return false;
    }

}
