/*
 * Stores the three channels as given, with no range check.
 */
package app.levelselect;

/**
 * An RGB colour from the layout file, each channel 0 to 255.
 */
public class Color3 {
	public int red, green, blue;

	public Color3(int r, int g, int b) {
		red = r;
		green = g;
		blue = b;
	}
}
