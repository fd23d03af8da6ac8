package app.levelselect;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.Scroller;
import com.ralrozo.an.adlibrary2.IGT_Ad_RewardVideoAdManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

/**
 * Level-select screen for the packs, with a second quest tab. Most state is static, so every
 * instance shares scroll position, tabs and pack data.
 */
public class CategoryScreen {

	static int scrollY;
	static int itemHeight;
	static int itemHeight2;
	static int centerOffset;
	static int contentHeight;
	static int listTop;
	static int panelState;
	public static AnimatedPanel panelSlide;
	public static AnimatedPanel menuSlide;
	public static int activeTab;
	public static int entryCount;
	public static ButtonSpec[] quests;
	public static int scrollTarget;
	public static Config[] packs;
	static Scroller scroller;
	static Scroller horizontalScroller;
	public static Scroller flingScroller;
	public static boolean animating;
	static Rect bounds;
	public static boolean expanded;
	static Rect bottomRect;
	public static boolean overlayVisible;
	static boolean buttonPressed;
	static com.ralrozo.an.commonlibrary.StyledText titleFont;
	static boolean animating2;
	static boolean autoScrolling;
	public static boolean offerTapped;
	public static boolean livesMode;
	public static boolean hasGrid;
	public static boolean showFirstOffer;
	public static boolean showSecondOffer;
	static Context appContext;
	public static boolean optionEnabled;
	public static HashMap<String, String> categoryInfo;
	static List<Integer> achievedIds;
	public static boolean dragging2;
	public static int buttonSoundId;
	static app.billing.LayoutRect slidePanelRect = new app.billing.LayoutRect();
	static app.billing.LayoutRect activeRowSlot = new app.billing.LayoutRect();
	static app.billing.UvRect activeRowFillUv = new app.billing.UvRect();
	static app.billing.UvRect activeRowUv = new app.billing.UvRect();
	int gridTop;
	int gridRight;
	int gridBottom;
	int badgeX;
	com.ralrozo.an.commonlibrary.StyledText pressedButton;
	int badgeOffsetY;
	com.ralrozo.an.commonlibrary.StyledText backButton;
	com.ralrozo.an.commonlibrary.StyledText badgeFont;
	int dragStartY;
	int iconOffsetY2;
	ColorMatrix colorMatrix;
	int itemIndex2;
	private int textAlpha;
	private int frameDelay;
	int snapInterval;
	int gridRows;
	int trackWidth;
	int boxX;
	long lastDraggingTime;
	int boxWidth;
	int boxHeight;
	long lastPanelTime;
	int activeTouchStartY;
	int rowHeight;
	app.billing.PulseButton headerPanel;
	app.billing.PulseButton footerPanel;
	app.billing.PulseButton overlayPanel;
	boolean backPressed;
	boolean selectionMade;
	int hintTimer;
	boolean hideSubtitle;
	boolean showUnlockHint;
	com.ralrozo.an.commonlibrary.GestureHelper gestureDetector2;
	int columnCount;
	Color3[] colorPalette;
	int gridLeft;
	float slideOffset = 0.0F;
	private float scale = 0.0F;
	app.billing.LayoutRect edgeBottom;
	app.billing.LayoutRect checkRect;
	app.billing.LayoutRect labelRect;
	app.billing.LayoutRect headerRect;
	app.billing.LayoutRect footerRect;
	app.billing.LayoutRect sideButton;
	app.billing.LayoutRect starRect;
	app.billing.LayoutRect iconRect;
	app.billing.LayoutRect rowFrame;
	app.billing.LayoutRect arrowRect;
	app.billing.LayoutRect tagRect;
	app.billing.LayoutRect flagSlot;
	app.billing.LayoutRect marker;
	app.billing.LayoutRect gemSlot;
	app.billing.LayoutRect overlaySprite;
	app.billing.LayoutRect crestSlot;
	app.billing.LayoutRect dotIcon;
	int arrayIndex;
	Paint fillPaint;
	Paint borderPaint;
	AnimatedPanel blinkAnimator;
	Rect drawRectX;
	Rect drawRectY;
	Rect drawRectZ;
	RectF panelRect;
	RectF overlayRect;
	RectF closeBounds;
	long lastSlideTime;
	boolean dirtyFlag;
	boolean dragging;
	long lastTouchTime;

	public void drawBackground(Canvas canvas) {

		float offsetX = 0.0F;
		float offsetY = 0.0F;

		// Restarts the side-button slide every 5 s. The timer is reset even while animating2
		// blocks the restart, so the next try waits another full 5 s.
		if (System.currentTimeMillis() - lastSlideTime > 5000L) {
			if (!animating2) {
				panelSlide.setRunning(true);
			}
			lastSlideTime = System.currentTimeMillis();
		}

		// The blink restarts every 6 s. It alternates between opening and closing, since each run
		// flips isOpen.
		if (System.currentTimeMillis() - lastPanelTime > 6000L) {
			blinkAnimator.setRunning(true);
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
		com.ralrozo.an.commonlibrary.Graphics.drawSpriteRaw(canvas, sideButton.spriteId,
				com.ralrozo.an.commonlibrary.Graphics.scaleX(270.0F + offsetX),
				com.ralrozo.an.commonlibrary.Graphics.scaleY(0.0F - offsetX), com.ralrozo.an.commonlibrary.Graphics.scaleX(52.0F),
				com.ralrozo.an.commonlibrary.Graphics.scaleX(52.0F), true);

		if (showFirstOffer) {
			com.ralrozo.an.commonlibrary.Graphics.drawSpriteRaw(canvas, marker.spriteId, com.ralrozo.an.commonlibrary.Graphics.scaleX(0.0F - offsetY),
					com.ralrozo.an.commonlibrary.Graphics.scaleY(0.0F - offsetY), com.ralrozo.an.commonlibrary.Graphics.scaleX(52.0F),
					com.ralrozo.an.commonlibrary.Graphics.scaleX(52.0F), true);

		} else if (showSecondOffer) {
			com.ralrozo.an.commonlibrary.Graphics.drawSpriteRaw(canvas, gemSlot.spriteId, com.ralrozo.an.commonlibrary.Graphics.scaleX(0.0F - offsetY),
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
		for (int i = 0; i < packs[d_index].levels.length; i++) {
			packs[d_index].levels[i].stars = starRating(packs[d_index].levels[i].score, packs[d_index].scoreLimit);
			if (packs[d_index].levels[i].score > 0) {
				sum += packs[d_index].levels[i].stars;
				hits++;
			}
		}
		if (hits != 0) {
			packs[d_index].averageStars = sum / hits;
		}
	}

	public void drawRows(Canvas canvas) {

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
						drawRoundRect(canvas, (float) this.boxX, (float) (startY + 4),
								(float) boxWidth, (float) (boxHeight - 8), 5.0F, 5.0F,
								Color.rgb(this.colorPalette[this.gridRows].red, this.colorPalette[this.gridRows].green,
										this.colorPalette[this.gridRows].blue),
								255, 1);

						if (!hideSubtitle) {
							this.backButton.drawText(canvas, CategoryScreen.packs[index].subtitle.toUpperCase(), this.gridRight, this.gridBottom + startY,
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
						com.ralrozo.an.commonlibrary.Graphics.drawSpriteWithPaint(canvas, this.iconRect.spriteId, this.boxX, startY,
								boxWidth, boxHeight, this.fillPaint);

						if (!hideSubtitle) {
							this.backButton.drawText(canvas, CategoryScreen.packs[index].subtitle.toUpperCase(), this.gridRight, this.gridBottom + startY,
									textAlpha);
						}

						if (showUnlockHint && isPreviousUnlocked(index)) {
							this.pressedButton.drawText(canvas, name, this.gridLeft, this.gridTop + startY - 5, textAlpha);
							drawMessage(canvas, this.iconOffsetY2 + startY, index);
						} else {
							this.pressedButton.drawText(canvas, name, this.gridLeft, this.gridTop + startY, textAlpha);
						}
					}

					com.ralrozo.an.commonlibrary.Graphics.drawCenteredWithPaint(canvas, dotIcon.spriteId,
							this.boxX + dotIcon.x + dotIcon.width / 2, dotIcon.y + startY + dotIcon.height / 2,
							dotIcon.width, dotIcon.height, this.fillPaint);

					com.ralrozo.an.commonlibrary.Graphics.drawCentered(canvas, rowFrame.spriteId, rowFrame.x, rowFrame.y + startY,
							rowFrame.width, rowFrame.height, true);

				} else {
					if (hasGrid) {
						drawRoundRect(canvas, (float) this.boxX, (float) (startY + 4),
								(float) boxWidth, (float) (boxHeight - 8), 5.0F, 5.0F,
								Color.rgb(this.colorPalette[this.gridRows].red, this.colorPalette[this.gridRows].green,
										this.colorPalette[this.gridRows].blue),
								255, 1);
					} else {
						com.ralrozo.an.commonlibrary.Graphics.drawSprite(canvas, this.iconRect.spriteId, this.boxX, startY,
								boxWidth, boxHeight, false);
					}

					// The empty track is drawn in full, then the fill is drawn over it. With 1.5
					// average stars, the fill covers half the width.
					com.ralrozo.an.commonlibrary.Graphics.drawSpriteRegion(canvas, activeRowSlot.spriteId, this.boxX + activeRowSlot.x,
							activeRowSlot.y + startY, activeRowSlot.width, activeRowSlot.height, activeRowUv.left, activeRowUv.top,
							activeRowUv.right, activeRowUv.bottom, true);

					// progress bar filled in proportion to the pack's average stars (out of 3)
					com.ralrozo.an.commonlibrary.Graphics.drawSpriteRegion(canvas, activeRowSlot.spriteId, this.boxX + activeRowSlot.x,
							activeRowSlot.y + startY, activeRowSlot.width / 3.0F * CategoryScreen.packs[index].averageStars,
							activeRowSlot.height, 0.0F, activeRowFillUv.top,
							(activeRowFillUv.right - activeRowFillUv.left) / 3.0F * CategoryScreen.packs[index].averageStars + 0.0F,
							activeRowFillUv.bottom, true);

					this.pressedButton.drawText(canvas, name, this.gridLeft, this.gridTop + startY, 255);

					if (!hideSubtitle) {
						this.backButton.drawText(canvas, CategoryScreen.packs[index].subtitle.toUpperCase(), this.gridRight, this.gridBottom + startY,
								255);
					}

					// A badgeState of 0 shows the plain dot. Any other value shows the crest with
					// badgeNumber on it.
					if (CategoryScreen.packs[index].badgeState == 0) {
						com.ralrozo.an.commonlibrary.Graphics.drawCentered(canvas, dotIcon.spriteId,
								this.boxX + dotIcon.x + dotIcon.width / 2, dotIcon.y + startY + dotIcon.height / 2,
								dotIcon.width, dotIcon.height, true);
					} else {
						com.ralrozo.an.commonlibrary.Graphics.drawCentered(canvas, crestSlot.spriteId,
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
					panelSlide.setRunning(false);
					menuSlide.setRunning(false);
					MainView.setMode(5);
					com.ralrozo.an.commonlibrary.Display.play(app.billing.PulseButton.clickSoundId, 2);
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
					com.ralrozo.an.commonlibrary.Display.play(app.billing.PulseButton.clickSoundId, 2);
				}
				if (drawRectY.contains(tapX, tapY)) {

					activeTab = 2;
					MainView.setSubState(3);
					if (dirtyFlag) {
						// The scroll runs from the top of the quest block down to contentHeight.
						// With contentHeight 800 and 5 quests of 100, it goes from 300 to 800 over
						// 1.5 s.
						int top = contentHeight - (quests.length * itemHeight2);
						flingScroller.startScroll(0, top, 0, contentHeight - top, 1500);
						dirtyFlag = false;
					}
				}

				if ((showFirstOffer || showSecondOffer) && overlayRect.contains((float) tapX, (float) tapY)) {
					offerTapped = true;
					com.ralrozo.an.commonlibrary.Display.play(app.billing.PulseButton.clickSoundId, 2);
					com.ralrozo.an.commonlibrary.Display.play(buttonSoundId, 1);
				}

				if (activeTab == 2 && bounds.contains(tapX, tapY)) {

					// These early returns also skip the scrollTarget switch below.
					if (quests.length == 0) {
						return;
					}
					int row = (tapY - listTop) / itemHeight2;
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
								com.ralrozo.an.commonlibrary.ToastHelper.show(quests[row].altLabel, 2500);
							} else {
								com.ralrozo.an.commonlibrary.ToastHelper.show(quests[row].label, 2500);
							}
						}
					} else {
						if (quests[row].enabled) {
							com.ralrozo.an.commonlibrary.ToastHelper.show(quests[row].altLabel, 2500);
						} else {
							com.ralrozo.an.commonlibrary.ToastHelper.show(quests[row].label, 2500);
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

					if (livesMode) {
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
								com.ralrozo.an.commonlibrary.Display.play(app.billing.PulseButton.clickSoundId, 2);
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
								com.ralrozo.an.commonlibrary.Display.play(app.billing.PulseButton.clickSoundId, 2);
							}
						} else if (closeBounds.contains((float) tapX, (float) tapY)) {
							activeTab = 1;
							scrollTarget = 1;
							com.ralrozo.an.commonlibrary.Display.play(app.billing.PulseButton.clickSoundId, 2);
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
				is = am.open("Categories/L" + OptionsScreen.items[AudioHelper.selectedIndex].order + "_catInfo.txt");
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
		com.ralrozo.an.commonlibrary.Graphics.drawSprite(canvas, slidePanelRect.spriteId, slidePanelRect.x, slidePanelRect.y,
				slidePanelRect.width, slidePanelRect.height, true);
		// This second call is false once the slide has ended, so the panel buttons and overlay
		// appear only when the panel is in place.
		if (!horizontalScroller.computeScrollOffset()) {
			headerPanel.draw(canvas);
			footerPanel.draw(canvas);
			overlayPanel.draw(canvas);
			if (overlayVisible) {
				com.ralrozo.an.commonlibrary.Graphics.drawSprite(canvas, overlaySprite.spriteId, overlaySprite.x, overlaySprite.y,
						overlaySprite.width, overlaySprite.height, true);
			}
		}
	}
}
