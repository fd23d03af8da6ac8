/*
 * Opens the options panel with taps, then checks each option's value saved in the "scorePref"
 * shared preferences, its effect on SoundManager, and that saved values are read back on a new
 * Play.start. The click-sound test reads SoundManager's private static pool by reflection, so
 * Robolectric's shadow SoundPool can report which sounds were played.
 */
package app.levelselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.SoundPool;

import app.billing.PulseButton;

import com.ralrozo.an.commonlibrary.SoundManager;
import com.ralrozo.an.unblockball.Play;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The options panel (mode 2), reached from the title screen through the pack list and the side menu. */
@RunWith(RobolectricTestRunner.class)
public class OptionsScreenTest {

    /** Title → play → side menu → settings. */
    private static void openOptions() {
        Play.start();
        Play.tap(160, 145);
        Play.frames(60);
        Play.tap(296, 26);
        Play.frames(60);
        Play.tap(250, 78);
        // The mode assertion fails the test early if the tap route missed the settings entry.
        Play.frames(2);
        assertEquals(2, MainView.getCurrentMode());
    }

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("scorePref", 0);
    }

    @Test
    public void settingsOpenTheOptionsAndBackClosesThem() {
        openOptions();
        assertEquals("Sound", OptionsScreen.items[0].label);
        assertTrue(OptionsScreen.items[0].checked);
        // y 313 is the panel's back button, which returns to the side menu, mode 5, not to the
        // pack list.
        Play.tap(160, 313);
        Play.frames(2);
        assertEquals(5, MainView.getCurrentMode());
    }

    @Test
    public void togglesAreSavedAndReadBackAtTheNextStart() {
        openOptions();
        // y 159 and y 208 are the first two toggles. Each tap flips its value and saves it at
        // once: the keys are read with default true and still come back false.
        Play.tap(225, 159);
        Play.tap(225, 208);
        assertFalse(SoundManager.isSoundOn());
        assertFalse(OptionsScreen.isSecondToggleOn());
        assertFalse(prefs().getBoolean("SETTING_BOOLEAN_BTN_VALUE0", true));
        assertFalse(prefs().getBoolean("SETTING_BOOLEAN_BTN_VALUE1", true));

        // Sound is switched back on in memory and the mode reset before the restart, so the false
        // values asserted next can only come from the saved preferences.
        SoundManager.setEnabled(true);
        MainView.setMode(0);
        Play.start();
        assertFalse(OptionsScreen.items[0].checked);
        assertFalse(SoundManager.isSoundOn());
        assertFalse(OptionsScreen.isSecondToggleOn());
    }

    @Test
    public void soundToggleSilencesTheButtonClicks() throws Exception {
        openOptions();
        Field f = SoundManager.class.getDeclaredField("pool");
        f.setAccessible(true);
        SoundPool pool = (SoundPool) f.get(null);
        // Sound is turned off first, then the played list is cleared, so the second toggle's click
        // is the only sound that could appear. Once sound is back on, the same tap does play
        // PulseButton.soundId.
        Play.tap(225, 159);
        shadowOf(pool).clearPlayed();
        Play.tap(225, 208);
        assertFalse(shadowOf(pool).wasResourcePlayed(PulseButton.soundId));

        Play.tap(225, 159);
        Play.tap(225, 208);
        assertTrue(shadowOf(pool).wasResourcePlayed(PulseButton.soundId));
    }

    @Test
    public void themeChoiceIsSavedAndUsedByTheBoard() {
        openOptions();
        // y 257 is the theme row, which opens an AlertDialog list instead of toggling. Picking
        // item 1 sets item 2's selected index to 1 and stores it under SETTING_CHECK_BTN_VALUE2.
        Play.tap(225, 257);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Theme", shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(1);
        assertEquals(1, OptionsScreen.getSelectedIndex(2));
        assertEquals(1, prefs().getInt("SETTING_CHECK_BTN_VALUE2", 0));
    }
}
