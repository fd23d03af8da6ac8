/*
 * Styled text that draws with the inherited stroke and fill paints and has two color effects.
 * setFlash followed by repeated drawFlashing calls switches the fill between two colors on a
 * timer. enableColorCycle followed by drawColored moves chosen red, green and blue channels up and
 * down each frame. drawWrapped and drawWrappedWithAlpha measure words against a rectangle and cut
 * the text with "..." once it would need more than maxLines lines.
 */
package app.levelselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import app.billing.FrameTimer;

import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.StyledText;

public class FlashingText extends StyledText {
    /**
     * Wall-clock milliseconds of the last phase flip; it starts at construction, and setFlash does
     * not reset it.
     */
    long lastToggleTime;
    /**
     * When true the fill uses flashColor, otherwise normalColor.
     */
    boolean phaseOn;
    int normalColor, flashColor;
    /**
     * Minimum length of each flash phase in milliseconds.
     */
    long periodMs;
    boolean flashEnabled;
    /**
     * Current channel values for color cycling, kept as floats so fractional per-frame steps add
     * up; drawColored truncates them to ints.
     */
    float red, green, blue;
    private boolean animateRed, animateGreen, animateBlue;
    private boolean redUp, greenUp, blueUp;

    public FlashingText(Context c, String name, float size, int c2, float w, int c3, int align) {
        super(c, name, size, c2, w, c3, align);
        lastToggleTime = System.currentTimeMillis();
    }

    /**
     * Starts in the normal-color phase, so the first flip happens on the first drawFlashing call
     * made at least p ms after lastToggleTime.
     */
    public void setFlash(int color1, int color2, long p) {
        normalColor = color1;
        flashColor = color2;
        periodMs = p;
        phaseOn = false;
    }




    /**
     * Timing advances only when this is called, and each call flips the phase at most once.
     */
    public void drawFlashing(Canvas g, String src, float x, float y) {

        float nx = 0;
        float ny = 0;

        nx = Graphics.scaleX(x);
        ny = Graphics.scaleY(y);

        // The on phase must exceed periodMs (>) while the off phase needs only reach it (>=); with
        // periodMs 500 the flash color shows for just over 500 ms between draws and the normal
        // color for at least 500 ms.
        if (phaseOn && (System.currentTimeMillis() - lastToggleTime > periodMs)) {
            phaseOn = false;
            lastToggleTime = System.currentTimeMillis();
        } else if (phaseOn == false && (System.currentTimeMillis() - lastToggleTime >= periodMs)) {
            phaseOn = true;
            lastToggleTime = System.currentTimeMillis();
        }

        //set the color
        if (phaseOn) {
            fillPaint.setColor(flashColor);
        } else {
            fillPaint.setColor(normalColor);
        }

        // The outline is drawn first so the fill lands on top of it.
        if (strokeEnabled)
            g.drawText(src, nx, ny, strokePaint);
        g.drawText(src, nx, ny, fillPaint);
    }

    /**
     * Uses toScreenX/toScreenY instead of the scaleX/scaleY used by drawFlashing, and draws the
     * stroke whether or not strokeEnabled is set.
     */
    public void drawColored(Canvas g, String src, float x, float y) {
        if (src == null) {
            return;
        }
        float nx = 0;
        float ny = 0;

        nx = Graphics.toScreenX(x);
        ny = Graphics.toScreenY(y);
        g.drawText(src, nx, ny, strokePaint);
        g.drawText(src, nx, ny, fillPaint);

        // The color is stepped after drawing, so a new color appears on the next call; channels
        // not being animated keep whatever value their field holds.
        if (flashEnabled) {
            stepColors();
            fillPaint.setColor(Color.rgb((int) red, (int) green, (int) blue));
        }
    }

    /**
     * Everything is drawn as one string in one drawText call; the line count only decides where
     * the text is cut and how far the baseline moves down.
     */
    public void drawWrapped(Canvas g, Rect rect, String src, int maxLines) {
        if (src == null) {
            return;
        }
        String[] list = src.split(" ");
        String drawStr;
        String ellipses = "";
        float offsetx = rect.left + Graphics.scaleX(5);
        float offsety = rect.top;
        float maxX = rect.right - Graphics.scaleX(5);
        int lineCount = 0;

        //figure out the measured x to see if we end up with 1 or 2 lines
        for (int i = 0; i < list.length; i++) {
            float xlen = strokePaint.measureText(list[i] + " ");

            if (offsetx + xlen > maxX) {
                offsetx = rect.left;
                lineCount++;
                if (lineCount == 2) {
                    break;
                }
            }
            offsetx += xlen;
        }
        //reset

        offsetx = rect.left;
        offsety = rect.top;
        lineCount = 0;

        drawStr = "";
        // This pass rebuilds the text; it starts at rect.left without the left padding but keeps
        // the right padding in maxX.
        for (int i = 0; i < list.length; i++) {
            float xlen = strokePaint.measureText(list[i] + " ");

            // A word that would cross maxX counts as a new line; with maxLines 2 the first
            // overflow moves the baseline down 15 scaled units and the second stops with "...".
            if (offsetx + xlen > maxX) {
                lineCount++;
                // With maxLines 1 or less, the first word that overflows ends the text, and the
                // baseline stays at rect.top.
                if (lineCount >= maxLines) {
                    ellipses = "...";
                    break;
                }
                offsetx = rect.left;
                offsety += Graphics.scaleY(15);
            }
            drawStr += list[i] + " ";
            offsetx += xlen;
        }
        // Text that never overflows gets no ellipsis, and it keeps the trailing space added after
        // each word.
        drawStr += ellipses;

        if (strokeEnabled) {
            g.drawText(drawStr, rect.left + rect.width() / 2, offsety, strokePaint);
        }
        // x is the rectangle's horizontal center; Paint interprets it according to its text
        // alignment.
        g.drawText(drawStr, rect.left + rect.width() / 2, offsety, fillPaint);

    }

    /**
     * Moves each enabled channel by one step and bounces it between 40 and 255.
     */
    private void stepColors() {

        // Step is 0.32 per unit of frame delta; a delta of 25 gives a step of 8.
        float step = FrameTimer.getFrameDelta() * 8.0f / 25.0f;
        if (animateGreen) {
            if (greenUp) {
                green += step;
                // Overshoot is clamped and the direction flips; green at 250 going up with step 8
                // becomes 258, is clamped to 255, and then starts going down.
                if (green > 255) {
                    green = 255;
                    greenUp = false;
                }
            } else {
                green -= step;
                if (green < 40) {
                    green = 40;
                    greenUp = true;
                }
            }
        }
        if (animateRed) {
            if (redUp) {
                red += step;
                if (red > 255) {
                    red = 255;
                    redUp = false;
                }
            } else {
                red -= step;
                if (red < 40) {
                    red = 40;
                    redUp = true;
                }
            }
        }
        if (animateBlue) {

            if (blueUp) {
                blue += step;
                if (blue > 255) {
                    blue = 255;
                    blueUp = false;
                }
            } else {
                blue -= step;
                if (blue < 40) {
                    blue = 40;
                    blueUp = true;
                }
            }
        }


    }

    /**
     * Same wrapping as drawWrapped, with the given alpha applied first.
     */
    public void drawWrappedWithAlpha(Canvas g, Rect rect, String src, int maxLines, int alpha) {
        if (src == null) {
            return;
        }
        // The alpha stays set on both paints after this returns and affects later draws until it
        // is changed.
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);

        String[] list = src.split(" ");
        String drawStr;
        String ellipses = "";
        float offsetx = rect.left + Graphics.scaleX(5);
        float offsety = rect.top;
        float maxX = rect.right - Graphics.scaleX(5);
        int lineCount = 0;

        //figure out the measured x to see if we end up with 1 or 2 lines
        for (int i = 0; i < list.length; i++) {
            float xlen = strokePaint.measureText(list[i] + " ");

            if (offsetx + xlen > maxX) {
                offsetx = rect.left;
                lineCount++;
                if (lineCount == 2) {
                    break;
                }
            }
            offsetx += xlen;
        }
        //reset

        offsetx = rect.left;
        offsety = rect.top;
        lineCount = 0;

        drawStr = "";
        for (int i = 0; i < list.length; i++) {
            float xlen = strokePaint.measureText(list[i] + " ");

            if (offsetx + xlen > maxX) {
                lineCount++;
                if (lineCount >= maxLines) {
                    ellipses = "...";
                    break;
                }
                offsetx = rect.left;
                offsety += Graphics.scaleY(15);
            }
            drawStr += list[i] + " ";
            offsetx += xlen;
        }
        drawStr += ellipses;

        if (strokeEnabled) {
            g.drawText(drawStr, rect.left + rect.width() / 2, offsety, strokePaint);
        }
        g.drawText(drawStr, rect.left + rect.width() / 2, offsety, fillPaint);

    }

    /**
     * All chosen channels start moving upward; no shown method turns flashEnabled back off.
     */
    public void enableColorCycle(boolean r, boolean g, boolean b2) {
        flashEnabled = true;
        animateRed = r;
        animateGreen = g;
        animateBlue = b2;
        redUp = true;
        greenUp = true;
        blueUp = true;
    }
}
