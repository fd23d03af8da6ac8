/*
 * bannerOffset is written directly; the two switches go through package-private setters, and all
 * start at 0 or false.
 */
package app.levelselect;

/**
 * Which parts of the category screen's top bar the layout file turns on.
 */
public class HudConfig {
	public static int bannerOffset;
	static boolean bannerEnabled;
	static boolean counterEnabled;

	static void setBannerEnabled(boolean enabled) {
		bannerEnabled = enabled;
	}

	static void setCounterEnabled(boolean enabled) {
		counterEnabled = enabled;
	}
}
