/*
 * Runs the results screen shown after a level is played. The screen draws background panels, a
 * horizontally scrolling strip of leaderboard or player entries, a score counter that counts up,
 * star icons, and buttons to replay, advance, return to category selection or show ads. A skip
 * dialog and an achievements list can be laid over it. loadConfig reads a tilde-delimited layout
 * file into the rect, position and text-style fields and then calls initialize, which builds every
 * PulseButton from those rects, so the file must be read before any button exists. Each frame
 * drawScreen paints according to screenMode, paused, skipDialogOpen and showingLevelList;
 * handleTouch turns drags into scroll offsets and dispatchTouch sends taps to whichever buttons
 * those same flags expose. Much of the state is static and is read or written by CategoryScreen,
 * MainView and LivesCounter.
 */
package app.levelselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import app.billing.FrameTimer;
import app.billing.Insets;
import app.billing.LayoutRect;
import app.billing.LayoutSpec;
import app.billing.PulseButton;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_RewardVideoAdManager;
import com.ralrozo.an.commonlibrary.MessageOverlay;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.NinePatchDrawer;
import com.ralrozo.an.commonlibrary.SoundPlayer;
import com.ralrozo.an.commonlibrary.StyledText;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class LevelScreen
{

	/**
	 * Caps how many achieved quests the achievements list measures and draws; countLines and
	 * drawLevelList apply the same cap, so the box height and the drawn rows agree.
	 */
	public static int
			maxVisibleLevels = 5;
	/**
	 * Cleared by initialize and read through isRewardRequested.
	 */
	private static boolean rewardRequested;
	/**
	 * showingLevelList makes mode 1 draw the achievements list and limits taps to exitButton. busy
	 * is cleared by the main, third and zero-lives paths. useFixedCount comes from the first
	 * config record and picks CategoryScreen.selectedStars over a computed star rating.
	 * skipDialogOpen switches drawScreen to its alternate panel layout and limits taps to
	 * skipConfirmButton. skipConfirmed is cleared by closeButton.
	 */
	public static boolean
			showingLevelList,
			busy,
			useFixedCount,
			skipDialogOpen,
			skipConfirmed;
	/**
	 * Expected to be 1 or 2; initialize sets it to 1, and setScreenMode changes it together with
	 * the button layout.
	 */
	public static int
			screenMode;
	/**
	 * Mode-2 button origins come from the config "buttons" record; setScreenMode case 2 pairs them
	 * with the widths and heights of the matching rects. scoreShown climbs toward scoreTarget in
	 * drawScoreCounter.
	 */
	static int
			mainButtonX, mainButtonY,     //x,y of main button
			thirdButtonX, thirdButtonY,     //x,y of third button
			sideButtonX, sideButtonY,     //x,y of side button
			scoreTarget, scoreShown;
	/**
	 * Static so the static setScreenMode can reposition them. They are created in initialize, so
	 * calling setScreenMode before that dereferences null.
	 */
	static PulseButton
			mainButton, sideButton, thirdButton;
	/**
	 * While true, mode 2 draws the skip dialog in place of the buttons and dispatchTouch routes
	 * taps only to the dialog's three buttons.
	 */
	private static boolean paused;
	/**
	 * Static for the same reason as the three buttons: setScreenMode reads their bounds in mode 1
	 * and their sizes in mode 2.
	 */
	static LayoutRect sideRect = new LayoutRect();
	static LayoutRect mainRect = new LayoutRect();
	static LayoutRect thirdRect = new LayoutRect();
	float
			scoreLabelX, scoreLabelY;        //score label position
	float
			counterX, counterY;             //score counter position
	/**
	 * Parsed as floats from the config record after cancelRect. skipBodyWidth is the wrap width
	 * for the dialog body text.
	 */
	float
			skipTitleX, skipTitleY, skipBodyX, skipBodyY, skipBodyWidth;
	Paint
			gradientPaint;
	/**
	 * draggingX starts on a touch below virtual y 392, and draggingY starts on a touch inside
	 * touchBounds; both end on ACTION_UP.
	 */
	private boolean draggingX, draggingY;
	/**
	 * textLeft is where every wrapped achievements line starts. lineHeight is the vertical step
	 * per line. lineCount is recomputed by countLines on every drawLevelList call. bonusOffset
	 * feeds rankText.setOffset. scrollY and dragStartY track vertical drags.
	 */
	int
			textLeft,
			titleX,
			lineHeight,
			lineCount,
			bonusOffset,
			iconWidth,
			iconHeight,
			scrollY,
			dragStartY;
	/**
	 * Advances 10 degrees per second of frame time and wraps at 360.
	 */
	private float spinAngle;
	/**
	 * Automatic scroll offset for the entry strip. It moves frameDelta * 0.02 per frame in
	 * scrollDirection, so a delta of 50 moves it 1 unit.
	 */
	private float scrollPosition;
	/**
	 * scrollX is the accumulated horizontal drag from handleTouch. When there are more than four
	 * entries, the strip adds it to scrollPosition.
	 */
	int
			dragStartX,
			scrollX,       //offset for scrolling
			iconResId;
	/**
	 * Entry layout from the "item text" and "rank and score y" records. itemSpacing is the
	 * horizontal step between entries, itemHeight is the step added to the text x per entry, and
	 * the y values place rank, score, name, value, avatar and badge.
	 */
	private int
			rankY,
			scoreY,
			nameY,
			valueY,
			itemHeight,
			avatarY,
			itemSpacing,
			badgeY;
	/**
	 * Flipped whenever the strip reaches either end of its travel range, so the strip bounces back
	 * and forth.
	 */
	private int scrollDirection = -1;       //-1 or 1
	/**
	 * Captured once in initialize; the strips use it for the right scroll limit and to skip
	 * drawing entries that are off screen.
	 */
	private int screenWidth;
	PulseButton
			exitButton,
			skipConfirmButton,
			skipDeclineButton,
			closeButton,
			onlineButton,
			prevButton,
			nextButton,
			nextLevelButton,
			retryButton,
			cancelButton;
	StyledText
			scoreLabelText,
			scoreCounterText,
			achievementText,
			achievementTitleText,
			nameText,
			valueText,
			rankText,
			skipTitleText,
			skipBodyText;
	/**
	 * Animates the achievements box toward its target bounds. Until its finished flag is set, only
	 * the box itself is drawn, without the exit button, title, markers or text.
	 */
	AnimatedPanel panel;
	Bitmap
			backgroundBitmap;
	/**
	 * Created lazily on the first handleTouch call.
	 */
	GestureDetector gestureDetector;
	/**
	 * Lets the score tick sound play at most once every 75 ms.
	 */
	long
			lastTickTime = 0;
	/**
	 * Every rect gets its image id and bounds from loadConfig; until then the fields hold default
	 * values.
	 */
	LayoutRect backgroundRect = new LayoutRect();
	LayoutRect headerRect = new LayoutRect();
	LayoutRect listRect = new LayoutRect();
	LayoutRect exitRect = new LayoutRect();
	LayoutRect markerRect = new LayoutRect();
	LayoutRect dotRect = new LayoutRect();
	LayoutRect badgeRect = new LayoutRect();
	LayoutRect menuRect = new LayoutRect();
	LayoutRect cardRect = new LayoutRect();
	LayoutRect okButtonRect = new LayoutRect();
	LayoutRect hintRect = new LayoutRect();
	LayoutRect prevRect = new LayoutRect();
	LayoutRect nextRect = new LayoutRect();
	LayoutRect infoRect = new LayoutRect();
	LayoutRect extraRect = new LayoutRect();
	LayoutRect onlineRect = new LayoutRect();
	LayoutRect skipDialogRect = new LayoutRect();
	LayoutRect nextLevelRect = new LayoutRect();
	LayoutRect retryRect = new LayoutRect();
	LayoutRect cancelRect = new LayoutRect();
	/**
	 * A vertical drag starts only for a down event inside these bounds, and initialize sets
	 * scrollY to their top.
	 */
	private Rect touchBounds = new Rect();

	/**
	 * The rect fields are already built by their initializers; their values arrive only through
	 * loadConfig.
	 */
	public LevelScreen () {
		new LayoutRect();
		new LayoutRect();
		new LayoutRect();
		new LayoutRect();
		new LayoutRect();
		new LayoutRect();
		new LayoutRect();
		new LayoutRect();
		new LayoutRect();
		new Insets();
		new Insets();
	}

	/**
	 * Resetting scoreShown makes drawScoreCounter count up from zero to the new target.
	 */
	public static void setScoreTarget (int target) {
		scoreTarget = target;
		scoreShown = 0;
	}


	/**
	 * Counts wrapped lines for up to maxVisibleLevels achieved quests. Each achieved text is split on
	 * spaces, and each word plus its trailing space is measured in virtual units. A word that
	 * overflows starts a new line and resets the cursor to textLeft without adding its own width.
	 * Example: listRect.width 200, textLeft 10, words 80, 80 and 60 wide give cursor 10, 90, 170;
	 * then 170 + 60 > 200, so two lines.
	 */
	private int countLines () {
		// achievedIds holds indexes into CategoryScreen.quests, in display order; only the first
		// maxVisibleLevels of them count.
		int total = CategoryScreen.achievedIds.size();
		int levelsToShow = 0;
		if (total <= maxVisibleLevels) {
			levelsToShow = CategoryScreen.achievedIds.size();
		} else {
			levelsToShow = maxVisibleLevels;
		}
		int visibleLines = 0;
		for (int i = 0; i < levelsToShow; i++) {
			int id = CategoryScreen.achievedIds.get(i).intValue();
			String[] words =
					CategoryScreen.quests[id].altLabel.split(" ");
			int cursor = textLeft;
			int lines = 1;
			for (int j = 0; j < words.length; j++) {
				float size =
						Graphics.toVirtualX(achievementText.getPaint()
								.measureText(words[j] + " "));
				// The comparison is against the full listRect.width, so a line has listRect.width
				// minus textLeft of room for words.
				if (cursor + size > listRect.width) {
					cursor = textLeft;
					size = 0;
					lines++;
				}
				cursor += size;
			}
			visibleLines += lines;
		}
		return visibleLines;
	}

	/**
	 * Draws MainView.getLeaderboardEntries() as a horizontal strip. minOffset is the leftmost
	 * start that still puts the last entry at the right screen edge; for example, 8 entries,
	 * itemSpacing 60 and screenWidth 320 give -(480 + 30) + 320 = -190. More than four entries
	 * auto-scroll between minOffset and 10, exactly four sit still at x 5, and fewer than four
	 * bounce between 10 and an upper bound.
	 */
	private void drawPlayerList (Canvas canvas) {
		int count = MainView.getLeaderboardEntries().size();
		float minOffset = -(count * itemSpacing + itemSpacing / 2) + screenWidth;
		float x = 0.0F;
		float textX;
		if (MainView.getLeaderboardEntries().size() > 4) {
			FrameTimer.frameDelta();
			// The strip's start is scrollPosition plus the user's drag in scrollX. Both clamps
			// below rewrite scrollPosition so that the sum lands exactly on the limit.
			scrollPosition = (float) (scrollPosition
					+ FrameTimer.frameDelta() * 0.02 * scrollDirection);
			float offset = scrollPosition + scrollX;
			// Left clamp: with scrollX -200 and minOffset -190, scrollPosition becomes -(-200 +
			// 190) = 10, so 10 + (-200) = -190, and the strip turns right.
			if (offset < minOffset) {
				scrollPosition = -(scrollX - minOffset);
				scrollDirection = 1;
				offset = minOffset;
				textX = minOffset + 22.0F;
				x = offset;
			} else {
				textX = 0.0F;
			}
			// Right clamp: scrollPosition becomes 10 - scrollX. For example, scrollX 30 sets
			// scrollPosition to -20, so the offset is 10, and the strip turns left.
			if (offset >= 10.0F) {
				scrollDirection = -1;
				textX = 32.0F;
				scrollPosition = scrollPosition - (scrollX + scrollPosition - 10.0F);
				scrollDirection = -1;
				offset = 10.0F;
				x = 10.0F;
			}
			// In range, the text column sits 22 units right of the entry's x, which also matches
			// the values each clamp leaves.
			if (offset >= minOffset && offset <= 10.0F) {
				x = offset;
				textX = 22.0F + offset;
			}
		} else if (MainView.getLeaderboardEntries().size() == 4) {
			x = 5.0F;
			textX = 27.0F;
		} else if (MainView.getLeaderboardEntries().size() < 4) {
			// The delta is capped at 100, so one long frame moves the strip at most 2 units.
			long delta = FrameTimer.frameDelta();
			if (delta > 100L)
				delta = 100L;
			scrollPosition = (float) (scrollPosition + delta * 0.02 * scrollDirection);
			// Upper bound is width - count*spacing + spacing/2; with width 320, 2 entries and
			// spacing 80 it is 320 - 160 + 40 = 200.
			if (scrollPosition > Graphics.getWidth()
					- count * itemSpacing + itemSpacing / 2) {
				scrollPosition = Graphics.getWidth()
						- count * itemSpacing + itemSpacing / 2;
				scrollDirection = -1;
			}
			if (scrollPosition < 10.0F) {
				scrollPosition = 10.0F;
				scrollDirection = 1;
			}
			x = 0.0F + scrollPosition;
			textX = scrollPosition + 22.0F;
		} else {
			textX = 0.0F;
		}
		// A null entry advances neither x nor textX, so the entries after it shift left into its
		// slot.
		int total = MainView.getLeaderboardEntries().size();
		for (int i = 0; i < total; i++) {
			LeaderboardEntry entry = MainView.getLeaderboardEntries().get(i);
			if (entry != null) {
				String name = entry.name;
				// Only entries whose x lies between one badge width left of the screen and
				// screenWidth are drawn; entries outside that range still advance x.
				if (x > -badgeRect.width && x <= screenWidth) {
					// Names are cut to 6 characters. An entry whose cut name is exactly "Me" is
					// drawn with meText.
					String shortName = name.substring(0, Math.min(name.length(), 6));
					// The name sits halfway between the rank and score rows; rankY 100 and scoreY
					// 140 give middle 20 and a name at y 120.
					int middle = (scoreY - rankY) / 2;
					if (shortName.equals("Me")) {
						MainView.rankText.draw(canvas, "#" + entry.rank, textX, rankY);
						MainView.meText.draw(canvas, shortName, textX, rankY + middle);
						MainView.scoreText.draw(canvas, "" + entry.score, textX, scoreY);
						// When the list has more than five entries, "..." is drawn after the
						// fifth. With integer math and itemHeight 40, dotsX is (40 + 20) / 2 = 30
						// right of the text.
						if (i == 4 && total > 5) {
							float dotsX = (itemHeight + itemHeight / 2) / 2;
							MainView.scoreText.draw(canvas, "...", dotsX + textX, rankY + middle);
						}
					} else {
						MainView.rankText.draw(canvas, "#" + entry.rank, textX, rankY);
						MainView.nameText.draw(canvas, shortName, textX, rankY + middle);
						MainView.scoreText.draw(canvas, "" + entry.score, textX, scoreY);
						if (i == 4 && total > 5) {
							float dotsX = (itemHeight + itemHeight / 2) / 2;
							MainView.scoreText.draw(canvas, "...", dotsX + textX, rankY + middle);
						}
					}
				}
				// x advances by itemSpacing and textX by itemHeight, two separate config values.
				int step;
				if (i != 4) {
					x += (float) itemSpacing;
					step = itemHeight;
				} else {
					// At index 4, total <= 5 means this is the last entry, so nothing is left to
					// place.
					if (total <= 5) {
						continue;
					}
					//leave a gap after the fifth entry
					x = x + itemSpacing + itemSpacing / 2;
					textX += (float) itemHeight;
					step = itemHeight / 2;
				}
				textX += (float) step;
			}
		}
	}

	/**
	 * Draws MainView.getPlayers() as a strip with the same three layouts as drawPlayerList. The
	 * differences: minOffset has no extra half spacing, the text column sits 25 units right of x
	 * when scrolling, and only entries that have an avatar are drawn.
	 */
	private void drawRankedList (Canvas canvas) {
		float minOffset = -(MainView.getPlayers().size() * itemSpacing) + screenWidth;
		int count = MainView.getPlayers().size();
		float x = 0.0F;
		float textX;
		if (count > 4) {
			FrameTimer.frameDelta();
			scrollPosition = (float) (scrollPosition
					+ FrameTimer.frameDelta() * 0.02 * scrollDirection);
			float offset = scrollPosition + scrollX;
			// Uses <= and places x one unit inside minOffset; the text lands at 26 + minOffset,
			// which the range check below repeats as 25 + offset.
			if (offset <= minOffset) {
				x = minOffset + 1.0F;
				scrollPosition = -(scrollX - minOffset);
				scrollDirection = 1;
				textX = 26.0F + minOffset;
				offset = x;
			} else {
				textX = 0.0F;
			}
			if (offset >= 10.0F) {
				scrollDirection = -1;
				textX = 35.0F;
				scrollPosition = scrollPosition - (scrollX + scrollPosition - 10.0F);
				scrollDirection = -1;
				offset = 10.0F;
				x = 10.0F;
			}
			if (offset >= minOffset && offset <= 10.0F) {
				textX = 25.0F + offset;
				x = offset;
			}
		} else if (MainView.getPlayers().size() == 4) {
			x = 5.0F;
			textX = 27.0F;
		} else if (MainView.getPlayers().size() < 4) {
			long delta = FrameTimer.frameDelta();
			if (delta > 100L)
				delta = 100L;
			scrollPosition = (float) (scrollPosition + delta * 0.02 * scrollDirection);
			// The upper bound here is width minus count*spacing, with no extra half spacing.
			if (scrollPosition > Graphics.getWidth() - MainView.getPlayers().size() * itemSpacing) {
				scrollPosition = Graphics.getWidth() - MainView.getPlayers().size() * itemSpacing;
				scrollDirection = -1;
			}
			if (scrollPosition < 10.0F) {
				scrollPosition = 10.0F;
				scrollDirection = 1;
			}
			x = 0.0F + scrollPosition;
			textX = scrollPosition + 22.0F;
		} else {
			textX = 0.0F;
		}
		int total = MainView.getPlayers().size();
		for (int i = 0; i < total; i++) {
			LeaderboardEntry entry = (LeaderboardEntry) MainView.getPlayers().get(i);
			if (entry != null) {
				String name = entry.name;
				// Entries without an avatar draw nothing but still advance x and textX below,
				// which leaves a gap in the strip.
				if (entry.avatar != null) {
					int badgeWidth = badgeRect.width;
					if (x > -badgeWidth && x <= screenWidth) {
						int badgeHeight = badgeRect.height;
						// The badge is centred 3 units left of the entry's half width. The avatar
						// is 6 units smaller than the badge and centred at x plus half its size;
						// with badge width 60, both are centred at x + 27.
						Graphics.drawImageCentered(
								canvas,
								badgeRect.imageId,
								badgeWidth / 2.0F + x - 3.0F,
								badgeY + badgeHeight / 2.0F,
								badgeWidth,
								badgeHeight,
								true);
						float avatarSize = badgeRect.width - 6;
						float half = avatarSize / 2.0F;
						Graphics.drawBitmapCentered(canvas, entry.avatar, x + half, avatarY + half,
								avatarSize, avatarSize, true);
						// The rank is the 1-based list position, not a value stored in the entry,
						// and is drawn 10 units above the name.
						rankText.draw(canvas, "" + (i + 1), textX, nameY - 10);
						nameText.draw(canvas, name, textX, nameY);
						valueText.draw(canvas, "" + entry.score, textX, valueY);
					}
				}
				x += (float) itemSpacing;
				textX += (float) itemHeight;
			}
		}
	}

	public static boolean isPaused () {
		return paused;
	}

	/**
	 * Dims the whole canvas with 200-alpha black, then draws the dialog image, the fixed title and
	 * the wrapped body text. It ends with the three buttons that dispatchTouch routes to while
	 * paused.
	 */
	public void drawSkipDialog (Canvas canvas) {
		//darken background
		canvas.drawColor(Color.argb(200, 0, 0, 0));
		Graphics.drawImage(
				canvas,
				skipDialogRect.imageId,
				skipDialogRect.left, skipDialogRect.top,
				skipDialogRect.width, skipDialogRect.height,
				true);
		skipTitleText.draw(canvas, "Wanna Skip It?", skipTitleX, skipTitleY);
		skipBodyText.drawWrapped(canvas,
				"Skip this level\n&\nplay next level?",
				skipBodyX, skipBodyY, skipBodyWidth);
		nextLevelButton.draw(canvas);
		retryButton.draw(canvas);
		cancelButton.draw(canvas);
	}

	/**
	 * Only modes 1 and 2 move the buttons. Mode 1 uses each rect's own origin. Mode 2 uses the
	 * config button coordinates with the rect sizes. Every call, for any mode, restarts the
	 * zoom-in animation on all three buttons.
	 */
	public static void setScreenMode (int mode) {
		screenMode = mode;

		switch (screenMode) {
			case 1:

				mainButton.setScaledBounds(
						mainRect.left,
						mainRect.top,
						mainRect.width,
						mainRect.height);
				sideButton.setScaledBounds(
						sideRect.left,
						sideRect.top,
						sideRect.width,
						sideRect.height);
				thirdButton.setScaledBounds(
						thirdRect.left,
						thirdRect.top,
						thirdRect.width,
						thirdRect.height);
				sideButton.setEnabled(true);
				break;

			case 2:
				mainButton.setScaledBounds(
						mainButtonX,
						mainButtonY,
						mainRect.width,
						mainRect.height);
				sideButton.setScaledBounds(
						sideButtonX,
						sideButtonY,
						sideRect.width,
						sideRect.height);
				thirdButton.setScaledBounds(
						thirdButtonX,
						thirdButtonY,
						thirdRect.width,
						thirdRect.height);
				// The side button's state changes only when a next level exists in the pack: it is
				// disabled when that level's hotspot has visible set and enabled otherwise. On a
				// pack's last level it keeps its previous state.
				if (CategoryScreen.getLevelIndex()
						+ 1 < CategoryScreen.packs[CategoryScreen.getPackIndex()].hotspots.length) {
					if (CategoryScreen.packs[CategoryScreen
							.getPackIndex()].hotspots[CategoryScreen
									.getLevelIndex() + 1].visible)
						sideButton.setEnabled(false);
					else
						sideButton.setEnabled(true);
				}
				break;
		}
		mainButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		sideButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		thirdButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
	}

	/**
	 * Draws the achievements box centred on screen, sized from the wrapped line count. When no
	 * quests are achieved, it only clears showingLevelList, so the next frame shows the score view
	 * again.
	 */
	public void drawLevelList (Canvas canvas) {
		lineCount = countLines();
		float titleHeight = Graphics.toVirtualY(achievementTitleText.measureHeight("A"));
		// boxHeight uses the unclamped lineCount, while the panel target below uses the value
		// after the clamp to at least 2. With lineHeight 20 and 3 lines, boxHeight is 110, and on
		// a 480 screen boxTop is 240 - 55 = 185.
		int boxHeight = lineHeight * lineCount + 50;
		float boxTop = Graphics.getHeight() / 2 - boxHeight / 2;
		float titleY = boxTop + titleHeight * 2.0F;
		int markerY = (int) titleY;
		int boxLeft = (Graphics.getWidth() - listRect.width) / 2;
		if (lineCount <= 1) {
			lineCount = 2;
		}
		if (CategoryScreen.achievedIds.size() != 0) {
			canvas.drawColor(Color.argb(180, 0, 0, 0));
			RectF bounds = panel.animate(boxLeft, boxTop, listRect.width, lineHeight * lineCount + 60, 1500);
			float height = boxHeight;
			CategoryScreen.drawStrokedRoundRect(canvas, bounds.left, bounds.top, bounds.width(), height,
					5, 5, Color.rgb(255, 242, 0), 4, 255);
			CategoryScreen.drawFilledRoundRect(canvas, bounds.left, bounds.top, bounds.width(), height,
					5, 5, Color.rgb(52, 55, 105), 255);
			// The exit button is repositioned every frame so it tracks boxTop. It rides up by
			// height/4.8 over the top edge: a height of 48 puts it 10 units above the box.
			if (panel.finished) {
				exitButton.setScaledBounds(
						exitRect.left,
						(int) (boxTop - exitRect.height / 4.8F),
						exitRect.width,
						exitRect.height);
				exitButton.draw(canvas);
				if (CategoryScreen.hasGrid)
					achievementTitleText.draw(canvas, CategoryScreen.achievementsLabel, titleX, titleY);
				else
					achievementTitleText.draw(canvas, "Achievements", titleX, titleY);
			}
			int count = maxVisibleLevels;
			if (CategoryScreen.achievedIds.size() <= count)
				count = CategoryScreen.achievedIds.size();
			String text = "";
			int textY = markerY;
			// Wrapping here must follow the same rule as countLines, or the text overruns the box
			// or leaves it partly empty; change both together.
			for (int i = 0; i < count; i++) {
				if (panel.finished) {
					// The marker is drawn at the first line of each quest, 5 units below that
					// line's markerY.
					Graphics.drawImage(canvas, markerRect.imageId, markerRect.left, markerY + 5,
							markerRect.width, markerRect.height, true);
				}
				String[] words = CategoryScreen.quests[CategoryScreen.achievedIds.get(i).intValue()]
						.altLabel.split(" ");
				int cursor = textLeft;
				for (int j = 0; j < words.length; j++) {
					float size = Graphics.toVirtualX(achievementText.getPaint()
							.measureText(words[j] + " "));
					//wrap to the next line
					if (cursor + size > listRect.width) {
						cursor = textLeft;
						textY += lineHeight;
						markerY += lineHeight;
					}
					if (panel.finished) {
						// Text is drawn one lineHeight below the row's y, so the first row sits a
						// line under the title.
						achievementText.draw(canvas, words[j] + " ", cursor, lineHeight + textY);
					}
					text = text + words[j] + " ";
					cursor = (int) (cursor + size);
				}
				textY += lineHeight;
				markerY += lineHeight;
			}
		} else {
			showingLevelList = false;
		}
	}

	/**
	 * Moves play from the current level to the next one. With the lives panel on, zero lives
	 * raises MainView.inputLocked and tutorialDone, clears busy and moves nothing. Otherwise four
	 * cases apply in order. On a pack's last level with another pack after it, play goes to level
	 * 0 of the next pack. On the last level of the last pack, the same level is replayed. When the
	 * next level's hotspot has visible set, only a message is shown. In any other case play goes
	 * to the next level. Each move calls setMode(3) and setLevel(2) and clears achievedIds.
	 */
	private void advanceLevel () {
		if (CategoryScreen.showLivesPanel) {
			if (LivesCounter.getLives() <= 0) {
				MainView.inputLocked = true;
				MainView.tutorialDone = true;
				busy = false;
				return;
			}
			// Example: levelCount 10, level index 9, pack index 0 of 3 moves to pack 1, level 0;
			// the same level in pack index 2 falls through to the replay branch.
			if ((CategoryScreen.getLevelIndex()
					==
					CategoryScreen.packs[CategoryScreen.getPackIndex()].levelCount - 1
					&&
					CategoryScreen.getPackIndex() + 1 < CategoryScreen.packs.length)) {
				CategoryScreen.setPackIndex(CategoryScreen.getPackIndex() + 1);
				CategoryScreen.setLevelIndex(0);
				MainView.setMode(3);
				MainView.setLevel(2);
				LivesCounter.useLife(1);
				if (CategoryScreen.achievedIds != null)
					CategoryScreen.achievedIds.clear();
			} else if (CategoryScreen
					.getLevelIndex() >= CategoryScreen.packs[CategoryScreen.getPackIndex()].levelCount - 1) {
				// Replaying the last level of the last pack spends no life here, unlike the two
				// branches that move forward.
				CategoryScreen.setLevelIndex(CategoryScreen.getLevelIndex());
				MainView.setMode(3);
				MainView.setLevel(2);
				if (CategoryScreen.achievedIds != null)
					CategoryScreen.achievedIds.clear();
			} else if (CategoryScreen
					.packs[CategoryScreen
							.getPackIndex()].hotspots[CategoryScreen
									.getLevelIndex() + 1].visible) {
				MessageOverlay.show(
						"Complete the current level to play next level",
						2500);
			} else {
				CategoryScreen.setLevelIndex(CategoryScreen.getLevelIndex() + 1);
				MainView.setMode(3);
				MainView.setLevel(2);
				LivesCounter.useLife(1);
				if (CategoryScreen.achievedIds != null)
					CategoryScreen.achievedIds.clear();
			}
		} else
		if ((CategoryScreen.getLevelIndex()
				== CategoryScreen.packs[CategoryScreen.getPackIndex()].levelCount - 1
				&& CategoryScreen.getPackIndex() + 1 < CategoryScreen.packs.length)) {
			CategoryScreen.setPackIndex(CategoryScreen.getPackIndex() + 1);
			CategoryScreen.setLevelIndex(0);
			MainView.setMode(3);
			MainView.setLevel(2);
			if (CategoryScreen.achievedIds != null)
				CategoryScreen.achievedIds.clear();
		} else if (CategoryScreen
				.getLevelIndex() >= CategoryScreen.packs[CategoryScreen.getPackIndex()].levelCount - 1) {
			CategoryScreen.setLevelIndex(CategoryScreen.getLevelIndex());
			MainView.setMode(3);
			MainView.setLevel(2);
			if (CategoryScreen.achievedIds != null)
				CategoryScreen.achievedIds.clear();
		} else if (CategoryScreen
				.packs[CategoryScreen
						.getPackIndex()].hotspots[CategoryScreen
								.getLevelIndex() + 1].visible) {
			MessageOverlay.show(
					"Complete the current level to play next level",
					2500);
		} else {
			CategoryScreen.setLevelIndex(CategoryScreen.getLevelIndex() + 1);
			MainView.setMode(3);
			MainView.setLevel(2);
			if (CategoryScreen.achievedIds != null)
				CategoryScreen.achievedIds.clear();
		}
	}

	public void drawScoreCounter (Canvas canvas) {
		// Sized so the count reaches the target in about 2000 ms of frame time. For example,
		// target 5000 with a frame delta of 16 gives 40 per frame, which is 125 frames. The
		// increment is at least 1, so small targets still advance.
		int increment = Math.round(scoreTarget / 2000f * FrameTimer.frameDelta());
		if (increment < 1) increment = 1;
		if (scoreShown < scoreTarget) {
			scoreShown += increment;
			if (System.currentTimeMillis() - lastTickTime > 75) {
				SoundPlayer.play(CategoryScreen.scoreTickSoundId, 2);
				lastTickTime = System.currentTimeMillis();
			}
		}
		// Clamps any overshoot from the last step; a target of 0 shows 0 and plays no tick.
		if (scoreShown >= scoreTarget) scoreShown = scoreTarget;
		scoreCounterText.draw(canvas, scoreShown + "", counterX, counterY);
	}


	/**
	 * Called at the end of loadConfig, so every rect already holds its image id and bounds when
	 * the buttons are built from them. It also resets rewardRequested and paused, and screenMode
	 * returns to 1.
	 */
	public void initialize (Context context) {
		rewardRequested = false;
		setPaused(false);
		gradientPaint = new Paint();
		gradientPaint.setShader(new RadialGradient(Graphics.scaleX(160), Graphics
				.scaleY(139), Graphics.scaleX(140),
				Color.rgb(176, 204, 66),
				Color.rgb(99, 142, 16),
				Shader.TileMode.MIRROR));

		mainButton = new PulseButton(context, mainRect.imageId, 0);
		mainButton.setEnabled(true);
		mainButton.setScaledBounds(
				mainRect.left,
				mainRect.top,
				mainRect.width,
				mainRect.height);
		mainButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		mainButton.setTapListener(new PulseButton.TapListener() {
							  @Override
							  public void onTap (PulseButton button) {
								  // With lives on, the reward video is cached once 1 or fewer
								  // lives remain, which includes the 0 case handled next. At 0,
								  // the current mode is saved in LivesCounter.savedMode, sprite
								  // animation stops, and the lives dialog flags are raised instead
								  // of a restart. Otherwise one life is spent and the level
								  // restarts. busy is cleared on every path.
								  if (CategoryScreen.showLivesPanel) {
									  if (LivesCounter.getLives() <= 1)
										  IGT_Ad_RewardVideoAdManager
												  .cacheRewardVideo();
									  if (LivesCounter.getLives() <= 0) {
										  LivesCounter.savedMode = MainView
												  .getCurrentMode();
										  LivesCounter.animateSprites(false);
										  MainView.inputLocked = true;
										  MainView.tutorialDone = true;
									  } else {
										  LivesCounter.useLife(1);
										  MainView.setLevel(2);
										  CategoryScreen.achievedIds.clear();
										  MainView.setMode(3);
									  }
								  } else {
									  MainView.setLevel(2);
									  CategoryScreen.achievedIds.clear();
									  MainView.setMode(3);
								  }
								  busy = false;
							  }
						  }
		);
		sideButton = new PulseButton(context, sideRect.imageId, 0);
		sideButton.setEnabled(true);
		sideButton.setScaledBounds(
				sideRect.left,
				sideRect.top,
				sideRect.width,
				sideRect.height);
		sideButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		// Tapping the side button runs the same path as the skip dialog's next-level button, minus
		// the unlock and unpause.
		sideButton.setTapListener(new PulseButton.TapListener() {
							  @Override
							  public void onTap (PulseButton button) {
								  advanceLevel();
							  }
						  }
		);
		thirdButton = new PulseButton(context, thirdRect.imageId, 0);
		thirdButton.setEnabled(true);
		thirdButton.setScaledBounds(
				thirdRect.left,
				thirdRect.top,
				thirdRect.width,
				thirdRect.height);
		thirdButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		// Returns to category selection (mode 1, sub-state 2) and scrolls to the current pack.
		// Then it clears achievements, shows an interstitial ad, and clears busy.
		thirdButton.setTapListener(new PulseButton.TapListener() {
							   @Override
							   public void onTap (PulseButton button) {
								   MainView.setMode(1);
								   MainView.setSubState(2);
								   CategoryScreen.scrollToCurrentPack();
								   if (CategoryScreen.achievedIds != null)
									   CategoryScreen.achievedIds.clear();
								   Ad_Handler.ad_ints_displayAd();
								   busy = false;
							   }
						   }
		);
		exitButton = new PulseButton(context, exitRect.imageId, 0);
		exitButton.setEnabled(true);
		exitButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		exitButton.setExpansion(50, 50);
		// Hides the achievements list and clears it after a delay; see exitLevel.
		exitButton.setTapListener(new PulseButton.TapListener() {
									  @Override
									  public void onTap (PulseButton button) {
										  exitLevel();
									  }
								  }
		);

		skipConfirmButton = new PulseButton(context, okButtonRect.imageId, 0);
		skipConfirmButton.setEnabled(true);
		skipConfirmButton.setBounds(
				okButtonRect.left,
				okButtonRect.top,
				okButtonRect.width,
				okButtonRect.height);
		skipConfirmButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		skipConfirmButton.setTapListener(new PulseButton.TapListener() {
							  @Override
							  public void onTap (PulseButton button) {
								  skipDialogOpen = false;
							  }
						  }
		);
		skipDeclineButton = new PulseButton(context, okButtonRect.imageId, 0);
		skipDeclineButton.setEnabled(true);
		// Centred on x 160, half of the 320-unit width that drawScreen's fixed panels use.
		skipDeclineButton.setBounds(
				160 - okButtonRect.width / 2,
				okButtonRect.top,
				okButtonRect.width,
				okButtonRect.height);
		skipDeclineButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		skipDeclineButton.setTapListener(new PulseButton.TapListener() {
							  @Override
							  public void onTap (PulseButton button) {
								  skipDialogOpen = false;
							  }
						  }
		);
		closeButton = new PulseButton(context, okButtonRect.imageId, 0);
		closeButton.setEnabled(true);
		closeButton.setBounds(
				okButtonRect.left,
				okButtonRect.top,
				okButtonRect.width,
				okButtonRect.height);
		closeButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		closeButton.setTapListener(new PulseButton.TapListener() {
							   @Override
							   public void onTap (PulseButton button) {
								   // Clears skipConfirmed and hides the achievements list.
								   if (skipConfirmed)
									   skipConfirmed = false;
								   showingLevelList = false;
							   }
						   }
		);
		prevButton = new PulseButton(context, prevRect.imageId, 0);
		prevButton.setEnabled(true);
		prevButton.setScaledBounds(
				prevRect.left,
				prevRect.top,
				prevRect.width,
				prevRect.height);
		prevButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		prevButton.setPulse(true, 3);
		// Both prev and next open the ad manager's ad; neither changes level.
		prevButton.setTapListener(new PulseButton.TapListener() {
							  @Override
							  public void onTap (PulseButton button) {
								  GameBase.getAdManager().show();
							  }
						  }
		);
		nextButton = new PulseButton(context, nextRect.imageId, 0);
		nextButton.setEnabled(true);
		nextButton.setScaledBounds(
				nextRect.left,
				nextRect.top,
				nextRect.width,
				nextRect.height);
		nextButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		nextButton.setPulse(true, 3);
		nextButton.setTapListener(new PulseButton.TapListener() {
							  @Override
							  public void onTap (PulseButton button) {
								  GameBase.getAdManager().show();
							  }
						  }
		);
		onlineButton = new PulseButton(context, onlineRect.imageId, 0);
		onlineButton.setEnabled(true);
		onlineButton.setScaledBounds(
				onlineRect.left,
				onlineRect.top,
				onlineRect.width,
				onlineRect.height);
		onlineButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		onlineButton.setPulse(true, 3);
		// When MainView reports no network, it shows a 1200 ms message and leaves onlineRequested
		// unset; otherwise it only raises the flag for MainView to act on.
		onlineButton.setTapListener(new PulseButton.TapListener() {
							  @Override
							  public void onTap (PulseButton button) {
								  if (!MainView.isNetworkAvailable(button.context)) {
									  MessageOverlay.show("No Internet Connection...",
											  1200);
									  return;
								  }
								  MainView.onlineRequested = true;
							  }
						  }
		);
		nextLevelButton = new PulseButton(
				context,
				nextLevelRect.imageId,
				0);
		nextLevelButton.setEnabled(true);
		nextLevelButton.setBounds(
				nextLevelRect.left,
				nextLevelRect.top,
				nextLevelRect.width,
				nextLevelRect.height);
		nextLevelButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		nextLevelButton.setTapListener(new PulseButton.TapListener() {
								   @Override
								   public void onTap (PulseButton button) {
									   // unlockNextLevel runs before advanceLevel, so
									   // advanceLevel's hotspot and level checks see its result;
									   // the dialog then closes by unpausing.
									   CategoryScreen.unlockNextLevel();
									   advanceLevel();
									   setPaused(false);
								   }
							   }
		);
		retryButton = new PulseButton(context, retryRect.imageId, 0);
		retryButton.setEnabled(true);
		retryButton.setBounds(
				retryRect.left,
				retryRect.top,
				retryRect.width,
				retryRect.height);
		retryButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		// Retry and cancel both only unpause, which returns mode 2 to its normal buttons on the
		// next frame.
		retryButton.setTapListener(new PulseButton.TapListener() {
							   @Override
							   public void onTap (PulseButton button) {
								   setPaused(false);
							   }
						   }
		);
		cancelButton = new PulseButton(context, cancelRect.imageId, 0);
		cancelButton.setEnabled(true);
		cancelButton.setBounds(
				cancelRect.left,
				cancelRect.top,
				cancelRect.width,
				cancelRect.height);
		cancelButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		cancelButton.setTapListener(new PulseButton.TapListener() {
								@Override
								public void onTap (PulseButton button) {
									setPaused(false);
								}
							}
		);

		{
			// The list image is loaded as a nine-patch here, in contrast to the plain images in
			// loadImages.
			NinePatchDrawer.load(listRect.imageId);
			screenMode = 1;
			panel = new AnimatedPanel(context);
			busy = false;
			new Scroller(context);
			new Scroller(context);
			String packageName = context.getPackageName();
			int resId = context.getResources().
					getIdentifier("app_name", "string", packageName);
			context.getResources().getString(resId);
			// Read once here; screen-size changes after initialize are not picked up by the
			// strips.
			screenWidth = Graphics.getWidth();
			Graphics.loadImage(
					iconResId,
					iconWidth,
					iconHeight,
					false);
			backgroundBitmap =
					BitmapFactory.decodeResource(
							context.getResources(),
							iconResId);
			scrollY = touchBounds.top;
		}


	}

	/**
	 * The detector's onDown repeats the below-392 test from handleTouch, and every callback
	 * reports the event as consumed.
	 */
	private void createGestureDetector () {
		gestureDetector = new GestureDetector(new GestureDetector
				.OnGestureListener() {

			@Override
			public boolean onDown (MotionEvent event) {
				if (Graphics.toVirtualY(event.getY()) > 392)
					draggingX = true;
				return true;
			}

			@Override
			public boolean onFling (MotionEvent e1, MotionEvent e2,
										float velocityX, float velocityY) {
				return true;
			}

			@Override
			public void onLongPress (MotionEvent e) {

			}

			@Override
			public boolean onScroll (MotionEvent e1, MotionEvent e2,
										 float distanceX, float distanceY) {

				return true;
			}

			@Override
			public void onShowPress (MotionEvent e) {
			}

			@Override
			public boolean onSingleTapUp (MotionEvent e) {
				return true;
			}
		});
	}

	/**
	 * Preloads each rect's image at its configured size; it needs loadConfig to have run so that
	 * the ids and sizes are set.
	 */
	public void loadImages () {
		Graphics.loadImage(
				cardRect.imageId,
				cardRect.width, cardRect.height, false);
		Graphics.loadImage(
				backgroundRect.imageId,
				backgroundRect.width,
				backgroundRect.height,
				false);
		Graphics.loadImage(
				sideRect.imageId,
				sideRect.width,
				sideRect.height,
				false);
		Graphics.loadImage(
				mainRect.imageId,
				mainRect.width,
				mainRect.height,
				false);
		Graphics.loadImage(
				thirdRect.imageId,
				thirdRect.width,
				thirdRect.height,
				false);
		Graphics.loadImage(
				listRect.imageId,
				listRect.width,
				listRect.height,
				false);
		Graphics.loadImage(
				exitRect.imageId,
				exitRect.width,
				exitRect.height,
				false);
		Graphics.loadImage(
				markerRect.imageId,
				markerRect.width,
				markerRect.height,
				false);
		Graphics.loadImage(
				headerRect.imageId,
				headerRect.width,
				headerRect.height,
				false);
		Graphics.loadImage(
				dotRect.imageId,
				dotRect.width,
				dotRect.height,
				false);
		Graphics.loadImage(
				skipDialogRect.imageId,
				skipDialogRect.width,
				skipDialogRect.height,
				false);
		Graphics.loadImage(
				skipDialogRect.imageId,
				skipDialogRect.width, skipDialogRect.height, false);
	}

	public static boolean isRewardRequested () {
		return rewardRequested;
	}

	/**
	 * Hides the list and deactivates the panel at once. achievedIds is cleared one second later on
	 * the Timer's own thread, and cancel inside the task lets that thread end after its single
	 * run.
	 */
	public void exitLevel () {
		showingLevelList = false;
		panel.setActive(false);

		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
								 @Override
								 public void run () {
									 if (CategoryScreen.achievedIds != null)
										 CategoryScreen.achievedIds.clear();
									 timer.cancel();
								 }
							 }
				, 1000);
	}

	/**
	 * Per-frame entry point. It paints the background, one of the two entry strips, then the
	 * mode's overlay or score view, and finally the prev, next and online buttons. The skip dialog
	 * and the achievements list return early, so those three buttons are hidden while either is
	 * shown.
	 */
	public void drawScreen (Canvas canvas) {
		String label;

		if (MainView.hasLevels)
			label = CategoryScreen.scoreLabel;
		else
			label = "Score";

		// With a grid, the background is drawn from fixed rectangles in a 320 by 480 virtual
		// space; skipDialogOpen selects a taller top panel and a shorter red panel.
		if (CategoryScreen.hasGrid) {
			//background
			CategoryScreen.drawFilledRoundRect(
					canvas,
					0,
					0,
					320,
					480,
					0,
					0,
					Color.rgb(128, 128, 255),
					255);
			//opacity layer
			canvas.drawARGB(150, 0, 0, 0);
			if (skipDialogOpen) {
				//yellow border
				CategoryScreen.drawStrokedRoundRect(
						canvas,
						35,
						24,
						252,
						206 + 24,
						5,
						5,
						Color.rgb(255, 243, 41),
						3,
						255);
				//green background above
				CategoryScreen.drawFilledRoundRect(
						canvas,
						35,
						24,
						252,
						206 + 24,
						5,
						5,
						Color.rgb(33, 130, 74),
						255);
				//skip panel, with red background
				//yellow border
				CategoryScreen.drawStrokedRoundRect(
						canvas,
						35,
						260,
						252,
						58,
						5,
						5,
						Color.rgb(255, 243, 41),
						3,
						255);
				//fill
				CategoryScreen.drawFilledRoundRect(
						canvas,
						35,
						260,
						252,
						58,
						5,
						5,
						Color.rgb(189, 63, 0),
						255);
			} else {
				//yellow border
				CategoryScreen.drawStrokedRoundRect(
						canvas,
						32,
						28,
						256,
						189 + 28,
						5,
						5,
						Color.rgb(255, 243, 41),
						3,
						255);
				//green background above
				CategoryScreen.drawFilledRoundRect(
						canvas,
						32,
						28,
						256,
						189 + 28,
						5,
						5,
						Color.rgb(148, 178, 33),
						255);
				//yellow border
				CategoryScreen.drawStrokedRoundRect(
						canvas, 40, 178, 240, 52, 5, 5, Color
								.rgb(255, 243, 41), 3, 255);
				//green background above
				CategoryScreen.drawFilledRoundRect(
						canvas,
						40,
						178,
						240,
						52,
						5,
						5,
						Color.rgb(33, 130, 74),
						255);
				//yellow border
				CategoryScreen.drawStrokedRoundRect(
						canvas,
						30,
						258,
						260,
						95,
						5,
						5,
						Color.rgb(255, 243, 41),
						3,
						255);
				//red filled background
				CategoryScreen.drawFilledRoundRect(
						canvas, 30, 258, 260, 95, 5, 5, Color
								.rgb(189, 63, 0), 255);
				//background image
				Graphics.drawImage(
						canvas,
						backgroundRect.imageId,
						backgroundRect.left, backgroundRect.top,
						backgroundRect.width, backgroundRect.height,
						false);
			}
			//yellow border
			CategoryScreen.drawStrokedRoundRect(
					canvas,
					0,
					364,
					320,
					100,
					0,
					0,
					Color.rgb(255, 243, 41),
					3,
					255);
			//bottom bar background
			CategoryScreen.drawFilledRoundRect(
					canvas, 0, 364, 320, 100, 0, 0, Color
							.rgb(206, 130, 49), 255);
		} else {
			Graphics.drawImage(
					canvas,
					backgroundRect.imageId,
					backgroundRect.left, backgroundRect.top,
					backgroundRect.width, backgroundRect.height,
					false);
		}
		// The leaderboard strip is used once MainView reports it ready, and the player strip until
		// then; both share scrollPosition and scrollDirection.
		if (MainView.isLeaderboardReady())
			drawPlayerList(canvas);
		else
			drawRankedList(canvas);
		switch (screenMode) {
			case 2:
				if (isPaused()) {
					drawSkipDialog(canvas);
					return;
				}
				mainButton.draw(canvas);
				sideButton.draw(canvas);
				thirdButton.draw(canvas);
				break;
			case 1:
				if (showingLevelList) {
					drawLevelList(canvas);
					return;
				}
				scoreLabelText.draw(canvas, label, scoreLabelX, scoreLabelY);

				drawScoreCounter(canvas);

				{
					int starCount = 0;
					// The star count comes from scoreTarget, not scoreShown, so every star appears
					// at once while the number is still counting.
					if (useFixedCount)
						starCount = CategoryScreen.selectedStars;
					else {
						starCount = (int) CategoryScreen.starRating(
								scoreTarget,
								CategoryScreen.packs[CategoryScreen.getPackIndex()].starThresholds);

					}
					// Stars are centred on dotRect.left. For example, left 160, width 30 and 3
					// stars give x 115 and icons at 115, 145 and 175.
					float
							w = dotRect.width * 1.f,
							x = dotRect.left - starCount * w / 2f;
					for (int i = 0; i < starCount; i++) {
						Graphics.drawImage(
								canvas,
								dotRect.imageId,
								i * w + x,
								dotRect.top,
								dotRect.width,
								dotRect.height,
								true);
					}
					spinAngle = (spinAngle + FrameTimer
							.frameDelta() / 1000.0F * 10.0F) % 360.0F;
				}

				mainButton.draw(canvas);
				sideButton.draw(canvas);
				thirdButton.draw(canvas);
				break;
		}
		// Drawn in every mode that does not return early, including modes other than 1 and 2.
		prevButton.draw(canvas);
		nextButton.draw(canvas);
		onlineButton.draw(canvas);
	}

	/**
	 * Feeds the event to the gesture detector, then tracks drags in virtual coordinates. A down
	 * below y 392 starts horizontal dragging, a down inside touchBounds starts vertical dragging,
	 * and each move adds its step to scrollX or scrollY.
	 */
	public void handleTouch (MotionEvent event) {
		Graphics.getWidth();
		MainView.getPlayers().size();
		if (gestureDetector == null) {
			createGestureDetector();
		}
		gestureDetector.onTouchEvent(event);

		int x = (int) Graphics.toVirtualX(event.getX());
		int y = (int) Graphics.toVirtualY(event.getY());

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				dragStartX = x;
				if (y > 392)
					draggingX = true;
				if (touchBounds.contains(x, y)) {
					dragStartY = y;
					draggingY = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				draggingX = false;
				draggingY = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (draggingX) {
					// Adds only the step since the last move: a down at 100 then a move to 130
					// adds 30 to scrollX and resets the reference to 130.
					scrollX = scrollX + x - dragStartX;
					dragStartX = x;
				}
				if (draggingY) {
					scrollY = scrollY + y - dragStartY;
					dragStartY = y;
				}
				break;
		}
	}

	/**
	 * Routes a tap to buttons by precedence. While paused, only the skip dialog's three buttons
	 * get it. Otherwise, with the list hidden, an open skip dialog takes it alone, or all six main
	 * buttons get it. With the list shown, only the exit button gets it.
	 */
	public void dispatchTouch (int x, int y, int action) {

		{
			if (isPaused()) {
				nextLevelButton.onTouch(x, y, action);
				retryButton.onTouch(x, y, action);
				cancelButton.onTouch(x, y, action);
			} else {
				if (!showingLevelList) {
					if (skipDialogOpen) {
						skipConfirmButton.onTouch(x, y, action);
					} else {
						mainButton.onTouch(x, y, action);
						sideButton.onTouch(x, y, action);
						thirdButton.onTouch(x, y, action);
						prevButton.onTouch(x, y, action);
						nextButton.onTouch(x, y, action);
						onlineButton.onTouch(x, y, action);
					}
				}

				if (showingLevelList) {
					exitButton.onTouch(x, y, action);
				}
			}
		}

	}

	/**
	 * Reads records in a fixed order. Each record is the next line that is not blank and does not
	 * start with "//", and its fields are split on "~". An image field keeps the text before its
	 * first '.' and looks it up as a drawable name, so "panel.png" resolves "panel". Only
	 * IOException is caught. A missing record (null line), an image name without '.', or a bad
	 * number throws past this method, and initialize is then not reached.
	 */
	public void loadConfig (BufferedReader reader, Context context) {
		final String INDEX_DELIMITER = new String("~");
		String line, parts[];
		LayoutSpec spec;
		try {

			line = reader.readLine();
			while (line != null && (line.trim()
					.length() == 0 || line
					.startsWith("//")))
				line = reader.readLine();

			//booleans
			parts = line.split(INDEX_DELIMITER);
			// Boolean.parseBoolean yields true only for "true" in any letter case; any other text
			// gives false.
			useFixedCount = Boolean.parseBoolean(parts[0]);


			//background rect
			line = reader.readLine();
			while (line != null && (line.trim().length() ==
					0 || line.startsWith("//")))
				line = reader.readLine();

			parts = line.split(INDEX_DELIMITER);
			backgroundRect.imageId =
					context.getResources().getIdentifier(
							parts[0].substring(0,
									parts[0].indexOf('.')),
							"drawable",
							context.getPackageName());

			backgroundRect.left =
					Integer.parseInt(parts[1]);
			backgroundRect.top =
					Integer.parseInt(parts[2]);
			backgroundRect.width =
					Integer.parseInt(parts[3]);
			backgroundRect.height =
					Integer.parseInt(parts[4]);


			//main rect
			line = reader.readLine();
			while (line != null && (line.trim().length() ==
					0 || line.startsWith("//")))
				line = reader.readLine();

			parts = line.split(INDEX_DELIMITER);
			mainRect.imageId =
					context.getResources().getIdentifier(
							parts[0].substring(0,
									parts[0].indexOf('.')),
							"drawable",
							context.getPackageName());

			mainRect.left =
					Integer.parseInt(parts[1]);
			mainRect.top =
					Integer.parseInt(parts[2]);
			mainRect.width =
					Integer.parseInt(parts[3]);
			mainRect.height =
					Integer.parseInt(parts[4]);

			//side rect
			line = reader.readLine();
			while (line != null && (line.trim().length() ==
					0 || line.startsWith("//")))
				line = reader.readLine();

			parts = line.split(INDEX_DELIMITER);
			sideRect.imageId =
					context.getResources().getIdentifier(
							parts[0].substring(0,
									parts[0].indexOf('.')),
							"drawable",
							context.getPackageName());

			sideRect.left =
					Integer.parseInt(parts[1]);
			sideRect.top =
					Integer.parseInt(parts[2]);
			sideRect.width =
					Integer.parseInt(parts[3]);
			sideRect.height =
					Integer.parseInt(parts[4]);

			//third rect
			line = reader.readLine();
			while (line != null && (line.trim().length() ==
					0 || line.startsWith("//")))
				line = reader.readLine();

			parts = line.split(INDEX_DELIMITER);
			thirdRect.imageId =
					context.getResources().getIdentifier(
							parts[0].substring(0,
									parts[0].indexOf('.')),
							"drawable",
							context.getPackageName());

			thirdRect.left =
					Integer.parseInt(parts[1]);
			thirdRect.top =
					Integer.parseInt(parts[2]);
			thirdRect.width =
					Integer.parseInt(parts[3]);
			thirdRect.height =
					Integer.parseInt(parts[4]);

			//buttons
			line = reader.readLine();
			while (line != null && (line.trim().length() ==
					0 || line.startsWith("//")))
				line = reader.readLine();

			parts = line.split(INDEX_DELIMITER);
			mainButtonX =
					Integer.parseInt(parts[0]);
			mainButtonY =
					Integer.parseInt(parts[1]);
			sideButtonX =
					Integer.parseInt(parts[2]);
			sideButtonY =
					Integer.parseInt(parts[3]);
			thirdButtonX =
					Integer.parseInt(parts[4]);
			thirdButtonY =
					Integer.parseInt(parts[5]);


			//score label and value
			line = reader.readLine();
			while (line != null && (line.trim().length() ==
					0 || line.startsWith("//")))
				line = reader.readLine();

			parts = line.split(INDEX_DELIMITER);
			// The first two fields must still parse as integers, though their values are not kept.
			Integer.parseInt(parts[0]);
			Integer.parseInt(parts[1]);
			scoreLabelX =
					Integer.parseInt(parts[2]);
			scoreLabelY =
					Integer.parseInt(parts[3]);
			counterX =
					Integer.parseInt(parts[4]);
			counterY =
					Integer.parseInt(parts[5]);

			//header rect
			line = reader.readLine();
			while (line != null && (line.trim().length() ==
					0 || line.startsWith("//")))
				line = reader.readLine();

			// Only left and top are read; this record carries no image or size.
			parts = line.split(INDEX_DELIMITER);
			headerRect.left =
					Integer.parseInt(parts[0]);
			headerRect.top =
					Integer.parseInt(parts[1]);

			//dot rect
			line = reader.readLine();
			while (line != null && (line.trim().length() ==
					0 || line.startsWith("//")))
				line = reader.readLine();

			parts = line.split(INDEX_DELIMITER);
			dotRect.imageId =
					context.getResources().getIdentifier(
							parts[0].substring(0,
									parts[0].indexOf('.')),
							"drawable",
							context.getPackageName());

			dotRect.left =
					Integer.parseInt(parts[1]);
			dotRect.top =
					Integer.parseInt(parts[2]);
			dotRect.width =
					Integer.parseInt(parts[3]);
			dotRect.height =
					Integer.parseInt(parts[4]);

			//badge rect
			line = reader.readLine();
			while (line != null && (line.trim().length() ==
					0 || line.startsWith("//")))
				line = reader.readLine();

			parts = line.split(INDEX_DELIMITER);
			badgeRect.imageId =
					context.getResources().getIdentifier(
							parts[0].substring(0,
									parts[0].indexOf('.')),
							"drawable",
							context.getPackageName());

			badgeRect.left =
					Integer.parseInt(parts[1]);
			badgeRect.top =
					Integer.parseInt(parts[2]);
			badgeRect.width =
					Integer.parseInt(parts[3]);
			badgeRect.height =
					Integer.parseInt(parts[4]);

			//ok button rect
			line = reader.readLine();
			while (line != null && (line.trim().length() ==
					0 || line.startsWith("//")))
				line = reader.readLine();

			parts = line.split(INDEX_DELIMITER);
			okButtonRect.imageId =
					context.getResources().getIdentifier(
							parts[0].substring(0,
									parts[0].indexOf('.')),
							"drawable",
							context.getPackageName());

			okButtonRect.left =
					Integer.parseInt(parts[1]);
			okButtonRect.top =
					Integer.parseInt(parts[2]);
			okButtonRect.width =
					Integer.parseInt(parts[3]);
			okButtonRect.height =
					Integer.parseInt(parts[4]);

			//hint rect
			line = reader.readLine();
			while (line != null && (line.trim().length() ==
					0 || line.startsWith("//")))
				line = reader.readLine();

			parts = line.split(INDEX_DELIMITER);
			hintRect.imageId =
					context.getResources().getIdentifier(
							parts[0].substring(0,
									parts[0].indexOf('.')),
							"drawable",
							context.getPackageName());

			hintRect.left =
					Integer.parseInt(parts[1]);
			hintRect.top =
					Integer.parseInt(parts[2]);
			hintRect.width =
					Integer.parseInt(parts[3]);
			hintRect.height =
					Integer.parseInt(parts[4]);

			//menu rect
			line = reader.readLine();
			while (line != null && (line.trim().length() ==
					0 || line.startsWith("//")))
				line = reader.readLine();

			parts = line.split(INDEX_DELIMITER);
			menuRect.imageId =
					context.getResources().getIdentifier(
							parts[0].substring(0,
									parts[0].indexOf('.')),
							"drawable",
							context.getPackageName());

			menuRect.left =
					Integer.parseInt(parts[1]);
			menuRect.top =
					Integer.parseInt(parts[2]);
			menuRect.width =
					Integer.parseInt(parts[3]);
			menuRect.height =
					Integer.parseInt(parts[4]);


			//card rect
			line = reader.readLine();
			while (line != null && (line.trim().length() ==
					0 || line.startsWith("//")))
				line = reader.readLine();

			parts = line.split(INDEX_DELIMITER);
			cardRect.imageId =
					context.getResources().getIdentifier(
							parts[0].substring(0,
									parts[0].indexOf('.')),
							"drawable",
							context.getPackageName());

			cardRect.left =
					Integer.parseInt(parts[1]);
			cardRect.top =
					Integer.parseInt(parts[2]);
			cardRect.width =
					Integer.parseInt(parts[3]);
			cardRect.height =
					Integer.parseInt(parts[4]);

			//item text
			line = reader.readLine();
			while (line != null && (line.trim().length() ==
					0 || line.startsWith("//")))
				line = reader.readLine();

			// Field order: nameY, an integer that is not kept, valueY, itemHeight, avatarY,
			// itemSpacing, badgeY.
			parts = line.split(INDEX_DELIMITER);
			nameY =
					Integer.parseInt(parts[0]);
			Integer.parseInt(parts[1]);
			valueY =
					Integer.parseInt(parts[2]);
			itemHeight =
					Integer.parseInt(parts[3]);
			avatarY =
					Integer.parseInt(parts[4]);
			itemSpacing =
					Integer.parseInt(parts[5]);
			badgeY =
					Integer.parseInt(parts[6]);

			//rank and score y
			line = reader.readLine();
			while (line != null && (line.trim().length() ==
					0 || line.startsWith("//")))
				line = reader.readLine();

			parts = line.split(INDEX_DELIMITER);
			rankY =
					Integer.parseInt(parts[0]);
			scoreY =
					Integer.parseInt(parts[1]);


			//next rect
			line = reader.readLine();
			while (line != null && (line.trim().length() ==
					0 || line.startsWith("//")))
				line = reader.readLine();

			parts = line.split(INDEX_DELIMITER);
			nextRect.imageId =
					context.getResources().getIdentifier(
							parts[0].substring(0,
									parts[0].indexOf('.')),
							"drawable",
							context.getPackageName());

			nextRect.left =
					Integer.parseInt(parts[1]);
			nextRect.top =
					Integer.parseInt(parts[2]);
			nextRect.width =
					Integer.parseInt(parts[3]);
			nextRect.height =
					Integer.parseInt(parts[4]);


			//prev rect
			line = reader.readLine();
			while (line != null && (line.trim().length() ==
					0 || line.startsWith("//")))
				line = reader.readLine();

			parts = line.split(INDEX_DELIMITER);
			prevRect.imageId =
					context.getResources().getIdentifier(
							parts[0].substring(0,
									parts[0].indexOf('.')),
							"drawable",
							context.getPackageName());

			prevRect.left =
					Integer.parseInt(parts[1]);
			prevRect.top =
					Integer.parseInt(parts[2]);
			prevRect.width =
					Integer.parseInt(parts[3]);
			prevRect.height =
					Integer.parseInt(parts[4]);

			//info rect
			line = reader.readLine();
			while (line != null && (line.trim().length() ==
					0 || line.startsWith("//")))
				line = reader.readLine();

			parts = line.split(INDEX_DELIMITER);
			infoRect.imageId =
					context.getResources().getIdentifier(
							parts[0].substring(0,
									parts[0].indexOf('.')),
							"drawable",
							context.getPackageName());

			infoRect.left =
					Integer.parseInt(parts[1]);
			infoRect.top =
					Integer.parseInt(parts[2]);
			infoRect.width =
					Integer.parseInt(parts[3]);
			infoRect.height =
					Integer.parseInt(parts[4]);

			//extra rect
			line = reader.readLine();
			while (line != null && (line.trim().length() ==
					0 || line.startsWith("//")))
				line = reader.readLine();

			parts = line.split(INDEX_DELIMITER);
			extraRect.imageId =
					context.getResources().getIdentifier(
							parts[0].substring(0,
									parts[0].indexOf('.')),
							"drawable",
							context.getPackageName());

			extraRect.left =
					Integer.parseInt(parts[1]);
			extraRect.top =
					Integer.parseInt(parts[2]);
			extraRect.width =
					Integer.parseInt(parts[3]);
			extraRect.height =
					Integer.parseInt(parts[4]);

			//online button rect
			line = reader.readLine();
			while (line != null && (line.trim().length() ==
					0 || line.startsWith("//")))
				line = reader.readLine();

			parts = line.split(INDEX_DELIMITER);
			onlineRect.imageId =
					context.getResources().getIdentifier(
							parts[0].substring(0,
									parts[0].indexOf('.')),
							"drawable",
							context.getPackageName());

			onlineRect.left =
					Integer.parseInt(parts[1]);
			onlineRect.top =
					Integer.parseInt(parts[2]);
			onlineRect.width =
					Integer.parseInt(parts[3]);
			onlineRect.height =
					Integer.parseInt(parts[4]);

			//rank text offset
			line = reader.readLine();
			while (line != null && (line.trim().length() ==
					0 || line.startsWith("//")))
				line = reader.readLine();

			// bonusOffset must be read before the rank text record, because rankText.setOffset
			// uses it there.
			parts = line.split(INDEX_DELIMITER);
			bonusOffset =
					Integer.parseInt(parts[0]);
			Integer.parseInt(parts[1]);
			Integer.parseInt(parts[2]);

			//skip dialog rect
			{
				line = reader.readLine();
				while (line != null && (line.trim().length() ==
						0 || line.startsWith("//")))
					line = reader.readLine();

				parts = line.split(INDEX_DELIMITER);
				skipDialogRect.imageId =
						context.getResources().getIdentifier(
								parts[0].substring(0,
										parts[0].indexOf('.')),
								"drawable",
								context.getPackageName());

				skipDialogRect.left =
						Integer.parseInt(parts[1]);
				skipDialogRect.top =
						Integer.parseInt(parts[2]);
				skipDialogRect.width =
						Integer.parseInt(parts[3]);
				skipDialogRect.height =
						Integer.parseInt(parts[4]);
			}
			//nextLevelRect
			{
				line = reader.readLine();
				while (line != null && (line.trim().length() ==
						0 || line.startsWith("//")))
					line = reader.readLine();

				parts = line.split(INDEX_DELIMITER);
				nextLevelRect.imageId =
						context.getResources().getIdentifier(
								parts[0].substring(0,
										parts[0].indexOf('.')),
								"drawable",
								context.getPackageName());

				nextLevelRect.left =
						Integer.parseInt(parts[1]);
				nextLevelRect.top =
						Integer.parseInt(parts[2]);
				nextLevelRect.width =
						Integer.parseInt(parts[3]);
				nextLevelRect.height =
						Integer.parseInt(parts[4]);
			}
			//retryRect
			{
				line = reader.readLine();
				while (line != null && (line.trim().length() ==
						0 || line.startsWith("//")))
					line = reader.readLine();

				parts = line.split(INDEX_DELIMITER);
				retryRect.imageId =
						context.getResources().getIdentifier(
								parts[0].substring(0,
										parts[0].indexOf('.')),
								"drawable",
								context.getPackageName());

				retryRect.left =
						Integer.parseInt(parts[1]);
				retryRect.top =
						Integer.parseInt(parts[2]);
				retryRect.width =
						Integer.parseInt(parts[3]);
				retryRect.height =
						Integer.parseInt(parts[4]);
			}
			//cancelRect
			{
				line = reader.readLine();
				while (line != null && (line.trim().length() ==
						0 || line.startsWith("//")))
					line = reader.readLine();

				parts = line.split(INDEX_DELIMITER);
				cancelRect.imageId =
						context.getResources().getIdentifier(
								parts[0].substring(0,
										parts[0].indexOf('.')),
								"drawable",
								context.getPackageName());

				cancelRect.left =
						Integer.parseInt(parts[1]);
				cancelRect.top =
						Integer.parseInt(parts[2]);
				cancelRect.width =
						Integer.parseInt(parts[3]);
				cancelRect.height =
						Integer.parseInt(parts[4]);
			}

			//skip dialog title and body
			line = reader.readLine();
			while (line != null && (line.trim().length() ==
					0 || line.startsWith("//")))
				line = reader.readLine();

			parts = line.split(INDEX_DELIMITER);
			skipTitleX =
					Float.parseFloat(parts[0]);
			skipTitleY =
					Float.parseFloat(parts[1]);
			skipBodyX =
					Float.parseFloat(parts[2]);
			skipBodyY =
					Float.parseFloat(parts[3]);
			skipBodyWidth =
					Float.parseFloat(parts[4]);


			//unused text style
			{
				line = reader.readLine();
				while (line != null && (line.trim().length() ==
						0 || line.startsWith("//")))
					line = reader.readLine();
				// Every text-style record has ten fields: a label, an integer, an RGB triple, a
				// float, and an ARGB quadruple. spec.width holds the packed color from fields 2 to
				// 4 and spec.height the color from fields 6 to 9; both go to StyledText in that
				// order.
				parts = line.split(INDEX_DELIMITER);
				spec = new LayoutSpec();
				spec.label = parts[0];
				spec.offsetX = Integer.parseInt(
						parts[1]);
				spec.width = Color.rgb(
						Integer.parseInt(parts[2]),
						Integer.parseInt(parts[3]),
						Integer.parseInt(parts[4]));
				spec.alpha = Float
						.parseFloat(parts[5]);
				spec.height = Color.argb(
						Integer.parseInt(parts[6]),
						Integer.parseInt(parts[7]),
						Integer.parseInt(parts[8]),
						Integer.parseInt(parts[9]));
				{
					new StyledText(
							context,
							spec.label,
							spec.offsetX,
							spec.width,
							spec.alpha, spec.height,
							1);
				}
			}


			//score label text
			{
				line = reader.readLine();
				while (line != null && (line.trim().length() ==
						0 || line.startsWith("//")))
					line = reader.readLine();
				parts = line.split(INDEX_DELIMITER);
				spec = new LayoutSpec();
				spec.label = parts[0];
				spec.offsetX = Integer.parseInt(
						parts[1]);
				spec.width = Color.rgb(
						Integer.parseInt(parts[2]),
						Integer.parseInt(parts[3]),
						Integer.parseInt(parts[4]));
				spec.alpha = Float
						.parseFloat(parts[5]);
				spec.height = Color.argb(
						Integer.parseInt(parts[6]),
						Integer.parseInt(parts[7]),
						Integer.parseInt(parts[8]),
						Integer.parseInt(parts[9]));
				{
					scoreLabelText = new StyledText(
							context,
							spec.label,
							spec.offsetX,
							spec.width,
							spec.alpha, spec.height,
							1);
				}
			}

			//score counter text
			{
				line = reader.readLine();
				while (line != null && (line.trim().length() ==
						0 || line.startsWith("//")))
					line = reader.readLine();
				parts = line.split(INDEX_DELIMITER);
				spec = new LayoutSpec();
				spec.label = parts[0];
				spec.offsetX = Integer.parseInt(
						parts[1]);
				spec.width = Color.rgb(
						Integer.parseInt(parts[2]),
						Integer.parseInt(parts[3]),
						Integer.parseInt(parts[4]));
				spec.alpha = Float
						.parseFloat(parts[5]);
				spec.height = Color.argb(
						Integer.parseInt(parts[6]),
						Integer.parseInt(parts[7]),
						Integer.parseInt(parts[8]),
						Integer.parseInt(parts[9]));
				{
					scoreCounterText = new StyledText(
							context,
							spec.label,
							spec.offsetX,
							spec.width,
							spec.alpha, spec.height,
							1);
				}
			}

			//name text
			{
				line = reader.readLine();
				while (line != null && (line.trim().length() ==
						0 || line.startsWith("//")))
					line = reader.readLine();
				parts = line.split(INDEX_DELIMITER);
				spec = new LayoutSpec();
				spec.label = parts[0];
				spec.offsetX = Integer.parseInt(
						parts[1]);
				spec.width = Color.rgb(
						Integer.parseInt(parts[2]),
						Integer.parseInt(parts[3]),
						Integer.parseInt(parts[4]));
				spec.alpha = Float
						.parseFloat(parts[5]);
				spec.height = Color.argb(
						Integer.parseInt(parts[6]),
						Integer.parseInt(parts[7]),
						Integer.parseInt(parts[8]),
						Integer.parseInt(parts[9]));
				{
					nameText = new StyledText(
							context,
							spec.label,
							spec.offsetX,
							spec.width,
							spec.alpha, spec.height,
							1);
				}
			}

			//value text
			{
				line = reader.readLine();
				while (line != null && (line.trim().length() ==
						0 || line.startsWith("//")))
					line = reader.readLine();
				parts = line.split(INDEX_DELIMITER);
				spec = new LayoutSpec();
				spec.label = parts[0];
				spec.offsetX = Integer.parseInt(
						parts[1]);
				spec.width = Color.rgb(
						Integer.parseInt(parts[2]),
						Integer.parseInt(parts[3]),
						Integer.parseInt(parts[4]));
				spec.alpha = Float
						.parseFloat(parts[5]);
				spec.height = Color.argb(
						Integer.parseInt(parts[6]),
						Integer.parseInt(parts[7]),
						Integer.parseInt(parts[8]),
						Integer.parseInt(parts[9]));
				{
					valueText = new StyledText(
							context,
							spec.label,
							spec.offsetX,
							spec.width,
							spec.alpha, spec.height,
							1);
				}
			}

			//unused text style
			{
				line = reader.readLine();
				while (line != null && (line.trim().length() ==
						0 || line.startsWith("//")))
					line = reader.readLine();

				parts = line.split(INDEX_DELIMITER);
				spec = new LayoutSpec();
				spec.label = parts[0];
				spec.offsetX = Integer.parseInt(
						parts[1]);
				spec.width = Color.rgb(
						Integer.parseInt(parts[2]),
						Integer.parseInt(parts[3]),
						Integer.parseInt(parts[4]));
				spec.alpha = Float
						.parseFloat(parts[5]);
				spec.height = Color.argb(
						Integer.parseInt(parts[6]),
						Integer.parseInt(parts[7]),
						Integer.parseInt(parts[8]),
						Integer.parseInt(parts[9]));
				{
					new StyledText(
							context,
							spec.label,
							spec.offsetX,
							spec.width,
							spec.alpha, spec.height,
							1);
				}
			}

			//rank text
			{
				line = reader.readLine();
				while (line != null && (line.trim().length() ==
						0 || line.startsWith("//")))
					line = reader.readLine();

				parts = line.split(INDEX_DELIMITER);
				spec = new LayoutSpec();
				spec.label = parts[0];
				spec.offsetX = Integer.parseInt(
						parts[1]);
				spec.width = Color.rgb(
						Integer.parseInt(parts[2]),
						Integer.parseInt(parts[3]),
						Integer.parseInt(parts[4]));
				spec.alpha = Float
						.parseFloat(parts[5]);
				spec.height = Color.argb(
						Integer.parseInt(parts[6]),
						Integer.parseInt(parts[7]),
						Integer.parseInt(parts[8]),
						Integer.parseInt(parts[9]));
				{
					new StyledText(
							context,
							spec.label,
							spec.offsetX,
							spec.width,
							spec.alpha, spec.height,
							1);
					new StyledText(
							context,
							spec.label,
							spec.offsetX,
							spec.width,
							spec.alpha, spec.height,
							0);
					rankText = new StyledText(
							context,
							spec.label,
							spec.offsetX,
							spec.width,
							spec.alpha, spec.height,
							1);
					// Applies the offset read in the earlier "rank text offset" record.
					rankText.setOffset(bonusOffset);
				}
			}

			//unused text style
			{
				line = reader.readLine();
				while (line != null && (line.trim().length() ==
						0 || line.startsWith("//")))
					line = reader.readLine();

				parts = line.split(INDEX_DELIMITER);
				spec = new LayoutSpec();
				spec.label = parts[0];
				spec.offsetX = Integer.parseInt(
						parts[1]);
				spec.width = Color.rgb(
						Integer.parseInt(parts[2]),
						Integer.parseInt(parts[3]),
						Integer.parseInt(parts[4]));
				spec.alpha = Float
						.parseFloat(parts[5]);
				spec.height = Color.argb(
						Integer.parseInt(parts[6]),
						Integer.parseInt(parts[7]),
						Integer.parseInt(parts[8]),
						Integer.parseInt(parts[9]));
				{
					new StyledText(
							context,
							spec.label,
							spec.offsetX,
							spec.width,
							spec.alpha, spec.height,
							1);
				}
			}

			//skip dialog title text
			{
				line = reader.readLine();
				while (line != null && (line.trim().length() ==
						0 || line.startsWith("//")))
					line = reader.readLine();
				parts = line.split(INDEX_DELIMITER);
				spec = new LayoutSpec();
				spec.label = parts[0];
				spec.offsetX = Integer.parseInt(
						parts[1]);
				spec.width = Color.rgb(
						Integer.parseInt(parts[2]),
						Integer.parseInt(parts[3]),
						Integer.parseInt(parts[4]));
				spec.alpha = Float
						.parseFloat(parts[5]);
				spec.height = Color.argb(
						Integer.parseInt(parts[6]),
						Integer.parseInt(parts[7]),
						Integer.parseInt(parts[8]),
						Integer.parseInt(parts[9]));
				{
					skipTitleText = new StyledText(
							context,
							spec.label,
							spec.offsetX,
							spec.width,
							spec.alpha, spec.height,
							1);
				}
			}

			//skip dialog body text
			{
				line = reader.readLine();
				while (line != null && (line.trim().length() ==
						0 || line.startsWith("//")))
					line = reader.readLine();
				parts = line.split(INDEX_DELIMITER);
				spec = new LayoutSpec();
				spec.label = parts[0];
				spec.offsetX = Integer.parseInt(
						parts[1]);
				spec.width = Color.rgb(
						Integer.parseInt(parts[2]),
						Integer.parseInt(parts[3]),
						Integer.parseInt(parts[4]));
				spec.alpha = Float
						.parseFloat(parts[5]);
				spec.height = Color.argb(
						Integer.parseInt(parts[6]),
						Integer.parseInt(parts[7]),
						Integer.parseInt(parts[8]),
						Integer.parseInt(parts[9]));
				{
					skipBodyText = new StyledText(
							context,
							spec.label,
							spec.offsetX,
							spec.width,
							spec.alpha, spec.height,
							1);
				}
			}

			//list background
			{
				line = reader.readLine();
				while (line != null && (line.trim().length() ==
						0 || line.startsWith("//")))
					line = reader.readLine();

				parts = line.split(INDEX_DELIMITER);
				listRect.imageId =
						context.getResources().getIdentifier(
								parts[0].substring(0,
										parts[0].indexOf('.')),
								"drawable",
								context.getPackageName());

				// Only the image and width are set; drawLevelList centres the box horizontally
				// from this width, and countLines wraps against it.
				listRect.width =
						Integer.parseInt(parts[1]);
			}

			//exit button icon
			{
				line = reader.readLine();
				while (line != null && (line.trim().length() ==
						0 || line.startsWith("//")))
					line = reader.readLine();

				parts = line.split(INDEX_DELIMITER);
				exitRect.imageId =
						context.getResources().getIdentifier(
								parts[0].substring(0,
										parts[0].indexOf('.')),
								"drawable",
								context.getPackageName());

				exitRect.left =
						Integer.parseInt(parts[1]);
				exitRect.top =
						Integer.parseInt(parts[2]);
				exitRect.width =
						Integer.parseInt(parts[3]);
				exitRect.height =
						Integer.parseInt(parts[4]);
			}

			//marker icon
			{
				line = reader.readLine();
				while (line != null && (line.trim().length() ==
						0 || line.startsWith("//")))
					line = reader.readLine();

				parts = line.split(INDEX_DELIMITER);
				markerRect.imageId =
						context.getResources().getIdentifier(
								parts[0].substring(0,
										parts[0].indexOf('.')),
								"drawable",
								context.getPackageName());

				markerRect.left =
						Integer.parseInt(parts[1]);
				markerRect.top =
						Integer.parseInt(parts[2]);
				markerRect.width =
						Integer.parseInt(parts[3]);
				markerRect.height =
						Integer.parseInt(parts[4]);
			}

			//list text layout
			{
				line = reader.readLine();
				while (line != null && (line.trim().length() ==
						0 || line.startsWith("//")))
					line = reader.readLine();

				parts = line.split(INDEX_DELIMITER);
				// textLeft sets where wrapped lines start, lineHeight sets the row step, and
				// titleX sets where the title is drawn.
				textLeft =
						Integer.parseInt(parts[0]);
				lineHeight =
						Integer.parseInt(parts[1]);
				titleX =
						Integer.parseInt(parts[2]);

			}

			//list title text
			{
				line = reader.readLine();
				while (line != null && (line.trim().length() ==
						0 || line.startsWith("//")))
					line = reader.readLine();
				parts = line.split(INDEX_DELIMITER);
				spec = new LayoutSpec();
				spec.label = parts[0];
				spec.offsetX = Integer.parseInt(
						parts[1]);
				spec.width = Color.rgb(
						Integer.parseInt(parts[2]),
						Integer.parseInt(parts[3]),
						Integer.parseInt(parts[4]));
				spec.alpha = Float
						.parseFloat(parts[5]);
				spec.height = Color.argb(
						Integer.parseInt(parts[6]),
						Integer.parseInt(parts[7]),
						Integer.parseInt(parts[8]),
						Integer.parseInt(parts[9]));
				{
					achievementTitleText = new StyledText(
							context,
							spec.label,
							spec.offsetX,
							spec.width,
							spec.alpha, spec.height,
							1);
				}
			}

			//list item text
			{
				line = reader.readLine();
				while (line != null && (line.trim().length() ==
						0 || line.startsWith("//")))
					line = reader.readLine();
				parts = line.split(INDEX_DELIMITER);
				spec = new LayoutSpec();
				spec.label = parts[0];
				spec.offsetX = Integer.parseInt(
						parts[1]);
				spec.width = Color.rgb(
						Integer.parseInt(parts[2]),
						Integer.parseInt(parts[3]),
						Integer.parseInt(parts[4]));
				spec.alpha = Float
						.parseFloat(parts[5]);
				spec.height = Color.argb(
						Integer.parseInt(parts[6]),
						Integer.parseInt(parts[7]),
						Integer.parseInt(parts[8]),
						Integer.parseInt(parts[9]));
				{
					achievementText = new StyledText(
							context,
							spec.label,
							spec.offsetX,
							spec.width,
							spec.alpha, spec.height,
							0);
				}
			}

			// Runs only after every record has parsed, so all buttons are built from the complete
			// layout.
			initialize(context);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	public static void setPaused (boolean state) {
		paused = state;
	}
}
