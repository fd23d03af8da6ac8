/*
 * Runs the game's root screen. The constructor allocates layout rectangles and sub-screens, then
 * loadLayoutFile parses fbInfo.txt through loadFbInfo and hands one reader over mmInfo.txt to the
 * sub-screens in a fixed order, and initButtons wires the buttons from the parsed areas. After
 * that, draw, onTouch, dispatchTap and onBackPressed switch on the static currentMode and delegate
 * to CategoryScreen, LevelScreen and GameScreen. setMode only stores pendingMode; updateAdBanner
 * commits it to currentMode and hides or shows the ad banner. In mode 0 the view draws the
 * language buttons and a horizontally scrolling strip of players, taken either from the asset list
 * built by loadPlayers or from Play Games leaderboard rows that loadLeaderboard fills
 * asynchronously.
 */
package app.levelselect;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.commonlibrary.SoundManager;
import com.ralrozo.an.commonlibrary.ExitDialog;
import com.ralrozo.an.commonlibrary.MessageOverlay;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.StyledText;

import app.billing.FrameTimer;
import app.billing.Insets;
import app.billing.LayoutRect;
import app.billing.PulseButton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MainView extends GameBase {

	/**
	 * Set by a level button tap when the chosen index differs from the options screen's selection.
	 * draw consumes it through refreshLevel, but only while CategoryScreen.hasGrid is true.
	 */
	public static boolean levelChangeRequested = false;

	/**
	 * Touch state kept by onTouch in virtual coordinates: ACTION_DOWN sets the flag and position,
	 * ACTION_MOVE updates the position, and ACTION_UP clears all three back to false and 0.
	 */
	public static boolean touchActive = false;
	public static float touchX = 0;
	public static float touchY = 0;

	public static boolean debugMode = false;
	public static boolean animationsOn = true;
	public static boolean vibrationOn = true;

	protected static SelectionListener selectionListener;

	// Overlay layer component
	private static Overlay overlay;

	/**
	 * Created in the constructor; onUpdate calls recycleImages on it each time it runs.
	 */
	static LivesCounter livesCounter;

	/**
	 * Rebuilt from the last signed-in Google account on every loadLeaderboard call, and reused by
	 * the nested player-centred request.
	 */
	private static LeaderboardsClient leaderboardClient;

	/**
	 * Created empty in the constructor and filled only by the asynchronous leaderboard listeners.
	 * A row whose name is "Me" marks the signed-in player, and drawLeaderboard styles that row
	 * differently.
	 */
	private static List<LeaderboardEntry> leaderboardEntries;

	// The signed-in player's display name, once the current-player request has answered.
	private static String playerName;

	/**
	 * Chooses which strip mode 0 draws: true selects drawLeaderboard, false selects
	 * drawPlayerList. It becomes true only when the top-scores listener added at least one row.
	 */
	private static boolean leaderboardReady;
	/**
	 * Row-count threshold for the strip: more rows than this scroll back and forth, exactly this
	 * many sit still, and fewer drift inside the view.
	 */
	private static int visibleRows = 4;

	/**
	 * Parallel arrays of length playerCount, filled from the listed-players record; loadPlayers
	 * turns each index into a LeaderboardEntry.
	 */
	private static String[] playerNames;
	private static long[] playerScores;
	/**
	 * Written by setMode and copied into currentMode by updateAdBanner. Until then draw and input
	 * still use the old mode.
	 */
	protected static int pendingMode;
	/**
	 * Read from the row metrics record and passed to Graphics.loadImage for the header image,
	 * itemGapY in the width position and itemGapX in the height position.
	 */
	protected static int itemGapX;
	protected static int itemGapY;
	/**
	 * Drawable id from the list header sprite record; initButtons decodes it into avatarBitmap.
	 */
	protected static int headerImageId;
	/**
	 * Local player list rebuilt by loadPlayers and sorted with PlayerComparator; drawPlayerList
	 * and getMePlayer read it.
	 */
	protected static List<LeaderboardEntry> players = new ArrayList<>();
	/**
	 * Preference key read in the constructor; a stored true sets CategoryScreen.flagT4, which lets
	 * draw unlock all packs.
	 */
	private static String loginDoneKey = "fbLoginDone";

	/**
	 * Created in the constructor; other code posts plain numbered messages to it through
	 * getHandler.
	 */
	public static MessageHandler handler;

	/**
	 * Set by init from the sign-in state of the games services.
	 */
	public static boolean signedIn;

	/**
	 * Set by the online button of the level result screen.
	 */
	public static boolean onlineRequested;

	/**
	 * Static so other screens can read the footer layout; filled by loadFbInfo and drawn over the
	 * mode 0 screen.
	 */
	public static LayoutRect footerArea;

	/**
	 * Text styles built from the layout records and used by drawLeaderboard. drawPlayerList draws
	 * both names and scores with scoreText.
	 */
	public static StyledText rankText;
	public static StyledText scoreText;
	public static StyledText nameText;
	public static StyledText meText;

	/**
	 * When set, draw paints it right after the background in modes 0 and 1, under the level
	 * buttons or the game screen.
	 */
	public interface Overlay {
		void draw(Canvas canvas);
	}

	public interface SelectionListener {

		void onSelected(int itemIndex);

		void onDeselected(int itemIndex);
	}

	/**
	 * Writes straight into CategoryScreen.scrollTarget, which getSubMode reads back. onBackPressed
	 * treats values 1, 2 and 3 differently.
	 */
	public static void setSubState(int subState) {
		CategoryScreen.scrollTarget = subState;
	}

	/**
	 * Parses fbInfo.txt into the layout fields. Records are consumed strictly in code order, one
	 * logical line each, split on "~", so adding or removing a record shifts every record after
	 * it. Blank or whitespace-only lines are skipped, and so are lines whose first two characters
	 * are "//"; an indented "//" line counts as data. An IOException ends parsing silently,
	 * leaving later fields unset and skipping initButtons.
	 */
	private void loadFbInfo(Context ctx) {
		BufferedReader infoReader;
		InputStream infoRef;
		InputStreamReader infoRefReader;
		AssetManager assetManager = ctx.getAssets();
		String infoResPath = "fbInfo.txt";
		String delimitter = new String("~");
		String[] result;
		String token;

		try {
			infoRef = assetManager.open(infoResPath);
			infoRefReader = new InputStreamReader(infoRef);
			infoReader = new BufferedReader(infoRefReader);

			// This skip loop repeats before every record. It reads until it finds a line that is
			// neither blank nor starts with "//", so comments may sit between any two records.
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			// Boolean.parseBoolean yields true only for "true" in any letter case; any other text
			// reads as false.
			boolean m_hasFacebook = Boolean.parseBoolean(result[0]);

			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			String facebookLink = result[0];
			String twitterLink = result[1];

			// Main screen background
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			// Image fields must contain a dot: the text before the first '.' becomes the drawable
			// resource name, so "bg_main.png" looks up drawable "bg_main". getIdentifier returns 0
			// when no such drawable exists.
			backgroundArea.imageId = ctx
					.getResources()
					.getIdentifier(
							result[0].substring(0, result[0].indexOf('.')),
							"drawable", ctx.getPackageName()); // Background id
			backgroundArea.left = Integer.parseInt(result[1]); // Background x
																// pos
			backgroundArea.top = Integer.parseInt(result[2]); // Background y pos
			backgroundArea.width = Integer.parseInt(result[3]); // Background
																// width
			backgroundArea.height = Integer.parseInt(result[4]); // Background
																	// height
			scrollingBackground = Boolean.parseBoolean(result[5]);

			// Footer
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			footerArea.imageId = ctx
					.getResources()
					.getIdentifier(
							result[0].substring(0, result[0].indexOf('.')),
							"drawable", ctx.getPackageName()); // footer image id
			footerArea.left = Integer.parseInt(result[1]); // footer x pos
			footerArea.top = Integer.parseInt(result[2]); // footer y pos
			footerArea.width = Integer.parseInt(result[3]); // footer width
			footerArea.height = Integer.parseInt(result[4]); // footer height

			// Levels
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			// The levels record holds the flag, a count at index 1 and then five fields per level
			// starting at index 2: image, left, top, width, height. With a count of 2, fields 2 to
			// 6 describe level 0 and fields 7 to 11 level 1. When the flag is false the count is
			// never read, and levelAreas and levelCount stay unset.
			hasLevels = Boolean.parseBoolean(result[0]);

			int offset = 2;
			if (hasLevels) {
				levelCount = Integer.parseInt(result[1]);
				levelAreas = new LayoutRect[levelCount];
				// offset walks the split fields. Each pass consumes exactly five of them, so the
				// record must hold at least 2 + 5 × levelCount fields.
				for (int i = 0; i < levelCount; i++) {
					levelAreas[i] = new LayoutRect();
					levelAreas[i].imageId = ctx
							.getResources()
							.getIdentifier(
									result[offset].substring(0,
											result[offset].indexOf('.')),
									"drawable", ctx.getPackageName());
					offset++; // level image id
					levelAreas[i].left = Integer.parseInt(result[offset]);
					offset++; // level X pos
					levelAreas[i].top = Integer.parseInt(result[offset]);
					offset++; // level Y pos
					levelAreas[i].width = Integer.parseInt(result[offset]);
					offset++; // level width
					levelAreas[i].height = Integer.parseInt(result[offset]);
					offset++; // level height

				}
			}

			// Title
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			titleArea.imageId = ctx
					.getResources()
					.getIdentifier(
							result[0].substring(0, result[0].indexOf('.')),
							"drawable", ctx.getPackageName()); // title image id
			titleArea.left = Integer.parseInt(result[1]); // title x pos
			titleArea.top = Integer.parseInt(result[2]); // title y pos
			titleArea.width = Integer.parseInt(result[3]); // title width
			titleArea.height = Integer.parseInt(result[4]); // title height

			// Subtitle and logo
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			// This record holds the subtitle rectangle in fields 0 to 4, and the logo image name
			// alone in field 5 with no position.
			subtitleArea.imageId = ctx
					.getResources()
					.getIdentifier(
							result[0].substring(0, result[0].indexOf('.')),
							"drawable", ctx.getPackageName()); // subtitle image
																// id
			subtitleArea.left = Integer.parseInt(result[1]); // subtitle x pos
			subtitleArea.top = Integer.parseInt(result[2]); // subtitle y pos
			subtitleArea.width = Integer.parseInt(result[3]); // subtitle width
			subtitleArea.height = Integer.parseInt(result[4]); // subtitle
																// height

			logoArea.imageId = ctx
					.getResources()
					.getIdentifier(
							result[5].substring(0, result[5].indexOf('.')),
							"drawable", ctx.getPackageName());

			// Hint
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			hintArea.imageId = ctx
					.getResources()
					.getIdentifier(
							result[0].substring(0, result[0].indexOf('.')),
							"drawable", ctx.getPackageName()); // hint image id
			hintArea.left = Integer.parseInt(result[1]); // hint x pos
			hintArea.top = Integer.parseInt(result[2]); // hint y pos
			hintArea.width = Integer.parseInt(result[3]); // hint width
			hintArea.height = Integer.parseInt(result[4]); // hint height

			// Sound button
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			soundArea.imageId = ctx
					.getResources()
					.getIdentifier(
							result[0].substring(0, result[0].indexOf('.')),
							"drawable", ctx.getPackageName()); // sound button
																// image id
			soundArea.left = Integer.parseInt(result[1]); // sound x pos
			soundArea.top = Integer.parseInt(result[2]); // sound y pos
			soundArea.width = Integer.parseInt(result[3]); // sound width
			soundArea.height = Integer.parseInt(result[4]); // sound height

			// Confirmation button
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			confirmArea.imageId = ctx
					.getResources()
					.getIdentifier(
							result[0].substring(0, result[0].indexOf('.')),
							"drawable", ctx.getPackageName()); // confirmation
																// button
																// image id
			confirmArea.left = Integer.parseInt(result[1]); // confirmation x
															// pos
			confirmArea.top = Integer.parseInt(result[2]); // confirmation y pos
			confirmArea.width = Integer.parseInt(result[3]); // confirmation
																// width
			confirmArea.height = Integer.parseInt(result[4]); // confirmation
																// height

			// Rate button
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			rateArea.imageId = ctx
					.getResources()
					.getIdentifier(
							result[0].substring(0, result[0].indexOf('.')),
							"drawable", ctx.getPackageName()); // rate button
																// image id
			rateArea.left = Integer.parseInt(result[1]); // rate x pos
			rateArea.top = Integer.parseInt(result[2]); // rate y pos
			rateArea.width = Integer.parseInt(result[3]); // rate width
			rateArea.height = Integer.parseInt(result[4]); // rate height

			// List background
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			listBgArea.imageId = ctx
					.getResources()
					.getIdentifier(
							result[0].substring(0, result[0].indexOf('.')),
							"drawable", ctx.getPackageName()); // list bg
																// image id
			listBgArea.left = Integer.parseInt(result[1]); // list bg x pos
			listBgArea.top = Integer.parseInt(result[2]); // list bg pos
			listBgArea.width = Integer.parseInt(result[3]); // list bg width
			listBgArea.height = Integer.parseInt(result[4]); // list bg height

			// List header
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			listHeaderArea.imageId = ctx
					.getResources()
					.getIdentifier(
							result[0].substring(0, result[0].indexOf('.')),
							"drawable", ctx.getPackageName()); // list header
																// image id
			listHeaderArea.left = Integer.parseInt(result[1]); // list header x
																// pos
			listHeaderArea.top = Integer.parseInt(result[2]); // list header y
																// pos
			listHeaderArea.width = Integer.parseInt(result[3]); // list header
																// width
			listHeaderArea.height = Integer.parseInt(result[4]); // list header
																	// height

			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			// Name y
			nameY = Integer.parseInt(result[0]);
			// Score y
			scoreY = Integer.parseInt(result[1]);
			// Row heights
			rowHeight = Integer.parseInt(result[2]);
			// Avatar y
			avatarY = Integer.parseInt(result[3]);
			// Row Spacing
			rowSpacing = Integer.parseInt(result[4]);
			// Initial y gap in items
			itemGapY = Integer.parseInt(result[5]);
			// Initial x gap in items
			itemGapX = Integer.parseInt(result[6]);
			// List Top
			listTop = Integer.parseInt(result[7]);

			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			// Rank Y
			rankY = Integer.parseInt(result[0]);
			// Score Y
			scoreRowY = Integer.parseInt(result[1]);

			// Banner
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			bannerArea.imageId = ctx
					.getResources()
					.getIdentifier(
							result[0].substring(0, result[0].indexOf('.')),
							"drawable", ctx.getPackageName());
			bannerArea.left = Integer.parseInt(result[1]);
			bannerArea.top = Integer.parseInt(result[2]);
			bannerArea.width = Integer.parseInt(result[3]);
			bannerArea.height = Integer.parseInt(result[4]);

			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			int adBannerX = Integer.parseInt(result[0]);
			int adBannerY = Integer.parseInt(result[1]);

			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			int adH_TopY = Integer.parseInt(result[0]);
			int adH_BottomY = Integer.parseInt(result[1]);

			// Extra buttons
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			// Same layout as the levels record: flag, count at index 1, then five fields per
			// button from index 2. offset is reset to 2 just above because the levels loop moved
			// it.
			extraEnabled = Boolean.parseBoolean(result[0]);

			offset = 2;
			if (extraEnabled) {
				extraButtonCount = Integer.parseInt(result[1]);
				extraButtonAreas = new LayoutRect[extraButtonCount];
				for (int i = 0; i < extraButtonCount; i++) {
					extraButtonAreas[i] = new LayoutRect();
					extraButtonAreas[i].imageId = ctx
							.getResources()
							.getIdentifier(
									result[offset].substring(0,
											result[offset].indexOf('.')),
									"drawable", ctx.getPackageName());
					offset++; // extra buttons area image id
					extraButtonAreas[i].left = Integer.parseInt(result[offset]);
					offset++; // extra buttons X pos
					extraButtonAreas[i].top = Integer.parseInt(result[offset]);
					offset++; // extra buttons Y pos
					extraButtonAreas[i].width = Integer.parseInt(result[offset]);
					offset++; // extra buttons width
					extraButtonAreas[i].height = Integer
							.parseInt(result[offset]);
					offset++; // extra buttons height

				}
			}

			// Icon area
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			iconArea.imageId = ctx
					.getResources()
					.getIdentifier(
							result[0].substring(0, result[0].indexOf('.')),
							"drawable", ctx.getPackageName()); // icon area
																// image id
			iconArea.left = Integer.parseInt(result[1]); // icon area x
															// pos
			iconArea.top = Integer.parseInt(result[2]); // icon area y pos
			iconArea.width = Integer.parseInt(result[3]); // icon area
															// width
			iconArea.height = Integer.parseInt(result[4]); // icon area
															// height

			// Medal bg
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			medalArea.imageId = ctx
					.getResources()
					.getIdentifier(
							result[0].substring(0, result[0].indexOf('.')),
							"drawable", ctx.getPackageName()); // medal area
																// image id
			medalArea.left = Integer.parseInt(result[1]); // medal x pos
			medalArea.top = Integer.parseInt(result[2]); // medal y pos
			medalArea.width = Integer.parseInt(result[3]); // medal width
			medalArea.height = Integer.parseInt(result[4]); // medal height
			Integer.parseInt(result[5]);

			// Menu button
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			menuButtonArea.imageId = ctx
					.getResources()
					.getIdentifier(
							result[0].substring(0, result[0].indexOf('.')),
							"drawable", ctx.getPackageName()); // menu button
																// image id
			menuButtonArea.left = Integer.parseInt(result[1]); // menuButton x
																// pos
			menuButtonArea.top = Integer.parseInt(result[2]); // menuButton y
																// pos
			menuButtonArea.width = Integer.parseInt(result[3]); // menuButton
																// width
			menuButtonArea.height = Integer.parseInt(result[4]); // menuButton
																	// height

			// Silver trophy
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			silverArea.imageId = ctx
					.getResources()
					.getIdentifier(
							result[0].substring(0, result[0].indexOf('.')),
							"drawable", ctx.getPackageName()); // silver trophy
																// image id
			silverArea.left = Integer.parseInt(result[1]); // silver x pos
			silverArea.top = Integer.parseInt(result[2]); // silver y pos
			silverArea.width = Integer.parseInt(result[3]); // silver width
			silverArea.height = Integer.parseInt(result[4]); // silver height

			// Bronze trophy
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			bronzeArea.imageId = ctx
					.getResources()
					.getIdentifier(
							result[0].substring(0, result[0].indexOf('.')),
							"drawable", ctx.getPackageName()); // bronze trophy
																// image id
			bronzeArea.left = Integer.parseInt(result[1]); // bronze x pos
			bronzeArea.top = Integer.parseInt(result[2]); // bronze y pos
			bronzeArea.width = Integer.parseInt(result[3]); // bronze width
			bronzeArea.height = Integer.parseInt(result[4]); // bronze height

			// Gold trophy
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			goldArea.imageId = ctx
					.getResources()
					.getIdentifier(
							result[0].substring(0, result[0].indexOf('.')),
							"drawable", ctx.getPackageName()); // gold trophy
																// image id
			goldArea.left = Integer.parseInt(result[1]); // gold x pos
			goldArea.top = Integer.parseInt(result[2]); // gold y pos
			goldArea.width = Integer.parseInt(result[3]); // gold width
			goldArea.height = Integer.parseInt(result[4]); // gold height

			// Share button
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			shareArea.imageId = ctx
					.getResources()
					.getIdentifier(
							result[0].substring(0, result[0].indexOf('.')),
							"drawable", ctx.getPackageName()); // share button
																// image id
			shareArea.left = Integer.parseInt(result[1]); // share x pos
			shareArea.top = Integer.parseInt(result[2]); // share y pos
			shareArea.width = Integer.parseInt(result[3]); // share width
			shareArea.height = Integer.parseInt(result[4]); // share height

			// Slider
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			sliderArea.imageId = ctx
					.getResources()
					.getIdentifier(
							result[0].substring(0, result[0].indexOf('.')),
							"drawable", ctx.getPackageName()); // slider
																// image id
			sliderArea.left = Integer.parseInt(result[1]); // slider area x pos
			sliderArea.top = Integer.parseInt(result[2]); // slider area y pos
			sliderArea.width = Integer.parseInt(result[3]); // slider area
															// width
			sliderArea.height = Integer.parseInt(result[4]); // slider area
																// height

			hoverInsets.left = Float.parseFloat(result[5]);
			hoverInsets.top = Float.parseFloat(result[6]);
			hoverInsets.right = Float.parseFloat(result[7]);
			hoverInsets.bottom = Float.parseFloat(result[8]);

			pressInsets.left = Float.parseFloat(result[9]);
			pressInsets.top = Float.parseFloat(result[10]);
			pressInsets.right = Float.parseFloat(result[11]);
			pressInsets.bottom = Float.parseFloat(result[12]);
			Integer.parseInt(result[13]);

			// Menu
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			menuArea.imageId = ctx
					.getResources()
					.getIdentifier(
							result[0].substring(0, result[0].indexOf('.')),
							"drawable", ctx.getPackageName()); // menu
																// image id
			menuArea.left = Integer.parseInt(result[1]); // menu x pos
			menuArea.top = Integer.parseInt(result[2]); // menu y pos
			menuArea.width = Integer.parseInt(result[3]); // menu width
			menuArea.height = Integer.parseInt(result[4]); // menu height

			// FPS label
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			FlashingText fpsLabel = new FlashingText(ctx, result[0],
					Integer.parseInt(result[1]),
					Color.rgb(Integer.parseInt(result[2]),
							Integer.parseInt(result[3]),
							Integer.parseInt(result[4])),
					Float.parseFloat(result[5]),
					Color.argb(Integer.parseInt(result[6]),
							Integer.parseInt(result[7]),
							Integer.parseInt(result[8]),
							Integer.parseInt(result[9])), 1);

			// Rank Text
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			// Text records share one layout: the text, a size, red, green and blue for Color.rgb,
			// a stroke width, then alpha, red, green and blue for Color.argb. The last constructor
			// argument is fixed in code, not read from the file.
			FlashingText rankText1 = new FlashingText(ctx, result[0],
					Float.parseFloat(result[1]),
					Color.rgb(Integer.parseInt(result[2]),
							Integer.parseInt(result[3]),
							Integer.parseInt(result[4])),
					Float.parseFloat(result[5]),
					Color.argb(Integer.parseInt(result[6]),
							Integer.parseInt(result[7]),
							Integer.parseInt(result[8]),
							Integer.parseInt(result[9])), 1);

			// Published through the static field so drawLeaderboard can use it; the same happens
			// for the name, score and "me" styles below.
			rankText = rankText1;

			// Name Text
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			FlashingText nameText1 = new FlashingText(ctx, result[0],
					Float.parseFloat(result[1]),
					Color.rgb(Integer.parseInt(result[2]),
							Integer.parseInt(result[3]),
							Integer.parseInt(result[4])),
					Float.parseFloat(result[5]),
					Color.argb(Integer.parseInt(result[6]),
							Integer.parseInt(result[7]),
							Integer.parseInt(result[8]),
							Integer.parseInt(result[9])), 1);

			nameText = nameText1;

			// Score Text
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			FlashingText scoreText1 = new FlashingText(ctx, result[0],
					Float.parseFloat(result[1]),
					Color.rgb(Integer.parseInt(result[2]),
							Integer.parseInt(result[3]),
							Integer.parseInt(result[4])),
					Float.parseFloat(result[5]),
					Color.argb(Integer.parseInt(result[6]),
							Integer.parseInt(result[7]),
							Integer.parseInt(result[8]),
							Integer.parseInt(result[9])), 1);

			scoreText = scoreText1;

			// Me Text
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			FlashingText meText1 = new FlashingText(ctx, result[0],
					Float.parseFloat(result[1]),
					Color.rgb(Integer.parseInt(result[2]),
							Integer.parseInt(result[3]),
							Integer.parseInt(result[4])),
					Float.parseFloat(result[5]),
					Color.argb(Integer.parseInt(result[6]),
							Integer.parseInt(result[7]),
							Integer.parseInt(result[8]),
							Integer.parseInt(result[9])), 1);

			meText = meText1;

			// Quest Name Text
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			FlashingText questNameText = new FlashingText(ctx, result[0],
					Integer.parseInt(result[1]),
					Color.rgb(Integer.parseInt(result[2]),
							Integer.parseInt(result[3]),
							Integer.parseInt(result[4])),
					Float.parseFloat(result[5]),
					Color.argb(Integer.parseInt(result[6]),
							Integer.parseInt(result[7]),
							Integer.parseInt(result[8]),
							Integer.parseInt(result[9])), 1);

			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			Integer.parseInt(result[0]);
			Integer.parseInt(result[1]);

			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			Integer.parseInt(result[0]);
			Integer.parseInt(result[1]);

			// Quest Info Text
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			FlashingText questInfoText = new FlashingText(ctx, result[0],
					Integer.parseInt(result[1]),
					Color.rgb(Integer.parseInt(result[2]),
							Integer.parseInt(result[3]),
							Integer.parseInt(result[4])),
					Float.parseFloat(result[5]),
					Color.argb(Integer.parseInt(result[6]),
							Integer.parseInt(result[7]),
							Integer.parseInt(result[8]),
							Integer.parseInt(result[9])), 1);

			// Quest Status Text and pack name text
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			// This record has the text style layout plus an eleventh field. Both texts below share
			// the text, colours and stroke, and differ only in size: field 1 for the status text
			// and field 10 for the pack name.
			float statusTextSize = Integer.parseInt(result[1]);
			int statusTextColor = Color.rgb(Integer.parseInt(result[2]),
					Integer.parseInt(result[3]), Integer.parseInt(result[4]));
			float statusStrokeWidth = Float.parseFloat(result[5]);
			int statusAlpha = Integer.parseInt(result[6]);
			int statusRed = Integer.parseInt(result[7]);
			int statusGreen = Integer.parseInt(result[8]);
			int statusBlue = Integer.parseInt(result[9]);
			int packTextSize = Integer.parseInt(result[10]);
			int statusShadowColor = Color.argb(statusAlpha, statusRed,
					statusGreen, statusBlue);

			FlashingText questStatusText = new FlashingText(ctx, result[0],
					statusTextSize, statusTextColor, statusStrokeWidth,
					statusShadowColor, 0);

			FlashingText packNameText = new FlashingText(ctx, result[0],
					packTextSize, statusTextColor, statusStrokeWidth,
					statusShadowColor, 0);

			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			Integer.parseInt(result[0]);
			Integer.parseInt(result[1]);
			Integer.parseInt(result[2]);
			Integer.parseInt(result[3]);

			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			Integer.parseInt(result[0]);
			Integer.parseInt(result[1]);
			Integer.parseInt(result[2]);
			Integer.parseInt(result[3]);

			// List view port
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			// The viewport is given as left, top, right and bottom edges, not as a width and
			// height. onTouch and the gesture detector test presses against it in virtual
			// coordinates.
			listBounds.left = Integer.parseInt(result[0]);
			listBounds.top = Integer.parseInt(result[1]);
			listBounds.right = Integer.parseInt(result[2]);
			listBounds.bottom = Integer.parseInt(result[3]);

			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			Integer.parseInt(result[0]);
			Integer.parseInt(result[1]);

			// Return page label Text
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			FlashingText returnLabeText = new FlashingText(ctx, result[0],
					Integer.parseInt(result[1]),
					Color.rgb(Integer.parseInt(result[2]),
							Integer.parseInt(result[3]),
							Integer.parseInt(result[4])),
					Float.parseFloat(result[5]),
					Color.argb(Integer.parseInt(result[6]),
							Integer.parseInt(result[7]),
							Integer.parseInt(result[8]),
							Integer.parseInt(result[9])), 0);

			// Close button
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			closeArea.imageId = ctx
					.getResources()
					.getIdentifier(
							result[0].substring(0, result[0].indexOf('.')),
							"drawable", ctx.getPackageName());

			closeArea.left = Integer.parseInt(result[1]);
			closeArea.top = Integer.parseInt(result[2]);
			closeArea.width = Integer.parseInt(result[3]);
			closeArea.height = Integer.parseInt(result[4]);

			// Listed players: count, then name, score and image per player
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			// Field 0 is the count, followed by a name, a score and an image per player. With a
			// count of 2, fields 1 to 3 describe the first player and 4 to 6 the second. The score
			// must fit a long, and the image must contain a dot.
			playerCount = Integer.parseInt(result[0]);
			playerImageIds = new int[playerCount];
			playerScores = new long[playerCount];
			playerNames = new String[playerCount];

			offset = 1;
			for (int i = 0; i < playerCount; i++) {

				playerNames[i] = result[offset++];
				playerScores[i] = Long.parseLong(result[offset++]);
				playerImageIds[i] = ctx
						.getResources()
						.getIdentifier(
								result[offset].substring(0,
										result[offset].indexOf('.')),
								"drawable", ctx.getPackageName());
				offset++;
			}

			// List header sprite
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			// Only the image name matters here; initButtons later decodes this drawable into the
			// rounded avatarBitmap.
			headerImageId = ctx
					.getResources()
					.getIdentifier(
							result[0].substring(0, result[0].indexOf('.')),
							"drawable", ctx.getPackageName());

			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			int cyanBtnId = Integer.parseInt(result[0]);

			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			String footerText = result[0];

			// Extra cards
			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			result = token.split(delimitter);

			// Same layout as the levels record. onUpdate preloads these images only when the flag
			// is true.
			hasExtraCards = Boolean.parseBoolean(result[0]);

			offset = 2;
			if (hasExtraCards) {
				extraCardCount = Integer.parseInt(result[1]);
				extraCardAreas = new LayoutRect[extraCardCount];
				for (int i = 0; i < extraCardCount; i++) {
					extraCardAreas[i] = new LayoutRect();
					extraCardAreas[i].imageId = ctx
							.getResources()
							.getIdentifier(
									result[offset].substring(0,
											result[offset].indexOf('.')),
									"drawable", ctx.getPackageName());
					offset++; // extra cards area image id
					extraCardAreas[i].left = Integer.parseInt(result[offset]);
					offset++; // extra cards X pos
					extraCardAreas[i].top = Integer.parseInt(result[offset]);
					offset++; // extra cards Y pos
					extraCardAreas[i].width = Integer.parseInt(result[offset]);
					offset++; // extra cards width
					extraCardAreas[i].height = Integer.parseInt(result[offset]);
					offset++; // extra cards height

				}
			}

			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			String firstExtraText = token.split(delimitter)[0];

			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			String secondExtraText = token.split(delimitter)[0];

			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			String thirdExtraText = token.split(delimitter)[0];

			token = infoReader.readLine();
			while (token != null
					&& (token.trim().length() == 0 || token.startsWith("//")))
				token = infoReader.readLine();
			String fourthExtraText = token.split(delimitter)[0];
			// initButtons reads the title, menu, rate and confirm areas, the level areas and
			// headerImageId, so it runs only after every record has been parsed.
			infoReader.close();

			// Initialize buttons
			initButtons(ctx);
		} catch (IOException ex) {
		}
	}

	/*
	 * Fetch players from leaderboard
	 */
	public static void loadLeaderboard(final Context app) {

		// Clears the previous rows and playerName before sending two independent requests, so a
		// reload starts from an empty list. The two answers can arrive in either order, so marking
		// the player as "Me" is done by whichever listener runs second, matching on display name.
		leaderboardClient = Games.getLeaderboardsClient(app,
				GoogleSignIn.getLastSignedInAccount(app));

		leaderboardEntries.clear();
		playerName = null;

		// Requests up to five all-time public top scores; the listener array below is sized to
		// match.
		leaderboardClient
				.loadTopScores("YOUR_LEADERBOARD_ID",
						LeaderboardVariant.TIME_SPAN_ALL_TIME,
						LeaderboardVariant.COLLECTION_PUBLIC, 5)

				.addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {

					@Override
					public void onSuccess(final AnnotatedData<LeaderboardsClient.LeaderboardScores> task) {

						// A null result or null data marks the leaderboard as not ready, so mode 0
						// keeps drawing the local player list.
						if (task != null && task.get() != null) {
							int i = 0;
							Iterator<LeaderboardScore> iterator = task.get()
									.getScores().iterator();
							LeaderboardEntry[] leaderBoard_Players = new LeaderboardEntry[5];

							while (iterator.hasNext()) {
								LeaderboardScore e = iterator.next();
								leaderBoard_Players[i] = new LeaderboardEntry();
								leaderBoard_Players[i].name = e.getScoreHolderDisplayName();
								// The player's own row when the current-player request came back first.
								if (leaderBoard_Players[i].name.equals(playerName))
									leaderBoard_Players[i].name = "Me";
								// Raw score and numeric rank are kept, and the rank is also stored
								// as text for the "#" label that drawLeaderboard draws.
								leaderBoard_Players[i].score = e.getRawScore();
								leaderBoard_Players[i].rank = e.getRank();
								leaderBoard_Players[i].rankText = Long
										.toString(e.getRank());
								leaderboardEntries.add(leaderBoard_Players[i]);
								i++;
							}

							// Readiness depends only on this list: at least one top score switches
							// mode 0 to drawLeaderboard. The current-player listener never changes
							// the flag.
							if (leaderboardEntries.size() > 0) {
								setLeaderboardReady(true);
							} else {
								setLeaderboardReady(false);
							}

						} else {
							setLeaderboardReady(false);
						}

					}
				});

		// Asks for the signed-in player's own all-time public score, to mark or append the
		// player's row.
		leaderboardClient
				.loadCurrentPlayerLeaderboardScore("YOUR_LEADERBOARD_ID",
						LeaderboardVariant.TIME_SPAN_ALL_TIME,
						LeaderboardVariant.COLLECTION_PUBLIC)
				.addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {

					@Override
					public void onSuccess(final AnnotatedData<LeaderboardScore> task) {

						if (task != null && task.get() != null) {
							final LeaderboardEntry player = new LeaderboardEntry();
							player.name = task.get().getScoreHolderDisplayName();
							player.score = task.get().getRawScore();
							player.rank = task.get().getRank();
							// Stored so that a top-scores answer arriving after this one can still
							// rename the matching row to "Me".
							playerName = player.name;

							// Ranks 1 to 5 are among the top rows and are matched by
							// display name. Rank 6 directly follows them, so it is appended alone.
							// Any lower rank loads three scores centred on the player.
							if (task.get().getRank() <= 5) {
								// Player is in the top list: mark the entry, or leave it to the
								// top-scores listener if that list has not come back yet
								for (int i = 0; i < leaderboardEntries.size(); i++) {
									// Only the first row with the same display name is renamed;
									// break stops the scan there.
									if (leaderboardEntries.get(i).name.equals(player.name)) {
										leaderboardEntries.get(i).name = "Me";
										break;
									}
								}
							} else if (player.rank == 6) {
								// The appended row is named "Me" directly and gets its rank text
								// here, because no top-scores listener ever sees it.
								player.name = "Me";
								player.rankText = Long.toString(player.rank);
								leaderboardEntries.add(player);
							} else {

								// Requests up to three public scores around the player's rank and
								// appends them after the existing rows; the player's own row among
								// them is renamed "Me". The readiness flag is left as it is.
								leaderboardClient
										.loadPlayerCenteredScores("YOUR_LEADERBOARD_ID",
												LeaderboardVariant.TIME_SPAN_ALL_TIME,
												LeaderboardVariant.COLLECTION_PUBLIC, 3, true)
										.addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {

											@Override
											public void onSuccess(final AnnotatedData<LeaderboardsClient.LeaderboardScores> task1) {
												if (task1 != null && task1.get() != null) {
													int i1 = 0;

													Iterator<LeaderboardScore> iterator = task1.get().getScores().iterator();

													LeaderboardEntry[] leaderBoard_Players = new LeaderboardEntry[3];

													while (iterator.hasNext()) {
														LeaderboardScore e1 = iterator.next();
														leaderBoard_Players[i1] = new LeaderboardEntry();
														if (e1.getScoreHolderDisplayName().equals(player.name)) {
															leaderBoard_Players[i1].name = "Me";
														} else {
															leaderBoard_Players[i1].name = e1.getScoreHolderDisplayName();
														}
														leaderBoard_Players[i1].score = e1.getRawScore();
														leaderBoard_Players[i1].rank = e1.getRank();
														leaderBoard_Players[i1].rankText = Long
																.toString(e1.getRank());
														leaderboardEntries.add(leaderBoard_Players[i1]);

														System.out.println("LeaderBoardPlayers : Name = "
																+ e1.getScoreHolderDisplayName() + " Score = "
																+ e1.getRawScore() + " Rank = "
																+ e1.getDisplayRank());
														i1++;
													}

												}
											}
										});

							}

						}
					}
				});

	}

	public static boolean isLeaderboardReady() {
		return leaderboardReady;
	}

	private void returnToMenu() {
		setMode(1);
		gameScreen.dirtyFlag = true;
		refreshLayout();
	}

	private void goToMenu() {
		returnToMenu();
	}

	public static MessageHandler getHandler() {
		return handler;
	}

	public static int getCurrentMode() {
		return currentMode;
	}

	protected static List<LeaderboardEntry> getLeaderboardEntries() {
		return leaderboardEntries;
	}

	public static LivesCounter getLivesCounter() {
		return livesCounter;
	}

	/**
	 * Searches the local players list, not the leaderboard rows, for the first entry named "Me" in
	 * any letter case. It returns null when loadPlayers has not run or no such player exists.
	 */
	public static LeaderboardEntry getMePlayer() {
		for (int i = 0; i < players.size(); i++) {
			LeaderboardEntry p = players.get(i);

			if (p.name.equalsIgnoreCase("Me")) {
				return p;
			}
		}

		return null;
	}

	public static int getSubMode() {
		return CategoryScreen.scrollTarget;
	}

	protected static List<LeaderboardEntry> getPlayers() {
		return players;
	}

	/**
	 * Adds nothing to Handler. The no-argument Handler constructor binds to the looper of the
	 * thread running the MainView constructor, so that thread must have one.
	 */
	public static class MessageHandler extends Handler {
	}

	/**
	 * Shows the name of the selected language
	 * */
	private void showLanguageName(int locale) {
		// Indexes 0 to 5 each show one language name through MessageOverlay; any other index shows
		// nothing.
		switch (locale) {
			case 0: MessageOverlay.show("English", 1300); // English
				break;
			case 1: MessageOverlay.show("Spanish/Espanol", 1300); // Spanish
				break;
			case 2: MessageOverlay.show("German/Deutsche", 1300); // German
				break;
			case 3: MessageOverlay.show("French/Francais", 1300); // French
				break;
			case 4: MessageOverlay.show("Italian/Italiano", 1300); // Italian
				break;
			case 5: MessageOverlay.show("Portuguese/portugues", 1300); // Portuguese
				break;
		}

	}

	@Override
	public void init(Context context) {
		System.out.println("LeaderBoardPlayers inside init");
		// Without an ad manager, signedIn keeps its previous value and no leaderboard request is
		// sent.
		if (GameBase.getAdManager() != null) {
			signedIn = GameBase.getAdManager().isSignedIn();
			if (signedIn) {
				loadLeaderboard(context);
			} else {
				setLeaderboardReady(false);
			}
		}
	}

	public void refreshLayout() {
		int top = listBounds.top;
	}

	/**
	 * Built lazily by the first onTouch. onDown marks a press inside listBounds using virtual
	 * coordinates, and onFling clears tapInRect. The other callbacks do nothing and every one
	 * returns false.
	 */
	private void createGestureDetector() {
		gestureDetector = new GestureDetector(
				new GestureDetector.OnGestureListener() {
					@Override
					public boolean onDown(MotionEvent event) {
						int x = (int) Graphics.toVirtualX(event.getX());
						int y = (int) Graphics.toVirtualY(event.getY());
						if (listBounds.contains(x, y)) {
							rectTouched = true;
						}
						return false;
					}

					@Override
					public boolean onFling(MotionEvent arg0, MotionEvent arg1,
							float arg2, float arg3) {

						if (tapInRect) {
							tapInRect = false;
						}

						return false;
					}

					@Override
					public void onLongPress(MotionEvent e) {

					}

					@Override
					public boolean onScroll(MotionEvent arg0, MotionEvent arg1,
							float arg2, float arg3) {
						return false;
					}

					@Override
					public void onShowPress(MotionEvent e) {

					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}
				});
	}

	private void reset() {

	}

	/**
	 * Commits the mode stored by setMode. Modes 0, 3 and 4 hide the banner ad and every other mode
	 * shows it. The banner call runs only when the mode actually changes, so repeated calls with
	 * the same pending mode do nothing.
	 */
	public static void updateAdBanner() {
		if (currentMode != pendingMode) {

			currentMode = pendingMode;

			if ((currentMode == 3) || (currentMode == 4)
					|| (currentMode == 0)) {
				Ad_Handler.ad_ban_hideAdView();
			} else {
				Ad_Handler.ad_ban_showAdView();
			}
		}
	}

	public static void setLevel(int level) {
		selectedLevel = level;
	}

	/*
	 * Loads a list of all players sorted in the descending order of the score
	 * */
	public static void loadPlayers(Context ctx) {
		// Clearing first lets draw or a caller reload without duplicating rows. Each name is
		// shortened to 11 characters before the "Me" test, which a two-letter name passes
		// unchanged.
		players.clear();
		for (int i = 0; i < playerCount; i++) {

			LeaderboardEntry player = new LeaderboardEntry();

			// Shortens the name to at most 11 characters
			player.name = shortenName(playerNames[i], 11);

			Bitmap playerBitmap = BitmapFactory.decodeResource(
					ctx.getResources(), playerImageIds[i]);
			// The corner radius is toScreenX(15) / toScreenX(100) of the bitmap width; for a pure
			// scale this is 15%, so a 200 px avatar gets 30 px corners.
			float roundPx = Graphics.toScreenX(15.0f) * 1.0f
					/ Graphics.toScreenX(100.0f) * playerBitmap.getWidth();

			// roundCorners recycles the decoded bitmap, so only the returned copy may be kept.
			player.avatar = roundCorners(playerBitmap, roundPx);

			player.score = (long) playerScores[i];

			// The "Me" row shows the total of the level scores, not the score from the asset.
			if (player.name.equalsIgnoreCase("Me")) {
				player.score = CategoryScreen.getTotalLevelScores();
			}

			players.add(player);
		}
		// listLoaded stops draw from calling loadPlayers again on later frames.
		listLoaded = true;
		Collections.sort(players, new PlayerComparator());
	}

	/**
	 * Only records the request. currentMode changes when updateAdBanner runs, so draw and input
	 * keep seeing the old mode until then. Any MessageOverlay message is hidden first.
	 */
	public static void setMode(int mode) {
		if (MessageOverlay.isShowing()) {
			MessageOverlay.hide();
		}
		pendingMode = mode;
	}

	/**
	 * A float cursor over the level indexes. drawSelector moves it up to 6 and back down to 0, and
	 * its whole-number part picks the level left without a frame.
	 */
	float selectionPhase = 0;

	protected static Bitmap avatarBitmap;
	private static boolean listLoaded;
	private static boolean showBorder = false;
	private static int borderColor = Color.BLACK;
	private static int borderWidth = 5;
	private float listOffset;
	private int scrollDirection = -1;
	private int nameY;
	private int scoreY;
	private int rowHeight;
	private int avatarY;
	private int rowSpacing;
	private int listTop;
	private int viewHeight;
	boolean rising = true;
	private boolean dragging;
	float dragStartX;
	private int rankY;
	private int scoreRowY;

	/**
	 * The phase moves by delta × 0.0075 per frame, so a delta of 16 advances it 0.12. Reaching 6
	 * on the way up sets it to 5, counts a cycle and turns it around; dropping below 0 sets it to
	 * 0 and turns it up again. The frame is drawn over every level except the one under the
	 * cursor.
	 */
	private void drawSelector(Canvas canvas) {

		if (rising) {
			selectionPhase += FrameTimer.delta() * 0.0075;
			// After one full cycle on a rising pass, or two on a falling pass, landing on the
			// selected localeIndex sets highlightPending. draw then frames every level and stops
			// calling this method.
			if (cycleCount >= 1 && (int) selectionPhase == gameScreen.localeIndex)
				highlightPending = true;
			if (selectionPhase >= 6.0f) {
				cycleCount++;
				selectionPhase = 5.0f;
				rising = false;
			}
		} else if (!rising) {
			selectionPhase -= FrameTimer.delta() * 0.0075;
			if (cycleCount >= 2 && (int) selectionPhase == gameScreen.localeIndex)
				highlightPending = true;
			if (selectionPhase < 0.0f) {
				selectionPhase = 0.0f;
				rising = true;
			}
		}

		for (int i = 0; i < levelCount; i++)
			if (i != (int) selectionPhase)
				Graphics.drawImageCentered(canvas, gameScreen.frameA.imageId, levelAreas[i].left
						+ levelAreas[i].width / 2, levelAreas[i].top
						+ levelAreas[i].height / 2, levelAreas[i].width,
						levelAreas[i].height, true);

	}

	/**
	 * Builds the four fixed buttons from areas that loadFbInfo has already parsed: the title image
	 * opens the pack list, the menu image returns to mode 1, the rate image opens the exit dialog,
	 * and the confirm image sets exitRequested and plays the button sound. It then prepares the
	 * rounded header avatar, and creates the level buttons only when the layout has levels.
	 */
	private void initButtons(Context context) {

		Resources resources = context.getResources();
		int appTitle = resources.getIdentifier("app_name", "string",
				context.getPackageName());
		String gameName = resources.getString(appTitle);

		homeButton = new PulseButton(context, titleArea.imageId, 0);
		// The home button sits 25 units above the title rectangle given in the layout.
		homeButton.setBounds(titleArea.left, titleArea.top - 25,
				titleArea.width, titleArea.height);
		homeButton.setEnabled(true);
		homeButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		homeButton.setBounceEnabled(false);
		homeButton.setTapListener(new PulseButton.TapListener() {
			@Override
			public void onTap(PulseButton button) {
				openPackList();
			}
		});

		menuButton = new PulseButton(context, menuButtonArea.imageId, 0);
		menuButton.setEnabled(true);
		menuButton.setBounds(menuButtonArea.left, menuButtonArea.top,
				menuButtonArea.width, menuButtonArea.height);
		menuButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		menuButton.setTapListener(new PulseButton.TapListener() {
			@Override
			public void onTap(PulseButton button) {
				goToMenu();
			}

		});

		exitButton = new PulseButton(context, rateArea.imageId, 0);
		exitButton.setEnabled(true);
		exitButton.setBounds(rateArea.left, rateArea.top, rateArea.width,
				rateArea.height);
		exitButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		exitButton.setBounceEnabled(false);
		exitButton.setTapListener(new PulseButton.TapListener() {
			@Override
			public void onTap(PulseButton button) {
				ExitDialog.show();
			}
		});

		socialButton = new PulseButton(context, confirmArea.imageId, 0);
		socialButton.setEnabled(true);
		socialButton.setScaledBounds(confirmArea.left, confirmArea.top,
				confirmArea.width, confirmArea.height);
		socialButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		socialButton.setBounceEnabled(false);
		socialButton.setTapListener(new PulseButton.TapListener() {
			@Override
			public void onTap(PulseButton button) {
				exitRequested = true;
				SoundManager.play(CategoryScreen.buttonSoundId, 1);
			}
		});

		final int listHeight = listBounds.top;
		Graphics.loadImage(headerImageId, itemGapY, itemGapX, false);
		avatarBitmap = BitmapFactory.decodeResource(context.getResources(),
				headerImageId);

		float roundPx1 = Graphics.toScreenX(15.0f) * 1.0f
				/ Graphics.toScreenX(100.0f) * avatarBitmap.getWidth();

		// roundCorners recycles the decoded header bitmap, so avatarBitmap must be replaced by the
		// returned copy, as done here.
		avatarBitmap = roundCorners(avatarBitmap, roundPx1);

		if (hasLevels) {
			initLevelButtons(context);
			reset();
		}

	}

	/**
	 * Lays the players out as a horizontal strip: yLabel is each row's x position and xLabel the x
	 * of its text. listHeight = viewHeight − count × rowSpacing is the leftmost position allowed.
	 * With a view of 320, a spacing of 70 and 6 players it is −100, so the strip swings between
	 * −100 and 10.
	 */
	private void drawPlayerList(Canvas canvas) {

		float listHeight = -(getPlayers().size() * rowSpacing) + viewHeight;
		float yLabel = 0;
		float xLabel;

		// With more than visibleRows players the strip scrolls at delta × 0.02 per frame. Adding
		// the drag offset listContentHeight gives the position, which is clamped at listHeight or
		// at 10, and the direction turns around at either end. Text sits 25 units right of its
		// row.
		if (getPlayers().size() > visibleRows) {
			listOffset += FrameTimer.delta() * 0.02 * scrollDirection;
			float position = listOffset + listContentHeight;
			if (position <= listHeight) {
				yLabel = listHeight + 1;
				listOffset = -(listContentHeight - listHeight);
				scrollDirection = 1;
				xLabel = yLabel + 25;
				position = yLabel;
			} else {
				xLabel = 0;
			}
			if (position >= 10) {
				scrollDirection = -1;
				xLabel = 35;
				listOffset -= (listContentHeight + listOffset - 10);
				position = 10;
				yLabel = 10;
			}

			if (position >= listHeight && position <= 10) {
				yLabel = position;
				xLabel = 25 + position;
			}
		} else if (getPlayers().size() == visibleRows) {
			yLabel = 5;
			xLabel = yLabel + 22;
		} else if (getPlayers().size() < visibleRows) {
			// Clamp the frame time so a slow frame does not jump the list
			long delta = FrameTimer.delta();
			if (delta > 100)
				delta = 100;
			listOffset += delta * 0.02 * scrollDirection;
			if (listOffset > Graphics.getWidth() - getPlayers()
					.size() * rowSpacing) {
				listOffset = Graphics.getWidth() - getPlayers().size()
						* rowSpacing;
				scrollDirection = -1;
			}
			if (listOffset < 10) {
				listOffset = 10;
				scrollDirection = 1;
			}
			yLabel = 0.0f + listOffset;
			xLabel = listOffset + 25;
		} else {
			yLabel = 0;
			xLabel = 0;
		}

		// The grid style replaces the list background image with a yellow stroked rectangle and a
		// brown filled one of the same size.
		if (CategoryScreen.hasGrid) {
			CategoryScreen.drawStrokedRoundRect(canvas, listBgArea.left,
					listBgArea.top, listBgArea.width, listBgArea.height, 0, 0,
					Color.rgb(255, 243, 41), 3, 0xFF);
			CategoryScreen.drawFilledRoundRect(canvas, listBgArea.left,
					listBgArea.top, listBgArea.width, listBgArea.height, 0, 0,
					Color.rgb(206, 130, 49), 0xFF);
		} else {
			Graphics.drawImage(canvas, listBgArea.imageId, listBgArea.left,
					listBgArea.top, listBgArea.width, listBgArea.height, true);
		}

		List<LeaderboardEntry> players = getPlayers();
		int count = players.size();
		for (int i = 0; i < count; i++) {
			LeaderboardEntry player = players.get(i);

			if (player != null) {
				String name = player.name;
				Bitmap avatar = player.avatar;

				// A player without an avatar draws nothing but still takes its row, because the
				// advance below sits outside this check; only null entries take no row.
				if (avatar != null) {

					// Rows are culled to those whose left edge lies between −listHeaderArea.width
					// and viewHeight.
					if ((yLabel > -listHeaderArea.width)
							&& (yLabel <= viewHeight)) {

						Graphics.drawImageCentered(canvas, listHeaderArea.imageId,
								listHeaderArea.width / 2.0f + yLabel - 3.0f, listTop
								+ listHeaderArea.height / 2.0f, listHeaderArea.width,
								listHeaderArea.height, true);

						// The avatar is 6 units narrower than the header frame and centred in it;
						// the frame itself is drawn 3 units left of the row position.
						float avatarSize = listHeaderArea.width - 6;
						float halfSize = avatarSize / 2.0f;
						Graphics.drawBitmapCentered(canvas, avatar,
								yLabel + halfSize,
								avatarY + halfSize,
								avatarSize, avatarSize,
								true);

						scoreText.draw(canvas, name, xLabel, nameY);

						scoreText.draw(canvas, "" + player.score, xLabel, scoreY);
					}

				}

				yLabel += rowSpacing;
				xLabel += rowHeight;
			}
		}
	}

	public static void setSelectionListener(SelectionListener listener) {
		selectionListener = listener;
	}

	/**
	 * Names within the limit are returned unchanged. A longer name with spaces returns its first
	 * word longer than three letters, cut to the limit: "The Quick Brown Foxes" with 11 gives
	 * "Quick". Otherwise the first affixedWidth characters are kept. Empty words from repeated
	 * spaces fail the length test and are skipped. name must not be null.
	 */
	protected static String shortenName(final String name, final int affixedWidth) {
		if (name.length() <= affixedWidth)
			return name;

		if (name.contains(" ")) {
			String[] tokens = name.split(" ");
			for (int i = 0; i < tokens.length; ++i) {
				// Got a non-trivial token
				if (tokens[i].length() > 3) {

					return (tokens[i].length() <= affixedWidth) ?
							tokens[i] :
							tokens[i].substring(0, affixedWidth);
				}
			}
		}

		return name.substring(0, affixedWidth);
	}

	/**
	 * Paints an opaque rounded rectangle as a mask on a new ARGB_8888 bitmap, then draws the
	 * source with SRC_IN so that pixels survive only inside the mask and the corners stay
	 * transparent. The input bitmap is recycled before returning, so callers must use only the
	 * returned bitmap.
	 */
	public static Bitmap roundCorners(Bitmap bitmap, float pixels) {

		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		// The border width is scaled like the radius: borderWidth 5 gives a stroke of 5% of the
		// bitmap width, and the outer half of the stroke falls outside the bitmap.
		if (showBorder) {

			float strokeWidth = Graphics.toScreenX(borderWidth) * 1.0f
					/ Graphics.toScreenX(100.0f) * bitmap.getWidth();
			paint.setStrokeWidth(strokeWidth);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(borderColor);
			canvas.drawRoundRect(rectF, pixels, pixels, paint);

		}

		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}

		return output;
	}

	/**
	 * Requests mode 1 with start index 1 and sub-state 1. The mode switch takes effect when
	 * updateAdBanner next runs. In the grid style it first posts message 19 and animates the
	 * highlight colour over 500.
	 */
	public void openPackList() {
		if (CategoryScreen.hasGrid) {
			getHandler().sendEmptyMessage(19);
			CategoryScreen.animateHighlight(Color.rgb(58, 6, 106),
					Color.rgb(164, 73, 245), 500);
		}
		setMode(1);
		CategoryScreen.setStartIndex(1);
		setSubState(1);
		gameScreen.dirtyFlag = true;
	}

	/**
	 * Uses the same scroll rules as drawPlayerList, but the strip is widened by half a rowSpacing
	 * for the extra gap after the fifth row. Only text is drawn: the rank, the name and the score,
	 * one below the other.
	 */
	private void drawLeaderboard(Canvas canvas) {

		float listHeight = -(getLeaderboardEntries().size() * rowSpacing + (rowSpacing / 2))
				+ viewHeight;
		float yLabel = 0;
		float xLabel;

		if (getLeaderboardEntries().size() > visibleRows) {

			listOffset += FrameTimer.delta() * 0.02 * scrollDirection;
			float position = listOffset + listContentHeight;
			if (position <= listHeight) {
				yLabel = listHeight + 1;
				listOffset = -(listContentHeight - listHeight);
				scrollDirection = 1;
				xLabel = yLabel + 25;
				position = yLabel;
			} else {
				xLabel = 0;
			}
			if (position >= 10) {
				scrollDirection = -1;
				xLabel = 35;
				listOffset -= (listContentHeight + listOffset - 10);
				position = 10;
				yLabel = 10;
			}

			if (position >= listHeight && position <= 10) {
				yLabel = position;
				xLabel = 25 + position;
			}

		} else if (getLeaderboardEntries().size() == visibleRows) {
			yLabel = 5;
			xLabel = yLabel + 22;
		} else if (getLeaderboardEntries().size() < visibleRows) {
			// Clamp the frame time so a slow frame does not jump the list
			long delta = FrameTimer.delta();
			if (delta > 100)
				delta = 100;
			listOffset += delta * 0.02 * scrollDirection;
			if (listOffset > Graphics.getWidth() - getLeaderboardEntries()
					.size() * rowSpacing + rowSpacing / 2) {
				listOffset = Graphics.getWidth() - getLeaderboardEntries()
						.size() * rowSpacing + rowSpacing / 2;
				scrollDirection = -1;
			}
			if (listOffset < 10) {
				listOffset = 10;
				scrollDirection = 1;
			}
			yLabel = 0.0f + listOffset;
			xLabel = listOffset + 25;
		} else {
			xLabel = 0;
		}

		Graphics.drawImage(canvas, listBgArea.imageId, listBgArea.left, listBgArea.top,
				listBgArea.width, listBgArea.height, true);

		if (leaderboardEntries != null) {
			for (int i = 0; i < leaderboardEntries.size(); i++) {
				LeaderboardEntry player = leaderboardEntries.get(i);

				if (player != null) {
					String name = player.name;

					if ((yLabel > -listHeaderArea.width)
							&& (yLabel <= viewHeight)) {

						// Names are cut to at most six characters; "Me" is shorter, so the check
						// below still finds it.
						name = name.substring(0,
								Math.min(name.length(), 6));
						// The name line sits halfway between the rank and score lines, using
						// integer division: with rankY 400 and scoreRowY 440 it is drawn at 420.
						int midPoint = (scoreRowY - rankY) / 2;

						if (name.equals("Me")) {
							rankText.draw(canvas,
									"#" + player.rankText,
									xLabel, rankY);
							meText.draw(canvas, name,
									xLabel, rankY + midPoint);
							scoreText.draw(canvas,
									"" + player.score,
									xLabel, scoreRowY);
							// When rows follow the top five, "..." is drawn after the fifth row at
							// (rowHeight + rowHeight / 2) / 2 to the right of its text; a
							// rowHeight of 60 gives 45.
							if (i == 4 && leaderboardEntries.size() > 5) {
								int quarterHeight = (rowHeight + (rowHeight / 2)) / 2;
								meText.draw(canvas, "...",
										quarterHeight + xLabel, rankY + midPoint);
							}
						} else {
							rankText.draw(canvas,
									"#" + player.rankText,
									xLabel, rankY);
							nameText.draw(canvas, name,
									xLabel, rankY + midPoint);
							scoreText.draw(canvas,
									"" + player.score,
									xLabel, scoreRowY);
							if ((i == 4) && (leaderboardEntries.size() > 5)) {
								int quarterHeight = (rowHeight + (rowHeight / 2)) / 2;
								scoreText
										.draw(canvas, "...", quarterHeight + xLabel,
												rankY + midPoint);
							}
						}

					}

					// Rows after index 4 belong to the player's own block, so the step after the
					// fifth row is 1.5 times the usual spacing. With five rows or fewer, continue
					// skips the step because nothing follows.
					if (i != 4) {
						yLabel += rowSpacing;
						xLabel += rowHeight;
					} else {
						// A wider gap separates the top five from the player's own rows
						if (leaderboardEntries.size() <= 5) {
							continue;
						}
						yLabel = yLabel + rowSpacing + rowSpacing / 2;
						xLabel += rowHeight;
						xLabel += rowHeight / 2;
					}
				}
			}
		}

	}

	/**
	 * Asks Graphics to load every image mode 0 uses at its layout size, the slider image once with
	 * the press insets and once with the hover insets. It then passes on to the sub-screens: image
	 * loading for the stats panel, game screen and result screen, and recycling for the help
	 * screen and lives counter.
	 */
	@Override
	public void onUpdate() {
		Graphics.loadImage(backgroundArea.imageId, backgroundArea.width, backgroundArea.height, false);
		Graphics.loadImage(listBgArea.imageId, listBgArea.width, listBgArea.height, false);
		Graphics.loadImage(footerArea.imageId, footerArea.width, footerArea.height, false);
		Graphics.loadImage(medalArea.imageId, medalArea.width, medalArea.height, false);
		Graphics.loadImage(iconArea.imageId, iconArea.width, iconArea.height, false);
		Graphics.loadImage(listHeaderArea.imageId, listHeaderArea.width, listHeaderArea.height, false);
		if (hasLevels) {
			for (int i = 0; i < levelCount; i++) {
				Graphics.loadImage(levelAreas[i].imageId, levelAreas[i].width, levelAreas[i].height, false);
			}
		}
		if (hasExtraCards) {
			for (int i = 0; i < extraCardCount; i++) {
				Graphics.loadImage(extraCardAreas[i].imageId, extraCardAreas[i].width, extraCardAreas[i].height, false);
			}
		}
		Graphics.loadSlicedImage(sliderArea.imageId, sliderArea.width, sliderArea.height,
				pressInsets.left, pressInsets.top, pressInsets.right, pressInsets.bottom, false);
		Graphics.loadSlicedImage(sliderArea.imageId, sliderArea.width, sliderArea.height,
				hoverInsets.left, hoverInsets.top, hoverInsets.right, hoverInsets.bottom, false);
		statsPanel.loadImages();
		gameScreen.loadImages();
		resultScreen.loadImages();
		helpScreen.recycleImages();
		livesCounter.recycleImages();
		if (extraEnabled) {
			for (int i = 0; i < extraButtonCount; i++) {
				Graphics.loadImage(extraButtonAreas[i].imageId, extraButtonAreas[i].width, extraButtonAreas[i].height, false);
			}
		}
	}

	/**
	 * All input is ignored while the exit dialog is showing. Touch positions are stored in virtual
	 * coordinates, then the event goes to the screen for the current mode, to dispatchTap and to
	 * the gesture detectors. Handlers can only call setMode, which leaves currentMode unchanged,
	 * so mode and currentMode agree for the whole call.
	 */
	@Override
	public void onTouch(MotionEvent event) {
		int maxListY = listBounds.bottom;
		int minListY = listBounds.top;
		if (ExitDialog.isShowing())
			return;

		if (event.getAction() == MotionEvent.ACTION_UP) {
			touchActive = false;
			touchX = 0;
			touchY = 0;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchActive = true;
			touchX = Graphics.toVirtualX(event.getX());
			touchY = Graphics.toVirtualY(event.getY());
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			touchX = Graphics.toVirtualX(event.getX());
			touchY = Graphics.toVirtualY(event.getY());
		}

		final int mode = currentMode;

		// Cleared before dispatch so the closing check at the end sees only button presses made
		// during this event.
		CategoryScreen.buttonPressed = false;

		switch (mode) {
			case 1:
				// inputLocked blocks only the game screen's handleTouch in mode 1; dispatchTap
				// below still delivers the tap.
				if (!inputLocked) {
					gameScreen.handleTouch(event);
				}
				break;
			case 4:
				resultScreen.handleTouch(event);
				break;
			case 7:
				helpScreen.onTouch(event);
				break;
			case 8:
				helpScreen.onTouch(event);
				break;
		}

		// dispatchTap gets raw screen coordinates, with code 5 for ACTION_UP and 6 for
		// ACTION_DOWN.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			dispatchTap((int) event.getX(), (int) event.getY(), 5);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dispatchTap((int) event.getX(), (int) event.getY(), 6);
		}

		if (mode == 5) {
			gameScreen.gestureDetector2.onTouch(event);
			gameScreen.gestureDetector.onTouchEvent(event);
		}

		float rawX = Graphics.toVirtualX(event.getX());

		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// In mode 0 a horizontal drag adds the finger's x movement to listContentHeight,
				// which the strip adds to its position when it scrolls; moving from x 100 to 130
				// adds 30. The early return keeps mode 0 moves away from the gesture detector.
				if (currentMode == 0) {

					if (dragging) {
						listContentHeight = listContentHeight + rawX - dragStartX;
						dragStartX = rawX;
					}
					return;
				}
				break;
			case MotionEvent.ACTION_DOWN:

				float rawY = Graphics.toVirtualY(event.getY());
				if (currentMode == 0) {
					dragStartX = rawX;
					// Dragging starts only in the lower list area
					if (rawY > 363.0f) {
						dragging = true;
					}
				} else {
					// Outside mode 0 a press inside listBounds sets tapInRect, which a fling
					// clears.
					if (listBounds.contains((int) rawX, (int) rawY)) {
						tapInRect = true;
					}

					Graphics.toVirtualY(event.getY());
					Graphics.toVirtualY(event.getY());
				}

				break;
			case MotionEvent.ACTION_UP:
				dragging = false;
				break;
		}
		if (gestureDetector == null)
			createGestureDetector();

		gestureDetector.onTouchEvent(event);

		// Pull the drawer back when released outside of any button
		if ((getCurrentMode() == 5)
				&& (event.getAction() == MotionEvent.ACTION_UP)) {
			// Closes the slide-out panel when a release in mode 5 hit no button and the menu slide
			// has finished. It restarts both slides with panelState 2 and requests mode 1.
			if ((CategoryScreen.animating2)) {
				if ((!CategoryScreen.buttonPressed)
						&& (CategoryScreen.menuSlide.finished)) {
					CategoryScreen.animating2 = false;
					gameScreen.backPressed = false;
					CategoryScreen.animating = true;
					CategoryScreen.panelState = 2;

					CategoryScreen.panelSlide.setActive(true);
					CategoryScreen.menuSlide.setActive(true);
					setMode(1);
				}
			}
		}
	}

	/**
	 * Routes a tap to the buttons or screen of the current mode; modes not listed, such as 3 and
	 * 10, receive nothing. In mode 4 the rate prompt panels take the tap instead of the result
	 * screen whenever backEnabled and CategoryScreen.rateItPending are both true, the same test
	 * draw and onBackPressed use.
	 */
	public void dispatchTap(int x, int y, int mode) {

		switch (currentMode) {
			case 0:
				homeButton.onTouch(x, y, mode);
				exitButton.onTouch(x, y, mode);
				if (hasLevels)
					for (int i = 0; i < levelCount; i++)
						levelButtons[i].onTouch(x, y, mode);

				socialButton.onTouch(x, y, mode);

				break;
			case 1:
				gameScreen.dispatchTouch(x, y, mode);
				break;
			case 2:
				gameScreen.layoutHandler.dispatchTouch(x, y, mode);
				break;
			case 4:
				if (backEnabled && CategoryScreen.rateItPending) {
					gameScreen.headerPanel.onTouch(x, y, mode);
					gameScreen.footerPanel.onTouch(x, y, mode);
					gameScreen.overlayPanel.onTouch(x, y, mode);
				} else {
					resultScreen.dispatchTouch(x, y, mode);
				}
				break;
			case 5:
				gameScreen.dispatchTouch(x, y, mode);
				break;
			case 6:
				gameScreen.dispatchTouch(x, y, mode);
				break;
			case 7:
				helpScreen.dispatchTouch(x, y, mode);
				break;
			case 8:
				helpScreen.dispatchTouch(x, y, mode);
				break;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// A pending language change is applied before anything is drawn, and then the layout is
		// refreshed. When flagT4 is set, any locked pack is also unlocked here.
		if (CategoryScreen.hasGrid && levelChangeRequested) {
			refreshLevel();
			gameScreen.layoutHandler.refresh();
			if (CategoryScreen.flagT4) {
				if (CategoryScreen
						.hasLockedPack()) {
					CategoryScreen.unlockAllPacks();
				}
			}
		}
		switch (currentMode) {
			case 0:

				// bgScroll grows by delta × 10 / 1000 and wraps to 0 past 320. Two copies are
				// drawn 320 apart, one at left + bgScroll and one at bgScroll − 320, so at 100
				// they start at left + 100 and −220. The black fill covers anything the copies
				// leave uncovered.
				if (scrollingBackground) {
					bgScroll += FrameTimer.delta() * 10L / 1000.0f;
					if (bgScroll > 320.0f)
						bgScroll = 0;
					canvas.drawARGB(255, 0, 0, 0);
					Graphics.drawImage(canvas, backgroundArea.imageId,
							backgroundArea.left + bgScroll, backgroundArea.top,
							backgroundArea.width, backgroundArea.height, false);
					Graphics.drawImage(canvas, backgroundArea.imageId, -320.0f
							+ bgScroll, backgroundArea.top, backgroundArea.width,
							backgroundArea.height, false);
				} else

					Graphics.drawImage(canvas, backgroundArea.imageId,
							backgroundArea.left, backgroundArea.top,
							backgroundArea.width, backgroundArea.height, false);

				if (overlay != null) {
					overlay.draw(canvas);
				}
				int i;
				if (hasLevels) {

					for (i = 0; i < levelCount; i++) {
						Graphics.drawImageCentered(canvas, levelAreas[i].imageId, levelAreas[i].left
								+ levelAreas[i].width / 2, levelAreas[i].top
								+ levelAreas[i].height / 2, levelAreas[i].width,
								levelAreas[i].height, false);

						// The selected language's label is drawn at full alpha 255 and the others
						// at 100, each 8 units below its button.
						if (i == gameScreen.localeIndex) {
							gameScreen.mainButton.draw(canvas, "" + gameScreen.labels[i],
									levelAreas[i].left + levelAreas[i].width / 2,
									levelAreas[i].top + levelAreas[i].height + 8, 255);
						} else {
							gameScreen.mainButton.draw(canvas, "" + gameScreen.labels[i],
									levelAreas[i].left + levelAreas[i].width / 2,
									levelAreas[i].top + levelAreas[i].height + 8, 100);
						}

						if (highlightPending)
							Graphics.drawImageCentered(canvas, gameScreen.frameA.imageId,
									levelAreas[i].left + levelAreas[i].width / 2,
									levelAreas[i].top + levelAreas[i].height / 2,
									levelAreas[i].width, levelAreas[i].height, true);
					}

					// The selected button is drawn on top of the plain images, so localeIndex must
					// lie within 0 to levelCount − 1.
					levelButtons[gameScreen.localeIndex].draw(canvas);

					if (!highlightPending)
						drawSelector(canvas);

				}

				Graphics.drawImage(canvas, footerArea.imageId,
						footerArea.left, footerArea.top, footerArea.width,
						footerArea.height, true);

				if (!CategoryScreen.hasGrid) {
					homeButton.draw(canvas);
					exitButton.draw(canvas);
				}

				if (!CategoryScreen.hasGrid)
					socialButton.draw(canvas);

				// The local list is built on the first mode 0 frame, using the home button's
				// context, because loadPlayers needs resources to decode avatars.
				if (!listLoaded)
					loadPlayers(homeButton.context);

				if (leaderboardReady) {
					drawLeaderboard(canvas);
				} else {
					drawPlayerList(canvas);
				}

				break;
			case 1:
				// Fill the background color
				if (CategoryScreen.hasGrid) {
					drawFrame(canvas);
				} else {
					Graphics.drawImage(canvas, gameScreen.frameA.imageId, gameScreen.frameA.left,
							gameScreen.frameA.top, gameScreen.frameA.width,
							gameScreen.frameA.height, false);
				}

				if (overlay != null) {
					overlay.draw(canvas);
				}

				gameScreen.draw(canvas);

				break;

			// Draws the game screen and side menu, dims them with black at alpha 180, then draws
			// the layout handler above the dimming so it alone stays bright.
			case 2:
				if (CategoryScreen.hasGrid) {
					drawFrame(canvas);
				} else {
					Graphics.drawImage(canvas, gameScreen.frameA.imageId,
							gameScreen.frameA.left, gameScreen.frameA.top,
							gameScreen.frameA.width, gameScreen.frameA.height, false);
				}

				gameScreen.draw(canvas);
				gameScreen.drawSideMenu(canvas);
				int dimmingColor = Color.argb(180, 0, 0, 0);
				canvas.drawColor(dimmingColor);

				gameScreen.layoutHandler.draw(canvas);
				break;

			case 4:

				resultScreen.drawScreen(canvas);
				if (backEnabled && CategoryScreen.rateItPending) {
					gameScreen.drawOverlay(canvas);
				}
				break;

			case 5:
				// Fill the background color
				if (CategoryScreen.hasGrid) {
					drawFrame(canvas);
				} else {
					Graphics.drawImage(canvas, gameScreen.frameA.imageId, gameScreen.frameA.left,
							gameScreen.frameA.top, gameScreen.frameA.width,
							gameScreen.frameA.height, false);
				}

				gameScreen.draw(canvas);
				// Here the dimming comes before drawSideMenu, so those layers stay bright, unlike
				// in modes 2 and 6.
				int overlayColor = Color.argb(180, 0, 0, 0);
				canvas.drawColor(overlayColor);
				gameScreen.drawSideMenu(canvas);

				break;

			// As in mode 2 the game and side menu are dimmed, and the menu is drawn above the
			// dimming.
			case 6:
				if (CategoryScreen.hasGrid) {
					drawFrame(canvas);
				} else {
					Graphics.drawImage(canvas, gameScreen.frameA.imageId,
							gameScreen.frameA.left, gameScreen.frameA.top,
							gameScreen.frameA.width, gameScreen.frameA.height, false);
				}

				gameScreen.draw(canvas);
				gameScreen.drawSideMenu(canvas);
				int dimmingColor2 = Color.argb(180, 0, 0, 0);
				canvas.drawColor(dimmingColor2);
				gameScreen.drawMenu(canvas);
				break;

			// No background is drawn first; the dimming goes over whatever the canvas already
			// holds, then the help screen on top.
			case 7:
				int uiOverlayColor = Color.argb(180, 0, 0, 0);
				canvas.drawColor(uiOverlayColor);
				helpScreen.draw(canvas);

				break;

			case 8:
				helpScreen.drawFrame(canvas);
				break;

			case 10:
				gameScreen.draw(canvas);
				int uiOverlayColor1 = Color.argb(180, 0, 0, 0);
				canvas.drawColor(uiOverlayColor1);
				break;

			default:
				break;
		}
	}

	/**
	 * Steps back one level for the current mode. Mode 4 tries its cases in priority order: rate
	 * prompt, pause, level list, skip dialog, skip confirmation, and finally a return to mode 1.
	 * dirtyFlag is set after every press, even in modes with no action.
	 */
	@Override
	public void onBackPressed() {
		switch (getCurrentMode()) {
			case 1: {
				int viewState = CategoryScreen.getStartIndex();
				// At start index 1 with sub-state 1 this returns to mode 0, posting message 20
				// first in the grid style; sub-state 2 steps back to 1.
				if (viewState == 1) {
					int subMode = CategoryScreen.scrollTarget;
					if (subMode == 1) {
						if (CategoryScreen.hasGrid) {
							getHandler().sendEmptyMessage(20);
						}
						setMode(0);
					} else if (subMode == 2) {
						CategoryScreen.scrollTarget = 1;
					}
				} else if (viewState == 2 || viewState == 3) {
					if (CategoryScreen.hasGrid) {
						CategoryScreen.animateHighlight(CategoryScreen.accentColor,
								Color.rgb(164, 73, 245), 500);
					}
					CategoryScreen.setStartIndex(1);
					if (CategoryScreen.scrollTarget == 3) {
						CategoryScreen.scrollTarget = 1;
					}
				}
				break;
			}
			case 2:
				setMode(5);
				gameScreen.layoutHandler.close();
				break;
			case 4:
				if (backEnabled && CategoryScreen.rateItPending) {
					CategoryScreen.markRateItShown();
				} else if (LevelScreen.isPaused()) {
					LevelScreen.setPaused(false);
				} else if (LevelScreen.showingLevelList) {
					resultScreen.exitLevel();
				} else if (LevelScreen.skipDialogOpen) {
					LevelScreen.skipDialogOpen = false;
				} else if (LevelScreen.skipConfirmed) {
					LevelScreen.skipConfirmed = false;
				} else {
					setMode(1);
					CategoryScreen.setStartIndex(1);
				}
				break;
			case 5:
				CategoryScreen.closeWindow();
				setMode(1);
				break;
			case 6:
				CategoryScreen.closeMenu();
				break;
			case 7:
			case 8:
				setMode(6);
				break;
			case 10:
				setMode(1);
				break;
			default:
				break;
		}
		gameScreen.dirtyFlag = true;
	}

	/**
	 * "connectivity" is the value of Context.CONNECTIVITY_SERVICE. The result is true only when an
	 * active network exists and is connected or connecting.
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) context
				.getSystemService("connectivity")).getActiveNetworkInfo();
		return activeNetworkInfo != null
				&& activeNetworkInfo.isConnectedOrConnecting();
	}

	public static void setLeaderboardReady(boolean ready) {
		leaderboardReady = ready;
	}

	static int levelCount;

	PulseButton homeButton;
	PulseButton menuButton;
	LayoutRect[] levelAreas;
	PulseButton[] levelButtons;
	int extraCardCount;

	// State
	public static int selectedLevel = 1;
	private GestureDetector gestureDetector;
	/**
	 * Together with CategoryScreen.rateItPending it decides whether mode 4 shows and routes the
	 * rate prompt overlay.
	 */
	public static boolean backEnabled = true;
	/**
	 * Set by the gesture detector's onDown when a press lands inside listBounds.
	 */
	private boolean rectTouched;
	private boolean tapInRect;

	// Layout
	LayoutRect titleArea;
	LayoutRect subtitleArea;
	LayoutRect logoArea;
	LayoutRect hintArea;
	LayoutRect bannerArea;
	LayoutRect backgroundArea;
	LayoutRect listBgArea;

	LayoutRect iconArea;

	LayoutRect medalArea;
	LayoutRect menuButtonArea;
	LayoutRect goldArea;
	LayoutRect silverArea;
	LayoutRect bronzeArea;

	LayoutRect listHeaderArea;
	LayoutRect sliderArea;
	LayoutRect menuArea;
	LayoutRect rateArea;
	LayoutRect shareArea;
	LayoutRect soundArea;
	LayoutRect confirmArea;
	LayoutRect closeArea;
	static LayoutRect[] extraCardAreas;
	/**
	 * The CategoryScreen instance most modes draw and route input through; it also owns the layout
	 * handler and the frame image.
	 */
	CategoryScreen gameScreen;
	boolean levelPending = false;
	StatsPanel statsPanel;
	LevelScreen resultScreen;
	GameScreen helpScreen;
	boolean extraEnabled;
	int extraButtonCount;
	static LayoutRect[] extraButtonAreas;
	public static boolean exitRequested;
	PulseButton exitButton;
	PulseButton socialButton;
	/**
	 * When true, mode 1 touches skip the game screen's handleTouch.
	 */
	public static boolean inputLocked;
	public static boolean tutorialDone;
	Insets pressInsets = new Insets();
	Insets hoverInsets = new Insets();
	private Rect listBounds = new Rect();
	/**
	 * Changed after the constructor only by updateAdBanner, which copies pendingMode into it.
	 */
	private static int currentMode;
	/**
	 * Horizontal drag offset gathered by mode 0 moves; both strip drawers add it to listOffset
	 * when more than visibleRows rows scroll.
	 */
	private float listContentHeight;
	private boolean scrollingBackground;
	private float bgScroll = 0;
	boolean highlightPending = false;
	int cycleCount = 0;

	/**
	 * Order matters here. The layout rectangles and sub-screens must exist before loadLayoutFile,
	 * which fills them through loadFbInfo and the shared reader. hasLevels is only known after
	 * that call, so the language setup below depends on it. Strings are loaded once, either here
	 * or through the language options.
	 */
	public MainView(Context c) {

		long tStart = System.currentTimeMillis();

		leaderboardReady = false;
		leaderboardEntries = new ArrayList<>();

		titleArea = new LayoutRect();
		subtitleArea = new LayoutRect();
		logoArea = new LayoutRect();
		backgroundArea = new LayoutRect();
		listBgArea = new LayoutRect();
		footerArea = new LayoutRect();
		iconArea = new LayoutRect();
		medalArea = new LayoutRect();
		menuButtonArea = new LayoutRect();
		goldArea = new LayoutRect();
		silverArea = new LayoutRect();
		bronzeArea = new LayoutRect();
		sliderArea = new LayoutRect();
		listHeaderArea = new LayoutRect();
		hintArea = new LayoutRect();
		menuArea = new LayoutRect();
		soundArea = new LayoutRect();
		rateArea = new LayoutRect();
		shareArea = new LayoutRect();
		confirmArea = new LayoutRect();
		closeArea = new LayoutRect();
		bannerArea = new LayoutRect();

		// Mode 0 is set directly; pendingMode is not touched, so it keeps any value an earlier
		// setMode left.
		currentMode = 0;
		handler = new MessageHandler();

		gameScreen = new CategoryScreen(c);
		statsPanel = new StatsPanel(c);
		resultScreen = new LevelScreen();
		helpScreen = new GameScreen();
		livesCounter = new LivesCounter(c);
		loadLayoutFile(c);
		gameScreen.layoutHandler.init(c);
		CategoryScreen.loadCategoryInfo(c);
		CategoryScreen.loadPackInfo(c);
		inputLocked = false;
		tutorialDone = false;
		exitRequested = false;
		CategoryScreen.buildStory();

		Scroller s1, s2;
		s1 = new Scroller(c);
		s2 = new Scroller(c);

		listLoaded = false;
		listOffset = 5f;
		// The strip runs horizontally, so the screen width serves as its visible span.
		viewHeight = Graphics.getWidth();
		dragging = false;

		accentPaint = new Paint();
		accentPaint.setColor(Color.rgb(164, 73, 245));
		accentPaint.setAntiAlias(true);
		strokePaint = new Paint();
		strokePaint.setColor(Color.WHITE);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		strokePaint.setStrokeWidth(Graphics.toScreenX(4.0f));
		shadePaint = new Paint();
		accentPaint.setColor(Color.rgb(0, 0, 0));
		shadePaint.setAlpha(130);

		CategoryScreen.levelNames = new String[CategoryScreen.quests.length];
		CategoryScreen.questAchievedLabels = new String[CategoryScreen.quests.length];
		if (hasLevels) {
			gameScreen.localeIndex = OptionsScreen
					.getSelectedIndex(Flags.languageIndex);
			// The first language change, with LANG_CHANGED_ONCE still false, loads the strings and
			// applies the option with two arguments. Later changes call setLanguage and apply it
			// with false. Both paths then reset the session state.
			if (Flags.languagePending) {
				if (!CategoryScreen.menuPrefs.getBoolean(
						"LANG_CHANGED_ONCE", false)) {
					gameScreen.loadStrings(c);
					OptionsScreen.items[Flags.languageIndex]
							.apply(Flags.languageIndex,
									gameScreen.localeIndex);
					CategoryScreen.resetSessionState();
				} else {
					gameScreen.setLanguage(c);
					OptionsScreen.items[Flags.languageIndex]
							.apply(Flags.languageIndex,
									gameScreen.localeIndex, false);
					CategoryScreen.resetSessionState();
				}
			}
			gameScreen.layoutHandler.refresh();
			getHandler().sendEmptyMessage(15);
			// A stored true under loginDoneKey sets flagT4; draw then unlocks locked packs
			// whenever a language change is applied.
			if (CategoryScreen.packLockPrefs.getBoolean(loginDoneKey, false)) {
				CategoryScreen.flagT4 = true;
			} else {
				CategoryScreen.flagT4 = false;
			}
		} else {
			// A single-language start loads its strings once here.
			gameScreen.loadStrings(c);
		}

		accentPaint.setColor(Color.rgb(164, 73, 245));
	}

	/**
	 * Clears the request and, when a level button set levelPending, applies the new option index
	 * and resets the session. Otherwise it adopts the options' index if it differs. It then sets
	 * the language through the home button's context, so initButtons must already have run, and
	 * rebuilds the story.
	 */
	public void refreshLevel() {
		levelChangeRequested = false;
		if (levelPending) {
			levelPending = false;
			OptionsScreen.items[Flags.languageIndex]
					.apply(Flags.languageIndex,
							gameScreen.localeIndex, true);
			CategoryScreen.resetSessionState();
		} else if (gameScreen.localeIndex != OptionsScreen
				.getSelectedIndex(Flags.languageIndex)) {
			gameScreen.localeIndex = OptionsScreen
					.getSelectedIndex(Flags.languageIndex);
		}

		gameScreen.setLanguage(homeButton.context);

		CategoryScreen.titleText.setStyle(CategoryScreen.titleText
				.getStyle());
		CategoryScreen.buildStory();
	}

	public void onPause() {
		gameScreen.pause();
	}

	@Override
	public void update() {
	}

	@Override
	public void release() {
	}

	/**
	 * mmInfo.txt is opened before loadFbInfo runs, so a missing file skips all layout parsing. The
	 * one reader then passes through the consumers in a fixed order, each reading its own records
	 * and leaving the reader at the next, so the call order must match the record order in the
	 * file. An IOException stops the chain silently.
	 */
	public void loadLayoutFile(Context ctx) {
		String infoResPath1;
		BufferedReader infoReader;
		InputStream infoRef;
		InputStreamReader infoRefReader;
		AssetManager assetManager;
		assetManager = ctx.getAssets();
		infoResPath1 = "mmInfo.txt";

		try {
			infoRef = assetManager.open(infoResPath1);
			infoRefReader = new InputStreamReader(infoRef);
			infoReader = new BufferedReader(infoRefReader);

			loadFbInfo(ctx);
			statsPanel.loadConfig(infoReader, ctx);
			gameScreen.loadLayout(infoReader, ctx);
			gameScreen.loadSprites(infoReader, ctx);
			helpScreen.loadLevel(infoReader, ctx);
			resultScreen.loadConfig(infoReader, ctx);
			gameScreen.loadPanelSprites(infoReader, ctx);
			gameScreen.loadConfig(infoReader, ctx);
			infoReader.close();
		} catch (IOException ex) {
		}
	}

	public static boolean hasLevels;
	public static boolean hasExtraCards;
	private static int playerCount;
	private static int[] playerImageIds;
	Paint accentPaint;
	Paint strokePaint;
	Paint shadePaint;

	/**
	 * Creates one button per level area. Each listener captures its own index: a tap stores it as
	 * localeIndex and shows the language name. If the index differs from the options screen's
	 * choice, it sets levelChangeRequested and levelPending, so the next draw applies it through
	 * refreshLevel. With the options at 0, tapping button 2 shows "German/Deutsche" and sets both
	 * flags.
	 */
	private void initLevelButtons(Context context) {
		levelButtons = new PulseButton[levelCount];
		for (int i = 0; i < levelCount; i++) {
			levelButtons[i] = new PulseButton(context, levelAreas[i].imageId,
					0);
			levelButtons[i].setEnabled(true);
			levelButtons[i].setScaledBounds(levelAreas[i].left,
					levelAreas[i].top, levelAreas[i].width,
					levelAreas[i].height);
			levelButtons[i].setAnimation(FrameTimer.AnimationType.ZOOM_IN);
			levelButtons[i].setBounceEnabled(false);

			final int level = i;

			levelButtons[i].setTapListener(new PulseButton.TapListener() {
				@Override
				public void onTap(PulseButton button) {
					showLanguageName(gameScreen.localeIndex = level);
					if (gameScreen.localeIndex != OptionsScreen
							.getSelectedIndex(Flags.languageIndex)) {
						levelChangeRequested = true;
						levelPending = true;
					}
				}
			});
		}
	}

	/**
	 * Fills the 320 × 480 virtual area with the accent colour, draws a blue strip 24 high at y
	 * 400, then a box around CategoryScreen.bounds that reaches boxSlot.height − 15 above its top.
	 * The yellow outline is drawn first and the blue fill over it.
	 */
	public void drawFrame(Canvas canvas) {
		accentPaint.setColor(CategoryScreen.accentColor);
		canvas.drawRoundRect(new RectF(
				Graphics.toScreenX(0.0f),
				Graphics.toScreenY(0.0f),
				Graphics.toScreenX(320.0f),
				Graphics.toScreenY(480.0f)), Graphics.toScreenX(0.0f),
				Graphics.toScreenY(0.0f), accentPaint);
		CategoryScreen.drawFilledRoundRect(canvas, 0.0f, 400.0f, 320.0f,
				24.0f, 0.0f, 0.0f, Color.rgb(0, 43, 155),
				255);
		CategoryScreen.drawStrokedRoundRect(canvas, CategoryScreen.bounds.left
				+ 3.7f, CategoryScreen.bounds.top - gameScreen.boxSlot.height
				+ 15, CategoryScreen.bounds.right - 7.4f,
				CategoryScreen.bounds.bottom - CategoryScreen.bounds.top
				+ gameScreen.boxSlot.height - 15, 2.0f, 2.0f,
				Color.rgb(245, 201, 13), 3.0f, 255);
		CategoryScreen.drawFilledRoundRect(canvas, CategoryScreen.bounds.left
				+ 3.6f, CategoryScreen.bounds.top - gameScreen.boxSlot.height
				+ 15, CategoryScreen.bounds.right - 7.2f,
				CategoryScreen.bounds.bottom - CategoryScreen.bounds.top
				+ gameScreen.boxSlot.height - 15, 2.0f, 2.0f,
				Color.rgb(37, 132, 205), 0xFF);
	}
}
