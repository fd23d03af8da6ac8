/*
 * Mutable holder for one button's image name, texts, normal and hover bounds, enabled flag and
 * ids; the constructor allocates both Insets so callers can set their fields directly.
 */
package app.levelselect;

import app.billing.Insets;

public class ButtonSpec {
    public String imageName;
    public String title;

    public Insets normalBounds;
    public Insets hoverBounds;


    public String label;
    public String altLabel;

    public boolean enabled;
    public int sizeUnit;
    public int iconId;
    public String questId;

    public ButtonSpec() {
        normalBounds = new Insets();
        hoverBounds = new Insets();

    }

}
