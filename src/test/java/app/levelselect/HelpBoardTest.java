/*
 * Reaches each help page by one menu route in openHelpPage, then drags on it and reads the scroll
 * state the page keeps on the GameScreen it returns. In mode 8 a drag moves scrollY by its
 * vertical distance, down to a floor set by how far the board picture overhangs the 480-high
 * layout. In mode 7 a touch moves scrollOffset, which stops at the bottom of the strip.
 */
package app.levelselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.ralrozo.an.unblockball.GameView;
import com.ralrozo.an.unblockball.Play;
import com.ralrozo.an.unblockball.UnBlockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The help pages: the board's (mode 8), whose picture is taller than the screen and scrolls with a drag, and the
 * balls' (mode 7), whose ball follows a drag down to the bottom of its strip.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpBoardTest {

    @Test
    public void aDragScrollsTheBoardPictureDownToItsBottom() {
        GameScreen page = openHelpPage(172, 8);

        // The 100-pixel upward drag moves scrollY from its start to -100, one to one with the
        // finger.
        Play.drag(160, 400, 160, 300);
        assertEquals(-100, page.scrollY);
        // Two more drags of 420 pixels each ask for far more than the overhang, so scrollY stops
        // at minus (picture height - 480) rather than going further.
        Play.drag(160, 450, 160, 30);
        Play.drag(160, 450, 160, 30);
        int overhang = GameScreen.boardInfo.height - 480;
        assertTrue(overhang > 0);
        assertEquals(-overhang, page.scrollY);
    }

    @Test
    public void aDragDownHoldsTheBallAtTheBottomOfItsStrip() {
        GameScreen page = openHelpPage(227, 7);

        // Robolectric's screen is 470 pixels high, not the layout's 480; the strip ends at 380 in the layout
        float perUnit = UnBlockActivity.screenHeight / 480;
        // These events go straight to the view's onTouch instead of through Play. The move ends
        // below the strip's end, so the assertion checks that scrollOffset is held at 380 rather
        // than following the finger.
        GameView.mainView.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 300 * perUnit, 0));
        GameView.mainView.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 160, 470 * perUnit, 0));
        assertEquals(380, page.scrollOffset, 0.01);
    }

    /** From the title screen: the pack list, the side menu, its help button, then the help page at y (mode). */
    private static GameScreen openHelpPage(float y, int mode) {
        // The frame waits let each screen transition finish before the next tap lands. The mode
        // assertion at the end fails early if any tap missed its target.
        Play.start();
        Play.tap(160, 160);
        Play.tap(295, 25);
        Play.frames(60);
        Play.tap(252, 131);
        Play.frames(30);
        Play.tap(160, y);
        Play.frames(30);
        assertEquals(mode, MainView.getCurrentMode());
        return GameView.mainView.helpScreen;
    }
}
