/*
 * Starts the game through Play and checks what the start reads from its text assets. Every
 * laid-out area of the title, pack list, options, help, result and menu screens must fit the
 * 320x480 layout. The pack, quest and saved score data must also arrive. The areas are reached
 * through the screens that MainView and CategoryScreen keep.
 */
package app.levelselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import app.billing.LayoutRect;

import com.ralrozo.an.unblockball.GameView;
import com.ralrozo.an.unblockball.Play;
import com.ralrozo.an.unblockball.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetLoadingTest {

    /** The start reads fbInfo.txt, every section of mmInfo.txt, catinfo, packinfo and quest.txt; each screen lies inside 320x480. */
    @Test
    public void startLaysEveryScreenOutInsideTheScreen() {
        Play.start();
        MainView main = GameView.mainView;
        // The field names do not match the types: gameScreen holds a CategoryScreen and helpScreen
        // holds a GameScreen.
        CategoryScreen packs = main.gameScreen;
        OptionsScreen options = packs.layoutHandler;
        LevelScreen result = main.resultScreen;
        GameScreen help = main.helpScreen;

        // title screen (fbInfo.txt)
        inside(main.backgroundArea.left, main.backgroundArea.top, main.backgroundArea.width, main.backgroundArea.height);
        // Checked 25 units above its stored top, so the title's top must be at least 25.
        inside(main.titleArea.left, main.titleArea.top - 25, main.titleArea.width, main.titleArea.height);
        inside(main.rateArea.left, main.rateArea.top, main.rateArea.width, main.rateArea.height);
        inside(main.confirmArea.left, main.confirmArea.top, main.confirmArea.width, main.confirmArea.height);
        inside(main.listBgArea.left, main.listBgArea.top, main.listBgArea.width, main.listBgArea.height);
        // pack and level lists (mmInfo.txt, CategoryScreen.loadLayout)
        insideXY(CategoryScreen.backgroundSprite);
        insideXY(packs.headerSprite);
        insideXY(packs.footerSprite);
        insideXY(packs.backButtonSprite);
        insideXY(packs.nextButtonSprite);
        // The list is an android Rect, so it is measured with width() and height().
        Rect list = CategoryScreen.bounds;
        inside(list.left, list.top, list.width(), list.height());
        // options panel (OptionsScreen.loadLayout)
        inside(options.titleSprite.x, options.titleY, options.titleSprite.width,
                OptionsScreen.layoutSettings.rowHeight * (OptionsScreen.items.length + 2));
        insideXY(options.highlightSprite);
        // help menu (CategoryScreen.loadSprites) and help pages (GameScreen.loadLevel)
        insideXY(CategoryScreen.panelBounds);
        insideXY(packs.levelSlot);
        // the board picture is taller than the screen, so that its help page has room to scroll
        inside(GameScreen.boardInfo.x, GameScreen.boardInfo.y, GameScreen.boardInfo.width, 480);
        insideXY(help.headerSprite);
        insideXY(help.boardSprite);
        // level result (LevelScreen.loadConfig)
        for (LayoutRect r : new LayoutRect[] {result.backgroundRect, LevelScreen.mainRect, result.sideRect, result.thirdRect,
                result.skipDialogRect, result.nextLevelRect, result.retryRect, result.cancelRect})
            inside(r.left, r.top, r.width, r.height);
        // menu panels (CategoryScreen.loadPanelSprites); the last section's last record is read in step
        insideXY(packs.menuFrame);
        insideXY(packs.helmSlot);
        assertEquals(R.raw.mixedsound, CategoryScreen.tipResId);

        // packinfo.txt keyed into catinfo.txt, and quest.txt
        assertEquals(6, CategoryScreen.packs.length);
        for (Config pack : CategoryScreen.packs) {
            assertNotNull(pack.packId, pack.subtitle);
            assertTrue(pack.levelCount > 0);
        }
        // Exactly thirty quests are expected.
        assertEquals(30, CategoryScreen.quests.length);
        for (ButtonSpec quest : CategoryScreen.quests)
            assertNotEquals(quest.questId, 0, quest.iconId);
    }

    /** Level scores saved before the one-time copy (flag 108) are copied at the first start and show in their pack. */
    @Test
    public void firstStartKeepsTheSavedLevelScores() {
        // Seeds a score of 500 for pack 0, level 0 in the older score file before the first start.
        // The start must then show it on the pack's first hotspot.
        RuntimeEnvironment.getApplication().getSharedPreferences("scorePref", 0).edit().putInt("pack0level0", 500).commit();
        Play.start();
        assertEquals(500, CategoryScreen.packs[0].hotspots[0].score);
    }

    private static void insideXY(LayoutRect r) {
        inside(r.x, r.y, r.width, r.height);
    }

    /**
     * Fails with the rect in the message unless width and height are positive and the rect lies
     * within 0..320 by 0..480. For example, 300,0 30x10 fails because 330 > 320.
     */
    private static void inside(int x, int y, int width, int height) {
        String rect = x + "," + y + " " + width + "x" + height;
        assertTrue(rect, width > 0 && height > 0 && x >= 0 && y >= 0 && x + width <= 320 && y + height <= 480);
    }
}
