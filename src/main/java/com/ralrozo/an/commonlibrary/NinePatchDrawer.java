/*
 * Draws a loaded image stretched over a layout rect. When the bitmap carries a valid nine-patch
 * chunk it draws through NinePatch; otherwise it uses the plain stretched image draw. load must
 * run first, because draw does nothing for an id that has no bitmap.
 */
package com.ralrozo.an.commonlibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.RectF;

/**
 * Panel images drawn stretched to a layout rect; an image with nine-patch data keeps its corners
 * and stretches only its middle.
 */
public class NinePatchDrawer {
    /**
     * Shared by every call and overwritten each time. It holds screen pixels, not layout units.
     */
    private static final RectF dst = new RectF();

    public static void load(int id) {
        Graphics.loadImage(id);
    }

    public static void draw(Canvas canvas, int id, float x, float y, float w, float h) {
        Bitmap b = Graphics.getImage(id);
        if (b == null) {
            return;
        }
        byte[] chunk = b.getNinePatchChunk();
        // A chunk that is present but fails the check takes the plain stretched draw, like a
        // bitmap with no chunk.
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            // Each corner is converted on its own, so the rect spans from the screen point of (x,
            // y) to that of (x + w, y + h).
            dst.set(Graphics.toScreenX(x), Graphics.toScreenY(y), Graphics.toScreenX(x + w), Graphics.toScreenY(y + h));
            new NinePatch(b, chunk, null).draw(canvas, dst);
        } else {
            Graphics.drawImage(canvas, id, x, y, w, h, true);
        }
    }
}
