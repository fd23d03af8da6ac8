package app.levelselect;

/**
 * Plain field holder with no behaviour of its own.
 */
public class Hotspot {
    public float scale;
    public int type;
    public boolean visible;
    int index;
}
