/*
 * Checks that PrefStore and LifeStore values persist: a fresh store on the same application
 * context reads what an earlier one wrote.
 */
package data.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storeKeepsWhatWasPutAlsoForANewStore() {
        PrefStore store = new PrefStore(context);
        store.putInt("pack1level2", 3, false);
        store.setFlag(108, true, false);
        store.put(130, 1234567890123L, true);
        // The same checks run on the writing store and on a new one, so a value kept only in the
        // first object would fail.
        for (PrefStore s : new PrefStore[] {store, new PrefStore(context)}) {
            assertEquals(3, s.getInt("pack1level2", 0, false));
            assertTrue(s.getFlag(108, false, true));
            assertEquals(1234567890123L, s.get(130, 0, true));
            // Key 131 was never written, so its default 7 comes back.
            assertEquals(7L, s.get(131, 7, true));
        }
    }

    @Test
    public void livesAreAddedToAndTakenFromTheirSlot() {
        LifeStore lives = new LifeStore(context);
        lives.set(20, 5);
        lives.add(20, -2);
        lives.add(20, 1);
        lives.save();
        // 5 - 2 + 1 = 4, saved before a new LifeStore reads it; slot 21 was never touched and
        // reads 0.
        assertEquals(4, lives.get(20));
        assertEquals(4, new LifeStore(context).get(20));
        assertEquals(0, new LifeStore(context).get(21));
    }
}
