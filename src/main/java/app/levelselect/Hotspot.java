/*
 * Mutable record of one hotspot's stars, score, visibility and failure count, plus an index
 * visible only inside the package.
 */
package app.levelselect;

public class Hotspot {
    public float stars;
    public int score;
    public boolean visible;
    public int failedCount;
    int index;
}
