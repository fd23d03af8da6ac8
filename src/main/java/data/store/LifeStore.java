/*
 * Reads and writes int counters under the same slot keys and preferences file as PrefStore.
 */
package data.store;

import android.content.Context;

/**
 * Lives and their counters in numbered int slots; an unset slot reads 0. save writes them to disk.
 */
public class LifeStore extends PrefStore {

    public LifeStore(Context context) {
        super(context);
    }

    public int get(int slot) {
        return this.prefs.getInt(slotKey(slot), 0);
    }

    public void set(int slot, int value) {
        this.editor.putInt(slotKey(slot), value);
        // Uses apply, so the write happens in the background; save forces a disk write.
        write(false);
    }

    /**
     * Reads and then writes, so add(3, -1) on a stored 5 leaves 4.
     */
    public void add(int slot, int delta) {
        set(slot, get(slot) + delta);
    }
}
