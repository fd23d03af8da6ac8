package app.levelselect;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Rect;
import android.graphics.Region;
import android.widget.Scroller;

import app.billing.FrameTimer;
import app.billing.LayoutRect;
import app.billing.PulseButton;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.StyledText;

import java.io.BufferedReader;
import java.io.IOException;

public class CategoryScreen {

	public static int activeTab;
	public static int colorIndex2;
	public static int selectedStars;
	public static boolean hasGrid;
	public static int clickSoundId;
	public static int helpResId, buttonSoundId;
	public static int tipResId;
	static int scrollY;

	static int itemHeight;
	static int centerOffset;
	static Rect bounds;
	public static boolean dragging2;
	public static boolean expanded;
	public static boolean menuFlag;
	public static boolean packFlag;
	public static boolean animating;
	public static boolean showLivesPanel;
	static StyledText adHelper;
	static boolean autoScrolling;
	static float frameRate;
	static Scroller scroller;
	public static SharedPreferences menuPrefs;
	public static SharedPreferences.Editor levelEditor;
	public static SharedPreferences.Editor packLockEditor;
	public static Scroller flingScroller;
	public static Config packs[];
	static Context appContext;
	public String leftLabel;
	public String centerLabel;
	public String rightLabel;

	StyledText labelFont;
	StyledText backButton;
	StyledText footerText;
	int labelX, labelOffsetY;
	int bonusBase;
	int bonusExtra;
	int pulseWidth, pulseHeight;
	private float scale = 0.0f;
	PulseButton modeLayer;
	Color3[] colorPalette;
	int nextColorIndex;
	ColorMatrix colorMatrix;
	private int alphaSecondary;
	LayoutRect checkRect, flagSlot, iconRect, iconB;
	LayoutRect bottomPanel, checkRect2, packsArea;
	LayoutRect edgeLeft, edgeBottom, livesBackground, livesIcon, badgeSlot,
			backButton2;
	LayoutRect cardSlot, boxSlot, frameSlot, crownSlot;
	int gridRight, gridLeft, gridTop, gridBottom, cellHeight;
	int boxHeight, boxWidth, boxX;
	float lineWidth;
	float alpha = 0;
	int maxScroll;
	int padding;
	int activeTouchStartY;
	int columnCount;
	float orbitX, orbitY;

	float orbitAngle, spinAngle;
	long lastTouchTime;

	StyledText buttonArray[];
	public boolean showLabels;
	boolean dragging;
	boolean pressed;
	boolean dirtyFlag;
	boolean compactText;
	long lastFrameTime;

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
				helpResId = ctx.getResources().getIdentifier(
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
		int currentBest = menuPrefs.getInt("star_pack" + packIndex + "level" + levelIndex, 0);
		if (stars > currentBest) {
			packs[packIndex].hotspots[levelIndex].scale = stars;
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
					&& packs[packIndex].hotspots[levelIndex].type > 0) {
				total += packs[packIndex].hotspots[levelIndex].scale;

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
			switch (colorIndex2) {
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
				Graphics.drawImage(canvas, crownSlot.imageId, checkRect.x, checkRect.y,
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
					float fontHeightA = Graphics.toLogicalHeight(buttonArray[0].measureHeight("A")) / 2f,
							fontHeightB = Graphics.toLogicalHeight(buttonArray[1].measureHeight("A")) / 2f,
							footerHalfHeight = Graphics.toLogicalHeight(footerText.measureHeight("A")) / 2f;

					// Text is vertically centred in the bar by adding half the glyph height to the
					// bar's midline. The left label is raised by half the footer text height.
					buttonArray[0].drawText(canvas, leftLabel, 62, checkRect.y
							+ checkRect.height / 2 + fontHeightA - footerHalfHeight);
					buttonArray[1].drawText(canvas, centerLabel, 171, checkRect.y
							+ checkRect.height / 2 + fontHeightB);
					buttonArray[1].drawText(canvas, rightLabel, 269, checkRect.y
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


				drawPackPage(canvas);
				canvas.restore();
				if (hasGrid) {

					fillRoundRect(
							canvas,
							boxX + 3,
							centerOffset + 4,
							boxWidth - 6,
							boxHeight - 8,
							5, 5,
							Color.rgb(colorPalette[colorIndex].red,
									colorPalette[colorIndex].green,
									colorPalette[colorIndex].blue), 255, 1);
					strokeRoundRect(canvas, boxX + 3, centerOffset + 4,
							boxWidth - 6, boxHeight - 8, 5, 5, Color.rgb(
									255, 255, 0), 1.5f, 255);

				} else {
					Graphics.drawImage(canvas, iconRect.imageId, boxX, centerOffset, boxWidth,
							boxHeight, true);
					labelFont.drawTextWithAlpha(canvas, packs[getPackIndex()].label,
							labelX, centerOffset + labelOffsetY, 255);
				}
				if (!compactText) {
					backButton.drawTextWithAlpha(canvas, packs[getPackIndex()].value
							.toUpperCase(), bonusBase, centerOffset
							+ bonusExtra, 255);

				}
				Graphics.drawImage(canvas, crownSlot.imageId, checkRect.x, checkRect.y,
						checkRect.width, checkRect.height, true);
				if (showLabels) {
					float fontHeightA = Graphics.toLogicalHeight(buttonArray[0].measureHeight("A")) / 2f,
							fontHeightB = Graphics.toLogicalHeight(buttonArray[1].measureHeight("A")) / 2f,
							footerHalfHeight = Graphics.toLogicalHeight(footerText.measureHeight("A")) / 2f;

					buttonArray[0].drawText(canvas, leftLabel, 62, checkRect.y
							+ checkRect.height / 2 + fontHeightA - footerHalfHeight);
					buttonArray[1].drawText(canvas, centerLabel, 171, checkRect.y
							+ checkRect.height / 2 + fontHeightB);
					buttonArray[1].drawText(canvas, rightLabel, 269, checkRect.y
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
				drawLevelGrid(canvas);
			else
				drawLevelList(canvas);
			canvas.restore();
			Graphics.drawImage(canvas, iconB.imageId, checkRect.x, checkRect.y,
					checkRect.width, checkRect.height, true);
			if (showLabels) {
				float fontHeightA = Graphics.toLogicalHeight(buttonArray[0].measureHeight("A")) / 2f,
						fontHeightB = Graphics.toLogicalHeight(buttonArray[1].measureHeight("A")) / 2f;

				buttonArray[1].drawText(canvas, leftLabel, 51, checkRect.y
						+ checkRect.height / 2 + fontHeightB);

				buttonArray[1].drawText(canvas, centerLabel, 148, checkRect.y
						+ checkRect.height / 2 + fontHeightB);

				buttonArray[0].drawText(canvas, rightLabel, 257, checkRect.y
						+ checkRect.height / 2 + fontHeightA);
			}

			break;

		case 3:

			drawLayers(canvas);
			Graphics.drawImage(canvas, frameSlot.imageId, checkRect.x, checkRect.y,
					checkRect.width, checkRect.height, true);

			if (showLabels) {
				float fontHeightA = Graphics.toLogicalHeight(buttonArray[0].measureHeight("A")) / 2f,
						fontHeightB = Graphics.toLogicalHeight(buttonArray[1].measureHeight("A")) / 2f;
				buttonArray[1].drawText(canvas, leftLabel, 51, checkRect.y
						+ checkRect.height / 2 + fontHeightB);
				buttonArray[0].drawText(canvas, centerLabel, 160, checkRect.y
						+ checkRect.height / 2 + fontHeightA);
				buttonArray[1].drawText(canvas, rightLabel, 269, checkRect.y
						+ checkRect.height / 2 + fontHeightB);
			}
			break;

		}


		if (!showLivesPanel)
			Graphics.drawImage(canvas, MainView.footerArea.imageId,
					MainView.footerArea.x + 8,
					MainView.footerArea.y - 35,
					MainView.footerArea.width - 16,
					MainView.footerArea.height, true);

		drawTopBar(canvas);


		drawButtons(canvas);

		// The game state is reset during a frame, after the buttons are drawn and before modeLayer
		// draws, and the flag is cleared so the reset runs once.
		if (OptionsScreen.adPending) {
			resetGameState();
			OptionsScreen.adPending = false;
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

			Graphics.drawImage(canvas, livesBackground.imageId, livesBackground.x, livesBackground.y,
					livesBackground.width, livesBackground.height, true);
			Graphics.drawImageScaled(canvas, livesIcon.imageId, livesIcon.x, livesIcon.y,
					orbitRadius, orbitRadius, true);
			float spriteScale = lineWidth * orbitRadius / livesIcon.width;
			// Counts of three digits are drawn at 60% of the normal scale.
			if (LivesCounter.getLives() > 99)
				spriteScale = lineWidth * 0.6f * orbitRadius / livesIcon.width;

			MainView.getSoundManager().counterText.setScale(
					spriteScale);
			MainView.getSoundManager().draw(canvas);
			if (alpha > 5)
				alpha = 0;
			if (dragging2) {
				// A pending slide animation is only played on the pack page. Elsewhere it is
				// cancelled and its scale reset.
				if (colorIndex2 == 2)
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
			Graphics.drawImageScaled(canvas, edgeLeft.imageId, edgeLeft.x, edgeLeft.y, orbitX,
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

}
