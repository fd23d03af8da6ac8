/*
 * Each row's setters update its fields and persist the value at once through
 * CategoryScreen.levelEditor, committing after every write, so the row and the saved settings stay
 * in step. The key suffix is the row index passed in, not a stored field, so callers must pass the
 * row's own index.
 */
package app.levelselect;

import app.billing.PulseButton;

import com.ralrozo.an.commonlibrary.SoundPlayer;

/**
 * One row of the options panel: a type 0 toggle or a type 1 choice list. Changes are saved under
 * SETTING_BOOLEAN_BTN_VALUE<row> and SETTING_CHECK_BTN_VALUE<row>, the keys OptionsScreen reads
 * back. The statics describe the row that is linked to the category list.
 */
public class AudioHelper {

	/**
	 * True when the choice row selectedItem also selects the category list.
	 */
	public static boolean linkedToCategory;
	public static int selectedItem;
	public static boolean prefixStarKeys;
	public static boolean profilesEnabled;

	public int type;
	public String label;
	public boolean checked;
	public String[] choices;
	public int selectedIndex;
	public PulseButton button;
	public int startY;
	public int rowHeight;

	public static boolean isEnabled() {
		return linkedToCategory;
	}

	/**
	 * Row 0 is the sound toggle, so its value is also applied to the sound player.
	 */
	public void setChecked(int index, boolean on) {
		checked = on;
		// Example: index 2 writes SETTING_BOOLEAN_BTN_VALUE2.
		CategoryScreen.levelEditor.putBoolean("SETTING_BOOLEAN_BTN_VALUE" + index, on);
		CategoryScreen.levelEditor.commit();
		if (index == 0)
			SoundPlayer.setEnabled(on);
	}

	public String getSelectedText() {
		// A selectedIndex outside choices throws ArrayIndexOutOfBoundsException.
		return choices[selectedIndex];
	}

	public void apply(int index, int which) {
		selectedIndex = which;
		CategoryScreen.levelEditor.putInt("SETTING_CHECK_BTN_VALUE" + index, which);
		CategoryScreen.levelEditor.commit();
	}

	/**
	 * A choice made by the player also records that the language was changed once, which decides
	 * how MainView restores the language at the next start.
	 */
	public void apply(int index, int which, boolean byPlayer) {
		apply(index, which);
		if (byPlayer) {
			// Only ever set to true here; nothing in this class clears it.
			CategoryScreen.levelEditor.putBoolean("LANG_CHANGED_ONCE", true);
			CategoryScreen.levelEditor.commit();
		}
	}
}
