/*
 * Draws a string twice at one point: first with the outline paint, then with the fill paint on
 * top. Both paints share one alignment and a typeface that is cached per asset path. Layout
 * positions and sizes go through Graphics to screen pixels, and the text size is always the base
 * size times the scale. The setters change the paints in place, so alpha, scale, offset and
 * outline visibility stay for every later draw until they are set again.
 */
package com.ralrozo.an.commonlibrary;

import java.util.HashMap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * Text in an asset font with a fill and an outline, drawn at layout coordinates. Size and stroke
 * width are layout units, scaled with the screen width. Align 0, 1, 2 = left, centre, right of x;
 * y is the baseline. The measures return screen pixels.
 */
public class StyledText {
    /**
     * Shared by every instance, so each asset font is read once and reused after that.
     */
    private static final HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();

    protected Paint fillPaint, strokePaint;
    protected boolean strokeEnabled = true;
    private float size, scale = 1f, offset;
    private final Rect bounds = new Rect();

    public StyledText(Context c, String font, float size, int color, float strokeWidth, int strokeColor, int align) {
        this.size = size;
        Typeface face = fonts.get(font);
        if (face == null) {
            face = Typeface.createFromAsset(c.getAssets(), font);
            fonts.put(font, face);
        }
        fillPaint = new Paint();
        strokePaint = new Paint();
        // Values 0 and 1 pick left and centre; any other value gives right.
        Paint.Align a = align == 0 ? Paint.Align.LEFT : align == 1 ? Paint.Align.CENTER : Paint.Align.RIGHT;
        for (Paint p : new Paint[] {fillPaint, strokePaint}) {
            p.setAntiAlias(true);
            p.setFilterBitmap(true);
            p.setTypeface(face);
            p.setTextAlign(a);
        }
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        // The stroke width is converted once here and does not follow later setScale calls.
        strokePaint.setStrokeWidth(Graphics.toScreenX(strokeWidth));
        applySize(size);
    }

    private void applySize(float s) {
        // Both paints get the same size so the outline lies exactly under the fill. For example,
        // size 20 with scale 1.5 gives 30 layout units, which are then turned into screen pixels.
        fillPaint.setTextSize(Graphics.toScreenX(s * scale));
        strokePaint.setTextSize(Graphics.toScreenX(s * scale));
    }

    public void draw(Canvas canvas, String text, float x, float y) {
        if (text == null) {
            return;
        }
        // The offset is added in layout units before the conversion.
        float sx = Graphics.toScreenX(x + offset), sy = Graphics.toScreenY(y);
        // The outline goes first so that the fill is drawn over it.
        if (strokeEnabled) {
            canvas.drawText(text, sx, sy, strokePaint);
        }
        canvas.drawText(text, sx, sy, fillPaint);
    }

    /** The alpha stays on both paints for later draws. */
    public void draw(Canvas canvas, String text, float x, float y, int alpha) {
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
        draw(canvas, text, x, y);
    }

    public void drawText(Canvas canvas, String text, float x, float y) {
        draw(canvas, text, x, y);
    }

    public void drawText(Canvas canvas, String text, float x, float y, int alpha) {
        draw(canvas, text, x, y, alpha);
    }

    /** Draws once at another size and fill colour, then puts the usual ones back. */
    public void drawText(Canvas canvas, String text, float x, float y, float textSize, int color) {
        int old = fillPaint.getColor();
        fillPaint.setColor(color);
        // textSize is also multiplied by the current scale.
        applySize(textSize);
        draw(canvas, text, x, y);
        fillPaint.setColor(old);
        // Restores the base size, which applySize again multiplies by the scale.
        applySize(size);
    }

    /** Breaks at each "\n" and before a word that would pass the width; lines go one font spacing apart. */
    public void drawWrapped(Canvas canvas, String text, float x, float y, float width) {
        // Font spacing comes in screen pixels, so it is turned back into layout units to step y.
        float lineHeight = Graphics.toVirtualY(fillPaint.getFontSpacing());
        for (String paragraph : text.split("\n")) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                // next is the line with this word added. A word is never split, so a single word
                // wider than the width still gets a line of its own.
                String next = line.length() == 0 ? word : line + " " + word;
                // The length test stops the first word of a line from causing a break. The measure
                // is converted to layout units before it is compared with width.
                if (line.length() > 0 && Graphics.toVirtualX(measureText(next)) > width) {
                    draw(canvas, line, x, y);
                    y += lineHeight;
                    next = word;
                }
                line = next;
            }
            // Draws what is left of the paragraph, so an empty paragraph still moves y down one
            // line.
            draw(canvas, line, x, y);
            y += lineHeight;
        }
    }

    /**
     * Measured with the outline paint, which has the same size and typeface as the fill.
     */
    public float measureText(String text) {
        return strokePaint.measureText(text);
    }

    public float measureHeight(String text) {
        strokePaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    public Paint getPaint() {
        return strokePaint;
    }

    public void setShadowVisible(boolean visible) {
        strokeEnabled = visible;
    }

    /** Multiplies the text size. */
    public void setScale(float s) {
        scale = s;
        applySize(size);
    }

    /** Moves every later draw right by this many layout units. */
    public void setOffset(float o) {
        offset = o;
    }

    public Typeface getStyle() {
        return fillPaint.getTypeface();
    }

    public void setStyle(Typeface face) {
        fillPaint.setTypeface(face);
        strokePaint.setTypeface(face);
    }
}
