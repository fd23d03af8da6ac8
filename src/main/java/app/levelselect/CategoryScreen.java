package app.levelselect;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.widget.Scroller;
import app.billing.InsetsPlaceholder;
import app.billing.LayoutRect;
import app.billing.PulseButton;
import app.platform.PlatformBridge;
import com.ralrozo.an.commonlibrary.GestureHandler;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.StyledText;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CategoryScreen {
	static int maxScrollY;
	static String scoreLabel;
	static int packScrollTop;
	public static String achievementsLabel;
	static int packScrollBottom;
	public static String tapToPlayLabel;
	static int minScrollY;
	public static String levelLabel;
	static int levelIndex;
	static int totalScore;
	static int totalStars;
	static int totalLevelsDone;
	public static String[] levelNames;
	static int centerOffset;
	public static String[] questAchievedLabels;
	static int packIndex;
	static int listScrollY;
	protected static SharedPreferences packScreenPrefs;
	static int itemHeight;
	protected static SharedPreferences.Editor packScreenEditor;
	static int packScrollLimit;
	public static int scoreDisplay;
	static int listTop;
	static int topAnchor;
	static int contentHeight;
	static int activeRowSlot;
	static int daysUntilAnim;
	static int selectedStars;
	static int panelState;
	public static Tween mainTween;
	static int rateCount;
	public static Tween secondTween;
	public static int pendingQuests;
	public static int activeTab;
	static PulseButton selectedButton;
	public static int questMaxScroll;
	public static LevelGroup[] quests;
	public static int currentPage;
	public static Level2[] packs;
	public static int pulsePhase;
	static Scroller listScroller;
	static long lastRateTime;
	static Scroller flingScroller;
	static float storyX;
	public static Scroller tabScroller;
	static float storyWidth;
	public static Scroller questScroller;
	static float storyGap;
	public static Scroller horizontalScroller;
	public static boolean rateDialogShown;
	static Rect bounds;
	public static boolean rateClicked;
	static Rect bottomRect;
	public static boolean rateTimerActive;
	static StyledText headerFont;
	static boolean animating;
	static StyledText storyFont;
	static boolean scrollAnimating;
	public static StyledText labelFont;
	static boolean tickerPaused;
	public static SharedPreferences.Editor packLockEditor;
	public static boolean ratePopupVisible;
	public static SharedPreferences.Editor scoreEditor;
	public static boolean compactText;
	public static SharedPreferences questPrefs;
	public static boolean multiLanguage;
	public static SharedPreferences.Editor questEditor;
	public static boolean shareRequested;
	static SharedPreferences packLockPrefs;
	public static boolean questPopupVisible;
	public static SharedPreferences scorePrefs;
	public static boolean purchasePending;
	static SharedPreferences purchasePrefs;
	public static boolean infoPopupVisible;
	public static PlatformBridge platformBridge;
	public static boolean packPopupVisible;
	static Context appContext;
	public static boolean compressedText;
	public static HashMap<String, String> stringMap;
	static HashMap<String, String> levelStringMap;
	static String storyTicker;
	static List<Integer> achievedIds;
	public static String selectedQuestName;
	public static int lockedCount;
	public static boolean listDragging;
	public static int unlockedCount;
	public static Paint highlightPaint;
	public static int unlockedCustomCount;
	public static Paint glowPaint;
	public static int selectedWidth;
	public static Paint dimPaint;
	public static LayoutRect sharedLayout = new LayoutRect();
	static LayoutRect dialogLayout = new LayoutRect();
	static LayoutRect dialogButtonLayout = new LayoutRect();
	static LayoutRect dialogCloseLayout = new LayoutRect();
	static InsetsPlaceholder screenInsets = new InsetsPlaceholder();
	static InsetsPlaceholder dialogInsets = new InsetsPlaceholder();
	static DecimalFormat decimalFormat = new DecimalFormat();
	public static boolean expanded = false;
	public static String storyIntroText1 = "";
	public static String storyIntroText2 = "";
	public static String[] settingsLabels = new String[6];
	public static String[] storyTexts = new String[9];
	public static boolean tickerEnabled = true;
	public static int accentColor = Color.rgb(164, 73, 245);
	public static int accentColorCopy;
	int screenWidth;
	public String packTitle;
	int screenHeight;
	public String levelTitle;
	int centerX;
	public String scoreText;
	int centerY;
	public String starText;
	StyledText titleFont;
	int cardWidth;
	public String questText;
	StyledText subtitleFont;
	int cardHeight;
	String[] tabLabels;
	StyledText scoreFont;
	int cardSpacing;
	Locale locale;
	StyledText starFont;
	int headerHeight;
	int textIndex;
	StyledText packFont;
	int footerHeight;
	StyledText levelFont;
	int tabWidth;
	StyledText questFont;
	int tabHeight;
	StyledText tabFont;
	int iconSize;
	StyledText buttonFont;
	int badgeSize;
	StyledText popupFont;
	int starSize;
	StyledText infoFont;
	int lockSize;
	Panel packPanel;
	int arrowSize;
	Panel levelPanel;
	int buttonSize;
	Panel questPanel;
	int buttonGap;
	StyledText badgeFont;
	int textSize;
	Panel tickerPanel;
	int titleSize;
	StyledText numberFont;
	int marginX;
	StyledText smallFont;
	int marginY;
	int paddingX;
	int paddingY;
	int shadowOffset;
	int cornerRadius;
	ColorMatrix grayMatrix;
	int textOffsetX;
	ColorMatrixColorFilter grayFilter;
	int textOffsetY;
	private int lastTouchY;
	int gridLeft;
	int titleOffsetY;
	private int lastTouchX;
	int gridTop;
	int scoreOffsetY;
	int gridRight;
	int gridBottom;
	long lastFrameTime;
	int columnCount;
	PulseButton playButton;
	int rowCount;
	long lastSlideTime;
	PulseButton backButton;
	int cellWidth;
	PulseButton shareButton;
	int cellHeight;
	float scrollOffset;
	PulseButton rateButton;
	int cellGap;
	float scrollVelocity;
	PulseButton musicButton;
	int selectedColumn;
	float orbitAngle;
	PulseButton soundButton;
	int selectedRow;
	float orbitX;
	PulseButton helpButton;
	int touchX;
	float orbitY;
	PulseButton settingsButton;
	int touchY;
	PulseButton leaderboardButton;
	int touchStartX;
	PulseButton achievementButton;
	int touchStartY;
	PulseButton questButton;
	int dragDistance;
	boolean touchDown;
	PulseButton moreButton;
	int alphaValue;
	boolean dragging;
	int fadeStep;
	boolean flinging;
	GestureDetector gestureDetector;
	int frameCounter;
	boolean buttonPressed;
	GestureHandler gestureHandler;
	int blinkCounter;
	int popupWidth;
	int colorIndex;
	int popupHeight;
	ListEntry[] listEntries;
	int popupX;
	String headerText;
	int popupY;
	String footerText;
	float zoomScale = 0.0F;
	private float fadeAlpha = 0.0F;
	LayoutRect backLayout;
	LayoutRect titleLayout;
	LayoutRect subtitleLayout;
	LayoutRect headerLayout;
	LayoutRect footerLayout;
	LayoutRect scoreLayout;
	LayoutRect starLayout;
	LayoutRect lockLayout;
	LayoutRect packNameLayout;
	LayoutRect levelCountLayout;
	LayoutRect progressLayout;
	LayoutRect playLayout;
	LayoutRect shareLayout;
	LayoutRect rateLayout;
	LayoutRect musicLayout;
	LayoutRect soundLayout;
	LayoutRect helpLayout;
	LayoutRect settingsLayout;
	LayoutRect leaderboardLayout;
	LayoutRect achievementLayout;
	LayoutRect questLayout;
	LayoutRect storyLayout;
	LayoutRect tickerLayout;
	LayoutRect bannerLayout;
	LayoutRect popupLayout;
	LayoutRect popupTitleLayout;
	LayoutRect popupTextLayout;
	LayoutRect popupOkLayout;
	LayoutRect popupCancelLayout;
	LayoutRect rateYesLayout;
	LayoutRect rateNoLayout;
	LayoutRect rateLaterLayout;
	LayoutRect arrowLeftLayout;
	LayoutRect arrowRightLayout;
	LayoutRect badgeLayout;
	LayoutRect coinLayout;
	LayoutRect iconLayout;
	LayoutRect frameLayout;
	LayoutRect panelLayout;
	LayoutRect listLayout;
	LayoutRect tabLayout;
	LayoutRect tabQuestLayout;
	LayoutRect tabPackLayout;
	LayoutRect closeLayout;
	LayoutRect infoLayout;
	LayoutRect overlayLayout;
	InsetsPlaceholder headerInsets;
	InsetsPlaceholder footerInsets;
	InsetsPlaceholder listInsets;
	InsetsPlaceholder cardInsets;
	InsetsPlaceholder popupInsets;
	InsetsPlaceholder tabInsets;
	int pressedIndex;
	public boolean needsRedraw;
	public boolean popupVisible;
	Paint fillPaint;
	Paint borderPaint;
	Paint normalPaint;
	Paint filterPaint;
	Settings2 layoutHandler;
	Tween packSelector;
	Tween zoomTween;
	Tween blinkAnimator;
	Rect drawRectW;
	Rect drawRectX;
	Rect drawRectY;
	Rect drawRectZ;
	Rect drawRect;
	RectF panelRect;
	RectF overlayRect;
	RectF closeBounds;
	long lastPanelTime;
	boolean firstFrame;
	boolean showTicker;
	boolean showTabs;
	long lastTouchTime;
	StyledText[] fonts;
	List<String> messageLines;

	static {
		Color.rgb(164, 73, 245);
		accentColorCopy = Color.rgb(164, 73, 245);
	}

	CategoryScreen(Context context) {
		new LevelScreen();
		backLayout = new LayoutRect();
		titleLayout = new LayoutRect();
		subtitleLayout = new LayoutRect();
		headerLayout = new LayoutRect();
		footerLayout = new LayoutRect();
		scoreLayout = new LayoutRect();
		starLayout = new LayoutRect();
		lockLayout = new LayoutRect();
		packNameLayout = new LayoutRect();
		levelCountLayout = new LayoutRect();
		progressLayout = new LayoutRect();
		playLayout = new LayoutRect();
		shareLayout = new LayoutRect();
		rateLayout = new LayoutRect();
		musicLayout = new LayoutRect();
		soundLayout = new LayoutRect();
		helpLayout = new LayoutRect();
		settingsLayout = new LayoutRect();
		leaderboardLayout = new LayoutRect();
		achievementLayout = new LayoutRect();
		questLayout = new LayoutRect();
		storyLayout = new LayoutRect();
		tickerLayout = new LayoutRect();
		bannerLayout = new LayoutRect();
		popupLayout = new LayoutRect();
		popupTitleLayout = new LayoutRect();
		popupTextLayout = new LayoutRect();
		popupOkLayout = new LayoutRect();
		popupCancelLayout = new LayoutRect();
		rateYesLayout = new LayoutRect();
		rateNoLayout = new LayoutRect();
		rateLaterLayout = new LayoutRect();
		arrowLeftLayout = new LayoutRect();
		arrowRightLayout = new LayoutRect();
		new LayoutRect();
		badgeLayout = new LayoutRect();
		coinLayout = new LayoutRect();
		iconLayout = new LayoutRect();
		frameLayout = new LayoutRect();
		panelLayout = new LayoutRect();
		listLayout = new LayoutRect();
		tabLayout = new LayoutRect();
		tabQuestLayout = new LayoutRect();
		tabPackLayout = new LayoutRect();
		closeLayout = new LayoutRect();
		infoLayout = new LayoutRect();
		overlayLayout = new LayoutRect();
		headerInsets = new InsetsPlaceholder();
		footerInsets = new InsetsPlaceholder();
		listInsets = new InsetsPlaceholder();
		cardInsets = new InsetsPlaceholder();
		popupInsets = new InsetsPlaceholder();
		tabInsets = new InsetsPlaceholder();
		pressedIndex = 0;
		needsRedraw = true;
		popupVisible = false;
		packScreenEditor = (packScreenPrefs = context.getSharedPreferences("packScreenPref", 0)).edit();
		new TipsManager(context);
		levelStringMap = new HashMap<>();
		loadQuests(context);
		CategoryScreen.appContext = context;
		stringMap = new HashMap<>();
		packLockEditor = (packLockPrefs = context.getSharedPreferences("packLockPref", 0)).edit();
		achievedIds = new ArrayList<>();
		scoreEditor = (scorePrefs = context.getSharedPreferences("scorePref", 0)).edit();
		questEditor = (questPrefs = context.getSharedPreferences("questPref", 0)).edit();
		(purchasePrefs = context.getSharedPreferences("packPurchaseDetails", 0)).edit();
		activeTab = 1;
		currentPage = 1;
		packIndex = 0;
		tickerPaused = false;
		fillPaint = new Paint();
		borderPaint = new Paint();
		normalPaint = new Paint();
		filterPaint = new Paint();
		listScroller = new Scroller(context);
		tabScroller = new Scroller(context);
		questScroller = new Scroller(context);
		flingScroller = new Scroller(context);
		horizontalScroller = new Scroller(context);
		scrollAnimating = false;
		layoutHandler = new Settings2(context);
		mainTween = new Tween(context);
		secondTween = new Tween(context);
		packSelector = new Tween(context);
		(zoomTween = new Tween(context)).setActive(false);
		blinkAnimator = new Tween(context);
		bottomRect = new Rect();
		bounds = new Rect();
		drawRectW = new Rect();
		drawRectX = new Rect();
		drawRectY = new Rect();
		drawRectZ = new Rect();
		drawRect = new Rect();
		panelRect = new RectF();
		overlayRect = new RectF();
		closeBounds = new RectF();
		scrollAnimating = false;
		panelState = 2;
		rateCount = 0;
		mainTween.setActive(true);
		lastPanelTime = System.currentTimeMillis();
		firstFrame = true;
		fadeAlpha = 0.0F;
		ratePopupVisible = false;
		listDragging = false;
		questPopupVisible = false;
		packPopupVisible = false;

		// Rate prompt state; the first launch records the current time
		if ((lastRateTime = scorePrefs.getLong("RATE_IT_SHOWN", 0L)) == 0L) {
			lastRateTime = System.currentTimeMillis();
			scoreEditor.putLong("RATE_IT_SHOWN", System.currentTimeMillis());
			scoreEditor.commit();
		}
		rateCount = scorePrefs.getInt("RATE_IT_COUNT", 0);
		rateClicked = scorePrefs.getBoolean("RATE_IT_CLICKED", false);
		rateTimerActive = false;

		showTicker = true;
		showTabs = true;
		firstFrame = true;
		lastTouchTime = System.currentTimeMillis();
		pulsePhase = 0;
		glowPaint = new Paint();
		highlightPaint = new Paint();
		dimPaint = new Paint();
		highlightPaint.setColor(Color.rgb(206, 198, 28));
		highlightPaint.setStyle(Paint.Style.STROKE);
		highlightPaint.setStrokeWidth(Graphics.scale(5.0F));
		highlightPaint.setAntiAlias(true);
		infoPopupVisible = false;
		fonts = new StyledText[2];
		needsRedraw = true;
		messageLines = new ArrayList<>();
	}

	/** Animates the pack list back inside its scroll limits. */
	public static void settleListScroll() {
		int listEnd = bounds.bottom - packs.length * Graphics.scaleInt(itemHeight);
		if (listScrollY > maxScrollY) {
			listScroller.startScroll(0, listScrollY, 0, maxScrollY - listScrollY, 500);
		}
		if (listScrollY < minScrollY) {
			int top = bounds.top;
			if (listEnd > top) {
				listScroller.startScroll(0, listScrollY, 0, top - listScrollY, 500);
				return;
			}
			listScroller.startScroll(0, listScrollY, 0, minScrollY - listScrollY, 500);
		}
	}

	public static void unlockAllPacks() {
		for (int i = 0; i < packs.length; i++) {
			packs[i].locked = false;
			if (GameState.signedIn) {
				packLockEditor.putBoolean(Settings2.getAccountKey() + "packLock" + i, false);
			} else {
				packLockEditor.putBoolean(Settings2.getDeviceKey() + "packLock" + i, false);
			}
			packLockEditor.commit();
		}
	}

	public static void unlockNextLevel() {
		if (getLevelIndex() < packs[getPackIndex()].levelCount - 1) {
			if (GameState.signedIn) {
				packLockEditor.putBoolean(Settings2.getAccountKey() + "lockpack" + getPackIndex() + "level"
						+ (getLevelIndex() + 1), false);
			} else {
				packLockEditor.putBoolean(Settings2.getDeviceKey() + "lockpack" + getPackIndex() + "level"
						+ (getLevelIndex() + 1), false);
			}
			packLockEditor.commit();
			packs[getPackIndex()].levels[getLevelIndex() + 1].locked = false;
		}
	}

	/** Joins all tip texts into the scrolling story ticker. */
	public static void buildStoryTicker() {
		List list = TipsManager.getTips();
		if (list != null) {
			String ticker = "";
			for (int i = 0; i < list.size(); i++) {
				if (((Tip) list.get(i)).text != null) {
					ticker = ticker + " * " + ((Tip) list.get(i)).text + "          ";
				}
			}
			storyTicker = ticker;
			storyX = 320.0F;
			storyWidth = 320.0F + Graphics.unscale(storyFont.measureText(ticker)) + storyGap;
		}
	}

	public static void computeTotals() {
		int ts = 0;
		int tst = 0;
		int td = 0;
		for (int i = 0; i < packs.length; i++) {
			if (!packs[i].locked) {
				ts += packs[i].score;
			}
			int cdone = 0;
			// counts levels up to the first one not yet played
			for (int j = 0; j < packs[i].levels.length && packs[i].levels[j].score > 1; j++) {
				td++;
				cdone++;
				tst += (int) packs[i].levels[j].stars;
			}
			packs[i].completedLevels = cdone;
		}
		CategoryScreen.totalScore = ts;
		CategoryScreen.totalStars = tst;
		CategoryScreen.totalLevelsDone = td;
	}

	public static void buildStory() {
		int completed = 0;
		for (int i = 0; i < quests.length; i++) {
			if (quests[i].completed) {
				completed++;
			}
		}
		setPendingQuests(quests.length - completed);

		String part1 = "You have scored " + packs[getPackIndex()].score + " and "
				+ decimalFormat.format(packs[getPackIndex()].stars) + " star in current playing pack";
		String part2 = "You have completed " + completed + " Quests and " + getPendingQuests() + " are waiting";

		if (multiLanguage) {
			// a marker keeps inserted numbers from being replaced again
			part1 = storyIntroText1.replace("10000", "\u0000")
					.replace("3", "" + decimalFormat.format(packs[getPackIndex()].stars))
					.replace("\u0000", "" + packs[getPackIndex()].score);
			part2 = storyIntroText2.replace("25", "\u0000")
					.replace("15", "" + completed)
					.replace("\u0000", "" + getPendingQuests());
		}

		if (!LevelScreen.useFixedCount) {
			TipsManager.setTip(TipsManager.scoreSlot, part1, 20.0F);
		} else {
			part1 = "You have scored " + packs[getPackIndex()].score + " in " + packs[getPackIndex()].name;
			TipsManager.setTip(TipsManager.scoreSlot, part1, 20.0F);
		}
		TipsManager.setTip(TipsManager.questSlot, part2, 20.0F);
		System.out.println(">>story1 = " + part1);
		System.out.println(">>story2 = " + part2);

		if (!multiLanguage) {
			TipsManager.setTip(TipsManager.socialSlot, "Compete with your friends in Social Leaderboards", 20.0F);
		}
		buildStoryTicker();
	}

	private void markDirty() {
		needsRedraw = true;
	}

	public static void setLevelIndex(int levelIndex) {
		CategoryScreen.levelIndex = levelIndex;
	}

	public static void setPackIndex(int packIndex) {
		CategoryScreen.packIndex = packIndex;
	}

	public static void setStartIndex(int startIndex) {
		CategoryScreen.activeTab = startIndex;
	}

	public static int getLevelIndex() {
		return levelIndex;
	}

	public static int getPackIndex() {
		return packIndex;
	}

	public static int getStartIndex() {
		return activeTab;
	}

	public static void unlockPack(int indx) {
		if (GameState.signedIn) {
			packLockEditor.putBoolean(Settings2.getAccountKey() + "packLock" + indx, false);
		} else {
			packLockEditor.putBoolean(Settings2.getDeviceKey() + "packLock" + indx, false);
		}
		packLockEditor.commit();
		packs[indx].locked = false;
	}

	public static int getTotalScore() {
		return totalScore;
	}

	public static int getTotalStars() {
		return totalStars;
	}

	public static int getPendingQuests() {
		return pendingQuests;
	}

	public static int getTotalLevelsDone() {
		return totalLevelsDone;
	}

	protected static long getTotalLevelScores() {
		long ts = 0L;
		for (int i = 0; i < packs.length; i++) {
			for (int j = 0; j < packs[i].levels.length; j++) {
				ts += (long) packs[i].levels[j].score;
			}
		}
		return ts;
	}

	public static void loadLevelFailCounts() {
		for (int i = 0; i < packs.length; i++) {
			packs[i].levels = new Tally[packs[i].levelCount];
			for (int j = 0; j < packs[i].levels.length; j++) {
				packs[i].levels[j] = new Tally();
				packs[i].levels[j].failedCount = scorePrefs.getInt("LEVEL_FAILED_COUNT" + i + j, 0);
			}
		}
	}

	public static boolean hasLockedPack() {
		for (int i = 0; i < packs.length; i++) {
			if (packs[i].locked) {
				return true;
			}
		}
		return false;
	}
}
