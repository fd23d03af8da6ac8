/*
 * Draws into bitmaps through Graphics after screen re-runs Graphics.init for the bitmap's size, so
 * coordinates given on the 320x480 layout map onto that screen. The checks read pixels back: the
 * alpha byte shows where a rectangle landed, sameAs compares the fallback image, and exact pixel
 * equality checks a region cut from a sprite sheet.
 */
package com.ralrozo.an.commonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.ralrozo.an.unblockball.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GraphicsTest {

    private static Bitmap screen(int w, int h) {
        // Graphics keeps its scale in static state, so each call resets it for the new size. The
        // new bitmap starts fully transparent, which the alpha checks rely on.
        Graphics.init(RuntimeEnvironment.getApplication(), w, h, R.drawable.noimage, 14f, false);
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void layoutRectIsDrawnIntoTheScaledPixelsOnly() {
        Bitmap b = screen(640, 960);
        Graphics.drawImage(new Canvas(b), R.drawable.exitbg, 10, 20, 50, 40, false);
        // 10,20 50x40 in layout is 20,40 100x80 on a screen twice as big
        assertEquals(255, b.getPixel(20, 40) >>> 24);
        // 119,119 is the last pixel inside (20 + 100 - 1, 40 + 80 - 1). The four zero checks each
        // sit one pixel outside an edge: x 19 and 120, y 39 and 120.
        assertEquals(255, b.getPixel(119, 119) >>> 24);
        assertEquals(0, b.getPixel(19, 60) >>> 24);
        assertEquals(0, b.getPixel(60, 39) >>> 24);
        assertEquals(0, b.getPixel(120, 60) >>> 24);
        assertEquals(0, b.getPixel(60, 120) >>> 24);
    }

    @Test
    public void missingDrawableIsDrawnAsTheFallbackImage() {
        Bitmap missing = screen(320, 480), fallback = screen(320, 480);
        // R.raw.bgsud is a raw resource rather than a drawable. It must come out pixel for pixel
        // like noimage, the fallback given to init, and the non-zero pixel shows the fallback
        // really painted.
        Graphics.drawImage(new Canvas(missing), R.raw.bgsud, 10, 10, 64, 64, false);
        Graphics.drawImage(new Canvas(fallback), R.drawable.noimage, 10, 10, 64, 64, false);
        assertTrue(fallback.sameAs(missing));
        assertTrue(fallback.getPixel(40, 40) != 0);
    }

    @Test
    public void centredRegionShowsThatPartOfTheImageAroundTheCentre() {
        Bitmap b = screen(320, 480);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // inScaled false keeps the sheet at its stored pixel size, so it compares one to one with
        // the drawn region.
        o.inScaled = false;
        Bitmap sheet = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.share_getlife, o);
        int w = sheet.getWidth(), h = sheet.getHeight() / 3;
        // the middle third of the sheet, one to one, centred on 160,240
        Graphics.drawImageRegionCentered(new Canvas(b), R.drawable.share_getlife, 160, 240, w, h, 0, 1 / 3f, 1, 2 / 3f, false);
        int x0 = Math.round(160 - w / 2f), y0 = Math.round(240 - h / 2f);
        // A two-pixel margin and a sparse grid, every 3rd row and every 5th column, skip the edges
        // where filtering may blend pixels. Row y of the copy matches sheet row h + y.
        for (int y = 2; y < h - 2; y += 3) {
            for (int x = 2; x < w - 2; x += 5) {
                assertEquals(sheet.getPixel(x, h + y), b.getPixel(x0 + x, y0 + y));
            }
        }
    }
}
