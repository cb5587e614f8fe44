/*
 * Keeps, per language, an ordered list of title and command pairs, cached in a static table and
 * stored as one record in a store named after the language. forLanguage reads the record on first
 * use. add, clear and the getters only touch memory, so a caller must call save to keep changes.
 * The two vectors stay parallel, because every insert and clear touches both. The record layout,
 * an int count and then a title and command per entry, relies on that.
 */
package fbook;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * The titles and commands of the texts read, one history a language, kept in the record store
 * "history-" + language.
 */
public final class History {

    private static Hashtable histories = new Hashtable();

    private String storeName;

    private Vector titles = new Vector();

    private Vector commands = new Vector();

    private History(String language) {
        storeName = "history-" + language;
    }

    /**
     * Gives the same history for the same language, read from its store the first time.
     */
    public static History forLanguage(String language) {
        // The cache is keyed by language, so later calls share one object and see its unsaved
        // changes.
        History history = (History)histories.get(language);
        if (history == null) {
            history = new History(language);
            try {
                RecordStore store = RecordStore.openRecordStore(history.storeName, true);
                if (store.getNumRecords() > 0) {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                    // Counts down from the stored count; a count of zero or less reads no entries.
                    for (int i = in.readInt(); i > 0; i--) {
                        history.titles.addElement(in.readUTF());
                        history.commands.addElement(in.readUTF());
                    }
                }
                // Closed on both paths, so a first call leaves a new, empty store behind.
                store.closeRecordStore();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // Cached even when reading failed, so the history then keeps the entries read before
            // the failure and the store is not read again.
            histories.put(language, history);
        }
        return history;
    }

    /**
     * Puts the entry at the given index: 0 makes it the first.
     */
    public final void add(String title, String command, int index) {
        // An index beyond the size makes insertElementAt throw on titles before either vector
        // changes, so the pair stays in step.
        titles.insertElementAt(title, index);
        commands.insertElementAt(command, index);
    }

    public final int size() {
        return titles.size();
    }

    public final String[] getTitles() {
        String[] result = new String[titles.size()];
        titles.copyInto(result);
        return result;
    }

    public final String[] getCommands() {
        String[] result = new String[commands.size()];
        commands.copyInto(result);
        return result;
    }

    public final void clear() {
        titles.removeAllElements();
        commands.removeAllElements();
    }

    public final void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(titles.size());
            for (int i = 0; i < titles.size(); i++) {
                out.writeUTF((String)titles.elementAt(i));
                out.writeUTF((String)commands.elementAt(i));
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(storeName, true);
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

}
