/*
 * Shows a message through the static MessageOverlay and paints it into a bitmap. It then advances
 * Robolectric's main looper past the message's 2000 ms lifetime, and checks the message is both
 * reported hidden and no longer painted. The timeout runs on the main looper, so idling the looper
 * moves it forward without real waiting.
 */
package com.ralrozo.an.commonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.ralrozo.an.unblockball.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageOverlayTest {

    @Test
    public void messageIsPaintedUntilItsTimeIsUp() {
        Graphics.init(RuntimeEnvironment.getApplication(), 320, 480, R.drawable.noimage, 14f, false);
        MessageOverlay.configure(Color.BLUE, Color.YELLOW, Color.RED, 3, true, "Nunito-Bold.ttf");
        // 2000 is how long the message shows, in milliseconds. configure has just set the box
        // colour to blue, which the pixel check below expects.
        MessageOverlay.show("No video available, check later", 2000);
        Bitmap shown = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        MessageOverlay.draw(new Canvas(shown));
        // the box is centred at 160,400
        assertEquals(Color.BLUE, shown.getPixel(160 - 100, 400 - 10));
        // 160,300 lies outside the box, so that pixel stays transparent.
        assertEquals(0, shown.getPixel(160, 300));

        // 2001 ms is one past the lifetime, so the hide has run. Drawing again into a fresh bitmap
        // must then leave it identical to an untouched one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        assertFalse(MessageOverlay.isShowing());
        Bitmap gone = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        MessageOverlay.draw(new Canvas(gone));
        assertTrue(gone.sameAs(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
    }
}
