/*
 * Eight public ints with no constructor or checks, so any value, negative included, is stored as
 * given.
 */
package app.billing;

/**
 * Layout slot read from the asset layout files: an image id and a position and size in the
 * 320x480 virtual space. Unset fields keep Java's zero default.
 */
public class LayoutRect {
    public int x;
    public int y;
    public int left;
    public int top;
    public int width;
    public int height;
    public int imageId;
    public int resId;
}
