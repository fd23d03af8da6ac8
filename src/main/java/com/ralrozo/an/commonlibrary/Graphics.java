/*
 * Every drawing call funnels through place, which maps a layout rect to the shared dst rect, and
 * draw, which cuts a fractional source rect from a cached bitmap and paints it there. Bitmaps come
 * from a static map keyed by resource id and are decoded lazily on first use or after being
 * recycled, and a failed decode falls back to the noImage bitmap. init must run first, since
 * decoding needs its context, and because src and dst are shared, drawing must happen on one
 * thread at a time.
 */
package com.ralrozo.an.commonlibrary;

import java.util.HashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Bitmap cache and drawing in the 320x480 layout space, scaled to the real screen. X and Y scale
 * independently (the layout is stretched, not letterboxed). Images are drawable resource ids; they
 * are decoded once at their own size and scaled when drawn, so the sizes given to the load calls
 * only announce how big they will be drawn.
 */
public class Graphics {
    /**
     * Size of the layout space that every x, y, w and h is given in; getWidth and getHeight return
     * these, not the real screen.
     */
    private static final int WIDTH = 320, HEIGHT = 480;

    /** The real screen size in pixels. */
    public static int screenWidth = WIDTH, screenHeight = HEIGHT;

    static Context context;
    private static int noImageId;
    /**
     * A failed decode stores the noImage bitmap under the failed id, so several ids may share one
     * Bitmap.
     */
    private static final HashMap<Integer, Bitmap> images = new HashMap<Integer, Bitmap>();
    private static final Paint filterPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private static final Paint plainPaint = new Paint();
    /**
     * Scratch rects rewritten by every draw; src is in bitmap pixels, dst in screen pixels.
     */
    private static final Rect src = new Rect();
    private static final RectF dst = new RectF();

    /** The last two arguments (a default text size and a debug flag) are not used. */
    public static void init(Context c, int width, int height, int noImage, float textSize, boolean debug) {
        context = c;
        screenWidth = width;
        screenHeight = height;
        noImageId = noImage;
        // Cleared so every image decodes again against the new context; the old bitmaps are
        // dropped, not recycled.
        images.clear();
    }

    public static int getWidth() {
        return WIDTH;
    }

    public static int getHeight() {
        return HEIGHT;
    }

    public static float toScreenX(float x) {
        // Example: on a 720-wide screen, x 160 maps to 160 * 720 / 320 = 360.
        return x * screenWidth / WIDTH;
    }

    public static float toScreenY(float y) {
        return y * screenHeight / HEIGHT;
    }

    public static float scaleX(float x) {
        return toScreenX(x);
    }

    public static float scaleY(float y) {
        return toScreenY(y);
    }

    /** A vertical layout length in whole pixels. */
    public static int toPixels(float v) {
        // Example: v 10 on a 1280-high screen is 26.67, rounded to 27; only the vertical scale is
        // used.
        return Math.round(toScreenY(v));
    }

    public static float toVirtualX(float px) {
        return px * WIDTH / screenWidth;
    }

    public static float toVirtualY(float px) {
        return px * HEIGHT / screenHeight;
    }

    // ---- loading -------------------------------------------------------------------------------

    public static void loadImage(int id) {
        if (needsReload(id)) {
            reloadImage(id);
        }
    }

    public static void preload(int id) {
        loadImage(id);
    }

    public static void loadImage(int id, float w, float h, boolean filter) {
        loadImage(id);
    }

    public static void register(int id, float w, float h, boolean filter) {
        loadImage(id);
    }

    /**
     * Despite the name it draws nothing; it only makes sure the bitmap is cached.
     */
    public static void drawImage(int id, float w, float h, boolean filter) {
        loadImage(id);
    }

    public static void drawImage(int id, float w, float h, boolean filter, boolean keep) {
        loadImage(id);
    }

    /** A part (u0,v0)-(u1,v1) of the image drawn w x h; the draw calls give the part again. */
    public static void loadSlicedImage(int id, float w, float h, float u0, float v0, float u1, float v1, boolean filter) {
        loadImage(id);
    }

    public static void drawImage(int id, float w, float h, float u0, float v0, float u1, float v1, boolean filter) {
        loadImage(id);
    }

    /** A sheet of cols x rows frames of frameW x frameH each. */
    public static void registerSheet(int id, int cols, int rows, int frameW, int frameH, boolean filter) {
        loadImage(id);
    }

    public static boolean needsReload(int id) {
        Bitmap b = images.get(id);
        // A recycled bitmap counts as missing, so an id recycled anywhere decodes again on its
        // next use.
        return b == null || b.isRecycled();
    }

    public static void reloadImage(int id) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inScaled false keeps the resource's own pixel size instead of scaling it for screen
        // density; drawing scales it anyway.
        opts.inScaled = false;
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), id, opts);
        // The id check stops recursion: if noImageId itself fails, null is stored and every later
        // use tries the decode again.
        if (b == null && id != noImageId) {
            loadImage(noImageId);
            b = images.get(noImageId);
        }
        images.put(id, b);
    }

    public static void recycle(int id) {
        Bitmap b = images.remove(id);
        // The shared fallback is kept alive for the ids pointing at it. Recycling noImageId itself
        // does recycle it, since it was just removed, and the ids using it then decode again.
        if (b != null && b != images.get(noImageId)) {
            b.recycle();
        }
    }

    static Bitmap getImage(int id) {
        loadImage(id);
        return images.get(id);
    }

    // ---- drawing -------------------------------------------------------------------------------

    private static Paint paint(boolean filter) {
        // The filtering paint smooths bitmaps scaled up or down; the plain one samples the nearest
        // pixel.
        return filter ? filterPaint : plainPaint;
    }

    /** Draws the part (u0,v0)-(u1,v1) of the bitmap (fractions of its size) into the screen rect. */
    private static void draw(Canvas canvas, Bitmap b, float u0, float v0, float u1, float v1, Paint p) {
        if (b == null) {
            return;
        }
        // Example: u0 0.5 and u1 1 on a 200-wide bitmap give source x 100 to 200. dst must already
        // be set by place or drawSpriteRaw.
        src.set(Math.round(u0 * b.getWidth()), Math.round(v0 * b.getHeight()),
                Math.round(u1 * b.getWidth()), Math.round(v1 * b.getHeight()));
        canvas.drawBitmap(b, src, dst, p);
    }

    private static void place(float x, float y, float w, float h) {
        // Both corners are mapped, so w and h scale with their axes: (10, 20, 100, 50) on 640x960
        // gives (20, 40) to (220, 140).
        dst.set(toScreenX(x), toScreenY(y), toScreenX(x + w), toScreenY(y + h));
    }

    public static void drawImage(Canvas canvas, int id, float x, float y, float w, float h, Paint p) {
        drawImage(canvas, id, x, y, w, h, 0f, 0f, 1f, 1f, p);
    }

    public static void drawImage(Canvas canvas, int id, float x, float y, float w, float h, boolean filter) {
        drawImage(canvas, id, x, y, w, h, 0f, 0f, 1f, 1f, paint(filter));
    }

    public static void drawImage(Canvas canvas, int id, float x, float y, float w, float h,
                                 float u0, float v0, float u1, float v1, Paint p) {
        place(x, y, w, h);
        draw(canvas, getImage(id), u0, v0, u1, v1, p);
    }

    public static void drawImage(Canvas canvas, int id, float x, float y, float w, float h,
                                 float u0, float v0, float u1, float v1, boolean filter) {
        drawImage(canvas, id, x, y, w, h, u0, v0, u1, v1, paint(filter));
    }

    public static void drawImageRegion(Canvas canvas, int id, float x, float y, float w, float h,
                                       float u0, float v0, float u1, float v1, boolean filter) {
        drawImage(canvas, id, x, y, w, h, u0, v0, u1, v1, filter);
    }

    public static void drawImageCentered(Canvas canvas, int id, float cx, float cy, float w, float h, boolean filter) {
        // Example: centre (160, 240) with size 100x50 places the top-left at (110, 215).
        drawImage(canvas, id, cx - w / 2, cy - h / 2, w, h, filter);
    }

    public static void drawImageCentered(Canvas canvas, int id, float cx, float cy, float w, float h, Paint p) {
        drawImage(canvas, id, cx - w / 2, cy - h / 2, w, h, p);
    }

    public static void drawImageRegionCentered(Canvas canvas, int id, float cx, float cy, float w, float h,
                                               float u0, float v0, float u1, float v1, boolean filter) {
        drawImage(canvas, id, cx - w / 2, cy - h / 2, w, h, u0, v0, u1, v1, filter);
    }

    public static void drawImageRegionCentered(Canvas canvas, int id, float cx, float cy, float w, float h,
                                               float u0, float v0, float u1, float v1, Paint p) {
        drawImage(canvas, id, cx - w / 2, cy - h / 2, w, h, u0, v0, u1, v1, p);
    }

    /** Position and size are already in screen pixels. */
    public static void drawSpriteRaw(Canvas canvas, int id, float x, float y, float w, float h, boolean filter) {
        dst.set(x, y, x + w, y + h);
        draw(canvas, getImage(id), 0f, 0f, 1f, 1f, paint(filter));
    }

    public static void drawBitmapCentered(Canvas canvas, Bitmap b, float cx, float cy, float w, float h, boolean filter) {
        // Takes the bitmap directly, bypassing the cache, so it can draw bitmaps that have no
        // resource id.
        place(cx - w / 2, cy - h / 2, w, h);
        draw(canvas, b, 0f, 0f, 1f, 1f, paint(filter));
    }
}
