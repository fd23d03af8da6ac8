/*
 * Draws text with StyledText onto a 640x960 bitmap, which Graphics is told is the screen, twice
 * the 320x480 layout. ink scans every pixel to find the box around the painted ones and counts the
 * pixels in exact fill and stroke colour. Positions and widths passed in are in layout units,
 * while assertions compare against screen pixels, converting with Graphics.toScreenX and
 * toVirtualX.
 */
package com.ralrozo.an.commonlibrary;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.ralrozo.an.unblockball.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StyledTextTest {
    private final Bitmap screen = Bitmap.createBitmap(640, 960, Bitmap.Config.ARGB_8888);
    private StyledText text;

    @Before
    public void setUp() {
        Graphics.init(RuntimeEnvironment.getApplication(), 640, 960, R.drawable.noimage, 14f, false);
        // A red fill with a blue stroke of width 2 lets ink tell the two apart, and both must show
        // up in their exact colour.
        text = new StyledText(RuntimeEnvironment.getApplication(), "Nunito-Bold.ttf", 20f, Color.RED, 2f, Color.BLUE, 0);
    }

    /** The box around every painted pixel; counts[0] and counts[1] get the pure red and pure blue ones. */
    private Rect ink(int[] counts) {
        Rect r = new Rect(screen.getWidth(), screen.getHeight(), -1, -1);
        for (int y = 0; y < screen.getHeight(); y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                int p = screen.getPixel(x, y);
                // Any non-zero pixel counts toward the box, including partly transparent edge
                // pixels. Only exact RED and BLUE pixels count toward the tallies, so blended
                // edges are left out of those.
                if (p != 0) {
                    r.union(x, y);
                    counts[0] += p == Color.RED ? 1 : 0;
                    counts[1] += p == Color.BLUE ? 1 : 0;
                }
            }
        }
        return r;
    }

    @Test
    public void textIsFilledAndStrokedFromTheScaledPoint() {
        // Drawn at layout 10,40, the text should start near x 20 with its baseline at y 80 on this
        // screen. The ranges allow for the glyph's side bearing, the stroke and anti-aliasing.
        text.draw(new Canvas(screen), "H", 10, 40);
        int[] counts = new int[2];
        Rect r = ink(counts);
        // starts at x 20 on the baseline y 80 of a screen twice the layout size, about 2 x 20 px high
        assertTrue(r.toString(), r.left >= 18 && r.left <= 26);
        assertTrue(r.toString(), r.bottom >= 79 && r.bottom <= 84);
        assertTrue(r.toString(), r.height() > 24 && r.height() < 44);
        assertTrue(counts[0] > 0 && counts[1] > 0);
    }

    @Test
    public void wrappedTextBreaksBeforeAWordPastTheWidth() {
        // oneWord is one word's screen width converted back to layout units. A width of oneWord +
        // 5 fits one word but not two, so the second word must wrap.
        float oneWord = Graphics.toVirtualX(text.measureText("level?"));
        text.drawWrapped(new Canvas(screen), "level? level?", 10, 40, oneWord + 5);
        Rect r = ink(new int[2]);
        // The right edge must stay within the wrap width converted back to screen pixels. The
        // bottom must sit more than half a line below the first baseline at screen y 80, which
        // shows a second line was drawn.
        assertTrue(r.toString(), r.right <= Graphics.toScreenX(10 + oneWord + 5));
        assertTrue(r.toString(), r.bottom > 80 + text.getPaint().getFontSpacing() / 2);
    }
}
