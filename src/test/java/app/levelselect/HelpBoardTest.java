package app.levelselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrozo.an.unblockball.GameView;
import com.ralrozo.an.unblockball.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The help page of the board (mode 8): its picture is taller than the screen, and a drag scrolls through it. */
@RunWith(RobolectricTestRunner.class)
public class HelpBoardTest {

    @Test
    public void aDragScrollsTheBoardPictureDownToItsBottom() {
        Play.start();
        Play.tap(160, 160);
        Play.tap(295, 25);
        Play.frames(60);
        Play.tap(252, 131);
        Play.frames(30);
        Play.tap(160, 172);
        Play.frames(30);
        assertEquals(8, MainView.getCurrentMode());
        GameScreen page = GameView.gameState.shopPanel;

        Play.drag(160, 400, 160, 300);
        assertEquals(-100, page.scrollY);
        Play.drag(160, 450, 160, 30);
        Play.drag(160, 450, 160, 30);
        int overhang = GameScreen.boardInfo.height - 480;
        assertTrue(overhang > 0);
        assertEquals(-overhang, page.scrollY);
    }
}
