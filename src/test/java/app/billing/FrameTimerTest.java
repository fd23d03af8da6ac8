/*
 * Runs the game through Play and checks that a drawn frame reports its gap from the previous
 * frame.
 */
package app.billing;

import static org.junit.Assert.assertTrue;

import com.ralrozo.an.unblockball.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameTimerTest {

    @Test
    public void eachFrameTicksTheTimeSinceThePreviousOne() {
        Play.start();
        Play.frames(1);
        // Play.frames draws each frame 33 ms after the last
        assertTrue(FrameTimer.getFrameTime() + " ms", FrameTimer.getFrameTime() >= 33 && FrameTimer.getFrameTime() < 50);
    }
}
