/*
 * Adds long and boolean values under plain string keys. It uses the same preferences file and
 * shared editor as PrefStore, so these keys sit beside the slot keys.
 */
package game.platform.ads;

import android.content.Context;

import data.store.PrefStore;

/**
 * GameView's store for the rating prompt: string-key values in the game's preferences.
 */
public class AdManager extends PrefStore {

    public AdManager(Context context) {
        super(context);
    }

    public long getLong(String key, long def, boolean unused) {
        return this.prefs.getLong(key, def);
    }

    public void putLong(String key, long value, boolean commit) {
        this.editor.putLong(key, value);
        write(commit);
    }

    public boolean getBoolean(String key, boolean def, boolean unused) {
        return this.prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value, boolean commit) {
        this.editor.putBoolean(key, value);
        write(commit);
    }

    /**
     * Same as save: a synchronous commit of every pending edit on the shared editor.
     */
    public void commit() {
        save();
    }
}
