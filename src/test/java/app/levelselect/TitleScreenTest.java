/*
 * Starts the game with Play.start and drives the title screen with taps at layout coordinates.
 * Each test checks MainView's mode and flags, the exit dialog through Robolectric's
 * ShadowAlertDialog, or the friends strip built from saved scores.
 */
package app.levelselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.ralrozo.an.commonlibrary.ExitDialog;
import com.ralrozo.an.commonlibrary.MessageOverlay;
import com.ralrozo.an.unblockball.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The title screen (MainView mode 0) and the buttons on it, played by taps. */
@RunWith(RobolectricTestRunner.class)
public class TitleScreenTest {

    @Test
    public void playButtonOpensThePackListAndBackReturns() {
        Play.start();
        Play.tap(160, 145);
        Play.frames(2);
        assertEquals(1, MainView.getCurrentMode());
        // The pack list opens at sub mode 1, and the back key from there returns to the title,
        // mode 0.
        assertEquals(1, MainView.getSubMode());
        Play.activity.onBackPressed();
        Play.frames(2);
        assertEquals(0, MainView.getCurrentMode());
    }

    @Test
    public void exitButtonAsksFirstAndYesLeaves() {
        Play.start();
        Play.tap(34, 34);
        Play.frames(2);
        assertTrue(ExitDialog.isShowing());
        // The tap alone must not end the activity. Only the dialog's positive button does, and one
        // frame later isFinishing is true.
        assertFalse(Play.activity.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Play.frames(1);
        assertTrue(Play.activity.isFinishing());
    }

    @Test
    public void shareButtonOpensTheShareForLivesPanel() {
        Play.start();
        Play.tap(286, 34);
        Play.frames(2);
        // The top-right button sets exitRequested while MainView stays in mode 0.
        assertTrue(MainView.exitRequested);
        assertEquals(0, MainView.getCurrentMode());
    }

    @Test
    public void friendsStripShowsMeWithTheTotalScore() {
        // Scores are saved under "gamePref" before the start, so the strip is built from them: 120
        // + 30 gives the single player, "Me", a total of 150.
        RuntimeEnvironment.getApplication().getSharedPreferences("gamePref", 0).edit()
                .putInt("pack0level0", 120).putInt("pack1level2", 30).commit();
        Play.start();
        assertEquals(1, MainView.getPlayers().size());
        assertEquals("Me", MainView.getPlayers().get(0).name);
        assertEquals(150, MainView.getPlayers().get(0).score);
    }

    @Test
    public void statsButtonInTheHelpMenuShowsTheTotals() {
        Play.start();
        Play.tap(160, 145);
        Play.frames(60);
        Play.tap(296, 26);
        Play.frames(60);
        // y 128 in the side menu opens the stats page, mode 6. The overlay is checked to be hidden
        // first, so its showing after the tap at y 286 is that tap's doing.
        Play.tap(250, 128);
        Play.frames(60);
        assertEquals(6, MainView.getCurrentMode());
        assertFalse(MessageOverlay.isShowing());
        Play.tap(160, 286);
        assertTrue(MessageOverlay.isShowing());
    }
}
