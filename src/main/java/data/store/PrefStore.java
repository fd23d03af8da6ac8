/*
 * Wraps one preferences file and one editor, both made at construction; every put goes through
 * that shared editor. Slot numbers become keys such as slot130. Each put goes through write, which
 * commits synchronously or applies in the background.
 */
package data.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Game settings and progress kept in SharedPreferences, under string keys or numbered slots. A
 * put is read back at once; with commit set it is also written to disk before returning.
 */
public class PrefStore {
    protected SharedPreferences prefs;
    protected SharedPreferences.Editor editor;

    public PrefStore(Context context) {
        this.prefs = context.getSharedPreferences("gamePref", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    /**
     * Slot 7 becomes slot7. Int, boolean and long slots share these keys, so one slot number
     * should hold only one type.
     */
    static String slotKey(int slot) {
        return "slot" + slot;
    }

    /**
     * commit blocks until the data is written; apply returns at once and writes later.
     */
    protected void write(boolean commit) {
        if (commit) {
            this.editor.commit();
        } else {
            this.editor.apply();
        }
    }

    /**
     * The third argument is ignored by every getter here.
     */
    public int getInt(String key, int def, boolean unused) {
        return this.prefs.getInt(key, def);
    }

    public void putInt(String key, int value, boolean commit) {
        this.editor.putInt(key, value);
        write(commit);
    }

    public boolean getFlag(int slot, boolean def, boolean unused) {
        return this.prefs.getBoolean(slotKey(slot), def);
    }

    public void setFlag(int slot, boolean value, boolean commit) {
        this.editor.putBoolean(slotKey(slot), value);
        write(commit);
    }

    public long get(int slot, long def, boolean unused) {
        return this.prefs.getLong(slotKey(slot), def);
    }

    public void put(int slot, long value, boolean commit) {
        this.editor.putLong(slotKey(slot), value);
        write(commit);
    }

    public void save() {
        write(true);
    }
}
