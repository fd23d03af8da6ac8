package app.levelselect;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;
import app.billing.FrameTimer;
import app.billing.Insets;
import app.billing.InsetsPlaceholder;
import app.billing.LayoutRect;
import app.billing.LayoutSpec;
import app.billing.PulseButton;
import app.billing.Sprite;
import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_RewardVideoAdManager;
import com.ralrozo.an.commonlibrary.GestureHelper;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.MessageOverlay;
import app.levelselect.MainView.Overlay;
import com.ralrozo.an.commonlibrary.SoundManager;
import com.ralrozo.an.commonlibrary.StyledText;

import data.store.PrefStore;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Level-select screen that draws category rows, the level slots of the current pack and a
 * scrolling label, and keeps saved level scores and pack data in the static fields.
 *
 * Level-select screen for the packs, with a second quest tab. Most state is static, so every
 * instance shares scroll position, tabs and pack data.
 *
 * Screen state for the pack list, the level grid of the chosen pack, the quest list and the third
 * tab's list. Most of it is static, so it is shared by every instance. Each list has its own
 * offset, touch start and Scroller, and the two must stay paired.
 *
 * Level-selection screen. It loads sprite layout and level rows from '~'-delimited text, passes
 * touches to its buttons and maps list taps to levels. Most state is static and is shared by every
 * instance.
 *
 * Level-select category screen whose layout is read by loadLayout from a list of '~'-separated
 * records. Its static fields are shared by every instance, so loading another instance overwrites
 * frameSprite, popupSprite, the popup insets, bounds and texts, pageCount and the static flags for
 * all of them.
 */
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
	protected static SharedPreferences prefs;
	static int itemHeight;
	protected static SharedPreferences.Editor prefsEditor;
	static int packScrollLimit;
	public static int scoreDisplay;
	static int listTop;
	static int topAnchor;
	static int contentHeight;
	static int daysUntilAnim;
	static int selectedStars;
	static int panelState;
	public static AnimatedPanel panelSlide;
	static int rateCount;
	public static AnimatedPanel menuSlide;
	public static int pendingQuests;
	public static int activeTab;
	static PulseButton selectedButton;
	public static int questMaxScroll;
	public static int currentPage;
	public static int pulsePhase;
	static Scroller listScroller;
	static long lastRateTime;
	static Scroller flingScroller;
	static float labelTextX;
	public static Scroller tabScroller;
	static float storyWidth;
	public static Scroller scroller;
	static float labelGap;
	public static Scroller horizontalScroller;
	public static boolean rateDialogShown;
	static Rect bounds;
	public static boolean rateClicked;
	static Rect bottomRect;
	public static boolean rateTimerActive;
	static StyledText headerFont;
	static boolean animating;
	static StyledText locatorText;
	static boolean scrollAnimating;
	public static StyledText labelFont;
	static boolean tickerPaused;
	public static SharedPreferences.Editor packLockEditor;
	public static boolean ratePopupVisible;
	public static SharedPreferences.Editor levelEditor;
	public static boolean compactText;
	public static SharedPreferences questPrefs;
	public static boolean hasGrid;
	public static SharedPreferences.Editor questEditor;
	public static boolean shareRequested;
	static SharedPreferences packLockPrefs;
	public static boolean questPopupVisible;
	public static SharedPreferences menuPrefs;
	public static boolean purchasePending;
	static SharedPreferences singlePackPrefs;
	public static boolean infoPopupVisible;
	public static boolean packPopupVisible;
	static Context appContext;
	public static boolean compressedText;
	public static HashMap<String, String> categoryInfo;
	static HashMap<String, String> questTexts;
	static String currentLabel;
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
	int arrowSize;
	int buttonSize;
	int buttonGap;
	StyledText badgeFont;
	int textSize;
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
	int titleOffsetY;
	private int lastTouchX;
	int scoreOffsetY;
	long lastFrameTime;
	int columnCount;
	PulseButton playButton;
	int rowCount;
	long lastSlideTime;
	PulseButton backPulseButton;
	int cellWidth;
	PulseButton shareButton;
	PulseButton rateButton;
	int cellGap;
	float scrollVelocity;
	PulseButton musicButton;
	int selectedColumn;
	PulseButton soundButton;
	int selectedRow;
	PulseButton helpButton;
	int touchX;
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
	int blinkCounter;
	int popupWidth;
	int colorIndex;
	int popupHeight;
	int popupX;
	String headerText;
	int popupY;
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
	InsetsPlaceholder tabInsets;
	int pressedIndex;
	public boolean needsRedraw;
	public boolean popupVisible;
	Paint fillPaint;
	Paint borderPaint;
	Paint normalPaint;
	Paint filterPaint;
	AnimatedPanel zoomTween;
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
	public static boolean flagT4;
	public static boolean offerAvailable;
	StyledText mainButton;

	public static Config[] packs;
	public static boolean forceRateDialog;
	public static boolean transitionRunning;
	private float scale=0.0f;
	float alpha=0.0f;
	int dragStartY;
	int localeIndex;
	String[] labels;
	static int scrollY;
	private int alphaSecondary;
	LayoutRect backgroundRect;
	LayoutRect headerRect;
	LayoutRect frameRect;
	LayoutRect footerRect;
	LayoutRect tileRect;
	LayoutRect buttonRect;
	LayoutRect badgeRect;
	static StyledText adHelper;
	LayoutRect arrowRect;
	static int questItemHeight;
	static boolean animating2;
	static PulseButton midLayer;
	int arrayIndex;
	public static ButtonSpec[] quests; 
	String leftLabel;
	String pageSubtitle;
	public String packsLabel;
	OptionsScreen layoutHandler;
	static boolean autoScrolling;

    static float frameRate;
    static boolean buttonPressed;
    public static boolean rateItPending;
    static LayoutRect panelBounds = new LayoutRect();
    public static boolean flagK4 = true;
    com.ralrozo.an.commonlibrary.StyledText pressedButton;
    int alphaLevel;
    int pageIndex;
    ColorMatrix colorMatrix;
    int tabScrollY;
    private int alphaMain;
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
    boolean flagS2;
    LayoutRect rightSlot;
    LayoutRect dotD;

	public static int extraRows;
	static float activeRowTextX;
	public static boolean categoryMode;
	static boolean tickerReady;
	public static PrefStore preferences;
	static LayoutRect slidePanelRect = new LayoutRect();
	static LayoutRect starFillRect = new LayoutRect();
	static Insets starFillUv = new Insets();
	static Insets starBackUv = new Insets();
	StyledText levelLabelRenderer;
	int iconWidth;
	int iconHeight;
	StyledText scoreLabelRenderer;
	int iconX;
	StyledText countLabelRenderer;
	int iconOffsetY;
	StyledText levelNumberRenderer;
	StyledText lockedTitleText;
	int descOffsetY;
	int descRight;
	int tickerY;
	int lockedAlpha;
	FlashingText infoText;
	FlashingText lockedDescText;
	static StyledText titleText;
	FlashingText descText;
	ColorMatrix greyMatrix;
	ColorMatrixColorFilter greyFilter;
	private int levelLabelAlpha;
	long touchStartTime;
	int iterationLabelX;
	int levelItemWidth;
	int levelItemHeight;
	int descBottom;
	int rowX;
	int rowHighlightX;
	int rowHighlightY;
	PulseButton shopButton;
	int iterationLabelRightX;
	int iterationLabelY;
	int countLabelX;
	int countLabelY;
	int indexLabelX;
	int indexLabelY;
	int scoreLabelX;
	int scoreLabelY;
	int titleX;
	Color3[] colorPalette;
	int descLeft;
	float scrollOffset = 0.0F;
	private float scrollSpeed = 0.0F;
	LayoutRect titleRect;
	LayoutRect starSprite;
	LayoutRect backButtonRect;
	LayoutRect shopButtonRect;
	LayoutRect upArrowRect;
	LayoutRect downArrowRect;
	LayoutRect lockRect;
	LayoutRect tickerRect;
	LayoutRect tabRect;
	LayoutRect levelFrame;
	LayoutRect rowFrame;
	LayoutRect rowHighlight;
	LayoutRect shadowRect;
	LayoutRect footerFrame;
	int frameColorIndex;
	Paint framePaint;
	Paint greyPaint;
	Paint greyIconPaint;
	Rect descRect;

	public static int entryCount;
	public static int scrollTarget;
	public static boolean overlayVisible;
	public static boolean showOfferPanel;
	public static boolean showLivesPanel;
	public static boolean adsEnabled = true;
	public static boolean packsLocked;
	public static boolean optionEnabled;
	public static boolean dragging2;
	static app.billing.LayoutRect activeRowSlot = new app.billing.LayoutRect();
	static app.billing.Insets activeRowFillUv = new app.billing.Insets();
	static app.billing.Insets activeRowUv = new app.billing.Insets();
	int badgeX;
	int badgeOffsetY;
	com.ralrozo.an.commonlibrary.StyledText packSubtitleFont;
	int iconOffsetY2;
	int itemIndex2;
	private int textAlpha;
	private int frameDelay;
	int snapInterval;
	int gridRows;
	int trackWidth;
	long lastDraggingTime;
	int activeTouchStartY;
	boolean backPressed;
	boolean selectionMade;
	int hintTimer;
	boolean hideSubtitle;
	boolean showUnlockHint;
	com.ralrozo.an.commonlibrary.GestureHelper gestureDetector2;
	float slideOffset = 0.0F;
	app.billing.LayoutRect sideButton;
	app.billing.LayoutRect starRect;
	app.billing.LayoutRect tagRect;
	app.billing.LayoutRect marker;
	app.billing.LayoutRect overlaySprite;
	app.billing.LayoutRect dotIcon;
	AnimatedPanel blinkAnimator;
	boolean dirtyFlag;

    static float flingScale;
    static Overlay overlay;
    public static boolean showUnlockPanel;
    public static boolean unlockDialogEnabled;
    public static int clickSoundId;
    public static boolean touchDisabled;
    static LayoutRect bgSprite = new LayoutRect();
    int pulseExtraWidth;
    int pulseExtraHeight;
    int tabTouchStartY;
    int tabMinScrollY;
    int tabMaxScrollY;
    int packTouchStartY;
    int requiredCount;
    private int selectionCount;
    int listTouchStartY;
    int questTouchStartY;
    int cellRows;
    long lostWinTimer;
    float pulseWidth;
    float pulseHeight;
    int buttonHeight2;
    float pulseAngle;
    int packStars;
    int lostWinVisual;
    boolean pulseEnabled;
    boolean pulsePaused;
    LayoutRect infoBase;
    LayoutRect lockedSlot;
    LayoutRect starContainer;
    LayoutRect pulseSprite;
    LayoutRect threeStars;
    LayoutRect titleSprite;
    LayoutRect headerSprite;
    LayoutRect menuFrame;
    LayoutRect menuBackdrop;
    AnimatedPanel packSelector;
    Rect firstTabRect;
    Rect thirdTabRect;
    Rect secondTabRect;
    boolean leftFirstTab;
    boolean listDirty;
    long animationStart;

	public static int scoreTickSoundId, buttonSoundId;
	public static int tipResId;
	public static boolean menuFlag;
	public static boolean packFlag;
	public String questsLabel;
	public String socialLabel;
	StyledText footerText;
	int labelX, labelOffsetY;
	int bonusBase;
	int bonusExtra;
	int nextColorIndex;
	LayoutRect bottomPanel, checkRect2, packsArea;
	LayoutRect livesBackground, livesIcon, badgeSlot, backButton2;
	int gridRight, gridLeft, gridTop, gridBottom, cellHeight;
	int boxHeight, boxWidth, boxX;
	float lineWidth;
	int maxScroll;
	int padding;
	float orbitX, orbitY;
	float orbitAngle, spinAngle;
	StyledText buttonArray[];
	public boolean showLabels;
	boolean pressed;

    // Images
    public static LayoutRect backgroundSprite = new LayoutRect();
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
    static int listScrollY, rowHeight;
    PulseButton modeLayer, backdropLayer, foregroundLayer;
    int activeTouchStartX;
    PulseButton layerSet, topLayer, bottomLayer;

	/**
	 * popupTextOffset, pageIndicatorSpacing, pageCount and the popup and page-indicator bounds are
	 * static and are overwritten each time any instance loads its layout.
	 */
	static int popupTextOffset;
	static int pageIndicatorSpacing;
	public static int counterOffset;
	static int pageCount;
	static Rect popupBounds;
	static Rect pageIndicatorBounds;
	static StyledText popupTitleText;
	static StyledText pageText;
	static boolean initialized;
	/**
	 * ribbonSmallText is static, so the last instance to load decides it for all instances.
	 */
	public static StyledText ribbonSmallText;
	public static boolean soundButtonEnabled;
	public static boolean tileColorsEnabled;
	public static boolean musicButtonEnabled;
	public static boolean wrapRows;
	/**
	 * Only these four static members are created at declaration. The instance LayoutRect, Insets
	 * and Rect fields below have no initializer, and loadLayout writes into them, so they must be
	 * assigned before it runs or it throws NullPointerException.
	 */
	public static LayoutRect frameSprite = new LayoutRect();
	static LayoutRect popupSprite = new LayoutRect();
	static Insets popupInsets = new Insets();
	static Insets popupTextInsets = new Insets();
	int starOffsetY;
	int starSpacing;
	int scoreOffsetX;
	StyledText levelNumberText;
	int scoreSpacing;
	StyledText bestScoreText;
	int pageDotX;
	StyledText scoreText;
	int pageDotY;
	StyledText timeText;
	int pageDotSpacing;
	StyledText targetText;
	int pageDotSize;
	StyledText movesText;
	StyledText lockedLevelText;
	int pageOffsetX;
	StyledText shopText;
	int pageOffsetY;
	StyledText coinsText;
	int scrollMinDistance;
	StyledText progressText;
	StyledText ribbonText;
	FlashingText starsText;
	FlashingText starsGlowText;
	int progressBarX;
	FlashingText newLevelText;
	int progressBarY;
	StyledText playText;
	int progressBarWidth;
	FlashingText tapToPlayText;
	int ribbonOffsetX;
	StyledText bannerText;
	int ribbonOffsetY;
	StyledText bannerSmallText;
	int starsOffset;
	int smallFontSize;
	private int popupPadding;
	private int badgeSpacing;
	int selectedLevel;
	int lockOffset;
	int badgeOffset;
	int checkOffset;
	int medalOffsetX;
	float soundTextSize;
	int medalOffsetY;
	int scoreBoxLeft;
	int scoreBoxTop;
	int bestBoxRight;
	int bestBoxBottom;
	boolean scrolling;
	int scoreBoxRight;
	boolean scrollEnabled;
	int scoreBoxBottom;
	boolean starsEnabled;
	int bestBoxLeft;
	int bestBoxTop;
	int tileColorCount;
	int scrollDuration;
	int scrollMaxDistance;
	int starOffsetX;
	/**
	 * scrollX and scrollVelocity are not touched by loadLayout; reloading the layout does not
	 * reset them.
	 */
	float scrollX = 0.0F;
	LayoutRect panelMiddleSprite;
	LayoutRect panelBottomSprite;
	LayoutRect panelTopSprite;
	LayoutRect ribbonSprite;
	LayoutRect progressBarSprite;
	LayoutRect scorePanelSprite;
	LayoutRect progressFillSprite;
	LayoutRect coinSprite;
	LayoutRect firstPanelRect;
	LayoutRect secondPanelRect;
	LayoutRect thirdPanelRect;
	LayoutRect fourthPanelRect;
	LayoutRect lockSprite;
	LayoutRect badgeSprite;
	LayoutRect checkSprite;
	LayoutRect medalSprite;
	LayoutRect backButtonSprite;
	LayoutRect footerSprite;
	LayoutRect playButtonSprite;
	LayoutRect shopButtonSprite;
	LayoutRect lockedTileSprite;
	LayoutRect completedTileSprite;
	LayoutRect currentTileSprite;
	LayoutRect prevButtonSprite;
	LayoutRect nextButtonSprite;
	LayoutRect soundOnSprite;
	LayoutRect soundOffSprite;
	LayoutRect musicOnSprite;
	LayoutRect musicOffSprite;
	LayoutRect arrowLeftSprite;
	LayoutRect arrowRightSprite;
	LayoutRect highlightSprite;
	LayoutRect dividerSprite;
	Insets firstPanelInsets;
	Insets secondPanelInsets;
	Insets thirdPanelInsets;
	Insets fourthPanelInsets;
	Insets playButtonInsets;
	Insets playButtonTextInsets;
	public boolean categoryTextsEnabled;
	Rect lockedTileBounds;
	Rect completedTileBounds;
	Rect currentTileBounds;
	RectF soundButtonBounds;
	RectF musicButtonBounds;
	StyledText[] categoryTexts;

    public static Paint fillPaint2, borderPaint2, fillPaint3;
	FlashingText flashAnim;
	 LayoutRect sealSlot;
    Insets sealInsets;


	static {
		Color.rgb(164, 73, 245);
		accentColorCopy = Color.rgb(164, 73, 245);
		fillPaint2 = new Paint();
		fillPaint3 = new Paint();
		borderPaint2 = new Paint();
		borderPaint2.setStyle(Paint.Style.STROKE);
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
		tabInsets = new InsetsPlaceholder();
		pressedIndex = 0;
		needsRedraw = true;
		popupVisible = false;
		prefsEditor = (prefs = context.getSharedPreferences("packScreenPref", 0)).edit();
		new TipsManager(context);
		questTexts = new HashMap<>();
		loadQuests(context);
		CategoryScreen.appContext = context;
		categoryInfo = new HashMap<>();
		packLockEditor = (packLockPrefs = context.getSharedPreferences("packLockPref", 0)).edit();
		achievedIds = new ArrayList<>();
		levelEditor = (menuPrefs = context.getSharedPreferences("scorePref", 0)).edit();
		questEditor = (questPrefs = context.getSharedPreferences("questPref", 0)).edit();
		(singlePackPrefs = context.getSharedPreferences("packPurchaseDetails", 0)).edit();
		activeTab = 1;
		currentPage = 1;
		// A tap on a locked pack opens the unlock offer.
		unlockDialogEnabled = true;
		packIndex = 0;
		tickerPaused = false;
		fillPaint = new Paint();
		borderPaint = new Paint();
		normalPaint = new Paint();
		filterPaint = new Paint();
		listScroller = new Scroller(context);
		tabScroller = new Scroller(context);
		scroller = new Scroller(context);
		flingScroller = new Scroller(context);
		horizontalScroller = new Scroller(context);
		scrollAnimating = false;
		layoutHandler = new OptionsScreen(context);
		panelSlide = new AnimatedPanel(context);
		menuSlide = new AnimatedPanel(context);
		packSelector = new AnimatedPanel(context);
		(zoomTween = new AnimatedPanel(context)).setActive(false);
		blinkAnimator = new AnimatedPanel(context);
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
		panelSlide.setActive(true);
		lastPanelTime = System.currentTimeMillis();
		firstFrame = true;
		fadeAlpha = 0.0F;
		ratePopupVisible = false;
		listDragging = false;
		questPopupVisible = false;
		packPopupVisible = false;

		// Rate prompt state; the first launch records the current time
		if ((lastRateTime = menuPrefs.getLong("RATE_IT_SHOWN", 0L)) == 0L) {
			lastRateTime = System.currentTimeMillis();
			levelEditor.putLong("RATE_IT_SHOWN", System.currentTimeMillis());
			levelEditor.commit();
		}
		rateCount = menuPrefs.getInt("RATE_IT_COUNT", 0);
		rateClicked = menuPrefs.getBoolean("RATE_IT_CLICKED", false);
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
		highlightPaint.setStrokeWidth(Graphics.toPixels(5.0F));
		highlightPaint.setAntiAlias(true);
		infoPopupVisible = false;
		fonts = new StyledText[2];
		needsRedraw = true;
		messageLines = new ArrayList<>();

		// Layout slots the loaders and the drawing code share; the mmInfo.txt readers fill them.
		tileRect = new LayoutRect();
		rightSlot = new LayoutRect();
		dotD = new LayoutRect();
		starSprite = new LayoutRect();
		levelFrame = new LayoutRect();
		rowFrame = new LayoutRect();
		rowHighlight = new LayoutRect();
		footerFrame = new LayoutRect();
		descRect = new Rect();
		sideButton = new LayoutRect();
		marker = new LayoutRect();
		overlaySprite = new LayoutRect();
		dotIcon = new LayoutRect();
		pulseSprite = new LayoutRect();
		headerSprite = new LayoutRect();
		menuFrame = new LayoutRect();
		menuBackdrop = new LayoutRect();
		firstTabRect = new Rect();
		thirdTabRect = new Rect();
		secondTabRect = new Rect();
		backButton2 = new LayoutRect();
		checkRect2 = new LayoutRect();
		bottomPanel = new LayoutRect();
		packsArea = new LayoutRect();
		livesBackground = new LayoutRect();
		livesIcon = new LayoutRect();
		labelRect = new LayoutRect();
		boxSlot = new LayoutRect();
		flagSlot = new LayoutRect();
		bannerSlot = new LayoutRect();
		finishRect = new LayoutRect();
		iconRect = new LayoutRect();
		bottomRect2 = new LayoutRect();
		checkRect = new LayoutRect();
		edgeBottom = new LayoutRect();
		spriteF = new LayoutRect();
		spriteG = new LayoutRect();
		spriteM = new LayoutRect();
		frameE = new LayoutRect();
		coinSlot = new LayoutRect();
		rectH = new LayoutRect();
		spriteI = new LayoutRect();
		rectJ = new LayoutRect();
		levelSlot = new LayoutRect();
		spriteQ = new LayoutRect();
		helmSlot = new LayoutRect();
		gemSlot = new LayoutRect();
		crestSlot = new LayoutRect();
		orbSlot = new LayoutRect();
		edgeLeft = new LayoutRect();
		cardSlot = new LayoutRect();
		frameSlot = new LayoutRect();
		crownSlot = new LayoutRect();
		cornerD = new LayoutRect();
		frameA = new LayoutRect();
		frameC = new LayoutRect();
		frameF = new LayoutRect();
		markerC = new LayoutRect();
		spriteL2 = new LayoutRect();
		dotB = new LayoutRect();
		listSlot = new LayoutRect();
		dotC = new LayoutRect();
		firstPanelInsets = new Insets();
		secondPanelInsets = new Insets();
		thirdPanelInsets = new Insets();
		fourthPanelInsets = new Insets();
		playButtonInsets = activeRowUv;
		playButtonTextInsets = activeRowFillUv;
		panelMiddleSprite = new LayoutRect();
		panelBottomSprite = new LayoutRect();
		panelTopSprite = new LayoutRect();
		ribbonSprite = new LayoutRect();
		progressBarSprite = new LayoutRect();
		scorePanelSprite = new LayoutRect();
		progressFillSprite = new LayoutRect();
		coinSprite = new LayoutRect();
		firstPanelRect = new LayoutRect();
		secondPanelRect = new LayoutRect();
		thirdPanelRect = new LayoutRect();
		fourthPanelRect = new LayoutRect();
		lockSprite = new LayoutRect();
		badgeSprite = new LayoutRect();
		checkSprite = new LayoutRect();
		medalSprite = new LayoutRect();
		backButtonSprite = new LayoutRect();
		footerSprite = new LayoutRect();
		playButtonSprite = new LayoutRect();
		shopButtonSprite = new LayoutRect();
		lockedTileSprite = new LayoutRect();
		completedTileSprite = new LayoutRect();
		currentTileSprite = new LayoutRect();
		prevButtonSprite = new LayoutRect();
		nextButtonSprite = new LayoutRect();
		soundOnSprite = new LayoutRect();
		soundOffSprite = new LayoutRect();
		musicOnSprite = new LayoutRect();
		musicOffSprite = new LayoutRect();
		arrowLeftSprite = new LayoutRect();
		arrowRightSprite = new LayoutRect();
		highlightSprite = new LayoutRect();
		dividerSprite = new LayoutRect();
		popupBounds = new Rect();
		pageIndicatorBounds = new Rect();
		lockedTileBounds = new Rect();
		completedTileBounds = new Rect();
		currentTileBounds = new Rect();
		soundButtonBounds = new RectF();
		musicButtonBounds = new RectF();
		sealInsets = new Insets();
		sealSlot = new LayoutRect();
		// Fonts of the lists, tabs, ticker and menu labels.
		pressedButton = new StyledText(context, "Nunito-Bold.ttf", 16, Color.WHITE, 1.5f, Color.BLACK, 1);
		packSubtitleFont = new StyledText(context, "Nunito-Bold.ttf", 11, Color.rgb(255, 255, 0), 1.0f, Color.BLACK, 1);
		badgeFont = new StyledText(context, "Nunito-Bold.ttf", 14, Color.WHITE, 1.5f, Color.BLACK, 1);
		labelFont = new StyledText(context, "Nunito-Bold.ttf", 18, Color.WHITE, 1.5f, Color.BLACK, 1);
		footerText = new StyledText(context, "Nunito-Bold.ttf", 14, Color.WHITE, 1.5f, Color.BLACK, 0);
		categoryTexts = buttonArray = new StyledText[2];
		buttonArray[0] = new StyledText(context, "Nunito-Bold.ttf", 16, Color.WHITE, 1.5f, Color.BLACK, 1);
		buttonArray[1] = new StyledText(context, "Nunito-Bold.ttf", 14, Color.LTGRAY, 1.5f, Color.BLACK, 1);
		locatorText = new StyledText(context, "Nunito-Bold.ttf", 14, Color.WHITE, 1.0f, Color.BLACK, 0);
		flashAnim = new FlashingText(context, "Nunito-Bold.ttf", 12, Color.rgb(255, 255, 0), 1.0f, Color.BLACK, 1);
		titleText = new StyledText(context, "Nunito-Bold.ttf", 16, Color.WHITE, 1.5f, Color.BLACK, 0);
		lockedTitleText = new StyledText(context, "Nunito-Bold.ttf", 16, Color.GRAY, 1.5f, Color.BLACK, 0);
		descText = new FlashingText(context, "Nunito-Bold.ttf", 12, Color.WHITE, 1.0f, Color.BLACK, 1);
		lockedDescText = new FlashingText(context, "Nunito-Bold.ttf", 12, Color.GRAY, 1.0f, Color.BLACK, 1);
		levelLabelRenderer = new StyledText(context, "Nunito-Bold.ttf", 16, Color.WHITE, 1.5f, Color.BLACK, 0);
		levelNumberRenderer = new StyledText(context, "Nunito-Bold.ttf", 16, Color.WHITE, 1.5f, Color.BLACK, 0);
		scoreLabelRenderer = new StyledText(context, "Nunito-Bold.ttf", 14, Color.WHITE, 1.5f, Color.BLACK, 0);
		countLabelRenderer = new StyledText(context, "Nunito-Bold.ttf", 14, Color.rgb(255, 255, 0), 1.5f, Color.BLACK, 0);
		mainButton = new StyledText(context, "Nunito-Bold.ttf", 14, Color.WHITE, 1.5f, Color.BLACK, 1);
		framePaint = new Paint();
		greyPaint = new Paint();
		greyIconPaint = new Paint();
	}

	/** Animates the pack list back inside its scroll limits. */
	public static void settleListScroll() {
		int listEnd = bounds.bottom - packs.length * Graphics.toPixels(itemHeight);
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
			if (MainView.signedIn) {
				packLockEditor.putBoolean(OptionsScreen.getSelectedValueText() + "packLock" + i, false);
			} else {
				packLockEditor.putBoolean(OptionsScreen.getSelectedItemName() + "packLock" + i, false);
			}
			packLockEditor.commit();
		}
	}

	public static void unlockNextLevel() {
		if (getLevelIndex() < packs[getPackIndex()].levelCount - 1) {
			if (MainView.signedIn) {
				packLockEditor.putBoolean(OptionsScreen.getSelectedValueText() + "lockpack" + getPackIndex() + "level"
						+ (getLevelIndex() + 1), false);
			} else {
				packLockEditor.putBoolean(OptionsScreen.getSelectedItemName() + "lockpack" + getPackIndex() + "level"
						+ (getLevelIndex() + 1), false);
			}
			packLockEditor.commit();
			packs[getPackIndex()].hotspots[getLevelIndex() + 1].visible = false;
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
			currentLabel = ticker;
			labelTextX = 320.0F;
			activeRowTextX = 320.0F + Graphics.toVirtualX(locatorText.measureText(ticker)) + labelGap;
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
			for (int j = 0; j < packs[i].hotspots.length && packs[i].hotspots[j].score > 1; j++) {
				td++;
				cdone++;
				tst += (int) packs[i].hotspots[j].stars;
			}
			packs[i].priority = cdone;
		}
		CategoryScreen.totalScore = ts;
		CategoryScreen.totalStars = tst;
		CategoryScreen.totalLevelsDone = td;
	}

	public static void buildStory() {
		int completed = 0;
		for (int i = 0; i < quests.length; i++) {
			if (quests[i].enabled) {
				completed++;
			}
		}
		setPendingQuests(quests.length - completed);

		String part1 = "You have scored " + packs[getPackIndex()].score + " and "
				+ decimalFormat.format(packs[getPackIndex()].scale) + " star in current playing pack";
		String part2 = "You have completed " + completed + " Quests and " + getPendingQuests() + " are waiting";

		if (hasGrid) {
			// a marker keeps inserted numbers from being replaced again
			part1 = storyIntroText1.replace("10000", "\u0000")
					.replace("3", "" + decimalFormat.format(packs[getPackIndex()].scale))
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

		if (!hasGrid) {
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
		if (MainView.signedIn) {
			packLockEditor.putBoolean(OptionsScreen.getSelectedValueText() + "packLock" + indx, false);
		} else {
			packLockEditor.putBoolean(OptionsScreen.getSelectedItemName() + "packLock" + indx, false);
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
			for (int j = 0; j < packs[i].hotspots.length; j++) {
				ts += packs[i].hotspots[j].score;
			}
		}
		return ts;
	}

	public static void loadLevelFailCounts() {
		for (int i = 0; i < packs.length; i++) {
			packs[i].hotspots = new Hotspot[packs[i].levelCount];
			for (int j = 0; j < packs[i].hotspots.length; j++) {
				packs[i].hotspots[j] = new Hotspot();
				packs[i].hotspots[j].failedCount = menuPrefs.getInt("LEVEL_FAILED_COUNT" + i + j, 0);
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


	public static void resetGameState()
	{
		setPackIndex(0);
		setLevelIndex(0);
		MainView.setLevel(1);
		MainView.setMode(1);
		MainView.setSubState(1);
		
		setFbLoginFirstLevel(midLayer.context);
		reloadPackLocks(midLayer.context);
		
		if (LevelScreen.useFixedCount)
			loadStarCounts();
		buildStory();
		buildStoryTicker();
		// Runs last so the scroll limits use the pack index just reset to 0.
		resetScrollPositions();
	}
	
	/**
	 * Unlike resetGameState, this keeps the current mode and sub-state.
	 */
	public static void resetSessionState()
	{
		setPackIndex(0);
		setLevelIndex(0);
		MainView.setLevel(1);
		
		setFbLoginFirstLevel(midLayer.context);
		reloadPackLocks(midLayer.context);
		
		if (LevelScreen.useFixedCount)
			loadStarCounts();
		buildStory();
		buildStoryTicker();
		resetScrollPositions();
	}
	
	public static void loadPackLocksDefault()
	{
		for(int i=0;i<packs.length;i++)
		{
			// Lock keys are prefixed with the selected item name. The pack default comes from its
			// selected field, level 0 defaults to unlocked (false), and every later level defaults
			// to locked (true).
			packs[i].locked = packLockPrefs.getBoolean(OptionsScreen.getSelectedItemName()+"packLock"+i, packs[i].selected);
			
			for(int j=0;j<packs[i].hotspots.length;j++)
			{
				if(j==0)
				{
					packs[i].hotspots[j].visible = packLockPrefs.getBoolean(OptionsScreen.getSelectedItemName() +"lockpack"+i+"level"+j, false);
				}
				else
				{
					packs[i].hotspots[j].visible = packLockPrefs.getBoolean(OptionsScreen.getSelectedItemName() +"lockpack"+i+"level"+j, true);
				}
			}
		}
	}

	public static void loadPackLocksAlt()
	{
		for(int i=0;i<packs.length;i++)
		{
			// Same layout as loadPackLocksDefault, but keyed by the selected value text, so the
			// two methods read separate sets of keys.
			packs[i].locked = packLockPrefs.getBoolean(OptionsScreen.getSelectedValueText()+"packLock"+i, packs[i].selected);
			
			for(int j=0;j<packs[i].hotspots.length;j++)
			{
				if(j==0)
				{
					packs[i].hotspots[j].visible = packLockPrefs.getBoolean(OptionsScreen.getSelectedValueText() +"lockpack"+i+"level"+j, false);
				}
				else
				{
					packs[i].hotspots[j].visible = packLockPrefs.getBoolean(OptionsScreen.getSelectedValueText() +"lockpack"+i+"level"+j, true);
				}
			}
		}
	}

	public static void loadSinglePackPurchases()
	{
		for(int i=0;i<packs.length;i++)
		{
			// hasLevels picks the key prefix, matching the prefix used by loadPackLevels for the
			// same mode.
			if(MainView.hasLevels)
			{
				packs[i].active = singlePackPrefs.getBoolean("SINGLE_PACK_PURCHASED_"+OptionsScreen.getSelectedValueText()+"pack"+i, false);
			}
			else
			{
				packs[i].active = singlePackPrefs.getBoolean("SINGLE_PACK_PURCHASED_"+OptionsScreen.getSelectedItemName()+"pack"+i, false);
			}
		}
	}	


	public static void loadPackLevels()
	{
		// one-time copy of stored level values into preferences, guarded by flag 108
		if(!preferences.getFlag(108, false, true))
		{
			for (int k = 0; k < packs.length; k++)
			{
				for (int i = 0; i < packs[k].hotspots.length; i++)
				{
					int val=0;
					
					if(MainView.hasLevels)
					{
						val = menuPrefs.getInt(OptionsScreen.getSelectedValueText()+"pack"+k+"level"+i, 0);
					}
					else
					{
						val = menuPrefs.getInt(OptionsScreen.getSelectedItemName()+"pack"+k+"level"+i, 0);
					}
					
					// Copying for a pack stops at its first level whose stored value is 0, so
					// later levels of that pack are skipped even if they hold non-zero values.
					if(val==0)
					{
						break;
					}
					if(MainView.hasLevels)
					{
						preferences.putInt(OptionsScreen.getSelectedValueText() +"pack"+k+"level"+i, val, false);
					}
					else
					{
						preferences.putInt(OptionsScreen.getSelectedItemName() +"pack"+k+"level"+i, val, false);
					}
				}
			}
		}
		
		// The flag is set only after the copy loop has run, so if the process stops before save()
		// completes, the copy runs again on the next load.
		if(!preferences.getFlag(108, false, true))
		{
			preferences.setFlag(108, true, false);
			preferences.save();
		}
		
		for(int i=0;i<packs.length;i++)
		{
			for(int j=0;j<packs[i].hotspots.length;j++)
			{
				if(MainView.hasLevels)
				{
					packs[i].hotspots[j].score = preferences.getInt(OptionsScreen.getSelectedValueText() +"pack"+i+"level"+j, 0, false);
				}
				else
				{
					packs[i].hotspots[j].score = preferences.getInt(OptionsScreen.getSelectedItemName() +"pack"+i+"level"+j, 0, false);
				}
			}
			
			packs[i].score = sumCounts(packs[i].hotspots);
			if(!LevelScreen.useFixedCount)
			{
				updateAverage(i);
			}
		}
		
		// A pack is marked visible only when none of its hotspots is visible and its last hotspot
		// has a type above 0; the first visible hotspot stops the scan for that pack. This loop
		// only ever sets visible to true and never clears it.
		for(int i=0;i<packs.length;i++)
		{
			for(int j=0;j<packs[i].hotspots.length;j++)
			{
				if(packs[i].hotspots[j].visible)
				{
					break;
				}
				if(j==(packs[i].hotspots.length-1))
				{
					if(packs[i].hotspots[j].score>0)
					{
						packs[i].visible = true;
					}
				}
			}
		}
	}	
	
	
	public static void resetScrollPositions()
	{
		if (packs == null)
			return;
		// packScrollLimit is recomputed only for a valid pack index; otherwise it keeps its
		// previous value.
		if(CategoryScreen.getPackIndex() < packs.length)
			packScrollLimit = Graphics.getHeight() - 95 - packs[CategoryScreen.getPackIndex()].levelCount * rowHeight; 
		
		// Each limit is the screen height minus 95 minus the content height. For example, an 800
		// px screen with 10 packs of 70 px gives 800 - 95 - 700 = 5. The result goes negative once
		// the content is taller than the space left.
		maxScrollY = Graphics.getHeight() - 95 - packs.length * itemHeight;
		packScrollBottom = Graphics.getHeight() - 95 - quests.length * questItemHeight;
		panelState = 2;
		panelSlide.setActive(true);
		animating2 = false;
		// A running fling is stopped first so it cannot move the offsets again after they are
		// reset below.
		if(!scroller.isFinished())
		{
			scroller.forceFinished(true);
		}
		centerOffset = bounds.top;
		scrollY = centerOffset;
		topAnchor = bottomRect.top;
		listScrollY = topAnchor;
		contentHeight = centerOffset;
		listTop = centerOffset;
	}
	
	public static void loadStarCounts()
	{
		String lang =""; 
		if(MainView.hasLevels)
		{
			// Without prefixStarKeys, lang stays empty and star keys are shared across all
			// selections.
			if(AudioHelper.prefixStarKeys)
			{
				lang = OptionsScreen.getSelectedValueText();
			}
		}
		else
		{
			if(AudioHelper.prefixStarKeys)
			{
				lang = OptionsScreen.getSelectedItemName();
			}
		}
		
		for(int i=0;i<packs.length;i++)
		{
			for(int j=0;j<packs[i].hotspots.length;j++)
			{
				packs[i].hotspots[j].stars = menuPrefs.getInt(lang+"star_pack"+i+"level"+j, 0);
			}
		}
		updateAverageStars();
	}

	/**
	 * loadStrings re-reads localeIndex from the newly configured resources, so the index can
	 * differ after this call. Locale.setDefault changes the default locale for the whole process,
	 * not only for this screen.
	 */
	public void setLanguage(Context context) 
	{
		String lang = languageCode(localeIndex);
		if(lang.equalsIgnoreCase(""))
			return;
		
		locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
		loadStrings(context);
		markDirty();
	}
	
	void loadStrings(Context context)
	{
		int id;
		labels = new String[MainView.levelCount];
		
		id = context.getResources().getIdentifier("lang_index", "string", context.getPackageName());
		// lang_index must hold a plain integer, or parseInt throws. Any name below that is missing
		// from the resources gives id 0, and getString then throws Resources.NotFoundException.
		localeIndex = Integer.parseInt(context.getResources().getString(id));
		
		id = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
		String appName = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("str_FbFirstLevelTitle", "string", context.getPackageName());
		String fbLevel1Title = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("str_FBFirstLevelCaption", "string", context.getPackageName());
		String fbLevel1Caption = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("str_NewAcheivement", "string", context.getPackageName());
		String newAchievement= context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("click_to_play", "string", context.getPackageName());
		String publishText= context.getResources().getString(id);

		id = context.getResources().getIdentifier("str_FbFirstLevelDesc", "string", context.getPackageName());
		String fbLevel1Description = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("str_FBLevelAchieveTitle", "string", context.getPackageName());
		String achieveLevelTitle = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("str_FBTotalAchieveTitle", "string", context.getPackageName());
		String achieveTotalTitle = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("str_FBLevelAchieveDesc", "string", context.getPackageName());
		String achieveLevelDescription = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("str_FBTotalAchieveDesc", "string", context.getPackageName());
		String achieveTotalDescription = context.getResources().getString(id);	
		
		id = context.getResources().getIdentifier("btn_play", "string", context.getPackageName());
		String playLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_postScoreOnFb1", "string", context.getPackageName());
		String fb1 = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_postScoreOnFb2", "string", context.getPackageName());
		String fb2 = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_update", "string", context.getPackageName());
		String updateLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_RateExp", "string", context.getPackageName());
		String rateLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_Like", "string", context.getPackageName());
		String likeLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_InviteFriends", "string", context.getPackageName());
		String inviteLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("shareGame", "string", context.getPackageName());
		String shareLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("btn_connect", "string", context.getPackageName());
		String connectLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("btn_share", "string", context.getPackageName());
		String shareLabel2 = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("btn_games", "string", context.getPackageName());
		String gamesLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("btn_invite", "string", context.getPackageName());
		String inviteLabel2 = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("connectFbText1", "string", context.getPackageName());
		String fb3 = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("connectFbText2", "string", context.getPackageName());
		String fb4 = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("RemoveAdsText1", "string", context.getPackageName());
		String ads1 = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("RemoveAdsText2", "string", context.getPackageName());
		String ads2 = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("score_txt", "string", context.getPackageName());
		scoreLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("level_txt", "string", context.getPackageName());
		levelLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("tap_to_play_txt", "string", context.getPackageName());
		tapToPlayLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("quit_game_txt", "string", context.getPackageName());
		String quitLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("get_bonus_txt", "string", context.getPackageName());
		String bonusLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("tap_to_continue_txt", "string", context.getPackageName());
		String continueLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("btn_about", "string", context.getPackageName());
		leftLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("btn_help", "string", context.getPackageName());
		pageSubtitle = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_me", "string", context.getPackageName());
		String txtme = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("btn_skip", "string", context.getPackageName());
		String skipLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_tap_for_meaning", "string", context.getPackageName());
		String infoLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("RateUs", "string", context.getPackageName());
		String rateUs = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("RatedAlready", "string", context.getPackageName());
		String alreadyRated = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("RateNow", "string", context.getPackageName());
		String rateNow = context.getResources().getString(id);

		id = context.getResources().getIdentifier("StoryIF1", "string", context.getPackageName());
		storyIntroText1 = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("StoryIF2", "string", context.getPackageName());
		storyIntroText2 = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_Packs", "string", context.getPackageName());
		packsLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_Quests", "string", context.getPackageName());
		questsLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_Social", "string", context.getPackageName());
		socialLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_Achivements", "string", context.getPackageName());
		achievementsLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_updateAvail", "string", context.getPackageName());
		String updateAvail = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_UnlockPackToast", "string", context.getPackageName());
		packTitle = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_UnlockLevelToast", "string", context.getPackageName());
		levelTitle = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_beaten", "string", context.getPackageName());
		String txt_beaten = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_acceptedFriends", "string", context.getPackageName());
		String txt_acceptedFriends = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_acceptedRequest", "string", context.getPackageName());
		String txt_acceptedRequest = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_BonusAchived", "string", context.getPackageName());
		String txt_bonusAchived = context.getResources().getString(id);
		
		// settingsLabels has 6 slots, so itemCount must not exceed 6.
		for(int i=0;i<layoutHandler.itemCount;i++)
		{
			id = context.getResources().getIdentifier("settings"+i, "string", context.getPackageName());
			settingsLabels[i] = new String();
			settingsLabels[i] = context.getResources().getString(id);
		}
	
		// levelNames and questAchievedLabels are not allocated here. Each must already hold at
		// least quests.length entries.
		for(int i=0;i<quests.length;i++)
		{
			id = context.getResources().getIdentifier("txt_quest_Title"+i, "string", context.getPackageName());
			levelNames[i] = new String();
			levelNames[i] = context.getResources().getString(id);
		}
		
		for(int i=0;i<quests.length;i++)
		{
			id = context.getResources().getIdentifier("txt_quest_Achieved"+i, "string", context.getPackageName());
			questAchievedLabels[i] = new String();
			questAchievedLabels[i] = context.getResources().getString(id);
		}
	
		for(int i=0;i<9;i++)
		{
			id = context.getResources().getIdentifier("Story"+i, "string", context.getPackageName());
			storyTexts[i] = new String();
			storyTexts[i] = context.getResources().getString(id);
		}
		
		for(int i=0;i<MainView.levelCount;i++)
		{
			id = context.getResources().getIdentifier("langFlagText"+i, "string", context.getPackageName());
			labels[i] = new String();
			labels[i] = context.getResources().getString(id);
		}
		
		// This must follow the title and achieved loops above, because it copies their results
		// into each quest.
		for(int i=0;i<quests.length;i++)
		{
			quests[i].title = levelNames[i];
			quests[i].altLabel = questAchievedLabels[i];
		}
	}

	public static void setPendingQuests(int i)
	{
		pendingQuests = i;
	}
	
	private void drawSlideAnimation(Canvas canvas) 
	{
		float t = ((float) (FrameTimer.getFrameTime()))/1000.0f;

		// quadratic Bezier from the slot position through (280, 140) to (142, dragStartY)
		float x = ((1-scale)*(1-scale)* flagSlot.x)+(2.0f*(1-scale)*scale* 280.0f)+(scale*scale*142.0f);
		float y = ((1-scale)*(1-scale)* flagSlot.y)
				+(2.0f*(1-scale)*scale*140.0f)
				+(scale*scale*dragStartY);
		
		Graphics.drawImage(canvas, flagSlot.resId, x, y, flagSlot.width, flagSlot.height, true);
		
		// The position is drawn before scale is advanced, so the drawn point always uses a scale
		// below 1 and never passes the end point, even when the last step overshoots.
		scale+=t;
		// The end of the curve resets scale to 0 so the next transition starts again from the
		// slot. It also clears dragging2, uses one life and switches the mode.
		if(scale>=1.0f)
		{
			scale=0.0f;
			app.levelselect.CategoryScreen.dragging2 = false;
			LivesCounter.useLife(1);
			MainView.selectedLevel = 2;
			MainView.setMode(3);
		}
	}
	
	public static void scrollToCurrentPack()
	{
		// d2 is the list offset that puts the last of type rows at topAnchor, and d4 puts row
		// priority-2 there (clamped at row 0). For example, topAnchor 300, rowHeight 100, type 5
		// and priority 3 give d2 = -200, d3 = 1, d4 = 200 and dist = 400.
		int d2 = topAnchor - packs[getPackIndex()].levelCount * rowHeight;
		int d3 = ((packs[getPackIndex()].priority-2)<0) ? 0 : packs[getPackIndex()].priority-2;
		int d4 = topAnchor - d3 * rowHeight;
		int dist = d4-d2;
		
		autoScrolling= false;
		// mv + dist2*rowHeight equals d4 + type*rowHeight, which is where the list would end if
		// scrolled to d4. With the example numbers that is 200 + 500 = 700, which is then compared
		// with bottomRect.bottom.
		float mv = (d2+dist) + packs[getPackIndex()].priority * rowHeight;
		int dist2 = packs[getPackIndex()].levelCount - packs[getPackIndex()].priority;
		
		// Each branch animates for 2000 ms. A list shorter than the panel slides up into place at
		// topAnchor. A list that would run past the bottom stops at d4. A taller list that would
		// end above the bottom is aligned to bottomRect.bottom. If none of these holds, nothing
		// scrolls.
		if(packs[getPackIndex()].levelCount * rowHeight<bottomRect.height())
		{
			int startY = (topAnchor - packs[getPackIndex()].levelCount * rowHeight);
			int dur=2000;
			listScroller.startScroll(0, startY, 0, topAnchor-startY, dur);
		}
		else if((mv+(dist2*rowHeight)) > bottomRect.bottom) 
		{
			int startY = d2;
			int dur = 2000;
			
			listScroller.startScroll(0, startY, 0, dist, dur);
		}
		else if(packs[getPackIndex()].levelCount * rowHeight>bottomRect.height()) 
		{
			if((mv + (dist2*rowHeight)) < bottomRect.bottom) 
			{
				int startY = (topAnchor - packs[getPackIndex()].levelCount * rowHeight);
				int endY= (bottomRect.bottom - packs[getPackIndex()].levelCount * rowHeight);
				int dist3 = endY-startY;
				int dur = 2000;
				
				listScroller.startScroll(0, startY, 0, dist3, dur);
			}
		}
	}
	
	private static boolean shouldShowRateDialog()
	{
		// An expanded panel suppresses the prompt and leaves forceRateDialog set for a later call.
		if(expanded)
		{
			return false;
		}
		// A forced prompt does not increment rateCount. Its timestamp is only staged on the editor
		// and is stored when that editor is next committed.
		if(forceRateDialog)
		{
			forceRateDialog=false;
			levelEditor.putLong("RATE_IT_SHOWN", System.currentTimeMillis());
			return true;
		}
		else
		{
			// The interval is 2 days until more than 5 prompts have been counted, then 3 days. For
			// example, rateCount 6 needs 3 * 86,400,000 = 259,200,000 ms since the last prompt. A
			// missing timestamp reads as 0, so the first check always passes.
			int days = (rateCount > 5) ? 3:2;
			lastRateTime = menuPrefs.getLong("RATE_IT_SHOWN", 0);
			if(System.currentTimeMillis() - lastRateTime >= days*86400000L)
			{
				rateCount++;
				levelEditor.putLong("RATE_IT_SHOWN", System.currentTimeMillis());
				levelEditor.putInt("RATE_IT_COUNT", rateCount);
				levelEditor.commit();
				return true;
			}
		}
		return false;
	}


    /**
     * Builds the image-based panel buttons. layerSet uses scaled bounds, while the other three use
     * setBounds with their rects' raw values.
     */
    public void initButtons(Context context) {
        com.ralrozo.an.commonlibrary.NinePatchDrawer.load(panelBounds.resId);
        layerSet = new PulseButton(context, rectH.resId, 0);
        layerSet.setEnabled(true);

        layerSet.setScaledBounds(rectH.x, rectH.y, rectH.width, rectH.height);
        layerSet.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sprite) {
                showInterstitialAd();
            }
        });
        level1Button = new PulseButton(context, spriteI.resId, 0);
        level1Button.setEnabled(true);

        level1Button.setBounds(spriteI.x, spriteI.y, spriteI.width, spriteI.height);
        level1Button.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sprite) {
                // The state changes first, then that state's board image is loaded.
                MainView.setMode(8);
                com.ralrozo.an.commonlibrary.Graphics.loadImage(GameScreen.boardInfo.imageId, GameScreen.boardInfo.width, GameScreen.boardInfo.height, true);
            }
        });
        level2Button = new PulseButton(context, rectJ.resId, 0);
        level2Button.setEnabled(true);

        level2Button.setBounds(rectJ.x, rectJ.y, rectJ.width, rectJ.height);
        level2Button.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sprite) {
                // Same order as level1Button, but with the ball image.
                MainView.setMode(7);
                com.ralrozo.an.commonlibrary.Graphics.loadImage(GameScreen.ballInfo.imageId, GameScreen.ballInfo.width, GameScreen.ballInfo.height, true);
            }
        });
        backButton3 = new PulseButton(context, levelSlot.resId, 0);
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
        bottomLayer = new PulseButton(context, spriteG.resId, 0);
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

        topLayer = new PulseButton(context, nextButtonSprite.resId, 0);
        topLayer.setEnabled(true);
        topLayer.setScaledBounds(nextButtonSprite.x, nextButtonSprite.y, nextButtonSprite.width, nextButtonSprite.height);

        topLayer.setAnimation(Sprite.AnimationType.ZOOM_IN);

        topLayer.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sprite) {
                MainView.setMode(2);
                buttonPressed = true;

                if (AudioHelper.isEnabled()) {
                    // The name is only updated when a selection exists; otherwise the previous
                    // name is kept.
                    selectedQuestName = OptionsScreen.items[AudioHelper.selectedItem].getSelectedText();
                }
            }
        });

        midLayer = new PulseButton(context, spriteF.resId, 0);
        midLayer.setEnabled(true);
        midLayer.setScaledBounds(spriteF.x, spriteF.y, spriteF.width, spriteF.height);

        midLayer.setAnimation(Sprite.AnimationType.ZOOM_IN);

        midLayer.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sprite) {
                MainView.setMode(6);
                buttonPressed = true;
            }
        });

        backdropLayer = new PulseButton(context, finishRect.resId, 0);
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

        foregroundLayer = new PulseButton(context, bannerSlot.resId, 0);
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

        headerPanel = new PulseButton(context, spriteQ.resId, 0);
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

        footerPanel = new PulseButton(context, rightSlot.resId, 0);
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

        overlayPanel = new PulseButton(context, helmSlot.resId, 0);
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
                        rateItPending = false;

                        rateTimerActive = false;
                        executionTimer.cancel();
                    }
                };
                // The task runs one second later on the Timer's own thread, not the UI thread. It
                // then clears rateItPending and rateTimerActive.
                executionTimer.schedule(stopExecution, (long) 1 * 1000L);

                levelEditor.putBoolean("RATE_IT_CLICKED", expanded);
                levelEditor.commit();
            }
        });

        modeLayer = new PulseButton(context, dotD.resId, 0);
        modeLayer.setEnabled(true);
        modeLayer.setBounds(dotD.x, dotD.y, dotD.width, dotD.height);
        modeLayer.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sprite) {
                // Setting exitRequested only flags the exit; the click sound plays straight away.
                MainView.exitRequested = true;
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
        topAnchor = packScrollTop;
        listScrollY = topAnchor;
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
            quests[i].enabled = questPrefs.getBoolean("QUEST_ACHIEVED" + i, false);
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
        greyPaint.setColorFilter(grayFilter);
        greyIconPaint.setColorFilter(grayFilter);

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
            if (Integer.parseInt(OptionsScreen.getSelectedValueText()) == 0) {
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
                int yOffset = (int) (com.ralrozo.an.commonlibrary.Graphics.toVirtualY(pressedButton.measureHeight("A")) / 2.0f);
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

                int yOffset = (int) (com.ralrozo.an.commonlibrary.Graphics.toVirtualY(pressedButton.measureHeight("A")) / 2.0f);
                pressedButton.drawText(canvas, pageSubtitle, rectJ.x + rectJ.width / 2, rectJ.y + rectJ.height / 2 + yOffset, 255);
            }
        } else {
            // Without the grid, the image panel and three PulseButtons are drawn instead of the
            // rounded-rect panel and text labels.
            com.ralrozo.an.commonlibrary.NinePatchDrawer.draw(canvas, panelBounds.resId, panelBounds.x, panelBounds.y,
                    panelBounds.width, panelBounds.height);

            level1Button.draw(canvas);
            level2Button.draw(canvas);

            backButton3.draw(canvas);
        }
       // Drawn last in both branches so it stays above the panel.
       layerSet.draw(canvas);
    }


	/** Render the category rows with their icons, titles and descriptions. */
	public void drawCategories(Canvas canvas)
	{
		// The Scroller only moves the list while a scroll or fling is running; otherwise the last
		// listTop is kept.
		if (flingScroller.computeScrollOffset())
			listTop = flingScroller.getCurrY();
		float rowY = listTop;
		int iconY = iconOffsetY;

		for (int index = 0; index < quests.length; index++, rowY += questItemHeight)
		{
			// Skip rows outside the visible area
			if (rowY > bounds.bottom || questItemHeight + rowY < bounds.top)
				continue;

			// The text box for the description is converted to pixels on each row because it
			// follows rowY.
			descRect.left = descLeft;
			descRect.top = Graphics.toPixels(rowY) + Graphics.toPixels(descOffsetY);
			descRect.right = descRight;
			descRect.bottom = Graphics.toPixels(descBottom);

			ButtonSpec category = quests[index];
			float iconCenterX = iconX + iconWidth / 2;
			if (category.enabled)
			{
				Graphics.drawImage(canvas, rowFrame.resId, rowX, rowY, rowFrame.width, rowFrame.height, false);
				Graphics.drawImage(canvas, rowHighlight.resId, rowHighlightX, rowHighlightY + rowY, rowHighlight.width, rowHighlight.height, true);
				Graphics.drawImageRegionCentered(canvas, category.iconId, iconCenterX, iconY + rowY + iconHeight / 2, iconWidth, iconHeight,
						category.normalBounds.left, category.normalBounds.top, category.normalBounds.right, category.normalBounds.bottom, true);
				titleText.draw(canvas, category.title, titleX, titleOffsetY + rowY);
				descText.drawWrapped(canvas, descRect, category.altLabel, 1);
			}
			else
			{
				// Locked rows use the grey paints and lockedAlpha, and show lockedDescription
				// instead of description.
				Graphics.drawImage(canvas, rowFrame.resId, rowX, rowY, rowFrame.width, rowFrame.height, greyPaint);
				Graphics.drawImageRegionCentered(canvas, category.iconId, iconCenterX, iconY + rowY + iconHeight / 2, iconWidth, iconHeight,
						category.normalBounds.left, category.normalBounds.top, category.normalBounds.right, category.normalBounds.bottom, greyIconPaint);
				lockedTitleText.draw(canvas, category.title, titleX, rowY + titleOffsetY, lockedAlpha);
				lockedDescText.drawWrappedWithAlpha(canvas, descRect, category.label, 1, lockedAlpha);
			}
		}
	}

	/** Render the category rows, using the alternate titles unless the profile id is 0. */
	public void drawCategoryScreen(Canvas canvas)
	{
		// Integer.parseInt throws NumberFormatException if the profile id is not numeric, so the
		// id must always be a number here.
		if (Integer.parseInt(OptionsScreen.getSelectedValueText()) == 0)
		{
			drawCategories(canvas);
			return;
		}

		if (flingScroller.computeScrollOffset())
			listTop = flingScroller.getCurrY();
		float rowY = listTop;
		int iconY = iconOffsetY;

		for (int index = 0; index < quests.length; index++, rowY += questItemHeight)
		{
			if (rowY > bounds.bottom || questItemHeight + rowY < bounds.top)
				continue;

			descRect.left = descLeft;
			descRect.top = Graphics.toPixels(rowY) + Graphics.toPixels(descOffsetY);
			descRect.right = descRight;
			descRect.bottom = Graphics.toPixels(descBottom);

			ButtonSpec category = quests[index];
			float iconCenterX = iconX + iconWidth / 2;
			if (category.enabled)
			{
				Graphics.drawImage(canvas, rowFrame.resId, rowX, rowY, rowFrame.width, rowFrame.height, false);
				Graphics.drawImage(canvas, rowHighlight.resId, rowHighlightX, rowY + rowHighlightY, rowHighlight.width, rowHighlight.height, true);
				Graphics.drawImageRegionCentered(canvas, category.iconId, iconCenterX, iconY + rowY + iconHeight / 2, iconWidth, iconHeight,
						category.normalBounds.left, category.normalBounds.top, category.normalBounds.right, category.normalBounds.bottom, true);
				// In this variant titles come from levelNames by row index, so levelNames
				// must be at least as long as quests. No description is drawn, and the title
				// is moved 10 units down.
				titleText.draw(canvas, levelNames[index], titleX, titleOffsetY + rowY + 10.0F);
			}
			else
			{
				Graphics.drawImage(canvas, rowFrame.resId, rowX, rowY, rowFrame.width, rowFrame.height, greyPaint);
				Graphics.drawImageRegionCentered(canvas, category.iconId, iconCenterX, iconY + rowY + iconHeight / 2, iconWidth, iconHeight,
						category.normalBounds.left, category.normalBounds.top, category.normalBounds.right, category.normalBounds.bottom, greyIconPaint);
				lockedTitleText.draw(canvas, levelNames[index], titleX, titleOffsetY + rowY + 10.0F, lockedAlpha);
			}
		}
	}

	public void drawButtons(Canvas canvas)
	{
		backPulseButton.draw(canvas);
		playButton.draw(canvas);
	}

	/** Draw the scrolling label twice so that it wraps around continuously. */
	public void drawStoryTicker(Canvas canvas)
	{
		// currentLabel must be non-null before measuring. The empty check comes after the measure,
		// so an empty label still gets measured but never drawn.
		if (currentLabel == null) return;
		float textW = Graphics.toVirtualX(locatorText.measureText(currentLabel));
		if (currentLabel == null || currentLabel.length() == 0) return;

		// Both copies move left at 0.02 units per unit of frame delta.
		labelTextX -= FrameTimer.getDelta() * 0.02f;
		activeRowTextX -= FrameTimer.getDelta() * 0.02f;

		// Two copies take turns. When one has fully left the screen, it goes after the other copy
		// plus labelGap, so the text loops without a break. If the other copy already ends before
		// the right edge (320), it restarts at 320 instead.
		if (labelTextX < 0-textW)
		{
			if (activeRowTextX + textW < 320)
				labelTextX = 320;
			else
				labelTextX = activeRowTextX + textW + labelGap;
		}
		if (activeRowTextX < 0-textW)
		{
			if (labelTextX + textW < 320)
				activeRowTextX = 320;
			else
				activeRowTextX = labelTextX + textW + labelGap;
		}

		locatorText.draw(canvas, currentLabel, labelTextX, tickerY);
		locatorText.draw(canvas, currentLabel, activeRowTextX, tickerY);
	}

	/** Render the level slots of the current pack. */
	public void drawPackScreen(Canvas canvas)
	{
		if (listScroller.computeScrollOffset())
			listScrollY = listScroller.getCurrY();
		// slotY keeps counting through the real slots, then the extra slots, so the footer ends up
		// just below the last slot.
		int slotY = listScrollY;
		levelItemWidth = levelFrame.width;
		levelItemHeight = levelFrame.height;

		String levelLabel;
		String scoreLabel;
		String tapLabel;
		// Only the pack-3 mini game uses the configurable labels. Other packs use fixed English
		// text.
		if (hasGrid)
		{
			levelLabel = CategoryScreen.levelLabel;
			scoreLabel = CategoryScreen.scoreLabel;
			tapLabel = tapToPlayLabel;
		}
		else
		{
			levelLabel = "LEVEL";
			scoreLabel = "SCORE";
			tapLabel = "Tap to Play";
		}

		for (int index = 0; index < packs[getPackIndex()].levelCount; index++, slotY += rowHeight)
		{
			// Slots that are entirely outside bottomRect are skipped, but slotY still moves
			// forward.
			if (slotY > bottomRect.bottom || rowHeight + slotY < bottomRect.top)
				continue;
			if (packs[getPackIndex()].hotspots[index].visible)
			{
				if (hasGrid)
				{
					// In the mini game, each frame is drawn twice: first a yellow frame at scale
					// 1.3, then a frame in the current colorPalette entry. Both are inset 6 from
					// the top and are 12 shorter than the slot.
					drawStrokedRoundRect(canvas, iterationLabelX, slotY + 6, levelItemWidth, levelItemHeight - 12, 1.0f, 1.0f, Color.rgb(255, 255, 0), 1.3f, levelLabelAlpha);
					drawHighlightedRoundRect(canvas, iterationLabelX, slotY + 6, levelItemWidth, levelItemHeight - 12, 1.0f, 1.0f, Color.rgb(colorPalette[frameColorIndex].red, colorPalette[frameColorIndex].green, colorPalette[frameColorIndex].blue), levelLabelAlpha, 1);
				}
				else
					Graphics.drawImage(canvas, levelFrame.resId, iterationLabelX, slotY, levelItemWidth, levelItemHeight, framePaint);

				levelLabelRenderer.draw(canvas, levelLabel, iterationLabelRightX, iterationLabelY + slotY, levelLabelAlpha);
				levelNumberRenderer.draw(canvas, "" + (index + 1), indexLabelX, indexLabelY + slotY, levelLabelAlpha);
				scoreLabelRenderer.draw(canvas, scoreLabel, scoreLabelX, scoreLabelY + slotY, levelLabelAlpha);
				countLabelRenderer.draw(canvas, "" + packs[getPackIndex()].hotspots[index].score, countLabelX, countLabelY + slotY, levelLabelAlpha);

				Graphics.drawImage(canvas, popupSprite.resId, iterationLabelX + popupSprite.x, popupSprite.y + slotY, popupSprite.width, popupSprite.height,
						starBackUv.left, starBackUv.top, starBackUv.right, starBackUv.bottom, framePaint);
			}
			else
			{
				boolean hasScore = true;
				// A count of 0 means no score is recorded. In that case the stars and score are
				// left out and the tap prompt is shown instead.
				if (packs[getPackIndex()].hotspots[index].score == 0)
					hasScore = false;

				if (hasGrid)
				{
					drawStrokedRoundRect(canvas, iterationLabelX, slotY + 6, levelItemWidth, levelItemHeight - 12, 1.0f, 1.0f, Color.rgb(255, 255, 0), 1.3f, 255);
					drawHighlightedRoundRect(canvas, iterationLabelX, slotY + 6, levelItemWidth, levelItemHeight - 12, 1.0f, 1.0f, Color.rgb(colorPalette[frameColorIndex].red, colorPalette[frameColorIndex].green, colorPalette[frameColorIndex].blue), 255, 1);
				}
				else
					Graphics.drawImage(canvas, levelFrame.resId, iterationLabelX, slotY, levelItemWidth, levelItemHeight, true);

				// Draw stars: the filled part is cut to the earned grade out of three
				float starFillWidth = starFillRect.width / 3.0f * packs[getPackIndex()].hotspots[index].stars;
				// The fill region always starts at u = 0. For example, grade 2 with a 90-wide fill
				// sprite draws 60 units, and the UV width is 2/3 of the full fill span.
				float starFillRight = (starFillUv.right - starFillUv.left) / 3.0f * packs[getPackIndex()].hotspots[index].stars + 0.0f;
				if (hasScore)
				{
					Graphics.drawImage(canvas, popupSprite.resId, iterationLabelX + popupSprite.x, popupSprite.y + slotY, popupSprite.width, popupSprite.height,
							starBackUv.left, starBackUv.top, starBackUv.right, starBackUv.bottom, true);
					Graphics.drawImage(canvas, popupSprite.resId, iterationLabelX + popupSprite.x, popupSprite.y + slotY, starFillWidth, popupSprite.height,
							0.0f, starFillUv.top, starFillRight, starFillUv.bottom, true);
				}

				levelLabelRenderer.draw(canvas, levelLabel, iterationLabelRightX, iterationLabelY + slotY, 255);
				levelNumberRenderer.draw(canvas, "" + (index + 1), indexLabelX, indexLabelY + slotY, 255);
				if (hasScore)
				{
					scoreLabelRenderer.draw(canvas, scoreLabel, scoreLabelX, scoreLabelY + slotY, 255);
					countLabelRenderer.draw(canvas, "" + packs[getPackIndex()].hotspots[index].score, countLabelX, countLabelY + slotY, 255);
				}
				else
					countLabelRenderer.draw(canvas, tapLabel, countLabelX + 8, countLabelY * 0.8f + slotY, 255);
			}
		}

		// Placeholder slots for levels that are not available yet
		if (extraRows > 0)
		{
			// Placeholder slots are numbered on from the real levels (levelCount + 1 up to
			// levelCount + extraRows) and always show a score of "0".
			for (int index = 1; index < extraRows + 1; index++, slotY += rowHeight)
			{
				if (slotY > bottomRect.bottom || rowHeight + slotY < bottomRect.top)
					continue;
				if (hasGrid)
				{
					drawStrokedRoundRect(canvas, iterationLabelX, slotY + 6, levelItemWidth, levelItemHeight - 12, 1.0f, 1.0f, Color.rgb(255, 255, 0), 1.3f, levelLabelAlpha);
					drawHighlightedRoundRect(canvas, iterationLabelX, slotY + 6, levelItemWidth, levelItemHeight - 12, 1.0f, 1.0f, Color.rgb(colorPalette[frameColorIndex].red, colorPalette[frameColorIndex].green, colorPalette[frameColorIndex].blue), levelLabelAlpha, 1);
				}
				else
					Graphics.drawImage(canvas, levelFrame.resId, iterationLabelX, slotY, levelItemWidth, levelItemHeight, framePaint);
				Graphics.drawImage(canvas, popupSprite.resId, iterationLabelX + popupSprite.x, popupSprite.y + slotY, popupSprite.width, popupSprite.height,
						starBackUv.left, starBackUv.top, starBackUv.right, starBackUv.bottom, framePaint);

				levelLabelRenderer.draw(canvas, levelLabel, iterationLabelRightX, iterationLabelY + slotY, levelLabelAlpha);
				levelNumberRenderer.draw(canvas, "" + (packs[getPackIndex()].levelCount + index), indexLabelX, indexLabelY + slotY, levelLabelAlpha);
				scoreLabelRenderer.draw(canvas, scoreLabel, scoreLabelX, scoreLabelY + slotY, levelLabelAlpha);
				countLabelRenderer.draw(canvas, "0", countLabelX, countLabelY + slotY, levelLabelAlpha);
			}
		}

		//Draw footer box
		Graphics.drawImage(canvas, footerFrame.resId, iterationLabelX, slotY, levelItemWidth, levelItemHeight, true);
	}

	/** Record a level completion score for the current slot and update records. */
	public static void saveLevelScore(int sectionScore)
	{
		LevelScreen.setScoreTarget(sectionScore);

		// profileActive decides whether the key uses the current profile id or the default one.
		// The same prefix must be used when the value is read back.
		if (AudioHelper.profilesEnabled)
		{
			if (sectionScore > preferences.getInt(OptionsScreen.getSelectedValueText() + "pack" + getPackIndex() + "level" + getLevelIndex(), 0, false))
			{
				// The in-memory count and pack sum are updated before the players are re-sorted,
				// so the ranking uses the new total.
				packs[getPackIndex()].hotspots[getLevelIndex()].score = sectionScore;
				packs[getPackIndex()].score = sumCounts(packs[getPackIndex()].hotspots);
				LeaderboardEntry tempPlayer = MainView.getMePlayer();
				if (tempPlayer != null)
					tempPlayer.score = getTotalLevelScores();
				Collections.sort(MainView.players, new PlayerComparator());

				preferences.putInt(OptionsScreen.getSelectedValueText() + "pack" + getPackIndex() + "level" + getLevelIndex(), sectionScore, true);
			}
		}
		else
		{
			if (sectionScore > preferences.getInt(OptionsScreen.getSelectedItemName() + "pack" + getPackIndex() + "level" + getLevelIndex(), 0, false))
			{
				packs[getPackIndex()].hotspots[getLevelIndex()].score = sectionScore;
				packs[getPackIndex()].score = sumCounts(packs[getPackIndex()].hotspots);
				LeaderboardEntry tempPlayer = MainView.getMePlayer();
				if (tempPlayer != null)
					tempPlayer.score = getTotalLevelScores();
				Collections.sort(MainView.players, new PlayerComparator());

				preferences.putInt(OptionsScreen.getSelectedItemName() + "pack" + getPackIndex() + "level" + getLevelIndex(), sectionScore, true);
			}
		}

		loadPackLevels();
		updateAverageStars();
		computeTotals();
		buildStory();

		// Slide the banner in from the right edge
		if ((rateCount < 7 || forceRateDialog) && shouldShowRateDialog())
		{
			rateItPending = true;
			int distance = slidePanelRect.x - 320;
			horizontalScroller.startScroll(320, slidePanelRect.y, distance, 0, 800);
		}
	}

	/** Load static pack info from the text resource asset. */
	public static void loadPackInfo(Context sharedPrefs)
	{
		// The asset file is chosen by whether ads are enabled.
		String url;
		if (!MainView.debugMode)
			url = "packinfofiles/packinfo.txt";
		else
			url = "packinfofiles/packinfoads.txt";

		ArrayList<Config> tempArray1 = new ArrayList<Config>();
		InputStream instream;
		InputStreamReader inputreader;
		BufferedReader buffreader;

		try
		{
			instream = sharedPrefs.getAssets().open(url);
			inputreader = new InputStreamReader(instream);
			buffreader = new BufferedReader(inputreader);

			loadPacks(buffreader, tempArray1);
			buffreader.close();
		}
		catch (Exception e)
		{
		}
		finally
		{
			packs = new Config[tempArray1.size()];
			tempArray1.toArray(packs);
		}
		loadLevelFailCounts();
		loadPackLevels();
		computeTotals();
		// Lock state comes from a different source depending on whether a profile is active.
		if (AudioHelper.profilesEnabled)
			loadPackLocksAlt();
		else
			loadPackLocksDefault();
		loadSinglePackPurchases();
	}


	public void drawTopBarIcons(Canvas canvas) {

		float offsetX = 0.0F;
		float offsetY = 0.0F;

		// Restarts the side-button slide every 5 s. The timer is reset even while animating2
		// blocks the restart, so the next try waits another full 5 s.
		if (System.currentTimeMillis() - lastSlideTime > 5000L) {
			if (!animating2) {
				panelSlide.setActive(true);
			}
			lastSlideTime = System.currentTimeMillis();
		}

		// The blink restarts every 6 s. It alternates between opening and closing, since each run
		// flips isOpen.
		if (System.currentTimeMillis() - lastPanelTime > 6000L) {
			blinkAnimator.setActive(true);
			lastPanelTime = System.currentTimeMillis();
		}

		// The side button only moves while panelState is 1 or 2. Otherwise offsetX stays 0.
		if (!panelSlide.isOpen() && panelState == 1) {
			offsetX = panelSlide.animateOpen(0.0F, 52.0F, 3.0F);
		} else if (panelSlide.isOpen() && panelState == 2) {
			offsetX = panelSlide.animateClose(52.0F, 0.0F, 3.0F);
		}
		if (!blinkAnimator.isOpen()) {
			offsetY = blinkAnimator.animateOpen(0.0F, 52.0F, 3.0F);
		} else if (blinkAnimator.isOpen()) {
			offsetY = blinkAnimator.animateClose(52.0F, 0.0F, 3.0F);
		}
		// The side button moves right and up by the same offset, up to its own 52-unit size. Its
		// height is scaled with scaleX so it stays square.
		com.ralrozo.an.commonlibrary.Graphics.drawSpriteRaw(canvas, sideButton.resId,
				com.ralrozo.an.commonlibrary.Graphics.scaleX(270.0F + offsetX),
				com.ralrozo.an.commonlibrary.Graphics.scaleY(0.0F - offsetX), com.ralrozo.an.commonlibrary.Graphics.scaleX(52.0F),
				com.ralrozo.an.commonlibrary.Graphics.scaleX(52.0F), true);

		if (adsEnabled) {
			com.ralrozo.an.commonlibrary.Graphics.drawSpriteRaw(canvas, marker.resId, com.ralrozo.an.commonlibrary.Graphics.scaleX(0.0F - offsetY),
					com.ralrozo.an.commonlibrary.Graphics.scaleY(0.0F - offsetY), com.ralrozo.an.commonlibrary.Graphics.scaleX(52.0F),
					com.ralrozo.an.commonlibrary.Graphics.scaleX(52.0F), true);

		} else if (packsLocked) {
			com.ralrozo.an.commonlibrary.Graphics.drawSpriteRaw(canvas, gemSlot.resId, com.ralrozo.an.commonlibrary.Graphics.scaleX(0.0F - offsetY),
					com.ralrozo.an.commonlibrary.Graphics.scaleY(0.0F - offsetY), com.ralrozo.an.commonlibrary.Graphics.scaleX(52.0F),
					com.ralrozo.an.commonlibrary.Graphics.scaleX(52.0F), true);

		}
	}

	/**
	 * Recomputes stars for every level, but averages only levels with a score above 0. For stars
	 * 3, 2 and one unplayed level, the average is 2.5. If nothing is scored, averageStars keeps
	 * its previous value.
	 */
	private static void updateAverage(int d_index) {
		float sum = 0;
		int hits = 0;
		for (int i = 0; i < packs[d_index].hotspots.length; i++) {
			packs[d_index].hotspots[i].stars = starRating(packs[d_index].hotspots[i].score, packs[d_index].starThresholds);
			if (packs[d_index].hotspots[i].score > 0) {
				sum += packs[d_index].hotspots[i].stars;
				hits++;
			}
		}
		if (hits != 0) {
			packs[d_index].scale = sum / hits;
		}
	}

	public void drawPackList(Canvas canvas) {

		if (CategoryScreen.scroller.computeScrollOffset()) {
			CategoryScreen.scrollY = CategoryScreen.scroller.getCurrY();
			// When the auto-scroll lands on an unlocked pack, the screen switches to the level
			// list and skips drawing rows this frame.
			if (CategoryScreen.autoScrolling && CategoryScreen.scrollY == CategoryScreen.scroller.getFinalY()
					&& !CategoryScreen.packs[CategoryScreen.getPackIndex()].locked) {
				CategoryScreen.scrollTarget = 2;
				CategoryScreen.scrollToCurrentPack();
				return;
			}
		}

		int startY = CategoryScreen.scrollY;

		for (int i = 0; i < CategoryScreen.packs.length; i++) {
			// in this mode the list is rotated so the last pack comes first
			int index;
			if (MainView.debugMode) {
				// For example, with 4 packs the rows show packs 3, 0, 1, 2.
				index = (CategoryScreen.packs.length - 1 + i) % CategoryScreen.packs.length;
			} else {
				index = i;
			}
			if (hasGrid)
				this.gridRows = index % this.columnCount;
			String name = CategoryScreen.packs[index].name;

			// Only rows that overlap bounds are drawn. startY still advances for every pack, so
			// row positions stay fixed.
			if (startY <= bounds.bottom && itemHeight + startY >= bounds.top) {

				if (CategoryScreen.packs[index].locked) {

					if (hasGrid) {
						drawHighlightedRoundRect(canvas, this.boxX, startY + 4,
								(float) boxWidth, (float) (boxHeight - 8), 5.0F, 5.0F,
								Color.rgb(this.colorPalette[this.gridRows].red, this.colorPalette[this.gridRows].green,
										this.colorPalette[this.gridRows].blue),
								255, 1);

						if (!hideSubtitle) {
							this.packSubtitleFont.drawText(canvas, CategoryScreen.packs[index].subtitle.toUpperCase(), this.gridRight, this.gridBottom + startY,
									255);
						}

						// The name is raised 5 units to leave room for the unlock message under
						// it.
						if (showUnlockHint && isPreviousUnlocked(index)) {
							this.pressedButton.drawText(canvas, name, this.gridLeft, this.gridTop + startY - 5, 255);
							drawMessage(canvas, this.iconOffsetY2 + startY, index);
						} else {
							this.pressedButton.drawText(canvas, name, this.gridLeft, this.gridTop + startY, 255);
						}
					} else {
						com.ralrozo.an.commonlibrary.Graphics.drawImage(canvas, this.iconRect.resId, this.boxX, startY,
								boxWidth, boxHeight, this.fillPaint);

						if (!hideSubtitle) {
							this.packSubtitleFont.drawText(canvas, CategoryScreen.packs[index].subtitle.toUpperCase(), this.gridRight, this.gridBottom + startY,
									textAlpha);
						}

						if (showUnlockHint && isPreviousUnlocked(index)) {
							this.pressedButton.drawText(canvas, name, this.gridLeft, this.gridTop + startY - 5, textAlpha);
							drawMessage(canvas, this.iconOffsetY2 + startY, index);
						} else {
							this.pressedButton.drawText(canvas, name, this.gridLeft, this.gridTop + startY, textAlpha);
						}
					}

					com.ralrozo.an.commonlibrary.Graphics.drawImageCentered(canvas, dotIcon.resId,
							this.boxX + dotIcon.x + dotIcon.width / 2, dotIcon.y + startY + dotIcon.height / 2,
							dotIcon.width, dotIcon.height, this.fillPaint);

					com.ralrozo.an.commonlibrary.Graphics.drawImageCentered(canvas, starSprite.resId, starSprite.x, starSprite.y + startY,
							starSprite.width, starSprite.height, true);

				} else {
					if (hasGrid) {
						drawHighlightedRoundRect(canvas, this.boxX, startY + 4,
								(float) boxWidth, (float) (boxHeight - 8), 5.0F, 5.0F,
								Color.rgb(this.colorPalette[this.gridRows].red, this.colorPalette[this.gridRows].green,
										this.colorPalette[this.gridRows].blue),
								255, 1);
					} else {
						com.ralrozo.an.commonlibrary.Graphics.drawImage(canvas, this.iconRect.resId, this.boxX, startY,
								boxWidth, boxHeight, false);
					}

					// The empty track is drawn in full, then the fill is drawn over it. With 1.5
					// average stars, the fill covers half the width.
					com.ralrozo.an.commonlibrary.Graphics.drawImage(canvas, activeRowSlot.resId, this.boxX + activeRowSlot.x,
							activeRowSlot.y + startY, activeRowSlot.width, activeRowSlot.height, activeRowUv.left, activeRowUv.top,
							activeRowUv.right, activeRowUv.bottom, true);

					// progress bar filled in proportion to the pack's average stars (out of 3)
					com.ralrozo.an.commonlibrary.Graphics.drawImage(canvas, activeRowSlot.resId, this.boxX + activeRowSlot.x,
							activeRowSlot.y + startY, activeRowSlot.width / 3.0F * CategoryScreen.packs[index].scale,
							activeRowSlot.height, activeRowFillUv.left, activeRowFillUv.top,
							(activeRowFillUv.right - activeRowFillUv.left) / 3.0F * CategoryScreen.packs[index].scale + activeRowFillUv.left,
							activeRowFillUv.bottom, true);

					this.pressedButton.drawText(canvas, name, this.gridLeft, this.gridTop + startY, 255);

					if (!hideSubtitle) {
						this.packSubtitleFont.drawText(canvas, CategoryScreen.packs[index].subtitle.toUpperCase(), this.gridRight, this.gridBottom + startY,
								255);
					}

					// A badgeState of 0 shows the plain dot. Any other value shows the crest with
					// badgeNumber on it.
					if (CategoryScreen.packs[index].badgeState == 0) {
						com.ralrozo.an.commonlibrary.Graphics.drawImageCentered(canvas, dotIcon.resId,
								this.boxX + dotIcon.x + dotIcon.width / 2, dotIcon.y + startY + dotIcon.height / 2,
								dotIcon.width, dotIcon.height, true);
					} else {
						com.ralrozo.an.commonlibrary.Graphics.drawImageCentered(canvas, crestSlot.resId,
								this.boxX + crestSlot.x + crestSlot.width / 2, crestSlot.y + startY + crestSlot.height / 2,
								crestSlot.width, crestSlot.height, true);
						this.badgeFont.drawText(canvas, "" + CategoryScreen.packs[index].badgeNumber, this.badgeX, this.badgeOffsetY + startY, 255);
					}
				}
				// While auto-scrolling to an unlocked pack, drawing stops after that pack's row.
				if (CategoryScreen.autoScrolling && index == CategoryScreen.getPackIndex()
						&& !CategoryScreen.packs[CategoryScreen.getPackIndex()].locked) {
					return;
				}
			}
			startY += itemHeight;
		}
	}

	private void initGestures2(Context _ctx) {

		this.gestureDetector2 = new com.ralrozo.an.commonlibrary.GestureHelper(_ctx, new com.ralrozo.an.commonlibrary.GestureHelper.Listener() {

			@Override
			public void onSingleTapUp(MotionEvent e) {

				int tapX = (int) com.ralrozo.an.commonlibrary.Graphics.toVirtualX(e.getX());
				int tapY = (int) com.ralrozo.an.commonlibrary.Graphics.toVirtualY(e.getY());

				// Taps are ignored while a button press or the back transition is running.
				if (buttonPressed || animating2) {
					return;
				}

				// Back takes priority and ends tap handling, so no other region reacts to the same
				// tap.
				if (drawRectZ.contains(tapX, tapY)) {
					animating2 = true;
					backPressed = true;
					animating = false;
					panelState = 1;
					panelSlide.setActive(false);
					menuSlide.setActive(false);
					MainView.setMode(5);
					com.ralrozo.an.commonlibrary.SoundManager.play(app.billing.PulseButton.soundId, 2);
					return;
				}

				// dirtyFlag arms a one-time scroll of the quest list. The next tap on drawRectY
				// uses it up.
				if (drawRectX.contains(tapX, tapY)) {

					dirtyFlag = true;
					if (dragging) {
						dragging = false;
					}
				}
				if (CategoryScreen.this.panelRect.contains((float) tapX, (float) tapY)) {
					LivesCounter.animateSprites(false);
					MainView.inputLocked = true;

					IGT_Ad_RewardVideoAdManager.cacheRewardVideo();

					MainView.tutorialDone = true;
					com.ralrozo.an.commonlibrary.SoundManager.play(app.billing.PulseButton.soundId, 2);
				}
				if (drawRectY.contains(tapX, tapY)) {

					activeTab = 2;
					MainView.setSubState(3);
					if (dirtyFlag) {
						// The scroll runs from the top of the quest block down to contentHeight.
						// With contentHeight 800 and 5 quests of 100, it goes from 300 to 800 over
						// 1.5 s.
						int top = contentHeight - (quests.length * questItemHeight);
						flingScroller.startScroll(0, top, 0, contentHeight - top, 1500);
						dirtyFlag = false;
					}
				}

				if ((adsEnabled || packsLocked) && overlayRect.contains(tapX, tapY)) {
					showOfferPanel = true;
					com.ralrozo.an.commonlibrary.SoundManager.play(app.billing.PulseButton.soundId, 2);
					com.ralrozo.an.commonlibrary.SoundManager.play(buttonSoundId, 1);
				}

				if (activeTab == 2 && bounds.contains(tapX, tapY)) {

					// These early returns also skip the scrollTarget switch below.
					if (quests.length == 0) {
						return;
					}
					int row = (tapY - listTop) / questItemHeight;
					if (row > quests.length - 1) {
						return;
					}
					if (row < 0) {
						return;
					}
					if (hasGrid) {
						// getSelectedValueText must parse as an integer. Toasts are shown only
						// when it is 0.
						int boxIndex = Integer.parseInt(OptionsScreen.getSelectedValueText());
						if (boxIndex == 0) {
							if (quests[row].enabled) {
								com.ralrozo.an.commonlibrary.MessageOverlay.show(quests[row].altLabel, 2500);
							} else {
								com.ralrozo.an.commonlibrary.MessageOverlay.show(quests[row].label, 2500);
							}
						}
					} else {
						if (quests[row].enabled) {
							com.ralrozo.an.commonlibrary.MessageOverlay.show(quests[row].altLabel, 2500);
						} else {
							com.ralrozo.an.commonlibrary.MessageOverlay.show(quests[row].label, 2500);
						}
					}

				}

				switch (scrollTarget) {
				case 1:

					if (bounds.contains(tapX, tapY)) {
						if (handlePackTap(e)) {
							int packIndex = getPackIndex();
							if (MainView.debugMode) {
								// This matches the rotated draw order, where pack k sits in row
								// k+1.
								packIndex = (packIndex + 1) % packs.length;
							}
							// The scroll moves the row's top to centerOffset. With scrollY 100,
							// row 3, itemHeight 80 and centerOffset 200, distance is 140 and
							// scrollY ends at -40, putting the row at 200.
							int distance = scrollY + packIndex * itemHeight - centerOffset;
							// A tap during a scroll restarts from the current scrollY instead of
							// queuing behind the old scroll.
							if (!scroller.isFinished()) {
								scroller.forceFinished(true);
							}
							scroller.startScroll(0, scrollY, 0, distance * -1, 1000);
							autoScrolling = true;
						}
					}
					break;

				case 2:

					if (showLivesPanel) {
						// While a flag drag is active, taps on the level list and on close are
						// ignored.
						if (!dragging2) {
							if (bottomRect.contains(tapX, tapY)) {
								if (handleLevelTap(e)) {
									if (achievedIds != null) {
										achievedIds.clear();
									}
									// With no lives left, input is locked and a reward video is
									// cached instead of starting the drag.
									if (LivesCounter.getLives() <= 0) {
										MainView.inputLocked = true;
										MainView.tutorialDone = true;
										IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
									} else {
										// The dragged flag starts centred vertically on the tap.
										dragStartY = tapY - flagSlot.height / 2;
										dragging2 = true;
									}
									// At one life the video is cached ahead of time. At zero lives
									// both checks match, so it is requested twice.
									if (LivesCounter.getLives() <= 1) {
										IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
									}
								}
							} else if (closeBounds.contains((float) tapX, (float) tapY)) {
								activeTab = 1;
								scrollTarget = 1;
								com.ralrozo.an.commonlibrary.SoundManager.play(app.billing.PulseButton.soundId, 2);
							}
						}
					} else {
						if (bottomRect.contains(tapX, tapY)) {
							if (handleLevelTap(e)) {
								if (achievedIds != null) {
									achievedIds.clear();
								}
								MainView.selectedLevel = 2;
								MainView.setMode(3);
								com.ralrozo.an.commonlibrary.SoundManager.play(app.billing.PulseButton.soundId, 2);
							}
						} else if (closeBounds.contains((float) tapX, (float) tapY)) {
							activeTab = 1;
							scrollTarget = 1;
							com.ralrozo.an.commonlibrary.SoundManager.play(app.billing.PulseButton.soundId, 2);
						}
					}
					break;
				default:
					break;
				}
			}
		});
	}

	public static void loadCategoryInfo(Context _ctx) {
		String line;
		String[] str;
		String key, value;
		String separator = new String("~");

		try {
			// Assets are read through appContext, which must be set before this runs.
			AssetManager am = appContext.getAssets();
			InputStream is;

			// The file is chosen by AudioHelper state. When it is enabled, the selected option's
			// order is part of the name.
			if (!AudioHelper.isEnabled()) {
				if (!MainView.debugMode)
					is = am.open("Categories/catinfo.txt");
				else
					is = am.open("Categories/catinfoads.txt");
			} else {
				is = am.open("Categories/L" + OptionsScreen.items[AudioHelper.selectedItem].selectedIndex + "_catInfo.txt");
			}
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader rd = new BufferedReader(isr);

			// the first line that is neither blank nor a comment holds the entry count
			line = rd.readLine();
			while (line != null && (line.trim().length() == 0 || line.startsWith("//"))) {
				line = rd.readLine();
			}

			// A file with no content line leaves line null here. split then throws a
			// NullPointerException, which the IOException catch does not handle.
			str = line.split(separator);
			entryCount = Integer.parseInt(str[0]);

			// The map is cleared only after the count parses, so a failed open keeps the previous
			// entries.
			categoryInfo.clear();
			for (int i = 0; i < entryCount; i++) {
				while ((line = rd.readLine()) != null && (line.trim().length() == 0 || line.startsWith("//"))) {
				}
				// Each entry is "key~value". Text after a second "~" is dropped, a line without
				// "~" throws, and a duplicate key keeps the later value.
				str = line.split(separator);

				key = str[0];
				value = str[1];

				categoryInfo.put(key, value);
			}
			rd.close();

		} catch (IOException e) {
		}

	}

	/**
	 * The first pack has no predecessor, so it never counts as following an unlocked pack.
	 */
	private boolean isPreviousUnlocked(int index) {
		if (index < 1) {
			return false;
		}
		return !packs[index - 1].locked;
	}

	public void drawOverlay(Canvas canvas) {
		// Dims everything behind the panel with black at alpha 200.
		canvas.drawColor(Color.argb(200, 0, 0, 0));
		if (horizontalScroller.computeScrollOffset()) {
			slidePanelRect.x = horizontalScroller.getCurrX();
		}
		com.ralrozo.an.commonlibrary.Graphics.drawImage(canvas, slidePanelRect.resId, slidePanelRect.x, slidePanelRect.y,
				slidePanelRect.width, slidePanelRect.height, true);
		// This second call is false once the slide has ended, so the panel buttons and overlay
		// appear only when the panel is in place.
		if (!horizontalScroller.computeScrollOffset()) {
			headerPanel.draw(canvas);
			footerPanel.draw(canvas);
			overlayPanel.draw(canvas);
			if (overlayVisible) {
				com.ralrozo.an.commonlibrary.Graphics.drawImage(canvas, overlaySprite.resId, overlaySprite.x, overlaySprite.y,
						overlaySprite.width, overlaySprite.height, true);
			}
		}
	}


    /**
     * Reads quest.txt as pairs of records, with blank and "//" lines skipped before each. The
     * first record is id~font~label~altLabel. The second is image~left~top~right~bottom, with float
     * values. For example, "icon.png~0~0~1~1" draws all of the drawable "icon". questTexts must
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
                    bufferedReader.close();
                    return;
                }
                // The label, not the alternate label, is what questTexts maps the id to.
                final String[] split = line.split(s);
                final ButtonSpec buttonSpec = new ButtonSpec();
                buttonSpec.questId = split[0];
                buttonSpec.title = split[1];
                buttonSpec.label = split[2];
                buttonSpec.altLabel = split[3];
                questTexts.put(buttonSpec.questId, buttonSpec.label);
                String line2;
                do {
                    line2 = bufferedReader.readLine();
                } while (line2 != null && (line2.trim().length() == 0 || line2.startsWith("//")));
                final String[] split2 = line2.split(s);
                // The image name is cut at its first '.', so "a.b.png" looks up "a".
                buttonSpec.iconId = context.getResources().getIdentifier(split2[0].substring(0, split2[0].indexOf('.')), "drawable", context.getPackageName());
                buttonSpec.normalBounds.left = Float.parseFloat(split2[1]);
                buttonSpec.normalBounds.top = Float.parseFloat(split2[2]);
                buttonSpec.normalBounds.right = Float.parseFloat(split2[3]);
                buttonSpec.normalBounds.bottom = Float.parseFloat(split2[4]);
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
        SoundManager.load(scoreTickSoundId, context);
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
                packScrollLimit = Graphics.getHeight() - 85 - (packs[getPackIndex()].levelCount + 1 + extraRows) * rowHeight;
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
            if (!CategoryScreen.dragging2) {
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
                            if (MessageOverlay.isShowing()) {
                                MessageOverlay.hide();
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
                            if (MessageOverlay.isShowing()) {
                                MessageOverlay.hide();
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
                            if (MessageOverlay.isShowing()) {
                                MessageOverlay.hide();
                            }
                            // Reopens the pack selector panel whenever tab 2 is tapped.
                            packSelector.setActive(false);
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
                            final int n2 = bottomRect.bottom - (packs[getPackIndex()].levelCount + CategoryScreen.extraRows) * CategoryScreen.rowHeight;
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
        levelEditor.putLong("RATE_IT_SHOWN", lastRateTime);
        levelEditor.commit();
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
                    if (CategoryScreen.dragging2) {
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
                        if (!CategoryScreen.tabScroller.isFinished()) {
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
        int n = (int) Math.floor((y - CategoryScreen.scrollY) / (float) CategoryScreen.itemHeight);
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
                CategoryScreen.showUnlockPanel = true;
            }
            else if (CategoryScreen.hasGrid) {
                MessageOverlay.show(this.packTitle, 1500);
            }
            else {
                MessageOverlay.show("To unlock this pack Complete " + this.requiredCount + " in " + CategoryScreen.packs[n - 1].name, 1500);
            }
            return false;
        }
        // In debug mode with animations on, the last pack goes to the selection listener instead
        // of opening.
        if (MainView.debugMode && n == CategoryScreen.packs.length - 1 && MainView.animationsOn) {
            final MainView.SelectionListener listener = MainView.selectionListener;
            if (listener != null) {
                listener.onSelected(n);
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
    public void drawSideMenu(final Canvas canvas) {

        float offset = 0.0f;
        if (!menuSlide.isOpen() && panelState == 1) {
            // The offset moves from edgeBottom.width towards 0 at rate 3, shifting the edge sprite
            // right and up while it opens.
            offset = menuSlide.animateOpen(edgeBottom.width, 0.0f, 3.0f);
        }
        else if (menuSlide.isOpen() && panelState == 2) {
            offset = menuSlide.animateClose(0.0f, edgeBottom.width, 3.0f);
        }
        if (!menuSlide.isOpen() && panelState == 1) {
            Graphics.drawImage(canvas, edgeBottom.resId, edgeBottom.x + offset, 0.0f - offset, edgeBottom.width, edgeBottom.height, true);
            // The buttons and pulse appear only once the slide has fully opened.
            if (menuSlide.finished) {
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


	// Reads the next five non-comment lines and resolves the raw resource named in each.
	public void loadConfig(BufferedReader r, Context ctx) {
		String data, parts[];
		final String delimiter = new String("~");
		try {
			do
				data = r.readLine();
			while (data != null && (data.trim().length() == 0 || data.startsWith("//")));

			// The first '~' field must contain a '.', or substring throws. The text before the
			// first dot is the raw resource name, so "click.ogg" resolves "click".
			parts = data.split(delimiter);
			{
				clickSoundId = ctx
						.getResources()
						.getIdentifier(
								parts[0].substring(0, parts[0].indexOf('.')),
								"raw", ctx.getPackageName());
			}
			do
				data = r.readLine();
			while (data != null && (data.trim().length() == 0 || data.startsWith("//")));

			parts = data.split(delimiter);
			{
				PulseButton.soundId = ctx
						.getResources()
						.getIdentifier(
								parts[0].substring(0, parts[0].indexOf('.')),
								"raw", ctx.getPackageName());
			}
			do
				data = r.readLine();
			while (data != null && (data.trim().length() == 0 || data.startsWith("//")));

			parts = data.split(delimiter);
			{
				scoreTickSoundId = ctx.getResources().getIdentifier(
						parts[0].substring(0, parts[0].indexOf('.')), "raw",
						ctx.getPackageName());
			}
			do
				data = r.readLine();
			while (data != null && (data.trim().length() == 0 || data.startsWith("//")));

			parts = data.split(delimiter);
			{
				buttonSoundId = ctx
						.getResources()
						.getIdentifier(
								parts[0].substring(0, parts[0].indexOf('.')),
								"raw", ctx.getPackageName());
			}
			do
				data = r.readLine();
			while (data != null && (data.trim().length() == 0 || data.startsWith("//")));

			parts = data.split(delimiter);
			{
				tipResId = ctx
						.getResources()
						.getIdentifier(
								parts[0].substring(0, parts[0].indexOf('.')),
								"raw", ctx.getPackageName());
			}
			// Assets load only after all five lookups succeed. An IOException skips this call.
			loadAssets(ctx);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	private static void saveLevelStars(int packIndex, int levelIndex, int stars) {
		selectedStars = stars;
		String prefix = "";
		if(MainView.hasLevels && AudioHelper.profilesEnabled)
			prefix = OptionsScreen.getSelectedValueText();
		else if(!MainView.hasLevels && AudioHelper.profilesEnabled)
			prefix = OptionsScreen.getSelectedItemName();

		// Only a strictly higher score is stored. Equal or lower stars leave both the preference
		// and the in-memory hotspot unchanged, though selectedStars is still updated.
		int currentBest = menuPrefs.getInt(prefix + "star_pack" + packIndex + "level" + levelIndex, 0);
		if (stars > currentBest) {
			packs[packIndex].hotspots[levelIndex].stars = stars;
			levelEditor.putInt(prefix + "star_pack" + packIndex + "level" + levelIndex, stars);

			levelEditor.commit();
		}
	}



	public static void showInterstitialAd() {
		MainView.setMode(5);
		Ad_Handler.ad_ints_displayAd();
	}

	public static void updateAverageStars() {
		int levelIndex=0;
		float total, totalStars;
		for (int packIndex = 0; packIndex < packs.length; packIndex++) {
			total = 0;
			totalStars = 0; levelIndex = 0;
			// Averaging stops at the first hotspot whose type is not positive. Scales 3, 2, 1
			// followed by a type-0 hotspot give 2.0.
			while (levelIndex < packs[packIndex].hotspots.length
					&& packs[packIndex].hotspots[levelIndex].score > 0) {
				total += packs[packIndex].hotspots[levelIndex].stars;

				++totalStars;
				++levelIndex;
			}
			// A pack with no counted levels keeps its previous scale instead of dividing by zero.
			if (totalStars != 0)
				packs[packIndex].scale = total / totalStars;

		}
	}

	public void draw(Canvas canvas) {
		switch (activeTab) {
		case 1:
			switch (scrollTarget) {
			case 1:

				canvas.save();
				// The header and footer rectangles are cut out so the scrolling list cannot draw
				// over them. The canvas is restored before those bars are drawn, so the bars
				// themselves stay unclipped.
				canvas.clipRect(Graphics.toScreenX(backButton2.x),
						Graphics.toScreenY(backButton2.y),
						Graphics.toScreenX(backButton2.x + backButton2.width),
						Graphics.toScreenY(backButton2.y + backButton2.height),
						Region.Op.DIFFERENCE);
				canvas.clipRect(Graphics.toScreenX(checkRect2.x),
						Graphics.toScreenY(checkRect2.y),
						Graphics.toScreenX(checkRect2.x + checkRect2.width),
						Graphics.toScreenY(checkRect2.y + checkRect2.height),
						Region.Op.DIFFERENCE);

				drawPackList(canvas);
				canvas.restore();
				Graphics.drawImage(canvas, crownSlot.resId, checkRect.x, checkRect.y,
						checkRect.width, checkRect.height, true);

				if (AudioHelper.isEnabled()) {
					if (hasGrid) {
						footerText.drawText(canvas, OptionsScreen.getSelectedItemName(),
								checkRect.x + checkRect.width * 0.195f, checkRect.y
										+ checkRect.height * 0.85f);

					} else {
						footerText.drawText(canvas, OptionsScreen.getSelectedItemName(),
								checkRect.x + checkRect.width * 0.195f, checkRect.y
										+ checkRect.height * 0.75f);

					}

				}

				if (showLabels) {
					float fontHeightA = Graphics.toVirtualY(buttonArray[0].measureHeight("A")) / 2f,
							fontHeightB = Graphics.toVirtualY(buttonArray[1].measureHeight("A")) / 2f,
							footerHalfHeight = Graphics.toVirtualY(footerText.measureHeight("A")) / 2f;

					// Text is vertically centred in the bar by adding half the glyph height to the
					// bar's midline. The left label is raised by half the footer text height.
					buttonArray[0].drawText(canvas, packsLabel, 62, checkRect.y
							+ checkRect.height / 2 + fontHeightA - footerHalfHeight);
					buttonArray[1].drawText(canvas, questsLabel, 171, checkRect.y
							+ checkRect.height / 2 + fontHeightB);
					buttonArray[1].drawText(canvas, socialLabel, 269, checkRect.y
							+ checkRect.height / 2 + fontHeightB);
				}

				break;
			case 2:

				int colorIndex = 0;
				if (hasGrid) {
					// The fill colour cycles through the palette by pack index, so colorPalette
					// needs at least columnCount entries. Without a grid the index stays 0 and is
					// not used.
					colorIndex = getPackIndex() % columnCount;
					nextColorIndex = (getPackIndex() + 1) % columnCount;
				}

				canvas.save();
				canvas.clipRect(Graphics.toScreenX(packsArea.x),
						Graphics.toScreenY(packsArea.y),
						Graphics.toScreenX(packsArea.x + packsArea.width),
						Graphics.toScreenY(packsArea.y + packsArea.height),
						Region.Op.DIFFERENCE);
				canvas.clipRect(Graphics.toScreenX(bottomPanel.x),
						Graphics.toScreenY(bottomPanel.y),
						Graphics.toScreenX(bottomPanel.x + bottomPanel.width),
						Graphics.toScreenY(bottomPanel.y + bottomPanel.height),
						Region.Op.DIFFERENCE);


				drawPackScreen(canvas);
				canvas.restore();
				if (hasGrid) {

					drawHighlightedRoundRect(
							canvas,
							boxX + 3,
							centerOffset + 4,
							boxWidth - 6,
							boxHeight - 8,
							5, 5,
							Color.rgb(colorPalette[colorIndex].red,
									colorPalette[colorIndex].green,
									colorPalette[colorIndex].blue), 255, 1);
					drawStrokedRoundRect(canvas, boxX + 3, centerOffset + 4,
							boxWidth - 6, boxHeight - 8, 5, 5, Color.rgb(
									255, 255, 0), 1.5f, 255);

				} else {
					Graphics.drawImage(canvas, iconRect.resId, boxX, centerOffset, boxWidth,
							boxHeight, true);
					labelFont.drawText(canvas, packs[getPackIndex()].name,
							labelX, centerOffset + labelOffsetY, 255);
				}
				if (!compactText) {
					packSubtitleFont.drawText(canvas, packs[getPackIndex()].subtitle
							.toUpperCase(), bonusBase, centerOffset
							+ bonusExtra, 255);

				}
				Graphics.drawImage(canvas, crownSlot.resId, checkRect.x, checkRect.y,
						checkRect.width, checkRect.height, true);
				if (showLabels) {
					float fontHeightA = Graphics.toVirtualY(buttonArray[0].measureHeight("A")) / 2f,
							fontHeightB = Graphics.toVirtualY(buttonArray[1].measureHeight("A")) / 2f,
							footerHalfHeight = Graphics.toVirtualY(footerText.measureHeight("A")) / 2f;

					buttonArray[0].drawText(canvas, packsLabel, 62, checkRect.y
							+ checkRect.height / 2 + fontHeightA - footerHalfHeight);
					buttonArray[1].drawText(canvas, questsLabel, 171, checkRect.y
							+ checkRect.height / 2 + fontHeightB);
					buttonArray[1].drawText(canvas, socialLabel, 269, checkRect.y
							+ checkRect.height / 2 + fontHeightB);
				}
				if (AudioHelper.isEnabled()) {
					if (hasGrid) {
						footerText.drawText(canvas, OptionsScreen.getSelectedItemName(),
								checkRect.x + checkRect.width * 0.195f, checkRect.y
										+ checkRect.height * 0.85f);

					}
					else {
						footerText.drawText(canvas, OptionsScreen.getSelectedItemName(),
								checkRect.x + checkRect.width * 0.195f, checkRect.y
										+ checkRect.height * 0.75f);

					}

				}

				break;
			}
			break;
		case 2:
			canvas.save();
			canvas.clipRect(Graphics.toScreenX(backButton2.x),
					Graphics.toScreenY(backButton2.y),
					Graphics.toScreenX(backButton2.x + backButton2.width),
					Graphics.toScreenY(backButton2.y + backButton2.height),
					Region.Op.DIFFERENCE);
			canvas.clipRect(Graphics.toScreenX(checkRect2.x),
					Graphics.toScreenY(checkRect2.y),
					Graphics.toScreenX(checkRect2.x + checkRect2.width),
					Graphics.toScreenY(checkRect2.y + checkRect2.height),
					Region.Op.DIFFERENCE);

			if (hasGrid)
				drawCategoryScreen(canvas);
			else
				drawCategories(canvas);
			canvas.restore();
			Graphics.drawImage(canvas, currentTileSprite.resId, checkRect.x, checkRect.y,
					checkRect.width, checkRect.height, true);
			if (showLabels) {
				float fontHeightA = Graphics.toVirtualY(buttonArray[0].measureHeight("A")) / 2f,
						fontHeightB = Graphics.toVirtualY(buttonArray[1].measureHeight("A")) / 2f;

				buttonArray[1].drawText(canvas, packsLabel, 51, checkRect.y
						+ checkRect.height / 2 + fontHeightB);

				buttonArray[0].drawText(canvas, questsLabel, 148, checkRect.y
						+ checkRect.height / 2 + fontHeightA);

				buttonArray[1].drawText(canvas, socialLabel, 257, checkRect.y
						+ checkRect.height / 2 + fontHeightB);
			}

			break;

		case 3:

			drawLayers(canvas);
			Graphics.drawImage(canvas, frameSlot.resId, checkRect.x, checkRect.y,
					checkRect.width, checkRect.height, true);

			if (showLabels) {
				float fontHeightA = Graphics.toVirtualY(buttonArray[0].measureHeight("A")) / 2f,
						fontHeightB = Graphics.toVirtualY(buttonArray[1].measureHeight("A")) / 2f;
				buttonArray[1].drawText(canvas, packsLabel, 51, checkRect.y
						+ checkRect.height / 2 + fontHeightB);
				buttonArray[1].drawText(canvas, questsLabel, 160, checkRect.y
						+ checkRect.height / 2 + fontHeightB);
				buttonArray[0].drawText(canvas, socialLabel, 269, checkRect.y
						+ checkRect.height / 2 + fontHeightA);
			}
			break;

		}


		if (!showLivesPanel)
			Graphics.drawImage(canvas, MainView.footerArea.imageId,
					MainView.footerArea.left + 8,
					MainView.footerArea.top - 35,
					MainView.footerArea.width - 16,
					MainView.footerArea.height, true);

		drawTopBar(canvas);


		// The game state is reset during a frame, after the buttons are drawn and before modeLayer
		// draws, and the flag is cleared so the reset runs once.
		if (OptionsScreen.categoryChanged) {
			resetGameState();
			OptionsScreen.categoryChanged = false;
		}

		modeLayer.draw(canvas);

		if (showLivesPanel) {
			// Advances 3/35 of a degree per delta unit, wrapping at 360.
			spinAngle += FrameTimer.getDelta() * 3.0f / 35.0f;
			spinAngle %= 360;

			float baseAngle = spinAngle;
			float wobbleFactor = (float) Math.abs(Math.sin(Math
					.toRadians(baseAngle)));

			// Since |sin| lies in 0..1, the icon size swings between width / 1.2 and that plus 0.2
			// * width. For width 60 that is 50 to 62.
			float orbitRadius = livesIcon.width / 1.2f
					+ (wobbleFactor * livesIcon.width * 0.2f);

			Graphics.drawImage(canvas, livesBackground.resId, livesBackground.x, livesBackground.y,
					livesBackground.width, livesBackground.height, true);
			Graphics.drawImage(canvas, livesIcon.resId, livesIcon.x, livesIcon.y,
					orbitRadius, orbitRadius, true);
			float spriteScale = lineWidth * orbitRadius / livesIcon.width;
			// Counts of three digits are drawn at 60% of the normal scale.
			if (LivesCounter.getLives() > 99)
				spriteScale = lineWidth * 0.6f * orbitRadius / livesIcon.width;

			MainView.getLivesCounter().livesLabel.setScale(
					spriteScale);
			MainView.getLivesCounter().draw(canvas);
			if (alpha > 5)
				alpha = 0;
			if (dragging2) {
				// A pending slide animation is only played on the pack page. Elsewhere it is
				// cancelled and its scale reset.
				if (scrollTarget == 2)
					drawSlideAnimation(canvas);
				else {
					scale = 0;
					dragging2 = false;
				}
			}

		}

		if (expanded && !dirtyFlag) {
			// The angle is wrapped before use so it stays within 0..360 as it accumulates.
			orbitAngle %= 360;
			// |sin| repeats every 180 degrees, so with the step below the image pulses once per
			// 1200 delta units. It grows from its base size by up to pulseWidth and pulseHeight.
			orbitX = (float) (edgeLeft.width + Math
					.abs(Math.sin(Math.toRadians(orbitAngle)))
					* pulseWidth);

			orbitY = (float) (edgeLeft.height + Math
					.abs(Math.sin(Math.toRadians(orbitAngle)))
					* pulseHeight);
			Graphics.drawImage(canvas, edgeLeft.resId, edgeLeft.x, edgeLeft.y, orbitX,
					orbitY, true);

			orbitAngle += 180 * FrameTimer.getDelta() / (1200f);
		}


	}

	public static void scrollToPack(int packIndex) {
		if (MainView.debugMode) {
			// In debug mode the target moves to the next pack, wrapping from the last pack to pack
			// 0.
			packIndex = (packIndex + 1) % packs.length;
		}

		int targetY = scrollY
				+ (packIndex * itemHeight * 1) - centerOffset;

		// The running animation is stopped so the new scroll replaces it rather than finishing
		// first.
		if (!scroller.isFinished()) {
			scroller.forceFinished(true);
		}

		// The scroll ends at centerOffset - packIndex * itemHeight whatever scrollY was. With
		// itemHeight 100, centerOffset 150 and pack 2, it ends at -50 after 1000 ms.
		scroller.startScroll(0, scrollY, 0, targetY * -1, 1000);
		autoScrolling = true;
	}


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

            // each entry: image~x~y~width~height, blank lines and // comments skipped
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
            panelBounds.x = Integer.parseInt(parts[1]);
            panelBounds.y = Integer.parseInt(parts[2]);
            panelBounds.width = Integer.parseInt(parts[3]);
            panelBounds.height = Integer.parseInt(parts[4]);

            while ((line = reader.readLine()) != null) {
                if ((line.trim().length() == 0) || (line.startsWith("//"))) continue;
                break;
            }
            parts = line.split(DELIM);
            rectH.resId = context.getResources().getIdentifier(parts[0].substring(0, parts[0].indexOf('.')),
                    "drawable", context.getPackageName());
            rectH.x = Integer.parseInt(parts[1]);
            rectH.y = Integer.parseInt(parts[2]);
            rectH.width = Integer.parseInt(parts[3]);
            rectH.height = Integer.parseInt(parts[4]);

            while ((line = reader.readLine()) != null) {
                if ((line.trim().length() == 0) || (line.startsWith("//"))) continue;
                break;
            }
            parts = line.split(DELIM);
            spriteI.resId = context.getResources().getIdentifier(parts[0].substring(0, parts[0].indexOf('.')),
                    "drawable", context.getPackageName());
            spriteI.x = Integer.parseInt(parts[1]);
            spriteI.y = Integer.parseInt(parts[2]);
            spriteI.width = Integer.parseInt(parts[3]);
            spriteI.height = Integer.parseInt(parts[4]);

            while ((line = reader.readLine()) != null) {
                if ((line.trim().length() == 0) || (line.startsWith("//"))) continue;
                break;
            }
            parts = line.split(DELIM);
            rectJ.resId = context.getResources().getIdentifier(parts[0].substring(0, parts[0].indexOf('.')),
                    "drawable", context.getPackageName());
            rectJ.x = Integer.parseInt(parts[1]);
            rectJ.y = Integer.parseInt(parts[2]);
            rectJ.width = Integer.parseInt(parts[3]);
            rectJ.height = Integer.parseInt(parts[4]);

            while ((line = reader.readLine()) != null) {
                if ((line.trim().length() == 0) || (line.startsWith("//"))) continue;
                break;
            }
            parts = line.split(DELIM);
            levelSlot.resId = context.getResources().getIdentifier(parts[0].substring(0, parts[0].indexOf('.')),
                    "drawable", context.getPackageName());
            levelSlot.x = Integer.parseInt(parts[1]);
            levelSlot.y = Integer.parseInt(parts[2]);
            levelSlot.width = Integer.parseInt(parts[3]);
            levelSlot.height = Integer.parseInt(parts[4]);

            while ((line = reader.readLine()) != null) {
                if ((line.trim().length() == 0) || (line.startsWith("//"))) continue;
                break;
            }
            parts = line.split(DELIM);
            spriteL2.resId = context.getResources().getIdentifier(parts[0].substring(0, parts[0].indexOf('.')),
                    "drawable", context.getPackageName());
            spriteL2.x = Integer.parseInt(parts[1]);
            spriteL2.y = Integer.parseInt(parts[2]);
            spriteL2.width = Integer.parseInt(parts[3]);
            spriteL2.height = Integer.parseInt(parts[4]);

            // create buttons
            initButtons(context);

        } catch (IOException e) {
        }
    }

    /**
     * Routes a touch to the buttons of the current screen only. level1Button receives touches only
     * while flagK4 is true.
     */
    public void dispatchTouch(final int event_type, final int motionX, final int motionY) {
        if (animating2 && MainView.getCurrentMode() == 5) {
            topLayer.onTouch(event_type, motionX, motionY);
            bottomLayer.onTouch(event_type, motionX, motionY);
            midLayer.onTouch(event_type, motionX, motionY);
        }
        if ((activeTab == 3) && (MainView.getCurrentMode() == 1)) {
            backdropLayer.onTouch(event_type, motionX, motionY);
            foregroundLayer.onTouch(event_type, motionX, motionY);
        }

        if (MainView.getCurrentMode() == 6){
            layerSet.onTouch(event_type, motionX, motionY);
            if (flagK4) {
                level1Button.onTouch(event_type, motionX, motionY);
            }
            level2Button.onTouch(event_type, motionX, motionY);
            backButton3.onTouch(event_type, motionX, motionY);
        }

        if (MainView.getCurrentMode() == 1){
            modeLayer.onTouch(event_type, motionX, motionY);
        }

    }

    private static void loadPacks(final BufferedReader reader, final ArrayList<Config> levelDetailsArray) {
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
                Config newLevel = new Config();
                Integer.parseInt(parts[counter++].replace("pack", ""));
                newLevel.packId = parts[counter++];
                // categoryInfo must be filled before loading. An unknown packId leaves category
                // null.
                newLevel.subtitle = categoryInfo.get(newLevel.packId);
                newLevel.levelCount = Integer.parseInt(parts[counter++]);

                Integer.parseInt(parts[counter++]);
                newLevel.name = parts[counter++];
                newLevel.starThresholds = new int[2];

                for (int d = 0; d < newLevel.starThresholds.length; d++) {
                    newLevel.starThresholds[d] = Integer.parseInt(parts[counter++]);
                }
                newLevel.hasMessage = Boolean.parseBoolean(parts[counter++]);
                // Every pack after the first starts locked until it is unlocked or bought.
                newLevel.selected = !levelDetailsArray.isEmpty();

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
    public static void saveLevelResult(final int score, final int maxScore) {
        saveLevelStars(getPackIndex(),
                getLevelIndex(), maxScore);
        saveLevelScore(score);
    }

    /**
     * An empty array gives 0. A null element throws.
     */
    public static int sumCounts(final Hotspot[] scoreKeeper) {

        int counts = 0;
        for (int i = 0; i < scoreKeeper.length; i++) {
            counts += scoreKeeper[i].score;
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
            Graphics.recycle(quests[i].sizeUnit);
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
        int listY = (int) Graphics.toVirtualY(event.getY());

        // A pack with no levels accepts no taps.
        if (packs[getPackIndex()].hotspots.length == 0) return false;
        // row of the list under the touch
        int tappedLevel = (int) Math.floor((listY - listScrollY) / (float) rowHeight);

        // Rows from q_count up to q_count + extraRows - 1 are placeholder rows that only show a
        // toast. Rows beyond them are ignored. levels must hold at least q_count entries, or the
        // locked check below indexes past its end.
        if ((tappedLevel > packs[getPackIndex()].levelCount - 1)
                && (tappedLevel < packs[getPackIndex()].levelCount + extraRows)) {

            if (!hasGrid) {
                MessageOverlay.show("Complete the previous level to unlock this level",
                        2500);
            } else {
                MessageOverlay.show(levelTitle, 2500);
            }
            return false;
        } else if (tappedLevel > packs[getPackIndex()].levelCount - 1) return false;
        else if (tappedLevel < 0) return false;
        else if (packs[getPackIndex()].hotspots[tappedLevel].visible) {
            if (!hasGrid) {
                MessageOverlay.show("Complete the previous level to unlock this level",
                        2500);
            } else {
                MessageOverlay.show(levelTitle, 2500);
            }
            return false;
        }

        // On the last pack, with both flags set, the tap goes to the listener and no level is
        // selected. It returns false even when the listener is null.
        if (MainView.debugMode) {
            if ((getPackIndex() == (packs.length - 1))) {
                if (MainView.animationsOn) {
                    MainView.SelectionListener listener = MainView.selectionListener;
                    if (listener != null) {
                        listener.onSelected(tappedLevel);
                    }
                    return false;
                }
            }
        }


        // Every branch below selects tappedLevel and stores first_Level_Login_pref as true.
        // commit() writes synchronously before the method returns true.
        if (!MainView.signedIn) {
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


	// Reads the screen's layout settings from a text resource. Blank lines and lines
	// starting with "//" are skipped; the values on a line are separated by '~'.
	public void loadLayout( BufferedReader reader, Context c ) {
		// Records carry no keys and are consumed strictly in sequence, so the records in the file
		// must appear in exactly the order of the blocks below. One missing or extra record moves
		// every later value onto the wrong field, usually ending in a parse exception.
		String line;
		String separator = new String("~");
		String[] strArr;
		LayoutSpec layoutSpec;

		// Only IOException is caught, and it is printed, not rethrown. A file that ends early
		// (readLine returns null, so split throws NullPointerException), a non-numeric field
		// (NumberFormatException) or a short line (ArrayIndexOutOfBoundsException) propagates to
		// the caller. In every failing case the fields set before the failure keep their new
		// values and the later ones keep their old ones.
		try {

			// Blank and whitespace-only lines are skipped. A line counts as a comment only when
			// "//" is its very first text, because startsWith is tested on the untrimmed line; an
			// indented "//" line is read as a record. The same loop is repeated before every
			// record.
			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			// split takes a regular expression, and '~' has no special meaning in one, so this
			// splits on each tilde. Trailing empty fields are dropped: "a~1~~" yields two fields,
			// not four, so a record may not end with empty values it is expected to hold.
			strArr = line.split(separator);
			Resources resources = c.getResources();
			int colorIndex = 0;
			// The drawable name is the text before the first '.', so "bg.png" looks up "bg". A
			// name with no '.' makes indexOf return -1 and substring throw. getIdentifier returns
			// 0 when the package has no drawable of that name; nothing here checks for 0.
			backgroundSprite.resId = resources.getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			// Sprite records use the form name~x~y~width~height. Coordinates go through
			// Integer.parseInt, so "12.0" throws; the same five-field layout repeats for most
			// images below.
			backgroundSprite.x = Integer.parseInt( strArr[1] );
			backgroundSprite.y = Integer.parseInt( strArr[2] );
			backgroundSprite.width = Integer.parseInt( strArr[3] );
			backgroundSprite.height = Integer.parseInt( strArr[4] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			frameSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			frameSprite.x = Integer.parseInt( strArr[1] );
			frameSprite.y = Integer.parseInt( strArr[2] );
			frameSprite.width = Integer.parseInt( strArr[3] );
			frameSprite.height = Integer.parseInt( strArr[4] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			headerSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			headerSprite.x = Integer.parseInt( strArr[1] );
			headerSprite.y = Integer.parseInt( strArr[2] );
			headerSprite.width = Integer.parseInt( strArr[3] );
			headerSprite.height = Integer.parseInt( strArr[4] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			footerSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			footerSprite.x = Integer.parseInt( strArr[1] );
			footerSprite.y = Integer.parseInt( strArr[2] );
			footerSprite.width = Integer.parseInt( strArr[3] );
			footerSprite.height = Integer.parseInt( strArr[4] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			Integer.parseInt( strArr[0] );
			Integer.parseInt( strArr[1] );
			smallFontSize = Integer.parseInt( strArr[2] );

			// banner text
			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			// When the flag is false the rest of the line is not read, HudConfig is left as it was
			// and bannerText and bannerSmallText keep whatever they held before. setBannerEnabled
			// is only ever called with true from here.
			boolean bannerEnabled = Boolean.parseBoolean( strArr[0] );
			if( bannerEnabled ) {
				HudConfig.bannerOffset = Integer.parseInt( strArr[1] );
				HudConfig.setBannerEnabled( bannerEnabled );
				layoutSpec = new LayoutSpec();
				layoutSpec.label = strArr[2];
				layoutSpec.offsetX = Integer.parseInt( strArr[3] );
				// LayoutSpec's fields carry text styling here, not geometry: offsetX fills the
				// StyledText argument that smallFontSize and 18.0F fill elsewhere, width holds an
				// opaque color from Color.rgb, alpha a float from the record, and height an ARGB
				// color whose alpha decides whether the shadow is shown.
				layoutSpec.width = Color.rgb( Integer.parseInt( strArr[4] ), Integer.parseInt( strArr[5] ), Integer.parseInt( strArr[6] ) );
				layoutSpec.alpha = Float.parseFloat( strArr[7] );
				layoutSpec.height = Color.argb( Integer.parseInt( strArr[8] ), Integer.parseInt( strArr[9] ), Integer.parseInt( strArr[10] ), Integer.parseInt( strArr[11] ) );
				bannerText = new StyledText( c, layoutSpec.label, layoutSpec.offsetX, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 1 );
				// The small banner text is built one below the main size: a value of 24 in the
				// record gives 23 here, with the same colors.
				bannerSmallText = new StyledText( c, layoutSpec.label, layoutSpec.offsetX - 1.0F, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 1 );
				new StyledText( c, layoutSpec.label, layoutSpec.offsetX, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 1 );
			}

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			// Boolean.parseBoolean gives true only for "true" in any letter case; "1", "yes" or a
			// stray space give false.
			boolean counterEnabled = Boolean.parseBoolean( strArr[0] );
			if( counterEnabled ) {
				HudConfig.setCounterEnabled( counterEnabled );
				// counterOffset is static and only written when the flag is true, so a disabled
				// counter leaves the previous value in place for every instance.
				counterOffset = Integer.parseInt( strArr[1] );
			}

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			tileRect.x = Integer.parseInt( strArr[0] );
			tileRect.y = Integer.parseInt( strArr[1] );
			tileRect.width = Integer.parseInt( strArr[2] );
			tileRect.height = Integer.parseInt( strArr[3] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			firstPanelRect.x = Integer.parseInt( strArr[0] );
			firstPanelRect.y = Integer.parseInt( strArr[1] );
			firstPanelRect.width = Integer.parseInt( strArr[2] );
			firstPanelRect.height = Integer.parseInt( strArr[3] );
			// Insets are parsed as floats, so "2.5" is accepted here, while the four rect fields
			// before them must be whole numbers.
			firstPanelInsets.left = Float.parseFloat( strArr[4] );
			firstPanelInsets.top = Float.parseFloat( strArr[5] );
			firstPanelInsets.right = Float.parseFloat( strArr[6] );
			firstPanelInsets.bottom = Float.parseFloat( strArr[7] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			secondPanelRect.x = Integer.parseInt( strArr[0] );
			secondPanelRect.y = Integer.parseInt( strArr[1] );
			secondPanelRect.width = Integer.parseInt( strArr[2] );
			secondPanelRect.height = Integer.parseInt( strArr[3] );
			secondPanelInsets.left = Float.parseFloat( strArr[4] );
			secondPanelInsets.top = Float.parseFloat( strArr[5] );
			secondPanelInsets.right = Float.parseFloat( strArr[6] );
			secondPanelInsets.bottom = Float.parseFloat( strArr[7] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			thirdPanelRect.x = Integer.parseInt( strArr[0] );
			thirdPanelRect.y = Integer.parseInt( strArr[1] );
			thirdPanelRect.width = Integer.parseInt( strArr[2] );
			thirdPanelRect.height = Integer.parseInt( strArr[3] );
			thirdPanelInsets.left = Float.parseFloat( strArr[4] );
			thirdPanelInsets.top = Float.parseFloat( strArr[5] );
			thirdPanelInsets.right = Float.parseFloat( strArr[6] );
			thirdPanelInsets.bottom = Float.parseFloat( strArr[7] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			fourthPanelRect.x = Integer.parseInt( strArr[0] );
			fourthPanelRect.y = Integer.parseInt( strArr[1] );
			fourthPanelRect.width = Integer.parseInt( strArr[2] );
			fourthPanelRect.height = Integer.parseInt( strArr[3] );
			fourthPanelInsets.left = Float.parseFloat( strArr[4] );
			fourthPanelInsets.top = Float.parseFloat( strArr[5] );
			fourthPanelInsets.right = Float.parseFloat( strArr[6] );
			fourthPanelInsets.bottom = Float.parseFloat( strArr[7] );

			// sound button
			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			soundButtonEnabled = Boolean.parseBoolean( strArr[0] );
			// When enabled, this record needs 19 fields: four bounds, two five-field sprite groups
			// (the on image at 5–9, the off image at 10–14) and four values for the lives counter
			// at 15–18.
			if( soundButtonEnabled ) {
				// The bounds are a RectF, but these fields still go through Integer.parseInt, so a
				// value such as "12.5" throws instead of being kept as a fraction.
				soundButtonBounds.left = Integer.parseInt( strArr[1] );
				soundButtonBounds.top = Integer.parseInt( strArr[2] );
				soundButtonBounds.right = Integer.parseInt( strArr[3] );
				soundButtonBounds.bottom = Integer.parseInt( strArr[4] );
				soundOnSprite.resId = c.getResources().getIdentifier( strArr[5].substring(0, strArr[5].indexOf('.') ), "drawable", c.getPackageName() );
				soundOnSprite.x = Integer.parseInt( strArr[6] );
				soundOnSprite.y = Integer.parseInt( strArr[7] );
				soundOnSprite.width = Integer.parseInt( strArr[8] );
				soundOnSprite.height = Integer.parseInt( strArr[9] );
				soundOffSprite.resId = c.getResources().getIdentifier( strArr[10].substring(0, strArr[10].indexOf('.') ), "drawable", c.getPackageName() );
				soundOffSprite.x = Integer.parseInt( strArr[11] );
				soundOffSprite.y = Integer.parseInt( strArr[12] );
				soundOffSprite.width = Integer.parseInt( strArr[13] );
				soundOffSprite.height = Integer.parseInt( strArr[14] );
				MainView.getLivesCounter().countX = Integer.parseInt( strArr[15] );
				MainView.getLivesCounter().countY = Integer.parseInt( strArr[16] );
				MainView.getLivesCounter().labelX = Integer.parseInt( strArr[17] );
				MainView.getLivesCounter().labelY = Integer.parseInt( strArr[18] );
			}
			// This record is the lives counter: its flag turns on lives mode.
			showLivesPanel = soundButtonEnabled;

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			// The caption record's flag only gates the caption.
			boolean captionEnabled = Boolean.parseBoolean( strArr[0] );
			if( captionEnabled ) {
				layoutSpec = new LayoutSpec();
				layoutSpec.label = strArr[1];
				layoutSpec.offsetX = Integer.parseInt( strArr[2] );
				layoutSpec.width = Color.rgb( Integer.parseInt( strArr[3] ), Integer.parseInt( strArr[4] ), Integer.parseInt( strArr[5] ) );
				layoutSpec.alpha = Float.parseFloat( strArr[6] );
				layoutSpec.height = Color.argb( Integer.parseInt( strArr[7] ), Integer.parseInt( strArr[8] ), Integer.parseInt( strArr[9] ), Integer.parseInt( strArr[10] ) );
				MainView.getLivesCounter().livesLabel = new StyledText( c, layoutSpec.label, layoutSpec.offsetX, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 1 );
				// A color whose alpha is 0 in the last four fields hides the caption's shadow; any
				// other alpha leaves the shadow as StyledText sets it.
				if( Color.alpha( layoutSpec.height ) == 0 )	 // if alpha = 0
					MainView.getLivesCounter().livesLabel.setShadowVisible( false );
				// soundTextSize keeps the caption's size as a float and is only updated when the
				// caption record is enabled.
				soundTextSize = layoutSpec.offsetX;
			}

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			boolean detailEnabled = Boolean.parseBoolean( strArr[0] );
			if( detailEnabled ) {
				layoutSpec = new LayoutSpec();
				layoutSpec.label = strArr[1];
				layoutSpec.offsetX = Integer.parseInt( strArr[2] );
				layoutSpec.width = Color.rgb( Integer.parseInt( strArr[3] ), Integer.parseInt( strArr[4] ), Integer.parseInt( strArr[5] ) );
				layoutSpec.alpha = Float.parseFloat( strArr[6] );
				layoutSpec.height = Color.argb( Integer.parseInt( strArr[7] ), Integer.parseInt( strArr[8] ), Integer.parseInt( strArr[9] ), Integer.parseInt( strArr[10] ) );
				MainView.getLivesCounter().timerLabel = new StyledText( c, layoutSpec.label, layoutSpec.offsetX, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 1 );
			}

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			dividerSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			dividerSprite.x = Integer.parseInt( strArr[1] );
			dividerSprite.y = Integer.parseInt( strArr[2] );
			dividerSprite.width = Integer.parseInt( strArr[3] );
			dividerSprite.height = Integer.parseInt( strArr[4] );

			// music button
			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			musicButtonEnabled = Boolean.parseBoolean( strArr[0] );
			// Both image names come before the coordinates in this record (fields 5 and 6), unlike
			// the sound button, where each image has its own position group.
			if( musicButtonEnabled ) {
				musicButtonBounds.left = Integer.parseInt( strArr[1] );
				musicButtonBounds.top = Integer.parseInt( strArr[2] );
				musicButtonBounds.right = Integer.parseInt( strArr[3] );
				musicButtonBounds.bottom = Integer.parseInt( strArr[4] );
				musicOnSprite.resId = c.getResources().getIdentifier( strArr[5].substring(0, strArr[5].indexOf('.') ), "drawable", c.getPackageName() );
				musicOffSprite.resId = c.getResources().getIdentifier( strArr[6].substring(0, strArr[6].indexOf('.') ), "drawable", c.getPackageName() );
				musicOnSprite.x = Integer.parseInt( strArr[7] );
				musicOnSprite.y = Integer.parseInt( strArr[8] );
				musicOnSprite.width = Integer.parseInt( strArr[9] );
				musicOnSprite.height = Integer.parseInt( strArr[10] );
				// The off image always takes the on image's position and size; only its drawable
				// is read separately, so the two images must be drawn to the same dimensions.
				musicOffSprite.x = musicOnSprite.x;
				musicOffSprite.y = musicOnSprite.y;
				musicOffSprite.width = musicOnSprite.width;
				musicOffSprite.height = musicOnSprite.height;
			}

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			// This record carries only the flag; any further fields on the line are ignored.
			scrollEnabled = Boolean.parseBoolean( strArr[0] );

			// stars text
			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			starsEnabled = Boolean.parseBoolean( strArr[0] );
			// When enabled this record needs 13 fields: two integers (starsOffset is field 2)
			// followed by a ten-field text style starting at field 3.
			if( starsEnabled ) {
				Integer.parseInt( strArr[1] );
				starsOffset = Integer.parseInt( strArr[2] );
				layoutSpec = new LayoutSpec();
				layoutSpec.label = strArr[3];
				layoutSpec.offsetX = Integer.parseInt( strArr[4] );
				layoutSpec.width = Color.rgb( Integer.parseInt( strArr[5] ), Integer.parseInt( strArr[6] ), Integer.parseInt( strArr[7] ) );
				layoutSpec.alpha = Float.parseFloat( strArr[8] );
				layoutSpec.height = Color.argb( Integer.parseInt( strArr[9] ), Integer.parseInt( strArr[10] ), Integer.parseInt( strArr[11] ), Integer.parseInt( strArr[12] ) );
				starsText = new FlashingText( c, layoutSpec.label, layoutSpec.offsetX, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 1 );
				// Both star texts come from one style record and differ only in the last
				// constructor argument, 1 versus 2.
				starsGlowText = new FlashingText( c, layoutSpec.label, layoutSpec.offsetX, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 2 );
				if( Color.alpha( layoutSpec.height ) == 0 )	 // if alpha = 0
					starsText.setShadowVisible( false );
				// The flash colors and period are fixed in code and not read from the file, so
				// editing the style record does not change them.
				starsText.setFlash( Color.rgb( 113, 213, 255 ), -256, 250L );
				if( Color.alpha( layoutSpec.height ) == 0 )	 // if alpha = 0
					starsGlowText.setShadowVisible( false );
				starsGlowText.setFlash( Color.rgb( 113, 213, 255 ), -256, 250L );
			}

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			// Column count and the static wrapRows flag share one record; the row count comes on
			// the next one.
			columnCount = Integer.parseInt( strArr[0] );
			wrapRows = Boolean.parseBoolean( strArr[1] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			rowCount = Integer.parseInt( strArr[0] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			lockedTileSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			lockedTileBounds.left = Integer.parseInt( strArr[1] );
			lockedTileBounds.top = Integer.parseInt( strArr[2] );
			lockedTileBounds.right = Integer.parseInt( strArr[3] );
			lockedTileBounds.bottom = Integer.parseInt( strArr[4] );
			// The locked tile's size is copied from tileRect, which is read near the top of the
			// file; moving the tile record below this one would copy values left from an earlier
			// load.
			lockedTileSprite.width = tileRect.width;
			lockedTileSprite.height = tileRect.height;

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			// The lock, badge, check and medal records give only width, height and offsets; their
			// x and y are not set by this method.
			lockSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			lockSprite.width = Integer.parseInt( strArr[1] );
			lockSprite.height = Integer.parseInt( strArr[2] );
			lockOffset = Integer.parseInt( strArr[3] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			arrowLeftSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			arrowLeftSprite.x = Integer.parseInt( strArr[1] );
			arrowLeftSprite.y = Integer.parseInt( strArr[2] );
			arrowLeftSprite.width = Integer.parseInt( strArr[3] );
			arrowLeftSprite.height = Integer.parseInt( strArr[4] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			arrowRightSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			arrowRightSprite.x = Integer.parseInt( strArr[1] );
			arrowRightSprite.y = Integer.parseInt( strArr[2] );
			arrowRightSprite.width = Integer.parseInt( strArr[3] );
			arrowRightSprite.height = Integer.parseInt( strArr[4] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			starSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			starSprite.x = Integer.parseInt( strArr[1] );
			starSprite.y = Integer.parseInt( strArr[2] );
			starSprite.width = Integer.parseInt( strArr[3] );
			starSprite.height = Integer.parseInt( strArr[4] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			starOffsetX = Integer.parseInt( strArr[0] );
			starOffsetY = Integer.parseInt( strArr[1] );
			starSpacing = Integer.parseInt( strArr[2] );
			scoreOffsetX = Integer.parseInt( strArr[3] );
			scoreOffsetY = Integer.parseInt( strArr[4] );
			scoreSpacing = Integer.parseInt( strArr[5] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			popupSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			popupSprite.x = Integer.parseInt( strArr[1] );
			popupSprite.y = Integer.parseInt( strArr[2] );
			popupSprite.width = Integer.parseInt( strArr[3] );
			popupSprite.height = Integer.parseInt( strArr[4] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			popupInsets.left = Float.parseFloat( strArr[0] );
			popupInsets.top = Float.parseFloat( strArr[1] );
			popupInsets.right = Float.parseFloat( strArr[2] );
			popupInsets.bottom = Float.parseFloat( strArr[3] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			popupTextInsets.left = Float.parseFloat( strArr[0] );
			popupTextInsets.top = Float.parseFloat( strArr[1] );
			popupTextInsets.right = Float.parseFloat( strArr[2] );
			popupTextInsets.bottom = Float.parseFloat( strArr[3] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			popupPadding = Integer.parseInt( strArr[0] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			popupBounds.left = Integer.parseInt( strArr[0] );
			popupBounds.top = Integer.parseInt( strArr[1] );
			popupBounds.right = Integer.parseInt( strArr[2] );
			popupBounds.bottom = Integer.parseInt( strArr[3] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			popupTextOffset = Integer.parseInt( strArr[0] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			badgeSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			// The badge record gives width, height and one offset; badgeSpacing follows on its own
			// record.
			badgeSprite.width = Integer.parseInt( strArr[1] );
			badgeSprite.height = Integer.parseInt( strArr[2] );
			this.badgeOffset = Integer.parseInt( strArr[3] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			badgeSpacing = Integer.parseInt( strArr[0] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			// The score box record holds left, top, right and bottom in that order; the best-score
			// box on the next record uses the same order.
			scoreBoxLeft = Integer.parseInt( strArr[0] );
			scoreBoxTop = Integer.parseInt( strArr[1] );
			scoreBoxRight = Integer.parseInt( strArr[2] );
			scoreBoxBottom = Integer.parseInt( strArr[3] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			bestBoxLeft = Integer.parseInt( strArr[0] );
			bestBoxTop = Integer.parseInt( strArr[1] );
			this.bestBoxRight = Integer.parseInt( strArr[2] );
			this.bestBoxBottom = Integer.parseInt( strArr[3] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			scorePanelSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			scorePanelSprite.x = Integer.parseInt( strArr[1] );
			scorePanelSprite.y = Integer.parseInt( strArr[2] );
			scorePanelSprite.width = Integer.parseInt( strArr[3] );
			scorePanelSprite.height = Integer.parseInt( strArr[4] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			highlightSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			pageIndicatorSpacing = Integer.parseInt( strArr[0] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			// The page-indicator bounds are written into a static Rect, so it must exist before
			// the first load.
			pageIndicatorBounds.left = Integer.parseInt( strArr[0] );
			pageIndicatorBounds.top = Integer.parseInt( strArr[1] );
			pageIndicatorBounds.right = Integer.parseInt( strArr[2] );
			pageIndicatorBounds.bottom = Integer.parseInt( strArr[3] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			completedTileSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			completedTileBounds.left = Integer.parseInt( strArr[1] );
			completedTileBounds.top = Integer.parseInt( strArr[2] );
			completedTileBounds.right = Integer.parseInt( strArr[3] );
			completedTileBounds.bottom = Integer.parseInt( strArr[4] );
			completedTileSprite.width = tileRect.width;
			// The height comes from lockedTileBounds.height(), not from tileRect, so the
			// locked-tile record must stay ahead of this one. With locked bounds top 10 and bottom
			// 90 this sprite is 80 high whatever tileRect.height says, while its width still
			// follows tileRect.
			completedTileSprite.height = lockedTileBounds.height();

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			checkSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			checkSprite.width = Integer.parseInt( strArr[1] );
			checkSprite.height = Integer.parseInt( strArr[2] );
			checkOffset = Integer.parseInt( strArr[3] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			medalSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			medalSprite.width = Integer.parseInt( strArr[1] );
			medalSprite.height = Integer.parseInt( strArr[2] );
			medalOffsetX = Integer.parseInt( strArr[3] );
			medalOffsetY = Integer.parseInt( strArr[4] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			// pageCount is static, so the value read here is shared by every CategoryScreen
			// instance.
			pageCount = Integer.parseInt( strArr[0] );
			pageOffsetX = Integer.parseInt( strArr[1] );
			pageOffsetY = Integer.parseInt( strArr[2] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			scrollDuration = Integer.parseInt( strArr[0] );
			// Only the two distances pass through Graphics.toPixels; scrollDuration and every other
			// coordinate in this method are stored as written in the file.
			scrollMinDistance = Graphics.toPixels( Integer.parseInt( strArr[1] ) );
			scrollMaxDistance = Graphics.toPixels( Integer.parseInt( strArr[2] ) );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			pageDotX = Integer.parseInt( strArr[0] );
			pageDotY = Integer.parseInt( strArr[1] );
			pageDotSpacing = Integer.parseInt( strArr[2] );
			pageDotSize = Integer.parseInt( strArr[3] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			titleOffsetY = Integer.parseInt( strArr[0] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			currentTileSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			currentTileBounds.left = Integer.parseInt( strArr[1] );
			currentTileBounds.top = Integer.parseInt( strArr[2] );
			currentTileBounds.right = Integer.parseInt( strArr[3] );
			currentTileBounds.bottom = Integer.parseInt( strArr[4] );
			currentTileSprite.width = tileRect.width;
			// Same rule as the completed tile: the width comes from tileRect and the height is
			// bottom minus top of the locked-tile bounds read earlier, not this record's own
			// bounds.
			currentTileSprite.height = lockedTileBounds.height();

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			backButtonSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			backButtonSprite.x = Integer.parseInt( strArr[1] );
			backButtonSprite.y = Integer.parseInt( strArr[2] );
			backButtonSprite.width = Integer.parseInt( strArr[3] );
			backButtonSprite.height = Integer.parseInt( strArr[4] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			nextButtonSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			nextButtonSprite.x = Integer.parseInt( strArr[1] );
			nextButtonSprite.y = Integer.parseInt( strArr[2] );
			nextButtonSprite.width = Integer.parseInt( strArr[3] );
			nextButtonSprite.height = Integer.parseInt( strArr[4] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			prevButtonSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			prevButtonSprite.x = Integer.parseInt( strArr[1] );
			prevButtonSprite.y = Integer.parseInt( strArr[2] );
			prevButtonSprite.width = Integer.parseInt( strArr[3] );
			prevButtonSprite.height = Integer.parseInt( strArr[4] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			// The play button record has 14 fields: the sprite group at 0–4, the button insets at
			// 5–8, the text insets at 9–12 and one more integer at 13.
			playButtonSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			playButtonSprite.x = Integer.parseInt( strArr[1] );
			playButtonSprite.y = Integer.parseInt( strArr[2] );
			playButtonSprite.width = Integer.parseInt( strArr[3] );
			playButtonSprite.height = Integer.parseInt( strArr[4] );
			playButtonInsets.left = Float.parseFloat( strArr[5] );
			playButtonInsets.top = Float.parseFloat( strArr[6] );
			playButtonInsets.right = Float.parseFloat( strArr[7] );
			playButtonInsets.bottom = Float.parseFloat( strArr[8] );
			playButtonTextInsets.left = Float.parseFloat( strArr[9] );
			playButtonTextInsets.top = Float.parseFloat( strArr[10] );
			playButtonTextInsets.right = Float.parseFloat( strArr[11] );
			playButtonTextInsets.bottom = Float.parseFloat( strArr[12] );
			Integer.parseInt( strArr[13] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			shopButtonSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			shopButtonSprite.x = Integer.parseInt( strArr[1] );
			shopButtonSprite.y = Integer.parseInt( strArr[2] );
			shopButtonSprite.width = Integer.parseInt( strArr[3] );
			shopButtonSprite.height = Integer.parseInt( strArr[4] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			coinSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			coinSprite.x = Integer.parseInt( strArr[1] );
			coinSprite.y = Integer.parseInt( strArr[2] );
			coinSprite.width = Integer.parseInt( strArr[3] );
			coinSprite.height = Integer.parseInt( strArr[4] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			progressBarSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			progressBarSprite.x = Integer.parseInt( strArr[1] );
			progressBarSprite.y = Integer.parseInt( strArr[2] );
			progressBarSprite.width = Integer.parseInt( strArr[3] );
			progressBarSprite.height = Integer.parseInt( strArr[4] );
			// This record is a sprite group followed by three more integers at fields 5–7.
			progressBarX = Integer.parseInt( strArr[5] );
			progressBarY = Integer.parseInt( strArr[6] );
			progressBarWidth = Integer.parseInt( strArr[7] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			progressFillSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			progressFillSprite.x = Integer.parseInt( strArr[1] );
			progressFillSprite.y = Integer.parseInt( strArr[2] );
			progressFillSprite.width = Integer.parseInt( strArr[3] );
			progressFillSprite.height = Integer.parseInt( strArr[4] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			panelTopSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			panelTopSprite.x = Integer.parseInt( strArr[1] );
			panelTopSprite.y = Integer.parseInt( strArr[2] );
			panelTopSprite.width = Integer.parseInt( strArr[3] );
			panelTopSprite.height = Integer.parseInt( strArr[4] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			panelMiddleSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			panelMiddleSprite.x = Integer.parseInt( strArr[1] );
			panelMiddleSprite.y = Integer.parseInt( strArr[2] );
			panelMiddleSprite.width = Integer.parseInt( strArr[3] );
			panelMiddleSprite.height = Integer.parseInt( strArr[4] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			panelBottomSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			panelBottomSprite.x = Integer.parseInt( strArr[1] );
			panelBottomSprite.y = Integer.parseInt( strArr[2] );
			panelBottomSprite.width = Integer.parseInt( strArr[3] );
			panelBottomSprite.height = Integer.parseInt( strArr[4] );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			ribbonSprite.resId = c.getResources().getIdentifier( strArr[0].substring(0, strArr[0].indexOf('.') ), "drawable", c.getPackageName() );
			ribbonSprite.x = Integer.parseInt( strArr[1] );
			ribbonSprite.y = Integer.parseInt( strArr[2] );
			ribbonSprite.width = Integer.parseInt( strArr[3] );
			ribbonSprite.height = Integer.parseInt( strArr[4] );
			// The ribbon record is a sprite group followed by two offsets at fields 5 and 6.
			ribbonOffsetX = Integer.parseInt( strArr[5] );
			ribbonOffsetY = Integer.parseInt( strArr[6] );

			// texts
			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			layoutSpec = new LayoutSpec();
			// Text records have ten fields: label, size, three color channels, a float, then a
			// color given as alpha, red, green, blue in that order. Each channel belongs in 0–255.
			// Ending a record with 0~0~0~0 gives alpha 0, which hides the shadow below.
			layoutSpec.label = strArr[0];
			layoutSpec.offsetX = Integer.parseInt( strArr[1] );
			layoutSpec.width = Color.rgb( Integer.parseInt( strArr[2] ), Integer.parseInt( strArr[3] ), Integer.parseInt( strArr[4] ) );
			layoutSpec.alpha = Float.parseFloat( strArr[5] );
			layoutSpec.height = Color.argb( Integer.parseInt( strArr[6] ), Integer.parseInt( strArr[7] ), Integer.parseInt( strArr[8] ), Integer.parseInt( strArr[9] ) );
			// pageText and bestScoreText pass 0 as the last StyledText argument, where the other
			// texts here pass 1.
			pageText = new StyledText( c, layoutSpec.label, layoutSpec.offsetX, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 0 );
			if( Color.alpha( layoutSpec.height ) == 0 )	 // if alpha = 0
				pageText.setShadowVisible( false );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			layoutSpec = new LayoutSpec();
			layoutSpec.label = strArr[0];
			layoutSpec.offsetX = Integer.parseInt( strArr[1] );
			layoutSpec.width = Color.rgb( Integer.parseInt( strArr[2] ), Integer.parseInt( strArr[3] ), Integer.parseInt( strArr[4] ) );
			layoutSpec.alpha = Float.parseFloat( strArr[5] );
			layoutSpec.height = Color.argb( Integer.parseInt( strArr[6] ), Integer.parseInt( strArr[7] ), Integer.parseInt( strArr[8] ), Integer.parseInt( strArr[9] ) );
			levelNumberText = new StyledText( c, layoutSpec.label, layoutSpec.offsetX, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 1 );
			if( Color.alpha( layoutSpec.height ) == 0 )	 // if alpha = 0
				levelNumberText.setShadowVisible( false );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			layoutSpec = new LayoutSpec();
			layoutSpec.label = strArr[0];
			layoutSpec.offsetX = Integer.parseInt( strArr[1] );
			layoutSpec.width = Color.rgb( Integer.parseInt( strArr[2] ), Integer.parseInt( strArr[3] ), Integer.parseInt( strArr[4] ) );
			layoutSpec.alpha = Float.parseFloat( strArr[5] );
			layoutSpec.height = Color.argb( Integer.parseInt( strArr[6] ), Integer.parseInt( strArr[7] ), Integer.parseInt( strArr[8] ), Integer.parseInt( strArr[9] ) );
			lockedLevelText = new StyledText( c, layoutSpec.label, layoutSpec.offsetX, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 1 );
			// smallFontSize from the early font record is used here, so that record must stay
			// ahead of the text records.
			new StyledText( c, layoutSpec.label, smallFontSize, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 1 );
			if( Color.alpha( layoutSpec.height ) == 0 )	 // if alpha = 0
				lockedLevelText.setShadowVisible( false );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			layoutSpec = new LayoutSpec();
			layoutSpec.label = strArr[0];
			layoutSpec.offsetX = Integer.parseInt( strArr[1] );
			layoutSpec.width = Color.rgb( Integer.parseInt( strArr[2] ), Integer.parseInt( strArr[3] ), Integer.parseInt( strArr[4] ) );
			layoutSpec.alpha = Float.parseFloat( strArr[5] );
			layoutSpec.height = Color.argb( Integer.parseInt( strArr[6] ), Integer.parseInt( strArr[7] ), Integer.parseInt( strArr[8] ), Integer.parseInt( strArr[9] ) );
			scoreText = new StyledText( c, layoutSpec.label, layoutSpec.offsetX, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 1 );
			if( Color.alpha( layoutSpec.height ) == 0 )	 // if alpha = 0
				scoreText.setShadowVisible( false );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			layoutSpec = new LayoutSpec();
			layoutSpec.label = strArr[0];
			layoutSpec.offsetX = Integer.parseInt( strArr[1] );
			layoutSpec.width = Color.rgb( Integer.parseInt( strArr[2] ), Integer.parseInt( strArr[3] ), Integer.parseInt( strArr[4] ) );
			layoutSpec.alpha = Float.parseFloat( strArr[5] );
			layoutSpec.height = Color.argb( Integer.parseInt( strArr[6] ), Integer.parseInt( strArr[7] ), Integer.parseInt( strArr[8] ), Integer.parseInt( strArr[9] ) );
			bestScoreText = new StyledText( c, layoutSpec.label, layoutSpec.offsetX, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 0 );
			if( Color.alpha( layoutSpec.height ) == 0 )	 // if alpha = 0
				bestScoreText.setShadowVisible( false );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			layoutSpec = new LayoutSpec();
			layoutSpec.label = strArr[0];
			layoutSpec.offsetX = Integer.parseInt( strArr[1] );
			layoutSpec.width = Color.rgb( Integer.parseInt( strArr[2] ), Integer.parseInt( strArr[3] ), Integer.parseInt( strArr[4] ) );
			layoutSpec.alpha = Float.parseFloat( strArr[5] );
			layoutSpec.height = Color.argb( Integer.parseInt( strArr[6] ), Integer.parseInt( strArr[7] ), Integer.parseInt( strArr[8] ), Integer.parseInt( strArr[9] ) );
			movesText = new StyledText( c, layoutSpec.label, layoutSpec.offsetX, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 1 );
			if( Color.alpha( layoutSpec.height ) == 0 )	 // if alpha = 0
				movesText.setShadowVisible( false );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			layoutSpec = new LayoutSpec();
			layoutSpec.label = strArr[0];
			layoutSpec.offsetX = Integer.parseInt( strArr[1] );
			layoutSpec.width = Color.rgb( Integer.parseInt( strArr[2] ), Integer.parseInt( strArr[3] ), Integer.parseInt( strArr[4] ) );
			layoutSpec.alpha = Float.parseFloat( strArr[5] );
			layoutSpec.height = Color.argb( Integer.parseInt( strArr[6] ), Integer.parseInt( strArr[7] ), Integer.parseInt( strArr[8] ), Integer.parseInt( strArr[9] ) );
			timeText = new StyledText( c, layoutSpec.label, layoutSpec.offsetX, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 1 );
			if( Color.alpha( layoutSpec.height ) == 0 )	 // if alpha = 0
				timeText.setShadowVisible( false );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			layoutSpec = new LayoutSpec();
			layoutSpec.label = strArr[0];
			layoutSpec.offsetX = Integer.parseInt( strArr[1] );
			layoutSpec.width = Color.rgb( Integer.parseInt( strArr[2] ), Integer.parseInt( strArr[3] ), Integer.parseInt( strArr[4] ) );
			layoutSpec.alpha = Float.parseFloat( strArr[5] );
			layoutSpec.height = Color.argb( Integer.parseInt( strArr[6] ), Integer.parseInt( strArr[7] ), Integer.parseInt( strArr[8] ), Integer.parseInt( strArr[9] ) );
			targetText = new StyledText( c, layoutSpec.label, layoutSpec.offsetX, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 1 );
			if( Color.alpha( layoutSpec.height ) == 0 )	 // if alpha = 0
				targetText.setShadowVisible( false );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			layoutSpec = new LayoutSpec();
			layoutSpec.label = strArr[0];
			layoutSpec.offsetX = Integer.parseInt( strArr[1] );
			layoutSpec.width = Color.rgb( Integer.parseInt( strArr[2] ), Integer.parseInt( strArr[3] ), Integer.parseInt( strArr[4] ) );
			layoutSpec.alpha = Float.parseFloat( strArr[5] );
			layoutSpec.height = Color.argb( Integer.parseInt( strArr[6] ), Integer.parseInt( strArr[7] ), Integer.parseInt( strArr[8] ), Integer.parseInt( strArr[9] ) );
			popupTitleText = new StyledText( c, layoutSpec.label, layoutSpec.offsetX, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 1 );
			if( Color.alpha( layoutSpec.height ) == 0 )	 // if alpha = 0
				popupTitleText.setShadowVisible( false );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			layoutSpec = new LayoutSpec();
			layoutSpec.label = strArr[0];
			layoutSpec.offsetX = Integer.parseInt( strArr[1] );
			layoutSpec.width = Color.rgb( Integer.parseInt( strArr[2] ), Integer.parseInt( strArr[3] ), Integer.parseInt( strArr[4] ) );
			layoutSpec.alpha = Float.parseFloat( strArr[5] );
			layoutSpec.height = Color.argb( Integer.parseInt( strArr[6] ), Integer.parseInt( strArr[7] ), Integer.parseInt( strArr[8] ), Integer.parseInt( strArr[9] ) );
			coinsText = new StyledText( c, layoutSpec.label, layoutSpec.offsetX, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 1 );
			if( Color.alpha( layoutSpec.height ) == 0 )	 // if alpha = 0
				coinsText.setShadowVisible( false );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			layoutSpec = new LayoutSpec();
			layoutSpec.label = strArr[0];
			layoutSpec.offsetX = Integer.parseInt( strArr[1] );
			layoutSpec.width = Color.rgb( Integer.parseInt( strArr[2] ), Integer.parseInt( strArr[3] ), Integer.parseInt( strArr[4] ) );
			layoutSpec.alpha = Float.parseFloat( strArr[5] );
			layoutSpec.height = Color.argb( Integer.parseInt( strArr[6] ), Integer.parseInt( strArr[7] ), Integer.parseInt( strArr[8] ), Integer.parseInt( strArr[9] ) );
			progressText = new StyledText( c, layoutSpec.label, layoutSpec.offsetX, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 1 );
			if( Color.alpha( layoutSpec.height ) == 0 )	 // if alpha = 0
				progressText.setShadowVisible( false );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			layoutSpec = new LayoutSpec();
			layoutSpec.label = strArr[0];
			layoutSpec.offsetX = Integer.parseInt( strArr[1] );
			layoutSpec.width = Color.rgb( Integer.parseInt( strArr[2] ), Integer.parseInt( strArr[3] ), Integer.parseInt( strArr[4] ) );
			layoutSpec.alpha = Float.parseFloat( strArr[5] );
			layoutSpec.height = Color.argb( Integer.parseInt( strArr[6] ), Integer.parseInt( strArr[7] ), Integer.parseInt( strArr[8] ), Integer.parseInt( strArr[9] ) );
			playText = new StyledText( c, layoutSpec.label, layoutSpec.offsetX, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 1 );
			if( Color.alpha( layoutSpec.height ) == 0 )	 // if alpha = 0
				playText.setShadowVisible( false );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			layoutSpec = new LayoutSpec();
			layoutSpec.label = strArr[0];
			layoutSpec.offsetX = Integer.parseInt( strArr[1] );
			layoutSpec.width = Color.rgb( Integer.parseInt( strArr[2] ), Integer.parseInt( strArr[3] ), Integer.parseInt( strArr[4] ) );
			layoutSpec.alpha = Float.parseFloat( strArr[5] );
			layoutSpec.height = Color.argb( Integer.parseInt( strArr[6] ), Integer.parseInt( strArr[7] ), Integer.parseInt( strArr[8] ), Integer.parseInt( strArr[9] ) );
			// tapToPlayText is a FlashingText built from the same ten-field style as the plain
			// texts; unlike the star texts, no flash colors are set for it here.
			tapToPlayText = new FlashingText( c, layoutSpec.label, layoutSpec.offsetX, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 1 );
			if( Color.alpha( layoutSpec.height ) == 0 )	 // if alpha = 0
				tapToPlayText.setShadowVisible( false );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			layoutSpec = new LayoutSpec();
			layoutSpec.label = strArr[0];
			layoutSpec.offsetX = Integer.parseInt( strArr[1] );
			layoutSpec.width = Color.rgb( Integer.parseInt( strArr[2] ), Integer.parseInt( strArr[3] ), Integer.parseInt( strArr[4] ) );
			layoutSpec.alpha = Float.parseFloat( strArr[5] );
			layoutSpec.height = Color.argb( Integer.parseInt( strArr[6] ), Integer.parseInt( strArr[7] ), Integer.parseInt( strArr[8] ), Integer.parseInt( strArr[9] ) );
			shopText = new StyledText( c, layoutSpec.label, layoutSpec.offsetX, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 1 );
			if( Color.alpha( layoutSpec.height ) == 0 )	 // if alpha = 0
				shopText.setShadowVisible( false );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			layoutSpec = new LayoutSpec();
			layoutSpec.label = strArr[0];
			layoutSpec.offsetX = Integer.parseInt( strArr[1] );
			layoutSpec.width = Color.rgb( Integer.parseInt( strArr[2] ), Integer.parseInt( strArr[3] ), Integer.parseInt( strArr[4] ) );
			layoutSpec.alpha = Float.parseFloat( strArr[5] );
			layoutSpec.height = Color.argb( Integer.parseInt( strArr[6] ), Integer.parseInt( strArr[7] ), Integer.parseInt( strArr[8] ), Integer.parseInt( strArr[9] ) );
			newLevelText = new FlashingText( c, layoutSpec.label, layoutSpec.offsetX, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 1 );
			if( Color.alpha( layoutSpec.height ) == 0 )	 // if alpha = 0
				newLevelText.setShadowVisible( false );

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			layoutSpec = new LayoutSpec();
			layoutSpec.label = strArr[0];
			layoutSpec.offsetX = Integer.parseInt( strArr[1] );
			layoutSpec.width = Color.rgb( Integer.parseInt( strArr[2] ), Integer.parseInt( strArr[3] ), Integer.parseInt( strArr[4] ) );
			layoutSpec.alpha = Float.parseFloat( strArr[5] );
			layoutSpec.height = Color.argb( Integer.parseInt( strArr[6] ), Integer.parseInt( strArr[7] ), Integer.parseInt( strArr[8] ), Integer.parseInt( strArr[9] ) );
			ribbonText = new StyledText( c, layoutSpec.label, layoutSpec.offsetX, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 1 );
			// The small ribbon text always uses 18.0F, whatever size the record gives; only its
			// colors come from the record. The shadow check that follows applies to ribbonText
			// alone.
			ribbonSmallText = new StyledText( c, layoutSpec.label, 18.0F, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 1 );
			if( Color.alpha( layoutSpec.height ) == 0 )	 // if alpha = 0
				ribbonText.setShadowVisible( false );

			// category texts, ten values each
			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			// When the flag is false the rest of the line is not read and the entries of
			// categoryTexts keep what they held before.
			categoryTextsEnabled = Boolean.parseBoolean( strArr[0] );
			if( categoryTextsEnabled ) {
				// The number of entries comes from categoryTexts.length, not from the file, so the
				// array must already exist with its final size when the flag is true. The record
				// must hold 1 + 10 × length fields: with three entries that is 31, and entry i
				// starts at index 1 + 10i. Extra fields are ignored; too few throw
				// ArrayIndexOutOfBoundsException.
				for( int i = 0, j = 1; i < categoryTexts.length; i++ ) {
					layoutSpec = new LayoutSpec();
					layoutSpec.label = strArr[j++];
					layoutSpec.offsetX = Integer.parseInt( strArr[j++] );
					layoutSpec.width = Color.rgb( Integer.parseInt( strArr[j++] ), Integer.parseInt( strArr[j++] ), Integer.parseInt( strArr[j++] ) );
					layoutSpec.alpha = Float.parseFloat( strArr[j++] );
					layoutSpec.height = Color.argb( Integer.parseInt( strArr[j++] ), Integer.parseInt( strArr[j++] ), Integer.parseInt( strArr[j++] ), Integer.parseInt( strArr[j++] ) );
					categoryTexts[i] = new StyledText( c, layoutSpec.label, layoutSpec.offsetX, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 1 );
					if( Color.alpha( layoutSpec.height ) == 0 )	 // if alpha = 0
						categoryTexts[i].setShadowVisible( false );
				}
			}

			// tile colors, three values each
			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			tileColorsEnabled = Boolean.parseBoolean( strArr[0] );
			// When the flag is false, colorPalette and tileColorCount keep their previous values.
			if( tileColorsEnabled ) {
				// Unlike the category texts, the count is read from the file. The record needs 2 +
				// 3 × count fields, so a count of 4 needs 14 fields and color k starts at index 2
				// + 3k. A count of 0 gives an empty array; a negative count throws
				// NegativeArraySizeException.
				tileColorCount = Integer.parseInt( strArr[1] );
				colorPalette = new Color3[ tileColorCount ];
				int index = 2;
				// colorIndex starts at 0 from its declaration at the top of the method and is used
				// nowhere else, so this loop always begins with the first color.
				for( ; colorIndex < tileColorCount; colorIndex++ ) {
					colorPalette[colorIndex] = new Color3( Integer.parseInt( strArr[index++] ), Integer.parseInt( strArr[index++] ), Integer.parseInt( strArr[index++] ) );
				}
			}

			// The records above are the lists' and tabs' layout; the drawing and touch code reads
			// them under these names.
			bounds = popupBounds;
			itemHeight = popupTextOffset;
			bottomRect = pageIndicatorBounds;
			rowHeight = pageIndicatorSpacing;
			extraRows = counterOffset;
			questItemHeight = pageCount;
			checkRect = tileRect;
			crownSlot = lockedTileSprite;
			firstTabRect = drawRectW = lockedTileBounds;
			frameSlot = completedTileSprite;
			thirdTabRect = drawRectX = completedTileBounds;
			secondTabRect = drawRectY = currentTileBounds;
			iconRect = lockSprite;
			boxX = lockOffset;
			labelX = gridLeft = starOffsetX;
			labelOffsetY = gridTop = starOffsetY;
			bonusBase = gridRight = starSpacing;
			bonusExtra = gridBottom = scoreOffsetX;
			badgeX = scoreOffsetY;
			badgeOffsetY = scoreSpacing;
			textAlpha = alphaMain = popupPadding;
			levelLabelAlpha = alphaSecondary = badgeSpacing;
			starFillRect = popupSprite;
			dotIcon = arrowLeftSprite;
			crestSlot = arrowRightSprite;
			starFillUv = popupInsets;
			starBackUv = popupTextInsets;
			levelFrame = badgeSprite;
			iterationLabelX = badgeOffset;
			iterationLabelRightX = scoreBoxLeft;
			iterationLabelY = scoreBoxTop;
			indexLabelX = scoreBoxRight;
			indexLabelY = scoreBoxBottom;
			scoreLabelX = bestBoxLeft;
			scoreLabelY = bestBoxTop;
			countLabelX = bestBoxRight;
			countLabelY = bestBoxBottom;
			footerFrame = scorePanelSprite;
			iconOffsetY = rowCount;
			rowFrame = checkSprite;
			rowX = checkOffset;
			rowHighlight = medalSprite;
			rowHighlightX = medalOffsetX;
			rowHighlightY = medalOffsetY;
			iconWidth = pageOffsetX;
			iconHeight = pageOffsetY;
			descBottom = scrollDuration;
			descRight = scrollMinDistance;
			descLeft = scrollMaxDistance;
			iconX = pageDotX;
			descOffsetY = pageDotY;
			titleX = pageDotSpacing;
			lockedAlpha = pageDotSize;
			// The fourth panel is the story ticker's strip: the text stands on its y.
			tickerY = fourthPanelRect.y;
			activeRowSlot = playButtonSprite;
			showLabels = categoryTextsEnabled;
			// The clip rects above and below the lists, the top bar (lives, offer, side button),
			// the exit button, the side menu's buttons, the Social tab's buttons and the rate panel.
			backButton2 = headerSprite;
			checkRect2 = footerSprite;
			packsArea = panelTopSprite;
			bottomPanel = panelBottomSprite;
			panelRect = soundButtonBounds;
			livesBackground = soundOnSprite;
			livesIcon = soundOffSprite;
			overlayRect = musicButtonBounds;
			marker = musicOnSprite;
			gemSlot = musicOffSprite;
			spriteM = sideButton = coinSprite;
			dotD = backButtonSprite;
			spriteF = shopButtonSprite;
			spriteG = prevButtonSprite;
			finishRect = progressBarSprite;
			bannerSlot = progressFillSprite;
			spriteQ = panelMiddleSprite;
			rightSlot = ribbonSprite;
			slidePanelRect = frameSprite;
			edgeBottom = menuFrame;
			pulseSprite = menuBackdrop;
			edgeLeft = orbSlot;
			frameA.imageId = backgroundSprite.resId;
			frameA.width = backgroundSprite.width;
			frameA.height = backgroundSprite.height;
			// The lives count is drawn at this scale while the lives icon is at its full width.
			lineWidth = 1.0F;

			// The options screen goes on reading from the same reader, so its records must follow
			// the last record of this screen in the same file. Adding or removing a record above
			// shifts everything it reads. It is not called when an IOException ends this method
			// early.
			layoutHandler.loadLayout( reader, c );
		} catch( IOException e ) {
			e.printStackTrace();
		}
	}


    /**
     * Precondition: questIndex is within quests, and achievedIds and questEditor are set. Each
     * call appends to achievedIds, so repeated calls add duplicates.
     */
    public static void setQuestAchieved(int questIndex, boolean enabled) {
        achievedIds.add(questIndex);
        CategoryScreen.quests[questIndex].enabled = enabled;
        // The stored value is read back from the field just set, so the field must be assigned
        // first.
        questEditor.putBoolean("QUEST_ACHIEVED" + questIndex, CategoryScreen.quests[questIndex].enabled);
        // commit() writes synchronously on the calling thread.
        questEditor.commit();
    }

	// Shows the wrapped message lines one after another, each for a short time.
	private void drawMessage(Canvas canvas, int x, int y) {
		if (hasGrid) {
			// The title is re-wrapped only when needsRedraw is set. The width limit is 20 plus
			// half the title width, so a 200-unit title wraps at 120 units.
			if (needsRedraw) {
				messageLines.clear();
				float textLength = Graphics.toVirtualX(flashAnim.measureText(packTitle));
				messageLines = wrapText(packTitle, 20 + (float) textLength / 2);
				needsRedraw = false;
			}
		} else {
			messageLines.clear();
			messageLines.add("* To unlock Complete " + colorIndex + " levels...");
			messageLines.add("in previous pack.");
		}
		// Each line is shown for 1800 ms, then nothing is drawn until 2300 ms have passed. After
		// that the clock restarts and the next line is picked, wrapping to the first after the
		// last.
		long timeDiff = System.currentTimeMillis() - lastTouchTime;
		if (timeDiff < 1800 && messageLines.size() > textIndex) {
			if (compactText)
				flashAnim.drawFlashing(canvas, messageLines.get(textIndex), 146, x);
			else
				flashAnim.drawFlashing(canvas, messageLines.get(textIndex), 160, x);
		} else {
			if (timeDiff > 2300) {
				lastTouchTime = System.currentTimeMillis();
				++textIndex;
				if (textIndex > messageLines.size() - 1)
					textIndex = 0;
			}
		}
	}

	// Maps a language index to its language code.
	private String languageCode(int lang)
	{
	     // Any index outside 0..5 falls back to "en".
	     switch (lang) {
	        
	        case 0:
	            return "en";
	        case 1:
	            return "es";
	        case 2:
	            return "de";
	        case 3:
	            return "fr"; 
	        case 4:
	            return "it";
	        case 5:
	            return "pt";
	        }
	        return "en";
	}

	// Splits the text into lines no wider than maxW, leaving room for the trailing ellipsis.
	private List<String> wrapText(String str, float maxW)
	{
		final String[] words = str.split(" ");
		// The ellipsis width is reserved on every line, because every line except the last ends
		// with "...".
		final float ellipsisWidth = Graphics.toVirtualX(flashAnim.measureText("..."));
		float currentWidth = 0;
		String line = "";
		List<String> list = new ArrayList<String>();

		for (int i = 0; i < words.length; i++) {
			// The measured width includes the trailing space, so it matches what the line holds
			// once the word is appended.
			float w = Graphics.toVirtualX(flashAnim.measureText(words[i] + " "));
			currentWidth += w;
			// On overflow, the current line is closed without this word, and the word starts the
			// next line with its own width. A word wider than maxW still lands on a line by
			// itself.
			if (currentWidth + ellipsisWidth > maxW) {
				list.add(line.trim() + "...");
				line = "";
				currentWidth = w;
			}
			line += words[i] + " ";

		}

		// The last line always ends with "." even when the text is empty.
		list.add(line.trim() + ".");
		return list;
	}

    public void loadImages() {
        int resId = backgroundSprite.resId;
        float x = backgroundSprite.x;
        float y = backgroundSprite.y;
        // Images are painted back to front, so each later call covers the earlier ones where they
        // overlap.
        Graphics.drawImage(resId, x, y,  false);
        Graphics.drawImage(iconRect.resId, iconRect.x, iconRect.y,    false,true);
        Graphics.drawImage(bottomRect2.resId, bottomRect2.x, bottomRect2.y,    false, true);
        Graphics.drawImage(cardSlot.resId, cardSlot.x, cardSlot.y,    false);
        Graphics.drawImage(boxSlot.resId, boxSlot.x, boxSlot.y,    false);
        Graphics.drawImage(frameSlot.resId, frameSlot.x, frameSlot.y,    false);
        Graphics.drawImage(frameA.resId, frameA.x, frameA.y,      false);
        Graphics.drawImage(spriteM.resId, spriteM.x, spriteM.y,    false);
        Graphics.drawImage(edgeBottom.resId, edgeBottom.x, edgeBottom.y,    false);
        Graphics.drawImage(frameE.resId, frameE.x, frameE.y,    false);
        Graphics.drawImage(frameF.resId, frameF.x, frameF.y,    false);
        Graphics.drawImage(finishRect.resId, finishRect.x, finishRect.y,    false);
        Graphics.drawImage(bannerSlot.resId, bannerSlot.x, bannerSlot.y,    false);
        Graphics.drawImage(spriteI.resId, spriteI.x, spriteI.y,    false);
        Graphics.drawImage(rectJ.resId, rectJ.x, rectJ.y,    false);
        Graphics.drawImage(levelSlot.resId, levelSlot.x, levelSlot.y,    false);
        Graphics.drawImage(spriteL2.resId, spriteL2.x, spriteL2.y,    false);
        Graphics.drawImage(crownSlot.resId, crownSlot.x, crownSlot.y,    false);
        Graphics.drawImage(flagSlot.resId, flagSlot.x, flagSlot.y,    false);
        Graphics.drawImage(markerC.resId, markerC.x, markerC.y,    false);
        Graphics.drawImage(gemSlot.resId, gemSlot.x, gemSlot.y,    false);
        
        
        Graphics.drawImage(frameC.resId, frameC.x, frameC.y,    false);
        
        Graphics.drawImage(cornerD.resId, cornerD.x, cornerD.y,    false);
        Graphics.drawImage(edgeLeft.resId, edgeLeft.x, edgeLeft.y,    false);
        Graphics.drawImage(bgSprite.resId, bgSprite.x, bgSprite.y,    false);
        Graphics.drawImage(spriteQ.resId, spriteQ.x, spriteQ.y,    false);
        Graphics.drawImage(sealSlot.resId, sealSlot.x, sealSlot.y,    false);
        Graphics.drawImage(helmSlot.resId, helmSlot.x, helmSlot.y,    false);
        Graphics.drawImage(orbSlot.resId, orbSlot.x, orbSlot.y,    false);
        Graphics.drawImage(crestSlot.resId, crestSlot.x, crestSlot.y,    false);


        Graphics.drawImage(dotB.resId, dotB.x, dotB.y,    false);
        Graphics.drawImage(dotC.resId,dotC.x, dotC.y,    false);
        Graphics.drawImage(labelRect.resId, labelRect.x, labelRect.y,    false);
        Graphics.drawImage(labelRect.resId, labelRect.x, labelRect.y,    false);
        // Both calls draw from the same image at the same spot. The highlight region is painted
        // over the row region.
        Graphics.drawImage(activeRowSlot.resId, activeRowSlot.x, activeRowSlot.y,    activeRowUv.left, activeRowUv.top,activeRowUv.right, activeRowUv.bottom, false);
        Graphics.drawImage(activeRowSlot.resId, activeRowSlot.x, activeRowSlot.y,    activeRowFillUv.left, activeRowFillUv.top,activeRowFillUv.right, activeRowFillUv.bottom, false);
        Graphics.drawImage(coinSlot.resId, coinSlot.x, coinSlot.y,    sealInsets.left, sealInsets.top,sealInsets.right, sealInsets.bottom, false);
        
        // For each quest the normal region is drawn first and the hover region over it.
        for (int i = 0; i < CategoryScreen.quests.length; i++) {
            Graphics.drawImage(CategoryScreen.quests[i].iconId, iconWidth, iconHeight,   CategoryScreen.quests[i].normalBounds.left,  CategoryScreen.quests[i].normalBounds.top,  CategoryScreen.quests[i].normalBounds.right,  CategoryScreen.quests[i].normalBounds.bottom, false);
           Graphics.drawImage(CategoryScreen.quests[i].sizeUnit, iconWidth, iconHeight,  CategoryScreen.quests[i].hoverBounds.left,  CategoryScreen.quests[i].hoverBounds.top, CategoryScreen.quests[i].hoverBounds.right, CategoryScreen.quests[i].hoverBounds.bottom, false);

        }

    }

    /**
     * The methods are synchronized because all callers share the static Paint objects and change
     * them before drawing. w and h are sizes, not right and bottom edges. Coordinates are in
     * design units and scaled to the screen here.
     */
    public static synchronized void drawStrokedRoundRect(Canvas canvas, float l, float t, float w, float h, float rt, float ry, int borderColor, float borderThickness, int alpha) {
        borderPaint2.setColor(borderColor);
        borderPaint2.setAlpha(alpha);
        // Stroke thickness follows the vertical scale only.
        borderPaint2.setStrokeWidth(Graphics.scaleY(borderThickness));
        RectF fillBounds = new RectF(Graphics.scaleX(l), Graphics.scaleY(t), Graphics.scaleX(w + l), Graphics.scaleY(t + h));
        canvas.drawRoundRect(fillBounds, Graphics.scaleX(rt), Graphics.scaleY(ry), borderPaint2);
    }

    public static synchronized void drawFilledRoundRect(Canvas canvas, float l, float t, float w, float h, float rx, float ry, int fillColor, int alpha) {
        fillPaint3.setColor(fillColor);
        fillPaint3.setAlpha(alpha);
        RectF fillBounds = new RectF(Graphics.scaleX(l), Graphics.scaleY(t), Graphics.scaleX(w + l), Graphics.scaleY(t + h));
        canvas.drawRoundRect(fillBounds, Graphics.scaleX(rx), Graphics.scaleY(ry), fillPaint3);
    }

    // Tints the rectangle while it is being touched on the given page.
    public static synchronized void drawHighlightedRoundRect(Canvas canvas, float l, float t, float w, float h, float rx, float ry, int fillColor, int alpha, int pageId) {
        fillPaint2.setColor(fillColor);
        fillPaint2.setAlpha(alpha);
        if (MainView.touchActive) {
            // The hit test compares touch coordinates with the unscaled rectangle, so both must be
            // in the same units. Points exactly on an edge do not count.
            boolean touched = MainView.touchX > l && MainView.touchX < l + w
                  && MainView.touchY > t && MainView.touchY < t + h;
            if (pageId == MainView.getCurrentMode() && touched) {
                // Using fillColor as both multiplier and additive term brightens the fill. The
                // tint applies only on the matching page.
                fillPaint2.setColorFilter(new LightingColorFilter(fillColor, fillColor));
            }
        }
        RectF fillBounds = new RectF(Graphics.scaleX(l), Graphics.scaleY(t), Graphics.scaleX(l + w), Graphics.scaleY(t + h));
        canvas.drawRoundRect(fillBounds, Graphics.scaleX(rx), Graphics.scaleY(ry), fillPaint2);
        // reset() clears the filter, color and alpha, so the next caller does not inherit this
        // tint.
        fillPaint2.reset();
    }

	/** Top bar: the side button and offer icons, then the story ticker. */
	public void drawTopBar(Canvas canvas) {
		drawTopBarIcons(canvas);
		drawStoryTicker(canvas);
	}

	/** Tab 3 (Social): the leaderboard and achievements buttons. */
	public void drawLayers(Canvas canvas) {
		backdropLayer.draw(canvas);
		foregroundLayer.draw(canvas);
	}

	/** Back in the side menu (mode 5): slides it out as a release outside its buttons does. */
	public static void closeWindow() {
		animating2 = false;
		animating = true;
		panelState = 2;
		panelSlide.setActive(true);
		menuSlide.setActive(true);
	}

	/** Back in the menu panel (mode 6) returns to the side menu. */
	public static void closeMenu() {
		MainView.setMode(5);
	}

	/** Stops running scrolls so no list moves on while the app is paused. */
	public void pause() {
		scroller.forceFinished(true);
		listScroller.forceFinished(true);
		flingScroller.forceFinished(true);
		tabScroller.forceFinished(true);
	}

	/** Reloads the pack and level locks under the key prefix of the current selection. */
	public static void reloadPackLocks(Context context) {
		if (AudioHelper.profilesEnabled)
			loadPackLocksAlt();
		else
			loadPackLocksDefault();
		loadSinglePackPurchases();
	}

	/** A new session starts without the first-level login value. */
	public static void setFbLoginFirstLevel(Context context) {
		setFbLoginFirstLevel(0);
	}
}
