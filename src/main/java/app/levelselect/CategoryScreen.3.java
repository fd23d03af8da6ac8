package app.levelselect;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import app.billing.LayoutRect;
import app.billing.PulseButton;
import app.billing.Sprite;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

// Sets up the menu buttons and draws the menu and its panels.
public class CategoryScreen {
    static int scrollY;
    static int topAnchorQ;
    static int minScrollY;
    static int listScrollY;
    static int centerOffset;
    static int packScrollTop;
    static int listTop;
    static int contentHeight;
    static PulseButton midLayer;
    public static LevelGroup quests[];
    static float frameRate;
    public static boolean animating;
    static Rect bounds;
    public static boolean expanded;
    static Rect bottomRect;
    public static boolean rateTimerActive;
    static boolean buttonPressed;
    public static SharedPreferences.Editor levelEditor;
    public static SharedPreferences questPrefs;
    public static boolean hasGrid;
    public static SharedPreferences menuPrefs;
    public static boolean flagP4;
    public static String selectedQuestName;
    public static int buttonSoundId;
    static LayoutRect panelBounds = new LayoutRect();
    static DecimalFormat decimalFormat = new DecimalFormat();
    public static boolean flagK4 = true;
    com.ralrozo.an.commonlibrary.StyledText pressedButton;
    int questMaxScroll;
    int alphaLevel;
    int daysUntilAnim;
    int pageIndex;
    ColorMatrix colorMatrix;
    ColorMatrixColorFilter grayFilter;
    int tabScrollY;
    private int alphaMain;
    private int alphaSecondary;
    int boxX;
    long lastFrameTime;
    int boxWidth;
    PulseButton topLayer;
    int boxHeight;
    PulseButton bottomLayer;
    int arrayIndex;
    PulseButton backdropLayer;
    PulseButton foregroundLayer;
    PulseButton layerSet;
    int buttonHeight;
    PulseButton level1Button;
    PulseButton level2Button;
    int colOffset;
    PulseButton backButton3;
    int cellCols;
    PulseButton headerPanel;
    int boxY;
    PulseButton footerPanel;
    PulseButton overlayPanel;
    PulseButton modeLayer;
    boolean flagS2;
    String leftLabel;
    String pageSubtitle;
    float alpha = 0.0f;
    private float scale = 0.0f;
    LayoutRect backButton2;
    LayoutRect spriteF;
    LayoutRect spriteG;
    LayoutRect checkRect;
    LayoutRect spriteM;
    LayoutRect checkRect2;
    LayoutRect spriteP;
    LayoutRect iconRect;
    LayoutRect frameE;
    LayoutRect coinSlot;
    LayoutRect boxSlot;
    LayoutRect finishRect;
    LayoutRect bannerSlot;
    LayoutRect rectH;
    LayoutRect spriteI;
    LayoutRect rectJ;
    LayoutRect levelSlot;
    LayoutRect spriteQ;
    LayoutRect rightSlot;
    LayoutRect helmSlot;
    LayoutRect dotD;
    Paint fillPaint;
    Paint borderPaint;
    Paint normalPaint;
    Paint filterPaint;
    Rect drawRectW;
    Rect drawRectX;
    Rect drawRectY;
    Rect drawRectZ;
    RectF closeBounds;

    /**
     * Builds the image-based panel buttons. layerSet uses scaled bounds, while the other three use
     * setBounds with their rects' raw values.
     */
    public void initButtons(Context context) {
        com.ralrozo.an.commonlibrary.ImageCache.load(panelBounds.image);
        layerSet = new PulseButton(context, rectH.image, 0);
        layerSet.setEnabled(true);

        layerSet.setScaledBounds(rectH.x, rectH.y, rectH.width, rectH.height);
        layerSet.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sprite) {
                showInterstitialAd();
            }
        });
        level1Button = new PulseButton(context, spriteI.image, 0);
        level1Button.setEnabled(true);

        level1Button.setBounds(spriteI.x, spriteI.y, spriteI.width, spriteI.height);
        level1Button.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sprite) {
                // The state changes first, then that state's board image is loaded.
                GameState.setState(8);
                com.ralrozo.an.commonlibrary.Graphics.loadImage(GameScreen.boardInfo.image, GameScreen.boardInfo.width, GameScreen.boardInfo.height, true);
            }
        });
        level2Button = new PulseButton(context, rectJ.image, 0);
        level2Button.setEnabled(true);

        level2Button.setBounds(rectJ.x, rectJ.y, rectJ.width, rectJ.height);
        level2Button.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sprite) {
                // Same order as level1Button, but with the ball image.
                GameState.setState(7);
                com.ralrozo.an.commonlibrary.Graphics.loadImage(GameScreen.ballInfo.image, GameScreen.ballInfo.width, GameScreen.ballInfo.height, true);
            }
        });
        backButton3 = new PulseButton(context, levelSlot.image, 0);
        backButton3.setEnabled(true);

        backButton3.setBounds(levelSlot.x, levelSlot.y, levelSlot.width, levelSlot.height);
        backButton3.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sprite) {
                StatsPanel.open();
            }
        });
        buildStoryTicker();
    }

    // Initialize the menu
    public void initMenu(Context context) {

        // Each menu button here takes its bounds, image and entry animation from one layout rect.
        bottomLayer = new PulseButton(context, spriteG.image, 0);
        bottomLayer.setEnabled(true);
        bottomLayer.setScaledBounds(spriteG.x, spriteG.y, spriteG.width, spriteG.height);

        bottomLayer.setAnimation(Sprite.AnimationType.ZOOM_IN);

        bottomLayer.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sprite) {
                // Tapping records the animation as seen and resets the saved time, so the waiting
                // period in initMenu restarts from this tap.
                buttonPressed = true;
                flagS2 = true;
                lastFrameTime = System.currentTimeMillis();
                levelEditor.putBoolean("OUTER_ANIM_SEEN", flagS2);
                levelEditor.putLong("MORE_GAMES_LAST_SEEN", lastFrameTime);
                levelEditor.commit();

                // With no MoreGamesManager instance the tap only saves the flags and shows
                // nothing.
                if (com.ralrozo.an.commonlibrary.MoreGamesManager.getInstance() != null) {
                    com.ralrozo.an.commonlibrary.MoreGamesManager.show();
                }
            }
        });

        topLayer = new PulseButton(context, backButton2.image, 0);
        topLayer.setEnabled(true);
        topLayer.setScaledBounds(backButton2.x, backButton2.y, backButton2.width, backButton2.height);

        topLayer.setAnimation(Sprite.AnimationType.ZOOM_IN);

        topLayer.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sprite) {
                GameState.setState(2);
                buttonPressed = true;

                if (Flags.hasSelection()) {
                    // The name is only updated when a selection exists; otherwise the previous
                    // name is kept.
                    selectedQuestName = Settings2.questList[Flags.selectedIndex].getName();
                }
            }
        });

        midLayer = new PulseButton(context, spriteF.image, 0);
        midLayer.setEnabled(true);
        midLayer.setScaledBounds(spriteF.x, spriteF.y, spriteF.width, spriteF.height);

        midLayer.setAnimation(Sprite.AnimationType.ZOOM_IN);

        midLayer.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sprite) {
                GameState.setState(6);
                buttonPressed = true;
            }
        });

        backdropLayer = new PulseButton(context, finishRect.image, 0);
        backdropLayer.setEnabled(true);
        backdropLayer.setScaledBounds(finishRect.x, finishRect.y, finishRect.width, finishRect.height);

        backdropLayer.setAnimation(Sprite.AnimationType.ZOOM_IN);

        backdropLayer.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sprite) {
                // With no ad manager the leaderboard tap does nothing.
                if (GameBase.getAdManager() != null) {
                    GameBase.getAdManager().showLeaderboard();
                }
            }
        });

        foregroundLayer = new PulseButton(context, bannerSlot.image, 0);
        foregroundLayer.setEnabled(true);
        foregroundLayer.setScaledBounds(bannerSlot.x, bannerSlot.y, bannerSlot.width, bannerSlot.height);

        foregroundLayer.setAnimation(Sprite.AnimationType.ZOOM_IN);

        foregroundLayer.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sprite) {
                // Same null check as the leaderboard button.
                if (GameBase.getAdManager() != null) {
                    GameBase.getAdManager().showAchievements();
                }
            }
        });

        headerPanel = new PulseButton(context, spriteQ.image, 0);
        headerPanel.setEnabled(true);
        headerPanel.setBounds(spriteQ.x, spriteQ.y, spriteQ.width, spriteQ.height);
        headerPanel.setAnimation(Sprite.AnimationType.LEFT_IN);
        headerPanel.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sprite) {
                // Open the store page of this app
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + sprite.context.getPackageName()));
                sprite.context.startActivity(intent);
                // RATE_IT_CLICKED is saved after the store page is opened, so the choice persists
                // across launches.
                expanded = true;

                levelEditor.putBoolean("RATE_IT_CLICKED", expanded);
                levelEditor.commit();
            }
        });

        footerPanel = new PulseButton(context, rightSlot.image, 0);
        footerPanel.setEnabled(true);
        footerPanel.setBounds(rightSlot.x, rightSlot.y, rightSlot.width, rightSlot.height);
        footerPanel.setAnimation(Sprite.AnimationType.RIGHT_IN);

        footerPanel.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sprite) {
                // This tap only calls markRateItShown and does not open the store page.
                markRateItShown();
            }
        });

        overlayPanel = new PulseButton(context, helmSlot.image, 0);
        overlayPanel.setEnabled(true);
        overlayPanel.setBounds(helmSlot.x, helmSlot.y, helmSlot.width, helmSlot.height);
        overlayPanel.setAnimation(Sprite.AnimationType.ZOOM_IN);

        overlayPanel.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sprite) {
                // The clicked flag is saved at once, while rateTimerActive stays true for only the
                // one second before the timer task clears it.
                expanded = true;

                // Now let the timer handle the page
                rateTimerActive = true;

                Timer executionTimer = new Timer();
                TimerTask stopExecution = new TimerTask() {
                    @Override
                    public void run() {
                        flagP4 = false;

                        rateTimerActive = false;
                    }
                };
                // The task runs one second later on the Timer's own thread, not the UI thread. It
                // then clears flagP4 and rateTimerActive.
                executionTimer.schedule(stopExecution, (long) 1 * 1000L);

                levelEditor.putBoolean("RATE_IT_CLICKED", expanded);
                levelEditor.commit();
            }
        });

        modeLayer = new PulseButton(context, dotD.image, 0);
        modeLayer.setEnabled(true);
        modeLayer.setBounds(dotD.x, dotD.y, dotD.width, dotD.height);
        modeLayer.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sprite) {
                // Setting exitRequested only flags the exit; the click sound plays straight away.
                GameState.exitRequested = true;
                com.ralrozo.an.commonlibrary.SoundManager.play(buttonSoundId,
                        1);
            }
        });
        // Every scroll and list position starts from bounds.top or bottomRect.top. So bounds,
        // bottomRect and coinSlot must be set before initMenu runs.
        centerOffset = bounds.top;
        scrollY = centerOffset;
        minScrollY = centerOffset;
        packScrollTop = bottomRect.top;
        topAnchorQ = packScrollTop;
        listScrollY = topAnchorQ;
        listTop = centerOffset;
        questMaxScroll = centerOffset;
        contentHeight = centerOffset;
        pageIndex = coinSlot.y;
        tabScrollY = pageIndex;

        buttonHeight = frameE.height;
        int frameWidth = frameE.width;
        // Fixed at 60, not measured.
        frameRate = 60;
        // Numbers format with at most one decimal digit, so 12.345 shows as 12.3.
        decimalFormat.setMaximumFractionDigits(1);
        // Restore preferences
        for (int i = 0; i < quests.length; i++) {
            quests[i].achieved = questPrefs.getBoolean("QUEST_ACHIEVED" + i, false);
        }

        // Only fillPaint and filterPaint smooth scaled bitmaps; borderPaint and normalPaint draw
        // without filtering.
        fillPaint.setAlpha(alphaMain);
        fillPaint.setFilterBitmap(true);
        borderPaint.setAlpha(alphaSecondary);
        borderPaint.setFilterBitmap(false);
        normalPaint.setAlpha(alphaLevel);
        normalPaint.setFilterBitmap(false);
        colorMatrix = new ColorMatrix();

        // Saturation 0 removes all color, so filterPaint draws bitmaps in grayscale.
        colorMatrix.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(colorMatrix);
        filterPaint.setColorFilter(grayFilter);
        filterPaint.setFilterBitmap(true);

        boxWidth = iconRect.width;
        boxHeight = iconRect.height;

        // Each rect is replaced by a new Rect with the same edges, so this class holds its own
        // instances. The old ones must already be non-null.
        bottomRect = new Rect(bottomRect.left,
                bottomRect.top, bottomRect.right, bottomRect.bottom);
        bounds = new Rect(bounds.left, bounds.top,
                bounds.right, bounds.bottom);

        drawRectW = new Rect(drawRectW.left,
                drawRectW.top, drawRectW.right, drawRectW.bottom);
        drawRectX = new Rect(drawRectX.left,
                drawRectX.top, drawRectX.right, drawRectX.bottom);
        drawRectY = new Rect(drawRectY.left,
                drawRectY.top, drawRectY.right, drawRectY.bottom);
        drawRectZ = new Rect(spriteM.x, spriteM.y,
                spriteM.x + spriteM.width,
                spriteM.y + spriteM.height);

        // The top uses centerOffset, so this must come after centerOffset is read from bounds.
        closeBounds = new RectF(boxX, centerOffset, boxX
                + boxWidth,
                centerOffset + boxHeight);

        // Reads the saved time from menuPrefs but writes it through levelEditor. Both must point
        // at the same preferences file, or the saved time is never found here.
        lastFrameTime = menuPrefs.getLong("MORE_GAMES_LAST_SEEN", 0);
        // A zero here means no saved time yet, so the current time is stored and the day count
        // starts now. On a first run lastChecked is then about 0 ms.
        if (lastFrameTime == 0)
        {
            lastFrameTime = System.currentTimeMillis();
            // Saving the new time
            levelEditor.putLong("MORE_GAMES_LAST_SEEN", lastFrameTime);
            levelEditor.commit();
        }

        long lastChecked = System.currentTimeMillis() - lastFrameTime; // Ms since last checked
        // Defaults to true when nothing is saved, but it is forced to false whenever the waiting
        // period has elapsed.
        flagS2 = menuPrefs.getBoolean("OUTER_ANIM_SEEN", true);
        // Waits daysUntilAnim whole days, at 86,400,000 ms each. The long literal keeps the
        // product from overflowing int; 3 days is 259,200,000 ms. A value of zero or less starts
        // the animation on every init.
        if (daysUntilAnim * 86400000L <= lastChecked) {
            animating = true;
            flagS2 = false;
        } else {
            animating = false;
        }

    }

    public void drawMenu(Canvas canvas) {

        if (hasGrid) {
            // getMode must return a numeric string, or parseInt throws NumberFormatException. Mode
            // 0 shows both level buttons; any other mode shows only the rectJ button.
            if (Integer.parseInt(Settings2.getMode()) == 0) {
                // In grid mode layerSet is repositioned on every frame to match the current mode,
                // so a mode change takes effect without reinitialising.
                layerSet.setScaledBounds(rectH.x, rectH.y, rectH.width, rectH.height);
                flagK4 = true;
            } else {
                flagK4 = false;
                layerSet.setScaledBounds(rectH.x, rectH.y + 40, rectH.width, rectH.height);
            }

            if (flagK4) {
                drawStrokedRoundRect(canvas, panelBounds.x, panelBounds.y,
                        panelBounds.width, panelBounds.height, 5, 5, Color.rgb(255,
                                242, 0), 4, 255);
                drawFilledRoundRect(canvas, panelBounds.x, panelBounds.y,
                        panelBounds.width, panelBounds.height, 5, 5,
                        Color.rgb(52, 55, 105), 255);

                drawHighlightedRoundRect(canvas, spriteI.x, spriteI.y,
                        spriteI.width, spriteI.height, 5, 5, Color.rgb(181, 89, 236), 255, 6);
                drawStrokedRoundRect(canvas, spriteI.x, spriteI.y, spriteI.width,
                        spriteI.height, 5, 5, Color.rgb(255, 255, 0), 1, 255);

                drawHighlightedRoundRect(canvas, rectJ.x, rectJ.y,
                        rectJ.width, rectJ.height, 5, 5, Color.rgb(181, 89, 236), 255, 6);
                drawStrokedRoundRect(canvas, rectJ.x, rectJ.y, rectJ.width,
                        rectJ.height, 5, 5, Color.rgb(255, 255, 0), 1, 255);

                // Half the text height, to center the labels vertically
                int yOffset = (int) (com.ralrozo.an.commonlibrary.Graphics.heightOf(pressedButton.getBounds("A")) / 2.0f);
                pressedButton.drawText(canvas, leftLabel, spriteI.x + spriteI.width / 2, spriteI.y + spriteI.height / 2 + yOffset, 255);
                pressedButton.drawText(canvas, pageSubtitle, rectJ.x + rectJ.width / 2, rectJ.y + rectJ.height / 2 + yOffset, 255);

            } else {
                layerSet.setScaledBounds(rectH.x, rectH.y + 40, rectH.width, rectH.height);
                // The panel moves down 40 and shrinks by 40, so its bottom edge stays fixed. A
                // panel at y 100 with height 300 becomes y 140, height 260, and still ends at 400.
                drawStrokedRoundRect(canvas, panelBounds.x, panelBounds.y + 40,
                        panelBounds.width, panelBounds.height - 40, 5, 5, Color.rgb(255,
                                242, 0), 4, 255);
                drawFilledRoundRect(canvas, panelBounds.x, panelBounds.y + 40,
                        panelBounds.width, panelBounds.height - 40, 5, 5,
                        Color.rgb(52, 55, 105), 255);

                drawHighlightedRoundRect(canvas, rectJ.x, rectJ.y,
                        rectJ.width, rectJ.height, 5, 5, Color.rgb(181, 89, 236), 255, 6);
                drawStrokedRoundRect(canvas, rectJ.x, rectJ.y, rectJ.width,
                        rectJ.height, 5, 5, Color.rgb(255, 255, 0), 1, 255);

                int yOffset = (int) (com.ralrozo.an.commonlibrary.Graphics.heightOf(pressedButton.getBounds("A")) / 2.0f);
                pressedButton.drawText(canvas, pageSubtitle, rectJ.x + rectJ.width / 2, rectJ.y + rectJ.height / 2 + yOffset, 255);
            }
        } else {
            // Without the grid, the image panel and three PulseButtons are drawn instead of the
            // rounded-rect panel and text labels.
            com.ralrozo.an.commonlibrary.ImageCache.draw(canvas, panelBounds.image, panelBounds.x, panelBounds.y,
                    panelBounds.width, panelBounds.height);

            level1Button.draw(canvas);
            level2Button.draw(canvas);

            backButton3.draw(canvas);
        }
       // Drawn last in both branches so it stays above the panel.
       layerSet.draw(canvas);
    }

}
