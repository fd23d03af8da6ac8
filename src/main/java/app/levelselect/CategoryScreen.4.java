package app.levelselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.Scroller;

import app.billing.FrameTimer;
import app.billing.Insets;
import app.billing.LayoutRect;
import app.billing.PulseButton;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.StyledText;
import util.prefs.PrefStore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Level-select screen that draws category rows, the level slots of the current pack and a
 * scrolling label, and keeps saved level scores and pack data in the static fields.
 */
public class CategoryScreen
{
	static String scoreLabelText;
	public static String levelLabelText;
	public static String tapLabelText;
	public static String[] categoryTitles;
	static int levelSlotHeight;
	public static int extraLevelCount;
	static int categoryRowHeight;
	static int levelScrollY;
	static int categoryScrollY;
	static int sessionCount;
	public static Category[] categories;
	public static Level[] packs;
	static Scroller bannerScroller;
	static float labelTextX;
	public static Scroller levelScroller;
	static float activeRowTextX;
	public static Scroller categoryScroller;
	static float labelGap;
	static Rect categoryClip;
	public static boolean categoryMode;
	static Rect levelClip;
	static StyledText locatorText;
	static boolean tickerReady;
	public static boolean pack3MiniGameActive;
	public static boolean bannerSliding;
	public static boolean forceBanner;
	public static PrefStore preferences;
	static String currentLabel;
	static LayoutRect bannerRect = new LayoutRect();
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
	int titleOffsetY;
	StyledText lockedTitleText;
	int descOffsetY;
	int descRight;
	int tickerY;
	int lockedAlpha;
	TextBox infoText;
	TextBox lockedDescText;
	StyledText titleText;
	TextBox descText;
	ColorMatrix greyMatrix;
	int pressedIndex;
	ColorMatrixColorFilter greyFilter;
	private int levelLabelAlpha;
	int touchStartX;
	int touchStartY;
	long touchStartTime;
	int lastTouchY;
	int iterationLabelX;
	PulseButton backButton;
	int levelItemWidth;
	PulseButton playButton;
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
	ColorEntry[] frameColors;
	int descLeft;
	float scrollOffset = 0.0F;
	private float scrollSpeed = 0.0F;
	LayoutRect backgroundRect;
	LayoutRect headerRect;
	LayoutRect titleRect;
	LayoutRect starSprite;
	LayoutRect backButtonRect;
	LayoutRect shopButtonRect;
	LayoutRect upArrowRect;
	LayoutRect downArrowRect;
	LayoutRect lockRect;
	LayoutRect tickerRect;
	LayoutRect panelRect;
	LayoutRect tabRect;
	LayoutRect levelFrame;
	LayoutRect rowFrame;
	LayoutRect rowHighlight;
	LayoutRect iconRect;
	LayoutRect overlayRect;
	LayoutRect shadowRect;
	LayoutRect footerFrame;
	int frameColorIndex;
	Paint framePaint;
	Paint greyPaint;
	Paint greyIconPaint;
	Rect descRect;
	long lastFrameTime;

	/** Render the category rows with their icons, titles and descriptions. */
	public void drawCategories(Canvas canvas)
	{
		// The Scroller only moves the list while a scroll or fling is running; otherwise the last
		// categoryScrollY is kept.
		if (categoryScroller.computeScrollOffset())
			categoryScrollY = categoryScroller.getCurrY();
		float rowY = categoryScrollY;
		int iconY = iconOffsetY;

		for (int index = 0; index < categories.length; index++, rowY += (float) categoryRowHeight)
		{
			// Skip rows outside the visible area
			if (rowY > categoryClip.bottom || categoryRowHeight + rowY < categoryClip.top)
				continue;

			// The text box for the description is converted to pixels on each row because it
			// follows rowY.
			descRect.left = descLeft;
			descRect.top = Graphics.toPixels(rowY) + Graphics.toPixels(descOffsetY);
			descRect.right = descRight;
			descRect.bottom = Graphics.toPixels(descBottom);

			Category category = categories[index];
			float iconCenterX = iconX + iconWidth / 2;
			if (category.unlocked)
			{
				Graphics.drawSprite(canvas, rowFrame.spriteId, rowX, rowY, rowFrame.width, rowFrame.height, false);
				Graphics.drawSprite(canvas, rowHighlight.spriteId, rowHighlightX, rowHighlightY + rowY, rowHighlight.width, rowHighlight.height, true);
				Graphics.drawSpriteCentered(canvas, category.iconId, iconCenterX, iconY + rowY + iconHeight / 2, iconWidth, iconHeight,
						category.iconUv.left, category.iconUv.top, category.iconUv.right, category.iconUv.bottom, true);
				titleText.draw(canvas, category.title, titleX, titleOffsetY + rowY);
				descText.draw(canvas, descRect, category.description, 1);
			}
			else
			{
				// Locked rows use the grey paints and lockedAlpha, and show lockedDescription
				// instead of description.
				Graphics.drawSprite(canvas, rowFrame.spriteId, rowX, rowY, rowFrame.width, rowFrame.height, greyPaint);
				Graphics.drawSpriteCentered(canvas, category.iconId, iconCenterX, iconY + rowY + iconHeight / 2, iconWidth, iconHeight,
						category.iconUv.left, category.iconUv.top, category.iconUv.right, category.iconUv.bottom, greyIconPaint);
				lockedTitleText.draw(canvas, category.title, titleX, rowY + titleOffsetY, lockedAlpha);
				lockedDescText.draw(canvas, descRect, category.lockedDescription, 1, lockedAlpha);
			}
		}
	}

	/** Render the category rows, using the alternate titles unless the profile id is 0. */
	public void drawCategoryScreen(Canvas canvas)
	{
		// Integer.parseInt throws NumberFormatException if the profile id is not numeric, so the
		// id must always be a number here.
		if (Integer.parseInt(Session.getProfileId()) == 0)
		{
			drawCategories(canvas);
			return;
		}

		if (categoryScroller.computeScrollOffset())
			categoryScrollY = categoryScroller.getCurrY();
		float rowY = categoryScrollY;
		int iconY = iconOffsetY;

		for (int index = 0; index < categories.length; index++, rowY += (float) categoryRowHeight)
		{
			if (rowY > categoryClip.bottom || categoryRowHeight + rowY < categoryClip.top)
				continue;

			descRect.left = descLeft;
			descRect.top = Graphics.toPixels(rowY) + Graphics.toPixels(descOffsetY);
			descRect.right = descRight;
			descRect.bottom = Graphics.toPixels(descBottom);

			Category category = categories[index];
			float iconCenterX = iconX + iconWidth / 2;
			if (category.unlocked)
			{
				Graphics.drawSprite(canvas, rowFrame.spriteId, rowX, rowY, rowFrame.width, rowFrame.height, false);
				Graphics.drawSprite(canvas, rowHighlight.spriteId, rowHighlightX, rowY + rowHighlightY, rowHighlight.width, rowHighlight.height, true);
				Graphics.drawSpriteCentered(canvas, category.iconId, iconCenterX, iconY + rowY + iconHeight / 2, iconWidth, iconHeight,
						category.iconUv.left, category.iconUv.top, category.iconUv.right, category.iconUv.bottom, true);
				// In this variant titles come from categoryTitles by row index, so categoryTitles
				// must be at least as long as categories. No description is drawn, and the title
				// is moved 10 units down.
				titleText.draw(canvas, categoryTitles[index], titleX, titleOffsetY + rowY + 10.0F);
			}
			else
			{
				Graphics.drawSprite(canvas, rowFrame.spriteId, rowX, rowY, rowFrame.width, rowFrame.height, greyPaint);
				Graphics.drawSpriteCentered(canvas, category.iconId, iconCenterX, iconY + rowY + iconHeight / 2, iconWidth, iconHeight,
						category.iconUv.left, category.iconUv.top, category.iconUv.right, category.iconUv.bottom, greyIconPaint);
				lockedTitleText.draw(canvas, categoryTitles[index], titleX, titleOffsetY + rowY + 10.0F, lockedAlpha);
			}
		}
	}

	public void drawButtons(Canvas canvas)
	{
		backButton.draw(canvas);
		playButton.draw(canvas);
	}

	/** Draw the scrolling label twice so that it wraps around continuously. */
	public void drawScrollingLabel(Canvas canvas)
	{
		// currentLabel must be non-null before measuring. The empty check comes after the measure,
		// so an empty label still gets measured but never drawn.
		if (currentLabel == null) return;
		float textW = Graphics.fromPixels(locatorText.measure(currentLabel));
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
		if (levelScroller.computeScrollOffset())
			levelScrollY = levelScroller.getCurrY();
		// slotY keeps counting through the real slots, then the extra slots, so the footer ends up
		// just below the last slot.
		int slotY = levelScrollY;
		levelItemWidth = levelFrame.width;
		levelItemHeight = levelFrame.height;

		String levelLabel;
		String scoreLabel;
		String tapLabel;
		// Only the pack-3 mini game uses the configurable labels. Other packs use fixed English
		// text.
		if (pack3MiniGameActive)
		{
			levelLabel = levelLabelText;
			scoreLabel = scoreLabelText;
			tapLabel = tapLabelText;
		}
		else
		{
			levelLabel = "LEVEL";
			scoreLabel = "SCORE";
			tapLabel = "Tap to Play";
		}

		for (int index = 0; index < packs[getPackIndex()].levelCount; index++, slotY += levelSlotHeight)
		{
			// Slots that are entirely outside levelClip are skipped, but slotY still moves
			// forward.
			if (slotY > levelClip.bottom || levelSlotHeight + slotY < levelClip.top)
				continue;
			if (packs[getPackIndex()].levels[index].unlocked)
			{
				if (pack3MiniGameActive)
				{
					// In the mini game, each frame is drawn twice: first a yellow frame at scale
					// 1.3, then a frame in the current frameColors entry. Both are inset 6 from
					// the top and are 12 shorter than the slot.
					drawFrame(canvas, iterationLabelX, slotY + 6, levelItemWidth, levelItemHeight - 12, 1.0f, 1.0f, Color.rgb(255, 255, 0), 1.3f, levelLabelAlpha);
					drawFrame(canvas, iterationLabelX, slotY + 6, levelItemWidth, levelItemHeight - 12, 1.0f, 1.0f, Color.rgb(frameColors[frameColorIndex].red, frameColors[frameColorIndex].green, frameColors[frameColorIndex].blue), levelLabelAlpha, 1);
				}
				else
					Graphics.drawSprite(canvas, levelFrame.spriteId, iterationLabelX, slotY, levelItemWidth, levelItemHeight, framePaint);

				levelLabelRenderer.draw(canvas, levelLabel, iterationLabelRightX, iterationLabelY + slotY, levelLabelAlpha);
				levelNumberRenderer.draw(canvas, "" + (index + 1), indexLabelX, indexLabelY + slotY, levelLabelAlpha);
				scoreLabelRenderer.draw(canvas, scoreLabel, scoreLabelX, scoreLabelY + slotY, levelLabelAlpha);
				countLabelRenderer.draw(canvas, "" + packs[getPackIndex()].levels[index].count, countLabelX, countLabelY + slotY, levelLabelAlpha);

				Graphics.drawSpriteRegion(canvas, starSprite.spriteId, iterationLabelX + starSprite.x, starSprite.y + slotY, starSprite.width, starSprite.height,
						starBackUv.left, starBackUv.top, starBackUv.right, starBackUv.bottom, framePaint);
			}
			else
			{
				boolean hasScore = true;
				// A count of 0 means no score is recorded. In that case the stars and score are
				// left out and the tap prompt is shown instead.
				if (packs[getPackIndex()].levels[index].count == 0)
					hasScore = false;

				if (pack3MiniGameActive)
				{
					drawFrame(canvas, iterationLabelX, slotY + 6, levelItemWidth, levelItemHeight - 12, 1.0f, 1.0f, Color.rgb(255, 255, 0), 1.3f, 255);
					drawFrame(canvas, iterationLabelX, slotY + 6, levelItemWidth, levelItemHeight - 12, 1.0f, 1.0f, Color.rgb(frameColors[frameColorIndex].red, frameColors[frameColorIndex].green, frameColors[frameColorIndex].blue), 255, 1);
				}
				else
					Graphics.drawSprite(canvas, levelFrame.spriteId, iterationLabelX, slotY, levelItemWidth, levelItemHeight, true);

				// Draw stars: the filled part is cut to the earned grade out of three
				float starFillWidth = starFillRect.width / 3.0f * packs[getPackIndex()].levels[index].grade;
				// The fill region always starts at u = 0. For example, grade 2 with a 90-wide fill
				// sprite draws 60 units, and the UV width is 2/3 of the full fill span.
				float starFillRight = (starFillUv.right - starFillUv.left) / 3.0f * packs[getPackIndex()].levels[index].grade + 0.0f;
				if (hasScore)
				{
					Graphics.drawSpriteRegion(canvas, starSprite.spriteId, iterationLabelX + starSprite.x, starSprite.y + slotY, starSprite.width, starSprite.height,
							starBackUv.left, starBackUv.top, starBackUv.right, starBackUv.bottom, true);
					Graphics.drawSpriteRegion(canvas, starSprite.spriteId, iterationLabelX + starSprite.x, starSprite.y + slotY, starFillWidth, starSprite.height,
							0.0f, starFillUv.top, starFillRight, starFillUv.bottom, true);
				}

				levelLabelRenderer.draw(canvas, levelLabel, iterationLabelRightX, iterationLabelY + slotY, 255);
				levelNumberRenderer.draw(canvas, "" + (index + 1), indexLabelX, indexLabelY + slotY, 255);
				if (hasScore)
				{
					scoreLabelRenderer.draw(canvas, scoreLabel, scoreLabelX, scoreLabelY + slotY, 255);
					countLabelRenderer.draw(canvas, "" + packs[getPackIndex()].levels[index].count, countLabelX, countLabelY + slotY, 255);
				}
				else
					countLabelRenderer.draw(canvas, tapLabel, countLabelX + 8, countLabelY * 0.8f + slotY, 255);
			}
		}

		// Placeholder slots for levels that are not available yet
		if (Features.showComingLevels())
		{
			// Placeholder slots are numbered on from the real levels (levelCount + 1 up to
			// levelCount + extraLevelCount) and always show a score of "0".
			for (int index = 1; index < extraLevelCount + 1; index++, slotY += levelSlotHeight)
			{
				if (slotY > levelClip.bottom || levelSlotHeight + slotY < levelClip.top)
					continue;
				if (pack3MiniGameActive)
				{
					drawFrame(canvas, iterationLabelX, slotY + 6, levelItemWidth, levelItemHeight - 12, 1.0f, 1.0f, Color.rgb(255, 255, 0), 1.3f, levelLabelAlpha);
					drawFrame(canvas, iterationLabelX, slotY + 6, levelItemWidth, levelItemHeight - 12, 1.0f, 1.0f, Color.rgb(frameColors[frameColorIndex].red, frameColors[frameColorIndex].green, frameColors[frameColorIndex].blue), levelLabelAlpha, 1);
				}
				else
					Graphics.drawSprite(canvas, levelFrame.spriteId, iterationLabelX, slotY, levelItemWidth, levelItemHeight, framePaint);
				Graphics.drawSpriteRegion(canvas, starSprite.spriteId, iterationLabelX + starSprite.x, starSprite.y + slotY, starSprite.width, starSprite.height,
						starBackUv.left, starBackUv.top, starBackUv.right, starBackUv.bottom, framePaint);

				levelLabelRenderer.draw(canvas, levelLabel, iterationLabelRightX, iterationLabelY + slotY, levelLabelAlpha);
				levelNumberRenderer.draw(canvas, "" + (packs[getPackIndex()].levelCount + index), indexLabelX, indexLabelY + slotY, levelLabelAlpha);
				scoreLabelRenderer.draw(canvas, scoreLabel, scoreLabelX, scoreLabelY + slotY, levelLabelAlpha);
				countLabelRenderer.draw(canvas, "0", countLabelX, countLabelY + slotY, levelLabelAlpha);
			}
		}

		//Draw footer box
		Graphics.drawSprite(canvas, footerFrame.spriteId, iterationLabelX, slotY, levelItemWidth, levelItemHeight, true);
	}

	/** Record a level completion score for the current slot and update records. */
	public static void saveLevelScore(int sectionScore)
	{
		ScoreTracker.submit(sectionScore);

		// profileActive decides whether the key uses the current profile id or the default one.
		// The same prefix must be used when the value is read back.
		if (GameState.profileActive)
		{
			if (sectionScore > preferences.getInt(Session.getProfileId() + "pack" + getPackIndex() + "level" + getLevelIndex(), 0, false))
			{
				// The in-memory count and pack sum are updated before the players are re-sorted,
				// so the ranking uses the new total.
				packs[getPackIndex()].levels[getLevelIndex()].count = sectionScore;
				packs[getPackIndex()].levelCount2 = sumCounts(packs[getPackIndex()].levels);
				LeaderboardEntry tempPlayer = GameState.getCurrentPlayer();
				if (tempPlayer != null)
					tempPlayer.total = getTotalFailures();
				Collections.sort(GameState.players, new PlayerComparator());

				preferences.putInt(Session.getProfileId() + "pack" + getPackIndex() + "level" + getLevelIndex(), sectionScore, true);
			}
		}
		else
		{
			if (sectionScore > preferences.getInt(Session.getDefaultProfileId() + "pack" + getPackIndex() + "level" + getLevelIndex(), 0, false))
			{
				packs[getPackIndex()].levels[getLevelIndex()].count = sectionScore;
				packs[getPackIndex()].levelCount2 = sumCounts(packs[getPackIndex()].levels);
				LeaderboardEntry tempPlayer = GameState.getCurrentPlayer();
				if (tempPlayer != null)
					tempPlayer.total = getTotalFailures();
				Collections.sort(GameState.players, new PlayerComparator());

				preferences.putInt(Session.getDefaultProfileId() + "pack" + getPackIndex() + "level" + getLevelIndex(), sectionScore, true);
			}
		}

		loadPackLevels();
		updateAverageStars();
		computeTotals();
		buildStory();

		// Slide the banner in from the right edge
		if ((sessionCount < 7 || forceBanner) && canSlideBanner())
		{
			bannerSliding = true;
			int distance = bannerRect.x - 320;
			bannerScroller.startScroll(320, bannerRect.y, distance, 0, 800);
		}
	}

	/** Load static pack info from the text resource asset. */
	public static void loadPackInfo(Context sharedPrefs)
	{
		// The asset file is chosen by whether ads are enabled.
		String url;
		if (!GameState.adsEnabled)
			url = "packinfofiles/packinfo.txt";
		else
			url = "packinfofiles/packinfoads.txt";

		ArrayList<Level> tempArray1 = new ArrayList<Level>();
		InputStream instream;
		InputStreamReader inputreader;
		BufferedReader buffreader;

		try
		{
			instream = sharedPrefs.getAssets().open(url);
			inputreader = new InputStreamReader(instream);
			buffreader = new BufferedReader(inputreader);

			loadLevels(buffreader, tempArray1);
			buffreader.close();
		}
		catch (Exception e)
		{
		}
		finally
		{
			packs = new Level[tempArray1.size()];
			tempArray1.toArray(packs);
		}
		loadLevelFailCounts();
		loadPackLevels();
		computeTotals();
		// Lock state comes from a different source depending on whether a profile is active.
		if (GameState.profileActive)
			loadPackLocksAlt();
		else
			loadPackLocksDefault();
		loadSinglePackPurchases();
	}
}
