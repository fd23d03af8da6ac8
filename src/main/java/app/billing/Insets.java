/*
 * Four public floats and no logic; each starts at 0 until assigned.
 */
package app.billing;

/**
 * Plain mutable holder for an image region or insets, read from the asset layout files.
 */
public class Insets {
    public float left;
    public float top;
    public float right;
    public float bottom;
}
