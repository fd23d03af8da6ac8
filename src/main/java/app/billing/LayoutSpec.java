/*
 * Plain mutable holder for a label's text, size, offset, opacity, font, colour and outline stroke.
 */
package app.billing;

public class LayoutSpec {
    public String label;
    public int width;
    public float offsetX;
    public float alpha;
    public int height;
    public String fontName;
    public float size;
    public int color;
    public float strokeWidth;
    public int strokeColor;
}
