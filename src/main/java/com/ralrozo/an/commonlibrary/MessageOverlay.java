/*
 * All state is static: configure sets the paints and StyledText once, show sets the message and
 * its end time, and draw must be called every frame to display it. Nothing appears until configure
 * has run, since draw returns early while text is null.
 */
package com.ralrozo.an.commonlibrary;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;

/**
 * A short message on the canvas: show() keeps it up for the given ms, draw() paints it above
 * everything else each frame (a box with a border near the bottom, the text centred in it).
 */
public class MessageOverlay {
    /**
     * Layout units: the box is centred on y 400 and is 32 tall, and its text is shrunk to fit 290
     * wide.
     */
    private static final float CENTER_Y = 400f, HEIGHT = 32f, MAX_TEXT_WIDTH = 290f;

    private static final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final RectF box = new RectF();
    private static StyledText text;
    private static float radius;
    private static String message;
    private static long hideTime;

    /** The colours of the box, text and border, the border width, rounded corners, the asset font. */
    public static void configure(int background, int textColor, int border, int borderWidth, boolean rounded, String font) {
        boxPaint.setColor(background);
        borderPaint.setColor(border);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(Graphics.toScreenX(borderWidth));
        radius = rounded ? Graphics.toScreenX(8f) : 0f;
        text = new StyledText(Graphics.context, font, 14f, textColor, 0f, border, 1);
        text.setShadowVisible(false);
    }

    public static void show(String msg, int ms) {
        message = msg;
        // A new show replaces the message and restarts its time; uptimeMillis does not jump when
        // the wall clock is changed.
        hideTime = SystemClock.uptimeMillis() + ms;
    }

    public static boolean isShowing() {
        return message != null && SystemClock.uptimeMillis() < hideTime;
    }

    public static void hide() {
        // Ends the message early by moving its end time into the past; the message itself stays
        // stored.
        hideTime = 0;
    }

    public static void draw(Canvas canvas) {
        if (!isShowing() || text == null) {
            return;
        }
        // Reset each frame, since a long message shrank it last time. Example: text 360 wide
        // scales by 290 / 360, about 0.81.
        text.setScale(1f);
        float width = Graphics.toVirtualX(text.measureText(message));
        if (width > MAX_TEXT_WIDTH) {
            text.setScale(MAX_TEXT_WIDTH / width);
            width = MAX_TEXT_WIDTH;
        }
        // Ten units of padding on each side, centred on x 160: a 200-wide text gives a box from 50
        // to 270.
        float half = width / 2f + 10f;
        box.set(Graphics.toScreenX(160f - half), Graphics.toScreenY(CENTER_Y - HEIGHT / 2f),
                Graphics.toScreenX(160f + half), Graphics.toScreenY(CENTER_Y + HEIGHT / 2f));
        canvas.drawRoundRect(box, radius, radius, boxPaint);
        canvas.drawRoundRect(box, radius, radius, borderPaint);
        text.draw(canvas, message, 160f, CENTER_Y + Graphics.toVirtualY(text.measureHeight("A")) / 2f);
    }
}
