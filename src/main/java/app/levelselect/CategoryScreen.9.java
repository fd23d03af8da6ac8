package app.levelselect;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import app.billing.Insets;
import app.billing.LayoutRect;
import app.billing.LayoutSpec;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.StyledText;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Level-select category screen whose layout is read by loadLayout from a list of '~'-separated
 * records. Its static fields are shared by every instance, so loading another instance overwrites
 * frameSprite, popupSprite, the popup insets, bounds and texts, pageCount and the static flags for
 * all of them.
 */
public class CategoryScreen
{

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
	static Context appContext;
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
	int scoreOffsetY;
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
	int rowCount;
	FlashingText starsText;
	int titleOffsetY;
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
	int columnCount;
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
	Color3[] tileColors;
	int scrollMaxDistance;
	int starOffsetX;
	/**
	 * scrollX and scrollVelocity are not touched by loadLayout; reloading the layout does not
	 * reset them.
	 */
	float scrollX = 0.0F;
	private float scrollVelocity = 0.0F;
	LayoutRect panelMiddleSprite;
	LayoutRect panelBottomSprite;
	LayoutRect panelTopSprite;
	LayoutRect ribbonSprite;
	LayoutRect progressBarSprite;
	LayoutRect scorePanelSprite;
	LayoutRect tileRect;
	LayoutRect progressFillSprite;
	LayoutRect coinSprite;
	LayoutRect firstPanelRect;
	LayoutRect secondPanelRect;
	LayoutRect thirdPanelRect;
	LayoutRect fourthPanelRect;
	LayoutRect backgroundSprite;
	LayoutRect lockSprite;
	LayoutRect starSprite;
	LayoutRect badgeSprite;
	LayoutRect checkSprite;
	LayoutRect medalSprite;
	LayoutRect headerSprite;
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
	OptionsScreen optionsScreen;
	Rect lockedTileBounds;
	Rect completedTileBounds;
	Rect currentTileBounds;
	RectF soundButtonBounds;
	RectF musicButtonBounds;
	long lastTouchTime;
	StyledText[] categoryTexts;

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
			// (the on image at 5–9, the off image at 10–14) and four values for the sound manager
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
				MainView.getSoundManager().bgm2x = Integer.parseInt( strArr[15] );
				MainView.getSoundManager().bgm2y = Integer.parseInt( strArr[16] );
				MainView.getSoundManager().tac2x = Integer.parseInt( strArr[17] );
				MainView.getSoundManager().tac2y = Integer.parseInt( strArr[18] );
			}

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			// This reuses soundButtonEnabled for the caption record's flag. The bounds, sprites
			// and sound manager values above were already applied or skipped by the first flag, so
			// this flag only gates the caption.
			soundButtonEnabled = Boolean.parseBoolean( strArr[0] );
			if( soundButtonEnabled ) {
				layoutSpec = new LayoutSpec();
				layoutSpec.label = strArr[1];
				layoutSpec.offsetX = Integer.parseInt( strArr[2] );
				layoutSpec.width = Color.rgb( Integer.parseInt( strArr[3] ), Integer.parseInt( strArr[4] ), Integer.parseInt( strArr[5] ) );
				layoutSpec.alpha = Float.parseFloat( strArr[6] );
				layoutSpec.height = Color.argb( Integer.parseInt( strArr[7] ), Integer.parseInt( strArr[8] ), Integer.parseInt( strArr[9] ), Integer.parseInt( strArr[10] ) );
				MainView.getSoundManager().captionText = new StyledText( c, layoutSpec.label, layoutSpec.offsetX, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 1 );
				// A color whose alpha is 0 in the last four fields hides the caption's shadow; any
				// other alpha leaves the shadow as StyledText sets it.
				if( Color.alpha( layoutSpec.height ) == 0 )	 // if alpha = 0
					MainView.getSoundManager().captionText.setShadowVisible( false );
				// soundTextSize keeps the caption's size as a float and is only updated when the
				// caption record is enabled.
				soundTextSize = layoutSpec.offsetX;
			}

			do {
				line = reader.readLine();
			} while( line != null && ( line.trim().length() == 0 || line.startsWith("//") ) );
			strArr = line.split(separator);
			// soundButtonEnabled is overwritten by each of the three sound records. After loading
			// it holds this third flag, whatever the first record said about the button itself.
			soundButtonEnabled = Boolean.parseBoolean( strArr[0] );
			if( soundButtonEnabled ) {
				layoutSpec = new LayoutSpec();
				layoutSpec.label = strArr[1];
				layoutSpec.offsetX = Integer.parseInt( strArr[2] );
				layoutSpec.width = Color.rgb( Integer.parseInt( strArr[3] ), Integer.parseInt( strArr[4] ), Integer.parseInt( strArr[5] ) );
				layoutSpec.alpha = Float.parseFloat( strArr[6] );
				layoutSpec.height = Color.argb( Integer.parseInt( strArr[7] ), Integer.parseInt( strArr[8] ), Integer.parseInt( strArr[9] ), Integer.parseInt( strArr[10] ) );
				MainView.getSoundManager().detailText = new StyledText( c, layoutSpec.label, layoutSpec.offsetX, layoutSpec.width, layoutSpec.alpha, layoutSpec.height, 1 );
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
				starsText.setFlashColors( Color.rgb( 113, 213, 255 ), -256, 250L );
				if( Color.alpha( layoutSpec.height ) == 0 )	 // if alpha = 0
					starsGlowText.setShadowVisible( false );
				starsGlowText.setFlashColors( Color.rgb( 113, 213, 255 ), -256, 250L );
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
			// Only the two distances pass through Graphics.scale; scrollDuration and every other
			// coordinate in this method are stored as written in the file.
			scrollMinDistance = Graphics.scale( Integer.parseInt( strArr[1] ) );
			scrollMaxDistance = Graphics.scale( Integer.parseInt( strArr[2] ) );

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
			// When the flag is false, tileColors and tileColorCount keep their previous values.
			if( tileColorsEnabled ) {
				// Unlike the category texts, the count is read from the file. The record needs 2 +
				// 3 × count fields, so a count of 4 needs 14 fields and color k starts at index 2
				// + 3k. A count of 0 gives an empty array; a negative count throws
				// NegativeArraySizeException.
				tileColorCount = Integer.parseInt( strArr[1] );
				tileColors = new Color3[ tileColorCount ];
				int index = 2;
				// colorIndex starts at 0 from its declaration at the top of the method and is used
				// nowhere else, so this loop always begins with the first color.
				for( ; colorIndex < tileColorCount; colorIndex++ ) {
					tileColors[colorIndex] = new Color3( Integer.parseInt( strArr[index++] ), Integer.parseInt( strArr[index++] ), Integer.parseInt( strArr[index++] ) );
				}
			}

			// The options screen goes on reading from the same reader, so its records must follow
			// the last record of this screen in the same file. Adding or removing a record above
			// shifts everything it reads. It is not called when an IOException ends this method
			// early.
			optionsScreen.loadLayout( reader, c );
		} catch( IOException e ) {
			e.printStackTrace();
		}
	}


}
