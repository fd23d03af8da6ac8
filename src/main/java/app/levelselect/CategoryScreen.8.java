package app.levelselect;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.os.Build;
import android.view.MotionEvent;

import app.billing.LayoutRect;
import app.billing.PulseButton;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.MessageToast;
import com.ralrozo.an.commonlibrary.StyledText;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Level-selection screen. It loads sprite layout and level rows from '~'-delimited text, passes
 * touches to its buttons and maps list taps to levels. Most state is static and is shared by every
 * instance.
 */
public class CategoryScreen {

    // Player
    static Context appContext;
    protected static SharedPreferences prefs;
    protected static SharedPreferences.Editor prefsEditor;

    // Images
    public static LayoutRect backgroundSprite = new LayoutRect();
    static LayoutRect bgSprite = new LayoutRect();
    static LayoutRect panelBounds = new LayoutRect();
    static LayoutRect activeRowSlot = new LayoutRect();
    LayoutRect
            spriteM,
            spriteP,
            edgeLeft,
            cornerD,
            spriteF,
            spriteG,
            frameA,
            frameC,
            frameE,
            frameF,
            iconRect,
            bottomRect2,
            cardSlot,
            boxSlot,
            frameSlot,
            edgeBottom,
            finishRect,
            bannerSlot,
            crownSlot,
            flagSlot,
            markerC,
            gemSlot,
            rectH,
            rectJ,
            coinSlot,
            helmSlot,
            orbSlot,
            crestSlot,
            checkRect,
            spriteQ,
            spriteL2,
            labelRect,
            dotB,
            listSlot,
            dotC,
            levelSlot,
            spriteI;
    // Level data
    public static Level2[] packs;
    public static LevelGroup[] quests;
    static int listScrollY, rowHeight;
    public static int extraRows;
    public static boolean hasGrid;
    public static int accentColor = Color.rgb(164, 73, 245);
    public static int accentColorCopy;
    static PulseButton midLayer;
    PulseButton modeLayer, backdropLayer, foregroundLayer;
    boolean flagS2;
    public String levelTitle;
    public static HashMap<String, String> categoryInfo;
    PulseButton level1Button;
    PulseButton level2Button;
    PulseButton backButton3;
    static boolean animating2;
    int activeTouchStartY;
    int activeTouchStartX;
    int lastTouchY;
    long lastTouchTime;
    float scrollOffset = 0.0F;
    private float scrollSpeed = 0.0F;

    public static boolean flagK4 = true;
    static StyledText adHelper;
    PulseButton layerSet, topLayer, bottomLayer;

    ColorMatrix colorMatrix;

    public static boolean compactText;

    public static int activeTab;

    /**
     * Reads six entries in fixed order: panelBounds, rectH, spriteI, rectJ, levelSlot, spriteL2.
     * The instance rects must already be created. If the file runs out early, line is null and
     * split throws an uncaught NullPointerException. On IOException, initButtons is never called.
     */
    public void loadSprites(final BufferedReader reader, final Context context) {
        try {
            final String DELIM = "~";
            String line = null;
            String[] parts;

            // each entry: image~width~height~anchorX~anchorY, blank lines and // comments skipped
            while ((line = reader.readLine()) != null) {
                // Only lines that begin with "//" in the first column count as comments. An
                // indented "//" line is parsed as an entry.
                if ((line.trim().length() == 0) || (line.startsWith("//"))) continue;
                break;
            }
            parts = line.split(DELIM);

            // The drawable name is the file name up to its first '.', so "panel.png" becomes
            // "panel". A name without a '.' throws.
            panelBounds.resId = context.getResources().getIdentifier(parts[0].substring(0, parts[0].indexOf('.')),
                    "drawable", context.getPackageName());
            panelBounds.width = Integer.parseInt(parts[1]);
            panelBounds.height = Integer.parseInt(parts[2]);
            panelBounds.anchorX = Integer.parseInt(parts[3]);
            panelBounds.anchorY = Integer.parseInt(parts[4]);

            while ((line = reader.readLine()) != null) {
                if ((line.trim().length() == 0) || (line.startsWith("//"))) continue;
                break;
            }
            parts = line.split(DELIM);
            rectH.resId = context.getResources().getIdentifier(parts[0].substring(0, parts[0].indexOf('.')),
                    "drawable", context.getPackageName());
            rectH.width = Integer.parseInt(parts[1]);
            rectH.height = Integer.parseInt(parts[2]);
            rectH.anchorX = Integer.parseInt(parts[3]);
            rectH.anchorY = Integer.parseInt(parts[4]);

            while ((line = reader.readLine()) != null) {
                if ((line.trim().length() == 0) || (line.startsWith("//"))) continue;
                break;
            }
            parts = line.split(DELIM);
            spriteI.resId = context.getResources().getIdentifier(parts[0].substring(0, parts[0].indexOf('.')),
                    "drawable", context.getPackageName());
            spriteI.width = Integer.parseInt(parts[1]);
            spriteI.height = Integer.parseInt(parts[2]);
            spriteI.anchorX = Integer.parseInt(parts[3]);
            spriteI.anchorY = Integer.parseInt(parts[4]);

            while ((line = reader.readLine()) != null) {
                if ((line.trim().length() == 0) || (line.startsWith("//"))) continue;
                break;
            }
            parts = line.split(DELIM);
            rectJ.resId = context.getResources().getIdentifier(parts[0].substring(0, parts[0].indexOf('.')),
                    "drawable", context.getPackageName());
            rectJ.width = Integer.parseInt(parts[1]);
            rectJ.height = Integer.parseInt(parts[2]);
            rectJ.anchorX = Integer.parseInt(parts[3]);
            rectJ.anchorY = Integer.parseInt(parts[4]);

            while ((line = reader.readLine()) != null) {
                if ((line.trim().length() == 0) || (line.startsWith("//"))) continue;
                break;
            }
            parts = line.split(DELIM);
            levelSlot.resId = context.getResources().getIdentifier(parts[0].substring(0, parts[0].indexOf('.')),
                    "drawable", context.getPackageName());
            levelSlot.width = Integer.parseInt(parts[1]);
            levelSlot.height = Integer.parseInt(parts[2]);
            levelSlot.anchorX = Integer.parseInt(parts[3]);
            levelSlot.anchorY = Integer.parseInt(parts[4]);

            while ((line = reader.readLine()) != null) {
                if ((line.trim().length() == 0) || (line.startsWith("//"))) continue;
                break;
            }
            parts = line.split(DELIM);
            spriteL2.resId = context.getResources().getIdentifier(parts[0].substring(0, parts[0].indexOf('.')),
                    "drawable", context.getPackageName());
            spriteL2.width = Integer.parseInt(parts[1]);
            spriteL2.height = Integer.parseInt(parts[2]);
            spriteL2.anchorX = Integer.parseInt(parts[3]);
            spriteL2.anchorY = Integer.parseInt(parts[4]);

            // create buttons
            initButtons(context);

        } catch (IOException e) {
        }
    }

    /**
     * Routes a touch to the buttons of the current screen only. level1Button receives touches only
     * while flagK4 is true.
     */
    public void drawLayers(final int event_type, final int motionX, final int motionY) {
        if (animating2 && GameManager.getScreen() == 5) {
            topLayer.onTouch(event_type, motionX, motionY);
            bottomLayer.onTouch(event_type, motionX, motionY);
            midLayer.onTouch(event_type, motionX, motionY);
        }
        if ((activeTab == 3) && (GameManager.getScreen() == 1)) {
            backdropLayer.onTouch(event_type, motionX, motionY);
            foregroundLayer.onTouch(event_type, motionX, motionY);
        }

        if (GameManager.getScreen() == 6){
            layerSet.onTouch(event_type, motionX, motionY);
            if (flagK4) {
                level1Button.onTouch(event_type, motionX, motionY);
            }
            level2Button.onTouch(event_type, motionX, motionY);
            backButton3.onTouch(event_type, motionX, motionY);
        }

        if (GameManager.getScreen() == 1){
            modeLayer.onTouch(event_type, motionX, motionY);
        }

    }

    private static void loadLevels(final BufferedReader reader, final ArrayList<Level2> levelDetailsArray) {
        try {
            final String DELIM = "~";
            String lineOfText = null;
            // Each row is pack<n>~packId~q_count~<int>~title~threshold0~threshold1~hasMessage,
            // plus a message field only when hasMessage is true. A non-numeric field ends the
            // whole load and keeps the rows already added. A row with too few fields throws an
            // index exception that is not caught here.
            for (; ; ) {
                lineOfText = reader.readLine();
                // skip blank lines and comment lines
                if ((lineOfText != null) && ((lineOfText.trim().length() == 0) || (lineOfText.startsWith("//"))))
                    continue;
                if (lineOfText == null) return;
                final String[] parts = lineOfText.split(DELIM);

                int counter = 0;
                Level2 newLevel = new Level2();
                Integer.parseInt(parts[counter++].replace("pack", ""));
                newLevel.packId = parts[counter++];
                // categoryInfo must be filled before loading. An unknown packId leaves category
                // null.
                newLevel.category = categoryInfo.get(newLevel.packId);
                newLevel.q_count = Integer.parseInt(parts[counter++]);

                Integer.parseInt(parts[counter++]);
                newLevel.title = new String(parts[counter++]);
                newLevel.starThresholds = new int[2];

                for (int d = 0; d < newLevel.starThresholds.length; d++) {
                    newLevel.starThresholds[d] = Integer.parseInt(parts[counter++]);
                }
                newLevel.hasMessage = Boolean.parseBoolean(parts[counter++]);

                if (newLevel.hasMessage) {
                    String passMsg = parts[counter++];
                }
                levelDetailsArray.add(newLevel);
            }
        } catch (final NumberFormatException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the current pack and level indices, so they must point at the level just played. Stars
     * are saved before the score.
     */
    public static void scrollToLevel(final int score, final int maxScore) {
        saveLevelStars(getPackIndex(),
                getLevelIndex(), maxScore);
        saveLevelScore(score);
    }

    /**
     * An empty array gives 0. A null element throws.
     */
    public static int sumCounts(final Tally[] scoreKeeper) {

        int counts = 0;
        for (int i = 0; i < scoreKeeper.length; i++) {
            counts += scoreKeeper[i].count;
        }
        return counts;
    }

    /**
     * thresholds[1] is the 3-star bar and thresholds[0] the 2-star bar. Any positive count earns
     * 1. Example with {5, 8}: 8 gives 3, 6 gives 2, 1 gives 1, 0 gives 0. The array needs at least
     * two entries.
     */
    public static float starRating(final int correct, final int[] mistakes) {
        if (correct >= mistakes[1]) return 3;
        else if (correct >= mistakes[0]) return 2;
        else if (correct > 0) return 1.0f;
        else return 0;
    }

    public void recycleBitmaps() {
        Graphics.recycle(backgroundSprite.resId);
        Graphics.recycle(iconRect.resId);
        Graphics.recycle(bottomRect2.resId);
        Graphics.recycle(cardSlot.resId);
        Graphics.recycle(boxSlot.resId);
        Graphics.recycle(frameSlot.resId);
        Graphics.recycle(frameA.resId);
        Graphics.recycle(spriteM.resId);
        Graphics.recycle(edgeBottom.resId);
        Graphics.recycle(activeRowSlot.resId);
        Graphics.recycle(frameE.resId);
        Graphics.recycle(frameF.resId);
        Graphics.recycle(finishRect.resId);
        Graphics.recycle(bannerSlot.resId);
        Graphics.recycle(crownSlot.resId);
        Graphics.recycle(flagSlot.resId);
        Graphics.recycle(markerC.resId);
        Graphics.recycle(gemSlot.resId);
        Graphics.recycle(frameC.resId);
        Graphics.recycle(cornerD.resId);
        Graphics.recycle(edgeLeft.resId);
        Graphics.recycle(bgSprite.resId);
        Graphics.recycle(spriteQ.resId);
        Graphics.recycle(listSlot.resId);
        Graphics.recycle(helmSlot.resId);
        Graphics.recycle(orbSlot.resId);
        Graphics.recycle(crestSlot.resId);
        Graphics.recycle(dotB.resId);
        Graphics.recycle(dotC.resId);
        Graphics.recycle(labelRect.resId);
        Graphics.recycle(coinSlot.resId);
        Graphics.recycle(spriteL2.resId);

        // quests must be loaded before this runs. Each quest's icon and background are released
        // along with the screen sprites.
        for (int i = 0; i < quests.length; i++) {
            Graphics.recycle(quests[i].iconId);
            Graphics.recycle(quests[i].backgroundId);
        }
    }


    public static void animateHighlight(int fromColor, int toColor, int duration) {
        // The copy takes the target color at once, while accentColor only reaches it at the end of
        // the animation. Below Honeycomb, accentColor is never changed.
        accentColorCopy = toColor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                    fromColor, toColor);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animator) {
                    accentColor = (Integer) animator.getAnimatedValue();
                }
            });

            // A negative duration keeps the animator's default length.
            if (duration >= 0) colorAnimation.setDuration(duration);
            colorAnimation.start();
        }
    }

    private boolean handleLevelTap(final MotionEvent event) {
        int listY = (int) Graphics.unscale(event.getY());

        // A pack with no levels accepts no taps.
        if (packs[getPackIndex()].levels.length == 0) return false;
        // row of the list under the touch
        int tappedLevel = (listY - listScrollY) / rowHeight;

        // Rows from q_count up to q_count + extraRows - 1 are placeholder rows that only show a
        // toast. Rows beyond them are ignored. levels must hold at least q_count entries, or the
        // locked check below indexes past its end.
        if ((tappedLevel > packs[getPackIndex()].q_count - 1)
                && (tappedLevel < packs[getPackIndex()].q_count + extraRows)) {

            if (!hasGrid) {
                MessageToast.show("Complete the previous level to unlock this level",
                        2500);
            } else {
                MessageToast.show(levelTitle, 2500);
            }
            return false;
        } else if (tappedLevel > packs[getPackIndex()].q_count - 1) return false;
        else if (tappedLevel < 0) return false;
        else if (packs[getPackIndex()].levels[tappedLevel].locked) {
            if (!hasGrid) {
                MessageToast.show("Complete the previous level to unlock this level",
                        2500);
            } else {
                MessageToast.show(levelTitle, 2500);
            }
            return false;
        }

        // On the last pack, with both flags set, the tap goes to the listener and no level is
        // selected. It returns false even when the listener is null.
        if (GameManager.lastPackCallbackEnabled) {
            if ((getPackIndex() == (packs.length - 1))) {
                if (GameManager.lastPackCallbackActive) {
                    GameManager.LevelTapListener listener = GameManager.lastPackListener;
                    if (listener != null) {
                        listener.onLevelTap(tappedLevel);
                    }
                    return false;
                }
            }
        }


        // Every branch below selects tappedLevel and stores first_Level_Login_pref as true.
        // commit() writes synchronously before the method returns true.
        if (!GameManager.isLoggedIn(appContext)) {
            setLevelIndex(tappedLevel);
            prefsEditor.putBoolean("first_Level_Login_pref",
                    true);
            prefsEditor.commit();
        } else {
            if (tappedLevel == 0) {
                boolean first_Level_Login = prefs.getBoolean(
                        "first_Level_Login_pref", false);
                if (!first_Level_Login && (getFbLoginFirstLevel() == 1)) {
                    setLevelIndex(tappedLevel);
                    prefsEditor.putBoolean(
                            "first_Level_Login_pref", true);
                    prefsEditor.commit();
                } else {
                    setLevelIndex(tappedLevel);
                    prefsEditor.putBoolean(
                            "first_Level_Login_pref", true);
                    prefsEditor.commit();
                }
            } else {
                setLevelIndex(tappedLevel);
                prefsEditor.putBoolean("first_Level_Login_pref",
                        true);
                prefsEditor.commit();
            }
        }


        return true;
    }

}
