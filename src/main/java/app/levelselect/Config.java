package app.levelselect;

import app.billing.Insets;

/**
 * Settings record. The constructor sets no fields, so all keep Java defaults until assigned.
 */
public class Config {
    public int type;
    public String tag;
    public String value;
    public float scale;
    public boolean enabled;
    public int[] colors;
    public boolean visible;
    public String label;
    public int priority;
    public boolean active;
    public int count;
    public Hotspot[] hotspots;

    boolean selected;

    public Config() {
        new Insets();
    }
}
