/*
 * Sets up a 640x960 screen, twice the layout size, and a button at layout (100, 200) sized 60x40,
 * then drives it with touches and timed draws. The tap listener counts each firing in taps.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;

import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.unblockball.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PulseButtonTest {
    private PulseButton button;
    private int taps;

    @Before
    public void setUp() {
        // a screen twice the layout size: touches come in screen pixels
        Graphics.init(RuntimeEnvironment.getApplication(), 640, 960, R.drawable.noimage, 14f, false);
        button = new PulseButton(RuntimeEnvironment.getApplication(), R.drawable.exitbg, 0);
        button.setBounds(100, 200, 60, 40);
        button.setEnabled(true);
        button.setTapListener(b -> taps++);
    }

    private void tap(int x, int y) {
        // Layout points are doubled into screen pixels. Code 6 and then code 5 at the same spot
        // make one tap.
        button.onTouch(x * 2, y * 2, 6);
        button.onTouch(x * 2, y * 2, 5);
    }

    @Test
    public void tapInsideFiresAndTapOutsideDoesNot() {
        // 130,220 lies inside x 100–160 and y 200–240.
        tap(130, 220);
        assertEquals(1, taps);
        // 170 is past the right edge at 160 and 245 is past the bottom at 240, so neither tap
        // fires.
        tap(170, 220);
        tap(130, 245);
        assertEquals(1, taps);
    }

    @Test
    public void zoomInEndsAtTheButtonBounds() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(640, 960, Bitmap.Config.ARGB_8888));
        button.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
        // Advances the main looper's clock 100 ms before each draw, so the animation sees time
        // pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        button.draw(canvas);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        button.draw(canvas);
        // After 200 ms the zoom is still running, so the width is below its full 60.
        assertTrue(button.bounds.width() < 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FrameTimer.ANIMATION_MS));
        button.draw(canvas);
        // Once the whole animation time has passed, the bounds match the set rect exactly, from
        // 100,200 to 160,240.
        assertEquals(new RectF(100, 200, 160, 240), button.bounds);
    }
}
