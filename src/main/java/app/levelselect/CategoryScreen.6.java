package app.levelselect;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import app.billing.FrameTimer;
import app.billing.LayoutRect;
import app.billing.PulseButton;
import com.ralrozo.an.commonlibrary.GestureHelper;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.MessagePopup;
import com.ralrozo.an.commonlibrary.Overlay;
import com.ralrozo.an.commonlibrary.SoundManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen state for the pack list, the level grid of the chosen pack, the quest list and the third
 * tab's list. Most of it is static, so it is shared by every instance. Each list has its own
 * offset, touch start and Scroller, and the two must stay paired.
 */
public class CategoryScreen {
    static int minScrollY;
    static int packScrollTop;
    static int packScrollBottom;
    static int maxScrollY;
    static int packScrollLimit;
    static int scrollY;
    protected static SharedPreferences prefs;
    static int itemHeight;
    protected static SharedPreferences.Editor prefsEditor;
    static int rowHeight;
    public static int extraRows;
    static int questItemHeight;
    static int listScrollY;
    static int listTop;
    static int panelState;
    public static AnimatedPanel menuSlide;
    public static int activeTab;
    static PulseButton midLayer;
    public static ButtonSpec[] quests;
    public static int scrollTarget;
    public static Config[] packs;
    static Scroller scroller;
    static long lastRateTime;
    public static Scroller listScroller;
    public static Scroller flingScroller;
    static float flingScale;
    public static Scroller tabScroller;
    static Rect bounds;
    static Rect bottomRect;
    static Overlay overlay;
    static boolean transitionRunning;
    public static SharedPreferences.Editor rateEditor;
    public static boolean hasGrid;
    public static boolean showUnlockDialog;
    public static boolean rateItPending;
    static Context appContext;
    public static boolean unlockDialogEnabled;
    static HashMap<String, String> questTexts;
    public static int clickSoundId;
    public static boolean touchDisabled;
    public static int helpSoundId;
    public static int buttonSoundId;
    static LayoutRect bgSprite = new LayoutRect();
    public static int accentColor;
    public String packTitle;
    int questMaxScroll;
    int pulseExtraWidth;
    int pulseExtraHeight;
    int tabScrollY;
    int tabTouchStartY;
    int tabMinScrollY;
    int tabMaxScrollY;
    int packTouchStartY;
    int requiredCount;
    private int selectionCount;
    int listTouchStartY;
    int cellCols;
    int questTouchStartY;
    int cellRows;
    long lostWinTimer;
    PulseButton topLayer;
    PulseButton bottomLayer;
    int buttonHeight;
    float pulseWidth;
    float pulseHeight;
    PulseButton layerSet;
    int buttonHeight2;
    float pulseAngle;
    int packStars;
    int lostWinVisual;
    boolean pulseEnabled;
    boolean pulsePaused;
    GestureDetector gestureDetector;
    GestureHelper gestureDetector2;
    float alpha = 0.0f;
    private float scale = 0.0f;
    LayoutRect infoBase;
    LayoutRect lockedSlot;
    LayoutRect starContainer;
    LayoutRect pulseSprite;
    LayoutRect edgeBottom;
    LayoutRect threeStars;
    LayoutRect titleSprite;
    LayoutRect headerSprite;
    LayoutRect menuFrame;
    LayoutRect menuBackdrop;
    LayoutRect orbSlot;
    LayoutRect helmSlot;
    AnimatedPanel packSelector;
    Rect firstTabRect;
    Rect thirdTabRect;
    Rect secondTabRect;
    boolean dirtyFlag;
    boolean leftFirstTab;
    boolean listDirty;
    long animationStart;

    /**
     * Reads quest.txt as pairs of records, with blank and "//" lines skipped before each. The
     * first record is id~font~label~altLabel. The second is image~x~y~width~height, with float
     * values. For example, "icon.png~10~20~64~64" resolves the drawable "icon". questTexts must
     * already exist.
     */
    public static void loadQuests(Context context) {
        String s = new String("~");
        ArrayList<ButtonSpec> arrayList = new ArrayList<>();
        final AssetManager assets = context.getAssets();
        try {
            // Both the end-of-file return and the catch leave through the finally below. So quests
            // always ends up holding every pair parsed before the stop, even after an error.
            final InputStream open = assets.open("quest.txt");
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open));
            while (true) {
                final String line = bufferedReader.readLine();
                // blank lines and "//" lines are skipped
                if (line != null && (line.trim().length() == 0 || line.startsWith("//"))) {
                    continue;
                }
                if (line == null) {
                    return;
                }
                // The label, not the alternate label, is what questTexts maps the id to.
                final String[] split = line.split(s);
                final ButtonSpec buttonSpec = new ButtonSpec();
                buttonSpec.questId = split[0];
                buttonSpec.fontName = split[1];
                buttonSpec.label = split[2];
                buttonSpec.altLabel = split[3];
                questTexts.put(buttonSpec.questId, buttonSpec.label);
                String line2;
                do {
                    line2 = bufferedReader.readLine();
                } while (line2 != null && (line2.trim().length() == 0 || line2.startsWith("//")));
                final String[] split2 = line2.split(s);
                // The image name is cut at its first '.', so "a.b.png" looks up "a".
                buttonSpec.iconResId = context.getResources().getIdentifier(split2[0].substring(0, split2[0].indexOf('.')), "drawable", context.getPackageName());
                buttonSpec.normalBounds.x = Float.parseFloat(split2[1]);
                buttonSpec.normalBounds.y = Float.parseFloat(split2[2]);
                buttonSpec.normalBounds.width = Float.parseFloat(split2[3]);
                buttonSpec.normalBounds.height = Float.parseFloat(split2[4]);
                arrayList.add(buttonSpec);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return;
        } finally {
            // This also runs on exceptions other than IOException, so a bad record keeps the
            // earlier quests.
            quests = new ButtonSpec[arrayList.size()];
            arrayList.toArray(quests);
        }
    }

    /**
     * Loads the four sound ids used by this screen. The ids must be set before this call.
     */
    public void loadAssets(Context context) {
        SoundManager.load(clickSoundId, context);
        SoundManager.load(PulseButton.soundId, context);
        SoundManager.load(helpSoundId, context);
        SoundManager.load(buttonSoundId, context);
    }

    /**
     * Only ACTION_DOWN (0), ACTION_UP (1) and ACTION_MOVE (2) are handled. Other action values
     * fall through untouched.
     */
    public void handleTouch(MotionEvent motionEvent) {
        if (!touchDisabled) {
            final int x = (int) Graphics.toVirtualX(motionEvent.getX());
            final int y = (int) Graphics.toVirtualY(motionEvent.getY());
            // The limits are recomputed on every event, before the gesture detectors run, because
            // the fling code reads them. For example, with a height of 800, 5 rows, 1 extra row
            // and a row height of 100, this gives 800 - 85 - 700 = 15.
            if (getPackIndex() < packs.length) {
                packScrollLimit = Graphics.getHeight() - 85 - (packs[getPackIndex()].rowCount + 1 + extraRows) * rowHeight;
            }
            // This is negative when the packs overflow the view. With 6 packs at 120 on a height
            // of 800, it gives 800 - 85 - 720 = -5.
            maxScrollY = Graphics.getHeight() - 85 - packs.length * itemHeight;
            packScrollBottom = Graphics.getHeight() - 85 - quests.length * questItemHeight;
            tabMinScrollY = Graphics.getHeight() - 85;
            // The detectors are created lazily because they need layerSet.context, which may not
            // exist at construction.
            if (gestureDetector == null) {
                initGestures(layerSet.context);
            }
            if (gestureDetector2 == null) {
                initGestures2(layerSet.context);
            }
            gestureDetector2.onTouch(motionEvent);
            gestureDetector.onTouchEvent(motionEvent);
            // While a transition runs, the detectors still see the event, but no drag, tab or
            // settle logic applies.
            if (!CategoryScreen.transitionRunning) {
                final int action = motionEvent.getAction();
                if (action != 0 && action != 1) {
                    if (action == 2) {
                        if (scrollTarget == 1 && bounds.contains(x, y)) {
                            // The start point is reset after each move, so every event adds only
                            // the distance since the previous one.
                            scrollY += y - packTouchStartY;
                            packTouchStartY = y;
                        }
                        if (scrollTarget == 2 && bottomRect.contains(x, y)) {
                            listScrollY += y - listTouchStartY;
                            listTouchStartY = y;
                        }
                        if (CategoryScreen.activeTab == 2 && bounds.contains(x, y)) {
                            CategoryScreen.listTop += y - questTouchStartY;
                            questTouchStartY = y;
                        }
                        if (CategoryScreen.activeTab == 3 && bounds.contains(x, y)) {
                            tabScrollY += y - tabTouchStartY;
                            tabTouchStartY = y;
                        }
                    }
                }
                else {
                    if (action == 0) {
                        if (firstTabRect.contains(x, y)) {
                            if (MessagePopup.isShowing()) {
                                MessagePopup.dismiss();
                            }
                            // Tab 1 acts only after another tab was chosen. Repeated taps on it
                            // skip the sound, the highlight and setSubState.
                            if (leftFirstTab) {
                                if (CategoryScreen.activeTab != 1) {
                                    if (CategoryScreen.hasGrid) {
                                        // The highlight fades from the current accent to the tab's
                                        // colour over 500, and only on a real tab change.
                                        CategoryScreen.animateHighlight(accentColor, Color.rgb(164, 73, 245), 500);
                                    }
                                    SoundManager.play(PulseButton.soundId, 2);
                                }
                                CategoryScreen.activeTab = 1;
                                MainView.setSubState(1);
                                leftFirstTab = false;
                            }
                            // Returning to tab 1 from the level grid goes back to the pack list.
                            if (CategoryScreen.scrollTarget == 2) {
                                CategoryScreen.scrollTarget = 1;
                            }
                            listDirty = true;
                            dirtyFlag = true;
                        }
                        if (thirdTabRect.contains(x, y)) {
                            if (MessagePopup.isShowing()) {
                                MessagePopup.dismiss();
                            }
                            if (CategoryScreen.activeTab != 3) {
                                if (CategoryScreen.hasGrid) {
                                    CategoryScreen.animateHighlight(accentColor, Color.rgb(215, 89, 28), 500);
                                }
                                SoundManager.play(PulseButton.soundId, 2);
                            }
                            CategoryScreen.activeTab = 3;
                            MainView.setSubState(3);
                            leftFirstTab = true;
                        }
                        if (secondTabRect.contains(x, y)) {
                            if (MessagePopup.isShowing()) {
                                MessagePopup.dismiss();
                            }
                            // Reopens the pack selector panel whenever tab 2 is tapped.
                            packSelector.setClosing(false);
                            if (CategoryScreen.activeTab != 2) {
                                if (CategoryScreen.hasGrid) {
                                    CategoryScreen.animateHighlight(accentColor, Color.rgb(66, 145, 79), 500);
                                }
                                SoundManager.play(PulseButton.soundId, 2);
                            }
                            CategoryScreen.activeTab = 2;
                            MainView.setSubState(3);
                            leftFirstTab = true;
                            listDirty = true;
                        }
                        // The press point is recorded for whichever list is active, so the first
                        // move is measured from here.
                        if (scrollTarget == 1) {
                            packTouchStartY = y;
                        }
                        if (scrollTarget == 2) {
                            listTouchStartY = y;
                        }
                        if (CategoryScreen.activeTab == 2) {
                            questTouchStartY = y;
                        }
                        if (CategoryScreen.activeTab == 3) {
                            tabTouchStartY = y;
                        }
                    }
                    else if (action == 1) {
                        // settle each list back inside its scroll limits
                        if (scrollTarget == 1) {
                            // n is the y where the pack list would end if it started at the top.
                            // If n > bounds.top, the list is shorter than the view.
                            final int n = bounds.bottom - packs.length * itemHeight;
                            // Scrolled past the top limit: the list eases back to minScrollY over
                            // 500.
                            if (scrollY > CategoryScreen.minScrollY) {
                                CategoryScreen.scroller.startScroll(0, scrollY, 0, CategoryScreen.minScrollY - scrollY, 500);
                            }
                            if (scrollY < CategoryScreen.maxScrollY) {
                                // A list shorter than the view snaps its first row to the top edge
                                // instead of aligning its last row with the bottom.
                                if (n > bounds.top) {
                                    CategoryScreen.scroller.startScroll(0, scrollY, 0, bounds.top - scrollY, 500);
                                    // Returning here skips settling the other lists on this
                                    // release.
                                    return;
                                }
                                CategoryScreen.scroller.startScroll(0, scrollY, 0, CategoryScreen.maxScrollY - scrollY, 500);
                            }
                        }
                        if (scrollTarget == 2) {
                            // Unlike packScrollLimit, this excludes the +1 row.
                            final int n2 = bottomRect.bottom - (packs[getPackIndex()].rowCount + CategoryScreen.extraRows) * CategoryScreen.rowHeight;
                            // Beyond the top, the grid eases back to packScrollTop and no other
                            // list is settled.
                            if (listScrollY > CategoryScreen.packScrollTop) {
                                CategoryScreen.listScroller.startScroll(0, listScrollY, 0, CategoryScreen.packScrollTop - listScrollY, 500);
                                return;
                            }
                            if (listScrollY < CategoryScreen.packScrollLimit) {
                                if (n2 > bottomRect.top) {
                                    CategoryScreen.listScroller.startScroll(0, listScrollY, 0, bottomRect.top - listScrollY, 500);
                                    return;
                                }
                                CategoryScreen.listScroller.startScroll(0, listScrollY, 0, CategoryScreen.packScrollLimit - listScrollY, 500);
                            }
                        }
                        if (CategoryScreen.activeTab == 2) {
                            final int n3 = bounds.bottom - quests.length * CategoryScreen.questItemHeight;
                            if (listTop > questMaxScroll) {
                                CategoryScreen.flingScroller.startScroll(0, listTop, 0, questMaxScroll - listTop, 500);
                            }
                            if (listTop < CategoryScreen.packScrollBottom) {
                                if (n3 > bounds.top) {
                                    CategoryScreen.flingScroller.startScroll(0, listTop, 0, bounds.top - listTop, 500);
                                    return;
                                }
                                CategoryScreen.flingScroller.startScroll(0, listTop, 0, CategoryScreen.packScrollBottom - listTop, 500);
                            }
                        }
                        if (CategoryScreen.activeTab == 3) {
                            // Beyond tabMaxScrollY, the list eases back to it.
                            if (tabScrollY > tabMaxScrollY) {
                                CategoryScreen.tabScroller.startScroll(0, tabScrollY, 0, tabMaxScrollY - tabScrollY, 500);
                            }
                            if (tabScrollY < tabMinScrollY) {
                                // A negative maximum means the content does not reach past the
                                // view, so the list rests at the maximum.
                                if (tabMaxScrollY < 0) {
                                    CategoryScreen.tabScroller.startScroll(0, tabScrollY, 0, tabMaxScrollY - tabScrollY, 500);
                                    return;
                                }
                                CategoryScreen.tabScroller.startScroll(0, tabScrollY, 0, tabMinScrollY - tabScrollY, 500);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the pending prompt and stores the time it was shown. commit() writes synchronously.
     */
    public static void markRateItShown() {
        rateItPending = false;
        lastRateTime = System.currentTimeMillis();
        rateEditor.putLong("RATE_IT_SHOWN", lastRateTime);
        rateEditor.commit();
    }

    private static int getFbLoginFirstLevel() {
        // Returns 0 when the value was never stored.
        return prefs.getInt("php_value_fb_login_first_level", 0);
    }

    public static void setFbLoginFirstLevel(final int n) {
        prefsEditor.putInt("php_value_fb_login_first_level", n);
        prefsEditor.commit();
    }

    /**
     * Drags are handled in handleTouch. This detector only starts flings on the active list.
     */
    private void initGestures(final Context context) {
        gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(final MotionEvent motionEvent) {
                // onDown must return true, or GestureDetector stops tracking the gesture and never
                // reports a fling.
                return true;
            }

            @Override
            public boolean onFling(final MotionEvent motionEvent, final MotionEvent motionEvent2, final float velocityX, final float velocityY) {
                if (motionEvent != null && motionEvent2 != null) {
                    final int x = (int) Graphics.toVirtualX(motionEvent.getX());
                    final int y = (int) Graphics.toVirtualY(motionEvent.getY());
                    // Flings are consumed but ignored during a transition.
                    if (CategoryScreen.transitionRunning) {
                        return true;
                    }
                    // Any settle animation still running is stopped, so the fling starts from the
                    // current offset.
                    if (!CategoryScreen.scroller.isFinished()) {
                        CategoryScreen.scroller.forceFinished(true);
                    }
                    if (CategoryScreen.scrollTarget == 1 && CategoryScreen.bounds.contains(x, y)) {
                        SoundManager.play(CategoryScreen.clickSoundId, 1);
                        // The Y range runs from maxScrollY (the most negative) to minScrollY. The
                        // fling cannot leave the settle limits.
                        CategoryScreen.scroller.fling(0, CategoryScreen.scrollY, (int) velocityX, (int) velocityY, 0, 0, CategoryScreen.maxScrollY, CategoryScreen.minScrollY);
                    }
                    if (CategoryScreen.activeTab == 3) {
                        if (CategoryScreen.tabScroller.isFinished()) {
                            CategoryScreen.tabScroller.forceFinished(true);
                        }
                        if (CategoryScreen.bounds.contains(x, y)) {
                            CategoryScreen.tabScroller.fling(0, CategoryScreen.this.tabScrollY, (int) velocityX, (int) velocityY, 0, 0, CategoryScreen.this.tabMinScrollY, CategoryScreen.this.tabMaxScrollY);
                        }
                    }
                    if (!CategoryScreen.listScroller.isFinished()) {
                        CategoryScreen.listScroller.forceFinished(true);
                    }
                    if (CategoryScreen.scrollTarget == 2 && CategoryScreen.bottomRect.contains(x, y)) {
                        SoundManager.play(CategoryScreen.clickSoundId, 1);
                        // packScrollLimit is the lower bound and packScrollTop the upper one,
                        // matching the settle code.
                        CategoryScreen.listScroller.fling(0, CategoryScreen.listScrollY, (int) velocityX, (int) velocityY, 0, 0, CategoryScreen.packScrollLimit, CategoryScreen.packScrollTop);
                    }
                    if (!CategoryScreen.flingScroller.isFinished()) {
                        CategoryScreen.flingScroller.forceFinished(true);
                    }
                    if (CategoryScreen.activeTab == 2 && CategoryScreen.bounds.contains(x, y)) {
                        SoundManager.play(CategoryScreen.clickSoundId, 1);
                        CategoryScreen.flingScroller.fling(0, CategoryScreen.listTop, (int) velocityX, (int) velocityY, 0, 0, CategoryScreen.packScrollBottom, CategoryScreen.this.questMaxScroll);
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(final MotionEvent motionEvent) {
            }

            @Override
            public boolean onScroll(final MotionEvent motionEvent, final MotionEvent motionEvent2, final float distanceX, final float distanceY) {
                return true;
            }

            @Override
            public void onShowPress(final MotionEvent motionEvent) {
            }

            @Override
            public boolean onSingleTapUp(final MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Maps a tap to a pack row. It returns true only for an unlocked pack that should be opened
     * normally.
     */
    private boolean handlePackTap(final MotionEvent motionEvent) {
        final int y = (int) Graphics.toVirtualY(motionEvent.getY());
        if (CategoryScreen.packs.length == 0) {
            return false;
        }
        // Integer division gives the row. For example, y = 400, scrollY = 100 and itemHeight = 120
        // give row 2.
        int n = (y - CategoryScreen.scrollY) / CategoryScreen.itemHeight;
        if (n > CategoryScreen.packs.length - 1) {
            return false;
        }
        if (n < 0) {
            return false;
        }
        if (MainView.debugMode) {
            // In debug mode, rows are shifted back by one with wrap-around. With 5 packs, row 0
            // maps to 4 and row 3 maps to 2.
            n = (n + CategoryScreen.packs.length - 1) % CategoryScreen.packs.length;
        }
        // The index is stored even for locked packs, before the lock check.
        setPackIndex(n);
        SoundManager.play(PulseButton.soundId, 2);
        // Locked packs show the unlock dialog, the title popup, or a requirement message naming
        // the previous pack, in that order of preference.
        if (CategoryScreen.packs[n].locked) {
            if (CategoryScreen.unlockDialogEnabled) {
                CategoryScreen.showUnlockDialog = true;
            }
            else if (CategoryScreen.hasGrid) {
                MessagePopup.show(this.packTitle, 1500);
            }
            else {
                MessagePopup.show("To unlock this pack Complete " + this.requiredCount + " in " + CategoryScreen.packs[n - 1].label, 1500);
            }
            return false;
        }
        // In debug mode with animations on, the last pack goes to the selection listener instead
        // of opening.
        if (MainView.debugMode && n == CategoryScreen.packs.length - 1 && MainView.animationsOn) {
            final MainView.PackSelectionListener listener = MainView.selectionListener;
            if (listener != null) {
                listener.onPackSelected(n);
            }
            return false;
        }
        return true;
    }

    /**
     * Reads five sprite records from the stream, in this fixed order: background, menu frame, menu
     * backdrop, helm slot, orb slot. Each is image~x~y~width~height with integer values, preceded
     * by any blank or "//" lines. The target LayoutRect fields must already exist.
     */
    public void loadPanelSprites(final BufferedReader bufferedReader, final Context context) {
        final String s = new String("~");
        try {
            String line;
            while (true) {
                line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                if (line.trim().length() != 0 && !line.startsWith("//")) {
                    break;
                }
            }
            final String[] split = line.split(s);
            CategoryScreen.bgSprite.resId = context.getResources().getIdentifier(split[0].substring(0, split[0].indexOf('.')), "drawable", context.getPackageName());
            CategoryScreen.bgSprite.x = Integer.parseInt(split[1]);
            CategoryScreen.bgSprite.y = Integer.parseInt(split[2]);
            CategoryScreen.bgSprite.width = Integer.parseInt(split[3]);
            CategoryScreen.bgSprite.height = Integer.parseInt(split[4]);
            String line2;
            while (true) {
                line2 = bufferedReader.readLine();
                if (line2 == null) {
                    break;
                }
                if (line2.trim().length() != 0 && !line2.startsWith("//")) {
                    break;
                }
            }
            final String[] split2 = line2.split(s);
            this.menuFrame.resId = context.getResources().getIdentifier(split2[0].substring(0, split2[0].indexOf('.')), "drawable", context.getPackageName());
            this.menuFrame.x = Integer.parseInt(split2[1]);
            this.menuFrame.y = Integer.parseInt(split2[2]);
            this.menuFrame.width = Integer.parseInt(split2[3]);
            this.menuFrame.height = Integer.parseInt(split2[4]);
            String line3;
            while (true) {
                line3 = bufferedReader.readLine();
                if (line3 == null) {
                    break;
                }
                if (line3.trim().length() != 0 && !line3.startsWith("//")) {
                    break;
                }
            }
            final String[] split3 = line3.split(s);
            this.menuBackdrop.resId = context.getResources().getIdentifier(split3[0].substring(0, split3[0].indexOf('.')), "drawable", context.getPackageName());
            this.menuBackdrop.x = Integer.parseInt(split3[1]);
            this.menuBackdrop.y = Integer.parseInt(split3[2]);
            this.menuBackdrop.width = Integer.parseInt(split3[3]);
            this.menuBackdrop.height = Integer.parseInt(split3[4]);
            String line4;
            while (true) {
                line4 = bufferedReader.readLine();
                if (line4 == null) {
                    break;
                }
                if (line4.trim().length() != 0 && !line4.startsWith("//")) {
                    break;
                }
            }
            final String[] split4 = line4.split(s);
            this.helmSlot.resId = context.getResources().getIdentifier(split4[0].substring(0, split4[0].indexOf('.')), "drawable", context.getPackageName());
            this.helmSlot.x = Integer.parseInt(split4[1]);
            this.helmSlot.y = Integer.parseInt(split4[2]);
            this.helmSlot.width = Integer.parseInt(split4[3]);
            this.helmSlot.height = Integer.parseInt(split4[4]);
            String line5;
            while (true) {
                line5 = bufferedReader.readLine();
                if (line5 == null) {
                    break;
                }
                if (line5.trim().length() != 0 && !line5.startsWith("//")) {
                    break;
                }
            }
            final String[] split5 = line5.split(s);
            this.orbSlot.resId = context.getResources().getIdentifier(split5[0].substring(0, split5[0].indexOf('.')), "drawable", context.getPackageName());
            this.orbSlot.x = Integer.parseInt(split5[1]);
            this.orbSlot.y = Integer.parseInt(split5[2]);
            this.orbSlot.width = Integer.parseInt(split5[3]);
            this.orbSlot.height = Integer.parseInt(split5[4]);
            // initMenu runs only after all five sprites are parsed. An IOException skips it.
            this.initMenu(context);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Draws the sliding menu. panelState 1 slides it in and panelState 2 slides it out.
     */
    public void drawFrame(final Canvas canvas) {

        float offset = 0.0f;
        if (!menuSlide.isClosing() && panelState == 1) {
            // The offset moves from edgeBottom.width towards 0 at rate 3, shifting the edge sprite
            // right and up while it opens.
            offset = menuSlide.open(edgeBottom.width, 0.0f, 3.0f);
        }
        else if (menuSlide.isClosing() && panelState == 2) {
            offset = menuSlide.close(0.0f, edgeBottom.width, 3.0f);
        }
        if (!menuSlide.isClosing() && panelState == 1) {
            Graphics.drawImage(canvas, edgeBottom.resId, edgeBottom.x + offset, 0.0f - offset, edgeBottom.width, edgeBottom.height, true);
            // The buttons and pulse appear only once the slide has fully opened.
            if (menuSlide.isOpened()) {
                topLayer.draw(canvas);
                midLayer.draw(canvas);
                bottomLayer.draw(canvas);
                if (pulseEnabled && !pulsePaused) {
                    // the sprite's size swings with the sine of the angle
                    pulseAngle %= 360.0f;
                    // |sin| repeats every 180 degrees, so the size grows and shrinks once per half
                    // turn. For example, width 100, extra 20 and angle 30 give 100 + 0.5 * 20 =
                    // 110.
                    pulseWidth = (float) (this.pulseSprite.width + Math.abs(Math.sin(Math.toRadians(pulseAngle))) * pulseExtraWidth);
                    final float height = (float) (this.pulseSprite.height + Math.abs(Math.sin(Math.toRadians(pulseAngle))) * pulseExtraHeight);
                    pulseHeight = height;
                    Graphics.drawImageCentered(canvas, pulseSprite.resId, pulseSprite.x, this.pulseSprite.y, pulseWidth, height, true);
                }
                // The angle advances 180 degrees per 1200 units of frame delta, which is one full
                // pulse. It keeps advancing while paused, so the pulse resumes at a later phase.
                pulseAngle += FrameTimer.getDelta() * 180.0f / 1200.0f;
            }
        }
    }
}
