/*
 * Exercises LivesCounter directly, with no taps, after reset sets 5 lives with a 30-minute refill.
 * regenerate takes the time as an argument, so the tests jump the clock by passing times offset
 * from the stored spend time instead of waiting. That spend time is read from, and in one test
 * written to, CategoryScreen.preferences.
 */
package app.levelselect;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lives rules: spending, the refill clock and added lives (5 lives, one back every 30 minutes). */
@RunWith(RobolectricTestRunner.class)
public class LivesCounterTest {

    /**
     * Thirty minutes in milliseconds, 1,800,000, matching the 30 passed to reset.
     */
    static final long INTERVAL = 30 * 60 * 1000L;

    @Before
    public void fullLives() {
        LivesCounter.reset(RuntimeEnvironment.getApplication(), 5, 30);
    }

    @Test
    public void aSpendThatWouldGoBelowZeroIsRefused() {
        // Spending 6 of 5 lives is refused and leaves 5. Spending exactly 5 leaves 0, and a
        // further spend at 0 is refused as well.
        LivesCounter.useLife(6);
        assertEquals(5, LivesCounter.getLives());
        LivesCounter.useLife(5);
        LivesCounter.useLife(1);
        assertEquals(0, LivesCounter.getLives());
    }

    @Test
    public void oneLifeComesBackAfterOneIntervalAndNoneBefore() {
        LivesCounter.useLife(1);
        long spentAt = CategoryScreen.preferences.get(130, 0, true);
        // One millisecond short of the interval gives nothing back, and the interval itself gives
        // one life. Ten intervals later the count is still 5, because refilling stops at the
        // maximum.
        LivesCounter.regenerate(spentAt + INTERVAL - 1);
        assertEquals(4, LivesCounter.getLives());
        LivesCounter.regenerate(spentAt + INTERVAL);
        assertEquals(5, LivesCounter.getLives());
        LivesCounter.regenerate(spentAt + 10 * INTERVAL);
        assertEquals(5, LivesCounter.getLives());
    }

    @Test
    public void spendingSeveralFromFullStartsTheClockToo() {
        // The stored spend time is zeroed first. If useLife(2) did not restart the clock,
        // regenerating at the present time would count back from zero and refill all the way to 5,
        // not leave 3.
        CategoryScreen.preferences.put(130, 0, true);
        LivesCounter.useLife(2);
        LivesCounter.regenerate(System.currentTimeMillis());
        assertEquals(3, LivesCounter.getLives());
    }

    @Test
    public void addedLivesMayPassTheMaximumAndAreKept() {
        // Lives added on top of 5 are not cut back to the maximum. After one is spent from 25, ten
        // intervals add nothing, since 24 is still above 5.
        LivesCounter.addLives(20);
        assertEquals(25, LivesCounter.getLives());
        LivesCounter.useLife(1);
        LivesCounter.regenerate(System.currentTimeMillis() + 10 * INTERVAL);
        assertEquals(24, LivesCounter.getLives());
    }
}
