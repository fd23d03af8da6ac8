/*
 * Mutable record of one level pack's settings (counts, flags, star thresholds, hotspots, badge
 * values), read and written directly through its fields, with no behavior of its own.
 */
package app.levelselect;

import app.billing.Insets;

public class Config {
    public int levelCount;
    public String packId;
    public String subtitle;
    public float scale;
    public boolean locked;
    public int[] starThresholds;
    public boolean visible;
    public String name;
    public int priority;
    public boolean active;
    public int score;
    public Hotspot[] hotspots;
    public boolean hasMessage;
    public int badgeState;
    public int badgeNumber;

    boolean selected;

    public Config() {
        new Insets();
    }
}
