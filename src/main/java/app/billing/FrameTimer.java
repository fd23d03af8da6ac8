/*
 * Keeps one frame delta in a static field shared by all instances, written by tick and read
 * through several getters that all return that same value; the long getters cast it, which loses
 * nothing since tick only takes whole ms. Each instance separately drives one entry animation:
 * setup stores the type and a copy of the target bounds, start launches the scroller toward them,
 * and stop ends it. setup must run before start, or start fails on the null bounds.
 */
package app.billing;

import android.content.Context;
import android.graphics.RectF;
import android.widget.Scroller;
import com.ralrozo.an.commonlibrary.Graphics;

/**
 * Frame clock and per-button entry animation. GameView.drawFrame calls tick once per frame with
 * the milliseconds since the previous frame; every getter returns that last delta. An instance
 * runs one entry animation for a PulseButton through its scroller.
 */
public class FrameTimer {
    public enum AnimationType {
        ZOOM_IN, LEFT_IN, RIGHT_IN, TOP_IN, BOTTOM_IN
    }

    /**
     * Length of one entry animation in ms.
     */
    static final int ANIMATION_MS = 500;

    private static float lastDelta;

    public Scroller scroller;
    public AnimationType animationType;
    /**
     * The bounds the animation ends at, copied when it is set up.
     */
    public RectF endRect;

    public FrameTimer(Context context) {
        this.scroller = new Scroller(context);
    }

    public static void tick(long ms) {
        lastDelta = ms;
    }

    public static float getDeltaTime() {
        return lastDelta;
    }

    public static float getDelta() {
        return lastDelta;
    }

    public static float getFrameDelta() {
        return lastDelta;
    }

    public static float getFrameTime() {
        return lastDelta;
    }

    public static float getElapsed() {
        return lastDelta;
    }

    public static long delta() {
        return (long) lastDelta;
    }

    public static long frameDelta() {
        return (long) lastDelta;
    }

    public void setup(AnimationType type, RectF bounds) {
        this.animationType = type;
        // Copied so later changes to the caller's rect do not move the target mid-animation.
        this.endRect = new RectF(bounds);
    }

    /**
     * Zoom runs the size from 0 up to the full width and height; the slides run the top-left
     * corner in from outside the 320x480 screen to where the bounds were.
     */
    public void start() {
        int left = (int) this.endRect.left;
        int top = (int) this.endRect.top;
        int width = (int) this.endRect.width();
        int height = (int) this.endRect.height();
        switch (this.animationType) {
            case ZOOM_IN:
                this.scroller.startScroll(0, 0, width, height, ANIMATION_MS);
                break;
            case LEFT_IN:
                // Example: left 100, width 80 gives x running from -80 by +180 to 100, the box
                // fully off-screen at the start.
                this.scroller.startScroll(-width, top, left + width, 0, ANIMATION_MS);
                break;
            case RIGHT_IN:
                this.scroller.startScroll(Graphics.getWidth(), top, left - Graphics.getWidth(), 0, ANIMATION_MS);
                break;
            case TOP_IN:
                this.scroller.startScroll(left, -height, 0, top + height, ANIMATION_MS);
                break;
            case BOTTOM_IN:
                this.scroller.startScroll(left, Graphics.getHeight(), 0, top - Graphics.getHeight(), ANIMATION_MS);
                break;
        }
    }

    public void stop() {
        // Marks the scroller finished where it stands; it does not jump to the final position as
        // abortAnimation would.
        this.scroller.forceFinished(true);
    }
}
