/*
 * Holds the app's settings in one object that is built on first use from record 1 of the
 * "settings" store, or created and written there on the first start. getInstance reads the fields
 * in the same order save writes them: int skin, UTF language, boolean registered, int device id.
 * Change the two together. The setters change only memory, so a caller must call save to keep a
 * change. If the store can't be opened or read, the fields keep their defaults, with device id 0,
 * and nothing is saved.
 */
package fbook;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.rms.RecordStore;

/**
 * The settings, kept in the record store "settings": skin, language, registration and the device
 * id, which is made on the first start and kept.
 */
public final class AppSettings {

    private static AppSettings instance = null;

    private int skin = 0;

    private String language = "en";

    private boolean registered = false;

    private int deviceId;

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        if (instance == null) {
            // Assigned before reading, so a failure part way leaves this object in place with the
            // defaults plus whatever was read.
            instance = new AppSettings();
            try {
                RecordStore store = RecordStore.openRecordStore("settings", true);
                // A store holding any record is taken as saved settings; an empty one means the
                // first start.
                if (store.getNumRecords() > 0) {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                    instance.skin = in.readInt();
                    instance.language = in.readUTF();
                    instance.registered = in.readBoolean();
                    instance.deviceId = in.readInt();
                    store.closeRecordStore();
                }
                else {
                    // Closed before save, which opens the same store again and adds record 1.
                    store.closeRecordStore();
                    // The remainder lies strictly between -900000 and 900000, so its absolute
                    // value is 0 to 899999 and the id always has six digits, 100000 to 999999.
                    instance.deviceId = 100000 + Math.abs(new Random().nextInt() % 900000);
                    instance.save();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public final void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(skin);
            out.writeUTF(language);
            out.writeBoolean(registered);
            out.writeInt(deviceId);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("settings", true);
            // Record 1 is overwritten once it exists, so repeated saves keep a single settings
            // record.
            if (store.getNumRecords() > 0)
                store.setRecord(1, data, 0, data.length);
            else
                store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mixes the bits of a value: shifted copies of it are xored in and the whole is rotated.
     */
    public static int scramble(int value) {
        value ^= value << 8;
        value ^= value >>> 16;
        // Rotates left by 7. For 1: 1 ^ (1 << 8) = 0x101, the unsigned shift by 16 adds nothing,
        // and the rotation gives 0x8080.
        return (value << 7) | (value >>> 25);
    }

    public final int getSkin() {
        return skin;
    }

    public final String getLanguage() {
        return language;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final boolean isRegistered() {
        return registered;
    }

    public final void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public final int getDeviceId() {
        return deviceId;
    }

}
